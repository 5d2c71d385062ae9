package com.dorsario.lock;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "no lock found?" link above TerminusSelectPierDevice's list: opens the pairing help.
 */
class LinkSpan extends ClickableSpan {
	private final TerminusSelectPierDevice activity;

	LinkSpan(TerminusSelectPierDevice activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		activity.startActivity(new Intent(activity, TerminusPierHelpActivity.class));
	}
}
