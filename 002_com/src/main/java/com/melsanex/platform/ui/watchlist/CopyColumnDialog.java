/*
 * Dialog that duplicates an existing custom column under a new name. The name field starts as the
 * source name plus " - Copy" and must not match any existing column name. On OK the source is
 * cloned, the clone gets a new GUID and the entered name, and it is saved before the dialog
 * closes.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.CustomColumn;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;

class CopyColumnDialog extends ValidatedDialog
{
  public CopyColumnDialog(CustomColumn col)
  {
    super(false);
    setTitle(getString("TITLE_COPY_CUSTOM_COLUMN", col.getName()));
    setTopMessage("MSG_COPY_CUSTOM_COLUMN", 450);
    setIcon(Icon.COPY);

    final TextField nameField = createTextField(col.getName() + " - Copy", 350, true);

    addUniqueValidator(nameField, CustomColumn.getNames(), "E_CUSTOM_COLUMN_EXISTS");    
    setCenterNode(createHBox(createLabel("LBL_NAME"), nameField));

    setBottomButtons(createOkButtonHandled(new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e)
      {
        // The clone takes all of its settings from the source, and only the id and the name are
        // replaced before saving.
        CustomColumn newCol = col.clone();
        newCol.setId(Util.newGUID());
        newCol.setName(nameField.getText());
        newCol.updateOrCreate();
        closeDialog(false);
      }
    }), createDefaultCancelButton());

    setInitialFocus(nameField);
  }
}
