/*
 * Hosts a docking workspace in which each page is the data of a tab in a page container. The page
 * of the selected tab becomes the active page and fills the center of a border pane, either alone
 * or in a horizontal split between optional left and right nodes. Listeners set up in the
 * constructor chain the state: choosing a tab sets the active page, the active page picks a
 * visible station and sets the selected item, and the selected item expands and selects itself in
 * its station. A mouse event filter sends drag detection, drags and releases to startDrag,
 * continueDrag and finishDrag. These share dragItem, dragImage, insertActive and insertLocation to
 * reorder page tabs, move station tabs between tab bars, dock tabs at a side of a station or page,
 * or float them. Pages, the tab location and the show flags are written to JSON, and pages are
 * rebuilt from it.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.Messages;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.SplitPane;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Transform;

import org.json.JSONObject;

/**
 * Main dockable home component that defines the overall docking system.
 */
@SuppressWarnings({ "rawtypes" })
public class DockHome extends StackPane implements Copyable, JSONSerializable {
	// Tab container whose tabs each carry a Page as their data; getPages reads pages from it, so
	// tab order is page order.
	private DockPageContainer tabPane;
	// Root layout: the page tab bar sits in its top or bottom slot, and the active page or a split
	// pane sits in its center.
	private BorderPane homePane;
	// Overlay pane for the drag image, insert line and insert rectangle; setDockArea must supply
	// it before any drag, because the drag code calls getDockArea without a null check.
	private Pane dockArea;

	// Insert indicator
	private Line insertIndicator;
	// True while the vertical insert line is shown; the finish methods read it to decide whether a
	// release drops between tabs.
	boolean insertActive = false;
	// Rectangle that shows where a station tab will dock; it is created on first use and reused
	// after that.
	private Rectangle insertArea;
	// Current drop target away from the tab bars; null means no side or station drop is pending.
	private InsertLocation insertLocation;
	private ImageView dragImage;
	// Pointer position inside the dragged tab, kept so the drag image stays under the same point
	// of the pointer as it moves.
	private Point2D dragOffset;
	// Tab being dragged; used in place of the event target once the pointer leaves the tab, and
	// reset to null after every release.
	private Tab2 dragItem;

	// Dock listeners that are told when an item on any page is closed; destroy clears the
	// collection and sets it to null.
	private FileCacheLock listeners = new FileCacheLock();
	// Item selected across the whole home; setting it expands its station if collapsed and selects
	// it there.
	private ObjectProperty<DockItem> selectedItem = new SimpleObjectProperty<>();

	// Page shown in the center; changing it lays out the center again and selects the page's tab.
	private ObjectProperty<Page> activePage = new SimpleObjectProperty<>();

	private ObjectProperty<Node> leftComponent = new SimpleObjectProperty<>();
	private ObjectProperty<Node> rightComponent = new SimpleObjectProperty<>();
	// Tab location bound into every station created here by a drop or detach, and written to JSON.
	private ObjectProperty<Enums.TabLocation> tabLocation = new SimpleObjectProperty<>(Enums.TabLocation.TOP);
	// Places the page tab bar: only TOP puts it at the top of the home, and every other value puts
	// it at the bottom.
	private ObjectProperty<Enums.TabLocation> secondaryTabLocation = new SimpleObjectProperty<>(Enums.TabLocation.BOTTOM);
	// When false, updateHomeLayout takes the page tab bar out of the layout; it is also hidden
	// while there is at most one page tab.
	private BooleanProperty showPages = new SimpleBooleanProperty(true);
	private BooleanProperty showTabIcons = new SimpleBooleanProperty(true);

	private FactoryRegistry dockFactory;

	// Set by the first layoutSplitPane call made with a positive width; until then, width changes
	// above 100 schedule a layout.
	private boolean splitLayoutDone = false;

	// Settings variables
	private static boolean dockingEnabled = true;
	// Static, so every DockHome instance shares these settings; within this class, floatingEnabled
	// and tabSize are only stored and returned.
	private static boolean floatingEnabled = true;
	private static int tabSize = 40;

	/**
	 * Constructor for dockable home component.
	 */
	public DockHome() {
		tabPane = new DockPageContainer(this);
		// Each tab's data is its page, so choosing a tab makes that page active; a null selection,
		// as when tabs are cleared, leaves the active page unchanged.
		tabPane.selectedTabProperty().addListener((ChangeListener<Tab2>) (ov, oldValue, newValue) -> {
			Tab2 newTab = newValue;
			if (newTab != null) {
				activePage.set((Page) newTab.getData());
			}
		});

		homePane = new BorderPane();
		homePane.getStyleClass().add("dock-home");
		// Placed at the bottom first; the updateHomeLayout call at the end of the constructor
		// moves or removes it.
		homePane.setBottom(tabPane);

		getChildren().setAll(homePane);

		// A filter rather than a handler, so the home sees mouse events aimed at any tab or
		// station before those nodes handle them.
		addEventFilter(MouseEvent.ANY, e -> {
			dispatchMouseEvent(e);
		});

		// On each active page change, the center is laid out again, the page is given an active
		// station if it lacks one, and the selection and tab are brought in line.
		activePage.addListener((ChangeListener<Page>) (ov, oldValue, newValue) -> {
			layoutSplitPane();
			Page activePage = newValue;
			if (activePage == null) {
				return;
			}
			// With no active station, the stations are walked in reverse, so the last one in the
			// list that is not hidden gets activated; if all are hidden, none is.
			if (activePage.getActiveStation() == null) {
				List<DockStation> stations = activePage.getStations();
				if (!Util.isEmpty(stations)) {
					List<DockStation> reverse = Util.reverse(stations);
					for (DockStation station : reverse) {
						if (!station.isHidden()) {
							activePage.activateStation(station);
							break;
						}
					}
				}
			}
			// The selected item becomes the page's active dockable, which may be null.
			selectedItem.set(activePage.getActiveDockable());
			// Stops here when the change came from choosing a tab: the selected tab already holds
			// this page, so it is not selected again.
			if (tabPane.getSelectedTab() != null && tabPane.getSelectedTab().getData() == activePage) {
				return;
			}
			// A page made active directly, without an existing tab, gets a new tab appended to the
			// container.
			Tab2 tab = tabPane.findTab(activePage);
			if (tab == null) {
				tab = new PageStationTab(activePage);
				tabPane.getTabs().add(tab);
			}
			tabPane.setSelectedTab(tab);
		});

		// Any change to either side node rebuilds the center.
		leftComponent.addListener((ChangeListener<Node>) (ov, n1, n2) -> layoutSplitPane());
		rightComponent.addListener((ChangeListener<Node>) (ov, n1, n2) -> layoutSplitPane());

		// Selecting an item opens its station if collapsed and selects the item there; items with
		// no station are ignored.
		selectedItem.addListener((ChangeListener<DockItem>) (ov, n1, n2) -> {
			DockItem item = n2;
			if (item == null || item.getStation() == null) {
				return;
			}
			DockStation station = item.getStation();
			if (station.isCollapsed()) {
				station.setExpanded(true);
			}
			station.selectItem(item);
		});

		// Changing the secondary location or showPages re-places the page tab bar.
		secondaryTabLocation.addListener((ChangeListener<Enums.TabLocation>) (ov, n1, n2) -> updateHomeLayout());

		showPages.addListener((ChangeListener<Boolean>) (ov, n1, n2) -> updateHomeLayout());

		// ReorderListener receives this home and is notified of every change to the page tab list.
		tabPane.getTabs().addListener(new ReorderListener(this));

		// Until the first split layout has run, each width event above 100 queues a layout for the
		// next pulse; for example, a home growing from 0 to 800 wide queues calls until the first
		// one runs and sets splitLayoutDone.
		widthProperty().addListener((ChangeListener<Object>) (ov, n1, n2) -> {
			if (getWidth() > 100 && !splitLayoutDone) {
				Platform.runLater(() -> {
					layoutSplitPane();
				});
			}
		});
		// Applies the starting rule, which removes the page tab bar while fewer than two tabs
		// exist.
		updateHomeLayout();
	}

	// Icon nodes come from DockIcon constants; these methods are public and not final, so
	// subclasses can supply other icons.
	public Node getAddTabIcon() {
		return DockIcon.ADD_TAB.getNode();
	}

	public Node getAddTabButtonIcon() {
		return DockIcon.ADD_TAB.getNode();
	}

	// Empty callback; nothing in this class calls it or the other on-prefixed hooks.
	public void onShown() {
	}

	public Node getCopyIcon() {
		return DockIcon.COPY.getNode();
	}

	public void onPageAdded(Page page) {
	}

	public Node getPreferencesIcon() {
		return DockIcon.PREFERENCES.getNode();
	}

	public void onPagesChanged() {
	}

	public Node getLayoutIcon() {
		return DockIcon.LAYOUT.getNode();
	}

	public void onPageRemoved(Page page) {
	}

	public Node getCloseIcon() {
		return DockIcon.CLOSE.getNode();
	}

	public Node getCloseAllIcon() {
		return DockIcon.CLOSE.getNode();
	}

	// Used for every station made by a side drop or a detach; override it to supply another
	// DockStation.
	public DockStation createStation() {
		return new DockStation();
	}

	// Used by fromJSON and createDetachedPage for each new page.
	public Page createPage() {
		return new Page(this);
	}

	public boolean isMaximized() {
		return false;
	}

	public void onPageMoved(Page page) {
	}

	public void onLayoutChanged() {
	}

	public void setShowPages(boolean flag) {
		showPages.set(flag);
	}

	public boolean isShowPages() {
		return showPages.get();
	}

	public BooleanProperty showPagesProperty() {
		return showPages;
	}

	public void setShowTabIcons(boolean flag) {
		showTabIcons.set(flag);
	}

	public boolean isShowTabIcons() {
		return showTabIcons.get();
	}

	public BooleanProperty showTabIconsProperty() {
		return showTabIcons;
	}

	public DockPageContainer getTabPane() {
		return tabPane;
	}

	/** Pages can be exported (and imported) while docking is on and the home holds pages. */
	public boolean canExportPages() {
		return isDockingEnabled() && !Util.isEmpty(getPages());
	}

	// Steps forward with wraparound. With pages A, B, C: if B is active, C is chosen; if C is
	// active or the active page is not in the list, A is chosen; with no active page, A is chosen.
	public void selectNextPage() {
		Page activePage = getActivePage();
		List<Page> pages = getPages();
		if (Util.isEmpty(pages))
			return;

		Page nextPage = null;
		if (activePage == null) {
			nextPage = pages.get(0);
		} else {
			int index = pages.indexOf(activePage);
			if (index >= 0 && index < pages.size() - 1) {
				nextPage = pages.get(index + 1);
			} else {
				nextPage = pages.get(0);
			}
		}
		tabPane.selectPage(nextPage);
	}

	// Steps back with wraparound. If A is active (index 0) or the active page is not found (index
	// -1), the last page is chosen; with no active page, the first page is chosen.
	public void selectPreviousPage() {
		Page activePage = getActivePage();
		List<Page> pages = getPages();
		if (Util.isEmpty(pages))
			return;

		Page prevPage = null;
		if (activePage == null) {
			prevPage = pages.get(0);
		} else {
			int index = pages.indexOf(activePage);
			if (index <= 0) {
				prevPage = pages.get(pages.size() - 1);
			} else {
				prevPage = pages.get(index - 1);
			}
		}
		tabPane.selectPage(prevPage);
	}

	// Detaches the home's two listeners from each page before destroying it, then empties the tab
	// bar and clears the active page, which fires the active-page listener.
	public void clearPages() {
		List<Page> pages = getPages();
		for (Page page : pages) {
			page.activeDockableProperty().removeListener(pageStateListener);
			page.removeDockListener(pageCloseListener);
			page.destroy();
		}
		tabPane.clearTabs();
		activePage.set(null);
	}

	// Must be the last call on the home: listeners becomes null, so a later addDockListener,
	// removeDockListener or page close would throw a NullPointerException.
	@Override
	public void destroy() {
		clearPages();
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
	}

	// topLoc is true for any secondary location other than TOP, and true places the bar at the
	// bottom.
	final void updateHomeLayout() {
		boolean topLoc = getSecondaryTabLocation() != Enums.TabLocation.TOP;
		// Both slots are cleared first, so the bar is never in two places and stays out when the
		// condition below fails.
		homePane.setTop(null);
		homePane.setBottom(null);
		// Determine if we should show pages
		if (isShowPages() && tabPane.getTabs().size() > 1) {
			homePane.setTop(topLoc ? null : tabPane);
			homePane.setBottom(topLoc ? tabPane : null);
		}
	}

	public void addDockListener(DockListener listener) {
		listeners.add(listener);
	}

	public void removeDockListener(DockListener listener) {
		listeners.remove(listener);
	}

	// Writes pages in tab order and skips tabs with no page; the secondary tab location and the
	// side nodes are not written.
	@Override
	public List getNVPs() {
		List<String> pageList = new ArrayList<>();
		List<Tab2> items = new ArrayList<>(tabPane.getTabs());
		for (Tab2 item : items) {
			Page page = (Page) item.getData();
			if (page == null) {
				continue;
			}
			pageList.add(page.toJSON());
		}
		List nvps = Util.list(nvp("tabLocation", getTabLocation()), nvp("showPages", isShowPages()),
				nvp("showTabIcons", isShowTabIcons()), nvp("pages", pageList));
		return nvps;
	}

	// Rebuilds pages from the "pages" array, replacing the current tabs; the tabLocation,
	// showPages and showTabIcons values written by getNVPs are not read back here.
	@Override
	public void fromJSON(JSONObject obj) {
		// Existing tabs are removed without destroying their pages, unlike in clearPages.
		tabPane.clearTabs();
		Tab2 activeTab = null;
		Set<String> pageIds = new HashSet<String>();
		List<JSONObject> pages = obj.getObjList("pages");
		for (JSONObject next : pages) {
			Page page = createPage();
			try {
				page.fromJSON(next);
				// Duplicate ids are replaced rather than rejected: when two saved pages share an
				// id, the second one gets a new id and is still added.
				if (pageIds.contains(page.getPageId())) {
					Util.log.warning("DockHome::fromJSON() duplicate page id: " + page.getTitle() + " changing to new id");
					page.regeneratePageId();
				}
				pageIds.add(page.getPageId());
				Tab2 tab = new PageStationTab(page);
				tabPane.getTabs().add(tab);
				page.activeDockableProperty().addListener(pageStateListener);
				page.addDockListener(pageCloseListener);
				// The first page loaded is the default; a later page whose "active" flag is true
				// replaces it, so if several pages are flagged, the last one wins.
				if (activeTab == null || next.is("active", false)) {
					activeTab = tab;
				}
			} catch (Exception e) {
				Util.log.warning("DockHome::fromJSON() error reading page: " + next.toString());
				page.destroy();
				e.printStackTrace();
			}
		}

		// Choosing the tab sets the active page through the tab listener; with no pages loaded,
		// activeTab stays null.
		tabPane.setSelectedTab(activeTab);
		Page activePage = getActivePage();
		if (activePage == null) {
			return;
		}
		DockStation station = activePage.getActiveStation();
		if (station == null) {
			return;
		}
		// Sets the home selection to whatever the active station already has selected.
		selectedItem.set(station.getSelectedItem());
	}

	// Joins each page's dockables in page order into a new list on every call.
	public List getAllItems() {
		List<DockItem> items = new ArrayList<>();
		List<Page> pages = getPages();
		for (Page page : pages) {
			List<DockItem> pageItems = page.getDockables();
			items.addAll(pageItems);
		}
		return items;
	}

	public List getAllStations() {
		List<DockStation> stations = new ArrayList<>();
		List<Page> pages = getPages();
		for (Page page : pages) {
			List<DockStation> pageStations = page.getStations();
			stations.addAll(pageStations);
		}
		return stations;
	}

	// Compares content nodes by identity across every page and returns null when no item holds the
	// node.
	public DockItem findItem(Node content) {
		List<DockItem> items = getAllItems();
		for (DockItem item : items) {
			if (item.getContent() == content) {
				return item;
			}
		}
		return null;
	}

	// Searches each page's dockables by identity; the first page that holds the item is returned.
	public Page findPageOf(DockItem item) {
		List<Page> pages = getPages();
		for (Page page : pages) {
			List<DockItem> items = page.getDockables();
			for (DockItem next : items) {
				if (next == item) {
					return page;
				}
			}
		}
		return null;
	}

	// Searches station item lists rather than page dockables, so it finds an item only if a
	// station lists it.
	public DockStation findStationOf(DockItem item) {
		List<Page> pages = getPages();
		for (Page page : pages) {
			List<DockStation> stations = page.getStations();
			for (DockStation station : stations) {
				List<DockItem> items = station.getItems();
				for (DockItem next : items) {
					if (next == item) {
						return station;
					}
				}

			}
		}
		return null;
	}

	// Through the constructor listener, this also expands the item's station and selects the item
	// in it.
	public void setSelectedItem(DockItem item) {
		selectedItem.set(item);
	}

	public DockItem getSelectedItem() {
		return selectedItem.get();
	}

	public ReadOnlyObjectProperty selectedItemProperty() {
		return selectedItem;
	}

	// Fires the active-page listener, which adds a tab for the page if it has none.
	public void setActivePage(Page page) {
		activePage.set(page);
	}

	public Page getActivePage() {
		return activePage.get();
	}

	/** The page whose tab is selected: the active page. */
	public Page getSelectedPage() {
		return getActivePage();
	}

	// Returns the same value as getActivePage.
	public Page getCurrentPage() {
		return getActivePage();
	}

	/**
	 * A new desktop page for an item torn off its station: the page is added to the home and made
	 * the active page, so the item's new station can float on it.
	 */
	public Page createDetachedPage() {
		Page page = createPage();
		page.setTitle(Messages.get("NEW_PAGE"));
		page.setActive(true);
		addPage(page);
		// The page is made active after addPage, so the listener finds the tab addPage just added
		// and does not create a second one.
		setActivePage(page);
		return page;
	}

	public ReadOnlyObjectProperty activePageProperty() {
		return activePage;
	}

	// Negative indexes do nothing, and indexes past the end clamp to the last page: with 3 pages,
	// index 7 selects index 2.
	public void selectPageAt(int pageIndex) {
		List<Page> pages = getPages();
		if (Util.isEmpty(pages) || pageIndex < 0)
			return;

		if (pageIndex >= pages.size()) {
			pageIndex = pages.size() - 1;
		}
		Page page = pages.get(pageIndex);
		setActivePage(page);
	}

	public void setLeftComponent(Node node) {
		leftComponent.set(node);
	}

	public Node getLeftComponent() {
		return leftComponent.get();
	}

	public ObjectProperty leftComponentProperty() {
		return leftComponent;
	}

	public void setRightComponent(Node node) {
		rightComponent.set(node);
	}

	public Node getRightComponent() {
		return rightComponent.get();
	}

	public ObjectProperty rightComponentProperty() {
		return rightComponent;
	}

	public Enums.TabLocation getTabLocation() {
		return tabLocation.get();
	}

	public void setTabLocation(Enums.TabLocation location) {
		tabLocation.set(location);
	}

	public ObjectProperty tabLocationProperty() {
		return tabLocation;
	}

	public Enums.TabLocation getSecondaryTabLocation() {
		return secondaryTabLocation.get();
	}

	public void setSecondaryTabLocation(Enums.TabLocation location) {
		secondaryTabLocation.set(location);
	}

	public ObjectProperty secondaryTabLocationProperty() {
		return secondaryTabLocation;
	}

	// Builds the center. With no side nodes, the active page is placed alone. Otherwise a new
	// horizontal split pane holds left, page and right, in that order, for each one present; only
	// the page resizes with the parent. Nothing happens while the home has no width.
	private void layoutSplitPane() {
		if (getWidth() <= 0)
			return;
		splitLayoutDone = true;
		Node left = leftComponent.get();
		Page page = getActivePage();
		Node right = rightComponent.get();
		if (left == null && right == null) {
			homePane.setCenter(page);
		} else {
			List<Node> components = new ArrayList<>();
			if (left != null) {
				components.add(left);
				SplitPane.setResizableWithParent(left, false);
			}
			if (page != null) {
				components.add(page);
				SplitPane.setResizableWithParent(page, true);
			}
			if (right != null) {
				components.add(right);
				SplitPane.setResizableWithParent(right, false);
			}

			// A new SplitPane is built each time, so UIUtil.layoutDividers sets the dividers from
			// the current width rather than keeping earlier positions.
			SplitPane pane = new SplitPane(components.toArray(new Node[0]));
			pane.setOrientation(Orientation.HORIZONTAL);
			UIUtil.layoutDividers(pane, getWidth());

			homePane.setCenter(pane);
		}
	}

	// Reads pages from the tabs in order; a tab with no data adds a null entry.
	public List<Page> getPages() {
		List<Page> pages = new ArrayList<>();
		List<Tab2> tabs = tabPane.getTabs();
		for (Tab2 tab : tabs) {
			pages.add((Page) tab.getData());
		}
		return pages;
	}

	// Each listener is removed before it is added, so a page holds one registration of each and
	// close notifications are not doubled.
	public void addPage(Page page) {
		tabPane.getTabs().add(new PageStationTab(page));
		page.removeDockListener(pageCloseListener); // Removes pageCloseListener if already added
		page.addDockListener(pageCloseListener);
		page.activeDockableProperty().removeListener(pageStateListener);
		page.activeDockableProperty().addListener(pageStateListener);
	}

	// Sets up the same listeners as addPage, but adds all tabs in one addAll call, so tab list
	// listeners see a single change.
	public void addPages(List pages) {
		List<PageStationTab> atabs = new ArrayList<>();
		for (Page page : (List<Page>) pages) {
			atabs.add(new PageStationTab(page));
			page.removeDockListener(pageCloseListener); // Removes pageCloseListener if already added
			page.addDockListener(pageCloseListener);
			page.activeDockableProperty().removeListener(pageStateListener);
			page.activeDockableProperty().addListener(pageStateListener);
		}
		tabPane.getTabs().addAll(atabs);
	}

	// Replaces a page whose title equals the new page's and reuses that page's tab position; for
	// example, with tabs A, X, B and X matching, the result is A, new, B. With no match, the new
	// page's tab is appended.
	public void replacePage(Page newPage) {
		int index = -1;
		List<Page> pages = getPages();
		for (Page page : pages) {
			if (!Util.compare(page.getTitle(), newPage.getTitle()))
				continue;
			// Remove it
			List<Tab2> tabs = tabPane.getTabs();
			for (Tab2 tab : tabs) {
				if (tab.getData() == page) {
					if (index >= 0) tabPane.getTabs().remove(index);
					index = tabPane.getTabs().indexOf(tab);
					break;
				}
			}
			// removePage only detaches listeners and updates the selection; the tab is removed by
			// index in this method.
			removePage(page);
			page.destroy();
		}
		if (index >= 0) {
			tabPane.getTabs().remove(index);
			tabPane.getTabs().add(index, new PageStationTab(newPage));
		} else {
			tabPane.getTabs().add(new PageStationTab(newPage));
		}
		newPage.removeDockListener(pageCloseListener); // Removes pageCloseListener if already added
		newPage.addDockListener(pageCloseListener);
		newPage.activeDockableProperty().removeListener(pageStateListener);
		newPage.activeDockableProperty().addListener(pageStateListener);
	}

	public Pane getDockArea() {
		return dockArea;
	}

	// Must be given the overlay pane before drags begin, because the drag code adds nodes to it.
	public void setDockArea(Pane dockArea) {
		this.dockArea = dockArea;
	}

	// Detaches the home's listeners from the page and sets the selected item from the active
	// page's active station; the page's tab is left alone here.
	void removePage(Page page) {
		page.activeDockableProperty().removeListener(pageStateListener);
		page.removeDockListener(pageCloseListener);

		Page activePage = getActivePage();
		if (activePage != null) {
			DockStation station = activePage.getActiveStation();
			if (station != null) {
				selectedItem.set(station.getSelectedItem());
			}
		}
	}

	// Follows each page's active dockable. A null item, or one with no station, clears the home
	// selection; otherwise the item is selected only if its station is active, so changes in
	// inactive stations leave the selection alone.
	private ChangeListener pageStateListener = new ChangeListener() {
		@Override
		public void changed(ObservableValue value, Object oldItem, Object newItem) {
			DockItem item = (DockItem) newItem;
			if (item == null || item.getStation() == null) {
				selectedItem.set(null);
			} else {
				if (item.getStation().isActive()) {
					selectedItem.set(item);
				}
			}
		}
	};

	// Shared by all pages: selects the closed item, then forwards the close to every dock listener
	// added to the home.
	private DockListener pageCloseListener = new DockListener() {
		@Override
		public void closed(DockItem item) {
			item.setSelected(true); // Selects the page
			List<DockListener> list = listeners.getList();
			for (DockListener listener : list) {
				listener.closed(item);
			}
		}
	};

	// Starts a drag on DRAG_DETECTED. For a page tab, dragItem is recorded. A station tab from a
	// draggable, unlocked station also gets a snapshot image on the dock area, placed at the
	// pointer minus dragOffset.
	protected void startDrag(MouseEvent e) {
		double x = e.getScreenX();
		double y = e.getScreenY();

		Tab2 tab = UIUtil.findParent(e.getTarget(), Tab2.class);
		if (tab == null)
			return;
		if (tab instanceof PageStationTab) {
			dragItem = tab;
		}
		if (!(tab instanceof StationTab)) {
			return;
		}
		StationTab stationTab = (StationTab) tab;

		// A locked or non-draggable station starts no drag and clears any leftover indicator and
		// target.
		if (!stationTab.getStation().isDraggable() ||
				stationTab.getStation().isLocked()) {
			hideInsertIndicator();
			setInsertLocation(null);
			return;
		}
		dragOffset = tab.screenToLocal(x, y);

		WritableImage i = null;
		try {
			SnapshotParameters p = new SnapshotParameters();
			p.setFill(Color.TRANSPARENT);
			// The snapshot is taken at 3x scale and fitted back to the tab's width with its ratio
			// kept; for example, a 120-pixel tab is captured 360 wide and shown 120 wide at 80%
			// opacity.
			p.setTransform(Transform.scale(3.0, 3.0));
			// A failed snapshot is printed and leaves i null; the ImageView is still created, with
			// no image.
			i = tab.snapshot(p, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		dragImage = new ImageView(i);
		dragImage.setOpacity(0.8);
		dragImage.setPreserveRatio(true);
		dragImage.setFitWidth(tab.getWidth());

		getDockArea().getChildren().add(dragImage);

		Point2D loc = getDockArea().screenToLocal(x, y);
		if (loc == null) {
			Util.log.severe("DockHomeFX::handle() loc is null!");
			return;
		}
		dragImage.setX(loc.getX() - dragOffset.getX());
		dragImage.setY(loc.getY() - dragOffset.getY());

		dragItem = tab;
	}

	// On each drag event, works out the drop feedback. A page tab only gets the insert line
	// between page tabs. A station tab moves the drag image, then gets either the insert line
	// between tabs or an insert rectangle over a side or a station.
	protected void continueDrag(MouseEvent e) {
		double screenX = e.getScreenX();
		double screenY = e.getScreenY();

		Pane area = getDockArea();

		// The pointer may have left the tab, so dragItem stands in for the event target.
		PageStationTab pageTab = UIUtil.findParent(e.getTarget(), PageStationTab.class);
		if (pageTab == null && dragItem instanceof PageStationTab) {
			pageTab = (PageStationTab) dragItem;
		}
		if (pageTab != null) {
			// Finds the tab under the pointer by screen coordinates, because during a
			// press-drag-release gesture the event target stays the node where the press happened.
			PageStationTab tab = UIUtil.findNodeAt(DockHome.this, PageStationTab.class, screenX, screenY);
			if (tab == null) {
				getScene().setCursor(com.melsanex.platform.common.Enums.Cursor.NO_ACTION.getCursor());
				hideInsertIndicator();
				return;
			}
			getScene().setCursor(Cursor.MOVE);
			if (tab == pageTab) {
				hideInsertIndicator();
				return;
			}

			Point2D p = UIUtil.getLocation(tab, area);
			double midpoint = tab.getWidth() / 2.0;
			double tabXCenter = tab.localToScreen(0, 0).getX() + midpoint;
			double x = pageTab.localToScreen(0, 0).getX();
			double maxX = x + pageTab.getWidth();
			// The line shows on an edge of the hovered tab only if the pointer moved half a tab
			// toward that edge lands outside the dragged tab. Example: dragged tab spans 100-200
			// and hovered tab spans 200-300 (center 250). At x 230, 230-50=180 is inside the
			// dragged tab, so the line is hidden. At x 270, 320 is outside, so the line shows at
			// 300.
			if (screenX < tabXCenter && !Util.between(screenX - midpoint, x, maxX)) {
				showInsertIndicator(p.getX(), p.getY(), tab.getHeight());
			} else if (screenX > tabXCenter && !Util.between(screenX + midpoint, x, maxX)) {
				showInsertIndicator(p.getX() + tab.getWidth(), p.getY(), tab.getHeight());
			} else {
				hideInsertIndicator();
			}
			return;
		}
		// Move the drag image along with the mouse
		Point2D loc = area.screenToLocal(screenX, screenY);
		// The image moves only when screenToLocal returned a point.
		if (dragImage != null && loc != null) {
			dragImage.setX(loc.getX() - dragOffset.getX());
			dragImage.setY(loc.getY() - dragOffset.getY());
		}
		StationTab stationTab = UIUtil.findParent(e.getTarget(), StationTab.class);
		if (stationTab == null && dragItem instanceof StationTab) {
			stationTab = (StationTab) dragItem;
		}
		if (stationTab == null) {
			return;
		}
		DockStation station = stationTab.getStation();
		// A locked or non-draggable station gets no feedback at all.
		if (station != null && (!station.isDraggable() || station.isLocked())) {
			return;
		}

		StationTab tab = UIUtil.findNodeAt(DockHome.this, StationTab.class, screenX, screenY);

		// The station does not allow its items to leave its own tab bar
		if (station != null && (!station.isMovable() || station.isPinned()) && (tab == null || tab.getTabBar() != stationTab.getTabBar())) {
			// An unmovable or pinned station refuses every target outside its own tab bar: no
			// line, a no-action cursor and no rectangle.
			hideInsertIndicator();
			getScene().setCursor(com.melsanex.platform.common.Enums.Cursor.NO_ACTION.getCursor());
			setInsertLocation(null);
			return;
		}

		// The pointer is over no station tab, so a side or station target is sought instead.
		if (tab == null) {
			hideInsertIndicator();

			Page stationPage = station == null ? null : station.getPage();
			// The lone tab of the station that is the page's dock root gets no target anywhere in
			// the page.
			if (stationPage != null && station != null && stationPage.getDockRoot() == station) {
				// The station is the only child of the page, so don't allow dropping anywhere else in the page.
				List kids = station.getDockBar().getTabs();
				if (kids.size() == 1) {
					getScene().setCursor(com.melsanex.platform.common.Enums.Cursor.NO_ACTION.getCursor());
					setInsertLocation(null);
					return;
				}
			}

			// Not on a tab, so see if we can allow dropping elsewhere
			Page activePage = getActivePage();
			DockStation tStation = UIUtil.findNodeAt(DockHome.this, DockStation.class, screenX, screenY);
			// In floating mode there are no side targets: the rectangle covers another station
			// under the pointer, or nothing while the pointer is over the dragged tab's own
			// station.
			if (activePage.isFloatingMode() && station != null) {
				Point2D sloc = station.screenToLocal(screenX, screenY);
				if (tStation == null || tStation == station || station.contains(sloc)) {
					setInsertLocation(null);
				} else {
					setInsertLocation(new InsertLocation(tStation, null));
				}
				return;
			}
			// Docked mode: a 30-pixel band along each edge of the page docks at that side, tested
			// left, right, top, then bottom. On an 800x600 page, x 790 gives RIGHT, and (10, 10)
			// gives LEFT because left is tested first.
			Point2D ploc = activePage.screenToLocal(screenX, screenY);
			int border = 30;
			if (ploc.getX() < border) {
				setInsertLocation(new InsertLocation(activePage, Side.LEFT));
			} else if (ploc.getX() > (activePage.getWidth() - border)) {
				setInsertLocation(new InsertLocation(activePage, Side.RIGHT));
			} else if (ploc.getY() < border) {
				setInsertLocation(new InsertLocation(activePage, Side.TOP));
			} else if (ploc.getY() > (activePage.getHeight() - border)) {
				setInsertLocation(new InsertLocation(activePage, Side.BOTTOM));
			} else {
				if (tStation == null) {
					getScene().setCursor(com.melsanex.platform.common.Enums.Cursor.NO_ACTION.getCursor());
					setInsertLocation(null);
					return;
				}
				// Determine what side to dock to
				Point2D sloc = tStation.screenToLocal(screenX, screenY);
				// Inside a station, the outer quarter on each side picks that side, tested left,
				// right, top, bottom; the middle means joining the station's tabs. For a 400x200
				// station, x 90 gives LEFT, x 320 gives RIGHT, and (200, 100) gives the center
				// with side null.
				double w = tStation.getWidth();
				double h = tStation.getHeight();
				List kids = tStation.getDockBar().getTabs();
				// Dropping a station's only tab onto that same station would change nothing, so no
				// target is set.
				if (kids.size() == 1 && kids.get(0) == stationTab) {
					getScene().setCursor(com.melsanex.platform.common.Enums.Cursor.NO_ACTION.getCursor());
					setInsertLocation(null);
				} else if (sloc.getX() < w / 4.0) {
					setInsertLocation(new InsertLocation(tStation, Side.LEFT));
				} else if (sloc.getX() > (w - w / 4.0)) {
					setInsertLocation(new InsertLocation(tStation, Side.RIGHT));
				} else if (sloc.getY() < h / 4.0) {
					setInsertLocation(new InsertLocation(tStation, Side.TOP));
				} else if (sloc.getY() > (h - h / 4.0)) {
					setInsertLocation(new InsertLocation(tStation, Side.BOTTOM));
				} else {
					setInsertLocation(new InsertLocation(tStation, null));
				}
			}
			return;
		}
		// The pointer is over a station tab: inserting between tabs replaces any side or station
		// target.
		getScene().setCursor(Cursor.MOVE);
		setInsertLocation(null);
		if (tab == stationTab) {
			hideInsertIndicator();
			return;
		}

		Point2D p = UIUtil.getLocation(tab, area);
		double midpoint = tab.getWidth() / 2.0;
		double tabXCenter = tab.localToScreen(0, 0).getX() + midpoint;
		Point2D p2 = stationTab.localToScreen(0, 0);
		if (p2 == null) {
			return;
		}

		double x = p2.getX();
		double maxX = x + stationTab.getWidth();

		// Within one tab bar, the same half-tab rule as for page tabs hides the line next to the
		// dragged tab; across bars, the line goes on the nearer edge of the hovered tab.
		if (tab.getTabBar() == stationTab.getTabBar()) {
			if (screenX < tabXCenter && !Util.between(screenX - midpoint, x, maxX)) {
				showInsertIndicator(p.getX(), p.getY(), tab.getHeight());
			} else if (screenX > tabXCenter && !Util.between(screenX + midpoint, x, maxX)) {
				showInsertIndicator(p.getX() + tab.getWidth(), p.getY(), tab.getHeight());
			} else {
				hideInsertIndicator();
			}
		} else {
			if (screenX < tabXCenter) {
				showInsertIndicator(p.getX(), p.getY(), tab.getHeight());
			} else {
				showInsertIndicator(p.getX() + tab.getWidth(), p.getY(), tab.getHeight());
			}
		}
	}

	// Moves a page tab to where the insert line was shown. Nothing happens unless the line was
	// visible at release, the drop is on another page tab, and both tabs share one tab bar.
	protected void finishPageDrag(MouseEvent e, PageStationTab pageTab) {
		double screenX = e.getScreenX();
		double screenY = e.getScreenY();

		// Read before hideInsertIndicator resets it.
		boolean insertActive = this.insertActive;
		hideInsertIndicator();
		getScene().setCursor(Cursor.DEFAULT);
		if (!insertActive) {
			return;
		}

		PageStationTab tab = UIUtil.findNodeAt(DockHome.this, PageStationTab.class, screenX, screenY);
		if (tab == null || tab == pageTab) {
			return;
		}
		if (pageTab.getTabBar() != tab.getTabBar()) {
			return;
		}
		TabBar tabBar = pageTab.getTabBar();
		ObservableList<Tab2> tabs = tabBar.getTabs();

		// Reorder the tabs
		int index = tabs.indexOf(tab);
		double midpoint = tab.getWidth() / 2.0;
		double tabXCenter = tab.localToScreen(0, 0).getX() + midpoint;
		if (screenX > tabXCenter) {
			index++;
		}

		// Update the index if the items are in the same pane
		int target = tabs.indexOf(pageTab);
		// Removing the dragged tab first shifts later tabs down by one, so a target past it is
		// lowered. Example: with tabs A, B, C, D, dropping A on the right half of C gives index 3,
		// lowered to 2, so the result is B, C, A, D.
		if (target < index) {
			index--;
		}

		tabs.remove(pageTab);
		// An index equal to the shortened list size appends the tab.
		if (index >= tabs.size()) {
			tabs.add(pageTab);
		} else {
			tabs.add(index, pageTab);
		}
		// Make sure the tab is selected
		tabBar.setSelectedTab(pageTab);
	}

	// Finishes a station tab drop in one of three ways: between tabs if the insert line was
	// showing, at insertLocation if a rectangle was showing, or, if neither, as a floating station
	// when the active page is in floating mode.
	protected final void finishStationDrag(MouseEvent e, StationTab stationTab) {
		double screenX = e.getScreenX();
		double screenY = e.getScreenY();

		boolean insertActive = this.insertActive;
		hideInsertIndicator();
		getScene().setCursor(Cursor.DEFAULT);
		if (insertActive) {
			// We are dropping on a tab
			StationTab tab = UIUtil.findNodeAt(DockHome.this, StationTab.class, screenX, screenY);
			if (tab == null || tab == stationTab) {
				return;
			}

			DockBar from = (DockBar) stationTab.getTabBar();
			DockBar to = (DockBar) tab.getTabBar();
			List<Tab2> tabs = to.getTabs();

			// Reorder the tabs
			int targetIndex = tabs.indexOf(tab);
			double midpoint = tab.getWidth() / 2.0;
			double tabXCenter = tab.localToScreen(0, 0).getX() + midpoint;
			if (screenX > tabXCenter) {
				targetIndex++;
			}
			int startIndex = from.getTabs().indexOf(stationTab);
			// The index is lowered only within the same bar, where removing the tab shifts
			// positions. Example: with bar A, B, C, dropping A on the right half of B gives 2,
			// lowered to 1, so the result is B, A, C.
			if (startIndex < targetIndex && from == to) {
				targetIndex--;
			}
			from.getTabs().remove(stationTab);
			if (from == to) {
				// Don't add or destroy anything, just insert the tab
				from.getTabs().add(targetIndex, stationTab);
				// Selects the tab. This will de-select the other tabs, so do it after you have removed it.
				to.setSelectedTab(stationTab);
				stationTab.setStation(from.getStation());
			} else {
				// When the last tab moves out of a station, that station is removed from its page
				// and destroyed.
				if (from.getTabs().size() == 0) {
					DockStation fromStation = from.getStation();
					if (fromStation != null && fromStation.getPage() != null) {
						fromStation.getPage().removeNode(fromStation);
						fromStation.destroy();
					}
				}

				if (targetIndex >= to.getTabs().size()) {
					to.getTabs().add(stationTab);
				} else {
					to.getTabs().add(targetIndex, stationTab);
				}
				// Selects the tab. This will de-select the other tabs, so do it after you have removed it.
				to.setSelectedTab(stationTab);
				DockStation toStation = to.getStation();
				stationTab.setStation(toStation);
				Page page = getActivePage();
				toStation.setExpanded(true);

				page.activateStation(toStation); // Put it on the front
			}
		} else if (insertLocation != null) {
			Page page = getActivePage();
			InsertLocation loc = insertLocation;
			DockBar from = (DockBar) stationTab.getTabBar();
			// A center drop onto the tab's own station only selects the tab again.
			if (loc.side == null && loc.region == stationTab.getStation()) {
				from.setSelectedTab(stationTab);
				return;
			}

			from.getTabs().remove(stationTab);
			if (from.getTabs().size() == 0) {
				// Destroy the station if its no longer used
				DockStation fromStation = from.getStation();
				if (fromStation != null && fromStation.getPage() != null) {
					fromStation.getPage().removeNode(fromStation);
					fromStation.getDockBar().dispose();
					fromStation.destroy();
				}
			}

			if (loc.side == null) {
				DockStation station = (DockStation) loc.region;
				DockBar to = station.getDockBar();
				// Joining a station places the tab right after that station's selected tab; with
				// no selected tab, indexOf gives -1, so the tab goes first.
				int targetIndex = to.getTabs().indexOf(to.getSelectedTab()) + 1;

				if (targetIndex >= to.getTabs().size()) {
					to.getTabs().add(stationTab);
				} else {
					to.getTabs().add(targetIndex, stationTab);
				}
				to.setSelectedTab(stationTab);
				stationTab.setStation(to.getStation());
				station.refreshTabs();
				station.setExpanded(true);
				station.toFront();
				page.activateStation(station); // Put it on the front
			} else {
				// A side drop wraps the tab in a new station that shares the home's factory and
				// follows tabLocation, then docks it beside the target; a page target docks it
				// against the page's dock root.
				DockStation station = createStation();
				station.setDockFactory(dockFactory);
				station.tabLocationProperty().bind(tabLocation);
				station.getDockBar().getTabs().add(stationTab);
				stationTab.setStation(station);
				station.selectItem((DockItem) stationTab.getData());
				station.refreshTabs();
				if (loc.region == page) {
					page.dockStation(station, page.getDockRoot(), loc.side);
				} else {
					page.dockStation(station, loc.region, loc.side);
				}
				page.activateStation(station); // Put it on the front
			}
		} else if (getActivePage() != null && getActivePage().isFloatingMode()) {
			detachItem(e, stationTab);
		}
	}

	// Floats a tab as its own station when it is released outside its station and that station has
	// other tabs; a sole tab, or a release inside the station, stays docked.
	protected void detachItem(MouseEvent e, StationTab tab) {
		// Undock it
		double screenX = e.getScreenX();
		double screenY = e.getScreenY();

		DockStation station = tab.getStation();
		if (station == null) {
			return;
		}
		Point2D loc = station.screenToLocal(screenX, screenY);
		if (station.getDockBar().getTabs().size() > 1 && !station.contains(loc)) {
			station.getDockBar().getTabs().remove(tab);
			Page page = getActivePage();
			DockStation newStation = createStation();
			newStation.setDockFactory(getDockFactory());
			newStation.tabLocationProperty().bind(tabLocationProperty());
			newStation.getDockBar().getTabs().add(tab);
			tab.setStation(newStation);
			newStation.selectItem((DockItem) tab.getData());
			Pane pd = page.getDockRoot();
			Point2D ploc = pd.screenToLocal(screenX, screenY);
			// The new station keeps the old station's size and is placed 50 pixels left of and 15
			// pixels above the pointer; for example, a release at page point (400, 300) puts it at
			// (350, 285).
			page.floatStation(newStation, ploc.getX() - 50, ploc.getY() - 15, station.getWidth(), station.getHeight());
			newStation.toFront();
			page.activateStation(newStation); // Put it on the front
		}
	}

	protected void handleClick(MouseEvent e) {
		if (e.getClickCount() == 2) {
		}
	}

	// Runs on every mouse release, whether or not a drag began: it removes the drag image, then
	// sends page tabs to finishPageDrag and unlocked station tabs to finishStationDrag.
	protected void finishDrag(MouseEvent e) {
		try {
			if (dragImage != null) {
				getDockArea().getChildren().remove(dragImage);
				dragImage = null;
			}
			PageStationTab pageTab = UIUtil.findParent(e.getTarget(), PageStationTab.class);
			if (pageTab == null && dragItem instanceof PageStationTab) {
				pageTab = (PageStationTab) dragItem;
			}
			if (pageTab != null) {
				finishPageDrag(e, pageTab);
				return;
			}
			StationTab tab = UIUtil.findParent(e.getTarget(), StationTab.class);
			if (tab == null && dragItem instanceof StationTab) {
				tab = (StationTab) dragItem;
			}
			if (tab == null || tab.getStation().isLocked()) {
				return;
			}
			finishStationDrag(e, tab);
		} finally {
			dragItem = null;
			setInsertLocation(null);
			hideInsertIndicator();
		}
	}

	// Other event types, such as presses and moves, are not handled here and pass on unchanged.
	private void dispatchMouseEvent(MouseEvent e) {
		if (MouseEvent.DRAG_DETECTED.equals(e.getEventType())) {
			startDrag(e);
		} else if (MouseEvent.MOUSE_DRAGGED.equals(e.getEventType())) {
			continueDrag(e);
		} else if (MouseEvent.MOUSE_RELEASED.equals(e.getEventType())) {
			finishDrag(e);
		} else if (MouseEvent.MOUSE_CLICKED.equals(e.getEventType())) {
			handleClick(e);
		}
	}

	// Package-level access to the tab being dragged; null between drags.
	Tab2 getDragItem() {
		return dragItem;
	}

	// Draws a vertical line at x across the tab height, inset 2 pixels at each end and clamped to
	// the dock area; for example, y 10 and height 30 give a line from 12 to 38.
	private void showInsertIndicator(double x, double y, double height) {
		double y2 = y + height - 2;
		Pane pane = getDockArea();
		if (y2 > pane.getHeight() - 2) {
			y2 = pane.getHeight() - 2;
		}
		y = y + 2;
		if (x < 2)
			x = 2;
		if (y < 2)
			y = 2;

		insertActive = true;
		// The line is inserted at child index 0, the back of the dock area's stacking order. It is
		// moved only when x changes, so a change in y alone keeps the old line.
		if (insertIndicator == null) {
			insertIndicator = new Line(x, y, x, y2);
			insertIndicator.getStyleClass().add("insert-indicator");
			pane.getChildren().add(0, insertIndicator);
		} else if (x != insertIndicator.getStartX()) {
			insertIndicator.setStartX(x);
			insertIndicator.setStartY(y);
			insertIndicator.setEndX(x);
			insertIndicator.setEndY(y2);
		}
	}

	private void hideInsertIndicator() {
		insertActive = false;
		if (insertIndicator == null)
			return;
		getDockArea().getChildren().remove(insertIndicator);
		insertIndicator = null;
	}

	// The check is by identity, and continueDrag builds a new InsertLocation on each call, so even
	// the same region and side cause the rectangle to be laid out again.
	private void setInsertLocation(InsertLocation loc) {
		if (insertLocation == loc)
			return;
		this.insertLocation = loc;
		Pane pane = getDockArea();
		if (insertLocation == null) {
			pane.getChildren().remove(insertArea);
		} else {
			getScene().setCursor(Cursor.MOVE);

			if (insertArea == null) {
				insertArea = new Rectangle();
				insertArea.getStyleClass().add("insert-area");
			}
			// InsertLocation sets the rectangle's size and position for its region and side.
			insertLocation.layoutIn(insertArea);
			if (!pane.getChildren().contains(insertArea)) {
				pane.getChildren().add(0, insertArea);
			}
		}
	}

	// Handed to each station created by a drop or a detach; nothing here checks it for null.
	public void setDockFactory(FactoryRegistry dockFactory) {
		this.dockFactory = dockFactory;
	}

	public FactoryRegistry getDockFactory() {
		return dockFactory;
	}

	public static boolean isDockingEnabled() {
		return dockingEnabled;
	}

	public static void setDockingEnabled(boolean flag) {
		dockingEnabled = flag;
	}

	public static int getTabSize() {
		return tabSize;
	}

	// Stored only; no code in this class reads it except getTabSize.
	public static void setTabSize(int tabSize) {
		DockHome.tabSize = tabSize;
	}

	public static boolean isFloatingEnabled() {
		return floatingEnabled;
	}

	public static void setFloatingEnabled(boolean floatingEnabled) {
		DockHome.floatingEnabled = floatingEnabled;
	}
}
