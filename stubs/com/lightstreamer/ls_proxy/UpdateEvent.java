// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_proxy;

import java.util.Map;

public class UpdateEvent {

	private final Item item;
	private final Map<String, String> values;
	private final Map<String, String> updatedValues;

	/** An update of an item: all its field values, and those that changed with this update. */
	public UpdateEvent(Item item, Map<String, String> values, Map<String, String> updatedValues) {
		this.item = item;
		this.values = Map.copyOf(values);
		this.updatedValues = Map.copyOf(updatedValues);
	}

	public Item getItem() {
		return item;
	}

	public String getValue(String field) {
		return values.get(field);
	}

	public String getUpdatedValue(String field) {
		return updatedValues.get(field);
	}
}
