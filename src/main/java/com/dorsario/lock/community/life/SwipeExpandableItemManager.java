/*
 * Tracks which swipeable rows of an expandable list adapter are open, keyed by a position the
 * caller supplies. bindSwipeLayout attaches a SwipeItemListener and a PositionStateListener to
 * each SwipeLayout once and keeps them in a tag, moving them to the new position when a view is
 * recycled. The listeners update the selection as rows open and close. On each layout a row opens
 * or closes itself to match isSelected. In Single mode, opening one row closes every other cached
 * layout.
 */
package com.dorsario.lock.community.life;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;

import java.util.HashSet;
import java.util.Set;

public class SwipeExpandableItemManager implements SwipeItemMangerInterface {
    /**
     * Single mode keeps one selectedPosition; Multiple mode keeps the selectedPositions set
     * instead.
     */
    private SwipeItemMangerImpl.Mode swipeMode = SwipeItemMangerImpl.Mode.Single;
    public final int INVALID_POSITION = -1;
    /**
     * -1 means no row is open in Single mode.
     */
    protected int selectedPosition = INVALID_POSITION;
    protected Set<Integer> selectedPositions = new HashSet<>();
    /**
     * Holds every layout bound so far, open or not, so closeAllExcept can reach them; entries are
     * added in bindSwipeLayout and not removed in this class.
     */
    protected Set<SwipeLayout> openLayouts = new HashSet<>();
    protected BaseExpandableListAdapter adapter;

    public SwipeExpandableItemManager(BaseExpandableListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        // The adapter must also implement SwipeAdapterInterface, because getSwipeLayoutId casts it
        // to that type to find each row's SwipeLayout id.
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.adapter = adapter;
    }

    /**
     * The first bind of a layout attaches listeners for this position and caches the layout; later
     * binds of a recycled layout move its existing listeners to the new position.
     */
    public void bindSwipeLayout(View view, int position) {
        int swipeLayoutResId = getSwipeLayoutId(position);
        // Created before the tag check; when the layout is rebound this object is dropped and the
        // tagged listeners are reused.
        PositionStateListener stateChenge = new PositionStateListener(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(swipeLayoutResId);

        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // The tag is stored with the layout resource id as its key, so it sits alongside any other
        // tags on the view.
        SwipeLayoutTag tag = (SwipeLayoutTag) swipeLayout.getTag(swipeLayoutResId);
        // For a recycled view, the positions are updated in place so that a second pair of
        // listeners is not stacked on the same layout.
        if (tag != null) {
            tag.itemListener.position = position;
            tag.showListener.position = position;
            tag.position = position;
            return;
        }
        SwipeItemListener listener = new SwipeItemListener(position);
        swipeLayout.addSwipeListener(listener);
        swipeLayout.addOnLayoutListener(stateChenge);
        swipeLayout.setTag(swipeLayoutResId, new SwipeLayoutTag(position, listener, stateChenge));
        /**
         * to cache the SwipeLayout
         */
        openLayouts.add(swipeLayout);
    }

    private int getSwipeLayoutId(int position) {
        return ((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position);
    }

    /**
     * Clears the selection of this position and refreshes the adapter.
     */
    public void removeSelection(int position) {
        // notifyDataSetChanged lets the rebound rows reapply their open or closed state through
        // PositionStateListener.
        if (swipeMode == SwipeItemMangerImpl.Mode.Multiple) {
            selectedPositions.remove(position);
        } else {
            if (selectedPosition == position) {
                selectedPosition = INVALID_POSITION;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : openLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }

    public boolean isSelected(int position) {
        if (swipeMode == SwipeItemMangerImpl.Mode.Multiple) {
            return selectedPositions.contains(position);
        } else {
            return selectedPosition == position;
        }
    }

    class SwipeItemListener extends SimpleSwipeListener {
        private int position;

        SwipeItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // Closing a row removes its entry in Multiple mode, or resets the single selection
            // otherwise.
            if (swipeMode == SwipeItemMangerImpl.Mode.Multiple) {
                selectedPositions.remove(position);
            } else {
                selectedPosition = INVALID_POSITION;
            }

        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Other rows are closed as soon as a swipe starts, so in Single mode only one row is
            // sliding open at a time.
            if (swipeMode == SwipeItemMangerImpl.Mode.Single) {
                closeAllExcept(layout);
            }

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (swipeMode == SwipeItemMangerImpl.Mode.Multiple) {
                selectedPositions.add(position);

            } else {
                closeAllExcept(layout);
                selectedPosition = position;
            }
        }
    }

    class PositionStateListener implements SwipeLayout.OnLayout {
        private int position;

        PositionStateListener(int position) {
            this.position = position;

        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // The state is reapplied on every layout, so a recycled view shows the open state of
            // its new position rather than its old one.
            if (isSelected(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
    }

    class SwipeLayoutTag {
        SwipeItemListener itemListener;
        PositionStateListener showListener;
        int position;

        SwipeLayoutTag(int position, SwipeItemListener listener, PositionStateListener showListener) {
            this.itemListener = listener;
            this.showListener = showListener;
            this.position = position;
        }
    }
}
