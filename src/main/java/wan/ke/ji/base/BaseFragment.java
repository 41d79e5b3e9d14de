/*
 * Forwards pause and resume to Umeng's MobclickAgent and times how long a subclass's Count stays
 * shown. onResume and onHiddenChanged share count.time: while the fragment is shown with
 * isCountTime set, it holds a start stamp. On hide it turns into the elapsed span, and CountTool
 * then saves the record.
 */
package wan.ke.ji.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.util.CountTool;

public class BaseFragment extends Fragment {
    public boolean isCountTime;//true开始统计
    protected long pauseTime;
    protected long resumeTime;
    public long onbackTime;
    protected Count count;
    public int resumeCount;

    public BaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Loads the user from UserDB only while the static UserDB.user is null, then caches it there
     * for later calls.
     */
    protected User getUser() {
        if (UserDB.user == null) {
            UserDB.user = UserDB.newInstance(getActivity()).get();
        }
        return UserDB.user;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCount++;
        resumeTime = System.currentTimeMillis();
        if (count != null) {
            if (isCountTime) {
                count.time = System.currentTimeMillis();
            } else {
                count.time = 0;
            }
        }
        // The first resume has no earlier pause, so onbackTime is set only from the second resume
        // on; a pause at 5000 and a resume at 8000 give 3000.
        if (resumeCount > 1) {
            onbackTime = resumeTime - pauseTime;
        }
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //记录统计类
        if (count != null) {
            if (!hidden) {
                if (isCountTime) {
                    // Keeps a stamp that onResume has already set, so showing the fragment after
                    // resuming does not restart the timer.
                    if (count.time == 0) {
                        count.time = System.currentTimeMillis();
                    }
                } else {
                    count.time = 0;
                }
            } else {
                if (isCountTime) {
                    // While shown, count.time is the start stamp. Here it becomes the shown span:
                    // start 10000 and now 70000 give 60000.
                    count.time = System.currentTimeMillis() - count.time;
                } else {
                    count.time = 0;
                }
                CountTool.saveCount(count, getActivity());
            }
        }
    }




}
