/*
 * Creates a new watch list when given null, or renames the given one; whether the dialog is modal
 * depends on UIUtil.isDialogModal.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;

import java.util.ArrayList;

import javafx.scene.control.TextField;

/**
 * Dialog for creating or editing a watchlist.
 */
public class WatchListDialog extends ValidatedDialog {
  /**
   * The list the dialog works on: the given list in edit mode, the new one after a create, and
   * null if a create is cancelled.
   */
  private WatchList watchList;

  public WatchListDialog(WatchList wl) {
    super(UIUtil.isDialogModal());

    setTitle(localizeMessage("TITLE_WATCHLIST"));
    setIcon(Enums.Icon.WATCH_LIST);
    setTopMessage("MSG_WATCHLIST", 400);

    this.watchList = wl;

    // Names of all watch lists, used for the duplicate check.
    var usedNames = new ArrayList<String>();
    for (var entry : (java.util.List<WatchList>) WatchLists.getAll()) {
      usedNames.add(entry.getName());
    }
    
    // When editing, the list's own name is taken out so the list may keep it.
    if (wl != null ) {
      usedNames.remove(wl.getName());
    }
    
    TextField nameTF = createTextField(wl == null ? "" : wl.getName(), 250, true);
    nameTF.setPromptText(localizeMessage("LBL_ENTER_WATCHLIST_NAME"));
    addUniqueValidator(nameTF, usedNames, localizeMessage("E_WATCHLIST_EXISTS"));
    setCenterNode(createRow(createSpacer(20), createLabel("LBL_NAME"), createSpacer(5), nameTF));

    setBottomButtons(
        createOkButtonHandled(e -> {
          String name = Util.trim(nameTF.getText());
          // A create registers the new list with WatchLists, while a rename only notifies the
          // list's own listeners.
          if (wl == null) {
            watchList = new WatchList(name);
            WatchLists.create(watchList);
          }
          else {
            wl.setName(name);
            wl.notifyUpdated();
          }
          forceClose(false);
        }),
        createDefaultCancelButton());
    
    setInitialFocus(nameTF);
  }

  public WatchList getWatchList() {
    return watchList;
  }
}
