/*
 * Rebuilds its five row views from the adapter on every selection change instead of scrolling
 * them. setCurrentItem clamps the index, then asks the adapter for the rows two either side of it,
 * using empty rows past either end. Touch handling takes a vertical drag from the rows once it
 * passes the touch slop and turns it into whole-row steps.
 */
package com.selrelio.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.selrelio.wheel.adapters.WheelViewAdapter;

/**
 * 滚轮: shows the adapter's items around the current one, which sits in the middle row and is
 * selected. A tap on a row makes it current; a drag moves the current item one step per row
 * height dragged.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;
	private final int touchSlop;
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// A new adapter always restarts at the first item, and it must be set before any touch,
		// since the touch handlers rely on rows existing.
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void setCurrentItem(int index) {
		// Clamps to 0 through count minus 1. With an empty adapter, min gives -1 and max turns it
		// into 0, so all five rows are empty.
		currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		removeAllViews();
		// With VISIBLE_ITEMS at 5 the loop runs from current minus 2 to current plus 2; for
		// example, current 0 gives two empty rows, then items 0, 1 and 2.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View row;
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				row = viewAdapter.getEmptyItem(null, this);
			} else {
				row = viewAdapter.getItem(i, null, this);
				final int item = i;
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(item);
					}
				});
			}
			row.setSelected(i == currentItem);
			addView(row);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		}
		// A move past the touch slop is a drag of the wheel, not a tap on a row.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			int rowHeight = getChildAt(0).getHeight();
			// Dragging up makes y smaller and the count positive, moving to later items. For
			// example, a row height of 40 and a 90 px drag up gives 2 rows, and lastY moves 80,
			// keeping 10 px toward the next step. A height of 0 before layout means no step.
			int rows = rowHeight == 0 ? 0 : (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		// Always claims the event, so the moves that follow a down keep arriving here.
		return true;
	}
}
