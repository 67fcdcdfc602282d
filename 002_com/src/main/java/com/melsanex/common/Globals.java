package com.melsanex.common;

import com.melsanex.common.util.UpdateExecutor;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide executors and settings, created lazily on first use. Once shutdown() has run, tasks
 * and schedules are dropped and never run.
 */
public class Globals {
	public static boolean enabled = false;

	private static Locale locale = Locale.US;
	public static final int TIMEOUT_MS = 60 * 1000;

	private static ThreadPoolExecutor taskExecutor;
	private static int poolSize = 40;
	private static int threadCounter = 0;

	private static ScheduledThreadPoolExecutor timerExecutor;
	private static boolean shutdown = false;
	
	private static UpdateExecutor updater;

	/**
	 * Can only be set up once; a second call logs a warning and keeps the first updater. Until it
	 * is called, the submitUpdate methods do nothing.
	 */
	public static void initUpdater2(int numThreads) {
		if (updater != null) {
			Util.log.warning("Globals::initUpdater() updater already initialized!");
			return;
		}
		updater = new UpdateExecutor("Updpater", numThreads);
		updater.start();
	}

	/** Returns the locale used by the application.
	 * This value should not typically used except when doing formatting of locale specic data like dates.
	 */
	public static Locale getLocale() {
		return locale;
	}

	/**
	 * Helper method for getting the default locale
	 */
	public static final Locale getDefaultLocale() {
		return locale;
	}
	
	public static boolean isBusy() {
		// True when every thread of the pool is busy, so new work will wait in the queue. Before
		// the pool exists it reports false.
		return taskExecutor == null ? false : taskExecutor.getActiveCount() >= taskExecutor.getMaximumPoolSize();
	}

	/** Returns the current number of active threads in the task pool. */ 
	public static int getActiveCount() {
		// Before the pool exists this returns 9, not 0.
		return taskExecutor == null ? 9 : taskExecutor.getActiveCount();
	}
	
	/**
	 * Only takes effect if called before the task pool is first created.
	 */
	public static void setPoolSize(int size) {
		poolSize = size;
	}

	public static UpdateExecutor getUpdater() {
		return updater;
	}
	
	public static void submitUpdate(Runnable r) {
		if (updater != null) {
			updater.submit(r);
		}
	}

	public static void submitUpdateImmediately(Runnable r) {
		if (updater != null) {
			updater.submitDelayed(r, 0);
		}
	}

	public static void submitUpdateDelayed(Runnable r, long delayMs) {
		if (updater != null) {
			updater.submitDelayed(r, delayMs);
		}
	}

	public static void removeUpdate(Runnable r) {
		if (updater != null) {
			updater.remove(r);
		}
	}

	/**
	 * Returns null after shutdown; otherwise the pool is created if needed.
	 */
	public static Executor getExecutor() {
		if (shutdown) return null;
		initTaskQueue();
		return taskExecutor;
	}

	public static void execute(Runnable r) {
		if (shutdown) return;
		initTaskQueue();
		// Exceptions from the task are printed so they do not escape into the pool thread; errors
		// are not caught.
		taskExecutor.execute(() -> {
			try {
				r.run();
			} catch(Exception e) {
				e.printStackTrace();
			} 
		});		
	}

	public static void execute(Task t) {
		if (shutdown) return;
		initTaskQueue();
		taskExecutor.execute(() -> {
			try {
				t.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	public static ScheduledFuture schedule(Runnable r, long time) {
		if (shutdown) return null;
		initTimer();
		// A value later than now is read as an absolute epoch time in ms, anything else as a
		// delay. So 5000 means 5 seconds from now, while now+5000 also gives a 5000 ms delay.
		if (time > System.currentTimeMillis()) {
			// Assume an absolute time in ms
			time = time - System.currentTimeMillis();
		}
		return timerExecutor.schedule(() -> {
			try {
				r.run();
			} catch(Exception e) {
				e.printStackTrace();
			} 
		}, time, TimeUnit.MILLISECONDS);		
	}

	public static ScheduledFuture schedule(Task task, long time) {
		if (shutdown) return null;
		initTimer();
		if (time > System.currentTimeMillis()) {
			// Assume an absolute time in ms
			time = time - System.currentTimeMillis();
		}
		return timerExecutor.schedule(() -> {
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, time, TimeUnit.MILLISECONDS);
	}

	/**
	 * After this call the shutdown flag stays set, so execute and schedule become no-ops and
	 * getExecutor returns null.
	 */
	public static void shutdown() {
		shutdown = true;
		if (taskExecutor != null) taskExecutor.shutdown();
		taskExecutor = null;
		if (timerExecutor != null) timerExecutor.shutdown();
		timerExecutor = null;
		if (updater != null) updater.stop();
		updater = null;
	}
	
	private static void initTimer() {
		if (timerExecutor != null) return;
		// Ten core threads that time out after 30 s idle, so no timer threads are kept while
		// nothing is scheduled.
		timerExecutor = new ScheduledThreadPoolExecutor(10, r -> {
			Thread t = new Thread(r);
			t.setName("Timer");
			return t;
		});
		timerExecutor.setKeepAliveTime(30, TimeUnit.SECONDS);
		timerExecutor.allowCoreThreadTimeOut(true);
	}
	
	private static void initTaskQueue() {
		if (taskExecutor != null) return;
		// Max is equal to core pool size since we use an unbounded queue
		taskExecutor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
				(r) -> {
					Thread t = new Thread(r);
					// The thread counter is only bumped inside the factory, so threads get
					// numbered 0, 1, 2 and so on.
					t.setName("TaskQueue - " + (threadCounter++));
					return t;
				});
		taskExecutor.allowCoreThreadTimeOut(true);
	}
}
