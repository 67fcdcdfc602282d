/*
 * Dialog that sets one instrument's flag from a chosen type and color. It preselects the
 * instrument's current flag, or a red circle when it has none. OK resolves the flag, stores its id
 * on the instrument, adds it to the recent flags and notifies watch lists for that instrument's
 * key. Clear removes the flag id and notifies the same way, and both close the dialog.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchLists;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

class FlagChooserDialog extends ValidatedDialog {

  private ColorMenuButton colorPicker;
  private ComboBox typeCombo;

  public FlagChooserDialog(WatchListTable table, MWInstrument instrument) {
    super();
    setTitle(getString("TITLE_CHOOSE_FLAG", instrument.getSymbol()));
    setTopMessage("MSG_CHOOSE_FLAG", 450);

    // A null result means the instrument has no resolvable flag, so the red and circle defaults
    // below are used.
    Flag flag = Flag.get(instrument.getFlagId());
    Color color = (flag == null) ? Color.RED : flag.getColor();
    Enums.Flag type = (flag == null) ? Enums.Flag.CIRCLE : flag.getType();
    colorPicker = createColorButton(color);
    typeCombo = createComboBox(Enums.Flag.values(), type);

    GridPane box = createGrid();
    box.addRow(0, keyLabel("LBL_TYPE"), typeCombo);
    box.addRow(1, keyLabel("LBL_COLOR"), colorPicker);
    setCenterNode(box);

    setBottomButtons(createOkButtonHandled(e -> {
      // The flag is looked up by the selected type and color, and only its id is stored on the
      // instrument.
      Flag newFlag = Flag.get((Enums.Flag)typeCombo.getValue(), colorPicker.getColor2());
      instrument.setFlagId(newFlag.getId());
      // Feeds the recent-flags list that FlagMenu shows in its recent grid.
      AppConfig.addRecentFlag(newFlag.getId());
      // Watch lists are notified with this instrument's key only, after the instrument is changed.
      WatchLists.notifyAllUpdated(instrument.getKey());
      closeDialog(false);
    }), createButton("BTN_CLEAR", e -> {
      instrument.setFlagId(null);
      WatchLists.notifyAllUpdated(instrument.getKey());
      closeDialog(false);
    }), createDefaultCancelButton());
  }
}
