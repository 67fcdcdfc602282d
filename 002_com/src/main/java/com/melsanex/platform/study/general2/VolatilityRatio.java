package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Volatility Ratio: the true range of the bar as a multiple of its average over the period.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="VOLATILITY_RATIO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VOLATILITY_RATIO",
  label="LBL_VR",
  desc="DESC_VR",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/volatility_ratio.htm",
  signals=false, overlay=false, studyOverlay=true)
public class VolatilityRatio extends Study {
  enum Values {VR, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_VR"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, 0, 99.1, 0.01, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.VR, get("LBL_VR"), new String[] {"method", "period"}));
    desc.declarePath(Values.VR, "line");
    desc.declareIndicator(Values.VR, "ind");
    desc.setRangeKeys(Values.VR);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the true range, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Double avg = series.ma(method, index, period, Values.TR);
    if (avg == null || avg == 0) return;
    series.setDouble(index, Values.VR, tr / avg);
    series.setComplete(index);
  }
}
