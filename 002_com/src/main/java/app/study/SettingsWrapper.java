/*
 * Presents a wrapped Settings object to a study, forwarding almost every read, write and listener
 * call to it unchanged. getInstrument is the exception: it turns a stored Ticker or InstrInfo into
 * an Instrument. When a StudyWrapper is present it asks that object for a feed by ticker key.
 * Otherwise it builds a FilteredTicker over the BarDataSource and keeps it per setting name in a
 * shared cache. destroy tears down and empties that cache, and clone copies the wrapped settings
 * into a fresh wrapper with its own empty cache.
 */
package app.study;

import com.melsanex.common.util.Copyable;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.InstrInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import replay.BarDataSource;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Apart from getInstrument, destroy and clone, each override is a one-line call on delegate.
 * Writes made through this object therefore land in the wrapped Settings itself and are visible to
 * anyone else holding it.
 */
public class SettingsWrapper extends Settings implements Copyable {
  /**
   * Receives every forwarded call and is dereferenced without a null check, so it must be
   * non-null. clone replaces it in the copy with delegate.clone().
   */
  private Settings delegate;
  /**
   * Used only on the path where provider is null, as the data source for each FilteredTicker that
   * getInstrument builds.
   */
  private BarDataSource feed;
  /**
   * When non-null, getInstrument returns provider.getFeed(...) and never fills instrumentCache.
   * When null, the feed-plus-cache path is used.
   */
  private StudyWrapper provider;
  /**
   * Maps a setting name to the FilteredTicker built for it. The raw map is cast back to
   * FilteredTicker in getInstrument and destroy, so only FilteredTicker values may be stored.
   */
  private Map instrumentCache = Collections.synchronizedMap(new HashMap());

  /**
   * Keeps the three references as given, with no copying or checks. provider may be null, which
   * selects the caching path in getInstrument.
   */
  public SettingsWrapper(Settings s, BarDataSource feed, StudyWrapper provider) {
    this.delegate = s;
    this.feed = feed;
    this.provider = provider;
  }

  @Override
  public void destroy() {
    // Null values are skipped. Each cached wrapper is destroyed before the map is cleared.
    Iterator<FilteredTicker> it = instrumentCache.values().iterator();
    FilteredTicker ft;
    while (it.hasNext()) {
      ft = it.next();
      if (ft != null) ft.destroy();
    }
    // Clearing after destruction means a later getInstrument for the same name builds a new
    // FilteredTicker instead of returning a destroyed one.
    instrumentCache.clear();
  }

  /**
   * Exposes the wrapped object. Writes made directly on it share all state with this wrapper
   * except instrumentCache, which only this class manages.
   */
  public Settings getDelegate() {
    return delegate;
  }

  @Override
  public void setDescriptor(SettingsDescriptor sd) {
    delegate.setDescriptor(sd);
  }

  @Override
  public SettingsDescriptor getDescriptor() {
    return delegate.getDescriptor();
  }

  @Override
  public PathInfo getPath(String name) {
    return delegate.getPath(name);
  }

  @Override
  public void setPath(String name, PathInfo inf) {
    delegate.setPath(name, inf);
  }

  @Override
  public Set getPaths() {
    return delegate.getPaths();
  }

  @Override
  public MarkerInfo getMarker(String name) {
    return delegate.getMarker(name);
  }

  @Override
  public void setMarker(String name, MarkerInfo inf) {
    delegate.setMarker(name, inf);
  }

  @Override
  public Set getMarkers() {
    return delegate.getMarkers();
  }

  @Override
  public IndicatorInfo getIndicator(String name) {
    return delegate.getIndicator(name);
  }

  @Override
  public void setIndicator(String name, IndicatorInfo inf) {
    delegate.setIndicator(name, inf);
  }

  @Override
  public Set getIndicators() {
    return delegate.getIndicators();
  }

  @Override
  public BarInfo getBars(String name) {
    return delegate.getBars(name);
  }

  @Override
  public void setBars(String name, BarInfo inf) {
    delegate.setBars(name, inf);
  }

  @Override
  public Set getBars() {
    return delegate.getBars();
  }

  @Override
  public PriceBarInfo getPriceBar(String name) {
    return delegate.getPriceBar(name);
  }

  @Override
  public void setPriceBar(String name, PriceBarInfo inf) {
    delegate.setPriceBar(name, inf);
  }

  @Override
  public Set getPriceBars() {
    return delegate.getPriceBars();
  }

  @Override
  public ShadeInfo getShade(String name) {
    return delegate.getShade(name);
  }

  @Override
  public void setShade(String name, ShadeInfo inf) {
    delegate.setShade(name, inf);
  }

  @Override
  public Set getShades() {
    return delegate.getShades();
  }

  @Override
  public GuideInfo getGuide(String name) {
    return delegate.getGuide(name);
  }

  @Override
  public void setGuide(String name, GuideInfo inf) {
    delegate.setGuide(name, inf);
  }

  @Override
  public Set getGuides() {
    return delegate.getGuides();
  }

  @Override
  public FontInfo getFont(String name) {
    return delegate.getFont(name);
  }

  @Override
  public void setFont(String name, FontInfo inf) {
    delegate.setFont(name, inf);
  }

  @Override
  public Set getFonts() {
    return delegate.getFonts();
  }

  @Override
  public File getFile(String name) {
    return delegate.getFile(name);
  }

  @Override
  public void setFile(String name, File inf) {
    delegate.setFile(name, inf);
  }

  @Override
  public Set getFiles() {
    return delegate.getFiles();
  }

  @Override
  public Color getColor(String name) {
    return delegate.getColor(name);
  }

  @Override
  public ColorInfo getColorInfo(String name) {
    return delegate.getColorInfo(name);
  }

  @Override
  public Color getColor(String name, Color defaultValue) {
    return delegate.getColor(name, defaultValue);
  }

  @Override
  public void setColor(String name, Color color) {
    delegate.setColor(name, color);
  }

  @Override
  public void setColor(String name, ColorInfo color) {
    delegate.setColor(name, color);
  }

  @Override
  public Set getColors() {
    return delegate.getColors();
  }

  @Override
  public Object getInput(String name) {
    return delegate.getInput(name);
  }

  @Override
  public Object getInput(String name, Object def) {
    return delegate.getInput(name, def);
  }

  @Override
  public void setInput(String name, Object inp) {
    delegate.setInput(name, inp);
  }

  @Override
  public Set getInputs() {
    return delegate.getInputs();
  }

  @Override
  public Enums.MAMethod getMAMethod(String name) {
    return delegate.getMAMethod(name);
  }

  @Override
  public Enums.MAMethod getMAMethod(String name, Enums.MAMethod defaultValue) {
    return delegate.getMAMethod(name, defaultValue);
  }

  @Override
  public void setMAMethod(String name, Enums.MAMethod maMethod) {
    delegate.setMAMethod(name, maMethod);
  }

  @Override
  public Set getMAMethods() {
    return delegate.getMAMethods();
  }

  @Override
  public BarSize getBarSize(String name) {
    return delegate.getBarSize(name);
  }

  @Override
  public void setBarSize(String name, BarSize size) {
    delegate.setBarSize(name, size);
  }

  @Override
  public Set getBarSizes() {
    return delegate.getBarSizes();
  }

  /**
   * Resolution order is cache first, then the raw stored value, then either the provider or a new
   * cached FilteredTicker. A name with no stored value returns null before the provider is
   * consulted.
   */
  @Override
  public Instrument getInstrument(String name) {
    // A hit can only come from the no-provider branch below, since the provider branch returns
    // without caching.
    FilteredTicker inst = (FilteredTicker) instrumentCache.get(name);
    if (inst != null) return inst;

    // Reads the raw entry via get rather than getInstrument. The entry must be an InstrInfo or a
    // Ticker, because any other type fails one of the casts below with ClassCastException.
    Object o = delegate.get(name);
    if (o == null) return null;

    Ticker rval = null;
    // The InstrInfo may hold a null value. That case is resolved differently in the two branches
    // below.
    if (o instanceof InstrInfo) {
      InstrInfo ii = (InstrInfo) o;
      rval = (Ticker) ii.getValue();
    } else {
      rval = (Ticker) o;
    }

    // With a provider the instrument comes from it; otherwise a wrapper is built and cached
    if (provider != null) {
      // With a provider, an InstrInfo holding no ticker falls back to the provider's own ticker.
      // The feed returned is not cached, so every call asks the provider again.
      if (rval == null) {
        rval = provider.getTicker();
      }
      return provider.getFeed(rval.getKey());
    } else {
      // Without a provider, a missing ticker yields null and nothing is cached, so the next call
      // repeats the lookup.
      if (rval == null) return null;
      // The wrapper wraps LiveTicker.byKey(key), found by the stored ticker's key, not the stored
      // Ticker object. For example, if "instr" holds an InstrInfo whose ticker has key K, the
      // first call caches FilteredTicker(feed, LiveTicker.byKey(K)) under "instr". The second call
      // then returns that same object from the cache check.
      inst = new FilteredTicker(feed, LiveTicker.byKey(rval.getKey()));
      instrumentCache.put(name, inst);
    }
    return inst;
  }

  /**
   * Only the delegate is updated; instrumentCache is left as is. If getInstrument already cached a
   * wrapper for this name, later calls keep returning that wrapper rather than one built from the
   * new value.
   */
  @Override
  public void setInstrument(String name, Instrument value) {
    delegate.setInstrument(name, value);
  }

  @Override
  public Set getInstruments() {
    return delegate.getInstruments();
  }

  @Override
  public ExitPoint getExitPoint(String name) {
    return delegate.getExitPoint(name);
  }

  @Override
  public void setExitPoint(String name, ExitPoint value) {
    delegate.setExitPoint(name, value);
  }

  @Override
  public Set getExitPoints() {
    return delegate.getExitPoints();
  }

  @Override
  public TimeFrame getTimeFrame(String name) {
    return delegate.getTimeFrame(name);
  }

  @Override
  public void setTimeFrame(String name, TimeFrame value) {
    delegate.setTimeFrame(name, value);
  }

  @Override
  public Set getTimeFrames() {
    return delegate.getTimeFrames();
  }

  @Override
  public Enums.OrderType getOrderType(String name) {
    return delegate.getOrderType(name);
  }

  @Override
  public void setOrderType(String name, Enums.OrderType value) {
    delegate.setOrderType(name, value);
  }

  @Override
  public Enums.TIF getTIF(String name) {
    return delegate.getTIF(name);
  }

  @Override
  public void setTIF(String name, Enums.TIF value) {
    delegate.setTIF(name, value);
  }

  @Override
  public Set getValues() {
    return delegate.getValues();
  }

  @Override
  public Object getValue(String key) {
    return delegate.getValue(key);
  }

  @Override
  public Double getDouble(String key) {
    return delegate.getDouble(key);
  }

  @Override
  public double getDouble(String key, double def) {
    return delegate.getDouble(key, def);
  }

  @Override
  public void setDouble(String key, Double value) {
    delegate.setDouble(key, value);
  }

  @Override
  public Integer getInteger(String key) {
    return delegate.getInteger(key);
  }

  @Override
  public int getInteger(String key, int def) {
    return delegate.getInteger(key, def);
  }

  @Override
  public void setInteger(String key, Integer value) {
    delegate.setInteger(key, value);
  }

  @Override
  public Long getLong(String key) {
    return delegate.getLong(key);
  }

  @Override
  public void setLong(String key, Long value) {
    delegate.setLong(key, value);
  }

  @Override
  public Boolean getBoolean(String key) {
    return delegate.getBoolean(key);
  }

  @Override
  public boolean getBoolean(String key, boolean def) {
    return delegate.getBoolean(key, def);
  }

  @Override
  public void setBoolean(String key, Boolean value) {
    delegate.setBoolean(key, value);
  }

  @Override
  public String getString(String key) {
    return delegate.getString(key);
  }

  @Override
  public String getString(String key, String def) {
    return delegate.getString(key, def);
  }

  @Override
  public void setString(String key, String value) {
    delegate.setString(key, value);
  }

  @Override
  public Object getSetting(String name) {
    return delegate.getSetting(name);
  }

  /**
   * Applies s to the delegate only. Cached instrument wrappers are kept, as with setInstrument.
   */
  @Override
  public void update(Settings s) {
    delegate.update(s);
  }

  @Override
  public boolean isBarUpdates() {
    return delegate.isBarUpdates();
  }

  @Override
  public void setBarUpdates(boolean b) {
    delegate.setBarUpdates(b);
  }

  @Override
  public boolean isUseAccountPosition() {
    return delegate.isUseAccountPosition();
  }

  @Override
  public void setUseAccountPosition(boolean b) {
    delegate.setUseAccountPosition(b);
  }

  @Override
  public boolean isAutoEntry() {
    return delegate.isAutoEntry();
  }

  @Override
  public void setAutoEntry(boolean f) {
    delegate.setAutoEntry(f);
  }

  @Override
  public Enums.PositionType getPositionType() {
    return delegate.getPositionType();
  }

  @Override
  public void setPositionType(Enums.PositionType value) {
    delegate.setPositionType(value);
  }

  @Override
  public boolean isEnterOnActivate() {
    return delegate.isEnterOnActivate();
  }

  @Override
  public void setEnterOnActivate(boolean b) {
    delegate.setEnterOnActivate(b);
  }

  @Override
  public boolean isCloseOnDeactivate() {
    return delegate.isCloseOnDeactivate();
  }

  @Override
  public void setCloseOnDeactivate(boolean b) {
    delegate.setCloseOnDeactivate(b);
  }

  /**
   * Same forwarding as getTIF/setTIF, but for the single time-in-force value not keyed by name.
   */
  @Override
  public void setTimeInForce(Enums.TIF f) {
    delegate.setTimeInForce(f);
  }

  @Override
  public Enums.TIF getTimeInForce() {
    return delegate.getTimeInForce();
  }

  @Override
  public void setTradeLots(int sz) {
    delegate.setTradeLots(sz);
  }

  @Override
  public int getTradeLots() {
    return delegate.getTradeLots();
  }

  /**
   * Returns whatever list the delegate returns, so callers see the delegate's sessions, including
   * those added through addSession here.
   */
  @Override
  public List getSessions() {
    return delegate.getSessions();
  }

  @Override
  public void addSession(TimeFrame tf) {
    delegate.addSession(tf);
  }

  @Override
  public boolean isEnterOnSessionStart() {
    return delegate.isEnterOnSessionStart();
  }

  @Override
  public void setEnterOnSessionStart(boolean b) {
    delegate.setEnterOnSessionStart(b);
  }

  @Override
  public boolean isCloseOnSessionEnd() {
    return delegate.isCloseOnSessionEnd();
  }

  @Override
  public void setCloseOnSessionEnd(boolean b) {
    delegate.setCloseOnSessionEnd(b);
  }

  @Override
  public boolean isTriggerOTH() {
    return delegate.isTriggerOTH();
  }

  @Override
  public void setTriggerOTH(boolean val) {
    delegate.setTriggerOTH(val);
  }

  @Override
  public TimeZone getTimeZone() {
    return delegate.getTimeZone();
  }

  @Override
  public void setTimeZone(TimeZone tz) {
    delegate.setTimeZone(tz);
  }

  /**
   * The copy made by super.clone is shallow, so the clone shares feed and provider with this
   * object. The clone gets its own empty instrumentCache, so destroying one does not affect the
   * other's cached instruments.
   */
  @Override
  public Settings clone() {
    try {
      SettingsWrapper clone = (SettingsWrapper) super.clone();
      // The copy gets its own delegate from delegate.clone(), so later forwarded writes on one
      // wrapper go to a different Settings than the other's.
      clone.delegate = delegate.clone();
      clone.instrumentCache = Collections.synchronizedMap(new HashMap());
      return clone;
    } catch (Exception e) {
      // Any exception from cloning is printed and swallowed, and the method then returns null, so
      // callers of clone must handle a null result.
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Equality is decided entirely by the delegate, with o passed through unwrapped. Comparing two
   * wrappers therefore hands a SettingsWrapper to the delegate's equals.
   */
  @Override
  public boolean equals(Object o) {
    return delegate.equals(o);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    // Listeners are registered on the delegate; this class keeps no listener list of its own.
    delegate.addPropertyChangeListener(pcl);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    delegate.removePropertyChangeListener(pcl);
  }

  @Override
  public void removeAllPropertyChangeListeners() {
    // Clears the delegate's listeners, including any added directly on the delegate rather than
    // through this wrapper.
    delegate.removeAllPropertyChangeListeners();
  }

  @Override
  public Object getEnum(String name) {
    return delegate.getEnum(name);
  }

  @Override
  public Object get(String key) {
    // The untyped access that getInstrument also uses to read the raw instrument entry.
    return delegate.get(key);
  }

  @Override
  public Object get(String key, Object def) {
    return delegate.get(key, def);
  }

  @Override
  public void set(String key, Object val) {
    // Like setInstrument, a generic write does not touch instrumentCache, even when the key names
    // an instrument that is already cached.
    delegate.set(key, val);
  }

  @Override
  public boolean is(String key) {
    return delegate.is(key);
  }

  @Override
  public boolean has(String key) {
    return delegate.has(key);
  }

  @Override
  public boolean is(String key, boolean def) {
    // The def form passes the default straight to the delegate, which decides when it applies.
    return delegate.is(key, def);
  }
}
