/*
 * Builds a cumulative negative volume index that adds each bar's fractional close change only when
 * volume did not rise, and plots it against a dashed middle guide with fills above and below.
 * initialize sets up the path, indicator, guide and shading that calculate's single exported value
 * feeds.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_NEG_VOL",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_NVI",
    name="NAME_NEGATIVE_VOLUME_INDEX",
    desc="DESC_NEG_VOL",
    menu="MENU_VOLUME_BASED",
    helpLink="http://www.docs.example/studies/negative_volume_index.htm",
    overlay=false,
    requiresVolume=true,
    studyOverlay=true)
public class NegativeVolumeIndex extends Study
{
  /**
   * Single value holding the running index, also drawn as the path and the indicator.
   */
  enum Values { VAL }
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var group = tab.addGroup(get("PATH_INDICATOR"));
    group.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, false));
    group.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    group = tab.addGroup(get("GUIDE"));
    var guideDesc = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.001, 999.001, .001, true);
    guideDesc.setDash(new float[] {3, 3});
    group.addRow(guideDesc);

    group = tab.addGroup(get("SHADING"));
    group.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    group.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    sd.addQuickSettings("line", "topFill", "bottomFill");

    var rd = createRD();
    rd.exportValue(new ValueDescriptor(Values.VAL, get("LBL_NVI"), new String[] {  }));
    rd.declarePath(Values.VAL, "line");
    rd.declareIndicator(Values.VAL, "ind");
    rd.setRangeKeys(Values.VAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The first bar has no previous close or volume to compare with.
    if (index < 1) return;

    DataSeries series = ctx.getDataSeries();
    double close = series.getClose(index);
    double prevClose = series.getClose(index-1);
    double volume = series.getVolume(index);
    double prevVolume = series.getVolume(index-1);
    // A missing previous value starts the index at 1.0.
    double val = series.getDouble(index-1, Values.VAL, 1.0);
    // Fraction rather than percent: close 51 after 50 adds 0.02.
    double change = (close-prevClose)/prevClose;
    // Only a volume increase zeroes the change, so bars with equal volume still move the index.
    if (prevVolume < volume)
      change = 0;
    val += change;
    series.setDouble(index, Values.VAL, val);

    // Each bar from index 1 on is marked complete.
    series.setComplete(index);
  }
}
