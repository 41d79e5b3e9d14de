/*
 * Logs in with a phone number and password. login() checks both fields, shows a progress dialog
 * and posts user/login through the shared Volley queue, sending the password DES-encoded. The
 * listener from listener() closes the dialog and parses the reply as Result<User>. Code 0 stores
 * the user, with the plain password, in UserDB and closes the screen; any other code toasts the
 * server message. Registration is started for result 100, so a login done there also closes this
 * screen.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Map;

import wan.ke.ji.activity.FindPwdActivity;
import wan.ke.ji.activity.RegisterActivity;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.dialog.LoaddingDialog;
import wan.ke.ji.util.MyUtils;

/**
 * Log in with phone number and password (user/login); the returned user, with its auth, is kept
 * in UserDB. Registration and password recovery start here.
 */
@EActivity(R.layout.activity_login)
@NoTitle
public class LoginActivity extends LemoActivity {

	@ViewById(R.id.phone)
	public EditText phoneEditText;

	@ViewById(R.id.pwd)
	public EditText pwdEditText;

	/**
	 * Set in login() before the request is queued, so the response listener finds it non-null.
	 */
	LoaddingDialog dialog;

	public static Intent intentBuilder(Context context) {
		return LoginActivity_.intent(context).get();
	}

	@Click
	public void back() {
		super.onBackPressed();
	}

	@Click
	void register() {
		startActivityForResult(new Intent(getBaseContext(), RegisterActivity.class), 100);
	}

	/** Back from registering with a user stored (registering logs in): nothing is left to log in. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && UserDB.user != null) {
			finish();
		}
	}

	@Click
	void findPwd() {
		startActivity(new Intent(getBaseContext(), FindPwdActivity.class));
	}

	@Click
	void login() {
		final String mobile = phoneEditText.getText().toString().trim();
		final String pwd = pwdEditText.getText().toString().trim();
		// Both inputs are trimmed first, so whitespace-only input counts as empty. Only the first
		// empty field gets an error, and nothing is sent until both are filled.
		if (TextUtils.isEmpty(mobile)) {
			phoneEditText.setError("请输入手机号");
		} else if (TextUtils.isEmpty(pwd)) {
			pwdEditText.setError("请输入密码");
		} else {
			dialog = new LoaddingDialog(this);
			dialog.setMessage("正在登录，请稍候");
			dialog.show();
			MyStringRequest request = new MyStringRequest(Method.POST, "user/login",
					listener(pwd), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Builds the map each time Volley asks for it: the common token param, the raw
					// phone number and the encoded password.
					Map<String, String> map = MyVolley.getParams();
					map.put("username", mobile);
					map.put("password", MyUtils.DESencode(pwd));
					return map;
				}
			};
			MyVolley.getRequestQueue(getBaseContext()).add(request);
		}
	}

	/**
	 * Takes the plain password so it can be stored with the user; the request itself sends only
	 * the encoded form.
	 */
	private Response.Listener<String> listener(final String pwd) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					Result<User> result = new Gson().fromJson(response,
							new TypeToken<Result<User>>() {
							}.getType());
					if (result.code == 0) {
						// The password is kept too: changing the phone number sends it as oldpwd.
						result.data.pwd = pwd;
						UserDB.newInstance(getBaseContext()).add(result.data);
						finish();
					} else {
						Toast.makeText(getBaseContext(), result.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JsonSyntaxException e) {
					// A reply that is not valid JSON for Result<User> shows a parse-error toast in
					// develop mode and a login-failed message otherwise.
					if (MyApp.DEVELOP)
						Toast.makeText(getBaseContext(), R.string.toast_result_analysis_error,
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getBaseContext(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
