/*
 * Collects a feedback text and a contact detail from two edit fields and posts them, with the
 * logged-in user id, to a feedback endpoint. The submit button goes through onAction to
 * submitFeedback, which stores the trimmed field values in the content and contactInfo fields.
 * sendFeedbackRequest then reads those stored values, so it has to run after them. Each resume can
 * refill the contact field from stored preferences. A touch on the root view hides the soft
 * keyboard.
 */
package com.dorsario.lock.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class FaceBackActivity extends BaseActivity implements View.OnTouchListener{
	private EditText contentEdit;
	private EditText contactEdit;
	
	String defaultText = "";
	/**
	 * Trimmed copies of the two fields, written by submitFeedback just before sendFeedbackRequest
	 * reads them.
	 */
	String content = "";
	String contactInfo = "";

	private void submitFeedback() {
		content = contentEdit.getText().toString().trim();
		contactInfo = contactEdit.getText().toString().trim();

		if (content != null) {
			// This runs before validation, so the activity is added to the application's
			// activities collection on every submit tap, including taps that then fail validation.
			AppApplication.getInstance().activities.add(this);

			// Content is checked first; if both fields are blank, only the content message is
			// shown and the contact field is never checked.
			if (content == null || content.equals("")) {
				Toast.makeText(this, R.string.proposal_content_validate,
						Toast.LENGTH_LONG).show();
			} else if ("".equals(contactInfo) || contactInfo == null) {
				Toast.makeText(this, getString(R.string.contact_info_validate),
						Toast.LENGTH_LONG).show();
			} else {

				sendFeedbackRequest();
			}
		} else {
			Toast.makeText(this, R.string.proposal_content_validate,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The same three values go into the map and into the RequestParams; both are handed to
	 * ParamsBuilder.build.
	 */
	private void sendFeedbackRequest() {
		Map<String, Object> paramNameToValueMap = new HashMap<String, Object>();
		paramNameToValueMap.put("content", content);
		paramNameToValueMap.put("contactinfo", contactInfo);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("content",content);
		params.addBodyParameter("contactinfo",contactInfo);
		// Without a logged-in user, userid is still sent as an empty string, so both collections
		// always carry the same three keys.
		if(AppApplication.getInstance()
				.getLoginUserId() != null){
			params.addBodyParameter("userid",AppApplication.getInstance().getLoginUserId());
			paramNameToValueMap.put("userid", AppApplication.getInstance().getLoginUserId());
		}else{
			params.addBodyParameter("userid","");
			paramNameToValueMap.put("userid", "");
		}
		// The request that is posted is whatever ParamsBuilder.build returns, not the params
		// object built above.
		RequestParams requestParams = ParamsBuilder.build(getBaseContext(), paramNameToValueMap, params);
		
		HttpClient httpClient = new HttpClient(this);
		httpClient.post("http://api.lockservice.example/Feedback/CompleteFeedback", requestParams,
				new FeedbackCallback(this));
	}

	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submitFeedback();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_face);
		
		View rootView = findViewById(R.id.root_view);
		rootView.setOnTouchListener(this);
		

		setTitle2(R.string.setting_txt_back_face);

		contentEdit = (EditText) findViewById(R.id.content_edittext);
		contactEdit = (EditText) findViewById(R.id.contactinfo_edittext);
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences preferences = PrefsUtil.getPreferences(this);
		// A missing key gives "", and only a non-empty stored value is written; it replaces
		// whatever the user typed each time the screen resumes.
		String mobile = preferences.getString(PrefsUtil.KEY_USERNAME, "");
		if (mobile != null && !mobile.equals("")) {
			contactEdit.setText(mobile);				
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
      //得到InputMethodManager的实例  
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        // 隐藏软键盘  
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);  
      // Returning false leaves the touch unconsumed, so other handlers still receive it after the
      // keyboard is hidden.
      return false;  
	}
}
