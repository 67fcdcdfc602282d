/*
 * Keeps the watch lists in a static in-memory store and saves them as one JSON array in
 * watchlists.json. read refills the store from the workspace file, which may hold either JSON or
 * an XML document with wl_wrapper elements. create, replace and remove change the store and
 * schedule a delayed onUpdated run. That run tells every registered UpdateListener of the change,
 * then destroys any lists removed since the last run. Lookups by name or id scan the store in
 * order.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class WatchLists
{
  /**
   * Returns the first list whose name matches by Util.compare, or null if none does; replace uses
   * this to find the list it merges into.
   */
  public static WatchList byName(String name)
  {
    for(WatchList wl : (List<WatchList>)allWatchlists.getItems())
      if (Util.compare(wl.getName(), name)) return wl;
    return null;
  }

  public static WatchList byId(String id)
  {
    for(WatchList wl : (List<WatchList>)allWatchlists.getItems())
      if (Util.compare(wl.getId(), id)) return wl;
    return null;
  }

  public static List getAll()
  {
    return allWatchlists.getItems();
  }

  /**
   * Sorts a copy, so the store's own order is unchanged; String.compareTo puts uppercase first, so
   * "Zeta" comes before "alpha".
   */
  public static List getAllByName()
  {
    List l = new ArrayList(getAll());
    l.sort((Comparator<WatchList>)(o1, o2)->o1.getName().compareTo(o2.getName()));
    return l;
  }

  public static List getNames()
  {
    List names = new ArrayList();
    for(WatchList wl : (List<WatchList>)allWatchlists.getItems())
      if (wl != null) names.add(wl.getName());
    return names;
  }

  public static void create(WatchList wl)
  {
    // A null list, or one already in the store, is ignored and no update is scheduled.
    if (wl == null || allWatchlists.contains(wl)) return;

    allWatchlists.add(wl);
    notifyUpdated();
  }

  public static void notifyAllUpdated(String symbol)
  {
    // A null or empty symbol, as judged by Util.isEmpty, refreshes every list; otherwise only
    // lists holding that symbol as a key are refreshed.
    for(WatchList wl : (List<WatchList>)allWatchlists.getItems())
      if (Util.isEmpty(symbol) || wl.containsKey(symbol)) wl.notifyUpdated();
  }

  /**
   * A list with an existing name is merged: the old entries are destroyed and dropped, the new ones appended,
   * and the existing instance is returned.
   */
  public static WatchList replace(WatchList wl)
  {
    if (wl == null) return null;
    // Matching is by name only, so a new instance with a stored list's name never becomes a second
    // entry.
    WatchList existing = byName(wl.getName());
    if (existing != null)
    {
      // Old entries are destroyed before the list is emptied; the incoming list is not stored, but
      // its own entry list still holds the moved entries.
      for(WLEntry e : (List<WLEntry>)existing.getEntries()) e.destroy();
      existing.getEntries().clear();
      for(WLEntry e : (List<WLEntry>)wl.getEntries())
        existing.getEntries().add(e);
      // Only the merged list is refreshed here; store-wide listeners are not told because the set
      // of lists is unchanged.
      existing.notifyUpdated();
      return existing;
    }
    allWatchlists.add(wl);
    notifyUpdated();
    return wl;
  }

  public static void remove(WatchList wl)
  {
    if (wl == null || !allWatchlists.contains(wl)) return;

    // The list is not destroyed here: it waits in destroyList until onUpdated has told the
    // listeners.
    allWatchlists.remove(wl);
    destroyList.add(wl);
    notifyUpdated();
  }

  public static void save()
  {
    // Writes to the directory returned by Workspace.findDir("watchlists"), while write uses a
    // directory chosen by the caller; both write the same JSON text.
    Util.compareAndWrite(new File(Workspace.findDir("watchlists"), "watchlists.json"), toJson());
  }

  public static void write(File toDir)
  {
    Util.writeFile(new File(toDir, "watchlists.json"), toJson());
  }

  private static String toJson()
  {
    List l = new ArrayList();
    for(WatchList wl : (List<WatchList>)getAll()) l.add(wl.toJson());
    // Each list's toJson result becomes one element of the array text built by
    // SettingsHolderThree.
    return new SettingsHolderThree().toJsonString(l);
  }

  public static void read()
  {
    Workspace wks = ServiceManager.getWorkspace();
    // The store is cleared before the file lookup, so a missing file leaves no lists rather than
    // the previous ones.
    allWatchlists.clear();
    File f = Workspace.findFile(wks, "watchlists");
    if (f == null || !f.exists()) return;

    String content = Util.readFile(f);
    try
    {
      // the file holds either JSON (empty text when there are no lists) or XML
      if (!JSONSerializable.isJsonText(content))
      {
        Element e = XmlUtil.parseRootElement(content);
        List<WatchList> list = readWatchLists(e);
        for(WatchList wl : list) allWatchlists.add(wl);
      }
      else
      {
        // Empty text means there are no lists, so nothing is parsed and the store stays empty.
        if (!Util.isEmpty(content))
        {
          JSONArray arr = new JSONArray(content);
          for(JSONObject o : arr.asObjList())
          {
            allWatchlists.add(WatchList.fromJson(o.toMap()));
          }
        }
      }
    }
    catch(Exception e)
    {
      // On any parse failure the raw file content is logged; lists added before the failure stay
      // in the store.
      Util.log.warning("WatchLists::read(File) error loading watch lists: " + e.getMessage());
      Util.log.warning(content);
    }
  }

  public static List readWatchLists(Element e)
  {
    List list = new ArrayList();
    // A wrapper with neither a watchlist nor a folder child element is skipped.
    List wrappers = XmlUtil.getChildElementsByName("wl_wrapper", e);
    if (Util.isEmpty(wrappers)) return list;
    for(Element next : (List<Element>)wrappers)
    {
      // A wrapper that throws is printed and skipped, so the remaining wrappers still load.
      try{
        if (XmlUtil.getChildElement("watchlist", next) != null || XmlUtil.getChildElement("folder", next) != null)
          list.add(WatchList.fromXML(next));
      }
      catch (Throwable ex)
      {
        ex.printStackTrace();
      }
    }
    return list;
  }


  public static void addListener(UpdateListener l)
  {
    listeners.add(l);
  }

  public static void removeListener(UpdateListener l)
  {
    listeners.remove(l);
  }


  private static void notifyUpdated()
  {
    // Each change schedules onUpdated through Globals.submitUpdateDelayed with a delay of 50L,
    // rather than calling the listeners directly.
    Globals.submitUpdateDelayed(onUpdated, 50L);
  }

  /**
   * Static stores shared by every method: the lists, the registered listeners, and removed lists
   * waiting to be destroyed.
   */
  private static FileCacheLock allWatchlists = new FileCacheLock();
  private static FileCacheLock listeners = new FileCacheLock();
  private static FileCacheLock destroyList = new FileCacheLock();

  private static Runnable onUpdated = ()->
  {
    for(UpdateListener l : (List<UpdateListener>)listeners.getItems()) l.updated();

    // removed lists are destroyed only after the listeners have been told
    List l = destroyList.getItems();
    destroyList.clear();
    for(WatchList wl : (List<WatchList>)l) wl.destroy();
  };
}
