/*
 * Holds one study instance's configuration: per-id values in the inherited values map, plus
 * trading and session flags kept in fields of this class. Typed setters sometimes wrap a value
 * before storing it (Color into ColorInfo, Double into DoubleInfo, Instrument into InstrInfo).
 * Typed getters accept either the raw type or its wrapper, and some fall back to descriptor
 * defaults. Category getters such as getColors build, through getIds, the set of ids whose value
 * or descriptor passes a type test, and cache it in a field until clearSets runs. update, clone,
 * equals and toJson/fromJson each list the flag fields by hand, so a new field has to be added to
 * all of them.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.util.aa;
import com.melsanex.common.util.ab;
import com.melsanex.common.util.g;
import com.melsanex.platform.common.b;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.OrderTypeDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.info.DoubleInfo;
import app.info.EnumInfo;

/**
 * Settings are study specific configuration settings for a study instance.
 *
 * <p>You can access all object types (e.g. Colors, Paths, Guides, etc..) and set any other values.
 * For example, setValue("key", True)</p>
 */
@SuppressWarnings({"serial", "deprecation"})
public class Settings extends SettingsBase {
	// Lazily built id caches, where null means not yet computed. Each getter fills its own cache
	// on first use, and only clearSets resets them. The setters in this class do not call
	// clearSets, so an id added after a cache was built is missing from that cache until update
	// runs.
	private Set<String> instruments, barSizes, bars, colors, exitPoints, files, 
		fonts, guides, indicators, inputs, maMethods, markers, paths, priceBars, shades, timeFrames;
	private g sessions = null;
	private List<String> tbEditorNames = null;
	// The initial values for barUpdates and useAccountPosition come from b.a() when the object is
	// constructed, not from constants.
	private boolean barUpdates = b.a().d();
	private boolean useAccountPosition = b.a().e();
	private boolean autoEntry = true;
	private boolean enterOnActivate = false;
	private boolean closeOnDeactivate = true;
	private boolean enterOnSessionStart = false;
	private boolean closeOnSessionEnd = true;
	private boolean triggerOTH = false;
	// These starting values (GTC, one lot, BOTH, plus the boolean literals above) are the defaults
	// that toJson leaves out. Changing one here changes what gets serialized.
	private TIF timeInForce = TIF.GTC;
	private int tradeLots = 1;
	private PositionType positionType = PositionType.BOTH;
	private TimeZone timeZone = null;

	/**
	 * Produce a default Settings object.
	 */
	public Settings() {}

	public Settings(SettingsDescriptor desc) { super(desc); }

	// Resets every cached id set, so the next category getter recomputes it from the current
	// values and descriptor.
	protected void clearSets() { 
		timeFrames = shades = priceBars = paths = markers = maMethods = inputs = 
			indicators = guides = fonts = files = exitPoints = colors = bars = 
			barSizes = instruments = null;
	}

	/**
	 * Set a path setting.
	 */
	public void setPath(String id, PathInfo path) {
		set(id, path);
	}

	/**
	 * A Set of Path Settings.
	 */
	public Set<String> getPaths() {
		if (paths != null) return paths;
		// Built once, then returned as the same instance until clearSets runs. Callers get the
		// live cached set, not a copy.
		return paths = getIds((v, sd) -> v instanceof PathInfo);
	}

	/**
	 * Set a marker setting.
	 */
	public void setMarker(String id, MarkerInfo marker) {
		set(id, marker);
	}

	/**
	 * A Set of Markers.
	 */
	public Set<String> getMarkers() {
		if (markers != null) return markers;
		return markers = getIds((v, sd) -> v instanceof MarkerInfo);
	}

	/**
	 * Set an indicator setting.
	 */
	public void setIndicator(String id, IndicatorInfo ind) {
		set(id, ind);
	}

	/**
	 * A Set of IndicatorInfos.
	 */
	public Set<String> getIndicators() {
		if (indicators != null) return indicators;
		return indicators = getIds((v, sd) -> v instanceof IndicatorInfo);
	}

	/**
	 * Set a bar plot setting.
	 */
	public void setBars(String id, BarInfo bars) {
		set(id, bars);
	}

	/**
	 * A Set of BarInfo settings.
	 */
	public Set<String> getBars() {
		if (bars != null) return bars;
		return bars = getIds((v, sd) -> v instanceof BarInfo);
	}

	/**
	 * Set a price bar setting.
	 */
	public void setPriceBar(String id, PriceBarInfo bars) {
		set(id, bars);
	}

	/**
	 * A Set of PriceBarInfo settings.
	 */
	public Set<String> getPriceBars() {
		if (priceBars != null) return priceBars;
		return priceBars = getIds((v, sd) -> v instanceof PriceBarInfo);
	}

	/**
	 * Set a shade setting.
	 */
	public void setShade(String id, ShadeInfo shade) {
		set(id, shade);
	}

	/**
	 * A Set of ShadeInfo settings.
	 */
	public Set<String> getShades() {
		if (shades != null) return shades;
		return shades = getIds((v, sd) -> v instanceof ShadeInfo);
	}

	/**
	 * Set a guide setting.
	 */
	public void setGuide(String id, GuideInfo ind) {
		set(id, ind);
	}

	/**
	 * A Set of GuideInfo settings.
	 */
	public Set<String> getGuides() {
		if (guides != null) return guides;
		return guides = getIds((v, sd) -> v instanceof GuideInfo);
	}

	/**
	 * Set a FontInfo setting.
	 */
	public void setFont(String id, FontInfo font) {
		set(id, font);
	}

	/**
	 * A Set of FontInfo settings.
	 */
	public Set<String> getFonts() {
		if (fonts != null) return fonts;
		return fonts = getIds((v, sd) -> v instanceof FontInfo);
	}

	/**
	 * Set a file setting.
	 */
	public void setFile(String id, File file) {
		set(id, new FileInfo(file));
	}

	/**
	 * A Set of File settings.
	 */
	public Set<String> getFiles() {
		if (files != null) return files;
		return files = getIds((v, sd) -> v instanceof FileInfo || v instanceof File);
	}

	/**
	 * Set a color setting.
	 */
	public void setColor(String id, Color color) {
		set(id, new ColorInfo(color,true));
	}

	// Stores the given ColorInfo as is. The Color overload above always wraps its argument with
	// the flag set to true.
	public void setColor(String id, ColorInfo ci) {
		set(id, ci);
	}

	/**
	 * A Set of ColorInfo settings.
	 */
	public Set<String> getColors() {
		if (colors != null) return colors;
		// Both wrapped ColorInfo values and raw Color values count, because setColor stores the
		// wrapper but other paths may store a plain Color.
		return colors = getIds((v, sd) -> v instanceof ColorInfo || v instanceof Color);
	}

	/**
	 * A Set of Input settings.
	 */
	public Set<String> getInputs() {
		if (inputs != null) return inputs;
		// This is the only filter that uses the descriptor. A descriptor-declared id counts as an
		// input when its descriptor is an InputDescriptor or InputDesc, even if its current value
		// is null or of another type. For stored entries getIds passes a null descriptor, so only
		// the value's type decides.
		return inputs = getIds((v, sd) -> {
			if (v instanceof InputInfo || v instanceof BarInput || v instanceof ValueSource) return true;
			if (sd == null) return false;
			if (sd instanceof InputDescriptor || sd instanceof InputDesc) return true;
			return false;
		});
	}

	/**
	 * Return the MAMethod value stored in the specified setting.
	 */
	@Override
	public MAMethod getMAMethod(String id) {
		return getMAMethod(id, MAMethod.SMA);
	}

	/**
	 * Return the MAMethod stored in the specified setting.
	 */
	@Override
	public MAMethod getMAMethod(String id, MAMethod defaultValue) {
		// Reads through get(id), then unwraps. For example, an MAMethodInfo holding EMA yields
		// EMA, a raw MAMethod is returned directly, and a null or unrelated value (such as a
		// String) yields defaultValue. The single-argument form uses SMA as that default.
		Object val = get(id);
		if (val == null) return defaultValue;
		if (val instanceof MAMethod) return (MAMethod)val;
		if (val instanceof MAMethodInfo) return ((MAMethodInfo)val).getValue();
		return defaultValue;
	}

	/**
	 * Set a MAMethod setting.
	 */
	@Override
	public void setMAMethod(String id, MAMethod maMethod) {
		// Stores the wrapper form. getMAMethod unwraps it, and getMAMethods matches both forms.
		setValue(id, new MAMethodInfo(maMethod));
	}

	/**
	 * A Set of MAMethod settings.
	 */
	public Set<String> getMAMethods() {
		if (maMethods != null) return maMethods;
		return maMethods = getIds((v, sd) -> v instanceof MAMethodInfo || v instanceof MAMethod);
	}

	/**
	 * A Set of BarSize settings.
	 */
	public Set<String> getBarSizes() {
		if (barSizes != null) return barSizes;
		return barSizes = getIds((v, sd) -> v instanceof BarSize || v instanceof BarSizeInfo);
	}

	/**
	 * Set an instrument setting.
	 */
	@Override
	public void setInstrument(String id, Instrument instr) {
		// Instruments are stored wrapped, so hasInstruments sees them only while the InstrInfo is
		// enabled and holds a non-null instrument.
		setValue(id, new InstrInfo(instr));
	}

	/**
	 * A Set of Instrument settings.
	 */
	public Set<String> getInstruments() {
		if (instruments != null) return instruments;
		return instruments = getIds((v, sd) -> v instanceof Instrument || v instanceof InstrInfo);
	}

	public boolean hasInstruments() {
		// Scans only stored values, never descriptor defaults. Any raw Instrument makes the result
		// true at once. An InstrInfo counts only when it is enabled and its value is non-null, and
		// an empty map gives false.
		for(Object v : values.values()) {
			if (v instanceof Instrument) return true;
			if (v instanceof InstrInfo ii) {
				if (ii.isEnabled() && ii.getValue() != null) return true;
			}
		}
		return false;
	}

	/**
	 * Return the ExitPoint stored in the specified setting.
	 */
	public ExitPoint getExitPoint(String id) {
		Object obj = get(id);
		// Returns null both when nothing is stored and when the stored value is of another type.
		return obj instanceof ExitPoint ? (ExitPoint)obj : null;
	}

	/**
	 * Set an ExitPoint setting.
	 */
	public void setExitPoint(String id, ExitPoint exit) {
		// ExitPoints are stored unwrapped, which is the only form getExitPoint and getExitPoints
		// recognise.
		setValue(id, exit);
	}

	public Set<String> getExitPoints() {
		if (exitPoints != null) return exitPoints;
		return exitPoints = getIds((v, sd) -> v instanceof ExitPoint);
	}

	/**
	 * Return the TimeFrame value stored in the specified id.
	 */
	public TimeFrame getTimeFrame(String id) {
		Object obj = get(id);
		return obj instanceof TimeFrame ? (TimeFrame)obj : null;
	}

	/**
	 * Set a TimeFrame setting.
	 */
	public void setTimeFrame(String id, TimeFrame tf) {
		setValue(id, tf);
	}

	/**
	 * A Set of TimeFrame settings.
	 */
	public Set<String> getTimeFrames() {
		if (timeFrames != null) return timeFrames;
		return timeFrames = getIds((v, sd) -> v instanceof TimeFrame);
	}

	/**
	 * Return the OrderType defined in id.
	 */
	public OrderType getOrderType(String id) {
		// Reads the stored map directly, so the descriptor default is used only when nothing is
		// stored for the id. Any stored value that is neither an EnumInfo nor an OrderType makes the cast
		// throw ClassCastException.
		Object obj = values.get(id);
		if (descriptor != null && obj == null) {
			SettingDescriptor sd = descriptor.getSetting(id);
			if (sd instanceof OrderTypeDescriptor) return ((OrderTypeDescriptor)sd).getDefaultValue();
		}
		if (obj == null) return null;
		if (obj instanceof EnumInfo) return (OrderType)((EnumInfo)obj).getValue();
		return (OrderType)obj;
	}

	/**
	 * Set an OrderType setting.
	 */
	public void setOrderType(String id, OrderType orderType) {
		// Stored raw. getOrderType also accepts an EnumInfo wrapper, so values loaded through
		// other paths still read back.
		setValue(id, orderType);
	}

	/**
	 * Return the time in force value stored in id.
	 */
	public TIF getTIF(String id) {
		// Reads the map directly rather than through get(id). The TifDescriptor default is used
		// only when nothing is stored and the descriptor's setting for this id is a TifDescriptor.
		// Otherwise an absent id gives null, and a stored value that is neither an EnumInfo nor a
		// TIF makes the cast throw ClassCastException.
		Object obj = values.get(id);
		if (descriptor != null && obj == null) {
			SettingDescriptor sd = descriptor.getSetting(id);
			if (sd instanceof TifDescriptor) return ((TifDescriptor)sd).getDefaultValue();
		}
		if (obj == null) return null;
		if (obj instanceof EnumInfo) return (TIF)((EnumInfo)obj).getValue();
		return (TIF)obj;
	}

	/**
	 * Set an TIF setting.
	 */
	public void setTIF(String id, TIF tif) {
		setValue(id, tif);
	}

	/**
	 * Return a Set of all settings ids.
	 */
	public Set<String> getValues() {
		// Returns a new set, so changing it does not touch the stored map. The LinkedHashSet keeps
		// the map's iteration order.
		return new LinkedHashSet<String>(values.keySet());
	}

	/**
	 * Set a Double setting.
	 */
	@Override
	public void setDouble(String id, Double d) {
		// Doubles are stored wrapped in DoubleInfo, while setInteger and setLong below store the
		// boxed value itself.
		setValue(id, new DoubleInfo(d));
	}

	/**
	 * Set an Integer setting.
	 */
	public void setInteger(String id, Integer i) {
		setValue(id, i);
	}

	/**
	 * Set a Long setting.
	 */
	public void setLong(String id, Long l) {
		setValue(id, l);
	}

	/**
	 * Return the setting id as a Boolean object.
	 */
	public Boolean getBoolean(String id) {
		// Unlike getBoolean(id, defaultValue), this returns null when the id has no stored value
		// and the descriptor supplies no default.
		Object obj = values.get(id);
		// If the setting doesn't exist, but has a value in descriptor, return its value
		if (descriptor != null && obj == null) {
			SettingDescriptor sd = descriptor.getSetting(id);
			if (sd instanceof BooleanDescriptor) return ((BooleanDescriptor)sd).getDefaultValue();
			if (sd instanceof v.b) return ((v.b)sd).a();
		}
		return obj == null ? null : com.melsanex.common.h.c(obj);
	}

	/**
	 * Return the setting id as a boolean primitive.
	 */
	public boolean getBoolean(String id, boolean defaultValue) {
		return super.is(id, defaultValue);
	}

	/**
	 * Set a boolean setting.
	 */
	public void setBoolean(String id, Boolean value) {
		setValue(id, value);
	}

	/**
	 * Set a String setting.
	 */
	public void setString(String id, String value) {
		setValue(id, value);
	}

	public Object getSetting(String id) {
		return get(id);
	}

	// Replaces this object's state with a copy of newSettings. Values that are aa or BaseInfo
	// instances are cloned, so later edits on either side do not reach the other. Any other values
	// are shared by reference.
	public void update(Settings newSettings) {
		// Clearing first drops every id that newSettings does not hold. Null values in newSettings
		// are kept as null entries.
		values.clear();
		for(Map.Entry<String, Object> e : newSettings.values.entrySet()) {
			Object v = e.getValue();
			if (v != null) {
				if (v instanceof aa) v = ((aa)v).clone();
				else if (v instanceof BaseInfo) v = ((BaseInfo)v).clone();
			}
			values.put(e.getKey(), v);
		}
		tbEditorNames = com.melsanex.common.Util.copy(newSettings.tbEditorNames);
		barUpdates = newSettings.barUpdates;
		useAccountPosition = newSettings.useAccountPosition;
		autoEntry = newSettings.autoEntry;
		enterOnActivate = newSettings.enterOnActivate;
		closeOnDeactivate = newSettings.closeOnDeactivate;
		triggerOTH = newSettings.triggerOTH;
		enterOnSessionStart = newSettings.enterOnSessionStart;
		closeOnSessionEnd = newSettings.closeOnSessionEnd;
		tradeLots = newSettings.tradeLots;
		timeInForce = newSettings.timeInForce;
		positionType = newSettings.positionType;
		timeZone = newSettings.timeZone;

		// When newSettings has sessions, an existing sessions instance here is reused after b()
		// and refilled with clones of each TimeFrame, so the two objects never share TimeFrame
		// instances.
		if (newSettings.sessions == null) sessions = null;
		else {
			if (sessions == null) sessions = new g();
			else sessions.b();
			for(int i = 0; i < newSettings.sessions.a(); i++) {
				TimeFrame tf = (TimeFrame)newSettings.sessions.a(i);
				sessions.a((TimeFrame)tf.clone());
			}
		}
		// The caches are dropped before onUpdated runs, so any category set read during onUpdated
		// is rebuilt from the new values.
		clearSets();
		onUpdated();
	}

	/**
	 * Whether the study should receive BAR_UPDATE events.
	 */
	public boolean isBarUpdates() {
		return barUpdates;
	}

	/**
	 * Set whether the study should receive BAR_UPDATE events.
	 */
	public void setBarUpdates(boolean barUpdates) {
		// This setter and the others like it box the old value and call notifyProperty without
		// comparing old and new, so a notification is sent even when nothing changed.
		Boolean old = this.barUpdates;
		this.barUpdates = barUpdates;
		notifyProperty(this, "barUpdates", old, barUpdates);
	}

	/**
	 * Whether the study uses the account position.
	 */
	public boolean isUseAccountPosition() {
		return useAccountPosition;
	}

	/**
	 * Set whether the study uses the account position.
	 */
	public void setUseAccountPosition(boolean useAccountPosition) {
		Boolean old = this.useAccountPosition;
		this.useAccountPosition = useAccountPosition;
		notifyProperty(this, "useAccountPosition", old, useAccountPosition);
	}

	public boolean isAutoEntry() {
		return autoEntry;
	}

	public void setAutoEntry(boolean autoEntry) {
		Boolean old = this.autoEntry;
		this.autoEntry = autoEntry;
		notifyProperty(this, "autoEntry", old, autoEntry);
	}

	public PositionType getPositionType() {
		return positionType;
	}
	
	public void setPositionType(PositionType positionType) {
		var old = this.positionType;
		this.positionType = positionType;
		notifyProperty(this, "positionType", old, positionType);
	}
	
	public boolean isEnterOnActivate() {
		return enterOnActivate;
	}

	public void setEnterOnActivate(boolean enterOnActivate) {
		Boolean old = this.enterOnActivate;
		this.enterOnActivate = enterOnActivate;
		notifyProperty(this, "enterOnActivate", old, enterOnActivate);
	}

	public boolean isCloseOnDeactivate() {
		return closeOnDeactivate;
	}

	public void setCloseOnDeactivate(boolean closeOnDeactivate) {
		Boolean old = this.closeOnDeactivate;
		this.closeOnDeactivate = closeOnDeactivate;
		notifyProperty(this, "closeOnDeactivate", old, closeOnDeactivate);
	}

	public void setTimeInForce(TIF tif) {
		TIF old = this.timeInForce;
		this.timeInForce = tif;
		notifyProperty(this, "timeInForce", old, tif);
	}

	public TIF getTimeInForce() {
		return timeInForce;
	}

	public void setTradeLots(int lots) {
		Integer old = this.tradeLots;
		this.tradeLots = lots;
		notifyProperty(this, "tradeLots", old, lots);
	}

	public int getTradeLots() {
		return tradeLots;
	}

	public List<TimeFrame> getSessions() {
		// Gives an empty list when no sessions were ever created; otherwise it returns whatever
		// sessions.a() returns.
		return sessions == null ? Collections.emptyList() : sessions.a();
	}

	// A null session is ignored. Any session with the same start and end time is dropped
	// before the new one is added.
	public void addSession(TimeFrame tf) {
		if (tf == null) return;
		if (sessions == null) sessions = new g();
		// The current entries are copied into a new list before b() is called, so the loop
		// iterates a snapshot while the sessions are rebuilt. For example, with sessions [A-B,
		// C-D] and a new A-B, the result is [C-D, new A-B], and the added session always ends up
		// last.
		List<TimeFrame> existing = new ArrayList<>((List<TimeFrame>)sessions.a());
		sessions.b();
		for(TimeFrame t : existing) {
			if (!(t.getStartTime() == tf.getStartTime() && t.getEndTime() == tf.getEndTime())) {
				sessions.a(t);
			}
		}
		sessions.a(tf);
	}

	public void clearSessions() {
		// Leaves an existing sessions instance in place rather than setting it to null, and does
		// nothing when sessions is null.
		if (sessions != null) sessions.b();
	}

	public boolean isEnterOnSessionStart() {
		return enterOnSessionStart;
	}

	public void setEnterOnSessionStart(boolean isEnter) {
		Boolean old = this.enterOnSessionStart;
		this.enterOnSessionStart = isEnter;
		notifyProperty(this, "enterOnSessionStart", old, isEnter);
	}

	public boolean isCloseOnSessionEnd() {
		return closeOnSessionEnd;
	}

	public void setCloseOnSessionEnd(boolean isClose) {
		Boolean old = this.closeOnSessionEnd;
		this.closeOnSessionEnd = isClose;
		notifyProperty(this, "closeOnSessionEnd", old, isClose);
	}

	public boolean isTriggerOTH() {
		return triggerOTH;
	}

	public void setTriggerOTH(boolean isTrigger) {
		Boolean old = this.triggerOTH;
		this.triggerOTH = isTrigger;
		notifyProperty(this, "triggerOTH", old, isTrigger);
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone zone) {
		TimeZone old = this.timeZone;
		this.timeZone = zone;
		notifyProperty(this, "timeZone", old, zone);
	}

	public List<String> getTbEditorNames() {
		// An unmodifiable view, so callers must go through setTbEditorNames to change the names. A
		// null field reads as an empty list.
		return tbEditorNames == null ? Collections.emptyList() : Collections.unmodifiableList(tbEditorNames);
	}

	public void setTbEditorNames(List<String> names) {
		// Returns early when the lists compare equal, so no notification is sent. Otherwise it
		// stores a copy, which keeps the caller's list from being aliased.
		if (com.melsanex.common.Util.compare(names, tbEditorNames)) return;
		List<String> old = tbEditorNames;
		tbEditorNames = com.melsanex.common.Util.copy(names);
		notifyProperty(this, "tbEditorNames", old, tbEditorNames);
	}

	@Override
	public Settings clone() {
		try {
			// After the base clone, the editor names list and every session TimeFrame are copied,
			// so the clone can be edited without affecting this object. If cloning throws, the
			// stack trace is printed and null is returned.
			Settings s = (Settings)super.clone();
			s.tbEditorNames = com.melsanex.common.Util.copy(tbEditorNames);
			s.barUpdates = barUpdates;
			s.useAccountPosition = useAccountPosition;
			s.tradeLots = tradeLots;
			s.autoEntry = autoEntry;
			s.enterOnActivate = enterOnActivate;
			s.closeOnDeactivate = closeOnDeactivate;
			s.triggerOTH = triggerOTH;
			s.timeInForce = timeInForce;
			s.positionType = positionType;
			if (sessions != null) {
				s.sessions = new g();
				for(TimeFrame tf : (List<TimeFrame>)sessions.a()) s.sessions.a(tf.clone());
			}
			s.enterOnSessionStart = enterOnSessionStart;
			s.closeOnSessionEnd = closeOnSessionEnd;
			s.timeZone = timeZone;
			return s;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Return true if the specified object is an equal Settings object.
	 */
	public boolean equals(Object obj) {
		// Two Settings are equal when time zone, stored values, editor names, every flag field and
		// the sessions, compared in order, all match.
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof Settings)) return false;
		Settings s = (Settings)obj;
		if (!com.melsanex.common.Util.compare(timeZone, s.timeZone)) return false;
		if (!com.melsanex.common.Util.compare(values, s.values)) return false;
		if (!com.melsanex.common.Util.compare(tbEditorNames, s.tbEditorNames)) return false;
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
		else if (sessions == null && !s.sessions.a()) return false;
		else if (s.sessions == null && !sessions.a()) return false;
		else if (sessions != null && s.sessions!= null) {
			// Only lengths up to this list's size are checked inside the loop, so a longer list in
			// s is caught by the size comparison after it.
			for(int i=0; i < sessions.a(); i++) {
				TimeFrame tf = (TimeFrame)sessions.a(i);
				if (i >= s.sessions.a()) return false;
				if (!tf.equals((TimeFrame)s.sessions.a(i))) return false;
			}
			return ((List<TimeFrame>)s.sessions.a()).size() == ((List<TimeFrame>)sessions.a()).size();
		}
		return false;
	}

	// Each flag is written only when it differs from its field default. For example, autoEntry
	// defaults to true, so only false writes "ae":"N", and tradeLots 3 writes "lots":3 while 1
	// writes nothing. The block goes under "_s_" only if at least one entry was written, so an
	// all-default object adds nothing to the base map.
	public Map toJson() {
		Map map = super.toJson();
		ab settings = new ab();
		if (barUpdates) settings.put("bu", "Y");
		if (useAccountPosition) settings.put("ap", "Y");
		if (!autoEntry) settings.put("ae", "N");
		if (enterOnActivate) settings.put("ea", "Y");
		if (!closeOnDeactivate) settings.put("cd", "N");
		if (enterOnSessionStart) settings.put("es", "Y");
		if (!closeOnSessionEnd) settings.put("ce", "N");
		if (triggerOTH) settings.put("to", "Y");
		if (timeInForce != null && timeInForce != TIF.GTC) settings.put("tif", timeInForce.getShortCode());
		if (tradeLots != 1) settings.put("lots", tradeLots);
		if (positionType != null && positionType != PositionType.BOTH) settings.put("pt", positionType.getShortCode());
		if (timeZone != null) settings.put("tz", timeZone.getID());
		if (!com.melsanex.common.Util.isEmpty(tbEditorNames)) settings.put("tb", tbEditorNames);
		if (!com.melsanex.common.h.b(sessions)) {
			List tfl = new ArrayList();
			// Only non-null, enabled sessions are serialized, so a disabled session does not come
			// back after a fromJson round trip.
			for(TimeFrame tf : (List<TimeFrame>)sessions.a()) if (tf != null && tf.isEnabled()) tfl.add(tf.toJson());
			if (!tfl.isEmpty()) settings.put("sessions", tfl);
		}
		if (!settings.isEmpty()) map.put("_s_", settings);
		return map;
	}

	// A null or empty map returns before super.fromJson is reached. barUpdates is always
	// reassigned, using false when "bu" is missing. Every other key overwrites its field only when
	// present, so absent keys keep the current field values rather than resetting them to
	// defaults.
	public void fromJson(Map map) {
		if (map == null || map.isEmpty()) return;
		if (map.containsKey("_s_") && map.get("_s_") instanceof Map) {
			ab settings = new ab((Map)map.get("_s_"));
			barUpdates = settings.a("bu", false);
			if (settings.a(new Object[]{"ap"})) useAccountPosition = settings.a("ap");
			if (settings.a(new Object[]{"ae"})) autoEntry = settings.a("ae");
			if (settings.a(new Object[]{"ea"})) enterOnActivate = settings.a("ea");
			if (settings.a(new Object[]{"cd"})) closeOnDeactivate = settings.a("cd");
			if (settings.a(new Object[]{"es"})) enterOnSessionStart = settings.a("es");
			if (settings.a(new Object[]{"ce"})) closeOnSessionEnd = settings.a("ce");
			if (settings.a(new Object[]{"to"})) triggerOTH = settings.a("to");
			if (settings.a(new Object[]{"tif"})) timeInForce = TIF.fromCode(settings.a(new Object[]{"tif"}));
			if (settings.a(new Object[]{"pt"})) positionType = PositionType.fromCode(settings.a(new Object[]{"pt"}));
			// Any Number is accepted and truncated by intValue, for example 2.7 gives 2 lots. For
			// "tz", TimeZone.getTimeZone returns GMT for an ID it does not recognise.
			if (settings.get("lots") instanceof Number lots) tradeLots = lots.intValue();
			if (settings.get("tz") instanceof String tz) timeZone = TimeZone.getTimeZone(tz);
			if (settings.a(new Object[]{"tb"})) tbEditorNames = settings.a("tb");
			// Sessions are replaced with a new instance only when "sessions" is present. Entries
			// that TimeFrame.fromJson turns into null are skipped.
			if (settings.a(new Object[]{"sessions"})) {
				sessions = new g();
				for(Object obj : settings.b("sessions")) {
					TimeFrame tf = (TimeFrame)TimeFrame.fromJson(obj, null);
					if (tf != null) sessions.a(tf);
				}
			}
		}
		// The base class reads its part of the map after the flags above have been set.
		super.fromJson(map);
	}

	@SuppressWarnings("unchecked")
	private Set<String> getIds(TypeFilter filter) {
		Map<String, Object> v = values;
		Set<String> idSet = new LinkedHashSet<>();
		SettingsDescriptor d = descriptor;
		if (d != null) {
			for(SettingDescriptor sd : d.getSettings()) {
				if (filter.is(get(sd.getId()), d.getSetting(sd.getId()))) idSet.add(sd.getId());
			}
		}
		for(Map.Entry<String, Object> e : v.entrySet()) {
			if (filter.is(e.getValue(), null)) idSet.add(e.getKey());
		}
		return idSet;
	}
	
	// The value passed may be null, and the descriptor is null for every entry tested in getIds'
	// second pass, so filters must handle both.
	private interface TypeFilter {
		boolean is(Object value, SettingDescriptor sd);
	}
}
