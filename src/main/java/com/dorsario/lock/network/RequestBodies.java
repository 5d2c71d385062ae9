/*
 * Builds file uploads as Rx observables. uploadFile does the raw multipart POST and emits the
 * OkHttp Response. create uses it against the common upload endpoint and turns the body into a
 * ResponseWrapper of UploadBean. Both turn exceptions into Observable.error rather than throwing.
 */
package com.dorsario.lock.network;

import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UploadBean;
import com.dorsario.lock.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.Reader;
import java.util.Map;

import rx.Observable;

/**
 * 上传文件：以 multipart 表单（文件字段 file，另加可选的文字字段）POST 到给出的地址，
 * 用 ApiClient 的 OkHttpClient 发送，调用方自己解析返回
 */
public class RequestBodies {

    public static Observable<Response> uploadFile(final String url, final File file, final MediaType mediaType,
                                                  final Map<String, String> params) {
        // defer means no request is built or sent until someone subscribes, and each subscription
        // sends it again; execute blocks whichever thread subscribes.
        return Observable.defer(() -> {
            try {
                MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Text fields are added before the file part, so they come before it in
                        // the form body.
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                // The part is named file and carries the file's own name as its filename.
                builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
                Request request = new Request.Builder().url(url).post(builder.build()).build();
                return Observable.just(ApiClient.getInstance().getClient().newCall(request).execute());
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    /**
     * 上传一个文件（留言的语音）到通用的文件上传接口，返回里的 Data 是文件的地址和 key
     */
    public static Observable<ResponseWrapper<UploadBean>> create(final File file, final MediaType mediaType) {
        return uploadFile(ApiClient.BASE_URL + "/Common/File/Upload", file, mediaType, null).flatMap(response -> {
            // try-with-resources closes the body reader whether or not Gson succeeds.
            try (Reader reader = response.body().charStream()) {
                ResponseWrapper<UploadBean> bean = JsonUtil.getGson()
                        .fromJson(reader, new TypeToken<ResponseWrapper<UploadBean>>() {
                        }.getType());
                return Observable.just(bean);
            } catch (Exception ex) {
                return Observable.error(ex);
            }
        });
    }
}
