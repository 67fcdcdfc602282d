/*
 * One extra condition row in FormatRuleDialog: a read-only field, a button to pick a condition and
 * a button to remove it. The owner reads the condition field directly. Each change calls
 * owner.refreshLayout, which drops rows whose condition is null and keeps one empty row at the
 * end.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.StudyEntry;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.ui.scanner.StudyConditionDialog;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class StudyConditionRow extends HBox implements Refreshable
{
  StudyCondition condition;
  TextField conditionField;
  Button removeButton;
  Button setButton;

  StudyConditionRow(FormatRuleDialog owner, StudyCondition cond, StudyEntry study)
  {
    super(5);
    setAlignment(Pos.CENTER_LEFT);
    condition=cond;
    conditionField=createTextField(cond==null ? "" : cond.toStringShort(), 300, false);
    conditionField.setPromptText(getString("LBL_SELECT_STUDY_CONDITION"));
    conditionField.setEditable(false);
    setButton=createButton("BTN_SET_CONDITION", (e) ->
    {
      StudyConditionDialog dlg=new StudyConditionDialog(condition, Util.list(study));
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      // After a condition is chosen in an empty row, the owner's layout adds a new empty row
      // beneath it.
      this.condition=dlg.getCondition();
      conditionField.setText(condition.toStringShort());
      contentChanged();
      owner.refreshLayout();
    });
    removeButton=createButton("BTN_REMOVE", (e) ->
    {
      // A null condition makes the owner destroy this row on its next layout.
      this.condition=null;
      conditionField.setText(null);
      owner.refreshLayout();
    });
    conditionField.setOnMouseClicked((e) -> setButton.fire());
    getChildren().setAll(conditionField, setButton, removeButton);
    refresh();
    // Disabling the row, as the owner does for a default rule, re-runs refresh so both buttons
    // follow.
    disableProperty().addListener((ChangeListener)(ObservableValue ov, Object o, Object n) -> refresh());
  }
  
  @Override public void refresh()
  {
    removeButton.setDisable(condition==null || isDisable());
    setButton.setDisable(isDisable());
  }
  
}
