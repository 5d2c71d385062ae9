/*
 * A horizontal scroller whose one LinearLayout holds the item views, numbered by the order they
 * were added. Each item's click either selects it, making all others unselected, or, on a
 * cancelable list, clears the selection when it is already the selected one. Both paths notify the
 * listener; clear() empties the row silently.
 */
package com.dorsario.lock.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 横向滚动的一排可选项（钥匙、联系人）：点一项选中它（其余取消）并回调 OnItemSelectedListener；
 * 可取消的列表里再点已选中的一项会取消选中，回调的位置为 -1。
 */
public class SimpleHorizontalListview extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(ViewGroup parent, View itemView, int position);
    }

    /**
     * The scroll view's only child; every item view lives here.
     */
    private final LinearLayout container;
    private OnItemSelectedListener listener;
    private boolean cancelable;
    /**
     * Position of the selected item, or -1 when none is selected.
     */
    private int selected = -1;

    public SimpleHorizontalListview(Context context) {
        this(context, null);
    }

    public SimpleHorizontalListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void addItemViews(List<View> items) {
        addItemViews(items, false);
    }

    public void addItemViews(List<View> items, boolean cancelable) {
        // One flag for the whole list: the latest call decides it, and every click handler reads
        // it when clicked.
        this.cancelable = cancelable;
        for (View item : items) {
            // Positions carry on from items already added: with 3 children, the next two items get
            // 3 and 4.
            final int position = container.getChildCount();
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second click on the selected item clears it only on cancelable lists;
                    // otherwise it selects it again and notifies again.
                    if (position == selected && SimpleHorizontalListview.this.cancelable) {
                        clearSelection();
                    } else {
                        select(position);
                    }
                }
            });
            container.addView(item);
        }
    }

    public int getItemCount() {
        return container.getChildCount();
    }

    public View getItemView(int position) {
        return container.getChildAt(position);
    }

    /**
     * Marks only the given child as selected and passes the listener that child and its position.
     */
    private void select(int position) {
        selected = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onItemSelected(this, container.getChildAt(position), position);
        }
    }

    /**
     * Unselects every child and reports null with -1, so listeners can tell that nothing is
     * selected.
     */
    public void clearSelection() {
        selected = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(false);
        }
        if (listener != null) {
            listener.onItemSelected(this, null, -1);
        }
    }

    /**
     * Removes all items without calling the listener, so positions start from 0 again on the next
     * add.
     */
    public void clear() {
        selected = -1;
        container.removeAllViews();
    }
}
