/*
 * Footer row holder typed on Object because it binds no data and only wraps its view.
 */
package com.dorsario.lock.service.holder;

import android.view.View;

/**
 * 列表末尾的页脚行（HeaderWrapperAdapter 加在最后），不绑定数据
 */
public class FooterViewHolder extends BaseViewHolder<Object> {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
