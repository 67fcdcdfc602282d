/*
 * Keeps a study's named setting values in an insertion-ordered map and falls back to the attached
 * SettingsDescriptor's default whenever a name has no stored value. Typed getters accept either a
 * raw value or its wrapper object (ColorInfo, InputInfo, BarSizeInfo and so on) and unwrap it.
 * Setters store through set or setValue, which record the value, drop every cached per-type name
 * set, fire a property change to registered listeners and then call the onUpdated hook. Beside the
 * map it holds trading flags, a session list and editor names, which update and clone copy and
 * equals compares. fromJson and toJson convert the map through each setting's descriptor.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.util.ConcurrentList;
import com.melsanex.common.util.WeakPropertyChangeSupport;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stores setting values for {@link Study}
 */
public class Settings extends SettingsBase implements Cloneable {
	/**
	 * Stored values only, without descriptor defaults; insertion order is kept, and getValues and
	 * getIds return names in that order.
	 */
	private Map<String, Object> values = new LinkedHashMap<>(1);
	/**
	 * Stays null until addSession, update or clone creates it; getSessions returns an empty list
	 * while it is null.
	 */
	private ConcurrentList<TimeFrame> sessions = null;
	private SettingsDescriptor descriptor;
	private List<String> tbEditorNames = null;

	/**
	 * This default and the next one are read from AppConfig when each instance is created, so a
	 * later configuration change does not affect existing settings.
	 */
	private boolean barUpdates = AppConfig.isStudyBarUpdates();
	private boolean useAccountPosition = AppConfig.isStudyUseAccountPosition();
	private boolean autoEntry = true, enterOnActivate = false, closeOnDeactivate = true;
	private boolean enterOnSessionStart = false, closeOnSessionEnd = true;
	private boolean triggerOTH = false;
	private TIF timeInForce = TIF.GTC;
	private int tradeLots = 1;
	private PositionType positionType = PositionType.BOTH;
	private TimeZone timeZone = null;

	public Settings() {}

	/**
	 * A null descriptor is accepted but prints a stack trace, and every lookup then has no
	 * defaults. onUpdated runs here, before any subclass field initializers have run.
	 */
	public Settings(SettingsDescriptor desc) {
		this.descriptor = desc;
		if (desc == null) Util.printStackTrace();
		onUpdated();
	}

	/**
	 * Nulls every lazily built name set so the next getX call rebuilds it from the current values;
	 * setValue, update and fromJson call this after changing the map.
	 */
	protected void clearSets() {
		timeFrames=null;
		shades=null;
		priceBars=null;
		paths=null;
		markers=null;
		maMethods=null;
		inputs=null;
		indicators=null;
		guides=null;
		fonts=null;
		files=null;
		exitPoints=null;
		colors=null;
		bars=null;
		barSizes=null;
		instruments=null;
	}

	/** Called whenever the settings object has been updated */
	protected void onUpdated() {}

	/**
	 * Replacing the descriptor does not call clearSets, so name sets built from the old
	 * descriptor's defaults stay cached until the next value change.
	 */
	public void setDescriptor(SettingsDescriptor descriptor) {
		this.descriptor = descriptor;
		if (this.descriptor == null) Util.printStackTrace();
	}
	public SettingsDescriptor getDescriptor() { return descriptor; }

	/**
	 * get falls back to the descriptor default, so a default PathInfo is returned even when
	 * nothing is stored; any other type yields null.
	 */
	public PathInfo getPath(String name) { Object o=get(name); return o instanceof PathInfo ? (PathInfo)o : null; }

	public void setPath(String name, PathInfo val) { set(name, val); }

	private Set<String> paths;
	/**
	 * Built once and cached until clearSets; every caller receives the same set instance. The
	 * other getX name-set methods below follow the same pattern with their own type test.
	 */
	public Set<String> getPaths() {
		if (paths != null) return paths;
		return paths = getIds((Object o) -> o instanceof PathInfo);
	}

	public MarkerInfo getMarker(String name) { Object o=get(name); return o instanceof MarkerInfo ? (MarkerInfo)o : null; }

	public void setMarker(String name, MarkerInfo val) { set(name, val); }

	private Set<String> markers;
	public Set<String> getMarkers() {
		if (markers != null) return markers;
		return markers = getIds((Object o) -> o instanceof MarkerInfo);
	}

	public IndicatorInfo getIndicator(String name) { Object o=get(name); return o instanceof IndicatorInfo ? (IndicatorInfo)o : null; }

	public void setIndicator(String name, IndicatorInfo val) { set(name, val); }

	private Set<String> indicators;
	public Set<String> getIndicators() {
		if (indicators != null) return indicators;
		return indicators = getIds((Object o) -> o instanceof IndicatorInfo);
	}

	public BarInfo getBars(String name) { Object o=get(name); return o instanceof BarInfo ? (BarInfo)o : null; }

	public void setBars(String name, BarInfo val) { set(name, val); }

	private Set<String> bars;
	public Set<String> getBars() {
		if (bars != null) return bars;
		return bars = getIds((Object o) -> o instanceof BarInfo);
	}

	public PriceBarInfo getPriceBar(String name) { Object o=get(name); return o instanceof PriceBarInfo ? (PriceBarInfo)o : null; }

	public void setPriceBar(String name, PriceBarInfo val) { set(name, val); }

	private Set<String> priceBars;
	public Set<String> getPriceBars() {
		if (priceBars != null) return priceBars;
		return priceBars = getIds((Object o) -> o instanceof PriceBarInfo);
	}

	public ShadeInfo getShade(String name) { Object o=get(name); return o instanceof ShadeInfo ? (ShadeInfo)o : null; }

	public void setShade(String name, ShadeInfo val) { set(name, val); }

	private Set<String> shades;
	public Set<String> getShades() {
		if (shades != null) return shades;
		return shades = getIds((Object o) -> o instanceof ShadeInfo);
	}

	public GuideInfo getGuide(String name) { Object o=get(name); return o instanceof GuideInfo ? (GuideInfo)o : null; }

	public void setGuide(String name, GuideInfo val) { set(name, val); }

	private Set<String> guides;
	public Set<String> getGuides() {
		if (guides != null) return guides;
		return guides = getIds((Object o) -> o instanceof GuideInfo);
	}

	public FontInfo getFont(String name) { Object o=get(name); return o instanceof FontInfo ? (FontInfo)o : null; }

	public void setFont(String name, FontInfo val) { set(name, val); }

	private Set<String> fonts;
	public Set<String> getFonts() {
		if (fonts != null) return fonts;
		return fonts = getIds((Object o) -> o instanceof FontInfo);
	}

	/**
	 * Accepts either a raw File or a FileInfo wrapper, since values loaded from elsewhere may hold
	 * either form.
	 */
	public File getFile(String name) {
		Object o=get(name);
		if (o == null) return null;
		if (o instanceof File) return (File)o;
		else if (o instanceof FileInfo) return ((FileInfo)o).getValue();
		else return null;
	}

	/**
	 * Always stores the wrapped form, so a later getFile goes through the FileInfo branch.
	 */
	public void setFile(String name, File val) { set(name, new FileInfo(val)); }

	private Set<String> files;
	public Set<String> getFiles() {
		if (files != null) return files;
		// Matches both forms so names holding a raw File are listed as well.
		return files = getIds((Object o) -> o instanceof FileInfo || o instanceof File);
	}

	public Color getColor(String name) { return getColor(name, null); }

	/**
	 * A raw Color is wrapped in a new ColorInfo on each call with the same true flag setColor
	 * uses; the wrapper is not written back to the map.
	 */
	public ColorInfo getColorInfo(String name) {
		Object o=get(name);
		if (o instanceof Color) return new ColorInfo((Color)o, true);
		else return o instanceof ColorInfo ? (ColorInfo)o : null;
	}

	/**
	 * The default is returned both when nothing is stored and when the stored value is neither a
	 * Color nor a ColorInfo.
	 */
	public Color getColor(String name, Color defaultColor) {
		Object o=get(name);
		if (o == null) return defaultColor;
		else if (o instanceof Color) return (Color)o;
		else if (o instanceof ColorInfo) return ((ColorInfo)o).getColor();
		else return defaultColor;
	}

	public void setColor(String name, Color val) { set(name, new ColorInfo(val, true)); }

	public void setColor(String name, ColorInfo val) { set(name, val); }

	private Set<String> colors;
	public Set<String> getColors() {
		if (colors != null) return colors;
		return colors = getIds((Object o) -> o instanceof ColorInfo || o instanceof Color);
	}

	public Object getInput(String name) { return getInput(name, null); }

	/**
	 * dflt applies only when get returns null, meaning no stored value and no descriptor default;
	 * otherwise the value goes through resolveInput.
	 */
	public Object getInput(String name, Object dflt) {
		Object o=get(name);
		return o==null ? dflt : resolveInput(name, o);
	}

	public void setInput(String name, Object val) { set(name, new InputInfo(val)); }

	private Set<String> inputs;
	public Set<String> getInputs() {
		if (inputs != null) return inputs;
		return inputs = getIds((Object o) -> o instanceof InputInfo);
	}

	/**
	 * Turns a stored string back into one of the descriptor's input objects. For example, a stored
	 * "EMA" returns the first listed input whose toString is "EMA"; with no match, or with no
	 * descriptor, the plain string is returned.
	 */
	private Object resolveInput(String name, Object o) {
		if (o == null) return null;
		// An InputInfo holding null makes o null here, so the method returns null rather than the
		// default.
		if (o instanceof InputInfo) o = ((InputInfo)o).getValue();
		//  If the underlying value is a String then compare it against the valid inputs from the descriptor
		// and return an instance from the valid input set that matches the String value.
		if (descriptor != null && o instanceof String) {
			SettingDescriptor sd = descriptor.getSetting(name);
			InputDesc vs1;
			InputDescriptor vs2;
			// An InputDescriptor is checked before an InputDesc; both branches do the same
			// toString comparison on their own input list.
			if (sd instanceof InputDescriptor) {
				vs2 = ((InputDescriptor)sd);
				if (vs2.getInputs() != null) {
					for(Object o2 : vs2.getInputs()) {
						if (o2 != null && o2.toString().equals(o.toString())) return o2;
					}
				}
			}
			else if (sd instanceof InputDesc) {
				vs1 = ((InputDesc)sd);
				if (vs1.getInputs() != null) {
					for(Object o2 : vs1.getInputs()) {
						if (o2 != null && o2.toString().equals(o.toString())) return o2;
					}
				}
			}
		}
		return o;
	}

	/**
	 * A missing or unrecognized value yields SMA.
	 */
	public MAMethod getMAMethod(String name) { return getMAMethod(name, MAMethod.SMA); }

	public MAMethod getMAMethod(String name, MAMethod dflt) {
		Object o=get(name);
		if (o == null) return dflt;
		else if (o instanceof MAMethod) return (MAMethod)o;
		else if (o instanceof MAMethodInfo) return ((MAMethodInfo)o).getValue();
		else return dflt;
	}

	public void setMAMethod(String name, MAMethod val) { set(name, new MAMethodInfo(val)); }

	private Set<String> maMethods;
	public Set<String> getMAMethods() {
		if (maMethods != null) return maMethods;
		return maMethods = getIds((Object o) -> o instanceof MAMethodInfo || o instanceof MAMethod);
	}

	/**
	 * A disabled BarSizeInfo yields null even though it holds a bar size, so callers cannot tell
	 * disabled from unset.
	 */
	public BarSize getBarSize(String name) {
		Object o=get(name);
		if (o == null) return null;
		if (o instanceof BarSize) return (BarSize)o;
		if (o instanceof BarSizeInfo) {
			BarSizeInfo i = (BarSizeInfo)o;
			return i.isEnabled() ? i.getValue() : null;
		}
		return null;
	}

	public void setBarSize(String name, BarSize val) { set(name, new BarSizeInfo(val)); }

	private Set<String> barSizes;
	public Set<String> getBarSizes() {
		if (barSizes != null) return barSizes;
		return barSizes = getIds((Object o) -> o instanceof BarSize || o instanceof BarSizeInfo);
	}

	/**
	 * Like getBarSize, a disabled InstrInfo yields null.
	 */
	public Instrument getInstrument(String name) {
		Object o=get(name);
		if (o == null) return null;
		if (o instanceof Instrument) return (Instrument)o;
		if (o instanceof InstrInfo) {
			InstrInfo i = (InstrInfo)o;
			return i.isEnabled() ? i.getValue() : null;
		}
		return null;
	}

	public void setInstrument(String name, Instrument val) { set(name, new InstrInfo(val)); }

	private Set<String> instruments;
	public Set<String> getInstruments() {
		if (instruments != null) return instruments;
		return instruments = getIds((Object o) -> o instanceof Instrument || o instanceof InstrInfo);
	}

	/**
	 * Scans stored values only, not descriptor defaults, and an InstrInfo counts only when it is
	 * enabled and holds a non-null instrument.
	 */
	public boolean hasInstruments() {
		for(Object obj : values.values()) {
			if (obj instanceof Instrument) return true;
			Object o = obj;
			if (o instanceof InstrInfo) {
				InstrInfo ins = (InstrInfo)o;
			if (ins.isEnabled() && ins.getValue() != null) return true;
		}
	}
		return false;
	}

	public ExitPoint getExitPoint(String name) { Object o=get(name); return o instanceof ExitPoint ? (ExitPoint)o : null; }

	public void setExitPoint(String name, ExitPoint val) { set(name, val); }

	private Set<String> exitPoints;
	public Set<String> getExitPoints() {
		if (exitPoints != null) return exitPoints;
		return exitPoints = getIds((Object o) -> o instanceof ExitPoint);
	}

	public TimeFrame getTimeFrame(String name) { Object o=get(name); return o instanceof TimeFrame ? (TimeFrame)o : null; }

	public void setTimeFrame(String name, TimeFrame val) { set(name, val); }

	private Set<String> timeFrames;
	public Set<String> getTimeFrames() {
		if (timeFrames != null) return timeFrames;
		return timeFrames = getIds((Object o) -> o instanceof TimeFrame);
	}

	/**
	 * Only an OrderTypeDescriptor default is used when nothing is stored. A stored EnumInfo is
	 * unwrapped, and any other stored value is cast directly, so a non-OrderType value throws
	 * ClassCastException.
	 */
	public OrderType getOrderType(String name) {
		Object val = getValue(name);
		if (descriptor != null && val == null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd instanceof OrderTypeDescriptor) {
				OrderTypeDescriptor tif = (OrderTypeDescriptor)sd;
				return tif.getDefaultValue();
			}
		}

		if (val == null) return null;
		if (val instanceof EnumInfo) return (OrderType)((EnumInfo<?>)val).getValue();
		else return (OrderType)val;
	}

	/**
	 * Uses setValue instead of set, so the value is stored and onUpdated runs even when it equals
	 * the descriptor default.
	 */
	public void setOrderType(String name, OrderType val) { setValue(name, val); }

	/**
	 * Same lookup as getOrderType, with defaults taken only from a TifDescriptor.
	 */
	public TIF getTIF(String name) {
		Object val=getValue(name);
		if (descriptor != null && val == null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd instanceof TifDescriptor) {
				TifDescriptor tif = (TifDescriptor)sd;
				return tif.getDefaultValue();
			}
		}
		if (val == null) return null;
		if (val instanceof EnumInfo) return (TIF)((EnumInfo<?>)val).getValue();
		else return (TIF)val;
	}

	public void setTIF(String name, TIF val) { setValue(name, val); }

	/**
	 * Returns a copy of the stored names, so callers can change it without touching the map.
	 */
	public Set<String> getValues() { return new LinkedHashSet<>(values.keySet()); }

	public Object getValue(String name) { return values.get(name); }

	/**
	 * The old value is read before the put so listeners receive both. Caches are cleared before
	 * the event fires, so a listener that calls a getX method sees the new value; onUpdated runs
	 * last.
	 */
	public void setValue(String name, Object val) {
		Object old = values.get(name);
		values.put(name, val);
		clearSets();
		notifyProperty(this, name, old, val);
		onUpdated();
	}

	/**
	 * The cast to T is erased at runtime, so a type mismatch shows up as ClassCastException at the
	 * caller's assignment and not in this catch. When nothing is stored, the descriptor default is
	 * unwrapped from an EnumInfo in the same way.
	 */
	public <T> T getEnum(String name) {
		Object val = getValue(name);
		if (val != null) {
			try {
				if (val instanceof EnumInfo) val = ((EnumInfo<?>)val).getValue();
				return (T)val;
			} catch (Exception e) {
				return null;
			}
		}
		if (descriptor == null) return null;
		SettingDescriptor sd = descriptor.getSetting(name);
		if (sd == null) return null;
		val = sd.getDefaultValue();
		if (val instanceof EnumInfo) val = ((EnumInfo<?>)val).getValue();
		return (T)val;
	}

	/**
	 * A stored value always wins; the descriptor default is consulted only when the map has no
	 * entry for the name or holds null for it.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		Object val = getValue(name);
		if (val != null) {
			return (T)val;
		}
		if (descriptor == null) return null;
		SettingDescriptor sd = descriptor.getSetting(name);
		if (sd == null) return null;
		return (T)sd.getDefaultValue();
	}

	/**
	 * dflt replaces a null from get, so it is used only when there is neither a stored value nor a
	 * descriptor default.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String name, T dflt) {
		Object val = get(name);
		if (val == null) return dflt;
		return (T)val;
	}

	/**
	 * Compares against the effective current value, meaning the stored value or else the
	 * descriptor default. For example, with a default of 14 and nothing stored, set(name, 14)
	 * stores nothing, fires nothing and does not call onUpdated.
	 */
	public void set(String name, Object newVal) {
		Object val=getValue(name);
		if (val == null && descriptor != null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd != null) val = sd.getDefaultValue();
		}
		if (Util.compare(newVal, val)) return;
		setValue(name, newVal);
	}

	public Double getDouble(String name) {
		Object val = get(name);
		if (val == null) return null;
		if (val instanceof DoubleInfo) return ((DoubleInfo)val).getValue();
		return Util.toDouble(val);
	}

	public double getDouble(String name, double dflt) {
		Double val = getDouble(name);
		return val==null ? dflt : val;
	}

	/**
	 * Stores through setValue, so the value is stored even when it equals the default.
	 */
	public void setDouble(String name, Double val) { setValue(name, new DoubleInfo(val)); }

	/**
	 * A DoubleInfo is rounded with Math.round, so 2.5 gives 3 and -2.5 gives -2; other values go
	 * through Util.toInt.
	 */
	public Integer getInteger(String name) {
		Object val=get(name);
		if (val == null) return null;
		if (val instanceof DoubleInfo) return (int)Math.round(((DoubleInfo)val).getValue());
		return Util.toInt(val);
	}

	public int getInteger(String name, int dflt) {
		Integer val = getInteger(name);
		return val == null ? dflt : val;
	}

	public void setInteger(String name, Integer val) { setValue(name, val); }

	/**
	 * Only a DateTimeDescriptor supplies a default here; defaults from other descriptor types are
	 * ignored and null is returned.
	 */
	public Long getLong(String name) {
		Object val = getValue(name);
		if (descriptor != null && val == null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd instanceof DateTimeDescriptor) return ((DateTimeDescriptor)sd).getDefaultValue();
		}
		return val == null ? null : Util.toLong(val);
	}

	public void setLong(String name, Long val) { setValue(name, val); }

	/**
	 * Only a BooleanDescriptor supplies a default; other descriptor defaults are ignored.
	 */
	public Boolean getBoolean(String name) {
		Object val = getValue(name);
		if (descriptor != null && val == null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd instanceof BooleanDescriptor) return ((BooleanDescriptor)sd).getDefaultValue();
		}
		return val == null ? null : Util.toBoolean(val);
	}

	/** Same as getBoolean() but with a default of false */
	public boolean is(String name) { return is(name, false); }

	/**
	 * Reports whether the descriptor defines the name, regardless of whether a value is stored.
	 */
	public boolean has(String name) {
		if (descriptor == null) return false;
		return descriptor.getSetting(name) != null;
	}

	/**
	 * dflt is used only when nothing is stored and the name has no BooleanDescriptor default.
	 */
	public boolean is(String name, boolean dflt) {
		Object val = getValue(name);
		if (descriptor != null && val == null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd instanceof BooleanDescriptor) val = ((BooleanDescriptor)sd).getDefaultValue();
		}
		return val == null ? dflt : Util.toBoolean(val);
	}

	/**
	 * Unlike is(name, dflt), this overload never consults the descriptor, so a descriptor default
	 * of true is ignored in favour of dflt.
	 */
	public boolean getBoolean(String name, boolean dflt) {
		Object val = getValue(name);
		if (val == null) return dflt;
		return Util.toBoolean(val);
	}

	public void setBoolean(String name, Boolean val) { setValue(name, val); }

	/**
	 * With nothing stored, any descriptor type supplies a default: discrete and string descriptors
	 * directly, and others through Util.toString.
	 */
	public String getString(String name) {
		Object val = getValue(name);
		if (descriptor != null && val == null) {
			SettingDescriptor sd = descriptor.getSetting(name);
			if (sd != null) {
				if (sd instanceof DiscreteDescriptor) return ((DiscreteDescriptor)sd).getDefaultValue();
				else if (sd instanceof StringDescriptor) return ((StringDescriptor)sd).getDefaultValue();
				else return Util.toString(sd.getDefaultValue());
			}
		}
		if (val == null) return null;
		if (val instanceof StringInfo) return ((StringInfo)val).getValue();
		return Util.toString(val);
	}

	/**
	 * Ignores the descriptor; dflt is used when nothing is stored or when a stored StringInfo
	 * holds null.
	 */
	public String getString(String name, String dflt) {
		Object val = getValue(name);
		if (val == null) return dflt;
		if (val instanceof StringInfo) val = ((StringInfo)val).getValue();
		if (val == null) return dflt;
		return Util.toString(val);
	}

	public void setString(String name, String val) { setValue(name, val); }

	public Object getSetting(String name) { return get(name); }

	/**
	 * Takes over another instance's state. The map and editor names are copied, and each session
	 * is cloned so the two instances share no TimeFrame objects. The descriptor, barUpdates and
	 * useAccountPosition are not copied. No per-name property changes fire; only onUpdated runs.
	 */
	public void update(Settings settings) {
		values = Util.copy(settings.values);
		tbEditorNames = Util.copy(settings.tbEditorNames);
		autoEntry = settings.autoEntry;
		tradeLots = settings.tradeLots;
		enterOnActivate = settings.enterOnActivate;
		closeOnDeactivate = settings.closeOnDeactivate;
		timeInForce = settings.timeInForce;
		positionType = settings.positionType;
		timeZone = settings.timeZone;

		enterOnSessionStart = settings.enterOnSessionStart;
		closeOnSessionEnd = settings.closeOnSessionEnd;
		triggerOTH = settings.triggerOTH;
		if (settings.sessions == null) sessions = null;
		else {
			// An existing list is cleared and refilled instead of replaced.
			if (sessions == null) sessions = new ConcurrentList<>();
			else sessions.clear();
			for(int i=0; i<settings.sessions.size(); i++) {
				TimeFrame tf = settings.sessions.get(i);
				sessions.add(tf.clone());
			}
		}
		clearSets();
		onUpdated();
	}

	/** Study level setting to use real-time bar updates or update at the bar close */
	public boolean isBarUpdates() { return barUpdates; }
	/**
	 * Unlike the trading flags below, this setter and setUseAccountPosition fire no property
	 * change.
	 */
	public void setBarUpdates(boolean val) { this.barUpdates = val; }

	/** Study level setting to use the account position or synthetic position */
	public boolean isUseAccountPosition() { return useAccountPosition; }
	public void setUseAccountPosition(boolean v) { this.useAccountPosition = v; }

	public boolean isAutoEntry() { return autoEntry; }
	/**
	 * notifyProperty drops the event when the old and new values are equal, so repeated calls with
	 * the same value notify nobody.
	 */
	public void setAutoEntry(boolean v) { boolean old=this.autoEntry; this.autoEntry=v; notifyProperty(this, "autoEntry", old, v); }

	public PositionType getPositionType() { return positionType; }
	public void setPositionType(PositionType v) { PositionType old=this.positionType; this.positionType=v; notifyProperty(this, "positionType", old, v); }

	public boolean isEnterOnActivate() { return enterOnActivate; }
	public void setEnterOnActivate(boolean v) { boolean old=this.enterOnActivate; this.enterOnActivate=v; notifyProperty(this, "enterOnActivate", old, v); }

	public boolean isCloseOnDeactivate() { return closeOnDeactivate; }
	public void setCloseOnDeactivate(boolean v) { boolean old=this.closeOnDeactivate; this.closeOnDeactivate=v; notifyProperty(this, "closeOnDeactivate", old, v); }

	public void setTimeInForce(TIF v) { TIF old=this.timeInForce; this.timeInForce=v; notifyProperty(this, "timeInForce", old, v); }
	public TIF getTimeInForce() { return timeInForce; }

	public void setTradeLots(int v) { int old=this.tradeLots; this.tradeLots=v; notifyProperty(this, "tradeLots", old, v); }
	public int getTradeLots() { return tradeLots; }

	/**
	 * The empty list returned while no session exists is immutable.
	 */
	public List<TimeFrame> getSessions() { return sessions == null ? Collections.EMPTY_LIST : sessions.get(); }
	/**
	 * A null session is ignored. An existing session with the same start and end times is removed
	 * first, so adding it again replaces it and moves it to the end of the list.
	 */
	public void addSession(TimeFrame s) {
		if (s == null) return;
		if (sessions == null) sessions = new ConcurrentList<>();
		for(TimeFrame tf : sessions.get()) { if (tf.getStartTime() == s.getStartTime() && tf.getEndTime() == s.getEndTime()) sessions.remove(tf); }
		sessions.add(s);
	}
	/**
	 * Leaves an empty list in place, so sessions is no longer null after the first addSession.
	 */
	public void clearSessions() { if (sessions != null) sessions.clear(); }

	public boolean isEnterOnSessionStart() { return enterOnSessionStart; }
	/**
	 * This setter and setCloseOnSessionEnd fire no property change.
	 */
	public void setEnterOnSessionStart(boolean v) { this.enterOnSessionStart = v; }

	public boolean isCloseOnSessionEnd() { return closeOnSessionEnd; }
	public void setCloseOnSessionEnd(boolean v) { this.closeOnSessionEnd = v; }

	public boolean isTriggerOTH() { return triggerOTH; }
	public void setTriggerOTH(boolean v) { boolean old=this.triggerOTH; this.triggerOTH=v; notifyProperty(this, "triggerOTH", old, v); }

	/** The time zone this study will use. */
	public TimeZone getTimeZone() { return timeZone; }
	/**
	 * Fires no property change; null is allowed and is the starting value.
	 */
	public void setTimeZone(TimeZone v) { this.timeZone = v; }

	/**
	 * Callers get a read-only view, or an immutable empty list when no names are set.
	 */
	public List<String> getTbEditorNames() { return tbEditorNames==null ? Collections.EMPTY_LIST : Collections.unmodifiableList(tbEditorNames); }
	/**
	 * Does nothing when the list equals the current one. Otherwise it stores a copy, so later
	 * changes to the caller's list have no effect here.
	 */
	public void setTbEditorNames(List<String> v) { if (Util.compare(v, this.tbEditorNames)) return; List<String> old=this.tbEditorNames; this.tbEditorNames=Util.copy(v); notifyProperty(this, "tbEditorNames", old, this.tbEditorNames); }

	/**
	 * super.clone copies every field, including the descriptor and barUpdates. The map, editor
	 * names and sessions are then replaced with copies so the clone does not share them.
	 * weakSupport is cleared so listeners on this object do not receive the clone's events. Any
	 * exception prints a stack trace and returns null.
	 */
	@Override
	public Settings clone() {
		try {
			Settings s = (Settings)super.clone();
			s.weakSupport = null;
			s.values = Util.copy(values);
			s.tbEditorNames = Util.copy(tbEditorNames);
			s.tradeLots = tradeLots;
			s.autoEntry = autoEntry;
			s.enterOnActivate = enterOnActivate;
			s.closeOnDeactivate = closeOnDeactivate;
			s.triggerOTH = triggerOTH;
			s.timeInForce = timeInForce;
			s.positionType = positionType;

			if (sessions != null) {
				s.sessions = new ConcurrentList<>();
				for(TimeFrame tf : sessions.get())
					s.sessions.add(tf.clone());
			}
			s.enterOnSessionStart = enterOnSessionStart;
			s.closeOnSessionEnd = closeOnSessionEnd;
			s.timeZone = timeZone;
			return s;
		} catch (Exception ex) { ex.printStackTrace(); return null; }
	}

	/**
	 * Compares the time zone, stored values, editor names, every flag and the sessions, with
	 * sessions matched pairwise in list order; the descriptor is not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		if (!(o instanceof Settings)) return false;
		Settings s=(Settings)o;
		if (!Util.compare(timeZone, s.timeZone)) return false;
		if (!Util.compare(values, s.values)) return false;
		if (!Util.compare(tbEditorNames, s.tbEditorNames)) return false;

		if (barUpdates != s.barUpdates) return false;
		if (useAccountPosition != s.useAccountPosition) return false;

		if (autoEntry != s.autoEntry) return false;
		if (enterOnActivate != s.enterOnActivate) return false;
		if (closeOnDeactivate != s.closeOnDeactivate) return false;
		if (timeInForce != s.timeInForce) return false;
		if (tradeLots != s.tradeLots) return false;
		if (positionType != s.positionType) return false;

		if (enterOnSessionStart != s.enterOnSessionStart) return false;
		if (closeOnSessionEnd != s.closeOnSessionEnd) return false;
		if (triggerOTH != s.triggerOTH) return false;

		if (sessions == null && s.sessions == null) return true;
		if (sessions == null && !s.sessions.isEmpty()) return false;
		if (s.sessions == null && !sessions.isEmpty()) return false;
		if (sessions != null && s.sessions != null) {
			if (sessions.size() != s.sessions.size()) return false;
			for(int i=0; i<sessions.size(); i++) {
				TimeFrame tf = sessions.get(i);
				if (i >= s.sessions.size()) return false;
				if (!tf.equals(s.sessions.get(i))) return false;
			}
		}
		else return false;
		return true;
	}

	// ------------------ Property change ------------------

	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Removing before adding means registering the same listener twice leaves a single
		// registration.
		if (l == null) return;
		synchronized(getWeakSupport()) {
			getWeakSupport().removePropertyChangeListener(l); // ensure only one instance of each unique listener is added
			getWeakSupport().addPropertyChangeListener(l);
		}
	}
	public void removePropertyChangeListener(PropertyChangeListener l) { getWeakSupport().removePropertyChangeListener(l); }
	public void removeAllPropertyChangeListeners() { getWeakSupport().removeAllListeners(); }

	/** Replaces the values with the ones from the given JSON map */
	public void fromJson(Map<String, Object> map) {
		// The existing values are cleared first, so names missing from the map lose their stored
		// values and fall back to descriptor defaults; a null map leaves the settings empty.
		values.clear();
		if (map != null) {
			for(Map.Entry<String, Object> e : map.entrySet()) {
				String key = e.getKey();
				Object val = e.getValue();
				SettingDescriptor desc = descriptor == null ? null : descriptor.getSetting(key);
				// Each value is converted by its setting's descriptor. A name without a descriptor
				// is kept as the raw JSON value and a warning is logged.
				if (desc != null) values.put(key, desc.fromJson(val));
				else { Util.log.warning("Settings::fromJson() missing descriptor: "+key+" "+val); values.put(key, val); }
			}
		}
		// No property change fires for the replaced values; only the caches are reset and
		// onUpdated runs.
		clearSets();
		onUpdated();
	}

	/** Converts the values that differ from their defaults to a JSON map */
	public Map<String, Object> toJson() {
		// Writes only what differs from the defaults: null values and values equal to their
		// descriptor default are skipped, so a round trip through fromJson restores them as
		// defaults. Key order is not kept because the result is a HashMap.
		Map<String, Object> map = new HashMap<>();
		for(Map.Entry<String, Object> e : values.entrySet()) {
			Object val = e.getValue();
			if (val == null) continue;
			String key = e.getKey();
			SettingDescriptor desc = descriptor == null ? null : descriptor.getSetting(key);

			if (desc != null && Util.compare(val, desc.getDefaultValue())) continue;

			if (val instanceof Number || val instanceof Boolean || val instanceof String) map.put(key, val);
			else if (val instanceof BaseInfo) {
				// When the default is itself a BaseInfo, it is passed in so the wrapper can write
				// only the parts that differ from it.
				if (desc != null && desc.getDefaultValue() instanceof BaseInfo) map.put(key, ((BaseInfo)val).toJson((BaseInfo)desc.getDefaultValue()));
				else map.put(key, ((BaseInfo)val).toJson());
			}
			else if (val instanceof Coordinate) map.put(key, ((Coordinate)val).toJson());
			else if (val instanceof BarSize)	map.put(key, ((BarSize)val).getKey());
			else if (val instanceof ValueSource)		map.put(key, ((ValueSource)val).buildKey());
			else if (val instanceof Ticker)			map.put(key, ((Ticker)val).getKey());
			else if (val instanceof Enum)			map.put(key, ((Enum<?>)val).name());
			else if (val instanceof File)			map.put(key, ((File)val).getAbsolutePath());
			else if (val instanceof Settings)			map.put(key, ((Settings)val).toJson());
			else if (val instanceof TimeZone)			map.put(key, ((TimeZone)val).getID());
			else Util.log.warning("Settings::toJson() unhandled case: "+key+" "+val+" "+desc);
		}
		return map;
	}

	/**
	 * Names whose effective value passes the filter: descriptor names come first in descriptor
	 * order, checked through get so that defaults count, and then stored-only names, with
	 * duplicates merged. An empty map returns the immutable empty set, even when descriptor
	 * defaults would match.
	 */
	private Set<String> getIds(final TypeFilter filter) {
		final Map<String, Object> map = values;
		if (Util.isEmpty(map)) return Collections.EMPTY_SET;
		Set<String> ids = new LinkedHashSet<>();
		SettingsDescriptor desc = descriptor;
		if (desc != null) {
			for(SettingDescriptor sd : desc.getSettings())
				if (filter.is(get(sd.getId()))) ids.add(sd.getId());
		}
		for(Map.Entry<String, Object> e : map.entrySet())
			if (filter.is(e.getValue())) ids.add(e.getKey());
		return ids;
	}

	private static interface TypeFilter {
		public boolean is(Object o);
	}

	/**
	 * Nothing fires until a listener method has created weakSupport, and events whose old and new
	 * values compare equal are dropped.
	 */
	protected void notifyProperty(Object source, String property, Object old, Object val) {
		if (weakSupport == null) return;
		if (Util.compare(old, val)) return;
		weakSupport.firePropertyChange(new PropertyChangeEvent(source, property, old, val));
	}
	/**
	 * Created lazily by getWeakSupport; it has package access so clone can reset it directly.
	 */
	WeakPropertyChangeSupport weakSupport = null;
	private WeakPropertyChangeSupport getWeakSupport() {
		if (weakSupport == null) weakSupport = new WeakPropertyChangeSupport(this);
		return weakSupport;
	}

}
