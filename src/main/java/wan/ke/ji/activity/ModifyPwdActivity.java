/*
 * Screen for changing the user's password. It has three input fields (old, new and a repeat of the
 * new one), each with a clear button, and a save button that checks the input and posts it to the
 * member/password endpoint. On success, the response handler writes the new password onto the
 * user, passes that user to UserDB and closes the screen. onCreate sets up the window, then
 * initView looks up the views and wires the listeners; only after that may rijian or yejian run,
 * because both restyle those views. The stored yejian flag picks which one runs at start, and an
 * UpDataUI event can switch it later.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.dialog.LoaddingDialog;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import wan.ke.ji.view.MaterialEditText;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;

public class ModifyPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the window draw past the normal screen bounds, including under the status bar; the
        // SystemBarTintManager set up below then paints a colored view behind that bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // must be requested before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        // The tint manager must exist before rijian or yejian runs, since both set its color;
        // initView must also come first because both restyle the views it looks up.
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        barTintManager.setTintColor(Color.parseColor("#039be5"));
        initView();
        // The startup style comes from the stored "yejian" boolean, which defaults to false and so
        // selects rijian.
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
            yejian();
        } else {
            rijian();
        }

        // baseView is not declared in this class, so it is inherited from BaseActivity; here it is
        // pointed at the same root layout as bg_ll.
        baseView = findViewById(R.id.bg_ll);
    }

    /**
     * Switches style at runtime: a true message applies yejian and false applies rijian, the same
     * rule onCreate uses with the stored flag.
     */
    public void onEventMainThread(UpDataUI event) {
        boolean msg = event.getMsg();
        if (msg) {
            yejian();
        } else {
            rijian();
        }
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void rijian() {
        // Runs the BaseActivity version first, then recolors this screen's own views with the
        // myBlue, day_them_color and white resources and a fixed hex status-bar tint.
        super.rijian();
        barTintManager.setTintColor(Color.parseColor("#039be5"));
        view_title.setBackgroundResource(R.color.myBlue);
        title_r.setBackgroundResource(R.color.day_them_color);
        bg_ll.setBackgroundResource(R.color.white);

        title.setTextColor(getResources().getColor(R.color.white));

        oldpwdEditText.setTextColor(getResources().getColor(R.color.select));
        oldpwdEditText.setHintTextColor(getResources().getColor(R.color.day_from));
        newpwdEditText.setTextColor(getResources().getColor(R.color.select));
        newpwdEditText.setHintTextColor(getResources().getColor(R.color.day_from));
        newpwd2EditText.setTextColor(getResources().getColor(R.color.select));
        newpwd2EditText.setHintTextColor(getResources().getColor(R.color.day_from));
        // Ripple drawables need API 21, so on older devices the back view keeps its layout
        // background.
        if (Build.VERSION.SDK_INT >= 21) {
            backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void yejian(){
        super.yejian();
        // Mirrors rijian but uses night_* color resources; the clear icons are not swapped here,
        // because initView picks them only once.
        barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
        view_title.setBackgroundResource(R.color.night_them_color);
        title_r.setBackgroundResource(R.color.night_them_color);
        bg_ll.setBackgroundResource(R.color.night_bg);

        title.setTextColor(getResources().getColor(R.color.night_content));

        oldpwdEditText.setTextColor(getResources().getColor(R.color.night_content));
        oldpwdEditText.setHintTextColor(getResources().getColor(R.color.night_from));
        newpwdEditText.setTextColor(getResources().getColor(R.color.night_content));
        newpwdEditText.setHintTextColor(getResources().getColor(R.color.night_from));
        newpwd2EditText.setTextColor(getResources().getColor(R.color.night_content));
        newpwd2EditText.setHintTextColor(getResources().getColor(R.color.night_from));
        if (Build.VERSION.SDK_INT >=21){
            backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }


/**
 * View references filled by initView; they stay null until it runs, so rijian and yejian must not
 * be called earlier.
 */
private TextView title;
    public MaterialEditText oldpwdEditText, newpwdEditText, newpwd2EditText;
    public ImageView clear, clear2, clear3;
    public View backView;
    /**
     * Created anew on each save attempt in updatePwdReq and dismissed by the response listener; it
     * is null until the first request.
     */
    LoaddingDialog dialog;
    public ImageView save;
    LinearLayout bg_ll;
    RelativeLayout title_r;
    View view_title;
    String moblie;

    SystemBarTintManager barTintManager;

    private void initView() {
        bg_ll = (LinearLayout) findViewById(R.id.bg_ll);
        title_r = (RelativeLayout) findViewById(R.id.title);
        view_title = findViewById(R.id.view_title);
        title = (TextView) findViewById(R.id.title_);
        save = (ImageView) findViewById(R.id.save);

        oldpwdEditText = (MaterialEditText) findViewById(R.id.oldpwd);
        newpwdEditText = (MaterialEditText) findViewById(R.id.newpwd);
        newpwd2EditText = (MaterialEditText) findViewById(R.id.newpwd2);

        clear = (ImageView) findViewById(R.id.clear);
        clear2 = (ImageView) findViewById(R.id.clear2);
        clear3 = (ImageView) findViewById(R.id.clear3);

        // The clear icons follow the stored flag only at creation; later UpDataUI events leave
        // them unchanged.
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
            clear.setImageResource(R.drawable.clear_nig);
            clear2.setImageResource(R.drawable.clear_nig);
            clear3.setImageResource(R.drawable.clear_nig);
        }else {
            clear.setImageResource(R.drawable.clear);
            clear2.setImageResource(R.drawable.clear);
            clear3.setImageResource(R.drawable.clear);
        }

        // show each clear button only while its field has text
        oldpwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field's own text rather than s; both hold the current content, so a
                // length of 0 hides the button and anything longer shows it.
                if (oldpwdEditText.getText().length() == 0) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newpwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (newpwdEditText.getText().length() == 0) {
                    clear2.setVisibility(View.GONE);
                } else {
                    clear2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newpwd2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (newpwd2EditText.getText().length() == 0) {
                    clear3.setVisibility(View.GONE);
                } else {
                    clear3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher above, which hides this button; the hint is
                // then set again.
                oldpwdEditText.setText("");
                oldpwdEditText.setHint("\u8bf7\u8f93\u5165\u5f53\u524d\u5bc6\u7801");
            }
        });
        clear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpwdEditText.setText("");
                newpwdEditText.setHint("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
            }
        });
        clear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpwd2EditText.setText("");
                newpwd2EditText.setHint("\u8bf7\u786e\u8ba4\u65b0\u5bc6\u7801");
            }
        });
        // backView is assigned here, at the end of the lookups, and rijian and yejian use it for
        // the ripple background.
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
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();

            }
        });
    }

    /**
     * Validates the entered passwords and submits the change.
     */
    void modify() {
        // Values are trimmed, so leading and trailing spaces never count. The checks run in order
        // and stop at the first failure, so only one field gets an error. For example, new "abc
        // 12" fails the inner-space check, new "abc12" (length 5) fails the length rule, and new
        // "abcdef" with confirmation "abcdeg" passes the length rule but fails the match.
        final String newpwd2 = newpwd2EditText.getText().toString().trim();
        final String newpwd = newpwdEditText.getText().toString().trim();
        final String oldpwd = oldpwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(oldpwd)) {
            oldpwdEditText.setError("\u8bf7\u8f93\u5165\u5bc6\u7801");
        } else if (TextUtils.isEmpty(newpwd)) {
            newpwdEditText.setError("\u8bf7\u586b\u5199\u65b0\u5bc6\u5417");
        } else if (TextUtils.isEmpty(newpwd2)) {
            newpwd2EditText.setError("\u8bf7\u786e\u8ba4\u65b0\u5bc6\u5417");
        }else if (newpwd.contains(" ")){
            newpwdEditText.setError("\u65b0\u5bc6\u7801\u4e0d\u80fd\u6709\u7a7a\u683c");
        }else if (newpwd.length() < 6 || newpwd.length() > 18) {
            newpwdEditText.setError("\u5bc6\u7801 \u5fc5\u987b\u662f6\u523018\u4f4d");
        } else if (!newpwd.equals(newpwd2)) {
            newpwd2EditText.setError("\u5bc6\u7801\u786e\u8ba4\u9519\u8bef");
        } else {
            // Reached only when every check passes; the trimmed old and new values are what gets
            // sent.
            updatePwdReq(oldpwd, newpwd);
        }
    }

    public void updatePwdReq(final String oldpwd, final String newpwd) {
        // Each call replaces the dialog field; the dialog is shown before the request is queued so
        // progress is visible while the request runs.
        dialog = new LoaddingDialog(this);
        dialog.setMessage("\u6b63\u5728\u4fee\u6539\u5bc6\u7801\uff0c\u8bf7\u7a0d\u540e...");
        dialog.show();

        RequestQueue volley = MyVolley.getRequestQueue(getBaseContext());
        // method 1 is POST
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "member/password", listenerpwd(newpwd), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = MyVolley.getParams();
                params.put("auth", getUser_2().auth);
                params.put("oldpwd", oldpwd);
                params.put("password", newpwd);
                return params;
            }
        };
        // no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // The retry policy set just before gives a 5000 ms timeout; its 1.0 backoff multiplier has
        // no effect with zero retries. Adding the request to the queue starts it.
        volley.add(stringRequest);
    }

    /**
     * Builds the success listener; pwd is the new password captured from updatePwdReq, not a value
     * read from the response.
     */
    private Response.Listener<String> listenerpwd(final String pwd) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes whether or not the body
                // parses; the null check covers a listener running before any dialog was made.
                if (dialog != null) {
                    dialog.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic Result<User> type so Gson can fill the
                    // nested User instead of a raw map.
                    Type type = new TypeToken<Result<User>>() {
                    }.getType();
                    final Result<User> result = gson.fromJson(response, type);
                    // A code of 0 means success: the new password is set on the user from
                    // getUser_2, that user is passed to UserDB add, a toast shows and the screen
                    // finishes. Any other code shows the server's msg and leaves the screen open
                    // for another try.
                    if (result.code == 0) {
                        User user = getUser_2();
                        user.pwd = pwd;
                        UserDB.newInstance(getBaseContext()).add(user);
                        MyUtils.showShort(getBaseContext(), "\u4fee\u6539\u6210\u529f");
                        finish();
                    } else {
                        MyUtils.showShort(getBaseContext(), result.msg);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.DEVELOP) {
                        MyUtils.showShort(getBaseContext(), "\u7ed3\u679c\u89e3\u6790\u9519\u8bef");
                    } else {
                        MyUtils.showShort(getBaseContext(), "\u7ed3\u679c\u89e3\u6790\u9519\u8bef");
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so each visible
        // period is counted as one page view.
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
