/*
 * Row holder for adapter views that keeps the row's root view, its Context and its current
 * position, and caches child views by id in a SparseArray so each id is searched only once.
 */
package com.dorsario.lock.service.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * ListView 行的 holder：行的根 View、行号（每次 getView 时重设）和按 id 缓存的子 View
 */
public class ViewHolder {

    private final Context context;
    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Not set by the constructor; it stays 0 until setPosition is called.
     */
    private int position;

    public ViewHolder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
