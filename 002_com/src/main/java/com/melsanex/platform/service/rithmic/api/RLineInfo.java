/*
 * Public-field snapshot of one order line: identity, symbol and exchange, quantities to fill,
 * filled, unfilled and cancelled, prices, status with completion reason, release and pending
 * sizes, and trigger and trail settings. toString turns the raw status, order type and side into
 * readable forms through RithmicConverter and also prints the raw status and type so both can be
 * compared.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.platform.service.rithmic.RithmicConverter;

public class RLineInfo {
  public int seconds;
  public int usecs;
  public String orderNum;
  public String accountId;
  public String user;
  public String exchOrdId;
  public String userMsg;
  public String orderDuration;
  public String orderType;
  public String symbol;
  public String exchange;
  public String tag;
  public int unfilled;
  public int quantityToFill;
  public double priceToFill;
  public double triggerPrice;
  public int maxShowQty;
  public double avgFillPrice;
  public int filled;
  public int cancelled;
  public String buySellType;
  public int releaseSeconds;
  public int releaseUsecs;
  public String status;
  public String tradeRoute;
  public String completionReason;
  public int minQty;
  public String initialSequenceNumber;
  public String currentSequenceNumber;
  public String originalOrderNum;
  public String entryType;
  public int releasePendingSize;
  public int modifyPendingSize;
  public int cancelPendingSize;
  public int trailPriceId;
  public int trailByTicks;
  public int triggerPriceId;
  public int triggerCmpOperator;
  public String releaseCommand;
  public String triggerSymbol;
  public String triggerExchange;
  public String omnibusAccount;
  public String text;
  public int code;

  /**
   * Status and completionReason go into toOrderStatus together, so the readable status can depend
   * on both; trailByTicks is printed but the trigger and trail price ids are not.
   */
  @Override
  public String toString() {
    return "ORDER: " + symbol + "." + exchange + " " + orderNum +
        " status: " + RithmicConverter.toOrderStatus(status, completionReason) +
        " rawStatus: " + status +
        " rawType: " + orderType +
        " type: " + RithmicConverter.toOrderType(orderType) +
        " action: " + RithmicConverter.toOrderAction(buySellType) +
        " qty: " + quantityToFill +
        " price: " + priceToFill +
        " trigger: " + triggerPrice +
        " trailTicks: " + trailByTicks +
        " filled: " + filled +
        " unfilled: " + unfilled +
        " cancelled: " + cancelled +
        " text: " + text +
        " tag: " + tag;
  }
}
