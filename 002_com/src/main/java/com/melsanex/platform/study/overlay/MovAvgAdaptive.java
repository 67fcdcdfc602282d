/*
 * Computes an adaptive moving average MAA of a chosen input and a linear-regression value LRV of
 * that average. Every bar from index period stores its absolute one-bar change in DIFF. From
 * 2*period, the net change over period bars divided by the DIFF sum gives a ratio that sets how
 * far MAA steps toward price. From 3*period, a regression over MAA gives LRV. onLoad asks for
 * 3*period bars to match that last stage.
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
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(namespace = "com.melsanex", id = "ID_MAA",
    rb = "com.melsanex.platform.study.nls.strings2", name = "NAME_MOVING_AVERAGE_ADAPTIVE", label = "LBL_MAA", desc = "DESC_MAA",
    helpLink = "http://www.charting.example/studies/moving_average_adaptive.htm", requiresVolume = false, signals = false, overlay = true, studyOverlay = true)
public class MovAvgAdaptive extends com.melsanex.platform.sdk.study.Study
{
  enum Values { DIFF, MAA, LRV };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 34, 1, 999, 1));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("MAA"), defaults.getLineColor(), 1f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("LRV"), defaults.getRed(), 1f, null, true, true, true));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("MAA"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LRV"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 34, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    var desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.MAA, get("LBL_MAA"), new String[] { "input", "period" }));
    desc.exportValue(new ValueDescriptor(Values.LRV, get("LRV"), new String[] { "input", "period" }));
    desc.setLabelSettings("input", "period");
    
    desc.declarePath(Values.MAA, "line");
    desc.declarePath(Values.LRV, "line2");
    desc.declareIndicator(Values.MAA, "ind");
    desc.declareIndicator(Values.LRV, "ind2");
    desc.setRangeKeys(Values.MAA, Values.LRV);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // With the default period of 34, DIFF starts at bar 34, MAA at 68 and LRV at 102. That is the
    // count set here.
    setMinBars(getSettings().getInteger("period")*3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var length = getSettings().getInteger("period");
    if (index < length) return;
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var ds = ctx.getDataSeries();
    var fast = 0.667;
    var slow = 0.0645;
    var price = ds.getDouble(index, input, 0);
    var diff = Math.abs(price - ds.getDouble(index-1, input, 0));
    ds.setDouble(index, Values.DIFF, diff);
    // Waiting until 2*length keeps index-length at or after bar length, the first bar that has a
    // DIFF value.
    if (index < length * 2) return;
    var num = Math.abs(price - ds.getDouble(index - length, input, 0));
    var den = ds.sum(index, length, Values.DIFF);
    // At ratio 0, sc is slow squared, about 0.0042. At ratio 1, it is fast squared, about 0.445. A
    // higher ratio therefore pulls MAA toward price faster.
    var sc = Math.pow((num/den)*(fast - slow) + slow, 2);
    // With no earlier MAA, the default is price, so the first MAA equals price.
    var prevMaa = ds.getDouble(index-1, Values.MAA, price);
    var maa = prevMaa + sc * (price - prevMaa);
    ds.setDouble(index, Values.MAA, maa);
    if (index < length*3) return;
    // Only the first element of the regression result is kept as LRV. setComplete waits until both
    // outputs exist.
    double lrmin[] = BarIndexUtil.linearRegression(ds, index, length, Values.MAA, 0);
    ds.setDouble(index, Values.LRV, lrmin[0]);
    ds.setComplete(index);
  }
}
