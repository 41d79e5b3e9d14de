/*
 * Settings screen with the version label, login or logout, the wake-lock switch, the text-size
 * dialog and an update check. The wake switch is loaded from the "wake"/"lock" preference in
 * afterView and written back in onDestroy, and HuodongDetailActivity reads that same preference in
 * onCreate. The update check POSTs to "service/update" with the current vercode. Returned version
 * data opens a dialog whose confirm button downloads the new APK.
 */
package wan.ke.ji;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.Map;

import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.beans.Version;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.dialog.TextSizeDialog;

@EActivity(R.layout.activity_setting)
@NoTitle
public class SettingActivity extends LemoActivity {

	@ViewById(R.id.logout)
	public TextView logoutTextView;

	@ViewById(R.id.version)
	public TextView versionTextView;

	@ViewById(R.id.wakeLock)
	public SwitchButton wakeLockView;

	public static Intent intentBuilder(Context context) {
		return SettingActivity_.intent(context).get();
	}

	@Click
	public void back() {
		super.onBackPressed();
	}

	@Click
	public void aboutus() {
		startActivity(new Intent(getBaseContext(), AboutUsActivity.class));
	}

	@Click
	public void checkNew() {
		getUpdate();
	}

	@AfterViews
	public void afterView() {
		// Shows the version string taken from ClientInfo.
		versionTextView.setText(ClientInfo.build(getBaseContext()).version);
		SharedPreferences preferences = getSharedPreferences("wake", MODE_PRIVATE);
		boolean wake = preferences.getBoolean("lock", true);
		wakeLockView.setChecked(wake);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so coming back from LoginActivity updates the label.
		if (getUser_2() == null) {

			logoutTextView.setText("登录");
		} else {
			logoutTextView.setText("退出登录");
		}
	}

	@Click
	void logout() {
		// Logged out: opens the login screen. Logged in: clears every row in UserDB and the static
		// UserDB.user, then closes settings.
		if (getUser_2() == null) {
			startActivity(LoginActivity.intentBuilder(getBaseContext()));
		} else {
			UserDB.newInstance(getBaseContext()).deleteAll();
			UserDB.user = null;
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// The switch is persisted only here. A change applies to detail screens created after this
		// activity is destroyed.
		if (wakeLockView.isChecked()) {
			SharedPreferences preferences = getSharedPreferences("wake", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putBoolean("lock", true).commit();
		} else {
			SharedPreferences preferences = getSharedPreferences("wake", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putBoolean("lock", false).commit();
		}
		super.onDestroy();
	}

	@Click
	public void textSize() {
		
		// Reads the stored theme, defaulting to AppTheme, so that the gray theme gets the matching
		// gray dialog style.
		SharedPreferences preferences = getSharedPreferences("mytheme", MODE_PRIVATE);
		int theme = preferences.getInt("theme", R.style.AppTheme);
		if(R.style.AppThemeGray==theme){
			dialog = new TextSizeDialog(this, R.style.DialogThemeGray);
		}else{
			dialog = new TextSizeDialog(this, R.style.DialogTheme);
		}
		
		dialog.show();
	}

	/**
	 * Replaced by a new dialog on every textSize click.
	 */
	TextSizeDialog dialog;

	private void getUpdate() {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Method.POST,
				"service/update", listener(),
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The request adds vercode, sent as a decimal string, to the base parameters.
				Map<String, String> map = MyVolley.getParams("system", "update");
				map.put("vercode", ClientInfo.build(getBaseContext()).vercode
						+ "");
				return map;
			};
		};
		queue.add(request);
	}

	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("news_detail", response);
				try {
					Gson gson = new Gson();
					final Result<Version> result = gson.fromJson(response,
							new TypeToken<Result<Version>>() {
							}.getType());
					// Gson returns null for an empty body. Throwing here routes that case into the
					// same catch as malformed JSON.
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					// Both a non-zero code and a code 0 with null data end in the "already latest"
					// toast; only code 0 with data shows the dialog.
					if (result.code == 0) {
						if (result.data != null) {
							new AlertDialog.Builder(SettingActivity.this)
									.setTitle("新版本")
									.setMessage(result.data.remark)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@SuppressLint("NewApi")
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Uri uri = Uri
															.parse(result.data.down_url);
													// Below API 11 the URL goes to an external viewer;
													// from API 11 on, DownloadManager is used.
													if (Build.VERSION.SDK_INT < 11) {
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(intent);
													} else {

														// This resolves to the same
														// Downloads/wankeji/wankeji.apk path that the
														// download request targets below.
														File file = new File(
																Environment
																		.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
																"/wankeji/wankeji.apk");

														// Any earlier copy at that path is deleted before
														// the new download is queued.
														if (file.exists()) {
															file.delete();
														}
														DownloadManager download = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
														DownloadManager.Request request = new DownloadManager.Request(
																uri);
														request.setTitle(getString(R.string.app_name));
														request.setDestinationInExternalPublicDir(
																Environment.DIRECTORY_DOWNLOADS,
																"wankeji/wankeji.apk");

														download.enqueue(request);// 加入下载队列
													}
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create().show();
						} else {
							Toast.makeText(getBaseContext(), "已经是最新版本啦！",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getBaseContext(), "已经是最新版本啦！",
								Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

			}
		};
	}
}
