/*
 * A simulated trading account for replay sessions whose balance starts from an initial cash amount
 * and can be reset or deleted. Accounts made by the no-argument constructor or by fromJson are
 * marked persistent. Only those can be edited or deleted. Deleting removes the account's orders,
 * positions and executions, then rewrites the stored replay account list. toJson and fromJson
 * share the same key set for saving and loading.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.ui.util.ThemedStage;
import app.order.ui.ReplayAccountDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReplayAccount extends Account
{  
  /**
   * The settings' account id serves as both the internal id and the display name; this path leaves
   * the account non-persistent.
   */
  public ReplayAccount(ReplaySettings settings) {
    this(settings.getAccountId(), settings.getAccountId(), settings.getCashBalance(), 
        settings.getBaseCurrency(), settings.isIncludeCommission());
  }
  
  public ReplayAccount() {
    // A new GUID is generated, the name comes from ReplaySettings, and the cash starts at 100000
    // in the default currency with commission included.
    this(Util.newGUID(), ReplaySettings.getNextReplayAcctID(), 100000, ServiceManager.getDefaultCurrency(), true);
    persistent = true;
  }
  
  protected ReplayAccount(String guid, String name, double balance, String currency, boolean includeComm) {
    super(guid);
    setInitialCashBalance(balance);
    // Balance and cash balance both start equal to the initial cash.
    setBalance(getInitialCashBalance());
    setCashBalance(getInitialCashBalance());
    setBaseCurrency(currency);
    setAccountName(name);
    setUseAccountName(true);
    includeCommission = includeComm;
  } 
  
  @Override
  public String getAccountName() {
    // Falls back to the account id when no name is set.
    return Util.isEmpty(super.getAccountName()) ? getAccountID() : super.getAccountName();
  }

  @Override
  public boolean isReplay() {
    return true;
  }
  
  @Override
  public boolean isPersistent() {
    return persistent;
  }
  
  @Override
  public boolean supportsEdit() {
    return isPersistent();
  }
  
  @Override
  public void edit(ThemedStage parent, Runnable onComplete) {
    // Runs onComplete right after open returns.
    new ReplayAccountDialog(this).open(parent);
    if (onComplete != null) onComplete.run();
  }
  
  @Override
  public boolean supportsDelete() {
    return isPersistent();
  }
  
  @Override
  public void delete(ThemedStage parent, Runnable onComplete) {
    // The cleanup runs only inside the confirm callback.
    parent.showConfirm(parent.getMessage("TITLE_DELETE_ACCOUNT", getAccountName()),
        parent.getMessage("MSG_DELETE_REPLAY_ACCOUNT"), rsp -> {
      OrderDirectory.removeByAccount(getAccountID());
      Positions.removeByAccount(getAccountID());
      Executions.clearByAccount(this);
      // The stored list is copied, this account is removed from the copy, and the copy is saved
      // back through setReplayAccounts.
      List<Account> list = new ArrayList(AppConfig.getReplayAccounts());
      list.remove(this);
      AppConfig.setReplayAccounts(list);
      // The change notice is queued with UIUtil.runLater after the list is saved.
      UIUtil.runLater(() -> ServiceManager.notifyAccountsChanged());
      if (onComplete != null) onComplete.run();
    });
  }  
  
  /**
   * Restores the starting cash and clears this account's orders, positions and executions, but
   * keeps the account in the stored list.
   */
  public void reset() {
    setBalance(getInitialCashBalance());
    setCashBalance(getInitialCashBalance());
    OrderDirectory.removeByAccount(getAccountID());
    Positions.removeByAccount(getAccountID());
    Executions.clearByAccount(this);
  }
  
  @Override
  public Map toJson() {
    // Map.of rejects null values, so the id, name and currency must all be set.
    return Map.of("id", getAccountID(), 
        "name", getAccountName(), 
        "initialBalance", getInitialCashBalance(),
        "balance", getCashBalance(),
        "currency", getBaseCurrency(),
        "incCommission", isIncludeCommission());
  }

  public static ReplayAccount fromJson(Map map) {
    ReplayAccount res = new ReplayAccount(Util.toString(map.get("id")), 
        Util.toString(map.get("name")),
        Util.toDouble(map.get("initialBalance")),
        Util.toString(map.get("currency")),
        Util.toBoolean(map.get("incCommission")));
    // The constructor set the balance to the initial cash, so the saved balance is applied
    // afterwards; cash balance is then set from it.
    res.setBalance(Util.toDouble(map.get("balance")));
    res.setCashBalance(res.getBalance());
    res.persistent = true;
    return res;
  }
  
  private boolean persistent = false;
}
