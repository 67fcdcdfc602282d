/*
 * Computes a stochastic oscillator, smooths it twice with simple averages, then passes both lines
 * through a regression whose reach is shifted by the turbo setting, and raises sell and buy
 * signals on crossings past the guides. initialize builds the settings tabs and declares the
 * exported values, paths, indicators and signals. onLoad sets the bar count the calculation needs.
 * calculate fills FK, SLOWK, SLOWD, TSSK and TSSD in stages, where each stage reads the one
 * before. The fields sellLevel and buyLevel carry state from bar to bar and decide whether a
 * repeated signal may fire.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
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

/**
 * "Turbo" Stochastics Slow which adds an extra regression period to the standard Stochastics calculation.
 * The integer turbo value speeds up (positive) or slows down (negative) the Stochastics; sell and buy signals
 * are generated on cross-overs of the two lines beyond the top and bottom guides.
 */

@StudyHeader(
  namespace = "com.melsanex",
  id = "ID_TBSTS",
  rb = "com.melsanex.platform.study.nls.strings2",
  label = "LBL_TBSTS",
  name = "NAME_TURBO_STOCHASTICS_SLOW",
  desc = "DESC_TBSTS",
  helpLink = "http://help.example/studies/turbo_stochastics_slow.htm",
  signals = true,
  overlay = false,
  studyOverlay = true
)
public class TurboStochasticsSlow extends Study
{
  /**
   * calculate never writes SKDV; FK, SLOWK and SLOWD hold the intermediate stages, while TSSK and
   * TSSD are the plotted lines.
   */
  enum Values { TSSK, TSSD, SLOWK, SLOWD, FK, SKDV }
  enum Signals { SELL, BUY }
  /**
   * A sell must come at a TSSK value above the last sell, and a buy at a value below the last buy.
   * A signal of the other kind resets these limits. For example, after a sell at 82 the next sell
   * needs a value above 82 unless a buy comes first.
   */
  double sellLevel = Double.NEGATIVE_INFINITY, buyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("SLOW_K_PERIOD"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("SLOW_D_PERIOD"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("REGRESS"), 10, 1, 999, 1));
    // The turbo setting accepts negative values, and calculate clamps it to within plus or minus
    // the regression period.
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD4, get("TURBO"), 2, -999, 999, 1));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor(Inputs.LINE, get("SLOW_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor(Inputs.LINE2, get("SLOW_D"), defaults.getRed(), 1.0f, null, true, false, true));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor(Inputs.IND, get("SLOW_K"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(Inputs.IND2, get("SLOW_D"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    var guide = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 70, 0, 9999.1, .1, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 50, 0, 9999.1, .1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);
    guide = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), 30, 0, 9999.1, .1, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    ShadeDescriptor shade = new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE,
        Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    grp.addRow(shade);
    shade = new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE,
        Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    grp.addRow(shade);
    
    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, 
    		Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, 
    		Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    
    sd.addQuickSettings(Inputs.INPUT);
    // The quick-settings sliders reuse the same keys as the rows above, so both controls edit one
    // setting.
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("SLOW_K_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD2, get("SLOW_D_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD3, get("REGRESS"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD4, get("TURBO"), 2, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(Inputs.LINE, Inputs.LINE2);
    // Label Settings
    var rd = createRD();
    rd.setLabelSettings(Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.PERIOD4);

    // Exported values
    rd.exportValue(new ValueDescriptor(Values.SLOWK, get("LBL_TBSTS"), new String[] { Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.PERIOD4 }));
    rd.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
    rd.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));

    rd.declareSignal(Signals.SELL, get("SELL"));
    rd.declareSignal(Signals.BUY, get("BUY"));

    rd.declarePath(Values.TSSK, Inputs.LINE);
    rd.declarePath(Values.TSSD, Inputs.LINE2);
    rd.declareIndicator(Values.TSSK, Inputs.IND);
    rd.declareIndicator(Values.TSSD, Inputs.IND2);
    // Only the two plotted turbo lines decide the vertical range.
    rd.setRangeKeys(Values.TSSK, Values.TSSD);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Requires 2k + d + z bars, the same threshold as the final gate in calculate. With the
    // defaults this is 20*2 + 20 + 10 = 70 bars.
    setMinBars(getSettings().getInteger(Inputs.PERIOD) * 2  + getSettings().getInteger(Inputs.PERIOD2) + getSettings().getInteger(Inputs.PERIOD3));
  }

  /** Calculate the stochastics */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int k = getSettings().getInteger(Inputs.PERIOD);
    int d = getSettings().getInteger(Inputs.PERIOD2);

    // Bars before index k lack a full window for the fast K, so nothing is stored for them.
    if (index < k) return;

    int z = getSettings().getInteger(Inputs.PERIOD3);
    int t = getSettings().getInteger(Inputs.PERIOD4);
    var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    var series = ctx.getDataSeries();

    double close = series.getDouble(index, input, 0.0);

    // calculate the fast K
    double fk = BarIndexUtil.fastK(series, index, k, input);
    series.setDouble(index, Values.FK, fk);
    // SLOWK is a k-bar average of FK, and FK only starts at index k, so this stage waits until
    // index 2k.
    if (index < k * 2) return;

    double sK = series.sma(index, k, Values.FK);
    series.setDouble(index, Values.SLOWK, sK);
    // SLOWD averages SLOWK over d bars, so it waits until d more bars past SLOWK's start.
    if (index < k * 2 + d) return;

    double slowD = series.sma(index, d, Values.SLOWK);
    series.setDouble(index, Values.SLOWD, slowD);
    // The regressions read z bars of SLOWK and SLOWD, so they start z bars after SLOWD exists.
    if (index < k * 2 + d + z) return;

    // With z = 10, a turbo of -15 becomes -10, so the regression gets z + t = 0. A turbo of 15
    // becomes 10, giving 20. The default of 2 gives 12.
    if (t < 0) // check regression values for slowing down the stochastics
      t = Math.max(t, -z); // minimum is negative of regression period
    if (t > 0) // check regression values for speeding up the stochastics
      t = Math.min(t, z); // maximum is regression period

    // Both lines use the same period z and the same turbo-adjusted argument, so K and D stay
    // comparable for the crossing test.
    var stssK = BarIndexUtil.regression(series, index, z, Values.SLOWK, z + t);
    var stssD = BarIndexUtil.regression(series, index, z, Values.SLOWD, z + t);

    series.setDouble(index, Values.TSSK, stssK[0]); // first value of the regression
    series.setDouble(index, Values.TSSD, stssD[0]);

    // check for Sell and Buy signals and markers
    double highLine = getSettings().getGuide(Inputs.TOP_GUIDE).getValue();  // get the top guide level
    double lowLine = getSettings().getGuide(Inputs.BOTTOM_GUIDE).getValue();  // get the bottom guide level

    // A sell needs three things at once: TSSK crossing below TSSD, TSSK above the top guide
    // (default 70), and TSSK above the last sell level. A buy mirrors this against the bottom
    // guide (default 30) and the last buy level.
    boolean sell = crossedBelow(series, index, Values.TSSK, Values.TSSD) && stssK[0] > highLine && stssK[0] > sellLevel;
    boolean buy = crossedAbove(series, index, Values.TSSK, Values.TSSD) && stssK[0] < lowLine && stssK[0] < buyLevel;

    // Both flags are written on every fully computed bar, so false is stored explicitly rather
    // than left unset.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
        // Resetting buyLevel lets the next buy pass on the guide and crossing tests alone.
        buyLevel = Double.MAX_VALUE;
        sellLevel = stssK[0];
        var coord = new Coordinate(series.getStartTime(index), stssK[0]);
        var marker = getSettings().getMarker(Inputs.DOWN_MARKER);
      	// The message shows the close rounded to 2 decimals and the turbo K value rounded to 3.
      	var signal = get("SELL_PRICE_TBSTS", Util.round(close, 2), Util.round(stssK[0], 3));

        if (marker.isEnabled()) {
          // The marker sits at the bar's start time at the TSSK value. Turning the marker off
          // hides only the figure, not the signal.
          addFigure(new Marker(coord, Enums.Position.TOP, marker, signal));
        }
      	// The signal reports the input value of the bar, read from the configured input (close by
      	// default).
      	ctx.signal(index, Signals.SELL, signal, close);
    }      
    if (buy)
    {
        // The buy branch mirrors the sell branch: it clears the sell limit and records this value
        // as the new buy limit.
        sellLevel = Double.NEGATIVE_INFINITY;
        buyLevel = stssK[0];
        var coord = new Coordinate(series.getStartTime(index), stssK[0]);
        var marker = getSettings().getMarker(Inputs.UP_MARKER);
        var signal = get("BUY_PRICE_TBSTS", Util.round(close, 2), Util.round(stssK[0], 3));
        
        if (marker.isEnabled()) {
          addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, signal));
        }
        ctx.signal(index, Signals.BUY, signal, close);
    }  

    // Only reached on bars where every stage ran; the early returns leave earlier bars unmarked as
    // complete.
    series.setComplete(index);
  }

  interface Inputs
  {
    /**
     * These keys link each descriptor in initialize to the lookups in calculate, so renaming one
     * side alone breaks the settings lookup.
     */
    static final String LINE = "line", LINE2 = "line2", IND = "ind"; // Paths and first indicator
    static final String IND2 = "ind2", MIDDLE_GUIDE = "middleGuide", TOP_GUIDE = "topGuide"; // Second indicator and guides
    static final String BOTTOM_GUIDE = "bottomGuide", PERIOD4 = "period4", PERIOD3 = "period3", PERIOD2 = "period2", PERIOD = "period"; // Guide and periods
    static final String INPUT = "input", UP_MARKER = "upMarker", DOWN_MARKER = "downMarker"; // Input and Markers
    static final String TOP_FILL = "topFill", BOTTOM_FILL = "bottomFill"; // Shading
  }
}
