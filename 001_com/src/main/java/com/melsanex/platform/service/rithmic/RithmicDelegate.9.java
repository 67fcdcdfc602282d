package com.melsanex.platform.service.rithmic;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums$OrderStatus;
import com.melsanex.platform.common.Enums$OrderType;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass$DepthByOrder;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass$DepthByOrder$TransactionType;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass$DepthByOrder$UpdateType;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType;
import com.melsanex.platform.service.rithmic.rti.ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType;
import com.melsanex.platform.service.connection.ServiceDelegate;
import java.text.DateFormat;
import java.util.Collection;
import java.util.List;
import marketdata.DepthSnapshot;
import marketdata.DepthUpdate;
import marketdata.MarketEvent;
import trading.Order2;

public class RithmicDelegate extends ServiceDelegate {
  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String COLO75_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  private static final String IN_URL = "wss://rprotocol-in.rithmic.com:443";

  private boolean delayed = false;
  private DateFormat dateFormat2;


  void onDepthSnapshot(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot msg) {
    String sym = buildSymbol(msg.getSymbol(), msg.getExchange());
    // An empty symbol is recovered from the first user message when it holds "symbol|exchange".
    if (CommonUtils.isEmpty(msg.getSymbol()))
      sym = symbolFromUserMsgs(msg.getUserMsgList(), sym);
    DepthSnapshot d = new DepthSnapshot(sym, (float)msg.getDepthPrice(), 0, msg.getDepthSide() == ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.SELL);
    // Order ids, priorities and sizes are parallel lists read at the same index, bounded by the
    // size count.
    for (int i = 0; i < msg.getDepthSizeCount(); i++)
      d.getOrders().add(CommonUtils.parseId(msg.getExchangeOrderId(i)), msg.getDepthOrderPriority(i), msg.getDepthSize(i));
    subscribeEvents(new MarketEvent[]{d});
  }


  void onDepthByOrder(DepthByOrderOuterClass$DepthByOrder msg) {
    DepthUpdate book = new DepthUpdate(buildSymbol(msg.getSymbol(), msg.getExchange()));
    for (int i = 0; i < msg.getUpdateTypeCount(); i++) {
      // DELETE entries only need the order id; every other update type replaces the order's side,
      // price, priority and size.
      if (msg.getUpdateType(i) == DepthByOrderOuterClass$DepthByOrder$UpdateType.DELETE)
        book.remove(CommonUtils.parseId(msg.getExchangeOrderId(i)));
      else
        book.update(msg.getTransactionType(i) == DepthByOrderOuterClass$DepthByOrder$TransactionType.SELL, (float)msg.getDepthPrice(i), CommonUtils.parseId(msg.getExchangeOrderId(i)), msg.getDepthOrderPriority(i), msg.getDepthSize(i));
    }
    subscribeEvents(new MarketEvent[]{book});
  }

  String symbolFromUserMsgs(List msgs, String defValue) {
    String sym = defValue;
    if (CommonUtils.isNullOrEmpty((Collection)msgs))
      return sym;
    String msg = (String)CommonUtils.first((Collection)msgs);
    // Messages without '|' leave the default symbol untouched.
    if (msg.contains("|")) {
      List vals = CommonUtils.split(msg, '|');
      sym = buildSymbol((String)vals.get(0), (String)vals.get(1));
    }
    return sym;
  }

  Enums$OrderType convertOrderType2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType type) {
    switch (type) {
      case LIMIT:
        return Enums$OrderType.LMT;
      case MARKET:
        return Enums$OrderType.MKT;
      case STOP_LIMIT:
        return Enums$OrderType.STPLMT;
      case STOP_MARKET:
        return Enums$OrderType.STP;
      default:
        CommonUtils.log.warning("RWSDelegate::convertOrderType() unmapped type: $type");
        // Unmapped price types fall back to MKT after logging.
        return Enums$OrderType.MKT;
    }
  }

  Enums$TIF convertTif(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration duration) {
    switch (duration) {
      case DAY:
        return Enums$TIF.DAY;
      case GTC:
        return Enums$TIF.GTC;
      case IOC:
        return Enums$TIF.IOC;
      case FOK:
        return Enums$TIF.FOK;
      default:
        CommonUtils.log.warning("RWSDelegate::convertTIF() unmapped type: $type");
        // Unmapped durations fall back to DAY after logging.
        return Enums$TIF.DAY;
    }
  }

  boolean isRejected(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    // A REJECT notify type counts as rejected before any status or report-type text is examined.
    if (msg.getNotifyType() == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.REJECT)
      return true;
    String status = msg.getStatus().toLowerCase();
    String type = msg.getReportType().toLowerCase();
    // Because && binds tighter than ||, the bracket holds when status is empty, or when status is
    // "complete" with an empty type; an empty type can never equal "failure" or "reject", so only
    // an empty status with a failure or reject report type returns true here.
    if ((CommonUtils.isEmpty(status) || CommonUtils.equals(status, "complete") && CommonUtils.isEmpty(type)) &&
            CommonUtils.equalsAny(type, new String[]{"failure", "reject"}))
      return true;
    return false;
  }

  Enums$OrderStatus convertOrderStatus2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType nt = msg.getNotifyType();
    // Notify types are checked first; a recognised one decides the status without reading the
    // status text.
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.MODIFY) return Enums$OrderStatus.SUBMITTED;
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.CANCEL) return Enums$OrderStatus.CANCELED;
    // Any unfilled remainder keeps a fill partial, e.g. 3 filled of 5 leaves 2 unfilled and gives
    // PARTIALLY_FILLED.
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.FILL) return (msg.getTotalUnfilledSize() != 0) ? Enums$OrderStatus.PARTIALLY_FILLED : Enums$OrderStatus.FILLED;
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.NOT_CANCELLED) return Enums$OrderStatus.SUBMITTED;


    String status = msg.getStatus().toLowerCase();
    String type = msg.getReportType().toLowerCase();
    String basketId = msg.getBasketId();


    // Status text is lowercased above, so these prefixes match regardless of the case sent.
    if (status.startsWith("cancel received") || status.startsWith("cancel pending") || status.startsWith("cancel sent")) {
      return Enums$OrderStatus.PENDING_CANCEL;
    }
    else if (status.startsWith("modify ")) {
      return Enums$OrderStatus.PENDING_REPLACE;
    }
    else if (status.startsWith("order received") || status.startsWith("order sent") || status.startsWith("order pending")) {
      return Enums$OrderStatus.PENDING_NEW;
    }
    else if (status.startsWith("order sent")) {
      return Enums$OrderStatus.PENDING_NEW;
    }
    else if (CommonUtils.isEmpty(status) || (CommonUtils.equalsIgnoreCase(status, "complete") && CommonUtils.isEmpty(type))) {
      Order2 order = findOrder(basketId);
      if (order != null)
        return order.getStatus();
    }

    switch (status) {
      case "complete":
        if (CommonUtils.equals(type, "fill"))
          return Enums$OrderStatus.FILLED;
        if (CommonUtils.equals(type, "cancel"))
          return Enums$OrderStatus.CANCELED;
        // A complete report with an unknown type is judged by sizes: with 3 filled of quantity -5,
        // abs gives 5, 3 < 5, so it is CANCELED; with 5 of 5 and nothing cancelled it is FILLED.
        if (msg.getTotalFillSize() != 0) {
          boolean cancelled = msg.getCancelledSize() > 0 || (msg.getQuantity() != 0 && msg.getTotalFillSize() < Math.abs(msg.getQuantity()));
          return cancelled ? Enums$OrderStatus.CANCELED : Enums$OrderStatus.FILLED;
        }
        // Complete with no fills at all is treated as a cancel.
        return Enums$OrderStatus.CANCELED;

      case "open":
        return Enums$OrderStatus.SUBMITTED;

      case "open pending":
        return Enums$OrderStatus.PENDING_NEW;

      case "trigger pending":
      case "modified":
        return Enums$OrderStatus.SUBMITTED;

      default:
        // An empty status is expected here, so only non-empty unknown values are logged.
        if (!CommonUtils.isEmpty(status))
          CommonUtils.log.warning("RWSDelegate::convertOrderStatus() unmapped status: "+status);
    }
    return Enums$OrderStatus.SUBMITTED;
  }

  int toInt(String val) {
    // Empty input returns 0 rather than being parsed.
    if (CommonUtils.isEmpty(val)) return 0;
    return CommonUtils.parseInt(val);
  }


  double toDouble2(String val) {
    // Empty input returns 0; "$" and "," are stripped first, e.g. "$1,234.50" parses as 1234.5,
    // and unparseable text is logged and returns 0.
    if (CommonUtils.isEmpty(val)) return 0;
    try {
      val = CommonUtils.replace(val, "$", "");
      val = CommonUtils.replace(val, ",", "");
      return CommonUtils.parseDouble(val);
    } catch (Exception e) {}
    CommonUtils.log.warning("RWSDelegate::toDouble() bad value: " + val);
    return 0;
  }

  long combineTime(long secs, long nsecs) {
    // Seconds become milliseconds and nanoseconds are divided by 1000, e.g. secs=2, nsecs=500000
    // gives 2000 + 500 = 2500.
    return secs*1000 + nsecs/1000;
  }

  long parseDateTime2(String date, String time) {
    if (CommonUtils.isEmpty(date)) return 0;
    // A missing time means midnight; a missing date yields 0 instead of a time.
    if (CommonUtils.isEmpty(time)) time = "00:00:00";
    try {
      date = date.trim();
      time = time.trim();
      // Compact dates and times are expanded so they parse with dateFormat2, e.g. "20240105" and
      // "093000" become "2024/01/05 09:30:00".
      if (date.length() == 8) // yyyyMMdd
        date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
      if (time.length() == 6) // HHmmss
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
      long t = parseTimeMillis(date+" "+time, dateFormat2);
      // Negative parse results are reported as 0, the same value used for empty or bad input.
      return t < 0 ? 0 : t;
    } catch (Exception e) {
      CommonUtils.log.warning("RWSDelegate:parseDateTime() bad date: " + e.getMessage());
    }
    return 0;
  }

  String buildSymbol(String sym, String exch) {
    try {
      sym = SymbolUtil.normalize(sym);
    } catch (Exception e) {}
    // Symbols take the form symbol.exchange.service; if normalizing throws, the raw symbol is
    // kept.
    return sym + "." + baseSymbol(exch) + "." + getServiceType().getName();
  }

  String displaySymbol(String symbol) {
    // When delayed mapping is off, symbols pass through unchanged.
    if (!AppConfig.isRithmicMapDelayed()) return symbol;
    symbol = baseSymbol(symbol);
    return delayed ? symbol+"-Delayed" : symbol;
  }

  // Strips any "-suffix" from the symbol
  String baseSymbol(String symbol) {
    if (!AppConfig.isRithmicMapDelayed()) return symbol;
    // The dash must come after the first character, so a leading '-' is kept.
    if (symbol.indexOf('-') > 0)
      symbol = symbol.substring(0, symbol.indexOf('-'));
    return symbol;
  }

}
