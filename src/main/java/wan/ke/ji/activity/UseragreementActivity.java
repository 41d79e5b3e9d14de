/*
 * Displays the user agreement in a scrollable TextView under a tinted status bar, and finishes the
 * activity when the back control is tapped.
 */
package wan.ke.ji.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.util.SystemBarTintManager;

public class UseragreementActivity extends BaseActivity {
    private SystemBarTintManager barTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and the content view, so the window lays out without limits
        // under the tinted status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        setContentView(R.layout.activity_useragreement);
        initView();
        baseView = findViewById(R.id.bg_r);
    }

    private void initView() {
        TextView um = (TextView) findViewById(R.id.user_agreement);
        // 为TextView设置可滚动
        um.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Back only finishes this activity and sets no result.
        findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The ripple background is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.back).setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }
}
