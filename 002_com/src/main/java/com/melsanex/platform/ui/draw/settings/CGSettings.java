package com.melsanex.platform.ui.draw.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BarSizeInfo;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BarSizeDesc;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import settings.BarTypeDescriptor;
import settings.ColorSettingDescriptor;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.FontSetting;
import settings.LineSetting;
import settings.ObservedDescriptor;
import settings.PairDescriptor;
import settings.TimeZoneInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one chart (bars, scale, time lines, labels, watermark, themes), kept by key; the
 * descriptor below reads the typed ones back from json. The chart defaults are one instance of it
 * (AppConfig), and each chart works on a copy.
 */
public class CGSettings extends SettingsBase
{
  /** Where the contract (roll) label is drawn on the time axis. */
  public enum ContractLoc { TOP, BOTTOM, BOTH }

  /** Instrument whose settings the chart settings dialog shows; set by loadFor. */
  private static MWInstrument instrument;

  private transient boolean refreshPending = false;

  /**
   * The values that are not plain strings, numbers or booleans: their descriptors read them back
   * from json as the types the getters return, with the getters' defaults. None is shown in a form.
   */
  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static {
    // The time lines are none until the user adds some; the list descriptor then reads each line
    // without a template.
    LineListSettingDescriptor timeLines = new LineListSettingDescriptor("timeLines", "LBL_TIME_LINES", null);
    timeLines.setDefaultValue(null);
    descriptor.addInvisible(
      new BarSizeDesc("barSize", "LBL_BAR_SIZE", new BarSizeInfo(BarSize.getBarSize(15))),
      new EnumSettingDescriptor("barData", "LBL_BAR_DATA", (Enum)null, BarData.values(), false),
      new EnumSettingDescriptor("barInput", "LBL_BAR_INPUT", BarInput.CLOSE),
      new BarTypeDescriptor("barType", "LBL_BAR_TYPE", new EnumValue(null)),
      new EnumSettingDescriptor("dataMode", "LBL_DATA_MODE", Enums.DataMode.NORMAL),
      new EnumSettingDescriptor("barScheme", "LBL_BAR_SCHEME", Enums.BarScheme.NORMAL),
      new EnumSettingDescriptor("pfDisplay", "LBL_DISPLAY", (Enum)null, Enums.PFDisplay.values(), false),
      new ObservedDescriptor("timeZone", "LBL_TIME_ZONE", new TimeZoneInfo(null, false), true),
      new EnumSettingDescriptor("scaling", "LBL_SCALING", Enums.Scaling.AUTO_SCALE),
      new EnumSettingDescriptor("yScaleType", "LBL_SCALE_TYPE", Enums.YScaleType.LINEAR),
      new EnumSettingDescriptor("shade", "LBL_SHADE", (Enum)null, Enums.ChartShade.values(), false),
      new ChartLabelListSetting("chartLabels", "LBL_CHART_LABELS", null),
      new EnumSettingDescriptor("lineChartLabel", "LBL_LINE_CHART_LABEL", Enums.LineChartLabel.NONE),
      new EnumSettingDescriptor("wmLoc", "LBL_LOCATION", Enums.Location.CENTER),
      new ColorSettingDescriptor("wmColor", "LBL_COLOR", new ColorInfo((Color)null, false)),
      new PairDescriptor("wmFont", "LBL_FONT", null, true, true, "", true),
      new PairDescriptor("wmSymbol", "LBL_SYMBOL_FONT", null, true, true, "", true),
      new PairDescriptor("wmDesc", "LBL_DESC_FONT", null, true, true, "", true),
      timeLines,
      new LineSetting("rolloverLine", "LBL_ROLLOVER_LINE", new LineInfo(new Color(0, 128, 0), 0.5f, null, true)),
      new EnumSettingDescriptor("contractLoc", "LBL_CONTRACT_LOCATION", ContractLoc.BOTTOM),
      new PairDescriptor("contractFont", "LBL_CONTRACT_FONT", null, true, true, "", true),
      new LineSetting("eodRthLine", "LBL_EOD_RTH_LINE", new LineInfo(null, 1f, null, false)),
      new LineSetting("eodEthLine", "LBL_EOD_ETH_LINE", new LineInfo(null, 1f, null, false)),
      new LineSetting("sodRthLine", "LBL_SOD_RTH_LINE", new LineInfo(null, 1f, null, false)),
      new LineSetting("sodEthLine", "LBL_SOD_ETH_LINE", new LineInfo(null, 1f, null, true)),
      new LineSetting("midnightLine", "LBL_MIDNIGHT_LINE", new LineInfo(null, 1f, null, false)),
      new LineSetting("sohLine", "LBL_SOH_LINE", new LineInfo(null, 1f, null, false)),
      new LineSetting("startOfWeekLine", "LBL_START_OF_WEEK_LINE", new LineInfo(null, 1f, null, false)),
      new LineSetting("startOfMonthLine", "LBL_START_OF_MONTH_LINE", new LineInfo(null, 1f, null, true)),
      new LineSetting("startOfYearLine", "LBL_START_OF_YEAR_LINE", new LineInfo(null, 1f, null, true)));
  }

  public CGSettings() { super(descriptor); }

  /** Sets the instrument the settings dialog works for, before it opens. */
  public static void loadFor(MWInstrument inst) { instrument = inst; }
  public static MWInstrument getInstrument() { return instrument; }

  public CGSettings copy()
  {
    CGSettings c = new CGSettings();
    c.values = com.melsanex.common.Util.copy(values);
    return c;
  }

  /** The settings a new graph lays itself out with: a copy, so the graph's changes stay its own. */
  public CGSettings getGraphLayout() { return copy(); }

  @Override
  public void setValue(String key, Object value)
  {
    super.setValue(key, value);
    refreshPending = true;
  }

  @Override
  protected void onUpdated() { refreshPending = false; }

  /** True when a value changed since listeners were last told. */
  public boolean isRefreshPending() { return refreshPending; }

  public void setBooleanProperty(String key, boolean value) { set(key, value); }
  public void setDefaultEnabled(boolean b) { set("defaultEnabled", b); }

  // ------------------------------------ data ---------------------------------------------------

  public BarSize getBarSize() { BarSize size = getBarSize("barSize"); return size != null ? size : BarSize.getBarSize(15); }
  public void setBarSize(BarSize size) { set("barSize", size); }
  /** Null until chosen: the chart then picks price or midpoint data for its instrument. */
  public BarData getBarData() { return getEnum("barData"); }
  public void setBarData(BarData data) { set("barData", data); }
  public BarInput getBarInput() { return getEnum("barInput", BarInput.CLOSE); }
  public Enums.BarType getBarType() { return getEnum("barType", Enums.BarType.CANDLESTICK); }
  public void setBarType(Enums.BarType type) { set("barType", type); }
  public Enums.DataMode getDataMode() { return getEnum("dataMode", Enums.DataMode.NORMAL); }
  public void setDataMode(Enums.DataMode mode) { set("dataMode", mode); }
  public Enums.BarScheme getBarScheme() { return getEnum("barScheme", Enums.BarScheme.NORMAL); }
  public void setBarScheme(Enums.BarScheme scheme) { set("barScheme", scheme); }
  public Enums.PFDisplay getPfDisplay() { return getEnum("pfDisplay"); }
  public boolean isExtendedData() { return is("extendedData", false); }
  public void setExtendedData(boolean b) { set("extendedData", b); }
  public void setExtendedData(Boolean b) { set("extendedData", b); }
  public boolean isExtended() { return isExtendedData(); }
  /** Extended hours are the extended data of the chart. */
  public void setExtendedHours(boolean b) { setExtendedData(b); }
  public boolean isRestartDaily() { return is("restartDaily", false); }
  public void setRestartDaily(boolean b) { set("restartDaily", b); }
  public void setCalendarDays(boolean b) { set("calendarDays", b); }
  public boolean isRenkoOpenFromClose() { return is("renkoOpenFromClose", false); }
  public boolean useRenkoRange() { return is("renkoRange", false); }
  public boolean useHybridRange() { return is("hybridRange", false); }
  /** The chart's own time zone; unset, a disabled one, so the chart follows the application zone. */
  public TimeZoneInfo getTimeZoneInfo() { return get("timeZone", new TimeZoneInfo(null, false)); }
  public void setTimeZoneInfo(TimeZoneInfo tz) { set("timeZone", tz); }
  public void setTimeZone(TimeZoneInfo tz) { setTimeZoneInfo(tz); }

  // ------------------------------------ bars and scale -----------------------------------------

  public double getDisplayBars() { return getDouble("displayBars", 6); }
  public void setDisplayBars(double bars) { set("displayBars", bars); }
  public double getVisibleBarCount() { return getDouble("visibleBarCount", 0); }
  public void setBarWidth(int w) { set("barWidth", w); }
  public void setBarSpacing(int spacing) { set("barSpacing", spacing); }
  public void setPriceBarSpacing(int spacing) { set("priceBarSpacing", spacing); }
  public void setBarLineWidth(Double w) { set("barLineWidth", w); }
  public BasicStroke getBarStroke() { return new BasicStroke((float)getDouble("barLineWidth", 1.0)); }
  public boolean isShowWicks() { return is("showWicks", true); }
  public Enums.Scaling getScaling() { return getEnum("scaling", Enums.Scaling.AUTO_SCALE); }
  public void setScaling(Enums.Scaling s) { set("scaling", s); }
  public void setAutoScalePriceOnly(boolean b) { set("autoScalePriceOnly", b); }
  public Enums.YScaleType getYScaleType() { return getEnum("yScaleType", Enums.YScaleType.LINEAR); }
  public void setYScaleType(Enums.YScaleType t) { set("yScaleType", t); }
  public void setScaleType(Enums.YScaleType t) { setYScaleType(t); }
  public boolean isLogScale() { return getYScaleType() != Enums.YScaleType.LINEAR; }
  public boolean isLinearScale() { return getYScaleType() == Enums.YScaleType.LINEAR; }
  public boolean isLinearMode() { return is("linearMode", false); }
  public boolean isTimeScaled() { return is("timeScaled", false); }
  public boolean isFixedAxis() { return is("fixedAxis", false); }
  /** Value range per pixel and bar kept by square scaling; 0 until the first render sets it. */
  public double getFixedRange() { return getDouble("fixedRange", 0); }
  public void setFixedRange(double range) { set("fixedRange", range); }
  public void setFixedTicks(double ticks) { set("fixedTicks", ticks); }
  public void setFixedTicks(long ticks) { set("fixedTicks", (double)ticks); }
  public double getScaleFactor() { return getDouble("scaleFactor", 1); }
  public void setPixelScale(double scale) { set("pixelScale", scale); }
  public void setTopPadding(double p) { set("topPadding", p); }
  public void setTopPadding(int p) { set("topPadding", (double)p); }
  public void setBottomPadding(double p) { set("bottomPadding", p); }
  public void setBottomPadding(int p) { set("bottomPadding", (double)p); }
  public void setTopSpace(Double s) { set("topSpace", s); }
  public void setBottomSpace(Double s) { set("bottomSpace", s); }
  public double getMarginTop() { return getDouble("topPadding", 10); }
  public double getMarginBottom() { return getDouble("bottomPadding", 10); }
  public double getMarginRight() { return getDouble("rightOffset", 0); }
  public double getRightOffset() { return getDouble("rightOffset", 0); }
  public double getVerticalOffset() { return getDouble("verticalOffset", 0); }
  public void setVerticalPercent(int percent) { set("verticalPercent", percent); }
  public int getTickSpacing() { return getInt("tickSpacing", 0); }
  public void setAxisSpacing(int spacing) { set("axisSpacing", spacing); }
  public int getMinGridGap() { return getInt("minGridGap", 50); }
  /** Room (pixels) kept clear between neighbouring time axis labels. */
  public int getLabelGap() { return getInt("labelGap", 10); }
  public double getCrosshairWidth() { return getDouble("crosshairWidth", 1); }
  /** Scrolling of a price-range scale when a trade comes within some ticks of its top or bottom. */
  public TradeTrigger getTradeTrigger() { return new TradeTrigger(is("tradeTrigger", true), getInt("tradeTriggerTicks", 4)); }

  /** Whether trades near the edge of a price-range scale scroll it, and how near (in ticks). */
  public static class TradeTrigger
  {
    private final boolean enabled;
    private final int ticks;

    public TradeTrigger(boolean enabled, int ticks) { this.enabled = enabled; this.ticks = ticks; }
    public boolean isEnabled() { return enabled; }
    public int getTicks() { return ticks; }
  }
  public boolean isFitToWindow() { return is("fitToWindow", false); }
  public void setFitToWindow(Boolean b) { set("fitToWindow", b); }

  // ------------------------------------ display ------------------------------------------------

  public boolean isShowGrid() { return is("grid", false); }
  public void setShowGrid(Boolean b) { set("grid", b); }
  public void setGrid(boolean b) { set("grid", b); }
  public boolean isGridLines() { return isShowGrid(); }
  public boolean isShowGridLines() { return isShowGrid(); }
  public boolean isDashedGrid() { return is("gridDash", false); }
  public void setGridDash(boolean b) { set("gridDash", b); }
  public boolean isDashedGridLines() { return isDashedGrid(); }
  public Enums.ChartShade getShade() { return getEnum("shade"); }
  public Enums.ChartShade getShadeType() { return getShade(); }
  public Enums.ChartShade getChartShade() { return getShade(); }
  public void setShade(Enums.ChartShade shade) { set("shade", shade); }
  public boolean isVerticalShade() { return getShade() == Enums.ChartShade.VERTICAL; }
  public boolean isShowAnalysis() { return is("showAnalysis", true); }
  public void setShowAnalysis(Boolean b) { set("showAnalysis", b); }
  public boolean isShowCommentary() { return is("showCommentary", true); }
  public void setShowCommentary(Boolean b) { set("showCommentary", b); }
  public boolean isShowTrendLines() { return is("showTrendLines", true); }
  public void setShowTrendLines(Boolean b) { set("showTrendLines", b); }
  public boolean isShowStudies() { return is("showStudies", true); }
  public void setShowStudies(Boolean b) { set("showStudies", b); }
  public void setResolveTrendLines(boolean b) { set("resolveTrendLines", b); }
  public boolean isRangeOutline() { return is("rangeOutline", false); }
  public void setRangeOutline(Boolean b) { set("rangeOutline", b); }
  public void setRangeOutline(boolean b) { set("rangeOutline", b); }
  public boolean isCursorData() { return is("cursorData", false); }
  public void setCursorData(Boolean b) { set("cursorData", b); }
  public boolean isLockComponents() { return is("lockComponents", false); }
  public void setLockComponents(Boolean b) { set("lockComponents", b); }
  public boolean isGroupStudies() { return is("groupStudies", false); }
  public void setGroupStudies(Boolean b) { set("groupStudies", b); }
  public void setGroupStudies(boolean b) { set("groupStudies", b); }
  public boolean isRedrawAlways() { return is("redrawAlways", false); }
  public boolean isLimitRatios() { return is("limitRatios", false); }
  /** Drawings (the analysis) are shown. */
  public boolean isShown() { return isShowAnalysis(); }
  public boolean isDrawingsVisible() { return isShowAnalysis(); }
  /** Studies are shown. */
  public boolean isEnabled() { return isShowStudies(); }
  public boolean isPriceScaleVisible() { return is("priceScaleVisible", true); }
  /** While set, changes are kept without repainting the chart (a long computation is running). */
  public void setSuppressRedraw(boolean b) { set("suppressRedraw", b); }
  public boolean isSuppressRedraw() { return is("suppressRedraw", false); }
  /** Bars are placed by their time rather than one after another. */
  public boolean usesTimeAxis() { return isTimeScaled(); }
  public void setPlLadder(boolean b) { set("plLadder", b); }
  public void setShowOrders(boolean b) { set("showOrders", b); }
  public boolean isOrderOverlay() { return is("showOrders", true); }
  public void setShowTrades(boolean b) { set("showTrades", b); }
  public boolean isExecutionOverlay() { return is("showTrades", true); }
  public boolean isPositionOverlay() { return is("showPosition", true); }
  public boolean isOverlayHidden() { return is("overlayHidden", false); }
  public boolean isShowAlerts() { return is("showAlerts", true); }
  public boolean isShowAlertHistory() { return is("showAlertHistory", false); }
  public List getIndicators() { return get("indicators", new ArrayList<>()); }

  // ------------------------------------ labels -------------------------------------------------

  public List getChartLabels() { return get("chartLabels", new ArrayList<>()); }
  public void setChartLabels(List labels) { set("chartLabels", labels); }
  public List getLabelItems() { return getChartLabels(); }
  public void setLabelItems(ArrayList items) { setChartLabels(items); }
  public void setLabels(List labels) { setChartLabels(labels); }
  public boolean isUseDefaultLabels() { return is("useDefaultLabels", true); }
  public void setUseDefaultLabels(boolean b) { set("useDefaultLabels", b); }
  public Enums.LineChartLabel getPriceLabelMode() { return getEnum("lineChartLabel", Enums.LineChartLabel.NONE); }
  public void setLineChartLabel(Enums.LineChartLabel l) { set("lineChartLabel", l); }
  public boolean isInstrumentLabelVisible() { return is("showWM", false); }
  public void setShowWM(boolean b) { set("showWM", b); }
  public Enums.Location getLabelPosition() { return getEnum("wmLoc", Enums.Location.CENTER); }
  public void setWmLocation(Enums.Location loc) { set("wmLoc", loc); }
  public void setWmColor(ColorInfo c) { set("wmColor", c); }
  /** The watermark colour the user chose; when none is set, a disabled one so the theme's colour is used. */
  public ColorInfo getCustomColor() { ColorInfo c = getColorInfo("wmColor"); return c != null && c.getColor() != null ? c : new ColorInfo(getChartTheme().CHART_WATERMARK, false); }
  public void setWmFont(FontSetting f) { set("wmFont", f); }
  public double getOpacity() { return getDouble("wmOpacity", 0.2); }
  public void setWmOpacity(double o) { set("wmOpacity", o); }
  public FontSetting getSymbolSetting() { return get("wmSymbol"); }
  public FontSetting getDescriptionSetting() { return get("wmDesc"); }
  public String getCustomTitle() { return getString("customTitle", ""); }

  // ------------------------------------ themes -------------------------------------------------

  public boolean isUseDefaultTheme() { return is("useDefaultTheme", true); }
  public void setUseDefaultTheme(boolean b) { set("useDefaultTheme", b); }
  public void setChartThemeId(String id) { set("chartTheme", id); }
  public void setBarThemeId(String id) { set("barTheme", id); }

  /** Uses the named chart theme from now on rather than the default. */
  public void setChartTheme(String id)
  {
    setChartThemeId(id);
    setUseDefaultTheme(false);
  }

  public void setBarTheme(String id)
  {
    setBarThemeId(id);
    setUseDefaultTheme(false);
  }

  /** The chart's own theme, or the default one when it uses the default or its theme is gone. */
  public ChartTheme getChartTheme()
  {
    ChartTheme t = isUseDefaultTheme() ? null : ChartTheme.getTheme(getString("chartTheme"));
    return t == null ? ChartTheme.getTheme() : t;
  }

  public BarTheme getBarTheme()
  {
    BarTheme t = isUseDefaultTheme() ? null : BarTheme.getTheme(getString("barTheme"));
    return t == null ? BarTheme.getTheme() : t;
  }

  // ------------------------------------ time axis ----------------------------------------------

  public boolean isShowCustomLines() { return is("showLines", true); }
  public void setShowLines(boolean b) { set("showLines", b); }
  public boolean isShowRolls() { return is("showRollLines", true); }
  public void setShowRollLines(boolean b) { set("showRollLines", b); }
  public void setTimeLines(ArrayList<LineInfo> lines) { set("timeLines", lines); }
  public List<LineInfo> getDayLines() { return get("timeLines", new ArrayList<>()); }
  public LineInfo getContractLine() { return get("rolloverLine"); }
  public void setRolloverLine(LineInfo l) { set("rolloverLine", l); }
  public ContractLoc getContractLocation() { return getEnum("contractLoc", ContractLoc.BOTTOM); }
  public FontSetting getContractFontSetting() { return get("contractFont"); }
  public MarkerInfo getTopMarker() { return get("topMarker"); }
  public MarkerInfo getBottomMarker() { return get("bottomMarker"); }
  public LineInfo getRthEndLine() { return get("eodRthLine"); }
  public void setEodRthLine(LineInfo l) { set("eodRthLine", l); }
  public LineInfo getEthEndLine() { return get("eodEthLine"); }
  public void setEodEthLine(LineInfo l) { set("eodEthLine", l); }
  public LineInfo getRthStartLine() { return get("sodRthLine"); }
  public void setSodRthLine(LineInfo l) { set("sodRthLine", l); }
  public LineInfo getEthStartLine() { return get("sodEthLine"); }
  public void setSodEthLine(LineInfo l) { set("sodEthLine", l); }
  public LineInfo getMidnightLine() { return get("midnightLine"); }
  public void setMidnightLine(LineInfo l) { set("midnightLine", l); }
  public LineInfo getHourLine() { return get("sohLine"); }
  public void setSohLine(LineInfo l) { set("sohLine", l); }
  public LineInfo getWeekLine() { return get("startOfWeekLine"); }
  public void setStartOfWeekLine(LineInfo l) { set("startOfWeekLine", l); }
  public LineInfo getMonthLine() { return get("startOfMonthLine"); }
  public void setStartOfMonthLine(LineInfo l) { set("startOfMonthLine", l); }
  public LineInfo getYearLine() { return get("startOfYearLine"); }
  public void setStartOfYearLine(LineInfo l) { set("startOfYearLine", l); }
}
