package com.melsanex.platform.study.instrument;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Instrument Graph: the chosen input (the close by default) of another instrument, in a graph of
 * its own below the chart, bar by bar with the chart's instrument.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="INSTRUMENT_GRAPH",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_INSTRUMENT_GRAPH",
  label="LBL_INSTRUMENT_GRAPH",
  desc="DESC_INSTRUMENT_GRAPH",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/instrument_graph.htm",
  signals=false, overlay=false, studyOverlay=true)
public class InstrumentGraph extends Study {
  enum Values {VALUE};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InstrumentDescriptor("instrument", get("INSTRUMENT")));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_INSTRUMENT_GRAPH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_INSTRUMENT_GRAPH"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("instrument", "input");
    desc.exportValue(new ValueDescriptor(Values.VALUE, get("LBL_INSTRUMENT_GRAPH"), new String[] {"instrument", "input"}));
    desc.declarePath(Values.VALUE, "line");
    desc.declareIndicator(Values.VALUE, "ind");
    desc.setRangeKeys(Values.VALUE);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Each bar stands alone.
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Instrument instr = getSettings().getInstrument("instrument");
    // Nothing to show until an instrument is chosen, or before its data starts.
    if (instr == null || !series.hasData(instr)) return;
    Double value = series.getDouble(index, (Enums.BarInput) getSettings().getInput("input"), instr);
    if (value == null) return;
    series.setDouble(index, Values.VALUE, value);
    series.setComplete(index);
  }
}
