/*
 * Edits a simulated Account's name, base currency and cash balance; OK writes the values straight
 * into the given account object and closes. When editing an existing account a reset button is
 * also shown which, after confirmation, restores fixed starting balances and zero profit and loss
 * on a task handed to Globals.execute, then closes the dialog.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;

public class SimAccountDialog extends ValidatedDialog {

  public SimAccountDialog(Account acct, boolean adding) {
    super(false);
    setTitle(getString(adding ? "TITLE_ADD_SIM_ACCOUNT" : "TITLE_EDIT_SIM_ACCOUNT"));
    setIcon(adding ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setTopMessage("MSG_SIM_ACCOUNT_DIALOG", 500);

    var btnReset = createButton("BTN_RESET_ACCOUNT", ev->{
      confirmThen("TITLE_RESET_SIMULATED_ACCOUNT", "MSG_RESET_SIMULATED_ACCOUNT", e->{
        Globals.execute(()->{
          // Balance and cash balance both restart at 100000.0 and all three P&L figures at zero
          // before Account.resetSimulatedAccount is called.
          acct.setBalance(100000.0);
          acct.setCashBalance(100000.0);
          acct.setTotalPL(0);
          acct.setSessionPL(0);
          acct.setUnrealizedPL(0);
          Account.resetSimulatedAccount(acct);
          // Closing is posted back to the UI thread because this code runs inside the task.
          UIUtil.runLater(()->closeDialog(false));
        });
      });
    });

    if(adding) setBottomButtons(createOkButton(), createDefaultCancelButton());
    else setBottomButtons(createOkButton(), btnReset, createDefaultCancelButton());

    var tfName = createTextField(acct.getAccountName(), 250, true);
    // Allows values from -99,999,999 to 99,999,999 in steps of 0.01.
    var spBalance = createDoubleSpinner(acct.getCashBalance(), -99999999, 99999999, 0.01);
    spBalance.setPrefWidth(110);

    var cbCurrency = createComboBox(Currency.getAllSymbols(), acct.getBaseCurrency());

    var grid = createGridPane();
    int ri = 0;
    grid.addRow(ri++, createLabel("LBL_ID"), createValue(acct.getAccountID()));
    grid.addRow(ri++, createLabel("LBL_NAME"), tfName);
    grid.addRow(ri++, createLabel("LBL_BASE_CURRENCY"), cbCurrency);
    grid.addRow(ri++, createLabel("LBL_CASH_BALANCE"), spBalance);
    setCenterNode(grid);

    okButton.setOnAction(e->{
      acct.setAccountName(Util.trim(tfName.getText()));
      acct.setBaseCurrency((String)cbCurrency.getValue());
      // Balance and cash balance get the same value: entering 2500.50 sets both to 2500.50.
      acct.setBalance(Util.toDouble(spBalance.getValue()));
      acct.setCashBalance(Util.toDouble(spBalance.getValue()));
      closeDialog(false);
    });
  }

}
