package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Zig Zag: joins the highs and lows where the price turned by at least the reversal percentage,
 * leaving out the smaller moves between them. The last leg follows the price until it turns.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ZIG_ZAG",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_ZIG_ZAG",
    label="LBL_ZIG_ZAG",
    desc="DESC_ZIG_ZAG",
    menu="MENU_OVERLAY",
    overlay=true,
    studyOverlay=true,
    helpLink="http://help.example/studies/zig_zag.htm")
public class ZigZag extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("highInput", get("LBL_HIGH_INPUT"), Enums.BarInput.HIGH));
    inputs.addRow(new InputDescriptor("lowInput", get("LBL_LOW_INPUT"), Enums.BarInput.LOW));
    inputs.addRow(new DoubleDescriptor("percent", get("LBL_REVERSAL_PERCENT"), 5.0, 0.01, 99.0, 0.01));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ZIG_ZAG"), defaults.getLineColor(), 1.5f, null, true, false, true));

    sd.addQuickSettings("percent");
    sd.addQuickSettings("line");

    createRD().setLabelSettings("percent");
  }

  /** Finds the turning points over the whole series and draws the lines between them. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    clearFigures();
    DataSeries series = ctx.getDataSeries();
    if (series.size() < 2) return;
    Object highInput = getSettings().getInput("highInput");
    Object lowInput = getSettings().getInput("lowInput");
    double reversal = getSettings().getDouble("percent", 5.0) / 100.0;

    List<ServiceSettings> points = new ArrayList<>();
    // The direction is not known until the price has moved by the reversal from the first bar.
    ServiceSettings high = point(series, 0, series.getDouble(0, highInput, 0), true);
    ServiceSettings low = point(series, 0, series.getDouble(0, lowInput, 0), false);
    ServiceSettings last = null;
    for (int i = 1; i < series.size(); i++)
    {
      double h = series.getDouble(i, highInput, 0);
      double l = series.getDouble(i, lowInput, 0);
      if (last == null)
      {
        if (h > high.value) high = point(series, i, h, true);
        if (l < low.value) low = point(series, i, l, false);
        if (high.value >= low.value * (1 + reversal) && high.barIndex > low.barIndex) { points.add(low); last = high; }
        else if (low.value <= high.value * (1 - reversal) && low.barIndex > high.barIndex) { points.add(high); last = low; }
        continue;
      }
      if (last.isPeak)
      {
        if (h > last.value) last = point(series, i, h, true);
        else if (l <= last.value * (1 - reversal)) { points.add(last); last = point(series, i, l, false); }
      }
      else
      {
        if (l < last.value) last = point(series, i, l, false);
        else if (h >= last.value * (1 + reversal)) { points.add(last); last = point(series, i, h, true); }
      }
    }
    if (last != null) points.add(last);

    PathInfo line = getSettings().getPath("line");
    for (int i = 1; i < points.size(); i++)
    {
      addFigure(new Line(points.get(i - 1).point, points.get(i).point, line));
    }
  }

  private ServiceSettings point(DataSeries series, int index, double value, boolean peak)
  {
    ServiceSettings p = new ServiceSettings(this, new Coordinate(series.getStartTime(index), value), index, peak);
    p.value = (float)value;
    return p;
  }
}
