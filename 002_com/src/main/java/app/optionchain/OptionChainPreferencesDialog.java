/*
 * Edits an OptionChainPanel's Settings through bound controls and lets the user pick call and put
 * columns in nested ColumnChooserDialogs. The chosen column lists are held in fields until the OK
 * action or Save Defaults runs applySettings. applySettings pushes any non-empty lists to the
 * chain and then refreshes it. Save Defaults also stores a clone of the chain's settings through
 * AppConfig.
 */
package app.optionchain;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class OptionChainPreferencesDialog extends ValidatedDialog {
  private OptionChainPanel chain;
  /**
   * These stay null until a column chooser is confirmed. While they are null or empty, the chain's
   * current columns seed the chooser and are left unchanged on apply.
   */
  private List callColumns, putColumns;

  public OptionChainPreferencesDialog(OptionChainPanel chain) {
    super(chain.getScene().getWindow(), true);
    this.chain = chain;

    setTitle(text("TITLE_OPTION_CHAIN_PREFERENCES"));
    setIcon(Icon.PREFERENCES);
    Settings settings = chain.getSettings();

    Button saveDefaults = button("BTN_SAVE_DEFAULTS");
    Button choosePuts = button("BTN_CHOOSE_PUT_COLUMNS");
    Button chooseCalls = button("BTN_CHOOSE_CALL_COLUMNS");
    setBottomButtons(createLabeledButton("BTN_UPDATE"), chooseCalls, choosePuts, saveDefaults, createDefaultCancelButton());

    // The row count is bound to the settings' rows value and limited to 1 through 999 in steps of
    // 1.
    Spinner rows = spinnerFor(settings, "rows", 1, 999, 1);
    CheckBox allOptions = checkBoxFor(settings, "allOptions", "LBL_SHOW_ALL_OPTIONS");

    GridPane panel = new GridPane();
    panel.setPadding(UIUtil.insets(5, 100, 20, 10));
    panel.setHgap(5);
    panel.setVgap(5);
    int row=0;
    HBox rowsBox = new HBox(8, rows, allOptions);
    rowsBox.setAlignment(Pos.CENTER_LEFT);
    panel.addRow(row++, label("LBL_MAX_ROWS"), rowsBox);
    panel.addRow(row++, label("LBL_OPTION_SHOW_CALL_PUT"), comboFor(settings, "viewType", Enums.OptionChainView.values()));
    panel.add(checkBoxFor(settings, "grid","LBL_SHOW_GRID"), 1, row++);
    panel.add(checkBoxFor(settings, "desc","LBL_SORT_DESCENDING"), 1, row++);
    panel.add(checkBoxFor(settings, "orderTicket","LBL_SHOW_ORDER_TICKET"), 1, row++);
    panel.add(checkBoxFor(settings, "orderPanel","LBL_SHOW_ORDER_PANEL"), 1, row++);
    panel.add(checkBoxFor(settings, "quotePanel","LBL_SHOW_QUOTE_PANEL"), 1, row++);
    setCenterNode(panel);

    okButton.setOnAction(event -> {
      applySettings();
      close();
    });

    saveDefaults.setOnAction(event -> saveDefaults());

    chooseCalls.setOnAction(event -> chooseCallColumns());
    choosePuts.setOnAction(event -> choosePutColumns());

    // The row limit does not apply when all options are shown
    setUpdateAction(() -> rows.setDisable(allOptions.isSelected()));
    enableInputs();
  }


  private void chooseCallColumns() {
    // Reopening the chooser starts from the last confirmed choice, so picks made earlier in this
    // dialog are kept. A cancelled chooser leaves callColumns unchanged.
    ColumnChooserDialog dlg = new ColumnChooserDialog(this, text("TITLE_CHOOSE_CALL_COLUMNS"), text("MSG_CHOOSE_CALL_COLUMNS"),
        Util.isEmpty(callColumns)?chain.getCallColumns():callColumns, ServiceManager.getCallColumnChoices());
    dlg.showAndWait();
    if (!dlg.isCancelled()) callColumns = dlg.getSelectedColumns();
  }

  private void choosePutColumns() {
    ColumnChooserDialog dlg = new ColumnChooserDialog(this, text("TITLE_CHOOSE_PUT_COLUMNS"), text("MSG_CHOOSE_PUT_COLUMNS"),
        Util.isEmpty(putColumns)?chain.getPutColumns():putColumns, ServiceManager.getPutColumnChoices());
    dlg.showAndWait();
    if (!dlg.isCancelled()) putColumns = dlg.getSelectedColumns();
  }

  private void saveDefaults() {
    // Applies first so the saved copy includes the current edits, and saves a clone rather than
    // the live settings object.
    applySettings();
    AppConfig.saveSettings(chain.getSettings().clone());
  }

  private void applySettings() {
    setContentDisabled(getSelectedItems2());
    if (!Util.isEmpty(callColumns)) chain.setCallColumns(callColumns);
    if (!Util.isEmpty(putColumns)) chain.setPutColumns(putColumns);
    // The refresh runs after both column lists are set, so the chain redraws once with both
    // changes.
    chain.refresh();
  }

}
