package com.melsanex.platform.sdk.study;

import app.study.SettingsWrapper;
import app.study.StudyFactory;
import app.study.StudyLog;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.WeakPropertyChangeSupport;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.common.SettingValueFormatter;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The superclass of all Studies and Strategies.  To add a Study, create a subclass of this class.
 * <br>
 * <br>
 * In general, the methods that need to be implemented are {@link #initialize(Defaults)} and {@link #calculate(int, DataContext)}.
 * These methods are used to set defaults and calculate plot values respectively.  The {@link StudyHeader} annotation of the
 * subclass is returned by {@link #getHeader()}.
 *
 * <br>
 * @see SettingsDescriptor
 * @see RuntimeDescriptor
 * @see SettingDescriptor
 * */
public class Study implements Cloneable {
	// Key modifier masks
	public static final int SHIFT_DOWN = 64;
	/**
	 * Same bit values as the matching java.awt.event.InputEvent *_DOWN_MASK constants. Test a
	 * modifier with (key & CTRL_DOWN) != 0.
	 */
	public static final int CTRL_DOWN = 128;
	public static final int META_DOWN = 256;
	public static final int ALT_DOWN = 512;

	/**
	 * Only map operations are synchronized. The lists stored in it are plain ArrayLists.
	 */
	private Map<Object, List<Figure>> figureMap = Collections.synchronizedMap(new HashMap<Object, List<Figure>>());
	/**
	 * Field initializers run in declaration order, so this runs while weakSupport is still null.
	 * The event fired by setRuntimeDescriptor is dropped by the null check in firePropertyChange.
	 * Moving weakSupport above this line would make construction fire a real event.
	 */
	private RuntimeDescriptor runtimeDescriptor = createRD();
	private SettingsDescriptor settingsDescriptor;
	private Settings settings;
	private StudyInfo info;
	/**
	 * 20 also serves as the "not set" marker that getMinBars checks.
	 */
	private int minBars = 20;
	private Map<BarSize, Integer> minBarMap = new HashMap<BarSize, Integer>();
	private Long minStartTime = null;

	// Figures
	private int figureUpdateCount = 0;
	private boolean figureUpdatePending = false;
	private boolean cancelInProgress = false;
	private boolean ignoreFigureUpdates = false;
	private boolean vetoClosePosition = false;
	private boolean destroyed = false;

	// Strategy
	private Enums.StrategyState state = Enums.StrategyState.INACTIVE;
	private Enums.EntryState entryState = Enums.EntryState.NONE;
	private Boolean longSide = null;

	private Map<Object, String> labelMap = Collections.synchronizedMap(new HashMap<Object, String>());

	// Orders
	private Float stopPrice = null;
	private Float targetPrice = null;

	// Dynamic
	private DataContext dataCtx = null;
	/**
	 * -1 means no pass has completed, so the next calculateValues starts at index 0.
	 */
	private int lastSize = -1;

	private WeakPropertyChangeSupport weakSupport = new WeakPropertyChangeSupport(this);

	private Boolean overlay = null;

	public Study() {
	}

	/**
	 * Allows a Study implementation to define its settings and their defaults.
	 *
	 * @param defaults - The Defaults object
	 */
	public void initialize(Defaults defaults) {
	}

	/**
	 * Allows the Study implementation to adjust the Settings after they have been loaded.  This
	 * method may be useful in cases where one setting is dependent on another.
	 * @param defaults - the Defaults object
	 */
	public void onLoad(Defaults defaults) {
	}

	/**
	 * Called before the values are calculated.
	 * Figures can be added using {@link #addFigure(Figure)} or {@link #addFigure(String, Figure)}.
	 *
	 * @param ctx - data-model assigned to the study
	 */
	protected void precalculate(DataContext ctx) {
	}

	/**
	 * Called for each bar index whose values need to be calculated.
	 * 
	 * @param idx - The index of the bar to calculate
	 * @param ctx - data-model assigned to the study
	 */
	protected void calculate(int idx, DataContext ctx) {
	}

	/**
	 * Called after the values have been calculated.
	 *
	 * @param ctx DataContext
	 */
	protected void postcalculate(DataContext ctx) {
	}

	protected void calculateValues(DataContext ctx) {
		// Assigned before the null check, so a null ctx also clears the context that round, format
		// and the cross helpers read.
		this.dataCtx = ctx;
		if(ctx == null) return;

		DataSeries ds = ctx.getDataSeries();

		// Delay the start of calculation until all instruments have been loaded
		if(getInfo().isMultipleInstruments()) {
			List<Instrument> list = getInstruments();
			if(!Util.isEmpty(list)) {
				for(Instrument instr : list) {
					// Returns before lastSize is recorded, so the next call still sees the full
					// size difference and starts from index 0.
					if(instr != null && (ds == null || !ds.hasData(instr))) return;
				}
			}
		}

		// Delay the start of calculation until all barSizes have been loaded
		List<BarSize> list = getBarSizes();
		if(!Util.isEmpty(list)) {
			for(BarSize barSize : list) {
				DataSeries ds2 = ctx.getDataSeries(barSize);
				// getBarSizes removes duplicates, so each series is checked once. A null or empty
				// series postpones calculation the same way a missing instrument does.
				if(ds2 == null || !ds2.hasData()) return;
			}
		}

		if(ds == null) return;

		StudyInfo sinfo = getInfo();
		boolean barUpdates = getSettings().isBarUpdates() || (sinfo != null && sinfo.isRequiresBarUpdates());
		int start = 0;

		// A series that shrank since the last pass resets lastSize, so every incomplete bar is
		// recalculated from index 0.
		if(lastSize > ds.size()) lastSize = -1;
		// Example: lastSize 100, size 101, and bar 98 is the newest complete bar. Start becomes
		// 99, so only bars 99 and 100 are calculated. Any other size change, including the first
		// pass with lastSize -1, starts at 0 and relies on the isComplete skip below.
		if((ds.size() - lastSize) == 1) {
			// Only one new bar... so only calculate the last incomplete bars
			for(int i = ds.size() - 1; i >= 0; i--) {
				if(ds.isComplete(i)) {
					start = i + 1;
					break;
				}
			}
		}

		for (int i = start; i < ds.size(); i++) {
			if(ds.isComplete(i)) continue;
			// Without bar updates, only bars that are flagged as bar complete are calculated
			if(barUpdates || ds.isBarComplete(i)) calculate(i, ctx);
		}

		lastSize = ds.size();
		notifyRangeUpdated();
	}

	/**
	 * Indicates whether everything should be repainted on each update.
	 *
	 * @return boolean, false by default
	 */
	public boolean isRepaintAllOnUpdate() {
		return false;
	}

	/**
	 * Indicates whether the study displays a footer.
	 *
	 * @return boolean, false by default
	 */
	public boolean hasFooter() {
		return false;
	}

	/**
	 * This method is called after a new bar opens.  By default it calls {@link #onBarUpdate(DataContext)}.
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void onBarOpen(DataContext ctx) {
		onBarUpdate(ctx);
	}

	/**
	 * This method is called each time a tick comes in.
	 * @param ctx - {@link DataContext} for this Study
	 * @param tick - The tick that was received
	 */
	public void onTick(DataContext ctx, Tick tick) {
	}

	/**
	 * Called on each bar update.  Calculates the last bar if the user
	 * requested bar updates in the settings or the Study requires bar updates.
	 * <br>
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void onBarUpdate(DataContext ctx) {
		dataCtx = ctx;
		StudyInfo sinfo = getInfo();
		boolean barUpdates = getSettings().isBarUpdates() || (sinfo != null && sinfo.isRequiresBarUpdates());
		// With neither setting enabled, the last bar waits for onBarClose.
		if(barUpdates) calculate(ctx.getDataSeries().size() - 1, ctx);
	}

	/**
	 * Indicates a bar close event.  Calculates the last bar.
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void onBarClose(DataContext ctx) {
		dataCtx = ctx;
		// Calculates the last bar regardless of the bar update setting.
		calculate(ctx.getDataSeries().size()-1, ctx);
	}

	/**
	 * Indicates that the underlying DataSeries has been moved.
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void onDataSeriesMoved(DataContext ctx) {
		dataCtx = ctx;
	}

	/**
	 * Provides a notification that the data series has been updated and gives the study
	 * an opportunity to react.
	 * @see #calculate(int, DataContext)
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void onDataSeriesUpdated(DataContext ctx) {
		// Mutes per-figure events for the whole pass. The finally block resets the flag, so an
		// exception in a subclass hook does not leave events muted. If the pass throws, the notify
		// after the finally is skipped and the pending event fires on the next notification.
		ignoreFigureUpdates = true;
		try {
			dataCtx = ctx;
			precalculate(ctx);
			calculateValues(ctx);
			postcalculate(ctx);
		} finally {
			ignoreFigureUpdates = false;
		}
		notifyFiguresUpdated();
	}

	/**
	 * Gets called when the Study is started for a new DataSeries.  Clears the figures and
	 * calculates all values.
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void onNewDataSeries(DataContext ctx) {
		ignoreFigureUpdates = true;
		try {
			// Makes calculateValues treat the series as new and start at index 0.
			lastSize = -1;
			dataCtx = ctx;
			clearFigures();
			precalculate(ctx);
			calculateValues(ctx);
			postcalculate(ctx);
		} finally {
			ignoreFigureUpdates = false;
		}
		notifyFiguresUpdated();
	}

	/**
	 * Called after the Study's settings have been updated.
	 * @param ctx - {@link DataContext} for this study
	 */
	public void onSettingsUpdated(DataContext ctx) {
	}

	/**
	 * Indicates that the current DataSeries should be recalculated.  This will clear 
	 * any existing figures and, if there is data, call {@link #precalculate(DataContext)}, 
	 * {@link #calculate(int, DataContext)} for the bars, and then 
	 * {@link #postcalculate(DataContext)}.
	 * 
	 * @param ctx - {@link DataContext} for this Study
	 */
	public void recalculate(DataContext ctx) {
		ignoreFigureUpdates = true;
		try {
			dataCtx = ctx;
			clearFigures();
			// Labels are built from the settings, so the cache is dropped before recalculating.
			labelMap.clear();
			updateDefaultGuides();
			DataSeries ds = ctx.getDataSeries();
			// With no data, figures and labels are still cleared, but no calculation hook runs.
			if(ds != null && ds.hasData()) {
				precalculate(ctx);
				calculateValues(ctx);
				postcalculate(ctx);
			}
		} finally {
			ignoreFigureUpdates = false;
		}
		notifyFiguresUpdated();
	}

	/**
	 * Called to allow an opportunity to customize the Study's popup menu.
	 * @param id - The id of the menu
	 * @param p - The point that was clicked on the chart
	 * @param ctx - The {@link DrawContext} in which the popup will occur
	 */
	public MenuDescriptor onMenu(String id, Point p, DrawContext ctx) {
		return null;
	}

	/**
	 * Called when a dragged Figure has begun to be resized.
	 * @param pt - The {@link ResizePoint} that is being resized
	 * @param ctx - The DrawContext
	 */
	public void onBeginResize(ResizePoint pt, DrawContext ctx) {
	}

	/**
	 * Called while a dragged Figure is being resized.
	 * @param pt - The {@link ResizePoint} that is being resized
	 * @param ctx - The DrawContext
	 */
	public void onResize(ResizePoint pt, DrawContext ctx) {
	}

	/**
	 * Called when a dragged Figure has completed to be resized.
	 * @param pt - The {@link ResizePoint} that is being resized
	 * @param ctx - The DrawContext
	 */
	public void onEndResize(ResizePoint pt, DrawContext ctx) {
	}

	/**
	 * This determines whether the study supports being dragged.
	 *
	 * @return boolean, true if supports dragging, false otherwise
	 */
	public boolean supportsDrag() {
		return false;
	}

	/**
	 * Called while the mouse is hovering over the chart area.
	 *
	 * @param p - The point that the mouse is at
	 * @param key The key modifiers
	 * @param ctx - {@link DrawContext} in which the action occurred
	 * @see #onBeginDrag(Point2D, int, DrawContext)
	 */
	public void onHover(Point2D p, int key, DrawContext ctx) {
	}

	/**
	 * Called to inform a Study that the mouse is no longer hovering over the Study.
	 * @param p - The point that the mouse is at
	 * @param key The key modifiers
	 * @param ctx - {@link DrawContext} in which the action occurred
	 */
	public void onHoverLost(Point2D p, int key, DrawContext ctx) {
	}

	/**
	 * Indicates that a drag has just started.  This is the first point in the drag.
	 * <br>
	 * @param p - The mouse point that started the drag
	 * @param key The key modifiers
	 * @param ctx - The DrawContext in which this Study exists
	 * @see #onHover(Point2D, int, DrawContext) 
	 * @see #onDrag(Point2D, int, DrawContext)
	 */
	public void onBeginDrag(Point2D p, int key, DrawContext ctx) {
	}

	/**
	 * Called while a dragged Figure is being moved.
	 * @param p - The current mouse point
	 * @param key The key modifiers
	 * @param ctx - The DrawContext in which this Study exists
	 * @see #onBeginDrag(Point2D, int, DrawContext)
	 * @see #onHover(Point2D, int, DrawContext)
	 */
	public void onDrag(Point2D p, int key, DrawContext ctx) {
	}

	/**
	 * Called when a dragged Figure has completed to be moved.
	 * @param p - The mouse point that ended the drag
	 * @param key The key modifiers
	 * @param ctx - The DrawContext in which this Study exists
	 * @see #onBeginDrag(Point2D, int, DrawContext)
	 * @see #onDrag(Point2D, int, DrawContext)
	 */
	public void onEndDrag(Point2D p, int key, DrawContext ctx) {
	}

	/**
	 * Called to indicate that a double-click occurred at the point specified.
	 *
	 * @param p - The point that was clicked on the chart
	 * @param key The key modifiers
	 * @return true by default
	 * @see #supportsDrag()
	 */
	public boolean onDoubleClick(Point p, int key) {
		return true;
	}

	/**
	 * Called to indicate that a click occurred.
	 *
	 * @param p - The mouse point that was clicked
	 * @param key The key modifiers
	 * @return true by default
	 * @see #supportsDrag()
	 */
	public boolean onClick(Point p, int key) {
		return true;
	}

	/**
	 * Called to allow the Study to process a mouse wheel movement.
	 * @param p - The point that the mouse is at
	 * @param val - The wheel movement
	 * @param key The key modifiers
	 */
	public boolean onWheelMoved(Point p, int val, int key) {
		return true;
	}

	/**
	 * Clears the labels and figures and resets the calculation state so that
	 * all values are calculated again.
	 */
	public void clearState() {
		labelMap.clear();
		clearFigures();
		// Makes the next calculateValues pass start from index 0.
		lastSize = -1;
	}

	/** 
	 * Creates a new RuntimeDescriptor for the study and calls the {@link #setRuntimeDescriptor(RuntimeDescriptor)}
	 * with the value returned.
	 */
	public final RuntimeDescriptor createRD() {
		 RuntimeDescriptor rd = new RuntimeDescriptor();
		 setRuntimeDescriptor(rd);
		 return rd;
	}

	/**
	 * Returns the current RD for the study.  
	 * <br>
	 * @return the current runtime descriptor. 
	 */
	public final RuntimeDescriptor getRuntimeDescriptor() {
		return runtimeDescriptor;
	}

	/**
	 * Sets the current RD for the study.  
	 * @param desc - The new runtime descriptor for the study.
	 */
	public final void setRuntimeDescriptor(RuntimeDescriptor desc) {
		// A null descriptor is logged with a stack trace but still applied.
		if(desc == null) CommonUtil.logStackTrace();
		if(desc == runtimeDescriptor) return;
		RuntimeDescriptor old = runtimeDescriptor;
		runtimeDescriptor = desc;
		firePropertyChange("runtimeDescriptor", old, runtimeDescriptor);
	}

	/**
	 * Creates a new SettingsDescriptor for the study and calls the {@link #setSettingsDescriptor(SettingsDescriptor)}
	 * with the value returned.
	 */
	public final SettingsDescriptor createSD() {
		 SettingsDescriptor sd = new SettingsDescriptor();
		 setSettingsDescriptor(sd);
		 return sd;
	}

	/**
	 * Returns the current SD for the study.  
	 * The SD describes the "settings" that are used in conjunction with the study.
	 * <br>
	 * @return the current settings descriptor.
	 */
	public final SettingsDescriptor getSettingsDescriptor() {
		return settingsDescriptor;
	}

	/**
	 * Sets the current SD for the study and applies it to the current settings.
	 * <br>
	 * @param desc - The new settings descriptor for the study.
	 */
	public final void setSettingsDescriptor(SettingsDescriptor desc) {
		if(desc == settingsDescriptor) return;
		SettingsDescriptor old = settingsDescriptor;
		settingsDescriptor = desc;
		// Existing settings are updated here. Settings created later by getSettings receive the
		// descriptor when they are created.
		if(settings != null) settings.setDescriptor(settingsDescriptor);
		firePropertyChange("settingsDescriptor", old, settingsDescriptor);		
	}

	/**
	 * Gets the settings collection for this study instance, creating it if needed.
	 */
	public final Settings getSettings() {
		// Created lazily with the current settings descriptor, so callers never receive null from
		// this method.
		if(settings == null) settings = new Settings(settingsDescriptor);
		return settings;
	}

	/**
	 * Sets the settings collection for this study instance.  This does not recalculate the study.
	 * @see #recalculate(DataContext)
	 * @see #initialize(Defaults)
	 */
	public final void setSettings(Settings settings) {
		Settings old = this.settings;
		this.settings = settings;
		// Labels are built from the settings, so the cache is dropped.
		labelMap.clear();
		if(settings != null) {
			this.settings.setDescriptor(settingsDescriptor);
			updateDefaultGuides();
			// A settings descriptor must be present whenever non-null settings are set. Each
			// dependency is bound again and run once with an empty change map, so dependent
			// settings match the new values.
			for(InputDependency id : settingsDescriptor.getDependencies()) {
				id.setSettingsDescriptor(settingsDescriptor);
				id.onSourceUpdated(settings, new HashMap<String, Object>());
			}
		}
		firePropertyChange("settings", old, this.settings);
	}

	public List getBarSizes() {
		List<BarSize> barSizes = new ArrayList<BarSize>();
		Settings settings = getSettings();
		if(settings == null) return barSizes;
		SettingsDescriptor sd = getSettingsDescriptor();
		for(String key : settings.getBarSizes()) {
			BarSize barSize = settings.getBarSize(key);
			SettingDescriptor s = sd.getSetting(key);
			// Bar sizes from disabled settings are ignored.
			if(s != null && !s.isEnabled()) continue;
			// Duplicates are dropped, so a bar size named by two settings is waited on once.
			if(!barSizes.contains(barSize)) barSizes.add(barSize);
		}
		return barSizes;
	}

	public List getInstruments() {
		Settings settings = getSettings();
		List<Instrument> list = new ArrayList<Instrument>();
		if(settings == null) return list;
		SettingsDescriptor sd = getSettingsDescriptor();
		for(String key : settings.getInstruments()) {
			Instrument instr = settings.getInstrument(key);
			// Null and disabled instrument settings are skipped, but duplicates are kept.
			if(instr == null) continue;
			SettingDescriptor s = sd.getSetting(key);
			if(s != null && !s.isEnabled()) continue;
			list.add(instr);
		}
		return list;
	}

	private void updateDefaultGuides() {
		Plot defaultPlot = runtimeDescriptor.getDefaultPlot();
		// Each guide in the settings that no plot other than the default declares is declared on
		// the default plot. The settings field must be non-null here.
		for(String guide : settings.getGuides()) {
			boolean found = false;
			for(String plotId : runtimeDescriptor.getPlotKeys()) {
				Plot plot = runtimeDescriptor.getPlot(plotId);
				if(plot != defaultPlot && plot.getGuides().contains(guide)) {
					found = true;
					break;
				}
			}
			if(!found) defaultPlot.declareGuide(guide);
		}
	}

	/**
	 * Returns the popup message (if any) that should be displayed for the specified point on the chart.
	 * 
	 * @param x The x coordinate in study coordinates (i.e. the value used in figure.contains(x,y,ctx))
	 * @param y The y coordinate in study coordinates (i.e. the value used in figure.contains(x,y,ctx))
	 * @param ctx - The DrawContext for the chart in which the popup is being processed
	 * @return A string which is the popup message (or an empty string if none is found)
	 */
	public String getPopupMessage(double x, double y, DrawContext ctx) {
		for(Figure f : getFigures()) {
			// The first figure in list order that contains the point and returns a non-empty
			// message wins. The loop runs over a copy of the list.
			if(f != null && f.contains(x, y, ctx)) {
				String val = f.getPopupMessage(x, y, ctx);
				if(!Util.isEmpty(val)) return val;
			}
		}
		return "";
	}

	/** Gets the @StudyHeader annotation of the study class.
	 * @return the StudyHeader object associated with this Study instance.  
	 */
	public final StudyHeader getHeader() {
		return getClass().getAnnotation(StudyHeader.class);
	}

	/**
	 * Returns the label for the default plot.
	 * This method calls {@link #getLabel(String)} passing in the default plot key.
	 * @see #getLabel(String)
	 * @see Plot
	 * @see #getHeader()
	 * @return The label
	 */
	public String getLabel() {
		return getLabel("__DEFAULT__");
	}

	/**
	 * Returns the label for the named plot.  The label is the graph label (or the label prefix
	 * of the plot) followed by the values of the plot's label settings in parentheses.
	 * Labels are cached until the settings are changed.
	 * <br>
	 * @param name - The name of the plot for which the label is being requested
	 * @see Plot
	 * @see #getHeader()
	 * @return The label specific to this Study and name parameter
	 */
	public String getLabel(String name) {
		// Only labels built past the early returns below are cached. An empty result or a plain
		// graph label is computed again on every call.
		String name2 = labelMap.get(name);
		if(name2 != null) return name2;
		RuntimeDescriptor rd = getRuntimeDescriptor();
		StudyInfo sinfo = StudyFactory.getStudyInfo(this);
		if(sinfo == null) return "";
		String graphLabel = sinfo.getGraphLabel();
		if(rd == null) return graphLabel;
		Plot plot = rd.getPlot(name);
		if(plot == null) return graphLabel;
		List<String> settings = plot.getLabelSettings();
		// The plot's label prefix replaces the graph label.
		if(plot.getLabelPrefix() != null) graphLabel = plot.getLabelPrefix();
		if(Util.isEmpty(settings)) return graphLabel;
		SettingsDescriptor sd = getSettingsDescriptor();
		Settings s = getSettings();
		if (s != null) {
			boolean first = true;
			String code = "(";
			for(String p : settings) {
				SettingDescriptor sdesc = null;
				if(sd != null) sdesc = sd.getSetting(p);
				if(sdesc != null && !sdesc.isEnabled()) continue;
				Object val = s.getSetting(p);
				if(val == null && sdesc != null) {
					val = sdesc.getDefaultValue();
					// A missing instrument setting falls back to the symbol of the current
					// context's instrument.
					if(val == null && dataCtx != null && sdesc instanceof InstrumentDescriptor) val = dataCtx.getInstrument().getSymbol();
				}
				if(SettingValueFormatter.isSkipped(val, sdesc)) continue;
				if(sdesc != null && sdesc instanceof DiscreteDescriptor) {
					DiscreteDescriptor dd = (DiscreteDescriptor) sdesc;
					// Discrete values are shown by their NVP name rather than by the stored value.
					NVP nvp = dd.findNVP(CommonUtil.asString(val));
					if(nvp != null) val = nvp.getName();
				}
				String str =  SettingValueFormatter.format(val, sdesc);
				if(Util.isEmpty(str)) continue;
				if(!first) code += ","; //$NON-NLS-1$
				else first = false;
				code += str;
			}
			code += ")"; //$NON-NLS-1$
			// Example: prefix "MA" with two label settings formatted as 20 and EMA gives
			// "MA(20,EMA)". If every value is skipped or formats empty, the "()" is dropped and
			// the label stays "MA".
			if(!Util.compare(code, "()")) graphLabel += code; //$NON-NLS-1$
		}
		labelMap.put(name, graphLabel);
		return graphLabel;
	}

	/**
	 * Clears the figures for every name.
	 */
	protected final void clearFigures() {
		// The event is flagged only if there were figures, so clearing an empty study fires
		// nothing.
		boolean empty = figureMap.isEmpty();
		figureMap.clear();
		if(!empty) figureUpdatePending = true;
		notifyFiguresUpdated();
	}

	/**
	 * Clears the figures for the given name.
	 * @param name the id of the figures to clear
	 */
	protected final void clearFigures(String name) {
		List<Figure> list = figureMap.get(name);
		if (list == null) return;
		boolean empty = list.isEmpty();
		// The list is cleared in place, so the name keeps an empty entry.
		list.clear();
		if(!empty) figureUpdatePending = true;
		notifyFiguresUpdated();
	}

	public void onFiguresLaidOut(DrawContext ctx) {		
	}

	/**
	 * Adds the figure to the default figure list. 
	 * If you are adding a large number of figures, you should filter out the figures that
	 * do not cross the visible time period(s) first in order to keep the overhead to a minimum.
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param g A Figure object to add. A null value is ignored.
	 */
	protected final void addFigure(Figure g) {
		addFigure("__DEFAULT__", g);
	}

	protected final void setFigures(List<? extends Figure> figures) {
		setFigures("__DEFAULT__", figures);
	}

	protected final void addFigureFront(Figure g) {
		addFigureFront("__DEFAULT__", g);
	}

	/**
	 * Adds the figure to the indicated figure list, unless it is already present.
	 * 
	 * @param name the id of the list to add the figure to. 
	 * @param g Figure object to add.  A null value is ignored.
	 */
	protected final void addFigure(String name, Figure g) {
		if(g == null) return;
		List<Figure> list = figureMap.get(name);
		if(list == null) {
			list = new ArrayList<Figure>();
			figureMap.put(name, list);
		}
        if(contains(list, g)) return;
		list.add(g);
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}
		
	protected final void setFigures(String name, List figures) {
		// Stores a copy, so later changes to the caller's list do not reach the study. The event
		// is flagged even when the content is unchanged.
		if(Util.isEmpty(figures)) figureMap.put(name, new ArrayList<>());
		else figureMap.put(name, new ArrayList<>(figures));
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}
		
	/**
	 * Adds a collection of figures to the default figure list. 
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param g a collection of Figures objects to add.  Null or empty collections are ignored.
	 */
	protected final void addFigures(Collection<Figure> g) {
		addFigures("__DEFAULT__", g);
	}

	/**
	 * Adds a collection of figures to the specified figure list.  Figures that are already present
	 * are moved to the end of the list.  Nothing changes if all figures are already present.
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param name the id of the list to add the figures to
	 * @param g a collection of Figures objects to add.  Null or empty collections are ignored.
	 */
	protected final void addFigures(String name, Collection<Figure> g) {
		if(Util.isEmpty(g)) return;
		List<Figure> list = figureMap.get(name);
		if(list == null) {
			list = new ArrayList<Figure>();
			figureMap.put(name, list);
		}
		boolean all = true;
		// Uses the same last-10 check as contains, so a figure early in a long list counts as
		// absent.
		for(Figure i : g) {
            if(!contains(list, i)) {
                all = false;
                break;
            }
		}
		if(all) return;
		// Removing first and then appending moves figures already present to the end, in the order
		// given. Example: list [A, B, C] plus [B, D] gives [A, C, B, D].
		list.removeAll(g);
		list.addAll(g);
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}

	/**
	 * Adds the figure to the default figure list at the specified position. 
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param level The position in the list.  Negative values put the figure at the front.
	 * @param g a Figure object to add.  A null value is ignored.
	 */
	protected final void addFigure(int level, Figure g) {
		addFigure("__DEFAULT__", level, g);
	}

	/**
	 * Adds the figure to the specified figure list at the specified position.  If the figure
	 * is already present, it is moved.
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param id the id of the list to add the figure to
	 * @param level The position in the list.  Negative values put the figure at the front,
	 * values at or beyond the last position put it at the end.
	 * @param g a Figure object to add.  A null value is ignored.
	 */
	protected final void addFigure(String id, int level, Figure g) {
		if(g == null) return;
		List<Figure> list = figureMap.get(id);
		if(list == null) {
			list = new ArrayList<Figure>();
			figureMap.put(id, list);
		}
		// Removing first means the figure is never listed twice, and level counts positions
		// without it. Example: list [A, B, C] and new D. Level 1 gives [A, D, B, C]. Level 2 gives
		// [A, B, C, D], because 2 is the last position.
		list.remove(g);
		if(Util.isEmpty(list)) {
			list.add(g);
		} else if(level < 0) {
			list.add(0, g);
		} else if(level >= (list.size() - 1)) {
			list.add(g);
		} else {
			list.add(level, g);
		}
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}

	/**
	 * Adds the figure to the front of the specified figure list.  If the figure is already
	 * present, it is moved to the front.
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param id the id of the list to add the figure to
	 * @param g a Figure object to add.  A null value is ignored.
	 */
	protected final void addFigureFront(String id, Figure g) {
		if(g == null) return;
		List<Figure> list = figureMap.get(id);
		if(list == null) {
			list = new ArrayList<Figure>();
			figureMap.put(id, list);
		}
        list.remove(g);
		if(Util.isEmpty(list)) {
			list.add(g);
		} else {
			list.add(0, g);
		}
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}
	
	/**
	 * Removes a specified figure from the default figure list. 
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param g a Figure object to remove.  A null value is ignored.
	 */
	protected final void removeFigure(Figure g) {
		removeFigure("__DEFAULT__", g);
	}

	/**
	 * Removes a specified figure from the specified figure list. 
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param name the id of the list to remove the figure from
	 * @param g a Figure object to remove.  A null value is ignored.
	 */
	protected final void removeFigure(String name, Figure g) {
		if(g == null) return;
		List<Figure> list = figureMap.get(name);
		if(list == null) return;
		if(!list.contains(g)) return;
        list.remove(g);
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}

	// For larger lists only the last 10 positions are checked
    private boolean contains(List<Figure> list, Figure fig) {
        int size = list.size();
        if(size <= 10) {
            return list.contains(fig);
        } else {
            // Example: with 15 figures, only indices 14 down to 5 are compared, so an equal figure
            // at index 0 to 4 is not found. The i < list.size() bound stops the loop if the list
            // shrinks meanwhile.
            for(int i=size-1; i>=(size-10) && i < list.size(); i--) {
                if(list.get(i).equals(fig)) return true;
            }
        }
        return false;
    }

	protected final void removeFigures(Collection<Figure> c) {
		removeFigures("__DEFAULT__", c);
	}

	/**
	 * Removes a collection of figures from the specified figure list. 
	 * 
	 * @see #isRepaintAllOnUpdate
	 * @param name the id of the list to remove the figures from
	 * @param c a collection of Figure objects to remove.  Null or empty collections are ignored.
	 */
	protected final void removeFigures(String name, Collection<Figure> c) {
		if(Util.isEmpty(c)) return;
		List<Figure> list = figureMap.get(name);
		if(list == null) return;
		// The list is changed and the event flagged when at least one of the figures is present.
		boolean all = false;
		for(Figure i : c) {
			if(list.contains(i)) {
				all = true;
				break;
			}
		}
		if(!all) return;
		list.removeAll(c);
		figureUpdatePending = true;
		notifyFiguresUpdated();
	}

	public final List<Figure> getFigures() {
		return getFigures("__DEFAULT__");
	}

	public final List<Figure> getFigures(String name) {
		List<Figure> list = figureMap.get(name);
		if(list == null) return new ArrayList<Figure>();
		// Returns a copy, so changes to it do not affect the study's lists.
		return new ArrayList<Figure>(list);
	}

	/**
	 * Gets the Minimum number of bars required for this Study.
	 * @return the default minimum number of bars
	 */
	public int getMinBars() {
		// Any value other than the default 20 set through setMinBars wins. Setting 20 explicitly
		// counts as unset, and the value is then derived from the settings.
		if(minBars != 20) return minBars;
		Settings settings = getSettings();
		int m = settings.getInteger("period", 0) + settings.getInteger("period2", 0) + //$NON-NLS-1$ //$NON-NLS-2$
				settings.getInteger("period3", 0) + settings.getInteger("period4", 0); //$NON-NLS-1$ //$NON-NLS-2$
		int t = 1;
		for(String key : settings.getMAMethods()) {
			Enums.MAMethod mthd = settings.getMAMethod(key);
			if(Util.in(mthd, Enums.MAMethod.EMA, Enums.MAMethod.MEMA) && t < 2) t = 2;
			if(Util.in(mthd, Enums.MAMethod.DEMA) && t < 4) t = 3;
			if(Util.in(mthd, Enums.MAMethod.DEMA) && t < 4) t = 4;
		}
		// The sum of period to period4, times the largest factor among the MA methods: 2 for EMA
		// or MEMA, 4 for DEMA, 1 otherwise. Example: period 10 and period2 20 with one EMA give 30
		// * 2 = 60. A product of zero or less falls back to minBars.
		int cnt = m * t;
		if(cnt > 0) return (cnt);
		return (minBars);
	}

	/**
	 * Returns the minimum number of bars required before the first plot value can be calculated for 
	 * the study
	 * @param ctx - The DataContext in which the study will be run
	 * @return the number of required bars 
	 */
	public int getMinBars(DataContext ctx) {
		return getMinBars();
	}

	/**
	 * Returns the minimum number of bars required for the given BarSize.
	 * @param ctx - The DataContext for the study that is being run
	 * @param barSize - The BarSize for which the minimum number of bars is being requested.
	 * @return the number of required bars
	 */
	public int getMinBars(DataContext ctx, BarSize barSize) {
		Integer size = minBarMap.get(barSize);
		// A value set with setMinBars(int, BarSize) takes precedence over getMinBars().
		if(size != null) return size;
		return getMinBars();
	}

	/**
	 * Sets the minimum number of bars required for the study instance.
	 * @param minBars - The new minBars count for the given study instance.
	 */
	public void setMinBars(int minBars) {
		this.minBars = minBars;		
	}

	/**
	 * Sets the minimum number of bars required for the given barSize.
	 * @param minBars - The new minBars count for the given bar size.
	 * @param barSize - The BarSize to which the number of bars applies.
	 */
	public void setMinBars(int minBars, BarSize barSize) {
		minBarMap.put(barSize, minBars);
	}

	/**
	 * Gets the Minimum amount of time that is needed for data to be calculated
	 * @return the startTime of the earliest data that is needed
	 */
	public Long getMinStartTime() {
		return minStartTime;
	}

	/**
	 * Gets the Minimum amount of time that is needed for data to be calculated
	 * @param ctx - The DataContext in which the study will be run
	 * @return the startTime of the earliest data that is needed
	 */
	public Long getMinStartTime(DataContext ctx) {
		return getMinStartTime();
	}

	/**
	 * Sets the minimum amount of time that is needed for data to be calculated
	 * @param minStartTime - The long value of the minimum start time
	 */
	public void setMinStartTime(Long minStartTime) {
		this.minStartTime = minStartTime;
	}

	/**
	 * The strategy has been activated.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onActivate(OrderContext ctx) {
	}

	/**
	 * A session has started for the given time frame.
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param sessionTF - the starting session time frame
	 */
	public void onSessionStarted(OrderContext ctx, TimeFrame sessionTF) {
	}

	/**
	 * A session for the given time period has ended.  The position is closed at market if
	 * the close on session end setting is enabled and the state is set to dormant.
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param sessionTF - the ending session time frame
	 */
	public void onSessionEnded(OrderContext ctx, TimeFrame sessionTF) {
		// The position is closed before the state changes to DORMANT.
		if(getSettings().isCloseOnSessionEnd()) ctx.closeAtMarket();
		setState(Enums.StrategyState.DORMANT);
	}

	/**
	 * Indicates that a new bar is starting.  By default this calls {@link #onBarUpdate(OrderContext)}.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onBarOpen(OrderContext ctx) {
		onBarUpdate(ctx);
	}

	/**
	 * Indicates that the current bar has been updated.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onBarUpdate(OrderContext ctx) {
	}

	/**
	 * Indicates that the current bar has closed.  By default this calls {@link #onBarUpdate(OrderContext)}.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onBarClose(OrderContext ctx) {
		onBarUpdate(ctx);
	}

	/**
	 * This method should be used when external communication is received, for example "enter long"
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param signal - the signal that should be processed.
	 */
	public void onSignal(OrderContext ctx, Object signal) {
	}

	/**
	 * The strategy has been deactivated.  If the close on deactivate setting is enabled, the position is
	 * closed unless the Study has called {@link #setVetoCloseOnDeactivate(boolean)} and passed true.
	 * Open orders are cancelled.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onDeactivate(OrderContext ctx) {
		// The veto flag is not reset here. Once set, it also applies to later deactivations until
		// setVetoCloseOnDeactivate(false) is called. Open orders are cancelled either way.
		if(getSettings().isCloseOnDeactivate() && !vetoClosePosition) ctx.closeAtMarket();
		ctx.cancelOrders();
		setState(Enums.StrategyState.INACTIVE);
	}

	/**
	 * Can be called during onDeactivate to veto the call to {@link OrderContext#closeAtMarket} which occurs
	 * if <code>Settings.isCloseOnDeactivate()</code> returns true.
	 * @param veto - If true {@link OrderContext#closeAtMarket} will not be called;
	 */
	public void setVetoCloseOnDeactivate(boolean veto) {
		this.vetoClosePosition = veto;
	}

	/**
	 * Resets the strategy state and clears the position side.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onReset(OrderContext ctx) {
		setState(Enums.StrategyState.INACTIVE);
		setLong(null);
	}

	/**
	 * A position has just been closed.
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onPositionClosed(OrderContext ctx) {
	}

	/**
	 * There is an opportunity to enter immediately a position in the direction indicated by 
	 * {@link #isLong()}
	 * @param ctx - the OrderContext related to the Strategy instance
	 */
	public void onEnterNow(OrderContext ctx) {
	}

	/**
	 * An order for this Strategy has been filled
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param order - the Order that was filled
	 */
	public void onOrderFilled(OrderContext ctx, Order order) {
	}

	/**
	 * An order for this Strategy has been cancelled
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param order - the Order that was cancelled
	 */
	public void onOrderCancelled(OrderContext ctx, Order order) {
	}

	/**
	 * An order for this Strategy has been rejected
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param order - the Order that was rejected
	 */
	public void onOrderRejected(OrderContext ctx, Order order) {
	}

	/**
	 * An order for this Strategy has been modified
	 * @param ctx - the OrderContext related to the Strategy instance
	 * @param order - the Order that was modified
	 */
	public void onOrderModified(OrderContext ctx, Order order) {
	}

 	public final Enums.StrategyState getState() {
		return state;
	}

	public final void setState(Enums.StrategyState value) {
		if(value == state) return;
		Enums.StrategyState old = state;
		state = value;
		firePropertyChange("state", old, state);
	}

 	public final Enums.EntryState getEntryState() {
		return this.entryState;
	}

	public final void setEntryState(Enums.EntryState state) {
		if(state == this.entryState) return;
		Enums.EntryState old = this.entryState;
		this.entryState = state;
		firePropertyChange("entryState", old, this.entryState);
	}

 	public final boolean isLong() {
 		if(longSide == null) return false;
		return longSide;
	}

	public final boolean isShort() {
 		if(longSide == null) return false;
		return !longSide;
	}

	public final void setLong(Boolean longSide) {
		if(longSide == this.longSide) return;
		Boolean old = this.longSide;
		this.longSide = longSide;
		firePropertyChange("long", old, this.longSide);
	}

 	public final boolean isCancelInProgress() {
 		return cancelInProgress;
	}

	public final void setCancelInProgress(boolean flag) {
		if(this.cancelInProgress == flag) return;
		boolean old = this.cancelInProgress;
		this.cancelInProgress = flag;
		firePropertyChange("cancelInProgress", old, this.cancelInProgress);
	}

 	public final Float getStopPrice() {
		return stopPrice;
	}

	public final void setStopPrice(Float stopPrice) {
		// Compared by reference, so an equal price held in a different Float instance still fires
		// a change event.
		if(stopPrice == this.stopPrice) return;
		Float old = this.stopPrice;
		this.stopPrice = stopPrice;
		firePropertyChange("stopPrice", old, this.stopPrice);
	}

 	public final Float getTargetPrice() {
		return targetPrice;
	}

	public final void setTargetPrice(Float targetPrice) {
		// Same reference comparison as setStopPrice.
		if(targetPrice == this.targetPrice) return;
		Float old = this.targetPrice;
		this.targetPrice = targetPrice;
		firePropertyChange("targetPrice", old, this.targetPrice);
	}

	/**
	 * Sets the current DataContext 
	 * @param ctx the new data context
	 */
	public final void setDataContext(DataContext ctx) {
		this.dataCtx = ctx;
	}

	/**
	 * Gets the current DataContext, i.e. the one most recently passed to the study.
	 * @return the currently active DataContext.
	 */
	public DataContext getDataContext() {
		return dataCtx;
	}

	/**
	 * Gets a resource string for the given key, or the key itself if the lookup fails
	 */
	public final String get(String key, Object... args) {
		// Without study info this returns null, while a failing lookup returns the key itself.
		if(getInfo() == null) return null;
		try {
			return getInfo().get(key, args);
		} catch(Exception e) {
			return key;
		}
	}

	/**
	 * Rounds a value to the proper number of decimal places based on the instrument or plot. 
	 * For overlay studies this method uses the Instrument from the current DataContext to round the value.
	 * For non overlay studies this method uses the min tick size of the runtime descriptor to round
	 * the value.  For example if the min tick is 0.25, then {@link #round(double)} would round to 
	 * the nearest quarter.  If the min tick size wasn't set, the value is returned unchanged.
	 * @param value The value that is to be rounded.
	 * @return the value rounded to the proper number of decimal places
	 */
	public final double round(double value) {
		if(dataCtx == null || dataCtx.getInstrument() == null) return value;
		if(isOverlay()) {
			return Util.round(dataCtx.getInstrument().round(value), 8);
		} else if(runtimeDescriptor == null || runtimeDescriptor.getMinTick() == null) {
			return value;
		}
		double v = runtimeDescriptor.getMinTick();
		// A zero min tick leaves the value unchanged.
		if(v == 0) return value;
		// Example: with a min tick of 0.25, 10.37 becomes 10.25. The outer round to 8 decimals
		// removes binary floating-point residue left by the tick rounding.
		return Util.round(Util.round(value, v), 8);
	}

	/**
	 * Formats a value to the proper number of decimal places based on the instrument or plot.
	 * @param value the value that is to be formatted
	 * @return a String representation for the given value rounded to the correct number of decimal places
	 */
	public final String format(double value) {
		if(dataCtx == null || dataCtx.getInstrument() == null) return value + ""; //$NON-NLS-1$
		if(isOverlay()) {
			return dataCtx.getInstrument().format(value);
		} else if(runtimeDescriptor == null || runtimeDescriptor.getMinTick() == null) {
			return value + ""; //$NON-NLS-1$
		}
		double v = runtimeDescriptor.getMinTick();
		if(v == 0) return value + ""; //$NON-NLS-1$
		return (Util.round(Util.round(value, v), 8)) + ""; //$NON-NLS-1$
	}

	/**
	 * @param key1 the key for the first output (i.e. the faster MA)
	 * @param key2 the key for the second output (i.e. the slower MA)
	 * @return true if the faster MA just cross back up through the slow MA.
	 */
	public final boolean crossedAbove(Object key1, Object key2) {
		if(dataCtx == null) return false;
		DataSeries ds = dataCtx.getDataSeries();
		if(ds == null) return false;
		return crossedAbove(ds, ds.size()-1, key1, key2);
	}

	/**
	 * Checks for a cross above for the specified indices.
	 * @param ds DataSeries
	 * @param idx - index position of chart point
	 * @param key1 the key for the first item
	 * @param key2 the key for the second item
	 * @return true if the first key crossed above the second key for the specified index
	 */
	public final boolean crossedAbove(DataSeries ds, int idx, Object key1, Object key2) {
		if(ds == null) return false;
		// Index 0 has no earlier bar to compare with, so it can never be a crossing.
		if(idx <= 0) return false;
		if(key1 == null || key2 == null) return false;
		Double v0 = ds.getDouble(idx, key1);
		Double w0 = ds.getDouble(idx, key2);
		if(v0 == null || w0 == null) return false;
		Double v1 = round2(v0);
		Double w1 = round2(w0);
		if(v1 <= w1) return false;
		// Bars where the two values are equal after rounding are passed over. Example with (key1,
		// key2): bar idx-2 is (9, 10), idx-1 is (10, 10) and idx is (11, 10). The touch at idx-1
		// is skipped, idx-2 shows key1 below, and a cross above is reported at idx.
		double n[] = getNonEqualPair(ds, idx-1, key1, key2);
		if(n == null) return false;
		return (n[0] < n[1]);
	}

	/**
	 * @param key1 the key for the faster MA
	 * @param val the slower MA
	 * @return true if the faster MA just cross back up through the slow MA.
	 */
	public final boolean crossedAbove(Object key1, double val) {
		if(dataCtx == null) return false;
		DataSeries ds = dataCtx.getDataSeries();
		if(ds == null) return false;
		return crossedAbove(ds, ds.size()-1, key1, val);
	}

	/**
	 * Checks for a cross above for the specified indices.
	 * @param ds DataSeries
	 * @param idx - index position of chart point
	 * @param key1 the key for the faster MA
	 * @param val the slower MA
	 * @return true if the faster MA just cross back up through the slow MA.
	 */
	public final boolean crossedAbove(DataSeries ds, int idx, Object key1, double val) {
		if(ds == null) return false;
		if(idx <= 0) return false;
		if(key1 == null) return false;
		Double v0 = ds.getDouble(idx, key1);
		if(v0 == null) return false;
		Double v1 = round2(v0);
		if(v1 <= round2(val)) return false;
		v1 = getNonEqualValue(ds, idx-1, key1, val);
		if(v1 == null) return false;
		return (v1 < val); 
	}
	
	/**
	 * @param key1 the key for the first output (i.e. the faster MA)
	 * @param key2 the key for the second output (i.e. the slower MA)
	 * @return true if the faster MA just cross back down through the slow MA.
	 */
	public final boolean crossedBelow(Object key1, Object key2) {
		if(dataCtx == null) return false;
		DataSeries ds = dataCtx.getDataSeries();
		if(ds == null) return false;
		return crossedBelow(ds, ds.size()-1, key1, key2);
	}

	/**
	 * Checks for a cross below for the specified indices.
	 * @param ds DataSeries
	 * @param idx - index position of chart point
	 * @param key1 the key for the first item
	 * @param key2 the key for the second item
	 * @return true if the first key crossed below the second key for the specified index
	 */
	public final boolean crossedBelow(DataSeries ds, int idx, Object key1, Object key2) {
		if(ds == null) return false;
		if(idx <= 0) return false;
		if(key1 == null || key2 == null) return false;
		Double v0 = ds.getDouble(idx, key1);
		Double w0 = ds.getDouble(idx, key2);
		if(v0 == null || w0 == null) return false;
		Double v1 = round2(v0);
		Double w1 = round2(w0);
		if(v1 >= w1) return false;
		double n[] = getNonEqualPair(ds, idx-1, key1, key2);
		if(n == null) return false;
		return (n[0] > n[1]);
	}

	/**
	 * @param key1 the key for the faster MA
	 * @param val the slower MA
	 * @return true if the faster MA just cross back down through the slow MA.
	 */
	public final boolean crossedBelow(Object key1, double val) {
		if(dataCtx == null) return false;
		DataSeries ds = dataCtx.getDataSeries();
		if(ds == null) return false;
		return crossedBelow(ds, ds.size()-1, key1, val);
	}

	/**
	 * Checks for a cross below for the specified indices.
	 * @param ds DataSeries
	 * @param idx - index position of chart point
	 * @param key1 the key for the faster MA
	 * @param val the slower MA
	 * @return true if the faster MA just cross back down through the slow MA.
	 */
	public final boolean crossedBelow(DataSeries ds, int idx, Object key1, double val) {
		if(ds == null) return false;
		if(idx <= 0) return false;
		if(key1 == null) return false;
		Double v0 = ds.getDouble(idx, key1);
		if(v0 == null) return false;
		Double v1 = round2(v0);
		if(v1 >= round2(val)) return false;
		v1 = getNonEqualValue(ds, idx-1, key1, val);
		if(v1 == null) return false;
		return (v1 > val); 
	}

	/**
	 * Walks back from idx to the newest bar where both values exist and differ by at least 1e-9
	 * after round2. There is no lookback limit. It returns null when every earlier bar is missing
	 * a value or equal.
	 */
	private double[] getNonEqualPair(DataSeries ds, int idx, Object key1, Object key2) {
		if(idx < 0) return null;
		Double v0 = null;
		Double w0 = null;
		for(; idx >= 0; idx--) {
			v0 = ds.getDouble(idx, key1);
			if(v0 == null) continue;
			w0 = ds.getDouble(idx, key2);
			if(w0 == null) continue;
			v0 = round2(v0);
			w0 = round2(w0);
			if(!(Math.abs(v0 - w0) < 0.000000001)) break;
		}
		if(idx < 0) return null;
		if(v0 == null || w0 == null) return null;
		return new double[]{v0, w0};
	}
	
	/**
	 * Same walk for one key against a fixed value, but it gives up after 200 bars and returns
	 * null, which the callers treat as no crossing.
	 */
	private Double getNonEqualValue(DataSeries ds, int idx, Object key1, double val) {
		double v1 = 0;
		int cnt = 0;
		for(; idx >= 0; idx--) {
			// Counts every visited bar, including bars that have no value for the key.
			if(++cnt > 200) return null;
			if(idx < 0) return null;
			Double v0 = ds.getDouble(idx, key1);
			if(v0 == null) continue;
			v1 = round2(v0);
			val = round2(val);
			if(!(Math.abs(v1 - val) < 0.000000001)) break;
		}
		if(idx < 0) return null;
		return v1;
	}
	
	/**
	 * Rounds a value to the proper number of decimal places based on the underlying instrument or plot.
	 * @param val the value to round
	 * @return the rounded value
	 */
	private final double round2(double val) {
		if(dataCtx == null || dataCtx.getInstrument() == null) return val;
		if(isOverlay()) {
			// Overlay crossings are compared on a grid a tenth of the tick size, finer than
			// round(). With a 0.25 tick, values snap to 0.025 and are then trimmed to 8 decimals.
			return Util.round(Util.round(val, dataCtx.getInstrument().getTickSize()/10d), 8);
		} else if(runtimeDescriptor == null || runtimeDescriptor.getMinTick() == null) {
			return val;
		}
		double v = runtimeDescriptor.getMinTick();
		if(v == 0) return val;
		return Util.round(Util.round(val, v), 8);
	}
		
	/**
	 * Logs a debug message
	 * @param msg the message to log
	 */
	public final void debug(String msg) {
		StudyLog.log(this, LogType.DEBUG, msg);
	}
	
	/**
	 * Logs an informational message
	 * @param msg the message to log
	 */
	public final void info(String msg) {
		StudyLog.log(this, LogType.INFO, msg);
	}
	
	/**
	 * Logs a warning message
	 * @param msg the message to log
	 */
	public final void warning(String msg) {
		StudyLog.log(this, LogType.WARNING, msg);
	}

	/**
	 * Logs an error message
	 * @param msg the message to log
	 */
	public final void error(String msg) {
		StudyLog.log(this, LogType.ERROR, msg);
	}

	// PropertyChange code
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		if(l == null) return;
		synchronized (weakSupport) {
			// Removing first keeps a listener registered only once when it is added again.
			weakSupport.removeListener(l);
			weakSupport.addListener(l);
		}
	}

	public void addPropertyChangeListener(String prop, PropertyChangeListener l) {
		if(l == null) return;
		synchronized (weakSupport) {
			// Same re-registration rule, per property name.
			weakSupport.removePropertyListener(prop, l);
			weakSupport.addPropertyListener(prop, l);
		}
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
		weakSupport.removeListener(l);
	}

	public void removePropertyChangeListener(String prop, PropertyChangeListener l) {
		weakSupport.removePropertyListener(prop, l);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		try {
			// Needed because createRD fires from the runtimeDescriptor field initializer before
			// weakSupport is assigned. An exception from a listener is printed and swallowed, so a
			// failing listener never aborts the setter that fired it.
			if(weakSupport == null) return;
			weakSupport.firePropertyChange(propertyName, oldValue, newValue);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void destroy() {
		// Repeated calls do nothing.
		if(destroyed) return;
		destroyed = true;
		this.figureMap.clear();
		weakSupport.clear();
		// Settings are disposed only when they are a SettingsWrapper.
		if(settings instanceof SettingsWrapper) ((SettingsWrapper) settings).destroy();
	}
	
	private long lastRangeUpdate = 0;
	
	protected void notifyRangeUpdated() {
		// At most one event per 300 ms. Calls inside the window are dropped, not deferred, so the
		// last update of a burst may go unannounced.
		if((System.currentTimeMillis() - lastRangeUpdate) < 300) return;
		firePropertyChange("rangeUpdated", false, true);
		lastRangeUpdate = System.currentTimeMillis();
	}
	
	private long lastValuesUpdated = 0;
	
	protected void notifyValuesUpdated() {
		// Same 300 ms throttle as notifyRangeUpdated, with its own timestamp.
		if((System.currentTimeMillis() - lastValuesUpdated) < 300) return;
		firePropertyChange("valuesUpdated", false, true);
		lastValuesUpdated = System.currentTimeMillis();
	}
	
	private long lastRedraw = 0;
	
	public void notifyRedraw() {
		// The period is half the configured redraw interval. An interval below 2 makes it zero,
		// and the division on the next line throws ArithmeticException.
		long period = AppConfig.getUIUpdateInterval() / 2;
		// now is floored to a multiple of period, so at most one redraw fires per slot. Example:
		// interval 200 gives period 100. A call at 1050 ms fires and stores 1000. A call at 1090
		// is dropped, and one at 1100 fires again.
		long now = (System.currentTimeMillis() / period) * period;
		if(lastRedraw > now - period) return;
		lastRedraw = now;
		firePropertyChange("redraw", false, true);
	}
	
	/**
	 * Creates a copy of this study with its own figure lists and a clone of the settings.
	 */
	@Override
	public Study clone() {
		try {
			// super.clone copies field references, so the clone shares the runtime descriptor,
			// label cache, per-BarSize minimum map and listener support with this study. Only the
			// figure lists and the settings are made separate, and the Figure objects themselves
			// are shared.
			Study o = (Study) super.clone();
			if(figureMap != null) {
				o.figureMap = Collections.synchronizedMap(new HashMap<Object, List<Figure>>());
					for(Object nm : figureMap.keySet()) {
						List<Figure> list = figureMap.get(nm);
						if(list == null) continue;
						o.figureMap.put(nm, new ArrayList<Figure>(list));
					}
			}
			if(settings != null) o.settings = settings.clone();
			return o;
		} catch(Throwable t) {
			t.printStackTrace();
			// Any failure yields null instead of a copy.
			return null;
		}
	}
	
	private StudyInfo getInfo() {
		// Cached once found. A null result is looked up again on the next call.
		if(info == null) info = StudyFactory.getStudyInfo(this);
		return info;
	}

	private boolean isOverlay() {
		if(overlay != null) return overlay;
		// Cached after the first call. getAnnotation returns null for a subclass without
		// @StudyHeader, and this line then throws, so round, format and the cross helpers need the
		// annotation.
		overlay = getHeader().overlay();
		return overlay;
	}
	
	public void beginFigureUpdate() {
		// Calls nest, and each one needs a matching endFigureUpdate, otherwise figure events stay
		// suppressed.
		figureUpdateCount++;
	}
	
	public void endFigureUpdate() {
		figureUpdateCount--;
		// Clamped at zero so an extra endFigureUpdate does not cancel out a later
		// beginFigureUpdate.
		if(figureUpdateCount < 0) figureUpdateCount = 0;
		notifyFiguresUpdated();
	}

	private void notifyFiguresUpdated() {
		// While a calculation pass or a begin/endFigureUpdate block is open, changes only set
		// figureUpdatePending. A single "figures" event fires once the outermost block ends.
		if(ignoreFigureUpdates || figureUpdateCount > 0) return; 
		if(figureUpdatePending) {
			figureUpdatePending = false;
			firePropertyChange("figures", null, ""); //$NON-NLS-1$ //$NON-NLS-2$
			figureUpdatePending = false;
		}
	}
}
