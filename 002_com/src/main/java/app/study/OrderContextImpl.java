/*
 * Connects a study's order calls to the platform's order directory, position store and account
 * services. Position, entry-price and P/L queries go either to the base class or to the account's
 * live position in Positions, chosen by two flags in the study style. The create methods build
 * platform orders, stamp them with the chart's latest data time and wrap them in OrderImpl objects
 * that are tracked in orders and registered with OrderDirectory. submitOrders and cancelOrders
 * hand these orders to ServiceManager. For strategies, this object also receives directory events,
 * finds the matching wrapper by order id and forwards the event to the study, then refreshes the
 * graph; destroy unregisters it and clears both lists.
 */
package app.study;

import app.ui3.Formatter2;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.ErrorCode;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.databean.OrderDirectoryListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderContextImpl extends BaseOrderContext implements Formatter2, OrderDirectoryListener
{
  /**
   * Lets showOrderError queue at most one error dialog at a time; it is set before the dialog is
   * queued and cleared in the dialog runnable's finally block.
   */
  private boolean errorPending = false;
  /**
   * Source of the study, style settings, chart window, graph and series host; nearly every method
   * dereferences it.
   */
  private StudyWrapper studyContext;

  public OrderContextImpl(StudyWrapper studyContext)
  {
    this.studyContext = studyContext;
    this.study = studyContext.getStudy();

    // Only strategy studies register for order events, so for other studies the directory does not
    // call the order callbacks below on this object.
    if(studyContext.getStyle().getStudyInfo().isStrategy())
    {
      OrderDirectory.addListener(this);
    }
  }

  @Override
  public void destroy()
  {
    OrderDirectory.removeListener(this);
    orders.clear();
    filledOrders.clear();
  }
  
  @Override
  public int getPosition()
  {
    return getPosition(getInstrument());
  }
  
  @Override
  public float getPositionAsFloat()
  {
    return getPositionAsFloat(getInstrument());
  }
  
  @Override
  public float getAvgEntryPrice()
  {
    return getAvgEntryPrice(getInstrument());
  }
  
  @Override
  public float getAvgEntryPrice(Instrument instrument)
  {
    if (instrument == null)
      instrument = getInstrument();
    // A flat position returns 0 before either price source is read. getPositionAsFloat itself
    // already chooses between the account value and the study value.
    if (getPositionAsFloat(instrument) == 0)
      return 0;
    // Uses the same two-flag test as getPosition and getPositionAsFloat: both the user setting and
    // the study's support must be true before account values are used.
    if (studyContext.getStyle().getSettings2().isUseAccountPosition() && studyContext.getStyle().getStudyInfo().isSupportsUseAccountPosition())
      return getAccountAvgEntryPrice(instrument);
    return super.getAvgEntryPrice(instrument);
  }

  @Override
  public int getAccountPosition()
  {
    return getAccountPosition(getInstrument());
  }
  
  @Override
  public float getAccountPositionAsFloat()
  {
    return getAccountPositionAsFloat(getInstrument());
  }
     
  @Override
  public int getPosition(Instrument instrument)
  {
    if (studyContext.getStyle().getSettings2().isUseAccountPosition() && studyContext.getStyle().getStudyInfo().isSupportsUseAccountPosition())
      return getAccountPosition(instrument);
    return super.getPosition(instrument);
  }

  @Override
  public String getAccountName()
  {
    // Account resolution order: the explicit accountName field first, then the chart window's
    // account, then the service default for the context's resolved instrument.
    if (!Util.isEmpty(accountName)) 
      return accountName;
    Account acct = studyContext.getChartPanel().getChartWindow().getAccount();
    if (acct != null)
      return acct.getAccountID();
    return ServiceManager.getDefaultAccountIdFor(resolveInstrument(getInstrument()));
  }

  @Override
  public float getPositionAsFloat(Instrument instrument)
  {
    if (studyContext.getStyle().getSettings2().isUseAccountPosition() && studyContext.getStyle().getStudyInfo().isSupportsUseAccountPosition())
      return getAccountPositionAsFloat(instrument);
    return super.getPositionAsFloat(instrument);
  }

  @Override
  public float getAccountPositionAsFloat(Instrument instrument)
  {
    if (instrument == null)
      instrument = getInstrument();
    // getAccount looks the account up by getAccountName, so it follows the same resolution order;
    // a null instrument falls back to the context's own instrument.
    return Positions.getPosition(resolveInstrument(instrument), getAccount());
  }

  @Override
  public int getAccountPosition(Instrument instrument)
  {
    if (instrument == null)
      instrument = getInstrument();
    // Math.round rounds half up, so a float position of 2.5 gives 3 and -2.5 gives -2.
    return Math.round(Positions.getPosition(resolveInstrument(instrument), getAccount()));
  }

  @Override
  public float getAccountAvgEntryPrice(Instrument instrument)
  {
    if (instrument == null)
      instrument = getInstrument();
    return Positions.getAvgPrice(resolveInstrument(instrument), getAccount());
  }

  @Override
  public float getAccountAvgEntryPrice()
  {
    return getAccountAvgEntryPrice(getInstrument());
  }

  @Override
  public float getAccountUnrealizedPnL()
  {
    // Sums the account P/L over every instrument in the context; if there are no instruments, the
    // result is 0.
    float result = 0f;
    for(Instrument i : getInstruments())
      result += Positions.getPL(resolveInstrument(i), getAccount());
    return result;
  }
  
  public double getCashBalance()
  {
    Account acct = getAccount();
    // Returns 0 when no account matches the resolved name, instead of failing.
    if (acct == null)
      return 0;
    return acct.getCashBalance();
  }

  @Override
  public void closeAccountAtMarket() throws MException
  {
    // Closes the instruments one at a time. The first MWException stops the loop, so later
    // instruments are left open; the user sees a warning, and the error is rethrown as MException
    // with the message as its argument.
    try { 
      for(Instrument i : getInstruments())
        ServiceManager.closeInstrument3(getAccount(), resolveInstrument(i), true, false, null);
    }
    catch(MWException e) {
      getMessenger().showWarning("TITLE_E_CLOSE_ACCOUNT", e.getMessage());
      throw new MException(new ErrorCode("E_CLOSE_ACCOUNT", "com.melsanex.platform.sdk.common.nls.strings"), new Object[] { e.getMessage() });
    }
  }
  
  @Override
  public DataContext getDataContext()
  {
    return studyContext.getSeriesHost();
  }
  
  @Override
  public long getCurrentTime()
  {
    // Uses the latest data time on the chart's graph, not the wall clock; wrapOrder uses this
    // value to stamp new orders.
    return getGraph().getLatestDataTime();
  }
  
  /**
   * Matches by order id with Util.compare, so a wrapper still matches after orderIdChanged has
   * replaced its id. Null entries are skipped, and null is returned when nothing matches.
   */
  protected Order findOrder(MWOrder order)
  {
    for(Order o : getOrders()) {
      if (o == null)
        continue;
      OrderImpl oi = (OrderImpl) o;
      if (Util.compare(oi.getOrderId(), order.getOrderId()))
        return oi;
    }
    return null;
  }
  
  @Override
  public void submitOrders(Order... orders)
  {
    if (orders == null || orders.length == 0)
      return;
    
    List<MWOrder> newOrders = new ArrayList<MWOrder>();
    List<MWOrder> adjustedOrders = new ArrayList<MWOrder>();
    
    for(Order o : orders) {
      if (o == null)
        continue;
      OrderImpl oi = (OrderImpl) o;
      MWOrder mwo = oi.getOrder();
      if (mwo == null) {
        Util.log.severe("OrderContextImpl::submitOrders() Error submit order: order not found: " + oi.getOrderId());
        continue;
      }

      // A trade-copier account aborts the whole call: nothing is submitted, and orders already
      // processed in this loop stay in this.orders.
      if (mwo.getAccount().isTradeCopier()) {
        showOrderError(mwo, ChartUtil.getMessage("ERROR_TRADE_COPIER_NOT_SUPPORTED"));
        return;
      }
      
      // With the trigger-outside-regular-hours setting on, each order is marked with
      // setAdjustedOutsideRTH(true) before it is sent.
      if (isTriggerOth())
        mwo.setAdjustedOutsideRTH(true);
      
      // New orders go to submitOrders and adjusted orders go to modifyOrders; an order that is
      // neither is still tracked but not sent.
      if (mwo.isNew())
        newOrders.add(mwo);
      else if (mwo.isAdjusted())
        adjustedOrders.add(mwo);

      this.orders.add(o);
    }
    
    // New orders are sent before modifications. Both calls share one try block, so a failure while
    // submitting also skips the modifications.
    try {
      if (!Util.isEmpty(newOrders))
        ServiceManager.submitOrders(newOrders, getGraph().getCanvas());
      if (!Util.isEmpty(adjustedOrders))
        ServiceManager.modifyOrders(adjustedOrders);
    }
    catch(MWException e) {
      // The exception's source is the failing order. If that order has already reached SUBMITTED
      // or PRE_SUBMITTED, the error is only logged and the method returns, which also skips the
      // rejection scan below. Otherwise its pending changes are discarded and an error dialog is
      // shown.
      MWOrder mwo = (MWOrder) e.getSource();
      if (mwo != null && Util.in(mwo.getStatus(), Enums.OrderStatus.SUBMITTED, Enums.OrderStatus.PRE_SUBMITTED)) {
        Util.log.warning("OrderContextImpl::submitOrders() exception occurred, but order is submitted ignoring: msg: " + e.getMessage());
        return;
      }
      if (mwo != null)
        mwo.discardChanges();
      showOrderError((MWOrder) e.getSource(), e.getMessage());
    }

    // After submission, scans for the first order that has a reject code and shows a single
    // warning for it; any later rejections get no warning.
    for(Order o1 : orders) {
      if (o1 == null)
        continue;
      OrderImpl oi1 = (OrderImpl) o1;
      MWOrder mwo1 = oi1.getOrder();
      if (mwo1 != null && !Util.isEmpty(mwo1.getRejectCode())) {
        getMessenger().showWarning(format3("TITLE_ORDER_REJECTED", mwo1.getRejectCode()), format3("MSG_ORDER_REJECTED", mwo1.getRejectCode(), mwo1.getRejectReason()));
        return;
      }
    }
  }
  
  @Override
  public void cancelOrders(Order... orders)
  {
    if (studyContext == null || orders == null || orders.length == 0) {
      Util.log.warning("OrderContextImpl::cancelOrders() no orders to cancel!");
      return;
    }
    Study st = studyContext.getStudy();
    if (st == null)
      return;
    // The study's cancel-in-progress flag stays set for the whole call; the finally block clears
    // it even when the catch returns early.
    st.setCancelInProgress(true);
    try {
      List<MWOrder> cancel = new ArrayList<MWOrder>();

      for(Order o : orders) {
        if (o == null)
          continue;
        OrderImpl oi = (OrderImpl) o;
        MWOrder mwo = oi.getOrder();
        if (mwo == null) {
          Util.log.severe("OrderContextImpl::cancelOrders() Error cancel order: order not found: " + oi.getOrderId());
          // A wrapper whose platform order can no longer be found is dropped from the tracked
          // list. Orders already being cancelled are skipped, so they are not cancelled twice.
          this.orders.remove(o);
        }
        else if (!mwo.isCancelInProgress())
          cancel.add(oi.getOrder());
      }
      try {
        // Called even when the cancel list ended up empty.
        ServiceManager.cancelOrders(cancel);
      }
      catch(MWException e) {
        MWOrder mwo = (MWOrder) e.getSource();
        // A failure on an order that is already cancelled is only logged. Otherwise the order's
        // pending changes are discarded and an error dialog is shown.
        if (mwo != null && mwo.isCancelled()) {
          Util.log.warning("OrderContextImpl::cancelOrders() exception occurred, but order is cancelled ignoring: msg: " + e.getMessage());
          return;
        }
        if (mwo != null)
          mwo.discardChanges();
        showOrderError((MWOrder) e.getSource(), e.getMessage());
      }
    }
    finally {
      st.setCancelInProgress(false);
    }
  }

  @Override
  public Order createMarketOrder(Instrument instr, Object refID, OrderAction action, float quantity)
  {
    // Any action other than SELL, including null, becomes a platform BUY.
    com.melsanex.platform.common.Enums.OrderAction orderAction = com.melsanex.platform.common.Enums.OrderAction.BUY;
    
    if (action == OrderAction.SELL)
      orderAction = com.melsanex.platform.common.Enums.OrderAction.SELL;
    // Market orders are always created as good-till-cancelled.
    TIF tif = TIF.GTC;

    MWOrder order = null;
    String actId = getAccountName();
    if (instr == null)
      instr = getInstrument();
    Ticker ticker = (Ticker)instr;
    // Without a reference id, a plain market order is created. With one, the general createOrder
    // receives it as a string, the order is marked as non-entry, and its rate is set from the
    // ticker: the ask price for BUY, otherwise the bid price, with the market range turned off.
    if (Util.isEmpty(refID)) {
      order = OrderDirectory.createMarketOrder(actId, ticker, orderAction, tif, quantity);
    }
    else {
      order = OrderDirectory.createOrder(actId, ticker, Util.toString(refID), orderAction, quantity, 0, 0, Enums.OrderType.MKT, tif, null, false);
      order.setEntryOrder(false);
      order.setRateId(ticker.getRateId());
      order.setRate(action == OrderAction.BUY ? ticker.getAskPrice() : ticker.getBidPrice());
      order.setUseMarketRange(false);
    }
    return wrapOrder(order);
  }

  @Override
  public Order createLimitOrder(Instrument instr, Object refId, OrderAction action, com.melsanex.platform.sdk.common.Enums.TIF tif, float quantity, float price)
  {
    // Only an sdk DAY maps to platform DAY; any other value, including null, leaves the order GTC.
    TIF t = TIF.GTC;
    com.melsanex.platform.common.Enums.OrderAction orderAction = com.melsanex.platform.common.Enums.OrderAction.BUY;

    if (action == OrderAction.SELL)
      orderAction = com.melsanex.platform.common.Enums.OrderAction.SELL;
    if (tif == com.melsanex.platform.sdk.common.Enums.TIF.DAY)
      t = TIF.DAY;

    MWOrder order = null;
    String actId = getAccountName();
    if (instr == null)
      instr = getInstrument();
    Ticker ticker = (Ticker)instr;
    if (Util.isEmpty(refId)) {
      order = OrderDirectory.createLimitOrder(actId, ticker, orderAction, t, quantity, price);
    }
    else {
      // The limit price goes in the first price slot and 0 in the second; createStopOrder uses the
      // opposite layout.
      order = OrderDirectory.createOrder(actId, ticker, Util.toString(refId), orderAction, quantity, price, 0, Enums.OrderType.LMT, t, null, false);
      order.setEntryOrder(false);
    }
    return wrapOrder(order);
  }
  
  @Override
  public Order createStopOrder(Instrument instr, Object refId, OrderAction action, com.melsanex.platform.sdk.common.Enums.TIF tif, float quantity, float stopPrice)
  {
    TIF t = TIF.GTC;
    com.melsanex.platform.common.Enums.OrderAction orderAction = com.melsanex.platform.common.Enums.OrderAction.BUY;

    if (action == OrderAction.SELL)
      orderAction = com.melsanex.platform.common.Enums.OrderAction.SELL;
    if (tif == com.melsanex.platform.sdk.common.Enums.TIF.DAY)
      t = TIF.DAY;

    MWOrder order = null;
    String actId = getAccountName();
    if (instr == null)
      instr = getInstrument();
    Ticker ticker = (Ticker)instr;
    if (Util.isEmpty(refId)) {
      order = OrderDirectory.createStopOrder(actId, ticker, orderAction, t, quantity, stopPrice);
    }
    else {
      // The stop price goes in the second (auxiliary) price slot with a limit of 0, matching
      // OrderImpl's use of the adjusted auxiliary price as the stop.
      order = OrderDirectory.createOrder(actId, ticker, Util.toString(refId), orderAction, quantity, 0, stopPrice, Enums.OrderType.STP, t, null, false);
      order.setEntryOrder(false);
    }
    return wrapOrder(order);
  }

  // Only one error dialog is shown at a time; further errors are just logged
  private void showOrderError(MWOrder order, String message)
  {
    // While a dialog is already queued, further errors are only written to the log.
    if (errorPending) {
      Util.log.warning("Error submitting order: " + order + " msg: " + message);
      return;
    }
    
    errorPending = true;
    // The dialog runs on the UI thread. Its finally block resets errorPending so that a later
    // error can show a dialog again.
    UIUtil.invokeLater(new Runnable() {
      @Override
      public void run()
      {
        try {
          getMessenger().showErrorDialog("TITLE_ORDER_ERROR", format3("MSG_E_SUBMIT_ORDER", message));
        }
        finally {
          errorPending = false;
        }
      }
    });
  }
  
  private Order wrapOrder(MWOrder order)
  {
    // Stamps the creation time and order date with the chart's data time, adds the wrapper to
    // orders, and registers it so it can follow order-id changes.
    long latestTime = getCurrentTime();
    order.setCreated(latestTime);
    order.setOrderDate(new Date(latestTime));
    OrderImpl newOrder = new OrderImpl(order);
    orders.add(newOrder);
    OrderDirectory.addListener(newOrder);
    return newOrder;
  }

  protected Account getAccount()
  {
    return ServiceManager.findAccount(getAccountName());
  }
  
  /**
   * Returns the composite graph's replay flag. When it is true, the callbacks below call the study
   * directly; otherwise they defer the work through Globals.execute.
   */
  private boolean isUiThread()
  {
    return studyContext.getChartPanel().getChartWindow().getCompositeGraph().isReplay();
  }

  @Override
  public void orderCancelled(MWOrder order)
  {
    Order o = findOrder(order);
    if (o == null)
      return;
    // The wrapper is removed before the study is notified, so the study no longer sees it among
    // the tracked orders.
    orders.remove(o);
    if (isUiThread()) {
      studyContext.getStudy().onOrderCancelled(this, o);
      refreshGraph();
    }
    else {
      Globals.execute(() -> {
        // The deferred task checks isDestroyed because the context may have been destroyed between
        // the event and the task's run.
        if (isDestroyed())
          return;
        studyContext.getStudy().onOrderCancelled(OrderContextImpl.this, o);
        refreshGraph();
      });
    }
  }

  @Override
  public void orderRejected(MWOrder order)
  {
    Order o = findOrder(order);
    if (o == null)
      return;
    // Rejections are handled by orderRejected2, which is not defined in this class; the wrapper
    // stays in orders, and no graph refresh is made here.
    if (isUiThread())
      orderRejected2(o);
    else
      Globals.execute(() -> orderRejected2(o));
  }
  
  @Override
  public void orderFilled(MWOrder order)
  {
    // Partial fills are ignored, so only a complete fill reaches the study. The wrapper stays in
    // orders after the fill.
    if (order.isPartiallyFilled())
      return;
    Order o = findOrder(order);
    if (o == null)
      return;

    if (isUiThread()) {
      orderFilled2(o);
      refreshGraph();
    }
    else {
      Globals.execute(() -> {
        if (isDestroyed())
          return;
        orderFilled2(o);
        refreshGraph();
      });
    }
  }

  @Override
  public void orderModified(MWOrder order)
  {
    Order o = findOrder(order);
    if (o == null)
      return;
    if (isUiThread()) {
      studyContext.getStudy().onOrderModified(this, o);
      refreshGraph();
    }
    else {
      Globals.execute(() -> {
        if (isDestroyed())
          return;
        studyContext.getStudy().onOrderModified(OrderContextImpl.this, o);
        refreshGraph();
      });
    }
  }

  @Override
  public void orderRemoved(MWOrder order)
  {
    // A removed order is only dropped from tracking; the study is not notified and the graph is
    // not refreshed.
    Order o = findOrder(order);
    if (o != null)
      orders.remove(o);
  }
  
  private void refreshGraph()
  {
    // Strategy listeners fire only when the study syncs its parent and a panel component exists.
    if (!studyContext.shouldSyncParent())
      return;
    CompositeGraph graph = studyContext.getPanelComponent();
    if (graph == null)
      return;
    graph.fireStrategyListeners();
  }

  @Override
  public boolean isDestroyed()
  {
    // A null studyContext counts as destroyed.
    return (studyContext == null) || studyContext.isDestroyed();
  }
  
  private CompositeGraph getGraph()
  {
    return studyContext.getChartPanel().getChartWindow().getCompositeGraph();
  }
  
  private Refreshable getMessenger()
  {
    // The graph's canvas displays the warnings and error dialogs used above.
    return getGraph().getCanvas();
  }
  
  private boolean isTriggerOth()
  {
    return studyContext.getStyle().getSettings2().isTriggerOTH();
  }
}
