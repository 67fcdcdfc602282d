/*
 * Form for editing a scan's list of study conditions, along with its evaluation method and
 * lookback. The constructor fills the widgets from the given ScanInfo. The toolbar buttons then
 * change the ListView in place through StudyConditionDialog, which is offered the studies
 * currently held by the studies pane. Nothing reaches ScanInfo until apply copies lookback,
 * conditions and method back, and isModified compares the widgets against ScanInfo to detect
 * unsaved edits.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListViewDecorator;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.ui.util.FormPane;
import com.melsanex.platform.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;

public class StudyConditionsPane extends FormPane {
  private ListView conditionList;
  private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;
  private ComboBox evalMethodCombo;
  private Spinner lookbackSpinner;
  /**
   * Shared scan model, read when the widgets are built and by isModified, and written only by
   * apply.
   */
  private ScanInfo scanInfo;

  public StudyConditionsPane(UiHelper owner, StudiesPane studyParamsPane, ScanInfo scanInfo) {
    super(owner);
    this.scanInfo = scanInfo;

    // The dialog's new condition is appended at the end of the list; a cancelled dialog leaves the
    // list untouched.
    addButton = createIconButton(Icon.PLUS, "TIP_ADD_CONDITION", e -> {
      StudyConditionDialog dlg = new StudyConditionDialog(studyParamsPane.getStudies());
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      conditionList.getItems().add(dlg.getCondition());
    });

    // Edits the selected condition through the dialog; with nothing selected it does nothing.
    editButton = createIconButton(Icon.PENCIL, "TIP_EDIT_CONDITION", e -> {
      StudyCondition condition = (StudyCondition)conditionList.getSelectionModel().getSelectedItem();
      if(condition == null) return;
      StudyConditionDialog dlg = new StudyConditionDialog(condition, studyParamsPane.getStudies());
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      // The selection is copied first so it can be restored after the refresh below.
      var origSelection = new ArrayList<StudyCondition>(conditionList.getSelectionModel().getSelectedItems());
      // This will update the list and clear the selection
      conditionList.getItems().setAll(new ArrayList(conditionList.getItems()));
      // Only the first remembered item is reselected.
      if(!CommonUtils.isEmpty((Collection)origSelection)) {
        conditionList.getSelectionModel().select(origSelection.get(0));
      }
    });

    deleteButton = createIconButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelectedConditions());

    moveUpButton = createIconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(conditionList));

    moveDownButton = createIconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(conditionList));

    ToolBar toolbar = new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton);

    evalMethodCombo = createComboBox(EvalMethod.values(), scanInfo.getEvalMethod());
    // Lookback starts at the stored value and is limited to 0 through 999 in steps of 1.
    lookbackSpinner = createSpinner(scanInfo.getLookback(), 0, 999, 1);
    conditionList = createListView(400, true);
    new ListViewDecorator().decorate(conditionList);


    // The list is the working copy that apply later writes back to ScanInfo.
    conditionList.getItems().setAll(scanInfo.getConditions());

    // A double click on the list triggers the edit button.
    conditionList.setOnMouseClicked(e -> {
      if(UIUtil.isDoubleClick((MouseEvent)e)) editButton.fire();
    });

    setCenter(vbox(
        hbox(fieldLabel("LBL_EVAL_METHOD"), evalMethodCombo,
            fieldLabel("LBL_LOOKBACK"), lookbackSpinner),
        toolbar, conditionList));

    updateButtons();
  }

  @Override
  public void activate() {
    // When the list is empty the add dialog opens on its own; runLater defers it until the current
    // UI work has finished.
    if(CommonUtils.isEmpty(conditionList.getItems())) {
      UIUtil.runLater(() -> addButton.fire());
    }
  }

  @Override
  public void apply() {
    // Without a ScanInfo there is nowhere to write, so apply does nothing.
    if(scanInfo == null) return;
    scanInfo.setLookback(CommonUtils.toInt(lookbackSpinner.getValue()));
    // A new list is stored so later changes in the ListView do not alter the saved conditions.
    scanInfo.setConditions(new ArrayList<StudyCondition>(conditionList.getItems()));
    scanInfo.setEvalMethod((EvalMethod)evalMethodCombo.getValue());
  }

  private void removeSelectedConditions() {
    // The selection is copied because removing items changes the live selected-items list while
    // removeAll would still be reading it.
    List<Object> selectedItems = new ArrayList<Object>(conditionList.getSelectionModel().getSelectedItems());
    if(CommonUtils.isEmpty((Collection)selectedItems)) return;
    conditionList.getItems().removeAll(selectedItems);
  }

  @Override
  public boolean isModified() {
    // The pane counts as modified when the conditions, lookback or evaluation method differ from
    // ScanInfo. The method is compared by identity, which suits enum constants.
    return !CommonUtils.isEqual(conditionList.getItems(), (Collection)scanInfo.getConditions()) ||
      scanInfo.getLookback() != CommonUtils.toInt(lookbackSpinner.getValue()) ||
      scanInfo.getEvalMethod() != evalMethodCombo.getValue();
  }

  @Override
  public void updateButtons() {
    addButton.setDisable(isDisable());
    // Delete and move need at least one selected item and an enabled pane.
    boolean hasSelection = !CommonUtils.isEmpty((Collection)conditionList.getSelectionModel().getSelectedItems()) && !isDisable();
    // Edit works on exactly one condition, so it is disabled for zero or several selected items.
    editButton.setDisable(isDisable() || conditionList.getSelectionModel().getSelectedItems().size() != 1);
    deleteButton.setDisable(!hasSelection);
    // Moving needs a selection and at least two items, since with one item there is nowhere to
    // move.
    moveUpButton.setDisable(!hasSelection || conditionList.getItems().size() <= 1);
    moveDownButton.setDisable(!hasSelection || conditionList.getItems().size() <= 1);
  }

  @Override
  public boolean isBlank() {
    // Blank means no conditions, which the hosting step uses to block continuing.
    return CommonUtils.isEmpty(conditionList.getItems());
  }

}
