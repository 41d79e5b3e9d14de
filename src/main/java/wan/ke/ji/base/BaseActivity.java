package wan.ke.ji.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;
import wan.ke.ji.R;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.view.SlideBackLayout;

/**
 * Base activity of the account, web and settings screens: day/night hooks, swipe back, page time
 * statistics and the EventBus registration for their onEventMainThread methods.
 */
public class BaseActivity extends AppCompatActivity {
    public boolean isCountTime;//true开始统计
    protected Count page_count;
    protected long resumeTime;
    protected View baseView;
    protected SlideBackLayout mSlideBackLayout;
    private boolean slideBack;

    /** Call before setContentView: the screen then closes when swiped from its left edge. */
    public void setBackForSlide(boolean slideBack) {
        this.slideBack = slideBack;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (slideBack && mSlideBackLayout == null) {
            mSlideBackLayout = new SlideBackLayout(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no onEvent methods: nothing to deliver to this screen
            }
        }
        resumeTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isCountTime && page_count != null) {
            page_count.time = System.currentTimeMillis() - resumeTime;
            CountTool.saveCount(page_count, this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** The logged-in user, or null for a guest. */
    public User getUser_2() {
        if (UserDB.user == null) {
            UserDB.user = UserDB.newInstance(getBaseContext()).get();
        }
        return UserDB.user;
    }

    /** Day colours. */
    public void rijian() {
        if (baseView != null) {
            baseView.setBackgroundResource(R.color.white);
        }
    }

    /** Night colours. */
    public void yejian() {
        if (baseView != null) {
            baseView.setBackgroundResource(R.color.night_bg);
        }
    }

    public void startActivityAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
