/*
 * Shows the studies of one chart panel as a row of tabs along the bottom of its bounds, with the
 * selected study drawn in the space above. `tabs` holds every tab in display order, and
 * `visibleTabs` is the run of them that `layoutTabs` fits into the bar; `selectedStudy` links the
 * two. `updateTabs` rebuilds the tabs from the chart's graphs, then `layoutTabs` sizes and places
 * them and `paint` draws them. Mouse handlers pick tabs, drive the buttons and the tab menu, and
 * reorder tabs by drag through `startDrag`, `updateDrag` and `endDrag`. Tabs that don't fit are
 * reached through a menu on the separator button.
 */
package com.melsanex.platform.ui.draw.graph;

import app.core.CoordinateMapper;
import app.cloud.AppSettings;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

class StudyGroup implements CoordinateMapper, Refreshable, Copyable {
	/**
	 * Height in pixels of the tab bar; StudyTab also uses it as each tab's height and to centre
	 * its label.
	 */
	static final double TAB_HEIGHT = 24;

	private ChartModel panel;
	/**
	 * Study setting ids saved by reorderFrom2; updateTabs orders new tabs by them only when no
	 * tabs exist yet, and clears them on each call.
	 */
	private List studyIds = new ArrayList();
	private List<StudyTab> tabs = new ArrayList<StudyTab>();
	private List<StudyTab> visibleTabs = new ArrayList<StudyTab>();
	private List<ChartButton> buttons = new ArrayList<ChartButton>();
	private ChartButton separatorButton;
	private Rectangle2D bounds = createRect(0, 0, 0, 0), tabBarBounds = createRect(0, 0, 0, 0);
	private StudyGraph selectedStudy;
	private StudyTab dragTab;
	private Point2D dragPoint;
	/**
	 * Negative means there is no drop target; otherwise it is the index in visibleTabs before
	 * which the dragged tab goes, and visibleTabs.size() means after the last tab.
	 */
	private int dropIndex = -2;
	private double tabSize = AppConfig.getDefaultHeight() + TAB_HEIGHT;
	/**
	 * Set only while endDrag moves a graph, so that any updateTabs call made during that move
	 * returns at once instead of rebuilding the tabs mid-reorder.
	 */
	private boolean reordering = false;
	
	public StudyGroup(ChartModel panel) {
		this.panel = panel;
		// The only entry in buttons; layoutTabs places buttons from the right edge of the bar.
		buttons.add(new ChartButton(panel,Icon.UNGROUP_STUDIES, (e, b) -> {
			panel.setGroupStudies(false);
		}));
		separatorButton = new ChartButton(panel, Icon.SEPARATOR, (e, b) -> {
			// The menu only makes sense when some tabs are hidden, and it lists just those hidden
			// tabs.
			if (visibleTabs.size() == tabs.size()) return;
			// Show a selection menu
			var menu = new ContextMenu();
			for (var tab : tabs) {
				if (visibleTabs.contains(tab)) continue;
				menu.getItems().add(createMenuItem(tab.title, e2 ->  {
					setSelectedStudy(tab.study);
					panel.refreshChart(true, false);
				}));
			}
			var canvas = panel.getChart().getCanvas();
			// Anchors the menu just left of the separator, above the tab bar, converted from
			// canvas to parent coordinates.
			var pt = canvas.localToParent(separatorButton.getLocation().getX() - 5, canvas.getHeight() - TAB_HEIGHT - 3);
			menu.show(canvas, Side.TOP, pt.getX(), pt.getY());
			// Any press on the canvas closes the menu, and the handler is removed once the menu
			// hides so handlers don't pile up on the canvas.
			EventHandler<MouseEvent> handler = e2 -> menu.hide();
			canvas.addEventHandler(MouseEvent.MOUSE_PRESSED, handler);
			menu.setOnHidden(e2 -> {
				canvas.removeEventHandler(MouseEvent.MOUSE_PRESSED, handler);
			});
		});
		separatorButton.padding = 0;
	}
	
	public Rectangle2D getTabBarBounds() {
		return tabBarBounds;
	}
	
	public StudyTab getDragTab() {
		return dragTab;
	}
	
	public double getTabSize() {
		return tabSize;
	}
	
	public void setTabSize(double size) {
		tabSize = size;
	}

	/** The style a tab title is drawn in: the font in the colour. */
	com.melsanex.platform.sdk.common.TextStyle createStyle(java.awt.Font font, java.awt.Color color) {
		return new com.melsanex.platform.sdk.common.TextStyle(font, color);
	}

	/** The title laid out in the style, ready to be drawn on a tab. */
	app.ui3.TextLabel createLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) {
		return ChartUtil.createLabel(text, style);
	}
	
	public Rectangle2D getBounds() {
		return bounds;
	}
	
	public void setBounds(Rectangle2D rect) {
		bounds = rect;
	}
	
	public int indexOfSelected() {
		if (selectedStudy == null) return -1;
		for (int i=0; i < tabs.size(); i++) {
			if (tabs.get(i).study == selectedStudy) return i;
		}
		return 0;
	}
	
	public void selectTab(int index) {
		if (index < 0 || index >= tabs.size()) return;
		selectedStudy = tabs.get(index).study;
	}
	
	StudyGraph getSelectedStudy() {
		return selectedStudy;
	}
	
	void setSelectedStudy(StudyGraph study) {
		selectedStudy = study;
	}
	
	/**
	 * Copies another group's tab order by matching study ids. The ids are saved first so that an
	 * empty group can still take this order in its next updateTabs. When the counts differ, a
	 * warning is logged and the tabs are left unchanged. A tab with no matching id is replaced by
	 * the first remaining one, so each tab is still kept once. For example, [A,B,C] ordered by
	 * [C,A,B] gives [C,A,B]. visibleTabs is emptied here and is only rebuilt by layoutTabs.
	 */
	void reorderFrom2(StudyGroup grp) {
		studyIds.clear();
		for (StudyTab tab : grp.tabs) studyIds.add(tab.study.getSettings().getId());
		if (tabs.isEmpty()) return;
		if (grp.tabs.size() != tabs.size()) {
			Util.log.warning("StudyGroup::reorderFrom() tab lengths are not the same ${grp._tabs.length} ${_tabs.length}");
			return;
		}
		var dups = new ArrayList<StudyTab>(tabs);
		tabs.clear();
		visibleTabs.clear();
		for (StudyTab tab1 : grp.tabs) {
			var tab2 = dups.getFirst();
			for (var t2 : dups) {
				if (Util.compare(t2.study.getSettings().getId(), tab1.study.getSettings().getId())) {
					tab2 = t2;
					break;
				}
			}
			dups.remove(tab2);
			tabs.add(tab2);
		}
	}
	
	public void destroy() {
		for (var tab : tabs) {
			tab.destroy();
		}
	}

	/**
	 * Unlike the other handlers, this one does not check the tab bar first; only each button's own
	 * bounds are tested.
	 */
	public void handlePress(MouseEvent e) {
		for (var button : buttons) {
			if (button.bounds.contains(e.getX(), e.getY())) {
				button.onMouseReleased(e);
			}
		}
		if (separatorButton.bounds.contains(e.getX(), e.getY())) separatorButton.onMouseReleased(e);
	}

	public void handleClick(MouseEvent e) {
		if (tabBarBounds.contains(e.getX(), e.getY())) {
			for (var tab : visibleTabs) {
				// Clicking the already selected tab does not return here, so the click goes on to
				// the button checks.
				if (tab.bounds.contains(e.getX(), e.getY()) && selectedStudy != tab.study) {
					selectedStudy = tab.study;
					panel.refreshChart(true, false);
					return;
				}
			}
			for (var button : buttons) {
				if (button.bounds.contains(e.getX(), e.getY())) {
					button.onMousePressed(e);
				}
			}
			if (separatorButton.bounds.contains(e.getX(), e.getY())) separatorButton.onMousePressed(e);
		}
	}

	/**
	 * Keeps each button's hover state in step while the mouse is dragged inside the bar.
	 */
	public void handleDrag(MouseEvent e) {
		if (tabBarBounds.contains(e.getX(), e.getY())) {
			for (var button : buttons) {
				if (button.bounds.contains(e.getX(), e.getY())) {
					button.onMouseEntered(e);
				}
				else button.onMouseExited(e);
			}
			if (separatorButton.bounds.contains(e.getX(), e.getY())) separatorButton.onMouseEntered(e);
			else separatorButton.onMouseExited(e);
		}
	}

	public void handleRelease(MouseEvent e) {
		for (var button : buttons) button.onMouseExited(e);
		separatorButton.onMouseExited(e);
	}

	public void showTabMenu(MouseEvent e) {
		if (!tabBarBounds.contains(e.getX(), e.getY())) return;
		StudyTab tab = null;
		for (var t : visibleTabs) {
			if (t.bounds.contains(e.getX(), e.getY())) {
				tab = t;
				break;
			}
		}
		if (tab == null) return;
		final var t1 = tab;
		ContextMenu cm = new ContextMenu();
		var chart = panel.getChart();
		var model = chart.getModel();
		// Each menu action captures t1, the tab under the click, at the time the menu is built.
		UIUtil.addMenuItem(cm, ChartUtil.translate("LBL_CLOSE"), Icon.DELETE, e2 -> {
			t1.study.scheduleAlertRefresh();
		});
		UIUtil.addMenuItem(cm, ChartUtil.translate("CLOSE_OTHERS"), Icon.DELETE, e2 -> {
			// History is cleared first, and commitUndo sits in finally so it runs even if an
			// action throws.
			model.clearHistory();
			try {
				// Loops over a copy, so changes to tabs during the loop don't disturb the
				// iteration.
				var dups = new ArrayList<StudyTab>(tabs);
				for (var t : dups) {
					if (t == t1) continue;
					t.study.scheduleAlertRefresh();
				}
			} finally {
				model.commitUndo();
			}
		});
		UIUtil.addMenuItem(cm, ChartUtil.translate("CLOSE_ALL"), Icon.DELETE, e2 -> {
			model.clearHistory();
			try {
				var dups = new ArrayList<StudyTab>(tabs);
				for (var t : dups) {
					t.study.scheduleAlertRefresh();
				}
			} finally {
				model.commitUndo();
			}
		});
		// Maximize is offered only while no solo graph is set.
		if (panel.getChart().getSoloGraph() == null) {
			UIUtil.addMenuItem(cm, ChartUtil.translate("MAXIMIZE"), Icon.MAXIMIZE, e2 -> {
				chart.setSoloGraph(t1.study);
				chart.requestRepaint(true, true);
			});
		}
		UIUtil.showContextMenu(cm, panel.getChart().getCanvas(), e);
	}
	
	/**
	 * Rebuilds every tab. The order comes from the current tabs' ids, or from studyIds when there
	 * are no tabs. Graphs matching those ids come first, and the rest follow in graph order. Old
	 * tabs are destroyed first to detach their listeners. The selection is kept while its study
	 * still has a tab; otherwise it falls back to the first tab, or to null when there are no
	 * tabs.
	 */
	void updateTabs(List graphs) {
		if (reordering) return;
		var children = new ArrayList<ChartGraph>(graphs);
		// The price graph gets no tab
		children.remove(panel.getChart().getPriceGraph());
		
		var studies = new ArrayList(studyIds);
		if (!tabs.isEmpty()) {
			studies.clear();
			for (var tab : tabs) studies.add(tab.study.getSettings().getId());
		}
		studyIds.clear();
		for (var tab : tabs) tab.destroy();
		tabs.clear();
		var lookup = new ArrayList<StudyGraph>();
		for (var id : studies) {
			for (var c : children) {
				StudyGraph g = (StudyGraph)c;
				if (Util.compare(g.getSettings().getId(), id)) {
					tabs.add(new StudyTab(this, g));
					lookup.add(g);
					break;
				}
			}
		}
		// Add any other graphs not already part of tabs group
		if (children.size() != tabs.size()) {
			for (var c : children) {
				if (!lookup.contains(c) && c instanceof StudyGraph) {
					tabs.add(new StudyTab(this, (StudyGraph)c));
				}
			}
		}
		if (tabs.isEmpty()) selectedStudy = null;
		else {
			if (selectedStudy == null || findTab(selectedStudy) == null) {
				selectedStudy = tabs.getFirst().study;
			}
		}
	}
	
	StudyTab findTab(StudyGraph study) {
		for (var tab : tabs) {
			if (tab.study == study) return tab;
		}
		return null;
	}
	
	/**
	 * A drag only starts on a visible tab; a press elsewhere clears all drag state.
	 */
	void startDrag(Point2D pt) {
		for (var tab : visibleTabs) {
			if (tab.bounds.contains(pt)) {
				dragTab = tab;
				dragPoint = pt;
				return;
			}
		}
		dragTab = null;
		dragPoint = null;
		dropIndex = -1;
	}
	
	void updateDrag(Point2D pt) {
		if (dragTab == null) {
			dropIndex = -1;
			dragPoint = null;
			return;
		}
		this.dragPoint = pt;
		// Moving more than 50 px above or below the bar removes the drop target but keeps dragTab,
		// so the floating tab is still painted.
		if (pt.getY() < tabBarBounds.getY() - 50 || pt.getY() > tabBarBounds.getMaxY() + 50) {
			dropIndex = -1;
			return;
		}
		// The target is the tab under x, plus one when past its centre. For example, with tabs at
		// 0–100 and 100–180, x=150 hits tab 1 (centre 140) and gives 2, which means after the last
		// tab. An x over no tab keeps the previous index.
		for (var tab : visibleTabs) {
			if (tab.bounds.getX() <= pt.getX() && tab.bounds.getMaxX() >= pt.getX()) {
				dropIndex = visibleTabs.indexOf(tab);
				if (pt.getX() > tab.bounds.getCenterX()) dropIndex++;
				break;
			}
		}
	}

	/**
	 * Moves the dragged tab both in visibleTabs and in tabs, then moves its graph to match in the
	 * chart. Drop positions are relative to swap, which is the tab at dropIndex, or the last tab
	 * when dropping at the end.
	 */
	void endDrag(Point2D pt) {
		var tabDrag = dragTab;
		var tabIndex = dropIndex;
		if (tabDrag != null && tabIndex >= 0) {
			var before = tabIndex < visibleTabs.size();
			var swap = tabIndex < visibleTabs.size() ? visibleTabs.get(tabIndex) : visibleTabs.getLast();
			if (before) {
				var oldIndex = visibleTabs.indexOf(tabDrag);
				visibleTabs.remove(tabDrag);
				// Removing a tab that sat before the target shifts the target down by one. For
				// example, in [A,B,C], dropping A at 2 (before C) inserts at 1, giving [B,A,C].
				if (oldIndex < tabIndex) tabIndex--;
				if (tabIndex < 0) tabIndex = 0;
				visibleTabs.add(tabIndex, tabDrag);
				oldIndex = tabs.indexOf(tabDrag);
				var newIndex = tabs.indexOf(swap);
				tabs.remove(tabDrag);
				if (oldIndex < newIndex) newIndex--;
				if (newIndex < 0) newIndex = 0;
				tabs.add(newIndex, tabDrag);
			}
			else {
				visibleTabs.remove(tabDrag);
				visibleTabs.add(tabDrag);
				var oldIndex = tabs.indexOf(tabDrag);
				var newIndex = tabs.indexOf(swap);
				tabs.remove(tabDrag);
				// Inserts after swap, and the same shift applies when the dragged tab came from an
				// earlier position.
				newIndex++;
				if (oldIndex < newIndex) newIndex--;
				if (newIndex < 0) newIndex = 0;
				if (newIndex < tabs.size()) tabs.add(newIndex, tabDrag);
				else tabs.add(tabDrag);
			}
			var group = panel.getChart();
			// The chart index is taken from swap's graph, plus one when the drop is after the last
			// tab.
			var index = group.getGraphs().indexOf(swap.study);
			if (!before) index++;
			reordering = true;
			// Reorder in the group
			group.moveGraph(tabDrag.study, index);
			reordering = false;
		}
		dragTab = null;
		dragPoint = null;
		dropIndex = -1;
	}
	
	/**
	 * The selected study gets the bounds above the tab bar, less the time axis height. The bar is
	 * then filled from the selected tab outward: first leftward, then rightward, each stopping at
	 * the first tab that doesn't fit.
	 */
	public void layoutTabs() {
		if (tabs.isEmpty()) return;
		if (selectedStudy == null) selectedStudy = tabs.getFirst().study;
		
		// Layout selected panel
		var sp = selectedStudy;
		var tabHeight = TAB_HEIGHT;
		sp.bounds = makeRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - panel.getTimeAxis().getBounds().getHeight() - tabHeight);
		// Tab bar along the bottom
		tabBarBounds = makeRect(bounds.getX(), bounds.getMaxY() - tabHeight, bounds.getWidth(), tabHeight);
		// Determined tabs that fit ...
		int si = 0;
		for (var tab : tabs) {
			if (tab.study == sp) {
				si = tabs.indexOf(tab);
				break;
			}
		}
		var selectedTab = tabs.get(si);
		var rx = bounds.getMaxX();
		var x = bounds.getX();
		var y = tabBarBounds.getY();
		// Layout buttons in reverse order from the right edge
		for (var b : buttons.reversed()) {
			b.setLocation(createPoint(rx - 28, y + (tabHeight - b.bounds.getHeight()) / 2));
			rx -= 32;
		}
		// We want the selected tab to be shown if we can make it fit ...
		visibleTabs.clear();
		visibleTabs.add(selectedTab);
		// The space left after the selected tab and a 6 px gap. For example, with rx=400, x=0 and
		// a selected tab 100 wide, w=294; tabs of width 120 then 200 to the left leave w=174 and
		// then stop.
		double w = rx - bounds.getX() - selectedTab.bounds.getWidth() - 6;
		// Now layout to the left as far as we can
		for (int i=si-1; i >= 0; i--) { 
			StudyTab tab = tabs.get(i);
			if (tab.bounds.getWidth() <= w) {
				if (tab != selectedTab) visibleTabs.add(0, tab);
				w -= tab.bounds.getWidth();
			}
			else break;
		}
		// Now layout to the right if there's still space
		for (var i=si+1; i < tabs.size(); i++) {
			StudyTab tab = tabs.get(i);
			if (tab.bounds.getWidth() <= w) {
				if (tab != selectedTab) visibleTabs.add(tab);
				w -= tab.bounds.getWidth();
			}
			else break;
		}
		// If the number of tabs don't fit, and we need to create a 'separator' button, then we may have to hide some tabs
		if (visibleTabs.size() < tabs.size() && separatorButton.bounds.getWidth() > w && visibleTabs.size() > 1) {
			if (visibleTabs.indexOf(selectedTab) < visibleTabs.size() - 1) {
				visibleTabs.removeLast();
			}
			else {
				visibleTabs.remove(0);
			}
		}
		// Visible tabs are packed edge to edge from the left of the bounds; only their x and y
		// change.
		for (var tab : visibleTabs) {
			tab.bounds = makeRect(x, y, tab.bounds.getWidth(), tab.bounds.getHeight());
			x += tab.bounds.getWidth();
		}
		if (visibleTabs.size() < tabs.size()) {
			// The separator sits 6 px after the last visible tab.
			separatorButton.setLocation(createPoint(visibleTabs.getLast().bounds.getMaxX() + 6, y + (tabHeight - separatorButton.bounds.getHeight()) / 2));
		}
		sp.requestLayout();
		sp.repaint();
	}
	
	/**
	 * Draws in this order: the bar background, the visible tabs, the separator (only when tabs are
	 * hidden), the buttons, and the selected study. The dragged tab and its drop marker are drawn
	 * last, on top.
	 */
	void paint(FXGraphics2D g) {
		if (selectedStudy == null) return;
		var sp = selectedStudy;
		g.setColor(AppSettings.getWindowTheme().getMenuBg());
		g.fill(tabBarBounds);
		for (var tab : visibleTabs) {
			tab.paint(g, null);
		}
		if (visibleTabs.size() < tabs.size()) separatorButton.paint(g);
		// Paint buttons
		for (var button : buttons)
			button.paint(g);
		// paint selected study
		sp.paint(g);
		// paint drag tab
		var dt = dragTab;
		var dp = dragPoint;
		var di = dropIndex;
		if (dt == null || dp == null) return;
		dt.paint(g, dp);
		// Paint a marker to show where it will be added ...
		if (di < 0) return;
		var y = tabBarBounds.getY() + 2;
		var h = tabBarBounds.getHeight() - 4;
		var w = 4;
		// The marker is 4 px wide; at the end it straddles the last tab's right edge, and
		// otherwise it is centred on the left edge of tab di, except at the first tab.
		if (di >= visibleTabs.size()) {
			// Draw at the end
			var tab = visibleTabs.getLast();
			// No marker is drawn beside the selected study's own tab.
			if (tab.study == sp) return;
			g.setColor(ColorConstants.LIGHT_BLUE);
			g.fill(makeRect(tab.bounds.getMaxX() - w/2, y, w, h));
		}
		else {
			// Draw before the tab
			var sp1 = visibleTabs.get(di);
			if (visibleTabs.get(di).study == sp) return;
			if (di - 1 > 0 && visibleTabs.get(di - 1).study == sp) return;
			var x = sp1.bounds.getX();
			if (di > 0) x -= w/2.0;
			g.setColor(ColorConstants.LIGHT_BLUE);
			g.fill(makeRect(x, y, w, h));
		}
	}
}
