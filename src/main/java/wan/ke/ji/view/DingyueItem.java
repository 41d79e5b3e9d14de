/*
 * An item view for one Dingyue that shows its title and its latest image, with a delete view that
 * appears only in edit mode. Pressing delete posts a DeleteEvent carrying the bound Dingyue on the
 * shared BUS, and removal is left to whatever subscribes to that event.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.R;
import wan.ke.ji.app.BUS;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.Dingyue;

@EViewGroup(R.layout.item_dingyue)
public class DingyueItem extends LinearLayout {
	@ViewById(R.id.name)
	TextView nameTextView;
	@ViewById(R.id.img)
	MyNetworkImageView imgView;
	@ViewById(R.id.delete)
	View deleteView;

	public DingyueItem(Context context) {
		super(context);
	}

	public static DingyueItem build(Context context) {
		return DingyueItem_.build(context);
	}

	public void update(final Dingyue dingyue, boolean isEdit) {
		nameTextView.setText(dingyue.title);
		if (dingyue.latest != null) {
			imgView.setDefaultImageResId(R.drawable.loading_img);
			imgView.setImageUrl(dingyue.latest, MyVolley.getImageLoader(getContext()));
		} else {
			imgView.setImageBitmap(null);
		}

		// The listener is replaced on every update, so a reused view posts the Dingyue it
		// currently shows; outside edit mode the old listener stays, but the view is gone.
		if (isEdit) {
			deleteView.setVisibility(VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BUS.getBus().post(new DeleteEvent(dingyue));
				}
			});
		} else {
			deleteView.setVisibility(GONE);
		}
	}

	/**
	 * Inner, non-static class, so each event also holds a reference to the DingyueItem that
	 * created it.
	 */
	public class DeleteEvent {
		public Dingyue dingyue;

		public DeleteEvent(Dingyue dingyue) {
			this.dingyue = dingyue;
		}
	}

}
