/*
 * Base of list entries, either sections or tickers, that holds an optional display style. Property
 * access goes to a live ticker when a subclass supplies one, and otherwise to the entry's own bean
 * properties. Change events from the ticker are re-fired with this entry as the source. The ticker
 * listener stays attached only while this entry has listeners of its own.
 */
package com.melsanex.platform.databean;

import app.info.FontColorValue;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

abstract public class WLEntry implements ListContainer, Destroyable, PropertyBean {
  protected FontColorValue style;

  protected PropertyChangeSupport support = new PropertyChangeSupport(this);
  /**
   * Re-sources each ticker event so listeners see this entry rather than the ticker.
   */
  protected PropertyChangeListener delegateListener = (evt) -> {
    PropertyChangeEvent evt2 = new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    support.firePropertyChange(evt2);
  };

  public void destroy() {
    LiveTicker lt = getTicker();
    if (lt != null) lt.removePropertyChangeListener(delegateListener);
  }

  public FontColorValue getStyle() {
    return style;
  }

  public void setStyle(FontColorValue style) {
    this.style = style;
  }

  public TextStyle getTextStyle() {
    // A disabled style gives no text style, though getBg and getFg still return its colours.
    return style == null ? null : style.isEnabled() ? style.getTextStyle() : null;
  }

  public Color getBg() {
    return style == null ? null : style.getBackground();
  }

  public Color getFg() {
    return style == null ? null : style.getForeground();
  }

  public boolean isSection() {
    return false;
  }

  public LiveTicker getTicker() {
    return null;
  }

  public WLEntry clone() {
    try {
    	// super.clone copies fields by reference. The style, the change support and the lambda,
    	// whose this is the original entry, would otherwise be shared, so each is replaced for the
    	// clone.
    	WLEntry entry = (WLEntry)super.clone();
    	if (style != null) {
    		entry.style = style.copy();
    	}

      entry.support = new PropertyChangeSupport(entry);
      entry.delegateListener = new EntryDelegateListener(this, entry);
    	return entry;
    } catch (Exception e) {
      return null;
    }
  }

  abstract public String toJson();

  public static WLEntry fromJson(Object json) {
    // Only strings are decoded: a "SECTION:" prefix selects a section entry, any other string a
    // ticker, and any other input gives null.
    if (json != null && json instanceof String) {
      String jsonStr = (String)json;
      if (jsonStr.startsWith("SECTION:")) return WLSection.fromJson(jsonStr);
      else return WLTicker.fromJson(jsonStr);
    }
    return null;
  }

  public String format(String propertyName) {
    LiveTicker lt = getTicker();
    if (lt != null) return CommonUtil.nullToEmpty(lt.format(propertyName));
    return CommonUtil.nullToEmpty(CommonUtil.formatValue(getProperty(propertyName)));
  }

  /**
   * A ticker's own result is passed through, and a failing bean write gives false.
   */
  public boolean setProperty(String propertyName, Object propertyValue) {
    try {
      LiveTicker lt = getTicker();
      if (lt != null) return lt.setProperty(propertyName, propertyValue);
      CommonUtil.setBeanProperty(this, propertyName, propertyValue);
      return true;
    } catch(Exception e) {
      return false;
    }
  }

  public Object getProperty(String propertyName) {
    LiveTicker lt = getTicker();
    if (lt != null) return lt.getProperty(propertyName);

    // Reflection failures yield null rather than an exception.
    try {
      return CommonUtil.getBeanProperty(this, propertyName);
    }catch(Exception ignore) {}
    return null;
  }

  public boolean hasProperty(String propertyName) {
    LiveTicker lt = getTicker();
    if (lt != null) return lt.hasProperty(propertyName);
    try {
      return CommonUtil.hasBeanProperty(this, propertyName);
    }catch(Exception ignore) {}
    return false;
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    LiveTicker lt = getTicker();
    // The delegate is attached to the ticker once, when the first listener is added here, and
    // detached below when the last listener is removed.
    support.addPropertyChangeListener(aListener);
    if (lt != null && support.getPropertyChangeListeners().length == 1) lt.addPropertyChangeListener(delegateListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    LiveTicker lt = getTicker();
    support.removePropertyChangeListener(aListener);
    if (lt != null && support.getPropertyChangeListeners().length == 0) lt.removePropertyChangeListener(delegateListener);
  }

}
