/*
 * Converts between the platform's instrument, order and enum types and the IB client API types.
 * toContract builds an IB Contract from an MWInstrument, and toInstrument goes the other way from
 * ContractDetails: it reuses a stored MWInstrument when one matches, then copies names, tick
 * sizes, point values, expiry and continuous-data flags onto it. The enum mappers translate order
 * statuses, security types, order types, time-in-force and actions, and log a warning with a
 * fallback value for anything unmatched. Expiry strings are parsed through the shared static
 * expiryFormat.
 */
package app.tws.quote;

import static com.melsanex.common.Util.LOG;
import static com.melsanex.common.Util.expiryTimeZone;
import static com.melsanex.common.Util.formatDate;
import static com.melsanex.common.Util.inArray;
import static com.melsanex.common.Util.isEmpty;
import static com.melsanex.common.Util.isEqual;
import static com.melsanex.common.Util.isEqualNullSafe;
import static com.melsanex.common.Util.normalize;
import static com.melsanex.common.Util.normalizeCurrency;
import static com.melsanex.common.Util.parseDouble;
import static com.melsanex.common.Util.parseTime;

import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.OrderStatus;
import com.ib.client.OrderType;
import com.ib.client.Types$Action;
import com.ib.client.Types$Right;
import com.ib.client.Types$SecType;
import com.ib.client.Types$TimeInForce;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.service.services.ServiceBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IBUtil 
{  
  /**
   * Returns an interned key that identifies an IB request by its request id.
   */
  static String requestKey(int requestId) { return ("IB_REQUEST:" + requestId).intern(); }
    
  /**
   * Options are returned early, identified only by local symbol, OPT type, exchange and currency.
   * Every other type is keyed by its underlying symbol with the fields below. When the exchange is
   * empty, the primary exchange is used in its place, so exchange empty and primary "NASDAQ"
   * yields exchange "NASDAQ" with no primaryExch set.
   */
  static Contract toContract(MWInstrument instr)
  {
    Enums.ServiceType st = Enums.ServiceType.IB;
    String symbol = instr.getSymbol(st);
    String ex = instr.getExchange(st);
    String primaryEx = instr.getPrimaryExchange(st);
    
    Contract result = new Contract();
    if (instr.getType()==Enums.InstrumentType.OPTION)
    {
      result.localSymbol(symbol);
      result.secType("OPT");
      if (!isEmpty(ex)) result.exchange(ex);
      if (!isEmpty(instr.getCurrency())) result.currency(instr.getCurrency());
      return result;
    }
    
    result.symbol(instr.getUnderlying(st));
    // Futures never carry an expiry here; other non-option types with an expiry date send it as
    // yyyyMMdd.
    if (!instr.isFuture() && instr.getExpiryDate()!=null)
    {
      result.lastTradeDateOrContractMonth(formatDate(instr.getExpiryDate(), "yyyyMMdd"));
    }
    result.secType(toSecType(instr.getType()));
    if (isEmpty(ex)) ex = primaryEx;
    if (!isEmpty(ex)) result.exchange(ex);
    // primaryExch is only added when the resolved exchange is "SMART".
    if (isEqualNullSafe(ex, "SMART") && !isEmpty(primaryEx)) result.primaryExch(primaryEx);
    
    // Set the currency
    if (instr.isCash() && symbol.indexOf('.')>0)
    {
      String cur = normalizeCurrency(symbol.substring(symbol.indexOf('.')+1));
      if (isEmpty(cur) && !isEmpty(instr.getCurrency())) 
        cur = instr.getCurrency();
      result.currency(cur);
    }
    else if (!isEmpty(instr.getCurrency())) 
      result.currency(instr.getCurrency());

    // Set the local symbol only when it differs from the base symbol
    if (!isEmpty(symbol) && !symbol.equals(result.symbol())) result.localSymbol(symbol);
    if (instr.getStrikePrice()!=null) result.strike(instr.getStrikePrice());
    if (instr.getOptionType()!=null)
    {
      // Any option type other than CALL is sent as "P".
      if (instr.getOptionType()==Enums.OptionType.CALL)
        result.right("C");
      else
        result.right("P");
    }
    return result;
  }
  
  /**
   * Uses the contract exchange, then the primary exchange except for STK and CFD, then "SMART". A
   * stock with empty exchange and primary "NYSE" therefore resolves to "SMART".
   */
  static String resolveExchange(Contract contract)
  {
    String ret = contract.exchange();
    if (isEmpty(ret) && !inArray(contract.secType(), new Object[] {Types$SecType.STK, Types$SecType.CFD}))
    {
      ret = contract.primaryExch();
    }
    if (isEmpty(ret)) ret = "SMART";
    return ret;
  }

  // Maps an IB exchange name to the exchange that lists the given product
  public static String mapExchange(String product, String exchange)
  {
    // Exchange-only rules come first, so GLOBEX, CMECRYPTO and ECBOT map regardless of product.
    if (inArray(exchange, new String[] {"GLOBEX", "CMECRYPTO"}))
      return "CME";
    
    if (inArray(exchange, new String[] {"ECBOT"}))
      return "CBOT";
    
    // The ICEUS and NYMEX rules need both the product and the exchange to match. NYMEX products
    // outside the list stay "NYMEX".
    if (inArray(product, new String[] {"CC", "CT", "KC", "OJ", "SB"}) && isEqual(exchange, "ICEUS"))
      return "NYBOT";
    
    if (inArray(exchange, new String[] {"NYMEX"}) && inArray(product, new String[] { "GC", "HG", "SI", "AUP", "HR", "MGC",
        "EDP", "HGS", "COB", "BUS", "SIL", "AEP", "EHR", "TIO", "MHG", "MJP", "QO", "ALI",
        "UX", "ALA", "SGU", "SGC", "LTH", "HDG", "SIT", "GCK", "ZNC", "ALB", "HGF", "SHR",
        "GSP", "GCT", "HG0", "A38", "PAC", "PAU", "FSF", "LED", "CUP", "MGT", "GCD", "HRP",
        "4GC", "SSP", "HGT", "GSR", "GPS", "QI", "QC", "ALI"}))
      return "COMEX";
    
    // Any unmatched pair returns the exchange unchanged, including null.
    return exchange;
  }
  
  /**
   * Only the three listed symbols override the currency; every other symbol gets the passed value
   * back, null included.
   */
  public static String mapCurrency(String symbol, String currency)
  {
    if (isEqual(symbol, "M6C")) return "CAD";
    if (isEqual(symbol, "M6S")) return "CHF";
    if (isEqual(symbol, "M6J")) return "JPY";
    
    return currency;
  }
  
  /**
   * Candidates come from MWInstrument.getAll by local symbol. The first one whose exchange,
   * currency and primary exchange are null-safe equal to the raw contract values and whose type
   * matches is reused. Otherwise a new instrument is built with the resolved exchange from
   * resolveExchange. Either way, the fields below overwrite the instrument's previous values.
   */
  static MWInstrument toInstrument(ContractDetails data, ServiceBase service)
  {
    Contract contract = data.contract();
    MWInstrument ret = null;
    Enums.InstrumentType type = toInstrumentType(contract.secType());
    for(MWInstrument i : (List<MWInstrument>)MWInstrument.getAll(contract.localSymbol()))
    {
      if (isEqualNullSafe(i.getExchange(), contract.exchange()) &&
        isEqualNullSafe(i.getCurrency(), contract.currency()) &&
        isEqualNullSafe(i.getPrimaryExchange(), contract.primaryExch()) &&
        type == i.getType())
      {
        ret = i;
        break;
      }
    }
    if (ret==null)
      ret = new MWInstrument(contract.localSymbol(), toInstrumentType(contract.secType()), 
        resolveExchange(contract), contract.currency(), service.throttle());
    
    ret.setTitle(data.longName());
    ret.setDescription(data.longName());
    ret.setSourceDescription(data.longName());
    ret.setPrimaryExchange(contract.primaryExch());
    
    // A result of -1 from parseTime leaves any existing expiry date in place.
    long date = parseTime(contract.lastTradeDateOrContractMonth(), expiryFormat);
    if (date!=-1)
      ret.setExpiryDate(new Date(date));

    ret.setUnderlying(contract.symbol());

    // The tick is scaled by the price magnifier, e.g. minTick 0.0001 with magnifier 100 gives
    // 0.01.
    if (data.priceMagnifier()>1)
      ret.setMinTick(data.minTick()*data.priceMagnifier());
    else
      ret.setMinTick(data.minTick());

    if (ret.isStock())
    {
      // These checks use the unscaled data.minTick(). LSE ticks below 0.01, and TSX/TSE ticks of
      // exactly 0.005, are both raised to 0.01.
      if (data.minTick()<0.01 && inArray("LSE", new String[] {ret.getPrimaryExchange(), ret.getExchange()}))
      {
        ret.setMinTick(0.01);
      }
      else if (data.minTick()==0.005 && (inArray("TSX", new String[] {ret.getPrimaryExchange(), ret.getExchange()}) || inArray("TSE", new String[] {ret.getPrimaryExchange(), ret.getExchange()})))
      {
        ret.setMinTick(0.01);
      }
    }
    
    if (ret.isFuture())
    {
      // A multiplier parsing to 0 leaves the point value unchanged. The market-name cases below
      // then override both the point value and the tick: "ZS" becomes 50 and 0.25 whatever the
      // multiplier was.
      double d = parseDouble(contract.multiplier());
      if (d!=0) ret.setPointValue(d);
      // Fixed point value and tick size for these markets
      switch(normalize(data.marketName()).toUpperCase())
      {
        case "XC":
        case "XK":
          ret.setPointValue(10);
          ret.setMinTick(0.125);
          break;
        case "ZS":
          ret.setPointValue(50);
          ret.setMinTick(0.25);
          break;
        case "GF":
          ret.setPointValue(500);
          ret.setMinTick(0.025);
          break;
      }

      ret.setPointSize(1.0);
    }
    else
      ret.setPLDivisor(parseDouble(contract.multiplier()));  // Set the multiplier for P/L
    ret.setPriceMagnifier(data.priceMagnifier());

    // FUT and CONTFUT use continuous data except on HKFE and DTB. For plain FUT, a roll setting
    // whose method is non-null and not NONE switches it back off. Other types keep whatever flag
    // the instrument already had.
    if (inArray(contract.secType(), new Object[] {Types$SecType.FUT, Types$SecType.CONTFUT}) && !inArray(ret.getExchange(), new String[] {"HKFE", "DTB"}))
    {
      ret.setUseContinuousData(true);
      if (contract.secType()==Types$SecType.FUT)
      {
        RollSettings rs = PlatformSettings.getRollSettings(ret);
        if (rs!=null && rs.getRollMethod()!=null && rs.getRollMethod()!=Enums.RollMethod.NONE)
          ret.setUseContinuousData(false);
      }
    }
    
    // A right other than Put or Call leaves the option type as it was.
    if (contract.right()==Types$Right.Put)
      ret.setOptionType(Enums.OptionType.PUT);
    else if (contract.right()==Types$Right.Call)
      ret.setOptionType(Enums.OptionType.CALL);
    
    // A strike of 0 is treated as unset and leaves any earlier strike.
    if (contract.strike()!=0)
      ret.setStrikePrice(contract.strike());
    
    return ret;
  }
  
  /**
   * Matching is exact and case-sensitive. "ApiPending" shares PENDING_SUBMIT with "PendingSubmit".
   * Any other text is logged and reported as SUBMITTED.
   */
  static Enums.OrderStatus parseOrderStatus(String status)
  {
    if (status.equals("Submitted")) return Enums.OrderStatus.SUBMITTED;
    if (status.equals("Inactive")) return Enums.OrderStatus.INACTIVE;
    if (status.equals("Cancelled")) return Enums.OrderStatus.CANCELED;
    if (status.equals("Filled")) return Enums.OrderStatus.FILLED;
    if (status.equals("PreSubmitted")) return Enums.OrderStatus.PRE_SUBMITTED;
    if (status.equals("PendingCancel")) return Enums.OrderStatus.PENDING_CANCEL;
    if (status.equals("PendingSubmit")) return Enums.OrderStatus.PENDING_SUBMIT;
    if (status.equals("ApiPending")) return Enums.OrderStatus.PENDING_SUBMIT;
    
    LOG.warning("IBUtil::convertOrderStatus() !!!!!!Unknown order status: " + status);
    return Enums.OrderStatus.SUBMITTED;
  }
  
  /**
   * Constants not listed fall to default, are logged and become SUBMITTED.
   */
  static Enums.OrderStatus toOrderStatus(OrderStatus status)
  {
    switch(status)
    {
      case Submitted: return Enums.OrderStatus.SUBMITTED;
      case Inactive: return Enums.OrderStatus.INACTIVE;
      case Cancelled: return Enums.OrderStatus.CANCELED;
      case Filled: return Enums.OrderStatus.FILLED;
      case PreSubmitted: return Enums.OrderStatus.PRE_SUBMITTED;
      case PendingCancel: return Enums.OrderStatus.PENDING_CANCEL;
      case PendingSubmit: return Enums.OrderStatus.PENDING_SUBMIT;
      default: break;
    }
    
    LOG.warning("IBUtil::convert() !!!!!!Unknown order status: " + status);
    return Enums.OrderStatus.SUBMITTED;
  }
  
  /**
   * Unlisted security types return null. toInstrument then searches and creates the instrument
   * with a null type.
   */
  static Enums.InstrumentType toInstrumentType(Types$SecType type)
  {
    switch(type)
    {
      case STK: return Enums.InstrumentType.STOCK;
      case FUT: return Enums.InstrumentType.FUTURE;
      case CONTFUT: return Enums.InstrumentType.CONT_FUTURE;
      case OPT: return Enums.InstrumentType.OPTION;
      case IND: return Enums.InstrumentType.INDEX;
      case FOP: return Enums.InstrumentType.FUTURE_OPTION;
      case IOPT: return Enums.InstrumentType.INDEX_OPTION;
      case CASH: return Enums.InstrumentType.CASH;
      case CFD: return Enums.InstrumentType.CFD;
      case WAR: return Enums.InstrumentType.WARRANT;
      case CMDTY: return Enums.InstrumentType.COMMODITY;
      default:
    }
    
    LOG.warning("IBUtil::convert() !!!!! Unknown Instrument Type: " + type);
    return null;
  }
  
  /**
   * A null type returns null without logging. Unhandled types are logged and also return null.
   */
  static Types$SecType toSecType(Enums.InstrumentType type)
  {
    if (type==null) return null;
    switch(type)
    {
      case STOCK: return Types$SecType.STK;
      case FUTURE: return Types$SecType.FUT;
      case CONT_FUTURE: return Types$SecType.CONTFUT;
      case OPTION: return Types$SecType.OPT;
      case INDEX: return Types$SecType.IND;
      case FUTURE_OPTION: return Types$SecType.FOP;
      case INDEX_OPTION: return Types$SecType.IOPT;
      case CASH: return Types$SecType.CASH;
      case CFD: return Types$SecType.CFD;
      case WARRANT: return Types$SecType.WAR;
      case COMMODITY: return Types$SecType.CMDTY;
      default:
    }
    
    LOG.warning("IBUtil::convert() !!!!! Unhandled Instrument Type: " + type);
    return null;
  }
  
  /**
   * REL and VWAP map to UNKNOWN without a warning. Only unlisted types reach the logged fallback.
   */
  static Enums.OrderType toOrderType(OrderType type)
  {
    switch(type)
    {
      case MKT: return Enums.OrderType.MKT;
      case LMT: return Enums.OrderType.LMT;
      case STP: return Enums.OrderType.STP;
      case STP_LMT: return Enums.OrderType.STPLMT;
      case TRAIL: return Enums.OrderType.TRAIL;
      case TRAIL_LIMIT: return Enums.OrderType.TRAILLMT;
      case TRAIL_LIT: return Enums.OrderType.TRAILLIT;
      case TRAIL_MIT: return Enums.OrderType.TRAILMIT;
      case REL: return Enums.OrderType.UNKNOWN;
      case VWAP: return Enums.OrderType.UNKNOWN;
      case MIT: return Enums.OrderType.MIT;
      case LIT: return Enums.OrderType.LIT;
      case MOC: return Enums.OrderType.MOC;
      case LOC: return Enums.OrderType.LOC;
      default:
    }
    
    LOG.warning("IBUtil::convert() !!!!Unknown Order Type: " + type);
    return Enums.OrderType.UNKNOWN;
  }

  /**
   * Unlisted time-in-force values are logged and default to DAY.
   */
  static Enums.TIF toTif(Types$TimeInForce tif)
  {
    switch(tif)
    {
      case DAY: return Enums.TIF.DAY;
      case GTC: return Enums.TIF.GTC;
      case GTD: return Enums.TIF.GTD;
      case OPG: return Enums.TIF.OPG;
      case DTC: return Enums.TIF.DTC;
      case IOC: return Enums.TIF.IOC;
      default:
    }
    
    LOG.warning("IBUtil::convert() !!!!Unknown TIF Type: " + tif);
    return Enums.TIF.DAY;
  }
  
  /**
   * SSHORT maps to SHORT. Unlisted actions are logged and return null.
   */
  static Enums.OrderAction toOrderAction(Types$Action action)
  {
    switch(action)
    {
      case BUY: return Enums.OrderAction.BUY;
      case SELL: return Enums.OrderAction.SELL;
      case SSHORT: return Enums.OrderAction.SHORT;
      default:
    }

    LOG.warning("IBUtil::convert() !!!!Unknown order action: " + action);
    return null;
  }
  
  /**
   * The formatter is shared by all callers. The static block below sets its time zone to
   * expiryTimeZone during class initialization, before any method can use it, so expiry strings
   * parse as dates in that zone.
   */
  static SimpleDateFormat expiryFormat = new SimpleDateFormat("yyyyMMdd");
  static { expiryFormat.setTimeZone(expiryTimeZone); }
}
