/*
 * Holds one contract's settings as keyed values ("bs" base symbol, "sym" root, "exch", "exp",
 * "cur", "srvc" and others) in a Settings subclass, built either from separate arguments or from
 * JSON. The getters turn the stored values into service-specific forms: for IB service types,
 * symbols, exchanges and currencies are remapped through IBUtil. resolveInstrument builds or looks
 * up the MWInstrument for a service type and gives it a connection source. It caches the result
 * only when the result's source type matches this contract's own service type, and getInstrument
 * reuses that cache.
 */
package com.melsanex.platform.service;

import app.ib.IBUtil;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.TradingHours;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ContractSettings extends Settings {
	private MWInstrument instrument;

	ContractSettings( Enums.ServiceType serviceType, String symbol, String letter, String sym, String exchange, String currency, Date exp,
			String title, double min, double pointVal, double dollarMult, Enums.FuturesCategory cat) {
		// A leading slash is removed, so "/ES" is stored and used for the hours lookup as "ES".
		if (symbol.startsWith( "/")) symbol = CommonUtil.strip(symbol, '/');
		set("bs", symbol);
		set("letter", letter);
		set("sym", sym);
		set("exch", exchange);
		setServiceType(serviceType);
		TradingHours h = TradingHours.get(SymbolUtil.getHoursKey(symbol, serviceType));
		// The expiry is moved to the end of its trading day using the hours found for this symbol
		// and service type. With no hours found or no expiry, it is stored as given.
		if (h != null && exp != null) {
			long ts = h.getEndOfDay(exp.getTime(), true);
			exp = new Date(ts);
		}
		set("exp", exp);
		set("t", title);
		set("mt", min);
		set("pv", pointVal);
		set("dmult", dollarMult);
		set("cur", currency);
		set("cat", cat);
	}

	public ContractSettings(JSONObject contract) {
		// Values are loaded from JSON as they are, with no slash stripping or end-of-day
		// adjustment.
		fromJSON(contract);
	}

	public String getServiceSymbol() { return getSymbolFor(getServiceType()); }

	public void setBaseSymbol( String baseSymbol) { set("bs", baseSymbol); }

	public String getSymbolFor( Enums.ServiceType serviceType) {
		// The stored base symbol is used first, then the first part of the root symbol. For IB
		// service types, the currency future roots become currency codes, for example "6E" returns
		// "EUR"; other symbols are returned unchanged.
		String symbol = (String)get("bs");
		if (CommonUtil.isEmpty(symbol)) symbol = getDefaultBaseSymbol();
		if (CommonUtil.isEmpty(symbol)) return null;
		if (serviceType != null && serviceType.isIB()) {
			switch (symbol) {
			case "6A":
				symbol = "AUD";
				break;
			case "6N":
				symbol = "NZD";
				break;
			case "6C":
				symbol = "CAD";
				break;
			case "6E":
				symbol = "EUR";
				break;
			case "6B":
				symbol = "GBP";
				break;
			case "6S":
				symbol = "CHF";
				break;
			case "6J":
				symbol = "JPY";
				break;
			}
		}
		return symbol;
	}

	// first symbol derived from the root symbol, used when no base symbol is set
	private String getDefaultBaseSymbol() {
		String rootSym = getRootSymbol();
		String[] syms = SymbolUtil.splitSymbol(rootSym);
		// Returns null when the root symbol cannot be split into at least one part.
		if (syms == null || syms.length < 1) return null;
		return syms[0];
	}

	public String getRootSymbol() { return (String)get("sym"); }

	public void setRootSymbol( String rootSymbol) { set("sym", rootSymbol); }

	public Date getExpiry() { return (Date)get("exp"); }

	public long getExpiryTime() {
		// 0 stands for no expiry.
		return getExpiry() == null ? 0 : getExpiry().getTime();
	}

	public boolean isExpired() {
		Date exp = getExpiry();
		// A contract without an expiry is never reported as expired. Otherwise the expiry is
		// compared with InstrumentDataPaths.currentTime, not the system clock.
		return exp == null ? false : InstrumentDataPaths.currentTime() > exp.getTime();
	}

	public String getExchange() {
		return getExchangeFor( getServiceType());
	}

	public String getTitle() { return (String)get("t"); }

	public double getMinTick() { return (Double)get("mt"); }

	/**
	 * The multiplier comes from "dmult", which is separate from the point value in "pv".
	 */
	public double getMultiplier() { return (Double)get("dmult"); }

	public void setPointValue( double pv) { set("pv", pv); }

	public double getPointValue() { return (Double)get("pv"); }

	public String getServiceCurrency() {
		String currency = (String)get("cur");
		Enums.ServiceType serviceType = getServiceType();
		if (serviceType != null && serviceType.isIB()) {
			// For IB service types, the currency is mapped from the upper-cased service symbol and
			// currency, with nulls turned into empty strings first.
			currency = IBUtil.mapCurrency( CommonUtil.nullToEmpty( getServiceSymbol()).toUpperCase(), CommonUtil.nullToEmpty( currency).toUpperCase());
		}
		return currency;
	}

	public void setCurrency( String currency) { set("cur", currency); }

	public String getLetter() { return (String)get("letter"); }

	public void setLetter( String letter) { set("letter", letter); }

	public Enums.ServiceType getServiceType() { return (Enums.ServiceType)get("srvc"); }

	public void setServiceType( Enums.ServiceType serviceType) { set("srvc", serviceType); }

	public Enums.FuturesCategory getCategory() { return (Enums.FuturesCategory)get("cat"); }

	public MWInstrument getInstrument() {
		// A cached instrument is returned whatever its source type; otherwise one is resolved for
		// this contract's own service type.
		if (instrument != null) return instrument;
		return resolveInstrument( getServiceType());
	}

	public String getExchangeFor( Enums.ServiceType serviceType) {
		String exch = (String)get("exch");
		if (serviceType != null && serviceType.isIB()) {
			exch = IBUtil.mapExchange( CommonUtil.nullToEmpty( getServiceSymbol()).toUpperCase(), CommonUtil.nullToEmpty( exch).toUpperCase());
		}
		return exch;
	}

	public MWInstrument resolveInstrument( Enums.ServiceType serviceType) {
		// The cache is reused only when it was resolved for the requested service type.
		if (instrument != null && instrument.getSourceType() == serviceType) {
			return instrument;
		}
		// The lookup uses getExchange, which maps the exchange for this contract's own service
		// type even when another type is requested. A future with an expiry found this way is
		// cached without checking its source type.
		MWInstrument inst = MWInstrument.get(getRootSymbol(), getExchange(), serviceType);
		if (inst != null && inst.isFuture() && inst.getExpiryDate() != null) {
			instrument = inst;
			return instrument;
		}
		inst = new MWInstrument(this);
		inst.getTradingHours(); // return value not needed here
		try {
			// With no service type, the instrument is returned without a source. The finally block
			// still runs and may cache it.
			if (serviceType == null) return inst;
			if (serviceType.isIB()) {
				// For IB, the exchange and a non-empty currency are remapped from the upper-cased
				// base symbol, and continuous data is switched off.
				String exch = CommonUtil.nullToEmpty(inst.getExchange()).toUpperCase();
				String sym = CommonUtil.nullToEmpty(inst.getBaseSymbol()).toUpperCase();
				String cur = CommonUtil.nullToEmpty(inst.getCurrency()).toUpperCase();
				exch = IBUtil.mapExchange(sym, exch);
				inst.setExchange(exch);
				if (!CommonUtil.isEmpty(cur)) {
					cur = IBUtil.mapCurrency(sym, cur);
					inst.setCurrency(cur);
				}
				inst.setUseContinuousData(false);
			}
			// setSource is called with every connection whose service type is compatible with the
			// requested one.
			for (ServiceConnection p : (List<ServiceConnection>)InstrumentDataPaths.getConnections()) {
				if (p.getServiceConnection().getServiceType().isCompatible(serviceType)) {
					inst.setSource(p.getConnection().getConnectionID());
				}
			}
			if (inst.isSourceEmpty()) { // fall back to a placeholder source for the service type
				// The placeholder ID for a service type X is "__X__", used both as its name and
				// its second part.
				inst.setSource(ConnectionID.get("__" + serviceType + "__", "__" + serviceType + "__", serviceType));
			}
		} finally {
			// Caching only a match with this contract's own type keeps lookups for other service
			// types from replacing getInstrument's result.
			if (inst.getSourceType() == getServiceType()) {
				instrument = inst;
			}
		}
		return inst;
	}

	@Override
	public String toString() {
		Date exp = getExpiry();
		// The expiry is shown as MM/dd/yyyy in CommonUtil.timeZone, or as "null" when unset.
		return getServiceSymbol() + " " + getRootSymbol() + " " + getExchange() + " " + (exp == null ? null : CommonUtil.formatTime(exp.getTime(), "MM/dd/yyyy", CommonUtil.timeZone)) + " " + getTitle() + " min tick: " + getMinTick() + " point value: " + getPointValue();
	}
	
	@Override
	protected Settings.Definition getDefinition() { return definition; }
	/**
	 * All ContractSettings instances share this one definition.
	 */
	private static Settings.Definition definition = new ContractSettingsDefinition();

	public String getSymbol() {
		// Reads the root symbol "sym", the same value as getRootSymbol, not the base or service
		// symbol.
		return (String) get("sym");
	}
}
