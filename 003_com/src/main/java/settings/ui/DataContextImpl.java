/*
 * Serves as the data context a study uses to reach its bar series, instrument, account, signal
 * alerts, text notes and bar widths. There are two ways to build it: one takes a StudyWrapper in a
 * chart, reads its DataContext2 from the chart's data source and follows the chart's account
 * property. The other takes a study, a model and a provider directly, and chart-dependent calls
 * then fall back to platform defaults, null or nothing. Series live in seriesList, at most one per
 * bar size and instrument, and the one matching the base instrument and series bar size becomes
 * active. Signals are deduplicated per bar and turned into alerts on TaskScheduler; note edits
 * only set a dirty flag until flushNotes refreshes the note layer.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import app.bars.DataContext2;
import dom.DomCellSettings;
import app.info.FontColorValue;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class DataContextImpl implements Destroyable, DataContext
{
  /**
   * activeSeries is set only by addSeries when a series matches the base instrument and series bar
   * size; cachedSeries is an empty fallback that getDataSeries builds while no active series
   * exists.
   */
  private BarContext activeSeries, cachedSeries;
  private Study study;
  private StudyModel studyContext;
  private StudyWrapper chartHost;
  private Defaults defaults;
  /**
   * Holds an AccountImpl wrapping the chart's current account, replaced on each change by
   * onAccountChanged.
   */
  private ObjectProperty<com.melsanex.platform.sdk.order_mgmt.Account> accountHolder = new SimpleObjectProperty<com.melsanex.platform.sdk.order_mgmt.Account>();
  /**
   * Kept in a field so destroy can remove the same listener instance it added.
   */
  private ChangeListener<Account> accountListener = (o, v1, v2) -> onAccountChanged(o, v1, v2);
  private DataContext2 dataProvider;
  private SafeList seriesList = new SafeList();
  /**
   * signalsEnabled gates signal() and isSignalEnabled; notesDirty records note changes that
   * flushNotes has not yet pushed to the layer.
   */
  private boolean signalsEnabled = true, notesDirty = false;
  /**
   * Built lazily by getInstrument only when there is no chart host, then reused for later calls.
   */
  private FilteredTicker syntheticInstrument;
  /**
   * Holds "key:barSize:barStartTime" strings so an alert is scheduled at most once per signal key
   * and bar; entries are removed only by clearTriggeredSignal, clearTriggeredSignals or destroy.
   */
  private List triggeredSignalKeys = new ArrayList();

  /**
   * Without a chart host, chartHost stays null and no account listener is registered, so the
   * account stays null.
   */
  public DataContextImpl(Study study, StudyModel studyContext, DataContext2 provider)
  {
    this.study = study;
    this.studyContext = studyContext;
    this.dataProvider = provider;
  }

  /**
   * Needs a host with a graph whose chart settings have a data source; the study, model and
   * provider are all taken from the host.
   */
  public DataContextImpl(StudyWrapper chartHost)
  {
    this.chartHost = chartHost;
    study = chartHost.getStudy();
    studyContext = chartHost.getStudyModel();
    Graph chart = chartHost.getGraph();
    dataProvider = chart.getChartSettings().getDataSource().getDataContext();
    // A missing provider only prints a stack trace; construction goes on and methods that check
    // dataProvider fall back.
    if (dataProvider == null) CommonUtil.dumpStack();
    chart.getChartSettings().accountProperty().addListener(accountListener);
    Account acc = chart.getChartSettings().accountProperty().get();
    // The listener only sees later changes, so the account already set on the chart is copied in
    // here.
    if (acc != null) accountHolder.set(new AccountImpl(acc));
  }

  @Override
  public void destroy()
  {
    if (chartHost != null && chartHost.getGraph() != null)
    {
      Graph chart = chartHost.getGraph();
      chart.getChartSettings().accountProperty().removeListener(accountListener);
    }
    // removeAllNotes always sets notesDirty, so the flushNotes after it refreshes the note layer
    // whenever one exists.
    removeAllNotes();
    flushNotes();
    seriesList.clear();
    activeSeries = null;
    defaults = null;
    triggeredSignalKeys.clear();
  }

  @Override
  public long getCurrentTime()
  {
    // The provider's clock is used over the platform clock whenever a provider is present.
    if (dataProvider != null) return dataProvider.getCurrentTime();
    return AccountService.getCurrentTime();
  }

  private BarType getBarType()
  {
    // Contexts without a chart host always report candlestick bars.
    return chartHost == null ? BarType.CANDLESTICK : chartHost.getGraph().getChartSettings().getBarType();
  }

  @Override
  public java.util.TimeZone getTimeZone()
  {
    Graph chart = getChartPanel();
    if (chart == null) return PlatformSettings.getTimeZone();
    return chart.getChartSettings().getTimeZone();
  }

  /**
   * Needs a non-null dataProvider: the provider's bars for its own bar size and instrument go
   * through addSeries, which may replace an older series and make this one active.
   */
  public void initSeries()
  {
    DataContext2 fac = dataProvider;
    Ticker ticker = getTicker();
    BarType barType = BarType.CANDLESTICK;
    // Candlestick is forced unless a study model exists and allows other bar types.
    if (studyContext != null && !studyContext.isCandlestickOnly()) barType = fac.getBarType();
    BarContext dsi = new BarContext(fac.getBars(fac.getBarSize(), fac.getInstrument()), fac.getBarSize(), fac.getBarData(), barType, fac.getDataMode(), ticker);
    addSeries(dsi);
    dsi.setStudyWrapper(chartHost);
  }

  DataContext2 getDataProvider() { return dataProvider; }

  public Graph getChartPanel()
  {
    return chartHost == null ? null : chartHost.getGraph();
  }

  public CompositeGraph getNoteLayer()
  {
    return chartHost == null ? null : chartHost.getCompositeGraph();
  }

  public StudyModel getStudyContext() { return studyContext; }

  public StudyWrapper getChartHost() { return chartHost; }

  @Override
  public boolean isReplayMode()
  {
    Graph chart = getChartPanel();
    return chart == null ? false : chart.getChartSettings().getDataSource().isReplay();
  }

  @Override
  public Instrument getInstrument()
  {
    // Resolution order: the chart host's instrument, else null without a provider, else the cached
    // or newly built FilteredTicker.
    if (chartHost != null) return chartHost.getInstrument();
    if (dataProvider == null) return null;
    if (syntheticInstrument != null) return syntheticInstrument;
    syntheticInstrument = new FilteredTicker(dataProvider, dataProvider.getTicker());
    // Filters come from the study model, so this path needs a non-null studyContext.
    syntheticInstrument.setFilters(getStudyContext().createAggregateFilter(syntheticInstrument), getStudyContext().getFilterSettings());
    return syntheticInstrument;
  }

  /**
   * Looks up the chart's ticker for the selected instrument's key, falling back to getInstrument
   * whenever the host, selection, chart or ticker is missing.
   */
  public Instrument getTradeInstrument()
  {
    if (chartHost == null) return getInstrument(); // not hosted in a chart
    MWInstrument ins = getSelectedInstrument();
    if (ins == null) return getInstrument();
    Graph chart = getChartPanel();
    if (chart == null) return getInstrument();
    Ticker t = chart.getTickerSource().getTickers().getTicker(ins.getKey());
    if (t == null) return getInstrument();
    return t;
  }

  MWInstrument getBaseInstrument()
  {
    // Assumes getInstrument returns a Ticker; a different Instrument type gives a
    // ClassCastException.
    return ((Ticker)getInstrument()).getInstrument();
  }

  private Ticker getTicker()
  {
    return (Ticker)getInstrument();
  }

  public MWInstrument getSelectedInstrument()
  {
    Graph c = getChartPanel();
    return c == null ? null : c.getChartSettings().instrumentProperty().get();
  }

  @Override
  public List<Instrument> getInstruments()
  {
    // The main instrument comes first, followed by settings instruments; null lookups and entries
    // already in the list (by equals) are skipped.
    List<Instrument> l = new ArrayList<Instrument>();
    l.add(getInstrument());
    for(String key : studyContext.getSettings().getInstruments())
    {
      Instrument i = studyContext.getSettings().getInstrument(key);
      if (i != null && !l.contains(i)) l.add(i);
    }
    return l;
  }

  @Override
  public DataSeries getDataSeries()
  {
    // With no active series, an empty cached series is returned instead, rebuilt whenever its bar
    // size or ticker key no longer matches; for example, switching from one bar size to another
    // destroys the old cached series and creates a new empty one.
    BarContext dsi = getActiveSeries();
    if (dsi != null) return dsi;

    BarContext cached = cachedSeries;
    BarSize barSize = getSeriesBarSize();
    Ticker ticker = getTicker();
    if ((cached == null || !CommonUtil.isEqual(cached.getBarSize(), barSize) || !CommonUtil.isEqual((Object)((Ticker)cached.getInstrument()).getKey(), (Object)ticker.getKey())))
    {
      if (cached != null) cached.destroy();
      // Without a provider the cached series defaults to PRICE data in NORMAL mode.
      cached = cachedSeries = new BarContext(new ArrayList(), barSize, dataProvider == null ? BarData.PRICE : dataProvider.getBarData(), getBarType(), 
          dataProvider == null ? DataMode.NORMAL : dataProvider.getDataMode(), ticker);
    }
    return cached;
  }

  public void addSeries(BarContext series)
  {
    for(Iterator it = seriesList.asList().iterator(); it.hasNext();)
    {
      BarContext dsi = (BarContext)it.next();
      // Returning here also skips the active-series check below, so adding an already registered
      // series never changes activeSeries.
      if (dsi == series) return; // already added
      // A series with an equal bar size for the same instrument is removed and destroyed, keeping
      // at most one per pair.
      if (CommonUtil.isEqual(dsi.getBarSize(), series.getBarSize()) && dsi.isFor(series.getMWInstrument()))
      {
        // replace the existing series for the same bar size and instrument
        seriesList.remove(dsi);
        dsi.destroy();
      }
    }
    seriesList.add(series);
    // The series becomes active only if it matches both the base instrument and the bar size this
    // context shows. The bar sizes are compared by value, as above.
    if (series.isFor(getBaseInstrument()) && CommonUtil.isEqual(getSeriesBarSize(), series.getBarSize())) activeSeries = series;
  }

  public List getSeriesList()
  {
    return seriesList.asList();
  }

  public boolean hasActiveSeries()
  {
    return getActiveSeries() != null;
  }

  public BarContext getActiveSeries()
  {
    return activeSeries;
  }

  /**
   * Uses the provider's bar size and instrument, which may differ from the series bar size a chart
   * host reports, so this can be a different series than activeSeries.
   */
  public BarContext getCurrentSeries()
  {
    MWInstrument ins = dataProvider == null ? getBaseInstrument() : dataProvider.getInstrument();
    return (BarContext)findSeries(getChartBarSize(), ins);
  }

  @Override
  public DataSeries getDataSeries(BarSize barSize)
  {
    return findSeries(barSize, getBaseInstrument());
  }

  public DataSeries findSeries(BarSize barSize, MWInstrument instrument)
  {
    // Without a provider no lookup is made, so getDataSeries(BarSize) and getCurrentSeries return
    // null.
    if (dataProvider == null) return null; // no series without a data provider
    for(Iterator it = seriesList.asList().iterator(); it.hasNext();)
    {
      BarContext dsi = (BarContext)it.next();
      if (dsi.isFor(instrument) && CommonUtil.isEqual(barSize, dsi.getBarSize())) return dsi;
    }
    return null;
  }

  /**
   * Only empties each series' data; the series stay registered, unlike reset, which also drops
   * them and clears activeSeries.
   */
  public void refreshSeries()
  {
    for(Iterator it = seriesList.asList().iterator(); it.hasNext();)
    {
      BarContext dsi = (BarContext)it.next();
      dsi.clearData();
    }
  }

  public void reset()
  {
    refreshSeries();
    seriesList.clear();
    activeSeries = null;
  }

  public void clearTriggeredSignals()
  {
    triggeredSignalKeys.clear();
  }

  void updateVisibleRanges()
  {
    // Stops once the context reports itself destroyed.
    if (isDestroyed()) return;
    for(Iterator it = seriesList.asList().iterator(); it.hasNext();)
    {
      BarContext dsi = (BarContext)it.next();
      syncVisibleRange(dsi);
    }
  }

  /**
   * Maps the visible time window of the current series onto indexes in another series, so all
   * series show the same span of time.
   */
  private void syncVisibleRange(BarContext other)
  {
    BarContext ds = getCurrentSeries();
    // The current series itself and series without data are left unchanged.
    if (other == null || ds == null || isDestroyed() || !other.hasData() || other == ds) return;
    int start = other.findIndex(ds.getVisibleStartTime());
    other.setVisibleStartIndex(start);
    int end = other.findIndex(ds.getVisibleEndTime());
    // If findIndex finds no bar for the end time but that time lies after the other series' last
    // bar start, the range ends at the last bar; for example, with 50 bars the end becomes 49.
    if (end < 0 && other.size() > 0 && ds.getVisibleEndTime() > other.getStartTime(other.size()-1)) end = other.size()-1;
    // A range that ends before it starts, including a missing end, is widened to the last bar.
    if (end < start) end = other.size() - 1; // just show all.
    other.setVisibleEndIndex(end);
  }

  /**
   * Clears only the per-bar flag; the entry in triggeredSignalKeys stays, so signal() can mark the
   * bar again but will not schedule a second alert for it.
   */
  public void clearSignal(int index, Object id)
  {
    ((BarContext)getDataSeries()).setSignalTriggered(index, id, false);
  }

  /**
   * Builds the same key as signal() and removes it so an alert may fire again for that bar;
   * nothing is removed when neither a matching nor a default signal setting exists.
   */
  public void clearTriggeredSignal(int index, Object id)
  {
    BarContext dsi = (BarContext)getDataSeries();
    if (dsi == null) return;
    String key = null;
    if (id != null)
    {
      // Enum ids use their constant name and other ids use toString; a null id gives the text
      // "null" once concatenated into the key.
      if (id.getClass().isEnum()) key = ((Enum)id).name();
      else key = id.toString();
    }
    SignalSettings settings = studyContext.getSignal(key);
    if (settings == null) settings = studyContext.getSignal(null);
    if (settings == null) return;
    triggeredSignalKeys.remove(key + ":" + dsi.getBarSize() + ":" + dsi.getStartTime(index));
  }

  @Override
  public void signal(int index, Object id, String msg, Object value)
  {
    // Returns early when signals are disabled, the model or study is missing, or study info is not
    // found.
    if (!isSignalsEnabled()) return;
    if (studyContext == null || study == null) return;
    StudyInfo info = studyContext.getStudyInfo();
    if (info == null)
    {
      CommonUtil.logger.warning("DataContextImpl::signal() study info not found! key: " + id + " message: " + msg + " value: " + value);
      return;
    }
    boolean strategy = info.isStrategy();
    if (!signalsEnabled && !strategy) return;
    BarContext dsi = (BarContext)getDataSeries();
    if (dsi == null)
    {
      CommonUtil.logger.warning("DataContextImpl::signal() data series not found! key: " + id + " message: " + msg + " value: " + value);
      return;
    }
    // Each id is handled at most once per bar until clearSignal resets the flag.
    if (dsi.isSignalTriggered(index, id)) return; // don't double signal.
    // Only the last two bars count; with 100 bars only indexes 99 and 98 get past here.
    if (index != dsi.size()-1 && index != dsi.size()-2) return; // only signal on the last two bars.
    // The flag is set before the settings and descriptor checks, so later calls for this bar and
    // id stop at the duplicate check whatever those checks decide.
    dsi.setSignalTriggered(index, id, true);

    String key = null;
    if (id != null)
    {
      if (id.getClass().isEnum()) key = ((Enum)id).name();
      else key = id.toString();
    }

    boolean alert = signalsEnabled;
    // A setting for the specific key is preferred; the null-key setting acts as the default.
    SignalSettings settings = studyContext.getSignal(key);
    if (settings == null) settings = studyContext.getSignal(null);
    if (alert)
    {
      // An alert also requires enabled settings and an edition that allows signals.
      if (settings == null || !settings.isEnabled() || !BuildEdition.allowsSignals()) alert = false;
    }
    final SignalDescriptor signal = study.getRuntimeDescriptor().getSignal(id);
    if (signal == null)
    {
      CommonUtil.logger.warning("DataContextImpl::signal() signal descriptor not found: " + id + " " + study.getLabel());
      return;
    }
    // Settings tied to one bar size suppress alerts on series of any other bar size.
    if (settings != null && !settings.isAllBarSizes() && !CommonUtil.isEqual(dsi.getBarSize(), settings.getBarSize())) alert = false;
    if (alert && settings != null)
    {
      final SignalSettings fsettings = settings;
      final String message = msg;
      // With key "UP" and a bar starting at time 1000, the key is "UP:" plus the bar size text
      // plus ":1000".
      String triggeredKey = key + ":" + dsi.getBarSize() + ":" + dsi.getStartTime(index);
      if (triggeredSignalKeys.contains(triggeredKey)) return;
      triggeredSignalKeys.add(triggeredKey);
      // Captured now so the notification carries the signal's time rather than the time the task
      // runs.
      final long time = getCurrentTime();
      // The alert is built later on the scheduler, so the chart and data series are read as they
      // are when the task runs.
      TaskScheduler.schedule(new Task()
      {
        @Override
        public void run()
        {
          Graph chart = getChartPanel();
          Alert alert = chart == null ? new Alert() : new Alert(chart, chart.getChartSettings().getAlertTarget());
          // Without a chart the instrument comes from the provider, so this path needs a non-null
          // dataProvider.
          if (chart == null) alert.setInstrument(dataProvider.getInstrument());
          alert.setName(chartHost == null ? study.getLabel() : chartHost.getDisplayName());
          alert.setSignalName(signal.getLabel(study.getSettings()));
          alert.setSignal(true);
          alert.setMessage(message);
          // Read at run time through getDataSeries, so the bar size can differ from dsi's if the
          // series changed in the meantime.
          alert.setBarSize(getDataSeries().getBarSize());
          alert.setLastActivated(AccountService.getCurrentTime());
          alert.setShowAlert(fsettings.isShowAlert());
          alert.setPlaySound(fsettings.isPlaySound());
          alert.setUsePresetSound(fsettings.isUsePresetSound());
          alert.setSendEmail(fsettings.isSendEmail());
          alert.setAttachImage(fsettings.isAttachImage());
          alert.setColor(fsettings.getColor());
          String email = fsettings.getEmailAddress();
          // The platform default address replaces the configured one only when the setting asks
          // for it and a default is set.
          if (fsettings.isUseDefaultEmail() && !CommonUtil.isEmpty(PlatformSettings.getDefaultEmail()))
            email = PlatformSettings.getDefaultEmail();
          alert.setEmailAddress(email);
          alert.setSoundFile(fsettings.getSoundFile());
          // Numbers are formatted by the chart's value axis, or by the study without a chart;
          // other values become their string form.
          if (value instanceof Number)
          {
            alert.setLastTriggeredValue(CommonUtil.toDouble(value));
            if (chart != null) alert.setFormattedLastTriggeredValue(chart.getValueAxis().format(CommonUtil.toDouble(value)));
            else if (study != null) alert.setFormattedLastTriggeredValue(study.format(CommonUtil.toDouble(value)));
          }
          else alert.setFormattedLastTriggeredValue(CommonUtil.asString(value));
          alert.doNotification(time);
        }
      });
    }
    // Not reached when the duplicate-key check above returns, so a repeated alert key skips this
    // strategy notification.
    if (strategy && chartHost != null) chartHost.onValueSet(id);
  }

  /**
   * Follows the alert gating in signal(), but looks settings up by CommonUtil.asString(id) rather
   * than an enum name; an unknown descriptor gives false.
   */
  public boolean isSignalEnabled(Object id)
  {
    if (!signalsEnabled) return false;
    if (study == null || studyContext == null) return false;
    
    RuntimeDescriptor d = study.getRuntimeDescriptor();
    if (d != null && d.getSignal(id) == null) return false;

    SignalSettings settings = studyContext.getSignal(CommonUtil.asString(id));
    if (settings == null) settings = studyContext.getSignal(null);
    if (settings != null)
    {
      if (settings.isEnabled() && BuildEdition.allowsSignals()) return true;
    }
    return false;
  }

  public boolean isLoadingData()
  {
    // Needs a non-null dataProvider.
    return dataProvider.isLoading();
  }

  /**
   * Cached after the first call; destroy clears it, so a later call builds it again from the host
   * or a new DefaultsImpl.
   */
  public Defaults getDefaults()
  {
    if (defaults != null) return defaults;
    defaults = chartHost == null ? null : chartHost.getStudyContext();
    if (defaults == null) defaults = new DefaultsImpl();
    return defaults;
  }

  public boolean isRTH()
  {
    return dataProvider == null ? false : dataProvider.isRTH();
  }

  /**
   * @return The id given to the notes added by this context. Used by
   *         removeAllNotes() to remove all of these notes.
   */
  public Long getNoteTime()
  {
    return chartHost == null ? null : chartHost.getStudyModel().getNoteTime();
  }

  public BarSize getChartBarSize()
  {
    return dataProvider == null ? null : dataProvider.getBarSize();
  }

  public BarSize getSeriesBarSize()
  {
    // A chart host reports its own bar size; otherwise the provider's is used, or null without
    // one.
    return chartHost == null ? dataProvider == null ? null : dataProvider.getBarSize() : chartHost.getBarSize();
  }

  public void setSignalsEnabled(boolean signalsEnabled)
  {
    this.signalsEnabled = signalsEnabled;
  }

  public boolean isSignalsEnabled()
  {
    return signalsEnabled;
  }

  public void resumeSeriesUpdates()
  {
    for(Iterator it = seriesList.asList().iterator(); it.hasNext();)
    {
      BarContext dsi = (BarContext)it.next();
      dsi.setUpdating(true);
    }
  }

  /**
   * Turns updating off on each series and calls fireUpdates, then pushes any pending note changes.
   */
  public void pauseSeriesUpdates()
  {
    for(Iterator it = seriesList.asList().iterator(); it.hasNext();)
    {
      BarContext dsi = (BarContext)it.next();
      dsi.setUpdating(false);
      dsi.fireUpdates();
    }
    flushNotes();
  }

  public com.melsanex.platform.sdk.order_mgmt.Account getAccount()
  {
    return accountHolder.get();
  }

  public ReadOnlyObjectProperty accountProperty()
  {
    return accountHolder;
  }

  private void onAccountChanged(ObservableValue o, Account oldValue, Account newValue)
  {
    // Each change gets a new wrapper; a null account is passed on as null.
    accountHolder.set(newValue == null ? null : new AccountImpl(newValue));
  }

  // *****************
  // * Text Note APIs
  // *****************
  @Override
  public Object addNote(float value, String name, TextStyle textStyle)
  {
    CompositeGraph layer = getNoteLayer();
    // Without a note layer a new id is returned but nothing is stored, so updateNote and
    // removeNote later return false for it.
    if (layer == null) return CommonUtil.createId();

    // Notes carry getNoteTime, which lets removeAllNotes remove this context's notes as a group.
    DomCellSettings sett = new DomCellSettings(name, textStyle, getNoteTime());
    layer.addCell(value, sett);
    notesDirty = true;
    return sett.getCellId();
  }

  public boolean updateNote(Object id, float value, String name, TextStyle textStyle)
  {
    CompositeGraph layer = getNoteLayer();
    if (layer == null || id == null) return false;
    // The id is read as a long and used as the cell key.
    long time = CommonUtil.toLong(id);
    DomCellSettings sett = layer.getCell((float)time);
    if (sett == null) return false;
    sett.setLabel(name);
    if (textStyle != null)
    {
      // A missing background becomes a disabled ColorInfo; the font is built from the style
      // without its background colour.
      if (textStyle.getBgColor() != null) sett.setBackground(new ColorInfo(textStyle.getBgColor()));
      else sett.setBackground(new ColorInfo((Color)null, false));
      sett.setFont(new FontColorValue(textStyle.withBgColor(null)));
    }
    else
    {
      sett.setBackground(new ColorInfo((Color)null, false));
      sett.setFont(new FontColorValue((Font)null, false));
    }

    // A changed y value needs the cell removed and added again so the layer places it at the new
    // value.
    if (!CommonUtil.isEqual(layer.getValue(time), value))
    {
      // we need to inform the composite graph that the y value has changed.
      layer.removeCell(time);
      layer.addCell(value, sett);
    }
    notesDirty = true;
    return true;
  }

  public boolean removeNote(Object id)
  {
    CompositeGraph layer = getNoteLayer();
    if (layer == null || id == null) return false;
    long time = CommonUtil.toLong(id);
    boolean removed = layer.removeCell(time) != null;
    if (removed) notesDirty = true;
    return removed;
  }

  @Override
  public void removeAllNotes()
  {
    CompositeGraph layer = getNoteLayer();
    if (layer == null) return;
    layer.removeCells(getNoteTime());
    // The layer is always marked dirty, even if no notes were removed.
    notesDirty = true; // always invalidate
  }

  public void flushNotes()
  {
    // The flag is cleared before the layer check, so without a layer the pending change is
    // dropped.
    if (!notesDirty) return;
    notesDirty = false;
    CompositeGraph layer = getNoteLayer();
    if (layer == null) return;
    layer.refresh();
  }

  public double getDefaultBarWidth()
  {
    StudyWrapper w = this.chartHost;
    if (w == null)
    {
      return PlatformSettings.getChartDefaults().getBarWidth();
    }
    // A hosted context needs a graph here; there is no null check as in the zoom methods.
    return w.getGraph().getChartSettings().getBarWidth();
  }

  public void zoomIn()
  {
    StudyWrapper w = this.chartHost;
    if (w == null || w.getGraph() == null) return;
    w.getGraph().getTimeAxis().zoomIn();
  }

  public void zoomOut()
  {
    StudyWrapper w = this.chartHost;
    if (w == null || w.getGraph() == null) return;
    w.getGraph().getTimeAxis().zoomOut();
  }

  public void clearBarWidths()
  {
    StudyWrapper w = this.chartHost;
    if (w == null || w.getGraph() == null) return;
    // A missing series id is treated as 0 when keying bar widths on the time axis.
    long seriesId = w.getSeriesId() == null ? 0 : w.getSeriesId().longValue();
    w.getGraph().getTimeAxis().clearBarWidths(seriesId);
  }

  public void setBarWidthAt(int index, double barWidth)
  {
    StudyWrapper w = this.chartHost;
    if (w == null || w.getGraph() == null) return;
    long seriesId = w.getSeriesId() == null ? 0 : w.getSeriesId().longValue();
    TimeAxis axis = w.getGraph().getTimeAxis();
    // The bar index is turned into a time on the axis, and the width is stored under that time and
    // series id.
    axis.setBarWidth(axis.getTimeAt(index), seriesId, barWidth);
  }

  public double getBarWidthAt(int index)
  {
    StudyWrapper w = this.chartHost;
    if (w == null || w.getGraph() == null) return getDefaultBarWidth();
    long seriesId = w.getSeriesId() == null ? 0 : w.getSeriesId().longValue();
    TimeAxis axis = w.getGraph().getTimeAxis();
    double val = axis.getBarWidth(axis.getTimeAt(index), seriesId);
    // A stored width of zero or less means none was set, so the default width is returned.
    return val <= 0 ? getDefaultBarWidth() : val;
  }
}
