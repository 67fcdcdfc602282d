/*
 * Edits a StudyModel's chart placement, data source, tick handling, legend and plot-inset options
 * through JavaFX controls that the constructor fills from the model, the chart's graph context and
 * the study's runtime descriptor. buildLayout decides which rows appear from StudyInfo flags and
 * the plot set returned by getPlots, and runs again whenever the graph combo changes. refresh
 * enables or disables controls from the current checkbox and combo values. isChanged compares each
 * control against the model, and applySettings writes them back. Both skip disabled controls and
 * branch on plotPanels and selectedPlot, which only buildLayout sets, so the layout must be built
 * before either is called.
 */
package app.study;

import app.ui3.BarSizeMenuButton;
import app.ui3.InstrumentChooser;
import app.ui3.SettingsPanel;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

/**
 * Options tab of the study settings dialog: graph placement, bar size, instrument, legend,
 * tick aggregation and filters, and plot insets.
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public class PlotSettingsPanel extends SettingsPanel
{
  // Visibility-condition editor; it keeps its own state and is compared and saved through
  // isChanged(model) and save(model).
  private ConditionListPane settingsHelper;
  private ComboBox graphCombo;
  private ComboBox overlayPositionCombo;
  private BarSizeMenuButton barSizeSelector;
  private InstrumentChooser instrumentSelector;
  private CheckBox useChartBarSizeBox;
  private CheckBox useChartInstrumentBox;
  private CheckBox showLegendBox;
  private CheckBox liveUpdatesBox;
  private CheckBox legendValuesBox;
  private CheckBox underlayBox;
  private CheckBox invertedBox;
  private CheckBox useRealValuesBox;
  private CheckBox showAxisBox;
  private CheckBox axisLeftBox;

  private CheckBox fillAxisBox;

  private CheckBox aggEnabledBox;
  private CheckBox rithmicAggBox;
  private CheckBox minTradeEnabledBox;
  private CheckBox maxTradeEnabledBox;
  private Spinner topInsetSpinner;
  private Spinner bottomInsetSpinner;
  private Spinner heightSpinner;
  private Spinner aggPeriodSpinner;
  private Spinner minTradeSizeSpinner;
  private Spinner maxTradeSizeSpinner;
  // Filled by buildLayout with one InsetEditor per editable plot when there is more than one; when
  // non-empty, isChanged and applySettings use these editors instead of the two inset spinners.
  private List<InsetEditor> plotPanels = new ArrayList();
  // Set by buildLayout only when exactly one plot is editable; this plot and its key are what the
  // top and bottom inset spinners edit.
  private Plot selectedPlot;
  private String selectedPlotKey;
  private StudySettingsDialog editor;

  public PlotSettingsPanel(StudySettingsDialog editor, StudyModel ctx)
  {
    super("TAB_OPTIONS");
    this.editor = editor;
    ChartGraph graph = editor.getGraph();

    List<NameValuePair> graphs = new ArrayList<>();
    NameValuePair selectedGraph = null;
    CompositeGraph cgraph = graph.getChartWindow().getCompositeGraph();
    // A graph not yet in the composite graph is one being created for this study, so it is listed
    // first under the new-graph label and preselected.
    if (!cgraph.getGraphs().contains(graph))
    {
      NameValuePair gp = new NameValuePair(translate("LBL_NEW_GRAPH"), graph);
      graphs.add(gp);
      selectedGraph = gp;
    }
    for (ChartGraph g : cgraph.getGraphs())
    {
      NameValuePair gp = new NameValuePair(g.getName(), g);
      graphs.add(gp);
      // The null check keeps the preselection made above; otherwise the entry for the dialog's own
      // graph is selected.
      if (g == graph && selectedGraph == null) selectedGraph = gp;
    }
    // A null-valued new-graph entry is offered for non-overlay studies unless the graph's selected
    // study is this one; choosing it makes getSelectedGraph return null and isNewGraphSelected
    // return true.
    boolean isSameStudy = graph.getSelectedStudy() != null && Util.compare(graph.getSelectedStudy().getId2(), ctx.getId());
    if (!ctx.getStudyInfo().isOverlay() && !isSameStudy)
      graphs.add(new NameValuePair(translate("LBL_NEW_GRAPH"), null));

    graphCombo = comboBox(graphs, selectedGraph);
    // The order matters: the layout is rebuilt first, then the combo's focus is restored in its
    // new pane, the overlay position is reset for the chosen graph, enablement is recomputed and
    // listeners are told of the change.
    graphCombo.valueProperty().addListener(ev -> { buildLayout(); updateForGraph(graphCombo); updateOverlayPosition(); refresh(); reset(); });

    // A missing position defaults to FULL, which refresh treats as disabling the height spinner.
    overlayPositionCombo = comboBox(OverlayPosition.values(), ctx.getOverlayPosition() == null ? OverlayPosition.FULL : ctx.getOverlayPosition());
    heightSpinner = doubleSpinner(ctx.getHeight(), 30.0, 999, 1);
    BarSize bs = cgraph.getGraphContext().getBarSize();
    // A non-linear chart bar size is replaced by a one-minute linear size, both for the condition
    // pane and as the selector's initial value.
    if (!bs.isLinear()) bs = BarSize.getBarSize(Enums.BarSizeType.LINEAR, Enums.IntervalType.MINUTE, 1);
    settingsHelper = new ConditionListPane(ctx, bs, cgraph.getGraphContext().getInstrument());
    // A null bar size in the model means "follow the chart": the selector then shows the chart's
    // (or substituted) size and the checkbox below starts ticked.
    barSizeSelector = new BarSizeMenuButton(ctx.getBarSize2() == null ? bs : ctx.getBarSize2());
    barSizeSelector.sizeProperty().addListener((v, ov, nv) -> notifyChanged());
    useChartBarSizeBox = checkBox("LBL_USE_CHART_BAR_SIZE", ctx.getBarSize2() == null);
    // Same convention as the bar size: a null model instrument shows the chart instrument and
    // ticks the use-chart box.
    instrumentSelector = new InstrumentChooser(ctx.getInstrument11() == null ? cgraph.getGraphContext().getInstrument() : ctx.getInstrument11());
    instrumentSelector.instrumentProperty().addListener((v, ov, nv) -> notifyChanged());
    useChartInstrumentBox = checkBox("LBL_USE_CHART_INSTRUMENT", ctx.getInstrument11() == null);
    showLegendBox = checkBox("LBL_SHOW_LEGEND", ctx.isShowLegend());
    legendValuesBox = checkBox("LBL_LEGEND_VALUES", ctx.isLegendValues());
    liveUpdatesBox = checkBox("LBL_LIVE_UPDATES", ctx.isBarUpdates2());
    underlayBox = checkBox("LBL_UNDERLAY", ctx.isUnderlay());
    invertedBox = checkBox("LBL_INVERTED", ctx.isInverted());
    useRealValuesBox = checkBox("LBL_USE_REAL_VALUES", ctx.isUseRealValues());
    showAxisBox = checkBox("LBL_SHOW_AXIS", ctx.isShowAxis());
    axisLeftBox = checkBox("LBL_AXIS_LEFT", ctx.isAxisLeft());
    fillAxisBox = checkBox("LBL_FILL_AXIS", ctx.isFillAxis());
    aggEnabledBox = checkBox("LBL_ENABLED", ctx.isAggregate());
    aggPeriodSpinner = intSpinner(ctx.getAggPeriod(), 0, 9999, 1);
    // The label is empty because buildLayout places this box next to its own text label.
    rithmicAggBox = checkBox("", ctx.isAggOrderId());
    minTradeEnabledBox = checkBox("LBL_ENABLED", ctx.isMinSizeEnabled());
    // Min and max trade sizes are floats in the model and are truncated to int here; isChanged
    // compares using the same truncation, so fractional parts alone never count as a change.
    minTradeSizeSpinner = intSpinner((int)ctx.getMinSize(), 0, 99999999, 1);
    maxTradeEnabledBox = checkBox("LBL_ENABLED", ctx.isMaxSizeEnabled());
    maxTradeSizeSpinner = intSpinner((int)ctx.getMaxSize(), 0, 99999999, 1);

    // Initial insets come from the InsetSettings saved under the default-plot key, falling back to
    // the descriptor's pixel values when none has been saved.
    InsetSettings insetPropertyEditor = (InsetSettings)ctx.getPlots().get("__DEFAULT__");
    RuntimeDescriptor desc = editor.getOwner2().getRuntimeDescriptor();
    topInsetSpinner = intSpinner(insetPropertyEditor == null ? desc.getTopInsetPixels() : insetPropertyEditor.getTopInset(), -999, 999, 1);
    bottomInsetSpinner = intSpinner(insetPropertyEditor == null ? desc.getBottomInsetPixels() : insetPropertyEditor.getBottomInset(), -999, 999, 1);

    // buildLayout also sets selectedPlot or plotPanels, which isChanged and applySettings rely on.
    buildLayout();
    refresh();
  }

  // False only when the study declares multiple instruments; it gates the bar-size row and whether
  // applySettings stores a bar size.
  private boolean isSingleInstrument(StudyModel ctx)
  {
    if (ctx.getStudyInfo().isMultipleInstruments()) return false;
    return true;
  }

  // Returns the plots in display order: the default plot first, the price plot only when required
  // or when it has any figures, paths, indicators, guides or price bars, then every other
  // descriptor key in order. For keys __DEFAULT__, __PRICE__ and K1 with an empty, optional price
  // plot, the result is {__DEFAULT__, K1}.
  public Map getPlots()
  {
    Map plots = new LinkedHashMap();
    Study study = editor.getOwner2();
    RuntimeDescriptor desc = study.getRuntimeDescriptor();
    plots.put("__DEFAULT__", desc.getDefaultPlot());
    Plot pplot = desc.getPricePlot();
    if (desc.isPricePlotRequired() || !Util.isEmpty(study.getFigures("__PRICE__")) ||
        !Util.isEmpty(pplot.getPaths()) || !Util.isEmpty(pplot.getIndicators()) ||
        !Util.isEmpty(pplot.getGuides()) || !Util.isEmpty(pplot.getPriceBars())) plots.put("__PRICE__", pplot);
    // The two reserved keys are skipped here because they were already handled above.
    for (java.lang.String key : desc.getPlotKeys())
      if (!Util.in(key, new String[] { "__PRICE__", "__DEFAULT__" }))
        plots.put(key, desc.getPlot(key));
    return plots;
  }

  private void buildLayout()
  {
    StudyModel model = editor.getStudyContext();
    Map plots = getPlots();
    StudyInfo info = model.getStudyInfo();
    // More than one plot on a non-overlay study hides the graph chooser row.
    boolean multiplePlots = !info.isOverlay() && plots.size() > 1;
    boolean overlayGraph = model.isOverlay() || info.isOverlay();
    ChartGraph graph = editor.getGraph();
    // A price graph counts as an overlay graph, which is what makes the underlay checkbox appear.
    if (graph instanceof PriceGraph) overlayGraph = true;
    ChartGraph selectedGraph = (ChartGraph)((NameValuePair)graphCombo.getValue()).getValue();
    boolean newGraph = selectedGraph == null;
    // For a study graph that has a selected study and a real graph chosen, newGraph becomes true
    // only when that study's style is this dialog's model and the chosen graph is the dialog's
    // own; a true value omits the position, height and axis rows below.
    if ((graph instanceof StudyGraph))
    {
      StudyGraph sgraph = (StudyGraph)graph;
      if ((sgraph.getSelectedStudy() != null) && (selectedGraph != null))
        newGraph = (sgraph.getSelectedStudy().getStyle() == editor.getStudyContext()) && (selectedGraph == graph);
    }
    GridPane pane = gridPane();

    int row = 0;
    if (!multiplePlots) pane.addRow(row++, new Node[] { label("LBL_GRAPH"), graphCombo });
    Label visibilityLabel = topLabel("LBL_VISIBILITY");
    GridPane.setMargin(visibilityLabel, insets(4, 0, 0, 0));
    pane.addRow(row++, new Node[] { visibilityLabel, settingsHelper });

    if (isSingleInstrument(model))
    {
      addSpacer(new Region());
      Label barSizeLabel = spacedLabel("LBL_BAR_SIZE");
      GridPane.setMargin(barSizeLabel, insets(4, 0, 0, 0));
      pane.addRow(row++, new Node[] { barSizeLabel, hbox(new Node[] { barSizeSelector, useChartBarSizeBox }) });
    }
    // The instrument row needs the multi-instrument feature and is omitted for overlay studies and
    // for instrument studies.
    if ((FeatureAccess.isMultiInstrument()) && (!info.isOverlay()) && (!info.isInstrument()))
      pane.addRow(row++, new Node[] { label("LBL_INSTRUMENT"), hbox(new Node[] { instrumentSelector, useChartInstrumentBox }) });
    if (info.isAllowTickAggregate())
    {
      pane.addRow(row++, new Node[] { label("LBL_AGG_PERIOD"), hbox(new Node[] { aggPeriodSpinner, aggEnabledBox }) });
      // The order-id aggregation row appears only when ServiceManager reports that specific
      // connection.
      if (ServiceManager.hasRithmicConnection())
        pane.addRow(row++, new Node[] { label("LBL_TS_AGG_OID"), hbox(new Node[] { rithmicAggBox, textLabel("LBL_TS_AGG_OID_RITHMIC") }) });
    }
    if (info.isAllowTickFilter())
    {
      pane.addRow(row++, new Node[] { label("LBL_MIN_TRADE_SIZE"), hbox(new Node[] { minTradeSizeSpinner, minTradeEnabledBox }) });
      pane.addRow(row++, new Node[] { label("LBL_MAX_TRADE_SIZE"), hbox(new Node[] { maxTradeSizeSpinner, maxTradeEnabledBox }) });
    }

    List<Node> boxes = new ArrayList<>();
    boxes.add(showLegendBox);
    boxes.add(legendValuesBox);
    // Live updates are offered only when the study supports them but does not require them.
    if ((info.isSupportsBarUpdates()) && (!info.isRequiresBarUpdates())) boxes.add(liveUpdatesBox);
    if (overlayGraph) boxes.add(underlayBox);
    if (!model.getStudyInfo().isOverlay()) boxes.add(invertedBox);
    boxes.add(useRealValuesBox);
    GridPane box = gridPane();
    fillGrid(box, boxes, 15);
    pane.add(box, 1, row++);

    if (!info.isOverlay())
    {
      Map splots = new LinkedHashMap();
      for (Iterator it = plots.keySet().iterator(); it.hasNext();)
      {
        String key = (String)it.next();
        Plot plot = (Plot)plots.get(key);
        // The price plot and null entries are never editable here. A plot qualifies if it allows
        // inset modification or disabling, except the default plot, which needs inset
        // modification; a default plot that only allows disabling is dropped.
        if ((plot != null) && (!Util.compare(key, "__PRICE__")))
        {
          if ((plot.isAllowInsetModification()) || (plot.isAllowDisable()))
          {
            if (!Util.compare(key, "__DEFAULT__") ||
              (plot.isAllowInsetModification())) splots.put(key, plot); } }
      }
      // With one editable plot the shared spinners are bound to it through selectedPlotKey; with
      // several, each gets its own InsetEditor row; with none, no inset rows are shown.
      if (splots.size() == 1)
      {
        pane.addRow(row++, new Node[] { label("LBL_TOP_INSET"), topInsetSpinner });
        pane.addRow(row++, new Node[] { label("LBL_BOTTOM_INSET"), bottomInsetSpinner });
        selectedPlotKey = ((String)splots.keySet().iterator().next());
        selectedPlot = ((Plot)splots.get(selectedPlotKey));
        if (!newGraph)
        {
          pane.addRow(row++, new Node[] { label("LBL_OVERLAY"), overlayPositionCombo });
          pane.addRow(row++, new Node[] { label("LBL_HEIGHT"), heightSpinner });
          pane.addRow(row++, new Node[] { textLabel(""), showAxisBox });
          pane.addRow(row++, new Node[] { textLabel(""), axisLeftBox });

          pane.addRow(row++, new Node[] { textLabel(""), fillAxisBox });
        }
      }
      else if (splots.size() > 1)
      {
        pane.add(headerLabel("TAB_PLOTS"), 0, row++, 2, 1);
        for (Iterator it = splots.keySet().iterator(); it.hasNext();)
        {
          String key = (String)it.next();
          Plot plot = (Plot)splots.get(key);
          InsetEditor editor = new InsetEditor(plot, model, key);
          plotPanels.add(editor);
          String label = plot.getName();
          // Row label falls back from name to label prefix to tab name when earlier ones are
          // empty.
          if (Util.isEmpty(label)) label = plot.getLabelPrefix();
          if (Util.isEmpty(label)) label = plot.getTabName();
          pane.addRow(row++, new Node[] { label(label), editor });
        }
      }
    }
    setCenter(pane);
    // The dialog is resized because the number of rows depends on the chosen graph.
    editor.fitToContent();
  }

  /** buildLayout puts the combo into a new pane, which drops its focus; the user keeps it. */
  private void updateForGraph(ComboBox combo)
  {
    if (combo.getScene() != null) combo.requestFocus();
  }

  private void updateOverlayPosition()
  {
    ChartGraph graph = getSelectedGraph();
    // A price graph gets BOTTOM and everything else, including the new-graph entry (null), gets
    // FULL, replacing whatever position was selected.
    OverlayPosition position = ((graph != null) && (graph instanceof PriceGraph)) ? OverlayPosition.BOTTOM : OverlayPosition.FULL;
    overlayPositionCombo.setValue(position);

    editor.getSettingsPanel().setChart(graph);
  }

  // Null means the study follows the chart's bar size.
  public BarSize getContent()
  {
    if (useChartBarSizeBox.isSelected()) return null;
    return barSizeSelector.getBarSize();
  }

  // Null means the study follows the chart's instrument.
  public MWInstrument getInstrument()
  {
    if (useChartInstrumentBox.isSelected()) return null;
    return instrumentSelector.getInstrument();
  }

  @Override
  public void refresh()
  {
    StudyModel model = editor.getStudyContext();
    ChartGraph graph = editor.getGraph();
    liveUpdatesBox.setDisable(model.getStudyInfo().isRequiresBarUpdates());
    // Legend values only make sense with the legend shown, so the box follows showLegendBox.
    legendValuesBox.setDisable(!showLegendBox.isSelected());

    ChartGraph selectedGraph = getSelectedGraph();
    boolean isGraphSelected = selectedGraph != null;
    boolean isSameStudy = (graph.getSelectedStudy() != null) && (Util.compare(graph.getSelectedStudy().getId2(), model.getId()));
    boolean disable = ((isSameStudy) && (selectedGraph == editor.getGraph())) || (!isGraphSelected);

    boolean sameInstrument = false;

    showLegendBox.setDisable(sameInstrument);
    underlayBox.setDisable(sameInstrument);
    barSizeSelector.setDisable(useChartBarSizeBox.isSelected());
    instrumentSelector.setDisable(useChartInstrumentBox.isSelected());
    // Each spinner is editable only while its enabling checkbox is ticked.
    aggPeriodSpinner.setDisable(!aggEnabledBox.isSelected());
    minTradeSizeSpinner.setDisable(!minTradeEnabledBox.isSelected());
    maxTradeSizeSpinner.setDisable(!maxTradeEnabledBox.isSelected());
    if ((!model.getStudyInfo().isOverlay()) &&
      (!sameInstrument))
    {
      overlayPositionCombo.setDisable(false);
      // Height applies only to a partial overlay, so it is locked while the position is FULL.
      heightSpinner.setDisable(overlayPositionCombo.getValue() == OverlayPosition.FULL);
      showAxisBox.setDisable(false);
      axisLeftBox.setDisable(false);
      fillAxisBox.setDisable(false);
    }
    else
    {
      // For overlay studies all position and axis controls are disabled; isChanged and
      // applySettings then ignore them, so the disabled state doubles as "not applicable".
      heightSpinner.setDisable(true);
      overlayPositionCombo.setDisable(true);
      showAxisBox.setDisable(true);
      axisLeftBox.setDisable(true);
      fillAxisBox.setDisable(true);
    }
    settingsHelper.refresh();
  }

  public ChartGraph getSelectedGraph()
  {
    NameValuePair selectedItem = (NameValuePair)graphCombo.getValue();
    // Null for no selection or the new-graph entry, and also whenever the dialog has no editor or
    // graph.
    if ((selectedItem == null) || (selectedItem.getValue() == null))
      return null;
    if (editor == null) return null;
    if (editor.getGraph() == null) return null;

    return (ChartGraph)selectedItem.getValue();
  }

  public boolean isNewGraphSelected()
  {
    NameValuePair selectedItem = (NameValuePair)graphCombo.getValue();
    if (selectedItem == null) return false;
    return selectedItem.getValue() == null;
  }

  @Override
  public boolean isChanged()
  {
    StudyModel model = editor.getStudyContext();
    ChartGraph graph = getSelectedGraph();
    // Unticked use-chart boxes contribute the selector values; an instrument identical to the
    // editor's own is normalised to null so that picking it counts as following the chart.
    BarSize bs = useChartBarSizeBox.isSelected() ? null : barSizeSelector.getBarSize();
    MWInstrument inst = useChartInstrumentBox.isSelected() ? null : instrumentSelector.getInstrument();
    if (inst == editor.getInstrument10()) inst = null;
    // Bar size and instrument are compared by reference, not by equals.
    if (bs != model.getBarSize2()) return true;
    if (inst != model.getInstrument11()) return true;
    if (showLegendBox.isSelected() != model.isShowLegend()) return true;
    if (legendValuesBox.isSelected() != model.isLegendValues()) return true;
    if (liveUpdatesBox.isSelected() != model.isBarUpdates2()) return true;
    if (underlayBox.isSelected() != model.isUnderlay()) return true;
    if (invertedBox.isSelected() != model.isInverted()) return true;

    if (showAxisBox.isSelected() != model.isShowAxis()) return true;
    if (axisLeftBox.isSelected() != model.isAxisLeft()) return true;

    if (fillAxisBox.isSelected() != model.isFillAxis()) return true;
    if (aggEnabledBox.isSelected() != model.isAggregate()) return true;
    if (Util.toInt(aggPeriodSpinner.getValue()) != model.getAggPeriod()) return true;
    if (minTradeEnabledBox.isSelected() != model.isMinSizeEnabled()) return true;
    if (Util.toInt(minTradeSizeSpinner.getValue()) != (int)model.getMinSize()) return true;
    if (maxTradeEnabledBox.isSelected() != model.isMaxSizeEnabled()) return true;
    if (Util.toInt(maxTradeSizeSpinner.getValue()) != (int)model.getMaxSize()) return true;
    if (useRealValuesBox.isSelected() != model.isUseRealValues()) return true;
    // Disabled controls are skipped because applySettings will not write them either.
    if ((!overlayPositionCombo.isDisable()) &&
      (model.getOverlayPosition() != overlayPositionCombo.getValue())) { return true; }
    if ((!heightSpinner.isDisable()) &&
      (model.getHeight() != Util.toInt(heightSpinner.getValue()))) return true;
    if (settingsHelper.isChanged(model)) return true;
    // Choosing any other graph counts as a change, including the new-graph entry, which yields
    // null here.
    if (graph != editor.getGraph()) return true;

    if (!editor.getStudyContext().isOverlay())
    {
      // Per-plot editors are asked when present; with neither editors nor a single selected plot
      // there are no insets to compare. Otherwise the spinners are compared against the saved
      // InsetSettings for the selected key, or the plot's descriptor pixels when none is saved.
      if ((!Util.isEmpty(plotPanels)) || (selectedPlot == null))
      {
        if (!Util.isEmpty(plotPanels))
          for (InsetEditor editor : plotPanels)
            if (editor.isModified(model)) return true;
      }
      else {
        int top = Util.toInt(topInsetSpinner.getValue());
        int bottom = Util.toInt(bottomInsetSpinner.getValue());

        InsetSettings insetPropertyEditor = (InsetSettings)model.getPlots().get(selectedPlotKey);
        if (insetPropertyEditor != null) {
          if (top != insetPropertyEditor.getTopInset()) return true;
          if (bottom != insetPropertyEditor.getBottomInset()) return true;
        } else {
          if (top != selectedPlot.getTopInsetPixels()) return true;
          if (bottom != selectedPlot.getBottomInsetPixels()) return true;
        }
      }
    }
    return false;
  }

  @Override
  public void reset()
  {
    // Only notifies listeners; controls are not restored from the model.
    fireChanged();
  }

  public boolean usesSingleInstrument()
  {
    // The result is whether the visibility conditions differ from the model.
    return settingsHelper.isChanged(editor.getStudyContext());
  }

  @Override
  public void notifyApply()
  {
    applySettings(editor.getStudyContext());
  }

  public void applySettings(StudyModel model)
  {
    settingsHelper.save(model);
    model.setShowLegend(showLegendBox.isSelected());
    model.setLegendValues(legendValuesBox.isSelected());
    model.getSettings2().setBarUpdates(liveUpdatesBox.isSelected());
    model.setUnderlay(underlayBox.isSelected());
    model.setInverted(invertedBox.isSelected());

    // Disabled axis controls leave the model's existing value untouched.
    if (!showAxisBox.isDisable()) model.setShowAxis(showAxisBox.isSelected());
    if (!axisLeftBox.isDisable()) model.setAxisLeft(axisLeftBox.isSelected());

    if (!fillAxisBox.isDisable()) model.setFillAxis(fillAxisBox.isSelected());
    model.setUseRealValues(useRealValuesBox.isSelected());

    model.setAggregate(aggEnabledBox.isSelected());
    model.setAggPeriod(Util.toInt(aggPeriodSpinner.getValue()));
    model.setAggOrderId(rithmicAggBox.isSelected());
    model.setMinSizeEnabled(minTradeEnabledBox.isSelected());
    // Spinner integers are stored back as floats, matching the truncation done when the spinners
    // were filled.
    model.setMinSize(Util.toFloat(minTradeSizeSpinner.getValue()));
    model.setMaxSizeEnabled(maxTradeEnabledBox.isSelected());
    model.setMaxSize(Util.toFloat(maxTradeSizeSpinner.getValue()));

    // A multi-instrument study always gets a null bar size, i.e. it follows the chart.
    if (isSingleInstrument(model))
      model.setBarSize(useChartBarSizeBox.isSelected() ? null : barSizeSelector.getBarSize());
    else {
      model.setBarSize((BarSize)null);
    }
    model.setInstrument(useChartInstrumentBox.isSelected() ? null : instrumentSelector.getInstrument());
    // Without the multi-instrument feature any chosen instrument is cleared after being set.
    if (!FeatureAccess.isMultiInstrument()) model.setInstrument((MWInstrument)null);
    if (!overlayPositionCombo.isDisable())
      model.setOverlayPosition((OverlayPosition)overlayPositionCombo.getValue());
    if (!heightSpinner.isDisable())
      model.setHeight(Util.toDouble(heightSpinner.getValue()));
    if (!editor.getStudyContext().isOverlay())
    {
      if ((!Util.isEmpty(plotPanels)) || (selectedPlot == null))
      {
        if (!Util.isEmpty(plotPanels))
          for (InsetEditor editor : plotPanels)
            editor.save(model);
      }
      else {
        int top = Util.toInt(topInsetSpinner.getValue());
        int bottom = Util.toInt(bottomInsetSpinner.getValue());

        InsetSettings insetPropertyEditor = (InsetSettings)model.getPlots().get(selectedPlotKey);
        // A fresh InsetSettings named after the plot key is created when none was saved for it.
        if (insetPropertyEditor == null) {
          insetPropertyEditor = new InsetSettings();
          insetPropertyEditor.setName(selectedPlotKey);
        }
        insetPropertyEditor.setTopInset(top);
        insetPropertyEditor.setBottomInset(bottom);
        // Values equal to the plot's own defaults are stored as a null mapping so the defaults
        // apply; for defaults top 5, bottom 5 and spinners at 5 and 5, the key maps to null, and
        // isChanged then compares against the plot's pixels.
        if ((top == selectedPlot.getTopInsetPixels()) && (bottom == selectedPlot.getBottomInsetPixels()))
          model.getPlots().put(selectedPlotKey, null);
        else
          model.getPlots().put(selectedPlotKey, insetPropertyEditor);
      }
    }
  }
}
