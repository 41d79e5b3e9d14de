/*
 * Receives callbacks from the Xiaomi push SDK and turns them into app actions. Arrived
 * notifications are forwarded unchanged through EventBus as UploadMessage. A click parses the JSON
 * payload, launches a target screen stacked on MainActivity_, and then posts a "clean"
 * UploadMessage. Command and registration results update the cached registration id, alias and
 * topic fields and hand them to MyApp.setPush. Those fields are plain instance state, so each
 * setPush call passes whatever this instance holds, which is null for any field not set on it
 * earlier.
 */
package wan.ke.ji.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wan.ke.ji.MainActivity_;
import wan.ke.ji.NewsDetail2Activity_;
import wan.ke.ji.R;
import wan.ke.ji.activity.DynamicActivity;
import wan.ke.ji.activity.SpecialDetailActivity;
import wan.ke.ji.activity.WebShowActivity;
import wan.ke.ji.app.Constants;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.NotifDataBean;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.bean.UploadMessage;
import wan.ke.ji.beans.News;
import wan.ke.ji.video.LiveDetailActivity;

public class MyPushMessageReceiver extends PushMessageReceiver {
    /**
     * Assigned only when a register command reports result code 0.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    /**
     * Written by set-alias, cleared by unset-alias, and also overwritten from incoming messages
     * that carry an alias but no topic.
     */
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String log = context.getString(R.string.recv_passthrough_message, message.getContent());
        mMessage = message.getContent();
        // Only the first non-empty of topic, alias or user account is recorded. A message with
        // both a topic and an alias updates mTopic alone.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String log = context.getString(R.string.click_notification_message, message.getContent());
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        try {
            // Null or empty content skips parsing, so no screen opens, but the clean event below
            // is still posted.
            if(message.getContent()!=null&&!"".equals(message.getContent())){
                parserNotifData(message.getContent(),message.getTitle(),context);
            }
            // A fresh message whose content is "clean" is posted after any launch. If starting
            // activities throws, the outer catch skips this post.
            MiPushMessage mimsg = new MiPushMessage();
            mimsg.setContent("clean");
            EventBus.getDefault().post(new UploadMessage(mimsg));//删除离线消息数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(message.getContent())) {
            msg.obj = message;
        } else {
            msg.obj = message.getTitle();
        }
        // Forwards the SDK message itself, including when its content is empty.
        EventBus.getDefault().post(new UploadMessage(message));
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("MyApp", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists leave these null. For example, accept-time with two
        // arguments yields both a start and an end time, and with one yields an end of null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        // Result code 0 means success; on any other code the cached fields are left untouched and
        // only the failure text is formatted.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = null;
                log = context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = null;
                log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Unrecognised commands change no field, but setPush below still runs.
            log = message.getReason();
        }
        // Runs after every command, successful or not, and passes only alias, registration id and
        // topic; account and accept times stay local.
        MyApp.getInstance().setPush(mAlias, mRegId,
                mTopic);

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v("MyApp", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            log = message.getReason();
        }
        // Same forwarding as onCommandResult, so a failed registration still pushes the current,
        // possibly null, values.
        MyApp.getInstance().setPush(mAlias, mRegId,
                mTopic);

    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    /**
     * Turns a notification payload into MainActivity plus a target screen chosen by the payload's
     * type: 1 news detail, 2 special, 5 DynamicActivity, 6 live conference, and any other type a
     * web page of its appurl.
     */
    private void parserNotifData(String content,String title,Context context) {
        Intent myIntent = null;
        try {
            Gson gson = new Gson();
            // The payload arrives URL-encoded, so sequences such as %7B become "{" and "+" becomes
            // a space before parsing. If decoding throws, content keeps its raw value for the
            // fallback URL.
            content = URLDecoder.decode(content, "utf-8");
            NotifDataBean notifdata = gson.fromJson(content, NotifDataBean.class);
            // A JSON syntax error, or a payload without a json object, throws here or in the
            // branch below and lands in the catch fallback.
            if (notifdata.type == 1) {
                myIntent = new Intent();
                myIntent.setClass(context.getApplicationContext(),
                        NewsDetail2Activity_.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The list only ever holds newsp, so each newsPro.get(0) below reads this same
                // object.
                List<NewsListBean.NewsPro> newsPro=new ArrayList<>();
                NewsListBean.NewsPro newsp=new NewsListBean.NewsPro();
                newsp.id=notifdata.json.id;
                newsp.setNews_id(notifdata.json.id);
                newsp.setMedia_id(notifdata.json.media_id);
                List<NewsListBean.NewsPro.MainImageEntity> mainImageEntities=new ArrayList<>();
                NewsListBean.NewsPro.MainImageEntity entity= new NewsListBean.NewsPro.MainImageEntity();
                entity.setThumb(notifdata.json.image);
                mainImageEntities.add(entity);
                newsp.setMain_image(mainImageEntities);
                newsp.setColor(notifdata.json.color);
                newsp.setMoburl(notifdata.json.appurl);
                newsp.setWeburl(notifdata.json.moburl);
                newsp.setTitle(notifdata.json.title);
                newsp.setMedia_name(notifdata.json.media_name);
                newsp.setUpdate_time(notifdata.json.update_time);
                newsPro.add(newsp);
                myIntent.putExtra("count_detail", "top");
                myIntent.putExtra("newsDetail", newsPro.get(0));
                // Converts NewsPro to News by serialising and re-parsing it, which copies only the
                // fields whose JSON names match between the two classes.
                myIntent.putExtra("news", gson.fromJson(gson.toJson(newsp), News.class));
                // main_image holds exactly one entry here, so thumb is the payload image, which
                // may be null. newsp.image is consulted only when thumb equals
                // Constants.defaultShareImg, and this branch never assigns it.
                String thumb=	newsPro.get(0).getMain_image()!=null&&newsPro.get(0).getMain_image().size()>0? newsPro.get(0).getMain_image().get(0).getThumb():Constants.defaultShareImg;
                myIntent.putExtra(  "main_image",  Constants.defaultShareImg.equals(thumb)?(newsPro.get(0).image!=null?newsPro.get(0).image:thumb):thumb);

            } else if (notifdata.type == 2) {
                myIntent = new Intent();
                myIntent.setClass(context.getApplicationContext(), SpecialDetailActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra("count_detail", "special");
                SpecialBean.Special special = new SpecialBean.Special();
                special.special_id = notifdata.json.id;
                special.title = notifdata.json.title;
                special.main_image = notifdata.json.image;
                special.appurl = notifdata.json.appurl;
                special.color = notifdata.json.color;
                myIntent.putExtra("huodong", special);
            }else if (notifdata.type == 5) {
                // Type 5 passes no extras, so DynamicActivity opens with nothing taken from the
                // payload.
                myIntent = new Intent();
                myIntent.setClass(context.getApplicationContext(),
                        DynamicActivity.class);

            }else if(notifdata.type == 6){
                myIntent = new Intent();
                myIntent.setClass(context.getApplicationContext(),
                        LiveDetailActivity.class);
                myIntent.putExtra("count_detail", "conference");
                NewsListBean.NewsPro newsp=new NewsListBean.NewsPro();
                newsp.id=notifdata.json.id;
                newsp.setNews_id(notifdata.json.id);
                newsp.setMedia_id(notifdata.json.media_id);
                newsp.image=notifdata.json.image;
                newsp.setColor(notifdata.json.color);
                newsp.appurl=notifdata.json.appurl;
                newsp.setWeburl(notifdata.json.moburl);
                newsp.setMoburl(notifdata.json.appurl);
                newsp.setTitle(notifdata.json.title);
                myIntent.putExtra("conference", newsp );
            }
            else {
                myIntent = new Intent();
                myIntent.setClass(context.getApplicationContext(),
                        WebShowActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra("title", "" + title);
                myIntent.putExtra("url", notifdata.json.appurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing failure opens the decoded payload text itself as the URL, with the
            // notification title.
            myIntent = new Intent();
            myIntent.setClass(context.getApplicationContext(),
                    WebShowActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.putExtra("title", "" + title);
            myIntent.putExtra("url", content);
        }
        if (myIntent != null) {
            // MainActivity goes beneath the target so that back returns to the app
            Intent mIntent = new Intent();
            mIntent.setClass(context, MainActivity_.class);
            // The first intent in startActivities needs NEW_TASK because a receiver's context is
            // not an activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Array order sets stack order: the last intent ends up on top and is shown, and
            // MainActivity_ sits directly beneath it.
            Intent[] intents = new Intent[]{mIntent, myIntent};
            context.startActivities(intents);
        } else{
            context.startActivity(new Intent(context, MainActivity_.class));
        }

    }


}
