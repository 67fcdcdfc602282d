/*
 * Keeps the owner's account valid when a session starts or ends, leaving a replay account
 * unchanged at start. The new account is applied on the UI thread.
 */
package app.ui;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;

import java.util.List;

/** Handles account selection when the session starts and ends */
class AccountSelectionListener implements SessionListener
{
  final ArrowComponent2 owner;

  AccountSelectionListener(ArrowComponent2 owner) { this.owner = owner; }

  @Override
  public void onSessionStart()
  {
    Account a = owner.getAccount();
    if (a != null && a.isReplay()) return;  // Keep a replay account selected

    // Fallback order: current account if listed, else the service default, else the first listed;
    // e.g. no current, no default, accounts [X, Y] gives X.
    List<Account> accounts = ServiceManager.getAccounts(owner.getService());
    if (!accounts.contains(a))
      a = ServiceManager.getDefaultAccount(owner.getService());

    if (a == null && !Util.isEmpty(accounts))
      a = accounts.get(0);
    final Account account = a;
    UIUtil.runLater(() -> owner.setAccount(account));
  }

  @Override
  public void onSessionEnd()
  {
    Account a = ServiceManager.getDefaultAccount(owner.getService());
    if (a != null)
      UIUtil.runLater(() -> owner.setAccount(owner.resolveAccount(a)));
  }
}
