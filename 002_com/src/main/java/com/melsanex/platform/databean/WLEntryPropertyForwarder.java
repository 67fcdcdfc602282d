/*
 * Re-fires each property change it receives on a target watch-list entry's support, with that
 * entry as the event source.
 */
package com.melsanex.platform.databean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

class WLEntryPropertyForwarder
implements PropertyChangeListener {
	final WLEntry entry;

	/**
	 * The owner is only checked for null; events go only to the target.
	 */
	WLEntryPropertyForwarder(WLEntry owner, WLEntry target) {
		this.entry = target;
		Objects.requireNonNull(owner);
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		// A new event is built because the source must be the target entry; name, old and new
		// values are copied unchanged.
		PropertyChangeEvent forwardedEvent = new PropertyChangeEvent(this.entry, propertyChangeEvent.getPropertyName(), propertyChangeEvent.getOldValue(), propertyChangeEvent.getNewValue());
		this.entry.support.firePropertyChange(forwardedEvent);
	}
}
