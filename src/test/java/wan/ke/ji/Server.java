package wan.ke.ji;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import newsserver.NewsServer;
import wan.ke.ji.app.MyVolley;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the news-server replacement on this machine, and waiting for the app's requests.
 */
public final class Server {
	private static NewsServer server;

	private Server() {
	}

	/** Starts the server once per JVM and points the app at it. */
	public static NewsServer start() {
		if (server == null) {
			try {
				server = NewsServer.start(0, new File("stubs/server/data"));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		System.setProperty(MyVolley.BASE_URL_PROPERTY, server.baseUrl());
		return server;
	}

	/**
	 * Runs the main looper, where the app's network answers arrive, until the condition holds;
	 * fails after 10 seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
