/*
 * Edits an option chain's settings in a dialog whose controls are created from the chart's
 * Settings object by property name, and lets the user pick call and put column lists through
 * ColumnChooserDialog. Column picks are held in two list fields and only reach the chart when
 * applyChanges runs, from either the update button or the save-defaults button. applyChanges
 * pushes each non-empty list to the chart and then calls chart.applySettings, so a dialog closed
 * without applying leaves the chart's columns as they were.
 */
package app.optionchain;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OptionChainView;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * Option Chain preferences
 */
public class OptionChainPreferencesDialog extends FormDialog {
  private OptionChainChooser chart;
  /**
   * Null or empty until a chooser is confirmed; both the choosers and applyChanges read empty as
   * "use the chart's current columns".
   */
  private List callColumns, putColumns;

  public OptionChainPreferencesDialog(OptionChainChooser chart) {
    super(chart.getScene().getWindow(), true);
    this.chart = chart;
    setTitle(getString("TITLE_OPTION_CHAIN_PREFERENCES"));
    setIcon(Enums.Icon.PREFERENCES);
    Settings settings = chart.getSettings();

    Button saveDefault = createButton("BTN_SAVE_DEFAULTS");
    // Variable names and label keys run opposite: callCols carries the put-columns label and its
    // handler opens the put chooser, while putCols carries the call label and opens the call
    // chooser.
    Button callCols = createButton("BTN_CHOOSE_PUT_COLUMNS");
    Button putCols = createButton("BTN_CHOOSE_CALL_COLUMNS");
    setBottomButtons(new ButtonBase[]{createDefaultButton("BTN_UPDATE"), putCols, callCols, saveDefault, createCancelButton()});
    // Row limit is held to 1..999 in steps of 1 and is tied to the "rows" setting.
    Spinner rows = createSpinner(settings, "rows", 1, 999, 1);
    CheckBox allOptions = createCheckBox(settings, "allOptions", "LBL_SHOW_ALL_OPTIONS");
    
    GridPane grid = new GridPane();
    grid.setPadding(UIUtil.createInsets(5, 100, 20, 10));
    grid.setHgap(5);
    grid.setVgap(5);

    // row is incremented after each add, so every control gets its own grid row; checkbox rows go
    // in column 1 to line up under the value column of the labelled rows.
    int row = 0;
    HBox hbox = new HBox(8, rows, allOptions);
    hbox.setAlignment(Pos.CENTER_LEFT);
    grid.addRow(row++, createLabel("LBL_MAX_ROWS"), hbox);
    grid.addRow(row++, createLabel("LBL_OPTION_SHOW_CALL_PUT"), createComboBox(settings, "viewType", OptionChainView.values()));
    grid.add(createCheckBox(settings, "grid", "LBL_SHOW_GRID"), 1, row++);
    grid.add(createCheckBox(settings, "desc", "LBL_SORT_DESCENDING"), 1, row++);
    grid.add(createCheckBox(settings, "orderTicket", "LBL_SHOW_ORDER_TICKET"), 1, row++);
    grid.add(createCheckBox(settings, "orderPanel", "LBL_SHOW_ORDER_PANEL"), 1, row++);
    grid.add(createCheckBox(settings, "quotePanel", "LBL_SHOW_QUOTE_PANEL"), 1, row++);
    setCenter2(grid);
    
    // Update applies settings and any chosen columns to the chart, then closes.
    defaultButton.setOnAction(e -> {
      applyChanges();
      close();
    });

    saveDefault.setOnAction(e -> saveDefaults());
    putCols.setOnAction(e -> chooseCallColumns());
    callCols.setOnAction(e -> choosePutColumns());
    
    // The row limit is greyed out while show-all-options is checked; the direct update() call sets
    // that state for the initial values.
    setUpdateHandler(() ->rows.setDisable(allOptions.isSelected()));
    update();
  }
  
  /**
   * Reopening the chooser in the same dialog starts from the call columns already picked,
   * otherwise from the chart's current ones; a cancelled chooser leaves callColumns unchanged.
   */
  private void chooseCallColumns() {
    ColumnChooserDialog dlg = new ColumnChooserDialog(this, getString("TITLE_CHOOSE_CALL_COLUMNS"), 
        getString("MSG_CHOOSE_CALL_COLUMNS"), CommonUtil.isEmpty(callColumns) ? chart.getCallColumns() : callColumns, AccountService.getAvailableCallColumns());
    dlg.showAndWait();
    if (!dlg.isCancelled()) {
      callColumns = dlg.getSelectedColumns();
    }
  }

  private void choosePutColumns() {
    ColumnChooserDialog dlg = new ColumnChooserDialog(this, getString("TITLE_CHOOSE_PUT_COLUMNS"), 
        getString("MSG_CHOOSE_PUT_COLUMNS"), CommonUtil.isEmpty(putColumns) ? chart.getPutColumns() : putColumns, AccountService.getAvailablePutColumns());
    dlg.showAndWait();
    if (!dlg.isCancelled()) {
      putColumns = dlg.getSelectedColumns();
    }
  }

  /**
   * Applies to the chart first, so the settings stored as defaults include this dialog's edits.
   */
  private void saveDefaults() {
    applyChanges();
    PlatformSettings.setDefaults(chart.getSettings().clone());
  }
  
  private void applyChanges() {
    // Disable the center controls before applying the settings.
    setChildrenDisabled(getCenterChildren());

    // Empty lists are skipped so the chart keeps its columns when no chooser was confirmed.
    if (!CommonUtil.isEmpty(callColumns)) {
      chart.setCallColumns(callColumns);
    }
    if (!CommonUtil.isEmpty(putColumns)) {
      chart.setPutColumns(putColumns);
    }
    chart.applySettings();
  }
}
