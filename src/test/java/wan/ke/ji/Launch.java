/*
 * Runs the app's start path on a simulated 360x640dp xhdpi screen with native graphics. The main
 * looper advances in 100 ms steps until the splash starts its next activity. The main screen is
 * then built from that intent and waited on until a visible list has more than two adapter rows.
 * The window is printed and drawn only after that.
 */
package wan.ke.ji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: this machine stands in for the device. It starts the news-server
 * replacement, launches the manifest's launcher, follows it to the main screen, prints what that
 * screen shows and writes a picture of it to target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		System.out.println("news server at " + Server.start().baseUrl());
		Activity splash = Robolectric.buildActivity(StartActivity_.class).setup().get();
		System.out.println("== " + splash.getClass().getSimpleName());
		// A one-element array lets the anonymous Callable hand the captured intent back out, since
		// a captured local must be final.
		final Intent[] next = new Intent[1];
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll moves the simulated clock forward by 100 ms, so a splash delay is
				// reached without real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		final Activity main = Robolectric.buildActivity(MainActivity_.class, next[0]).setup().get();
		Server.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// find skips views that are not shown, so only a visible list counts.
				ListView list = find(main.getWindow().getDecorView(), ListView.class);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's laid-out size, set by the qualifiers; native graphics
		// mode makes draw fill in real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: target/main-screen.png");
	}

	/**
	 * Depth-first search with children in index order. It returns the first shown view of the type
	 * and does not search inside a match.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown()) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void print(View v) {
		// isShown also needs every ancestor to be visible, so a hidden view ends the walk for its
		// whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
