/*
 * Second step of password recovery: it takes the phone number from the previous screen, runs a
 * 120-second resend countdown on the get-code button, and submits the code together with a new
 * password. A Timer thread increments the shared tick counter once a second and posts to a
 * main-thread Handler that redraws the button. startTimer is called on creation, because the
 * previous screen has just requested a code, and again on each resend. On a successful reset the
 * screen sets result 100 and finishes, which tells the calling screen to close as well.
 */
package wan.ke.ji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.Result;
import wan.ke.ji.bean.User;
import wan.ke.ji.dialog.LoaddingDialog;

public class FindPwd2Activity extends BaseActivity {
	private Timer timer;
	/**
	 * Seconds elapsed in the current countdown, written by the timer thread and read by the
	 * handler; startTimer sets it back to 0 when it replaces a running timer.
	 */
	private int time = 0;
	
	public View backView;
	public EditText codeEditText, pwdEditText;
	View okView;
	TextView getCodeTextView;
	String phone;
	LoaddingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd2);
		// The number entered on the previous screen; both the resend request and the reset request
		// are sent for it.
		phone = getIntent().getStringExtra("phone");
		if(phone == null){
			finish();
		}
		initView();
		startTimer();
	}
	@Override
	protected void onDestroy() {
		// Stops new ticks from being scheduled once the screen is destroyed.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	private void initView() {
		initClickView();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(codeEditText, 0);
			}
		}, 500);

	}

	private void initClickView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		this.codeEditText = (EditText)findViewById(R.id.code);
		this.pwdEditText  = (EditText)findViewById(R.id.pwd);
		okView = findViewById(R.id.register);
		getCodeTextView = (TextView) findViewById(R.id.getCode);
		
		getCodeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button stays clickable until the first tick one second later, when the
				// handler disables it.
				startTimer();
				getCodeReq(phone);
			}
		});

		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is reported. Trimming first
				// means only inner spaces reach the space check, and a 5-character password fails
				// the 6-to-18 length rule.
				String pwd = pwdEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				if(TextUtils.isEmpty(pwd)){
					pwdEditText.setError("请输入密码");
				}else if(TextUtils.isEmpty(code)){
					codeEditText.setError("请填写验证码");
				}else if(pwd.contains(" ")){
					pwdEditText.setError("密码不能有空格");
				}else if(pwd.length() < 6 || pwd.length() > 18){
					pwdEditText.setError("密码 必须是6到18位");
				}else{
					if(!TextUtils.isEmpty(pwd))
						updatePwdReq(phone, pwd, code);
				}
			}
		});

	}
	public void getCodeReq(final String mobile) {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST, "vcode/mobile", listener(),
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			// Volley sends these pairs as the form body of the POST; the fields match those of the
			// previous screen's code request.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("action", "send");
				map.put("operate", "findpwd");
				return map;
			}
		};
		queue.add(request);
	}
	
	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Result<String> result = new Gson().fromJson(response,
							new TypeToken<Result<String>>() {
					}.getType());
					// A nonzero code means the send failed, so the server message is shown;
					// success is silent because the countdown is already running.
					if (result.code != 0) {
						Toast.makeText(getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					
				}

			}
		};
	}
	
	// Updates the resend countdown shown on the get-code button
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After 30 ticks, for example, remain is 90 and the button shows "90s". From tick 120
			// on, the button is re-enabled and stays so while the timer keeps firing.
			int remain = 120 - time;
			if (remain > 0) {
				getCodeTextView.setText(remain+"s");
				getCodeTextView.setBackgroundColor(0xffAAAAAA);
				getCodeTextView.setClickable(false);
			} else {
				getCodeTextView.setText("获取验证码");
				getCodeTextView.setBackgroundColor(0xff3292DF);
				getCodeTextView.setClickable(true);
			}
		}
	};
	
	private synchronized void startTimer() {
		if (timer != null) {
			time = 0;
			timer.cancel();
		}
		// newTimer lets each task tell whether it still belongs to the current timer.
		final Timer newTimer = timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// cancel() does not stop a task that is already running. Under the same lock, a
				// task from a replaced timer sees the identity mismatch and exits without touching
				// time, which the reset to 0 depends on.
				synchronized (FindPwd2Activity.this) {
					if (timer != newTimer) return;
					time++;
				}
				// The message is sent outside the lock; handleMessage then runs on the main
				// thread, where views may be changed.
				handler.sendEmptyMessage(0); 
			}
		}, 1000, 1000);
	}
	
	public void updatePwdReq(final String mobile, final String pwd, final String code){
		// The success listener below dismisses this dialog when a reply arrives.
		dialog = new LoaddingDialog(this);
		dialog.setMessage("正在设置密码，请稍候");
		dialog.show();
		
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST, "user/findpwd", listenerpwd(mobile, pwd),
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("code", code);
				map.put("password", pwd);
				return map;
			}
		};
		queue.add(request);
	}
	private Response.Listener<String> listenerpwd( final String mobile, final String pwd) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(dialog !=null )
					dialog.dismiss();
				try {
					Result<User> result = new Gson().fromJson(response,
							new TypeToken<Result<User>>() {
					}.getType());
					// Code 0 means the password was reset; result 100 lets the calling screen
					// close itself too.
					if (result.code == 0) {
						setResult(100);
						finish();
					} else {
						Toast.makeText(getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					// When the body cannot be parsed, the reset may still have happened, so the
					// user is told that the outcome is unknown.
					Toast.makeText(getBaseContext(), "无法确认密码是否设置成功，请稍后重试", Toast.LENGTH_LONG).show();
				}

			}
		};
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Page start and end calls are paired across onResume and onPause so the analytics agent
	    // can time this screen.
	    MobclickAgent.onPageStart("FindPwd2Activity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("FindPwd2Activity");
	    MobclickAgent.onPause(this);
	}
}
