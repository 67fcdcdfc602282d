/*
 * Loads full account records into the connector, either adding to or replacing what it holds, or
 * reports a load failure to the console instead. An error-message instance shows the message and
 * does nothing else. A data instance copies each record field by field into a new account,
 * registers it, clears the account-syncing flag and announces that accounts are loaded. With
 * replaceAll set, the connector's accounts are cleared first and its disconnect handling runs
 * last.
 */
package app.action;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.connection.DataServiceConnector;
import com.melsanex.platform.ui.console.Console;

import java.util.ArrayList;
import java.util.List;

public class AccountsAction extends BaseAction {
    private List accountInfos;
    /**
     * When non-empty, consume shows this message and returns before touching accounts. The error
     * constructor leaves accountInfos null, so this check must stay first in consume.
     */
    private String errorMessage;

    public AccountsAction(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public AccountsAction(List accountInfos, boolean replaceAll) {
        this.accountInfos = accountInfos;
        this.replaceAll = replaceAll;
    }

    public AccountsAction(com.melsanex.platform.databean.Account accountInfo) {
        this(accountInfo, false);
    }

    public AccountsAction(com.melsanex.platform.databean.Account accountInfo, boolean replaceAll) {
        accountInfos = new ArrayList<com.melsanex.platform.databean.Account>();
        accountInfos.add(accountInfo);
        this.replaceAll = replaceAll;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        if (!com.melsanex.common.CommonUtils.isEmpty(errorMessage)) {
            Console.getInstance().error("Error Loading Accounts", errorMessage);
            return;
        }

        // Clearing happens before any add, so a replacing batch leaves exactly the accounts in
        // this list.
        if (replaceAll) connector.clearAccounts();
        for (final com.melsanex.platform.databean.Account accountInfo : (List<com.melsanex.platform.databean.Account>)accountInfos) {
            // Each record becomes a fresh object and no existing account is modified, so fields
            // not copied below keep the new object's defaults.
            final Account account = new Account(accountInfo.getAccountId());
            account.setAccountName(accountInfo.getAccountName());
            // The account name is used for display only when the record has a non-empty one.
            account.setUseAccountName(!com.melsanex.common.CommonUtils.isEmpty(accountInfo.getAccountName()));
            account.setBalance(accountInfo.getBalance());
            // Cash balance is seeded from the same balance value as the balance itself.
            account.setCashBalance(accountInfo.getBalance());
            account.setAvailableFunds(accountInfo.getAvailableFunds());
            account.setMarginUsed(accountInfo.getMarginUsed());
            account.setMarginAvailable(accountInfo.getMarginAvailable());
            account.setBuyingPower(accountInfo.getBuyingPower());
            account.setEquity(accountInfo.getEquity());
            account.setMarketValue(accountInfo.getMarketValue());
            account.setStatus(accountInfo.getStatus());
            account.setBaseCurrency(accountInfo.getBaseCurrency());
            account.setType(accountInfo.getType());
            account.setSessionPL(accountInfo.getSessionPL());
            account.setUnclearedDeposit(accountInfo.getUnclearedDeposit());
            // A total P&L of exactly 0.0 is treated as not supplied: the broker flag stays unset
            // and total P&L keeps its default.
            if (accountInfo.getTotalPL() != 0.0) {
                account.setBrokerTotalPL(true);
                account.setTotalPL(accountInfo.getTotalPL());
            }

            account.setFcmId(accountInfo.getFcmId());
            account.setIbId(accountInfo.getIbId());
            account.setHedging(accountInfo.isHedging());
            account.setNetOrders(accountInfo.getNetOrders());
            account.setMinimumBalance(accountInfo.getMinimumBalance());
            account.setFeesAndCommissions(accountInfo.getFeesAndCommissions());
            for (InstrumentType type : (List<InstrumentType>)accountInfo.getSupportedTypes()) account.addSupportedType(type);
            connector.addAccount(account);
        }

        // The syncing flag is cleared and the loaded notification fires only after every account
        // has been added, so listeners see the complete set.
        connector.accountSyncing = false;
        AccountService.notifyAccountsLoaded();
        if (replaceAll) connector.handleDisconnect();
    }
}
