/*
 * Runs one version check per call to check: posts the installed versionName to the given url and
 * parses the reply into a Token. Any failure, including an unsuccessful reply or a parse
 * exception, is routed to onFailure, which stays silent unless showResult is set. On success, the
 * token is stored in AppApplication.token and the new-version flag is saved in preferences before
 * the dialog or toast appears.
 */
package com.dorsario.lock.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.Token;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.util.StringUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 版本检查：把本机版本号（Cv）发给服务器，服务器回Token（I为true表示有新版本，
 * Cv新版本号，Description更新说明，Da下载地址）。有新版本时记下标记并提示下载；
 * showResult为true（手动检查）时还显示“已是最新版本”或失败提示
 */
public class UpdateChecker {
	private final Context context;
	private final String url;
	private final boolean showResult;

	public UpdateChecker(Context context, String url, boolean showResult) {
		this.context = context;
		this.url = url;
		this.showResult = showResult;
	}

	public void check() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Cv", AppApplication.getInstance2().getPackageInfo2().versionName);
		// showResult is also handed to HttpClient, so automatic checks and manual checks build the
		// client differently.
		new HttpClient(context, showResult).post(url, params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				Token token = null;
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						token = Token.parse(httpResult.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (token == null) {
					// Folding every case where no token was obtained into onFailure keeps a single
					// failure path.
					onFailure(null);
					return;
				}
				AppApplication.token = token;
				// The flag is written for both outcomes, so an earlier true is cleared once the
				// server reports no update.
				PrefsUtil.setNewVersion(context, token.isI());
				if (token.isI()) {
					showUpdateDialog(token);
				} else if (showResult) {
					Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String error) {
				if (showResult) {
					Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showUpdateDialog(final Token token) {
		String message = context.getString(R.string.update_found, token.getCv());
		if (!StringUtil.isEmpty(token.getDescription())) {
			message += "\n" + token.getDescription();
		}
		new AlertDialog.Builder(context).setTitle(R.string.update_title).setMessage(message)
				.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With no download address, the button just closes the dialog.
						if (!StringUtil.isEmpty(token.getDa())) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token
									.getDa())));
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, null).show();
	}
}
