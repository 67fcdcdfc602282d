/*
 * Applies balance records either to a per-currency balance directory or, when the service's
 * settings do not support balances, directly onto matching accounts. In the directory path, a
 * replacing batch first removes the balances of every account the service holds. Each record then
 * updates the entry for its account and currency, or registers a new one, and listeners are
 * notified once at the end. In the account path, each record is matched by account ID and copies
 * selected fields onto that account.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.BalanceInfo;

import java.util.List;

public class BalancesAction extends Action 
{
  private List balances;

  public BalancesAction(List balances, boolean replaceExisting) 
  {
    this.balances = balances;
    this.replaceExisting = replaceExisting;
  }

  @Override
  public void consume(ConnectedService service) 
  {
    // Book syncing is marked finished before either path runs, even when the list holds nothing.
    service.syncingBooks = false;
    if (service.getSettings().supportsBalances()) {
      if (replaceExisting) {
        for(Account a : (List<Account>)service.getAccounts()) 
          BalanceDirectory.removeByAccount(a.getAccountID());          
      }
      for(BalanceInfo bi : (List<BalanceInfo>)balances) {
        Balance b = BalanceDirectory.get(bi.getAccountId(), bi.getCurrency());
        if (b == null)
          BalanceDirectory.register(new Balance(bi));
        else
          b.updateFrom(bi);
      }
      BalanceDirectory.notifyUpdated();
    }
    else
    {
      for(BalanceInfo b : (List<BalanceInfo>)balances) 
      {
        Account account = null;
        // Linear search by account ID; an unmatched record is logged and skipped without stopping
        // the batch.
        for(Account a : (List<Account>)service.getAccounts()) 
        {
          if (Util.compare(a.getAccountID(), b.getAccountId())) 
          {
            account = a;
            break;
          }
        }
        if (account == null) 
        {
          Util.log.warning("BalancesAction::consume() account not found!: "+b.getAccountId());
          continue;
        }
        account.setBalance(b.getAvailable());
        account.setCashBalance(b.getUnrealizedPnl());
        account.setInitialMarginBalance(b.getInitialMargin());
        account.setMarginBalance(b.getDayPnl());
        account.setEquity(b.getOptionTradingEquity());
        account.setAvailableFunds(b.getAvailable());
        account.setSessionPL(b.getMarginUsed());
        account.setReservedBuyingPower(b.getBuyingPower());
        account.setReservedBuyingPower(b.getBuyingPower());
        account.setUsedBuyingPower(b.getNetLiquidity());
      }
    }
  }  
}
