/*
 * Connects the platform's service delegate to a trading gateway. It logs in, handles every inbound
 * gateway message in messageArrived, and turns those messages into quote events, historical bars
 * and ticks, position, order and account events. Blocking calls work the same way: login, order
 * sending and cancelling, and bar and tick snapshots each send a request under a string id, intern
 * that id and wait on it. messageArrived stores the answer in a shared map under the same id and
 * calls notifyAll on it. Position and open-order requests instead record their request id and
 * collect matching reports until the last one, then fire one batched event. The session status
 * that login waits for fills the securities map that search, history and subscription calls read.
 */
package app.pridaria;

import app.action.ActionEvent;
import app.action.ClosedPositionsEvent;
import app.action.ExecutionsMessage;
import app.action.InstrumentAddedEvent;
import app.action.LoadAccountsAction;
import app.action.OpenPositionsEvent;
import app.action.OrderUpdateEvent2;
import app.action.PnlUpdateEvent;

import app.data.Account2;
import app.data.ExecutionInfo;
import app.data.Instrument2;
import app.data.ManagedOrder;
import app.data.PositionInfo;

import app.market.MarketEvent2;

import app.bars.Bar2;
import bars.Bar3;
import bars.QuoteTick;
import bars.SingleTickBar;

import com.fxcm.external.api.transport.FXCMLoginProperties;
import com.fxcm.external.api.transport.GatewayFactory;
import com.fxcm.external.api.transport.IGateway;
import com.fxcm.external.api.transport.listeners.IGenericMessageListener;
import com.fxcm.external.api.transport.listeners.IStatusMessageListener;
import com.fxcm.external.api.util.MessageGenerator;
import com.fxcm.fix.ContingencyTypeFactory;
import com.fxcm.fix.ExecTypeFactory;
import com.fxcm.fix.FXCMOrdStatusFactory;
import com.fxcm.fix.FXCMOrdTypeFactory;
import com.fxcm.fix.FXCMTimingIntervalFactory;
import com.fxcm.fix.IExecType;
import com.fxcm.fix.IFXCMOrdStatus;
import com.fxcm.fix.IFXCMOrdType;
import com.fxcm.fix.IFXCMTimingInterval;
import com.fxcm.fix.IOrdType;
import com.fxcm.fix.ISide;
import com.fxcm.fix.ITimeInForce;
import com.fxcm.fix.Instrument;
import com.fxcm.fix.OrdTypeFactory;
import com.fxcm.fix.PegInstruction;
import com.fxcm.fix.PositionQty;
import com.fxcm.fix.SideFactory;
import com.fxcm.fix.SubscriptionRequestTypeFactory;
import com.fxcm.fix.TimeInForceFactory;
import com.fxcm.fix.TradingSecurity;
import com.fxcm.fix.UTCDate;
import com.fxcm.fix.UTCTimeOnly;
import com.fxcm.fix.UTCTimestamp;
import com.fxcm.fix.admin.Logout;
import com.fxcm.fix.other.BusinessMessageReject;
import com.fxcm.fix.other.UserResponse;
import com.fxcm.fix.posttrade.ClosedPositionReport;
import com.fxcm.fix.posttrade.CollateralInquiryAck;
import com.fxcm.fix.posttrade.CollateralReport;
import com.fxcm.fix.posttrade.PositionReport;
import com.fxcm.fix.posttrade.RequestForPositionsAck;
import com.fxcm.fix.pretrade.MarketDataRequest;
import com.fxcm.fix.pretrade.MarketDataRequestReject;
import com.fxcm.fix.pretrade.MarketDataSnapshot;
import com.fxcm.fix.pretrade.SecurityList;
import com.fxcm.fix.pretrade.SecurityStatus;
import com.fxcm.fix.trade.ExecutionReport;
import com.fxcm.fix.trade.OrderCancelReject;
import com.fxcm.fix.trade.OrderCancelReplaceRequest;
import com.fxcm.fix.trade.OrderCancelRequest;
import com.fxcm.fix.trade.OrderList;
import com.fxcm.fix.trade.OrderSingle;
import com.fxcm.messaging.ISessionStatus;
import com.fxcm.messaging.ITransportable;
import com.fxcm.messaging.util.fix.TradingSessionStatusAdj;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.OrderGroupResult;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.SearchResult;
import com.melsanex.platform.service.history.ServiceDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * Registered as both the generic and the status message listener of the gateway during login. The
 * gateway delivers messages to messageArrived while caller threads block in the request methods
 * until those messages wake them.
 */
public class FXCMDelegate extends ServiceDelegate implements IGenericMessageListener, IStatusMessageListener {

  /**
   * Created by login and set to null by logout. The request methods call it without a null check,
   * so before login their sends throw inside their catch blocks.
   */
  private IGateway gateway;
  /**
   * Latest session status message. It supplies the securities that updateSubscriptions subscribes
   * to and the parameters read when a collateral report is turned into an account.
   */
  private TradingSessionStatusAdj sessionStatus;

  /**
   * The id of the session status request. login waits on this string and the session status branch
   * of messageArrived notifies the same object.
   */
  private String tradingSessionStatusId;
  /**
   * Instruments whose live quotes are forwarded, keyed by normalized base symbol; quotes for any
   * other symbol are dropped.
   */
  private Map subscribedInstruments = Collections.synchronizedMap(new HashMap());
  /**
   * Instruments built by lookupInstrument from securities, keyed by normalized symbol. It is
   * checked before the data context or the securities map.
   */
  private Map instrumentCache = Collections.synchronizedMap(new HashMap());
  /**
   * Every security seen in a session status, keyed by normalized symbol. It is never cleared, so
   * entries from an earlier session status stay unless they are overwritten.
   */
  private Map securities = Collections.synchronizedMap(new HashMap());
  /**
   * Bars collected per interned bar request id. requestBarSnapshot removes the list once its wait
   * ends.
   */
  private Map snapshotResponses = Collections.synchronizedMap(new HashMap());
  /**
   * Ticks collected per interned tick request id. requestTickSnapshot removes the list once its
   * wait ends.
   */
  private Map tickResponses = Collections.synchronizedMap(new HashMap());

  /**
   * Ids of the outstanding batch requests. Reports carrying a matching request id are collected
   * into the lists below, and any other report is treated as a live update.
   */
  private String openPositionsRequestId;
  private String closedPositionsRequestId;
  private String openOrdersRequestId;

  /**
   * Accumulators for the batch requests. They are copied into the batched event and then cleared.
   */
  private List openPositions = Collections.synchronizedList(new ArrayList());
  private List closedPositions = Collections.synchronizedList(new ArrayList());
  private List openOrders = new ArrayList();

  /**
   * Interned client order ids that a sender is blocked on. An execution report with one of these
   * ids goes to orderResults instead of being fired as an event.
   */
  private List pendingOrderIds = Collections.synchronizedList(new ArrayList());
  /**
   * Error text from cancel rejects, keyed by interned client order id. The waiting sender reads it
   * when no order result arrived.
   */
  private Map orderErrors = Collections.synchronizedMap(new HashMap());
  /**
   * Orders built from execution reports for pending ids. The waiting sender removes them.
   */
  private Map orderResults = Collections.synchronizedMap(new HashMap());

  /**
   * Logs out any earlier gateway, then builds a new one and registers this object for its messages
   * before logging in. It then requests the session status and waits up to 60 seconds for it. If
   * the wait times out, a plain LoginResponse is still returned; only an exception gives a
   * response built from the exception message. The conn and isDemo arguments are not read.
   */
  public LoginResponse login(LoginRequest request, Object conn, boolean isDemo) {
    try {
      if (gateway != null) gateway.logout();
      gateway = GatewayFactory.createGateway();
      gateway.registerGenericMessageListener(this);
      gateway.registerStatusMessageListener(this);
      FXCMLoginProperties props = new FXCMLoginProperties(request.getUserName(), request.getPassword(), request.getConnection(), "https://www.fxcorporate.com/Hosts.jsp");
      gateway.login(props);
      tradingSessionStatusId = gateway.requestTradingSessionStatus();
      // The waiting thread and messageArrived both synchronize on this field's value, so the two
      // sides share one monitor.
      tradingSessionStatusId = tradingSessionStatusId.intern();
      // wait needs the monitor held. The lock is released while waiting, which lets messageArrived
      // take it for notifyAll.
      synchronized (tradingSessionStatusId) {
        tradingSessionStatusId.wait(60000);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return new LoginResponse(ex.getMessage());
    }
    return new LoginResponse();
  }

  /**
   * Without a gateway this returns success at once. Otherwise it logs out, unregisters this
   * listener and drops the gateway, so a later login starts fresh. Exceptions are only printed,
   * and every path returns a plain LoginResponse.
   */
  public LoginResponse logout() {
    try {
      if (gateway == null) return new LoginResponse();
      gateway.logout();
      gateway.removeGenericMessageListener(this);
      gateway.removeStatusMessageListener(this);
      gateway = null;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return new LoginResponse();
  }

  /**
   * Every symbol key in this class passes through here. Lookups therefore hit the same entry
   * whatever the case of the base symbol.
   */
  private static String normalizeSymbol(String symbol) {
    return SymbolUtil.getBaseSymbol(symbol).toUpperCase();
  }

  /**
   * Maps the five bar intervals used by requestBarSnapshot back to minutes. Any other interval,
   * including the tick interval, gives 0, which messageArrived treats as a tick answer.
   */
  private int intervalToMinutes(IFXCMTimingInterval interval) {
    if (interval.equals(FXCMTimingIntervalFactory.DAY1)) return 1440;
    if (interval.equals(FXCMTimingIntervalFactory.HOUR2)) return 60 * 2;
    if (interval.equals(FXCMTimingIntervalFactory.MIN30)) return 30;
    if (interval.equals(FXCMTimingIntervalFactory.MIN5)) return 5;
    if (interval.equals(FXCMTimingIntervalFactory.MIN1)) return 1;
    return 0;
  }

  /**
   * Dispatches on the message type. Each branch handles its own message kind and only the matching
   * branch runs.
   */
  @Override
  public void messageArrived(ITransportable message) {
    if (message instanceof MarketDataSnapshot) {
      MarketDataSnapshot msg = (MarketDataSnapshot)message;
      String reqId = msg.getMDReqID();
        // A snapshot with a quote id is a live quote from a subscription. One without a quote id
        // but with a request id belongs to a historical bar or tick answer.
        if (!CommonUtil.isEmpty(msg.getQuoteID())) {
          try {
          Instrument instrument = msg.getInstrument();
          if (instrument == null) return;
          // Quotes for symbols not in subscribedInstruments are ignored.
          Instrument2 inst = (Instrument2)subscribedInstruments.get(normalizeSymbol(instrument.getSymbol()));
          if (inst == null) return;
          // Interest stays 0 unless the instrument carries the extra trading security fields.
          float bidInterest = 0, askInterest = 0;
          if (instrument instanceof TradingSecurity) {
            bidInterest = (float)((TradingSecurity)instrument).getFXCMSymInterestBuy();
            askInterest = (float)((TradingSecurity)instrument).getFXCMSymInterestSell();
          }
          // The bid and ask close prices become the quote's bid and ask, stamped with the tick
          // time.
          fireMarketEvents(new MarketEvent2[] { 
            new QuoteEvent(inst.getFullSymbol(), msg.getTickTime().getTime(), (float)msg.getBidClose(), (float)msg.getAskClose(), bidInterest, askInterest)});

        } catch (Exception e) { e.printStackTrace(); }
      }
      else if (!CommonUtil.isEmpty(reqId)) {
        // Interning gives the same object that requestBarSnapshot or requestTickSnapshot waits on,
        // so the notifyAll in the finally block reaches that waiter.
        reqId = reqId.intern();
        try {
          // Request ids begin with the full symbol passed to the snapshot request. An answer whose
          // uppercase id does not start with this symbol plus the suffix is ignored, although the
          // finally block still runs.
          String symbol = normalizeSymbol(msg.getInstrument().getSymbol()) + ".FXCM";
          if (!reqId.toUpperCase().startsWith(symbol)) return;
          // A result of 0 minutes means the answer is tick data. Ticks are stored in tickResponses
          // and never reach the bar code below.
          int minutes = intervalToMinutes(msg.getFXCMTimingInterval());
          if (minutes <= 0) {
            // Tick ids have the form instId|fromMinutes|toMinutes|unique, so tokens 1 and 2 hold
            // the range. They are multiplied by 60000 to get milliseconds; for example, 28000000
            // minutes becomes 1680000000000 ms.
            synchronized (tickResponses) {
              List tickList = (List)tickResponses.get(reqId);
              // The list is created before the range check. A requester whose ticks are all
              // skipped therefore gets an empty list rather than nothing.
              if (tickList == null) {
                tickList = new ArrayList();
                tickResponses.put(reqId, tickList);
              }
              List tokens = CommonUtil.split(reqId, '|');
              long startTime = CommonUtil.parseLong((String)tokens.get(1))*60L*1000;
              long endTime = CommonUtil.parseLong((String)tokens.get(2))*60L*1000;
              long time = msg.getTickTime().getTime();
              // Both ends of the range are inclusive. A tick exactly at the end minute is kept.
              if (time < startTime || time > endTime) {
                System.err.println("Skipping tick outside of requested range: " + reqId + " range: " + CommonUtil.formatTime(startTime) + " - " + CommonUtil.formatTime(endTime) + " " + CommonUtil.formatTime(time) + " " + msg);
                return;
              }
              tickList.add(new SingleTickBar((float)msg.getBidClose(), (float)msg.getAskClose(), time));
              return;
            }
          }
          // Bar ids have the form instId|minuteSize|fromMinutes|toMinutes|unique, so here the
          // range is in tokens 2 and 3.
          synchronized (snapshotResponses) {
            List barList = (List)snapshotResponses.get(reqId);
            if (barList == null) {
              barList = new ArrayList();
              snapshotResponses.put(reqId, barList);
            }
            // A bar can only be built for an instrument the data context knows. Otherwise the bar
            // is dropped, but the possibly empty list remains for the requester.
            Instrument2 strumento = dataContext.findInstrument(symbol);
            if (strumento == null) {
              CommonUtil.log.warning("messageArrived(1) instrument not found: " + symbol);
              return;
            }
            List tokens = CommonUtil.split(reqId, '|');
            long startTime = CommonUtil.parseLong((String)tokens.get(2))*60L*1000;
            long endTime = CommonUtil.parseLong((String)tokens.get(3))*60L*1000;
            long time = msg.getOpenTimestamp().getTime();
            if (time < startTime || time > endTime) {
              System.err.println("Skipping bar outside of requested range: " + reqId + " range: " + CommonUtil.formatTime(startTime) + " - " + CommonUtil.formatTime(endTime) + " " + CommonUtil.formatTime(time) + " " + msg);
              return;
            }
            // Each bar carries both the bid and the ask open, high, low and close, plus the tick
            // volume, with the bar size taken from the interval's minutes.
            Bar3 bar = new Bar3(BarSize.getBarSize(minutes), 
                  msg.getOpenTimestamp().getTime(), 
                  (float)msg.getBidOpen(), (float)msg.getBidHigh(), (float)msg.getBidLow(), (float)msg.getBidClose(),                                                                                   
                  (float)msg.getAskOpen(), (float)msg.getAskHigh(), (float)msg.getAskLow(), (float)msg.getAskClose(),                                                                   
                  msg.getTickVolume()).applyInstrument(strumento);
            // For CFD instruments, a flat bar (open, high, low and close all equal) is dropped
            // when the request start is later than the fixed offset before the current time. Older
            // requests keep such bars.
            if (strumento.getType() == Enums.InstrumentType.CFD && bar.getOpen() == bar.getClose() && bar.getOpen() == bar.getHigh() && bar.getOpen() == bar.getLow() &&
                startTime > System.currentTimeMillis() - 157788000000L) {
              System.err.println("Filtering bad bar: " + reqId + " range: " + CommonUtil.formatTime(startTime) + " - " + CommonUtil.formatTime(endTime) + " " + bar);
              return;
            }
            barList.add(bar);
          }
        } catch (Exception e) { e.printStackTrace(); }
        finally {
          // Only a snapshot with continuous flag 2 wakes the requester. Earlier messages of the
          // same answer only add to the list.
          if (msg.getFXCMContinuousFlag() == 2) {
            // This is in finally so that a message with flag 2 still releases the waiter even when
            // it was skipped or failed.
            synchronized (reqId) {
              reqId.notifyAll();
            }
          }
        }
      }
    }
    else if (message instanceof MarketDataRequestReject) {
      // A reject wakes the requester early only when it has an instrument, a request id and text
      // mentioning startTimeStamp. The requester then finds no stored list. Any other reject
      // leaves the requester to wait out its full timeout.
      MarketDataRequestReject msg = (MarketDataRequestReject)message;
      String reqId = msg.getMDReqID();
      if (msg.getInstrument() == null || CommonUtil.isEmpty(reqId) || 
          msg.getText().indexOf("startTimeStamp") < 0) return;
      reqId = reqId.intern();
      synchronized (reqId) {
        reqId.notifyAll();
      }
    }
    else if (message instanceof OrderCancelReject) {
      OrderCancelReject msg = (OrderCancelReject)message;
      // The key is the first non-empty id among the secondary, client and original client order
      // ids, which matches the interned id that sendOrder or cancelOrder waits on.
      String id = msg.getSecondaryClOrdID();
      if (CommonUtil.isEmpty(id)) id = msg.getClOrdID();
      if (CommonUtil.isEmpty(id)) id = msg.getOrigClOrdID();
      if (id != null) {
        id = id.intern();
        // The error is stored before notifyAll, so the waiter sees it as soon as it wakes.
        orderErrors.put(id, msg.getFXCMErrorDetails());
        synchronized (id) {
          id.notifyAll();
        }
      }
    }
    else if (message instanceof SecurityStatus || message instanceof SecurityList ||
             message instanceof UserResponse || message instanceof Logout) {
    }
    else if (message instanceof TradingSessionStatusAdj) {
      // Storing the status first lets login continue as soon as it is woken. The securities map is
      // then refilled from this status.
      sessionStatus = (TradingSessionStatusAdj)message;
      if (!CommonUtil.isEmpty(tradingSessionStatusId)) {
        synchronized(tradingSessionStatusId) {
          tradingSessionStatusId.notifyAll();
        }
      }
      Enumeration en2 = sessionStatus.getSecurities();
      MarketDataRequest md = new MarketDataRequest();
      while (en2.hasMoreElements()) {
        try {
          // A security that fails here is printed and skipped, and the remaining securities are
          // still added.
          TradingSecurity security = (TradingSecurity)en2.nextElement();
          securities.put(normalizeSymbol(security.getSymbol()), security);
          md.addRelatedSymbol(security);
        } catch (Exception e) { e.printStackTrace(); }
      }
      // Unsubscribe request for all securities of the session
      md.setSubscriptionRequestType(SubscriptionRequestTypeFactory.UNSUBSCRIBE);
      // One unsubscribe request covers every security in the session. Live quotes then flow only
      // for what updateSubscriptions subscribes to later.
      md.setMDEntryTypeSet(7);
      md.setMDUpdateType(0);
      try {
        gateway.sendMessage(md);
      } catch (Exception e) { e.printStackTrace(); }
    }
    else if (message instanceof RequestForPositionsAck) {
      // An ack with zero reports means no reports will follow. The empty batch event is therefore
      // fired here and the request id cleared. With reports pending, the id stays set until the
      // last report arrives.
      RequestForPositionsAck ack = (RequestForPositionsAck)message;
      if (CommonUtil.isEqual((Object)ack.getRequestID(), (Object)openPositionsRequestId)) {
        if (ack.getTotalNumPosReports() == 0) {
          fireEvents(new ActionEvent[] { new OpenPositionsEvent(Collections.emptyList(), true) });
          openPositionsRequestId = null;
        }
      }
      else if (CommonUtil.isEqual((Object)ack.getRequestID(), (Object)closedPositionsRequestId)) {
        if (ack.getTotalNumPosReports() == 0) {
          fireEvents(new ActionEvent[] { new ClosedPositionsEvent(Collections.emptyList(), true) });
          closedPositionsRequestId = null;
        }
      }
    }
    else if (message instanceof ClosedPositionReport) {
      ClosedPositionReport msg = (ClosedPositionReport)message;
      // Reports for symbols that cannot be resolved are logged and dropped. toInstrument never
      // fires an instrument-added event.
      Instrument2 instrument = toInstrument((Instrument)msg.getInstrument());
      if (instrument == null) {
        CommonUtil.log.warning("FXCMDelegate::onMessage() instrument not found: " + msg.getInstrument());
        return;
      }
      // The size is signed: a sell side makes it negative, so a sell of 10000 is stored as -10000.
      PositionInfo pi = new PositionInfo(msg.getFXCMPosID(), 
              msg.getAccount(), 
              instrument.getFullSymbol(), 
              (float)msg.getPositionQty().getQty() * (msg.getPositionQty().getSide() == SideFactory.SELL ? -1 : 1), 
              (float)msg.getSettlPrice(), 
              msg.getFXCMPosOpenTime().getTime());
      pi.setCommission(msg.getFXCMPosCommission());
      pi.setOrderId(msg.getOrderID());
      pi.setCloseOrderId(msg.getFXCMCloseOrderID());
      pi.setInterest(msg.getFXCMPosInterest());
      pi.setUsedMargin(msg.getFXCMUsedMargin());
      pi.setCurrency(msg.getCurrency());
      pi.setClosePnl(msg.getFXCMPosClosePNL());
      pi.setCloseTime(msg.getFXCMPosCloseTime().getTime());
      pi.setClosePrice((float)msg.getFXCMCloseSettlPrice());
      pi.setOpen(false);
      // Reports answering the pending closed-positions request are batched. On the last report,
      // the positions event is fired first, then an executions message with an open and a close
      // execution for each position. Other closed reports go out one by one as PnL updates.
      if (CommonUtil.isEqual((Object)msg.getRequestID(), (Object)closedPositionsRequestId)) {
        closedPositions.add(pi);
        if (msg.isLastRptRequested()) {
          // A copy is passed so that clearing the accumulator below does not empty the list held
          // by the event.
          fireEvents(new ActionEvent[] { new ClosedPositionsEvent(new ArrayList(closedPositions), true) });
          List executions = new ArrayList();
          for(PositionInfo info : (List<PositionInfo>)closedPositions) {
            executions.addAll(splitPosition(info));
          }
          fireEvents(new ActionEvent[] { new ExecutionsMessage(executions) });
          closedPositionsRequestId = null;
          closedPositions.clear();
        }
      }
      else fireEvents(new ActionEvent[] { new PnlUpdateEvent(pi) });
    }
    else if (message instanceof PositionReport) {
      PositionReport msg = (PositionReport)message;
      Instrument2 instrument = toInstrument((Instrument)msg.getInstrument());
      if (instrument == null) {
        CommonUtil.log.warning("FXCMDelegate::onMessage() instrument not found for position report: " + msg.getInstrument());
        return;
      }
      PositionQty qty = msg.getPositionQty();
      float size = (float)qty.getQty();
      // Sell positions get a negative size, the same convention as for closed positions.
      if (qty.getSide() == SideFactory.SELL) size *= -1;
      PositionInfo pi = new PositionInfo(msg.getFXCMPosID(), 
              msg.getAccount(), 
              instrument.getFullSymbol(), 
              size, (float)msg.getSettlPrice(), 
              msg.getFXCMPosOpenTime().getTime());
      pi.setOrderId(msg.getOrderID());
      pi.setCommission(msg.getFXCMPosCommission());
      pi.setInterest(msg.getFXCMPosInterest());
      pi.setUsedMargin(msg.getFXCMUsedMargin());
      pi.setCurrency(msg.getCurrency());
      pi.setOpen(true);
      // The same batching as for closed positions, except that each open position yields only its
      // opening execution.
      if (CommonUtil.isEqual((Object)msg.getRequestID(), (Object)openPositionsRequestId)) {
        openPositions.add(pi);
        if (msg.isLastRptRequested()) {
          fireEvents(new ActionEvent[] { new OpenPositionsEvent(new ArrayList(openPositions), true) });
          List executions = new ArrayList();
          for(PositionInfo info : (List<PositionInfo>)openPositions) {
            executions.addAll(splitPosition(info));
          }
          fireEvents(new ActionEvent[] { new ExecutionsMessage(executions) });
          openPositions.clear();
          openPositionsRequestId = null;
        }
      }
      else fireEvents(new ActionEvent[] { new PnlUpdateEvent(pi) });
    }
    else if (message instanceof ExecutionReport) {
      ExecutionReport msg = (ExecutionReport)message;
      Instrument2 instrument = toInstrument((Instrument)msg.getInstrument());
      // An unresolved instrument whose product id is 0 or less marks the end of the open-orders
      // answer when it carries that request id. The orders collected so far are then flushed as
      // one event. Any other unresolved report is logged, and both cases return.
      if (instrument == null) {
        try {
          if (msg.getInstrument().getFXCMProductID() <= 0) {
            if (CommonUtil.isEqual((Object)msg.getRequestID(), (Object)openOrdersRequestId)) {
              fireEvents(new ActionEvent[] { new OrderUpdateEvent2(new ArrayList(openOrders), true) });
              openOrders.clear();
            }
          }
          else CommonUtil.log.warning("FXCMDelegate::onMessage() instrument not found for execution report: " + msg.getInstrument());
        } catch (Exception e) { e.printStackTrace(); }
        return;
      }
      String linkId = msg.getSecondaryOrderID();

      // Only an explicit sell side maps to SELL; any other side becomes BUY.
      Enums.OrderAction action = Enums.OrderAction.BUY;
      if (SideFactory.SELL.equals(msg.getSide())) action = Enums.OrderAction.SELL;

      // Order types not listed below stay LMT.
      Enums.OrderType type = Enums.OrderType.LMT;
      IFXCMOrdType ordType = msg.getFXCMOrdType();
      if (CommonUtil.isOneOf(ordType, new Object[] { FXCMOrdTypeFactory.LIMIT, FXCMOrdTypeFactory.CLOSE_LIMIT, FXCMOrdTypeFactory.ENTRY_LIMIT, FXCMOrdTypeFactory.OPEN_LIMIT })) {
        type = Enums.OrderType.LMT;
      } else if (CommonUtil.isOneOf(ordType, new Object[] { FXCMOrdTypeFactory.ENTRY_STOP, FXCMOrdTypeFactory.EQUITY_STOP, FXCMOrdTypeFactory.STOP })) {
        type = Enums.OrderType.STP;
      } else if (CommonUtil.isOneOf(ordType, new Object[] { FXCMOrdTypeFactory.CLOSE_MARKET, FXCMOrdTypeFactory.OPEN_MARKET, FXCMOrdTypeFactory.OPEN, FXCMOrdTypeFactory.OPEN_RANGE, FXCMOrdTypeFactory.CLOSE, FXCMOrdTypeFactory.CLOSE_RANGE })) {
        type = Enums.OrderType.MKT;
      } else if (CommonUtil.isOneOf(ordType, new Object[] { FXCMOrdTypeFactory.RANGE_TRAILING_ENTRY, FXCMOrdTypeFactory.STOP_TRAILING_ENTRY, FXCMOrdTypeFactory.TRAILING_STOP })) {
        type = Enums.OrderType.TRAIL;
      } else if (CommonUtil.isOneOf(ordType, new Object[] { FXCMOrdTypeFactory.TRAILING_LIMIT })) {
        type = Enums.OrderType.TRAILLMT;
      }

      // Opening and entry order types mark the order as an entry order.
      boolean entry = false;
      if (CommonUtil.isOneOf(ordType, new Object[] { FXCMOrdTypeFactory.ENTRY_LIMIT, FXCMOrdTypeFactory.OPEN_LIMIT, FXCMOrdTypeFactory.ENTRY_STOP,
          FXCMOrdTypeFactory.OPEN_MARKET, FXCMOrdTypeFactory.RANGE_TRAILING_ENTRY, 
          FXCMOrdTypeFactory.STOP_TRAILING_ENTRY, FXCMOrdTypeFactory.OPEN, FXCMOrdTypeFactory.OPEN_RANGE })) {
        entry = true;
      }

      // The contingency id comes from the message. For non-entry orders without one, the position
      // id is used instead. An ELS contingency forces entry to false and always uses the position
      // id, so a stop attached to an open position links to that position.
      String secondaryId = msg.getFXCMContingencyID();
      if (!entry && CommonUtil.isEmpty(secondaryId)) secondaryId = msg.getFXCMPosID();
      if (msg.getContingencyType() == ContingencyTypeFactory.ELS) {
        entry = false;
        secondaryId = msg.getFXCMPosID();
      }

      // Later checks overwrite earlier ones, so the exec type mappings take precedence over the
      // order status. For example, an EXECUTED status with a PENDING_REPLACE exec type ends as
      // PENDING_REPLACE. A rejected order maps to CANCELED and sets the rejected flag.
      Enums.OrderStatus status = Enums.OrderStatus.SUBMITTED;
      boolean rejected = false;
      IFXCMOrdStatus fxcmStatus = msg.getFXCMOrdStatus();
      if (CommonUtil.isOneOf(fxcmStatus, new Object[] { FXCMOrdStatusFactory.CANCELLED })) status = Enums.OrderStatus.CANCELED;
      if (CommonUtil.isOneOf(fxcmStatus, new Object[] { FXCMOrdStatusFactory.EXECUTED })) status = Enums.OrderStatus.FILLED;
      if (CommonUtil.isOneOf(fxcmStatus, new Object[] { FXCMOrdStatusFactory.REJECTED })) {
        status = Enums.OrderStatus.CANCELED;
        rejected = true;
      }
      if (CommonUtil.isOneOf(fxcmStatus, new Object[] { FXCMOrdStatusFactory.PENDING_CANCEL })) status = Enums.OrderStatus.PENDING_CANCEL;
      if (CommonUtil.isOneOf(fxcmStatus, new Object[] { FXCMOrdStatusFactory.EXPIRED })) status = Enums.OrderStatus.EXPIRED;
      if (CommonUtil.isOneOf(fxcmStatus, new Object[] { FXCMOrdStatusFactory.DEALER_INTERVENTION })) status = Enums.OrderStatus.FAILED;

      IExecType execType = msg.getExecType();
      if (CommonUtil.isOneOf(execType, new Object[] { ExecTypeFactory.CANCELLED })) status = Enums.OrderStatus.CANCELED;
      if (CommonUtil.isOneOf(execType, new Object[] { ExecTypeFactory.PENDING_NEW })) status = Enums.OrderStatus.PENDING_NEW;
      if (CommonUtil.isOneOf(execType, new Object[] { ExecTypeFactory.PENDING_REPLACE })) status = Enums.OrderStatus.PENDING_REPLACE;

      ManagedOrder order = new ManagedOrder(msg.getAccount(),
          msg.getOrderID(),
          instrument.getFullSymbol(),
          type, action, (float)msg.getOrderQty());
      order.setEntry(Boolean.valueOf(entry));
      order.setStatus(status);
      float price = (float)msg.getPrice();
      float stopPrice = (float)msg.getStopPx();

      PegInstruction peg = msg.getPegInstructions();
      // A peg instruction counts only when its offset is non-zero and both the price and the stop
      // price are 0. With offset type 1 the order is pegged: limit offsets become positive and
      // stop offsets negative, so a pegged stop offset of 15 is stored as -15. The offset goes
      // into the limit or the stop price field depending on the type.
      if (peg != null && peg.getPegOffsetValue() != 0 && price == 0f && stopPrice == 0f) {
        order.setPegged(peg.getPegOffsetType() == 1);
        float pegOffset = (float)peg.getPegOffsetValue();
        if (order.isPegged()) {
          if (type.isLimit()) pegOffset = Math.abs(pegOffset);
          else pegOffset = -Math.abs(pegOffset);          
        }
        if (type.isLimit()) {
          order.setLimitPrice(pegOffset);
        }
        else {
          order.setStopPrice(pegOffset);
        }
      }
      else {
        order.setPegged(false);
        order.setLimitPrice(price);
        order.setStopPrice(stopPrice);
      }
      String id = msg.getSecondaryClOrdID();
      // Only client ids with the MW- prefix are kept, and they are interned so they match the
      // objects in pendingOrderIds. Any other id becomes null, so that report cannot satisfy a
      // waiting sender.
      if (id != null) {
        if (!id.startsWith("MW-")) {
          id = null;
        }
        else id = id.intern();
      }
      if (!CommonUtil.isEmpty(linkId)) order.setSecondaryOrderId(linkId);
      order.setClientOrderId(id);
      order.setPositionId(msg.getFXCMPosID());
      order.setContingencyId(secondaryId);
      if (rejected) {
        order.setRejected(true);
        order.setRejectText(msg.getFXCMErrorDetails());
        order.setRejectReason(""+msg.getFXCMRequestRejectReason());
      }
      // Fill price, time and quantity come from the last fill and are set only for filled
      // statuses.
      if (status.isFill()) {
        order.setFillPrice((float)msg.getLastPx());
        order.setFillTime(msg.getTransactTime().getTime());
        order.setFilledQty((float)msg.getLastQty());
      }
 
      // Routing: a report answering the open-orders request is batched; a report for a pending
      // client id is handed to the waiting sender; every other report is fired as a single order
      // update.
      if (CommonUtil.isEqual((Object)msg.getRequestID(), (Object)openOrdersRequestId)) {
        openOrders.add(order);
        if (msg.isLastRptRequested()) {
          fireEvents(new ActionEvent[] { new OrderUpdateEvent2(new ArrayList(openOrders), true) });
          openOrders.clear();
        }
      }
      else if (id != null && pendingOrderIds.contains(id)) {
        // The id is removed from pending before storing the order, so a later report for the same
        // id is fired as an event.
        pendingOrderIds.remove(id);
        orderResults.put(id, order);
        synchronized (id) {
          id.notifyAll();
        }
      }
      else fireEvents(new ActionEvent[] { new OrderUpdateEvent2(order) });
    }
    else if (message instanceof CollateralInquiryAck) {
    }
    else if (message instanceof BusinessMessageReject) {
    }
    else if (message instanceof CollateralReport) {
      CollateralReport msg = (CollateralReport)message;
      // One account is built per report. Balance and used margin come from the report, and
      // currency and hedging from the stored session status parameters.
      Account2 account = new Account2(msg.getAccount());
      account.setBalance(msg.getCashOutstanding());
      account.setUsedMargin(msg.getFXCMUsedMargin());
      account.setCurrency(sessionStatus.getParameterValue("BASE_CRNCY"));
      boolean hedging = (CommonUtil.isSame(sessionStatus.getParameterValue("TP_172"), "N")) &&
                        (CommonUtil.isSame(sessionStatus.getParameterValue("TP_94"), "N"));
      // The FIFO mask is set when the uppercased position maintenance value is Y or O == HEDGING.
      // Hedging is reported only when both session parameters are N and there is no FIFO mask.
      boolean fifoMask = CommonUtil.matchesAny(CommonUtil.nullToEmpty(msg.getParties().getFXCMPositionMaintenance()).toUpperCase(), new String[] { "Y", "O == HEDGING" });
      account.setFifoMask(fifoMask);
      account.setHedging(!fifoMask && hedging);
      fireEvents(new ActionEvent[] { new LoadAccountsAction(CommonUtil.toList(new Account2[] { account }), false) });
    }
  }

  /**
   * Turns a position into executions. The opening execution is a buy when the quantity is
   * positive. A closed position also gets a closing execution in the opposite direction at its
   * close price and time. For example, a closed quantity of -5000 gives an open sell of 5000 and a
   * close buy of 5000. The ids add |open or |close to the position id.
   */
  private List splitPosition(PositionInfo pi) {
    List executions = new ArrayList();
    String id = pi.getId() + "|open";
    ExecutionInfo ei = new ExecutionInfo(pi.getAccount(), id, pi.getQuantity() > 0, pi.getSymbol(), 
        Math.abs(pi.getQuantity()), pi.getPrice(), 
        pi.getOpenTime());
    ei.setOrderId(pi.getOrderId());
    executions.add(ei);

    if (pi.isOpen()) return executions;

    id = pi.getId() + "|close";
    ei = new ExecutionInfo(pi.getAccount(), id, pi.getQuantity() < 0, pi.getSymbol(), 
        Math.abs(pi.getQuantity()), pi.getClosePrice(), 
        pi.getCloseTime());
    ei.setOrderId(pi.getCloseOrderId());
    executions.add(ei);
    return executions;
  }

  /**
   * Session status messages are received and ignored.
   */
  @Override
  public void messageArrived(ISessionStatus status) {
  }

  @Override
  public SearchResult searchInstruments(String symbolName, String exchangeName, Enums.InstrumentType type, String plugin, String currency) {
    symbolName = normalizeSymbol(symbolName);
    List results = new ArrayList();
    Iterator it = securities.values().iterator();
    while(it.hasNext()) {
      try {
        TradingSecurity sec = (TradingSecurity)it.next();
        if (SymbolUtil.getBaseSymbol(sec.getSymbol()).toUpperCase().startsWith(symbolName)) {
          Instrument2 instrument = securityToInstrument(sec);
          if (!results.contains(instrument))
            results.add(instrument);
        }
      } catch (Exception e) { e.printStackTrace(); }
    }
    return new SearchResult(results);
  }

  @Override
  public void requestAccounts() {
    try {
      gateway.requestAccounts();
    } catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public void requestPositions() {
    try {
      if (!CommonUtil.isEmpty(openPositionsRequestId) && !CommonUtil.isEmpty(closedPositionsRequestId)) {
        CommonUtil.log.warning("FXCMDelegate::reqPositions() positions request already in progress");
        return;
      }
      openPositions.clear();
      closedPositions.clear();
      openPositionsRequestId = gateway.requestOpenPositions();
      closedPositionsRequestId = gateway.requestClosedPositions(300, null, 
          null, new UTCDate(System.currentTimeMillis()), 
          new UTCTimeOnly(System.currentTimeMillis()));
    } catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public void requestOpenOrders() {
    try {
      openOrdersRequestId = gateway.requestOpenOrders();
    } catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public void refresh(long time) {
    try {
      requestPositions();
    } catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public OrderGroupResult sendOrderGroup(List orders) {
    try {
      boolean multiple = false;
      Iterator it = orders.iterator();
      while(it.hasNext()) {
        ManagedOrder o = (ManagedOrder)it.next();
        if (o.isEntry() != null && !o.isEntry() && !CommonUtil.isEmpty(o.getPositionId())) {
          multiple = true;
        }
      }
      if (multiple) {
        List results = new ArrayList();
        String error = null;
        it = orders.iterator();
        while(it.hasNext()) {
          ManagedOrder o = (ManagedOrder)it.next();
          OrderResult result = sendOrder(o);
          if (result.isSuccess()) results.add(result.getOrder());
          else error = result.getError();
        }
        if (error != null) return new OrderGroupResult(error);
        return new OrderGroupResult(results);
      }
      OrderList list = new OrderList();
      list.setContingencyType(ContingencyTypeFactory.OCO);
      List tmpIds = new ArrayList();
      it = orders.iterator();
      while(it.hasNext()) {
        ManagedOrder o = (ManagedOrder)it.next();        
        list.addOrder(buildOrderSingle(o, null));
        String id = o.getClientOrderId().intern();
        tmpIds.add(id);
        trackPendingOrder(id);
      }
      gateway.sendMessage(list);
      List results = new ArrayList();
      // Results that arrived during sending are taken from the map without waiting. Otherwise each
      // id waits up to 15 seconds in turn, and one missing result untracks every id and fails the
      // group.
      for (String id : (List<String>)tmpIds) {
        ManagedOrder o = (ManagedOrder)orderResults.remove(id);
        if (o == null) {
          synchronized (id) {
            id.wait(15000);
          }
          o = (ManagedOrder)orderResults.remove(id);
          if (o == null) {
            pendingOrderIds.removeAll(tmpIds);
            return new OrderGroupResult("Timeout waiting for orders");
          }
        }
        results.add(o);
      }
      if (!CommonUtil.isEmptyCollection((Collection)results)) return new OrderGroupResult(results);
    } catch (Exception e) { 
      e.printStackTrace();
      return new OrderGroupResult(e.getMessage());
    }
    // This is reached only when no results were collected, for example with an empty order list.
    return new OrderGroupResult("Timeout sending order");
  }

  /**
   * Null or empty ids are ignored, so absent profit or stop ids cost nothing. Stale results and
   * errors from an earlier use of the same id are cleared before the new wait.
   */
  private void trackPendingOrder(String id) {
    if (CommonUtil.isEmpty(id)) return;
    pendingOrderIds.add(id);
    orderResults.remove(id);
    orderErrors.remove(id);
  }

  @Override
  public OrderResult sendOrder(ManagedOrder o) {
    try {
      Instrument2 instrument = getInstrument(o.getSymbol());
      if (instrument == null) return new OrderResult("Instrument not found: " + o.getSymbol());

      ManagedOrder profit = o.getProfitOrder();
      ManagedOrder stop = o.getStopOrder();

      String id = o.getClientOrderId().intern();
      String profitId = profit == null ? null : profit.getClientOrderId().intern();
      String stopId = stop == null ? null : stop.getClientOrderId().intern();
      trackPendingOrder(id);
      trackPendingOrder(profitId);
      trackPendingOrder(stopId);

      if (o.getType() == Enums.OrderType.CLOSE_SYMBOL) {
        OrderSingle os = MessageGenerator.generateMarketOrder(o.getAccount(), 0, 
                toSide(o.isBuy()), instrument.getSymbol(), o.getClientOrderId());
        os.setOrderPercent(100);
        os.setClOrdID(o.getClientOrderId());
        gateway.sendMessage(os);
      }
      else if (!o.isNew()) {
        gateway.sendMessage(buildReplaceRequest(o, instrument));
        if (profit != null) gateway.sendMessage(buildReplaceRequest(profit, instrument));
        if (stop != null) gateway.sendMessage(buildReplaceRequest(stop, instrument));
      }
      else {
        if (o.isBracket()) {
          OrderList list = new OrderList();
          list.setContingencyType(ContingencyTypeFactory.ELS);
          OrderSingle ms = buildOrderSingle(o, null);
          ms.setClOrdLinkID("1");
          list.addOrder(ms);
          if (profit != null) {
            ms = buildOrderSingle(o.getProfitOrder(), o);
            ms.setClOrdLinkID("2");
            list.addOrder(ms);
          }
          if (stop != null) {
            ms = buildOrderSingle(o.getStopOrder(), o);
            ms.setClOrdLinkID("2");
            list.addOrder(ms);
          }
          gateway.sendMessage(list);
        }
        else {
          gateway.sendMessage(buildOrderSingle(o, null));
        }
      }

      // Waits up to 15 seconds for the main order's report. Without it, the attached ids are
      // untracked and the result carries the cancel-reject error or a timeout text.
      synchronized (id) {
        id.wait(15000);
      }
      ManagedOrder order = (ManagedOrder)orderResults.remove(id);
      pendingOrderIds.remove(id);
      if (order == null) {
        pendingOrderIds.remove(profitId);
        pendingOrderIds.remove(stopId);
        String error = (String)orderErrors.remove(id);
        if (CommonUtil.isEmpty(error)) error = "Timeout sending order";
        return new OrderResult(error);
      }
      // Each attached order gets up to 5 more seconds. If its report is still missing, the
      // submitted order is attached instead so the caller always gets the full group.
      if (profit != null && profitId != null) {
        ManagedOrder profitResult = (ManagedOrder)orderResults.remove(profitId);
        if (profitResult == null) {
          synchronized (profitId) {
            profitId.wait(5000);
          }
          profitResult = (ManagedOrder)orderResults.remove(profitId);
        }
        if (profitResult == null) {
          CommonUtil.log.severe("FXCMDelegate::sendOrder() profit order not found!");
          pendingOrderIds.remove(profitId);
          profitResult = profit;
        }
        order.setProfitOrder(profitResult);
      }
      if (stop != null && stopId != null) {
        ManagedOrder stopResult = (ManagedOrder)orderResults.remove(stopId);
        if (stopResult == null) {
          synchronized (stopId) {
            stopId.wait(5000);
          }
          stopResult = (ManagedOrder)orderResults.remove(stopId);
        }
        if (stopResult == null) {
          CommonUtil.log.severe("FXCMDelegate::sendOrder() stop order not found!");
          pendingOrderIds.remove(stopId);
          stopResult = stop;
        }
        order.setStopOrder(stopResult);
      }

      // A rejected order is returned as a failed result carrying the reject reason and text.
      if (order.isRejected()) return new OrderResult(order.getRejectReason(), order.getRejectText());
      return new OrderResult(order);
    } catch (Exception e) { 
      e.printStackTrace();
      return new OrderResult(e.getMessage());
    }
  }

  @Override
  public OrderResult cancelOrder(ManagedOrder order) {
    try {
      String id = order.getClientOrderId().intern();
      trackPendingOrder(id);      
      OrderCancelRequest cancel = MessageGenerator.generateOrderCancelRequest(order.getClientOrderId(), 
          order.getOrderId(), (order.isBuy() ? SideFactory.BUY : SideFactory.SELL), order.getAccount());
      gateway.sendMessage(cancel).intern();

      synchronized (id) {
        id.wait(15000);
      }

      ManagedOrder canceledOrder = (ManagedOrder)orderResults.remove(id);
      pendingOrderIds.remove(id);
      if (canceledOrder != null) return new OrderResult(canceledOrder);

      String error = (String)orderErrors.remove(id);
      if (!CommonUtil.isEmpty(error)) return new OrderResult(error);

      return new OrderResult("Timeout sending order");
    } catch (Exception e) {
      e.printStackTrace();
      return new OrderResult(e.getMessage());
    }    
  }

  @Override
  public OrderResult modifyOrder(String orderId, String tokens) {
      return new OrderResult("Not supported");
  }

  /**
   * The quantity is rounded to 0.001 and sent as an absolute value. The price is the limit price
   * for LMT and the stop price for every other type. A pegged order sends zero prices and a peg
   * offset that is negative for a buy limit or a sell stop: a buy limit offset of 20 is sent as
   * -20, a sell limit as +20.
   */
  private OrderCancelReplaceRequest buildReplaceRequest(ManagedOrder order, Instrument2 instrument) {
      double qty = CommonUtil.roundToIncrement(order.getQuantity(), 0.001);
      double price = instrument.roundPrice(order.getType() == Enums.OrderType.LMT ? order.getLimitPrice() : order.getStopPrice());
      boolean trailing = order.getType().isTrail();
      OrderCancelReplaceRequest cancel = MessageGenerator.generateOrderReplaceRequest(order.getClientOrderId(), 
          order.getOrderId(), toSide(order.isBuy()), toOrdType(order.getType()), 
          price, trailingOffsetTicks(order, instrument), order.getAccount());
      cancel.setTimeInForce(toTimeInForce(order.getTif()));
      cancel.setOrderQty(Math.abs(qty));
      // The instrument comes from the securities map, so a symbol missing from the last session
      // status sets no security.
      cancel.setInstrument((Instrument)securities.get(normalizeSymbol(instrument.getSymbol())));
      cancel.setSecondaryClOrdID(order.getClientOrderId());

      if (order.isPegged()) {
        cancel.setPrice(0);
        cancel.setStopPx(0);
        price = Math.abs(price);
        if (order.isBuy() && order.getType().isLimit() || 
          !order.isBuy() && !order.getType().isLimit()) price *= -1;
        PegInstruction peg = new PegInstruction();
        peg.setPegPriceType(4);
        if (trailing) peg.setPegMoveType(0);
        else peg.setPegMoveType(0);
        peg.setPegOffsetType(1);
        peg.setPegOffsetValue(price);
        if (trailing) peg.setFXCMPegFluctuatePts((int)1);
        cancel.setPegInstructions(peg);
      }
      return cancel;
  }

  /**
   * Returns null when the symbol cannot be resolved. Entry orders, and orders without a position
   * id, use the opening generators. Orders tied to a position use the closing generators, with a
   * trailing tick offset for non-market types.
   */
  private OrderSingle buildOrderSingle(ManagedOrder order, ManagedOrder parentOrder) {
    Instrument2 instrument = getInstrument(order.getSymbol());
    if (instrument == null) return null;

    double qty = Math.abs(CommonUtil.roundToIncrement(order.getQuantity(), 0.001));
    double price = instrument.roundPrice(order.getType() == Enums.OrderType.LMT ? order.getLimitPrice() : order.getStopPrice());
    boolean trailing = order.getType().isTrail();

    OrderSingle os;

    if (order.isEntry() != null && order.isEntry() || CommonUtil.isEmpty(order.getPositionId())) {
      if (order.getType() == Enums.OrderType.MKT) {
        os = MessageGenerator.generateMarketOrder(order.getAccount(), qty, 
                toSide(order.isBuy()), instrument.getSymbol(), order.getClientOrderId());
      }
      else {
        os = MessageGenerator.generateStopLimitEntry(price, 
          toOrdType(order.getType()), order.getAccount(), qty, toSide(order.isBuy()), 
          instrument.getSymbol(), order.getClientOrderId());
      }
    }
    else {
      if (order.getType() == Enums.OrderType.MKT) {
        os = MessageGenerator.generateCloseMarketOrder(order.getPositionId(), order.getAccount(), qty,                 
                toSide(order.isBuy()),
                instrument.getSymbol(), order.getClientOrderId());        
      }
      else {
        os = MessageGenerator.generateStopLimitClose(price, 
          order.getPositionId(), toOrdType(order.getType()), order.getAccount(), qty, 
          toSide(!order.isBuy()), instrument.getSymbol(), order.getClientOrderId(), 
          trailingOffsetTicks(order, instrument));
      }
    }
    // The price sign is adjusted only for attached orders, those built with a parent. Top-level
    // pegged orders send the rounded price unchanged as their offset.
    if (order.isPegged()) {
      os.setPrice(0);
      os.setStopPx(0);
      if (parentOrder != null) {
        price = Math.abs(price);
        if (order.isBuy() && order.getType().isLimit() || 
          !order.isBuy() && !order.getType().isLimit()) price *= -1;
      }
      PegInstruction peg = new PegInstruction();
      peg.setPegPriceType(4);
      if (trailing) peg.setPegMoveType(0);
      else peg.setPegMoveType(0);
      peg.setPegOffsetType(1);
      peg.setPegOffsetValue(price);
      if (trailing) peg.setFXCMPegFluctuatePts((int)1);
      os.setPegInstructions(peg);
    }
    os.setSecondaryClOrdID(order.getClientOrderId());

    os.setTimeInForce(toTimeInForce(order.getTif()));
    // An expiry date is sent only with good-till-date time in force.
    if (order.getTif() == Enums.TIF.GTD) {      
      os.setExpireDate(new UTCDate(order.getExpireTime()));
    }

    return os;
  }

  /**
   * DAY, GTD, FOK and IOC map directly; any other value falls through to good-till-cancel.
   */
  private ITimeInForce toTimeInForce(Enums.TIF tif) {
    switch(tif) {      
      case DAY: return TimeInForceFactory.DAY;
      case GTD: return TimeInForceFactory.GOOD_TILL_DATE;
      case FOK: return TimeInForceFactory.FILL_OR_KILL;
      case IOC: return TimeInForceFactory.IMMEDIATE_OR_CANCEL;
    }
    return TimeInForceFactory.GOOD_TILL_CANCEL;
  }

  /**
   * TRAIL is sent as a stop order. Any type not listed, such as MKT or TRAILLMT, is sent as a
   * market order.
   */
  private IOrdType toOrdType(Enums.OrderType type) {    
    switch(type) {
      case LMT: return OrdTypeFactory.LIMIT;
      case STP: return OrdTypeFactory.STOP;
      case TRAIL: return OrdTypeFactory.STOP;
      case STPLMT: return OrdTypeFactory.STOP_LIMIT;
    }
    return OrdTypeFactory.MARKET;
  }

  private ISide toSide(boolean b) {
    return b ? SideFactory.BUY : SideFactory.SELL;
  }

  /**
   * Non-trailing orders give 0. When the trail offset is 0, the stop price is truncated to an int
   * and used as the tick count. Otherwise the rounded offset is divided by the tick size, so an
   * offset of 0.0015 with tick 0.0001 gives 15 ticks.
   */
  private int trailingOffsetTicks(ManagedOrder order, Instrument2 instrument) {
    if (order == null || instrument == null) return 0;
    if (!order.getType().isTrail()) return 0;
    if (order.getTrailOffset() == 0) return (int)order.getStopPrice();
    return (int)Math.round(instrument.roundPrice(order.getTrailOffset()) / instrument.getTickSize());
  }

  @Override
  public BarResult requestBars(Instrument2 inst, BarSize size, long startTime, long endTime, boolean alerts) {
    TradingSecurity security = (TradingSecurity)securities.get(normalizeSymbol(inst.getSymbol()));
    if (security == null) return new BarResult("Security not found: " + inst.getSymbol());

    startTime = CommonUtil.alignStartTime(startTime);
    endTime = CommonUtil.alignEndTime(endTime);
    // An end in the future is cut to the current minute plus five minutes.
    if (endTime > System.currentTimeMillis()) endTime = CommonUtil.truncateToMinute(System.currentTimeMillis()) + 5*60*1000;

    MWInstrument instr = MWInstrument.byKey(inst.getFullSymbol());
    TreeSet barSet = new TreeSet();
    int emptyCount = 0;
    int maxEmpty = 5;
    int requests = 0;
    int maxRequests = 100;
    int minuteSize = size.getIntervalMinutes();
    int barCount = 300;

    if (minuteSize == 1 || minuteSize == 5) {
      maxEmpty = 15;
    }

    while(true) {
      if (++requests > maxRequests) break;

      // An end time outside trading hours jumps to the end of the previous trading day before the
      // window is built.
      if (!instr.isInsideTradingHours(endTime, false)) {
        endTime = instr.getEndOfPreviousDay(endTime, false);
      }

      long firstBarTime = endTime - minuteSize*barCount*60000L;
      if (firstBarTime < startTime) firstBarTime = startTime;
      List barList = requestBarSnapshot(inst.getFullSymbol(), security, minuteSize, firstBarTime, endTime);
      if (CommonUtil.isEmptyCollection((Collection)barList)) {
        // The count is checked before it is incremented. With maxEmpty 5, the seventh consecutive
        // empty window ends the loop.
        if (emptyCount > maxEmpty) break;
        emptyCount++;
        // Empty windows step back 300 minutes whatever the bar size.
        endTime = endTime - barCount*60*1000;
        continue;
      }
      emptyCount = 0;

      // The next window ends at the first bar received, or at this window's start if that is
      // earlier.
      endTime = ((Bar2)barList.get(0)).getStartTime();
      if (endTime > firstBarTime) endTime = firstBarTime;
      barSet.addAll(barList);
      if (endTime <= startTime) break;
    }
    return new BarResult(new ArrayList(barSet));
  }

  private List requestBarSnapshot(String instId, TradingSecurity security, int minuteSize, long from, long to) {
    MarketDataRequest request = new MarketDataRequest();
    request.addRelatedSymbol(security);   
    IFXCMTimingInterval interval;
    // Sizes without a matching interval fall back to one-minute data.
    switch(minuteSize) {
      case 1: interval = FXCMTimingIntervalFactory.MIN1; break;
      case 5: interval = FXCMTimingIntervalFactory.MIN5; break;
      case 30: interval = FXCMTimingIntervalFactory.MIN30; break;
      case 60*2: interval = FXCMTimingIntervalFactory.HOUR2; break;
      case 60*24: interval = FXCMTimingIntervalFactory.DAY1; break;
      default: interval = FXCMTimingIntervalFactory.MIN1; break;
    }
    request.setFXCMTimingInterval(interval);

    // Minimum requested range: 6 hours, 1 day or 1 week
    switch(minuteSize) {
      case 1:
      case 5:
        if (to-from < 6*60*60*1000L) {
          from = to-6*60*60*1000L;
        }
        break;
      case 30:
        if (to-from < minuteSize*60*1000L * 48) {
          from = to-minuteSize*60*1000L * 48;
        }
        break;
      case 60*24:
        if (to-from < minuteSize*60*1000L * 7) {
          from = to-minuteSize*60*1000L * 7;
        }
        break;
    }

    request.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SNAPSHOT);
    request.setMDEntryTypeSet(7);
    request.setResponseFormat("U55");
    request.setFXCMEndTimestamp(new UTCTimestamp(to));
    request.setFXCMStartTimestamp(new UTCTimestamp(from));
    // The id encodes the widened range in minutes, which messageArrived uses to filter bars. It is
    // interned so the waiter and messageArrived lock the same object.
    String id = (instId + "|" + minuteSize + "|" + CommonUtil.longToString((from/60L/1000L)) + "|" + CommonUtil.longToString((to/60L/1000L)) + "|" + CommonUtil.uniqueId()).intern();
    request.setMDReqID(id);

    try {
      gateway.sendMessage(request);
      synchronized (id) {
        // Waits up to 60 seconds. A wake-up from a reject or a timeout leaves whatever bars were
        // collected, or none.
        id.wait(30000*2);
      }
    } catch (Exception e) { 
      e.printStackTrace();
      return Collections.emptyList();
    }

    synchronized (snapshotResponses) {
      // Removing the list frees the entry. The result is null when no answer message arrived at
      // all.
      List list = (List)snapshotResponses.remove(id);
      if (CommonUtil.isEmptyCollection((Collection)list)) return list;
      return list;
    }
  }

  @Override
  public HistoryResponse requestTicks(Instrument2 inst, long startTime, long endTime) {
    TradingSecurity security = (TradingSecurity)securities.get(normalizeSymbol(inst.getSymbol()));
    if (security == null) return new HistoryResponse("Security not found: " + inst.getSymbol());

    startTime = CommonUtil.alignStartTime(startTime);
    endTime = CommonUtil.alignEndTime(endTime);
    // An end in the future is cut to the current minute plus one minute.
    if (endTime > System.currentTimeMillis()) endTime = CommonUtil.truncateToMinute(System.currentTimeMillis()) + 60*1000;

    MWInstrument instr = MWInstrument.byKey(inst.getFullSymbol());
    TreeSet barSet = new TreeSet();
    int emptyCount = 0;
    int maxEmpty = 5;
    int requests = 0;
    int maxRequests = 50;
    int barCount = 1000;

    while(true) {
      if (++requests > maxRequests) break;

      if (!instr.isInsideTradingHours(endTime, false)) {
        endTime = instr.getEndOfPreviousDay(endTime, false);
      }

      long firstBarTime = endTime - 2*60*1000;
      List barList = requestTickSnapshot(inst.getFullSymbol(), security, firstBarTime, endTime);
      if (CommonUtil.isEmptyCollection((Collection)barList)) {
        if (emptyCount > maxEmpty) break;
        emptyCount++;
        endTime = endTime - barCount*60*1000;
        continue;
      }
      emptyCount = 0;

      // The next window ends at the first tick received, or two minutes before this end if that is
      // earlier.
      endTime = ((QuoteTick)barList.get(0)).getTime();
      if (endTime > firstBarTime) endTime = firstBarTime;
      barSet.addAll(barList);
      if (endTime <= startTime) break;
    }
    return new HistoryResponse(new ArrayList(barSet));
  }

  /**
   * Any range shorter than three days is reset to exactly one day before the end. The id has the
   * form instId|fromMinutes|toMinutes|unique, matching the token positions that messageArrived
   * reads for ticks. The result is null when no answer message arrived.
   */
  private List requestTickSnapshot(String instId, TradingSecurity security, long from, long to) {
    MarketDataRequest request = new MarketDataRequest();
    request.addRelatedSymbol(security);   
    request.setFXCMTimingInterval(FXCMTimingIntervalFactory.TICK);

    if (to-from < 3*24*60*60*1000L) {
      from = to-24*60*60*1000L;
    }

    request.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SNAPSHOT);
    request.setMDEntryTypeSet(7);
    request.setResponseFormat("U55");
    request.setFXCMEndTimestamp(new UTCTimestamp(to));
    request.setFXCMStartTimestamp(new UTCTimestamp(from));
    String id = (instId + "|" + CommonUtil.longToString(from/60L/1000L) + "|" + CommonUtil.longToString(to/60L/1000L) + "|" + CommonUtil.uniqueId()).intern();
    request.setMDReqID(id);

    try {
      gateway.sendMessage(request);
      synchronized (id) {
        id.wait(30000*2);
      }
    } catch (Exception e) { 
      e.printStackTrace();
      return Collections.emptyList();
    }

    synchronized (tickResponses) {
      List list = (List)tickResponses.remove(id);
      return list;
    }
  }

  @Override
  public void updateSubscriptions(List all, List newly, List sids, List unsids, List subs, List unsubs) {
    Iterator it = all.iterator();
    while(it.hasNext()) {
      Instrument2 inst = (Instrument2)it.next();
      subscribedInstruments.put(normalizeSymbol(inst.getSymbol()), inst);
    }
    it = sids.iterator();
    while(it.hasNext()) {
      Instrument2 inst = (Instrument2)it.next();
      subscribedInstruments.put(normalizeSymbol(inst.getSymbol()), inst);
    }
    it = newly.iterator();
    while(it.hasNext()) {
      Instrument2 inst = (Instrument2)it.next();
      subscribedInstruments.remove(normalizeSymbol(inst.getSymbol()), inst);
    }

    MarketDataRequest md = new MarketDataRequest();
    Enumeration en2 = sessionStatus.getSecurities();
    while (en2.hasMoreElements()) {
      TradingSecurity security = (TradingSecurity)en2.nextElement();
      try {
        if (subscribedInstruments.containsKey(normalizeSymbol(security.getSymbol()))) {
          md.addRelatedSymbol(security);
        }
      } catch (Exception e) { }
    }
    md.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SUBSCRIBE);
    md.setMDEntryTypeSet(7);
    md.setMDUpdateType(0);
    try {
      gateway.sendMessage(md);
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Forex securities become CASH and all others CFD. The tick size comes from the symbol's
   * precision. Any exception gives null.
   */
  private Instrument2 securityToInstrument(TradingSecurity sec) {
    if (sec == null) return null;
    Enums.InstrumentType type = Enums.InstrumentType.CFD;
    if (sec.isForex())
      type = Enums.InstrumentType.CASH;
    try {
      double tickSize = CommonUtil.precisionToTickSize(sec.getFXCMSymPrecision());
      Instrument2 inst = new Instrument2(type, sec.getSymbol(), "", sec.getCurrency(), "FXCM", tickSize, tickSize*10, "", "");
      inst.setServiceInfo(dataContext.getServiceInfo());
      return inst;
    } catch (Exception e) { e.printStackTrace(); }
    return null;
  }

  /**
   * Resolves symbols from inbound reports without firing an instrument-added event.
   */
  private Instrument2 toInstrument(Instrument inst) {
    if (inst == null) return null;
    try {
      return lookupInstrument(inst.getSymbol(), false);
    } catch (Exception e) { e.printStackTrace(); }
    return null;
  }

  /**
   * Resolves symbols for outgoing orders, announcing instruments the first time they are built
   * from securities.
   */
  private Instrument2 getInstrument(String symbol) {
    return lookupInstrument(symbol, true);
  }

  /**
   * Checks the cache by raw symbol first, then cuts the text at the first dot when .FXCM appears
   * after position 0 and normalizes it, so EUR/USD.FXCM becomes EUR/USD. Next it checks the cache
   * again, then the data context under symbol plus service type name. Only instruments built from
   * securities are cached; data-context hits are looked up again on each call.
   */
  private Instrument2 lookupInstrument(String symbol, boolean newInstrument) {
    Instrument2 inst = (Instrument2)instrumentCache.get(symbol);
    if (inst != null) return inst;
    if (symbol.indexOf(".FXCM") > 0) symbol = symbol.substring(0, symbol.indexOf('.'));
    symbol = normalizeSymbol(symbol);
    inst = (Instrument2)instrumentCache.get(symbol);
    if (inst != null) return inst;
    String id = symbol + "." + dataContext.getServiceType().getName();
    inst = dataContext.findInstrument(id);
    if (inst != null) return inst;
    TradingSecurity security = (TradingSecurity)securities.get(symbol);
    if (security == null) return null;
    inst = securityToInstrument(security);
    if (inst != null && newInstrument)
      fireEvents(new ActionEvent[] { new InstrumentAddedEvent(inst) });
    instrumentCache.put(symbol, inst);
    return inst;
  }

  /**
   * A new instrument is built for each security, and null is added when a conversion fails.
   */
  public List listInstruments() {
    List symbols = new ArrayList();
    Iterator it = securities.values().iterator();
    while(it.hasNext()) {
      TradingSecurity sec = (TradingSecurity)it.next();
      symbols.add(securityToInstrument(sec));
    }
    return symbols;
  }

  /**
   * The first matching rule wins: pending cancel, then canceled or filled reasons, then a filled
   * size compared with the size or remaining size. For example, 5 filled of 5 gives FILLED and 2
   * of 5 gives PARTIALLY_FILLED. Only then is the status string mapped, and unknown statuses
   * return null.
   */
  static Enums.OrderStatus parseOrderStatus(JSONObject json) {
    if (json.is("pending_cancel")) return Enums.OrderStatus.PENDING_CANCEL;
    else if (json.ini("reason", "canceled")) return Enums.OrderStatus.CANCELED;
    else if (json.in("done_reason", "filled")) return Enums.OrderStatus.FILLED;
    else if (json.in("reason", "filled") && !json.has("filled_size")) return Enums.OrderStatus.FILLED;
    final String status = json.str("status");
    float filledSize = json.getFloat("filled_size");
    float totalSize = json.getFloat(json.key("size", "remaining_size"));
    if (filledSize > 0) return filledSize >= totalSize ? Enums.OrderStatus.FILLED : Enums.OrderStatus.PARTIALLY_FILLED;
    switch(status.toLowerCase()) {
      case "open": case "active": case "activate": case "pending": case "received": return Enums.OrderStatus.SUBMITTED;
      case "done": return Enums.OrderStatus.COMPLETE;
      case "settled": case "filled": return Enums.OrderStatus.FILLED;
      case "cancelled": return Enums.OrderStatus.CANCELED;
      case "rejected": return Enums.OrderStatus.BUSTED;
    }
    return null;
  }
}
