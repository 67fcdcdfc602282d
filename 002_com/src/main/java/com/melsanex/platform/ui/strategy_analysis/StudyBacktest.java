/*
 * Runs a study as a backtest over the bars of a BarDataSource. The constructor initializes and
 * loads the study with its model's settings. run then builds the data series, an order manager
 * configured from the analysis (commission, fill mode, slippage) and a StrategyEngine, wires them
 * together and starts the engine. getExecutions reports the order manager's executions, and
 * dispose shuts down both the order manager and the engine.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.study.ChartStyleContext;
import app.study.DataSeriesImpl;
import app.study.SettingsWrapper;
import app.study.StudyModel;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.study.Study;
import replay.BarDataSource;

import java.util.Collections;
import java.util.List;

class StudyBacktest
{
  Study study;
  StudyModel model;
  BacktestOrderManager simulator;
  StrategyAnalysis analysis;
  StrategyEngine tracker;

  StudyBacktest(Study study, StudyModel model, StrategyAnalysis analysis, BarDataSource dataSrc)
  {
    this.study = study;
    this.model = model;
    this.analysis = analysis;
    ChartStyleContext styleCtx = new ChartStyleContext();
    study.initialize(styleCtx);
    study.setSettings(new SettingsWrapper(model.getSettings2(), dataSrc, null));
    study.onLoad(styleCtx);
  }

  /**
   * Expects run to have been called, since simulator and tracker are assigned only there.
   */
  void dispose()
  {
    simulator.destroy();
    tracker.shutdown();
  }

  void run(BarDataSource dataSrc)
  {
    List bars = dataSrc.getBarData().getBars();
    DataSeriesImpl ds = new DataSeriesImpl(bars, dataSrc.getInstrument(), dataSrc.getBarSize(), dataSrc.getTimeAxis(), dataSrc.getPriceMode(), dataSrc.getBarType());
    // The series ends at the last bar and starts up to 50 bars earlier: 200 bars give indexes
    // 149..199, and 30 bars give 0..29.
    int endIdx = bars.size() - 1;
    ds.setEndIndex(endIdx);
    ds.setStartIndex(Math.max(endIdx - 50, 0));

    ArrowComponent dsComp = new ArrowComponent(study, ds, dataSrc);
    simulator = new BacktestOrderManager(study, dsComp, analysis);
    simulator.setIncludeCommission(analysis.isIncludeCommission());
    simulator.setFillAtMarket(analysis.isFillOnBidAsk());
    simulator.setSlippageTicks(analysis.getSlippage());
    tracker = new StrategyEngine(study, model, dataSrc, ds, dsComp, simulator);
    // The component, data source and engine are linked to one another before the study receives
    // the series and the engine starts.
    dsComp.setRunner(tracker);
    dataSrc.setStrategyEngine(tracker);
    study.onNewDataSeries(dsComp);
    tracker.start();
  }

  List getExecutions()
  {
    // Before run there is no order manager, so an empty list is returned.
    return simulator == null ? Collections.emptyList() : simulator.getExecutions();
  }
}
