/*
 * Computes a momentum oscillator from three averaged ratios and emits buy/sell signals from it.
 * Each bar first stores the change in the input from the previous bar and the size of that change.
 * Once enough bars exist, each of three periods yields a ratio of summed changes to summed
 * absolute changes. The ratios are averaged, scaled to 0–100 and made absolute. Signals are
 * compared against two guide levels and against the last signalled level, which is held in fields
 * across calls, so bars must be calculated in ascending index order.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_CMOABSAV",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_CMO_ABS_AV",
        label="LBL_CMOABSAV",
        desc="DESC_CMOABSAV",
        menu="MENU_TUSHAR_CHANDE",
        helpLink="http://help.example/studies/cmo_abs_average.htm",
        overlay=false,
        signals=true,
        studyOverlay=true)
public class CmoAbsAv extends Study
{
  /**
   * DIFF and ABS_DIFF are per-bar intermediates that feed the period sums; only CMO_ABS_AV is
   * exported and plotted.
   */
  enum Values { DIFF, ABS_DIFF, CMO_ABS_AV };
  enum Signals { SELL, BUY };
  /**
   * Level of the last sell signal; a new sell needs a higher value. It starts at negative infinity
   * so the first qualifying sell always passes, and each buy resets it.
   */
  double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Level of the last buy signal; a new buy needs a lower value. Each sell resets it to the
   * maximum.
   */
  double lastBuyLevel = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 5, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 20, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_CMOABSAV"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
      Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
      Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    grp = tab.addGroup(get("GUIDES"));
    // Default guides are 70, 50 and 30; the top and bottom values are read back in calculate as
    // the sell and buy thresholds.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70.0, 0, 999.01, 0.01, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, 0, 999.01, 0.01, true);
    gd.setDash(new float[] {3, 3});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.01, 0.01, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    // The fills shade the plotted line above and below the middle guide, not the top and bottom
    // guides.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide",
      "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide",
      "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    //Quick Settings
    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new String[] { "line", "topFill", "bottomFill" });

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.CMO_ABS_AV, get("LBL_CMOABSAV"),
        new String[] {"input", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.CMO_ABS_AV, "line");
    desc.declareIndicator(Values.CMO_ABS_AV, "ind");
    desc.setRangeKeys(Values.CMO_ABS_AV);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    var pd = settings.getInteger("period");
    var pd2 = settings.getInteger("period2");
    var pd3 = settings.getInteger("period3");
    int maxPd = Math.max(pd, Math.max(pd2, pd3));
    // The extra bar covers the bar at index 0, which has no DIFF. For example, periods 5, 10 and
    // 20 need 21 bars.
    setMinBars(maxPd + 1);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous value, so no difference can be formed.
    if (index < 1) return;

    var settings = getSettings();
    var pd = settings.getInteger("period");
    var pd2 = settings.getInteger("period2");
    var pd3 = settings.getInteger("period3");
    int maxPd = Math.max(pd, Math.max(pd2, pd3));
    Object input = settings.getInput("input", Enums.BarInput.CLOSE);
    
    DataSeries series = ctx.getDataSeries();
    double val = series.getDouble(index, input, 0.0);
    double prevVal = series.getDouble(index-1, input, 0.0);
    double diff = val-prevVal;
    double absDiff = Math.abs(diff);
    
    series.setDouble(index, Values.DIFF, diff);
    series.setDouble(index, Values.ABS_DIFF, absDiff);
    
    // Differences are still stored for early bars so that later period sums can use them. With a
    // largest period of 20, the oscillator first appears at index 21.
    if (index < maxPd+1) return;
    
    // Each ratio lies in −1..1 because the absolute sum bounds the signed sum. If every change in
    // a window is zero, the ratio is NaN, and every signal comparison below is then false.
    double cmo1 = series.sum(index, pd, Values.DIFF) / series.sum(index, pd, Values.ABS_DIFF);
    double cmo2 = series.sum(index, pd2, Values.DIFF) / series.sum(index, pd2, Values.ABS_DIFF);
    double cmo3 = series.sum(index, pd3, Values.DIFF) / series.sum(index, pd3, Values.ABS_DIFF);

    double cmoAbsAv = 100 * (cmo1+cmo2+cmo3)/3;
    // The absolute value is taken after averaging, so ratios of opposite sign cancel. For example,
    // 0.4, 0.2 and −0.9 average to −0.1, which gives 10, not 50.
    cmoAbsAv = Math.abs(cmoAbsAv);
    series.setDouble(index, Values.CMO_ABS_AV, cmoAbsAv);

    double topGuide = settings.getGuide("topGuide").getValue();
    double bottomGuide = settings.getGuide("bottomGuide").getValue();
    // On the first computed bar the previous value is unset and reads as 0.0. That can satisfy the
    // rising test for a buy but never the falling test for a sell.
    double prevCmoAbsAv = series.getDouble(index-1, Values.CMO_ABS_AV, 0.0);
    
    // A sell requires a value above the top guide that has turned down and exceeds the last sell
    // level. For example, with a top guide of 70, a move from 80 to 75 sells and records 75. A
    // later fall from 74 to 72 does not sell, because 72 is below 75.
    boolean sell = cmoAbsAv > topGuide && prevCmoAbsAv > cmoAbsAv && cmoAbsAv > lastSellLevel;
    boolean buy = cmoAbsAv < bottomGuide && prevCmoAbsAv < cmoAbsAv && cmoAbsAv < lastBuyLevel; 
    
    // These flags are read before the writes below overwrite the signals. A last bar that already
    // flagged a signal does not get a second marker when it is recalculated.
    boolean hasBuySignalOnLastBar = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
    boolean hasSellSignalOnLastBar = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
    
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = cmoAbsAv;
      
      Coordinate coord = new Coordinate(series.getStartTime(index), cmoAbsAv);
      var mi = settings.getMarker("downMarker");
      String msg = get("SELL_PRICE_CMOABSAV", Util.round(val, 2), Util.round(cmoAbsAv, 3));

      // The marker is skipped for a repeated last-bar signal or a disabled marker, but ctx.signal
      // is still issued.
      if (!hasSellSignalOnLastBar && mi.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, mi, msg));
      ctx.signal(index, Signals.SELL, msg, val);
    }

    if (buy)
    {
      // A buy clears the sell threshold so that the next sell is judged only against the top
      // guide.
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = cmoAbsAv;
      Coordinate coord = new Coordinate(series.getStartTime(index), cmoAbsAv);
      
      var mi = settings.getMarker("upMarker");
      String msg = get("BUY_PRICE_CMOABSAV", Util.round(val, 2), Util.round(cmoAbsAv, 3));
      
      if (!hasBuySignalOnLastBar && mi.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, mi, msg));
      ctx.signal(index, Signals.BUY, msg, val);
    }
    series.setComplete(index);
  }
}
