package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Chaikin Money Flow: the money flow volume (the volume times where the close stands in the bar
 * range) summed over the period, divided by the volume summed over the period.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="CMF",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_CHAIKIN_MONEY_FLOW",
  label="LBL_CMF",
  desc="DESC_CMF",
  menu="MENU_MARC_CHAIKIN",
  helpLink="http://www.melsanex.com/studies/chaikin_money_flow.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ChaikinMoneyFlow extends Study {
  enum Values {CMF, MFV, VOL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_CMF"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.CMF, get("LBL_CMF"), new String[] {"period"}));
    desc.declarePath(Values.CMF, "line");
    desc.declareIndicator(Values.CMF, "ind");
    desc.setRangeKeys(Values.CMF);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The window needs period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double close = series.getClose(index);
    double volume = series.getVolume(index);
    // A bar with no range has no money flow.
    double mfm = high == low ? 0 : ((close - low) - (high - close)) / (high - low);
    series.setDouble(index, Values.MFV, mfm * volume);
    series.setDouble(index, Values.VOL, volume);

    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double mfv = series.sum(index, period, Values.MFV);
    Double vol = series.sum(index, period, Values.VOL);
    if (mfv == null || vol == null || vol == 0) return;
    series.setDouble(index, Values.CMF, mfv / vol);
    series.setComplete(index);
  }
}
