package com.melsanex.platform.databean;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums$CustomInstrumentType;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SymbolUtil;
import component.ComponentRegistry;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Instrument bean that is saved as name/value pairs, restored by fromJSON, and rebuilt from XML
 * elements by read.
 */
public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable {

  private String symbol;
  private String underlying;
  private String productCode;
  private String exchange;
  private String symbolDisplay;
  private String symbolData;
  private String historicalSymbol;
  private String historicalExchange;
  private String country;
  private String opol;
  private Enums$InstrumentType type;
  private String title;
  private String description;
  private String sectorId;
  private String industryGroupId;
  
  private String serviceId;
  private Date expiryDate;

  private double displayMultiplier = 0.0;
  private String displayMask;
  private String currency;
  private Double strikePrice; //used with options
  private String tradingHoursID;
  private TimeZone timeZone;
  
  private boolean useDefaultCommission = true;
  private double baseCost = 0;
  private double unitCost = 0;
  private int unitSize = 1;

  private Boolean showExtendedData;
  private boolean localDataOnly = false;
  private Boolean minuteDailyBars; 

  private String customDefinition;
  private Enums$CustomInstrumentType customType = Enums$CustomInstrumentType.INDEX;

  private MWInstrument activeContract;

  private Boolean extendedData;

  /**
   * Keys here are the ones fromJSON reads back; renaming one on either side drops that field on
   * the next load.
   */
  @Override
  public List getNVPs()
  {
    var l = CommonUtil.newList(
        strNvp("underlying", getUnderlying()),
        strNvp("symbol", getSymbol()),
        strNvp("symbolDisplay", symbolDisplay),
        strNvp("symbolData", symbolData),
        strNvp("histSymbol", historicalSymbol),
        strNvp("histExchange", historicalExchange),
        strNvp("productCode", productCode),
        strNvp("title", title),
        strNvp("exchange", exchange),
        strNvp("currency", currency),
        nvp("type", getType()),
        strNvp("serviceId", serviceId),
        nvp("minTick", getMinTick()),
        nvp("pointSize", getPointSize()),
        nvp("optionType", getOptionType()),
        nvp("pointValue", getPointValue()),
        nvp("plDivisor", getPLDivisor()),
        nvp("strikePrice", getStrikePrice()),
        nvp("priceMagnifier", getPriceMagnifier()),
        strNvp("displayMask", displayMask),
        nvp("displayMultiplier", displayMultiplier),
        strNvp("desc", description),
        strNvp("tradingHoursId", tradingHoursID),
        nvp("baseCost", baseCost),
        nvp("unitCost", unitCost),
        nvp("unitSize", unitSize),
        nvp("useDefaultCommission", useDefaultCommission),
        nvp("customDefinition", customDefinition),
        nvp("localDataOnly", localDataOnly),
        nvp("minuteDailyBars", minuteDailyBars),
        strNvp("sectorId", sectorId),
        strNvp("industryGroupId", industryGroupId),
        strNvp("country", country),
        strNvp("opol", opol)
        );
    // These four entries are written only when set, so fromJSON's has() checks leave the fields
    // unchanged instead of storing a default.
    if (expiryDate != null) l.add(nvp("expiryDate", expiryDate.getTime()));
    // Stored as the zone ID string and rebuilt with TimeZone.getTimeZone on load.
    if (timeZone != null) l.add(strNvp("timeZone", timeZone.getID()));
    if (showExtendedData != null) l.add(nvp("showExtendedData", showExtendedData));
    if (extendedData != null) l.add(nvp("supportsExtendedData", extendedData));
    return l;
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    // Underlying and symbol are always overwritten; exchange and currency keep their current
    // values when their keys are absent.
    underlying = json.str("underlying");
    symbol = json.str("symbol");
    if (json.has("exchange")) exchange = json.str("exchange");
    if (json.has("currency")) currency = json.str("currency");
    setSymbolDisplay(json.str("symbolDisplay"));
    setSymbolData(json.str("symbolData"));
    setHistoricalSymbol(json.str("histSymbol"));
    setHistoricalExchange(json.str("histExchange"));
    setProductCode(json.str("productCode"));
    setTitle(json.str("title"));
    // An unknown or missing type leaves the current type unchanged; the exception is swallowed on
    // purpose.
    try { setType(Enums$InstrumentType.valueOf(json.str("type"))); } catch (Exception e) { /* do nothing */ }
    serviceId = json.str("serviceId");
    try { setOptionType(Enums$OptionType.valueOf(json.str("optionType"))); } catch (Exception e) { /* do nothing */ }
    setMinTick(json.getDouble("minTick"));
    setPointSize(json.getDouble("pointSize"));
    setPointValue(json.getDouble("pointValue"));
    setPLDivisor(json.getDouble("plDivisor"));
    setStrikePrice(json.getDouble("strikePrice"));
    setPriceMagnifier(json.getDouble("priceMagnifier"));
    setDisplayMask(json.str("displayMask"));
    setDisplayMultiplier(json.getDouble("displayMultiplier"));
    setDescription(json.str("desc"));
    setTradingHoursID(json.str("tradingHoursID"));
    // Read back as epoch milliseconds, matching expiryDate.getTime() in getNVPs.
    if (json.has("expiryDate")) setExpiryDate(new Date(json.getLong("expiryDate")));
    if (json.has("timeZone")) setTimeZone((TimeZone.getTimeZone(json.str("timeZone"))));
    setBaseCost(json.getDouble("baseCost"));
    setUnitCost(json.getDouble("unitCost"));
    setUnitSize(json.getInt("unitSize"));
    setUseDefaultCommission(json.is("useDefaultCommission"));
    // Kept as a Boolean so that absent stays null and can be told apart from an explicit false.
    if (json.has("showExtendedData")) showExtendedData = json.is("showExtendedData");
    if (json.has("supportsExtendedData")) extendedData = json.is("supportsExtendedData");
    localDataOnly = json.is("localDataOnly");
    if (json.has("minuteDailyBars")) minuteDailyBars = json.is("minuteDailyBars", false);
    if (json.has("sectorId")) sectorId = json.str("sectorId");
    if (json.has("industryGroupId")) industryGroupId = json.str("industryGroupId");

    // The definition is parsed as soon as it is loaded; a failure is only printed, and the
    // remaining fields are still read.
    if (json.has("customDefinition"))
    {
      setCustomDefinition(json.str("customDefinition"));
      try {
        loadDefinition();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (json.has("country")) country = json.str("country");
    if (json.has("opol")) opol = json.str("opol");
  }

  /**
   * Resolves an XML element to an instrument: reuses a registered one where a lookup succeeds,
   * otherwise builds one and registers it. Gives null for a null element, an optionType attribute,
   * expired derivatives, unsupported types or too little data.
   */
  public static MWInstrument read(Element el)
  {
    if (el == null) return null;
    // Elements that carry an option type are not read here.
    if (!CommonUtil.isEmpty(el.getAttribute("optionType"))) return null;

    String sym = el.getAttribute("symbol");
    // Short attribute names (sym, exch) are accepted when the long ones are empty.
    if (CommonUtil.isEmpty(sym)) sym = el.getAttribute("sym");
    String exch = el.getAttribute("exchange");
    if (CommonUtil.isEmpty(exch)) exch = el.getAttribute("exch");
    Enums$ServiceType serviceType = null;
    String service = el.getAttribute("service");
    if (!CommonUtil.isEmpty(service)) {
      try {
        serviceType = Enums$ServiceType.read(service);
      } catch (Exception e) {
        CommonUtil.logger.warning("MWInstrument::read() undefined service: " + el.getAttribute("service"));
      }
    }
    // True when the service attribute is missing, cannot be parsed, or names the primary service
    // type; it decides between strict service lookup and plain symbol lookup below.
    boolean isDefaultService = serviceType == null || serviceType == AccountService.getPrimaryServiceType();
    Date expDate = null;
    try {
      if (!CommonUtil.isEmpty(el.getAttribute("expiryDate")))
        expDate = CommonUtil.parseDate(el.getAttribute("expiryDate"), "yyyy-MM-dd");
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // Skips expired derivatives: an expiry more than 28 days back (28*24*60*60*1000 =
    // 2,419,200,000 ms) whose symbol is no longer valid for the service gives null. The long
    // suffixes are needed because that product exceeds Integer.MAX_VALUE (2,147,483,647) and would
    // overflow in int arithmetic.
    if (expDate != null && expDate.before(new Date(System.currentTimeMillis() - (28 * 24l * 60l * 60l * 1000l))) && !SymbolUtil.isSymbolValid(sym, serviceType)) return null; //Filter expired derivatives.

    if (!CommonUtil.isEmpty(el.getAttribute("id")))
    {
      var instrument = MWInstrument.get(CommonUtil.parseId(el.getAttribute("id")));
      // A cached instrument found by id is reused only if its symbol matches and the element names
      // the same service type; with no service attribute this never matches, so lookup falls
      // through to symbol and exchange.
      if (instrument != null && CommonUtil.equal(instrument.getSymbol(), sym) && serviceType != null && serviceType == instrument.getSourceType()) return instrument;
      instrument = null;
    }
    if (!CommonUtil.isEmpty(el.getAttribute("instrument_id")))
    {
      var instrument = MWInstrument.get(CommonUtil.parseId(el.getAttribute("instrument_id")));
      if (instrument != null && CommonUtil.equal(instrument.getSymbol(), sym) && serviceType != null && serviceType == instrument.getSourceType()) return instrument;
      instrument = null;
    }

    Enums$OptionType optionType = null;
    String o = el.getAttribute("optionType");
    if (!CommonUtil.isEmpty(o)) {
      try {
        optionType = Enums$OptionType.valueOf(o);
      } catch (Exception e) {
        CommonUtil.logger.warning("MWInstrument::read() invalid option type: " + o);
      }
    }

    //If an exchange is set, try to find the instrument on that exchange first
    MWInstrument inst = null;
    // An explicit exchange is tried before any service-based lookup, so a symbol/exchange match
    // wins even on a non-default service.
    if (!CommonUtil.isEmpty(exch)) {
      inst = MWInstrument.get(sym, exch);
      if (inst != null) return inst;
    }

    if (!isDefaultService)
    {
      inst = MWInstrument.getStrict(sym, serviceType);
      if (inst != null) return inst;
    }
    else if (optionType == null)
    {
      inst = isDefaultService ? MWInstrument.bySymbol(sym) : MWInstrument.get(sym, serviceType);
      if (inst != null) return inst;
    }

    // Missing or unrecognised type attributes fall back to STOCK; bad values are only logged.
    Enums$InstrumentType type = Enums$InstrumentType.STOCK;
    String tstr = el.getAttribute("type");
    if (!CommonUtil.isEmpty(tstr)) {
      try {
        type = Enums$InstrumentType.valueOf(tstr);
      } catch (Exception e) {
        CommonUtil.logger.warning("MWInstrument::read() invalid instrument type: " + tstr);
      }
    }

    // Custom instruments depend on the build edition; every other type depends on what the account
    // supports.
    if (type == Enums$InstrumentType.CUSTOM && !BuildEdition.supportsCustom())
    {
      CommonUtil.logger.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
      return null;
    }

    if (type != Enums$InstrumentType.CUSTOM && !AccountService.supportsType(type))
    {
      CommonUtil.logger.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + sym);
      return null;
    }

    Currency curr = Currency.get(el.getAttribute("currency"));

    String exchString = el.getAttribute("exchange");
    if (CommonUtil.isEmpty(exchString)) exchString = el.getAttribute("exch");
    Exchange exchange = Exchange.get(exchString);

    String mints = el.getAttribute("minTick");
    List<Enums$ServiceType> seqServiceTypes = new ArrayList<>();
    for (ConnectionProvider connection : AccountService.getConnections())
    {
      var t = connection.getDefinition().getServiceType();
      if (!seqServiceTypes.contains(t)) seqServiceTypes.add(t);
    }


    // Instruments other than stocks cannot be rebuilt without a minTick, so those elements are
    // dropped rather than created with an unknown tick.
    if (CommonUtil.isEmpty(mints) && type != Enums$InstrumentType.STOCK)
    {
      CommonUtil.logger.warning("MWInstrument::read() not enough information to recreate instrument: " + sym);
      return null;
    }

    ConnectionProvider default_conn = null;
    // The first connection whose service type matches wins, so the order of
    // AccountService.getConnections() decides which source is used.
    for (ConnectionProvider conn : AccountService.getConnections())
    {
      if (conn.getDefinition().getServiceType() == serviceType)
      {
        default_conn = conn;
        break;
      }
    }
    if (default_conn == null) //If no connection matches the service, find a connection that supports the type
    {
      for (ConnectionProvider conn : AccountService.getConnections())
      {
        if (conn.getDefinition().supports(type))
        {
          default_conn = conn;
          break;
        }
      }
      // SMART routing replaces the exchange only for stocks and only when the fallback connection
      // was chosen by type, not by service.
      if (default_conn != null && default_conn.usesSmartRouting() && type == Enums$InstrumentType.STOCK) exchange = Exchange.get("SMART");
    }

    MWInstrument inst2 = new MWInstrument(sym, type, exchange.getSymbol(), curr.getSymbol());
    if (default_conn != null) inst2.setSource(default_conn.getService().getConnectionID());
    Element custEl = XmlUtils.findChild("custom", el);
    if (custEl != null) inst2.setCustomDefinition(XmlUtils.getText(XmlUtils.findChild("definition", custEl)));
    // A stock with no minTick stops here with only symbol, type, exchange, currency, source and
    // custom definition set, and is returned without going through createAndRegister.
    if (CommonUtil.isEmpty(mints)) return inst2;

    inst2.setUnderlying(el.getAttribute("underlying"));
    inst2.setExpiryDate(expDate);
    inst2.setMinTick(CommonUtil.parseDouble(el.getAttribute("minTick")));
    inst2.setPLDivisor(CommonUtil.parseDouble(el.getAttribute("multiplier")));
    inst2.setStrikePrice(CommonUtil.parseDouble(el.getAttribute("strikePrice")));
    inst2.setPriceMagnifier(CommonUtil.parseDouble(el.getAttribute("priceMagnifier")));
    inst2.setOptionType(optionType);

    String s = el.getAttribute("symbolDisplay");
    if (!CommonUtil.isEmpty(s)) inst2.setSymbolDisplay(s);

    s = el.getAttribute("symbolData");
    if (!CommonUtil.isEmpty(s)) inst2.setSymbolData(s);

    s = el.getAttribute("histSymbol");
    if (!CommonUtil.isEmpty(s)) inst2.setHistoricalSymbol(s);

    s = el.getAttribute("histExchange");
    if (!CommonUtil.isEmpty(s)) inst2.setHistoricalExchange(s);

    s = el.getAttribute("pointSize");
    if (!CommonUtil.isEmpty(s)) inst2.setPointSize(CommonUtil.parseDouble(s));

    s = el.getAttribute("displayMask");
    if (!CommonUtil.isEmpty(s)) inst2.setDisplayMask(s);

    s = el.getAttribute("displayMultiplier");
    if (!CommonUtil.isEmpty(s)) inst2.setDisplayMultiplier(CommonUtil.parseDouble(s));

    s = el.getAttribute("desc");
    if (!CommonUtil.isEmpty(s)) inst2.setDescription(s);
    else inst2.setDescription(sym);

    s = el.getAttribute("trading_hours_id");
    if (!CommonUtil.isEmpty(s)) inst2.setTradingHoursID(s);

    return MWInstrument.createAndRegister(inst2);
  }

  /**
   * Display text for a field. Fields not listed here fall back to getProperty and are turned into
   * a string by CommonUtil.safeString.
   */
  @Override
  public String format(String field)
  {
    switch (field)
    {
    case "symbolDisplay":
      return getSymbolDisplay();
    case "symbolData":
      return getSymbolData();
    case "title":
      return getTitle();
    case "description":
      return getDescription();
    case "type":
      var type = getType();
      // Custom instruments show their subtype, for example "CUSTOM - INDEX", when one is set.
      if (type == null) return "";
      if (type != Enums$InstrumentType.CUSTOM)
        return type.toString();
      Enums$CustomInstrumentType customType = getCustomType();
      if (customType == null)
        return type.toString();
      return type.toString() + " - " + customType.toString();
    case "customTitle":
      return getTitle();
    case "customDescription":
      return getDescription();
    case "underlying":
      return getUnderlying();
    case "symbol":
      return getSymbol();
    case "exchange":
      return CommonUtil.safeString(getExchange());
    case "primaryExchange":
      return CommonUtil.safeString(getPrimaryExchange());
    case "currency":
      return CommonUtil.safeString(getCurrency());
    case "expiryDate":
      return expiryDate == null ? "" : CommonUtil.formatDate(expiryDate, "yyyy-MM-dd");
    case "strikePrice":
     // Strike is shown only for options that have one; all other instruments give an empty string.
     return (isOption() && strikePrice != null) ? formatValue(strikePrice) : "";
    case "displayMask":
      return getDisplayMask();
    case "historicalSymbol":
      return getHistoricalSymbol();
    case "historicalExchange":
      return getHistoricalExchange();
    case "baseCost":
      return TimeFormat.formatAmount(getBaseCost());
    case "contractValue":
      return TimeFormat.formatAmount(getContractValue());
    case "sourceType":
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    case "notes":
      return CommonUtil.safeString(getNotes());
    case "productCode":
      return getProductCode();
    case "sectorId":
      return getSectorId();
    case "sectorName":
      return getSectorName();
    case "industryGroupId":
      return getIndustryGroupId();
    case "industryGroupName":
      return getIndustryGroupName();
    case "activeContract":
      MWInstrument inst = getActiveContract();
      return inst == null ? "" : inst.getSymbolDisplay();
    }
    return CommonUtil.safeString(getProperty(field));
  }

  /**
   * Several keys are aliases: customTitle and customDescription map to title and description,
   * instrumentType to type, exchangeSymbol to exchange, and multiplier to the P/L divisor. Unknown
   * keys go to the superclass.
   */
  @Override
  public Object getProperty(String key)
  {
    return switch (key) {
      case "symbolDisplay" -> getSymbolDisplay();
      case "symbolData" -> getSymbolData();
      case "title" -> getTitle();
      case "description" -> getDescription();
      case "customTitle" -> getTitle();
      case "customDescription" -> getDescription();
      case "instrumentType" -> getType();
      case "type" -> getType();
      case "underlying" -> getUnderlying();
      case "symbol" -> getSymbol();
      case "exchange" -> getExchange();
      case "exchangeSymbol" -> getExchange();
      case "primaryExchange" -> getPrimaryExchange();
      case "currency" -> getCurrency();
      case "expiryDate" -> getExpiryDate();
      case "expiryTime" -> getExpiryTime();
      case "strikePrice" -> getStrikePrice();
      case "historicalSymbol" -> getHistoricalSymbol();
      case "historicalExchange" -> getHistoricalExchange();
      case "optionType" -> getOptionType();
      case "multiplier" -> getPLDivisor();
      case "minTick" -> getMinTick();
      case "minStep" -> getMinStep();
      case "pointSize" -> getPointSize();
      case "pointValue" -> getPointValue();
      case "priceMagnifier" -> getPriceMagnifier();
      case "decimalPlaces" -> getDecimalPlaces();
      case "displayMask" -> getDisplayMask();
      case "displayMultiplier" -> getDisplayMultiplier();
      case "baseCost" -> getBaseCost();
      case "contractValue" -> getContractValue();
      case "serviceName" -> getServiceName();
      case "connectionName" -> getConnectionName();
      case "notes" -> getNotes();
      case "defaultQuantity" -> getDefaultQuantity();
      case "flagId" -> getFlagId();
      case "productCode" -> getProductCode();
      case "sectorId" -> getSectorId();
      case "sectorName" -> getSectorName();
      case "industryGroupId" -> getIndustryGroupId();
      case "industryGroupName" -> getIndustryGroupName();
      case "activeContract" -> getActiveContract();
      default -> super.getProperty(key);
    };
  }

  /**
   * Empty string when no source type is set.
   */
  public String getServiceName() {
    var t = getSourceType();
    return t == null ? "" : t.toString();
  }

  /**
   * Empty string when there is no source or its connection is not found.
   */
  public String getConnectionName() {
    var id = getSource();
    if (id == null) return "";
    var connection = id.getConnection();
    if (connection != null) return connection.getService().getName();
    return "";
  }

  public boolean hasOrderPreset()
  {
    return ComponentRegistry.getOrderPreset(this) != null;
  }
}
