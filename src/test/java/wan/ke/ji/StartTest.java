/*
 * Robolectric tests of the start screen, built as StartActivity_. Each test starts Server before
 * it runs and settles it afterwards. Most tests let the main looper run until an activity start is
 * recorded. They then check that the start screen is finishing and that MainActivity_ comes next.
 * The cases are no newer version, backing out of the new-version dialog, an empty version-check
 * answer, and an unreachable base URL.
 */
package wan.ke.ji;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		Server.start();
	}

	private Intent reachMain() {
		return reachMain(Robolectric.buildActivity(StartActivity_.class).setup().get());
	}

	/**
	 * Takes an already built activity so that a test can act on it first, as the dialog test does.
	 * The one-element array carries the started intent out of the anonymous Callable, which cannot
	 * assign a local.
	 */
	private Intent reachMain(StartActivity activity) {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] next = new Intent[1];
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each check advances the paused main looper's clock by 100 ms, so delayed posts
				// such as a splash delay run. It then returns true once the application has
				// recorded a started activity.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Leaving for the main screen must also finish the start screen, not only start the next
		// one.
		assertTrue(activity.isFinishing());
		return next[0];
	}

	@Test
	public void noNewVersionGoesToMainScreen() {
		assertEquals(MainActivity_.class.getName(), reachMain().getComponent().getClassName());
	}

	@Test
	public void backOnTheNewVersionDialogGoesOnToMainScreen() {
		// Lowering vercode only affects the activity if build returns the instance that the
		// activity reads.
		ClientInfo info = ClientInfo.build(RuntimeEnvironment.getApplication());
		int vercode = info.vercode;
		info.vercode = 0; // older than the server's newest build, so the dialog shows
		try {
			StartActivity activity = Robolectric.buildActivity(StartActivity_.class).setup().get();
			// The dialog appears only after the version check answers, so the test waits for it
			// instead of idling once.
			Server.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
			assertEquals(MainActivity_.class.getName(), reachMain(activity).getComponent().getClassName());
		} finally {
			// Restored in finally so that a failed assertion still leaves vercode as it was found.
			info.vercode = vercode;
		}
	}

	@Test
	public void emptyAnswerToTheVersionCheckStillGoesToMainScreen() {
		// Switched before the activity is built, so the version check made during setup gets this
		// answer.
		Server.answerEmpty();
		assertEquals(MainActivity_.class.getName(), reachMain().getComponent().getClassName());
	}

	@Test
	public void unreachableServerStillGoesToMainScreen() {
		// Set before building, so the version check goes to this base URL instead of Server's.
		System.setProperty(MyVolley.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
		assertEquals(MainActivity_.class.getName(), reachMain().getComponent().getClassName());
	}
}
