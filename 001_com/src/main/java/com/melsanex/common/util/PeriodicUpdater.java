/*
 * Runs posted Runnables on a background loop at most once per interval, either as soon as possible
 * or after a per-task delay. Each cycle collects delayed tasks whose due time has passed, appends
 * the queued tasks, hands every task not recorded as executing to LocaleSupport.execute, and keeps
 * it recorded until it finishes. A task still recorded from an earlier cycle is put back for a
 * later one. Each of the three collections is locked on itself; start must be called before
 * anything runs, and stop ends the loop.
 */
package com.melsanex.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;

/**
 * Used to execute a list of tasks on a regular interval/cycle. 
 * 
 *
 */
public class PeriodicUpdater
{

  public PeriodicUpdater(String threadName, int msUpdateInterval)
  {
    threadId = threadName;
    interval = msUpdateInterval;
  }
  
  public void start()
  {
    active = true;
    CommonUtils.startThread(threadId, ()->
    {
      while(active)
      {
        try
        {
          long time = System.currentTimeMillis();
          // Example: with a 100 ms interval and a run at 1000, a check at 1050 only sleeps 5 ms;
          // the next cycle starts at the first check at or after 1100.
          if (time - lastRunMillis < interval)
          {
            try { Thread.sleep(5); } catch(Exception e) {}
            continue;
          }
          lastRunMillis = time;
          
          List delayed = null;
          List toDelay = null;
          synchronized(this.delayed)
          {
            if (!this.delayed.isEmpty())
            {
              for(Map.Entry entry : (Set<Map.Entry>)this.delayed.entrySet())
              {
                // A due time of 0, set for tasks posted without delay, is always due.
                if ((long)entry.getValue() > time) continue;
                if (delayed == null)
                {
                  delayed = new ArrayList();
                  toDelay = new ArrayList();
                }
                delayed.add((Runnable)entry.getKey());
                // toDelay remembers which tasks came from the delayed map, so a postponed one can
                // be returned there instead of to the queue.
                toDelay.add((Runnable)entry.getKey());
              }
              if (delayed != null)
              {
                if (delayed.size() >= this.delayed.size())
                  this.delayed.clear();
                else
                {
                  for(Runnable r : (List<Runnable>)delayed)
                    this.delayed.remove(r);
                }
              }
            }
          }
          
          synchronized(this.toExecute)  // = queued
          {
            if (!toExecute.isEmpty())
            {
              // Queued tasks are appended after the due delayed ones, so within one cycle delayed
              // tasks are dispatched first.
              if (delayed != null)
                delayed.addAll(toExecute);
              else
                delayed = new ArrayList(toExecute);
              toExecute.clear();
            }
          }
          
          if (delayed == null)
          {
            try { Thread.sleep(5); } catch(Exception e) {}
            continue;
          }
          
          List postponed = null;
          synchronized(executing)
          {
            // Iterating a copy lets postponed tasks be removed from the list being built; a task
            // present twice in one cycle is recorded on its first appearance, so its second is
            // postponed.
            ArrayList<Runnable> copy = new ArrayList<Runnable>(delayed);
            for(Runnable r : copy)
            {
              if (executing.contains(r))
              {
                delayed.remove(r);
                if (postponed == null)
                  postponed = new ArrayList();
                postponed.add(r);
              }
              else
                executing.add(r);
            }
          }
          if (postponed != null)
          {
            for(Runnable r : (List<Runnable>)postponed)
            {
              if (toDelay != null && toDelay.contains(r))
              {
                synchronized(this.delayed)
                {
                  // A postponed delayed task returns with due time 0 to run next cycle, unless it
                  // was posted again meanwhile, whose due time putIfAbsent keeps.
                  this.delayed.putIfAbsent(r, 0L);
                }
              }
              else
              {
                synchronized(toExecute)
                {
                  toExecute.add(r);
                }
              }
            }
          }
          
          for(Runnable r : (List<Runnable>)delayed)
          {
            if (r == null) continue;
            LocaleSupport.execute(new Runnable()
            {
              public void run()
              {
                // Removing from executing in finally lets the task be dispatched again even if it
                // throws.
                try { r.run(); }
                finally
                {
                  synchronized(executing)
                  {
                    executing.remove(r);
                  }
                }
              }
            });
          }
        }
        catch(Throwable t)
        {
          t.printStackTrace();
        }
        try { Thread.sleep(5); } catch(Exception e) {}
      }  
    });
  }
  
  public void stop()
  {
    active=false;
  }
  
  public void post(Runnable r)
  {
    synchronized(toExecute)
    {
      toExecute.add(r);
    }
  }
  
  /** Posts the runnable with an optional delay, unless it is already pending */
  public void postAndReplace2(Runnable r, long delayMs)
  {
    synchronized(delayed)
    {
      // A task already waiting keeps its original due time; a second post does not push it back.
      if (delayed.containsKey(r)) return;
      // Beyond 10000 pending entries all are dropped; the warning and diagnostics dump are limited
      // to one per 60 seconds.
      if (delayed.size() > 10000)
      {
        long now = System.currentTimeMillis();
        if (now - lastWarnMillis > 60000)
        {
          lastWarnMillis = now;
          CommonUtils.logger.warning("PeriodicUpdater::postAndReplace() queue too large, regular: "+delayed.size()+" resetting.");
          CommonUtils.dumpDiagnostics();
        }
        delayed.clear();
      }
      long eta = 0;
      if (delayMs > 0)
        eta = System.currentTimeMillis() + delayMs;
      delayed.put(r, eta);
    }
  }
  
  public void cancel(Runnable r)
  {
    if (r == null) return;
    synchronized(delayed)
    {
      delayed.remove(r);
    }
    synchronized(executing)
    {
      executing.remove(r);
    }
    synchronized(toExecute)  // = queued
    {
      toExecute.remove(r);
    }
  }
  
  private List executing = new ArrayList();  // These are the runnables currently executing
  private List toExecute = new ArrayList();
  private Map delayed = new LinkedHashMap();  // InsertOrdered map of runabbles with delay ETAs
  
  private boolean active = true;
  private long lastRunMillis = 0;   // Last time tasks were run, used to keep to specified interval
  private long lastWarnMillis = -1L;   // Last time a warning log was output for queue size overflow

  private int interval;
  private String threadId;
}
