/*
 * Filter that accepts only replay accounts, keyed REPLAY_ONLY and labelled through the owning
 * combo's localization.
 */
package app.order.ui;

import com.melsanex.platform.databean.Account;

class ReplayOnlyFilter implements AccountFilter {
  final AccountFilterCombo combo;

  ReplayOnlyFilter(AccountFilterCombo combo) {
    this.combo = combo;
  }

  @Override
  public String getKey() {
    return AccountFilterCombo.REPLAY_ONLY;
  }

  @Override
  public boolean matches(Account a) {
    return a.isReplay();
  }

  @Override
  public String toString() {
    return combo.localize("LBL_AF_REPLAY_ONLY");
  }
}
