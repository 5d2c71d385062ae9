/*
 * Picker entry whose toString returns showContent, so default text rendering shows that text.
 */
package com.dorsario.component.pickerview.model;

/**
 * 选择器里的一项：列表显示 showContent() 的文字
 */
public abstract class PickerItem {

    public abstract String showContent();

    @Override
    public String toString() {
        return showContent();
    }
}
