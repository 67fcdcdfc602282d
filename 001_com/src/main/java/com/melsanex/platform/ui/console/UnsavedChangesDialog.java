/*
 * Asks which drawings to save before continuing. It lists every known DrawingRef and offers Save
 * for the selection, Save All, and Discard All, or only Save All and Close. Each path ends with
 * finish(false). Discard runs only after a confirmation.
 */
package com.melsanex.platform.ui.console;

import app.drawing.DrawingLookup;
import app.drawing.DrawingRef;
import app.font.AppConfig;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.ui.util.BaseDialog;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class UnsavedChangesDialog extends BaseDialog {
  public UnsavedChangesDialog(boolean showSaveButton) {
    setIcon(Icon.SAVE_ALL);
    setTitle(translate("TITLE_UNSAVED_CHANGES2"));
    setMessage("MSG_UNSAVED_CHANGES", 425);

    Button saveBtn = createDefaultButton("BTN_SAVE", true);
    Button saveAllBtn = createButton("BTN_SAVE_ALL");
    Button discardAll = createButton("BTN_DISCARD_ALL");
    // With showSaveButton false, only Save All and Close are offered and selecting in the list
    // does nothing.
    if(showSaveButton) addButtons(saveBtn, saveAllBtn, discardAll, createCloseButton());
    else addButtons(saveAllBtn, createCloseButton());
    ListView<DrawingRef> list = new ListView<>();
    list.setPrefHeight(200);
    list.getItems().setAll(DrawingLookup.getAll());
    setContent(list);
    list.getSelectionModel().selectedItemProperty().addListener((o, v, n) -> {
      saveBtn.setDisable(CommonUtils.isEmpty(list.getSelectionModel().getSelectedItems()));
    });
    saveBtn.setOnAction(e -> {
      for(DrawingRef ref : list.getSelectionModel().getSelectedItems()) {
        try {
          // A drawing that isn't loaded is loaded before saving. Failures are printed per drawing,
          // so the rest are still saved.
          if(!ref.isLoaded()) ref.load();
          ref.save();
        } catch(Exception ex) { ex.printStackTrace(); }  
      }
      finish(false);
    });
    saveAllBtn.setOnAction(e -> {
      // Save All goes through ChartActions rather than the listed refs.
      ChartActions.saveAll();
      finish(false);
    });
    discardAll.setOnAction(e -> confirm("TITLE_DISCARD_ALL", "MSG_DISCARD_ALL_CONFIRM", ev -> {
      finish(false);
    }));
    AppConfig.initFonts();
    AppConfig.initColors();
  }
}
