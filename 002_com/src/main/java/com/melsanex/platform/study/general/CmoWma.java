/*
 * Plots a Chande momentum oscillator of the chosen input together with a moving average of it, and
 * signals when the oscillator crosses its average beyond a guide. initialize declares the
 * settings, both lines and indicators, the guides, the shading, the exported values and the two
 * signals. onLoad sets the bar minimum, and calculate runs per bar. The CMO comes from
 * BarIndexUtil.calculateCmo and is stored in the series, so that series.ma can average the last
 * period2 stored values with the selected method. Two instance fields carry the last signal level
 * between calls, so signal results depend on earlier bars being processed first.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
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
  id="ID_CMOWMA",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_CMOWMA",
  name = "NAME_CMO_AND_WMA",
  desc = "DESC_CMOWMA",
  menu = "MENU_TUSHAR_CHANDE",
  helpLink="http://www.docs.example/studies/cmo_and_wma.htm",
  signals = true,
  overlay = false,
  studyOverlay = true
)
public class CmoWma extends Study
{
  /**
   * A sell needs cmo above lastSellValue and a buy needs cmo below lastBuyValue. Each signal
   * resets the opposite field to its open bound, so signals of one kind in a row must each be more
   * extreme than the last.
   */
  double lastSellValue = Double.NEGATIVE_INFINITY, lastBuyValue = Double.MAX_VALUE;

  enum Signals { SELL, BUY  };
  /**
   * Both values are plotted and set as range keys, but only CMOWMA is exported.
   */
  enum Values { CMO, CMOWMA };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 9, 1, 999, 1));
    // This is the averaging method applied to the CMO; WMA is the default here and also the
    // fallback in calculate.
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.WMA));

    grp = tab.addGroup(get("PATHS"));
    var path = new PathDescriptor("line", get("LBL_CMO"), defaults.getLineColor(), 1.0f, null, true, false, true);
    grp.addRow(path);
    path = new PathDescriptor("line2", get("LBL_CMOWMA"), defaults.getRed(), 1.0f, null, true, false, true);
    grp.addRow(path);

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_CMO"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LBL_CMOWMA"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    grp = tab.addGroup(get("GUIDES"));
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[]{3, 3});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -999.1, 0, 0.1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("SHADING"));
    // The fills follow the CMO line, not its average.
    var sd1 = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    grp.addRow(sd1);
    sd1 = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    grp.addRow(sd1);

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "method");
    // The exported average is labelled by all four inputs, and the boolean signals carry no label
    // settings.
    desc.exportValue(new ValueDescriptor(Values.CMOWMA, get("LBL_CMOWMA"), new String[] {"input", "period", "period2", "method"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[0]));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[0]));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.CMO, "line");
    desc.declarePath(Values.CMOWMA, "line2");
    desc.declareIndicator(Values.CMO, "ind");
    desc.declareIndicator(Values.CMOWMA, "ind2");
    desc.setRangeKeys(Values.CMO, Values.CMOWMA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // CMO starts at index period and the average needs period2 of those values, so CMOWMA first
    // appears at index period+period2. For example, with both periods at 9 it first appears at
    // index 18, whose window covers indexes 10 through 18.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // No CMO is stored before index period, so every averaging window starts at or after it.
    if (index < period) return;
    int period2 = getSettings().getInteger("period2");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod ma = getSettings().getMAMethod("method", Enums.MAMethod.WMA);
    DataSeries series = ctx.getDataSeries();
    // The price is used only in the signal messages and as the signal value; 0.0 is read if the
    // input is absent.
    double price = series.getDouble(index, input, 0.0);

    double cmo = BarIndexUtil.calculateCmo(ctx, index, period, input);
    series.setDouble(index, Values.CMO, cmo);

    if (index < period + period2) return;
    // A null average ends the bar before CMOWMA, the signals or setComplete are written.
    Double cmowma = series.ma(ma, index, period2, Values.CMO);
    if (cmowma == null) return;
    series.setDouble(index, Values.CMOWMA, cmowma);

    double topGuide = getSettings().getGuide("topGuide").getValue();
    double bottomGuide = getSettings().getGuide("bottomGuide").getValue();

    // A sell needs the CMO to cross below its average on this bar while it is above the top guide
    // and above the last sell level.
    boolean sellSignal = crossedBelow(series, index, Values.CMO, Values.CMOWMA) && cmo > topGuide && cmo > lastSellValue;
    // The declared guide ranges keep the top guide at or above 0 and the bottom guide at or below
    // 0, so cmo cannot meet both guide tests and at most one signal fires per bar.
    boolean buySignal = crossedAbove(series, index, Values.CMO, Values.CMOWMA) && cmo < bottomGuide && cmo < lastBuyValue;

    // on the last bar a signal may already have been raised by an earlier update
    boolean buyAlreadyAlerted = index == series.size() - 1 && series.getBoolean(index, Signals.BUY, false);
    // Both flags are read here because the setBoolean calls below overwrite them.
    boolean sellAlreadyAlerted = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);

    series.setBoolean(index, Signals.SELL, sellSignal);
    series.setBoolean(index, Signals.BUY, buySignal);
    // This resets the buy level and records this CMO as the level the next sell must exceed.
    if (sellSignal)
    {
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = cmo;
      // The marker is placed on the average line at this bar, not on the CMO.
      Coordinate coord = new Coordinate(series.getStartTime(index), cmowma);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      String sellMsg = get("SELL_PRICE_CMO", Util.round(price, 2), Util.round(cmo, 3));
      // A flag already set on this last bar skips the marker, so repeated updates do not stack
      // figures; the signal call still runs.
      if (!sellAlreadyAlerted && markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, sellMsg));
      ctx.signal(index, Signals.SELL, sellMsg, price);
    }
    if (buySignal)
    {
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = cmo;
      Coordinate coord = new Coordinate(series.getStartTime(index), cmowma);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String buyMsg = get("BUY_PRICE_CMO", Util.round(price, 2), Util.round(cmo, 3));
      if (!buyAlreadyAlerted && markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, buyMsg));
      ctx.signal(index, Signals.BUY, buyMsg, price);
    }
    // This is reached only when CMOWMA was computed; the earlier returns leave the bar incomplete.
    series.setComplete(index);
  }
}
