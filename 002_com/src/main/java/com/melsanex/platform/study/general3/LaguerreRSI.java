/*
 * Computes, for each bar, an oscillator from 0 to 1 from four cascaded smoothing stages of the
 * chosen input. The stages are written under Values keys and read back for the next bar, and the
 * result is plotted between guides at 0.2, 0.5 and 0.8.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_LAG_RSI",
        rb="com.melsanex.platform.study.nls.strings2",
        label="LBL_LAGRSI",
        name="NAME_LAGUERRE_RSI",
        desc="DESC_LAGRSI",
        menu="MENU_JOHN_EHLERS",
        helpLink="http://www.charting-docs.example/studies/laguerre_rsi.htm",
        signals=false,
        overlay=false,
        studyOverlay=true)
public class LaguerreRSI extends Study
{
  /**
   * Shared by the gamma descriptor in initialize and the read in calculate.
   */
  static final String GAMMA = "Gamma";

  /**
   * Only RSI is plotted; R_L0..R_L3 store the stages that the next bar's recursion reads.
   */
  enum Values { RSI, R_L0, R_L1, R_L2, R_L3 };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Gamma defaults to 0.5; larger values give more weight to the stored stages and less to the
    // new price.
    grp.addRow(new DoubleDescriptor(GAMMA, get("GAMMA"), 0.5, 0.1, 1, 0.01));

    grp = tab.addGroup(get("PATH_AND_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.8, 0.01, 1.0, 0.01, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.5, 0.01, 1.0, 0.01, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.2, 0.01, 1.0, 0.01, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    // The fills reference the "middleGuide" and "line" keys, so renaming either breaks the
    // shading.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input", GAMMA, "line", "topFill", "bottomFill");

    var rd = createRD();
    rd.setLabelSettings("input", GAMMA);
    rd.exportValue(new ValueDescriptor(Values.RSI, get("LBL_LAGRSI"), new String[] { "input", GAMMA }));

    rd.declarePath(Values.RSI, "line");
    rd.declareIndicator(Values.RSI, "ind");
    rd.setRangeKeys(Values.RSI);

    setMinBars(21);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The first bars are skipped, and on bar 3 every stage falls back to the price, so all four
    // are equal and RSI is 0.
    if (index < 3) return;

    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double gamma = getSettings().getDouble(GAMMA);

    var series = ctx.getDataSeries();
    // RSI
    var price = series.getDouble(index, input, 0.0);
    // An absent previous stage defaults to the current price rather than 0, so the stages start at
    // the price level.
    var prev = series.getDouble(index - 1, Values.R_L0, price);
    var prev1 = series.getDouble(index - 1, Values.R_L1, price);
    var prev2 = series.getDouble(index - 1, Values.R_L2, price);
    var prev3 = series.getDouble(index - 1, Values.R_L3, price);
    // With gamma 0.5, price 8 and all previous stages 10: ds0 = 9, ds1 = 10.5, ds2 = 9.75, ds3 =
    // 10.125.
    var ds0 = (1.0 - gamma) * price + gamma * prev;
    var ds1 = -gamma * ds0 + prev + gamma * prev1;
    var ds2 = -gamma * ds1 + prev1 + gamma * prev2;
    var ds3 = -gamma * ds2 + prev2 + gamma * prev3;

    // Each adjacent pair adds its non-negative difference to cu when the earlier stage is at least
    // as large, otherwise to cd.
    var cu = 0.0;
    var cd = 0.0;
    var rsi = 0.0;
    // Value0 checks
    if (ds0 >= ds1)
      cu = ds0 - ds1;
    else
      cd = ds1 - ds0;
    // Value1 checks
    if (ds1 >= ds2)
      cu += ds1 - ds2;
    else
      cd += ds2 - ds1;
    // Value2 checks
    if (ds2 >= ds3)
      cu += ds2 - ds3;
    else
      cd += ds3 - ds2;
    // In the example, cu = 0.75 and cd = 1.875, giving RSI ≈ 0.286; a zero sum leaves RSI at 0.
    if ((cu + cd) != 0) rsi = cu / (cu + cd);
    series.setDouble(index, Values.RSI, rsi);
    // The stages are stored after use so the next bar reads them at index - 1.
    series.setDouble(index, Values.R_L0, ds0);
    series.setDouble(index, Values.R_L1, ds1);
    series.setDouble(index, Values.R_L2, ds2);
    series.setDouble(index, Values.R_L3, ds3);
    series.setComplete(index);
  }
}
