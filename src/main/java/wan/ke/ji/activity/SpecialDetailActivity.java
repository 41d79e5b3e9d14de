package wan.ke.ji.activity;

import android.os.Bundle;

import wan.ke.ji.bean.SpecialBean;

/**
 * A special (topic) as its callers send it (extra "huodong"): its page, appurl, shown under its
 * title as WebShowActivity shows a page.
 */
public class SpecialDetailActivity extends WebShowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SpecialBean.Special special = getIntent().getParcelableExtra("huodong");
        getIntent().putExtra("title", special.title).putExtra("url", special.appurl);
        super.onCreate(savedInstanceState);
    }
}
