/*
 * Key listener for the notes editor: Escape cancels the edit, and Enter commits it.
 */
package com.melsanex.platform.ui.watchlist;

import java.util.Objects;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Implements the raw EventHandler; handle casts each event to KeyEvent, which holds for the
 * KEY_RELEASED filter it is registered on.
 */
@SuppressWarnings("restriction")
class NotesEditorKeyHandler implements EventHandler
{
  final NotesEditor editor;

  NotesEditorKeyHandler(NotesEditor notesEditor)
  {
    this.editor = Objects.requireNonNull(notesEditor);
  }

  public void onKeyReleased(KeyEvent e)
  {
    if (e.getCode() == KeyCode.ESCAPE) editor.cancelEdit();
    if (e.getCode() == KeyCode.ENTER) editor.commitEdit();
  }

  @Override
  public void handle(Event e)
  {
    onKeyReleased((KeyEvent)e);
  }
}
