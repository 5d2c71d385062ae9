package com.dorsario.component.util;

import com.dorsario.component.tip.TipUtils;

/**
 * 提示（同 tip.TipUtils）
 */
public class ToastUtil extends TipUtils {
}
