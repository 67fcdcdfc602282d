/*
 * Edits one StudyCondition: a study, a bar index (or the latest bar), one of the study's exported
 * values and an operator. The condition is compared either with a fixed value or, in relative
 * mode, with a value from a second study or a price-bar input. Listeners on the study, variable
 * and relative check box refill the dependent combo boxes and rebuild the grid, so each selection
 * change cascades down the form. Only the add/update button writes back to the condition, through
 * saveCondition. Cancelling leaves a passed condition unchanged, and a dialog opened without one
 * then returns null from getCondition.
 */
package com.melsanex.platform.ui.scanner;

import app.ui3.StudyEntry;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import static com.melsanex.platform.sdk.common.Enums.ValueType.DOUBLE;
import static com.melsanex.platform.sdk.common.Enums.ValueType.INTEGER;
import static com.melsanex.platform.sdk.common.Enums.ValueType.UNKNOWN;

public class StudyConditionDialog extends ValidatedDialog
{
  private Spinner barIndexSpinner;
  private CheckBox useCurrentBarBox, relativeComparisonBox;
  private ComboBox studyBox, variableBox, operatorBox, choiceBox, study2Box, variable2Box;
  private TextField valueField;
  /**
   * The condition being edited, or null for a new one. The controls start from its values, and
   * saveCondition creates it on the first save.
   */
  private StudyCondition condition;
  private Spinner barIndex2Spinner;
  private CheckBox useCurrentBar2Box;

  public StudyConditionDialog(List<StudyEntry> studies)
  {
    this(null, studies);
  }

  public StudyConditionDialog(StudyCondition condition, List<StudyEntry> studies)
  {
    this.condition = condition;

    setTitle(translate("TITLE_STUDY_CONDITION"));
    setTopMessage("MSG_STUDY_CONDITION", 450);
    setIcon(Icon.SCAN);

    // Saving runs before the forced close, so a caller reading getCondition after showAndWait sees
    // the filled condition.
    setBottomButtons(createLabeledButtonHandled(condition == null ? "BTN_ADD" : "BTN_UPDATE", e -> { saveCondition(); forceClose(false); }), createDefaultCancelButton());

    // The index runs from 1 to 999 in steps of 1. A new condition starts at 1 with the current-bar
    // box checked.
    barIndexSpinner = createSpinner(condition == null ? 1 : condition.getBarIndex(), 1, 999, 1);
    useCurrentBarBox = createCheckBox("LBL_USE_CURRENT_BAR", condition == null ? true : condition.isLatestBar());
    studyBox = condition == null ? createComboBox(studies) : createComboBox(studies, condition.getStudy());
    variableBox = createEmptyComboBox();
    choiceBox = createEmptyComboBox();
    // The stored value's text, for example "25.0" for a Double 25.0, or empty when there is none.
    valueField = createTextField(condition == null || condition.getValue() == null ? "" : condition.getValue()+"", true);
    operatorBox = createEmptyComboBox();

    barIndex2Spinner = createSpinner(condition == null ? 1 : condition.getBarIndex2(), 1, 999, 1);
    useCurrentBar2Box = createCheckBox("LBL_USE_CURRENT_BAR", condition == null ? true : condition.isLatestBar2());
    // The second operand can be the price bar itself or any of the studies
    List<Object> list = Util.list(new NameValuePair(translate("LBL_PRICE_BAR"), "PRICE_BAR"));
    // The list mixes a NameValuePair with StudyEntry objects, which is why getStudy2 and
    // populateSecondVariables check the type.
    list.addAll(studies);
    study2Box = createComboBox(list);
    if (condition != null && condition.getStudy2() != null) study2Box.setValue(condition.getStudy2());
    variable2Box = createEmptyComboBox();
    relativeComparisonBox = createCheckBox("LBL_RELATIVE_COMPARISION", condition == null ? false : condition.isRelativeComparison());
    // Toggling relative mode swaps the single value row for the three second-operand rows.
    relativeComparisonBox.selectedProperty().addListener((ob, x, y) -> buildLayout());

    // Refilling the variables can change the variable box's value, which fires its listener and so
    // also refreshes the operators and value choices.
    studyBox.valueProperty().addListener((ob, x, y) -> { initVariableBox(); buildLayout(); });
    study2Box.valueProperty().addListener((ob, x, y) -> populateSecondVariables());
    variableBox.valueProperty().addListener((ob, x, y) -> { updateOperators(); updateValueChoices(); buildLayout(); });

    // The same cascade runs once by hand so that the initial controls match the condition.
    // populateSecondVariables relies on study2Box already holding its value.
    initVariableBox();
    updateOperators();
    populateSecondVariables();
    updateValueChoices();
    buildLayout();
  }

  public StudyCondition getCondition()
  {
    return condition;
  }

  /**
   * Adds rows to the dialog's grid in a fixed order, with rowindex counting up from 0. The order
   * is study, bar index, variable, operator and the relative check box, then either the second
   * operand's three rows or a single value row.
   */
  private void buildLayout()
  {
    GridPane pane = getGridPane();
    int rowindex = 0;
    pane.addRow(rowindex++, createLabel("LBL_STUDY"), studyBox);
    pane.addRow(rowindex++, createLabel("LBL_BAR_INDEX"), createHBox(barIndexSpinner, useCurrentBarBox));
    pane.addRow(rowindex++, createLabel("LBL_VARIABLE"), variableBox);
    pane.addRow(rowindex++, createLabel("LBL_OPERATOR"), operatorBox);

    pane.addRow(rowindex++, createTextLabel(""), relativeComparisonBox);
    if (relativeComparisonBox.isSelected())
    {
      pane.addRow(rowindex++, createLabel("LBL_STUDY"), study2Box);
      pane.addRow(rowindex++, createLabel("LBL_BAR_INDEX"), createHBox(barIndex2Spinner, useCurrentBar2Box));
      pane.addRow(rowindex++, createLabel("LBL_VARIABLE"), variable2Box);
    }
    else
    {
      // Non-numeric variables take their value from the list of choices
      Control c = valueField;
      // A null variable keeps the text field. For example, an INTEGER variable shows the text
      // field, while a variable of any other type shows the choice list.
      if (getVariable() != null && !Util.in(getVariable().getType(), DOUBLE, INTEGER))
        c = choiceBox;
      pane.addRow(rowindex++, createLabel("LBL_VALUE"), c);
    }

    setCenterNode(pane);
    fitToContent();
  }

  private void initVariableBox()
  {
    // The stored variable is preselected only when it is the very same descriptor object.
    populateVariables(variableBox, (StudyEntry)studyBox.getValue(), condition == null ? null : condition.getVariable());
  }

  /**
   * Lists the study's exported values, skipping UNKNOWN types, and selects the one matching by
   * identity, else the first item; an empty list leaves no selection.
   */
  private void populateVariables(ComboBox variableBox, StudyEntry entry, ValueDescriptor selected)
  {
    List<ValueItem> items = new ArrayList<>();
    ValueItem select = null;
    // The entry must not be null, because its study is read directly.
    for(ValueDescriptor desc : entry.getStudy().getRuntimeDescriptor().getExportedValues())
    {
      if (desc.getType() == UNKNOWN) continue;
      ValueItem item = new ValueItem(desc, entry.getStudy().getSettings());
      items.add(item);
      if (desc == selected)
        select = item;
    }
    variableBox.getItems().setAll(items);
    variableBox.setValue(select == null ? (items.isEmpty() ? null : items.get(0)) : select);
  }

  private void populateSecondVariables()
  {
    // For a study, its exported values are listed. For the price-bar entry, every BarInput is
    // listed instead, preselecting the stored bar input or else the first one.
    if (study2Box.getValue() instanceof StudyEntry)
    {
      populateVariables(variable2Box, (StudyEntry)study2Box.getValue(), condition == null ? null : condition.getVariable2());
      return;
    }
    BarInput selected = null;
    if (condition != null)
      selected = condition.getBarInput2();
    ValueItem select = null;

    List<ValueItem> items = new ArrayList<>();
    for(BarInput input : BarInput.values())
    {
      ValueItem item = new ValueItem(input);
      items.add(item);
      if (input == selected)
        select = item;
    }
    variable2Box.getItems().setAll(items);
    variable2Box.setValue(select == null ? items.get(0) : select);
  }

  private void updateOperators()
  {
    ValueDescriptor var = getVariable();
    // Numeric variables, or no variable yet, get every operator. Any other type is limited to
    // EQUALS.
    if (var == null || Util.in(var.getType(), DOUBLE, INTEGER))
      operatorBox.getItems().setAll(Operator.values());
    else
      operatorBox.getItems().setAll(Operator.EQUALS);

    // The selection defaults to the first operator. A stored operator is kept only if the new list
    // still contains it, so a stored comparison operator falls back to EQUALS on a non-numeric
    // variable.
    Object selected = operatorBox.getItems().get(0);
    if (condition != null && operatorBox.getItems().contains(condition.getOperator()))
      selected = condition.getOperator();
    operatorBox.setValue(selected);
  }

  private void updateValueChoices()
  {
    ValueDescriptor var = getVariable();
    // Without choices, the choice box is emptied but valueField keeps its text.
    if (var == null || Util.isEmpty(var.getChoices()))
    {
      choiceBox.getItems().clear();
      return;
    }

    choiceBox.getItems().setAll(var.getChoices());
    // An existing condition seeds both controls from its stored value. A new one starts on the
    // first choice and "0".
    choiceBox.setValue(condition == null ? var.getChoices().get(0) : condition.getValue());
    valueField.setText(condition == null ? "0" : condition.getValue()+"");
  }

  public StudyEntry getStudy() { return (StudyEntry)studyBox.getValue(); }

  public StudyEntry getStudy2()
  {
    Object obj = study2Box.getValue();
    return obj instanceof StudyEntry ? (StudyEntry)obj : null;
  }


  private ValueDescriptor getVariable()
  {
    return variableBox.getValue() == null ? null : ((ValueItem)variableBox.getValue()).getDescriptor();
  }

  private BarInput getBarInput()
  {
    ValueItem item = (ValueItem)variableBox.getValue();
    if (item == null) return null;
    return item.getBarInput();
  }

  private ValueDescriptor getVariable2()
  {
    ValueItem item = (ValueItem)variable2Box.getValue();
    return item == null ? null : item.getDescriptor();
  }

  private BarInput getBarInput2()
  {
    ValueItem item = (ValueItem)variable2Box.getValue();
    if (item == null) return null;
    return item.getBarInput();
  }

  public Operator getOperator() { return (Operator)operatorBox.getValue(); }

  public Object getConditionValue()
  {
    if (getVariable() == null)
      return Util.isEmpty(valueField.getText()) ? null : Util.toDouble(valueField.getText());

    switch(getVariable().getType())
    {
      case DOUBLE:
        return Util.isEmpty(valueField.getText()) ? null : Util.toDouble(valueField.getText());
      case INTEGER:
        return Util.isEmpty(valueField.getText()) ? null : Util.toInteger(valueField.getText());
      default:
        return choiceBox.getValue();
    }
  }

  @Override
  public boolean hasErrors()
  {
    // A study, an operator and a first operand are always required. Relative mode needs no fixed
    // value; otherwise a missing value is an error.
    if (getStudy() == null || getOperator() == null || (getVariable() == null && getBarInput() == null)) return true;
    if (relativeComparisonBox.isSelected()) return false;

    return getConditionValue() == null;
  }

  @Override
  public void refresh()
  {
    // A spinner is disabled while its current-bar box is checked, because the latest bar is used
    // instead of the index.
    barIndexSpinner.setDisable(useCurrentBarBox.isSelected());
    barIndex2Spinner.setDisable(useCurrentBar2Box.isSelected());
    super.refresh();
  }

  private void saveCondition()
  {
    // For a new dialog, the first save creates the condition that getCondition then returns.
    if (condition == null)
      condition = new StudyCondition();
    condition.setLatestBar(useCurrentBarBox.isSelected());
    // The index is saved even when the latest bar is chosen, so reopening the dialog shows it
    // again.
    condition.setBarIndex(Util.toInt(barIndexSpinner.getValue()));
    condition.setStudy(getStudy());
    condition.setVariable(getVariable());
    condition.setOperator(getOperator());
    if (relativeComparisonBox.isSelected())
    {
      condition.setRelativeComparison(true);
      condition.setLatestBar2(useCurrentBar2Box.isSelected());
      condition.setBarIndex2(Util.toInt(barIndex2Spinner.getValue()));
      condition.setStudy2(getStudy2());
      condition.setVariable2(getVariable2());
      // For a study operand only variable2 is non-null, and for the price bar only barInput2,
      // since each ValueItem carries just one of them.
      condition.setBarInput2(getBarInput2());
      // The fixed value is cleared in relative mode.
      condition.setValue(null);
    }
    else
    {
      condition.setValue(getConditionValue());
      condition.setRelativeComparison(false);
      // Leaving relative mode resets the second bar settings to the defaults a new dialog starts
      // with, and drops the second study.
      condition.setLatestBar2(true);
      condition.setBarIndex2(1);
      condition.setStudy2(null);
    }
  }
}
