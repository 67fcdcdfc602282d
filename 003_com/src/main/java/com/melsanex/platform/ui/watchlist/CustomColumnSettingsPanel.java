/*
 * Form for a custom column's general settings: a name, a type, and either a watch-list ticker
 * property or a study with its value, bar size, RTH flag and live-updates option. The type combo
 * and value combo listeners call rebuildLayout, which shows only the rows that match the current
 * type. Choosing or editing a study goes through StudySettingsDialog and stores the result in
 * studyProperty, which callers can observe. isValid checks the form, and applyTo writes the form
 * into a CustomColumn.
 */
package com.melsanex.platform.ui.watchlist;

import app.study.StudyFactory;
import settings.StudyModel;
import app.study.StudySettingsDialog;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.util.StudyChooserButton;
import com.melsanex.platform.ui.util.ActionHandler;
import com.melsanex.platform.ui.util.Formatter;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.platform.ui.util.StudySettingsHolder;
import com.melsanex.platform.ui.util.OrderPresetListener;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class CustomColumnSettingsPanel extends GridPane implements OrderPresetListener
{
  private TextField nameField;
  private ComboBox<Object> typeCombo;
  private TextField studyField;
  private StudyChooserButton studyPicker;
  private ComboBox<ValueDescriptor> valueCombo;
  private PropertyButton barSizePicker;
  private CheckBox rthCheck, liveUpdatesCheck;
  private Button editStudyButton;
  /**
   * Holds the chosen study and its settings; it is exposed through studyProperty() so other panels
   * can react when the study changes.
   */
  private ObjectProperty<StudySettingsHolder> studyProperty = new SimpleObjectProperty<>();
  private ComboBox<TableColumnInfo> tickerCombo;
  /**
   * The column's name at construction, or null for a new column; isValid allows this one name to
   * be reused.
   */
  private String ownName;


  public CustomColumnSettingsPanel(CustomColumn column, OrderPresetListener ch)
  {
    setHgap(8);
    setVgap(5);
    setAlignment(Pos.TOP_LEFT);
    nameField = ch.createTextField(column == null ? "" : column.getName(), 200, true);
    nameField.setPromptText(translate("LBL_ENTER_COLUMN_NAME"));
    List<String> colNames = CustomColumn.getNames();
    // Drops the edited column's own name so the name validator does not report that column as a
    // duplicate of itself.
    if (column != null) colNames.remove(column.getName());
    ownName = column == null ? null : column.getName();
    ch.addNameValidation(nameField, colNames, "E_CUSTOM_COLUMN_EXISTS");

    // The first entry is a translated prompt rather than a CustomColumnType, so isValid rejects
    // the form while that prompt is still selected.
    List<Object> typeList = CommonUtil.createOptionList(translate("LBL_SELECT_TYPE"));
    for(Enums.CustomColumnType s : Enums.CustomColumnType.values())
      typeList.add(s);
    typeCombo = createComboBox(typeList, Enums.CustomColumnType.STUDY_VALUE);
    tickerCombo = createSimpleComboBox(PlatformSettings.getDefaultWLColumns());
    studyField = ch.createTextField("", 300, true);
    studyField.setPromptText(translate("LBL_SELECT_STUDY"));
    studyField.setEditable(false);
    valueCombo = createValueCombo();
    setFormatter(valueCombo, (Formatter)input -> ((ValueDescriptor)input).getLabel());
    studyPicker = new StudyChooserButton();
    studyPicker.setShowOptions(false);
    // Builds a default config and a study for the picked entry, then opens the settings dialog.
    // Only when the dialog is not cancelled does it store the holder, show the study name, fill
    // the name field if it is blank, and refill the value list. Returning early on a null model or
    // a cancelled dialog leaves any previous study in place.
    studyPicker.setSelectionHandler((ActionHandler)info -> {
      StudyModel model = StudyFactory.createDefaultConfig(info);
      if (model == null) return;
      Study study = StudyFactory.createStudy2(model.getStudyInfo());

      // open settings dialog
      StudySettingsDialog dialog = new StudySettingsDialog(model, null, true);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;

      studyProperty.set(new StudySettingsHolder(study, model));
      studyField.setText(getStudy().toString());
      if (CommonUtil.isBlank(nameField.getText())) nameField.setText(getStudy().toString());
      populateValues(valueCombo, study);
      notifyChanged();
      rebuildLayout();
    });
    editStudyButton = createIconButton(com.melsanex.common.Enums.Icon.PENCIL, "TIP_EDIT_STUDY", event -> {
     if (getStudy() == null) return;
     // Edits a copy, so cancelling the dialog leaves the stored holder unchanged; the copy
     // replaces it only after confirmation.
     StudySettingsHolder holder = getStudy().copy();
     StudySettingsDialog dialog = new StudySettingsDialog(holder.getSettings(), null, false);
     dialog.showAndWait();
     if (dialog.isCancelled()) return;
     studyProperty.set(holder);
     studyField.setText(getStudy().toString());
     populateValues(valueCombo, holder.getStudy());
   });
    barSizePicker = new PropertyButton();
    rthCheck = createCheckBox("LBL_RTH_DATA", false);
    liveUpdatesCheck = createCheckBox("LBL_LIVE_UPDATES", true);

    // For an existing column, the stored type, study, value, bar size and flags are loaded.
    // populateValues runs before setValue, so the saved descriptor can be found among the study's
    // values.
    if (column != null)
    {
      typeCombo.setValue(column.getType());
      studyProperty.set(column.getStudy());
      if (column.getStudy() != null)
      {
        studyField.setText(column.getStudy().toString());
        populateValues(valueCombo, column.getStudy().getStudy());
        valueCombo.setValue(column.getStudyValue());
        liveUpdatesCheck.setSelected(column.getStudy().getSettings().isBarUpdates2());
      }
      if (column.getStudyBarSize() != null)
        barSizePicker.setValue(column.getStudyBarSize());

      rthCheck.setSelected(column.isRthData());
    }

    // Clicking the read-only study field opens the picker when no study is chosen yet, and the
    // edit dialog otherwise.
    studyField.setOnMouseClicked(evt -> {
      if (getStudy() == null)
        studyPicker.fire();
      else editStudyButton.fire();
    });

    // The layout is rebuilt before the picker opens, so the study rows are already visible when
    // switching to STUDY_VALUE.
    typeCombo.valueProperty().addListener((v, ov, nv) -> {
     rebuildLayout();
     if (typeCombo.getValue() == Enums.CustomColumnType.STUDY_VALUE)
       studyPicker.fire();
     refreshCombo(typeCombo);
    });

    valueCombo.valueProperty().addListener((v, ov, nv) -> {
      rebuildLayout();
      refreshCombo(valueCombo);
    });

    rebuildLayout();
    updateButtonStates();
    UIUtil.requestFocus(nameField);
  }

  public StudySettingsHolder getStudy() { return studyProperty.get(); }

  public ObjectProperty studyProperty() {
    return studyProperty;
  }

  /**
   * Clears the grid and adds rows again from index 0, so the row numbers stay contiguous whichever
   * type is selected. The live-updates checkbox appears only when a study is chosen that supports
   * bar updates but does not require them, because in the other cases applyTo sets the flag
   * itself.
   */
  private void rebuildLayout()
  {
    getChildren().clear();
    int idx = 0;
    addRow(idx++, createLabel("LBL_NAME"), nameField);
    if (typeCombo.getValue() == Enums.CustomColumnType.TICKER_VALUE) {
      addRow(idx++, createLabel("LBL_VALUE"), tickerCombo);
    } else if (typeCombo.getValue() == Enums.CustomColumnType.STUDY_VALUE) {
      addRow(idx++, createLabel("LBL_STUDY"), createBox(studyField, studyPicker, editStudyButton));
      addRow(idx++, createLabel("LBL_VALUE"), valueCombo);
      addRow(idx++, createLabel("LBL_BAR_SIZE"), barSizePicker);
      addRow(idx++, createRawLabel(""), rthCheck);
      if (getStudy() != null) {
        StudyHeader hdr = getStudy().getStudy().getHeader();
        if (!hdr.requiresBarUpdates() && hdr.supportsBarUpdates())
          addRow(idx++, createRawLabel(""), liveUpdatesCheck);
      }
    }
  }

  /**
   * Reads the type from the combo and writes only the fields that belong to that type. The
   * STUDY_VALUE branch needs a chosen study, which isValid ensures.
   */
  public void applyTo(CustomColumn column)
  {
    column.setName(CommonUtil.trim(nameField.getText()));
    column.setType((Enums.CustomColumnType)typeCombo.getValue());
    switch(column.getType())
    {
      case TICKER_VALUE:
        column.setTickerProperty(tickerCombo.getValue().getProperty());
        break;
      case STUDY_VALUE:
        StudyHeader hdr = (getStudy().getStudy()).getHeader();
	      // Example: a study that requires and supports bar updates gets true even when the box is
	      // unchecked, and a study that does not support them gets false even when the box is
	      // checked.
	      boolean updates = liveUpdatesCheck.isSelected() || hdr.requiresBarUpdates();
	      if (!hdr.supportsBarUpdates()) updates = false;
	      getStudy().getSettings().getSettings().setBarUpdates(updates);
	      column.setStudy(getStudy());
        column.setStudyValue(valueCombo.getValue());
        column.setStudyBarSize(barSizePicker.getValue());
        column.setRthData(rthCheck.isSelected());
        break;
    }
  }

  @Override
  public void updateButtonStates()
  {
    if (editStudyButton != null)
      editStudyButton.setDisable(getStudy() == null);
  }

  /**
   * Fails on a blank trimmed name, a name already used by another column, a type combo still
   * showing its prompt, or a STUDY_VALUE column that has no study or no bar size.
   */
  public boolean isValid()
  {
    String s = CommonUtil.trim(nameField.getText());
    if (CommonUtil.isBlank(s)) return false;
    // Any other existing column name fails here.
    if (!CommonUtil.equal(s, ownName) && CommonUtil.contains(s, CustomColumn.getNames())) return false;
    if (!(typeCombo.getValue() instanceof Enums.CustomColumnType)) return false;

    if (typeCombo.getValue() == Enums.CustomColumnType.STUDY_VALUE)
    {
      if (getStudy() == null) return false;
      if (barSizePicker.getValue() == null) return false;
    }
    return true;
  }

  public ComboBox getValueCombo()
  {
    return valueCombo;
  }

  /**
   * Keeps only the study's exported values whose type is not UNKNOWN. It reselects the entry whose
   * key matches the previous selection, or else the first entry. With no study, the list is
   * cleared and the current value is left as it was.
   */
  private void populateValues(ComboBox<ValueDescriptor> box, Study study)
  {
    if (study == null)
    {
      box.getItems().clear();
      return;
    }
    List<ValueDescriptor> list = new ArrayList<>();
    ValueDescriptor vd = box.getValue() == null ? null : box.getValue();
    ValueDescriptor sel = null;
    for(ValueDescriptor desc : (List<ValueDescriptor>)study.getRuntimeDescriptor().getExportedValues())
    {
      if (desc.getType() != com.melsanex.platform.sdk.common.Enums.ValueType.UNKNOWN)
      {
        list.add(desc);
        if (vd != null && CommonUtil.equal(vd.getKey(), desc.getKey())) sel = desc;
      }
    }
    box.getItems().setAll(list);
    if (!CommonUtil.isEmpty(list))
      box.setValue(sel == null ? list.get(0) : sel);
  }
}
