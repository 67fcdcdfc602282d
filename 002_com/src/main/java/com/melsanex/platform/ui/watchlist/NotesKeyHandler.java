/*
 * Sends key releases from the notes editor to its owning cell: Escape cancels the edit, Enter
 * commits it, and other keys are left alone.
 */
package com.melsanex.platform.ui.watchlist;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

class NotesKeyHandler implements EventHandler<KeyEvent> {
  
  final NotesCell owner;

  NotesKeyHandler(NotesCell owner) { this.owner = owner; }

  public void handleKey(KeyEvent e) {
    if (e.getCode() == KeyCode.ESCAPE) owner.cancelEdit();
    if (e.getCode() == KeyCode.ENTER) owner.commitEdit();
  }

  @Override
  public void handle(KeyEvent event) { handleKey(event); }
}
