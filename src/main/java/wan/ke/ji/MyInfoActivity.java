/*
 * Shows the signed-in user's profile and lets them edit nickname, signature, birth month, sex,
 * avatar, phone and password, or log out. The stored user from getUser_2 is drawn by initData and
 * then refreshed by getUserInfo, which saves the server copy to UserDB and redraws. Each edit is
 * written into the working user, redrawn, and posted by updateUser; on success its listener calls
 * getUserInfo again. Child screens are started with request codes and their results are handled in
 * onActivityResult. The camera output path lives in fileName and survives recreation through the
 * saved instance state.
 */
package wan.ke.ji;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import wan.ke.ji.activity.ModifyPhoneActivity;
import wan.ke.ji.activity.ModifyPwdActivity;
import wan.ke.ji.activity.UploadImgActivity;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.CollectDB;
import wan.ke.ji.db.MainTabDB;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.db.ZanDB;
import wan.ke.ji.dialog.LoginOutDialog;
import wan.ke.ji.dialog.ModfiyLogoDialog;
import wan.ke.ji.dialog.MonPickerDialog;
import wan.ke.ji.dialog.SexDialog;
import wan.ke.ji.util.DataCleanManager;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import wan.ke.ji.utils.ToastUtils;
import wan.ke.ji.view.CircleImageView;

/**
 * 个人中心页面
 */
public class MyInfoActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{
	public View backView;
	/**
	 * Working copy of the signed-in user. Edits are written into it before the server answers, and
	 * it is replaced by the server copy after each successful fetch. The click handlers read it
	 * directly, so initView closes the screen when no user is stored.
	 */
	User user;
	View phoneRow;
	View nickRow;
	View signatureRow;
	View yearoldRow;
	View sexRow;
	View mofifypwdRow;
	View logoRow;
	CircleImageView logoView;
	TextView phoneTextView;
	TextView signatureTextView;
	TextView nicknameTextView;
	TextView yearoldTextView;
	TextView sexTextView;
	View loginOutRow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app can cause this activity to be recreated while it captures, so the output
		// path is restored here. Without it, the request 112 result would hand UploadImgActivity a
		// null path.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
		// Android requires window features to be requested before setContentView is called, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_info);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#3292df"));
		
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}
	
	@Override
	public void onBackPressed() {
		// Logout sets the same result code 20 before finishing, so the caller receives one code
		// for both ways of leaving.
		setResult(20);
		finish();
	}
	
	private void initView() {
		// The views and listeners are bound before the user check, so they exist even when the
		// screen then finishes.
		initClickView();
		
		user = getUser_2();
		if (user == null) {
			finish();
		} else {
			// The fetch is asynchronous, so initData first shows the stored values and the
			// response redraws them later.
			getUserInfo(user.auth);
			
			initData(user);
		}
	}
	
	private void initClickView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		nickRow = findViewById(R.id.nickRow);
		signatureRow = findViewById(R.id.signatureRow);
		yearoldRow = findViewById(R.id.yearoldRow);
		sexRow = findViewById(R.id.sexRow);
		mofifypwdRow = findViewById(R.id.mofifypwdRow);
		phoneRow = findViewById(R.id.phoneRow);
		logoRow = findViewById(R.id.logoRow);
		loginOutRow = findViewById(R.id.loginOutRow);
		
		phoneTextView = (TextView) findViewById(R.id.phone);
		nicknameTextView = (TextView) findViewById(R.id.nickname);
		signatureTextView = (TextView) findViewById(R.id.signature);
		yearoldTextView = (TextView) findViewById(R.id.yearold);
		sexTextView = (TextView) findViewById(R.id.sex);
		
		logoView = (CircleImageView) findViewById(R.id.logo);

		nickRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nickname and signature share request code 110 and differ only in the type extra.
				// onActivityResult tells them apart by result code: 100 is nickname and 101 is
				// signature.
				Intent intent = TextSelectActivity.intentBuilder(getBaseContext());
				intent.putExtra("type", 0);
				intent.putExtra("title", "昵称");
				intent.putExtra("content",user.nickname);
				startActivityForResult(intent, 110);
			}
		});
		signatureRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = TextSelectActivity.intentBuilder(getBaseContext());
				intent.putExtra("type", 1);
				intent.putExtra("title", "个性签名");
				intent.putExtra("content",user.signature);
				startActivityForResult(intent, 110);
			}
		});

		yearoldRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A birth year of 0 counts as unset, and the picker then opens at 1990. The stored
				// month is passed through as is, and -1 is passed for the day.
				if (getUser_2() != null) {
					int year = getUser_2().birthyear;
					if (year == 0) {
						year = 1990;
					}
					MonPickerDialog dialog = new MonPickerDialog(MyInfoActivity.this,
							MyInfoActivity.this, year, getUser_2().birthmonth, -1);
					dialog.show();
				}
			}
		});
		
		sexRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getUser_2() != null) {
					final SexDialog sexDialog = new SexDialog(MyInfoActivity.this);
					sexDialog.setSex(user.sex);
					sexDialog.setOKBtnLisenner(new SexDialog.OnBtnClickLisenner() {
						@Override
						public void OnBtnClick(DialogInterface dialog) {
							// The new sex is shown at once and sent as its number, for example "1"
							// or "2". When the post succeeds, the listener refetches the profile.
							user.sex = sexDialog.getSex();
							initData(user);
							Map<String, String> parms = new HashMap<String, String>();
							parms.put("sex", user.sex+"");
							updateUser(parms);
						}
					});
					sexDialog.show();
				}
			}
		});

		mofifypwdRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),ModifyPwdActivity.class);
				startActivity(intent);
			}
		});
		phoneRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),ModifyPhoneActivity.class);
				// Request 100: a result code of 100 carries an avatar number, and 101 triggers a
				// profile reload.
				startActivityForResult(intent,100);
			}
		});
		logoRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getUser_2() != null) {
					final ModfiyLogoDialog dialog = new ModfiyLogoDialog(MyInfoActivity.this);
					dialog.setAlbumBtnLisenner(new ModfiyLogoDialog.OnBtnClickLisenner() {
						@Override
						public void OnBtnClick(DialogInterface dialog) {
							// The picked image comes back under request 111 as a content URI in
							// the result data.
							Intent i = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, 111);
						}
					});
					dialog.setCameraBtnLisenner(new ModfiyLogoDialog.OnBtnClickLisenner() {
						@Override
						public void OnBtnClick(DialogInterface dialog) {
							// The path is recorded before the camera starts because the camera
							// writes to EXTRA_OUTPUT and returns no path. onActivityResult then
							// reads fileName for request 112.
							File f = getPhotoPath();
							fileName = f.getAbsolutePath();

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(f));
							intent.putExtra(
									android.provider.MediaStore.EXTRA_VIDEO_QUALITY,
									1);
							startActivityForResult(intent, 112);
						}
					});
					dialog.show();
				}
			}
		});
		loginOutRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginOutDialog dialog = new LoginOutDialog(MyInfoActivity.this);
				dialog.setOKBtnLisenner(new LoginOutDialog.OnBtnClickLisenner() {
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						// Logout resets the media and theme preferences to "1", deletes local
						// files and the order, tab, collect and zan tables, then removes the
						// stored user and clears the static UserDB.user. getUser_2 is checked
						// afterwards to confirm the removal before returning 20. Otherwise a
						// failure toast is shown and the screen stays open.
						SharedPreferencesUtils.saveString(
								getApplicationContext(), "media",
								"1");
						SharedPreferencesUtils.saveString(
								getApplicationContext(), "theme",
								"1");
						DataCleanManager.cleanFiles(getApplicationContext());
						MyOrderDB.getDB(getApplicationContext())
								.deleteAllMyOrder();
						MainTabDB.getDB(getApplicationContext()).deleteAll();
						CollectDB.getDB(getApplicationContext())
								.deleteAllCollect();
						ZanDB.getDB(getApplicationContext()).deleteAllZan();
						UserDB.newInstance(getBaseContext()).deleteAll();
						UserDB.user = null;
						if (getUser_2() == null) {
							setResult(20);
							finish();
						} else {
							ToastUtils.showSafeToast(
									getApplicationContext(),
									getResources().getString(
											R.string.toast_userClear_failure));
						}
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Nickname, signature and birth month are only written when present, so the previous or layout
	 * text remains otherwise. A year of 1995 with month 7 shows "1995年7月". Sex 1 and 2 map to
	 * labels, and any other value shows the prompt. The avatar loads through the shared image
	 * loader with default_avatar as both placeholder and error image.
	 */
	private void initData(User user) {
		phoneTextView.setText(user.mobile);
		if (!TextUtils.isEmpty(user.nickname)) {
			nicknameTextView.setText(user.nickname);
		}
		if (!TextUtils.isEmpty(user.signature)) {
			signatureTextView.setText(user.signature);
		}
		if (user.birthyear > 0) {
			yearoldTextView.setText(user.birthyear+"年"+user.birthmonth+"月");
		}
		if (user.sex == 1) {
			sexTextView.setText("男生");
		} else if (user.sex == 2) {
			sexTextView.setText("女生");
		} else {
			sexTextView.setText("点击修改");
		}
		
		//set logo
		if (!TextUtils.isEmpty(user.avatar_img)) {
			MyVolley.getImageLoader(getBaseContext()).get(
                    user.avatar_img,
                    ImageLoader.getImageListener(logoView,
                            R.drawable.default_avatar,
                            R.drawable.default_avatar));
		}
	}
	/**
	 * Absolute path of the current camera output file, set when the camera is launched and saved
	 * across recreation.
	 */
	String fileName;
	/**
	 * Posts the changed fields to member/editdata. getParams runs when Volley builds the body. It
	 * starts from MyVolley's common parameters, adds auth from the current user, and then adds the
	 * fields, so a key in parms would replace an earlier one.
	 */
	public void updateUser(final Map<String, String> parms) {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"member/editdata", listener(parms), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("auth", user.auth);
				map.putAll(parms);
				return map;
			}
		};
		queue.add(request);
	}
	
	/**
	 * On code 0 the returned data is not used. The profile is fetched again so the screen and
	 * UserDB show the server's values. A nonzero code shows the server message. A parse failure
	 * shows a toast only when MyApp.DEVELOP is true.
	 */
	private Response.Listener<String> listener(final Map<String, String> parms) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
					try {
						Result<User> result = new Gson().fromJson(
								response,
								new TypeToken<Result<User>>() {
								}.getType());
						if (result.code == 0) {
							getUserInfo(user.auth);
						} else {
							Toast.makeText(getBaseContext(),
									result.msg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JsonSyntaxException e) {
						if (MyApp.DEVELOP)
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string.toast_result_analysis_error),
								Toast.LENGTH_LONG).show();
					}
			}
		};
	}

	/**
	 * Posts auth to member/userinfo. The token is captured as a parameter, so the request uses the
	 * value given at call time even if user changes before it is sent.
	 */
	public void getUserInfo(final String auth) {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"member/userinfo", listenerUserInfo(), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("auth", auth);
				return map;
			}
		};
		queue.add(request);
	}
	
	private Response.Listener<String> listenerUserInfo() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
					try {
						Result<User> result = new Gson().fromJson(
								response,
								new TypeToken<Result<User>>() {
								}.getType());
						if (result.code == 0) {
							// The record is written to UserDB before it becomes the working user
							// and is drawn, so the stored and shown profiles match.
							User u = result.data;
							// The user in the response does not replace auth and pwd. The values
							// are copied onto it before it is stored, the password from the stored
							// user (a password change since the screen opened stands), so the
							// saved record keeps them.
							u.auth = user.auth;
							u.pwd = getUser_2().pwd;
							UserDB.newInstance(getBaseContext()).add(u);
							user = u;
							initData(u);
						} else {
							Toast.makeText(getBaseContext(),
									result.msg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JsonSyntaxException e) {
						if (MyApp.DEVELOP)
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string.toast_result_analysis_error),
								Toast.LENGTH_LONG).show();
					}
			}
		};
	}
	
	/**
	 * Creates the directory if needed, then names the file inside it. The timestamp in the name
	 * makes each capture a new file rather than overwriting the last.
	 */
	protected File getPhotoPath() {
		File dir = getPhotoDirectory();
		dir.mkdirs();
		return new File(dir, getPhotoFilename());
	}

	protected File getPhotoDirectory() {
		// The wankeji folder goes on external storage when it is mounted and falls back to the app
		// cache directory otherwise.
		boolean isSDExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isSDExist) {
			return new File(Environment.getExternalStorageDirectory()
					+ "/wankeji");
		} else {
			return new File(getCacheDir() + "/wankeji");
		}
	}

	protected String getPhotoFilename() {
		// Locale.US keeps the digits ASCII whatever the device locale, giving names of the form
		// TOUXIANG_yyyyMMdd_HHmmss.jpg.
		String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
				.format(new Date());
		return ("TOUXIANG_" + ts + ".jpg");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 120 is UploadImgActivity. A result of 120 means the upload finished, so the
		// profile is refetched to get the new avatar_img.
		if (requestCode == 120 && resultCode == 120) {
			getUserInfo(user.auth);
		}
		// Both image sources go to the same upload screen under request 120: an album pick passes
		// its URI as fileUri, and a camera shot passes the saved path as filePath.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK
				&& data != null) {
			Uri selectedImage = data.getData();

			Intent intent = new Intent(getBaseContext(),
					UploadImgActivity.class);
			intent.putExtra("fileUri", selectedImage);
			startActivityForResult(intent,120);
		}
		if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(getBaseContext(),
					UploadImgActivity.class);
			intent.putExtra("filePath", fileName);
			startActivityForResult(intent,120);
		}
		if (requestCode == 100 && resultCode == 100) {
			// Only a positive avatar number is applied. It is set locally and redrawn before being
			// posted.
			int avatar = data.getIntExtra("avatar", 0);
			if (avatar > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("avatar", avatar+"");
				user.avatar = avatar; 
				initData(user);
				updateUser(map);
			}
		}
		if (requestCode == 100 && resultCode == 101) {
			getUserInfo(user.auth);
		}
		//昵称
		if (requestCode == 110 && resultCode == 100) {
			String content = data.getStringExtra("content");
			// An empty result is ignored, so nothing is cleared and no request is sent.
			if (!TextUtils.isEmpty(content)) {
				user.nickname = content;
				initData(user);
				Map<String, String> nick = new HashMap<String, String>();
				nick.put("nickname", content);
				updateUser(nick);
			}
		}
		//签名
		if (requestCode == 110 && resultCode == 101) {
			String content = data.getStringExtra("content");
			if (!TextUtils.isEmpty(content)) {
				user.signature = content;
				initData(user);
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("signature", content);
				updateUser(parms);
			}
		}
		// The parent's handling runs after every branch here has been checked.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Age uses only the year difference. With the current year Y, picking Y-5 gives 5, which
		// is under 6, so a toast is shown and nothing is sent. A difference over 100 shows a
		// warning but still posts.
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		int del = nowYear - year;
		if (del < 6) {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.toast_tooYoung),
					Toast.LENGTH_LONG).show();
		} else {
			if (del > 100) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.toast_tooOld),
						Toast.LENGTH_LONG).show();
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("birthyear",year+"");
			// DatePicker months start at 0, so picking index 6 posts birthmonth 7.
			map.put("birthmonth",(monthOfYear+1)+"");
			map.put("birthday",dayOfMonth+"");
			updateUser(map);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Page tracking starts here and ends in onPause, so each visible stretch of the screen is
	    // recorded as one page view.
	    MobclickAgent.onPageStart("MyInfoActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("MyInfoActivity");
	    MobclickAgent.onPause(this);
	}
}
