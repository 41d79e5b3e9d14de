package wan.ke.ji.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One small thread pool for the downloads.
 */
public class ThreadManager {
	private static ExecutorService pool;

	public static synchronized ExecutorService getThreadPool() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(3);
		}
		return pool;
	}
}
