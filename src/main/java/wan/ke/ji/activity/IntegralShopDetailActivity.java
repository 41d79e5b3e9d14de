package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import wan.ke.ji.base.CreditActivity;

@SuppressLint({"JavascriptInterface"})
public class IntegralShopDetailActivity extends CreditActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so all of this runs ahead
        // of super.onCreate.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            requestWindowFeature(10);
        } else {
            getWindow().addFlags(512);
        }
        getWindow().requestFeature(12);
        requestWindowFeature(1);
        // The extra window flags apply only from API 19 up to, but not including, 23.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            Window window = getWindow();
            window.setFlags(67108864, 67108864);
            window.addFlags(134217728);
        }
        super.onCreate(savedInstanceState);
    }
}
