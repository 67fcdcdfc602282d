/*
 * Form for a custom column's general settings: its name, its type, and either a ticker property or
 * a study with an exported value, bar size, RTH flag and live-update option. The rows shown change
 * with the chosen type, and refreshRows rebuilds the grid whenever the type, value or study
 * changes. Picking or editing a study opens a settings dialog, then refills the value list from
 * the study's exported values. The edit dialog and the new-column wizard both use it: isValid
 * gates saving or moving on, and applyTo writes the form back into a column.
 */
package com.melsanex.platform.ui.watchlist;

import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;

import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.SelectionListener;
import app.ui3.StringFormatter;
import app.ui3.StudyChooser;
import app.ui3.StudyEntry;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.CustomColumnType;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class CustomColumnSettingsPane extends GridPane implements Refreshable
{
  private TextField nameField;
  private ComboBox typeBox;
  private TextField studyField;
  private StudyChooser studyChooser;
  private ComboBox valueBox;
  private BarSizeMenuButton barSizeSelector;
  private CheckBox rthCheckBox;
  private CheckBox liveUpdatesCheckBox;
  private Button editStudyButton;
  private ComboBox tickerBox;

  /**
   * Holds the current StudyEntry, or null before a study is picked, and is exposed as a property
   * so other panels can follow study changes.
   */
  private ObjectProperty selectedStudy = new SimpleObjectProperty();
  /**
   * Null for a new column, and otherwise the name the column had when the pane opened, so isValid
   * can let the column keep its own name.
   */
  private String originalName;

  public CustomColumnSettingsPane(CustomColumn col, Refreshable refreshable)
  {
    setHgap(8);
    setVgap(5);
    setAlignment(Pos.TOP_LEFT);

    // General Settings
    nameField = refreshable.createTextField(col == null ? "" : col.getName(), 200, true);

    nameField.setPromptText(getString("LBL_ENTER_COLUMN_NAME"));
    List names = CustomColumn.getNames();
    // When editing, the column's own name is left out of the list, so keeping the current name
    // passes the uniqueness validator.
    if(col != null) names.remove(col.getName());
    originalName = col == null ? null : col.getName();
    refreshable.addUniqueValidator(nameField, names, "E_CUSTOM_COLUMN_EXISTS");

    // The first entry is a prompt string and not a type, and isValid rejects it because it is not
    // a CustomColumnType.
    List types = Util.list(getString("LBL_SELECT_TYPE"));
    CustomColumnType[] cTypes = CustomColumnType.values();
    for(CustomColumnType type : cTypes)
      types.add(type);
    typeBox = createComboBox(types, CustomColumnType.STUDY_VALUE);

    tickerBox = createComboBox(AppConfig.getWLColumns());
    
    studyField = refreshable.createTextField("", 300, true);
    studyField.setPromptText(getString("LBL_SELECT_STUDY"));
    studyField.setEditable(false);
    
    valueBox = createEmptyComboBox();
    setComboFormatter(valueBox, new StringFormatter<ValueDescriptor>()
    {
      public String format(ValueDescriptor valDesc) { return valDesc.getLabel(); }      
    });

    studyChooser = new StudyChooser();
    studyChooser.setSortable(false);
    // The chosen study is only accepted after its settings dialog is confirmed, and a cancel
    // leaves the earlier selection and fields unchanged.
    studyChooser.setSelectionHandler(new SelectionListener() {
      public void onSelected(String s)
      {
        StudyModel studyConfig = StudyFactory.createStudyConfig(s);
        if(studyConfig == null) return;
        Study study = StudyFactory.createStudy2(studyConfig.getStudyInfo());
        StudySettingsDialog dialog = new StudySettingsDialog(studyConfig, null, true);
        dialog.showAndWait();
        if(dialog.isCancelled()) return;
        selectedStudy.set(new StudyEntry(study, studyConfig));
        studyField.setText(getSelectedStudy().toString());
        // The study name becomes the column name only when the user has not typed a name yet.
        if(Util.isEmpty(nameField.getText()))
          nameField.setText(getSelectedStudy().toString());
        populateValues(valueBox, study);
        contentChanged();
        refreshRows();
      }
    });
    
    editStudyButton = createIconButton(Icon.PENCIL, "TIP_EDIT_STUDY", new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e)
      {
        if(getSelectedStudy() == null) return;
        // Editing is done on a copy, so cancelling the settings dialog leaves the selected study
        // untouched.
        StudyEntry studyCopy = getSelectedStudy().copy();
        StudySettingsDialog dialog = new StudySettingsDialog(studyCopy.getSettings(), null, false);
        dialog.showAndWait();
        if(dialog.isCancelled()) return;
        selectedStudy.set(studyCopy);
        studyField.setText(getSelectedStudy().toString());
        CustomColumnSettingsPane.this.populateValues(valueBox, studyCopy.getStudy());
      }
    });
    barSizeSelector = new BarSizeMenuButton();
    rthCheckBox = createCheckBox("LBL_RTH_DATA", false);
    liveUpdatesCheckBox = createCheckBox("LBL_LIVE_UPDATES", true);

    // These values are set before the type and value listeners are added below, so loading an
    // existing study column does not open the study chooser.
    if(col != null) // Editing an existing column
    {
      typeBox.setValue(col.getType());
      selectedStudy.set(col.getStudy());
      if(col.getStudy() != null)
      {
        studyField.setText(col.getStudy().toString());
        populateValues(valueBox, col.getStudy().getStudy());
        valueBox.setValue(col.getStudyValue());
        liveUpdatesCheckBox.setSelected(col.getStudy().getSettings().isBarUpdates2());
      }
      if(col.getStudyBarSize() != null)
        barSizeSelector.setBarSize(col.getStudyBarSize());
      rthCheckBox.setSelected(col.isRthData());
    }

    // Clicking the read-only study field opens the chooser when nothing is selected, and otherwise
    // opens the edit dialog for the current study.
    studyField.setOnMouseClicked((e) -> {
      if(getSelectedStudy() == null)
        studyChooser.fire();
      else
        editStudyButton.fire();
    });

    // Switching the type to STUDY_VALUE opens the study chooser at once, so a study column starts
    // with a study to pick from.
    typeBox.valueProperty().addListener((e,l,v) -> {
        refreshRows();
      if(typeBox.getValue() == CustomColumnType.STUDY_VALUE)
        studyChooser.fire();
      contentChanged();
    });
    valueBox.valueProperty().addListener((e,l,v) -> {
      refreshRows();
      contentChanged();
    });

    refreshRows();
    refreshEnabledState();
    UIUtil.requestFocus(nameField);
  }

  public StudyEntry getSelectedStudy()
  {
    return ((StudyEntry)selectedStudy.get());
  }

  public ObjectProperty selectedStudyProperty()
  {
    return selectedStudy;
  }
  
  /**
   * The grid is cleared and rebuilt on each call, and the row index only counts rows that are
   * added, so hidden rows leave no gaps.
   */
  private void refreshRows()
  {
    getChildren().clear();
    int idx = 0;
    addRow(idx++, createLabel("LBL_NAME"), nameField);
    if(typeBox.getValue() == CustomColumnType.TICKER_VALUE)
    {
      addRow(idx++, createLabel("LBL_VALUE"), tickerBox);
    }
    else if(typeBox.getValue() == CustomColumnType.STUDY_VALUE)
    {
      addRow(idx++, createLabel("LBL_STUDY"), createHBox(studyField, studyChooser, editStudyButton));
      addRow(idx++, createLabel("LBL_VALUE"), valueBox);
      addRow(idx++, createLabel("LBL_BAR_SIZE"), barSizeSelector);
      addRow(idx++, createTextLabel(""), rthCheckBox);
      if(getSelectedStudy() != null)
      {
        // The live updates option only applies to studies that may, but need not, update on each bar
        StudyHeader header = getSelectedStudy().getStudy().getHeader();
        if(!header.requiresBarUpdates() && header.supportsBarUpdates())
          addRow(idx++, createTextLabel(""), liveUpdatesCheckBox);
      }
    }
  }

  /**
   * For STUDY_VALUE a study must already be selected, which isValid checks first.
   */
  public void applyTo(CustomColumn col)
  {
    col.setName(Util.trim(nameField.getText()));
    col.setType((CustomColumnType)typeBox.getValue());

    switch(col.getType())
    {
      case TICKER_VALUE:
        col.setTickerProperty(((TableColumnInfo)tickerBox.getValue()).getProperty());
        break;
      case STUDY_VALUE:
        StudyHeader header = getSelectedStudy().getStudy().getHeader();
        // A study that requires bar updates always gets them, and one that does not support them
        // never does: with the box ticked but no support the result is false, and with the box
        // clear but updates required it is true.
        boolean barUpdates = liveUpdatesCheckBox.isSelected()||header.requiresBarUpdates();
        if(!header.supportsBarUpdates()) barUpdates = false;
        getSelectedStudy().getSettings().getSettings2().setBarUpdates(barUpdates);
        col.setStudy(getSelectedStudy());
        col.setStudyValue((ValueDescriptor)valueBox.getValue());
        col.setStudyBarSize(barSizeSelector.getBarSize());
        col.setRthData(rthCheckBox.isSelected());
        break;
    }
  }

  @Override
  public void refreshEnabledState()
  {
    // Guarded because the button may not exist yet when this is called.
    if(editStudyButton != null)
      editStudyButton.setDisable(getSelectedStudy() == null);
  }

  /**
   * Returns true only for a non-blank name not used by another column, a real type, and, for study
   * columns, a selected study and bar size.
   */
  public boolean isValid()
  {
    String name = Util.trim(nameField.getText());
    if(Util.isEmpty(name)) return false;
    // The check is case-insensitive against every other existing name, so "rsi" clashes with "RSI".
    if(Util.inIgnoreCase(name, CustomColumn.getNames()) && !name.equalsIgnoreCase(originalName)) return false;
    if(!(typeBox.getValue() instanceof CustomColumnType)) return false;
    if(typeBox.getValue() == CustomColumnType.STUDY_VALUE)
    {
      if(getSelectedStudy() == null || barSizeSelector.getBarSize() == null) return false;
    }
    return true;
  }

  public ComboBox getValueBox()
  {
    return valueBox;
  }
  
  /**
   * With a null study the value list is emptied, and otherwise it is refilled from the study's
   * exported values.
   */
  private void populateValues(ComboBox valueBox, Study study)
  {
    if(study == null)
    {
      valueBox.getItems().clear();
      return;
    }
    List<ValueDescriptor> values = new ArrayList<ValueDescriptor>();
    ValueDescriptor selected = valueBox.getValue() == null ? null : (ValueDescriptor)valueBox.getValue();
    ValueDescriptor update = null;
    
    // Keep the previous selection if the study still exports a value with the same key
    for(ValueDescriptor value : study.getRuntimeDescriptor().getExportedValues())
    {
      // Values of UNKNOWN type are never offered in the list.
      if(value.getType() == ValueType.UNKNOWN) continue;
      values.add(value);
      if(selected != null && Util.compare(selected.getKey(), value.getKey()))
        update = value;
    }
    valueBox.getItems().setAll(values);
    // If the previous value's key (say "close") is still exported, that entry is selected again,
    // and otherwise the first value is; with no values the selection is left alone.
    if(!Util.isEmpty(values))
      valueBox.setValue(update == null ? values.get(0) : update);
  }  
}
