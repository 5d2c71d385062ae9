/*
 * Refresh list adapter that tracks open row positions in a set. closeItem and removeItem keep that
 * set in step with the list and redraw.
 */
package com.dorsario.component.ptr.adapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 行可侧滑打开（露出操作按钮）的下拉刷新列表适配器：记下打开的行，closeItem 收起
 */
public abstract class PtrBaseAdapter<T> extends PtrListAdapter<T> {

    private final Set<Integer> openItems = new HashSet<>();

    public boolean isOpen(int position) {
        return openItems.contains(position);
    }

    public void closeItem(int position) {
        // Redraws only when the position was actually open.
        if (openItems.remove(position)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 删掉一行（侧滑后点删除），之后的打开行随之前移
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        Set<Integer> moved = new HashSet<>();
        // Open marks after the removed row shift up by one and the removed row's own mark is
        // dropped, so open {2,5} with row 3 removed becomes {2,4}.
        for (Integer open : openItems) {
            if (open != position) {
                moved.add(open > position ? open - 1 : open);
            }
        }
        openItems.clear();
        openItems.addAll(moved);
        notifyDataSetChanged();
    }
}
