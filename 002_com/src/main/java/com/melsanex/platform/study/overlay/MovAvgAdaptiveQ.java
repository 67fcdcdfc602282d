/*
 * Computes an adaptive moving average MAAQ of a chosen input, plotted as one line and indicator.
 * As in MovAvgAdaptive, DIFF holds each bar's absolute change from bar period on. From bar
 * 2*period, the net change over period bars divided by the DIFF sum drives an exponential step
 * toward price. The step factor here is (ratio*fast + slow) squared instead of a scale by fast -
 * slow, and no regression value is produced.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace = "com.melsanex", id = "ID_MAAQ",
    rb = "com.melsanex.platform.study.nls.strings2", name = "NAME_MOVING_AVERAGE_ADAPTIVE_Q", label = "LBL_MAAQ", desc = "DESC_MAAQ",
    helpLink = "http://www.charting.example/studies/moving_average_adaptive_q.htm", requiresVolume = false, signals = false, overlay = true, studyOverlay = true)
public class MovAvgAdaptiveQ extends com.melsanex.platform.sdk.study.Study
{
  enum Values { DIFF, MAAQ };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_MAAQ"), defaults.getLineColor(), 1f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    var desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.MAAQ, get("LBL_MAAQ"), new String[] { "input", "period" }));
    desc.setLabelSettings("input", "period");

    desc.declarePath(Values.MAAQ, "line");
    desc.declareIndicator(Values.MAAQ, "ind");
    desc.setRangeKeys(Values.MAAQ);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the default period of 10, MAAQ first appears at bar 20, which matches this minimum.
    setMinBars(getSettings().getInteger("period")*2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var length = getSettings().getInteger("period");
    if (index < length) return;
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var ds = ctx.getDataSeries();
    var fast = 0.6022;
    var slow = 0.0645;
    var price = ds.getDouble(index, input, 0);
    var diff = Math.abs(price - ds.getDouble(index-1, input, 0));
    ds.setDouble(index, Values.DIFF, diff);
    // This keeps index-length from falling before bar length, the first bar with a DIFF value.
    if (index < length * 2) return;

    var num = Math.abs(price - ds.getDouble(index - length, input, 0));
    var den = ds.sum(index, length, Values.DIFF);
    // With no earlier MAAQ, the default is price, so the first MAAQ equals price.
    var prevMaaq = ds.getDouble(index-1, Values.MAAQ, price);
    // At ratio 0, the factor is slow squared, about 0.0042. At ratio 1, it is (fast + slow)
    // squared, about 0.444, so a high ratio makes MAAQ follow price faster.
    var maaq = prevMaaq + Math.pow((num/den)*fast + slow, 2) * (price - prevMaaq);
    ds.setDouble(index, Values.MAAQ, maaq);
    ds.setComplete(index);
  }
}
