/*
 * Stand-in for AndroidSwipeLayout 1.1.x's com.daimajia.swipe.SwipeLayout (the library is not served
 * by the registries reached here), with the members the app calls: addSwipeListener,
 * addOnLayoutListener, open(smooth, notify), close(smooth, notify), close(). Only the right-edge
 * drag in "lay down" mode: the first child is the bottom view
 * (the row's actions, laid at the right edge), the last child the surface; dragging the surface to
 * the left uncovers the bottom view, and letting go past half its width leaves it open. A tap on
 * the surface closes an open row, or else clicks the row in its AdapterView as the library does.
 * Moves are not animated.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	/** Called each time the layout is laid out. */
	public interface OnLayout {
		void onLayout(SwipeLayout layout);
	}

	private final List<SwipeListener> swipeListeners = new ArrayList<>();
	private final List<OnLayout> layoutListeners = new ArrayList<>();
	private final int touchSlop;
	private boolean open;
	private float downX;
	private float downY;
	private float startOffset;
	private boolean dragging;
	private boolean childTookDown;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	public void addOnLayoutListener(OnLayout listener) {
		layoutListeners.add(listener);
	}

	public void open(boolean smooth, boolean notify) {
		boolean wasOpen = open;
		if (notify && !wasOpen) {
			for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onStartOpen(this);
		}
		moveSurface(-bottomWidth());
		open = true;
		if (notify && !wasOpen) {
			for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onOpen(this);
		}
	}

	public void close(boolean smooth, boolean notify) {
		boolean wasOpen = open;
		if (notify && wasOpen) {
			for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onStartClose(this);
		}
		moveSurface(0);
		open = false;
		if (notify && wasOpen) {
			for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onClose(this);
		}
	}

	public void close() {
		close(true, true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (open) {
			moveSurface(-bottomWidth());
		}
		for (OnLayout l : new ArrayList<>(layoutListeners)) l.onLayout(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				childTookDown = super.dispatchTouchEvent(ev);
				// the rest of the gesture comes here, whoever took the down
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
					startOffset = surface() == null ? 0 : surface().getTranslationX();
					ViewParent parent = getParent();
					if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					if (!open) {
						for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onStartOpen(this);
					}
				}
				if (dragging) {
					moveSurface(Math.max(-bottomWidth(), Math.min(0, startOffset + dx)));
					return true;
				}
				return super.dispatchTouchEvent(ev);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					boolean wasOpen = open;
					// a drag shows the surface where the finger left it; settle and tell from the state before it
					open = surface() != null && surface().getTranslationX() < -bottomWidth() / 2f;
					if (open) {
						moveSurface(-bottomWidth());
						if (!wasOpen) for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onOpen(this);
					} else {
						moveSurface(0);
						if (wasOpen) for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onClose(this);
					}
					return true;
				}
				boolean handled = super.dispatchTouchEvent(ev);
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && !childTookDown) {
					if (open) {
						close();
					} else {
						clickInAdapterView();
					}
				}
				return handled;
			default:
				return super.dispatchTouchEvent(ev);
		}
	}

	private void clickInAdapterView() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
						list.getAdapter().getItemId(position));
			}
		} else {
			performClick();
		}
	}

	private View surface() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private int bottomWidth() {
		return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
	}

	private void moveSurface(float offset) {
		View surface = surface();
		if (surface != null && getChildCount() > 1) {
			surface.setTranslationX(offset);
		}
	}
}
