package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
 * Average Directional Index: Wilder's smoothing over the period of the DX, the difference of +DI
 * and -DI as a percentage of their sum, shown with +DI and -DI.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ADX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ADX",
  label="LBL_ADX",
  desc="DESC_ADX",
  menu="MENU_WELLES_WILDER",
  helpLink="http://www.melsanex.com/studies/adx.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ADX extends Study {
  enum Values {ADX, PDI, MDI, PDM, MDM, TR, DX};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ADX"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("PLUS_DI"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("MINUS_DI"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_ADX"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("PLUS_DI"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind3", get("MINUS_DI"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("GUIDE"), 25, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "line3");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.ADX, get("LBL_ADX"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.PDI, get("PLUS_DI"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.MDI, get("MINUS_DI"), new String[] {"period"}));
    desc.declarePath(Values.ADX, "line");
    desc.declarePath(Values.PDI, "line2");
    desc.declarePath(Values.MDI, "line3");
    desc.declareIndicator(Values.ADX, "ind");
    desc.declareIndicator(Values.PDI, "ind2");
    desc.declareIndicator(Values.MDI, "ind3");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.ADX, Values.PDI, Values.MDI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The DI need period bars, then the ADX period more.
    setMinBars(2 * getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double upMove = series.getHigh(index) - series.getHigh(index - 1);
    double downMove = series.getLow(index - 1) - series.getLow(index);
    // Only the larger move counts, and only when it is positive.
    series.setDouble(index, Values.PDM, upMove > downMove && upMove > 0 ? upMove : 0.0);
    series.setDouble(index, Values.MDM, downMove > upMove && downMove > 0 ? downMove : 0.0);
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double pdm = series.smma(index, period, Values.PDM);
    Double mdm = series.smma(index, period, Values.MDM);
    Double atr = series.smma(index, period, Values.TR);
    if (pdm == null || mdm == null || atr == null || atr == 0) return;
    double pdi = 100 * pdm / atr;
    double mdi = 100 * mdm / atr;
    series.setDouble(index, Values.PDI, pdi);
    series.setDouble(index, Values.MDI, mdi);
    // With no directional movement on either side the DX is 0.
    series.setDouble(index, Values.DX, pdi + mdi == 0 ? 0.0 : 100 * Math.abs(pdi - mdi) / (pdi + mdi));

    if (index < 2 * period - 1) return;
    Double adx = series.smma(index, period, Values.DX);
    if (adx == null) return;
    series.setDouble(index, Values.ADX, adx);
    series.setComplete(index);
  }
}
