package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Money Flow Index: the typical price times the volume (money flow) of the bars whose typical price
 * rose, as a share of that of all bars over the period, from 0 to 100.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="MFI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MFI",
  label="LBL_MFI",
  desc="DESC_MFI",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/money_flow_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class MFI extends Study {
  enum Values {MFI, UP, DOWN};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_MFI"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.MFI, get("LBL_MFI"), new String[] {"period"}));
    desc.declarePath(Values.MFI, "line");
    desc.declareIndicator(Values.MFI, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.MFI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the previous typical price, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double tp = series.getTypicalPrice(index);
    double prevTp = series.getTypicalPrice(index - 1);
    double flow = tp * series.getVolume(index);
    // A bar with an unchanged typical price counts on neither side.
    series.setDouble(index, Values.UP, tp > prevTp ? flow : 0.0);
    series.setDouble(index, Values.DOWN, tp < prevTp ? flow : 0.0);

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double up = series.sum(index, period, Values.UP);
    Double down = series.sum(index, period, Values.DOWN);
    if (up == null || down == null) return;
    double mfi = up + down == 0 ? 50 : 100 * up / (up + down);
    series.setDouble(index, Values.MFI, mfi);
    series.setComplete(index);
  }
}
