package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import java.awt.Color;

/**
 * Elder Ray Index: bull power (the bar high less an exponential average of the input) and bear
 * power (the bar low less the same average).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ELDER_RAY",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ELDER_RAY_INDEX",
  label="LBL_ERI",
  desc="DESC_ERI",
  menu="MENU_ALEXANDER_ELDER",
  helpLink="http://www.melsanex.com/studies/elder_ray_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ElderRayIndex extends Study {
  enum Values {BULL, BEAR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 13, 1, 999, 1));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("LBL_ERBULL"), defaults.getLineColor(), null, false, true, true));
    colors.addRow(new IndicatorDescriptor("ind2", get("LBL_ERBEAR"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    guide.addRow(gd);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.BULL, get("LBL_ERBULL"), new String[] {"input", "method", "period"}));
    desc.exportValue(new ValueDescriptor(Values.BEAR, get("LBL_ERBEAR"), new String[] {"input", "method", "period"}));
    desc.declareBars(Values.BULL);
    desc.declareBars(Values.BEAR);
    desc.declareIndicator(Values.BULL, "ind");
    desc.declareIndicator(Values.BEAR, "ind2");
    desc.setRangeKeys(Values.BULL, Values.BEAR);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The average needs period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // Fewer bars than the period can't fill the average.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double ma = series.ma(method, index, period, input);
    if (ma == null) return;
    double bull = series.getHigh(index) - ma;
    double bear = series.getLow(index) - ma;
    series.setDouble(index, Values.BULL, bull);
    series.setDouble(index, Values.BEAR, bear);
    // A bar above the middle guide takes the up color, one below it the down color.
    double middle = getSettings().getGuide("middleGuide").getValue();
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");
    series.setBarColor(index, Values.BULL, bull > middle ? upColor : downColor);
    series.setBarColor(index, Values.BEAR, bear > middle ? upColor : downColor);
    series.setComplete(index);
  }
}
