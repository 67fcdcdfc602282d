package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SymbolUtil;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a {@link Ticker} that represents a live connection.
 *
 **/
public class LiveTicker 
		extends ObservableBean 
		implements Ticker, PropertyChangeListener, Comparable {
	
	private float dayVolume=0, yesterdayVolume=0, lastPrice=0, prevLastPrice=0, lastSize=0;
	private long lastTimestamp=0;
	private float shortable = 0f;
	private float open = 0f, close = 0f;
	private float change = 0f, changePer = 0f, invChange=0f, invChangePer=0f;
	private float percentOffHigh = 0f, percentOffLow = 0f, percentOffOpen = 0f;
	private float dayRange = 0f;
	private float avgVolume = 0f;
	private float low13Week = 0f, high13Week = 0f;
	private float low26Week = 0f, high26Week = 0f;
	private float low52Week = 0f, high52Week = 0f;
	private float lowCalendarYear = 0f, highCalendarYear = 0f;
	private float lowLife = 0f, highLife = 0f;
	private Date low52WeekDate, high52WeekDate;
	private Date lowYearDate, highYearDate;
	private float dividendYield = 0;
	private double dividendTTM = 0;
	private double dividendYear = 0;
	private float high=0, low=0, highPrevDay=0, lowPrevDay=0;
	private float askPrice=0, bidPrice=0, prevAskPrice=0, prevBidPrice=0, askSize=0, bidSize=0;
	private String rateId;
	private MWInstrument instrument;
	private Map converterMap = new HashMap();
	private SafeList dependantTickers = new SafeList();
	private static Map currencyConverters = new HashMap();

	void addDependantTicker(ContinuousTicker t) { dependantTickers.add(t); }
	void removeDepedantTicker(ContinuousTicker t) { dependantTickers.remove(t); }

	/**
	 * Return the number of points of profit
	 */
	public float getPips() {
		// A flat position or a missing bid or ask gives 0. A long position is measured against the
		// bid and a short one against the ask, in points rounded to one decimal. Example: long,
		// average 1.1000, bid 1.1025, point size 0.0001 gives 25.0.
		if( getPosition() == 0f ) return 0;
		float bid = getBidPrice();
		float ask = getAskPrice();
		if( bid == 0f || ask == 0f ) return 0f;
		if( getPosition() > 0f ) {
			return CommonUtil.round((float)((bid - getAvgPrice()) / instrument.getPointSize()), 1);
		}
		return CommonUtil.round((float)((getAvgPrice() - ask) / instrument.getPointSize()), 1);
	}

	public String getTitle() {
		return instrument.getTitle();
	}
	
	@Override
	public MWInstrument getInstrument() {
		return instrument;
	}
	
	@Override
	public String getUnderlying() {
		return instrument.getUnderlying();
	}

	public Date getExpiryDate() {
		return instrument.getExpiryDate();
	}
	
	public boolean isValueValid(double val) {
		return instrument.isValueValid(val);
	}
	
	public boolean isValueValid(float val) {
		return instrument.isValueValid(val);
	}

	@Override
	public String getSymbol() {
		return instrument.getSymbol();
	}

	public String getSymbol(Enums.ServiceType type) {
		return instrument.getSymbol(type);
	}
	
	@Override
	public String getSymbolDisplay() {
		return instrument.getSymbolDisplay();
	}
	
	public String getCurrency() {
		// Falls back to the account default currency when there is no instrument or it has no
		// currency.
		if(instrument != null && instrument.getCurrency() != null) return instrument.getCurrency();
		return AccountService.getDefaultCurrency();
	}
	
	public Enums.InstrumentType getInstrumentType() {
		return instrument.getType();
	}
	
	@Override
	public com.melsanex.platform.sdk.common.Enums.InstrumentType getType() {
		// Maps the platform type to the SDK type; CONT_FUTURE reports as FUTURE and CASH as FOREX,
		// and any unlisted type gives UNKNOWN.
		Enums.InstrumentType type = getInstrumentType();
		if(type == null) return null;
		switch( type ) {
			case STOCK: return com.melsanex.platform.sdk.common.Enums.InstrumentType.STOCK;
			case INDEX: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX;
			case CASH: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FOREX;
			case BOND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.BOND;
			case FUTURE: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE;
			case CONT_FUTURE: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE;
			case FUTURE_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE_OPTION;
			case CFD: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CFD;
			case COMMODITY: return com.melsanex.platform.sdk.common.Enums.InstrumentType.COMMODITY;
			case FORWARD: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FORWARD;
			case INDEX_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX_OPTION;
			case INDICATOR: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDICATOR;
			case OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.OPTION;
			case CURRENCY_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CURRENCY_OPTION;
			case MUTUAL_FUND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.MUTUAL_FUND;
			case WARRANT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.WARRANT;
			case SPOT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.SPOT;
			case SWAPS: return com.melsanex.platform.sdk.common.Enums.InstrumentType.SWAP;
			case CRYPTO_CURRENCY: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CRYPTO_CURRENCY;
			case CRYPTO_MCFUT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CRYPTO_MCFUT;
			case CRYPTO_SCFUT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CRYPTO_SCFUT;
		}
		return com.melsanex.platform.sdk.common.Enums.InstrumentType.UNKNOWN;
	}

	public double getMinTick() { return instrument.getMinTick(); }
	public float getMinTickFloat() { return (float)instrument.getMinTick(); }

	@Override
	public com.melsanex.platform.sdk.common.Enums.Service getBroker() {
		ConnectionProvider provider = AccountService.getConnectionProvider(getInstrument());
		if(provider == null) return null;
		return provider.getPrimaryConnection().getServiceType().getService();
	}

	@Override
	public com.melsanex.platform.sdk.common.Enums.Service getDataSource() {
		ConnectionProvider provider = AccountService.getConnectionProvider(instrument);
		if(provider == null) return null;
		Enums.ServiceType type = null;
		// The data source is the secondary connection, then the tertiary, then the fallback; the
		// primary connection is used only for getBroker.
		if(provider.getSecondaryConnection() != null) type = provider.getSecondaryConnection().getDescriptor().getServiceType();
		if(type == null && provider.getTertiaryConnection() != null) 
			type = provider.getTertiaryConnection().getDescriptor().getServiceType();
		if(type == null && provider.getFallbackConnection() != null) 
			type = provider.getFallbackConnection().getDescriptor().getServiceType();
		if(type != null) return type.getService();
		return null;
	}

	public Double getStrikePrice() {
		return instrument.getStrikePrice();
	}

	public Enums.OptionType getOptionType() {
		return instrument.getOptionType();
	}

	public String getExchange() {
		return instrument.getExchange();
	}
	
	@Override
	public String getExchangeSymbol() {
		// Returns the exchange, the same value as getExchange.
		return instrument.getExchange();
	}

	public String getPrimaryExchange() {
		return instrument.getPrimaryExchange();
	}
	
	public String getSectorName() {
		return instrument.getSectorName();
	}
	
	public String getIndustryGroupName() {
		return instrument.getIndustryGroupName();
	}
	
	public String getDescription() {
		return instrument.getDescription();
	}

	@Override
	public int getDefaultQuantity() {
		return (int)instrument.getDefaultQuantity();
	}

	@Override
	public float getDefaultQuantityAsFloat() {
		return instrument.getDefaultQuantity();
	}

	@Override
	public float getQuantityInc() {
		return instrument.getQuantityInc();
	}

	@Override
	public double getTickSize() {
		// The tick size can depend on price, so the last price is used, or the midpoint before any
		// trade has been seen.
		float val = getLastPrice();
		if(val == 0) val = getMidpoint();
		return instrument.getMinTick(val);
	}
	
	@Override
	public double getPointSize() {
		return instrument.getPointSize();
	}
	
	public double getPLDivisor() {
		return instrument.getPLDivisor();
	}
	
	/**
	 * Get the value of a point for this instrument.
	 */
	@Override
	public double getPointValue() { 
		return instrument.getPointValue();
	}
	
	public double getPriceMagnifier() {
		return instrument.getPriceMagnifier();
	}
	
	@Override
	public double calcPnL(double startPrice, float quantity) {
		// With no instrument the result is just startPrice times quantity.
		if(instrument == null) return startPrice * quantity;
		return instrument.calcPnL(startPrice, quantity);
	}
	
	@Override
	public double calcPnL(double startPrice, int quantity) {
		if(instrument == null) return startPrice * quantity;
		return instrument.calcPnL(startPrice, quantity);
	}
	
	/**
	 * Tries the pair as s1-s2 first and then as s2-s1; the boolean passed to the converter records
	 * which orientation was found.
	 */
	private CurrencyConverter findDirectConverter(String s1, String s2) {
		LiveTicker ticker = findCurrencyTicker(s1 + "-" + s2);
		if(ticker != null) return new DirectCurrencyConverter(s2, ticker, true);
		LiveTicker t2 = findCurrencyTicker(s2 + "-" + s1);
		if(t2 != null) return new DirectCurrencyConverter(s2, t2, false);
		return null;
	}
	
	/**
	 * Picks one ticker among those registered under a pair key: first a connected ticker whose
	 * source is neither GOOGLE nor BARCHART, then any connected ticker, and finally the first
	 * entry even when it is disconnected. Returns null only for a missing or empty list.
	 */
	private LiveTicker findCurrencyTicker(String key) {
		synchronized(currencyConverters) {
			List<LiveTicker> list = (List<LiveTicker>)currencyConverters.get(key);
			if(CommonUtil.isEmpty(list)) {
				return null;
			}
			for(LiveTicker t : list) { // prefer a connected ticker not from Google or Barchart
				if(CommonUtil.contains(t.getInstrument().getSourceType(), new Object[] {Enums.ServiceType.GOOGLE, Enums.ServiceType.BARCHART})) continue;
				if(t.isConnected()) return t;
			}
			for(LiveTicker t : list) {
				if(t.isConnected()) return t;
			}
			return list.get(0);
		}
	}
	
	/**
	 * Returns the cached converter for target currency s2 unless it has gone stale; a stale one is
	 * destroyed before a replacement is built. Lookups and inserts hold the converterMap lock, so
	 * two callers for the same currency see one cached converter.
	 */
	CurrencyConverter getConverter(String s2) {
		synchronized(converterMap) {
			CurrencyConverter converter = (CurrencyConverter)converterMap.get(s2);
			if(converter != null && !converter.isStale()) return converter;
			if(converter != null && converter.isStale()) converter.destroy();
			// While currency conversion is not disabled, a plain CurrencyConverter for s2 is
			// cached and the pair search below is skipped entirely.
			if(!AccountService.isCurrencyDisabled()) {
				converter = new CurrencyConverter(s2);
				converterMap.put(s2, converter);
				return converter;
			}
			
			String s1 = "";
			Enums.InstrumentType type = getInstrumentType();
			// For cash, precious metal and crypto instruments the quote currency is read from the
			// symbol itself: a normalized six character symbol such as EURJPY gives JPY. Any other
			// length leaves s1 blank.
			if( type == Enums.InstrumentType.CASH || type == Enums.InstrumentType.PRECMTL || (type != null && type.isCrypto()) ) {
				String sym = getSymbol();
				// Crypto futures symbols carry a prefix before the first underscore; only the part
				// after it is treated as the currency pair. An underscore at index 0 is not
				// stripped.
				if((type == Enums.InstrumentType.CRYPTO_MCFUT || type == Enums.InstrumentType.CRYPTO_SCFUT) && sym.indexOf('_') > 0) {
					sym = sym.substring(sym.indexOf('_') + 1);
				}
				sym = SymbolUtil.normalize(sym);
				if(sym.length() == 6) {
					s1 = sym.substring(3);
				}
			}
			// When the symbol yields no currency, the instrument currency is used, or the account
			// default currency when the instrument has none.
			if(CommonUtil.isBlank(s1) && getCurrency() != null) s1 = getCurrency();
			// No source currency, or the same currency on both sides, gets a plain converter.
			if(CommonUtil.isBlank(s1) || CommonUtil.equals(s1, s2)) {
				converter = new CurrencyConverter(s2);
				converterMap.put(s2, converter);
				return converter;
			}

			// Search order: a direct pair, then a cross through USD, then a cross through EUR,
			// then the fallback. A cross leg is skipped when either side already is the pivot
			// currency, because that case is a direct pair.
			CurrencyConverter c1 = findDirectConverter(s1, s2);
			if(c1 != null && c1.isDirect()) {
				converterMap.put(s2, c1);
				return c1;
			}
			if(!CommonUtil.equals(s1, "USD") && !CommonUtil.equals(s2, "USD")) {
				CurrencyConverter c2 = findDirectConverter(s1, "USD");
				CurrencyConverter c3 = findDirectConverter("USD", s2);				
				if(c2 != null && c3 != null && c2.isDirect() && c3.isDirect()) {
					c1 = new CrossCurrencyConverter(s2, c2, c3);
					converterMap.put(s2, c1);
					return c1;
				}
			}
			
			if(!CommonUtil.equals(s1, "EUR") && !CommonUtil.equals(s2, "EUR")) {
				CurrencyConverter c2 = findDirectConverter(s1, "EUR");
				CurrencyConverter c3 = findDirectConverter("EUR", s2);
				
				if(c2 != null && c3 != null && c2.isDirect() && c3.isDirect()) {
					c1 = new CrossCurrencyConverter(s2, c2, c3);
					converterMap.put(s2, c1);
					return c1;
				}
			}
			
			// The fallback converter is always returned, but it is cached only while fallback is
			// enabled, so otherwise the full search runs again on the next call.
			c1 = new FallbackCurrencyConverter(s2);
			if(!AccountService.isFallbackDisabled()) converterMap.put(s2, c1);
			return c1;
		}
	}

	@Override
	public float getHigh() {
		return high;
	}

	@Override
	public float getLow() {
		return low;
	}
	
	@Override
	public float getHighPrevDay() {
		return highPrevDay;
	}

	@Override
	public float getLowPrevDay() {
		return lowPrevDay;
	}

	@Override
	public float getAskPrice() {
		return askPrice;
	}
	
	public float getPrevAskPrice() {
		return prevAskPrice;
	}
	
	@Override
	public float getBidPrice() {
		return bidPrice;
	}
	
	public float getPrevBidPrice() {
		return prevBidPrice;
	}
	
	public boolean isValidBid(float limitPrice) {
		if(!instrument.isValueValid(limitPrice)) return false;
		float bid = getBidPrice();
		// With no usable bid any valid limit price passes; otherwise a bid limit must be at or
		// below the current bid.
		if(!instrument.isValueValid(bid)) return true;
		return limitPrice <= bid;
	}
	
	public boolean isValidAsk(float limitPrice) {
		if(!instrument.isValueValid(limitPrice)) return false;
		float ask = getAskPrice();
		// With no usable ask any valid limit price passes; otherwise an ask limit must be at or
		// above the current ask.
		if(!instrument.isValueValid(ask)) return true;
		return limitPrice >= ask;
	}

	@Override
	public int getBidSize() {
		return (int)bidSize;
	}
	
	@Override
	public float getBidSizeAsFloat() {
		return bidSize;
	}

	@Override
	public int getAskSize() {
		return (int)askSize;
	}
	
	@Override
	public float getAskSizeAsFloat() {
		return askSize;
	}
	
	public int getBidAskSize() {
		return (int)(askSize + bidSize);
	}
	
	@Override
	public String getRateId() {
		return rateId;
	}
	
	@Override
	public float getSpread() {
		// Zero when either side is missing. Cash instruments report the spread in pips: ask
		// 1.1002, bid 1.1000 with point size 0.0001 gives 2.
		if( askPrice == 0 || bidPrice == 0 ) return 0f;
		if( instrument.isCash() ) {
			return (askPrice - bidPrice)/(float)getPointSize(); // pips
		}
		return askPrice - bidPrice;
	}
	
	@Override
	public float getMidpoint() {
		// With no bid and no ask the result is the last price if valid, else the rounded middle of
		// the day high and low, else the raw last price. With one side missing the last price is
		// preferred over the remaining side.
		if( askPrice == 0 && bidPrice == 0 ) {
			float lastPrice = getLastPrice();
			if(instrument.isValueValid(lastPrice)) return lastPrice;
			if(instrument.isValueValid(high) && instrument.isValueValid(low)) {
				return instrument.round((high + low) / 2f);
			}
			return lastPrice;
		}
		if( askPrice == 0 ) return lastPrice == 0 ? bidPrice : lastPrice;
		if( bidPrice == 0 ) return lastPrice == 0 ? askPrice : lastPrice;
		// Example: bid 10.00, ask 10.05 gives 10.025 before the instrument's rounding.
		return instrument.round((askPrice + bidPrice)/2);
	}

	@Override
	public float getDayVolume() {
		return dayVolume;
	}
	
	public float getYesterdayVolume() {
		return yesterdayVolume;
	}

	@Override
	public float getLastPrice() {
		return lastPrice;
	}
	
	public float getPrevLastPrice() {
		return prevLastPrice;
	}

	/**
	 * Get the price to BUY defined as the askPrice, if an ask price doesn't exist, return the lastPrice.
	 */
	@Override
	public float getBuyPrice() {
		// The ask is rounded before validation; an invalid result falls back to the last price,
		// which may itself be 0.
		float askPrice = round(getAskPrice());
		if(!instrument.isValueValid(askPrice)) {
			return getLastPrice();
		}
		return askPrice;
	}

	/**
	 * Get the price to SELL defined as the bidPrice, if an bid price doesn't exist, return the lastPrice.
	 */
	@Override
	public float getSellPrice() {
		// The bid is rounded before validation; an invalid result falls back to the last price,
		// which may itself be 0.
		float bidPrice = round(getBidPrice());
		if(!instrument.isValueValid(bidPrice)) {
			return getLastPrice();
		}
		return bidPrice;
	}
	
	@Override
	public int getLastSize() {
		return (int)lastSize;
	}
	
	@Override
	public float getLastSizeAsFloat() {
		return lastSize;
	}

	@Override
	public long getLastTimestamp() {
		return lastTimestamp;
	}
	
	public float getShortable() {
		return shortable;
	}

	@Override
	public float getOpen() {
		return open;
	}
	
	public float getClose() {
		return close;
	}
	
	@Override
	public float getPreviousClose() {
		return close;
	}
	
	@Override
	public float getChange() {
		return change;
	}
	
	@Override
	public float getInvChange() {
		return invChange;
	}
	
	@Override
	public float getChangePer() {
		return changePer;
	}
	
	@Override
	public float getInvChangePer() {
		return invChangePer;
	}
	
	@Override
	public float getDayRange() {
		return dayRange;
	}
	
	@Override
	public float getDayRangePercent() {
		// Measured against the open when it is valid, otherwise against the midpoint. The result
		// is a fraction rather than a percentage.
		if(instrument.isValueValid(open)) {
			return getDayRange() / open;
		}
		return getDayRange() / getMidpoint();
	}
	
	@Override
	public float getPercentOffHigh() {
		return percentOffHigh;
	}
	
	@Override
	public float getPercentOffLow() {
		return percentOffLow;
	}
	
	@Override
	public float getPercentOffOpen() {
		return percentOffOpen;
	}
	
	public float getAvgVolume() {
		return avgVolume;
	}
	
	@Override
	public float getLow13Week() {
		return low13Week;
	}
	
	@Override
	public float getHigh13Week() {
		return high13Week;
	}
	
	@Override
	public float getLow26Week() {
		return low26Week;
	}
	
	@Override
	public float getHigh26Week() {
		return high26Week;
	}
	
	@Override
	public float getLow52Week() {
		return low52Week;
	}
	
	@Override
	public float getHigh52Week() {
		return high52Week;
	}

	public float getLowLife() {
		return lowLife;
	}
	
	public float getHighLife() {
		return highLife;
	}
	
	@Override
	public float getLowCalendarYear() {
		return lowCalendarYear;
	}

	@Override
	public float getHighCalendarYear() {
		return highCalendarYear;
	}
	
	public Date getLow52WeekDate() {
		return low52WeekDate;
	}
	
	public Date getHigh52WeekDate() {
		return high52WeekDate;
	}
	
	public Date getLowYearDate() {
		return lowYearDate;
	}

	public Date getHighYearDate() {
		return highYearDate;
	}
	
	public float getDividendYield() {
		// A nonzero stored yield is returned as is. Otherwise it is derived from the trailing
		// twelve month dividend, or from the yearly dividend when the TTM figure is not positive,
		// divided by the price. Example: TTM 2.0 at price 50 gives 0.04. A zero price gives 0.
		if(dividendYield == 0 && (dividendTTM != 0 || dividendYear != 0)) {
			float price = getMidOrLast();
			if( price == 0 ) return 0;
			return (float)((dividendTTM <= 0 ? dividendYear : dividendTTM) / price);
		}
		return dividendYield;
	}
}
