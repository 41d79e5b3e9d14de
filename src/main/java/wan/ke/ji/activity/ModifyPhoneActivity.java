/*
 * Lets the user replace their account phone number with a two-step form: request a verification
 * code for the new number, then submit the number and code together. The code button posts to
 * "vcode/mobile" and, on a zero result code, starts a Timer that ticks once a second into
 * MyHandler, which turns the button into a countdown. The save button posts to "member/mobile"
 * with the stored user's auth and pwd, and a zero result code ends the activity with result 101.
 * The stored "yejian" flag or a UpDataUI event chooses whether yejian() or rijian() recolors the
 * views.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.User;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import wan.ke.ji.view.MaterialEditText;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;

public class ModifyPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window calls come before super.onCreate and setContentView, because Android only
        // accepts requestWindowFeature before content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);     //设置状态栏透明
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        setContentView(R.layout.activity_modify_phone);
        // initView must run before yejian() or rijian(), since both dereference the view fields it
        // fills.
        initView();
        // The flag is true when yejian() was last chosen, so a true value applies yejian() and
        // false applies rijian().
        boolean dayMode= SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false);

        if(dayMode)
        {
            yejian();
        }else{
            rijian();
        }
        baseView=findViewById(R.id.bg_r);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and pending handler messages dropped so no countdown tick reaches
        // the views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Called with UpDataUI events on the main thread; getMsg() true re-applies yejian(), false
     * re-applies rijian(), so an open screen follows a theme change made elsewhere.
     */
    public void onEventMainThread(UpDataUI upDataUI)
    {
        boolean isNight=upDataUI.getMsg();
        if(isNight)
        {
            yejian();
        }else{
            rijian();
        }
    }
    /**
     * Day colors for status bar, title bars, background and both inputs; it reads fields set in
     * initView, so it must not run before that.
     */
    @SuppressLint("ResourceAsColor")
    public void rijian()
    {
        super.rijian();
        barTintManager.setTintColor(Color.parseColor("#039be5"));
        view_title.setBackgroundResource(R.color.day_them_color);
        title.setBackgroundResource(R.color.day_them_color);
        bg_r.setBackgroundResource(R.color.white);
        title_.setTextColor(getResources().getColor(R.color.white));
        accountEditText.setTextColor(getResources().getColor(R.color.select));
        accountEditText.setHintTextColor(getResources().getColor(R.color.day_from));
        codeEditText.setTextColor(getResources().getColor(R.color.select));
        codeEditText.setHintTextColor(getResources().getColor(R.color.day_from));
        backView.setImageResource(R.drawable.back_white);
        // The ripple background is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
        save.setImageResource(R.drawable.yes_white);
    }
    /**
     * Mirror of rijian() using the night_* colors and the *_nig drawables.
     */
    @SuppressLint("ResourceAsColor")
    public void yejian()
    {
        super.yejian();
        barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
        view_title.setBackgroundResource(R.color.night_them_color);
        title.setBackgroundResource(R.color.night_them_color);
        bg_r.setBackgroundResource(R.color.night_bg);
        title_.setTextColor(getResources().getColor(R.color.night_content));
        accountEditText.setTextColor(getResources().getColor(R.color.night_content));
        accountEditText.setHintTextColor(getResources().getColor(R.color.night_from));
        codeEditText.setTextColor(getResources().getColor(R.color.night_content));
        codeEditText.setHintTextColor(getResources().getColor(R.color.night_from));
        backView.setImageResource(R.drawable.back_white_nig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
        save.setImageResource(R.drawable.yes_white_nig);
    }
    /**
     * The public view fields are filled by initView and initClickView and read by the theme
     * methods and MyHandler.
     */
    public MaterialEditText codeEditText;
    public MaterialEditText accountEditText;
    public ImageView save;
    public TextView getCodeTextView;
    public TextView title_;
    public ImageView clear;
    private View view_title;
    private RelativeLayout bg_r;
    private RelativeLayout title;

    /**
     * Binds views, picks the clear icon from the same "yejian" flag, wires the account field to
     * the clear button and then calls initClickView.
     */
    private void initView() {
        view_title=findViewById(R.id.view_title);
        bg_r= (RelativeLayout) findViewById(R.id.bg_r);
        title= (RelativeLayout) findViewById(R.id.title);
        codeEditText = (MaterialEditText) findViewById(R.id.code);
        accountEditText = (MaterialEditText) findViewById(R.id.account);
        save = (ImageView) findViewById(R.id.save);
        clear = (ImageView) findViewById(R.id.clear);
        getCodeTextView = (TextView) findViewById(R.id.getCode);
        title_ = (TextView) findViewById(R.id.title_);
        if(SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false))
        {
            clear.setImageResource(R.drawable.clear_nig);
        }else{
            clear.setImageResource(R.drawable.clear);
        }
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the account field holds text, and hidden
                // again once it is emptied.
                if (accountEditText.getText().length() == 0) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged with length 0, which hides the clear
                // button again.
                accountEditText.setText("");
                accountEditText.setHint("新手机号");
            }
        });
        initClickView();
    }

    public ImageView backView;

    /**
     * backView is first bound here, so the theme methods that set its image must run after
     * initClickView.
     */
    private void initClickView() {
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeEditText.getText().toString().trim();
                String mobile = accountEditText.getText().toString().trim();
                // The phone is checked before the code, so an empty phone field shows only the
                // phone prompt; no format check is done on this path.
                if (TextUtils.isEmpty(mobile)) {
                    MyUtils.showShort(getBaseContext(), "请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    MyUtils.showShort(getBaseContext(), "请输入验证码");
                } else {
                    modifyPhoneReq(mobile, code);
                }
            }
        });
        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number is also kept in the moblie field.
                moblie = accountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(moblie)) {
                    accountEditText.setError("手机号码不能为空");
                } else if (moblie.length() != 11) {
                    accountEditText.setError("手机号位数不对");
                } else {
                    // parseLong is used purely as a test, so text with letters sets the error and
                    // returns before any request.
                    try {
                        Long.parseLong(moblie);
                    } catch (NumberFormatException e) {
                        accountEditText.setError("手机号必须是数字");
                        return;
                    }
                    getCodeReq(moblie);
                }
            }
        });
    }

    private SystemBarTintManager barTintManager;

    /**
     * Seconds counted by the current timer; reset to 0 when a running timer is replaced.
     */
    private int time = 0;

    private Timer timer;

    /**
     * Synchronized with the task body so that swapping timers and incrementing time do not
     * interleave.
     */
    private synchronized void startTimer() {
        if (timer != null) {
            time = 0;
            timer.cancel();
        }
        // Capturing this timer in newTimer lets each task tell whether its timer is still the
        // current one.
        final Timer newTimer = timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ModifyPhoneActivity.this) {
                    // A tick from a cancelled timer that was already running stops here instead of
                    // advancing the new countdown.
                    if (timer != newTimer) return;
                    time++;
                }
                // The UI update is posted to the handler because TimerTask runs off the main
                // thread.
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    /**
     * Static with a WeakReference, so pending messages do not keep the activity reachable; after
     * the activity is collected, ticks do nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ModifyPhoneActivity> mActivity;

        public MyHandler(ModifyPhoneActivity activity) {
            mActivity = new WeakReference<ModifyPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyPhoneActivity activity = mActivity.get();
            if (activity != null) {
                // Remaining seconds: at time 1, r is 119 and the button reads "119s"; at time 120,
                // r is 0 and the button is restored and clickable.
                int r = 120 - activity.time;
                // The timer keeps ticking after zero, so later ticks keep re-applying the restored
                // state until startTimer or onDestroy cancels it.
                if (r > 0) {
                    activity.getCodeTextView.setText(r + "s");
                    activity.getCodeTextView.setBackgroundColor(0xffAAAAAA);
                    activity.getCodeTextView.setClickable(false);
                } else {
                    activity.getCodeTextView.setText("获取验证码");
                    activity.getCodeTextView.setBackgroundColor(0xFF3292DF);
                    activity.getCodeTextView.setClickable(true);
                }
            }
        }
    }
    String moblie;
    private final MyHandler handler = new MyHandler(this);
    /**
     * Builds a POST whose form fields are filled lazily in getParams from MyVolley.getParams()
     * plus the number and two fixed action values.
     */
    public void getCodeReq(final String mobile) {

        RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, "vcode/mobile", listenercode(), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = MyVolley.getParams();
                map.put("username", mobile);
                map.put("action", "send");
                map.put("operate", "editmobile");
                return map;
            }
        };
        requestQueue.add(myStringRequest);
    }
    /**
     * Only a result code of 0 starts the countdown; the server message and parse errors are shown
     * only when MyApp.DEVELOP is set.
     */
    private Response.Listener<String> listenercode() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // The body is parsed into Data, whose code and msg come from Result.
                    Data data = gson.fromJson(response, new TypeToken<Data>() {
                    }.getType());
                    if (data.code == 0) {
                        startTimer();
                    }
                    if (MyApp.DEVELOP) {
                        MyUtils.showShort(getBaseContext(), data.msg);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.DEVELOP) {
                        MyUtils.showShort(getBaseContext(), "结果解析错误");
                    }
                }
            }
        };
    }
    /**
     * Sends the new number and code along with auth and pwd taken from getUser_2() when Volley
     * asks for the parameters.
     */
    public void modifyPhoneReq(final String mobile, final String code) {
        RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, "member/mobile", listener(), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = MyVolley.getParams();
                map.put("auth", getUser_2().auth);
                map.put("code", code);
                map.put("oldpwd", getUser_2().pwd);
                map.put("mobile", mobile);
                return map;
            }
        };
        requestQueue.add(myStringRequest);
    }

    /**
     * Code 0 sets result 101 and closes the screen; any other code shows the server's msg, and
     * malformed JSON shows a parse-error toast.
     */
    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Result<User> data = gson.fromJson(response, new TypeToken<Result<User>>() {
                    }.getType());
                    if (data.code == 0) {
                        setResult(101);
                        finish();
                    } else {
                        MyUtils.showShort(getBaseContext(), data.msg);
                    }
                } catch (JsonSyntaxException e) {
                    MyUtils.showShort(getBaseContext(), "结果解析错误");
                }
            }
        };
    }

    /**
     * Response shape for the code request; only the inherited code and msg are read here, and
     * vcode is never used.
     */
    public class Data extends Result<String> {
        public String vcode;
    }

    /**
     * Page start and onResume are paired with the page end and onPause calls in onPause under the
     * same page name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyPhoneActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPhoneActivity");
        MobclickAgent.onPause(this);
    }
}
