/*
 * Edits the simulated trading accounts: four check boxes start from Account's static flags, and a
 * grid table is filled from Account.getSimAccounts(). The add, edit and delete buttons and a row
 * click change only the table's rows, and add and edit open SimAccountDialog. The update action
 * sets each control's enabled state from the enable box and the current selection. The save action
 * copies the boxes and the table rows back into Account, then refreshes active connections.
 */
package app.settings;

import app.dialogs.SimAccountDialog;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.GridTable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Settings page for the simulated trading accounts
 */
public class SimulatedAccountPage extends BasePage {

  public SimulatedAccountPage(PageContext ctx) {
    super(ctx, "TITLE_SIMULATED_ACCOUNT", "MSG_SIMULATED_ACCOUNT");
  }

  @Override
  protected void buildControls() {
    // This box has no label of its own; the row added for it below supplies the label and a
    // description.
    var tradeSimBox = createCheckBox(Account.isTradeSimOnly());
    var enableBox = createLabeledCheckBox("LBL_ENABLED", Account.isSimulatedEnabled());
    var fillImmediateBox = createLabeledCheckBox("LBL_FILL_IMMEDIATE", Account.isFillMarketImmediate());
    var commissionsBox = createLabeledCheckBox("LBL_INCLUDE_COMMISSION", Account.isIncludeCommissions());
    // The relative widths 0.3, 0.3, 0.2 and 0.2 add up to 1.0, and fit-to-width is switched on
    // just below.
    var table = new GridTable(new BaseCell2("accountID", translate("LBL_ID"), 0.0)
        .setRelativeWidth(0.3),
        new BaseCell2("accountName", translate("LBL_NAME"), 0.0)
        .setRelativeWidth(0.3),
        new BaseCell2("baseCurrency", translate("LBL_BASE_CURRENCY"), 0.0, Align.MIDDLE)
        .setRelativeWidth(0.2),
        new BaseCell2("balance", translate("LBL_CASH_BALANCE"), 0.0, Align.RIGHT)
        .setRelativeWidth(0.2));
    table.getSettings().setColumnsMovable(false);
    table.setFitToWidth(true);
    table.setSelectable2(true);
    // Growing in both directions lets the table fill the spanning row it is placed in further
    // down.
    GridPane.setHgrow(table.getNode(), Priority.ALWAYS);
    GridPane.setVgrow(table.getNode(), Priority.ALWAYS);
    table.getNode().setPrefWidth(600);
    table.setItems(Account.getSimAccounts());

    addRow("LBL_SIM_TRADE_ONLY", createRow(tradeSimBox, createUnitLabel("LBL_SIM_TRADE_ONLY_DESC")));
    addRow("", enableBox);
    addRow("", fillImmediateBox);
    addRow("", commissionsBox);
    
    var addBtn = createIconButton(Enums.Icon.PLUS, e -> {
      // next free number after the highest "simulated-N" suffix in use
      int max = 2;
      // Both the stored accounts and the current table rows are scanned, so numbers stay reserved
      // for rows deleted but not yet saved and for rows added but not yet saved.
      ArrayList<Account> rows = new ArrayList<>(Account.getSimAccounts());
      rows.addAll(table.getDataRows());
      for(var r : rows) {
        String id = r.getAccountID();
        int suffix = 1;
        // A dash at position 0 fails the > 0 test and leaves the suffix at 1; otherwise everything
        // after the first dash is parsed.
        if(id.indexOf("-") > 0) {
          suffix = Util.toInt(id.substring(id.indexOf("-")+1));
        }
        if(suffix >= max) {
          max = suffix + 1;
        }
      }
      // The account is built before the dialog opens, but it reaches the table only if the dialog
      // is not cancelled.
      var acct = Account.createSimAccount("simulated-"+max);
      var dlg = new SimAccountDialog(acct, true);
      dlg.showAndWait();
      if(!dlg.isCancelled()) {
        var data = table.getDataRows();
        data.add(acct);
        table.setItems(data);
      }
    });
    
    var editBtn = createIconButton(Enums.Icon.PENCIL, e -> {
      // The update action enables this button only when exactly one row is selected; the null
      // check covers a call with no selection.
      var acct = (Account)table.getSelectedRow();
      if(acct == null) return;
      var dlg = new SimAccountDialog(acct, false);
      dlg.showAndWait();
      if(!dlg.isCancelled()) {
        // Only a repaint follows, so any change the dialog makes must show through the same
        // account object the row already holds.
        table.repaintNode(true);
      }
    });

    var deleteBtn = createIconButton(Enums.Icon.DELETE, e -> {
      // A selected row whose ID matches "simulated" is skipped, so that account is never removed
      // here, even inside a multi-row selection.
      var sel = (List<Account>)table.getSelectedRows();
      for(var acct : sel) {
        if(Util.compare(acct.getAccountID(), "simulated"))
          continue;
        table.getDataRows().remove(acct);
      }
      table.repaintNode(true);
    });
    
    ToolBar toolBar = new ToolBar(addBtn, editBtn, deleteBtn);
    addNode(toolBar);
    addSpanningRow(table.getNode(), 4);
    // Changes inside the table mark the page as changed.
    table.setChangeHandler(() -> notifyChanged());
    table.setClickHandler((e, row) -> {
      // While the enable box is clear, a row click opens nothing, matching the disabled edit
      // button.
      if(!enableBox.isSelected()) return;  
      var acct = (Account)row;
      var dlg = new SimAccountDialog(acct, false);
      dlg.showAndWait();
      if(!dlg.isCancelled()) {
        table.repaintNode(true);
      }
    });

    onUpdate(() -> {
      var enabled = enableBox.isSelected();
      fillImmediateBox.setDisable(!enabled);
      commissionsBox.setDisable(!enabled);
      addBtn.setDisable(!enabled);
      // Edit needs exactly one selected row. Delete needs a non-empty selection whose primary row
      // is not "simulated". Example: with simulated-2 as the primary row and simulated also
      // selected, delete stays enabled and the loop above skips simulated.
      editBtn.setDisable(!enabled || table.getSelectedRows().size() != 1);
      deleteBtn.setDisable(!enabled || Util.isEmpty(table.getSelectedRows()) || (table.getSelectedRow() == null)
          || Util.compare(((Account)table.getSelectedRow()).getAccountID(), "simulated"));
    });

    onSave(() -> {
      Account.setFillMarketImmediate(fillImmediateBox.isSelected());
      Account.setIncludeCommissions(commissionsBox.isSelected());
      Account.setSimulatedEnabled(enableBox.isSelected());
      Account.setTradeSimOnly(tradeSimBox.isSelected());
      // The table's rows replace the stored account list, which carries over rows added, edited or
      // deleted on this page.
      Account.setSimAccounts(table.getDataRows());
      // Runs after all Account setters, so the refresh happens with the new values already in
      // place.
      ServiceManager.refreshActiveConnections();
    });

    // Reports the page as modified every time, so no comparison is made between the controls and
    // the stored values.
    setModifiedCheck(() -> {
      return true;
    });
  }
}
