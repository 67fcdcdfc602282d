package com.melsanex.platform.study.instrument;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * Spread: the difference of two instruments' chosen inputs, each times its multiplier
 * (instrument 1 x multiplier 1 less instrument 2 x multiplier 2).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SPREAD",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SPREAD",
  label="LBL_SPREAD",
  desc="DESC_SPREAD",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/spread.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Spread extends Study {
  enum Values {SPREAD};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InstrumentDescriptor("instrument1", get("INSTRUMENT1")));
    inputs.addRow(new InstrumentDescriptor("instrument2", get("INSTRUMENT2")));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new DoubleDescriptor("multiplier1", get("MULTIPLIER1"), 1.0, -99999.1, 99999.1, 0.0001));
    inputs.addRow(new DoubleDescriptor("multiplier2", get("MULTIPLIER2"), 1.0, -99999.1, 99999.1, 0.0001));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SPREAD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SPREAD"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("instrument1", "instrument2", "input", "multiplier1", "multiplier2");
    desc.exportValue(new ValueDescriptor(Values.SPREAD, get("LBL_SPREAD"), new String[] {"instrument1", "instrument2", "input", "multiplier1", "multiplier2"}));
    desc.declarePath(Values.SPREAD, "line");
    desc.declareIndicator(Values.SPREAD, "ind");
    desc.setRangeKeys(Values.SPREAD);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar stands alone.
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Instrument instr1 = getSettings().getInstrument("instrument1"), instr2 = getSettings().getInstrument("instrument2");
    // Nothing to show until both instruments are chosen and have data at this bar.
    if (instr1 == null || instr2 == null || !series.hasData(instr1) || !series.hasData(instr2)) return;
    Enums.BarInput input = (Enums.BarInput) getSettings().getInput("input");
    Double v1 = series.getDouble(index, input, instr1), v2 = series.getDouble(index, input, instr2);
    if (v1 == null || v2 == null) return;
    double m1 = getSettings().getDouble("multiplier1"), m2 = getSettings().getDouble("multiplier2");
    series.setDouble(index, Values.SPREAD, v1 * m1 - v2 * m2);
    series.setComplete(index);
  }
}
