package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * TRIX: the one-bar rate of change, in percent, of a triple exponential smoothing of the input.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="TRIX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_TRIX",
  label="LBL_TRIX",
  desc="DESC_TRIX",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/trix.htm",
  signals=false, overlay=false, studyOverlay=true)
public class TRIX extends Study {
  enum Values {TRIX, EMA1, EMA2, EMA3};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 15, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_TRIX"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 15, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.TRIX, get("LBL_TRIX"), new String[] {"input", "period"}));
    desc.declarePath(Values.TRIX, "line");
    desc.declareIndicator(Values.TRIX, "ind");
    desc.setRangeKeys(Values.TRIX);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Three smoothings of period bars each, and one bar for the change.
    setMinBars(3 * getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    // Each smoothing waits for period values of the one before it.
    if (index < period - 1) return;
    Double ema1 = series.ema(index, period, input);
    if (ema1 == null) return;
    series.setDouble(index, Values.EMA1, ema1);
    if (index < 2 * (period - 1)) return;
    Double ema2 = series.ema(index, period, Values.EMA1);
    if (ema2 == null) return;
    series.setDouble(index, Values.EMA2, ema2);
    if (index < 3 * (period - 1)) return;
    Double ema3 = series.ema(index, period, Values.EMA2);
    if (ema3 == null) return;
    series.setDouble(index, Values.EMA3, ema3);
    Double prev = series.getDouble(index - 1, Values.EMA3);
    // The first triple average has no previous one, and a zero one gives no percentage.
    if (prev == null || prev == 0) return;
    series.setDouble(index, Values.TRIX, 100 * (ema3 - prev) / prev);
    series.setComplete(index);
  }
}
