package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMRow;
import com.melsanex.platform.sdk.common.DOMRows;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.List;

/**
 * Market Depth: the size-weighted average price of the bid side and of the ask side of the order
 * book at the end of each bar (where the resting size of each side is centred), and their
 * midpoint, drawn over the price. History comes from the instrument's book snapshots; the last bar
 * follows the live book.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="MARKET_DEPTH",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_MARKET_DEPTH",
  label="LBL_MARKET_DEPTH",
  desc="DESC_MARKET_DEPTH",
  menu="MENU_OVERLAY",
  overlay=true,
  supportsRealValues=false,
  studyOverlay=false)
public class MarketDepthStudy extends Study
{
  static final String bidPathKey = "bidPath";
  static final String askPathKey = "askPath";
  static final String midPathKey = "midPath";

  enum Values { BID_CENTER, ASK_CENTER, MID_CENTER, SNAPSHOT };

  private volatile boolean calculating=false;
  private Instrument instrument;
  private DOMListener domListener = dom -> {
    if (calculating) return;
    DataSeries series = getDataContext().getDataSeries();
    DOMRows rows = dom.getRows();
    double bidSize=0, bidValue=0, askSize=0, askValue=0;
    for(DOMRow row : rows.getBidRows()) { bidSize += row.getSize(); bidValue += row.getSize()*row.getPrice(); }
    for(DOMRow row : rows.getAskRows()) { askSize += row.getSize(); askValue += row.getSize()*row.getPrice(); }
    set(series, series.size()-1, bidSize, bidValue, askSize, askValue);
    notifyRedraw();
  };

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor(bidPathKey, get("LBL_BID_CENTER"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor(askPathKey, get("LBL_ASK_CENTER"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor(midPathKey, get("LBL_MID_CENTER"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("bidInd", get("LBL_BID_CENTER"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("askInd", get("LBL_ASK_CENTER"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings(bidPathKey, askPathKey, midPathKey);

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.BID_CENTER, get("LBL_BID_CENTER"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.ASK_CENTER, get("LBL_ASK_CENTER"), new String[]{}));
    desc.exportValue(new ValueDescriptor(Values.MID_CENTER, get("LBL_MID_CENTER"), new String[]{}));
    desc.declarePath(Values.BID_CENTER, bidPathKey);
    desc.declarePath(Values.ASK_CENTER, askPathKey);
    desc.declarePath(Values.MID_CENTER, midPathKey);
    desc.declareIndicator(Values.BID_CENTER, "bidInd");
    desc.declareIndicator(Values.ASK_CENTER, "askInd");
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
      int sindex = 0;
      for(int index=0; index < series.size(); index++)
      {
        if (series.isComplete(index)) continue;
        long stime = series.getEndTime(index);
        DOMSnapshot snapshot = null;
        // The history is in time order: the last snapshot at or before the end of the bar counts.
        for(int x=sindex; x < domList.size(); x++) {
          sindex = x;
          DOMSnapshot ds = domList.get(x);
          if (ds.getTime() > stime) break;
          snapshot = ds;
        }
        if (snapshot == null) continue;
        series.setValue(index, Values.SNAPSHOT, snapshot);
        double bidSize=0, bidValue=0, askSize=0, askValue=0;
        float[] prices = snapshot.getBidPrices(), sizes = snapshot.getBidSizes();
        for(int k=0; k < Math.min(prices.length, sizes.length); k++) { bidSize += sizes[k]; bidValue += sizes[k]*prices[k]; }
        prices = snapshot.getAskPrices(); sizes = snapshot.getAskSizes();
        for(int k=0; k < Math.min(prices.length, sizes.length); k++) { askSize += sizes[k]; askValue += sizes[k]*prices[k]; }
        // A bar that has closed keeps its values; the last bar goes on following the live book.
        if (set(series, index, bidSize, bidValue, askSize, askValue) && index < series.size()-1) series.setComplete(index);
      }
      attachInstrument(i);
    }
    finally { calculating = false; }
  }

  /** Stores the centres of a book; a side without size has no centre. True when both were set. */
  private boolean set(DataSeries series, int index, double bidSize, double bidValue, double askSize, double askValue)
  {
    if (index < 0) return false;
    Double bid = bidSize > 0 ? bidValue/bidSize : null;
    Double ask = askSize > 0 ? askValue/askSize : null;
    if (bid != null) series.setDouble(index, Values.BID_CENTER, bid);
    if (ask != null) series.setDouble(index, Values.ASK_CENTER, ask);
    if (bid == null || ask == null) return false;
    series.setDouble(index, Values.MID_CENTER, (bid+ask)/2);
    return true;
  }

  /** Passing null only detaches the book listener. */
  private synchronized void attachInstrument(Instrument n) {
    if (instrument == n) return;
    if (instrument != null) instrument.removeListener(domListener);
    instrument = n;
    if (instrument != null) instrument.addListener(domListener);
  }

  @Override
  public void destroy() {
    attachInstrument(null);
    super.destroy();
  }
}
