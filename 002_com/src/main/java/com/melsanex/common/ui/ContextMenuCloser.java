/*
 * Mouse-press handler that hides a context menu and then removes itself from the owner node's
 * MOUSE_PRESSED handlers.
 */
package com.melsanex.common.ui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class ContextMenuCloser implements EventHandler {
  ContextMenu menu;
  Node owner;

  public ContextMenuCloser(ContextMenu menu, Node owner) {
    this.menu = menu;
    this.owner = owner;
  }

  public void hideMenu(MouseEvent e) {
    menu.hide();
    owner.removeEventHandler(MouseEvent.MOUSE_PRESSED, this);
  }

  @Override
  public void handle(Event e) {
    // The cast assumes only mouse events reach this handler; any other event type throws
    // ClassCastException.
    hideMenu((MouseEvent)e);
  }
}
