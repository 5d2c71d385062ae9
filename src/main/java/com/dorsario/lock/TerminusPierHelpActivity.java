/*
 * Help screen that shows a warning and an explanation ending in a tappable link, and that finishes
 * whenever onActivityResult is called.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class TerminusPierHelpActivity extends BaseActivity {
	private String warningText, messageText;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);
		setTitle2(R.string.lables_see_answer);
		warningText = getResources().getString(R.string.warning);
		messageText = getResources().getString(R.string.activity_pier_entrance_alert);

		ForegroundColorSpan redColor = new ForegroundColorSpan(Color.RED);
		TextView text = (TextView) findViewById(R.id.notice_text);
		String url = getResources().getString(R.string.activity_alert_url);
		SpannableString spanStr1 = new SpannableString(warningText);
		// The first five characters of each part are coloured red, so each string needs at least
		// five characters or setSpan throws.
		spanStr1.setSpan(redColor, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		redColor = new ForegroundColorSpan(Color.RED);
		SpannableString spanStr2 = new SpannableString(messageText + url);
		spanStr2.setSpan(redColor, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only the appended URL text is clickable: with a 40-character message and a 20-character
		// URL, the span covers positions 40 to 60.
		spanStr2.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getResources().getString(R.string.activity_alert_url));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Any exception, such as no app able to handle the URL, is printed, and the screen
				// stays open.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, messageText.length(), spanStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(spanStr1);
		ssb.append(spanStr2);

		text.setText(ssb);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());

	}

}
