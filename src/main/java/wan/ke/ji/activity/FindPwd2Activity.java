/*
 * Second step of password recovery: takes the number from the "phone" extra, lets the user enter a
 * verification code and a new password, and posts them to "user/findpwd", returning result 100 and
 * finishing on success. A one-second Timer advances the shared time field and posts an empty
 * message to MyHandler, which shows 120 minus that count on the get-code button and unlocks it
 * when the count runs out. Tapping that button restarts the countdown and requests a new code from
 * "vcode/mobile". Colours come from the saved "yejian" preference at start and from UpDataUI
 * events afterwards.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import wan.ke.ji.R;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.User;
import wan.ke.ji.dialog.LoaddingDialog;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;

public class FindPwd2Activity extends BaseActivity {
    public View backView;
    SystemBarTintManager barTintManager;
    private RelativeLayout bg_r;
    public EditText codeEditText;
    LoaddingDialog dialog;
    TextView getCodeTextView;
    TextView okView;
    String phone;
    public EditText pwdEditText;
    public View seeView;
    TextView t1;
    /**
     * Only the newest Timer stored here may advance time; startTimer swaps it under the activity's
     * lock and onDestroy cancels it.
     */
    private Timer timer;
    private LinearLayout title;
    /**
     * Seconds counted since the current countdown began; written on the Timer thread under the
     * lock and read in MyHandler, where 120 - time gives the seconds left.
     */
    private int time = 0;
    //创建静态内部类，持有对外部类的弱引用。这样在内存不足的时候，外部类还是能被回收。
    // 如果想要在有Handler消息未执行的时候，退出Activity也能被回收，
    // 需要在onDestroy中调用handler.removeCallbacksAndMessages(null);
    private final MyHandler handler = new MyHandler(this);

    /**
     * Re-themes when an UpDataUI arrives: yejian() when getMsg() is true, otherwise rijian(), the
     * same choice onCreate makes from the stored preference.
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
    protected void onDestroy() {
        // Cancelling the Timer stops further ticks, and clearing the handler drops queued
        // countdown messages and the delayed keyboard runnable, so neither reaches the views after
        // destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        barTintManager.setTintColor(Color.parseColor("#039be5"));
        setContentView(R.layout.activity_find_pwd2);
        phone = getIntent().getStringExtra("phone");
        // finish() only schedules the close, so the setup below still runs once when the extra is
        // missing.
        if (phone == null) {
            finish();
        }
        initView();
        baseView = findViewById(R.id.bg_r);
        // The countdown starts at once because FindPwdActivity sends the first code request in the
        // same tap that opens this screen; later requests come only from the get-code button.
        startTimer();
        boolean yejian = SharedPreferencesUtils.getBoolean(
                getApplicationContext(), "yejian", false);
        if (yejian) {
            yejian();
        } else {
            rijian();
        }
    }

    private void initView() {
        initClickView();
        // 会自动弹出键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) FindPwd2Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(codeEditText, 0);
            }
        }, 500);
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void rijian() {
        super.rijian();
        barTintManager.setTintColor(Color.parseColor("#039be5"));
        this.title.setBackgroundResource(R.color.day_them_color);
        this.bg_r.setBackgroundResource(R.color.white);
        this.t1.setTextColor(getResources().getColor(R.color.white));
        this.codeEditText.setTextColor(getResources().getColor(R.color.select));
        this.codeEditText.setHintTextColor(getResources().getColor(R.color.day_from));
        this.pwdEditText.setTextColor(getResources().getColor(R.color.select));
        this.pwdEditText.setHintTextColor(getResources().getColor(R.color.day_from));
        // The ripple background is set only on API 21 and later; older versions keep the back
        // view's layout background.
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
        this.codeEditText.setTextColor(getResources().getColor(R.color.night_content));
        this.codeEditText.setHintTextColor(getResources().getColor(R.color.night_from));
        this.pwdEditText.setTextColor(getResources().getColor(R.color.night_content));
        this.pwdEditText.setHintTextColor(getResources().getColor(R.color.night_from));
        if (Build.VERSION.SDK_INT >= 21) {
            this.backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }

    private void initClickView() {
        this.backView = findViewById(R.id.back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyUtils.closeKeybord(view, FindPwd2Activity.this.getApplicationContext());
                FindPwd2Activity.this.onBackPressed();
            }
        });
        this.bg_r = (RelativeLayout) findViewById(R.id.bg_r);
        this.title = (LinearLayout) findViewById(R.id.title);
        this.t1 = (TextView) findViewById(R.id.t1);
        this.codeEditText = (EditText) findViewById(R.id.code);
        this.pwdEditText = (EditText) findViewById(R.id.pwd);
        this.okView = (TextView) findViewById(R.id.register);
        this.getCodeTextView = (TextView) findViewById(R.id.getCode);
        this.getCodeTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The countdown restarts before the request is sent, but the button is only locked
                // by the first tick, one second later.
                FindPwd2Activity.this.startTimer();
                FindPwd2Activity.this.getCodeReq(FindPwd2Activity.this.phone);
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both fields are trimmed first, so " abc123 " is sent as "abc123" and only inner
                // spaces reach the space check.
                String pwd = FindPwd2Activity.this.pwdEditText.getText().toString().trim();
                String code = FindPwd2Activity.this.codeEditText.getText().toString().trim();
                // Checks stop at the first failure in this order: empty password, empty code, a
                // space inside the password, length outside 6 to 18; for example "ab cd" fails on
                // the space before its length of 5 is checked.
                if (TextUtils.isEmpty(pwd)) {
                    FindPwd2Activity.this.pwdEditText.setError("请输入密码");
                } else if (TextUtils.isEmpty(code)) {
                    FindPwd2Activity.this.codeEditText.setError("请填写验证码");
                } else if (pwd.contains(" ")) {
                    FindPwd2Activity.this.pwdEditText.setError("密码不能有空格");
                } else if (pwd.length() < 6 || pwd.length() > 18) {
                    FindPwd2Activity.this.pwdEditText.setError("密码 必须是6到18位");
                } else if (!TextUtils.isEmpty(pwd)) {
                    FindPwd2Activity.this.updatePwdReq(FindPwd2Activity.this.phone, pwd, code);
                }
            }
        });
        this.seeView = findViewById(R.id.pwd_switch);
        this.seeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selected state records which of the two input types is active, so each tap
                // flips both together: the first tap selects and applies 0x91, the next deselects
                // and restores 0x81.
                if (v.isSelected()) {
                    v.setSelected(false);
                    FindPwd2Activity.this.pwdEditText.setInputType(0x81);
                    return;
                }
                v.setSelected(true);
                FindPwd2Activity.this.pwdEditText.setInputType(0x91);
            }
        });
    }

    /**
     * Queues a POST to "vcode/mobile" for the given number; the fields are added to the map from
     * MyVolley.getParams() when Volley builds the body, and failures go to MyErrorListener.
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

    /**
     * Only a non-zero result code produces output, the server's msg as a short toast; a success is
     * silent and unparseable JSON is only printed.
     */
    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    Result<String> result = new Gson().fromJson(response, new TypeToken<Result<String>>() {
                    }.getType());
                    if (result.code != 0) {
                        MyUtils.showShort(FindPwd2Activity.this.getBaseContext(), result.msg);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Each call makes a new Timer and, under the lock, makes it current, cancelling any previous
     * one and resetting the count to 0. A task compares its own timer with the field before
     * incrementing, so a tick already running in a cancelled timer cannot add to the fresh count.
     * Ticks start after 1000 ms and repeat every 1000 ms.
     */
    private void startTimer() {
        final Timer newTimer = new Timer();
        synchronized (this) {
            if (timer != null) {
                time = 0;
                timer.cancel();
            }
            timer = newTimer;
        }
        newTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (FindPwd2Activity.this) {
                    if (FindPwd2Activity.this.timer != newTimer) {
                        return;
                    }
                    FindPwd2Activity.this.time = FindPwd2Activity.this.time + 1;
                }
                FindPwd2Activity.this.handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<FindPwd2Activity> mActivity;

        public MyHandler(FindPwd2Activity activity) {
            mActivity = new WeakReference<FindPwd2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindPwd2Activity activity = mActivity.get();
            if (activity != null) {
                // t is the seconds left: after 5 ticks t is 115 and the button reads "115s" and is
                // not clickable; once time reaches 120, t is 0 or less and the button gets its
                // label back and becomes clickable. Ticks go on after that, so each later message
                // reapplies the unlocked state.
                int t = 120 - activity.time;
                if (t > 0) {
                    activity.getCodeTextView.setText(t + "s");
                    activity.getCodeTextView.setBackgroundColor(-1513240);
                    activity.getCodeTextView.setTextColor(-6710887);
                    activity.getCodeTextView.setClickable(false);
                } else {
                    activity.getCodeTextView.setText("获取验证码");
                    activity.getCodeTextView.setBackgroundColor(-1513240);
                    activity.getCodeTextView.setTextColor(-16540699);
                    activity.getCodeTextView.setClickable(true);
                }
            }
        }
    }

    /**
     * The loading dialog is kept in dialog so listenerpwd can dismiss it when the "user/findpwd"
     * response arrives.
     */
    public void updatePwdReq(final String mobile, final String pwd, final String code) {
        dialog = new LoaddingDialog(this);
        dialog.setMessage("正在设置密码，请稍候");
        dialog.show();
        RequestQueue volley = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest request = new MyStringRequest(Request.Method.POST, "user/findpwd", listenerpwd(mobile, pwd), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = MyVolley.getParams();
                params.put("username", mobile);
                params.put("code", code);
                params.put("password", pwd);
                return params;
            }
        };
        volley.add(request);
    }

    /**
     * Code 0 sets result 100 and finishes; FindPwdActivity started this screen with request code
     * 100 and finishes itself on that result. Any other code toasts the server's msg and leaves
     * the form open; unparseable JSON shows a fixed retry toast.
     */
    private Response.Listener<String> listenerpwd(final String mobile, final String pwd) {
        return new Response.Listener<String>() {
            public void onResponse(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    Result<User> result = new Gson().fromJson(response, new TypeToken<Result<User>>() {
                    }.getType());
                    if (result.code == 0) {
                        FindPwd2Activity.this.setResult(100);
                        FindPwd2Activity.this.finish();
                        return;
                    }
                    MyUtils.showShort(FindPwd2Activity.this.getBaseContext(), result.msg);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyUtils.showShort(FindPwd2Activity.this.getBaseContext(), "设置密码失败，请重试");
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onResume starts the page named "FindPwd2Activity" and onPause
        // ends the same name.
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
