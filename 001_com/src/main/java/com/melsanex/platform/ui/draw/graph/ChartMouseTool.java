/*
 * Translates JavaFX mouse and scroll events on a chart into hover feedback, cursor shapes,
 * selection, drag editing, axis and time scaling, linked cursor broadcasts, context menus and
 * click-to-trade orders. A drag runs in three steps: onDragStarted sorts the press into one
 * DragAction and stores the target in fields such as dragGraph, resizeFigure, guideDragged or
 * scaleAxis; onMouseDragged passes each step's offset to handleDrag; onDragReleased finishes that
 * action and clears the fields. Hover state (hoverStudies, lastGraph, and clickStudy with its
 * TooltipFigure in orderLine) is built by onMouseMoved and torn down by clearHover. getCursor
 * turns the configured modifier combos into order cursors, and clicks, double clicks and right
 * clicks map through the order click config to placeOrder, which hands submitOrder to a background
 * executor.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonBase;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.MouseCursor;
import com.melsanex.common.util.Holder;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartCommands;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.CrossTrade;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.OrderCursor;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Enums.WheelAction;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.BtnState;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideFigure;
import com.melsanex.platform.ui.draw.settings.AllChartsSettings;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.settings.ChartSettingsDialog;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.ActionMenuHelper;
import com.melsanex.platform.ui.util.ChartActionsUtil;
import com.melsanex.platform.ui.util.ChartWindowHost;
import com.melsanex.platform.ui.util.CursorSource;
import com.melsanex.platform.ui.util.MouseHandler;

import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class ChartMouseTool extends MouseHandler implements ChartActions.Owner, CursorSource {

	/**
	 * Kind of drag in progress. onDragStarted picks one value, and it selects the branch taken in
	 * handleDrag and in onDragReleased; NONE lets the cursor bar handle the drag.
	 */
	static enum DragAction {
		NONE, RESIZE_STUDY, RESIZE_FIGURE, DRAG_FIGURE, SCALE_TIME, SCALE_AXIS, DRAG_TIME_GUIDE, DRAG_GUIDE, MOVE_TAB,
		CREATE_FIGURE, DRAG_TA_SCROLL, DRAG_CBAR, DRAG_BEV, RESIZE_BEV, RESIZE_GRAPH, RESIZE_GROUP, DRAG_CDATA
	}

	/**
	 * Which edge of a scale moves during an axis drag. It is picked from where the press falls in
	 * the top, middle or bottom zone of the scale, and applyAxisScale reads it to change the top
	 * inset, the bottom inset or both.
	 */
	static enum ScaleType {
		TOP, BOTTOM, BOTH
	}

	/**
	 * Reset to NONE at the start and at the end of each drag. Only onDragStarted and
	 * handleTabPress set other values.
	 */
	DragAction dragAction = DragAction.NONE;
	TimeGuideFigure guideDragged;
	PriceGuideComponent priceGuideDragged;
	/**
	 * dragGraph is the graph under the press at drag start and is cleared on release; while it is
	 * set, visitStudies measures points against it rather than the area under the pointer.
	 * lastGraph is the last BaseGraph the pointer was over, used as a fallback when the pointer is
	 * between areas.
	 */
	BaseGraph dragGraph, lastGraph;
	/**
	 * Shape handle being moved in a RESIZE_FIGURE drag; handleDrag moves it and onDragReleased
	 * calls endResize on it.
	 */
	Shapes.Handle resizeFigure;
	/**
	 * hoverFigure and hoverStudy are captured in onMousePressed and consumed (then nulled) by
	 * onDragStarted, so a drag acts on what was under the press rather than on what is under the
	 * pointer once the drag threshold has been passed.
	 */
	Shapes.Handle hoverFigure;
	Shapes.Shape hoverStudy;

	/**
	 * Panel point at drag start; the cursor bar gets this point in onPress so a new figure begins
	 * where the press was made.
	 */
	Point2D pressPoint = point(0, 0);
	/**
	 * Point where the last accepted drag step ended. Offsets are measured from it, and it moves
	 * only when handleDrag returns true.
	 */
	Point2D lastPoint = point(0, 0);
	/**
	 * Gap between the grab point and the origin of the item being dragged. handleDrag subtracts it
	 * for DRAG_CDATA so the explorer keeps its position under the pointer.
	 */
	Point2D dragOffset = point(0, 0);
	boolean dragging = false;

	// Scale time params
	double timeScaleFactor = -1;
	/**
	 * X position that anchors time scaling. It is the time axis right edge, or the selected bar's
	 * x when the last bar is visible.
	 */
	double timeScaleStartX;
	/**
	 * Bar start time that time scaling holds in place; -1 tells handleDrag to use the selected
	 * bar, or else the end of the last bar.
	 */
	long scaleStartTime = 0;
	/**
	 * Pixel gap from the price panel's right edge to the end of the last bar, passed to scaleTime
	 * so that gap stays fixed while scaling.
	 */
	double scaleOffset = 0;

	// Scale axis params
	ScaleType scaleType = ScaleType.BOTH;
	/**
	 * Scale being dragged in SCALE_AXIS. When scaleStudy is also set, applyAxisScale changes
	 * insets and stores them in the study's properties under "__DEFAULT__".
	 */
	GraphScale scaleAxis = null;
	Studies.StudyFigure scaleStudy;
	/**
	 * The chart model this tool serves. Its getChartPanel returns the price panel, a separate
	 * ChartPanel.
	 */
	ChartModel chartPanel;
	/**
	 * Cursor bar handle, read once from the model in the constructor. Most handlers test it first,
	 * so it takes priority over graphs, tabs and studies.
	 */
	CursorBarHandle hoverHandle;
	/**
	 * Shapes under the pointer at the last move, used to send exit events to shapes no longer
	 * hovered. Because visitStudies calls back at most once per event, it holds at most one shape,
	 * and that shape is the tooltip candidate.
	 */
	List hoverStudies = new ArrayList<>();
	/**
	 * Shape whose tooltip is pending or showing. Non-null means tooltip tracking is active, and
	 * clearHover returns at once when it is null.
	 */
	Shapes.Shape clickStudy;
	/**
	 * Time the pointer settled on clickStudy; the tooltip appears on the first move at least the
	 * configured delay later.
	 */
	long hoverStartTime = 0;
	/**
	 * TooltipFigure added to the hovered area as a study; null while no tooltip is shown.
	 */
	TooltipFigure orderLine = null;
	/**
	 * Minimum gap in milliseconds between refreshCursor-driven tooltip updates; 100 allows at most
	 * ten updates a second.
	 */
	private static final long TOOLTIP_REFRESH_INTERVAL = 100;
	/**
	 * Time of the last tooltip update in updateTooltip, checked against TOOLTIP_REFRESH_INTERVAL
	 * and reset by clearHover.
	 */
	private long lastWheelTime = 0;
	/**
	 * Selection as it stood at the last select-mode press. A shortcut copy-drag selects the
	 * pressed study only when it was not already in this list.
	 */
	List preSelection = new ArrayList<>();
	/**
	 * resizePoint and resizeStudy hold the target of a RESIZE_STUDY drag; onDragReleased ends the
	 * resize on them and nulls both.
	 */
	ResizePoint resizePoint;
	Studies.StudyFigure resizeStudy;
	/**
	 * Study newly selected by the last press. onMouseClicked will not deselect it on a shift or
	 * shortcut click, so the click that follows the press that added it does not take it out
	 * again.
	 */
	Shapes.Shape studyToSelect = null;
	/**
	 * These flags carry results out of visitStudies callbacks, because lambdas cannot assign local
	 * variables. timeAxisPressed records that a press hit a time axis scroll button, so a double
	 * click there does not reset the bar width.
	 */
	private boolean studyHandled = false;
	private boolean figureHandled = false;
	private boolean timeAxisPressed = false;
	private boolean menuHandled = false;
	/**
	 * Charts waiting for a throttled repaint from updateCursorLinks. Each new batch replaces the
	 * list instead of adding to it.
	 */
	private List pendingStudies = Collections.emptyList();
	/**
	 * Swaps the list for an empty one before repainting, so a batch scheduled while this runs goes
	 * into a new list and is not cleared here. Charts that are not visible are skipped.
	 */
	private Runnable pendingUpdate = () -> {
		List panels = this.pendingStudies;
		this.pendingStudies = Collections.emptyList();
		for(ChartModel panel : (List<ChartModel>)panels) {
			if(!panel.isVisible()) continue;
			panel.repaint();
		}
	};

	/**
	 * hoverHandle is read from the model only here.
	 */
	public ChartMouseTool(Node node, ChartModel c) {
		super(node);
		this.chartPanel = c;
		hoverHandle = c.getCursorBarHandle();
	}

	/**
	 * Converts to the coordinates of the area under the pointer: x is kept and y becomes relative
	 * to the area top. For example, event y 250 over an area whose top is 200 gives (x, 50). With
	 * no area, the raw panel point is used.
	 */
	private Point2D toChartPoint(MouseEvent e) {
		DrawableArea area = chartPanel.getAreaAt(e);
		return toAreaPoint(area, e);
	}

	/**
	 * With a null area the panel point is returned unchanged, which is why callers can pass a
	 * graph that may be null.
	 */
	private Point2D toAreaPoint(DrawableArea area, MouseEvent e) {
		if(area == null) return toPoint(e);
		return point(e.getX(), e.getY() - area.getTop());
	}

	/**
	 * Hit-tests with the raw panel point, not an area-relative one.
	 */
	private BaseGraph getGraphAt(MouseEvent e) {
		return chartPanel.graphAt(toPoint(e));
	}

	/**
	 * Looks only at handles of selected studies that belong to the area under the pointer, and
	 * returns the first handle found in selection order. Null when there is no area, no selection
	 * list or no hit.
	 */
	public Shapes.Handle getFigureAt(MouseEvent e) {
		DrawableArea area = chartPanel.getAreaAt(e);
		if(area == null) return null;
		Point2D p = toAreaPoint(area, e);
		if(p == null) return null;
		List list = chartPanel.getSelectedStudies();
		if(list == null) return null;
		for(Shapes.Shape study : (List<Shapes.Shape>)list) {
			if(study.getArea() != area) continue;
			Shapes.Handle fig = study.getHandleAt(p);
			if(fig != null) return fig;
		}
		return null;
	}

	/**
	 * Order of lookup: nothing while the pointer is inside a graph's scale; then selected,
	 * non-background studies, so a selected shape wins over shapes that overlap it; then the
	 * area's own hit test; and on a ChartPanel, finally the volume bar at that x.
	 */
	public Shapes.Shape getStudyAt(MouseEvent e) {
		DrawableArea area = chartPanel.getAreaAt(e);
		if(area == null) return null;
		Point2D p = toAreaPoint(area, e);
		if(p == null) return null;
		if(area instanceof BaseGraph g) {
			if(g.isInScale(p)) return null;
		}
		List list = chartPanel.getSelectedStudies();
		if(list != null) {
			for(Shapes.Shape study : (List<Shapes.Shape>)list) {
				if(study == null || study.isBackground()) continue;
				if(study.getArea() != area) continue;
				if(study.contains(p)) return study;
			}
		}
		Shapes.Shape study = area.getStudyAt(p);
		if(study != null) return study;
		if(area instanceof ChartPanel) {
			Shapes.BarShape vol = ((ChartPanel)area).getVolumeAt(e.getX());
			if(vol != null && vol.contains(p)) return vol;
		}
		return null;
	}

	/**
	 * Calls the visitor at most once: with the graph's own study when the pointer is on that
	 * graph's title bar, or else with the study from getStudyAt. The point passed on is the
	 * area-relative point.
	 */
	private void visitStudies(MouseEvent e, StudyVisitor f) {
		DrawableArea area = chartPanel.getAreaAt(e);
		if(area == null) return;
		// The point is relative to the graph that the drag started on. With no drag graph it is
		// relative to the area under the mouse.
		Point2D p = toAreaPoint(dragGraph != null ? dragGraph : area, e);
		// A title bar hit stands for the whole study graph, so it wins over any shape drawn
		// beneath it.
		if(area instanceof BaseGraph g) {
			if(g.getStudy() != null && g.titleBar.contains(p)) {
				f.run(g.getStudy(), p);
				return;
			}
		}
		Shapes.Shape study = getStudyAt(e);
		if(study != null) f.run(study, p);
	}

	/**
	 * Rebuilds a move event at the current mouse location so linked cursors and the tooltip follow
	 * data changes while the mouse is still. It does nothing during a drag, and nothing unless
	 * cursor linking applies or a tooltip is being tracked.
	 */
	public void refreshCursor() {
		if(dragged || chartPanel == null || chartPanel.isDestroyed()) return;
		AllChartsSettings ds = AppConfig.getChartSettings();
		boolean isLinked = chartPanel.getState().getLinkedCursor() != null && (ds.isCursorLinked() || chartPanel.getState().isCursorDataShown());
		if(!isLinked && clickStudy == null) return;
		// The work runs later through UIUtil.runLater, so the destruction and showing checks are
		// repeated inside it before any event is created.
		UIUtil.runLater(() -> {
			if(chartPanel.isDestroyed()) return;
			TablePane tp = chartPanel.getTablePane();
			if(tp == null || tp.getScene() == null) return;
			if(!UIUtil.isShowing(tp)) return;
			MouseEvent e = UIUtil.createMoveEvent(tp, UIUtil.getMouseLocation(), null);
			if(e == null) return;
			DrawableArea area = chartPanel.getAreaAt(e);
			if(isLinked) updateCursorLinks(area, e, false);
			updateTooltip(area, e);
		});
	}

	/**
	 * Refreshes only an existing tooltip, at most once per TOOLTIP_REFRESH_INTERVAL. A blank
	 * tooltip text ends hover tracking, and the area is repainted only when the figure reports a
	 * change.
	 */
	private void updateTooltip(DrawableArea area, MouseEvent e) {
		if(clickStudy == null || orderLine == null || area == null) return;
		Values.NumberValue ds = AppConfig.getChartSettings().getTooltips();
		if(!ds.isEnabled()) return;
		long ts = now();
		if(ts - lastWheelTime < TOOLTIP_REFRESH_INTERVAL) return;
		lastWheelTime = ts;
		Point2D p = point(e.getX(), e.getY() - area.getTop());
		String html = clickStudy.getTooltip(p);
		if(CommonUtils.isBlank(html)) {
			clearHover();
			return;
		}
		if(orderLine.update(html, p)) area.repaint();
	}

	@Override
	public void onMouseMoved(MouseEvent e) {
		// Drag moves are handled by onMouseDragged, not here.
		if(dragged) return;
		updateCursor(e);
		DrawableArea area = chartPanel.getAreaAt(e);
		Point2D p = toPoint(e);
		// Clears any graph marked for resizing by an earlier press.
		if(!dragged) chartPanel.setResizeGraph((BaseGraph)null);
		// Linked cursors are updated before any early return, so they keep following the pointer
		// over the tab bar and the cursor handle too.
		updateCursorLinks(area, e, false);
		if(area != null) area.onMouseMoved(e, toAreaPoint(area, e));
		// On leaving the last graph it gets an exit event, and lastGraph moves to the new graph or
		// becomes null.
		if(area != lastGraph && lastGraph != null) {
			lastGraph.onMouseExited(e);
			if(area != null && area instanceof BaseGraph) lastGraph = (BaseGraph)area;
			else lastGraph = null;
		}
		Charts.ChartContext context = chartPanel.getContext();
		// Without a chart context, menu state, crosshair and hover handling all stop here.
		if(context == null) return;
		context.getMenuHelper().updateState(area, getStudyAt(e), p);
		TimeAxis taxis = chartPanel.getTimeAxis();
		// Over the time axis, the vertical crosshair follows x and the scroll buttons show hover
		// state.
		if(taxis.contains(p)) {
			chartPanel.setCursorX(Double.valueOf(p.getX()));

			if(taxis.isOverLeftButton(p)) taxis.setLeftButtonState(BtnState.HOVER);
			else taxis.setLeftButtonState(BtnState.NORMAL);
			if(taxis.isOverRightButton(p)) taxis.setRightButtonState(BtnState.HOVER);
			else taxis.setRightButtonState(BtnState.NORMAL);
		} else {
			chartPanel.setCursorX((Double)null);
		}
		// Only the graph under the pointer keeps a horizontal crosshair.
		for(BaseGraph g : (List<BaseGraph>)chartPanel.getGraphs()) {
			if(g != area) g.setCursorY((Double)null);
		}
		// The order preview belongs to the price panel and is dropped as soon as the pointer
		// leaves it.
		if(area != chartPanel.getChartPanel()) chartPanel.getChartPanel().clearOrderPreview();
		for(Labels.BottomLabel b : (List<Labels.BottomLabel>)chartPanel.getBottomLabels()) {
			if(b == null) continue;
			if(b.contains(p)) b.onMouseEntered(e, p);
			else b.onMouseExited(e, p);
		}
		// The tab bar takes the move and the return skips study hover; leaving it sends an exit to
		// the tab bar.
		if(chartPanel.getState().isTabsShown()) {
			if(chartPanel.getTabBar().getBounds().contains(toPoint(e))) {
				chartPanel.getTabBar().onMouseMoved(e);
				return;
			} else {
				chartPanel.getTabBar().onMouseExited(e);
			}
		}
		// The cursor handle takes priority over study hover and tools.
		if(hoverHandle.contains(p)) {
			hoverHandle.setHover(true);
			hoverHandle.onMouseMoved(e);
			return;
		}
		hoverHandle.setHover(false);
		// Falls back to the last graph so tools keep getting moves when the pointer is in a gap
		// between areas.
		if(area == null) area = lastGraph;
		Drawing.CreateTool orderTool = chartPanel.getState().getCreateTool();
		// A creation tool gets the move with snapping unless Alt is held.
		if(area != null && orderTool != null && area instanceof BaseGraph) {
			BaseGraph g = (BaseGraph)area;
			Point2D p1 = point(e.getX(), e.getY() - area.getTop());
			if(orderTool.isSnapEnabled() && !e.isAltDown()) p1 = g.snap(null, p1);
			orderTool.onMouseMoved(g, p1, e);
		} else {
			Point2D p1 = toAreaPoint(area, e);
			List list = new ArrayList<>();
			// Sends enter to the study now under the pointer and exit to earlier hovered studies
			// that are no longer under it, then stores the new list.
			visitStudies(e, (study, point) -> {
				if(!list.contains(study)) list.add(study);
				study.onMouseEntered(e, p1);
			});
			for(Shapes.Shape study : (List<Shapes.Shape>)hoverStudies) {
				if(!list.contains(study)) study.onMouseExited(e, p1);
			}
			hoverStudies = list;
			CursorBar cursorBar = chartPanel.getState().getCursorBar();
			// Cursor bars that are not creation tools get moves relative to the graph under the
			// pointer.
			if(cursorBar != null && !(cursorBar instanceof Drawing.CreateTool) && area instanceof BaseGraph) {
				BaseGraph g = (BaseGraph)area;
				cursorBar.onMouseMoved(g, toAreaPoint(g, e), e);
			}
		}
		if(area != null && area instanceof BaseGraph) lastGraph = (BaseGraph)area;
		if(area == null) {
			clearHover();
			return;
		}

		// Tooltips work in two phases. When the pointer first reaches a new shape that has tooltip
		// text, the shape and time are recorded and a fake move is scheduled after the delay. That
		// move, or any real move after the delay, adds the TooltipFigure. For example, with a 500
		// ms delay and entry at t=1000, the scheduled move near t=1500 finds 500 ms elapsed and
		// shows the tooltip.
		Point2D point = point(e.getX(), e.getY() - area.getTop());
		Values.NumberValue ds = AppConfig.getChartSettings().getTooltips();
		if(!CommonUtils.isEmpty(hoverStudies) && ds.isEnabled()) {
			if(clickStudy != hoverStudies.getLast()) {
				clearHover();
				String html = ((Shapes.Shape)hoverStudies.getLast()).getTooltip(point);
				if(!CommonUtils.isBlank(html)) {
					clickStudy = (Shapes.Shape)hoverStudies.getLast();
					hoverStartTime = now();
					UIUtil.runLaterDelayed(() -> {
						TablePane tp = chartPanel.getTablePane();
						// When the table pane has no scene, null is passed and a null event makes
						// the rerun do nothing.
						MouseEvent evt = UIUtil.createMoveEvent(tp.getScene() == null ? null : chartPanel.getTablePane(), UIUtil.getMouseLocation(), null);
						if(evt != null) onMouseMoved(evt);
					}, ds.getDelay());
				}
			} else if(clickStudy != null && clickStudy == hoverStudies.getLast()) {
				long ts = now();
				if(ts - hoverStartTime >= ds.getDelay()) {
					Shapes.Shape study = (Shapes.Shape)hoverStudies.getLast();
					String html = study.getTooltip(point);
					if(CommonUtils.isBlank(html)) {
						clearHover();
					} else if(orderLine == null) {
						// The first tooltip for this shape is added to the area as a study; later
						// moves only update its text and position.
						orderLine = new TooltipFigure(area, html, study.getTooltipColor(), point);
						area.addStudies(new Shapes.Shape[]{ orderLine });
						area.repaint();
					} else if(orderLine.update(html, point)) {
						area.repaint();
					}
				}
			}
		} else {
			clearHover();
		}
	}

	/**
	 * Does nothing unless a tooltip is being tracked. The figure is removed from every graph, then
	 * destroyed and nulled, so the next hover starts again from the first phase.
	 */
	void clearHover() {
		if(clickStudy == null) return;
		clickStudy = null;
		hoverStartTime = 0;
		lastWheelTime = 0;
		if(orderLine != null) {
			for(BaseGraph g : (List<BaseGraph>)chartPanel.getGraphs()) {
				g.removeStudies(new Shapes.Shape[]{ orderLine });
			}
			chartPanel.repaint();
			orderLine.destroy();
			orderLine = null;
		}
	}

	@Override
	public void onMouseReleased(MouseEvent e) {
		// Resets all pointer-driven state: resize target, handle hover, linked cursors on every
		// open chart, both crosshairs, the order preview, hovered studies, graph hover state, time
		// axis button states, menu state and the tooltip.
		chartPanel.setResizeGraph((BaseGraph)null);
		hoverHandle.setHover(false);
		// clearLinkedCursors also clears the cursor position on every other open chart.
		clearLinkedCursors();
		chartPanel.setCursorX((Double)null);
		for(BaseGraph g : (List<BaseGraph>)chartPanel.getGraphs()) g.setCursorY((Double)null);
		ChartPanel panel = chartPanel.getChartPanel();
		if(panel == null) return;
		panel.clearOrderPreview();
		for(Shapes.Shape study : (List<Shapes.Shape>)hoverStudies) study.onMouseExited(e, toChartPoint(e));
		hoverStudies.clear();
		for(BaseGraph g : (List<BaseGraph>)chartPanel.getGraphs()) g.clearHoverState();
		panel.onExit();
		if(lastGraph != null) lastGraph.onMouseExited(e);
		TimeAxis taxis = chartPanel.getTimeAxis();
		taxis.setLeftButtonState(BtnState.NORMAL);
		taxis.setRightButtonState(BtnState.NORMAL);
		Charts.ChartContext context = chartPanel.getContext();
		if(context == null) return;
		// Menu state is cleared using the drag graph and the JavaFX node picked under the pointer.
		context.getMenuHelper().clearState(dragGraph, e.getPickResult().getIntersectedNode());
		clearHover();
	}

	protected void resetCursorState() {
		// A null event makes updateCursor build one at the current mouse location.
		updateCursor((MouseEvent)null);
	}

	@Override
	public void updateCursor(final MouseEvent event) {
		// The cursor is computed later on the UI thread. Exceptions are printed so that a failure
		// here does not break event delivery.
		UIUtil.runLater(() -> {
			try {
				MouseEvent e = event;
				if(e == null) {
					TablePane tp = chartPanel.getTablePane();
					e = UIUtil.createMoveEvent(tp.getScene() == null ? null : chartPanel.getTablePane(), UIUtil.getMouseLocation(), null);
				}
				setCursor(getCursor(e));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		});
	}

	@Override
	public MouseCursor getCursor(MouseEvent e) {
		// Checks run in priority order and the first match wins: explorer, cursor handle, unlocked
		// price guide label, trading areas of the price panel, scale labels, time axis, breakeven
		// panel, study cursors, bottom labels, graph edges and scales, select-mode handles, and
		// finally the cursor bar. Some checks also set the crosshair or order preview as a side
		// effect.
		ChartContextState contextState = chartPanel.getState();
		Point2D p = toPoint(e);
		if(p == null) return Cursor.DEFAULT;
		// if the mouse pointer is over the chart explorer, change the cursor type to
		// SELECT_MOVE
		if(contextState.isCursorDataShown() && chartPanel.getExplorerBounds().contains(p)) {
			return Cursor.SELECT_MOVE;
		}

		// Inside the handle bounds only the grip itself gives a move cursor.
		if(hoverHandle.contains(p)) {
			if(hoverHandle.isOverHandle(p)) {
				return Cursor.SELECT_MOVE;
			} else {
				return Cursor.DEFAULT;
			}
		}
		BaseGraph g = getGraphAt(e);
		Point2D pt = toChartPoint(e);
		if(g != null) {
			// An unlocked price guide label can be dragged, so it gets a move cursor and the order
			// preview and crosshair are hidden.
			PriceGuideComponent guide = g.getPriceGuide(g.getScale().getLabelAt(pt.getY()));
			if(guide != null && !guide.isLocked()) {
				chartPanel.getChartPanel().clearOrderPreview();
				chartPanel.getChartPanel().setCursorY((Double)null);
				return Cursor.SELECT_MOVE;
			}
		}
		if(g != null && g.isPricePanel()) {
			ChartPanel panel = ((ChartPanel)g);
			// Over the order panel the plain cursor is used so its own controls can be clicked.
			if(panel.getOrderPanel().contains(pt)) return Cursor.DEFAULT;
			if(canTrade() && isMouseClickEnabled()) {
				// The price axis area gives a scale cursor, and a scale drag in its place is not
				// mistaken for an order click.
				if(g.isOverAxis(pt) && g.isScalable()) {
					g.setCursorY(Double.valueOf(pt.getY()));
					panel.clearOrderPreview();
					panel.repaint();
					return getAxisCursor(g.getScale(), e);
				} else if(g.isInOrderArea(p)) {
					Ticker ticker = g.getState().getTicker();
					double price = ticker.round(g.getPriceAt(e.getY()));
					double lastPrice = ticker.getMidOrLast();
					if(chartPanel.isTradingEnabled()) {}
					Account account = null;
					MouseCursor cursor;
					if(price > lastPrice) {
						if((e.isControlDown() || e.isMetaDown()) && e.isShiftDown()) {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getCtrlShiftCombo(), false);
							panel.showOrderPreview(price, isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						} else if(e.isControlDown() || e.isMetaDown()) {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getCtrlCombo(), false);
							panel.showOrderPreview(price, isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						} else if(e.isShiftDown()) {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getShiftCombo(), false);
							panel.showOrderPreview(price, isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						} else {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getDefaultCombo(), false);
							panel.showOrderPreview(price, isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						}
						// With no usable cursor the code falls through: above the last price the
						// second block is skipped because its condition fails, and the later
						// checks decide the cursor.
						if(cursor != null) return cursor;
					}

					if(price <= lastPrice) {
						if((e.isControlDown() || e.isMetaDown()) && e.isShiftDown()) {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getCtrlShiftCombo(), true);
							// Below the last price the stop flag of the preview is inverted, to
							// match the flipped buy flag for stop and trail combos.
							panel.showOrderPreview(price, !isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						} else if(e.isControlDown() || e.isMetaDown()) {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getCtrlCombo(), true);
							panel.showOrderPreview(price, !isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						} else if(e.isShiftDown()) {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getShiftCombo(), true);
							panel.showOrderPreview(price, !isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						} else {
							cursor = getOrderCursor(AppConfig.getOrderClickConfig().getDefaultCombo(), true);
							panel.showOrderPreview(price, !isStopCursor(cursor));
							g.setCursorY(Double.valueOf(pt.getY()));
						}
						panel.repaint();
						if(cursor != null) return cursor;
					}
				} else {
					// Outside the order area the preview is dropped but the horizontal crosshair
					// still follows the pointer.
					panel.clearOrderPreview();
					g.setCursorY(Double.valueOf(pt.getY()));
				}
			}
		}
		// A label in the scale can be grabbed, as a guide or for scaling.
		if(g != null && g.isInScale(pt) && g.getScale().getLabelAt(pt.getY()) != null) {
			chartPanel.getChartPanel().clearOrderPreview();
			chartPanel.getChartPanel().setCursorY((Double)null);
			return Cursor.SELECT_MOVE;
		}

		TimeAxis taxis = chartPanel.getTimeAxis();
		if(taxis != null) {
			// Scroll bar and buttons are clicked, not dragged, so they keep the default cursor; a
			// time label can be moved.
			if(taxis.isOverScrollBar(p) || taxis.isOverLeftButton(p) || taxis.isOverRightButton(p)) {
				return Cursor.DEFAULT;
			} else if(taxis.contains(p) && taxis.getLabelAt(p.getX()) != null) {
				return Cursor.SELECT_MOVE;
			}
		}
		if(g != null) g.setCursorY(g.isOverAxis(pt) && g.isScalable() ? Double.valueOf(pt.getY()) : null);
		BevPanel bev = chartPanel.getBevPanel();
		if(bev != null && bev.contains(p)) {
			// The top 10 pixels of the breakeven panel resize it, unless a drag is already
			// running.
			if(Math.abs(e.getY() - bev.getTop()) < 10 && !dragged) {
				return Cursor.V_RESIZE;
			} else {
				return bev.getCursor(e);
			}
		}

		if(!dragged && e != null) {
			Holder icon = new Holder();
			// A study's own cursor wins over everything below this point.
			visitStudies(e, (study, point) -> {
				MouseCursor ci = study.getCursor(point);
				if(ci != null) icon.set(ci);
			});
			if(icon.get() != null) return (MouseCursor)icon.get();

			for(Labels.BottomLabel b : (List<Labels.BottomLabel>)chartPanel.getBottomLabels()) {
				if(b != null && b.contains(p)) return Cursor.DEFAULT;
			}

			if(taxis != null && taxis.contains(p)) return Cursor.H_RESIZE;
			if(chartPanel.getTabBar().getBounds().contains(p)) return Cursor.DEFAULT;
			if(g != null) {
				// Check for resizing graphs
				Rectangle2D r = g.getBounds();
				boolean resizeTop = Math.abs(e.getY() - r.getY()) < 10;
				boolean resizeBottom = Math.abs(e.getY() - r.getMaxY()) < 10;
				if(contextState.isTabsShown()) {
					if(resizeTop && g instanceof StudyGraph) return Cursor.V_RESIZE;
					if(resizeBottom && g instanceof ChartPanel) return Cursor.V_RESIZE;
				} else {
					List list = chartPanel.getVisibleGraphs();
					if(resizeTop && g != list.getFirst()) return Cursor.V_RESIZE;
					if(resizeBottom && g != list.getLast()) return Cursor.V_RESIZE;
				}
				// Scalable price scales and study axes get a cursor chosen by the third of the
				// scale the pointer is in.
				if(g.isInScale(pt) && g.isScalable()) return getAxisCursor(g.getScale(), e);
				Studies.StudyFigure b = g.getStudyAxisAt(pt);
				if(b != null) return getAxisCursor(b.getScale(), e);
			}
		}

		CursorBar bar = chartPanel.getState().getCursorBar();
		// In select mode, resize points and handles give directional cursors. Ctrl or Meta with
		// Shift over a figure gives the hide cursor, Ctrl or Meta over a copyable movable study
		// gives copy-move, other movable studies give move, and clickable or selectable ones the
		// default.
		if(e != null && bar.isSelectMode(e)) {
			Holder icon = new Holder();
			visitStudies(e, (study, point) -> {
				if(study instanceof Studies.StudyFigure sf) {
					ResizePoint rp = sf.getResizePoint(point);
					if(rp != null) {
						if(rp.getType() == ResizeType.HORIZONTAL) icon.set(Cursor.H_RESIZE);
						else if(rp.getType() == ResizeType.VERTICAL) icon.set(Cursor.V_RESIZE);
						else icon.set(Cursor.SELECT_MOVE);
						return;
					}
				}
				Shapes.Handle figure = study.getHandleAt(point);
				if(figure != null && study.isResizable()) {
					if(figure.getResizeType() == ResizeType.HORIZONTAL) icon.set(Cursor.H_RESIZE);
					else if(figure.getResizeType() == ResizeType.VERTICAL) icon.set(Cursor.V_RESIZE);
					else icon.set(Cursor.SELECT_MOVE);
				} else if(study instanceof Shapes.FigureShape && e.isShiftDown() &&
						(e.isControlDown() || e.isMetaDown())) {
					icon.set(Cursor.SELECT_HIDE);
				} else if(study.isMovable()) {
					if(study.isCopyable() && (e.isControlDown() || e.isMetaDown())) {
						icon.set(Cursor.SELECT_COPY_MOVE);
					} else {
						icon.set(Cursor.SELECT_MOVE);
					}
				} else if(study.isClickable() || study.isSelectable()) {
					icon.set(Cursor.DEFAULT);
				}
			});
			if(icon.get() != null) return (MouseCursor)icon.get();
		}

		// The cursor bar decides last, given a snapped point relative to the graph, or the raw
		// point when there is no graph.
		if(g != null && e != null) {
			Point2D p1 = null;
			p1 = point(e.getX(), e.getY() - g.getTop());
			if(bar.isSnapEnabled() && !e.isAltDown()) p1 = g.snap(null, p1);
			return bar.getCursor(g, p1, e);
		}
		return bar.getCursor(null, toPoint(e), e);
	}

	private boolean isStopCursor(MouseCursor c) {
		// Trail counts as a stop here, so order previews and cursor direction treat it the same as
		// stop combos.
		OrderCursor oc = OrderCursor.find(c);
		if(oc == null) return false;
		return oc.getOrderCombo().isStop() || oc.getOrderCombo() == OrderCombo.TRAIL;
	}

	private MouseCursor getOrderCursor(OrderCombo combo, boolean buy) {
		// Null when no combo is configured, or when the account and instrument do not support the
		// combo's primary order type, so getCursor falls through to other cursors.
		if(combo == null) return null;
		if(!AccountService.supportsOrderType(chartPanel == null ? null : chartPanel.getState().getAccount(), getInstrument(), combo.getPrimaryType())) return null;
		return combo.getCursor(combo.isStop() || combo == OrderCombo.TRAIL ? !buy : buy);
	}

	// Returns the cursor for a scale, based on the y position within the scale
	private MouseCursor getAxisCursor(GraphScale axis, MouseEvent e) {
		// The top quarter of the scale moves the top, the middle half scales both ends, and the
		// bottom quarter moves the bottom. For height 200 with the top at 0: y below 50 gives
		// TSPACE, 50 to 149 gives V_RESIZE, and 150 or more gives BSPACE.
		double h = axis.getHeight();
		double y = toChartPoint(e).getY();
		if(y - axis.getTop() < h / 4) return Cursor.TSPACE_CURSOR;
		else if(y - axis.getTop() < 3 * h / 4) return Cursor.V_RESIZE;
		else return Cursor.BSPACE_CURSOR;
	}

	// -----------------------------------------------------------------------------------------------
	// Mouse Clicked Interface
	// -----------------------------------------------------------------------------------------------
	@Override
	public void onMouseClicked(MouseEvent e) {
		// Routes a click to the creation tool, or to studies and then the cursor bar, unless an
		// order cursor is active; then, for single clicks with an order cursor, places an order. A
		// click on the cursor handle is ignored.
		CursorBar bar = chartPanel.getState().getCursorBar();
		BaseGraph g = getGraphAt(e);
		if(g == null) g = lastGraph;
		if(hoverHandle.contains(toPoint(e))) return;
		// While an order cursor is showing, tool and study clicks are skipped so the click only
		// places an order.
		if(!isOrderCursor(chartPanel.getTablePane().getCurrentCursor())) {
			if(bar != null && (bar instanceof Drawing.CreateTool)) {
				// The creation tool gets a snapped, tool-adjusted point in the coordinates of the
				// graph under the pointer, or the last graph.
				Point2D p = CursorBar.adjustPoint(e, g, toAreaPoint(g, e));
				if(bar.isSnapEnabled() && !e.isAltDown()) p = g.snap(null, p);
				bar.setGraph(g);
				bar.onClick(g, p, e);
			} else {
				figureHandled = false;
				studyHandled = false;
				// A middle click, or shortcut plus primary click, on a drawing that accepts it
				// switches to text editing and skips the other click handling for that study.
				visitStudies(e, (study, p) -> {
					// If the user middle clicks on a drawing then toggle into text edit mode
					if((e.getButton() == MouseButton.MIDDLE
						|| UIUtil.isShortcutDown(e) && e.getButton() == MouseButton.PRIMARY)
						&& study instanceof Shapes.DrawingShape tw
						&& tw.editText(p)) {
						figureHandled = true;
						return;
					}
					if(study.keepsFocus()) studyHandled = true;
					if(study.isSelectable()) {
						// A shift or shortcut click on an already selected study removes it from
						// the selection, unless the press just before this click added it.
						if((UIUtil.isShiftSelect(e) || UIUtil.isShortcutDown(e)) && chartPanel.getSelectedStudies().contains(study) && study != studyToSelect) {
							List list = new ArrayList<>(chartPanel.getSelectedStudies());
							list.remove(study);
							chartPanel.setSelectedStudies(list);
						}
						studyHandled = true;
					}
					// The cursor bar gets the click only when the visited study's onClick returned
					// true, or when no study was visited.
					figureHandled = !study.onClick(e, toChartPoint(e));
					this.studyToSelect = null;
				});
				if(!figureHandled && bar != null && !(bar instanceof Drawing.CreateTool) && g != null) {
					Point2D p = CursorBar.adjustPoint(e, g, toAreaPoint(g, e));
					bar.onClick(g, p, e);
				}
			}
		}
		if(g != null) lastGraph = g;
		final Point2D pt = toChartPoint(e);
		// A click on an existing order in the price panel does not place a new one.
		if(g instanceof ChartPanel ap && ap.isOverOrder(pt)) return;
		MouseCursor cursor = chartPanel.getTablePane().getCurrentCursor();
		// Only single clicks place orders here. If some action is bound to a single click and
		// another to a double click, placement is delayed by the system double-click interval, and
		// onDoubleClick sets clickPending to cancel it. For example, with a 500 ms interval and a
		// second click 200 ms later, the delayed task sees clickPending and places nothing.
		if(g != null && e.getClickCount() <= 1 && isOrderCursor(cursor) && canTrade()) {
			Trading.OrderClickConfig config = AppConfig.getOrderClickConfig();
			MouseClick primaryMouseClick = config.getPrimaryClick();
			MouseClick rightMouseClick = config.getRightClick();
			MouseClick alt_cntrl_ClickAction = config.getModifiedClick();
			if((primaryMouseClick == MouseClick.SINGLE_CLICK || rightMouseClick == MouseClick.SINGLE_CLICK
				|| alt_cntrl_ClickAction == MouseClick.SINGLE_CLICK)) {
				if((primaryMouseClick == MouseClick.DOUBLE_CLICK || rightMouseClick == MouseClick.DOUBLE_CLICK
					|| alt_cntrl_ClickAction == MouseClick.DOUBLE_CLICK)) {
					// Wait for a possible double click before placing the order
					clickPending = false;
					// Read from the AWT desktop properties; 500 ms is used when the platform gives
					// no value.
					Integer i = (Integer)Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
					if(i == null) i = 500;
					final BaseGraph finalGraph = g;
					CommonBase.invokeLater( () -> {
						if(!clickPending) {
							if(primaryMouseClick == MouseClick.SINGLE_CLICK) {
								placeOrder(finalGraph, pt, cursor, true, false);
							} else if(rightMouseClick == MouseClick.SINGLE_CLICK) {
								placeOrder(finalGraph, pt, cursor, false, false);
							} else if(alt_cntrl_ClickAction == MouseClick.SINGLE_CLICK) {
								placeOrder(finalGraph, pt, cursor, false, true);
							}
						}
					}, i.intValue());
				} else if(primaryMouseClick == MouseClick.SINGLE_CLICK) {
					// With no double-click binding the order is placed at once. Primary binding
					// wins, then right click, then modified click, each with its own flags for
					// placeOrder.
					placeOrder(g, pt, cursor, true, false);
				} else if(rightMouseClick == MouseClick.SINGLE_CLICK) {
					placeOrder(g, pt, cursor, false, false);
				} else if(alt_cntrl_ClickAction == MouseClick.SINGLE_CLICK) {
					placeOrder(g, pt, cursor, false, true);
				}
			}
		}
	}

	@Override
	public void onMousePressed(MouseEvent e) {
		// Records what the press hit so onDragStarted can use it, and handles presses on the time
		// axis buttons, cursor handle, tab bar, bottom labels and selectable studies.
		dragged = false;
		BaseGraph g = getGraphAt(e);
		updateCursor(e);
		Point2D p = toPoint(e);
		hoverFigure = getFigureAt(e);
		hoverStudy = getStudyAt(e);
		TimeAxis taxis = chartPanel.getTimeAxis();
		// See if we pressed a time axis button
		if(taxis.contains(p)) {
			// Scroll buttons act on press, not on click. timeAxisPressed stops a double click on a
			// button from also resetting the bar width.
			timeAxisPressed = false;
			if(taxis.isOverLeftButton(p)) {
				taxis.setLeftButtonState(BtnState.PRESSED);
				taxis.scrollLeft();
				timeAxisPressed = true;
			} else {
				taxis.setLeftButtonState(BtnState.NORMAL);
			}
			if(taxis.isOverRightButton(p)) {
				taxis.setRightButtonState(BtnState.PRESSED);
				taxis.scrollRight();
				timeAxisPressed = true;
			} else {
				taxis.setRightButtonState(BtnState.NORMAL);
			}
		}
		// The cursor handle, tab bar and bottom labels take the press before any study or graph
		// does.
		if(hoverHandle.contains(p)) {
			hoverHandle.onMousePressed(e);
			return;
		}
		// See if we clicked on the drawing tabs
		if(chartPanel.getState().isTabsShown() && chartPanel.getTabBar().getBounds().contains(p)) {
			chartPanel.getTabBar().onMousePressed(e);
			return;
		}
		// See if we clicked on some bottom bar labels
		for(Labels.BottomLabel b : (List<Labels.BottomLabel>)chartPanel.getBottomLabels()) {
			// Null labels are skipped.
			if(b != null && b.contains(p)) {
				b.onMousePressed(e);
				return;
			}
		}
		CursorBar bar = chartPanel.getState().getCursorBar();
		chartPanel.setResizeGraph((BaseGraph)null);
		// Cleared on each press so only a study selected by this press is protected from the click
		// that follows.
		studyToSelect = null;
		if(g == null) return;
		// In select mode a selectable study that is not yet selected gets selected; with Shift or
		// the shortcut key it is put first in the existing selection instead of replacing it.
		// Every visited study gets beforeMousePressed and onMousePressed.
		if(bar.isSelectMode(e)) {
			studyHandled = false;
			// Kept so a shortcut copy-drag can tell whether the pressed study was already
			// selected.
			preSelection = chartPanel.getSelectedStudies();
			visitStudies(e, (study, point) -> {
				if(study.keepsFocus() || study.isSelectable()) studyHandled = true;
				study.beforeMousePressed(e);
				if(study.isSelectable() && !chartPanel.getSelectedStudies().contains(study)) {
					if(!CommonUtils.isEmpty(chartPanel.getSelectedStudies()) && (e.isShiftDown() || UIUtil.isShortcutDown(e))) {
						List list = new ArrayList<>(chartPanel.getSelectedStudies());
						list.add(0, study);
						chartPanel.setSelectedStudies(list);
					} else {
						chartPanel.select((Shapes.Shape)study);
					}
					this.studyToSelect = study;
					this.studyHandled = true;
				}
				study.onMousePressed(e);
			});
			if(studyHandled) return;
		}
		// A press on empty space clears the selection, unless it is on a study axis that could be
		// scaled.
		if(g.getStudyAxisAt(toChartPoint(e)) == null) chartPanel.clearSelection();
		List graphs = chartPanel.getGraphs();
		Rectangle2D r = g.bounds;
		// Within 20 pixels of an edge, a graph is marked for resizing: a top edge marks this graph
		// and a bottom edge marks the next one. For example, with bounds from y 100 to 300, a
		// press at 290 marks the next graph; the first graph's top and the last graph's bottom are
		// excluded.
		boolean resizeTop = Math.abs(p.getY() - r.getY()) < 20;
		boolean resizeBottom = Math.abs(p.getY() - r.getMaxY()) < 20;
		if(resizeTop && g != graphs.getFirst()) chartPanel.setResizeGraph(g);
		else if(resizeBottom && g != graphs.getLast()) chartPanel.setResizeGraph((BaseGraph)graphs.get(graphs.indexOf(g) + 1));
	}

	@Override
	public void onMouseUp(MouseEvent event) {
		// Ends press state, then passes the release to the first of: cursor handle, tab bar,
		// bottom label, alert overlay study, or finally the study under the pointer.
		dragged = false;
		BaseGraph g = getGraphAt(event);
		Point2D p = toPoint(event);
		Point2D pt = toAreaPoint(g, event);
		chartPanel.setResizeGraph((BaseGraph)null);
		// Figure and study states are reset before the release is handed on, so the receiver sees
		// it on cleared figures.
		resetFigures(chartPanel);
		if(hoverHandle.contains(p)) {
			hoverHandle.onMouseReleased(event);
			return;
		}
		TimeAxis taxis = chartPanel.getTimeAxis();
		// Time axis buttons go back to normal on any release over the axis.
		if(taxis.getBounds().contains(p)) {
			taxis.setLeftButtonState(BtnState.NORMAL);
			taxis.setRightButtonState(BtnState.NORMAL);
		}
		// See if we released on the drawing tabs
		if(chartPanel.getState().isTabsShown() && chartPanel.getTabBar().getBounds().contains(toPoint(event))) {
			chartPanel.getTabBar().onMouseReleased(event);
			return;
		}

		// See if we released on some bottom bar labels
		for(Labels.BottomLabel b : (List<Labels.BottomLabel>)chartPanel.getBottomLabels()) {
			if(b.contains(p)) {
				b.onMouseReleased(event);
				return;
			}
		}

		// Check if we were clicking on an alert
		if(g != null) {
			// Alert overlays get the release ahead of other studies so a click on an alert reaches
			// it.
			for(Shapes.Shape study : (List<Shapes.Shape>)g.getOverlayStudies()) {
				if(study.isAlert() && study.contains(pt)) {
					study.onMouseReleased(event);
					return;
				}
			}
		}
		// Cursor is recomputed since the release may change what the pointer would do next.
		updateCursor(event);
		// Finally give studies a chance to handle the event
		visitStudies(event, (study, point) -> study.onMouseReleased(event));
	}

	@Override
	public void onDoubleClick(MouseEvent e) {
		// Setting clickPending first cancels any delayed single-click order from onMouseClicked.
		clickPending = true;
		Point2D p = toPoint(e);
		if(hoverHandle.contains(toPoint(e))) {
			return;
		}
		BaseGraph g = getGraphAt(e);
		if(g != null) {
			// Check if clicked on the axis area
			if(g.isOverAxis(p)) {
				g.resetScale();
				g.repaint();
				return;
			} else if(g.isInScale(p)) { // double-clicked on the price scale
				// Inside the scale with an order cursor, a double-click binding places an order,
				// checking primary, then right, then modified. The method returns even when no
				// binding is set to double click.
				MouseCursor cursor = chartPanel.getTablePane().getCurrentCursor();
				if(isMouseClickEnabled() && canTrade() && isOrderCursor(cursor)) {
					final Point2D pt = toChartPoint(e);
					// Check if orders need to be placed
					if(AppConfig.getOrderClickConfig().getPrimaryClick() == MouseClick.DOUBLE_CLICK) {
						placeOrder(g, pt, cursor, true, false);
					} else if(AppConfig.getOrderClickConfig().getRightClick() == MouseClick.DOUBLE_CLICK) {
						placeOrder(g, pt, cursor, false, false);
					} else if(AppConfig.getOrderClickConfig().getModifiedClick() == MouseClick.DOUBLE_CLICK) {
						placeOrder(g, pt, cursor, false, true);
					}
					return;
				}
				Point2D pt = toChartPoint(e);
				PriceLabel pg = g.getScale().getLabelAt(pt.getY());
				// A guide label opens its figure's properties; any other double click in the scale
				// resets the scale.
				if(pg != null && pg.isGuide()) {
					Shapes.FigureShape sg = chartPanel.getFigure(pg.getId());
					if(sg != null && sg.canShowProperties()) {
						sg.showProperties();
						return;
					}
				}
				g.resetScale();
				g.repaint();
				return;
			} else {
				// On a study axis the insets stored under "__DEFAULT__" are replaced with the
				// study's own default top and bottom pixel insets.
				Studies.StudyFigure studyFigure = g.getStudyAxisAt(toChartPoint(e));
				if(studyFigure != null) {
					ChartActions.Commands.runStudyAction(studyFigure, () -> {
						RuntimeDescriptor d = studyFigure.getStudy().getRuntimeDescriptor();
						Map properties = studyFigure.getModel().getProperties();
						properties.put("__DEFAULT__", new Studies.Insets("__DEFAULT__", d.getTopInsetPixels(), d.getBottomInsetPixels()));
					});
					return;
				}
			}
		}
		// See if we double-clicked on the time axis
		TimeAxis taxis = chartPanel.getTimeAxis();
		// On a time guide label its properties open; elsewhere on the axis the bar width goes back
		// to the default.
		if(taxis.contains(p)) {
			// See if we double-clicked on a time guide label
			TimeLabel pg = taxis.getLabelAt(p.getX());
			if(pg != null && pg.isGuide()) {
				Shapes.FigureShape sg = chartPanel.getFigure(pg.getId());
				if(sg != null && sg.canShowProperties()) {
					sg.showProperties();
					return;
				}
			}
			// Reset the bar width
			double offset = 0;
			// When the axis is extended and the last bar is visible, the pixel gap after the last
			// bar is kept so the right edge does not jump.
			if(taxis.isExtended() && taxis.isLastBarVisible()) {
				offset = chartPanel.getChartPanel().getBounds().getMaxX() - taxis.getX(((Data.Bar)taxis.getBars().getLast()).getEndTime());
			}
			// Skipped when the press hit a scroll button, so fast clicks on a button do not reset
			// the bar width.
			if(!timeAxisPressed) chartPanel.scaleTime(0, AppConfig.getLayoutDefaults().getDefaultBarWidth(), taxis.getLastTime(), offset);
			return;
		}
		// See if we double-clicked on some text or special study and invoke the figure
		// dialog, if necessary
		studyHandled = false;
		// A double-clicked selectable study becomes the only selection before it gets the event.
		visitStudies(e, (study, point) -> {
			if(study.keepsFocus()) studyHandled = true;
			if(study.isSelectable()) {
				chartPanel.setSelectedStudies(CommonUtils.toList(new Shapes.Shape[]{ study }));
				studyHandled = true;
			}
			study.onDoubleClick(e, toChartPoint(e));
		});
		// With no study involved, the cursor bar may take the double click; otherwise a maximized
		// graph is restored, or this graph is maximized when there is more than one graph.
		if(!studyHandled && g != null) {
			chartPanel.clearSelection();
			CursorBar bar = chartPanel.getState().getCursorBar();
			if(bar != null && bar.onDoubleClick(g, toChartPoint(e), e)) return;
			// Restore a maximized graph, or maximize this one if there is more than one
			if(chartPanel.getMaximizedGraph() != null) {
				chartPanel.setMaximizedGraph((BaseGraph)null);
				chartPanel.refresh(true, true);
			} else if(chartPanel.getGraphs().size() > 1) {
				chartPanel.setMaximizedGraph(g);
				chartPanel.refresh(true, true);
			}
		}
		resetFigures(chartPanel);
	}

	/**
	 * A study under the pointer consumes the press. Otherwise a press on the tab bar starts a tab
	 * drag, and MOVE_TAB is set only when a tab was actually grabbed.
	 */
	public void handleTabPress(MouseEvent e) {
		menuHandled = false;
		visitStudies(e, (study, point) -> menuHandled = true);
		if(menuHandled) return;
		Point2D p = toPoint(e);
		if(chartPanel.getState().isTabsShown() && chartPanel.getTabBar().getBounds().contains(p)) {
			chartPanel.getTabBar().startDrag(toPoint(e));
			if(chartPanel.getTabBar().getDraggedTab() != null) {
				dragAction = DragAction.MOVE_TAB;
			}
			return;
		}
		TimeAxis taxis = chartPanel.getTimeAxis();
		boolean handled = taxis.contains(toPoint(e));
		if(!handled) {
			ChartPanel panel = chartPanel.getChartPanel();
			Point2D pt = toAreaPoint(getGraphAt(e), e);
			handled = panel.isOverBottomArea(p);
			if(handled && !panel.bounds.contains(p)) {
				if(pt == null) return;
			}
		}
	}

	/**
	 * Resets the transient state of every figure and study in every graph, and the graphs' hover
	 * state.
	 */
	private void resetFigures(ChartModel chart) {
		for(BaseGraph g : (List<BaseGraph>)chart.getGraphs()) {
			for(Shapes.FigureShape fig : (List<Shapes.FigureShape>)g.getFigures()) fig.resetState();
			for(Shapes.Shape study : (List<Shapes.Shape>)g.getStudies()) study.resetState();
			g.clearHoverState();
		}
	}

	public CursorBar getCursorBar() {
		// Null when there is no chart model.
		return chartPanel == null ? null : chartPanel.getState().getCursorBar();
	}

	@Override
	public void onDragStarted(MouseEvent e) {
		// Clears all per-drag state so nothing from an earlier drag leaks in. The first matching
		// case sets dragAction: cursor handle, explorer, figure handle, study resize point,
		// copy-drag, study axis, movable study, tab, time axis, breakeven panel, creation tool,
		// graph edge, scale; if none matches, the cursor bar.
		dragged = true;
		lastPoint = toPoint(e);
		dragging = true;
		dragAction = DragAction.NONE;
		resizeFigure = null;
		guideDragged = null;
		priceGuideDragged = null;
		scaleAxis = null;
		scaleStudy = null;
		BaseGraph g = getGraphAt(e);
		// dragGraph stays fixed for the whole drag even if the pointer moves over another graph.
		dragGraph = g;
		// Check if we were dragging on the hover handle
		if(hoverHandle.isOverHandle(lastPoint)) {
			dragAction = DragAction.DRAG_CBAR;
			hoverHandle.startDrag(lastPoint);
			return;
		}
		// pressPoint is kept for the cursor bar's onPress call at the end of this method.
		Point2D p = pressPoint = toPoint(e);
		Point2D pt = toAreaPoint(g, e);
		Rectangle2D explorerRect = chartPanel.getExplorerBounds();
		ChartContextState contextState = chartPanel.getState();
		// The offset from the explorer corner keeps the grab point fixed under the pointer while
		// it moves.
		if(contextState.isCursorDataShown() && explorerRect.contains(p)) {
			dragAction = DragAction.DRAG_CDATA;
			dragOffset = point(p.getX() - explorerRect.getX(), p.getY() - explorerRect.getY());
			return;
		}
		// Check for resizable figures
		Shapes.Handle fig = hoverFigure;
		// Prefers the handle found at press time; it is then cleared so a later drag does not
		// reuse it.
		if(fig == null) fig = getFigureAt(e);
		hoverFigure = null;
		// Check if we were clicking on a drawing
		if(fig != null && !fig.isFixed()
			&& fig.isDraggable()
			&& fig.getShape().isResizable()
			&& !fig.getShape().isLocked()
			&& fig.getShape().isEnabled()) {
			// Only a handle that is draggable, on an enabled, unlocked, resizable shape, and not
			// fixed, starts a figure resize.
			dragAction = DragAction.RESIZE_FIGURE;
			fig.startResize();
			resizeFigure = fig;
			return;
		}
		// handle resize points for studies
		for(Shapes.Shape study : (List<Shapes.Shape>)chartPanel.getSelectedStudies()) {
			// Resize points on selected studies are tested with the raw panel point.
			if(study instanceof Studies.StudyFigure sf) {
				ResizePoint rp = sf.getResizePoint(p);
				if(rp != null) {
					resizePoint = rp;
					resizeStudy = sf;
					resizeStudy.startResize(rp);
					dragAction = DragAction.RESIZE_STUDY;
					return;
				}
			}
		}
		CursorBar bar = chartPanel.getState().getCursorBar();
		Shapes.Shape study = hoverStudy;
		if(study == null) study = getStudyAt(e);
		hoverStudy = null;
		// Auto-select figures are selected as soon as a drag begins on them.
		if(study != null && (study instanceof Overlays.AutoSelectFigure)) {
			chartPanel.select((Shapes.Shape)study);
		}

		// A shortcut drag over a study while figures are selected copies every movable, unlocked,
		// enabled selected figure with a new id, adds the copies in one model update, then drags
		// the copies and makes them the selection, leaving the originals in place.
		if(g != null && bar.isSelectMode(e) && study != null && UIUtil.isShortcutDown(e) && !CommonUtils.isEmpty(chartPanel.getSelectedFigures())) {
			if(!preSelection.contains(study)) chartPanel.select((Shapes.Shape)study);
			// Copy the selected figures and drag the copies
			List copies = new ArrayList<>();
			for(Shapes.FigureShape fg : (List<Shapes.FigureShape>)chartPanel.getSelectedFigures()) {
				if(fg.isMovable() && !fg.isLocked() && fg.isEnabled()) {
					if(fg.getModel() instanceof Drawing.FigureDef) {
						Drawing.FigureDef copy = (Drawing.FigureDef)fg.getModel().copy();
						copy.newId();
						copies.add(copy);
					}
				}
			}
			if(!CommonUtils.isEmpty(copies)) {
				Layout.GraphModel model = g.getModel();
				// endUpdate is in a finally block so the model's update batch is closed even if
				// adding a copy throws.
				model.beginUpdate();
				try {
					for(Drawing.FigureDef copy : (List<Drawing.FigureDef>)copies) model.add(copy);
				} finally {
					model.endUpdate();
				}
				dragAction = DragAction.DRAG_FIGURE;
				List list = new ArrayList<>();
				for(Drawing.FigureDef copy : (List<Drawing.FigureDef>)copies) {
					// Copies are looked up by id after adding so their shape objects exist; each
					// is refreshed before its drag starts.
					Shapes.FigureShape copyFigure = chartPanel.getFigure(copy.getId());
					if(copyFigure.isMovable() && !copyFigure.isLocked() && copyFigure.isEnabled()) {
						copyFigure.refresh();
						copyFigure.setDragging(true);
						copyFigure.startDrag(e, toChartPoint(e));
						list.add(copyFigure);
					}
				}
				chartPanel.setSelectedStudies(list);
				return;
			}
		}

		if(bar.isSelectMode(e)) {
			// Dragging a scalable study axis scales it. The zone is 150 pixels, or a third of the
			// axis height if that is smaller. For height 300 the zone is 100: a press 50 pixels
			// below the axis top gives TOP, 250 gives BOTTOM, and 150 gives BOTH.
			Studies.StudyFigure rp = g == null ? null : g.getStudyAxisAt(pt);
			// scale study axis
			if(rp != null && rp.isScalable()) {
				scaleAxis = rp.getScale();
				scaleStudy = rp;
				dragAction = DragAction.SCALE_AXIS;
				// Determine scale type
				double zoneHeight = 150;
				final double ap_height = scaleAxis.getHeight();
				// if study height is < 3 * zoneHeight then adjust the zone height
				if(zoneHeight * 3 > ap_height) zoneHeight = ap_height / 3;
				double py = pt.getY() - scaleAxis.getTop();

				if(py < zoneHeight) scaleType = ScaleType.TOP;
				else if(py > (ap_height - zoneHeight)) scaleType = ScaleType.BOTTOM;
				else scaleType = ScaleType.BOTH;
				return;
			}
			// Dragging a movable study selects it if needed, then starts a drag on every movable,
			// unlocked, enabled selected shape so they move together.
			if(study != null && study.isMovable() && !study.isLocked() && study.isEnabled()) {
				dragAction = DragAction.DRAG_FIGURE;
				if(!chartPanel.getSelectedStudies().contains(study)) {
					// select the study that is under the cursor
					chartPanel.select((Shapes.Shape)study);
				}
				// initiate drag movement for all selected movable studies
				for(Shapes.Shape fg : (List<Shapes.Shape>)chartPanel.getSelectedStudies()) {
					if(fg.isMovable() && !fg.isLocked() && fg.isEnabled()) {
						// The pressed study is marked changed on each pass; each qualifying
						// selected shape starts its own drag.
						study.setChanged(true);
						fg.setDragging(true);
						fg.startDrag(e, toChartPoint(e));
					}
				}
				return;
			}
		}

		// See if we clicked on the drawing tabs
		if(contextState.isTabsShown() && chartPanel.getVisibleGraphs().size() > 1 && chartPanel.getTabBar().getBounds().contains(toPoint(e))) {
			// Tab dragging needs more than one visible graph.
			chartPanel.getTabBar().startDrag(toPoint(e));
			if(chartPanel.getTabBar().getDraggedTab() != null) {
				dragAction = DragAction.MOVE_TAB;
			}
			return;
		}

		// Check for moving x-scale now
		TimeAxis taxis = chartPanel.getTimeAxis();
		// Without a time axis or bars, no further drag type is set, including breakeven and graph
		// resizing.
		if(taxis == null) return;
		List barTimes = taxis.getBars();
		if(barTimes.isEmpty()) return;

		if(taxis.contains(p)) {
			taxis.preloadNavigator();
			// Order on the axis: scroll bar, then guide label, then time scaling.
			if(taxis.isOverScrollBar(p)) {
				dragAction = DragAction.DRAG_TA_SCROLL;
				taxis.startScroll(p);
				return;
			} else {
				// See if we are clicking on a time guide line
				TimeLabel pg = taxis.getLabelAt(p.getX());
				// Any guide label ends the checks; a locked guide gives no drag at all.
				if(pg != null && pg.isGuide()) {
					guideDragged = (TimeGuideFigure)chartPanel.getFigure(pg.getId());
					if(guideDragged != null && !guideDragged.isLocked()) {
						dragAction = DragAction.DRAG_TIME_GUIDE;
						dragOffset = point(p.getX() - pg.getX(), 0);
					}
					return;
				} else {
					// Time scaling records the anchor x and the number of bars between the anchor
					// and the press. For anchor 800, press at 600 and bar width 10, the count is
					// 20; dragging to x 700 later gives a width of 100 / 20 = 5.
					dragAction = DragAction.SCALE_TIME;
					double startX = taxis.getBounds().getMaxX(); // use the whole width for the scaling
					Data.Bar lastBar = taxis.getLastBar();
					// scaleStartTime holds the last bar in place; when the last bar is visible it
					// is set to -1 so handleDrag uses the selected bar or the end of the last bar.
					scaleStartTime = lastBar == null ? -1 : lastBar.getStartTime();
					scaleOffset = lastBar == null ? 0 : chartPanel.getChartPanel().getBounds().getMaxX() - taxis.getX(lastBar.getEndTime());
					if(taxis.isLastBarVisible()) {
						scaleStartTime = -1;
						Data.Bar bar_ = (Data.Bar)barTimes.getLast();
						scaleOffset = chartPanel.getChartPanel().getBounds().getMaxX() - taxis.getX(bar_.getEndTime());
						// With a selected bar and the last bar visible, scaling anchors at the
						// selected bar.
						if(taxis.getSelectedBar() != null) startX = taxis.getX(taxis.getSelectedBar().getStartTime());
					}
					// A press right of the anchor would give a negative count, so the full axis
					// width is used instead.
					if(e.getX() > startX) startX = taxis.getBounds().getMaxX(); // when we dragged outside bounds of the x scale, use whole width
					timeScaleStartX = startX;
					timeScaleFactor = (timeScaleStartX - e.getX()) / chartPanel.getState().getBarWidth();
					return;
				}
			}
		}

		// check for resizing the bev panel
		BevPanel bev = chartPanel.getBevPanel();
		if(bev != null) {
			// The top 10 pixels of the breakeven panel resize it; its header moves it.
			if(Math.abs(p.getY() - bev.getTop()) < 10) {
				dragAction = DragAction.RESIZE_BEV;
				return;
			} else if(bev.contains(p)) {
				if(bev.isOverHeader(p)) {
					dragAction = DragAction.DRAG_BEV;
					bev.startDrag(p);
					return;
				}
			}
		}
		if(g == null) return;
		List graphs = chartPanel.getGraphs();
		Rectangle2D r = g.getBounds();
		// Graph edges within 10 pixels start a resize, the same threshold getCursor uses.
		boolean resizeTop = Math.abs(p.getY() - r.getY()) < 10;
		boolean resizeBottom = Math.abs(p.getY() - r.getMaxY()) < 10;
		chartPanel.setResizing(false);
		// A creation tool takes the drag at once with a snapped, graph-relative point.
		if(bar instanceof Drawing.CreateTool) {
			dragAction = DragAction.CREATE_FIGURE;
			Point2D p1 = point(e.getX(), e.getY() - g.getTop());
			if(bar.isSnapEnabled() && !e.isAltDown()) p1 = g.snap(null, p1);
			bar.setGraph(g);
			bar.onPress(g, p1, e);
		} else if(contextState.isTabsShown()) {
			// With tabs shown, only the top of a study graph or the bottom of the price panel
			// resizes, and it moves the tab bar that splits the two groups.
			if(resizeTop && ((g instanceof StudyGraph))) {
				dragAction = DragAction.RESIZE_GROUP;
				chartPanel.setResizing(true);
			} else if(resizeBottom && ((g instanceof ChartPanel))) {
				dragAction = DragAction.RESIZE_GROUP;
				chartPanel.setResizing(true);
			} else if(!chartPanel.getTabBar().getBounds().contains(p) && !AppConfig.getChartSettings().isCursorLinked()) {
				dragAction = DragAction.NONE;
			}
		} else if(resizeTop && g != graphs.getFirst()) {
			// A bottom-edge drag resizes the graph below, matching onMousePressed.
			dragAction = DragAction.RESIZE_GRAPH;
			chartPanel.setResizeGraph(g);
		} else if(resizeBottom && g != graphs.getLast()) {
			dragAction = DragAction.RESIZE_GRAPH;
			g = (BaseGraph)graphs.get(graphs.indexOf(g) + 1);
			chartPanel.setResizeGraph(g);
		} else {
			dragAction = DragAction.NONE;
		}
		// check if drag was inside of scale area
		if(dragAction == DragAction.NONE && g.isInScale(p)) {
			// See if we are clicking on a price guide line
			PriceLabel pg = g.getScale().getLabelAt(pt.getY());
			// Inside the scale an unlocked price guide label is dragged, keeping the grab offset;
			// otherwise the axis is scaled when the graph allows it.
			priceGuideDragged = g.getPriceGuide(pg);
			if(priceGuideDragged != null && !priceGuideDragged.isLocked()) {
				dragAction = DragAction.DRAG_GUIDE;
				dragOffset = point(0, pt.getY() - pg.getY());
				return;
			} else if((g instanceof ChartPanel)
					&& !((ChartPanel)g).isScalable()) return;
			else if(g instanceof StudyGraph && !((StudyGraph)g).getStudy().isScalable()) return;
			// The point is taken again relative to the area under the pointer, and the zone logic
			// uses that y directly.
			dragAction = DragAction.SCALE_AXIS;
			pt = toChartPoint(e);
			// Determine scale type
			double zoneHeight = 150;
			final double ap_height = g.getScale().getHeight();
			// if study height is < 3 * zoneHeight then adjust the zone height
			if(zoneHeight * 3 > ap_height) zoneHeight = ap_height / 3;
			if(pt.getY() < zoneHeight) scaleType = ScaleType.TOP;
			else if(pt.getY() > (ap_height - zoneHeight)) scaleType = ScaleType.BOTTOM;
			else scaleType = ScaleType.BOTH;
			scaleAxis = g.getScale();
			// For a scalable study graph, applyAxisScale stores the new insets in the study's
			// properties.
			if(g instanceof StudyGraph && g.getStudy().isScalable()) {
				scaleStudy = g.getStudy();
			}
		}

		if(!(bar instanceof Drawing.CreateTool) && dragAction == DragAction.NONE) {
			// A plain drag on empty space with a focused study clears the selection and figure
			// states before the cursor bar takes over.
			if(dragAction == DragAction.NONE && chartPanel.getFocusedStudy() != null && study == null) {
				chartPanel.clearSelection();
				resetFigures(chartPanel);
			}
			// Pass the press point for correct calculation of figure bounds
			Point2D pt_ = pressPoint;
			// The cursor bar gets the press point, snapped unless Alt is held, so figure bounds
			// begin where the press was made.
			if(bar.isSnapEnabled() && !e.isAltDown()) pt_ = g.snap(null, pt_);
			bar.onPress(g, pt_, e);
			taxis.preloadNavigator();
		}
		// Refresh shows the new selection, resize and drag state.
		chartPanel.refresh(false, false);
	}

	private void updateCursorLinks(DrawableArea area, MouseEvent event, boolean updateAlerts) {
		AllChartsSettings ds = AppConfig.getChartSettings();
		// Position stays null when the pointer is not over a graph, which clears the cursor on
		// linked charts.
		CursorPosition point = null;
		if(area instanceof BaseGraph g) {
			Coordinate c = g.getCoordinate(toAreaPoint(area, event));
			long time = c.getTime();
			// During a plain drag with the link-time tool, the time is pinned to the linked cursor
			// so only the price follows the pointer.
			if(updateAlerts && dragAction == DragAction.NONE && chartPanel.getState().getLinkedCursor() != null &&
				chartPanel.getState().getCursorBar() instanceof Tools.LinkTimeTool) {
				time = chartPanel.getState().getLinkedCursor().getTime();
			}
			double price = c.getValue();
			if(ds.isSnapToPrice()) price = g.snapPrice(price);
			// Study graphs tag the position with their model id; the price panel uses -1.
			point = new CursorPosition(time, price, chartPanel,
				g.isPricePanel() ? -1 : area.getModel().getId());
		}
		// Enable updating of links, but don't update yet
		ChartActionsUtil.applyCursorLinks(chartPanel, chartPanel.computeCursorLinks(point));
		// Update link time and stored alerts
		boolean updateLinked = chartPanel.getState().setCursorPosition(point);
		// setCursorPosition's result decides whether linked charts are updated. Without cursor
		// linking nothing is sent to other charts.
		if(!ds.isCursorLinked()) return;
		if(!ds.isLinkAllCharts()) {
			if(updateLinked) chartPanel.updateLinkedCharts();
			return;
		}
		final List linkedPanels = new ArrayList<>();
		// With all charts linked, each other chart gets the position, and only those that report a
		// change are repainted.
		for(ChartModel hc : (List<ChartModel>)ChartModel.getAllCharts()) {
			if(hc == chartPanel) continue;
			if(hc.getState().setCursorPosition(point)) linkedPanels.add(hc);
		}
		final boolean updatePrimary = updateLinked;
		int size = linkedPanels.size();
		// Fewer than eight changed charts are repainted at once on the FX thread.
		if(size < 8) { // Just do it - no throttling necessary
			UIUtil.runOnFxThread(() -> {
				if(updatePrimary) chartPanel.updateLinkedCharts();
				for(ChartModel hc : (List<ChartModel>)linkedPanels) hc.repaint();
			});
			return;
		}
		// Many linked charts: update them later and throttle the time
		if(updateLinked) chartPanel.updateLinkedCharts();

		// With eight or more, the repaint is delayed by a time that grows with the count, capped
		// at 20 charts, and at least 50 ms. With a 1000 ms throttle time, 12 charts wait 600 ms
		// and 30 charts wait 1000 ms; with a 100 ms throttle time, 8 charts give 40 ms, raised to
		// 50.
		final int max = 20; // The max number at which we get the max throttling
		if(size > max) size = max;
		// Max throttle time
		long ms = (long)((((double)size) / max) * AppConfig.getLinkThrottleTime());
		if(ms < 50) ms = 50; // min throttle
		// Replaces any batch not yet repainted, so only the newest set of charts is repainted by
		// the scheduled task.
		this.pendingStudies = linkedPanels;
		CommonBase.schedule(pendingUpdate, ms);
	}

	private void clearLinkedCursors() {
		// Clears the position on every open chart but repaints only visible ones, or only this
		// chart when not all charts are linked.
		List connected = new ArrayList<>();
		for(ChartModel hc : (List<ChartModel>)ChartModel.getOpenCharts()) {
			hc.getState().setCursorPosition((CursorPosition)null);
			if(hc.isVisible()) connected.add(hc);
		}
		if(AppConfig.getChartSettings().isLinkAllCharts()) {
			for(ChartModel hc : (List<ChartModel>)connected) hc.repaint();
		} else {
			chartPanel.repaint();
		}
		// An empty map clears the cursor link markers.
		ChartActionsUtil.applyCursorLinks(chartPanel, Collections.emptyMap());
	}

	@Override
	public void onMouseDragged(MouseEvent event) {
		// The offset is measured from lastPoint using the cursor-bar-adjusted point. lastPoint
		// moves only when handleDrag accepts the step, so small rejected moves add up: two 0.6
		// pixel moves on an axis give one 1.2 pixel scale step.
		try {
			Point2D p = toPoint(event);
			BaseGraph g = getGraphAt(event);
			Point2D pt = CursorBar.adjustPoint(event, g, p);
			Point2D offset = point(pt.getX() - lastPoint.getX(), pt.getY() - lastPoint.getY());
			// Alert and link-time handling is passed true only from drags.
			updateCursorLinks(g, event, true);
			if(handleDrag(event, offset)) lastPoint = toPoint(event);
			if(chartPanel.getTimeAxis().contains(pt)) {
				chartPanel.setCursorX(Double.valueOf(pt.getX()));
			} else {
				chartPanel.setCursorX((Double)null);
			}
			if(g != null) {
				pt = toChartPoint(event);
				g.setCursorY(g.isOverAxis(pt) && g.isScalable() ? Double.valueOf(pt.getY()) : null);
			}
			// Tooltips are hidden during drags.
			clearHover();
			dragging = false;
			chartPanel.updateLinkedCharts();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Wheel bar-width state: lastWheelActionTime marks a wheel session and is reset by every drag
	 * step and every other wheel action; wheelStartTime and wheelStartX are the time and pixel gap
	 * that the session keeps fixed.
	 */
	long lastWheelActionTime = 0;
	long wheelStartTime = 0;
	double wheelStartX = Double.NaN;

	private boolean handleDrag(MouseEvent event, Point2D offset) {
		// Applies one drag step for the current dragAction. Returns true when the step was used,
		// which moves lastPoint; false keeps the step's movement for the next one.
		lastWheelActionTime = 0;
		Rectangle2D rect;
		BaseGraph g = dragGraph;
		// For a graph resize the graph marked at drag start is used, which can be the one below
		// the edge that was grabbed.
		if(dragAction == DragAction.RESIZE_GRAPH) {
			g = chartPanel.getResizeGraph();
		}
		// check if we are dragging the cursor handle
		if(dragAction == DragAction.DRAG_CBAR && hoverHandle.isDragging()) {
			// Each branch from here returns, so only one action runs per step.
			hoverHandle.drag(toPoint(event));
			return true;
		}
		if(dragAction == DragAction.DRAG_BEV) {
			BevPanel bev = chartPanel.getBevPanel();
			if(bev != null) {
				bev.drag(offset);
				return true;
			}
		}
		if(dragAction == DragAction.DRAG_TA_SCROLL) {
			TimeAxis taxis = chartPanel.getTimeAxis();
			if(taxis != null) {
				taxis.scrollBy(offset);
				return true;
			}
		}
		// Guides are given the raw panel point and refreshed every step.
		if(dragAction == DragAction.DRAG_TIME_GUIDE && guideDragged != null) {
			guideDragged.drag(event, toPoint(event));
			guideDragged.refresh();
			return true;
		} else if(dragAction == DragAction.DRAG_GUIDE && priceGuideDragged != null) {
			priceGuideDragged.drag(event, toPoint(event));
			priceGuideDragged.refresh();
			return true;
		}
		if(dragAction == DragAction.DRAG_CDATA) {
			// The explorer position is the pointer minus the grab offset, clamped to the panel.
			// Past the halfway mark it is stored as a negative offset from the far edge: with maxX
			// 1000, x 700 becomes -300.
			double x = event.getX() - dragOffset.getX();
			double y = event.getY() - dragOffset.getY();
			if(x < 0) x = 0;
			if(y < 0) y = 0;
			double maxX = chartPanel.getChartPanel().getBounds().getMaxX();
			double maxY = chartPanel.getPanelSize().height() - chartPanel.getTimeAxis().getHeight();
			if(x > maxX) x = maxX;
			if(y > maxY) y = maxY;
			if(x > maxX / 2) x -= maxX;
			if(y > maxY / 2) y -= maxY;

			chartPanel.setExplorerOffset(point(x, y));
			return true;
		}
		ResizePoint rp = resizePoint;

		Studies.StudyFigure study = resizeStudy;
		// Study resize points snap unless Alt is held or the point does not snap.
		if(dragAction == DragAction.RESIZE_STUDY && rp != null && study != null) {
			Point2D p = toChartPoint(event);
			if(rp.isSnapToLocation() && !event.isAltDown()) p = study.getGraph().snap(study, p);
			resizeStudy.resize(resizePoint, p);
			resizeStudy.setChanged(true);
			return true;
		}
		// check if we are resizing a drawing
		Shapes.Handle handle = resizeFigure;
		if(dragAction == DragAction.RESIZE_FIGURE) {
			if(handle == null) return false;
			// The point is made relative to the handle's own graph on screen and clamped to that
			// graph's width and height, then adjusted, snapped, and its y clamped to zero or more.
			Rectangle2D r = handle.getGraph().getScreenBounds();
			Rectangle2D graphBounds = handle.getGraph().getBounds();
			Point2D p = point(event.getX() - r.getX(), event.getY() - r.getY());
			if(p.getY() > graphBounds.getHeight()) p = point(p.getX(), graphBounds.getHeight());
			if(p.getX() > graphBounds.getWidth()) p = point(graphBounds.getWidth(), p.getY());

			p = CursorBar.adjustPoint(event, g, p);

			if(handle.isSnapToLocation() && !event.isAltDown()) p = handle.getGraph().snap(handle.getShape(), p);
			if(p.getY() < 0) p = point(p.getX(), 0);
			// Give the study a chance to recompute its values based on the new coordinates
			Shapes.Shape owner = handle.getShape();
			// The owner shape decides where the handle lands, and then recomputes itself from it.
			handle.setLocation(owner.moveHandle(event, handle, p));
			owner.onHandleMoved(handle);
			owner.setChanged(true);
			return true;
		}
		// check if we are dragging a drawing
		if(dragAction == DragAction.DRAG_FIGURE) {
			// Each shape uses the frame of its own graph for y, so shapes in different graphs
			// follow the pointer, and y is kept within that graph's height.
			for(Shapes.Shape shape : (List<Shapes.Shape>)chartPanel.getSelectedStudies()) {
				if(shape.isMovable() && !shape.isLocked() && shape.isEnabled()) {
					BaseGraph gr = (BaseGraph)shape.getArea();
					Point2D p = point(event.getX(), event.getY() - gr.frame.getY());
					rect = gr.getBounds();
					if(p.getY() < 0) p = point(p.getX(), 0);
					if(p.getY() > rect.getHeight()) p = point(p.getX(), rect.getHeight());
					shape.drag(event, p);
					shape.setChanged(true);
				}
			}
			return true;
		}

		Drawing.CreateTool orderTool = chartPanel.getState().getCreateTool();
		// The creation tool gets a snapped, graph-relative point along with the step offset.
		if(orderTool != null && dragAction == DragAction.CREATE_FIGURE) {
			Point2D p = point(event.getX(), event.getY() - g.getTop());
			if(orderTool.isSnapEnabled() && !event.isAltDown()) p = g.snap(null, p);
			orderTool.onDrag(g, p, event, offset);
			return true;
		}
		// check if we are scaling the time axis
		if(dragAction == DragAction.SCALE_TIME) {
			// Steps with no horizontal movement are accepted but scale nothing.
			if(offset.getX() != 0) {
				double newX = timeScaleStartX - event.getX();
				// New bar width equals the distance from the anchor divided by the bar count set
				// at drag start; see onDragStarted for an example.
				double factor = newX / timeScaleFactor;
				// Determine start time and offset
				Data.Bar selBar = chartPanel.getTimeAxis().getSelectedBar();
				// Held time: the stored start time, then the selected bar's start, then the last
				// bar's end.
				long startTime = scaleStartTime != -1 ? scaleStartTime : selBar != null ? selBar.getStartTime()
					: ((Data.Bar)chartPanel.getTimeAxis().getBars().getLast()).getEndTime();
				chartPanel.scaleTime(-offset.getX(), factor, startTime, scaleOffset);
			}
			return true;
		}
		// check if we need to scale any axis
		if(dragAction == DragAction.SCALE_AXIS) {
			// Returns false for steps under a pixel, so they add up in lastPoint.
			return applyAxisScale(scaleAxis, g, scaleType, offset.getY());
		}
		if(dragAction == DragAction.RESIZE_GRAPH && g != null) {
			// A downward step shrinks the graph being resized and an upward one grows it. Each
			// side keeps a minimum: the price panel uses the layout's minimum chart height and
			// study graphs use the minimum graph height.
			double minGraphHeight = AppConfig.getChartSettings().getMinGraphHeight();
			double minStudyHeight = AppConfig.getLayoutDefaults().getMinChartHeight();
			double oNewHeight = offset.getY();
			double pNewHeight = -1;
			if(g instanceof ChartPanel) {
				// For the price panel the step is cut so it keeps its minimum height; a step that
				// would leave nothing is rejected.
				if(oNewHeight > 0 && (g.getHeight() - oNewHeight < minStudyHeight)) {
					oNewHeight = g.getHeight() - minStudyHeight;
					if(oNewHeight <= 0) return false;
				}
			} else {
				// A study graph limits the step the same way. For height 100, minimum 40 and a 70
				// pixel step down, the step is cut to 60 and the new height is 40.
				if(oNewHeight > 0 && (g.getStudyHeight() - oNewHeight < minGraphHeight)) {
					oNewHeight = g.getStudyHeight() - minGraphHeight;
					if(oNewHeight <= 0) return false;
				}
				pNewHeight = g.getStudyHeight() - oNewHeight;
			}
			// Now lets check if we need to shrink the graph above
			int idx = chartPanel.getGraphs().indexOf(g) - 1;
			// The graph above grows or shrinks by the same step, which keeps the total height.
			BaseGraph pg = idx >= 0 ? (BaseGraph)chartPanel.getGraphs().get(idx) : null;
			if(pg instanceof ChartPanel) {
				// A price panel above must keep its minimum height; a study graph above has its
				// height set here from the cut step.
				if(oNewHeight < 0 && (pg.getHeight() + oNewHeight < minStudyHeight)) {
					double newOffset = minStudyHeight - pg.getHeight();
					if(newOffset >= 0) return false;
					pNewHeight = g.getStudyHeight() - newOffset;
				}
			} else if(pg != null) {
				// previous graph is a study
				if(oNewHeight < 0 && (pg.getStudyHeight() + oNewHeight < minGraphHeight)) {
					oNewHeight = minGraphHeight - pg.getStudyHeight();
					if(oNewHeight >= 0) return false;
					pNewHeight = g.getStudyHeight() - oNewHeight;
				}
				pg.getModel().setHeight(pg.getStudyHeight() + oNewHeight);
			}
			g.getModel().setHeight(pNewHeight);
			// Relayout applies the new model heights.
			chartPanel.relayout(true, true);
			return true;
		}
		if(dragAction == DragAction.RESIZE_GROUP) {
			double tabY = chartPanel.getTabBar().getTop();
			// The tab bar moves by the step and is clamped between the minimum graph height plus
			// 24 and the room left for the minimum chart height and the time axis. With a 600
			// pixel panel, minimum chart height 100 and a 30 pixel time axis, the bar stops at
			// 470.
			double offsetY = tabY - offset.getY();
			double minDrawingHeight = AppConfig.getChartSettings().getMinGraphHeight() + 24;
			double minStudyHeight = AppConfig.getLayoutDefaults().getMinChartHeight();
			double timeHeight = chartPanel.getTimeAxis().getTotalHeight();
			if(offsetY < minDrawingHeight) offsetY = minDrawingHeight;
			if(offsetY > chartPanel.getPanelSize().height() - minStudyHeight - timeHeight) {
				offsetY = chartPanel.getPanelSize().height() - minStudyHeight - timeHeight;
			}
			// Relayout happens only when the tab bar moved.
			if(offsetY != tabY) {
				chartPanel.getTabBar().setHeight(offsetY);
				chartPanel.relayout(true, true);
			}
			return true;
		}
		if(dragAction == DragAction.RESIZE_BEV) {
			BevPanel bev = chartPanel.getBevPanel();
			if(bev == null) return false;
			// The new panel height is the panel bottom minus the step, at least 25, and it goes to
			// the context and to every chart in it so all breakeven panels keep one height.
			double tabY = bev.getBottom() - offset.getY();
			double minDrawingHeight = 25;
			if(tabY < minDrawingHeight) tabY = minDrawingHeight;
			bev.setPanelHeight(tabY);
			Charts.ChartContext context = chartPanel.getContext();
			if(context != null) {
				context.setBevHeight(tabY);
				for(ChartModel panel : (List<ChartModel>)context.getCharts()) {
					bev = panel.getBevPanelView();
					if(bev != null) bev.setPanelHeight(tabY);
				}
			}
			chartPanel.relayout(true, true);
			return true;
		}
		if(dragAction == DragAction.MOVE_TAB) {
			chartPanel.getTabBar().drag(toPoint(event));
			return true;
		}
		// No special drag let the figure decide
		if(chartPanel.getState().getCursorBar() != null && g != null) {
			// Any other drag goes to the cursor bar with a snapped, graph-relative point.
			CursorBar bar = chartPanel.getState().getCursorBar();
			Point2D p = point(event.getX(), event.getY() - g.getTop());
			if(bar.isSnapEnabled() && !event.isAltDown()) p = g.snap(null, p);
			bar.onDrag(g, p, event, offset);
			return true;
		}

		// Reached only when there is no graph or no cursor bar.
		chartPanel.relayout(true, false);
		return true;
	}

	private boolean applyAxisScale(GraphScale axis, BaseGraph g, ScaleType scaleType, double offset) {
		if(g == null || Math.abs(offset) < 1) return false;
		// Three modes. A study being scaled gets inset changes stored in its properties; a linear
		// price scale gets a new min and max; anything else gets inset changes stored in the chart
		// settings or the study. Returns false only for a missing graph or a step under one pixel;
		// a step refused by a limit still returns true.
		if(scaleStudy != null) {
			double yOffset = offset;
			// BOTH adds the step to both insets; TOP changes only the top; BOTTOM takes the step
			// from the bottom only.
			double nd = axis.getTopInset() + yOffset;
			double ud = axis.getBottomInset() + yOffset;
			if(scaleType == ScaleType.TOP) {
				nd = axis.getTopInset() + yOffset;
				ud = axis.getBottomInset();
			} else if(scaleType == ScaleType.BOTTOM) {
				nd = axis.getTopInset();
				ud = axis.getBottomInset() - yOffset;
			}
			// Refuses insets that would leave less than 50 pixels. For height 300, top 100, bottom
			// 120 and a BOTH step of 20, the sum 260 is over 250, so nothing changes.
			if(nd + ud > axis.getHeight() - 50) return true;
			axis.setTopInset(nd);
			axis.setBottomInset(ud);
			Map props = scaleStudy.getModel().getProperties();
			// Created under "__DEFAULT__" when missing, otherwise updated in place.
			Studies.Insets dim = (Studies.Insets)props.get("__DEFAULT__");
			if(dim == null) props.put("__DEFAULT__", new Studies.Insets("__DEFAULT__", nd, ud));
			else {
				dim.setTop(nd);
				dim.setBottom(ud);
			}
		} else if(axis instanceof PriceScale && !g.getState().isLogScale()) {
			// handle non-log scales only for now
			double oFactor = (1 / axis.getScaleHeight() * offset) * 1.5;
			// The range change is the tick size times 1.5 times the step's share of the scale
			// height. For height 400, a 10 pixel step and tick 0.25, that is 0.25 × 0.0375 =
			// 0.009375. BOTH widens both ends, TOP moves max only, BOTTOM moves min only.
			double lg_h = axis.getTickSize() * oFactor;
			double min = axis.getMin();
			double max = axis.getMax();
			if(scaleType == ScaleType.TOP) max = max + lg_h;
			else if(scaleType == ScaleType.BOTTOM) min = min + lg_h;
			else {
				max = max + lg_h;
				min = min - lg_h;
			}
			// The range must stay at least five ticks wide, and the visible tick count is saved in
			// the settings.
			if(max - min < axis.getTickSize() * 5) return true;
			axis.setRange(min, max);
			// Store data in the settings
			g.getState().getSettings().setVisibleTicks((max - min) / axis.getTickSize());
		} else {
			// Same inset rules as the study branch, including the 50 pixel limit.
			double yOffset = offset;
			double nd = axis.getTopInset() + yOffset;
			double ud = axis.getBottomInset() + yOffset;
			if(scaleType == ScaleType.TOP) {
				nd = axis.getTopInset() + yOffset;
				ud = axis.getBottomInset();
			} else if(scaleType == ScaleType.BOTTOM) {
				nd = axis.getTopInset();
				ud = axis.getBottomInset() - yOffset;
			}
			if(nd + ud > axis.getHeight() - 50) return true;
			axis.setTopInset(nd);
			axis.setBottomInset(ud);
			// Price scale insets go to the chart settings; a study graph's main scale stores
			// whole-pixel insets in its properties.
			if(axis instanceof PriceScale) {
				g.getState().getSettings().setTopInset(nd);
				g.getState().getSettings().setBottomInset(ud);
			} else if(g instanceof StudyGraph && axis == g.getScale()) {
				Map props = ((StudyGraph)g).getStudy().getModel().getProperties();
				props.put("__DEFAULT__", new Studies.Insets("__DEFAULT__", (int)nd, (int)ud));
			}
		}
		// Rescale shows the new range or insets.
		chartPanel.rescale(true, false);
		return true;
	}

	@Override
	public void onDragReleased(MouseEvent event) {
		// Ends the current drag action, then clears every drag field and resets the chart, time
		// axis and figure states so the next press starts fresh.
		dragged = false;
		Shapes.Handle figure = resizeFigure;
		dragging = false;
		chartPanel.setResizing(false);
		BaseGraph g = getGraphAt(event);
		// Falls back to the drag graph when the release is outside all graphs.
		if(g == null) g = dragGraph;
		if(dragAction == DragAction.DRAG_CBAR && hoverHandle.isDragging()) {
			hoverHandle.endDrag(toPoint(event));
		} else if(dragAction == DragAction.DRAG_BEV) {
			BevPanel bev = chartPanel.getBevPanel();
			if(bev != null) bev.endDrag(toPoint(event));
		} else if(dragAction == DragAction.DRAG_TA_SCROLL) {
			TimeAxis taxis = chartPanel.getTimeAxis();
			if(taxis != null) taxis.endScroll(toPoint(event));
		} else if(dragAction == DragAction.RESIZE_STUDY && resizePoint != null && resizeStudy != null) {
			resizeStudy.endResize(resizePoint);
		} else if(dragAction == DragAction.RESIZE_FIGURE && figure != null) {
			figure.endResize();
		} else if(dragAction == DragAction.DRAG_FIGURE) {
			// update studies one more time to calculate proper figure bounds for them
			if(!CommonUtils.isEmpty(chartPanel.getSelectedStudies())) {
				// All dragged shapes end inside one update batch on the model of the first shape's
				// graph.
				Layout.GraphModel model = null;
				for(Shapes.Shape shape : (List<Shapes.Shape>)chartPanel.getSelectedStudies()) {
					if(shape.isMovable() && !shape.isLocked() && shape.isEnabled()) {
						if(model == null && shape.getArea() instanceof BaseGraph) {
							BaseGraph gr = (BaseGraph)shape.getArea();
							model = gr.getModel();
							model.beginUpdate();
						}
						shape.endDrag(event, toChartPoint(event));
						shape.setDragging(false);
					}
				}
				if(model != null) model.endUpdate();
			}
		} else if(dragAction == DragAction.MOVE_TAB) {
			chartPanel.getTabBar().endDrag(toPoint(event));
		} else if(dragAction == DragAction.DRAG_TIME_GUIDE && guideDragged != null) {
			guideDragged.endDrag(event, toPoint(event));
			guideDragged.refresh();
		} else if(dragAction == DragAction.DRAG_GUIDE && priceGuideDragged != null) {
			priceGuideDragged.endDrag(event, toPoint(event));
			priceGuideDragged.refresh();
		} else if(g != null) {
			// Other drags end on the creation tool, or on the current tool, with an adjusted point
			// relative to the graph.
			Drawing.CreateTool orderTool = chartPanel.getState().getCreateTool();
			Point2D p1 = point(event.getX(), event.getY() - g.getTop());
			Point2D p = CursorBar.adjustPoint(event, g, p1);
			if(orderTool != null && dragAction == DragAction.CREATE_FIGURE) {
				if(orderTool.isSnapEnabled() && !event.isAltDown()) p = g.snap(null, p);
				orderTool.onRelease(g, p, event);
			} else {
				if(chartPanel.getState().getCurrentTool() != null) {
					chartPanel.getState().getCurrentTool().onRelease(g, p, event);
				}
			}
		}
		// Reset after the per-action ending so those endings can still read the fields.
		dragAction = DragAction.NONE;
		dragGraph = null;
		resizePoint = null;
		resizeStudy = null;
		resizeFigure = null;
		guideDragged = null;
		priceGuideDragged = null;
		chartPanel.finishDrag();

		chartPanel.setResizeGraph((BaseGraph)null);
		chartPanel.getChartPanel().endDrag();
		chartPanel.getTimeAxis().resetState();
		chartPanel.refresh(true, false);
		resetFigures(chartPanel);
	}

	MWInstrument getInstrument() {
		// Instrument shown on the chart, not the trading instrument canTrade checks.
		return chartPanel.getState().getInstrument();
	}

	@Override
	public void onScroll(ScrollEvent e) {
		// Ignored while scrolling is locked.
		if(chartPanel.isScrollLocked()) return;
		Point2D p = point(e.getX(), e.getY());
		BaseGraph g = chartPanel.graphAt(p);
		int deltaY = (int)Math.round(e.getDeltaY());
		int deltaX = (int)Math.round(e.getDeltaX());
		// The larger axis wins and horizontal scroll is negated: deltaY 40 and deltaX 3 give 40,
		// while deltaY 0 and deltaX 12 give -12.
		int delta = Math.abs(deltaY) > Math.abs(deltaX) ? deltaY : -deltaX;
		if(g != null) {
			// The topmost figure under the pointer may take the scroll; when its onScroll returns
			// false the scroll is consumed here.
			List l = ((DrawableArea)g).getFiguresAt(p);
			// Mouse is over some figures that may handle the scroll
			if(!CommonUtils.isEmpty(l) && !((Shapes.FigureShape)l.get(l.size() - 1)).onScroll(e)) {
				clearHover();
				return;
			}
		}
		// Alt, then Shift, pick another configured action and multiplier. Over a scale the action
		// is always vertical spacing, and over the time axis always bar width.
		if(!AppConfig.isWheelEnabled()) return;
		WheelAction action = AppConfig.getWheelAction();
		TimeAxis taxis = chartPanel.getTimeAxis();
		double mult = AppConfig.getWheelMultiplier();
		if(e.isAltDown()) {
			action = AppConfig.getAltWheelAction();
			mult = AppConfig.getAltWheelMultiplier();
		} else if(e.isShiftDown()) {
			action = AppConfig.getShiftWheelAction();
			mult = AppConfig.getShiftWheelMultiplier();
		}
		if(g != null && g.isInScale(p)) {
			action = WheelAction.VERTICAL_SPACE;
		} else if(taxis.contains(p)) {
			action = WheelAction.BAR_WIDTH;
		}

		// Bar width uses the negated delta. Other actions use delta / -10 in integer math, so
		// small deltas give 0 and are turned into ±1: delta 5 gives -1 and delta -40 gives 4.
		double wheelFactor = action == WheelAction.BAR_WIDTH ? delta * -1 : delta / -10;
		if(wheelFactor == 0) wheelFactor = delta < 0 ? 1.0 : -1.0;

		// Each modifier has its own invert setting.
		if(e.isAltDown() && AppConfig.isAltWheelInverted()) {
			wheelFactor *= -1;
		} else if(e.isShiftDown() && AppConfig.isShiftWheelInverted()) {
			wheelFactor *= -1;
		} else if(!e.isAltDown() && !e.isShiftDown() && AppConfig.isWheelInverted()) {
			wheelFactor *= -1;
		}
		// step keeps only the sign, scaled by the multiplier.
		double step = wheelFactor / Math.abs(wheelFactor) * mult;

		ChartContextState contextState = chartPanel.getState();
		double timeDelta = contextState.getBarWidth();

		// Any other wheel action ends the bar-width session.
		if(action != WheelAction.BAR_WIDTH) lastWheelActionTime = 0;
		switch(action) {
			// Scroll amount is 30 × factor with Ctrl or Meta, one bar width per step with Shift,
			// or 15 × factor otherwise, times the multiplier, and at least one bar width. With
			// factor -1, multiplier 1 and bar width 8 it is -15. After the scroll, a linear chart
			// rescales when the last close is out of view.
			case TIME_SHIFT:
				double incr;
				if(e.isControlDown() || e.isMetaDown()) {
					incr = wheelFactor * 30;
				} else if(e.isShiftDown()) {
					incr = step * timeDelta;
				} else {
					incr = wheelFactor * 15;
				}
				incr *= mult;
				if(Math.abs(incr) < timeDelta) incr = timeDelta * step;
				ChartPanel panel = chartPanel.getChartPanel();
				chartPanel.scroll(incr, 0).thenRun(() -> {
					if(contextState.isLogScale()) return;
					Data.Bar last = taxis.getLastBar();
					if(last == null) return;
					float close = last.getClose();
					if(close > panel.getScale().getMax() || close < panel.getScale().getMin())
						panel.autoScale();
				});
				break;
			// Within 10 seconds of the last bar-width wheel step the first step's time and pixel
			// gap are reused, so the chart does not drift over a series of steps.
			case BAR_WIDTH:
				double offset = 0;
				long timeEnd = -1;
				if(taxis.isExtended() && taxis.isLastBarVisible()) {
					// Extended axes with the last bar visible hold the last bar's end; otherwise
					// the last bar's start is held.
					timeEnd = ((Data.Bar)taxis.getBars().getLast()).getEndTime();
				} else if(taxis.getLastBar() != null) {
					timeEnd = taxis.getLastBar().getStartTime();
				}
				if(System.currentTimeMillis() - lastWheelActionTime < 10000) {
					offset = wheelStartX;
					timeEnd = wheelStartTime;
					lastWheelActionTime = System.currentTimeMillis();
				} else {
					offset = wheelStartX = chartPanel.getChartPanel().getBounds().getMaxX() - taxis.getX(timeEnd);
					wheelStartTime = timeEnd;
					lastWheelActionTime = System.currentTimeMillis();
				}
				// Bar width never goes below 1: width 1 and step -1 give max(0, 1) = 1.
				chartPanel.scaleTime(step, max(new double[]{timeDelta + step, 1}), timeEnd, offset);
				break;
			// Vertical spacing scales the price panel at both ends when it is scalable.
			case VERTICAL_SPACE:
				ChartPanel pricePanel = chartPanel.getChartPanel();
				if(pricePanel.isScalable()) applyAxisScale(pricePanel.getScale(), pricePanel, ScaleType.BOTH, step);
				break;
			default:
				break;
		}
		chartPanel.repaintLabels();
	}

	private void addVisibilityItem(Menu menu, BaseGraph graph, Layout.VisibilityRules rules) {
		// Checked only when every selected figure already has these rules; with no selected
		// figures it is checked.
		boolean checked = true;
		for(Shapes.FigureShape f : (List<Shapes.FigureShape>)chartPanel.getSelectedFigures()) {
			if(!f.getModel().getVisibility().equals(rules)) {
				checked = false;
			}
		}
		addCheckItem(menu, rules.toString(), checked, (ActionEvent e) -> ChartActions.Commands.applyVisibility(graph, rules));
	}

	private void showChartMenu(MouseEvent event) {
		// Builds the general chart menu: bar edit, settings, scale reset, cross trades, contract
		// roll, instrument, percent change base, bar sizes, links, templates, analyses, alert at
		// the pointer price, watch lists, view toggles, extended hours, data clearing and, on
		// macOS, the window menu.
		ChartContextState contextState = chartPanel.getState();
		MWInstrument instrument = contextState.getInstrument();
		BaseGraph g = getGraphAt(event);
		Point2D p = toChartPoint(event);
		ContextMenu contextMenu = new ContextMenu();
		ActionMenuHelper menuHelper = chartPanel.getContext().getMenuHelper();
		CGSettings vs = contextState.getSettings();

		if(g instanceof ChartPanel) {
			ChartPanel pane = (ChartPanel)g;
			Shapes.BarShape data = pane.getBarShapeAt(p);
			// Only editable bars get an edit item.
			if(data != null && data.getBar() instanceof Data.EditableBar) {
				contextMenu.getItems().add(UIUtil.createMenuItem(getString("EDIT_BAR"), (ActionEvent e) -> {
					new Dialogs.EditBarDialog(chartPanel, data.getBar(), chartPanel.getState()
						.getInstrument()).showAndWait();
				}));
			}
		}

		addItem(contextMenu, "CHART_SETTINGS", Icon.PREFERENCES, (ActionEvent e) -> {
			CGSettings.prepare(instrument);
			ChartSettingsDialog.show(chartPanel);
		});

		menuHelper.addAction(contextMenu, Action.RESET_CHART_SCALE);

		// One item per cross trade that resolves to an instrument; selecting the checked one sets
		// NONE.
		if(AccountFeatures.isCrossTradeEnabled()) {
			List list = SymbolUtil.getCrossTrades(getInstrument());
			Charts.ChartContext context = g.getContext();
			for(CrossTrade trade : (List<CrossTrade>)list) {
				MWInstrument inst = SymbolUtil.getCrossInstrument(getInstrument(), trade);
				if(inst == null) continue;
				boolean checked = context.getCrossTrade() == trade;
				addItem(contextMenu, getString("LBL_CROSS_TRADE", inst.getSymbol()), checked ? Icon.CHECKMARK : null,
					(ActionEvent e) -> context.setCrossTrade(checked ? CrossTrade.NONE : trade));
			}
		}

		// The next contract is found when the menu is built. The dialog falls back to the current
		// instrument when there is none, and the roll itself runs on a background executor.
		if(instrument.isFuture() && !SymbolUtil.isContinuous(instrument)) {
			final MWInstrument rollInstrument = SymbolUtil.getNextContract(instrument, false);
			addItem(contextMenu, "ROLL_TO_NEXT_CONTRACT", (ActionEvent e) -> {
				UIUtil.runOnFxThread( () -> {
					MWInstrument.createAndRegister(rollInstrument);
					Dialogs.RollDialog rd = new Dialogs.RollDialog(chartPanel.getContext(), rollInstrument == null ? instrument : rollInstrument);
					rd.showAndWait();
					if(rd.isCancelled()) return;
					CommonBase.execute( () -> {
						ChartCommands.rollContract(chartPanel, instrument, rd.getRollType(), rd.getRollTime(),
							rd.getAdjustment(), rd.isCopyDrawings(), rd.isCopyStudies(), rd.getTargetChart(),
							rd.isKeepHistory());
					});
				});
			});
		}

		addItem(contextMenu, "EDIT_INSTRUMENT",
			(ActionEvent e) -> ChartCommands.editInstrument(g.getState().getInstrument()));

		// Percent change base choices appear only on the price panel in percent change mode; the
		// this-bar item needs a bar at the pointer.
		if((g instanceof ChartPanel) && contextState.getDataMode() == DataMode.PERCENT_CHANGE) {
			Menu percentChangeMenu = addMenu(contextMenu, "LBL_PERCENT_CHANGE");
			addItem(percentChangeMenu, "PC_FIRST_BAR", (ActionEvent e) -> contextState
				.setPercentChangeBar(PercentChangeBar.FIRST_BAR, 0));
			Data.Bar b = g.getBarAt(p.getX());
			if(b != null) addItem(percentChangeMenu, "PC_THIS_BAR", (ActionEvent e) -> contextState
				.setPercentChangeBar(PercentChangeBar.SPECIFIC_BAR, b.getStartTime()));
			addItem(percentChangeMenu, "PC_LAST_BAR", (ActionEvent e) -> contextState
				.setPercentChangeBar(PercentChangeBar.LAST_BAR, 0));
		}

		Menu barSizeProperties = addMenu(contextMenu, "LBL_BAR_SIZE");
		List bsizes = AppConfig.getBarSizes();
		for(BarSize bsize : (List<BarSize>)bsizes) {
			addBarSizeItem(barSizeProperties, bsize);
		}
		// Add chart link menu.
		ChartCommands.buildLinkMenu(addMenu(contextMenu, "LBL_CHART_LINK"), getWindowHost());

		ChartCommands.buildTemplateMenu(addMenu(contextMenu, "LBL_TEMPLATE"), chartPanel);

		// Lists every analysis for the instrument except the current one, checked when already
		// added.
		if(chartPanel.getContext().isAnalysisEnabled()) {
			Menu drawingsMenu = addMenu(contextMenu, "LBL_ADD_DRAWINGS");
			List list = new ArrayList();
			for(Layout.AnalysisModel an : (List<Layout.AnalysisModel>)chartPanel.getAnalyses()) list.add(an.getName());
			List analysisList = AnalysisDirectory.getAll(instrument);
			for(final Analysis analysis : (List<Analysis>)analysisList) {
				if(CommonUtils.equals(analysis.getName(), chartPanel.getAnalysis().getName())) continue;
				addCheckItem(drawingsMenu, analysis.getName(), list.contains(analysis.getName()),
					(ActionEvent e) -> {
						Layout.AnalysisModel analysisTree = Layout.AnalysisLoader.load(analysis.getName(), instrument);
						// Whether to add or remove is decided from the names taken when the menu
						// was built.
						if(list.contains(analysis.getName())) chartPanel.removeAnalysis(analysisTree);
						else chartPanel.addAnalysis(analysisTree);
					});
			}
		}
		// Now add the alert at y option
		String label = g.getScale().format(g.getValueAt(p.getY()));
		// The label shows the formatted value at the pointer, and the alert uses the same value.
		addItem(contextMenu, getMessage("ADD_ALERT_AT", label), Icon.CREATE_ALERT, (ActionEvent e) -> ChartCommands
			.createAlert(g, g.getValueAt(p.getY())));

		// Add instrument to watchlist...
		Menu watchListMenu = addMenu(contextMenu, getMessage("ADD_INSTRUMENT_TO_WATCHLIST", instrument
			.getSymbolDisplay()));
		List watchList = WatchLists.getAll();
		for(final WatchList list : (List<WatchList>)watchList) {
			// Watch lists that already hold the instrument are left out.
			if(list.containsKey(instrument.getKey())) continue;
			addItem(watchListMenu, list.getName(), Icon.WATCH_LIST, (ActionEvent e) -> {
				list.getEntries().add(new WLTicker(instrument.getKey()));
				list.notifyUpdated();
			});
		}

		// Add view items
		menuHelper.addActions(addMenu(contextMenu, "LBL_VIEW").getItems(), Action.SHOW_OBJECT_VIEWER,
			Action.SHOW_CROSS_HAIR, Action.SHOW_CURSOR_DATA, Action.SNAP_WAVE_POINTS,
			Action.LOCK_SCROLL, Action.LOCK_STUDIES, Action.LOCK_COMPONENTS);

		// Add extended hours item.
		if(instrument.hasExtendedHours()) {
			addItem(contextMenu, "LBL_SHOW_EXTENDED_DATA", vs.isShowExtended() ? Icon.CHECKMARK : null, (ActionEvent e) -> {
				contextState.setShowExtended(!contextState.isShowExtended());
			});
		}

		// Add clear data item
		menuHelper.addActions(contextMenu.getItems(), Action.CLEAR_DATA, Action.CLEAR_EXPIRED_ROLL_DATES);

		// Only for a docked chart that is neither floating nor minimized.
		if(CommonUtils.isMac() && UIUtil.isWindowMenuSupported()) {
			ChartWindowHost dockProxy = getWindowHost();
			if(dockProxy != null && !dockProxy.isFloating() && !dockProxy.isMinimized()) dockProxy.addWindowMenu(addMenu(contextMenu, "LBL_WINDOW"));
		}
		UIUtil.showContextMenu(contextMenu, chartPanel.getTablePane(), event);
	}

	@Override
	public void onContextMenu(MouseEvent event) {
		// Order of handling: tab bar; time axis menu when no graph is under the pointer; order
		// placement by right click; the multi-selection menu; a study's own menu; the price scale
		// menu; and otherwise the general chart menu after clearing the selection.
		BaseGraph g = getGraphAt(event);
		Point2D p = toChartPoint(event);
		Charts.ChartContext context = chartPanel.getContext();
		if(context == null) return;
		ActionMenuHelper menuHelper = context.getMenuHelper();

		if(chartPanel.getState().isTabsShown() && chartPanel.getTabBar().getBounds().contains(toPoint(event))) {
			chartPanel.getTabBar().onContextMenu(event);
			return;
		} else if(g == null) {
			TimeAxis taxis = chartPanel.getTimeAxis();
			ContextMenu contextMenu = new ContextMenu();

			// Outside any graph, only the time axis has a menu; anywhere else nothing opens.
			if(taxis.contains(p)) {
				// Creates a time guide at the clicked time and inserts it into the price panel's
				// model.
				addItem(contextMenu, "ADD_VERTICAL_GUIDE", (ActionEvent e) -> {
					Drawing.FigureDef gd = Drawing.FigureFactory.create("time_guide", g);
					gd.setProperty("time", new Values.TimeValue(Long.valueOf(taxis.getTime(p.getX()))));
					chartPanel.getChartPanel().getModel().insert(gd);
				});

				// Guide actions appear only when a time guide is at the clicked x.
				final TimeGuideFigure pd = chartPanel.getTimeGuideAt(p.getX());
				if(pd != null) {
					addItem(contextMenu, "DUPLICATE_GUIDE", (ActionEvent e) -> ChartCommands.duplicateTimeGuide(chartPanel,
						pd));

					addItem(contextMenu, "GUIDE_PROPERTIES",
						(ActionEvent e) -> pd.showProperties());

					addItem(contextMenu, "REMOVE_GUIDE",
						(ActionEvent e) -> pd.getGraph().getModel().remove(pd.getDefinition()));
				}

				if(chartPanel.hasTimeGuides()) addItem(contextMenu, "REMOVE_ALL_GUIDES", (ActionEvent e) -> ChartCommands
					.removeAllTimeGuides(chartPanel));

				List list = GenericTemplates.getTemplates("time_guide");
				if(!CommonUtils.isEmpty(list)) {
					addContextSeparator(contextMenu);
					for(final GenericTemplate gt : (List<GenericTemplate>)list) {
						// Each template makes a guide with a new id at the clicked time inside one
						// analysis update. Failures are printed, and finally still closes the
						// update.
						addItem(contextMenu, gt.getName(), (ActionEvent e) -> {
							Layout.AnalysisModel an = chartPanel.getAnalysis();
							try {
								an.beginUpdate();
								Drawing.FigureDef guide = gt.createFigure();
								guide.newId();
								guide.setProperty("time", new Values.TimeValue(Long.valueOf(taxis.getTime(p.getX()))));
								an.getModel().add(guide);
							} catch(Exception ex) {
								ex.printStackTrace();
								return;
							} finally {
								an.endUpdate();
							}
						});
					}
				}
				UIUtil.showContextMenu(contextMenu, chartPanel.getTablePane(), event);
				return;
			}
			return;
		}
		MWInstrument instrument = g.getState().getInstrument();

		// With an order cursor, a right-click binding places an order, checking primary, then
		// right, then modified, and no menu opens.
		if(isMouseClickEnabled() && canTrade() && isOrderCursor(chartPanel.getTablePane().getCurrentCursor())) {
			final MouseCursor cursor = chartPanel.getTablePane().getCurrentCursor();
			if(AppConfig.getOrderClickConfig().getPrimaryClick() == MouseClick.RIGHT_CLICK) {
				placeOrder(g, p, cursor, true, false);
				return;
			}
			if(AppConfig.getOrderClickConfig().getRightClick() == MouseClick.RIGHT_CLICK) {
				placeOrder(g, p, cursor, false, false);
				return;
			}
			if(AppConfig.getOrderClickConfig().getModifiedClick() == MouseClick.RIGHT_CLICK) {
				placeOrder(g, p, cursor, false, true);
				return;
			}
		}
		ContextMenu contextMenu = new ContextMenu();
		Shapes.Shape study = getStudyAt(event);
		// Multiple selection is handled only when the clicked study can be multi-selected and more
		// than one study is selected.
		if(study != null && study.isMultiSelectable() && chartPanel.getSelectedStudies() != null && chartPanel
			.getSelectedStudies().size() > 1) { // We handle the multiple selection menu here
			// Each distinct graph model is collected once, so each action opens and closes one
			// update per model.
			final List finalList = chartPanel.getSelectedFigures();
			List graphs = new ArrayList();
			for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList) {
				Layout.GraphModel axl = f.getGraph().getModel();
				if(!graphs.contains(axl)) graphs.add(axl);
			}
			addItem(contextMenu, "LBL_VISIBILITY", (ActionEvent e) -> {
				// The dialog edits a copy of the first figure's model, and its visibility settings
				// are then applied to all selected figures.
				Layout.FigureModel af = ((Shapes.FigureShape)finalList.getFirst()).getModel().copy();
				Dialogs.VisibilityDialog dialog = new Dialogs.VisibilityDialog(getOwnerWindow(), chartPanel, af);
				dialog.showAndWait();
				if(dialog.isCancelled()) return;
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.beginUpdate();
				for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList) {
					Layout.FigureModel fd = f.getModel();
					fd.setVisibility(af.getVisibility());
					fd.setVisibleOnAllCharts(af.isVisibleOnAllCharts());
					fd.setVisibleOnLinked(af.isVisibleOnLinked());
					fd.setVisibleOnSameSymbol(af.isVisibleOnSameSymbol());
				}
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.endUpdate();
			});

			// Then move forward...
			contextMenu.getItems().add(createMenuItem(getString("LBL_MOVE_FRONT"), (ActionEvent e) -> {
				// Reordering, locking and unlocking each run inside updates on every affected
				// model.
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.beginUpdate();
				for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList)
					f.getGraph().getModel().moveToFront(f.getModel());
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.endUpdate();
			}));
			// And back...
			contextMenu.getItems().add(createMenuItem(getString("LBL_MOVE_BACK"), (ActionEvent e) -> {
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.beginUpdate();
				for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList)
					f.getGraph().getModel().moveToBack(f.getModel());
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.endUpdate();
			}));

			// lock all
			contextMenu.getItems().add(createMenuItem(getString("LBL_LOCK"), (ActionEvent e) -> {
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.beginUpdate();
				for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList) f.getModel().setLocked(true);
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.endUpdate();
			}));
			// unlock all
			contextMenu.getItems().add(createMenuItem(getString("LBL_UNLOCK"), (ActionEvent e) -> {
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.beginUpdate();
				for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList) f.getModel().setLocked(false);
				for(Layout.GraphModel axl : (List<Layout.GraphModel>)graphs) axl.endUpdate();
			}));

			// and finally delete
			contextMenu.getItems().add(createMenuItem(getString("LBL_DELETE"), (ActionEvent e) -> ChartActions.Commands
				.deleteSelected(chartPanel)));

			// Now, if there are two or more lines, parallel lines can be added
			int parallelCount = 0;
			// Line figures are counted: two or more allow a parallel line, three or more
			// equidistant lines, on the graph of the last line found.
			BaseGraph pg = null;
			for(Shapes.FigureShape f : (List<Shapes.FigureShape>)finalList) {
				if((f instanceof Drawing.LineFigure)) {
					parallelCount++;
					pg = f.getGraph();
				}
			}
			if(parallelCount > 1) {
				final BaseGraph parallelGraph = pg;
				addContextSeparator(contextMenu);
				addItem(contextMenu, "PARALLEL_LINE", Icon.PARALLEL_LINES, (ActionEvent e) -> ChartActions.Commands
					.addParallelLine(parallelGraph));
				if(parallelCount > 2) {
					addItem(contextMenu, "PARALLEL_EQUIDISTANT_LINE",
						Icon.PARALLEL_EQUIDISTANT, (ActionEvent e) -> ChartActions.Commands
							.addEquidistantLines(parallelGraph));
				}
			}
			UIUtil.showContextMenu(contextMenu, chartPanel.getTablePane(), event);
			return;
		} else if(study != null && study.hasContextMenu() && study.isEnabled() && (!study.isBackground() || study
			.hitTest(p.getX(), p.getY()))) {
			// Background studies open their menu only when the hit test passes at the click point.
			if(!chartPanel.getSelectedFigures().contains(study)) {
				chartPanel.select((Shapes.Shape)study);
			}
			// The study adds its own items first; figures then get template, delete, format,
			// visibility, lock, hide and properties items.
			study.addMenuItems(contextMenu, p);
			if(study instanceof Shapes.FigureShape) {
				Shapes.FigureShape f = (Shapes.FigureShape)study;
				if(!contextMenu.getItems().isEmpty()) addContextSeparator(contextMenu);
				if((f instanceof Shapes.DrawingShape)) {
					Shapes.DrawingShape ff = ((Shapes.DrawingShape)f);
					final Drawing.FigureDef fd = ff.getDefinition();
					Menu templateMenu = addMenu(contextMenu, "LBL_TEMPLATE");
					// The template copy loses its id and attachments, and cross-chart visibility
					// goes back to default rules so it is not tied to other charts.
					addItem(templateMenu, getString("BTN_SAVE_AS_TEMPLATE"), (ActionEvent e) -> {
						Drawing.FigureDef copy = fd.duplicate();
						copy.setId(null);
						copy.getAttachments().clear();
						if(copy.isVisibleOnAllCharts() || copy.isVisibleOnLinked() || copy.isVisibleOnSameSymbol()) copy.setVisibility(new Layout.VisibilityRules());
						new Dialogs.SaveTemplateDialog(copy, () -> copy.save()).showAndWait();
					});
					addItem(templateMenu, getString("BTN_MANAGE_TEMPLATES"), (ActionEvent e) -> {
						final Drawing.ToolInfo ld = fd.getFactory().getToolInfo();
						Dialogs.ManageTemplatesDialog dialog = new Dialogs.ManageTemplatesDialog(ld.getName(), ld.getId());
						dialog.showAndWait();
					});
					// Add saved templates
					final List templates = GenericTemplates.getTemplates(fd.getFactory()
						.getToolInfo().getId());
					// Saved templates are listed only when some exist for this tool.
					if(!CommonUtils.isEmpty(templates)) {
						UIUtil.addSeparator(templateMenu.getItems());
						ChartCommands.addTemplates(templateMenu, fd, chartPanel.getState().getBarSize(), () -> {});
					}
					// Add custom drawing tools...
					contextMenu.getItems().add(UIUtil.createMenuItem(getString("LBL_SAVE_AS_CUSTOM_TOOL"), (ActionEvent e) -> {
						Drawing.CustomTool tool = new Drawing.CustomTool(ff.getFigureModel());
						tool.show();
					}));
				} else if((f instanceof Studies.StudyFigure)) {
					final Studies.StudyFigure fv = ((Studies.StudyFigure)f);
					// Study templates are keyed by the study's unique id.
					final Studies.StudySettings du = fv.getModel();
					final StudyInfo sd = du.getStudyInfo();
					Menu templateMenu = addMenu(contextMenu, "LBL_TEMPLATE");
					addItem(templateMenu, getString("BTN_SAVE_AS_TEMPLATE"), (ActionEvent e) -> {
						Studies.StudySettings copy = du.copy();
						copy.setId(null);
						new Dialogs.SaveTemplateDialog(copy, () -> copy.save()).showAndWait();
					});
					addItem(templateMenu, getString("BTN_MANAGE_TEMPLATES"), (ActionEvent e) -> {
						Dialogs.ManageTemplatesDialog dialog = new Dialogs.ManageTemplatesDialog(sd.getName(), sd.getUniqueId());
						dialog.showAndWait();
					});
					// Add saved templates
					final List templates = GenericTemplates.getTemplates(fv.getModel()
						.getStudyInfo().getUniqueId());
					if(!CommonUtils.isEmpty(templates)) {
						UIUtil.addSeparator(templateMenu.getItems());
						ChartCommands.addTemplates(templateMenu, fv.getModel(), chartPanel.getState().getBarSize(), () -> {});
					}
				}
				contextMenu.getItems().add(UIUtil.createMenuItem(getString("DELETE"), (ActionEvent e) -> ChartActions.Commands
					.deleteSelected(chartPanel)));
				Menu formatMenu = createMenu("LBL_FORMAT");
				f.addAction(formatMenu, Action.MOVE_FRONT);
				f.addAction(formatMenu, Action.MOVE_BACK);
				contextMenu.getItems().add(formatMenu);

				Menu visibilityMenu = addMenu(contextMenu, "LBL_VISIBILITY");
				BarSize barSize = g.getState().getBarSize();
				// Visibility choices are built from the chart's current bar size.
				addVisibilityItem(visibilityMenu, g, new Layout.VisibilityRules(Visibility.ALL, barSize));
				addSeparator(visibilityMenu);
				// For a single figure with custom rules (more than one rule, a range, or another
				// bar size), those rules are shown as a checked item.
				if(chartPanel.getSelectedFigures().size() == 1) {
					Layout.FigureModel fd = f.getModel();
					List rules = fd.getVisibility().getRules();
					if(!CommonUtils.isEmpty(rules)) {
						Layout.VisibilityRule rule = (Layout.VisibilityRule)rules.get(0);
						if(rules.size() > 1 || rule.getType() == Visibility.RANGE || rule
							.getBarSize() != barSize) {
							addCheckItem(visibilityMenu, fd.getVisibility().toString(), true, (ActionEvent e) -> {});
						}
					}
				}
				addVisibilityItem(visibilityMenu, g, new Layout.VisibilityRules(Visibility.EQUALS, barSize));
				addVisibilityItem(visibilityMenu, g, new Layout.VisibilityRules(Visibility.GT, barSize));
				addVisibilityItem(visibilityMenu, g, new Layout.VisibilityRules(Visibility.GTE, barSize));
				addVisibilityItem(visibilityMenu, g, new Layout.VisibilityRules(Visibility.LT, barSize));
				addVisibilityItem(visibilityMenu, g, new Layout.VisibilityRules(Visibility.LTE, barSize));

				if(f.isEnabled() && (f instanceof Shapes.DrawingShape)) {
					f.addAction(contextMenu, Action.DUPLICATE);
				}
				// The item label follows the current lock state; both items toggle it.
				if(!f.isLocked())
					f.addItem(contextMenu, "LBL_LOCK_FIGURE", Icon.LOCK, (Shapes.FigureAction) model -> {
						model.setLocked(!model.isLocked());
					});
				else
					f.addItem(contextMenu, "LBL_UNLOCK_FIGURE", Icon.UNLOCK, (Shapes.FigureAction) model -> {
						model.setLocked(!model.isLocked());
					});

				f.addItem(contextMenu, "LBL_HIDE", Icon.HIDE_EYE, (Shapes.FigureAction) model -> {
					model.setHidden(!model.isHidden());
				});

				f.addItem(contextMenu, "LBL_PROPERTIES", Icon.GEAR, (Shapes.PropertiesAction) fig -> {
					fig.showProperties();
				});
			}
			UIUtil.showContextMenu(contextMenu, chartPanel.getTablePane(), event);
			return;
		} else if(g.isInScale(p)) { // Right-clicked on the price scale
			// The trade menu lists only order types the account supports: MIT takes the place of
			// stop when stops are not supported, and the trail rows need the matching trail
			// support.
			if(canTrade() && g instanceof ChartPanel) {
				ChartPanel panel = (ChartPanel)g;
				Account account = chartPanel.getState().getAccount();
				// The price is taken from the click y.
				float price = (float)panel.getPriceAt(p.getY());
				Menu tradeMenu = addMenu(contextMenu, "LBL_TRADE");
				boolean hasTrailingStops = AccountService.supportsTrailingStops(account);
				boolean hasSaveStops = AccountService.supportsTrailOrders(account);
				boolean hasStop = AccountService.supportsStop(account, instrument);
				boolean hasStopLmt = AccountService.supportsStopLimit(account, instrument);
				addOrderItem(tradeMenu, OrderCombo.LIMIT, panel, price);
				if(hasStop) addOrderItem(tradeMenu, OrderCombo.STOP, panel, price);
				else addOrderItem(tradeMenu, OrderCombo.MIT, panel, price);
				if(hasStopLmt) addOrderItem(tradeMenu, OrderCombo.STOP_LIMIT, panel, price);
				addOrderItem(tradeMenu, OrderCombo.MARKET, panel, price);
				if(hasTrailingStops && !AccountService.isTrailRestricted(account))
					addOrderItem(tradeMenu, OrderCombo.TRAIL, panel, price);
				addSeparator(tradeMenu);
				if(hasStop) {
					addOrderItem(tradeMenu, OrderCombo.LIMIT_S, panel, price);
					addOrderItem(tradeMenu, OrderCombo.MKT_S, panel, price);
				} else {
					addOrderItem(tradeMenu, OrderCombo.LIMIT_MIT, panel, price);
					addOrderItem(tradeMenu, OrderCombo.MKT_MIT, panel, price);
				}
				if(hasSaveStops) {
					addOrderItem(tradeMenu, OrderCombo.LIMIT_T, panel, price);
					addOrderItem(tradeMenu, OrderCombo.MKT_T, panel, price);
				}
				if(hasStop) addOrderItem(tradeMenu, OrderCombo.STOP_S, panel, price);
				if(hasSaveStops && hasStop) addOrderItem(tradeMenu, OrderCombo.STOP_T, panel, price);
				if(hasStop || hasSaveStops) addSeparator(tradeMenu);

				if(hasStop) {
					addOrderItem(tradeMenu, OrderCombo.LIMIT_SL, panel, price);
					addOrderItem(tradeMenu, OrderCombo.MKT_SL, panel, price);
				} else {
					addOrderItem(tradeMenu, OrderCombo.LIMIT_ML, panel, price);
					addOrderItem(tradeMenu, OrderCombo.MKT_ML, panel, price);
				}
				if(hasSaveStops) addOrderItem(tradeMenu, OrderCombo.LIMIT_TL, panel, price);
				if(hasStop) {
					addOrderItem(tradeMenu, OrderCombo.STOP_SL, panel, price);
				}
				if(hasSaveStops) {
					addOrderItem(tradeMenu, OrderCombo.STOP_TL, panel, price);
				}
				addSeparator(tradeMenu);
				if(hasStop) addOrderItem(tradeMenu, OrderCombo.OCO_LIMIT_STOP, panel, price);
				else addOrderItem(tradeMenu, OrderCombo.OCO_LIMIT_MIT, panel, price);
				if(hasStopLmt) addOrderItem(tradeMenu, OrderCombo.OCO_LIMIT_SL, panel, price);
				addOrderItem(tradeMenu, OrderCombo.OCO_LIMIT, panel, price);
				if(hasStop) addOrderItem(tradeMenu, OrderCombo.OCO_STOP, panel, price);
				else addOrderItem(tradeMenu, OrderCombo.OCO_MIT, panel, price);
				if(hasTrailingStops)
					addOrderItem(tradeMenu, OrderCombo.OCO_LIMIT_TRAIL, panel, price);
			}

			// Alert items appear only when the account feature is on.
			if(AccountFeatures.isAlertsEnabled()) {
				addActionItem(contextMenu, Action.CREATE_ALERT, (ActionEvent e) -> {
					ChartCommands.createAlert(g, g.getValueAt(p.getY()));
				});
				menuHelper.addActions(contextMenu.getItems(), Action.CANCEL_ALERTS);
			}

			// The price panel opens its scaling settings; a study graph opens its study dialog.
			addItem(contextMenu, "EDIT_SCALE", (ActionEvent e) -> {
				if(g.isPricePanel()) ChartSettingsDialog
					.show(chartPanel, "TAB_SCALING");
				else new Studies.StudyDialog(g.getStudy(), "TAB_OPTIONS").showAndWait();
			});

			final PriceGuideComponent pg = g.getPriceGuideAt(p.getY());
			final Layout.GraphModel axl = g.getModel();

			// The new guide's value is the click price rounded by the scale.
			addItem(contextMenu, "ADD_HORIZONTAL_GUIDE", (ActionEvent e) -> {
				Drawing.FigureDef gd = Drawing.FigureFactory.create("price_guide", g);
				gd.getProperties().set("value", new Values.NumberValue(g.getScale().roundPrice(g
					.getPriceAt(p.getY()))));
				axl.insert(gd);
			});
			if(pg != null) {
				// Temporary guides get only removal, which takes them off the graph directly
				// instead of out of the model.
				if(!pg.isTemporary()) {
					addItem(contextMenu, "DUPLICATE_GUIDE", (ActionEvent e) -> {
						ChartCommands.duplicatePriceGuide(g, pg);
					});
					final Shapes.DrawingShape fig = (Shapes.DrawingShape)g.findFigure(pg.getDefinition()
						.getId());
					addItem(contextMenu, "GUIDE_PROPERTIES",
						(ActionEvent e) -> fig.showProperties());
				}
				addItem(contextMenu, "REMOVE_GUIDE", (ActionEvent e) -> {
					if(pg.isTemporary()) g.removeStudies(new Shapes.Shape[]{ pg });
					else axl.remove(pg.getDefinition());
				});
			}

			if(g.hasPriceGuides()) addItem(contextMenu, "REMOVE_ALL_GUIDES",
				(ActionEvent e) -> ChartCommands.removeAllPriceGuides(g));

			// Each price guide template makes a guide at the click price inside one model update;
			// finally closes it even when creation fails.
			List list = GenericTemplates.getTemplates("price_guide");
			if(!CommonUtils.isEmpty(list)) {
				addContextSeparator(contextMenu);
				for(final GenericTemplate gt : (List<GenericTemplate>)list) {
					addItem(contextMenu, gt.getName(), (ActionEvent e) -> {
						try {
							axl.beginUpdate();
							Drawing.FigureDef guide = gt.createFigure();
							guide.newId();
							guide.setProperty("value", new Values.NumberValue(g.getPriceAt(p.getY())));
							axl.add(guide);
						} catch(Exception ex) {
							ex.printStackTrace();
							return;
						} finally {
							axl.endUpdate();
						}
					});
				}
			}
			UIUtil.showContextMenu(contextMenu, chartPanel.getTablePane(), event);
			return;
		} else {
			// Clears any selection before the general chart menu opens.
			chartPanel.clearSelection();
		}
		showChartMenu(event);
	}

	private void addBarSizeItem(final Menu menu, final BarSize barSize) {
		// Checked when the chart's bar size equals this one.
		addCheckItem(menu, barSize.getName(), CommonUtils.equals(chartPanel.getState()
			.getBarSize(), barSize), (ActionEvent e) -> chartPanel.getState()
				.setBarSize(barSize));
	}

	private void addOrderItem(Menu menu, final OrderCombo combo, final ChartPanel panel,
		final float price) {
		// The account is checked when the item is chosen, not when the menu is built.
		addItem(menu, combo.toString(), (ActionEvent e) -> {
			if(panel.getState().getAccount() == null) {
				showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
			} else {
				OrderHelper.placeOrderAt(panel, combo, price);
			}
		});
	}

	private boolean isOrderCursor(MouseCursor cursor) {
		// Compares by identity with the cursor object of each order cursor value.
		for(OrderCursor c : OrderCursor.values()) {
			if(cursor == c.get()) return true;
		}
		return false;
	}

	protected boolean canTrade() {
		// False when trading is disabled on the chart or there is no trading instrument; otherwise
		// the account service decides.
		if(chartPanel.getState().isTradingDisabled()) return false;
		MWInstrument instr = chartPanel.getState().getTradingInstrument();
		if(instr == null) return false;
		return AccountService.canTrade(instr);
	}

	private boolean isMouseClickEnabled() {
		// True when any of the three click bindings is in use.
		return AppConfig.getOrderClickConfig().getPrimaryClick() != MouseClick.NONE || AppConfig.getOrderClickConfig().getModifiedClick() != MouseClick.NONE
			|| AppConfig.getOrderClickConfig().getRightClick() != MouseClick.NONE;
	}

	/**
	 * Set by onDoubleClick and reset by onMouseClicked before a delayed single-click order is
	 * scheduled.
	 */
	boolean clickPending = false;

	private void placeOrder(final BaseGraph g, final Point2D p, MouseCursor cursor, final boolean primary, final boolean second) {
		// Checks again, then runs submission on a background executor; the graph must be the price
		// panel.
		if(!isOrderCursor(cursor) || !canTrade()) return;
		CommonBase.execute( () -> {
			submitOrder((ChartPanel)g, p, cursor, primary, second);
		});
	}

	private void submitOrder(final ChartPanel panel, final Point2D p, MouseCursor cursor, final boolean primary,
		final boolean second) {
		// Checks are repeated because state may change between scheduling and running. The order
		// price comes from the click y.
		if(!isOrderCursor(cursor) || !canTrade()) return;
		Charts.ChartContext context = chartPanel.getContext();
		Ticker ticker = context.getTicker();
		if(ticker == null) return;
		float price = (float)panel.getPriceAt(p.getY());

		OrderPreset preset = ticker.getInstrument().getOrderPreset();
		float qty = context.getQuantity();
		TIF tif = context.getTIF();
		if(tif == null) tif = ticker.getInstrument().getDefaultTIF();
		float limitOffset = 0;
		int dist = 10;
		// Offsets come from the instrument preset, or 10 ticks each without one.
		if(preset != null) dist = preset.getLimitOffset();
		float stopOffset = 0;
		int stopOffsetTicks = 10;
		if(preset != null) stopOffsetTicks = preset.getStopOffset();
		float tickSize = (float)ticker.getTickSize();
		float lastPrice = ticker.getMidOrLast();
		float stopLimitPrice;
		float secondaryStopPrice;
		// Second-leg prices for OCO orders sit on the far side of the last price from the click.
		// For last 100, tick 0.25 and 10-tick offsets, a click below last gives 102.5 for both; a
		// click above gives 97.5.
		if(price <= lastPrice) {
			stopLimitPrice = lastPrice + dist * tickSize;
			secondaryStopPrice = lastPrice + stopOffsetTicks * tickSize;
		} else {
			stopLimitPrice = lastPrice - dist * tickSize;
			secondaryStopPrice = lastPrice - stopOffsetTicks * tickSize;
		}
		MWOrder order = null;
		context.setOrderPending(true);
		Account account = context.getAccount();
		// Falls back to the instrument's default account; with none the user sees an error and
		// nothing is sent.
		if(account == null) account = AccountService.getDefaultAccount(ticker.getInstrument());
		if(account == null) {
			showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
			return;
		}
		// Each order cursor maps to one order type and side. Suffixes add brackets through
		// OrderHelper: attachStop, attachMit, attachTrail, or their variants that also attach a
		// limit.
		if(cursor == OrderCursor.BUY_LIMIT.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
		} else if(cursor == OrderCursor.SELL_LIMIT.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
		} else if(cursor == OrderCursor.BUY_STOP.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
		} else if(cursor == OrderCursor.BUY_STOPLMT.get()) {
			order = OrderDirectory.createStopLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
		} else if(cursor == OrderCursor.SELL_STOP.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
		} else if(cursor == OrderCursor.SELL_STOPLMT.get()) {
			order = OrderDirectory.createStopLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
		} else if(cursor == OrderCursor.BUY_MIT.get()) {
			order = OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
		} else if(cursor == OrderCursor.SELL_MIT.get()) {
			order = OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
		} else if(cursor == OrderCursor.BUY_MKT.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
		} else if(cursor == OrderCursor.SELL_MKT.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
		} else if(cursor == OrderCursor.BUY_TRAIL.get()) {
			order = OrderDirectory.createTrailOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
		} else if(cursor == OrderCursor.SELL_TRAIL.get()) {
			order = OrderDirectory.createTrailOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
		} else if(cursor == OrderCursor.BUY_TRAIL.get()) {
			order = OrderDirectory.createTrailOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
		} else if(cursor == OrderCursor.SELL_TRAIL.get()) {
			order = OrderDirectory.createTrailOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
		} else if(cursor == OrderCursor.BUY_LIMIT_S.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachStop(order);
		} else if(cursor == OrderCursor.BUY_LIMIT_M.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachMit(order);
		} else if(cursor == OrderCursor.BUY_LIMIT_T.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachTrail(order);
		} else if(cursor == OrderCursor.BUY_STOP_S.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachStop(order);
		} else if(cursor == OrderCursor.BUY_STOP_T.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachTrail(order);
		} else if(cursor == OrderCursor.SELL_LIMIT_S.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachStop(order);
		} else if(cursor == OrderCursor.SELL_LIMIT_M.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachMit(order);
		} else if(cursor == OrderCursor.SELL_LIMIT_T.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachTrail(order);
		} else if(cursor == OrderCursor.SELL_STOP_S.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachStop(order);
		} else if(cursor == OrderCursor.SELL_STOP_T.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachTrail(order);
		} else if(cursor == OrderCursor.BUY_LIMIT_SL.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachStopAndLimit(order);
		} else if(cursor == OrderCursor.BUY_LIMIT_ML.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachMitAndLimit(order);
		} else if(cursor == OrderCursor.BUY_LIMIT_TL.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachTrailAndLimit(order);
		} else if(cursor == OrderCursor.BUY_STOP_SL.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachStopAndLimit(order);
		} else if(cursor == OrderCursor.BUY_STOP_TL.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price);
			OrderHelper.attachTrailAndLimit(order);
		} else if(cursor == OrderCursor.SELL_LIMIT_SL.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachStopAndLimit(order);
		} else if(cursor == OrderCursor.SELL_LIMIT_ML.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachMitAndLimit(order);
		} else if(cursor == OrderCursor.SELL_LIMIT_TL.get()) {
			order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachTrailAndLimit(order);
		} else if(cursor == OrderCursor.SELL_STOP_SL.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachStopAndLimit(order);
		} else if(cursor == OrderCursor.SELL_STOP_TL.get()) {
			order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price);
			OrderHelper.attachTrailAndLimit(order);
		} else if(cursor == OrderCursor.BUY_MKT_S.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
			OrderHelper.attachStop(order);
		} else if(cursor == OrderCursor.BUY_MKT_MIT.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
			OrderHelper.attachMit(order);
		} else if(cursor == OrderCursor.SELL_MKT_S.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
			OrderHelper.attachStop(order);
		} else if(cursor == OrderCursor.SELL_MKT_MIT.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
			OrderHelper.attachMit(order);
		} else if(cursor == OrderCursor.BUY_MKT_T.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
			OrderHelper.attachTrail(order);
		} else if(cursor == OrderCursor.SELL_MKT_T.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
			OrderHelper.attachTrail(order);
		} else if(cursor == OrderCursor.BUY_MKT_SL.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
			OrderHelper.attachStopAndLimit(order);
		} else if(cursor == OrderCursor.SELL_MKT_SL.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
			OrderHelper.attachStopAndLimit(order);
		} else if(cursor == OrderCursor.BUY_MKT_ML.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
			OrderHelper.attachMitAndLimit(order);
		} else if(cursor == OrderCursor.SELL_MKT_ML.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
			OrderHelper.attachMitAndLimit(order);
		} else if(cursor == OrderCursor.BUY_MKT_TL.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty);
			OrderHelper.attachTrailAndLimit(order);
		} else if(cursor == OrderCursor.SELL_MKT_TL.get()) {
			order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty);
			OrderHelper.attachTrailAndLimit(order);
		} else if(cursor == OrderCursor.BUY_OCO_LIMIT.get()) {
			// OCO cursors build two linked orders and submit them together. Errors go to
			// OrderHelper, and the method returns before the exit strategy step.
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price));
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, stopLimitPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.SELL_OCO_LIMIT.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price));
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, stopLimitPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.BUY_OCO_STOP.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price));
			orders.add(OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.SELL_OCO_STOP.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price));
			orders.add(OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.BUY_OCO_MIT.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price));
			orders.add(OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.SELL_OCO_MIT.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price));
			orders.add(OrderDirectory.createMITOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.BUY_OCO_LIMIT_STOP.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price));
			orders.add(OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.SELL_OCO_LIMIT_STOP.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price));
			orders.add(OrderDirectory.createStopOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.BUY_OCO_LIMIT_TRAIL.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, price));
			orders.add(OrderDirectory.createTrailOrder(account.getAccountID(), ticker, OrderAction.BUY, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		} else if(cursor == OrderCursor.SELL_OCO_LIMIT_TRAIL.get()) {
			List orders = new ArrayList<>();
			orders.add(OrderDirectory.createLimitOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, price));
			orders.add(OrderDirectory.createTrailOrder(account.getAccountID(), ticker, OrderAction.SELL, tif, qty, secondaryStopPrice));
			try {
				AccountService.submitOCO(orders, this);
			} catch(MWException e) {
				OrderHelper.handleError(e, this);
			}
			return;
		}

		// The context's exit strategy is attached only to single orders.
		ExitStrategy strategy = context.getExitStrategy();
		if(strategy != null && order != null) strategy.attach(this, tif, order);

		if(order == null) return;
		panel.showOrder(order);
		// Bindings other than primary do not submit; the order is shown on the panel for editing,
		// and a modified click also opens the order dialog on the UI thread.
		if(!primary) {
			if(second) {
				final MWOrder finalOrder = order;
				UIUtil.runLater(() -> new OrderUI.OrderDialog(finalOrder, chartPanel.getContext()).show());
			}
			panel.resetOrderPreview();
			panel.showOrder(order);
			return;
		}
		// The placement listener is registered only while submit runs and is removed in finally,
		// even when submit throws.
		OrderPlacementListener listener = new OrderPlacementListener(this, order, panel);
		OrderDirectory.addListener(listener);
		try {
			AccountService.submit(order, this);
		} finally {
			OrderDirectory.removeListener(listener);
		}
	}
}
