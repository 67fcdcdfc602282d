/*
 * Handles private account messages, turning openOrders snapshots into order status changes in the
 * order directory and ownTrades into position creates, updates or a refresh. Object frames are
 * parsed and discarded, and array frames are dispatched on the channel name at index 1. Orders are
 * matched by exchange id first and then by userref; positions are matched by key through
 * Positions. Any exception is logged with the message text and swallowed.
 */
package app.feed;

import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.EXPIRED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.WebSocketFeed;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import app.kraken.KrakenService;

class KrakenPrivateHandler extends WebSocketFeed {
  final KrakenService service;
  
  KrakenPrivateHandler(KrakenService s, String baseURI) {
    super(baseURI);
    service = Objects.requireNonNull(s);
  }
  
  protected void handleMessage(String text, long nanos) {
    try {
      // Object messages are parsed only to be dropped, heartbeat or not.
      if (text.startsWith("{")) {
        JSONObject obj = new JSONObject(text);
        if (CommonUtil.areEqual(obj.str("event"), "heartbeat")) return;
        return;
      } else if (text.startsWith("[")) {
        JSONArray event = new JSONArray(text);
        
        if (event.length() < 2) {
          System.err.println("unhandled message: " + text);
          return;
        }
        System.err.println(text);
        String name = event.getString(1);
        if (CommonUtil.areEqual(name, "openOrders")) {
          // Index 0 holds a list of objects, each keyed by order id with the order's fields as
          // value.
          for (var en : event.getJSONArray(0).<JSONObject>asObjList())
            for (var orderId : en.keySet()) {
            JSONObject orderJson = en.obj(orderId);
            MWOrder order = OrderDirectory.findOrder(service.getAccountId(), orderId);
            // A positive userref is the client id, used when the exchange id is not yet known
            // locally.
            if (order == null && orderJson.getInt("userref") > 0) order = OrderDirectory.findByClientId(orderJson.str("userref"));
            Enums.OrderStatus status = KrakenService.parseOrderStatus(orderJson.str("status"));
            // A pending local order ignores every update except FILLED, so in-flight changes are
            // not overwritten.
            if (order != null && service.isPendingOrder(order) && status != Enums.OrderStatus.FILLED) {
              System.err.println("ignoring(1): " + text);
              continue;
            }
            // An unrecognised status string skips the order entirely.
            if (status == null) continue;
            if (CommonUtil.isOneOf(status, CANCELED, EXPIRED)) {
              System.err.println("cancelling(1): " + text);
              OrderDirectory.cancelOrder(orderId);
              continue;
            }
            boolean created = false;
            // Unknown orders are built from the JSON, but added to the directory only on the
            // modify path below.
            if (order == null) {
              order = service.toOrder2(orderId, orderJson);
              created = true;
            }
            float vol = (float)orderJson.getFloat("vol");
            float execVol = (float)orderJson.getFloat("vol_exec");
            // Executed volume overrides the reported status: vol 2 with vol_exec 0.5 gives
            // PARTIALLY_FILLED, and vol_exec 2 gives FILLED.
            if (execVol > 0) status = execVol >= vol ? Enums.OrderStatus.FILLED : Enums.OrderStatus.PARTIALLY_FILLED;
            order.setStatus(status);
            order.setFilled(execVol);
            if (orderJson.has("fee")) order.setCommission((float)orderJson.getFloat("fee"));
            // The fields are set, then discardChanges is called before the directory is notified.
            order.discardChanges();

            if (CommonUtil.isOneOf(status, FILLED, PARTIALLY_FILLED)) {
              System.err.println("filling(1): " + text);
              order.setAvgFillPrice((float)orderJson.getFloat("avg_price"));
              OrderDirectory.orderFilled(order);
            } else if (status == CANCELED) {
              System.err.println("cancelling(2): " + text);
              OrderDirectory.cancelOrder(order.getOrderId());
            } else {
              System.err.println("modifying(2): " + text);
              if (created) OrderDirectory.createOrder(order);
              OrderDirectory.orderModified(order.getOrderId());
            }
          }
        } else if (CommonUtil.areEqual(name, "ownTrades")) {
          // Collected across all entries so requestRefresh runs at most once per message.
          boolean refresh = false;
          for (var en : event.getJSONArray(0).<JSONObject>asObjList()) {
            for (var trProd : en.keySet()) {
              // Checked before conversion so the position is reported as created or updated
              // correctly.
              boolean newTrade = Positions.find(trProd) == null;
              JSONObject tradeObj = en.obj(trProd);
              // A closed or closing position fills its order with the absolute trade volume, if
              // the order exists and is not yet filled.
              if (tradeObj.ini("posstatus", "closed", "Closing")) {
                refresh = true;
                MWOrder order = OrderDirectory.findOrder(service.getAccountId(), tradeObj.str("ordertxid"));
                if (order != null && !order.isFilled()) {
                  order.setFilled(Math.abs(tradeObj.getFloat("vol")));
                  OrderDirectory.orderFilled(order);
                }
                continue;
              }
              Position pos = service.toPosition2(trProd, en.obj(trProd));
              // A null from toPosition2 skips the entry without creating or updating anything.
              if (pos == null) continue;
              if (newTrade) Positions.created(pos);
              else Positions.updated(pos);
            }
          }
          // A position was closed: refresh from the service
          if (refresh) {
            service.requestRefresh();
          }
        }
      } else {
        System.err.println("unexpected message: " + text);
      }
    } catch (Exception e) {
      System.err.println("failed to handle message: " + text);
      e.printStackTrace();
    }
  }
  /**
   * The raw message is cast to String outside the try, so a non-String value throws to the caller.
   */
  @Override
  protected void handleMessage(Object message, long nanos) {
    handleMessage((String)message, nanos);
  }
}
