/*
 * Shows adapter cells in one row and scrolls them by drag, rebuilding the visible children on
 * every layout pass. Drags only add to scrollX and request a layout. onLayout then clamps scrollX,
 * works out the first visible position and creates a new view for each cell that fits. The first
 * cell's measured width is the step for all positions and is measured again after an adapter or
 * data change. A tap maps the touch x to a child, then to an adapter position through
 * firstPosition.
 */
package com.garlenor.infosoft.nameart.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's cells side by side, all as wide as the first, scrolls sideways
 * with a drag and reports a tapped cell to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left edge of the first cell.
     */
    private int scrollX;
    /**
     * Adapter position of the leftmost child after the last layout.
     */
    private int firstPosition;
    /** The width of the adapter's cells, measured once per adapter or data change. */
    private int cellWidth;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            cellWidth = 0;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            cellWidth = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down event is needed for the detector to report the scroll and tap
                // that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a leftward drag raises
                // scrollX and reveals later cells; onLayout clamps the value.
                scrollX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children are added left to right starting at firstPosition, so child i
                        // shows position firstPosition + i.
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Shows the new adapter from its first cell. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops the old adapter's data changes from triggering layouts of this
            // view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollX = 0;
        cellWidth = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every pass discards the children and builds them again.
        removeAllViewsInLayout();
        if (adapter == null || adapter.isEmpty()) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        if (cellWidth <= 0) {
            cellWidth = measure(adapter.getView(0, null, this), height).getMeasuredWidth();
        }
        if (cellWidth <= 0) {
            return;
        }
        // Clamps scrollX to the end of the content; when all cells fit, the upper bound is
        // negative and the result is 0. Example: 10 cells 100 px wide in a 350 px view allow
        // scrollX up to 650.
        scrollX = Math.max(0, Math.min(scrollX, adapter.getCount() * cellWidth - width));
        firstPosition = scrollX / cellWidth;
        // With scrollX 230 the first position is 2 and drawing starts at x = -30. Cells go at -30,
        // 70, 170 and 270, and the next one, at 370, is past the edge.
        for (int position = firstPosition, x = firstPosition * cellWidth - scrollX;
             position < adapter.getCount() && x < width; position++, x += cellWidth) {
            View child = adapter.getView(position, null, this);
            addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            measure(child, height);
            child.layout(x, 0, x + cellWidth, child.getMeasuredHeight());
        }
    }

    private View measure(View child, int height) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A fixed positive width is used exactly; otherwise the child chooses its own width. The
        // height is limited to the list's height.
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        return child;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
