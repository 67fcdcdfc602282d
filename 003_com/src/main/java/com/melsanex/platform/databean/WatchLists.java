/*
 * Keeps the process-wide set of watch lists in a static SafeList and offers lookup, add, replace
 * and remove. It also loads the set from, and saves it to, watchlists.json in the workspace.
 * Changes to the set don't call listeners directly: notifyUpdated schedules onUpdated 50 ms later,
 * which calls every registered UpdateListener and then destroys the lists queued by remove. read
 * rebuilds the whole set from the current workspace file, accepting either JSON text or XML.
 */
package com.melsanex.platform.databean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.service.AccountService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class WatchLists
{
	/** Find a watchlist by name */
	public static WatchList byName(String name)
	{
		// This is a linear scan in which the first list with an equal name wins, so with duplicate
		// names the later lists are never returned here. It returns null when no name matches.
		for(Iterator<WatchList> it = allWatchlists.asList().iterator(); it.hasNext();)
		{
			WatchList wl = it.next();
			if (CommonUtil.isEqual((Object)wl.getName(), (Object)name))
				return wl;
		}
		return null;
	}

	/** Find a watchlist by ID */
	public static WatchList byId(String id)
	{
		for(Iterator<WatchList> it = allWatchlists.asList().iterator(); it.hasNext();)
		{
			WatchList wl = it.next();
			if (CommonUtil.isEqual((Object)wl.getId(), (Object)id))
				return wl;
		}
		return null;
	}

	public static List getAll()
	{
		return allWatchlists.asList();
	}

	public static List getAllByName()
	{
		// Sorts a copy, so the stored order is unchanged. The order comes from String.compareTo
		// and is case-sensitive, so "Zeta" sorts before "alpha".
		List<WatchList> watchlists = new ArrayList<WatchList>(getAll());
		watchlists.sort((wl1, wl2) -> wl1.getName().compareTo(wl2.getName()));
		return (List)watchlists;
	}

	public static List getNames()
	{
		List lst = new ArrayList();
		for(Iterator it = allWatchlists.asList().iterator(); it.hasNext();)
		{
			WatchList wl = (WatchList)it.next();
			// Null entries are skipped, so the result can be shorter than getAll().
			if (wl != null)
				lst.add(wl.getName());
		}
		return lst;
	}

	public static void create(WatchList wl)
	{
		// A null list, or one already present, is ignored without any notification. Otherwise the
		// global listeners are told after the scheduled delay.
		if (wl == null || allWatchlists.contains(wl)) return;
		allWatchlists.add(wl);
		notifyUpdated();
	}

	public static void notifyAllUpdated(String symbol)
	{
		for(Iterator<WatchList> it = allWatchlists.asList().iterator(); it.hasNext();)
		{
			WatchList wl = it.next();
			// An empty symbol notifies every list; otherwise only the lists that contain that
			// symbol as a key are notified.
			if (CommonUtil.isEmpty(symbol) || wl.containsKey(symbol)) 
				wl.notifyUpdated();
		}
	}

	public static WatchList replace(WatchList inWl)
	{
		if (inWl == null) return null;
		// Matching is by name. An existing list keeps its identity, so code holding it sees the
		// new entries, and only that list's own listeners are told. An unknown name is added as a
		// new list, and the global listeners are scheduled instead.
		WatchList wl = byName(inWl.getName());
		if (wl != null)
		{
			// The old entries are destroyed and removed here. The incoming entries are then
			// appended in their place.
			for(Iterator<WLEntry> it = wl.getEntries().iterator(); it.hasNext(); it.next().destroy());
			wl.getEntries().clear();
			for(Iterator<WLEntry> it = inWl.getEntries().iterator(); it.hasNext(); wl.getEntries().add(it.next()));
			wl.notifyUpdated();			
			return wl;
		}
		else
		{
			allWatchlists.add(inWl);
			notifyUpdated();
			return inWl;
		}
	}

	public static void remove(WatchList wl)
	{
		if (wl == null || !allWatchlists.contains(wl)) return;
		allWatchlists.remove(wl);
		// Destruction is deferred: the list is queued here and destroyed in onUpdated only after
		// the listeners have been called.
		destroyList.add(wl);
		notifyUpdated();
	}

	public static void save()
	{
		CommonUtil.saveFile(new File(Workspace.findDir("watchlists"), "watchlists.json"), toJson());
	}

	public static void write(File dstDir)
	{
		CommonUtil.writeFile(new File(dstDir, "watchlists.json"), toJson());
	}

	private static String toJson()
	{
		List list = new ArrayList();
		for(Iterator it = getAll().iterator(); it.hasNext(); list.add(((WatchList)it.next()).toJson()));
		return (new WatchListJsonWriter()).write(list);
	}

	public static void read()
	{
		Workspace ws = AccountService.getCurrentWorkspace();
		// The set is cleared before the file is looked up, so a missing file leaves no watch lists
		// rather than keeping those of the previous workspace.
		allWatchlists.clear();
		File wlFile = Workspace.findFile(ws, "watchlists");
		if(wlFile == null || !wlFile.exists())
			return;
		String data = CommonUtil.readFile(wlFile);
		try
		{
			// JSON text is read as an array of objects, one WatchList per object; any other text
			// is parsed as XML.
			if (JsonSerializable.isJsonText(data))
			{
				if (!CommonUtil.isEmpty(data))
				{
					JSONArray jArr = new JSONArray(data);
					for(Iterator<JSONObject> it = jArr.asObjList().iterator(); it.hasNext();)
					{
						JSONObject obj = it.next();
						allWatchlists.add(WatchList.fromJson(obj.toMap()));
					}
				}
			}
			else
			{
				for(Iterator it = readWatchLists(XmlUtils.parseXml(data)).iterator(); it.hasNext();)
				{
					WatchList wl = (WatchList)it.next();
					allWatchlists.add(wl);
				}
			}
		}
		catch(Exception e)
		{
			// A failure stops the load part way through. Lists already added stay in the set, and
			// the raw file text is logged.
			CommonUtil.logger.warning("WatchLists::read(File) error loading watch lists: " + e.getMessage());
			CommonUtil.logger.warning(data);
		}
	}

	public static List readWatchLists(Element doc)
	{
		List list = new ArrayList();
		List layouts = XmlUtils.getElements("wl_wrapper", doc);
		if(CommonUtil.isEmpty((Collection)layouts)) 
			return list;
		for(Iterator it = layouts.iterator(); it.hasNext();)
		{
			Element el = (Element)it.next();
			try
			{
				Element wrapper = XmlUtils.getElement("watchlist", el);

				// Wrappers with neither a watchlist nor a folder child are skipped. A wrapper that
				// fails to parse is printed and skipped, and the others are still read.
				if (wrapper == null && XmlUtils.getElement("folder", el) == null) continue;

				WatchList wl = WatchList.fromXML(el);
				list.add(wl);
			}
			catch(Throwable t)
			{
				t.printStackTrace();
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
		// Delays the listener calls by 50 ms through TaskScheduler instead of calling them inside
		// the method that made the change.
		TaskScheduler.schedule(onUpdated, 50L);
	}

	private static SafeList allWatchlists = new SafeList();
	private static SafeList listeners = new SafeList();
	private static SafeList destroyList = new SafeList();
	private static Runnable onUpdated = () -> {
		for(Iterator it = listeners.asList().iterator(); it.hasNext(); ((UpdateListener)it.next()).updated());
		// Listeners are called first, then the queued lists are taken, the queue is cleared and
		// each of those lists is destroyed. Removed lists are therefore still intact while the
		// listeners run.
		List inactive = destroyList.asList();
		destroyList.clear();
		for(Iterator it = inactive.iterator(); it.hasNext(); ((WatchList)it.next()).destroy());
	};
}
