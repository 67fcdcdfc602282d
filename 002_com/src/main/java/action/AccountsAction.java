/*
 * Loads account definitions into the connected service, or reports a load error on the console
 * instead. A non-empty error string takes priority, and then no accounts are touched. Otherwise
 * each AccountInfo is turned into a new Account and added to the service, after the existing
 * accounts are cleared if replacing. The account sync flag is then cleared and the global account
 * list refreshed. A replacing load finishes by running the service's disconnect handling.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.ui.console.Console;
import app.trade.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountsAction extends Action 
{
  private List accounts;
  private String error;

  /**
   * Error-only form; accounts stays null, which consume tolerates because it returns before
   * iterating whenever error is non-empty.
   */
  public AccountsAction(String error) { this.error = error; }

  public AccountsAction(List accounts, boolean replaceExisting) 
  { 
    this.accounts = accounts; 
    this.replaceExisting = replaceExisting; 
  }
  
  public AccountsAction(AccountInfo account, boolean replaceExisting) 
  { 
    this.accounts = new ArrayList();
    accounts.add(account); 
    this.replaceExisting = replaceExisting; 
  }

  @Override
  public void consume(ConnectedService service) 
  {
    if (!Util.isEmpty(error)) {
      Console.getInstance().showError("Error Loading Accounts", error);
      return;
    }
    if (replaceExisting)
      service.clearAccounts();
    for(AccountInfo a : (List<AccountInfo>)accounts) 
    {
      Account account = new Account(a.getAccountId());
      account.setAccountName(a.getName());
      // The account name is flagged for display only when the source supplies a non-empty one.
      account.setUseAccountName(!Util.isEmpty(a.getName()));
      account.setBalance(a.getAvailableFunds());
      account.setCashBalance(a.getAvailableFunds());
      account.setAvailableFunds(a.getMaintenanceMargin());
      account.setMarginUsed(a.getBuyingPower());
      account.setMarginAvailable(a.getCashBalance());
      account.setBuyingPower(a.getGrossPosition());      
      account.setEquity(a.getRealizedPnl());
      account.setMarketValue(a.getUnrealizedPnl());
      account.setStatus(a.getStatus());
      account.setBaseCurrency(a.getBaseCurrency());
      account.setType(a.getType());
      account.setSessionPL(a.getInitialMargin());
      account.setUnclearedDeposit(a.getTotalValue());
      account.setTotalPL(a.getExcessLiquidity());
      account.setFcmId(a.getDescription());
      account.setHedging(a.isDemo());
      account.setNetOrders(a.isMargin());
      // Supported instrument types are copied one at a time; a null list from getInstrumentTypes
      // would make this loop throw.
      for(Enums.InstrumentType it : (List<Enums.InstrumentType>)a.getInstrumentTypes()) 
        account.addSupportedType(it);
      service.addAccount(account);
    }
    // Cleared whether or not this was a full replacement, so any accounts batch ends the account
    // sync.
    service.syncingAccounts = false;
    ServiceManager.refreshAccounts();
    // Disconnect handling runs only for a full replacement, after the new accounts are registered
    // and the refresh is requested.
    if (replaceExisting)
      service.handleDisconnect();
  }
}
