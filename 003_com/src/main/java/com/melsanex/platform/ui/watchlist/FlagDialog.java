/*
 * Dialog for picking a flag type and colour for one instrument. It starts from the instrument's
 * current flag, or a red circle when there is none. OK resolves the chosen type and colour to a
 * Flag, stores its id on the instrument, records it as recent and notifies watch lists by the
 * instrument's key. Clear removes the flag and notifies. Both buttons close the dialog.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

/**
 * Dialog for choosing a flag type and color.
 */
class FlagDialog extends FormDialog {

  private ColorPickerButton colorPicker;
  private ComboBox typeCombo;

  public FlagDialog(WatchListPane watchListPane, MWInstrument instr) {
    setTitle(getString("TITLE_CHOOSE_FLAG", instr.getSymbol()));
    setMessage("MSG_CHOOSE_FLAG", 450);
    // When this yields null (no flag id, or an id with no Flag), the red and CIRCLE defaults below
    // are used.
    var flag = Flag.get(instr.getFlagId());
    Color color = (flag == null ? Color.RED : flag.getColor());
    Enums.Flag type = (flag == null ? Enums.Flag.CIRCLE : flag.getType());

    colorPicker = createFxColorPicker(color);
    typeCombo = createArrayComboBox(Enums.Flag.values(), type);
		
    GridPane grid = createGrid();
    grid.addRow(0, createFormLabel("LBL_TYPE"), typeCombo);
    grid.addRow(1, createFormLabel("LBL_COLOR"), colorPicker);
    setContent(grid);

    setButtons(
        createOkButton(event -> {
          Flag f = Flag.get((Enums.Flag)typeCombo.getValue(), colorPicker.getColor2());
          instr.setFlagId(f.getId()); 
          PlatformSettings.addRecentFlag(f.getId());
          // Notifying by the instrument's key lets watch lists holding this instrument redraw its
          // flag.
          WatchLists.notifyAllUpdated(instr.getKey());
          closeDialog(false);
        }),
        createButton("BTN_CLEAR", event -> {
          instr.setFlagId(null);
          WatchLists.notifyAllUpdated(instr.getKey());
          closeDialog(false);
        }),
        createCancelButton());
  }
}
