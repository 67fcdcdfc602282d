/*
 * Asks for a new name, then stores a clone of the given watch list under that name when OK is
 * pressed.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;

import javafx.scene.control.TextField;

class CopyWatchListDialog extends ValidatedDialog {

  public CopyWatchListDialog(WatchList wl) {
    super(false);
    
    setTitle(localizeMessage("TITLE_COPY_WATCHLIST", wl.getName()));
    setTopMessage("MSG_COPY_WATCH_LIST", 450);
    setIcon(Enums.Icon.COPY);

    // Proposes the source name plus " - Copy", so a list named "Tech" starts as "Tech - Copy"; the
    // validator rejects any name an existing watch list already has.
    TextField nameTF = createTextField(wl.getName() + " - Copy", 350, true);
    addUniqueValidator(nameTF, WatchLists.getNames(), "E_WATCHLIST_EXISTS");
    setCenterNode(createRow(createLabel("LBL_NAME"), nameTF));

    setBottomButtons(
        createOkButtonHandled(e -> {
          // The clone is renamed before it is handed to WatchLists.create, so the stored copy does
          // not carry the source name.
          WatchList copy = wl.clone();
          copy.setName(nameTF.getText());
          WatchLists.create(copy);
          forceClose(false);
        }),
        createDefaultCancelButton());
    setInitialFocus(nameTF);
  }
}
