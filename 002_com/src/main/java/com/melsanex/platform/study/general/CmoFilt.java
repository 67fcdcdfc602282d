/*
 * Computes a filtered Chande momentum oscillator: each bar's change of the chosen input counts
 * only when its size is within the filter, and the oscillator is 100 times the sum of counted
 * changes over the period divided by the sum of their sizes. initialize declares the settings, the
 * line, the guides, the shading, the exported value and the two signals. onLoad sets the bar
 * minimum. calculate runs per bar and stores each counted change and its size in the series before
 * the ratio can be formed. Sell and buy signals fire when the oscillator turns back from beyond a
 * guide, and two instance fields carry the last signal level between calls.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
  id="ID_CMOF",
  rb="com.melsanex.platform.study.nls.strings2",
  desc="DESC_CMOF",
  name="NAME_CMO_FILTER",
  label="LBL_CMOF",
  menu="MENU_TUSHAR_CHANDE",
  helpLink="http://www.docs.example/studies/cmo_filter.htm",
  signals=true,
  overlay=false,
  studyOverlay=true
)
public class CmoFilt extends Study {
  /**
   * The same key names the filter in the settings, the quick settings, the label settings and the
   * exported value's labels.
   */
  static final String FILTER_KEY = "Filter";

  /**
   * A sell needs a value above lastSellValue and a buy needs one below lastBuyValue, and each
   * signal resets the opposite field, so signals of one kind in a row must each be more extreme
   * than the last. This state lives across calculate calls, so it relies on bars being processed
   * in index order.
   */
  double lastSellValue = Double.NEGATIVE_INFINITY, lastBuyValue = Double.MAX_VALUE;
  public enum Signals { SELL, BUY };
  /**
   * DIFF_V and ABS_V are per-bar working values for the sums; only CMOF is exported, plotted and
   * used as the range key.
   */
  enum Values { DIFF_V, ABS_V, CMOF };

  @Override
  public void initialize(Defaults defaults) {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 9, 1, 999, 1));
    // Upper bound on one bar's absolute change, from 0.1 to 999.1 in steps of 0.1, with a default
    // of 3.
    grp.addRow(new DoubleDescriptor(FILTER_KEY, get("FILTER"), 3, 0.1, 999.1, 0.1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    var path = new PathDescriptor("line", get("LBL_CMOF"), defaults.getLineColor(), 1.0f, null, true, true, true);
    grp.addRow(path);
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    grp = tab.addGroup(get("GUIDES"));
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100.01, 0.01, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -10.01, 10.01, 0.01, true);
    gd.setDash(new float[]{3, 3});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -70, -100.01, 0, 0.01, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    // Both fills lie between the middle guide and the line, above it for topFill and below it for
    // bottomFill.
    var sd1 = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    grp.addRow(sd1);
    sd1 = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    grp.addRow(sd1);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(FILTER_KEY, "line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "period", FILTER_KEY);
    // CMOF is labelled by input, period and filter, while the boolean SELL and BUY values carry no
    // label settings.
    desc.exportValue(new ValueDescriptor(Values.CMOF, get("CMOF"), new String[] {"input", "period", FILTER_KEY}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[0]));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[0]));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.CMOF, "line");
    desc.declareIndicator(Values.CMOF, "ind");
    desc.setRangeKeys(Values.CMOF);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Changes start at index period and the ratio needs period of them, so CMOF first appears at
    // index 2*period, for example 18 with the default of 9.
    setMinBars(getSettings().getInteger("period")*2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // No change is stored before index period, so the earliest summed window begins there.
    if (index < period) return;

    double filter = getSettings().getDouble(FILTER_KEY);
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double value = series.getDouble(index, input, 0.0);
    double prevValue = series.getDouble(index - 1, input, 0.0);

    double diff = value-prevValue, diffAbs = Math.abs(diff);
    // With filter 3, a step from 101 to 105 has size 4 and adds 0 to both sums, while a step of
    // 2.5 is kept.
    if (diffAbs > filter) {  // moves larger than the filter are ignored
      diff = 0;
      diffAbs = 0;
    }
    series.setDouble(index, Values.DIFF_V, diff);
    series.setDouble(index, Values.ABS_V, diffAbs);

    // The sums need period stored changes ending at this index, and the first of them is at index
    // period.
    if (index < period*2) return;

    // Kept changes summing to 6 with sizes summing to 10 give 60, and the result stays between
    // -100 and 100.
    double thisCmoF = 100.0 * series.sum(index, period, Values.DIFF_V) / series.sum(index, period, Values.ABS_V);
    series.setDouble(index, Values.CMOF, thisCmoF);

    double topGuide = getSettings().getGuide("topGuide").getValue();
    double bottomGuide = getSettings().getGuide("bottomGuide").getValue();

    // On the first bar with a CMOF, index 2*period, the previous bar has none and 0.0 is read.
    double lastCmoF = series.getDouble(index-1, Values.CMOF, 0.0);
    // two bar condition for sell
    boolean sellSignal = thisCmoF > topGuide && lastCmoF > thisCmoF && thisCmoF > lastSellValue;
    // This mirrors the sell rule: below the bottom guide, rising from the previous bar, and below
    // the last buy level. The declared guide ranges keep the top guide at or above 0 and the
    // bottom guide at or below 0, so both signals cannot hold on one bar.
    boolean buySignal = thisCmoF < bottomGuide && lastCmoF < thisCmoF && thisCmoF < lastBuyValue;

    // on the last bar a signal may already have been raised by an earlier update
    boolean buyAlreadyAlerted = index == series.size() - 1 && series.getBoolean(index, Signals.BUY, false);
    // Both flags are read here because the setBoolean calls below overwrite them.
    boolean sellAlreadyAlerted = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);

    series.setBoolean(index, Signals.BUY, buySignal);
    series.setBoolean(index, Signals.SELL, sellSignal);
    // A sell resets the buy level to MAX_VALUE, so any later buy below the guide qualifies, and
    // records this value as the level the next sell must exceed.
    if (sellSignal) {
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = thisCmoF;
      Coordinate coord = new Coordinate(series.getStartTime(index), thisCmoF);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      String sellMsg = get("SELL_PRICE_CMOF", Util.round(value, 2), Util.round(thisCmoF, 3));
      // The marker is skipped when this last bar already carried the flag, so repeated updates do
      // not stack markers; the signal call still runs.
      if (!sellAlreadyAlerted && markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, sellMsg));
      ctx.signal(index, Signals.SELL, sellMsg, value);
    }
    if (buySignal) {
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = thisCmoF;
      Coordinate coord = new Coordinate(series.getStartTime(index), thisCmoF);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String buyMsg = get("BUY_PRICE_CMOF", Util.round(value, 2), Util.round(thisCmoF, 3));
      if (!buyAlreadyAlerted && markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, buyMsg));
      ctx.signal(index, Signals.BUY, buyMsg, value);
    }
    // Only bars that reach the CMOF stage are marked complete; the earlier returns leave a bar
    // incomplete.
    series.setComplete(index);
  }

}
