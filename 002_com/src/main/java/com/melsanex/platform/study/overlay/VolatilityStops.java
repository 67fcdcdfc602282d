/*
 * Plots a volatility stop for either a long or a short position, based on a moving average of the
 * input and the average true range. On each bar, calculate stores the moving average first. A long
 * stop is computed only while the input is above the average, and a short stop only while it is at
 * or below it. The stop is written to the next bar. Each bar's buy and sell flags are overwritten,
 * and when the input crosses the stop, a label is placed and a signal is raised. On every call,
 * the display style of the stop line is switched to the path chosen for the position.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VOLSTOP",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VOLSTOP",
    name="NAME_VOLATILITY_STOPS",
    desc="DESC_VOLSTOP",
    helpLink="http://www.studies.example/studies/volatility_stops.htm",
    signals = true,
    overlay = true,
    studyOverlay = true)
public class VolatilityStops extends Study
{
  enum Values
  {
    VSTOP, MA
  }

  public enum Signals
  {
    SELL, BUY
  }

  /**
   * The first option, Long, is the default; calculate compares the chosen value against these
   * exact strings.
   */
  final static String[] positionOptions={"Long", "Short"};
  final static String factorKey = "Fac";
  final static String path1Key = "Path1";
  final static String path2Key = "Path2";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input2", get("POSITION"), positionOptions, positionOptions[0]));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 63, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 21, 1, 9999, 1));
    // The factor multiplies the ATR, so with an ATR of 3 the allowed range of 1 to 4.1 puts the
    // stop between 3 and 12.3 price units from the extreme.
    grp.addRow(new DoubleDescriptor(factorKey, get("FACTOR"), 2.0, 1, 4.1, 0.1));
    grp.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("PATHS"));
    // One dot path is kept per position, and only the one matching the chosen position is copied
    // onto the stop line at calculation time.
    PathDescriptor pd = new PathDescriptor(path1Key, get("LONG"), defaults.getBlue(), Enums.PointType.DOT, Enums.Size.SMALL, true, true, false);
    pd.setSupportsMaxPoints(true);
    pd.setSupportsColorPolicy(false);
    grp.addRow(pd);
    pd = new PathDescriptor(path2Key, get("SHORT"), defaults.getPurple(), Enums.PointType.DOT, Enums.Size.SMALL, true, true, false);
    pd.setSupportsMaxPoints(true);
    pd.setSupportsColorPolicy(false);
    grp.addRow(pd);

    grp.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_VOLSTOP"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings("input2", "input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("MA_PERIOD"), 63, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("ATR_PERIOD"), 21, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(factorKey, path1Key, path2Key);

    RuntimeDescriptor desc = createRD();

    desc.setLabelSettings("input2", "input", "method", "period", "period2", factorKey);
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_CHEXITS"), new String[] {"input2", "input", "method", "period", "period2", factorKey}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[]{}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.VSTOP, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.VSTOP, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.VSTOP, Values.MA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // Both the moving average and the ATR window need their full period, so the larger of the two
    // periods governs.
    setMinBars(Math.max(settings.getInteger("period"), settings.getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Because index is at least the larger period and periods are at least 1, the index-1 read
    // further down always points at a valid bar.
    if (index < Math.max(period, period2))
      return;
    String position = (String)getSettings().getInput("input2", positionOptions[0]);
    Object inputDesc = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var method = getSettings().getMAMethod("method");
    double factor = getSettings().getDouble(factorKey);

    Font font = getSettings().getFont("font").getFont();
    PathInfo path1 = getSettings().getPath(path1Key);
    PathInfo path2 = getSettings().getPath(path2Key);
    // Only the two exact option strings match, so any other value leaves both flags false and no
    // stop is computed.
    boolean longChecked = "Long".equals(position);
    boolean shortChecked = "Short".equals(position);
    // The stop line takes the style of the selected position's path
    if (longChecked)
      getSettings().setPath("line", path1);
    if (shortChecked)
      getSettings().setPath("line", path2);

    DataSeries series = ctx.getDataSeries();
    // A value of 0 stands for no stop on this bar; it is neither stored nor used for crossing
    // tests.
    double vstop = 0;
    int loBar = 0;
    int hiBar = 0;
    double c = 0, hi = 0, lo = 0, h = 0, l = 0;

    // A null average ends the bar before anything else is stored, and the bar is not marked
    // complete.
    Double ma = series.ma(method, index, period, inputDesc);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    double value = series.getDouble(index, inputDesc, 0);
    // A value equal to the average counts as a down trade, so exactly one of the two flags is
    // true.
    boolean tradeUp = value > ma;
    boolean tradeDn = value <= ma;

    if (longChecked)
    {
      if (tradeUp)
      {
        double atr = series.atr(index, period2);
        hi = series.highest(index, period2, inputDesc);
        // With a highest input of 110, an ATR of 3 and a factor of 2, the long stop is 110 − 6 =
        // 104.
        vstop = hi - (factor * atr);
      }
    }

    if (shortChecked)
    {
      if (tradeDn)
      {
        double atr = series.atr(index, period2);
        lo = series.lowest(index, period2, inputDesc);
        // The short stop mirrors the long one: with a lowest input of 90, the same ATR and the
        // same factor, it is 90 + 6 = 96.
        vstop = lo + (factor * atr);
      }
    }

    // The stop is plotted on the following bar
    if (vstop != 0)
      series.setDouble(index+1, Values.VSTOP, vstop);
    // The bar is marked complete before the signal checks, so labels and signals do not affect
    // completion.
    series.setComplete(index);

    Defaults defaults = ctx.getDefaults();
    // The crossing is tested against the stop just computed for this bar, not against the value
    // plotted on this bar by the previous calculation.
    double valLastBar = series.getDouble(index-1, inputDesc, 0);
    boolean lb = false;
    boolean ss = false;
    if (vstop != 0)
    {
      // A long stop is hit when the input moves from above the stop to below it, which raises
      // SELL. A short stop is hit by the opposite move, which raises BUY.
      lb = valLastBar > vstop && value < vstop && longChecked && tradeUp;
      ss = valLastBar < vstop && value > vstop && shortChecked && tradeDn;
    }

    // Both flags are written on every bar that reaches this point, so a recalculation clears a
    // flag that no longer applies.
    series.setBoolean(index, Signals.BUY, ss);
    series.setBoolean(index, Signals.SELL, lb);

    if (lb)
    {
      // The label sits at the input price on the next bar's time, which lines it up with the bar
      // where the stop is plotted.
      Coordinate coord = new Coordinate(series.getStartTime(index + 1), value);
      Label label = new Label(get("EXIT_SELL"), font, defaults.getTextColor(), defaults.getRed());
      label.setLocation(coord);
      addFigure(label);
      ctx.signal(index, Signals.SELL, get("EXIT_SELL_PRICE_VSTOP", Util.round(value, 2), Util.round(vstop, 3)), value);
    }

    if (ss)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index + 1), value);
      Label label = new Label(get("EXIT_BUY"), font, defaults.getTextColor(), defaults.getGreen());
      label.setLocation(coord);
      addFigure(label);
      ctx.signal(index, Signals.BUY, get("EXIT_BUY_PRICE_VSTOP", Util.round(value, 2), Util.round(vstop, 3)), value);
    }
  }
}
