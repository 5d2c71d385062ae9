/*
 * A single-method callback that reports whether a long operation has finished.
 */
package com.dorsario.lock.dialog;

/**
 * 耗时操作（如搜索、绑定）的进度回调：finished为true表示已结束
 */
public interface ProgressListener {
	void onStateChanged(boolean finished);
}
