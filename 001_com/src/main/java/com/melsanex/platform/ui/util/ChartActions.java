/*
 * Builds the full action set for one chart window: the constructor registers toggles, toolbar
 * controls and command handlers with the host's action registry, and each one works on whatever is
 * current in two properties. graphProperty holds the current ChartModel and analysisProperty the
 * current chart.ChartContext. graphBean and analysisBean are bound to those two, so synthetic
 * properties keyed by an attribute name follow every change of graph or context without being
 * rebuilt. Most handlers resolve their target through getActiveGraph, which falls back to a
 * context's graph when the bound one is unusable. The class also adds tool groups and custom
 * orders again when the config changes, hands graph events to one optional listener, and pulls
 * focus back to the canvas after action state changes. destroy undoes the AppConfig registration
 * and tears down the registry.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.SyntheticBooleanProperty;
import com.melsanex.common.ui.util.SyntheticObjectProperty;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartLinker;
import com.melsanex.platform.common.ChartOperations;
import com.melsanex.platform.common.ConfigOptionListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.TimeSpan;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ToolGroup;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.ui.draw.figure.component.general.LineFigure;
import com.melsanex.platform.ui.draw.figure.component.general.MarkerFigure;
import com.melsanex.platform.ui.draw.graph.ChartGraphListener;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.ChartPanel;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.settings.ChartSettingsDialog;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;

/**
 * Destroyable lets the owner release it, ConfigOptionListener reacts only to TOOL_GROUPS and
 * CUSTOM_ORDERS, and the ChartGraphListener methods only pass calls on to forwardListener.
 */
public class ChartActions implements Destroyable, ConfigOptionListener, ChartGraphListener
{
  /**
   * Step for the plain arrow moves of a selection; the _PIXEL variants move by 1, so one plain
   * press covers the same offset as four pixel presses.
   */
  static final int MOVE_STEP = 4;

  /**
   * The host window; it supplies the registry, the link source, the scene used for focus checks,
   * the default context and message display.
   */
  private ChartWindowHost chartPanel;
  /**
   * Taken from the host in the constructor; every entry below is added to it and it is destroyed
   * with this object.
   */
  private ChartActionRegistry actionRegistry;
  /**
   * Holds the current chart.ChartContext; readers cast its value, and PREV_ANALYSIS, NEXT_ANALYSIS
   * and getActiveGraph treat null as "no context".
   */
  private ObjectProperty analysisProperty = new SimpleObjectProperty();
  private ObjectProperty linkProperty = new SimpleObjectProperty();
  /**
   * Holds the current ChartModel; only a getter is exposed, so callers set the graph through the
   * property. Controls and enabled properties receive the property itself rather than a snapshot.
   */
  private ObjectProperty graphProperty = new SimpleObjectProperty();
  /**
   * Bound to graphProperty in the constructor; every synthetic graph-level toggle reads and writes
   * named attributes through it.
   */
  private ObjectProperty graphBean = new SimpleObjectProperty();
  /**
   * Bound to analysisProperty; toggles built on it (alerts, orders, panels, bar data) are kept per
   * context rather than per graph.
   */
  private ObjectProperty analysisBean = new SimpleObjectProperty();
  /**
   * Only handed to the quick search popup.
   */
  private ObjectProperty chartSourceProperty = new SimpleObjectProperty();
  /**
   * Starts from the "autoScale" flag of the cg settings; its accessors touch only this property,
   * while the AUTO_SCALE toggle is built on graphBean.
   */
  private BooleanProperty autoScaleProperty = new SimpleBooleanProperty(isPreferenceOn("autoScale"));
  /**
   * Starts at the default tool from the all-charts settings and holds an actions.ActionId.
   */
  private ObjectProperty activeToolProperty = new SimpleObjectProperty(AppConfig.getAllChartsSettings().getDefaultTool());
  /**
   * Shared by every ToolButton created here, so a tool picked in one group is visible to all other
   * groups.
   */
  private ObjectProperty selectedToolName = new SimpleObjectProperty(null);
  /**
   * This initial value is replaced in the constructor by a synthetic property on graphBean before
   * any listener is added.
   */
  private ObjectProperty barSizeProperty = new SimpleObjectProperty();
  /**
   * Plain property not tied to a graph; its listener pushes each non-null span to the active
   * graph.
   */
  private ObjectProperty timeSpanProperty = new SimpleObjectProperty();
  private ObjectProperty barTypeProperty = new SimpleObjectProperty();
  private ObjectProperty dataModeProperty = new SimpleObjectProperty();
  /**
   * Single forwarding target; setListener replaces it and null stops forwarding.
   */
  private ChartGraphListener forwardListener;
  /**
   * Null until the TB_QUICK_SEARCH control is first built, so showQuickSearch does nothing before
   * then.
   */
  private QuickSearchPopup quickSearch;

  /**
   * Reads a boolean flag by name from the cg settings; used by a field initializer, which runs
   * before the constructor body.
   */
  private static boolean isPreferenceOn(String name)
  {
    return AppConfig.getCgSettings().is(name);
  }

  /**
   * Order matters here: the registry owner is set first, the beans are bound before synthetic
   * properties are built on them, and the focus listener is attached only after all fixed entries
   * exist.
   */
  public ChartActions(ChartWindowHost chartPanel)
  {
    this.chartPanel = chartPanel;
    this.actionRegistry = chartPanel.getChartActionRegistry();

    // Set before any entry is registered.
    actionRegistry.setOwner(this);

    // Setup forwards
    graphBean.bind(graphProperty);
    analysisBean.bind(analysisProperty);
    // Replacing the fields here means IntervalButton, OrderHistoryState and DataModeButton all get
    // properties that track the current graph's barSize, barType and dataMode, not the objects
    // from the field declarations.
    barSizeProperty = new SyntheticObjectProperty(graphBean, "barSize");
    barTypeProperty = new SyntheticObjectProperty(graphBean, "barType");
    dataModeProperty = new SyntheticObjectProperty(graphBean, "dataMode");
    // Keeps the recent bar sizes most recent first with no duplicates: with [5m, 1h, 1d] and a
    // change to 1h, remove leaves [5m, 1d] and the insert gives [1h, 5m, 1d]. When the context's
    // chart link has bar-size linking on, the size is also pushed to linked charts. A null value,
    // such as when the graph is cleared, changes nothing.
    barSizeProperty.addListener((obs, old, now)->{
      if (now != null)
      {
        List barSizes = AppConfig.getRecentBarSizes();
        barSizes.remove(now);
        barSizes.add(0, now);
        chart.ChartContext ctx = (chart.ChartContext)analysisProperty.get();
        if (ctx != null)
        {
          ChartLink link = ctx.getChartLink();
          if (link != null && link.isLinkBarSize())
          {
            ChartLinker.linkBarSize(ctx.getGraph(), (BarSize)now, true);
          }
        }
      }
    });
    // Only the active graph is changed; a null span or a missing graph is ignored.
    timeSpanProperty.addListener((obs, old, now)->{
      ChartModel model = getActiveGraph();
      if (model == null) return;
      if (now != null) model.setTimeSpan((TimeSpan)now);
    });

    // GLOBAL_CROSS_HAIR, SHOW_CROSS_HAIR, LOCK_SCROLL and LOCK_STUDIES toggle properties of the
    // all-charts settings, while AUTO_SCALE, LOCK_COMPONENTS and GROUP_STUDIES go through
    // graphBean and so follow the current graph.
    actionRegistry.addToggle(Action.GLOBAL_CROSS_HAIR, AppConfig.getAllChartsSettings().globalCrossHairProperty());
    actionRegistry.addToggle(Action.SHOW_CROSS_HAIR, AppConfig.getAllChartsSettings().showCrossHairProperty());
    actionRegistry.addToggle(Action.AUTO_SCALE, new SyntheticBooleanProperty(graphBean, "autoScale"));
    actionRegistry.addToggle(Action.LOCK_SCROLL, AppConfig.getAllChartsSettings().lockScrollProperty());
    actionRegistry.addToggle(Action.LOCK_STUDIES, AppConfig.getAllChartsSettings().lockStudiesProperty());
    actionRegistry.addToggle(Action.LOCK_COMPONENTS, new SyntheticBooleanProperty(graphBean, "lockComponents"));
    actionRegistry.addToggle(Action.GROUP_STUDIES, new SyntheticBooleanProperty(graphBean, "groupStudies"));

    // The factory ignores its node argument and keeps the popup in quickSearch; building the
    // control again replaces the stored popup.
    actionRegistry.addControl(Action.TB_QUICK_SEARCH, node -> quickSearch = new QuickSearchPopup(this.chartSourceProperty, false), null);

    // These buttons get graphProperty itself, so they can follow graph changes without being
    // rebuilt.
    actionRegistry.addControl(Action.STUDY_CHOOSER, node->new StudyChooserButton(graphProperty), null);
    actionRegistry.addControl(Action.STUDY_EDITOR, node->new StudyEditorButton(graphProperty), null);
    actionRegistry.addControl(Action.OPEN_ANALYSIS, node->new AccountCodeValueMap(graphProperty), null);
    actionRegistry.addControl(Action.APPLY_TEMPLATE, node->new TemplateButton(graphProperty), null);

    actionRegistry.addAction(Action.BAR_SETTINGS, event->{
      // Opens the settings dialog on the tab given by this key.
      ChartSettingsDialog.open(getActiveGraph(), "TAB_BAR_SETTINGS");
    });
    actionRegistry.addAction(Action.CHART_SETTINGS, event->{
      ChartSettingsDialog.open(getActiveGraph());
    });
    // The dialog is modal; on cancel nothing happens, otherwise the chosen date is read in the
    // data series' time zone before scrolling.
    actionRegistry.addAction(Action.GOTO_DATE, event->{
      ChartModel model = getActiveGraph();
      if (model == null) return;
      InstrumentSpec spec = new InstrumentSpec();
      spec.showAndWait();
      if (spec.isCancelled()) return;
      model.scrollToDate(spec.getDate(model.getDataSeries().getTimeZone()));
    });

    actionRegistry.addAction(Action.SHIFT_PRESENT, event->{
      ChartModel model = getActiveGraph();
      if (model == null) return;
      model.shiftToPresent();
    });

    actionRegistry.addControl(Action.TIME_SPAN, node->new TimeSpanButton(graphProperty), null);
    // These four hand the request straight to the current ChartContext.
    actionRegistry.addAction(Action.NEW_ANALYSIS, event->{ ((chart.ChartContext)analysisProperty.get()).newAnalysis(); });
    actionRegistry.addAction(Action.NEW_UNTITLED, event->{ ((chart.ChartContext)analysisProperty.get()).newUntitled(); });
    actionRegistry.addAction(Action.ADD_DRAWINGS, event->{ ((chart.ChartContext)analysisProperty.get()).addDrawings(); });
    actionRegistry.addAction(Action.MANAGE_ANALYSES, event->{ new dialogs.ManageAnalysesDialog((chart.ChartContext)analysisProperty.get()).show(); });

    // One control drives both properties; its choices reach the graph through the bar size and
    // time span listeners above.
    actionRegistry.addControl(Action.CHANGE_INTERVAL, node->new IntervalButton(barSizeProperty, timeSpanProperty), null);

    actionRegistry.addControl(Action.TB_BAR_DATA, node->{
      // Built on analysisBean, so the bar data choice belongs to the context rather than the
      // graph.
      return new BarDataButton(new SyntheticObjectProperty(analysisBean, "barData"));
    }, null);

    actionRegistry.addControl(Action.TB_CHOOSE_BAR_TYPE, node -> new OrderHistoryState(barTypeProperty), null);
    actionRegistry.addControl(Action.TB_CHOOSE_DATA_MODE, node -> new DataModeButton(dataModeProperty), null);

    actionRegistry.addControl(Action.TB_CHOOSE_TOOL, node->{
      return new ToolButton(selectedToolName, graphProperty);
    }, null);

    // Each group becomes a ToolButton limited to the listed tool names and sharing
    // selectedToolName; fib_time_range appears here and again in the time analysis group.
    addToolButtons(Action.TB_CHOOSE_COMMENTARY_TOOL, "comment", "balloon_callout", "line_callout",
        "box_callout", "annotation", "curly_annotation", "note", "popup_note",
        "labelLine", "arrow", "brace", "bracket", "pen", "highlighter",
        "supportZone", "resistZone");

    addToolButtons(Action.TB_CHOOSE_EW_TOOL, "impulse", "leading_diagonal", "ending_diagonal",
        "correction", "triangle", "combination", "triple_combo");

    addToolButtons(Action.TB_CHOOSE_EW_MARKER_TOOL, "ewmarker_0", "ewmarker_1", "ewmarker_2",
        "ewmarker_3", "ewmarker_4", "ewmarker_5", "ewmarker_a", "ewmarker_b",
        "ewmarker_c", "ewmarker_d", "ewmarker_e", "ewmarker_f", "ewmarker_g",
        "ewmarker_h", "ewmarker_i", "ewmarker_w", "ewmarker_x", "ewmarker_y",
        "ewmarker_z");

    addToolButtons(Action.TB_CHOOSE_FIB_TOOL, "fib_retrace", "fib_extension", "expansion",
        "fib_circle", "fib_fan", "fib_arc", "fib_range", "fib_time_range",
        "fib_ratio", "spiral");

    addToolButtons(Action.TB_CHOOSE_HARMONIC_TOOL, "xabcd", "abcd", "fiveo", "three_drives");

    addToolButtons(Action.TB_CHOOSE_MARKER_TOOL, "arrow_right", "arrow_left", "arrow_up",
        "arrow_down", "triangle_up", "triangle_down", "circle_marker", "square_marker",
        "diamond_marker", "octogon_marker", "marker_qm");

    addToolButtons(Action.TB_CHOOSE_REGRESSION_TOOL, "regression", "regression_channel", "regression_channel_std");

    // Navigation tools use upper-case names, unlike the drawing tool names in the other groups.
    addToolButtons(Action.TB_NAV_TOOLS, "DRAG_TOOL", "SELECT_TOOL", "RULER_TOOL",
        "NO_TOOL", "ERASER_TOOL", "ZOOM_TOOL");

    addToolButtons(Action.TB_TREND_TOOLS, "line", "horizontal_line", "vertical_line",
        "channel", "fork");

    addToolButtons(Action.TB_VOLUME_TOOLS, "vp", "tpo",
        "delta", "vwap");

    addToolButtons(Action.TB_PL_TOOLS, "pl1_buy", "pl1_sell", "pl2_buy", "pl2_sell",
        "pl3_buy", "pl3_sell");

    addToolButtons(Action.TB_SHAPE_TOOLS, "box", "rounded_box", "ellipse",
        "triangle_shape", "quadrilateral", "curve", "double_curve",
        "circle_radius", "circle_diameter");

    addToolButtons(Action.TB_TIME_ANALYSIS_TOOLS, "fib_time_range", "src_fib_time_range", "timeLabel",
        "time_range", "timeCycle", "timeline", "sineWave");

    addToolButtons(Action.TB_WEDGE_TOOLS, "angle_wedge", "square_wedge", "free_wedge",
        "fib_wedge", "disjoint_angle_wedge", "disjoint_free_wedge",
        "disjoint_flat_top_wedge", "disjoint_flat_bottom_wedge", "gann_wedge");

    addToolButtons(Action.TB_GANN_TOOLS, "pyrapoint", "cross_square", "rotatable_square",
        "gann_grid", "gann_angle_1x1", "gann_angle_2x1", "gann_angle_3x1",
        "gann_angle_4x1", "gann_angle_1x2", "gann_angle_1x3", "gann_angle_1x4",
        "gann_fan", "gann_circle");

    addToolButtons(Action.TB_OTHER_TOOLS, "priceLabel", "price_guide", "time_guide",
        "support_zone", "resistance_zone", "range", "crossLine",
        "cross_grid", "price_range", "path");

    actionRegistry.addControl(Action.TB_LINK_CHART, node->new LinkChartButton(chartPanel.getLinkSource(), linkProperty != null), null);
    
    // The graph's synthetic "modified" flag goes in the same slot that addChartAction fills with
    // an EnabledProperty.
    actionRegistry.addAction(Action.SAVE, new SyntheticBooleanProperty(graphBean, "modified"), event -> {
      ChartOperations.save(getActiveGraph());
    });

    // Opens the dialog only for a live graph that has a drawing; otherwise it logs a warning and
    // does nothing.
    actionRegistry.addAction(Action.SAVE_AS, event -> {
      ChartModel model = getActiveGraph();
      if (model != null && !model.isDestroyed() && model.getDrawing() != null)
      {
        (new dialogs.SaveAsDialog(model)).show();
        return;
      }
      CommonUtils.log.warning("ChartContexgt::saveAs active graph is null or destroyed:");
    });

    // Same guard as SAVE_AS: a live graph with a drawing, otherwise only a warning is logged.
    actionRegistry.addAction(Action.REVERT_TO_DEFAULT_TOOL, event -> {
      ChartModel model = getActiveGraph();
      if (model != null && !model.isDestroyed() && model.getDrawing() != null)
      {
        model.revertToDefaultTool();
        return;
      }
      CommonUtils.log.warning("ChartContexgt::saveAs active graph is null or destroyed:");
    });     

    actionRegistry.addAction(Action.RENAME_ANALYSIS, event -> {
      (new dialogs.RenameAnalysisDialog(getActiveGraph())).show();
    });

    // The undo step runs between beginUpdate and endUpdate so the drawing handles it as one
    // update; availability follows the graph's "canUndo" flag.
    actionRegistry.addAction(Action.UNDO, new SyntheticBooleanProperty(graphBean, "canUndo"), event -> {
      app.drawing.DrawingRef drawing = getActiveGraph().getDrawing();
      drawing.beginUpdate();
      drawing.undo();
      drawing.endUpdate();
    });

    // Mirrors UNDO with redo and the "canRedo" flag.
    actionRegistry.addAction(Action.REDO, new SyntheticBooleanProperty(graphBean, "canRedo"), event -> {
      app.drawing.DrawingRef drawing = getActiveGraph().getDrawing();
      drawing.beginUpdate();
      drawing.redo();
      drawing.endUpdate();
    });

    // Groups UNDO and REDO under one name in the registry.
    actionRegistry.addGroup("UNDO_REDO", Action.UNDO, Action.REDO);

    // Available only while something is selected; the selected figures are duplicated.
    addChartAction(Action.DUPLICATE, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->commands.AccountMarginTypeVerifier.duplicate(model.getSelectedFigures()));

    actionRegistry.addAction(Action.DELETE_ALL, event -> {
      // These selection commands read graphProperty directly, so unlike getActiveGraph there is no
      // fallback to a context's graph.
      commands.AccountMarginTypeVerifier.deleteAll((ChartModel)getGraphProperty().get());
    });

    actionRegistry.addAction(Action.SELECT_ALL, event -> {
      commands.AccountMarginTypeVerifier.selectAll((ChartModel)getGraphProperty().get());
    });
    actionRegistry.addAction(Action.SELECT_ALL_COMMENTARY, event -> {
      commands.AccountMarginTypeVerifier.selectAllCommentary((ChartModel)getGraphProperty().get());
    });
    actionRegistry.addAction(Action.SELECT_ALL_LINES, event -> {
      commands.AccountMarginTypeVerifier.selectAllOfType((ChartModel)getGraphProperty().get(), LineFigure.class);
    });
    actionRegistry.addAction(Action.SELECT_ALL_WAVES, event -> {
      commands.AccountMarginTypeVerifier.selectAllOfType((ChartModel)getGraphProperty().get(), elliott.WaveFigure.class);
    });
    actionRegistry.addAction(Action.SELECT_ALL_MARKERS, event -> {
      commands.AccountMarginTypeVerifier.selectAllOfType((ChartModel)getGraphProperty().get(), MarkerFigure.class);
    });

    // The alert toggles use analysisBean, so their values live on the context; the show-analysis,
    // commentary, trend line, study and semi-log toggles below use graphBean.
    actionRegistry.addToggle(Action.SHOW_ALERTS, new SyntheticBooleanProperty(analysisBean, "showAlerts"));
    actionRegistry.addToggle(Action.SHOW_ALERT_HISTORY, new SyntheticBooleanProperty(analysisBean, "showAlertHistory"));
    actionRegistry.addToggle(Action.SHOW_ANALYSIS, new SyntheticBooleanProperty(graphBean, "showAnalysis"));
    actionRegistry.addToggle(Action.SHOW_COMMENTARY, new SyntheticBooleanProperty(graphBean, "showCommentary"));
    actionRegistry.addToggle(Action.SHOW_TREND_LINES, new SyntheticBooleanProperty(graphBean, "showTrendLines"));
    actionRegistry.addToggle(Action.SHOW_STUDIES, new SyntheticBooleanProperty(graphBean, "showStudies"));
    actionRegistry.addToggle(Action.SEMI_LOG, new SyntheticBooleanProperty(graphBean, "semiLog"));

    actionRegistry.addToggle(Action.SHOW_RANGE_OUTLINE, new SyntheticBooleanProperty(graphBean, "rangeOutline"));
    actionRegistry.addAction(Action.AUTO_ANALYZE, event -> {
      // Runs the automatic wave analysis on the active graph.
      elliott.WaveUtil.autoAnalyze(getActiveGraph());
    });

    actionRegistry.addToggle(Action.SHOW_ORDERS, new SyntheticBooleanProperty(analysisBean, "showOrders"));
    actionRegistry.addToggle(Action.SHOW_TRADES, new SyntheticBooleanProperty(analysisBean, "showTrades"));
    actionRegistry.addToggle(Action.SHOW_DOM_PANEL, new SyntheticBooleanProperty(analysisBean, "showDOMPanel"));
    actionRegistry.addToggle(Action.SHOW_ORDER_BOOK, new SyntheticBooleanProperty(analysisBean, "showOrderBook"));
    actionRegistry.addToggle(Action.SHOW_TS_PANEL, new SyntheticBooleanProperty(analysisBean, "showTSPanel"));
    // The attribute name "showPrinoRa" is used as it stands for the trade panel toggle.
    actionRegistry.addToggle(Action.SHOW_TRADE_PANEL, new SyntheticBooleanProperty(analysisBean, "showPrinoRa"));
    actionRegistry.addToggle(Action.SHOW_NEWS_PANEL, new SyntheticBooleanProperty(analysisBean, "showNewsPanel"));

    actionRegistry.addToggle(Action.SHOW_BAR_SIZE_SELECTOR, new SyntheticBooleanProperty(analysisBean, "showBS"));
    actionRegistry.addToggle(Action.SHOW_BIRDS_EYE_VIEW, new SyntheticBooleanProperty(analysisBean, "bev"));
    actionRegistry.addAction(Action.SHOW_OBJECT_VIEWER, event -> {
      dialogs.ObjectViewer.open((ChartModel)graphProperty.get());
    });

    // Style buttons receive graphProperty so they act on the selection of whichever graph is
    // current.
    actionRegistry.addControl(Action.SET_FILL_COLOR, node->new FillColorButton(graphProperty), null);
    actionRegistry.addControl(Action.SET_TEXT_COLOR, node->new TextColorButton(graphProperty), null);
    actionRegistry.addControl(Action.SET_LINE_COLOR, node->new LineColorButton(graphProperty), null);
    actionRegistry.addControl(Action.SET_LINE_DASH, node->new LineDashButton(graphProperty), null);
    actionRegistry.addControl(Action.SET_LINE_WIDTH, node->new LineWidthButton(graphProperty), null);
    actionRegistry.addControl(Action.CHANGE_FONT, node->new FontButton(graphProperty), null);

    // Both font actions share the canChangeFont test and change the font size on every selected
    // figure's descriptor.
    addChartAction(Action.INCREASE_FONT, model->commands.AccountMarginTypeVerifier.canChangeFont(model),
        model->commands.AccountMarginTypeVerifier.applyToAll(model.getSelectedFigures(), fig->fig.getDescriptor().increaseFontSize()));

    addChartAction(Action.DECREASE_FONT, model->commands.AccountMarginTypeVerifier.canChangeFont(model),
        model->commands.AccountMarginTypeVerifier.applyToAll(model.getSelectedFigures(), fig->fig.getDescriptor().decreaseFontSize()));

    // Each figure toggle flips a named attribute on the selected figures' descriptors; see
    // addFigureToggle.
    addFigureToggle(Action.BOLD, "bold");
    addFigureToggle(Action.ITALIC, "italic");
    addFigureToggle(Action.UNDERLINE, "underline");
    addFigureToggle(Action.TXT_LEFT_JUSTIFY, "textAlignLeft");
    addFigureToggle(Action.TXT_HCENTER, "textAlignHCenter");
    addFigureToggle(Action.TXT_RIGHT_JUSTIFY, "textAlignRight");
    // Groups the three alignment toggles under the name TEXT_ALIGN.
    actionRegistry.addGroup("TEXT_ALIGN", Action.TXT_LEFT_JUSTIFY, Action.TXT_HCENTER, Action.TXT_RIGHT_JUSTIFY);

    // Reorders each selected figure within the figure list of its own panel.
    addChartAction(Action.MOVE_FRONT, model->!CommonUtils.isEmpty(model.getSelectedItems()),
        model->commands.AccountMarginTypeVerifier.applyToAll(model.getSelectedFigures(), fig->fig.getPanel().getFigures().moveToFront(fig.getDescriptor())));
    addChartAction(Action.MOVE_BACK, model->!CommonUtils.isEmpty(model.getSelectedItems()),
        model->commands.AccountMarginTypeVerifier.applyToAll(model.getSelectedFigures(), fig->fig.getPanel().getFigures().moveToBack(fig.getDescriptor())));

    actionRegistry.addAction(Action.IMPORT_DATA, event -> {
      // The import and export dialogs work on the analysis context, not on a graph.
      chart.ChartContext context = (chart.ChartContext)analysisProperty.get();
      (new dataio.ImportDataDialog(context)).show();
    });   

    actionRegistry.addAction(Action.IMPORT_TICK_DATA, event -> {
      chart.ChartContext context = (chart.ChartContext)analysisProperty.get();
      (new dataio.ImportTickDataDialog(context)).show();
    });

    actionRegistry.addAction(Action.EXPORT_DATA, event -> {
      chart.ChartContext context = (chart.ChartContext)analysisProperty.get();
      (new dataio.ExportDataDialog(context)).show();
    });  

    actionRegistry.addAction(Action.EXPORT_ANALYSIS, event -> {
      commands.AccountMarginTypeVerifier.exportAnalysis(getActiveGraph());
    });        

    actionRegistry.addToggle(Action.SHOW_CURSOR_DATA, new SyntheticBooleanProperty(graphBean, "cursorData"));
    // No enabled property is passed; the checked state comes from a ChartStateProperty that asks
    // isVolumeShown about the current graph, and the handler toggles volume.
    actionRegistry.addAction(Action.SHOW_VOLUME, (BooleanProperty)null, new commands.ChartStateProperty(graphProperty, model->commands.AccountMarginTypeVerifier.isVolumeShown(model)), event -> {
      commands.AccountMarginTypeVerifier.toggleVolume(getActiveGraph());
    });

    actionRegistry.addAction(Action.INCREASE_HIDE_BELOW, event -> {
      // Raises or lowers the wave hide-below setting on the active graph.
      elliott.WaveUtil.increaseHideBelow(getActiveGraph());
    });
    actionRegistry.addAction(Action.DECREASE_HIDE_BELOW, event -> {
      elliott.WaveUtil.decreaseHideBelow(getActiveGraph());
    });

    actionRegistry.addAction(Action.RESET_SPACE, event -> {
      getActiveGraph().resetSpace();
    });

    // Space is reset first, then a right padding is measured so the reset scale keeps the gap at
    // the right edge: with the panel's right bound at 1000 and the last bar ending at x 940, the
    // padding is 60. It stays 0 when the axis is not at the right edge or there are no bars.
    actionRegistry.addAction(Action.RESET_CHART_SCALE, event -> {
      ChartModel model = getActiveGraph();
      model.resetSpace();
      double barsRightPadding = 0;
      TimeAxis xAxis = model.getTimeAxis();
      List<gfx.tick.BarData> bars = xAxis.getBars();
      if (xAxis.isAtRightEdge() && !CommonUtils.isEmpty(bars))
      {
        barsRightPadding = model.getMainPanel().getBounds().getMaxX() - xAxis.getX(bars.getLast().getEndTime());
      }

      try
      {
        // Waiting on the future makes auto scale and the shift to present run after the rescale;
        // an exception is printed and the remaining steps still run.
        CompletableFuture future = model.resetScale(AppConfig.getCgSettings().getDefaultBarSpacing(), xAxis.getBarSpacing(), barsRightPadding);
        if (future != null) future.get();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      model.getDataSeries().setAutoScale(true);
      model.shiftToPresent();
    });

    actionRegistry.addAction(Action.REMOVE_FILLED_ORDERS, event -> {
      // Needs an account on the main panel's trade context; filled orders are removed for that
      // instrument and account id, then the panel is redrawn.
      ChartPanel panel = getActiveGraph().getMainPanel();
      Account account = panel.getTradeContext().getAccount();
      if (account == null) return;
      OrderDirectory.removeFilledOrders(panel.getTradeContext().getInstrument(), account.getAccountID());
      panel.refresh();
    });

    actionRegistry.addAction(Action.CLEAR_DATA, event -> {
      // getActiveGraph is called inside the background task, so the graph is resolved when the
      // task runs, not when the action fires.
      UIUtil.runInBackground(()->{commands.AccountMarginTypeVerifier.clearData(getActiveGraph()); });
    });

    actionRegistry.addAction(Action.CLEAR_EXPIRED_ROLL_DATES, event -> {
      UIUtil.runInBackground(()->{commands.AccountMarginTypeVerifier.clearExpiredRollDates(getActiveGraph());}); 
    });
    actionRegistry.addToggle(Action.EXTENDED_DATA, new SyntheticBooleanProperty(graphBean, "extendedData"));
    actionRegistry.addAction(Action.SNAP_WAVE_POINTS, event -> {
      elliott.WaveUtil.snapWavePoints(getActiveGraph());
    });
    // Image export needs a graph whose canvas is in a scene; otherwise the host shows a message
    // and nothing is saved.
    actionRegistry.addAction(Action.SAVE_AS_IMAGE, event -> {
      ChartModel model = getActiveGraph();
      if (model == null || model.getCanvas().getScene() == null)
      {
        chartPanel.showMessage("TITLE_SELECT_ACTIVE_GRAPH", "MSG_SELECT_ACTIVE_GRAPH");
        return;
      }
      commands.AccountMarginTypeVerifier.saveAsImage(getActiveGraph());
    });
    // Same guard as SAVE_AS_IMAGE before copying to the clipboard.
    actionRegistry.addAction(Action.COPY_IMAGE_TO_CLIPBOARD, event -> {
      ChartModel model = getActiveGraph();
      if (model == null || model.getCanvas().getScene() == null)
      {
        chartPanel.showMessage("TITLE_SELECT_ACTIVE_GRAPH", "MSG_SELECT_ACTIVE_GRAPH");
        return;
      }
      commands.AccountMarginTypeVerifier.copyImageToClipboard(getActiveGraph());
    });

    actionRegistry.addAction(Action.CREATE_ALERT, event -> {
      // Creates an alert on the active graph's main panel, passing 0.
      ChartOperations.createAlert(getActiveGraph().getMainPanel(), 0);
    });

    actionRegistry.addAction(Action.CANCEL_ALERTS, event -> {
     ChartOperations.cancelAlerts(getActiveGraph());
    });

    // Available only while the graph reports itself zoomed.
    addChartAction(Action.ZOOM_OUT, model->model.zoomedProperty().get(), model->model.zoomOut());

    actionRegistry.addAction(Action.PRINT, event -> {
      commands.AccountMarginTypeVerifier.print(getActiveGraph());
    });

    // This graph-level grid toggle is separate from SHOW_RATIO_GRID, which flips the "showGrid"
    // attribute on selected figures.
    actionRegistry.addToggle(Action.SHOW_GRID, new SyntheticBooleanProperty(graphBean, "showGrid"));
    addChartAction(Action.DELETE, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->commands.AccountMarginTypeVerifier.deleteSelected(model));
    // Available only when component alerts are enabled for the account and the figure is a
    // DrawableComponent that can create an alert.
    addComponentAction(Action.CREATE_COMPONENT_ALERT, (model, fig)->
    {
      if (AccountFeatures.isComponentAlertsEnabled() && fig instanceof app.model.DrawableComponent)
      {
        return ((app.model.DrawableComponent)fig).canCreateAlert();
      }
      return false;
    }, fig -> commands.AccountMarginTypeVerifier.createComponentAlert(((app.model.DrawableComponent)fig)));

    // Each flip is offered only when the figure reports it can flip that way.
    addComponentAction(Action.FLIP, (model, fig)->(fig.canFlip()), fig->fig.flip());
    addComponentAction(Action.VFLIP, (model, fig)->(fig.canVFlip()), fig->fig.vflip());

    // Enabled when the wave feature is on and at least one selected figure can change degree; the
    // command then passes all selected figures to increaseDegree.
    addChartAction(Action.INCREASE_DEGREE, model -> {
      if (AccountFeatures.isElliottWaveEnabled() && model != null && !CommonUtils.isEmpty(model.getSelectedItems()))
      {
        for (app.model.Figure2 fig : (List<app.model.Figure2>)model.getSelectedFigures())
        {
          if (elliott.WaveUtil.canIncreaseDegree(fig)) return true;
        }
      }
      return false;
    }, model->elliott.WaveUtil.increaseDegree(model.getSelectedFigures()));

    addChartAction(Action.DECREASE_DEGREE, model -> {
      if (AccountFeatures.isElliottWaveEnabled() && model != null && !CommonUtils.isEmpty(model.getSelectedItems()))
      {
        for (app.model.Figure2 fig : (List<app.model.Figure2>)model.getSelectedFigures())
        {
          if (elliott.WaveUtil.canDecreaseDegree(fig)) return true;
        }
      }
      return false;
    }, model->elliott.WaveUtil.decreaseDegree(model.getSelectedFigures()));

    // Enabled when decomposing is on and any selected item is an elliott.WaveFigure; both
    // decompose actions share this test and differ only in depth.
    addChartAction(Action.DECOMPOSE_1_LEVEL, model -> {
      if (AccountFeatures.isWaveDecomposeEnabled() && model != null && !CommonUtils.isEmpty(model.getSelectedItems()))
      {
        for (app.model.GraphItem item : (List<app.model.GraphItem>)model.getSelectedItems())
        {
          if (item instanceof elliott.WaveFigure) return true;
        }
      }
      return false;
    }, model->elliott.WaveUtil.decomposeOneLevel(model.getSelectedFigures()));

    addChartAction(Action.DECOMPOSE_2_LEVELS, model -> {
      if (AccountFeatures.isWaveDecomposeEnabled() && model != null && !CommonUtils.isEmpty(model.getSelectedItems()))
      {
        for (app.model.GraphItem item : (List<app.model.GraphItem>)model.getSelectedItems())
        {
          if (item instanceof elliott.WaveFigure) return true;
        }
      }
      return false;
    }, model->elliott.WaveUtil.decomposeTwoLevels(model.getSelectedFigures()));

    // Each action applies the template at a fixed index of the list registered under the selected
    // component's study name; with three templates, APPLY_CMP_TEMPLATE5 (index 4) skips that
    // component.
    addTemplateAction(Action.APPLY_CMP_TEMPLATE1, 0);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE2, 1);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE3, 2);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE4, 3);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE5, 4);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE6, 5);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE7, 6);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE8, 7);
    addTemplateAction(Action.APPLY_CMP_TEMPLATE9, 8);

    addFigureToggle(Action.EXTEND_LEFT_RIGHT, "extendLeftRight");
    addFigureToggle(Action.HORIZONTAL, "horizontal");
    addFigureToggle(Action.SHOW_INFO, "showInfo");
    addFigureToggle(Action.SHOW_OUTLINE, "outline");
    addFigureToggle(Action.SHOW_ANGLE, "showAngle");
    addFigureToggle(Action.CIRCLE_RADIUS, "circleRadius");
    addFigureToggle(Action.CIRCLE_DIAMETER, "circleDiameter");
    // CIRCLE links the radius and diameter toggles.
    actionRegistry.addGroup("CIRCLE", Action.CIRCLE_DIAMETER, Action.CIRCLE_RADIUS);

    addFigureToggle(Action.EXTEND, "extended");
    addFigureToggle(Action.EXTEND_LEFT, "extendLeft");
    addFigureToggle(Action.SHOW_MIDPOINT, "showMidPoint");
    addFigureToggle(Action.LOCK_FIGURE, "locked");
    addFigureToggle(Action.HIDE_FIGURE, "hidden");
    addFigureToggle(Action.RATIO_RETRACEMENT, "retracement");
    addFigureToggle(Action.RATIO_EXTENSION, "extension");
    // RETRACE_EXT links the retracement and extension toggles.
    actionRegistry.addGroup("RETRACE_EXT", Action.RATIO_RETRACEMENT, Action.RATIO_EXTENSION);

    addFigureToggle(Action.RATIO_CIRCLE, "circles");
    addFigureToggle(Action.GANN_FAN, "gannFan");
    addFigureToggle(Action.RATIO_FAN, "fan");
    // FAN links the Gann fan and ratio fan toggles.
    actionRegistry.addGroup("FAN", Action.GANN_FAN, Action.RATIO_FAN);

    addFigureToggle(Action.RATIO_ARC, "arcs");
    addFigureToggle(Action.SHOW_LABELS, "showLabels");
    addFigureToggle(Action.SHOW_GUIDES, "showGuides");
    addFigureToggle(Action.SHOW_SOURCE_LINE, "showSrcLine");
    addFigureToggle(Action.SHOW_SRC_LINES, "showSrcLines");
    addFigureToggle(Action.SHOW_RATIO_FILL, "fillRatios");
    addFigureToggle(Action.SHOW_RATIO_PRICE, "showPrice");
    addFigureToggle(Action.RATIO_EXTEND_LEFT, "extendRatioLeft");
    addFigureToggle(Action.RATIO_EXTEND_RIGHT, "extendRatioRight");
    // SHOW_ARROWHEAD flips the descriptor's "size" attribute.
    addFigureToggle(Action.SHOW_ARROWHEAD, "size");
    addFigureToggle(Action.SHOW_FILL, "fill");
    addFigureToggle(Action.SHOW_MIDLINE, "middleLine");
    addFigureToggle(Action.SHOW_TIME, "showTime");
    // SHOW_PRICE and SHOW_RATIO_PRICE flip the same "showPrice" attribute, so on one figure they
    // always agree.
    addFigureToggle(Action.SHOW_PRICE, "showPrice");
    addFigureToggle(Action.SHOW_BARS, "showBars");
    addFigureToggle(Action.SHOW_LINE, "showLine");
    addFigureToggle(Action.SHOW_END, "showEnd");
    addFigureToggle(Action.SHOW_RATIOS, "showRatios");
    addFigureToggle(Action.SHOW_EXT_RATIOS, "showExtRatios");
    addFigureToggle(Action.RATIO_START_ORIGIN, "startOrigin");
    addFigureToggle(Action.CONSTRAIN_WIDTH, "constrainWidth");
    addFigureToggle(Action.SET_ROUNDED, "rounded");
    addFigureToggle(Action.SHOW_RATIO_GRID, "showGrid");
    addFigureToggle(Action.INVERT_GRID, "invertGrid");
    addFigureToggle(Action.SHOW_TOP_ARC, "showTopArc");
    addFigureToggle(Action.SHOW_BOTTOM_ARC, "showBottomArc");
    addFigureToggle(Action.SHOW_TOP_FAN, "showTopFan");
    addFigureToggle(Action.SHOW_BOTTOM_FAN, "showBottomFan");
    addFigureToggle(Action.SHOW_CROSS_GRID, "showCrossGrid");
    addFigureToggle(Action.DISPLAY_SHADOW, "shadow");
    addFigureToggle(Action.ANCHORED, "anchored");
    addFigureToggle(Action.SHOW_CHANNEL, "channel");
    addFigureToggle(Action.IGNORE_ISSUES, "ignoreIssues");
    addFigureToggle(Action.SHOW_EW_LINES, "showLines");
    addFigureToggle(Action.SHOW_2ND_WAVE_RANGE, "show2ndWaveRange");
    addFigureToggle(Action.SHOW_4TH_WAVE_RANGE, "show4thWaveRange");
    // SHOW_HARMONIC_LINES and SHOW_EW_LINES flip the same "showLines" attribute.
    addFigureToggle(Action.SHOW_HARMONIC_LINES, "showLines");
    addFigureToggle(Action.SHOW_HARMONIC_RANGES, "showRanges");

    actionRegistry.addAction(Action.RATIO_NONE, event -> {
      // Clears the wave ratios on the active graph; it is also a member of the EW_PRICE_RATIOS
      // group.
      elliott.WaveUtil.clearRatios(getActiveGraph());
    });

    // Each price ratio action carries its WaveRatio as the action's parameter; see
    // addWaveRatioAction.
    addWaveRatioAction(Action.RATIO_B_VS_A_ZIG_ZAG); addWaveRatioAction(Action.RATIO_C_VS_A_ZIG_ZAG); addWaveRatioAction(Action.RATIO_C_VS_B_ZIG_ZAG);
    addWaveRatioAction(Action.RATIO_B_VS_A_FLAT); addWaveRatioAction(Action.RATIO_C_VS_A_FLAT); addWaveRatioAction(Action.RATIO_C_VS_B_FLAT);
    addWaveRatioAction(Action.RATIO_B_VS_A_TRIANGLE); addWaveRatioAction(Action.RATIO_C_VS_A_TRIANGLE);

    addWaveRatioAction(Action.RATIO_D_VS_B); addWaveRatioAction(Action.RATIO_E_VS_C); addWaveRatioAction(Action.RATIO_E_VS_D);
    addWaveRatioAction(Action.RATIO_F_VS_D); addWaveRatioAction(Action.RATIO_G_VS_E); addWaveRatioAction(Action.RATIO_H_VS_F);
    addWaveRatioAction(Action.RATIO_I_VS_G);

    addWaveRatioAction(Action.RATIO_X_VS_W); addWaveRatioAction(Action.RATIO_X2_VS_W); addWaveRatioAction(Action.RATIO_Y_VS_W);
    addWaveRatioAction(Action.RATIO_Y_VS_X); addWaveRatioAction(Action.RATIO_Z_VS_W);

    addWaveRatioAction(Action.RATIO_2_VS_1); addWaveRatioAction(Action.RATIO_3_VS_1); addWaveRatioAction(Action.RATIO_3_VS_2);
    addWaveRatioAction(Action.RATIO_4_VS_3); addWaveRatioAction(Action.RATIO_4_VS_2); addWaveRatioAction(Action.RATIO_5_VS_3_1);
    addWaveRatioAction(Action.RATIO_5_3_VS_1); addWaveRatioAction(Action.RATIO_5_VS_1); addWaveRatioAction(Action.RATIO_5_VS_3);
    addWaveRatioAction(Action.RATIO_5_VS_4); addWaveRatioAction(Action.RATIO_5_VS_1_4);

    // Groups RATIO_NONE with every price ratio action; the cycle actions below are not members.
    actionRegistry.addGroup("EW_PRICE_RATIOS", Action.RATIO_NONE,
      Action.RATIO_B_VS_A_ZIG_ZAG, Action.RATIO_C_VS_A_ZIG_ZAG, Action.RATIO_C_VS_B_ZIG_ZAG,
      Action.RATIO_B_VS_A_FLAT, Action.RATIO_C_VS_A_FLAT, Action.RATIO_C_VS_B_FLAT,
      Action.RATIO_B_VS_A_TRIANGLE, Action.RATIO_C_VS_A_TRIANGLE,
      Action.RATIO_D_VS_B, Action.RATIO_E_VS_C, Action.RATIO_E_VS_D, Action.RATIO_F_VS_D,
      Action.RATIO_G_VS_E, Action.RATIO_H_VS_F, Action.RATIO_I_VS_G,
      Action.RATIO_X_VS_W, Action.RATIO_X2_VS_W, Action.RATIO_Y_VS_W, Action.RATIO_Y_VS_X, Action.RATIO_Z_VS_W,
      Action.RATIO_2_VS_1, Action.RATIO_3_VS_1, Action.RATIO_3_VS_2, Action.RATIO_4_VS_3, Action.RATIO_4_VS_2,
      Action.RATIO_5_VS_3_1, Action.RATIO_5_3_VS_1, Action.RATIO_5_VS_1, Action.RATIO_5_VS_3,
      Action.RATIO_5_VS_4, Action.RATIO_5_VS_1_4
    );

    // Each cycle action carries a WaveType parameter and steps through that type's ratio cycle.
    addWaveCycleAction(Action.RATIO_CYCLE_C); addWaveCycleAction(Action.RATIO_CYCLE_3); addWaveCycleAction(Action.RATIO_CYCLE_4);
    addWaveCycleAction(Action.RATIO_CYCLE_5); addWaveCycleAction(Action.RATIO_CYCLE_Y); addWaveCycleAction(Action.RATIO_CYCLE_X);

    // Each time ratio action carries its TimeRatio as the action's parameter.
    addTimeRatioAction(Action.TIME_TWO_VS_1); addTimeRatioAction(Action.TIME_THREE_VS_1); addTimeRatioAction(Action.TIME_THREE_VS_1_2);
    addTimeRatioAction(Action.TIME_FOUR_VS_2); addTimeRatioAction(Action.TIME_FOUR_VS_3); addTimeRatioAction(Action.TIME_FIVE_VS_1);
    addTimeRatioAction(Action.TIME_FIVE_VS_3); addTimeRatioAction(Action.TIME_FIVE_VS_ALL);
    addTimeRatioAction(Action.TIME_B_VS_A_ZIG_ZAG); addTimeRatioAction(Action.TIME_C_VS_A_ZIG_ZAG);
    addTimeRatioAction(Action.TIME_C_VS_B_ZIG_ZAG); addTimeRatioAction(Action.TIME_C_VS_A_FLAT);
    addTimeRatioAction(Action.TIME_C_VS_B_FLAT); addTimeRatioAction(Action.TIME_B_VS_A_FLAT); addTimeRatioAction(Action.TIME_C_VS_A_TRIANGLE); 
    addTimeRatioAction(Action.TIME_D_VS_B); addTimeRatioAction(Action.TIME_E_VS_C); 
    addTimeRatioAction(Action.TIME_C_VS_A_B); addTimeRatioAction(Action.TIME_X_VS_W); addTimeRatioAction(Action.TIME_Y_VS_W);
    addTimeRatioAction(Action.TIME_Y_VS_X); addTimeRatioAction(Action.TIME_X2_VS_W); addTimeRatioAction(Action.TIME_Z_VS_W);

    addTimeCycleAction(Action.TIME_CYCLE_C); addTimeCycleAction(Action.TIME_CYCLE_3);
    addTimeCycleAction(Action.TIME_CYCLE_4); addTimeCycleAction(Action.TIME_CYCLE_5);

    // Groups the time ratio actions; the time cycle actions are not members.
    actionRegistry.addGroup("EW_TIME_RATIOS",
      Action.TIME_TWO_VS_1, Action.TIME_THREE_VS_1, Action.TIME_THREE_VS_1_2,
      Action.TIME_FOUR_VS_2, Action.TIME_FOUR_VS_3, Action.TIME_FIVE_VS_1,
      Action.TIME_FIVE_VS_3, Action.TIME_FIVE_VS_ALL, Action.TIME_B_VS_A_ZIG_ZAG,
      Action.TIME_C_VS_A_ZIG_ZAG, Action.TIME_C_VS_B_ZIG_ZAG, Action.TIME_C_VS_A_FLAT,
      Action.TIME_C_VS_B_FLAT, Action.TIME_B_VS_A_FLAT, Action.TIME_C_VS_A_TRIANGLE, 
      Action.TIME_D_VS_B, Action.TIME_E_VS_C,  Action.TIME_C_VS_A_B, Action.TIME_X_VS_W,
      Action.TIME_Y_VS_W, Action.TIME_Y_VS_X, Action.TIME_X2_VS_W, Action.TIME_Z_VS_W);

    // Both read the current config; updated calls them again when TOOL_GROUPS or CUSTOM_ORDERS
    // change.
    addToolGroups();
    addCustomOrders();

    actionRegistry.addAction(Action.NEXT_BAR_TYPE, event -> {
      ChartModel model = getActiveGraph();
      // Switches the active graph's data series to its next bar type.
      if (model != null) model.getDataSeries().nextBarType();
    });
    
    // PREV and NEXT_ANALYSIS do nothing when no context is set.
    actionRegistry.addAction(Action.PREV_ANALYSIS, event -> {
      chart.ChartContext ctx = (chart.ChartContext)analysisProperty.get();
      if (ctx == null) return;
      ctx.prevAnalysis();
    }); 

    actionRegistry.addAction(Action.NEXT_ANALYSIS, event -> {
      chart.ChartContext ctx = (chart.ChartContext)analysisProperty.get();
      if (ctx == null) return;
      ctx.nextAnalysis();
    });  

    // The width actions read graphProperty directly, without the fallback in getActiveGraph.
    actionRegistry.addAction(Action.REDUCE_WIDTH, event -> {
      ChartModel model = (ChartModel)graphProperty.get();
      if (model == null) return;
      ChartOperations.reduceWidth(model.getDataSeries());
    });

    actionRegistry.addAction(Action.EXPAND_WIDTH, event -> {
      ChartModel model = (ChartModel)graphProperty.get();
      if (model == null) return;
      ChartOperations.expandWidth(model.getDataSeries());
    });

    actionRegistry.addAction(Action.SHOW_PNL, event -> {
      ChartModel model = (ChartModel)graphProperty.get();
      if (model == null) return;
    });

    //connect the panning Action.
    addChartAction(Action.MOVE_GRAPH_LEFT, model->CommonUtils.isEmpty(model.getSelectedItems()), model->model.pan(model.getDataSeries().getBarWidth(), 0));
    // MOVE_GRAPH_LEFT pans by plus one bar width and MOVE_GRAPH_RIGHT by minus one; both are
    // available only with an empty selection, which complements the MOVE_SELECTED actions that
    // need one.
    addChartAction(Action.MOVE_GRAPH_RIGHT, model->CommonUtils.isEmpty(model.getSelectedItems()), model->model.pan(-1*model.getDataSeries().getBarWidth(), 0));

    // Pans a whole visible frame: with 80 visible bars 6 wide, the pan is 480. With a selection it
    // does nothing.
    actionRegistry.addAction(Action.MOVE_GRAPH_LEFT_FRAME, event->{
      ChartModel model = (ChartModel)graphProperty.get();
      if (model == null) return;
      if(CommonUtils.isEmpty(model.getSelectedItems()))
        model.pan(model.getVisibleBarCount()*model.getDataSeries().getBarWidth(), 0);
    });

    actionRegistry.addAction(Action.MOVE_GRAPH_RIGHT_FRAME, event->{
      ChartModel model = (ChartModel)graphProperty.get();
      if (model == null) return;
      if(CommonUtils.isEmpty(model.getSelectedItems()))
      {
        model.pan(-1 * model.getVisibleBarCount()*model.getDataSeries().getBarWidth(), 0);
        // After paging right, reaching the right edge snaps the chart to the present.
        if (model.getTimeAxis().isAtRightEdge()) model.shiftToPresent();
      }
    });

    //Panning Vertical Ranges
    //Increase
    addChartAction(Action.INCREASE_VERTICAL_RANGE, model->CommonUtils.isEmpty(model.getSelectedItems()), model->{
      // Scrolls the main panel one step, and only when it allows vertical scrolling; the decrease
      // action scrolls by minus one.
      ChartPanel panel = model.getMainPanel();
      if (panel != null && panel.isVerticalScrollEnabled()) panel.scrollVertical(1);
    });
    //Decrease
    addChartAction(Action.DECREASE_VERTICAL_RANGE, model->CommonUtils.isEmpty(model.getSelectedItems()), model->{
      ChartPanel panel = model.getMainPanel();
      if (panel != null && panel.isVerticalScrollEnabled()) panel.scrollVertical(-1);
    });

    //Arrow Actions
    addChartAction(Action.MOVE_SELECTED_LEFT, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->model.moveSelection(new Point(-MOVE_STEP, 0)));
    // Horizontal arrow moves shift the whole selection by MOVE_STEP.
    addChartAction(Action.MOVE_SELECTED_RIGHT, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->model.moveSelection(new Point(MOVE_STEP, 0)));
    // A single price line moves by one minimum tick (0.25 with a 0.25 tick). A single alert that
    // is not a component alert moves by its price step, and a component alert is left unmoved.
    // Anything else moves as a selection, upward by a negative y.
    addChartAction(Action.MOVE_SELECTED_UP, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->{
      List items = model.getSelectedItems();
      if (items.size() == 1)
      {
        app.model.GraphItem gi = (app.model.GraphItem)items.get(0);
        if (gi instanceof LiveBar.PriceLine)
        {
          float tickSize = (float)model.getDataSeries().getInstrument().getMinTick();
          ((LiveBar.PriceLine)gi).movePrice(tickSize);
          return;
        }
        else if (gi instanceof LiveBar.GraphAlert)
        {
          LiveBar.GraphAlert a = (LiveBar.GraphAlert)items.get(0);
          if (!a.getAlert().isComponent())
          {
            a.setPrice(a.getPrice() + a.getPriceStep());
          }
          return;
        }
      }
      model.moveSelection(new Point(0, -MOVE_STEP));
    });

    // Mirror of MOVE_SELECTED_UP: minus one tick, minus one price step, or a positive y move.
    addChartAction(Action.MOVE_SELECTED_DOWN, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->{
      List items = model.getSelectedItems();
      if (items.size() == 1)
      {
        app.model.GraphItem gi = (app.model.GraphItem)items.get(0);
        if (gi instanceof LiveBar.PriceLine)
        {
          float tickSize = (float)model.getDataSeries().getInstrument().getMinTick();
          ((LiveBar.PriceLine)gi).movePrice(-tickSize);
          return;
        }
        else if (gi instanceof LiveBar.GraphAlert)
        {
          LiveBar.GraphAlert a = (LiveBar.GraphAlert)items.get(0);
          if (!a.getAlert().isComponent())
          {
            a.setPrice(a.getPrice() - a.getPriceStep());
          }
          return;
        }
      }
      model.moveSelection(new Point(0, MOVE_STEP));
    });

    //Pixel
    addChartAction(Action.MOVE_SELECTED_LEFT_PIXEL, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->model.moveSelection(new Point(-1, 0)));
    addChartAction(Action.MOVE_SELECTED_RIGHT_PIXEL, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->model.moveSelection(new Point(1, 0)));
    // For a single price line this finer variant moves by the instrument's point size, or by ten
    // minimum ticks when the point size is not positive (0.01 tick gives 0.1). Alerts move by ten
    // price steps and skip both component and study alerts. Other selections move one unit up.
    addChartAction(Action.MOVE_SELECTED_UP_PIXEL, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->{
      List items = model.getSelectedItems();
      if (items.size() == 1)
      {
        app.model.GraphItem gi = (app.model.GraphItem)items.get(0);
        if (gi instanceof LiveBar.PriceLine)
        {
          MWInstrument instrument = model.getDataSeries().getInstrument();
          float tickSize = (float)instrument.getPointSize();
          if (tickSize <= 0.0f)
          {
            tickSize = (float)instrument.getMinTick() * 10;
          }
          ((LiveBar.PriceLine)gi).movePrice(tickSize);
          return;
        }
        else if (gi instanceof LiveBar.GraphAlert)
        {
          LiveBar.GraphAlert a = (LiveBar.GraphAlert)items.get(0);
          Alert alert = a.getAlert();
          if (!alert.isComponent() && !alert.isStudy())
          {
            double mpp = a.getPriceStep();
            a.setPrice(a.getPrice() + (mpp*10));
          }
          return;
        }
      }
      model.moveSelection(new Point(0, -1));
    });

    // Mirror of MOVE_SELECTED_UP_PIXEL with the signs reversed.
    addChartAction(Action.MOVE_SELECTED_DOWN_PIXEL, model->!CommonUtils.isEmpty(model.getSelectedItems()), model->{
      List items = model.getSelectedItems();
      if (items.size() == 1)
      {
        app.model.GraphItem gi = (app.model.GraphItem)items.get(0);
        if (gi instanceof LiveBar.PriceLine)
        {
          MWInstrument instrument = model.getDataSeries().getInstrument();
          float tickSize = (float)instrument.getPointSize();
          if (tickSize <= 0.0f)
          {
            tickSize = (float)instrument.getMinTick() * 10;
          }
          ((LiveBar.PriceLine)gi).movePrice(-tickSize);
          return;
        }
        else if (gi instanceof LiveBar.GraphAlert)
        {
          LiveBar.GraphAlert a = (LiveBar.GraphAlert)items.get(0);
          Alert alert = a.getAlert();
          if (!alert.isComponent() && !alert.isStudy())
          {
            double mpp = a.getPriceStep();
            a.setPrice(a.getPrice() - (mpp*10));
          }
          return;
        }
      }
      model.moveSelection(new Point(0, 1));
    });

    // focusListener is set by a field initializer, so it exists here even though it is declared
    // further down; entries added later through updated do not get it.
    for(actions.MenuItemCleaner a : (List<actions.MenuItemCleaner>)actionRegistry.getEntries()) if (a.stateProperty() != null) a.stateProperty().addListener(focusListener);

    // Registered last; destroy removes it.
    AppConfig.addListener(this);
  }

  /**
   * Each call registers a ToolButton limited to the given names, all sharing selectedToolName and
   * graphProperty.
   */
  private void addToolButtons(Action action, String... names)
  {
    actionRegistry.addControl(action, node->new ToolButton(selectedToolName, graphProperty, names), null);
  }

  @Override
  public void destroy()
  {
    // Unregisters from AppConfig before destroying the registry, so no config update reaches a
    // destroyed registry.
    AppConfig.removeListener(this);
    actionRegistry.destroy();
  }

  private void addCustomOrders()
  {
    // Adds one TapeStatistics entry for each custom order currently configured, passing this
    // object as two of its arguments.
    for(CustomOrder order : (List<CustomOrder>)CustomOrder.getAll()) actionRegistry.addEntry(new TapeStatistics(this, order, this));
  }

  private void addToolGroups()
  {
    for(ToolGroup grp : (List<ToolGroup>)AppConfig.getToolGroups())
    {
      // The ToolGroup itself serves as the registry key for its button.
      actionRegistry.addControl(grp, node->new ToolButton(selectedToolName, graphProperty, grp), null);
    }
  }

  @Override
  public void updated(ConfigOption cfg)
  {
    // Only these two options change the action set; all other options are ignored.
    if (cfg == ConfigOption.TOOL_GROUPS) addToolGroups();
    if (cfg == ConfigOption.CUSTOM_ORDERS) addCustomOrders();
  }

  public ChartWindowHost getChartPanel(){ return chartPanel; }

  /**
   * Returns the context itself as the analysis and, unlike getActiveGraph, does not fall back to
   * the host's default context.
   */
  public analysis.ChartAnalysis getActiveAnalysis()
  {
    chart.ChartContext c = (chart.ChartContext)getAnalysisProperty().get();
    if (c == null) return null;
    return c;
  }

  private void addTemplateAction(actions.ActionId a, int arrayIndex)
  {
    // Skips when there is no graph or no selection; non-component items, studies with no templates
    // and out-of-range indices are skipped one by one.
    actionRegistry.addAction(a, event->{
      ChartModel model = getActiveGraph();
      if (model == null || CommonUtils.isEmpty(model.getSelectedItems())) return;
      for(app.model.GraphItem gi : (List<app.model.GraphItem>)model.getSelectedItems())
      {
        if (gi instanceof app.model.DrawableComponent)
        {
          app.model.DrawableComponent cmp = (app.model.DrawableComponent)gi;
          List list = GenericTemplates.getByName(cmp.getComponent().getSettings().getStudyInfo().getName());
          if (CommonUtils.isEmpty(list)) continue;
          if (arrayIndex < 0 || arrayIndex >= list.size()) continue;
          ((GenericTemplate)list.get(arrayIndex)).applyComponent(cmp.getComponent(), model.getDataSeries().getSettings());
        }
      }
    });
  }

  /**
   * Enabled when the wave feature is on and the figure is a wave that this ratio supports. Checked
   * when the wave's descriptor holds this ratio in a selected state. The command applies the ratio
   * to every selected wave.
   */
  private void addWaveRatioAction(Action a)
  {
    WaveRatio wrt = (WaveRatio) a.getParam();
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, (model, fig)->{
      if (!AccountFeatures.isElliottWaveEnabled()) return false;
      if (!(fig instanceof elliott.WaveFigure)) return false;
      return wrt.supports((elliott.WaveFigure)fig);
    }), new commands.FigureStateProperty(graphProperty, fig->{
      if (!(fig instanceof elliott.WaveFigure)) return false;
      elliott.WavePriceRatio ratio = ((elliott.WaveFigure)fig).getDescriptor().getPriceRatio(wrt);
      return ratio == null ? false : ratio.isSelected();
    }), event->{
      ChartModel model = getActiveGraph();
      if (model == null || CommonUtils.isEmpty(model.getSelectedItems())) return;
      for(app.model.GraphItem gi : (List<app.model.GraphItem>)model.getSelectedItems())
      {
        if (gi instanceof elliott.WaveFigure)
        {
          elliott.WaveUtil.applyRatio((elliott.WaveFigure)gi, wrt);
        }
      }
    });
  }

  /**
   * Each press moves the stored cycle index on by one, past any ratios already active, and applies
   * the ratio it lands on. With three ratios, a stored index of 2 and none active, the index
   * reaches 3, so all three ratios are removed and the index resets to -1. If r0 is active
   * instead, the index wraps to 0, skips r0 and applies r1.
   */
  private void addWaveCycleAction(Action a)
  {
    WaveType wt = (WaveType)a.getParam();
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, (model, fig)->{
      if (!AccountFeatures.isElliottWaveEnabled()) return false;
      if (!(fig instanceof elliott.WaveFigure)) return false;
      return WaveRatio.getCycle((elliott.WaveFigure)fig, wt) != null;
    }), event->{
      ChartModel model = getActiveGraph();
      if (model == null || CommonUtils.isEmpty(model.getSelectedItems())) return;
      for(app.model.GraphItem gi : (List<app.model.GraphItem>)model.getSelectedItems())
      {
        if (gi instanceof elliott.WaveFigure)
        {
          elliott.WaveFigure wave = (elliott.WaveFigure)gi;
          WaveRatio[] cycle = WaveRatio.getCycle(wave, wt);
          if (cycle == null) continue;
          int cycleIndex = wave.getCycleIndex(wt);
          // Check whether any ratio in the cycle is active
          boolean anyActive = false;
          for(int i = 0; i < cycle.length; i++ )
          {
            WaveRatio r = cycle[i];
            elliott.WavePriceRatio ratio = wave.getDescriptor().getPriceRatio(r);
            if (ratio != null && ratio.isActive()) anyActive = true;
          }
          // If every ratio is active, the skip loop goes once around the cycle and lands back on
          // the index it started from.
          cycleIndex++;
          // If no ratio is active and the end of the cycle is reached, remove all ratios and reset the index
          if (cycleIndex >= cycle.length && !anyActive)
          {
            elliott.WaveUtil.removeRatios(wave, cycle);
            wave.setCycleIndex(wt, -1);
            continue;
          }
          // Wrap around
          else if (cycleIndex >= cycle.length) cycleIndex = 0;
          // Jump past ratios in the cycle that are already active
          for(int i = 0; i < cycle.length; i++ )
          {
            WaveRatio r = cycle[cycleIndex];
            elliott.WavePriceRatio ratio = wave.getDescriptor().getPriceRatio(r);
            if (ratio != null && ratio.isActive())
            {
              cycleIndex++;
              // Wrap around
              if (cycleIndex >= cycle.length) cycleIndex = 0;
            }
            else break;
          }
          elliott.WaveUtil.applyRatio(wave, cycle[cycleIndex]);
          wave.setCycleIndex(wt, cycleIndex);
        }
      }
    });
  }

  private void addTimeRatioAction(Action a)
  {
    // Unlike price ratios, a time ratio is enabled for any wave figure while the feature is on,
    // with no per-ratio support check.
    TimeRatio trt = (TimeRatio) a.getParam();
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, (model, fig)->{
      if (!AccountFeatures.isElliottWaveEnabled()) return false;
      if (!(fig instanceof elliott.WaveFigure)) return false;
      return true;
    }), new commands.FigureStateProperty(graphProperty, fig->{
      if (!(fig instanceof elliott.WaveFigure)) return false;
      elliott.WaveTimeRatio ratio = ((elliott.WaveFigure)fig).getDescriptor().getTimeRatio(trt);
      return ratio == null ? false : ratio.isSelected();
    }), event->{
      ChartModel model = getActiveGraph();
      if (model == null || CommonUtils.isEmpty(model.getSelectedItems())) return;
      for(app.model.GraphItem gi : (List<app.model.GraphItem>)model.getSelectedItems())
      {
        if (gi instanceof elliott.WaveFigure)
        {
          elliott.WaveUtil.applyRatio((elliott.WaveFigure)gi, trt);
        } 
      }
    });
  }

  /**
   * Keeps no index: it finds the first selected ratio in the cycle and applies the next one. With
   * four ratios and index 1 selected, index 2 is applied; with none selected the first one is
   * applied; with the last one selected, all of them are removed.
   */
  private void addTimeCycleAction(Action a)
  {
    WaveType wt = (WaveType)a.getParam();
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, (model, fig)->{
      if (!AccountFeatures.isElliottWaveEnabled()) return false;
      if (!(fig instanceof elliott.WaveFigure)) return false;
      return TimeRatio.getCycle((elliott.WaveFigure)fig, wt) != null;
    }), event->{
      ChartModel model = getActiveGraph();
      if (model == null || CommonUtils.isEmpty(model.getSelectedItems())) return;
      // The emptiness check uses the selected items, but the loop walks the selected figures.
      for(app.model.Figure2 fig : (List<app.model.Figure2>)model.getSelectedFigures())
      {
        if (fig instanceof elliott.WaveFigure)
        {
          elliott.WaveFigure wave = (elliott.WaveFigure)fig;
          TimeRatio[] cycle = TimeRatio.getCycle(wave, wt);
          if (cycle == null) continue;
          // Iterate through the cycle looking for the one that is selected
          int enabledIndex = -1;
          for(int i = 0; i < cycle.length; i++ )
          {
            TimeRatio r = cycle[i];
            elliott.WaveTimeRatio ratio = wave.getDescriptor().getTimeRatio(r);
            if (ratio != null && ratio.isSelected())
            {
              enabledIndex = i;
              break;
            }
          }
          enabledIndex++;
          if (enabledIndex >= cycle.length)
          {
            elliott.WaveUtil.removeRatios(wave, cycle);
          }
          else elliott.WaveUtil.applyRatio(wave, cycle[enabledIndex]);
        }
      }
    });
  }

  /**
   * The filter only feeds the EnabledProperty; the command runs func on every selected figure
   * without testing the filter again.
   */
  private void addComponentAction(actions.ActionId a, commands.FigureFilter filter, FigureCommand func)
  {
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, filter), event->{
      ChartModel model = getActiveGraph();
      if (model == null || CommonUtils.isEmpty(model.getSelectedFigures())) return;
      commands.AccountMarginTypeVerifier.applyToAll(model.getSelectedFigures(), fig->{
        func.exec(fig);
      });
    });
  }

  /**
   * The filter decides availability through an EnabledProperty on graphProperty; the command gets
   * getActiveGraph at the time it fires.
   */
  private void addChartAction(actions.ActionId a, commands.ChartFilter filter, ChartCommand func)
  {
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, filter), event->{
      func.exec(getActiveGraph());
    });
  }

  /**
   * The same attribute id drives availability, the checked state and the edit: a Boolean value is
   * inverted, a BaseInfo gets its enabled flag flipped, and any other value is left unchanged but
   * still committed.
   */
  private void addFigureToggle(actions.ActionId a, String id)
  {
    commands.FigureStateProperty prop = new commands.FigureStateProperty(graphProperty, id);
    actionRegistry.addAction(a, new commands.EnabledProperty(graphProperty, id), prop, event->{
      ChartModel model = getActiveGraph();
      if (model == null) return;
      commands.AccountMarginTypeVerifier.applyToAll(model.getSelectedFigures(), fig->{
        app.drawing.FigureDescriptor fd = fig.getDescriptor();
        Object o = fd.getValue(id);
        if (o instanceof Boolean) fd.setValue(id, !CommonUtils.isTrue(o));
        else if (o instanceof BaseInfo)
        {
          BaseInfo bi = (BaseInfo) o;
          fd.setValue(id, bi.enabled(!bi.isEnabled()));
        }
        fd.commit();
        // The state is set after each figure, so the last one wins: with two figures, first off
        // and second on, both flip and the state ends false.
        prop.set(fd.isOn(id));
      });
    });
  }

  public ObjectProperty getLinkProperty()
  {
    return linkProperty;
  }

  public ObjectProperty getAnalysisProperty()
  {
    return analysisProperty;
  }

  public ObjectProperty getGraphProperty()
  {
    return graphProperty;
  }

  public ObjectProperty getChartSourceProperty()
  {
    return chartSourceProperty;
  }

  public ObjectProperty getBarSizeProperty()
  {
    return barSizeProperty;
  }

  /**
   * The active tool is kept as an actions.ActionId.
   */
  public void setActiveTool(actions.ActionId action)
  {
    activeToolProperty.set(action);
  }

  public actions.ActionId getActiveTool()
  {
    return (actions.ActionId)activeToolProperty.get();
  }

  public ObjectProperty activeToolProperty()
  {
    return activeToolProperty;
  }

  public void setSelectedToolName(String name)
  {
    this.selectedToolName.set(name);
  }

  public String getSelectedToolName()
  {
    return (String)selectedToolName.get();
  }

  public ObjectProperty selectedToolNameProperty()
  {
    return selectedToolName;
  }

  public void setAutoScale(boolean autoScale)
  {
    this.autoScaleProperty.set(autoScale);
  }

  public boolean isAutoScale()
  {
    return autoScaleProperty.get();
  }

  public BooleanProperty autoScaleProperty()
  {
    return autoScaleProperty;
  }

  public actions.ActionRegistry getActionRegistry()
  {
    return actionRegistry;
  }

  /**
   * Ids with no registry entry, or whose entry makes no menu item, are skipped; items are created
   * with no owner node.
   */
  public void addToMenu(Menu menu, actions.ActionId... actions)
  {
    for(actions.ActionId action : actions)
    {
      actions.MenuItemCleaner mi = actionRegistry.getEntry(action);
      if (mi != null)
      {
        MenuItem item = mi.createMenuItem((Node)null);
        if (item != null) menu.getItems().add(item);
      }
    }
  }

  /**
   * Same as addToMenu but fills a context menu.
   */
  public void addToContextMenu(ContextMenu menu, actions.ActionId... actions)
  {
    for(actions.ActionId action : actions)
    {
      actions.MenuItemCleaner mi = actionRegistry.getEntry(action);
      if (mi != null)
      {
        MenuItem item = mi.createMenuItem((Node)null);
        if (item != null) menu.getItems().add(item);
      }
    }
  }

  /**
   * Unlike the menu variants, ids whose isAllowed is false are left out before the registry is
   * checked.
   */
  public void addToList(ObservableList list, actions.ActionId... actions)
  {
    for(actions.ActionId action : actions)
    {
      if (action.isAllowed())
      {
        actions.MenuItemCleaner mi = actionRegistry.getEntry(action);
        if (mi != null)
        {
          MenuItem item = mi.createMenuItem((Node)null);
          if (item != null) list.add(item);
        }
      }
    }
  }

  /**
   * Replaces any earlier listener; null turns forwarding off.
   */
  public void setListener(ChartGraphListener listener)
  {
    this.forwardListener = listener;
  }

  //
  // FORWARDING ChartGraphListener
  //
  @Override
  public void onGraphClick(DrawableArea comp, app.model.GraphItem fb, Point2D pt)
  {
    // Graph clicks and graph events are only passed on when a listener is set.
    if (forwardListener != null) forwardListener.onGraphClick(comp, fb, pt);
  }

  @Override
  public void onGraphEvent(DrawableArea comp, Object data)
  {
    if (forwardListener != null) forwardListener.onGraphEvent(comp, data);
  }

  public void showQuickSearch()
  {
    // Deferred with runLater, so the popup is shown later even when this is called from another
    // thread.
    UIUtil.runLater(()->{
      if (quickSearch != null) quickSearch.show();
    });
  }

  // Returns focus to the active graph's canvas after an action state change, unless a text area has the focus
  private ChangeListener focusListener = (obs, old, now)->{
    // Nothing to do while the host is not in a scene.
    if (chartPanel.getScene() == null) return;
    // The check is deferred through runDelayed with 250 and reads the active graph again when it
    // runs, because the graph may have changed by then.
    UIUtil.runDelayed(()->{
      ChartModel model = getActiveGraph();
      if (model == null) return;
      Node focusNode = chartPanel.getScene().getFocusOwner();
      // Focus stays where it is when the canvas or one of its descendants already has it, or when
      // a TextArea has it, so typing there is not interrupted.
      if (focusNode != model.getCanvas() && !UIUtil.isAncestor(model.getCanvas(), focusNode) && !(focusNode instanceof TextArea))
      {
        model.getCanvas().requestFocus();
      }
    }, 250);
  };

  // Falls back to the analysis context's graph when the bound graph is missing, destroyed or has no drawing
  private ChartModel getActiveGraph()
  {
    ChartModel model = (ChartModel)graphProperty.get();
    // The fallback order is the current context, then the host's default context. If neither
    // exists, the first value is returned unchanged, even when it is null or destroyed; a
    // context's graph can also be null.
    if (model == null || model.isDestroyed() || model.getDrawing() == null)
    {
      chart.ChartContext ctx = (chart.ChartContext)analysisProperty.get();
      if (ctx == null) ctx = chartPanel.getDefaultContext();
      if (ctx != null) model = ctx.getGraph();
    }
    return model;
  }
}
