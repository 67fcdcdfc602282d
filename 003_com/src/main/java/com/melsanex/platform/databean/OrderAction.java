/*
 * Tracks one order and, when a watched bid, ask or last price crosses a stored trigger, moves that
 * order's stop, trail or limit price to a stored target; only BREAK_EVEN actions do anything. An
 * action is built with its values, then activate() attaches it to a ticker and OrderDirectory and
 * adds it to the static registry, and destroy() undoes those steps. Order events cancel the action
 * when its order ends, and an id change is followed. The static read, validate and saveAll methods
 * rebuild, prune and persist the registry.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.Refreshable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.Stage;

import org.json.JSONArray;
import org.json.JSONObject;

import orders.OrderListener;

public class OrderAction extends Settings implements PropertyChangeListener, OrderListener {
  /**
   * Set only by activate; destroy checks for null because actions loaded without a live ticker are
   * never activated.
   */
  private Ticker ticker;
  
  /**
   * Used by read(), which fills the fields through fromJSON.
   */
  private OrderAction() {
    
  }
  
  /**
   * Only stores values; nothing listens until activate is called. A buy order watches the ask with
   * gte false, so it fires when the ask falls to currentPrice or lower; a sell order watches the
   * bid with gte true, so it fires when the bid reaches currentPrice or higher.
   */
  public OrderAction(ActionType type, MWOrder order, float currentPrice, float breakEvenPrice) {
     set("type", type);
     set("instr", order.getInstrument());
     set("orderId", order.getOrderId());
     set("replay", order.isReplay());

     // Compute trigger/target based on market position and price
     set("trigger", order.isBuy()?TriggerType.ASK:TriggerType.BID);
     set("triggerValue", currentPrice);
     set("targetValue", breakEvenPrice);
     // derive the comparison operator
     set("gte", !order.isBuy());
     set("created", AccountService.now());
  }
  
  
  public void activate(Ticker ticker) {
    this.ticker = ticker;
    set("instr", ticker.getInstrument());
    ticker.addPropertyChangeListener(this);
    OrderDirectory.addListener(this);
    all.add(this);
  }
  
  public void destroy() {
    super.destroy();
    if (ticker != null) ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);   
    all.remove(this);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    TriggerType trigger = (TriggerType)get("trigger");
    if (trigger == TriggerType.BID && evt.getPropertyName() != "bidPrice") return;
    if (trigger == TriggerType.ASK && evt.getPropertyName() != "askPrice") return;
    if (trigger == TriggerType.LAST && evt.getPropertyName() != "lastPrice") return;
    
    float px = CommonUtil.toFloat(evt.getNewValue());
    float trigPx = (Float)get("triggerValue");
    
    if (get("type") == ActionType.BREAK_EVEN) {
      boolean gte = is("gte");
      // With gte true and a trigger of 10.0, a price of 9.9 returns here and 10.0 goes on; with
      // gte false, the test is reversed.
      if (gte && px < trigPx || !gte && px > trigPx) return;
      MWOrder order = OrderDirectory.findOrder((String)get("orderId"));
      // An order that is not found leaves the action in place, so it can still fire later.
      if (order == null) return;
      if (order.isActive()) {
        float breakEven = (Float)get("targetValue");
        CommonUtil.LOG.info("OrderAction::propertyChange() moving stop/trail: "+order.getOrderId()+" to break even: "+breakEven);
        if (order.isNew()) {
          CommonUtil.LOG.info("OrderAction::propertyChange() unable to move stop/trail order is in new state!");
        }
        else {
          // The target price goes to the aux price for stops, the trail price for trails, and the
          // limit price otherwise.
          if (order.isStop()) order.setAdjustedAuxPrice(breakEven);
          else if (order.isTrail()) order.setAdjustedTrailPrice(breakEven);
          else order.setLimitPrice(breakEven);
          Stage stage = UIUtil.getActiveStage();
          // The update is sent with the active window when it is Refreshable, and with the console
          // otherwise.
          if (!(stage instanceof Refreshable )) stage = Console.getInstance();
          AccountService.updateOrder(order, (Refreshable)stage);
        }
      }
      // The action fires once: it is destroyed once its order is found, whether or not the price
      // was moved.
      destroy();
    }
    
    
  }

  @Override
  public void orderCancelled(MWOrder order) {
    if (is(order)) destroy();
  }

  @Override
  public void orderRejected(MWOrder order) {
    if (is(order)) destroy();
  }

  @Override
  public void orderRemoved(MWOrder order) {
    if (is(order)) destroy();
  }

  @Override
  public void orderFilled(MWOrder order) {
    if (is(order)) destroy();
  }

  @Override
  public void orderIdChanged(String oid, String newOid) {
    // Follows the order when its id is replaced, so later events and lookups still match.
    if (CommonUtil.equal(oid, get("orderId"))) set("orderId", newOid);
  }
  
  private boolean is(MWOrder order) {
    return order != null && CommonUtil.equal(order.getOrderId(), get("orderId"));
  }

  @Override
  public Definition getDefinition() {
    return def;
  }

  private static Definition def = new OrderActionDefinition();
  
  private static SafeList all = new SafeList();
  
  /**
   * Destroys an action whose order is found but inactive. An action whose order is missing is
   * destroyed once it is older than 259200000 ms, and one with no created time counts from 0, so
   * it is removed at once.
   */
  public static void validate() {
    for(OrderAction action : (List<OrderAction>)all.asList()) {
      MWOrder order = OrderDirectory.findOrder((String)action.get("orderId"));
      if (order == null) {
        // orphaned actions expire after three days
        if (AccountService.now() - (Long)action.get("created", Long.valueOf(0L)) > 259200000L) action.destroy();
      }
      else if (!order.isActive()) action.destroy();
    }
  }
  
  /**
   * Clears and refills the registry from the saved file, then activates only those actions whose
   * instrument has a live ticker; the rest stay registered but do not listen.
   */
  public static void read() {
    all.clear();
    File file = Workspace.findFile("order_actions");
    String json = CommonUtil.readFile(file);
    if (CommonUtil.isBlank(json)) return;
    try {
    List list = new ArrayList();
      JSONArray array = new JSONArray(json);
      for(JSONObject obj : (List<JSONObject>)array.asObjList()) {
        OrderAction action = new OrderAction();
        action.fromJSON(obj);
        list.add(action);
      }
      all.setAll(list);
      for(OrderAction action : (List<OrderAction>)all.asList()) {
        LiveTicker ticker = LiveTicker.get((MWInstrument)action.get("instr"));
        // Derive the MWInstrument and find active ticker -- activate the order
        if (ticker != null) action.activate(ticker);
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }
  
  /**
   * Replay actions are left out, so they are not restored by the next read.
   */
  public static void saveAll() {
    List list = new ArrayList();
    for(OrderAction action : (List<OrderAction>)all.asList()) {
      if (action.is("replay")) continue;
      list.add(action);
    }
    File file = new File(AccountService.getInstance().getConfigDir(), "order_actions.json");
    CommonUtil.saveFile(file, new OrderActionJsonWriter().writeList(list));
  }
  
  
}
