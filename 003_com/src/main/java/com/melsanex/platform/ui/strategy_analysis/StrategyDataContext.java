/*
 * Serves a study's data requests during strategy analysis from a DataContext2 source and one
 * primary DataSeries. It decides which bar series the study sees, loading another bar size from
 * the source on demand, and records fired signals so each bar and input pair fires at most once.
 * setHost must be called before series lookups, signals or signal checks with a study, because
 * those paths read the host's study model and fire through it.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.study.Study;
import app.bars.DataContext2;
import settings.ui.BarContext;
import settings.ui.DefaultsImpl;
import settings.ui.StudyModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class StrategyDataContext implements DataContext
{
  private DataSeries dataSeries;
  private Defaults defaults = new DefaultsImpl();
  private DataContext2 dataSource;
  private Study study;
  private StrategyHost host;
  /**
   * Fired-signal keys for series other than the primary one, which keeps its own flags; keys come
   * from signalKey.
   */
  private final Set<String> triggeredSignals = new HashSet<>();

  private String signalKey(BarContext bc, int index, Object inputId)
  {
    // Joins bar size, index and input id, e.g. a bar size whose string form is 5m, index 120 and
    // input "BUY" give "5m:120:BUY".
    return bc.getBarSize() + ":" + index + ":" + inputId;
  }

  public StrategyDataContext(Study study, DataSeries dataSeries, DataContext2 dataSource)
  {
    this.dataSource = dataSource;
    this.dataSeries = dataSeries;
    this.study = study;
  }

  public void init()
  {
  }

  public void setHost(StrategyHost host)
  {
    this.host = host;
  }

  @Override
  public long getCurrentTime()
  {
    return dataSource.getTime();
  }

  @Override
  public Instrument getInstrument()
  {
    return dataSeries.getInstrument();
  }

  @Override
  public Instrument getTradeInstrument()
  {
    return dataSeries.getInstrument();
  }

  public List getInstruments()
  {
    List list = new ArrayList();
    list.add(getInstrument()); // first instrument is always the primary
    // Further instruments from the study settings follow in set iteration order, skipping nulls
    // and any instrument already listed.
    for (String instKey : (Set<String>)study.getSettings().getInstruments()) {
      Instrument inst = study.getSettings().getInstrument(instKey);
      if (inst != null && !list.contains(inst))
        list.add(inst);
    }
    return list;
  }

  @Override
  public DataSeries getDataSeries()
  {
    // Without a study or a study model the primary series is used; a second bar size on the model
    // that differs from the chart size switches to a series of that size.
    if (study == null)
      return dataSeries;

    StudyModel model = host.getStudyModel();
    if (model == null)
      return dataSeries;

    if (model.getBarSize2() != null && model.getBarSize2() != getChartBarSize())
      return getDataSeries(model.getBarSize2());
    return dataSeries;
  }

  @Override
  public DataSeries getDataSeries(BarSize size)
  {
    if (dataSource == null)
      return null;

    DataSeries series;
    // A request for the primary series' own size returns it; any other size loads bars again and
    // builds a new BarContext on every call.
    if (dataSeries != null && CommonUtil.isEqual(size, dataSeries.getBarSize()))
      return dataSeries;

    List bars = dataSource.loadBars(size, dataSource.getLoadParams());
    BarType type = BarType.CANDLESTICK;
    // Candlestick bars are used when the model asks for real values; otherwise the source's bar
    // type applies.
    if (!host.getStudyModel().isUseRealValues())
      type = dataSource.getBarType();
    series = new BarContext(bars, size, dataSource.getSessionTimes(), type, dataSource.getPriceScale(), (Ticker)getInstrument());
    return series;
  }

  @Override
  public void clearSignal(int index, Object inputId)
  {
    // The flag is cleared where signal stored it: on the primary BarContext itself or in
    // triggeredSignals.
    BarContext bc = (BarContext)getDataSeries();
    if (bc == dataSeries)
      bc.setSignalTriggered(index, inputId, false);
    else
      triggeredSignals.remove(signalKey(bc, index, inputId));
  }

  @Override
  public void signal(int index, Object inputId, String signalMsg, Object data)
  {
    if (study == null)
      return;
    BarContext bc = (BarContext)getDataSeries();
    boolean own = bc == dataSeries;
    if (own ? bc.isSignalTriggered(index, inputId) : triggeredSignals.contains(signalKey(bc, index, inputId)))
      return;
    // With 100 bars only indexes 99 and 98 can signal; a pair that already fired is rejected
    // before this check.
    if (index != bc.size()-1 && index != bc.size()-2)
      return; // only the last 1 or 2 bars can trigger a signal
    if (own)
      bc.setSignalTriggered(index, inputId, true);
    else
      triggeredSignals.add(signalKey(bc, index, inputId));
    // The flag is set before firing, so a host exception, which is printed and swallowed, does not
    // let the same bar fire again.
    try { host.fireSignal(inputId); } catch (Exception ex) { ex.printStackTrace(); }
  }

  @Override
  public boolean isSignalEnabled(Object inputId)
  {
    // A setting for this input wins; otherwise the model's entry keyed by null is used, and the
    // edition must also support signals.
    SignalSettings sp = host.getStudyModel().getSignal(CommonUtil.asString(inputId));
    if (sp==null)
      sp = host.getStudyModel().getSignal(null);
    return sp != null && sp.isEnabled() && BuildEdition.supportsSignals();
  }

  @Override
  public TimeZone getTimeZone()
  {
    return PlatformSettings.getEffectiveTimeZone();
  }

  public boolean isLoadingData() { return dataSource.isLoading(); }

  @Override
  public Defaults getDefaults() { return defaults; }

  @Override
  public BarSize getChartBarSize()
  {
    return dataSource.getChartSize();
  }

  @Override
  public boolean isRTH()
  {
    return dataSource.isRthOnly();
  }

  public boolean isReplayMode() { return dataSource.isReplay(); }

  public Object addNote(float candleIndex, String text, TextStyle style) { return CommonUtil.generateId(); }
  public boolean updateNote(Object noteObject, float candleIndex, String text, TextStyle style) { return true; }
  public boolean removeNote(Object noteObject) { return true; }
  @Override
  public void removeAllNotes() { return; }

  public void clearBarWidths() {}
  public void setBarWidthAt(int index, double width) {}
  public double getBarWidthAt(int index) { return 0.0d; }
}
