/*
 * Runs a strategy over historical data for each selected instrument in one of three modes: a plain
 * backtest, a parameter optimization, or a walk-forward test. execute3 turns each instrument into
 * a task on a shared pool of 16 threads. backTestInstrument then either runs one settings set,
 * runs an exhaustive or genetic search, or repeats optimize-then-forward windows. Every path ends
 * in runBatched, which feeds settings in groups of 50 to runReplayBatch, where one replay engine
 * drives all backtests of a group. The threads share the synchronized report lists, the cancelled
 * flag and the engine registry that cancellation stops. Reports are handed to the analysis only
 * when the run was not cancelled.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.Formatter2;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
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
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import app.study.ChartStyleContext;
import app.study.DataSeriesImpl;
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
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs a strategy backtest, optimization, or walkforward test. */
public class StrategyBacktester2 implements Formatter2
{
  // Instruments are tested in parallel, so the report lists are shared between threads
  private List<BTExecutionReport> backTestReports = Collections.synchronizedList(new ArrayList<>());
  /**
   * Receives the best-ranked optimization runs, or in walk-forward mode the single winning run of
   * each optimize window.
   */
  private List<BTExecutionReport> optimizeReports = Collections.synchronizedList(new ArrayList<>());
  /**
   * Holds one forward-window report per walk-forward step, each tagged with the optimize window
   * that chose its parameters.
   */
  private List<BTExecutionReport> walkForwardReports = Collections.synchronizedList(new ArrayList<>());
  /**
   * Supplies the strategy, model, instruments, data range, optimizer settings and mode; workers
   * clone the strategy and copy the model from it rather than changing it.
   */
  private StrategyAnalysis analysis;
  /**
   * Set by the progress pane's cancel handler; loops and batches test it and return early, and
   * execute3 then leaves the analysis's reports unchanged.
   */
  private boolean cancelled = false;
  /**
   * Engines are registered only while they play, so the cancel handler can stop every replay that
   * is currently running.
   */
  private FileCacheLock replayRegistry = new FileCacheLock();
  /**
   * Numbers the pool's threads in creation order, giving names such as "Optimize-1" and
   * "Optimize-2".
   */
  private static int threadCounter=1;
  /**
   * Static, so every backtester instance shares one pool; it is created on first use.
   */
  private static ThreadPoolExecutor threadPool = null;
  /**
   * Time of the last progress update, used to limit updates to one per 200 ms across all worker
   * threads.
   */
  private long lastProgressTime=0;

  /**
   * Builds the pool lazily with a fixed 16 threads and an unbounded queue, so instruments beyond
   * 16 wait in the queue rather than being rejected.
   */
  private static ThreadPoolExecutor getThreadPool() 
  {
    if(threadPool==null) {
      // The thread factory gives each worker a numbered name and minimum priority, so long
      // optimizations yield the CPU to other threads.
      threadPool = new ThreadPoolExecutor(16, 16, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
        Thread thread = new Thread(r);
        thread.setName("Optimize-"+threadCounter++);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
      });
      // With core timeout allowed and a keep-alive of 10000 ms, idle threads exit after ten
      // seconds, and the pool can shrink to no threads between runs.
      threadPool.allowCoreThreadTimeOut(true);
    }
    return threadPool;
  }

  /** Constructs to the StrategyBackTester. */
  public StrategyBacktester2(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
  }

  /** Return true if the back test is cancelled. */
  public boolean isCancelled() { return cancelled; }

  /** Run the backtest, optimization or walkForward test. */
  public void execute3(ProgressPopupPane progress) 
  {
    // Reports from an earlier run on this instance are dropped before workers start adding to the
    // lists.
    backTestReports.clear();
    optimizeReports.clear();
    walkForwardReports.clear();
    List<MWInstrument> instruments = getInstruments();
    // This clone only supplies the label for the backtest title; each worker clones its own
    // strategy.
    Study study = analysis.getStrategy().clone();
    study.initialize(new ChartStyleContext());
    study.setSettings(analysis.getModel().getSettings2());
    // Progress units are counted per instrument. For example, 3 instruments and 12 exhaustive
    // combinations give 3 + 3*12 = 39.
    int totalProgressUnits = 0;
    String title = "";
    if (analysis.getType()==BackTestType.BACKTEST) {
      title = format3("TITLE_BACKTESTING", study.getLabel());
      // 2 progress units per instrument
      totalProgressUnits += 2*instruments.size();
    }
    else if (analysis.getType()==BackTestType.OPTIMIZE) {
      String name = analysis.getName();
      // Falls back to the study's own name when the analysis has no name.
      if (Util.isEmpty(name)) name = analysis.getModel().getStudyInfo().getName();
      title = format3("TITLE_OPTIMIZING", name);
      OptimizeSettings optimizeSettings = analysis.getOptimizeSettings();
      long combinations=countCombinations(optimizeSettings.getAllEntries());
      if (optimizeSettings.getOptimizer()==Optimizer.EXHAUSTIVE) {
        // Exhaustive method: 1 unit per instrument plus 1 unit per combination and instrument
        totalProgressUnits += instruments.size() + instruments.size() * combinations;
      }
      else {
        // Genetic method: combinations are limited to population * generations
        long calcCombinations = optimizeSettings.getPopulation()*optimizeSettings.getGenerations();
        if (combinations<calcCombinations) calcCombinations=combinations;
        totalProgressUnits += instruments.size() + instruments.size() * calcCombinations;
      }
    }
    else if (analysis.getType()==BackTestType.WALKFORWARD) {
      String name = analysis.getName();
      if (Util.isEmpty(name)) name = analysis.getModel().getStudyInfo().getName();
      title = format3("TITLE_WALKING_FORWARD", name);
      DataSettings dataSettings = analysis.getDataSettings();
      OptimizeSettings optimizeSettings = analysis.getOptimizeSettings();
      long endTime = dataSettings.getEndDate();
      // Periods are in days and are converted to milliseconds with 86400000 ms per day; the long
      // cast keeps large day counts from overflowing int arithmetic.
      long endOptimize = dataSettings.getStartDate() + ((long)dataSettings.getOptimizePeriod()*86400000L);
      long endWalkForward = endOptimize + ((long)dataSettings.getWalkForwardPeriod()*86400000L);
      int walkForwardCount = 0;
      // Counts windows with the same stepping as backTestInstrument. Example: start day 0,
      // optimize 60, forward 30, end day 150 gives forward windows ending on days 90, 120 and 150,
      // so the count is 3; the next window would end on day 180 and stops the loop.
      while(endWalkForward<=endTime) {
        walkForwardCount++;
        endOptimize += (long)dataSettings.getWalkForwardPeriod()*86400000L;
        endWalkForward = endOptimize + ((long)dataSettings.getWalkForwardPeriod()*86400000L);
      }
      long totalCalcCombinations=0;
      long combinations=countCombinations(optimizeSettings.getAllEntries());
      if (optimizeSettings.getOptimizer()==Optimizer.EXHAUSTIVE) totalCalcCombinations=instruments.size()*combinations;
      else {
        long calcCombinations = optimizeSettings.getPopulation()*optimizeSettings.getGenerations();
        if (combinations<calcCombinations) calcCombinations=combinations;
        totalCalcCombinations=instruments.size()*calcCombinations;
      }
      // In walk-forward mode each window repeats the full search for every instrument.
      totalProgressUnits += instruments.size() + (totalCalcCombinations*walkForwardCount);
    }
    DataSettings dataSettings = analysis.getDataSettings();
    // The progress total is the data span in milliseconds, because reportProgress sets the value
    // to the replay time elapsed since the start.
    progress.setTotal(dataSettings.getEndDate()-dataSettings.getStartDate());
    // Cancelling marks the run as cancelled and stops every registered replay engine, so batches
    // that are playing end at once instead of running to their end time.
    progress.setCancelHandler((e) -> {
      progress.setMessageProgress(format3("PROGRESS_BACKTEST_CANCELLING"), 1);
      StrategyBacktester2.this.cancelled = true;
      for(ReplayEngine engine : (List<ReplayEngine>)replayRegistry.getEngines()) {
        engine.stop();
      }
    });
    progress.setTitle(title);

    // Cleared only after the handler is installed and before any task is queued, so a cancel from
    // an earlier run does not block this one.
    cancelled = false;
    long start = System.currentTimeMillis();
    // Selects between running instruments one after another (0) and running them through the
    // thread pool; with the value 1 the pooled branch runs.
    int version = 1;
    // Loaded bars and ticks are cached while the run lasts, so batches and instruments that ask
    // for the same data can reuse it; the cache is disabled and cleared once all work ends.
    DataLoader.setCacheEnabled(true);
    ReplayTicker.setCacheEnabled(true);

    if (version==0) {
      for(MWInstrument instrument : instruments) {
        if (cancelled) break;
        backTestInstrument(instrument, progress);
      }
      DataLoader.setCacheEnabled(false);
      DataLoader.clearCache();
      ReplayTicker.setCacheEnabled(false);
      ReplayTicker.clearCache();
    }
    else {
      // One task per instrument. Each task checks the flag first, so tasks still queued when the
      // user cancels finish without doing any work.
      List<Callable<Void>> tasks = new ArrayList<>();
      for(MWInstrument instrument : instruments) {
        tasks.add(() -> {
          if (cancelled) return null;
          backTestInstrument(instrument, progress);
          return null;
        });
      }
      try {
        // invokeAll blocks until every task has finished. Exceptions thrown inside a task are kept
        // in its future, and these futures are not read here.
        getThreadPool().invokeAll(tasks);
      } catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        // Runs in finally, so the cached data is released even if invokeAll is interrupted.
        DataLoader.setCacheEnabled(false);
        DataLoader.clearCache();
        ReplayTicker.setCacheEnabled(false);
        ReplayTicker.clearCache();
      }
    }

    long elapsed = System.currentTimeMillis()-start;

    Util.log.info("StrategyBacktester::execute() elapsed: "+elapsed+ " ms");

    // A cancelled run leaves the analysis's earlier reports in place; partial results remain only
    // in this instance's lists.
    if (!cancelled) {
      analysis.setBackTestReports(backTestReports);
      analysis.setOptimizeReports(optimizeReports);
      analysis.setWalkForwardReports(walkForwardReports);
    }
  }

  /**
   * Runs the analysis mode for one instrument and adds its reports to the shared lists. Any
   * exception is printed and swallowed here, so one failing instrument does not stop the others in
   * the pool.
   */
  private void backTestInstrument(MWInstrument instrument, ProgressListener progress) 
  {
    if (instrument==null || cancelled) return;
    DataSettings dataSettings = analysis.getDataSettings();
    BarSize barSize = dataSettings.getBarSize();
    // Intraday bar sizes need intraday data, so instruments without it produce no reports.
    if (!instrument.hasIntradayData() && barSize.isIntraday()) { // skip this instrument, no intraday data is available
      progress.setMaximum(2);
      return;
    }
    // The model is copied per instrument because walk-forward writes each window's winning
    // parameters into these settings; the analysis's own model stays untouched.
    Study study = analysis.getStrategy().clone(); //cloned strategy for this instrument, shared by all genetic runs.
    StudyModel model = analysis.getModel().copy();
    study.initialize(new ChartStyleContext());
    study.setSettings(model.getSettings2());
    progress.setMessageProgress(format3("PROGRESS_BACKTEST_LOADING_DATA", instrument.getSymbolDisplay()), 0);
    try {
      if (cancelled) return;
      if (analysis.getType()==BackTestType.BACKTEST) {
        // A plain backtest runs a single clone of the model's settings over the whole data range.
        List<Settings> settings = Util.list(model.getSettings2().clone());
        backTestReports.addAll(runBatched(progress, instrument, dataSettings.getStartDate(), dataSettings.getEndDate(), settings));
      }
      else if (analysis.getType()==BackTestType.OPTIMIZE) {
        Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer(); 
        List<BTExecutionReport> results = null;
        // Any optimizer other than GENETIC uses the exhaustive search. Genetic search returns null
        // when cancelled, and that result is skipped.
        if (optimizer==Optimizer.GENETIC) results = runGeneticOptimization(progress, instrument, study, model, dataSettings.getStartDate(), dataSettings.getEndDate());
        else results = runAllCombinations(progress, instrument, dataSettings.getStartDate(), dataSettings.getEndDate());
        if (results!=null) optimizeReports.addAll(results);
      }
      else {
        int optimizePeriod = dataSettings.getOptimizePeriod();
        int walkForwardPeriod = dataSettings.getWalkForwardPeriod();
        boolean anchoredOptimize = dataSettings.isAnchorOptimizePeriod();
        Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();
        long endTime = dataSettings.getEndDate();
        long beginTime = dataSettings.getStartDate();
        // The first optimize window runs from the start date for optimizePeriod days, and the
        // forward window follows it for walkForwardPeriod days.
        long endOptimize = beginTime + ((long)optimizePeriod*86400000L);
        long beginWalkForward = endOptimize;
        long endWalkForward = beginWalkForward + ((long)walkForwardPeriod*86400000L);
        // When even the first forward window ends after the data, the loop below does not run and
        // the instrument gets no reports.
        if (endWalkForward>endTime) Util.log.warning("StrategyBackTester::doBackTest() walkEnd ("+Util.formatMMMDD(endWalkForward)+") > end time ("+Util.formatMMDDYYYYHHMM(endTime)+")");
        while(endWalkForward<=endTime) {
          if (cancelled) return;
          List<BTExecutionReport> results = null;
          // Optimizes over [beginTime, endOptimize] only, so the forward window that follows is
          // data the parameters were not chosen on.
          if (optimizer==Optimizer.GENETIC) results = runGeneticOptimization(progress, instrument, study, model, beginTime, endOptimize);
          else results = runAllCombinations(progress, instrument, beginTime, endOptimize);
          if (cancelled) return;
          if (!Util.isEmpty(results)) {
            // Takes the first report of the metric-ordered results as this window's winner and
            // records it among the optimize reports.
            BTExecutionReport report = results.get(0);
            optimizeReports.add(report);
            // Writes each winning parameter into the instrument's model settings by value type, so
            // the forward run below uses the optimized values.
            for(String key : report.getParameterMap().keySet()) {
              Object value = report.getParameterMap().get(key);
              if (value instanceof Double) model.getSettings2().setDouble(key, (Double)value);
              else if (value instanceof Integer) model.getSettings2().setInteger(key, (Integer)value);
              else if (value instanceof Boolean) model.getSettings2().setBoolean(key, (Boolean)value);
              else if (value instanceof BarInput) model.getSettings2().setInput(key, value);
              else if (value instanceof MAMethod) model.getSettings2().setMAMethod(key, (MAMethod)value);
              else if (value instanceof BarSize) model.getSettings2().setBarSize(key, (BarSize)value);
              else if (value instanceof String) model.getSettings2().setString(key, (String)value);
            }
            progress.setMessageProgress(format3("PROGRESS_BACKTEST_WALKING_FORWARD", instrument.getSymbolDisplay(), Util.formatMMMDD(beginWalkForward), Util.formatMMMDD(endWalkForward)), 0);
            // The forward test runs the updated settings over the window right after the optimize
            // window.
            List<BTExecutionReport> forwardReports = runBatched(progress, instrument, beginWalkForward, endWalkForward, Util.list(model.getSettings2()));
            if (!forwardReports.isEmpty()) {
              BTExecutionReport report2 = forwardReports.get(0);
              // Stores the optimize window on the forward report so it can be matched to the
              // window that picked its parameters.
              report2.setOptimizeStartTime(beginTime);
              report2.setOptimizeEndTime(endOptimize);
              walkForwardReports.add(report2);
              progress.setMessageProgress(format3("PROGRESS_BACKTEST_WALKING_FORWARD", instrument.getSymbolDisplay(), Util.formatMMMDD(beginWalkForward), Util.formatMMMDD(endWalkForward)), 1);
            }
          }
          // Anchored mode keeps beginTime fixed, so the optimize window grows; otherwise it rolls.
          // With 60 optimize and 30 forward days, anchored windows are 0-60, 0-90, 0-120, rolling
          // windows are 0-60, 30-90, 60-120, and forward windows are 60-90, 90-120, 120-150 in
          // both modes.
          if (!anchoredOptimize) beginTime += ((long)walkForwardPeriod*86400000L);
          endOptimize += ((long)walkForwardPeriod*86400000L);
          beginWalkForward = endOptimize;
          endWalkForward = beginWalkForward + ((long)walkForwardPeriod*86400000L);
        }
      }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * Genetic search: it builds a random first population, then breeds each new generation from the
   * best-ranked members, with crossover and mutation. Metrics are cached by settings key, so a
   * combination seen before is not replayed. It returns up to maxResults reports in
   * ReportComparator order, or null if cancelled.
   */
  private List<BTExecutionReport> runGeneticOptimization(ProgressListener progress, MWInstrument instrument, Study study, StudyModel model, long startTime, long endTime) 
  {
    OptimizeSettings optimizeSettings = analysis.getOptimizeSettings();
    List<NameValuePair> entries = optimizeSettings.getAllEntries();
    long combinations=countCombinations(entries);
    OptimizeMetric metric = analysis.getOptimizeSettings().getMetric();
    // Ranks a generation best first: drawdown metrics ascending, so the smallest drawdown wins,
    // and every other metric descending.
    Comparator<ParameterValueCopy> comparator = (a, b) -> {
      double a2 = a.getValue();
      double b2 = b.getValue();
      if (Util.in(metric, OptimizeMetric.DRAWDOWN, OptimizeMetric.DRAWDOWN_LONG, OptimizeMetric.DRAWDOWN_SHORT)) {
        if (a2<b2) return -1;
        if (a2>b2) return 1;
        return 0;
      }
      if (a2>b2) return -1;
      if (a2<b2) return 1;
      return 0;
    };
    int population = optimizeSettings.getPopulation();
    int generations = optimizeSettings.getGenerations();
    int elitePopulation = optimizeSettings.getEliteSize();
    double crossOverProb = optimizeSettings.getCrossoverProbability();
    double mutationProb = optimizeSettings.getMutationProbability();
    double mutationRange = optimizeSettings.getMutationStrength();
    int maxResults = optimizeSettings.getMaxResults();
    // The estimated total shown in the genetic progress message.
    long allProgress = population*generations;
    long progressCount=0;

    // A small search space is cheaper to test fully. Example: with population 20 and generations
    // 10, a space of 150 combinations is searched exhaustively.
    if (combinations<=(population*generations)) {
      Util.log.info("StrategyBackTester::backTestGenetic() combinations <= POPULATION_SIZE*GENERATIONS, performing exhaustive search ("+combinations+")");
      return runAllCombinations(progress, instrument, startTime, endTime);
    }
    // Keeps the best maxResults reports seen in every generation; removeLast drops the
    // worst-ranked report.
    TreeSet<BTExecutionReport> sortedResults = new TreeSet<>(new ReportComparator(metric));
    // Random individuals are cloned from these settings, so parameters outside the scan entries
    // keep the model's values.
    Settings settings = model.getSettings2(); //settings are shared by all genetic runs.
    Map<String, Settings> keySettings = new HashMap<>();
    long iterations = 0;
    // Keyed by settingsKey, so duplicate random draws collapse into one. The loop gives up after
    // 2*population + 1 draws, which is 41 for population 20, in case the space cannot supply
    // enough distinct combinations.
    while(keySettings.size()<population) {
      Settings s = randomCombination3(entries, settings);
      keySettings.put(settingsKey(s), s);
      if (++iterations>2*population) {
        Util.log.warning("StrategyBackTester::backTestGeneric() unable to generate initial population: "+population+" actual: "+keySettings.size());
        break;
      }
      if (cancelled) return null;
    }

    // Metric value per settings key, gathered over all generations; it lets later generations
    // reuse results instead of replaying.
    Map<String, Double> valueMap = new HashMap<>(); // all results go here
    String beginTime = Util.formatMMMDDYY(startTime);
    String endTimeStr = Util.formatMMMDDYY(endTime);
    List<ParameterValueCopy> generation = new ArrayList<>();
    {
      List<BTExecutionReport> results = runBatched(progress, instrument, startTime, endTime, new ArrayList<Settings>(keySettings.values()));
      for(BTExecutionReport report : results) {
        Settings s = report.getSettings();
        String key = settingsKey(s);
        ParameterValueCopy parameterValue = new ParameterValueCopy(key, s);
        parameterValue.setValue(report.getMetric(metric));
        generation.add(parameterValue);
        valueMap.put(key, parameterValue.getValue());
        sortedResults.add(report);
        while(sortedResults.size()>maxResults) sortedResults.removeLast();
      }
    }

    // Generation 0 is the initial population evaluated above, so breeding begins at 1.
    for(long currentGeneration=1; currentGeneration<generations; currentGeneration++) {
      if (cancelled) return null;
      // The number of parents that take part in breeding. With population 20: ceil(sqrt(40)) + 3 =
      // 7 + 3 = 10 parents, giving 45 pairs and up to 90 children, more than enough to fill 20
      // slots.
      long topN = (long)Math.ceil(Math.sqrt(2*population)) + 3;
      if (topN>generation.size()) topN=generation.size();
      keySettings.clear();
      // Sorting best first makes the first elitePopulation entries the elites and the first topN
      // entries the parents.
      Collections.sort(generation, comparator);
      // first place elites in nextGeneration
      for(int i=0; i<generation.size() && i<elitePopulation; i++) {
        ParameterValueCopy value = generation.get(i);
        // Elites go into the next generation unchanged; their keys are already in valueMap, so
        // they are not replayed.
        keySettings.put(value.getName(), value.getSettings());
      }
      // Every pair among the top parents produces two children until the population is full.
      // Children that repeat an existing key replace it rather than adding a member.
      for(int i=0; i<topN; i++) {
        for(int j=i+1; j<topN; j++) {
          if (cancelled) return null;
          Settings settings1 = generation.get(i).getSettings();
          Settings settings2 = generation.get(j).getSettings();
          Settings child1 = settings1.clone();
          Settings child2 = settings2.clone();
          // Crossover happens only with crossOverProb; otherwise each child starts as an exact
          // copy of a parent and only mutation can change it.
          if (Util.binaryProbability(crossOverProb)) {
            int crossPoint = Util.random(1, entries.size()-1);
            // child1 takes the entries before crossPoint from settings1 and the rest from
            // settings2; child2 takes the opposite split.
            crossOver3(child1, settings1, settings2, entries, crossPoint);
            crossOver3(child2, settings2, settings1, entries, crossPoint);
          }
          mutate3(child1, entries, mutationProb, mutationRange);
          mutate3(child2, entries, mutationProb, mutationRange);
          keySettings.put(settingsKey(child1), child1);
          if (keySettings.size()>=population) break;
          keySettings.put(settingsKey(child2), child2);
          if (keySettings.size()>=population) break;
        }
        if (keySettings.size()>=population) break;
      }
      ArrayList<Settings> batchSettings = new ArrayList<>();
      generation.clear();
      // Members with a known key reuse the cached metric and count as done progress; only new keys
      // are gathered for replay.
      for(String key : keySettings.keySet()) {
        if (cancelled) return null; 
        progressCount++;
        progress.setMessageProgress(format3("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), beginTime, endTimeStr, progressCount, allProgress), 0);
        Settings newSettings = keySettings.get(key);
        if (valueMap.containsKey(key)) {
          ParameterValueCopy value = new ParameterValueCopy(key, newSettings);
          value.setValue(valueMap.get(key));
          generation.add(value);
          progress.setMessageProgress(format3("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), beginTime, endTimeStr, progressCount, allProgress), 1);
        }
        else {
          batchSettings.add(newSettings);
        }
      }

      // Only settings never evaluated before are replayed, and their results are added to both the
      // generation and the cache.
      List<BTExecutionReport> results = runBatched(progress, instrument, startTime, endTime, batchSettings);
      for(BTExecutionReport report : results) {
        Settings s = report.getSettings();
        String key = settingsKey(s);
        ParameterValueCopy parameterValue = new ParameterValueCopy(key, s);
        parameterValue.setValue(report.getMetric(metric));
        generation.add(parameterValue);
        valueMap.put(key, parameterValue.getValue());
        sortedResults.add(report);
        while(sortedResults.size()>maxResults) sortedResults.removeLast();
      }
    }
    while(sortedResults.size()>maxResults) sortedResults.removeLast();
    // Returns the survivors in ReportComparator order, best first.
    return new ArrayList<BTExecutionReport>(sortedResults);
  }

  /**
   * Replays the settings list in groups of 50 so one engine and data load serve many backtests at
   * once. For example, 120 settings run as 50, 50 and 20. The results of all groups are merged
   * into one set ordered by the metric.
   */
  private List<BTExecutionReport> runBatched(ProgressListener progress, MWInstrument instrument, long startTime, long endTime, List<Settings> settings) 
  {
    TreeSet<BTExecutionReport> results = new TreeSet<>(new ReportComparator(analysis.getOptimizeSettings().getMetric())); // results are always sorted.
    int batchSize = 50;
    while(!settings.isEmpty()) {
      int count = Math.min(batchSize, settings.size());
      // subList returns views, so the caller's list is walked without copying; settings then
      // points at the part not yet run.
      List<Settings> batch = settings.subList(0, count);
      settings = settings.subList(count, settings.size());
      runReplayBatch(progress, results, instrument, startTime, endTime, batch);
    }
    return new ArrayList<BTExecutionReport>(results);
  }

  /**
   * Runs every settings set in the group on a single data source and replay engine, then adds one
   * report per backtest to results. Each backtest gets its own strategy clone and model copy, so
   * the settings sets do not share strategy state.
   */
  private void runReplayBatch(ProgressListener progress, SortedSet<BTExecutionReport> results, MWInstrument instrument, long startTime, long endTime, List<Settings> settings) 
  {
    DataSettings dataSettings = analysis.getDataSettings();
    ChartDataSettings dataDescriptor = new ChartDataSettings(instrument, dataSettings.getBarSize(), dataSettings.isRTHData(), BarType.CANDLESTICK, dataSettings.getBarData());
    ReplayManager replay = new ReplayManager();
    ReplaySettings settings2 = new ReplaySettings();
    settings2.setGenerateTicks(dataSettings.isGenerateTicks());
    settings2.setSourceData(dataSettings.getSourceData());
    settings2.setSourceBarSize(dataSettings.getBarSize());
    settings2.setBarData(dataSettings.getBarData());
    // Zero delays mean playback is not paced and runs as fast as the data can be processed.
    settings2.setTickDelay(0);
    settings2.setBarDelay(0);
    // The engine starts at startTime, so each window or batch replays only its own time range.
    ReplayEngine replayEngine = new ReplayEngine(settings2, startTime);
    replay.addSubscription(replayEngine);
    BarDataSource ds = new BarDataSource(dataDescriptor, replay, false);
    List<StudyBacktest> backtests = new ArrayList<>();
    for(Settings s : settings) {
      Study study = analysis.getStrategy().clone();
      StudyModel model = analysis.getModel().copy();
      model.setSettings(s);
      StudyBacktest backtest = new StudyBacktest(study, model, analysis, ds);
      backtests.add(backtest);
    }
    if (cancelled) return;
    // Must come before waiting on the future: it sets the bar requests the data source loads for
    // the chart and for every strategy.
    loadCaches(ds, backtests);
    try {
      // Blocks until the requested data has loaded; if loading fails, the batch produces no
      // reports.
      ds.getFuture().get();
    }
    catch(Exception e) { e.printStackTrace(); return; }
    // Backtests attach to the loaded data source before playback so they receive every bar and
    // tick from the start.
    for(StudyBacktest backtest : backtests) backtest.run(ds);
    if (cancelled) return;
    // Registered only for the time it plays, so the cancel handler can stop this engine
    // mid-replay.
    replayRegistry.register(replayEngine);
    replayEngine.playUntilTime(ds, endTime, () -> reportProgress(progress, replayEngine.getTime(), startTime));
    replayRegistry.unregister(replayEngine);

    if (cancelled) return;

    int maxResults = analysis.getOptimizeSettings().getMaxResults();
    // Exhaustive and backtest runs trim each group to maxResults at once. Genetic runs keep every
    // report because runGeneticOptimization needs each metric for its cache and next generation.
    boolean trimResults = analysis.getOptimizeSettings().getOptimizer()!=Optimizer.GENETIC;
    for(StudyBacktest backtest : backtests) {
      Study study = backtest.study;
      // Strategies still active or dormant at the end have their trackers flushed before the
      // executions are read into the report.
      if (Util.in(study.getState(), StrategyState.ACTIVE, StrategyState.DORMANT)) backtest.tracker.flush();
      BTExecutionReport report = new BTExecutionReport(analysis, analysis.getType(), instrument, analysis.getInitialAccountValue(), startTime, endTime, study, backtest.getExecutions());
      results.add(report);
      // The tracker is handed back to the data source before the backtest is disposed.
      ds.track(backtest.tracker);
      backtest.dispose();
      while(trimResults && results.size()>maxResults) results.removeLast();
    }

    ds.destroy();
  }

  /**
   * Builds every combination of the scan entries from the model's settings, replays them all, and
   * returns at most maxResults reports in metric order. This also serves as the genetic fallback,
   * which is why the list is trimmed here.
   */
  private List<BTExecutionReport> runAllCombinations(ProgressListener progress, MWInstrument instrument, long startTime, long endTime)
  {
    ArrayList<Settings> sList = new ArrayList<>();
    enumerateCombinations(analysis.getOptimizeSettings().getAllEntries(), sList, analysis.getModel().getSettings2());
    List<BTExecutionReport> results = runBatched(progress, instrument, startTime, endTime, sList);
    int maxResults = analysis.getOptimizeSettings().getMaxResults();
    return results.size()>maxResults ? new ArrayList<BTExecutionReport>(results.subList(0, maxResults)) : results;
  }

  private void reportProgress(ProgressListener progress, long time, long beginTime)
  {
    // Throttles updates to one per 200 ms. The timestamp is shared by all worker threads, so the
    // limit applies to the whole run.
    if (System.currentTimeMillis()-lastProgressTime<200) return;
    lastProgressTime = System.currentTimeMillis();
    long t = time-beginTime;
    // Parallel instruments and windows replay different times, so an update that would move the
    // progress bar backward is skipped. Example: a replay at day 30 of a range is ignored while
    // the bar already shows day 45.
    if (t<progress.getProgress()) return;
    String msgKey = "PROGRESS_BACKTESTING";
    if (analysis.getType()==BackTestType.OPTIMIZE) {
      if (analysis.getOptimizeSettings().getOptimizer()==Optimizer.EXHAUSTIVE) msgKey = "PROGRESS_BACKTEST_EXHAUSTIVE";
      else msgKey = "PROGRESS_BACKTEST_GENETIC";
    }
    else if (analysis.getType()==BackTestType.WALKFORWARD) msgKey = "PROGRESS_BACKTEST_WALKING_FORWARD";

    progress.setMessage(format3(msgKey, Util.formatMMDDYYYYHHMM(time)));
    progress.setValue(t);
  }

  /**
   * Joins the values of the inputs, MA methods and other values with colons to identify a
   * combination. Names are not part of the key, so two settings are equal only if the accessors
   * return their names in the same order.
   */
  private String settingsKey(Settings settings)
  {
    String key="";
    for(String name : settings.getInputs()) {
      if (!Util.isEmpty(key)) key += ":";
      key += settings.getInput(name);
    }
    for(String name : settings.getMAMethods()) {
      if (!Util.isEmpty(key)) key += ":";
      key += settings.getMAMethod(name);
    }
    for(String name: settings.getValues()) {
      if (!Util.isEmpty(key)) key += ":";
      key += settings.getValue(name);
    }
    return key;
  }

  /**
   * Multiplies the sizes of the value lists. Ranges of 5 doubles and 4 integers plus a list of 2
   * booleans give 5*4*2 = 40. An empty entry list gives 1, and entries of any other type do not
   * change the product.
   */
  private long countCombinations(List<NameValuePair> scanEntries)
  {
    long combinations = 1;
    for(NameValuePair nameValue : scanEntries) {
      Object value = nameValue.getValue();
      if (value instanceof DoubleRange) combinations *= ((DoubleRange)value).getValues().size();
      else if (value instanceof IntRange) combinations *= ((IntRange)value).getValues().size();
      else if (value instanceof List) combinations *= ((List)value).size();
    }
    return combinations;
  }

  /**
   * Each entry mutates with probability mutationProb. Ranges move by up to round(size*strength/2)
   * steps, at least 1: a 20-value range with strength 0.3 gives steps in [-3, 3]. A zero step is
   * redrawn once, and the index is clamped to the range. A list entry gets a random element, and
   * the type of its first element picks the setter.
   */
  @SuppressWarnings("unchecked")
  private void mutate3(Settings settings, List<NameValuePair> entries, double mutationProb, double mutationStrength)
  {
    if (mutationProb<=0) return;
    for(NameValuePair nameValue : entries) {
      if (!Util.binaryProbability(mutationProb)) continue;
      Object value = nameValue.getValue();
      if (value instanceof DoubleRange) {
        DoubleRange range = (DoubleRange) value;
        int mutationSteps = (int)Math.round(range.getValues().size() * mutationStrength / 2.0);
        if (mutationSteps==0) mutationSteps=1;
        int delta = Util.random(-mutationSteps, mutationSteps);
        if (delta==0) delta = Util.random(-mutationSteps, mutationSteps);
        int index = range.getValues().indexOf(settings.getDouble(nameValue.getName())) + delta;
        if (index<0) index=0;
        if (index>=range.getValues().size()) index = range.getValues().size()-1;
        settings.setDouble(nameValue.getName(), (Double)range.getValues().get(index));
      }
      else if (value instanceof IntRange) {
        IntRange range = (IntRange) value;
        int mutationSteps = (int)Math.round(range.getValues().size() * mutationStrength / 2.0);
        if (mutationSteps==0) mutationSteps=1;
        int delta = Util.random(-mutationSteps, mutationSteps);
        if (delta==0) delta = Util.random(-mutationSteps, mutationSteps);
        int index = range.getValues().indexOf(settings.getInteger(nameValue.getName())) + delta;
        if (index<0) index=0;
        if (index>=range.getValues().size()) index = range.getValues().size()-1;
        settings.setInteger(nameValue.getName(), (Integer)range.getValues().get(index));
      }
      else if (value instanceof List) {
        List list = (List) value;
        Object enumValue = list.get(0);
        if (enumValue instanceof Boolean) settings.setBoolean(nameValue.getName(), (Boolean)Util.randomEntry(list));
        else if (enumValue instanceof MAMethod) settings.setMAMethod(nameValue.getName(), (MAMethod)Util.randomEntry(list));
        else if (enumValue instanceof BarInput) settings.setInput(nameValue.getName(), Util.randomEntry(list));
        else Util.log.warning("StrategyBackTester::mutate() unknown type: "+enumValue);
      }
    }
  }

  /**
   * Copies the entries before crossPoint from mom and the rest from dad. With 4 entries and
   * crossPoint 2, entries 0 and 1 come from mom and 2 and 3 from dad. The clamp to size-1 means at
   * least the last entry comes from dad.
   */
  @SuppressWarnings("unchecked")
  private void crossOver3(Settings child, Settings mom, Settings dad, List<NameValuePair> entries, int crossPoint)
  {
    if (crossPoint>=entries.size()) crossPoint=entries.size()-1;
    for(int i=0; i<crossPoint; i++) {
      NameValuePair p = entries.get(i);
      Object value = p.getValue();
      if (value instanceof DoubleRange) child.setDouble(p.getName(), mom.getDouble(p.getName())); 
      else if (value instanceof IntRange) child.setInteger(p.getName(), mom.getInteger(p.getName())); 
      else if (value instanceof List) {
        List list = (List)value;
        Object enumValue = list.get(0);
        if (enumValue instanceof Boolean) child.setBoolean(p.getName(), mom.getBoolean(p.getName())); 
        else if (enumValue instanceof MAMethod) child.setMAMethod(p.getName(), mom.getMAMethod(p.getName())); 
        else if (enumValue instanceof BarInput) child.setInput(p.getName(), mom.getInput(p.getName())); 
        else Util.log.warning("StrategyBackTester::crossOver() unknown type: "+enumValue);
      }
    }
    for(int i=crossPoint; i<entries.size(); i++) {
      NameValuePair p = entries.get(i);
      Object value = p.getValue();
      if (value instanceof DoubleRange) child.setDouble(p.getName(), dad.getDouble(p.getName())); 
      else if (value instanceof IntRange) child.setInteger(p.getName(), dad.getInteger(p.getName())); 
      else if (value instanceof List) {
        List list = (List)value;
        Object enumValue = list.get(0);
        if (enumValue instanceof Boolean) child.setBoolean(p.getName(), dad.getBoolean(p.getName())); 
        else if (enumValue instanceof MAMethod) child.setMAMethod(p.getName(), dad.getMAMethod(p.getName())); 
        else if (enumValue instanceof BarInput) child.setInput(p.getName(), dad.getInput(p.getName())); 
        else Util.log.warning("StrategyBackTester::crossOver() unknown type: "+enumValue);
      }
    }
  }

  /**
   * Clones the base settings and sets every scan entry to a random element of its range or list.
   */
  @SuppressWarnings("unchecked")
  private Settings randomCombination3(List<NameValuePair> scanEntries, Settings baseSettings)
  {
    Settings settings = baseSettings.clone();
    for(NameValuePair nameValue : scanEntries) {
      Object value = nameValue.getValue();
      if (value instanceof DoubleRange) settings.setDouble(nameValue.getName(), (Double)Util.randomEntry(((DoubleRange)value).getValues())); 
      else if (value instanceof IntRange) settings.setInteger(nameValue.getName(),(Integer)Util.randomEntry(((IntRange)value).getValues())); 
      else if (value instanceof List) {
        Object newValue = Util.randomEntry((List)value);
        if (newValue instanceof Boolean) settings.setBoolean(nameValue.getName(), (Boolean)newValue); 
        else if (newValue instanceof MAMethod) settings.setMAMethod(nameValue.getName(), (MAMethod)newValue); 
        else if (newValue instanceof BarInput) settings.setInput(nameValue.getName(), newValue); 
        else Util.log.warning("StrategyBackTester::randomCombination() unknown type: "+newValue);
      }
    }
    return settings;
  }

  /**
   * Builds the full cartesian product depth first, with the first entry varied outermost. Entries
   * A {1,2} and B {x,y} give A1Bx, A1By, A2Bx, A2By. Each level clones the settings before setting
   * its value, but with no entries at all baseSettings itself is added.
   */
  @SuppressWarnings("unchecked")
  private void enumerateCombinations(List<NameValuePair> entries, List<Settings> results, Settings baseSettings) 
  {
    if (Util.isEmpty(entries)) {
      results.add(baseSettings);
      return;
    }
    NameValuePair nameValue = entries.get(0);
    List<NameValuePair> childEntries = new ArrayList<>();
    for(int i=1; i<entries.size(); i++) childEntries.add(entries.get(i));

    Object value = nameValue.getValue();
    if (value instanceof DoubleRange) {
      DoubleRange range = (DoubleRange) value;
      for(double v : (List<Double>)range.getValues()) {
        Settings childSettings = baseSettings.clone();
        childSettings.setDouble(nameValue.getName(), v);
        enumerateCombinations(childEntries, results, childSettings);
      } 
    }
    else if (value instanceof IntRange) {
      IntRange range = (IntRange) value;
      for(int v : (List<Integer>)range.getValues()) {
        Settings childSettings = baseSettings.clone();
        childSettings.setInteger(nameValue.getName(), v);
        enumerateCombinations(childEntries, results, childSettings);
      } 
    }
    else if (value instanceof List) {
      for(Object v : (List)value) {
        Settings childSettings = baseSettings.clone();
        if (v instanceof Boolean) childSettings.setBoolean(nameValue.getName(), (Boolean)v);
        else if (v instanceof MAMethod) childSettings.setMAMethod(nameValue.getName(),(MAMethod) v);
        else if (v instanceof BarInput) childSettings.setInput(nameValue.getName(), v);
        enumerateCombinations(childEntries, results, childSettings);
      }
    }
  }

  /**
   * Merges the data needs of the chart and of every strategy into one request per instrument and
   * bar size, keyed by BarRequest.keyOf, and gives them to the data source. When strategies share
   * a key, the request keeps the largest bar count and the earliest start time.
   */
  void loadCaches(BarDataSource ds, List<StudyBacktest> backtests)
  {
    // Find out how many data series and bars the strategy is going to request
    int extraBars = 200;
    LinkedHashMap<String, BarRequest> requestMap = new LinkedHashMap<>();
    // Add the chart series' request to the list first
    BarRequest chartRequest = ds.getLoader().getRequest();
    // The chart request is raised to at least 200 bars, and it is added first, so it stays first
    // in the LinkedHashMap order.
    if (extraBars>=chartRequest.getBarCount()) chartRequest = chartRequest.withBars(extraBars);
    requestMap.put(chartRequest.getKey(), chartRequest);
    for(StudyBacktest backtest : backtests) {
      Study study = backtest.study;
      // Each strategy gets a context on the chart series, which getMinBars uses to work out how
      // many bars it needs for each bar size.
      StudyDataContext ctx = new StudyDataContext(study, new DataSeriesImpl(ds.getLoader().getTicks(), ds.getDataMode(), ds.getBarSize(), ds.getBarType(), ds.getTimeAxis(), ds.getBarData()), ds);
      for(BarSize barSize : study.getBarSizes()) {
        int minBars = study.getMinBars(ctx, barSize);
        Long startTime = study.getMinStartTime();
        for(Instrument instrument : study.getInstruments()) {
          MWInstrument mwInstrument = ((Ticker)instrument).getInstrument();
          String key = BarRequest.keyOf(mwInstrument, barSize);
          BarRequest request = requestMap.get(key);
          if (request==null) {
            request = new BarRequest(mwInstrument, barSize, false, -1, minBars, startTime);
            requestMap.put(key, request);
          }
          else {
            // Example: if two strategies need 50 and 120 bars of the same series, the request ends
            // up with 120. A start time of -1 means none, and any real start time replaces it.
            if (minBars>request.getBars()) { request = request.withMinBars(minBars); requestMap.put(key, request); }
            if (startTime!=-1 && (startTime<request.getStartTime() || request.getStartTime()==-1)) requestMap.put(key, request.withStartTime(startTime));
          }
        }
      }
    }
    ds.setRequests(new ArrayList<BarRequest>(requestMap.values()));
  }

  /**
   * Flattens direct instruments and watch-list tickers into one list. A watch-list instrument
   * already in the list is skipped, while direct entries are added as they come.
   */
  private List<MWInstrument> getInstruments()
  {
    List<MWInstrument> instruments = new ArrayList<>();
    for(Object obj : analysis.getInstruments()) {
      if (obj instanceof MWInstrument) instruments.add((MWInstrument)obj);
      else if (obj instanceof WatchList) {
        for(Ticker ticker : ((WatchList)obj).getTickers()) {
          if (instruments.contains(ticker.getInstrument())) continue;
          instruments.add(ticker.getInstrument());
        }
      }
    }
    return instruments;
  }
}
