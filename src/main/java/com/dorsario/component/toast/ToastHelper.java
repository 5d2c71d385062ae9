package com.dorsario.component.toast;

import com.dorsario.component.tip.TipUtils;

/**
 * 提示（同 tip.TipUtils：show / showToast / showError）
 */
public class ToastHelper extends TipUtils {
}
