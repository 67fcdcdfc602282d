package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Time Frame: shades the same time of day on every day of the chart (the first hour of the
 * session, say) and shows the high and low of each block, extended to the next block, with a
 * marker where the price first breaks out of the range.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="TIME_FRAME",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_TIME_FRAME",
    label="LBL_TIME_FRAME",
    desc="DESC_TIME_FRAME",
    menu="MENU_OVERLAY",
    overlay=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/time_frame.htm")
public class TimeFrameStudy extends Study
{
  ColorInfo backgroundFill, rangeFill;
  PathInfo rangeLine;
  FontInfo valueLabel, rangeLabel;
  boolean showRange, extendRange;

  private final List<ChartContext2> blocks = new ArrayList<>();

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new TimeFrameDescriptor("timeFrame", get("LBL_TIME_FRAME"), 9 * 3600000 + 1800000, 10 * 3600000 + 1800000, true, false));
    inputs.addRow(new ColorDescriptor("backgroundFill", get("LBL_BACKGROUND"), Util.awtColor(128, 128, 128, 40), true, true));

    SettingGroup range = tab.addGroup(get("LBL_RANGE"));
    range.addRow(new BooleanDescriptor("showRange", get("LBL_SHOW_RANGE"), true));
    range.addRow(new BooleanDescriptor("extendRange", get("LBL_EXTEND_RANGE"), true));
    range.addRow(new PathDescriptor("rangeLine", get("LBL_RANGE_LINE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    range.addRow(new ColorDescriptor("rangeFill", get("LBL_RANGE_FILL"), Util.awtColor(0, 128, 255, 30), true, true));
    range.addRow(new FontDescriptor("valueLabel", get("LBL_VALUE_LABEL"), defaults.getFont()));
    range.addRow(new FontDescriptor("rangeLabel", get("LBL_RANGE_LABEL"), defaults.getFont()));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), false, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), false, true));

    sd.addQuickSettings("timeFrame");

    createRD().setLabelSettings("timeFrame");
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var s = getSettings();
    backgroundFill = s.getColorInfo("backgroundFill");
    rangeFill = s.getColorInfo("rangeFill");
    rangeLine = s.getPath("rangeLine");
    valueLabel = s.getFont("valueLabel");
    rangeLabel = s.getFont("rangeLabel");
    showRange = s.getBoolean("showRange", true);
    extendRange = s.getBoolean("extendRange", true);
  }

  // The block figures add and remove their breakout markers through these.
  void addFigure(Marker marker) { super.addFigure(marker); }
  void removeFigure(Marker marker) { super.removeFigure(marker); }

  /** One block per day of the series, each with its range and its breakout markers. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    for (ChartContext2 block : blocks) block.clearMarkers();
    blocks.clear();
    clearFigures();
    DataSeries series = ctx.getDataSeries();
    TimeFrame tf = getSettings().getTimeFrame("timeFrame");
    if (series.size() == 0 || tf == null || !tf.isEnabled()) return;

    long day = Util.getMidnight(series.getStartTime(0), ctx.getInstrument().getTimeZone());
    long last = series.getEndTime(series.size() - 1);
    // A frame that ends before it starts runs past midnight.
    long length = tf.getEndTime() > tf.getStartTime() ? tf.getEndTime() - tf.getStartTime() : tf.getEndTime() + 86400000L - tf.getStartTime();
    ChartContext2 prev = null;
    while (day <= last)
    {
      long start = day + tf.getStartTime();
      ChartContext2 block = new ChartContext2(this, start, start + length);
      if (prev != null) prev.extendedEndTime = start;
      block.extendedEndTime = start + 86400000L;
      block.calculate(series);
      blocks.add(block);
      super.addFigure(block);
      prev = block;
      day = Util.getNextDayMidnight(day, ctx.getInstrument().getTimeZone());
    }
    for (ChartContext2 block : blocks) markBreakouts(block, series);
  }

  /** Marks the first close above the high and the first close below the low after the block. */
  private void markBreakouts(ChartContext2 block, DataSeries series)
  {
    if (!block.calculated) return;
    int from = series.findIndex(block.endTime);
    if (from < 0) return;
    boolean up = false, down = false;
    MarkerInfo upMarker = getSettings().getMarker("upMarker");
    MarkerInfo downMarker = getSettings().getMarker("downMarker");
    for (int i = from; i < series.size() && series.getStartTime(i) < block.extendedEndTime && !(up && down); i++)
    {
      float close = series.getClose(i);
      if (!up && close > block.high)
      {
        up = true;
        if (upMarker != null && upMarker.isEnabled()) block.addMarker(new Marker(new Coordinate(series.getStartTime(i), series.getLow(i)), Enums.Position.BOTTOM, upMarker));
      }
      if (!down && close < block.low)
      {
        down = true;
        if (downMarker != null && downMarker.isEnabled()) block.addMarker(new Marker(new Coordinate(series.getStartTime(i), series.getHigh(i)), Enums.Position.TOP, downMarker));
      }
    }
  }
}
