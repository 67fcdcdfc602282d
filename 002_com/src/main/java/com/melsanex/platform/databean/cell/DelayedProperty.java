/*
 * Property that holds back UI posting until its value has stayed unchanged for the configured
 * interval. Every instance joins a shared registry. One background thread, started when the class
 * loads, scans that registry every 100 ms and posts each property whose last change is older than
 * AppConfig.getUIUpdateInterval(). It then marks the property posted, so it goes out once per
 * burst of changes.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.util.CellRegistry;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.PropertyBean;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class DelayedProperty extends BaseProperty {
  public DelayedProperty(PropertyBean ref, String id, ByPassListener bl) {
    super(ref, id, bl);
    all.add(this);
  }

  public DelayedProperty(PropertyBean ref, String id) {
    this(ref, id, null);
  }

  @Override
  public void destroy() {
    super.destroy();
    all.remove(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev) {
    super.propertyChange(ev);
    // Each change restarts the quiet period and clears posted. Example: with a 250 ms interval and
    // changes at 0 and 200 ms, the property is posted by the first scan after 450 ms.
    lastUpdate = System.currentTimeMillis();
    posted = false;
  }

  private long lastUpdate = 0;
  private boolean posted = false;
  static CellRegistry all = new CellRegistry();
  private static boolean keepRunning = true;
  // Posts each property once it has not changed for longer than the configured delay
  static {
    Util.runOnThread("DelayedProperty", () -> {
      while (keepRunning) {
        long now = System.currentTimeMillis();
        // Registry entries can be null, so each one is checked before it is used.
        for (DelayedProperty p : (List<DelayedProperty>)all.getAll()) {
          if (p != null && !p.posted && now - p.lastUpdate > AppConfig.getUIUpdateInterval()) {
            UIUpdater.postAndReplace(p);
            p.posted = true;
          }
        }
        // The sleep sets how often the thread scans, so a post can come up to about 100 ms after
        // the interval has passed.
        try { Thread.sleep(100); } catch (Exception ex) {}
      }
    });
  }

  /**
   * Ends the loop after its current pass; the thread is started only in the static block, so
   * nothing starts it again.
   */
  public static void stop() { keepRunning = false; }
}
