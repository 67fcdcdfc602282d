/*
 * DataContext handed to a strategy study during analysis. Time, session flags, bar type and bar
 * data come from a BarFeed host, and the instrument comes from the trading series given at
 * construction. getDataSeries returns that series unless the model's StudyConfig asks for a
 * different bar size, in which case bars are pulled from the host into a new StudyDataSeries.
 * Signals are marked on the active series and forwarded to the AnalysisModel, so setModel must be
 * called before data, signal or config calls when a study is set. Note methods store nothing and
 * the bar-width methods do nothing.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.study.Study;
import app.history.BarFeed;
import app.study.StudyConfig;
import study.StudyDataSeries;
import study.StudyDefaults;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class StrategyDataContext implements DataContext {
  private Defaults defaults = new StudyDefaults();
  private DataSeries series; // For the trading instrument
  private BarFeed host;
  private Study study;
  private AnalysisModel model;

  public StrategyDataContext (Study study, DataSeries series, BarFeed host) {
    this.host = host;
    this.series = series;
    this.study = study;
  }

  public void reset() {
  }

  public void setModel(AnalysisModel model) {
    this.model = model;
  }

  @Override
  public long getCurrentTime() {
    return host.getCurrentTime();
  }

  @Override
  public Instrument getInstrument() {
    return series.getInstrument();
  }

  @Override
  public Instrument getTradeInstrument() {
    return series.getInstrument();
  }

  /**
   * Lists the trading instrument first, then each instrument named in the study settings that
   * resolves and is not already listed. For example, settings naming X and the trading instrument
   * add only X.
   */
  @SuppressWarnings("rawtypes")
  public List getInstruments() {
    List list = new ArrayList();
    list.add(getInstrument());
    Set names = study.getSettings().getInstruments();
    for(Object name : names) {
      Instrument in = study.getSettings().getInstrument((String)name);
      if(in != null && !list.contains(in)) list.add(in);
    }
    return list;
  }

  @Override
  public DataSeries getDataSeries() {
    // With no study or no study config, the trading series is used.
    if (study == null) return series;
    StudyConfig conf = model.getStudyConfig();
    if (conf == null) return series;

    // A fetch happens only when the config sets a bar size that differs from the chart's. A
    // matching size or no size returns the trading series.
    if (conf.getBarSize() != null && conf.getBarSize() != getChartBarSize()) {
      return getDataSeries(conf.getBarSize());
    }
    else return series;
  }

  @Override
  public DataSeries getDataSeries(BarSize size) {
    if (host == null) return null;
    // The trading series is reused when it already has the requested size. Otherwise the host's
    // bars for its data range are fetched and wrapped in a new series on each call.
    if (series != null && CommonUtils.isEqual(size, series.getBarSize())) return series;
    List data = host.getBars(size, host.getDataRange());
    Enums.BarType barType = Enums.BarType.CANDLESTICK;
    // Candlesticks are used unless the config turns them off, in which case the host's bar type
    // applies.
    if (!model.getStudyConfig().useCandlesticks()) barType = host.getBarType();
    return new StudyDataSeries(data, size, host.getSettings(), barType, host.getOptions(), (Ticker)getInstrument());
  }

  @Override
  public void clearSignal(int index, Object name) {
    StudyDataSeries series = (StudyDataSeries)getDataSeries();
    series.setSignalTriggered(index, name, false);
  }

  @Override
  public void signal(int index, Object name, String message, Object value) {
    if (study == null) return;
    StudyDataSeries series = (StudyDataSeries)getDataSeries();
    // A name already triggered at this index is ignored. Only the last two bars may fire, so in a
    // 100-bar series only indexes 99 and 98 pass.
    if (series.isSignalTriggered(index, name)) return;
    if (index != series.size()-1 && index != series.size()-2) return;
    series.setSignalTriggered(index, name, true);

    // The bar is marked before the model is told, so an exception from onSignal is printed and
    // swallowed while the bar stays triggered.
    try {
      model.onSignal(name);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean isSignalEnabled(Object name) {
    // Falls back to the default signal settings under the null key when the name has none. A
    // signal also needs those settings enabled and the account feature allowing signals.
    SignalSettings config = model.getStudyConfig().getSignalSettings(CommonUtils.asString(name));
    if (config == null) config = model.getStudyConfig().getSignalSettings(null);
    return config != null && config.isEnabled() && AccountFeatures.canSignal();
  }

  @Override
  public TimeZone getTimeZone() {
    return AppConfig.getTimeZone();
  }

  public boolean isLoadingData() {
    return host.isLoadingData();
  }

  @Override
  public Defaults getDefaults() {
    return defaults;
  }

  @Override
  public BarSize getChartBarSize() {
    return host.getChartBarSize();
  }

  @Override
  public boolean isRTH() {
    return host.isRTH();
  }

  @Override
  public boolean isReplayMode() {
    return host.isReplayMode();
  }

  public Object addNote(float timestamp, String note, TextStyle style) {
    // Returns a fresh id as the note handle although no note is kept; updateNote and removeNote
    // below report success without doing anything.
    return CommonUtils.newId();
  }

  public boolean updateNote(Object obj, float timestamp, String params, TextStyle style) {
    return true;
  }

  public boolean removeNote(Object obj) {
    return true;
  }

  @Override
  public void removeAllNotes() {
  }

  public void clearBarWidths() {
  }

  public void setBarWidthAt(int index, double width) {
  }

  /**
   * Reports zero as the width at every index.
   */
  public double getBarWidthAt(int index) {
    return 0;
  }

}
