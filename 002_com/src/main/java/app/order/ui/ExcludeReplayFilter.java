/*
 * Filter that accepts only accounts that are not replay accounts, keyed EXCLUDE_REPLAY and
 * labelled through the owning combo's localization.
 */
package app.order.ui;

import com.melsanex.platform.databean.Account;

class ExcludeReplayFilter implements AccountFilter {
  final AccountFilterCombo combo;

  ExcludeReplayFilter(AccountFilterCombo combo) {
    this.combo = combo;
  }

  @Override
  public String getKey() {
    return AccountFilterCombo.EXCLUDE_REPLAY;
  }

  @Override
  public boolean matches(Account a) {
    return !a.isReplay();
  }

  @Override
  public String toString() {
    return combo.localize("LBL_AF_EXCLUDE_REPLAY");
  }
}
