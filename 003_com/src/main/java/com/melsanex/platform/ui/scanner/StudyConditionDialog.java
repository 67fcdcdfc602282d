/*
 * Edits one study condition: a study, a bar index and an exported variable compared by an
 * operator. The comparison is against either a fixed value or, when relative comparison is ticked,
 * a second study or a price-bar input at its own bar index. Listeners on the study, variable and
 * checkbox controls refill the dependent combo boxes and rebuild the grid, so the visible value
 * control follows the variable's type. The add or update button copies the control state into the
 * condition, creating one if none was passed, and callers read it back through getCondition.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.LabeledItem;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class StudyConditionDialog extends FormDialog
{
  private Spinner barIndexSpinner;
  private CheckBox useCurrentBar;
  private ComboBox studyBox, variableBox, valueChoiceBox;
  private TextField valueField;
  private ComboBox operatorBox, study2Box, variable2Box;
  private Spinner barIndex2Spinner;
  private CheckBox useCurrentBar2, relativeComparison;
  /**
   * Null for a new condition until saveCondition creates it; in edit mode it is the caller's own
   * object, which saveCondition changes in place.
   */
  private StudyCondition condition;

  public StudyConditionDialog(List<StudySettingsHolder> studies)
  {
    this(null, studies);
  }

  public StudyConditionDialog(StudyCondition c, List<StudySettingsHolder> studies)
  {
    this.condition = c;
    setTitle(getString("TITLE_STUDY_CONDITION"));
    setTop("MSG_STUDY_CONDITION", 450);
    setIcon(Icon.SCAN);
    // The button label shows whether the dialog adds or updates, and its handler saves into
    // condition before the dialog closes.
    setBottomButtons(createButton(c == null ? "BTN_ADD" : "BTN_UPDATE", e-> { saveCondition(); closeAndSetClosable(false); }), createCancelButton());

    // Bar indexes run from 1 to 999 and start at 1 for a new condition, whose current-bar box also
    // starts checked.
    barIndexSpinner = createSpinner(c == null ? 1 : c.getBarIndex(), 1, 999, 1);
    useCurrentBar = createCheckBox("LBL_USE_CURRENT_BAR", c == null ? true : c.isLatestBar());

    studyBox = createStudyComboBox(studies, c == null ? null : c.getStudy());
    variableBox = createComboBox();
    valueChoiceBox = createComboBox();
    // The stored value, whether a number or a choice, is shown through string concatenation; with
    // no condition or no value the field starts empty.
    valueField = createTextField(c == null || c.getValue() == null ? "" : "" + c.getValue(), true);
    operatorBox = createComboBox();

    barIndex2Spinner = createSpinner(c == null ? 1 : c.getBarIndex2(), 1, 999, 1);
    useCurrentBar2 = createCheckBox("LBL_USE_CURRENT_BAR", c == null ? true : c.isLatestBar2());
    // The second operand may also be the price bar itself
    List study2List = CommonUtil.createList(new LabeledItem(getString("LBL_PRICE_BAR"), "PRICE_BAR"));
    study2List.addAll(studies);
    study2Box = createStudyComboBox(study2List);
    if (c != null && c.getStudy2() != null)
      study2Box.setValue(c.getStudy2());
    variable2Box = createComboBox();
    relativeComparison = createCheckBox("LBL_RELATIVE_COMPARISION", c == null ? false : c.isRelativeComparison());

    relativeComparison.selectedProperty().addListener((v,o,n) -> layoutForm());
    // A new study refills the variables; if the selected variable changes, the variable listener
    // then refreshes operators and values and lays the form out again.
    studyBox.valueProperty().addListener((v,o,n) -> { refreshVariables(); layoutForm(); });
    // The second variable only refills its own box; the layout does not depend on it, so no
    // relayout is done here.
    study2Box.valueProperty().addListener((v,o,n) -> refreshSecondVariables());
    variableBox.valueProperty().addListener((v,o,n) -> { refreshOperators(); refreshValues(); layoutForm(); });

    // Variables must be filled before operators and values, which read the selected variable item.
    refreshVariables();
    refreshOperators();
    refreshSecondVariables();
    refreshValues();
    layoutForm();
  }

  public StudyCondition getCondition() { return condition; }

  /**
   * Runs on each relevant change. The second-operand rows appear only while relative comparison is
   * ticked; otherwise a single value row is shown.
   */
  private void layoutForm()
  {
    GridPane content = getGridPane();
    int row = 0;
    content.addRow(row++, createLabel("LBL_STUDY"), studyBox);
    content.addRow(row++, createLabel("LBL_BAR_INDEX"), createBox(barIndexSpinner, useCurrentBar));
    content.addRow(row++, createLabel("LBL_VARIABLE"), variableBox);
    content.addRow(row++, createLabel("LBL_OPERATOR"), operatorBox);
    content.addRow(row++, createEmptyLabel(""), relativeComparison);
    if (relativeComparison.isSelected())
    {
      content.addRow(row++, createLabel("LBL_STUDY"), study2Box);
      content.addRow(row++, createLabel("LBL_BAR_INDEX"), createBox(barIndex2Spinner, useCurrentBar2));
      content.addRow(row++, createLabel("LBL_VARIABLE"), variable2Box);
    }
    else
    {
      // Non-numeric variables pick their value from a list of choices
      Control vc = valueField;
      // With no variable, or a DOUBLE or INTEGER variable, the text field is used. A variable of
      // any other type shows valueChoiceBox instead.
      if (getVariable() != null && !CommonUtil.inArray(getVariable().getType(), new Object[] { ValueType.DOUBLE, ValueType.INTEGER } ))
        vc = valueChoiceBox;
      content.addRow(row++, createLabel("LBL_VALUE"), vc);
    }
    setCenter2(content);
    fitToContent();
  }

  private void refreshVariables()
  {
    populateVariables(variableBox, (StudySettingsHolder)studyBox.getValue(), condition == null ? null : condition.getVariable());
  }

  /**
   * Selection matches by descriptor identity, so an equal but distinct descriptor falls back to
   * the first item. A study with no usable exported values leaves no selection.
   */
  private void populateVariables(ComboBox box, StudySettingsHolder study, ValueDescriptor var)
  {
    ValueItem selected = null;
    List<ValueItem> variables = new ArrayList<>();
    for(ValueDescriptor exportedValue : study.getStudy().getRuntimeDescriptor().getExportedValues())
    {
      // Exported values of UNKNOWN type are never offered as variables.
      if (exportedValue.getType() == ValueType.UNKNOWN)
        continue;
      ValueItem item = new ValueItem(exportedValue, study.getStudy().getSettings());
      variables.add(item);
      if (exportedValue == var)
        selected = item;
    }
    box.getItems().setAll(variables);
    box.setValue(selected == null ? (variables.isEmpty() ? null : variables.get(0)) : selected);
  }

  private void refreshSecondVariables()
  {
    if (study2Box.getValue() instanceof StudySettingsHolder)
    {
      populateVariables(variable2Box, (StudySettingsHolder)study2Box.getValue(), condition == null ? null : condition.getVariable2());
      return;
    }

    // This branch handles the price-bar entry. Every BarInput constant becomes an item, and the
    // stored barInput2 is preselected when it matches; otherwise the first constant is chosen.
    BarInput bar = null;
    if (condition != null)
      bar = condition.getBarInput2();
    ValueItem selected = null;
    List<ValueItem> variables = new ArrayList<>();
    for(BarInput def : BarInput.values())
    {
      ValueItem item = new ValueItem(def);
      variables.add(item);
      if (def == bar)
        selected = item;
    }
    variable2Box.getItems().setAll(variables);
    variable2Box.setValue(selected == null ? variables.get(0) : selected);
  }

  private void refreshOperators()
  {
    ValueDescriptor desc = getVariable();
    // Numeric variables, or no variable, get every operator; any other type gets only EQUALS.
    if (desc == null || CommonUtil.inArray(desc.getType(), new Object[] { ValueType.DOUBLE, ValueType.INTEGER } ))
      operatorBox.getItems().setAll(Operator.values());
    else
      operatorBox.getItems().setAll(Operator.EQUALS);
    // The stored operator is kept only if it is still offered. For example, a stored non-EQUALS
    // operator on a non-numeric variable falls back to the first item, EQUALS.
    Operator op = (Operator)operatorBox.getItems().get(0);
    if (condition != null && operatorBox.getItems().contains(condition.getOperator()))
      op = condition.getOperator();
    operatorBox.setValue(op);
  }

  private void refreshValues()
  {
    ValueDescriptor desc = getVariable();
    // For a variable without choices, the choice box is emptied and the text field keeps its
    // current text.
    if (desc == null || CommonUtil.isEmpty(desc.getChoices()))
    {
      valueChoiceBox.getItems().clear();
      return;
    }
    valueChoiceBox.getItems().setAll(desc.getChoices());
    // An edit reselects the stored value, and a new condition takes the first choice. The text
    // field gets "0", or the stored value as text.
    valueChoiceBox.setValue(condition == null ? desc.getChoices().get(0) : condition.getValue());
    valueField.setText(condition == null ? "0" : "" + condition.getValue());
  }

  public StudySettingsHolder getStudy() { return (StudySettingsHolder)studyBox.getValue(); }
  public StudySettingsHolder getStudy2()
  {
    Object v = study2Box.getValue();
    return v instanceof StudySettingsHolder ? (StudySettingsHolder)v : null;
  }
  private ValueDescriptor getVariable() { return variableBox.getValue() == null ? null : ((ValueItem)variableBox.getValue()).getDescriptor(); }
  private BarInput getBarInput()
  {
    ValueItem value = (ValueItem)variableBox.getValue();
    if (value == null) return null;
    return value.getBarInput();
  }

  private ValueDescriptor getVariable2()
  {
    ValueItem value = (ValueItem)variable2Box.getValue();
    if (value == null) return null;
    return value.getDescriptor();
  }
  private BarInput getBarInput2()
  {
    ValueItem value = (ValueItem)variable2Box.getValue();
    if (value == null) return null;
    return value.getBarInput();
  }

  public Operator getOperator() { return (Operator)operatorBox.getValue(); }
  /**
   * With no variable, the text is parsed as a double. DOUBLE and INTEGER variables parse the text,
   * so "12" on an INTEGER yields the parseInt result, and blank text yields null. Any other type
   * returns the choice box selection.
   */
  public Object getValue()
  {
    if (getVariable() == null)
    {
      if (CommonUtil.isBlank(valueField.getText()))
        return null;
      return CommonUtil.parseDouble(valueField.getText());
    }
    switch(getVariable().getType())
    {
    case DOUBLE:
      if (CommonUtil.isBlank(valueField.getText()))
        return null;
      return CommonUtil.parseDouble(valueField.getText());
    case INTEGER:
      if (CommonUtil.isBlank(valueField.getText()))
        return null;
      return CommonUtil.parseInt(valueField.getText());
    }
    return valueChoiceBox.getValue();
  }

  @Override
  public boolean isInvalid()
  {
    // A study, an operator and either a variable descriptor or a bar input are required. A
    // relative comparison needs no value; otherwise a null value, for example from blank numeric
    // text, makes the form invalid.
    if (getStudy() == null || getOperator() == null || (getVariable() == null && getBarInput() == null))
      return true;
    if (relativeComparison.isSelected())
      return false;
    return getValue() == null;
  }

  @Override
  public void updateControls()
  {
    // A ticked current-bar box disables the matching index spinner.
    barIndexSpinner.setDisable(useCurrentBar.isSelected());
    barIndex2Spinner.setDisable(useCurrentBar2.isSelected());
    super.updateControls();
  }

  private void saveCondition()
  {
    if (condition == null)
      condition = new StudyCondition();
    condition.setLatestBar(useCurrentBar.isSelected());
    condition.setBarIndex(CommonUtil.toInt(barIndexSpinner.getValue()));
    condition.setStudy(getStudy());
    condition.setVariable(getVariable());
    condition.setOperator(getOperator());
    // In relative mode the fixed value is cleared, so only the second operand is compared. In
    // fixed-value mode the second-operand fields go back to their defaults: latest bar, index 1
    // and no second study.
    if (relativeComparison.isSelected())
    {
      condition.setRelativeComparison(true);
      condition.setLatestBar2(useCurrentBar2.isSelected());
      condition.setBarIndex2(CommonUtil.toInt(barIndex2Spinner.getValue()));
      condition.setStudy2(getStudy2());
      condition.setVariable2(getVariable2());
      condition.setBarInput2(getBarInput2());
      condition.setValue(null);
    }
    else
    {
      condition.setValue(getValue());
      condition.setRelativeComparison(false);
      condition.setLatestBar2(true);
      condition.setBarIndex2(1);
      condition.setStudy2(null);
    }
  }
}
