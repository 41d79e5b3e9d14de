/*
 * Stand-in for the DynamicGrid library's grid (org.askerov.dynamicgrid), written for this project
 * from its callers: no registry serves the library. A GridView with an edit mode: a cell picked by
 * startEditMode(position) follows the finger, and each time it crosses another cell the adapter
 * is reordered and the drag listener told; lifting the finger drops it.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	private boolean editMode;
	private int dragPosition = INVALID_POSITION;
	private float touchX, touchY, grabX, grabY;
	private OnDragListener onDragListener;

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnDragListener(OnDragListener listener) {
		onDragListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof BaseDynamicGridAdapter) {
			setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void startEditMode() {
		editMode = true;
	}

	/** Enters edit mode and picks up the cell at position under the current touch, if it may move. */
	public void startEditMode(int position) {
		editMode = true;
		View cell = getChildAt(position - getFirstVisiblePosition());
		BaseDynamicGridAdapter adapter = dynamicAdapter();
		if (cell == null || adapter != null && !adapter.canReorder(position)) {
			return;
		}
		dragPosition = position;
		grabX = touchX - cell.getLeft();
		grabY = touchY - cell.getTop();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (onDragListener != null) {
			onDragListener.onDragStarted(position);
		}
	}

	public void stopEditMode() {
		editMode = false;
		drop();
	}

	private BaseDynamicGridAdapter dynamicAdapter() {
		return getAdapter() instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) getAdapter() : null;
	}

	private void drop() {
		dragPosition = INVALID_POSITION;
		placeDragged();
	}

	/** Puts the dragged cell under the finger; every other cell in its place. */
	private void placeDragged() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean dragged = i == dragPosition - getFirstVisiblePosition();
			child.setTranslationX(dragged ? touchX - grabX - child.getLeft() : 0);
			child.setTranslationY(dragged ? touchY - grabY - child.getTop() : 0);
		}
		invalidate();
	}

	private void dragTo() {
		int target = pointToPosition((int) touchX, (int) touchY);
		BaseDynamicGridAdapter adapter = dynamicAdapter();
		if (target != INVALID_POSITION && target != dragPosition
				&& (adapter == null || adapter.canReorder(target))) {
			int from = dragPosition;
			dragPosition = target;
			if (adapter != null) {
				adapter.reorder(from, target);
			}
			if (onDragListener != null) {
				onDragListener.onDragPositionsChanged(from, target);
			}
		}
		placeDragged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN && dragPosition != INVALID_POSITION) {
			drop();
		}
		touchX = e.getX();
		touchY = e.getY();
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragTo();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drop();
			// ends the list's own gesture, so the long press that began the drag is no click
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		}
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		placeDragged();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int dragged = dragPosition - getFirstVisiblePosition();
		if (dragPosition == INVALID_POSITION || dragged < 0 || dragged >= childCount) {
			return i;
		}
		// the dragged cell is drawn last, over the others
		return i == childCount - 1 ? dragged : i < dragged ? i : i + 1;
	}
}
