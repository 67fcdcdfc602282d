/*
 * Translates between the platform's instrument, order and enum types and the IB client library's
 * Contract, ContractDetails and enum types. toContract builds an outgoing contract from an
 * MWInstrument. toInstrument goes the other way: it reuses a registered instrument when one
 * matches, then overwrites its descriptive fields, ticks, point values and continuous-data flag
 * from the contract details. The small switch mappers translate security types, order statuses,
 * order types, time in force and actions, and log a warning with a fallback for anything unmapped.
 * Expiries are parsed with the shared expiryDateFormat field.
 */
package app.ib;

import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.Types.Right;
import com.ib.client.Types.SecType;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.service.history.ServiceBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.melsanex.common.Util.*;

public class IBUtil
{
  /**
   * Interning returns the canonical String instance, so keys built for the same id are identical
   * references; id 7 gives IB_REQUEST:7.
   */
  static String requestKey(int id) {
    return ("IB_REQUEST:"+id).intern();
  }

  // convert from MW instrument to IBkr contract
  static Contract toContract(MWInstrument ins) {
    ServiceType svcType = ServiceType.IB;
    String symbol = ins.getSymbol(svcType);
    String exchange = ins.getExchange(svcType);
    String primaryExchange = ins.getPrimaryExchange(svcType);
    Contract contract = new Contract();
    // Options are identified by local symbol alone and return early, so underlying, expiry, strike
    // and right are never set on option contracts.
    if (ins.getType() == InstrumentType.OPTION) {
      contract.localSymbol(symbol);
      contract.secType("OPT");
      if (!isEmpty(exchange)) contract.exchange(exchange);
      if (!isEmpty(ins.getCurrency())) contract.currency(ins.getCurrency());
      return contract;
    }

    contract.symbol(ins.getUnderlying(svcType));
    // Expiry is sent only for non-futures, as eight digits in yyyyMMdd form.
    if (ins.isFuture() == false && ins.getExpiryDate() != null) {
      contract.lastTradeDateOrContractMonth(Util.formatDate(ins.getExpiryDate(), "yyyyMMdd"));
    }

    contract.secType(toSecType(ins.getType()));

    // With no routing exchange the primary exchange is used instead; primaryExch is attached only
    // when routing through SMART (case-insensitive), so directly routed contracts carry none.
    if (isEmpty(exchange)) exchange = primaryExchange;
    if (!isEmpty(exchange)) contract.exchange(exchange);
    if (compareIgnoreCase(exchange, "SMART") && !isEmpty(primaryExchange)) contract.primaryExch(primaryExchange);

    // For cash the currency is the text after the first dot of the symbol, so EUR.USD gives USD; a
    // symbol like EUR. falls back to the instrument currency, and a leading dot (index 0) does not
    // count.
    if (ins.isCash() && symbol.indexOf('.') > 0) {
      String currency = trim(symbol.substring(symbol.indexOf('.') + 1));
      if (isEmpty(currency) && !isEmpty(ins.getCurrency())) currency = ins.getCurrency();
      contract.currency(currency);
    }
    else {
      if (!isEmpty(ins.getCurrency())) contract.currency(ins.getCurrency());
    }
    // The local symbol is set only when it differs from the underlying symbol already stored in
    // the contract.
    if (!isEmpty(symbol) && !symbol.equals(contract.symbol())) contract.localSymbol(symbol);

    if (ins.getStrikePrice() != null) contract.strike(ins.getStrikePrice());

    if (ins.getOptionType() != null) {
      // Any option type other than CALL is sent as a put.
      if (ins.getOptionType() == OptionType.CALL) contract.right("C");
      else contract.right("P");
    }
    return contract;
  }

  /**
   * Stocks and CFDs never fall back to the primary exchange; other types do, and an exchange still
   * empty after that becomes SMART.
   */
  static String routingExchange(Contract c) {
    String exch = c.exchange();
    if (isEmpty(exch) && !Util.in(c.secType(), SecType.STK, SecType.CFD ))
      exch = c.primaryExch();
    if (isEmpty(exch)) exch = "SMART";
    return exch;
  }

  // Replaces a general exchange returned by IB (like GLOBEX) with the specific exchange.
  public static String mapExchange(String symbol, String exchange) {
    // Checks run in order and the first match wins; for example ("GC", "NYMEX") gives COMEX,
    // ("KC", "ICEUS") gives NYBOT, and unlisted pairs return the exchange unchanged.
    if (Util.in(exchange,"GLOBEX", "CMECRYPTO")) return "CME";
    if (Util.in(exchange,"ECBOT")) return "CBOT";
    if (Util.in(symbol, "CC", "CT", "KC", "OJ", "SB") && compare(exchange, "ICEUS")) return "NYBOT";
    if (Util.in(exchange, "NYMEX") && in(symbol, "GC", "HG", "SI", "AUP", "HR", "MGC", "EDP", "HGS", "COB", "BUS", // NYMEX -> COMEX
        "SIL", "AEP", "EHR", "TIO", "MHG", "MJP", "QO", "ALI", "UX", "ALA","SGU", "SGC", "LTH", "HDG",
        "SIT", "GCK", "ZNC", "ALB", "HGF", "SHR", "GSP", "GCT", "HG0", "A38", "PAC", "PAU", "FSF", "LED",
        "CUP", "MGT", "GCD", "HRP", "4GC", "SSP", "HGT", "GSR", "GPS", "QI", "QC", "ALI")) return "COMEX";
    return exchange;
  }

  // Currency overrides for the Micro FX futures
  public static String mapCurrency(String symbol, String currency) {

    // Any other symbol keeps the currency passed in.
    if (Util.compare(symbol, "M6C")) { return "CAD"; }
    if (Util.compare(symbol, "M6S")) { return "CHF"; }
    if (Util.compare(symbol, "M6J")) { return "JPY"; }
    return currency;
  }

  // Convert from IBKR contract details object to MWInstrument
  static MWInstrument toInstrument(ContractDetails details, ServiceBase service) {
    Contract c = details.contract();
    MWInstrument ins = null;
    InstrumentType insType = toInstrumentType(c.secType());
    // Registered instruments with the same local symbol are searched; a match needs equal
    // exchange, currency and primary exchange (case-insensitive) plus the same type, and the first
    // match is reused and mutated in place.
    List<MWInstrument> list = MWInstrument.getAll(c.localSymbol());
    for(MWInstrument ins2: list) {
      if (compareIgnoreCase(ins2.getExchange(), c.exchange()) && compareIgnoreCase(ins2.getCurrency(), c.currency()) &&
          compareIgnoreCase(ins2.getPrimaryExchange(), c.primaryExch()) && insType == ins2.getType()) {
        ins = ins2;
        break;
      }
    }

    // A new instrument stores routingExchange(c), while the lookup above compares the raw contract
    // exchange.
    if (ins == null) ins = new MWInstrument(c.localSymbol(), toInstrumentType(c.secType()), routingExchange(c), c.currency(), service.getSourceId());
    ins.setTitle(details.longName());
    ins.setDescription(details.longName());
    ins.setSourceDescription(details.longName());

    ins.setPrimaryExchange(c.primaryExch());
    // parseDateTime2 yields -1 when the value cannot be parsed, and the existing expiry is then
    // left as it was.
    long expiry = service.parseDateTime2(c.lastTradeDateOrContractMonth(), expiryDateFormat);
    if (expiry != -1) ins.setExpiryDate(new Date(expiry));
    ins.setUnderlying(c.symbol());
    // A magnifier above 1 scales the tick; minTick 0.0001 with magnifier 100 gives 0.01.
    if (details.priceMagnifier() > 1) ins.setMinTick(details.minTick() * details.priceMagnifier());
    else ins.setMinTick(details.minTick());

    // Adjust the minTick for stocks on some exchanges
    if (ins.isStock()) {
      // in() tests whether "LSE" equals either exchange field; an LSE stock reporting 0.005 gets
      // 0.01. For TSX/TSE only a reported tick of exactly 0.005 is raised.
      if (details.minTick() < .01 && in("LSE", ins.getPrimaryExchange(), ins.getExchange())) {
        ins.setMinTick(.01); // LSE: force a minimum tick of one penny
      }
      else if (details.minTick() == .005 && (in("TSX", ins.getPrimaryExchange(), ins.getExchange()) ||
          in("TSE", ins.getPrimaryExchange(), ins.getExchange()))) {
        ins.setMinTick(.01); // TSX/TSE: force a tick of one penny
      }
    }

    if (ins.isFuture()) {
      // A multiplier that converts to 0 leaves the existing point value in place.
      double pv = Util.toDouble(c.multiplier());
      if (pv != 0) ins.setPointValue(pv);

      // Fixed point value and tick size for some market names
      switch(Util.toString(details.marketName()).toUpperCase()) {
        case "GF":
          ins.setPointValue(500.0);
          ins.setMinTick(.025);
          break;

        case "ZS":
          ins.setPointValue(50.0);
          ins.setMinTick(.25);
          break;

        case "XC":
        case "XK":
          ins.setPointValue(10.0);
          ins.setMinTick(.125);
          break;
      }
      // Every future gets point size 1.0 regardless of the branch above.
      ins.setPointSize(1.0);
    }
    else {
      // For non-futures the multiplier becomes the P/L divisor and is stored even when it converts
      // to 0.
      double div = Util.toDouble(c.multiplier());
      ins.setPLDivisor(div);
    }
    ins.setPriceMagnifier(details.priceMagnifier());

    // Use continuous data for futures, except on HKFE and DTB
    if (in(c.secType(), SecType.FUT, SecType.CONTFUT) && !in(ins.getExchange(), "HKFE", "DTB")) {
      ins.setUseContinuousData(true);
      // For futures check if the instrument has a roll method defined
      if (c.secType() == SecType.FUT) {
        // Only plain FUT contracts consult roll settings; any roll method other than NONE turns
        // continuous data back off.
        RollSettings rs = AppConfig.getRollSettings(ins);
        if (rs != null && rs.getRollMethod() != null && rs.getRollMethod() != RollMethod.NONE)
          ins.setUseContinuousData(false);
      }
    }

    // A right that is neither Put nor Call leaves the option type unchanged, and a zero strike is
    // treated as unset.
    if (c.right() == Right.Put) ins.setOptionType(OptionType.PUT);
    else if (c.right() == Right.Call) ins.setOptionType(OptionType.CALL);
    if (c.strike() != 0) ins.setStrikePrice(c.strike());
    return ins;
  }

  /**
   * Matching is exact and case-sensitive; ApiPending is treated as PendingSubmit, and unknown text
   * is logged and reported as SUBMITTED.
   */
  static OrderStatus parseOrderStatus(String status) {
    if (status.equals("Submitted")) return OrderStatus.SUBMITTED;
    if (status.equals("Inactive")) return OrderStatus.INACTIVE;
    if (status.equals("Cancelled")) return OrderStatus.CANCELED;
    if (status.equals("Filled")) return OrderStatus.FILLED;
    if (status.equals("PreSubmitted")) return OrderStatus.PRE_SUBMITTED;
    if (status.equals("PendingCancel")) return OrderStatus.PENDING_CANCEL;
    if (status.equals("PendingSubmit")) return OrderStatus.PENDING_SUBMIT;
    if (status.equals("ApiPending")) return OrderStatus.PENDING_SUBMIT;

    log.warning("IBUtil::convertOrderStatus() !!!!!!Unknown order status: "+status);
    return OrderStatus.SUBMITTED;
  }

  /**
   * Enum constants without a case fall through to the warning and are reported as SUBMITTED.
   */
  static OrderStatus toOrderStatus(com.ib.client.OrderStatus status) {
    switch (status) {
      case Submitted: return OrderStatus.SUBMITTED;
      case Inactive: return OrderStatus.INACTIVE;
      case Cancelled: return OrderStatus.CANCELED;
      case Filled: return OrderStatus.FILLED;
      case PreSubmitted: return OrderStatus.PRE_SUBMITTED;
      case PendingCancel: return OrderStatus.PENDING_CANCEL;
      case PendingSubmit: return OrderStatus.PENDING_SUBMIT;
    }
    log.warning("IBUtil::convert() !!!!!!Unknown order status: "+status);
    return OrderStatus.SUBMITTED;
  }

  /**
   * Unmapped security types are logged and yield null.
   */
  static InstrumentType toInstrumentType(SecType secType) {
    switch(secType) {
      case STK: return InstrumentType.STOCK;
      case FUT: return InstrumentType.FUTURE;
      case CONTFUT: return InstrumentType.CONT_FUTURE;
      case OPT: return InstrumentType.OPTION;
      case IND: return InstrumentType.INDEX;
      case FOP: return InstrumentType.FUTURE_OPTION;
      case IOPT: return InstrumentType.INDEX_OPTION;
      case CASH: return InstrumentType.CASH;
      case CFD: return InstrumentType.CFD;
      case WAR: return InstrumentType.WARRANT;
      case CMDTY: return InstrumentType.COMMODITY;
    }
    log.warning("IBUtil::convert() !!!!! Unknown Instrument Type: "+secType);
    return null;
  }

  /**
   * Inverse of toInstrumentType; toContract passes its result straight to secType, so a null type
   * leaves the contract's security type null.
   */
  static SecType toSecType(InstrumentType type) {
    if (type == null) return null;
    switch(type) {
      case STOCK: return SecType.STK;
      case FUTURE: return SecType.FUT;
      case CONT_FUTURE: return SecType.CONTFUT;
      case OPTION: return SecType.OPT;
      case INDEX: return SecType.IND;
      case FUTURE_OPTION: return SecType.FOP;
      case INDEX_OPTION: return SecType.IOPT;
      case CASH: return SecType.CASH;
      case CFD: return SecType.CFD;
      case WARRANT: return SecType.WAR;
      case COMMODITY: return SecType.CMDTY;
    }
    log.warning("IBUtil::convert() !!!!! Unhandled Instrument Type: "+type);
    return null;
  }

  static OrderType toOrderType(com.ib.client.OrderType type) {
    switch(type) {
      case MKT: return OrderType.MKT;
      case LMT: return OrderType.LMT;
      case STP: return OrderType.STP;
      case STP_LMT: return OrderType.STPLMT;
      case TRAIL: return OrderType.TRAIL;
      case TRAIL_LIMIT: return OrderType.TRAILLMT;
      case TRAIL_LIT: return OrderType.TRAILLIT;
      case TRAIL_MIT: return OrderType.TRAILMIT;
      // REL and VWAP have no platform equivalent and map explicitly to UNKNOWN, the same fallback
      // used for unlisted types.
      case REL: return OrderType.UNKNOWN;
      case VWAP: return OrderType.UNKNOWN;
      case MIT: return OrderType.MIT;
      case LIT: return OrderType.LIT;
      case MOC: return OrderType.MOC;
      case LOC: return OrderType.LOC;
    }
    log.warning("IBUtil::convert() !!!!Unknown Order Type: "+type);
    return OrderType.UNKNOWN;
  }

  static TIF toTif(com.ib.client.Types.TimeInForce tif) {
    switch(tif) {
      case DAY: return TIF.DAY;
      case GTC: return TIF.GTC;
      case GTD: return TIF.GTD;
      case OPG: return TIF.OPG;
      case DTC: return TIF.DTC;
      case IOC: return TIF.IOC;
    }
    log.warning("IBUtil::convert() !!!!Unknown TIF Type: "+tif);
    // Unlisted time-in-force values default to DAY after logging.
    return TIF.DAY;
  }

  static OrderAction toOrderAction(com.ib.client.Types.Action action) {
    switch(action) {
      case BUY: return OrderAction.BUY;
      case SELL: return OrderAction.SELL;
      // IB's short-sale action SSHORT becomes SHORT; unlisted actions are logged and return null.
      case SSHORT: return OrderAction.SHORT;
    }
    log.warning("IBUtil::convert() !!!!Unknown order action: "+action);
    return null;
  }

  /**
   * The field initializer runs before the static block, so the time zone is set once when the
   * class loads, before toInstrument can use the format.
   */
  static SimpleDateFormat expiryDateFormat = new SimpleDateFormat("yyyyMMdd");
  static {
    expiryDateFormat.setTimeZone(Util.EST);
  }
}
