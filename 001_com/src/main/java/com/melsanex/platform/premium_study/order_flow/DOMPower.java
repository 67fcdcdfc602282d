/*
 * Plots order book depth as bars of total ask size above zero and total bid size below zero, with
 * a delta line of bids minus asks. calculateValues fills incomplete historical bars from the
 * instrument's recorded DOM snapshots, then registers domListener on the instrument so live order
 * book changes keep writing the same three values. The calculating flag is shared between the two
 * paths, and live updates are dropped while a historical pass runs. attachInstrument moves the
 * single listener between instruments, and destroy detaches it.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.List;

/**
 * DOM Power study
 */
@StudyHeader(
  namespace="com.melsanex",
  id="DOMPOWER",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_DOM_POWER",
  label="LBL_DOM_POWER",
  desc="DESC_DOM_POWER",
  menu="MENU_VOLUME",
  overlay=false,
  supportsRealValues=false,
  studyOverlay=false)
public class DOMPower extends Study
{
  static final String deltaPathKey = "deltaPath";
  static final String askPathKey = "askPath";
  static final String bidPathKey = "bidPath";
  static final String askIndKey = "askInd";
  static final String bidIndKey = "bidInd";
  static final String deltaIndKey = "deltaInd";

  /**
   * SNAPSHOT is not plotted; it keeps the snapshot chosen for each bar so the next bar can fall
   * back to it when no newer snapshot exists.
   */
  enum Values { DELTA, TOTAL_ASKS, TOTAL_BIDS, SNAPSHOT };

  /**
   * Volatile because the listener reads it from the instrument's callbacks while calculateValues
   * sets and clears it.
   */
  private volatile boolean calculating=false;
  private Instrument instrument;
  /**
   * Sums every ask row and bid row of the live book and writes the totals through the setFloat
   * overload that takes no bar index.
   */
  private DOMListener domListener = dom -> {
    if (calculating) return;

    DataSeries series = getDataContext().getDataSeries();

    Instrument i = series.getInstrument();
    if (!i.isInsideTradingHours(getDataContext().getCurrentTime(), getDataContext().isRTH())) return;

    float asks=0, bids=0;
    DOMRows rows = dom.getRows();
    for(DOMRow row : rows.getAskRows())
      asks += row.getSize();
    for(DOMRow row : rows.getBidRows())
      bids += row.getSize();

    float delta = bids-asks;

    boolean updateRange=false;
    // Bids are stored negated, so the stored bid total is negated back before the comparison.
    // Example: a stored TOTAL_BIDS of -500 and new bids of 600 give 600 > 500, so the range is
    // recomputed; a smaller book only triggers a redraw.
    if (asks > series.getFloat(Values.TOTAL_ASKS, 0f) || bids > -series.getFloat(Values.TOTAL_BIDS, 0f)) updateRange = true;
    series.setFloat(Values.TOTAL_ASKS, asks);
    series.setFloat(Values.TOTAL_BIDS, bids*-1);
    series.setFloat(Values.DELTA, delta);
    if (updateRange) notifyRangeUpdated();
    notifyRedraw();
  };


  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup("");
    inputs.addRow(new BarDescriptor(askPathKey, get("LBL_ASK_VOLUME"), defaults.getRedLine(), true, false));
    inputs.addRow(new BarDescriptor(bidPathKey, get("LBL_BID_VOLUME"), defaults.getGreenLine(), true, false));
    inputs.addRow(new PathDescriptor(deltaPathKey, get("LBL_DELTA"), defaults.getLineColor(), 1.0f, null, true, true, false));
    inputs.addRow(new ShadeDescriptor("topFill", get("LBL_TOP_FILL"), deltaPathKey, 0.0, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    inputs.addRow(new ShadeDescriptor("bottomFill", get("LBL_BOTTOM_FILL"), deltaPathKey, 0.0, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    inputs.addRow(new IndicatorDescriptor(askIndKey, get("LBL_ASK_INDICATOR"), defaults.getRed(), null, false, true, true));
    inputs.addRow(new IndicatorDescriptor(bidIndKey, get("LBL_BID_INDICATOR"), defaults.getGreen(), null, false, true, true));
    inputs.addRow(new IndicatorDescriptor(deltaIndKey, get("LBL_DELTA_INDICATOR"), defaults.getBlue(), null, false, true, true));

    sd.addQuickSettings(askPathKey, bidPathKey, deltaPathKey, "topFill", "bottomFill");

    RuntimeDescriptor desc = createRD();
    desc.declareBars(Values.TOTAL_ASKS, askPathKey);
    desc.declareBars(Values.TOTAL_BIDS, bidPathKey);
    desc.declarePath(Values.DELTA, deltaPathKey);

    desc.declareIndicator(Values.TOTAL_ASKS, askIndKey);
    desc.declareIndicator(Values.TOTAL_BIDS, bidIndKey);
    desc.declareIndicator(Values.DELTA, deltaIndKey);

    // All three values feed the vertical range, so the axis covers both the positive ask bars and
    // the negative bid bars.
    desc.setRangeKeys(Values.TOTAL_ASKS, Values.TOTAL_BIDS, Values.DELTA);
    desc.exportValue(new ValueDescriptor(Values.TOTAL_ASKS, get("LBL_ASK_VOLUME"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.TOTAL_BIDS, get("LBL_BID_VOLUME"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.DELTA, get("LBL_DELTA"), new String[]{}));

    desc.setMinTick(1);

    // Dashed zero line with a dash pattern of 3 on and 3 off, separating the ask bars from the bid
    // bars.
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3} ));
  }


  @Override
  protected void calculateValues(DataContext ctx)
  {
    calculating = true;
    try
    {
      Instrument i = ctx.getInstrument();
      DataSeries series = ctx.getDataSeries();
      List<DOMSnapshot> domList = i.getDOMHistory();

      // sindex persists across bars so each bar resumes scanning where the previous one stopped;
      // this relies on getDOMHistory being ordered by time.
      int sindex = 0;
      for(int index=0; index < series.size(); index++)
      {
        // Only bars that received a snapshot are marked complete, so bars still without one are
        // retried on the next pass.
        if (series.isComplete(index)) continue;
        long stime = series.getEndTime(index);
        DOMSnapshot snapshot=null;
        // Starting from the previous bar's snapshot means a bar with no new snapshot repeats the
        // prior book; this is null when the previous bar had none.
        if (index > 0) snapshot = (DOMSnapshot)series.getValue(index-1, Values.SNAPSHOT);
        for(int x=sindex; x < domList.size(); x++) {  // take the last snapshot at or before the bar end
          // sindex is set before the time test, so the snapshot that ends the scan is examined
          // again by the next bar.
          sindex = x;
          DOMSnapshot ds = domList.get(x);
          if (ds.getTime() > stime) break;
          snapshot = ds;
        }

        if (snapshot != null) {
          float asks=0, bids=0;
          for(float f : snapshot.getAskSizes()) asks += f;
          for(float f : snapshot.getBidSizes()) bids += f;
          series.setFloat(index, Values.TOTAL_ASKS, asks);
          // Example: ask sizes summing to 300 and bid sizes summing to 500 store TOTAL_ASKS 300,
          // TOTAL_BIDS -500 and DELTA 200.
          series.setFloat(index, Values.TOTAL_BIDS, bids*-1);
          series.setFloat(index, Values.DELTA, bids-asks);
          series.setValue(index, Values.SNAPSHOT, snapshot);
          series.setComplete(index);
        }
      }
      // Attached after the loop so live updates begin only once history is written; the finally
      // block then stops the listener from skipping updates.
      attachInstrument(i);
    }
    finally { calculating = false; }
  }


  private synchronized void attachInstrument(Instrument n) {
    // Re-attaching the same instrument does nothing, so repeated calculateValues calls do not
    // register the listener twice.
    if (instrument == n) return;
    if (instrument != null) instrument.removeListener(domListener);
    instrument = n;
    if (instrument != null) instrument.addListener(domListener);
  }

  @Override
  public void destroy() {
    // Passing null removes the listener so the instrument no longer calls into a destroyed study.
    attachInstrument(null);
    super.destroy();
  }
}
