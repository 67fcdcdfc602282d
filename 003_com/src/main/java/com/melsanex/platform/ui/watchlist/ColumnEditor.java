/*
 * Builds a form for editing one watch-list column's width, alignment, cell type and meter
 * settings, and applyTo writes them back. The constructor creates every control with defaults,
 * copies values from the column if one is given, then lays out the rows. layoutRows rebuilds the
 * grid whenever the cell type or the study value changes: the cell-type row appears only for
 * numeric study values, and the min, max and color controls only for meter cell types. Hidden
 * controls keep their values, so applyTo writes all of them whatever is shown.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import java.util.Collection;

import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Sub-panel containing the WatchList column editor logic
 */
public class ColumnEditor extends GridPane implements Refreshable {
  private ComboBox alignBox;
  private Spinner widthSpinner;
  private ComboBox cellTypeBox;
  private TextField minField;
  private TextField maxField;
  private ColorPickerButton colorPicker;
  private ValueDescriptor studyValue;
  private StudySettingsHolder study;

  
  public ColumnEditor(CustomColumn column, Refreshable parent) {
    setHgap(8);
    setVgap(5);
    setAlignment(Pos.TOP_LEFT);

    alignBox = createComboBox((Collection) CommonUtil.newList(Align.LEFT, Align.MIDDLE, Align.RIGHT), Align.RIGHT);
    widthSpinner = createIntSpinner(100, 20, 999, 1);
    cellTypeBox = createValuesComboBox(TableCellType.values());
    maxField = createDoubleField(100d, true);
    minField = createDoubleField(0d, true);
    colorPicker = createColorPicker(CustomColumn.METER_COLOR_DEFAULT);

    // With a null column the controls keep the defaults above and study and studyValue stay null,
    // so only the width and align rows show until setStudyValue is called.
    if (column != null) {
      study = column.getStudy();
      alignBox.setValue(column.getAlign());
      widthSpinner.getValueFactory().setValue(column.getWidth());
      cellTypeBox.setValue(column.getCellType());
      maxField.setText(CommonUtil.formatDouble(column.getMeterMax()));
      minField.setText(CommonUtil.formatDouble(column.getMeterMin()));
      colorPicker.setColor(column.getMeterColor());
      studyValue = column.getStudyValue();
    }

    // Moving between meter and plain types changes which rows exist, so the grid is rebuilt and
    // updateWindowSize is called with the combo box.
    cellTypeBox.valueProperty().addListener((value, oldValue, newValue) -> {
      layoutRows();
      updateWindowSize(cellTypeBox);
    });
    layoutRows();
  }
  
  
  public StudySettingsHolder getStudy() {
    return study;
  }


  private void layoutRows() {
    // The same control instances are re-added on each call, so the old children must be removed
    // first; the row counter keeps rows contiguous when optional rows are skipped.
    getChildren().clear();
    int row = 0;
    addRow(row++, createFormLabel("LBL_WIDTH"), widthSpinner);
    addRow(row++, createFormLabel("LBL_ALIGN"), alignBox);
    // Example: an INTEGER study value with cell type METER gives four rows (width, align, cell
    // type with min and max beside it, and meter colour); a null or non-numeric value gives two.
    if (studyValue != null && CommonUtil.isOneOf(studyValue.getType(), Enums.ValueType.DOUBLE,Enums.ValueType.INTEGER)) {
      if (CommonUtil.isOneOf(cellTypeBox.getValue(), TableCellType.METER,TableCellType.METER_ARROW)) {
        var hb = createHBox(cellTypeBox, createFormLabel("LBL_MINIMUM"), minField, createFormLabel("LBL_MAXIMUM"), maxField);
        addRow(row++, createFormLabel("LBL_CELL_TYPE"), hb);
        addRow(row++, createFormLabel("LBL_METER_COLOR"), colorPicker);
      } else {
        addRow(row++, createFormLabel("LBL_CELL_TYPE"), cellTypeBox);
      }
    }
  }

  
  public void setStudyValue(ValueDescriptor vd) {
    // Compared by reference: passing the same descriptor skips the relayout, but a different
    // descriptor that is equal still triggers one.
    if (vd == studyValue) return;
    studyValue = vd;
    layoutRows();
  }

  
  public ComboBox getCellTypeBox() {
    return cellTypeBox;
  }
  

  /**
   * Every control is written regardless of visibility; the min and max text goes through
   * CommonUtil.parseDouble.
   */
  public void applyTo(CustomColumn column) {
    column.setWidth((int)widthSpinner.getValue());
    column.setAlign((Align)alignBox.getValue());
    column.setCellType((TableCellType)cellTypeBox.getValue());
    column.setMeterMin(CommonUtil.parseDouble(minField.getText()));
    column.setMeterMax(CommonUtil.parseDouble(maxField.getText()));
    column.setMeterColor(colorPicker.getAwtColor());
  }
}
