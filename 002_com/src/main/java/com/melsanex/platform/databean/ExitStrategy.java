/*
 * Holds the settings of one exit strategy (id, name, offset type, break-even, risk and a list of
 * ExitStep entries) in the Settings key/value store and turns them into exit orders. attach builds
 * stop and target child orders directly for a single-step strategy on a non-market order, and
 * otherwise hands the orders to an ExitTrigger through its list overload. execute sizes each step
 * as a percentage of an open position, links it to a matching position, and submits the step's
 * orders alone or as OCO, optionally arming a break-even action. createPlaceHolderOrders builds
 * pre-submitted children for a parent that has not filled yet. Static members keep one shared
 * registry of strategies read from and saved to workspace JSON, and register, remove, setAll and
 * clear notify listeners.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.WarningMessagePane;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Defines an exit strategy which consist of one or more orders that exit the position
 */
public class ExitStrategy extends Settings {
  /**
   * Shared registry of every loaded strategy; read, register, remove, setAll, clear, getAll and
   * getById all work on this one instance.
   */
  private static FileCacheLock all = new FileCacheLock();

  /**
   * Each new strategy gets a fresh GUID so getById can tell it apart from others, including ones
   * later filled by fromJSON.
   */
  public ExitStrategy() {
    set("id", Util.newGUID());
  }
  
  /**
   * Used only by read() to build the built-in bracket strategies with fixed ids.
   */
  private ExitStrategy(String id, String name, List steps) {
    set("id", id);
    set("name", name);
    set("steps", steps);
  }
  
  public String getId() {
    return (String)get("id");
  }
  
  public String getName() {
    return (String)get("name");
  }
  
  public Enums.ExitOffset getOffsetType() {
    return (Enums.ExitOffset)get("offsetType");
  }
  
  public boolean isBeEnabled() {
    return is("beEnabled");
  }
  
  /**
   * The stored value is unboxed from Double, so the key must be set; an unset key would unbox null
   * and throw NullPointerException.
   */
  public double getBeTrigger() {
    return (Double)get("beTrigger");
  }
  
  public double getBeOffset() {
    return (Double)get("beOffset");
  }
  
  public List getSteps() {
    return (List)get("steps");
  }
  
  public double getRiskAmount() { return (Double)get("riskAmount"); }
  public Enums.RiskType getRiskType() { return (Enums.RiskType)get("riskType"); }
  
  /**
   * Returns true if risk is enabled for the strategy, every step has a stop and the
   * step quantities add up to 100%
   */
  public boolean isRiskEnabled() { 
    // Example: two steps of 50% that both have stops sum to 100 and pass; one step without a stop
    // returns false at once, whatever the sum.
    if (!is("riskEnabled")) return false;
    double sum = 0;
    for(ExitStep step : (List<ExitStep>)getSteps()) {
      sum += step.getQtyPer();
      if (!step.isStopEnabled()) return false;
    }
    // Rounding lets float-like sums pass, so 33.33 three times (99.99) counts as 100 while 90 does
    // not.
    return Math.round(sum) == 100;
  }
  
  /**
   * Quantity-weighted mean of the stop offsets of stop-enabled steps: 50% at 10 and 50% at 20 give
   * (500+1000)/100 = 15. With no stop-enabled step both sums stay 0 and the double division yields
   * NaN.
   */
  public double getAvgStopOffset() {
    double qty = 0, total=0;;
    for(ExitStep step : (List<ExitStep>)getSteps()) {
      if (!step.isStopEnabled()) continue;
      qty += step.getQtyPer();
      total += step.getStopOffset()*step.getQtyPer();
    }
    return total / qty;
  }
  
  /**
   * For a single step strategy on a non-market order, creates the target and stop child orders and attaches them
   * to the provided parent. Otherwise an exit trigger is created for the order.
   */
  public ExitTrigger attach(Refreshable container, Enums.TIF tif, MWOrder order) {
    List steps = getSteps();
    // No steps means nothing to attach and no trigger, so null is returned.
    if (Util.isEmpty(steps)) return null;
    // Only a single step on a non-market parent is attached directly; market parents and
    // multi-step strategies go through the ExitTrigger path at the end.
    if (steps.size() == 1 && !order.isMarket()) {
      ExitStep step = (ExitStep)getSteps().get(0);
      Ticker ticker = order.getTicker();
      // Children take the side opposite the parent, so isBuy describes the child: true means the
      // parent was a sell.
      Enums.OrderAction childAction = order.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      boolean isBuy = childAction == Enums.OrderAction.BUY;
      float triggerPrice = order.getTriggerPrice();
      float qty = order.getQuantity();
      Account account = order.getAccount();
      String acctId = account.getAccountID();

      if (step.isTargetEnabled()) {
        // Target price sits on the profit side of the parent's trigger price: a buy parent at 100
        // with an offset of 2 gets a sell target at 102; an MIT target type gives an MIT order,
        // any other gives LMT.
        float offset = calcOffset(step.getTargetOffset(), ticker, triggerPrice);
        MWOrder targetOrder = new MWOrder(
            acctId, ticker, childAction, 
            step.getTargetType() == Enums.ExitTarget.MIT ? Enums.OrderType.MIT : Enums.OrderType.LMT, 
            qty, tif, 
            ticker.round(isBuy ? triggerPrice-offset : triggerPrice+offset),
            Enums.OrderStatus.NEW);
        // The offset is also stored in ticks on the child, computed by offsetTicks from the same
        // step offset.
        targetOrder.setOffsetTicks(offsetTicks(step.getTargetOffset(), ticker, triggerPrice));
        
        // The child is registered in the directory before it is linked to the parent and recorded
        // as the parent's limit order.
        OrderDirectory.register(targetOrder);
        OrderUtil.attachChildOrder(order, targetOrder);
        order.setLimitOrder(targetOrder);
      }      
      
      if (step.isStopEnabled()) {
        float offset = calcOffset(step.getStopOffset(), ticker, triggerPrice);
        MWOrder stopOrder = null;
        // Stop type is chosen in order: TRAIL if the account supports trailing, STOP_LIMIT if
        // supported, STP for any other non-MIT type when stops are supported, and MIT otherwise;
        // an unsupported TRAIL therefore becomes STP.
        if (step.getStopType() == Enums.ExitStop.TRAIL && ServiceManager.supportsTrailing(account)) {
          stopOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.TRAIL);
          stopOrder.setQuantity(qty);
          stopOrder.setTif(tif);
  
          // Price mode needs an absolute trail price from the current quote (ask for a buy child,
          // bid for a sell child), falling back to mid or last when the quote is 0.
          if (ServiceManager.isTrailPriceMode(account)) {
            float mktPrice = isBuy ? ticker.getAskPrice() : ticker.getBidPrice();
            if (mktPrice == 0) mktPrice = ticker.getMidOrLast();
            stopOrder.setAuxPrice(ticker.round(isBuy ? mktPrice + offset : mktPrice - offset));
          }
          else if (ServiceManager.isTrailAmountMode(account)) {
            stopOrder.setAuxPrice(Math.abs(offset));
          }
          else {
            // Tick mode converts the price offset back to ticks: an offset of 0.50 with a 0.25
            // tick gives 2.
            stopOrder.setAuxPrice(offset / (float)ticker.getTickSize());
          }
        }  
        else if (step.getStopType() == Enums.ExitStop.STOP_LIMIT && ServiceManager.isStopLimitSupported(account, ticker.getInstrument())) {
          // Stop-limit sits on the loss side of the trigger price: a sell child for a buy parent
          // at 100 with offset 1 gets 99.
          float stopLimitPrice = isBuy ? triggerPrice + offset : triggerPrice - offset;
          stopOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.STPLMT, 
              qty, tif, ticker.round(stopLimitPrice), Enums.OrderStatus.NEW);
        }
        else if (step.getStopType() != Enums.ExitStop.MIT && ServiceManager.isStopSupported(account, ticker.getInstrument())) {
          stopOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.STP, 
              qty, tif, ticker.round(isBuy ? triggerPrice+offset : triggerPrice-offset), Enums.OrderStatus.NEW);
        }
        else {
          stopOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.MIT, 
              qty, tif, ticker.round(isBuy ? triggerPrice+offset : triggerPrice-offset), Enums.OrderStatus.NEW);
        }
        // As with the target, the stop keeps its offset in ticks before being registered, attached
        // and recorded as the parent's stop/trail order.
        stopOrder.setOffsetTicks(offsetTicks(step.getStopOffset(), ticker, triggerPrice));
        OrderDirectory.register(stopOrder);
        OrderUtil.attachChildOrder(order, stopOrder);
        order.setStopTrailOrder(stopOrder);
      }
      // The direct path returns null, so callers only receive a trigger from the list overload.
      return null;
    }
    
    // Wraps the single order so market orders and multi-step strategies share the trigger path.
    return attach(container, tif, Util.list(order));
  }

  /**
   * Static, so at most one exit strategy warning pane is queued at a time across all strategies.
   */
  private static boolean showingWarning = false;
  /**
   * Creates an exit trigger for the given list of orders and registers it with the order directory.
   *
   * @param container Refreshable for alerts
   * @param tif The Time In Force
   * @param orders One or more MWOrders 
   * @return an ExitTrigger
   */
  public ExitTrigger attach(Refreshable container, Enums.TIF tif, List orders) {
    // The warning is shown later on the UI thread; the pane's hide checkbox turns the setting off,
    // and finally clears the flag even if showing the pane throws.
    if (AppConfig.getOrderSettings().getExitStrategyWarning() && !showingWarning) {
      showingWarning = true;
      UIUtil.invokeLater(() -> {
        try {
          WarningMessagePane pane = ChartUtil.showWarningMessage(container, "TITLE_EXIT_STRATEGY_WARNING", "MSG_EXIT_STRATEGY_WARNING");
          AppConfig.getOrderSettings().setExitStrategyWarning(!pane.isHideWarningChecked());
        }
        finally {
          showingWarning = false;
        }
      });
    }
    
    // The trigger keeps only order ids, while account, ticker and quantity come from the first
    // order; the list must hold at least one order or get(0) throws.
    ArrayList orderIds = new ArrayList();
    for(MWOrder order : (List<MWOrder>)orders) orderIds.add(order.getOrderId());
    MWOrder firstOrder = (MWOrder)orders.get(0);
    ExitTrigger trigger = new ExitTrigger(this, orderIds);
    trigger.setAccountID(firstOrder.getAccountId());
    trigger.setTicker(firstOrder.getTicker());
    trigger.setContainer(container);
    trigger.setQuantity(firstOrder.getAdjustedQuantity());
    trigger.setTif(tif);
    // The trigger is registered with the directory before its placeholder orders are updated.
    OrderDirectory.createExitTrigger(trigger);
    trigger.updatePlaceholderOrders();
    
    return trigger;
  }
  
  /**
   * Executes the strategy on the underlying position or an individual trade by submitting the exit orders for each step.
   * 
   * @param container Container reference
   * @param ticker the ticker to execute on
   * @param accountId The account Id
   * @param positionId The trade Id (the ticket of the matching position is used when empty)
   * @param isLong Is the position long or short
   * @param avgEntryPrice The average entry price of the position
   * @param positionQty The total quantity of the position
   * @param tif The time in force (the instrument's default is used when null)
   * @return A list of lists.  Each list contains the orders submitted for a step in the strategy
   */
  @SuppressWarnings("unchecked")
  public List execute(Refreshable container, Ticker ticker, String accountId, String positionId, boolean isLong, float avgEntryPrice, float positionQty, Enums.TIF tif) {
    // Logged at warning level so every execution leaves a trace of its inputs.
    Util.log.warning("ExitStrategy::execute() name: "+getName()+" "+ticker.getSymbol()+" acct: "+accountId+" tradeId: "+positionId+" long: "+isLong+" avgEntryPrice: "+avgEntryPrice+" totalQty: "+positionQty+" tif: "+tif);
    
    Account account = ServiceManager.findAccount(accountId);
    MWInstrument ins = ticker.getInstrument();
    // A null TIF falls back to the instrument's default.
    if (tif == null) tif = ins.getDefaultTIF();
    
    List<Position> positions = Positions.getOpen(ins, accountId);
    // Keeps only positions on the requested side; iterating a copy lets entries be removed from
    // the original list without ConcurrentModificationException.
    for(Position p : new ArrayList<Position>(positions)) {
      if (p.getQuantity() < 0 && isLong) positions.remove(p);
      else if (p.getQuantity() > 0 && !isLong) positions.remove(p);
    }
    // Sorts by absolute size, largest first, and newer open time first on equal sizes: sizes 5 and
    // 10 put the 10-lot first.
    Collections.sort(positions, (p1, p2) -> {if (p1 == p2) return 0; if (Math.abs(p1.getQuantity()) > Math.abs(p2.getQuantity())) return -1; if (Math.abs(p1.getQuantity())==Math.abs(p2.getQuantity()) && p1.getOpenTime() > p2.getOpenTime()) return -1; return 1;});
    
    Enums.OrderAction action = isLong ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    boolean isBuy = action == Enums.OrderAction.BUY;
    List<ExitStep> steps = getSteps();
    double tot = 0;
    for(ExitStep step : steps) tot += step.getQtyPer();
    // When step percentages round to 100, the last step takes whatever quantity is left, so
    // rounding leaves nothing open.
    boolean autoFill = Math.round(tot) == 100;
    
    float origPositionQty = Math.abs(positionQty);
    float execQty = origPositionQty;
    float posQty = 0;
    List allOrders = new ArrayList();
    for(int i=0, len=steps.size(); i<len; i++) {
      ExitStep step = steps.get(i);
      // Step quantity is the percentage of the original position rounded by the instrument: with
      // 10 units at 33/33/34, if the first two round to 3 each, the last step gets the remaining 4
      // instead of its own rounded share.
      float qty = Math.abs(ins.roundQty(origPositionQty * (float)(step.getQtyPer()/100.0)));
      if (i == len-1 && autoFill) qty = execQty;
      // A step whose share rounds to 0, as with a small percentage of a small position, is skipped
      // and logged.
      if (qty == 0) {
        Util.log.warning("ExitStrategy::execute() name: "+getName()+" quantity is 0 for step: "+(i+1)+" ignoring.");
        continue;
      }
      execQty -= qty;
      
      Position position = null;
      if (!Util.isEmpty(positions)) {
        // First look for an exact match in terms of quantity.  This will be used for hedging accounts
        if (account.isHedging()) {
          for(Position p : positions) {
            if (Math.abs(p.getQuantity()) == qty) {
              position = p;
              // posQty holds what remains of the position being consumed, read from the matched
              // position only when it is 0.
              if (posQty == 0) posQty = Math.abs(position.getQuantity());
              break;
            }
          }
        }
        if (position == null) {
          position = positions.get(0);
          if (posQty == 0) posQty = Math.abs(position.getQuantity());
        }
      }
      
      // tradeId prefers the caller's positionId and falls back to the matched position's ticket.
      String trId = position == null ? null : position.getTicket();
      String tradeId = positionId;
      if (Util.isEmpty(tradeId)) tradeId = trId;

      List orders = new ArrayList();
      MWOrder trailOrder = null, targetOrder = null;
      
      if (step.isStopEnabled()) {
        // Stop type is chosen as in attach, but prices are based on the average entry price and
        // rounded by the instrument.
        float offset = calcOffset(step.getStopOffset(), ticker, avgEntryPrice);
        if (step.getStopType() == Enums.ExitStop.TRAIL && ServiceManager.supportsTrailing(account)) {
          trailOrder = new MWOrder(accountId, ticker, action, Enums.OrderType.TRAIL);
          trailOrder.setQuantity(qty);
          trailOrder.setTif(tif);
  
          if (ServiceManager.isTrailPriceMode(account)) {
            float mktPrice = isBuy ? ticker.getAskPrice() : ticker.getBidPrice();
            if (mktPrice == 0) mktPrice = ticker.getMidOrLast();
            trailOrder.setAuxPrice(ins.round(isBuy ? mktPrice + offset : mktPrice - offset));
          }
          else if (ServiceManager.isTrailAmountMode(account)) {
            trailOrder.setAuxPrice(Math.abs(offset));
          }
          else {
            trailOrder.setAuxPrice(offset / (float)ticker.getTickSize());
          }
        }
        else if (step.getStopType() == Enums.ExitStop.STOP_LIMIT && ServiceManager.isStopLimitSupported(account, ins)) {
          float stopLimitPrice = isBuy ? avgEntryPrice + offset : avgEntryPrice - offset;
          trailOrder = new MWOrder(accountId, ticker, action, Enums.OrderType.STPLMT, qty, tif, ins.round(stopLimitPrice), Enums.OrderStatus.NEW);
        }
        else if (step.getStopType() != Enums.ExitStop.MIT && ServiceManager.isStopSupported(account, ins)) {
          trailOrder = new MWOrder(accountId, ticker, action, Enums.OrderType.STP, qty, tif, ins.round(isBuy ? avgEntryPrice+offset : avgEntryPrice-offset), Enums.OrderStatus.NEW);
        }
        else {
          trailOrder = new MWOrder(accountId, ticker, action, Enums.OrderType.MIT, qty, tif, ins.round(isBuy ? avgEntryPrice+offset : avgEntryPrice-offset), Enums.OrderStatus.NEW);
        }
        orders.add(trailOrder);
      }      
      
      if (step.isTargetEnabled()) {
        // Target sits on the profit side of entry: a long position at 100 with offset 2 gets a
        // sell target at 102.
        float offset = calcOffset(step.getTargetOffset(), ticker, avgEntryPrice);
        targetOrder = new MWOrder(
            accountId, ticker, action, 
            step.getTargetType() == Enums.ExitTarget.MIT ? Enums.OrderType.MIT : Enums.OrderType.LMT, 
            qty, tif, ins.round(isBuy ? avgEntryPrice - offset : avgEntryPrice + offset), Enums.OrderStatus.NEW);
        orders.add(targetOrder);
      }      
      
      // Checks the orders against the market, using the bid for a long and the ask for a short,
      // with mid or last as fallback and no check when that is 0.
      float mktPrice = isLong ? ticker.getBidPrice() : ticker.getAskPrice();
      if (mktPrice == 0) mktPrice = ticker.getMidOrLast();
      if (mktPrice != 0) {
        boolean valid = true;
        for(MWOrder order : (List<MWOrder>)orders) {
          // Stops must lie on the loss side (a buy stop above, a sell stop below the market) and
          // limits on the profit side; with a long at bid 100, a sell stop at 101 fails. A failure
          // is only logged, and the orders are still created and submitted below.
          if (order.isStop() || order.isTrail()) {
            if (order.isBuy() && order.getTriggerPrice() <= mktPrice) {
              valid = false;
              break;
            }
            else if (order.isSell() && order.getTriggerPrice() >= mktPrice) {
              valid = false;
              break;
            }
          }
          else if (order.isLimit()) {
            if (order.isBuy() && order.getTriggerPrice() >= mktPrice) {
              valid = false;
              break;
            }
            else if (order.isSell() && order.getTriggerPrice() <= mktPrice) {
              valid = false;
              break;
            }
          }
        }
        if (!valid) {
          Util.log.warning("ExitStrategy::execute() unable to execute exit strategy, 1 or more orders are invalid (price: "+mktPrice+")");
          for(MWOrder order : (List<MWOrder>)orders) Util.log.warning(order.toString());
        }
      }

      for(MWOrder order : (List<MWOrder>)orders) {
        // Accounts that use parent trade ids get the matched ticket and trade id plus cleared pip,
        // entry and net-close flags before each order is created.
        if (ServiceManager.usesParentTradeIds(account)) {
          order.setParentId(trId);
          order.setTradeId(tradeId);
          order.setUsePips(false);
          order.setEntryOrder(false);
          order.setNetClose(false);
        }
        OrderDirectory.createOrder(order);
      }

      // On hedging accounts orders are tied to the matched position only while its remaining
      // quantity covers the step.
      if (account.isHedging() && position != null) {
        if (posQty >= qty) {
          for(MWOrder order : (List<MWOrder>)orders) {
            order.setTradeId(tradeId);
            order.setParentId(position.getTicket());
          }
        }
      }
      // Consumes the step from the position; once used up it is dropped so the next step moves to
      // the next position. Example, not hedging: positions 60 and 40 with steps 60%/40% of 100 use
      // the 60-lot, then the 40-lot.
      posQty -= qty;
      if (posQty <= 0) {
        posQty = 0;
        positions.remove(position);
      }

      if (Util.isEmpty(orders)) {
        Util.log.warning("EntryExitStrategy::doExit() no orders!");
      }
      else try {
        // A single order goes alone; a stop plus target are sent as an OCO group.
        if (orders.size() == 1) ServiceManager.submitOrder((MWOrder)orders.get(0), container);
        else ServiceManager.submitOCOOrders(orders, container);
        
        // Break-even is armed only when a stop exists: for a long with entry 100, beTrigger 2 and
        // beOffset 0.5 the action gets prices 102 and 100.5 on that stop.
        if (trailOrder != null && is("beEnabled")) {
          Util.log.warning("ExitStrategy::execute() creating break even trigger: "+trailOrder);
          float beTrigger = calcOffset((Double)get("beTrigger"), ticker, avgEntryPrice);
          float beOffset = calcOffset((Double)get("beOffset"), ticker, avgEntryPrice);
          OrderAction order = new OrderAction(
              OrderAction.ActionType.BREAK_EVEN, trailOrder, 
              ins.round(isBuy ? avgEntryPrice - beTrigger : avgEntryPrice + beTrigger), 
              ins.round(isBuy ? avgEntryPrice - beOffset : avgEntryPrice + beOffset));
          order.activate(ticker);
        }
        
        // Only steps whose submission succeeded are returned; an MWException is handled and the
        // loop continues with the next step.
        allOrders.add(orders);
      }
      catch(MWException ex) {
        OrderUtil.handleOrderError(ex, container);
      }
    }
    
    return allOrders;
  }

  /**
   * Returns a list of pre-submitted place holder orders for the exit strategy, with the given order as their parent.
   */
  @SuppressWarnings("unchecked")
  public List createPlaceHolderOrders(MWOrder order) {
    // Sizing and stop/target choice follow execute, but prices come from the parent's trigger
    // price and every order is PRE_SUBMITTED.
    Enums.OrderAction childAction = order.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    Ticker ticker = order.getTicker();
    Account account = order.getAccount();
    Enums.TIF tif = order.getTif();
    boolean isBuy = childAction == Enums.OrderAction.BUY;
    List<ExitStep> steps = getSteps();
    double tot = 0;
    for(ExitStep step : steps) tot += step.getQtyPer();
    boolean autoFill = Math.round(tot) == 100;
    
    MWInstrument ins = ticker.getInstrument();
    String acctId = account.getAccountID();
    float origPositionQty = Math.abs(order.getQuantity());
    float execQty = origPositionQty;
    float posQty = 0;
    float triggerPrice = order.getTriggerPrice();

    List allOrders = new ArrayList();
    for(int i=0, len=steps.size(); i<len; i++) {
      ExitStep step = steps.get(i);
      float qty = Math.abs(ins.roundQty(origPositionQty * (float)(step.getQtyPer()/100.0)));
      if (i == len-1 && autoFill) qty = execQty;
      if (qty == 0) continue;
      execQty -= qty;

      MWOrder trailOrder = null, targetOrder = null;
      
      if (step.isStopEnabled()) {
        float offset = calcOffset(step.getStopOffset(), ticker, triggerPrice);
        if (step.getStopType() == Enums.ExitStop.TRAIL && ServiceManager.supportsTrailing(account)) {
          trailOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.TRAIL, Enums.OrderStatus.PRE_SUBMITTED);
          trailOrder.setQuantity(qty);
          trailOrder.setTif(tif);
  
          if (ServiceManager.isTrailPriceMode(account)) {
            // No fill has happened yet, so the parent's trigger price stands in for the market
            // quote.
            float mktPrice = triggerPrice;
            trailOrder.setAuxPrice(ins.round(isBuy ? mktPrice + offset : mktPrice - offset));
          }
          else if (ServiceManager.isTrailAmountMode(account)) {
            trailOrder.setAuxPrice(Math.abs(offset));
          }
          else {
            trailOrder.setAuxPrice(offset / (float)ticker.getTickSize());
          }
        }  
        else if (step.getStopType() == Enums.ExitStop.STOP_LIMIT && ServiceManager.isStopLimitSupported(account, ins)) {
          float stopLimitPrice = isBuy ? triggerPrice + offset : triggerPrice - offset;
          trailOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.STPLMT, qty, tif, ins.round(stopLimitPrice), Enums.OrderStatus.PRE_SUBMITTED);
        }
        else if (step.getStopType() != Enums.ExitStop.MIT && ServiceManager.isStopSupported(account, ins)) {
          trailOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.STP, qty, tif, ins.round(isBuy ? triggerPrice+offset : triggerPrice-offset), Enums.OrderStatus.PRE_SUBMITTED);
        }
        else {
          trailOrder = new MWOrder(acctId, ticker, childAction, Enums.OrderType.MIT, qty, tif, ins.round(isBuy ? triggerPrice+offset : triggerPrice-offset), Enums.OrderStatus.PRE_SUBMITTED);
        }
        // Each child keeps its ExitStep and the parent's order id so it can be tied back to both.
        trailOrder.setExitStep(step);
        trailOrder.setParentId(order.getOrderId());
        allOrders.add(trailOrder);
      }      
      
      if (step.isTargetEnabled()) {
        float offset = calcOffset(step.getTargetOffset(), ticker, triggerPrice);
        targetOrder = new MWOrder(
            acctId, ticker, childAction, 
            step.getTargetType() == Enums.ExitTarget.MIT ? Enums.OrderType.MIT : Enums.OrderType.LMT, 
            qty, tif, ins.round(isBuy ? triggerPrice-offset : triggerPrice+offset),
            Enums.OrderStatus.PRE_SUBMITTED);
        targetOrder.setParentId(order.getOrderId());
        targetOrder.setExitStep(step);
        allOrders.add(targetOrder);
      }   
      
      // Stop and target of one step share an OCA id, so only one of the pair can fill.
      if (targetOrder != null && trailOrder != null) {
        String id = OrderDirectory.genOCOID();
        targetOrder.setOCAId(id);
        trailOrder.setOCAId(id);
      }
      
      posQty -= qty;
      if (posQty <= 0) posQty = 0;
    }
    
    return allOrders;
  }
  
  /**
   * Percent offsets become a price offset divided by tick size and truncated: entry 200 at 1%
   * gives 2.0, which with a 0.25 tick is 8; tick offsets are already ticks and are truncated to
   * int.
   */
  int offsetTicks(double offset, Ticker ticker, float entryPrice) {
    if (getOffsetType() == Enums.ExitOffset.PERCENT) {
      return (int)(ticker.round(entryPrice*(float)(offset/100)) / ticker.getTickSize());
    }
    else {
      return (int)offset;
    }
  }
  
  /**
   * Returns a price offset: a percentage of entry price, or ticks times tick size, both rounded by
   * the ticker; 10 ticks of 0.25 give 2.5.
   */
  public float calcOffset(double offset, Ticker ticker, float entryPrice) {
    if (getOffsetType() == Enums.ExitOffset.PERCENT) {
      return ticker.round(entryPrice*(float)(offset/100));
    }
    else {
      return ticker.round((float)(offset*ticker.getTickSize()));
    }
  }
  
  /**
   * Same as the Ticker overload, but rounding and tick size come from the instrument's minimum
   * tick.
   */
  public float calcOffset(double offset, MWInstrument ins, float entryPrice) {
    if (getOffsetType() == Enums.ExitOffset.PERCENT) {
      return ins.round(entryPrice*(float)(offset/100));
    }
    else {
      return ins.round((float)(offset*ins.getMinTick()));
    }
  }
  
  /**
   * All strategies share one static definition.
   */
  @Override
  public Definition getDefinition() { return def; }
  
  @Override
  public ExitStrategy clone() {
    try {
      return (ExitStrategy)super.clone();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  static private Definition def = new ExitStrategyDefinition();

  /**
   * Listeners called by notifyUpdate whenever the registry changes through register, remove,
   * setAll or clear.
   */
  private static FileCacheLock listeners = new FileCacheLock(); 
  public static void addListener(UpdateListener listener) { listeners.add(listener); }
  public static void removeListener(UpdateListener listener) { listeners.remove(listener); }
  
  @SuppressWarnings("unchecked")
  public static void read() {
    // Clearing first means an empty file leaves the registry empty, and listeners are notified
    // only by this clear, before entries are loaded.
    clear();
    File file = Workspace.findFile("exit_strategies");
    if (file != null && file.exists()) {
      String str = Util.readFile(file);
      if (Util.isEmpty(str)) return;
      try {
        List all = new ArrayList();
        // A malformed array leaves the registry empty, since the outer catch only prints the
        // error.
        List<JSONObject> objs = new JSONArray(str).asObjList();
        for(JSONObject obj : objs) {
          try {
            ExitStrategy strategy = new ExitStrategy();
            strategy.fromJSON(obj);
            all.add(strategy);
          }
          catch(Exception e) {
            // An entry that fails to parse is skipped, so the others are kept.
            e.printStackTrace();
          }
        }
        ExitStrategy.all.setItems(all);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    else {
      // Without a saved file, three built-in brackets with fixed ids are added directly to the
      // registry, without notifyUpdate.
      all.add(new ExitStrategy("bracket1", ChartUtil.getString("LBL_BRACKET_EXIT_1"), Util.list(new ExitStep(100, 10, 10))));
      all.add(new ExitStrategy("bracket2", ChartUtil.getString("LBL_BRACKET_EXIT_2"), Util.list(new ExitStep(50, 10, 10), new ExitStep(50, 10, 20))));
      all.add(new ExitStrategy("bracket3", ChartUtil.getString("LBL_BRACKET_EXIT_3"), Util.list(new ExitStep(33, 10, 10), new ExitStep(33, 10, 20), new ExitStep(34, 10, 30))));
    }
  }
  
  public static void saveAll() {
    Util.compareAndWrite(new File(Workspace.findDir("exit_strategies"), "exit_strategies.json"), write());
  }
  
  public static void saveAll(File dir) {
    Util.writeFile(new File(dir, "exit_strategies.json"), write());
  }
  
  private static String write() {
    // Serializes every strategy currently in the registry as one JSON string for both saveAll
    // variants.
    return new SettingsMarker().toJSONString(all.getItems());
  }
  
  public static void register(ExitStrategy e) {
    all.add(e);
    notifyUpdate();
  }
  
  public static void remove(List strategies) {
    all.removeAll(strategies);
    notifyUpdate();
  }
  
  public static void setAll(List strategies) { 
    all.setItems(strategies); 
    notifyUpdate();
  }
  
  public static void clear() { 
    all.clear();
    notifyUpdate();
  }
  
  public static List getAll() { return all.getItems(); }

  
  public static ExitStrategy getById(String id) {
    // An empty id finds nothing; otherwise the first strategy with a matching id is returned.
    if (Util.isEmpty(id)) return null;
    for(ExitStrategy s : (List<ExitStrategy>)all.getItems()) {
      if (Util.compare(id, s.getId())) return s;
    }
    return null;
  }
  
  public static void notifyUpdate() {
    // Calls updated() on each registered listener; register, remove, setAll and clear each end
    // here.
    for(UpdateListener lis : (List<UpdateListener>)listeners.getItems()) {
      lis.updated();
    }
  }
}
