/*
 * Draws two user-placed zones on a price chart, a reversal box followed by a continuation box, and
 * scans the bars inside them for named bar patterns in one chosen direction, long or short.
 * initialize builds the settings and declares the signals. calculateValues redraws the boxes, and
 * calculate, run per bar index, either stops out open entries or calls checkReversal or
 * checkContinuation depending on the mode carried from the previous bar. Per-bar results live in
 * the data series under the Values keys. The entries list, the two end-time overrides and
 * signalActive are kept across bars in fields, and clearState resets them all.
 */
package com.melsanex.platform.premium_study.ta;

import app.study.ChartStyleContext;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Box;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.service.ServiceManager;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * requiresBarUpdates matters here: checkContinuation tests three of its patterns only on the
 * newest bar, so they can fire only while that bar is being updated.
 */
@StudyHeader(
		namespace="com.tradinganalysis",													// namespace, prevents conflicts
		id="WAVE_TRADER",																	// unique id for this study
		rb="com.melsanex.platform.premium_study.nls.strings",							// points to resource file with localized strings
		name="TITLE_TA_WAVE_TRADER",														// name of the study and label that is displayed in chart and study lists
		menu="MENU_TA",																		// menu folder where the study is located
		desc="DESC_TA_WAVE_TRADER",															// short description used for tool tip
		overlay=true,																		// whether this is an overlay study
		requiresVolume=false,																// whether the study requires volume data
		requiresBarUpdates=true,															// whether the study requires update calls for every tick
		signals=true																		// whether the study generates trade signals
)
public class WaveTrader extends Study {
	/**
	 * Setting keys for bar colors. Each key must match a ColorDescriptor in initialize and the
	 * lookups in checkReversal and checkContinuation, or getColor finds no value.
	 */
	static final String APEX_COLOR = "apexColor";
	static final String PSYCHO_COLOR = "psychoColor";
	static final String EXPLOSION_COLOR = "explosionColor";
	static final String OUTSIDE_COLOR = "outsideColor";
	static final String SHY_GUY_COLOR = "shyGuyColor";
	static final String SHADOW_COLOR = "shadowColor";
	static final String SHADOW1_COLOR = "shadow1Color";
	static final String ICE_BREAKER_COLOR = "iceBreakerColor";
	static final String BAR_COLOR = "barColor";
	
	/**
	 * Marker keys. The first five belong to the reversal phase; the next group belongs to the
	 * continuation phase.
	 */
	static final String SHOW_LABELS = "showLabels";
	static final String APEX_MARKER = "apexMarker"; 
	static final String PSYCHO_MARKER = "psychoMarker"; 
	static final String EXPLOSION_MARKER = "explosionMarker"; 
	static final String OUTSIDE_MARKER = "outsideMarker";
	static final String REVERSAL_STOP_MARKER = "reversalStopMarker";
	
	static final String SHY_GUY_MARKER = "shyGuyMarker"; 
	static final String SHADOW_MARKER = "shadowMarker"; 
	static final String SHADOW1_MARKER = "shadow1Marker"; 
	static final String ICE_BREAKER_MARKER = "iceBreakerMarker";
	static final String CONTINUATION_STOP_MARKER = "continuationStopMarker";
	
	/**
	 * Path keys for the entry and stop lines drawn for each WaveLines entry.
	 */
	static final String REVERSAL_STOP_LINE = "reversalStopLine";
	static final String CONTINUATION_STOP_LINE = "continuationStopLine";
	static final String REVERSAL_ENTRY_LINE = "reversalEntryLine";
	static final String CONTINUATION_ENTRY_LINE = "continuationEntryLine";
	
	static final String MODE="mode";
	static final String DIRECTION = "direction";
	static final String LONG = "long";
	static final String SHORT = "short";
	/**
	 * Caps on how many reversal and continuation signals calculate allows before it switches
	 * phase.
	 */
	static final String MAX_REVERSALS = "maxReversals";
	static final String MAX_CONTINUATIONS = "maxContinuations";
	
	/**
	 * These six settings fix the box corners: both boxes share START_PRICE, and the continuation
	 * box begins at the reversal end time.
	 */
	static final String START_TIME = "startTime";
	static final String START_PRICE = "startPrice";
	static final String REVERSAL_END_TIME = "reversalEndTime";	 
	static final String REVERSAL_END_PRICE = "reversalEndPrice";	 
	static final String CONTINUATION_END_TIME = "continuationEndTime"; 
	static final String CONTINUATION_END_PRICE = "continuationEndPrice";	
	
	static final String REVERSAL_BOX_LINE = "reversalBoxLine";
	static final String REVERSAL_BOX_FILL = "reversalBoxFill";
	static final String CONTINUATION_BOX_LINE = "continuationBoxLine";
	static final String CONTINUATION_BOX_FILL = "continuationBoxFill";
	
	/**
	 * A marker's offset in pixels from its bar, applied only while PIXEL_OFFSET_ENABLED is set.
	 */
	static final String PIXEL_OFFSET = "pixelOffset";
	static final String PIXEL_OFFSET_ENABLED = "pixelOffsetEnabled";
	
	/**
	 * Keys for per-bar values in the DataSeries. SIGNAL marks a bar as already processed. The two
	 * counts are copied forward from bar to bar. CONTINUATION_MODE is a Boolean that can be null
	 * before the first processed bar.
	 */
	enum Values { SIGNAL, REVERSALS, CONTINUATIONS, CONTINUATION_MODE };
	/**
	 * The first five values come from checkReversal or a reversal stop, the last five from
	 * checkContinuation or a continuation stop; initialize declares them in the same order.
	 */
	enum Signal { APEX, PSYCHO, EXPLOSION, OUTSIDE, REVERSAL_STOP, SHY_GUY, SHADOW, SHADOW1, ICE_BREAKER, CONTINUATION_STOP };
	
	/**
	 * Kept so updateBoxes can remove the previous figures before adding new ones; without that
	 * each recalculation would stack another pair of boxes.
	 */
	private Box reversalBox, continuationBox;

	@Override
	public void initialize(Defaults defaults) {		
		SettingsDescriptor sd = createSD();
		
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup group = tab.addGroup(get("LBL_GENERAL"));
		List<NVP> directions = new ArrayList<NVP>();
		directions.add(new NVP(get("LBL_TA_LONG"), LONG));
		directions.add(new NVP(get("LBL_TA_SHORT"), SHORT));
		group.addRow(new DiscreteDescriptor(DIRECTION, get("LBL_TA_DIRECTION"), LONG, directions));
		group.addRow(new IntegerDescriptor(MAX_REVERSALS, get("LBL_TA_MAX_REVERSALS"), 4, 1, 99, 1));
		group.addRow(new IntegerDescriptor(MAX_CONTINUATIONS, get("LBL_TA_MAX_CONTINUATIONS"), 2, 1, 99, 1));
		
		PathDescriptor pd = new PathDescriptor(REVERSAL_BOX_LINE, get("LBL_TA_REVERSAL_BOX"), defaults.getLineColor(), 1.0f, new float[] { 3, 3 });
		pd.setSupportsDisable(true);
		pd.setSupportsColorPolicy(false);
		pd.setSupportsMaxPoints(false);
		pd.setSupportsShowPoints(false);
		pd.setSupportsAdvancedPanel(false);						
		group.addRow(pd);
		group.addRow(new ColorDescriptor(REVERSAL_BOX_FILL, get("LBL_TA_REVERSAL_BOX_FILL"), Util.getAlphaFill(defaults.getGreen()), true, true));

		pd = new PathDescriptor(CONTINUATION_BOX_LINE, get("LBL_TA_CONTINUTATION_BOX"), defaults.getLineColor(), 1.0f, new float[] { 3, 3 });
		pd.setSupportsDisable(true);
		pd.setSupportsColorPolicy(false);
		pd.setSupportsMaxPoints(false);
		pd.setSupportsShowPoints(false);
		pd.setSupportsAdvancedPanel(false);						
		group.addRow(pd);
		group.addRow(new ColorDescriptor(CONTINUATION_BOX_FILL, get("LBL_TA_CONTINUTATION_BOX_FILL"), Util.getAlphaFill(defaults.getOrange()), true, true));
		
		group = tab.addGroup(get("LBL_TA_RANGE"));
		// Assumes the supplied defaults are a ChartStyleContext; any other Defaults type fails
		// this cast.
		ChartStyleContext ctx = (ChartStyleContext)defaults;
		Instrument instrument = ctx.getInstrument();
		BarSize bs = ctx.getBarSize();
		double low = 0.0;
		// Default prices are built from the rounded last price, or from 0 when there is no
		// instrument.
		if (instrument != null) low = instrument.round((double)instrument.getLastPrice());
		double min = 0.0;
		// For a negative last price the lower bound becomes twice that price, for example -5 gives
		// a minimum of -10; otherwise the minimum is 0.
		if (low < 0) min = 2*low;
		long startTime = (instrument == null ? Util.getMidnight(ServiceManager.getServerTime()) : instrument.getStartOfDay(ServiceManager.getServerTime(), true));
		int shift = 0;
		boolean dateOnly = !bs.isIntraday();
		// The default time is the current time rounded to the minute and, for intraday bars longer
		// than one minute, rounded again to the bar interval.
		long endTime = com.melsanex.common.Util.roundMinute(ctx.getCurrentTime());
		if (bs.isIntraday() && bs.getIntervalMinutes() > 1)	endTime = com.melsanex.common.Util.roundMinutes(endTime, bs.getIntervalMinutes());
		double high = low;
		double f = low;
		// Default box heights are 2% of the last price per step, or 0.1% for forex. For example,
		// 100 gives a reversal end of 102 and a continuation end of 104; 1.2000 on forex gives
		// 1.2012 and 1.2024 before rounding.
		double inc = 0.02;
		double tick = 0.01;
		if (instrument != null && instrument.getType() == Enums.InstrumentType.FOREX) {
			inc = 0.001;
		}
		f += low*inc;
		double continuationEnd = f + low*inc;
		if (instrument != null) {
			f = instrument.round(f);
			continuationEnd = instrument.round(continuationEnd);
			tick = instrument.getTickSize();
		}
		// The start price defaults to the last price, and the upper bound is low+high, twice the
		// last price (200 for a price of 100).
		DoubleDescriptor dd = new DoubleDescriptor(START_PRICE, get("LBL_TA_START_PRICE"), low, min, low+high, tick);
		// settings that should not be user defaults since they are value specific
		dd.setAllowUserDefaults(false);
		
		DateTimeDescriptor dtd = new DateTimeDescriptor(START_TIME, get("LBL_TA_START_TIME"), endTime, dateOnly);
		dtd.setAllowUserDefaults(false);
		group.addRow(dd, dtd);
		
		dd = new DoubleDescriptor(REVERSAL_END_PRICE, get("LBL_TA_REVERSAL_END_PRICE"), f, min, low+high, tick);
		dd.setAllowUserDefaults(false);
		// The reversal end defaults to 15 bars past the rounded time and the continuation end to
		// 30 bars. Bar size is floored at one minute, so on 5-minute bars the offsets are 75 and
		// 150 minutes.
		shift = 15;
		long shiftTime = bs.getSizeMillis();
		if (shiftTime < 60 * 1000) shiftTime = 60 * 1000;
		dtd = new DateTimeDescriptor(REVERSAL_END_TIME, get("LBL_TA_REVERSAL_END_TIME"), endTime + shift * shiftTime, dateOnly);
		dtd.setAllowUserDefaults(false);
		group.addRow(dd, dtd);
		
		dd = new DoubleDescriptor(CONTINUATION_END_PRICE, get("LBL_TA_CONTINUATION_END_PRICE"), continuationEnd, min, low+high, tick);
		dd.setAllowUserDefaults(false);
		dtd = new DateTimeDescriptor(CONTINUATION_END_TIME, get("LBL_TA_CONTINUATION_END_TIME"), endTime + shift * 2 * shiftTime, dateOnly);
		dtd.setAllowUserDefaults(false);
		group.addRow(dd, dtd);
		
		tab = sd.addTab(get("TAB_COLORS"));	
		
		group = tab.addGroup(get("LBL_TA_REVERSAL_COLORS"));
		group.addRow(new ColorDescriptor(APEX_COLOR, get("LBL_TA_APEX"), defaults.getPurple()),
				new ColorDescriptor(PSYCHO_COLOR, get("LBL_TA_PSYCHO"), defaults.getRed()));
		group.addRow(new ColorDescriptor(EXPLOSION_COLOR, get("LBL_TA_EXPLOSION"), defaults.getOrange()),
				new ColorDescriptor(OUTSIDE_COLOR, get("LBL_TA_OUTSIDE"), defaults.getBlue()));
		// BAR_COLOR is applied to every bar the check methods visit, which resets the color before
		// a signal color can override it.
		group.addRow(new ColorDescriptor(BAR_COLOR, get("LBL_TA_BAR_COLOR"), defaults.getLineColor()));

		group = tab.addGroup(get("LBL_TA_CONTINUATION_COLORS"));
		group.addRow(new ColorDescriptor(SHY_GUY_COLOR, get("LBL_TA_SHY_GUY"), defaults.getBlue()),
				new ColorDescriptor(SHADOW_COLOR, get("LBL_TA_SHADOW"), defaults.getGreen()));
		group.addRow(new ColorDescriptor(SHADOW1_COLOR, get("LBL_TA_SHADOW1"), defaults.getOrange()),
				new ColorDescriptor(ICE_BREAKER_COLOR, get("LBL_TA_ICE_BREAKER"), defaults.getYellow()));

		group = tab.addGroup(get("LBL_TA_ENTRY"));
		
		pd = new PathDescriptor(REVERSAL_ENTRY_LINE, get("LBL_TA_REVERSAL_ENTRY_LINE"), defaults.getGreenLine(), 1.0f, new float[] { 3, 3 });
		pd.setSupportsColorPolicy(false);
		pd.setSupportsMaxPoints(false);
		pd.setSupportsShowPoints(false);
		pd.setSupportsDisable(true);
		group.addRow(pd);

		pd = new PathDescriptor(CONTINUATION_ENTRY_LINE, get("LBL_TA_CONTINUATION_ENTRY_LINE"), defaults.getGreenLine(), 1.0f, new float[] { 3, 3 });
		pd.setSupportsColorPolicy(false);
		pd.setSupportsMaxPoints(false);
		pd.setSupportsShowPoints(false);
		pd.setSupportsDisable(true);
		group.addRow(pd);

		group = tab.addGroup(get("LBL_TA_STOP"));
		
		pd = new PathDescriptor(REVERSAL_STOP_LINE, get("LBL_TA_REVERSAL_STOP_LINE"), defaults.getRedLine(), 1.0f, new float[] { 3, 3 });
		pd.setSupportsColorPolicy(false);
		pd.setSupportsMaxPoints(false);
		pd.setSupportsShowPoints(false);
		pd.setSupportsDisable(true);
		group.addRow(pd);

		pd = new PathDescriptor(CONTINUATION_STOP_LINE, get("LBL_TA_CONTINUATION_STOP_LINE"), defaults.getRedLine(), 1.0f, new float[] { 3, 3 });
		pd.setSupportsColorPolicy(false);
		pd.setSupportsMaxPoints(false);
		pd.setSupportsShowPoints(false);
		pd.setSupportsDisable(true);
		group.addRow(pd);

		tab = sd.addTab(get("TAB_ADVANCED"));
		group = tab.addGroup(get("LBL_DISPLAY"));
		// The literal key "font" is used again by the dependency below and by both marker helpers,
		// so all of these must change together.
		group.addRow(new FontDescriptor("font", get("LBL_TA_LABEL_FONT"), new Font(UIUtil.DEFAULT_FONT_NAME, Font.BOLD, 10)));
		group.addRow(new BooleanDescriptor(SHOW_LABELS, get("LBL_TA_SHOW_LABELS"), true));
		// The offset defaults to 50 pixels and ranges from 0 to 999. The EnabledDependency below
		// greys it out while the checkbox is off.
		group.addRow(new IntegerDescriptor(PIXEL_OFFSET, get("LBL_TA_PIXEL_OFFSET"), 50, 0, 999, 1),
				new BooleanDescriptor(PIXEL_OFFSET_ENABLED, get("LBL_TA_ENABLED"), true, false));
		sd.addDependency(new EnabledDependency(PIXEL_OFFSET_ENABLED, new String[] { PIXEL_OFFSET }));

		group = tab.addGroup(get("LBL_TA_REVERSAL_MARKERS"));
		// Color support is turned off for signal markers because addSignalMarker takes their fill
		// from the matching color setting. The two stop markers keep color support, since
		// addStopMarker sets no fill.
		MarkerDescriptor md = new MarkerDescriptor(APEX_MARKER, get("LBL_TA_APEX"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getPurple(), defaults.getLineColor(), true, true);
		md.setSupportsColor(false);
		MarkerDescriptor md2 = new MarkerDescriptor(PSYCHO_MARKER, get("LBL_TA_PSYCHO"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
		md2.setSupportsColor(false);
		group.addRow(md, md2);
		md = new MarkerDescriptor(EXPLOSION_MARKER, get("LBL_TA_EXPLOSION"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getOrange(), defaults.getLineColor(), true, true);
		md.setSupportsColor(false);
		md2 = new MarkerDescriptor(OUTSIDE_MARKER, get("LBL_TA_OUTSIDE"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true);
		md2.setSupportsColor(false);
		group.addRow(md, md2);
		md = new MarkerDescriptor(REVERSAL_STOP_MARKER, get("LBL_TA_REVERSAL_STOP"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
		group.addRow(md);

		group = tab.addGroup(get("LBL_TA_CONTINUATION_MARKERS"));
		md = new MarkerDescriptor(SHY_GUY_MARKER, get("LBL_TA_SHY_GUY"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true);
		md.setSupportsColor(false);
		md2 = new MarkerDescriptor(SHADOW_MARKER, get("LBL_TA_SHADOW"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
		md2.setSupportsColor(false);
		group.addRow(md, md2);
		md = new MarkerDescriptor(SHADOW1_MARKER, get("LBL_TA_SHADOW1"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getPurple(), defaults.getLineColor(), true, true);
		md.setSupportsColor(false);
		md2 = new MarkerDescriptor(ICE_BREAKER_MARKER, get("LBL_TA_ICE_BREAKER"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getYellow(), defaults.getLineColor(), true, true);
		md2.setSupportsColor(false);
		group.addRow(md, md2);
		md = new MarkerDescriptor(CONTINUATION_STOP_MARKER, get("LBL_TA_CONTINUATION_STOP"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
		group.addRow(md);

		sd.addDependency(new EnabledDependency(SHOW_LABELS, new String[] {"font"}));
		
		RuntimeDescriptor rd = createRD();
		rd.setLabelSettings(DIRECTION);
		
		rd.declareSignal(Signal.APEX, get("LBL_TA_APEX"));
		rd.declareSignal(Signal.PSYCHO, get("LBL_TA_PSYCHO"));
		rd.declareSignal(Signal.EXPLOSION, get("LBL_TA_EXPLOSION"));
		rd.declareSignal(Signal.OUTSIDE, get("LBL_TA_OUTSIDE"));
		rd.declareSignal(Signal.REVERSAL_STOP, get("LBL_TA_REVERSAL_STOP"));
		rd.declareSignal(Signal.SHY_GUY, get("LBL_TA_SHY_GUY"));
		rd.declareSignal(Signal.SHADOW, get("LBL_TA_SHADOW"));
		rd.declareSignal(Signal.SHADOW1, get("LBL_TA_SHADOW1"));
		rd.declareSignal(Signal.ICE_BREAKER, get("LBL_TA_ICE_BREAKER"));
		rd.declareSignal(Signal.CONTINUATION_STOP, get("LBL_TA_CONTINUATION_STOP"));

		// Eleven bars matches calculate's index < 10 guard. That guard allows the two-bar and
		// ten-bar look-backs in checkReversal.
		setMinBars(11);
	}

	/**
	 * Resets the state kept across bars, so a full recalculation starts with no open entries and
	 * with the configured end times rather than overrides left by an earlier pass.
	 */
	@Override
	public void clearState() {
		super.clearState();
		entries.clear();
		reversalEndOverride = -1;
		continuationEndOverride = -1;
		signalActive = false;
	}

	/**
	 * The boxes are rebuilt after the base pass, so they reflect any end-time overrides that the
	 * pass left in place.
	 */
	@Override
	protected void calculateValues(DataContext ctx) {
		super.calculateValues(ctx);
		updateBoxes();			
	}
	
	/**
	 * Builds the reversal box from START_TIME to the reversal end time (which honours the
	 * override), between START_PRICE and REVERSAL_END_PRICE. The continuation box then runs from
	 * the reversal end time to the continuation end time. For a long study with start 100,
	 * reversal end 102 and continuation end 104, the continuation box spans 100 to 104.
	 */
	private void updateBoxes() {
		long startTime = getSettings().getLong(START_TIME); 
		double startPrice = getSettings().getDouble(START_PRICE); 
		double reversalEndPrice = getSettings().getDouble(REVERSAL_END_PRICE); 
		double continuationEndPrice = getSettings().getDouble(CONTINUATION_END_PRICE);	

		// The old figures are removed first, because this runs again from calculateValues and from
		// inside calculate whenever the window changes.
		if (reversalBox != null) removeFigure(reversalBox);
		if (continuationBox != null) removeFigure(continuationBox);
		
		reversalBox = new Box(startTime, startPrice, getReversalEndTime(), reversalEndPrice, getSettings().getPath(REVERSAL_BOX_LINE));
		ColorInfo colorInfo = getSettings().getColorInfo(REVERSAL_BOX_FILL);
		if (colorInfo.isEnabled()) reversalBox.setFillColor(colorInfo.getColor());
		addFigureFront(reversalBox);

		double endPrice = reversalEndPrice;
		// The continuation box begins at the edge of the reversal band nearer the trade side: the
		// lower edge for long, the higher edge for short (98 versus 100 gives 100).
		if (Util.compare(getSettings().getString(DIRECTION), LONG)) endPrice = Math.min(startPrice, reversalEndPrice);
		else endPrice = Math.max(startPrice, reversalEndPrice);

		continuationBox = new Box(getReversalEndTime(), endPrice, getContinuationEndTime(), continuationEndPrice, getSettings().getPath(CONTINUATION_BOX_LINE));
		colorInfo = getSettings().getColorInfo(CONTINUATION_BOX_FILL);
		if (colorInfo.isEnabled()) continuationBox.setFillColor(colorInfo.getColor());
		addFigureFront(continuationBox);
	}
	
	/**
	 * Per-bar driver. It carries the counts forward, resolves stop-outs of open entries first, and
	 * only when no stop fired does it pick which pattern scan to run.
	 */
	protected void calculate(int index, DataContext ctx) {
		// Bars before index 10 lack the history that checkReversal reads, which includes prev-1
		// and a ten-bar window.
		if (index < 10) return;
		
		DataSeries series = ctx.getDataSeries();
		String dir = getSettings().getString(DIRECTION);
		boolean isLong = Util.compare(dir, LONG);
		boolean isShort = Util.compare(dir, SHORT);
		int prev = index-1;
		
		// stop calculating once we hit the end of the mode
		if (series.getEndTime(index) > getContinuationEndTime()) return;
		// Bars before the configured start time are skipped, so the series values for them stay
		// unset.
		if (series.getStartTime(index) < getSettings().getLong(START_TIME)) return;
		// previously calculated
		if (series.getValue(index, Values.SIGNAL) != null) {
			series.setComplete(index, true);
			return;
		}
		
		int maxReversals = getSettings().getInteger(MAX_REVERSALS, 4);
		int maxContinuations = getSettings().getInteger(MAX_CONTINUATIONS, 2);
		
		// The counts are copied from the previous bar first, so a bar with no new signal still
		// holds the running totals.
		int reversals = series.getInt(prev, Values.REVERSALS);
		int continuations = series.getInt(prev, Values.CONTINUATIONS);
		series.setInt(index, Values.CONTINUATIONS, continuations);
		series.setInt(index, Values.REVERSALS, reversals);
		
		// Boolean rather than boolean because the previous bar may never have had a mode stored;
		// null is later treated as reversal mode.
		Boolean mode = series.getBoolean(prev, Values.CONTINUATION_MODE);
		// Stop messages use the side opposite the study direction: a long study reports a sell at
		// the stop.
		String sideStr = (isShort ? get("LBL_TA_BUY") : get("LBL_TA_SELL"));
		String priceStr = ctx.getInstrument().format(series.getClose(index)); 
		boolean signal = false;
		
		// Only entries that are not yet stopped are examined. Enabled entries are handled as
		// reversal entries and disabled ones as continuation entries.
		ArrayList<WaveLines> disabledLines = new ArrayList<WaveLines>();
		ArrayList<WaveLines> enabledLines = new ArrayList<WaveLines>();
		// first sort the entries that are not yet active into enabled and disabled ones
		for (WaveLines wl : entries) {
			if (wl.active) continue;
			if (wl.enabled) enabledLines.add(wl);
			else disabledLines.add(wl);
		}
		WaveLines last = null;
		// The newest continuation entry's spread is the shared stop for every open continuation
		// entry. checkContinuation removes the older entries' stop lines to match.
		if (disabledLines.size() > 0) last = disabledLines.get(disabledLines.size()-1);
		// now check for reversal or continuation stop out
		if (last != null) {
			// A long stop triggers when the bar's low reaches the spread, and a short stop when
			// its high reaches it.
			if ((isLong && series.getLow(index) <= last.spread) || (isShort && series.getHigh(index) >= last.spread)) {
				// reversal or continuation stop called
				for (WaveLines wl : disabledLines) {
					wl.active = true;
					if (wl.lowerLine != null) {
						wl.lowerLine.setEnd(series.getStartTime(index), wl.spread);
						wl.lowerLine.setExtendRight(0);
					}
					if (wl.upperLine != null) {
						wl.upperLine.setEnd(series.getStartTime(index), wl.level);
						wl.upperLine.setExtendRight(0);
					}
				}
				addStopMarker(CONTINUATION_STOP_MARKER, new Coordinate(series.getStartTime(index), last.spread));
				ctx.signal(index, Signal.CONTINUATION_STOP, get("SIGNAL_TA_CONTINUATION_STOP", new Object[] {sideStr, priceStr}), series.getClose(index));
				series.setValue(index, Values.SIGNAL, Signal.CONTINUATION_STOP);
				signal = true;
				mode = true;
				series.setBoolean(index, Values.CONTINUATION_MODE, mode);
				// check to see if we should be in reversal mode now
				if (continuations >= maxContinuations && series.getEndTime(index) < getSettings().getLong(REVERSAL_END_TIME)) {
					mode = false;
					reversals = continuations = 0;
					reversalEndOverride = -1;
					series.setBoolean(index, Values.CONTINUATION_MODE, mode);
					series.setInt(index, Values.CONTINUATIONS, 0);
					series.setInt(index, Values.REVERSALS, 0);
					updateBoxes();
				}
				else if (continuations >= maxContinuations && series.getEndTime(index) < getSettings().getLong(REVERSAL_END_TIME)) {
					continuationEndOverride = series.getEndTime(index);
					updateBoxes();
				}
			}
			else {
				// No stop on this bar, so the open lines are stretched to follow the current bar.
				for (WaveLines wl : disabledLines) {
					if (wl.lowerLine != null) wl.lowerLine.setEnd(series.getStartTime(index), wl.spread);
					if (wl.upperLine != null) wl.upperLine.setEnd(series.getStartTime(index), wl.level);
				}
			}
		}
		// now check for reversal stop outs on active signals
		for (WaveLines wl : enabledLines) {
			if ((isLong && series.getLow(index) <= wl.spread) || (isShort && series.getHigh(index) >= wl.spread)) {
				mode = false;
				wl.active = true;
				if (wl.lowerLine != null) {
					wl.lowerLine.setEnd(series.getStartTime(index), wl.spread);
					wl.lowerLine.setExtendRight(0);
				}
				if (wl.upperLine != null) {
					wl.upperLine.setEnd(series.getStartTime(index), wl.level);
					wl.upperLine.setExtendRight(0);
				}
				addStopMarker(REVERSAL_STOP_MARKER, new Coordinate(series.getStartTime(index), wl.spread));
				ctx.signal(index, Signal.REVERSAL_STOP, get("SIGNAL_TA_REVERSAL_STOP", new Object[] {sideStr, priceStr}), series.getClose(index));
				series.setValue(index, Values.SIGNAL, Signal.REVERSAL_STOP);
				signal = true;
				signalActive = false;
				// While the reversal quota and the reversal window both remain, the study goes
				// back to scanning for reversals and restores the full window. Otherwise it stays
				// in continuation mode.
				if (reversals < maxReversals && series.getEndTime(index) < getSettings().getLong(REVERSAL_END_TIME)) {
					series.setBoolean(index, Values.CONTINUATION_MODE, false);
					mode = false;
					reversalEndOverride = -1;
					updateBoxes();
				}
				else {
					series.setBoolean(index, Values.CONTINUATION_MODE, true);
				}
			}
			else {
				if (wl.lowerLine != null) wl.lowerLine.setEnd(series.getStartTime(index), wl.spread);
				if (wl.upperLine != null) wl.upperLine.setEnd(series.getStartTime(index), wl.level);
			}
		}
		// A bar that produced a stop gets no pattern scan, and it also skips the setComplete call
		// at the end.
		if (signal) return;
		// Once the reversal window has passed and no reversal entry is open, continuation mode is
		// forced. For example, if no reversal ever fired, scanning moves on to continuation
		// patterns.
		if (series.getStartTime(index) > getReversalEndTime() && !signalActive) {
			mode = true;
		}
		
		// In continuation mode, nothing more is scanned after maxContinuations. Otherwise,
		// reversals are scanned only up to the reversal end time.
		if (mode != null && mode) {
			if (continuations < maxContinuations) {
				checkContinuation(index, ctx);
			}
		}
		else if (series.getStartTime(index) <= getReversalEndTime()) 
			checkReversal(index, ctx);

		// The newest bar stays incomplete so that later updates of the live bar can still change
		// its result.
		series.setComplete(index, index < series.size()-1);
	}
	
	
	/**
	 * An override of -1 means none, so the configured setting applies. A positive override
	 * replaces that setting's value.
	 */
	private long getContinuationEndTime() {
		if (continuationEndOverride > 0) return continuationEndOverride;
		else return getSettings().getLong(CONTINUATION_END_TIME);
	}
	
	private double getContinuationEndPrice() {
		return getSettings().getDouble(CONTINUATION_END_PRICE);
	}
	
	private double getReversalEndPrice() {
		return getSettings().getDouble(REVERSAL_END_PRICE);
	}
	
	private long getReversalEndTime() {
		if (reversalEndOverride > 0) return reversalEndOverride;
		else return getSettings().getLong(REVERSAL_END_TIME);
	}
	
	/**
	 * Scans a completed bar for the four reversal patterns. On a match it opens a reversal
	 * WaveLines entry at the close, with its stop at the pattern's level, and switches the series
	 * into continuation mode.
	 */
	private void checkReversal(int index, DataContext ctx) {
		if (index < 10) return;
		int prev = index-1;
		Signal signal = null;
		
		DataSeries series = ctx.getDataSeries();
		String dir = getSettings().getString(DIRECTION);
		boolean isLong = Util.compare(dir, LONG);
		boolean isShort = Util.compare(dir, SHORT);
		String sideStr = (isLong ? get("LBL_TA_BUY") : get("LBL_TA_SELL"));

		float o = series.getOpen(index);
		float h = series.getHigh(index);
		float l = series.getLow(index);
		float c = series.getClose(index);
		float r = h-l;
		double startPrice = getSettings().getDouble(START_PRICE); 
		double reversalEndPrice = getReversalEndPrice(); 
		series.setPriceBarColor(index, getSettings().getColor(BAR_COLOR));
		series.setInt(index, Values.REVERSALS, series.getInt(prev, Values.REVERSALS));
		// make sure it's at the point of interest based on the reversal endrange
		if (h < startPrice && h < reversalEndPrice) return;
		if (l > startPrice && l > reversalEndPrice) return;

		float pO = series.getOpen(prev);
		float pH = series.getHigh(prev);
		float pL = series.getLow(prev);
		float pC = series.getClose(prev);
		float pR = pH-pL;
		float ppH = series.getHigh(prev-1);
		float ppL = series.getLow(prev-1);
		
		Float level = null;
		// Patterns are tested only on completed bars. The OUTSIDE test below needs a signal
		// already set, so it also never fires on a live bar.
		if (series.isBarComplete(index)) {
			// APEX long: the bar makes a lower low than the previous bar yet closes above both the
			// previous close and its own open. Short mirrors this at the highs.
			if (l < pL && c > pC && c > o && isLong) {
				signal = Signal.APEX;
				level = l;
			}
			else if (h > pH && c < pC && c < o && isShort) {
				signal = Signal.APEX;
				level = h;
			}
			
			// PSYCHO compares each bar to its range split into thirds. For a short, the previous
			// bar made a higher high and ran from its bottom third to its top third, and the
			// current bar runs from its top third to its bottom third. For example, with a prior
			// range of 9 to 12, pO must be at most 10 and pC at least 11.
			if (pH > ppH && pO <= pL + pR/3 && pC >= pH - pR/3 && o >= h - r/3 && c <= l + r/3 && isShort) {
				signal = Signal.PSYCHO;
				level = Math.max(h, pH);
			}
			else if (pL < ppL && pO >= pH - pR/3 && pC <= pL + pR/3 && o <= l + r/3 && c >= h - r/3 && isLong) {
				signal = Signal.PSYCHO;
				level = Math.min(l, pL);
			}
			// Despite their names, after the loop priorHigh holds the lowest low of the previous
			// ten bars, priorLow holds their highest high, and range holds the widest single-bar
			// range.
			float priorHigh = Float.MAX_VALUE;
			float priorLow = Float.MIN_VALUE;
			float range = 0;
			for (int i = index-10; i < index; i++) {
				if (i < 0) continue;
				float lowTest = series.getLow(i);
				float highTest = series.getHigh(i);
				if (lowTest < priorHigh) priorHigh = lowTest;
				if (highTest > priorLow) priorLow = highTest;
				if (highTest-lowTest > range) range = highTest - lowTest;
			}
			
			// EXPLOSION long: the bar breaks the ten-bar lowest low, its range beats every bar in
			// that window, and it closes in its top quarter (for a bar from 100 to 110, c must be
			// at least 107.5). Because later tests overwrite earlier ones, EXPLOSION beats PSYCHO,
			// which beats APEX.
			if (l < priorHigh && h-l > range && c >= h - (h-l)/4 && isLong) {
				signal = Signal.EXPLOSION;
				level = l;
			}
			else if (h > priorLow && h-l > range && c <= l + (h-l)/4 && isShort) {
				signal = Signal.EXPLOSION;
				level = h;
			}
		}
		
		// Any pattern becomes OUTSIDE when the bar engulfs the previous bar and also breaks the
		// extreme of the bar before that on the trade side.
		if (signal != null && h > pH && l < pL) {
			if (isLong && l < ppL) {
				signal = Signal.OUTSIDE;
				level = l;
			}
			else if (isShort && h > ppH) {
				signal = Signal.OUTSIDE;
				level = h;
			}
		}
		
		// A signal moves the reversal end to this bar, so the next updateBoxes shortens the
		// reversal box. Setting signalActive keeps calculate from forcing continuation mode on its
		// own.
		if (signal != null) {
			series.setBoolean(index, Values.CONTINUATION_MODE, true);
			reversalEndOverride = series.getEndTime(index);
			signalActive = true;
			WaveLines wl = new WaveLines(series.getStartTime(index), c, true);
			entries.add(wl);
			PathInfo pi = getSettings().getPath(REVERSAL_ENTRY_LINE);
			if (pi != null && pi.isEnabled()) {
				wl.upperLine = new Line(new Coordinate(series.getStartTime(index), c), new Coordinate(series.getEndTime(index), c), pi);
				wl.upperLine.setExtendRight(5);
				addFigure(wl.upperLine);
			}
			
			// Without a level the entry keeps whatever spread WaveLines holds by default, and no
			// stop line is drawn.
			if (level != null) wl.spread = level;
			
			pi = getSettings().getPath(REVERSAL_STOP_LINE);
			if (level != null && pi.isEnabled()) {
				wl.lowerLine = new Line(new Coordinate(series.getStartTime(index), level), new Coordinate(series.getEndTime(index), level), pi);
				wl.lowerLine.setExtendRight(5);
				addFigure(wl.lowerLine);
			}
			String priceStr = ctx.getInstrument().format(series.getClose(index)); 
			// The marker is anchored at the low for long and at the high for short, matching the
			// bottom or top position chosen in addSignalMarker.
			Coordinate coord = (isLong ? new Coordinate(series.getStartTime(index), l) : new Coordinate(series.getStartTime(index), h));
			// The count is taken from the previous bar plus one, so each bar can add at most one
			// reversal.
			series.setInt(index, Values.REVERSALS, series.getInt(prev, Values.REVERSALS)+1);
			
			switch (signal) {
				case APEX:
					series.setPriceBarColor(index, getSettings().getColor(APEX_COLOR));
					addSignalMarker(get("LABEL_TA_APEX"), APEX_MARKER, coord, APEX_COLOR, isShort, true);
					ctx.signal(index, signal, get("SIGNAL_TA_APEX", new Object[] {sideStr, priceStr}), c);
					break;
				case PSYCHO:
					series.setPriceBarColor(index, getSettings().getColor(PSYCHO_COLOR));
					addSignalMarker(get("LABEL_TA_PSYCHO"), PSYCHO_MARKER, coord, PSYCHO_COLOR, isShort, true);
					ctx.signal(index, signal, get("SIGNAL_TA_PSYCHO", new Object[] {sideStr, priceStr}), c);
					break;
				case EXPLOSION:
					series.setPriceBarColor(index, getSettings().getColor(EXPLOSION_COLOR));
					addSignalMarker(get("LABEL_TA_EXPLOSION"), EXPLOSION_MARKER, coord, EXPLOSION_COLOR, isShort, true);
					ctx.signal(index, signal, get("SIGNAL_TA_EXPLOSION", new Object[] {sideStr, priceStr}), c);
					break;
				case OUTSIDE:
					series.setPriceBarColor(index, getSettings().getColor(OUTSIDE_COLOR));
					addSignalMarker(get("LABEL_TA_OUTSIDE"), OUTSIDE_MARKER, coord, OUTSIDE_COLOR, isShort, false);
					ctx.signal(index, signal, get("SIGNAL_TA_OUTSIDE", new Object[] {sideStr, priceStr}), c);
					break;
			}
			series.setValue(index, Values.SIGNAL, signal);
		}
		else {
			series.setBoolean(index, Values.CONTINUATION_MODE, false);
			series.setInt(index, Values.REVERSALS, series.getInt(prev, Values.REVERSALS));
		}
	}
	
	/**
	 * Scans for the four continuation patterns inside the continuation box. On a match it opens a
	 * continuation entry whose stop becomes the shared stop for all open continuation entries.
	 */
	private void checkContinuation(int index, DataContext ctx) {
		if (index < 3) return;
		
		int prev = index-1;
		Signal signal = null;
		
		DataSeries series = ctx.getDataSeries();
		Instrument instrument = ctx.getInstrument();
		String dir = getSettings().getString(DIRECTION);
		boolean isLong = Util.compare(dir, LONG);
		boolean isShort = Util.compare(dir, SHORT);
		series.setInt(index, Values.REVERSALS, series.getInt(prev, Values.REVERSALS));
		series.setBoolean(index, Values.CONTINUATION_MODE, true);
		series.setPriceBarColor(index, getSettings().getColor(BAR_COLOR));

		float h = series.getHigh(index);
		float l = series.getLow(index);
		float o = series.getOpen(index);
		float c = series.getClose(index);
		float pH = series.getHigh(prev);
		float ppH = series.getHigh(prev-1);
		float pL = series.getLow(prev);
		float ppL = series.getLow(prev-1);
		float pC = series.getClose(prev);
		String sideStr = (isLong ? get("LBL_TA_BUY") : get("LBL_TA_SELL"));

		double startPrice = getSettings().getDouble(START_PRICE); 
		double reversalEndPrice = getSettings().getDouble(REVERSAL_END_PRICE); 
		double endPrice = reversalEndPrice;
		// The same edge rule as updateBoxes, so the price band tested here matches the
		// continuation box on screen.
		if (isLong) endPrice = Math.min(startPrice, reversalEndPrice);
		else endPrice = Math.max(startPrice, reversalEndPrice);
		double continuationEndPrice = getContinuationEndPrice(); 
		// make sure it's at the point of interest
		if (h < continuationEndPrice && h < endPrice) return;
		if (l > continuationEndPrice && l > endPrice) return;

		Float level = null;
		float entryPrice = c;
		// SHY_GUY, SHADOW and SHADOW1 are tested only on the newest bar. On historical bars during
		// a full recalculation, only ICE_BREAKER can fire.
		if (index == series.size()-1) {		
			// SHY_GUY long: the previous bar was an inside bar of the bar before it, and the
			// current bar closes above that older high. The entry sits one tick beyond it; for
			// example, ppH 50 with a 0.25 tick gives 50.25.
			if (isLong && pL > ppL && pH < ppH && l >= ppL && c > ppH && h >= c) {
				signal = Signal.SHY_GUY;
				level = instrument.round(Math.min(pL, ppL));
				entryPrice = instrument.round((float)(ppH + instrument.getTickSize()));
			}
			else if (isShort && pL > ppL && pH < ppH && h <= ppH && c < ppL && l <= c) {
				signal = Signal.SHY_GUY;
				level = instrument.round(Math.max(pH, ppH));
				entryPrice = instrument.round((float)(ppL - instrument.getTickSize()));
			}
	
			// SHADOW long: a lower low than the previous bar, a close above the previous high, and
			// a high no greater than the close. Later tests overwrite earlier ones, so SHADOW1
			// takes precedence, then SHADOW, then SHY_GUY.
			if (isLong && l < pL && c > pH && h <= c) {
				signal = Signal.SHADOW;
				level = instrument.round(l);
			}
			else if (isShort && h > pH && c < pL && l >= c) {
				signal = Signal.SHADOW;
				level = h;
			}
	
			// SHADOW1: the previous bar was an outside bar of the bar before it, and the current
			// bar closes beyond the previous bar's extreme on the trade side.
			if (isLong && pL < ppL && pH > ppH && c > pH && h <= c) {
				signal = Signal.SHADOW1;
				level = pL;
			}
			else if (isShort && pL < ppL && pH > ppH && c < pL && l >= c) {
				signal = Signal.SHADOW1;
				level = pH;
			}
		}		
		// ICE_BREAKER needs a completed bar and takes precedence over the live-bar patterns. Long
		// requires an up-close above the previous close, a higher high, and a low under both prior
		// lows.
		if (series.isBarComplete(index)) {
			if (c < o && c < pC && l < pL && h < pH && h < ppH && isShort) {
				signal = Signal.ICE_BREAKER;
				level = h;
			}
			else if (c > o && c > pC && h > pH && l < pL && l < ppL && isLong) {
				signal = Signal.ICE_BREAKER;
				level = l;
			}
		}		
	
		if (signal != null) {
			String priceStr = ctx.getInstrument().format(series.getClose(index)); 
			Coordinate coord = (isLong ? new Coordinate(series.getStartTime(index), l) : new Coordinate(series.getStartTime(index), h));
			series.setInt(index, Values.CONTINUATIONS, series.getInt(prev, Values.CONTINUATIONS)+1);
			
			// The stop lines of older open continuation entries are removed, so only the newest
			// entry's stop, which is the shared one, stays drawn.
			for (WaveLines wl : entries) {
				if (!wl.enabled && !wl.active && wl.lowerLine != null) removeFigure(wl.lowerLine);
			}
			
			// The entry records entryPrice, which for SHY_GUY is one tick past ppH, while the
			// entry line below is drawn at the close.
			WaveLines wl = new WaveLines(series.getStartTime(index), entryPrice, false);
			entries.add(wl);
			PathInfo pi = getSettings().getPath(CONTINUATION_ENTRY_LINE);
			if (pi != null && pi.isEnabled()) {
				wl.upperLine = new Line(new Coordinate(series.getStartTime(index), c), new Coordinate(series.getEndTime(index), c), pi);
				wl.upperLine.setExtendRight(5);
				addFigure(wl.upperLine);
			}
			
			if (level != null) wl.spread = level;
			
			pi = getSettings().getPath(CONTINUATION_STOP_LINE);
			if (level != null && pi.isEnabled()) {
				wl.lowerLine = new Line(new Coordinate(series.getStartTime(index), level), new Coordinate(series.getEndTime(index), level), pi);
				wl.lowerLine.setExtendRight(5);
				addFigure(wl.lowerLine);
			}
			
			switch (signal) {
				case SHY_GUY:
					series.setPriceBarColor(index, getSettings().getColor(SHY_GUY_COLOR));
					addSignalMarker(get("LABEL_TA_SHY_GUY"), SHY_GUY_MARKER, coord, SHY_GUY_COLOR, isShort, false);
					ctx.signal(index, signal, get("SIGNAL_TA_SHY_GUY", new Object[] {sideStr, priceStr}), c);
					break;
				case SHADOW:
					series.setPriceBarColor(index, getSettings().getColor(SHADOW_COLOR));
					addSignalMarker(get("LABEL_TA_SHADOW"), SHADOW_MARKER, coord, SHADOW_COLOR, isShort, false);
					ctx.signal(index, signal, get("SIGNAL_TA_SHADOW", new Object[] {sideStr, priceStr}), c);
					break;
				case SHADOW1:
					series.setPriceBarColor(index, getSettings().getColor(SHADOW1_COLOR));
					addSignalMarker(get("LABEL_TA_SHADOW1"), SHADOW1_MARKER, coord, SHADOW1_COLOR, isShort, false);
					ctx.signal(index, signal, get("SIGNAL_TA_SHADOW1", new Object[] {sideStr, priceStr}), c);
					break;
				case ICE_BREAKER:
					series.setPriceBarColor(index, getSettings().getColor(ICE_BREAKER_COLOR));
					addSignalMarker(get("LABEL_TA_ICE_BREAKER"), ICE_BREAKER_MARKER, coord, ICE_BREAKER_COLOR, isShort, true);
					ctx.signal(index, signal, get("SIGNAL_TA_ICE_BREAKER", new Object[] {sideStr, priceStr}), c);
					break;
			}
			series.setValue(index, Values.SIGNAL, signal);
		}
		else {
			series.setInt(index, Values.CONTINUATIONS, series.getInt(prev, Values.CONTINUATIONS));
		}
		// This bar is marked complete whether or not a pattern matched.
		series.setComplete(index);
	}
	
	/**
	 * Places a signal marker below a long bar or above a short bar, stacked in the same direction.
	 * The label and font are applied only when labels are shown. It returns without drawing when
	 * the marker setting is disabled.
	 */
	private void addSignalMarker(String label, String markerKey, Coordinate coord, String colorKey, boolean isShort, boolean useTail) {
		MarkerInfo markerInfo = getSettings().getMarker(markerKey);
		Color c = getSettings().getColor(colorKey);
		if (!markerInfo.isEnabled()) return;
		Marker marker = new Marker(coord, isShort ? Enums.Position.TOP : Enums.Position.BOTTOM, markerInfo);
		if (getSettings().is(PIXEL_OFFSET_ENABLED)) {
			marker.setOffsetPixels(getSettings().getInteger(PIXEL_OFFSET));
		}
		marker.setFillColor(c);
		marker.setStackPolicy(isShort ? Enums.StackPolicy.ABOVE : Enums.StackPolicy.BELOW);
		if (getSettings().getBoolean(SHOW_LABELS)) {
			marker.setTextValue(label);
			marker.setTextPosition(isShort ? Enums.Position.TOP : Enums.Position.BOTTOM);
			marker.getText().adjustFont(getSettings().getFont("font").getFont());
		}
		addFigure(marker); 
	}

	/**
	 * A stop marker sits to the right of the bar. No fill color is set here, so it relies on its
	 * MarkerInfo, which is why the stop marker descriptors keep color support.
	 */
	private void addStopMarker(String markerKey, Coordinate coord) {
		MarkerInfo markerInfo = getSettings().getMarker(markerKey);
		if (!markerInfo.isEnabled()) return;
		Marker marker = new Marker(coord, Enums.Position.RIGHT, markerInfo);
		if (getSettings().getBoolean(SHOW_LABELS)) {
			marker.setTextValue(get("LABEL_TA_STOP"));
			marker.setTextPosition(Enums.Position.RIGHT);
			marker.getText().adjustFont(getSettings().getFont("font").getFont());
		}
		marker.setStackPolicy(Enums.StackPolicy.RIGHT);
		addFigure(marker);
	}

	/**
	 * The value -1 is the sentinel for no override, and the getters test for > 0. signalActive is
	 * set when a reversal fires and cleared when a reversal entry stops out. entries only grows
	 * until clearState empties it.
	 */
	private long reversalEndOverride = -1, continuationEndOverride = -1;
	private boolean signalActive = false;
	private List<WaveLines> entries = new ArrayList<WaveLines>();
}
