/*
 * A list row that shows one Dingyue entry: its title, its slogan or a fixed fallback text, and its
 * logo, plus a toggle view whose selected state mirrors isLike. build returns the inflating
 * subclass, and its afterView hook installs the click handler. update must attach a Dingyue before
 * any click, because the handler reads the dingyue field. A click adds or removes the entry
 * through DingyueDB, flips isLike only when that database call reports success, and then starts
 * DingyueService with the entry's id.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.R;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.service.DingyueService;

@EViewGroup(R.layout.item_dingyue_add_list)
public class DingyueAddListItem extends LinearLayout {
	@ViewById(R.id.description)
	TextView descriptionTextView;
	@ViewById(R.id.dingyue_oprate)
	View oprateView;
	@ViewById(R.id.name)
	TextView nameTextView;
	@ViewById(R.id.logo)
	MyNetworkImageView logoimgView;
	Dingyue dingyue;

	public DingyueAddListItem(Context context) {
		super(context);

	}

	public static DingyueAddListItem build(Context context) {
		return DingyueAddListItem_.build(context);
	}

	@AfterViews
	public void afterView() {
		oprateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the delete attempt the selection is set whatever the result, so a failed
				// delete leaves the toggle showing the unchanged isLike.
				if (dingyue.isLike) {
					if (DingyueDB.newInstance(getContext()).delete(dingyue.id)) {
						dingyue.isLike = false;
					}
					oprateView.setSelected(dingyue.isLike);
				} else {
					if (DingyueDB.newInstance(getContext()).add(dingyue)) {
						dingyue.isLike = true;
						oprateView.setSelected(dingyue.isLike);
					}
				}
				// The service is started with the id whether or not the add or delete succeeded.
				Intent intent = new Intent(getContext(), DingyueService.class);
				intent.putExtra("id", dingyue.id);
				getContext().startService(intent);
			}
		});
	}

	public void update(final Dingyue dingyue) {
		this.dingyue = dingyue;
		nameTextView.setText(dingyue.title);
		if (!TextUtils.isEmpty(dingyue.slogan)) {
			descriptionTextView.setText(dingyue.slogan + "");
		} else {
			descriptionTextView.setText("暂无描述");
		}
		if (dingyue.logo != null) {
			logoimgView.setImageUrl(dingyue.logo, MyVolley.getImageLoader(getContext()));
		} else {
			logoimgView.setImageBitmap(null);

		}
		if (dingyue.isLike) {
			oprateView.setSelected(true);
		} else {
			oprateView.setSelected(false);
		}
	}

}
