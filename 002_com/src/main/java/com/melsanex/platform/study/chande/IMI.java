package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Intraday Momentum Index (Chande): the share of the bodies of the up bars (close above open) in
 * the bodies of all bars over the period, from 0 to 100.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_IMI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_IMI",
    label="LBL_IMI",
    desc="DESC_IMI",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://help.example/studies/intraday_momentum_index.htm",
    signals=false, overlay=false, studyOverlay=true)
public class IMI extends Study
{
  enum Values { IMI, UP, DOWN };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_IMI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.IMI, get("LBL_IMI"), new String[] {"period"}));
    desc.declarePath(Values.IMI, "line");
    desc.declareIndicator(Values.IMI, "ind");
    desc.setRangeKeys(Values.IMI);
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    double body = series.getClose(index) - series.getOpen(index);
    series.setDouble(index, Values.UP, body > 0 ? body : 0.0);
    series.setDouble(index, Values.DOWN, body < 0 ? -body : 0.0);
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double up = series.sum(index, period, Values.UP);
    Double down = series.sum(index, period, Values.DOWN);
    if (up == null || down == null) return;
    // With no bodies at all the index stays at the midpoint.
    series.setDouble(index, Values.IMI, up + down == 0 ? 50 : 100 * up / (up + down));
    series.setComplete(index);
  }
}
