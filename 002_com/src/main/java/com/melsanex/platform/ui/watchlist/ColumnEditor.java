/*
 * Form for editing a custom watch-list column's width, alignment, cell type, meter range and meter
 * color. The constructor builds every control with defaults, overwrites them from the column when
 * one is given, and lays them out through rebuildLayout. The layout is rebuilt whenever the cell
 * type or the study value changes, so the cell-type row appears only for numeric study values, and
 * the meter fields only for meter types. applyTo writes every control's value back into a column,
 * including the meter settings even when they are not shown.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ColorMenuButton;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.StudyEntry;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ColumnEditor extends GridPane implements Refreshable {
   
  private ComboBox alignCombo;
  private Spinner widthSpinner;
  private ComboBox cellTypeCombo;
  private TextField minField, maxField;
  private ColorMenuButton meterColorPicker;
  private ValueDescriptor studyValue;
  private StudyEntry study;
  
  public ColumnEditor(CustomColumn column, Refreshable parent) {
    setHgap(8);
    setVgap(5);
    setAlignment(Pos.TOP_LEFT);

    // Only the three horizontal alignments are offered, and RIGHT is the default.
    alignCombo = createComboBox(Util.list(Align.LEFT, Align.MIDDLE, Align.RIGHT), Align.RIGHT);
    // Width defaults to 100 and is limited to 20 through 999 in steps of 1.
    widthSpinner = createSpinner(100, 20, 999, 1);
    cellTypeCombo = createComboBox(TableCellType.values());
    // Meter defaults are 0 to 100 and are replaced when an existing column is loaded.
    maxField = createDoubleField(100.0, true);
    minField = createDoubleField(0.0, true);
    meterColorPicker = createColorButton(CustomColumn.METER_COLOR_DEFAULT);

    // With a null column the defaults stay and studyValue stays null, so the cell-type row is
    // hidden until setStudyValue supplies a numeric value.
    if (column != null) {
      this.study = column.getStudy();
      alignCombo.setValue(column.getAlign());
      widthSpinner.getValueFactory().setValue(column.getWidth());
      cellTypeCombo.setValue(column.getCellType());
      maxField.setText(Util.toString8(column.getMeterMax()));
      minField.setText(Util.toString8(column.getMeterMin()));
      meterColorPicker.setAwtColor(column.getMeterColor());
      studyValue = column.getStudyValue();
    }

    // Switching the cell type adds or removes the meter rows, so the layout is rebuilt and the
    // window is resized to fit.
    cellTypeCombo.valueProperty().addListener((v, oldv, newv) -> {
      rebuildLayout();
      resizeWindow(cellTypeCombo);
    });

    rebuildLayout();
  }
  
  public StudyEntry getStudy() { return study; }

  /**
   * Clears all children and re-adds rows from row 0, so it can be called any number of times;
   * width and alignment are always shown.
   */
  private void rebuildLayout() {
    getChildren().clear();
    int row = 0;
    addRow(row++, keyLabel("LBL_WIDTH"), widthSpinner);
    addRow(row++, keyLabel("LBL_ALIGN"), alignCombo);
    
    // Cell type options only apply to numeric study values
    if (studyValue != null && Util.in(studyValue.getType(), ValueType.DOUBLE, ValueType.INTEGER)) {
      // The meter types put the min and max fields on the cell-type row and add a color row; other
      // types show the combo alone.
      if (Util.in(cellTypeCombo.getValue(), TableCellType.METER, TableCellType.METER_ARROW)) {
        addRow(row++, keyLabel("LBL_CELL_TYPE"), hbox(cellTypeCombo, keyLabel("LBL_MINIMUM"), minField, keyLabel("LBL_MAXIMUM"), maxField));
        addRow(row++, keyLabel("LBL_METER_COLOR"), meterColorPicker);
      } else
        addRow(row++, keyLabel("LBL_CELL_TYPE"), cellTypeCombo);
    }
  }

  /**
   * Compares by reference, so passing the same descriptor again skips the rebuild.
   */
  public void setStudyValue(ValueDescriptor value) {
    if (value == studyValue) return;
    studyValue = value;
    rebuildLayout();
  }

  public ComboBox getCellTypeCombo() { return cellTypeCombo; }

  public void applyTo(CustomColumn column) {
    column.setWidth((Integer)widthSpinner.getValue());
    column.setAlign((Align)alignCombo.getValue());
    column.setCellType((TableCellType)cellTypeCombo.getValue());
    column.setMeterMin(Util.toDouble(minField.getText()));
    column.setMeterMax(Util.toDouble(maxField.getText()));
    column.setMeterColor(meterColorPicker.getAwtColor());
  }
}
