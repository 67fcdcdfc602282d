/*
 * Keeps a single static registry of alerts, their activation history and the listeners told about
 * changes. register and remove change the alert list, call listen or destroy on the alerts, and
 * schedule an alertsUpdated notification through TaskScheduler.invokeLater. activated stores a
 * snapshot of an alert at the front of the history and marks the history as unsaved. read loads
 * both lists from the workspace JSON files, and saveAll writes them back, writing history only
 * when that unsaved flag is set.
 */
package com.melsanex.platform.databean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.draw.graph.Graph;
import alerts.AlertListener;

/**
 * Container class for registered alerts and alert history
 */
public class Alerts
{
  private static SafeList history = new SafeList();
  private static SafeList allAlerts = new SafeList();
  private static SafeList listeners = new SafeList();

  /**
   * Set when the history changes in memory or when read finds no history file, and cleared by a
   * successful read or by saveAll, so saveAll can skip writing an unchanged history.
   */
  private static boolean unsavedHistory = false;

  public static void addListener(AlertListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(AlertListener listener)
  {
    listeners.remove(listener);
  }

  public static void register(List alerts)
  {
    if (CommonUtil.isEmpty(alerts)) return;
    // The cast to Alert[] means every element must be an Alert, or toArray throws
    // ArrayStoreException.
    register((Alert[])alerts.toArray(new Alert[0]));
  }
  
  public static void register(Alert... allrays)
  {
    try
    {
      if (allrays == null || allrays.length == 0) return;
      // Alerts are started and listeners notified only when addOrMoveElements reports a change.
      if (allAlerts.addOrMoveElements(allrays))
      {
        for (Alert alert : allrays)
          alert.listen();
        TaskScheduler.invokeLater(() -> notifyUpdated());
      }
    }
    catch (Exception e) { e.printStackTrace(); }
  }

  public static void remove(List alerts)
  {
    if (CommonUtil.isEmpty(alerts)) return;
    remove((Alert[])alerts.toArray(new Alert[0]));
  }
  
  public static void remove(Alert... allrays)
  { 
    if (allAlerts.removeElements(allrays))
    {
      // alertsUpdated is delivered before the removed alerts are destroyed, and both happen under
      // one class lock, so no other notification can run in between. notifyUpdated takes the same
      // lock again, which works because Java monitors are reentrant.
      TaskScheduler.invokeLater(() -> 
      {
        synchronized(Alerts.class)
        {
          notifyUpdated();
          for (Alert a : allrays) a.destroy();
        }
      });
    }
  }

  public static void activated(Alert alert, String locationInfo)
  {
    AlertHistory history = new AlertHistory(alert.getInstrument(), alert.isReplay(), alert.getInput(), alert.getName(), alert.getComments(), alert.getBarSize(), alert.isSignal(), 
        alert.getSignalName(), alert.getMessage(), alert.getFormattedLastTriggeredValue(), alert.getLastTriggeredValue(), alert.getLastActivated(), alert.getLastLocation(), locationInfo, alert.getColor(), alert.getGraph());

    synchronized(Alerts.history)
    {
      // Trims under the history lock before the insert at index 0, so the newest entry is always
      // first.
      Alerts.history.keepFirst(PlatformSettings.getMaxAlertHistory(), PlatformSettings.getMaxAlertHistory() + 50);
      Alerts.history.insert(0, history);
      unsavedHistory = true;
    }

    TaskScheduler.invokeLater(() -> notifyUpdated());
    // notifyUpdated runs listeners on the calling thread, so it is wrapped in invokeLater here,
    // while notifyHistoryUpdated schedules itself.
    notifyHistoryUpdated();
  }

  public static void updateGraph(Graph graph, Graph newGraph)
  {
    for (Alert alert : (List<Alert>)allAlerts.asList())
    {
      // Matches by reference, not equals, and reads the graph through getGraphNoCheck.
      if (alert.getGraphNoCheck() == graph)
        alert.setGraph(newGraph);
    }
  }

  public static List byInstrument(MWInstrument instrument)
  {
    List list = new ArrayList();
    for (Alert alert : (List<Alert>)allAlerts.asList())
    {
      if (alert.getInstrument() == instrument)
        list.add(alert);
    }
    return list;
  }
  
  public static List byComponent(long id)
  {
    List list = new ArrayList();
    for (Alert alert : (List<Alert>)allAlerts.asList())
    {
      if (alert.getComponentId() == id)
        list.add(alert);
    }
    return list;
  }
  
  public static List getHistory()
  {
    return history.asList();
  }

  public static List getHistory(MWInstrument instrument)
  {
    List list = new ArrayList();
    for (AlertHistory alert : (List<AlertHistory>)history.asList())
    {
      if (alert.getInstrument() == instrument)
        list.add(alert);
    }
    return list;
  }

  public static void clearReplayHistory(Graph graph)
  {
    for (AlertHistory ah : (List<AlertHistory>)history.asList())
    {
      if (ah.isReplay() && ah.getGraph() == graph)
        history.remove(ah);
    }
    notifyHistoryUpdated();
  }

  public static List getAll()
  {
    return allAlerts.asList();
  }

  /**
   * Empties the history file in the "alert_history" directory, not the "alerts" directory used by
   * saveAll, and leaves unsavedHistory unchanged.
   */
  public static void clearHistory()
  {
    File dir = Workspace.findDir("alert_history");
    CommonUtil.writeFile(new File(dir, "alert_history.json"), "");
    history.clear();
    notifyHistoryUpdated();
  }

  public static void removeHistory(AlertHistory... array)
  {
    if (history.removeElements(array))
    {
      unsavedHistory = true;
      notifyHistoryUpdated();
    }
  }

  public static void saveAll()
  {
    File dir = Workspace.findDir("alerts");
    saveAlerts(dir);
    if (unsavedHistory)
      saveHistory(dir);
    // Cleared even when no history was written.
    unsavedHistory = false;
  }

  private static void saveAlerts(File dir)
  {
    List list = CommonUtil.toList();
    for (Alert a : (List<Alert>)allAlerts.asList())
    {
      // Only global alerts are persisted.
      if (!a.isGlobal()) continue;
      list.add(a); 
    }
    CommonUtil.writeFile(new File(dir, "alerts.json"), new AlertJsonWriter().toJson(list));
  }

  private static void saveHistory(File dir)
  {
    // Sorts a copy, so the live history order is not changed. With a maximum of 100 and 130
    // entries, the copy is sorted newest first and the first 100 are written.
    List list = new ArrayList(history.asList());
    if (list.size() > PlatformSettings.getMaxAlertHistory())
    {
      Collections.sort(list, (o1, o2) -> 
      {
        // Null entries sort to the front; otherwise entries are ordered by activation time, newest
        // first.
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        AlertHistory h1 = (AlertHistory)o1;
        AlertHistory h2 = (AlertHistory)o2;
        return Long.compare(h2.getActivated(), h1.getActivated());
      });
      list = CommonUtil.subList(list, 0, PlatformSettings.getMaxAlertHistory());
    }
    CommonUtil.writeFile(new File(dir, "alert_history.json"), new AlertHistoryJsonWriter().toJson(list));
  }
  
  /**
   * Unlike saveAll(), always writes the history and leaves unsavedHistory untouched.
   */
  public static void saveAll(File dir)
  {
    saveAlerts(dir);
    saveHistory(dir);
  }

  private static void readAlerts(File file)
  {
    String json = CommonUtil.readFile(file);
    // The list is cleared before the empty check, so an empty file leaves no alerts registered.
    allAlerts.clear();
    if (CommonUtil.isEmpty(json)) return;
    try
    {
      List list = new JSONArray(json).asObjList();
      for (Object obj : list)
      {
        Alert alert = Alert.fromJson((JSONObject)obj);
        // Expired alerts and alerts whose instrument did not resolve are not loaded.
        if (alert.isExpired() || alert.getInstrument() == null) continue;

        for (Alert a : (List<Alert>)allAlerts.asList())
        {
          // When two stored alerts match through is(), the earlier one is removed and the later
          // one kept.
          if (alert.is(a))
          {
            CommonUtil.log.warning("AlertDirectory::read() removing duplicate alert:\n"+a+"\n"+alert);
            allAlerts.remove(a);
          }
        }
        allAlerts.add(alert);
        alert.listen();
      }
    }
    catch (Exception e)
    {
      CommonUtil.log.warning("AlertDirectory::loadAlerts() error reading alerts: "+e.getMessage()+" "+json);
      e.printStackTrace();
    }
  }
  
  public static void read()
  {
    File file = Workspace.findFile("alerts");
    if (file != null)
      readAlerts(file);

    file = Workspace.findFile("alert_history");
    if (file != null)
    {
      try
      {
        history.clear();
        String json = CommonUtil.readFile(file);
        if (!CommonUtil.isEmpty(json))
        {
          long maxTime = System.currentTimeMillis() - (long)PlatformSettings.getAlertSettings().getHistoryDays() * 24 * 60 * 60 * 1000;
          List list = new JSONArray(json).asObjList();
          for (Object obj : list)
          {
            AlertHistory alert = new AlertHistory((JSONObject)obj);
            // Entries whose activation time is not past maxTime are dropped; maxTime is the
            // current time less the history window in milliseconds, e.g. 7 days is
            // 7*24*60*60*1000 = 604800000.
            if (alert.getActivated() > maxTime)
              history.add(alert);
          }
        }
        // Reached only if parsing succeeds; after an exception the flag keeps its previous value.
        unsavedHistory = false;
      }
      catch (Exception e) { e.printStackTrace(); }
    }
    else
      unsavedHistory = true;
  }

  static void notifyUpdated()
  {
    synchronized(Alerts.class)
    {
      for (AlertListener l : (List<AlertListener>)listeners.asList())
      {
        // Each listener's exception is caught, so one failing listener does not stop the rest.
        try { l.alertsUpdated(); } catch (Exception e) { e.printStackTrace(); }
      }
    }
  }

  static void notifyHistoryUpdated()
  {
    TaskScheduler.invokeLater(() -> 
    {
      synchronized(Alerts.class)
      {
        for (AlertListener l : (List<AlertListener>)listeners.asList())
        {
          try { l.historyUpdated(); } catch (Exception e) { e.printStackTrace(); }
        }
      }
    });
  }
}
