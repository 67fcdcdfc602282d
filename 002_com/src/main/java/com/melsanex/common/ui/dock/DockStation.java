package com.melsanex.common.ui.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.JSONSerializable;

import app.action.Action;
import app.action.ActionControl;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;

import org.json.JSONObject;

/**
 * A dock station: a DockBar with one StationTab per DockItem, and the selected item's content
 * below it. Stations sit in a Page, either in its split panes or floating on its DockDesktop, where
 * they can be maximized, minimized to the desktop's bar and restored.
 */
public class DockStation extends BorderPane implements Copyable, JSONSerializable {
  protected DockBar tabBar;
  private Page page;
  private FactoryRegistry dockFactory;
  private String stationId = Util.newGUID();
  private List<ActionControl> menuItems = new ArrayList<>();
  private List<DockListener> listeners = new ArrayList<>();
  private DockItem primary;

  private BooleanProperty active = new SimpleBooleanProperty(false);
  private BooleanProperty maximized = new SimpleBooleanProperty(false);
  private BooleanProperty minimized = new SimpleBooleanProperty(false);
  private BooleanProperty showTabs = new SimpleBooleanProperty(true);
  private BooleanProperty showTabIcons = new SimpleBooleanProperty(true);
  private ObjectProperty<Enums.TabLocation> tabLocation = new SimpleObjectProperty<>(Enums.TabLocation.TOP);
  private ObjectProperty<DockItem> activeDockable = new SimpleObjectProperty<>();

  private boolean floating = false, hidden = false, collapsed = false, locked = false, closing = false, destroyed = false;
  private boolean closeable = true, maximizable = true, minimizable = true, floatable = true, showMenu = true;
  private boolean hideSingleTab = false, dragSource = true, dropTarget = true, embedded = false, dockVisible = true;
  // Bounds kept while minimized (saveBounds) and while shown maximized (prepareForDisplay).
  private Rectangle2D restoreBounds, displayBounds;
  private LayoutManager layoutManager = new LayoutManager();

  /**
   * Lays the station out again after its page changed around it: the bar is placed and its tabs
   * are fitted to the new width.
   */
  public class LayoutManager {
    public void onLayoutChanged() {
      layoutBar();
      tabBar.layoutTabs();
      requestLayout();
    }
  }

  public DockStation() {
    getStyleClass().add("dock-station");
    tabBar = new DockBar(this);
    // The selected tab decides which item's content is shown and which item is active.
    tabBar.selectedTabProperty().addListener((ChangeListener<Object>)(o, oldTab, newTab) -> showSelected());
    tabBar.getTabs().addListener((ListChangeListener<Object>)c -> onTabsChanged());
    tabLocation.addListener(o -> layoutBar());
    showTabs.addListener(o -> layoutBar());
    showTabIcons.addListener((ChangeListener<Boolean>)(o, oldValue, newValue) -> {
      for (Object tab : tabBar.getTabs())
        if (tab instanceof StationTab) ((StationTab)tab).updateIcon(newValue);
      tabBar.layoutTabs();
    });
    active.addListener((ChangeListener<Boolean>)(o, oldValue, newValue) -> tabBar.setHighlight(newValue));
    // A press anywhere in the station makes it the page's active station.
    addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
      if (!isActive()) activate();
    });
    layoutBar();
  }

  // -------------------- Items and tabs -----------------------------

  public DockBar getDockBar() {
    return tabBar;
  }

  public DockBar getTabBar() {
    return tabBar;
  }

  public DockBar getTabPane() {
    return tabBar;
  }

  /** The bar that lays out the station's tabs. */
  public DockBar getLayout() {
    return tabBar;
  }

  /** The items in tab order; a new list each call. */
  public List<DockItem> getItems() {
    List<DockItem> items = new ArrayList<>();
    for (Object tab : tabBar.getTabs()) {
      Object data = ((StationTab)tab).getData();
      if (data != null) items.add((DockItem)data);
    }
    return items;
  }

  public List<DockItem> getDockables() {
    return getItems();
  }

  public List<DockItem> getDockItems() {
    return getItems();
  }

  public boolean contains(DockItem item) {
    return findTab(item) != null;
  }

  public DockItem findItem(Object content) {
    for (DockItem item : getItems())
      if (item.getContent() == content) return item;
    return null;
  }

  StationTab findTab(DockItem item) {
    return (StationTab)tabBar.findTab(item);
  }

  /** Appends the item's tab; an item already here keeps its place. */
  public void addTab(DockItem item) {
    if (item == null || contains(item)) return;
    tabBar.getTabs().add(createTab(item));
  }

  /** Adds the item if it is new, at the end, and selects it. */
  public void addItem(DockItem item) {
    if (item == null) return;
    addTab(item);
    selectItem(item);
  }

  public void add(DockItem item) {
    addItem(item);
  }

  public void addDockable(DockItem item) {
    addItem(item);
  }

  /** Other names for selectItem and removeItem. */
  public void selectDockable(DockItem item) {
    selectItem(item);
  }

  public void removeDockable(DockItem item) {
    removeItem(item);
  }

  /** Adds the item as the first tab and selects it. */
  public void addFirst(DockItem item) {
    if (item == null) return;
    if (!contains(item)) tabBar.getTabs().add(0, createTab(item));
    selectItem(item);
  }

  /** Adds the item just after the selected tab and selects it. */
  public void insertItem(DockItem item) {
    if (item == null) return;
    if (!contains(item)) {
      int index = tabBar.getTabs().indexOf(tabBar.getSelectedTab()) + 1;
      if (index <= 0 || index > tabBar.getTabs().size()) tabBar.getTabs().add(createTab(item));
      else tabBar.getTabs().add(index, createTab(item));
    }
    selectItem(item);
  }

  /** The main item of the station: first in the bar and selected. */
  public void addPrimary(DockItem item) {
    addFirst(item);
    primary = item;
  }

  /** An item beside the primary one; it is added without taking the selection. */
  public void addSecondary(DockItem item) {
    addTab(item);
    if (tabBar.getSelectedTab() == null) selectItem(item);
  }

  /** Makes the item, added if new, the station's main item and selects it. */
  public void setPrimary(DockItem item) {
    if (item == null) return;
    primary = item;
    addItem(item);
  }

  public void setMainDockable(DockItem item) {
    setPrimary(item);
  }

  public DockItem getPrimary() {
    return primary;
  }

  protected StationTab createTab(DockItem item) {
    StationTab tab = new StationTab(item, this);
    tab.setCloseButtonVisible(closeable && tabBar.isShowCloseButtons());
    return tab;
  }

  /** Removes the item's tab without closing the item. */
  public void removeItem(DockItem item) {
    StationTab tab = findTab(item);
    if (tab == null) return;
    tabBar.getTabs().remove(tab);
    if (item == primary) primary = null;
    tab.destroy();
    item.setOwner(null);
  }

  /** Closes the item unless it is pinned: see close. */
  public void closeItem(DockItem item) {
    if (item == null || item.isPinned()) return;
    close(item);
  }

  /** Closes the item: its tab goes, the listeners are told and the item is destroyed. */
  private void close(DockItem item) {
    StationTab tab = findTab(item);
    if (tab == null) return;
    tabBar.getTabs().remove(tab);
    if (item == primary) primary = null;
    for (DockListener listener : new ArrayList<>(listeners))
      listener.closed(item);
    tab.destroy();
    item.destroy();
  }

  public void closeOtherItems(DockItem keep) {
    for (DockItem item : getItems())
      if (item != keep) closeItem(item);
    selectItem(keep);
  }

  /** Closes every item; pinned items too only when includePinned is set. */
  public void closeAll(boolean includePinned) {
    for (DockItem item : getItems())
      if (includePinned || !item.isPinned()) close(item);
  }

  /** Selects the item's tab, if the item is here, and shows its content. */
  public void selectItem(DockItem item) {
    StationTab tab = findTab(item);
    if (tab == null) return;
    tabBar.setSelectedTab(tab);
    showSelected();
  }

  public void showItem(DockItem item) {
    addItem(item);
  }

  /** Shows the item, adding it first when it is new. */
  public void showTab(DockItem item) {
    addItem(item);
  }

  /**
   * The user picked the tab: it is selected, this becomes the page's active station, and a changed
   * pick is passed on to syncTabsAcrossStations.
   */
  public void selectTab(StationTab tab) {
    if (tab == null) return;
    boolean changed = tabBar.getSelectedTab() != tab;
    tabBar.setSelectedTab(tab);
    showSelected();
    if (page != null && !isActive()) page.activateStation(this);
    if (changed) syncTabsAcrossStations(tab);
  }

  /**
   * Called after the user picks another tab. The base station only brings itself to the front of a
   * desktop; subclasses also show the matching tab in the page's other stations.
   */
  protected void syncTabsAcrossStations(StationTab tab) {
    if (floating) toFront();
  }

  public StationTab getSelectedTab() {
    return (StationTab)tabBar.getSelectedTab();
  }

  public DockItem getSelectedItem() {
    StationTab tab = getSelectedTab();
    return tab == null ? null : (DockItem)tab.getData();
  }

  public DockItem getActiveItem() {
    return activeDockable.get();
  }

  public DockItem getActiveDockable() {
    return activeDockable.get();
  }

  public DockItem getCurrentItem() {
    return activeDockable.get();
  }

  /** The item whose content the station shows. */
  public DockItem getContent() {
    return getSelectedItem();
  }

  public ReadOnlyObjectProperty<DockItem> activeDockableProperty() {
    return activeDockable;
  }

  public ReadOnlyObjectProperty<DockItem> activeItemProperty() {
    return activeDockable;
  }

  public ReadOnlyObjectProperty<DockItem> selectedItemProperty() {
    return activeDockable;
  }

  /** Shows the selected item's content, unless the station is collapsed to its bar. */
  private void showSelected() {
    DockItem item = getSelectedItem();
    setCenter(item == null || collapsed ? null : item.getContent());
    activeDockable.set(item);
  }

  private void onTabsChanged() {
    // A removed selected tab passes the selection to the last tab left.
    if (!tabBar.getTabs().contains(tabBar.getSelectedTab()))
      tabBar.setSelectedTab(tabBar.getTabs().isEmpty() ? null : (StationTab)tabBar.getTabs().get(tabBar.getTabs().size() - 1));
    for (Object tab : tabBar.getTabs())
      if (tab instanceof StationTab) ((StationTab)tab).setStation(this);
    showSelected();
    layoutBar();
    tabBar.layoutTabs();
  }

  public void refreshTabs() {
    for (Object tab : tabBar.getTabs())
      ((StationTab)tab).setCloseButtonVisible(closeable && tabBar.isShowCloseButtons());
    tabBar.refresh();
    tabBar.layoutTabs();
  }

  public void initialize() {
    refreshTabs();
    layoutBar();
  }

  public void initializeTabs() {
    initialize();
  }

  public void refreshLayout() {
    layout();
    tabBar.layoutTabs();
  }

  /**
   * Puts the bar above or below the content, or takes it away when tabs are hidden or, with
   * hideSingleTab, when one item is left.
   */
  private void layoutBar() {
    boolean show = dockVisible && isShowTabs() && !(hideSingleTab && tabBar.getTabs().size() < 2);
    boolean bottom = getTabLocation() == Enums.TabLocation.BOTTOM;
    Node top = show && !bottom ? tabBar : null;
    Node below = show && bottom ? tabBar : null;
    // The bar leaves its old place before it takes the new one, so it is never a child twice.
    if (getTop() != top) setTop(null);
    if (getBottom() != below) setBottom(null);
    if (top != null && getTop() != top) setTop(top);
    if (below != null && getBottom() != below) setBottom(below);
  }

  public LayoutManager getLayoutManager() {
    return layoutManager;
  }

  // -------------------- Actions and icons -----------------------------

  public void addAction(ActionControl action) {
    menuItems.add(action);
    tabBar.layoutTabs();
  }

  public void addAction(Action action, EventHandler handler) {
    addAction(new ActionControl(action, handler));
  }

  /** The station menu's actions; none when the menu is turned off. */
  public List<ActionControl> getMenuItems() {
    return showMenu ? menuItems : new ArrayList<>();
  }

  public Node getMenuIcon() { return Enums.Icon.MENU.getNode(); }
  public Node getNextIcon() { return DockIcon.ARROW_RIGHT.getNode(); }
  public Node getPrevIcon() { return DockIcon.ARROW_LEFT.getNode(); }
  public Node getNextStationIcon() { return DockIcon.ARROW_RIGHT.getNode(); }
  public Node getPrevStationIcon() { return DockIcon.ARROW_LEFT.getNode(); }
  public Node getMaximizeIcon() { return DockIcon.MAXIMIZE.getNode(); }
  public Node getMinimizeIcon() { return DockIcon.MINIMIZE.getNode(); }
  public Node getRestoreIcon() { return DockIcon.RESTORE.getNode(); }
  public Node getCloseIcon() { return DockIcon.CLOSE.getNode(); }
  public Node getCloseOthersIcon() { return DockIcon.CLOSE.getNode(); }
  public Node getCloseAllIcon() { return DockIcon.CLOSE.getNode(); }

  // -------------------- Page, state and settings -----------------------------

  public Page getPage() {
    return page;
  }

  public void setPage(Page page) {
    this.page = page;
  }

  public void setManager(Page page) {
    setPage(page);
  }

  /** The page as the console sees it (a ConsolePage there). */
  public Page getConsolePage() {
    return page;
  }

  public String getStationId() {
    return stationId;
  }

  /** The key the page uses to pick stations to save: the station's id. */
  public String getKey() {
    return stationId;
  }

  public void setDockFactory(FactoryRegistry factory) {
    dockFactory = factory;
  }

  public void setRegistry(FactoryRegistry factory) {
    setDockFactory(factory);
  }

  public void setFactories(FactoryRegistry factory) {
    setDockFactory(factory);
  }

  public FactoryRegistry getDockFactory() {
    return dockFactory;
  }

  public boolean isActive() { return active.get(); }
  public void setActive(boolean value) { active.set(value); }
  public BooleanProperty activeProperty() { return active; }

  /** Makes this the active station of its page; a floating one also comes to the front. */
  public void activate() {
    if (floating) toFront();
    if (page != null) page.activateStation(this);
    else setActive(true);
  }

  public boolean isMaximized() { return maximized.get(); }
  public BooleanProperty maximizedProperty() { return maximized; }

  /** The page moves the station into its centre and back. */
  public void setMaximized(boolean value) {
    if (value && !maximizable) return;
    maximized.set(value);
    if (page != null) page.setStationMaximized(this, value);
  }

  public boolean isMinimized() { return minimized.get(); }

  /**
   * A minimized station goes to the bar at the bottom of its page's desktop; restoring puts it back
   * on the desktop.
   */
  public void setMinimized(boolean value) {
    if (minimized.get() == value) return;
    if (value && !minimizable) return;
    minimized.set(value);
    if (page == null) return;
    if (value)
      page.removeStation(this);
    else if (page.getContent() instanceof DockDesktop && ((DockDesktop)page.getContent()).getMinimizedStations().contains(this))
      ((DockDesktop)page.getContent()).restoreStation(this);
  }

  public void minimize() {
    setMinimized(true);
  }

  /** Brings the station back from maximized or minimized. */
  public void restore() {
    if (isMaximized()) setMaximized(false);
    if (isMinimized()) setMinimized(false);
  }

  /** Minimized and taken off the desktop, so only its tab in the desktop's bar shows it. */
  public boolean isDetached() {
    return isMinimized() && getParent() == null;
  }

  public boolean isAttached() {
    return !isDetached();
  }

  /** A station being closed or already destroyed can no longer become the active one. */
  public boolean isAttachable() {
    return !destroyed && !closing;
  }

  public boolean isHidden() { return hidden; }

  public void setHidden(boolean value) {
    hidden = value;
    setVisible(!value);
    setManaged(!value);
  }

  public boolean isCollapsed() { return collapsed; }

  /** A collapsed station shows only its bar. */
  public void setExpanded(boolean value) {
    collapsed = !value;
    showSelected();
  }

  /** Shows the station in full, as when it is picked from a menu: no longer hidden or collapsed to its bar. */
  public void showStation() {
    if (hidden) setHidden(false);
    if (collapsed) setExpanded(true);
  }

  public boolean isFloating() { return floating; }

  /** Floating stations sit on the desktop at their own bounds; docked ones fill their slot. */
  public void setFloating(boolean value) {
    if (value && !floatable) return;
    floating = value;
    if (!value) setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
  }

  public void setBounds(double x, double y, double width, double height) {
    relocate(x, y);
    setPrefSize(width, height);
    resize(width, height);
  }

  public void setBounds(Rectangle2D bounds) {
    if (bounds == null) return;
    setBounds(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
  }

  public Rectangle2D getBounds() {
    return new Rectangle2D(getLayoutX(), getLayoutY(), getWidth(), getHeight());
  }

  public void setSize(double width, double height) {
    setBounds(getLayoutX(), getLayoutY(), width, height);
  }

  public void saveBounds() {
    restoreBounds = getBounds();
  }

  public void restoreBounds() {
    setBounds(restoreBounds);
  }

  /** Keeps the desktop bounds while the station is shown in the page's centre. */
  public void prepareForDisplay() {
    displayBounds = getBounds();
  }

  public void restoreFromDisplay() {
    setBounds(displayBounds);
    displayBounds = null;
  }

  public boolean isLocked() { return locked; }

  public void setDockLocked(boolean value) {
    locked = value;
  }

  /** Shows or hides the station's bar. */
  public void setDockVisible(boolean visible) {
    dockVisible = visible;
    layoutBar();
  }

  /** A station being closed closes its items; pinned ones stay, and so does the station then. */
  public void setClosing(boolean value) {
    closing = value;
    if (!value) return;
    closeAll(false);
    if (!tabBar.getTabs().isEmpty()) closing = false;
  }

  public boolean isShowTabs() { return showTabs.get(); }
  public BooleanProperty showTabsProperty() { return showTabs; }

  public boolean isShowIcons() { return showTabIcons.get(); }
  public BooleanProperty showTabIconsProperty() { return showTabIcons; }

  public Enums.TabLocation getTabLocation() { return tabLocation.get(); }
  public ObjectProperty<Enums.TabLocation> tabLocationProperty() { return tabLocation; }

  public boolean isDraggable() { return dragSource && !locked; }
  public void setDragSource(boolean value) { dragSource = value; }

  /** Whether items may be dropped here from other stations, and leave for them. */
  public boolean isMovable() { return dropTarget && !embedded; }
  public void setDropTarget(boolean value) { dropTarget = value; }

  /** The selected item is pinned to this station. */
  public boolean isPinned() {
    DockItem item = getSelectedItem();
    return item != null && item.isPinned();
  }

  public void setEmbedded(boolean value) { embedded = value; }

  public void setCloseable(boolean value) {
    closeable = value;
    refreshTabs();
  }

  public void setMaximizable(boolean value) {
    maximizable = value;
    tabBar.setStationNavEnabled(value);
  }

  public void setMinimizable(boolean value) {
    minimizable = value;
    tabBar.setMinimizeEnabled(value);
  }

  public void setFloatable(boolean value) { floatable = value; }

  public void setShowMenu(boolean value) {
    showMenu = value;
    tabBar.layoutTabs();
  }

  /**
   * Sets the station up as a plain tab pane, as dialogs use it: no station menu, no maximize,
   * minimize or station navigation buttons, and it does not float.
   */
  public void configureAsTabs() {
    setShowMenu(false);
    setMaximizable(false);
    setMinimizable(false);
    setFloatable(false);
  }

  public void setHideSingleTab(boolean value) {
    hideSingleTab = value;
    layoutBar();
  }

  // -------------------- Listeners and life cycle -----------------------------

  public void addDockListener(DockListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  public void removeDockListener(DockListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    for (DockItem item : getItems())
      item.destroy();
    tabBar.destroy();
    listeners.clear();
    menuItems.clear();
    setCenter(null);
    activeDockable.set(null);
    page = null;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  // -------------------- JSON -----------------------------

  @Override
  public List getNVPs() {
    List<String> items = new ArrayList<>();
    for (DockItem item : getItems()) {
      if (item.isTransient() || dockFactory == null || Util.isEmpty(item.getKey())) continue;
      String data = dockFactory.serialize(item.getKey(), item);
      items.add(objectOf(stringNvp("key", item.getKey()), stringNvp("data", data)));
    }
    return Util.list(
        stringNvp("stationId", stationId),
        nvp("active", isActive(), false),
        nvp("maximized", isMaximized(), false),
        nvp("minimized", isMinimized(), false),
        nvp("selected", tabBar.getTabs().indexOf(tabBar.getSelectedTab()), 0),
        floating ? nvp("bounds", getBounds()) : "",
        restoreBounds != null ? nvp("restoreBounds", restoreBounds) : "",
        nvp("items", items));
  }

  /**
   * Rebuilds the items through the factory registry. The maximized and minimized flags are only
   * recorded: the page places the station once it has read it.
   */
  @Override
  public void fromJSON(JSONObject json) {
    if (json.has("stationId")) stationId = json.str("stationId");
    maximized.set(json.is("maximized", false));
    minimized.set(json.is("minimized", false));
    restoreBounds = json.getRectangle2DFX("restoreBounds");
    if (dockFactory != null) {
      for (JSONObject o : json.getObjList("items")) {
        if (o == null) continue;
        DockItem item = dockFactory.create(o.str("key"), o.obj("data"));
        if (item == null) continue;
        item.setKey(o.str("key"));
        addTab(item);
      }
    }
    int selected = json.getInt("selected", 0);
    if (selected >= 0 && selected < tabBar.getTabs().size()) tabBar.setSelectedTab((StationTab)tabBar.getTabs().get(selected));
  }
}
