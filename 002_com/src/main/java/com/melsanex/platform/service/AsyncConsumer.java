/*
 * Bounded producer/consumer queue. post2 wraps each item with its enqueue time and offers it
 * without blocking, and start launches worker threads that take items and hand them to the
 * overridable process method. Nothing is consumed until start runs. stop sets the stopped flag,
 * interrupts the workers and empties the queue, after which start can create a fresh set of
 * threads. The single-argument constructor allows 20000 items and one worker.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncConsumer
{
  private long lastWarningTime = 0;
  private int threadCount = 3;
  private BlockingQueue queue;
  private boolean stopped = false;
  private Thread threads[];
  private String threadName;

  protected AsyncConsumer(String name)
  {
    this(name, 20000, 1);
  }

  protected AsyncConsumer(String name, int queueSize, int threadCount)
  {
    this.threadName = name;
    queue = new LinkedBlockingQueue(queueSize);
    this.threadCount = threadCount;
  }

  public void post2(Object item)
  {
    try
    {
      // When the queue is full the item is not enqueued. If the oldest waiting item has been there
      // more than 5000 ms, the whole queue is cleared so later posts find room.
      if (!queue.offer(new QueuedItem(item)))
      {
        QueuedItem qi = (QueuedItem)queue.peek();
        long time = System.currentTimeMillis() - qi.timestamp;
        if (time > 5000)
        {
          Util.log.warning("Consumer::post() Queue is full!. Age is greater than 5 seconds, clearing queue: "+time);
          queue.clear();
        }
        // The warning and stack dump are throttled to at most one every 60000 ms.
        if (System.currentTimeMillis()-lastWarningTime > 60000)
        {
          Util.log.warning("Consumer::post() unable to post message! queue size: "+queue.size()+" remaining: "+queue.remainingCapacity());
          try { Util.dumpStackTrace(true); } catch(Exception exc) {}
          lastWarningTime = System.currentTimeMillis();
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  public void start()
  {
    // A second start while threads exist does nothing, so workers are never doubled.
    if (threads != null) return;
    queue.clear();
    stopped = false;
    threads = new Thread[threadCount];
    for (int i=0; i < threadCount; i++) 
    {
      threads[i] = Util.runOnThread(threadName+(i+1),  () -> {consumeLoop();});
    }
  }

  public void stop()
  {
    stopped = true;
    if (threads != null)
    {
      for (Thread t : threads) t.interrupt();
      threads = null;
    }
    queue.clear();
  }

  private void consumeLoop()
  {
    while(true)
    {
      QueuedItem item = null;
      try
      {
        item = (QueuedItem)queue.take();
        if (item == null) continue;
        process(item.item, item.timestamp);
        // The stopped check comes after process, so a worker finishes its current item before it
        // exits.
        if (stopped) break;
      }
      catch (InterruptedException e) {break;}
      catch (Throwable t)
      {
        if (stopped) break;
        t.printStackTrace();
      }
    }
  }

  protected void process(Object item, long timestamp)
  {
    // Nothing to do
  }

  public void clear() { queue.clear(); }
}
