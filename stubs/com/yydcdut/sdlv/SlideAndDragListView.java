// Stand-in for the SlideAndDragListView library: a ListView whose rows can be reordered by dragging.
// startDrag(position) begins a drag (only while an OnDragDropListener is set); the list then takes
// the following touch events, reports each row the finger moves onto and ends the drag on UP/CANCEL.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {

    public interface OnDragDropListener {

        void onDragViewStart(int position);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int position);
    }

    private Menu menu;
    private OnDragDropListener onDragDropListener;
    private boolean dragging;
    private int currentPosition;

    public SlideAndDragListView(Context context) {
        super(context);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * A null listener turns dragging off and ends any drag in progress.
     */
    public void setOnDragDropListener(OnDragDropListener listener) {
        onDragDropListener = listener;
        if (listener == null) {
            dragging = false;
        }
    }

    /**
     * Ignored without a listener or while a drag is already running.
     */
    public void startDrag(int position) {
        if (onDragDropListener == null || dragging) {
            return;
        }
        dragging = true;
        currentPosition = position;
        onDragDropListener.onDragViewStart(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean handled = super.dispatchTouchEvent(ev);
        // The drag ends only after the last event of the gesture has reached every view, so a row
        // that receives the CANCEL cannot start it again.
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            onDragDropListener.onDragViewDown(currentPosition);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            moveDrag(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging) {
            moveDrag(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveDrag(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return;
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position != INVALID_POSITION && position != currentPosition) {
            onDragDropListener.onDragDropViewMoved(currentPosition, position);
            currentPosition = position;
            ListAdapter adapter = getAdapter();
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
