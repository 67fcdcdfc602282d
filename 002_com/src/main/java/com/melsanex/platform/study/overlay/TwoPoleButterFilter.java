/*
 * Smooths a chosen bar input with a recursive two-pole low-pass filter and draws the result as an
 * overlay line. initialize registers the input, period and display settings and declares the
 * exported BUTTER value. calculate runs per bar, writing each filtered value into the data series,
 * where later bars read it back as feedback.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_TPBWF",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_TPBWF",
    name="NAME_TWO_POLE_BUTTERWORTH_FILTER",
    desc="DESC_TPBWF",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.charting-app.example/studies/two_pole_butterworth_filter.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
public class TwoPoleButterFilter extends Study
{
  enum Values {
    BUTTER
  }

  @Override
  public void initialize(Defaults defaults) {
    // The setting keys "input", "period", "line" and "ind" must match the keys that calculate
    // reads and the descriptor calls below use.
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    var inputDesc = new InputDescriptor("input", get("INPUT"), BarInput.CLOSE);
    grp.addRow(inputDesc);
    // The period defaults to 20 and is limited to 1 through 9999 in steps of 1.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    grp = tab.addGroup(get("PATH_INDICATOR"));
    var pd = new PathDescriptor("line", get("LBL_TPBWF"), defaults.getLineColor(), 1.0f, null, true, false, true);
    grp.addRow(pd);
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    var desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.BUTTER, get("LBL_TPBWF"), new String[] {"input", "period"}));
    desc.declarePath(Values.BUTTER, "line");
    desc.declareIndicator(Values.BUTTER, "ind");
    desc.setRangeKeys(Values.BUTTER);
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    Object bi = getSettings().getInput("input", BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    // A missing input value reads as 0.0.
    double x = series.getDouble(index, bi, 0.0);

    // Not enough history yet: pass the input through unchanged
    if (index <= 2) {
      series.setDouble(index, Values.BUTTER, x);
      series.setComplete(index);
      return;
    }

    double x1 = series.getDouble(index - 1, bi, 0.0);
    double x2 = series.getDouble(index - 2, bi, 0.0);
    // If an earlier output is missing, the current input x is used in its place.
    double tp1 = series.getDouble(index - 1, Values.BUTTER, x);
    double tp2 = series.getDouble(index - 2, Values.BUTTER, x);
    double pi = Math.PI;
    // Two-pole Butterworth filter coefficients
    double a = Math.exp(-1.414 * (pi / period));
    double b = 2 * a * Math.cos(1.414 * (pi / period));
    // The input weights 1, 2, 1 sum to 4, so a constant input c gives (1-b+a²)c + bc - a²c = c, a
    // gain of 1. For period 20 the input factor is about 0.0198.
    double ret = (1 - b + a * a) / 4.0 * (x + 2 * x1 + x2) + b * tp1 - a * a * tp2;
    series.setDouble(index, Values.BUTTER, ret);
    series.setComplete(index);
  }
}
