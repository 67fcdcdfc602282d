/*
 * Base class for studies and strategies: it holds settings, descriptors, figures per plot, cached
 * labels and strategy state, and reports changes to weakly held property-change listeners. The
 * data callbacks (onDataSeriesUpdated, onNewDataSeries, onSettingsUpdated) run precalculate,
 * calculateValues and postcalculate in that order. calculateValues calls calculate once per bar
 * that needs it. During that pass, per-figure events are suppressed and a single "figures" event
 * fires at the end. The order-context callbacks move the strategy state. round, format, getLabel
 * and the crossover checks read the data context saved by the latest callback or by
 * setDataContext, and several callbacks dereference getSettings() unchecked, so settings must be
 * set first.
 */
package com.melsanex.platform.sdk.study;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;

import cz.StudyInfoLoader;
import cz.LogSupport;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import t.WeakPropertySupport;

/** 
 * <p>
 * Every study, indicator or display graphic must subclass and extend the Study object.
 * </p>
 */

@SuppressWarnings({"unchecked","rawtypes"})
public class Study implements Cloneable
{
// Figure lists keyed by plot name, with "__DEFAULT__" for the unnamed plot; the map is
// synchronized but the inner lists are plain ArrayLists, and getFigures hands out copies of them.
private Map<String, List<Figure>> figureMap = Collections.synchronizedMap(new HashMap<String, List<Figure>>());
private RuntimeDescriptor runtimeDescriptor = new RuntimeDescriptor();
private SettingsDescriptor settingsDescriptor;
private Settings iSettings;
private StudyInfo iInfo;

// Returned by getMinBars; nothing in this class checks the bar count against it.
private int minBars = 20;
private Long minStartTime = null;
private StrategyState iState = StrategyState.INACTIVE;
private EntryState entryState = EntryState.NONE;
// Position direction: null means neither, so isLong and isShort both return false.
private Boolean iLong = null;
private boolean cancelInProgress = false;
// Cache of built labels per plot name, filled by getLabel; cleared whenever settings are replaced
// or updated so labels are rebuilt.
private Map<String, String> labelMap = Collections.synchronizedMap(new HashMap<String, String>());
// While true, clearFigures, addFigure and removeFigure skip their own "figures" event; the data
// callbacks set it around a full recalculation and fire one event afterwards.
private boolean ignoreFigureUpdates = false;
// Set through setVetoCloseOnDeactivate; when true, onDeactivate cancels orders but does not close
// the position. It is not reset by onDeactivate.
private boolean vetoClosePosition = false;
private Float stopPrice = null;
private Float targetPrice = null;
// Context from the most recent callback or setDataContext; read by getLabel, round, format and the
// crossover checks.
private DataContext iCtx = null;

private WeakPropertySupport weakSupport = new WeakPropertySupport(this);

public Study() {}

/**
 * Called to initialize the study. Use this method to define your
 * study settings and runtime descriptors (inputs, plots, error
 * values etc.).
 */

public void initialize(Defaults defaults) {}

/**
 * Called when the study is loaded.
 * 
 * @see initialize 
 */
public void onLoad(Defaults defaults) {}

/**
 * This method is called before the study is calculated. The
 * data context will have been set.
 * Use this method to precompute any study constants prior to
 * running the study loop.
 */
protected void precalculate(DataContext ctx) {}

/**
 * This method is called after the study is calculated (all
 * instances of calculate(i) will have been called for each
 * bar (i)).
 */
protected void postcalculate(DataContext ctx) {}

/**
 * This method implements the core of the study. It is called
 * for each bar (index) that needs to be calculated.
 */
protected void calculate(int index, DataContext ctx) {}

// Stores ctx first, so helpers see it even when this returns early. It returns without calculating
// if any enabled instrument has no data in the main series (only when study info reports multiple
// instruments), or if any enabled bar size has no series with data.
protected void calculateValues(DataContext ctx)
{
	iCtx = ctx;
	if(ctx == null) return;
	DataSeries series = ctx.getDataSeries();
	{ // check instruments
		if(series != null && getInfo().isMultipleInstruments())
		{
			List<Instrument> insts = getInstruments();
			if(!Util.isEmpty(insts))
			for(Instrument inst : insts)
				if(inst!=null && !series.hasData(inst)) return;
		}
	}
	{ // check bar sizes
		List<BarSize> sizes = getBarSizes();
		if(!Util.isEmpty(sizes))
		for(BarSize size : sizes)
		{
			DataSeries s = ctx.getDataSeries(size);
			if(s==null || !s.hasData()) return;
		}
	}
	// Checked only after the bar-size loop, because that loop reads series from ctx by size rather
	// than using the main series.
	if(series == null) return;
	StudyInfo info = getInfo();
	boolean updateAll = getSettings().isBarUpdates() || (info!=null&&info.isRequiresBarUpdates());
	// Skips bars that isComplete marks, and also bars whose isBarComplete is false unless bar
	// updates are on. Example: bars 0-97 marked complete, 98 with isBarComplete true, 99 false:
	// only 98 is calculated when updateAll is false, 98 and 99 when true.
	for(int i=0; i<series.size(); i++)
	{
		if(series.isComplete(i) || (!updateAll && !series.isBarComplete(i))) continue;
		calculate(i, ctx);
	}
}

public boolean isRepaintAllOnUpdate() { return false; }

// onBarUpdate recalculates only the last bar and only when bar updates are enabled; onBarClose
// below always recalculates the last bar.
public void onBarOpen(DataContext ctx) { onBarUpdate(ctx); }
public void onBarUpdate(DataContext ctx)
{
	iCtx = ctx;
	StudyInfo info = getInfo();
	boolean updateAll = getSettings().isBarUpdates() || (info!=null&&info.isRequiresBarUpdates());
	if(updateAll) calculate(ctx.getDataSeries().size()-1, ctx);
}
public void onBarClose(DataContext ctx)
{
	iCtx = ctx;
	calculate(ctx.getDataSeries().size()-1, ctx);
}
public void onDataSeriesMoved(DataContext ctx) { iCtx = ctx; }
// Full recalculation that keeps existing figures; calculate must replace or remove them itself. If
// a hook throws, the flag is still reset by finally, but the exception propagates and no event
// fires.
public void onDataSeriesUpdated(DataContext ctx) {
	ignoreFigureUpdates = true;
	try {
		iCtx = ctx;
		precalculate(ctx);
		calculateValues(ctx);
		postcalculate(ctx);
	} finally { ignoreFigureUpdates = false; }
	// With both values null the equality shortcut in firePropertyChange does not apply, so this
	// event always reaches listeners.
	firePropertyChange("figures", null, null);
}
// Same sequence as onDataSeriesUpdated, but starts from an empty figure map.
public void onNewDataSeries(DataContext ctx) { //Will be called when completely new series is started
	ignoreFigureUpdates = true;
	try {
		iCtx = ctx;
		clearFigures();
		precalculate(ctx);
		calculateValues(ctx);
		postcalculate(ctx);
	} finally { ignoreFigureUpdates = false; }
	firePropertyChange("figures", null, null);
}
// Also drops cached labels and re-declares guides before recalculating, since both are derived
// from settings.
public void onSettingsUpdated(DataContext ctx) { //Will be called when the study settings have been modified
	ignoreFigureUpdates = true;
	try {
		iCtx = ctx;
		clearFigures();
		labelMap.clear();
		updateDefaultGuides();
		precalculate(ctx);
		calculateValues(ctx);
		postcalculate(ctx);
	} finally {ignoreFigureUpdates = false; }
	firePropertyChange("figures", null, null);
}

// Fires "figures" through clearFigures unless a recalculation is suppressing figure events.
public void clearState()
{
	labelMap.clear();
	clearFigures();
}

public final RuntimeDescriptor getRuntimeDescriptor() { return runtimeDescriptor; }
// Replacement is detected by reference; the same instance fires nothing.
public final void setRuntimeDescriptor(RuntimeDescriptor desc)
{
	if(desc == runtimeDescriptor) return;
	RuntimeDescriptor orig = runtimeDescriptor;
	runtimeDescriptor = desc;
	firePropertyChange("runtimeDescriptor", orig, runtimeDescriptor);
}

public final SettingsDescriptor getSettingsDescriptor() { return settingsDescriptor; }
// Rebinds the current settings to the new descriptor so both stay in step.
public final void setSettingsDescriptor(SettingsDescriptor desc)
{
	if(desc == settingsDescriptor) return;
	SettingsDescriptor orig = settingsDescriptor;
	settingsDescriptor = desc;
	if(iSettings!=null) iSettings.setDescriptor(desc);
	firePropertyChange("settingsDescriptor", orig, settingsDescriptor);
}

public final Settings getSettings() { return iSettings; }
// No sameness check: labels are always dropped and the event goes through firePropertyChange. A
// non-null value requires settingsDescriptor to be set, because its dependencies are read
// unchecked. Each dependency is re-pointed at the descriptor and fed the new settings with an
// empty change map.
public final void setSettings(Settings s)
{
	Settings orig = iSettings;
	iSettings = s;
	labelMap.clear();
	if(iSettings != null)
	{
		iSettings.setDescriptor(settingsDescriptor);
		updateDefaultGuides();
		// need to init dependencies
		for(InputDependency dep : (List<InputDependency>)settingsDescriptor.getDependencies())
		{
			dep.setSettingsDescriptor(settingsDescriptor);
			dep.onSourceUpdated(iSettings, new HashMap<String, Object>());
		}
	}
	firePropertyChange("settings", orig, iSettings);
}

// Distinct bar sizes from settings (compared with contains, so two keys with equal sizes give one
// entry); keys whose descriptor is disabled are skipped, keys with no descriptor are kept. Empty
// list when settings are null.
public List getBarSizes()
{
	List list = new ArrayList();
	Settings settings = getSettings();
	if(settings == null) return list;
    SettingsDescriptor sd = getSettingsDescriptor();
	for(String key : (Set<String>)settings.getBarSizes())
	{
	    BarSize size = settings.getBarSize(key);
	    SettingDescriptor desc = sd.getSetting(key);
	    if(desc!=null && !desc.isEnabled()) continue;
	    if(!list.contains(size)) list.add(size);
	}
	return list;
}

// Unlike getBarSizes, duplicates are not removed; null instruments and disabled settings are
// skipped.
public List getInstruments()
{
	List list = new ArrayList();
	Settings settings = getSettings();
	if(settings == null) return list;
    SettingsDescriptor sd = getSettingsDescriptor();
	for(String key : (Set<String>)settings.getInstruments())
	{
	    Instrument inst = settings.getInstrument(key);
	    if(inst==null) continue;
	    SettingDescriptor desc = sd.getSetting(key);
	    if(desc!=null && !desc.isEnabled()) continue;
	    list.add(inst);
	}
	return list;
}

// Each guide key in settings that no non-default plot declares is declared on the default plot.
// Example: guides "top" and "bottom" with plot "P2" declaring "top" gives declareGuide("bottom")
// on the default plot only. Requires iSettings non-null; both callers ensure that.
private void updateDefaultGuides()
{
	Plot defaultPlot = runtimeDescriptor.getDefaultPlot();
	for(String key : (Set<String>)iSettings.getGuides())
	{
	    boolean found = false;
	    for(String pkey : (Set<String>)runtimeDescriptor.getPlotKeys())
	    {
	        Plot plot = runtimeDescriptor.getPlot(pkey);
	        if(plot != defaultPlot && plot.getGuides().contains(key))
	        {
	            found = true;
	            break;
	        }
	    }
	    if(!found) defaultPlot.declareGuide(key);
	}
}

// Scans default-plot figures in list order and returns the first non-empty popup of a figure
// containing the point; "" when none applies.
public String getPopupMessage(double x, double y, DrawContext ctx)
{
	for(Figure figure : (List<Figure>)getFigures())
	{
		if(figure == null) continue;
		if(figure.contains(x, y, ctx))
		{
			String msg = figure.getPopupMessage(x, y, ctx);
			if(!Util.isEmpty(msg)) return msg;
		}
	}
	return "";
}

// Null when the subclass lacks a StudyHeader annotation; round, format and round2 dereference it.
public final StudyHeader getHeader() { return (StudyHeader)getClass().getAnnotation(StudyHeader.class); }
public String getLabel() { return getLabel("__DEFAULT__"); }
// Cached per plot. The base text is the study info's graph label, replaced by the plot's label
// prefix if one is set. Then the plot's label settings are appended in parentheses,
// comma-separated. Example: prefix "MA" with period=20 and an Integer offset of 0 gives "MA(20)".
// The early returns (no info, descriptor, plot or label settings) return without caching; a null
// settings object caches the bare label.
public String getLabel(String plotName)
{
	String label = labelMap.get(plotName);
	if(label != null) return label;
	RuntimeDescriptor desc =getRuntimeDescriptor();
	StudyInfo info = StudyInfoLoader.load(this);
	if(info == null) return "";
	label = info.getGraphLabel();
	if(desc==null) return label;
	Plot plot = desc.getPlot(plotName);
	if(plot == null) return label;
	List<String> settings = plot.getLabelSettings();
	if(plot.getLabelPrefix() != null) label = plot.getLabelPrefix();
	if(Util.isEmpty(settings)) return label;
	SettingsDescriptor settingsDesc = getSettingsDescriptor();
	Settings settingsObj = getSettings();
	if(settingsObj != null)
	{
		String temp = "(";
		boolean first = true;
		for(String setting : settings)
		{
			SettingDescriptor sDesc = null;
			if(settingsDesc != null) sDesc = settingsDesc.getSetting(setting);
			// If the setting is disabled skip this entry
			if(sDesc!=null&&!sDesc.isEnabled()) continue;
			Object v = settingsObj.getSetting(setting);
			// A null value falls back to the descriptor default, then for instrument descriptors
			// to the context's symbol. These fallbacks are appended as they are, without the
			// discrete-name and zero handling below.
			if(v==null&&sDesc!=null)
			{
				v = sDesc.getDefaultValue();
				if(v==null&&iCtx!=null&&sDesc instanceof InstrumentDescriptor)
					v = iCtx.getInstrument().getSymbol();
				if(v!=null)
				{
					if(first) first=false;
					else temp += ",";
					temp += v;
				}
				continue;
			}
			if(v!=null)
			{
				// Discrete settings show the matching option's name, looked up by the value's
				// string form.
				if(sDesc!=null&&sDesc instanceof DiscreteDescriptor)
				{
					DiscreteDescriptor dDesc = (DiscreteDescriptor)sDesc;
					NVP nvp = dDesc.findNVP(CommonUtil.toStr(v));
					if(nvp != null) v = nvp.getName();
				}
				// Integer zeros are omitted, and so are Doubles that equal zero after
				// CommonUtil.round(d, 6). Other Doubles are shown in that rounded form.
				if(v instanceof Integer && Util.toInt(v)==0) continue;
				if(v instanceof Double) 
				{
				    double d = (Double)v;
				    d = CommonUtil.round(d, 6);
				    if(d==0) continue;
				    v = ""+d;
				}
				if(first) first=false;
				else temp += ",";
				if(v instanceof BarInput) temp += ((BarInput)v).getShortLabel();
				else if(v instanceof Instrument) temp += ((Instrument)v).getSymbol();
				else temp += v;
			}
		}
		temp += ")";
		// When every setting was skipped, temp is just "()" and nothing is appended.
		if(!Util.compare(temp, "()")) label += temp;
	}
	labelMap.put(plotName, label);
	return label;
}

protected final void clearFigures()
{
	figureMap.clear();
	if(ignoreFigureUpdates) return;
	firePropertyChange("figures", null, null);
}
// Empties the plot's list in place; the key stays in the map.
protected final void clearFigures(String plot)
{
	List list = figureMap.get(plot);
	if(list==null) return;
	list.clear();
	if(ignoreFigureUpdates) return;
	firePropertyChange("figures", null, null);
}
protected final void addFigure(Figure f) { addFigure("__DEFAULT__", f); }
protected final void addFigureFront(Figure f) { addFigureFront("__DEFAULT__", f); }
// Re-adding an existing figure moves it to the end of the list, so a list never holds the same
// figure twice.
protected final void addFigure(String plot, Figure f)
{
	if(f==null) return;
	List list = figureMap.get(plot);
	if(list==null)
	{
		list = new ArrayList();
		figureMap.put(plot, list);
	}
	if(list.contains(f)) list.remove(f);
	list.add(f);
	if(ignoreFigureUpdates) return;
	firePropertyChange("figures", null, null);
}
// Same as addFigure, but the figure goes to index 0.
protected final void addFigureFront(String plot, Figure f)
{
	if(f==null) return;
	List list = figureMap.get(plot);
	if(list==null)
	{
		list = new ArrayList();
		figureMap.put(plot, list);
	}
	if(list.contains(f)) list.remove(f);
	if(Util.isEmpty(list)) list.add(f);
	else list.add(0, f);
	if(ignoreFigureUpdates) return;
	firePropertyChange("figures", null, null);
}
protected final void removeFigure(Figure f) { removeFigure("__DEFAULT__", f); }
// Fires only when the figure was actually in the plot's list.
protected final void removeFigure(String plot, Figure f)
{
	if(f==null) return;
	List list = figureMap.get(plot);
	if(list==null) return;
	if(!list.contains(f)) return;
	list.remove(f);
	if(ignoreFigureUpdates) return;
	firePropertyChange("figures", null, null);
}
public final List getFigures() { return getFigures("__DEFAULT__"); }
// Returns a new list every time, empty for an unknown plot; changing it does not affect the study.
public final List getFigures(String key)
{
	List<Figure> list = (List<Figure>)figureMap.get(key);
	return list==null?new ArrayList():new ArrayList(list);
}

public int getMinBars() { return minBars; }
// The context overloads ignore their argument and return the stored value.
public int getMinBars(DataContext ctx) { return getMinBars(); }
public void setMinBars(int n) { minBars=n; }
public Long getMinStartTime() { return minStartTime; }
public Long getMinStartTime(DataContext ctx) { return getMinStartTime(); }
public void setMinStartTime(Long s) { minStartTime=s; }

public void onActivate(OrderContext ctx) {}
public void onSessionStarted(OrderContext ctx, TimeFrame tf) {}
// Requires settings to be set. Closes at market only when the settings ask for it; the state
// becomes DORMANT either way.
public void onSessionEnded(OrderContext ctx, TimeFrame tf)
{
	if(getSettings().isCloseOnSessionEnd()) ctx.closeAtMarket();
	setState(StrategyState.DORMANT);
}
// Both order-context bar events delegate to onBarUpdate, which does nothing here.
public void onBarOpen(OrderContext ctx) { onBarUpdate(ctx); }
public void onBarUpdate(OrderContext ctx) {}
public void onBarClose(OrderContext ctx) { onBarUpdate(ctx); }
public void onSignal(OrderContext ctx, Object signal) {}
// Orders are cancelled and the state becomes INACTIVE whether or not the position was closed.
public void onDeactivate(OrderContext ctx)
{
	if(getSettings().isCloseOnDeactivate() && !vetoClosePosition) ctx.closeAtMarket();
	ctx.cancelOrders();
	setState(StrategyState.INACTIVE);
}

public void setVetoCloseOnDeactivate(boolean v) { this.vetoClosePosition = v; }
// Clearing the direction makes both isLong and isShort return false.
public void onReset(OrderContext ctx)
{
	setState(StrategyState.INACTIVE);
	setLong(null);
}
public void onPositionClosed(OrderContext ctx) {}

public void onEnterNow(OrderContext ctx) {}

public void onOrderFilled(OrderContext ctx, Order order) {}
public void onOrderCancelled(OrderContext ctx, Order order) {}
public void onOrderRejected(OrderContext ctx, Order order) {}
public void onOrderModified(OrderContext ctx, Order order) {}

public final StrategyState getState() { return iState; }
// These setters detect change by reference and pass both values to firePropertyChange.
public final void setState(StrategyState state)
{
	if(state == iState) return;
	StrategyState prev = iState;
	iState = state;
	firePropertyChange("state", prev, iState);
}

public final EntryState getEntryState() { return entryState; }
public final void setEntryState(EntryState state)
{
    if(state == entryState) return;
    EntryState prev = entryState;
    entryState = state;
    firePropertyChange("entryState", prev, entryState);
}

public final boolean isLong() { return iLong==null?false:iLong.booleanValue(); }
public final boolean isShort() { return iLong==null?false:!iLong.booleanValue(); }
public final void setLong(Boolean l)
{
	if(l == iLong) return;
	Boolean prev = iLong;
	iLong = l;
	firePropertyChange("long", prev, iLong);
}

public final boolean isCancelInProgress() { return cancelInProgress; }
public final void setCancelInProgress(boolean b)
{ 
    if(cancelInProgress == b) return;
    boolean prev = cancelInProgress;
    cancelInProgress = b;
    firePropertyChange("cancelInProgress", prev, cancelInProgress);
}

public final Float getStopPrice() { return stopPrice; }
// Two distinct Float objects with equal values pass this reference check; whether an event fires
// then depends on Util.compare in firePropertyChange.
public final void setStopPrice(Float p)
{
	if(p == stopPrice) return;
	Float prev = stopPrice;
	stopPrice = p;
	firePropertyChange("stopPrice", prev, stopPrice);
}

public final Float getTargetPrice() { return targetPrice; }
public final void setTargetPrice(Float p)
{
	if(p == targetPrice) return;
	Float prev = targetPrice;
	targetPrice = p;
	firePropertyChange("targetPrice", prev, targetPrice);
}

// Delegates text lookup with arguments to the study info; null when no info loads.
public final String get(String txt, Object ... args)
{
	if(getInfo() == null) return null;
	return getInfo().get(txt, args);
}

public final void setDataContext(DataContext ctx) { iCtx = ctx; }

// Returns val unchanged without a context instrument, a min tick, or when the min tick is 0.
// Overlay studies use the instrument's own rounding; others round to the runtime descriptor's min
// tick. Both paths then apply Util.round(..., 8).
public final double round(double val)
{
	if(iCtx == null || iCtx.getInstrument() == null) return val;
	if(getHeader().overlay()) return Util.round(iCtx.getInstrument().round(val), 8);
	if(runtimeDescriptor == null || runtimeDescriptor.getMinTick() == null) return val;
	double minTick = runtimeDescriptor.getMinTick().doubleValue();
	if(minTick == 0) return val;
	val = Util.round(val, minTick);
	return Util.round(val, 8);
}

// Follows the same cases as round, but returns text; overlay studies use the instrument's
// formatter.
public final String format(double val)
{
	if(iCtx == null || iCtx.getInstrument() == null) return ""+val;
	if(getHeader().overlay()) return iCtx.getInstrument().format(val);
	if(runtimeDescriptor == null || runtimeDescriptor.getMinTick() == null) return ""+val;
	double minTick = runtimeDescriptor.getMinTick().doubleValue();
	if(minTick == 0) return ""+val;
	val = Util.round(val, minTick);
	return ""+Util.round(val, 8);
}

public final boolean crossedAbove(Object key1, Object key2)
{
	if(iCtx == null) return false;
	DataSeries series = iCtx.getDataSeries();
	if(series == null) return false;
	return crossedAbove(series, series.size()-1, key1, key2);
}

// Requires a prior bar (index above 0). Rounded key1 must be strictly above key2 now. The scan
// then walks back over bars where the pair is missing or equal and reports a cross if key1 was
// below there. Example: key1 [9,10,11] and key2 [10,10,10] at index 2: 11>10, index 1 is equal and
// skipped, index 0 has 9<10, so the result is true.
public final boolean crossedAbove(DataSeries series, int index, Object key1, Object key2)
{
	if(series == null) return false;
	if(index <= 0) return false;
	if(key1==null || key2==null) return false;
	Double d1 = series.getDouble(index, key1);
	Double d2 = series.getDouble(index, key2);
	if(d1==null || d2==null) return false;
	d1 = round2(d1);
	d2 = round2(d2);
	if(d1 <= d2) return false; // must be above
	double[] vals = getNonEqualPair(series, index-1, key1, key2);
	if(vals == null) return false; // can't find previous
	if(vals[0] < vals[1]) return true; // check for cross
	return false;
}

public final boolean crossedAbove(Object key, double val)
{
	if(iCtx == null) return false;
	DataSeries series = iCtx.getDataSeries();
	if(series == null) return false;
	return crossedAbove(series, series.size()-1, key, val);
}

// Same walk as the pair version, against a constant. The final comparison uses val as passed; only
// the helper rounds its own copy.
public final boolean crossedAbove(DataSeries series, int index, Object key, double val)
{
	if(series == null) return false;
	if(index <= 0) return false;
	if(key==null) return false;
	Double d1 = series.getDouble(index, key);
	if(d1==null) return false;
	d1 = round2(d1);
	if(d1 <= round2(val)) return false; // must be greater
	d1 = getNonEqualValue(series, index-1, key, val);
	if(d1 == null) return false; // can't find previous
	if(d1 < val) return true; // check for cross
	return false;
}

public final boolean crossedBelow(Object key1, Object key2)
{
	if(iCtx == null) return false;
	DataSeries series = iCtx.getDataSeries();
	if(series == null) return false;
	return crossedBelow(series, series.size()-1, key1, key2);
}

// Mirror of crossedAbove: key1 must be strictly below now and above at the last bar where the pair
// differed.
public final boolean crossedBelow(DataSeries series, int index, Object key1, Object key2)
{
	if(series == null) return false;
	if(index <= 0) return false;
	if(key1==null || key2==null) return false;
	Double d1 = series.getDouble(index, key1);
	Double d2 = series.getDouble(index, key2);
	if(d1==null || d2==null) return false;
	d1 = round2(d1);
	d2 = round2(d2);
	if(d1 >= d2) return false; // must be below
	double[] vals = getNonEqualPair(series, index-1, key1, key2);
	if(vals == null) return false; // can't find previous
	if(vals[0] > vals[1]) return true; // check for cross
	return false;
}

public final boolean crossedBelow(Object key, double val)
{
	if(iCtx == null) return false;
	DataSeries series = iCtx.getDataSeries();
	if(series == null) return false;
	return crossedBelow(series, series.size()-1, key, val);
}

public final boolean crossedBelow(DataSeries series, int index, Object key, double val)
{
	if(series == null) return false;
	if(index <= 0) return false;
	if(key==null) return false;
	Double d1 = series.getDouble(index, key);
	if(d1==null) return false;
	d1 = round2(d1);
	if(d1 >= round2(val)) return false; // must be less
	d1 = getNonEqualValue(series, index-1, key, val);
	if(d1 == null) return false; // can't find previous
	if(d1 > val) return true; // check for cross
	return false;
}

// Walks back from index while either value is missing or the rounded pair differs by less than
// 1e-9. Returns null if it runs past bar 0, including when the last bar checked had a missing
// value.
private double[] getNonEqualPair(DataSeries series, int index, Object key1, Object key2)
{
	if(index < 0) return null;
	Double d1 = null;
	Double d2 = null;
	do
	{
		d1 = series.getDouble(index, key1);
		if(d1 == null) {  index--; continue; }
		d2 = series.getDouble(index, key2);
		if(d2 == null) {  index--; continue; }
		d1 = round2(d1);
		d2 = round2(d2);
		if(Math.abs(d1 - d2) < 1.0E-9) index--;
		else break;
	} while(index>=0);
	if(index < 0) return null;
	if(d1 == null || d2 == null) return null;
	return new double[] {d1, d2};
}

// Callers pass index-1 after rejecting index <= 0, so the first read is in range; returns null if
// every earlier bar is missing or equal.
private Double getNonEqualValue(DataSeries series, int index, Object key, double val)
{
	Double d1 = null;
	do
	{
		d1 = series.getDouble(index, key);
		if(d1 == null) { index--; continue; }
		d1 = round2(d1);
		val = round2(val);
		if(Math.abs(d1 - val) < 1.0E-9) index--;
		else return d1;
	} while(index>=0);
	return null;
}

// Used only by the crossover checks. Like round, but overlay studies round to a step of one tenth
// of the tick size instead of using the instrument's rounding.
private final double round2(double val)
{
	if(iCtx == null || iCtx.getInstrument() == null) return val;
	if(getHeader().overlay()) return Util.round(Util.round(val, iCtx.getInstrument().getTickSize()/10.0), 8);
	if(runtimeDescriptor == null || runtimeDescriptor.getMinTick() == null) return val;
	double minTick = runtimeDescriptor.getMinTick().doubleValue();
	if(minTick == 0) return val;
	val = Util.round(val, minTick);
	return Util.round(val, 8);
}

// Each log call passes this study to LogSupport along with the level.
public final void debug(String msg) { LogSupport.log(this, LogType.DEBUG, msg); }
public final void info(String msg) { LogSupport.log(this, LogType.INFO, msg); }
public final void warning(String msg) { LogSupport.log(this, LogType.WARNING, msg); }
public final void error(String msg) { LogSupport.log(this, LogType.ERROR, msg); }

// Removing before adding keeps one registration per listener; the pair is locked so concurrent
// adds cannot interleave. Null is ignored.
public void addPropertyChangeListener(PropertyChangeListener listener) {
  if(listener==null) return;
	synchronized(weakSupport) {
		weakSupport.removeListener(listener);
		weakSupport.addListener(listener);
	}
}

public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
  if(listener==null) return;
	synchronized(weakSupport) {
	  weakSupport.removeListener(name, listener);
		weakSupport.addListener(name, listener);
	}
}

public void removePropertyChangeListener(PropertyChangeListener listener) {
  weakSupport.removeListener(listener);
}

public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
  weakSupport.removeListener(name, listener);
}

// The event is skipped when both values are non-null and Util.compare reports them equal;
// null-to-null still fires. Exceptions from listeners are printed, not passed to the caller.
protected void firePropertyChange(String name, Object oldValue, Object newValue) {
  try {
		if(weakSupport==null || (Util.compare(oldValue, newValue) && oldValue != null && newValue != null)) return;
		weakSupport.fire(name, oldValue, newValue);
  } catch(Exception ex) { ex.printStackTrace(); }
}

// Afterwards getInfo reloads info lazily, but settings and descriptors stay null until set again.
public void destroy()
{
	figureMap.clear();
	weakSupport.clear();
	iSettings = null;
	iInfo = null;
	settingsDescriptor = null;
	runtimeDescriptor = null;
}
// super.clone copies fields shallowly. The figure map and its lists are rebuilt, though the Figure
// objects are shared. Settings are cloned, while labelMap, weakSupport and both descriptors remain
// shared with the original. Returns null after printing any failure.
@Override public Study clone() {
  try {
		Study s = (Study)super.clone();
		if(figureMap != null) {
			s.figureMap = Collections.synchronizedMap(new HashMap<String, List<Figure>>());
			for(String key : figureMap.keySet()) {
				List<Figure> list = figureMap.get(key);
				if(list != null)
					s.figureMap.put(key, new ArrayList<Figure>(list));
			}
		}
		if(iSettings!=null) s.iSettings = iSettings.clone();
		return s;
	} catch (Throwable e) { e.printStackTrace(); }
	return null;
}
// Loads study info on first use and caches it until destroy; getLabel calls the loader directly
// instead of using this cache.
private StudyInfo getInfo()
{
	if(iInfo == null) iInfo = StudyInfoLoader.load(this);
	return iInfo;
}
}
