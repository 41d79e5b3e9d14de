/*
 * Second step of phone registration. It takes the number from the "phone" extra, runs a countdown
 * before another verification code may be requested, checks the typed code and password, and posts
 * them to "user/register". A java.util.Timer increments the shared time field once per second off
 * the main thread, and MyHandler turns each tick into a label update on the main thread. When
 * registration succeeds, the user is stored in UserDB, the main screen opens, and result 100 goes
 * back to the caller before this activity finishes.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wan.ke.ji.MainActivity_;
import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.Count;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.dialog.LoaddingDialog;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;

public class Register2Activity extends BaseActivity {
	public View backView;
	public EditText codeEditText;
	public EditText pwdEditText;
	TextView registerView;
	public View seeView;
	LoaddingDialog dialog;

	/**
	 * Only the timer most recently created by startTimer counts ticks; onDestroy cancels it.
	 */
	private Timer timer;
	private int time = 0;
	private LinearLayout title;
	TextView t1;
	TextView getCodeTextView;
	String phone;
	SystemBarTintManager barTintManager;
	private RelativeLayout bg_r;
	/**
	 * One handler serves both the timer ticks and the delayed keyboard runnable, so onDestroy
	 * clears both with a single call.
	 */
	private final MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window can draw under the system bars, where
		// SystemBarTintManager paints its tint.
		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		super.onCreate(savedInstanceState);
		barTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		barTintManager.setStatusBarTintEnabled(true);
		barTintManager.setTintColor(Color.parseColor("#039be5"));
		setContentView(R.layout.activity_register2);

		phone = getIntent().getStringExtra("phone");

		if(phone == null) finish();
		initView();
		// The countdown starts at once because the caller has already sent the first code request
		// before opening this screen, as RegisterActivity's next button does.
		startTimer();
		// Runs after initView because yejian and rijian recolor views that initView looks up.
		if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)){
			yejian();

		}else {
			rijian();


		}
		baseView = findViewById(R.id.bg_r);
	}
	/**
	 * getMsg true applies the yejian colors and false the rijian colors, so an open screen follows
	 * a change made elsewhere.
	 */
	public void onEventMainThread(UpDataUI event){
		boolean msg = event.getMsg();
		if (msg){
			yejian();
		}else {
			rijian();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from being scheduled; the queue is then emptied of
		// pending tick messages and of the keyboard runnable if it has not run yet.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	private void initView() {
		bg_r = (RelativeLayout) findViewById(R.id.bg_r);
		title = (LinearLayout) findViewById(R.id.title);
		t1 = (TextView) findViewById(R.id.t1);
		initClickView();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(codeEditText, 0);
			}
		}, 500);
	}
	@Override
	@SuppressLint("ResourceAsColor")
	public void rijian() {
		super.rijian();
		barTintManager.setTintColor(Color.parseColor("#039be5"));
		title.setBackgroundResource(R.color.day_them_color);
		bg_r.setBackgroundResource(R.color.white);
		t1.setTextColor(getResources().getColor(R.color.white));
		codeEditText.setTextColor(getResources().getColor(R.color.select));
		codeEditText.setHintTextColor(getResources().getColor(R.color.day_from));
		pwdEditText.setTextColor(getResources().getColor(R.color.select));
		pwdEditText.setHintTextColor(getResources().getColor(R.color.day_from));

		// The ripple background is applied only from Lollipop on; older versions keep the layout's
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
		}
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void yejian() {
		super.yejian();
		barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
		title.setBackgroundResource(R.color.night_them_color);
		bg_r.setBackgroundResource(R.color.night_bg);
		t1.setTextColor(getResources().getColor(R.color.night_content));
		codeEditText.setTextColor(getResources().getColor(R.color.night_content));
		codeEditText.setHintTextColor(getResources().getColor(R.color.night_from));
		pwdEditText.setTextColor(getResources().getColor(R.color.night_content));
		pwdEditText.setHintTextColor(getResources().getColor(R.color.night_from));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
		}
	}
	private void initClickView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUtils.closeKeybord(v, getApplicationContext());
				onBackPressed();

			}
		});
		codeEditText = (EditText) findViewById(R.id.code);
		pwdEditText = (EditText) findViewById(R.id.pwd);
		registerView = (TextView) findViewById(R.id.register);
		getCodeTextView = (TextView) findViewById(R.id.getCode);
		seeView = findViewById(R.id.pwd_switch);

		// Restarts the countdown and asks for a new code; the handler keeps this view unclickable
		// while any of the 120 seconds remain.
		getCodeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startTimer();
				getCodeReq(phone);
			}
		});
		registerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order and only the first failure is shown. Because pwd is
				// trimmed, only inner spaces fail, so "ab cdef" is rejected while " abcdef "
				// passes as "abcdef". The length must be 6 to 18 inclusive, so "abcde" fails.
				String pwd = pwdEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					MyUtils.showShort(getBaseContext(), "请输入密码");
				}else if (TextUtils.isEmpty(code)) {
					MyUtils.showShort(getBaseContext(), "请输入验证码");
				}else if(pwd.contains(" ")){
					MyUtils.showShort(getBaseContext(), "密码不能有空格");

				}else if(pwd.length() < 6|| pwd.length() > 18) {
					MyUtils.showShort(getBaseContext(), "密码必须是6到18位");

				}
				else if(!TextUtils.isEmpty(pwd)){
					registerReq(phone, pwd, code);
				}
			}
		});
		
		seeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The switch's selected state records whether the password is shown as plain text;
				// each tap flips both the state and the input type.
				if (v.isSelected()) {
					v.setSelected(false);
					pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

				}else {
					v.setSelected(true);
					pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);

				}
				
			}
		});

	}

	/**
	 * 获取注册验证码
	 * @param mobile
	 */
	public void getCodeReq(final String mobile){
		// Same request RegisterActivity sends: username is the phone number, with action "send"
		// and operate "register".
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"vcode/mobile", listener() ,
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("action", "send");
				map.put("operate", "register");
				return map;
			}
		};
		queue.add(request);
	}
	/**
	 * Code 0 is silent, any other code shows the server's msg, and unparsable JSON is reported
	 * only when MyApp.DEVELOP is set.
	 */
	private Response.Listener<String> listener() {
		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					Result<String> result = new Gson().fromJson(response, new TypeToken<Result<String>>(){}.getType());
					if (result.code != 0) {
						MyUtils.showShort(getBaseContext(), result.msg);
					}
				} catch (JsonSyntaxException e) {
					if(MyApp.DEVELOP){
						MyUtils.showShort(getBaseContext(), "结果解析错误");
					}
				}
					
			}	
		};
	}
	//响应倒计时
	private synchronized void startTimer(){
		// Zeroing time on a restart shows the full 120 seconds again; on the first call time is
		// already 0.
		if (this.timer != null) {
			this.time = 0;
			this.timer.cancel();
		}
		// newTimer lets each task know which timer it belongs to, so a task of a replaced timer
		// sees timer != newTimer under the lock and leaves time alone. The first tick comes after
		// 1000 ms, then one every 1000 ms.
		final Timer newTimer = this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (Register2Activity.this) {
					if (timer != newTimer) return;
					time ++;
				}
				handler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/**
	 * Holds the activity through a WeakReference so queued messages don't keep a finished activity
	 * in memory; once it is collected, messages are ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<Register2Activity> mActivity;

		public MyHandler(Register2Activity activity) {
			mActivity = new WeakReference<Register2Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Register2Activity activity = mActivity.get();
			if (activity != null) {
			   // Example: after 5 ticks remain is 115, shown as "115s" in grey with clicks off.
			   // From the 120th tick remain is 0 or less, so the idle label returns in the accent
			   // color and is clickable. The timer keeps running, so later ticks reapply the idle
			   // state.
			   int remain = 120 - activity.time;
				if (remain > 0) {
					activity.getCodeTextView.setText(remain + "s");
					activity.getCodeTextView.setBackgroundColor(0xffe8e8e8);
					activity.getCodeTextView.setTextColor(0xff999999);
					activity.getCodeTextView.setClickable(false);
				}else {
					activity.getCodeTextView.setText("获取验证码");
					activity.getCodeTextView.setBackgroundColor(0xffe8e8e8);
					activity.getCodeTextView.setTextColor(0xff039be5);
					activity.getCodeTextView.setClickable(true);
				}
			}
		}
	}


	public void registerReq(final String mobile, final String pwd, final String code){
		// The loading dialog is shown before queuing and dismissed first thing in the success
		// listener, whether or not parsing works.
		dialog = new LoaddingDialog(this);
		dialog.setMessage("正在注册，请稍候");
		dialog.show();
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"user/register", listenerregister(mobile, pwd) ,
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("code", code);
				// If MyUtils.DESencode throws, the trace is printed and the map is returned
				// without a "password" entry.
				try {
					map.put("password", MyUtils.DESencode(pwd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
		};
		queue.add(request);
	}
	private Response.Listener<String> listenerregister(final String mobile, final String pwd) {
		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				if (dialog != null) dialog.dismiss();
				try {
					Result<User> result = new Gson().fromJson(response, new TypeToken<Result<User>>(){}.getType());
					if (result.code == 0) {
						User user = result.data;
						// The stored user gets the phone number and the password as typed, not the
						// encoded form sent to the server.
						user.mobile = mobile;
						user.pwd = pwd;
						UserDB.newInstance(getBaseContext()).add(user);
						Count count = new Count("register", "register", "user", phone);
						count.time = 0;
						CountTool.saveCount(count, getApplicationContext());

						Intent intent = new Intent(getApplicationContext(), MainActivity_.class);
						startActivityAnimation(intent);
						// Result 100 makes RegisterActivity, which started this screen with
						// request code 100, finish as well, so back navigation skips the
						// registration flow.
						setResult(100);
						finish();
						MyUtils.showShort(getBaseContext(), "注册成功");
					}else {
						MyUtils.showShort(getBaseContext(), result.msg);
					}
					
				} catch (JsonSyntaxException e) {
					MyUtils.showShort(getBaseContext(), "结果解析错误");
				}
					
			}	
		};
	}


	@Override
	public void onResume() {
		// page_count is created only when null, so one Count labelled "vcode" is reused across
		// pause and resume; onPause stores the phone number in it.
		isCountTime = true;
		if (page_count == null){
			page_count = new Count("register", "register", "vcode", "0");
		}
		super.onResume();
		MobclickAgent.onPageStart("Register2Activity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		page_count.actval = phone;
		super.onPause();
		MobclickAgent.onPageEnd("Register2Activity");
		MobclickAgent.onPause(this);
	}

}
