package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.WindowFrame;
import app.action.ActionControl;
import app.action.ControlFactory;

import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.MenuAction;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleWindow;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * A dock item that keeps itself registered for config changes from construction until destroy, and
 * caches the window it is shown in.
 */
public class ConsoleDockable extends DockItem implements Refreshable, ConfigListener {
  private WindowFrame stage;

  public ConsoleDockable() {
    this(new BorderPane());
  }

  public ConsoleDockable(String titleKey) {
    this(titleKey, new BorderPane());
  }

  public ConsoleDockable(Node content) {
    super(null, content);
    // Every constructor registers with the config service; destroy() must run to unregister it.
    AppConfig.addListener(this);
  }

  public ConsoleDockable(String titleKey, Node content) {
    super(Messages.format(titleKey), content);
    AppConfig.addListener(this);
  }

  @Override
  public void destroy() {
    super.destroy();
    AppConfig.removeListener(this);
    // The cached window is dropped so a panel that is docked again looks up its new window.
    stage = null;
  }

  protected Node setCenterNode(Node node) {
    ((BorderPane) getContent()).setCenter(node);
    return node;
  }

  protected Node getCenterNode() {
    Node node = getContent();
    if (node == null) return null;
    // For BorderPane content the centre node is returned; any other content is returned as it is.
    if (node instanceof BorderPane) {
      return ((BorderPane) node).getCenter();
    }
    return node;
  }

  protected void applyStyle(DockStation station) {
    // The border style is applied only when tabs sit at the top.
    if (AppConfig.getDockSettings().getTabLoc() == TabLocation.TOP)
      setStationCss(station, "-fx-border-color: -fx-base; -fx-border-insets: 1 0 0 0;"); 
  }
  
  /** Other names for setKey and setTitle. */
  public void setFactoryId(String id) {
    setKey(id);
  }

  public void setTabName(String name) {
    setTitle(name);
  }

  /** The station this item is docked in, which adds, selects and removes its items. */
  public DockStation getDockManager() {
    return getStation();
  }

  /** The window whose instrument follows this item's selection: the window it is shown in. */
  public Window getLinkedWindow() {
    return getStage();
  }

  /** Tool bar entries: a control built by the factory, a toggle of the property, or an action. */
  public ActionControl addToolbarControl(String name, ControlFactory controlFactory) {
    return addNamedAction(name, controlFactory);
  }

  public ActionControl addToolbarToggle(String name, FXIcon icon, BooleanProperty prop) {
    return addToggleAction(name, icon, prop);
  }

  public ActionControl addToolbarAction(ActionControl action) {
    return addMenuItem(action);
  }

  /** Another name for wrapNodes. */
  protected Node createControlBox(Node... nodes) {
    return wrapNodes(nodes);
  }

  /** A menu item with the text of the key and the icon that runs the handler, added to the items. */
  protected MenuItem addMenuItem(List<MenuItem> items, String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    MenuItem item = addMenuItem(items, key, handler);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A check menu item with the text of the key and the icon, ticked while the property is true. */
  protected MenuItem addCheckMenuItem(List<MenuItem> items, String key, FXIcon icon, BooleanProperty prop) {
    CheckMenuItem item = new CheckMenuItem(getString(key));
    if (icon != null) item.setGraphic(icon.createNode());
    item.selectedProperty().bindBidirectional(prop);
    items.add(item);
    return item;
  }

  /** A radio menu item with the text of the key, selected as given, that runs the handler, added to the menu. */
  protected MenuItem addRadioMenuItem(Menu menu, String key, boolean selected, EventHandler<ActionEvent> handler) {
    return addIconRadioMenuItem(menu, key, null, selected, handler);
  }

  protected MenuItem addIconRadioMenuItem(Menu menu, String key, FXIcon icon, boolean selected, EventHandler<ActionEvent> handler) {
    RadioMenuItem item = new RadioMenuItem(getString(key));
    if (icon != null) item.setGraphic(icon.createNode());
    item.setSelected(selected);
    item.setOnAction(handler);
    menu.getItems().add(item);
    return item;
  }

  /** Sets the inline style of a station this item shows inside its content. */
  protected void setStationCss(DockStation station, String css) {
    station.setStyle(css);
  }

  /** Lets the content fill the dock: a region may grow as large as the dock it is shown in. */
  protected void addToContent(Node content) {
    if (content instanceof Region r) r.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
  }

  /** The window this item is shown in. */
  @Override
  public WindowFrame getOwnerWindow() {
    return getStage();
  }

  /** The window this item is shown in (see getStage). */
  public WindowFrame getWindow() {
    return getStage();
  }

  /** The nodes side by side in one box, shown as one control (a tool bar entry). */
  public Node wrapNodes(Node... nodes) {
    HBox box = new HBox(nodes);
    box.setAlignment(Pos.CENTER_LEFT);
    return box;
  }

  /**
   * Builds a fixed embedded station with no close, maximize, minimize, float, menu, drag or drop,
   * and with a single tab hidden.
   */
  protected DockStation createDockStation() {
    DockStation station = new DockStation();
    station.setCloseable(false);
    station.setMaximizable(false);
    station.setMinimizable(false);
    station.setFloatable(false);
    station.setShowMenu(false);
    station.setHideSingleTab(true);
    station.setDragSource(false);
    station.setDropTarget(false);
    station.setEmbedded(true);
    applyStyle(station);
    return station;
  }
  
  @Override
  public void setContent(Node content) {
    super.setContent(content);
    if (content != null)
      addToContent(content);
  }

  @Override
  public void updated(ConfigOption opt) {}

  @Override
  public WindowFrame getStage() {
    // The window is cached only once the content has a scene; until then every call falls back
    // again.
    if (stage != null) return stage;
    Scene scene = getContent().getScene();
    if (scene == null) {
      Util.log.warning("MDockable::getStage() scene is null using active stage");
      // With no scene yet, the active console window is used if there is one, otherwise the main
      // console.
      Stage stage = UIUtil.getActiveStage();
      if (stage != null && stage instanceof ConsoleWindow) return (ConsoleWindow) stage;
      return Console.getInstance();
    }
    stage = (WindowFrame) scene.getWindow();
    return stage;
  }

  /** The text of the key with its placeholders filled. */
  public String localizeMessage(String key, Object... args) {
    return getString(key, args);
  }

  public ActionControl addAction(MenuAction action, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(action, handler));
  }

  /** Adds a program action (an Enums.Action, say) to the item's tool bar and menu. */
  public ActionControl addAction(app.action.Action action, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(action, handler));
  }

  /** Adds the action, enabled while the property holds. */
  public ActionControl addAction(app.action.Action action, BooleanProperty enabled, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(action, enabled, handler));
  }

  /** Adds the action's menu item to a context menu. */
  public void addAction(javafx.scene.control.ContextMenu menu, app.action.Action action, EventHandler<ActionEvent> handler) {
    menu.getItems().add(new ActionControl(action, handler).createMenuItem());
  }

  /** Adds a menu item of the given name (a message key) to a context menu. */
  public void addAction(javafx.scene.control.ContextMenu menu, String name, EventHandler<ActionEvent> handler) {
    addAction(menu, new MenuAction(name), handler);
  }

  public ActionControl addActionWithHandler(String name, ControlFactory controlFactory, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(new MenuAction(name), controlFactory, handler));
  }

  public ActionControl addNamedAction(String name, ControlFactory controlFactory) {
    return addMenuItem(new ActionControl(new MenuAction(name), controlFactory));
  }

  public ActionControl addIconAction(String name, FXIcon icon, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(new MenuAction(name, icon), handler));
  }

  public ActionControl addFeatureAction(String name, FXIcon icon, Feature feature, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(new MenuAction(name, icon, feature), handler));
  }

  public ActionControl addToggleAction(String name, FXIcon icon, BooleanProperty prop) {
    return addMenuItem(new ActionControl(new MenuAction(name, icon), prop));
  }

  public ActionControl addFeatureToggleAction(String name, FXIcon icon, Feature feature, BooleanProperty prop) {
    return addMenuItem(new ActionControl(new MenuAction(name, icon, feature), prop));
  }

  public ActionControl addHandledToggleAction(String name, FXIcon icon, BooleanProperty prop, EventHandler<ActionEvent> handler) {
    return addMenuItem(new ActionControl(new MenuAction(name, icon), prop, handler));
  }
}
