package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Move Tracker: the size of the current move, the sum of the changes of the input since its
 * direction last turned; a turn starts a new move from the last change.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MOVE_TRACKER",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MOVE_TRACKER",
  label="LBL_MOVE_TRACKER",
  desc="DESC_MOVE_TRACKER",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/move_tracker.htm",
  signals=false, overlay=false, studyOverlay=true)
public class MoveTracker extends Study {
  enum Values {MOVE, RAW};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("smooth", get("SMOOTHING"), 1, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MOVE_TRACKER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_MOVE_TRACKER"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("smooth", get("SMOOTHING"), 1, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "smooth");
    desc.exportValue(new ValueDescriptor(Values.MOVE, get("LBL_MOVE_TRACKER"), new String[] {"input", "smooth"}));
    desc.declarePath(Values.MOVE, "line");
    desc.declareIndicator(Values.MOVE, "ind");
    desc.setRangeKeys(Values.MOVE);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar needs the previous one.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    double prev = series.getDouble(index - 1, Values.RAW, 0);
    // An unchanged input keeps the move; a change against it starts a new one.
    double move = change == 0 || Math.signum(change) == Math.signum(prev) ? prev + change : change;
    series.setDouble(index, Values.RAW, move);
    Double out = series.sma(index, getSettings().getInteger("smooth"), Values.RAW);
    if (out != null) series.setDouble(index, Values.MOVE, out);
    series.setComplete(index);
  }
}
