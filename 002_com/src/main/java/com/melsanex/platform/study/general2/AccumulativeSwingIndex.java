package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Accumulative Swing Index: a running total of Wilder's swing index, which weighs the change of the
 * close from the previous close, half the bar body and a quarter of the previous body against the
 * bar's largest move from the previous close and the limit move.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ASI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ACCUMULATIVE_SWING_INDEX",
  label="LBL_ASI",
  desc="DESC_ASI",
  menu="MENU_WELLES_WILDER",
  helpLink="http://www.melsanex.com/studies/accumulative_swing_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class AccumulativeSwingIndex extends Study {
  enum Values {ASI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new DoubleDescriptor("limit", get("LIMIT_MOVE"), 3.0, 0.01, 99999.1, 0.01));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ASI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_ASI"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("limit");
    desc.exportValue(new ValueDescriptor(Values.ASI, get("LBL_ASI"), new String[] {"limit"}));
    desc.declarePath(Values.ASI, "line");
    desc.declareIndicator(Values.ASI, "ind");
    desc.setRangeKeys(Values.ASI);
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
    double open = series.getOpen(index), high = series.getHigh(index), low = series.getLow(index), close = series.getClose(index);
    double prevOpen = series.getOpen(index - 1), prevClose = series.getClose(index - 1);
    double limit = getSettings().getDouble("limit");
    double hc = Math.abs(high - prevClose);
    double lc = Math.abs(low - prevClose);
    double hl = high - low;
    double body = Math.abs(prevClose - prevOpen);
    // The range term follows the largest of the three moves.
    double r;
    if (hc >= lc && hc >= hl) r = hc - 0.5 * lc + 0.25 * body;
    else if (lc >= hc && lc >= hl) r = lc - 0.5 * hc + 0.25 * body;
    else r = hl + 0.25 * body;
    double k = Math.max(hc, lc);
    // A bar with no range, or no limit, adds nothing.
    double si = r == 0 || limit == 0 ? 0 : 50 * ((close - prevClose) + 0.5 * (close - open) + 0.25 * (prevClose - prevOpen)) / r * k / limit;
    double prevAsi = series.getDouble(index - 1, Values.ASI, 0);
    series.setDouble(index, Values.ASI, prevAsi + si);
    series.setComplete(index);
  }
}
