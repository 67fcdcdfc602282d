/*
 * Base for watch-list rows that either forward property access and change events to an attached
 * live ticker or, when getTicker returns null as it does here, read and write properties on the
 * entry itself through Util. Listeners register on the entry's own PropertyChangeSupport. The
 * first registration also hooks delegateListener onto the ticker, which re-fires each ticker event
 * with this entry as the source. Calling destroy or removing the last listener unhooks it, and
 * fromJson picks the section or ticker subclass by a prefix check.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.sdk.common.TextStyle;
import settings.FontSetting;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class WLEntry implements Identifiable, Copyable, PropertyBean {
	protected FontSetting style;
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	protected PropertyChangeListener delegateListener = e ->{
		// Re-sourcing the event lets listeners see the entry rather than the ticker;
		// firePropertyChange still drops events whose old and new values are equal and non-null.
		PropertyChangeEvent f = new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue());
		support.firePropertyChange(f);
	};

	@Override public void destroy() {
		var ticker = getTicker();
		if(ticker != null) ticker.removePropertyChangeListener(delegateListener);
	}

	@Override public FontSetting getStyle() { return style; }
	public void setStyle(FontSetting style) { this.style = style; }
	/**
	 * Returns null when the style is missing or disabled, so a disabled style still supplies
	 * colours through getBg and getFg but no text style.
	 */
	public TextStyle getTextStyle() { return style == null ? null : style.isEnabled() ? style.getTextStyle() : null; }
	public Color getBg() { return style == null ? null : style.getBackground(); }
	public Color getFg() { return style == null ? null : style.getForeground(); }
	public boolean isSection() { return false; }
	public LiveTicker getTicker() { return null; }

	@Override public WLEntry clone() {
		try {
			var c = (WLEntry)super.clone();
			if(style!=null) c.style = style.copy();
			// super.clone copies fields shallowly, so without a new support and forwarder the
			// clone would share the original's listeners. The old lambda, bound to the original,
			// would also fire on the original's support.
			c.support = new PropertyChangeSupport(c);
			c.delegateListener = new WLEntryPropertyForwarder(this, c); 
			return c;
		} catch(Exception ex) {}
		return null;
	}

	/** Creates a JSON string that represents this object */
	public abstract String toJson();

	/** Creates a WLEntry object from the JSON string */
	public static WLEntry fromJson(final Object obj) {
		if(obj == null || !(obj instanceof String)) return null;
		String json = (String)obj;
		if(json.startsWith("SECTION:")) return WLSection.fromJson(json);
		return WLTicker.fromJson(json);
	}

	/**
	 * Without a ticker the format string is used as a property key, and a missing property trims
	 * to the text of a null value.
	 */
	@Override public String format(final String fmt) {
		final var ticker = getTicker();
		if(ticker != null) return Util.trim(ticker.format(fmt));
		return Util.trim(Util.toString(getProperty(fmt)));
	}

	@Override public boolean setProperty(final String key, final Object val) {
		try {
			var ticker = getTicker();
			if(ticker != null) return ticker.setProperty(key, val);
			Util.setPropertyValue(this, key, val);
			return true;
		} catch(Exception ex) {}
		return false;
	}

	@Override public Object getProperty(final String key) {
		final var ticker = getTicker();
		if(ticker != null) return ticker.getProperty(key);
		try {
			return Util.getPropertyValue(this, key);
		} catch(Exception ex) {}
		return null;
	}

	@Override public boolean hasProperty(final String key) {
		var ticker = getTicker();
		if(ticker != null) return ticker.hasProperty(key);
		try {
			return Util.hasProperty(this, key);
		} catch(Exception ex) {}
		return false;
	}

	@Override public void addPropertyChangeListener(final PropertyChangeListener l) {
		var ticker = getTicker();
		// The ticker holds the delegateListener at most once, however many listeners are
		// registered.
		if(ticker != null) ticker.addPropertyChangeListener(delegateListener);
		support.addPropertyChangeListener(l);
	}

	@Override public void removePropertyChangeListener(final PropertyChangeListener l) {
		var ticker = getTicker();
		support.removePropertyChangeListener(l);
		// Detaching only once no listeners remain keeps the ticker hook in place while any
		// listener still needs its events.
		if(ticker != null && support.getPropertyChangeListeners().length == 0) ticker.removePropertyChangeListener(delegateListener);
	}
}
