/*
 * Filter that accepts every account, stored under the ALL key and shown with a localized label
 * taken from the owning combo.
 */
package app.order.ui;

import com.melsanex.platform.databean.Account;

class AllAccountsFilter implements AccountFilter {
  final AccountFilterCombo combo;

  AllAccountsFilter(AccountFilterCombo combo) {
    this.combo = combo;
  }

  @Override
  public String getKey() {
    return AccountFilterCombo.ALL;
  }

  @Override
  public boolean matches(Account a) {
    return true;
  }

  @Override
  public String toString() {
    return combo.localize("LBL_AF_SELECT_FILTER");
  }
}
