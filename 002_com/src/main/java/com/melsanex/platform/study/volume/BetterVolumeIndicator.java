package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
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
import java.awt.Color;

/**
 * Better Volume: the volume of each bar, colored by what the volume and the range of the bar say
 * against the lookback: a climax up or down (the largest volume times range of an up or down bar),
 * churn (the largest volume per unit of range), a climax with churn, low volume (the smallest
 * volume) or plain volume; with a moving average of the volume.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_BETTER_VOLUME",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_BETTER_VOLUME",
  label="LBL_BETTER_VOLUME",
  desc="DESC_BETTER_VOLUME",
  menu="MENU_VOLUME_BASED",
  helpLink="http://www.melsanex.com/studies/better_volume.htm",
  signals=false, overlay=false, studyOverlay=true)
public class BetterVolumeIndicator extends Study {
  enum Values {VOL, AVG, VOL_RANGE, VOL_PER_RANGE};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("lookback", get("LOOKBACK"), 20, 2, 999, 1));
    inputs.addRow(new IntegerDescriptor("period", get("AVG_PERIOD"), 20, 1, 999, 1));
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("neutralColor", get("LBL_VOLUME_COLOR"), defaults.getLineColor()));
    colors.addRow(new ColorDescriptor("climaxUpColor", get("LBL_CLIMAX_UP"), defaults.getRed()));
    colors.addRow(new ColorDescriptor("climaxDownColor", get("LBL_CLIMAX_DOWN"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("churnColor", get("LBL_CHURN"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor("climaxChurnColor", get("LBL_CLIMAX_CHURN"), defaults.getPurple()));
    colors.addRow(new ColorDescriptor("lowColor", get("LBL_LOW_VOLUME"), defaults.getYellow()));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_AVG"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_BETTER_VOLUME"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("lookback", "line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("lookback", "period");
    desc.exportValue(new ValueDescriptor(Values.VOL, get("LBL_BETTER_VOLUME"), new String[] {"lookback"}));
    desc.exportValue(new ValueDescriptor(Values.AVG, get("LBL_AVG"), new String[] {"period"}));
    desc.declareBars(Values.VOL);
    desc.declarePath(Values.AVG, "line");
    desc.declareIndicator(Values.VOL, "ind");
    desc.setRangeKeys(Values.VOL, Values.AVG);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The comparisons cover the lookback.
    setMinBars(getSettings().getInteger("lookback"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    double vol = series.getVolume(index);
    double range = series.getHigh(index) - series.getLow(index);
    series.setDouble(index, Values.VOL, vol);
    series.setDouble(index, Values.VOL_RANGE, vol * range);
    // A bar without range churns without limit; it is kept out of the churn maximum.
    series.setDouble(index, Values.VOL_PER_RANGE, range > 0 ? vol / range : 0.0);
    Double avg = series.sma(index, getSettings().getInteger("period"), Values.VOL);
    if (avg != null) series.setDouble(index, Values.AVG, avg);
    int lookback = getSettings().getInteger("lookback");
    if (index < lookback - 1) return;
    Double maxVolRange = series.highest(index, lookback, Values.VOL_RANGE);
    Double maxChurn = series.highest(index, lookback, Values.VOL_PER_RANGE);
    Double minVol = series.lowest(index, lookback, Values.VOL);
    if (maxVolRange == null || maxChurn == null || minVol == null) return;
    boolean up = series.getClose(index) >= series.getOpen(index);
    boolean climax = vol * range >= maxVolRange && vol > 0;
    boolean churn = range > 0 && vol / range >= maxChurn;
    Color color;
    if (climax && churn) color = getSettings().getColor("climaxChurnColor");
    else if (climax) color = up ? getSettings().getColor("climaxUpColor") : getSettings().getColor("climaxDownColor");
    else if (churn) color = getSettings().getColor("churnColor");
    else if (vol <= minVol) color = getSettings().getColor("lowColor");
    else color = getSettings().getColor("neutralColor");
    series.setBarColor(index, Values.VOL, color);
    series.setComplete(index);
  }
}
