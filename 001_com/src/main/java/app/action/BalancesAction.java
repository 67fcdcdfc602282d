/*
 * Applies balance snapshots to the connector's data along one of two paths chosen by the service
 * holder. With a balance directory, balances are keyed by account id and currency and are created
 * or updated in place. That path can first wipe every known account's balances and ends with one
 * notification. Without a directory, each update is matched to an account by id and its balance
 * figures are copied onto that account.
 */
package app.action;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;

public class BalancesAction extends BaseAction {
    private List balanceUpdates;

    public BalancesAction(List balanceUpdates, boolean replaceAll) {
        this.balanceUpdates = balanceUpdates;
        this.replaceAll = replaceAll;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        // Cleared on entry, whichever path runs and even when the update list is empty.
        connector.positionSyncing = false;

        if (connector.getServiceHolder().usesBalanceDirectory()) {
            // Removal covers only accounts currently in the connector's list; balances registered
            // under other account ids stay.
            if (replaceAll) {
                for (Account acct : (List<Account>)connector.getAccountList()) {
                    BalanceDirectory.removeByAccount(acct.getAccountID());
                }
            }
            Balance existingBalance;
            for (data.AccountBuilder accountUpdate : (List<data.AccountBuilder>)balanceUpdates) {
                // Lookup is per account-and-currency pair, so one account with USD and EUR entries
                // holds two balances. A pair not yet present is registered as new.
                if ((existingBalance = BalanceDirectory.get(accountUpdate.getAccountId(), accountUpdate.getCurrency())) == null) {
                    BalanceDirectory.register(new Balance(accountUpdate));
                } else {
                    existingBalance.updateFrom(accountUpdate);
                }
            }
            BalanceDirectory.notifyUpdated();
        } else {
            Account existingAccount;
            for (data.AccountBuilder accountUpdate : (List<data.AccountBuilder>)balanceUpdates) {
                existingAccount = null;
                // Linear search over the account list for each update, matching ids with a
                // null-tolerant equality helper.
                for (Account acct : (List<Account>)connector.getAccountList()) {
                    if (com.melsanex.common.CommonUtils.areEqual((Object) acct.getAccountID(), (Object) accountUpdate.getAccountId())) {
                        existingAccount = acct;
                        break;
                    }
                }
                if (existingAccount == null) {
                    com.melsanex.common.CommonUtils.LOG.warning("BalancesAction::consume() account not found!: " + accountUpdate.getAccountId());
                    continue;
                }
                // Every field is overwritten whether or not the update carried it, unlike the
                // null-checked partial account updates. Available funds also take the balance
                // value.
                existingAccount.setBalance(accountUpdate.getBalance());
                existingAccount.setCashBalance(accountUpdate.getCashBalance());
                existingAccount.setInitialMarginBalance(accountUpdate.getInitialMarginBalance());
                existingAccount.setMarginBalance(accountUpdate.getMarginBalance());
                existingAccount.setEquity(accountUpdate.getEquity());
                existingAccount.setAvailableFunds(accountUpdate.getBalance());
                existingAccount.setSessionPL(accountUpdate.getSessionPL());
                existingAccount.setReservedBuyingPower(accountUpdate.getReservedBuyingPower());
                existingAccount.setReservedBuyingPower(accountUpdate.getReservedBuyingPower());
                existingAccount.setUsedBuyingPower(accountUpdate.getUsedBuyingPower());
            }
        }
    }
}
