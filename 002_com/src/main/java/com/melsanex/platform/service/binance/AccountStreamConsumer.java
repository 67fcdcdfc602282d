package com.melsanex.platform.service.binance;

import static com.melsanex.platform.common.Enums.OrderStatus.BUSTED;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.AsyncConsumer;

import java.util.Date;

import org.json.JSONObject;

/**
 * Consumes the user data stream of one spot, cross margin or isolated margin account: the account
 * positions (balances) and the execution reports of its orders.
 */
class AccountStreamConsumer extends AsyncConsumer {
  final BNService service;
  final String accountId;

  AccountStreamConsumer(BNService service, String name, String accountId) {
    super(name);
    this.service = service;
    this.accountId = accountId;
  }

  @Override protected void process(Object item, long timestamp) {
    JSONObject e = (JSONObject)item;
    // Messages without an "e" event type are dropped. Other events (balanceUpdate, listStatus,
    // listenKeyExpired) need nothing here: the account position sent after a balance change
    // carries the new balances, and every leg of an order list comes as its own execution report.
    if (e == null || !e.has("e")) return;
    switch(e.str("e")) {
      case "outboundAccountPosition": updateBalances(e); break;
      case "executionReport": processExecutionReport(e); break;
    }
  }

  /** The event lists only the assets that changed: each one is updated, and dropped once both amounts are zero. */
  private void updateBalances(JSONObject e) {
    for(JSONObject b : e.getObjList("B")) {
      String currency = b.str("a").toUpperCase();
      float free = b.getFloat("f");
      float locked = b.getFloat("l");
      Balance bal = BalanceDirectory.get(accountId, currency);
      if (free == 0 && locked == 0) {
        if (bal != null) BalanceDirectory.remove(accountId, currency);
        continue;
      }
      if (bal == null) bal = new Balance(accountId, currency);
      bal.setAvailable(free);
      bal.setHeld(locked);
      BalanceDirectory.register(bal);
    }
  }

  /**
   * Applies one execution report: records a fill as an execution, finds or creates the order,
   * copies its fields, then tells the order directory according to the status.
   */
  private void processExecutionReport(JSONObject o) {
    String orderId = o.str("i");
    Enums.OrderStatus status = BNService.parseOrderStatus(o.str("X"));
    MWInstrument inst = service.findInstrument(o.str("s"));
    if (inst == null) {
      Util.log.warning("BNService::consume() instrument not found: " + o.str("s"));
      return;
    }
    Enums.OrderAction action = BNService.parseOrderAction(o.str("S"));
    // Only TRADE reports carry a fill; the trade id serves as the execution id.
    if (Util.compare(o.str("x"), "TRADE")) {
      String execId = o.str("t");
      if (!Executions.exists(accountId, execId)) {
        Executions.register(inst, execId, "", accountId, execId, "", orderId, o.getLong("T"), "", action,
            o.getFloat("l"), o.getFloat("L"), o.getFloat("n"), true, 0.0);
      }
    }
    MWOrder order = OrderDirectory.findOrder(accountId, orderId);
    if (order == null) order = OrderDirectory.findByClientId(o.str("c"));
    // An order never seen is created only for a working or filled state.
    if (order == null && !Util.contains(status, SUBMITTED, FILLED, PARTIALLY_FILLED)) return;
    // An order still being sent is left to the request that sends it.
    if (service.isPending(order)) return;
    boolean created = false;
    if (order == null) {
      order = new MWOrder(accountId, orderId, LiveTicker.get(inst), action, BNService.parseOrderType(o.str("o")), status);
      order.setClientId(o.str("c"));
      if (o.has("O")) order.setOrderDate(new Date(o.getLong("O")));
      created = true;
    }
    order.setTif(BNService.parseTif(o.str("f")));
    order.setStatus(status);
    order.setQuantity(o.getFloat("q"));
    if (order.isLimit()) order.setLimitPrice(service.adjustPrice(accountId, inst, o.getFloat("p")));
    if (order.isStop()) order.setStopPrice(service.adjustPrice(accountId, inst, o.getFloat("P")));
    float maxShow = o.getFloat("F");
    order.setMaxShowQtyEnabled(maxShow > 0);
    if (maxShow > 0) order.setMaxShowQty(maxShow);
    // The stream holds the current state, so no local edits are kept pending.
    order.discardChanges();
    if (status == BUSTED) {
      order.setRejected(true);
      order.setRejectReason(o.str("r"));
      order.setRejectCode("REJECTED");
      OrderDirectory.orderRejected(order.getOrderId());
    }
    else if (Util.contains(status, FILLED, PARTIALLY_FILLED)) {
      // "z" is the quantity filled so far and "Z" its quote amount, so their ratio is the average
      // fill price; "L" is the price of this fill.
      float qty = o.getFloat("z");
      float quote = o.getFloat("Z");
      if (qty > 0 && quote > 0) order.setAvgFillPrice(quote / qty);
      float lastFillPrice = o.getFloat("L");
      if (lastFillPrice != 0) order.setLastFillPrice(lastFillPrice);
      order.setFilled(qty);
      order.setLastFillTime(o.getLong("T"));
      OrderDirectory.orderFilled(order);
    }
    else if (status == CANCELED) OrderDirectory.cancelOrder(order.getOrderId());
    else {
      if (created) OrderDirectory.createOrder(order);
      OrderDirectory.orderModified(order.getOrderId());
    }
  }
}
