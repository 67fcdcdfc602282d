package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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
 * Bid Ask Spread: the average and the widest spread between the ask and the bid over the ticks of
 * each bar, in price or in ticks of the instrument.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_BID_ASK_SPREAD",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BID_ASK_SPREAD",
    label="LBL_SPREAD",
    desc="DESC_BID_ASK_SPREAD",
    menu="MENU_VOLUME_BASED",
    helpLink="http://help.example/studies/bid_ask_spread.htm",
    signals=false, overlay=false, studyOverlay=true, requiresBidAskHistory=true)
public class BidAskSpread extends Study
{
  enum Values { AVG, MAX, SUM, COUNT };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new BooleanDescriptor("inTicks", get("LBL_IN_TICKS"), true));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_AVG_SPREAD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_MAX_SPREAD"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("inTicks");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("inTicks");
    desc.exportValue(new ValueDescriptor(Values.AVG, get("LBL_AVG_SPREAD"), new String[] {"inTicks"}));
    desc.exportValue(new ValueDescriptor(Values.MAX, get("LBL_MAX_SPREAD"), new String[] {"inTicks"}));
    desc.declarePath(Values.AVG, "line");
    desc.declarePath(Values.MAX, "line2");
    desc.declareIndicator(Values.AVG, "ind");
    desc.setRangeKeys(Values.AVG, Values.MAX);
  }

  /** Reads the ticks of the whole series into the bars they fall in. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series.size() == 0) return;
    for (int i = 0; i < series.size(); i++)
    {
      series.setDouble(i, Values.SUM, 0.0);
      series.setDouble(i, Values.COUNT, 0.0);
      series.setDouble(i, Values.MAX, null);
      series.setDouble(i, Values.AVG, null);
    }
    ctx.getInstrument().forEachTick(series.getStartTime(0), ctx.getCurrentTime(), false, t -> addTick(ctx, t));
  }

  @Override
  public void onTick(DataContext ctx, Tick tick)
  {
    addTick(ctx, tick);
  }

  private void addTick(DataContext ctx, Tick tick)
  {
    // Ticks without both sides of the quote, or with a crossed quote, have no spread.
    if (tick.getAskPrice() <= 0 || tick.getBidPrice() <= 0 || tick.getAskPrice() < tick.getBidPrice()) return;
    DataSeries series = ctx.getDataSeries();
    int index = series.findIndex(tick.getTime());
    if (index < 0) return;
    double spread = tick.getAskPrice() - tick.getBidPrice();
    if (getSettings().getBoolean("inTicks", true))
    {
      double tickSize = ctx.getInstrument().getTickSize();
      if (tickSize > 0) spread = Math.round(spread / tickSize);
    }
    double sum = series.getDouble(index, Values.SUM, 0) + spread;
    double count = series.getDouble(index, Values.COUNT, 0) + 1;
    series.setDouble(index, Values.SUM, sum);
    series.setDouble(index, Values.COUNT, count);
    series.setDouble(index, Values.AVG, sum / count);
    series.setDouble(index, Values.MAX, Math.max(spread, series.getDouble(index, Values.MAX, spread)));
  }
}
