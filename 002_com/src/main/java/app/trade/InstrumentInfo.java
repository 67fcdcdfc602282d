/*
 * Describes one tradable instrument: its identity (type, symbol, exchange, connection), its
 * contract terms such as tick size, point size, lot size and option strike, put/call and expiry,
 * and its display scaling factors. Instances come from fromInstrument, which copies an
 * MWInstrument, from the crypto and option factories, or from the two constructors, and
 * toMWInstrument turns one back. The price helpers round to, count and check against minTick, with
 * minTickAsFloat kept in step by the constructor and setMinTick. getKey builds an identity string
 * once and caches it; setConnectionId clears that cache and setKey replaces it.
 */
package app.trade;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ServiceManager;

import java.util.Date;

/**
 * InstrumentInfo is an object that identifies a tradable instrument.
 * It can be converted to and from an MWInstrument.
 */
public class InstrumentInfo implements Identifiable {
    /**
     * The point size of the instrument. Default pointSize is 1.
     */
    private double pointSize;
    /**
     * The value of 1 point.
     *
     * @see #pointSize
     */
    private double pointValue = 0;
    /**
     * Current lot size
     */
    private int lotSize = 0;
    /**
     * The currency of the instrument
     */
    private String currency;
    /**
     * The exchange for this instrument.
     */
    private String exchange;
    /**
     * The smallest price movement allowed.
     */
    private double minTick;
    /**
     * The trading symbol.
     */
    private String symbol;
    /**
     * The title is a name used to display a description of the instrument.
     */
    private String title;
    /**
     * This is a full name or additional description
     */
    private String description;
    /**
     * The type of this instrument, stock, future, etc.
     */
    private InstrumentType type;
    /**
     * Identifier of the underlying instrument.
     */
    private String underlying;
    /**
     * For option contracts, this is the strike price.
     */
    private double strikePrice = 0;
    /**
     * Option contract type, call or put.
     */
    private OptionType optionType;
    /**
     * The contract expiration date.
     */
    private Date expiryDate;
    /**
     * The connection this instrument belongs to.
     */
    private ConnectionID connectionId;
    private String sectorId;
    private String industryGroupId;
    private String serviceId;
    /**
     * Holds the result of getKey; it is null until first computed or after setConnectionId, and
     * setKey can fill it with any string.
     */
    private String cachedKey;
    private String primaryExchange;
    private DataSource source;
    /**
     * Lookup value for the trading hours
     */
    private String tradingHoursName;
    /**
     * When no setter runs, priceMagnifier and plDivisor stay at 1 and displayMultiplier stays at
     * 0.
     */
    private double priceMagnifier = 1;
    private double plDivisor = 1;
    private double displayMultiplier = 0;
    /**
     * Float copy of minTick used by isValidFloatPrice; the 9-argument constructor and setMinTick,
     * the only places that write minTick, also set this to (float) minTick.
     */
    private float minTickAsFloat;

    /**
     * Factory method to instantiate a InstrumentInfo from a MWInstrument
     *
     * @param i The MWInstrument to create the InstrumentInfo from
     */
    public static InstrumentInfo fromInstrument(MWInstrument i) {
        // A null source gives null rather than an exception.
        if (i == null) return null;

        // The description goes into the constructor's title slot here; setTitle below replaces it
        // with i.getTitle() before the method returns.
        InstrumentInfo info = new InstrumentInfo(i.getType(), i.getSymbol(), i.getDescription(),
                i.getCurrency(), i.getExchange(), i.getMinTick(), i.getPointSize(),
                i.getSectorId(), i.getIndustryGroupId());

        info.setUnderlying(i.getUnderlying());
        info.setTitle(i.getTitle());
        info.setDescription(i.getDescription());
        info.setPrimaryExchange(i.getPrimaryExchange());
        info.setStrikePrice(Util.toDouble(i.getStrikePrice()));

        // The contract size becomes the lot size.
        info.setLotSize(i.getContractSize());

        info.setPointSize(i.getPointSize());
        info.setPointValue(i.getPointValue());

        info.setOptionType(i.getOptionType());
        info.setPriceMagnifier(i.getPriceMagnifier());
        info.setPLDivisor(i.getPLDivisor());
        info.setDisplayMultiplier(i.getDisplayMultiplier());

        info.setServiceId(i.getServiceId());
        // setConnectionId clears cachedKey, so it has to run before setKey below, or the copied
        // key would be dropped and getKey would rebuild it.
        info.setConnectionId(i.getSource());
        info.setExpiryDate(i.getExpiryDate());
        // The MWInstrument's key is taken as the cached key rather than rebuilt by getKey, so the
        // copy reports the same key as its source.
        info.setKey(i.getKey());

        // Only the trading hours' name is kept; getTradingHours looks the object up again by that
        // name.
        TradingHours ti = i.getTradingHours();
        if (ti != null)
            info.setTradingHoursName(ti.getName());

        return info;
    }

    public static InstrumentInfo ofCryptoCurrency(String localSymbol, String routeExchange, String currency, double minTick) {
        // Point size is 1 and title, sector and industry group are null; the 9-argument
        // constructor is used, so the CASH point-size rule does not apply.
        return new InstrumentInfo(InstrumentType.CRYPTO_CURRENCY, localSymbol, null, currency, routeExchange, minTick, 1, null, null);
    }

    public static InstrumentInfo ofOption(InstrumentType type, String underlying, String localSymbol, String routeExchange, String currency, double minTick, OptionType optionType, double strikePrice, long expiryMillis) {
        // Goes through the 6-argument constructor, so point size starts at 1, or at ten ticks if
        // type is CASH.
        InstrumentInfo info = new InstrumentInfo(type, localSymbol, null, currency, routeExchange, minTick);
        info.setUnderlying(underlying);
        info.setStrikePrice(strikePrice);
        info.setOptionType(optionType);
        // expiryMillis is epoch milliseconds; 0 yields a Date at the epoch rather than a null
        // expiry, so isExpired reports a future or option built that way as expired unless
        // SymbolUtil marks it as micro.
        info.setExpiryDate(new Date(expiryMillis));
        return info;
    }

    public InstrumentInfo(InstrumentType type, String symbol, String title, String currency, String exchange, double minTick) {
        this(type, symbol, title, currency, exchange, minTick, 1, null, null);
        // For CASH instruments the point size is ten ticks: with minTick 0.0001 it becomes 0.001,
        // replacing the default of 1.
        if (type == InstrumentType.CASH)
            this.pointSize = minTick * 10;
    }

    /**
     * Sets only the listed fields; description, lot size, strike, expiry and connection keep their
     * defaults (null or 0) until their setters run.
     */
    public InstrumentInfo(InstrumentType type, String symbol, String title, String currency, String exchange, double minTick, double pointSize, String sectorId, String industryGroupId) {
        this.type = type;
        this.symbol = symbol;
        this.title = title;
        this.currency = currency;
        this.exchange = exchange;
        this.minTick = minTick;
        this.minTickAsFloat = (float) minTick;
        this.pointSize = pointSize;
        this.sectorId = sectorId;
        this.industryGroupId = industryGroupId;
    }

    public void applyOptionInfo(OptionInfo oinfo) {
        // Each field below is replaced only when the option info carries a value (non-null
        // put/call, positive expiry, non-zero strike, non-empty underlying, non-null exchange)
        // that differs from the current one, so missing data never clears what is already set.
        if (oinfo == null) return;
        if (oinfo.putCall != null && this.getOptionType() != oinfo.putCall)
            this.setOptionType(oinfo.putCall);

        if (oinfo.expires > 0 && getExpiryTime() != oinfo.expires)
            this.setExpiryDate(new Date(oinfo.expires));

        // A strike of 0 in the option info is treated as absent, so it cannot reset an existing
        // strike.
        if (oinfo.strikePrice != 0 && oinfo.strikePrice != Util.toDouble(this.getStrikePrice()))
            this.setStrikePrice(oinfo.strikePrice);

        if (!Util.isEmpty(oinfo.underlying) && !Util.compare(oinfo.underlying, getUnderlying()))
            this.setUnderlying(oinfo.underlying);

        // The exchange is compared and stored as the option exchange's symbol string.
        if (oinfo.exchange != null && !Util.compare(this.getExchange(), oinfo.exchange.getSymbol()))
            this.setExchange(oinfo.exchange.getSymbol());
    }

    public boolean isFuture() {
        // A null type counts as neither future nor option, which keeps isExpired false for it.
        return this.type != null && this.type.isFuture();
    }

    public boolean isOption() {
        return this.type != null && this.type.isOption();
    }

    public boolean isCash() {
        return this.type == InstrumentType.CASH;
    }

    public boolean isStock() {
        return this.type == InstrumentType.STOCK;
    }

    public String getUnderlying() {
        return underlying;
    }

    public void setUnderlying(String underlying) {
        this.underlying = underlying;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public InstrumentType getType() {
        return type;
    }

    public void setType(InstrumentType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The exchange for this instrument.
     */
    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrimaryExchange() {
        return primaryExchange;
    }

    public void setPrimaryExchange(String primaryExchange) {
        this.primaryExchange = primaryExchange;
    }

    public double getMinTick() {
        return minTick;
    }

    public void setMinTick(double minTick) {
        this.minTick = minTick;
        this.minTickAsFloat = (float) this.minTick;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(double strikePrice) {
        this.strikePrice = strikePrice;
    }

    public int getLotSize() {
        return lotSize;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public double getPointSize() {
        return pointSize;
    }

    public void setPointSize(double pointSize) {
        this.pointSize = pointSize;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public double getPriceMagnifier() {
        return priceMagnifier;
    }

    public void setPriceMagnifier(double priceMultiplier) {
        this.priceMagnifier = priceMultiplier;
    }

    public double getPLDivisor() {
        return plDivisor;
    }

    public void setPLDivisor(double plDivisor) {
        this.plDivisor = plDivisor;
    }

    public double getDisplayMultiplier() {
        return displayMultiplier;
    }

    public void setDisplayMultiplier(double displayMult) {
        this.displayMultiplier = displayMult;
    }

    public double getPointValue() {
        return pointValue;
    }

    public void setPointValue(double pointValue) {
        this.pointValue = pointValue;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public long getExpiryTime() {
        return expiryDate == null ? 0 : expiryDate.getTime();
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean isExpired() {
        // An instrument with no expiry date, one that is neither a future nor an option, or one
        // SymbolUtil reports as micro is never expired.
        if (expiryDate == null) return false;
        if (!isFuture() && !isOption()) return false;

        if (SymbolUtil.isMicroInstrInfo(this)) return false;

        // expired only once a full day has passed after the expiry date
        long time = ServiceManager.getCurrentTime();
        // The grace period is 86,400,000 ms: with an expiry at 00:00 on one day, the instrument
        // counts as expired from 00:00:00.001 the next day, measured against ServiceManager's
        // current time.
        return time > (expiryDate.getTime() + (1000 * 60 * 60 * 24));
    }

    public ConnectionID getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(ConnectionID connId) {
        // The connection decides the symbol rules and the service suffix in getKey, so the cached
        // key is dropped and rebuilt on its next use.
        this.connectionId = connId;
        this.cachedKey = null;
    }

    public String getSectorId() {
        return sectorId;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    public String getIndustryGroupId() {
        return industryGroupId;
    }

    public void setIndustryGroupId(String industryGroupId) {
        this.industryGroupId = industryGroupId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public DataSource getSource() {
        return source;
    }

    public void setSource(DataSource source) {
        this.source = source;
    }

    public String getTradingHoursName() {
        return tradingHoursName;
    }

    public void setTradingHoursName(String name) {
        this.tradingHoursName = name;
    }

    public TradingHours getTradingHours() {
        // Looked up by name on each call, so this object stores nothing but the name.
        return TradingHours.get(tradingHoursName);
    }

    public MWInstrument toMWInstrument() {
        return new MWInstrument(this);
    }

    public InstrumentInfo copy() {
        try {
            // Object.clone makes a shallow copy: expiryDate and connectionId are shared with the
            // original, and cachedKey is copied as is. Any exception is caught and null is
            // returned.
            return (InstrumentInfo) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Instruments are considered equal if their type, underlying, symbol, exchange and connection
     * are equal.
     *
     * @param obj Object to compare
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        try {
            // A non-InstrumentInfo argument fails this cast and returns false through the catch;
            // type is then compared by reference and the rest through Util.compare, while title,
            // strike, expiry and the other terms are ignored.
            InstrumentInfo o = (InstrumentInfo) obj;
            if (type != o.type) return false;
            if (!Util.compare(underlying, o.underlying)) return false;
            if (!Util.compare(symbol, o.symbol)) return false;
            if (!Util.compare(exchange, o.exchange)) return false;
            if (!Util.compare(connectionId, o.connectionId)) return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public boolean hasUniqueSymbol() {
        // With no connection the symbol counts as unique, so getKey upper-cases it and adds
        // neither exchange nor service suffix.
        if (connectionId == null) return true;
        return connectionId.getService().isSymbolUnique();
    }

    /**
     * Returns true when there is no connection, but getKey calls it only after hasUniqueSymbol has
     * found a connection.
     */
    private boolean isIBService() {
        if (connectionId == null)
            return true;
        return connectionId.getService().isIB();
    }

    private ServiceType getServiceType() {
        if (connectionId == null) return null;
        return connectionId.getService();
    }

    /**
     * Return a normalized price i.e. to the correct precision and using the # decimals defined by the instruments trading increments.
     */
    public double normalizePrice(float price) {
        // The float price is widened to double and rounded there, so the result keeps double
        // precision instead of being cast back to float.
        return normalizeDoublePrice(price);
    }

    /**
     * Return a normalized price i.e. to the correct precision and using the # decimals defined by the instruments trading increments.
     */
    public float normalizeFloatPrice(float price) {
        if (minTick == 0) return price; // no rounding without a tick size
        // Rounds with Util.round against minTick, trims the result to 9 decimal places with
        // Util.roundDouble, then casts it to float.
        return (float) Util.roundDouble(Util.round(price, minTick), 9);
    }

    public double normalizeDoublePrice(double price) {
        if (minTick == 0) return price; // no rounding without a tick size
        return Util.roundDouble(Util.round(price, minTick), 9);
    }

    /** The price rounded to the instrument's tick size (see normalizeFloatPrice). */
    public float round(float price) {
        return normalizeFloatPrice(price);
    }

    public int priceToTicks(float price) {
        // Example: minTick 0.25 and price 101.5 give 406 ticks. With minTick 0 the division yields
        // infinity or NaN, which Math.round maps to Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return Math.round(price / (float) minTick);
    }

    public float ticksToPrice(int ticks) {
        // Inverse of priceToTicks, done in float: 406 ticks at 0.25 gives 101.5.
        return ((float) ticks) * ((float) minTick);
    }

    public boolean isValidPrice(double price) {
        // Any price within one tick of zero, zero included, is invalid: with minTick 0.01, both
        // 0.005 and -0.01 fail while 0.02 passes. NaN gets past this comparison and is rejected on
        // the last line.
        if (price <= minTick && price >= -minTick) return false;
        // for CASH instruments the price can't be negative
        if (this.type == InstrumentType.CASH && price < 0) return false;
        return !Double.isNaN(price) && !Double.isInfinite(price);
    }

    public boolean isValidFloatPrice(float price) {
        // Same band check as isValidPrice, made on the float copy of minTick but without the CASH
        // rule, so a negative CASH price more than one tick below zero passes here.
        if (price <= minTickAsFloat && price >= -minTickAsFloat) return false;
        return !Float.isNaN(price) && !Float.isInfinite(price);
    }

    /**
     * Returns a unique key for this InstrumentInfo object. This key is based on Symbol + Exchange
     * + PrimaryExchange and data connection.
     */
    public String getKey() {
        // Once set, the cached key is returned as is even if the symbol or exchange have changed
        // since; only setConnectionId and setKey reset it.
        if (cachedKey != null)
            return cachedKey;
        String key = SymbolUtil.sanitizeSymbol(getSymbol());
        // Example, if sanitizeSymbol leaves the values unchanged: with a non-unique service named
        // S for which isIB is true, symbol ABC, exchange X and primary exchange Y give ABC.X.Y.S;
        // with a unique-symbol service, abc gives ABC.S.
        if (!hasUniqueSymbol()) {
            String exchange = (getExchange() == null ? "" : SymbolUtil.sanitizeSymbol(getExchange()));
            if (!Util.isEmpty(exchange))
                key += "." + exchange;
            if (isIBService()) {
                String primaryExchange = SymbolUtil.sanitizeSymbol(getPrimaryExchange());
                if (!Util.isEmpty(primaryExchange))
                    key += "." + primaryExchange;
            }
        } else
            key = key.toUpperCase();

        ServiceType service = getServiceType();
        // The service name is appended, without upper-casing, in both branches whenever a
        // connection exists.
        if (service != null)
            key += "." + service.getName();

        cachedKey = key;
        return key;
    }

    public void setKey(String key) {
        // Replaces the cached key with the given string without checking it against the fields; a
        // later setConnectionId discards it.
        this.cachedKey = key;
    }

    @Override
    public Object clone() {
        // Delegates to copy, so it also returns null if cloning fails.
        return copy();
    }

}
