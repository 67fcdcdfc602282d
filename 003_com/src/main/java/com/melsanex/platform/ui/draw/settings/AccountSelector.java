/*
 * Defines the chart preferences as one shared settings descriptor of five tabs and mirrors each
 * stored value into a typed field. buildDescriptor fills the static descriptor with tabs, rows,
 * visibility dependencies and two hidden entries. The constructor hands that descriptor to
 * SettingsBase, and onUpdated then copies every key back into fields. Each setter updates its
 * field and passes the new value to set under the same key, so field and store stay in step. Four
 * flags (crossHair, globalCrossHair, lockStudies, lockScroll) live in JavaFX BooleanProperty
 * objects whose listeners write changes back to the store. The properties are created inside
 * onUpdated, so that call must come before any listener is attached.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.FontUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ConditionDependency;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.ChartPosition;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.common.CommonUtil;
import app.cloud.AppSettings;

import java.awt.geom.Point2D;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import app.info.CheckBoxDescriptor;
import info.ColorDescriptor;
import app.info.DoubleInfo;
import app.info.EnumDescriptor;
import app.info.EnumInfo;
import app.info.FontColorValue;
import app.info.LineDesc;
import app.info.NumberDescriptor;
import app.info.OptionDescriptor;
import info.PointDescriptor;
import app.info.PointInfo;

/**
 * Silences unchecked conversions, among them the cast of CompositeGraph.getGraphs() to
 * List<CompositeGraph> inside the global cross-hair listener in the constructor.
 */
@SuppressWarnings("unchecked")
public class AccountSelector extends SettingsBase {
  /**
   * Static, so every instance shares this one descriptor. It is filled once by the static
   * initializer and then cleared and refilled in place by each later buildDescriptor call, so
   * every instance holding it sees the latest rows.
   */
  static SettingsDescriptor descriptor = new SettingsDescriptor();

  static {
    // Built with a null instrument at class load, so the continuous-label check in buildDescriptor
    // runs without an instrument.
    buildDescriptor(null);
  }

  /**
   * Turns a resource key plus optional parameters into display text by forwarding both to
   * TimeFormat.format; most visible labels in buildDescriptor pass through here.
   */
  static String label(String s, Object... params) {
    return TimeFormat.format(s, params);
  }

  /**
   * Rebuilds the whole descriptor from scratch. Tabs appear in the order of the addTab calls, and
   * within a tab each add call fills the current column. The instrument only decides whether the
   * showContLabel row is created.
   */
  public static void buildDescriptor(MWInstrument instr) {
    // Clearing first makes a repeat call replace the tabs, rows, dependencies and hidden entries
    // rather than add a second copy next to the old ones.
    descriptor.clear();
    // Chooses between command-key and control-key label texts for the two modifier-click shortcut
    // rows further down.
    boolean mac = CommonUtil.isMac();

    SettingTab generalTab = descriptor.addTab(label("TAB_GENERAL"));
    // First column of the general tab. In each NumberDescriptor the three numbers after the
    // default are the lower bound, upper bound and step. For example, displayBars defaults to 90
    // within 25..99 in steps of 1 and shows a "%" after the field.
    SettingDescriptor[] rows = {
        new EnumDescriptor("defaultTool", label("LBL_MOUSE_TOOL"), Enums.Tool.DRAG_TOOL, Enums.Tool.graphTools()),
        new CheckBoxDescriptor("revertToDefaultTool", label("LBL_REVERT_TO_DEFAULT_TOOL"), true),
        new EnumDescriptor("axisStyle", label("LBL_AXIS_STYLE"), Enums.AxisStyle.SIMPLE),
        new EnumDescriptor("chartSymbol", label("LBL_CHART_SYMBOL"), Enums.ChartSymbol.SYMBOL),
        new EnumDescriptor("magnet", label("LBL_MAGNET"), Enums.Magnet.STRONG),
        new EnumDescriptor("timeMethod", label("LBL_TIME_METHOD"), Enums.TimeMethod.TRADING),
        new NumberDescriptor("displayBars", label("LBL_DISPLAY_BARS"), new DoubleInfo(90.0), 25, 99, 1).setPostLabel("%"),
        new NumberDescriptor("priceAxisSpacing", label("LBL_PRICE_AXIS_SPACING"), new DoubleInfo(25.0), 5, 999, 1),
        new NumberDescriptor("minBars", label("LBL_MIN_BARS"), new DoubleInfo(0.0), 0, 9999, 1),
        new NumberDescriptor("maxLinearBars", label("LBL_MAX_LINEAR_BARS"), new DoubleInfo(25000.0), 0, 9999999, 1),
        new NumberDescriptor("maxNonLinearBars", label("LBL_MAX_NON_LINEAR_BARS"), new DoubleInfo(15000.0), 0, 9999999, 1),
        new NumberDescriptor("maxTickDays", label("LBL_MAX_TICK_DAYS"), new DoubleInfo(10.0), 0, 9999, 1, true),
    };
    // An empty group name places these rows directly in the tab without a group heading.
    generalTab.add("", rows);

    // The column break followed by spacing 50 starts a second column for the next add call instead
    // of extending the first one.
    generalTab.addColumnBreak();
    generalTab.setColumnSpacing(50);

    // Second general column. The magnifier checkbox carries a performance warning, and its size
    // (75..300) and scale (0.5..5 in 0.05 steps, default 1.75) rows are tied to it by the
    // dependency added near the end of this method.
    rows = new SettingDescriptor[] {
        new CheckBoxDescriptor("magnify", label("LBL_MAGNIFYING_GLASS"), false).setWarning(label("MSG_MAGNIFY_PERF_ISSUES"), true),
        new NumberDescriptor("magnifySize", label("LBL_MAGNIFY_SIZE"), new DoubleInfo(150.0), 75, 300, 1),
        new NumberDescriptor("magnifyScale", label("LBL_MAGNIFY_SCALE"), new DoubleInfo(1.75), 0.5, 5, 0.05),
        new NumberDescriptor("hoverPopup", label("LBL_HOVER_POPUP_DELAY"), new DoubleInfo(1500.0), 100, 9999, 100, true),
        new NumberDescriptor("studyHeight", label("LBL_STUDY_HEIGHT"), new DoubleInfo(120.0), 20, 9999, 1),
        new NumberDescriptor("minStudyHeight", label("LBL_MIN_STUDY_HEIGHT"), new DoubleInfo(30.0), 20, 9999, 1),
        new EnumDescriptor("ctrlClick", label(mac ? "LBL_CMD_CLICK" : "LBL_CTRL_CLICK"), Enums.ClickShortcut.PRICE_GUIDE),
        new EnumDescriptor("ctrlAltClick", label(mac ? "LBL_CMD_ALT_CLICK" : "LBL_CTRL_ALT_CLICK"), Enums.ClickShortcut.TIME_GUIDE),
        new EnumDescriptor("shiftClick", label("LBL_SHIFT_CLICK"), Enums.ClickShortcut.TEXT),
    };
    generalTab.add("", rows);

    // Options tab, holding two columns of checkboxes that become plain boolean fields in
    // onUpdated.
    SettingTab optionsTab = descriptor.addTab("TAB_OPTIONS");

    // Each key here matches a field or property read in onUpdated. globalCrossHair and
    // lockStudies/lockScroll end up in BooleanProperty objects rather than plain fields.
    rows = new SettingDescriptor[] {
        new CheckBoxDescriptor("taScroll", label("LBL_TIME_AXIS_SCROLL"), true),
        new CheckBoxDescriptor("studyBarUpdates", label("LBL_STUDY_BAR_UPDATES"), false),
        new CheckBoxDescriptor("studyUseAccountPosition", label("LBL_USE_ACCOUNT_POSITION"), false),
        new CheckBoxDescriptor("studyLegendValues", label("LBL_STUDY_LEGEND_VALUES"), false),
        new CheckBoxDescriptor("linkMinRestore", label("LBL_LINK_MIN_RESTORE"), true),
        new CheckBoxDescriptor("confirmExit", label("LBL_CONFIRM_CHART_EXIT"), true),
        new CheckBoxDescriptor("globalCrossHair", label("LBL_GLOBAL_CROSS_HAIR"), false),
        new CheckBoxDescriptor("doubleCrossHair", label("LBL_DOUBLE_CROSS_HAIR"), false),
        new CheckBoxDescriptor("solidCrossHair", label("LBL_SOLID_CROSS_HAIR"), false, false),
        new CheckBoxDescriptor("lockStudies", label("LBL_LOCK_STUDIES"), false),
        new CheckBoxDescriptor("lockScroll", label("LBL_LOCK_SCROLL"), false),
        new CheckBoxDescriptor("bevLines", label("LBL_SHOW_BIRDS_EYE_LINES"), true),
        new CheckBoxDescriptor("drawCandleOutline", label("LBL_DRAW_CANDLE_OUTLINE"), true),
        new CheckBoxDescriptor("minuteDailyBars", label("LBL_MINUTE_DAILY_BARS"), false),
    };
    optionsTab.add("", rows);
    // Starts the second options column. The column spacing is set after the contLabel decision
    // below, but it still applies before the rows are added.
    optionsTab.addColumnBreak();

    // The continuous-label checkbox exists only when both AccountService.isContinuous(instr) and
    // the bar-chart-continuous history setting are false. In every other case the slot holds null.
    CheckBoxDescriptor contLabel = !AccountService.isContinuous(instr) && !PlatformSettings.getHistDataSettings().isBarChartContinuous() ?
        new CheckBoxDescriptor("showContLabel", label("LBL_SHOW_CONTINUOUS_LABEL"), false)  : null;
    // Wider spacing (75) than the general tab's 50 for the second options column.
    optionsTab.setColumnSpacing(75);

    // contLabel sits second in this array, so when it is null the array passed to optionsTab.add
    // contains a null entry at that position.
    rows = new SettingDescriptor[] { new CheckBoxDescriptor("overlayVolume", label("LBL_OVERLAY_VOLUME"), true),
        contLabel,
        new CheckBoxDescriptor("infoOnSelect", label("LBL_SHOW_INFO_ON_SELECT"), true),
        new CheckBoxDescriptor("untitled", label("LBL_USE_UNTITLED"), true),
        new CheckBoxDescriptor("hidePrimaryName", label("LBL_HIDE_PRIMARY_NAME"), false),
        new CheckBoxDescriptor("snapOpenClose", label("LBL_SNAP_OPEN_CLOSE"), true),
        new CheckBoxDescriptor("autoLoadStudies", label("LBL_AUTO_LOAD_STUDIES"), true),
        new CheckBoxDescriptor("useLastImageName", label("LBL_USE_LAST_IMAGE_NAME"), false),
        new CheckBoxDescriptor("showExchange", label("LBL_SHOW_EXCHANGE"), false),
        new CheckBoxDescriptor("showSymbol", label("LBL_SHOW_SYMBOL"), true),
        new CheckBoxDescriptor("showBarSize", label("LBL_SHOW_BAR_SIZE"), true),
        new CheckBoxDescriptor("showAnalysisName", label("LBL_SHOW_ANALYSIS_NAME"), true),
        new CheckBoxDescriptor("autoMoveBar", label("LBL_AUTO_MOVE_BAR"), true),
        new CheckBoxDescriptor("crossHairMinTick", label("LBL_CROSS_HAIR_MIN_TICK"), true),
        new CheckBoxDescriptor("floatingPanel", label("LBL_FLOATING_STRATEGY_PANEL"), false),
        new CheckBoxDescriptor("showHiddenLegend", label("LBL_SHOW_HIDDEN_STUDIES_IN_LEGEND"), true),
    };
    optionsTab.add("", rows);

    // Roll tab. rollAdjustAmount accepts -99999..99999 in 0.01 steps and, through a dependency
    // below, is shown only while rollAdjustMethod is MANUAL.
    SettingTab rollTab = descriptor.addTab("TAB_ROLL");
    rows = new SettingDescriptor[] {
        new EnumDescriptor("rollAdjustMethod", label("LBL_ROLL_METHOD"), Enums.RollAdjustMethod.LAST_CLOSE),
        new NumberDescriptor("rollAdjustAmount", label("LBL_ROLL_ADJUST_AMOUNT"), new DoubleInfo(0.0), -99999, 99999, 0.01),
        new CheckBoxDescriptor("rollAllWindows", label("LBL_ROLL_ALL_WINDOWS"), false),
        new CheckBoxDescriptor("rollWatchlists", label("LBL_ROLL_WATCHLISTS"), false),
        new CheckBoxDescriptor("rollInstrSettings", label("LBL_ROLL_INSTR_SETTINGS"), false),
    };
    rollTab.add("", rows);

    SettingTab crTab = descriptor.addTab("TAB_COPYRIGHT", "MSG_COPYRIGHT");
    // The default crText is one of two fixed strings picked by AppSettings.isPartnerBrand(). Each
    // string contains [MMM] [DD] [YYYY] placeholder tokens. All four insets default to 10 within
    // -999..999, and every row after crEnabled is hidden while it is off.
    rows = new SettingDescriptor[] {
        new CheckBoxDescriptor("crEnabled", label("LBL_ENABLED"), false),
        new OptionDescriptor("crFont", label("LBL_FONT"), new FontColorValue(FontUtil.defaultFont()), true, false),
        new StringDescriptor("crText", "LBL_CR_TEXT", AppSettings.isPartnerBrand() ? "(c)Northwind Partners [MMM] [DD] [YYYY]" : "(c)Contoso Charting [MMM] [DD] [YYYY]", 450),
        new EnumDescriptor("crLoc", label("LBL_LOCATION"), Enums.Location.BOTTOM_LEFT),
        new NumberDescriptor("crTop", label("LBL_TOP_INSET"), new DoubleInfo(10.0), -999, 999, 1),
        new NumberDescriptor("crBottom", label("LBL_BOTTOM_INSET"), new DoubleInfo(10.0), -999, 999, 1),
        new NumberDescriptor("crLeft", label("LBL_LEFT_INSET"), new DoubleInfo(10.0), -999, 999, 1),
        new NumberDescriptor("crRight", label("LBL_RIGHT_INSET"), new DoubleInfo(10.0), -999, 999, 1),
    };
    crTab.add("", rows);

    // Trade history tab. Buy defaults depend on PlatformSettings.isBuyGreen(), which picks between
    // the green and blue history buy colours.
    SettingTab executionsTab = descriptor.addTab("TAB_TRADE_HISTORY");
    // The buy and sell colour defaults are passed as suppliers, so their colour is computed each
    // time the supplier is called. The font defaults compute their colour once, here, while the
    // descriptor is built.
    rows = new SettingDescriptor[] {
        new EnumDescriptor("thDisplay", label("LBL_DISPLAY_MODE"), Enums.ExecutionDisplay.ENTRY_EXIT),
        new LineDesc("thLineStyle", label("LBL_LINES"), new LineInfo(null, 1f, new float[] { 3, 3 }, true), true, true, false),
        new EnumDescriptor("thSize", label("LBL_SIZE"), Enums.Size.SMALL),
        new ColorDescriptor("thBuyColor", label("LBL_BUY_COLOR"), () -> new ColorInfo(PlatformSettings.isBuyGreen() ? Colors.getHistBuyGreen() : Colors.getHistBuyBlue(), false), true),
        new ColorDescriptor("thSellColor", label("LBL_SELL_COLOR"), () -> new ColorInfo(Colors.getHistSell(), false), true),
        new OptionDescriptor("thBuyFont", label("LBL_BUY_FONT"),
            new FontColorValue(AppSettings.getTradeHistoryFont(), PlatformSettings.isBuyGreen() ? Colors.getHistBuyGreen() : Colors.getHistBuyBlue(),false),
            true, true),
        new OptionDescriptor("thSellFont", label("LBL_SELL_FONT"), new FontColorValue(AppSettings.getTradeHistoryFont(), Colors.getHistSell(), false), true, true),
        new CheckBoxDescriptor("thQuantity", label("LBL_SHOW_QUANTITY"), true),
        new CheckBoxDescriptor("thPrice", label("LBL_SHOW_PRICE"), false),
        new CheckBoxDescriptor("thPnl", label("LBL_SHOW_PNL"), true),
        new CheckBoxDescriptor("thPips", label("LBL_SHOW_PIPS"), true),
        new CheckBoxDescriptor("thHover", label("LBL_SHOW_HOVER"), true),
        new CheckBoxDescriptor("thLabels", label("LBL_SHOW_LABELS"), true),
        new CheckBoxDescriptor("thLines", label("LBL_SHOW_TH_LINES"), true),
        new CheckBoxDescriptor("thInds", label("LBL_SHOW_TH_INDICATORS"), true),
    };
    executionsTab.add("", rows);

    // Hides the magnifier size and scale rows whenever the magnify checkbox is unchecked.
    descriptor.addDependency(new EnabledDependency("magnify", "magnifySize", "magnifyScale").setHideControl(true));
    // Shows rollAdjustAmount only when the selected roll method is exactly MANUAL. For example,
    // with the default LAST_CLOSE the amount row is hidden.
    descriptor.addDependency(new ConditionDependency("rollAdjustMethod", "rollAdjustAmount", o -> o == Enums.RollAdjustMethod.MANUAL).setHideControl(true));
    descriptor.addDependency(new EnabledDependency("crEnabled", "crFont", "crText", "crLoc", "crTop", "crBottom", "crLeft", "crRight").setHideControl(true));
    // The trade-history line, line style and indicator rows stay visible only in ENTRY_EXIT
    // display mode, which is also the default.
    descriptor.addDependency(new ConditionDependency("thDisplay", CommonUtil.asList("thLines", "thLineStyle", "thInds"), o -> o == Enums.ExecutionDisplay.ENTRY_EXIT).setHideControl(true));

    // Hidden entry holding the window size, defaulting to 800 by 600. It has no control on any tab
    // and is read back as a Point2D in onUpdated.
    descriptor.addInvisible(new PointDescriptor("windowSize", label("LBL_WINDOW_SIZE"), new PointInfo(800.0, 600.0)));

    // Hidden entry with default "png", read into imageFormat and changed only through
    // setImageFormat.
    descriptor.addInvisible(new StringDescriptor("imageFormat", label("LBL_IMAGE_FORMAT"), "png"));
  }

  /**
   * Explicitly false until onUpdated overwrites it from the crEnabled key.
   */
  private boolean crEnabled = false;
  /**
   * Mirrors the key "defaultTool", not "tool"; both onUpdated and setTool use that key.
   */
  private Enums.Tool tool;
  /**
   * Boolean mirrors of checkbox keys of the same name. They are refreshed only by onUpdated or by
   * their own setters.
   */
  private boolean revertToDefaultTool, studyBarUpdates, studyUseAccountPosition, linkMinRestore, confirmExit, doubleCrossHair,
      solidCrossHair, overlayVolume, infoOnSelect, untitled, hidePrimaryName, snapOpenClose, autoLoadStudies, studyLegendValues, useLastImageName,
      taScroll, showExchange, showSymbol, showBarSize, showAnalysisName, showContLabel, magnify, bevLines, drawCandleOutline, autoMoveBar, crossHairMinTick, floatingPanel,
      showHiddenLegend, minuteDailyBars;
  /**
   * displayBars holds a percentage (25..99), not a bar count; getDisplayBarsRatio converts it to a
   * fraction.
   */
  private double studyHeight, minStudyHeight, magnifySize, magnifyScale, displayBars;
  private boolean rollAllWindows, rollWatchlists, rollInstrSettings;
  private double crTop, crBottom, crLeft, crRight;
  private double rollAdjustAmount;
  /**
   * Kept as a whole DoubleInfo so callers receive the stored object rather than a bare number.
   */
  private DoubleInfo hoverPopup;
  /**
   * Kept as a DoubleInfo because callers read both its integer value and its enabled flag.
   */
  private DoubleInfo maxTickDays;
  private FontColorValue crFont;
  private String crText, imageFormat;
  private Enums.Location crLoc;
  /**
   * Starts at STANDARD and is changed nowhere in this class: onUpdated does not read it and there
   * is no setter.
   */
  private Enums.VAMethod vaMethod = Enums.VAMethod.STANDARD;
  /**
   * The TRADING initial value is replaced by the stored timeMethod on the first onUpdated call
   * from the constructor.
   */
  private Enums.TimeMethod timeMethod = Enums.TimeMethod.TRADING;
  private Enums.Magnet magnet;
  private Enums.AxisStyle axisStyle;
  private Enums.ChartSymbol chartSymbol;
  private Enums.RollAdjustMethod rollAdjustMethod;
  private Point2D windowSize;
  private Enums.ClickShortcut ctrlClick, ctrlAltClick, shiftClick;
  /**
   * These ints are stored as DoubleInfo numbers and come back through getInt; their setters wrap
   * the int in a new DoubleInfo.
   */
  private int minBars, maxLinearBars, maxNonLinearBars, priceAxisSpacing;

  // Execution/Trade History Settings
  private Enums.ExecutionDisplay thDisplay;
  private Enums.Size thSize;
  private LineInfo thLineStyle;
  private ColorInfo thBuyColor, thSellColor;
  private FontColorValue thBuyFont, thSellFont;
  private boolean thQuantity, thPrice, thPnl, thPips, thHover, thLabels, thLines, thInds;

  /**
   * Created lazily in onUpdated rather than here, so they already exist when the constructor
   * attaches listeners, and later onUpdated calls reuse them.
   */
  private BooleanProperty crossHairProperty, globalCrossHairProperty, lockStudiesProperty, lockScrollProperty;

  /**
   * The order matters: super stores the descriptor, onUpdated fills the fields and creates the
   * properties, and only then are listeners attached.
   */
  public AccountSelector() {
    // Passes the shared static descriptor, so all instances work from the same tabs and
    // dependencies.
    super(descriptor);
    // Rebuilds the shared descriptor in place with a null instrument, which also changes what
    // every existing instance sees.
    buildDescriptor(null);
    // Must run before the listener lines: the properties are still null until onUpdated creates
    // them. Because their initial values are set before any listener exists, those values are not
    // written back.
    onUpdated();

    // A JavaFX change listener fires only when the value actually changes, so repeating the same
    // value does not call set again.
    crossHairProperty.addListener((r, o, v) -> set("crossHair", v));
    // Besides storing the flag, a change walks every graph returned by CompositeGraph.getGraphs()
    // so the new cross-hair mode takes effect at once.
    globalCrossHairProperty.addListener((r, o, v) -> {
      set("globalCrossHair", v);
      // refresh every graph, clearing the cross hair position when the global cross hair is turned off
      for(CompositeGraph cg : (List<CompositeGraph>) CompositeGraph.getGraphs()) {
        // Only the off transition clears positions, so a stale cross hair from the global mode is
        // not left drawn.
        if(!v) {
          // The cast to ChartPosition selects the setPosition overload that takes a ChartPosition.
          cg.getCrossHair().setPosition((ChartPosition)null);
        }
        // Refresh runs for both on and off, after any position has been cleared.
        cg.refresh();
      }
    });
    // Like the cross-hair listener, these write the key back only on a real value change.
    lockStudiesProperty.addListener((r, o, v) -> set("lockStudies", v));
    lockScrollProperty.addListener((r, o, v) -> set("lockScroll", v));
  }

  /**
   * Re-reads every key into its field. It is called by the constructor and, as an override,
   * whenever SettingsBase invokes it, so fields lag the store only between those calls.
   */
  @Override
  protected void onUpdated() {
    // The superclass step runs first, before any field is read.
    super.onUpdated();
    // Reads "defaultTool" into tool, matching the key setTool writes.
    tool = getEnum("defaultTool");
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
    // Comes from the hidden entry, so its default is "png" until setImageFormat changes it.
    imageFormat = getString("imageFormat");
    // Keeps the whole DoubleInfo, unlike studyHeight below, which is unwrapped with getDouble.
    hoverPopup = get("hoverPopup");
    studyHeight = getDouble("studyHeight");
    minStudyHeight = getDouble("minStudyHeight");

    // Number keys are read as ints here, although their descriptors and setters use DoubleInfo.
    minBars = getInt("minBars");
    maxLinearBars = getInt("maxLinearBars");
    maxNonLinearBars = getInt("maxNonLinearBars");
    // Kept whole so getMaxTickDays and isMaxTickDaysEnabled can each read their own part.
    maxTickDays = get("maxTickDays");
    priceAxisSpacing = getInt("priceAxisSpacing");
    rollAllWindows = is("rollAllWindows");
    rollWatchlists = is("rollWatchlists");
    rollInstrSettings = is("rollInstrSettings");

    rollAdjustMethod = getEnum("rollAdjustMethod");
    rollAdjustAmount = getDouble("rollAdjustAmount");
    // From the hidden PointInfo, giving (800, 600) by default.
    windowSize = getPoint2D("windowSize");

    crEnabled = is("crEnabled");
    crFont = get("crFont");
    crText = getString("crText");
    crLoc = getEnum("crLoc");
    crTop = getDouble("crTop");
    crBottom = getDouble("crBottom");
    crLeft = getDouble("crLeft");
    crRight = getDouble("crRight");

    ctrlClick = getEnum("ctrlClick");
    ctrlAltClick = getEnum("ctrlAltClick");
    shiftClick = getEnum("shiftClick");

    magnet = getEnum("magnet");
    axisStyle = getEnum("axisStyle");
    chartSymbol = getEnum("chartSymbol");
    timeMethod = getEnum("timeMethod");
    magnify = is("magnify");
    magnifySize = getDouble("magnifySize");
    magnifyScale = getDouble("magnifyScale");
    displayBars = getDouble("displayBars");
    showExchange = is("showExchange");
    showSymbol = is("showSymbol");
    showBarSize = is("showBarSize");
    showAnalysisName = is("showAnalysisName");
    // Read on every update, whether or not buildDescriptor created the showContLabel row.
    showContLabel = is("showContLabel");
    drawCandleOutline = is("drawCandleOutline");
    autoMoveBar = is("autoMoveBar");
    crossHairMinTick = is("crossHairMinTick");
    floatingPanel = is("floatingPanel");
    showHiddenLegend = is("showHiddenLegend");
    minuteDailyBars = is("minuteDailyBars");

    // Trade History Settings
    thDisplay = getEnum("thDisplay");
    thSize = getEnum("thSize");
    thLineStyle = get("thLineStyle");
    thBuyColor = get("thBuyColor");
    thSellColor = get("thSellColor");
    thBuyFont = get("thBuyFont");
    thSellFont = get("thSellFont");
    thQuantity = is("thQuantity");
    thPrice = is("thPrice");
    thPnl = is("thPnl");
    thPips = is("thPips");
    thHover = is("thHover");
    thLabels = is("thLabels");
    thInds = is("thInds");
    thLines = is("thLines");
    taScroll = is("taScroll");

    // Each property is created only on the first call, so later calls keep the same object and its
    // listener. Setting it to a changed stored value fires that listener, which writes the same
    // value back under its key.
    if(crossHairProperty == null) crossHairProperty = new SimpleBooleanProperty();
    crossHairProperty.set(is("crossHair"));
    if(globalCrossHairProperty == null) globalCrossHairProperty = new SimpleBooleanProperty();
    globalCrossHairProperty.set(is("globalCrossHair"));
    if(lockStudiesProperty == null) lockStudiesProperty = new SimpleBooleanProperty();
    lockStudiesProperty.set(is("lockStudies"));
    if(lockScrollProperty == null) lockScrollProperty = new SimpleBooleanProperty();
    lockScrollProperty.set(is("lockScroll"));

  }

  /**
   * Reads the property, not a plain field, so it matches what bound UI sees.
   */
  public boolean isCrossHair() { return crossHairProperty.get(); }

  /**
   * The store is written by the listener attached in the constructor, and only if the value
   * differs from the current one.
   */
  public void setCrossHair(boolean enabled) { crossHairProperty.set(enabled); }

  public BooleanProperty crossHairProperty() { return crossHairProperty; }

  public boolean isGlobalCrossHair() { return globalCrossHairProperty.get(); }

  /**
   * A changed value also clears or refreshes the cross hair on every CompositeGraph, through the
   * listener attached in the constructor.
   */
  public void setGlobalCrossHair(boolean enabled) { globalCrossHairProperty.set(enabled); }

  public BooleanProperty globalCrossHairProperty() { return globalCrossHairProperty; }

  public Enums.ChartSymbol getChartSymbol() { return chartSymbol; }
  /**
   * The only setter in this class that calls notifyUpdated after writing its value.
   */
  public void setChartSymbol(Enums.ChartSymbol chartSymbol) {
    this.chartSymbol = chartSymbol;
    set("chartSymbol", new EnumInfo(chartSymbol));
    notifyUpdated();
  }

  public Enums.TimeMethod getTimeMethod() { return timeMethod; }
  /**
   * Enum setters wrap the value in EnumInfo before storing it, matching how onUpdated reads it
   * back with getEnum.
   */
  public void setTimeMethod(Enums.TimeMethod method) {
    timeMethod = method;
    set("timeMethod", new EnumInfo(timeMethod));
  }

  public Enums.Tool getTool() { return tool; }
  /**
   * Writes under "defaultTool" so the next onUpdated reads the same tool back.
   */
  public void setTool(Enums.Tool tool) {
    this.tool = tool;
    set("defaultTool", new EnumInfo(tool));
  }

  public boolean isRevertToDefaultTool() { return revertToDefaultTool; }
  public void setRevertToDefaultTool(boolean revert) {
    revertToDefaultTool = revert;
    set("revertToDefaultTool", revert);
  }

  public Enums.ClickShortcut getCtrlClick() { return ctrlClick; }

  public void setCtrlClick(Enums.ClickShortcut method) {
    ctrlClick = method;
    set("ctrlClick", new EnumInfo(method));
  }

  public Enums.ClickShortcut getCtrlAltClick() { return ctrlAltClick; }

  public void setCtrlAltClick(Enums.ClickShortcut method) {
    ctrlAltClick = method;
    set("ctrlAltClick", new EnumInfo(method));
  }

  public Enums.ClickShortcut getShiftClick() { return shiftClick; }

  public void setShiftClick(Enums.ClickShortcut method) {
    shiftClick = method;
    set("shiftClick", new EnumInfo(method));
  }

  public int getPriceAxisSpacing() { return priceAxisSpacing; }

  /**
   * The int is wrapped in a DoubleInfo before storing; onUpdated unwraps it again with getInt.
   */
  public void setPriceAxisSpacing(int amount) {
    priceAxisSpacing = amount;
    set("priceAxisSpacing", new DoubleInfo(amount));
  }

  public int getMinBars() { return minBars; }

  public void setMinBars(int amount) {
    minBars = amount;
    set("minBars", new DoubleInfo(amount));
  }

  public int getMaxLinearBars() { return maxLinearBars; }

  public void setMaxLinearBars(int bars) {
    maxLinearBars = bars;
    set("maxLinearBars", new DoubleInfo(bars));
  }

  public int getMaxNonLinearBars() { return maxNonLinearBars; }

  public void setMaxNonLinearBars(int bars) {
    maxNonLinearBars = bars;
    set("maxNonLinearBars", new DoubleInfo(bars));
  }

  /**
   * Returns the integer part of the stored DoubleInfo; isMaxTickDaysEnabled reports its flag
   * separately.
   */
  public int getMaxTickDays() { return maxTickDays.getIntValue(); }

  public boolean isMaxTickDaysEnabled() { return maxTickDays.isEnabled(); }

  /**
   * Assigns the field and stores the same new DoubleInfo in one expression, so value and flag
   * always change together.
   */
  public void setMaxTickDays(int val, boolean enabled) {
    set("maxTickDays", maxTickDays = new DoubleInfo(val, enabled));
  }

  public boolean isStudyBarUpdates() { return studyBarUpdates; }

  public void setStudyBarUpdates(boolean studyBarUpdates) {
    this.studyBarUpdates = studyBarUpdates;
    set("studyBarUpdates", studyBarUpdates);
  }

  public boolean isStudyUseAccountPosition() { return studyUseAccountPosition; }

  public void setStudyUseAccountPosition(boolean studyUseAccountPosition) {
    this.studyUseAccountPosition = studyUseAccountPosition;
    set("studyUseAccountPosition", studyUseAccountPosition);
  }

  public boolean isLinkMinRestore() { return linkMinRestore; }

  public void setLinkMinRestore(boolean linkMinRestore) {
    this.linkMinRestore = linkMinRestore;
    set("linkMinRestore", linkMinRestore);
  }

  public boolean isConfirmExit() { return confirmExit; }

  public void setConfirmExit(boolean confirmExit) {
    this.confirmExit = confirmExit;
    set("confirmExit", confirmExit);
  }

  public boolean isDoubleCrossHair() { return doubleCrossHair; }

  public void setDoubleCrossHair(boolean doubleCrossHair) {
    this.doubleCrossHair = doubleCrossHair;
    set("doubleCrossHair", doubleCrossHair);
  }

  public boolean isSolidCrossHair() { return solidCrossHair; }

  public void setSolidCrossHair(boolean solidCrossHair) {
    this.solidCrossHair = solidCrossHair;
    set("solidCrossHair", solidCrossHair);
  }

  /**
   * Read-only here: it changes only through the store and the next onUpdated call.
   */
  public boolean isMinuteDailyBars() {
    return minuteDailyBars;
  }

  /**
   * Property-backed like crossHair, so setLockScroll reaches the store through the constructor's
   * listener.
   */
  public boolean isLockScroll() { return lockScrollProperty.get(); }

  public void setLockScroll(boolean enabled) { lockScrollProperty.set(enabled); }

  public BooleanProperty lockScrollProperty() { return lockScrollProperty; }

  public boolean isOverlayVolume() { return overlayVolume; }

  public void setOverlayVolume(boolean overlayVolume) {
    this.overlayVolume = overlayVolume;
    set("overlayVolume", overlayVolume);
  }

  public boolean isInfoOnSelect() { return infoOnSelect; }

  public void setInfoOnSelect(boolean infoOnSelect) {
    this.infoOnSelect = infoOnSelect;
    set("infoOnSelect", infoOnSelect);
  }

  public boolean isUntitled() { return untitled; }

  public void setUntitled(boolean untitled) {
    this.untitled = untitled;
    set("untitled", untitled);
  }

  public boolean isHidePrimaryName() { return hidePrimaryName; }

  public void setHidePrimaryName(boolean hidePrimaryName) {
    this.hidePrimaryName = hidePrimaryName;
    set("hidePrimaryName", hidePrimaryName);
  }

  public boolean isSnapOpenClose() { return snapOpenClose; }

  public void setSnapOpenClose(boolean snapOpenClose) {
    this.snapOpenClose = snapOpenClose;
    set("snapOpenClose", snapOpenClose);
  }

  public boolean isAutoLoadStudies() { return autoLoadStudies; }

  public void setAutoLoadStudies(boolean autoLoadStudies) {
    this.autoLoadStudies = autoLoadStudies;
    set("autoLoadStudies", autoLoadStudies);
  }

  public boolean isStudyLegendValues() { return studyLegendValues; }

  public void setStudyLegendValues(boolean studyLegendValues) {
    this.studyLegendValues = studyLegendValues;
    set("studyLegendValues", studyLegendValues);
  }

  public boolean isUseLastImageName() { return useLastImageName; }

  public void setUseLastImageName(boolean useLastImageName) {
    this.useLastImageName = useLastImageName;
    set("useLastImageName", useLastImageName);
  }

  public boolean isDrawCandleOutline() { return drawCandleOutline; }

  public void setDrawCandleOutline(boolean drawCandleOutline) {
    this.drawCandleOutline = drawCandleOutline;
    set("drawCandleOutline", drawCandleOutline);
  }

  public String getImageFormat() { return imageFormat; }

  public void setImageFormat(String imageFormat) {
    this.imageFormat = imageFormat;
    set("imageFormat", imageFormat);
  }

  public double getStudyHeight() { return studyHeight; }

  public void setStudyHeight(double height) {
    this.studyHeight = height;
    set("studyHeight", new DoubleInfo(height));
  }

  public double getMinStudyHeight() {
    return minStudyHeight;
  }

  public void setMinStudyHeight(double minStudyHeight) {
    this.minStudyHeight = minStudyHeight;
    set("minStudyHeight", new DoubleInfo(minStudyHeight));
  }

  public DoubleInfo getHoverPopup() { return hoverPopup; }

  /**
   * Stores the given DoubleInfo object itself rather than a copy made here.
   */
  public void setHoverPopup(DoubleInfo val) {
    hoverPopup = val;
    set("hoverPopup", val);
  }

  public boolean isRollAllWindows() { return rollAllWindows; }

  public void setRollAllWindows(boolean rollAllWin) {
    rollAllWindows = rollAllWin;
    set("rollAllWindows", rollAllWin);
  }

  public boolean isRollWatchlists() { return rollWatchlists; }

  public void setRollWatchlists(boolean rollWatchlists) {
    this.rollWatchlists = rollWatchlists;
    set("rollWatchlists", rollWatchlists);
  }

  public boolean isRollInstrSettings() { return rollInstrSettings; }

  public void setRollInstrSettings(boolean rollInstrSettings) {
    this.rollInstrSettings = rollInstrSettings;
    set("rollInstrSettings", rollInstrSettings);
  }

  public Enums.RollAdjustMethod getRollAdjustMethod() { return rollAdjustMethod; }

  public void setRollAdjustMethod(Enums.RollAdjustMethod rollAdjustMethod) {
    this.rollAdjustMethod = rollAdjustMethod;
    set("rollAdjustMethod", new EnumInfo(rollAdjustMethod));
  }

  public double getRollAdjustAmount() { return rollAdjustAmount; }

  public void setRollAdjustAmount(double rollAdjustAmount) {
    this.rollAdjustAmount = rollAdjustAmount;
    set("rollAdjustAmount", new DoubleInfo(rollAdjustAmount));
  }

  public Point2D getWindowSize() { return windowSize; }

  /**
   * Wrapped in a PointInfo for storage; onUpdated converts it back with getPoint2D.
   */
  public void setWindowSize(Point2D windowSize) {
    this.windowSize = windowSize;
    set("windowSize", new PointInfo(windowSize));
  }

  public boolean isCrEnabled() { return crEnabled; }

  public void setCrEnabled(boolean enabled) {
    crEnabled = enabled;
    set("crEnabled", enabled);
  }

  public FontColorValue getCrFont() { return crFont; }

  public void setCrFont(FontColorValue crFont) {
    this.crFont = crFont;
    set("crFont", crFont);
  }

  public String getCrText() { return crText; }

  public void setCrText(String crText) {
    this.crText = crText;
    set("crText", crText);
  }

  public Enums.Location getCrLoc() { return crLoc; }

  public void setCrLoc(Enums.Location crLoc) {
    this.crLoc = crLoc;
    set("crLoc", new EnumInfo(crLoc));
  }

  /**
   * The four insets have no setters here; they follow the store through onUpdated.
   */
  public double getCrTop() { return crTop; }

  public double getCrBottom() { return crBottom; }

  public double getCrLeft() { return crLeft; }

  public double getCrRight() { return crRight; }

  public boolean isShowExchange() { return showExchange; }

  public void setShowExchange(boolean showExchange) {
    this.showExchange = showExchange;
    set("showExchange", showExchange);
  }

  public boolean isShowSymbol() { return showSymbol; }

  public void setShowSymbol(boolean showSymbol) {
    this.showSymbol = showSymbol;
    set("showSymbol", showSymbol);
  }

  public boolean isShowBarSize() { return showBarSize; }

  public void setShowBarSize(boolean showBarSize) {
    this.showBarSize = showBarSize;
    set("showBarSize", showBarSize);
  }

  public boolean isShowAnalysisName() { return showAnalysisName; }

  public void setShowAnalysisName(boolean showAnalysisName) {
    this.showAnalysisName = showAnalysisName;
    set("showAnalysisName", showAnalysisName);
  }

  public boolean isShowContLabel() { return showContLabel; }

  public void setShowContLabel(boolean showContLabel) {
    this.showContLabel = showContLabel;
    set("showContLabel", showContLabel);
  }

  // Execution/Trade History getters and setters

  public Enums.ExecutionDisplay getThDisplay() { return thDisplay; }
  /**
   * Changing the display mode also changes which trade-history rows the ENTRY_EXIT dependency
   * shows.
   */
  public void setThDisplay(Enums.ExecutionDisplay display) {
    thDisplay = display;
    set("thDisplay", new EnumInfo(display));
  }

  public Enums.Size getThSize() { return thSize; }
  public void setThSize(Enums.Size size) {
    thSize = size;
    set("thSize", new EnumInfo(size));
  }

  /**
   * Line style, colours and fonts are read-only here and follow the store through onUpdated.
   */
  public LineInfo getThLineStyle() { return thLineStyle; }

  public ColorInfo getThBuyColor() { return thBuyColor; }

  public ColorInfo getThSellColor() { return thSellColor; }

  public FontColorValue getThBuyFont() { return thBuyFont; }

  public FontColorValue getThSellFont() { return thSellFont; }

  public boolean isThQuantity() { return thQuantity; }
  public void setThQuantity(boolean enabled) {
    thQuantity = enabled;
    set("thQuantity", enabled);
  }

  public boolean isThPrice() { return thPrice; }
  public void setThPrice(boolean enabled) {
    thPrice = enabled;
    set("thPrice", enabled);
  }

  public boolean isThPnl() { return thPnl; }
  public void setThPnl(boolean enabled) {
    thPnl = enabled;
    set("thPnl", enabled);
  }

  public boolean isThPips() { return thPips; }
  public void setThPips(boolean enabled) {
    thPips = enabled;
    set("thPips", enabled);
  }

  public boolean isThHover() { return thHover; }
  public void setThHover(boolean enabled) {
    thHover = enabled;
    set("thHover", enabled);
  }

  public boolean isThLabels() { return thLabels; }
  public void setThLabels(boolean enabled) {
    thLabels = enabled;
    set("thLabels", enabled);
  }

  public boolean isThInds() { return thInds; }
  public void setThInds(boolean enabled) {
    thInds = enabled;
    set("thInds", enabled);
  }

  public boolean isThLines() { return thLines; }
  public void setThLines(boolean enabled) {
    thLines = enabled;
    set("thLines", enabled);
  }

  /**
   * Always STANDARD, since nothing in this class assigns the field after its declaration.
   */
  public Enums.VAMethod getVaMethod() { return vaMethod; }

  public Enums.AxisStyle getAxisStyle() { return axisStyle; }

  public void setAxisStyle(Enums.AxisStyle axisStyle) {
    this.axisStyle = axisStyle;
    set("axisStyle", new EnumInfo(axisStyle));
  }

  /**
   * Read-only; updated only from the "magnet" key in onUpdated.
   */
  public Enums.Magnet getMagnet() { return magnet; }

  public boolean isMagnify() { return magnify; }

  /**
   * Property-backed; setLockStudies reaches the store through the listener, and only when the
   * value changes.
   */
  public boolean isLockStudies() { return lockStudiesProperty.get(); }

  public void setLockStudies(boolean enabled) { lockStudiesProperty.set(enabled); }

  public BooleanProperty lockStudiesProperty() { return lockStudiesProperty; }


  public double getDisplayBars() { return displayBars; }

  public void setDisplayBars(double numbars) {
    displayBars = numbars;
    set("displayBars", new DoubleInfo(numbars));
  }

  /**
   * Turns the stored percentage into a fraction, e.g. the default 90 gives 0.9 and the minimum 25
   * gives 0.25.
   */
  public double getDisplayBarsRatio() { return displayBars / 100.0; }

  /**
   * Magnifier size and scale have no setters here and are read from the store in onUpdated.
   */
  public double getMagnifySize() { return magnifySize; }

  public double getMagnifyScale() { return magnifyScale; }

  public boolean isTaScroll() { return taScroll; }

  public void setTaScroll(boolean taScroll) {
    this.taScroll = taScroll;
    set("taScroll", taScroll);
  }

  public boolean isBevLines() {
    return bevLines;
  }

  /**
   * Passes the field after assigning it, which is the same value as the argument.
   */
  public void setBevLines(boolean b) {
    bevLines = b;
    set("bevLines", bevLines);
  }

  public boolean isAutoMoveBar() {
    return autoMoveBar;
  }

  public void setAutoMoveBar(boolean autoMoveBar) {
    this.autoMoveBar = autoMoveBar;
    set("autoMoveBar", autoMoveBar);
  }

  public boolean isCrossHairMinTick() {
    return crossHairMinTick;
  }

  public void setCrossHairMinTick(boolean crossHairMinTick) {
    this.crossHairMinTick = crossHairMinTick;
    set("crossHairMinTick", crossHairMinTick);
  }

  public boolean isFloatingPanel() {
    return floatingPanel;
  }

  public void setFloatingPanel(boolean floatingPanel) {
    this.floatingPanel = floatingPanel;
    set("floatingPanel", floatingPanel);
  }

  /**
   * Read-only here; it changes only through the store and onUpdated.
   */
  public boolean isShowHiddenLegend() {
    return showHiddenLegend;
  }
}
