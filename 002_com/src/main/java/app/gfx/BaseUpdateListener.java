/*
 * Shared base for the streaming update listeners. It supplies the item-level callbacks for
 * snapshot end, lost updates and both exception kinds, each of which only prints a line to
 * standard error, and leaves update() to the subclasses.
 */
package app.gfx;

import com.lightstreamer.ls_proxy.Item;
import com.lightstreamer.ls_proxy.PushException;
import com.lightstreamer.ls_proxy.RequestException;
import com.lightstreamer.ls_proxy.UpdateListener;

import java.util.Objects;

abstract class BaseUpdateListener implements UpdateListener {
	
	/**
	 * Rejects a null service with a NullPointerException but keeps no reference, so each subclass
	 * stores its own.
	 */
	BaseUpdateListener(CityIndexService service) { 
		Objects.requireNonNull(service);
	}

	@Override
	public void onSnapshotEnd(Item item) {
		System.err.println("onSnapshotEnd() " + item);
	}

	@Override
	public void onLostUpdates(Item item, int msgs) {
		System.err.println("onLostUpdates() " + item + " " + msgs);
	}

	@Override
	public void onException(Item item, RequestException e) {
		System.err.println("onException() " + item + " " + e);
	}

	@Override
	public void onException(Item item, PushException e) {
		System.err.println("onException() " + item + " " + e);
	}
}
