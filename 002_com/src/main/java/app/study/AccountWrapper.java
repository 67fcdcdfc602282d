package app.study;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**
 * The chart's account as studies see it (the SDK's Account), read from the platform account. A
 * wrapper of no account has no id, name or balance, and its trades are those of every account.
 */
class AccountWrapper implements com.melsanex.platform.sdk.order_mgmt.Account {
  private final Account account;

  AccountWrapper(Account account) {
    this.account = account;
  }

  @Override
  public String getId() {
    return account == null ? null : account.getAccountID();
  }

  /** The account's name, or its id where it has none. */
  @Override
  public String getName() {
    if (account == null) return null;
    String name = account.getAccountName();
    return name == null || name.isEmpty() ? account.getAccountID() : name;
  }

  @Override
  public double getCashBalance() {
    return account == null ? 0 : account.getCashBalance();
  }

  @Override
  public List getTrades() {
    return Executions.byAccount(account);
  }

  @Override
  public List getTrades(Instrument instr) {
    return Executions.byAccountAndInstr(account, instr);
  }

  @Override
  public String getBaseCurrency() {
    return account == null ? null : account.getBaseCurrency();
  }
}
