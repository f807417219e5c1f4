/*
 * Keeps exactly one child per adapter item, built in rebuildChildren whenever the adapter is set
 * or reports a change, and places them left to right in onLayout, which also records the content
 * width. Scrolling is the view's own scrollX, moved by the gesture detector's drag and fling
 * callbacks and by the Scroller in computeScroll. Every move is clamped to 0..maxScroll. Child
 * index equals adapter position throughout.
 */
package com.dradavan.camera.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways by drag or fling. A tap
 * on an item goes to the OnItemClickListener. Meant for short lists such as the filter strip:
 * every item is a child view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/** Item to bring to the left edge at the next layout, or -1. */
	private int pendingSelection = -1;
	/**
	 * Last tapped or set position, read by getSelectedView as a child index.
	 */
	private int selectedPosition = INVALID_POSITION;
	/** Total width of all items. */
	private int contentWidth;

	/**
	 * Any adapter change rebuilds all children, so the row stays one child per item.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildChildren();
		}

		@Override
		public void onInvalidated() {
			rebuildChildren();
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling where it is. Returning true lets the detector go
			// on to report scrolls and flings.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous x minus the current one, so dragging left gives a positive
			// distance and scrolls toward later items.
			scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because a finger moving right must scroll toward position 0.
			// The Scroller keeps the fling within 0..maxScroll and computeScroll plays it out.
			scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
			postInvalidateOnAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Adding scrollX turns the touch point into the coordinates the children were laid out
			// in, since scrolling only shifts the drawing.
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					// Child index i is also the adapter position, as rebuildChildren puts item i
					// at index i.
					selectedPosition = i;
					performItemClick(child, i, adapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, gestureListener);
		scroller = new Scroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// Stops hearing the old adapter so its changes no longer rebuild this list.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Clearing first means no view of the old adapter is offered to the new one as a convert
		// view, and the row starts again at its left end.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		rebuildChildren();
	}

	@Override
	public View getSelectedView() {
		if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
			return getChildAt(selectedPosition);
		}
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge, as far as the row allows.
	 */
	@Override
	public void setSelection(int position) {
		selectedPosition = position;
		pendingSelection = position;
		requestLayout();
	}

	/** Asks the adapter for every item again, reusing the current children as convert views. */
	private void rebuildChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child now at index i is offered for reuse; if the adapter returns a different
			// view, it replaces the old one at the same index.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items with no params wrap their width and fill the height.
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, lp, true);
			}
		}
		// Drops children beyond the new count from the end, e.g. 5 children and 3 items removes
		// the last two.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width in the params is kept exactly; anything else lets the child take its
			// natural width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height == ViewGroup.LayoutParams.MATCH_PARENT
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
			child.measure(widthSpec, heightSpec);
			// Centres each child in the padded height, e.g. height 100 and a child 60 high gives a
			// top of paddingTop + 20.
			int childTop = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
			child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// contentWidth includes both paddings and sets how far maxScroll lets the row scroll.
		contentWidth = x + getPaddingRight();
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			// Puts the item's left edge at the left padding, clamped so an item near the end stops
			// at maxScroll. Resetting to -1 makes the request apply once.
			scrollTo(clampScroll(getChildAt(pendingSelection).getLeft() - getPaddingLeft()), 0);
			pendingSelection = -1;
		} else {
			// Re-clamps the current scroll in case the content or the view got narrower.
			scrollTo(clampScroll(getScrollX()), 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame moves to the Scroller's position and asks for another frame until the
			// fling ends.
			scrollTo(clampScroll(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event; super gets it only when the detector doesn't consume it.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private int maxScroll() {
		// Zero when all items fit, e.g. content 300 wide in a 400-wide view, so the row then can't
		// scroll.
		return Math.max(0, contentWidth - getWidth());
	}

	private int clampScroll(int scrollX) {
		return Math.max(0, Math.min(scrollX, maxScroll()));
	}
}
