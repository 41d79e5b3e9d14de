/*
 * Tests publishing comments from an article and from the comment list screen, and paging through
 * that list. Each list check waits on the fragment's page counter and its list contents, because
 * the server answers asynchronously. The article screen is checked both through its send button
 * and through its JavaScript interface, which opens the full comment list.
 */
package wan.ke.ji;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.News;
import wan.ke.ji.frg.ListComentFrg;
import wan.ke.ji.view.CommentItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		Server.start();
	}

	private static Intent forNews(String newsId) {
		return new Intent().putExtra("news_id", newsId);
	}

	/** The activity's list once the given page has arrived. */
	private static ListComentFrg list(CommentListActivity a, final int page) {
		// The comment list is the fragment held in the content container.
		final ListComentFrg f = (ListComentFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The counter goes past a page once that page has arrived. After page 1 it is 2,
				// and the paging test sees 3 after page 2.
				return f.page > page;
			}
		});
		return f;
	}

	private static void waitForFirst(final ListComentFrg f, final String content) {
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The newest comment comes first, so a published one is looked for at index 0.
				return f.list.size() > 0 && content.equals(f.list.get(0).content);
			}
		});
	}

	private static CommentListActivity open(Intent intent) {
		return Robolectric.buildActivity(CommentListActivity_.class, intent).setup().get();
	}

	@Test
	public void publishFromArticleOpensListShowingIt() {
		News news = new News();
		news.news_id = "1001";
		final NewsDetail2Activity d = Robolectric.buildActivity(NewsDetail2Activity_.class,
				new Intent().putExtra("news", news)).setup().get();
		// The time makes the text unique, so an older comment cannot match.
		String text = "article " + System.nanoTime();
		((EditText) d.findViewById(R.id.editText)).setText(text);
		d.findViewById(R.id.editSend).performClick();
		final Intent[] next = new Intent[1];
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the article screen starts its next activity, which it does only
				// after publishing succeeds.
				return (next[0] = shadowOf(d).getNextStartedActivity()) != null;
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CommentListActivity_.class.getName(), next[0].getComponent().getClassName());
		waitForFirst(list(open(next[0]), 1), text);

		((NewsDetail2Activity.Scripte) shadowOf(d.webview).getJavascriptInterface("android")).openAllComment();
		assertEquals("1001", shadowOf(d).getNextStartedActivity().getStringExtra("news_id"));
	}

	@Test
	public void publishFromListPutsOwnCommentFirstAndCutsAt140() {
		CommentListActivity a = open(forNews("1002"));
		ListComentFrg f = list(a, 1);
		// Padded with x up to 150 characters, 10 more than the limit that is checked below.
		StringBuilder text = new StringBuilder("list " + System.nanoTime());
		while (text.length() < 150) text.append('x');
		EditText edit = (EditText) a.findViewById(R.id.editText);
		edit.setText(text);
		a.findViewById(R.id.editSend).performClick();
		// The input is cleared as soon as the comment is sent, before the server answers.
		assertEquals("", edit.getText().toString());
		// Only the first 140 characters are expected to reach the list.
		String sent = text.substring(0, 140);
		waitForFirst(f, sent);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
		// Runs the pending list layout, so the rows exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// row 0 is the pull-to-refresh header
		assertEquals(sent, ((CommentItem) rows.getChildAt(1)).contentTextView.getText().toString());
		// A list opened fresh from the server shows the cut comment as well.
		waitForFirst(list(open(forNews("1002")), 1), sent);
	}

	@Test
	public void anEmptyAnswerToACommentIsAParseErrorNotACrash() {
		CommentListActivity a = open(forNews("1001"));
		list(a, 1);
		News news = new News();
		news.news_id = "1001";
		news.url = "page/news/1001"; // a page of its own: the screen asks the server nothing on opening
		NewsDetail2Activity d = Robolectric.buildActivity(NewsDetail2Activity_.class, new Intent().putExtra("news", news)).setup().get();
		// The next answers come back empty, and both publish paths below are run against that.
		Server.answerEmpty();
		for (Runnable publish : new Runnable[] { () -> a.publish("c"), () -> d.publish("c") }) {
			// Cleared each time round, so that the toast from the first path cannot satisfy the
			// wait for the second.
			ShadowToast.reset();
			publish.run();
			Server.waitFor(() -> "添加评论返回结果错误".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void emptyCommentIsRefused() {
		CommentListActivity a = open(forNews("1003"));
		((EditText) a.findViewById(R.id.editText)).setText("   ");
		a.findViewById(R.id.editSend).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheEndLoadsOlderComments() {
		final ListComentFrg seed = list(open(forNews("1004")), 1);
		// Seeds 12 comments through the first screen. The screen opened after it then gets 10 on
		// its first page, and 2 on the next.
		for (int i = 0; i < 12; i++) ((CommentListActivity) seed.getActivity()).publish("c" + i);
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return seed.list.size() == 12;
			}
		});
		CommentListActivity a = open(forNews("1004"));
		ListComentFrg f = list(a, 1);
		assertEquals(10, f.list.size());
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.list);
		// Visible rows 5 to 10 out of 11 put the last row on screen. The scroll-state change to
		// idle then asks for the next page.
		p.onScroll(p.getRefreshableView(), 5, 6, 11);
		p.onScrollStateChanged(p.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list(a, 2);
		assertEquals(12, f.list.size());
		// After two pages arrived, the counter points at page 3.
		assertEquals(3, f.page);
	}

	@Test
	public void scrollingToTheEndAfterAFailedPageLoadsItAgain() {
		String base = MyVolley.getBaseUrl();
		// One comment, so the list has something to show.
		Server.post("comment/publish", "news_id=1007&content=c");
		CommentListActivity a = open(forNews("1007"));
		list(a, 1);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.list);
		// Restored right after the scroll, so only the request for page 2 goes to the missing
		// path.
		System.setProperty(MyVolley.BASE_URL_PROPERTY, base + "gone/"); // the server answers 404
		p.onScroll(p.getRefreshableView(), 0, 3, 3);
		p.onScrollStateChanged(p.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		System.setProperty(MyVolley.BASE_URL_PROPERTY, base);
		// The failure shows the network toast and leaves page 2 still to load.
		Server.waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// Reaching the end again asks for the same page 2 once more, and this time it arrives.
		p.onScroll(p.getRefreshableView(), 0, 3, 3);
		p.onScrollStateChanged(p.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list(a, 2);
	}
}
