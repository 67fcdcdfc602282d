/*
 * Applies account-stream events taken from an asynchronous queue to the platform's balances,
 * positions, executions and orders. process casts each queued object to JSONObject and passes it
 * to processEvent, which switches on the "e" type. Account updates rewrite BalanceDirectory and
 * Positions, order updates go through processOrderUpdate, and margin calls raise a UI warning.
 * Every lookup is keyed by the accountId given at construction. BFService supplies instrument
 * lookup, price rounding, the enum parsers, the pending-order check and server time.
 */
package com.melsanex.platform.service.binance;

import static com.melsanex.platform.common.Enums.OrderStatus.BUSTED;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.AsyncConsumer;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("resource")
class BinanceStreamConsumer extends AsyncConsumer {
  /**
   * Owning service, used here for instrument lookup, price rounding, pending-order checks, the
   * connection id and server time.
   */
  final BFService service;
  /**
   * Account key for each balance, position, order and execution this consumer touches; position
   * ids are built from it as accountId:symbol.
   */
  String accountId;
  protected BinanceStreamConsumer(BFService s, String abbr, String accountId) {
    super(abbr);
    service = s;
    this.accountId = accountId;
  }

  @Override
  protected void process(Object oEvent, long sequenceNum) {
    processEvent((JSONObject)oEvent, sequenceNum);
  }

  /**
   * Events that are null or lack an "e" field are dropped silently, and event types not listed in
   * the switch fall through and are ignored.
   */
  protected void processEvent(JSONObject e, long sequenceNum) {
    if (e == null) return;
    if (!e.has("e")) return;
    String eventType = e.str("e");
    switch (eventType) {
    case "listenKeyExpired":
      break;
    case "ACCOUNT_UPDATE":
    {
      JSONObject a = e.obj("a");
      // Each B entry updates one currency: a zero wallet balance removes the entry, and a zero for
      // an unregistered currency is skipped, so no empty Balance is created. Example: wb 0 for a
      // registered USDT removes it; wb 12.5 sets available to 12.5 and registers it again.
      for(JSONObject b : a.getObjList("B")) {
        String currency = b.str("a").toUpperCase();
        double walletBal = b.getDouble("wb");
        Balance bal = BalanceDirectory.get(accountId, currency);
        if (bal == null) {
          if (walletBal == 0) continue;
          bal = new Balance(accountId, currency);
        }
        if (walletBal == 0) BalanceDirectory.remove(accountId, currency);
        else {
          bal.setAvailable(walletBal);
          BalanceDirectory.register(bal);
        }
      }
      // Each P entry rewrites the position for its symbol; a symbol for which no instrument can be
      // found or created is logged and skipped.
      for(JSONObject p : a.getObjList("P")) {
        String symbol = p.str("s").toUpperCase();
        MWInstrument ins = service.findOrCreateInstrument(symbol);
        if (ins == null) {
          CommonUtil.logger.warning("BFService::consume() instrument not found for position: " + symbol);
          continue;
        }
        float amt = p.getFloat("pa");
        float price = p.getFloat("ep");
        double pnl = p.getDouble("cr");
        String posId = accountId+":"+symbol;
        Position pos = Positions.find(posId);
        // A Position is created only when none exists under this id; either way the fields below
        // overwrite it.
        if (pos == null) {
          pos = new Position(posId, accountId, "", LiveTicker.get(ins), amt != 0, service.getConnectionId());
        }
        pos.setAvgPrice(price);
        pos.setQuantity(amt);
        // Runs after setAvgPrice and setQuantity, so it sees this event's price and amount; the
        // pnl read from cr is then set separately.
        pos.updateUnrealizedPnL();
        pos.setPnl(pnl);
        Positions.updated(pos);
      }
      break;
    }
    case "ORDER_TRADE_UPDATE":
      JSONObject o = e.obj("o");
      processOrderUpdate(o);
      break;
    case "MARGIN_CALL":
    {
      ArrayList<String> list = new ArrayList<>();
      for (JSONObject p : e.getObjList("p")) {
        list.add(ChartUtil.getString("MSG_BN_MARGIN_POSITION", p.str("s"), p.str("ps"), p.getDouble("pa"), p.getDouble("up"), p.getDouble("mm")));
      }
      // The warning is shown only when the event carries at least one p entry.
      if (list.isEmpty()) break;
      UIUtil.showWarning(ChartUtil.getString("TITLE_BN_MARGIN_CALL"), ChartUtil.getString("MSG_BN_MARGIN_CALL"));
      break;
    }
    // These event types are accepted and ignored, like listenKeyExpired above.
    case "ACCOUNT_CONFIG_UPDATE":
    case "STRATEGY_UPDATE":
    case "GRID_UPDATE":
      break;
    }

  }


  /**
   * Maps one order update onto the order directory. When x is TRADE or CALCULATED, an execution is
   * registered first, whether or not the order is known. The order is found by broker id, then by
   * the client id in c. An unknown order is created only for SUBMITTED, FILLED or
   * PARTIALLY_FILLED. Updates for an order the service reports as pending are dropped before any
   * field changes. After the shared fields are copied, the status selects exactly one directory
   * call: reject, fill, cancel, or create and modify.
   */
  void processOrderUpdate(JSONObject o) {
    String brokerOrderId = o.str("i");
    OrderStatus status = BFService.parseOrderStatus(o.str("X"));
    MWInstrument ins = service.findOrCreateInstrument(o.str("s"));
    OrderAction action = BFService.parseOrderAction(o.str("S"));
    if (o.ini("x", "TRADE", "CALCULATED")) {
      // The trade id from t serves as the execution id, and the time comes from T.
      String execId = o.str("t");
      Executions.register(ins, execId, null, accountId, execId, null, brokerOrderId, o.getLong("T"), null, action, o.getFloat("l"), o.getFloat("L"), o.getFloat("n"), true, 0);
    }
    MWOrder order = OrderDirectory.findOrder(accountId, brokerOrderId);
    if (order == null) order = OrderDirectory.findByClientId(o.str("c"));
    if (order == null && !CommonUtil.contains(status, SUBMITTED, FILLED, PARTIALLY_FILLED)) {
      CommonUtil.logger.warning("BFService::consume() ignoring unknown order: " + o);
      return;
    }
    if (service.isPendingOrder(order)) return;
    boolean created = false;
    if (order == null) {
      order = new MWOrder(accountId, brokerOrderId, LiveTicker.get(ins), action, BFService.parseOrderType(o.str("o")), status);
      order.setClientId(o.str("c"));
      if (o.has("O")) order.setOrderDate(new Date(o.getLong("O")));
      created = true;
    }
    order.setTif(BFService.parseTif(o.str("f")));
    order.setStatus(status);
    order.setQuantity(o.getFloat("q"));
    if (order.isLimit()) order.setLimitPrice(service.roundPriceFor(accountId, ins, o.getFloat("p")));
    // The stop price is read from P, with sp passed as the alternative key.
    if (order.isStop()) order.setAuxPrice(service.roundPriceFor(accountId, ins, o.getFloat("P", "sp")));
    // A positive F turns on a maximum shown quantity of that size.
    if (o.getFloat("F") > 0) {
      order.setMaxShowQtyEnabled(true);
      order.setMaxShowQty(o.getFloat("F"));
    }
    order.discardChanges();
    // BUSTED is reported to the directory as a rejection, with the reason from r and the fixed
    // code REJECTED.
    if (status == BUSTED) {
      order.setRejected(true);
      order.setRejectReason(o.str("r"));
      order.setRejectCode("REJECTED");
      OrderDirectory.orderRejected(order.getOrderId());
    } else if (CommonUtil.contains(status, FILLED, PARTIALLY_FILLED)) {
      float price = o.getFloat("Z");
      float qty = o.getFloat("z");
      float lastFillPrice = o.getFloat("L");
      if (o.has("ap")) order.setAvgFillPrice(o.getFloat("ap"));
      // The average fill price takes ap first, is overridden by Z divided by z when both are
      // positive, and falls back to the last fill price L only if it is still zero. Example: Z 500
      // and z 4 give 125; with Z 0 and no ap, an L of 126 becomes the average.
      if (price > 0 && qty > 0) order.setAvgFillPrice(price/qty);
      if (lastFillPrice != 0) {
        order.setLastFillPrice(lastFillPrice);
        if (order.getAvgFillPrice() == 0) order.setAvgFillPrice(lastFillPrice);
      }
      // The filled quantity is the cumulative z from the event, while the fill time is the
      // service's server time rather than a time from the event.
      order.setFilled(qty);
      order.setLastFillTime(service.getServerTime());
      OrderDirectory.orderFilled(order);
    }
    else if (status == CANCELED) OrderDirectory.cancelOrder(order.getOrderId());
    else {
      // Any other status, including SUBMITTED, registers a newly created order before the modified
      // notification is sent.
      if (created) OrderDirectory.createOrder(order);
      OrderDirectory.orderModified(order.getOrderId());
    }
  }


}
