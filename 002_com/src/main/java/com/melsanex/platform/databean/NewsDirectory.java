/*
 * Keeps a process-wide registry of news stories, indexed by story id in storyIdMap and held in
 * allHistory, a TreeSet ordered newest first by News.compareTo. The registry is persisted to
 * news.csv in the config directory as a symbol-map header line followed by one row per story. The
 * public register merges each incoming story into an existing entry or creates a new one, marks
 * the data unsaved, and notifies listeners of new stories on another task. The latest time seen at
 * load drives the "since" value of news requests sent through ServiceManager.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.NewsListener;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class NewsDirectory {

  /**
   * Because allHistory is ordered newest first, trimming to this count keeps the 5000 most recent
   * stories.
   */
  static final int MAX_HISTORY = 5000;

  public static void save() {
    if (!unsavedChanges) return;
    // The flag is cleared before writing, and a write that throws is only printed, so the flag
    // stays cleared.
    unsavedChanges = false;
    try {
      long t1 = System.currentTimeMillis();
      List items = new ArrayList(allHistory);
      if (items.size() > MAX_HISTORY) items = Util.subList(items, 0, MAX_HISTORY);

      PrintWriter out = new PrintWriter(new File(ServiceManager.getInstance().getConfigDir(false), FILENAME));
      int maxId = 1;
      Map symbolMap = new LinkedHashMap();
      // The first pass collects every source and service name into symbolMap, because the map is
      // written as the header before any row that refers to it.
      for (News item : (List<News>)items) maxId = News.addIds(item, symbolMap, maxId);
      CsvUtil.writeMap(out, symbolMap);
      for (News item : (List<News>)items) News.toCSV(item, symbolMap, out);
      out.flush();
      out.close();

      long t2 = System.currentTimeMillis();
      Util.log.info("NewsDirectory::write() wrote: " + items.size() + " records elapsed time: " + (t2 - t1) + " ms");
    } catch (Exception e) { e.printStackTrace(); }
  }

  public static void load() {
    List items = new ArrayList();

    File file = new File(ServiceManager.getInstance().getConfigDir(false), FILENAME);
    // With no file, nothing is loaded, and the registry keeps whatever it already holds.
    if (!file.exists()) {
      unsavedChanges = false;
      return;
    }

    long t1 = System.currentTimeMillis();
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      String line = in.readLine();
      if (line != null) {
        Map symbolMap = CsvUtil.parseMap(line);
        // A first line that parses as a map is consumed as the header. Otherwise that same line is
        // read as a data row with a null map.
        if (symbolMap != null) line = in.readLine();

        while (line != null) {
          News item = News.fromCSV(line, symbolMap);
          if (item != null) items.add(item);
          line = in.readLine();
        }
      }
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long t2 = System.currentTimeMillis();
    Util.log.info("NewsDirectory::read() read: " + items.size() + " records elapsed time: " + (t2 - t1) + " ms");
    // The private register does not set the flag, so loaded stories count as saved. The latest
    // value becomes the greatest released or updated time across the loaded rows.
    unsavedChanges = false;
    latest = 0;
    for (News item : (List<News>)items) {
      register(item);
      if (item.getReleased() > latest) latest = item.getReleased();
      if (item.getUpdated() > latest) latest = item.getUpdated();
    }

    // Listeners receive onClosed on a Globals.execute task. An exception from one listener is
    // printed, and the loop moves on to the next.
    Globals.execute(() -> {
      for (NewsListener l : (List<NewsListener>)listeners.getItems()) {
        try { l.onClosed(); } catch (Exception ex) { ex.printStackTrace(); }
      }
    });
  }

  public static void requestLatest() {
    long since = latest;
    // Nothing has been loaded yet, so the request reaches back 186 days.
    if (since == 0) since = System.currentTimeMillis()-186L*24*60*60*1000;
    for (LiveTicker ticker : LiveTicker.getAllLoaded()) {
      if (ticker.getInstrument().isLocalDataOnly()) continue;
      try { ServiceManager.requestNews(ticker, since); } catch (MWException e) { e.printStackTrace(); }
    }
    
    for (ServiceConnection con : ServiceManager.getConnections()) {
      ServiceEvent se = con.getEvent();
      // Only connections whose event session is not active are asked to request news again.
      if (se != null && !se.getSession().isActive()) {
        try { se.request(since); } catch (MWException e) { e.printStackTrace(); }
      }
    }
  }
  
  public static void loadNewsHistory(LiveTicker t) {
    // Skips a null ticker, a local-data-only instrument, and a ticker that LiveTicker.get does not
    // return for its instrument.
    if (t == null || t.getInstrument().isLocalDataOnly() || LiveTicker.get(t.getInstrument()) == null) return;
    long since = latest;
    long lastDownload = System.currentTimeMillis()-31L*24*60*60*1000;
    long cutoff = System.currentTimeMillis()-5*24*60*60*1000L;
    
    if (since == 0) since = lastDownload;
    List list = getByInstrument(t.getInstrument());
    if (Util.isEmpty(list)) since = lastDownload; // no news for this instrument yet: request the last 31 days
    else {
      list = new ArrayList(list);
      long oldest = System.currentTimeMillis(); 
      for (News item : (List<News>)list) { // locate the oldest news item
        if (item.getReleased() < oldest) oldest = item.getReleased();
      }
      // If even the oldest story is newer than the 5-day cutoff, the 31-day window is requested
      // instead. For example, an oldest story from 2 days ago leads to a request for the last 31
      // days. Otherwise since keeps the latest time.
      if (oldest > cutoff) since = lastDownload;
    }
    
    // No request is sent when since falls within the last hour. Request failures are swallowed.
    if (since < System.currentTimeMillis()-60*60*1000) {
      try {
        ServiceManager.requestNews(t, since);
      } catch (Exception e) {}
    }
  }
  
  public static News register(String reqIds, String storyId, String headline, long released, String source, String url, String keywords, Enums.ServiceType service) {
    if (Util.isEmpty(storyId)) {
      // A story without an id gets the current millisecond time as its id.
      storyId = "" + System.currentTimeMillis();
    }
    News st;
    boolean created = false;
    synchronized (storyIdMap) {
      st = (News)storyIdMap.get(storyId);
    }
    if (st != null) {
      synchronized (allHistory) {
        allHistory.remove(st);
      }
      st.addSymbols(reqIds);
      st.addSymbols(keywords);
      st.setHeadline(headline);
      // A newer release time is stored as the update time and marks the story unviewed again. The
      // original release time is kept.
      if (released > st.getReleased()) {
        st.setUpdated(released);
        st.setViewed(false);
      }
      // The service argument applies only when a new story is created.
      if (source != null) st.setSource(source);
      if (!Util.isEmpty(url)) st.setUrl(url);
      if (!Util.isEmpty(keywords)) st.setKeywords(keywords);
    } else {
      st = new News(storyId, source, headline, url, keywords, reqIds, released, service);
      created = true;
    }
    register(st);
    // Listeners hear only about new stories, not merges. Both paths mark the data unsaved.
    if (created) notifyCreated(st);
    unsavedChanges = true;
    return st;
  }

  /**
   * Puts the story into both indexes, each under its own lock.
   */
  private static void register(News st) {
    synchronized (storyIdMap) {
      storyIdMap.put(st.getStoryId(), st);
    }
    synchronized (allHistory) {
      // Removal relies on equals and compareTo agreeing; a story changed in place is removed by
      // register(...) before the change, since the set orders by its times and headline.
      allHistory.remove(st);
      allHistory.add(st);
    }
  }

  public static void addListener(NewsListener listener) { listeners.add(listener); }
  public static void removeListener(NewsListener listener) { listeners.remove(listener); }

  /**
   * Returns a copy, in newest-first order, that the caller may change freely.
   */
  public static List getAll() {
    synchronized (allHistory) {
      return new ArrayList(allHistory);
    }
  }

  public static News get(String storyId) {
    if (Util.isEmpty(storyId)) return null;
    synchronized (storyIdMap) {
      return (News)storyIdMap.get(storyId);
    }
  }

  /**
   * A null instrument returns every story. Otherwise stories are matched by substring on the
   * instrument's symbol.
   */
  public static List getByInstrument(MWInstrument inst) {
    List list = getAll();
    if (inst == null) return list;
    List newList = new ArrayList();
    for (News item : (List<News>)list) {
      if (item.containsSymbol(inst.getSymbol())) newList.add(item);
    }
    return newList;
  }

  /**
   * Listeners are called on a Globals.execute task. Each listener's exception is caught, so the
   * others still run.
   */
  private static void notifyCreated(News st) {
    if (st == null) return;
    Globals.execute(() -> {
      for (NewsListener l : (List<NewsListener>)listeners.getItems()) {
        try { l.onNews(st); }
        catch (Exception e) { e.printStackTrace(); }
      }
    });
  }

  /**
   * The two indexes are each guarded by synchronizing on themselves.
   */
  private static Map storyIdMap = new HashMap();
  private static SortedSet allHistory = new TreeSet();
  private static FileCacheLock listeners = new FileCacheLock();
  private static final String FILENAME = "news.csv";
  private static long latest = 0;
  private static boolean unsavedChanges = false;
}
