package cn.ht.jingcai.httpdate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One fixed pool of background threads shared by the whole app. Results go back to the
 * main thread through the caller's Handler.
 */
public class MyThreadPool {

	private static final int SIZE = 5;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(SIZE, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "MyThreadPool-" + count.getAndIncrement());
			// Daemon threads do not keep the process alive once the app is done.
			t.setDaemon(true);
			return t;
		}
	});

	private MyThreadPool() {
	}

	public static Future<?> submit(final Runnable task) {
		return POOL.submit(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					// A Future would keep the failure to itself; print it like an uncaught one.
					e.printStackTrace();
					throw e;
				}
			}
		});
	}
}
