/*
 * Copies account snapshots into the ServiceFactory's account set, or reports a failed load. Each
 * constructor sets either an error message or a list of Account2 objects. consume checks the error
 * first. Otherwise it turns each Account2 into a platform Account, adds it to the factory, clears
 * the factory's loading flag and fires an accounts-changed notification. When showProgress is set,
 * beginLoading and endLoading wrap the whole batch.
 */
package app.action;

import app.data.Account2;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.services.ServiceFactory;
import com.melsanex.platform.ui.console.Console;

import java.util.ArrayList;
import java.util.List;

public class LoadAccountsAction extends AccountEvent {
  private List accounts;
  private String errorMessage;

  public LoadAccountsAction(String errorMessage) {
    this.errorMessage=errorMessage;
  }

  public LoadAccountsAction(List accounts, boolean initialLoad) {
    this.accounts=accounts;
    // initialLoad is stored in the inherited showProgress flag, which decides whether consume
    // wraps the copy in the factory's loading calls.
    this.showProgress=initialLoad;
  }

  public LoadAccountsAction(Account2 account, boolean initialLoad) {
    accounts = new ArrayList<Account2>();
    accounts.add(account);
    this.showProgress=initialLoad;
  }

  @Override
  public void consume(ServiceFactory serviceFactory) {
    // A non-blank error message wins: the error dialog is shown and the loading flag, account set
    // and listeners are left untouched.
    if (!CommonUtil.isBlank(errorMessage)) {
      Console.getInstance().showError("Error Loading Accounts", errorMessage);
      return;
    }

    if (showProgress)
      serviceFactory.beginLoading();
    // The list is raw-typed, so each element is cast to Account2 as it is read; an element of any
    // other type throws ClassCastException partway through the loop.
    for (Account2 a : (List<Account2>)accounts) {
      Account a2= new Account(a.getAccountId());
      a2.setAccountName(a.getAccountName());
      // The name is flagged for use only when it is non-blank.
      a2.setUseAccountName(!CommonUtil.isBlank(a.getAccountName()));
      a2.setBalance(a.getBalance());
      // The cash balance is filled from the same getBalance value as the balance.
      a2.setCashBalance(a.getBalance());
      a2.setAvailableFunds(a.getAvailableFunds());
      a2.setMarginUsed(a.getMarginUsed());
      a2.setMarginAvailable(a.getMarginAvailable());
      a2.setBuyingPower(a.getBuyingPower());
      a2.setEquity(a.getEquity());
      a2.setMarketValue(a.getMarketValue());
      a2.setStatus(a.getStatus());
      a2.setBaseCurrency(a.getBaseCurrency());
      a2.setType(a.getType());
      a2.setSessionPL(a.getSessionPL());
      a2.setUnclearedDeposit(a.getUnclearedDeposit());
      a2.setTotalPL(a.getTotalPL());
      a2.setFcmId(a.getFcmId());
      a2.setHedging(a.getHedging());
      a2.setNetOrders(a.getNetOrders());
      for (Enums.InstrumentType type: (List<Enums.InstrumentType>)a.getSupportedTypes())
        a2.addSupportedType(type);
      serviceFactory.addAccount(a2);
    }
    // The flag is cleared and listeners are notified only after the whole list has been added, so
    // one notification covers the full batch.
    serviceFactory.loading=false;
    AccountService.notifyAccountsChanged();
    if (showProgress)
      serviceFactory.endLoading();
  }
}
