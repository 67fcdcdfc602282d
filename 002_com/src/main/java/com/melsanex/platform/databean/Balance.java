/*
 * Balance.java holds one account's available and held amounts in a single currency and announces
 * changes to them, and to their sum, as "available", "held" and "total". Account details such as
 * name, service and connection are looked up through ServiceManager by the stored account id on
 * every call, so they follow the live Account. Values in other currencies are worked out from a
 * BTC-equivalent amount times the sell price of a BTC/<ccy> ticker. Each ticker is cached per
 * currency and observed, so a price move fires "total<ccy>". destroy() detaches from every cached
 * ticker.
 */
package com.melsanex.platform.databean;

import app.trade.BalanceInfo;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.ServiceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines an account's balance for a given currency. Might be the balance of an FX account, futures account or even a crypto wallet.  
 */
public class Balance extends ObservableBean implements PropertyChangeListener {

	public Balance(String accountId, String currency) {
		this.accountId=accountId;
		this.currency=currency;
	}
	
	/**
	 * Fills the fields straight from the info without firing change events, unlike updateFrom. The
	 * exchange is left null, so instrument lookups in getTotal(String) use the exchange-less
	 * fallback until setExchange is called.
	 */
	public Balance(BalanceInfo info) {
		accountId=info.getAccountId();
		currency=info.getCurrency();
		available=info.getAvailable();
		held=info.getHeld();
		name=info.getAccountName();
	}
	
	/**
	 * Goes through the setters so that observers see held, available and total change events. The
	 * account id and currency are taken to match already and are not copied.
	 */
	public void updateFrom(BalanceInfo info) {
		setAvailable(info.getAvailable());
		setHeld(info.getHeld());
		setName(info.getAccountName());
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Nothing is detached or cleared when no ticker map exists.
		if(tickerMap==null) return;
		// Each cached ticker holds this balance as a listener, so the listener has to be removed
		// before the maps are cleared, or the tickers would keep calling back into a destroyed
		// bean.
		for(LiveTicker t : (Collection<LiveTicker>)tickerMap.values()) 
			t.removePropertyChangeListener(this);
		tickerMap.clear();
		ticker2CurrencyMap.clear();
	}
	
	public String getCurrency() { return currency; }
	
	public Account getAccount() {
		return ServiceManager.getAccountById(accountId);
	}
	
	public String getAccountId() { return accountId; }
	
	public String getAccountName() {
		Account acct=getAccount();
		if(acct==null) return "";
		return acct.getDisplayName();
	}
	
    /**
     * Maps a property key to its raw value. The totalBTC key uses getTotalBTC(), which prefers the
     * stored BTC figure, while format("totalBTC") converts through getTotal("BTC"). Unknown keys
     * are handed to the parent bean.
     */
    @Override
    public Object getProperty(String name) {
	    switch(name) {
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
	    }
        return super.getProperty(name);
    }
    
    /**
     * Amounts are shown in the currency they are expressed in. For example, "totalEUR" formats
     * getTotal("EUR") with EUR, and "held" formats with the balance's own currency.
     */
    @Override
    public String format(String name) {
	    switch(name) {
            case "currency": return getCurrency();
    	    case "accountId": return getAccountId();
            case "accountName": return getAccountName();
	    	case "name": return getName();
	    	case "held": return ChartUtil.formatCurrency(getHeld(), getCurrency());
	    	case "available": return ChartUtil.formatCurrency(getAvailable(), getCurrency());
	    	case "total": return ChartUtil.formatCurrency(getTotal(), getCurrency());
	    	case "serviceName": return getServiceName();
	    	case "serviceType": return getServiceType()==null ? "" : getServiceType().toString();
	    	case "connectionName": return getConnectionName();
	    	case "totalUSD": return ChartUtil.formatCurrency(getTotal("USD"), "USD");
	    	case "totalBTC": return ChartUtil.formatCurrency(getTotal("BTC"), "BTC");
	    	case "totalEUR": return ChartUtil.formatCurrency(getTotal("EUR"), "EUR");
	    	case "totalGBP": return ChartUtil.formatCurrency(getTotal("GBP"), "GBP");
	    	case "totalCAD": return ChartUtil.formatCurrency(getTotal("CAD"), "CAD");
	    	case "totalAUD": return ChartUtil.formatCurrency(getTotal("AUD"), "AUD");
	    }
        return super.format(name);
    }
	
	public String getName() { return name; }
	public void setName(String name) {
		this.name=name;
	}
	
	public String getExchange() { return exchange; }
	public void setExchange(String exchange) { this.exchange=exchange; }
	
	public double getHeld() { return held; }
	public void setHeld(double held) {
		// The old total is read before the field changes so the "total" event carries real before
		// and after values. For example, with available 5 and held 2, setHeld(3) fires held 2→3
		// and then total 7→8.
		double oldTotal=getTotal();
		double oldHeld=this.held;
		this.held=held;
		notify("held",oldHeld,held);
		notify("total",oldTotal,getTotal());
	}
	
	public double getAvailable() { return available; }
	public void setAvailable(double available) {
		double oldTotal=getTotal();
		double oldAvail=this.available;
		this.available=available;
		notify("available",oldAvail,available);
		notify("total",oldTotal,getTotal());
	}
	
	public double getTotal() { return getAvailable()+getHeld(); }
	
	/**
	 * Returns the native total when ccy matches this balance's currency, case-insensitively. When
	 * totalBTC is zero, the native total is returned without any conversion. Otherwise the result
	 * is totalBTC times the sell price of BTC/ccy. For example, totalBTC 0.5 and a sell price of
	 * 60000 for BTC/USD give 30000.
	 */
	public double getTotal(String ccy) {
		if(Util.compareIgnoreCase(ccy, currency)) return getTotal();
		if(Util.compareIgnoreCase(ccy, "BTC") && totalBTC!=0) return totalBTC;
		if(totalBTC==0) return getTotal();
		// Guards the look-up-or-create of the ticker so two callers cannot both create and
		// register a ticker for the same currency.
		synchronized(tickerMap) {
		    LiveTicker ticker=(LiveTicker)tickerMap.get(ccy);
		    if(ticker==null) {
                // The instrument is looked up on this balance's exchange first, then for the
                // service type alone. If neither lookup finds one, 0 is returned and nothing is
                // cached, so the lookup repeats on the next call.
                MWInstrument inst=MWInstrument.get("BTC/"+ccy, exchange, getServiceType());
                if(inst==null) inst=MWInstrument.get("BTC/"+ccy, getServiceType());
                if(inst==null) return 0;
                ticker=LiveTicker.get(inst);
                // Registering here, before caching, is what routes later ticker updates to
                // propertyChange, which uses the reverse map to find the currency.
                ticker.addPropertyChangeListener(this);
                tickerMap.put(ccy,ticker);
                ticker2CurrencyMap.put(ticker,ccy);
		    }
			return totalBTC * ticker.getSellPrice();
		}
	}
	
	public void setTotalBTC(double totalBTC) {
		double oldTotal=this.totalBTC;
		this.totalBTC=totalBTC;
		notify("totalBTC",oldTotal,totalBTC);
	}
	
	/**
	 * A stored BTC figure wins. When none is stored, getTotal("BTC") ends up returning the native
	 * total.
	 */
	public double getTotalBTC() {
		if(totalBTC==0) return getTotal("BTC");
		return totalBTC;
	}
	
	public String getServiceName() {
		Account acct=getAccount();
		if(acct==null) return "";
		return acct.getServiceName();
	}
	
	public ServiceType getServiceType() {
		Account acct=getAccount();
		if(acct==null) return null;
		return acct.getServiceType();
	}
	
	public String getConnectionName() {
		Account acct=getAccount();
		if(acct==null) return "";
		return acct.getConnectionName();
	}
	
    @Override
	public void propertyChange(PropertyChangeEvent evt) {
	    // Events named lastPrice, bidPrice or askPrice are ignored. Any other change from a cached
	    // ticker re-fires "total" plus that ticker's currency, with 0 as the old value.
	    if(Util.in(evt.getPropertyName(), "lastPrice", "bidPrice", "askPrice")) return;
	    String ccy=(String)ticker2CurrencyMap.get(evt.getSource());
	    if(ccy==null) return;
	    notify("total"+ccy,0,getTotal(ccy));
	}
	
	private String accountId;
	private String currency;
	private String exchange;
	private String name;
	private double held, available;
	private double totalBTC;
	/**
	 * Maps a currency code to its cached ticker. Entries are only added by getTotal(String) and
	 * are cleared by destroy().
	 */
	private Map tickerMap=new HashMap();
	/**
	 * The reverse of tickerMap, used by propertyChange to turn an event source back into a
	 * currency code.
	 */
	private Map ticker2CurrencyMap=new HashMap();
}
