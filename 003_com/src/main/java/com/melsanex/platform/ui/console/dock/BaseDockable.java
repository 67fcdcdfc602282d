/*
 * Base class for docked panels. It wraps content (a BorderPane by default) in a DockItem,
 * registers with PlatformSettings as a config listener when constructed and unregisters in
 * destroy. It also provides helpers to set the center node, build a locked-down embedded
 * DockStation styled by tab location, resolve and cache the owning ChartWindow, and add toolbar
 * actions of several kinds. updated does nothing by default, so subclasses can override it.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.ActionInfo;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.Refreshable;

import toolbar.ActionItem2;
import toolbar.FilterNodeFactory;

import javafx.beans.property.BooleanProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

public class BaseDockable extends DockItem implements ConfigListener, Refreshable {
  /**
   * Window cache, filled on the first getStage2 call that finds a scene and cleared in destroy.
   */
  private ChartWindow window;

  public BaseDockable() {
    this(new BorderPane());
  }

  public BaseDockable(String title) {
    this(title, new BorderPane());
  }

  public BaseDockable(Node content) {
    // The null title is cast to String to select the matching superclass constructor.
    super((String)null, content);
    PlatformSettings.addListener(this);
  }
  
  public BaseDockable(String title, Node content) {
    // The title is treated as a message key and resolved through Messages before it is shown.
    super(Messages.getString(title), content);
    PlatformSettings.addListener(this);
  }
  
  @Override
  public void destroy() {
    super.destroy();
    PlatformSettings.removeListener(this);
    window = null;
  }
  
  /**
   * Precondition: the content must be a BorderPane, as the default constructors create; any other
   * content node makes this cast throw.
   */
  protected Node setCenterNode(Node node) {
    ((BorderPane)getContent()).setCenter(node);
    return node;
  }
  
  /**
   * Returns the center of BorderPane content, the content itself for any other node, or null when
   * there is no content.
   */
  protected Node getTitle() {
    Node content = getContent();
    if(content == null) return null;
    if(content instanceof BorderPane)
      return ((BorderPane)content).getCenter();
    return content;
  }
  
  protected void applyStationStyle(DockStation station) {
    // A top border inset is added only when tabs are at the top; other tab locations leave the
    // station style unchanged.
    if(PlatformSettings.getChartSettings().getTabLoc() == TabLocation.TOP)
      applyStyle(station, "-fx-border-color: -fx-base; -fx-border-insets: 1 0 0 0;");
  }
  
  protected DockStation createStation() {
    // The station is embedded with every user operation disabled and its tabs hidden, so it acts
    // as a fixed container.
    DockStation stn = new DockStation();
    stn.setFloatable(false);
    stn.setMaximizable(false);
    stn.setMinimizable(false);
    stn.setClosable(false);
    stn.setSplittable(false);
    stn.setTabsHidden(true);
    stn.setDragEnabled(false);
    stn.setDropEnabled(false);
    stn.setEmbedded(true);
    applyStationStyle(stn);
    return stn;
  }
  
  @Override
  public void setContent(Node content) {
    super.setContent(content);
    // Node styling is applied only to non-null content.
    if(content != null)
      applyNodeStyle(content);
  }

  @Override
  public void updated(ConfigOption o) {}
  

  @Override
  public ChartWindow getStage2() {
    // Only the scene-derived window is cached; the fallback results are not stored, so the next
    // call tries the scene lookup again.
    if(window != null) return window;
    Scene scene = getContent().getScene();
    if(scene == null) {
      // Not attached to a scene yet: fall back to the active stage or the console
      CommonUtil.logger.warning("MDockable::getStage() scene is null using active stage");
      Stage w = UIUtil.getActiveStage();
      if(w != null && w instanceof ConsoleStage)
        return (ConsoleStage)w;
      return Console.getInstance();
    }
    
    // Assumes the scene's window is a ChartWindow; any other window type makes this cast throw.
    this.window = (ChartWindow)scene.getWindow();
    return this.window;
  }
  
  /**
   * Each add helper wraps the label, and optionally an icon or feature, in an ActionInfo and
   * passes it to addAction with a handler, a node factory or both.
   */
  public ActionItem2 addAction(ActionInfo ai, EventHandler<javafx.event.Event> handler) { return addAction(new ActionItem2(ai, handler)); }
  public ActionItem2 addFactoryAction(String label, FilterNodeFactory factory, EventHandler<javafx.event.Event> handler) { return addAction(new ActionItem2(new ActionInfo(label), factory, handler)); }
  public ActionItem2 addFactoryItem(String label, FilterNodeFactory factory) { return addAction(new ActionItem2(new ActionInfo(label), factory)); }
  public ActionItem2 addIconAction(String label, FXIcon icon, EventHandler<javafx.event.Event> handler) { return addAction(new ActionItem2(new ActionInfo(label, icon), handler)); }
  
  public ActionItem2 addFeatureAction(String label, FXIcon icon, Feature ft, EventHandler<javafx.event.Event> handler) { return addAction(new ActionItem2(new ActionInfo(label, icon, ft), handler)); }

  /**
   * Toggle variants bind a BooleanProperty to the action instead of an event handler.
   */
  public ActionItem2 addToggleItem(String label, FXIcon icon, BooleanProperty property) {
    return addAction(new ActionItem2(new ActionInfo(label, icon), property));
  }

  public ActionItem2 addFeatureToggle(String label, FXIcon icon, Feature ft, BooleanProperty property) {
    return addAction(new ActionItem2(new ActionInfo(label, icon, ft), property));
  }

  /**
   * Combines a bound toggle property with a handler that runs on each action event.
   */
  public ActionItem2 addToggleAction(String label, FXIcon icon, BooleanProperty property, EventHandler<javafx.event.Event> handler) {
    return addAction(new ActionItem2(new ActionInfo(label, icon), property, handler));
  }
}
