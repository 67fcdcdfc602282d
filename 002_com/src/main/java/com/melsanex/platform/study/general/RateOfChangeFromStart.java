/*
 * Computes, for each bar, the percent change of a chosen bar input (close by default) relative to
 * the first bar of the series, and plots it as a line around a zero guide with shading above and
 * below. initialize builds the settings (input, path, indicator, guide, shading) and a runtime
 * descriptor that ties the exported ROCFS value to the "line" path and the "ind" indicator.
 * calculate reads the "input" setting back and writes ROCFS for each bar index.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_ROCFS",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_RATE_OF_CHANGE_FROM_START",
        label="LBL_ROCFS",
        desc="DESC_ROCFS",
        helpLink="http://www.charting-help.example/studies/rate_of_change_from_start.htm",
        signals=false,
        overlay=false,
        studyOverlay=true)    
public class RateOfChangeFromStart extends Study
{
  /**
   * ROCFS is the only key results are stored under, and it is the value exported, plotted and used
   * for the range.
   */
  enum Values {ROCFS}

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    
    SettingGroup inputs = tab.addGroup(get("INPUT"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));

    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_ROCFS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    
    SettingGroup guideGroup = tab.addGroup(get("GUIDE"));
    // The id "middleGuide" is referenced by both shade rows below, so renaming it means updating
    // them. Its default of 0 marks no change from the first bar.
    GuideDescriptor zero = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, .1, true);
    zero.setDash(new float[] {3f, 3f});
    guideGroup.addRow(zero);
   
    SettingGroup shade = tab.addGroup(get("SHADING"));
    // Fills between the guide and the "line" path, so both ids must match those declared above.
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    
    sd.addQuickSettings("input", "line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.ROCFS, get("LBL_ROCFS"), new String[] {"input"}));
    // These ids must match the path and indicator rows added to the settings.
    desc.declarePath(Values.ROCFS, "line");
    desc.declareIndicator(Values.ROCFS, "ind");
    desc.setRangeKeys(Values.ROCFS);
  }
  
  @Override
  public void onLoad(Defaults defaults) {
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // Bar 0 is the reference bar and gets no ROCFS value.
    if (index < 1) return;

    // Uses the same "input" key defined in initialize, and falls back to CLOSE.
    var inputKey = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Get the bar data series we need
    DataSeries series = ctx.getDataSeries();
    
    // Get the input value of the first bar
    double firstValue = series.getDouble(0, inputKey, 0d);
    // Get the input value of the current bar
    double val = series.getDouble(index, inputKey, 0d);
   
    // Percent change from the first bar
    double roc = (val * 100) / firstValue - 100;

    // Example: a first value of 50 and a current value of 55 give 5500 / 50 - 100 = 10.
    series.setDouble(index, Values.ROCFS, roc);

    // Mark this bar as complete
    series.setComplete(index);
  }
  
}
