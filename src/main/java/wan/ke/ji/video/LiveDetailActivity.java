package wan.ke.ji.video;

import android.os.Bundle;

import wan.ke.ji.activity.WebShowActivity;
import wan.ke.ji.bean.NewsListBean;

/**
 * A live conference as its callers send it (extra "conference"): its page, moburl, shown under
 * its title as WebShowActivity shows a page.
 */
public class LiveDetailActivity extends WebShowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewsListBean.NewsPro conference = (NewsListBean.NewsPro) getIntent().getSerializableExtra("conference");
        getIntent().putExtra("title", conference.getTitle()).putExtra("url", conference.getMoburl());
        super.onCreate(savedInstanceState);
    }
}
