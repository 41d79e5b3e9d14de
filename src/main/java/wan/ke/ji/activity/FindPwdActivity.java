/*
 * First step of password recovery: each time the phone field becomes exactly 11 characters the
 * number is checked against "user/mobile", and the next button is styled as enabled only when that
 * check returns status 1. Tapping next opens FindPwd2Activity with request code 100 and the number
 * in the "phone" extra, and in the same tap asks "vcode/mobile" to send the first verification
 * code. When the second screen returns result 100 this screen finishes as well. Colours follow the
 * "yejian" preference at start and UpDataUI events afterwards.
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
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FindPwdActivity extends BaseActivity {
    public View backView;
    private SystemBarTintManager barTintManager;
    private RelativeLayout bg_r;
    private TextView nextView;
    private EditText phoneEdit;
    private TextView t1;
    private LinearLayout title;

    /**
     * Payload of the "user/mobile" answer, filled by Gson through the field names status and
     * error; status 1 enables next, any other value disables it and toasts error.
     */
    public static class Status {
        String error;
        int status;
    }

    /**
     * Re-themes when an UpDataUI arrives: yejian() when getMsg() is true, otherwise rijian().
     */
    public void onEventMainThread(UpDataUI upDataUI) {
        boolean yejian = upDataUI.getMsg();
        if (yejian) {
            yejian();
        } else {
            rijian();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        setContentView(R.layout.activity_find_pwd);
        initView();
        boolean yejian = SharedPreferencesUtils.getBoolean(
                getApplicationContext(), "yejian", false);
        if (yejian) {
            yejian();
        } else {
            rijian();
        }
        baseView = findViewById(R.id.bg_r);
    }

    /**
     * bg_r, title, t1 and, inside initClickView, phoneEdit are all looked up here, before onCreate
     * calls rijian() or yejian(), which recolour these views.
     */
    private void initView() {
        this.bg_r = (RelativeLayout) findViewById(R.id.bg_r);
        this.title = (LinearLayout) findViewById(R.id.title);
        this.t1 = (TextView) findViewById(R.id.t1);
        initClickView();
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void rijian() {
        super.rijian();
        barTintManager.setTintColor(Color.parseColor("#039be5"));
        this.title.setBackgroundResource(R.color.day_them_color);
        this.bg_r.setBackgroundResource(R.color.white);
        this.t1.setTextColor(getResources().getColor(R.color.white));
        this.phoneEdit.setTextColor(getResources().getColor(R.color.select));
        this.phoneEdit.setHintTextColor(getResources().getColor(R.color.day_from));
        if (Build.VERSION.SDK_INT >= 21) {
            this.backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void yejian() {
        super.yejian();
        barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
        this.title.setBackgroundResource(R.color.night_them_color);
        this.bg_r.setBackgroundResource(R.color.night_bg);
        this.t1.setTextColor(getResources().getColor(R.color.night_content));
        this.phoneEdit.setTextColor(getResources().getColor(R.color.night_content));
        this.phoneEdit.setHintTextColor(getResources().getColor(R.color.night_from));
        if (Build.VERSION.SDK_INT >= 21) {
            this.backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }

    private void initClickView() {
        this.backView = findViewById(R.id.back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyUtils.closeKeybord(view, FindPwdActivity.this.getApplicationContext());
                FindPwdActivity.this.onBackPressed();
            }
        });
        this.phoneEdit = (EditText) findViewById(R.id.phone);
        this.nextView = (TextView) findViewById(R.id.next);
        this.phoneEdit.setFocusable(true);
        // Gives the next button its grey style before any number has been checked.
        changeView(false);
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit is re-evaluated: typing the 11th digit sends a check, while deleting one
            // or adding a 12th restores the grey style at once and makes any pending answer for
            // the 11-digit number stale.
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                if (phone.length() == 11) {
                    FindPwdActivity.this.checkPhone(phone);
                } else {
                    FindPwdActivity.this.changeView(false);
                }
            }
        });
        this.nextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only emptiness is checked here; the second screen opens and the first code is
                // requested in the same tap, so FindPwd2Activity's countdown starts alongside this
                // request.
                final String mobile = FindPwdActivity.this.phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    Intent intent = new Intent(FindPwdActivity.this.getBaseContext(), FindPwd2Activity.class);
                    intent.putExtra("phone", mobile);
                    FindPwdActivity.this.startActivityForResult(intent, 100);
                    FindPwdActivity.this.getCodeReq(mobile);
                }
            }
        });
    }

    /**
     * true gives the blue style with white text and makes the button clickable; false gives the
     * grey style and makes it not clickable.
     */
    public void changeView(boolean openOrClose) {
        if (openOrClose) {
            this.nextView.setBackgroundColor(Color.parseColor("#039be5"));
            this.nextView.setTextColor(Color.WHITE);
            this.nextView.setClickable(true);
            return;
        }
        this.nextView.setBackgroundColor(Color.parseColor("#e8e8e8"));
        this.nextView.setTextColor(-16540699);
        this.nextView.setClickable(false);
    }

    /**
     * Queues a POST to "user/mobile" with operate "findpwd"; edits can leave several checks in
     * flight, and listenerCheck decides which answer still counts.
     */
    public void checkPhone(final String mobile) {
        RequestQueue volley = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest request = new MyStringRequest(Request.Method.POST, "user/mobile", listenerCheck(mobile), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = MyVolley.getParams();
                params.put("username", mobile);
                params.put("operate", "findpwd");
                return params;
            }
        };
        volley.add(request);
    }

    private Response.Listener<String> listenerCheck(final String mobile) {
        return new Response.Listener<String>() {
            public void onResponse(String response) {
                // An answer is applied only if the field still holds the number it was sent for;
                // if a check for 12345678901 is pending and the user changes a digit, that answer
                // is dropped.
                if (!mobile.equals(FindPwdActivity.this.phoneEdit.getText().toString())) {
                    return;
                }
                try {
                    Result<Status> result = new Gson().fromJson(response, new TypeToken<Result<Status>>() {
                    }.getType());
                    // A non-zero code or missing data leaves the button as it was.
                    if (result.code == 0 && result.data != null) {
                        if (result.data.status == 1) {
                            FindPwdActivity.this.changeView(true);
                        } else {
                            FindPwdActivity.this.changeView(false);
                            MyUtils.showShort(FindPwdActivity.this.getBaseContext(), result.data.error);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Parse errors show a toast only when MyApp.DEVELOP is set; otherwise they
                    // pass silently.
                    if (MyApp.DEVELOP) {
                        MyUtils.showShort(FindPwdActivity.this.getBaseContext(), "结果解析错误");
                    }
                }
            }
        };
    }

    /**
     * Same "vcode/mobile" request as FindPwd2Activity.getCodeReq, with username, action "send" and
     * operate "findpwd" added to MyVolley.getParams().
     */
    public void getCodeReq(final String mobile) {
        RequestQueue volley = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest request = new MyStringRequest(Request.Method.POST, "vcode/mobile", listener(), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = MyVolley.getParams();
                params.put("username", mobile);
                params.put("action", "send");
                params.put("operate", "findpwd");
                return params;
            }
        };
        volley.add(request);
    }

    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            // A non-zero code toasts the server's msg; success is silent.
            public void onResponse(String response) {
                    try {
                        Result<String> result = new Gson().fromJson(response, new TypeToken<Result<String>>() {
                        }.getType());
                        if (result.code != 0) {
                            MyUtils.showShort(FindPwdActivity.this.getBaseContext(), result.msg);
                        }
                    } catch (JsonSyntaxException e) {
                        if (MyApp.DEVELOP) {
                            MyUtils.showShort(FindPwdActivity.this.getBaseContext(), "结果解析错误");
                        }
                    }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 for request 100 is what FindPwd2Activity sets after a successful reset, so
        // both screens close; backing out of the second screen gives another result code and this
        // screen stays.
        if (requestCode == 100) {
            switch (resultCode) {
                case 100:
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired by name: started in onResume, ended in onPause.
        MobclickAgent.onPageStart("FindPwdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPwdActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
