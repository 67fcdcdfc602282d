/*
 * Connects one study to a chart panel and keeps its data and drawing in step with the chart. Bar
 * data arrives through setData2 for a full sync or onDataChange for one update, and is stored as
 * DataSeriesImpl objects in dataContext, one for each bar size. The study is then called between
 * beginFigureUpdate and endFigureUpdate. updateFigures collects its visible figures, and the
 * price-plot item and each sub-plot item are marked dirty so they are repainted. Live ticks and
 * bar events reach the study through the feeds, property events from the study drive redraws, and
 * setFigure reapplies edited settings. Each path that recalculates first removes the model's
 * custom time-axis width and clears the study state, and ends with applyUpdates on the time axis.
 */
package app.study;

import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.bars.Bar2;
import app.chart.bars.BarPainter;
import app.chart.bars.Drawable;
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
import com.melsanex.platform.sdk.common.desc.ValueDescriptor.Formatter;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.InstrumentScale;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import replay.BarDataSource;
import replay.BarRequest;
import replay.DataUpdate;
import com.melsanex.platform.databean.TickListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as a property listener on the study in the constructor and removes that
 * listener in destroy. studyLoadListener moves the registration to any replacement study.
 */
public class StudyWrapper extends StudyWrapper2 implements ValueListener, PropertyChangeListener {
    protected Study study;
    protected FilteredTicker primaryFeed;
    protected DataContextImpl dataContext;
    protected ChartStyleContext loadContext;
    /**
     * Maps each plot key other than "__DEFAULT__" and "__PRICE__" to a StudyPlotItem that has its
     * own StudyGraph. syncPlots adds and removes the entries, and removeFromPanel empties the map.
     */
    protected Map subStudies = new HashMap();
    /**
     * Item drawn on the chart's price graph for the "__PRICE__" plot. It is null whenever
     * syncPlots decides the price plot is not shown, so every use checks for null first.
     */
    protected StudyPlotItem pricePlotWrapper;
    /**
     * Set true only when every ValueSource input has resolved. It is reset when a new series is
     * created or the model changes, so updateReadiness tries again.
     */
    protected boolean readinessChecked = false;
    /**
     * When true, propertyChange ignores every event from the study.
     */
    protected boolean suspended = false;
    /**
     * Cache for isReady2. Each data path and resetGraph clears it before checking, so newly
     * required series are looked for again instead of trusting an old result.
     */
    protected boolean dataReady = false;
    /**
     * Maps an instrument key to its FilteredTicker. getFeed creates each entry with aggregate
     * filters and tickListener attached, and destroy detaches and destroys them all.
     */
    protected Map feeds = new HashMap();
    protected Map pendingFigures = new HashMap();
    /**
     * Static, so one throttle for slow-tick logging is shared by every wrapper in the process
     * rather than kept per study.
     */
    static long lastSlowTickLog = 0;

    /**
     * Overlay studies give the superclass "__PRICE__" as their plot id, and all others give
     * "__DEFAULT__". The feed and both contexts are built before the study receives its data
     * context and settings. onLoad gets the defaults context, and only after that is the axis
     * chosen and the class-reload listener registered.
     */
    public StudyWrapper(Study study, StudyModel style, ChartGraph panel) {
        super(style, panel, style.getStudyInfo().isOverlay() ? "__PRICE__" : "__DEFAULT__");
        this.study = study;
        // Runs before dataContext exists. This works because findPrimaryFeed only needs the style,
        // the dependencies and the feeds map, and the field initializers (feeds, tickListener)
        // have already run at this point.
        this.primaryFeed = findPrimaryFeed();
        this.dataContext = new DataContextImpl(this);
        this.loadContext = new ChartStyleContext(this);
        this.study.setDataContext(dataContext);
        layoutPriceBars();
        study.addPropertyChangeListener(this);
        study.onLoad(getDefaults());
        clearPathCache();
        StudyFactory.addListener(studyLoadListener);
    }

    /**
     * Chooses the value axis stored in overlayGraph. The axis is reconfigured only when this study
     * is not the panel's selected study, is not an overlay, and either the panel is not a
     * StudyGraph or a study with a different unique id is selected there. In every other case
     * overlayGraph keeps its current axis.
     */
    private void clearPathCache() {
        ChartGraph panel = getChartPanel();
        StudyWrapper2 selectedStudy = null;
        if (panel instanceof StudyGraph)
            selectedStudy = panel.getSelectedStudy();
        StudyModel style = (StudyModel) figure;

        // Compares the selected study's id with this model's id for any kind of panel.
        // selectedStudy above is filled only on a StudyGraph.
        boolean isSelected = panel.getSelectedStudy() != null && Util.compare(panel.getSelectedStudy().getId2(), style.getModelId());
        ChartAxis scale = overlayGraph;
        if (!isSelected && !style.getStudyInfo().isOverlay() && (!(panel instanceof StudyGraph) || (selectedStudy != null && !Util.compare(selectedStudy.getStyle().getStudyInfo().getUniqueId(), style.getStudyInfo().getUniqueId())))) {
            Plot plot = getPlot2();
            Instrument i = plot.getInstrument();
            if (i != null) {
                // The plot's instrument must be a Ticker, otherwise this cast throws. Its
                // MWInstrument decides whether the current InstrumentScale can be kept or a new
                // one is built for it.
                MWInstrument mwInstr = ((Ticker) i).getInstrument();
                if (scale != null && scale instanceof InstrumentScale) {
                    if (((InstrumentScale) scale).getInstrument() != mwInstr)
                        scale = new InstrumentScale(panel, panel.getChartWindow(), mwInstr);
                } else
                    scale = new InstrumentScale(panel, panel.getChartWindow(), mwInstr);
            } else {
                // With no instrument, a plain ChartAxis replaces a missing axis or an
                // InstrumentScale. An existing plain axis is reused and only reconfigured.
                if (scale == null || scale instanceof InstrumentScale)
                    scale = new ChartAxis(panel);
                scale.setAbbreviated(plot.isFormatMK());
                Double minTick = plot.getMinTick();
                // When the plot has no minimum tick, the axis interval falls back to 0.01.
                scale.setFixedInterval(minTick==null ? .01 : minTick.doubleValue());
            }

            scale.setInverted(style.isInverted());
            // InsetSettings stored in the model under this studyId override the plot's own inset
            // pixels for both top and bottom padding. The plot's values apply only when no entry
            // exists.
            InsetSettings insets = (InsetSettings) style.getPlots().get(studyId);
            scale.setTopPadding(insets == null ? plot.getTopInsetPixels() : insets.getTopInset());
            scale.setBottomPadding(insets == null ? plot.getBottomInsetPixels() : insets.getBottomInset());
        }

        overlayGraph = scale;
    }


    /**
     * Installs the model's settings on the study, wrapped in a SettingsWrapper tied to the chart's
     * bar data source and to this wrapper. Settings that are already a wrapper are unwrapped and
     * the old wrapper is destroyed first, so wrappers never nest. When no instruments are
     * configured, the study receives the raw settings once before the wrapped ones.
     */
    private void layoutPriceBars() {
        BarDataSource source = getChartPanel().getChartWindow().getStudyPanel().getDataSet();
        Settings tempSettings = getStyle().getSettings2();
        if (Util.isEmpty(tempSettings.getInstruments())) {
            study.setSettings(tempSettings);
        }
        if (tempSettings instanceof SettingsWrapper) {
            SettingsWrapper wrapper = (SettingsWrapper) tempSettings;
            tempSettings = wrapper.getDelegate();
            wrapper.destroy();
        }
        study.setSettings(new SettingsWrapper(tempSettings, source, this));
        if (getStyle() == null)
            return;
        // The model may have changed, so each existing feed gets aggregate filters rebuilt from
        // the current style.
        for (Object o : feeds.values()) {
            FilteredTicker ticker = (FilteredTicker) o;
            ticker.setFilters(getStyle().createAggregateFilter(ticker), getStyle().createDefaultAggregateFilter());
        }
    }

    /**
     * Marks this item, the price-plot item and every sub-plot item dirty without the force flag
     * used elsewhere.
     */
    private void refreshChildren() {
        markDirty();
        if (pricePlotWrapper != null)
            pricePlotWrapper.markDirty();
        for (Object o : subStudies.values())
            ((StudyPlotItem) o).markDirty();
    }

    @Override
    public void refreshLayout() {
        // Does nothing unless a layout was scheduled. When it runs, the price-plot and sub-plot
        // items are refreshed too, so children lay out together with their parent.
        if (!layoutScheduled)
            return;
        super.refreshLayout();
        if (pricePlotWrapper!=null)
            pricePlotWrapper.refreshLayout();
        for (Object o : subStudies.values())
            ((StudyPlotItem) o).refreshLayout();
    }

    @Override
    public void destroy() {
        // Listeners are removed first, before the feeds, study and series they would call into are
        // destroyed. Each feed loses tickListener before it is destroyed.
        super.destroy();
        StudyFactory.removeListener(studyLoadListener);
        study.removePropertyChangeListener(this);
        for (Object o : feeds.values()) {
            FilteredTicker ft = (FilteredTicker) o;
            ft.removeTickListener(tickListener);
            ft.destroy();
        }
        feeds.clear();

        study.destroy();
        // Destroys each series in the context before the context itself.
        if (dataContext != null) {
            for (Object o : dataContext.getSeriesList())
                ((DataSeriesImpl) o).destroy();
            dataContext.destroy();
        }
    }

    @Override
    public FilteredTicker getTicker() {
        return primaryFeed;
    }

    @Override
    public Study getStudy() {
        return study;
    }

    @Override
    public DataContextImpl getSeriesHost() {
        return dataContext;
    }

    @Override
    public ChartStyleContext getDefaults() {
        return loadContext;
    }

    /**
     * Returns true once every required bar series is available or loading; the result is cached in dataReady.
     */
    @Override
    protected boolean isReady2() {
        if (dataReady)
            return true;
        CompositeGraph panel = getPanelComponent();
        BarDataSource dataset = panel.getDataSet();
        for (BarSize barSize : getBarSizes()) {
            for (String key : getInstrumentKeys()) {
                // Keys with no known MWInstrument are skipped, so they never block readiness.
                MWInstrument instrument = MWInstrument.byKey(key);
                if (instrument == null)
                    continue;
                // A series that is still loading counts as available. For example, bar sizes {S1,
                // S2} and keys {A, B} give four pairs. If S2/B is neither present nor loading, the
                // method returns false and leaves dataReady unset, so the next call checks all
                // four again.
                if (!dataset.hasSeries(barSize, instrument) && !dataset.isLoadingSeries(barSize, instrument))
                    return false;
            }
        }
        dataReady = true;
        return true;
    }

    @Override
    public void registerChange() {
        ChartGraph panel = getChartPanel();
        AnalysisModel model = getPanelComponent().findModelFor(this);
        // Falls back to the panel's main model when no model owns this wrapper.
        if (model == null)
            model = getPanelComponent().getModel();
        model.clearHistory();
        try {
            StudyCollection gm = panel.getStudyCollection();

            List<StudyWrapper2> deps = getDependents();
            for (StudyWrapper2 dep : deps)
                dep.registerChange();

            gm.removeStudy(figure);
            // A collection whose id equals this study's id is the graph made for it. That whole
            // graph is removed from the model and cleared, not only the study.
            if (gm.getId() == getId2()) {
                SingleGraphModel sg = (SingleGraphModel) gm;
                model.removeGraph(sg);
                sg.clear();
            }
        } finally {
            model.commitUndo();
        }
    }

    public DataSeriesImpl getDataSeries2() {
        return (DataSeriesImpl) dataContext.getDataSeries();
    }

    /**
     * Adds one label and text entry for each exported value that has a non-null value at index and
     * a non-empty formatted text. A later entry with the same label replaces an earlier one.
     */
    @Override
    public void applyMap(Map map, int index) {
        super.applyMap(map, index);
        StudyModel model = getStyle();
        BarSize barSize = getEffectiveBarSize();
        for (ValueDescriptor d : getStudy().getRuntimeDescriptor().getExportedValues()) {
            Object value = getValueAt(d.getKey(), index);
            if (value == null)
                continue;
            String text;
            // A formatter on the descriptor takes precedence. Without one, DOUBLE values go
            // through formatPrice and every other type through formatValue.
            Formatter fmt = d.getFormatter();
            if (fmt != null)
                text = fmt.format(value);
            else {
                switch (d.getType()) {
                    case DOUBLE:
                        text = formatPrice(Util.toDouble(value));
                        break;
                    default:
                        text = formatValue(value);
                }
            }
            if (Util.isEmpty(text))
                continue;

            String prefix = "";
            // The label is prefixed with the feed symbol when the study's primary feed differs
            // from the chart's ticker. It gets a suffix with the bar size's short name in brackets
            // when the bar size differs from the chart's. For example, label "MA" on feed symbol S
            // with short name N gives "S MA [N]".
            if (!Util.compare(primaryFeed.getKey(), getChartPanel().getChartWindow().getChartTicker().getKey()))
                prefix = primaryFeed.getSymbol() + " ";
            String label = prefix + d.getLabel(model.getSettings2());
            if (barSize != getChartPanel().getChartWindow().getChartBarSize())
                label += " ["+barSize.getShortName()+"]";
            map.put(label, text);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // No event is handled after destroy or while suspended. Event names other than the four
        // below are ignored.
        if (destroyed || suspended)
            return;
        switch (evt.getPropertyName()) {
            case "figures":
                // Rebuilds the figure lists with a forced redraw, then applies the axis changes
                // the study made while producing them.
                updateFigures(true);
                getChartPanel().getTimeAxis().applyUpdates();
                repaint();
                break;
            case "rangeUpdated":
                refreshChildren();
                getChartPanel().needsRecalc();
                repaint();
                break;
            case "valuesUpdated":
                refreshChildren();
                scheduleLayout();
                // New values from this study are pushed to each dependent through a full setData2,
                // because dependents read this study's output.
                for (StudyWrapper2 w : getDependents())
                    w.setData2();
                repaint();
                break;
            case "redraw":
                // A forced dirty mark plus an update request on the composite panel redraws
                // without recalculating.
                markDirty(true);
                getChartPanel().getChartWindow().getStudyPanel().requestUpdate(false, false);
                break;
        }
    }

    @Override
    public void valueUpdated(Object key, Object data, Object subtype) {
        // Keys that are not exported values of the study are dropped and never reach the panel.
        ValueDescriptor desc = study.getRuntimeDescriptor().getExportedValue(key);
        if (desc == null)
            return;
        getChartPanel().onValueChanged(this, desc, subtype, data);
    }

    @Override
    public void resetGraph() {
        try {
            super.resetGraph();
            // Removes the custom time-axis width keyed by the model id before the state is
            // cleared. applyUpdates at the end publishes the change.
            getChartPanel().getTimeAxis().removeCustomWidth(Util.toLong(((StudyModel) figure).getModelId()));
            study.clearState();
            Settings settings = getStyle().getSettings2();
            dataContext.recalculateSeries();
            // ValueSource inputs are reset as well, so values cached from the old data are not
            // reused.
            for (String key : settings.getInputs()) {
                Object o = settings.getInput(key);
                if (o instanceof ValueSource)
                    ((ValueSource) o).reset();
            }
            // Cleared so that the next data call checks series availability again for the possibly
            // changed bar sizes or instruments. Errors are logged and not rethrown.
            dataReady = false;
            getChartPanel().getTimeAxis().applyUpdates();
        } catch (Exception exc) {
            logError("reset()", exc);
        }
    }

    @Override
    public void onPreLayout() {
        try {
            getChartPanel().getTimeAxis().removeCustomWidth(Util.toLong(((StudyModel) figure).getModelId()));
            study.clearState();
            study.onDataSeriesUpdated(dataContext);
            getChartPanel().getTimeAxis().applyUpdates();
            refreshChildren();
            updateFigures(false);
            DataSeriesImpl primary = dataContext.getPrimarySeries();
            if (primary != null)
                primary.fireUpdates();
        } catch (Exception exc) {
            logError("recalculate()", exc);
        }
    }

    void logError(String method, Exception exc) {
        // Logs only the message as a warning and prints the stack trace separately.
        Util.log.warning("StudyWrapper::" + method + " error " + exc.getMessage());
        exc.printStackTrace();
    }

    @Override
    public StudyWrapper getHost() {
        return this;
    }

    @Override
    public Plot getPlot2() {
        return study.getRuntimeDescriptor().getDefaultPlot();
    }

    @Override
    public DataSeriesImpl getPrimarySeries() {
        // Prefers the context's chart series and falls back to its default data series.
        DataSeriesImpl primary = dataContext.getChartSeries();
        return primary != null ? primary : getDataSeries2();
    }

    @Override
    public String getLabel2() {
        StudyModel model = getStyle();
        if (model == null)
            return "";
        try {
            // Checking readiness here makes each label request retry resolving the inputs. A
            // missing model, a missing study or any exception yields an empty name.
            updateReadiness();
            if (study == null)
                return "";
            String name = study.getLabel();
            MWInstrument instr = model.getInstrument11();
            if (instr != null && instr != getChartPanel().getChartWindow().getInstrument())
                name += " " + instr.getSymbolDisplay();
            BarSize barSize = model.getBarSize2();
            if (barSize != null && dataContext != null && barSize != dataContext.getChartBarSize())
                name += " [" + barSize + "]";
            return name;
        } catch (Exception exc) {
            logError("getObjectLabel()", exc);
        }
        return "";
    }

    private void updateReadiness() {
        // Resolves each ValueSource input, unwrapping InputInfo first, against the chart panel.
        // Every input is tried even after one fails. The flag is set only when all of them
        // resolve, so failures are retried on the next call.
        if (readinessChecked)
            return;
        boolean ready = true;
        Settings settings = getStyle().getSettings2();
        for (String key : settings.getInputs()) {
            Object obj = settings.get(key);
            if (obj instanceof InputInfo)
                obj = ((InputInfo) obj).getValue();
            if (obj instanceof ValueSource)
                if (!((ValueSource) obj).resolve(getChartPanel()))
                    ready = false;
        }
        readinessChecked = ready;
    }

    public FilteredTicker getFeed(String key) {
        // Keeps one feed per instrument key. A new feed wraps the data provider's ticker for that
        // key over the chart's data set, and receives the style's filters and tickListener before
        // it is returned.
        FilteredTicker feed = (FilteredTicker) feeds.get(key);
        if (feed != null)
            return feed;
        CompositeGraph panel = getChartPanel().getChartWindow().getStudyPanel();
        feed = new FilteredTicker(panel.getDataSet(), panel.getDataProvider().getTickerFor(key));
        feeds.put(key, feed);
        feed.setFilters(getStyle().createAggregateFilter(feed), getStyle().createDefaultAggregateFilter());
        feed.addTickListener(tickListener);
        return feed;
    }

    @Override
    public void onBarSizeChanged(BarSize oldSize, BarSize newBarSize) {
        // After the superclass handles the change, the graph is fully reset, because existing
        // series and state belong to the old bar size.
        super.onBarSizeChanged(oldSize, newBarSize);
        resetGraph();
    }

    @Override
    public void onInstrumentsChanged() {
        // Same as a bar size change: a full reset follows so state from the old instruments is
        // discarded.
        super.onInstrumentsChanged();
        resetGraph();
    }

    @Override
    public void setData2() {
        if (destroyed)
            return;

        CompositeGraph panel = getPanelComponent();
        BarDataSource dataset = panel.getDataSet();
        TimeAxis timeAxis = panel.getTimeAxis();

        boolean newSeries = false;
        boolean barsChanged = false;
        for (BarRequest bd : dataset.getRequests()) {
            if (!isRelevantKey(bd.getBarSize(), bd.getInstrument().getKey()))
                continue;

            BarSize barSize = bd.getBarSize();
            MWInstrument instr = bd.getInstrument();
            // Series are looked up by bar size alone. A second request with the same bar size but
            // another instrument therefore lands in the branch that swaps the instrument's bars
            // and feed.
            DataSeriesImpl ds = (DataSeriesImpl) dataContext.getDataSeries(barSize);
            List barList = dataset.getBarList(barSize, instr);
            // Requests with no bars are skipped, so no series exists for them until bars arrive.
            if (Util.isEmpty(barList)) continue;

            if (ds == null) {
                // A new series is cut to the index range the time axis currently shows for these
                // bars.
                int startIndex = timeAxis.findStartIndex(barList);
                int endIndex = timeAxis.findEndIndex(barList);
                ds = new DataSeriesImpl(barList, barSize, getFeed(instr.getKey()), startIndex, endIndex, this);
                dataContext.clearPendingSignals();
                dataContext.addSeries(ds);
                newSeries = barsChanged = true;
                // Reset so that input sources re-resolve against the series just added.
                readinessChecked = false;
            } else if (Util.compare(instr, ds.getMWInstrument())) {
                // Only a changed first bar, or an empty series, counts as changed bars. Appending
                // newer bars keeps the first bar, so the study keeps its state. Prepending history
                // or replacing the data forces clearState below.
                if (ds.size() == 0 || !Util.compare(barList.get(0), ds.getBars().get(0)))
                    barsChanged = true;
                ds.update2(barList, timeAxis.findStartIndex(barList), timeAxis.findEndIndex(barList));
            } else {
                if (ds.size() == 0 || !Util.compare(barList.get(0), ds.getBars().get(0)))
                    barsChanged = true;
                ds.setInstrumentBars(barList, getFeed(instr.getKey()));
            }
            ds.updateVisibleTimes();
        }
        // Cleared so that isReady2 checks again now that series may have been added.
        dataReady = false;

        if (!isReady2())
            return;

        try {
            // The study's callbacks are bracketed by beginFigureUpdate and endFigureUpdate.
            // endFigureUpdate and applyUpdates run in finally even when the study throws, and
            // after an error the method returns without refreshing figures or children.
            study.beginFigureUpdate();
            if (newSeries) {
                // A new series means a full restart: the model's custom width is dropped, state is
                // cleared, and onNewDataSeries runs instead of an update.
                getChartPanel().getTimeAxis().removeCustomWidth(Util.toLong(((StudyModel) figure).getModelId()));
                study.clearState();
                study.onNewDataSeries(dataContext);
            } else {
                if (barsChanged)
                    study.clearState();
                study.onDataSeriesUpdated(dataContext);
            }
        } catch (Exception exc) {
            logError("setData()", exc);
            return;
        } finally {
            getChartPanel().getTimeAxis().applyUpdates();
            study.endFigureUpdate();
        }
        updateRange();
        updateFigures(false);
        dataContext.flushNotes();
        refreshChildren();

        // After new data, settings are reapplied to this item, to each sub-plot item (also forcing
        // a recalculation of its panel) and to the price-plot item.
        onSettingsChanged();
        for (Object o : subStudies.values())    {
            StudyPlotItem spItem = (StudyPlotItem) o;
            spItem.onSettingsChanged();
            spItem.markDirty(true);
            spItem.getChartPanel().needsRecalc();
        }

        if (pricePlotWrapper!=null) {
            pricePlotWrapper.onSettingsChanged();
            pricePlotWrapper.markDirty(true);
        }
        repaint();
    }

    // Hook for subclasses, called after the study has processed new data.
    protected void updateRange() {
    }


    @Override
    public void onDataChange(DataUpdate data) {
        if (destroyed)
            return;
        if (!isRelevantKey(data.getBarSize(), data.getInstrument().getKey()))
            return;
        if (dataContext.getPrimarySeries() == null) {
            setData2();
            return;
        }
        DataOp op = data.getOperation();
        // NEW_BAR updates are dropped while dataReady is unset.
        if (op == DataOp.NEW_BAR && !dataReady)
            return;
        updateReadiness();

        boolean newSeries = false;
        FilteredTicker feed = getFeed(data.getInstrument().getKey());
        DataSeriesImpl series = (DataSeriesImpl) dataContext.getDataSeries(data.getBarSize());

        boolean barsChanged = false;
        // UNDERLYING and BAR_SIZE updates, or a bar size without a series, replace the series. The
        // old series is destroyed and a new one is built from the update's bars and index range.
        // Any other update refreshes the series in place or swaps its instrument.
        if (op == DataOp.UNDERLYING || op == DataOp.BAR_SIZE || series == null) {
            if (series != null) {
                series.destroy();
            }
            series = new DataSeriesImpl(data.getBars(), data.getBarSize(), feed, data.getStartIndex(), data.getEndIndex(), this);
            dataContext.clearPendingSignals();
            dataContext.addSeries(series);
            newSeries = true;
        } else {
            if (Util.compare(data.getInstrument(), series.getMWInstrument()))
                series.update2(data.getBars(), data.getStartIndex(), data.getEndIndex());
            else
                series.setInstrumentBars(data.getBars(), getFeed(data.getInstrument().getKey()));
        }
        series.updateVisibleTimes();
        // Cleared so that isReady2 checks again after a series may have been replaced.
        dataReady = false;

        if (!isReady2())
            return;

        try {
            study.beginFigureUpdate();
            if (newSeries) {
                getChartPanel().getTimeAxis().removeCustomWidth(Util.toLong(((StudyModel) figure).getModelId()));
                study.clearState();
                study.onNewDataSeries(dataContext);
            } else if (op == DataOp.VISIBLE_RANGE) {
                dataContext.updateAllVisibleRanges();
                if (barsChanged) {
                    study.onDataSeriesUpdated(dataContext);
                } else {
                    study.onDataSeriesMoved(dataContext);
                }
            } else
                study.onDataSeriesUpdated(dataContext);
        } catch (Exception exc) {
            logError("setData()", exc);
            return;
        } finally {
            getChartPanel().getTimeAxis().applyUpdates();
            study.endFigureUpdate();
        }
        updateRange();
        updateFigures(false);
        dataContext.flushNotes();
        refreshChildren();
        // Unlike setData2, settings are not reapplied. Only a layout is scheduled and the child
        // items are force-dirtied.
        scheduleLayout();

        for (Object o : subStudies.values()) {
            StudyPlotItem spItem = (StudyPlotItem) o;
            spItem.markDirty(true);
        }
        if (pricePlotWrapper != null)
            pricePlotWrapper.markDirty(true);

        repaint();
    }

    public void onValueSet(Object id) {
        // ignore
    }

    /**
     * Runs the study's onTick for ticks from any feed, but only when the model has bar updates
     * enabled and the data is ready. Series are enabled just for that call and disabled again in
     * finally, after which the axis changes are applied.
     */
    protected TickListener tickListener = tick -> {
        StudyModel model = getStyle();
        if (destroyed || !model.isBarUpdates2() || !isReady2())
            return;
        // The measured time covers enabling the series, the study call, disabling the series and
        // the axis update.
        long start = System.currentTimeMillis();
        dataContext.enableAllSeries();
        try {
            study.onTick(dataContext, tick);
        } catch (Exception exc) {
            logError("tsListener()", exc);
        } finally {
            dataContext.disableAllSeries();
            getChartPanel().getTimeAxis().applyUpdates();
        }
        scheduleLayout();
        long end = System.currentTimeMillis();
        if ((end - start) > 50) {
            // Log occasionally when a tick takes > 50ms to process.
            if ((end - lastSlowTickLog) > 5000) {
                lastSlowTickLog = end;
                Util.log.info("StudyWrapper::onTick() process tick: " + getInstrument12().getKey() + " " + buildLabel() + " " + (end - start) + " ms");
            }
        }
    };

    @Override
    public void removeFromPanel() {
        super.removeFromPanel();
        CompositeGraph panel = getChartPanel().getChartWindow().getStudyPanel();
        PriceGraph priceGraph = panel.getPriceGraph();
        if (pricePlotWrapper != null) {
            pricePlotWrapper.removeFromPanel();
            priceGraph.removeFigures(new Drawable[]{pricePlotWrapper});
        }

        // When this study colours price bars, every bar painter on the price graph has its custom
        // colour cleared.
        if (getDataSeries2().hasPriceBarColor()) {
            for (BarPainter item : priceGraph.getBarItems())
                item.setCustomColor(null);
        }
        panel.getTimeAxis().removeCustomWidth(Util.toLong(getId2()));
        panel.getTimeAxis().applyUpdates();
        // With no sub-plots, the method returns before relayout, data set reload and the update
        // request.
        if (subStudies.isEmpty())
            return;
        for (Object o : subStudies.values()) {
            StudyPlotItem item = (StudyPlotItem) o;
            if (item == null)
                continue;
            item.removeFromPanel();
            // Each sub-plot lives in its own graph, so that graph is removed from the composite
            // panel along with the item.
            panel.removeGraph(item.getChartPanel());
        }
        subStudies.clear();
        panel.layoutGraphs();
        panel.reloadDataSet();
        panel.requestUpdate(false, false);
    }

    @Override
    public void onAfterMove() {
        super.onAfterMove();
        try {
            study.onSettingsUpdated(dataContext);
            cachedLabelMetrics = null;
            getChartPanel().getTimeAxis().removeCustomWidth(Util.toLong(((StudyModel) figure).getModelId()));
            study.clearState();
            updateReadiness();
            study.recalculate(dataContext);
            getChartPanel().getTimeAxis().applyUpdates();
            syncPlots();
            if (getPanelComponent().isStudyReady(this))
                setData2();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        // Releasing the study is handled exactly like finishing a move.
        onAfterMove();
    }

    @Override
    public void setFigure(StudyBase oldStudy, StudyBase newStudy) {
        super.setFigure(oldStudy, newStudy);
        // Stays true only when both models exist, the descriptor declares display settings, and
        // every setting outside the display list compares equal. Bar sizes, aggregation options,
        // size limits and instruments must also be unchanged. Then the data context is not reset
        // and the study is not recalculated. For example, editing only a setting listed as display
        // keeps the data, while editing any other setting forces a full reset.
        boolean changesApplied = false;
        if (oldStudy != null && newStudy != null) {
            StudyModel oldModel = (StudyModel) oldStudy;
            StudyModel newModel = (StudyModel) newStudy;
            SettingsDescriptor sd = newModel.getSettings2().getDescriptor();
            if (!Util.isEmpty(sd.getDisplaySettings())) {
                Settings sOld = oldModel.getSettings2();
                Settings sNew = newModel.getSettings2();
                boolean displayChanged = false;
                for (SettingDescriptor desc : sd.getSettings()) {
                    if (!sd.getDisplaySettings().contains(desc) && !Util.compare(sNew.get(desc.getId()), sOld.get(desc.getId()))) {
                        displayChanged = true;
                        break;
                    }
                }
                changesApplied = !displayChanged;
            }
            changesApplied = changesApplied && Util.compare(oldModel.getBarSizes2(), newModel.getBarSizes2());
            changesApplied = changesApplied && Util.compare(oldModel.isAggOrderId(), newModel.isAggOrderId());
            changesApplied = changesApplied && Util.compare(oldModel.isAggregate(), newModel.isAggregate());
            changesApplied = changesApplied && Util.compare(oldModel.getAggPeriod(), newModel.getAggPeriod());
            changesApplied = changesApplied && Util.compare(oldModel.getMaxSize(), newModel.getMaxSize());
            changesApplied = changesApplied && Util.compare(oldModel.isMaxSizeEnabled(), newModel.isMaxSizeEnabled());
            changesApplied = changesApplied && Util.compare(oldModel.getMinSize(), newModel.getMinSize());
            changesApplied = changesApplied && Util.compare(oldModel.isMinSizeEnabled(), newModel.isMinSizeEnabled());
            changesApplied = changesApplied && Util.compare(oldModel.getInstruments2(), newModel.getInstruments2());
        }
        StudyModel style = getStyle();
        // Cached input studies, bar sizes and instrument keys are discarded with readinessChecked,
        // so they are taken from the new model.
        inputStudies = null;
        barSizes = null;
        instrumentKeys = null;
        readinessChecked = false;
        layoutPriceBars();

        // The existing axis is refreshed from the new style and plot immediately, even for
        // wrappers that are not in view.
        ChartAxis scale = overlayGraph;
        Plot plot = getPlot2();
        if (scale != null) {
            scale.setInverted(style.isInverted());
            scale.setAbbreviated(plot.isFormatMK());
            scale.setFixedInterval(plot.getMinTick()==null ? .01 : plot.getMinTick());
            InsetSettings insets = (InsetSettings) style.getPlots().get(studyId);
            scale.setTopPadding(insets == null ? plot.getTopInsetPixels() : insets.getTopInset());
            scale.setBottomPadding(insets == null ? plot.getBottomInsetPixels() : insets.getBottomInset());
        }

        study.onSettingsUpdated(dataContext);
        cachedLabelMetrics = null;
        // A wrapper that is not in view stops here. Its study has the new settings but no reset,
        // recalculation or data push.
        if (!isInView())
            return;
        if (!changesApplied) {
            dataContext.reset();
            resetGraph();
        }
        // The instrument may have changed, so the primary feed is switched before plots and the
        // axis are rebuilt.
        updatePrimaryFeed();
        syncPlots();
        clearPathCache();
        if (!changesApplied)
            study.recalculate(dataContext);
        ChartGraph panel = getChartPanel();
        panel.getTimeAxis().applyUpdates();

        dataReady = false;
        // Feeds get filters from the new style before data is pushed through them.
        for (Object o : feeds.values()) {
            FilteredTicker ft = (FilteredTicker) o;
            ft.setFilters(style.createAggregateFilter(ft), style.createDefaultAggregateFilter());
        }
        if (getPanelComponent().isStudyReady(this))
            setData2();
        // Dependents are reapplied with no old model, so their changesApplied is false and each
        // one resets and recalculates fully.
        for (StudyWrapper2 w : getDependents())
            w.setFigure(null, w.getStyle());
        // A relayout is requested only when this wrapper is the selected study of a StudyGraph.
        if (panel instanceof StudyGraph && panel.getSelectedStudy() == this)
            panel.requestLayout();
    }

    @Override
    public void onBarClose(Bar2 bar, Ticker ticker) {
        if (destroyed || !isReady2() || !isRelevant(bar.getBarSize(), ticker))
            return;
        dataContext.enableAllSeries();
        try {
            study.beginFigureUpdate();
            study.onBarClose(dataContext);
        } catch (Exception exc) {
            logError("onBarClose()", exc);
        } finally {
            study.endFigureUpdate();
            dataContext.disableAllSeries();
            getChartPanel().getTimeAxis().applyUpdates();
        }
        scheduleLayout();
    }

    @Override
    public void onBarOpen(Bar2 bar, Ticker ticker) {
        if (destroyed || !isReady2() || !isRelevant(bar.getBarSize(), ticker))
            return;
        dataContext.enableAllSeries();
        try {
            study.beginFigureUpdate();
            study.onBarOpen(dataContext);
        } catch (Exception exc) {
            logError("onBarOpen()", exc);
        } finally {
            study.endFigureUpdate();
            dataContext.disableAllSeries();
            getChartPanel().getTimeAxis().applyUpdates();
        }
        scheduleLayout();
    }

    @Override
    public void onBarUpdate(Bar2 bar, Ticker ticker) {
        if (destroyed || !isReady2() || !isRelevant(bar.getBarSize(), ticker))
            return;
        dataContext.enableAllSeries();
        try {
            study.beginFigureUpdate();
            study.onBarUpdate(dataContext);
        } catch (Exception exc) {
            logError("onBarUpdate()", exc);
        } finally {
            study.endFigureUpdate();
            dataContext.disableAllSeries();
            getChartPanel().getTimeAxis().applyUpdates();
        }
        refreshChildren();
        scheduleLayout();
        markDirty(true);
        for (Object o : subStudies.values()) {
            StudyPlotItem spItem = (StudyPlotItem) o;
            spItem.markDirty(true);
        }
        if (pricePlotWrapper != null)
            pricePlotWrapper.markDirty(true);
    }

    public Map getPlotMap() {
        // Ordered map: "__DEFAULT__" first, then "__PRICE__" when it is required or has figures,
        // paths, indicators, guides or price bars, then every other plot key in descriptor order.
        Map map = new LinkedHashMap();
        RuntimeDescriptor desc = getStudy().getRuntimeDescriptor();
        map.put("__DEFAULT__", desc.getDefaultPlot());
        Plot pp = desc.getPricePlot();

        if (desc.isPricePlotRequired() || !Util.isEmpty(study.getFigures("__PRICE__")) || !Util.isEmpty(pp.getPaths()) || !Util.isEmpty(pp.getIndicators()) || !Util.isEmpty(pp.getGuides()) || !Util.isEmpty(pp.getPriceBars()))
            map.put("__PRICE__", pp);
        for (String key : desc.getPlotKeys())
            if (!Util.in(key, new String[]{"__PRICE__", "__DEFAULT__"}))
                map.put(key, desc.getPlot(key));
        return map;
    }

    private void syncPlots() {
        // Reconciles the price-plot item and the sub-plot graphs with the study's runtime
        // descriptor. It does nothing if this wrapper's panel is not among the composite panel's
        // graphs.
        CompositeGraph panel = getChartPanel().getChartWindow().getStudyPanel();
        PriceGraph priceGraph = panel.getPriceGraph();
        if (!panel.getGraphs().contains(getChartPanel()))
            return;

        RuntimeDescriptor desc = study.getRuntimeDescriptor();

        // A price plot that is not required is shown only when it is enabled and the study has
        // price figures, indicators, paths or guides. The model's InsetSettings override the
        // plot's own enabled flag.
        boolean showPricePlot = desc.isPricePlotRequired();
        if (!showPricePlot) {
            Plot pp = desc.getPricePlot();
            InsetSettings settings = (InsetSettings) getStyle().getPlots().get("__PRICE__");
            if (settings == null ? !pp.isEnabled() : !settings.isEnabled())
                showPricePlot = false;
            else if (!Util.isEmpty(study.getFigures("__PRICE__")))
                showPricePlot = true;
            else if (!Util.isEmpty(pp.getIndicators()))
                showPricePlot = true;
            else if (!Util.isEmpty(pp.getPaths()))
                showPricePlot = true;
            else if (!Util.isEmpty(pp.getGuides()))
                showPricePlot = true;
        }
        if (showPricePlot) {
            // A new price-plot item is ranged and configured before it is added to the price
            // graph. An existing item is refreshed and force-dirtied instead.
            if (pricePlotWrapper == null) {
                pricePlotWrapper = new StudyPlotItem(this, "__PRICE__", priceGraph);
                pricePlotWrapper.updateRange();
                pricePlotWrapper.onSettingsChanged();
                priceGraph.addFigures(new Drawable[]{pricePlotWrapper});
            } else {
                pricePlotWrapper.updateRange();
                pricePlotWrapper.onSettingsChanged();
                pricePlotWrapper.markDirty(true);
            }
            panel.requestUpdate(false, false);
        } else if (pricePlotWrapper != null) {
            priceGraph.removeFigures(new Drawable[]{pricePlotWrapper});
            pricePlotWrapper = null;
        }

        // Candidates are all plot keys except the default and price plots. Disabled plots are then
        // moved from this list to plotsToRemove.
        ArrayList plotsToAdd = new ArrayList(desc.getPlotKeys());
        ArrayList plotsToRemove = new ArrayList();
        plotsToAdd.remove("__DEFAULT__");
        plotsToAdd.remove("__PRICE__");


        // Disabled plots are removed instead of added.
        for (String key : desc.getPlotKeys()) {
            Plot plot = desc.getPlot(key);
            if (plot == null) continue;
            InsetSettings settings = (InsetSettings) getStyle().getPlots().get(key);
            if (settings == null ? !plot.isEnabled() : !settings.isEnabled()) {
                plotsToAdd.remove(key);
                plotsToRemove.add(key);
            }
        }

        // Set only when graphs are added or removed, so the panel is laid out again only in that
        // case. Reused items just get their primary study reset and their range and settings
        // refreshed.
        boolean dirty = false;
        for (Object o : plotsToRemove) {
            String key = (String) o;
            if (!subStudies.containsKey(key))
                continue;
            StudyPlotItem spItem = (StudyPlotItem) subStudies.get(key);
            if (spItem != null)
                panel.removeGraph(spItem.getChartPanel());
            subStudies.remove(key);
            dirty = true;
        }
        for (Object o : plotsToAdd) {
            String key = (String) o;
            StudyPlotItem spItem = (StudyPlotItem) subStudies.get(key);
            if (spItem != null) {
                ((StudyGraph) spItem.getChartPanel()).setPrimaryStudy(spItem);
                spItem.updateRange();
                spItem.onSettingsChanged();
                spItem.markDirty(true);
            } else {
                // A new sub-plot gets its own SingleGraphModel with a fresh id. The model shares
                // the composite panel's undo manager, so its edits join the chart's undo history.
                SingleGraphModel model = new SingleGraphModel(StudyCollection.generateId());
                model.setEditManager(panel.getModel().getUndoManager());
                StudyGraph graph = new StudyGraph(model, getChartPanel().getChartWindow());
                spItem = new StudyPlotItem(this, key, graph);
                graph.setPrimaryStudy(spItem);
                graph.addFigures(new Drawable[]{spItem});
                subStudies.put(key, spItem);
                panel.addGraph(graph);
                dirty = true;
            }
        }
        if (!dirty)
            return;
        panel.layoutGraphs();
        panel.requestUpdate(false, false);
    }

    private MWInstrument getInstrument12() {
        // Uses the model's own instrument and falls back to the chart window's instrument.
        MWInstrument instr = getStyle().getInstrument11();
        return (instr == null) ? getChartPanel().getChartWindow().getInstrument() : instr;
    }

    private void updatePrimaryFeed() {
        // Returns early when the instrument key already matches the primary feed, or when lookup
        // yields the same feed object.
        if (Util.compare(getInstrument12().getKey(), getTicker().getKey()))
            return;
        FilteredTicker ticker = findPrimaryFeed();
        if (ticker == primaryFeed)
            return;

        boolean found = false;
        for (String key : getInstrumentKeys()) {
            if (Util.compare(key, primaryFeed.getKey())) {
                found = true;
                break;
            }
        }

        // The old feed is removed and destroyed only if none of the study's instrument keys still
        // uses it. The data context then refreshes its series for the new feed.
        if (!found) {
            feeds.remove(primaryFeed.getKey());
            primaryFeed.destroy();
        }

        primaryFeed = ticker;
        dataContext.refreshSeries();
    }

    private FilteredTicker findPrimaryFeed() {
        // For a study fed by other graphs, the ticker of the first dependency that is a
        // StudyWrapper is used. That feed belongs to the dependency and is not stored in this
        // wrapper's feeds map.
        if (getStyle().hasGraphInputs()) {
            List<StudyWrapper2> deps = getDependencies();
            for (StudyWrapper2 dep : deps)
                if (dep instanceof StudyWrapper)
                    return dep.getTicker();
        }
        return getFeed(getInstrument12().getKey());
    }

    private void updateFigures(boolean redraw) {
        // Splits the study's visible figures into resize points and other figures, then replaces
        // both lists with new ones instead of changing them in place. Children are re-ranged every
        // time, and marked dirty only when redraw is true.
        List<Figure> figs = new ArrayList();
        List<ResizePoint> resize = new ArrayList();
        List<Figure> _figures=study.getFigures();
        for (Figure f : _figures) {
            if (!f.isVisible(drawContext))
                continue;
            if (f instanceof ResizePoint)
                resize.add((ResizePoint) f);
            else
                figs.add(f);
        }

        resizePoints = resize;
        figures = figs;
        if (pricePlotWrapper != null) {
            pricePlotWrapper.updateRange();
            if (redraw)
                pricePlotWrapper.markDirty(true);
        }
        for (Object o : subStudies.values()) {
            StudyPlotItem spItem = (StudyPlotItem) o;
            spItem.updateRange();
            if (redraw)
                spItem.markDirty(true);
        }
        if (redraw)
            markDirty(true);
    }

    private boolean isRelevant(BarSize barSize, Ticker ticker) {
        return isRelevantKey(barSize, ticker.getKey());
    }

    private boolean isRelevantKey(BarSize barSize, String key) {
        // Relevant when the bar size is among the study's sizes and the key among its instrument
        // keys, or when both match the chart's bar size and ticker. The two lists are checked
        // separately: with sizes {S1, S2} and keys {A, C}, the pair (S2, C) is relevant even if no
        // request combined them.
        if (getBarSizes().contains(barSize) && getInstrumentKeys().contains(key))
            return true;
        if (Util.compare(barSize, dataContext.getChartBarSize()) && Util.compare(key, getChartPanel().getChartWindow().getChartTicker().getKey()))
            return true;
        return false;
    }

    protected StudyClassLoadListener studyLoadListener = (StudyInfo sinfo) -> {
        // Reacts when a study class with this model's id and namespace is loaded. A new Study is
        // created with defaults and given the existing data context. If creation fails, the
        // failure is logged and the current study stays.
        if (destroyed || sinfo == null)
            return;
        if (!Util.compare(sinfo.getId(), getStyle().getStudyInfo().getId()) ||
                !Util.compare(sinfo.getNamespace(), getStyle().getStudyInfo().getNamespace()))
            return;
        Study s = StudyFactory.createStudyWithDefaults(sinfo, new ChartStyleContext(getChartPanel() == null ? null : getChartPanel().getChartWindow()));
        if (s == null) {
            Util.log.warning("StudyWrapper::studyClassLoaded() unable to create study! " + sinfo.getId());
            return;
        }
        s.setDataContext(dataContext);
        // The model takes the newly loaded StudyInfo, and the property listener moves from the old
        // study to the new one.
        getStyle().setStudyInfo(sinfo);
        if (study != null)
            study.removePropertyChangeListener(this);
        study = s;
        study.addPropertyChangeListener(this);
        try {
            // Settings are reinstalled on the new study before the reset and recalculation. Any
            // exception during this rebuild is logged.
            layoutPriceBars();
            resetGraph();
            onPreLayout();
            dataContext.getChartSeries().fireUpdates();
        } catch (Exception exc) {
            logError("studyLoaded()", exc);
        }
    };

    String formatValue(Object value) {
        // Null becomes an empty string, which applyMap then skips. A BarInput shows its short
        // label, and anything else uses toString.
        if (value == null)
            return "";
        if (value instanceof BarInput)
            return ((BarInput) value).getShortLabel();
        return value.toString();
    }

    @Override
    protected void scheduleLayout() {
        // The layoutScheduled guard means children are scheduled once per pending layout.
        // refreshLayout runs only while the flag is set.
        if (layoutScheduled)
            return;
        super.scheduleLayout();
        if (pricePlotWrapper!=null)
            pricePlotWrapper.scheduleLayout();
        for (Object o : subStudies.values())
            ((StudyPlotItem) o).scheduleLayout();
    }

}
