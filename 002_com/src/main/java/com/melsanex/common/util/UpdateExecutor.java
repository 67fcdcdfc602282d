package com.melsanex.common.util;

import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs display updates on a few threads of its own. An update that is already waiting is not
 * queued again, so a burst of submits of the same Runnable runs it once.
 */
public class UpdateExecutor {
	private final String name;
	private final int numThreads;
	private ScheduledThreadPoolExecutor executor;
	private final Map<Runnable, ScheduledFuture<?>> pending = new HashMap<>();
	private int threadCounter = 0;

	public UpdateExecutor(String name, int numThreads) {
		this.name = name;
		this.numThreads = numThreads;
	}

	public synchronized void start() {
		if (executor != null) return;
		executor = new ScheduledThreadPoolExecutor(numThreads, r -> {
			Thread t = new Thread(r);
			t.setName(name + " - " + (threadCounter++));
			t.setDaemon(true);
			return t;
		});
		executor.setRemoveOnCancelPolicy(true);
	}

	/** Cancels the waiting updates and ends the threads; submits after this are dropped. */
	public synchronized void stop() {
		if (executor == null) return;
		executor.shutdownNow();
		executor = null;
		pending.clear();
	}

	/** Runs r as soon as a thread is free, unless it is already waiting. */
	public void submit(Runnable r) {
		submitDelayed(r, 0);
	}

	/** Runs r after delayMs, unless it is already waiting, in which case it keeps its earlier time. */
	public synchronized void submitDelayed(Runnable r, long delayMs) {
		if (executor == null || r == null) return;
		if (pending.containsKey(r)) return;
		ScheduledFuture<?> f = executor.schedule(() -> {
			// Removed before running, so an update submitted while r runs is queued again. The lock
			// waits for submitDelayed to have recorded this run.
			synchronized (UpdateExecutor.this) {
				pending.remove(r);
			}
			try {
				r.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
		pending.put(r, f);
	}

	/** Drops r if it is still waiting; a run already started goes on. */
	public synchronized void remove(Runnable r) {
		ScheduledFuture<?> f = pending.remove(r);
		if (f != null) f.cancel(false);
	}
}
