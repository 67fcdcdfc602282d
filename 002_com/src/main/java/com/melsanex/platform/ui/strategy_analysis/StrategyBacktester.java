/*
 * Runs a trading strategy study over replayed historical data for each selected instrument in one
 * of three modes: a plain backtest, a parameter optimization (exhaustive or genetic), or a
 * walk-forward run that alternates optimizing and testing windows. execute2 sets the progress
 * total and installs the cancel handler. It then submits one job per instrument to a shared thread
 * pool and waits, and stores the collected report lists on the analysis unless the run was
 * cancelled. Each job goes through backTestInstrument, which builds Settings combinations through
 * the optimizer helpers and evaluates each one with runSingleBacktest. runSingleBacktest wires a
 * replay engine, data source, order manager and strategy engine, plays to the end date and returns
 * the executions. The cancelled flag and activeReplays are shared between the cancel handler and
 * all worker jobs.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.Formatter2;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import app.study.ChartStyleContext;
import app.study.DataSeriesImpl;
import app.study.SettingsWrapper;
import app.study.StudyModel;

import replay.BarDataSource;
import replay.BarRequest;
import replay.DataLoader;
import replay.ReplayEngine;
import replay.ReplayManager;
import replay.ReplayTicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.event.EventHandler;

public class StrategyBacktester implements Formatter2
{
  /**
   * Synchronized because each instrument runs as its own pool job and appends to these lists
   * concurrently; execute2 clears them at the start and hands them to the analysis at the end.
   */
  private List backTestReports = Collections.synchronizedList(new ArrayList());
  private List optimizeReports = Collections.synchronizedList(new ArrayList());
  private List walkForwardReports = Collections.synchronizedList(new ArrayList());
  private StrategyAnalysis analysis;
  /**
   * Set by the progress cancel handler and polled at many checkpoints inside the jobs and
   * optimizer loops; execute2 resets it to false before any job starts.
   */
  private boolean cancelled = false;
  /**
   * Holds the replay engines currently playing so the cancel handler can call stop on them;
   * runSingleBacktest adds an engine just before playUntilTime and removes it right after.
   */
  private FileCacheLock activeReplays = new FileCacheLock();
  /**
   * Only used to give pool threads distinct names.
   */
  private static int threadCounter = 1;

  private static ThreadPoolExecutor executor;

  /**
   * Creates the shared pool on first use: 16 core and 16 max threads, an unbounded queue, and a
   * 10000 ms keep-alive. All instruments of all backtesters queue here, so at most 16 run at once.
   */
  private static ThreadPoolExecutor getExecutor()
  {
    if (executor == null)
    {
      executor = new ThreadPoolExecutor(16, 16, 10 * 1000, TimeUnit.MILLISECONDS,
          new LinkedBlockingQueue(), (r) -> {
            Thread thread = new Thread(r);
            thread.setName("Optimize-" + (threadCounter++));
            // Worker threads run at minimum priority.
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
          });
      // Lets even core threads end after 10 s idle, so the pool shrinks to no threads between
      // runs.
      executor.allowCoreThreadTimeOut(true);
    }
    return executor;
  }

  public StrategyBacktester(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  public void execute2(ProgressPopupPane progress)
  {
    // Reports from an earlier run on this instance must not leak into this run's results.
    backTestReports.clear();
    optimizeReports.clear();
    walkForwardReports.clear();

    List list = getInstruments();
    // This clone is set up here only to supply the study label for the backtest title; each job
    // makes its own clone.
    Study study = analysis.getStrategy().clone();
    study.initialize(new ChartStyleContext());
    study.setSettings(analysis.getModel().getSettings2());

    // length becomes the progress total, built from one share per instrument plus one per planned
    // evaluation.
    int length = 0;
    String str1 = "";
    String str2;

    if (analysis.getType() == BackTestType.BACKTEST)
    {
      str1 = format3("TITLE_BACKTESTING", new Object[] { study.getLabel() });
      // Two units per instrument in backtest mode, e.g. 3 instruments give 6.
      length += list.size() * 2;
    }
    else if (analysis.getType() == BackTestType.OPTIMIZE)
    {
      str2 = analysis.getName();
      if (Util.isEmpty(str2)) str2 = (analysis.getModel().getStudyInfo()).getName();
      str1 = format3("TITLE_OPTIMIZING", new Object[] { str2 });
      OptimizeSettings optsetting = analysis.getOptimizeSettings();
      // Product of the range sizes, i.e. the number of exhaustive evaluations per instrument.
      long iterations = countCombinations(optsetting.getAllEntries());

      if (optsetting.getOptimizer() == Optimizer.EXHAUSTIVE)
      {
        // One unit per instrument plus one per combination: 2 instruments with 3x4 = 12
        // combinations give 2 + 24 = 26.
        length += (list.size() + (list.size() * iterations));
      }
      else
      {
        // The genetic budget is population times generations, capped at the combination count
        // because runGenetic falls back to an exhaustive search when the space is smaller. For
        // example, population 20 and 10 generations give 200, and only 150 combinations give 150.
        long maxIts = optsetting.getPopulation() * optsetting.getGenerations();
        if (iterations < maxIts) maxIts = iterations;
        length += (list.size() + (list.size() * maxIts));
      }
    }
    else if (analysis.getType() == BackTestType.WALKFORWARD)
    {
      str2 = analysis.getName();
      if (Util.isEmpty(str2)) str2 = (analysis.getModel().getStudyInfo()).getName();
      str1 = format3("TITLE_WALKING_FORWARD", new Object[] { str2 });
      DataSettings datasetting = analysis.getDataSettings();
      OptimizeSettings optsetting = analysis.getOptimizeSettings();
      // Simulates the walk-forward schedule to count windows (c), mirroring the loop in
      // backTestInstrument; day counts are converted with 86400000 ms per day.
      long d = datasetting.getEndDate();
      long startOpt = datasetting.getStartDate();
      long endOpt = startOpt + datasetting.getOptimizePeriod() * 86400000L;
      long startWalk = endOpt;
      long endWalk = startWalk + datasetting.getWalkForwardPeriod() * 86400000L;

      int c = 0;
      // Example with start at day 0, 30 optimize days, 10 walk days and end at day 60: the windows
      // end at days 40, 50 and 60, so c = 3, and the next end of 70 passes day 60.
      while (endWalk <= d)
      {
        c++;
        endOpt += datasetting.getWalkForwardPeriod() * 86400000L;
        startWalk = endOpt;
        endWalk = startWalk + datasetting.getWalkForwardPeriod() * 86400000L;
      }

      long total = 0;
      long iterations = countCombinations(optsetting.getAllEntries());
      if (optsetting.getOptimizer() == Optimizer.EXHAUSTIVE)
      {
        total = (list.size() * iterations);
      }
      else
      {
        long maxIts = optsetting.getPopulation() * optsetting.getGenerations();
        if (iterations < maxIts) maxIts = iterations;
        total = list.size() * maxIts;
      }
      // Each of the c windows repeats a full optimization for every instrument, plus one unit per
      // instrument.
      length += (list.size() + (total * c));
    }

    progress.setTotal(length);

    // Besides raising the flag that the loops poll, the handler calls stop on every replay
    // registered in activeReplays at that moment.
    progress.setCancelHandler((EventHandler)(ev) -> {
      progress.setMessageProgress(format3("PROGRESS_BACKTEST_CANCELLING"), 1.0D);
      cancelled = true;
      for (ReplayEngine replay : (List<ReplayEngine>)activeReplays.getAll())
        replay.stop();
    });
    progress.setTitle(str1);
    // Reset only after the handler is installed; a cancel from an earlier run must not abort this
    // one.
    cancelled = false;

    long time = System.currentTimeMillis();
    // instruments are always processed in parallel on the executor
    boolean single = false;

    // Loader and ticker caches stay enabled for the whole run and are disabled and cleared once
    // all jobs finish, so cached data does not outlive the run.
    DataLoader.setCacheEnabled(true);
    ReplayTicker.setCacheEnabled(true);

    if (single)
    {
      for (int i = 0; i < list.size(); i++)
      {
        if (cancelled) break;
        backTestInstrument((MWInstrument)list.get(i), progress);
      }
      DataLoader.setCacheEnabled(false);
      DataLoader.clearCache();
      ReplayTicker.setCacheEnabled(false);
      ReplayTicker.clearCache();
    }
    else
    {
      // One job per instrument; a job still queued when cancel is pressed returns at once without
      // work.
      final List<Callable<Void>> jobs = new ArrayList();

      for (int i = 0; i < list.size(); i++)
      {
        final MWInstrument instr = (MWInstrument)list.get(i);
        jobs.add(( () -> {
          if (cancelled) return null;
          backTestInstrument(instr, progress);
          return null;
        }));
      }

      try
      {
        // invokeAll blocks until every job has finished, so the report lists are complete before
        // they are stored below. Failures inside a job are caught in backTestInstrument; the catch
        // here handles errors from invokeAll itself, such as interruption.
        getExecutor().invokeAll(jobs);
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
      }
      finally
      {
        // Runs even if invokeAll throws, so the caches never stay enabled after the run.
        DataLoader.setCacheEnabled(false);
        DataLoader.clearCache();
        ReplayTicker.setCacheEnabled(false);
        ReplayTicker.clearCache();
      }

    }

    Util.log.info("StrategyBacktester::execute() elapsed: " +
        (System.currentTimeMillis() - time) + " ms");

    // A cancelled run leaves the analysis's previous report lists untouched.
    if (!cancelled)
    {
      analysis.setBackTestReports(backTestReports);
      analysis.setOptimizeReports(optimizeReports);
      analysis.setWalkForwardReports(walkForwardReports);
    }
  }

  /**
   * Runs the chosen mode for one instrument on a pool thread and appends its reports to the shared
   * lists; it returns early on cancel, and any exception is logged here so the other instruments
   * keep running.
   */
  private void backTestInstrument(MWInstrument instrument, ProgressListener progress)
  {
    if (instrument == null || cancelled) return;

    DataSettings settings = analysis.getDataSettings();
    BarSize barSize = settings.getBarSize();

    // An intraday bar size cannot be served for an instrument without intraday data, so that
    // instrument is skipped.
    if (!instrument.hasIntradayData() && barSize.isIntraday())
    {
      progress.setMaximum(2.0D);
      return;
    }

    // Each job gets its own study clone and model copy because the optimizers overwrite the
    // model's settings per combination; sharing one model across concurrent jobs would mix their
    // parameters.
    Study study1 = analysis.getStrategy().clone();
    StudyModel model2 = analysis.getModel().copy();
    study1.initialize(new ChartStyleContext());
    study1.setSettings(model2.getSettings2());

    progress.setMessageProgress(format3("PROGRESS_BACKTEST_LOADING_DATA", new Object[] { instrument.getSymbolDisplay() }), 0.0D);

    try
    {
      if (cancelled) return;
      progress.setMessageProgress(format3("PROGRESS_BACKTEST_LOADING_DATA", new Object[] { instrument.getSymbolDisplay() }), 1.0D);

      if (analysis.getType() == BackTestType.BACKTEST)
      {
        List list;
        progress.setMessageProgress(format3("PROGRESS_BACKTESTING_INSTRUMENT", new Object[] { instrument.getSymbolDisplay() }), 0.0D);
        // A single run over the full configured date range.
        list = runSingleBacktest(instrument, settings, study1, model2, settings.getStartDate(), settings.getEndDate());
        backTestReports.add(new BTExecutionReport(analysis, BackTestType.BACKTEST, instrument, analysis.getInitialAccountValue(), settings.getStartDate(), settings.getEndDate(), study1, list));
        progress.setMessageProgress(format3("PROGRESS_BACKTESTING_INSTRUMENT", new Object[] { instrument.getSymbolDisplay() }), 1.0D);
      }
      else
      {
        List list = null;
        if (analysis.getType() == BackTestType.OPTIMIZE)
        {
          Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();
          if (optimizer == Optimizer.GENETIC)
            list = runGenetic(progress, instrument, study1, model2, settings.getStartDate(), settings.getEndDate());
          else
            list = runExhaustive(progress, instrument, study1, model2, settings.getStartDate(), settings.getEndDate());

          // The optimizers return null when cancelled.
          if (list != null) optimizeReports.addAll(list);
        }
        else
        {
          // walkStart..walkEnd is the window handed to the optimizer, and optEnd..optStart is the
          // following window of walkForwardPeriod days that is then backtested with the best
          // parameters found.
          int optimizePeriod = settings.getOptimizePeriod();
          int walkForwardPeriod = settings.getWalkForwardPeriod();
          boolean anchor = settings.isAnchorOptimizePeriod();
          Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();
          long end = settings.getEndDate();
          long walkStart = settings.getStartDate();
          long walkEnd = walkStart + optimizePeriod * 86400000L;
          long optEnd = walkEnd;
          long optStart = optEnd + walkForwardPeriod * 86400000L;

          // When even the first test window runs past the end date, the instrument gets no
          // walk-forward reports.
          if (optStart > end)
          {
            Util.log.warning("StrategyBackTester::doBackTest() walkEnd (" + Util.formatMMMDD(optStart) + ") > end time (" + Util.formatMMDDYYYYHHMM(end) + ")");
            return;
          }

          // Loops while the whole test window fits before the end date; this is the same condition
          // used to count windows in execute2.
          while (optStart <= end)
          {
            if (cancelled) return;
            list = null;
            if (optimizer == Optimizer.GENETIC)
              list = runGenetic(progress, instrument, study1, model2, walkStart, walkEnd);
            else
              list = runExhaustive(progress, instrument, study1, model2, walkStart, walkEnd);

            if (cancelled) return;

            if (!Util.isEmpty(list))
            {
              // The optimizers return reports sorted best first, so index 0 holds the winning
              // parameter set.
              BTExecutionReport s = (BTExecutionReport)list.get(0);
              optimizeReports.add(s);

              // Copies the winning parameters into model2 so the following test backtest uses
              // them; each value type goes to its matching setter, and a type not listed is
              // ignored.
              for (String s1 : s.getParameterMap().keySet())
              {
                Object obj = s.getParameterMap().get(s1);
                if (obj instanceof Double)
                  model2.getSettings2().setDouble(s1, (Double)obj);
                else if (obj instanceof Integer)
                  model2.getSettings2().setInteger(s1, (Integer)obj);
                else if (obj instanceof Boolean)
                  model2.getSettings2().setBoolean(s1, (Boolean)obj);
                else if (obj instanceof Enums.BarInput)
                  model2.getSettings2().setInput(s1, obj);
                else if (obj instanceof Enums.MAMethod)
                  model2.getSettings2().setMAMethod(s1, (Enums.MAMethod)obj);
                else if (obj instanceof BarSize)
                  model2.getSettings2().setBarSize(s1, (BarSize)obj);
                else if (obj instanceof String)
                  model2.getSettings2().setString(s1, (String)obj);
              }

              progress.setMessageProgress(format3("PROGRESS_BACKTEST_WALKING_FORWARD", new Object[] { instrument.getSymbolDisplay(), Util.formatMMMDD(optEnd), Util.formatMMMDD(optStart) }), 0.0D);

              // Runs the out-of-sample window from optEnd to optStart, and the report also records
              // the in-sample window it was optimized on.
              List reports = runSingleBacktest(instrument, settings, study1, model2, optEnd, optStart);
              BTExecutionReport report = new BTExecutionReport(analysis, BackTestType.WALKFORWARD, instrument, analysis.getInitialAccountValue(), optEnd, optStart, study1, reports);
              report.setOptimizeStartTime(walkStart);
              report.setOptimizeEndTime(walkEnd);
              walkForwardReports.add(report);

              progress.setMessageProgress(format3("PROGRESS_BACKTEST_WALKING_FORWARD", new Object[] { instrument.getSymbolDisplay(), Util.formatMMMDD(optEnd), Util.formatMMMDD(optStart) }), 1.0D);
            }

            // Unanchored, the optimize window slides: with 30 and 10 days it is [0,30], then
            // [10,40]. Anchored, it grows from the fixed start: [0,30], then [0,40]. The test
            // windows are [30,40] and [40,50] either way.
            if (!anchor) walkStart += walkForwardPeriod * 86400000L;
            walkEnd += walkForwardPeriod * 86400000L;
            optEnd = walkEnd;
            optStart = optEnd + walkForwardPeriod * 86400000L;

          }
        }
      }
    }
    catch (Exception exc)
    {
      // Only this instrument's work stops; reports already added stay in the shared lists.
      exc.printStackTrace();
    }
  }

  /**
   * Genetic search over the parameter ranges: it evaluates a random initial population, then in
   * each generation keeps the elites and breeds children from the top-ranked parents by crossover
   * and mutation. It returns up to maxResults reports sorted best first, or null when cancelled.
   */
  private List runGenetic(ProgressListener progress, MWInstrument instrument, Study study, StudyModel model, long startTime, long endTime)
  {
    DataSettings datasetting = analysis.getDataSettings();
    OptimizeSettings settings = analysis.getOptimizeSettings();
    List rangelist = settings.getAllEntries();
    long iterations = countCombinations(rangelist);
    OptimizeMetric metric = analysis.getOptimizeSettings().getMetric();
    // Sorts candidates best first: ascending for the drawdown metrics, where smaller is better,
    // and descending for every other metric.
    Comparator comparator = (Comparator<ParameterValue>) (pv1, pv2) -> {
      double d1 = pv1.getValue();
      double d2 = pv2.getValue();
      if (Util.in(metric, OptimizeMetric.DRAWDOWN, OptimizeMetric.DRAWDOWN_LONG, OptimizeMetric.DRAWDOWN_SHORT))
      {
        if (d1 < d2) return -1;
        if (d1 > d2) return 1;
        else return 0;
      }
      if (d1 > d2) return -1;
      if (d1 < d2) return 1;
      return 0;
    };

    int POPULATION_SIZE = settings.getPopulation();
    int GENERATIONS = settings.getGenerations();
    int ELITE_SIZE = settings.getEliteSize();
    double crossover = settings.getCrossoverProbability();
    double mutate = settings.getMutationProbability();
    double mutateStrength = settings.getMutationStrength();
    int maxResultCount = settings.getMaxResults();

    // Only feeds the progress text.
    long totalIts = POPULATION_SIZE * GENERATIONS;
    long currentIt = 0;

    // When the budget covers the whole space, an exhaustive search is run instead. For example,
    // 150 combinations with population 20 and 10 generations (200) are all tried.
    if (iterations <= (POPULATION_SIZE * GENERATIONS))
    {
      Util.log.info("StrategyBackTester::backTestGenetic() combinations <= POPULATION_SIZE*GENERATIONS, performing exhaustive search (" + iterations + ")");
      return runExhaustive(progress, instrument, study, model, startTime, endTime);
    }
    else
    {
      List<BTExecutionReport> reports = new ArrayList();
      Settings settings1 = model.getSettings2();
      // Keyed by settingsKey, so a duplicate draw replaces an entry rather than growing the
      // population.
      Map<String, Settings> initial = new HashMap();
      long generate = 0;

      while (initial.size() < POPULATION_SIZE)  // generate initial population
      {
        Settings q = randomCombination2(rangelist, settings1);
        initial.put(settingsKey(q), q);
        generate++;
        // Caps drawing at just over twice the population size, so a small space full of duplicates
        // cannot loop forever; the population then stays smaller.
        if (generate > (2 * POPULATION_SIZE))
        {
          Util.log.warning("StrategyBackTester::backTestGeneric() unable to generate initial population: " + POPULATION_SIZE + " actual: " + initial.size());
          break;
        }
        if (cancelled) return null;
      }
      // Metric per settings key across all generations, so a combination that comes back later is
      // not backtested again.
      Map<String, Double> valueMap = new HashMap();
      String startStr = Util.formatMMMDDYY(startTime);
      String endStr = Util.formatMMMDDYY(endTime);

      List<ParameterValue> pvList = new ArrayList();

      for (String s : initial.keySet())
      {
        if (cancelled) return null;
        currentIt++;
        progress.setMessageProgress(format3("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), startStr, endStr, currentIt, totalIts), 0.0D);
        model.setSettings(initial.get(s));
        List execs = runSingleBacktest(instrument, datasetting, study, model, startTime, endTime);
        ParameterValue pv = new ParameterValue(s, model.getSettings2());
        BTExecutionReport barReport = new BTExecutionReport(analysis, BackTestType.OPTIMIZE, instrument, analysis.getInitialAccountValue(), startTime, endTime, study, execs);
        pv.setValue(barReport.getMetric(metric));
        pvList.add(pv);
        valueMap.put(s, pv.getValue());
        reports.add(barReport);
        // Keeping the list sorted and cut to maxResults after each run bounds how many reports are
        // held.
        Collections.sort(reports, new ReportMetricComparator(metric));
        reports = Util.subList(reports, 0, maxResultCount);
        progress.setMessageProgress(format3("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), startStr, endStr, currentIt, totalIts), 1.0D);
      }

      for (long generation = 1; generation < GENERATIONS; generation++)
      {
        if (cancelled) return null;

        // Number of top-ranked candidates used as parents: ceil(sqrt(2 * population)) + 3, capped
        // at the candidate count. Population 20 gives ceil(6.32) + 3 = 10 parents, i.e. 45 pairs
        // and up to 90 children, enough to refill 20.
        long StandardDeviations = (long)Math.ceil(Math.sqrt(2 * POPULATION_SIZE)) + 3;

        if (StandardDeviations > pvList.size()) StandardDeviations = pvList.size();
        initial.clear();

        Collections.sort(pvList, comparator);

        // Elites pass to the next generation unchanged under their existing keys, so their cached
        // values are reused below.
        for (int i = 0; i < pvList.size() && i < ELITE_SIZE; i++)
        {
          ParameterValue pt = pvList.get(i);
          initial.put(pt.getName(), pt.getSettings());
        }

        // Pairs every parent i with each lower-ranked parent j, so higher-ranked parents breed
        // more often; the labelled break stops all pairing as soon as the population is full.
        outer:
        for (int i = 0; i < StandardDeviations; i++)
        {
          for (int j = i + 1; j < StandardDeviations; j++)
          {
            if (cancelled) return null;
            Settings s1 = pvList.get(i).getSettings();
            Settings s2 = pvList.get(j).getSettings();
            Settings cs1 = s1.clone();
            Settings cs2 = s2.clone();

            // With the crossover probability, cs1 takes the parameters before a random point from
            // s1 and the rest from s2, and cs2 takes the mirror. Without crossover the children
            // start as exact clones before mutation.
            if (Util.binaryProbability(crossover)) // cross-over
            {
              int crossoverPoint = Util.random(1, rangelist.size() - 1);
              crossOver2(cs1, s1, s2, rangelist, crossoverPoint);
              crossOver2(cs2, s2, s1, rangelist, crossoverPoint);
            }
            mutate2(cs1, rangelist, mutate, mutateStrength);
            mutate2(cs2, rangelist, mutate, mutateStrength);

            // A child whose key already exists does not grow the map, so if the pairs run out
            // first the generation can be smaller than the population.
            initial.put(settingsKey(cs1), cs1);
            if (initial.size() >= POPULATION_SIZE) break outer;

            initial.put(settingsKey(cs2), cs2);
            if (initial.size() >= POPULATION_SIZE) break outer;
          }
        }
        pvList.clear();

        for (String s : initial.keySet())
        {
          if (cancelled) return null;
          currentIt++;
          progress.setMessageProgress(format3("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), startStr, endStr, currentIt, totalIts), 0.0D);
          Settings q = initial.get(s);
          // Elites and repeated children take their cached metric instead of a new replay.
          if (valueMap.containsKey(s))
          {
            ParameterValue pv = new ParameterValue(s, q);
            pv.setValue(valueMap.get(s));
            pvList.add(pv);
            progress.setMessageProgress(format3("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), startStr, endStr, currentIt, totalIts), 1.0D);
            continue;
          }
          // runSingleBacktest reads its parameters from the model, so the candidate must be set
          // first.
          model.setSettings(q);


          List execs = runSingleBacktest(instrument, datasetting, study, model, startTime, endTime);
          ParameterValue pv = new ParameterValue(s, q);
          BTExecutionReport barReport = new BTExecutionReport(analysis, BackTestType.OPTIMIZE, instrument, analysis.getInitialAccountValue(), startTime, endTime, study, execs);
          pv.setValue(barReport.getMetric(metric));
          pvList.add(pv);
          valueMap.put(s, pv.getValue());
          reports.add(barReport);
          Collections.sort(reports, new ReportMetricComparator(metric));
          reports = Util.subList(reports, 0, maxResultCount);
          progress.setMessageProgress(format3("PROGRESS_BACKTEST_EXHAUSTIVE", instrument.getSymbolDisplay(), startStr, endStr, currentIt, totalIts), 1.0D);
        }
      }

      if (cancelled) return null;
      Collections.sort(reports, new ReportMetricComparator(metric));
      return Util.subList(reports, 0, maxResultCount);
    }
  }

  /**
   * Builds the full cartesian product of the parameter ranges up front, backtests each combination
   * in turn, and returns up to maxResults reports sorted best first, or null when cancelled.
   */
  private List runExhaustive(ProgressListener progress, MWInstrument instrument, Study study, StudyModel model, long startTime, long endTime)
  {
    DataSettings datasetting = analysis.getDataSettings();
    List list = analysis.getOptimizeSettings().getAllEntries();
    String startStr = Util.formatMMMDDYY(startTime);
    String endStr = Util.formatMMMDDYY(endTime);
    long total = countCombinations(list);
    int currentIteration = 1;
    progress.setMessageProgress(format3("PROGRESS_BACKTEST_EXHAUSTIVE", instrument.getSymbolDisplay(), startStr, endStr, currentIteration, total), 0.0D);

    List<Settings> settingsList = new ArrayList();
    // The whole list is built before any run, so memory grows with the combination count.
    enumerateCombinations(list, settingsList, model.getSettings2());

    List<BTExecutionReport> reports = new ArrayList();
    OptimizeMetric metric = analysis.getOptimizeSettings().getMetric();
    int maxResultCount = analysis.getOptimizeSettings().getMaxResults();

    for (Settings settings : settingsList)
    {
      if (cancelled) return null;
      // runSingleBacktest reads the parameters from the model, so each combination is set on it
      // before running.
      model.setSettings(settings);
      List execs = runSingleBacktest(instrument, datasetting, study, model, startTime, endTime);
      reports.add(new BTExecutionReport(analysis, BackTestType.OPTIMIZE, instrument, analysis.getInitialAccountValue(), startTime, endTime, study, execs));
      Collections.sort(reports, new ReportMetricComparator(metric));
      reports = Util.subList(reports, 0, maxResultCount);
      if (cancelled) return null;
      progress.setMessageProgress(format3("PROGRESS_BACKTEST_EXHAUSTIVE", instrument.getSymbolDisplay(), startStr, endStr, currentIteration, settingsList.size()), 1.0D);
      currentIteration++;
    }

    if (cancelled) return null;
    Collections.sort(reports, new ReportMetricComparator(metric));
    return Util.subList(reports, 0, maxResultCount);
  }

  /**
   * Builds the identity string used to detect duplicate candidates: input, MA method and value
   * entries joined with ":" in the order Settings returns them, so two Settings with equal entries
   * give equal keys.
   */
  private String settingsKey(Settings settings)
  {
    String v = "";
    for (String s2 : settings.getInputs())
    {
      if (!Util.isEmpty(v)) v += ":";
      v += settings.getInput(s2);
    }
    for (String s2 : settings.getMAMethods())
    {
      if (!Util.isEmpty(v)) v += ":";
      v += settings.getMAMethod(s2);
    }
    for (String s2 : settings.getValues())
    {
      if (!Util.isEmpty(v)) v += ":";
      v += settings.getValue(s2);
    }
    return v;
  }

  /**
   * Multiplies the sizes of all ranged entries: ranges of 3 and 4 values plus a two-entry Boolean
   * list give 24. Entries of other types count as 1, an empty list of entries gives 1, and any
   * empty range makes the result 0.
   */
  private long countCombinations(List settings)
  {
    long count = 1;
    for (NameValuePair val : (List<NameValuePair>)settings)
    {
      Object o = val.getValue();
      if (o instanceof DoubleRange)
        count *= ((DoubleRange)o).getValues().size();
      else if (o instanceof IntRange)
        count *= ((IntRange)o).getValues().size();
      else if (o instanceof List)
        count *= ((List)o).size();
    }
    return count;
  }

  /**
   * Mutates settings in place. Each ranged parameter changes on its own with probability
   * mutateProb; numeric values move a random number of steps within their range, and list values
   * are redrawn at random.
   */
  private void mutate2(Settings settings, List settingsList, double mutateProb, double mutationStrength)
  {
    if (mutateProb <= 0) return;

    for (NameValuePair val : (List<NameValuePair>)settingsList)
    {
      if (!Util.binaryProbability(mutateProb)) continue;

      Object o = val.getValue();

      if (o instanceof DoubleRange)
      {
        DoubleRange r = (DoubleRange)o;
        // The step limit is half the range size scaled by strength, at least 1: 10 values at
        // strength 0.3 give round(1.5) = 2, so the step is drawn by Util.random(-2, 2).
        int qty = (int)Math.round(r.getValues().size() * mutationStrength / 2.0);
        if (qty == 0) qty = 1;
        int mutation = Util.random(-qty, qty);
        // A zero step is redrawn once, so a chosen parameter usually does move, but a second zero
        // is kept.
        if (mutation == 0) mutation = Util.random(-qty, qty);
        // If the current value is not in the range, indexOf gives -1 and the shifted index is
        // clamped below.
        int index = r.getValues().indexOf(settings.getDouble(val.getName())) + mutation;
        // Clamping keeps the index inside the range, so values at either end stick to the boundary
        // instead of wrapping.
        if (index < 0) index = 0;
        if (index >= r.getValues().size()) index = r.getValues().size() - 1;
        settings.setDouble(val.getName(), (Double)r.getValues().get(index));
      }
      else if (o instanceof IntRange)
      {
        IntRange r = (IntRange)o;
        int qty = (int)Math.round(r.getValues().size() * mutationStrength / 2.0);
        if (qty == 0) qty = 1;
        int mutation = Util.random(-qty, qty);
        if (mutation == 0) mutation = Util.random(-qty, qty);
        int index = r.getValues().indexOf(settings.getInteger(val.getName())) + mutation;
        if (index < 0) index = 0;
        if (index >= r.getValues().size()) index = r.getValues().size() - 1;
        settings.setInteger(val.getName(), (Integer)r.getValues().get(index));
      }
      else if (o instanceof List)
      {
        List list = (List)o;
        // List entries are typed by their first element, so the list must not be empty; the
        // mutation strength has no effect on them.
        Object sample = list.get(0);
        if (sample instanceof Boolean)
          settings.setBoolean(val.getName(), (Boolean)Util.randomEntry(list));
        else if (sample instanceof Enums.MAMethod)
          settings.setMAMethod(val.getName(), (Enums.MAMethod)Util.randomEntry(list));
        else if (sample instanceof Enums.BarInput)
          settings.setInput(val.getName(), Util.randomEntry(list));
        else
          Util.log.warning("StrategyBackTester::mutate() unknown type: " + sample);
      }
    }
  }

  /**
   * Writes into settings the first crossoverPoint parameters of the range list from s1 and the
   * rest from s2, by their position in the list. The point is capped at size - 1, so at least the
   * last parameter comes from s2.
   */
  private void crossOver2(Settings settings, Settings s1, Settings s2, List settingsList, int crossoverPoint)
  {
    if (crossoverPoint >= settingsList.size()) crossoverPoint = settingsList.size() - 1;
    for (int i = 0; i < crossoverPoint; i++)
    {
      NameValuePair val = (NameValuePair)settingsList.get(i);
      Object o = val.getValue();

      if (o instanceof DoubleRange)
        settings.setDouble(val.getName(), s1.getDouble(val.getName()));
      else if (o instanceof IntRange)
        settings.setInteger(val.getName(), s1.getInteger(val.getName()));
      else if (o instanceof List)
      {
        List list = (List)o;
        // As in mutate2, the type of a list parameter is taken from its first element.
        Object obj = list.get(0);
        if (obj instanceof Boolean)
          settings.setBoolean(val.getName(), s1.getBoolean(val.getName()));
        else if (obj instanceof Enums.MAMethod)
          settings.setMAMethod(val.getName(), s1.getMAMethod(val.getName()));
        else if (obj instanceof Enums.BarInput)
          settings.setInput(val.getName(), s1.getInput(val.getName()));
        else
          Util.log.warning("StrategyBackTester::crossOver() unknown type: " + obj);
      }
    }
    for (int i = crossoverPoint; i < settingsList.size(); i++)
    {
      NameValuePair val = (NameValuePair)settingsList.get(i);
      Object o = val.getValue();

      if (o instanceof DoubleRange)
        settings.setDouble(val.getName(), s2.getDouble(val.getName()));
      else if (o instanceof IntRange)
        settings.setInteger(val.getName(), s2.getInteger(val.getName()));
      else if (o instanceof List)
      {
        List list = (List)o;
        Object obj = list.get(0);
        if (obj instanceof Boolean)
          settings.setBoolean(val.getName(), s2.getBoolean(val.getName()));
        else if (obj instanceof Enums.MAMethod)
          settings.setMAMethod(val.getName(), s2.getMAMethod(val.getName()));
        else if (obj instanceof Enums.BarInput)
          settings.setInput(val.getName(), s2.getInput(val.getName()));
        else
          Util.log.warning("StrategyBackTester::crossOver() unknown type: " + obj);
      }
    }
  }

  /**
   * Returns a clone of the base settings with each ranged parameter set to a random entry of its
   * range; parameters not in the range list keep the model's values.
   */
  private Settings randomCombination2(List settingsList, Settings settings)
  {
    Settings s = settings.clone();

    for (NameValuePair val : (List<NameValuePair>)settingsList)
    {
      Object o = val.getValue();
      if (o instanceof DoubleRange)
        s.setDouble(val.getName(), (Double)Util.randomEntry(((DoubleRange)o).getValues()));
      else if (o instanceof IntRange)
        s.setInteger(val.getName(), (Integer)Util.randomEntry(((IntRange)o).getValues()));
      else if (o instanceof List)
      {
        List list = (List)o;
        Object obj = Util.randomEntry(list);
        if (obj instanceof Boolean)
          s.setBoolean(val.getName(), (Boolean)obj);
        else if (obj instanceof Enums.MAMethod)
          s.setMAMethod(val.getName(), (Enums.MAMethod)obj);
        else if (obj instanceof Enums.BarInput)
          s.setInput(val.getName(), obj);
        else
          Util.log.warning("StrategyBackTester::randomCombination() unknown type: " + obj);
      }
    }
    return s;
  }

  /**
   * Recursively expands the ranges into every combination, appending one Settings per combination
   * to list. The first entry is peeled off and each of its values goes into a fresh clone before
   * recursing on the rest. [1,2] followed by [a,b] yields (1,a), (1,b), (2,a), (2,b), with the
   * first parameter varying slowest.
   */
  private void enumerateCombinations(List settingsList, List list, Settings settings)
  {
    if (Util.isEmpty(settingsList))
    {
      // Base case: all entries are assigned, so this Settings is one complete combination.
      list.add(settings);
      return;
    }
    else
    {
      NameValuePair val = (NameValuePair)settingsList.get(0);
      List newSettings = new ArrayList();
      for (int i = 1; i < settingsList.size(); i++)
        newSettings.add((NameValuePair)settingsList.get(i));

      Object o = val.getValue();

      if (o instanceof DoubleRange)
      {
        for (double v : (List<Double>)((DoubleRange)o).getValues())
        {
          // A clone per value keeps sibling branches from sharing and overwriting one Settings
          // object.
          Settings s = settings.clone();
          s.setDouble(val.getName(), v);
          enumerateCombinations(newSettings, list, s);
        }
      }
      else if (o instanceof IntRange)
      {
        for (int v : (List<Integer>)((IntRange)o).getValues())
        {
          Settings s = settings.clone();
          s.setInteger(val.getName(), v);
          enumerateCombinations(newSettings, list, s);
        }
      }
      else if (o instanceof List)
      {
        for (Object obj : (List)o)
        {
          Settings s = settings.clone();
          if (obj instanceof Boolean)
            s.setBoolean(val.getName(), ((Boolean)obj).booleanValue());
          else if (obj instanceof Enums.MAMethod)
            s.setMAMethod(val.getName(), (Enums.MAMethod)obj);
          else if (obj instanceof Enums.BarInput)
            s.setInput(val.getName(), obj);
          enumerateCombinations(newSettings, list, s);
        }
      }
    }
  }

  /**
   * Plays one replay of the instrument from startDate to endDate with the model's current settings
   * driving the study, and returns the order manager's executions. It returns null if cancelled at
   * a checkpoint or if loading the data fails.
   */
  private List runSingleBacktest(MWInstrument instrument, DataSettings settings, Study study, StudyModel model, long startDate, long endDate)
  {
    ChartDataSettings cds = new ChartDataSettings(instrument, settings.getBarSize(), settings.isRTHData(), BarType.CANDLESTICK, settings.getBarData());
    ReplayManager connector = new ReplayManager();
    ReplaySettings replaysettings = new ReplaySettings();
    replaysettings.setGenerateTicks(settings.isGenerateTicks());
    replaysettings.setSourceData(settings.getSourceData());
    replaysettings.setSourceBarSize(settings.getBarSize());
    replaysettings.setBarData(settings.getBarData());
    // Zero tick and bar delays let the replay run without pauses between ticks and bars.
    replaysettings.setTickDelay(0);
    replaysettings.setBarDelay(0);
    ReplayEngine replay = new ReplayEngine(replaysettings, startDate);
    // The connector takes its tickers and time from the replay, so the data source loads and
    // plays the replayed data.
    connector.setContext(replay);
    BarDataSource datasource = new BarDataSource(cds, connector, false);
    ChartStyleContext context = new ChartStyleContext();

    if (cancelled) return null;
    // The study is shared across all runs for this instrument, so it is initialized again and
    // given fresh settings bound to this run's data source.
    study.initialize(context);
    study.setSettings(new SettingsWrapper(model.getSettings2(), datasource, null));
    study.onLoad(context);
    loadBarData(datasource, study);
    try
    {
      // Waits for the bar load to finish so the ticks read next are complete.
      datasource.getLoadTask().get();
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
      return null;
    }

    if (cancelled) return null;
    List ticks = datasource.getLoader().getTicks();

    DataSeriesImpl ds = new DataSeriesImpl(ticks, cds.getBarSize(), cds.getBarData(), cds.getBarType(), cds.getDataMode(), datasource.getTicker());

    // Evaluation starts at the first bar found for startDate; when no index is found it falls back
    // to the first bar.
    int startIndex = ChartUtil.findIndex(ticks, startDate);
    if (startIndex < 0) startIndex = 0;
    ds.setStartIndex(startIndex);
    ds.setEndIndex(startIndex + 100);

    StudyDataContext ctx = new StudyDataContext(study, ds, datasource);
    BacktestOrderManager orderManager = new BacktestOrderManager(study, ctx, analysis);
    orderManager.setEnabled(analysis.isIncludeCommission());
    orderManager.setFillAtMarket(analysis.isFillOnBidAsk());
    orderManager.setSlippageTicks(analysis.getSlippage());

    StrategyEngine engine = new StrategyEngine(study, model, datasource, ds, ctx, orderManager);
    ctx.setRunner(engine);

    // Removes any other listeners so the strategy engine is the only one fed by the replayed data.
    datasource.clearListeners();
    datasource.addListener(engine);
    study.onNewDataSeries(ctx);
    engine.activate();

    if (cancelled) return null;

    // Registered only while playing, so the cancel handler can stop exactly the replays in
    // progress.
    activeReplays.add(replay);
    replay.playUntilTime(datasource, endDate, null);
    activeReplays.remove(replay);

    // The engine is deactivated only if the strategy is still active or dormant after playback.
    if (Util.in(study.getState(), Enums.StrategyState.ACTIVE, Enums.StrategyState.DORMANT))
    {
      engine.deactivate();
    }

    // The executions are read before the order manager and data objects are destroyed below.
    List executions = orderManager.getExecutions();
    datasource.removeListener(engine);

    datasource.destroy();
    ds.destroy();
    ctx.initialize();
    orderManager.destroy();

    return executions;
  }

  /**
   * Builds one merged set of bar requests and sends them to the data source: the source's own
   * request plus one per instrument and bar size the study uses. Requests for the same key are
   * merged to the larger minimum bar count and the earliest start time.
   */
  void loadBarData(final BarDataSource source, Study study)
  {
    int barsNeeded = 200;
    // A LinkedHashMap keeps the source's own request first in the list sent to the source.
    Map<String, BarRequest> reqs = new LinkedHashMap();
    BarRequest request = source.getLoader().getRequest();
    // When the source's bar count is at most 200, its request is raised to at least 200 bars.
    if (barsNeeded >= request.getBarCount()) request = request.withMinBars(barsNeeded);
    reqs.put(request.getKey(), request);

    // A temporary context over the source's current ticks, used only so the study can report its
    // minimum bars per size.
    StudyDataContext ctx = new StudyDataContext(study, new DataSeriesImpl(source.getLoader().getTicks(), source.getBarSize(), source.getBarData(), source.getBarType(), source.getDataMode(), source.getTicker()), source);

    for (BarSize size : (List<BarSize>)study.getBarSizes())
    {
      int minBars = study.getMinBars(ctx, size);
      Long startTime = study.getMinStartTime();
      for (Instrument inst : (List<Instrument>)study.getInstruments())
      {
        MWInstrument instr = ((Ticker)inst).getInstrument();
        String key = BarRequest.key(instr, size);
        BarRequest req = reqs.get(key);
        if (req == null)
          reqs.put(key, req = new BarRequest(instr, size, false, -1, minBars, startTime));
        else
        {
          if (minBars > req.getMinBars())
            reqs.put(key, req = req.withMinBars(minBars));
          // -1 means no start time: a real start time replaces -1 or any later start time.
          if (startTime != -1 && (startTime < req.getStartTime() || req.getStartTime() == -1))
            reqs.put(key, req.withStartTime(startTime));
        }
      }
    }
    source.request(new ArrayList(reqs.values()));
  }

  /**
   * Flattens the analysis selection into a list of instruments, expanding watch lists into their
   * tickers' instruments. Only watch-list entries are checked for duplicates against what is
   * already listed, so an instrument selected directly twice appears twice.
   */
  private List getInstruments()
  {
    List list = new ArrayList();
    for (Object o : analysis.getInstruments())
    {
      if (o instanceof MWInstrument)
        list.add((MWInstrument)o);
      else if (o instanceof WatchList)
      {
        WatchList list2 = (WatchList)o;
        for (Ticker ticker : list2.getTickers())
        {
          if (list.contains(ticker.getInstrument())) continue;
          list.add(ticker.getInstrument());
        }
      }
    }
    return list;
  }
}
