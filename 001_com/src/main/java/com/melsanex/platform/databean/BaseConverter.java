/*
 * Base converter: it passes values through unchanged in both directions, never expires, ignores
 * property change events and reports itself invalid. The subclasses override the parts they need.
 */
package com.melsanex.platform.databean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.melsanex.common.util.Destroyable;

/**
 * Superclass of all converters
 * 
 */
class BaseConverter implements Destroyable, PropertyChangeListener {
	String name;
	
	BaseConverter(String name) {
		this.name = name;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {}

	double convert(double value) { return value; }
	double convertBack(double value) { return value; }
	/**
	 * Defaults to false, so a converter that does not override this is never treated as valid.
	 */
	boolean isValid() { return false; }

	boolean isExpired() { return false; }

	public String toString() { return "Empty Converter: " + name; }
}
