package app.action;

import javafx.scene.Node;

/**
 * Builds the control that shows an action (ActionControl uses it in place of the plain or toggle
 * button it would make).
 */
@FunctionalInterface
public interface ControlFactory {

  /** The control for the action, to be placed on the owner (a tool bar or panel). */
  Node create(Node owner);
}
