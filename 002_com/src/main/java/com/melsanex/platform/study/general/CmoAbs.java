/*
 * Computes an absolute Chande Momentum Oscillator per bar and raises sell and buy signals when it
 * turns back from beyond the top or bottom guide. initialize builds the settings tabs and declares
 * the exported values, signals and path. onLoad sets the minimum bar count from the period.
 * calculate then writes ABS_DIFF, CMOABS and the two signal flags into the data series for each
 * index. The fields lastSellLevel and lastBuyLevel persist between calculate calls, so signals
 * depend on the order in which bars are processed.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.ValueType;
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
    id="ID_CMOABS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CMO_ABS",
    label="LBL_CMOABS",
    desc="DESC_CMOABS",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://help.example/studies/cmo_abs.htm",
    overlay=false,
    signals=true,
    studyOverlay=true
)
public class CmoAbs extends Study
{
  /**
   * ABS_DIFF is stored per bar only so calculate can sum it; it is not exported, unlike CMOABS.
   */
  enum Values { ABS_DIFF, CMOABS }
  enum Signals { SELL, BUY }

  /**
   * Holds the oscillator value of the latest sell; a new sell needs a strictly higher value. A buy
   * resets it to negative infinity so any level passes.
   */
  double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Holds the oscillator value of the latest buy; a new buy needs a strictly lower value.
   * MAX_VALUE lets the first buy pass.
   */
  double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 9, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_CMOABS"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("GUIDES"));
    // The top guide value is read back in calculate as the sell threshold; the bottom guide at 30
    // is the buy threshold.
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 999.01, 0.01, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.01, 0.01, true);
    gd.setDash(new float[] {3,3});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.01, 0.01, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    // New Group
    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 9, 1, 9999, true, () -> { return Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "period");

    desc.exportValue(new ValueDescriptor(Values.CMOABS, get("LBL_CMOABS"), new String[] {"input", "period"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.CMOABS, "line");
    desc.declareIndicator(Values.CMOABS, "ind");

    desc.setRangeKeys(Values.CMOABS);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the index < period guard in calculate, which needs a bar period steps back.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var series = ctx.getDataSeries();
    double val = series.getDouble(index, input, 0);
    double prev = series.getDouble(index-1, input, 0);
    double change = val - prev;
    double abs = Math.abs(change);
    series.setDouble(index, Values.ABS_DIFF, abs);
    double past = series.getDouble(index-period, input, 0);
    // Net change over the period, made absolute and scaled by 100; for example, a rise of 5 with
    // absolute bar changes summing to 10 gives 500 / 10 = 50.
    double num = Math.abs(100 * (val - past));
    double den = series.sum(index, period, Values.ABS_DIFF);
    // If prices are flat, num and den are both 0 and the double division yields NaN. Every
    // comparison with NaN is false, so no signal fires on that bar.
    double cmo = num / den;
    series.setDouble(index, Values.CMOABS, cmo);

    double hi = getSettings().getGuide("topGuide").getValue();
    double lo = getSettings().getGuide("bottomGuide").getValue();

    // Previous oscillator value, with 0 as the default when none is stored.
    double last = series.getDouble(index-1, Values.CMOABS, 0);

    // A stored BUY flag on the last bar means that bar is being recalculated. bought then stops a
    // second marker from being drawn. The flag is read here before being overwritten below.
    boolean bought = (index == series.size()-1 && series.getBoolean(index, Signals.BUY, false));
    boolean sold = (index == series.size()-1 && series.getBoolean(index, Signals.SELL, false));

    // Sell means above the top guide, falling from the previous bar, and above the last sell
    // level. Example: hi 70, last 85, cmo 80 gives a sell and lastSellLevel becomes 80. Next bar
    // 75 fails because 75 > 80 is false.
    boolean sell = (cmo > hi && last > cmo && cmo > lastSellLevel);
    boolean buy = (cmo < lo && last < cmo && cmo < lastBuyLevel);

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      // A sell clears the buy level so the next buy is not blocked by an old one.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = cmo;
      var c = new Coordinate(series.getStartTime(index), cmo);
      var markerInfo = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_CMOABS", Util.round(val, 2), Util.round(cmo, 3));
      // The marker is skipped on a recalculated last bar, but the signal below is still raised.
      if (!sold && markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg));
      ctx.signal(index, Signals.SELL, msg, val);
    }
    if (buy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = cmo;
      var c = new Coordinate(series.getStartTime(index), cmo);
      var markerInfo = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_CMOABS", Util.round(val, 2), Util.round(cmo, 3));
      if (!bought && markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg));
      ctx.signal(index, Signals.BUY, msg, val);
    }
    // Marks the bar as computed once all values and flags for it are written.
    series.setComplete(index);
  }
}
