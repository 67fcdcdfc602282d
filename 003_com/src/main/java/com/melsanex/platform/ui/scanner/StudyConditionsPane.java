/*
 * Builds the ordered list of study conditions for a scan, together with the evaluation method and
 * the lookback, starting from the values in the given ScanInfo. Toolbar buttons open a
 * StudyConditionDialog to add or edit an entry, or they remove or reorder the selected entries,
 * and a double-click acts like edit. Nothing reaches scanInfo until onSetup copies the list,
 * lookback and method back. isReady reports whether any of those three differ from scanInfo.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListViewSupport;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyCondition;
import app.ui3.ValidatedPane;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;

public class StudyConditionsPane extends ValidatedPane
{
  private ListView conditionList;
  private Button addButton, editButton, removeButton, moveUpButton, moveDownButton;
  private ComboBox evalMethodBox;
  private Spinner lookbackSpinner;
  private ScanInfo scanInfo;

  public StudyConditionsPane(Refreshable owner, ScannerStudiesPanel studiesPanel, ScanInfo scanInfo)
  {
    super(owner);
    this.scanInfo = scanInfo;

    addButton = createIconButton(Icon.PLUS, "TIP_ADD_CONDITION", e -> {
      // A cancelled dialog adds nothing; otherwise the condition it created is appended at the
      // end.
      StudyConditionDialog dialog = new StudyConditionDialog(studiesPanel.getStudyItems());
      dialog.showAndWait();
      if (dialog.isCancelled())
        return;

      conditionList.getItems().add(dialog.getCondition());
    });

    editButton = createIconButton(Icon.PENCIL, "TIP_EDIT_CONDITION", e -> {
      StudyCondition condition = (StudyCondition)conditionList.getSelectionModel().getSelectedItem();
      if (condition == null) return;

      StudyConditionDialog dialog = new StudyConditionDialog(condition, studiesPanel.getStudyItems());
      dialog.showAndWait();
      if (dialog.isCancelled())
        return;

      // The dialog changes the condition in place, so the list is reset with its own contents to
      // make the ListView redraw the entry. The first previously selected item is then selected
      // again.
      List<StudyCondition> selectedItems = new ArrayList<>(conditionList.getSelectionModel().getSelectedItems());
      conditionList.getItems().setAll(new ArrayList<StudyCondition>(conditionList.getItems()));
      if (!CommonUtil.isEmpty(selectedItems))
      {
        conditionList.getSelectionModel().select(selectedItems.get(0));
      }
    });

    removeButton = createIconButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelected());
    moveUpButton = createIconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(conditionList));
    moveDownButton = createIconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(conditionList));

    ToolBar toolbar = new ToolBar();
    toolbar.getItems().addAll(addButton, editButton, removeButton, moveUpButton, moveDownButton);

    evalMethodBox = createComboBox(EvalMethod.values(), scanInfo.getEvalMethod());
    // The lookback ranges from 0 to 999 in steps of 1.
    lookbackSpinner = createSpinner(scanInfo.getLookback(), 0, 999, 1);
    conditionList = createListView(400, true);
    new ListViewSupport().install(conditionList);
    conditionList.getItems().setAll(scanInfo.getConditions());

    conditionList.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        editButton.fire();
    });

    setCenter(createVerticalBox(createBox(createLabel("LBL_EVAL_METHOD"), evalMethodBox, createLabel("LBL_LOOKBACK"), lookbackSpinner), toolbar, conditionList));
    updateButtons();
  }

  @Override
  public void onPrepare()
  {
    // An empty list opens the add dialog automatically, deferred through UIUtil.runLater instead
    // of being opened inside onPrepare.
    if (CommonUtil.isEmpty(conditionList.getItems()))
      UIUtil.runLater(()-> addButton.fire());
  }

  @Override
  public void onSetup()
  {
    if (scanInfo == null) return;

    scanInfo.setLookback(CommonUtil.toInt(lookbackSpinner.getValue()));
    // A new list is stored, so later changes to the ListView items do not alter the list held by
    // scanInfo.
    scanInfo.setConditions(new ArrayList<>(conditionList.getItems()));
    scanInfo.setEvalMethod((EvalMethod)evalMethodBox.getValue());
  }

  private void removeSelected()
  {
    ArrayList<StudyCondition> toRemove = new ArrayList<>(conditionList.getSelectionModel().getSelectedItems());
    if (CommonUtil.isEmpty(toRemove))
      return;
    conditionList.getItems().removeAll(toRemove);
  }

  @Override
  public boolean isReady()
  {
    // The pane counts as ready when the list differs from the stored one under sameElements, or
    // when the lookback or the evaluation method has changed.
    return !CommonUtil.sameElements(conditionList.getItems(), scanInfo.getConditions()) ||
    	scanInfo.getLookback() != CommonUtil.toInt(lookbackSpinner.getValue()) ||
    	scanInfo.getEvalMethod() != evalMethodBox.getValue();
  }

  @Override
  public void updateButtons()
  {
    addButton.setDisable(isDisable());
    // While the pane is disabled, every button is off. Edit needs exactly one selected item,
    // remove needs any selection, and moving needs a selection and at least two items.
    boolean selected = !CommonUtil.isEmpty(conditionList.getSelectionModel().getSelectedItems()) && !isDisable();
    editButton.setDisable(isDisable() || conditionList.getSelectionModel().getSelectedItems().size() != 1);
    removeButton.setDisable(!selected);
    moveUpButton.setDisable(!selected || conditionList.getItems().size() <= 1);
    moveDownButton.setDisable(!selected || conditionList.getItems().size() <= 1);
  }

  @Override
  public boolean isInvalid()
  {
    // A scan needs at least one condition.
    return CommonUtil.isEmpty(conditionList.getItems());
  }
}
