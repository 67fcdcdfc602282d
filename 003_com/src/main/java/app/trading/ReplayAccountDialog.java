/*
 * Shows a form that creates or edits a replay account, with fields for name, base currency,
 * initial and cash balances, and a commission flag. Whether the account is already in the stored
 * replay-account list decides the buttons, and only existing accounts get reset and delete. On
 * confirm, the form values are written into the passed account object, and a new account is
 * appended to a fresh copy of the stored list. Account listeners are then notified later on the UI
 * thread, and the dialog closes. The confirm button stays disabled while the form reports errors,
 * such as a name another account already uses.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ReplayAccountDialog extends FormDialog
{
  private TextField nameField;
  private CheckBox commissionCheck;
  private ComboBox currencyBox;
  private Spinner cashBalanceSpinner, initialBalanceSpinner;

  public ReplayAccountDialog(ReplayAccount account)
  {
    super(true);

    setTitle(getMessage("TITLE_REPLAY_ACCOUNT"));
    setTop("MSG_REPLAY_ACCOUNT", 550);

    // Membership in the stored list decides between edit and create mode, and the confirm handler
    // reuses this result.
    boolean isExisting = PlatformSettings.getReplayAccounts().contains(account);
    if (isExisting)
    {
      Button resetBtn = createButton(getMessage("BTN_RESET"), Enums.Icon.REFRESH_DATA, e -> 
      {
        // Reset runs only after confirmation. It resets the account object itself and then reloads
        // both balance spinners, so the form shows the reset values instead of stale ones.
        showConfirm(getMessage("TITLE_RESET_REPLAY_ACCOUNT"), getMessage("MSG_RESET_REPLAY_ACCOUNT"), ev -> 
        {
          account.reset();
          cashBalanceSpinner.getValueFactory().setValue(account.getCashBalance());
          initialBalanceSpinner.getValueFactory().setValue(account.getInitialCashBalance());
        });
      });

      Button deleteBtn = createButton(getMessage("BTN_DELETE"), Enums.Icon.DELETE, e -> 
      {
        // The dialog closes only when delete runs the callback it is given.
        account.delete(getOwnerWindow(), () -> closeDialog(false));
      });

      setBottomButtons(createDefaultButton(), resetBtn, deleteBtn, createCancelButton());
    }
    else
      setBottomButtons(createDefaultButton(), createCancelButton());

    nameField = createTextField(account.getAccountName(), true);
    currencyBox = createComboBox(Currency.getAllSymbols(), account.getBaseCurrency());
    // Both balances are limited to 0 through 9,999,999 in steps of 0.01.
    cashBalanceSpinner = createSpinner(account.getCashBalance(), 0.0, 9999999.0, 0.01);
    cashBalanceSpinner.setPrefWidth(120);

    initialBalanceSpinner = createSpinner(account.getInitialCashBalance(), 0.0, 9999999.0, 0.01);
    initialBalanceSpinner.setPrefWidth(120);

    commissionCheck = createCheckBox("LBL_REPLAY_INCLUDE_COMMISSIONS", account.isIncludeCommission()); 

    List<String> accountNames = new ArrayList<>();
    // The identity check leaves out only this account object, so it can keep its own name while
    // every other account's name counts as taken.
    for(Account a : AccountService.getAccounts())
    {
      if (a != account)
        accountNames.add(a.getAccountName());
    }
    addUniqueCheck(nameField, accountNames, "E_ACCOUNT_NAME_EXISTS");

    defaultButton.setOnAction(e -> 
    {
      storeState(getState());
      account.setAccountName(nameField.getText().trim());
      account.setInitialCashBalance(CommonUtil.toDouble(initialBalanceSpinner.getValue()));
      // The cash balance spinner feeds both the balance and the cash balance, so the two are equal
      // after saving.
      account.setBalance(CommonUtil.toDouble(cashBalanceSpinner.getValue()));
      account.setCashBalance(CommonUtil.toDouble(cashBalanceSpinner.getValue()));
      account.setIncludeCommission(commissionCheck.isSelected());

      String currency = CommonUtil.asString(currencyBox.getValue());
      // An empty currency selection keeps the account's existing base currency.
      if (!CommonUtil.isEmpty(currency))
        account.setBaseCurrency(currency);

      if (!isExisting)
      {
        // A new list is built from the stored one, the account is appended, and the whole list is
        // set back instead of changing the list the getter returned.
        List<ReplayAccount> accounts = new ArrayList<>(PlatformSettings.getReplayAccounts());
        accounts.add(account);
        PlatformSettings.setReplayAccounts(accounts);
      }

      // The notification is posted to run later on the UI thread instead of inside this handler.
      UIUtil.runLater(() -> AccountService.fireAccountsChanged());
      
      closeDialog(false);
    });

    int row = 0;
    GridPane gp = createGridPane();
    gp.addRow(row++, createLabel("LBL_NAME"), nameField);
    gp.addRow(row++, createLabel("LBL_BASE_CURRENCY"), currencyBox);
    gp.addRow(row++, createLabel("LBL_INITIAL_BALANCE"), initialBalanceSpinner);
    gp.addRow(row++, createLabel("LBL_CASH_BALANCE"), cashBalanceSpinner);
    gp.addRow(row++, createTextLabel(""), commissionCheck);

    setCenter2(gp);
    // This is re-evaluated on each update, so the confirm button follows the validation state,
    // including the unique-name check.
    setUpdateHandler(() -> defaultButton.setDisable(hasErrors()));
    
    setFocusNode(nameField);
  }
}
