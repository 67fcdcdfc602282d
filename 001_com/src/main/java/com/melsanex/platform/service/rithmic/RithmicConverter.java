/*
 * Translates between Rithmic string codes and the platform's Enums in both directions, using
 * stateless static methods. Each parser tests its input against known codes in a fixed order and
 * returns on the first hit. Unknown non-empty input is mostly logged as severe before a fallback
 * is returned, while empty input falls back silently. The reverse methods turn enum values back
 * into codes. Some mappings are many-to-one, so a round trip does not always give back the
 * starting value. The two timestamp helpers combine a seconds field and a sub-second field into
 * one long.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import static com.melsanex.platform.common.Enums.InstrumentType.FUTURE;
import static com.melsanex.platform.common.Enums.InstrumentType.FUTURE_OPTION;
import static com.melsanex.platform.common.Enums.InstrumentType.OPTION;
import static com.melsanex.platform.common.Enums.InstrumentType.SPREAD;
import static com.melsanex.platform.common.Enums.InstrumentType.STOCK;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.OrderAction.SHORT;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCEL_FAILED;
import static com.melsanex.platform.common.Enums.OrderStatus.FAILED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.MODIFY_FAILED;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PENDING_CANCEL;
import static com.melsanex.platform.common.Enums.OrderStatus.PENDING_NEW;
import static com.melsanex.platform.common.Enums.OrderStatus.PENDING_REPLACE;
import static com.melsanex.platform.common.Enums.OrderStatus.PENDING_SUBMIT;
import static com.melsanex.platform.common.Enums.OrderStatus.RECEIVED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderType.LIT;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.MKT;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.STPLMT;
import static com.melsanex.platform.common.Enums.TIF.DAY;
import static com.melsanex.platform.common.Enums.TIF.FOC;
import static com.melsanex.platform.common.Enums.TIF.GTC;
import static com.melsanex.platform.common.Enums.TIF.IOC;

public class RithmicConverter {
  public static Enums.OrderStatus toOrderStatus(String status, String comment) {
    // Only status is normalized; comment is compared as received in the complete branch.
    status = CommonUtils.normalize(status);
    // Checks run top to bottom and the first match wins. C, R and U all end as CANCELED, as do
    // unmatched or empty statuses at the end.
    if (CommonUtils.matches(status, "C"))
      return CANCELED;
    if (CommonUtils.matches(status, "R"))
      return CANCELED;
    if (CommonUtils.matches(status, "F"))
      return FILLED;
    if (CommonUtils.matches(status, "FA"))
      return FAILED;
    if (CommonUtils.matches(status, "U"))
      return CANCELED;
    if (CommonUtils.matches(status, "PFBC"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "open pending"))
      return PENDING_NEW;
    if (CommonUtils.matches(status, "open"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "trigger pending"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "modified, trigger pending"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "partial"))
      return PARTIALLY_FILLED;
    if (CommonUtils.matches(status, "cancel pending"))
      return PENDING_CANCEL;
    // A complete status carries no outcome itself, so the comment decides it. F gives FILLED, and
    // FA, R and C give CANCELED, unlike the top-level FA check, which gives FAILED. Anything else
    // is logged as a warning and also treated as CANCELED.
    if (CommonUtils.matches(status, "complete")) {
      if (CommonUtils.matches(comment, "FA"))
        return CANCELED;
      if (CommonUtils.matches(comment, "R"))
        return CANCELED;
      if (CommonUtils.matches(comment, "C"))
        return CANCELED;
      if (CommonUtils.matches(comment, "F"))
        return FILLED;
      CommonUtils.log.warning("RUtil::convertOrderStatus() unknown reason: " + comment);
      return CANCELED;
    }
    if (CommonUtils.matches(status, "modify pending"))
      return PENDING_REPLACE;
    if (CommonUtils.matches(status, "modified"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "order sent to ORM"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "ORM release pending"))
      return PENDING_SUBMIT;
    if (CommonUtils.matches(status, "order released by ORM"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "order sent to exch"))
      return SUBMITTED;
    if (CommonUtils.matches(status, "cancel sent to exch"))
      return PENDING_CANCEL;
    if (CommonUtils.matches(status, "modify sent to exch"))
      return PENDING_REPLACE;
    if (CommonUtils.matches(status, "order received by exch gateway"))
      return RECEIVED;
    if (CommonUtils.matches(status, "cancel received by exch gateway"))
      return RECEIVED;
    if (CommonUtils.matches(status, "modify received by exch gateway"))
      return RECEIVED;
    if (CommonUtils.matches(status, "Order received from client"))
      return RECEIVED;
    if (CommonUtils.matches(status, "Modify received from client"))
      return RECEIVED;
    if (CommonUtils.matches(status, "Cancel received from client"))
      return RECEIVED;
    if (CommonUtils.matches(status, "Modification Failed"))
      return MODIFY_FAILED;
    if (CommonUtils.matches(status, "Cancellation Failed"))
      return CANCEL_FAILED;
    // An empty status reaches here without a log entry, and either way the result is CANCELED, so
    // the return value alone cannot tell an unknown status from a real cancel.
    if (!CommonUtils.isEmpty(status))
      CommonUtils.log.severe("RUtil::convertOrderStatus() invalid status: " + status);
    return CANCELED;
  }

  public static Enums.OrderAction toOrderAction(String action) {
    if (CommonUtils.isEqual((Object) action, "B"))
      return BUY;
    if (CommonUtils.isEqual((Object) action, "S"))
      return SELL;
    // Both SS and SSE give SHORT, but toOrderActionCode writes SHORT back as SS, so SSE does not
    // round-trip.
    if (CommonUtils.isEqual((Object) action, "SS"))
      return SHORT;
    if (CommonUtils.isEqual((Object) action, "SSE"))
      return SHORT;
    if (!CommonUtils.isEmpty(action))
      CommonUtils.log.severe("RUtil::convertOrderAction() invalid action: " + action);
    // An unknown or empty action falls back to BUY, logged only when non-empty.
    return BUY;
  }

  public static String toOrderActionCode(Enums.OrderAction act) {
    // Switching on a null act throws NullPointerException before any case runs. Any other action
    // outside BUY, SELL and SHORT is logged and yields null, which callers must handle.
    switch (act) {
      case BUY:
        return "B";
      case SELL:
        return "S";
      case SHORT:
        return "SS";
      default:
        CommonUtils.log.severe("RUtil::convertOrderAction() invalid action: " + act);
        return null;
    }
  }

  public static Enums.OrderType toOrderType(String type) {
    if (CommonUtils.isEqual((Object) type, "L"))
      return LMT;
    if (CommonUtils.isEqual((Object) type, "M"))
      return MKT;
    if (CommonUtils.isEqual((Object) type, "SLMT"))
      return STPLMT;
    if (CommonUtils.isEqual((Object) type, "STP"))
      return STP;
    if (CommonUtils.isEqual((Object) type, "MIT"))
      return MIT;
    if (CommonUtils.isEqual((Object) type, "LIT"))
      return LIT;

    // Unlike the other parsers, an unknown, empty or null type falls back to MKT with no log
    // entry.
    return MKT;
  }

  public static String toOrderTypeCode(Enums.OrderType type) {
    switch (type) {
      case LMT:
        return "L";
      case MKT:
        return "M";
      case STPLMT:
        return "SLMT";
      case STP:
        return "STP";
      // TRAIL is sent as STP, and toOrderType reads STP back as STP, so a trailing type is not
      // recovered on the way back.
      case TRAIL:
        return "STP";
      case MIT:
        return "MIT";
      case LIT:
        return "LIT";
      default:
        // Unlisted types are logged and sent as L, the code that toOrderType reads as LMT.
        CommonUtils.log.severe("RUtil::convertOrderType() invalid type: " + type);
        return "L";
    }
  }

  public static Enums.InstrumentType toInstrumentType(String symbolType) {
    // Several spellings collapse to one type: STOCK and EQUITY give STOCK, three option spellings
    // give OPTION, two future-option spellings give FUTURE_OPTION, and SPREAD and FUTURE STRATEGY
    // give SPREAD.
    if (CommonUtils.matches(symbolType, "FUTURE"))
      return FUTURE;
    if (CommonUtils.matches(symbolType, "SPREAD"))
      return SPREAD;
    if (CommonUtils.matches(symbolType, "STOCK"))
      return STOCK;
    if (CommonUtils.matches(symbolType, "EQUITY"))
      return STOCK;
    if (CommonUtils.matches(symbolType, "OPTION"))
      return OPTION;
    if (CommonUtils.matches(symbolType, "EQUITY OPTION"))
      return OPTION;
    if (CommonUtils.matches(symbolType, "STOCK OPTION"))
      return OPTION;
    if (CommonUtils.matches(symbolType, "FUTUREOPTION"))
      return FUTURE_OPTION;
    if (CommonUtils.matches(symbolType, "FUTURE OPTION"))
      return FUTURE_OPTION;
    if (CommonUtils.matches(symbolType, "FUTURE STRATEGY"))
      return SPREAD;
    if (!CommonUtils.isEmpty(symbolType)) {
      CommonUtils.log.severe("RUtil::convertInstrumentType() invalid instrument type: " + symbolType);
    }
    // Unknown or empty input defaults to FUTURE.
    return FUTURE;
  }

  public static Enums.TIF toTif(String tif) {
    if (CommonUtils.isEqual((Object) tif, "DAY"))
      return DAY;
    if (CommonUtils.isEqual((Object) tif, "GTC"))
      return GTC;
    // FOK maps to FOC and OC maps to IOC, and toTifCode reverses both pairs, so all four codes
    // here round-trip.
    if (CommonUtils.isEqual((Object) tif, "FOK"))
      return FOC;
    if (CommonUtils.isEqual((Object) tif, "OC"))
      return IOC;
    if (!CommonUtils.isEmpty(tif)) {
      CommonUtils.log.severe("RUtil::convertTif() invalid tif: " + tif);
    }
    // Unrecognised or empty input falls back to GTC, whereas toTifCode falls back to DAY for
    // unlisted values.
    return GTC;
  }

  public static String toTifCode(Enums.TIF tif) {
    // Null is handled before the switch, which would otherwise throw; it is logged with a stack
    // dump and sent as GTC.
    if (tif == null) {
      CommonUtils.log.severe("RUtil::convertTIF() tif is null!");
      CommonUtils.dumpStack();
      return "GTC";
    }

    switch (tif) {
      case DAY:
        return "DAY";
      case GTC:
        return "GTC";
      case FOC:
        return "FOK";
      case IOC:
        return "OC";
      default:
        // Unlisted values are sent as DAY, and values that isUnset accepts skip the log entry.
        if (!CommonUtils.isUnset(tif)) {
          CommonUtils.log.severe("RUtil::convertTIF() invalid duration: " + tif);
        }
        return "DAY";
    }
  }

  public static long toTimestamp(int sec, int nano) {
    // The long literal 1000l makes the multiply happen in long, so large second counts do not
    // overflow int. The nano value is divided by 1000 with integer truncation, so sec 2 and nano
    // 5999 give 2000 + 5 = 2005.
    return sec * 1000l + nano / 1000;
  }

  public static String toTimestampString(int sec, int nano) {
    // Formats the same combined value that toTimestamp produces.
    return CommonUtils.formatTime(toTimestamp(sec, nano));
  }
}
