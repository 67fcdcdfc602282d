package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Percent Trend: a trailing line a percent below the highest input of an up trend, or above
 * the lowest input of a down trend; the trend turns when the input crosses the line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_PERCENT_TREND",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PERCENT_TREND",
  label="LBL_PERCENT_TREND",
  desc="DESC_PERCENT_TREND",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/percent_trend.htm",
  signals=false, overlay=true, studyOverlay=true)
public class PercentTrend extends Study {
  enum Values {TREND, EXTREME, DIR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new DoubleDescriptor("percent", get("PERCENT"), 3.0, 0.01, 99.1, 0.01));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PERCENT_TREND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_PERCENT_TREND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "percent");
    desc.exportValue(new ValueDescriptor(Values.TREND, get("LBL_PERCENT_TREND"), new String[] {"input", "percent"}));
    desc.declarePath(Values.TREND, "line");
    desc.declareIndicator(Values.TREND, "ind");
    desc.setRangeKeys(Values.TREND);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar needs the previous one.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    double pct = getSettings().getDouble("percent") / 100;
    Double prevExt = index > 0 ? series.getDouble(index - 1, Values.EXTREME) : null;
    boolean up;
    double ext;
    if (prevExt == null) {
      // The first bar starts an up trend at the input.
      up = true;
      ext = value;
    }
    else {
      up = series.getDouble(index - 1, Values.DIR, 1) > 0;
      double line = series.getDouble(index - 1, Values.TREND, value);
      if (up && value < line) { up = false; ext = value; }
      else if (!up && value > line) { up = true; ext = value; }
      else ext = up ? Math.max(prevExt, value) : Math.min(prevExt, value);
    }
    series.setDouble(index, Values.EXTREME, ext);
    series.setDouble(index, Values.DIR, up ? 1.0 : -1.0);
    series.setDouble(index, Values.TREND, up ? ext * (1 - pct) : ext * (1 + pct));
    series.setComplete(index);
  }
}
