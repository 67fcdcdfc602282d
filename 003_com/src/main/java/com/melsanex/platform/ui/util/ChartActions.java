/*
 * Registers the chart commands, toggles and toolbar controls of one chart window in the host's
 * shared action registry, and keeps them aimed at whichever chart panel and graph are current.
 * Handlers read graphProperty or chartProperty when they run, and many go through getActiveGraph,
 * which falls back to the host's active chart when the bound graph is missing or torn down.
 * Synthetic properties built on settingsProperty and chartDataProperty let toggles track the
 * current graph's settings and the chart's data flags without being registered again. Config
 * changes to tool groups or custom orders re-run their registration. destroy() detaches from
 * Config and tears down the registry.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.platform.common.Enums.Action.*;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.SyntheticBooleanProperty;
import com.melsanex.common.ui.util.SyntheticObjectProperty;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.ChartCommands;
import com.melsanex.platform.common.ChartLinks;
import com.melsanex.platform.common.Config;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.TimeSpan;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Features;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ToolGroup;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.ui.draw.figure.component.general.Marker;
import com.melsanex.platform.ui.draw.figure.component.general.TrendLine;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphListener;
import com.melsanex.platform.ui.draw.graph.GraphSource;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.settings.ChartSettingsDialog;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.TemplateStore;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;

/**
 * As a GraphListener it only forwards component and object callbacks to the listener given to
 * setGraphListener. As a ConfigListener it re-registers tool group and custom order actions when
 * those options change.
 */
public class ChartActions implements Destroyable, ConfigListener, GraphListener {
	/**
	 * Pixel distance of the arrow-key nudge for selected components. The *_PIXEL actions move by 1
	 * pixel instead.
	 */
	final static int MOVE_STEP = 4;

	/**
	 * Assigned only when the registry builds the TB_QUICK_SEARCH control, so it stays null until
	 * that control exists. showQuickSearch checks for that.
	 */
	private InstrumentChooser quickSearch;
	/**
	 * Current chart panel, cast to Charts.AccountPanel wherever it is read. No code in this class
	 * sets it; it is exposed through getChartProperty.
	 */
	private ObjectProperty chartProperty = new SimpleObjectProperty();
	/**
	 * Returned by getAlertSettingsProperty. No code in this class sets or reads its value.
	 */
	private ObjectProperty linkedChartProperty = new SimpleObjectProperty();
	/**
	 * Graph that most controls and enabled/selected predicates observe. getActiveGraph treats its
	 * value as stale when the graph is destroyed or has no drawing state.
	 */
	private ObjectProperty graphProperty = new SimpleObjectProperty();
	/**
	 * Bound to graphProperty in the constructor, so it mirrors the current graph. Synthetic
	 * properties read named graph settings through it, such as "autoScale", "canUndo" or
	 * "modified".
	 */
	private ObjectProperty settingsProperty = new SimpleObjectProperty();
	/**
	 * Bound to chartProperty in the constructor. It is the source of chart-level flags such as
	 * showOrders, showAlerts and barData.
	 */
	private ObjectProperty chartDataProperty = new SimpleObjectProperty();

	private ObjectProperty searchProperty = new SimpleObjectProperty();

	/**
	 * Initial value comes from the global "autoScale" option. The AUTO_SCALE toggle is backed by
	 * the graph's own "autoScale" setting through settingsProperty, not by this field. This field
	 * is reached only through setAutoScale, isAutoScale and getAutoScaleProperty.
	 */
	private BooleanProperty autoScale = new SimpleBooleanProperty(isOptionSet("autoScale"));
	/**
	 * Starts at the default tool from the chart defaults.
	 */
	private ObjectProperty toolTypeProperty = new SimpleObjectProperty(Config.getChartDefaults().getDefaultTool());
	/**
	 * One instance is shared by every ToolChooser built here, so all the choosers see the same
	 * selected tool name.
	 */
	private ObjectProperty toolNameProperty = new SimpleObjectProperty(null);
	/**
	 * Placeholder only: the constructor replaces it with a synthetic view of the graph's "barSize"
	 * setting before any listener is attached.
	 */
	private ObjectProperty barSizeProperty = new SimpleObjectProperty();
	/**
	 * Plain property, not tied to graph settings. Its listener pushes each non-null change to the
	 * active graph.
	 */
	private ObjectProperty timeSpanProperty = new SimpleObjectProperty();
	private ObjectProperty barTypeProperty = new SimpleObjectProperty();
	private ObjectProperty dataModeProperty = new SimpleObjectProperty();

	/**
	 * Registry obtained from the host. getActions also returns it, typed as a
	 * ShortcutKeys.ActionSet.
	 */
	private ToolLookup actions;

	/**
	 * May be null, in which case onComponent and onObject drop the callback.
	 */
	private GraphListener graphListener;
	private ChartWindow host;

	/**
	 * Static because the autoScale field initializer calls it before the constructor body runs.
	 */
	private static boolean isOptionSet(String id) {
		return Config.getSettings().is(id);
	}

	/**
	 * Adds implementations for all master actions supported by the stock client
	 *
	 */
	public ChartActions(ChartWindow host) {
		this.host = host;
		// setContext(this) runs before any registration, so the registry knows its context from
		// the first item onward.
		actions = host.getToolLookup();
		actions.setContext(this);

		// These bindings must exist before the synthetic properties below are created on top of
		// them.
		settingsProperty.bind(graphProperty);
		chartDataProperty.bind(chartProperty);
		// The placeholder field values are replaced here. This must happen before addListener
		// below, or the listener would sit on a discarded property.
		barSizeProperty = new SyntheticObjectProperty(settingsProperty, "barSize");
		barTypeProperty = new SyntheticObjectProperty(settingsProperty, "barType");
		dataModeProperty = new SyntheticObjectProperty(settingsProperty, "dataMode");
		// Maintains the most-recently-used bar size list: the new size is removed and reinserted
		// at the head. For example, [1m, 5m, 15m] becomes [15m, 1m, 5m] when 15m is chosen. A null
		// new value, such as when no graph is bound, is ignored.
		barSizeProperty.addListener(new ChangeListener<BarSize>() {
			public void changed(ObservableValue<? extends BarSize> ov, BarSize barSize, BarSize barSize1) {
				if (barSize1 != null) {
					// Edits the list returned by Config.getRecentBarSizes in place; the listener
					// does not store it anywhere.
					List<BarSize> list = Config.getRecentBarSizes();
					list.remove(barSize1);
					list.add(0, barSize1);

					Charts.AccountPanel chart = (Charts.AccountPanel)chartProperty.get();
					if (chart != null) {
						// Propagates the new size to linked charts only when the panel has a chart
						// link with bar-size linking enabled.
						Enums.ChartLink link = chart.getChartLink();
						if (link != null && link.isLinkBarSize()) {
							ChartLinks.linkBarSize(chart.getGraph(), barSize1, true);
						}
					}
				}
			}
		});
		timeSpanProperty.addListener(new ChangeListener<TimeSpan>() {
			public void changed(ObservableValue<? extends TimeSpan> ov, TimeSpan timeSpan, TimeSpan timeSpan1) {
				// Uses getActiveGraph, so a change still reaches the host's active chart when
				// graphProperty holds a destroyed graph.
				Graph g = getActiveGraph();
				if (g != null && timeSpan1 != null) g.setTimeSpan(timeSpan1);
			}
		});

		// Toggles backed by Config chart defaults act across every chart. The ones built on
		// settingsProperty follow the current graph's own settings.
		actions.addToggle(Action.GLOBAL_CROSS_HAIR, Config.getChartDefaults().globalCrossHairProperty());
		actions.addToggle(Action.SHOW_CROSS_HAIR, Config.getChartDefaults().showCrossHairProperty());
		actions.addToggle(Action.AUTO_SCALE, new SyntheticBooleanProperty(settingsProperty, "autoScale"));

		actions.addToggle(Action.LOCK_SCROLL, Config.getChartDefaults().lockScrollProperty());
		actions.addToggle(Action.LOCK_STUDIES, Config.getChartDefaults().lockStudiesProperty());
		actions.addToggle(Action.LOCK_COMPONENTS, new SyntheticBooleanProperty(settingsProperty, "lockComponents"));
		actions.addToggle(Action.GROUP_STUDIES, new SyntheticBooleanProperty(settingsProperty, "groupStudies"));

		// The factory stores each control it creates in quickSearch, so the most recently built
		// chooser is the one showQuickSearch opens.
		actions.addControl(Action.TB_QUICK_SEARCH, n -> quickSearch = new InstrumentChooser(searchProperty, false), null);
		actions.addControl(Action.STUDY_CHOOSER, n -> new StudyChooserButton(graphProperty), null);
		actions.addControl(Action.STUDY_EDITOR, n -> new StudyEditorButton(graphProperty), null);
		actions.addControl(Action.OPEN_ANALYSIS, n -> new AnalysisMenuButton(graphProperty), null);
		actions.addControl(Action.APPLY_TEMPLATE, n -> new TemplateMenuButton(graphProperty), null);

		// Opens the same dialog as CHART_SETTINGS, passing a tab key so it shows the bar settings
		// tab.
		actions.addAction(Action.BAR_SETTINGS, e -> ChartSettingsDialog.show(getActiveGraph(), "TAB_BAR_SETTINGS"));
		actions.addAction(Action.CHART_SETTINGS, e -> ChartSettingsDialog.show(getActiveGraph()));
		// The dialog is modal (showAndWait). Its chosen time is converted with the chart's own
		// time zone before the graph jumps to it.
		actions.addAction(Action.GOTO_DATE, e -> {
			Graph g = getActiveGraph();
			if (g == null) return;
			GotoDateDialog gd = new GotoDateDialog();
			gd.showAndWait();
			if (gd.isCancelled()) return;
			long tm = gd.getTime(g.getChart().getTimeZone());
			g.gotoTime(tm);
		});
		actions.addAction(Action.SHIFT_PRESENT, e -> {
			Graph g = getActiveGraph();
			if (g == null) return;
			g.shiftToPresent();
		});
		actions.addControl(Action.TIME_SPAN, n -> new TimeSpanButton(graphProperty), null);
		// These read chartProperty directly rather than through getActiveGraph, so they act on
		// whatever panel it holds when invoked.
		actions.addAction(Action.NEW_ANALYSIS, e -> ((Charts.AccountPanel)chartProperty.get()).newAnalysis());
		actions.addAction(Action.NEW_UNTITLED, e -> ((Charts.AccountPanel)chartProperty.get()).newUntitled());
		actions.addAction(Action.ADD_DRAWINGS, e -> ((Charts.AccountPanel)chartProperty.get()).addDrawings());
		actions.addAction(Action.MANAGE_ANALYSES, e -> new AnalysisDialogs.ManageAnalysesDialog((Charts.AccountPanel)chartProperty.get()).show());
		// The chooser edits the graph's bar size through the synthetic property and the plain time
		// span property. Both changes flow into the listeners above.
		actions.addControl(Action.CHANGE_INTERVAL, n -> new IntervalChooser(barSizeProperty, timeSpanProperty), null);
		actions.addControl(Action.TB_BAR_DATA, n -> new BarDataButton(new SyntheticObjectProperty(chartDataProperty, "barData")), null);
		actions.addControl(Action.TB_CHOOSE_BAR_TYPE, n -> new BarTypeChooser(barTypeProperty), null);
		actions.addControl(Action.TB_CHOOSE_DATA_MODE, n -> new DataModeChooser(dataModeProperty), null);

		// Without a tool list this chooser is unrestricted. The addToolChooser calls below limit
		// each chooser to the listed tool ids, all sharing toolNameProperty.
		actions.addControl(Action.TB_CHOOSE_TOOL, n -> new ToolChooser(toolNameProperty, graphProperty), null);
		addToolChooser(Action.TB_CHOOSE_COMMENTARY_TOOL, "comment", "balloon_callout", "line_callout", "box_callout", "annotation", "curly_annotation", "note", "popup_note", "labelLine", "arrow", "brace", "bracket", "pen", "highlighter", "supportZone", "resistZone");
		addToolChooser(Action.TB_CHOOSE_EW_TOOL, "impulse", "leading_diagonal", "ending_diagonal", "correction", "triangle", "combination", "triple_combo");
		addToolChooser(Action.TB_CHOOSE_EW_MARKER_TOOL, "ewmarker_0", "ewmarker_1", "ewmarker_2", "ewmarker_3", "ewmarker_4", "ewmarker_5", "ewmarker_a", "ewmarker_b", "ewmarker_c", "ewmarker_d", "ewmarker_e", "ewmarker_f", "ewmarker_g", "ewmarker_h", "ewmarker_i", "ewmarker_w", "ewmarker_x", "ewmarker_y", "ewmarker_z");
		addToolChooser(Action.TB_CHOOSE_FIB_TOOL, "fib_retrace", "fib_extension", "expansion", "fib_circle", "fib_fan", "fib_arc", "fib_range", "fib_time_range", "fib_ratio", "spiral");
		addToolChooser(Action.TB_CHOOSE_HARMONIC_TOOL, "xabcd", "abcd", "fiveo", "three_drives");
		addToolChooser(Action.TB_CHOOSE_MARKER_TOOL, "arrow_right", "arrow_left", "arrow_up", "arrow_down", "triangle_up", "triangle_down", "circle_marker", "square_marker", "diamond_marker", "octogon_marker", "marker_qm");
		addToolChooser(Action.TB_CHOOSE_REGRESSION_TOOL, "regression", "regression_channel", "regression_channel_std");
		addToolChooser(Action.TB_NAV_TOOLS, "DRAG_TOOL", "SELECT_TOOL", "RULER_TOOL", "NO_TOOL", "ERASER_TOOL", "ZOOM_TOOL");
		addToolChooser(Action.TB_TREND_TOOLS, "line", "horizontal_line", "vertical_line", "channel", "fork");
		addToolChooser(Action.TB_VOLUME_TOOLS, "vp", "tpo", "delta", "vwap");
		addToolChooser(Action.TB_PL_TOOLS, "pl1_buy", "pl1_sell", "pl2_buy", "pl2_sell", "pl3_buy", "pl3_sell");
		addToolChooser(Action.TB_SHAPE_TOOLS, "box", "rounded_box", "ellipse", "triangle_shape", "quadrilateral", "curve", "double_curve", "circle_radius", "circle_diameter");
		addToolChooser(Action.TB_TIME_ANALYSIS_TOOLS, "fib_time_range", "src_fib_time_range", "timeLabel", "time_range", "timeCycle","timeline","sineWave"); 
		addToolChooser(Action.TB_WEDGE_TOOLS, "angle_wedge", "square_wedge", "free_wedge", "fib_wedge", "disjoint_angle_wedge", "disjoint_free_wedge", "disjoint_flat_top_wedge", "disjoint_flat_bottom_wedge", "gann_wedge");
		addToolChooser(Action.TB_GANN_TOOLS, "pyrapoint","cross_square","rotatable_square","gann_grid","gann_angle_1x1","gann_angle_2x1","gann_angle_3x1","gann_angle_4x1","gann_angle_1x2","gann_angle_1x3","gann_angle_1x4","gann_fan","gann_circle");
		addToolChooser(Action.TB_VOLUME_TOOLS, "priceLabel","price_guide","time_guide","support_zone","resistance_zone","range","crossLine","cross_grid","price_range","path");

		// The chooser gets the host's chart links.
		actions.addControl(Action.TB_LINK_CHART, n -> new LinkChartButton(host.getChartLinks(), linkedChartProperty != null), null);

		// The graph's "modified" setting is passed as the state property of SAVE, so the action
		// follows unsaved changes of the current graph.
		actions.addAction(Action.SAVE, new SyntheticBooleanProperty(settingsProperty, "modified"), e -> ChartCommands.save(getActiveGraph()));
		actions.addAction(Action.SAVE_AS, e -> {
			Graph g = getActiveGraph();
			// Skips and logs when even the fallback graph is unusable, because the save dialog
			// needs a live drawing state.
			if(g == null || g.isDestroyed() || g.getDrawingState() == null){
				Util.log.warning("ChartContexgt::saveAs active graph is null or destroyed:");
				return;
			}
			new AnalysisDialogs.SaveAnalysisDialog(g).show();
		});
		// Uses the same guard as SAVE_AS before reverting the graph to its default.
		actions.addAction(Action.REVERT_TO_DEFAULT_TOOL, e -> {
			Graph g = getActiveGraph();
			if(g == null || g.isDestroyed() || g.getDrawingState() == null){
				Util.log.warning("ChartContexgt::saveAs active graph is null or destroyed:");
				return;
			}
			g.revertToDefault();
		});
		actions.addAction(Action.RENAME_ANALYSIS, e -> new AnalysisDialogs.RenameAnalysisDialog(getActiveGraph()).show());

		// UNDO and REDO take their state from the graph's "canUndo"/"canRedo" settings. Each step
		// is wrapped in beginEdit/endEdit on the drawing state.
		actions.addAction(Action.UNDO, new SyntheticBooleanProperty(settingsProperty, "canUndo"), e -> {
			Graph g = getActiveGraph();
			Drawing.State dState = g.getDrawingState();
			dState.beginEdit();
			dState.undo();
			dState.endEdit();
		});
		actions.addAction(Action.REDO, new SyntheticBooleanProperty(settingsProperty, "canRedo"), e -> {
			Graph g = getActiveGraph();
			Drawing.State dState = g.getDrawingState();
			dState.beginEdit();
			dState.redo();
			dState.endEdit();
		});
		// Registers UNDO and REDO as one named group in the registry.
		actions.addGroup("UNDO_REDO", Action.UNDO, Action.REDO);

		// The predicate passed to addComponentAction feeds an EnabledProperty, so returning true
		// enables the action. Here the action is enabled only while something is selected.
		addComponentAction(Action.DUPLICATE, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)g -> ChartActionSupport.Commands.duplicate(g.getSelectedComponents()));
		// These select and delete commands read graphProperty directly, with no fallback to the
		// host's active chart.
		actions.addAction(Action.DELETE_ALL, e -> ChartActionSupport.Commands.deleteAll((Graph)getGraphProperty().get()));
		actions.addAction(Action.SELECT_ALL, e -> ChartActionSupport.Commands.selectAll((Graph)getGraphProperty().get()));
		actions.addAction(Action.SELECT_ALL_COMMENTARY, e -> ChartActionSupport.Commands.selectAllCommentary((Graph)getGraphProperty().get()));
		actions.addAction(Action.SELECT_ALL_LINES, e -> ChartActionSupport.Commands.selectAll((Graph)getGraphProperty().get(), TrendLine.class));
		actions.addAction(Action.SELECT_ALL_WAVES, e -> ChartActionSupport.Commands.selectAll((Graph)getGraphProperty().get(), ElliottWave.Wave.class));
		actions.addAction(Action.SELECT_ALL_MARKERS, e -> ChartActionSupport.Commands.selectAll((Graph)getGraphProperty().get(), Marker.class));

		// Flags read from chartDataProperty belong to the chart panel's data. The settingsProperty
		// ones below belong to the graph.
		actions.addToggle(Action.SHOW_ALERTS, new SyntheticBooleanProperty(chartDataProperty, "showAlerts"));
		actions.addToggle(Action.SHOW_ALERT_HISTORY, new SyntheticBooleanProperty(chartDataProperty, "showAlertHistory"));
		actions.addToggle(Action.SHOW_ANALYSIS, new SyntheticBooleanProperty(settingsProperty, "showAnalysis"));
		actions.addToggle(Action.SHOW_COMMENTARY, new SyntheticBooleanProperty(settingsProperty, "showCommentary"));
		actions.addToggle(Action.SHOW_TREND_LINES, new SyntheticBooleanProperty(settingsProperty, "showTrendLines"));
		actions.addToggle(Action.SHOW_STUDIES, new SyntheticBooleanProperty(settingsProperty, "showStudies"));

		actions.addToggle(Action.SEMI_LOG, new SyntheticBooleanProperty(settingsProperty, "semiLog"));
		actions.addToggle(Action.SHOW_RANGE_OUTLINE, new SyntheticBooleanProperty(settingsProperty, "rangeOutline"));
		// Runs the automatic wave analysis on the active graph.
		actions.addAction(Action.AUTO_ANALYZE, e -> ElliottWave.Tools.autoAnalyze(getActiveGraph()));
		actions.addToggle(Action.SHOW_ORDERS, new SyntheticBooleanProperty(chartDataProperty, "showOrders"));
		actions.addToggle(Action.SHOW_TRADES, new SyntheticBooleanProperty(chartDataProperty, "showTrades"));
		actions.addToggle(Action.SHOW_POSITIONS, new SyntheticBooleanProperty(chartDataProperty, "showPositions"));
		actions.addToggle(Action.SHOW_DOM_PANEL, new SyntheticBooleanProperty(chartDataProperty, "showDOMPanel"));
		actions.addToggle(Action.SHOW_ORDER_BOOK, new SyntheticBooleanProperty(chartDataProperty, "showOrderBook"));
		actions.addToggle(Action.SHOW_TS_PANEL, new SyntheticBooleanProperty(chartDataProperty, "showTSPanel"));
		actions.addToggle(Action.SHOW_TRADE_PANEL, new SyntheticBooleanProperty(chartDataProperty, "showPrinoRa"));
		actions.addToggle(Action.SHOW_NEWS_PANEL, new SyntheticBooleanProperty(chartDataProperty, "showNewsPanel"));
		actions.addToggle(Action.SHOW_BAR_SIZE_SELECTOR, new SyntheticBooleanProperty(chartDataProperty, "showBS"));
		actions.addToggle(Action.SHOW_BIRDS_EYE_VIEW, new SyntheticBooleanProperty(chartDataProperty, "bev"));
		actions.addAction(Action.SHOW_OBJECT_VIEWER, e -> AnalysisDialogs.ObjectViewer.show((Graph)getGraphProperty().get()));

		/* Component Actions - */
		actions.addControl(Action.SET_FILL_COLOR, n -> new FillColorButton(graphProperty), null);
		// Style controls observe graphProperty, so they follow whichever graph is current.
		actions.addControl(Action.SET_TEXT_COLOR, n -> new TextColorButton(graphProperty), null);
		actions.addControl(Action.SET_LINE_COLOR, n -> new LineColorButton(graphProperty), null);
		actions.addControl(Action.SET_LINE_DASH, n -> new LineDashButton(graphProperty), null);
		actions.addControl(Action.SET_LINE_WIDTH, n -> new LineWidthButton(graphProperty), null);
		actions.addControl(Action.CHANGE_FONT, n -> new FontChooser(graphProperty), null);
		// Enabled when ChartActionSupport reports that the font can change. The handler applies
		// the settings change to each selected component.
		addComponentAction(Action.INCREASE_FONT, g -> ChartActionSupport.Commands.canChangeFont(g), (GraphHandler)g -> ChartActionSupport.Commands.apply(g.getSelectedComponents(), h -> h.getSettings().increaseFont()));
		addComponentAction(Action.DECREASE_FONT, g -> ChartActionSupport.Commands.canChangeFont(g), (GraphHandler)g -> ChartActionSupport.Commands.apply(g.getSelectedComponents(), h -> h.getSettings().decreaseFont()));
		// Each addToggleAction name is a key in a component's Drawing.Settings. The toggle flips
		// it on every selected component.
		addToggleAction(BOLD, "bold");
		addToggleAction(ITALIC, "italic");
		addToggleAction(UNDERLINE, "underline");

		addToggleAction(TXT_LEFT_JUSTIFY, "textAlignLeft");
		addToggleAction(TXT_HCENTER, "textAlignHCenter");
		addToggleAction(TXT_RIGHT_JUSTIFY, "textAlignRight");
		// Registers the three text-alignment toggles as one group.
		actions.addGroup("TEXT_ALIGN", TXT_LEFT_JUSTIFY, TXT_HCENTER, TXT_RIGHT_JUSTIFY);

		// Reorders each selected component within its plot's drawing layer, using its settings as
		// the key.
		addComponentAction(MOVE_FRONT, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)g -> ChartActionSupport.Commands.apply(g.getSelectedComponents(), h -> h.getPlot().getDrawingLayer().bringToFront(h.getSettings())));
		addComponentAction(MOVE_BACK, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)g -> ChartActionSupport.Commands.apply(g.getSelectedComponents(), h -> h.getPlot().getDrawingLayer().sendToBack(h.getSettings())));

		// Analysis Actions -->
		actions.addAction(Action.IMPORT_DATA, e -> new DataDialogs.BulkImportDataDialog((Charts.AccountPanel)chartProperty.get()).show());
		// The import and export dialogs get the current chart panel from chartProperty.
		actions.addAction(Action.IMPORT_TICK_DATA, e -> new DataDialogs.TickImportDialog((Charts.AccountPanel)chartProperty.get()).show());
		actions.addAction(Action.EXPORT_DATA, e -> new DataDialogs.ExportDataDialog((Charts.AccountPanel)chartProperty.get()).show());
		actions.addAction(Action.EXPORT_ANALYSIS, e -> ChartActionSupport.Commands.exportAnalysis(getActiveGraph()));

		actions.addToggle(Action.SHOW_CURSOR_DATA, new SyntheticBooleanProperty(settingsProperty, "cursorData"));
		// The null is cast to BooleanProperty to pick the overload that takes a separate selected
		// property. Selection comes from whether the graph currently shows volume.
		actions.addAction(Action.SHOW_VOLUME, (BooleanProperty)null, new ChartActionSupport.GraphSelectedProperty(graphProperty, g -> ChartActionSupport.Commands.isVolumeShown(g)), e -> ChartActionSupport.Commands.toggleVolume(getActiveGraph()));
		actions.addAction(Action.INCREASE_HIDE_BELOW, e -> ElliottWave.Tools.increaseHideBelow(getActiveGraph()));
		actions.addAction(Action.DECREASE_HIDE_BELOW, e -> ElliottWave.Tools.decreaseHideBelow(getActiveGraph()));
		// Uses getActiveGraph, so it falls back to the host's active chart.
		actions.addAction(Action.RESET_SPACE, e -> getActiveGraph().resetSpace());
		// Resets spacing, then rescales while keeping the gap between the last session's end and
		// the price graph's right edge. Example: maxX 800 and last session end at x 760 give
		// offset 40. The offset stays 0 when the axis is not at present or has no sessions.
		actions.addAction(Action.RESET_CHART_SCALE, e -> {
			Graph g = getActiveGraph();
			g.resetSpace();
			double offset = 0f;
			TimeAxis axis = g.getTimeAxis();
			List<TimeSessions.Session> lines = axis.getSessions();
			if(axis.isAtPresent() && !Util.isEmpty(lines)) {
				offset = g.getPriceGraph().getBounds().getMaxX() - axis.getX(lines.getLast().getEndTime());
			}

			try {
				// The rescale uses the configured bar spacing and the axis's current right margin.
				CompletableFuture fut = g.resetScale(Config.getSettings().getBarSpacing(), axis.getRightMargin(), offset);
				// Waits on the returned future, so auto-scale and shiftToPresent below run only
				// after the rescale finishes. A failure is printed and those steps still run.
				if(fut != null) fut.get();
			} catch(Exception ex) {
			    ex.printStackTrace();
			}
			g.getChart().setAutoScale(true);
			g.shiftToPresent();
		});
		// Needs an account on the price graph's data context; without one nothing happens. Filled
		// orders for that instrument and account are removed, then the price graph refreshes.
		actions.addAction(Action.REMOVE_FILLED_ORDERS, e -> {
			PriceGraph pgl = getActiveGraph().getPriceGraph();
			Account acct = pgl.getDataContext().getAccount();
			if(acct == null) return;
			OrderDirectory.removeFilledOrders(pgl.getDataContext().getInstrument(), acct.getAccountID());
			pgl.refresh();
		});

		// Hands clearData to UIUtil.runAsync instead of running it inline in the handler.
		actions.addAction(Action.CLEAR_DATA, e -> UIUtil.runAsync(() -> ChartActionSupport.Commands.clearData(getActiveGraph())));
		actions.addToggle(Action.EXTENDED_DATA, new SyntheticBooleanProperty(settingsProperty, "extendedData"));

		actions.addAction(Action.SNAP_WAVE_POINTS, e -> ElliottWave.Tools.snapWavePoints(getActiveGraph()));
		// Both image actions require the graph's canvas to be attached to a scene. Otherwise the
		// host shows a message.
		actions.addAction(Action.SAVE_AS_IMAGE, e -> {
			Graph g = getActiveGraph();
			if(g == null || g.getCanvas().getScene() == null) {
				host.showMessage("TITLE_SELECT_ACTIVE_GRAPH", "MSG_SELECT_ACTIVE_GRAPH");
				return;
			}
			ChartActionSupport.Commands.saveAsImage(getActiveGraph());
		});
		actions.addAction(Action.COPY_IMAGE_TO_CLIPBOARD, e -> {
			Graph g = getActiveGraph();
			if(g == null || g.getCanvas().getScene() == null) {
				host.showMessage("TITLE_SELECT_ACTIVE_GRAPH", "MSG_SELECT_ACTIVE_GRAPH");

				return;
			}
			ChartActionSupport.Commands.copyImageToClipboard(getActiveGraph());
		});

		actions.addAction(Action.CREATE_ALERT, e -> ChartCommands.createAlert(getActiveGraph().getPriceGraph(), 0.0));
		actions.addAction(Action.CANCEL_ALERTS, e -> ChartCommands.cancelAlerts(getActiveGraph()));
		// Enabled only while the graph reports that it is zoomed.
		addComponentAction(Action.ZOOM_OUT, g -> g.zoomedProperty().get(), (GraphHandler)g -> g.zoomOut());
		actions.addAction(Action.PRINT, e -> ChartActionSupport.Commands.print(getActiveGraph()));

		actions.addToggle(Action.SHOW_GRID, new SyntheticBooleanProperty(settingsProperty, "showGrid"));

		addComponentAction(Action.DELETE, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)g -> ChartActionSupport.Commands.deleteSelected(g));
		// This overload's test receives the graph and a component. It enables the action only when
		// component alerts are on and the component is alertable and able to create an alert.
		addComponentAction(Action.CREATE_COMPONENT_ALERT, (g,c) -> {
			if(Features.isComponentAlertsEnabled() && (c instanceof Figures.AlertableComponent)) return ((Figures.AlertableComponent)c).canCreateAlert();
			return false;
		}, (ComponentHandler)c -> ChartActionSupport.Commands.createAlert((Figures.AlertableComponent)c));
		// Enabled by each component's own canFlip/canVFlip. The handler runs per selected
		// component.
		addComponentAction(Action.FLIP, (g,c) -> c.canFlip(), (ComponentHandler)c -> c.flip());
		addComponentAction(Action.VFLIP, (g,c) -> c.canVFlip(), (ComponentHandler)c -> c.vflip());

		// Enabled when the wave-ratio feature is on and at least one selected component can change
		// degree. The handler passes the whole selection.
		addComponentAction(Action.INCREASE_DEGREE, g -> {
			if(!Features.isWaveRatiosEnabled() || g == null || Util.isEmpty(g.getSelected())) return false;
			for(Figures.Component c : g.getSelectedComponents()) {
				if(ElliottWave.Tools.canIncreaseDegree(c)) return true;
			}
			return false;
		}, (GraphHandler)g -> ElliottWave.Tools.increaseDegree(g.getSelectedComponents()));
		addComponentAction(Action.DECREASE_DEGREE, g -> {
			if(!Features.isWaveRatiosEnabled() || g == null || Util.isEmpty(g.getSelected())) return false;
			for(Figures.Component c : g.getSelectedComponents()) {
				if(ElliottWave.Tools.canDecreaseDegree(c)) return true;
			}
			return false;
		}, (GraphHandler)g -> ElliottWave.Tools.decreaseDegree(g.getSelectedComponents()));
		// Enabled when the decompose feature is on and at least one selected object is an
		// ElliottWave.Wave.
		addComponentAction(Action.DECOMPOSE_1_LEVEL, g -> {
			if(!Features.isDecomposeEnabled() || g == null || Util.isEmpty(g.getSelected())) return false;
			for(Object c : g.getSelected()) {
				if(c instanceof ElliottWave.Wave) {
					return true;
				}
			}
			return false;
		}, (GraphHandler)g -> ElliottWave.Tools.decomposeOneLevel(g.getSelectedComponents()));
		addComponentAction(Action.DECOMPOSE_2_LEVELS, g -> {
			if(!Features.isDecomposeEnabled() || g == null || Util.isEmpty(g.getSelected())) return false;
			for(Object c : g.getSelected()) {
				if(c instanceof ElliottWave.Wave) {
					return true;
				}
			}
			return false;
		}, (GraphHandler)g -> ElliottWave.Tools.decomposeTwoLevels(g.getSelectedComponents()));

		// The actions map to template indices 0 to 8 in the per-type template list that
		// addTemplateAction looks up.
		addTemplateAction(Action.APPLY_CMP_TEMPLATE1, 0);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE2, 1);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE3, 2);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE4, 3);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE5, 4);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE6, 5);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE7, 6);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE8, 7);
		addTemplateAction(Action.APPLY_CMP_TEMPLATE9, 8);

		// Each name below is the component settings key the toggle flips and reports.
		addToggleAction(Action.EXTEND_LEFT_RIGHT, "extendLeftRight");
		addToggleAction(Action.HORIZONTAL, "horizontal");
		addToggleAction(Action.SHOW_INFO, "showInfo");
		addToggleAction(Action.SHOW_OUTLINE, "outline");
		addToggleAction(Action.SHOW_ANGLE, "showAngle");

		addToggleAction(Action.CIRCLE_RADIUS, "circleRadius");
		addToggleAction(Action.CIRCLE_DIAMETER, "circleDiameter");
		// Registers the diameter and radius toggles as one group.
		actions.addGroup("CIRCLE", Action.CIRCLE_DIAMETER, Action.CIRCLE_RADIUS);

		addToggleAction(Action.EXTEND, "extended");
		addToggleAction(Action.EXTEND_LEFT, "extendLeft");
		addToggleAction(Action.SHOW_MIDPOINT, "showMidPoint");
		addToggleAction(Action.LOCK_FIGURE, "locked");
		addToggleAction(Action.HIDE_FIGURE, "hidden");

		addToggleAction(Action.RATIO_RETRACEMENT, "retracement");
		addToggleAction(Action.RATIO_EXTENSION, "extension");
		// Retracement/extension and the two fan modes are each registered as a group.
		actions.addGroup("RETRACE_EXT", Action.RATIO_RETRACEMENT, Action.RATIO_EXTENSION);
		addToggleAction(Action.RATIO_CIRCLE, "circles");
		addToggleAction(Action.GANN_FAN, "gannFan");
		addToggleAction(Action.RATIO_FAN, "fan");
		actions.addGroup("FAN", Action.GANN_FAN, Action.RATIO_FAN);

		addToggleAction(Action.RATIO_ARC, "arcs");
		addToggleAction(Action.SHOW_LABELS, "showLabels");
		addToggleAction(Action.SHOW_GUIDES, "showGuides");
		addToggleAction(Action.SHOW_SOURCE_LINE, "showSrcLine");
		addToggleAction(Action.SHOW_SRC_LINES, "showSrcLines");
		addToggleAction(Action.SHOW_RATIO_FILL, "fillRatios");
		addToggleAction(Action.SHOW_RATIO_PRICE, "showPrice");
		addToggleAction(Action.RATIO_EXTEND_LEFT, "extendRatioLeft");
		addToggleAction(Action.RATIO_EXTEND_RIGHT, "extendRatioRight");

		addToggleAction(Action.SHOW_ARROWHEAD, "size");
		addToggleAction(Action.SHOW_FILL, "fill");
		addToggleAction(Action.SHOW_MIDLINE, "middleLine");

		addToggleAction(Action.SHOW_TIME, "showTime");
		// SHOW_RATIO_PRICE above uses the same "showPrice" key, so both actions flip and show one
		// setting on a component.
		addToggleAction(Action.SHOW_PRICE, "showPrice");

		addToggleAction(Action.SHOW_BARS, "showBars");
		addToggleAction(Action.SHOW_LINE, "showLine");
		addToggleAction(Action.SHOW_END, "showEnd");
		addToggleAction(Action.SHOW_RATIOS, "showRatios");
		addToggleAction(Action.SHOW_EXT_RATIOS, "showExtRatios");
		addToggleAction(Action.RATIO_START_ORIGIN, "startOrigin");
		addToggleAction(Action.CONSTRAIN_WIDTH, "constrainWidth");
		addToggleAction(Action.SET_ROUNDED, "rounded");
		// This "showGrid" is a component setting. The chart-level SHOW_GRID toggle reads the
		// graph's "showGrid" through settingsProperty.
		addToggleAction(Action.SHOW_RATIO_GRID, "showGrid");
		addToggleAction(Action.INVERT_GRID, "invertGrid");

		addToggleAction(Action.SHOW_TOP_ARC, "showTopArc");
		addToggleAction(Action.SHOW_BOTTOM_ARC, "showBottomArc");
		addToggleAction(Action.SHOW_TOP_FAN, "showTopFan");
		addToggleAction(Action.SHOW_BOTTOM_FAN, "showBottomFan");
		addToggleAction(Action.SHOW_CROSS_GRID, "showCrossGrid");
		addToggleAction(Action.DISPLAY_SHADOW, "shadow");

		addToggleAction(Action.ANCHORED, "anchored");
		addToggleAction(Action.SHOW_CHANNEL, "channel");

		addToggleAction(Action.IGNORE_ISSUES, "ignoreIssues");
		// SHOW_HARMONIC_LINES below uses the same "showLines" key.
		addToggleAction(Action.SHOW_EW_LINES, "showLines");
		addToggleAction(Action.SHOW_2ND_WAVE_RANGE, "show2ndWaveRange");
		addToggleAction(Action.SHOW_4TH_WAVE_RANGE, "show4thWaveRange");

		// --- BEGIN - Harmonic and Ratio Actions ---
		addToggleAction(Action.SHOW_HARMONIC_LINES, "showLines");
		addToggleAction(Action.SHOW_HARMONIC_RANGES, "showRanges");
		// RATIO_NONE clears the ratios on the active graph's waves and belongs to the
		// EW_PRICE_RATIOS group with the ratio actions.
		actions.addAction(Action.RATIO_NONE, e -> ElliottWave.Tools.clearRatios(getActiveGraph()));
		// Each action carries its Enums.WaveRatio as its parameter. addWaveRatioAction reads it to
		// decide enablement, selection and what to apply.
		addWaveRatioAction(RATIO_B_VS_A_ZIG_ZAG);
		addWaveRatioAction(RATIO_C_VS_A_ZIG_ZAG);
		addWaveRatioAction(RATIO_C_VS_B_ZIG_ZAG);
		addWaveRatioAction(RATIO_B_VS_A_FLAT);
		addWaveRatioAction(RATIO_C_VS_A_FLAT);
		addWaveRatioAction(RATIO_C_VS_B_FLAT);
		addWaveRatioAction(RATIO_B_VS_A_TRIANGLE);
		addWaveRatioAction(RATIO_C_VS_A_TRIANGLE);
		addWaveRatioAction(RATIO_D_VS_B);
		addWaveRatioAction(RATIO_E_VS_C);
		addWaveRatioAction(RATIO_E_VS_D);
		addWaveRatioAction(RATIO_F_VS_D);
		addWaveRatioAction(RATIO_G_VS_E);
		addWaveRatioAction(RATIO_H_VS_F);
		addWaveRatioAction(RATIO_I_VS_G);
		addWaveRatioAction(RATIO_X_VS_W);
		addWaveRatioAction(RATIO_X2_VS_W);
		addWaveRatioAction(RATIO_Y_VS_W);
		addWaveRatioAction(RATIO_Y_VS_X);
		addWaveRatioAction(RATIO_Z_VS_W);
		addWaveRatioAction(RATIO_2_VS_1);
		addWaveRatioAction(RATIO_3_VS_1);
		addWaveRatioAction(RATIO_3_VS_2);
		addWaveRatioAction(RATIO_4_VS_3);
		addWaveRatioAction(RATIO_4_VS_2);
		addWaveRatioAction(RATIO_5_VS_3_1);
		addWaveRatioAction(RATIO_5_3_VS_1);
		addWaveRatioAction(RATIO_5_VS_1);
		addWaveRatioAction(RATIO_5_VS_3);
		addWaveRatioAction(RATIO_5_VS_4);
		addWaveRatioAction(RATIO_5_VS_1_4);
		// Places the clear action and every single price-ratio action in one group. The cycle
		// actions below are not part of it.
		actions.addGroup("EW_PRICE_RATIOS",
				RATIO_NONE,
				RATIO_B_VS_A_ZIG_ZAG,
				RATIO_C_VS_A_ZIG_ZAG,
				RATIO_C_VS_B_ZIG_ZAG,
				RATIO_B_VS_A_FLAT,
				RATIO_C_VS_A_FLAT,
				RATIO_C_VS_B_FLAT,
				RATIO_B_VS_A_TRIANGLE,
				RATIO_C_VS_A_TRIANGLE,
				RATIO_D_VS_B,
				RATIO_E_VS_C,
				RATIO_E_VS_D,
				RATIO_F_VS_D,
				RATIO_G_VS_E,
				RATIO_H_VS_F,
				RATIO_I_VS_G,
				RATIO_X_VS_W,
				RATIO_X2_VS_W,
				RATIO_Y_VS_W,
				RATIO_Y_VS_X,
				RATIO_Z_VS_W,
				RATIO_2_VS_1,
				RATIO_3_VS_1,
				RATIO_3_VS_2,
				RATIO_4_VS_3,
				RATIO_4_VS_2,
				RATIO_5_VS_3_1,
				RATIO_5_3_VS_1,
				RATIO_5_VS_1,
				RATIO_5_VS_3,
				RATIO_5_VS_4,
				RATIO_5_VS_1_4
		);
		// Cycle actions carry an Enums.WaveType parameter and step through that wave type's ratio
		// cycle one press at a time.
		addWaveCycleAction(RATIO_CYCLE_C);
		addWaveCycleAction(RATIO_CYCLE_3);
		addWaveCycleAction(RATIO_CYCLE_4);
		addWaveCycleAction(RATIO_CYCLE_5);
		addWaveCycleAction(RATIO_CYCLE_Y);
		addWaveCycleAction(RATIO_CYCLE_X);

		// Time-ratio actions carry an Enums.TimeRatio parameter. They are enabled for any selected
		// wave while the feature is on.
		addTimeRatioAction(TIME_TWO_VS_1);
		addTimeRatioAction(TIME_THREE_VS_1);
		addTimeRatioAction(TIME_THREE_VS_1_2);
		addTimeRatioAction(TIME_FOUR_VS_2);
		addTimeRatioAction(TIME_FOUR_VS_3);
		addTimeRatioAction(TIME_FIVE_VS_1);
		addTimeRatioAction(TIME_FIVE_VS_3);
		addTimeRatioAction(TIME_FIVE_VS_ALL);

		addTimeRatioAction(TIME_B_VS_A_ZIG_ZAG);
		addTimeRatioAction(TIME_C_VS_A_ZIG_ZAG);
		addTimeRatioAction(TIME_C_VS_B_ZIG_ZAG);
		addTimeRatioAction(TIME_C_VS_A_FLAT);
		addTimeRatioAction(TIME_C_VS_B_FLAT);
		addTimeRatioAction(TIME_B_VS_A_FLAT);
		addTimeRatioAction(TIME_C_VS_A_TRIANGLE);
		addTimeRatioAction(TIME_D_VS_B);
		addTimeRatioAction(TIME_E_VS_C);
		addTimeRatioAction(TIME_C_VS_A_B);

		addTimeRatioAction(TIME_X_VS_W);
		addTimeRatioAction(TIME_Y_VS_W);
		addTimeRatioAction(TIME_Y_VS_X);
		addTimeRatioAction(TIME_X2_VS_W);
		addTimeRatioAction(TIME_Z_VS_W);

		// Time cycle actions step to the ratio after the first one currently shown.
		addTimeCycleAction(TIME_CYCLE_C);
		addTimeCycleAction(TIME_CYCLE_3);
		addTimeCycleAction(TIME_CYCLE_4);
		addTimeCycleAction(TIME_CYCLE_5);

		// Groups every single time-ratio action. The time cycle actions are not in the group.
		actions.addGroup("EW_TIME_RATIOS",
				TIME_TWO_VS_1,
				TIME_THREE_VS_1,
				TIME_THREE_VS_1_2,
				TIME_FOUR_VS_2,
				TIME_FOUR_VS_3,
				TIME_FIVE_VS_1,
				TIME_FIVE_VS_3,
				TIME_FIVE_VS_ALL,
				TIME_B_VS_A_ZIG_ZAG,
				TIME_C_VS_A_ZIG_ZAG,
				TIME_C_VS_B_ZIG_ZAG,
				TIME_C_VS_A_FLAT,
				TIME_C_VS_B_FLAT,
				TIME_B_VS_A_FLAT,
				TIME_C_VS_A_TRIANGLE,
				TIME_D_VS_B,
				TIME_E_VS_C,
				TIME_C_VS_A_B,
				TIME_X_VS_W,
				TIME_Y_VS_W,
				TIME_Y_VS_X,
				TIME_X2_VS_W,
				TIME_Z_VS_W
		);

		// --- END - Harmonic and Ratio Actions ---

		// User tool groups
		addToolGroupActions();
		// Custom orders
		addCustomOrderActions();

		// Advances the active graph's chart to its next bar type. Nothing happens when there is no
		// graph.
		actions.addAction(Action.NEXT_BAR_TYPE, e -> {
			Graph g = getActiveGraph();
			if(g != null) g.getChart().nextBarType();
		});

		// Moves the current chart panel to the previous or next analysis. Nothing happens when
		// chartProperty is empty.
		actions.addAction(Action.PREV_ANALYSIS, e -> {
			Charts.AccountPanel panel = ((Charts.AccountPanel)getChartProperty().get());
			if(panel == null) return;
			panel.prevAnalysis();
		});
		actions.addAction(Action.NEXT_ANALYSIS, e -> {
			Charts.AccountPanel panel = ((Charts.AccountPanel)getChartProperty().get());
			if(panel == null) return;
			panel.nextAnalysis();
		});

		// Adjusts the chart's width through ChartCommands using the graph in graphProperty, with
		// no fallback.
		actions.addAction(Action.REDUCE_WIDTH, e -> {
			Graph g = (Graph)getGraphProperty().get();
			if(g == null) return;
			ChartCommands.reduceWidth(g.getChart());
		});
		actions.addAction(Action.EXPAND_WIDTH, e -> {
			Graph g = (Graph)getGraphProperty().get();
			if(g == null) return;
			ChartCommands.expandWidth(g.getChart());
		});
		actions.addAction(Action.SHOW_PNL, e -> {
			Graph g = (Graph)getGraphProperty().get();
			if(g == null) return;
		});
		// Enabled only when nothing is selected, so arrow keys scroll the chart without a
		// selection and move components (MOVE_SELECTED_*) with one. A bar width of 6 gives
		// scroll(6, 0) for left and scroll(-6, 0) for right.
		addComponentAction(Action.MOVE_GRAPH_LEFT, g -> Util.isEmpty(g.getSelected()), (GraphHandler)c -> c.scroll(c.getChart().getBarWidth(), 0.0));
		addComponentAction(Action.MOVE_GRAPH_RIGHT, g -> Util.isEmpty(g.getSelected()), (GraphHandler)c -> c.scroll(-1.0 * c.getChart().getBarWidth(), 0.0));
		// Scrolls a whole visible frame: for example, 120 visible bars at bar width 6 scroll by
		// 720. The action does nothing while something is selected.
		actions.addAction(Action.MOVE_GRAPH_LEFT_FRAME, e -> {
			Graph g = (Graph)getGraphProperty().get();
			if(g == null || !Util.isEmpty(g.getSelected())) return;
			g.scroll(g.getVisibleBarCount()*g.getChart().getBarWidth(), 0.0);
		});
		actions.addAction(Action.MOVE_GRAPH_RIGHT_FRAME, e -> {
			Graph g = (Graph)getGraphProperty().get();
			if(g == null || !Util.isEmpty(g.getSelected())) return;
			g.scroll(-1 * g.getVisibleBarCount()*g.getChart().getBarWidth(), 0.0);
			// After scrolling toward the present, snaps to present if the time axis reports it is
			// there.
			if(g.getTimeAxis().isAtPresent()) {
				g.shiftToPresent();
			}
		});
		// Steps the price range by +1 or -1 only when the price graph exists and allows range
		// adjustment.
		addComponentAction(Action.INCREASE_VERTICAL_RANGE, g -> Util.isEmpty(g.getSelected()), (GraphHandler)c -> {
			PriceGraph pgl = c.getPriceGraph();
			if(pgl == null || !pgl.isRangeAdjustable()) return;
			pgl.adjustRange(1);
		});
		addComponentAction(Action.DECREASE_VERTICAL_RANGE, g -> Util.isEmpty(g.getSelected()), (GraphHandler)c -> {
			PriceGraph pgl = c.getPriceGraph();
			if(pgl == null || !pgl.isRangeAdjustable()) return;
			pgl.adjustRange(-1);
		});

		// Moves selected components by MOVE_STEP pixels horizontally.
		addComponentAction(Action.MOVE_SELECTED_LEFT, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> c.moveSelected(new Point(-MOVE_STEP, 0)));
		addComponentAction(Action.MOVE_SELECTED_RIGHT, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> c.moveSelected(new Point(MOVE_STEP, 0)));
		// A lone PriceMarker moves up one instrument min tick; with a 0.25 tick, price 100.00
		// becomes 100.25. A lone non-component AlertLine moves up one of its own ticks. Anything
		// else moves by MOVE_STEP pixels, where negative y is up on screen.
		addComponentAction(Action.MOVE_SELECTED_UP, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> {
			List selected = c.getSelected();
			if(selected.size() == 1) {
				Figures.Selectable comp = (Figures.Selectable)selected.get(0);
				if(comp instanceof Overlays.PriceMarker) {
					((Overlays.PriceMarker)comp).movePrice((float)c.getChart().getInstrument().getMinTick());
					return;
				} else if(comp instanceof Overlays.AlertLine) {
					Overlays.AlertLine alert = (Overlays.AlertLine)selected.get(0);
					Alert ta = alert.getAlert();
					// Component alerts return without any move, including the pixel fallback.
					if(ta.isComponent()) {
						return;
					}
					alert.setPrice(alert.getPrice() + alert.getTickSize());
					return;
				}
			}
			c.moveSelected(new Point(0, -MOVE_STEP));
		});
		// Mirror of MOVE_SELECTED_UP: one tick down for a lone marker or alert line, otherwise
		// MOVE_STEP pixels down.
		addComponentAction(Action.MOVE_SELECTED_DOWN, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> {
			List selected = c.getSelected();
			if(selected.size() == 1) {
				Figures.Selectable comp = (Figures.Selectable)selected.get(0);
				if(comp instanceof Overlays.PriceMarker) {
					float size = (float)c.getChart().getInstrument().getMinTick();
					((Overlays.PriceMarker)comp).movePrice(-size);
					return;
				} else if(comp instanceof Overlays.AlertLine) {
					Overlays.AlertLine alert = (Overlays.AlertLine)selected.get(0);
					Alert ta = alert.getAlert();
					if(ta.isComponent()) {
						return;
					}
					alert.setPrice(alert.getPrice() - alert.getTickSize());
					return;
				}
			}
			c.moveSelected(new Point(0, MOVE_STEP));
		});
		addComponentAction(Action.MOVE_SELECTED_LEFT_PIXEL, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> c.moveSelected(new Point(-1, 0)));
		addComponentAction(Action.MOVE_SELECTED_RIGHT_PIXEL, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> c.moveSelected(new Point(1, 0)));
		// The larger variant for a lone PriceMarker uses the instrument point size. If that is 0
		// or less it uses ten min ticks, so 0.01 gives 0.1. A lone AlertLine moves ten of its
		// ticks. Anything else moves one pixel.
		addComponentAction(Action.MOVE_SELECTED_UP_PIXEL, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> {
			List selected = c.getSelected();
			if(selected.size() == 1) {
				Figures.Selectable comp = (Figures.Selectable)selected.get(0);
				if(comp instanceof Overlays.PriceMarker) {
					MWInstrument inter = c.getChart().getInstrument();
					float size = (float)inter.getPointSize();
					if(size <= 0) {
						size = 10*(float)inter.getMinTick();
					}
					((Overlays.PriceMarker)comp).movePrice(size);
					return;
				} else if(comp instanceof Overlays.AlertLine) {
					Overlays.AlertLine alert = (Overlays.AlertLine)selected.get(0);
					Alert ta = alert.getAlert();
					// Unlike the one-tick variant, study alerts are also left in place here.
					if(ta.isComponent() || ta.isStudy()) {
						return;
					}
					double size = alert.getTickSize();
					alert.setPrice(alert.getPrice() + 10.0*size);
					return;
				}
			}
			c.moveSelected(new Point(0, -1));
		});
		// Mirror of MOVE_SELECTED_UP_PIXEL in the downward direction.
		addComponentAction(Action.MOVE_SELECTED_DOWN_PIXEL, g -> !Util.isEmpty(g.getSelected()), (GraphHandler)c -> {
			List selected = c.getSelected();
			if(selected.size() == 1) {
				Figures.Selectable comp = (Figures.Selectable)selected.get(0);
				if(comp instanceof Overlays.PriceMarker) {
					MWInstrument inter = c.getChart().getInstrument();
					float size = (float)inter.getPointSize();
					if(size <= 0) size = 10*(float)inter.getMinTick();
					((Overlays.PriceMarker)comp).movePrice(-size);
					return;
				} else if(comp instanceof Overlays.AlertLine) {
					Overlays.AlertLine alert = (Overlays.AlertLine)selected.get(0);
					Alert ta = alert.getAlert();
					if(ta.isComponent() || ta.isStudy()) {
						return;
					}
					double size = alert.getTickSize();
					alert.setPrice(alert.getPrice() - 10.0*size);
					return;
				}
			}
			c.moveSelected(new Point(0, 1));
		});

		// Runs after all registration above, so only items present at this point get the focus
		// listener. Items added later by updated() do not get it.
		for(ShortcutKeys.ActionItem2 item : actions.getItems()) {
			if(item.selectedProperty() != null) {
				item.selectedProperty().addListener(focusListener);
			}
		}

		// Registered last. destroy() removes it.
		Config.addListener(this);
	}

	/**
	 * Each chooser shares toolNameProperty and graphProperty but offers only the given tool ids.
	 */
	private void addToolChooser(Action action, String ... toolNames) {
		actions.addControl(action, n -> new ToolChooser(toolNameProperty, graphProperty, toolNames), null);
	}

	@Override
	public void destroy() {
		// Removes the Config listener first, so no updated() call can reach a destroyed registry.
		Config.removeListener(this);
		actions.destroy();
	}

	/**
	 * Called when the client configuration has changed.
	 * @param {Enums.ConfigOption} option Specifies which option has changed
	 */
	@Override
	public void updated(Enums.ConfigOption option) {
		// Only TOOL_GROUPS and CUSTOM_ORDERS trigger re-registration. Other options are ignored.
		if(option == Enums.ConfigOption.TOOL_GROUPS) {
			addToolGroupActions();
		}
		if(option == Enums.ConfigOption.CUSTOM_ORDERS) {
			addCustomOrderActions();
		}
	}

	public ChartWindow getHost() {
		return host;
	}

	/**
	 * Adds one CustomOrderAction per order from CustomOrder.getAll, passing this object in two
	 * constructor slots.
	 */
	private void addCustomOrderActions() {
		for(CustomOrder order : CustomOrder.getAll()) {
			actions.add(new CustomOrderAction(this, order, this));
		}
	}

	/**
	 * Adds one ToolChooser control per configured tool group, keyed by the group itself.
	 */
	private void addToolGroupActions() {
		for(ToolGroup group : Config.getToolGroups()) {
			actions.addControl(group, n -> new ToolChooser(toolNameProperty, graphProperty, group), null);
		}
	}

	/**
	 * Returns the current panel as a TradeContext, or null when chartProperty is empty.
	 */
	public Contexts.TradeContext getChartContext() {
		Charts.AccountPanel panel = (Charts.AccountPanel)getChartProperty().get();
		if(panel == null) return null;
		return panel;
	}

	/**
	 * For each selected alertable component, looks up templates by its figure type's definition id
	 * and applies the one at index. Components with too few templates are skipped: with 3
	 * templates, index 4 (APPLY_CMP_TEMPLATE5) skips that component.
	 */
	private void addTemplateAction(ShortcutKeys.ActionItem action, int index) {
		actions.addAction(action, e -> {
			Graph g = getActiveGraph();
			if(g == null || Util.isEmpty(g.getSelected())) return;
			for(Object o : g.getSelected()) {
				if(o instanceof Figures.AlertableComponent) {
					Figures.AlertableComponent cmp = (Figures.AlertableComponent)o;
					List<GenericTemplate> templates = TemplateStore.getTemplates(cmp.getFigure().getType().getDefinition().getId());
					if(Util.isEmpty(templates) || index < 0 || index >= templates.size()) {
						continue;
					}
					GenericTemplate template = templates.get(index);
					template.apply(cmp.getFigure(), g.getChart().getDrawContext());
				}
			}
		});
	}


	/**
	 * Enabled for a wave the ratio supports while the feature is on. Selected when the wave's info
	 * for this ratio is shown. Invoking applies the ratio to every selected wave and ignores other
	 * objects.
	 */
	private void addWaveRatioAction(Action action) {
		Enums.WaveRatio type = (Enums.WaveRatio)action.getParam();
		actions.addAction(action,
			// Enabled if:
			new ChartActionSupport.EnabledProperty(graphProperty, (g, c) -> {
			 	// Requires the wave ratio feature and a wave component
				if(!Features.isWaveRatiosEnabled() || !(c instanceof ElliottWave.Wave)) return false;
				return type.supports((ElliottWave.Wave) c);
			}),
			// Selected if:
			new ChartActionSupport.SelectedProperty(graphProperty, c -> {
				if(!(c instanceof ElliottWave.Wave)) return false;
				ElliottWave.PriceRatioInfo ratio = ((ElliottWave.Wave)c).getSettings().getPriceRatio(type);
				if(ratio == null) return false;
				return ratio.isShown();
			}),
			// On invoke
			e -> {
				Graph g = getActiveGraph();
				if(g == null || Util.isEmpty(g.getSelected())) return;
				for(Object o : g.getSelected()) {
					if(o instanceof ElliottWave.Wave) {
						ElliottWave.Tools.applyPriceRatio((ElliottWave.Wave)o, type);
					}
				}
			});
	}

	/**
	 * Steps each selected wave through its ratio cycle, using the index stored on the wave.
	 * Example with a 3-ratio cycle: stored index 0, ratio 1 active, ratio 2 inactive moves to 1,
	 * skips the active ratio to 2, applies cycle[2] and stores 2.
	 */
	private void addWaveCycleAction(Action action) {
		Enums.WaveType type = (Enums.WaveType)action.getParam();
		actions.addAction(action,
				// Enabled if:
				new ChartActionSupport.EnabledProperty(graphProperty, (g, c) -> {
					if(!Features.isWaveRatiosEnabled() || !(c instanceof ElliottWave.Wave)) return false;
					return WaveRatio.getCycle((ElliottWave.Wave)c, type) != null;
				}),
				// On invoke
				e -> {
					Graph g = getActiveGraph();
					if(g == null || Util.isEmpty(g.getSelected())) return;
					for(Object o : g.getSelected()) {
						if(!(o instanceof ElliottWave.Wave)) continue;
						ElliottWave.Wave comp = (ElliottWave.Wave)o;
						Enums.WaveRatio[] cycle = WaveRatio.getCycle(comp, type);
						if(cycle == null) continue;
						int cycleIndex = comp.getCycleIndex(type);
						// Check if any ratio of the cycle is active
						boolean hasEnabledRatios = false;
						for(int i = 0; i < cycle.length; i++) {
							Enums.WaveRatio r = cycle[i];
							ElliottWave.PriceRatioInfo ratio = comp.getSettings().getPriceRatio(r);
							if(ratio == null) continue;
							if(ratio.isActive()) {
								hasEnabledRatios = true;
								break;
							}
						}
						cycleIndex++;

						// Past the end with nothing active applies the whole cycle at once and
						// stores -1, so the next press starts again at 0. Past the end with
						// something active wraps to 0 instead.
						if(cycleIndex >= cycle.length && !hasEnabledRatios) {
							cycleIndex = -1;
							ElliottWave.Tools.applyPriceRatios(comp, cycle);
							comp.setCycleIndex(type, cycleIndex);
							continue;
						} else if(cycleIndex >= cycle.length) {
							cycleIndex = 0;
						}

						// Skip the ratios that are already active
						for(int i = 0; i < cycle.length; i++) {
							Enums.WaveRatio ratio = cycle[cycleIndex];
							ElliottWave.PriceRatioInfo r = comp.getSettings().getPriceRatio(ratio);
							if(r == null || !r.isActive()) break;
							cycleIndex++;
							if(cycleIndex >= cycle.length) {
								cycleIndex = 0;
							}
						}

						ElliottWave.Tools.applyPriceRatio(comp, cycle[cycleIndex]);
						comp.setCycleIndex(type, cycleIndex);
					}
				}
		);
	}

	/**
	 * Unlike price ratios, enablement does not check whether the ratio suits the wave. Any
	 * selected wave qualifies while the feature is on.
	 */
	private void addTimeRatioAction(Action action) {
		Enums.TimeRatio type = (Enums.TimeRatio)action.getParam();
		actions.addAction(action,
				// Enabled if:
				new ChartActionSupport.EnabledProperty(graphProperty, (g, c) -> Features.isWaveRatiosEnabled() && c instanceof ElliottWave.Wave),
				// Selected if:
				new ChartActionSupport.SelectedProperty(graphProperty, c -> {
					if(!(c instanceof ElliottWave.Wave)) return false;
					ElliottWave.TimeRatioInfo ratio = ((ElliottWave.Wave)c).getSettings().getTimeRatio(type);
					if(ratio == null) return false;
					return ratio.isShown();
				}),
				// On invoke
				e -> {
					Graph g = getActiveGraph();
					if(g == null || Util.isEmpty(g.getSelected())) return;
					for(Object o : g.getSelected()) {
						if(o instanceof ElliottWave.Wave) {
							ElliottWave.Tools.applyTimeRatio((ElliottWave.Wave)o, type);
						}
					}
				});
	}

	/**
	 * Keeps no stored index. It finds the first shown ratio and applies the next one. With none
	 * shown, -1 becomes 0 and the first is applied. With the last of 4 shown, index 4 is past the
	 * end and the whole cycle is applied.
	 */
	private void addTimeCycleAction(Action action) {
		Enums.WaveType type = (Enums.WaveType)action.getParam();
		actions.addAction(action,
				// Enabled if:
				new ChartActionSupport.EnabledProperty(graphProperty, (g, c) -> {
					if(!Features.isWaveRatiosEnabled() || !(c instanceof ElliottWave.Wave)) return false;
					return TimeRatio.getCycle((ElliottWave.Wave)c, type) != null;
				}),
				// On invoke
				e -> {
					Graph g = getActiveGraph();
					if(g == null || Util.isEmpty(g.getSelected())) return;

					for(Figures.Component c : g.getSelectedComponents()) {
						if(!(c instanceof ElliottWave.Wave)) continue;
						ElliottWave.Wave comp = (ElliottWave.Wave)c;
						Enums.TimeRatio[] cycle = TimeRatio.getCycle(comp, type);
						if(cycle == null) continue;
						int cycleIndex = -1;
						for(int i = 0; i < cycle.length; i++) {
							Enums.TimeRatio ratio = cycle[i];
							ElliottWave.TimeRatioInfo r = comp.getSettings().getTimeRatio(ratio);
							if(r == null) continue;
							if(r.isShown()) {
								cycleIndex = i;
								break;
							}
						}
						cycleIndex++;
						if(cycleIndex >= cycle.length) {
							ElliottWave.Tools.applyTimeRatios(comp, cycle);
							continue;
						}
						ElliottWave.Tools.applyTimeRatio(comp, cycle[cycleIndex]);
					}
				});
	}

	/**
	 * The predicate named disabled feeds the EnabledProperty as the enable condition. On invoke
	 * the handler runs once per selected component, and nothing runs when the selection is empty.
	 */
	private void addComponentAction(ShortcutKeys.ActionItem action, ChartActionSupport.ComponentTest disabled, ComponentHandler handler) {
		actions.addAction(action, new ChartActionSupport.EnabledProperty(graphProperty, disabled), e -> {
			Graph g = getActiveGraph();
			if(g == null || Util.isEmpty(g.getSelectedComponents())) return;
			ChartActionSupport.Commands.apply(g.getSelectedComponents(), c -> handler.exec(c));
		});
	}

	/**
	 * Passes the active graph as a whole to the handler. Any selection or null checks are up to
	 * the handler.
	 */
	private void addComponentAction(ShortcutKeys.ActionItem action, ChartActionSupport.GraphTest disabled, GraphHandler handler) {
		actions.addAction(action, new ChartActionSupport.EnabledProperty(graphProperty, disabled), e -> handler.exec(getActiveGraph()));
	}

	/**
	 * Flips a Boolean setting, or toggles the enabled flag of a BaseInfo setting; other value
	 * types are only updated. The selected state is written after each component, so with two
	 * components it ends on the last one's value.
	 */
	private void addToggleAction(ShortcutKeys.ActionItem action, String property) {
		ChartActionSupport.SelectedProperty selected = new ChartActionSupport.SelectedProperty(graphProperty, property);
		actions.addAction(action, new ChartActionSupport.EnabledProperty(graphProperty, property), selected, e -> {
			Graph g = getActiveGraph();
			if(g == null) return;
			ChartActionSupport.Commands.apply(g.getSelectedComponents(), c -> {
				Drawing.Settings cd = c.getSettings();
				Object val = cd.get(property);
				if(val instanceof Boolean) {
					cd.set(property, !Util.isTrue(val));
				} else if(val instanceof BaseInfo) {
					BaseInfo bi = (BaseInfo)val;
					cd.set(property, bi.enabled(!bi.isEnabled()));
				}
				cd.update();
				selected.set(cd.isSet(property));
			});
		});
	}

	public ObjectProperty getAlertSettingsProperty() { return linkedChartProperty; }
	public ObjectProperty getChartProperty() { return chartProperty; }
	public ObjectProperty getGraphProperty() { return graphProperty; }
	public ObjectProperty getSearchProperty() { return searchProperty; }
	public ObjectProperty getBarSizeProperty() { return barSizeProperty; }

	/**
	 * The property holds plain Objects, so the getters cast to the expected type.
	 */
	public void setToolType(ShortcutKeys.ActionItem toolType) { this.toolTypeProperty.set(toolType); }
	public ShortcutKeys.ActionItem getToolType() { return (ShortcutKeys.ActionItem)toolTypeProperty.get(); }
	public ObjectProperty getToolTypeProperty() { return toolTypeProperty; }

	public void setToolName(String name) { this.toolNameProperty.set(name); }
	public String getToolName() { return (String)toolNameProperty.get(); }
	public ObjectProperty getToolNameProperty() { return toolNameProperty; }

	public void setAutoScale(boolean autoScale) { this.autoScale.set(autoScale); }
	public boolean isAutoScale() { return this.autoScale.get(); }
	public BooleanProperty getAutoScaleProperty() { return autoScale; }

	public ShortcutKeys.ActionSet getActions() { return actions; }

	/**
	 * Adds menu items in the given order. Actions not in the registry and items that produce no
	 * MenuItem are skipped.
	 */
	public void addToMenu(Menu menu, ShortcutKeys.ActionItem ... action) {
		for(ShortcutKeys.ActionItem item : action) {
			ShortcutKeys.ActionItem2 ai = actions.getItem(item);
			if(ai == null) continue;
			MenuItem mi = ai.createMenuItem((Node)null);
			if(mi != null) menu.getItems().add(mi);
		}
	}

	/**
	 * Same as addToMenu, but fills a context menu.
	 */
	public void addToContextMenu(ContextMenu menu, ShortcutKeys.ActionItem ... action) {
		for(ShortcutKeys.ActionItem item : action) {
			ShortcutKeys.ActionItem2 ai = actions.getItem(item);
			if(ai == null) continue;
			MenuItem mi = ai.createMenuItem((Node)null);
			if(mi != null) menu.getItems().add(mi);
		}
	}

	/**
	 * Like addToMenu, but first drops actions whose isAllowed() is false.
	 */
	public void addToList(ObservableList list, ShortcutKeys.ActionItem ... action) {
		for(ShortcutKeys.ActionItem item : action) {
			if(!item.isAllowed()) continue;

			ShortcutKeys.ActionItem2 ai = actions.getItem(item);
			if(ai != null) {
				MenuItem mi = ai.createMenuItem((Node)null);
				if(mi != null) list.add(mi);
			}
		}
	}

	/**
	 * Sets the listener that receives the graph callbacks.
	 */
	public void setGraphListener(GraphListener listener) {
		this.graphListener = listener;
	}

	@Override
	public void onComponent(GraphSource source, Figures.Selectable g, Point2D point) {
		// Forwarded only when a listener has been set.
		if(graphListener != null) graphListener.onComponent(source, g, point);
	}

	@Override
	public void onObject(GraphSource source, Object obj) {
		if(graphListener != null) graphListener.onObject(source, obj);
	}

	/**
	 * Deferred through UIUtil.runLater. It does nothing if the quick-search control has not been
	 * built yet.
	 */
	public void showQuickSearch() {
		UIUtil.runLater(() -> {
			if(quickSearch != null) quickSearch.show();
		});
	}

	/**
	 * Prefers graphProperty. If that graph is missing, destroyed or has no drawing state, it takes
	 * the graph of chartProperty's panel, or of the host's active chart. The fallback graph is
	 * returned without repeating those checks.
	 */
	private Graph getActiveGraph() {
		Graph g = (Graph)graphProperty.get();
		if(g == null || g.isDestroyed() || g.getDrawingState() == null) {
			Charts.AccountPanel panel = (Charts.AccountPanel)chartProperty.get();
			if(panel == null) panel = host.getActiveChart();
			if(panel != null) g = panel.getGraph();
		}
		return g;
	}

	// Returns the keyboard focus to the active graph after a toggle changes, unless a text area has it
	private ChangeListener focusListener = (ob, o, n) -> {
		// Skips the work when the host window is not in a scene.
		if(host.getScene() == null) return;
		UIUtil.runLater(() -> {
			// The graph and focus owner are read when the deferred task runs, not when the toggle
			// changed.
			Graph g = getActiveGraph();
			if(g == null) return;
			Node focus = host.getScene().getFocusOwner();
			if(focus != g.getCanvas() && !UIUtil.isAncestor(g.getCanvas(), focus) && !(focus instanceof TextArea)) {
				g.getCanvas().requestFocus();
			}
		}, 250L);
	};
}
