package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Wilder's Volatility Index system: the average true range (the volatility index) times a constant
 * gives the average range; the stop is the significant close (the best close of the trend) less
 * that range in an up trend and plus it in a down trend, and the trend reverses when the close
 * crosses the stop.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="VOLATILITY_INDEX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VOLATILITY_INDEX",
  label="LBL_VI",
  desc="DESC_VI",
  menu="MENU_WELLES_WILDER",
  helpLink="http://www.melsanex.com/studies/volatility_index.htm",
  signals=false, overlay=true, studyOverlay=true)
public class VolatilityIndex extends Study {
  enum Values {SAR, TR, SIC, TREND};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 7, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 3.0, 0.1, 99.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_VI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_VI"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 7, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "factor");
    desc.exportValue(new ValueDescriptor(Values.SAR, get("LBL_VI"), new String[] {"period", "factor"}));
    desc.declarePath(Values.SAR, "line");
    desc.declareIndicator(Values.SAR, "ind");
    desc.setRangeKeys(Values.SAR);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the true range, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Float tr = series.getTrueRange(index);
    if (tr == null) return;
    series.setDouble(index, Values.TR, tr.doubleValue());
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double vi = series.smma(index, period, Values.TR);
    if (vi == null) return;
    double arc = getSettings().getDouble("factor") * vi;
    double close = series.getClose(index);
    Double prevSic = series.getDouble(index - 1, Values.SIC);
    boolean up;
    double sic;
    if (prevSic == null) {
      // The first stop: the trend is up when the close rose.
      up = close >= series.getClose(index - 1);
      sic = close;
    }
    else {
      up = series.getDouble(index - 1, Values.TREND, 1) > 0;
      double prevSar = series.getDouble(index - 1, Values.SAR, close);
      // A close through the stop reverses the trend and starts a new significant close.
      if (up && close < prevSar) { up = false; sic = close; }
      else if (!up && close > prevSar) { up = true; sic = close; }
      else sic = up ? Math.max(prevSic, close) : Math.min(prevSic, close);
    }
    series.setDouble(index, Values.SIC, sic);
    series.setDouble(index, Values.TREND, up ? 1.0 : -1.0);
    series.setDouble(index, Values.SAR, up ? sic - arc : sic + arc);
    series.setComplete(index);
  }
}
