/*
 * Binds one ServiceBean into a recycler row: a title and an optional right-hand text, then its
 * inner items laid out as rows of equal-width cells built at bind time. Cells and the right text
 * open their link in WebViewFragment, but only for http or https links while the fragment is
 * attached. applyTitleHeight adds a title height to the first row's top padding, starting from the
 * padding read once in the constructor.
 */
package com.dorsario.lock.service.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.util.DisplayUtil;
import com.dorsario.lock.R;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.List;

/**
 * 服务页的一个组件（ServiceBean）：标题行（标题、右侧文字）和按 Columns 排成格子的条目（图标 + 名称）。
 * 点条目打开它的网页链接。第一行上面留出标题栏的高度（标题栏浮在列表上）。
 */
public class ServiceViewHolder extends BaseViewHolder<ServiceBean> {

    private final TextView titleView;
    private final TextView rightView;
    private final LinearLayout itemsLayout;
    /**
     * The layout's original top padding; applyTitleHeight adds to this value instead of the
     * current padding, so calling it on every bind never stacks heights.
     */
    private final int paddingTop;

    private ServiceViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.service_title);
        rightView = (TextView) itemView.findViewById(R.id.service_right_text);
        itemsLayout = (LinearLayout) itemView.findViewById(R.id.service_items);
        paddingTop = itemView.getPaddingTop();
    }

    public static ServiceViewHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_component, parent, false);
        return new ServiceViewHolder(view);
    }

    public void bind(final BaseFragment fragment, ServiceBean bean) {
        titleView.setText(bean.title);
        titleView.setVisibility(TextUtils.isEmpty(bean.title) ? View.GONE : View.VISIBLE);
        rightView.setText(bean.rightText);
        rightView.setVisibility(TextUtils.isEmpty(bean.rightText) ? View.GONE : View.VISIBLE);
        // The listener is set even when the text is hidden; a null or non-web rightLink makes a
        // tap do nothing.
        rightView.setOnClickListener(v -> openLink(fragment, bean.rightLink, bean.title));

        // Cells are rebuilt on every bind because holders are recycled; without clearing, the
        // previous bean's cells would stay in place.
        itemsLayout.removeAllViews();
        List<ServiceBean.InnerItem> items = bean.getInnerItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        // A column count of zero or less falls back to 4, which also keeps the modulo operations
        // from dividing by zero.
        int columns = bean.columns > 0 ? bean.columns : 4;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at indexes 0, columns, 2*columns and so on; with 4 columns, items 0
            // to 3 fill row one and items 4 to 7 fill row two.
            if (i % columns == 0) {
                row = new LinearLayout(itemView.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 splits each row evenly among its cells.
            row.addView(createCell(fragment, items.get(i)), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行不满时补空位，保持格子宽度一致
        int rest = items.size() % columns;
        // Example: 6 items in 4 columns leave rest 2, so spacers are added for i = 2 and 3; 8
        // items leave rest 0, the loop starts at columns and adds none. row is non-null here
        // because the list was not empty.
        for (int i = rest == 0 ? columns : rest; i < columns; i++) {
            row.addView(new View(itemView.getContext()), new LinearLayout.LayoutParams(0, 0, 1));
        }
    }

    /**
     * Builds a vertical cell with 8dp top and bottom padding, an optional 40dp icon loaded by
     * Glide and a centred name that falls back to the title when name is empty.
     */
    private View createCell(final BaseFragment fragment, final ServiceBean.InnerItem item) {
        LinearLayout cell = new LinearLayout(itemView.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DisplayUtil.dip2px(itemView.getContext(), 8f);
        cell.setPadding(0, padding, 0, padding);
        // type 为 "-1" 的是占位条目（只占一个格子）
        if ("-1".equals(item.type)) {
            // INVISIBLE keeps the cell's space in the row but draws nothing, and no click listener
            // is attached.
            cell.setVisibility(View.INVISIBLE);
            return cell;
        }
        if (!TextUtils.isEmpty(item.imageUrl)) {
            ImageView icon = new ImageView(itemView.getContext());
            int size = DisplayUtil.dip2px(itemView.getContext(), 40f);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            Glide.with(itemView.getContext()).load(item.imageUrl).into(icon);
        }
        TextView name = new TextView(itemView.getContext());
        name.setGravity(Gravity.CENTER);
        name.setText(TextUtils.isEmpty(item.name) ? item.title : item.name);
        cell.addView(name);
        // The page title passed on is the text actually shown, either the name or the title.
        cell.setOnClickListener(v -> openLink(fragment, item.link, name.getText().toString()));
        return cell;
    }

    /**
     * Does nothing when the fragment is detached or the link is null or not an http/https URL; the
     * last argument, 0, is passed straight to WebViewFragment.open.
     */
    private static void openLink(BaseFragment fragment, String link, String title) {
        if (fragment.getActivity() != null && link != null
                && (link.startsWith("http://") || link.startsWith("https://"))) {
            WebViewFragment.open(link, title, fragment.getActivity(), 0);
        }
    }

    /**
     * 第一行的上边距加上标题栏的高度，其余行保持原样
     */
    public void applyTitleHeight(int position, int titleHeight) {
        // Example: an original top padding of 10 with titleHeight 56 gives 66 at position 0 and 10
        // at every other position.
        itemView.setPadding(itemView.getPaddingLeft(), position == 0 ? paddingTop + titleHeight : paddingTop,
                itemView.getPaddingRight(), itemView.getPaddingBottom());
    }
}
