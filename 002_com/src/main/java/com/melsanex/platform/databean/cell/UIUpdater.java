/*
 * Gathers UI work from any thread and runs it on the JavaFX thread. Producers add to four queues,
 * and a background loop that pauses 10 ms per pass drains them into one list. That list runs in a
 * single runOnFXThread call. The replaceable task and property queues are paired with hash sets so
 * an equal entry already pending is not added twice, and they are drained at most once per
 * configured UI interval. The plain and high-priority queues are drained on every pass.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UIUpdater 
{
  public static void start()
  {
    keepRunning = true;
    Util.runOnThread("UIUpdater", ()->{
      while(keepRunning) {
        try {
          List list = null;
          // Example: with a 250 ms interval, replaceable entries are flushed at most every 250 ms,
          // while plain and high-priority tasks go out on every roughly 10 ms pass.
          if (System.currentTimeMillis() - lastUpdate >= AppConfig.getUIUpdateInterval()) {
            lastUpdate = System.currentTimeMillis();
            synchronized (replaceAbleUpdates) {
              if (!replaceAbleUpdates.isEmpty()) {
                list = new ArrayList(replaceAbleUpdates);
                replaceAbleUpdates.clear();
                // The set is cleared together with its list, so an equal task can be queued again
                // for the next batch.
                uniqueUpdates.clear();
              }
            }
            synchronized (replaceAbleProperties) {
              if (!replaceAbleProperties.isEmpty()) {
                if (list != null) list.addAll(replaceAbleProperties);
                else list = new ArrayList(replaceAbleProperties);
                replaceAbleProperties.clear();
                uniqueProperties.clear();
              }
            }
          }
          synchronized (updates) {
            if (!updates.isEmpty()) {
              if (list != null) list.addAll(updates);
              else list = new ArrayList(updates);
              updates.clear();
            }
          }
          synchronized (highPriorityUpdates) {
            if (!highPriorityUpdates.isEmpty()) {
              if (list==null) list = new ArrayList(highPriorityUpdates);
              else list.addAll(highPriorityUpdates);
              highPriorityUpdates.clear();
              uniqueHighPriorityUpdates.clear();
            }
          }
          // With no work the pass ends here; the finally block still sleeps.
          if (list==null) continue;
          final List fl = list;
          
          // Tasks run in the order collected: replaceable tasks, replaceable properties, plain
          // tasks, then high-priority tasks.
          UIUtil.runOnFXThread(()->{
            Task t;
            for (Iterator it = fl.iterator(); it.hasNext(); ) {
              t = (Task)it.next();
              t.doUpdate();
            }
          });
        } finally {
          // Sleeping in finally makes every pass wait 10 ms, including those that end through
          // continue.
          try { Thread.sleep(10); } catch(Exception e) {}
        }
      }
    });
  }
  
  public static void stop() { keepRunning = false; }
  
  public static void post(Task t) { 
    synchronized(updates) { 
      updates.add(t);
    }
  }
  
  /**
   * An equal task that is already pending is dropped. Once more than 500 are pending, clearUpdates
   * empties both the replaceable and the high-priority queues before this task is added.
   */
  public static void postAndReplace(Task t) { 
    synchronized(replaceAbleUpdates) {
      if (!uniqueUpdates.contains(t)) {
        if (replaceAbleUpdates.size()>500) clearUpdates();
        uniqueUpdates.add(t);
        replaceAbleUpdates.add(t);
      }
    }
  }

  /**
   * Unlike the task queues, this queue has no size limit.
   */
  public static void postAndReplace(BaseProperty t) { 
    synchronized(replaceAbleProperties) {
      if (!uniqueProperties.contains(t)) {
        uniqueProperties.add(t);
        replaceAbleProperties.add(t);
      }
    }
  }

  /**
   * This takes the replaceAbleUpdates lock first, like postAndReplace, which may call clearUpdates
   * and lock highPriorityUpdates while holding it. Both paths thus take the two locks in the same
   * order.
   */
  public static void postAndReplaceHighPriority(Task t) { 
    synchronized(replaceAbleUpdates) {
    synchronized(highPriorityUpdates) {
      if (!uniqueHighPriorityUpdates.contains(t)) {
        if (highPriorityUpdates.size()>500) clearUpdates();
        uniqueHighPriorityUpdates.add(t);
        highPriorityUpdates.add(t);
      }
    }
    }
  }
  
  private static void clearUpdates() 
  {
    // The warning is logged at most once a minute. A start value of -1 lets the first one through.
    if (System.currentTimeMillis()-lastWarning>60000) {
      lastWarning = System.currentTimeMillis();
      Util.log.warning("UIUpdater::postAndReplace() queue too large, regular: "+
          replaceAbleUpdates.size()+" high priority: "+highPriorityUpdates.size()+" resetting.");
      Util.printStackTrace();
    }
    synchronized (highPriorityUpdates) {
      uniqueHighPriorityUpdates.clear();
      highPriorityUpdates.clear();
    }
    synchronized (replaceAbleUpdates) {
      uniqueUpdates.clear();
      replaceAbleUpdates.clear();
    }
  }
  
  private static List updates = new ArrayList();
  private static List replaceAbleUpdates = new ArrayList();
  /**
   * Mirrors replaceAbleUpdates so membership checks need no list scan; the other sets do the same
   * for their lists.
   */
  private static Set uniqueUpdates = new HashSet();
  private static List highPriorityUpdates = new ArrayList();
  private static Set uniqueHighPriorityUpdates = new HashSet();
  private static List replaceAbleProperties = new ArrayList();
  private static Set uniqueProperties = new HashSet();
  private static boolean keepRunning = true;
  private static long lastUpdate = 0;
  private static long lastWarning = -1;

  /**
   * Work that the update loop runs on the JavaFX thread.
   */
  public interface Task 
  {
    public void doUpdate();
  }
}
