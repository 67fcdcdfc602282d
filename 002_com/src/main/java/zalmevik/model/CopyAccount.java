/*
 * Models a trade-copier account kept in the application's ZalmeVik account list, which follows a
 * lead account named by its CopyInfo. It can be edited through a dialog, deleted after
 * confirmation, and turned into and back from a map whose optional "enabled" entry records only
 * the disabled state.
 */
package zalmevik.model;

import app.order.ui.ZalmeVikAccountDialog;

import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CopyAccount extends Account {
  private CopyInfo copyInfo;
  private boolean copyEnabled;
 
  public CopyAccount() {
    // New accounts get a fresh GUID, an empty name, a default CopyInfo and copying switched on.
    this(Util.newGUID(), "", new CopyInfo(), true);
  }
  
  private CopyAccount(String id, String accountName, CopyInfo copyInfo, boolean copyEnabled) {
    super(id);
    setAccountName(accountName);
    setUseAccountName(true);
    this.copyInfo = copyInfo;
    this.copyEnabled = copyEnabled;
  }
  
  @Override
  public boolean isTradeCopier() {
    return true;
  }

  @Override
  public String getAccountName() {
    return accountName;
  }

  @Override
  public String getLeadAccountId() {
    // With no CopyInfo the account leads itself; fromJson leaves copyInfo null when the stored
    // value is an empty string, because CopyInfo.parse then returns its null defaults.
    return copyInfo == null ? this.getAccountID() : copyInfo.getName();
  }

  @Override
  public Account getLeadAccount() {
    Account ac = ServiceManager.findAccount(getLeadAccountId());
    // Falls back to this account when the lead id matches no known account.
    return ac == null ? this : ac;
  }
  
  public CopyInfo getCopyInfo() {
    return copyInfo;
  }
  public void setCopyInfo(CopyInfo copyInfo) {
    this.copyInfo = copyInfo;
  }

  public boolean isCopyEnabled() {
    return copyEnabled;
  }
  public void setCopyEnabled(boolean copyEnabled) {
    this.copyEnabled = copyEnabled;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  @Override
  public boolean supportsEdit() {
    return true;
  }

  @Override
  public void edit(ThemedStage parent, Runnable callback) {
    // The callback runs right after showOver returns, whatever the user did in the dialog.
    new ZalmeVikAccountDialog(this).showOver(parent);
    if (callback != null) {
      callback.run();
    }
  }

  @Override
  public boolean supportsDelete() {
    return true;
  }

  @Override
  public void delete(ThemedStage parent, Runnable callback) {
    parent.showConfirm(parent.translate("TITLE_DELETE_ACCOUNT", getAccountName()), parent.translate("MSG_DELETE_COPY_ACCOUNT"), 
      e->{
        // Runs only once the user confirms: the stored list is copied, this account is removed by
        // List.remove (which matches by equals), and the shorter list is saved before a deferred
        // account refresh.
        List<Account> accounts = new ArrayList<>(AppConfig.getZalmeVikAccounts());
        accounts.remove(this);
        AppConfig.setZalmeVikAccounts(accounts);
        UIUtil.runLater(()->ServiceManager.refreshAccounts());
        if (callback != null) {
          callback.run();
        }
      });
  }

  @Override
  public Map toJson() {
    if (copyEnabled) {
      // Map.of rejects null values, so a null copyInfo is written as an empty string.
      return Map.of("id", getAccountID(), "name", getAccountName(), "copyInfo", copyInfo == null ? "" : copyInfo.toJson());
    }
    // The "enabled" entry is written only for disabled accounts, so a map without it reads back as
    // enabled in fromJson.
    return Map.of("id", getAccountID(), "name", getAccountName(), "copyInfo", copyInfo == null ? "" : copyInfo.toJson(), "enabled", "N");
  }
  
  public static CopyAccount fromJson(Map json) {
    String id = Util.toString(json.get("id"));
    String name = Util.toString(json.get("name"));
    CopyInfo copyInfo = CopyInfo.parse(Util.toString(json.get("copyInfo")), null);
    boolean enabled = true;
    if (json.containsKey("enabled")) {
      enabled = Util.toBoolean(json.get("enabled"));
    }
    return new CopyAccount(id, name, copyInfo, enabled);
  }
}
