package com.melsanex.platform.service;

import app.ui3.Refreshable;
import app.ui3.ThemedStage;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.FileCacheLock;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.Stage;

public class ServiceManager
{
  private static Map cache = Collections.synchronizedMap(new HashMap());
  private static Map accountCache = Collections.synchronizedMap(new HashMap());
  private static Map accountBrokers = Collections.synchronizedMap(new HashMap());
  private static boolean initialized = false, initialized2 = false;
  private static FileCacheLock lock = new FileCacheLock();
  
  public static void placeStopSell(Ticker ticker, Account acct, float qty, Enums$TIF orderTIF, Enums$OrderExpiry expiry, Refreshable refreshable)
  {
    // A null ticker or zero quantity is ignored silently, with no alert.
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    // A missing account falls back to the instrument's default account before the permission
    // check.
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    if (orderTIF == null) orderTIF = acctInstrument.getDefaultTIF();
    // Example: buy price 50.00, stop offset 0.10 gives a sell stop at 49.90 after rounding to the
    // account instrument.
    float stop = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createStopOrder(acct.getAccountID(), ticker, Enums$OrderAction.SELL, orderTIF, qty, stop);
    placeOrderAsync2(order, refreshable);
  }

  public static void placeStopBuy(Ticker ticker, Account acct, float qty, Enums$TIF orderTIF, Enums$OrderExpiry expiry, Refreshable refreshable)
  {
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    if (orderTIF == null) orderTIF = inst.getDefaultTIF();
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    float stop = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createStopOrder(acct.getAccountID(), ticker, Enums$OrderAction.BUY, orderTIF, qty, stop);
    placeOrderAsync2(order, refreshable);
  }

  public static void placeMitSell(Ticker ticker, Account acct, float qty, Enums$TIF orderTIF, Enums$OrderExpiry expiry, Refreshable refreshable)
  {
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    if (orderTIF == null) orderTIF = acctInstrument.getDefaultTIF();
    float stop = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createMITOrder(acct.getAccountID(), ticker, Enums$OrderAction.SELL, orderTIF, qty, stop);
    placeOrderAsync2(order, refreshable);
  }

  public static void placeMitBuy(Ticker ticker, Account acct, float qty, Enums$TIF orderTIF, Enums$OrderExpiry expiry, Refreshable refreshable)
  {
    if (ticker == null || qty == 0) return;
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    if (orderTIF == null) orderTIF = inst.getDefaultTIF();
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    float stop = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getStopOffsetAmount());
    MWOrder order = OrderDirectory.createMITOrder(acct.getAccountID(), ticker, Enums$OrderAction.BUY, orderTIF, qty, stop);
    placeOrderAsync2(order, refreshable);
  }

  /**
   * Requires non-null combo, ticker and action. The account may be null and is then resolved to
   * the instrument's default.
   */
  public static void placeOrder7(Enums$OrderCombo combo, Ticker ticker, Account acct, Enums$OrderAction action, float qty, Enums$TIF orderTIF, Enums$OrderExpiry expiry, Refreshable refreshable)
  {
    MWInstrument inst = ticker.getInstrument();
    if (acct == null) acct = getDefaultAccountForInstrument(ticker.getInstrument());
    if (!canPlaceOrders(acct, refreshable)) return;
    // Trail combos go ahead only when isTradingHalted(acct) is true. Otherwise nothing is placed,
    // and an alert appears only if a refreshable is given.
    if (combo.isTrail() && !isTradingHalted(acct))
    {
      if (refreshable != null)
        refreshable.showAlert("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", getString("MSG_TRAIL_ORDERS_NOT_SUPPORTED", acct.getDisplayName()));
      return;
    }
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    float price;
    // Limit price sits on the favourable side: a buy goes limitOffset below the buy price, a sell
    // goes limitOffset above the sell price. Stop combos replace this below.
    if (action.isBuy()) price = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getLimitOffsetAmount());
    else price = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getLimitOffsetAmount());
    if (combo.isStop())
    {
      // A stop buy goes above the sell price and a stop sell goes below the buy price, each by
      // stopOffset and rounded to the account instrument.
      if (action.isBuy()) price = acctInstrument.round(ticker.getSellPrice()+acctInstrument.getStopOffsetAmount());
      else price = acctInstrument.round(ticker.getBuyPrice()-acctInstrument.getStopOffsetAmount());
    }
    placeOrderAtPrice(combo, ticker, acct, action, qty, orderTIF, expiry, price, refreshable);
  }
  
  /**
   * Unlike placeOrder7, acct must be non-null here, because its ID is read before canPlaceOrders
   * runs.
   */
  public static void placeOrderAtPrice(Enums$OrderCombo combo, Ticker ticker, Account acct, Enums$OrderAction action, float qty, Enums$TIF orderTIF, Enums$OrderExpiry expiry, float price, Refreshable refreshable)
  {
    MWInstrument inst = ticker.getInstrument();
    String acctId = acct.getAccountID();
    if (!canPlaceOrders(acct, refreshable)) return;
    if (combo.isTrail() && !isTradingHalted(acct))
    {
      if (refreshable != null)
        refreshable.showAlert("TITLE_TRAIL_ORDERS_NOT_SUPPORTED", getString("MSG_TRAIL_ORDERS_NOT_SUPPORTED", acct.getDisplayName()));
      return;
    }
    MWInstrument acctInstrument = inst.getAcctInstrument(acct);
    if (combo.isOCO())
    {
      OrderPreset preset = acctInstrument.getOrderPreset();
      float last = ticker.getMidOrLast();
      float size = (float) ticker.getTickSize();
      // Offsets in ticks for the second order of the pair
      int limitOffset = preset == null ? 10 : preset.getLimitOffset();
      int stopOffset = preset == null ? 10 : preset.getStopOffset();
      // The second OCO leg goes on the opposite side of last from the entry. Example: last 100.00,
      // tick 0.25, limitOffset 10 gives price1 102.50 when price <= 100.00, else 97.50. With no
      // preset, both offsets are 10 ticks.
      float price1 = price <= last ? last + limitOffset*size : last - limitOffset*size;
      float price2 = price <= last ? last + stopOffset*size : last - stopOffset*size;
      List<MWOrder> orders = new ArrayList<>();
      switch (combo)
      {
        case OCO_LIMIT:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, action, orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, action.reverse(), orderTIF, expiry, qty, price1));
          break;
        case OCO_STOP:
          orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price < last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price2));
          break;
        case OCO_LIMIT_MIT:
          // In these mixed OCO pairs both legs take the same side: SELL when the entry price is
          // above last, otherwise BUY.
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createMITOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price2));
          break;
        case OCO_LIMIT_STOP:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createStopOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price2));
          break;
        case OCO_LIMIT_TRAIL:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price));
          // Trail and stop-limit legs are created without the expiry argument.
          orders.add(OrderDirectory.createTrailOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, qty, price2));
          break;
        case OCO_LIMIT_SL:
          orders.add(OrderDirectory.createLimitOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, expiry, qty, price));
          orders.add(OrderDirectory.createStopLimitOrder(acctId, ticker, (price > last ? Enums$OrderAction.SELL : Enums$OrderAction.BUY), orderTIF, qty, price2));
          break;
      }
      // OCO legs are submitted together off the calling thread. Without a refreshable, warnings go
      // to the Console window.
      Globals.execute(() -> {
        ThemedStage window = refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow();
        try
        {
          placeOCOOrders2(orders, refreshable);
          for (MWOrder order : orders)
          {
            if (!Util.isEmpty(order.getRejectCode()))
              window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
          }
        }
        catch (Exception e)
        {
          // After a failure, the first leg with a reject code is reported instead of the exception
          // message, and only that one leg is reported.
          for (MWOrder order : orders)
          {
            if (!Util.isEmpty(order.getRejectCode()))
            {
              window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
              return;
            }
          }
          window.showWarning("TITLE_ERROR_PLACING_ORDERS", e.getMessage());
        }
      });
    }
    else
    {
      MWOrder order = OrderDirectory.createOrder(combo, acctId, ticker, action, orderTIF, expiry, qty, price);
      placeOrderAsync2(order, refreshable);
    }
  }

  /**
   * Submits one order asynchronously. Null orders are ignored, and an order already being updated
   * is logged and skipped so it is not sent twice.
   */
  public static void placeOrderAsync2(MWOrder order, Refreshable refreshable)
  {
    if (order == null) return;
    if (!checkSimTradeOnly(order.getAccount(), refreshable)) return;
    if (order.isUpdateInProgress()) 
    {
      Util.log.warning("ServiceHome::placeOrderAsync() update is already in progress: "+order);
      return;
    }
    Globals.execute(() -> {
      ThemedStage window = refreshable == null ? Console.getInstance() : (ThemedStage) refreshable.getScene().getWindow();
      try
      {
        // Orders carrying attached stop/trail or limit orders go through modifyOrderStops so the
        // attachments are submitted with them.
        if (order.getStopTrailOrder() == null && order.getLimitOrder() == null)
          placeOrder6(order, refreshable);
        else  // Order with attached stop/trail or limit orders
          modifyOrderStops(order, order.getStopTrailOrder(), order.getLimitOrder(), refreshable);
        if (!Util.isEmpty(order.getRejectCode()))
          window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
      }
      catch (Exception e)
      {
        // A reject code set before the exception takes priority over the generic error message.
        if (!Util.isEmpty(order.getRejectCode()))
        {
          window.showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
          return;
        }
        window.showWarning("TITLE_ERROR_PLACING_ORDERS", e.getMessage());
      }
    });
  }
  
  /**
   * Returns true when the order may proceed. In sim-only mode, only a null, simulated or replay
   * account passes. Any other account gets a message and false.
   */
  private static boolean checkSimTradeOnly(Account acct, Refreshable refreshable)
  {
    if (!Account.isTradeSimOnly()) return true;
    if (acct == null || acct.isSimulatedAccount() || acct.isReplay()) return true;

    ThemedStage window;
    if (refreshable == null) 
    {
      Stage stage = UIUtil.getActiveStage();
      // The active stage is used only if it is a ThemedStage, since showMessage is called on that
      // type. Otherwise the Console is used.
      if (stage == null || !(stage instanceof ThemedStage))
        stage = Console.getInstance();
      window = (ThemedStage) stage;
    }
    else window = refreshable.getStage();
    window.showMessage("TITLE_SIM_TRADE_ONLY", "MSG_SIM_TRADE_ONLY");
    return false;
  }
}
