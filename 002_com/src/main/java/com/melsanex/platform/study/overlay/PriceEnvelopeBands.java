package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Price Envelope Bands: the moving average of the highs raised by the given percentage, the
 * moving average of the lows lowered by it, and the moving average of the closes between them.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_PRICE_ENV_BANDS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PRICE_ENV_BANDS",
    label="LBL_PRICE_ENV",
    desc="DESC_PRICE_ENV_BANDS",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/price_envelope_bands.htm",
    signals=false, overlay=true, studyOverlay=true)
public class PriceEnvelopeBands extends Study
{
  enum Values { TOP, MID, BOTTOM };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("percent", get("LBL_PERCENT"), 1.0, 0.0, 99, 0.01));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("topLine", get("LBL_TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line", get("LBL_MIDDLE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("percent");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period", "percent");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("LBL_TOP"), new String[] {"method", "period", "percent"}));
    desc.declarePath(Values.TOP, "topLine");
    desc.exportValue(new ValueDescriptor(Values.MID, get("LBL_MIDDLE"), new String[] {"method", "period", "percent"}));
    desc.declarePath(Values.MID, "line");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LBL_BOTTOM"), new String[] {"method", "period", "percent"}));
    desc.declarePath(Values.BOTTOM, "bottomLine");
    desc.declareIndicator(Values.TOP, "ind");
    desc.setRangeKeys(Values.TOP, Values.MID, Values.BOTTOM);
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
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    Double high = series.ma(method, index, period, Enums.BarInput.HIGH);
    Double low = series.ma(method, index, period, Enums.BarInput.LOW);
    Double close = series.ma(method, index, period, Enums.BarInput.CLOSE);
    if (high == null || low == null || close == null) return;
    double pct = getSettings().getDouble("percent", 1.0) / 100.0;
    series.setDouble(index, Values.TOP, high * (1 + pct));
    series.setDouble(index, Values.MID, close);
    series.setDouble(index, Values.BOTTOM, low * (1 - pct));
    series.setComplete(index);
  }
}
