/*
 * Connects one Action to the JavaFX buttons, toggle buttons and menu items it builds on request,
 * and routes their action events through handleEvent. handleEvent checks the enabled state, then
 * lets a filter or a handler act, or flips the toggle state, and finally asks the group's other
 * controls for the same action to refresh. Which optional properties and collaborators a
 * constructor sets decides the kind of control built and how its events behave. Each created node
 * or item is recorded with its owning control in a shared weak map, so the static unregister
 * methods can find that owner and undo its bindings and listeners.
 */
package app.action;

import com.melsanex.common.StringResolver;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.Destroyable;

import java.util.List;
import java.util.WeakHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

public class ActionControl implements Copyable {

  static StringResolver bundle = StringResolver.getInstance("com.melsanex.platform.common.nls.enums");
  /**
   * Resolves key through the resolver that all instances share, passing args on for substitution.
   */
  public static String translate(String key, Object ... args) {
    return bundle.getString(key, args);
  }

  protected Action action;
  protected BooleanProperty toggleState, enabledProperty;
  protected ActionFilter filter;
  protected EventHandler handler;
  protected ControlFactory factory;
  protected ActionGroup group;
  /**
   * Time in milliseconds of the last handleEvent call. It is set in a finally block, so calls that
   * are rejected also count toward the 100 ms repeat window.
   */
  private long lastActionTime=0;
  /**
   * When Util.isEmpty reports this as empty, getText falls back to the action's own name.
   */
  private String nameOverride;
  /**
   * bare makes createControl return the factory's node with only its disable state wired, leaving
   * its event handling to the factory. Only the (Action, ControlFactory) constructor sets it.
   */
  protected boolean bare = false, visible=true;

  public ActionControl(Action action) {
    this.action = action;
  }

  public ActionControl(Action action, ControlFactory factory, EventHandler handler) {
    this.action = action;
    this.factory = factory;
    this.handler = handler;
  }

  /**
   * Builds a bare control: createControl registers the factory node but adds no onAction handler
   * to it.
   */
  public ActionControl(Action action, ControlFactory factory) {
    this.action = action;
    this.factory = factory;
    bare = true;
  }

  public ActionControl(Action action, ControlFactory factory, BooleanProperty enabled, EventHandler handler) {
    this.action = action;
    this.factory = factory;
    this.enabledProperty = enabled;
    this.handler = handler;
  }

  public ActionControl(Action action, ControlFactory factory, BooleanProperty selected) {
    this.action = action;
    this.factory = factory;
    this.toggleState = selected;
  }

  public ActionControl(Action action, BooleanProperty selected) {
    this.action = action;
    this.toggleState = selected;
  }

  public ActionControl(Action action, EventHandler eventHandler) {
    this.action = action;
    this.handler = eventHandler;
  }

  public ActionControl(Action action, ActionFilter filter) {
    this.action = action;
    this.filter = filter;
  }

  public ActionControl(Action action, String nameOverride, EventHandler eventHandler) {
    this.action = action;
    this.nameOverride = nameOverride;
    this.handler = eventHandler;
  }

  public ActionControl(Action action, BooleanProperty enabled, EventHandler eventHandler) {
    this.action = action;
    this.handler = eventHandler;
    this.enabledProperty = enabled;
  }

  public ActionControl(Action action, BooleanProperty enabled, BooleanProperty selected, EventHandler eventHandler) {
    this.action = action;
    this.enabledProperty = enabled;
    this.toggleState = selected;
    this.handler = eventHandler;
  }

  @Override
  public void destroy() {
    action = null;
    if (toggleState != null) {
      toggleState.unbind();
      if (toggleState instanceof Destroyable) ((Destroyable)toggleState).destroy();
    }
    if (enabledProperty != null) {
      enabledProperty.unbind();
      if (enabledProperty instanceof Destroyable) ((Destroyable)enabledProperty).destroy();
    }
    toggleState = enabledProperty = null;
    handler = null;
    factory = null;
  }

  public void setGroup(ActionGroup group) {
    this.group = group;
  }

  public ActionGroup getGroup() {
    return group;
  }

  public boolean isVisible() { return visible; }
  public void setVisible(boolean v) { visible = v; }

  public Action getAction() {
    return action;
  }

  public String getActionId() {
    return action.getId();
  }

  public Node getGraphic() {
    return action.getGraphic();
  }

  public String getText() {
    // The override wins only when it is non-empty, so setText with an empty value restores the
    // action's name.
    return (Util.isEmpty(nameOverride)) ? action.getName() : nameOverride;
  }

  public void setText(String name) {
    this.nameOverride = name;
  }

  public BooleanProperty getEnabledProperty() {
    return enabledProperty;
  }

  public BooleanProperty getToggleState() {
    return toggleState;
  }

  /**
   * Builds one of three kinds: the factory's node when a factory is set, a ToggleButton bound to
   * toggleState when one is set, or a plain graphic-only Button. States are refreshed first so
   * that disable bindings start from current values. In every kind, a disallowed action is
   * disabled permanently; otherwise disable follows the negation of enabledProperty when one is
   * given.
   */
  public Node createControl(Node owner) {
    refreshStates();

    if (factory != null) {
      // The node is registered before the bare check, so unregisterNode can later unbind its
      // disable binding as well.
      Node node = registerNode(factory.create(owner));
      if (!action.isAllowed())
        node.setDisable(true);
      else if (enabledProperty != null)
        node.disableProperty().bind(enabledProperty.not());
      if (bare) return node;
      // Without a handler a button still refreshes the group, so linked state properties update
      // after a click.
      if (node instanceof ButtonBase) {
        ButtonBase ob = (ButtonBase)node;
        if (handler != null)
          ob.setOnAction(e -> handleEvent(e));
        else
          ob.setOnAction(e -> refreshGroup());
      }
      // ComboBoxBase gets an onAction only when a handler is set, and its raw event is cast to
      // ActionEvent for handleEvent.
      if (handler != null && node instanceof ComboBoxBase)
        ((ComboBoxBase) node).setOnAction(e -> handleEvent((ActionEvent) e));

      return node;
    }
    else if (toggleState != null) {
      ToggleButton button = new ToggleButton("", getGraphic());
      button.setFocusTraversable(false);
      // The button shows only its graphic, so the text is offered as a tooltip, and only when it
      // is non-empty.
      if (!Util.isEmpty(getText())) button.setTooltip(new Tooltip(getText()));
      button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      // The bidirectional binding lets a click write toggleState and an outside change reselect
      // the button. releaseNode removes this binding.
      button.selectedProperty().bindBidirectional(toggleState);
      if (!action.isAllowed())
        button.setDisable(true);
      else if (enabledProperty != null)
        button.disableProperty().bind(enabledProperty.not());

      if (handler != null)
        button.setOnAction(e -> handleEvent(e));
      else
        button.setOnAction(e -> refreshGroup());

      return registerNode(button);
    }
    else {
      Button button = new Button("", getGraphic());
      button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      button.setFocusTraversable(false);
      if (!Util.isEmpty(getText())) button.setTooltip(new Tooltip(getText()));
      if (handler != null)
        button.setOnAction(e -> handleEvent(e));
      else
        button.setOnAction(e -> refreshGroup());
      if (!action.isAllowed())
        button.setDisable(true);
      else if (enabledProperty != null)
        button.disableProperty().bind(enabledProperty.not());
      return registerNode(button);
    }
  }

  public MenuItem createMenuItem() {
    return createMenuItem(null);
  }

  /**
   * Returns a RadioMenuItem when toggleState is set and a plain MenuItem otherwise, each carrying
   * any accelerator that ShortcutRegistry holds for the action.
   */
  public MenuItem createMenuItem(Node owner) {
    refreshStates();

    if (toggleState != null) {
      RadioMenuItem item = new RadioMenuItem(getText(), getGraphic());
      item.setMnemonicParsing(false);
      // This copies the state once; the listener added below keeps the item in step afterwards.
      item.setSelected(toggleState.get());
      if (!action.isAllowed())
        item.setDisable(true);
      else if (enabledProperty != null)
        item.disableProperty().bind(enabledProperty.not());

      if (handler != null) {
        item.setOnAction(e -> {
          // A menu item has no binding, so the toggle is flipped here before the handler runs.
          // handleEvent calls the handler branch first and does not flip it a second time.
          toggleState.set(!toggleState.get());
          handleEvent(e);
        });
      }
      else {
        // This branch calls refreshGroup directly, because handleEvent with no handler would flip
        // toggleState again.
        item.setOnAction(e -> {
          toggleState.set(!toggleState.get());
          refreshGroup();
        });
      }

      // The listener is stored against the item in itemListeners so that releaseMenuItem can
      // detach it from toggleState.
      ChangeListener listener = (obs, ov, v) -> item.selectedProperty().set((boolean)v);
      toggleState.addListener(listener);
      itemListeners.put(item, listener);

      // getShortcut returns the combination already normalized for the platform, so Meta shows as
      // Control off macOS.
      if (ShortcutRegistry.getShortcut(action)!=null)
        item.setAccelerator(ShortcutRegistry.getShortcut(action));

      return registerMenuItem(item);
    }

    MenuItem item = new MenuItem(getText(), getGraphic());
    item.setMnemonicParsing(false);
    if (!action.isAllowed())
      item.setDisable(true);
    else if (enabledProperty != null)
      item.disableProperty().bind(enabledProperty.not());

    if (handler != null) {
      item.setOnAction(e -> handleEvent(e));
    }
    else {
      item.setOnAction(e -> refreshGroup());
    }

    if (ShortcutRegistry.getShortcut(action)!=null)
      item.setAccelerator(ShortcutRegistry.getShortcut(action));

    return registerMenuItem(item);
  }

  /**
   * Only BooleanStateProperty instances recompute here; plain BooleanProperty values are left as
   * they are.
   */
  private void refreshStates() {
    if (toggleState instanceof BooleanStateProperty) {
      ((BooleanStateProperty)toggleState).refresh();
    }
    if (enabledProperty instanceof BooleanStateProperty) {
      ((BooleanStateProperty)enabledProperty).refresh();
    }
  }

  /**
   * Steps run in order: refresh, enabled check, dynamic-menu repeat check, then filter, handler or
   * toggle. Returns true only when one of these accepted the event. For example, DynamicMenu
   * events at 1000 ms and 1060 ms: 60 < 100, so the second returns false.
   */
  public boolean handleEvent(ActionEvent e) {
    try {
      refreshStates();

      if (enabledProperty != null && !enabledProperty.get()) return false;
      // Ignore a repeated event from a dynamic menu item within 100 ms of the last one
      if (e.getSource() instanceof MenuItem && ((MenuItem)e.getSource()).getParentMenu() instanceof DynamicMenu
          && (System.currentTimeMillis()-lastActionTime)<100) return false;

      // When a filter is set it alone decides the outcome; the handler and the toggle flip are not
      // used.
      if (filter != null) {
        if (filter.accept(e)) {
          e.consume();
          refreshStates();
          refreshGroup();
          return true;
        }
        return false;
      }
      if (handler != null) {
        handler.handle(e);
        e.consume();
        // States are refreshed again after the handler, so properties it changed are recomputed
        // before the group refresh.
        refreshStates();
        refreshGroup();
        return true;
      }
      else if (toggleState != null) {
        toggleState.set(!toggleState.get());
        refreshStates();
        refreshGroup();
        return true;
      }
    }
    finally {
      lastActionTime = System.currentTimeMillis();
    }
    // Reached when neither a filter, a handler nor a toggle state is set.
    return false;
  }

  public boolean fire() {
    // The synthetic event's source is not a MenuItem, so the dynamic-menu repeat check never drops
    // it.
    return handleEvent(new ActionEvent());
  }

  /**
   * Destroyable nodes clean up themselves; otherwise a ToggleButton is unbound from toggleState.
   * The disable binding is removed in every case.
   */
  protected void releaseNode(Node node) {
    if (node instanceof Destroyable)
      ((Destroyable)node).destroy();
    else if (node instanceof ToggleButton && toggleState != null) {
      ((ToggleButton)node).selectedProperty().unbindBidirectional(toggleState);
    }
    node.disableProperty().unbind();
  }

  protected void releaseMenuItem(MenuItem item) {
    // A RadioMenuItem loses the toggleState listener that createMenuItem stored for it.
    if (item instanceof Destroyable)
      ((Destroyable)item).destroy();
    else if (item instanceof RadioMenuItem) {
      ChangeListener listener = (ChangeListener)itemListeners.remove(item);
      if (listener != null && toggleState != null) toggleState.removeListener(listener);
    }
    item.disableProperty().unbind();
  }

  protected MenuItem registerMenuItem(MenuItem item) {
    // Puts the item in the shared weak map under its lock. Because the key is weak, an item that
    // is no longer referenced drops out without being unregistered.
    synchronized(nodeOwners) {
      nodeOwners.put(item, this);
    }
    return item;
  }

  protected Node registerNode(Node n) {
    synchronized(nodeOwners) {
      nodeOwners.put(n, this);
    }
    return n;
  }

  /**
   * Removes the entry under the lock but releases outside it. Nodes that are unknown or already
   * unregistered are ignored, so a repeated call does nothing.
   */
  public static void unregisterNode(Node n) {
    ActionControl owner = null;
    synchronized(nodeOwners) {
      owner = (ActionControl)nodeOwners.remove(n);
    }
    if (owner == null) return;
    owner.releaseNode(n);
  }

  public static void unregisterMenuItem(MenuItem item) {
    ActionControl owner = null;
    synchronized(nodeOwners) {
      owner = (ActionControl)nodeOwners.remove(item);
    }
    if (owner == null) return;
    owner.releaseMenuItem(item);
  }

  /**
   * Recomputes the state properties of the other controls that the group returns for this action.
   * The current control is skipped, since its caller has already refreshed it.
   */
  private void refreshGroup() {
    if (group == null) return;
    List<ActionControl> controls = group.getControls(action);
    if (Util.isEmpty(controls)) return;
    for(ActionControl control : controls) {
      if (control == this || control == null) continue;
      if (control.toggleState instanceof BooleanStateProperty)
        ((BooleanStateProperty)control.toggleState).refresh();
      if (control.enabledProperty instanceof BooleanStateProperty)
        ((BooleanStateProperty)control.enabledProperty).refresh();
    }
  }

  /**
   * Shared by all instances and keyed weakly by node or item. nodeOwners maps to the owning
   * ActionControl; itemListeners maps each RadioMenuItem to its toggleState listener.
   */
  private static WeakHashMap nodeOwners = new WeakHashMap();
  private static WeakHashMap itemListeners = new WeakHashMap();
}
