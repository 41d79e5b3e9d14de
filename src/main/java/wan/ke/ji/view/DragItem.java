/*
 * A row holding a drag handle image and a text view that shows a Dingyue title. update sets the
 * text, and concatenating the empty string turns a null title into the text "null" rather than
 * passing null; setting a click listener also makes the text view clickable.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.R;
import wan.ke.ji.beans.Dingyue;

@EViewGroup(R.layout.item_drag_item)
public class DragItem extends LinearLayout {
	@ViewById(R.id.drag_handle)
	ImageView img;
	@ViewById(R.id.text)
	TextView textView;

	public DragItem(Context context) {
		super(context);
	}

	public static DragItem build(Context context) {
		return DragItem_.build(context);
	}

	@AfterViews
	public void afterView() {
	}

	public void update(final Dingyue dingyue) {
		textView.setText(dingyue.title + "" );
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

}
