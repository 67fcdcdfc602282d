/*
 * Models a simulated account for replay, created from replay settings, created new, or restored
 * from a saved map. Only persistent accounts, those made by the no-argument constructor or by
 * fromJson, can be edited or deleted. Delete and reset both clear the account's orders, positions
 * and executions. Only delete also removes the account from the stored replay account list.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.ThemedStage;

import app.trading.ReplayAccountDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReplayAccount extends Account
{
  private boolean persistent = false;

  /**
   * Uses the settings' account id as both id and name, and the account stays non-persistent.
   */
  public ReplayAccount(ReplaySettings replay)
  {
    this(replay.getAccountId(), replay.getAccountId(), replay.getCashBalance(), replay.getBaseCurrency(), replay.isIncludeCommission());
  }

  public ReplayAccount()
  {
    // A new account gets a generated id, the next replay account name, 100000 in cash, the
    // service's base currency and commission included.
    this(CommonUtil.generateId(), ReplaySettings.getNextReplayAcctID(), 100000.0D, AccountService.getBaseCurrency(), true);
    this.persistent = true;
  }

  protected ReplayAccount(String accountId, String accountName, double initialCash, String currency, boolean includeCommission)
  {
    super(accountId);
    // Balance and cash balance both start at the initial cash, which reset later restores.
    setInitialCashBalance(initialCash);
    setBalance(getInitialCashBalance());
    setCashBalance(getInitialCashBalance());
    setBaseCurrency(currency);
    setAccountName(accountName);
    setUseAccountName(true);
    this.includeCommission = includeCommission;
  }

  @Override
  public String getAccountName()
  {
    return CommonUtil.isEmpty(super.getAccountName()) ? getAccountID() : super.getAccountName();
  }

  @Override
  public boolean isReplay()
  {
    return true;
  }

  @Override
  public boolean isPersistent() {
    return this.persistent;
  }

  @Override
  public boolean supportsEdit()
  {
    return isPersistent();
  }

  @Override
  public void edit(ThemedStage owner, Runnable onUpdate)
  {
    new ReplayAccountDialog(this).show(owner);
    if (onUpdate != null) onUpdate.run();
  }

  @Override
  public boolean supportsDelete()
  {
    return isPersistent();
  }

  @Override
  public void delete(ThemedStage owner, Runnable onUpdate) {
    // All cleanup runs inside the callback passed to showConfirm, not when delete is called.
    owner.showConfirm(owner.getMessage("TITLE_DELETE_ACCOUNT", new Object[] { getAccountName() }), owner.getMessage("MSG_DELETE_REPLAY_ACCOUNT", new Object[0]), event -> {
      OrderDirectory.removeByAccount(getAccountID());
      Positions.removeByAccount(getAccountID());
      Executions.clearByAccount(this);
      // The stored list is copied, this account is removed from the copy, and the whole list is
      // written back. The account refresh is deferred through runLater.
      List accounts = new ArrayList(PlatformSettings.getReplayAccounts());
      accounts.remove(this);
      PlatformSettings.setReplayAccounts(accounts);
      UIUtil.runLater(() -> {
        AccountService.updateReplayAccounts();
      });
      if (onUpdate != null) onUpdate.run();
    });
  }

  public void reset()
  {
    // Unlike delete, reset keeps the account in the stored list.
    setBalance(getInitialCashBalance());
    setCashBalance(getInitialCashBalance());
    OrderDirectory.removeByAccount(getAccountID());
    Positions.removeByAccount(getAccountID());
    Executions.clearByAccount(this);
  }

  @Override
  public Map toJson() {
    // Map.of throws NullPointerException on any null value, so a null currency fails here. The
    // balance key holds the cash balance, which fromJson restores.
    return Map.of("id", getAccountID(), "name", getAccountName(), "initialBalance", Double.valueOf(getInitialCashBalance()), "balance", Double.valueOf(getCashBalance()), "currency", getBaseCurrency(), "incCommission", Boolean.valueOf(isIncludeCommission()));
  }

  public static ReplayAccount fromJson(Map replay)
  {
    ReplayAccount acct = new ReplayAccount(CommonUtil.asString(replay.get("id")), CommonUtil.asString(replay.get("name")), CommonUtil.asDouble(replay.get("initialBalance")), CommonUtil.asString(replay.get("currency")), CommonUtil.asBoolean(replay.get("incCommission")));

    // The saved balance replaces the starting value for both balances, while initialBalance is
    // kept for reset. For example, initialBalance 100000 and balance 98500 restore 98500, and
    // reset returns to 100000.
    acct.setBalance(CommonUtil.asDouble(replay.get("balance")));
    acct.setCashBalance(acct.getBalance());
    acct.persistent = true;
    return acct;
  }
}
