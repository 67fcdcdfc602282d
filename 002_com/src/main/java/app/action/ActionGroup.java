package app.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.event.EventHandler;

/**
 * The actions of one window or chart and the controls (buttons, menu items) that carry them out.
 * Each register call builds a control for an action; the toolbars and the key shortcuts then ask
 * for the control of an action. Controls that an action has not registered are made on demand by
 * createAction, which subclasses extend. Actions registered as one named group (undo and redo, the
 * choices of one setting) refresh each other's controls.
 */
public class ActionGroup {

  /** The controls of each action, by action id, in the order they were registered. */
  private final Map<String, List<ActionControl>> controls = new LinkedHashMap<>();
  /** The members of each named group, by the id of each member action. */
  private final Map<String, List<Action>> groups = new HashMap<>();
  private boolean destroyed = false;

  public ActionControl register(ActionControl control) {
    control.setGroup(this);
    controls.computeIfAbsent(control.getAction().getId(), k -> new ArrayList<>()).add(control);
    return control;
  }

  public ActionControl register(Action action, EventHandler handler) {
    return register(new ActionControl(action, handler));
  }

  /** A control that is the factory's node alone (a chooser, a search field). */
  public ActionControl register(Action action, ControlFactory factory) {
    return register(new ActionControl(action, factory));
  }

  public ActionControl register(Action action, ControlFactory factory, EventHandler handler) {
    return register(new ActionControl(action, factory, handler));
  }

  /** A toggle whose state is the property. */
  public ActionControl register(Action action, BooleanProperty selected) {
    return register(new ActionControl(action, selected));
  }

  public ActionControl register(Action action, BooleanProperty enabled, EventHandler handler) {
    return register(new ActionControl(action, enabled, handler));
  }

  public ActionControl register(Action action, BooleanProperty enabled, BooleanProperty selected, EventHandler handler) {
    return register(new ActionControl(action, enabled, selected, handler));
  }

  /** Binds the action to its handler in this group (the same as register). */
  public ActionControl bind(Action action, EventHandler handler) {
    return register(action, handler);
  }

  /** Binds the action to the property it toggles (the same as register). */
  public ActionControl bind(Action action, BooleanProperty selected) {
    return register(action, selected);
  }

  /** Joins the actions into the named group, so that a change of one refreshes the controls of all. */
  public void registerGroup(String name, Action... actions) {
    List<Action> members = new ArrayList<>(List.of(actions));
    for (Action a : actions) groups.put(a.getId(), members);
  }

  /** The first registered control of the action id, or null; subclasses make the others. */
  public ActionControl createAction(String id) {
    List<ActionControl> list = controls.get(id);
    return list == null || list.isEmpty() ? null : list.get(0);
  }

  /** The control of the action, made by createAction and kept when none is registered yet. */
  public ActionControl getActionControl(Action action) {
    if (action == null) return null;
    List<ActionControl> list = controls.get(action.getId());
    if (list != null && !list.isEmpty()) return list.get(0);
    ActionControl ac = createAction(action.getId());
    if (ac != null) register(ac);
    return ac;
  }

  public ActionControl getControl(Action action) {
    return getActionControl(action);
  }

  /** Every registered control of every action, in the order the actions were registered. */
  public List<ActionControl> getControls() {
    List<ActionControl> result = new ArrayList<>();
    for (List<ActionControl> list : controls.values()) result.addAll(list);
    return result;
  }

  /** The controls of the action and of the other actions of its group. */
  public List<ActionControl> getControls(Action action) {
    List<ActionControl> result = new ArrayList<>();
    List<Action> members = groups.get(action.getId());
    if (members == null) members = List.of(action);
    for (Action a : members) {
      List<ActionControl> list = controls.get(a.getId());
      if (list != null) result.addAll(list);
    }
    return result;
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  public void destroy() {
    destroyed = true;
    for (List<ActionControl> list : controls.values())
      for (ActionControl c : list) c.destroy();
    controls.clear();
    groups.clear();
  }
}
