/*
 * Dialog listing saved strategy analyses by name, with buttons to open, rename or delete them.
 * Delete and rename change the stored analyses at once and reload the names. Open passes
 * forceClose whether the selection is anything but exactly one name. getSelectedName exposes the
 * chosen name, and button states follow the selection count.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class OpenStrategyAnalysisDialog extends ValidatedDialog {
  private Button openButton, deleteButton, renameButton;
  private ListView analysisList;

  public OpenStrategyAnalysisDialog() {
    super(true);
    setTitle(translate("TITLE_OPEN_STRATEGY_ANALYSIS"));
    setIcon(Enums.Icon.OPEN_FOLDER);
    setTopMessage("MSG_OPEN_STRATEGY_ANALYSIS", 550);

    // The handlers read analysisList only when they run, so the list can be created after the
    // buttons.
    openButton = createButton("BTN_OPEN", (e) -> {
      forceClose(analysisList.getSelectionModel().getSelectedItems().size() != 1); });

    deleteButton = createButton("BTN_DELETE", (e) -> {
      for(String item : (List<String>)analysisList.getSelectionModel().getSelectedItems()) {
        StrategyAnalysis.remove(item);
      }
      analysisList.getItems().setAll(StrategyAnalysis.getNames());
    });

    renameButton = createButton("BTN_RENAME", (e) -> {
      String name = (String)analysisList.getSelectionModel().getSelectedItem();
      new RenameAnalysisDialog(name).showAndWait();
      analysisList.getItems().setAll(StrategyAnalysis.getNames());
    });

    setBottomButtons(openButton, renameButton, deleteButton, createDefaultCancelButton());

    analysisList = createListView(-1, 250, true);
    analysisList.setOnMouseClicked((e) -> {
      // fire does nothing on a disabled button, so a double-click opens only when exactly one name
      // is selected.
      if(UIUtil.isDoubleClick(e)) openButton.fire();
    });
    setCenterNode(analysisList);
    analysisList.getItems().setAll(StrategyAnalysis.getNames());
  }

  @Override
  public void updateButtons() {
    // Open and rename need exactly one selected name; delete works on one or more.
    int selected = analysisList.getSelectionModel().getSelectedItems().size();
    openButton.setDisable(selected != 1);
    deleteButton.setDisable(selected == 0);
    renameButton.setDisable(selected != 1);
  }

  public String getSelectedName() { return (String)analysisList.getSelectionModel().getSelectedItem(); }
}
