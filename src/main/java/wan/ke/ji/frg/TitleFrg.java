/*
 * Builds a title bar in code: a horizontal layout holding a weighted, centered title followed by
 * an optional row of buttons. Each TitieButton becomes an ImageView when it has an icon and a
 * white TextView otherwise. Tapping a button posts that same TitieButton object on the shared BUS,
 * so subscribers can identify it and reach its view. The arguments are read in onCreateView, so
 * newInstance is the expected way to create the fragment.
 */
package wan.ke.ji.frg;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import wan.ke.ji.R;
import wan.ke.ji.app.BUS;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.util.DimenTool;

public class TitleFrg extends LemoFragment {

	private boolean hasBack;
	private String title;
	private TitieButton[] buttons;

	public static TitleFrg newInstance(boolean hasBack, String title,
			TitieButton... buttons) {
		TitleFrg frg = new TitleFrg();
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasBack", hasBack);
		bundle.putString("title", title);
		bundle.putParcelableArray("buttons", buttons);
		frg.setArguments(bundle);
		return frg;
	}

	/**
	 * Describes one title-bar button and travels in the arguments bundle as a Parcelable.
	 */
	public static class TitieButton implements Parcelable {

		public String title;

		/**
		 * -1 is the no-icon value and makes the button render its title as text.
		 */
		public int icon = -1;
		public boolean select = false;

		public TitieButton() {

		}

		public TitieButton(String title) {
			this.title = title;
		}

		public TitieButton(String title, int icon) {
			this.title = title;
			this.icon = icon;
		}

		public TitieButton(String title, int icon, boolean select) {
			this.title = title;
			this.icon = icon;
			this.select = select;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeInt(icon);
		}

		public static final Parcelable.Creator<TitieButton> CREATOR = new Parcelable.Creator<TitleFrg.TitieButton>() {
			public TitieButton createFromParcel(Parcel source) {
				TitieButton button = new TitieButton();
				button.title = source.readString();
				button.icon = source.readInt();
				return button;
			}

			public TitieButton[] newArray(int size) {
				return new TitieButton[size];
			}
		};

		/**
		 * Set in onCreateView, so it stays null until the bar has been built.
		 */
		public View view;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		hasBack = bundle.getBoolean("hasBack");
		title = bundle.getString("title");
		try {
			// If the copy throws, buttons keeps its previous value (null on a new instance) and
			// only the title is shown.
			Parcelable[] array = bundle.getParcelableArray("buttons");
			// getParcelableArray returns a Parcelable[] that cannot be cast to TitieButton[].
			// copyOf builds a new array of the target type and throws if any element is not a
			// TitieButton.
			buttons = array == null ? null : Arrays.copyOf(array, array.length, TitieButton[].class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);

		layout.setBackgroundResource(R.drawable.nav);
		TextView titileTextView = new TextView(getActivity());
		titileTextView.setText(title);
		titileTextView.setTextSize(20);
		titileTextView.setTextColor(Color.WHITE);
		titileTextView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		layout.addView(titileTextView, lp);

		if (buttons != null && buttons.length > 0) {
			// Pads the title's left side by 45 dp per button to offset the buttons on the right.
			// For example, two buttons give 90 dp, converted to pixels.
			titileTextView.setPadding(
					DimenTool.dip2px(getActivity(), 45) * buttons.length, 0, 0,
					0);
			for (int i = 0; i < buttons.length; i++) {
				View view;
				final int pos = i;
				if (buttons[i].icon != -1) {
					ImageView img = new ImageView(getActivity());
					img.setImageResource(buttons[i].icon);
					view = img;
				} else {
					TextView textView = new TextView(getActivity());
					textView.setText(buttons[i].title);
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(16);
					textView.setGravity(Gravity.CENTER);
					view = textView;
				}
				// Stores the created view on the button so a subscriber that receives the button
				// can change its state later.
				buttons[i].view = view;
				view.setSelected(buttons[i].select);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Looks up the button by the captured index, so the posted object is the
						// same instance that holds the view.
						BUS.getBus().post(buttons[pos]);
					}
				});
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// An empty, wrap-content TextView that comes before each button; it adds views to
				// the row but draws nothing.
				TextView space = new TextView(getActivity());
				layout.addView(space, lp2);
				layout.addView(view, lp2);
				// Icon buttons get 15 dp of horizontal padding and text buttons get 10 dp; both
				// get 5 dp vertically.
				if (buttons[i].icon != -1) {
					view.setPadding(
							DimenTool.dip2px(getActivity(), 15),
							DimenTool.dip2px(getActivity(), 5),
							DimenTool.dip2px(getActivity(), 15),
							DimenTool.dip2px(getActivity(), 5));
				} else {
					view.setPadding(
							DimenTool.dip2px(getActivity(), 10),
							DimenTool.dip2px(getActivity(), 5),
							DimenTool.dip2px(getActivity(), 10),
							DimenTool.dip2px(getActivity(), 5));
				}
			}
			// Both branches return the same layout; without buttons, the title has no extra
			// padding.
			return layout;
		} else {
			return layout;
		}

	}
}
