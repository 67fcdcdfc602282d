/*
 * Runs a polling loop that notices long gaps in its own two-second sleep cycle and then calls each
 * registered WakeupListener. start hands the detector to CommonUtil.startThread; destroy sets
 * stopped, which the loop checks before each pass, and drops the listeners.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtil;

import java.util.List;

/**
 * Detects wake up from Sleep mode.
 */
public class SleepDetector implements Destroyable, Runnable {

  public void start() {
    CommonUtil.startThread("SleepDetector", this);
  }

  @Override
  public void destroy() {
    stopped = true;
    listeners.clear();
  }

  @Override
  public void run() {
    while (!stopped) {
      // 60 * 5000 ms is 300,000 ms, five minutes; lastTick > 0 skips the first pass.
      if (lastTick > 0 && System.currentTimeMillis() - lastTick >= (60 * 5000)) { // if 5 minutes elapse then we have awakened from sleep/hibernate
        CommonUtil.logger.warning("SleepDetector::execute() onWakeup()");
        lastTick = System.currentTimeMillis();
        // Iterates the unmodifiable copy from asList; a throwing listener does not stop the rest.
        for (WakeupListener listener : (List<WakeupListener>) listeners.asList())
          try { listener.onWakeup(); }catch(Exception e) { e.printStackTrace();}
      }
      lastTick = System.currentTimeMillis();
      try { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
    }
  }

  // Listeners are called from the detector's own thread
  public void addListener(WakeupListener listener) { listeners.add(listener); }
  public void removeListener(WakeupListener listener) { listeners.remove(listener); }

  private long lastTick = 0;
  private SafeList listeners = new SafeList();
  private boolean stopped = false;
}
