/*
 * Describes a tradable instrument as a mutable bean that converts to and from MWInstrument.
 * Factories and constructors set type, symbol, currency, exchange and tick data, and
 * applyOptionInfo merges option details in. The rounding and validation helpers snap and check
 * prices against minTick. getFullSymbol builds a key from symbol, exchange and the connection's
 * service and caches it. equals and hashCode use only type, underlying, symbol, exchange and
 * connection, so instances that differ in tick or expiry still compare equal.
 */
package app.data;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;

import java.util.Date;
import java.util.Objects;

public class Instrument2 implements ListContainer {
  private Enums.InstrumentType type;
  private String symbol;
  private String longName;
  private String underlying;
  private String description;
  private String exchange;
  private String primaryExchange;
  private String currency;
  private String sectorId;
  private String industryGroupId;
  private String sourceName;
  private String serviceId;
  /**
   * Memo for getFullSymbol, which rebuilds it only when it is null; setConnectionId clears it and
   * setCachedSymbol replaces it directly.
   */
  private String cachedSymbol;
  private String tradingHoursName;
  private String exchangeCode;
  private String source;
  private double minTick;
  /**
   * Float copy of minTick, kept in step by the full constructor and setMinTick, and compared
   * against in isValidPriceFloat.
   */
  private float minTickFloat;
  private double pointSize;
  private double pointValue=0;
  /**
   * Until they are set, for example by fromInstrument, priceMagnifier and plDivisor stay 1 and
   * displayMultiplier stays 0.
   */
  private double priceMagnifier=1, plDivisor=1, displayMultiplier=0;
  private double strikePrice=0;
  private int contractSize=0;
  private Enums.OptionType optionType;
  private java.util.Date expiryDate;
  
  private ConnectionID connectionId;
  private Exchange2 session;
  
  /**
   * Returns null for null input. The instrument's title overwrites the description given to the
   * constructor, and its source becomes the connection id.
   */
  public static Instrument2 fromInstrument(MWInstrument i) {
    if (i==null)
      return null;
    Instrument2 i2=new Instrument2(i.getType(), i.getSymbol(), i.getDescription(), i.getCurrency(), i.getExchange(), i.getMinTick(), i.getPointSize(), i.getSectorId(), i.getIndustryGroupId());
    i2.setUnderlying(i.getUnderlying());
    i2.setDescription(i.getTitle());
    i2.setPrimaryExchange(i.getPrimaryExchange());
    i2.setStrikePrice(CommonUtil.toDouble(i.getStrikePrice()));
    i2.setContractSize(i.getContractSize());
    i2.setPointSize(i.getPointSize());
    i2.setPointValue(i.getPointValue());
    i2.setOptionType(i.getOptionType());
    i2.setPriceMagnifier(i.getPriceMagnifier());
    i2.setPlDivisor(i.getPLDivisor());
    i2.setDisplayMultiplier(i.getDisplayMultiplier());
    i2.setServiceId(i.getServiceId());
    i2.setConnectionId(i.getSource());
    i2.setExpiryDate(i.getExpiryDate());
    // This must come after setConnectionId, which clears the cache; it preloads the MWInstrument
    // key so that getFullSymbol returns it without rebuilding.
    i2.setCachedSymbol(i.getKey());
    TradingHours tradingHours=i.getTradingHours();
    if (tradingHours!=null)
      i2.setTradingHoursName(tradingHours.getName());
    return i2;
  }
  
  public static Instrument2 forCrypto(String symbol, String exchange, String currency, double minTick) {
    // Crypto instruments get a point size of 1 and no description, sector or industry group.
    return new Instrument2(Enums.InstrumentType.CRYPTO_CURRENCY, symbol, null, currency, exchange, minTick, 1, null, null);
  }

  public static Instrument2 forOption(Enums.InstrumentType type, String underlying, String symbol, String exchange, String currency, double minTick, Enums.OptionType oType, double strike, long expiry) {
    // Goes through the six-argument constructor, so the point size is 1 unless the type is CASH;
    // the expiry long becomes a Date.
    Instrument2 i=new Instrument2(type, symbol, null, currency, exchange, minTick);
    i.setUnderlying(underlying);
    i.setStrikePrice(strike);
    i.setOptionType(oType);
    i.setExpiryDate(new Date(expiry));
    return i;
  }

  public Instrument2(Enums.InstrumentType type, String symbol, String description, String currency, String exchange, double minTick) {
    this(type, symbol, description, currency, exchange, minTick, 1, null, null);
    // For CASH the point size is ten ticks, for example a minTick of 0.0001 gives 0.001; other
    // types keep the 1 passed on.
    if (type==Enums.InstrumentType.CASH)
      pointSize=minTick*10;
  }

  public Instrument2(Enums.InstrumentType type, String symbol, String description, String currency, String exchange, double minTick, double pointSize, String sectorId, String industryGroupId) {
    this.type=type;
    this.symbol=symbol;
    this.description=description;
    this.currency=currency;
    this.exchange=exchange;
    this.minTick=minTick;
    this.minTickFloat=(float)minTick;
    this.pointSize=pointSize;
    this.sectorId=sectorId;
    this.industryGroupId=industryGroupId;
  }
  
  /**
   * Merges only supplied option fields: a null putCall, an expiry of 0 or less, a zero strike, a
   * blank underlying or a null exchange leaves the current value alone, and equal values are not
   * rewritten. The exchange is compared and stored by the exchange object's symbol.
   */
  public void applyOptionInfo(OptionInfo optionInfo) {
    if (optionInfo==null)
      return;
    if (optionInfo.putCall!=null && getOptionType()!=optionInfo.putCall) {
      setOptionType(optionInfo.putCall);
    }
    if (optionInfo.expires>0 && getExpiryTime()!=optionInfo.expires) {
      setExpiryDate(new Date(optionInfo.expires));
    }
    if (optionInfo.strikePrice!=0 && optionInfo.strikePrice!=CommonUtil.toDouble(getStrikePrice())) {
      setStrikePrice(optionInfo.strikePrice);
    }
    if (!CommonUtil.isBlank(optionInfo.underlying) && !CommonUtil.equal(optionInfo.underlying,getUnderlying())) {
      setUnderlying(optionInfo.underlying);
    }
    if (optionInfo.exchange!=null && !CommonUtil.equal(getExchange(), optionInfo.exchange.getSymbol())) {
      setExchange(optionInfo.exchange.getSymbol());
    }
  }

  public boolean isFuture() {
    return type!=null && type.isFuture();
  }
  
  public boolean isOption() {
    return type!=null && type.isOption();
  }
  
  public boolean isCash() {
    return type==Enums.InstrumentType.CASH;
  }
  
  public boolean isStock() {
    return type==Enums.InstrumentType.STOCK;
  }
  
  public String getUnderlying() {
    return underlying;
  }
  
  public void setUnderlying(String underlying) {
    this.underlying=underlying;
  }
  
  public String getSymbol() {
    return symbol; 
  }
  
  public void setSymbol(String symbol) {
    this.symbol=symbol;
  }
  
  public String getLongName() {
    return longName;
  }

  public void setLongName(String longName) {
    this.longName=longName;
  }
  
  public Enums.InstrumentType getType() {
    return type; 
  }
  
  public void setType(Enums.InstrumentType type) {
    this.type=type;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description=description;
  }
  
  public String getExchange() {
    return exchange;
  }
  
  public void setExchange(String exchange) {
    this.exchange=exchange;
  }
  
  public String getCurrency() {
    return currency;
  }
  
  public void setCurrency(String currency) {
    this.currency=currency;
  }
   
  public String getPrimaryExchange() {
    return primaryExchange;
  }
  
  public void setPrimaryExchange(String primaryExchange) {
    this.primaryExchange=primaryExchange;
  }
  
  public double getMinTick() {
    return minTick;
  }
  
  public void setMinTick(double minTick) {
    this.minTick=minTick;
    // Keeps minTickFloat equal to the new tick, so the float and double validators agree.
    this.minTickFloat=(float)this.minTick;
  }
  
  public double getStrikePrice() {
    return strikePrice;
  }
  
  public void setStrikePrice(double strikePrice) {
    this.strikePrice=strikePrice;
  }
  
  public int getContractSize() {
    return contractSize;
  }
  
  public void setContractSize(int contractSize) {
    this.contractSize=contractSize;
  }
  
  public double getPointSize() {
    return pointSize;
  }
  
  public void setPointSize(double pointSize) {
    this.pointSize=pointSize;
  }

  public double getPriceMagnifier() {
    return priceMagnifier;
  }
  
  public void setPriceMagnifier(double priceMagnifier) {
    this.priceMagnifier=priceMagnifier;
  }
  
  public double getPlDivisor() {
    return plDivisor;
  }
  
  public void setPlDivisor(double plDivisor) {
    this.plDivisor=plDivisor;
  }
  public double getDisplayMultiplier() {
    return displayMultiplier;
  }
  
  public void setDisplayMultiplier(double displayMultiplier) {
    this.displayMultiplier=displayMultiplier;
  }
  
  public double getPointValue() {
    return pointValue;
  }
  
  public void setPointValue(double pointValue) {
    this.pointValue=pointValue;
  }
  
  public Enums.OptionType getOptionType() {
    return optionType; 
  }
  
  public void setOptionType(Enums.OptionType optionType) {
    this.optionType=optionType;
  }
  
  public Date getExpiryDate() {
    return expiryDate; 
  }

  public long getExpiryTime() {
    // A missing expiry reads as 0, which applyOptionInfo compares against the incoming expiry.
    return expiryDate==null ? 0 : expiryDate.getTime();
  }
  
  public void setExpiryDate(Date expiryDate) {
    this.expiryDate=expiryDate;
  }
  
  /**
   * Only futures and options with a known expiry can expire, and instruments that SymbolUtil
   * reports as special never do.
   */
  public boolean isExpired() {
    if (expiryDate==null)
      return false;
    if (!isFuture() && !isOption())
      return false;
    if (SymbolUtil.isSpecialInstrument(this))
      return false;
    // Adds a full day (86,400,000 ms) of grace: an expiry at time T counts as expired only once
    // ServiceManager.now() is past T plus one day.
    return ServiceManager.now()>expiryDate.getTime()+1000*60*60*24;
  }

  public ConnectionID getConnectionId() {
    return connectionId;
  }

  public void setConnectionId(ConnectionID connectionId) {
    this.connectionId = connectionId;
    // A new connection can change the service suffix built into the full symbol, so the cached
    // value is dropped.
    this.cachedSymbol=null;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source=source;
  }

  public String getSectorId() {
    return sectorId;
  }

  public void setSectorId(String sectorId) {
    this.sectorId=sectorId;
  }

  public String getIndustryGroupId() {
    return industryGroupId;
  }

  public void setIndustryGroupId(String industryGroupId) {
    this.industryGroupId=industryGroupId;
  }

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public String getTradingHoursName() {
    return tradingHoursName;
  }

  public void setTradingHoursName(String tradingHoursName) {
    this.tradingHoursName = tradingHoursName;
  }

  /**
   * Returns the cached key if there is one, otherwise builds and caches it. For services whose
   * symbols are not unique, the normalized exchange is appended with a dot, and also the primary
   * exchange when isIB2 holds; otherwise the symbol is upper-cased. A service type name, if
   * present, is appended last, giving for example normalize(symbol).exchange.primary.serviceName.
   */
  public String getFullSymbol() {
    if (cachedSymbol!=null)
      return cachedSymbol;

    String symbol=SymbolUtil.normalize(getSymbol());
    if (!isSymbolUnique2()) {
      // A null or blank exchange adds nothing, not even the dot.
      String s2=getExchange()==null ? "" : SymbolUtil.normalize(getExchange());
      if (!CommonUtil.isBlank(s2))
        symbol+="."+s2; 
      // native ib symbols include the primary exchange
      if (isIB2()) {
        String s3=SymbolUtil.normalize(getPrimaryExchange());
        if (!CommonUtil.isBlank(s3))
          symbol+="."+s3; 
      }
    }
    else {
      symbol=symbol.toUpperCase();
    }
    
    // With no connection, isSymbolUnique2 is true and there is no service type, so the key is just
    // the upper-cased normalized symbol.
    Enums.ServiceType serviceType=getServiceType();
    if (serviceType!=null) {
      symbol=symbol+"."+serviceType.getName();
    }
    this.cachedSymbol=symbol;
    return symbol;
  }

  public void setCachedSymbol(String cachedSymbol) {
    this.cachedSymbol=cachedSymbol;
  }

  public String getExchangeCode() {
    return exchangeCode;
  }

  public void setExchangeCode(String exchangeCode) {
    this.exchangeCode = exchangeCode;
  }

  public String getServiceId() { return serviceId; }

  public void setServiceId(String serviceId) { this.serviceId = serviceId; }

  public Exchange2 getSession() {
    return session;
  }

  public void setSession(Exchange2 session) {
    this.session = session;
  }

  public TradingHours getTradingHours() {
    // Only the name is stored; the TradingHours object is looked up on every call, and a null name
    // is passed straight to TradingHours.get.
    return TradingHours.get(tradingHoursName);
  }

  public MWInstrument toMWInstrument() {
    return new MWInstrument(this);
  }

  /**
   * A shallow Object.clone, so the Date, ConnectionID and Exchange2 references are shared with the
   * original; any exception, such as CloneNotSupportedException, yields null.
   */
  public Instrument2 copy() {
    try {
      return (Instrument2)super.clone();
    }
    catch (Exception e) {
      return null;
    }
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj==null)
      return false;
    if (obj==this)
      return true;
    // A non-Instrument2 argument makes the cast throw ClassCastException, which is caught and
    // turned into false; the fields compared match those hashed in hashCode.
    try {
      Instrument2 i=(Instrument2)obj;
      if (type!=i.type)
        return false;
      if (!CommonUtil.equal(underlying, i.underlying))
        return false;
      if (!CommonUtil.equal(symbol, i.symbol))
        return false;
      if (!CommonUtil.equal(exchange, i.exchange))
        return false;
      if (!CommonUtil.equal(connectionId, i.connectionId))
        return false;
      return true;
    }
    catch (Exception e) {
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(type, underlying, symbol, exchange, connectionId);
  }

  /**
   * A null connection counts as unique, so getFullSymbol then adds no exchange suffix.
   */
  public boolean isSymbolUnique2() {
    if (connectionId==null)
      return true;
    return connectionId.getService().isSymbolUnique();
  }

  /**
   * getFullSymbol calls this only after isSymbolUnique2 returned false, which needs a non-null
   * connection, so the null branch does not affect that path.
   */
  private boolean isIB2() {
    if (connectionId==null)
      return true;
    return connectionId.getService().isIB();
  }

  private Enums.ServiceType getServiceType() {
    if (connectionId==null)
      return null;
    return connectionId.getService();
  }

  /**
   * The float is widened and rounded by the double path, so the result is a double.
   */
  public double roundPrice(float price) {
    return roundPriceDouble(price);
  }

  /**
   * A zero tick means no rounding. Otherwise the price is snapped to a tick multiple and rounded
   * to 9 decimals to drop binary leftovers, for example 1.23750000001 becomes 1.2375.
   */
  public float roundPriceFloat(float price) {
    if (minTick==0)    
      return price;
    return (float)CommonUtil.round(CommonUtil.roundToTick(price, minTick), 9);
  }

  public double roundPriceDouble(double price) {
    if (minTick==0)    
      return price;
    return CommonUtil.round(CommonUtil.roundToTick(price, minTick), 9);
  }

  /**
   * Divides in float and rounds to the nearest int, for example 101.25 with a tick of 0.25 gives
   * 405; with a zero tick, Math.round turns the resulting infinity into Integer.MAX_VALUE or
   * Integer.MIN_VALUE, and NaN into 0.
   */
  public int priceToTicks(float price) {
    return Math.round(price/(float)minTick);
  }

  /**
   * Inverse of priceToTicks in float arithmetic: 405 ticks of 0.25 gives 101.25.
   */
  public float ticksToPrice(int ticks) {
    return (float)ticks*(float)minTick;
  }

  /**
   * A price no bigger than one tick in magnitude is invalid: with a tick of 0.01, both 0.01 and
   * -0.005 fail while 0.02 passes. NaN fails here already, since both comparisons are false;
   * infinities pass this test and are rejected below.
   */
  public boolean isValidPrice(double price) {
    if (price>minTick || price<-minTick) {
    }
    else
      return false;
    // Negative prices pass for every other type but not for CASH.
    if (type==Enums.InstrumentType.CASH) {
      if (price<0)  
        return false;
    }
    if (Double.isNaN(price) || Double.isInfinite(price))
      return false;
    return true;
  }
  
  public boolean isValidPriceFloat(float price) {
    // Same magnitude and NaN/infinity tests as isValidPrice against the float tick, but without
    // the CASH sign rule.
    if (price>minTickFloat || price<-minTickFloat) {
    }
    else
      return false;
    if (Float.isNaN(price) || Float.isInfinite(price))
      return false;
    return true;
  }

  @Override
  public Object clone() {
    // Delegates to copy, so a failed clone returns null instead of throwing.
    return copy();
  }
  
}
