/*
 * A row inflated from item_dingyue_add through DingyueAddItem_.build, with no bound views; update
 * only stores the given type in the public field for callers to read.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;

import wan.ke.ji.R;

@EViewGroup(R.layout.item_dingyue_add)
public class DingyueAddItem extends LinearLayout {  
	public int type;
	public static DingyueAddItem build(Context context) {
		return DingyueAddItem_.build(context);
	}

	public DingyueAddItem(Context context) {
		super(context);
	}

	public void update(int type) {
		this.type=type;
	}
}
