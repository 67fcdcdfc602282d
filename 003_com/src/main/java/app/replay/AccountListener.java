/*
 * Points an account panel at a usable account when its lifecycle starts and resets it to the
 * default when it stops, leaving a replay account untouched on start.
 */
package app.replay;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;

import java.util.List;

class AccountListener implements LifecycleListener {
  private final AccountPanel owner;

  AccountListener(AccountPanel panel) {
    this.owner = panel;
  }

  @Override
  public void onStart2() {
    Account account = this.owner.getAccount();
    if (account != null && account.isReplay()) return;

    List<Account> accounts = AccountService.getAccounts(this.owner.getPageContext());
    // An account missing from the page's list is replaced by the default; if that is null and the
    // list has entries, the first one is used.
    if (!accounts.contains(account)) account = AccountService.getDefaultAccount(this.owner.getPageContext());
    if (account == null && !CommonUtil.isEmpty(accounts)) account = accounts.get(0);
    // Copied into a final local so the lambda can capture it after the reassignments.
    Account acct = account;
    UIUtil.runFX(() -> this.owner.setAccount(acct));
  }

  @Override
  public void onStop() {
    Account account = AccountService.getDefaultAccount(this.owner.getPageContext());
    if (account != null) UIUtil.runFX(() -> this.owner.setAccount(this.owner.resolveAccount(account)));
  }
}
