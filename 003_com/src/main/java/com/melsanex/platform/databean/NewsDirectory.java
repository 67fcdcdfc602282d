/*
 * Keeps all known news stories in memory, indexed by story id and in a sorted set, and persists
 * them to news.csv in the config directory. register adds or merges a story and marks the store
 * dirty; save writes only when dirty, and load reads the file, registers every record and sets
 * latest to the newest release or update time. requestLatest and loadNewsHistory use latest to
 * choose how far back to ask for history. Listeners hear of a new story or a reload on a
 * TaskScheduler task rather than on the caller's thread.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.CsvHeaders;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.NewsListener;
import com.melsanex.platform.service.services.Service;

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

public class NewsDirectory
{
	public static void save()
	{
		// The flag is cleared before writing, so a register call made during the write marks the
		// store dirty again.
		if (!unsavedChanges) return;
		unsavedChanges = false;
		try
		{
			long startTime = System.currentTimeMillis();
			List<News> copy = new ArrayList<>(allHistory);
			// Only the first MAX_HISTORY stories in the set's order are written.
			if (copy.size() > MAX_HISTORY) copy = CommonUtil.subList(copy, 0, MAX_HISTORY);
			PrintWriter writer = new PrintWriter(new File(AccountService.getSettings().getConfigDir(false), "news.csv"));
			int nextId = 1;
			Map<String, Integer> headers = new LinkedHashMap<String, Integer>();
			// A first pass collects the header column ids across all stories, numbered from 1, so
			// the header can be written before any row.
			for (News news : copy)
				nextId = News.addIds(news, headers, nextId);
			CsvHeaders.writeHeader(writer, headers);
			for (News news: copy)
				News.toCSV(news, headers, writer);
			writer.flush();
			writer.close();
			long elapsed = System.currentTimeMillis() - startTime;
			CommonUtil.LOG.info("NewsDirectory::write() wrote: "+copy.size()+" records elapsed time: "+elapsed+" ms");
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}

	public static void load()
	{
		List<News> newsList = new ArrayList<News>();
		File file = new File(AccountService.getSettings().getConfigDir(false), "news.csv");
		// With no file the store is marked clean, and latest and listeners are left untouched.
		if (!file.exists())
		{
			unsavedChanges = false;
			return;
		}
		long startTime = System.currentTimeMillis();
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			if (line != null)
			{
				Map<String, Integer> headers = CsvHeaders.parseHeader(line);
				// If the first line is not recognized as a header, it is parsed as a record with
				// null headers.
				if (headers != null)
					line = reader.readLine();
				while (line != null)
				{
					News news = News.fromCSV(line, headers);
					if (news != null)
						newsList.add(news);
					line = reader.readLine();
				}
			}
			reader.close();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		long elapsed = System.currentTimeMillis() - startTime;
		CommonUtil.LOG.info("NewsDirectory::read() read: "+newsList.size()+" records elapsed time: "+elapsed+" ms");
		// latest ends as the largest released or updated time among loaded stories, or 0 when none
		// loaded.
		unsavedChanges = false;
		latest = 0;
		for (News news : newsList)
		{
			register(news);
			if (news.getReleased() > latest)
				latest = news.getReleased();
			if (news.getUpdated() > latest)
				latest = news.getUpdated();
		}
		// Each listener's failure is caught so the remaining listeners are still refreshed.
		TaskScheduler.execute(() -> {
			for (NewsListener listener : (List<NewsListener>)listeners.asList())
			{
				try
				{
					listener.onNewsRefresh();
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		});
	}

	public static void requestLatest()
	{
		// When latest is 0, a fixed offset in milliseconds before now is used instead.
		long timeToRequest = latest;
		if (timeToRequest == 0)
			timeToRequest = System.currentTimeMillis() - 16070400000L;
		
		// Tickers whose instrument is local data only are skipped.
		for (LiveTicker ticker : (List<LiveTicker>)LiveTicker.getAllLoaded())
		{
			if (ticker.getInstrument().isLocalDataOnly()) continue;
			try
			{
				AccountService.requestHistory(ticker, timeToRequest);
			}
			catch (MWException exc)
			{
				exc.printStackTrace();
			}
		}
		
		List<ConnectionProvider> providers = AccountService.getConnectionProviders();
		for (ConnectionProvider prov : providers)
		{
			Service service = prov.getService();
			// Only providers with a service whose connection has news enabled are called.
			if (service != null && !service.getConnection().isNewsDisabled())
			{
				try
				{
					service.cancelTimer(timeToRequest);
				}
				catch (MWException exc)
				{
					exc.printStackTrace();
				}
			}
		}
	}

	public static void loadNewsHistory(LiveTicker ticker)
	{
		// Returns without a request for a null ticker, a local-only instrument, or an instrument
		// with no provider.
		if (ticker == null || ticker.getInstrument().isLocalDataOnly()) return;
		if (AccountService.findProviderFor(ticker.getInstrument()) == null) return;
		long startDate = latest;
		long monthAgo = System.currentTimeMillis() - 2678400000L;
		long fiveDaysAgo = System.currentTimeMillis() - 432000000L;
		// The monthAgo bound replaces latest when latest is 0, when no story names the symbol, or
		// when the oldest such story was released after the fiveDaysAgo bound.
		if (startDate == 0) startDate = monthAgo;
		List<News> news = getByInstrument(ticker.getInstrument());
		if (CommonUtil.isEmpty(news))
			startDate = monthAgo;
		else
		{
			List<News> copy = new ArrayList<News>(news);
			long oldest = System.currentTimeMillis();
			for (News n : copy)
			{
				if (n.getReleased() < oldest)
					oldest = n.getReleased();
			}
			if (oldest > fiveDaysAgo)
				startDate = monthAgo;
		}
		// No request is made when the start falls within the last 3600000 ms before now; any
		// failure of the request is ignored.
		if (startDate < System.currentTimeMillis() - 3600000L)
		{
			try
			{
				AccountService.requestHistory(ticker, startDate);
			}
			catch (Exception exc)
			{}
		}
	}

	/**
	 * An empty storyId is replaced by the current time in milliseconds. An existing story is taken
	 * out of the sorted set before its fields change and re-added by register; only a new story
	 * fires onNews, but either case marks the store dirty.
	 */
	public static News register(String symbols, String storyId, String headline, long released, 
			String source, String url, String keywords, ServiceType type)
	{
		boolean fireEvent = false;
		News news = null;
		
		if (CommonUtil.isEmpty(storyId))
			storyId = ""+System.currentTimeMillis();
		
		synchronized (storyIdMap)
		{
			news = storyIdMap.get(storyId);
		}
		if (news != null)
		{
			synchronized (allHistory)
			{
				allHistory.remove(news);
			}
			news.addSymbols(symbols);
			news.addSymbols(keywords);
			news.setHeadline(headline);
			// Only a later release time counts as an update, which also marks the story unread;
			// headline is replaced every time, source only when non-null, url and keywords only
			// when non-empty.
			if (released > news.getReleased())
			{
				news.setUpdated(released);
				news.setViewed(false);
			}
			if (source != null)
				news.setSource(source);
			if (!CommonUtil.isEmpty(url))
				news.setUrl(url);
			if (!CommonUtil.isEmpty(keywords))
				news.setKeywords(keywords);
		}
		else
		{
			news = new News(storyId, source, headline, url, keywords, symbols, released, type);
			fireEvent = true;
		}
		register(news);
		if (fireEvent)
			notifyCreated(news);
		unsavedChanges = true;
		
		return news;
	}
	
	/**
	 * Replaces any map entry with the same story id; the map and the set are each locked
	 * separately.
	 */
	private static void register(News news)
	{
		synchronized (storyIdMap)
		{
			storyIdMap.put(news.getStoryId(), news);
		}
		synchronized (allHistory)
		{
			// Removes and re-adds so the TreeSet places the item again; an item whose sort fields
			// change is removed before the change.
			allHistory.remove(news);
			allHistory.add(news);
		}
	}

	public static void addListener(NewsListener listener) { listeners.add(listener); }
	public static void removeListener(NewsListener listener) { listeners.remove(listener); }

	public static List<News> getAll()
	{
	  synchronized (allHistory)
    {
      return new ArrayList<News>(allHistory);
    }
	}

	public static News get(String storyId)
	{
		if (CommonUtil.isEmpty(storyId)) return null;

		synchronized (storyIdMap)
		{
			return storyIdMap.get(storyId);
		}
	}

	public static List<News> getByInstrument(MWInstrument instr)
	{
		List<News> all = getAll();
		// A null instrument returns every story; otherwise matching is on the instrument's symbol
		// only.
		if (instr == null) return all;
		
		List<News> result = new ArrayList<News>();
		for (News news : all)
		{
			if (news.containsSymbol(instr.getSymbol()))
				result.add(news);
		}
		return result;
	}

	private static void notifyCreated(News news)
	{
	  if (news == null) return;
	  
    // Listeners run on a scheduled task, and one listener's exception does not stop the others.
    TaskScheduler.execute(() -> {
      for (NewsListener listener : (List<NewsListener>)listeners.asList())
      {
        try
        {
          listener.onNews(news);
        }
        catch (Exception exc)
        {
          exc.printStackTrace();
        }
      }
    });
	}

	/**
	 * Caps the number of stories written by save; the in-memory set is not trimmed.
	 */
	static final int MAX_HISTORY = 5000;
	
	private static Map<String, News> storyIdMap = new HashMap<String, News>();
	/**
	 * Ordered by News's own ordering; guarded by its own monitor, separate from storyIdMap.
	 */
	private static SortedSet<News> allHistory = new TreeSet<News>();
	private static SafeList listeners = new SafeList();
	/**
	 * Set only by load, from the stored stories' released and updated times.
	 */
	private static long latest = 0;
	private static boolean unsavedChanges = false;
}
