/*
 * Serves a study's data requests from a bar source during a strategy run. Time, chart bar size and
 * session flags come from the source, and the instrument comes from the primary series. setRunner
 * must be called before the data series and signal methods, which read the model through it. A
 * series at the model's second bar size is built on demand and kept between calls. Notes and bar
 * widths are not stored.
 */
package com.melsanex.platform.ui.strategy_analysis;

import replay.BarDataSource;
import app.study.ChartStyleContext;
import app.study.DataSeriesImpl;
import app.study.StudyModel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class StudyDataContext implements DataContext {
  private DataSeries series;
  private BarDataSource barSource;
  private Defaults defaults = new ChartStyleContext();
  private Study study;
  private StrategyEngine runner;
  private DataSeries series2;

  public StudyDataContext(Study strategy, DataSeries series, BarDataSource barSource) {
    this.barSource = barSource;
    this.series = series;
    this.study = strategy;
  }

  public void initialize() {
  }

  public void setRunner(StrategyEngine runner) {
    this.runner = runner;
  }

  @Override
  public long getCurrentTime() {
    return barSource.currentTime();
  }

  @Override
  public Instrument getInstrument() {
    return series.getInstrument();
  }

  @Override
  public Instrument getTradeInstrument() {
    return series.getInstrument();
  }

  public List getInstruments() {
    List list = new ArrayList();
    list.add(getInstrument());
    // The primary instrument comes first; instruments named in the study settings follow, skipping
    // any that do not resolve or are already listed.
    for(String key : study.getSettings().getInstruments()) {
      Instrument inst = study.getSettings().getInstrument(key);
      if(inst == null || list.contains(inst)) continue;
      list.add(inst);
    }
    return list;
  }

  /**
   * Uses the model's secondary bar size when it is set and differs from the chart bar size, keeping
   * that series across calls; otherwise returns the primary series.
   */
  @Override
  public DataSeries getDataSeries() {
    if(study == null) return series;
    StudyModel model = runner.getModel();
    if(model == null) return series;
    if(model.getBarSize2() != null && model.getBarSize2() != getChartBarSize()) {
      if(series2 == null || !Util.compare(model.getBarSize2(), series2.getBarSize())) {
        series2 = getDataSeries(model.getBarSize2());
      }
      // The loader hands out a new bar list when it trims or rebuilds its bars, so the kept
      // series follows it; its signal marks stay while the first bar stays the same.
      else if(series2 != series) {
        List bars = barSource.getBars(model.getBarSize2(), barSource.getInstrument());
        if(!Util.isEmpty(bars)) ((DataSeriesImpl)series2).setData3(bars, model.getBarSize2());
      }
      return series2;
    }
    return series;
  }

  @Override
  public DataSeries getDataSeries(BarSize barSize) {
    if(barSource == null) return null;
    // A request for the primary series' own bar size returns that series; any other size gets a
    // new series on each call, built from the source's bars.
    if(series != null && Util.compare(barSize, series.getBarSize())) return series;
    List bars = barSource.getBars(barSize, barSource.getInstrument());
    BarType barType = BarType.CANDLESTICK;
    // With real values the bars are drawn as candlesticks; otherwise the source's bar type is
    // used.
    if(!runner.getModel().isUseRealValues()) {
      barType = barSource.getBarType();
    }
    return new DataSeriesImpl(bars, barSize, barSource.getBarData(), barType, barSource.getDataMode(), (Ticker)getInstrument());
  }

  /**
   * Clears the mark on the series that getDataSeries() returns, which lets signal fire again for
   * that bar and id.
   */
  @Override
  public void clearSignal(int rIndex, Object name) {
    ((DataSeriesImpl)getDataSeries()).setSignalTriggered(rIndex, name, false);
  }

  @Override
  public void signal(int rIndex, Object sigID, String msg, Object obj) {
    if(study == null) return;
    // Marks and the bar check apply to whichever series getDataSeries() picks, including the
    // secondary one; with 100 bars only indexes 98 and 99 pass.
    DataSeriesImpl series = (DataSeriesImpl)getDataSeries();
    // A bar and id already marked return early, so repeated calls during one bar reach the runner
    // only once.
    if(series.isSignalTriggered(rIndex, sigID)) return;

    // Only fire signals for the last bar or the bar just before it.
    if(rIndex != series.size()-1 && rIndex != series.size()-2) return;
    // The mark is set before the runner call, so a failing addSignal is printed and not retried
    // for that bar.
    series.setSignalTriggered(rIndex, sigID, true);
    try {
      runner.addSignal(sigID);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /** Returns true if this signal is enabled based on current feature level and per-study settings */
  @Override
  public boolean isSignalEnabled(Object sigID) {
    boolean enabled = true;
    // Settings for this signal id come first, with the settings stored under a null id as the
    // fallback. The signal is off when neither exists, when they are disabled, or when alerts are
    // not available.
    SignalSettings ss = runner.getModel().getSignalSettings(Util.toString(sigID));
    if(ss == null) ss = runner.getModel().getSignalSettings(null);
    if(ss == null || !ss.isEnabled() || !FeatureAccess.isAlerts()) enabled = false;
    return enabled;
  }

  @Override
  public TimeZone getTimeZone() { return AppConfig.getEffectiveTimeZone(); }

  public boolean isLoadingData() {
    return barSource.isLoading();
  }

  @Override
  public Defaults getDefaults() {
    return defaults;
  }

  @Override
  public BarSize getChartBarSize() {
    return barSource.getBarSize();
  }

  @Override
  public boolean isRTH() {
    return barSource.isRTH();
  }

  public boolean isReplayMode() {
    return barSource.isReplay();
  }

  public void clearBarWidths() {}
  public void setBarWidthAt(int rIndex, double relWidth) { }
  public double getBarWidthAt(int rIndex) { return 0; }

  /**
   * Notes are not kept: addNote only hands out a fresh id, and update and remove report success.
   */
  public Object addNote(float index, String text, TextStyle style) { return Util.newGUIDLong(); }
  public boolean updateNote(Object noteID, float index, String text, TextStyle style) { return true; }
  public boolean removeNote(Object id) { return true; }
  @Override
  public void removeAllNotes() { }
}
