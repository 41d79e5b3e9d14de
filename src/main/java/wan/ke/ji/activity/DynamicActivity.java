package wan.ke.ji.activity;

import android.os.Bundle;
import android.view.View;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;

/**
 * The dynamic screen that a push of type 5 opens. Its callers send it no data, so it shows its
 * title, and its back button closes it.
 */
public class DynamicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        findViewById(R.id.title_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
