/*
 * Keeps persistent break-even actions that watch a ticker price and, once it crosses a trigger
 * value, move a linked order's stop, trail or limit price to a target value. Each action registers
 * with its ticker and with OrderDirectory in activate, and destroy removes it from both and from
 * the shared cache. The static read, validate and saveAll methods load, prune and store the whole
 * set through that cache.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.Console;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.stage.Stage;

import com.melsanex.platform.databean.OrderDirectoryListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAction extends Settings implements PropertyChangeListener, OrderDirectoryListener {

  enum ActionType { BREAK_EVEN }
  /**
   * The constructor picks ASK for buy orders and BID for sell orders; LAST is honoured by
   * propertyChange but never chosen here.
   */
  enum TriggerType { BID, ASK, LAST }

  /**
   * Used only by read, where fromJSON fills the fields afterwards.
   */
  private OrderAction() {}

  /**
   * The flag gte is true for sell orders, so a sell waits for the bid to rise to triggerValue and
   * a buy waits for the ask to fall to it. Nothing reacts to prices until activate is called.
   */
  public OrderAction(ActionType atype, MWOrder order, float triggerValue, float targetValue) {
    set("type", atype);
    set("instr", order.getInstrument());
    set("orderId", order.getOrderId());
    set("replay", order.isReplay());
    set("trigger", order.isBuy()?TriggerType.ASK:TriggerType.BID);
    set("triggerValue", triggerValue);
    set("targetValue", targetValue);
    set("gte", !order.isBuy());
    set("created", ServiceManager.now());
  }

  /**
   * Must be called before the action reacts to prices; it replaces the stored instrument with the
   * ticker's and joins the cache that saveAll writes.
   */
  public void activate(Ticker ticker) {
    this.ticker = ticker;
    set("instr", ticker.getInstrument());
    ticker.addPropertyChangeListener(this);
    OrderDirectory.addListener(this);
    all.add(this);
  }

  @Override
  public void destroy() {
    // Undoes each registration made in activate; ticker is null for an action that was never
    // activated, hence the check.
    super.destroy();
    if(this.ticker!=null)
      this.ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);
    all.remove(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    TriggerType ttype = (TriggerType)get("trigger");
    // Only the price property matching the trigger type is considered; any other change from the
    // ticker returns at once.
    if(ttype==TriggerType.BID && evt.getPropertyName()!="bidPrice") return;
    if(ttype==TriggerType.ASK && evt.getPropertyName()!="askPrice") return;
    if(ttype==TriggerType.LAST && evt.getPropertyName()!="lastPrice") return;

    float value = Util.toFloat(evt.getNewValue());
    float triggerValue = (Float)get("triggerValue");

    if(get("type") == ActionType.BREAK_EVEN) {
      // Example: a sell action with triggerValue 101.5 ignores a bid of 101.4 and fires at 101.6;
      // a buy action fires once the ask is 101.5 or lower.
      boolean gte = is("gte");
      if(gte && value < triggerValue) return;
      if(!gte && value > triggerValue) return;

      MWOrder order = OrderDirectory.findOrder((String)get("orderId"));
      // An unknown order leaves the action registered, and validate later drops it once it is
      // older than 72 hours.
      if(order==null) return;
      if(order.isActive()) {
        float targetValue = (Float)get("targetValue");
        Util.log.info("OrderAction::propertyChange() moving stop/trail: "+order.getOrderId()+" to break even: "+targetValue);
        // An order still in the new state is not modified, yet the action is destroyed below, so
        // the move is not attempted again.
        if(order.isNew()) Util.log.info("OrderAction::propertyChange() unable to move stop/trail order is in new state!");
        else {
          // Stop orders get their aux price, trailing orders their trail price, and any other
          // order its limit price set to targetValue.
          if(order.isStop()) order.setAdjustedAuxPrice(targetValue);
          else if(order.isTrail()) order.setAdjustedTrailPrice(targetValue);
          else order.setLimitPrice(targetValue);
          Stage ui = UIUtil.getActiveStage();
          // modifyOrder needs a Refreshable window; the console is used when the active stage is
          // not one.
          if(!(ui instanceof Refreshable)) ui = Console.getInstance();
          ServiceManager.modifyOrder(order, (Refreshable)ui);
        }
      }
      // Once the trigger is reached the action is one-shot and is destroyed whether or not the
      // order was active and modified.
      destroy();
    }
  }

  @Override
  public void orderCancelled(MWOrder order) {
    // Each terminal event for the tracked order ends the action, matched by order id through is.
    if(is(order)) destroy();
  }

  @Override
  public void orderRejected(MWOrder order) {
    if(is(order)) destroy();
  }

  @Override
  public void orderRemoved(MWOrder order) {
    if(is(order)) destroy();
  }

  @Override
  public void orderFilled(MWOrder order) {
    if(is(order)) destroy();
  }

  @Override
  public void orderIdChanged(String oldId, String newId) {
    // Follows an id reassignment so later events and lookups still match the tracked order.
    if(Util.compare(oldId, get("orderId")))
      set("orderId", newId);
  }

  private boolean is(MWOrder order) {
    return order!=null && Util.compare(order.getOrderId(), get("orderId"));
  }

  @Override
  public Definition getDefinition() { return def; }
  static private Definition def = new OrderActionDefinition();

  static private FileCacheLock all = new FileCacheLock();

  /**
   * Actions whose order can't be found are kept for 72*60*60*1000 = 259,200,000 ms (72 hours)
   * after created; actions whose order exists but is inactive are destroyed at once.
   */
  public static void validate() {
    List<OrderAction> temp = all.getAll();
    Iterator it = temp.iterator();
    while(it.hasNext()) {
      OrderAction action = (OrderAction) it.next();
      MWOrder order = OrderDirectory.findOrder((String)action.get("orderId"));
      if(order==null) {
        if((ServiceManager.now() - action.get("created", 0L)) > (72*60*60*1000L))
          action.destroy();
      } else if(!order.isActive())
        action.destroy();
    }
  }

  public static void read() {
    // The cache is emptied first, so a missing, empty or unparsable file leaves no actions.
    all.clear();
    File file = Workspace.findFile("order_actions");
    String str = Util.readFile(file);
    if(Util.isEmpty(str)) return;
    try {
      List<OrderAction> orderActions = new ArrayList();
      JSONArray json = new JSONArray(str);
      for(JSONObject obj : json.asObjList()) {
        OrderAction action = new OrderAction();
        action.fromJSON(obj);
        orderActions.add(action);
      }
      all.setAll(orderActions);
      // Actions whose instrument has no live ticker are loaded but not activated, so they do not
      // watch prices.
      for(OrderAction action : (List<OrderAction>)all.getAll()) {
        LiveTicker ticker2 = LiveTicker.get((MWInstrument)action.get("instr"));
        if(ticker2!=null)
          action.activate(ticker2);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static void saveAll() {
    List<OrderAction> temp = new ArrayList();
    // Replay actions are never written to the file.
    for(OrderAction action : (List<OrderAction>)all.getAll())
      if(!action.is("replay"))
        temp.add(action);

    File file = new File(ServiceManager.getWorkspace().getConfigDir(), "order_actions.json");
    Util.compareAndWrite(file, (new OrderActionJsonWriter()).toJson(temp));
  }

  private Ticker ticker;
}
