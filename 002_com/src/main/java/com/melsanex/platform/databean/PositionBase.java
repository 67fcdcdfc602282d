/*
 * Abstract base for positions held on a Ticker under an account id. Subclasses supply getQuantity,
 * which this class passes to the ticker when it asks for the current price and to ChartUtil when
 * it decides whether to skip a P/L update. The account, service name and connection name are
 * looked up through ServiceManager on each call, and only the account currency is cached.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;

public abstract class PositionBase extends ObservableBean {
  protected PositionBase(Ticker ticker) {
		this.ticker = ticker;
	}

	public Ticker getTicker() {
    return ticker;
  }

  public abstract float getQuantity();

  public MWInstrument getInstrument() {
    return ticker == null ? null : ticker.getInstrument();
  }

  @Override
  public String formatPrice(float price) {
    // A zero price is shown as an empty string instead of a formatted zero.
    if (price == 0) return "";
    return ticker.format(price);
  }

  protected boolean ignorePLUpdate(String tag) {
    // The subclass's current quantity is passed through, so the decision can differ as the
    // position size changes.
    return ChartUtil.ignorePLUpdate(tag, getQuantity(), ticker);
  }

  private String acctBaseCur = null;
  protected Ticker ticker;

  protected float getCurrentPrice() {
    if (ticker == null) return 0;
    // The quantity is passed to the ticker, so the price it returns may depend on position size;
    // with no ticker the price is 0.
    return ticker.getCurrentPrice(this.getQuantity());
  }

  public String getAccountCurrency() {
    // The currency is cached only once an account has been found. While the lookup returns null,
    // the value from ChartUtil is returned but not stored, so each later call tries the lookup
    // again.
    if (acctBaseCur != null) return acctBaseCur;
    Account acct = getAccount();
    String cur = ChartUtil.accountCurrency(acct);
    if (acct != null) this.acctBaseCur = cur;
    return cur;
  }

  public String getAccountId() {
    return this.accountId;
  }

  public String getAccountName() {
    Account acct = getAccount();
    // When no account matches the id, the raw account id is shown in place of a display name.
    if (acct == null) return getAccountId();
    return acct.getDisplayName();
  }

  public Account getAccount() {
    return ServiceManager.findAccount(accountId);
  }

  public String getServiceName() {
    // Both name getters return an empty string when no connection is found for the account.
    ServiceConnection cx = ServiceManager.findConnection(getAccount());
    if (cx != null) {
      return cx.getService().getType().toString();
    }
    return "";
  }

  public String getConnectionName() {
    ServiceConnection cx = ServiceManager.findConnection(getAccount());
    if (cx != null) {
      return cx.getService().getName();
    }
    return "";
  }

  protected long lastPlUpdate = 0L;
  protected float lastPlPrice = 0F;
  protected int plUpdateCount = 0;
  protected String accountId;
}
