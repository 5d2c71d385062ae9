/*
 * Single-method callback that receives a width and height after a measurement.
 */
package com.dorsario.lock.repairs.image;

/**
 * MyImageView 每次测量后报告它的宽高。
 */
public interface MeasureListener {
	void onMeasured(int width, int height);
}
