/*
 * Builds the chart window's command table and keeps it pointed at whichever chart and graph are
 * current. The constructor registers each chart command in the window's action registry in one of
 * three forms: a toggle backed by a settings property, a factory that builds a toolbar control, or
 * a handler run against the current graph. Outside code sets the graph and activeChart properties;
 * chartSettings and panelSettings are bound to them, and synthetic properties read named settings
 * through those bindings, so every toggle follows the current chart. Handlers find their target
 * through getActiveGraph, which falls back to the active chart's graph when the bound graph is
 * missing or dead. Config changes register tool group and custom order actions again, and destroy
 * detaches the config listener and releases the registry.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.SyntheticBooleanProperty;
import com.melsanex.common.ui.util.SyntheticObjectProperty;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ToolGroup;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.ui.draw.figure.component.general.MarkerFigureComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent;
import com.melsanex.platform.ui.draw.graph.AreaListener;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.DrawableArea;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.settings.ChartPreferencesDialog;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import com.melsanex.platform.ui.util.DataModeMenuButton;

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

import app.action.Action;
import app.action.ActionControl;
import app.action.ActionGroup;
import app.analysis.AnalysisModel;
import app.analysis.StudyBase;
import analysis.dialogs.ManageAnalysesDialog;
import analysis.dialogs.ObjectViewer;
import analysis.dialogs.RenameAnalysisDialog;
import analysis.dialogs.SaveAnalysisDialog;
import app.bars.Bar2;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.chart.bars.MultiPointDrawing;
import app.core.EnabledBinding;
import app.core.GraphCommands;
import app.core.GraphCondition;
import app.core.ItemCondition;
import app.core.StateBinding;
import app.core.ValueBinding;
import app.dialogs.BulkImportDataDialog;
import app.dialogs.ChooseStrategyDialog;
import app.dialogs.ChooseStudyDialog;
import app.study.StudyFactory;
import com.melsanex.platform.databean.StudyInfo;
import app.dialogs.DataExportDialog;
import app.dialogs.ExportPackDialog;
import app.dialogs.ImportPackDialog;
import app.dialogs.ImportTickDataDialog;
import app.order.ui.OrderEntryModel;
import app.order.view.ChartAlert;
import app.order.view.OrderProxy;
import app.ui.ChartContext;
import app.wave.PriceRatio;
import app.wave.TimeRatio;
import app.wave.WaveDrawing;
import app.wave.WaveUtil;

public class ChartActions implements Copyable, ConfigListener, AreaListener {
    static final int MAX_ICON_GAP = 4;

    /**
     * Set only when the quick search toolbar control's factory runs, so showQuickSearch does
     * nothing before that control has been built.
     */
    private InstrumentChooser quickSearch;
    /**
     * The current ChartContext. panelSettings mirrors it, and getActiveGraph falls back to its
     * graph when the bound graph is unusable.
     */
    private ObjectProperty activeChart = new SimpleObjectProperty();
    /**
     * Handed out by getLinkedChartProperty; nothing in this class ever sets a value on it.
     */
    private ObjectProperty linkedChart = new SimpleObjectProperty();
    /**
     * The current CompositeGraph. chartSettings is bound to it, and every EnabledBinding,
     * StateBinding and toolbar control built in the constructor watches it, so changing it
     * re-targets all of them at once.
     */
    private ObjectProperty graph = new SimpleObjectProperty();
    /**
     * Bound to graph in the constructor, so a synthetic property on it, such as the one for
     * "semiLog", reads and writes that setting on whichever graph is current.
     */
    private ObjectProperty chartSettings = new SimpleObjectProperty();
    /**
     * Bound to activeChart, so panel toggles such as "showOrders" act on the current chart window
     * rather than on a single graph.
     */
    private ObjectProperty panelSettings = new SimpleObjectProperty();
    /**
     * Passed to the quick search chooser; outside code fills it through
     * getContextSettingsProperty.
     */
    private ObjectProperty contextSettings = new SimpleObjectProperty();
    /**
     * Starts from the shared "autoScale" flag. It is separate from the AUTO_SCALE action, which
     * toggles the per-graph "autoScale" setting through chartSettings.
     */
    private BooleanProperty autoScale = new SimpleBooleanProperty(getFlag("autoScale"));
    private ObjectProperty activeTool = new SimpleObjectProperty(AppConfig.getAllChartsSettings().getDefaultTool());
    /**
     * Starts as null; the listener added in the constructor turns each new non-null name into an
     * active tool on the current graph.
     */
    private ObjectProperty toolName = new SimpleObjectProperty(null);
    /**
     * The constructor replaces this instance with a synthetic property on chartSettings, so
     * listeners must be added after that point. barType and dataMode below are replaced in the
     * same way.
     */
    private ObjectProperty barSize = new SimpleObjectProperty();
    /**
     * Unlike barSize this one is not replaced; BarSizeMenuButton writes it, and the listener in
     * the constructor applies each new span to the active graph.
     */
    private ObjectProperty timeSpan = new SimpleObjectProperty();
    private ObjectProperty barType = new SimpleObjectProperty();
    private ObjectProperty dataMode = new SimpleObjectProperty();

    /**
     * The window's action registry. It is told about this object before any registration, and
     * destroy releases it.
     */
    private GraphActionFactory actionMap;
    /**
     * The single receiver of the forwarded AreaListener callbacks; while it is null those
     * callbacks are dropped.
     */
    private AreaListener listener;
    /**
     * The owning window. It supplies the registry, the scene used for focus checks, the chart link
     * property, message dialogs and the chart used as a last fallback.
     */
    private WindowFrame chartContext;

    /**
     * Added to every toggle state present at the end of the constructor. After a toggle changes it
     * returns keyboard focus to the chart so keyboard commands keep reaching the graph.
     */
    private ChangeListener focusListener = (value, oldValue, newValue)->{
        // With no scene there is no focus owner to inspect, so nothing is scheduled.
        if (chartContext.getScene() == null) {
            return;
        }

        // Ensure focus goes back to the graph unless it is already inside it or in a text area
        UIUtil.runAfter((Runnable) ()->{
            // The graph is looked up when the delayed task runs, so it may be the fallback graph
            // if the bound one has gone.
            CompositeGraph compositeGraph = getActiveGraph();
            if (compositeGraph == null) {
                return;
            }

            Node focusOwner = chartContext.getScene().getFocusOwner();
            // Focus is moved only when it sits outside the canvas and all of its descendants and
            // is not in a TextArea, so typing in a text box is not interrupted.
            if (focusOwner != compositeGraph.getCanvas() && !UIUtil.isAncestor(compositeGraph.getCanvas(), focusOwner)
                    && !(focusOwner instanceof TextArea)) {
                compositeGraph.getCanvas().requestFocus();
            }
        }, 250);
    };

    /**
     * Reads one boolean from the shared chart settings by name. It runs during field
     * initialisation, before the constructor body, to seed autoScale.
     */
    private static boolean getFlag(String name) {
        return AppConfig.getCgSettings().is(name);
    }

    /**
     * Order matters here: the registry gets its context, the settings bindings are made, the
     * synthetic properties replace the plain ones, listeners are added, commands are registered,
     * and only then is the focus listener attached. Controls registered later by updated() never
     * get the focus listener.
     */
    public ChartActions(WindowFrame global) {
        this.chartContext = global;

        actionMap = global.getActionRegistry();
        // Done before any register call so the registry already knows its context when controls
        // are created.
        actionMap.setContext(this);
        // Once these two are bound, calling set on them throws. Change graph or activeChart
        // instead.
        chartSettings.bind(graph);
        panelSettings.bind(activeChart);

        // Synthetic properties
        barSize= new SyntheticObjectProperty(chartSettings, "barSize");
        barType= new SyntheticObjectProperty(chartSettings, "barType");
        dataMode= new SyntheticObjectProperty(chartSettings, "dataMode");
        // When a bar size is chosen it moves to the front of the recent sizes list. For example,
        // [1m, 5m, 15m] with 15m chosen becomes [15m, 1m, 5m]. If the active chart's link includes
        // bar size, the size is also pushed through FxUiUtil with the active chart's graph.
        barSize.addListener((ChangeListener) (value, oldValue, newValue)->{
            BarSize bs = (BarSize) newValue;
            if (bs != null) {
                List list = AppConfig.getRecentBarSizes();
                // Removing before adding keeps each size in the list once; a size not yet in the
                // list just makes the list one longer.
                list.remove(bs);
                list.add(0, bs);
                ChartContext chart = (ChartContext) activeChart.get();
                if (chart != null) {
                    Enums.ChartLink link = chart.getChartLink();
                    if (link != null && link.isLinkBarSize()) {
                        FxUiUtil.setChartBarSize(chart.getGraph(), bs, true);
                    }
                }
            }
        });
        // A tool picked in a tool menu or with a tool button is started on the active chart.
        toolName.addListener((ChangeListener) (value, oldValue, newValue)->{
            // This local shadows the graph field and holds the resolved graph, which may be the
            // fallback.
            CompositeGraph graph = getActiveGraph();
            // A null name does nothing here, so clearing toolName leaves the current tool running.
            if (graph != null && newValue != null) {
                graph.getToolManager().activateTool((String) newValue);
            }
        });
        // Each non-null time span chosen in the interval control is applied to the active graph;
        // null is ignored.
        timeSpan.addListener((ChangeListener) (value, oldValue, newValue)->{
            Enums.TimeSpan ts = (Enums.TimeSpan) newValue;
            CompositeGraph graph = getActiveGraph();
            if (graph != null && ts != null) {
                graph.setTimeSpan(ts);
            }
        });

        // Basic functions
        actionMap.register(Enums.Action.GLOBAL_CROSS_HAIR, AppConfig.getAllChartsSettings().globalCrossHairProperty());
        // Crosshair, scroll lock and study lock use properties shared by all charts, while
        // AUTO_SCALE, LOCK_COMPONENTS and GROUP_STUDIES follow the current graph through
        // chartSettings.
        actionMap.register(Enums.Action.SHOW_CROSS_HAIR, AppConfig.getAllChartsSettings().crossHairProperty());
        actionMap.register(Enums.Action.AUTO_SCALE, new SyntheticBooleanProperty(chartSettings, "autoScale"));
        actionMap.register(Enums.Action.LOCK_SCROLL, AppConfig.getAllChartsSettings().lockScrollProperty());
        actionMap.register(Enums.Action.LOCK_STUDIES, AppConfig.getAllChartsSettings().lockStudiesProperty());
        actionMap.register(Enums.Action.LOCK_COMPONENTS, new SyntheticBooleanProperty(chartSettings, "lockComponents"));
        actionMap.register(Enums.Action.GROUP_STUDIES, new SyntheticBooleanProperty(chartSettings, "groupStudies"));
        // In the factory form the lambda builds a toolbar control and the second argument is null.
        // The chooser is kept in quickSearch so showQuickSearch can open it; if the factory runs
        // again the field points to the newest chooser.
        actionMap.register(Enums.Action.TB_QUICK_SEARCH, (factory)->{
            quickSearch=new InstrumentChooser(contextSettings,false);
            return quickSearch;
        }, null);
        actionMap.register(Enums.Action.STUDY_CHOOSER, (factory)->{
            return new StudyChooser(graph);
        }, null);
        // With no graph the command returns before any dialog opens. Each study picked in the
        // dialog is opened on the same graph by its unique id, in selection order.
        actionMap.register(Enums.Action.ADD_STUDY, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active == null) {
                return;
            }
            ChooseStudyDialog dialog = new ChooseStudyDialog(false);
            dialog.showAndWait();
            if (dialog.isCancelled()) {
                return;
            }
            for (Object info : dialog.getSelectedStudies()) {
                StudyFactory.openStudyOnGraph(((StudyInfo) info).getUniqueId(), active, false);
            }
        });
        // Strategies are picked in their own dialog but opened through the same StudyFactory call
        // as studies.
        actionMap.register(Enums.Action.ADD_STRATEGY, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active == null) {
                return;
            }
            ChooseStrategyDialog dialog = new ChooseStrategyDialog(false);
            dialog.showAndWait();
            if (dialog.isCancelled()) {
                return;
            }
            for (Object info : dialog.getSelectedStrategies()) {
                StudyFactory.openStudyOnGraph(((StudyInfo) info).getUniqueId(), active, false);
            }
        });
        actionMap.register(Enums.Action.STUDY_EDITOR, (factory)->{
            return new QuickSettingsBar(graph);
        }, null);
        actionMap.register(Enums.Action.OPEN_ANALYSIS, (factory)->{
            return new AnalysisMenuButton(graph);
        }, null);
        actionMap.register(Enums.Action.APPLY_TEMPLATE, (factory)->{
            return new TemplateMenuButton2(graph);
        }, null);
        actionMap.register(Enums.Action.BAR_SETTINGS, (event)->{
            // getActiveGraph can return null; the result is passed to the dialog unchanged,
            // together with the key of the tab to open.
            ChartPreferencesDialog.show(getActiveGraph(), "TAB_BAR_SETTINGS");
        });
        actionMap.register(Enums.Action.CHART_SETTINGS, (event)->{
            ChartPreferencesDialog.show(getActiveGraph());
        });
        actionMap.register(Enums.Action.GOTO_DATE, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active == null) {
                return;
            }
            GotoDateDialog chooser = new GotoDateDialog();
            chooser.showAndWait();
            if (chooser.isCancelled()) {
                return;
            }
            // The chosen date is turned into milliseconds in the graph's own time zone before
            // scrolling, so the same date can give different instants on charts in different
            // zones.
            active.scrollTo2(chooser.getStartMillis(active.getGraphContext().getTimeZone()));
        });
        actionMap.register(Enums.Action.SHIFT_PRESENT, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active == null) {
                return;
            }
            // Refits the view and loads data, which is also what the right-frame scroll does once
            // it reaches the end of the data.
            active.fitAndLoad();
        });
        actionMap.register(Enums.Action.TIME_SPAN, (factory)->{
            return new TimeSpanMenuButton(graph);
        }, null);
        actionMap.register(Enums.Action.NEW_ANALYSIS, (event)->{
            // Reads the active chart directly, not through getActiveGraph, so these chart commands
            // have no fallback to the window's chart.
            ChartContext chart = getActiveChartProperty().get();
            chart.newAnalysis();
        });
        actionMap.register(Enums.Action.NEW_UNTITLED, (event)->{
            ChartContext chart = getActiveChartProperty().get();
            chart.newUntitled();
        });
        actionMap.register(Enums.Action.ADD_DRAWINGS, (event)->{
            ChartContext chart = getActiveChartProperty().get();
            chart.addDrawings();
        });
        actionMap.register(Enums.Action.MANAGE_ANALYSES, (event)->{
            // Opened with show, not showAndWait, so the command returns while the dialog is still
            // open.
            ManageAnalysesDialog dialog = new ManageAnalysesDialog((ChartContext)activeChart.get());
            dialog.show();
        });
        actionMap.register(Enums.Action.CHANGE_INTERVAL, (factory)->{
            // The control writes barSize and timeSpan, which fire the listeners set up above.
            return new BarSizeMenuButton(barSize, timeSpan);
        }, null);
        actionMap.register(Enums.Action.TB_BAR_DATA, (factory)->{
            // A fresh synthetic property for the panel's "barData" setting is made for each
            // control the factory builds.
            return new BarDataMenuButton(new SyntheticObjectProperty(panelSettings, "barData"));
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_BAR_TYPE, (factory)->{
            return new BarTypeMenuButton(barType);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_DATA_MODE, (factory)->{
            return new DataModeMenuButton(dataMode);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_TOOL, (factory)->{
            // All tool choosers share toolName; picking a tool writes the name, and the toolName
            // listener starts it on the active graph.
            return new ComponentMenuButton(toolName,graph);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_COMMENTARY_TOOL, (factory)->{
            return new CommentaryToolChooser(toolName,graph);
        }, null);

        actionMap.register(Enums.Action.TB_CHOOSE_EW_TOOL, (factory)->{
            return new ElliottToolChooser(toolName,graph);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_EW_MARKER_TOOL, (factory)->{
            return new ElliottMarkerToolChooser(toolName,graph);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_FIB_TOOL, (factory)->{
            return new FibToolChooser(toolName,graph);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_HARMONIC_TOOL, (factory)->{
            return new HarmonicPatternSettings(toolName,graph);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_MARKER_TOOL, (factory)->{
            return new MarkerShapes(toolName,graph);
        }, null);
        actionMap.register(Enums.Action.TB_CHOOSE_REGRESSION_TOOL, (factory)->{
            return new RegressionToolChooser(toolName,graph);
        }, null);

        actionMap.register(Enums.Action.TB_LINK_CHART, (factory)->{
            // The window's chart link property is passed so the button edits the link directly;
            // the same link decides whether bar size changes spread.
            return new ChartLinkButton(chartContext.chartLinkProperty(), linkedChart != null);
        }, null);

        // Pairs the graph's "modified" setting with the handler, so the command's state follows
        // the current graph.
        actionMap.register(Enums.Action.SAVE, new SyntheticBooleanProperty(chartSettings, "modified"), (event)->{
            GraphCommands.closeAnalysis(getActiveGraph());
        });
        // File > Save All of the chart window's menu does what the console's does.
        actionMap.register(Enums.Action.SAVE_ALL, (event)->{ GlobalActions.saveAnalyses(); GlobalActions.saveAll(); });
        // A graph that is missing, destroyed or without a model only logs a warning; no dialog
        // opens.
        actionMap.register(Enums.Action.SAVE_AS, (event)->{
            CompositeGraph graph = getActiveGraph();
            if(graph == null || graph.isDestroyed() || graph.getModel() == null){
                Util.log.warning("ChartContexgt::saveAs active graph is null or destroyed:");
                return;
            }
            new SaveAnalysisDialog(graph).show();
        });
        actionMap.register(Enums.Action.REVERT_TO_DEFAULT_TOOL, (event)->{
            CompositeGraph graph = getActiveGraph();
            if(graph == null || graph.isDestroyed() || graph.getModel() == null){
                Util.log.warning("ChartContexgt::saveAs active graph is null or destroyed:");
                return;
            }
            // Same guard as SAVE_AS, then the graph's tool manager switches back to its default
            // tool.
            graph.getToolManager().revertToDefaultTool();
        });
        actionMap.register(Enums.Action.RENAME_ANALYSIS, (event)->{
            new RenameAnalysisDialog(getActiveGraph()).show();
        });
        // The model is activated around the undo and deactivated afterwards; the "canUndo" setting
        // of the current graph drives the command's state.
        actionMap.register(Enums.Action.UNDO, new SyntheticBooleanProperty(chartSettings, "canUndo"), (event)->{
            AnalysisModel model = getActiveGraph().getModel();
            model.activate();
            model.undo();
            model.deactivate();
        });
        actionMap.register(Enums.Action.REDO, new SyntheticBooleanProperty(chartSettings, "canRedo"), (event)->{
            AnalysisModel model = getActiveGraph().getModel();
            model.activate();
            model.redo();
            model.deactivate();
        });
        // Groups UNDO and REDO in the registry under the name "UNDO_REDO".
        actionMap.registerGroup("UNDO_REDO", Enums.Action.UNDO, Enums.Action.REDO);
        // A one-parameter condition selects the graph overload of addAction, which passes the
        // active graph to the handler; the two-parameter form used for CREATE_COMPONENT_ALERT
        // selects the per-item overload.
        addAction(Enums.Action.DUPLICATE, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->GraphCommands.deleteDrawables(g.getSelectedStudies()));
        actionMap.register(Enums.Action.DELETE_ALL, (event)->{
            // The select and delete commands read the graph property directly, without the
            // fallback in getActiveGraph.
            GraphCommands.deleteAllDrawings(getGraphProperty().get());
        });
        actionMap.register(Enums.Action.SELECT_ALL, (event)->{
            // Each select command passes a class, and GraphCommands selects the figures that are
            // instances of it.
            GraphCommands.selectInstancesOf(getGraphProperty().get(), ChartFigure.class);
        });
        actionMap.register(Enums.Action.SELECT_ALL_COMMENTARY, (event)->{
            GraphCommands.selectAnnotations(getGraphProperty().get());
        });
        actionMap.register(Enums.Action.SELECT_ALL_LINES, (event)->{
            GraphCommands.selectInstancesOf(getGraphProperty().get(), TrendLineComponent.class);
        });
        actionMap.register(Enums.Action.SELECT_ALL_WAVES, (event)->{
            GraphCommands.selectInstancesOf(getGraphProperty().get(), WaveDrawing.class);
        });
        actionMap.register(Enums.Action.SELECT_ALL_MARKERS, (event)->{
            GraphCommands.selectInstancesOf(getGraphProperty().get(), MarkerFigureComponent.class);
        });

        // Alerts
        actionMap.register(Enums.Action.SHOW_ALERTS, new SyntheticBooleanProperty(panelSettings, "showAlerts"));
        actionMap.register(Enums.Action.SHOW_ALERT_HISTORY, new SyntheticBooleanProperty(panelSettings, "showAlertHistory"));

        // Display
        actionMap.register(Enums.Action.SHOW_ANALYSIS, new SyntheticBooleanProperty(chartSettings, "showAnalysis"));
        actionMap.register(Enums.Action.SHOW_COMMENTARY, new SyntheticBooleanProperty(chartSettings, "showCommentary"));
        actionMap.register(Enums.Action.SHOW_TREND_LINES, new SyntheticBooleanProperty(chartSettings, "showTrendLines"));
        actionMap.register(Enums.Action.SHOW_STUDIES, new SyntheticBooleanProperty(chartSettings, "showStudies"));
        actionMap.register(Enums.Action.SEMI_LOG, new SyntheticBooleanProperty(chartSettings, "semiLog"));
        actionMap.register(Enums.Action.SHOW_RANGE_OUTLINE, new SyntheticBooleanProperty(chartSettings, "rangeOutline"));
        actionMap.register(Enums.Action.AUTO_ANALYZE, (event)->{
            WaveUtil.autoAnalyze(getActiveGraph());
        });

        // Trading and side panel toggles act on the active chart through panelSettings.
        actionMap.register(Enums.Action.SHOW_ORDERS, new SyntheticBooleanProperty(panelSettings, "showOrders"));
        actionMap.register(Enums.Action.SHOW_TRADES, new SyntheticBooleanProperty(panelSettings, "showTrades"));
        actionMap.register(Enums.Action.SHOW_POSITIONS, new SyntheticBooleanProperty(panelSettings, "showPositions"));
        actionMap.register(Enums.Action.SHOW_DOM_PANEL, new SyntheticBooleanProperty(panelSettings, "showDOMPanel"));
        actionMap.register(Enums.Action.SHOW_ORDER_BOOK, new SyntheticBooleanProperty(panelSettings, "showOrderBook"));
        actionMap.register(Enums.Action.SHOW_TS_PANEL, new SyntheticBooleanProperty(panelSettings, "showTSPanel"));
        actionMap.register(Enums.Action.SHOW_TRADE_PANEL, new SyntheticBooleanProperty(panelSettings, "showPrinoRa"));
        actionMap.register(Enums.Action.SHOW_NEWS_PANEL, new SyntheticBooleanProperty(panelSettings, "showNewsPanel"));
        actionMap.register(Enums.Action.SHOW_BAR_SIZE_SELECTOR, new SyntheticBooleanProperty(panelSettings, "showBS"));
        actionMap.register(Enums.Action.SHOW_BIRDS_EYE_VIEW, new SyntheticBooleanProperty(panelSettings, "bev"));
        actionMap.register(Enums.Action.SHOW_OBJECT_VIEWER, (e)->{
            ObjectViewer.show2(getGraphProperty().get());
        });

        // Color and stroke
        actionMap.register(Enums.Action.SET_FILL_COLOR, (factory)->{
            return new ColorSelector(graph);
        }, null);
        actionMap.register(Enums.Action.SET_TEXT_COLOR, (factory)->{
            return new FontColorPicker(graph);
        }, null);
        actionMap.register(Enums.Action.SET_LINE_COLOR, (factory)->{
            return new LineColorEditor(graph);
        }, null);
        actionMap.register(Enums.Action.SET_LINE_DASH, (factory)->{
            return new LineDashMenuButton(graph);
        }, null);
        actionMap.register(Enums.Action.SET_LINE_WIDTH, (factory)->{
            return new LineWidthMenuButton(graph);
        }, null);

        actionMap.register(Enums.Action.CHANGE_FONT, (factory)->{
            return new FontFamilyComboBox(graph);
        }, null);
        // Enabled when GraphCommands reports active drawables; each selected study's style gets
        // one font size step.
        addAction(Enums.Action.INCREASE_FONT, (g)->GraphCommands.hasActiveDrawables(g), (drawables)->{
            GraphCommands.applyToDrawables(drawables.getSelectedStudies(), (cmp)->{
                cmp.getStyle().increaseFontSize();
            });
        });
        addAction(Enums.Action.DECREASE_FONT, (g)->GraphCommands.hasActiveDrawables(g), (drawables)->{
            GraphCommands.applyToDrawables(drawables.getSelectedStudies(), (cmp)->{
                cmp.getStyle().decreaseFontSize();
            });
        });
        // Each boolean action toggles the named setting on every selected study, and its enabled
        // state and toggle state come from the same name.
        addBooleanAction(Enums.Action.BOLD, "bold");
        addBooleanAction(Enums.Action.ITALIC, "italic");
        addBooleanAction(Enums.Action.UNDERLINE, "underline");
        addBooleanAction(Enums.Action.TXT_LEFT_JUSTIFY, "textAlignLeft");
        addBooleanAction(Enums.Action.TXT_HCENTER, "textAlignHCenter");
        addBooleanAction(Enums.Action.TXT_RIGHT_JUSTIFY, "textAlignRight");
        // Groups the three alignment commands in the registry under "TEXT_ALIGN".
        actionMap.registerGroup("TEXT_ALIGN", Enums.Action.TXT_LEFT_JUSTIFY, Enums.Action.TXT_HCENTER, Enums.Action.TXT_RIGHT_JUSTIFY);
        addAction(Enums.Action.MOVE_FRONT, (g)->!Util.isEmpty(g.getSelectedItems()), (drawables)->{
            GraphCommands.applyToDrawables(drawables.getSelectedStudies(), (cmp)->{
                // The style is moved within its panel's model, which changes drawing order there.
                cmp.getChartPanel().getModel().moveStudyToFront(cmp.getStyle());
            });
        });
        addAction(Enums.Action.MOVE_BACK, (g)->!Util.isEmpty(g.getSelectedItems()), (drawables)->{
            GraphCommands.applyToDrawables(drawables.getSelectedStudies(), (cmp)->{
                cmp.getChartPanel().getModel().moveStudyToBack(cmp.getStyle());
            });
        });

        // Data
        actionMap.register(Enums.Action.IMPORT_DATA, (event)->{
            // The data dialogs receive the active chart as it is, cast to ChartContext, and are
            // opened without waiting.
            BulkImportDataDialog dialog = new BulkImportDataDialog((ChartContext)activeChart.get());
            dialog.show();
        });
        actionMap.register(Enums.Action.IMPORT_TICK_DATA, (event)->{
            ImportTickDataDialog dialog = new ImportTickDataDialog((ChartContext)activeChart.get());
            dialog.show();
        });
        actionMap.register(Enums.Action.EXPORT_DATA, (event)->{
            DataExportDialog dialog = new DataExportDialog((ChartContext)activeChart.get());
            dialog.show();
        });
        actionMap.register(Enums.Action.EXPORT_ANALYSIS, (event)->{
            GraphCommands.closeAnalysis(getActiveGraph());
        });
        actionMap.register(Enums.Action.IMPORT_ANALYSIS, (event)->{
            GraphCommands.importAnalyses();
        });
        actionMap.register(Enums.Action.IMPORT_PACK, (event)->{
            new ImportPackDialog().show();
        });
        actionMap.register(Enums.Action.EXPORT_PACK, (event)->{
            new ExportPackDialog().show();
        });

        // Toolbar
        actionMap.register(Enums.Action.SHOW_CURSOR_DATA, new SyntheticBooleanProperty(chartSettings, "cursorData"));
        // The null BooleanProperty cast picks the overload without a settings property; the
        // command's value instead comes from a ValueBinding that asks whether the current graph
        // has a volume study.
        actionMap.register(Enums.Action.SHOW_VOLUME, (BooleanProperty) null, new ValueBinding(graph, (active)-> {
            return GraphCommands.hasVolumeStudy(active);
        }), (event)->{
            GraphCommands.toggleVolumeStudy(getActiveGraph());
        });
        actionMap.register(Enums.Action.INCREASE_HIDE_BELOW, (event)->{
            WaveUtil.increaseWaveDegree(getActiveGraph());
        });
        actionMap.register(Enums.Action.DECREASE_HIDE_BELOW, (event)->{
            WaveUtil.decreaseWaveDegree(getActiveGraph());
        });
        actionMap.register(Enums.Action.RESET_SPACE, (event)->{
            getActiveGraph().resetGraphs();
        });
        // Restores the graph layout, then zooms back to the configured scaling while keeping the
        // latest bar where it was. For example, with the price graph 1000 px wide and the last bar
        // ending at x = 940, toTheRight is 60, and the zoom keeps that 60 px gap at the right.
        actionMap.register(Enums.Action.RESET_CHART_SCALE, (event)->{
            CompositeGraph active = getActiveGraph();
            active.resetGraphs();
            double toTheRight = 0;
            TimeAxis ta = active.getTimeAxis();
            List bars = ta.getBars();
            // The gap is measured only when the axis is at its end and has bars; otherwise it
            // stays 0.
            if (ta.isAtEnd() && !Util.isEmpty(bars) ) {
                // List.getLast needs Java 21 or later.
                Bar2 b = (Bar2) bars.getLast();
                toTheRight = active.getPriceGraph().getSize().getMaxX() - ta.timeToXCached(b.getEndTime());
            }
            try {
                CompletableFuture last = active.zoomTo( AppConfig.getCgSettings().getScaling(), ta.getEndTime(), toTheRight);
                if (last != null) {
                    // get blocks until the zoom finishes, so the full redraw and refit below use
                    // the new scale. A failure is printed, and the steps below still run.
                    last.get();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            active.getGraphContext().setFullRedraw(true);
            active.fitAndLoad();
        });
        actionMap.register(Enums.Action.CLEAR_DATA, (event)->{
            // The clear is handed to UIUtil.runTask instead of running inside the event handler.
            UIUtil.runTask((Runnable) ()->{
                GraphCommands.clearInstrumentData(getActiveGraph());
            });
        });
        actionMap.register(Enums.Action.EXTENDED_DATA, new SyntheticBooleanProperty(chartSettings, "extendedData"));
        actionMap.register(Enums.Action.SNAP_WAVE_POINTS, (event)->{
            WaveUtil.snapWaves(getActiveGraph());
        });
        actionMap.register(Enums.Action.SAVE_AS_IMAGE, (event)->{
            CompositeGraph active = getActiveGraph();
            // Both image commands need a graph whose canvas is in a scene; otherwise the window
            // shows the select-a-graph message.
            if (active == null || active.getCanvas().getScene() == null) {
                chartContext.showMessage("TITLE_SELECT_ACTIVE_GRAPH", "MSG_SELECT_ACTIVE_GRAPH");
            } else {
                GraphCommands.saveChartAsImage(getActiveGraph());
            }
        });
        actionMap.register(Enums.Action.COPY_IMAGE_TO_CLIPBOARD, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active == null || active.getCanvas().getScene() == null) {
                chartContext.showMessage("TITLE_SELECT_ACTIVE_GRAPH", "MSG_SELECT_ACTIVE_GRAPH");
            } else {
                GraphCommands.copyChartToClipboard(getActiveGraph());
            }
        });
        actionMap.register(Enums.Action.CREATE_ALERT, (event)->{
            // The new alert is based on the active graph's price graph.
            GlobalActions.newAlert(getActiveGraph().getPriceGraph());
        });
        actionMap.register(Enums.Action.CANCEL_ALERTS, (event)->{
            GlobalActions.cancelAlerts(getActiveGraph());
        });
        addAction(Enums.Action.ZOOM_OUT, (g)->g.undoAvailableProperty().get(), (drawables)->{
            drawables.clearSelection();
        });
        actionMap.register(Enums.Action.PRINT, (event)->{
            GraphCommands.printChart(getActiveGraph());
        });
        actionMap.register(Enums.Action.SHOW_GRID, new SyntheticBooleanProperty(chartSettings, "showGrid"));
        // The graph overload is used, so the whole graph is passed to removeWaves.
        addAction(Enums.Action.DELETE, (g)->!Util.isEmpty(g.getSelectedItems()), (drawables)->{
            GraphCommands.removeWaves(drawables);
        });

        // Edit Components
        addAction(Enums.Action.CREATE_COMPONENT_ALERT, (g, cmp)->{
            if (FeatureAccess.isAlerts() && cmp instanceof MultiPointDrawing) {
                return ((MultiPointDrawing) cmp).isPriceAlertCapable();
            } else {
                return false;
            }
        }, (cmp)->{
            GraphCommands.createAlert((MultiPointDrawing) cmp);
        });

        addAction(Enums.Action.FLIP, (g, cmp)->{
            return cmp.isMovable();
        }, (cmp)->{
            cmp.onStart();
        });
        addAction(Enums.Action.VFLIP, (g, cmp)->{
            return cmp.isSelectable();
        }, (cmp)->{
            cmp.onDeselect();
        });
        // Enabled when the Elliott Wave feature is on, the graph exists, something is selected,
        // and at least one selected study can go up a degree; the handler raises all selected
        // studies at once.
        addAction(Enums.Action.INCREASE_DEGREE, (g)->{
            if (FeatureAccess.isElliottWave() && g != null && !Util.isEmpty(g.getSelectedItems())) {
                for(ChartFigure f: g.getSelectedStudies()) {
                    if (WaveUtil.canRaiseDegree(f)) return true;
                }
                return false;
            } else {
                return false;
            }
        }, (g)->{
            WaveUtil.raiseDegrees(g.getSelectedStudies());
        });
        addAction(Enums.Action.DECREASE_DEGREE, (g)->{
            if (FeatureAccess.isElliottWave() && g != null && !Util.isEmpty(g.getSelectedItems())) {
                for(ChartFigure f: g.getSelectedStudies()) {
                    if (WaveUtil.canLowerDegree(f)) return true;
                }
                return false;
            } else {
                return false;
            }
        }, (g)->{
            WaveUtil.lowerDegrees(g.getSelectedStudies());
        });
        // Enabled when auto labelling is on and at least one selected item is a WaveDrawing. This
        // command breaks waves down one level, and DECOMPOSE_2_LEVELS below uses the deep variant.
        addAction(Enums.Action.DECOMPOSE_1_LEVEL, (g)->{
            if (FeatureAccess.isAutoLabel() && g != null && !Util.isEmpty(g.getSelectedItems())) {
                for ( Drawable cmp : g.getSelectedItems() ) {
                    if (cmp instanceof WaveDrawing) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }, (g)->{
            WaveUtil.replaceWavesIn(g.getSelectedStudies());
        });
        addAction(Enums.Action.DECOMPOSE_2_LEVELS, (g)->{
            if (FeatureAccess.isAutoLabel() && g != null && !Util.isEmpty(g.getSelectedItems())) {
                for ( Drawable cmp : g.getSelectedItems() ) {
                    if (cmp instanceof WaveDrawing) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }, (g)->{
            WaveUtil.replaceWavesInDeep(g.getSelectedStudies());
        });
        // The numbers 0 to 8 are positions in each selected drawing's template category.
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE1, 0);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE2, 1);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE3, 2);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE4, 3);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE5, 4);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE6, 5);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE7, 6);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE8, 7);
        addTemplateAction(Enums.Action.APPLY_CMP_TEMPLATE9, 8);

        addBooleanAction(Enums.Action.EXTEND_LEFT_RIGHT, "extendLeftRight");
        addBooleanAction(Enums.Action.HORIZONTAL, "horizontal");
        addBooleanAction(Enums.Action.SHOW_INFO, "showInfo");
        addBooleanAction(Enums.Action.SHOW_OUTLINE, "outline");
        addBooleanAction(Enums.Action.SHOW_ANGLE, "showAngle");
        addBooleanAction(Enums.Action.CIRCLE_RADIUS, "circleRadius");
        addBooleanAction(Enums.Action.CIRCLE_DIAMETER, "circleDiameter");
        // Groups the radius and diameter commands under "CIRCLE".
        actionMap.registerGroup("CIRCLE", Enums.Action.CIRCLE_DIAMETER, Enums.Action.CIRCLE_RADIUS);
        addBooleanAction(Enums.Action.EXTEND, "extended");
        addBooleanAction(Enums.Action.EXTEND_LEFT, "extendLeft");
        addBooleanAction(Enums.Action.SHOW_MIDPOINT, "showMidPoint");
        addBooleanAction(Enums.Action.LOCK_FIGURE, "locked");
        addBooleanAction(Enums.Action.HIDE_FIGURE, "hidden");
        addBooleanAction(Enums.Action.RATIO_RETRACEMENT, "retracement");
        addBooleanAction(Enums.Action.RATIO_EXTENSION, "extension");
        // Retracement and extension are grouped, and so are the Gann and ratio fans below.
        actionMap.registerGroup("RETRACE_EXT", Enums.Action.RATIO_RETRACEMENT, Enums.Action.RATIO_EXTENSION);
        addBooleanAction(Enums.Action.RATIO_CIRCLE, "circles");
        addBooleanAction(Enums.Action.GANN_FAN, "gannFan");
        addBooleanAction(Enums.Action.RATIO_FAN, "fan");
        actionMap.registerGroup("FAN", Enums.Action.GANN_FAN, Enums.Action.RATIO_FAN);
        addBooleanAction(Enums.Action.RATIO_ARC, "arcs");
        addBooleanAction(Enums.Action.SHOW_LABELS, "showLabels");
        addBooleanAction(Enums.Action.SHOW_GUIDES, "showGuides");
        addBooleanAction(Enums.Action.SHOW_SOURCE_LINE, "showSrcLine");
        addBooleanAction(Enums.Action.SHOW_SRC_LINES, "showSrcLines");
        addBooleanAction(Enums.Action.SHOW_RATIO_FILL, "fillRatios");
        addBooleanAction(Enums.Action.SHOW_RATIO_PRICE, "showPrice");
        addBooleanAction(Enums.Action.RATIO_EXTEND_LEFT, "extendRatioLeft");
        addBooleanAction(Enums.Action.RATIO_EXTEND_RIGHT, "extendRatioRight");
        addBooleanAction(Enums.Action.SHOW_ARROWHEAD, "size");
        addBooleanAction(Enums.Action.SHOW_FILL, "fill");

        addBooleanAction(Enums.Action.SHOW_MIDLINE, "middleLine");
        addBooleanAction(Enums.Action.SHOW_TIME, "showTime");
        addBooleanAction(Enums.Action.SHOW_PRICE, "showPrice");
        addBooleanAction(Enums.Action.SHOW_BARS, "showBars");
        addBooleanAction(Enums.Action.SHOW_LINE, "showLine");
        addBooleanAction(Enums.Action.SHOW_END, "showEnd");
        addBooleanAction(Enums.Action.SHOW_RATIOS, "showRatios");
        addBooleanAction(Enums.Action.SHOW_EXT_RATIOS, "showExtRatios");

        addBooleanAction(Enums.Action.RATIO_START_ORIGIN, "startOrigin");

        addBooleanAction(Enums.Action.CONSTRAIN_WIDTH, "constrainWidth");
        addBooleanAction(Enums.Action.SET_ROUNDED, "rounded");
        addBooleanAction(Enums.Action.SHOW_RATIO_GRID, "showGrid");
        addBooleanAction(Enums.Action.INVERT_GRID, "invertGrid");
        addBooleanAction(Enums.Action.SHOW_TOP_ARC, "showTopArc");
        addBooleanAction(Enums.Action.SHOW_BOTTOM_ARC, "showBottomArc");
        addBooleanAction(Enums.Action.SHOW_TOP_FAN, "showTopFan");
        addBooleanAction(Enums.Action.SHOW_BOTTOM_FAN, "showBottomFan");
        addBooleanAction(Enums.Action.SHOW_CROSS_GRID, "showCrossGrid");
        addBooleanAction(Enums.Action.DISPLAY_SHADOW, "shadow");
        addBooleanAction(Enums.Action.ANCHORED, "anchored");
        addBooleanAction(Enums.Action.SHOW_CHANNEL, "channel");
        addBooleanAction(Enums.Action.IGNORE_ISSUES, "ignoreIssues");
        addBooleanAction(Enums.Action.SHOW_EW_LINES, "showLines");
        addBooleanAction(Enums.Action.SHOW_2ND_WAVE_RANGE, "show2ndWaveRange");
        addBooleanAction(Enums.Action.SHOW_4TH_WAVE_RANGE, "show4thWaveRange");
        addBooleanAction(Enums.Action.SHOW_HARMONIC_LINES, "showLines");
        addBooleanAction(Enums.Action.SHOW_HARMONIC_RANGES, "showRanges");

        // Button bar
        actionMap.register(Enums.Action.RATIO_NONE, (event)->{
            WaveUtil.clearAllRatioFlags(getActiveGraph());
        });
        // Each wave ratio command gets its ratio from the Action's parameter, so only actions that
        // carry an Enums.WaveRatio can be passed here.
        addWaveRatioAction(Enums.Action.RATIO_B_VS_A_ZIG_ZAG);
        addWaveRatioAction(Enums.Action.RATIO_C_VS_A_ZIG_ZAG);
        addWaveRatioAction(Enums.Action.RATIO_C_VS_B_ZIG_ZAG);

        addWaveRatioAction(Enums.Action.RATIO_B_VS_A_FLAT);
        addWaveRatioAction(Enums.Action.RATIO_C_VS_A_FLAT);
        addWaveRatioAction(Enums.Action.RATIO_C_VS_B_FLAT);

        addWaveRatioAction(Enums.Action.RATIO_B_VS_A_TRIANGLE);
        addWaveRatioAction(Enums.Action.RATIO_C_VS_A_TRIANGLE);
        addWaveRatioAction(Enums.Action.RATIO_D_VS_B);
        addWaveRatioAction(Enums.Action.RATIO_E_VS_C);
        addWaveRatioAction(Enums.Action.RATIO_E_VS_D);

        addWaveRatioAction(Enums.Action.RATIO_F_VS_D);
        addWaveRatioAction(Enums.Action.RATIO_G_VS_E);

        addWaveRatioAction(Enums.Action.RATIO_H_VS_F);
        addWaveRatioAction(Enums.Action.RATIO_I_VS_G);

        addWaveRatioAction(Enums.Action.RATIO_X_VS_W);
        addWaveRatioAction(Enums.Action.RATIO_X2_VS_W);
        addWaveRatioAction(Enums.Action.RATIO_Y_VS_W);
        addWaveRatioAction(Enums.Action.RATIO_Y_VS_X);
        addWaveRatioAction(Enums.Action.RATIO_Z_VS_W);

        // Impulse
        addWaveRatioAction(Enums.Action.RATIO_2_VS_1);
        addWaveRatioAction(Enums.Action.RATIO_3_VS_1);
        addWaveRatioAction(Enums.Action.RATIO_3_VS_2);
        addWaveRatioAction(Enums.Action.RATIO_4_VS_3);
        addWaveRatioAction(Enums.Action.RATIO_4_VS_2);
        addWaveRatioAction(Enums.Action.RATIO_5_VS_3_1);
        addWaveRatioAction(Enums.Action.RATIO_5_3_VS_1);
        addWaveRatioAction(Enums.Action.RATIO_5_VS_1);
        addWaveRatioAction(Enums.Action.RATIO_5_VS_3);
        addWaveRatioAction(Enums.Action.RATIO_5_VS_4);
        addWaveRatioAction(Enums.Action.RATIO_5_VS_1_4);

        // Registers all price ratio commands, including RATIO_NONE, as one group named
        // "EW_PRICE_RATIOS".
        actionMap.registerGroup("EW_PRICE_RATIOS", Enums.Action.RATIO_NONE, Enums.Action.RATIO_B_VS_A_ZIG_ZAG,
                Enums.Action.RATIO_C_VS_A_ZIG_ZAG,Enums.Action.RATIO_C_VS_B_ZIG_ZAG,Enums.Action.RATIO_B_VS_A_FLAT,
                Enums.Action.RATIO_C_VS_A_FLAT,Enums.Action.RATIO_C_VS_B_FLAT,Enums.Action.RATIO_B_VS_A_TRIANGLE,
                Enums.Action.RATIO_C_VS_A_TRIANGLE,Enums.Action.RATIO_D_VS_B,Enums.Action.RATIO_E_VS_C,
                Enums.Action.RATIO_E_VS_D,Enums.Action.RATIO_F_VS_D,Enums.Action.RATIO_G_VS_E,
                Enums.Action.RATIO_H_VS_F,Enums.Action.RATIO_I_VS_G,
                Enums.Action.RATIO_X_VS_W,Enums.Action.RATIO_X2_VS_W,Enums.Action.RATIO_Y_VS_W,
                Enums.Action.RATIO_Y_VS_X,Enums.Action.RATIO_Z_VS_W,
                Enums.Action.RATIO_2_VS_1,Enums.Action.RATIO_3_VS_1,Enums.Action.RATIO_3_VS_2,
                Enums.Action.RATIO_4_VS_3,Enums.Action.RATIO_4_VS_2,Enums.Action.RATIO_5_VS_3_1,
                Enums.Action.RATIO_5_3_VS_1,Enums.Action.RATIO_5_VS_1,Enums.Action.RATIO_5_VS_3,
                Enums.Action.RATIO_5_VS_4,Enums.Action.RATIO_5_VS_1_4);

        // Each cycle command steps through the ratios of the wave type held in its parameter, one
        // per press.
        addWaveTypeCycleAction(Enums.Action.RATIO_CYCLE_C);
        addWaveTypeCycleAction(Enums.Action.RATIO_CYCLE_3);
        addWaveTypeCycleAction(Enums.Action.RATIO_CYCLE_4);
        addWaveTypeCycleAction(Enums.Action.RATIO_CYCLE_5);
        addWaveTypeCycleAction(Enums.Action.RATIO_CYCLE_Y);
        addWaveTypeCycleAction(Enums.Action.RATIO_CYCLE_X);

        // Button Bar - Time Cycles
        addTimeRatioAction(Enums.Action.TIME_TWO_VS_1);
        addTimeRatioAction(Enums.Action.TIME_THREE_VS_1);
        addTimeRatioAction(Enums.Action.TIME_THREE_VS_1_2);
        addTimeRatioAction(Enums.Action.TIME_FOUR_VS_2);
        addTimeRatioAction(Enums.Action.TIME_FOUR_VS_3);
        addTimeRatioAction(Enums.Action.TIME_FIVE_VS_1);
        addTimeRatioAction(Enums.Action.TIME_FIVE_VS_3);
        addTimeRatioAction(Enums.Action.TIME_FIVE_VS_ALL);

        addTimeRatioAction(Enums.Action.TIME_B_VS_A_ZIG_ZAG);
        addTimeRatioAction(Enums.Action.TIME_C_VS_A_ZIG_ZAG);
        addTimeRatioAction(Enums.Action.TIME_C_VS_B_ZIG_ZAG);

        addTimeRatioAction(Enums.Action.TIME_C_VS_A_FLAT);
        addTimeRatioAction(Enums.Action.TIME_C_VS_B_FLAT);
        addTimeRatioAction(Enums.Action.TIME_B_VS_A_FLAT);

        addTimeRatioAction(Enums.Action.TIME_C_VS_A_TRIANGLE);
        addTimeRatioAction(Enums.Action.TIME_D_VS_B);
        addTimeRatioAction(Enums.Action.TIME_E_VS_C);
        addTimeRatioAction(Enums.Action.TIME_C_VS_A_B);

        addTimeRatioAction(Enums.Action.TIME_X_VS_W);
        addTimeRatioAction(Enums.Action.TIME_Y_VS_W);
        addTimeRatioAction(Enums.Action.TIME_Y_VS_X);
        addTimeRatioAction(Enums.Action.TIME_X2_VS_W);
        addTimeRatioAction(Enums.Action.TIME_Z_VS_W);

        // Time cycle commands advance one step along a wave type's time ratios; see
        // addTimeCycleAction.
        addTimeCycleAction(Enums.Action.TIME_CYCLE_C);
        addTimeCycleAction(Enums.Action.TIME_CYCLE_3);
        addTimeCycleAction(Enums.Action.TIME_CYCLE_4);
        addTimeCycleAction(Enums.Action.TIME_CYCLE_5);

        // Registers all time ratio commands as the "EW_TIME_RATIOS" group; the time cycle commands
        // are not in it.
        actionMap.registerGroup("EW_TIME_RATIOS", Enums.Action.TIME_TWO_VS_1, Enums.Action.TIME_THREE_VS_1,
                Enums.Action.TIME_THREE_VS_1_2,Enums.Action.TIME_FOUR_VS_2,Enums.Action.TIME_FOUR_VS_3,
                Enums.Action.TIME_FIVE_VS_1, Enums.Action.TIME_FIVE_VS_3, Enums.Action.TIME_FIVE_VS_ALL,

                Enums.Action.TIME_B_VS_A_ZIG_ZAG,Enums.Action.TIME_C_VS_A_ZIG_ZAG,Enums.Action.TIME_C_VS_B_ZIG_ZAG,
                Enums.Action.TIME_C_VS_A_FLAT,Enums.Action.TIME_C_VS_B_FLAT,Enums.Action.TIME_B_VS_A_FLAT,
                Enums.Action.TIME_C_VS_A_TRIANGLE,Enums.Action.TIME_D_VS_B,Enums.Action.TIME_E_VS_C,
                Enums.Action.TIME_C_VS_A_B,Enums.Action.TIME_X_VS_W,Enums.Action.TIME_Y_VS_W,
                Enums.Action.TIME_Y_VS_X,Enums.Action.TIME_X2_VS_W,Enums.Action.TIME_Z_VS_W);

        // One toolbar menu per configured tool group; updated() runs this again when tool groups
        // change.
        addToolGroupActions();

        // Custom Order Actions
        addCustomOrderActions();

        actionMap.register(Enums.Action.NEXT_BAR_TYPE, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active != null) {
                // Cycles the bar type through the graph's context; with no graph nothing happens.
                active.getGraphContext().cycleBarType();
            }
        });
        actionMap.register(Enums.Action.PREV_ANALYSIS, (event)->{
            ChartContext active = getActiveChartProperty().get();
            if (active == null) {
                return;
            }
            // Switches to the chart's previous analysis; NEXT_ANALYSIS below goes the other way.
            // Both do nothing without an active chart.
            active.previousAnalysis();
        });
        actionMap.register(Enums.Action.NEXT_ANALYSIS, (event)->{
            ChartContext active = getActiveChartProperty().get();
            if (active == null) {
                return;
            }
            active.nextAnalysis();
        });
        actionMap.register(Enums.Action.REDUCE_WIDTH, (event)->{
            CompositeGraph active = getGraphProperty().get();
            if (active == null) {
                return;
            }
            // REDUCE_WIDTH zooms in and EXPAND_WIDTH zooms out, both on the graph context of the
            // bound graph.
            GlobalActions.zoomIn(active.getGraphContext());
        });
        actionMap.register(Enums.Action.EXPAND_WIDTH, (event)->{
            CompositeGraph active = getGraphProperty().get();
            if (active == null) {
                return;
            }
            GlobalActions.zoomOut(active.getGraphContext());
        });
        actionMap.register(Enums.Action.SHOW_PNL, (event)->{
            CompositeGraph active = getGraphProperty().get();
            if (active == null) {
                return;
            }
        });
        // Enabled only with nothing selected, so arrow keys scroll the chart only when no drawing
        // is selected. The step is one bar: at 8 pixels per bar this scrolls 8 px, and
        // MOVE_GRAPH_RIGHT scrolls -8 px.
        addAction(Enums.Action.MOVE_GRAPH_LEFT, (g)->Util.isEmpty(g.getSelectedItems()), (g)->{
            g.scrollPixels(g.getGraphContext().getPixelsPerBar(), 0);
        });
        addAction(Enums.Action.MOVE_GRAPH_RIGHT, (g)->Util.isEmpty(g.getSelectedItems()), (g)->{
            g.scrollPixels(- 1 * g.getGraphContext().getPixelsPerBar(), 0);
        });
        actionMap.register(Enums.Action.MOVE_GRAPH_LEFT_FRAME, (event)->{
            CompositeGraph active = getGraphProperty().get();
            // The frame scroll commands check the selection in the handler rather than through an
            // EnabledBinding.
            if (active == null || !Util.isEmpty(active.getSelectedItems())) {
                return;
            }
            // A frame is all visible bars: 100 visible bars at 8 pixels per bar scroll 800 px.
            active.scrollPixels(active.getVisibleBarCount() * active.getGraphContext().getPixelsPerBar(), 0);
        });
        actionMap.register(Enums.Action.MOVE_GRAPH_RIGHT_FRAME, (event)->{
            CompositeGraph active = getGraphProperty().get();
            if (active == null || !Util.isEmpty(active.getSelectedItems())) {
                return;
            }

            active.scrollPixels(-1 * active.getVisibleBarCount() * active.getGraphContext().getPixelsPerBar(), 0);
            // After moving right, reaching the end of the data triggers a refit and load.
            if (active.getTimeAxis().isAtEnd() ) {
                active.fitAndLoad();
            }
        });
        // Enabled with nothing selected; zooms the price scale one step, and is skipped if there
        // is no price graph or it is hidden. DECREASE_VERTICAL_RANGE uses -1.
        addAction(Enums.Action.INCREASE_VERTICAL_RANGE, (g)->Util.isEmpty(g.getSelectedItems()), (g)->{
            PriceGraph priceGraph = g.getPriceGraph();
            if (priceGraph == null || !priceGraph.isVisible()) {
                return;
            }
            priceGraph.zoomBy(1);
        });
        addAction(Enums.Action.DECREASE_VERTICAL_RANGE, (g)->Util.isEmpty(g.getSelectedItems()), (g)->{
            PriceGraph priceGraph = g.getPriceGraph();
            if (priceGraph == null || !priceGraph.isVisible()) {
                return;
            }
            priceGraph.zoomBy(-1);
        });
        addAction(Enums.Action.MOVE_SELECTED_LEFT, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            // Arrow keys move selected drawings 4 px; the pixel variants below move 1 px.
            g.moveComponents(new Point(-4, 0));
        });
        addAction(Enums.Action.MOVE_SELECTED_RIGHT, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            g.moveComponents(new Point(4, 0));
        });
        // With exactly one selected item, orders and alerts move by price instead of pixels. An
        // OrderProxy's trigger rises by one minimum tick, for example 0.25 for a 0.25 tick. A
        // ChartAlert not tied to a drawing rises by its tick size. Other items, or several
        // selected, move up 4 px, since negative y is up on screen.
        addAction(Enums.Action.MOVE_SELECTED_UP, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            List list = g.getSelectedItems();
            if (list.size() == 1) {
                Drawable figure = (Drawable) list.get(0);
                if (figure instanceof OrderProxy) {
                    // The minimum tick is narrowed to float before it is passed to moveTrigger.
                    float index = (float)g.getGraphContext().getInstrument().getMinTick();
                    ((OrderProxy) figure).moveTrigger( index);
                    return;
                } else if (figure instanceof ChartAlert) {
                    ChartAlert alert = (ChartAlert) list.get(0);
                    if (!alert.getAlert().isComponent()) {
                        alert.setTargetValue(alert.getTargetValue() + alert.getTickSize());
                    }
                    // A ChartAlert returns here even when it is tied to a drawing, so such an
                    // alert is not moved at all.
                    return;
                }
            }
            g.moveComponents(new Point(0, -4));
        });
        // The mirror of MOVE_SELECTED_UP: orders and alerts move down by the same amounts, and
        // everything else moves 4 px down.
        addAction(Enums.Action.MOVE_SELECTED_DOWN, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            List list = g.getSelectedItems();
            if (list.size() == 1) {
                Drawable cmp = (Drawable) list.get(0);
                if (cmp instanceof OrderProxy) {
                    float index = (float)g.getGraphContext().getInstrument().getMinTick();
                    ((OrderProxy) cmp).moveTrigger(-1 * index);
                    return;
                } else if (cmp instanceof ChartAlert ) {
                    ChartAlert alert = (ChartAlert) list.get(0);
                    if (!alert.getAlert().isComponent()) {
                        alert.setTargetValue(alert.getTargetValue() - alert.getTickSize());
                    }
                    return;
                }
            }
            g.moveComponents(new Point(0, 4));
        });
        addAction(Enums.Action.MOVE_SELECTED_LEFT_PIXEL, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            g.moveComponents(new Point(-1, 0));
        });
        addAction(Enums.Action.MOVE_SELECTED_RIGHT_PIXEL, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            g.moveComponents(new Point(1, 0));
        });
        // The fine step for a single item moves it by a larger price step. An OrderProxy moves by
        // the instrument's point size; if that is 0 or less it uses ten minimum ticks, so 0 point
        // size with a 0.25 tick gives 2.5. An alert moves by ten tick sizes unless it belongs to a
        // drawing or a study.
        addAction(Enums.Action.MOVE_SELECTED_UP_PIXEL, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            List list = g.getSelectedItems();
            if (list.size() == 1) {
                Drawable cmp = (Drawable) list.get(0);
                if (cmp instanceof OrderProxy) {
                    MWInstrument inst = g.getGraphContext().getInstrument();
                    float index = (float)inst.getPointSize();
                    if (index <= 0) {
                        index = (float)inst.getMinTick() * 10;
                    }
                    ((OrderProxy) cmp).moveTrigger( index);
                    return;
                } else if (cmp instanceof ChartAlert ) {
                    ChartAlert alert = (ChartAlert) list.get(0);
                    Alert a = alert.getAlert();
                    if (!a.isComponent() && !a.isStudy()) {
                        double tickValue = alert.getTickSize();
                        alert.setTargetValue(alert.getTargetValue() + (10 * tickValue));
                    }
                    return;
                }
            }
            g.moveComponents(new Point(0, -1));
        });
        // The mirror of MOVE_SELECTED_UP_PIXEL, with each step subtracted.
        addAction(Enums.Action.MOVE_SELECTED_DOWN_PIXEL, (g)->!Util.isEmpty(g.getSelectedItems()), (g)->{
            List list = g.getSelectedItems();
            if (list.size() == 1) {
                Drawable cmp = (Drawable) list.get(0);
                if (cmp instanceof OrderProxy) {
                    MWInstrument inst = g.getGraphContext().getInstrument();
                    float index = (float)inst.getPointSize();
                    if (index <= 0) {
                        index = (float)inst.getMinTick() * 10;
                    }
                    ((OrderProxy) cmp).moveTrigger(-1 * index);
                    return;
                } else if (cmp instanceof ChartAlert ) {
                    ChartAlert alert = (ChartAlert) list.get(0);
                    Alert a = alert.getAlert();
                    if (!a.isComponent() && !a.isStudy()) {
                        double tickValue = alert.getTickSize();
                        alert.setTargetValue(alert.getTargetValue() - (10 * tickValue));
                    }
                    return;
                }
            }
            g.moveComponents(new Point(0, 1));
        });

        // Return keyboard focus to the chart whenever a toggle state changes
        for(ActionControl c: actionMap.getControls()) {
            // Only controls with a toggle state get the focus listener; plain command controls are
            // left alone.
            if (c.getToggleState() != null) {
                c.getToggleState().addListener(focusListener);
            }
        }

        // Registered last, after the commands exist that updated() adds to; destroy removes it.
        AppConfig.addListener(this);
    }

    @Override
    public void destroy() {
        // The config listener is removed first, so an update cannot register actions on a registry
        // that is being destroyed.
        AppConfig.removeListener(this);
        actionMap.destroy();
    }

    /**
     * Registers one OrderActivationAction per configured custom order and passes this object to it
     * twice. updated() runs this again for each custom order change.
     */
    private void addCustomOrderActions() {
        for ( CustomOrder co: CustomOrder.getAll() ) {
            actionMap.register(new OrderActivationAction(this, co, this));
        }
    }

    private void addToolGroupActions() {
        for ( ToolGroup tg: AppConfig.getCustomToolbarList() ) {
            // Each tool group becomes its own action with a ComponentMenuButton limited to that
            // group; the lambda captures the loop's group.
            actionMap.register(tg, (factory)->{
                return new ComponentMenuButton(toolName, graph,tg);
            }, null);
        }
    }

    @Override
    public void updated(Enums.ConfigOption opt) {
        // The two checks are separate; any other option is ignored.
        if (opt == Enums.ConfigOption.TOOL_GROUPS) {
            addToolGroupActions();
        }
        if (opt == Enums.ConfigOption.CUSTOM_ORDERS) {
            addCustomOrderActions();
        }
    }

    public WindowFrame getChartContext() {
        return chartContext;
    }

    /** Runs the action as its menu item or tool bar button would. */
    public void perform(Action action) {
        // An action with no control does nothing. Otherwise the control gets a fresh ActionEvent,
        // just as a click would give it.
        ActionControl control = actionMap.getActionControl(action);
        if (control != null) control.handleEvent(new javafx.event.ActionEvent());
    }

    /**
     * Returns null when there is no active chart or the chart shows no order panels. It reads
     * activeChart directly, without the fallback in getActiveGraph.
     */
    public OrderEntryModel getCurrentChart() {
        ChartContext active = getActiveChartProperty().get();
        if (active == null) {
            return null;
        }
        // The chart's first shown trading panel (its order book or DOM) takes the order.
        List panels = active.getOrderPanels();
        return Util.isEmpty(panels) ? null : (OrderEntryModel) panels.get(0);
    }

    /**
     * Applies the template at the given position in each selected drawing's template category. The
     * category is the group of the study definition behind the drawing. A category of three
     * templates, for example, makes TEMPLATE1 to TEMPLATE3 work while TEMPLATE4 to TEMPLATE9 do
     * nothing. Items that are not MultiPointDrawing are skipped.
     */
    private void addTemplateAction(Action action, int index) {
        actionMap.register(action, (event)->{
            CompositeGraph active = getActiveGraph();
            if (active == null || Util.isEmpty(active.getSelectedItems())) return;
            List<Drawable> cmps = active.getSelectedItems();
            for(Drawable c: cmps ) {
                if (c instanceof MultiPointDrawing) {
                    MultiPointDrawing m = (MultiPointDrawing) c;
                    List<GenericTemplate> list = GenericTemplates.getTemplatesByCategory(m.getStudy().getDefinition().getStudy().getGroup());
                    if (!Util.isEmpty(list) && index >= 0 && index < list.size() ) {
                        list.get(index).apply(m.getStudy());
                    }
                }
            }
        });
    }

    /**
     * Enabled per item when the Elliott Wave feature is on, the item is a WaveDrawing, and the
     * ratio supports that wave. The state shows whether the wave's style holds this ratio and has
     * it enabled. The handler toggles the ratio on every selected wave.
     */
    private void addWaveRatioAction(Enums.Action action) {
        Enums.WaveRatio ratio = (Enums.WaveRatio) action.getParam();
        actionMap.register(action,
                new EnabledBinding(graph, (active, item)->{
                    if (!FeatureAccess.isElliottWave()) return false;
                    if (!(item instanceof WaveDrawing)) return false;
                    return ratio.supports((WaveDrawing)item);
                }), new StateBinding(graph, (item)->{
                    if (!(item instanceof WaveDrawing)) return false;
                    PriceRatio r = ((WaveDrawing)item).getStyle().getWaveRatio(ratio);
                    if (r == null) return false;
                    return r.isEnabled();
                }), (event)->{
                    CompositeGraph active = getActiveGraph();
                    if (active == null || Util.isEmpty(active.getSelectedItems())) return;
                    for( Drawable c : active.getSelectedItems() ) {
                        if (c instanceof WaveDrawing) {
                            WaveUtil.toggleWaveRatio((WaveDrawing) c, ratio);
                        }
                    }
                });
    }

    /**
     * Each press moves a wave type's pointer to the next ratio in the cycle. The pointer is stored
     * on the wave through setTypeIndex, and -1 means the cycle starts again from the first ratio.
     */
    private void addWaveTypeCycleAction(Enums.Action action) {
        Enums.WaveType wt = (Enums.WaveType) action.getParam();
        actionMap.register(action,
                new EnabledBinding(graph, (active, item)->{
                    if (!FeatureAccess.isElliottWave()) return false;
                    if (!(item instanceof WaveDrawing)) return false;
                    return (Enums.WaveRatio.getCycle((WaveDrawing)item, wt) != null);
                }), (event)->{
                    CompositeGraph active = getActiveGraph();
                    if (active == null || Util.isEmpty(active.getSelectedItems())) return;
                    for( Drawable c : active.getSelectedItems() ) {
                        if (c instanceof WaveDrawing) {
                            WaveDrawing wave = (WaveDrawing)c;
                            Enums.WaveRatio[] cycle = Enums.WaveRatio.getCycle(wave, wt);
                            if (cycle == null) continue;
                            int index = wave.getTypeIndex(wt);
                            // hasRatio records whether any ratio of the cycle is set, and so
                            // decides between clearing and wrapping at the end.
                            boolean hasRatio = false;
                            // Are there some ratios set?
                            for(int i = 0; i < cycle.length; i++) {
                                Enums.WaveRatio r = cycle[i];
                                PriceRatio ratio = wave.getStyle().getWaveRatio(r);
                                if (ratio != null && ratio.isSet()) {
                                    hasRatio = true;
                                }
                            }
                            index = index + 1;
                            // Past the end with nothing set, the cycle is cleared and the pointer
                            // reset to -1, so the next press starts at 0. Past the end with
                            // something set, the pointer wraps to 0 instead. For a 3-ratio cycle
                            // at index 2 with nothing set, the cycle is cleared.
                            if (index >= cycle.length && !hasRatio) {
                                WaveUtil.clearWaveRatios(wave, cycle);
                                wave.setTypeIndex(wt, -1);
                                continue;
                            } else if (index >= cycle.length) {
                                index = 0;
                            }
                            // Move until we find something not already set
                            for(int i = 0; i < cycle.length; i++) {
                                Enums.WaveRatio r = cycle[index];
                                PriceRatio ratio = wave.getStyle().getWaveRatio(r);
                                if (ratio != null && ratio.isSet()) {
                                    index = index + 1;
                                    if (index >= cycle.length) {
                                        index = 0;
                                    }
                                } else {
                                    break;
                                }
                            }
                            WaveUtil.toggleWaveRatio(wave, cycle[index]);
                            wave.setTypeIndex(wt, index);
                        }
                    }
                });
    }

    /**
     * Unlike the price ratio commands, enablement asks only for the feature and a WaveDrawing,
     * with no check that the wave supports the ratio. The state comes from the ratio's isEnabled.
     */
    private void addTimeRatioAction(Enums.Action action) {
        Enums.TimeRatio ratio = (Enums.TimeRatio) action.getParam();
        actionMap.register(action,
                new EnabledBinding(graph, (active, item)->{
                    return FeatureAccess.isElliottWave() && (item instanceof WaveDrawing);
                }), new StateBinding(graph, (item)->{
                    if (!(item instanceof WaveDrawing)) return false;
                    TimeRatio r = ((WaveDrawing)item).getStyle().getTimeRatio(ratio);
                    if (r == null) return false;
                    return r.isEnabled();
                }), (event)->{
                    CompositeGraph active = getActiveGraph();
                    if (active == null || Util.isEmpty(active.getSelectedItems())) return;
                    for( Drawable c : active.getSelectedItems() ) {
                        if (c instanceof WaveDrawing) {
                            WaveUtil.toggleTimeRatio((WaveDrawing) c, ratio);
                        }
                    }
                });
    }

    /**
     * Moves one step past the first enabled time ratio of the cycle. With none enabled the index
     * goes from -1 to 0, so the first ratio is toggled. When the last ratio is the first enabled
     * one, the cycle is cleared instead. In a 4-ratio cycle with ratio 1 as the first enabled,
     * ratio 2 is toggled.
     */
    private void addTimeCycleAction(Enums.Action action) {
        Enums.WaveType wt = (Enums.WaveType) action.getParam();
        actionMap.register(action,
                new EnabledBinding(graph, (active, item)->{
                    if (!FeatureAccess.isElliottWave()) return false;
                    if (!(item instanceof WaveDrawing)) return false;
                    return (Enums.TimeRatio.getCycle((WaveDrawing)item, wt) != null);
                }), (event)->{
                    CompositeGraph active = getActiveGraph();
                    if (active == null || Util.isEmpty(active.getSelectedItems())) return;
                    // Iterates the selected studies, while the emptiness check above uses the
                    // selected items.
                    for( ChartFigure c : active.getSelectedStudies() ) {
                        if (c instanceof WaveDrawing) {
                            WaveDrawing wave = (WaveDrawing)c;
                            Enums.TimeRatio[] cycle = Enums.TimeRatio.getCycle(wave, wt);
                            if (cycle == null) continue;
                            int index = -1;
                            // Find the first ratio of the cycle that is enabled
                            for(int i = 0; i < cycle.length; i++) {
                                Enums.TimeRatio r = cycle[i];
                                TimeRatio ratio = ((WaveDrawing)c).getStyle().getTimeRatio(r);
                                if (ratio != null && ratio.isEnabled()) {
                                    index = i;
                                    break;
                                }
                            }
                            index = index + 1;
                            if (index >= cycle.length) {
                                WaveUtil.clearTimeRatios(wave, cycle);
                            } else {
                                WaveUtil.toggleTimeRatio(wave, cycle[index]);
                            }
                        }
                    }
                });
    }

    /**
     * Per-item form: the EnabledBinding evaluates the condition against the current graph's items,
     * and the handler runs the command on each selected study through applyToDrawables. With no
     * graph or no selected study nothing runs.
     */
    private void addAction(Action action, ItemCondition condition, ItemAction exec) {
        actionMap.register(action,
                new EnabledBinding(graph, condition), (event)->{
                    CompositeGraph active = getActiveGraph();
                    if (active == null || Util.isEmpty(active.getSelectedStudies())) return;
                    GraphCommands.applyToDrawables(active.getSelectedStudies(), (cmp)->exec.exec(cmp));
                });
    }
    /**
     * Graph form: the handler passes getActiveGraph to the command, which can be null if no chart
     * is available. Enablement is left to the condition.
     */
    private void addAction(Action action, GraphCondition condition, GraphAction exec) {
        actionMap.register(action,
                new EnabledBinding(graph, condition), (event)->{
                    exec.exec(getActiveGraph());
                });
    }

    /**
     * Enablement and toggle state both come from the named setting on the current graph. A press
     * flips the setting on each selected study: a Boolean is negated, and a BaseInfo is replaced
     * by info.enabled(!info.isEnabled()). Any other value is left unchanged, yet onSettingsChanged
     * still runs.
     */
    private void addBooleanAction(Action a, String flag) {
        StateBinding b = new StateBinding(graph, flag);
        actionMap.register(a,
                new EnabledBinding(graph, flag), b, (event)->{
                    CompositeGraph active = getActiveGraph();
                    if (active == null) return;
                    GraphCommands.applyToDrawables(active.getSelectedStudies(), (drwb)->{
                        StudyBase study = drwb.getStyle();
                        Object value = study.getProperty(flag);
                        if (value instanceof Boolean) {
                            study.setBooleanProperty(flag, !Util.toBoolean(value));
                        } else if (value instanceof BaseInfo) {
                            BaseInfo info = (BaseInfo) value;
                            study.setProperty(flag, info.enabled(!info.isEnabled()));
                        }
                        study.onSettingsChanged();
                        // The shown state is set after each study. With two studies at true and
                        // false, they become false and true, and the button shows the value of the
                        // one handled last.
                        b.set(study.getBooleanProperty(flag));
                    });
                });
    }

    public ObjectProperty getLinkedChartProperty() {
        return linkedChart;
    }

    public ObjectProperty<ChartContext> getActiveChartProperty() {
        return activeChart;
    }

    public ObjectProperty<CompositeGraph> getGraphProperty() {
        return graph;
    }

    public ObjectProperty getContextSettingsProperty() {
        return contextSettings;
    }

    public ObjectProperty getBarSizeProperty() {
        return barSize;
    }

    /**
     * Only stores the action; unlike setToolName no listener here activates anything.
     */
    public void setActiveTool(Action action) {
        activeTool.set(action);
    }

    public Action getActiveTool() {
        return (Action) activeTool.get();
    }

    public ObjectProperty activeToolProperty() {
        return activeTool;
    }

    /**
     * Fires the toolName listener, which starts the tool on the active graph. Setting the name it
     * already holds fires no change, so the tool is not started again.
     */
    public void setToolName(String name) {
        toolName.set(name);
    }

    public String getToolName() {
        return (String) toolName.get();
    }

    public ObjectProperty toolNameProperty() {
        return toolName;
    }

    /**
     * Changes only this object's flag, not the per-graph setting behind the AUTO_SCALE command.
     */
    public void setAutoScale(boolean value) {
        autoScale.set(value);
    }

    public boolean isAutoScale() {
        return autoScale.get();
    }

    public BooleanProperty autoScaleProperty() {
        return autoScale;
    }

    public ActionGroup getActionMap() {
        return actionMap;
    }

    /**
     * Actions with no control, or whose control builds no menu item, are skipped without notice.
     * addToContextMenu does the same for a context menu.
     */
    public void addToMenu(Menu menu, Action ... actions) {
        for( Action a: actions) {
            ActionControl c = actionMap.getControl(a);
            if (c != null) {
                MenuItem item = c.createMenuItem(null);
                if (item != null) {
                    menu.getItems().add(item);
                }
            }
        }
    }

    public void addToContextMenu(ContextMenu menu, Action ... actions) {
        for( Action a: actions) {
            ActionControl c = actionMap.getControl(a);
            if (c != null) {
                MenuItem item = c.createMenuItem(null);
                if (item != null) {
                    menu.getItems().add(item);
                }
            }
        }
    }

    /**
     * Works on any ObservableList, and unlike the menu methods it also skips actions that are not
     * allowed.
     */
    public void addToList(ObservableList list, Action ... actions) {
        for( Action a: actions) {
            if (!a.isAllowed()) {
                continue;
            }
            ActionControl c = actionMap.getControl(a);
            if (c != null) {
                MenuItem item = c.createMenuItem(null);
                if (item != null) {
                    list.add(item);
                }
            }
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops forwarding.
     */
    public void setListener(AreaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFigureClicked(DrawableArea area, Drawable list, Point2D xy) {
        // Area callbacks are passed on unchanged; with no listener they are dropped.
        if (listener != null) {
            listener.onFigureClicked(area, list, xy);
        }
    }

    @Override
    public void onAreaChanged(DrawableArea area, Object value) {
        if (listener != null) {
            listener.onAreaChanged(area, value);
        }
    }

    public void showQuickSearch() {
        // Deferred with runLater, and the field is checked when the task runs, so a chooser built
        // in the meantime is still shown.
        UIUtil.runLater((Runnable) ()->{
            if (quickSearch != null) {
                quickSearch.show();
            }
        });
    }

    // Falls back to the active chart's graph when the bound graph is missing or unusable
    private CompositeGraph getActiveGraph() {
        CompositeGraph active = (CompositeGraph) graph.get();
        // A bound graph counts as unusable when it is destroyed or has no model. Then the active
        // chart is tried, and after it the window's own chart. The graph taken from either of them
        // is returned without those checks, and may be null.
        if (active == null || active.isDestroyed() || active.getModel() == null) {
            ChartContext chart = (ChartContext) activeChart.get();
            if (chart == null) {
                chart = chartContext.getChart();
            }
            if (chart != null) {
                active = chart.getGraph();
            }
        }
        return active;
    }
}
