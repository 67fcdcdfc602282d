/*
 * Process-wide static registry of news items: storyIdMap finds an item by story id, and allHistory
 * holds the same items sorted newest first; each is guarded by synchronizing on itself. The public
 * register merges an incoming story into the existing item or creates one, marks the state unsaved
 * and tells listeners about new items on a later run. save writes the newest MAX_HISTORY items to
 * news.csv, and load reads them back, rebuilds latest and asks listeners to refresh. requestLatest
 * and loadNewsHistory ask AccountService for news from a start time derived from latest.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ValueCodec;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.NewsListener;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.connection.DataService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class NewsDirectory
{
  private static Map storyIdMap = new HashMap();
  private static SortedSet allHistory = new TreeSet();
  private static ActiveRequestList listeners = new ActiveRequestList();
  
  /**
   * Newest released or updated time among items read by load; only load sets it, and 0 means
   * nothing was loaded.
   */
  private static long latest = 0;
  static final int MAX_HISTORY = 5000;
  
  /**
   * Set by the public register and cleared by save and load, so save does nothing when no story
   * arrived since the last save or load.
   */
  private static boolean unsavedChanges = false;
  
  public static void save()
  {
    if(!unsavedChanges) return;
    unsavedChanges = false;
    try
    {
      long t = System.currentTimeMillis();
      List news = new ArrayList(allHistory);
      // allHistory is sorted newest first, so cutting the copy at MAX_HISTORY keeps the 5000 most
      // recent items.
      if(news.size() > MAX_HISTORY) news = CommonUtils.sublist(news, 0, MAX_HISTORY);
      PrintWriter out = new PrintWriter(new File(AccountService.getInstance().getConfigDir(false), "news.csv"));
      int id = 1;
      Map map = new LinkedHashMap();
      // A first pass assigns ids for every source and service so the map written ahead of the
      // items is complete.
      for (Iterator iter = news.iterator(); iter.hasNext();)
        id = News.addIds((News)iter.next(), map, id);
      // The id map is written first, followed by one line per news item
      ValueCodec.writeMap(out, map);
      for (Iterator iter = news.iterator(); iter.hasNext();)
        News.toCSV((News)iter.next(), map, out);
      
      out.flush();
      out.close();
      long elapsed = System.currentTimeMillis() - t;
      CommonUtils.logger.info("NewsDirectory::write() wrote: " + news.size() + " records elapsed time: " + elapsed + " ms");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * A missing file leaves the directory unchanged. Loaded items go through the private register,
   * so they neither mark the state unsaved nor fire onNewsCreated; listeners get one refresh
   * instead.
   */
  public static void load()
  {
    List list = new ArrayList();
    File file = new File(AccountService.getInstance().getConfigDir(false), "news.csv");
    if(!file.exists()) 
    {
      unsavedChanges = false;
      return;
    }
    long t = System.currentTimeMillis();
    try
    {
      BufferedReader in = new BufferedReader(new FileReader(file));
      String line = in.readLine();
      if(line != null)
      {
        Map map = ValueCodec.parseMap(line);
        // When the first line does not parse as a map, it is kept and read as the first news line.
        if(map != null) line = in.readLine();
        while(line != null)
        {
          News news = News.fromCSV(line, map); 
          if(news != null) list.add(news);
          line = in.readLine();
        }
      }
      in.close();
    } 
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long elapsed = System.currentTimeMillis() - t;
    CommonUtils.logger.info("NewsDirectory::read() read: " + list.size() + " records elapsed time: " + elapsed + " ms");
    unsavedChanges = false;
    latest = 0;
    // latest becomes the largest released or updated time; e.g. items with (100, 0) and (80, 150)
    // give 150.
    for (Iterator iter = list.iterator(); iter.hasNext();)
    {
      News news = (News)iter.next();
      register(news);
      if(news.getReleased() > latest) latest = news.getReleased();
      if(news.getUpdated() > latest) latest = news.getUpdated();
    }
    LocaleSupport.runLater(() -> {
      for (NewsListener listener : (List<NewsListener>)listeners.getItems()) 
      {
        try { listener.refresh(); }
        catch (Exception e) { e.printStackTrace(); }
      }
    });
  }
  
  public static void requestLatest()
  {
    long since = latest;
    // Without a loaded latest time, the window starts 186 days back.
    if(since == 0) since = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 186;
    for (LiveTicker ticker : LiveTicker.getAllLoaded())
    {
      if(ticker.getInstrument().isLocalDataOnly()) continue;
      try
      {
        AccountService.requestNews(ticker, since);
      }
      catch(MWException e)
      {
        e.printStackTrace();
      }
    }
    for (ServiceConnection sc : AccountService.getServiceConnections())
    {
      DataService ds = sc.getDataService();
      // Only data services that exist and are not logged in get the start time through setDelay.
      if(ds == null || ds.getLoginDialog().isLoggedIn()) continue;
      try
      {
        ds.setDelay(since);
      }
      catch(MWException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Starts at latest, or one month back when nothing was loaded or no stored item names this
   * instrument; if the oldest stored item for it is newer than five days, the start also widens to
   * one month. Example: latest two days ago and oldest item three days ago gives one month; oldest
   * item ten days ago keeps the two-day start.
   */
  public static void loadNewsHistory(LiveTicker ticker)
  {
    if(ticker == null || ticker.getInstrument().isLocalDataOnly()) return;
    if(AccountService.findServiceFor(ticker.getInstrument()) == null) return;
    
    long since = latest;
    long oneMonth = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 31;
    long fiveDays = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 5;
    if(since == 0) since = oneMonth; 
    List<News> news = getByInstrument(ticker.getInstrument()); 
    if(CommonUtils.isEmpty(news)) since = oneMonth;
    else
    {
      news = new ArrayList<News>(news);
      long date = System.currentTimeMillis();
      for (News n : news)
        if(n.getReleased() < date)
          date = n.getReleased();
      if(date > fiveDays) since = oneMonth;
    }
    
    if(since < System.currentTimeMillis() - 1000L * 60 * 60) // Only request when the start time is more than an hour ago
    {
      // Any failure of the request is ignored, leaving the stored items as they are.
      try
      {
        AccountService.requestNews(ticker, since);
      }
      catch(Exception e) {}
    }
  }
  
  /**
   * An empty story id is replaced by the current time in milliseconds. An existing item leaves
   * allHistory before any change, because its TreeSet position depends on its times and headline.
   * Its headline is always overwritten, a later release becomes its update time and marks it
   * unviewed, source, url and keywords change only when given, and its service is kept.
   */
  public static News register(String symbols, String storyId, String headline, long released, String source, String url, String keywords, ServiceType service)
  {
    boolean created = false;
    if(CommonUtils.isEmpty(storyId)) storyId = System.currentTimeMillis() + "";
    News news = null;
    
    synchronized (storyIdMap)
    {
      news = (News) storyIdMap.get(storyId);
    }
    if(news != null)
    {
      synchronized(allHistory)
      {
        allHistory.remove(news);
      }
      news.addSymbols(symbols);
      news.addSymbols(keywords);
      news.setHeadline(headline);
      if(released > news.getReleased()) 
      {
        news.setUpdated(released);
        news.setViewed(false);
      }
      if(source != null) news.setSource(source);
      if(!CommonUtils.isEmpty(url)) news.setUrl(url);
      if(!CommonUtils.isEmpty(keywords)) news.setKeywords(keywords);
    }
    else
    {
      news = new News(storyId, source, headline, url, keywords, symbols, released, service);
      created = true;
    }
    register(news);
    // Only new items reach onNewsCreated; merged ones are just re-sorted.
    if(created) notifyCreated(news);
    unsavedChanges = true;
    return news;
  }
  
  private static void register(News news)
  {
    synchronized (storyIdMap)
    {
      storyIdMap.put(news.getStoryId(), news);
    }
    synchronized(allHistory)
    {
      // Removing before adding keeps one entry per item; an item whose timestamps or headline
      // change is removed before the change, since the TreeSet orders by those.
      allHistory.remove(news);
      allHistory.add(news);
    }
  }

  public static void addListener(NewsListener listener)
  {
    listeners.add(listener);
  }
  
  public static void removeListener(NewsListener listener)
  {
    listeners.remove(listener);
  }
  
  /**
   * The copy is taken under the lock, so callers can iterate it while other threads register
   * items.
   */
  public static List getAll()
  {
    List ret = null;
    synchronized(allHistory)
    {
      ret = new ArrayList(allHistory);
    }
    return ret;
  }
  
  public static News get(String storyId)
  {
    if(CommonUtils.isEmpty(storyId)) return null;
    synchronized (storyIdMap)
    {
      return (News) storyIdMap.get(storyId);
    }
  }
  
  /**
   * A null instrument returns every item; otherwise symbols are matched as substrings through
   * containsSymbol.
   */
  public static List getByInstrument(MWInstrument instrument)
  {
    List ret = getAll();
    if(instrument == null) return ret;
    List filtered = new ArrayList();
    for (Iterator iter = ret.iterator(); iter.hasNext();)
    {
      News news = (News)iter.next();
      if(news.containsSymbol(instrument.getSymbol()))
        filtered.add(news);
    }
    return filtered;
  }
  
  /**
   * Listeners run later through LocaleSupport.runLater; an exception from one is printed and the
   * rest are still called.
   */
  private static void notifyCreated(final News news)
  {
    if(news == null) return;
    LocaleSupport.runLater(() -> {
      for (NewsListener listener : (List<NewsListener>)listeners.getItems()) 
      {
        try { listener.onNewsCreated(news); }
        catch (Exception e) { e.printStackTrace(); }
      }
    });
  }
}
