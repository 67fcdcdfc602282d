/*
 * Computes a moving average of a chosen bar input over a configurable period and draws it as a
 * line over the price chart, with an axis marker. initialize declares the settings and outputs,
 * and getMinBars tells the platform how much history is needed. calculate reads those same
 * settings for each bar and writes the average under Values.TREND.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_MSSIT",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_MSSIT",
  name="MASS_INDEX_TREND",
  desc="DESC_MSSIT",
  menu="MENU_OSCILLATORS",
  overlay=true,
  studyOverlay=true,
  signals=false,
  helpLink="http://docs.example/studies/mass_index_trend.htm"
)
public class MassIndexTrend extends Study
{
  /**
   * Single output key: each bar's average is stored, exported, drawn and used for axis scaling
   * under TREND.
   */
  enum Values { TREND }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("TREND_INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD2, get("TREND_METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("TREND_PERIOD"), 9, 1, 999, 1));

    var path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor(Inputs.INDICATOR, get("LBL_MSSI"), defaults.getLineColor(), 1, null, true, false, true));
    path.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), defaults.getLineColor(), null, false, true, true));

    // Input and method go into quick settings as plain rows; the period gets its own slider below.
    sd.addQuickSettings(Inputs.INPUT, Inputs.METHOD2);
    sd.addQuickSettings(
        new SliderDescriptor(Inputs.PERIOD2, get("TREND_PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(Inputs.INDICATOR);

    var rd = createRD();
    rd.setLabelSettings(Inputs.INPUT, Inputs.METHOD2, Inputs.PERIOD2);
    rd.exportValue(new ValueDescriptor(Values.TREND, get("LBL_MSSIT"), new String[] {Inputs.INPUT, Inputs.METHOD2, Inputs.PERIOD2}));
    // Path and axis indicator both read TREND, so the line and its marker always show the same
    // number.
    rd.declarePath(Values.TREND, Inputs.INDICATOR);
    rd.setMinTick(.1);
    rd.declareIndicator(Values.TREND, Inputs.IND);
    // Vertical auto-scaling considers only the TREND value.
    rd.setRangeKeys(Values.TREND);
  }

  @Override
  public int getMinBars()
  {
    var settings = getSettings();
    // History needed is the period times the lookback factor that IndicatorMath gives for the
    // chosen method, so period 9 needs nine times that factor.
    return settings.getInteger(Inputs.PERIOD2) * IndicatorMath.getMaLookback(settings.getMAMethod(Inputs.METHOD2));
  }

  public void calculate(int index, DataContext ctx)
  {
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    // With period 9, bars 0 to 8 get no value and the first average is at index 9.
    if (index < period2) return;
    // CLOSE and EMA are passed as the defaults, matching those declared in initialize.
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    Enums.MAMethod method2 = getSettings().getMAMethod(Inputs.METHOD2, Enums.MAMethod.EMA);

    DataSeries series = ctx.getDataSeries();
    Double ema = series.ma(method2, index, period2, input);
    series.setDouble(index, Values.TREND, ema);
    // A null average is still written, but the bar is marked complete only once a real value
    // exists.
    if (ema != null) series.setComplete(index);
  }

  /**
   * Settings are stored under these string values, so PERIOD2 is persisted as "period4".
   */
  static class Inputs
  {
    static final String INPUT = "input";
    static final String METHOD2 = "method2";
    static final String PERIOD2 = "period4";
    static final String IND = "ind";
    static final String INDICATOR = "line";
  }
}
