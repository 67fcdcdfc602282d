package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums$CustomInstrumentType;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.common.Enums$OrderType;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.common.util.XmlUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import orders.OrderPresetStore;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Instrument bean that reads itself from JSON or XML and exposes its fields by string key through
 * format and getProperty.
 */
public class MWInstrument extends ObservableBean implements MWJsonUtil, Comparable
{
  private String symbol;
  private String underlying;
  private String exchange;
  private String country;
  private String opol;
  private Enums$InstrumentType type;
  private String sectorId;
  private String industryGroupId;

  private String serviceId;
  private Date expiryDate;
  private String currency;
  private Double strikePrice;

  private Boolean showExtendedData;

  private boolean localDataOnly=false;
  private boolean minuteDailyBars=false;
  private Enums$CustomInstrumentType customType=Enums$CustomInstrumentType.INDEX;

  private MWInstrument activeContract;

  private Boolean extendedData;

  /**
   * Null means not yet known; each is filled once a connection exists and then kept.
   */
  private Boolean level1PriceSupported=null, bidAskPriceSupported=null;
  
  
  
  @Override
	public void fromJSON(JSONObject jo) 
	{
  	// Keys guarded by has() keep their current value when absent; the others are assigned whatever
  	// the JSON accessor returns for them.
  	underlying=jo.str("underlying");
  	symbol=jo.str("symbol");
  	if (jo.has("exchange")) exchange=jo.str("exchange");
  	if (jo.has("currency")) currency=jo.str("currency");
  	setSymbolDisplay(jo.str("symbolDisplay"));
  	setSymbolData(jo.str("symbolData"));
  	setHistoricalSymbol(jo.str("histSymbol"));
  	setHistoricalExchange(jo.str("histExchange"));
  	setProductCode(jo.str("productCode"));
  	setTitle(jo.str("title"));
  	// An unreadable type or option type is ignored, so the previous value stays.
  	try { setType(Enums$InstrumentType.valueOf(jo.str("type"))); } catch (Exception ignore){}
  	serviceId=jo.str("serviceId");
  	try { setOptionType(Enums$OptionType.valueOf(jo.str("optionType"))); } catch (Exception ignore) {}
  	setMinTick(jo.getDouble("minTick"));
  	setPointSize(jo.getDouble("pointSize"));
  	setPointValue(jo.getDouble("pointValue"));
  	setPLDivisor(jo.getDouble("plDivisor"));
  	setStrikePrice(jo.getDouble("strikePrice"));
  	setPriceMagnifier(jo.getDouble("priceMagnifier"));
  	setDisplayMask(jo.str("displayMask"));
  	setDisplayMultiplier(jo.getDouble("displayMultiplier"));
  	setDescription(jo.str("desc"));
  	setTradingHoursID(jo.str("tradingHoursID"));
  	if (jo.has("expiryDate")) setExpiryDate(new Date(jo.getLong("expiryDate")));
  	if (jo.has("timeZone")) setTimeZone(TimeZone.getTimeZone(jo.str("timeZone")));
  	setBaseCost(jo.getDouble("baseCost"));
  	setUnitCost(jo.getDouble("unitCost"));
  	setUnitSize(jo.getInt("unitSize"));
  	setUseDefaultCommission(jo.is("useDefaultCommission"));
  	if (jo.has("showExtendedData")) showExtendedData=jo.is("showExtendedData");
  	if (jo.has("supportsExtendedData")) extendedData=jo.is("supportsExtendedData");
  	localDataOnly=jo.is("localDataOnly");
  	// An older record without minuteDailyBars reads as false.
  	minuteDailyBars=jo.is("minuteDailyBars", false);
  	if (jo.has("sectorId")) sectorId=jo.str("sectorId");
  	if (jo.has("industryGroupId")) industryGroupId=jo.str("industryGroupId");
  	// The definition is set before loadDefinition runs, which reads it. A load failure is printed
  	// and the rest of the record still loads.
  	if (jo.has("customDefinition")) {
  		setCustomDefinition(jo.str("customDefinition"));
  		try { loadDefinition(); } catch (Exception ex) { ex.printStackTrace(); }
  	}
  	if (jo.has("country")) country=jo.str("country");
  	if (jo.has("opol")) opol=jo.str("opol");
	}

  /**
   * Looks up an existing instrument before building a new one. The order is id, instrument_id,
   * symbol plus exchange, then by service or symbol alone. Returns null when the element is
   * missing, expired or too incomplete to rebuild.
   */
  public static MWInstrument read(Element e)
  {
    if (e == null) return null;
    // Elements that carry an option type are never restored here.
    if (!Util.isEmpty(e.getAttribute("optionType"))) return null;

    String sym = e.getAttribute("symbol");
    if (Util.isEmpty(sym))
      sym = e.getAttribute("sym");

    String excode = e.getAttribute("exchange");
    if (Util.isEmpty(excode))
      excode = e.getAttribute("exch");

    Enums$ServiceType service = null;
    String s = e.getAttribute("service");
    if (!Util.isEmpty(s))
    {
      try
      {
        service = Enums$ServiceType.read(e.getAttribute("service"));
      }
      catch (Exception ex)
      {
        Util.log.warning("MWInstrument::read() undefined service: " + e.getAttribute("service"));
      }
    }

    // Lookup ignores the service when none was given, it could not be read, or it is the default
    // service.
    boolean looseLookup = (service == null || service == ServiceManager.getDefaultServiceType());

    // If older than four weeks, then just return null
    Date expiry = null;
    try
    {
    	if (!Util.isEmpty(e.getAttribute("expiryDate")))
    		expiry = Util.parseDate(e.getAttribute("expiryDate"), "yyyy-MM-dd");
    }
    catch (ParseException ex){ex.printStackTrace();}
    // 2419200000 ms is 28 × 86,400,000, i.e. four weeks before now. Non-expiring symbols are kept
    // whatever their date.
    if (expiry != null && expiry.before(new Date(System.currentTimeMillis() - 2419200000L))
     && !SymbolUtil.isNonExpiringSymbol(sym, service))
      return null;

    if (!Util.isEmpty(e.getAttribute("id")))
    {
      MWInstrument i = get(Util.toInt(e.getAttribute("id")));
      // An id match counts only if the symbol matches ignoring case and the service is known and
      // equal to the instrument's source.
      if (i != null && Util.compareIgnoreCase(i.getSymbol(), sym) && service != null && service == i.getSourceType())
        return i;
    }
    if (!Util.isEmpty(e.getAttribute("instrument_id")))
    {
      MWInstrument i = get(Util.toInt(e.getAttribute("instrument_id")));
      if (i != null && Util.compareIgnoreCase(i.getSymbol(), sym) && service != null && service == i.getSourceType())
        return i;
    }

    Enums$OptionType optionType = null;
    String ots = e.getAttribute("optionType");
    if (!Util.isEmpty(ots))
    {
      try
      {
        optionType = Enums$OptionType.valueOf(ots);
      }
      catch (Exception ex)
      {
        Util.log.warning("MWInstrument::read() invalid option type: " + ots);
      }
    }

    // First try and find an existing instrument with the same symbol. Try without the service if necessary.
    if (!Util.isEmpty(excode))
    {
      MWInstrument i = get(sym, excode);
      if (i != null) return i;
    }

    if (!looseLookup)
    {
      MWInstrument i = getStrict(sym, service);
      if (i != null) return i;
    }
    else if (optionType == null)
    {
      MWInstrument i = looseLookup ? bySymbol(sym) : get(sym, service);
      if (i != null) return i;
    }

    Enums$InstrumentType type = Enums$InstrumentType.STOCK;
    String ts = e.getAttribute("type");
    if (!Util.isEmpty(ts))
    {
      try {
        type = Enums$InstrumentType.valueOf(ts);
      } catch (Exception ex) {
        Util.log.warning("MWInstrument::read() invalid instrument type: " + ts);
      }
    }

    // CUSTOM instruments depend on the feature flag. Every other type needs some service that
    // handles it.
    if (type == Enums$InstrumentType.CUSTOM && !FeatureAccess.isCustomInstrument()) {
      Util.log.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
      return null;
    }
    if (type != Enums$InstrumentType.CUSTOM && !ServiceManager.hasInstrumentType(type))
    {
      Util.log.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
      return null;
    }

    Currency cur = Currency.get(e.getAttribute("currency"));
    excode = e.getAttribute("exchange");
    if (Util.isEmpty(excode))
      excode = e.getAttribute("exch");
    Exchange ex = Exchange.get(excode);

    String s2 = e.getAttribute("minTick");

    List<Enums$ServiceType> props = new ArrayList<>();
    for (ServiceConnection c : ServiceManager.getConnections())
    {
      Enums$ServiceType st = c.getServiceDescriptor().getServiceType();
      if (!props.contains(st))
        props.add(st);
    }

    // Only a STOCK may be rebuilt without minTick. Any other type without it returns null.
    if (Util.isEmpty(s2) && type != Enums$InstrumentType.STOCK)
    {
      Util.log.warning("MWInstrument::read() not enough information to recreate instrument: " + sym);
      return null;
    }

    // A connection for the named service is preferred. Otherwise the first connection supporting
    // the type is used.
    ServiceConnection matched = null; // Try to find a connection that matches the service
    for (ServiceConnection c : ServiceManager.getConnections())
    {
      if (c.getServiceDescriptor().getServiceType() == service)
      {
        matched = c;
        break;
      }
    }

    // Service didn't match, so look for a connection that supports the type
    if (matched == null)
    {
      for (ServiceConnection c : ServiceManager.getConnections())
      {
        if (c.getServiceDescriptor().supports(type)) {
          matched = c;
          break;
        }
      }
      // SMART replaces the exchange only in the fallback case, and only for stocks on a connection
      // with smart routing.
      if (matched != null && matched.supportsSmartRouting() 
        		&& type == Enums$InstrumentType.STOCK)
        ex = Exchange.get("SMART");
    }

    MWInstrument inst = new MWInstrument(sym, type, ex.getSymbol(), cur.getSymbol());

    if (matched != null)
      inst.setSource(matched.getConnectionInfo().getConnectionID());

    Element ccel = XmlUtil.getChildElement("custom", e);
    if (ccel != null)
    {
      inst.setCustomDefinition(XmlUtil.toXmlString(XmlUtil.getChildElement("definition", ccel)));
    }

    // This limited instrument carries only symbol, type, exchange, currency, source and custom
    // definition. It returns without going through createAndRegister.
    if (Util.isEmpty(s2))
    {
      // No min tick, so only a limited instrument is created
      return inst;
    }

    inst.setUnderlying(e.getAttribute("underlying"));
    inst.setExpiryDate(expiry);
    inst.setMinTick(Util.toDouble(e.getAttribute("minTick")));
    // The XML "multiplier" attribute is the P/L divisor, matching the "multiplier" key in
    // getProperty.
    inst.setPLDivisor(Util.toDouble(e.getAttribute("multiplier")));
    inst.setStrikePrice(Util.toDouble(e.getAttribute("strikePrice")));
    inst.setPriceMagnifier(Util.toDouble(e.getAttribute("priceMagnifier")));
    inst.setOptionType(optionType);

    s = e.getAttribute("symbolDisplay");
    if (!Util.isEmpty(s))
      inst.setSymbolDisplay(s);

    s = e.getAttribute("symbolData");
    if (!Util.isEmpty(s))
      inst.setSymbolData(s);

    s = e.getAttribute("histSymbol");
    if (!Util.isEmpty(s))
      inst.setHistoricalSymbol(s);

    s = e.getAttribute("histExchange");
    if (!Util.isEmpty(s))
      inst.setHistoricalExchange(s);

    s = e.getAttribute("pointSize");
    if (!Util.isEmpty(s))
      inst.setPointSize(Util.toDouble(s));

    s = e.getAttribute("displayMask");
    if (!Util.isEmpty(s))
      inst.setDisplayMask(s);

    s = e.getAttribute("displayMultiplier");
    if (!Util.isEmpty(s))
      inst.setDisplayMultiplier(Util.toDouble(s));

    // With no description, the symbol is used so the text is never empty.
    s = e.getAttribute("desc");
    if (!Util.isEmpty(s))
      inst.setDescription(s);
    else
      inst.setDescription(sym);

    s = e.getAttribute("trading_hours_id");
    if (!Util.isEmpty(s))
      inst.setTradingHoursID(s);

    return createAndRegister(inst);
  }



  @Override
  public String format(String key) {
  	switch(key) {
	    // A CUSTOM type renders as "CUSTOM - <custom type>" when a custom type is set.
	    case "type": Enums$InstrumentType type = getType();
	    	if (type==null) return "";
	    	else if (type==Enums$InstrumentType.CUSTOM) {
	    		Enums$CustomInstrumentType cType=getCustomType();
	    		if (cType==null) return type.toString();
	    		else return type.toString()+" - "+cType.toString();
	    	}
    		else return type.toString();
	    case "symbolData": return getSymbolData();
	    case "activeContract": MWInstrument i=getActiveContract(); return (i==null)?"":i.getSymbolDisplay();
	    case "baseCost": return ChartUtil.formatAmount(getBaseCost());
	    case "contractValue": return ChartUtil.formatAmount(getContractValue());
	    case "currency": return Util.toString(getCurrency());
	    case "customDescription":
	    case "description": return getDescription();
	    case "customTitle":
	    case "title": return getTitle();
	    case "notes": return Util.toString(getNotes());
	    case "exchange": return Util.toString(getExchange());
	    case "primaryExchange": return Util.toString(getPrimaryExchange());
	    case "productCode": return getProductCode();
	    case "symbol": return getSymbol();
	    case "historicalSymbol": return getHistoricalSymbol();
	    case "historicalExchange": return getHistoricalExchange();
	    case "symbolDisplay": return getSymbolDisplay();
	    case "underlying": return getUnderlying();
	    case "sourceType": return getServiceName();
	    case "serviceName": return getServiceName();
	    case "connectionName": return getConnectionName();
	    case "displayMask": return getDisplayMask();
	    case "sectorId": return getSectorId();
	    case "sectorName": return getSectorName();
	    case "industryGroupId": return getIndustryGroupId();
	    case "industryGroupName": return getIndustryGroupName();
	    // Strike is blank for non-options even if a value is stored.
	    case "strikePrice": return (!isOption() || strikePrice==null)?"":formatValue(strikePrice);
	    // Same yyyy-MM-dd pattern that read() parses.
	    case "expiryDate": return (expiryDate==null)?"":Util.formatDate(expiryDate, "yyyy-MM-dd");
	    // Keys not listed fall through to getProperty and are rendered with Util.toString.
	    default: return Util.toString(getProperty(key));
    }
  }
  
  
  @Override
  public Object getProperty(String key) {
  	switch(key) {
	    case "symbolData": return getSymbolData();
	    case "baseCost": return getBaseCost();
	    case "contractValue": return getContractValue();
	    case "currency": return getCurrency();
	    case "customDescription": return getDescription();
	    case "customTitle": return getTitle();
	    case "decimalPlaces": return getDecimalPlaces();
	    case "defaultQuantity": return getDefaultQuantity();
	    case "notes": return getNotes();
	    case "description": return getDescription();
	    case "displayMask": return getDisplayMask();
	    case "displayMultiplier": return getDisplayMultiplier();
	    case "exchange": return getExchange();
	    // "exchangeSymbol" and "exchange" return the same value.
	    case "exchangeSymbol": return getExchange();
	    case "expiryDate": return getExpiryDate();
	    case "expiryTime": return getExpiryTime();
	    case "instrumentType": return getType();
	    case "type": return getType();
	    case "sectorId": return getSectorId();
	    case "sectorName": return getSectorName();
	    case "industryGroupId": return getIndustryGroupId();
	    case "industryGroupName": return getIndustryGroupName();
	    case "minStep": return getMinStep();
	    case "minTick": return getMinTick();
	    case "multiplier": return getPLDivisor();
	    case "optionType": return getOptionType();
	    case "pointSize": return getPointSize();
	    case "pointValue": return getPointValue();
	    case "priceMagnifier": return getPriceMagnifier();
	    case "primaryExchange": return getPrimaryExchange();
	    case "productCode": return getProductCode();
	    case "strikePrice": return getStrikePrice();
	    case "symbol": return getSymbol();
	    case "historicalSymbol": return getHistoricalSymbol();
	    case "historicalExchange": return getHistoricalExchange();
	    case "symbolDisplay": return getSymbolDisplay();
	    case "title": return getTitle();
	    case "underlying": return getUnderlying();
	    case "serviceName": return getServiceName();
	    case "connectionName": return getConnectionName();
	    case "flagId": return getFlagId();
	    case "activeContract": return getActiveContract();
	    default: return super.getProperty(key);
    }
  }
  
  
  public String getServiceName() {
    Enums$ServiceType type = getSourceType();
    return (type == null) ? "" : type.toString();
  }

  
  /**
   * Empty string when there is no source or its connection cannot be found.
   */
  public String getConnectionName() {
    ConnectionID connID = getSource();
    if (connID == null) return "";
    ServiceConnection conn = connID.getConnection();
    return (conn == null) ? "" : conn.getConnectionInfo().getName();
  }

  
  public boolean hasOrderPreset() {
    return OrderPresetStore.get(this) != null;
  }


  /**
   * Resolution order: this instrument's own preset, then the default for its type and service. If
   * neither exists, a new preset is built, added and saved, so every offset getter below can
   * create one.
   */
  public OrderPreset getOrderPreset()
  {
    // First check the instance store
    OrderPreset op = OrderPresetStore.get(this);
    if (op != null)
      return op;

    // Check for an existing service/type preset
    op = OrderPresetStore.getDefault(getType(), getSourceType());
    if (op != null)
      return op;

    if (type == null) Util.log.severe("MWInstrument::getOrderPreset() type is null! " + toString());

    // Create a new order preset and add it to the store
    OrderPreset op2 = new OrderPreset(null, type);
    // Fractional-volume instruments start at 0.0001 with a 0.00000001 step; others use whole
    // units.
    op2.setQuantity(supportsFractionalVolume() ? .0001f : 1);
    op2.setQuantityInc(supportsFractionalVolume() ? .00000001f : 1);
    // Offsets are in ticks: 50 for limit, 10 for stop and trail.
    op2.setLimitOffset(50);
    op2.setStopOffset(10);
    op2.setTrailOffset(10);
    op2.setTif(Enums$TIF.DAY);
    op2.setOrderType(Enums$OrderType.LMT);
    OrderPresetStore.add(op2);
    OrderPresetStore.save(op2);

    return op2;
  }

  public int getLimitOffset() { return getOrderPreset().getLimitOffset(); }
  /**
   * Ticks times min tick, e.g. 50 ticks × 0.25 = 12.5 in price.
   */
  public float getLimitOffsetAmount() { return round((float) (getLimitOffset() * getMinTick())); }
  /**
   * Ticks divided by ticks per point, e.g. pointSize 0.0001 / minTick 0.00001 = 10, so 50 ticks is
   * 5 pips. The cast truncates, so 55 ticks is also 5.
   */
  public int getLimitOffsetPips() { return (int)(getLimitOffset() / (getPointSize() / getMinTick())); }

  public int getStopOffset() { return getOrderPreset().getStopOffset(); }
  public float getStopOffsetAmount() { return round((float) (getStopOffset() * getMinTick())); }
  public int getStopOffsetPips() { return (int)(getStopOffset() / (getPointSize() / getMinTick())); }

  public int getTrailOffset() { return getOrderPreset().getTrailOffset(); }
  public float getTrailOffsetAmount() { return round((float) (getTrailOffset() * getMinTick())); }
  public int getTrailOffsetPips() { return (int)(getTrailOffset() / (getPointSize() / getMinTick())); }

  public boolean isIB()
  {
    Enums$ServiceType st = getSourceType();
    return st != null && st.isIB();
  }
  
  public boolean isCQG() {
    Enums$ServiceType st = getSourceType();
    return st != null && st.isCQG();
  }
  
  public boolean isRithmic() {
    Enums$ServiceType st = getSourceType();
    return st != null && st.isRithmic();
  }

  /**
   * Settlement applies only to futures from CQG or Rithmic.
   */
  public boolean supportsSettlement() {
    return isFuture() && (isCQG() || isRithmic());
  }

  public boolean isBarChart() {
    return getSourceType() == Enums$ServiceType.BARCHART;
  }
  
  public boolean isBrivaTo() {
    return getSourceType() == Enums$ServiceType.BRIVATO;
  }

  
  /**
   * Only futures and options with an expiry date can expire. This variant allows one day
   * (86,400,000 ms) past the expiry timestamp.
   */
  public boolean isExpired()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isNonExpiring(this)) return false;
    return ServiceManager.getCurrentTime() > expiryDate.getTime() + 86400000L;
  }
  
  
  /**
   * Stricter check: expired once the end of the expiry day has passed, with no extra day.
   */
  public boolean isExpiredStrict()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isNonExpiring(this)) return false;
    return ServiceManager.getCurrentTime() > getEndOfDay(expiryDate.getTime(), true);
  }
  
  
  /**
   * Looser check: expired only 7 days (604,800,000 ms) after the expiry timestamp.
   */
  public boolean isExpiredWeek()
  {
    if (expiryDate == null) return false;
    if (!isFuture() && !isOption()) return false;
    if (SymbolUtil.isNonExpiring(this)) return false;
    return ServiceManager.getCurrentTime() > expiryDate.getTime() + 604800000L;
  }
  
  
  public boolean isLevel1PriceSupported()
  {
    if (level1PriceSupported != null)
      return level1PriceSupported;
    // No connection yet is not cached, so the check runs again once one exists.
    if (ServiceManager.getConnectionFor(this) == null)
      return true; // Not connected yet, so assume it will be
    
    level1PriceSupported = ServiceManager.hasHistoricalPrices(this);

    return level1PriceSupported;
  }
  
  
  public boolean isBidAskPriceSupported()
  {
    if (bidAskPriceSupported != null)
      return bidAskPriceSupported;
    
    if (ServiceManager.getConnectionFor(this) == null)
      return true; // Not connected yet, so assume it will be
    
    // The result is cached from the first connected call on and is not recomputed if connections
    // change.
    bidAskPriceSupported = ServiceManager.hasNoLiveFeed(this);

    return bidAskPriceSupported;
  }
  
  
}
