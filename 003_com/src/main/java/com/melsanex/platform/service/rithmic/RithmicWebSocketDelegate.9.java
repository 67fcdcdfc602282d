package com.melsanex.platform.service.rithmic;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass.DepthByOrder;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.rti.ResponseDepthByOrderSnapshotOuterClass.ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.services.ServiceDelegate;
import java.text.DateFormat;
import java.util.List;
import marketdata.DepthByOrderUpdate;
import marketdata.DepthOrderEntry;
import marketdata.DepthSnapshot;
import marketdata.OrderBookUpdate;
import app.data.ManagedOrder;

/**
 * Delegate for the Rithmic R|Protocol web socket API.
 */
public class RithmicWebSocketDelegate extends ServiceDelegate {

  private static final String URL_NYC = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String URL_DEFAULT = "wss://rprotocol.rithmic.com:443";
  private static final String URL_COLO75 = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String URL_AU = "wss://rprotocol-au.rithmic.com:443";
  private static final String URL_IN = "wss://rprotocol-in.rithmic.com:443";

  private boolean delayed = false;

  void handleOrderBook(OrderBook ob) {
    OrderBookUpdate update = new OrderBookUpdate(formatSymbol(ob.getSymbol(), ob.getExchange()));
    update.setSnapshot(ob.getUpdateType() == OrderBook.UpdateType.SNAPSHOT_IMAGE);
    // Presence bits: 0x1 = bid side present, 0x2 = ask side present
    if ((ob.getPresenceBits() & 0x1) != 0) {
      // Bids are added in reverse of the received order, while asks below keep their received
      // order.
      for (int i = ob.getBidPriceCount() - 1; i >= 0; i--) {
        update.addBid((float)ob.getBidPrice(i), ob.getBidSize(i), ob.getBidOrders(i));
      }
    }
    if ((ob.getPresenceBits() & 0x2) != 0) {
      for (int i = 0; i < ob.getAskPriceCount(); i++) {
        update.addAsk((float)ob.getAskPrice(i), ob.getAskSize(i), ob.getAskOrders(i));
      }
    }
    publish(update);
  }

  void handleDepthSnapshot(ResponseDepthByOrderSnapshot resp) {
    String symbol = formatSymbol(resp.getSymbol(), resp.getExchange());
    // A snapshot with no symbol takes it from the user message when one is present. Otherwise the
    // formatted empty symbol is kept.
    if (CommonUtil.isEmpty(resp.getSymbol())) {
      symbol = resolveUserMsgSymbol(resp.getUserMsgList(), symbol);
    }
    DepthSnapshot snap = new DepthSnapshot(symbol, (float)resp.getDepthPrice(), resp.getDepthSide() == ResponseDepthByOrderSnapshot.TransactionType.SELL);
    for (int i = 0; i < resp.getDepthSizeCount(); i++) {
      snap.getOrders().add(CommonUtil.toOrderId(resp.getExchangeOrderId(i)), resp.getDepthOrderPriority(i), resp.getDepthSize(i));
    }
    publish(snap);
  }

  void handleDepthByOrder(DepthByOrder dbo) {
    DepthByOrderUpdate update = new DepthByOrderUpdate(formatSymbol(dbo.getSymbol(), dbo.getExchange()));
    for (int i = 0; i < dbo.getUpdateTypeCount(); i++) {
      if (dbo.getUpdateType(i) == DepthByOrder.UpdateType.DELETE) {
        update.add(new DepthOrderEntry(CommonUtil.toOrderId(dbo.getExchangeOrderId(i))));
      }
      else {
        update.add(new DepthOrderEntry(
            dbo.getTransactionType(i) == DepthByOrder.TransactionType.SELL,
            (float)dbo.getDepthPrice(i),
            dbo.getDepthSize(i),
            dbo.getDepthOrderPriority(i),
            CommonUtil.toOrderId(dbo.getExchangeOrderId(i))));

      }
    }
    publish(update);
  }

  // The user message may carry the requested symbol as "symbol|exchange"
  String resolveUserMsgSymbol(List<String> userMsgList, String s) {
    if (CommonUtil.isNullOrEmpty(userMsgList)) return s;
    String exSym = (String)CommonUtil.first(userMsgList);
    if (!exSym.contains("|")) return s;
    List<String> l = CommonUtil.split(exSym, '|');
    // Only the first two fields are used. Text after the first "|" must be non-empty for the split
    // to yield an exchange.
    return formatSymbol(l.get(0), l.get(1));
  }

  OrderType convertOrderType4(ExchangeOrderNotification.PriceType type) {
    switch(type) {
      case LIMIT: return OrderType.LMT;
      case MARKET: return OrderType.MKT;
      case STOP_LIMIT: return OrderType.STPLMT;
      case STOP_MARKET: return OrderType.STP;
      default:
        CommonUtil.log.warning("RWSDelegate::convertOrderType() unmapped type: " + type);
        // Unknown price types fall back to a market order after logging, so the result is never
        // null.
        return OrderType.MKT;
    }
  }

  TIF convertTif(ExchangeOrderNotification.Duration duration) {
    switch(duration) {
      case DAY: return TIF.DAY;
      case GTC: return TIF.GTC;
      case IOC: return TIF.IOC;
      case FOK: return TIF.FOK;
      default:
        CommonUtil.log.warning("RWSDelegate::convertTIF() unmapped type: " + duration);
        // Unknown durations fall back to DAY after logging.
        return TIF.DAY;
    }
  }


  boolean isRejected(ExchangeOrderNotification ron) {
    if (ron.getNotifyType() == ExchangeOrderNotification.NotifyType.REJECT) return true;
    String status = ron.getStatus().toLowerCase();
    String rptType = ron.getReportType().toLowerCase();
    // Returns true only when the report type is "failure" or "reject" and the status is either
    // empty, or is "complete" with an empty report type. Every other combination is treated as not
    // rejected.
    if ((!CommonUtil.isEmpty(status) && (!CommonUtil.isEqual(status, "complete") || !CommonUtil.isEmpty(rptType)))  ||  !CommonUtil.isOneOf(rptType, new String[] {"failure", "reject"})) return false;
    return true;
  }


  OrderStatus convertOrderStatus6(ExchangeOrderNotification ron) {
    var nt = ron.getNotifyType();
    if (nt == ExchangeOrderNotification.NotifyType.MODIFY) return OrderStatus.SUBMITTED;
    else if (nt == ExchangeOrderNotification.NotifyType.CANCEL) return OrderStatus.CANCELED;
    else if (nt == ExchangeOrderNotification.NotifyType.FILL) {
      // A fill leaves the order partially filled while any unfilled size remains. Only a zero
      // unfilled size maps to FILLED.
      return ron.getTotalUnfilledSize()!=0 ? OrderStatus.PARTIALLY_FILLED : OrderStatus.FILLED;
    }
    else if (nt == ExchangeOrderNotification.NotifyType.NOT_CANCELLED) {
      return OrderStatus.SUBMITTED;
    }

    String status = ron.getStatus().toLowerCase();
    String rptType = ron.getReportType().toLowerCase();

    var val = ron.getBasketId();
    // These prefix checks run before the exact-match switch. For example, a status such as "cancel
    // pending x" becomes PENDING_CANCEL even though it matches no switch case.
    if (status.startsWith("cancel received") || status.startsWith("cancel pending") || status.startsWith("cancel sent")) {
      return OrderStatus.PENDING_CANCEL;
    }
    else if (status.startsWith("modify ")) {
      return OrderStatus.PENDING_REPLACE;
    }
    else if (status.startsWith("order received") || status.startsWith("order sent") || status.startsWith("order pending")) {
      return OrderStatus.PENDING_NEW;
    }
    else if (status.startsWith("order sent")) {
      return OrderStatus.PENDING_NEW;
    }

    // No usable status: fall back to the status of the known order
    if (CommonUtil.isEmpty(status) || (CommonUtil.equalsIgnoreCase(status, "complete") && CommonUtil.isEmpty(rptType))) {
      ManagedOrder o = findOrder(val);
      if (o != null) return o.getStatus();
    }
    switch (status) {
      case "open pending": return OrderStatus.PENDING_NEW;
      case "open":
      case "modified":
      case "trigger pending": return OrderStatus.SUBMITTED;
      case "complete":
        if (CommonUtil.isEqual(rptType, "fill")) return OrderStatus.FILLED;
        else if (CommonUtil.isEqual(rptType, "cancel")) return OrderStatus.CANCELED;
        else if (ron.getTotalFillSize() != 0) return OrderStatus.FILLED;
        else return OrderStatus.CANCELED;
      default:
        // An empty status is not logged because it is an expected case. It reaches here only when
        // no known order was found.
        if (!status.isEmpty()) CommonUtil.log.warning("RWSDelegate::convertOrderStatus() unmapped status: " + status);
        return OrderStatus.SUBMITTED;
    }
  }

  int toInt(String s) {
    if (CommonUtil.isEmpty(s)) return 0;
    return CommonUtil.parseInt(s);
  }

  double toDouble2(String val) {
    // Empty input and values that cannot be parsed both return 0, so a true zero cannot be told
    // apart from a failure.
    if (CommonUtil.isEmpty(val)) return 0;
    try {
      // Currency signs and thousands separators are stripped. For example, "$1,234.50" parses as
      // 1234.5.
      val = val.replace("$", "");
      val = val.replaceAll(",", "");
      return CommonUtil.parseDouble(val);
    } catch(Exception e) {
      CommonUtil.log.warning("RWSDelegate::toDouble() bad value: " + val);
    }
    return 0;
  }

  // Seconds plus microseconds to milliseconds
  long toTimestamp(long timestamp, long microseconds) {
    // Example: 1700000000 s and 250000 µs give 1700000000250 ms. Sub-millisecond microseconds are
    // truncated.
    return (timestamp * 1000) + (microseconds/1000);
  }

  private DateFormat dateFormat2;
  long parseDateTime3(String date, String time) {
    if (CommonUtil.isEmpty(date)) return 0;
    if (CommonUtil.isEmpty(time)) time = "00:00:00";
    try {
      date = date.trim();
      time = time.trim();
      // Compact forms are widened before parsing. For example, "20240105" becomes "2024/01/05" and
      // "093000" becomes "09:30:00". Other lengths are passed through unchanged.
      if (date.length() == 8) date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
      if (time.length() == 6) time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
      // Any parse failure is logged and yields 0, the same value returned for an empty date.
      return parseTime(date + " " + time, dateFormat2);
    }
    catch(Exception e) {
      CommonUtil.log.warning("RWSDelegate:parseDateTime() bad date: " + e.getMessage());
    }
    return 0;
  }


  /*************** SYMBOL MANAGEMENT ***************/

  String formatSymbol(String symbol, String exch) {
    try {
      // If normalisation throws, the raw symbol is used unchanged.
      symbol = SymbolUtil.normalizeSymbol(symbol);
    } catch (Exception e) {}
    // Result is "symbol.exchange.serviceName", with the exchange reduced by baseSymbol.
    return symbol + "." + baseSymbol(exch) + "." + getService().getName();
  }

  String addDelayedSuffix(String sym) {
    // Without base-exchange mode the name is returned untouched, even when the feed is delayed.
    if (!PlatformSettings.useBaseExchange()) return sym;
    String base = baseSymbol(sym);
    return delayed ? base + "-Delayed" : base;
  }

  String baseSymbol(String sym) {
    if (!PlatformSettings.useBaseExchange()) return sym;
    // The suffix is dropped only when '-' is past the first character. A leading '-' is kept.
    if (sym.indexOf('-') > 0) sym = sym.substring(0, sym.indexOf('-'));
    return sym;
  }
}
