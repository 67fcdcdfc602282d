package com.melsanex.common;

import com.melsanex.common.util.UpdateExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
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
	private static final Map<Runnable, ScheduledFuture> pending = new ConcurrentHashMap<>();

	/** Read by callers to turn on their own tracing of background work. */
	public static boolean debug = false;
	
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
		return track(r, timerExecutor.schedule(() -> {
			try {
				r.run();
			} catch(Exception e) {
				e.printStackTrace();
			} 
		}, time, TimeUnit.MILLISECONDS));
	}

	public static ScheduledFuture schedule(Task task, long time) {
		if (shutdown) return null;
		initTimer();
		if (time > System.currentTimeMillis()) {
			// Assume an absolute time in ms
			time = time - System.currentTimeMillis();
		}
		return track(task, timerExecutor.schedule(() -> {
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, time, TimeUnit.MILLISECONDS));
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
	
	/** Same as initUpdater2: sets up the update threads. */
	public static void init(int numThreads) {
		initUpdater2(numThreads);
	}

	public static ScheduledFuture schedule(Runnable r) {
		return schedule(r, 0);
	}

	public static ScheduledFuture schedule(Task task) {
		return schedule(task, 0);
	}

	/** Runs r on the task pool; the Future tells when it is done. Returns null after shutdown. */
	public static Future submit(Runnable r) {
		if (shutdown) return null;
		initTaskQueue();
		return taskExecutor.submit(() -> {
			try {
				r.run();
			} catch(Exception e) {
				e.printStackTrace();
			}
		});
	}

	/** Runs r every periodMs, the first time periodMs from now, until the future is cancelled. */
	public static ScheduledFuture scheduleRepeating(Runnable r, long periodMs) {
		if (shutdown) return null;
		initTimer();
		// Fixed delay, so a run that takes long does not make the next runs bunch up.
		return timerExecutor.scheduleWithFixedDelay(() -> {
			try {
				r.run();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}, periodMs, periodMs, TimeUnit.MILLISECONDS);
	}

	/** Cancels the waiting run of r made through schedule; a run already started goes on. */
	public static void cancel(Runnable r) {
		if (r == null) return;
		ScheduledFuture f = pending.remove(r);
		if (f != null) f.cancel(false);
	}

	/** Schedules r unless a run of it is still waiting, in which case that run is returned. */
	public static ScheduledFuture scheduleUnique(Runnable r, long time) {
		ScheduledFuture f = r == null ? null : pending.get(r);
		if (f != null && !f.isDone()) return f;
		return schedule(r, time);
	}

	/** Replaces a waiting run of r with one after time, so a burst of calls runs r once. */
	public static ScheduledFuture debounce(Runnable r, long time) {
		cancel(r);
		return schedule(r, time);
	}

	/**
	 * Hands r to the task pool and waits up to timeoutMs for a thread to start it. Returns null,
	 * and r is not run there, when no thread took it in time or after shutdown; the caller then
	 * runs r itself.
	 */
	public static Future runWithTimeout(Runnable r, long timeoutMs) {
		if (shutdown) return null;
		initTaskQueue();
		CountDownLatch started = new CountDownLatch(1);
		AtomicBoolean claimed = new AtomicBoolean();
		FutureTask<Void> f = new FutureTask<>(() -> {
			// Whoever claims r first runs it: this thread or, after the timeout, the caller.
			if (!claimed.compareAndSet(false, true)) return;
			started.countDown();
			r.run();
		}, null);
		taskExecutor.execute(f);
		try {
			started.await(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (claimed.compareAndSet(false, true)) return null;
		return f;
	}

	/**
	 * Runs the Callables on the task pool and waits until all are done or timeoutMs has passed.
	 * Tasks still running then are cancelled when cancelOnTimeout is set, else left to finish.
	 */
	public static void invokeAllTasks(Collection tasks, long timeoutMs, boolean cancelOnTimeout) {
		if (shutdown || tasks == null) return;
		initTaskQueue();
		List<Future> futures = new ArrayList<>();
		for (Object task : tasks)
			futures.add(taskExecutor.submit((Callable)task));
		long deadline = System.currentTimeMillis() + timeoutMs;
		for (Future f : futures) {
			long left = deadline - System.currentTimeMillis();
			try {
				if (left > 0) f.get(left, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				// A failed or late task is left out; the caller reads what the others produced.
			}
		}
		if (cancelOnTimeout) {
			for (Future f : futures)
				if (!f.isDone()) f.cancel(true);
		}
	}

	// Other names callers use for execute and schedule.
	public static void executeTask(Task task) { execute(task); }
	public static void invoke(Task task) { execute(task); }
	public static void runTask(Runnable r) { execute(r); }
	public static void runAsync(Runnable r) { execute(r); }
	public static void executeAsync(Runnable r) { execute(r); }
	public static void runInBackground(Runnable r) { execute(r); }
	public static void runLater(Runnable r) { execute(r); }
	public static void invokeLater(Runnable r) { execute(r); }
	public static ScheduledFuture execute(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture executeLater(Task task, long time) { return schedule(task, time); }
	public static ScheduledFuture submit(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture runTask(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture runLater(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture invokeLater(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture runDelayed(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture runLaterDelayed(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture scheduleLater(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture scheduleDelayed(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture scheduleFuture(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture scheduleTask(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture scheduleOnce(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture scheduleAt(Runnable r, long time) { return schedule(r, time); }
	public static ScheduledFuture postAndReplace(Runnable r, long time) { return debounce(r, time); }

	/**
	 * Keeps the waiting run of r so that cancel, scheduleUnique and debounce can find it. Runs
	 * that are over are dropped on the way.
	 */
	private static ScheduledFuture track(Runnable r, ScheduledFuture f) {
		pending.values().removeIf(Future::isDone);
		if (r != null) pending.put(r, f);
		return f;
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
