/*
 * Applies partial account updates to accounts the connector already holds. Each update names an
 * account id, and only the fields it carries (non-null) overwrite the stored values. Callers can
 * build it from a list, from a single update, or from a full account converted into the update
 * type. consume then applies the whole batch in list order.
 */
package app.action;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;

public class AccountUpdatesAction extends BaseAction {
    /**
     * Raw list that consume treats element by element as updates, so a list holding any other type
     * fails with a ClassCastException during iteration.
     */
    private List accounts;

    public AccountUpdatesAction(List accountInfos) {
        accounts = accountInfos;
    }

    public AccountUpdatesAction(data.AccountUpdate info) {
        accounts = com.melsanex.common.CommonUtils.asList(new data.AccountUpdate[]{info});
    }

    public AccountUpdatesAction(com.melsanex.platform.databean.Account accountInfo) {
        accounts = com.melsanex.common.CommonUtils.asList(new data.AccountUpdate[]{data.AccountUpdate.fromAccount(accountInfo)});
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        Account existingAccount;
        for (data.AccountUpdate accountUpdate : (List<data.AccountUpdate>)accounts) {
            // An update for an id the connector doesn't know is logged and skipped rather than
            // creating an account, so later items in the batch still apply.
            existingAccount = connector.getAccount(accountUpdate.getAccountId());
            if (existingAccount == null) {
                com.melsanex.common.CommonUtils.LOG.warning("AccountUpdatesAction::consume() account not found: " + accountUpdate.getAccountId());
                continue;
            }
            // A null getter means "not sent". For example, an update carrying only a balance of
            // 5000 changes the balance and leaves available funds, margin and equity as they were.
            if (accountUpdate.getAvailableFunds() != null) existingAccount.setAvailableFunds(accountUpdate.getAvailableFunds());
            if (accountUpdate.getMarginAvailable() != null) existingAccount.setMarginAvailable(accountUpdate.getMarginAvailable());
            if (accountUpdate.getMarginUsed() != null) existingAccount.setMarginUsed(accountUpdate.getMarginUsed());
            if (accountUpdate.getBalance() != null) existingAccount.setBalance(accountUpdate.getBalance());
            if (accountUpdate.getBuyingPower() != null) existingAccount.setBuyingPower(accountUpdate.getBuyingPower());
            if (accountUpdate.getEquity() != null) existingAccount.setEquity(accountUpdate.getEquity());
            if (accountUpdate.getNetEquity() != null) existingAccount.setNetEquity(accountUpdate.getNetEquity());
            if (accountUpdate.getMarketValue() != null) existingAccount.setMarketValue(accountUpdate.getMarketValue());
            if (accountUpdate.getSessionPL() != null) existingAccount.setSessionPL(accountUpdate.getSessionPL());
            // A supplied total P&L also flags the account as holding a broker-provided figure, and
            // that flag is set before the value itself.
            if (accountUpdate.getTotalPL() != null) {
                existingAccount.setBrokerTotalPL(true);
                existingAccount.setTotalPL(accountUpdate.getTotalPL());
            }
            if (accountUpdate.getUnclearedDeposit() != null) existingAccount.setUnclearedDeposit(accountUpdate.getUnclearedDeposit());
            if (accountUpdate.getFeesAndCommissions() != null) existingAccount.setFeesAndCommissions(accountUpdate.getFeesAndCommissions());
        }
    }
}
