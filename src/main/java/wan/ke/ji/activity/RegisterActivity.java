/*
 * First step of phone registration. It checks an 11-digit number with "user/mobile" and enables
 * the next button only when the server accepts the number and the agreement checkbox is on. It
 * then opens Register2Activity with the number and sends the first verification code request.
 * changeView combines both conditions and stores the phone verdict in phoneValid, so a checkbox
 * tap recomputes the button without a new request. Result 100 from Register2Activity finishes this
 * screen too.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.Count;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;

public class RegisterActivity extends BaseActivity {
	private TextView nextView;
	private EditText phoneEdit;
	public View backView;
	private RelativeLayout title;

	private RelativeLayout bg_r;
	private TextView t1;
	/**
	 * Agreement checkbox state, on at start; toggled by argment_img and combined with phoneValid
	 * in changeView.
	 */
	boolean isArgment =true;
	/**
	 * Last server verdict on the typed number; false until a check succeeds, and reset whenever
	 * the text is not exactly 11 characters.
	 */
	private boolean phoneValid;
	private SystemBarTintManager barTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		super.onCreate(savedInstanceState);
		barTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		barTintManager.setStatusBarTintEnabled(true);
		setContentView(R.layout.activity_register);
		// initView runs before yejian or rijian because those recolor phoneEdit and backView,
		// which are looked up through initClickView.
		initView();
		if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)){
			yejian();

		}else {
			rijian();


		}
		baseView = findViewById(R.id.bg_r);
	}
	public void onEventMainThread(UpDataUI event){
		boolean msg = event.getMsg();
		if (msg){
			yejian();

		}else {
			rijian();

		}
	}

	private void initView() {
		bg_r = (RelativeLayout) findViewById(R.id.bg_r);
		title = (RelativeLayout) findViewById(R.id.title);
		t1 = (TextView) findViewById(R.id.t1);

		TextView has_num = (TextView) findViewById(R.id.has_num);
		has_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,UseragreementActivity.class));
			}
		});
		final ImageView argment_img = (ImageView) findViewById(R.id.argment_img);
		argment_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// After the flip, changeView(phoneValid) updates the button at once, e.g.
				// unticking disables it even for an accepted number.
				if (isArgment){
					isArgment = false;
					argment_img.setBackgroundResource(R.drawable.regist_checkbox_off);
				}else {
					isArgment = true;
					argment_img.setBackgroundResource(R.drawable.regist_checkbox_on);
				}
				changeView(phoneValid);
			}
		});
		initClickView();
	}
	@Override
	@SuppressLint("ResourceAsColor")
	public void rijian() {
		super.rijian();
		barTintManager.setTintColor(Color.parseColor("#039be5"));
		title.setBackgroundResource(R.color.day_them_color);
		bg_r.setBackgroundResource(R.color.white);
		t1.setTextColor(getResources().getColor(R.color.white));
		phoneEdit.setTextColor(getResources().getColor(R.color.select));
		phoneEdit.setHintTextColor(getResources().getColor(R.color.day_from));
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
		phoneEdit.setTextColor(getResources().getColor(R.color.night_content));
		phoneEdit.setHintTextColor(getResources().getColor(R.color.night_from));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		phoneEdit = (EditText) findViewById(R.id.phone);
		nextView = (TextView) findViewById(R.id.next);
		phoneEdit.setFocusable(true);
		// Starts disabled so the button can't be used before a number has been checked.
		changeView(false);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String mobile = s.toString();
			// Only exactly 11 characters trigger a server check; any other length, such as 12
			// after a paste, disables the button at once. At 11 the button keeps its previous
			// state until the reply arrives.
			if (mobile.length() == 11) 
				checkPhone(mobile);
			else {
				changeView(false);
			}
						
			}
		});
		
		nextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile = phoneEdit.getText().toString();
				//点击注册后进入一个新的Activity
				if (!TextUtils.isEmpty(mobile)) {
					// The empty check is a fallback, since the button is clickable only after
					// changeView(true). The code request goes out right after Register2Activity is
					// opened, and that screen starts its countdown in onCreate.
					Intent intent = new Intent(getBaseContext(), Register2Activity.class);
					intent.putExtra("phone", mobile);
					startActivityForResult(intent, 100);
					getCodeReq(mobile);
				}
			}
		});
		
	}
	//注册按钮会有相应的改变
	public void changeView (boolean able) {
		phoneValid = able;
		// Example: an accepted number (able true) with the checkbox off gives the grey "#e8e8e8"
		// background and no clicks; both true gives "#039be5" with white text.
		if (able && isArgment) {
			nextView.setBackgroundColor(Color.parseColor("#039be5"));
			nextView.setTextColor(Color.parseColor("#ffffff"));
		}else {
			nextView.setBackgroundColor(Color.parseColor("#e8e8e8"));
			nextView.setTextColor(Color.parseColor("#039be5"));
		}
		nextView.setClickable(able && isArgment);

	}


	/**
	 * 获取状态码
	 * @param mobile
	 */
	public void checkPhone(final String mobile){
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"user/mobile", listenerCheck(mobile) ,
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends the number with operate "register"; listenerCheck handles the answer.
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("operate", "register");
				return map;
			}
		};
		queue.add(request);
	}
	/**
	 * 检查状态码结果处理
	 */
	private Response.Listener<String> listenerCheck(final String mobile) {

		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				// Drops a reply for a number that no longer matches the field, e.g. one for an
				// earlier 11-digit entry arriving after a digit was edited, so a stale verdict
				// can't enable the button.
				if (!mobile.equals(phoneEdit.getText().toString())) {
					return;
				}
				try {
					Result<Status> result = new Gson().fromJson(response, new TypeToken<Result<Status>>(){}.getType());
					// Only code 0 with a data object changes the button: status 1 enables it, any
					// other status disables it and shows data.error; other codes or missing data
					// leave it unchanged.
					if (result.code == 0) {
						if (result.data != null) {
							if (result.data.status == 1) {
								changeView(true);
							} else {
								changeView(false);
								MyUtils.showShort(getBaseContext(), result.data.error);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					if(MyApp.DEVELOP){
						MyUtils.showShort(getBaseContext(), "结果解析错误");
					}
				}
					
			}	
		};
	}
	//检查电话结果
	public static class  Status{
		/**
		 * Gson fills status and error from the data object of the "user/mobile" reply; only status
		 * 1 counts as an accepted number.
		 */
		int status;
		String error;
	}

	public void getCodeReq(final String mobile){
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"vcode/mobile", listener() ,
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Same parameters Register2Activity sends when a code is requested again.
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("action", "send");
				map.put("operate", "register");
				return map;
			}
		};
		queue.add(request);
	}
	private Response.Listener<String> listener() {
		return new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					Result<String> result = new Gson().fromJson(response, new TypeToken<Result<String>>(){}.getType());
					// A non-zero code shows the server message; code 0 stays silent.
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

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Register2Activity sets result 100 only after a successful registration, so only then
		// does this screen close; backing out of the second screen returns here.
		if(requestCode == 100 && resultCode == 100){
			finish();
		}
	}

	@Override
	public void onResume() {
		isCountTime = true;
		// Created once per instance and labelled "phone"; onPause writes the typed number into its
		// actval.
		if (page_count == null){
			page_count = new Count("register", "register", "phone", "0");
		}
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		// Records whatever is in the field at pause time, even an incomplete number.
		page_count.actval = phoneEdit.getText().toString();
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

}
