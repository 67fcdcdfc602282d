/*
 * Connects a Study to a chart. Bar series and ticks from the composite graph's data request reach
 * the study through a DataContextImpl, and the study's figures are drawn on this item's graph, on
 * the price graph through priceWrapper, and on extra StudyGraphs kept in plotWrappers. Data
 * arrives through onValueChanged, onDataSeriesEvent, the bar open, update and close callbacks, and
 * tickListener. Each runs the study inside update brackets, commits the graph's change tracker and
 * then refreshes paths and figures. allInstrumentsReady, cached in dataReady, holds back study
 * runs until every required bar size and instrument has loaded or failed, and onSettingsChanged
 * decides how much recalculation a settings change needs.
 */
package settings.ui;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.DataOp;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphData;
import com.melsanex.platform.ui.draw.graph.InstrumentPriceScale;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import app.bars.BarDataEvent;
import app.bars.BarSeriesRequest;
import app.bars.DataContext2;
import bars.Bar2;
import chart.drawings.BaseFigure;
import chart.drawings.ItemHandle;
import chart.study.ChartElement;
import chart.study.ChartModel;
import chart.study.SingleGraphModel;
import chart.study.StudyContainer;
import dom.DomOptions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives the study's property events in propertyChange and exported value changes in
 * valueUpdated, and turns both into graph refreshes or setting notifications.
 */
public class StudyWrapper extends StudyGraphItem implements ValueListener, PropertyChangeListener
{
  /**
   * Can be replaced at runtime by studyLoadListener; the property listener is moved to the new
   * instance.
   */
  protected Study study;
  /**
   * The primary ticker. It is borrowed from a StudyWrapper dependency when the model has graph
   * inputs, and otherwise is the entry in dataSources for the study's instrument.
   */
  protected FilteredTicker dataSource;
  protected DataContextImpl dataContext;
  protected DefaultsImpl studyContext;
  /**
   * Maps a plot key to the PlotFigures shown on that plot's own StudyGraph; values are cast to
   * PlotFigures on read.
   */
  protected Map plotWrappers = new HashMap();
  /**
   * Null while the study needs no price plot; syncPlotWrappers creates and removes it.
   */
  protected PlotFigures priceWrapper;
  /**
   * Cached result of checkInputsReady. A new series or a settings change sets it back to false so
   * the inputs are scanned again.
   */
  protected boolean inputsReady = false;
  protected boolean ignoreEvents = false;
  /**
   * Cached result of allInstrumentsReady. It is cleared after each series change and by
   * resetScale, so readiness is checked again; NEW_BAR events are dropped while it is false.
   */
  protected boolean dataReady = false;
  /**
   * One FilteredTicker per instrument key, filled by getOrCreateDataSource and destroyed in
   * destroy.
   */
  protected Map<String, FilteredTicker> dataSources = new HashMap();


  protected Map<Long, Object[]> cache = new HashMap();

  /**
   * The study receives its data context and, through stackFigures, its wrapped settings before
   * onLoad is called. The class-reload listener is registered last and removed again in destroy.
   */
  public StudyWrapper(Study study, StudyModel model, Graph parent)
  {
    // Overlay studies pass "__PRICE__" to the superclass and all others pass "__DEFAULT__", the
    // same keys getAllPlots uses for the price and default plots.
    super(model, parent, model.getStudyInfo().isOverlay() ? "__PRICE__" : "__DEFAULT__");
    this.study = study;

    dataSource = resolveDataSource();

    dataContext = new DataContextImpl(this);
    studyContext = new DefaultsImpl(this);
    study.setDataContext(dataContext);
    stackFigures();
    study.addPropertyChangeListener(this);
    study.onLoad(getStudyContext());

    rebuildShades();

    StudyFactory.addListener(studyLoadListener);

  }


  /**
   * Chooses the vertical axis for the study's own pane. The axis is rebuilt only when the study is
   * not the graph's active item, is not an overlay, and either the parent is not a StudyGraph or
   * its active item belongs to another study; otherwise this.scale is kept. A plot with an
   * instrument gets an InstrumentPriceScale for it. A plot without one gets a plain VerticalAxis
   * using the plot's number format and min tick.
   */
  private void rebuildShades()
  {
    Graph parent = getGraph();
    StudyGraphItem active = parent instanceof StudyGraph ? parent.getActiveItem() : null;
    // The active item is matched by comparing its study id with the model's template id.
    boolean isActive = parent.getActiveItem() != null && Util.equal(parent.getActiveItem().getStudyId(), ((StudyModel)model).getTplId());
    VerticalAxis scale = this.scale;
    if (!isActive && !((StudyModel)model).getStudyInfo().isOverlay() && (!(parent instanceof StudyGraph) || (active != null && !Util.equal(active.getModel().getStudyInfo().getUniqueId(), ((StudyModel)model).getStudyInfo().getUniqueId()))))
    {
      Plot plot = getPlot2();
      Instrument instr = plot.getInstrument();
      if (instr != null)
      {
        // The plot's instrument is cast to Ticker to reach its MWInstrument.
        MWInstrument inst = ((Ticker)instr).getInstrument();
        if (scale != null && scale instanceof InstrumentPriceScale)
        {
          InstrumentPriceScale mscale = (InstrumentPriceScale)scale;
          // Matching is by object identity, so a different MWInstrument object gets a new scale
          // even when the existing scale is already an InstrumentPriceScale.
          if (mscale.getInstrument() != inst) scale = new InstrumentPriceScale(parent, parent.getChartContext(), inst);
        }
        else scale = new InstrumentPriceScale(parent, parent.getChartContext(), inst);
      }
      else
      {
        // An existing plain VerticalAxis is reused. An InstrumentPriceScale left from an earlier
        // instrument plot is replaced.
        if (scale == null || scale instanceof InstrumentPriceScale) scale = new VerticalAxis(parent);
        scale.setFormatMK(plot.isFormatMK());
        Double minTick = plot.getMinTick();
        // A plot without a min tick gets 0.01.
        scale.setMinTick(minTick == null ? 0.01d : minTick.doubleValue());
      }
      scale.setInverted(((StudyModel)model).isInverted());
      // Insets stored in the plot settings under studyName take precedence over the plot's own
      // pixel insets.
      CacheInvalidationListener props = (CacheInvalidationListener)((StudyModel)model).getPlotSettings().get(studyName);
      scale.setTopInset(props == null ? plot.getTopInsetPixels() : props.getTopInset());
      scale.setBottomInset(props == null ? plot.getBottomInsetPixels() : props.getBottomInset());
    }
    // Written back on every path, so the field is unchanged when the condition above was false.
    this.scale = scale;
  }


  /**
   * Runs when StudyFactory reports a loaded study class. It builds a fresh study with defaults
   * bound to the graph's chart context and gives it the same dataContext. It then reinstalls
   * settings, resets the scale, reattaches and refreshes the current series, so the new study
   * recalculates over the bars already held.
   */
  private StudyClassListener studyLoadListener = new StudyClassListener()
  {
    public void studyClassLoaded(final StudyInfo info)
    {
      if (disposed || info == null) return;
      // Both id and namespace must match; a class with the same id in another namespace is
      // ignored.
      if (!Util.equal(info.getId(), getModel().getStudyInfo().getId()) || !Util.equal(info.getNamespace(), getModel().getStudyInfo().getNamespace())) return;
      Study study = StudyFactory.createStudyWithDefaults(info, new DefaultsImpl(getGraph() == null ? null : getGraph().getChartContext()));
      if (study == null)
      {
        Util.log.warning("StudyWrapper::studyClassLoaded() unable to create study! " + info.getId());
        return;
      }
      study.setDataContext(dataContext);
      getModel().setStudyInfo(info);
      // The listener is moved so that events from the replaced study no longer reach
      // propertyChange.
      if (StudyWrapper.this.study != null) StudyWrapper.this.study.removePropertyChangeListener(StudyWrapper.this);
      StudyWrapper.this.study = study;
      StudyWrapper.this.study.addPropertyChangeListener(StudyWrapper.this);
      try
      {
        stackFigures();
        resetScale();
        onAttach();
        dataContext.getCurrentSeries().refresh();
      }
      catch (Exception ex)
      {
        logError("studyLoaded()", ex);
      }
    }
  };


  /**
   * Gives the study the model's settings wrapped in a SettingsWrapper bound to the composite
   * graph's data request and this item. A SettingsWrapper already held by the model is unwrapped
   * and destroyed first, so wrappers never nest. Each data source then gets fresh primary and
   * secondary filters from the model.
   */
  private void stackFigures()
  {
    CompositeGraph cgraph = getGraph().getChartContext().getCompositeGraph();
    DataContext2 context = cgraph.getDataRequest();
    Settings settings = getModel().getSettings();
    // With no instruments in the settings, the study first receives the unwrapped settings before
    // the wrapped ones replace them below.
    if (Util.isEmpty(settings.getInstruments())) study.setSettings(settings);
    if (settings instanceof SettingsWrapper)
    {
      SettingsWrapper wrapper = (SettingsWrapper)settings;
      settings = wrapper.getWrapped();
      wrapper.destroy();
    }
    study.setSettings(new SettingsWrapper(settings, context, this));
    if (getModel() == null) return;
    for (FilteredTicker ticker : dataSources.values())
      ticker.setFilters(getModel().createPrimaryFilter(ticker), getModel().createFilter());
  }

  /**
   * Paths are recomputed for this item, the price wrapper and every plot wrapper, in the same
   * order that beginUpdate and endUpdate use.
   */
  private void layoutPaths()
  {
    updatePaths();
    if (priceWrapper != null) priceWrapper.updatePaths();
    for (Iterator iter = plotWrappers.values().iterator(); iter.hasNext();)
    {
      PlotFigures wrapper = (PlotFigures)iter.next();
      wrapper.updatePaths();
    }
  }

  /**
   * Returns at once unless an update is open, then closes it on this item and on every wrapper,
   * mirroring beginUpdate.
   */
  public void endUpdate()
  {
    if (!updating) return;
    super.endUpdate();
    if (priceWrapper != null) priceWrapper.endUpdate();
    for (Iterator iter = plotWrappers.values().iterator(); iter.hasNext();)
    {
      PlotFigures wrapper = (PlotFigures)iter.next();
      wrapper.endUpdate();
    }
  }

  /**
   * Tears down in order: the superclass, the class-reload listener and the study listener. Next,
   * each ticker has tickListener removed before being destroyed so no tick reaches a destroyed
   * study. The study itself follows, then every series and finally the data context.
   */
  public void destroy()
  {
    super.destroy();
    StudyFactory.removeListener(studyLoadListener);
    study.removePropertyChangeListener(this);
    for (FilteredTicker fticker : dataSources.values())
    {
      fticker.removeTickListener(tickListener);
      fticker.destroy();
    }
    dataSources.clear();
    study.destroy();
    if (dataContext != null)
    {
      for (BarContext series : (List<BarContext>)dataContext.getSeriesList())
        series.destroy();
      dataContext.destroy();
    }
  }

  public FilteredTicker getDataSource()
  {
    return dataSource;
  }

  public Study getStudy()
  {
    return study;
  }

  public DataContextImpl getStudyData()
  {
    return dataContext;
  }

  public DefaultsImpl getStudyContext()
  {
    return studyContext;
  }

  /**
   * Runs inside this item's chart scope, or the default scope when it has none, and closes the
   * scope in finally even if a step throws. Linked studies are updated first. The model is then
   * added to the parent's study container, and a container whose id matches this study's id is
   * tracked by the scope and reset.
   */
  public void updateLocked()
  {
    Graph parent = getGraph();
    ChartElement scope = getCompositeGraph().get(this);
    if (scope == null) scope = getCompositeGraph().getDefaultScope();
    scope.open();
    try
    {
      StudyContainer container = parent.getStudyContainer();
      for (StudyGraphItem link : (List<StudyGraphItem>)getLinkedStudies())
        link.updateLocked();
      container.addStudy(model);
      if (container.getId() == getStudyId().longValue())
      {
        // Matching ids mean the container is a SingleGraphModel, so the cast holds.
        SingleGraphModel document = (SingleGraphModel)container;
        scope.track(document);
        document.reset2();
      }
    }
    finally
    {
      scope.close();
    }
  }

  public BarContext getDataSeries2()
  {
    return (BarContext)dataContext.getDataSeries();
  }

  /**
   * Adds one entry per exported value at bar index x. A value's own formatter wins; otherwise
   * DOUBLE values use formatNumber and every other type uses formatValue. Null and blank results
   * are skipped. Labels are map keys, so two values with the same label leave only the later one.
   */
  public void onPlotChanged(Map items, int x)
  {
    super.onPlotChanged(items, x);
    String value = "";
    StudyModel model = getModel();
    BarSize barSize = getBarSize3();
    RuntimeDescriptor rd = getStudy().getRuntimeDescriptor();
    for (ValueDescriptor v : (List<ValueDescriptor>)rd.getExportedValues())
    {
      Object val = getValueAt(v.getKey(), x);
      if (val == null) continue;
      ValueDescriptor.Formatter formatter = v.getFormatter();
      if (formatter != null) value = formatter.format(val);
      else
      {
        switch (v.getType())
        {
          case DOUBLE:
            value = formatNumber(Util.toDouble(val));
            break;
          default:
            value = formatValue(val);
        }
      }
      if (Util.isBlank(value)) continue;
      String prefix = "";
      // The symbol prefix appears only when this study's data source is not the chart's primary
      // ticker; for example, label MA on symbol XYZ becomes "XYZ MA".
      if (!Util.equal(dataSource.getKey(), getGraph().getChartContext().getPrimaryTicker().getKey())) prefix = dataSource.getSymbol() + " ";
      String label = prefix + v.getLabel(model.getSettings());
      // Bar sizes are compared by identity. A study on a bar size other than the chart default
      // gets that size's short name in brackets after the label.
      if (barSize != getGraph().getChartContext().getDefaultBarSize()) label += " [" + barSize.getShortName() + "]";
      items.put(label, value);
    }
  }

  /**
   * Ignored after disposal and while ignoreEvents is set; property names not listed below are
   * ignored as well.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    if (disposed || ignoreEvents) return;
    switch (e.getPropertyName())
    {
      case "figures":
        // Figure lists are rebuilt with redraw, then the change tracker is committed before
        // figures refresh.
        updateFigureLists(true);
        getGraph().getChangeTracker().commit();
        refreshFigures();
        break;
      case "valuesUpdated":
        // Linked studies depend on these values, so each is recomputed through onValueChanged
        // after paths are laid out.
        layoutPaths();
        beginUpdate();
        for (StudyGraphItem link : (List<StudyGraphItem>)getLinkedStudies())
          link.onValueChanged();
        refreshFigures();
        break;
      case "redraw":
        // The item is redrawn, then the whole composite graph is laid out again.
        redraw(true);
        getGraph().getChartContext().getCompositeGraph().layout(false, false);
        break;
      case "rangeUpdated":
        // A range change can move the axis, so the whole graph is refreshed and not just this
        // item.
        layoutPaths();
        getGraph().refreshAll();
        refreshFigures();
        break;
    }
  }

  public void valueUpdated(Object id, Object oldVal, Object newVal)
  {
    // Only exported values are forwarded; the graph receives the new value before the old one.
    ValueDescriptor desc = study.getRuntimeDescriptor().getExportedValue(id);
    if (desc == null) return;
    getGraph().onSettingChanged(this, desc, newVal, oldVal);
  }

  /**
   * After the superclass reset, the study's state is cleared and its series refreshed. Every
   * GraphData input is reset, and dataReady is cleared so the next data event checks readiness
   * again. The snapshot before clearState and the commit at the end enclose these changes in the
   * change tracker. Exceptions are logged and not rethrown.
   */
  public void resetScale()
  {
    try
    {
      super.resetScale();
      getGraph().getChangeTracker().setSnapshot(Util.copyOf(((StudyModel)model).getTplId()));
      study.clearState();
      Settings settings = getModel().getSettings();
      dataContext.refreshSeries();
      for (String key : (Set<String>)settings.getInputs())
      {
        Object input = settings.getInput(key);
        if (input instanceof GraphData) ((GraphData)input).reset();
      }
      dataReady = false;
      getGraph().getChangeTracker().commit();
    }
    catch (Exception ex)
    {
      logError("reset()", ex);
    }
  }

  /**
   * Recalculates the study over the data already held. State is cleared and onDataSeriesUpdated
   * runs between snapshot and commit. Paths and figure lists are then rebuilt without redraw, and
   * the active series, if any, is refreshed. Errors are logged under "recalculate()".
   */
  public void onAttach()
  {
    try
    {
      getGraph().getChangeTracker().setSnapshot(Util.copyOf(((StudyModel)model).getTplId()));
      study.clearState();
      study.onDataSeriesUpdated(dataContext);
      getGraph().getChangeTracker().commit();
      layoutPaths();
      updateFigureLists(false);
      BarContext active = dataContext.getActiveSeries();
      if (active != null) active.refresh();
    }
    catch (Exception ex)
    {
      logError("recalculate()", ex);
    }
  }

  /**
   * Writes a warning with the source name and message and prints the stack trace. The callers
   * catch study errors and pass them here so they don't propagate to chart event code.
   */
  void logError(String source, Exception ex)
  {
    Util.log.warning("StudyWrapper::" + source + " error " + ex.getMessage());
    ex.printStackTrace();
  }

  public StudyWrapper getHost()
  {
    return this;
  }

  public Plot getPlot2()
  {
    return study.getRuntimeDescriptor().getDefaultPlot();
  }

  /**
   * Prefers the data context's current series and falls back to getDataSeries2.
   */
  public BarContext getLastDataSeries()
  {
    BarContext hdata = dataContext.getCurrentSeries();
    if (hdata != null) return hdata;
    return getDataSeries2();
  }

  /**
   * Starts with the study's label. The symbol is added when the model's instrument is not the
   * chart's default instrument, compared by identity. The bar size is added in brackets when it
   * differs from the chart's bar size. Returns "" with no model or study, or on any exception, and
   * updates inputsReady as a side effect.
   */
  public String getObjectLabel2()
  {
    StudyModel model = getModel();
    if (model == null) return "";
    try
    {
      checkInputsReady();
      if (study == null) return "";
      String label = study.getLabel();
      MWInstrument inst = model.getInstrument7();
      if (inst != null && inst != getGraph().getChartContext().getDefaultInstrument()) label += " " + inst.getSymbolDisplay();
      BarSize size = model.getBarSize2();
      if (size != null && dataContext != null && size != dataContext.getChartBarSize()) label += " [" + size + "]";
      return label;
    }
    catch (Exception ex)
    {
      logError("getObjectLabel()", ex);
    }
    return "";
  }

  /**
   * Once inputsReady is true the scan is skipped. Otherwise each input is unwrapped from
   * InputInfo, and the result is true only if every GraphData input reports ready for this graph.
   * Inputs of other types never block, so settings with no GraphData inputs count as ready.
   */
  private void checkInputsReady()
  {
    if (inputsReady) return;
    boolean ready = true;
    Settings settings = getModel().getSettings();
    for (String key : (Set<String>)settings.getInputs())
    {
      Object input = settings.get(key);
      // InputInfo holds the actual input as its value, so it is unwrapped before the type check.
      if (input instanceof InputInfo) input = ((InputInfo)input).getValue();
      if (input instanceof GraphData)
      {
        if (!((GraphData)input).isReady(getGraph())) ready = false;
      }
    }
    inputsReady = ready;
  }

  /**
   * Returns the existing ticker for a key, so repeated keys share one instance. A new one is built
   * from the composite graph's data request and the model's instrument for the key, filtered like
   * the others and subscribed to tickListener before it is returned.
   */
  public FilteredTicker getOrCreateDataSource(String key)
  {
    FilteredTicker ticker = dataSources.get(key);
    if (ticker != null) return ticker;
    CompositeGraph cgraph = getGraph().getChartContext().getCompositeGraph();
    ticker = new FilteredTicker(cgraph.getDataRequest(), cgraph.getModel().getInstrument(key));
    dataSources.put(key, ticker);
    ticker.setFilters(getModel().createPrimaryFilter(ticker), getModel().createFilter());
    ticker.addTickListener(tickListener);
    return ticker;
  }

  /**
   * A loaded study starts from cleared state through resetScale.
   */
  public void onLoaded()
  {
    super.onLoaded();
    resetScale();
  }

  /**
   * Restoring also ends with resetScale so no earlier study state survives.
   */
  public void onRestored()
  {
    super.onRestored();
    resetScale();
  }


  /**
   * Syncs every requested bar series into dataContext, then runs the study once. Requests this
   * study doesn't accept, and empty series, are skipped. After the loop the study runs only if all
   * instruments are ready, followed by range, figure lists, notes, paths and every plot graph.
   */
  public void onValueChanged()
  {
    if (disposed) return;
    CompositeGraph cgraph = getCompositeGraph();
    DataContext2 context = cgraph.getDataRequest();
    TimeAxis daxis = cgraph.getTimeAxis();
    boolean seriesAdded = false;
    boolean dataStartShifted = false;
    for (BarSeriesRequest req : (List<BarSeriesRequest>)context.getRequests())
    {
      // Rejected requests are skipped; acceptsBarKey decides by bar size and instrument key.
      if (!acceptsBarKey(req.getBarSize(), req.getInstrument().getKey())) continue;
      BarSize size = req.getBarSize();
      MWInstrument inst = req.getInstrument();
      // Series are looked up by bar size only, so requests with equal sizes but different
      // instruments share one BarContext and the later request rebinds it.
      BarContext series = (BarContext)dataContext.getDataSeries(size);
      List<Bar2> barData = context.getSeries(size, inst);
      if (Util.isEmpty(barData)) continue;
      if (series == null)
      {
        // A new series covers the time axis's start and end indices for this bar list; inputsReady
        // is cleared because new data can change input readiness.
        int start = daxis.getStartIndex(barData);
        int end = daxis.getEndIndex(barData);
        series = new BarContext(barData, size, getOrCreateDataSource(inst.getKey()), start, end, this);
        dataContext.clearTriggeredSignals();
        dataContext.addSeries(series);
        dataStartShifted = true;
        seriesAdded = true;
        inputsReady = false;
      }
      else
      {
        if (Util.equal(inst, series.getInstrument()))
        {
          // The start counts as shifted when the held series is empty or its first bar differs.
          // Prepended history changes bar 0 and forces clearState below; an appended bar leaves
          // bar 0 equal and allows an incremental update.
          if (series.size() == 0 || !Util.equal(barData.get(0), series.getBars().get(0))) dataStartShifted = true;
          series.update(barData, daxis.getStartIndex(barData), daxis.getEndIndex(barData));
        }
        else
        {
          if (series.size() == 0 || !Util.equal(barData.get(0), series.getBars().get(0))) dataStartShifted = true;
          series.update(barData, getOrCreateDataSource(inst.getKey()));
        }
      }
      series.finishUpdate();
    }
    dataReady = false;
    if (!allInstrumentsReady()) return;
    try
    {
      study.beginFigureUpdate();
      // A new series means a full run through onNewDataSeries after clearing state; otherwise
      // state is cleared only when the data start moved.
      if (seriesAdded)
      {
        getGraph().getChangeTracker().setSnapshot(Util.copyOf(((StudyModel)model).getTplId()));
        study.clearState();
        study.onNewDataSeries(dataContext);
      }
      else
      {
        if (dataStartShifted) study.clearState();
        study.onDataSeriesUpdated(dataContext);
      }
    }
    catch (Exception ex)
    {
      // On error the method returns after finally has still committed and ended the figure update,
      // so figures are not refreshed.
      logError("setData()", ex);
      return;
    }
    finally
    {
      getGraph().getChangeTracker().commit();
      study.endFigureUpdate();
    }
    recalcRange();
    updateFigureLists(false);
    dataContext.flushNotes();

    layoutPaths();
    refreshLayout();
    for (PlotFigures wrapper : (Collection<PlotFigures>)plotWrappers.values())
    {
      wrapper.refreshLayout();
      wrapper.redraw(true);
      wrapper.getGraph().refreshAll();
    }
    if (priceWrapper != null)
    {
      priceWrapper.refreshLayout();
      priceWrapper.redraw(true);
    }
    refreshFigures();
  }

  /**
   * Empty here; it is called after each study run and before figure lists are rebuilt.
   */
  protected void recalcRange()
  {
  }

  /**
   * Handles one bar-series event. With no active series yet, everything is rebuilt through
   * onValueChanged. UNDERLYING, BAR_SIZE or an unknown bar size replaces the series and destroys
   * the old one, then runs onNewDataSeries. VISIBLE_RANGE updates visible ranges before notifying
   * the study, and every other op runs onDataSeriesUpdated.
   */
  public void onDataSeriesEvent(BarDataEvent e)
  {
    if (disposed) return;
    if (!acceptsBarKey(e.getBarSize(), e.getTicker().getKey())) return;
    if (dataContext.getActiveSeries() == null)
    {
      onValueChanged();
      return;
    }
    DataOp op = e.getOp();
    // dataReady is true only after allInstrumentsReady has succeeded, so new bars arriving during
    // the initial load are dropped and picked up by the full sync.
    if (op == DataOp.NEW_BAR && !dataReady) return;
    checkInputsReady();
    boolean newSeries = false;
    FilteredTicker ticker = getOrCreateDataSource(e.getTicker().getKey());
    BarContext series = (BarContext)dataContext.getDataSeries(e.getBarSize());
    boolean dataStartShifted = false;
    if (op == DataOp.UNDERLYING || op == DataOp.BAR_SIZE || series == null)
    {
      if (series != null) series.destroy();
      series = new BarContext(e.getBars(), e.getBarSize(), ticker, e.getStartIndex(), e.getEndIndex(), this);
      dataContext.clearTriggeredSignals();
      dataContext.addSeries(series);
      newSeries = true;
    }
    else
    {
      if (Util.equal(e.getTicker(), series.getInstrument()))
      {
        // The same instrument keeps its source and only gets the new bars and index range; a
        // different instrument rebinds the series to that instrument's ticker.
        series.update(e.getBars(), e.getStartIndex(), e.getEndIndex());
      }
      else
      {
        series.update(e.getBars(), getOrCreateDataSource(e.getTicker().getKey()));
      }
    }
    series.finishUpdate();
    dataReady = false;
    if (!allInstrumentsReady()) return;
    try
    {
      study.beginFigureUpdate();
      if (newSeries)
      {
        getGraph().getChangeTracker().setSnapshot(Util.copyOf(((StudyModel)model).getTplId()));
        study.clearState();
        study.onNewDataSeries(dataContext);
      }
      else if (op == DataOp.VISIBLE_RANGE)
      {
        dataContext.updateVisibleRanges();
        if (dataStartShifted) study.onDataSeriesUpdated(dataContext);
        else study.onDataSeriesMoved(dataContext);
      }
      else study.onDataSeriesUpdated(dataContext);
    }
    catch (Exception ex)
    {
      logError("setData()", ex);
      return;
    }
    finally
    {
      getGraph().getChangeTracker().commit();
      study.endFigureUpdate();
    }
    recalcRange();
    updateFigureLists(false);
    dataContext.flushNotes();

    layoutPaths();
    beginUpdate();
    // Unlike onValueChanged, wrappers are only redrawn here, without refreshLayout.
    for (PlotFigures wrapper : (Collection<PlotFigures>)plotWrappers.values()) wrapper.redraw(true);
    if (priceWrapper != null) priceWrapper.redraw(true);
    refreshFigures();
  }

  /**
   * Removes the price wrapper from the price graph and clears the origin of every price bar when
   * the series is dirty. It then snapshots the time axis for this study id and applies pending
   * changes. Finally it removes each plot graph from the composite and refreshes and lays out the
   * composite. With no plot wrappers the method returns before that composite refresh.
   */
  public void detachAll()
  {
    super.detachAll();
    CompositeGraph cgraph = getGraph().getChartContext().getCompositeGraph();
    PriceGraph pgraph = cgraph.getPriceGraph();
    PlotFigures wrapper = priceWrapper;
    if (wrapper != null)
    {
      wrapper.detachAll();
      pgraph.removeItems(new BaseFigure[] { wrapper });
    }
    if (getDataSeries2().isDirty())
      for (ItemHandle hbar : (List<ItemHandle>)pgraph.getBars())
      {
        hbar.setOrigin(null);
      }

    cgraph.getTimeAxis().setSnapshot(Util.copyOf(getStudyId()));
    cgraph.getTimeAxis().applyPending();

    if (plotWrappers.isEmpty()) return;
    for (Iterator iter = plotWrappers.values().iterator(); iter.hasNext();)
    {
      wrapper = (PlotFigures)iter.next();
      if (wrapper == null) continue;
      wrapper.detachAll();
      cgraph.removeGraph(wrapper.getGraph());
    }
    plotWrappers.clear();

    cgraph.refreshData();
    cgraph.refreshGraphs();
    cgraph.layout(false, false);
  }

  public void updateDataSource()
  {
    // Same handling as a settings update.
    applySettingsUpdate();
  }

  /**
   * Notifies the study and clears the cached label. A full recalculation then runs between
   * snapshot and commit, after which the plot graphs are synced. If this item is visible, its data
   * is pulled again through onValueChanged. Exceptions only print a stack trace.
   */
  public void applySettingsUpdate()
  {
    super.applySettingsUpdate();
    try
    {
      study.onSettingsUpdated(dataContext);
      cachedLabel = null;
      getGraph().getChangeTracker().setSnapshot(Util.copyOf(((StudyModel)model).getTplId()));
      study.clearState();
      checkInputsReady();
      study.recalculate(dataContext);
      getGraph().getChangeTracker().commit();
      syncPlotWrappers();
      if (getCompositeGraph().isVisible(this)) onValueChanged();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Decides whether calculated data can be kept. That is possible only when the descriptor
   * declares display settings, every other setting is equal in both models, and bar sizes,
   * aggregation, size limits and instruments are unchanged. For example, changing only a setting
   * listed as a display setting keeps the data, while changing any other setting resets and
   * recalculates.
   */
  public void onSettingsChanged(ChartModel pmodel, ChartModel cmodel)
  {
    super.onSettingsChanged(pmodel, cmodel);
    // a safe reset keeps the calculated data when only display settings changed
    boolean safeReset = false;
    // If either model is null, safeReset stays false and a full reset follows; linked studies
    // below are always called with a null previous model.
    if (pmodel != null && cmodel != null)
    {
      StudyModel old = (StudyModel)pmodel;
      StudyModel model = (StudyModel)cmodel;

      SettingsDescriptor descriptor = model.getSettings().getDescriptor();
      if (!Util.isEmpty(descriptor.getDisplaySettings()))
      {
        safeReset = true;
        Settings oldSettings = old.getSettings();
        Settings settings = model.getSettings();
        for (SettingDescriptor sd:descriptor.getSettings())
        {
          if (!descriptor.getDisplaySettings().contains(sd))
          {
            if (!Util.equal(settings.get(sd.getId()), oldSettings.get(sd.getId())))
            {
              safeReset = false;
              break;
            }
          }
        }
      }
      if (safeReset)
      {
        if (!Util.sameValue(old.getBarSizes2(), model.getBarSizes2()) ||
          !Util.equal(old.isAggOrderId(), model.isAggOrderId()) ||
          !Util.equal(old.isAggregate(), model.isAggregate()) ||
          !Util.equal(old.getAggPeriod(), model.getAggPeriod()) ||
          !Util.equal(old.getMaxSize(), model.getMaxSize()) ||
          !Util.equal(old.isMaxSizeEnabled(), model.isMaxSizeEnabled()) ||
          !Util.equal(old.getMinSize(), model.getMinSize()) ||
          !Util.equal(old.isMinSizeEnabled(), model.isMinSizeEnabled()) ||
          !Util.sameValue(old.getInstruments2(), model.getInstruments2()))
        {
          safeReset = false;
        }
      }
    }

    StudyModel model = getModel();
    // Cached lists and inputsReady are dropped because the new settings may name other inputs, bar
    // sizes or instruments.
    dependencyStudies = null;
    barSizes = null;
    instrumentKeys = null;
    inputsReady = false;

    stackFigures();
    VerticalAxis scale = this.scale;
    Plot plot = getPlot2();
    if (scale != null)
    {
      scale.setInverted(model.isInverted());
      scale.setFormatMK(plot.isFormatMK());
      // A plot without a min tick gets 0.01, as in rebuildShades.
      scale.setMinTick(plot.getMinTick() == null ? 0.01d : plot.getMinTick());
      CacheInvalidationListener props = (CacheInvalidationListener)model.getPlotSettings().get(studyName);
      scale.setTopInset(props == null ? plot.getTopInsetPixels() : props.getTopInset());
      scale.setBottomInset(props == null ? plot.getBottomInsetPixels() : props.getBottomInset());
    }

    study.onSettingsUpdated(dataContext);
    cachedLabel = null;
    // When the item can't update, the study has been notified but data and graphs are left as they
    // are.
    if (!canUpdate()) return;

    if (!safeReset)
    {
      // Clearing the data context and resetting the scale before recalculating makes the study
      // start from fresh series.
      dataContext.reset();
      resetScale();
    }
    // Data source, plot graphs and scale follow the new settings in every case, whether or not
    // data is kept.
    updateVisibleRangesOnSettings();
    syncPlotWrappers();
    rebuildShades();
    if (!safeReset) study.recalculate(dataContext);
    Graph graph = getGraph();
    graph.getChangeTracker().commit();
    dataReady = false;
    // Filters are refreshed from the new model, since it may define different size or aggregation
    // limits.
    for (FilteredTicker ticker : dataSources.values())
      ticker.setFilters(model.createPrimaryFilter(ticker), model.createFilter());

    if (getCompositeGraph().isVisible(this)) onValueChanged();

    for (StudyGraphItem link : (List<StudyGraphItem>)getLinkedStudies())
      link.onSettingsChanged(null, link.getModel());
    if (graph instanceof StudyGraph && graph.getActiveItem() == this)
      graph.refreshStudyGraph();
  }

  /**
   * Skips disposed items, not-ready data and bars this study doesn't accept. onBarClose runs
   * inside both the data context update and the figure update. Errors are logged, and the change
   * tracker is committed in every case. Only beginUpdate follows, with no immediate redraw.
   */
  public void onBarClose(Bar2 bar, Ticker ticker)
  {
    if (disposed || !allInstrumentsReady() || !acceptsBar(bar.getBarSize(), ticker)) return;
    dataContext.beginUpdate();
    try
    {
      study.beginFigureUpdate();
      study.onBarClose(dataContext);
    }
    catch (Exception ex)
    {
      logError("onBarClose()", ex);
    }
    finally
    {
      study.endFigureUpdate();
      dataContext.endUpdate();
      getGraph().getChangeTracker().commit();
    }
    beginUpdate();
  }

  /**
   * Same guards and brackets as onBarClose, calling onBarOpen instead.
   */
  public void onBarOpen(Bar2 bar, Ticker ticker)
  {
    if (disposed || !allInstrumentsReady() || !acceptsBar(bar.getBarSize(), ticker)) return;
    dataContext.beginUpdate();
    try
    {
      study.beginFigureUpdate();
      study.onBarOpen(dataContext);
    }
    catch (Exception ex)
    {
      logError("onBarOpen()", ex);
    }
    finally
    {
      study.endFigureUpdate();
      dataContext.endUpdate();
      getGraph().getChangeTracker().commit();
    }
    beginUpdate();
  }

  /**
   * Same guards and brackets as onBarClose. Bar updates also relay paths and redraw this item and
   * every wrapper at once.
   */
  public void onBarUpdate(Bar2 bar, Ticker ticker)
  {
    if (disposed || !allInstrumentsReady() || !acceptsBar(bar.getBarSize(), ticker)) return;
    dataContext.beginUpdate();
    try
    {
      study.beginFigureUpdate();
      study.onBarUpdate(dataContext);
    }
    catch (Exception ex)
    {
      logError("onBarUpdate()", ex);
    }
    finally
    {
      study.endFigureUpdate();
      dataContext.endUpdate();
      getGraph().getChangeTracker().commit();
    }
    layoutPaths();
    beginUpdate();
    redraw(true);
    for (PlotFigures wrapper : (Collection<PlotFigures>)plotWrappers.values()) wrapper.redraw(true);
    if (priceWrapper != null) priceWrapper.redraw(true);
  }

  /**
   * Receives ticks from every FilteredTicker created by getOrCreateDataSource. It skips disposed
   * items, a disabled model and data that isn't ready. study.onTick runs inside the data context
   * update, and the change tracker is committed even after an error. Ticks slower than 50 ms are
   * logged with instrument key and item name.
   */
  protected DomOptions tickListener = (tick) -> {
    if (disposed || !getModel().isEnabled() || !allInstrumentsReady()) return;
    long startTime = System.currentTimeMillis();
    dataContext.beginUpdate();
    try
    {
      study.onTick(dataContext, tick);
    }
    catch (Exception ex)
    {
      logError("tsListener()", ex);
    }
    finally
    {
      dataContext.endUpdate();
      getGraph().getChangeTracker().commit();
    }
    beginUpdate();
    long finishTime = System.currentTimeMillis();
    // log slow ticks, at most once every 5 seconds
    if ((finishTime - startTime) > 50L && (finishTime - lastSlowTickLog > 5000L))
    {
      lastSlowTickLog = finishTime;
      Util.log.info("StudyWrapper::onTick() process tick: " + getInstrument8().getKey() + " " + getItemName() + " " + (finishTime - startTime) + " ms");
    }
  };

  /**
   * Static, so the 5-second log throttle is shared by every StudyWrapper and does not reset per
   * study.
   */
  static long lastSlowTickLog = 0;

  /**
   * The LinkedHashMap keeps order: default plot first, then the price plot when it is required or
   * has figures, paths, indicators, guides or price bars, then every other plot key in descriptor
   * order.
   */
  public Map getAllPlots()
  {
    Map plots = new LinkedHashMap();
    RuntimeDescriptor rd = getStudy().getRuntimeDescriptor();
    plots.put("__DEFAULT__", rd.getDefaultPlot());
    Plot pricePlot = rd.getPricePlot();
    if (rd.isPricePlotRequired() || !Util.isEmpty(study.getFigures("__PRICE__")) ||
      !Util.isEmptyList(pricePlot.getPaths()) || !Util.isEmptyList(pricePlot.getIndicators()) || !Util.isEmpty(pricePlot.getGuides()) || !Util.isEmptyList(pricePlot.getPriceBars()))
      plots.put("__PRICE__", pricePlot);
    for (String key : (Set<String>)rd.getPlotKeys())
    {
      // The two reserved keys were handled above and are skipped here.
      if (Util.contains(key, new String[] { "__PRICE__", "__DEFAULT__" })) continue;
      plots.put(key, rd.getPlot(key));
    }
    return plots;
  }

  /**
   * Does nothing unless this item's graph is in the composite. The price plot is shown when
   * required, or when it is enabled and has figures, indicators, paths or guides. Enabled flags in
   * the model's plot settings override the plot's own flag. The composite is laid out with full
   * refresh only when a plot graph was added or removed.
   */
  private void syncPlotWrappers()
  {
    CompositeGraph cgraph = getGraph().getChartContext().getCompositeGraph();
    PriceGraph pgraph = cgraph.getPriceGraph();
    if (!cgraph.getGraphs().contains(getGraph())) return;
    RuntimeDescriptor rd = study.getRuntimeDescriptor();
    boolean pricePlot = rd.isPricePlotRequired();
    if (!pricePlot)
    {
      Plot plot = rd.getPricePlot();
      CacheInvalidationListener listener = (CacheInvalidationListener)getModel().getPlotSettings().get("__PRICE__");
      if (listener == null ? !plot.isEnabled() : !listener.isEnabled()) pricePlot = false;
      else if (!Util.isEmpty(study.getFigures("__PRICE__"))) pricePlot = true;
      else if (!Util.isEmptyList(plot.getIndicators())) pricePlot = true;
      else if (!Util.isEmptyList(plot.getPaths())) pricePlot = true;
      else if (!Util.isEmpty(plot.getGuides())) pricePlot = true;
    }
    boolean doLayout = true;
    if (pricePlot)
    {
      if (priceWrapper == null)
      {
        // A new price wrapper is filled and laid out before being added to the price graph; an
        // existing one is reloaded and redrawn in place.
        priceWrapper = new PlotFigures(this, "__PRICE__", pgraph);
        priceWrapper.reloadFigures();
        priceWrapper.refreshLayout();
        pgraph.addItems(new BaseFigure[] { priceWrapper });
      }
      else
      {
        priceWrapper.reloadFigures();
        priceWrapper.refreshLayout();
        priceWrapper.redraw(true);
      }
      cgraph.layout(false, false);
    }
    else if (priceWrapper != null)
    {
      pgraph.removeItems(new BaseFigure[] { priceWrapper });
      priceWrapper = null;
    }

    // Starts from all plot keys minus the two reserved ones; disabled keys are then moved to
    // hiddenPlots.
    List<String> plots = new ArrayList(rd.getPlotKeys());
    List<String> hiddenPlots = new ArrayList();
    plots.remove("__DEFAULT__");
    plots.remove("__PRICE__");

    for (String key:(Set<String>)rd.getPlotKeys())
    {
      Plot plot = rd.getPlot(key);
      if (plot == null) continue;
      CacheInvalidationListener listener = (CacheInvalidationListener)getModel().getPlotSettings().get(key);
      if (listener == null ? !plot.isEnabled() : !listener.isEnabled())
      {
        plots.remove(key);
        hiddenPlots.add(key);
      }
    }

    // remove graphs
    boolean needsUpdate = false;
    // A reserved key can land in hiddenPlots, but plotWrappers never holds reserved keys, so the
    // containsKey check skips it.
    for (String key:hiddenPlots)
    {
      if (!plotWrappers.containsKey(key)) continue;
      PlotFigures wrapper = (PlotFigures)plotWrappers.get(key);
      if (wrapper != null)
      {
        cgraph.removeGraph(wrapper.getGraph());
      }
      plotWrappers.remove(key);
      needsUpdate = true;
    }
    // add graphs
    for (String key:plots)
    {
      PlotFigures wrapper = (PlotFigures)plotWrappers.get(key);
      // An existing wrapper is reattached to its StudyGraph and reloaded instead of getting a new
      // graph.
      if (wrapper != null)
      {
        StudyGraph graph = (StudyGraph)wrapper.getGraph();
        graph.setPlotFigures(wrapper);
        wrapper.reloadFigures();
        wrapper.refreshLayout();
        wrapper.redraw(true);
        continue;
      }
      // Each new plot graph gets a fresh container id and takes its data from the parent of the
      // composite's default scope.
      SingleGraphModel model = new SingleGraphModel(StudyContainer.nextId());
      model.setEnabled(true);
      model.setDataSource(cgraph.getDefaultScope().getParent());
      StudyGraph graph = new StudyGraph(model, getGraph().getChartContext());
      wrapper = new PlotFigures(this, key, graph);
      graph.setPlotFigures(wrapper);
      graph.addItems(new BaseFigure[] { wrapper });
      plotWrappers.put(key, wrapper);
      cgraph.addGraph(graph);
      needsUpdate = true;
    }
    if (!needsUpdate) return;

    cgraph.layout(true, true);
  }

  private MWInstrument getInstrument8()
  {
    // Falls back to the chart's default instrument when the model names none.
    MWInstrument inst = getModel().getInstrument7();
    return inst == null ? getGraph().getChartContext().getDefaultInstrument() : inst;
  }

  /**
   * Switches dataSource after the model's instrument changed. It returns early when the source
   * already has the instrument's key, or when resolveDataSource returns the same object. The old
   * ticker is removed and destroyed only if no instrument key of this study still uses it. Series
   * are then set up again for the new source.
   */
  private void updateVisibleRangesOnSettings()
  {
    if (Util.equal(getInstrument8().getKey(), getDataSource().getKey())) return;
    FilteredTicker newSource = resolveDataSource();
    if (newSource == dataSource) return;
    boolean contains = false;
    for (String key : (List<String>)getInstrumentKeys())
    {
      if (Util.equal(key, dataSource.getKey()))
      {
        contains = true;
        break;
      }
    }
    if (!contains)
    {
      dataSources.remove(dataSource.getKey());
      dataSource.destroy();
    }
    dataSource = newSource;
    dataContext.initSeries();
  }

  private FilteredTicker resolveDataSource()
  {
    // With graph inputs, the first dependency that is a StudyWrapper supplies the source;
    // otherwise, or when there is none, this study's own ticker for its instrument is used.
    if (getModel().hasGraphInputs())
    {
      for (StudyGraphItem item : (List<StudyGraphItem>)getDependencies())
        if (item instanceof StudyWrapper) return item.getDataSource();
    }
    return getOrCreateDataSource(getInstrument8().getKey());
  }

  /**
   * Replaces both lists with new ones holding the study's figures visible in figureContext, with
   * ResizePoints kept apart, and reloads every wrapper's figures. Redraw happens only when update
   * is true, as on the "figures" property; data-driven callers pass false and redraw later
   * themselves.
   */
  private void updateFigureLists(boolean update)
  {
    List figureList = new ArrayList();
    List resizePoints = new ArrayList();
    for (Figure fig : (List<Figure>)study.getFigures())
    {
      if (!fig.isVisible(figureContext)) continue;
      if (fig instanceof ResizePoint) resizePoints.add((ResizePoint)fig);
      else figureList.add(fig);
    }
    this.resizePoints = resizePoints;
    figures = figureList;
    if (priceWrapper != null)
    {
      priceWrapper.reloadFigures();
      if (update) priceWrapper.redraw(true);
    }
    for (PlotFigures wrapper : (Collection<PlotFigures>)plotWrappers.values())
    {
      wrapper.reloadFigures();
      if (update) wrapper.redraw(true);
    }
    if (update) redraw(true);
  }

  /**
   * Checks every bar size against every instrument key; for example, 2 sizes and 3 keys give 6
   * checks, and one pending pair returns false with dataReady left false. A failed load counts as
   * finished so it doesn't block forever, and keys with no MWInstrument are skipped. Success is
   * cached in dataReady.
   */
  protected boolean allInstrumentsReady()
  {
    if (dataReady) return true;
    CompositeGraph cgraph = getCompositeGraph();
    DataContext2 context = cgraph.getDataRequest();
    for (BarSize bsize : (List<BarSize>)getBarSizes())
    {
      for (String ikey : (List<String>)getInstrumentKeys())
      {
        MWInstrument inst = MWInstrument.byKey(ikey);
        if (inst == null) continue;
        if (!context.isLoaded(bsize, inst) && !context.isFailed(bsize, inst)) return false;
      }
    }
    dataReady = true;
    return true;
  }

  private boolean acceptsBar(BarSize barSize, Ticker ticker)
  {
    return acceptsBarKey(barSize, ticker.getKey());
  }

  /**
   * Bar size and key are checked against separate lists, so any listed size pairs with any listed
   * key: with sizes {A} and keys {X, Y}, A with Y is accepted. The chart's own bar size on the
   * primary ticker is accepted in every case.
   */
  private boolean acceptsBarKey(BarSize barSize, String key)
  {
    if (getBarSizes().contains(barSize) && getInstrumentKeys().contains(key)) return true;
    if (Util.equal(barSize, dataContext.getChartBarSize()) && Util.equal(key, getGraph().getChartContext().getPrimaryTicker().getKey())) return true;
    return false;
  }

  public void onValueSet(Object id)
  {
  }

  String formatValue(Object value)
  {
    // Null becomes "", a BarInput shows its short label, and anything else uses toString.
    if (value == null) return "";
    if (value instanceof BarInput) return ((BarInput)value).getShortLabel();
    return value.toString();
  }

  protected void beginUpdate()
  {
    // A begun update is not started again until endUpdate; otherwise it begins on this item, the
    // price wrapper and every plot wrapper.
    if (updating) return;
    super.beginUpdate();
    if (priceWrapper != null) priceWrapper.beginUpdate();
    for (Iterator iter = plotWrappers.values().iterator(); iter.hasNext();)
    {
      PlotFigures wrapper = (PlotFigures)iter.next();
      wrapper.beginUpdate();
    }
  }
}
