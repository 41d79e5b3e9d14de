/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this
 * project: no registry serves the library. Its one caller only declares a field of this type, so
 * it is a plain ListView; the swipe menus of the library are not called and not written.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
