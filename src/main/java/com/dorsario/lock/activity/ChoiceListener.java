/*
 * Saves the chosen mode in the preferences and in the static SmartMainGZF.isGzf, updates the
 * bottom tabs of the hosting SmartMainGZF, redraws the login state, and opens GZFLogin when
 * needed.
 */
package com.dorsario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.ui.login.GZFLogin;

/**
 * 用户类型选择：第 0 项普通用户，第 1 项公租房管理员。选择结果存入 "isgzf" 的 "isGZF"（启动时主界面据此选模式），
 * 底部标签随之切换（公租房模式只有“钥匙配对”和“我的”），“我的”页按新模式重画；切到公租房模式而管理员未登录时打开管理员登录。
 */
class ChoiceListener implements ChoiceDialog.OnItemClickListener {

	private final NewWodeActivity activity;

	ChoiceListener(NewWodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		// Any position other than 1 selects the ordinary user mode.
		boolean gzf = position == 1;
		activity.prefsEditor.putBoolean("isGZF", gzf);
		activity.prefsEditor.commit();
		SmartMainGZF.isGzf = gzf;

		// The tabs are changed only when this page is hosted inside SmartMainGZF; otherwise only
		// the saved flag changes.
		Activity main = activity.getParent();
		if (main instanceof SmartMainGZF) {
			main.findViewById(R.id.lay_rb_my).setVisibility(gzf ? View.GONE : View.VISIBLE);
			main.findViewById(R.id.lay_rb_nearby).setVisibility(gzf ? View.GONE : View.VISIBLE);
			main.findViewById(R.id.lay_rb_gzf).setVisibility(gzf ? View.VISIBLE : View.GONE);
		}
		activity.refreshLoginState();

		// The login opens only when switching to the gzf mode while isEnabled() is false.
		if (gzf && !AppApplication.getInstance().isEnabled()) {
			activity.startActivity(new Intent(activity, GZFLogin.class));
		}
	}
}
