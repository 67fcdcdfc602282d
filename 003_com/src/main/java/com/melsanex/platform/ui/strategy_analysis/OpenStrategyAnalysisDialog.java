/*
 * Dialog listing saved strategy analyses by name, with buttons to open, rename and delete them.
 * Delete removes every selected name and rename opens a rename dialog for the one selected entry;
 * both then reload the list from the saved names so it reflects the change. After the dialog
 * closes, callers read the chosen entry through getSelectedName.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class OpenStrategyAnalysisDialog extends FormDialog
{
  private Button openButton;
  private Button deleteButton;
  private Button renameButton;
  private ListView analysisList;

  public OpenStrategyAnalysisDialog()
  {
    super(true);
    setTitle(translate("TITLE_OPEN_STRATEGY_ANALYSIS"));
    setDialogIcon(Icon.OPEN_FOLDER);
    setTop("MSG_OPEN_STRATEGY_ANALYSIS", 550);

    openButton = createButton("BTN_OPEN", e -> setClosable(analysisList.getSelectionModel().getSelectedItems().size() != 1));
    deleteButton = createButton("BTN_DELETE", e -> {
      for (Object obj : analysisList.getSelectionModel().getSelectedItems()) {
        String name = (String)obj;
        StrategyAnalysis.remove(name);
      }
      refreshList(analysisList, StrategyAnalysis.getNames());
    });
    renameButton = createButton("BTN_RENAME", e -> {
      new RenameStrategyAnalysisDialog((String)analysisList.getSelectionModel().getSelectedItem()).showAndWait();
      refreshList(analysisList, StrategyAnalysis.getNames());
    });
    setBottomButtons(openButton, renameButton, deleteButton, createCancelButton());

    analysisList = createListView(-1, 250, true);
    // A double-click acts like pressing the open button.
    analysisList.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        openButton.fire();
    });
    setCenter2(analysisList);
    analysisList.getItems().setAll(StrategyAnalysis.getNames());
  }

  @Override
  public void updateDisabledState()
  {
    // Open and rename need exactly one selected analysis and delete needs at least one; e.g. with
    // two selected only delete is enabled.
    int selected = analysisList.getSelectionModel().getSelectedItems().size();
    openButton.setDisable(selected != 1);
    deleteButton.setDisable(selected == 0);
    renameButton.setDisable(selected != 1);
  }

  /**
   * Returns the list's selected item, or null when nothing is selected.
   */
  public String getSelectedName() { return (String)analysisList.getSelectionModel().getSelectedItem(); }
}
