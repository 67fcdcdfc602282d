package com.melsanex.platform.service;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums$OrderAction;
import com.melsanex.platform.common.Enums$OrderCombo;
import com.melsanex.platform.common.Enums$OrderExpiry;
import com.melsanex.platform.common.Enums$TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.Stage;

public class AccountService {

  private static Map orderCache = Collections.synchronizedMap(new HashMap<>());
  private static SafeList services = new SafeList();
  private static Map accountCache = Collections.synchronizedMap(new HashMap<>());
  private static Map serviceFactories = Collections.synchronizedMap(new HashMap<>());
  private static boolean initialized2 = false;
  private static boolean busy = false;
  private static SafeList callbackLock = new SafeList();
  public static void placeStopSell(Ticker ticker, Account account, float quantity, Enums$TIF tif, Enums$OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      inst = inst.getAcctInstrument(account);
      if(tif==null) tif = inst.getDefaultTIF();
      // The sell stop triggers one stop offset below the buy price, rounded to the instrument. A
      // null ticker or zero quantity does nothing, and a null account falls back to the
      // instrument's default account.
      float triggerPrice = inst.round(ticker.getBuyPrice()-inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums$OrderAction.SELL, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync2(order, parent);
    }
  }

  public static void placeStopBuy(Ticker ticker, Account account, float quantity, Enums$TIF tif, Enums$OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      if(tif==null) tif = ticker.getInstrument().getDefaultTIF();
      inst = inst.getAcctInstrument(account);
      // The buy stop triggers one stop offset above the sell price, rounded to the instrument.
      float triggerPrice = inst.round(ticker.getSellPrice()+inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums$OrderAction.BUY, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync2(order, parent);
    }
  }

  public static void placeMitSell(Ticker ticker, Account account, float quantity, Enums$TIF tif, Enums$OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      inst = inst.getAcctInstrument(account);
      if(tif==null) tif = inst.getDefaultTIF();
      // The sell MIT uses the same trigger as the sell stop: buy price minus the stop offset.
      float triggerPrice = inst.round(ticker.getBuyPrice()-inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createMITOrder(account.getAccountID(), ticker, Enums$OrderAction.SELL, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync2(order, parent);
    }
  }

  public static void placeMitBuy(Ticker ticker, Account account, float quantity, Enums$TIF tif, Enums$OrderExpiry expiry, Refreshable parent) {
    if(ticker!=null && quantity!=0) {
      MWInstrument inst = ticker.getInstrument();
      if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
      if(!canTradeAccount(account, parent)) return;
      if(tif==null) tif = ticker.getInstrument().getDefaultTIF();
      inst = inst.getAcctInstrument(account);
      // The buy MIT uses the same trigger as the buy stop: sell price plus the stop offset.
      float triggerPrice = inst.round(ticker.getSellPrice()+inst.getStopOffsetAmount());
      MWOrder order = OrderDirectory.createMITOrder(account.getAccountID(), ticker, Enums$OrderAction.BUY, tif, quantity, triggerPrice);
      AccountService.placeOrderAsync2(order, parent);
    }
  }

  public static void placeComboOrder(Enums$OrderCombo combo, Ticker ticker, Account account, Enums$OrderAction action, float quantity, Enums$TIF tif, Enums$OrderExpiry expiry, Refreshable parent) {
    MWInstrument inst = ticker.getInstrument();
    if(account==null) account = AccountService.getDefaultAccount(ticker.getInstrument());
    if(!canTradeAccount(account, parent)) return;
    if(combo.isTrail() && !supportsTrailOrders(account)) {
      if(parent!=null) parent.showMessage("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", localize("MSG_TRAIL_ORDERS_NOT_SUPPORTED", account.getDisplayName()));
      return;
    }
    inst = inst.getAcctInstrument(account);
    // The default price is the limit offset inside the quote: buy price minus the offset for buys,
    // sell price plus the offset for sells. Stop combos replace it with the stop offset on the
    // other side, e.g. for a buy, sell price 50.00 plus offset 0.10 gives 50.10.
    float orderPrice = action.isBuy() ? inst.round(ticker.getBuyPrice()-inst.getLimitOffsetAmount()) : inst.round(ticker.getSellPrice()+inst.getLimitOffsetAmount());
    if(combo.isStop()) orderPrice = action.isBuy() ? inst.round(ticker.getSellPrice()+inst.getStopOffsetAmount()) : inst.round(ticker.getBuyPrice()-inst.getStopOffsetAmount());
    placeComboOrderAtPrice(combo, ticker, account, action, quantity, tif, expiry, orderPrice, parent);
  }
  /**
   * Places a combo at a given price. Account and ticker must be non-null, since the account ID is
   * read before any check. OCO combos are placed together as a list on a background task, and all
   * other combos as a single order.
   */
  public static void placeComboOrderAtPrice(Enums$OrderCombo combo, Ticker ticker, Account account, Enums$OrderAction action, float quantity, Enums$TIF tif, Enums$OrderExpiry expiry, float orderPrice, Refreshable parent) {
    MWInstrument inst = ticker.getInstrument();
    String accountID = account.getAccountID();
    if(!canTradeAccount(account, parent)) return;
    if(combo.isTrail() && !supportsTrailOrders(account)) {
      if(parent!=null) parent.showMessage("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", localize("MSG_TRAIL_ORDERS_NOT_SUPPORTED", account.getDisplayName()));
      return;
    }
    inst = inst.getAcctInstrument(account);
    if(combo.isOCO()) {
      OrderPreset preset = inst.getOrderPreset();
      float last = ticker.getMidOrLast();
      float tickSize = (float)ticker.getTickSize();
      int limitOffset = (preset==null ? 10 : preset.getLimitOffset());
      int stopOffset = (preset==null ? 10 : preset.getStopOffset());
      // The second OCO leg goes on the far side of the last price from orderPrice, offset by whole
      // ticks from the preset, or 10 ticks when there is none. With last 100, tick 0.25 and offset
      // 10, an orderPrice of 99 puts the other leg at 102.5, and an orderPrice of 101 puts it at
      // 97.5.
      float otherLimitPrice = (orderPrice<=last ? last + (limitOffset * tickSize) : last - (limitOffset * tickSize));
      float otherStopPrice = (orderPrice<=last ? last + (stopOffset * tickSize) : last - (stopOffset * tickSize));
      final List orders = new ArrayList<>();
      // Except for OCO_LIMIT, each leg's side comes from where its price sits relative to last,
      // not from the action argument.
      switch(combo) {
        case OCO_LIMIT_SL: // Limit / Stop Limit
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createStopLimitOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, quantity, otherStopPrice));
          break;
        case OCO_LIMIT_MIT: // Limit / Market if Touched
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createMITOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, otherStopPrice));
          break;
        case OCO_LIMIT_TRAIL: // Limit / Trail
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createTrailOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, quantity, otherStopPrice));
          break;
        case OCO_LIMIT_STOP: // Limit / Stop
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createStopOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, otherStopPrice));
          break;
        case OCO_LIMIT:
          // OCO_LIMIT is the only case that uses the caller's action, placing the other leg with
          // the reversed action at otherLimitPrice.
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, action, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createLimitOrder(accountID, ticker, action.reverse(), tif, expiry, quantity, otherLimitPrice));
          break;
        case OCO_STOP:
          orders.add(OrderDirectory.createStopOrder(accountID, ticker, orderPrice<last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, orderPrice));
          orders.add(OrderDirectory.createStopOrder(accountID, ticker, orderPrice>last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY, tif, expiry, quantity, otherStopPrice));
          break;
      }
      TaskScheduler.execute(() -> {
        ThemedStage tf = getOrderErrorDialog(parent);
        try {
          placeOrderList(orders, parent);
          // On success every rejected leg gets its own warning.
          for(MWOrder order : (List<MWOrder>)orders) {
            if(!CommonUtil.isBlank(order.getRejectCode())) {
              tf.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
            }
          }
        }
        catch(Exception ex) {
          // Shows only the first rejected order and returns, so the generic error appears only
          // when no order carries a reject code.
          for(MWOrder order : (List<MWOrder>)orders) {
            if(!CommonUtil.isBlank(order.getRejectCode())) {
              tf.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
              return;
            }
          }
          tf.showWarning("TITLE_ERROR_PLACING_ORDERS", ex.getMessage());
        }
      });
    }
    else {
      placeOrderAsync2(OrderDirectory.createOrder(combo, accountID, ticker, action, tif, expiry, quantity, orderPrice), parent);
    }
  }

  /**
   * Submits on a background task and returns at once. A null order, a blocked sim-only account, or
   * an order already being updated is ignored.
   */
  public static void placeOrderAsync2(final MWOrder order, final Refreshable parent) {
    if(order==null) return;
    if(!checkSimTradeOnly(order.getAccount(), parent)) return;
    if(order.isUpdateInProgress()) {
      CommonUtil.logger.warning("ServiceHome::placeOrderAsync() update is already in progress: "+order);
      return;
    }
    TaskScheduler.execute(() -> {
      ThemedStage tf = getOrderErrorDialog(parent);
      try {
        // Orders with attached stop/trail or limit children go through bracket adjustment instead
        // of a plain placement.
        if(order.getStopTrailOrder()!=null || order.getLimitOrder()!=null) adjustBracketOrders(order, order.getStopTrailOrder(), order.getLimitOrder(), parent);
        else placeOrder3(order, parent);
        if(!CommonUtil.isBlank(order.getRejectCode())) {
          tf.showWarning(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
        }
      }
      catch(Exception ex) {
        // A reject code takes precedence over the exception message.
        if(!CommonUtil.isBlank(order.getRejectCode())) {
          tf.showWarning(localize("TITLE_ORDER_REJECTED",order.getRejectCode()),localize("MSG_ORDER_REJECTED",order.getRejectCode(),order.getRejectReason()));
        }
        else
          tf.showWarning("TITLE_ERROR_PLACING_ORDERS",ex.getMessage());
      }
    });
  }

  // When only simulated trading is allowed, refuses (with a message) orders on a real account
  private static boolean checkSimTradeOnly(Account acct, Refreshable parent) {
    if(!Account.isTradeSimOnly()) return true;
    // A null, simulated or replay account is always allowed.
    if(acct==null || acct.isSimulatedAccount() || acct.isReplay()) return true;
    ThemedStage dialog = null;
    if(parent==null) {
      Stage w = UIUtil.getActiveStage();
      // Falls back to the console when the active stage cannot show a themed message.
      if(w == null || !(w instanceof ThemedStage)) w = Console.getInstance();
      dialog = (ThemedStage)w;
    }
    else {
      dialog = parent.getDialog();
    }
    dialog.showMessage("TITLE_SIM_TRADE_ONLY", "MSG_SIM_TRADE_ONLY");
    return false;
  }
}
