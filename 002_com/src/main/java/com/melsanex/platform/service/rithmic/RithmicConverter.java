/*
 * Translates between the platform's order, instrument and time-in-force enums and the short codes
 * and status phrases used on the Rithmic side, and turns a seconds-plus-microseconds timestamp
 * into milliseconds. The inbound methods return a fixed default for an unknown or empty code, and
 * log a severe message only when the input was not empty. The outbound methods switch over the
 * enum and fall back to a default string, except fromOrderAction, which returns null. Some
 * mappings are many-to-one, so a round trip can change the value.
 */
package com.melsanex.platform.service.rithmic;

import static com.melsanex.common.Util.*;
import static com.melsanex.platform.common.Enums.OrderStatus.*;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;

public class RithmicConverter {
    /**
     * Only value is trimmed before matching; reason is compared exactly as given. Any status not
     * listed, including an empty one, ends as CANCELED, and the final log line is skipped when
     * status is empty.
     */
    static public OrderStatus toOrderStatus(String value, String reason) {
        String status = trim(value);
        if (compareIgnoreCase(status, "C")) // canceled
            return CANCELED;
        if (compareIgnoreCase(status, "R"))
            return CANCELED;
        if (compareIgnoreCase(status, "F")) // fully filled
            return FILLED;
        if (compareIgnoreCase(status, "FA")) // failed
            return FAILED;
        if (compareIgnoreCase(status, "U"))
            return CANCELED;
        if (compareIgnoreCase(status, "PFBC"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "open pending"))
            return PENDING_NEW;
        if (compareIgnoreCase(status, "open"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "trigger pending"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "modified, trigger pending"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "partial")) // partial
            return PARTIALLY_FILLED;
        if (compareIgnoreCase(status, "cancel pending"))
            return PENDING_CANCEL;
        // Reason "F" gives FILLED. "FA", "R" and "C" give CANCELED, and any other reason is logged
        // and also becomes CANCELED, so reason "FA" yields CANCELED even though status "FA" yields
        // FAILED.
        if (compareIgnoreCase(status, "complete")) // final state depends on the reason
        {
            if (compareIgnoreCase(reason, "FA"))
                return CANCELED;
            if (compareIgnoreCase(reason, "R"))
                return CANCELED;
            if (compareIgnoreCase(reason, "C"))
                return CANCELED;
            if (compareIgnoreCase(reason, "F"))
                return OrderStatus.FILLED;

            log.warning("RUtil::convertOrderStatus() unknown reason: " + reason);
            return CANCELED;
        }
        if (compareIgnoreCase(status, "modify pending"))
            return PENDING_REPLACE;
        if (compareIgnoreCase(status, "modified"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "order sent to ORM"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "ORM release pending"))
            return PENDING_SUBMIT;
        if (compareIgnoreCase(status, "order released by ORM"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "order sent to exch"))
            return SUBMITTED;
        if (compareIgnoreCase(status, "cancel sent to exch"))
            return PENDING_CANCEL;
        if (compareIgnoreCase(status, "modify sent to exch"))
            return PENDING_REPLACE;
        if (compareIgnoreCase(status, "order received by exch gateway"))
            return RECEIVED;
        if (compareIgnoreCase(status, "cancel received by exch gateway"))
            return RECEIVED;
        if (compareIgnoreCase(status, "modify received by exch gateway"))
            return RECEIVED;
        if (compareIgnoreCase(status, "Order received from client"))
            return RECEIVED;
        if (compareIgnoreCase(status, "Modify received from client"))
            return RECEIVED;
        if (compareIgnoreCase(status, "Cancel received from client"))
            return RECEIVED;
        if (compareIgnoreCase(status, "Modification Failed"))
            return MODIFY_FAILED;
        if (compareIgnoreCase(status, "Cancellation Failed"))
            return CANCEL_FAILED;
        if (!isEmpty(status))
            log.severe("RUtil::convertOrderStatus() invalid status: " + status);
        return CANCELED;
    }

    /**
     * "SS" and "SSE" both map to SHORT, but fromOrderAction writes SHORT back as "SS", so an "SSE"
     * action returns as "SS". Unknown or empty input defaults to BUY.
     */
    static public OrderAction toOrderAction(String value) {
        if (compare(value, "B"))
            return OrderAction.BUY;
        else if (compare(value, "S"))
            return OrderAction.SELL;
        else if (compare(value, "SS"))	// short sell
            return OrderAction.SHORT;
        else if (compare(value, "SSE"))	// short sell
            return OrderAction.SHORT;
        if (!isEmpty(value))
            log.severe("RUtil::convertOrderAction() invalid action: " + value);
        return OrderAction.BUY;
    }

    /**
     * A switch on a null enum throws NullPointerException, so action must not be null. A constant
     * with no case is logged and yields null.
     */
    static public String fromOrderAction(OrderAction action) {
        switch (action) {
            case BUY -> { return "B"; }
            case SELL -> { return "S"; }
            case SHORT -> { return "SS"; }
        }
        log.severe("RUtil::convertOrderAction() invalid action: " + action);
        return null;
    }

    /**
     * Unrecognised or empty codes become MKT silently; unlike the sibling methods, nothing is
     * logged.
     */
    static public OrderType toOrderType(String value) {
        if (compare(value, "L"))
            return OrderType.LMT;
        else if (compare(value, "M"))
            return OrderType.MKT;
        else if (compare(value, "SLMT"))
            return OrderType.STPLMT;
        else if (compare(value, "STP"))
            return OrderType.STP;
        else if (compare(value, "MIT"))
            return OrderType.MIT;
        else if (compare(value, "LIT"))
            return OrderType.LIT;
        return OrderType.MKT;
    }

    static public String fromOrderType(OrderType type) {
        switch (type) {
            case LMT -> { return "L"; }
            case MKT -> { return "M"; }
            case STPLMT -> { return "SLMT"; }
            case STP -> { return "STP"; }
            // TRAIL is sent as "STP", so toOrderType reads it back as STP, not TRAIL.
            case TRAIL -> { return "STP"; }
            case MIT -> { return "MIT"; }
            case LIT -> { return "LIT"; }
        }
        log.severe("RUtil::convertOrderType() invalid type: " + type);
        return "L";
    }

    /**
     * Several names share one type, e.g. "EQUITY" gives STOCK and "FUTURE STRATEGY" gives SPREAD.
     * value is not trimmed, so surrounding spaces prevent a match. Any other value defaults to
     * FUTURE.
     */
    static public InstrumentType toInstrumentType(String value) {
        if (compareIgnoreCase(value, "FUTURE")) return InstrumentType.FUTURE;
        if (compareIgnoreCase(value, "SPREAD")) return InstrumentType.SPREAD;
        if (compareIgnoreCase(value, "STOCK")) return InstrumentType.STOCK;
        if (compareIgnoreCase(value, "EQUITY")) return InstrumentType.STOCK;
        if (compareIgnoreCase(value, "OPTION")) return InstrumentType.OPTION;
        if (compareIgnoreCase(value, "EQUITY OPTION")) return InstrumentType.OPTION;
        if (compareIgnoreCase(value, "STOCK OPTION")) return InstrumentType.OPTION;
        if (compareIgnoreCase(value, "FUTUREOPTION")) return InstrumentType.FUTURE_OPTION;
        if (compareIgnoreCase(value, "FUTURE OPTION")) return InstrumentType.FUTURE_OPTION;
        if (compareIgnoreCase(value, "FUTURE STRATEGY")) return InstrumentType.SPREAD;

        if (!isEmpty(value))
            log.severe("RUtil::convertInstrumentType() invalid instrument type: " + value);

        return InstrumentType.FUTURE;
    }

    /**
     * The codes "FOK" and "OC" map to the constants FOC and IOC. Unknown input defaults to GTC
     * here, while fromTif falls back to "DAY" for an unmatched constant.
     */
    static public TIF toTif(String value) {
        if (compare(value, "DAY"))
            return TIF.DAY;
        else if (compare(value, "GTC"))
            return TIF.GTC;
        else if (compare(value, "FOK"))
            return TIF.FOC;
        else if (compare(value, "OC"))
            return TIF.IOC;
        if (!isEmpty(value))
            log.severe("RUtil::convertTif() invalid tif: " + value);
        return TIF.GTC;
    }

    static public String fromTif(TIF tif) {
        // A null tif is logged with a stack trace and sent as "GTC" instead of reaching the
        // switch, which would throw.
        if (tif == null) {
            log.severe("RUtil::convertTIF() tif is null!");
            Util.printStackTrace();
            return "GTC";
        }
        switch (tif) {
            case DAY -> { return "DAY"; }
            case GTC -> { return "GTC"; }
            case FOC -> { return "FOK"; }
            case IOC -> { return "OC"; }
        }
        if (!isEmpty(tif))
            log.severe("RUtil::convertTIF() invalid duration: " + tif);
        return "DAY";
    }

    static public long toMillis(int seconds, int micros) {
        // 1000L widens the product to long so large second counts cannot overflow int. micros /
        // 1000 truncates, e.g. seconds 5 and micros 1999 give 5000 + 1 = 5001.
        return seconds * 1000L + micros / 1000;
    }

    static public String formatDateTime(int seconds, int micros) {
        return Util.formatMMMDDHH(toMillis(seconds, micros));
    }
}
