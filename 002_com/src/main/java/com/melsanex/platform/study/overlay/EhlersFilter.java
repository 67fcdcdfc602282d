package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Ehlers Filter: a nonlinear average of the input over the period in which each bar weighs as
 * much as its momentum (how far it moved from the bar the lookback before), so fast moves pull
 * the line and quiet bars hardly do.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_EHLERS_FILTER",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_EHLERS_FILTER",
    label="LBL_EHLERS_FILTER",
    desc="DESC_EHLERS_FILTER",
    menu="MENU_MOVING_AVERAGE",
    helpLink="http://help.example/studies/ehlers_filter.htm",
    signals=false, overlay=true, studyOverlay=true)
public class EhlersFilter extends Study
{
  enum Values { FILTER };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 15, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("lookback", get("LBL_LOOKBACK"), 5, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_EHLERS_FILTER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "lookback");
    desc.exportValue(new ValueDescriptor(Values.FILTER, get("LBL_EHLERS_FILTER"), new String[] {"input", "period", "lookback"}));
    desc.declarePath(Values.FILTER, "line");
    desc.declareIndicator(Values.FILTER, "ind");
    desc.setRangeKeys(Values.FILTER);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("lookback"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int lookback = getSettings().getInteger("lookback");
    if (index < period + lookback - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double num = 0, den = 0;
    for (int i = index - period + 1; i <= index; i++)
    {
      double value = series.getDouble(i, input, 0);
      double coef = Math.abs(value - series.getDouble(i - lookback, input, 0));
      num += coef * value;
      den += coef;
    }
    // A window without any movement has no weights; the input itself is then the value.
    series.setDouble(index, Values.FILTER, den == 0 ? series.getDouble(index, input, 0) : num / den);
    series.setComplete(index);
  }
}
