/*
 * Base for list row holders: subclasses build a row in createView and fill it with one item at a
 * position in bind, using origin as the image transformation.
 */
package com.dorsario.lock.message.holder;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;

/**
 * 列表一行的视图持有者：createView 建出行视图（调用方把持有者放进 tag），bind 把一条数据显示上去；
 * origin 是行里图片加载用的变换（如圆形头像），不加载图片的行可忽略。
 */
public abstract class BaseItemHolder<T> {

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void bind(T item, int position, Transformation<Bitmap> origin);
}
