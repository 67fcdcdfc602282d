/*
 * Text cell that edits an instrument's notes in place. A cell hit opens a TextField over the
 * clicked cell; Enter or losing focus commits the text, and Escape or scrolling cancels.
 * notesField is non-null only while an edit is open, and commitEdit and cancelEdit both return
 * early when it is null.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.table.CellHit;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.OrderPresetListener;

import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.HBox;

@SuppressWarnings("restriction")
class NotesEditor extends TextCell implements OrderPresetListener
{
  /**
   * Non-null only while the overlay editor is open.
   */
  TextField notesField;
  WLTicker selectedTicker;

  NotesEditor(TableColumnInfo tci)
  {
    super(tci);
  }

  @Override
  public void onScroll(ScrollEvent evt)
  {
    cancelEdit();
  }

  /**
   * Ignores hits on anything other than a WLTicker with a live ticker, and starts the field with
   * the instrument's current notes or an empty string.
   */
  @Override
  public void onEvent(CellHit hit)
  {
    Object bean = hit.getValue();
    if (!(bean instanceof WLTicker)) return;
    selectedTicker = (WLTicker)bean;

    LiveTicker ticker = selectedTicker.getTicker();
    if (ticker == null) return;

    notesField = new TextField(CommonUtil.nullToEmpty(ticker.getInstrument().getNotes()));
    notesField.setStyle(" -fx-padding-top: 3; -fx-padding-bottom: 3; -fx-background-color: transparent;");
    // Losing focus commits the edit, so clicking elsewhere saves the text.
    notesField.focusedProperty().addListener((v, ov, nv) -> { if (!nv) commitEdit(); });
    notesField.addEventFilter(KeyEvent.KEY_RELEASED, new NotesEditorKeyHandler(this));
    notesField.setPrefSize(hit.getWidth(), hit.getHeight());
    notesField.selectAll();

    final MouseEvent me = hit.getMouseEvent();
    HBox box = createBox(notesField);
    box.setStyle("-fx-background-radius: 2; -fx-background-color: rgba(" + (UIUtil.darkTheme ? "60, 60, 60" : "220, 220, 220") +", 1);");
    box.setPrefSize(hit.getWidth(), hit.getHeight());
    box.setMaxSize(hit.getWidth(), hit.getHeight());
    // place the editor directly over the clicked cell
    getStage().showNodeAt(box, me.getScreenX() - (me.getX() - hit.getOffsetX()), me.getScreenY() - (me.getY() - hit.getOffsetY()));
    UIUtil.requestFocus(notesField);
  }

  /**
   * A blank note after trimming is stored as null. All watch lists are notified for the
   * instrument's key so that every row showing it repaints.
   */
  public void commitEdit()
  {
    if (notesField == null || selectedTicker == null) return;
    LiveTicker ticker = selectedTicker.getTicker();
    if (ticker == null) return;

    MWInstrument instr = ticker.getInstrument();
    String s = CommonUtil.trim(notesField.getText());
    if (CommonUtil.isBlank(s)) s = null;
    instr.setNotes(s);
    WatchLists.notifyAllUpdated(instr.getKey());
    // Cleared before the panes are removed, so a focus-loss commit that fires during removal
    // returns at once.
    notesField = null;
    getStage().clearNodePanes();
  }

  public void cancelEdit()
  {
    if (notesField == null) return;
    notesField = null;
    getStage().clearNodePanes();
  }
}
