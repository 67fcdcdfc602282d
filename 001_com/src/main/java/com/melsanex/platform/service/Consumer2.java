/*
 * Runs a bounded producer-consumer queue: post2 timestamps each message and offers it without
 * blocking, and the worker threads created by start take items in turn and hand them to process,
 * which subclasses override. stop sets the stopped flag, interrupts the workers and clears the
 * queue. start does nothing again until stop has nulled the thread array.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Consumer2 {
  private long lastWarnTime = 0;
  private Thread threads[];
  private int threadCount = 3;
  private BlockingQueue<TimedItem> queue;
  private boolean stopped = false;
  private String threadName;

  protected Consumer2(String threadName) {
    // Defaults to a capacity of 20000 items served by one worker thread.
    this(threadName, 20000, 1);
  }

  protected Consumer2(String threadName, int queueSize, int numThreads) {
    this.threadName = threadName;
    this.queue = new LinkedBlockingQueue<>(queueSize);
    this.threadCount = numThreads;
  }

  public void post2(Object msg) {
    try {
      // On a full queue the message being posted is dropped. If the head item has waited over 5000
      // ms (for example, one posted 7000 ms ago), the whole backlog is cleared as well.
      if(!queue.offer(new TimedItem(msg))) {
        TimedItem item = queue.peek();
        long age = System.currentTimeMillis() - item.postedAt;
        if(age > 5000) { // 5 seconds
          CommonUtils.logger.warning("Consumer::post() Queue is full!. Age is greater than 5 seconds, clearing queue: " + age);
          queue.clear();
        }
        // lastWarnTime limits the warning and thread dump to one per 60000 ms, however often the
        // queue overflows.
        if(System.currentTimeMillis() - lastWarnTime > 60000) { // one minute
          CommonUtils.logger.warning("Consumer::post() unable to post message! queue size: " + queue.size() + " remaining: " + queue.remainingCapacity());
          try { CommonUtils.dumpThreads(false); } catch(Exception ex) { }
          lastWarnTime = System.currentTimeMillis();
        }
      }
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
  }

  public void start() {
    if(threads != null) return; // already started...
    queue.clear();
    stopped = false;
    threads = new Thread[threadCount];
    for(int i = 0; i < threadCount; i++) {
      threads[i] = CommonUtils.startThread(threadName + (i + 1), () -> loop());
    }
  }

  public void stop() {
    stopped = true;
    if(threads != null) {
      for(Thread thread:threads) thread.interrupt();
      threads = null;
    }
    queue.clear();
  }

  private void loop() {
    while(true) {
      TimedItem item = null;
      try {
        item = queue.take();
        if(item == null) continue;
        process(item.item, item.postedAt);
        // stopped is checked only after an item finishes, so a worker completes the item in hand
        // before quitting. Interrupting the thread ends a blocked take through the
        // InterruptedException branch.
        if(stopped) return;
      }
      catch(InterruptedException ex) {
        return;
      }
      catch(Throwable t) {
        if(stopped) return;
        t.printStackTrace();
      }
    }
  }

  protected void process(Object msg, long postedAt) {}

  public void clear() {
    queue.clear();
  }
}
