/*
 * Shows one visitor photo full screen: start puts the path and a local flag into the intent,
 * onCreate reads them back and has Glide load either a File or the string as given, and a tap on
 * the image closes the screen.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorsario.lock.R;

/**
 * 全屏查看一张访客照片（网络地址或本地路径），点一下关闭
 */
public class VisitorImagePreview extends Activity {

    public static void start(Activity activity, String path) {
        start(activity, path, false);
    }

    /**
     * local 为 true 时 path 是本地文件路径
     */
    public static void start(Context context, String path, boolean local) {
        // An empty or null path opens nothing, so callers need not check whether a photo exists.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(context, VisitorImagePreview.class);
        intent.putExtra("extra.path", path);
        intent.putExtra("extra.local", local);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_image_preview);
        ImageView image = (ImageView) findViewById(R.id.preview_image);
        String path = getIntent().getStringExtra("extra.path");
        // The extra defaults to false, so an intent without it loads the path as a URL string.
        if (getIntent().getBooleanExtra("extra.local", false)) {
            Glide.with(this).load(new java.io.File(path)).into(image);
        } else {
            Glide.with(this).load(path).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
