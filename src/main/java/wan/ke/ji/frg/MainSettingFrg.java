/*
 * Builds the profile-and-menu screen: a header with the user's name, signature and avatar, a
 * day/night theme switch, and four menu rows that open other activities. Header taps go to the
 * login screen when getUser() returns null and to the profile screen otherwise. afterViews must
 * run before any menu click, because it fills the view array that grayOther walks. onResume
 * refreshes the header on every return to the screen. The theme toggle writes the "mytheme"
 * preferences and then reloads the host activity.
 */
package wan.ke.ji.frg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.makeramen.RoundedImageView;

import wan.ke.ji.CollectionActivity;
import wan.ke.ji.DingYueAddListActivity;
import wan.ke.ji.HuodongListActivity;
import wan.ke.ji.LoginActivity;
import wan.ke.ji.MyInfoActivity;
import wan.ke.ji.R;
import wan.ke.ji.SettingActivity;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.bean.User;
import wan.ke.ji.util.SharedPreferencesUtils;

@EFragment(R.layout.frg_setting)
public class MainSettingFrg extends LemoFragment {

	@ViewById
	public View dingyueView;
	@ViewById
	public View huodongView;
	@ViewById(R.id.collect)
	public View collectView;
	@ViewById(R.id.setting)
	public View settingView;

	@ViewById(R.id.logo)
	public RoundedImageView logoView;
	@ViewById(R.id.name)
	public TextView nameTextView;
	@ViewById(R.id.signature)
	public TextView signatureTextView;
	@ViewById(R.id.modleText)
	public TextView modleTextView;
	@ViewById(R.id.modle)
	public View modleView;

	@Click
	void logo() {
		choiceStart();
	}

	@Click(R.id.name)
	void nameClick() {
		choiceStart();
	}

	@Click(R.id.signature)
	void signatureClick() {
		choiceStart();
	}

	/**
	 * Shared by the logo, name and signature taps, so all three lead to the same screen for the
	 * same login state.
	 */
	private void choiceStart() {
		User user = getUser();
		if (user == null) {
			startActivity(LoginActivity.intentBuilder(getActivity()));
		} else {
			startActivity(new Intent(getActivity(), MyInfoActivity.class));
		}
	}

	void clearCache() {
		new AlertDialog.Builder(getActivity())
				.setTitle("缓存")
				.setMessage("是否清除缓存")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyVolley.getRequestQueue(getActivity())
										.getCache().clear();
								Toast.makeText(getActivity(), "清除成功",
										Toast.LENGTH_SHORT).show();
								getBus().post(new MenuCloseEvent());
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Empty marker event, posted on the fragment's bus after the cache is cleared.
	 */
	public static class MenuCloseEvent {
	}

	public static MainSettingFrg newInstance() {
		// Creates the AndroidAnnotations-generated subclass, which binds the @ViewById fields and
		// @Click methods; a plain new MainSettingFrg() would leave them unbound.
		MainSettingFrg f = new MainSettingFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The four menu rows in a fixed order. The array stays null until afterViews fills it, so
	 * grayOther must not run before then.
	 */
	View[] view;

	/**
	 * Compares by reference, so only the tapped row ends up selected and the other three are
	 * cleared. A view not in the array leaves every row unselected.
	 */
	private void grayOther(View v) {
		for (int i = 0; i < view.length; i++) {
			if (view[i] != v) {
				view[i].setSelected(false);
			} else {
				view[i].setSelected(true);
			}
		}
	}

	private void gotoDingyue() {
		Intent intent = DingYueAddListActivity.intentBuilder(getActivity());
		intent.putExtra("type", 1);
		// Opens the subscription list with type 1 and request code 110. The result comes back
		// through onActivityResult.
		startActivityForResult(intent, 110);
	}

	private void gotoCollection() {
		startActivity(CollectionActivity.intentBuilder(getActivity()));
	}

	private void gotoSeting() {
		startActivity(SettingActivity.intentBuilder(getActivity()));
	}

	private void gotoHuodong() {
		startActivity(HuodongListActivity.intentBuilder(getActivity()));
	}

	/**
	 * Snapshot of the logged-in user, taken again on each onResume.
	 */
	public User user;

	@Override
	public void onResume() {
		super.onResume();
		// The header is rebuilt on every resume, so changes made on the login or profile screens
		// show up when the user comes back.
		user = getUser();
		if (getUser() != null) {
			// Falls back to the mobile number when no nickname is set.
			if (!TextUtils.isEmpty(user.nickname)) {
				nameTextView.setText(user.nickname);
			} else {
				nameTextView.setText(user.mobile);
			}
			if (!TextUtils.isEmpty(user.signature)) {
				signatureTextView.setText(user.signature);
			} else {
				signatureTextView.setText("点击设置");
			}
			// A remote avatar loads through the Volley ImageLoader, with default_avatar as both
			// placeholder and error image. Without a URL, the resource comes from the user object.
			if (!TextUtils.isEmpty(user.avatar_img)) {
				MyVolley.getImageLoader(getActivity()).get(
						user.avatar_img,
						ImageLoader.getImageListener(logoView,
								R.drawable.default_avatar,
								R.drawable.default_avatar));

			} else {
				logoView.setImageResource(user.getResoceId());
			}

		} else {
			nameTextView.setText("点击登录");
			signatureTextView.setText("点击设置");
			logoView.setImageResource(R.drawable.default_avatar);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 110 marks the host activity's intent with the boolean extra
		// "chage"; the request code is not checked.
		if (resultCode == 110) {
			getActivity().getIntent().putExtra("chage", true);
		}
	}

	@AfterViews
	public void afterViews() {
		logoView.setOval(true);
		// getInt returns -1 when no theme is stored, which is never AppThemeGray, so a first run
		// shows the night-mode label.
		int theme = getActivity().getSharedPreferences("mytheme",
				getActivity().MODE_PRIVATE).getInt("theme", -1);
		if (R.style.AppThemeGray == theme) {
			modleTextView.setText("日间模式");
		} else {
			modleTextView.setText("夜间模式");
		}

		modleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the preference again at click time rather than reusing the value from
				// afterViews, so repeated toggles before a reload stay consistent.
				int theme = getActivity().getSharedPreferences("mytheme",
						getActivity().MODE_PRIVATE).getInt("theme", -1);
				// "yejian" becomes true exactly when switching into the gray theme. For example, a
				// stored -1 saves true and then stores AppThemeGray.
				SharedPreferencesUtils.saveBoolean(getActivity(), "yejian", R.style.AppThemeGray != theme);
				if (R.style.AppThemeGray == theme) {
					getActivity()
							.getSharedPreferences("mytheme",
									getActivity().MODE_PRIVATE).edit()
							.putInt("theme", R.style.AppTheme).commit();
					// The reload happens after commit() has written the new theme, so the
					// recreated screen reads the updated value.
					getLemoActivity().reload();
				} else {
					getActivity()
							.getSharedPreferences("mytheme",
									getActivity().MODE_PRIVATE).edit()
							.putInt("theme", R.style.AppThemeGray).commit();
					getLemoActivity().reload();

				}
			}
		});

		// Built after the view injection that precedes afterViews, so every slot holds a real view
		// before the listeners are attached.
		view = new View[4];

		view[0] = dingyueView;
		view[1] = huodongView;
		view[2] = collectView;
		view[3] = settingView;

		for (int i = 0; i < view.length; i++) {

			view[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					grayOther(v);
					if (v == dingyueView) {
						gotoDingyue();
					}
					if (v == collectView) {
						gotoCollection();
					}
					if (v == settingView) {
						gotoSeting();
					}
					if (v == huodongView) {
						gotoHuodong();
					}
				}
			});
		}
	}

}
