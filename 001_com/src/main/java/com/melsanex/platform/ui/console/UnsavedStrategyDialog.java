/*
 * Asks which strategy analyses to save, listing modified ones first and untitled ones after. Save
 * handles the selected analyses and Save All handles the whole list. Both go through
 * saveStrategies and then finish(false). Discard All only closes, after a confirmation. An
 * untitled analysis is not saved directly; a naming dialog opens for it instead.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.strategy_analysis.StrategyNameDialog;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class UnsavedStrategyDialog extends BaseDialog {
  public UnsavedStrategyDialog() {
    setTitle(translate("TITLE_UNSAVED_CHANGES2"));
    setIcon(Icon.SAVE);
    setMessage("MSG_UNSAVED_STRATEGY_CHANGES", 400);

    Button saveBtn = createDefaultButton("BTN_SAVE", true);
    Button saveAllBtn = createButton("BTN_SAVE_ALL");
    Button discardAll = createButton("BTN_DISCARD_ALL");
    addButtons(saveBtn, saveAllBtn, discardAll, createCloseButton());
    List<StrategyAnalysis> analyses = new ArrayList<>();
    analyses.addAll(StrategyAnalysis.getModified());
    analyses.addAll(StrategyAnalysis.getUntitled());
    ListView<StrategyAnalysis> list = new ListView<>();
    list.setPrefHeight(200);
    list.getItems().setAll(analyses);
    setContent(list);
    list.getSelectionModel().selectedItemProperty().addListener((o, v, n) -> {
      saveBtn.setDisable(CommonUtils.isEmpty(list.getSelectionModel().getSelectedItems()));
    });
    saveBtn.setOnAction(e -> {
      saveStrategies(list.getSelectionModel().getSelectedItems());
      finish(false);
    });
    saveAllBtn.setOnAction(e -> {
      // Save All uses the list captured at construction, not the list view's current items.
      saveStrategies(analyses);
      finish(false);
    });
    discardAll.setOnAction(e -> confirm("TITLE_DISCARD_ALL", "MSG_DISCARD_ALL_CONFIRM", ev -> {
      finish(false);
    }));
  }
  
  private void saveStrategies(List<StrategyAnalysis> analyses) {
    // A null or empty list does nothing.
    if(CommonUtils.isEmpty(analyses)) return;
    // The loop runs over a copy, so it is unaffected if the passed list, such as the live
    // selection, changes while a naming dialog is open.
    for(StrategyAnalysis sa : new ArrayList<>(analyses)) {
      try {
        // An empty name opens StrategyNameDialog modally instead of calling save. One failing
        // analysis is printed and the loop continues with the next.
        if(CommonUtils.isEmpty(sa.getName())) new StrategyNameDialog(sa).showAndWait();
        else sa.save();
      } catch(Exception ex) { ex.printStackTrace(); }  
    }
  }
}
