/*
 * Dialog that saves a StrategyAnalysis under a name the user picks or types. A list shows the
 * saved analysis names: selecting one copies it into the name field, double-clicking fires the OK
 * button, and Delete removes the selected names after a confirmation. Saving over an existing name
 * asks first and removes the old entry, then names and saves the analysis and closes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class SaveAnalysisAsDialog extends ValidatedDialog
{
  private ListView analysisList;
  private TextField name;
  private Button deleteButton;

  public SaveAnalysisAsDialog(StrategyAnalysis results)
  {
    setTitle(localize("TITLE_SAVE_STRATEGY_ANALYSIS_AS", results.getUntitledName()));
    setIcon(Icon.SAVE_AS);
    setTopMessage("MSG_SAVE_STRATEGY_ANALYSIS_AS", 500);

    // The delete and save handlers read analysisList and name, which are assigned further down;
    // this works because the lambdas run only on a click, after the constructor has finished.
    deleteButton = createButton("BTN_DELETE", e ->
    {
      List selected = analysisList.getSelectionModel().getSelectedItems();
      if (Util.isEmpty(selected)) return;
      if (!confirm("TITLE_DELETE_SELECTED", "MSG_DELETE_SELECTED_ANALYSES")) return;
      for (var it : selected)
        StrategyAnalysis.remove((String)it);
      // Reloads the names from StrategyAnalysis so deleted entries disappear from the list.
      analysisList.getItems().setAll(StrategyAnalysis.getNames());
    });

    setBottomButtons(createLabeledButtonHandled("BTN_SAVE_AS", e ->
    {
      String nm = Util.trim(name.getText());
      // An existing entry with the same trimmed name is removed before saving, but only once the
      // user agrees to overwrite it; declining leaves the dialog open.
      if (StrategyAnalysis.getNames().contains(nm))
      {
        if (!confirm("TITLE_OVERWRITE_EXISTING_ANALYSIS", localize("MSG_OVERWRITE_EXISTING_ANALYSIS", nm))) return;
        StrategyAnalysis.remove(nm);
      }
      results.setName(nm);
      results.save();
      forceClose(false);
    }), deleteButton, createDefaultCancelButton());

    analysisList = createListView(500, 250, true);
    name = createTextField(results.getName(), 250, true);
    name.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(name, Priority.ALWAYS);
    requireField(name);
    analysisList.getSelectionModel().selectedItemProperty().addListener((o, oldv, nn) ->
    {
      if (nn != null) name.setText((String)nn);
    });
    analysisList.setOnMouseClicked(e ->
    {
      if (UIUtil.isDoubleClick(e))
        okButton.fire();
    });
    analysisList.getItems().setAll(StrategyAnalysis.getNames());
    setCenterNode(new VBox(5, analysisList, createRow(label("LBL_NAME"), name)));
    setInitialFocus(name);
  }

  @Override
  public void refresh()
  {
    super.refresh();
    // Delete is enabled only while at least one name is selected.
    deleteButton.setDisable(Util.isEmpty(analysisList.getSelectionModel().getSelectedItems()));
  }
}
