package com.melsanex.platform.databean;
import app.data.Exchange2;
import app.data.Instrument2;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums$CustomInstrumentType;
import com.melsanex.platform.common.Enums$CustomOperation;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.common.Enums$OrderExpiry;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ContractSettings;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONObject;

/**
 * Instrument object contains many of the properties inherent to a specific financial
 * instrument, such as a symbol, underlying instrument, type of instrument (Futures,
 * Options, etc.), and strike price to name a few.
 */
public class MWInstrument extends ObservableBean implements JsonSettingsCodec, Comparable {
  /**
   * Cache of _resolve results by key, wrapped for synchronized access. A failed lookup is stored
   * as null, so later calls with that key return null without searching again.
   */
  private static Map resolvedMap = Collections.synchronizedMap(new HashMap());
  /**
   * These fields start at -1000, a value no real result uses.
   */
  private int places=-1000;
  private int places2=-1000;
  private int pointPlaces=-1000;
  private int id=-1;
  private static int idCounter = 1;
  private int uniqueId;
  private String key;
  private String symbol;
  private String underlying;
  private String productCode;
  private String baseSymbol;
  private String commonSymbol;
  private String altCommonSymbol;
  private String exchange;
  private String primaryExchange;
  private String symbolDisplay;
  private String symbolData;
  private String historicalSymbol;
  private String historicalExchange;

  private String country;
  private String opol;

  private Enums$InstrumentType type;
  private String title;
  private String sourceDescription;
  private String description;
  /** Mininum price fluctuation (MIN TICK), the Minimum increment the price of an instrument can fluctuate */
  private double minTick = 0.01;
  private double minTickTenth = 0.001;
  /**
   * Float copy of minTick, used by isValueValid(float). It has to track minTick, or the two
   * isValueValid overloads disagree.
   */
  private float minTickFloat = (float)minTick;
  private boolean tickOverride = false;
  /**
   * A pointSize of zero or less counts as unset. The P&L and quantity math then fall back to
   * contract size or the P&L divisor.
   */
  private double pointSize = -1;
  private String sectorId;
  private String industryGroupId;
  private String serviceId;
  private String symbolDir;
  private Date expiryDate;
  private double priceMagnifier=1;
  private double plDivisor=1;
  private double displayMultiplier=0;
  private String displayMask;
  private DecimalFormat displayFormat;

  private String currency;
  private Double strikePrice;
  private Enums$OptionType optionType;
  private String tradingHoursID;
  private TimeZone timeZone;
  private double contractValue;
  private int contractSize;
  private double pointValue;
  private boolean useDefaultCommission=true;
  private double baseCost=0;
  private double unitCost=0;
  private int unitSize=1;

  private Boolean showExtendedData;
  private Boolean backFillEnabled;
  private boolean localDataOnly=false;
  private boolean intradayData=true;
  private boolean useContinuousData=true;
  private boolean useContinuousIntraday=true;
  private Boolean minuteDailyBars;

  private String customDefinition;
  private List dependentInstruments = new ArrayList(1);
  private Enums$CustomInstrumentType customType = Enums$CustomInstrumentType.INDEX;
  private Enums$CustomOperation customOperation = Enums$CustomOperation.SUM;
  private boolean customInverted = false;
  private double customMultiplier = 1.0;
  private Map serviceMap = new LinkedHashMap(1);

  private ConnectionID source;
  private ConnectionID realTimeSource;
  private ConnectionID historicalSource;
  private ConnectionID newsSource;
  private Boolean supportsContinuousContracts = null;
  private RollSettings rollSettings = null;
  private BarBuildSettings barBuildSettings = null;
  private int contractNumber=0;
  private MWInstrument activeContract;
  private long activeExp=0;
  private String AC_SYNC=CommonUtil.uniqueKey();
  private Exchange2 savedPreset;
  private List minTickRules = new ArrayList();
  private long lastTHResolve = 0;
  private TradingHours lastTH;
  private TradingHours tradingHours;
  private TradingHours defaultHours;
  private Boolean extendedData;
  private boolean resolved = false;

  private Boolean level1PriceSupported = null;
  private Boolean bidAskPriceSupported = null;
  private Boolean historicalBidAskSupported = null;
  private Boolean historicalPriceSupported = null;

  private String flagId;

  private String notes;
  private com.melsanex.common.util.ListenerList instrListeners = new com.melsanex.common.util.ListenerList();
  private com.melsanex.common.util.LookupMap analysisDirMap = new com.melsanex.common.util.LookupMap();

  private static Map idMap = new HashMap();
  private static Map keyMap = new HashMap();
  private static Map commonMap = new HashMap();
  private static Map oldKeyMap = new HashMap();
  private static Map symbolFXMap = new HashMap();
  private static Map symbolAlpha2Map = new HashMap();
  private static Map symbol2InstrumentMap = new HashMap();

  private static Map symbolDisplayMap = new HashMap();
  private static Map symbolExchangeMap = new HashMap();
  private static Map symbol2RelatedMap = new HashMap();
  private static com.melsanex.common.util.SafeList allInstruments = new com.melsanex.common.util.SafeList();
  private static Map serviceIdMap = new HashMap();
  private static boolean ignoreEvents = false;
  private static boolean unsavedChanges = false;
  private static int pendingUpdates = 0;
  private static com.melsanex.common.util.SafeList listeners = new com.melsanex.common.util.SafeList();

  /**
   * Lookup order: key registry, then the key with .RITHMIC_GATEWAY replaced, then saved settings,
   * then an inline pipe-delimited definition, then the cache, and only then a symbol search. Blank
   * keys give null.
   */
  public static MWInstrument resolve(String key) {
    if (CommonUtil.isBlank(key)) return null;

    MWInstrument instr = byKey(key);
    if (instr == null) {
      // Strip the Rithmic Gateway
      if (key.endsWith(".RITHMIC_GATEWAY")) {
        // For example, "ES.CME.RITHMIC_GATEWAY" becomes "ES.CME.RITHMIC".
        key = key.substring(0, key.lastIndexOf('.')) + ".RITHMIC";
        instr = byKey(key);
      }
    }
    if (instr != null) return instr;

    instr = JsonSettingsCodec.findInstrument(key);
    if (instr != null) return instr;

    // Only long keys containing '|' are parsed as an inline definition. Short ones go on to the
    // symbol search.
    if (key.indexOf('|') >= 0 && key.length()>20) {
      MWInstrument tmp = JsonSettingsCodec.parseInstrument(key, false, true);
      if (tmp != null) return tmp;
    }

    // check resolution cache
    if (resolvedMap.containsKey(key))
      return (MWInstrument)resolvedMap.get(key);

    instr = _resolve(key);
    // Stores the result even when it is null.
    resolvedMap.put(key, instr);
    return instr;
  }

  /**
   * Reads the key as symbol[.exchange].service. The last part is always taken as the service, and
   * the middle part is used as an exchange only when there are three or more parts. Errors are
   * printed and give null.
   */
  private static MWInstrument _resolve(String key) {
    long time = System.currentTimeMillis();
    try {
      List tmp = CommonUtil.split(key, '.');
      if (CommonUtil.isEmpty(tmp)) return null;
      String symbol = (String)tmp.get(0);
      Enums$ServiceType service = null;
      if (tmp.size()>1) {
        String str = CommonUtil.asString(tmp.get(tmp.size()-1)).toUpperCase();
        try { service = Enums$ServiceType.read(str); }
        catch(Exception e) {
          CommonUtil.log.warning("MWJSONUtil::instr() bad service type: "+str+" "+key);
        }
      }

      List list = TimeFormat.findInstruments(symbol, service, null, true);
      if (CommonUtil.isEmpty(list)) {
        // Repeats the search without a service filter only when no configured account provides
        // that service.
        if (!AccountService.hasServiceType(new Enums$ServiceType[]{service}))
          list = TimeFormat.findInstruments(symbol, null, null, true);
      }
      if (CommonUtil.isEmpty(list)) return null;
      // Defaults to the first match. The exchange part only picks among results already found.
      MWInstrument instr = (MWInstrument)list.get(0);
      if (tmp.size()>2 && !CommonUtil.isBlank((String)tmp.get(1))) {
        String exchStr = (String)tmp.get(1);
        for(Iterator it = list.iterator(); it.hasNext(); ) {
          MWInstrument curr = (MWInstrument)it.next();
          if (CommonUtil.matches(curr.getExchange(), exchStr)) {
            instr = curr;
            break;
          }
        }
      }
      return MWInstrument.create(instr);
    }catch(Exception e) {
      e.printStackTrace();
    }finally {
      time = System.currentTimeMillis()-time;
      // Logs lookups that take longer than one second.
      if (time > 1000) {
        System.err.println("MWInstrument::resolve() "+key+" elapsed: "+time);
      }
    }
    return null;
  }

  public MWInstrument() {
    // Class lock so that instances built on different threads never get the same uniqueId.
    synchronized(MWInstrument.class) {
      uniqueId = idCounter++;
    }
  }

  public MWInstrument(JSONObject json) {
    this();
    fromJSON(json);
  }

  public MWInstrument(String underlying, Enums$InstrumentType type, String exchange, String currency) {
    this();
    // Symbol and underlying start out the same. The other constructors may overwrite underlying
    // afterwards.
    this.underlying = this.symbol = underlying;
    this.type = type;
    this.exchange = exchange;
    this.currency = currency;
  }

  public MWInstrument(String symbol, Enums$InstrumentType type, String exchange, String currency, ConnectionID source) {
    this(symbol, type, exchange, currency);
    this.source = source;
  }

  public MWInstrument(Instrument2 instr) {
    this(instr.getSymbol(), instr.getType(), instr.getExchange(), instr.getCurrency());
    underlying = instr.getUnderlying();
    title = description = instr.getDescription();
    setMinTick(instr.getMinTick());
    pointSize = instr.getPointSize();
    expiryDate = instr.getExpiryDate();
    strikePrice = instr.getStrikePrice();
    optionType = instr.getOptionType();
    contractSize = instr.getContractSize();
    displayMultiplier = instr.getDisplayMultiplier();
    plDivisor = instr.getPlDivisor();
    pointValue = instr.getPointValue();
    priceMagnifier = instr.getPriceMagnifier();
    if (!CommonUtil.isBlank(instr.getPrimaryExchange())) primaryExchange = instr.getPrimaryExchange();
    source = instr.getConnectionId();

    serviceId = instr.getServiceId();

    savedPreset = instr.getSession();
    if (!CommonUtil.isBlank(instr.getLongName())) setSymbolDisplay(instr.getLongName());
    // A non-blank source name replaces the description, but the title keeps the original
    // description.
    if (!CommonUtil.isBlank(instr.getSourceName())) description = instr.getSourceName();
    opol = instr.getIndustryGroupId();
    country = instr.getSectorId();
  }

  public MWInstrument(ContractSettings con) {
    this(con.getRootSymbol(), Enums$InstrumentType.FUTURE, con.getExchange(), con.getServiceCurrency());
    underlying = con.getServiceSymbol();
    title = con.getTitle();
    setMinTick(con.getMinTick());
    // With pointSize fixed at 1, P&L is delta * pointValue * qty.
    pointSize = 1;
    pointValue = con.getPointValue();
    expiryDate = con.getExpiry();
    displayMultiplier = con.getMultiplier();
  }

  /**
   * Returns the character just before the trailing digits, e.g. "ESZ24" gives "Z". Gives "" when
   * the symbol does not end in a digit or is all digits. Expects a non-empty symbol.
   */
  public String getLetter() {
    String symbol = getSymbol();
    if (!Character.isDigit(symbol.charAt(symbol.length()-1))) return "";
    int i;
    for(i = symbol.length()-1; i>=0 && Character.isDigit(symbol.charAt(i)); i--);
    if (i<0) return "";
    return symbol.substring(i, i+1);
  }

  /**
   * Zero, blank or null fields in info never overwrite existing values. The global update fires
   * only when at least one field changed.
   */
  public void updateFrom(OptionInfo info) {
    if (info==null) return;
    boolean changed = false;
    if (info.putCall != null && getOptionType() != info.putCall) {
      setOptionType(info.putCall);
      changed = true;
    }
    if (info.expires>0 && getExpiryTime() != info.expires) {
      setExpiryDate(new Date(info.expires));
      changed = true;
    }
    if (info.strikePrice != 0 && info.strikePrice != CommonUtil.unbox(getStrikePrice())) {
      setStrikePrice(info.strikePrice);
      changed = true;
    }
    if (!CommonUtil.isBlank(info.underlying) && !CommonUtil.isEqual(info.underlying, getUnderlying())) {
      setUnderlying(info.underlying);
      changed = true;
    }
    if (info.exchange != null && !CommonUtil.isEqual(getExchange(), info.exchange.getSymbol())) {
      setExchange(info.exchange.getSymbol());
      changed = true;
    }
    if (changed)  MWInstrument.update(this);
  }

  public double calcPnL(double entry, float qty, String currency) {
    return convertTo(calcPnL(entry, qty), currency);
  }

  /**
   * The delta is first rounded to instrument precision. Stock: delta * qty. Options: times the
   * contract size, 100 when unset, e.g. 1.5 * 2 * 100 = 300. When pointValue and pointSize are
   * both set, that formula wins, e.g. future 2.5 * 50 / 1 * 3 = 375. Otherwise the value is
   * divided by the P&L divisor.
   */
  public double calcPnL(double delta, float qty) {
    if (qty == 0) return 0;
    delta = round(delta);
    double value = delta*qty;
    if (isStock()) return value;
    else if (isOption()) {
      int size = 100;
      if (getContractSize()>0) size = getContractSize();
      value *= size;
      if (getPointValue()>0 && getPointSize()>0) {
        value = (delta * getPointValue())/getPointSize() * qty;
      }
    } else {
      if (getPointValue()>0 && getPointSize()>0) {
        value = (delta * getPointValue())/getPointSize() * qty;
      } else {
        if (getPLDivisor()>0) {
          value = value / getPLDivisor();
        }
      }
    }
    return value;
  }

  public float roundQty(float qty) {
    // nudge the quantity up slightly so that float error does not floor it one step too low
    if (isStock()) {
      // For example, 9.76 * 1.025 = 10.004, which floors to 10. Below 10, anything within about
      // 2.4% of the next whole share rounds up.
      if (qty < 10) qty *= 1.025f;
      else if (qty < 100) qty *= 1.0025f;
      else if (qty < 1000) qty *= 1.00025f;
      else if (qty < 10000) qty *= 1.000025f;
      else if (qty < 100000) qty *= 1.0000025f;
      else if (qty < 1000000) qty *= 1.0000002f;
      else if (qty < 10000000) qty *= 1.0f;
      return (int)Math.floor(qty);
    }

    float inc = getOrderPreset().getQuantityInc();
    // Whole-number increments: a quantity over 80% of one increment snaps up to it, and any other
    // value rounds down to a multiple. With increment 10, 9.5 gives 10 and 27 gives 20.
    if (inc > 1) {
      int increment = (int)inc;
      int val = (int)Math.floor(qty);
      if (val < increment && ((double)val)/increment > .8) val = increment;
      if ((val % increment) != 0) val = (val/increment)*increment;
      return val;
    }

    if (qty < 10) qty *= 1.025f;
    else if (qty < 100) qty *= 1.0025f;
    else if (qty < 1000) qty *= 1.00025f;
    else if (qty < 10000) qty *= 1.000025f;
    else if (qty < 100000) qty *= 1.0000025f;
    else if (qty < 1000000) qty *= 1.0000002f;
    else if (qty < 10000000) qty *= 1.0f;

    // Fractional increments are rounded to the nearest step after the same nudge.
    return (float)CommonUtil.roundToIncrement(qty, inc);
  }

  /**
   * Inverse of calcPnL, with price used as the per-unit move. For example, a stock with usd 10000
   * at price 50 gives 200 shares. A usd of 0 gives 0 without dividing.
   */
  public float calcQty(double price, double usd) {
    if (usd==0) return 0;
    price = round(price);
    float value = (float)(usd/price);
    if (isStock()) return roundQty(value);
    if (isOption()) {
      int size = 100;
      if (getContractSize()>0) {
        size = getContractSize();
      }
      // Point value and size, when both are set, replace this contract-size result.
      value /= size;
      if (getPointValue()>0 && getPointSize()>0) {
        value = (float)(usd/((price * getPointValue())/getPointSize()));
      }
    } else if (getPointValue()>0 && getPointSize()>0) {
      value = (float)(usd/((price * getPointValue())/getPointSize()));
    } else {
      if (getPLDivisor()>0) {
        value = (float)(value * getPLDivisor());
      }
    }
    return roundQty(value);
  }

  /**
   * Price move that makes usd on qty units, the inverse of calcPnL. For example, pointValue 50,
   * pointSize 1, qty 2 and usd 500 give 5.0.
   */
  public double calcRawMove(double usd, float qty) {
    if (qty==0) return 0;
    double value = usd/qty;
    if (isStock()) return value;
    if (isOption()) {
      int size = 100;
      if (getContractSize()>0) {
        size = getContractSize();
      }
      value = usd/qty/size;
      if (getPointValue()>0 && getPointSize()>0) {
        value = usd/qty*getPointSize()/getPointValue();
      }
    } else if (getPointValue()>0 && getPointSize()>0) {
      value = usd/qty*getPointSize()/getPointValue();
    } else {
      if (getPLDivisor()>0) {
        value = value * getPLDivisor();
      }
    }
    return value;
  }

  public double calcPnL(float start, float end, float qty) {
    if (qty == 0) return 0;
    return calcPnL(end-start, qty);
  }

  public double calcPnLAndConvert(float entry, float qty, String currency) {
    if (qty == 0) return 0;
    return convertTo(calcPnL(entry, qty), currency);
  }

  public double calcPnLAndConvert(float entry, float end, float qty, String currency) {
    if (qty == 0) return 0;
    return convertTo(calcPnL(end-entry, qty), currency);
  }

  /**
   * The amount is in the account base currency. It is converted to the instrument currency only
   * when the two differ, then turned into a move added to start and rounded.
   */
  public float calcAndConvertPrice(double usd, float start, float qty) {
    if (qty == 0) return 0;

    if (!CommonUtil.isEqual(getCurrency(), AccountService.getBaseCurrency())) usd = convertFrom(usd, AccountService.getBaseCurrency());
    double delta = usd/qty;
    if (!isStock()) {
      if (isOption()) {
        int size = 100;
        if (getContractSize()>0) {
          size = getContractSize();
        }
        delta = usd/qty/size;
        if (getPointValue()>0 && getPointSize()>0) {
          delta = usd/qty*getPointSize()/getPointValue();
        }
      } else if (getPointValue()>0 && getPointSize()>0) {
        delta = usd/qty*getPointSize()/getPointValue();
      } else {
        if (getPLDivisor()>0) {
          delta = delta * getPLDivisor();
        }
      }
    }
    return round((float)(start + delta));
  }

  public double convertTo(double value, Account account) {
    // A null account or blank account currency falls back to the global base currency.
    if (account!=null && !CommonUtil.isBlank(account.getBaseCurrency())) return convertTo(value, account.getBaseCurrency());
    return convertTo(value, AccountService.getBaseCurrency());
  }

  public double convertTo(double value, String toCurrency) {
    double ret = LiveTicker.get(this).getConverter(toCurrency).convert(value);
    return ret;
  }

  public double convertFrom(double value, String fromCurrency) {
    return LiveTicker.get(this).getConverter(fromCurrency).convertBack(value);
  }

  public Enums$OrderExpiry getDefaultExpiry() {
    OrderPreset op = getOrderPreset();
    // With no preset or no preset value, the default is one day.
    if (op!=null && op.getOrderExpiry()!=null) return op.getOrderExpiry();
    return Enums$OrderExpiry.ONE_DAY;
  }

  public Enums$TIF getDefaultTIF() {
    OrderPreset op = getOrderPreset();
    if (op!=null && op.getTif()!=null) return op.getTif();
    return Enums$TIF.GTC;
  }

  public float getDefaultQuantity() {
    OrderPreset op = getOrderPreset();
    float minStep = getMinStep();
    // Without a preset the minimum step is used. The preset quantity is raised to at least the
    // step and the preset minimum.
    if (op==null) return minStep;
    float qty = op.getQuantity();
    if (qty < minStep) return minStep;
    if (qty < op.getMinQuantity()) return op.getMinQuantity();
    return qty;
  }

  public float getMinQuantity() {
    OrderPreset op = getOrderPreset();
    float minStep = getMinStep();
    if (op==null) return minStep;
    float qty = op.getMinQuantity();
    if (qty < minStep) return minStep;
    return qty;
  }

  public List getPresetQuantities() {
    OrderPreset orderPreset = getOrderPreset();
    if (orderPreset != null)
      return new ArrayList(orderPreset.getQuantities());

    List ret = new ArrayList();
    // The fallback ladder is 1, 2, 3, 5, 10 and 15 increments, e.g. 1, 2, 3, 5, 10 and 15 for an
    // increment of 1.
    float min = getQuantityInc();

    ret.add(Float.valueOf(min));
    ret.add(Float.valueOf(min*2));
    ret.add(Float.valueOf(min*3));
    ret.add(Float.valueOf(min*5));
    ret.add(Float.valueOf(min*10));
    ret.add(Float.valueOf(min*15));
    return ret;
  }

  public float getQuantityInc() {
    OrderPreset op = getOrderPreset();
    if (op==null) return getMinStep();
    return op.getQuantityInc();
  }

  public boolean isValueValid(double val) {
    // Zero and anything within one tick of zero are invalid. NaN fails this comparison too, while
    // infinities pass it and are rejected below.
    if (val > minTick || val < -minTick) {
      // Negative values are allowed except for cash instruments.
      if (isCash() && val < 0) {
        return false;
      }
      if (Double.isNaN(val) || Double.isInfinite(val)) return false;
      return true;
    }
    return false;
  }

  /**
   * Float variant: there is no cash check, and it compares against minTickFloat.
   */
  public boolean isValueValid(float val) {
    if (val > minTickFloat || val < -minTickFloat) {
      if (Float.isNaN(val) || Float.isInfinite(val)) return false;
      return true;
    }
    return false;
  }

}
