/*
 * Runs a strategy study over replayed historical data for one or more instruments in one of three
 * modes: a plain backtest, a parameter optimization (exhaustive or genetic), or a walk-forward
 * test that optimizes on one window and then tests the winner on the next. execute3 flattens the
 * instruments, installs a cancel handler on the progress pane and submits one task per instrument
 * to a shared 16-thread pool; each task runs runInstrument, which picks the mode. Every mode ends
 * in runInBatches and runBatch, which replay the data once per batch of up to 50 parameter sets
 * and turn each strategy run into a ranked report. Reports collect in synchronized lists shared by
 * all worker threads and are handed to the analysis only when the run was not cancelled. The
 * cancelled flag and the list of running replay feeds are the state the cancel handler shares with
 * the workers.
 */
package com.melsanex.platform.ui.strategy_analysis;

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
import com.melsanex.platform.ui.util.Localizable;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ChoiceItem;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.component.ProgressListener;
import app.bars.BarSeriesRequest;
import app.bars.DataContext2;
import app.bars.DataLoader;
import app.bars.ReplayFeed;
import app.bars.ReplaySource;
import app.bars.ReplayTicker;
import settings.ui.BarContext;
import settings.ui.DefaultsImpl;
import studies.StudyModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.event.EventHandler;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class StrategyBacktester2 implements Localizable
{
  // Filled at the same time by the per-instrument worker tasks, hence the synchronized wrappers;
  // cleared at the start of each execute3 call.
  private List backTestReports = Collections.synchronizedList(new ArrayList());
  private List optimizeReports = Collections.synchronizedList(new ArrayList());
  private List walkForwardReports = Collections.synchronizedList(new ArrayList());

  private StrategyAnalysis analysis;
  // Set by the cancel handler and polled by the workers between steps; once true, tasks return
  // early and execute3 publishes no reports.
  private boolean cancelled = false;
  // Replay feeds that are playing right now; the cancel handler stops each one so a running batch
  // ends before reaching its end time.
  private SafeList replayJobs = new SafeList();

  private static int threadCount = 1;
  private static ThreadPoolExecutor executor;

  // Creates the pool on first use and reuses it for every backtester instance. Core and max size
  // are both 16 with an unbounded queue, so extra tasks wait rather than spawn threads.
  // allowCoreThreadTimeOut lets idle threads exit after 10 seconds, so the pool holds no threads
  // between runs. Threads run at minimum priority and are numbered through the static threadCount.
  private static ThreadPoolExecutor getExecutor()
  {
    if (executor == null)
    {
      executor = new ThreadPoolExecutor(16, 16, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r ->
      {
          Thread t = new Thread(r);
          t.setName("Optimize-" + threadCount++);
          t.setPriority(Thread.MIN_PRIORITY);
          return t;
      });
      executor.allowCoreThreadTimeOut(true);
    }
    return executor;
  }

  public StrategyBacktester2(StrategyAnalysis _analysis)
  {
    analysis = _analysis;
  }

  public boolean isCancelled()  { return cancelled; }

  // Runs the whole analysis and blocks until every instrument task has finished or been skipped.
  // Order matters: the report lists are cleared first, caches are switched on before any task
  // loads data and switched off and cleared afterwards, and results are copied to the analysis
  // last.
  public void execute3(ProgressPopupPane progressPane)
  {
    backTestReports.clear();
    optimizeReports.clear();
    walkForwardReports.clear();

    final List<MWInstrument> instruments = getInstruments();
    String label = "";
    int maxProgress = 0;

    // Estimate the max progress
    final Study study = (Study)analysis.getStrategy().clone();
    // The clone is used here only for the title label.
    study.initialize(new DefaultsImpl());
    study.setSettings(analysis.getModel().getSettings());

    if (analysis.getType() == BackTestType.BACKTEST)
    {
      label = getString("TITLE_BACKTESTING", study.getLabel());
      maxProgress += (instruments.size()*2);
    }
    else if (analysis.getType() == BackTestType.OPTIMIZE)
    {
      String name = analysis.getName();
      if (CommonUtil.isEmpty(name)) name = analysis.getModel().getStudyInfo().getName();
      label = getString("TITLE_OPTIMIZING", name);
      OptimizeSettings os = analysis.getOptimizeSettings();
      long combinations = countCombinations(os.getChoices());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        maxProgress += instruments.size() + instruments.size()*combinations;
      else
      {
        // Counters for progress if using genetic algorithm.
        // Just use minimum of the estimated generations or the max possible combinations.
        long gen = os.getPopulationSize()*os.getGenerations();
        // Example: population 30 and 20 generations give 600 evaluations; with 4 x 5 x 2 = 40
        // combinations the estimate drops to 40. This matches runGeneticOptimization, which falls
        // back to an exhaustive search in that case.
        if (combinations < gen) gen = combinations;
        maxProgress += instruments.size() + instruments.size()*(gen);
      }
    }
    else if (analysis.getType() == BackTestType.WALKFORWARD)
    {
      String name = analysis.getName();
      if (CommonUtil.isEmpty(name)) name = analysis.getModel().getStudyInfo().getName();
      label = getString("TITLE_WALKING_FORWARD", name);
      long steps = 0;
      DataSettings data = analysis.getDataSettings();
      OptimizeSettings os = analysis.getOptimizeSettings();
      long endTime = data.getEndDate();
      // Counts walk-forward steps the same way runInstrument advances its windows. The first walk
      // window starts one optimize period after the start date, with days converted at 86,400,000
      // ms per day. Each step shifts the window by one walk period until it would end after the
      // end date.
      long start = data.getStartDate()+data.getOptimizePeriod()*86400000L;
      long end = start + data.getWalkForwardPeriod()*86400000L;
      while (end <= endTime)
      {
        steps++;
        start += data.getWalkForwardPeriod()*86400000L;
        end = start + data.getWalkForwardPeriod()*86400000L;
      }
      long combinations = countCombinations(os.getChoices());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        maxProgress += instruments.size() + instruments.size()*combinations*steps;
      else
      {
        // Counters for progress if using genetic algorithm.
        // Just use minimum of the estimated generations or the max possible combinations.
        long gen = os.getPopulationSize()*os.getGenerations();
        if (combinations < gen) gen = combinations;
        maxProgress += instruments.size() + instruments.size()*(gen)*steps;
      }
    }
    DataSettings data = analysis.getDataSettings();
    // Progress is measured in milliseconds of replay time; reportProgress later sets the value to
    // how far the replay clock has moved past its start.
    progressPane.setMaxProgress(data.getEndDate()-data.getStartDate());

    // Cancelling advances the pane, raises the flag the workers poll, and stops every feed in
    // replayJobs so batches that are mid-replay return promptly.
    progressPane.setCancelHandler( (EventHandler)
      (ae)->
      {
          progressPane.setMessageAndAdvance(getString("PROGRESS_BACKTEST_CANCELLING"), 1.0);
          cancelled = true;
          for (ReplayFeed replayJob : (List<ReplayFeed>) replayJobs.asList())
              replayJob.stop();
      }
    );
    progressPane.setTitle(label);

    cancelled = false;
    long startTime = System.currentTimeMillis();
    // Caching lets tasks for different instruments and batches reuse loaded bars and replay ticks
    // during this run; the caches are disabled and emptied once all tasks end.
    DataLoader.setCaching(true);
    ReplayTicker.setCacheEnabled(true);
    boolean singleThreaded = false;
    if (singleThreaded)
    {
      for (final MWInstrument instrument : instruments)
      {
        if (cancelled) break;
        runInstrument(instrument, progressPane);
      }
      DataLoader.setCaching(false);
      DataLoader.clearCache();
      ReplayTicker.setCacheEnabled(false);
      ReplayTicker.clearCache();
    }
    else
    {
      List<Callable<Void>> callables = new ArrayList<>();
      for (final MWInstrument instrument : instruments)
      {
        // Each task checks the flag first, so tasks still queued when the user cancels do nothing.
        callables.add(() -> {
          if (cancelled) return null;
          runInstrument(instrument, progressPane);
          return null;
        });
      }
      try
      {
        // invokeAll blocks until every task completes; an exception thrown inside a task is held
        // in its future and not rethrown here.
        getExecutor().invokeAll(callables);
      }
      catch(Exception e) { e.printStackTrace();}
      finally
      {
        DataLoader.setCaching(false);
        DataLoader.clearCache();
        ReplayTicker.setCacheEnabled(false);
        ReplayTicker.clearCache();
      }
    }

    CommonUtil.logger.info("StrategyBacktester::execute() elapsed: " + (System.currentTimeMillis()-startTime) + " ms");
    // On cancel the analysis keeps whatever reports it already had.
    if (!cancelled)
    {
      analysis.setBackTestReports(backTestReports);
      analysis.setOptimizeReports(optimizeReports);
      analysis.setWalkForwardReports(walkForwardReports);
    }
  }

  // Runs the selected mode for one instrument and appends its reports to the shared lists.
  // Exceptions are printed and swallowed, so one failing instrument does not stop the others.
  private void runInstrument(final MWInstrument instrument, final ProgressListener progressPane)
  {
    if (instrument == null || cancelled) return;
    DataSettings data = analysis.getDataSettings();
    // If this is intraday only...is the selected instrument set to allow intraday?
    BarSize barSize = data.getBarSize();
    // Intraday bar sizes need intraday data; instruments without it are skipped, and the pane is
    // advanced by 2.0 in place of the work not done.
    if (!instrument.hasIntradayData() && barSize.isIntraday())
    {
      progressPane.advanceBy(2.0);
      return;
    }

    // Each task works on its own clone of the strategy and its own copy of the model, so
    // walk-forward can overwrite the model's settings without affecting other instruments.
    final Study study = (Study)analysis.getStrategy().clone();
    final StudyModel studyModel = analysis.getModel().copy();
    study.initialize(new DefaultsImpl());
    study.setSettings(studyModel.getSettings());

    // Load the data
    progressPane.setMessageAndAdvance(getString("PROGRESS_BACKTEST_LOADING_DATA", instrument.getSymbolDisplay()), 0.0);
    try
    {
      if (cancelled) return;

      if (analysis.getType() == BackTestType.BACKTEST)
      {
        // A plain backtest is a one-element batch built from a clone of the model's settings.
        List<Settings> list = CommonUtil.asList(studyModel.getSettings().clone());
        backTestReports.addAll(runInBatches(progressPane, instrument, data.getStartDate(), data.getEndDate(), list));
      }
      else if (analysis.getType() == BackTestType.OPTIMIZE)
      {
        List<BTExecutionReport> reports = null;
        Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();
        if (optimizer == Optimizer.GENETIC)
          reports = runGeneticOptimization(progressPane, instrument, study, studyModel, data.getStartDate(), data.getEndDate());
        else
          reports = runExhaustiveOptimization(progressPane, instrument, data.getStartDate(), data.getEndDate());
        // The genetic optimizer returns null only when cancelled.
        if (reports != null) optimizeReports.addAll(reports);
      }
      else // WALKFORWARD
      {
        // Walk-forward example in days: start 0, optimize 60, walk 30, end 150 gives optimize/walk
        // windows [0,60]/[60,90], [30,90]/[90,120] and [60,120]/[120,150]. The next walk window
        // would end at 180, which stops the loop. With anchoring the optimize start stays at 0, so
        // the optimize windows grow to [0,90] and [0,120].
        int optimizePeriod = data.getOptimizePeriod();    // days
        int walkPeriod = data.getWalkForwardPeriod();     // days
        boolean anchor = data.isAnchorOptimizePeriod();
        Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();
        long endTime = data.getEndDate();
        long optimizeStart = data.getStartDate();
        long optimizeEnd = optimizeStart+optimizePeriod*86400000L;
        long walkStart = optimizeEnd;
        long walkEnd = walkStart + walkPeriod*86400000L;
        // If even the first walk window ends after the end date, nothing runs for this instrument
        // and only a warning is logged.
        if (walkEnd > endTime)
        {
          CommonUtil.logger.warning("StrategyBackTester::doBackTest() walkEnd ("+CommonUtil.formatDateTime(walkEnd)+") > end time ("+CommonUtil.formatDate(endTime)+")");
          return;
        }
        while (walkEnd <= endTime)
        {
          if (cancelled) break;
          // 1. Optimize using the current model settings
          List<BTExecutionReport> reports = null;
          if (optimizer == Optimizer.GENETIC)
            reports = runGeneticOptimization(progressPane, instrument, study, studyModel, optimizeStart, optimizeEnd);
          else
            reports = runExhaustiveOptimization(progressPane, instrument, optimizeStart, optimizeEnd);
          if (cancelled) break;
          if (!CommonUtil.isEmptyCollection((Collection)reports))
          {
            // 2. Apply the best set we found to the model
            BTExecutionReport report = reports.get(0);
            // The first report is the best one, because both optimizers return reports in
            // ResultComparator order.
            optimizeReports.add(report);
            // Writes each optimized value back into this task's model by its runtime type so the
            // walk window uses it. The genetic search also starts its next window from these
            // settings, while the exhaustive search starts from the analysis's model settings.
            // Value types not listed here are ignored.
            for (String key : (Set<String>)report.getParameterMap().keySet())
            {
              Object obj = report.getParameterMap().get(key);
              if (obj instanceof Double)
                studyModel.getSettings().setDouble(key, (Double)obj);
              else if (obj instanceof Integer)
                studyModel.getSettings().setInteger(key, (Integer)obj);
              else if (obj instanceof Boolean)
                studyModel.getSettings().setBoolean(key, (Boolean)obj);
              else if (obj instanceof BarInput)
                studyModel.getSettings().setInput(key, obj);
              else if (obj instanceof MAMethod)
                studyModel.getSettings().setMAMethod(key, (MAMethod)obj);
              else if (obj instanceof BarSize)
                studyModel.getSettings().setBarSize(key, (BarSize)obj);
              else if (obj instanceof String)
                studyModel.getSettings().setString(key, (String)obj);
            }

            // 3. Back test the walk forward period using optimized parameters
            progressPane.setMessageAndAdvance(getString("PROGRESS_BACKTEST_WALKING_FORWARD", instrument.getSymbolDisplay(), CommonUtil.formatDateTime(walkStart), CommonUtil.formatDateTime(walkEnd)), 0.0);
            // The walk window runs once with the updated settings, and its report records the
            // optimize window the settings came from.
            List<BTExecutionReport> rptList = runInBatches(progressPane, instrument, walkStart, walkEnd, CommonUtil.asList(studyModel.getSettings()));
            if (!rptList.isEmpty())
            {
              BTExecutionReport rpt = rptList.get(0);
              rpt.setOptimizeStartTime(optimizeStart);
              rpt.setOptimizeEndTime(optimizeEnd);
              walkForwardReports.add(rpt);
              progressPane.setMessageAndAdvance(getString("PROGRESS_BACKTEST_WALKING_FORWARD", instrument.getSymbolDisplay(), CommonUtil.formatDateTime(walkStart), CommonUtil.formatDateTime(walkEnd)), 1.0);
            }
          }
          // Without anchoring the optimize window slides forward by one walk period; with
          // anchoring only its end moves, so the window grows each step. The walk window always
          // starts where the optimize window ends.
          if (!anchor)
            optimizeStart += walkPeriod*86400000L;
          optimizeEnd += walkPeriod*86400000L;
          walkStart = optimizeEnd;
          walkEnd = walkStart + walkPeriod*86400000L;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Runs a genetic search over the choice ranges for one instrument and time window. Returns up to
  // the maximum result count of best reports in ResultComparator order. When the search space is
  // no larger than population times generations it returns the exhaustive results instead, and it
  // returns null when cancelled.
  private List runGeneticOptimization(final ProgressListener progressPane, final MWInstrument instrument,
    final Study study, final StudyModel model, final long start, final long end)
  {
    final OptimizeSettings os = analysis.getOptimizeSettings();
    final List<ChoiceItem> ranges = os.getChoices();
    long combinations = countCombinations(ranges);

    final OptimizeMetric metric = analysis.getOptimizeSettings().getMetric();
    // Orders results best first: drawdown metrics rank smaller values higher, and all other
    // metrics rank larger values higher.
    final Comparator<OptimizationResult> cmp = (a, b) ->
    {
      double f0 = a.getValue();
      double f1 = b.getValue();
      if (CommonUtil.isOneOf(metric, OptimizeMetric.DRAWDOWN, OptimizeMetric.DRAWDOWN_LONG, OptimizeMetric.DRAWDOWN_SHORT))
      {
        if (f0 < f1) return -1;
        else if (f0 > f1) return 1;
        return 0;
      }
      // Larger is better
      if (f0 > f1) return -1;
      else if (f0 < f1) return 1;
      return 0;
    };

    int POPULATION_SIZE = os.getPopulationSize();
    int GENERATIONS = os.getGenerations();
    int ELITE_SIZE = os.getEliteSize();
    double CROSSOVER_PROB = os.getCrossoverProbability();
    double MUTATION_PROB = os.getMutationProbability();
    double MUTATION_AMOUNT = os.getMutationAmount();
    int BEST_LIMIT = os.getMaxResults();

    // Total number of evaluations the search may make, shown as the denominator in the progress
    // message.
    long generation = POPULATION_SIZE*GENERATIONS;
    long progressCount = 0;
    // Example: 3 parameters with 10, 8 and 5 values give 400 combinations. With population 30 and
    // 20 generations (600), testing every combination costs no more than the genetic run, so that
    // is done instead.
    if (combinations <= POPULATION_SIZE*GENERATIONS)
    {
      // Just run the exhaustive search
      CommonUtil.logger.info("StrategyBackTester::backTestGenetic() combinations <= POPULATION_SIZE*GENERATIONS, performing exhaustive search ("+combinations+")");
      return runExhaustiveOptimization(progressPane, instrument, start, end);
    }

    // Best reports across all generations, trimmed to BEST_LIMIT after every addition.
    final SortedSet<BTExecutionReport> bestReports = new TreeSet<>(new ResultComparator(metric));

    final Settings initSettings = model.getSettings();

    final String startStr = CommonUtil.formatShortDate(start);
    final String endStr = CommonUtil.formatShortDate(end);

    Map<String, Settings> map = new HashMap<>();
    int cnt = 0;
    // Builds the first population from random combinations keyed by settingsKey, so duplicates
    // collapse. It gives up after more than twice the population size in draws, e.g. 61 draws for
    // a population of 30, so a small search space cannot keep it drawing; the population may then
    // be smaller.
    while (map.size() < POPULATION_SIZE)
    {
      Settings s = randomCombination3(ranges, initSettings);
      map.put(settingsKey(s), s);
      cnt++;
      if (cnt > 2*POPULATION_SIZE)
      {
        CommonUtil.logger.warning("StrategyBackTester::backTestGeneric() unable to generate initial population: "+POPULATION_SIZE+" actual: "+map.size());
        break;
      }
      if (cancelled) return null;
    }

    List<OptimizationResult> resultList;
    // Fitness cache by settings key, kept across generations so repeated members are not replayed.
    Map<String, Double> resultMap = new HashMap<>();

    resultList = new ArrayList<>();
    // Evaluate the first generation
    List<Settings> population = new ArrayList<>(map.values());
    List<BTExecutionReport> initReports = runInBatches(progressPane, instrument, start, end, population);
    for (BTExecutionReport rpt : initReports)
    {
      Settings cfg = rpt.getSettings();
      String key = settingsKey(cfg);
      OptimizationResult result = new OptimizationResult(key, cfg);
      result.setValue(rpt.getMetric(metric));
      resultList.add(result);
      resultMap.put(key, result.getValue());
      bestReports.add(rpt);
      while (bestReports.size() > BEST_LIMIT)
        bestReports.remove(bestReports.last());
    }

    // Generation 0 was evaluated above, so this loop runs GENERATIONS-1 more times.
    for (long gen = 1; gen < GENERATIONS; gen++)
    {
      if (cancelled) return null;
      // Parents are the top results after sorting. Example: population 50 gives ceil(sqrt(100))+3
      // = 13 candidates, which form 78 pairs and up to 156 children, enough to fill 50 slots. The
      // count is capped at the number of results.
      long parentCandidates = (long)Math.ceil( Math.sqrt(2*POPULATION_SIZE))+3;
      if (parentCandidates > resultList.size())
        parentCandidates = resultList.size();

      map.clear();
      // Sort the results
      Collections.sort(resultList, cmp);

      // Copy the elite results into the new population
      for (int i=0; i < resultList.size() && i < ELITE_SIZE; i++)
      {
        // Elite members enter the new population unchanged, ahead of any children.
        OptimizationResult result = resultList.get(i);
        map.put(result.getKey(), result.getSettings());
      }

      // Crossover
      for (int i=0; i < parentCandidates; ++i)
      {
        for (int j=i+1; j < parentCandidates; ++j)
        {
          if (cancelled) return null;
          Settings p1 = resultList.get(i).getSettings();
          Settings p2 = resultList.get(j).getSettings();
          // Children start as clones of their parents, so without crossover they differ from them
          // only by mutation.
          Settings kid1 = p1.clone();
          Settings kid2 = p2.clone();
          if (CommonUtil.randomChance(CROSSOVER_PROB))
          {
            // Randomly select crossover position.
            int crossoverPosition = CommonUtil.randomInt(1, ranges.size()-1);
            // Swaps tails at one random point: kid1 gets p1's first choices and p2's rest, and
            // kid2 the reverse.
            crossOver3(kid1,p1,p2,ranges,crossoverPosition);
            crossOver3(kid2,p2,p1, ranges, crossoverPosition);
          }
          // Mutate each value with probability MUTATION_PROB
          mutate3(kid1, ranges, MUTATION_PROB, MUTATION_AMOUNT);
          mutate3(kid2, ranges, MUTATION_PROB, MUTATION_AMOUNT);
          // Filling stops as soon as the population is full; a child whose key already exists
          // replaces that entry without growing the map.
          map.put(settingsKey(kid1), kid1);
          if (map.size() >= POPULATION_SIZE)
            break;
          map.put(settingsKey(kid2), kid2);
          if (map.size() >= POPULATION_SIZE)
            break;
        }
        if (map.size() >= POPULATION_SIZE)
          break;
      }

      // Create a list of the population members (settings) that we have not been evaluated yet.  If we 
      // already evaluated them, just use the result value.
      List<Settings> needToBeEvaluated = new ArrayList<>();
      // resultList is rebuilt for the new population. Members already in the cache get their
      // stored value and count as finished progress, and the rest are replayed together below.
      resultList.clear();
      for (String key : map.keySet())
      {
        if (cancelled) return null;
        progressCount++;
        progressPane.setMessageAndAdvance(getString("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), startStr, endStr, progressCount, generation), 0.0);
        Settings cfg = map.get(key);
        // Do not recalculate the fitness values for past results.
        if (resultMap.containsKey(key))
        {
          OptimizationResult r = new OptimizationResult(key, cfg);
          r.setValue(resultMap.get(key));
          resultList.add(r);
          progressPane.setMessageAndAdvance(getString("PROGRESS_BACKTEST_GENETIC", instrument.getSymbolDisplay(), startStr, endStr, progressCount, generation), 1.0);
        }
        else
          needToBeEvaluated.add(cfg);
      }
      initReports = runInBatches(progressPane, instrument, start, end, needToBeEvaluated);
      for (BTExecutionReport rpt : initReports)
      {
        Settings cfg = rpt.getSettings();
        String key = settingsKey(cfg);
        OptimizationResult result = new OptimizationResult(key, cfg);
        result.setValue(rpt.getMetric(metric));
        resultList.add(result);
        resultMap.put(key, result.getValue());
        bestReports.add(rpt);
        while (bestReports.size() > BEST_LIMIT)
          bestReports.remove(bestReports.last());
      }
    }
    while (bestReports.size() > BEST_LIMIT)
      bestReports.remove(bestReports.last());

    // Copies the sorted set into a list, best first.
    return new ArrayList<>(bestReports);
  }

  // Tests every combination of choice values, starting from the analysis's model settings, in
  // batches.
  private List runExhaustiveOptimization(ProgressListener progressPane, MWInstrument instrument, long start, long end)
  {
    List<Settings> settingsList = new ArrayList<>();
    OptimizeSettings os = analysis.getOptimizeSettings();
    enumerateCombinations(os.getChoices(), settingsList, analysis.getModel().getSettings());
    return runInBatches(progressPane, instrument, start, end, settingsList);
  }

  private static final int BATCH_SIZE = 50;

  // Splits the settings into batches of BATCH_SIZE and runs each over one shared replay; e.g. 120
  // settings become batches of 50, 50 and 20. subList returns views, so nothing is copied. All
  // batches add to one sorted set, and if ResultComparator ranks two reports as equal, the set
  // keeps only the first.
  private List runInBatches(ProgressListener progressPane, MWInstrument instrument, long start, long end, List settingsList)
  {
    SortedSet reports = new TreeSet(new ResultComparator(analysis.getOptimizeSettings().getMetric()));
    while (!settingsList.isEmpty())
    {
      int batchEnd = Math.min(BATCH_SIZE, settingsList.size());
      List batch = settingsList.subList(0, batchEnd);
      settingsList = settingsList.subList(batchEnd, settingsList.size());
      runBatch(progressPane, reports, instrument, start, end, batch);
    }

    return new ArrayList<>(reports);
  }

  // Replays the data once for every settings set in the batch and adds one report per run to
  // reports. The steps must run in order: build runners, work out bar requests, load data and wait
  // for it, attach runners, replay, then collect. Returns without reports when cancelled or when
  // loading fails.
  private void runBatch(ProgressListener progressPane, SortedSet reports, MWInstrument instrument, long start, long end, List settingsList)
  {
    // Build the data request and the replay source that feeds it
    DataSettings data = analysis.getDataSettings();
    final InstrumentDataRequest request = new InstrumentDataRequest(instrument, data.getBarSize(), data.isRTHData(), BarType.CANDLESTICK, data.getBarData());
    ReplaySource replay = new ReplaySource();
    ReplaySettings settings = new ReplaySettings();
    settings.setGenerateTicks(data.isGenerateTicks());
    settings.setSourceData(data.getSourceData());
    settings.setSourceBarSize(data.getBarSize());
    settings.setBarData(data.getBarData());
    // Zero delays let the replay run as fast as the runners process it.
    settings.setTickDelay(0);
    settings.setBarDelay(0);
    ReplayFeed replayFeed = new ReplayFeed(settings, start);
    replay.addFeed(replayFeed);

    // One data context is shared by all runners in the batch, so bars are loaded and replayed once
    // however many settings there are.
    DataContext2 context = new DataContext2(request, replay, false);
    List<StrategyRunner> strategyList = new ArrayList<>();
    for (Object settings1 : settingsList)
    {
      Settings sets = (Settings) settings1;
      Study study = (Study) analysis.getStrategy().clone();
      // Each runner gets its own strategy clone and a model copy carrying its settings.
      StudyModel model = analysis.getModel().copy();
      model.setSettings(sets);
      StrategyRunner runner = new StrategyRunner(study, model, analysis, context);
      strategyList.add(runner);
    }
    if (cancelled) return;

    // Bar requests must be set before loadData, which is then awaited so the runners attach to
    // fully loaded data.
    prepareReplayData(context, strategyList);

    try { context.loadData().get(); }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    for (StrategyRunner runner : strategyList)
    {
      runner.attach(context);
    }
    if (cancelled) return;
    // The feed is registered only while it plays, so the cancel handler can stop it.
    replayJobs.add(replayFeed);
    replayFeed.playUntil(context, end, () -> {
      reportProgress(progressPane, replayFeed.getTime(), start);
    });
    replayJobs.remove(replayFeed);
    if (cancelled) return;
    int limit = analysis.getOptimizeSettings().getMaxResults();
    for (StrategyRunner runner : strategyList)
    {
      Study study = runner.study;
      // Positions still open at the end are closed so that their result counts in the report.
      if (CommonUtil.isOneOf(study.getState(), StrategyState.ACTIVE, StrategyState.DORMANT))
        runner.simulator.closePositions();
      reports.add(new BTExecutionReport(analysis, analysis.getType(), instrument, analysis.getInitialAccountValue(), start, end,
          study,  runner.getResults()));
      // Each runner is detached and disposed right after its report is made, and reports beyond
      // the maximum result count are dropped worst first.
      context.removeListener(runner.simulator);
      runner.dispose();
      while (reports.size() > limit)
        reports.remove(reports.last());
    }
    context.destroy();
  }

  // Throttles updates to one every 200 ms per backtester, and all worker threads share that limit.
  // The value only moves forward: a thread whose replay clock is behind the shown value leaves it
  // unchanged. Example: a replay time 5 days past its start sets progress to 432,000,000 ms.
  private void reportProgress(ProgressListener progressPane, long time, final long startTime)
  {
    if (System.currentTimeMillis()-lastProgressTime < 200) return;
    lastProgressTime = System.currentTimeMillis();
    long t = time-startTime;
    if (t < progressPane.getProgressValue()) return;
    String msgId;
    if (analysis.getType() == BackTestType.OPTIMIZE)
    {
      if (analysis.getOptimizeSettings().getOptimizer() == Optimizer.EXHAUSTIVE)
        msgId = "PROGRESS_BACKTEST_EXHAUSTIVE";
      else
        msgId = "PROGRESS_BACKTEST_GENETIC";
    }
    else if (analysis.getType() == BackTestType.WALKFORWARD)
      msgId = "PROGRESS_BACKTEST_WALKING_FORWARD";
    else
      msgId = "PROGRESS_BACKTESTING";
    progressPane.setMessage(getString(msgId, CommonUtil.formatDate(time)));
    progressPane.setProgressValue(t);
  }
  // Time of the last shown progress update, read and written by every worker thread through
  // reportProgress.
  private long lastProgressTime = 0;

  // Joins the input, MA method and value entries with colons into a key used to spot duplicate
  // settings; the key holds only the values, not their ids.
  private String settingsKey(Settings settings)
  {
    String key = "";
    for (String id : (Set<String>)(Set)settings.getInputs())
    {
      if (!CommonUtil.isEmpty(key))
        key += ":";
      key += settings.getInput(id);
    }
    for (String id : (Set<String>)(Set)settings.getMAMethods())
    {
      if (!CommonUtil.isEmpty(key))
        key += ":";
      key += settings.getMAMethod(id);
    }
    for (String id : (Set<String>)(Set)settings.getValues())
    {
      if (!CommonUtil.isEmpty(key))
        key += ":";
      key += settings.getValue(id);
    }
    return key;
  }

  // Multiplies the value counts of every choice; an empty list gives 1. Example: a double range of
  // 5 values, an integer range of 4 and a two-element Boolean list give 40. Choices of other types
  // do not change the count.
  private long countCombinations(List<ChoiceItem> choices)
  {
    long combinations = 1;
    for (ChoiceItem item : choices)
    {
      Object ch = item.getValue();
      if (ch instanceof DoubleRange)  combinations *= ((DoubleRange)ch).getValues().size();
      else if (ch instanceof IntegerRange) combinations *= ((IntegerRange)ch).getValues().size();
      else if (ch instanceof List) combinations *= ((List)ch).size();
    }
    return combinations;
  }

  /**
    * Randomly mutates the given settings within the ranges of the given choices.
    **/
  private void mutate3(Settings settings, List<ChoiceItem> choices, double prob, double amount)
  {
    if (prob <= 0) return;
    for (ChoiceItem choice : choices)
    {
      // Select with probability 'prob' whether to mutate this value or not.
      if (!CommonUtil.randomChance(prob)) continue;

      Object ch = choice.getValue();
      if (ch instanceof DoubleRange)
      {
        // Range values move by a random number of index steps. Example: 20 values and amount 0.2
        // give step round(2.0) = 2, so an offset between -2 and 2 is added to the current index
        // and the result is clamped to the list ends; a zero offset gets one redraw. A current
        // value that is not in the list has index -1 before the offset is added.
        int step = (int)Math.round(((DoubleRange)ch).getValues().size()*amount/2.0);
        if (step == 0) step = 1;
        int val = CommonUtil.randomInt(-step, step);
        if (val == 0) val = CommonUtil.randomInt(-step, step); // Try twice
        val += ((DoubleRange)ch).getValues().indexOf(settings.getDouble(choice.getKey()));
        if (val < 0) val = 0;
        if (val >= ((DoubleRange)ch).getValues().size())
          val = ((DoubleRange)ch).getValues().size()-1;
        settings.setDouble(choice.getKey(), (Double)((DoubleRange)ch).getValues().get(val));
      }
      else if (ch instanceof IntegerRange)
      {
        int step = (int)Math.round(((IntegerRange)ch).getValues().size()*amount/2.0);
        if (step == 0) step = 1;
        int val = CommonUtil.randomInt(-step, step);
        if (val == 0) val = CommonUtil.randomInt(-step, step); // Try twice
        val += ((IntegerRange)ch).getValues().indexOf(settings.getInteger(choice.getKey()));
        if (val < 0) val = 0;
        if (val >= ((IntegerRange)ch).getValues().size())
          val = ((IntegerRange)ch).getValues().size()-1;
        settings.setInteger(choice.getKey(), (Integer)((IntegerRange)ch).getValues().get(val));
      }
      else if (ch instanceof List)
      {
        // List choices are typed by their first element and get a fresh random element rather than
        // a nearby one.
        List choices2 = (List)ch;
        Object choice2 = choices2.get(0);
        if (choice2 instanceof Boolean)
          settings.setBoolean(choice.getKey(), (Boolean)CommonUtil.randomElement(choices2));
        else if (choice2 instanceof MAMethod)
          settings.setMAMethod(choice.getKey(), (MAMethod)CommonUtil.randomElement(choices2));
        else if (choice2 instanceof BarInput)
          settings.setInput(choice.getKey(), CommonUtil.randomElement(choices2));
        else
          CommonUtil.logger.warning("StrategyBackTester::mutate() unknown type: "+choice2);
      }
    }
  }

  // Sets the choices before crossPoint from settings1 and the rest from settings2 into
  // resultSettings. Example: 4 choices and crossPoint 1 take choice 0 from settings1 and choices 1
  // to 3 from settings2. A crossPoint beyond the list is pulled back, so at least the last choice
  // comes from settings2.
  private void crossOver3(Settings resultSettings, Settings settings1, Settings settings2, List<ChoiceItem> choices, int crossPoint)
  {
    if (crossPoint >= choices.size()) crossPoint = choices.size()-1;

    // Copy the first portion from settings1 then copy the rest from settings2.
    for (int j=0; j < crossPoint; j++)
    {
      ChoiceItem item = choices.get(j);
      Object ch = item.getValue();
      if (ch instanceof DoubleRange)
        resultSettings.setDouble(item.getKey(), settings1.getDouble(item.getKey()));
      else if (ch instanceof IntegerRange)
        resultSettings.setInteger(item.getKey(), settings1.getInteger(item.getKey()));
      else if (ch instanceof List)
      {
        List choices2 = (List)ch;
        Object choice2 = choices2.get(0);
        if (choice2 instanceof Boolean)
          resultSettings.setBoolean(item.getKey(), settings1.getBoolean(item.getKey()));
        else if (choice2 instanceof MAMethod)
          resultSettings.setMAMethod(item.getKey(), settings1.getMAMethod(item.getKey()));
        else if (choice2 instanceof BarInput)
          resultSettings.setInput(item.getKey(), settings1.getInput(item.getKey()));
        else
          CommonUtil.logger.warning("StrategyBackTester::crossOver() unknown type: "+choice2);
      }
    }

    for (int j=crossPoint; j < choices.size(); j++)
    {
      ChoiceItem item = choices.get(j);
      Object ch = item.getValue();
      if (ch instanceof DoubleRange)
        resultSettings.setDouble(item.getKey(), settings2.getDouble(item.getKey()));
      else if (ch instanceof IntegerRange)
        resultSettings.setInteger(item.getKey(), settings2.getInteger(item.getKey()));
      else if (ch instanceof List)
      {
        List choices2 = (List)ch;
        Object choice2 = choices2.get(0);
        if (choice2 instanceof Boolean)
          resultSettings.setBoolean(item.getKey(), settings2.getBoolean(item.getKey()));
        else if (choice2 instanceof MAMethod)
          resultSettings.setMAMethod(item.getKey(), settings2.getMAMethod(item.getKey()));
        else if (choice2 instanceof BarInput)
          resultSettings.setInput(item.getKey(), settings2.getInput(item.getKey()));
        else
          CommonUtil.logger.warning("StrategyBackTester::crossOver() unknown type: "+choice2);
      }
    }
  }

  // Returns a clone of settings with every choice set to a random value from its range, while
  // settings outside the choices keep their base values. List entries are typed by the drawn
  // element.
  private Settings randomCombination3(List<ChoiceItem> choices, Settings settings)
  {
    Settings rand = settings.clone();
    for (ChoiceItem choice : choices)
    {
      Object ch = choice.getValue();
      if (ch instanceof DoubleRange)
        rand.setDouble(choice.getKey(), (Double)CommonUtil.randomElement(((DoubleRange)ch).getValues()));
      else if (ch instanceof IntegerRange)
        rand.setInteger(choice.getKey(), (Integer)CommonUtil.randomElement(((IntegerRange)ch).getValues()));
      else if (ch instanceof List)
      {
        Object o = CommonUtil.randomElement((List)ch);
        if (o instanceof Boolean)
          rand.setBoolean(choice.getKey(), (Boolean)o);
        else if (o instanceof MAMethod)
          rand.setMAMethod(choice.getKey(), (MAMethod)o);
        else if (o instanceof BarInput)
          rand.setInput(choice.getKey(), o);
        else
          CommonUtil.logger.warning("StrategyBackTester::randomCombination() unknown type: "+o);
      }
    }
    return rand;
  }

  // Builds the cartesian product recursively: it fixes each value of the first choice on a fresh
  // clone and recurses on the rest, adding the clone to settings once no choices remain. Example:
  // A in {1,2} and B in {true,false} yield (1,true), (1,false), (2,true), (2,false), with the
  // first choice varying slowest. An empty choice list adds targetSettings itself.
  private void enumerateCombinations(List<ChoiceItem> choices, List settings, Settings targetSettings)
  {
    if (CommonUtil.isEmptyCollection((Collection)choices))
    {
      settings.add(targetSettings);
      return;
    }
    ChoiceItem item = choices.get(0);
    List<ChoiceItem> subList = new ArrayList<>();
    for (int i=1; i<choices.size(); i++)
      subList.add(choices.get(i));

    Object ch = item.getValue();
    if (ch instanceof DoubleRange)
    {
      for (double d : (List<Double>)((DoubleRange)ch).getValues())
      {
        Settings copy = targetSettings.clone();
        copy.setDouble(item.getKey(), d);
        enumerateCombinations(subList, settings, copy);
      }
    }
    else if (ch instanceof IntegerRange)
    {
      for (int i : (List<Integer>)((IntegerRange)ch).getValues())
      {
        Settings copy = targetSettings.clone();
        copy.setInteger(item.getKey(), i);
        enumerateCombinations(subList, settings, copy);
      }
    }
    else if (ch instanceof List)
    {
      for (Object val : (List)ch)
      {
        Settings copy = targetSettings.clone();
        if (val instanceof Boolean)
          copy.setBoolean(item.getKey(), (Boolean)val);
        else if (val instanceof MAMethod)
          copy.setMAMethod(item.getKey(), (MAMethod)val);
        else if (val instanceof BarInput)
          copy.setInput(item.getKey(), val);
        enumerateCombinations(subList, settings, copy);
      }
    }
  }

  // Collects one bar series request per instrument and bar size for everything the batch's
  // strategies use, and sets them on the context before loading.
  void prepareReplayData(DataContext2 context, List<StrategyRunner> strategies)
  {
    int minBars = 200;

    Map<String, BarSeriesRequest> requests = new LinkedHashMap<>();

    BarSeriesRequest request = context.getRequest().toBarSeriesRequest();
    // The context's own request comes first in the insertion-ordered map and asks for at least 200
    // bars; e.g. a 150-bar request becomes 200.
    if (minBars >= request.getBarCount())
      request = request.withBarCount(minBars);
    requests.put(request.getKey(), request);

    for (StrategyRunner runner : strategies)
    {
      Study study = runner.study;
      // stratContext mirrors the context's bar settings so the study can report how many bars it
      // needs.
      StrategyDataContext stratContext = new StrategyDataContext(study, new BarContext(context.getRequest().getInstrument(), context.getBarSize(), context.isRTHData(), context.getBarType(),
          context.getBarData(), context.isAutoUpdate()), context);

      List<BarSize> barSizes = (List<BarSize>)(List)study.getBarSizes();
      for (BarSize barSize : barSizes)
      {
        int bars = study.getMinBars(stratContext, barSize);
        Long startTime = study.getMinStartTime();
        List<Instrument> list = (List<Instrument>)(List)study.getInstruments();
        for (Instrument sym : list)
        {
          MWInstrument instrument = ((Ticker)sym).getInstrument();
          String reqKey = BarSeriesRequest.createKey(instrument, barSize);
          BarSeriesRequest req = requests.get(reqKey);
          // Merging keeps the largest bar count and the earliest start time, with -1 meaning no
          // start time. Example: an existing request for 100 bars with no start and a new one for
          // 250 bars starting at t give 250 bars starting at t.
          if (req == null)
            requests.put(reqKey, req = new BarSeriesRequest(instrument, barSize, false, -1, bars, startTime));
          else
          {
            if (bars > req.getMinBars()) requests.put(reqKey, req = req.withMinBars(bars));
            if (startTime != -1 && (startTime < req.getStartTime() || req.getStartTime() == -1))
              requests.put(reqKey, req.withStartTime(startTime));
          }
        }
      }
    }
    context.setBarRequests(new ArrayList<>(requests.values()));
  }

  // Flattens the analysis's entries into instruments. Direct instruments are added as they are,
  // and watch lists add their tickers' instruments, skipping any already in the list. Entries of
  // other types are ignored.
  private List getInstruments()
  {
    List<MWInstrument> instruments = new ArrayList<>();
    for (Object o : analysis.getInstruments())
    {
      if (o instanceof MWInstrument)
        instruments.add((MWInstrument)o);
      else if (o instanceof WatchList)
      {
        List<Ticker> list2 = ((WatchList)o).getTickers();
        for (Ticker t : list2)
        {
          if (instruments.contains(t.getInstrument())) continue;
          instruments.add(t.getInstrument());
        }
      }
    }
    return instruments;
  }

}
