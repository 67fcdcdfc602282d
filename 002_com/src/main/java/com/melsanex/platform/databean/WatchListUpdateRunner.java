/*
 * Runs each watch-list update listener's updated method in turn.
 */
package com.melsanex.platform.databean;

import java.util.List;
import java.util.Objects;

class WatchListUpdateRunner
implements Runnable {
	final WatchList watchList;

	WatchListUpdateRunner(WatchList owner, WatchList target) {
		this.watchList = target;
		Objects.requireNonNull(owner);
	}

	@Override
	public void run() {
		// Iterates the list that listeners.toList() returns.
		for (UpdateListener updateListener : (List<UpdateListener>)this.watchList.listeners.toList()) {
			// Each listener is guarded separately, so an exception in one is printed and the rest
			// still run.
			try {
				updateListener.updated();
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
