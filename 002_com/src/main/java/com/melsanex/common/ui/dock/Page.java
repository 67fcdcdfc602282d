/*
 * Lays out dock stations in a JavaFX BorderPane, either as a tree of nested SplitPanes or, when
 * the page is active, on a DockDesktop where stations float, minimize and maximize. The content
 * node is the single record of the layout: getStations walks it, or a saved snapshot while a
 * station is maximized, and most operations re-read the station list from it. Stations added
 * through createStation, addStationAt, addStationBeside or bindStations get the page's
 * stationChangeListener and dockListener, so activeDockable follows the active station. toJSON
 * saves and fromJSON rebuilds the layout: split layouts as nested "split"/"station" objects with
 * divider positions, desktop layouts as a flat station list. Setting active to true swaps in a
 * fresh DockDesktop, so it must happen before floating stations are added or a desktop layout is
 * loaded.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;

import app.action.Action;
import app.action.ActionControl;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dock "Page" that contains one or more dock "Stations".
 */
public class Page extends BorderPane implements QueryProperty, Copyable, JSONSerializable
{
  /**
   * Supplies new stations, the dock factory and the tab location and tab icon settings that
   * createStation binds into each station.
   */
  protected DockHome manager;
  /**
   * A new GUID per page; fromJSON replaces it when the saved data has a pageId, and
   * regeneratePageId swaps in a fresh one.
   */
  private String pageId = Util.newGUID();
  /**
   * Filled by addEventHandler and addHandler; getHandlers and getMenuActions both return this same
   * live list, so changes through either are visible to both.
   */
  private List<ActionControl> handlers = new ArrayList<>();

  /**
   * True means desktop mode: the constructor's listener replaces the content with a new
   * DockDesktop each time this turns true, and addStationAt, detachStation and fromJSON rely on
   * that.
   */
  private BooleanProperty active = new SimpleBooleanProperty(false);
  private StringProperty title = new SimpleStringProperty();
  private ObjectProperty<FXIcon> icon = new SimpleObjectProperty<>();
  /**
   * Page-level DockListeners, told through dockListener when any station reports a closed item;
   * destroy clears them.
   */
  private FileCacheLock listeners = new FileCacheLock();
  /**
   * Bound into every station's showTabsProperty, so one setting controls the tabs of all stations
   * on the page.
   */
  private BooleanProperty showTabs = new SimpleBooleanProperty(true);
  /**
   * Written only by the page itself (activateStation, bindStations, clearStations and
   * stationChangeListener); outside code gets it read-only.
   */
  private ObjectProperty<DockItem> activeDockable = new SimpleObjectProperty<>();

  /**
   * Attached to each station's activeDockableProperty; it copies the new item into the page only
   * when that item's station is active, so a selection in an inactive station leaves
   * activeDockable alone. A null new value is ignored and the old value stays.
   */
  private ChangeListener stationChangeListener = (observable, oldValue, newValue) -> {
    DockItem newItem = (DockItem)newValue;
    if (newItem != null && newItem.getStation().isActive())
      activeDockable.set(newItem);
  };

  /**
   * Registered on each station; when a station reports an item closed, marks the item selected and
   * forwards closed(item) to every listener registered on the page.
   */
  private DockListener dockListener = item -> {
    item.setSelected(true);
    for (DockListener listener : (List<DockListener>)listeners.getItems())
      listener.closed(item);
  };


  /**
   * Root of the layout: null, a lone DockStation, a SplitPane tree or a DockDesktop. While a
   * station is maximized the BorderPane center shows that station, but content still holds the
   * layout.
   */
  private Node content;
  /**
   * While true and savedStations is set, getStations returns a copy of savedStations instead of
   * walking content, because the maximized station has been taken out of the layout.
   */
  boolean maximizedMode = false;
  List savedStations;

  public Page(DockHome manager) {
    this.manager = manager;
    // Only the change to true is handled; setting active back to false leaves the current desktop
    // in place.
    active.addListener((ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
      if (newValue)
        setContent(new DockDesktop(this));
    });
  }

  // Equalize all divider positions
  public void equalizeDividers(SplitPane pane) {
    // Spaces the dividers evenly: position i is (i + 1) / (n + 1), so three dividers over four
    // panes land at 0.25, 0.5 and 0.75.
    double[] dividerPositions = pane.getDividerPositions();
    double[] ds = new double[dividerPositions.length];
    for (int i = 0; i < dividerPositions.length; i++)
      ds[i] = ((double)(i + 1)) / (dividerPositions.length + 1);
    pane.setDividerPositions(ds);
  }

  @Override
  public Property getProperty(String query) {
    // Any other query, including icon or active, returns null.
    switch (query) {
      case "title":
        return title;
      case "showTabs":
        return showTabs;
      case "activeDockable":
        return activeDockable;
    }
    return null;
  }

  public void addEventHandler(Action action, EventHandler handler) {
    handlers.add(new ActionControl(action, handler));
  }

  public void addHandler(ActionControl handler) {
    handlers.add(handler);
  }

  public List<ActionControl> getHandlers() {
    return handlers;
  }

  /** The page's actions, offered in its context menu. */
  public List<ActionControl> getMenuActions() {
    return handlers;
  }

  public DockHome getManager() {
    return manager;
  }

  public boolean isActive() {
    return active.get();
  }

  public void setActive(boolean b) {
    active.set(b);
  }

  public String getPageId() {
    return pageId;
  }

  /**
   * Replaces the identifier that getNVPs writes out as pageId.
   */
  public void regeneratePageId() {
    pageId = Util.newGUID();
  }

  public String getTitle() {
    return title.get();
  }

  public void setTitle(String s) {
    title.set(s);
  }

  public StringProperty titleProperty() {
    return title;
  }

  /** The name the page is known by: its title. */
  public String getName() {
    return getTitle();
  }

  public void setIcon(FXIcon icon) {
    this.icon.set(icon);
  }

  public FXIcon getIcon() {
    return icon.get();
  }

  public ObjectProperty iconProperty() {
    return icon;
  }

  public DockItem getActiveDockable() {
    return activeDockable.get();
  }

  public ReadOnlyObjectProperty activeDockableProperty() {
    return activeDockable;
  }

  public ReadOnlyObjectProperty getActiveDockableProperty() {
    return activeDockable;
  }

  public boolean isShowTabs() {
    return showTabs.get();
  }

  public void setShowTabs(boolean is) {
    showTabs.set(is);
  }

  public BooleanProperty showTabsProperty() {
    return showTabs;
  }

  public boolean isLocked() {
    return false;
  }

  public boolean isCloseable() {
    return false;
  }

  public void addDockListener(DockListener l) {
    listeners.add(l);
  }

  public void removeDockListener(DockListener l) {
    listeners.remove(l);
  }

  @Override
  public void destroy() {
    for (DockStation s : getStations())
      s.destroy();
    if (listeners != null)
      listeners.clear();
  }

  /**
   * Detaches the page's listeners before destroying each station so destroyed stations no longer
   * write into activeDockable, then resets the maximize state and empties the center.
   */
  public void clearStations() {
    for (DockStation s : getStations()) {
      s.removeDockListener(dockListener);
      s.activeDockableProperty().removeListener(stationChangeListener);
      s.destroy();
    }
    activeDockable.set(null);
    maximizedMode = false;
    maximizedStation = null;
    savedStations = null;
    setContent(null);
  }

  public void activateStation(DockStation station) {
    // A station that is not attachable is ignored and nothing changes; null deactivates every
    // station and clears activeDockable.
    if (station != null && !station.isAttachable()) return;

    // Deactivates the others first, so after the call only the given station is active among
    // getStations.
    for (DockStation s : getStations()) {
      if (s != station)
        s.setActive(false);
    }
    if (station == null)
      activeDockable.set(null);
    else {
      station.setActive(true);
      activeDockable.set(station.getActiveDockable());
    }
  }

  public DockStation getActiveStation() {
    // Returns the first active station in getStations order, or null when none is active.
    for (DockStation s : getStations()) {
      if (s.isActive())
        return s;
    }
    return null;
  }

  public List<DockStation> getStations() {
    // Returns a copy, so callers such as toJSONWithStations can remove entries without touching
    // savedStations.
    if (maximizedMode && savedStations != null)
      return new ArrayList<>(savedStations);

    ArrayList<DockStation> list = new ArrayList<>();
    if (content == null)
      return list;

    if (content instanceof DockStation) {
      list.add((DockStation)content);
      return list;
    }
    // Walks the content's scene graph for DockStation nodes in the order UIUtil.findNodes yields
    // them.
    for (Node n : UIUtil.findNodes((Parent)content, DockStation.class))
      if (n instanceof DockStation)
        list.add((DockStation)n);
    // Minimized desktop stations are appended from the desktop's own list, skipping any already
    // found by the walk so each appears once.
    if (isActive() && content instanceof DockDesktop) {
      for (DockStation s : ((DockDesktop)content).getMinimizedStations())
        if (!list.contains(s))
          list.add(s);  // Make sure this only gets added once
    }
    return list;
  }

  /**
   * Concatenates each station's items in station order; an empty page gives an empty list.
   */
  public List<DockItem> getDockables() {
    List<DockItem> list = new ArrayList<>();
    for (DockStation s : getStations())
      list.addAll(s.getDockables());
    return list;
  }

  /** The items of all the page's stations. */
  public List<DockItem> getItems() {
    return getDockables();
  }

  public DockStation nextStation(DockStation station) {
    List<DockStation> stations = getStations();
    if (Util.isEmpty(stations))
      return null;
    // Cycles forward with wrap: with three stations index 2 becomes 3 and wraps to 0; a station
    // not in the list gives -1, which becomes 0, the first.
    int index = stations.indexOf(station);
    if (++index >= stations.size())
      index = 0;
    return stations.get(index);
  }

  public DockStation previousStation(DockStation station) {
    List<DockStation> stations = getStations();
    if (Util.isEmpty(stations))
      return null;
    // Cycles backward with wrap: index 0 becomes -1 and wraps to the last; a station not in the
    // list gives -1, then -2, also the last.
    int index = stations.indexOf(station);
    if (--index < 0)
      index = stations.size() - 1;
    return stations.get(index);
  }

  public void setContent(Node node) {
    // bindStations runs before activation so listeners are attached first; if every station is
    // minimized none is activated. Note that this also replaces the center, ending any maximized
    // display.
    content = node;
    setCenter(content);
    bindStations();
    if (node != null && !Util.isEmpty(getStations())) {
      // Find the first non minimized station and activate it.
      for (DockStation s : getStations())
        if (!s.isMinimized()) {
          activateStation(s);
          break;
        }
    }
  }

  public Node getContent() {
    return content;
  }

  /** The root of the dock layout: the content when it is a pane (a lone station or the desktop), else the page. */
  public Pane getDockRoot() {
    return content instanceof Pane ? (Pane)content : this;
  }

  /** Stations float on a desktop rather than sitting in split panes. */
  public boolean isFloatingMode() {
    return content instanceof DockDesktop;
  }

  /** Docks the station on the given side of target; the page or its dock root stand for the whole content. */
  public void dockStation(DockStation station, Node target, Side side) {
    // The page itself and its dock root both mean the whole content, which sends addStationBeside
    // down its top-level branch.
    addStationBeside(station, target == this || target == getDockRoot() ? content : target, side);
  }

  /** Places the station on the desktop at the given bounds. */
  public void floatStation(DockStation station, double x, double y, double width, double height) {
    // Does nothing unless the page is active, since addStationAt needs the desktop.
    addStationAt(station, x, y, width, height);
  }

  public Dimension getContentSize() {
    // No content gives 0 by 0; for a desktop the size of its center region is used. The int casts
    // drop fractions, so 799.6 wide becomes 799.
    if (content == null)
      return new Dimension(0, 0);

    Region r = (Region)content;
    if (content instanceof DockDesktop)
      r = (Region)((DockDesktop)content).getCenter();

    return new Dimension((int)r.getWidth(), (int)r.getHeight());
  }

  private void bindStations() {
    // Removing each listener before adding it keeps repeated calls from registering it twice.
    // Destroyed stations are skipped, and if several stations are active the last one in order
    // sets activeDockable.
    DockStation active = null;
    for (DockStation s : getStations()) {
      if (s.isDestroyed()) continue;

      if (s.isActive())
        active = s;

      s.activeDockableProperty().removeListener(stationChangeListener);
      s.activeDockableProperty().addListener(stationChangeListener);
      s.removeDockListener(dockListener);
      s.addDockListener(dockListener);
      s.showTabsProperty().bind(showTabsProperty());
      s.getLayoutManager().onLayoutChanged();
    }
    if (active != null)
      activeDockable.set(active.getActiveDockable());
  }

  public void addStation(DockStation station, Rectangle2D rect) {
    addStationAt(station, rect.getMinX(), rect.getMinY(), rect.getWidth(), rect.getHeight());
  }

  public void addStationAt(DockStation station, double x, double y, double width, double height) {
    // Returns silently unless the page is active, because only then is content the DockDesktop
    // this method casts to.
    if (!isActive()) return;

    station.setManager(this);
    station.showTabsProperty().bind(showTabsProperty());
    station.activeDockableProperty().removeListener(stationChangeListener);
    station.activeDockableProperty().addListener(stationChangeListener);
    station.removeDockListener(dockListener);
    station.addDockListener(dockListener);

    station.setFloating(true);
    station.setBounds(x, y, width, height);
    ((DockDesktop)content).addStation(station);
    station.getLayoutManager().onLayoutChanged();
  }

  // TOP and LEFT place the station before the sibling, BOTTOM and RIGHT after it.
  // TOP and BOTTOM split vertically, LEFT and RIGHT horizontally.
  void addStationBeside(DockStation station, Node sibling, Side side) {
    station.setManager(this);
    station.showTabsProperty().bind(showTabsProperty());
    station.activeDockableProperty().removeListener(stationChangeListener);
    station.activeDockableProperty().addListener(stationChangeListener);
    station.removeDockListener(dockListener);
    station.addDockListener(dockListener);

    boolean top = (side == Side.TOP || side == Side.LEFT);
    Orientation newNodeOrientation = Util.in(side, Side.TOP, Side.BOTTOM) ? Orientation.VERTICAL : Orientation.HORIZONTAL;

    try {
      // The sibling is the whole content, so the station is added at the top level of the layout.
      if (sibling == content) {
        // Same orientation: the station joins as a new pane with weight 0.25, taken evenly from
        // the others so the total stays 1. Example: [0.5, 0.5] loses 0.125 each, giving [0.375,
        // 0.375, 0.25] and dividers 0.375 and 0.75.
        if (sibling instanceof SplitPane && ((SplitPane)sibling).getOrientation() == newNodeOrientation) {
          SplitPane pane = (SplitPane)sibling;
          List<Double> weights = getDividerWeights(pane);
          double newStationWeight = (.25 / weights.size());
          for (int i = 0; i < weights.size(); i++)
            weights.set(i, weights.get(i) - newStationWeight);
          if (top) {
            weights.add(0, 0.25);
            pane.getItems().add(0, station);
          } else {
            weights.add(0.25);
            pane.getItems().add(station);
          }
          setDividerPositionsFromList(pane, weights);
          return;
        }
        // Create a new split pane with the sibling
        SplitPane newPane = createSplitPane(newNodeOrientation);
        // A new root split gives the station half when the sibling is a lone station, otherwise a
        // quarter: divider 0.25 when it goes first, 0.75 when it goes last.
        boolean isStation = sibling instanceof DockStation;
        if (top) {
          newPane.getItems().setAll(station, sibling);
          newPane.setDividerPositions(isStation ? 0.5 : 0.25);
        } else {
          newPane.getItems().setAll(sibling, station);
          newPane.setDividerPositions(isStation ? 0.5 : 0.75);
        }
        setContent(newPane);
        return;
      }

      // The sibling is nested, so the split pane that holds it is found and changed in place.
      SplitPane foundPane = findSplitPane(sibling);
      if (foundPane == null) {
        Util.log.warning("Page::add() split pane not found for existing node: " + sibling);
        return;
      }
      int idx = foundPane.getItems().indexOf(sibling);
      // Orientation differs: the sibling's slot in its parent becomes a new split that halves the
      // space between sibling and station, and the parent's divider positions are saved and set
      // again so its layout is kept.
      if (foundPane.getOrientation() != newNodeOrientation) {
        // Create a new split pane with the sibling
        SplitPane newPane = createSplitPane(newNodeOrientation);
        if (top)
          newPane.getItems().setAll(station, sibling);
        else
          newPane.getItems().setAll(sibling, station);
        newPane.setDividerPositions(0.5);
        double[] dp = foundPane.getDividerPositions();
        foundPane.getItems().set(idx, newPane);
        foundPane.setDividerPositions(dp);
        return;
      }

      // Same orientation: the sibling's weight is split evenly with the station. Example: weights
      // [0.6, 0.4] with idx 0 become [0.3, 0.3, 0.4], so dividers 0.3 and 0.6.
      List<Double> weights = getDividerWeights(foundPane);
      double dividerWeight = weights.get(idx);
      weights.set(idx, dividerWeight / 2);
      weights.add(idx, dividerWeight / 2);

      if (top)
        foundPane.getItems().add(idx, station);
      else if (idx >= foundPane.getItems().size())
        foundPane.getItems().add(station);
      else
        foundPane.getItems().add(idx + 1, station);
      setDividerPositionsFromList(foundPane, weights);
    } finally {
      // Runs on every exit path, including the early returns and the warning, so each station's
      // layout manager sees the change.
      for (DockStation s : getStations())
        s.getLayoutManager().onLayoutChanged();
    }
  }

  void removeNode(Node node) {
    // A maximized station is restored and its page listeners are detached before it leaves the
    // layout.
    if (node instanceof DockStation) {
      DockStation s = (DockStation)node;
      if (s.isMaximized())
        s.setMaximized(false);
      s.removeDockListener(dockListener);
      s.activeDockableProperty().removeListener(stationChangeListener);
    }

    if (content == node) {
      setContent(null);
      return;
    }

    // Content is a single station that is not the node, so there is nothing to remove.
    if (content instanceof DockStation)
      return;

    // Handle the simple situation here
    if (content instanceof DockDesktop && node instanceof DockStation) {
      ((DockDesktop)content).removeStation((DockStation)node);
      // If the removed station was the active one, the last station in order that is not minimized
      // becomes active.
      if (getActiveStation() == null && !Util.isEmpty(getStations())) {
        // Find the last non minimized station and activate it.
        for (DockStation s : (Iterable<DockStation>)Util.reverse(getStations()))
          if (!s.isMinimized()) {
            activateStation(s);
            break;
          }
      }
      for (DockStation s : getStations())
        s.getLayoutManager().onLayoutChanged();
      return;
    }

    SplitPane splitPane = findSplitPane(node);
    if (splitPane == null) {
      Util.log.warning("Page::remove() parent is not a split pane: " + node);
      return;
    }

    try {
      int idx = splitPane.getItems().indexOf(node);
      // A node that is not a direct item returns here, but the finally block still runs.
      if (idx < 0) return;
      // The weights are read before the removal because they come from the current divider count.
      List<Double> weights = getDividerWeights(splitPane);

      splitPane.getItems().remove(node);
      // Two or more items remain: the removed weight is shared equally among them. Example: [0.25,
      // 0.25, 0.5] minus index 0 gives [0.375, 0.625], divider 0.375.
      if (splitPane.getItems().size() > 1) {
        double w = weights.get(idx);
        weights.remove(idx);
        double newW = w / weights.size();
        for (int i = 0; i < weights.size(); i++)
          weights.set(i, weights.get(i) + newW);
        setDividerPositionsFromList(splitPane, weights);
        return;
      }
      // An emptied split pane is itself removed from its parent by recursion.
      if (splitPane.getItems().size() == 0) {
        removeNode(splitPane);
        return;
      }

      // Extract the remaining item and put it in place of the split pane
      Node keep = splitPane.getItems().get(0);
      // Clearing the items first detaches the kept node so it can be placed in another parent,
      // since a JavaFX node has only one parent.
      splitPane.getItems().clear();

      if (splitPane == content)
        setContent(keep);
      else {
        SplitPane p = findSplitPane(splitPane);
        if (p == null) return;

        int idx2 = p.getItems().indexOf(splitPane);
        double[] dp = p.getDividerPositions();
        p.getItems().set(idx2, keep);
        p.setDividerPositions(dp);
      }

    } finally {
      if (getActiveStation() == null && !Util.isEmpty(getStations())) {
        // Find the last non minimized station and activate it.
        for (DockStation s : (Iterable<DockStation>)Util.reverse(getStations()))
          if (!s.isMinimized()) {
            activateStation(s);
            break;
          }
      }

      for (DockStation s : getStations())
        s.getLayoutManager().onLayoutChanged();
    }
  }

  /**
   * Puts a placeholder in the station's slot so the layout keeps its shape and
   * insertStationIntoPane can later find the gap. Nested panes are searched depth first; the
   * return ends only the current level.
   */
  private void removeStationFromPane(SplitPane pane, DockStation station) {
    for (int i = 0; i < pane.getItems().size(); i++) {
      Node n = pane.getItems().get(i);
      if (n == station) {
        double[] dp = pane.getDividerPositions();
        pane.getItems().set(i, UIUtil.createPlaceholder());
        pane.setDividerPositions(dp);
        // Reapply the divider positions again later
        UIUtil.runLater(() -> pane.setDividerPositions(dp));
        return;
      } else if (n instanceof SplitPane)
        removeStationFromPane((SplitPane)n, station);
    }
  }

  /**
   * Fills the first item found depth first that is neither a station nor a split pane, normally
   * the placeholder left by removeStationFromPane, with the station.
   */
  private void insertStationIntoPane(SplitPane pane, DockStation station) {
    for (int i = 0; i < pane.getItems().size(); i++) {
      Node n = pane.getItems().get(i);
      if (n instanceof DockStation) continue;

      if (n instanceof SplitPane)
        insertStationIntoPane((SplitPane)n, station);
      else {
        double[] dp = pane.getDividerPositions();
        pane.getItems().set(i, station);
        pane.setDividerPositions(dp);
        // Reapply the divider positions again after a delay
        UIUtil.runDelayed(() -> pane.setDividerPositions(dp), 200L);
        return;
      }
    }
  }

  /** The stations minimized to the bar of the page's desktop. */
  public List<DockStation> getMinimizedStations() {
    // A page without a desktop returns a new empty list.
    return content instanceof DockDesktop ? ((DockDesktop)content).getMinimizedStations() : new ArrayList<>();
  }

  public void detachStation(DockStation station) {
    // Only a desktop page can detach stations; otherwise the call does nothing.
    if (!isActive()) return;

    DockDesktop desktop = (DockDesktop)content;
    desktop.detachStation(station);
  }

  void setStationMaximized(DockStation station, boolean value) {
    // On entering maximized mode the station list is captured before the station leaves the
    // layout, and the station is added if missing; a second maximize keeps the first snapshot.
    if (value && !maximizedMode) {
      savedStations = getStations();
      if (!savedStations.contains(station))
        savedStations.add(station);
    }
    if (!value)
      savedStations = null;
    maximizedMode = value;

    if (value) {
      // Already shown as the center, so nothing more is needed.
      if (getCenter() == station) return;

      if (content instanceof SplitPane) {
        removeStationFromPane((SplitPane)content, station);
        setCenter(station);
      } else if (content instanceof DockDesktop) {
        station.prepareForDisplay();
        station.setFloating(false);
        setCenter(station);
      }
      // Make sure station is visible
      station.setMinimized(false);
      activateStation(station);
    } else {
      // The layout comes back as the center before the station returns to its placeholder slot or
      // to the desktop.
      setCenter(content);
      if (content instanceof SplitPane)
        insertStationIntoPane((SplitPane)content, station);
      else if (content instanceof DockDesktop) {
        station.setFloating(true);
        station.restoreFromDisplay();
        ((DockDesktop)content).addStation(station);
      }
    }
  }

  /**
   * Only desktop pages minimize; the last station that is not minimized then becomes active, or
   * none when all are minimized.
   */
  void removeStation(DockStation s) {
    if (!(content instanceof DockDesktop)) return;

    DockDesktop desktop = (DockDesktop)content;
    desktop.minimizeStation(s);
    for (DockStation ds : (Iterable<DockStation>)Util.reverse(getStations())) {
      if (ds.isMinimized()) continue;
      activateStation(ds);
      return;
    }
    activateStation((DockStation)null);
  }

  @Override
  public List getNVPs() {
    // This "active" flag records whether the page sits inside a DockHome, not the page's active
    // property.
    boolean active = UIUtil.findParent(this, DockHome.class) != null;

    return Util.list(
        stringNvp("pageId", pageId),
        textNvp("title", getTitle()),
        nvp("active", active, false),
        nvp("tabs", isShowTabs())
    );
  }

  @Override
  public String toJSON() {
    List nvps = getNVPs();

    // A desktop page writes its flat station list; other pages write the node tree shown in the
    // center.
    if (isActive())
      nvps.add(nvp("stations", getStations()));
    else if (maximizedMode && getCenter() instanceof DockStation) {
      // Temporarily restore the maximized station so the layout is saved with it
      UIUtil.runAndWait(() -> {
          // While maximized the center is the lone station, so the station is put back in its
          // slot, the tree is saved with maximizedStation marking it, and then it is maximized
          // again, all on the FX thread.
          DockStation s = (DockStation)getCenter();
          maximizedStation = s;
          setStationMaximized(s, false);
          nvps.add(stringNvp("content", serializeNode(getCenter())));
          setStationMaximized(s, true);
          maximizedStation = null;
      });
    } else
      nvps.add(stringNvp("content", serializeNode(getCenter())));

    return toJSON((Collection)nvps);
  }

  public String toJSONWithStations(List keysToInclude) {
    // An inactive page has no flat station list, so it falls back to the full layout.
    if (!isActive())
      return toJSON();

    List nvps = getNVPs();

    List<DockStation> stations = getStations();
    List<DockStation> stationsToKeep = new ArrayList<>(stations);
    // Loops over a copy so stations without a key in keysToInclude can be removed from the list
    // being written.
    for (DockStation s : stationsToKeep) {
      if (!keysToInclude.contains(s.getKey()))
        stations.remove(s);
    }

    nvps.add(nvp("stations", stations));

    return toJSON((Collection)nvps);
  }

  private String serializeNode(Node node) {
    // A destroyed station or an empty pane yields an empty string, which the parent skips; a pane
    // with one item is written as that item alone.
    if (node instanceof DockStation) {
      DockStation s = (DockStation)node;
      if (s.isDestroyed()) return "";
      return nvp(
        stringNvp("type", "station"),
        nvp("active", s.isActive(), false),
        nvp("maximized", maximizedStation == s, false),
        stringNvp("content", s.toJSON()));
    } else if (node instanceof SplitPane) {
      SplitPane pane = (SplitPane)node;
      if (Util.isEmpty(pane.getItems())) return "";

      if (pane.getItems().size() == 1)  // A single item is serialized on its own
        return serializeNode(pane.getItems().get(0));
      List items = Util.list();
      for (Node n : pane.getItems()) {
        if (n == null) continue;
        String type = serializeNode(n);
        if (Util.isEmpty(type)) continue;
        items.add(type);
      }

      return nvp(
        stringNvp("type", "split"),
        nvp("vertical", pane.getOrientation() == Orientation.VERTICAL),
        nvp("dividers", pane.getDividerPositions()),
        nvp("nodes", items));
    }
    return "";
  }

  @Override
  public void loadJSON(String json) {
    try {
      // Malformed JSON is logged and the page is left as it was.
      fromJSON(new JSONObject(json));
    } catch (JSONException e) {
      Util.log.warning("Page::fromJSON() error loading json: " + e.getMessage() + " " + json);
      e.printStackTrace();
    }
  }

  @Override
  public void fromJSON(JSONObject json) {
    // Without a saved pageId the current one is kept.
    if (json.has("pageId"))
      pageId = json.str("pageId");
    setTitle(json.str("title"));
    setShowTabs(json.is("tabs"));

    // Desktop pages load their stations directly
    if (isActive()) {
      DockStation active = null, maximized = null;
      for (JSONObject station : json.getObjList("stations")) {
        if (station == null) continue;
        DockStation s = createStation();
        s.setFloating(true);
        s.fromJSON(station);
        s.showTabsProperty().bind(showTabs);
        // A maximized station is not placed on the desktop here; setStationMaximized shows it
        // later, and if several are marked the last one wins. Minimized stations are not added to
        // the desktop here either.
        if (s.isMaximized())
          maximized = s;
        else if (!s.isMinimized()) {
          // Bounds fall back to the saved restoreBounds, then to 800 by 600 at 10,10.
          Rectangle2D bounds = station.getRectangle2DFX("bounds");
          if (bounds == null)
            bounds = station.getRectangle2DFX("restoreBounds");
          if (bounds == null)
            bounds = new Rectangle2D(10, 10, 800, 600);
          ((DockDesktop)content).addStation(s);
          s.setBounds(bounds);
          s.getLayoutManager().onLayoutChanged();
          if (station.is("active", false))
            active = s;
        }
      }
      // A maximized station takes precedence over the one marked active; with neither,
      // activateStation(null) clears the selection.
      if (maximized != null)
        setStationMaximized(maximized, true);
      else
        activateStation(active);
      return;
    }

    // Without saved content the current layout is kept.
    JSONObject content = json.obj("content");
    if (content == null) return;

    // Only type "station" gives a lone station; any other type is read as a split.
    setContent(Util.compare(content.str("type"), "station") ? readStation(content) : readSplitPane(content));

    for (DockStation s : getStations()) {
      s.showTabsProperty().bind(showTabs);
      s.getLayoutManager().onLayoutChanged();
      // readStation marks a maximized station through its user data; it is maximized only after
      // the whole layout is set, and the marker is cleared.
      if (Util.compare(s.getUserData(), "maximized")) {
        maximizedStation = s;
        s.setUserData(null);
      }
    }
    if (maximizedStation != null) {
      maximizedStation.setMaximized(true);
      setStationMaximized(maximizedStation, true);
      maximizedStation.getLayoutManager().onLayoutChanged();
      activateStation(maximizedStation);
      maximizedStation = null;
    }
  }
  /**
   * Set only while toJSON or fromJSON runs, and null otherwise; serializeNode uses it to flag the
   * maximized station.
   */
  private DockStation maximizedStation;

  /**
   * Builds the tree recursively: a node of type "station" becomes a station, anything else a
   * nested split, and null entries are skipped.
   */
  private Node readSplitPane(JSONObject json) {
    SplitPane pane = createSplitPane(json.is("vertical") ? Orientation.VERTICAL : Orientation.HORIZONTAL);
    for (JSONObject node : json.getObjList("nodes")) {
      if (node == null) continue;
      String type = node.str("type");
      pane.getItems().add(Util.compare(type, "station") ? readStation(node) : readSplitPane(node));
    }

    // Reapply the dividers once the pane is attached to a scene
    if (json.has("dividers")) {
      double[] dividers = json.getDoubleArray("dividers");
      pane.setDividerPositions(dividers);
      pane.sceneProperty().addListener(new DividerRestoreListener(pane, dividers));
    }
    return pane;
  }

  static SplitPane createSplitPane(Orientation orientation) {
    SplitPane pane = new SplitPane();
    pane.setOrientation(orientation);
    return pane;
  }

  // Create and setup the station with all proper listeners and bindings
  DockStation createStation() {
    // Remove-then-add keeps the listeners from being registered twice on a station.
    DockStation station = manager.createStation();
    station.setDockFactory(manager.getDockFactory());
    station.tabLocationProperty().bind(manager.tabLocationProperty());
    station.showTabIconsProperty().bind(manager.showTabIconsProperty());
    station.activeDockableProperty().removeListener(stationChangeListener);
    station.activeDockableProperty().addListener(stationChangeListener);
    station.removeDockListener(dockListener);
    station.addDockListener(dockListener);
    station.setManager(this);
    return station;
  }

  DockStation readStation(JSONObject data) {
    DockStation station = createStation();
    if (data.has("content"))
      station.fromJSON(data.obj("content"));
    // A loaded station with no items gets an EmptyDockItem so it is never left empty.
    if (Util.isEmpty(station.getDockables()))
      station.addDockable(new EmptyDockItem("Empty"));

    if (data.is("active", false))
      station.setActive(true);

    // A marker that fromJSON reads and clears after the layout is built.
    if (data.is("maximized", false))
      station.setUserData("maximized");

    station.setManager(this);

    return station;
  }

// -------------------- Helper methods -----------------------------

  private SplitPane findSplitPane(Node node) {
    // Tries the scene graph first, then searches the content's split tree by item lists.
    SplitPane pane = UIUtil.findParent(node.getParent(), SplitPane.class);
    if (pane != null)
      return pane;

    return content instanceof SplitPane ? findSplitPaneContaining((SplitPane)content, node) : null;
  }

  /**
   * Depth-first search that returns the pane whose own items list holds the node.
   */
  SplitPane findSplitPaneContaining(SplitPane pane, Node node) {
    if (pane == null) return null;

    if (pane.getItems().contains(node))
      return pane;

    for (Node n : pane.getItems()) {
      if (n instanceof SplitPane) {
        SplitPane p = findSplitPaneContaining((SplitPane)n, node);
        if (p != null)
          return p;
      }
    }
    return null;
  }

  /**
   * Turns weights into cumulative positions, leaving the last weight implicit: [0.3, 0.3, 0.4]
   * gives dividers 0.3 and 0.6.
   */
  private static void setDividerPositionsFromList(SplitPane pane, List<Double> weights) {
    double currentWeight = 0;
    for (int i = 0; i < weights.size() - 1; i++) {
      currentWeight += weights.get(i);
      pane.setDividerPosition(i, currentWeight);
    }
  }

  /**
   * The inverse of setDividerPositionsFromList: positions [0.3, 0.6] give [0.3, 0.3, 0.4], and a
   * pane with no dividers gives [1.0], so the weights sum to 1.
   */
  private static List<Double> getDividerWeights(SplitPane pane) {
    ArrayList<Double> list = new ArrayList<>();
    Double last = null;
    for (double d : pane.getDividerPositions()) {
      if (last == null)
        list.add(d);
      else
        list.add(d - last);
      last = d;
    }
    list.add(1.0 - (last == null ? 0 : last));
    return list;
  }

  /**
   * Empty here; a subclass can override it to show the page's menu.
   */
  protected void showContextMenu(ContextMenuEvent e) {
  }

  /** Adds a context menu item for one station, titled after its active item. */
  protected void addStationMenuItem(List<MenuItem> items, String title, EventHandler<ActionEvent> handler) {
    MenuItem item = new MenuItem(title);
    // Mnemonic parsing is off so underscores in item titles show as written.
    item.setMnemonicParsing(false);
    item.setOnAction(handler);
    items.add(item);
  }

}
