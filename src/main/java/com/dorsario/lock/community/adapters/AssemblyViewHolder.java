/*
 * Caches one row's title and image views and fills them from an Assembly. The holder stores itself
 * as the view's tag, so a recycled row can get it back with getTag instead of looking the views up
 * again.
 */
package com.dorsario.lock.community.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.community.bean.Assembly;

public class AssemblyViewHolder {
    private final ImageView imageView;
    private final TextView titleView;

    public AssemblyViewHolder(View view) {
        view.setTag(this);
        titleView = (TextView) view.findViewById(R.id.tv_extend_title);
        imageView = (ImageView) view.findViewById(R.id.iv_extend_image);
    }

    public void bind(Assembly extend) {
        titleView.setText(extend.name);
        // Glide loads extend.image asynchronously. The local resource extend.imageId is shown
        // while loading and again if the load fails.
        com.bumptech.glide.Glide.with(imageView.getContext()).load(extend.image).placeholder(extend.imageId)
                .error(extend.imageId).into(imageView);
    }
}
