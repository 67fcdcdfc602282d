/*
 * Prompts for a name and registers a clone of the source watch list under that name. The name
 * field starts as the source name plus " - Copy", and it must differ from every name WatchLists
 * reports when the dialog is built.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.common.Enums.Icon.COPY;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.ui.util.FormDialog;

class CopyWatchListDialog extends FormDialog {
  public CopyWatchListDialog(WatchList srcWL) {
    super(false);
    setTitle(getString("TITLE_COPY_WATCHLIST", srcWL.getName()));
    setTop("MSG_COPY_WATCH_LIST", 450);
    setIcon(COPY);

    var txt = createTextField(srcWL.getName() + " - Copy", 350, true);
    addUniqueValidator(txt, WatchLists.getNames(), "E_WATCHLIST_EXISTS");

    setCenter2(createForm(createLabel("LBL_NAME"), txt));

    setBottomButtons(createDefaultButton(event -> {
      // The clone is renamed, so the source list keeps its name, and the copy is added to
      // WatchLists only when the default button fires.
      WatchList wl = srcWL.clone();
      wl.setName(txt.getText());
      WatchLists.create(wl);
      closeAndSetClosable(false);
    }), createCancelButton());

    setInitialFocus(txt);
  }
}
