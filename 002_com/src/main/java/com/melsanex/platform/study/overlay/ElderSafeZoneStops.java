/*
 * Draws an Elder-style safe-zone stop line and a moving average over price bars, and raises entry
 * and exit signals for either a long or a short position. initialize declares the settings, the
 * two stored values (SAFEZ and MA), the signals and their paths. onLoad sizes the warm-up from the
 * period settings. calculate runs per bar: it stores the MA, averages how far recent lows fell or
 * highs rose, offsets the prior bar's low or high by the factor, then smooths that stop over a
 * short window before testing price crossings and trend runs to draw labels and fire signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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
    id="ID_ESSS",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_ESSS",
    name="NAME_ELDERS_SAFEZONE_STOPS",
    desc="DESC_ESSS",
    menu="MENU_ALEXANDER_ELDER",
    helpLink="http://www.platform.example/studies/elders_safezone_stops.htm",
    signals=true,
    overlay=true,
    studyOverlay=true)
public class ElderSafeZoneStops extends Study
{
  /**
   * The first entry is the default position, and calculate compares against these same literals to
   * pick long or short logic.
   */
  final static String[] positionOptions={"Long","Short"};
  /**
   * Setting keys shared by initialize and calculate, so renaming one here changes both the stored
   * setting and the lookup.
   */
  final static String factorKey="Fac", entryKey="Entry", path1Key="Path1", path2Key="Path2";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd=createSD();
    SettingTab tab=sd.addTab(get("TAB_GENERAL"));
    SettingGroup group=tab.addGroup(get("INPUTS"));
    group.addRow(new InputDescriptor("input2", get("POSITION"), positionOptions, positionOptions[0]));
    group.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    group.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // period is the MA length, period2 the pivot-penetration window, period3 the stop-smoothing
    // window and period4 the bars checked for a run of rising highs or falling lows.
    group.addRow(new IntegerDescriptor("period", get("PERIOD1"), 63, 1, 9999, 1));
    group.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 22, 1, 9999, 1));
    group.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 3, 1, 9999, 1));
    group.addRow(new IntegerDescriptor("period4", get("LOOK_BACK"), 5, 1, 99, 1));
    // The multiplier applied to average penetration, allowed from 2.0 to 4.1 in steps of 0.1 with
    // 2.5 as default.
    group.addRow(new DoubleDescriptor(factorKey, get("FACTOR"), 2.5, 2.0, 4.1, 0.1));
    group.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
    group.addRow(new BooleanDescriptor(entryKey, get("SHOW_ENTRIES"), false));


    tab = sd.addTab(get("TAB_DISPLAY"));

    group = tab.addGroup(get("PATHS"));
    // Two alternative appearances for the stop line; calculate copies one of them onto the
    // declared "line" path according to the position setting.
    group.addRow(new PathDescriptor(path1Key, get("SZ_LONG"), defaults.getBlue(), 1.0f, null, true, false, true));
    group.addRow(new PathDescriptor(path2Key, get("SZ_SHORT"), defaults.getPurple(), 1.0f, null, true, false, true));
    group.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));

    group = tab.addGroup(get("INDICATORS"));
    group.addRow(new IndicatorDescriptor("ind", get("IND1"), defaults.getLineColor(), null, false, true, true));
    group.addRow(new IndicatorDescriptor("ind2", get("IND2"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings("input2", "input", "method");
    sd.addQuickSettings(
      new SliderDescriptor("period", get("PERIOD1"), 63, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(
      new SliderDescriptor("period2", get("PERIOD2"), 22, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(
      new SliderDescriptor("period3", get("PERIOD3"), 3, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(
      new SliderDescriptor("period4", get("LOOK_BACK"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(factorKey, entryKey, path1Key, path2Key, "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input2", "input", "method", "period","period2","period3", "period4", factorKey, entryKey);
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[]{"input2", "input", "method", "period", "period2", "period3", "period4", factorKey, entryKey}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    // SAFEZ is drawn through "line", whose look is replaced in calculate by path1 or path2.
    desc.declarePath(Values.SAFEZ, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.SAFEZ, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.SAFEZ, Values.MA);
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up covers the MA, the penetration window and the larger of the two trailing windows;
    // with defaults 63 + 22 + max(3, 5) gives 90 bars.
    setMinBars(this.getSettings().getInteger("period") + this.getSettings().getInteger("period2") + Math.max(this.getSettings().getInteger("period3"), this.getSettings().getInteger("period4")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // No MA can be formed before period bars exist, so the bar is left untouched.
    if (index < period) return;
    
    String p_longOrShort=(String)getSettings().getInput("input2", positionOptions[0]);

    
    Object p_input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int p_numberOfSignalLookBack = getSettings().getInteger("period2");
    int p_signalLookBack = getSettings().getInteger("period3");
    int p_period3 = getSettings().getInteger("period4");
    Enums.MAMethod p_maMethod = getSettings().getMAMethod("method");
    double p_safeZoneFromWorstPivotFactor = getSettings().getDouble(factorKey);
    Font p_font = getSettings().getFont("font").getFont();
    boolean p_showEntry = getSettings().getBoolean(entryKey);
    PathInfo p_pathUp=getSettings().getPath(path1Key);
    PathInfo p_pathDn=getSettings().getPath(path2Key);
    
    DataSeries series = ctx.getDataSeries();
    Double maLogic = series.ma(p_maMethod, index, period, p_input);
    series.setDouble(index, Values.MA, maLogic);

    // The MA is already stored for these bars, but the penetration loop below reaches back period2
    // + 2 bars past the MA start, so stops begin only here; with defaults the MA starts at bar 63
    // and the stop at bar 85.
    if (index < (period + p_numberOfSignalLookBack))
      return;

    double price_now = series.getDouble(index, p_input,0);
    double price_before = series.getDouble(index - 1, p_input,0);
    
    //      Is the price above or below the moving average?
    boolean priceOverMA = price_now > maLogic;
    boolean priceUnderMA = price_now < maLogic;
    boolean longSelectViaInput="Long".equals(p_longOrShort);
    boolean shortSelectViaInput="Short".equals(p_longOrShort);

    
    // Only one of these matches, so the stop line takes the long colour or the short colour for
    // the whole chart.
    if (longSelectViaInput) getSettings().setPath("line", p_pathUp);
    if (shortSelectViaInput) getSettings().setPath("line", p_pathDn);

      double worstLowPivot = 0, worstHighPivot = 0, totalLowPenetration = 0,
    averageLowPenetration = 0, totalHighPenetration = 0, averageHighPenetration = 0,
    currentHigh = 0, currentLow = 0, previousHigh = 0, previousLow = 0;
    double safeZone = 0;
    
    int totalLowPivots = 0;
    int totalHighPivots = 0;
    
    // The loop covers period2 + 2 bars, each compared with the bar before it; when it ends
    // previousLow and previousHigh hold the values of bar index - 1, which the stop is built from.
    for (int i = index - (p_numberOfSignalLookBack+1); i <= index; i++)
    {
      currentHigh = series.getHigh(i);
      previousHigh = series.getHigh(i - 1);
      currentLow = series.getLow(i);
      previousLow = series.getLow(i - 1);
      
      // A lower low counts as a downside penetration and its depth is summed; the high test below
      // mirrors this for upside penetration.
      if (previousLow > currentLow)
      {
        totalLowPivots++;
        totalLowPenetration += previousLow - currentLow;
      }
      if (currentHigh > previousHigh)
      {
        totalHighPivots++;
        totalHighPenetration += currentHigh - previousHigh;
      }
    }
    
    // The long stop applies only while price is above the MA, and the zero check avoids dividing
    // by a pivot count of zero.
    if (priceOverMA && totalLowPivots != 0)
    {
      averageLowPenetration = totalLowPenetration / totalLowPivots;
      // Example: prior low 100, factor 2.5, average penetration 0.4 gives a stop of 100 - 1.0 =
      // 99.0.
      worstLowPivot = previousLow - p_safeZoneFromWorstPivotFactor * averageLowPenetration;
      series.setDouble(index, Values.SAFEZ, worstLowPivot);
      // The raw stop is stored first so the highest-value lookup includes the current bar; if that
      // lookup returns 0 the raw stop stays in place.
      safeZone = series.highest(index, p_signalLookBack, Values.SAFEZ);
      if (safeZone != 0)
          series.setDouble(index, Values.SAFEZ, safeZone);
  }

    // Mirror of the long case: the stop sits above the prior high and is smoothed with the lowest
    // stored value, so a short stop does not rise within the window.
    if (priceUnderMA && totalHighPivots != 0)
    {
      averageHighPenetration = totalHighPenetration / totalHighPivots;
      worstHighPivot = previousHigh + p_safeZoneFromWorstPivotFactor * averageHighPenetration;
      series.setDouble(index, Values.SAFEZ, worstHighPivot);
      safeZone = series.lowest(index, p_signalLookBack, Values.SAFEZ);
      if (safeZone != 0)
          series.setDouble(index, Values.SAFEZ, safeZone);
    }

      Defaults defaults = ctx.getDefaults();
    
      double low = series.getLow(index);
      double high = series.getHigh(index);

      boolean highsAreRising = false;
      boolean lowsAreFalling = false;

      // checks if every low in the look back period is below the previous low
      // and below the moving average (used for short entries)
      for (int y = -(p_period3 - 1); y <= 0; y++)
      {
        // With period4 = 5 the loop checks bars index - 4 through index, and the break leaves the
        // flag false as soon as one bar fails.
        double lowSeries = series.getLow(index + y);
        double lowPrevSeries = series.getLow(index + y - 1);
        double psar = series.getDouble(index + y, Values.MA,0);
        double psarPrev = series.getDouble(index + y - 1, Values.MA,0);
        lowsAreFalling = lowSeries < lowPrevSeries && lowSeries < psar && lowPrevSeries < psarPrev;
        if (!lowsAreFalling)
          break;
      }

      // checks if every high in the look back period is above the previous high
      // and above the moving average (used for long entries)
      for (int y = -(p_period3 - 1); y <= 0; y++)
      {
        double highSeries = series.getHigh(index + y);
        double highPrevSeries = series.getHigh(index + y - 1);
        double psar = series.getDouble(index + y, Values.MA,0);
        double psarPrev = series.getDouble(index + y - 1, Values.MA,0);
        highsAreRising = highSeries > highPrevSeries && highSeries > psar && highPrevSeries > psarPrev;
        if (!highsAreRising)
          break;
      }

      // Defaults mean that when no branch below applies, both signal values are still written as
      // false for this bar.
      String sellSignal = "";
      String buySignal = "";
      String sellSignalLabel = "";
      String buySignalLabel = "";
      boolean sell = false, buy = false;

      // exits when the price crosses the safe zone, entries when enabled
      if (safeZone != 0)
      {
        if(longSelectViaInput)
          if(priceOverMA)
          {
              // An exit is a close-to-close cross under the stop; example: 101 before, stop 100.5,
              // 100 now gives sell true.
              sell = (price_before > safeZone && price_now < safeZone);
              // Entries are reported only when the show-entries setting is on and the last period4
              // highs kept rising above the MA.
              buy= (highsAreRising && p_showEntry);
              buySignalLabel = "BUY";
              buySignal = "BUY_PRICE_SAFEZONE";
              sellSignalLabel = "EXIT_SELL";
              sellSignal = "EXIT_SELL_PRICE_SAFEZONE";
          }
        if(shortSelectViaInput)
        if (priceUnderMA)
        {
          sell = (lowsAreFalling && p_showEntry);
          // In short mode the exit is a cross back above the stop, reported through the BUY signal
          // with an exit label.
          buy = (price_before < safeZone && price_now > safeZone);
          sellSignalLabel = "SELL_SHORT";
          sellSignal = "SELL_SHORT_PRICE_SAFEZONE";
          buySignalLabel = "EXIT_BUY";
          buySignal = "EXIT_BUY_PRICE_SAFEZONE";
        }
      }


      // Both booleans are written on every bar past the warm-up, so a recalculation overwrites any
      // earlier result at this index.
      series.setBoolean(index, Signals.BUY, buy);
      series.setBoolean(index, Signals.SELL, sell);

      if (sell) 
      {
        // The label is anchored at the next bar's start time and the current price, with a red
        // fill for sell and green for buy.
        Coordinate c0 = new Coordinate(series.getStartTime(index + 1), price_now);
        Label label = new Label(get(sellSignalLabel), p_font, defaults.getTextColor(), defaults.getRed());
        label.setLocation(c0);
        addFigure(label);
        // The message key chosen above is formatted with the price rounded to 2 decimals and the
        // stop rounded to 3.
        ctx.signal(index, Signals.SELL, get(sellSignal, 
              Util.round(price_now, 2), 
              Util.round(safeZone, 3)), 
            price_now);
      }
      if (buy)
      {
        Coordinate c0 = new Coordinate(series.getStartTime(index + 1), price_now);
        Label label = new Label(get(buySignalLabel), p_font, defaults.getTextColor(),  defaults.getGreen());
        label.setLocation(c0);
        addFigure(label);
        ctx.signal(index, Signals.BUY, get(buySignal, Util.round(price_now, 2), Util.round(safeZone, 3)), price_now);
  }
      // Reached only after both early returns pass, so warm-up bars are never marked complete.
      series.setComplete(index);
    }


  /**
   * Used both as keys for the stored boolean values and as the signal ids passed to ctx.signal.
   */
  public enum Signals
  {
    SELL, BUY;
  }

  /**
   * Defines series names to reference values from calculated data series.
   * Typically 'Values' are what is represented by the various lines on a chart.
   */
  enum Values
  {
    /**
     * SAFEZ holds the smoothed stop for either position; MA holds the moving average that chooses
     * which stop side applies.
     */
    SAFEZ, MA;
  }

}
