/*
 * Computes a momentum index from the price change over period bars. It keeps decaying sums of
 * upward and downward change and reports the up sum's share of both, scaled by 100. initialize
 * declares the input, the period, a dashed guide with shading on each side, and the exported
 * value, and onLoad sets the bars needed before output. calculate reads the previous bar's sums,
 * so bars must be computed in index order.
 */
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

@StudyHeader(
  namespace="com.melsanex",
  id="ID_RMIX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RELATIVE_MOMENTUM_INDEX",
  label="LBL_RMIX",
  desc="DESC_RMIX",
  helpLink="http://www.studies-help.example/studies/relative_momentum_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class RelativeMonentumIndex extends Study {
  enum Values {RMIX, MU, MD};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_RMIX"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    // The guide range allows negative levels down to -999.1, and both shades fill between this
    // guide and the plotted line.
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] {3,3});
    guide.addRow(gd);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    SliderDescriptor pd = new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get());
    sd.addQuickSettings(pd);
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.RMIX, get("LBL_RMIX"), new String[] {"input", "period"}));
    desc.declarePath(Values.RMIX, "line");
    desc.declareIndicator(Values.RMIX, "ind");
    desc.setRangeKeys(Values.RMIX);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Output starts once a full period of earlier bars exists to measure the change against.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    double upTicks = 0;
    double downTicks = 0;
    int period = getSettings().getInteger("period");
    // Bars before period have no earlier price to compare against, so they are left empty and
    // never marked complete.
    if (index < period) return;

    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double ratio = BarIndexUtil.priceChange(ctx, index, period, input);
    double mu = ratio;
    double md = ratio;
    // With no prior bar, the sums start from the size of the current change.
    double pmu = series.getDouble(index-1, Values.MU, Math.abs(ratio));
    double pmd = series.getDouble(index-1, Values.MD, Math.abs(ratio));
    // A zero change updates both sums; the other side's sum decays. Example: period 20, pmu 4.0 and
    // change 0.5 give 4.0 - 0.2 + 0.5 = 4.3.
    if (ratio >= 0) mu = pmu - (pmu / period) + ratio; else mu = pmu - (pmu / period);
    // Mirrors the up sum: a zero or negative change adds its size, while a positive change only
    // decays md. Example: period 20, pmd 2.0 and change 0.5 give 2.0 - 0.1 = 1.9.
    if (ratio <= 0) md = pmd - (pmd / period) + Math.abs(ratio); else md = pmd - (pmd / period);
    series.setDouble(index, Values.MU, mu);
    series.setDouble(index, Values.MD, md);
    // rs / (1 + rs) equals mu / (mu + md), so the value is the up sum's share of both sums.
    // Example: mu 4.3 and md 2.15 give rs 2 and a value of about 66.67.
    double rs = mu / md;
    double value = 100 * (rs / (1 + rs));
    series.setDouble(index, Values.RMIX, value);
    series.setComplete(index);
  }
}
