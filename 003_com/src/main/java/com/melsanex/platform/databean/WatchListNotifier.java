/*
 * Runnable that calls updated() on each listener of one watch list. Each listener's exception is
 * caught and printed, so the remaining listeners are still called.
 */
package com.melsanex.platform.databean;

import java.util.Iterator;

class WatchListNotifier implements Runnable
{
	final WatchList watchList;

	WatchListNotifier(WatchList owner, WatchList watchList)
	{
		this.watchList = watchList;
	}

	@Override
	public void run()
	{
		Iterator it = watchList.listeners.asList().iterator();
		do
		{
			if(!it.hasNext())
				return;
			UpdateListener l = (UpdateListener)it.next();
			try
			{
				l.updated();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} while(true);
	}
}
