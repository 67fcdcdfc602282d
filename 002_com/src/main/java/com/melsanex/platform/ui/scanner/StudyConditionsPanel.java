/*
 * Edits the scan's list of study conditions together with its evaluation method and lookback,
 * starting from the values in the ScanInfo. Add and edit open a StudyConditionDialog over the
 * studies from the studies editor. Remove, the move buttons and drag-and-drop change the list in
 * place. Only onInit copies the lookback, a copy of the conditions and the method back into the
 * ScanInfo. isValidationEnabled reports whether the controls differ from what the ScanInfo holds.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyCondition;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import static com.melsanex.common.Enums.Icon.ARROW_DOWN;
import static com.melsanex.common.Enums.Icon.ARROW_UP;
import static com.melsanex.common.Enums.Icon.DELETE;
import static com.melsanex.common.Enums.Icon.PENCIL;
import static com.melsanex.common.Enums.Icon.PLUS;

public class StudyConditionsPanel extends ValidatedPane
{
  private ListView conditionList;
  private Button addButton, editButton, removeButton, moveUpButton, moveDownButton;
  private ComboBox evalMethodBox;
  private Spinner lookbackSpinner;
  private ScanInfo scanInfo;

  public StudyConditionsPanel(Refreshable parent, StudiesEditorPanel studyPanel, ScanInfo info)
  {
    super(parent);
    scanInfo = info;

    // A new condition is appended only when the dialog was not cancelled, and contentChanged then
    // signals the change.
    addButton = createIconButton(PLUS, "TIP_ADD_CONDITION", e -> {
      StudyConditionDialog ad = new StudyConditionDialog(studyPanel.getStudies());
      ad.showAndWait();
      if (ad.isCancelled()) return;
      conditionList.getItems().add(ad.getCondition());
      contentChanged();
    });

    editButton = createIconButton(PENCIL, "TIP_EDIT_CONDITION", e -> {
      // refresh enables this button only when exactly one row is selected.
      StudyCondition selected = (StudyCondition)conditionList.getSelectionModel().getSelectedItem();
      if (selected == null) return;
      // The dialog edits the selected object in place, so no replacement goes into the list.
      StudyConditionDialog ad = new StudyConditionDialog(selected, studyPanel.getStudies());
      ad.showAndWait();
      if (ad.isCancelled()) return;
      // Reset the items so the list shows the edited condition, then restore the selection
      List orig = new ArrayList(conditionList.getSelectionModel().getSelectedItems());
      conditionList.getItems().setAll(new ArrayList(conditionList.getItems()));
      if (!Util.isEmpty(orig)) conditionList.getSelectionModel().select((StudyCondition)orig.get(0));
    });

    removeButton = createIconButton(DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelected());

    moveUpButton = createIconButton(ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(conditionList));

    moveDownButton = createIconButton(ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(conditionList));

    ToolBar toolBar = new ToolBar(addButton, editButton, removeButton, moveUpButton, moveDownButton);

    // The combo box starts on the stored method. The lookback runs from 0 to 999 in steps of 1.
    evalMethodBox = createComboBox(EvalMethod.values(), info.getEvalMethod());
    lookbackSpinner = createSpinner(info.getLookback(), 0, 999, 1);

    conditionList = createListView(400, true);
    ListReorderDragHandler dnd = new ListReorderDragHandler();
    dnd.install(conditionList);
    // The stored conditions are copied into the list items so that the two lists can be compared
    // later in isValidationEnabled.
    conditionList.getItems().setAll(info.getConditions());

    // A double-click goes through the edit button, and JavaFX's fire does nothing on a disabled
    // button, so double-clicking obeys the same selection rule.
    conditionList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) editButton.fire(); });

    HBox hb = createHBox(createLabel("LBL_EVAL_METHOD"), evalMethodBox, createLabel("LBL_LOOKBACK"), lookbackSpinner);

    setCenter(createVerticalLayout(hb, toolBar, conditionList));

    // Sets the button states once before anything is selected.
    refresh();
  }

  @Override
  public void onLoad()
  {
    // An empty list opens the add dialog at once, through UIUtil.runLater rather than directly
    // from onLoad.
    if (Util.isEmpty(conditionList.getItems()))
      UIUtil.runLater(() -> addButton.fire());
  }

  @Override
  public void onInit()
  {
    // Without a ScanInfo there is nowhere to write the settings.
    if (scanInfo == null) return;
    scanInfo.setLookback(Util.toInt(lookbackSpinner.getValue()));
    // Because a copy is stored, later list edits reach the ScanInfo only when onInit runs again.
    scanInfo.setConditions(new ArrayList(conditionList.getItems()));
    scanInfo.setEvalMethod((EvalMethod)evalMethodBox.getValue());
  }

  private void removeSelected()
  {
    // The selection is copied first, because removing items changes the live selected-items list.
    ArrayList orig = new ArrayList(conditionList.getSelectionModel().getSelectedItems());
    if (Util.isEmpty(orig)) return;
    conditionList.getItems().removeAll(orig);
    contentChanged();
  }

  @Override
  public boolean isValidationEnabled()
  {
    // Returns true when the conditions, lookback or method differ from the stored ones. The method
    // is an enum, so comparing by reference suffices.
    return !Util.compare(conditionList.getItems(), scanInfo.getConditions()) || scanInfo.getLookback() != Util.toInt(lookbackSpinner.getValue()) || scanInfo.getEvalMethod() != evalMethodBox.getValue();
  }

  @Override
  public void refresh()
  {
    addButton.setDisable(isDisable());

    // True when at least one row is selected and the panel is enabled.
    boolean active = !Util.isEmpty(conditionList.getSelectionModel().getSelectedItems()) && !isDisable();
    editButton.setDisable(isDisable() || conditionList.getSelectionModel().getSelectedItems().size() != 1);
    removeButton.setDisable(!active);

    // Moving needs a selection and at least two items.
    moveUpButton.setDisable(!active || conditionList.getItems().size() <= 1);
    moveDownButton.setDisable(!active || conditionList.getItems().size() <= 1);
  }

  @Override
  public boolean hasErrors()
  {
    // At least one condition is required.
    return Util.isEmpty(conditionList.getItems());
  }

  /** The settings row, then the tool bar, then the list, which takes the rest of the height. */
  private VBox createVerticalLayout(HBox top, ToolBar toolBar, ListView list)
  {
    VBox.setVgrow(list, Priority.ALWAYS);
    return new VBox(top, toolBar, list);
  }
}
