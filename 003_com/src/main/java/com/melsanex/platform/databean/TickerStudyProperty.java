/*
 * Keeps one ticker property in step with a study computed over that ticker's bar history.
 * initialize builds a bar data source, clones the study and copies its settings from the entry a
 * subclass supplies, waits for the bars to load, wraps them in data series and runs the study
 * once. After that the instance listens to the data source for bar and tick events and to the
 * study factory for reloaded study classes. Each event enables the context's series, calls the
 * matching study hook and disables them again. The study output named by getStudyValue becomes the
 * property value, and each change is reported to the ticker under getProperty.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.formatStackLine;
import static com.melsanex.common.CommonUtil.formatValue;
import static com.melsanex.common.CommonUtil.isEmpty;
import static com.melsanex.common.CommonUtil.logger;
import static com.melsanex.common.CommonUtil.matchesBarSize;
import static com.melsanex.common.CommonUtil.round;
import static com.melsanex.common.CommonUtil.stackTraceToString;
import static com.melsanex.common.CommonUtil.toFixedString;

import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.sdk.common.AggregateFilter;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.strategy_analysis.ChartDataSettings;
import app.ui3.StudyEntry;

import replay.BarListener;
import replay.BarRequest;
import replay.BarDataSource;
import replay.ReplayManager;
import app.bars.Bar2;
import app.bars.TickData;
import app.study.DataSeriesImpl;
import app.study.DataContextImpl;
import app.study.SettingsWrapper;
import app.study.StudyClassLoadListener;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.ValueListener;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TickerStudyProperty implements BarListener, StudyClassLoadListener, ValueListener, Destroyable
{
  /**
   * Set only by destroy; the event handlers and updateStudySettings return early when it is true,
   * and initialize stops after the bar load if destroy ran meanwhile.
   */
  protected boolean destroyed = false;
  /**
   * Last value taken from the study; setValue compares against it so that only real changes reach
   * the ticker.
   */
  private Object value;
  private LiveTicker ticker;
  protected BarDataSource dataSource;
  protected Study study;
  protected StudyModel model;
  protected StudyInfo studyInfo;
  protected DataContextImpl dataContext;
  /**
   * When true, getFormattedValue shortens large numbers with a T, B, M or K suffix; read from the
   * study's default plot.
   */
  private boolean formatMK = false;
  /**
   * Tick size from the study's runtime descriptor; null makes getFormattedValue pick a precision
   * from the size of the value.
   */
  private Double minTick = null;
  /**
   * Guards onBarUpdate against re-entry while a study update is still running.
   */
  private boolean barUpdateInProgress = false;
  /**
   * Optional tick aggregator built from the model; when present, ticks reach doTick only through
   * it.
   */
  private AggregateFilter filter = null;

  /**
   * Stores the ticker only; nothing is loaded until initialize is called.
   */
  protected TickerStudyProperty(LiveTicker ticker)
  {
    this.ticker = ticker;
  }

  /**
   * Releases the data source, study, every data series and the context, and unregisters from the
   * study factory; a second call does nothing because of the destroyed flag. The listener is
   * removed before the source is destroyed so no further bar events arrive here.
   */
  @Override
  public void destroy()
  {
    if (destroyed) return;

    destroyed = true;
    if (dataSource != null)
    {
      dataSource.removeListener(this);
      dataSource.destroy();
    }
    if (study != null)
      study.destroy();
    if (dataContext != null)
    {
      for (DataSeriesImpl b : (List<DataSeriesImpl>)dataContext.getSeriesList())
        b.destroy();
      dataContext.destroy();
    }
    StudyFactory.removeListener(this);
    dataSource = null;
    study = null;
    model = null;
    studyInfo = null;
    ticker = null;
    dataContext = null;
  }

  /**
   * Tears down the data source, study and series as destroy does but keeps the ticker and leaves
   * destroyed false, then runs initialize to rebuild everything. Expects a completed initialize,
   * since dataSource and study are used without null checks.
   */
  protected void reinitialize()
  {
    dataSource.removeListener(this);
    dataSource.destroy();
    study.destroy();
    StudyFactory.removeListener(this);
    if (dataContext != null)
    {
      for (DataSeriesImpl b : (List<DataSeriesImpl>)dataContext.getSeriesList())
        b.destroy();
      dataContext.destroy();
    }
    dataSource = null;
    study = null;
    model = null;
    studyInfo = null;
    dataContext = null;
    initialize();
  }

  protected void initialize()
  {
    // Clearing first means a setup that stops early leaves the ticker showing no value rather than
    // an old one.
    setValue(null);
    if (ticker == null) return;

    MWInstrument mwinst = ticker.getInstrument();
    // Price bars are requested when the service manager has price history for the instrument,
    // otherwise midpoint bars.
    ChartDataSettings request = new ChartDataSettings(mwinst, getBarSize(),
        isRthData(), BarType.CANDLESTICK, ServiceManager.hasPriceHistory(mwinst) ? Enums.BarData.PRICE : Enums.BarData.MIDPOINT);

    ReplayManager ds = new ReplayManager();
    dataSource = new BarDataSource(request, ds, false);

    // A null entry stops setup here with a data source created but no study, so no listeners are
    // registered.
    StudyEntry holder = getStudyWithModel();
    if (holder == null) return;

    // The study is cloned and the settings copied so this property does not share state with the
    // entry it came from.
    study = holder.getStudy().clone();
    model = holder.getSettings().copy();

    studyInfo = holder.getSettings().getStudyInfo();
    updateStudySettings();

    // Initialize the DataSeries for the indicator
    DataContextImpl dc = new DataContextImpl(study, model, dataSource);
    // The context dc only serves to ask the study for its start time and bar counts; the context
    // used later is built after loading. The linked map keeps the main request first and merges
    // repeats by their instrument and bar size key.
    Map<String, BarRequest> reqMap = new LinkedHashMap<>();
    Long time = study.getMinStartTime(dc);
    // A null start time from the study is passed on as -1.
    if (time == null) time = -1L;

    // Create the requests for the base data we need
    BarRequest br = new BarRequest(mwinst, getBarSize(), true, 100, study.getMinBars(dc, getBarSize()), time);
    // Keyed the same way as the extra requests below, so a study asking for this same instrument
    // and size merges into it.
    reqMap.put(BarRequest.keyOf(ticker.getInstrument(), getBarSize()), br);

    // Create the requests for the instruments needed to support the calculations
    for (BarSize bs : (List<BarSize>)model.getBarSizes2())
    {
      // For each bar size the model needs, every model instrument gets a request; an existing key
      // only has its minimum bar count raised, e.g. an existing 50 with count 200 becomes 200,
      // while count 30 leaves 50.
      int count = study.getMinBars(dc, bs);
      for (Instrument inst : (List<Instrument>)model.getInstruments2())
      {
        // Model instruments are cast to Ticker; any other type fails here.
        String key = BarRequest.keyOf(((Ticker)inst).getInstrument(), bs);
        BarRequest r = reqMap.get(key);
        if (r == null)
        {
          reqMap.put(key, br = new BarRequest(((Ticker)inst).getInstrument(), bs, false, -1, count, time));
        }
        else
        {
          if (count > r.getMinBars())
            reqMap.put(key, r.withMinBars(count));
        }
      }
    }

    dataSource.setRequests(new ArrayList<>(reqMap.values()));
    try
    {
      // Blocks until the requests have loaded; a failed load is only printed, and setup continues
      // with whatever bars the source holds.
      dataSource.reloadAll().get();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // destroy may run while the load is awaited; stopping here keeps a destroyed instance from
    // registering listeners.
    if (destroyed) return;

    List<Bar2> bars = dataSource.getMainBars();
    // With no main bars an empty list is used, giving a series whose end index is -1.
    if (bars == null) bars = new ArrayList<>();

    DataSeriesImpl barContext = new DataSeriesImpl(bars,
        getBarSize(),
        request.getBarData(),
        request.getBarType(),
        request.getDataMode(),
        ticker);
    barContext.setStartIndex(0);
    barContext.setEndIndex(bars.size() - 1);

    dataContext = new DataContextImpl(study, model, dataSource);
    dataContext.addSeries(barContext);

    // Add any series to the context that were requested by the study
    for (BarRequest req : dataSource.getRequests())
    {
      BarSize bs = req.getBarSize();
      MWInstrument inst = req.getInstrument();
      DataSeriesImpl dc2 = (DataSeriesImpl)dataContext.findSeries(bs, inst);
      List<Bar2> b = dataSource.getBarsFor(bs, inst);
      // Only series not yet in the context and with loaded bars are added, so the main series is
      // not duplicated. Extra series reuse the main request's bar data, bar type and data mode,
      // and take their ticker from the replay manager.
      if (!isEmpty(b) && dc2 == null)
      {
        dc2 = new DataSeriesImpl(b,
            bs,
            request.getBarData(),
            request.getBarType(),
            request.getDataMode(),
            ds.getTicker(inst));
        dc2.setStartIndex(0);
        dc2.setEndIndex(b.size() - 1);
        dataContext.clearPendingSignals();
        dataContext.addSeries(dc2);
      }
    }

    // Now call the onLoad to give the Study a chance to set default values
    study.onLoad(dataContext.getDefaults());
    // Order matters: onLoad receives the defaults, clearState drops any state, then
    // onNewDataSeries computes over the loaded series.
    study.clearState();

    study.onNewDataSeries(dataContext);

    // The initial value is read straight from the main series; later changes arrive through
    // valueUpdated.
    ValueDescriptor d = getStudyValue();
    if (d != null)
      setValue(barContext.getValue(d.getKey()));

    // Listeners are attached last so no event reaches a half-built instance.
    barContext.setListener(this);
    dataSource.addListener(this);
    StudyFactory.addListener(this);
  }

  /**
   * Runs the study's bar-open hook when the model enables bar updates. The series for the bar's
   * instrument and size is extended to the data source's current bar list first, whatever its
   * size.
   */
  @Override
  public void onBarOpen(Bar2 bar, Ticker ticker)
  {
    if (destroyed) return;
    if (!model.isBarUpdates2()) return;

    MWInstrument inst = ticker.getInstrument();
    BarSize barSize = bar.getBarSize();
    DataSeriesImpl ibc = (DataSeriesImpl)dataContext.findSeries(barSize, inst);

    List<Bar2> bars = dataSource.getBarsFor(barSize, inst);
    if (ibc == null || isEmpty(bars)) return;

    // Update the DataContext with the new data
    ibc.update2(bars, ibc.getStartIndex(), bars.size() -1);
    ibc.setEndIndex(bars.size() -1);
    // Bars of other sizes stop here after their series is refreshed; only bars matching this
    // property's size reach the study.
    if (!matchesBarSize(barSize, getBarSize())) return;

    // Series are enabled only for the length of the study call and disabled again in finally, even
    // when the study throws; errors are logged, not rethrown.
    dataContext.enableAllSeries();
    try
    {
      study.beginFigureUpdate();
      study.onBarOpen(dataContext);
    }
    catch (Throwable e)
    {
      logTrace(e);
    }
    finally
    {
      study.endFigureUpdate();
      dataContext.disableAllSeries();
    }
  }

  /**
   * Same flow as onBarOpen, except that bar closes are handled whether or not the model enables
   * bar updates.
   */
  @Override
  public void onBarClose(Bar2 bar, Ticker ticker)
  {
    if (destroyed) return;

    MWInstrument inst = ticker.getInstrument();
    BarSize barSize = bar.getBarSize();
    DataSeriesImpl ibc = (DataSeriesImpl)dataContext.findSeries(barSize, inst);

    List<Bar2> bars = dataSource.getBarsFor(barSize, inst);
    if (ibc == null || isEmpty(bars)) return;

    // Update the DataContext with the new data
    ibc.update2(bars, ibc.getStartIndex(), bars.size() -1);
    ibc.setEndIndex(bars.size() -1);
    if (!matchesBarSize(barSize, getBarSize())) return;

    dataContext.enableAllSeries();
    try
    {
      study.beginFigureUpdate();
      study.onBarClose(dataContext);
    }
    catch (Throwable e)
    {
      logTrace(e);
    }
    finally
    {
      study.endFigureUpdate();
      dataContext.disableAllSeries();
    }
  }

  /**
   * Forwards a bar update to the study only for this property's own ticker, compared by key, so
   * updates for other instruments in the context are ignored.
   */
  @Override
  public void onBarUpdate(Bar2 bar, Ticker ticker)
  {
    if (destroyed) return;
    if (!model.isBarUpdates2()) return;
    if (!equal(ticker.getKey(), this.ticker.getKey())) return;
    if (barUpdateInProgress) return;

    // Updates that arrive while one is still being processed are discarded
    // so that the current update can finish.
    barUpdateInProgress = true;
    try
    {
      dataContext.enableAllSeries();
      try
      {
        study.beginFigureUpdate();
        study.onBarUpdate(dataContext);
      }
      catch (Throwable e)
      {
        logTrace(e);
      }
      finally
      {
        study.endFigureUpdate();
        dataContext.disableAllSeries();
      }
    }
    finally
    {
      // Cleared in finally so a thrown error cannot leave later updates blocked.
      barUpdateInProgress = false;
    }
  }

  /**
   * Ticks for this ticker go through the aggregate filter when one exists, which calls doTick
   * through the operation set in updateFilter; otherwise they go straight to doTick. The cast to
   * TickData comes before the destroyed check, so every tick passed here must be a TickData.
   */
  @Override
  public void onTimeAndSale(Tick tick)
  {
    TickData t = (TickData)tick;
    if (destroyed) return;
    if (!model.isBarUpdates2()) return;
    if (!equal(t.getTicker().getKey(), ticker.getKey())) return;

    if (filter != null)
      filter.onTick(tick);
    else
      doTick(tick);
  }

  /**
   * Same enable, call, disable pattern as the bar hooks, without the figure-update brackets.
   */
  private void doTick(Tick tick)
  {
    dataContext.enableAllSeries();
    try
    {
      study.onTick(dataContext, tick);
    }
    catch (Throwable e)
    {
      logTrace(e);
    }
    finally
    {
      dataContext.disableAllSeries();
    }
  }

  /**
   * Swaps in a freshly created study when a study class with the same id and namespace is loaded,
   * then reapplies settings, clears state, recalculates and pushes updates from the main series. A
   * failed creation is logged and the current study stays.
   */
  @Override
  public void studyClassLoaded(StudyInfo info_)
  {
    if (destroyed) return;
    if (info_ == null) return;
    if (!equal(info_.getId(), studyInfo.getId())) return;
    if (!equal(info_.getNamespace(), studyInfo.getNamespace())) return;

    Study st_ = StudyFactory.createStudy2(info_);
    if (st_ == null)
    {
      logger.warning("StudyWrapper::studyClassLoaded() unable to create study! " + info_.getId());
      return;
    }
    studyInfo = info_;
    study = st_;

    try
    {
      updateStudySettings();
      reset();
      recalculate();
      ((DataSeriesImpl)dataContext.getDataSeries()).fireUpdates();
    }
    catch (Throwable e)
    {
      logTrace(e);
    }
  }

  public Object getValue()
  {
    return value;
  }

  /**
   * Does nothing for an equal value, so the ticker gets one notification per real change, with old
   * and new value under the property name.
   */
  public void setValue(Object value)
  {
    if (equal(value, this.value)) return;
    Object oldValue = this.value;
    this.value = value;
    ticker.notify(getProperty(), oldValue, value);
  }

  /**
   * Empty when there is no value or no study; non-numbers use toString; numbers go through
   * formatValue with a tick size.
   */
  public String getFormattedValue()
  {
    Object val = getValue();
    if (val == null || study == null) return "";
    if (val instanceof Number)
    {
      double v = ((Number)val).doubleValue();
      if (formatMK)
      {
        // Examples: 3.2e9 gives "3.2B" and 45000 gives "45.0K". T and B need at least 2.5 of their
        // unit and apply to positive values only, so 2e9 falls through to "2000.0M"; M and K also
        // take negatives, e.g. -2e6 gives "-2.0M".
        if (v >= 2.5e12)
          return toFixedString(round(v / 1e12, 1), 1) + "T";
        else if (v >= 2.5e9)
          return toFixedString(round(v / 1e9, 1), 1) + "B";
        else if (v >= 1e6 || v <= -1e6)
          return toFixedString(round(v / 1e6, 1), 1) + "M";
        else if (v >= 1e4 || v <= -1e4)
          return toFixedString(round(v / 1e3, 1), 1) + "K";
      }

      // Adjust the minTick for use in formatting the value.  Since anything over 1000 shows 1 decimal place of precision
      // then we don't need to show 3 decimal places of precision
      double minTick = this.minTick == null ? 0.00001 : this.minTick;
      // Without a study tick size, the tick shrinks tenfold per lower power of ten: 250 uses 0.01,
      // 5 uses 0.0001, 0.005 uses 0.0000001, and values under 0.001 in size keep the 0.00001
      // start.
      if (this.minTick == null)
      {
        if (v >= 1000 || v <= -1000)
          minTick = 0.1;
        else if (v >= 100 || v <= -100)
          minTick = 0.01;
        else if (v >= 10 || v <= -10)
          minTick = 0.001;
        else if (v >= 1 || v <= -1)
          minTick = 0.0001;
        else if (v >= 0.1 || v <= -0.1)
          minTick = 0.00001;
        else if (v >= 0.01 || v <= -0.01)
          minTick = 0.000001;
        else if (v >= 0.001 || v <= -0.001)
          minTick = 0.0000001;
      }
      return formatValue(v, minTick);
    }
    return val.toString();
  }

  /**
   * Names which study output becomes the value; null leaves the value unset at load and makes
   * valueUpdated ignore every change.
   */
  abstract protected ValueDescriptor getStudyValue();

  /**
   * Supplies the study prototype and settings; updateStudySettings calls it again to read the
   * settings.
   */
  abstract protected StudyEntry getStudyWithModel();

  /**
   * Property name used in the ticker notification.
   */
  abstract protected String getProperty();

  /**
   * Bar size of the main series; also decides which bar opens and closes reach the study.
   */
  abstract protected BarSize getBarSize();
  
  /**
   * Flag passed into the chart data request for the main series.
   */
  abstract protected boolean isRthData();

  /**
   * Called by the main series when a study output changes; only the key matching getStudyValue
   * updates the property.
   */
  @Override
  public void valueUpdated(Object key, Object oldVal, Object val)
  {
    ValueDescriptor d = getStudyValue();
    if (d == null || !equal(d.getKey(), key)) return;
    setValue(val);
  }

  /**
   * Applies the current settings to the study, wrapped with the data source, then caches the MK
   * flag and tick size from the study's runtime descriptor and rebuilds the tick filter. Needs a
   * study to be set.
   */
  private void updateStudySettings()
  {
    if (destroyed) return;

    com.melsanex.platform.sdk.common.Settings ss = getStudyWithModel().getSettings().getSettings2();
    if (isEmpty(ss.getInstruments()))
      study.setSettings(ss);
    study.setSettings(new SettingsWrapper(ss, dataSource, null));
    formatMK = study.getRuntimeDescriptor().getDefaultPlot().isFormatMK();
    minTick = study.getRuntimeDescriptor().getMinTick();
    updateFilter();
  }

  /**
   * Clears study state and refreshes the context's series; a null study is skipped and any error
   * is logged.
   */
  private void reset()
  {
    try
    {
      Study study = this.study;
      if (study == null) return;
      study.clearState();
      dataContext.refreshSeries();
    }
    catch(Throwable e)
    {
      logTrace(e);
    }
  }

  /**
   * Has the study recompute over the whole context and fires updates from the main series, so
   * valueUpdated sees the new results.
   */
  private void recalculate()
  {
    try
    {
      if (destroyed) return;

      study.onDataSeriesUpdated(dataContext);
      ((DataSeriesImpl)dataContext.getDataSeries()).fireUpdates();
    }
    catch(Throwable e)
    {
      logTrace(e);
    }
  }

  /**
   * Prints the full trace, sends the first trace line plus the formatted second line to the
   * study's error output, and echoes up to six lines to standard error; a shorter trace skips the
   * lines it lacks.
   */
  private void logTrace(Throwable t_)
  {
    t_.printStackTrace();

    String stack = stackTraceToString(t_);

    try
    {
      BufferedReader br_ = new BufferedReader(new StringReader(stack));
      String line1 = br_.readLine();
      String line2 = br_.readLine();
      String line3 = br_.readLine();
      String line4 = br_.readLine();
      String line5 = br_.readLine();
      String line6 = br_.readLine();

      String line = line1 + " " + formatStackLine(line2);
      if (study != null) study.error(line);

      if (line1 != null) System.err.println(line1);
      if (line2 != null) System.err.println(line2);
      if (line3 != null) System.err.println(line3);
      if (line4 != null) System.err.println(line4);
      if (line5 != null) System.err.println(line5);
      if (line6 != null) System.err.println(line6);
    }
    catch(Exception e_)
    {
      e_.printStackTrace();
    }
  }

  public FormatRule getApplicableRule()
  {
    return null;
  }

  /**
   * With no model the existing filter is kept. Otherwise the model's filter replaces the old one
   * and sends the ticks it emits to doTick.
   */
  private void updateFilter()
  {
    if (model == null) return;
    filter = model.createAggregateFilter(ticker);
    if (filter != null) filter.setOperation(t -> doTick(t));
  }
}
