/*
 * Robolectric tests of sharing from event and article screens and from ShareUtil's share board.
 * Each checks what reaches the Weibo and share classes, which keep the last share in static
 * lastShared fields. The log is also checked, so that one tap sends exactly one share. Every test
 * gets the server's base URL from Server.start, and Server.settle runs after each.
 */
package wan.ke.ji;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import wan.ke.ji.beans.Huodong;
import wan.ke.ji.beans.News;
import wan.ke.ji.util.ShareUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private String base;

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		base = Server.start().baseUrl();
	}

	@Test
	public void eventSharesItsTitleAndUrlToWeibo() {
		Huodong event = new Huodong();
		event.activity_id = "2005";
		event.title = "Event";
		event.moburl = event.weburl = base + "page/event/2005";
		// intentBuilder needs a context; a plain Activity from setupActivity supplies one.
		Intent intent = HuodongDetailActivity.intentBuilder(Robolectric.setupActivity(Activity.class)).putExtra("huodong", event);
		HuodongDetailActivity screen = Robolectric.buildActivity(HuodongDetailActivity_.class, intent).setup().get();
		screen.findViewById(R.id.sina).performClick();
		assertEquals("Event", WeiboShareSDK.lastShared.mediaObject.title);
		// The event's weburl, not only its title, must become the shared action URL.
		assertEquals(event.weburl, WeiboShareSDK.lastShared.mediaObject.actionUrl);
	}

	/** One tap on an event's or article's share sends one share, with its picture (not yet loaded). */
	@Test
	public void oneTapSharesOnceWithThePicture() {
		Huodong event = new Huodong();
		event.activity_id = "2005";
		event.moburl = base + "page/event/2005";
		event.main_image = base + "img/e2005.png";
		Intent intent = HuodongDetailActivity.intentBuilder(Robolectric.setupActivity(Activity.class)).putExtra("huodong", event);
		News article = new News();
		article.news_id = "1001";
		article.url = base + "page/news/1001";
		article.image = Arrays.asList(new News.Image());
		article.image.get(0).thumb = base + "img/n1001_1.png";
		Activity[] screens = { Robolectric.buildActivity(HuodongDetailActivity_.class, intent).setup().get(),
				Robolectric.buildActivity(NewsDetail2Activity_.class, new Intent().putExtra("news", article)).setup().get() };
		for (Activity screen : screens) {
			// The log is cleared per screen, so the count covers only this screen's tap: a second
			// share sent once the picture loads would make it 2.
			ShadowLog.clear();
			Server.shareWithPicture(screen);
			assertEquals(1, ShadowLog.getLogsForTag("WeiboShareSDK").stream().filter(l -> l.msg.startsWith("share ")).count());
		}
	}

	/** Opens ShareUtil's board and picks entry: the five platforms, then copy link and more. */
	private Activity pick(int entry) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The arguments are body, title, image and page URL, in that order; the last is null.
		ShareUtil.initShare(activity, "Body", "Title", base + "img/n1001_1.png", base + "page/news/1001", null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		return activity;
	}

	@Test
	public void shareBoardHandsTitleAndUrlOnOrCopiesOrChooses() {
		// Entry 0 hands the title and page URL to Sina, entry 5 copies the page URL to the
		// clipboard, and entry 6 starts a chooser whose text ends with that URL.
		pick(0);
		assertEquals(SHARE_MEDIA.SINA, ShareAction.lastShared.platform);
		assertEquals("Title", ShareAction.lastShared.title);
		assertEquals(base + "page/news/1001", ShareAction.lastShared.targetUrl);
		Activity activity = pick(5);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(base + "page/news/1001", clipboard.getText().toString());
		Intent chooser = shadowOf(pick(6)).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("page/news/1001"));
	}
}
