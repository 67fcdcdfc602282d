/*
 * Holds chart-wide preferences as named entries in a settings store, all described by one static
 * SettingsDescriptor, and mirrors each entry into a typed field so reads are cheap. buildSettings
 * fills that shared descriptor with tabs, dependencies and hidden entries. The constructor hands
 * the descriptor to SettingsBase, then onUpdated copies every stored value into the fields and
 * creates four JavaFX boolean properties. Most setters write the field and the matching key
 * together. The cross-hair, global cross-hair, lock-studies and lock-scroll values instead live in
 * properties whose listeners write back to the store. A value only round-trips if the key string
 * is identical in buildSettings, onUpdated and the setter.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ConditionDependency;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ZoomAnchor;

import java.awt.geom.Point2D;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import app.cloud.AppSettings;

import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.FontSetting;
import settings.PairDescriptor;

public class ChartDefaultSettings extends SettingsBase {
  /**
   * Shared by the whole class: buildSettings clears and refills this one object instead of
   * creating a new one, so every rebuild replaces the layout in place.
   */
  static SettingsDescriptor descriptor = new SettingsDescriptor();

  /**
   * Typed mirrors of stored entries. Initializers such as crEnabled = false are overwritten by
   * onUpdated during construction, so the descriptor defaults are what actually take effect.
   */
  private boolean crEnabled = false, studyBarUpdates, studyUseAccountPosition, linkMinRestore, confirmExit, doubleCrossHair, solidCrossHair, overlayVolume, infoOnSelect, untitled;
  private boolean hidePrimaryName, snapOpenClose, autoLoadStudies, studyLegendValues, useLastImageName, taScroll;
  private boolean showExchange, showSymbol, showBarSize, showAnalysisName, showContLabel, magnify, bevLines, drawCandleOutline, autoMoveBar, crossHairMinTick;
  /**
   * Filled from DoubleRangeSetting entries through getDouble. Note that displayBars is a
   * percentage, and getDisplayBarsFraction divides it by 100.
   */
  private double studyHeight, minStudyHeight, magnifySize, magnifyScale, displayBars, crTop, crBottom, crLeft, crRight;
  private boolean rollAllWindows, rollWatchlists, rollInstrSettings;
  /**
   * Kept as the whole DoubleValueInfo, not a double, because getHoverPopup hands out this object
   * itself.
   */
  private DoubleValueInfo hoverPopup;
  private FontSetting crFont;
  private String crText;
  private Enums.Location crLocation;
  private Enums.RollAdjustMethod rollAdjustMethod;
  private double rollAdjustAmount;
  /**
   * No descriptor key backs this field and no setter assigns it, so it keeps STANDARD, and
   * onUpdated never touches it.
   */
  private Enums.VAMethod vaMethod = Enums.VAMethod.STANDARD;
  /**
   * Overwritten from the timeMethod entry in onUpdated; this initializer only matters before that
   * call finishes.
   */
  private Enums.TimeMethod timeMethod = Enums.TimeMethod.TRADING;
  private Enums.Tool defaultTool;
  private Enums.Magnet magnet;
  private Enums.AxisStyle axisStyle;
  private Enums.ChartSymbol chartSymbol;
  /**
   * Filled from the invisible windowSize entry, which starts at 800 by 600.
   */
  private Point2D windowSize;
  private Enums.ClickShortcut ctrlClick, ctrlAltClick, shiftClick;
  private String imageFormat;
  /**
   * Holds both a day count and an enabled flag; getMaxTickDays and isMaxTickDaysEnabled read the
   * two parts separately.
   */
  private DoubleValueInfo maxTickDays;
  /**
   * Whole-number settings declared as DoubleRangeSetting entries and read back with getInt in
   * onUpdated; their setters wrap the int in a DoubleValueInfo again.
   */
  private int minBars, maxLinearBars, maxNonLinearBars, priceAxisSpacing;

  /**
   * Read from the keys thDisplay and thSize, not from keys named after these fields.
   */
  private Enums.ExecutionDisplay executionDisplay;
  private Enums.Size tradeHistorySize;
  /**
   * Each is read from the key of the same name in onUpdated and defaults as declared on the
   * trade-history tab.
   */
  private boolean thQuantity, thPrice, thPnl, thPips, thHover, thLabels, thLines, thInds;
  private boolean revertToDefaultTool;

  /**
   * These are not created here but lazily in onUpdated, so they are null until its first call. The
   * constructor relies on that call having run before it adds listeners.
   */
  private BooleanProperty crossHair;
  private BooleanProperty globalCrossHair;
  private BooleanProperty lockStudies;
  private BooleanProperty lockScroll;

  static {
    // Populates the descriptor once at class load, before any constructor can pass it to
    // SettingsBase; no instrument is known yet, so null is passed.
    buildSettings(null);
  }

  /**
   * Resolves a label or message key through ChartUtil.getString, passing any format arguments
   * along unchanged.
   */
  static String localize(String s, Object...args) {
    return ChartUtil.getString(s, args);
  }

  /**
   * Rebuilds the shared descriptor from scratch. inst only decides whether the showContLabel
   * checkbox is offered; the static block and the constructor both pass null.
   */
  public static void buildSettings(MWInstrument inst) {
    // Clearing first keeps repeated calls from stacking duplicate tabs, dependencies and hidden
    // entries onto the same descriptor.
    descriptor.clear();

    // Only used to pick the label keys for the two modifier-click shortcuts further down.
    boolean isMac = Util.isMacOSX();

    SettingTab tab = descriptor.addTab(localize("TAB_GENERAL"));
    // Each descriptor's first argument is the storage key that onUpdated and the setters must use
    // verbatim. Whole-number values such as minBars still use DoubleRangeSetting and are read as
    // int later. The mouse-tool choices are limited to Enums.Tool.graphTools(). maxTickDays takes
    // an extra true argument and is read back as a DoubleValueInfo so its enabled flag survives.
    tab.add("", new SettingDescriptor[] {
        new EnumSettingDescriptor("defaultTool", localize("LBL_MOUSE_TOOL"), Enums.Tool.DRAG_TOOL, Enums.Tool.graphTools()),
        new BooleanDescriptor2("revertToDefaultTool", localize("LBL_REVERT_TO_DEFAULT_TOOL"), true),
        new EnumSettingDescriptor("axisStyle", localize("LBL_AXIS_STYLE"), Enums.AxisStyle.SIMPLE),
        new EnumSettingDescriptor("chartSymbol", localize("LBL_CHART_SYMBOL"), Enums.ChartSymbol.SYMBOL),
        new EnumSettingDescriptor("magnet", localize("LBL_MAGNET"), Enums.Magnet.STRONG),
        new EnumSettingDescriptor("timeMethod", localize("LBL_TIME_METHOD"), Enums.TimeMethod.TRADING),
        new DoubleRangeSetting("displayBars", localize("LBL_DISPLAY_BARS"), new DoubleValueInfo(90.0), 25.0, 99.0, 1.0).setPostLabel("%"),
        new DoubleRangeSetting("priceAxisSpacing", localize("LBL_PRICE_AXIS_SPACING"), new DoubleValueInfo(25.0), 5.0, 999.0, 1.0),
        new DoubleRangeSetting("minBars", localize("LBL_MIN_BARS"), new DoubleValueInfo(0.0), 0.0, 9999.0, 1.0),
        new DoubleRangeSetting("maxLinearBars", localize("LBL_MAX_LINEAR_BARS"), new DoubleValueInfo(25000.0), 0.0, 9999999.0, 1.0),
        new DoubleRangeSetting("maxNonLinearBars", localize("LBL_MAX_NON_LINEAR_BARS"), new DoubleValueInfo(15000.0), 0.0, 9999999.0, 1.0),
        new DoubleRangeSetting("maxTickDays", localize("LBL_MAX_TICK_DAYS"), new DoubleValueInfo(10.0), 0.0, 9999.0, 1.0, true),
    });

    // Starts a second column on the same tab, with a column spacing of 50.
    tab.addColumnBreak();
    tab.setColumnSpacing(50);
    // The two click-shortcut labels switch key on macOS via isMac. magnify carries a warning
    // message, and its size and scale entries are tied to it by a dependency added at the end.
    tab.add("", new SettingDescriptor[] {
        new BooleanDescriptor2("magnify", localize("LBL_MAGNIFYING_GLASS"), false).withWarning(localize("MSG_MAGNIFY_PERF_ISSUES"), true),
        new DoubleRangeSetting("magnifySize", localize("LBL_MAGNIFY_SIZE"), new DoubleValueInfo(150.0), 75.0, 300.0, 1.0),
        new DoubleRangeSetting("magnifyScale", localize("LBL_MAGNIFY_SCALE"), new DoubleValueInfo(1.75), 0.5, 5.0, 0.05),
        new DoubleRangeSetting("hoverPopup", localize("LBL_HOVER_POPUP_DELAY"), new DoubleValueInfo(1500.0), 100.0, 9999.0, 100.0, true),
        new DoubleRangeSetting("studyHeight", localize("LBL_STUDY_HEIGHT"), new DoubleValueInfo(120.0), 20.0, 9999.0, 1.0),
        new DoubleRangeSetting("minStudyHeight", localize("LBL_MIN_STUDY_HEIGHT"), new DoubleValueInfo(30.0), 20.0, 9999.0, 1.0),
        new EnumSettingDescriptor("ctrlClick", localize(isMac ? "LBL_CMD_CLICK" : "LBL_CTRL_CLICK"), Enums.ClickShortcut.PRICE_GUIDE),
        new EnumSettingDescriptor("ctrlAltClick", localize(isMac ? "LBL_CMD_ALT_CLICK" : "LBL_CTRL_ALT_CLICK"), Enums.ClickShortcut.TIME_GUIDE),
        new EnumSettingDescriptor("shiftClick", localize("LBL_SHIFT_CLICK"), Enums.ClickShortcut.TEXT)
    });

    SettingTab optionsTab = descriptor.addTab("TAB_OPTIONS");
    // Options tab. globalCrossHair and lockStudies/lockScroll are declared here like any checkbox,
    // but on the instance they are backed by JavaFX properties rather than plain fields.
    optionsTab.add("", new SettingDescriptor[] {
        new BooleanDescriptor2("taScroll", localize("LBL_TIME_AXIS_SCROLL"), true),
        new BooleanDescriptor2("studyBarUpdates", localize("LBL_STUDY_BAR_UPDATES"), false),
        new BooleanDescriptor2("studyUseAccountPosition", localize("LBL_USE_ACCOUNT_POSITION"), false),
        new BooleanDescriptor2("studyLegendValues", localize("LBL_STUDY_LEGEND_VALUES"), false),
        new BooleanDescriptor2("linkMinRestore", localize("LBL_LINK_MIN_RESTORE"), true),
        new BooleanDescriptor2("confirmExit", localize("LBL_CONFIRM_CHART_EXIT"), true),
        new BooleanDescriptor2("globalCrossHair", localize("LBL_GLOBAL_CROSS_HAIR"), false),
        new BooleanDescriptor2("doubleCrossHair", localize("LBL_DOUBLE_CROSS_HAIR"), false),
        new BooleanDescriptor2("solidCrossHair", localize("LBL_SOLID_CROSS_HAIR"), false, false),
        new BooleanDescriptor2("lockStudies", localize("LBL_LOCK_STUDIES"), false),
        new BooleanDescriptor2("lockScroll", localize("LBL_LOCK_SCROLL"), false),
        new BooleanDescriptor2("bevLines", localize("LBL_SHOW_BIRDS_EYE_LINES"), true),
        new BooleanDescriptor2("drawCandleOutline", localize("LBL_DRAW_CANDLE_OUTLINE"), true),
    });

    optionsTab.addColumnBreak();
    // The showContLabel checkbox is left out, as a null slot in the array, when the given
    // instrument is reported as continuous or the historical-data settings make bar charts
    // continuous; onUpdated still reads the key in both cases.
    SettingDescriptor contLabel = (ServiceManager.isContinuousInstrument(inst) || AppConfig.getHistDataSettings().isBarChartContinuous()) ? null : new BooleanDescriptor2("showContLabel", localize("LBL_SHOW_CONTINUOUS_LABEL"), false);
    optionsTab.setColumnSpacing(75);
    // contLabel may be null here, so this array can contain a null entry.
    optionsTab.add("", new SettingDescriptor[] {
        new BooleanDescriptor2("overlayVolume", localize("LBL_OVERLAY_VOLUME"), true),
        contLabel,
        new BooleanDescriptor2("infoOnSelect", localize("LBL_SHOW_INFO_ON_SELECT"), true),
        new BooleanDescriptor2("untitled", localize("LBL_USE_UNTITLED"), true),
        new BooleanDescriptor2("hidePrimaryName", localize("LBL_HIDE_PRIMARY_NAME"), false),
        new BooleanDescriptor2("snapOpenClose", localize("LBL_SNAP_OPEN_CLOSE"), true),
        new BooleanDescriptor2("autoLoadStudies", localize("LBL_AUTO_LOAD_STUDIES"), true),
        new BooleanDescriptor2("useLastImageName", localize("LBL_USE_LAST_IMAGE_NAME"), false),
        new BooleanDescriptor2("showExchange", localize("LBL_SHOW_EXCHANGE"), false),
        new BooleanDescriptor2("showSymbol", localize("LBL_SHOW_SYMBOL"), true),
        new BooleanDescriptor2("showBarSize", localize("LBL_SHOW_BAR_SIZE"), true),
        new BooleanDescriptor2("showAnalysisName", localize("LBL_SHOW_ANALYSIS_NAME"), true),
        new BooleanDescriptor2("autoMoveBar", localize("LBL_AUTO_MOVE_BAR"), true),
        new BooleanDescriptor2("crossHairMinTick", localize("LBL_CROSS_HAIR_MIN_TICK"), true),
    });

    tab = descriptor.addTab("TAB_ROLL");
    // Roll tab: rollAdjustAmount accepts negative values and is shown according to
    // rollAdjustMethod through a dependency added below.
    tab.add("", new SettingDescriptor[] {
        new EnumSettingDescriptor("rollAdjustMethod", localize("LBL_ROLL_METHOD"), Enums.RollAdjustMethod.LAST_CLOSE),
        new DoubleRangeSetting("rollAdjustAmount", localize("LBL_ROLL_ADJUST_AMOUNT"), new DoubleValueInfo(0.0), -99999.0, 99999.0, 0.01),
        new BooleanDescriptor2("rollAllWindows", localize("LBL_ROLL_ALL_WINDOWS"), false),
        new BooleanDescriptor2("rollWatchlists", localize("LBL_ROLL_WATCHLISTS"), false),
        new BooleanDescriptor2("rollInstrSettings", localize("LBL_ROLL_INSTR_SETTINGS"), false),
    });

    // This tab is added with a second message key. Its font entry defaults to
    // AppFonts.getBoldFont12Text(). The crText default is one of two strings with bracketed
    // tokens, chosen by AppSettings.isPartnerBrand(). The location is stored under crLoc, not
    // crLocation.
    tab = descriptor.addTab("TAB_COPYRIGHT", "MSG_COPYRIGHT");
    tab.add("",  new SettingDescriptor[] {
        new BooleanDescriptor2("crEnabled", localize("LBL_ENABLED"), false),
        new PairDescriptor("crFont", localize("LBL_FONT"), new FontSetting(AppFonts.getBoldFont12Text()), true, false),
        new StringDescriptor("crText", "LBL_CR_TEXT", AppSettings.isPartnerBrand() ? "(c)Northgate Analytics [MMM] [DD] [YYYY]" : "(c)Bluefield Charting [MMM] [DD] [YYYY]", 450),
        new EnumSettingDescriptor("crLoc", localize("LBL_LOCATION"), Enums.Location.BOTTOM_LEFT),
        new DoubleRangeSetting("crTop", localize("LBL_TOP_INSET"), new DoubleValueInfo(10.0), -999.0, 999.0, 1.0),
        new DoubleRangeSetting("crBottom", localize("LBL_BOTTOM_INSET"), new DoubleValueInfo(10.0), -999.0, 999.0, 1.0),
        new DoubleRangeSetting("crLeft", localize("LBL_LEFT_INSET"), new DoubleValueInfo(10.0), -999.0, 999.0, 1.0),
        new DoubleRangeSetting("crRight", localize("LBL_RIGHT_INSET"), new DoubleValueInfo(10.0), -999.0, 999.0, 1.0),
    });

    tab = descriptor.addTab("TAB_TRADE_HISTORY");
    // Trade-history tab. Its display and size keys, thDisplay and thSize, differ from the field
    // names executionDisplay and tradeHistorySize, so renaming either side breaks the round trip.
    tab.add("", new SettingDescriptor[] {
        new EnumSettingDescriptor("thDisplay", localize("LBL_DISPLAY_MODE"), Enums.ExecutionDisplay.ENTRY_EXIT),
        new EnumSettingDescriptor("thSize", localize("LBL_SIZE"), Enums.Size.SMALL),
        new BooleanDescriptor2("thQuantity", localize("LBL_SHOW_QUANTITY"), true),
        new BooleanDescriptor2("thPrice", localize("LBL_SHOW_PRICE"), false),
        new BooleanDescriptor2("thPnl", localize("LBL_SHOW_PNL"), true),
        new BooleanDescriptor2("thPips", localize("LBL_SHOW_PIPS"), true),
        new BooleanDescriptor2("thHover", localize("LBL_SHOW_HOVER"), true),
        new BooleanDescriptor2("thLabels", localize("LBL_SHOW_LABELS"), true),
        new BooleanDescriptor2("thLines", localize("LBL_SHOW_TH_LINES"), true),
        new BooleanDescriptor2("thInds", localize("LBL_SHOW_TH_INDICATORS"), true),
    });

    // Ties magnifySize and magnifyScale to the magnify checkbox, with setHideControl(true) on the
    // dependency.
    descriptor.addDependency(new EnabledDependency("magnify", new String[] {"magnifySize", "magnifyScale"}).setHideControl(true));
    // The predicate is true only for MANUAL. With the default LAST_CLOSE it is false, so
    // rollAdjustAmount is governed as hidden until MANUAL is chosen.
    descriptor.addDependency(new ConditionDependency("rollAdjustMethod", "rollAdjustAmount", o -> o == Enums.RollAdjustMethod.MANUAL).setHideControl(true));
    // The crEnabled checkbox governs all seven related keys, including the crLoc location entry.
    descriptor.addDependency(new EnabledDependency("crEnabled", new String[] {"crFont", "crText", "crLoc", "crTop", "crBottom", "crLeft", "crRight"}).setHideControl(true));
    // Invisible entries are stored and read by onUpdated but placed on no tab; only code can
    // change windowSize and imageFormat, through their setters.
    descriptor.addInvisible(new AnchorDescriptor("windowSize", localize("LBL_WINDOW_SIZE"), new AnchorValue(800.0, 600.0)));
    descriptor.addInvisible(new StringDescriptor("imageFormat", localize("LBL_IMAGE_FORMAT"), "png"));
  }

  /** A copy to edit; the edits reach this instance through update. */
  public ChartDefaultSettings getSettings() {
    return (ChartDefaultSettings) clone();
  }

  /**
   * Order matters here. super receives the descriptor, buildSettings rebuilds it with no
   * instrument, and onUpdated fills the fields and creates the properties. Only then are listeners
   * attached; moving the addListener calls before onUpdated would dereference null properties.
   */
  public ChartDefaultSettings() {
    super(descriptor);
    // Replaces whatever layout an earlier buildSettings(inst) call left in the shared descriptor
    // with the instrument-free version.
    buildSettings(null);
    onUpdated();
    // Every property change is written back under the crossHair key, so setCrossHair persists
    // through this listener rather than by calling set itself.
    crossHair.addListener((obs, old, n) -> set("crossHair", n));
    // Besides storing the value, this listener walks every CompositeGraph instance. Each graph is
    // repainted whether the value turns on or off.
    globalCrossHair.addListener((obs, old, n) -> {
      set("globalCrossHair", n);
      // propagate the change to every open graph
      for(CompositeGraph graph : CompositeGraph.getInstances()) {
        // The crosshair anchor is cleared only when the new value is false; turning the mode on
        // leaves each graph's anchor as it was.
        if (!n) graph.getGraphContext().updateCrosshair((ZoomAnchor)null);
        graph.repaint();
      }
    });
    // Same write-back pattern as crossHair, for the two lock flags.
    lockStudies.addListener((obs, old, n) -> set("lockStudies", n));
    lockScroll.addListener((obs, old, n) -> set("lockScroll", n));
  }

  @Override
  protected void onUpdated() {
    // Base-class handling runs first, then every mirror field is refreshed from the store.
    super.onUpdated();
    // Enum entries come back through getEnum and are cast to their specific Enums type, so a key
    // declared with a different enum type would fail its cast here.
    defaultTool = (Enums.Tool)getEnum("defaultTool");
    revertToDefaultTool = is("revertToDefaultTool");
    studyBarUpdates = is("studyBarUpdates");
    studyUseAccountPosition = is("studyUseAccountPosition");
    linkMinRestore = is("linkMinRestore");
    confirmExit = is("confirmExit");
    doubleCrossHair = is("doubleCrossHair");
    solidCrossHair = is("solidCrossHair");
    overlayVolume = is("overlayVolume");
    infoOnSelect = is("infoOnSelect");
    untitled = is("untitled");
    bevLines = is("bevLines");
    hidePrimaryName = is("hidePrimaryName");
    snapOpenClose = is("snapOpenClose");
    autoLoadStudies = is("autoLoadStudies");
    studyLegendValues = is("studyLegendValues");
    useLastImageName = is("useLastImageName");
    // imageFormat comes from a hidden entry whose default is png.
    imageFormat = getString("imageFormat");
    // Kept as the stored object rather than a number so callers of getHoverPopup get everything
    // the entry holds.
    hoverPopup = (DoubleValueInfo)get("hoverPopup");
    studyHeight = getDouble("studyHeight");
    minStudyHeight = getDouble("minStudyHeight");
    // These three and priceAxisSpacing are declared as DoubleRangeSetting but read as int.
    minBars = getInt("minBars");
    maxLinearBars = getInt("maxLinearBars");
    maxNonLinearBars = getInt("maxNonLinearBars");
    // The whole object is kept so both getIntValue and isEnabled can be asked later.
    maxTickDays = (DoubleValueInfo)get("maxTickDays");
    priceAxisSpacing = getInt("priceAxisSpacing");
    rollAllWindows = is("rollAllWindows");
    rollWatchlists = is("rollWatchlists");
    rollInstrSettings = is("rollInstrSettings");
    rollAdjustMethod = (Enums.RollAdjustMethod)getEnum("rollAdjustMethod");
    rollAdjustAmount = getDouble("rollAdjustAmount");
    // The hidden windowSize entry is declared with an AnchorValue and read back here as a Point2D.
    windowSize = getPoint2D("windowSize");
    crEnabled = is("crEnabled");
    crFont = (FontSetting)get("crFont");
    crText = getString("crText");
    // Key crLoc, matching the descriptor and setCrLocation; the field name differs.
    crLocation = (Enums.Location)getEnum("crLoc");
    crTop = getDouble("crTop");
    crBottom = getDouble("crBottom");
    crLeft = getDouble("crLeft");
    crRight = getDouble("crRight");
    ctrlClick = (Enums.ClickShortcut)getEnum("ctrlClick");
    ctrlAltClick = (Enums.ClickShortcut)getEnum("ctrlAltClick");
    shiftClick = (Enums.ClickShortcut)getEnum("shiftClick");
    magnet = (Enums.Magnet)getEnum("magnet");
    axisStyle = (Enums.AxisStyle)getEnum("axisStyle");
    chartSymbol = (Enums.ChartSymbol)getEnum("chartSymbol");
    timeMethod = (Enums.TimeMethod)getEnum("timeMethod");
    magnify = is("magnify");
    magnifySize = getDouble("magnifySize");
    magnifyScale = getDouble("magnifyScale");
    displayBars = getDouble("displayBars");
    showExchange = is("showExchange");
    showSymbol = is("showSymbol");
    showBarSize = is("showBarSize");
    showAnalysisName = is("showAnalysisName");
    // Read even when buildSettings left the showContLabel checkbox off the options tab.
    showContLabel = is("showContLabel");
    drawCandleOutline = is("drawCandleOutline");
    autoMoveBar = is("autoMoveBar");
    crossHairMinTick = is("crossHairMinTick");
    // The trade-history keys carry a th prefix that these two fields do not.
    executionDisplay = (Enums.ExecutionDisplay)getEnum("thDisplay");
    tradeHistorySize = (Enums.Size)getEnum("thSize");
    thQuantity = is("thQuantity");
    thPrice = is("thPrice");
    thPnl = is("thPnl");
    thPips = is("thPips");
    thHover = is("thHover");
    thLabels = is("thLabels");
    thInds = is("thInds");
    thLines = is("thLines");
    taScroll = is("taScroll");

    // The first call creates each property; later calls reuse it and only set its value, so the
    // constructor's listeners stay attached. A JavaFX change listener fires only when the value
    // actually changes, and it then writes that same value back under its key.
    if (crossHair == null) crossHair = new SimpleBooleanProperty();
    crossHair.set(is("crossHair"));

    if (globalCrossHair == null) globalCrossHair = new SimpleBooleanProperty();
    // When the stored value differs from the property's current value, this set fires the listener
    // that repaints every CompositeGraph.
    globalCrossHair.set(is("globalCrossHair"));

    if (lockStudies == null) lockStudies = new SimpleBooleanProperty();
    lockStudies.set(is("lockStudies"));

    if (lockScroll == null) lockScroll = new SimpleBooleanProperty();
    lockScroll.set(is("lockScroll"));
  }

  /**
   * Reads the property, so it reflects the latest onUpdated or setCrossHair call.
   */
  public boolean getCrossHair() {
    return crossHair.get();
  }

  /**
   * Sets the property only; the constructor's listener performs the store write.
   */
  public void setCrossHair(boolean flag) {
    crossHair.set(flag);
  }

  /**
   * Returns the live property, which stays the same object across onUpdated calls, so listeners
   * added by callers keep working.
   */
  public BooleanProperty crossHairProperty() {
    return crossHair;
  }

  public boolean getGlobalCrossHair() {
    return globalCrossHair.get();
  }

  /**
   * Setting false here runs the constructor's listener, which clears the crosshair anchor and
   * repaints every CompositeGraph.
   */
  public void setGlobalCrossHair(boolean value) {
    globalCrossHair.set(value);
  }

  public BooleanProperty globalCrossHairProperty() {
    return globalCrossHair;
  }

  public Enums.ChartSymbol getChartSymbol() {
    return chartSymbol;
  }

  /**
   * Unlike every other setter here, this one also calls notifyUpdated after writing the key.
   */
  public void setChartSymbol(Enums.ChartSymbol symbol) {
    chartSymbol = symbol;
    set("chartSymbol", new EnumValue(symbol));
    notifyUpdated();
  }

  public Enums.TimeMethod getTimeMethod() {
    return timeMethod;
  }

  /**
   * Enum setters wrap the value in EnumValue before calling set, while onUpdated reads it back
   * through getEnum.
   */
  public void setTimeMethod(Enums.TimeMethod method) {
    timeMethod = method;
    set("timeMethod", new EnumValue(timeMethod));
  }

  public Enums.Tool getDefaultTool() {
    return defaultTool;
  }

  public void setDefaultTool(Enums.Tool tool) {
    defaultTool = tool;
    set("defaultTool", new EnumValue(defaultTool));
  }

  public boolean isRevertToDefaultTool() {
    return revertToDefaultTool;
  }

  /**
   * Boolean setters pass the plain boolean to set with no wrapper.
   */
  public void setRevertToDefaultTool(boolean flag) {
    revertToDefaultTool = flag;
    set("revertToDefaultTool", revertToDefaultTool);
  }

  public Enums.ClickShortcut getCtrlClick() {
    return ctrlClick;
  }

  public void setCtrlClick(Enums.ClickShortcut shortcut) {
    ctrlClick = shortcut;
    set("ctrlClick", new EnumValue(ctrlClick));
  }

  public Enums.ClickShortcut getCtrlAltClick() {
    return ctrlAltClick;
  }

  public void setCtrlAltClick(Enums.ClickShortcut shortcut) {
    ctrlAltClick = shortcut;
    set("ctrlAltClick", new EnumValue(ctrlAltClick));
  }

  public Enums.ClickShortcut getShiftClick() {
    return shiftClick;
  }

  public void setShiftClick(Enums.ClickShortcut shortcut) {
    shiftClick = shortcut;
    set("shiftClick", new EnumValue(shiftClick));
  }

  public int getPriceAxisSpacing() {
    return priceAxisSpacing;
  }

  /**
   * The int is wrapped in a DoubleValueInfo to match its DoubleRangeSetting entry; onUpdated reads
   * it back with getInt.
   */
  public void setPriceAxisSpacing(int spacing) {
    priceAxisSpacing = spacing;
    set("priceAxisSpacing", new DoubleValueInfo(priceAxisSpacing));
  }

  public int getMinBars() {
    return minBars;
  }

  public void setMinBars(int bars) {
    minBars = bars;
    set("minBars", new DoubleValueInfo(minBars));
  }

  public int getMaxLinearBars() {
    return maxLinearBars;
  }

  public void setMaxLinearBars(int max) {
    maxLinearBars = max;
    set("maxLinearBars", new DoubleValueInfo(maxLinearBars));
  }

  public int getMaxNonLinearBars() {
    return maxNonLinearBars;
  }

  public void setMaxNonLinearBars(int max) {
    maxNonLinearBars = max;
    set("maxNonLinearBars", new DoubleValueInfo(maxNonLinearBars));
  }

  /**
   * Returns the whole-number part of the stored value, for example 10 for the default 10.0,
   * without checking the enabled flag.
   */
  public int getMaxTickDays() {
    return maxTickDays.getIntValue();
  }

  public boolean isMaxTickDaysEnabled() {
    return maxTickDays.isEnabled();
  }

  /**
   * Builds a new object rather than editing the old one, and stores that same object, so the field
   * and the store share one instance.
   */
  public void setMaxTickDays(int max, boolean enabled) {
    maxTickDays = new DoubleValueInfo(max, enabled);
    set("maxTickDays", maxTickDays);
  }

  public boolean isStudyBarUpdates() {
    return studyBarUpdates;
  }

  public void setStudyBarUpdates(boolean flag) {
    studyBarUpdates = flag;
    set("studyBarUpdates", studyBarUpdates);
  }

  public boolean isStudyUseAccountPosition() {
    return studyUseAccountPosition;
  }

  public void setStudyUseAccountPosition(boolean flag) {
    studyUseAccountPosition = flag;
    set("studyUseAccountPosition", studyUseAccountPosition);
  }

  public boolean isLinkMinRestore() {
    return linkMinRestore;
  }

  public void setLinkMinRestore(boolean flag) {
    linkMinRestore = flag;
    set("linkMinRestore", linkMinRestore);
  }

  public boolean isConfirmExit() {
    return confirmExit;
  }

  public void setConfirmExit(boolean flag) {
    confirmExit = flag;
    set("confirmExit", confirmExit);
  }

  public boolean isDoubleCrossHair() {
    return doubleCrossHair;
  }

  public void setDoubleCrossHair(boolean flag) {
    doubleCrossHair = flag;
    set("doubleCrossHair", doubleCrossHair);
  }

  public boolean isSolidCrossHair() {
    return solidCrossHair;
  }

  public void setSolidCrossHair(boolean flag) {
    solidCrossHair = flag;
    set("solidCrossHair", solidCrossHair);
  }

  /**
   * Property-backed like crossHair: setLockScroll persists through the constructor's listener.
   */
  public boolean getLockScroll() {
    return lockScroll.get();
  }

  public void setLockScroll(boolean flag) {
    lockScroll.set(flag);
  }

  public BooleanProperty lockScrollProperty() {
    return lockScroll;
  }

  public boolean isOverlayVolume() {
    return overlayVolume;
  }

  public void setOverlayVolume(boolean flag) {
    overlayVolume = flag;
    set("overlayVolume", flag);
  }

  public boolean isInfoOnSelect() {
    return infoOnSelect;
  }

  public void setInfoOnSelect(boolean flag) {
    infoOnSelect = flag;
    set("infoOnSelect", infoOnSelect);
  }

  public boolean isUntitled() {
    return untitled;
  }

  public void setUntitled(boolean flag) {
    untitled = flag;
    set("untitled", untitled);
  }

  public boolean isHidePrimaryName() {
    return hidePrimaryName;
  }

  public void setHidePrimaryName(boolean flag) {
    hidePrimaryName = flag;
    set("hidePrimaryName", hidePrimaryName);
  }

  public boolean isSnapOpenClose() {
    return snapOpenClose;
  }

  public void setSnapOpenClose(boolean flag) {
    snapOpenClose = flag;
    set("snapOpenClose", snapOpenClose);
  }

  public boolean isAutoLoadStudies() {
    return autoLoadStudies;
  }

  public void setAutoLoadStudies(boolean flag) {
    autoLoadStudies = flag;
    set("autoLoadStudies", autoLoadStudies);
  }

  public boolean isStudyLegendValues() {
    return studyLegendValues;
  }

  public void setStudyLegendValues(boolean flag) {
    studyLegendValues = flag;
    set("studyLegendValues", studyLegendValues);
  }

  public boolean isUseLastImageName() {
    return useLastImageName;
  }

  public void setUseLastImageName(boolean flag) {
    useLastImageName = flag;
    set("useLastImageName", useLastImageName);
  }

  public boolean isDrawCandleOutline() {
    return drawCandleOutline;
  }

  public void setDrawCandleOutline(boolean flag) {
    drawCandleOutline = flag;
    set("drawCandleOutline", drawCandleOutline);
  }

  public String getImageFormat() {
    return imageFormat;
  }

  public void setImageFormat(String format) {
    imageFormat = format;
    set("imageFormat", imageFormat);
  }

  public double getStudyHeight() {
    return studyHeight;
  }

  public void setStudyHeight(double height) {
    studyHeight = height;
    set("studyHeight", new DoubleValueInfo(studyHeight));
  }

  public double getMinStudyHeight() {
    return minStudyHeight;
  }

  public void setMinStudyHeight(double height) {
    minStudyHeight = height;
    set("minStudyHeight", new DoubleValueInfo(minStudyHeight));
  }

  public DoubleValueInfo getHoverPopup() {
    return hoverPopup;
  }

  /**
   * Stores the caller's object in the field and the store as is.
   */
  public void setHoverPopup(DoubleValueInfo info) {
    hoverPopup = info;
    set("hoverPopup", info);
  }

  public boolean isRollAllWindows() {
    return rollAllWindows;
  }

  public void setRollAllWindows(boolean flag) {
    rollAllWindows = flag;
    set("rollAllWindows", flag);
  }

  public boolean isRollWatchlists() {
    return rollWatchlists;
  }

  public void setRollWatchlists(boolean flag) {
    rollWatchlists = flag;
    set("rollWatchlists", flag);
  }

  public boolean isRollInstrSettings() {
    return rollInstrSettings;
  }

  public void setRollInstrSettings(boolean flag) {
    rollInstrSettings = flag;
    set("rollInstrSettings", flag);
  }

  public Enums.RollAdjustMethod getRollAdjustMethod() {
    return rollAdjustMethod;
  }

  /**
   * Its value feeds the MANUAL predicate registered in buildSettings for rollAdjustAmount.
   */
  public void setRollAdjustMethod(Enums.RollAdjustMethod method) {
    rollAdjustMethod = method;
    set("rollAdjustMethod", new EnumValue(method));
  }

  public double getRollAdjustAmount() {
    return rollAdjustAmount;
  }

  public void setRollAdjustAmount(double val) {
    rollAdjustAmount = val;
    set("rollAdjustAmount", new DoubleValueInfo(rollAdjustAmount));
  }

  public Point2D getWindowSize() {
    return windowSize;
  }

  /**
   * Wraps the point in an AnchorValue to match the hidden windowSize entry.
   */
  public void setWindowSize(Point2D size) {
    windowSize = size;
    set("windowSize", new AnchorValue(windowSize));
  }

  public boolean isCrEnabled() {
    return crEnabled;
  }

  public void setCrEnabled(boolean b) {
    crEnabled = b;
    set("crEnabled", b);
  }

  public FontSetting getCrFont() {
    return crFont;
  }

  public void setCrFont(FontSetting font) {
    crFont = font;
    set("crFont", font);
  }

  public String getCrText() {
    return crText;
  }

  public void setCrText(String text) {
    crText = text;
    set("crText", crText);
  }

  public Enums.Location getCrLocation() {
    return crLocation;
  }

  /**
   * Writes under crLoc, the key the descriptor and onUpdated use.
   */
  public void setCrLocation(Enums.Location loc) {
    crLocation = loc;
    set("crLoc", new EnumValue(crLocation));
  }

  /**
   * The four inset values have getters only; they change through their stored entries and are
   * picked up on the next onUpdated.
   */
  public double getCrTop() {
    return crTop;
  }

  public double getCrBottom() {
    return crBottom;
  }

  public double getCrLeft() {
    return crLeft;
  }

  public double getCrRight() {
    return crRight;
  }

  public boolean isShowExchange() {
    return showExchange;
  }

  public void setShowExchange(boolean flag) {
    showExchange = flag;
    set("showExchange", flag);
  }

  public boolean isShowSymbol() {
    return showSymbol;
  }

  public void setShowSymbol(boolean flag) {
    showSymbol = flag;
    set("showSymbol", flag);
  }

  public boolean isShowBarSize() {
    return showBarSize;
  }

  public void setShowBarSize(boolean flag) {
    showBarSize = flag;
    set("showBarSize", flag);
  }

  public boolean isShowAnalysisName() {
    return showAnalysisName;
  }

  public void setShowAnalysisName(boolean flag) {
    showAnalysisName = flag;
    set("showAnalysisName", flag);
  }

  public boolean isShowContLabel() {
    return showContLabel;
  }

  public void setShowContLabel(boolean flag) {
    showContLabel = flag;
    set("showContLabel", flag);
  }

  public Enums.ExecutionDisplay getExecutionDisplay() {
    return executionDisplay;
  }

  /**
   * Writes the thDisplay key; setTradeHistorySize likewise writes thSize.
   */
  public void setExecutionDisplay(Enums.ExecutionDisplay display) {
    executionDisplay = display;
    set("thDisplay", new EnumValue(executionDisplay));
  }

  public Enums.Size getTradeHistorySize() {
    return tradeHistorySize;
  }

  public void setTradeHistorySize(Enums.Size size) {
    tradeHistorySize = size;
    set("thSize", new EnumValue(tradeHistorySize));
  }

  public boolean isThQuantity() {
    return thQuantity;
  }

  public void setThQuantity(boolean flag) {
    thQuantity = flag;
    set("thQuantity", flag);
  }

  public boolean isThPrice() {
    return thPrice;
  }

  public void setThPrice(boolean flag) {
    thPrice = flag;
    set("thPrice", flag);
  }

  public boolean isThPnl() {
    return thPnl;
  }

  public void setThPnl(boolean flag) {
    thPnl = flag;
    set("thPnl", flag);
  }

  public boolean isThPips() {
    return thPips;
  }

  public void setThPips(boolean flag) {
    thPips = flag;
    set("thPips", flag);
  }

  public boolean isThHover() {
    return thHover;
  }

  public void setThHover(boolean flag) {
    thHover = flag;
    set("thHover", flag);
  }

  public boolean isThLabels() {
    return thLabels;
  }

  public void setThLabels(boolean flag) {
    thLabels = flag;
    set("thLabels", flag);
  }

  public boolean isThInds() {
    return thInds;
  }

  public void setThInds(boolean flag) {
    thInds = flag;
    set("thInds", flag);
  }

  public boolean isThLines() {
    return thLines;
  }

  public void setThLines(boolean flag) {
    thLines = flag;
    set("thLines", flag);
  }

  /**
   * Always returns STANDARD, the field's initializer, since nothing in this class assigns it.
   */
  public Enums.VAMethod getVaMethod() {
    return vaMethod;
  }

  public Enums.AxisStyle getAxisStyle() {
    return axisStyle;
  }

  public void setAxisStyle(Enums.AxisStyle style) {
    axisStyle = style;
    set("axisStyle", new EnumValue(style));
  }

  /**
   * magnet, magnify, magnifySize and magnifyScale have no setters here; they change only through
   * their stored entries and onUpdated.
   */
  public Enums.Magnet getMagnet() {
    return magnet;
  }

  public boolean isMagnify() {
    return magnify;
  }

  /**
   * Property-backed like crossHair: setLockStudies persists through the constructor's listener.
   */
  public boolean isLockStudies() {
    return lockStudies.get();
  }

  public void setLockStudies(boolean flag) {
    lockStudies.set(flag);
  }

  public BooleanProperty lockStudiesProperty() {
    return lockStudies;
  }

  public double getDisplayBars() {
    return displayBars;
  }

  /**
   * Takes the percentage, not a fraction; getDisplayBarsFraction does the conversion.
   */
  public void setDisplayBars(double bars) {
    displayBars = bars;
    set("displayBars", new DoubleValueInfo(bars));
  }

  /**
   * Turns the percentage into a fraction: the default 90 gives 0.9, and 25 gives 0.25.
   */
  public double getDisplayBarsFraction() {
    return displayBars/100.0;
  }

  public double getMagnifySize() {
    return magnifySize;
  }

  public double getMagnifyScale() {
    return magnifyScale;
  }

  public boolean isTaScroll() {
    return taScroll;
  }

  public void setTaScroll(boolean flag) {
    taScroll = flag;
    set("taScroll", flag);
  }

  public boolean isBevLines() {
    return bevLines;
  }

  public void setBevLines(boolean flag) {
    bevLines = flag;
    set("bevLines", flag);
  }

  public boolean isAutoMoveBar() {
    return autoMoveBar;
  }

  public void setAutoMoveBar(boolean flag) {
    autoMoveBar = flag;
    set("autoMoveBar", flag);
  }

  public boolean isCrossHairMinTick() {
    return crossHairMinTick;
  }

  public void setCrossHairMinTick(boolean flag) {
    crossHairMinTick = flag;
    set("crossHairMinTick", crossHairMinTick);
  }
}
