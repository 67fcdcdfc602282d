/*
 * Filter for one account: its key is the account ID, it matches by equals against that account,
 * and it shows the account's display name.
 */
package app.order.ui;

import com.melsanex.platform.databean.Account;

class SingleAccountFilter implements AccountFilter {
  final Account account;

  SingleAccountFilter(AccountFilterCombo combo, Account acct) {
    account = acct;
  }

  @Override
  public String getKey() {
    return account.getAccountID();
  }

  @Override
  public boolean matches(Account a) {
    return account.equals(a);
  }

  @Override
  public String toString() {
    return account.getDisplayName();
  }
}
