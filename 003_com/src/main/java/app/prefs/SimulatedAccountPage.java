/*
 * Builds the page for simulated trading: four check boxes for the simulation flags, and a
 * reorderable, multi-select table of simulated accounts with add, edit and delete buttons. The
 * update-enabled hook ties the other controls to the "enabled" box and to the table selection. The
 * save hook writes every flag and the table's accounts back to Account, then notifies
 * AccountService. The dirty check returns true whatever was edited.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import app.export.AccountEditDialog;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class SimulatedAccountPage extends ConfigPage {
   public SimulatedAccountPage(PageContext ctx) {
      super(ctx, "TITLE_SIMULATED_ACCOUNT", "MSG_SIMULATED_ACCOUNT");
   }

   /** Creates the controls of this page */
   @Override
   protected void buildContent() {
      // This box has no label of its own; its row label and a description label are added when the
      // row is built below.
      var simTradeOnly = createCheckBox(Account.isTradeSimOnly());

      var enable = createLabeledCheckBox("LBL_ENABLED", Account.isSimulatedEnabled());
      var fillMkt = createLabeledCheckBox("LBL_FILL_IMMEDIATE", Account.isFillMarketImmediate());
      var includeComms = createLabeledCheckBox("LBL_INCLUDE_COMMISSION", Account.isIncludeCommissions());
      // Column ratios .3 + .3 + .2 + .2 add up to 1, so the four columns split the table width
      // between them.
      var table = new ReorderableTable<Account>(
            new TextCell<Account>("accountID", getString("LBL_ID", new Object[0]), 0d).setRatio(.3),
            new TextCell<Account>("accountName", getString("LBL_NAME", new Object[0]), 0d).setRatio(.3),
            new TextCell<Account>("baseCurrency", getString("LBL_BASE_CURRENCY", new Object[0]), 0d, Align.MIDDLE).setRatio(.2),
            new TextCell<Account>("balance", getString("LBL_CASH_BALANCE", new Object[0]), 0d, Align.RIGHT).setRatio(.2));
      table.getHeader().setVisible(false);
      table.setMultipleSelection(true);
      table.setReorderable(true);
      GridPane.setHgrow(table.getNode(), Priority.ALWAYS);
      GridPane.setVgrow(table.getNode(), Priority.ALWAYS);
      table.getNode().setPrefWidth(600);
      table.setItems(Account.getSimAccounts());
      addLabeledRow("LBL_SIM_TRADE_ONLY", createHBox(simTradeOnly, createDescLabel("LBL_SIM_TRADE_ONLY_DESC")));
      addLabeledRow("", enable);
      addLabeledRow("", fillMkt);
      addLabeledRow("", includeComms);

      var add = createIconButton(Icon.PLUS, e -> {
         // New ids follow the largest numeric suffix seen, plus one. The suffix is the text after
         // the first "-", and an id with no "-" (or one at index 0) counts as 1. Example:
         // "simulated", "simulated-2" and "simulated-5" give 1, 2 and 5, so id becomes 6. With
         // only "simulated", id stays 2.
         int id = 2;
         // check saved sim accounts as well as the ones in the table so there are no id conflicts
         List<Account> sims = new ArrayList<>(Account.getSimAccounts());
         // Saved and table accounts may overlap; duplicates do not matter because only the maximum
         // is kept.
         sims.addAll(table.getItems());
         for (Account acct : sims) {
            String aid = acct.getAccountID();
            int n = 1;
            if (aid.indexOf("-") > 0) n = CommonUtil.parseInt(aid.substring(aid.indexOf("-") + 1));
            if (n >= id) id = n + 1;
         }
         var sim = Account.createSimAccount("simulated-" + (id));
         var dlg = new AccountEditDialog(sim, true);
         dlg.showAndWait();
         // A cancelled dialog leaves the table unchanged, so the new account is dropped.
         if (!dlg.isCancelled()) table.addItem(sim);
      });
      var edit = createIconButton(Icon.PENCIL, e -> {
         var acct = table.getSelectedItem();
         if (acct == null) return;
         var dlg = new AccountEditDialog(acct, false);
         dlg.showAndWait();
         if (!dlg.isCancelled()) table.refresh(true);
      });
      var delete = createIconButton(Icon.DELETE, e -> {
         for (var acct : table.getSelectedItems()) {
            // Delete skips the account whose id is exactly "simulated", even when it is part of a
            // multi-selection.
            if (CommonUtil.isEqual(acct.getAccountID(), "simulated")) continue;
            table.removeItem(acct);
         }
         table.refresh(true);
      });
      addFullRow(new ToolBar(add, edit, delete));
      addSpanningRow(table.getNode(), 4);

      // Any table change, including reordering, marks the page as changed.
      table.addChangeListener(() -> fireChanged());
      table.setRowClickListener((e, acct, col) -> {
         // Clicking a row opens the editor only while the "enabled" box is ticked.
         if (!enable.isSelected()) return;
         var dlg = new AccountEditDialog(acct, false);
         dlg.showAndWait();
         if (!dlg.isCancelled()) table.refresh(true);
      });

      onUpdateEnabled(() -> {
         boolean sel = enable.isSelected();
         fillMkt.setDisable(!sel);
         includeComms.setDisable(!sel);
         add.setDisable(!sel);
         // Edit works on one account, so it is enabled only when exactly one row is selected.
         edit.setDisable(!sel || table.getSelectedItems().size() != 1);
         // Delete is disabled whenever the primary selected item is "simulated", even if other
         // deletable rows are selected too.
         delete.setDisable(!sel || CommonUtil.isEmpty(table.getSelectedItems()) || table.getSelectedItem() == null || CommonUtil.isEqual(table.getSelectedItem().getAccountID(), "simulated"));
      });
      onSave(() -> {
         Account.setFillMarketImmediate(fillMkt.isSelected());
         Account.setIncludeCommissions(includeComms.isSelected());
         Account.setSimulatedEnabled(enable.isSelected());
         Account.setTradeSimOnly(simTradeOnly.isSelected());
         // The table order, including any reordering the user did, is the list order that is
         // saved.
         Account.setSimAccounts(table.getItems());
         AccountService.simAccountsChanged();
      });
      setDirtyCheck(() -> true);
   }
}
