/*
 * Builds a line from a moving average plus a filter pair over the input price, plots it alongside
 * the input price itself, and signals when the two cross. initialize declares the input, MA
 * method, period, two paths, two indicators and the markers. onLoad sets the minimum bar count
 * from the period. calculate runs per bar: it stores IE2 and PRICE, then the crossing flags, then
 * markers and signals. BarIndexUtil.computeFilter supplies two of the three terms, and the
 * inherited crossing helpers compare the stored IE2 and PRICE values.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_EI/2",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TILSON_IE2",
    label="LBL_TIE2",
    desc="DESC_TIE2",
    helpLink="http://www.chart-platform.example/studies/tilson_ie2.htm",
    overlay=true,
    studyOverlay=true)
public class TilsonIE2 extends Study
{
  enum Values { ILRS, A, IE2, PRICE }
  public enum Signals {BUY, SELL};

  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = createSD();

    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Period defaults to 15 and is limited here to 1..999. The same key drives onLoad, the MA
    // length and the filter length in calculate.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 15, 1, 999, 1));

    var path = tab.addGroup(get("PATH"));
    path.addRow(new PathDescriptor("line", get("LBL_TIE2"), defaults.getLineColor(), 1.0f, null, true, true, true));
    path.addRow(new PathDescriptor("line2", get("PRICE"), defaults.getGreen(), 1.0f, null, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var inds = tab.addGroup(get("INDICATOR"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_TIE2"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("PRICE"), defaults.getGreen(), null, false, true, true));
    
    var mark = tab.addGroup(get("MARKERS"));
    mark.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    mark.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    // Quick Settings
    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 15, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period");

    desc.exportValue(new ValueDescriptor(Values.IE2, get("LBL_TIE2"), new String[] {"input", "method", "period"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[]{}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.IE2, "line");
    desc.declarePath(Values.PRICE, "line2");
    desc.declareIndicator(Values.IE2, "ind");
    desc.declareIndicator(Values.PRICE, "ind2");
    desc.setRangeKeys(Values.IE2, Values.PRICE);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    setMinBars(period);
  }

  /**
   * Compute context.
   * 
   * @param index the actual data series index to compute
   * @param ctx  a data or signal context 
   */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Bars before period store nothing and are not marked complete.
    if (index < period) return;

    var input = getSettings().getInput("input");
    var method = getSettings().getMAMethod("method");
    DataSeries series = ctx.getDataSeries();
    // Raw input at this bar, with 0 when the series has no value for it. It becomes PRICE and the
    // price passed with each signal.
    double in = series.getDouble(index, input, 0);
    var ma = series.ma(method, index, period, input);
    // When the MA is unavailable, the bar returns before any value, flag or completion is written.
    if (ma == null) return;
    // Element 0 of the returned array is used as filt and element 1 as lr, so the order of that
    // array matters here.
    double[] filters = BarIndexUtil.computeFilter(series, index, period, input, 0);
    double filt = filters[0];
    double lr = filters[1];
    // The three terms are summed and halved: lr 10, ma 12 and filt 2 give (10+12+2)/2 = 12.
    double value = (lr + ma + filt)/2.0;
    series.setDouble(index, Values.IE2, value);
    // Both values are stored before the crossing checks, which take the series and index and
    // compare the IE2 and PRICE keys.
    series.setDouble(index, Values.PRICE, in);

    // buy uses crossedAbove and sell uses crossedBelow, each with IE2 as the first key and PRICE
    // as the second.
    boolean buy = crossedAbove(series, index, Values.IE2, Values.PRICE);
    boolean sell = crossedBelow(series, index, Values.IE2, Values.PRICE);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // Markers are placed at the IE2 value, while the signal carries the input price. The message
    // rounds the input to 2 places and IE2 to 3.
    if (sell)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_TILSON_IE2", Util.round(in, 2), Util.round(value, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, in);
    }
    if (buy)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_TILSON_IE2", Util.round(in, 2), Util.round(value, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, in);
    }

    // Reached only when the MA was available, so bars that returned early stay incomplete.
    series.setComplete(index);
  }
}
