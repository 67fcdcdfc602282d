/*
 * Applies the exchange's private account messages to the shared order directory and position
 * store. handleAccountMessage drops JSON objects and rejects anything that is not an array. It
 * then dispatches arrays on their second element: openOrders updates order status, filled volume
 * and commission, while ownTrades fills the orders behind closing trades or creates and updates
 * positions. Orders are found by exchange id under the service's API key, with the numeric userref
 * as a fallback client id.
 */
package app.kraken;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.AsyncConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies private openOrders and ownTrades messages to local orders and positions; any exception
 * is reported with the message that caused it.
 */
class KrakenAccountHandler extends AsyncConsumer {
  final KrakenService service;

  KrakenAccountHandler(KrakenService service, String name) { super(name); this.service = service; }

  protected void handleAccountMessage(String msg, long token) {
    try {
      if (msg.startsWith("{")) {
        var message = new JSONObject(msg);
        if (Util.compare(message.str("event"), "heartbeat")) {
        }
        return;
      }

      if (!msg.startsWith("[")) {
        System.err.println("unexpected message: " + msg);
        return;
      }

      var message = new JSONArray(msg);
      // The payload sits at element 0 and the channel name at element 1, so shorter arrays cannot
      // be dispatched.
      if (message.length() < 2) {
        System.err.println("unhandled message: " + msg);
        return;
      }

      System.err.println(msg);
      var sub = message.getString(1);
      boolean update, created;
      if (Util.compare(sub, "openOrders")) {
        var orders = message.getJSONArray(0);
        for (JSONObject arr : orders.asObjList()) {
          for (String id : arr.keySet()) {
            var data = arr.obj(id);
            var order = OrderDirectory.findOrder(service.getApiKey(), id);
            // The fallback runs only for a positive userref: userref 42 looks up client id "42",
            // while userref 0 leaves order null.
            if (order == null && data.getInt("userref") > 0)
              order = OrderDirectory.findByClientId(data.str("userref"));

            var orderStatus = KrakenService.toOrderStatus(data.str("status"));
            // A locally pending order accepts only FILLED; any other status for it is skipped with
            // an ignoring log, even one that maps to null.
            if (order != null && service.isPendingOrder(order) && orderStatus != OrderStatus.FILLED) {
              System.err.println("ignoring(1): " + msg);
              continue;
            }

            if (orderStatus == null) continue;

            // Removal uses the exchange id, so it runs even when no local order was found.
            if (Util.in(orderStatus, OrderStatus.CANCELED, OrderStatus.EXPIRED)) {
              System.err.println("cancelling(1): " + msg);
              OrderDirectory.cancelOrder(id);
            }
            else {
              created = false;
              if (order == null) {
                created = true;
                // A new order is joined to the directory only in the modify branch below; if it
                // arrives filled, it goes to orderFilled without createOrder.
                order = service.toOrder2(id, data);
              }
              var vol = data.getFloat("vol");
              var vol_exec = data.getFloat("vol_exec");
              // Executed volume overrides the mapped status: vol 2.0 with vol_exec 0.5 gives
              // PARTIALLY_FILLED, vol_exec 2.0 gives FILLED, and vol_exec 0 keeps the mapped
              // status.
              if (vol_exec > 0)
                orderStatus = vol_exec >= vol ? OrderStatus.FILLED : OrderStatus.PARTIALLY_FILLED;
              order.setStatus(orderStatus);
              order.setFilled(vol_exec);
              if (data.has("fee")) order.setCommission(data.getFloat("fee"));
              order.discardChanges();
              if (Util.in(orderStatus, OrderStatus.FILLED, OrderStatus.PARTIALLY_FILLED)) {
                System.err.println("filling(1): " + msg);
                order.setAvgFillPrice(data.getFloat("avg_price"));
                OrderDirectory.orderFilled(order);
              }
              else if (orderStatus == OrderStatus.CANCELED) {
                System.err.println("cancelling(2): " + msg);
                OrderDirectory.cancelOrder(order.getOrderId());
              }
              else {
                System.err.println("modifying(2): " + msg);
                if (created) OrderDirectory.createOrder(order);
                OrderDirectory.orderModified(order.getOrderId());
              }
            }
          }
        }
      }
      else if (Util.compare(sub, "ownTrades")) {
        update = false;
        var ownTrades = message.getJSONArray(0);
        for (JSONObject list : ownTrades.asObjList()) {
          for (String tradeId : list.keySet()) {
            // This is checked before the update, so the first sighting of a trade id is reported
            // as created and later ones as updated.
            boolean create = Positions.find(tradeId) == null;
            var data = list.obj(tradeId);
            // Closing trades leave positions alone. They mark the order named by ordertxid filled
            // with the absolute trade volume, if it is not yet filled, and request one refresh
            // after the loop.
            if (data.ini("posstatus", "closed", "Closing")) {
              update = true;
              var order = OrderDirectory.findOrder(service.getApiKey(), data.str("ordertxid"));
              if (order != null && !order.isFilled()) {
                order.setFilled(Math.abs(data.getFloat("vol")));
                OrderDirectory.orderFilled(order);
              }
            }
            else {
              var pos = service.toPosition2(tradeId, list.obj(tradeId));
              if (pos == null) continue;
              if (create) Positions.created(pos);
              else Positions.updated(pos);
            }
          }
        }
        if (update)
          service.refreshPositions();
      }
    }
    catch (Exception e) {
      System.err.println("failed to handle message: " + msg);
      e.printStackTrace();
    }
  }

  @Override
  protected void process(Object msg, long token) {
    // A non-String message throws ClassCastException here, before the handler's own try.
    handleAccountMessage((String)msg, token);
  }
}
