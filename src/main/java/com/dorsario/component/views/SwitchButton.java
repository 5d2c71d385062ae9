/*
 * Remembers the listener it is given, so setCheckedImmediately can detach it, change the state and
 * then reattach it.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮（setChecked / setOnCheckedChangeListener 同 CompoundButton）
 */
public class SwitchButton extends Switch {

    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * 切换状态，不播放滑动动画，也不通知监听者：调用方用它把开关放回用户拨动之前的位置
     */
    public void setCheckedImmediately(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        // Jumping the drawables to the current state skips the thumb's slide animation.
        jumpDrawablesToCurrentState();
        // Restores the stored listener, so later user toggles notify it again.
        super.setOnCheckedChangeListener(listener);
    }
}
