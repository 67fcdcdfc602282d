/*
 * Edits one FormatRule: the study conditions that trigger it and the alignment, colors, text and
 * font it applies. The controls hold the working values, and applyToRule writes them into the rule
 * only when OK is pressed. refreshLayout rebuilds the grid whenever the condition set or the
 * default-rule box changes, while refresh enables and disables controls from the check boxes.
 * StudyConditionRow instances hold the second and later conditions and call back into
 * refreshLayout when they change.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ColorMenuButton;
import app.ui3.FontSelector2;
import app.ui3.StudyEntry;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.ui.scanner.StudyConditionDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

public class FormatRuleDialog extends ValidatedDialog
{
  private TextField conditionField;
  private TextField displayTextField;
  private Button setConditionButton;
  /**
   * Rows for the conditions after the first; while a first condition exists, refreshLayout keeps
   * exactly one empty row at the end.
   */
  private List<StudyConditionRow> extraConditionRows=new ArrayList<>();
  private ColorMenuButton foregroundPicker;
  private ColorMenuButton backgroundPicker;
  private ColorMenuButton meterColorPicker;
  private CheckBox showValueBox;
  private CheckBox showEmptyBox;
  private CheckBox meterColorDefaultBox;
  private CheckBox foregroundDefaultBox;
  private CheckBox backgroundDefaultBox;
  private CheckBox alignDefaultBox;
  private CheckBox defaultRuleBox;
  private ComboBox alignCombo;
  private FontSelector2 fontPicker;
  private FormatRule formatRule;
  /**
   * A clone of the rule's first condition; this clone is what StudyConditionDialog receives, and
   * it reaches the rule only through applyToRule.
   */
  private StudyCondition condition;
  private StudyEntry study;
  private Enums.TableCellType cellType;
  private boolean showDefaultRuleOption;

  public FormatRuleDialog(StudyEntry study, Enums.TableCellType cellType, CustomColumn column, FormatRule formatRule, boolean isNew, boolean showDefaultRuleOption)
  {
    super(null, true);
    setTitle(getString(isNew ? "TITLE_DEFINE_FORMAT_RULE" : "TITLE_EDIT_FORMAT_RULE"));
    setIcon(isNew ? Icon.PLUS : Icon.PENCIL);
    setTopMessage("MSG_FORMAT_RULE", 550);
    this.formatRule=formatRule;
    this.study=study;
    this.cellType=cellType;
    this.showDefaultRuleOption=showDefaultRuleOption;
    if (formatRule!=null && !Util.isEmpty(formatRule.getConditions())) condition=formatRule.getConditions().get(0).clone();
    // OK copies all controls into formatRule before the dialog closes, so callers read the edited
    // rule after showAndWait returns.
    setBottomButtons(createOkButtonHandled((e) -> { applyToRule(); forceClose(false); }), createDefaultCancelButton());
    conditionField=createTextField(condition==null ? "" : condition.toStringShort(), 300, true);
    conditionField.setPromptText(getString("LBL_SELECT_STUDY_CONDITION"));
    conditionField.setEditable(false);
    setConditionButton=createButton("BTN_SET_CONDITION", (e) ->
    {
      // While the default-rule box is checked, the condition picker does nothing.
      if (defaultRuleBox.isSelected()) return;
      StudyConditionDialog dlg=new StudyConditionDialog(condition, Util.list(study));
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      // Once a first condition exists, refreshLayout shows the rows for further conditions, which
      // are hidden without one.
      condition=dlg.getCondition();
      conditionField.setText(condition.toStringShort());
      contentChanged();
      refreshLayout();
    });
    conditionField.setOnMouseClicked((e) -> setConditionButton.fire());
    // Each condition after the first gets its own row; the rule's objects are passed as they are,
    // not cloned.
    if (formatRule!=null && formatRule.getConditions().size()>1)
    {
      for(int i=1;i<formatRule.getConditions().size();i++)
      {
        extraConditionRows.add(new StudyConditionRow(this, formatRule.getConditions().get(i), study));
      }
    }
    if (formatRule==null) return;
    Align align=formatRule.getAlign();
    // Alignment and meter color fall back to the column's values for display, but the use-default
    // boxes are checked from the rule's own nulls. A rule with no alignment therefore shows the
    // column's alignment with use-default ticked.
    if (align==null && column!=null) align=column.getAlign();
    Color c=formatRule.getMeterColor();
    if (c==null && column!=null) c=UIUtil.toFxColor(column.getMeterColor());
    alignCombo=createComboBox(Align.values(), align);
    defaultRuleBox=createCheckBox("LBL_DEFAULT_RULE", formatRule.isDefaultRule());
    alignDefaultBox=createCheckBox("LBL_USE_DEFAULT", formatRule.getAlign()==null);
    foregroundDefaultBox=createCheckBox("LBL_USE_DEFAULT", formatRule.getFgColor()==null);
    backgroundDefaultBox=createCheckBox("LBL_USE_DEFAULT", formatRule.getBgColor()==null);
    meterColorDefaultBox=createCheckBox("LBL_USE_DEFAULT", formatRule.getMeterColor()==null);
    foregroundPicker=createColorButton(formatRule.getFgColor());
    backgroundPicker=createColorButton(formatRule.getBgColor());
    meterColorPicker=createColorButton(c);
    displayTextField=createTextField(Util.toString(formatRule.getDisplayText()), 105, false);
    showValueBox=createCheckBox("LBL_SHOW_STUDY_VALUE", formatRule.isShowValue());
    showEmptyBox=createCheckBox("LBL_SHOW_EMPTY", formatRule.isShowEmpty());
    // The selector starts enabled only when the rule has its own font; applyToRule stores a font
    // only while it stays enabled.
    fontPicker=createFontSelector(UIUtil.toFxFont(formatRule.getFont()), null, formatRule.getFont()!=null);
    fontPicker.setShowEnabledBox(true);
    fontPicker.setShowTextColorSwatch(false);
    // Toggling the default-rule box rebuilds the grid so the condition rows appear or disappear.
    defaultRuleBox.selectedProperty().addListener((ChangeListener)(ObservableValue ov, Object old, Object nu) -> refreshLayout());  
    setCenterNode(createGridPane());
    refreshLayout();
  }

  /**
   * Clears and refills the grid on each call, counting rows in y so hidden rows leave no gap; the
   * meter color row appears only for METER and METER_ARROW cells.
   */
  final void refreshLayout()
  {
    GridPane g=(GridPane)getCenterNode();
    int y=0;
    g.getChildren().clear();
    if (showDefaultRuleOption) g.addRow(y++, createLabel(""), defaultRuleBox);
    if (!defaultRuleBox.isSelected())
    {
      g.addRow(y++, createFieldLabel("LBL_WHEN"), createHBox(conditionField, setConditionButton));
      // Further conditions are offered only once a first one exists; any rows already present are
      // destroyed.
      if (condition==null)
      {
        for(StudyConditionRow r : extraConditionRows) r.destroy();
        extraConditionRows.clear();
      }
      else
      {
        // Drop rows whose condition was removed and append an empty row for a further condition
        List<StudyConditionRow> l=new ArrayList<>();
        for(StudyConditionRow r : extraConditionRows)
        {
          if (r.condition==null) r.destroy();
          else l.add(r);
        }
        // For example, rows [A, B, empty] with B removed become [A] and then [A, new empty].
        l.add(new StudyConditionRow(this, null, study));
        for(StudyConditionRow r : l) g.addRow(y++, createFieldLabel("LBL_AND_FIELD"), r);
        extraConditionRows=l;
      }
    }
    g.addRow(y++, createFieldLabel(""), showEmptyBox);
    g.addRow(y++, createFieldLabel("LBL_ALIGN"), createHBox(alignCombo, alignDefaultBox));
    g.addRow(y++, createFieldLabel("LBL_CELL_FG"), createHBox(foregroundPicker, foregroundDefaultBox));
    g.addRow(y++, createFieldLabel("LBL_CELL_BG"), createHBox(backgroundPicker, backgroundDefaultBox));
    if (Util.in(cellType, Enums.TableCellType.METER, Enums.TableCellType.METER_ARROW)) g.addRow(y++, createFieldLabel("LBL_METER_COLOR"), createHBox(meterColorPicker, meterColorDefaultBox));
    g.addRow(y++, createFieldLabel("LBL_DISPLAY_TEXT"), createHBox(displayTextField, showValueBox));
    g.addRow(y++, createFieldLabel("LBL_FONT"), fontPicker);
    fitToContent();
  }
  
  public FormatRule getFormatRule()
  {
    return formatRule;
  }
  
  /**
   * The condition list holds the first condition followed by each extra row that still has one, in
   * row order. A default rule then has its conditions replaced by an empty list. Each checked
   * use-default box stores null in place of the picker's value, and the display text is null while
   * the study value is shown.
   */
  private void applyToRule()
  {
    List l=new ArrayList();
    if (condition!=null) l.add(condition);
    for(StudyConditionRow r : extraConditionRows) if (r.condition!=null) l.add(r.condition);
    formatRule.setConditions(l);
    formatRule.setDefaultRule(defaultRuleBox.isSelected());
    if (formatRule.isDefaultRule()) formatRule.setConditions(new ArrayList());
    formatRule.setShowEmpty(showEmptyBox.isSelected());
    formatRule.setShowValue(showValueBox.isSelected());
    formatRule.setAlign(((alignDefaultBox.isSelected() ? null : (Align)alignCombo.getValue())));
    formatRule.setDisplayText(showValueBox.isSelected() ? null : displayTextField.getText());
    formatRule.setFgColor(foregroundDefaultBox.isSelected() ? null : foregroundPicker.getColor2());
    formatRule.setBgColor(backgroundDefaultBox.isSelected() ? null : backgroundPicker.getColor2());
    formatRule.setMeterColor(meterColorDefaultBox.isSelected() ? null : meterColorPicker.getColor2());
    formatRule.setFont(fontPicker.isEnabled() ? UIUtil.toFxFont(fontPicker.getFont()) : null);
  }
  
  @Override public void refresh()
  {
    // While show empty is checked, the pickers, font selector, text field and most use-default
    // boxes are disabled; each picker is also disabled while its own use-default box is checked.
    alignCombo.setDisable(showEmptyBox.isSelected() || alignDefaultBox.isSelected());
    showValueBox.setDisable(showEmptyBox.isSelected());
    foregroundDefaultBox.setDisable(showEmptyBox.isSelected());
    backgroundDefaultBox.setDisable(showEmptyBox.isSelected());
    meterColorDefaultBox.setDisable(showEmptyBox.isSelected());
    fontPicker.setDisable(showEmptyBox.isSelected());
    displayTextField.setDisable(showEmptyBox.isSelected() || showValueBox.isSelected());
    foregroundPicker.setDisable(showEmptyBox.isSelected() || foregroundDefaultBox.isSelected());
    backgroundPicker.setDisable(showEmptyBox.isSelected() || backgroundDefaultBox.isSelected());
    meterColorPicker.setDisable(showEmptyBox.isSelected() || meterColorDefaultBox.isSelected());
    setConditionButton.setDisable(defaultRuleBox.isSelected());
    conditionField.setDisable(defaultRuleBox.isSelected());
    for(StudyConditionRow r : extraConditionRows) r.setDisable(defaultRuleBox.isSelected());
    super.refresh();
  }
  
  @Override public boolean hasErrors()
  {
    // While the default-rule box is checked, the base class's checks cannot report an error.
    if (defaultRuleBox.isSelected()) return false;
    return super.hasErrors();
  }
  
}
