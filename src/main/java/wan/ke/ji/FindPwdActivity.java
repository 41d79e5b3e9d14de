/*
 * First step of password recovery: the user types a phone number, and each time the field holds
 * exactly 11 characters the server is asked whether the number can be used. The Next button is
 * enabled only on a positive answer. Next opens FindPwd2Activity with the number and request code
 * 100, and sends the verification code at the same moment, so the second screen starts its
 * countdown at once. When the second screen returns result 100 after a successful reset, this
 * screen finishes too.
 */
package wan.ke.ji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.Result;

public class FindPwdActivity extends BaseActivity {

	public View backView;
	private EditText phoneEdit;
	private View nextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initView();
	}
	private void initView() {
		initClickView();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(phoneEdit, 0);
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
		
		phoneEdit = (EditText)findViewById(R.id.phone);
		nextView = findViewById(R.id.next);
		
		phoneEdit.setFocusable(true);
		
		// Next starts disabled, and only a successful check enables it.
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
				// Any other length disables Next, so editing a checked number forces a new check;
				// each edit that leaves 11 characters sends another request.
				if(mobile.length() == 11){
					checkPhone(mobile);
				}else{
					changeView(false);
				}
			}
		});
		
		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = phoneEdit.getText().toString();
				Intent intent = new Intent(getBaseContext(), FindPwd2Activity.class);
				intent.putExtra("phone", mobile);
				// Request code 100 pairs with the check in onActivityResult.
				startActivityForResult(intent, 100);
				// The first code is requested here rather than by the second screen, which only
				// sends again when the user asks for a resend.
				getCodeReq(mobile);
			}
		});
		
	}
	public void changeView(boolean able){
		if(able){
			nextView.setBackgroundResource(R.drawable.login_button);
		}else{
			nextView.setBackgroundResource(R.drawable.login_button_enable);
		}
		// setClickable is what actually blocks or allows taps; the drawable only changes the look.
		nextView.setClickable(able);
	}
	
	public void checkPhone(final String mobile) {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST, "user/mobile", listenerCheck(mobile),
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("username", mobile);
				map.put("operate", "findpwd");
				return map;
			}
		};
		queue.add(request);
	}
	private Response.Listener<String> listenerCheck(final String mobile) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Result<Status> result = new Gson().fromJson(response,
							new TypeToken<Result<Status>>() {
					}.getType());
					// Comparing mobile with the field's current text drops stale replies: if the
					// number was edited after this request was sent, the reply is ignored. A
					// nonzero code or missing data also leaves the button unchanged.
					if (result.code == 0 && result.data != null && mobile.equals(phoneEdit.getText().toString())) {
						// Status 1 means the number is accepted; any other value disables Next and
						// shows the server's error text.
						if(result.data.status == 1){
							changeView(true);
						}else{
							changeView(false);
							Toast.makeText(getBaseContext(), result.data.error, Toast.LENGTH_LONG).show();
						}
					} 
				} catch (JsonSyntaxException e) {
					// Parse errors are shown only when MyApp.DEVELOP is set; otherwise they pass
					// silently.
					if(MyApp.DEVELOP)
						Toast.makeText(getBaseContext(), "结果解析错误", Toast.LENGTH_LONG).show();
				}

			}
		};
	}
	
	/**
	 * Shape of the data object in the check reply; Gson fills the fields by name.
	 */
	public static class Status{
		int status;
		String error;
	}
	public void getCodeReq(final String mobile) {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Request.Method.POST, "vcode/mobile", listener(),
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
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
					// success needs no message because the next screen is already open.
					if (result.code != 0) {
						Toast.makeText(getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					if(MyApp.DEVELOP)
						Toast.makeText(getBaseContext(), "结果解析错误", Toast.LENGTH_LONG).show();
				}

			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 100: the request code from the Next click and the result the second
		// screen sets after a successful reset.
		if(requestCode == 100 && resultCode == 100){
			finish();
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with onPageEnd in onPause so the analytics agent records how long this screen is
	    // shown.
	    MobclickAgent.onPageStart("FindPwdActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("FindPwdActivity");
	    MobclickAgent.onPause(this);
	}
}
