package com.dorsario.component.util;

/**
 * dp 与像素换算（同 DisplayUtil）
 */
public class DensityUtils extends DisplayUtil {
}
