/*
 * Receives the payment client's result as intent extras on a translucent activity, forwards it to
 * the callback registered on MocamOpenPay, and closes itself at once.
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MocamOpenPayEntry extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		// A missing resultCode extra reads as 0.
		int resultCode = getIntent().getIntExtra("resultCode", 0);
		String msg = getIntent().getStringExtra("msg");
		String data = getIntent().getStringExtra("data");
        if (MocamOpenPay.getInstance().getCallback() != null) {
            // For -3 the client's data is dropped and replaced with a JSON object holding the
            // payment URL built from the session id saved by the last pay call.
            if(-3 == resultCode){
                String url = String.format("https://p.10086.cn/ptw/tohebaopay.xhtml?sessionId=%s" , SessionHolder.orderSession);

                Map<String , String> map = new HashMap<String , String>();
                map.put("url" , url);
                data =  new JSONObject(map).toString();
            }
			MocamOpenPay.getInstance().getCallback().onMocamPayResponse(resultCode, msg, data);
		}
		// Finishes whether or not a callback exists, so the activity never stays on screen.
		finish();
	}
}
