/*
 * Holds chart settings in an older layout and carries them into newer settings objects. Values
 * live in the keyed store of the Settings base. onChange copies many of them into typed fields,
 * and the getters read those fields or read the store directly. Loading goes through fromJSON,
 * which rebuilds a legacy indicator list and old flat time-axis keys into nested objects. migrate
 * folds the same legacy keys into the "indicators" and "timeAxis" entries. The two toV7 methods
 * then copy values out: one into chart-wide defaults, the other into a per-chart CGSettings and a
 * ChartSettings.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;
import com.melsanex.platform.ui.draw.settings.ChartSettings;

import figures.ChartLabel;
import settings.DoubleValueInfo;
import settings.FontSetting;
import settings.TimeZoneInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Getters backed by a field reflect the last value passed through onChange; getters that call get
 * or is read the store at call time.
 */
public class ChartSettingsV6 extends Settings
{
  /**
   * May return null, which is why the conversion to the newer settings checks the result before
   * using it.
   */
  public TimeAxisSettings getTimeAxis() { return (TimeAxisSettings)get("timeAxis"); }
  public boolean isGridDash() { return gridDash; }
  public boolean isShowQuickEdit() { return showQuickEdit; }

  public boolean isCalendarDays() { return calendarDays; }
  public boolean isCrEnabled() { return crEnabled; }
  public Enums.Location getCrLoc() { return (Enums.Location)get("crLoc"); }
  public boolean isUntitled() { return is("untitled"); }
  public boolean isStudyLabels() { return studyLabels; }
  public boolean isDrawCandleOutline() { return drawCandleOutline; }
  public boolean isShowWM() { return showWM; }
  public boolean isStudySimpleTitle() { return studyTitleSimple; }
  public boolean isHoverPopupEnabled() { return hoverPopupEnabled; }
  public boolean isPlLadder() { return plLadder; }
  public boolean isShowExchange() { return showExchange; }
  public boolean isShowBarSize() { return showBarSize; }
  public boolean isShowSymbol() { return showSymbol; }
  public boolean isShowAnalysisName() { return showAnalysisName; }
  public boolean isAutoScalePriceOnly() { return autoScalePriceOnly; }
  public boolean isSnapOpenClose() { return snapOpenClose; }
  public boolean isOverlayVolume() { return overlayVolume; }
  public boolean isLinkMinRestore() { return linkMinRestore; }
  public boolean isAutoBidAskInd() { return autoBidAskInd; }
  public boolean isAutoLoadStudies() { return autoLoadStudies; }
  public TimeZone getTimeZone() { return timeZone; }
  public int getPriceBarSpacing() { return priceBarSpacing; }
  public int getPriceAxisSpacing() { return priceAxisSpacing; }
  public boolean isDoubleCrossHair() { return doubleCrossHair; }
  public boolean isGlobalCrossHair() { return globalCrossHair; }
  public boolean isConfirmExit() { return confirmExit; }
  public boolean isBirdsEyeLines() { return birdsEyeLines; }
  public boolean isHidePrimaryName() { return hidePrimaryName; }
  public boolean isSolidCrossHair() { return solidCrossHair; }
  public Enums.AxisStyle getAxisStyle() { return axisStyle; }
  public Enums.ChartShade getShade() { return shade; }
  public boolean isExtendedData() { return extendedData; }
  public boolean isAutoMoveBar() { return autoMoveBar; }
  /**
   * Casts and unboxes the stored value, so "lockStudies" must hold a non-null Boolean when this is
   * called.
   */
  public boolean isLockStudies() { return (Boolean)get("lockStudies"); }
  public void setLockStudies(boolean b) { set("lockStudies", b); }
  public boolean isGroupStudies() { return is("groupStudies"); }
  public void setGroupStudies(boolean b) { set("groupStudies", b); }
  public boolean isZoomBarSize() { return zoomBarSize; }
  public Enums.LineChartLabel getLineChartLabel() { return lineChartLabel; }
  public Enums.TimeMethod getTimeMethod() { return timeMethod; }
  public IndicatorSettings getIndicators() { return (IndicatorSettings)get("indicators"); }

  /**
   * The three click shortcuts are read straight from the store under "ctrlClick", "ctrlAltClick"
   * and "shiftClick", with no cached field.
   */
  public Enums.ClickShortcut getChartCtrlClick() { return (Enums.ClickShortcut)get("ctrlClick"); }
  public Enums.ClickShortcut getChartCtrlAltClick() { return (Enums.ClickShortcut)get("ctrlAltClick"); }
  public Enums.ClickShortcut getChartShiftClick() { return (Enums.ClickShortcut)get("shiftClick"); }

  public int getBarWidth() { return barWidth; }
  public boolean isRevertTool() { return is("revertTool"); }

  /**
   * Moves legacy keys into their nested settings objects, then sets each moved key to null. Old
   * price indicators go into "indicators", and old flat time-axis keys go into "timeAxis".
   */
  public void migrate()
  {
    // Runs only when the legacy list exists and differs from its default, so untouched settings
    // keep their current indicators.
    if (has("priceIndicators") && !isDefault("priceIndicators"))
    {
      // New entries are added to a clone of the stored indicators, and the clone is stored back
      // with set after the loop.
      IndicatorSettings indSettings = (IndicatorSettings)((IndicatorSettings)get("indicators")).clone();
      for(IndicatorInfo info : (List<IndicatorInfo>)get("priceIndicators"))
      {
        // Rebuilds each indicator with its id passed through convertOldName, copying every other
        // attribute unchanged.
        IndicatorInfo newInd = new IndicatorInfo(IndicatorHome.convertOldName(info.getId()), info.getLabelColor(),
          info.getTextColor(), info.getOutlineColor(), info.isOutlineEnabled(), info.getFont(), info.isTop(),
          info.isShowLabel(), info.getLineColor(), info.getLineWidth(), info.getLineDash(), info.isShowLine(), info.isShowTag(),
          info.getTag(), info.getTagTextColor(), info.getTagBgColor(), info.isEnabled());
        indSettings.set(newInd);
      }
      set("indicators", indSettings);
      set("priceIndicators", null);
    }

    // Assumes "timeAxis" holds an object, since ta is used without a null check.
    TimeAxisSettings ta = (TimeAxisSettings)get("timeAxis");
    for(String key : OLD_TIME_AXIS_KEYS)
    {
      // Keys still at their default are skipped, so only changed values overwrite the time-axis
      // settings. Two keys are renamed on the way: "majorTimes" becomes "showLines" and
      // "majorTimesSpacing" becomes "lineSpacing". Any other key keeps its name.
      if (isDefault(key)) continue;
      if (Util.compare(key, "majorTimes")) ta.set("showLines", is(key));
      else if (Util.compare(key, "majorTimesSpacing")) ta.set("lineSpacing", get(key));
      else ta.set(key, get(key));
      set(key, null);
    }
  }

  @Override
  public void fromJSON(JSONObject o)
  {
    // The legacy list is parsed by hand into IndicatorInfo objects and then removed from o. The
    // base loader therefore never sees it, and the caller's JSON object loses the key.
    if (o.has("priceIndicators"))
    {
      List<IndicatorInfo> list = new ArrayList<IndicatorInfo>();
      for(JSONObject ro : o.getObjList("priceIndicators"))
        list.add(IndicatorHome.fromJSON(null, ro));
      set("priceIndicators", list);
      o.remove("priceIndicators");
    }
    // Loads every remaining key. This runs before the old time-axis block, so those keys are still
    // present in o at this point.
    super.fromJSON(o);
    // When the old-key check passes, a fresh TimeAxisSettings is built from o and replaces any
    // "timeAxis" that the base loader stored.
    if (o.has(OLD_TIME_AXIS_KEYS))
    {
      set("timeAxis", new TimeAxisSettings(o));
      // The renamed keys are copied by hand. For example, {"majorTimesSpacing": 3} ends up as
      // lineSpacing 3 and {"timeAxisSpacing": 40} ends up as axisSpacing 40.
      if (o.has("majorTimes")) getTimeAxis().set("showLines", o.is("majorTimes"));
      if (o.has("majorTimesSpacing")) getTimeAxis().set("lineSpacing", o.getInt("majorTimesSpacing"));
      if (o.has("timeAxisSpacing")) getTimeAxis().set("axisSpacing", o.getInt("timeAxisSpacing"));
      o.remove(OLD_TIME_AXIS_KEYS);
    }
  }

  /**
   * Copies chart-wide defaults into the chart defaults held by AppConfig. Bar-count limits and
   * price axis spacing go to the object passed in, and only when set.
   */
  public void toV7(ChartDefaultSettings s)
  {
    // s2 is the application-wide defaults object, which is separate from s. Most values go here,
    // and only the bar limits and axis spacing go to s.
    ChartDefaultSettings s2 = AppConfig.getChartDefaults();
    s2.setDefaultTool((Enums.Tool)get("defaultTool"));
    s2.setRevertToDefaultTool(is("revertTool"));

    s2.setChartSymbol((Enums.ChartSymbol)get("chartSymbol"));
    s2.setOverlayVolume(is("overlayVolume"));
    s2.setUntitled(is("untitled"));
    s2.setHidePrimaryName(is("hidePrimaryName"));
    s2.setCrEnabled(is("crEnabled"));
    // The font and text are copied only when present. An empty crText leaves the existing text in
    // s2 as it is.
    FontInfo f = (FontInfo)get("crFont");
    if (f != null) s2.setCrFont(new FontSetting(f.getFont(), f.getColor(), f.isEnabled()));
    String crText = (String)get("crText");
    if (!Util.isEmpty(crText)) s2.setCrText(crText);
    s2.setCrLocation(getCrLoc());

    // Zero or negative counts leave s unchanged. For example, minBars 0 keeps whatever s already
    // holds, while 200 sets it.
    if (toInt("minBars") > 0) s.setMinBars(toInt("minBars"));
    if (toInt("minBars") > 0) s.setMinBars(toInt("minBars"));
    if (toInt("maxLinearBars") > 0) s.setMaxLinearBars(toInt("maxLinearBars"));
    if (toInt("maxNonLinearBars") > 0) s.setMaxNonLinearBars(toInt("maxNonLinearBars"));
    // Needs both a positive day count and the enabled flag, and is always passed on as enabled.
    if (toInt("maxTickDays") > 0 && is("maxTickDaysEnabled")) s.setMaxTickDays(toInt("maxTickDays"), true);
    s2.setShowExchange(is("showExchange"));
    s2.setShowSymbol(is("showSymbol"));
    s2.setShowBarSize(is("showBarSize"));
    s2.setShowAnalysisName(is("showAnalysisName"));
    s2.setCrossHair(is("crossHair"));
    s2.setLockStudies(is("lockStudies"));
    s2.setStudyHeight(getDouble("studyPrefHeight"));
    s2.setMinStudyHeight(getDouble("studyMinHeight"));
    s2.setInfoOnSelect(is("infoOnSelect"));
    s2.setConfirmExit(is("confirmExit"));
    // The stored value is scaled by 100 on the way out, so 0.5 becomes 50.
    s2.setDisplayBars(getDouble("displayBars")*100);
    s2.setSnapOpenClose(is("snapOpenClose"));
    s2.setGlobalCrossHair(is("globalCrossHair"));
    s2.setDoubleCrossHair(is("doubleCrossHair"));
    s2.setSolidCrossHair(is("solidCrossHair"));
    s2.setLockScroll(is("lockScroll"));
    s2.setStudyBarUpdates(is("studyBarUpdates"));
    s2.setStudyUseAccountPosition(is("studyUseAccountPosition"));
    s2.setStudyLegendValues(is("studyLegendValues"));
    s2.setAutoMoveBar(is("autoMoveBar"));
    s2.setBevLines(is("birdsEyeLines"));
    // The delay and the enabled flag are combined into one DoubleValueInfo.
    s2.setHoverPopup(new DoubleValueInfo(toInt("hoverPopupDelay"), is("hoverPopupEnabled")));
    s2.setDrawCandleOutline(is("drawCandleOutline"));
    s2.setCtrlClick((Enums.ClickShortcut)get("ctrlClick"));
    s2.setCtrlAltClick((Enums.ClickShortcut)get("ctrlAltClick"));
    s2.setShiftClick((Enums.ClickShortcut)get("shiftClick"));
    s2.setAutoLoadStudies(is("autoLoadStudies"));
    s2.setRollAllWindows(is("rollAllWindows"));
    s2.setRollWatchlists(is("rollWatchlists"));
    s2.setRollInstrSettings(is("rollInstrSettings"));
    s2.setRollAdjustMethod((Enums.RollAdjustMethod)get("rollAdjustMethod"));
    s2.setRollAdjustAmount(getDouble("rollAdjustAmount"));
    s2.setImageFormat((String)get("imageFormat"));
    s2.setUseLastImageName(is("useLastImageName"));

    s2.setWindowSize((Point2D)get("windowSize"));
    s2.setAutoMoveBar(is("autoMoveBar"));
    s2.setTimeMethod((Enums.TimeMethod)get("timeMethod"));
    s2.setLinkMinRestore(is("linkMinRestore"));

    // Compared against 25, the field's initial value. A spacing of 30 is passed on, while 25 or 0
    // leaves s unchanged.
    if (priceAxisSpacing > 0 && priceAxisSpacing != 25) s.setPriceAxisSpacing(priceAxisSpacing);
  }

  /**
   * Copies per-chart values into s and panel visibility flags (DOM, order book, trades, bar-size
   * selector, bird's-eye view) into p.
   */
  public void toV7(CGSettings s, ChartSettings p)
  {
    s.setBarWidth(getBarWidth());

    // barType must be non-null, since isHA() is called on it whenever it is not PERCENT_CHANGE.
    Enums.BarType bt = (Enums.BarType)get("barType");
    // The newer layout splits the old bar type into a data mode plus a drawing type.
    // PERCENT_CHANGE becomes a line chart drawn in percent-change mode.
    if (bt == Enums.BarType.PERCENT_CHANGE)
    {
      s.setDataMode(Enums.DataMode.PERCENT_CHANGE);
      s.setBarType(Enums.BarType.LINE);
    }
    else if (bt.isHA())
    {
      s.setDataMode(Enums.DataMode.HEIKIN_ASHI);
      Enums.BarType rbt = null;
      switch(bt)
      {
        case HA_CANDLE:  rbt = Enums.BarType.CANDLESTICK; break;
        case HA_HOLLOW:  rbt = Enums.BarType.HOLLOWSTICK; break;
        case HA_TREND:   rbt = Enums.BarType.TRENDSTICK; break;
        case HA_OHLC:    rbt = Enums.BarType.OHLC; break;
        default: rbt = Enums.BarType.CANDLESTICK;
      }
      s.setBarType(rbt);
    }
    else s.setBarType(bt);

    s.setExtendedData(isExtendedData());
    BarData bd = (BarData)get("barData");
    // Non-price bar data is replaced by PRICE when ServiceManager reports no connection for a null
    // instrument. For example, a non-PRICE value with no connection ends up as PRICE. The cast
    // selects the MWInstrument overload.
    if (bd != null && bd != BarData.PRICE && !ServiceManager.isConnected((MWInstrument)null)) bd = BarData.PRICE;
    if (bd != null) s.setBarData(bd);

    s.setBarScheme((Enums.BarScheme)get("barScheme"));

    s.setCalendarDays(is("calendarDays"));
    s.setRestartDaily(is("restartDaily"));
    s.setGrid(is("grid"));
    s.setGridDash(is("gridDash"));
    s.setShade((Enums.ChartShade)get("shade"));
    s.setResolveTrendLines(is("resolveTrendLines"));
    s.setPlLadder(is("plLadder"));
    s.setBarLineWidth(getDouble("barLineWidth"));
    // Only true values are written here. A false flag leaves the scaling and price-only setting of
    // s as they were.
    if (is("autoScale")) s.setScaling(Enums.Scaling.AUTO_SCALE);
    if (is("autoScalePriceOnly")) s.setAutoScalePriceOnly(is("autoScalePriceOnly"));
    s.setLineChartLabel((Enums.LineChartLabel)get("lineChartLabel"));
    p.setDomVisible(is("DOMVisible"));
    p.setOrderBookVisible(is("orderBookVisible"));
    p.setTradeVisible(is("tradeVisible"));
    s.setShowOrders(is("showOrders"));
    s.setShowTrades(is("showTrades"));
    s.setGroupStudies(is("groupStudies"));
    s.setRangeOutline(is("rangeOutline"));

    s.setShowWM(is("showWM"));
    // Watermark color and location are copied only when stored, and the color carries the
    // wmUseDefColor flag.
    if (get("wmColor") != null) s.setWmColor(new ColorInfo((Color)get("wmColor"), is("wmUseDefColor")));
    if (get("wmLoc") != null) s.setWmLocation((Enums.Location)get("wmLoc"));
    // Both branches set the same font. When symbol and description are both enabled, the
    // description font is the one left in s.
    if (is("wmShowSymbol")) s.setWmFont(new FontSetting((Font)get("wmSymbolFont")));
    if (is("wmShowDesc")) s.setWmFont(new FontSetting((Font)get("wmDescFont")));
    // The stored opacity is divided by 100, so 80 becomes 0.8.
    s.setWmOpacity(getDouble("wmOpacity")/100);

    // Bar size is read as minutes, and a missing or non-positive value falls back to 15 minutes.
    int barSize = toInt("barSize");
    if (barSize <= 0) barSize = 15;
    s.setBarSize(BarSize.minute(barSize));

    // Only a true flag changes the scale type, and false leaves s as it was.
    if (is("semiLog")) s.setScaleType(Enums.YScaleType.SEMI_LOG);
    s.setTopSpace(getDouble("topSpace"));
    s.setBottomSpace(getDouble("bottomSpace"));
    // Overrides the width set at the top of this method, using the stored value instead of the
    // cached field.
    s.setBarWidth(toInt("barWidth"));
    // These flags are only ever switched on in p, never off.
    if (is("barSizeSelector")) p.setBarSizeSelector(true);
    if (is("birdsEyeView")) p.setBirdsEyeView(true);
    if (get("timeZone") != null) s.setTimeZone(new TimeZoneInfo((TimeZone)get("timeZone")));
    List<ChartLabel> labels = (List<ChartLabel>)get("chartLabels");
    // Labels are converted to their settings items. A null or empty list leaves the target's labels as
    // they are.
    if (!Util.isEmpty(labels))
    {
      List linfo = new ArrayList<>();
      for(ChartLabel l : labels) linfo.add(l.toSettings());
      s.setChartLabels(linfo);
    }
    // A value of 2 matches the field's initial value and is not passed on. A value of 4 would be
    // set.
    if (toInt("priceBarSpacing") != 2) s.setPriceBarSpacing(toInt("priceBarSpacing"));

    // The nested time-axis and indicator objects convert themselves last, and a null object is
    // skipped.
    TimeAxisSettings ts = getTimeAxis();
    if (ts != null) ts.toV7(s);
    IndicatorSettings inds = getIndicators();
    if (inds != null) inds.toV7(s);
  }

  /**
   * Keeps the cached fields in step with the store. Keys not listed here change only the store and
   * are read back through get or is.
   */
  @Override
  protected void onChange(String key, Object currentVal, Object val)
  {
    // Each branch reads the new value back with is or get rather than using val. The Integer casts
    // need a non-null value, and barWidth falls back to 6 if none is stored.
    if (key.equals("calendarDays")) calendarDays = is(key);
    else if (key.equals("studyLabels")) studyLabels = is(key);
    else if (key.equals("drawCandleOutline")) drawCandleOutline = is(key);
    else if (key.equals("showWM")) showWM = is(key);
    else if (key.equals("extendedData")) extendedData = is(key);

    else if (key.equals("studyTitleSimple")) studyTitleSimple = is(key);
    else if (key.equals("hoverPopupEnabled")) hoverPopupEnabled = is(key);
    else if (key.equals("crEnabled")) crEnabled = is(key);
    else if (key.equals("timeZone")) timeZone = (TimeZone)get(key);
    else if (key.equals("plLadder")) plLadder = is(key);
    else if (key.equals("showSymbol")) showSymbol = is(key);
    else if (key.equals("showExchange")) showExchange = is(key);
    else if (key.equals("showBarSize")) showBarSize = is(key);
    else if (key.equals("showAnalysisName")) showAnalysisName = is(key);
    else if (key.equals("priceBarSpacing")) priceBarSpacing = (Integer)get(key);
    else if (key.equals("autoScalePriceOnly")) autoScalePriceOnly = is(key);
    else if (key.equals("doubleCrossHair")) doubleCrossHair = is(key);
    else if (key.equals("globalCrossHair")) globalCrossHair = is(key);
    else if (key.equals("birdsEyeLines")) birdsEyeLines = is(key);
    else if (key.equals("priceAxisSpacing")) priceAxisSpacing = (Integer)get(key);
    else if (key.equals("hidePrimaryName")) hidePrimaryName = is(key);

    else if (key.equals("solidCrossHair")) solidCrossHair = is(key);
    else if (key.equals("axisStyle")) axisStyle = (Enums.AxisStyle)get(key);
    else if (key.equals("shade")) shade = (Enums.ChartShade)get(key);
    else if (key.equals("autoMoveBar")) autoMoveBar = is(key);
    else if (key.equals("lineChartLabel")) lineChartLabel = (Enums.LineChartLabel)get(key);
    else if (key.equals("timeMethod")) timeMethod = (Enums.TimeMethod)get(key);

    else if (key.equals("gridDash")) gridDash = is(key);
    else if (key.equals("showQuickEdit")) showQuickEdit = is(key);
    else if (key.equals("snapOpenClose")) snapOpenClose = is(key);
    else if (key.equals("overlayVolume")) overlayVolume = is(key);
    else if (key.equals("linkMinRestore")) linkMinRestore = is(key);
    else if (key.equals("autoBidAskInd")) autoBidAskInd = is(key);
    else if (key.equals("autoLoadStudies")) autoLoadStudies = is(key);

    else if (key.equals("confirmExit")) confirmExit = is(key);
    else if (key.equals("zoomBarSize")) zoomBarSize = is(key);
    else if (key.equals("barWidth")) barWidth = get(key, 6);
  }
  /**
   * Every instance shares one static definition object.
   */
  @Override
  protected Definition getDefinition() { return definition; }

  /**
   * These initial values are what the toV7 methods compare against to decide whether to pass a
   * spacing on.
   */
  private int priceBarSpacing = 2, priceAxisSpacing = 25;
  private int barWidth = 6;

  /**
   * These starting values stand until onChange is called for the matching key.
   */
  private boolean
    calendarDays = false, studyLabels = true, drawCandleOutline = true, showWM = false,
    studyTitleSimple = true, hoverPopupEnabled = true, crEnabled = false,
    plLadder = false, showExchange = false, showSymbol = true, showBarSize = true, showAnalysisName = true, autoScalePriceOnly = false,
    doubleCrossHair = true, globalCrossHair = false, birdsEyeLines = true, hidePrimaryName = true, solidCrossHair = false,
    extendedData = true, autoMoveBar = true, gridDash = true, showQuickEdit = true, snapOpenClose = true,
    overlayVolume = true, linkMinRestore = true, autoBidAskInd = true, autoLoadStudies = true,
    confirmExit = true, zoomBarSize = true;

  /**
   * Starts as the JVM default zone until "timeZone" changes.
   */
  private TimeZone timeZone = TimeZone.getDefault();
  /**
   * The enum fields stay null until onChange sets them.
   */
  private Enums.AxisStyle axisStyle;
  private Enums.ChartShade shade;
  private Enums.LineChartLabel lineChartLabel;
  private Enums.TimeMethod timeMethod;

  private static Definition definition = new ChartSettingsDefinition();

  /**
   * Old flat time-axis keys. migrate moves them into "timeAxis", and fromJSON uses them to detect
   * and strip old JSON.
   */
  private static String[] OLD_TIME_AXIS_KEYS = new String[] {"showRollLines", "rolloverLines", "rollMarkerBottom", "rollMarkerTop",
    "majorTimes", "majorTimesSpacing", "midnightLines", "sodEthLines", "sodRthLines", "eodEthLines",
    "eodRthLines", "startOfWeekLines", "startOfMonthLines", "startOfYearLines", "timeAxisSpacing"};
}
