/*
 * Plots an adaptive exponential average of a chosen bar input, midpoint by default. calculate
 * writes a four-bar smoothed price SMTH on every bar from index 3. From index 42 it shortens a
 * trial length from 39 in steps of 2 until the relative gap between an exponential step of SMTH
 * and the SMTH median is within the threshold. That length then drives the FILT average, which is
 * the exported and plotted value.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(namespace = "com.melsanex", id = "ID_MDAAF",
    rb = "com.melsanex.platform.study.nls.strings2", label = "LBL_MDAAF",
    name = "NAME_MEDIAN_AVERAGE_ADAPTIVE_FILTER", desc = "DESC_MDAAF", menu = "MENU_JOHN_EHLERS",
    helpLink = "http://www.charting.example/studies/median_average_adaptive_filter.htm", signals = false, overlay = true, studyOverlay = true)
public class MedianAverageAdaptiveFilter extends com.melsanex.platform.sdk.study.Study
{
  static final String thresholdKey = "Th";

  enum Values { SMTH, VALUE2, FILT }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    // The threshold is compared with a relative error that starts at 0.2, so any threshold of 0.2
    // or more skips the length search.
    grp.addRow(new DoubleDescriptor(thresholdKey, get("THRESHOLD"), 0.002, 0.0, 1.001, 0.001));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_MDAAF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input", thresholdKey, "line");

    var desc = createRD();
    desc.setLabelSettings("input", thresholdKey);
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_MDAAF"), new String[] { "input", thresholdKey }));
    desc.declarePath(Values.FILT, "line");
    desc.declareIndicator(Values.FILT, "ind");
    desc.setRangeKeys(Values.FILT);

    setMinBars(25);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 3) return;
    var input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    var threshold = getSettings().getDouble(thresholdKey);
    var ds = ctx.getDataSeries();
    int maxLen = 39, minLen = 0;
    double error = 0.2, v = 0, smth = v, filt = v, prev;
    // The weights 1, 2, 2, 1 add up to 6. The index >= 3 check keeps index-3 valid.
    smth = (ds.getDouble(index, input, v) + 2 * ds.getDouble(index-1, input, v) + 2 * ds.getDouble(index-2, input, v) + ds.getDouble(index-3, input, v)) / 6;
    ds.setDouble(index, Values.SMTH, smth);

    if (index < 3+maxLen) return;

    prev = ds.getDouble(index-1, Values.VALUE2, v);
    // Shorten the length until the EMA is within the threshold of the median
    for (; error > threshold && maxLen > minLen; maxLen-=2) {
      var alpha = 2.0 / (maxLen + 1);
      // Every pass reuses the same prev, so only alpha changes. At length 39, alpha is 2/40 =
      // 0.05.
      var median = BarIndexUtil.median(ds, index, maxLen, Values.SMTH);
      v = alpha * smth + (1 - alpha) * prev;
      ds.setDouble(index, Values.VALUE2, v);
      if (median != 0.0) {
        // A zero median keeps the previous error, so the loop goes on shortening.
        error = Math.abs(median - v) / median;
      }
    }
    ds.setDouble(index, Values.VALUE2, v);
    // The loop subtracts 2 even after the pass that met the threshold, so a match at 39 leaves
    // maxLen at 37. Running through every length leaves -1, and the floor of 3 gives alpha 0.5.
    if (maxLen < 3) maxLen = 3;
    var alpha = 2.0 / (maxLen + 1);
    filt = alpha * smth + (1 - alpha) * ds.getDouble(index-1, Values.FILT, 0.0);
    ds.setDouble(index, Values.FILT, filt);
    ds.setComplete(index);
  }
}
