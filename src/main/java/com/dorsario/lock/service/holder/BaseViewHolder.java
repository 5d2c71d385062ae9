/*
 * RecyclerView holder base whose type parameter T names the row's data type; it adds nothing
 * beyond the item view.
 */
package com.dorsario.lock.service.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 服务页 RecyclerView 的行基类，T 是这一行显示的数据
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
