/*
 * Holds the per-chart display and data settings for one instrument, as a mix of JavaFX properties
 * and nullable override fields. The properties can be bound by other objects, and destroy unbinds
 * them. Each null override falls back to an application-wide or local default, and the matching
 * setter stores null whenever the given value equals that fallback. getNVPs and readJSON (reached
 * through fromJSON) form the persistence round trip. applyJSON merges a smaller subset onto
 * existing state. reset clears overrides back to their fallbacks, and copySettings makes a shallow
 * Object.clone copy.
 */
package chart.settings;

import figures.AnalysisModel;
import figures.ChartLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.QueryPropertySupport;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ChartSymbol;
import com.melsanex.platform.common.Enums.LineChartLabel;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.PFDisplay;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.IndicatorSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TimeAxisSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.json.JSONObject;

/**
 * The copy made by copySettings shares every property object and list with the original, because
 * Object.clone copies field references only. Setting or binding a property on the copy therefore
 * changes the original too.
 */
public class ChartSettings implements Identifiable, Copyable, MWJsonUtil {
  /**
   * Fixed at construction and only exposed through getInstrument; nothing here reads or replaces
   * it afterwards.
   */
  private MWInstrument instrument;

  /**
   * A null value means "use getBoolDefault"; setResolveTrendLines stores null when the value
   * matches that default.
   */
  private Boolean resolveTrendLines;
  /**
   * Persisted with false as its default value and read back with false when the key is absent.
   */
  private boolean disableCopyright = false;

  /**
   * Stays null until readJSON or applyJSON finds a "labels" key; getNVPs writes labels only when
   * this list is non-empty.
   */
  private List<ChartLabel> labels = null;
  /**
   * Each watermark override below is null when it matches its fallback. getNVPs emits the
   * "watermark" object only when at least one of them is non-null.
   */
  private Boolean watermarkEnabled = null;
  private Font wmSymbolFont = null, wmDescFont = null;
  private Boolean wmShowDesc = null, wmShowSymbol = null;
  /**
   * chartLocation is persisted under the key "crLoc", and imgWMLoc under "imgWMLoc".
   */
  private Location wmLoc = null, chartLocation, imgWMLoc;
  /**
   * When true, getImgWMLoc returns null whatever imgWMLoc or the application setting holds.
   */
  private boolean hideImgWM = false;
  private Boolean wmUseDefColor;
  private Color wmColor = null;
  private Integer wmOpacity = null;

  private ChartTheme chartTheme = null;
  private BarTheme barTheme = null;

  /**
   * A null value stands for the default symbol; getChartSymbol substitutes
   * getDefault("chartSymbol") and setChartSymbol stores null for that default.
   */
  private ObjectProperty<ChartSymbol> chartSymbol = new SimpleObjectProperty();
  private ObjectProperty<LineChartLabel> lineChartLabel = new SimpleObjectProperty<>();
  private Boolean showFuturePoints = null, showWaveLines = null;
  /**
   * Seeded from getBoolDefault("rangeOutline"), the same value reset restores, so a fresh instance
   * and a reset one start alike.
   */
  private BooleanProperty rangeOutline = new SimpleBooleanProperty(getBoolDefault("rangeOutline"));
  /**
   * All of these are overrides of the history-data settings: null means the AppConfig value is
   * used, and their setters store null when the value equals it.
   */
  private Boolean showRenkoTails = null, showHRenkoTails = null, normalizeHRenko = null, restartDaily = null,
      useHistorical = null, zoomBarSize = null;
  private PFDisplay pfDisplay = null;
  private Integer priceAxisSpacing = null;

  private Boolean showGartleyLines = null;

  /**
   * Starts at getDefault("barType"); readJSON falls back to the CG settings' "barType" entry
   * instead when the key is absent.
   */
  private ObjectProperty<BarType> barType = new SimpleObjectProperty((BarType) getDefault("barType"));

  private ObjectProperty<Enums.BarInput> barInput = new SimpleObjectProperty<Enums.BarInput>(Enums.BarInput.CLOSE);

  /**
   * Untyped but holds an IndicatorSettings; a null value is what hasNoIndicators tests, and
   * getNVPs then omits the key.
   */
  private ObjectProperty indicators = new SimpleObjectProperty();
  /**
   * Holds a TimeAxisSettings, or null, which hasNoTimeAxis reports.
   */
  private ObjectProperty timeAxis = new SimpleObjectProperty();

  /**
   * pcBar and pcTime are written by getNVPs only while the bar type is PERCENT_CHANGE and pcBar is
   * non-null.
   */
  private PercentChangeBar pcBar;
  private long pcTime = 0;

  private BarScheme barScheme;
  private ObjectProperty<Enums.BarData> barData = new SimpleObjectProperty<Enums.BarData>(Enums.BarData.MIDPOINT);
  private Boolean studyLabels = null;
  private ChartShade shade = null;
  /**
   * Holds a RollSettings or null; it is persisted inside the nested "data" object rather than at
   * the top level.
   */
  private ObjectProperty rollSettings = new SimpleObjectProperty();
  /**
   * Null reads as false in isShowLabel and is written as false inside "data".
   */
  private Boolean showLabel = null;

  /**
   * Null in any of these means the matching getIntDefault or getBoolDefault value applies.
   */
  private Boolean maxTickDaysEnabled = null, calendarDays = null;
  private Integer maxTickDays = null, maxNonLinearBars = null, maxLinearBars = null, minBars = null;

  private BooleanProperty showLegend = new SimpleBooleanProperty(true);

  private BooleanProperty showMarkers = new SimpleBooleanProperty(true);

  private BooleanProperty showLabels = new SimpleBooleanProperty(true);

  private BooleanProperty showBorder = new SimpleBooleanProperty(true);

  private BooleanProperty showMidline = new SimpleBooleanProperty(true);

  private BooleanProperty semiLogProperty = new SimpleBooleanProperty(getBoolDefault("semiLog"));

  private BooleanProperty ofaMode = new SimpleBooleanProperty(false);

  /**
   * showHistory and lastBar are both seeded from the alert settings' isShowHistory at
   * construction.
   */
  private BooleanProperty showHistory = new SimpleBooleanProperty(AppConfig.getAlertSettings().isShowHistory());

  private BooleanProperty lastBar = new SimpleBooleanProperty(AppConfig.getAlertSettings().isShowHistory());

  /**
   * Seeded from the CG settings' extended-data flag and persisted under the short key "ext".
   */
  private BooleanProperty extTrading = new SimpleBooleanProperty(AppConfig.getCgSettings().isExtendedData());

  private BooleanProperty showGrid = new SimpleBooleanProperty(getBoolDefault("grid"));

  private BooleanProperty showCrosshair = new SimpleBooleanProperty(true);
  private BooleanProperty showVolumeProfile = new SimpleBooleanProperty(false);
  private BooleanProperty showPriceLabel = new SimpleBooleanProperty(false);

  private Boolean showExchange = null, showBarSize = null, showSymbol = null, showAnalysisName = null, plLadder = null;

  /**
   * Initial size is a LINEAR bar whose minutes come from AppConfig's chart interval looked up with
   * no instrument.
   */
  private ObjectProperty<BarSize> barSize = new SimpleObjectProperty(
      BarSize.getBarSize(Enums.BarSizeType.LINEAR, AppConfig.getChartIntervalMinutes((MWInstrument) null)));

  /**
   * The CG settings' display-bar count is truncated to int here, whereas getDisplayBars reads a
   * separate "displayBars" value as a double.
   */
  private IntegerProperty barWidth = new SimpleIntegerProperty((int) AppConfig.getCgSettings().getDisplayBars());

  /**
   * lineStroke is built only inside setBarLineWidth, so it stays null until that method runs, for
   * example from readJSON.
   */
  private float barLineWidth;

  private Stroke lineStroke;

  //Elliott Waves
  private WaveVisibility waveVisibility = WaveVisibility.AUTO_HIDE;
  /**
   * These bounds are used with WaveVisibility.HIDE_BELOW by updateHideBelow; they are persisted
   * with PICO and SUPER_MILLENNIUM as defaults.
   */
  private WaveDegree hideBelow = WaveDegree.PICO, hideAbove = WaveDegree.SUPER_MILLENNIUM;

  /**
   * Null means AppConfig.getEffectiveTimeZone applies; isDefaultTimeZone tests exactly this null.
   */
  private TimeZone timeZone;

  /**
   * Null means the CG settings' "displayBars" value, or 0.75 when that lookup supplies its own
   * default.
   */
  private Double displayBars = null;

  /**
   * Only setModified changes this flag; no other method here sets or clears it.
   */
  private boolean modified = false;

  /**
   * Backs resolveLiveTicker, which returns the property it holds for a ticker string.
   */
  private QueryPropertySupport propertySupport = new QueryPropertySupport();

  public ChartSettings(MWInstrument ins) {
    instrument = ins;
  }

  /**
   * Unbinding releases any binding other objects placed on these properties. JavaFX treats unbind
   * on an unbound property as a no-op, so calling this more than once is harmless.
   */
  @Override
  public void destroy() {
    showLegend.unbind();
    showLabels.unbind();
    showMarkers.unbind();
    showBorder.unbind();
    showMidline.unbind();
    rangeOutline.unbind();
    showGrid.unbind();
    semiLogProperty.unbind();
    extTrading.unbind();
    lastBar.unbind();
    ofaMode.unbind();
    barType.unbind();
    barSize.unbind();
    showCrosshair.unbind();
    showVolumeProfile.unbind();
    showPriceLabel.unbind();
    barData.unbind();
    showHistory.unbind();
    indicators.unbind();
    timeAxis.unbind();
  }

  public MWInstrument getInstrument() {
    return instrument;
  }

  /**
   * Rotates CANDLESTICK to OHLC to LINE and back. Example: LINE has index 2, so i becomes 3, which
   * is at least the size of 3 and wraps to 0 (CANDLESTICK). Any other bar type gives indexOf -1,
   * which increments to 0 and also selects CANDLESTICK.
   */
  public void cycleBarType() {
    List<BarType> bl = Util.list(BarType.CANDLESTICK, BarType.OHLC, BarType.LINE);
    int i = bl.indexOf(barType.get());
    i++;
    if (i < 0 || i >= bl.size()) i = 0;
    barType.set(bl.get(i));
  }

  //#####################json based settings

  @Override
  public List getNVPs() {
    // Override fields are passed as they stand, so a field holding null because it matches its
    // fallback is handed to nvp as null. Themes and the time zone are written by id, and
    // extTrading goes under "ext" and chartLocation under "crLoc"; readJSON must use the same
    // keys.
    List nvps = Util.list(
        nvp("barSize", getBarSize()),
        nvp("barType", (Object) barType.get()),
        nvp("barLineWidth", barLineWidth, 1f),
        nvp("barWidth", getBarWidth(), 6),
        nvp("barInput", barInput.get(), Enums.BarInput.CLOSE),
        nvp("barData", getBarData(), AppConfig.getBarData()),
        nvp("barScheme", getBarScheme(), BarScheme.NORMAL),
        nvp("calendarDays", calendarDays),
        nvp("minBars", minBars),
        nvp("maxLinearBars", maxLinearBars),
        nvp("maxNonLinearBars", maxNonLinearBars),
        nvp("maxTickDays", maxTickDays),
        nvp("maxTickDaysEnabled", maxTickDaysEnabled),
        nvp("showGrid", showGrid.get(), false),
        nvp("resolveTrendLines", resolveTrendLines),
        nvp("priceAxisSpacing", priceAxisSpacing),
        nvp("shade", shade),
        nvp("plLadder", plLadder),
        nvp("showExchange", showExchange),
        nvp("showSymbol", this.showSymbol),
        nvp("showBarSize", showBarSize),
        nvp("showAnalysisName", showAnalysisName),
        nvp("rangeOutline", rangeOutline.get(), true),
        nvp("showRenkoTails", showRenkoTails),
        nvp("showHRenkoTails", showHRenkoTails),
        nvp("normalizeHRenko", normalizeHRenko),
        nvp("restartDaily", restartDaily),
        nvp("useHistorical", useHistorical),
        nvp("pfDisplay", pfDisplay),
        nvp("studyLabels", studyLabels),
        nvp("semiLog", semiLogProperty.get(), false),
        boolNvp("ext", isExtTrading()),
        nvp("chartSymbol", (Object) chartSymbol.get()),
        nvp("showFuturePoints", showFuturePoints),
        nvp("showWaveLines", showWaveLines),
        nvp("showGartleyLines", showGartleyLines),
        nvp("waveVisibility", getWaveVisibility(), WaveVisibility.AUTO_HIDE),
        nvp("hideAbove", getHideAbove(), WaveDegree.SUPER_MILLENNIUM),
        nvp("hideBelow", getHideBelow(), WaveDegree.PICO),
        rawNvp("chartTheme", chartTheme == null ? null : chartTheme.getId()),
        rawNvp("barTheme", barTheme == null ? null : barTheme.getId()),
        rawNvp("timeZone", timeZone == null ? null : timeZone.getID()),
        nvp("disableCopyright", disableCopyright, false),
        nvp("crLoc", chartLocation),
        nvp("displayBars", displayBars),
        nvp("lineChartLabel", (Object) lineChartLabel.get()),
        nvp("timeAxis", (JSONSerializable) timeAxis.get()),
        nvp("zoomBarSize", zoomBarSize)
    );
    // If nvp yields an empty string for the indicator settings, the literal "indicators: {}" is
    // added instead, so the key is still present when indicators exist.
    if (indicators.get() != null) {
      String ia = nvp("indicators", (JSONSerializable) indicators.get());
      if (Util.compare(ia, "")) ia = "indicators: {}";
      nvps.add(ia);
    }
    // pcBar and pcTime matter only to percent-change bars, so they are omitted for every other bar
    // type.
    if (getBarType() == BarType.PERCENT_CHANGE && pcBar != null)
      Util.add(nvps, nvp("pcBar", pcBar), nvp("pcTime", pcTime));
    // Each label serializes itself with toJSON, and the resulting strings are written as one
    // "labels" list, matching the ChartLabel(JSONObject) reads in readJSON and applyJSON.
    if (!Util.isEmpty(labels)) {
      List<String> lnvps = Util.list();
      for (ChartLabel label : labels)
        lnvps.add(label.toJSON());
      nvps.add(nvp("labels", lnvps));
    }
    // The watermark block is emitted only if some watermark override is set. Its "useDefautColor"
    // key is spelled exactly as readJSON reads it, so both must change together.
    if (watermarkEnabled != null || wmShowDesc != null || wmShowSymbol != null || wmUseDefColor != null || wmOpacity != null || wmSymbolFont != null
        || wmDescFont != null || wmColor != null || wmLoc != null) {
      String wms = jsonObject(
          nvp("enabled", isWatermarkEnabled(), true),
          nvp("showDesc", wmShowDesc),
          nvp("showSymbol", wmShowSymbol),
          nvp("useDefautColor", wmUseDefColor),
          nvp("opacity", wmOpacity),
          nvp("location", wmLoc),
          fontNvp("symbolFont", wmSymbolFont),
          fontNvp("descFont", wmDescFont),
          nvp("color", wmColor)
      );
      // rawNvp is used because wms is already a JSON object string built by jsonObject.
      nvps.add(rawNvp("watermark", wms));
    }
    // These two are added on every call, unlike the watermark block.
    Util.add(nvps, nvp("imgWMLoc", imgWMLoc), nvp("hideImgWM", hideImgWM, false));
    // rollSettings and showLabel are nested under "data", the same object readJSON opens for them;
    // a null showLabel is written as false.
    nvps.add(rawNvp("data", jsonObject(
        nvp("rollSettings", (SettingsBase) rollSettings.get()),
        nvp("showLabel", Util.toBoolean(showLabel, false), false)
    )));
    return nvps;
  }

  /**
   * Merges only themes, bar size, bar type, bar scheme, extended trading, semi-log and labels onto
   * the current state. Keys that are absent leave the existing values alone, unlike readJSON.
   * Themes are applied only when the id resolves to a known theme, and bar size only when
   * applySize is true and ChartUtil accepts it.
   */
  public void applyJSON(JSONObject jo, boolean applySize) {
    String theme = jo.str("chartTheme");
    if (!Util.isEmpty(theme) && ChartTheme.getTheme(theme) != null) setChartTheme(ChartTheme.getTheme(theme));
    theme = jo.str("barTheme");
    if (!Util.isEmpty(theme) && BarTheme.getTheme(theme) != null) setBarTheme(BarTheme.getTheme(theme));
    if (jo.has("barSize") && applySize) {
      BarSize barSize = readBarSize(jo, "barSize");
      if (ChartUtil.isValidBarSize(barSize)) setBarSize(barSize);
    }
    if (jo.has("barType")) {
      // No exception handling here, so whatever BarType.valueOf throws for an unknown name leaves
      // this method. A recognised but unsupported type is ignored.
      BarType bt = BarType.valueOf(jo.str("barType"));
      if (bt.isSupported()) barType.set(bt);
    }
    if (jo.has("barScheme"))
      barScheme = BarScheme.valueOf(jo.str("barScheme"));
    if (jo.has("ext"))
      setExtTrading(jo.is("ext"));
    if (jo.has("semiLog"))
      setSemiLog(jo.is("semiLog"));
    if (jo.has("labels")) {
      // Labels are replaced wholesale, not appended to.
      labels = new ArrayList();
      for (JSONObject l : jo.getObjList("labels"))
        labels.add(new ChartLabel(l));
    }
  }

  @Override
  public void fromJSON(JSONObject jo) {
    readJSON(jo, true);
  }

  /**
   * Restores the state written by getNVPs. Fields read with getBoolean, getInteger, getDoubleObj
   * and similar calls are assigned unconditionally, so whatever those return for a missing key
   * replaces any earlier value. Most enum parses sit in try blocks, so a bad name leaves that
   * field's previous value in place.
   */
  public void readJSON(JSONObject jo, boolean applySize) {
    if (jo == null)
      return;
    // When applySize is true the stored bar size is always applied, and an invalid or unreadable
    // one is replaced by a 15-minute LINEAR bar.
    if (applySize) {
      setBarSize(readBarSize(jo, "barSize"));
      if (!ChartUtil.isValidBarSize(getBarSize()))
        setBarSize(BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15));
    }
    CGSettings defs = AppConfig.getCgSettings();
    disableCopyright = jo.is("disableCopyright", false);
    try {
      chartLocation = jo.has("crLoc") ? Location.valueOf(jo.str("crLoc")) : null;
    } catch (Exception e) {
    }
    displayBars = jo.getDoubleObj("displayBars");
    timeZone = jo.has("timeZone") ? TimeZone.getTimeZone(jo.str("timeZone")) : null;
    barTheme = jo.has("barTheme") ? BarTheme.getTheme(jo.str("barTheme")) : null;
    chartTheme = jo.has("chartTheme") ? ChartTheme.getTheme(jo.str("chartTheme")) : null;
    try {
      // The name is upper-cased before lookup, so "close" parses as CLOSE; with no key the input
      // resets to CLOSE.
      barInput.set(jo.has("barInput") ? Enums.BarInput.valueOf(jo.str("barInput").toUpperCase()) : Enums.BarInput.CLOSE);
    } catch (Exception e) {
    }
    try {
      // With no "barType" key the CG settings' default is used rather than the field's initial
      // getDefault value.
      barType.set(jo.has("barType") ? BarType.valueOf(jo.str("barType")) : (BarType) defs.get("barType"));
    } catch (Exception e) {
    }
    try {
      barScheme = jo.has("barScheme") ? BarScheme.valueOf(jo.str("barScheme")) : BarScheme.NORMAL;
    } catch (Exception e) {
    }
    try {
      pcBar = jo.has("pcBar") ? PercentChangeBar.valueOf(jo.str("pcBar")) : null;
    } catch (Exception e) {
    }
    pcTime = jo.getLong("pcTime");
    setBarWidth(jo.getInt("barWidth", 6));
    setBarLineWidth(jo.getFloat("barLineWidth", 1f));
    // bt starts at the application bar data, so an unparsable "barData" name falls back to that
    // application value, not to the previous setting.
    Enums.BarData bt = AppConfig.getBarData();
    try {
      bt = jo.has("barData") ? Enums.BarData.valueOf(jo.str("barData")) : AppConfig.getBarData();
    } catch (Exception e) {
    }
    setBarData(bt);
    calendarDays = jo.getBoolean("calendarDays");
    minBars = jo.getInteger("minBars");
    maxLinearBars = jo.getInteger("maxLinearBars");
    maxNonLinearBars = jo.getInteger("maxNonLinearBars");
    maxTickDays = jo.getInteger("maxTickDays");
    maxTickDaysEnabled = jo.getBoolean("maxTickDaysEnabled");
    // Absent keys reset the grid to false and the range outline to true, matching the defaults
    // getNVPs passes for these keys.
    showGrid.set(jo.is("showGrid", false));
    resolveTrendLines = jo.getBoolean("resolveTrendLines");
    priceAxisSpacing = jo.getInteger("priceAxisSpacing");
    try {
      shade = jo.has("shade") ? ChartShade.valueOf(jo.str("shade")) : null;
    } catch (Exception e) {
    }
    // Sets the property directly.
    semiLogProperty.set(jo.is("semiLog", false));
    plLadder = jo.getBoolean("plLadder");
    showExchange = jo.getBoolean("showExchange");
    showSymbol = jo.getBoolean("showSymbol");
    showBarSize = jo.getBoolean("showBarSize");
    showAnalysisName = jo.getBoolean("showAnalysisName");
    rangeOutline.set(jo.is("rangeOutline", true));
    showRenkoTails = jo.getBoolean("showRenkoTails");
    showHRenkoTails = jo.getBoolean("showHRenkoTails");
    normalizeHRenko = jo.getBoolean("normalizeHRenko");
    restartDaily = jo.getBoolean("restartDaily");
    useHistorical = jo.getBoolean("useHistorical");
    zoomBarSize = jo.getBoolean("zoomBarSize");
    try {
      pfDisplay = jo.has("pfDisplay") ? PFDisplay.valueOf(jo.str("pfDisplay")) : null;
    } catch (Exception e) {
    }
    studyLabels = jo.getBoolean("studyLabels");
    if (jo.has("ext"))
      setExtTrading(jo.is("ext"));
    // The "showChartTitle" key takes precedence over "chartSymbol": true maps to SYMBOL and false
    // to TITLE.
    if (jo.has("showChartTitle"))
      setChartSymbol(jo.is("showChartTitle") ? ChartSymbol.SYMBOL : ChartSymbol.TITLE);
    else if (jo.has("chartSymbol"))
      setChartSymbol(ChartSymbol.valueOf(jo.str("chartSymbol")));
    if (jo.has("lineChartLabel"))
      setLineChartLabel(LineChartLabel.valueOf(jo.str("lineChartLabel")));
    showFuturePoints = jo.getBoolean("showFuturePoints");
    showWaveLines = jo.getBoolean("showWaveLines");
    showGartleyLines = jo.getBoolean("showGartleyLines");
    // These three parses have no try block, so an unknown name throws out of readJSON and the
    // later steps are skipped.
    waveVisibility = jo.has("waveVisibility") ? WaveVisibility.valueOf(jo.str("waveVisibility")) : WaveVisibility.AUTO_HIDE;
    hideAbove = jo.has("hideAbove") ? WaveDegree.valueOf(jo.str("hideAbove")) : WaveDegree.SUPER_MILLENNIUM;
    hideBelow = jo.has("hideBelow") ? WaveDegree.valueOf(jo.str("hideBelow")) : WaveDegree.PICO;
    setOfaMode(jo.is("ofaMode", false));
    if (jo.has("labels")) {
      labels = new ArrayList();
      for (JSONObject l : jo.getObjList("labels"))
        labels.add(new ChartLabel(l));
    }
    // Only present overrides are set, and the rest become whatever the getters return for missing
    // keys.
    if (jo.has("watermark")) {
      JSONObject wm = jo.obj("watermark");
      setWatermarkEnabled(wm.is("enabled", true));
      wmShowDesc = wm.getBoolean("showDesc");
      wmShowSymbol = wm.getBoolean("showSymbol");
      wmUseDefColor = wm.getBoolean("useDefautColor");
      wmOpacity = wm.getInteger("opacity");
      wmSymbolFont = wm.getFont("symbolFont");
      wmDescFont = wm.getFont("descFont");
      wmColor = wm.getColor("color");
      wmLoc = wm.has("location") ? Location.valueOf(wm.str("location")) : null;
    }
    imgWMLoc = jo.has("imgWMLoc") ? Location.valueOf(jo.str("imgWMLoc")) : null;
    hideImgWM = jo.is("hideImgWM", false);

    // Indicators and time axis are replaced only when present; absent keys keep the current
    // objects.
    if (jo.has("indicators"))
      indicators.set(new IndicatorSettings(jo.obj("indicators")));

    if (jo.has("timeAxis"))
      timeAxis.set(new TimeAxisSettings(jo.obj("timeAxis")));

    if (jo.has("data")) {
      JSONObject dj = jo.obj("data");
      // older files store the roll settings as separate fields
      if (dj.has("rollMethod", "adjustMethod", "daysBeforeExpiry")) {
        RollSettings rs = new RollSettings();
        if (dj.has("rollMethod"))
          try {
            rs.setRollMethod(RollMethod.valueOf(dj.str("rollMethod")));
          } catch (Exception e) {
          }
        if (dj.has("adjustMethod"))
          try {
            rs.setAdjustMethod(BackAdjustMethod.valueOf(dj.str("adjustMethod")));
          } catch (Exception e) {
          }
        if (dj.has("daysBeforeExpiry"))
          rs.setDays(dj.getInteger("daysBeforeExpiry"));
        rollSettings.set(rs);
      } else if (dj.has("rollSettings"))
        rollSettings.set(new RollSettings(dj.obj("rollSettings")));
      // The lookup default of false is only reached if "showLabel" is present but unreadable,
      // because of the has check above.
      if (dj.has("showLabel"))
        showLabel = dj.is("showLabel", false);
    }
  }

  public List getLabels() {
    return labels;
  }

  public void setLabels(List labels) {
  }

  public boolean isWatermarkEnabled() {
    return false;
  }

  public void setWatermarkEnabled(boolean wmEnabled) {
  }

  public Font getWmSymbolFont() {
    // Null means the font from getWmFontDefault; the setter stores null whenever the given font
    // compares equal to that default.
    return wmSymbolFont == null ? getWmFontDefault("wmSymbolFont") : wmSymbolFont;
  }

  // values equal to the default are stored as null
  public void setWmSymbolFont(Font wmSymbolFont) {
    this.wmSymbolFont = Util.compare(wmSymbolFont, getWmFontDefault("wmSymbolFont")) ? null : wmSymbolFont;
  }

  public Font getWmDescFont() {
    return wmDescFont == null ? getWmFontDefault("wmDescFont") : wmDescFont;
  }

  public void setWmDescFont(Font wmDescFont) {
    this.wmDescFont = Util.compare(wmDescFont, getWmFontDefault("wmDescFont")) ? null : wmDescFont;
  }

  public boolean isWmShowDesc() {
    return wmShowDesc == null ? getBoolDefault("wmShowDesc") : wmShowDesc;
  }

  public void setWmShowDesc(boolean wmShowDesc) {
    // With getBoolDefault returning false, setWmShowDesc(false) stores null and
    // setWmShowDesc(true) stores Boolean.TRUE.
    this.wmShowDesc = wmShowDesc == getBoolDefault("wmShowDesc") ? null : wmShowDesc;
  }

  public boolean isWmShowSymbol() {
    return wmShowSymbol == null ? getBoolDefault("wmShowSymbol") : wmShowSymbol;
  }

  public void setWmShowSymbol(boolean wmShowSymbol) {
    this.wmShowSymbol = wmShowSymbol == getBoolDefault("wmShowSymbol") ? null : wmShowSymbol;
  }

  /**
   * Resolves in three steps: the stored override, then getWmColorDefault, then the theme's
   * CHART_WATERMARK colour.
   */
  public Color getWmColor() {
    if (wmColor != null) return wmColor;
    if (getWmColorDefault("wmColor") != null) return getWmColorDefault("wmColor");
    return getChartTheme().CHART_WATERMARK;
  }

  /**
   * A colour equal to the theme's watermark colour or to the stored default is kept as null, so
   * getWmColor later re-derives it from the current theme.
   */
  public void setWmColor(Color wmColor) {
    if (Util.compare(getChartTheme().CHART_WATERMARK, wmColor)) wmColor = null;
    if (Util.compare(getWmColorDefault("wmColor"), wmColor)) wmColor = null;
    this.wmColor = wmColor;
  }

  public boolean isWmUseDefColor() {
    return wmUseDefColor == null ? getBoolDefault("wmUseDefColor") : wmUseDefColor;
  }

  public void setWmUseDefColor(boolean wmUseDefColor) {
    this.wmUseDefColor = wmUseDefColor == getBoolDefault("wmUseDefColor") ? null : wmUseDefColor;
  }

  public int getWmOpacity() {
    return wmOpacity == null ? getIntDefault("wmOpacity") : wmOpacity;
  }

  public void setWmOpacity(int wmOpacity) {
    // Example: getIntDefault returns 0, so setWmOpacity(0) stores null and getWmOpacity returns 0,
    // while setWmOpacity(40) stores 40.
    this.wmOpacity = wmOpacity == getIntDefault("wmOpacity") ? null : wmOpacity;
  }

  public Location getWmLoc() {
    return wmLoc == null ? (Location) getDefault("wmLoc") : wmLoc;
  }

  public void setWmLoc(Location wmLoc) {
    this.wmLoc = (wmLoc == getDefault("wmLoc") ? null : wmLoc);
  }

  public Location getImgWMLoc() {
    // hideImgWM wins over everything; otherwise the override, or AppConfig.getWatermarkLocation
    // when the override is null.
    return hideImgWM ? null : imgWMLoc == null ? AppConfig.getWatermarkLocation() : imgWMLoc;
  }

  public void setImgWMLoc(Location imgWMLoc) {
    // Passing the application's location clears the override, so the image watermark then follows
    // later changes to that setting.
    this.imgWMLoc = imgWMLoc == AppConfig.getWatermarkLocation() ? null : imgWMLoc;
  }

  public boolean isHideImgWM() {
    return hideImgWM;
  }

  public void setHideImgWM(boolean hideImgWM) {
    this.hideImgWM = hideImgWM;
  }

  public ChartSymbol getChartSymbol() {
    return chartSymbol.get() == null ? (ChartSymbol) getDefault("chartSymbol") : chartSymbol.get();
  }

  public void setChartSymbol(ChartSymbol chartSymbol) {
    this.chartSymbol.set(chartSymbol == getDefault("chartSymbol") ? null : chartSymbol);
  }

  public LineChartLabel getLineChartLabel() {
    return null;
  }

  public void setLineChartLabel(LineChartLabel lineChartLabel) {
  }

  public boolean isShowFuturePoints2() {
    // Falls back to the Elliott Wave settings while unset; the setter below stores null when the
    // value equals that setting.
    return showFuturePoints == null ? AppConfig.getElliottWaveSettings().isShowFuturePoints() : showFuturePoints;
  }

  public void setShowFuturePoints(boolean showFuturePoints) {
    this.showFuturePoints = showFuturePoints == AppConfig.getElliottWaveSettings().isShowFuturePoints() ? null : showFuturePoints;
  }

  public boolean isShowWaveLines2() {
    return showWaveLines == null ? AppConfig.getElliottWaveSettings().isShowWaveLines() : showWaveLines;
  }

  public void setShowWaveLines(boolean showWaveLines) {
    this.showWaveLines = showWaveLines == AppConfig.getElliottWaveSettings().isShowWaveLines() ? null : showWaveLines;
  }

  public boolean isShowGartleyLines() {
    // Falls back to the harmonic settings' isShowLines while the override is null.
    return showGartleyLines == null ? AppConfig.getHarmonicSettings().isShowLines() : showGartleyLines;
  }

  public void setShowGartleyLines(boolean showGartleyLines) {
    this.showGartleyLines = showGartleyLines == AppConfig.getHarmonicSettings().isShowLines() ? null : showGartleyLines;
  }

  public boolean isRangeOutline() {
    return rangeOutline.get();
  }

  public void setRangeOutline(boolean showRangeOutline) {
    rangeOutline.set(showRangeOutline);
  }

  public BooleanProperty rangeOutlineProperty() {
    return rangeOutline;
  }

  public boolean isShowRenkoTails() {
    // The history-data settings are read by key; the setter compares against the same key, so both
    // names must stay in step.
    return showRenkoTails == null ? AppConfig.getHistDataSettings().is("showRenkoTails") : showRenkoTails;
  }

  public void setShowRenkoTails(boolean showRenkoTails) {
    this.showRenkoTails = showRenkoTails == AppConfig.getHistDataSettings().is("showRenkoTails") ? null : showRenkoTails;
  }

  public boolean isShowHRenkoTails() {
    return showHRenkoTails == null ? AppConfig.getHistDataSettings().is("showHRenkoTails") : showHRenkoTails;
  }

  public void setShowHRenkoTails(boolean showHRenkoTails) {
    this.showHRenkoTails = showHRenkoTails == AppConfig.getHistDataSettings().is("showHRenkoTails") ? null : showHRenkoTails;
  }

  public boolean isNormalizeHRenko() {
    return normalizeHRenko == null ? AppConfig.getHistDataSettings().is("normalizeHRenko") : normalizeHRenko;
  }

  public void setNormalizeHRenko(boolean normalizeHRenko) {
    this.normalizeHRenko = normalizeHRenko == AppConfig.getHistDataSettings().is("normalizeHRenko") ? null : normalizeHRenko;
  }

  public boolean isRestartDaily2() {
    return restartDaily == null ? AppConfig.getHistDataSettings().isRestartDaily() : restartDaily;
  }

  public void setRestartDaily(boolean restartDaily) {
    this.restartDaily = restartDaily == AppConfig.getHistDataSettings().isRestartDaily() ? null : restartDaily;
  }

  public boolean isZoomBarSize() {
    return false;
  }

  public void setZoomBarSize(boolean zoomBarSize) {
  }

  public boolean isUseHistorical2() {
    return useHistorical == null ? AppConfig.getHistDataSettings().isUseHistorical() : useHistorical;
  }

  public void setUseHistorical(boolean useHistorical) {
    this.useHistorical = useHistorical == AppConfig.getHistDataSettings().isUseHistorical() ? null : useHistorical;
  }

  public PFDisplay getPfDisplay() {
    // Falls back to the "pfDisplay" entry of the history-data settings, and the setter stores null
    // for that same value.
    return pfDisplay == null ? (PFDisplay) AppConfig.getHistDataSettings().get("pfDisplay") : pfDisplay;
  }

  public void setPfDisplay(PFDisplay pfDisplay) {
    this.pfDisplay = pfDisplay == AppConfig.getHistDataSettings().get("pfDisplay") ? null : pfDisplay;
  }

  public boolean isStudyLabels() {
    return false;
  }

  public void setStudyLabels(boolean studyLabels) {
  }

  public boolean isShowGrid() {
    return showGrid.get();
  }

  public void setShowGrid(boolean showGrid) {
    this.showGrid.set(showGrid);
  }

  public BooleanProperty showGridProperty() {
    return showGrid;
  }

  public int getPriceAxisSpacing() {
    return 0;
  }

  public void setPriceAxisSpacing(int spacing) {
  }

  public void setShade(ChartShade shade) {
  }

  public ChartShade getShade() {
    return null;
  }

  public ChartTheme getChartTheme() {
    // Null means ChartTheme.getTheme(), the current default theme, so an unset chart follows
    // changes to that default.
    return chartTheme == null ? ChartTheme.getTheme() : chartTheme;
  }

  public void setChartTheme(ChartTheme theme) {
    // Uses reference equality: only the exact object returned by ChartTheme.getTheme() is stored
    // as null.
    chartTheme = theme == ChartTheme.getTheme() ? null : theme;
  }

  public BarTheme getBarTheme() {
    return barTheme == null ? BarTheme.getTheme() : barTheme;
  }

  public void setBarTheme(BarTheme theme) {
    barTheme = theme == BarTheme.getTheme() ? null : theme;
  }

  public boolean isShowBarNumbers() {
    return false;
  }

  public void setShowBarNumbers(boolean showBarNumbers) {
  }

  public boolean isShowPriceScale() {
    return false;
  }

  public void setShowPriceScale(boolean showPriceScale) {
  }

  public boolean isShowVolume() {
    return false;
  }

  public void setShowVolume(boolean showVolume) {
  }

  public boolean isShowTitle() {
    return false;
  }

  public void setShowTitle(boolean showTitle) {
  }

  public boolean isShowTimeScale() {
    return false;
  }

  public void setShowTimeScale(boolean showTimeScale) {
  }

  public boolean isShowMarkers() {
    return showMarkers.get();
  }

  public void setShowMarkers(boolean showMarkers) {
    this.showMarkers.set(showMarkers);
  }

  public BooleanProperty markersProperty() {
    return showMarkers;
  }

  /**
   * readJSON sets semiLogProperty directly, while applyJSON goes through this setter; both end on
   * the same property.
   */
  public boolean isSemiLog() {
    return semiLogProperty.get();
  }

  public void setSemiLog(boolean semiLog) {
    this.semiLogProperty.set(semiLog);
  }

  public BooleanProperty semiLogProperty() {
    return semiLogProperty;
  }

  public boolean isShowLegend() {
    return showLegend.get();
  }

  public void setShowLegend(boolean showLegend) {
    this.showLegend.set(showLegend);
  }

  public BooleanProperty legendProperty() {
    return showLegend;
  }

  public boolean isShowLabels() {
    return showLabels.get();
  }

  public void setShowLabels(boolean showLabels) {
    this.showLabels.set(showLabels);
  }

  public BooleanProperty labelsProperty() {
    return showLabels;
  }

  public boolean isShowBorder() {
    return showBorder.get();
  }

  public void setShowBorder(boolean showBorder) {
    this.showBorder.set(showBorder);
  }

  public BooleanProperty borderProperty() {
    return showBorder;
  }

  public boolean isShowMidline() {
    return showMidline.get();
  }

  public void setShowMidline(boolean showMidline) {
    this.showMidline.set(showMidline);
  }

  public BooleanProperty midlineProperty() {
    return showMidline;
  }

  public boolean isShowCrosshair() {
    return showCrosshair.get();
  }

  public BooleanProperty crosshairProperty() {
    return showCrosshair;
  }

  public boolean isShowVolumeProfile() {
    return showVolumeProfile.get();
  }

  public BooleanProperty volumeProfileProperty() {
    return showVolumeProfile;
  }

  public boolean isShowPriceLabel() {
    return showPriceLabel.get();
  }

  public BooleanProperty priceLabelProperty() {
    return showPriceLabel;
  }

  public boolean hasNoIndicators() {
    return indicators.get() == null;
  }

  public boolean hasNoTimeAxis() {
    return timeAxis.get() == null;
  }

  public BarScheme getBarScheme() {
    // Falls back to getDefault("barScheme") only while the field is null; setBarScheme stores
    // whatever it is given, defaults included.
    return barScheme == null ? (BarScheme) getDefault("barScheme") : barScheme;
  }

  public void setBarScheme(BarScheme barScheme) {
    this.barScheme = barScheme;
  }

  public AnalysisModel getChartData() {
    return null;
  }

  public BarType getBarType() {
    return barType.get();
  }

  public void setBarType(BarType barType) {
    this.barType.set(barType);
  }

  public ObjectProperty barTypeProperty() {
    return barType;
  }

  public PercentChangeBar getPercentChangeBar() {
    return pcBar;
  }

  public void setPercentChangeBar(PercentChangeBar pcBar) {
    this.pcBar = pcBar;
  }

  public long getPcTime() {
    return pcTime;
  }

  public void setPcTime(long pcTime) {
    this.pcTime = pcTime;
  }

  public Enums.BarData getBarData() {
    return barData.get();
  }

  public void setBarData(Enums.BarData barData) {
    this.barData.set(barData);
  }

  public ObjectProperty barDataProperty() {
    return barData;
  }

  public void setBarWidth(int barWidth) {
    this.barWidth.set(barWidth);
  }

  public int getBarWidth() {
    return barWidth.get();
  }

  public IntegerProperty barWidthProperty() {
    return barWidth;
  }

  public void setBarLineWidth(float barLineWidth) {
    this.barLineWidth = barLineWidth;
    // The stroke is rebuilt on every call so getLineStroke matches the width; a width of 1f gives
    // a 1-pixel BasicStroke.
    lineStroke = new BasicStroke(barLineWidth);
  }

  public float getBarLineWidth() {
    return barLineWidth;
  }

  public Stroke getLineStroke() {
    return lineStroke;
  }

  public BarSize getBarSize() {
    return barSize.get();
  }

  public void setBarSize(BarSize barSize) {
    this.barSize.set(barSize);
  }

  public ObjectProperty barSizeProperty() {
    return barSize;
  }

  public TimeZone getTimeZone() {
    // Null means AppConfig.getEffectiveTimeZone, evaluated on each call.
    return timeZone == null ? AppConfig.getEffectiveTimeZone() : timeZone;
  }

  public void setTimeZone(TimeZone timeZone) {
    // Uses reference equality, so only the very object returned by getEffectiveTimeZone is stored
    // as null; an equal but distinct TimeZone is kept as an override.
    this.timeZone = timeZone == AppConfig.getEffectiveTimeZone() ? null : timeZone;
  }

  public boolean isDefaultTimeZone() {
    return timeZone == null;
  }

  public boolean isShowMinorTicks() {
    return false;
  }

  public void setShowMinorTicks(boolean showMinorTicks) {
  }

  public boolean isShowLastBar() {
    return lastBar.get();
  }

  public void setShowLastBar(boolean showLastBar) {
    this.lastBar.set(showLastBar);
  }

  public BooleanProperty lastBarProperty() {
    return lastBar;
  }

  public boolean isShowHistory() {
    return showHistory.get();
  }

  public void setShowHistory(boolean showHistory) {
    this.showHistory.set(showHistory);
  }

  public BooleanProperty showHistoryProperty() {
    return showHistory;
  }

  public WaveVisibility getWaveVisibility() {
    return waveVisibility;
  }

  public void setWaveVisibility(WaveVisibility waveVisibility) {
    this.waveVisibility = waveVisibility;
  }

  public WaveDegree getHideBelow() {
    return hideBelow;
  }

  public void setHideBelow(WaveDegree hideBelow) {
    this.hideBelow = hideBelow;
  }

  public WaveDegree getHideAbove() {
    return hideAbove;
  }

  public void setHideAbove(WaveDegree hideAbove) {
    this.hideAbove = hideAbove;
  }

  /**
   * Only acts in HIDE_BELOW mode, and only lowers the threshold. Example: with hideBelow at some
   * degree D and a degree that isLower reports below D, hideBelow becomes that degree and true is
   * returned. An equal or higher degree, a null degree, or any other mode returns false and
   * changes nothing.
   */
  public boolean updateHideBelow(WaveDegree degree) {
    if (degree != null && getWaveVisibility() == WaveVisibility.HIDE_BELOW &&
        getHideBelow() != null) {
      if (degree.isLower(getHideBelow())) {
        setHideBelow(degree);
        return true;
      } else
        return false;
    } else
      return false;
  }

  public int getMinBars() {
    return minBars == null ? getIntDefault("minBars") : minBars;
  }

  public void setMinBars(int minBars) {
    // Example: getIntDefault returns 0, so setMinBars(0) stores null and setMinBars(50) stores 50.
    this.minBars = minBars == getIntDefault("minBars") ? null : minBars;
  }

  public int getMaxLinearBars() {
    return maxLinearBars == null ? getIntDefault("maxLinearBars") : maxLinearBars;
  }

  public void setMaxLinearBars(int maxLinearBars) {
    this.maxLinearBars = maxLinearBars == getIntDefault("maxLinearBars") ? null : maxLinearBars;
  }

  public int getMaxNonLinearBars() {
    return maxNonLinearBars == null ? getIntDefault("maxNonLinearBars") : maxNonLinearBars;
  }

  public void setMaxNonLinearBars(int maxNonLinearBars) {
    this.maxNonLinearBars = maxNonLinearBars == getIntDefault("maxNonLinearBars") ? null : maxNonLinearBars;
  }

  public int getMaxTickDays() {
    return maxTickDays == null ? getIntDefault("maxTickDays") : maxTickDays;
  }

  public void setMaxTickDays(int maxTickDays) {
    this.maxTickDays = maxTickDays == getIntDefault("maxTickDays") ? null : maxTickDays;
  }

  public boolean isMaxTickDaysEnabled() {
    return maxTickDaysEnabled == null ? getBoolDefault("maxTickDaysEnabled") : maxTickDaysEnabled;
  }

  public void setMaxTickDaysEnabled(boolean maxTickDaysEnabled) {
    // Null is stored only when the flag equals its default and maxTickDays is also unset. Example:
    // with maxTickDays at 5, setMaxTickDaysEnabled(false) stores Boolean.FALSE even though false
    // is the default.
    this.maxTickDaysEnabled = maxTickDaysEnabled == getBoolDefault("maxTickDaysEnabled") && maxTickDays == null ? null : maxTickDaysEnabled;
  }

  public boolean isExtTrading() {
    return extTrading.get();
  }

  public void setExtTrading(boolean extTrading) {
    this.extTrading.set(extTrading);
  }

  public BooleanProperty extTradingProperty() {
    return extTrading;
  }

  public long getLastUpdate() {
    // Returns the service's current time on every call; no update time is stored.
    return ServiceManager.getCurrentTime();
  }

  public boolean isResolveTrendLines() {
    return resolveTrendLines == null ? getBoolDefault("resolveTrendLines") : resolveTrendLines;
  }

  public void setResolveTrendLines(Boolean resolveTrendLines) {
    // The boolean default is compared to the Boolean argument by unboxing, so passing null throws
    // a NullPointerException.
    this.resolveTrendLines = getBoolDefault("resolveTrendLines") == resolveTrendLines ? null : resolveTrendLines;
  }

  public Enums.BarInput getBarInput() {
    return barInput.get();
  }

  public void setBarInput(Enums.BarInput input) {
    this.barInput.set(input);
  }

  public boolean isOfaMode() {
    return ofaMode.get();
  }

  public void setOfaMode(boolean ofaMode) {
    this.ofaMode.set(ofaMode);
  }

  public BooleanProperty ofaModeProperty() {
    return ofaMode;
  }

  @Override
  public Object clone() {
    return copySettings();
  }

  /**
   * Returns null if super.clone throws for any reason, so callers must handle a null copy.
   */
  public ChartSettings copySettings() {
    try {
      return (ChartSettings) super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Clears every override field to null and returns the listed properties to their starting
   * defaults. Bar size, bar width, bar data, bar input, percent-change values and the display
   * toggles such as legend and crosshair keep their current values. barLineWidth is reset here
   * without rebuilding lineStroke.
   */
  public void reset() {
    timeZone = null;
    barTheme = null;
    chartTheme = null;
    chartSymbol.set(null);
    lineChartLabel.set(null);
    showFuturePoints = null;
    showWaveLines = null;
    showRenkoTails = null;
    showHRenkoTails = null;
    normalizeHRenko = null;
    pfDisplay = null;
    restartDaily = null;
    useHistorical = null;
    zoomBarSize = null;
    showGartleyLines = null;
    showExchange = null;
    resolveTrendLines = null;
    shade = null;
    priceAxisSpacing = null;
    labels = null;
    watermarkEnabled = null;
    wmSymbolFont = null;
    wmColor = null;
    wmDescFont = null;
    wmOpacity = null;
    wmLoc = null;
    imgWMLoc = null;
    chartLocation = null;
    hideImgWM = false;
    wmUseDefColor = null;
    wmShowDesc = null;
    wmShowSymbol = null;
    calendarDays = null;
    maxTickDays = null;
    maxNonLinearBars = null;
    maxLinearBars = null;
    minBars = null;
    maxTickDaysEnabled = null;
    ofaMode.set(false);
    rangeOutline.set(getBoolDefault("rangeOutline"));
    showGrid.set(getBoolDefault("grid"));
    barType.set((BarType) getDefault("barType"));
    semiLogProperty.set(getBoolDefault("semiLog"));
    barLineWidth = getFloatDefault("barLineWidth");
    barScheme = (BarScheme) getDefault("barScheme");
    displayBars = null;
    rollSettings.set(null);
    showLabel = null;
    indicators.set(null);
    timeAxis.set(null);
  }

  public Property resolveLiveTicker(String ticker) {
    return propertySupport.getProperty(ticker);
  }

  public boolean isShowLabel() {
    // A null showLabel, the state after reset, reads as false.
    return showLabel == null ? false : showLabel.booleanValue();
  }

  public void setShowLabel(boolean showLabel) {
    this.showLabel = showLabel;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isDisableCopyright() {
    return disableCopyright;
  }

  public void setDisableCopyright(boolean disableCopyright) {
    this.disableCopyright = disableCopyright;
  }

  public Location getChartLocation() {
    return null;
  }

  public void setChartLocation(Location chartLocation) {
  }

  public double getDisplayBars() {
    // The double comparison in setDisplayBars is exact, so only a value precisely equal to this
    // fallback is stored as null.
    return displayBars == null ? AppConfig.getCgSettings().get("displayBars", 0.75).doubleValue() : displayBars;
  }

  public void setDisplayBars(double displayBars) {
    this.displayBars = displayBars == (AppConfig.getCgSettings().get("displayBars", 0.75).doubleValue()) ? null : displayBars;
  }

  public IndicatorSettings getIndicatorSettings() {
    // The cast relies on indicators only ever holding an IndicatorSettings, as readJSON sets it.
    return hasNoIndicators() ? null : (IndicatorSettings) indicators.get();
  }

  public void setIndicatorSettings(IndicatorSettings indicatorSettings) {
  }

  public ObjectProperty indicatorsProperty() {
    return indicators;
  }

  public TimeAxisSettings getTimeAxisSettings() {
    return hasNoTimeAxis() ? null : (TimeAxisSettings) timeAxis.get();
  }

  public void setTimeAxisSettings(TimeAxisSettings timeAxisSettings) {
  }

  public ObjectProperty timeAxisProperty() {
    return timeAxis;
  }

  public RollSettings getRollSettings() {
    return (RollSettings) rollSettings.get();
  }

  public void setRollSettings(RollSettings rollSettings) {
    // Skips the set when Util.compare reports the new value equal to the current one, so property
    // listeners are not notified for such a value.
    if (!Util.compare(rollSettings, getRollSettings()))
      this.rollSettings.set(rollSettings);
  }

  public ObjectProperty rollSettingsProperty() {
    return rollSettings;
  }

  // Default value lookups; none of them supply a stored default here.
  private static Color getWmColorDefault(String key) {
    return null;
  }

  private static Font getWmFontDefault(String key) {
    return null;
  }

  /**
   * Because this returns 0, every int override set to 0 is stored as null and written by getNVPs
   * as null.
   */
  private static int getIntDefault(String key) {
    return 0;
  }

  private static float getFloatDefault(String key) {
    return 0;
  }

  /**
   * Because this returns false, boolean overrides set to false are stored as null, and properties
   * seeded here, such as rangeOutline and showGrid, start false.
   */
  private static boolean getBoolDefault(String key) {
    return false;
  }

  private static Object getDefault(String key) {
    return null;
  }
}
