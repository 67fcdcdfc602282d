/*
 * Builds the options tab of a study properties dialog, where the user picks the graph the study is
 * drawn on, its visibility ranges, bar size, instrument, tick aggregation, trade-size filters,
 * legend and axis flags, overlay placement and per-plot scale editors. The constructor creates
 * every control from the owner dialog's StudyConfig, and buildLayout then places only the rows the
 * study info allows. buildLayout runs again whenever the graph selection changes.
 * updateEnabledStates ties each spinner or selector to its checkbox, isModified compares the
 * controls with the config, and apply copies them back. Overlay position and height are neither
 * compared nor written while their controls are disabled.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LabeledValue;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.ChartPanel;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.platform.ui.util.BarSizeSelector;
import com.melsanex.platform.ui.util.BaseTab;
import com.melsanex.platform.ui.util.InstrumentSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

import values.ValueDescriptor2;

public class GraphSettingsTab extends BaseTab
{
    private ComboBox graphCombo, overlayCombo;
    private Spinner heightSpinner, aggPeriodSpinner, minTradeSizeSpinner, maxTradeSizeSpinner;
    private BarSizeSelector barSizeSelector;
    private InstrumentSelector instrumentSelector;
    private CheckBox showLegendBox, legendValuesBox, liveUpdatesBox, fillAxisBox, useChartBarSizeBox, useChartInstrumentBox;
    private CheckBox underlayBox, invertedBox, useRealValuesBox, enabledBox, tsAggBox, minTradeSizeEnabledBox, maxTradeSizeEnabledBox;
    private CheckBox showAxisBox, axisLeftBox;
    private PropertiesDialog owner;
    private VisibilityRangesPane visibilityTab;
    /**
     * Scale panes created by buildLayout; isModified and applySettings consult them only while the
     * config's plots are not visible.
     */
    private List<PlotScalePane> plotEditors = new ArrayList<>();
    /**
     * Key and plot of the single editable plot, set only when buildLayout finds exactly one.
     */
    private String plotKey;
    private Plot plot;

    public GraphSettingsTab(PropertiesDialog owner, StudyConfig config)
    {
        super("TAB_OPTIONS");
        this.owner = owner;
        BaseGraph graph = owner.getGraph();

        // Entries pair a display label with a graph. If the dialog's graph is not yet in the chart
        // model, it is listed first under the new-graph label and preselected.
        List list = new ArrayList();
        LabeledValue currentGraph = null;
        ChartModel model = graph.getPanel().getModel();
        if (!model.getGraphs().contains(graph))
        {
            LabeledValue lv = new LabeledValue(translate("LBL_NEW_GRAPH"), graph);
            list.add(lv);
            currentGraph = lv;
        }
        for (Object g : model.getGraphs())
        {
            BaseGraph gr = (BaseGraph)g;
            LabeledValue lv = new LabeledValue(gr.getTitle(), gr);
            list.add(lv);
            // The null check keeps the new-graph entry selected when one was added, so an existing
            // graph is preselected only if the dialog's graph is already in the model.
            if (gr == graph && currentGraph == null) currentGraph = lv;
        }
        // A graph without a study counts as the same symbol.
        boolean symbolSame = (graph.getStudy() == null || CommonUtils.equal(graph.getStudy().getSymbol(), config.getSymbol()));
        // A null-valued entry is offered only for non-overlay studies whose symbol differs from
        // the graph's study; choosing it makes getGraph return null and isNewGraphSelected return
        // true.
        if (!config.getStudyInfo().isOverlay() && !symbolSame)
            list.add(new LabeledValue(translate("LBL_NEW_GRAPH"), null));
        graphCombo = createComboBox(list, currentGraph);
        // Order matters: the grid is rebuilt for the new target first, the overlay default is
        // reset for it, disabled states are recomputed against the new layout, and only then is
        // the change reported.
        graphCombo.valueProperty().addListener(o -> { buildLayout(); addNode(graphCombo); resetOverlayPosition(); updateEnabledStates(); onValueChanged(); });

        // A config without an overlay position starts at FULL, which keeps the height spinner
        // disabled.
        overlayCombo = createComboBox(OverlayPosition.values(), config.getOverlayPosition() == null ? OverlayPosition.FULL : config.getOverlayPosition());
        // Overlay height ranges from 30 to 999 in steps of 1.
        heightSpinner = createDoubleSpinner(config.getOverlayHeight(), 30, 999, 1);

        BarSize chartBarSize = model.getData().getBarSize();
        // A non-linear chart bar size is replaced by one linear minute, both for the visibility
        // ranges and as the selector's default.
        if (!chartBarSize.isLinear())
            chartBarSize = BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MINUTE, 1);

        visibilityTab = new VisibilityRangesPane(config, chartBarSize, model.getData().getInstrument());
        // A null config bar size means follow the chart: the selector shows the chart's size and
        // the checkbox starts ticked, and getBarSize turns a ticked box back into null.
        barSizeSelector = new BarSizeSelector(config.getBarSize() == null ? chartBarSize : config.getBarSize());
        barSizeSelector.barSizeProperty().addListener((obs, oval, nval) -> fireChange());
        useChartBarSizeBox = createCheckBox("LBL_USE_CHART_BAR_SIZE", config.getBarSize() == null);

        // Same convention as the bar size: a null config instrument shows the chart's instrument
        // with the checkbox ticked.
        instrumentSelector = new InstrumentSelector(config.getInstrument() == null ? model.getData().getInstrument() : config.getInstrument());
        instrumentSelector.instrumentProperty().addListener((obs, oval, nval) -> fireChange());
        useChartInstrumentBox = createCheckBox("LBL_USE_CHART_INSTRUMENT", config.getInstrument() == null);

        showLegendBox = createCheckBox("LBL_SHOW_LEGEND", config.isShowLegend());
        legendValuesBox = createCheckBox("LBL_LEGEND_VALUES", config.isLegendValues());
        liveUpdatesBox = createCheckBox("LBL_LIVE_UPDATES", config.isLiveUpdates());
        underlayBox = createCheckBox("LBL_UNDERLAY", config.isUnderlay());
        invertedBox = createCheckBox("LBL_INVERTED", config.isInverted());
        useRealValuesBox = createCheckBox("LBL_USE_REAL_VALUES", config.isUseRealValues());

        showAxisBox = createCheckBox("LBL_SHOW_AXIS", config.isShowAxis());
        axisLeftBox = createCheckBox("LBL_AXIS_LEFT", config.isAxisLeft());
        fillAxisBox = createCheckBox("LBL_FILL_AXIS", config.isFillAxis());

        enabledBox = createCheckBox("LBL_ENABLED", config.isEnabled());
        aggPeriodSpinner = createIntSpinner(config.getAggPeriod(), 0, 9999, 1);
        // The text comes from the row label and hint that buildLayout places next to this box.
        tsAggBox = createCheckBox("", config.isTsAgg());

        minTradeSizeEnabledBox = createCheckBox("LBL_ENABLED", config.isMinTradeSizeEnabled());
        // Trade sizes are cast to int and limited to 0 through 99,999,999.
        minTradeSizeSpinner = createIntSpinner((int)config.getMinTradeSize(), 0, 99999999, 1);
        maxTradeSizeEnabledBox = createCheckBox("LBL_ENABLED", config.isMaxTradeSizeEnabled());
        maxTradeSizeSpinner = createIntSpinner((int)config.getMaxTradeSize(), 0, 99999999, 1);

        // graphCombo already holds its initial value, which buildLayout reads; enabled states are
        // set after the controls are placed.
        buildLayout();
        updateEnabledStates();
    }

    /**
     * Studies with multiple instruments get no bar size row, and applySettings then stores a null
     * bar size.
     */
    private boolean allowsInstrumentSettings(StudyConfig config)
    {
        if (config.getStudyInfo().isMultipleInstruments()) return false;
        return true;
    }

    /**
     * Returns plots keyed in display order: the default plot, then the price plot only if required
     * or it has figures, paths, indicators, guides or price bars, then every other plot. For
     * example, keys "__PRICE__" and "A" with an empty, optional price plot give "__DEFAULT__" and
     * "A".
     */
    public Map getPlots()
    {
        Map map = new LinkedHashMap();
        Study study = owner.getStudy();
        RuntimeDescriptor desc = study.getRuntimeDescriptor();

        map.put("__DEFAULT__", desc.getDefaultPlot());
        Plot pricePlot = desc.getPricePlot();
        if (desc.isPricePlotRequired() ||
            !CommonUtils.isEmpty(study.getFigures("__PRICE__")) ||
            !CommonUtils.isNullOrEmpty(pricePlot.getPaths()) ||
            !CommonUtils.isNullOrEmpty(pricePlot.getIndicators()) ||
            !CommonUtils.isEmpty(pricePlot.getGuides()) ||
            !CommonUtils.isNullOrEmpty(pricePlot.getPriceBars()))
        {
            map.put("__PRICE__", pricePlot);
        }
        for (String plotKey : desc.getPlotKeys())
        {
            // The reserved keys were already handled above, so they are skipped to keep their
            // position and to keep the empty price plot out.
            if (!CommonUtils.contains(plotKey, "__PRICE__", "__DEFAULT__"))
                map.put(plotKey, desc.getPlot(plotKey));
        }
        return map;
    }

    /**
     * Rebuilds the whole grid on each call. riGb hands out consecutive row numbers, so rows
     * skipped by a condition leave no gaps.
     */
    private void buildLayout()
    {
        final StudyConfig config = owner.getConfig();
        Map plots = getPlots();
        StudyInfo info = config.getStudyInfo();
        // With several plots on a non-overlay study the graph chooser row is left out.
        boolean multiplePlots = !info.isOverlay() && plots.size() > 1;
        boolean allowPlots = config.isPlotsVisible() || info.isOverlay();
        BaseGraph graph = owner.getGraph();
        // A ChartPanel target always shows the underlay option.
        if (graph instanceof ChartPanel) allowPlots = true;
        LabeledValue sel = (LabeledValue)graphCombo.getValue();
        BaseGraph selGraph = (BaseGraph)sel.getValue();
        // addGraph is true for the new-graph entry or an empty graph with no sub-graphs; when
        // true, the overlay, height and axis rows are left out.
        boolean addGraph = selGraph == null || (selGraph.getStudy() == null && !selGraph.hasSubGraphs());
        // For a StudyGraph that already holds a study, addGraph is true only if that study's
        // settings are this config and the selection is still that same graph.
        if ((graph instanceof StudyGraph) && ((StudyGraph)graph).getStudy() != null && selGraph != null)
            addGraph = ((StudyGraph)graph).getStudy().getStudySettings() == owner.getConfig() && selGraph == graph;

        int riGb = 0;
        GridPane right = createGrid();
        if (!multiplePlots)
        {
            right.addRow(riGb++, createLabel("LBL_GRAPH"), graphCombo);
        }

        Label l = createTitleLabel("LBL_VISIBILITY");
        l.setAlignment(Pos.CENTER_RIGHT);
        l.setMinWidth(100);
        GridPane.setMargin(l, insets(4, 0, 0, 0));
        right.addRow(riGb++, l, visibilityTab);

        if (allowsInstrumentSettings(config))
        {
            addNode(new Region());
            l = createSubLabel("LBL_BAR_SIZE");
            GridPane.setMargin(l, insets(4, 0, 0, 0));
            right.addRow(riGb++, l, hBox(barSizeSelector, useChartBarSizeBox));
        }

        //Use Chart Instrument option
        if (AccountFeatures.isInstrumentsEnabled() && !info.isOverlay() && !info.isInstrument())
            right.addRow(riGb++, createLabel("LBL_INSTRUMENT"), hBox(instrumentSelector, useChartInstrumentBox));

        if (info.isAllowTickAggregate())
        {
            right.addRow(riGb++, createLabel("LBL_AGG_PERIOD"), hBox(aggPeriodSpinner, enabledBox));
            if (AccountService.isTickAggregateSupported())
                right.addRow(riGb++, createLabel("LBL_TS_AGG_OID"), hBox(tsAggBox, createHint("LBL_TS_AGG_OID_RITHMIC")));
        }
        if (info.isAllowTickFilter())
        {
            right.addRow(riGb++, createLabel("LBL_MIN_TRADE_SIZE"), hBox(minTradeSizeSpinner, minTradeSizeEnabledBox));
            right.addRow(riGb++, createLabel("LBL_MAX_TRADE_SIZE"), hBox(maxTradeSizeSpinner, maxTradeSizeEnabledBox));
        }

        // The legend box is always shown; every other box depends on the study info or plots.
        List boxes = new ArrayList();
        boxes.add(showLegendBox);

        RuntimeDescriptor desc = owner.getStudy().getRuntimeDescriptor();
        // Legend values are offered only if the default plot or any named plot has indicators.
        boolean hasIndicatorPlot = false;
        Plot defPlot = desc.getDefaultPlot();
        if (defPlot != null && !CommonUtils.isNullOrEmpty(defPlot.getIndicators()))
            hasIndicatorPlot = true;
        for (String plotName : desc.getPlotKeys())
        {
            Plot plot = desc.getPlot(plotName);
            if (plot != null && !CommonUtils.isNullOrEmpty(plot.getIndicators()))
               hasIndicatorPlot = true;
        }
        if (hasIndicatorPlot)
            boxes.add(legendValuesBox);

        // Live updates can be toggled only when the study supports them without requiring them.
        if (info.isSupportsBarUpdates() && !info.isRequiresBarUpdates())
            boxes.add(liveUpdatesBox);
        if (allowPlots)
            boxes.add(underlayBox);
        if (!config.getStudyInfo().isOverlay())
            boxes.add(invertedBox);
        if (info.isSupportsRealValues())
            boxes.add(useRealValuesBox);

        GridPane sub = createGrid();
        addCheckBoxes(sub, boxes, 15);
        right.add(sub, 1, riGb++);

        // Overlay studies get no plot scale editors.
        if (!info.isOverlay())
        {
            Map newPlots = new LinkedHashMap();
            for (Iterator it = plots.keySet().iterator(); it.hasNext();)
            {
                String plotKey = (String)it.next();
                Plot plot = (Plot)plots.get(plotKey);
                if (plot == null) continue;

                // Don't show price plot
                if (CommonUtils.equal(plotKey, "__PRICE__"))
                    continue;
                // Skip plots that can be neither modified nor disabled
                if (!plot.isAllowInsetModification() && !plot.isAllowDisable()) continue;
                // Don't show default plot if its inset can't be modified
                if (CommonUtils.equal(plotKey, "__DEFAULT__") && !plot.isAllowInsetModification()) continue;
                newPlots.put(plotKey, plot);
            }
            // Exactly one editable plot: its scale pane spans three columns and its key and plot
            // are kept in the fields.
            if (newPlots.size() == 1)
            {
                // Overlay, height and axis rows appear only when the study stays on an existing
                // graph.
                if (!addGraph)
                {
                    right.addRow(riGb++, createLabel("LBL_OVERLAY"), overlayCombo);
                    right.addRow(riGb++, createLabel("LBL_HEIGHT"), heightSpinner);
                    List axisBoxes = CommonUtils.asList(showAxisBox, axisLeftBox, fillAxisBox);
                    sub = createGrid();
                    addCheckBoxes(sub, axisBoxes, 15);
                    right.add(sub, 1, riGb++);
                }
                plotKey = (String)newPlots.keySet().iterator().next();
                plot = (Plot)newPlots.get(plotKey);
                // The graph's tick context holds this plot's minimum tick while its pane is built
                // and is cleared right after, so it applies only to that construction.
                ValueDescriptor2.setTickContext(graph, plot.getMinTick());
                PlotScalePane plotScalePane = new PlotScalePane(plot, graph, config, plotKey);
                right.add(plotScalePane, 0, riGb++, 3, 1);
                plotEditors.add(plotScalePane);
                ValueDescriptor2.setTickContext(graph, null);
            }
            else if (newPlots.size() > 1)
            {
                // Several editable plots: a section header, then one labelled pane per plot in map
                // order.
                right.add(createSectionLabel("TAB_PLOTS"), 0, riGb++, 2, 1);
                for (Iterator it = newPlots.keySet().iterator(); it.hasNext();)
                {
                    String plotKey = (String)it.next();
                    Plot plot = (Plot)newPlots.get(plotKey);
                    ValueDescriptor2.setTickContext(graph, plot.getMinTick());
                    PlotScalePane plotScalePane = new PlotScalePane(plot, graph, config, plotKey);
                    plotEditors.add(plotScalePane);
                    String name = plot.getName();
                    // The label falls back from the plot name to its label prefix, then to its tab
                    // name.
                    if (CommonUtils.isBlank(name)) name = plot.getLabelPrefix();
                    if (CommonUtils.isBlank(name)) name = plot.getTabName();

                    l = createSubLabel(name);
                    GridPane.setMargin(l, insets(8, 0, 0, 0));
                    right.addRow(riGb++, l, plotScalePane);
                    ValueDescriptor2.setTickContext(graph, null);
                }
            }
        }

        setCenter(right);
        // The owner dialog is refreshed once the new grid is in place.
        owner.refreshView();
    }

    /**
     * A ChartPanel target defaults to BOTTOM; any other target, including the new-graph entry,
     * defaults to FULL. The chosen graph is then selected in the owner's panel.
     */
    private void resetOverlayPosition()
    {
        BaseGraph graph = getGraph();
        if (graph != null && graph instanceof ChartPanel)
        {
            overlayCombo.setValue(OverlayPosition.BOTTOM);
        }
        else overlayCombo.setValue(OverlayPosition.FULL);
        owner.getPanel().setSelectedGraph(graph);
    }

    public BarSize getBarSize()
    {
        // Null means the study follows the chart's bar size.
        return useChartBarSizeBox.isSelected() ? null : barSizeSelector.getValue();
    }

    public MWInstrument getInstrument()
    {
        return useChartInstrumentBox.isSelected() ? null : instrumentSelector.getInstrument();
    }

    @Override
    public void updateEnabledStates()
    {
        final StudyConfig config = owner.getConfig();
        BaseGraph graph = owner.getGraph();

        // A study that requires bar updates keeps live updates on and locked.
        liveUpdatesBox.setDisable(config.getStudyInfo().isRequiresBarUpdates());
        legendValuesBox.setDisable(!showLegendBox.isSelected());
        BaseGraph selGraph = getGraph();
        boolean newGraph = (graph.getStudy() != null && CommonUtils.equal(graph.getStudy().getSymbol(), config.getSymbol())) &&
                           selGraph == owner.getGraph() || selGraph == null;
        boolean disable = false;
        showLegendBox.setDisable(disable);
        underlayBox.setDisable(disable);
        barSizeSelector.setDisable(useChartBarSizeBox.isSelected());
        instrumentSelector.setDisable(useChartInstrumentBox.isSelected());
        // Each spinner is editable only while its own enable checkbox is ticked.
        aggPeriodSpinner.setDisable(!enabledBox.isSelected());
        minTradeSizeSpinner.setDisable(!minTradeSizeEnabledBox.isSelected());
        maxTradeSizeSpinner.setDisable(!maxTradeSizeEnabledBox.isSelected());

        // Overlay studies lock the height, overlay and axis controls, so applySettings leaves
        // those config values unchanged.
        if (config.getStudyInfo().isOverlay() || disable)
        {
            heightSpinner.setDisable(true);
            overlayCombo.setDisable(true);
            showAxisBox.setDisable(true);
            axisLeftBox.setDisable(true);
            fillAxisBox.setDisable(true);
        }
        else
        {
            overlayCombo.setDisable(false);
            // Height is editable only for a partial overlay position; FULL has no height to set.
            heightSpinner.setDisable(overlayCombo.getValue() == OverlayPosition.FULL);
            showAxisBox.setDisable(false);
            axisLeftBox.setDisable(false);
            fillAxisBox.setDisable(false);
        }
        visibilityTab.updateEnabledStates();
    }

    public BaseGraph getGraph()
    {
        LabeledValue sel = (LabeledValue)graphCombo.getValue();
        // Null for the new-graph entry, or when the owner has no graph.
        if (sel == null || sel.getValue() == null || owner == null || owner.getGraph() == null) return null;
        BaseGraph graph = (BaseGraph)sel.getValue();
        return graph;
    }

    public boolean isNewGraphSelected()
    {
        LabeledValue sel = (LabeledValue)graphCombo.getValue();
        // With no selection this is false; only the null-valued entry counts as new.
        if (sel == null) return false;
        return sel.getValue() == null;
    }

    @Override
    public boolean isModified()
    {
        StudyConfig config = owner.getConfig();
        BaseGraph graph = getGraph();
        // Bar size and instrument are compared by reference, with null meaning follow the chart.
        BarSize barSize = useChartBarSizeBox.isSelected() ? null : barSizeSelector.getValue();
        MWInstrument instrument = useChartInstrumentBox.isSelected() ? null : instrumentSelector.getInstrument();
        // Choosing the owner's base instrument counts the same as following the chart.
        if (instrument == owner.getBaseInstrument())
            instrument = null;

        if (barSize != config.getBarSize()) return true;
        if (instrument != config.getInstrument()) return true;
        if (showLegendBox.isSelected() != config.isShowLegend()) return true;
        if (legendValuesBox.isSelected() != config.isLegendValues()) return true;
        if (liveUpdatesBox.isSelected() != (config.isLiveUpdates())) return true;
        if (underlayBox.isSelected() != config.isUnderlay()) return true;
        if (invertedBox.isSelected() != config.isInverted()) return true;
        if (showAxisBox.isSelected() != config.isShowAxis()) return true;
        if (axisLeftBox.isSelected() != config.isAxisLeft()) return true;
        if (fillAxisBox.isSelected() != config.isFillAxis()) return true;
        if (CommonUtils.toInt(aggPeriodSpinner.getValue()) != config.getAggPeriod()) return true;
        if (enabledBox.isSelected() != config.isEnabled()) return true;
        if (tsAggBox.isSelected() != config.isTsAgg()) return true;
        if (minTradeSizeEnabledBox.isSelected() != config.isMinTradeSizeEnabled()) return true;
        if (CommonUtils.toInt(minTradeSizeSpinner.getValue()) != (int)config.getMinTradeSize()) return true;
        if (maxTradeSizeEnabledBox.isSelected() != config.isMaxTradeSizeEnabled()) return true;
        if (CommonUtils.toInt(maxTradeSizeSpinner.getValue()) != (int)config.getMaxTradeSize()) return true;
        if (useRealValuesBox.isSelected() != config.isUseRealValues()) return true;

        // Disabled overlay controls are skipped, matching applySettings, which does not write
        // them.
        if (!overlayCombo.isDisable() && config.getOverlayPosition() != overlayCombo.getValue()) return true;
        if (!heightSpinner.isDisable() && config.getOverlayHeight() != CommonUtils.toInt(heightSpinner.getValue())) return true;

        if (visibilityTab.isChanged(config)) return true;
        // Moving the study to another graph counts as a change.
        if (graph != owner.getGraph()) return true;

        if (!owner.getConfig().isPlotsVisible())
        {
            for (PlotScalePane editor : plotEditors)
            {
                if (editor.isChanged(config)) return true;
            }
        }
        return false;
    }

    @Override
    public void onValueChanged()
    {
        revalidate();
    }

    public boolean isTabApplicable()
    {
        // Only changes to the visibility ranges make this tab applicable.
        return visibilityTab.isChanged(owner.getConfig());
    }

    @Override
    public void apply()
    {
        applySettings(owner.getConfig());
    }

    /**
     * Copies every control into the given config; the owner's config is used only to decide
     * whether the plot editors apply.
     */
    public void applySettings(StudyConfig config)
    {
        visibilityTab.applyTo(config);

        config.setShowLegend(showLegendBox.isSelected());
        config.setLegendValues(legendValuesBox.isSelected());
        // Live updates are stored in the study options rather than on the config.
        config.getStudyOptions().setBarUpdates(liveUpdatesBox.isSelected());
        config.setUnderlay(underlayBox.isSelected());
        config.setInverted(invertedBox.isSelected());
        // Disabled axis boxes leave the config's values as they were.
        if (!showAxisBox.isDisable()) config.setShowAxis(showAxisBox.isSelected());
        if (!axisLeftBox.isDisable()) config.setAxisLeft(axisLeftBox.isSelected());
        if (!fillAxisBox.isDisable()) config.setFillAxis(fillAxisBox.isSelected());
        config.setUseRealValues(useRealValuesBox.isSelected());
        config.setEnabled(enabledBox.isSelected());
        config.setAggPeriod(CommonUtils.toInt(aggPeriodSpinner.getValue()));
        config.setTsAgg(tsAggBox.isSelected());
        config.setMinTradeSizeEnabled(minTradeSizeEnabledBox.isSelected());
        config.setMinTradeSize(CommonUtils.toInteger(minTradeSizeSpinner.getValue()));
        config.setMaxTradeSizeEnabled(maxTradeSizeEnabledBox.isSelected());
        config.setMaxTradeSize(CommonUtils.toInteger(maxTradeSizeSpinner.getValue()));
        // Multi-instrument studies always store a null bar size, whatever the selector shows.
        if (allowsInstrumentSettings(config))
            config.setBarSize(useChartBarSizeBox.isSelected() ? null : barSizeSelector.getValue());
        else
            config.setBarSize((BarSize)null);

        config.setInstrument(useChartInstrumentBox.isSelected() ? null : instrumentSelector.getInstrument());
        // Without the instruments account feature the instrument is cleared, overriding the
        // selector.
        if (!AccountFeatures.isInstrumentsEnabled())
            config.setInstrument((MWInstrument)null);

        if (!overlayCombo.isDisable()) config.setOverlayPosition((OverlayPosition)overlayCombo.getValue());
        if (!heightSpinner.isDisable()) config.setOverlayHeight(CommonUtils.toDouble(heightSpinner.getValue()));

        // The plot editors write their scales only while the owner's config has plots hidden.
        if (!owner.getConfig().isPlotsVisible())
        {
            for (PlotScalePane editor : plotEditors)
            {
                editor.applyTo(config);
            }
        }
    }
}
