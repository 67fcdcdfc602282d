/*
 * Draws price levels read from a CSV file or an HTTP source as chart lines or bands and as
 * per-price notes in the data context, and lets the user edit, move, duplicate, delete and save
 * them. onSettingsUpdated reads the settings first. calculateValues then loads the source on a
 * background task when it changed or no levels exist, and starts a repeating task that reloads it
 * every update interval unless there are unsaved edits. loadSource picks the rows for the chart's
 * symbol, detects one of three CSV layouts from the header and passes the rows to a matching
 * loader. setBands is the only method that swaps in a new levels list and rebuilds the notes;
 * menu, double-click, wheel and resize edits all go through it, and most of them also mark the
 * study modified until saveFile writes the list back out.
 */
package cloud;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.platform.common.AccountSelector;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.LabelDescriptor;
import com.melsanex.platform.sdk.common.desc.PercentSliderDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuItem;
import com.melsanex.platform.sdk.common.menu.MenuSeparator;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import lombok.SneakyThrows;

@StudyHeader(
		namespace = "com.melsanex",
		id="CLOUD_LEVELS",
		rb = "com.melsanex.platform.premium_study.nls.strings",
		name="TITLE_CLOUD_LEVELS",
		desc="DESC_CLOUD_LEVELS",
		menu = "MENU_OVERLAY",
		overlay = true,
		underlayByDefault = true)
public class MelleTraStudy extends Study {
	/**
	 * Setting keys shared by initialize, which registers them, and onSettingsUpdated, which reads
	 * them back.
	 */
	static final String SOURCE_KEY = "src";
	static final String SUPPRESS_LABELS_KEY = "suppressLabels";
	static final String SUPPRESS_PRICES_KEY = "suppressPrices";
	static final String SUPPRESS_BAND_PRICES_KEY = "suppressBandPrices";
	static final String SUPPRESS_BANDS_KEY = "suppressBands";
	static final String DISPLAY_KEY = "display";
	static final String TEXT_ALIGN_KEY = "textAlign";
	static final String OPACITY_KEY = "opacity";
	static final String UPDATE_INTERVAL_KEY = "uint";
	static final String BAND_COLOR_KEY = "bandColor";
  static final String FILTER_SYMBOL_KEY = "filterSym";
	/**
	 * Stored values of the text-alignment and display-mode choices; onSettingsUpdated interns the
	 * strings it reads for these keys.
	 */
	static final String LEFT_VALUE = "left", MIDDLE_VALUE = "middle", RIGHT_VALUE = "right";
	static final String CHART_VALUE = "chart", DOM_VALUE = "dom", BOTH_VALUE = "both";
	/**
	 * Fallback roots tried in order when the full instrument symbol matches no row; order matters,
	 * so "ETHR" is tested before "ETH" and a symbol such as "ETHRXY" resolves to "ETHR".
	 */
	static final List SYMBOL_PREFIXES = CommonUtil.listOf("RTY", "ETHR", "ETH", "10Y", "Z10Y", "TNA", "EMD", "KWE", "HOE",
			"NGE", "NMQ", "CLE", "TUA", "TYA", "FVA", "ULA", "USA", "DXE", "SBE", "OJE",
			"KCE", "CTE", "CCE", "ZWA", "ZSE", "ZRE", "ZOE", "ZME", "ZLE", "ZCE", "SPA", "YDD",
			"ENQ", "GCE", "CPE", "MQC", "SIE", "GLE", "SF6", "NE6", "BR6", "JY6", "EU6", "CA6",
			"BP6", "DA6", "FDAX", "FESX", "DSX", "MES", "MNQ", "M2K", "MYM", "BTC", "LBS");
	
	String textAlignment = LEFT_VALUE;
	/**
	 * loadedSource is the source string last passed to the background load and is what
	 * refreshSource reloads; displayMode is one of the CHART, DOM or BOTH values.
	 */
	private String loadedSource, displayMode;
  private boolean filterSymbol = true;
	boolean suppressLabels = true, suppressPrices = true, suppressBands = true, suppressBandPrices = true;
	private boolean showDom = true, showChart = true;
	ColorInfo bandColor;
	FontInfo font;
	/**
	 * Alpha from 0 to 255 derived from the opacity slider.
	 */
	int opacityAlpha = 255;
	private int updateIntervalMinutes = 5;
	/**
	 * Modification time of the local source file at its last load; refreshSource skips reloading
	 * while the file still has this time, and discarding changes sets it to 0 so the next refresh
	 * rereads the file.
	 */
	private long lastModified = 0;
	private LevelsFigure levelsFigure = new LevelsFigure(this);
	/**
	 * Current levels; setBands replaces this reference with a new list instead of changing it in
	 * place, and findBandAt, saveFile and updateFigures read it.
	 */
	List<CloudLevel> levels = new ArrayList<>();
	/**
	 * One resize point per level, present only while edit mode is on.
	 */
	private List<LevelResizePoint> editFigures = new ArrayList<>();
	Instrument instrument;
	/**
	 * Pending repeating reload; each reschedule cancels the previous one first so only one is kept
	 * here.
	 */
	private ScheduledFuture refreshTask;
	/**
	 * loading stops loadSource from running twice at once; needsRecalculation is set by clearState
	 * and cleared at the end of calculateValues.
	 */
	private boolean destroyed  = false, loading = false, needsRecalculation = true;
	boolean editMode = false;
	/**
	 * True while there are unsaved edits; it blocks reloads from the source and adds an asterisk
	 * to the label.
	 */
	private boolean modified = false;
	/**
	 * File and format tag last used by saveFile, used to preselect the directory, file name and
	 * filter of the next save dialog.
	 */
	private File sourceFile;
	private String sourceFormat;
	/**
	 * Last load or save error message, empty when the last load started without error.
	 */
	String errorMessage = "";
	
	/**
	 * Builds the settings panel: source, symbol filter, display mode, alignment, opacity, band
	 * color override, update interval, font and four suppress flags, and marks the source as the
	 * study's identifying setting.
	 */
	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		List textAlignOptions = CommonUtil.listOf(new NVP(get("LBL_LEFT"), LEFT_VALUE),
				new NVP(get("LBL_MIDDLE"), MIDDLE_VALUE),
				new NVP(get("LBL_RIGHT"), RIGHT_VALUE));

		List displayOptions = CommonUtil.listOf(new NVP(get("LBL_CHART_ONLY"), CHART_VALUE),
				new NVP(get("LBL_DOM_ONLY"), DOM_VALUE),
				new NVP(get("LBL_CHART_AND_DOM"), BOTH_VALUE));

		SettingGroup general = tab.addGroup("", false);
		general.addRow(new SourceDescriptor(SOURCE_KEY, get("LBL_SOURCE")));
    general.addRow(new BooleanDescriptor(FILTER_SYMBOL_KEY, get("LBL_FILTER_SYMBOL"), true, false));
		general.addRow(new DiscreteDescriptor(DISPLAY_KEY, get("LBL_LABEL_DISPLAY"), BOTH_VALUE, displayOptions));
		general.addRow(new DiscreteDescriptor(TEXT_ALIGN_KEY, get("LBL_TEXT_ALIGN"), LEFT_VALUE, textAlignOptions));
		general.addRow(new PercentSliderDescriptor(OPACITY_KEY, get("LBL_OPACITY"), 1));
		general.addRow(new ColorDescriptor(BAND_COLOR_KEY, get("LBL_BAND_COLOR_OVERRIDE"), X11Colors.LIGHT_GRAY, false, true));
		// The update interval is limited to between 1 minute and 24 * 60 = 1440 minutes, with a
		// default of 5.
		general.addRow(new IntegerDescriptor(UPDATE_INTERVAL_KEY, get("LBL_UPDATE_INTERVAL"), 5, 1, 24 * 60, 1), new LabelDescriptor(get("LBL_MINUTES")));
		general.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont()));
		general.addRow(new BooleanDescriptor(SUPPRESS_LABELS_KEY, get("LBL_SUPPRESS_LABELS"), false, false),
									 new BooleanDescriptor(SUPPRESS_PRICES_KEY, get("LBL_SUPPRESS_PRICES"), false, false),
									 new BooleanDescriptor(SUPPRESS_BANDS_KEY, get("LBL_SUPPRESS_BANDS"), false, false));
		general.addRow(new BooleanDescriptor(SUPPRESS_BAND_PRICES_KEY, get("LBL_SUPPRESS_BAND_PRICES"), false, false));
		
		// Quick and display settings leave out the source, symbol filter and update interval,
		// which are only in the main panel.
		sd.addQuickSettings(DISPLAY_KEY, TEXT_ALIGN_KEY, OPACITY_KEY, BAND_COLOR_KEY, SUPPRESS_LABELS_KEY, SUPPRESS_PRICES_KEY, SUPPRESS_BANDS_KEY, SUPPRESS_BAND_PRICES_KEY);
		sd.addDisplaySettings(TEXT_ALIGN_KEY, OPACITY_KEY, BAND_COLOR_KEY, "font", SUPPRESS_LABELS_KEY, SUPPRESS_PRICES_KEY, SUPPRESS_BANDS_KEY, SUPPRESS_BAND_PRICES_KEY);

		createRD().setIDSettings(SOURCE_KEY);
	}
	
	/**
	 * The destroyed flag set here makes refreshSource stop work and stop rescheduling, and blocks
	 * saveFile from starting a new refresh task.
	 */
	@Override
	public void destroy() {
		super.destroy();
		destroyed = true;
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
	}

	/**
	 * Builds the context menu; band-specific items appear only in edit mode with a band under the
	 * pointer, and "discard changes" appears only while there are unsaved edits.
	 */
	@Override
	public MenuDescriptor onMenu(String menuId, Point p, DrawContext context) {
		List items = new ArrayList<>();
		// Toggling edit mode rebuilds the figures so the resize points appear or disappear at
		// once.
		MenuItem toggleEditMode = new MenuItem(get("LBL_EDIT_MODE"), editMode, () -> { editMode = !editMode; updateFigures(); });
		CloudLevel level = findBandAt(p);
		if (editMode) {
			Rectangle bounds = context.getBounds();
			if (level != null) {
				items.add(new MenuItem(get("LBL_EDIT_BAND"), () -> editBand(level)));
				items.add(new MenuItem(get("LBL_DELETE_BAND"), () -> removeBand(level)));
				items.add(new MenuItem(get("LBL_DUPLICATE"), () -> {
					CloudLevel copy = level.copy();
					// Aims for about 10 pixels between original and copy: with a tick height of
					// 2.5 the offset is 4 ticks, and it never drops below 1 tick.
					int tickOffset = (int)Math.round(10 / context.getTickHeight());
					if (tickOffset < 1) tickOffset = 1;;
					// A band in the upper half of the view gets its copy at a lower price, and one
					// in the lower half at a higher price, so the copy lands nearer the middle.
					if (copy.pixelY < bounds.y + bounds.height / 2)
						tickOffset *= -1;
					copy.price = level.price + tickOffset * (float)instrument.getTickSize();
					copy.setBandOffset(copy.bandOffset);
					addBand(copy);
				}));
			}	
			items.add(new MenuSeparator());
			items.add(new MenuItem(get("LBL_SAVE"), () -> saveFile()));
			items.add(new MenuItem(get("LBL_ADD_BAND"), () -> {
				CloudLevel newBand = new CloudLevel(this);
				// A new band starts at the price at the vertical middle of the view and is added
				// only if the dialog is not cancelled.
				newBand.price = (float)context.translate2Value(bounds.y + bounds.height / 2);
				newBand.textColor = X11Colors.WHITE;
				newBand.lineColor = X11Colors.GRAY;
				newBand.bandColor = X11Colors.GRAY;
				LevelEditDialog dialog = new LevelEditDialog(this, newBand, true);
				dialog.showAndWait();
				if (!dialog.isCancelled()) {
					setModified(true);
					addBand(newBand);
				}
			}));
			items.add(toggleEditMode);			
		}
		else {
			items.add(toggleEditMode);			
			items.add(new MenuItem(get("LBL_SAVE"), () -> saveFile()));
		}
		// Discard clears the modified flag and resets lastModified so refreshSource rereads a
		// local file even when its time has not changed.
		if (modified) items.add(new MenuItem(get("LBL_DISCARD_CHANGES"), () -> { setModified(false); lastModified = 0; refreshSource(); }));
		// The second argument is false only in edit mode with a band under the pointer.
		return new MenuDescriptor(items, !editMode || level == null);
	}
	
	/**
	 * Opens the edit dialog for the band under the pointer; returns true when there is none and
	 * false once a band was found.
	 */
	@Override
	public boolean onDoubleClick(Point p, int flags) {
		CloudLevel level = findBandAt(p);
		if (level == null) return true;
		editBand(level);
		return false;
	}
	
	/**
	 * Scrolling over a band widens it one tick per notch for positive rotation, or narrows it with
	 * a floor of 1; other bands are not touched, and the change is not marked as modified.
	 */
	@Override
	public boolean onWheelMoved(Point p, int wheelRotation, int flags) {
		CloudLevel level = findBandAt(p);
		if (level == null) return true;
		if (wheelRotation > 0) 
			level.setBandOffset(level.bandOffset + 1);
		else {
			int offs = level.bandOffset - 1;
			if (offs < 1) offs = 1;
			level.setBandOffset(offs);
		}
		// Calling setBands with the current list rebuilds the DOM notes for the new width.
		setBands(levels);
		notifyRedraw();
		return false;
	}
	
	/**
	 * Edits the level in place through the dialog, then reapplies the list so the notes follow the
	 * edited values.
	 */
	private void editBand(CloudLevel level) {
		LevelEditDialog dialog = new LevelEditDialog(this, level, false);
		dialog.showAndWait();
		if (!dialog.isCancelled()) {
			setModified(true);
			setBands(levels);
		}
	}

	/**
	 * Asks for a file and writes every level in one of three CSV layouts picked by the chosen
	 * filter, preselecting the layout last loaded or saved.
	 */
	private void saveFile() {
		FileChooser chooser = new FileChooser();
    if (sourceFile != null) {
      chooser.setInitialDirectory(sourceFile.getParentFile());
      chooser.setInitialFileName(sourceFile.getName());
    }
    else {
      chooser.setInitialDirectory(PlatformSettings.getDefaultDir());
    }
    chooser.setTitle(get("TITLE_CHOOSE_FILE"));
		
		ExtensionFilter mwave = new ExtensionFilter(get("FORMAT_MELSANEX"), "*.csv", "*.CSV");
		ExtensionFilter bmap = new ExtensionFilter(get("FORMAT_BOOKMAP"), "*.csv", "*.CSV");
		ExtensionFilter irt = new ExtensionFilter(get("FORMAT_IRT"), "*.csv", "*.CSV");
    chooser.getExtensionFilters().addAll(CommonUtil.listOf(mwave, bmap, irt));
		// An empty format tag and any tag other than the two named cases both preselect the first
		// filter.
		if (!CommonUtil.isEmptyString(sourceFormat)) {
			switch (sourceFormat) {
				case "BOOKMAP": {
					chooser.setSelectedExtensionFilter(bmap);
					break;
				}
				case "IRT": {
					chooser.setSelectedExtensionFilter(irt);
					break;
				}
				default: {
					chooser.setSelectedExtensionFilter(mwave);
				}
			}
		}
		else chooser.setSelectedExtensionFilter(mwave);
    
    File file = chooser.showSaveDialog(UIUtil.getMainFrame());
    if (file == null) return;
    // The previous file and format are kept so a failed write can restore them.
    File prevFile = sourceFile;
    String prevFormat = sourceFormat;
    sourceFile = file;
		PlatformSettings.setLastDir(sourceFile.getParentFile());
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			// The three filters share the same extensions, so the layout is chosen by filter
			// identity, not by the file name.
			ExtensionFilter filter = chooser.getSelectedExtensionFilter();
			
			if (filter == bmap) {
				sourceFormat = "BOOKMAP";
				out.println("Symbol,Price Level,Note,Foreground Color,Background Color,Diameter,,,,,,,,,");
				// The diameter column is written as bandOffset * 2 + 1, e.g. offset 2 gives 5, and
				// loadBookmapFormat reads it back as (5 - 1) / 2 = 2; unbanded levels get an empty
				// diameter.
				for (CloudLevel level : levels) {
					AccountSelector.writeRow(out, instrument.getSymbol(), "" + level.price, level.label, UIUtil.toHex(level.textColor),
							UIUtil.toHex(level.lineColor), level.banded ? "" + (level.bandOffset * 2 + 1) : "", null, null, null, null, null, null, null);
				}
			}
			else if (filter == irt) {
				sourceFormat = "IRT";
				out.println("SYMBOL,PRICE,LABEL,PENCOLOR,PENWIDTH,PENSTYLE,bDRAWTEXT,bDRAWPRICE,LABELPOS,bCUSTPOS,CUSTPOSALLMARGIN,CUSTPOSLEFTRIGHT,CUSTPOSUNITS,CUSTPOSWIDTH,bBANDS,BANDPENCOLOR,BANDPENWIDTH,BANDPENSTYLE,BANDABOVEBEL,BANDUNITS,BANDPRICE,bBANDS2,BAND2PENCOLOR,BAND2ABOVEBEL,BAND2UNITS,BAND2PRICE,bBANDLABELS,bTRANSLUCENT");
				for (CloudLevel level : levels) {
					AccountSelector.writeRow(out, instrument.getSymbol(), "" + level.price, level.label, colorToString(level.textColor),
							"1", "0", "1", level.showPrice ? "1" : "0", "0", "0", "3", "1", "1", "50", 
							level.banded ? "1" : "0", colorToString(level.lineColor), "1", "0", "" + level.bandOffset, "1", "2",
							"0", colorToString(level.bandColor), "2", "1", "8", level.showLabel ? "1" : "0", "0");
				}
			}
			else {
				sourceFormat = "MWAVE";
				out.println("Symbol,Price,Label,Text Color,Line Color,Band Color,Band Offset,Show Label,Show Price");
				for (CloudLevel level : levels) {
					AccountSelector.writeRow(out, instrument.getSymbol(), "" + level.price, level.label, UIUtil.toHex(level.textColor),
							UIUtil.toHex(level.lineColor), UIUtil.toHex(level.bandColor), 
							"" + level.bandOffset, level.showLabel, level.showPrice);
				}
			}
			out.flush();
			out.close();
			setModified(false);
			// After a successful save the refresh task is restarted, so the next reload waits a
			// full interval.
			if (refreshTask != null) refreshTask.cancel(true);
			if (!destroyed)
				refreshTask = TaskScheduler.scheduleRepeating(() -> refreshSource(), updateIntervalMinutes * 60 * 1000L);
		}
		catch (Exception e) {
			e.printStackTrace();
			// On failure the file and format revert, and the error is shown on the chart.
			sourceFile = prevFile;
			sourceFormat = prevFormat;
			errorMessage = e.getMessage();
			error(errorMessage);
			notifyRedraw();
		}
	}
	
	/**
	 * Returns the first level in list order whose last drawn bounds contain the point, or null;
	 * levels not yet drawn have null bounds and are skipped.
	 */
	private CloudLevel findBandAt(Point p) {
		List<CloudLevel> bands = this.levels;
		if (bands == null) return null;
		for (CloudLevel band : bands) {
			if (band.bounds == null) continue;
			if (band.bounds.contains(p.x, p.y))
				return band;
		}
		return null;
	}

	/**
	 * Snaps the dragged point to the nearest valid price, moves the resize point onto that price's
	 * pixel, and updates the level only when the price actually changed.
	 */
	@Override
	public void onResize(ResizePoint rp, DrawContext context) {
		Instrument instrument = context.getDataContext().getInstrument();
		Point2D loc = rp.getGraphLocation();
		double v = instrument.round(context.translate2Value(loc.getY()));
		CloudLevel level = ((LevelResizePoint)rp).level;
		loc.setLocation(loc.getX(), context.translateValue(v));
		// Comparing with the rounded value keeps small mouse moves within one tick from marking
		// the study modified.
		if (v == level.price) return;
		level.setPrice((float)v);
		level.updateBounds(context, UIUtil.toAwtFont(font.getFont()));
		setModified(true);
		setBands(levels);
	}

	/**
	 * The final drag position is applied the same way as every intermediate one.
	 */
	@Override
	public void onEndResize(ResizePoint rp, DrawContext context) {
		onResize(rp, context);
	}
	
	/**
	 * An asterisk marks unsaved edits.
	 */
	@Override
	public String getLabel() {
		String label = get("TITLE_CLOUD_LEVELS");
		if (modified) label += "*";
		return label;
	}
	
	/**
	 * Forces the next calculateValues to reload the source if needed and to restart the refresh
	 * task.
	 */
	@Override
	public void clearState() {
		super.clearState();
		needsRecalculation = true;
	}
	
	/**
	 * Copies all settings into fields that are read later on drawing, loading and note paths.
	 */
	@Override
	public void onSettingsUpdated(DataContext ctx) {
		super.onSettingsUpdated(ctx);
		Settings s = getSettings();

		// BOTH turns on both showChart and showDom; CHART or DOM turns on only one.
		displayMode = s.getString(DISPLAY_KEY).intern();
		showChart = CommonUtil.inArray(displayMode, BOTH_VALUE, CHART_VALUE);
		showDom = CommonUtil.inArray(displayMode, BOTH_VALUE, DOM_VALUE);
		textAlignment = s.getString(TEXT_ALIGN_KEY).intern();
    filterSymbol = s.is(FILTER_SYMBOL_KEY);
		suppressLabels = s.is(SUPPRESS_LABELS_KEY);
		suppressPrices = s.is(SUPPRESS_PRICES_KEY);
		suppressBands = s.is(SUPPRESS_BANDS_KEY);
		suppressBandPrices = s.is(SUPPRESS_BAND_PRICES_KEY);
		// The slider gives a fraction, e.g. 0.5 * 255 = 127.5, which the cast truncates to 127.
		opacityAlpha = (int)(s.getDouble(OPACITY_KEY) * 255.0);
		bandColor = s.getColorInfo(BAND_COLOR_KEY);
		// Used in minutes, converted to milliseconds wherever the refresh task is scheduled.
		updateIntervalMinutes = s.getInteger(UPDATE_INTERVAL_KEY);
		font = s.getFont("font");
	}

	/**
	 * Ensures the chart figure matches the display mode, then, once per needed recalculation,
	 * starts a background load and restarts the refresh task.
	 */
	@Override
	protected void calculateValues(DataContext ctx) {
		if (showChart && !getFigures().contains(levelsFigure)) {
			addFigure(levelsFigure);
			updateFigures();
		}
		// Everything below runs only after clearState or on the first call.
		if (!needsRecalculation) return;
		if (CommonUtil.inArray(displayMode, BOTH_VALUE, CHART_VALUE)) 
			addFigure(levelsFigure);
		else removeFigure(levelsFigure);
		
		this.instrument = ctx.getInstrument();
		String source = getSettings().getString(SOURCE_KEY);
		
		// A load starts only with no unsaved edits and either a new source string or no levels at
		// all; edits are never overwritten here.
		if (!modified && (!CommonUtil.objectsEqual(loadedSource, source) || levels.isEmpty())) {
			// The load runs off the calling thread; it records the source before loading so
			// refreshSource uses the same string, and reapplies the bands and figures afterwards.
			TaskScheduler.execute(() -> {
				loadedSource = source;
				loading = false;
				try {
					loadSource(source);
				}
				catch (Exception e) {
					e.printStackTrace();
					errorMessage = get("ERR_PARSING_SOURCE", e.getMessage());
				}
				setBands(levels);
				updateFigures();
			});
		}
		// This runs at once with whatever levels exist now, before the background load finishes.
		setBands(levels);
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		updateFigures();

		// E.g. 5 minutes gives 5 * 60 * 1000 = 300000 milliseconds between reloads.
		refreshTask = TaskScheduler.scheduleRepeating(() -> refreshSource(), updateIntervalMinutes * 60 * 1000L);
		needsRecalculation = false;
	}

	/**
	 * Periodic reload; it does nothing when destroyed or modified, and otherwise always schedules
	 * the next run.
	 */
	private void refreshSource() {
		if (destroyed || modified) return;
		try {
			String source = loadedSource;
			if (CommonUtil.isEmptyString(source)) return;
			// HTTP sources are fetched on every run; local files only when they exist and their
			// modification time changed.
			if (!source.toUpperCase().startsWith("HTTP")) {
				File f = new File(source);
				if (!f.exists() || f.lastModified() == lastModified)
					return;
			}
			try {
				loadSource(source);
				notifyRedraw();
			}
			catch (Exception e) {
				e.printStackTrace();
				// A failed reload keeps the previous levels, and the error message is set only
				// when there are none to show.
				if (CommonUtil.isEmptyCollection(levels))
					errorMessage = get("ERR_PARSING_SOURCE", e.getMessage());
			}
		}
		finally {
			// The finally block reschedules even after an early return; cancel(false) does not
			// interrupt the task that is running this code.
			if (!destroyed) {
				if (refreshTask != null) refreshTask.cancel(false);
				refreshTask = TaskScheduler.scheduleRepeating(() -> refreshSource(), updateIntervalMinutes * 60 * 1000L);
			}
		}
	}

	/**
	 * Reads the whole source, finds the rows for the chart symbol and dispatches to a format
	 * loader; SneakyThrows lets read and fetch exceptions escape to the caller without a throws
	 * clause.
	 */
	@SneakyThrows
	private void loadSource(String source) {
		String symbol = null;
		// The flag is set inside the try and cleared in finally, so a second call during a load
		// returns at once.
		if (loading) return;
		try {
			loading = true;
			errorMessage = "";
			if (CommonUtil.isEmptyString(source)) {
				errorMessage = get("ERR_SPECIFY_SOURCE");
				error(errorMessage);
				return;
			}

			String data = "";
			if (source.toUpperCase().startsWith("HTTP")) 
				data = HttpUtil.fetchText(source, null, null);
			else {
				File f = new File(source);
				if (!f.exists()) {
					errorMessage = get("ERR_SOURCE_DOES_NOT_EXIST", source);
					error(errorMessage);
					return;
				}
				lastModified = f.lastModified();
				data = CommonUtil.readFileText(f);
			}
			BufferedReader in = new BufferedReader(new StringReader(data));
			String line = in.readLine();
			// Skip blank lines at the beginning
			while (line != null && CommonUtil.isEmptyString(line)) {
				line = in.readLine();
			}
			// Input that is empty or only blank lines is reported as an empty file and the levels
			// stay unchanged.
			if (CommonUtil.isEmptyString(line)) {
				errorMessage = get("ERR_EMPTY_FILE", loadedSource);
				error(errorMessage);
				return;
			}

			List cols, rows = new ArrayList<>();
			// Only the header is upper-cased, so the loaders look up columns by upper-case names
			// while data values keep their case.
			String header = line.toUpperCase();
			cols = AccountSelector.parseCsvLine(header);
			rows.add(cols);
			List<String> symbols = null;
			while ((line = in.readLine()) != null) {
				if (CommonUtil.isEmptyString(line)) continue;
				cols = AccountSelector.parseCsvLine(line);
				rows.add(cols);
			}
			in.close();
			
			// The DIAMETER column marks the layout whose symbols may carry a suffix after the last
			// '@' and an "F.US." prefix.
			boolean bmap = header.indexOf("DIAMETER") > 0;

			// Distinct values of the first column of all data rows, in first-seen order.
			symbols = new ArrayList<>();
			for (int i = 1; i < rows.size(); i++) {
				String sym = (String)((List)rows.get(i)).get(0);
				if (!symbols.contains(sym)) symbols.add(sym);
			}
			
			String tsym = instrument.getSymbol();

			// Special processing for Bookmap symbols
			String toMatch = CommonUtil.removeChars(tsym, "@_.#/:~!^%*&-+=;<>,?|{}[]\"\\_()");
			// First pass: exact match after stripping punctuation, e.g. an instrument "@ES#"
			// becomes "ES" and matches a row symbol "ES".
			for (String sym : symbols) {
				String s = sym;
				if (bmap) {
					// E.g. "F.US.ES@x" is cut to "F.US.ES" and then to "ES"; a leading '@' at
					// index 0 is not treated as a suffix.
					if (s.lastIndexOf('@') > 0) s = s.substring(0, s.lastIndexOf('@'));
					if (s.startsWith("F.US.")) s = s.substring(5);
				}
				s = CommonUtil.removeChars(s, "@_.#/:~!^%*&-+=;<>,?|{}[]\"\\_()");
				if (CommonUtil.valuesEqual(s, toMatch)) {
					symbol = sym;
					break;
				}
			}
			// Second pass, for symbols longer than two characters: "MNQXY" is reduced to the root
			// "MNQ", and a symbol with no listed root, such as "NQXY", to its first two characters
			// "NQ".
			if (symbol == null && toMatch.length() > 2) {
				boolean matched = false;
				for (Object o : SYMBOL_PREFIXES) {
					String sym = (String)o;
					if (toMatch.startsWith(sym)) {
						toMatch = sym;
						matched = true;
						break;
					}
				}
				// Match just the first two characters
				if (!matched) toMatch = toMatch.substring(0, 2);
				for (String sym : symbols) {
					String s = sym;
					if (bmap) {
						if (s.lastIndexOf('@') > 0) s = s.substring(0, s.lastIndexOf('@'));
						if (s.startsWith("F.US.")) s = s.substring(5);
					}
					s = CommonUtil.removeChars(s, "@_.#/:~!^%*&-+=;<>,?|{}[]\"\\_()");
					if (CommonUtil.valuesEqual(s, toMatch)) {
						symbol = sym;
						break;
					}
				}
			}
			// With the symbol filter off a missing match is allowed, and the loaders then take
			// every row.
			if (CommonUtil.isEmptyString(symbol) && filterSymbol) {
				errorMessage = get("ERR_NO_MATCHING_SYMBOL", toMatch);
				error(errorMessage);
				levels.clear();
				return;
			}

			// Check source file format
			if (header.indexOf("BANDPENCOLOR") > 0) {
				loadIrtFormat(symbol, rows);
			}
			else if (bmap) {
				loadBookmapFormat(symbol, rows);
			}
			else if (header.indexOf("TEXT COLOR") > 0) {
				loadMwaveFormat(symbol, rows);
			}
			else {
				errorMessage = get("ERR_UNRECOGNIZED_FORMAT", header);
				error(errorMessage);
				levels.clear();
				return;
			}
		}
		finally {
			loading = false;
		}
	}

	/**
	 * Reads the layout with named TEXT COLOR, LINE COLOR and BAND COLOR columns into a new list
	 * and installs it through setBands.
	 */
	private void loadMwaveFormat(String symbol, List rows) {
		List cols = (List)rows.get(0);
		int priceIdx = cols.indexOf("PRICE");
		int labelIdx = cols.indexOf("LABEL");
		int textColorIdx = cols.indexOf("TEXT COLOR");
		int lineColorIdx = cols.indexOf("LINE COLOR");
		int bandColorIdx = cols.indexOf("BAND COLOR");
		int bandOffsetIdx = cols.indexOf("BAND OFFSET");
		int showLabelIdx = cols.indexOf("SHOW LABEL");
		int showPriceIdx = cols.indexOf("SHOW PRICE");
		List<CloudLevel> bands = new ArrayList<>();

		for (int i = 0; i < rows.size(); i++) {
			cols = (List)rows.get(i);
			// The header row is skipped by reference, not by index.
			if (cols == rows.get(0)) continue;
			// With the filter on, only rows whose first column equals the matched symbol exactly
			// are kept.
			if (filterSymbol && !CommonUtil.valuesEqual(symbol, cols.get(0))) continue;
			CloudLevel level = new CloudLevel(this);
			bands.add(level);
			level.price = CommonUtil.parseFloat((String)cols.get(priceIdx));
			level.label = CommonUtil.cleanText((String)cols.get(labelIdx));
			level.textColor = parseColor((String)cols.get(textColorIdx));
			level.lineColor = parseColor((String)cols.get(lineColorIdx));
			level.bandColor = parseColor((String)cols.get(bandColorIdx));
			level.showLabel = CommonUtil.toBoolean(cols.get(showLabelIdx));
			level.showPrice = CommonUtil.toBoolean(cols.get(showPriceIdx));
			int offset = CommonUtil.parseInt((String)cols.get(bandOffsetIdx));
			// An offset of 0 or below gives a single line; a positive offset gives a band.
			level.banded = (offset > 0);
			if (level.banded) {
				level.setBandOffset(offset);
			}
		}
		setBands(bands);
		sourceFormat = "MWAVE";
	}
	
	/**
	 * Reads the layout whose colors are numeric indexes and whose flags are integer columns,
	 * mapping PENCOLOR to text, BANDPENCOLOR to line and BAND2PENCOLOR to band color.
	 */
	private void loadIrtFormat(String symbol, List rows) {
		List cols = (List)rows.get(0);
		int priceIdx = cols.indexOf("PRICE");
		int labelIdx = cols.indexOf("LABEL");
		int textColorIdx = cols.indexOf("PENCOLOR");
		int lineColorIdx = cols.indexOf("BANDPENCOLOR");
		int bandColorIdx = cols.indexOf("BAND2PENCOLOR");
		int showLabelIdx = cols.indexOf("BBANDLABELS");
		int showPriceIdx = cols.indexOf("BDRAWPRICE");
		int bandedIdx = cols.indexOf("BBANDS");
		int bandOffsetIdx = cols.indexOf("BANDABOVEBEL");
		List<CloudLevel> bands = new ArrayList<>();

		for (int i = 0; i < rows.size(); i++) {
			cols = (List)rows.get(i);
			if (cols == rows.get(0)) continue;
			if (filterSymbol && !CommonUtil.valuesEqual(symbol, cols.get(0))) continue;
			CloudLevel level = new CloudLevel(this);
			bands.add(level);
			level.price = CommonUtil.parseFloat((String)cols.get(priceIdx));
			level.label = CommonUtil.cleanText((String)cols.get(labelIdx));
			level.textColor = colorFromIndex(CommonUtil.parseInt((String)cols.get(textColorIdx)));
			level.lineColor = colorFromIndex(CommonUtil.parseInt((String)cols.get(lineColorIdx)));
			level.bandColor = colorFromIndex(CommonUtil.parseInt((String)cols.get(bandColorIdx)));
			// Flag columns are parsed as integers first, so "1" and "0" become true and false.
			level.showLabel = CommonUtil.toBoolean(Integer.valueOf(CommonUtil.parseInt((String)cols.get(showLabelIdx))));
			level.showPrice = CommonUtil.toBoolean(Integer.valueOf(CommonUtil.parseInt((String)cols.get(showPriceIdx))));
			level.banded = CommonUtil.toBoolean(Integer.valueOf(CommonUtil.parseInt((String)cols.get(bandedIdx))));
			if (level.banded) {
				// The band offset is read only for banded rows.
				level.setBandOffset(CommonUtil.parseInt((String)cols.get(bandOffsetIdx)));
			}
		}
		setBands(bands);
		sourceFormat = "IRT";
	}

	/**
	 * Reads the layout with DIAMETER, NOTE and foreground and background colors; label and price
	 * are always shown and the band uses the line color.
	 */
	private void loadBookmapFormat(String symbol, List rows) {
		List cols = (List)rows.get(0);
		int priceLevelIdx = cols.indexOf("PRICE LEVEL");
		int noteIdx = cols.indexOf("NOTE");
		int fColorIdx = cols.indexOf("FOREGROUND COLOR");
		int bColorIdx = cols.indexOf("BACKGROUND COLOR");
		int diamIdx = cols.indexOf("DIAMETER");
		List<CloudLevel> bands = new ArrayList<>();

		for (int i = 0; i < rows.size(); i++) {
			cols = (List)rows.get(i);
			if (cols == rows.get(0)) continue;
			if (filterSymbol && !CommonUtil.valuesEqual(symbol, cols.get(0))) continue;
			CloudLevel level = new CloudLevel(this);
			bands.add(level);
			level.price = CommonUtil.parseFloat((String)cols.get(priceLevelIdx));
			level.label = CommonUtil.cleanText((String)cols.get(noteIdx));
			level.textColor = parseColor((String)cols.get(fColorIdx));
			level.lineColor = parseColor((String)cols.get(bColorIdx));
			level.bandColor = level.lineColor;
			level.showLabel = true;
			level.showPrice = true;
			int offset = CommonUtil.parseInt((String)cols.get(diamIdx));
			level.banded = (offset > 1);		// 0 or 1 implies single line
			if (level.banded) {
				// Diameter is the band's full width in ticks, e.g. 5 gives an offset of (5 - 1) /
				// 2 = 2, and an even 4 also gives 1 by integer division.
				level.setBandOffset((offset - 1) / 2);
			}
		}

		setBands(bands);
		sourceFormat = "BOOKMAP";
	}

	/**
	 * Unparseable colors fall back to white.
	 */
	private Color parseColor(String color) {
		Color c = UIUtil.parseColor(color);
		if (c == null) return X11Colors.WHITE;
		// Colors with alpha below 100 become opaque, so a nearly transparent file color still
		// shows.
		if (c.getAlpha() < 100) c = UIUtil.colorWithAlpha(c.getRed(), c.getGreen(), c.getBlue(), 255);
		return c;
	}

	/**
	 * Same alpha rule as parseColor, for colors given by index.
	 */
	private Color colorFromIndex(int index) {
		Color c = UIUtil.indexedColor(index, false);
		if (c.getAlpha() < 100) c = UIUtil.colorWithAlpha(c.getRed(), c.getGreen(), c.getBlue(), 255);
		return c;
	}

	private String colorToString(Color c) {
		// Packed RGB value written as a decimal integer
		if (c == null) return "";
		// E.g. pure red (255, 0, 0) is written as 16711680.
		return ""+((c.getRed() & 0xFF) << 16 | (c.getGreen() & 0xFF) << 8 | (c.getBlue() & 0xFF) << 0);
	}
	
	/**
	 * In edit mode, replaces every resize point with a fresh one per level; otherwise removes them
	 * all.
	 */
	private void updateFigures() {
		if (editMode) {
			List<LevelResizePoint> rps = new ArrayList<>();
			for (CloudLevel level : levels) {
				rps.add(new LevelResizePoint(this, level));
			}
			removeFigures(editFigures);
			editFigures = rps;
			addFigures(rps);
		}
		else {
			removeFigures(editFigures);
			// An empty list still works with the later removeFigures and size checks.
			editFigures = Collections.EMPTY_LIST;
		}
	}
	
	/**
	 * Copies the list so the old one stays unchanged, and the size change makes setBands rebuild
	 * the figures.
	 */
	private void addBand(CloudLevel level) {
		ArrayList<CloudLevel> list = CommonUtil.isEmptyCollection(levels) ? new ArrayList<>() : new ArrayList<>(levels);
		list.add(level);
		setBands(list);
		setModified(true);
	}
	
	private void removeBand(CloudLevel level) {
		ArrayList<CloudLevel> list = CommonUtil.isEmptyCollection(levels) ? new ArrayList<>() : new ArrayList<>(levels);
		list.remove(level);
		setBands(list);
		setModified(true);
	}
	
	/**
	 * Installs the list and rebuilds the DOM notes: one note per unbanded level, or one per tick
	 * across a band unless bands are suppressed.
	 */
	private void setBands(List<CloudLevel> bands) {
		// The size is compared before the swap; only a change in count rebuilds the edit figures.
		boolean resetFigures = levels == null || levels.size() != bands.size();
		DataContext ctx = getDataContext();
		levels = bands;
		// Without a data context the list is stored and no notes are built.
		if (ctx == null) return;
		ctx.removeAllNotes();
		if (resetFigures) updateFigures();
		// Notes are cleared first, so with DOM display off none remain.
		if (!showDom) return;
		float tickSize = (float)instrument.getTickSize();
		for (CloudLevel level : bands) {
			if (this.suppressBands || !level.banded) {
				ctx.addNote(level.price, level.label, level.lineColor);
			}
			else {
				// The band color override, when enabled, replaces every level's own band color.
				Color clr = bandColor.isEnabled() ? bandColor.getColor() : level.bandColor;
				// Each step is rounded to the instrument's tick, so float drift cannot skip or
				// duplicate a price: bandLow 100.00 to bandHigh 100.50 with a 0.25 tick gives
				// notes at 100.00, 100.25 and 100.50.
				for (float p = level.bandLow; p <= level.bandHigh; p = instrument.round(p + tickSize)) {
					ctx.addNote(p, level.label, clr);
				}
			}
		}
	}

	/**
	 * Redraws only when the flag changes, so the label's asterisk tracks unsaved edits.
	 */
	private void setModified(boolean modified) {
		if (this.modified == modified) return;
		this.modified = modified;
		notifyRedraw();
	}
}
