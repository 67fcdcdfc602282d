package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockActions.ActionItem;
import com.melsanex.common.ui.dock.DockActions.ActionKind;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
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
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.SplitPane;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the content of a single dock page: either a single station, a
 * hierarchy of split panes whose leaves are stations, or (for an active page)
 * a controller holding floating stations.
 */
@SuppressWarnings({ "deprecation" })
public class Page extends BorderPane implements QueryProperty, Destroyable, JsonSerializable {
    protected Dock dock;
    private String pageId = CommonUtil.newUniqueId();
    private List handlers = new ArrayList<>();
    private BooleanProperty active = new SimpleBooleanProperty(false);
    private StringProperty title = new SimpleStringProperty();
    private ObjectProperty icon = new SimpleObjectProperty();
    private SafeList dockListeners = new SafeList();
    private BooleanProperty showTabs = new SimpleBooleanProperty(true);
    private ObjectProperty activeDockable = new SimpleObjectProperty();

    // The active dockable is tracked only when the station that reports the change is itself
    // active; a null value is ignored.
    private ChangeListener activeListener = (o, v, newValue) -> {
        DockItem dockable = (DockItem) newValue;
        if (dockable != null && dockable.getStation().isActive()) {
            activeDockable.set(dockable);
        }
    };

    // The closed dockable is selected before the page listeners are notified.
    private StationCloseListener closeListener = d -> {
        d.setSelected(true);
        for (StationCloseListener cl : dockListeners.<StationCloseListener>asList()) {
            cl.closed(d);
        }
    };

    private Node content;
    boolean maximized = false;
    List<DockStation> savedStations;
    private DockStation maximizedStation;

    public Page(Dock d) {
        dock = d;
        // Activating the page swaps its content for a new controller; any existing split hierarchy
        // is replaced, and stations from the earlier content are neither moved nor destroyed.
        // Deactivating leaves the content unchanged.
        active.addListener((o, oldVal, newVal) -> {
            if (newVal) setContent(new DockController(this));
        });
    }

    /** Evenly sizes the dividers of a split pane */
    public void equalizeDividers(SplitPane sp) {
        double[] divPos = sp.getDividerPositions();
        // Each divider is placed at an equal fraction; with three dividers they go to 0.25, 0.5
        // and 0.75.
        double[] newPos = new double[divPos.length];
        for (int i = 0; i < divPos.length; i++)
            newPos[i] = (i + 1) / (double) (divPos.length + 1);
        sp.setDividerPositions(newPos);
    }

    @Override
    public Property parseJsonMap(String key) {
        switch (key) {
            case "title":
                return title;
            case "showTabs":
                return showTabs;
            case "activeDockable":
                return activeDockable;
        }
        return null;
    }

    //
    // Event handling
    //

    public void addEventHandler(ActionKind eventKind, EventHandler handler) {
        handlers.add(new ActionItem(eventKind, handler));
    }

    public void addEventHandler(ActionItem item) {
        handlers.add(item);
    }

    public List getHandlers() {
        return handlers;
    }

    /** Returns the Dock that is the parent of this page. */
    public Dock getDock() {
        return dock;
    }

    /** Returns true if this page is the active one for the parent Dock. */
    public boolean isActive() {
        return active.get();
    }

    /** Sets the active flag for this page. */
    public void setActive(boolean active) {
        this.active.set(active);
    }

    /** Returns the unique id for this page. */
    public String getPageId() {
        return pageId;
    }

    /** Generate a new pageId for this page. */
    public void regeneratePageId() {
        pageId = CommonUtil.newUniqueId();
    }

    /** Returns the title/name of this page. */
    public String getTitle() {
        return title.get();
    }

    /** Sets the title/name of this page. */
    public void setTitle(String title) {
        this.title.set(title);
    }

    public StringProperty titleProperty() {
        return title;
    }

    /** Sets the icon for this page. */
    public void setIcon(FXIcon icon) {
        this.icon.set(icon);
    }

    /** Returns the icon for this page. */
    public FXIcon getIcon() {
        return (FXIcon) icon.get();
    }

    public ObjectProperty iconProperty() {
        return icon;
    }

    /** Returns the currently active Dockable for this page. */
    public DockItem getActiveDockable() {
        return (DockItem) activeDockable.get();
    }

    public ReadOnlyObjectProperty activeDockableProperty() {
        return activeDockable;
    }

    public boolean isShowTabs() {
        return showTabs.get();
    }

    /** Sets whether stations in this dock will show the dockable tabs */
    public void setShowTabs(boolean showTabs) {
        this.showTabs.set(showTabs);
    }

    public BooleanProperty showTabsProperty() {
        return showTabs;
    }

    /** Returns if items are detachable by default */
    public boolean isDetachable() {
        return false;
    }

    /** Returns if items are closeable by default */
    public boolean isCloseable() {
        return false;
    }

    /** Adds a listener which is called when a dockable is closed. */
    public void addCloseListener(StationCloseListener l) {
        dockListeners.add(l);
    }

    /** Removes a listener which is called when a dockable is closed. */
    public void removeCloseListener(StationCloseListener l) {
        dockListeners.remove(l);
    }

    /** Destroys all stations of this page and clears the close listeners */
    @Override
    public void destroy() {
        for (DockStation s : getStations())
            s.destroy();
        if (dockListeners != null) dockListeners.clear();
    }

    /**
     * Resets the page to its starting state: releases and destroys all
     * stations and removes the content.
     */
    public void reset() {
        for (DockStation s : getStations()) {
            s.removeCloseListener(closeListener);
            s.activeProperty().removeListener(activeListener);
            s.destroy();
        }
        activeDockable.set(null);
        maximized = false;
        maximizedStation = null;
        savedStations = null;
        setContent(null);
    }

    /** Sets the active station (Deactivates all other stations). */
    public void setActiveStation(DockStation station) {
        // A detached station is ignored, so the current active station stays. A null station
        // deactivates every station and clears the active dockable.
        if (station != null && !station.isAttached()) return;
        for (DockStation s : getStations()) {
            if (s != station) s.setActive(false);
        }
        if (station == null) {
            activeDockable.set(null);
            return;
        }
        station.setActive(true);
        activeDockable.set(station.getActiveDockable());
    }

    /** Returns the active station. */
    public DockStation getActiveStation() {
        for (DockStation s : getStations())
            if (s.isActive()) return s;
        return null;
    }

    /** List of all stations (that are attached under this container. */
    public List<DockStation> getStations() {
        // While maximized, the hierarchy no longer holds every station, so a copy of the saved
        // list is returned. Callers may change the returned list.
        if (maximized && savedStations != null) return new ArrayList<>(savedStations);

        ArrayList<DockStation> list = new ArrayList<>();
        if (content == null) return list;

        if (content instanceof DockStation) {
            list.add((DockStation) content);
            return list;
        }
        for (Node d : UIUtil.<DockStation>findDescendants((Parent) content, DockStation.class)) {
            if (d instanceof DockStation) list.add((DockStation) d);
        }
        // Floating stations held by the controller may not be scene descendants, so they are
        // merged in without duplicates.
        if (isActive() && content instanceof DockController) {
            for (DockStation s : ((DockController) content).getStations()) {
                if (!list.contains(s)) list.add(s);
            }
        }
        return list;
    }

    /** List of all dockables that are attached under this container. */
    public List getDockables() {
        ArrayList list = new ArrayList();
        for (DockStation s : getStations()) {
            list.addAll(s.getDockables());
        }
        return list;
    }

    /** Goto the next station (Forward tab). */
    public DockStation nextStation(DockStation station) {
        List stations = getStations();
        if (CommonUtil.isEmpty(stations)) return null;
        // A station that is not in the list gives index -1, so next returns the first station and
        // previous returns the last.
        int idx = stations.indexOf(station);
        idx++;
        if (idx >= stations.size()) idx = 0;
        return (DockStation) stations.get(idx);
    }

    /** Goto the previous station (Backwards tab). */
    public DockStation previousStation(DockStation station) {
        List stations = getStations();
        if (CommonUtil.isEmpty(stations)) return null;
        int idx = stations.indexOf(station);
        idx--;
        if (idx < 0) idx = stations.size() - 1;
        return (DockStation) stations.get(idx);
    }

    /**
     * Sets the content for this page. If you pass in a split pane, make sure the
     * leaf nodes are all Dockstations. In general, you should use one of the
     * Page.add() methods instead.
     */
    public void setContent(Node content) {
        // After the stations are rebound, the first station that is not hidden becomes active; if
        // all stations are hidden, the active state is left unchanged.
        this.content = content;
        setCenter(this.content);
        rebindStations();
        if (content != null && !CommonUtil.isEmpty(getStations())) {
            for (DockStation s : getStations()) {
                if (s.isHidden()) continue;
                setActiveStation(s);
                break;
            }
        }
    }

    /** Returns the node that contains all the stations (Or the single top station). */
    public Node getContent() {
        return content;
    }

    /** Returns the size of the content pane for this page. */
    public Dimension getContentSize() {
        if (content == null) return new Dimension(0, 0);

        Region pane = (Region) content;
        if (content instanceof DockController) pane = ((Region) ((DockController) content).getCenter());
        return new Dimension((int) pane.getWidth(), (int) pane.getHeight());
    }

    /** Ensure all stations in this page have the correct flags set (Active, listeners, etc). */
    private void rebindStations() {
        DockStation activeStation = null;
        for (DockStation s : getStations()) {
            // Destroyed stations are skipped. Listeners are removed before they are added, so
            // rebinding several times never registers them twice.
            if (s.isDestroyed()) continue;
            if (s.isActive()) activeStation = s;
            s.activeProperty().removeListener(activeListener);
            s.activeProperty().addListener(activeListener);
            s.removeCloseListener(closeListener);
            s.addCloseListener(closeListener);
            s.showTabsProperty().bind(showTabsProperty());
            s.getView().refresh();
        }
        if (activeStation != null) {
            activeDockable.set(activeStation.getActiveDockable());
        }
    }

    /**
     * Adds the specified station as a floating window.
     */
    public void addFloating(DockStation station, Rectangle2D bounds) {
        addFloating(station, bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Adds the specified station as a floating window.
     */
    public void addFloating(DockStation station, double x, double y, double w, double h) {
        // Floating stations are supported only on an active page, whose content is the controller.
        if (!isActive()) return;

        station.setPage(this);
        station.showTabsProperty().bind(showTabsProperty());
        station.activeProperty().removeListener(activeListener);
        station.activeProperty().addListener(activeListener);
        station.removeCloseListener(closeListener);
        station.addCloseListener(closeListener);
        station.setFloating(true);
        station.setBounds(x, y, w, h);

        ((DockController) content).addStation(station);
        station.getView().refresh();
    }

    /** Adds the specified station above, below, before, or after the provided node (Which could be a station). */
    void addStationAt(DockStation station, Node target, Side side) {
        station.setPage(this);
        station.showTabsProperty().bind(showTabsProperty());
        station.activeProperty().removeListener(activeListener);
        station.activeProperty().addListener(activeListener);
        station.removeCloseListener(closeListener);
        station.addCloseListener(closeListener);

        boolean before = side == Side.TOP || side == Side.LEFT;
        Orientation orientation = CommonUtil.isOneOf(side, Side.TOP, Side.BOTTOM) ? Orientation.VERTICAL : Orientation.HORIZONTAL;

        try {
            if (target == content) {
                if (target instanceof SplitPane && ((SplitPane) target).getOrientation() == orientation) {
                    SplitPane sp = (SplitPane) target;
                    // Resize sizes to fit and add new one
                    List sizes = getSizes(sp);
                    // Shrinks every existing pane by the same amount so that together they give up
                    // 0.25 for the new station; with three panes each loses about 0.083 and the
                    // new pane gets 0.25.
                    double newSize = 0.25 / sizes.size();
                    for (int i = 0; i < sizes.size(); i++)
                        sizes.set(i, (double) sizes.get(i) - newSize);
                    if (before) {
                        sizes.add(0, 0.25);
                        sp.getItems().add(0, station);
                    } else {
                        sizes.add(0.25);
                        sp.getItems().add(station);
                    }
                    applySizes(sp, sizes);
                } else {
                    // change root
                    SplitPane sp = newSplitPane(orientation);
                    // Two stations share the space evenly; when the old root is itself a split
                    // pane, the new station gets a quarter of the space and the existing hierarchy
                    // keeps the rest.
                    boolean withStations = target instanceof DockStation;
                    if (before) {
                        sp.getItems().setAll(station, target);
                        sp.setDividerPositions(withStations ? 0.5 : 0.25);
                    } else {
                        sp.getItems().setAll(target, station);
                        sp.setDividerPositions(withStations ? 0.5 : 0.75);
                    }
                    setContent(sp);
                }
            } else {
                SplitPane sp = findSplitPane(target);
                if (sp == null) {
                    CommonUtil.LOG.warning("Page::add() split pane not found for existing node: " + target);
                    return;
                }
                int idx = sp.getItems().indexOf(target);

                if (sp.getOrientation() != orientation) {
                    // Wrap the target and the new station in a split pane of the other orientation
                    SplitPane sp2 = newSplitPane(orientation);
                    if (before)
                        sp2.getItems().setAll(station, target);
                    else
                        sp2.getItems().setAll(target, station);
                    sp2.setDividerPositions(0.5);

                    // Replacing an item makes the split pane reset its dividers, so the positions
                    // are captured first and reapplied afterwards to keep the other panes' sizes.
                    double[] dividerPositions = sp.getDividerPositions();
                    sp.getItems().set(idx, sp2);
                    sp.setDividerPositions(dividerPositions);
                } else {
                    // Extend existing split pane
                    List sizes = getSizes(sp);
                    // Splits the target's share in half between the target and the new station,
                    // leaving the other panes unchanged; a target at 0.4 becomes two panes of 0.2.
                    double value = (double) sizes.get(idx);
                    sizes.set(idx, value / 2);
                    sizes.add(idx, value / 2);
                    if (before) {
                        sp.getItems().add(idx, station);
                    } else {
                        // The index of an item is always less than the item count, so this branch
                        // inserts directly after the target; the append branch runs only when that
                        // does not hold.
                        if (idx < sp.getItems().size()) {
                            sp.getItems().add(idx + 1, station);
                        } else
                            sp.getItems().add(station);
                    }
                    applySizes(sp, sizes);
                }
            }
        } finally {
            for (DockStation s : getStations()) {
                s.getView().refresh();
            }
        }
    }

    /** Removes an arbitrary node (either a DockStation or a split pane). */
    void removeNode(Node node) {

        if (node instanceof DockStation) {
            DockStation ds = (DockStation) node;
            if (ds.isMaximized()) ds.setMaximized(false);
            ds.removeCloseListener(closeListener);
            ds.activeProperty().removeListener(activeListener);
        }

        // Once the station listeners are detached, a station that is the whole content leaves the
        // page empty. When the content is a single different station, the node is not in this
        // page, so nothing more is done.
        if (content == node) {
            setContent(null);
            return;
        } else if (content instanceof DockStation)
            return;
        else if (content instanceof DockController && node instanceof DockStation) {
            ((DockController) content).removeStation((DockStation) node);
            // May need to pick a new active station
            if (getActiveStation() == null && !CommonUtil.isEmpty(getStations())) {
                for (DockStation s : CommonUtil.copyList(getStations())) {
                    if (s.isHidden()) continue;
                    setActiveStation(s);
                    break;
                }
            }
            for (DockStation s : getStations())
                s.getView().refresh();
            return;
        }

        SplitPane parent = findSplitPane(node);
        if (parent == null) {
            CommonUtil.LOG.warning("Page::remove() parent is not a split pane: " + node);
            return;
        }
        try {
            int idx = parent.getItems().indexOf(node);
            if (idx < 0) return;
            List sizes = getSizes(parent);
            parent.getItems().remove(node);
            // With two or more panes remaining, the removed pane's share is divided evenly among
            // them; removing 0.4 from three panes adds 0.2 to each of the two that remain.
            if (parent.getItems().size() > 1) {
                double oldSize = (double) sizes.get(idx);
                sizes.remove(idx);
                double delta = oldSize / sizes.size();
                for (int i = 0; i < sizes.size(); i++)
                    sizes.set(i, (double) sizes.get(i) + delta);
                applySizes(parent, sizes);
            } else if (parent.getItems().size() == 0) {
                removeNode(parent);
            } else {
                // Change the content
                Node content = parent.getItems().get(0);
                parent.getItems().clear();
                if (parent == this.content) {
                    setContent(content);
                    return;
                }

                SplitPane sp = findSplitPane(parent);
                if (sp == null) return;
                idx = sp.getItems().indexOf(parent);
                double[] positions = sp.getDividerPositions();
                sp.getItems().set(idx, content);
                sp.setDividerPositions(positions);
            }
        } finally { // Might need to set a new active station
            if (getActiveStation() == null && !CommonUtil.isEmpty(getStations())) {
                for (DockStation s : CommonUtil.copyList(getStations())) {
                    if (s.isHidden()) continue;
                    setActiveStation(s);
                    break;
                }
            }
            for (DockStation s : getStations())
                s.getView().refresh();
        }
    }

    /** Replaces the station with a placeholder node (Searches nested split panes). */
    private void clearStation(SplitPane parent, DockStation station) {
        for (int i = 0; i < parent.getItems().size(); i++) {
            Node node = (Node) parent.getItems().get(i);
            if (node == station) {
                // The placeholder keeps the slot in the hierarchy so the station can be put back
                // there when it is unmaximized. Dividers are restored at once and again after
                // layout, which can reset them.
                final double[] positions = parent.getDividerPositions();
                parent.getItems().set(i, UIUtil.createPlaceholderNode());
                parent.setDividerPositions(positions);
                UIUtil.runLater(() -> parent.setDividerPositions(positions));
                return;
            } else if (node instanceof SplitPane) clearStation((SplitPane) node, station);
        }
    }

    /** Replaces the first placeholder node in the split pane hierarchy with the station. */
    private void placeStation(SplitPane parent, DockStation station) {
        for (int i = 0; i < parent.getItems().size(); i++) {
            Node node = (Node) parent.getItems().get(i);
            if (node instanceof DockStation) {
            } else if (node instanceof SplitPane) {
                placeStation((SplitPane) node, station);
            } else {
                final double[] positions = parent.getDividerPositions();
                parent.getItems().set(i, station);
                parent.setDividerPositions(positions);
                // The delayed reapply restores the divider positions after layout has run.
                UIUtil.runLaterAfter(() -> parent.setDividerPositions(positions), 200);
                return;
            }
        }
    }

    /**
     * Detaches the station so that it floats above the other windows.
     */
    public void detachStation(DockStation station) {
        if (!isActive()) return;
        ((DockController) content).detachStation(station);
    }

    /**
     * Puts the station (or remove it) into a maximized state: No other stations are
     * visible and other stations return when we unmaximize.
     */
    void setMaximized(DockStation station, boolean maximized) {

        if (maximized && !this.maximized) {
            savedStations = getStations();
            if (!savedStations.contains(station)) savedStations.add(station);
        }
        if (!maximized) savedStations = null;

        this.maximized = maximized;

        if (maximized) {
            // The station is already shown alone, so the hierarchy is left unchanged.
            if (getCenter() == station) return;

            if (content instanceof SplitPane) { // Move station out of hierarchy
                clearStation((SplitPane) content, station);
                setCenter(station);
            } else if (content instanceof DockController)
            {
                // The floating bounds are saved before the station is docked into the center, so
                // unmaximizing can restore them.
                station.saveFloatingState();
                station.setFloating(false);
                setCenter(station);
            }
            station.setHidden(false);
            setActiveStation(station);
        } else {
            // The saved content is shown again before the station is put back into it.
            setCenter(content);
            if (content instanceof SplitPane) { // Move station back into the hierarchy
                placeStation((SplitPane) content, station);
            } else if (content instanceof DockController)
            {
                station.setFloating(true);
                station.restoreFloatingState();
                ((DockController) content).addStation(station);
            }
        }
    }

    /** Removes a floating station and activates the first visible remaining station. */
    void removeStation(DockStation station) {
        if (!(content instanceof DockController)) return;
        ((DockController) content).dropStation(station);

        for (DockStation s : CommonUtil.copyList(getStations())) {
            if (s.isHidden()) continue;
            setActiveStation(s);
            return;
        }
        setActiveStation(null);
    }

    /** Returns the name/value pairs of this page (Excluding the stations). */
    @Override
    public List getNVPs() {
        // The active value written to the JSON reflects whether the page is attached under a Dock,
        // not the active property.
        boolean isActive = UIUtil.findAncestor(this, Dock.class) != null;
        return CommonUtil.listOf(
            stringNameValue("pageId", pageId),
            quotedNameValue("title", getTitle()),
            booleanNameValueIfChanged("active", isActive, false),
            booleanNameValue("tabs", isShowTabs()));
    }

    /** Returns the full json for this page (Including content on non-active pages). */
    @Override
    public String toJSON() {
        List nvps = getNVPs();
        if (isActive()) nvps.add(collectionNameValue("stations", getStations()));
        else if (maximized && getCenter() instanceof DockStation) {
            UIUtil.runWithoutAnimation(() -> {
                DockStation ds = (DockStation) getCenter();
                maximizedStation = ds;
                setMaximized(ds, false);
                nvps.add(stringNameValue("content", Page.this.toJSONNode(getCenter())));
                setMaximized(ds, true);
                maximizedStation = null;
            });
        } else nvps.add(stringNameValue("content", toJSONNode(getCenter())));
        return collectionToJson(nvps);
    }

    /** Returns the page json with only the stations whose content is in the given list. */
    public String toJSONExcluding(List exclude) {
        if (!isActive()) return toJSON();
        List nvps = getNVPs();
        List<DockStation> stations = getStations();
        // Only stations whose content is in the given list are kept; the rest are removed from the
        // copy that was returned.
        for (DockStation station : new ArrayList<>(stations)) {
            if (!exclude.contains(station.getContent())) stations.remove(station);
        }
        nvps.add(collectionNameValue("stations", stations));
        return collectionToJson(nvps);
    }

    /** Converts node (Splitpane or dockstation) to json. */
    private String toJSONNode(Node node) {
        if (node instanceof DockStation) {
            DockStation station = (DockStation) node;
            // Destroyed stations and empty split panes produce an empty string, and the parent
            // skips them. A split pane with one item is written as that item alone.
            if (station.isDestroyed()) return "";
            return joinJsonObjectFields(
                stringNameValue("type", "station"),
                booleanNameValueIfChanged("active", station.isActive(), false),
                booleanNameValueIfChanged("maximized", maximizedStation == station, false),
                stringNameValue("content", station.toJSON()));
        }
        if (node instanceof SplitPane) {
            SplitPane split = (SplitPane) node;
            if (CommonUtil.isEmpty(split.getItems())) return "";
            if (split.getItems().size() == 1) return toJSONNode((Node) split.getItems().get(0));
            List nodesJson = CommonUtil.listOf();
            for (Node n : split.getItems()) {
                if (n == null) continue;
                String json = toJSONNode(n);
                if (CommonUtil.isBlank(json)) continue;
                nodesJson.add(json);
            }

            return joinJsonObjectFields(
                stringNameValue("type", "split"),
                booleanNameValue("vertical", split.getOrientation() == Orientation.VERTICAL),
                doubleArrayNameValue("dividers", split.getDividerPositions()),
                collectionNameValue("nodes", nodesJson));
        }
        return "";
    }

    /** Restore json into this page */
    @Override
    public void fromJSONString(String json) {
        try {
            fromJSON(new JSONObject(json));
        } catch (JSONException e) {
            CommonUtil.LOG.warning("Page::fromJSON() error loading json: " + e.getMessage() + " " + json);
            e.printStackTrace();
        }
    }

    /** Restore json into this page */
    @Override
    public void fromJSON(JSONObject json) {

        if (json.has("pageId")) pageId = json.str("pageId");
        this.setTitle(json.str("title"));
        this.setShowTabs(json.is("tabs"));

        // An active page restores every station as floating inside the controller. A maximized
        // station is held back and maximized after the loop, and hidden stations are not added.
        // Missing bounds fall back to the restore bounds, then to a default 800 by 600 window at
        // 10,10.
        if (isActive()) {
            DockStation active = null;
            DockStation maximizedStation = null;
            for (JSONObject o : json.<JSONObject>getObjList("stations")) {
                if (o == null) continue;
                DockStation station = createStation();
                station.setFloating(true); // Restore as floating
                station.fromJSON(o);
                station.showTabsProperty().bind(showTabs);
                if (station.isMaximized()) {
                    maximizedStation = station;
                    continue;
                }
                if (station.isHidden()) continue;

                Rectangle2D b = o.getRectangle2DFX("bounds");
                if (b == null) b = o.getRectangle2DFX("restoreBounds");
                if (b == null) b = new Rectangle2D(10, 10, 800, 600);

                ((DockController) content).addStation(station);
                station.setBounds(b);
                station.getView().refresh();
                if (o.is("active", false)) active = station;
            }
            if (maximizedStation != null) setMaximized(maximizedStation, true);
            else setActiveStation(active);
        } else {
            JSONObject contentObj = json.obj("content");
            Node newContent = null;
            if (contentObj == null) return;
            if (CommonUtil.equal(contentObj.str("type"), "station")) {
                newContent = createStation(contentObj);
            } else {
                newContent = buildNode(contentObj);
            }
            setContent(newContent);
            List<DockStation> stations = getStations();
            for (DockStation station : stations) {
                station.showTabsProperty().bind(showTabs);
                station.getView().refresh();
                // A single station is never restored as maximized
                // Save it in case we have a maximized station
                if (stations.size() == 1) {
                    station.setMaximized(false);
                    station.setUserData(null);
                } else if (CommonUtil.equal(station.getUserData(), "maximized")) {
                    maximizedStation = station;
                    station.setUserData(null);
                }
            }
            if (maximizedStation != null) {
                maximizedStation.setMaximized(true);
                setMaximized(maximizedStation, true);
                maximizedStation.getView().refresh();
                setActiveStation(maximizedStation);
                maximizedStation = null;
            }
        }
    }

    /** Build the nodes starting at given json object (Recursive to build a hierarchy of split panes). */
    private Node buildNode(JSONObject json) {
        SplitPane split = newSplitPane(json.is("vertical") ? Orientation.VERTICAL : Orientation.HORIZONTAL);
        for (JSONObject obj : json.<JSONObject>getObjList("nodes")) {
            if (obj == null) continue;
            String type = obj.str("type");
            split.getItems().add(CommonUtil.equal(type, "station") ? createStation(obj) : buildNode(obj));
        }
        if (json.has("dividers")) {
            double[] dividers = json.getDoubleArray("dividers");
            split.setDividerPositions(dividers);
            // Divider positions set before the pane has a scene can be reset by the first layout,
            // so a restorer reapplies them when the scene is assigned.
            split.sceneProperty().addListener(new DividerRestorer(split, dividers));
        }
        return split;
    }

    /**
     * Creates a split pane in a specified orientation.
     */
    static SplitPane newSplitPane(Orientation orient) {
        SplitPane sp = new SplitPane();
        sp.setOrientation(orient);
        return sp;
    }

    DockStation createStation() {
        DockStation dockStation = dock.newStation();
        dockStation.setTheme(dock.getTheme());
        dockStation.closeableProperty().bind(dock.closeableProperty());
        dockStation.detachableProperty().bind(dock.detachableProperty());
        dockStation.activeProperty().removeListener(activeListener);
        dockStation.activeProperty().addListener(activeListener);
        dockStation.removeCloseListener(closeListener);
        dockStation.addCloseListener(closeListener);
        dockStation.setPage(this);
        return dockStation;
    }

    DockStation createStation(JSONObject json) {
        DockStation dockStation = createStation();
        if (json.has("content")) dockStation.fromJSON(json.obj("content"));
        // A station with no dockables gets a placeholder, so an empty pane is never restored.
        if (CommonUtil.isEmpty(dockStation.getDockables()))
            dockStation.addDockable(new PlaceholderDockable("Empty"));
        if (json.is("active", false)) dockStation.setActive(true);
        if (json.is("maximized", false)) dockStation.setUserData("maximized");
        dockStation.setPage(this);
        return dockStation;
    }

    // Find the split pane that contains the specified node
    private SplitPane findSplitPane(Node target) {
        // The scene-graph parent is searched first. A node that has not yet been laid out into the
        // split pane's skin may have no such ancestor, so the content hierarchy is then searched
        // by item lists.
        SplitPane sp = (SplitPane) UIUtil.findAncestor(target.getParent(), SplitPane.class);
        if (sp != null) return sp;
        if (content instanceof SplitPane) return findSplitPane((SplitPane) content, target);
        return null;
    }

    // Find the split pane that contains the specified node
    SplitPane findSplitPane(SplitPane parent, Node target) {
        if (parent == null) return null;

        if (parent.getItems().contains(target)) return parent;

        for (Iterator<Node> it = parent.getItems().iterator(); it.hasNext();) {
            Node node = it.next();
            if (node instanceof SplitPane) {
                SplitPane sp = findSplitPane((SplitPane) node, target);
                if (sp != null) return sp;
            }
        }
        return null;
    }

    // Apply the specific list of sizes ratios to the specified split pane
    private static void applySizes(SplitPane sp, List sizes) {
        double start = 0;
        for (int i = 0; i < sizes.size() - 1; i++) {
            double size = (double) sizes.get(i);
            start += size;
            sp.setDividerPosition(i, start);
        }
    }

    // Return the sizes of each division in the split pane as a list of ratios where
    // the sum of the list ratios is 1.
    private static List getSizes(SplitPane sp) {
        ArrayList sizes = new ArrayList();
        Double pos = null;
        for (double divPos : sp.getDividerPositions()) {
            if (pos == null) sizes.add(divPos); // Adjusted for start of list (0.0)
            else sizes.add(divPos - pos);
            pos = divPos;
        }
        sizes.add(1.0 - (pos == null ? 0D : pos)); // Adjusted for end of list (1.0)
        return sizes;
    }

    protected void onContextMenu(ContextMenuEvent e) {
    }
}
