/*
 * Lets a signed-in user change their password: the three fields are checked locally, a POST goes
 * to the server, and on success the new password is written into the local user record before the
 * screen closes. A click on the button runs modify, which calls updatePwdReq only when every check
 * passes. updatePwdReq shows the loading dialog kept in the shared dialog field, and the listener
 * from listenerpwd dismisses it when a response arrives. Page start and end are reported to the
 * analytics agent in onResume and onPause.
 */
package wan.ke.ji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.dialog.LoaddingDialog;
import wan.ke.ji.view.MaterialEditText;

public class ModifyPwdActivity extends BaseActivity {

	public View backView;
	public View  buttonView;
	public MaterialEditText oldpwdEditText;
	public MaterialEditText newpwdEditText;
	public MaterialEditText newpwd2EditText;
	String moblie;
	/**
	 * Created anew for each request; the response listener dismisses it.
	 */
	LoaddingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_pwd);
		initView();
	}

	private void initView() {
		buttonView=findViewById(R.id.button);
		oldpwdEditText = (MaterialEditText) findViewById(R.id.oldpwd);
		newpwdEditText = (MaterialEditText) findViewById(R.id.newpwd);
		newpwd2EditText = (MaterialEditText) findViewById(R.id.newpwd2);
		backView = findViewById(R.id.back);
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initClickView();
	}

	private void initClickView() {
		buttonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modify();
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, so only one field shows an error at a
	 * time. Inputs are trimmed first, so the space check only catches inner spaces: "  ab cd  "
	 * becomes "ab cd" and fails. The length limit also counts trimmed text, so 5 characters fail,
	 * 6 and 18 pass, and 19 fail.
	 */
	void modify() {

		String newpwd2 = newpwd2EditText.getText().toString().trim();
		String newpwd = newpwdEditText.getText().toString().trim();
		String oldpwd = oldpwdEditText.getText().toString().trim();

		if (TextUtils.isEmpty(oldpwd)) {
			oldpwdEditText.setError("请输入密码");
		} else if (TextUtils.isEmpty(newpwd)) {
			newpwdEditText.setError("请填写新密吗");
		} else if (TextUtils.isEmpty(newpwd2)) {
			newpwd2EditText.setError("请确认新密吗");
		} else if(newpwd.contains(" ")){
			newpwdEditText.setError("新密码不能有空格");
		}
		else if (newpwd.length() < 6 || newpwd.length() > 18) {
			newpwdEditText.setError("密码 必须是6到18位");
			} else if (!newpwd.equals(newpwd2)) {
				newpwd2EditText.setError("密码确认错误");
			} else {

				updatePwdReq(oldpwd,newpwd);

		}

	}

	public void updatePwdReq(final String oldpwd, final String newpwd) {

		dialog = new LoaddingDialog(this);
		dialog.setMessage("正在修改密码，请稍后...");
		dialog.show();

		RequestQueue mQueue = MyVolley
				.getRequestQueue(getBaseContext());

		MyStringRequest msr = new MyStringRequest(Request.Method.POST,
				"member/password", listenerpwd(newpwd), new MyErrorListener(
						ModifyPwdActivity.this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Starts from the shared base parameters from MyVolley and adds the current user's
				// auth token plus the old and new passwords.
				Map<String, String> map = MyVolley.getParams();
				map.put("auth", getUser_2().auth);
				map.put("oldpwd", oldpwd);
				map.put("password", newpwd);
				return map;
			}
		};
				// 5000 ms timeout with zero retries, so each tap sends the request once.
				msr.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

				mQueue.add(msr);

	}

	/**
	 * The new password is captured here because the server reply is read only for its code and
	 * message.
	 */
	private Response.Listener<String> listenerpwd(final String pwd) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if (dialog != null)
					dialog.dismiss();
				try {
					Result<User> object = new Gson().fromJson(result,
							new TypeToken<Result<User>>() {
							}.getType());

					// Code 0 means success: the current user's stored password is replaced with
					// the new one, the user is saved through UserDB, and the activity finishes.
					// Any other code shows the server's message.
					if (object.code == 0) {
						User user = getUser_2();
						user.pwd = pwd;
						UserDB.newInstance(
								getBaseContext()).add(user);
						Toast.makeText(getBaseContext(),
										getResources().getString(R.string.toast_password_modify), Toast.LENGTH_LONG)
								.show();
						finish();
					} else {
						Toast.makeText(getBaseContext(),
								object.msg, Toast.LENGTH_LONG).show();

					}

				} catch (JsonSyntaxException e) {

					if (MyApp.DEVELOP) {
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string.toast_result_analysis_error), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string.toast_result_analysis_error), Toast.LENGTH_LONG)
								.show();
					}

				}
			}
		};
	}
	@Override
	 public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart("ModifyPwdActivity");
	  MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("ModifyPwdActivity");
	  MobclickAgent.onPause(this);
	 }
}
