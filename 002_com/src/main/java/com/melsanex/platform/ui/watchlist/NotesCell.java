/*
 * Table cell that edits an instrument's notes in place. A click opens a TextField overlay over the
 * cell, and the text is written back when focus leaves or Enter is pressed; Escape or a scroll
 * discards it. editor and entry hold the edit in progress, and a non-null editor marks an open
 * edit. commitEdit and cancelEdit both clear editor and hide the overlay, so either one ends the
 * edit.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.CellEvent;

import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.HBox;

class NotesCell extends BaseCell2 implements Refreshable {
  /**
   * The open overlay's field, or null when no edit is active.
   */
  TextField editor;
  /**
   * Row being edited, kept so commitEdit can find the instrument after the click.
   */
  WLTicker entry;  

  NotesCell(TableColumnInfo info) { super(info); }

  @Override
  public void onScroll(ScrollEvent e) {
    // The overlay sits at screen coordinates fixed at click time, so a scroll discards the edit
    // rather than leaving the field over another row.
    cancelEdit();
  }
  
  @Override
  public void onClick(CellEvent cellEvent) {
    Object val = cellEvent.getValue();
    // Only WLTicker rows are editable; clicks on any other row value are ignored.
    if (!(val instanceof WLTicker)) return;
    entry = (WLTicker)val;
    LiveTicker ticker = entry.getTicker();
    if (ticker == null) return;

    editor = new TextField(Util.toString(ticker.getInstrument().getNotes()));
    editor.setStyle(" -fx-padding-top: 3; -fx-padding-bottom: 3; -fx-background-color: transparent;");
    // Losing focus commits, so clicking elsewhere saves the text.
    editor.focusedProperty().addListener((v, oldv, newv) -> { if (!newv) commitEdit(); });
    // Escape and Enter are handled on key release by NotesKeyHandler, which calls back into this
    // cell.
    editor.addEventFilter(KeyEvent.KEY_RELEASED, new NotesKeyHandler(this));
    editor.setPrefSize(cellEvent.getWidth(), cellEvent.getHeight());
    editor.selectAll();

    // Show the editor as an overlay positioned exactly over the clicked cell
    MouseEvent event = cellEvent.getEvent();
    HBox box = hbox(editor);
    // The box background is dark grey in the dark theme and light grey otherwise.
    box.setStyle("-fx-background-radius: 2; -fx-background-color: rgba(" + (UIUtil.darkTheme ? "60, 60, 60" : "220, 220, 220") + ", 1);");
    box.setPrefSize(cellEvent.getWidth(), cellEvent.getHeight());
    box.setMaxSize(cellEvent.getWidth(), cellEvent.getHeight());
    // Subtracting the pointer's offset inside the cell gives the cell's screen corner: a click at
    // screen x 500 with event x 130 and cell x 100 places the box at 470.
    getStage().showNodeAt(
        box, 
        event.getScreenX() - (event.getX() - cellEvent.getX()), 
        event.getScreenY() - (event.getY() - cellEvent.getY())
        );
    UIUtil.focusLater(editor);
  }

  public void commitEdit() {
    // Returns when no edit is open. editor is cleared before the overlay is hidden, so if hiding
    // makes the field lose focus, the listener's second commitEdit stops here.
    if (editor == null || entry == null) return;
    LiveTicker ticker = entry.getTicker();
    if (ticker == null) return;
    MWInstrument instrument = ticker.getInstrument();
    String notes = Util.trim(editor.getText());
    // Blank or whitespace-only text is stored as null, which removes the note.
    if (Util.isEmpty(notes)) notes = null;
    instrument.setNotes(notes);
    WatchLists.notifyAllUpdated(instrument.getKey());
    editor = null;
    getStage().hideNodePane();
  }

  public void cancelEdit() {
    // Drops the typed text without touching the instrument.
    if (editor == null) return;
    editor = null;
    getStage().hideNodePane();
  }

}
