/*
 * Computes, for each bar on its own, the bar's volume multiplied by how far the chosen input price
 * sits from the bar's high-low midpoint. Bars that close above the midpoint give positive values
 * and bars below give negative ones. initialize registers the input, line, indicator, a
 * zero-default guide and the shading between guide and line. calculate reads only the current bar
 * and stores the result under VACOSC.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VACOSC",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VACOSC",
    name="NAME_VOLUME_ACCUMULATION_OSCILLATOR",
    desc="DESC_VACOSC",
    menu="MENU_MARC_CHAIKIN",
    helpLink="http://docs.example/studies/volume_accumulation_oscillator.htm",
    requiresVolume=true,
    signals=false,
    overlay=false,
    studyOverlay=true)
public class VolumeAccOscillator extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();

    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_VACOSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // The default of 0.0 splits the shading into bars above and below the midpoint.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.0, 999.0, 1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", "line", "topFill", "bottomFill");

    var rd = createRD();
    rd.setLabelSettings("input");
    rd.exportValue(new ValueDescriptor(VolumeAccOscillatorValues.VACOSC, get("LBL_VACOSC"), new String[] {"input"}));
    rd.declarePath(VolumeAccOscillatorValues.VACOSC, "line");
    rd.declareIndicator(VolumeAccOscillatorValues.VACOSC, "ind");
    rd.setRangeKeys(VolumeAccOscillatorValues.VACOSC);
    // The minimum bar count is fixed at 20 here, while calculate itself reads nothing but the
    // current bar.
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    // If the input is missing, the price reads as 0.0, which makes the result volume times minus
    // the midpoint.
    double price = series.getDouble(index, input, 0.0);
    double high = series.getHigh(index);
    double low = series.getLow(index);

    // For example, with volume 1000, high 11 and low 10, the midpoint is 10.5; a close of 11 gives
    // 1000 × 0.5 = 500, and a close of 10.5 gives 0.
    double val = series.getVolume(index) * (price - ((high + low) / 2));
    series.setDouble(index, VolumeAccOscillatorValues.VACOSC, val);

    series.setComplete(index);
  }
}
