/*
 * Holds the editing controls for one follower copy rule: the follower account choice, the copy
 * ratio spinner and the mirror and enabled check boxes, all filled from a CopyRule. Its account
 * choices come from the dialog's available accounts. Changing the account asks the dialog to
 * refresh every row, and refresh then rebuilds this row's list.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.databean.Account;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import zalmevik.model.CopyRule;

class FollowerRow
  implements Refreshable
{
  Spinner amountSpinner;
  CheckBox mirrorCheck;
  CheckBox enabledCheck;
  ComboBox accountCombo;
  final ZalmeVikAccountDialog dialog;

  FollowerRow(ZalmeVikAccountDialog dialog, CopyRule rule) {this.dialog = dialog;

    Account acct = dialog.findAccount(rule.getAccountID());
    List<Account> l = dialog.getAvailableAccounts();
    // getAvailableAccounts leaves out accounts already used by a follower, which includes this
    // rule's own account, so it is put back at the top to stay selectable.
    if ((acct != null) && (!l.contains(acct))) {
      l.add(0, acct);
    }
    accountCombo = createComboBox(l, acct);
    // The ratio runs from 0.01 to 999 in steps of 0.01.
    amountSpinner = createSpinner(rule.getRatio(), 0.01D, 999.0D, 0.01D);
    mirrorCheck = createCheckBox(rule.isMirror());
    enabledCheck = createCheckBox(rule.isEnabled());

    accountCombo.valueProperty().addListener((observable, oldVal, newVal) -> {
      dialog.refreshAll();
    });
  }

  public void refresh()
  {
    List<Account> l = dialog.getAvailableAccounts();
    Account selAcct = (Account)accountCombo.getValue();
    // The current choice is kept in the list even when another row or the lead now uses it.
    if (selAcct != null && !l.contains(selAcct)) {
      l.add(0, selAcct);
    }
    accountCombo.getItems().setAll(l);
    // Replacing the items can drop the selection, so it is set again afterwards.
    accountCombo.setValue(selAcct);
    accountCombo.getSelectionModel().select(selAcct);
  }
}
