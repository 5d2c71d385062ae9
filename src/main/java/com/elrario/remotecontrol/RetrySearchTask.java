/*
 * Timer task that only posts MSG_SEARCH_AGAIN, so the resend runs on the handler's thread and not
 * on the timer's.
 */
package com.elrario.remotecontrol;

import java.util.TimerTask;

/**
 * 每 10 秒：交给 SearchCallbackHandler 在主线程再搜索一次
 */
public class RetrySearchTask extends TimerTask {

	private final SerchChaZuoActivity activity;

	public RetrySearchTask(SerchChaZuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.callbackHandler.sendEmptyMessage(SearchCallbackHandler.MSG_SEARCH_AGAIN);
	}
}
