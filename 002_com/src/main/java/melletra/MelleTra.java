/*
 * Loads price levels for the chart's instrument from a CSV file or HTTP source in one of three
 * column layouts, keeps them as Band objects, and shows them as chart figures and as DOM notes.
 * calculateValues starts the first load and schedules refreshSource, which rereads the source
 * every updateMinutes and schedules itself again. loadSource detects the layout from the header,
 * picks the rows for the instrument's symbol and hands them to a format loader that ends in
 * applyBands. The context menu, double-click, mouse wheel and, in edit mode, resize handles change
 * bands and set the dirty flag. That flag stops refreshing until saveToFile writes the bands or
 * the changes are discarded.
 */
package melletra;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.CsvUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import javafx.stage.FileChooser;

import lombok.SneakyThrows;

/**
 * Overlay that draws price levels and bands loaded from a CSV file or URL.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="CLOUD_LEVELS",
  rb="com.melsanex.platform.premium_study.nls.strings",
  name="TITLE_CLOUD_LEVELS",
  desc="DESC_CLOUD_LEVELS",
  menu="MENU_OVERLAY",
  overlay=true,
  underlayByDefault=true
)
public class MelleTra extends Study
{
  final static String SOURCE_KEY = "src", SUPPRESS_LABELS_KEY="suppressLabels", SUPPRESS_PRICES_KEY="suppressPrices", SUPPRESS_BAND_PRICES_KEY="suppressBandPrices", SUPPRESS_BANDS_KEY="suppressBands";
  final static String DISPLAY_KEY = "display", TEXT_ALIGN_KEY = "textAlign", OPACITY_KEY = "opacity", UPDATE_INTERVAL_KEY = "uint", BAND_COLOR_KEY = "bandColor";
  final static String FILTER_SYMBOL_KEY = "filterSym";
  /**
   * Stored values of the display and text-align settings; onSettingsUpdated interns what it reads
   * and tests displayMode against these constants with Util.in.
   */
  final static String LEFT_VALUE = "left", MIDDLE_VALUE = "middle", RIGHT_VALUE = "right", CHART_VALUE = "chart", DOM_VALUE = "dom", BOTH_VALUE = "both";

  /**
   * Fallback symbol prefixes, tried in list order by loadSource when no exact symbol match exists.
   * Because the first prefix that fits wins, longer entries such as ETHR are listed before ETH.
   */
  final static List ROOT_SYMBOLS = Util.list("RTY", "ETHR", "ETH", "10Y", "Z10Y", "TNA", "EMD", "KWE", "HOE", "NGE", "NMQ", "CLE", "TUA",
      "TYA", "FVA", "ULA", "USA", "DXE", "SBE", "OJE", "KCE", "CTE", "CCE", "ZWA", "ZSE", "ZRE", "ZOE", "ZME", "ZLE", "ZCE", "SPA", "YDD",
      "ENQ", "GCE", "CPE", "MQC", "SIE", "GLE", "SF6", "NE6", "BR6", "JY6", "EU6", "CA6", "BP6", "DA6", "FDAX", "FESX", "DSX", "MES", "MNQ",
      "M2K", "MYM", "BTC", "LBS");

  String textAlign=LEFT_VALUE;
  private String loadedSource;
  private String displayMode;
  private boolean filterSymbol=true;
  /**
   * These defaults only last until onSettingsUpdated, which replaces them with the settings, whose
   * descriptors default to false.
   */
  boolean suppressLabels=true, suppressPrices=true, suppressBands=true, suppressBandPrices=true;
  private boolean showDom=true, showChart=true;
  ColorInfo bandColor;
  FontInfo font;
  /**
   * Opacity scaled to 0..255 in onSettingsUpdated; for example, a 0.5 slider gives (int)127.5 =
   * 127.
   */
  int alpha=255;
  /**
   * Used as updateMinutes*60000 for the timer delay. The descriptor limits it to 1..1440, so the
   * largest delay, 86,400,000, still fits in an int.
   */
  private int updateMinutes=5;
  /**
   * File timestamp at the last successful file read; refreshSource reloads only when the file's
   * timestamp differs. Setting it to 0 forces the next refresh to reread.
   */
  private long lastModified=0;
  /**
   * Single chart figure for all bands, added or removed in calculateValues according to the
   * display mode.
   */
  private BandFigure figure = new BandFigure(this);
  List<Band> bands = new ArrayList();
  /**
   * One BandResizePoint per band while in edit mode, otherwise empty; rebuilt by refreshFigures.
   */
  private List bandFigures = new ArrayList();
  Instrument instrument;
  private ScheduledFuture refreshTask;
  private boolean destroyed=false;
  /**
   * Re-entry guard for loadSource, cleared in its finally block.
   */
  private boolean loading=false;
  /**
   * Set again by clearState; calculateValues does its full load-and-schedule pass only while this
   * is true.
   */
  private boolean needsRecalculation=true;
  boolean editMode=false;
  /**
   * True while there are unsaved edits. It blocks reloading in calculateValues and refreshSource
   * and adds an asterisk to getLabel.
   */
  private boolean dirty=false;
  private File sourceFile;
  private String sourceFormat; //MWAVE, BOOKMAP, IRT

  /**
   * Last load or save problem; an empty string means none.
   */
  String errorMessage = "";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    List textAlignOptions = Util.list(new NVP(get("LBL_LEFT"), LEFT_VALUE), new NVP(get("LBL_MIDDLE"), MIDDLE_VALUE), new NVP(get("LBL_RIGHT"), RIGHT_VALUE));
    List displayOptions = Util.list(new NVP(get("LBL_CHART_ONLY"),CHART_VALUE), new NVP(get("LBL_DOM_ONLY"),DOM_VALUE), new NVP(get("LBL_CHART_AND_DOM"),BOTH_VALUE));

    SettingGroup sg = tab.addGroup("", false);
    sg.addRow(new SourceSetting(SOURCE_KEY, get("LBL_SOURCE")));
    sg.addRow(new BooleanDescriptor(FILTER_SYMBOL_KEY, get("LBL_FILTER_SYMBOL"), true, false));
    sg.addRow(new DiscreteDescriptor(DISPLAY_KEY, get("LBL_LABEL_DISPLAY"), BOTH_VALUE, displayOptions));
    sg.addRow(new DiscreteDescriptor(TEXT_ALIGN_KEY, get("LBL_TEXT_ALIGN"), LEFT_VALUE, textAlignOptions));
    sg.addRow(new PercentSliderDescriptor(OPACITY_KEY, get("LBL_OPACITY"), 1.0));
    sg.addRow(new ColorDescriptor(BAND_COLOR_KEY, get("LBL_BAND_COLOR_OVERRIDE"), X11Colors.LIGHT_GRAY, false, true));
    // Refresh interval in minutes, default 5, limited to 1..1440 in steps of 1.
    sg.addRow(new IntegerDescriptor(UPDATE_INTERVAL_KEY, get("LBL_UPDATE_INTERVAL"), 5, 1, 1440, 1), new LabelDescriptor(get("LBL_MINUTES")));
    sg.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont()));
    sg.addRow(new BooleanDescriptor(SUPPRESS_LABELS_KEY, get("LBL_SUPPRESS_LABELS"), false, false), new BooleanDescriptor(SUPPRESS_PRICES_KEY, get("LBL_SUPPRESS_PRICES"), false, false), new BooleanDescriptor(SUPPRESS_BANDS_KEY, get("LBL_SUPPRESS_BANDS"), false, false));
    sg.addRow(new BooleanDescriptor(SUPPRESS_BAND_PRICES_KEY, get("LBL_SUPPRESS_BAND_PRICES"), false, false));

    // Quick settings leave out the source, symbol filter and interval; display settings also add
    // the font.
    sd.addQuickSettings(DISPLAY_KEY, TEXT_ALIGN_KEY, OPACITY_KEY, BAND_COLOR_KEY, SUPPRESS_LABELS_KEY, SUPPRESS_PRICES_KEY, SUPPRESS_BANDS_KEY, SUPPRESS_BAND_PRICES_KEY);
    sd.addDisplaySettings(TEXT_ALIGN_KEY, OPACITY_KEY, BAND_COLOR_KEY, "font", SUPPRESS_LABELS_KEY, SUPPRESS_PRICES_KEY, SUPPRESS_BANDS_KEY, SUPPRESS_BAND_PRICES_KEY);

    createRD().setIDSettings(SOURCE_KEY);
  }

  @Override
  public void destroy() {
    super.destroy();
    // The flag is set before the timer is cancelled, so a refreshSource already running sees it in
    // its finally block and does not schedule itself again.
    destroyed=true;
    if (refreshTask != null) { refreshTask.cancel(true); refreshTask=null; }
  }

  @Override
  public MenuDescriptor onMenu(String menuPath, Point p, DrawContext ctx) {
    List items = new ArrayList();
    // Toggling edit mode rebuilds the figures, so the per-band resize handles appear or disappear.
    MenuItem edit = new MenuItem(get("LBL_EDIT_MODE"), editMode, () -> { editMode=!editMode; refreshFigures(); });
    Band wb = bandAt(p);
    if (editMode) {
      Rectangle bounds = ctx.getBounds();
      if (wb != null) {
        items.add(new MenuItem(get("LBL_EDIT_BAND"), () -> { editBand(wb); }));
        items.add(new MenuItem(get("LBL_DELETE_BAND"), () -> { removeBand(wb); }));
        // Places the copy about 10 pixels from the original. With a tick height of 2.5 px, 10/2.5
        // gives 4 ticks, and at a tick size of 0.25 the offset is 1.0. When the band lies in the
        // upper half of the chart (smaller y), the offset is negated, so the copy lands below it,
        // toward the middle.
        items.add(new MenuItem(get("LBL_DUPLICATE"), () -> { Band nb = wb.copy(); int pixels = (int)Math.round(10/ctx.getTickHeight()); if (pixels < 1) pixels = 1; if (nb.lineY < bounds.y+bounds.height/2) pixels*=-1; nb.price = wb.price + pixels*(float)instrument.getTickSize(); nb.setTicks(nb.ticks); addBand(nb); }));
      }
      items.add(new MenuSeparator());
      items.add(new MenuItem(get("LBL_SAVE"), () -> { saveToFile(); }));
      // A new band starts at the price of the chart's vertical middle and is added only if the
      // dialog is not cancelled.
      items.add(new MenuItem(get("LBL_ADD_BAND"), () -> { Band nb = new Band(this); nb.price = (float)ctx.translate2Value(bounds.y + bounds.height/2); nb.textColor = X11Colors.WHITE; nb.lineColor = X11Colors.GRAY; nb.bandColor = X11Colors.GRAY;
        BandDialog ac = new BandDialog(this, nb, true); ac.showAndWait(); if (!ac.isCancelled()) { setDirty(true); addBand(nb);}}));
      items.add(edit);
    }
    else {
      items.add(edit);
      items.add(new MenuItem(get("LBL_SAVE"), () -> { saveToFile(); }));
    }
    if (dirty) {
      // Clearing dirty comes first because refreshSource returns at once while dirty. Zeroing
      // lastModified makes the file timestamp differ, so the source is reread and replaces the
      // edited bands.
      items.add(new MenuItem(get("LBL_DISCARD_CHANGES"), () -> { setDirty(false); lastModified=0; refreshSource(); }));
    }
    // The menu descriptor gets false only in edit mode with a band label under the pointer.
    boolean enabled = !editMode || wb == null;
    return new MenuDescriptor(items, enabled);
  }

  @Override
  public boolean onDoubleClick(Point p, int flags) {
    Band wb = bandAt(p);
    // Returns true when no band label is under the point, and false once the band dialog has been
    // shown.
    if (wb == null) return true;
    editBand(wb);
    return false;
  }

  @Override
  public boolean onWheelMoved(Point p, int wheelRotation, int flags) {
    Band wb = bandAt(p);
    if (wb == null) return true;
    // Scrolling one way widens the band by one tick. The other way narrows it, but never below 1;
    // for example, ticks 1 gives 0, which is clamped back to 1.
    if (wheelRotation > 0) wb.setTicks(wb.ticks+1);
    else {
      int levels = wb.ticks-1;
      if (levels < 1) levels = 1;
      wb.setTicks(levels);
    }
    // Reapplied so the DOM notes reflect the new width before the redraw.
    applyBands(bands);
    notifyRedraw();
    return false;
  }

  private void editBand(Band wb) {
    // The bands are marked dirty and the DOM notes rebuilt only when the dialog is confirmed.
    BandDialog ac = new BandDialog(this, wb, false); ac.showAndWait(); if (!ac.isCancelled()) { setDirty(true); applyBands(bands);}
  }

  private void saveToFile() {
    FileChooser fileChooser = new FileChooser();
    if (sourceFile != null) {
      fileChooser.setInitialDirectory(sourceFile.getParentFile());
      fileChooser.setInitialFileName(sourceFile.getName());
    } else {
      fileChooser.setInitialDirectory(AppConfig.getLastDir());
    }
    fileChooser.setTitle(get("TITLE_CHOOSE_FILE"));
    FileChooser.ExtensionFilter mwaveFormat = new FileChooser.ExtensionFilter(get("FORMAT_MELSANEX"), "*.csv", "*.CSV");
    FileChooser.ExtensionFilter bookmapFormat = new FileChooser.ExtensionFilter(get("FORMAT_BOOKMAP"), "*.csv", "*.CSV");
    FileChooser.ExtensionFilter irtFormat = new FileChooser.ExtensionFilter(get("FORMAT_IRT"), "*.csv", "*.CSV");
    fileChooser.getExtensionFilters().addAll(Util.list(mwaveFormat, bookmapFormat, irtFormat));

    // Preselects the filter that matches the format the bands were loaded or last saved in. A
    // missing or unknown format falls back to the MWAVE layout.
    if (!Util.isEmpty(sourceFormat)) {
      switch(sourceFormat) {
        case "BOOKMAP": fileChooser.setSelectedExtensionFilter(bookmapFormat); break;
        case "IRT": fileChooser.setSelectedExtensionFilter(irtFormat); break;
        default: fileChooser.setSelectedExtensionFilter(mwaveFormat); break;
      }
    } else fileChooser.setSelectedExtensionFilter(mwaveFormat);

    File file = fileChooser.showSaveDialog(UIUtil.getActiveWindow());
    // A null result means the dialog was cancelled, so nothing changes.
    if (file == null) return; //cancel

    // Kept so the source file and format can be restored if writing fails.
    File prevFile = sourceFile;
    String prevFormat = sourceFormat;
    sourceFile = file;
    AppConfig.setLastDir(sourceFile.getParentFile());

    try {
      PrintWriter out  = new PrintWriter(new FileWriter(file));
      FileChooser.ExtensionFilter filter = fileChooser.getSelectedExtensionFilter();

      // The three filters share the same extensions, so the output layout is chosen by which
      // filter object the user left selected.
      if (filter == bookmapFormat) {
        sourceFormat = "BOOKMAP";
        out.println("Symbol,Price Level,Note,Foreground Color,Background Color,Diameter,,,,,,,,,");
        // The band width is written as a diameter of ticks*2+1, or left empty when the band is
        // off; for example, 3 ticks gives 7. The nulls fill the trailing empty columns of the
        // header.
        for (Band wb : bands) CsvUtil.writeRow(out, instrument.getSymbol(), "" + wb.price, wb.label, UIUtil.formatColor(wb.textColor), UIUtil.formatColor(wb.lineColor), wb.enabled?("" + (wb.ticks*2+1)):"", null, null, null, null, null, null, null);
      }
      else if (filter == irtFormat) {
        sourceFormat = "IRT";
        out.println("SYMBOL,PRICE,LABEL,PENCOLOR,PENWIDTH,PENSTYLE,bDRAWTEXT,bDRAWPRICE,LABELPOS,bCUSTPOS,CUSTPOSALLMARGIN,CUSTPOSLEFTRIGHT,CUSTPOSUNITS,CUSTPOSWIDTH,bBANDS,BANDPENCOLOR,BANDPENWIDTH,BANDPENSTYLE,BANDABOVEBEL,BANDUNITS,BANDPRICE,bBANDS2,BAND2PENCOLOR,BAND2ABOVEBEL,BAND2UNITS,BAND2PRICE,bBANDLABELS,bTRANSLUCENT");
        // Columns match what loadIrtBands reads back: text color in PENCOLOR, line color in
        // BANDPENCOLOR, band color in BAND2PENCOLOR and ticks in BANDABOVEBEL. The other columns
        // get fixed values. Colors are written as decimal RGB by colorToString.
        for (Band wb : bands) CsvUtil.writeRow(out, instrument.getSymbol(), "" + wb.price, wb.label, colorToString(wb.textColor), "1", "0", "1", wb.showPrice?"1":"0", "0", "0", "3", "1", "1", "50", wb.enabled?"1":"0", colorToString(wb.lineColor), "1", "0", ""+wb.ticks, "1", "2", "0", colorToString(wb.bandColor), "2", "1", "8", wb.showLabel?"1":"0", "0");
      }
      else { //mwave
        sourceFormat = "MWAVE";
        out.println("Symbol,Price,Label,Text Color,Line Color,Band Color,Band Offset,Show Label,Show Price");
        // Band offset holds the tick count, and the two flags are written as booleans.
        for (Band wb : bands) CsvUtil.writeRow(out, instrument.getSymbol(), "" + wb.price, wb.label, UIUtil.formatColor(wb.textColor), UIUtil.formatColor(wb.lineColor), UIUtil.formatColor(wb.bandColor), "" + wb.ticks, wb.showLabel, wb.showPrice);
      }
      out.flush();
      out.close();
      setDirty(false);
      // Saving clears dirty, so the refresh timer that was halted during editing is started again,
      // unless the study is destroyed.
      if (refreshTask != null) refreshTask.cancel(true);
      if (!destroyed) refreshTask = Globals.schedule(() -> { refreshSource(); }, updateMinutes*60000);

    } catch (Exception e) {
      e.printStackTrace();
      // On failure the study goes back to the previous file and format, and the error is reported
      // and drawn.
      sourceFile = prevFile;
      sourceFormat = prevFormat;
      errorMessage = e.getMessage();
      error(errorMessage);
      notifyRedraw();
    }
  }

  /**
   * Returns the first band whose label rectangle contains the point. Bands not yet laid out have
   * null labelBounds and are never hit.
   */
  private Band bandAt(Point p) {
    if (bands == null) return null;
    for (Band wb : bands) {
      if (wb.labelBounds != null && wb.labelBounds.contains(p.x, p.y)) return wb;
    }
    return null;
  }

  @Override
  public void onResize(ResizePoint rp, DrawContext ctx) {
    Instrument inst = ctx.getDataContext().getInstrument();
    Point2D gloc = rp.getGraphLocation();
    // The dragged y is converted to a price and rounded to the instrument's tick.
    double y = inst.round(ctx.translate2Value(gloc.getY()));
    Band wb = ((BandResizePoint)rp).band;
    // Snaps the handle back onto the rounded price, so it moves in whole ticks.
    gloc.setLocation(gloc.getX(), ctx.translateValue(y));
    // A drag that stays on the same tick leaves the band and the dirty flag alone.
    if (y == wb.price) return;
    wb.setPrice((float)y);
    wb.layout(ctx, UIUtil.getFontMetrics(font.getFont()));
    setDirty(true);
    applyBands(bands);
  }

  @Override
  public void onEndResize(ResizePoint rp, DrawContext ctx) {
    // The final position goes through the same snapping and update as each drag step.
    onResize(rp, ctx);
  }

  @Override
  public String getLabel() {
    String label =  get("TITLE_CLOUD_LEVELS");
    // An asterisk marks unsaved edits.
    if (dirty) label += "*";
    return label;
  }

  @Override
  public void clearState()
  {
    super.clearState();
    // Makes the next calculateValues reload if needed and restart the refresh timer.
    needsRecalculation=true;
  }

  @Override
  public void onSettingsUpdated(DataContext ctx) {
    super.onSettingsUpdated(ctx);
    Settings settings = getSettings();
    displayMode = settings.getString(DISPLAY_KEY).intern();
    showChart = Util.in(displayMode, BOTH_VALUE, CHART_VALUE);
    showDom = Util.in(displayMode, BOTH_VALUE, DOM_VALUE);
    textAlign = settings.getString(TEXT_ALIGN_KEY).intern();
    filterSymbol = settings.is(FILTER_SYMBOL_KEY);
    suppressLabels = settings.is(SUPPRESS_LABELS_KEY);
    suppressPrices = settings.is(SUPPRESS_PRICES_KEY);
    suppressBands = settings.is(SUPPRESS_BANDS_KEY);
    suppressBandPrices = settings.is(SUPPRESS_BAND_PRICES_KEY);
    // For example, an opacity of 1.0 gives 255 and 0.4 gives 102.
    alpha = (int)(settings.getDouble(OPACITY_KEY) * 255);
    bandColor = settings.getColorInfo(BAND_COLOR_KEY);
    updateMinutes = settings.getInteger(UPDATE_INTERVAL_KEY);
    font = settings.getFont("font");
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    // Runs on every call, before the needsRecalculation check, so the chart figure is put back
    // whenever it is missing while chart display is on.
    if (showChart && !getFigures().contains(figure)) {
      addFigure(figure);
      refreshFigures();
    }

    if (!needsRecalculation) return;

    if (Util.in(displayMode, BOTH_VALUE, CHART_VALUE)) addFigure(figure);
    else removeFigure(figure);

    instrument = ctx.getInstrument();

    // First time, read from the file
    String source = getSettings().getString(SOURCE_KEY);
    // The load runs only without unsaved edits, and only when the source setting differs from the
    // one loaded or no bands exist yet.
    if (!dirty && (!Util.compare(loadedSource, source) || bands.isEmpty())) {
      Globals.execute(() -> {
        // loadedSource is set before parsing, so refreshSource follows the new source even when
        // this load fails.
        loadedSource = source;
        loading = false;
        try {
          loadSource(source);
        } catch (Exception e) {
          e.printStackTrace();
          errorMessage = get("ERR_PARSING_SOURCE", e.getMessage());
        }
        applyBands(bands);
        refreshFigures();
      });
    }

    // Applies the current bands at once, whether or not a load was started above.
    applyBands(bands);
    // Periodically check if the source has changed and if so update the bands
    if (refreshTask != null) {
      refreshTask.cancel(true);
      refreshTask = null;
    }
    refreshFigures();

    // Any earlier timer was cancelled above, so only one refresh chain is pending after a
    // recalculation.
    refreshTask = Globals.schedule(() -> { refreshSource(); }, updateMinutes*60000);
    needsRecalculation = false;
  }

  private void refreshSource() {
    // Edits in progress and a destroyed study both stop the refresh. While dirty, no new timer is
    // scheduled either, so refreshing resumes only after a recalculation, a save or a discard.
    if (destroyed || dirty) return;
    try {
      String source = loadedSource;
      if (Util.isEmpty(source)) return;
      // Any source beginning with HTTP, in any case, is treated as a URL. URLs have no timestamp
      // check and are fetched again on every interval.
      boolean url = source.toUpperCase().startsWith("HTTP");
      File f = null;
      if (!url) {
        f = new File(source);
        if (!f.exists()) return;
        final long lm = f.lastModified();
        // An unchanged file timestamp means nothing new to read.
        if (lm == lastModified) return;
      }
      // load in the data
      try {
        loadSource(source);
        notifyRedraw();  //show the updated bands
      } catch (Exception e) {
        e.printStackTrace();
        // A failed reload keeps the bands already shown and reports an error only if there are
        // none.
        if (Util.isEmpty(bands))
          errorMessage = get("ERR_PARSING_SOURCE", e.getMessage());
      }
    }
    finally {
      // Always reset the timer so we check the file again
      if (!destroyed)
        refreshTask = Globals.schedule(() -> { refreshSource(); }, updateMinutes*60000);
    }
  }

  @SneakyThrows
  private void loadSource(String source) {
    // Stops a second load from starting while one is in progress; the finally block clears the
    // flag on every exit.
    if (loading) return;
    try {
      loading = true;
      errorMessage = "";
      // An empty source is an error and leaves the current bands unchanged.
      if (Util.isEmpty(source)) {
        errorMessage = get("ERR_SPECIFY_SOURCE");
        error(errorMessage);
        return;
      }

      String data = "";
      if (source.toUpperCase().startsWith("HTTP")) {
        data = HttpUtil.get(source, null, null);
      }
      else { // file
        File f = new File(source);
        if (!f.exists()) {
          errorMessage = get("ERR_SOURCE_DOES_NOT_EXIST", source);
          error(errorMessage);
          return;
        }
        final long lm = f.lastModified();
        // Recorded before parsing, so a file that fails to parse is not retried until it changes
        // again.
        lastModified = lm;
        data = Util.readFile(f);
      }
      BufferedReader in = new BufferedReader(new StringReader(data));

      String line;
      // Skips leading blank lines; the first non-empty line is taken as the header.
      for(line = in.readLine(); line != null && Util.isEmpty(line); line = in.readLine());
      if (Util.isEmpty(line)) {
        errorMessage = get("ERR_EMPTY_FILE", loadedSource);
        error(errorMessage);
        return;
      }

      // Read all non-empty lines, starting with the upper-cased header
      List vals = new ArrayList();
      // Only the header is upper-cased, so column lookups use upper-case names while data keeps
      // its case; symbol tests ignore case.
      String str = line.toUpperCase();
      vals.add(CsvUtil.splitFields(str));
      boolean hasDiameter = false;

      while((line=in.readLine()) != null) {
        if (Util.isEmpty(line)) continue;
        vals.add(CsvUtil.splitFields(line));
      }
      in.close();

      // The header decides the layout: BANDPENCOLOR selects the IRT loader, DIAMETER the BOOKMAP
      // loader and TEXT COLOR the MWAVE loader, checked in that order. Any other header clears the
      // bands with an error.
      hasDiameter = str.indexOf("DIAMETER") > 0;

      // Collect the distinct symbols in the data
      List symbols = new ArrayList();
      // Column 0 of each data row is its symbol; each distinct symbol is kept once, in order of
      // appearance.
      for(int i=1; i<vals.size(); i++) {
        List parts = (List)vals.get(i);
        String s = (String)parts.get(0);
        if (!symbols.contains(s)) symbols.add(s);
      }

      // Try to find the symbol in the data file
      String selectedSym = null;
      // The instrument symbol is compared with punctuation removed, and data symbols are cleaned
      // the same way below.
      String ourSym = Util.removeCharacters(instrument.getSymbol(), "@_.#/:~!^%*&-+=;<>,?|{}[]\"\\_()");
      for(Iterator i=symbols.iterator(); i.hasNext();) {
        String s = (String)i.next();
        String temp = s;
        // In the DIAMETER layout, a trailing @ part and a leading F.US. are stripped first; for
        // example, F.US.ABC@X becomes ABC.
        if (hasDiameter) {
          if (temp.lastIndexOf('@') > 0) temp = temp.substring(0, temp.lastIndexOf('@'));
          if (temp.startsWith("F.US.")) temp = temp.substring(5);
        }
        temp = Util.removeCharacters(temp, "@_.#/:~!^%*&-+=;<>,?|{}[]\"\\_()");
        if (Util.compareIgnoreCase(temp, ourSym)) {
          selectedSym = s;
          break;
        }
      }

      // If not found, try to find one that matches the first two characters or even known symbols
      if (selectedSym == null && ourSym.length() > 2) {
        // Only symbols longer than two characters get this second pass. ourSym becomes the first
        // ROOT_SYMBOLS prefix it starts with, or else its first two characters; for example, ABCD
        // with no listed prefix becomes AB.
        boolean found = false;
        for(Iterator<String> it = ROOT_SYMBOLS.iterator(); it.hasNext();) {
          String s = it.next();
          if (ourSym.startsWith(s)) { found = true; ourSym = s; break; }
        }
        if (!found) ourSym = ourSym.substring(0, 2);
        for(Iterator i=symbols.iterator(); i.hasNext();) {
          String s = (String)i.next();
          String temp = s;
          if (hasDiameter) {
            if (temp.lastIndexOf('@') > 0) temp = temp.substring(0, temp.lastIndexOf('@'));
            if (temp.startsWith("F.US.")) temp = temp.substring(5);
          }
          temp = Util.removeCharacters(temp, "@_.#/:~!^%*&-+=;<>,?|{}[]\"\\_()");
          if (Util.compareIgnoreCase(temp, ourSym)) {
            selectedSym = s;
            break;
          }
        }
      }

      // With symbol filtering off, a missing match is accepted and every row is loaded. With
      // filtering on, the bands are cleared and an error shows the symbol tried.
      if (Util.isEmpty(selectedSym) && filterSymbol) {
        errorMessage = get("ERR_NO_MATCHING_SYMBOL", ourSym);
        error(errorMessage);
        bands.clear();
        return;
      }

      // Fill in the band info
      if (str.indexOf("BANDPENCOLOR")>0) loadIrtBands(selectedSym, vals);
      else if (hasDiameter) loadBookmapBands(selectedSym, vals);
      else if (str.indexOf("TEXT COLOR") > 0) loadMwaveBands(selectedSym, vals);
      else {
        // str is the upper-cased header, so the message shows the columns that were not
        // recognised.
        errorMessage = get("ERR_UNRECOGNIZED_FORMAT", str);
        error(errorMessage);
        bands.clear();
      }
    }
    finally {
      loading = false;
    }
  }

  private void loadMwaveBands(String selectedSym, List vals) {
    List row = (List)vals.get(0);
    // Column positions are found by header name, so the columns may come in any order after the
    // symbol.
    int ix = row.indexOf("PRICE"), lx=row.indexOf("LABEL"), tc=row.indexOf("TEXT COLOR"), lc=row.indexOf("LINE COLOR"), bc=row.indexOf("BAND COLOR");
    int bs=row.indexOf("BAND OFFSET"), sl=row.indexOf("SHOW LABEL"), sp=row.indexOf("SHOW PRICE");

    List nbands = new ArrayList();
    Band wb;
    for(Iterator it = vals.iterator(); it.hasNext();) {
      row = (List)it.next();
      // The header row is skipped by identity, not by content.
      if (row == vals.get(0)) continue;
      // With filtering on, only rows whose symbol equals the chosen symbol, ignoring case, become
      // bands.
      if (filterSymbol && !Util.compareIgnoreCase(selectedSym, row.get(0))) continue;
      wb = new Band(this);
      nbands.add(wb);
      wb.price = Util.toFloat((String)row.get(ix));
      wb.label = Util.trim((String)row.get(lx));
      wb.textColor = parseColor((String)row.get(tc));
      wb.lineColor = parseColor((String)row.get(lc));
      wb.bandColor = parseColor((String)row.get(bc));
      wb.showLabel = Util.toBoolean(row.get(sl));
      wb.showPrice = Util.toBoolean(row.get(sp));
      // A band offset of 0 or less turns the band off; a positive offset is its tick count.
      int numLevels = Util.toInt((String)row.get(bs));
      wb.enabled = numLevels > 0;
      if (wb.enabled) wb.setTicks(numLevels);
    }
    applyBands(nbands);
    sourceFormat = "MWAVE";
  }

  private void loadIrtBands(String selectedSym, List vals) {
    List row = (List)vals.get(0);
    int ix = row.indexOf("PRICE"), lx=row.indexOf("LABEL"), lc=row.indexOf("PENCOLOR"), bc=row.indexOf("BANDPENCOLOR"), bc2=row.indexOf("BAND2PENCOLOR");
    int il=row.indexOf("BBANDLABELS"), ip=row.indexOf("BDRAWPRICE"), ib=row.indexOf("BBANDS"), ibl=row.indexOf("BANDABOVEBEL");

    List nbands = new ArrayList();
    Band wb;
    for(Iterator it = vals.iterator(); it.hasNext();) {
      row = (List)it.next();
      if (row == vals.get(0)) continue;
      if (filterSymbol && !Util.compareIgnoreCase(selectedSym, row.get(0))) continue;
      wb = new Band(this);
      nbands.add(wb);
      wb.price = Util.toFloat((String)row.get(ix));
      wb.label = Util.trim((String)row.get(lx));
      // IRT colors are integers converted by colorFromIndex.
      wb.textColor = colorFromIndex(Util.toInt((String)row.get(lc)));
      wb.lineColor = colorFromIndex(Util.toInt((String)row.get(bc)));
      wb.bandColor = colorFromIndex(Util.toInt((String)row.get(bc2)));
      // The 0/1 flag columns are parsed as integers before being turned into booleans.
      wb.showLabel = Util.toBoolean(Util.toInt((String)row.get(il)));
      wb.showPrice = Util.toBoolean(Util.toInt((String)row.get(ip)));
      wb.enabled = Util.toBoolean(Util.toInt((String)row.get(ib)));
      // BANDABOVEBEL gives the tick count and is read only when the band is on.
      if (wb.enabled) wb.setTicks(Util.toInt((String)row.get(ibl)));
    }
    applyBands(nbands);
    sourceFormat = "IRT";
  }

  private void loadBookmapBands(String selectedSym, List vals) {
    List row = (List)vals.get(0);
    // This layout has no band color or label and price flags; both flags are forced on below.
    int ix = row.indexOf("PRICE LEVEL"), lx=row.indexOf("NOTE"), lc=row.indexOf("FOREGROUND COLOR"), bc=row.indexOf("BACKGROUND COLOR"), diameter=row.indexOf("DIAMETER");

    List nbands = new ArrayList();
    Band wb;
    for(Iterator it = vals.iterator(); it.hasNext();) {
      row = (List)it.next();
      if (row == vals.get(0)) continue;
      if (filterSymbol && !Util.compareIgnoreCase(selectedSym, row.get(0))) continue;
      wb = new Band(this);
      nbands.add(wb);
      wb.price = Util.toFloat((String)row.get(ix));
      wb.label = Util.trim((String)row.get(lx));
      wb.textColor = parseColor((String)row.get(lc));
      wb.lineColor = parseColor((String)row.get(bc));
      // The background color serves as both line and band color, and saveToFile writes the line
      // color back to that column.
      wb.bandColor = wb.lineColor;
      wb.showLabel = true; //always show label
      wb.showPrice = true; //always show price
      // Reverses the ticks*2+1 diameter written on save: 7 gives 3 ticks, and 4 gives 1 by integer
      // division. A diameter of 1 or less turns the band off.
      int d = Util.toInt((String)row.get(diameter));
      wb.enabled = d > 1;
      if (wb.enabled) wb.setTicks((d-1)/2);
    }
    applyBands(nbands);
    sourceFormat = "BOOKMAP";
  }

  private Color parseColor(String str) {
    Color c = UIUtil.parseColor(str);
    // Unparseable colors become white.
    if (c == null) return X11Colors.WHITE;
    // Colors with alpha below 100 are made fully opaque, keeping their RGB.
    if (c.getAlpha() < 100) return UIUtil.createColor(c.getRed(), c.getGreen(), c.getBlue(), 255);
    return c;
  }

  private Color colorFromIndex(int num) {
    Color c = UIUtil.toColor(num, false);
    if (c.getAlpha() < 100) return UIUtil.createColor(c.getRed(), c.getGreen(), c.getBlue(), 255);
    return c;
  }

  private String colorToString(Color c) {
    if (c == null) return "";
    // Packs RGB into one decimal number with alpha dropped; for example, red 255, green 128 and
    // blue 0 give 16744448.
    return "" + (((c.getRed() & 0xFF) << 16) | ((c.getGreen() & 0xFF) << 8) | ((c.getBlue() & 0xFF) << 0));
  }

  private void refreshFigures() {
    // Edit mode replaces all handles with one new handle per current band; leaving edit mode
    // removes them.
    if (editMode) {
      List nfigs = new ArrayList();
      for(Band wb : bands) nfigs.add(new BandResizePoint(this, wb));
      removeFigures(bandFigures);
      bandFigures = nfigs;
      addFigures(bandFigures);
    }
    else {
      removeFigures(bandFigures);
      bandFigures = Collections.EMPTY_LIST;
    }
  }

  private void addBand(Band wb) {
    // A copy is built and handed to applyBands, so the list is replaced rather than edited in
    // place.
    List nbands = Util.isEmpty(bands) ? new ArrayList() : new ArrayList(bands);
    nbands.add(wb);
    applyBands(nbands);
    setDirty(true);
  }

  private void removeBand(Band wb) {
    List nbands = Util.isEmpty(bands) ? new ArrayList() : new ArrayList(bands);
    nbands.remove(wb);
    applyBands(nbands);
    setDirty(true);
  }

  private void applyBands(List nbands) {
    // Measured before the swap, so the handles are rebuilt only when the band count changes.
    boolean numBandsChanged = (bands == null || bands.size() != nbands.size());
    DataContext ctx = getDataContext();
    bands = nbands;
    // The new list is kept even without a data context, but no notes are built until one exists.
    if (ctx == null) return;
    ctx.removeAllNotes();

    if (numBandsChanged) refreshFigures();
    // With DOM display off, the old notes are already removed and no new ones are added.
    if (!showDom) return;

    float step = (float)instrument.getTickSize();

    for(Band wb : bands) {
      if (wb.enabled && !suppressBands) {
        Color color = bandColor.isEnabled() ? bandColor.getColor() : wb.bandColor;
        // An enabled band gets one note per tick from lowerPrice to upperPrice, each rounded to
        // the tick so float error does not build up; for example, 100.00 to 100.50 at 0.25 gives
        // three notes. The band color override wins when it is enabled.
        for(float p=wb.lowerPrice; p<=wb.upperPrice; p=instrument.round(p+step)) ctx.addNote(p, wb.label, color);
        continue;
      }
      // Disabled bands, and all bands while bands are suppressed, get a single note at their price
      // in the line color.
      ctx.addNote(wb.price, wb.label, wb.lineColor);
    }
  }

  private void setDirty(boolean flag) {
    // A redraw is requested only when the flag actually changes, which also updates the asterisk
    // in getLabel.
    if (dirty == flag) return;
    dirty = flag;
    notifyRedraw();
  }
}
