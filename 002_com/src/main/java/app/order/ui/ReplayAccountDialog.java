/*
 * Shows a dialog for creating or editing a replay account: its name, base currency, initial and
 * cash balances, and whether commissions are included. Whether the account is already among the
 * configured replay accounts decides two things: whether the reset and delete buttons appear, and
 * whether OK appends the account to that list. Field values reach the account only when OK is
 * pressed; listeners are then notified and the dialog closes. Reset and delete act on the account
 * at once.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ReplayAccountDialog extends ValidatedDialog {

  private TextField accountNameField;
  private CheckBox includeCommissionBox;
  private ComboBox baseCurrencyBox;
  private Spinner cashBalanceSpinner;
  private Spinner initialBalanceSpinner;

  public ReplayAccountDialog(ReplayAccount acct) {
    super(true);

    setTitle(getString("TITLE_REPLAY_ACCOUNT"));
    setTopMessage("MSG_REPLAY_ACCOUNT", 550);

    createOkButton();
    boolean alreadyExists = AppConfig.getReplayAccounts().contains(acct);
    if (alreadyExists) {
      // Reset changes the account straight away, then reloads both balance spinners from it so
      // that the form shows the reset values.
      Button resetBtn = createIconButton(getString("BTN_RESET"), Enums.Icon.REFRESH_DATA, evt -> showConfirm(getString("TITLE_RESET_REPLAY_ACCOUNT"), getString("MSG_RESET_REPLAY_ACCOUNT"), evt2 -> {
        acct.reset();
        cashBalanceSpinner.getValueFactory().setValue(acct.getCashBalance());
        initialBalanceSpinner.getValueFactory().setValue(acct.getInitialCashBalance());
      }));
      Button delBtn = createIconButton(getString("BTN_DELETE"), Enums.Icon.DELETE, evt -> acct.delete(getOwnerStage(), () -> forceClose(false)));
      setBottomButtons(getOkButton(), resetBtn, delBtn, createDefaultCancelButton());
    } else
      setBottomButtons(getOkButton(), createDefaultCancelButton());

    accountNameField = createTextField(acct.getAccountName(), true);
    baseCurrencyBox = createComboBox(Currency.getAllSymbols(), acct.getBaseCurrency());
    cashBalanceSpinner = createSpinner(acct.getCashBalance(), 0, 9999999, .01);
    cashBalanceSpinner.setPrefWidth(120);
    initialBalanceSpinner = createSpinner(acct.getInitialCashBalance(), 0, 9999999, .01);
    initialBalanceSpinner.setPrefWidth(120);
    includeCommissionBox = createCheckBox("LBL_REPLAY_INCLUDE_COMMISSIONS", acct.isIncludeCommission());

    // Collects the names of all other accounts, compared by identity, so an edited account may
    // keep its own name but cannot take another account's name.
    ArrayList<String> names = new ArrayList<>();
    for (Account a : ServiceManager.getAccounts()) {
      if (a != acct) names.add(a.getAccountName());
    }
    addUniqueValidator(accountNameField, names, "E_ACCOUNT_NAME_EXISTS");

    okButton.setOnAction(evt -> {
      // Pending spinner text is committed first, so values that were typed but not confirmed are
      // the ones read below.
      commitEdits(getContentPane());
      acct.setAccountName(accountNameField.getText().trim());
      acct.setInitialCashBalance(Util.toDouble(initialBalanceSpinner.getValue()));
      acct.setBalance(Util.toDouble(cashBalanceSpinner.getValue()));
      acct.setCashBalance(Util.toDouble(cashBalanceSpinner.getValue()));
      acct.setIncludeCommission(includeCommissionBox.isSelected());

      String sym = Util.toString(baseCurrencyBox.getValue());
      // An empty currency selection keeps the account's current base currency.
      if (!Util.isEmpty(sym)) acct.setBaseCurrency(sym);

      if (!alreadyExists) {
        // A new list is built and passed to setReplayAccounts rather than adding to the list that
        // getReplayAccounts returned.
        ArrayList<Account> list = new ArrayList<>(AppConfig.getReplayAccounts());
        list.add(acct);
        AppConfig.setReplayAccounts(list);
      }
      // Account listeners are notified later through runLater, not inside this handler.
      UIUtil.runLater(() -> ServiceManager.notifyAccountsChanged());
      forceClose(false);
    });

    GridPane grid = getGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), accountNameField);
    grid.addRow(row++, createLabel("LBL_BASE_CURRENCY"), baseCurrencyBox);
    grid.addRow(row++, createLabel("LBL_INITIAL_BALANCE"), initialBalanceSpinner);
    grid.addRow(row++, createLabel("LBL_CASH_BALANCE"), cashBalanceSpinner);
    grid.addRow(row++, createTextLabel(""), includeCommissionBox);
    setCenterNode(grid);

    // OK stays disabled while any validator, such as the unique name check, reports an error.
    setUpdateAction(() -> okButton.setDisable(hasErrors()));
    setInitialFocus(accountNameField);
  }
}
