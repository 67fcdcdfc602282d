/*
 * Maintains a process-wide registry of alerts, their activation history and listeners, all as
 * static state in FileCacheLock containers. Registering and removing alerts starts or tears down
 * each alert and queues listener notification through Globals.execute. activated records a history
 * entry at the front of the list and marks history as unsaved. read loads alerts and history from
 * workspace files, dropping expired alerts, alerts with no instrument, duplicates and history
 * older than the configured number of days. saveAll writes global alerts and, when it has changed,
 * the history, and listener callbacks run under the class lock.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melsanex.platform.databean.AlertListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps track of all alert conditions
 */
public class Alerts {
  public static void addListener(AlertListener listener) { listeners.add(listener); }
  public static void removeListener(AlertListener listener) { listeners.remove(listener); }

  /**
   * The raw list's elements must all be Alert, or copying them into an Alert array throws
   * ArrayStoreException.
   */
  public static void register(List list) {
    if (Util.isEmpty(list)) return;
    register((Alert[])list.toArray(new Alert[0]));
  }
  
  public static void register(Alert... alerts) {
    try {
      // Alerts start listening and listeners are notified only when addMany reports a change;
      // exceptions are printed and swallowed, so callers get no failure signal.
      if (allAlerts.addMany(alerts)) {
        for (Alert a : alerts) a.listen();

        Globals.execute(() -> notifyUpdated());
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
  }

  public static void remove(List list) {
    if (Util.isEmpty(list)) return;
    remove((Alert[])list.toArray(new Alert[0]));
  }

  /**
   * On the executor thread, listeners are told first and the removed alerts are destroyed
   * afterwards, both under the class lock.
   */
  public static void remove(Alert... rem) {
    if (allAlerts.removeMany(rem)) {
      Globals.execute(() -> {
        synchronized(Alerts.class) {   
          notifyUpdated();
          for(var a : rem) a.destroy();
        }
      });
    }
  }

  /**
   * Builds a history entry from the alert's current trigger details, status, color and graph.
   */
  public static void activated(Alert a, String status) {
    AlertHistory ah = new AlertHistory(a.getInstrument(), a.isReplay(), a.getInput(), a.getName(), a.getComments(),
        a.getBarSize(), a.isSignal(), a.getSignalName(), a.getMessage(), a.getFormattedLastTriggeredValue(), a.getLastTriggeredValue(),
        a.getLastActivated(), a.getLastLocation(), status, a.getColor(), a.getGraph());
    synchronized(history) {
      // Drops the range starting at the configured limit before the newest entry goes to index 0,
      // keeping the list newest-first.
      history.removeRange(AppConfig.getAlertHistoryLimit(), AppConfig.getAlertHistoryLimit()+50);
      history.add(0, ah);
      unsavedHistory = true;
    }
    Globals.execute(() -> notifyUpdated());
    notifyHistoryUpdated();
  }

  /**
   * Matches by identity, so only the same MWInstrument object counts, not an equal one.
   */
  public static List byInstrument(MWInstrument instr) {
    List matches = new ArrayList();
    for(Alert a : (List<Alert>)allAlerts.getAll()) {
      if (a.getInstrument() == instr) matches.add(a);
    }
    return matches;
  }
  
  public static List byComponent(long cid) {
    List matches = new ArrayList();
    for(Alert a : (List<Alert>)allAlerts.getAll()) {
      if (a.getComponentId() == cid) matches.add(a);
    }
    return matches;
  }
  
  public static List getHistory() {
    return history.getAll();
  }
  
  public static List getHistory(MWInstrument instr) {
    List matches = new ArrayList();
    for(AlertHistory a : (List<AlertHistory>)history.getAll()) {
      if (a.getInstrument() == instr) matches.add(a);
    }
    return matches;
  }
  
  /**
   * Removes only replay entries tied to this exact graph, and does not set unsavedHistory.
   */
  public static void clearReplayHistory(ChartGraph g) {
    for(AlertHistory a : (List<AlertHistory>)history.getAll()) {
      if (a.isReplay() && a.getGraph() == g) history.remove(a);
    }
    notifyHistoryUpdated();
  }
  
  public static List getAll() {   
    return allAlerts.getAll();
  }
  
  /**
   * Empties the history file and the in-memory list; the file is written under the alert_history
   * directory, while saveAll writes history under the alerts directory.
   */
  public static void clearHistory() {
    File dir = Workspace.findDir("alert_history");
    Util.writeFile(new File(dir,"alert_history.json"), "");
    history.clear();
    notifyHistoryUpdated();
  }
  
  /**
   * Marks history unsaved and notifies only when something was actually removed.
   */
  public static void removeHistory(AlertHistory... hist) {
    if (!history.removeMany(hist)) return;
    unsavedHistory = true;
    notifyHistoryUpdated();
  }
  
  /**
   * History is written only when it has changed since the last read or save; the flag is cleared
   * afterwards in either case.
   */
  public static void saveAll() {
    File dir = Workspace.findDir("alerts");
    saveAlerts(dir);
    if (unsavedHistory) saveHistory(dir);
    unsavedHistory = false;
  }
  
  /**
   * Only global alerts are persisted; all others are left out of alerts.json.
   */
  private static void saveAlerts(File dir) {
    List a = Util.list();
    for(Alert alert : (List<Alert>)allAlerts.getAll()) {
      if (!alert.isGlobal()) continue;
      a.add(alert);
    }
    Util.writeFile(new File(dir,"alerts.json"), new AlertListSerializer().toJson(a));
  }
  
  private static void saveHistory(File dir) {
    List hist = new ArrayList(history.getAll()); //Make a copy so it can be modified
    // When over the limit, entries are sorted newest activation first, with nulls first, and cut
    // to the limit; with a limit of 100 and 130 entries, the 100 most recent are written.
    if (hist.size() > AppConfig.getAlertHistoryLimit()) {
      Collections.sort(hist, (AlertHistory a, AlertHistory b) -> {
        if (a == null) return -1;
        if (b == null) return 1;
        return Long.compare(b.getActivated(), a.getActivated());
      });
      hist = Util.subList(hist, 0, AppConfig.getAlertHistoryLimit());
    }
    Util.writeFile(new File(dir,"alert_history.json"), new AlertHistorySerializer().toJson(hist));
  }
  
  /**
   * Unlike saveAll(), this always writes history and leaves the unsavedHistory flag unchanged.
   */
  public static void saveAll(File dir) {
    saveAlerts(dir);
    saveHistory(dir);
  }

  @SuppressWarnings("unchecked")
  private static void readAlerts(File saveFile) {
    String txt = Util.readFile(saveFile);
    allAlerts.clear();
    if (Util.isEmpty(txt)) return;
    try {
      List<JSONObject> al = new JSONArray(txt).asObjList();
      for(var obj : al) {
        Alert a = Alert.fromJson(obj);
        // Skips expired alerts and ones whose instrument is null.
        if (a.isExpired() || a.getInstrument() == null) continue;
        
        //Remove any already loaded duplicates of this alert
        for(var curAlert : (List<Alert>)allAlerts.getAll()) {
          if (a.is(curAlert)) {
            Util.log.warning("AlertDirectory::read() removing duplicate alert:\n" + curAlert+"\n" + a);
            allAlerts.remove(curAlert);
          }
        }

        // Earlier matching entries were removed just above, so when a file holds duplicates, the
        // last one is kept.
        allAlerts.add(a);
        a.listen();
      }
    } catch(Exception ex) {
      Util.log.warning("AlertDirectory::loadAlerts() error reading alerts: " + ex.getMessage() +" " + txt);
      ex.printStackTrace();
    }    
  }
  
  /**
   * Loads alerts, then history; with no history file, history is marked unsaved so the next
   * saveAll writes one.
   */
  public static void read() {
    File saveFile = Workspace.findFile("alerts");
    if (saveFile != null) readAlerts(saveFile);

    File histFile = Workspace.findFile("alert_history");
    if (histFile != null) {
      try {
        history.clear();
        String s = Util.readFile(histFile);
        if (!Util.isEmpty(s)) {
          // Cutoff in milliseconds, historyDays before now; with 10 days it is now minus
          // 864,000,000 ms, and entries at or before it are dropped.
          long limit = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * AppConfig.getAlertSettings().getHistoryDays();
          List<JSONObject> al = new JSONArray(s).asObjList();
          for(JSONObject obj : al) {
            AlertHistory ah = new AlertHistory(obj);
            if (ah.getActivated() > limit) history.add(ah); 
          }
        } 
        // On an exception the flag keeps its earlier value, and the method still returns without
        // setting it to true.
        unsavedHistory = false;
      } catch(Exception ex) { ex.printStackTrace(); }
      return;
    }
    unsavedHistory = true;
  }
  
  /**
   * Runs callbacks on the caller's thread while holding the class lock; one listener's exception
   * is printed and the rest still run.
   */
  static void notifyUpdated() {
    synchronized(Alerts.class) {
      for(var l : (List<AlertListener>)listeners.getAll()) {
        try {
          l.onAlertsUpdated();
        }
        catch (Exception ex) { ex.printStackTrace(); }
      }
    }
  }
  
  /**
   * Unlike notifyUpdated, this queues its own work through Globals.execute, so callers need not
   * wrap it.
   */
  static void notifyHistoryUpdated() {
    Globals.execute(() -> {
      synchronized(Alerts.class) {
        for(var l : (List<AlertListener>)listeners.getAll()) {
          try {
            l.onHistoryUpdated();
          }
          catch (Exception ex) { ex.printStackTrace(); }
        }
      }
    });    
  }

  private static FileCacheLock history = new FileCacheLock();
  private static FileCacheLock allAlerts = new FileCacheLock();
  private static FileCacheLock listeners = new FileCacheLock();
  /**
   * Set when in-memory history differs from the saved file; cleared by saveAll() and by a
   * successful read.
   */
  private static boolean unsavedHistory = false;
}
