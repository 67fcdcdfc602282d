package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * Correlation Coefficient: the Pearson correlation of the input with time over the period, from
 * -1 for a straight fall to 1 for a straight rise.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CORR_COEFF",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CORR_COEFF",
    label="LBL_CORR_COEFF",
    desc="DESC_CORR_COEFF",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/correlation_coefficient.htm",
    signals=false, overlay=false, studyOverlay=true)
public class CorrelationCoeff extends Study
{
  enum Values { CORR };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 2, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CORR_COEFF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, -1, 1, 0.1, true));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -1, 1, 0.1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.5, -1, 1, 0.1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.CORR, get("LBL_CORR_COEFF"), new String[] {"input", "period"}));
    desc.declarePath(Values.CORR, "line");
    desc.declareIndicator(Values.CORR, "ind");
    desc.setRangeKeys(Values.CORR);
    desc.setFixedTopValue(1);
    desc.setFixedBottomValue(-1);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
    for (int i = 0; i < period; i++)
    {
      double x = i;
      double y = series.getDouble(index - period + 1 + i, input, 0);
      sx += x; sy += y; sxx += x * x; syy += y * y; sxy += x * y;
    }
    double cov = period * sxy - sx * sy;
    double var = (period * sxx - sx * sx) * (period * syy - sy * sy);
    // A flat input has no correlation.
    series.setDouble(index, Values.CORR, var <= 0 ? 0 : cov / Math.sqrt(var));
    series.setComplete(index);
  }
}
