/*
 * Computes an inverse-Fisher cyber-cycle oscillator and raises buy and sell signals from it.
 * initialize declares the input, alpha, path, markers, guides and shading, and exports ICYCLE plus
 * two boolean signal values. calculate first smooths the chosen input over four bars. It then runs
 * a second-order recursive cycle filter on that smoothing and maps the result through 100·tanh.
 * Signals compare the result with the top and bottom guide values, and two instance fields carry
 * the last signal level from call to call, so earlier bars must be calculated before later ones.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Calculates the Inverse Fisher Transform of the John Ehlers Cyber Cycle Indicator */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_IFISHCC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_INVERSE_FISHER_CYBER_CYCLE",
    label="LBL_IFISHCC",
    desc="DESC_IFISHCC",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://help.example/studies/inverse_fisher_cyber_cycle.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class InverseFisherCyberCycle extends Study
{
  /**
   * SMTH and CYCLE are stored per bar so later bars can read their two previous values; only
   * ICYCLE is exported.
   */
  enum Values { SMTH, CYCLE, ICYCLE }
  public enum Signals { BUY, SELL }

  static final String ALPHA_KEY = "Alpha";
  /**
   * These start at the extremes so the first sell or buy always passes its level test; each signal
   * then resets the opposite field back to its extreme.
   */
  double lastSellLevel = Double.NEGATIVE_INFINITY;
  double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults) {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    // Alpha defaults to 0.07 and can be set from 0 to 1.001 in steps of 0.001.
    grp.addRow(new DoubleDescriptor(ALPHA_KEY, get("ALPHA"), 0.07, 0, 1.001, 0.001));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_IFISHCC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));

    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    // The top and bottom guide values are read in calculate as the sell and buy thresholds, not
    // just drawn.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1, 0, 9999.01, 0.01, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.01, 999.01, 0.01, true);
    gd.setDash(new float[] {3, 3 });
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -1, -9999.01, 0, 0.01, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", ALPHA_KEY, "line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", ALPHA_KEY);

    desc.exportValue(new ValueDescriptor(Values.ICYCLE, get("LBL_IFISHCC"), new String[] {"input", ALPHA_KEY}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.ICYCLE, "line");
    desc.declareIndicator(Values.ICYCLE, "ind");
    desc.setRangeKeys(Values.ICYCLE);
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // Smoothing reads three previous bars, so bars 0 to 2 are skipped.
    if (index < 3) return;
    var inputInput = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    var alpha = getSettings().getDouble(ALPHA_KEY);
    var series = ctx.getDataSeries();

    var src = series.getDouble(index, inputInput, 0);
    var src1 = series.getDouble(index - 1, inputInput, 0);
    var src2 = series.getDouble(index - 2, inputInput, 0);
    var src3 = series.getDouble(index - 3, inputInput, 0);

    // Weights 1,2,2,1 sum to 6. For example, inputs 10, 11, 12 and 13 (src to src3) give
    // (10+22+24+13)/6 = 11.5.
    var smth = (src + 2 * src1 + 2 * src2 + src3) / 6.0;
    series.setDouble(index, Values.SMTH, smth);

    // Bars 3 and 4 only seed CYCLE with a plain second difference of the raw input. This lets bar
    // 5 onward read two earlier CYCLE and SMTH values; no ICYCLE or signal is written for these
    // bars.
    if (index < 5) {
      series.setDouble(index, Values.CYCLE, (src - 2 * src1 + src2) / 4.0);
      return;
    }

    // With alpha 0.07 the coefficients are 0.965² = 0.931225 on the smoothed second difference,
    // 2·0.93 = 1.86 on the previous cycle, and 0.93² = 0.8649 on the one before.
    var cycle = (1 - 0.5 * alpha) * (1 - 0.5 * alpha) * (smth - 2 * series.getDouble(index - 1, Values.SMTH, 0) + series.getDouble(index - 2, Values.SMTH, 0))
        + 2 * (1 - alpha) * series.getDouble(index - 1, Values.CYCLE, 0)
        - (1 - alpha) * (1 - alpha) * series.getDouble(index - 2, Values.CYCLE, 0);

    series.setDouble(index, Values.CYCLE, cycle);

    // tanh keeps the output between -100 and 100 however large the cycle grows.
    var fisher = 100 * Math.tanh(cycle);
    series.setDouble(index, Values.ICYCLE, fisher);

    var topCrossing = getSettings().getGuide("topGuide").getValue();
    var bottomCrossing = getSettings().getGuide("bottomGuide").getValue();
    var prevFisher = series.getDouble(index-1, Values.ICYCLE, 0);

    // A sell needs a value above the top guide that has turned down and is higher than the last
    // sell. For example, after a sell at 60, a falling value of 50 is suppressed until a buy
    // resets the level; buys mirror this below the bottom guide.
    boolean sell = fisher > topCrossing && (prevFisher > fisher) && (fisher > lastSellLevel);
    boolean buy = fisher < bottomCrossing && (prevFisher < fisher) && (fisher < lastBuyLevel);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // Clearing lastBuyLevel lets the next buy fire at any level below the guide.
    if (sell) {
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = fisher;
      var coord = new Coordinate(series.getStartTime(index), fisher);
      var mi = getSettings().getMarker("downMarker");
      var msg = get("SELL_INVERSE_FISHER_CYBER_PRICE_ICYCLE", Util.round(src, 2), Util.round(fisher, 3));
      // The marker can be disabled, but the signal on the next line is still raised.
      if (mi.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, mi, msg));
      ctx.signal(index, Signals.SELL, msg, src);
    }

    if (buy) {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = fisher;
      var coord = new Coordinate(series.getStartTime(index), fisher);
      var mi = getSettings().getMarker("upMarker");
      var msg = get("BUY_INVERSE_FISHER_CYBER_PRICE_ICYCLE", Util.round(src, 2), Util.round(fisher, 3));
      if (mi.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, mi, msg));
      ctx.signal(index, Signals.BUY, msg, src);
    }

    // Bars that returned early above are never marked complete.
    series.setComplete(index);
  }
}
