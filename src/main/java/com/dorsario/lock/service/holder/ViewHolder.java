/*
 * Recycler holder that caches child views by id on first lookup and offers setters for text,
 * button text, click listeners and Glide image loads. Each setter returns this so calls can be
 * chained, and the context given to the constructor is the one Glide requests are tied to.
 */
package com.dorsario.lock.service.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 列表行的通用 holder（ListView 的行和 RecyclerView 的行都用它）：按 id 缓存子 View，
 * 提供设置文字、按钮文字、点击和网络图片的便捷方法
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to Glide.with, so image requests follow this context's lifecycle.
     */
    private final Context context;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setButtonText(int viewId, CharSequence text) {
        Button view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(view);
        } else {
            // Loading null still goes through Glide, so any earlier request on this recycled view
            // is replaced rather than left running.
            Glide.with(context).load((String) null).into(view);
        }
        return this;
    }

    /**
     * 没有地址时直接显示占位图
     */
    public ViewHolder setImageUrlWithPlaceholder(int viewId, String url, int placeholderResId) {
        ImageView view = getView(viewId);
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderResId);
        } else {
            // The same resource serves as the placeholder while loading and as the image shown if
            // loading fails.
            Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).into(view);
        }
        return this;
    }
}
