/*
 * Turns the raw success and failure callbacks of BaseResponseHandler into one abstract
 * handResponse call that carries the status code, the body's "service" field, the body parsed as
 * JSON and any error. Both paths parse the body, fold parse failures into the error, call
 * handResponse, and then close the shared loading dialog unless ctrProgress is set; in that case
 * the subclass must close the dialog itself.
 */
package com.dorrafen.micropay.util;

import com.dorrafen.http.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * https请求返回结果封装对象
 */
public abstract class HttpsResponseHandler extends BaseResponseHandler {
    /** 是否控制进度对话框 */
    public boolean ctrProgress = false;

    public HttpsResponseHandler() {
        super();
    }

    public HttpsResponseHandler(boolean isCtrProgress) {
        super();
        this.ctrProgress = isCtrProgress;
    }

    public abstract void handResponse(int statusCode, String service, JSONObject result, Throwable error);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

        JSONObject result = null;
        Throwable error = throwable;
        try {
            if (responseBody != null) {
                // A failure body that is not JSON leaves result null and replaces the transport
                // error with the parse exception.
                result = new JSONObject(new String(responseBody));
            }
        } catch (Exception e) {
            error = e;
            e.printStackTrace();
        }
        // The service name is always null on failure, because only the success path reads it.
        this.handResponse(statusCode, null, result, error);
        if (!this.ctrProgress) {
            LoadingDialogHelper.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject result = null;
        String service = null;
        Throwable error = null;
        if (responseBody != null) {
            try {
                result = new JSONObject(new String(responseBody));
                // result is assigned before getString runs, so a JSON body without "service"
                // reaches handResponse with a non-null result and the missing-key exception as its
                // error.
                service = result.getString("service");
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }

        }

        this.handResponse(statusCode, service, result, error);

        if (!this.ctrProgress) {
            LoadingDialogHelper.dismiss();
        }
    }

}
