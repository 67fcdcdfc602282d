/*
 * Runs a strategy analysis (plain backtest, parameter optimization or walk-forward) across a set
 * of instruments and collects the resulting BTExecutionReport objects. execute2 sizes the progress
 * bar and queues one task per instrument on a shared 16-thread pool. It switches the bar and tick
 * caches on for the run and clears them afterwards. Each task calls backTestInstrument, which
 * either calls runBackTest directly or searches parameters through runExhaustive or runGenetic,
 * both of which call runBackTest once per tested combination. Pool threads share the synchronized
 * report lists and the cancelled flag, which every stage polls; the cancel handler also stops the
 * feeds listed in runningTasks.
 */
package com.melsanex.platform.ui.strategy_analysis;

import static com.melsanex.common.CommonUtil.chance;
import static com.melsanex.common.CommonUtil.formatDate;
import static com.melsanex.common.CommonUtil.formatDateTime;
import static com.melsanex.common.CommonUtil.isEmpty;
import static com.melsanex.common.CommonUtil.isEmptyString;
import static com.melsanex.common.CommonUtil.isOneOf;
import static com.melsanex.common.CommonUtil.log;
import static com.melsanex.common.CommonUtil.randomElement;
import static com.melsanex.common.CommonUtil.randomInt;
import static com.melsanex.common.CommonUtil.subList;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ChoiceItem;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.common.TimeFormat;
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
import com.melsanex.platform.ui.util.Refreshable;

import app.bars.BarSeriesRequest;
import app.bars.DataContext2;
import app.bars.DataLoader;
import app.bars.ReplayFeed;
import app.bars.ReplaySource;
import app.bars.ReplayTicker;
import settings.ui.BarContext;
import settings.ui.DefaultsImpl;
import settings.ui.SettingsWrapper;
import settings.ui.StudyModel;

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

public class StrategyBacktester implements Refreshable
{
  // Reports are added concurrently by the pool threads
  private List backTestReports = Collections.synchronizedList(new ArrayList());
  /**
   * Receives the top-ranked optimization reports: the whole kept list per instrument in OPTIMIZE
   * mode, and only the best report of each optimize window in WALKFORWARD mode.
   */
  private List optimizeReports = Collections.synchronizedList(new ArrayList());
  /**
   * One report per walk window, each carrying the optimize window it was tuned on.
   */
  private List walkForwardReports = Collections.synchronizedList(new ArrayList());
  private StrategyAnalysis analysis;
  /**
   * Written by the progress cancel handler and read by pool threads between steps, so work stops
   * at the next check rather than at once.
   */
  private boolean cancelled = false;
  /**
   * Holds the ReplayFeed of every backtest currently in playback, so the cancel handler can stop
   * them mid-run.
   */
  private SafeList runningTasks = new SafeList();

  // These methods manage the thread pool that allows for multithreaded testing
  private static int threadCounter = 1;
  /**
   * Static, so every StrategyBacktester instance shares one pool, created on first use.
   */
  private static ThreadPoolExecutor executor = null;
  /**
   * The pool has 16 core and 16 maximum threads and an unbounded queue, so tasks beyond the 16th
   * wait their turn. allowCoreThreadTimeOut lets even core threads end after 10 seconds idle.
   * Threads run at minimum priority and are named Optimize-1, Optimize-2 and so on from the static
   * counter.
   */
  private static ThreadPoolExecutor getExecutor()
  {
    if (executor == null)
    {
      executor = new ThreadPoolExecutor(16, 16, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
        Thread t = new Thread(r);
        t.setName("Optimize-"+(threadCounter++));
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
      });
      executor.allowCoreThreadTimeOut(true);
    }
    return executor;
  }

  public StrategyBacktester(StrategyAnalysis model)
  {
    this.analysis = model;
  }

  public boolean isCancelled() { return cancelled; }

  /**
   * Blocks the caller until every instrument task finishes, since invokeAll waits for all of them.
   * The progress maximum matches the advances made later. BACKTEST budgets 2 per instrument, so 3
   * instruments give 6. Optimization budgets 1 per instrument for loading plus 1 per tested
   * combination.
   */
  public void execute2(final ProgressPopupPane progress)
  {
    backTestReports.clear();
    optimizeReports.clear();
    walkForwardReports.clear();
    List<MWInstrument> instQueue = getInstruments();
    Study study = analysis.getStrategy().clone();
    study.initialize(new DefaultsImpl());
    study.setSettings(analysis.getModel().getSettings());
    String title = "";
    int max = 0;
    if (analysis.getType() == BackTestType.BACKTEST)
    {
      title = getString("TITLE_BACKTESTING", study.getLabel());
      // Two units per instrument: one for loading data and one for the backtest, as advanced in
      // backTestInstrument.
      max += instQueue.size()*2;
    }
    else if (analysis.getType() == BackTestType.OPTIMIZE)
    {
      String name = analysis.getName();
      if (isEmptyString(name))
        name = analysis.getModel().getStudyInfo().getName();
      title = getString("TITLE_OPTIMIZING", name);
      OptimizeSettings os = analysis.getOptimizeSettings();
      // Example for exhaustive search: 2 instruments and parameters with 5 and 4 values give 20
      // combinations, so max = 2 + 2*20 = 42.
      long numCombos = countCombinations(os.getParameters());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        max += instQueue.size() + (instQueue.size()*numCombos);
      else
      {
        // Genetic search tests at most population times generations candidates, and falls back to
        // exhaustive when the full space is smaller. Population 20 over 10 generations gives 200;
        // with only 50 combinations the budget is 50 per instrument.
        long combos = os.getPopulationSize() * os.getGenerations();
        if (numCombos < combos)
          combos = numCombos;
        max += instQueue.size() + (instQueue.size() * combos);
      }
    }
    else if (analysis.getType() == BackTestType.WALKFORWARD)
    {
      String name = analysis.getName();
      if (isEmptyString(name))
        name = analysis.getModel().getStudyInfo().getName();
      title = getString("TITLE_WALKING_FORWARD", name);
      DataSettings ds = analysis.getDataSettings();
      OptimizeSettings os = analysis.getOptimizeSettings();
      // Counts walk windows with the same day arithmetic as backTestInstrument. Start day 0,
      // optimize period 30, walk period 10, end day 60: endWT starts at 40, and the counts are
      // taken at 40, 50 and 60, giving 3 steps.
      long endTime = ds.getEndDate(), endOT = ds.getStartDate()+ds.getOptimizePeriod()*86400000L, endWT = endOT+ds.getWalkForwardPeriod()*86400000L;
      int steps = 0;
      while(endWT <= endTime)
      {
        steps++;
        endWT += ds.getWalkForwardPeriod()*86400000L;
        endOT += ds.getWalkForwardPeriod()*86400000L;
      }
      long opt = 0, numCombos = countCombinations(os.getParameters());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        opt = (instQueue.size() * numCombos);
      else
      {
        long combos = os.getPopulationSize() * os.getGenerations();
        if (numCombos < combos)
          combos = numCombos;
        opt = (instQueue.size() * combos);
      }
      // Each walk step runs one full optimization per instrument, plus one loading unit per
      // instrument.
      max += instQueue.size()+((opt*steps));
    }

    progress.setMaxProgress(max);
    // Advances by one to show the cancel message, raises the flag, then stops each playing feed so
    // threads blocked in playUntil return.
    progress.setCancelHandler(e -> {
      progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_CANCELLING"), 1);
      cancelled = true;
      for(ReplayFeed feed : (List<ReplayFeed>)runningTasks.asList())
        feed.stop();
    });
    progress.setTitle(title);
    cancelled = false;
    long start = System.currentTimeMillis();
    boolean MULTI = true;
    DataLoader.setCaching(true);
    ReplayTicker.setCacheEnabled(true);
    // With MULTI false, instruments run one after another on the calling thread; caches are
    // switched off and cleared the same way as in the pooled branch.
    if (!MULTI)
    {
      for(MWInstrument inst : instQueue)
      {
        if (cancelled)
          break;
        backTestInstrument(inst, progress);
      }
      DataLoader.setCaching(false);
      DataLoader.clearCache();
      ReplayTicker.setCacheEnabled(false);
      ReplayTicker.clearCache();
    }
    else
    {
      // One callable per instrument. Each checks the flag first, so tasks still queued when cancel
      // arrives do nothing.
      List<Callable<Object>> tasks = new ArrayList<>();
      for(MWInstrument inst : instQueue)
      {
        tasks.add(() -> {
          if (cancelled) return null;
          backTestInstrument(inst, progress);
          return null;
        });
      }

      try
      {
        // Failures inside a task are caught in backTestInstrument, so this catch only sees errors
        // from invokeAll itself. The finally block clears caches even then.
        getExecutor().invokeAll(tasks);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        DataLoader.setCaching(false);
        DataLoader.clearCache();
        ReplayTicker.setCacheEnabled(false);
        ReplayTicker.clearCache();
      }
    }
    log.info("StrategyBacktester::execute() elapsed: " + (System.currentTimeMillis()-start) +" ms");
    // On cancel the setters are not called, so partial results never reach the analysis.
    if (!cancelled)
    {
      analysis.setBackTestReports(backTestReports);
      analysis.setOptimizeReports(optimizeReports);
      analysis.setWalkForwardReports(walkForwardReports);
    }
  }

  /**
   * Works on a single instrument and adds its reports to the shared lists. It always advances the
   * progress for the instrument's loading unit, unless cancelled first or skipped.
   */
  private void backTestInstrument(MWInstrument inst, ProgressListener progress)
  {
    if (inst == null || cancelled) return;
    DataSettings ds = analysis.getDataSettings();
    BarSize barSize = ds.getBarSize();
    //Check if there is market data - or invalid data request
    if ( !inst.hasIntradayData() &&  barSize.isIntraday())
    {
      progress.advanceBy(2);
      return;
    }
    // Each call builds its own strategy clone and a model from copy(), instead of using the
    // analysis's objects, because the walk-forward branch writes optimized values into this
    // model's settings.
    Study study = analysis.getStrategy().clone();
    StudyModel model = analysis.getModel().copy();
    study.initialize(new DefaultsImpl());
    study.setSettings(model.getSettings());
    progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_LOADING_DATA", inst.getSymbolDisplay()), 0);
    try
    {
      if (cancelled)
        return;
      // This advance of 1 is the per-instrument loading unit counted in every mode's maximum.
      progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_LOADING_DATA", inst.getSymbolDisplay()), 1);
      if (analysis.getType() == BackTestType.BACKTEST)
      {
        progress.setMessageAndAdvance(getString("PROGRESS_BACKTESTING_INSTRUMENT", inst.getSymbolDisplay()), 0);
        List data = runBackTest(inst, ds, study, model, ds.getStartDate(), ds.getEndDate());
        backTestReports.add(new BTExecutionReport(analysis, BackTestType.BACKTEST, inst, analysis.getInitialAccountValue(), ds.getStartDate(), ds.getEndDate(), study, data));
        progress.setMessageAndAdvance(getString("PROGRESS_BACKTESTING_INSTRUMENT", inst.getSymbolDisplay()), 1);
      }
      else if (analysis.getType() == BackTestType.OPTIMIZE)
      {
        Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();
        List<BTExecutionReport> results = null;
        // Both optimizers return their kept reports best first, or null on cancel.
        if (optimizer == Optimizer.GENETIC)
          results = runGenetic(progress, inst, study, model, ds.getStartDate(), ds.getEndDate());
        else
          results = runExhaustive(progress, inst, study, model, ds.getStartDate(), ds.getEndDate());
        if (results != null)
          optimizeReports.addAll(results);
      }
      else
      {
        // The optimize window runs from startOT to endOT and the walk window from endOT for
        // forward days. Each pass moves both windows forward by forward days. With anchoring,
        // startOT stays put so the optimize window grows. Example, start 0, optimize 30, forward
        // 10: first pass optimizes 0–30 and walks 30–40. The second pass optimizes 10–40 (or 0–40
        // anchored) and walks 40–50.
        int optim = ds.getOptimizePeriod();
        int forward = ds.getWalkForwardPeriod();
        boolean anchored = ds.isAnchorOptimizePeriod();
        Optimizer optimizer = analysis.getOptimizeSettings().getOptimizer();

        long endTime = ds.getEndDate();
        long startOT = ds.getStartDate(), endOT = startOT+optim*86400000L,
         startWT = endOT, endWT = startWT+ forward*86400000L;
        // If even the first walk window overruns the end date, nothing is tested for this
        // instrument.
        if (endWT > endTime)
        {
          log.warning("StrategyBackTester::doBackTest() walkEnd ("+formatDate(endWT)+") > end time ("+formatDateTime(endTime)+")");
          return;
        }
        while(endWT <= endTime)
        {
          if (cancelled)
            return;
          List<BTExecutionReport> results = null;
          if (optimizer == Optimizer.GENETIC)
            results = runGenetic(progress, inst, study, model, startOT, endOT);
          else
            results = runExhaustive(progress, inst, study, model, startOT, endOT);
          if (cancelled) return;

          if (!isEmpty(results))
          {
            // The optimizers return reports sorted best first, so index 0 is the winner of this
            // optimize window.
            BTExecutionReport result = results.get(0);
            optimizeReports.add(result);
            // The winning values are written into the model by their runtime type, so the walk
            // window below is tested with them. Values of any other type are left out.
            for(String key : result.getParameterMap().keySet())
            {
              Object param = result.getParameterMap().get(key);
              if (param instanceof Double) model.getSettings().setDouble(key, (Double)param);
              else if (param instanceof Integer) model.getSettings().setInteger(key, (Integer)param);
              else if (param instanceof Boolean) model.getSettings().setBoolean(key, (Boolean)param);
              else if (param instanceof BarInput) model.getSettings().setInput(key, param);
              else if (param instanceof MAMethod) model.getSettings().setMAMethod(key, (MAMethod)param);
              else if (param instanceof BarSize) model.getSettings().setBarSize(key, (BarSize)param);
              else if (param instanceof String) model.getSettings().setString(key, (String)param);
            }
            progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_WALKING_FORWARD", inst.getSymbolDisplay(), formatDate(startWT), formatDate(endWT)), 0);
            List data = runBackTest(inst, ds, study, model, startWT, endWT);
            BTExecutionReport report = new BTExecutionReport(analysis, BackTestType.WALKFORWARD, inst, analysis.getInitialAccountValue(), startWT, endWT, study, data);
            report.setOptimizeStartTime(startOT); report.setOptimizeEndTime(endOT);
            walkForwardReports.add(report);
            progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_WALKING_FORWARD", inst.getSymbolDisplay(), formatDate(startWT), formatDate(endWT)), 1);
          }

          if (!anchored)
            startOT += (forward * 86400000L);
          endOT += (forward * 86400000L);
          startWT = endOT;
          endWT = startWT + (forward * 86400000L);
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Genetic search over the parameter space. It scores a random initial population, then breeds
   * children from the best results for the remaining generations. A map of completed scores avoids
   * retesting a combination it has already seen. maxResults keeps the best reports found in any
   * generation.
   */
  private List<BTExecutionReport> runGenetic(ProgressListener progress, MWInstrument inst, Study strat, StudyModel model, long startTime, long endTime)
  {
    DataSettings ds = analysis.getDataSettings();
    OptimizeSettings os = analysis.getOptimizeSettings();
    List<ChoiceItem> params = os.getParameters();
    long combinations = countCombinations(params);
    OptimizeMetric metric = analysis.getOptimizeSettings().getMetric();
    // Drawdown metrics rank smaller values first; every other metric ranks larger values first.
    Comparator<OptimizeResult> sorter = (r1, r2) -> {
      double v1 = r1.getValue();
      double v2 = r2.getValue();
      if (isOneOf(metric, OptimizeMetric.DRAWDOWN, OptimizeMetric.DRAWDOWN_LONG, OptimizeMetric.DRAWDOWN_SHORT))
      {
        if (v1 < v2) return -1;
        else if (v1 > v2) return 1;
        return 0;
      }
      else
      {
        if (v1 > v2) return -1;
        else if (v1 < v2) return 1;
        return 0;
      }
    };

    int POPULATION_SIZE = os.getPopulationSize();
    int GENERATIONS = os.getGenerations();
    int POPULATION_SURVIVORS = os.getSurvivors();
    double CROSSOVER_CHANCE = os.getCrossOverChance();
    double MUTATION_CHANCE = os.getMutationChance();
    double MUTATION_SPAN = os.getMutationSpan();
    int MAX_RESULTS = os.getKeepCount();


    long attempts=0;
    long progressCount = 0, progressMax = POPULATION_SIZE * GENERATIONS;

    // If this is a small number of combinations, just do exhaustive search
    if (combinations <= POPULATION_SIZE*GENERATIONS)
    {
      log.info("StrategyBackTester::backTestGenetic() combinations <= POPULATION_SIZE*GENERATIONS, performing exhaustive search ("+combinations+")");
      return runExhaustive(progress, inst, strat, model, startTime, endTime);
    }
    // Keyed by settingsKey, so a duplicate combination replaces the earlier entry instead of
    // adding a member.
    Map<String,Settings> currPopulation = new HashMap<>();
    List<BTExecutionReport> maxResults = new ArrayList<>();


    Settings origSettings = model.getSettings();

    // Generate initial population
    {
      attempts=0;
      // Random draws can repeat, so the population may fill slowly. For a population of 20 the
      // loop gives up after the 41st draw and continues with a smaller population.
      while(currPopulation.size() < (long)POPULATION_SIZE)
      {
        Settings settings = randomCombination2(params, origSettings);
        currPopulation.put(settingsKey(settings), settings);
        attempts++;
        if (attempts > (2 * POPULATION_SIZE))
        {
          log.warning("StrategyBackTester::backTestGeneric() unable to generate initial population: "+POPULATION_SIZE+" actual: "+currPopulation.size());
          break;
        }
        if (cancelled)
          return null;
      }
    }
    // Metric value of every combination tested in this call, keyed by settingsKey, so survivors
    // and repeated children reuse their score without another backtest.
    Map<String, Double> completedMap = new HashMap<>();

    String startStr =  CommonUtil.formatTime(startTime), endStr = CommonUtil.formatTime(endTime);
    List<OptimizeResult> results = new ArrayList<>();
    for(String key : currPopulation.keySet())
    {
      if (cancelled)
        return null;
      progressCount++;
      progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_GENETIC", inst.getSymbolDisplay(), startStr, endStr, progressCount, progressMax), 0);
      Settings s = currPopulation.get(key);
      // Swaps the candidate settings into the shared model before each backtest; runBackTest reads
      // them from the model.
      model.setSettings(s);
      List data = runBackTest(inst, ds, strat, model, startTime, endTime);
      OptimizeResult result = new OptimizeResult(key, model.getSettings());
      BTExecutionReport report = new BTExecutionReport(analysis, BackTestType.OPTIMIZE, inst, analysis.getInitialAccountValue(), startTime, endTime, strat, data);
      result.setValue(report.getMetric(metric));
      results.add(result);
      completedMap.put(key, result.getValue());
      maxResults.add(report);
      // Sorting and truncating after every report keeps maxResults at most keep-count long,
      // holding the best reports seen so far.
      Collections.sort(maxResults, new DataFileHeader(metric));
      maxResults = subList(maxResults, 0, MAX_RESULTS);
      progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_GENETIC", inst.getSymbolDisplay(), startStr, endStr, progressCount, progressMax), 1);
    }

    // Now run the genetic algorithm
    for(long i=1; i < GENERATIONS; i++)
    {
      if (isCancelled())
        return null;
      // Number of top results that are paired as parents
      long numChildren = (long)Math.ceil(Math.sqrt(2*POPULATION_SIZE));
      long choices = numChildren+3;
      if (choices > results.size())
        choices = results.size();
      currPopulation.clear();

      // Keep survivors
      Collections.sort(results, sorter);
      for(int j=0; j < results.size() && j < POPULATION_SURVIVORS; j++)
        currPopulation.put(results.get(j).getKey(), results.get(j).getSettings());

      // list all pairs
      for(int j=0; j < choices; j++)
      {
        for(int k=j+1; k < choices; k++)
        {
          if (isCancelled())
            return null;
          Settings p1 = results.get(j).getSettings(), p2 = results.get(k).getSettings();
          Settings c1 = p1.clone(), c2 = p2.clone();
          // Both children use the same cut point with the parents swapped, so they hold
          // complementary halves; without crossover they start as plain clones.
          if (chance(CROSSOVER_CHANCE)) // Crossover the children
          {
            int point = randomInt(1, params.size()-1);
            crossOver2(c1, p1, p2, params, point);
            crossOver2(c2, p2, p1, params, point);
          }
          mutate2(c1, params, MUTATION_CHANCE, MUTATION_SPAN);
          mutate2(c2, params, MUTATION_CHANCE, MUTATION_SPAN);
          currPopulation.put(settingsKey(c1), c1);
          // Size is checked after each child, so breeding stops as soon as the population is full.
          // If every pair runs out first, the population can stay smaller because duplicate keys
          // collapse.
          if (currPopulation.size() >= POPULATION_SIZE)
            break;
          currPopulation.put(settingsKey(c2), c2);
          if (currPopulation.size() >= POPULATION_SIZE)
            break;
        }
        if (currPopulation.size() >= POPULATION_SIZE)
          break;
      }
      // Only the new population is ranked in the next generation; older results survive only
      // through maxResults and the survivor copies.
      results.clear();

      for(String key : currPopulation.keySet())
      {
        if (cancelled)
          return null;
        progressCount++;
        progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_GENETIC", inst.getSymbolDisplay(), startStr, endStr, progressCount, progressMax), 0);
        Settings s = currPopulation.get(key);
        // Already-scored combinations get their stored value and still advance progress by one,
        // keeping the count in step with the budget.
        if (completedMap.containsKey(key))
        {
          OptimizeResult result = new OptimizeResult(key, s);
          result.setValue(completedMap.get(key));
          results.add(result);
          progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_GENETIC", inst.getSymbolDisplay(), startStr, endStr, progressCount, progressMax), 1);
        }
        else
        {
          model.setSettings(s);
          List data = runBackTest(inst, ds, strat, model, startTime, endTime);
          OptimizeResult result = new OptimizeResult(key, s);
          BTExecutionReport report = new BTExecutionReport(analysis, BackTestType.OPTIMIZE, inst, analysis.getInitialAccountValue(), startTime, endTime, strat, data);

          result.setValue(report.getMetric(metric));
          results.add(result);
          completedMap.put(key, result.getValue());
          maxResults.add(report);
          Collections.sort(maxResults, new DataFileHeader(metric));
          maxResults = subList(maxResults, 0, MAX_RESULTS);
          progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_EXHAUSTIVE", inst.getSymbolDisplay(), startStr, endStr, progressCount, progressMax), 1);
        }
      }
    }
    if (isCancelled())
      return null;
    Collections.sort(maxResults, new DataFileHeader(metric));
    // The result covers all generations, sorted best first and limited to the keep count.
    return subList(maxResults, 0, MAX_RESULTS);
  }

  /**
   * Builds every combination up front, backtests each in turn and keeps the best keep-count
   * reports. Progress advances one per combination, matching the budget in execute2.
   */
  private List<BTExecutionReport> runExhaustive(ProgressListener progress, MWInstrument inst, Study strat, StudyModel model, long startTime, long endTime)
  {
    DataSettings ds = analysis.getDataSettings();
    List<ChoiceItem> params = analysis.getOptimizeSettings().getParameters();
    int count = 1;
    String startStr = CommonUtil.formatTime(startTime), endStr = CommonUtil.formatTime(endTime);
    long combinations = countCombinations(params);
    progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_EXHAUSTIVE", inst.getSymbolDisplay(), startStr, endStr, count, combinations), 0);
    List<Settings> combos = new ArrayList<>();
    Settings origSettings = model.getSettings();
    enumerateCombinations(params, combos, origSettings);
    List<BTExecutionReport> maxResults = new ArrayList<>();
    OptimizeMetric metric = analysis.getOptimizeSettings().getMetric();
    int MAX_RESULTS = analysis.getOptimizeSettings().getKeepCount();

    for(Settings combo : combos)
    {
      if (cancelled)
        return null;
      model.setSettings(combo);
      List data = runBackTest(inst, ds, strat, model, startTime, endTime);
      maxResults.add(new BTExecutionReport(analysis, BackTestType.OPTIMIZE, inst, analysis.getInitialAccountValue(), startTime, endTime, strat, data));

      Collections.sort(maxResults, new DataFileHeader(metric));
      maxResults = subList(maxResults, 0, MAX_RESULTS);

      if (cancelled)
        return null;
      progress.setMessageAndAdvance(getString("PROGRESS_BACKTEST_EXHAUSTIVE", inst.getSymbolDisplay(), startStr, endStr, count, combos.size()), 1);
      count++;
    }
    if (cancelled)
      return null;
    Collections.sort(maxResults, new DataFileHeader(metric));
    return subList(maxResults, 0, MAX_RESULTS);
  }

  /**
   * Joins the input, MA method and value entries with colons, in the order Settings lists their
   * names. Settings with equal entries give equal keys, and this key is how the genetic search
   * tells candidates apart.
   */
  private String settingsKey(Settings s)
  {
    String key = "";
    for(String k : s.getInputs())
    {
      if (!isEmptyString(key)) key += ":";
      key += s.getInput(k);
    }
    for(String k : s.getMAMethods())
    {
      if (!isEmptyString(key)) key += ":";
      key += s.getMAMethod(k);
    }
    for(String k : s.getValues())
    {
      if (!isEmptyString(key)) key += ":";
      key += s.getValue(k);
    }
    return key;
  }

  /**
   * Multiplies the sizes of the parameters' value sets; any other parameter type counts as 1, and
   * an empty list gives 1. Example: 5 doubles, 4 integers and 2 booleans give 40.
   */
  private long countCombinations(List<ChoiceItem> params)
  {
    long results = 1;
    for(ChoiceItem item : params)
    {
      Object obj = item.getValue();
      if (obj instanceof DoubleRange)
        results *= ((DoubleRange)obj).getValues().size();
      else if (obj instanceof IntegerRange)
        results *= ((IntegerRange)obj).getValues().size();
      else if (obj instanceof List)
        results *= ((List)obj).size();
    }
    return results;
  }

  /**
   * Each parameter mutates independently with probability `chance`. Ranges step the current
   * value's index by a random offset, clamped to the ends. Lists pick a fresh random element.
   */
  private void mutate2(Settings s, List<ChoiceItem> params, double chance, double span)
  {
    if (chance <= 0) return;
    for(ChoiceItem item : params)
    {
      if (chance(chance))
      {
        Object obj = item.getValue();
        if (obj instanceof DoubleRange)
        {
          DoubleRange dr = (DoubleRange)obj;
          // The step limit is half the span's share of the range, at least 1. With 21 values and
          // span 0.2, round(2.1) = 2, so the offset is drawn from -2..2. A zero offset is drawn
          // once more.
          int max = (int)Math.round(dr.getValues().size()*span/2);
          if (max == 0) max = 1;
          int mut = randomInt(-max,max);
          if (mut == 0) mut = randomInt(-max,max);
          int index = dr.getValues().indexOf(s.getDouble(item.getKey()));
          index += mut;
          if (index < 0) index = 0;
          if (index >= dr.getValues().size()) index = dr.getValues().size()-1;
          s.setDouble(item.getKey(), dr.getValues().get(index));
        }
        else if (obj instanceof IntegerRange)
        {
          IntegerRange ir = (IntegerRange)obj;
          int max = (int)Math.round(ir.getValues().size()*span/2);
          if (max == 0) max = 1;
          int mut = randomInt(-max,max);
          if (mut == 0) mut = randomInt(-max,max);
          int index = ir.getValues().indexOf(s.getInteger(item.getKey()));
          index += mut;
          if (index < 0) index = 0;
          if (index >= ir.getValues().size()) index = ir.getValues().size()-1;
          s.setInteger(item.getKey(), ir.getValues().get(index));
        }
        else if (obj instanceof List)
        {
          List list = (List)obj;
          // The first element decides the list's type, which is how Boolean, MAMethod and BarInput
          // lists are told apart.
          obj = list.get(0);
          if (obj instanceof Boolean)
            s.setBoolean(item.getKey(), (Boolean)randomElement(list));
          else if (obj instanceof MAMethod)
            s.setMAMethod(item.getKey(), (MAMethod)randomElement(list));
          else if (obj instanceof BarInput)
            s.setInput(item.getKey(), randomElement(list));
          else log.warning("StrategyBackTester::mutate() unknown type: "+obj);
        }
      }
    }
  }

  /**
   * Single-point crossover: parameters before `point` come from p1 and the rest from p2. With 4
   * parameters and point 2, the child gets parameters 0 and 1 from p1 and 2 and 3 from p2. Capping
   * point at size-1 keeps at least the last parameter from p2.
   */
  private void crossOver2(Settings child, Settings p1, Settings p2, List<ChoiceItem> params, int point)
  {
    if (point >= params.size())
      point = params.size()-1;
    for(int i=0; i < point; i++)
    {
      ChoiceItem item = params.get(i);
      Object obj = item.getValue();
      if (obj instanceof DoubleRange)
        child.setDouble(item.getKey(), p1.getDouble(item.getKey()));
      else if (obj instanceof IntegerRange)
        child.setInteger(item.getKey(), p1.getInteger(item.getKey()));
      else if (obj instanceof List)
      {
        List list = (List)obj;
        obj = list.get(0);
        if (obj instanceof Boolean)
          child.setBoolean(item.getKey(), p1.getBoolean(item.getKey()));
        else if (obj instanceof MAMethod)
          child.setMAMethod(item.getKey(), p1.getMAMethod(item.getKey()));
        else if (obj instanceof BarInput)
          child.setInput(item.getKey(), p1.getInput(item.getKey()));
        else log.warning("StrategyBackTester::crossOver() unknown type: "+obj);
      }
    }

    for(int i=point; i < params.size(); i++)
    {
      ChoiceItem item = params.get(i);
      Object obj = item.getValue();
      if (obj instanceof DoubleRange)
        child.setDouble(item.getKey(), p2.getDouble(item.getKey()));
      else if (obj instanceof IntegerRange)
        child.setInteger(item.getKey(), p2.getInteger(item.getKey()));
      else if (obj instanceof List)
      {
        List list = (List)obj;
        obj = list.get(0);
        if (obj instanceof Boolean)
          child.setBoolean(item.getKey(), p2.getBoolean(item.getKey()));
        else if (obj instanceof MAMethod)
          child.setMAMethod(item.getKey(), p2.getMAMethod(item.getKey()));
        else if (obj instanceof BarInput)
          child.setInput(item.getKey(), p2.getInput(item.getKey()));
        else log.warning("StrategyBackTester::crossOver() unknown type: "+obj);
      }
    }
  }

  /**
   * Starts from a clone of the original settings, so entries that are not optimized parameters
   * keep their configured values, and draws each parameter uniformly from its value set.
   */
  private Settings randomCombination2(List<ChoiceItem> params, Settings orig)
  {
    Settings combo = orig.clone();
    for(ChoiceItem i : params)
    {
      Object obj = i.getValue();
      if (obj instanceof DoubleRange)
        combo.setDouble(i.getKey(), (Double)randomElement((((DoubleRange)obj).getValues())));
      else if (obj instanceof IntegerRange)
        combo.setInteger(i.getKey(), (Integer)randomElement((((IntegerRange)obj).getValues())));
      else if (obj instanceof List)
      {
        List list = (List)obj;
        obj = randomElement(list);
        if (obj instanceof Boolean)
          combo.setBoolean(i.getKey(), (Boolean)obj);
        else if (obj instanceof MAMethod)
          combo.setMAMethod(i.getKey(), (MAMethod)obj);
        else if (obj instanceof BarInput)
          combo.setInput(i.getKey(), obj);
        else log.warning("StrategyBackTester::randomCombination() unknown type: "+obj);
      }
    }
    return combo;
  }

  /**
   * Recursive: takes the first parameter, tries each of its values on a clone of base, and
   * recurses on the rest, adding the finished settings when none remain. The first parameter
   * varies slowest. A={1,2} and B={x,y} give A1Bx, A1By, A2Bx, A2By. An empty value set yields no
   * combinations at all.
   */
  private void enumerateCombinations(List<ChoiceItem> params, List<Settings> list2, Settings base)
  {
    if (isEmpty(params))
    {
      // We have completed an iteration
      list2.add(base);
      return;
    }

    ChoiceItem param = params.get(0);
    List<ChoiceItem> paramList = new ArrayList<>();
    for(int i=1; i < params.size(); i++)
      paramList.add(params.get(i));

    Object obj = param.getValue();
    if (obj instanceof DoubleRange)
    {
      DoubleRange range = (DoubleRange)obj;
      for(double d : range.getValues())
      {
        Settings s = base.clone();
        s.setDouble(param.getKey(), d);
        enumerateCombinations(paramList, list2, s);
      }
    }
    else if (obj instanceof IntegerRange)
    {
      IntegerRange range = (IntegerRange)obj;
      for(int i : range.getValues())
      {
        Settings s = base.clone();
        s.setInteger(param.getKey(), i);
        enumerateCombinations(paramList, list2, s);
      }
    }
    else if (obj instanceof List)
    {
      for(Object o : (List)obj)
      {
        Settings s = base.clone();
        if (o instanceof Boolean)
          s.setBoolean(param.getKey(), (Boolean)o);
        else if (o instanceof MAMethod)
          s.setMAMethod(param.getKey(), (MAMethod)o);
        else if (o instanceof BarInput)
          s.setInput(param.getKey(), o);
        // A list element of another type adds the clone unchanged, so the branch still counts as
        // one combination.
        enumerateCombinations(paramList, list2, s);
      }
    }
  }

  /**
   * Replays one instrument from startTime to endTime through a trade simulator and returns its
   * executions. It returns null when cancelled or when loading fails. The study is re-initialized
   * on each call with settings read from the model, so callers change the parameters by changing
   * the model's settings.
   */
  private List runBackTest(MWInstrument inst, DataSettings settings, Study study, StudyModel model, long startTime, long endTime)
  {
    InstrumentDataRequest request = new InstrumentDataRequest(inst, settings.getBarSize(), settings.isRTHData(), BarType.CANDLESTICK, settings.getBarData());
    ReplaySource source = new ReplaySource();

    ReplaySettings rs = new ReplaySettings();
    rs.setGenerateTicks(settings.isGenerateTicks());
    rs.setSourceData(settings.getSourceData());
    rs.setSourceBarSize(settings.getBarSize());
    rs.setBarData(settings.getBarData());
    // Zero tick and bar delays let playback run as fast as the data allows.
    rs.setTickDelay(0);
    rs.setBarDelay(0);
    ReplayFeed feed = new ReplayFeed(rs, startTime);
    source.setFeed(feed);


    DataContext2 ext = new DataContext2(request, source, false);


    DefaultsImpl defaults = new DefaultsImpl();
    if (cancelled) return null;

    study.initialize(defaults);
	  // The wrapper ties the model's settings to this run's data context.
	  study.setSettings(new SettingsWrapper(model.getSettings(), ext, null));
	  study.onLoad(defaults);

	  // Registers the bar series requests for the study before loading; get() then blocks until
	  // the data has arrived.
	  prepareSeries(ext, study);
    try { ext.getFuture().get(); }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
    if (cancelled)
      return null;
    List data = ext.getLoader().getBars();
    BarContext barContext = new BarContext(data, request.getBarSize(), request.isRth(), request.getBarType(), request.getBarData(), ext.getSettings());
    // Locates the bar at startTime; a negative result falls back to the first bar.
    int endBar = TimeFormat.findIndex(data, startTime);
    if (endBar < 0) endBar = 0;
    barContext.setStartIndex(endBar);
    barContext.setEndIndex(endBar+100);
    StrategyDataContext dataContext = new StrategyDataContext(study, barContext, ext);
    TradeSimulator ts = new TradeSimulator(study, dataContext, analysis);
    ts.setIncludeCommission(analysis.isIncludeCommission());
    ts.setFillOnBidAsk(analysis.isFillOnBidAsk());
    ts.setSlippage(analysis.getSlippage());

    StudyRunner sr = new StudyRunner(study, model, ext, barContext, dataContext, ts);
	  dataContext.setHost(sr);
    ext.start();

    ext.setHandler(sr);
    study.onNewDataSeries(dataContext);
    sr.begin();

    if (cancelled) return null;
    // The feed is listed only while it plays, so a cancel can stop a backtest that is already in
    // progress.
    runningTasks.add(feed);
    feed.playUntil(ext, endTime, null);
	  runningTasks.remove(feed);

    // Only a strategy still active or dormant at the end of the data gets the runner's end() call.
    if (isOneOf(study.getState(), StrategyState.ACTIVE, StrategyState.DORMANT))
      sr.end();
    // Executions are read before teardown, since ts.destroy() follows.
    List executions = ts.getExecutions();
    ext.removeHandler(sr);
    ext.destroy();
    barContext.destroy();
    dataContext.init();
    ts.destroy();
    return executions;
  }

  /**
   * Builds the bar series requests, keyed by instrument and bar size and kept in insertion order
   * so the primary series comes first. Each request holds the largest bar count and earliest start
   * time any use of that key needs.
   */
  void prepareSeries(DataContext2 ctx, Study study)
  {
	  int existingBars = 200;

	  // The study may need the actual data in order to determine the number of bars to load,
	  // so at least 200 bars are requested.
	  LinkedHashMap<String, BarSeriesRequest> requestsMap = new LinkedHashMap<>();
	  // Request the initial data source
	  BarSeriesRequest req0 = ctx.getLoader().getRequest();
	  // Raises the primary request to at least 200 bars: a minimum of 50 becomes 200, while 500
	  // stays 500.
	  if (existingBars >= req0.getMinBars()) {
  		req0 = req0.withMinBars(existingBars);
	  }
	  requestsMap.put(req0.getKey(), req0);

	  // Iterate through all the bar sizes and instruments required by the study and compute the number of bars.
	  StrategyDataContext tmpStratCtx = new StrategyDataContext(study, new BarContext(ctx.getLoader().getBars(), ctx.getBarSize(), ctx.isRth(), ctx.getBarType(), ctx.getBarData(), ctx.getSettings()), ctx);
	  for(BarSize barSize : study.getBarSizes()) {
  		int minBars = study.getMinBars(tmpStratCtx, barSize);
  		Long minStartTime = study.getMinStartTime();
  		for(Instrument inst : study.getInstruments()) {
  			// Study instruments are cast to Ticker, so the study must supply Ticker objects here.
  			MWInstrument instr = ((Ticker)inst).getInstrument();
  			String key = BarSeriesRequest.keyOf(instr, barSize);
  			BarSeriesRequest req = requestsMap.get(key);
  			if (req == null) {
  				req = new BarSeriesRequest(instr, barSize, false, -1, minBars, minStartTime);
  				requestsMap.put(key, req);
  			}
  			else {
  				if (minBars > req.getBarCount())
  					requestsMap.put(key, req = req.withMinBars(minBars));
  				// -1 means no start time. A start time is kept when it is earlier than the
  				// existing one, or when the existing request has none.
  				if (minStartTime != -1 && (minStartTime < req.getStartTime() || req.getStartTime() == -1))
  					requestsMap.put(key, req.withStartTime(minStartTime));
  			}
  		}
	  }
	  ctx.setRequests(new ArrayList<>(requestsMap.values()));
  }

  /**
   * Flattens the analysis's entries into instruments. Watch lists are expanded to their tickers'
   * instruments, skipping any already collected. Directly listed instruments are added as they
   * come, so with instruments A and B, [A, watch list of A and B] gives A, B while [watch list of
   * A, A] gives A, A.
   */
  private List getInstruments()
  {
    List results = new ArrayList();
    for(Object o : analysis.getInstruments())
    {
      if (o instanceof MWInstrument)
        results.add((MWInstrument)o);
      else if (o instanceof WatchList)
      {
        WatchList wl = (WatchList)o;
        for(Ticker t : wl.getTickers())
        {
          if (!results.contains(t.getInstrument()))
            results.add(t.getInstrument());
        }
      }
    }
    return results;
  }
}
