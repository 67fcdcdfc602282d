/*
 * Computes a volatility line from each bar's high-low range. The range is averaged with the chosen
 * moving-average method, and the percent change of that average over a second period becomes the
 * plotted value. initialize declares the settings keys that getMinBars and calculate read back. It
 * also binds the exported value to the line and to a zero guide with above and below shading.
 * calculate runs per bar index and reads the average stored period2 bars earlier, so earlier
 * indices must already be computed.
 */
package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

/** Measures the expansion and contraction of an asset's trading range. */
@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_CVI",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_CHAIKIN_VOLATILITY_INDICATOR",
    desc = "DESC_CVI",
    menu = "MENU_MARC_CHAIKIN",
    helpLink = "http://docs.example/studies/chaikin_volatility_indicator.htm",
    label = "LBL_CVI",
    signals = false,
    overlay = false,
    studyOverlay = true)
public class ChaikinVolatility extends Study {
  /**
   * H_L and MA are intermediate series read back by ma and roc; only CVI is exported, drawn and
   * used for the range.
   */
  enum Values {
    H_L,
    MA,
    CVI
  }

  @Override
  public void initialize(Defaults defaults) {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var grp = tab.addGroup(get("INPUTS"));
    // The keys "method", "period" and "period2" are read by name in getMinBars and calculate, so
    // renaming one here means renaming it there too.
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("ROC_PERIOD"), 12, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // The shading rows below refer to this guide and to the path by their keys "middleGuide" and
    // "line".
    var p = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.01, 999.01, 0.01, true);
    p.setDash(new float[] {3f, 3f});
    grp.addRow(p);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW,
        defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor("period", get("MA_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("ROC_PERIOD"), 12, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var rd = createRD();
    rd.setLabelSettings("method", "period", "period2");
    rd.exportValue(new ValueDescriptor(Values.CVI, get("LBL_CVI"), new String[] {"method", "period", "period2"}));
    rd.declarePath(Values.CVI, "line");
    rd.declareIndicator(Values.CVI, "ind");
    rd.setRangeKeys(Values.CVI);
  }

  /**
   * Establishes the minimum number of bars required for calculation.
   *
   * @return the minimum number of bars required for calculation.
   */
  @Override
  public int getMinBars() {
    var s = getSettings();
    // With the defaults this is (10 + 12) times the factor getMaLookback returns for the chosen
    // method.
    return (s.getInteger("period") + s.getInteger("period2")) * IndicatorMath.getMaLookback(s.getMAMethod("method"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    var method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);

    var series = ctx.getDataSeries();
    var high = series.getHigh(index);
    var low = series.getLow(index);
    // Written for every index, including early ones, so the average has past ranges to read once
    // enough bars exist.
    series.setDouble(index, Values.H_L, (double)(high - low));
    // With period 10, the first average is taken at index 10.
    if (index < period) return;

    var ma = series.ma(method, index, period, Values.H_L);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);

    // With periods 10 and 12, the first value is produced at index 22, comparing against the
    // average stored at index 10.
    if (index < period + period2) return;
    var prev = series.getDouble(index - period2, Values.MA);
    // A missing earlier average counts as non-zero, so roc is still attempted and a null result
    // ends the bar below.
    var prevIsZero = prev != null && prev == 0;

    // sanity check... previous is zero so current should be as well.
    if (prevIsZero && ma != 0) return;

    // special case for prev = 0
    var roc = prevIsZero ? Double.valueOf(0d) : series.roc(index, period2, Values.MA);
    // On any early return the bar's value stays unset and it is not marked complete.
    if (roc == null) return;
    var cvi = roc * 100d;
    series.setDouble(index, Values.CVI, cvi);
    series.setComplete(index);
  }
}
