/*
 * Stand-in for the DynamicGrid library's adapter (org.askerov.dynamicgrid), written for this
 * project from its callers: no registry serves the library. Keeps its own copy of the items,
 * which DynamicGridView reorders as a cell is dragged.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

	private final List<Object> items;
	private final int columnCount;

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		this.items = new ArrayList<Object>(items);
		this.columnCount = columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Moves the item at from to to, shifting the items between. A subclass that counts its own
	 * list may hold positions past this copy; those are left to it (DynamicGridView.OnDragListener).
	 */
	public void reorder(int from, int to) {
		if (from < items.size() && to < items.size()) {
			items.add(to, items.remove(from));
		}
		notifyDataSetChanged();
	}

	/** Whether the item at position may be dragged, or another dragged onto its place. */
	public boolean canReorder(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
