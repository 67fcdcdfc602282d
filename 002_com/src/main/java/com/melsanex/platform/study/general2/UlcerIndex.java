/*
 * Plots an ulcer-index line for the chosen input over a rolling period, computed by
 * BarIndexUtil.ulcerIndex and stored under the single ULCER value. initialize declares the input
 * and period settings, the line and indicator, and a dashed middle guide with shading above and
 * below the line, and exports ULCER as the plotted value and range key. onLoad and calculate share
 * the period setting: the minimum bar count equals it, and calculate skips bars with a smaller
 * index.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

/**
 * Ulcer Index
 */
@StudyHeader(
        namespace="com.melsanex",
        id="ID_ULCER",
        rb="com.melsanex.platform.study.nls.strings2",
        label="LBL_ULCER",
        name="NAME_ULCER_INDEX",
        desc="DESC_ULCER",
        helpLink="http://www.studyhelp.example/studies/ulcer_index.htm",
        signals=false, overlay=false, studyOverlay=true)
public class UlcerIndex extends Study
{
  /**
   * ULCER is the only series key; calculate writes nothing else per bar.
   */
  enum Values { ULCER };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_ULCER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDE"));
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, 0.01, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);
    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var desc = createRD();
    // Input and period are shown in the label and passed along with the exported ULCER value.
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.ULCER, get("LBL_ULCER"), new String[] {"input", "period"}));
    desc.declarePath(Values.ULCER, "line");
    desc.declareIndicator(Values.ULCER, "ind");
    desc.setRangeKeys(Values.ULCER);
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    // Only one period of bars is required because no intermediate return series has to fill first.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Indices below period return early with nothing stored and the bar left incomplete.
    if (index < period) return;
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);

    var series = ctx.getDataSeries();

    // The helper receives the series, the current index, the period and the chosen input; its
    // result is stored as is, with no further scaling.
    double ulcer = BarIndexUtil.ulcerIndex(series, index, period, input);
    series.setDouble(index, Values.ULCER, ulcer);

    // A bar is marked complete only after its value is stored, so the skipped early bars never
    // are.
    series.setComplete(index);
  }
}
