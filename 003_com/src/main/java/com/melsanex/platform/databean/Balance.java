/*
 * Holds one account's balance in one currency, where available plus held makes the total, and
 * reports changes through the observable base's notify calls. getProperty and format map string
 * names onto the getters. Totals in other currencies are derived from a BTC total times a
 * BTC/<currency> ticker sell price. Those tickers are created on first use and kept in two maps,
 * currency to ticker and ticker back to currency. This object listens to each ticker and
 * re-announces "total<currency>" when it changes, and destroy detaches those listeners. Account
 * details are looked up through AccountService by id on every call.
 */
package com.melsanex.platform.databean;

import app.data.AccountInfo;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Balance extends ObservableBean implements PropertyChangeListener
{
  private String accountId;
  private String currency;
  private String name;
  private String exchange;
  private double held;
  private double available;
  /**
   * Keys are currency codes exactly as passed to getTotal(String), values are LiveTickers;
   * ticker2CurrencyMap holds the reverse pairs so propertyChange can tell which currency a ticker
   * event belongs to. Both are filled under synchronized(tickerMap).
   */
  private Map tickerMap = new HashMap();
  private Map ticker2CurrencyMap = new HashMap();
  
  public Balance(String accountId, String currency)
  {
    this.accountId = accountId;
    this.currency = currency;
  }
  
  /**
   * Copies the amounts without notifying anyone; exchange stays unset until setExchange is called.
   */
  public Balance(AccountInfo accountInfo)
  {
    this.accountId = accountInfo.getAccountId();
    this.currency = accountInfo.getCurrency();
    this.available = accountInfo.getAvailable();
    this.held = accountInfo.getHeld();

    this.name = accountInfo.getName();
  }
  
  /**
   * The name changes silently, while available and held each fire their own event plus a total
   * event. Going from available 5, held 1 to 7 and 2 reports total 6→8 and then 8→9.
   */
  public void updateFrom(AccountInfo accountInfo)
  {
    setAvailable(accountInfo.getAvailable());
    setHeld(accountInfo.getHeld());
    setName(accountInfo.getName());
  }

  @Override
  public void destroy()
  {
    super.destroy();
    if (tickerMap == null) return;
    // Stops each ticker calling propertyChange on this destroyed balance before the maps are
    // emptied.
    for (LiveTicker ticker : (Collection<LiveTicker>)tickerMap.values()) ticker.removePropertyChangeListener(this);
    tickerMap.clear();
    ticker2CurrencyMap.clear();
  }

  public String getCurrency()
  {
    return currency;
  }

  public Account getAccount()
  {
    return AccountService.getAccount(accountId);
  }

  public String getAccountId()
  {
    return accountId;
  }

  public String getAccountName()
  {
    Account account = getAccount();
    if (account == null) return "";
    return account.getDisplayName();
  }

  @Override
  public Object getProperty(String name)
  {
    switch (name)
    {
      case "currency": return getCurrency();
      case "account": return getAccount();
      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "name": return getName();
      case "held": return getHeld();
      case "available": return getAvailable();
      case "total": return getTotal();
      case "serviceName": return getServiceName();
      case "serviceType": return getServiceType();
      case "connectionName": return getConnectionName();

      case "totalUSD": return getTotal("USD");
      case "totalBTC": return getTotalBTC();
      case "totalEUR": return getTotal("EUR");
      case "totalGBP": return getTotal("GBP");
      case "totalCAD": return getTotal("CAD");
      case "totalAUD": return getTotal("AUD");
      default: return super.getProperty(name);
    }
  }

  @Override
  public String format(String name)
  {
    switch (name)
    {
      case "currency": return getCurrency();
      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "name": return getName();
      // Amounts are formatted with this balance's own currency code, not a converted one.
      case "held": return TimeFormat.format(getHeld(), getCurrency());
      case "available": return TimeFormat.format(getAvailable(), getCurrency());
      case "total": return TimeFormat.format(getTotal(), getCurrency());
      case "serviceName": return getServiceName();
      case "serviceType": return getServiceType() == null ? "" : getServiceType().toString();
      case "connectionName": return getConnectionName();

      case "totalUSD": return TimeFormat.format(getTotal("USD"), "USD");
      case "totalBTC": return TimeFormat.format(getTotal("BTC"), "BTC");
      case "totalEUR": return TimeFormat.format(getTotal("EUR"), "EUR");
      case "totalGBP": return TimeFormat.format(getTotal("GBP"), "GBP");
      case "totalCAD": return TimeFormat.format(getTotal("CAD"), "CAD");
      case "totalAUD": return TimeFormat.format(getTotal("AUD"), "AUD");
      default: return super.format(name);
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getExchange()
  {
    return exchange;
  }

  public void setExchange(String exchange)
  {
    this.exchange = exchange;
  }

  public double getHeld()
  {
    return held;
  }

  public void setHeld(double held)
  {
    // The old total must be read before the field changes so the total event carries the before
    // and after values.
    double oldTotal = getTotal();
    double oldVal = this.held;
    this.held = held;
    notify("held", oldVal, held);
    notify("total", oldTotal, getTotal());
  }

  public double getAvailable()
  {
    return available;
  }

  public void setAvailable(double available)
  {
    double oldTotal = getTotal();
    double oldVal = this.available;
    this.available = available;
    notify("available", oldVal, available);
    notify("total", oldTotal, getTotal());
  }

  public double getTotal()
  {
    return getAvailable() + getHeld();
  }

  /**
   * Cases are tried in order: own currency gives the native total, and "BTC" gives the stored BTC
   * total when it is set. With no BTC total, any other currency also gets the native, unconverted
   * total. Otherwise the BTC total is multiplied by the ticker's sell price: 0.5 BTC at a BTC/EUR
   * sell price of 40000 gives 20000. If no instrument is found, 0 is returned and nothing is
   * cached, so later calls try again.
   */
  public double getTotal(String currency)
  {
    if (CommonUtil.equalsIgnoreCase(currency, this.currency)) return getTotal();
    if (CommonUtil.equalsIgnoreCase(currency, "BTC") && totalBTC != 0) return totalBTC;
    if (totalBTC == 0) return getTotal();  // no BTC total, no conversion
    // The lock keeps two callers asking for the same new currency from each creating and
    // registering a ticker.
    synchronized(tickerMap)
    {
      LiveTicker ticker = (LiveTicker)tickerMap.get(currency);
      if (ticker == null)
      {
        // An instrument on this balance's exchange is preferred, then any instrument for the pair
        // and service type.
        MWInstrument instrument = MWInstrument.get("BTC/"+currency, exchange, getServiceType());
        if (instrument == null) instrument = MWInstrument.get("BTC/"+currency, getServiceType());
        if (instrument == null) return 0;
        ticker = LiveTicker.get(instrument);
        ticker.addPropertyChangeListener(this);
        tickerMap.put(currency, ticker);
        ticker2CurrencyMap.put(ticker, currency);
      }
      return totalBTC * ticker.getSellPrice();
    }
  }

  // Total in BTC; other currency totals are converted from it using the BTC/<currency> sell price.
  private double totalBTC;
  public void setTotalBTC(double totalBTC)
  {
    double oldVal = this.totalBTC;
    this.totalBTC = totalBTC;
    // Only totalBTC is announced here; derived totals such as totalUSD are recomputed on read and
    // re-announced only when a ticker event arrives.
    notify("totalBTC", oldVal, totalBTC);
  }

  public double getTotalBTC()
  {
    // With the BTC total at zero, getTotal("BTC") falls back to the native total, or the same
    // total when the currency is BTC.
    if (totalBTC == 0) return getTotal("BTC"); // no BTC total, no conversion
    return totalBTC;
  }

  public String getServiceName()
  {
    Account account = getAccount();
    return account == null ? "" : account.getServiceName();
  }

  public Enums.ServiceType getServiceType()
  {
    Account account = getAccount();
    return account == null ? null : account.getServiceType();
  }

  public String getConnectionName()
  {
    Account account = getAccount();
    return account == null ? "" : account.getConnectionName();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Last, bid and ask price events are ignored; any other ticker property change triggers a
    // recomputation.
    if (CommonUtil.isOneOf(evt.getPropertyName(), new String[]{"lastPrice", "bidPrice", "askPrice"})) return;
    String currency = (String)ticker2CurrencyMap.get(evt.getSource());
    if (currency == null) return;
    // The previous converted total is not kept, so 0.0 is sent as the old value.
    notify("total" + currency, 0.0, getTotal(currency));
  }
}
