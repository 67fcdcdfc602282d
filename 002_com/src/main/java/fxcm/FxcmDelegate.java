/*
 * Connects a trading platform's service layer to the FXCM gateway: it logs in, keeps the session's
 * securities, manages quote subscriptions, pulls bar and tick history, reports accounts, positions
 * and orders, and places, replaces and cancels orders. Calls that need an answer send a message
 * and then block on an interned String id. messageArrived stores the reply in a shared map and
 * calls notifyAll on that same interned String. History calls share pageDone, barsByRequestId and
 * ticksByRequestId; order calls share pendingOrderIds, orderResults and orderErrors. login must
 * run first, because onListsUpdated and collateral reports read the session status that login
 * waits for.
 */
package fxcm;

import action.AccountsAction;
import action.ExecutionsAction;
import action.InstrumentCreateAction;
import action.OrdersAction;
import action.PositionUpdateAction;
import action.PositionsAction;
import action.PositionsSnapshotAction;

import app.bars.Bar2;
import app.bars.BidAskBar2;
import app.bars.BidAskTick;
import app.bars.TickData;

import app.trade.AccountInfo;
import app.trade.ExecutionInfo;
import app.trade.InstrumentInfo;
import app.trade.PositionInfo;
import app.trade.TradeOrder;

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
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implements both gateway listener interfaces, so every incoming business message passes through
 * messageArrived, which either fires platform actions or wakes a thread blocked in one of the
 * request methods.
 */
public class FxcmDelegate extends ServiceDelegate implements IGenericMessageListener, IStatusMessageListener {
  /**
   * Replaced on each login and set to null by getAccountInfo, so any other call made while it is
   * null fails with an exception that the caller's catch turns into an error status.
   */
  private IGateway gateway;
  /**
   * Latest session status; it supplies the security list for subscriptions and the account
   * parameters read by the collateral-report branch.
   */
  private TradingSessionStatusAdj sessionStatus;
  /**
   * Interned so that login and the session-status branch of messageArrived lock and notify the
   * same String object.
   */
  private String sessionRequestId;

  /**
   * Instruments the platform asked to track, keyed by normalized symbol; it filters live quotes
   * and decides which securities get a SUBSCRIBE request.
   */
  private Map instrumentsByKey = Collections.synchronizedMap(new HashMap());
  /**
   * Filled by lookupInstrument under the normalized symbol; a lookup also tries the raw key first.
   */
  private Map instrumentCache = Collections.synchronizedMap(new HashMap());
  /**
   * Gateway securities keyed by normalized symbol, filled from each session status; history,
   * search and instrument building all start here.
   */
  private Map securitiesBySymbol = Collections.synchronizedMap(new HashMap());
  /**
   * Bars collected per history request id; messageArrived appends and requestBars removes the list
   * once the page is done.
   */
  private Map barsByRequestId = Collections.synchronizedMap(new HashMap());
  /**
   * Ticks collected per history request id, filled and drained the same way as the bar map.
   */
  private Map ticksByRequestId = Collections.synchronizedMap(new HashMap());
  private Map pageDone = new ConcurrentHashMap(); // request id -> final snapshot or reject received

  /**
   * Each id is non-null only while its snapshot is being collected; reports whose request id
   * matches are buffered instead of sent as single updates.
   */
  private String openPositionsRequestId;
  private String closedPositionsRequestId;
  private String openOrdersRequestId;

  /**
   * Buffers for the open and closed position snapshots; each is cleared after its last report has
   * been fired.
   */
  private List openPositions = Collections.synchronizedList(new ArrayList());
  private List closedPositions = Collections.synchronizedList(new ArrayList());
  private List openOrderReports = new ArrayList();

  /**
   * Client order tags a caller is waiting on; an execution report with one of these tags goes to
   * orderResults instead of being fired as an update.
   */
  private List pendingOrderIds = Collections.synchronizedList(new ArrayList());
  /**
   * Error text from cancel rejects, keyed by interned tag, read by placeOrder and cancelOrder
   * after their wait ends.
   */
  private Map orderErrors = Collections.synchronizedMap(new HashMap());
  private Map orderResults = Collections.synchronizedMap(new HashMap());

  /**
   * Logs out any earlier gateway, builds a new one, registers this object for both message kinds,
   * logs in with the record's fields and asks for the trading session status. It then waits up to
   * 60 seconds for that status to arrive; the result depends only on whether an exception was
   * thrown, so a wait that times out still returns a successful LoginResult2.
   */
  @Override
  public LoginResult2 login(ServiceRecord r, Object handle, boolean test) {
    try {
      if (gateway != null) {
        gateway.logout();
      }
      gateway = GatewayFactory.createGateway();
      gateway.registerGenericMessageListener(this);
      gateway.registerStatusMessageListener(this);
      FXCMLoginProperties loginProps = new FXCMLoginProperties(r.getDescription(), r.getCurrency(), r.getType(), "https://www.fxcorporate.com/Hosts.jsp");
      gateway.login(loginProps);
      sessionRequestId = gateway.requestTradingSessionStatus();
      // Interning gives the id the same identity the session-status branch of messageArrived locks
      // on, so its notifyAll can end this wait.
      sessionRequestId = sessionRequestId.intern();
      synchronized (sessionRequestId) {
        sessionRequestId.wait(60000);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return new LoginResult2(exc.getMessage());
    }
    return new LoginResult2();
  }

  /**
   * Logs out, removes both listeners and drops the gateway; with no gateway it returns at once,
   * and an error during logout is printed but still yields a plain result.
   */
  @Override
  public LoginResult2 getAccountInfo() {
    try {
      if (gateway == null) return new LoginResult2();
      gateway.logout();
      gateway.removeGenericMessageListener(this);
      gateway.removeStatusMessageListener(this);
      gateway = null;
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    return new LoginResult2();
  }

  /**
   * Every symbol map in this class uses this form as its key, so lookups must pass symbols through
   * here.
   */
  private static String normalizeSymbol(String symbol) {
    return SymbolUtil.sanitizeSymbol(symbol).toUpperCase();
  }

  /**
   * Maps the supported bar intervals to minutes, for example HOUR2 to 120; any other interval,
   * including ticks, gives 0, which messageArrived treats as tick data.
   */
  private int intervalToMinutes(IFXCMTimingInterval interval) {
    if (interval.equals(FXCMTimingIntervalFactory.DAY1)) {
      return 24 * 60;
    }
    else if (interval.equals(FXCMTimingIntervalFactory.HOUR2)) {
      return 2 * 60;
    }
    else if (interval.equals(FXCMTimingIntervalFactory.MIN30)) {
      return 30;
    }
    else if (interval.equals(FXCMTimingIntervalFactory.MIN5)) {
      return 5;
    }
    else if (interval.equals(FXCMTimingIntervalFactory.MIN1)) {
      return 1;
    }
    return 0;
  }

  /**
   * Dispatches on the message's runtime type; several branches are empty, so those messages are
   * accepted and dropped.
   */
  public void messageArrived(ITransportable message) {
    if (message instanceof MarketDataSnapshot) {
      MarketDataSnapshot mds = (MarketDataSnapshot) message;
      String reqId = mds.getMDReqID();
      if (!Util.isEmpty(mds.getQuoteID())) { //Processing tick
        try {
          Instrument instr = mds.getInstrument();
          if (instr == null) return;
          // Only instruments present in instrumentsByKey produce quote updates; other symbols in a
          // live snapshot are ignored.
          InstrumentInfo info = (InstrumentInfo) instrumentsByKey.get(normalizeSymbol(instr.getSymbol()));
          if (info != null) {
            float margin = 0f;
            float interest = 0f;
            // Only a TradingSecurity carries the two symbol interest values; for other instruments
            // both arguments stay 0.
            if (instr instanceof TradingSecurity) {
              margin = (float) ((TradingSecurity) instr).getFXCMSymInterestBuy();
              interest = (float) ((TradingSecurity) instr).getFXCMSymInterestSell();
            }
            subscribeQuotes(new TickerUpdate(info.getKey(), mds.getTickTime().getTime(), (float) mds.getBidClose(), (float) mds.getAskClose(), margin, interest));
          }
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
      else if (!Util.isEmpty(reqId)) { //Processing Bar or Tick
        // Interned so the finally block below notifies the same object that awaitPage is waiting
        // on in requestBars or requestTicks.
        reqId = reqId.intern();
        try {
          String instrSubKey = normalizeSymbol(mds.getInstrument().getSymbol()) + ".FXCM";
          // History request ids start with the instrument key, so only snapshots whose id begins
          // with the normalized symbol plus ".FXCM" are stored; others are dropped without error.
          if (reqId.toUpperCase().startsWith(instrSubKey)) {
            int interval = intervalToMinutes(mds.getFXCMTimingInterval());
            if (interval <= 0) { //Processing Tick Data
              synchronized (ticksByRequestId) {
                List data = (List) ticksByRequestId.get(reqId);
                if (data == null) {
                  data = new ArrayList();
                  ticksByRequestId.put(reqId, data);
                }
                // Tick ids are built in requestTicks as key, start, end and a GUID, so parts 1 and
                // 2 hold the range in radix-36 minutes; for example "1" at index 1 means minute 1,
                // a start of 60000 ms.
                List parts = Util.tokenize(reqId, '|');
                String sn = (String) parts.get(1);
                long minutes = Util.fromRadix36(sn);
                long start = minutes * 60L * 1000L;
                String en = (String) parts.get(2);
                minutes = Util.fromRadix36(en);
                long end = minutes * 60L * 1000L;
                long tickTime = mds.getTickTime().getTime();
                // Ticks outside the requested window are logged and dropped, so a list holds only
                // ticks inside its request's range.
                if (tickTime >= start && tickTime <= end) {
                  data.add(new BidAskTick((float) mds.getBidClose(), (float) mds.getAskClose(), tickTime));
                }
                else {
                  System.err.println("Skipping tick outside of requested range: " + reqId + " range: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " " + Util.formatMMDDYYYYHHMM(tickTime) + " " + mds);
                }
              }
            }
            else { //Processing Bar Data
              synchronized (barsByRequestId) {
                List bars = (List) barsByRequestId.get(reqId);
                if (bars == null) {
                  bars = new ArrayList();
                  barsByRequestId.put(reqId, bars);
                }
 
                // Looks up the instrument without the .FXCM suffix; lookupInstrument may fire an
                // InstrumentCreateAction the first time a symbol is seen.
                InstrumentInfo instr = getInstrument(instrSubKey);
                if (instr == null) {
                  Util.log.warning("messageArrived(1) instrument not found: " + instrSubKey);
                }
                else {
                  // Bar ids from requestBars also carry the interval, so the range moves to parts
                  // 2 and 3.
                  List parts = Util.tokenize(reqId, '|');
                  String sn = (String) parts.get(2);
                  long minutes = Util.fromRadix36(sn);
                  long start = minutes * 60L * 1000L;
                  String en = (String) parts.get(3);
                  minutes = Util.fromRadix36(en);
                  long end = minutes * 60L * 1000L;
                  long openTime = mds.getOpenTimestamp().getTime();
                  // Bars are kept only if their open time lies within the requested range; the bar
                  // carries its instrument as its source.
                  if (openTime >= start && openTime <= end) {
                    BidAskBar2 bar = new BidAskBar2(BarSize.getBarSize(interval), mds.getOpenTimestamp().getTime(),
                        (float) mds.getBidOpen(), (float) mds.getBidHigh(), (float) mds.getBidLow(), (float) mds.getBidClose(),
                        (float) mds.getAskOpen(), (float) mds.getAskHigh(), (float) mds.getAskLow(), (float) mds.getAskClose(), mds.getTickVolume())
                        .withSource(instr);
                    // Flat CFD bars (all prices equal) in recent ranges are skipped
                    if (instr.getType() == Enums.InstrumentType.CFD && bar.getOpen() == bar.getClose() && bar.getOpen() == bar.getHigh() && bar.getOpen() == bar.getLow() &&
                        start > System.currentTimeMillis() - 157788000000L) {
                      System.err.println("Filtering bad bar: " + reqId + " range: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " " + bar);
                    }
                    else
                      bars.add(bar);
                  }
                  else {
                    System.err.println("Skipping bar outside of requested range: " + reqId + " range: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " " + Util.formatMMDDYYYYHHMM(openTime) + " " + mds);
                  }
                }
              }
            }
          }
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
        finally {
          // Runs even when parsing threw, so a waiting history call is still released; replace
          // changes only an id that requestBars or requestTicks put into pageDone, so a snapshot
          // for an id already removed sets nothing.
          if (mds.getFXCMContinuousFlag() == 2) {
            synchronized (reqId) {
              pageDone.replace(reqId, Boolean.TRUE);
              reqId.notifyAll();
            }
          }
        }
      }
    }
    else if (message instanceof MarketDataRequestReject) {
      MarketDataRequestReject rej = (MarketDataRequestReject) message;
      String reqId = rej.getMDReqID();
      if (rej.getInstrument() == null || Util.isEmpty(reqId)) return;
      // Only rejects whose text contains "startTimeStamp" end a history page early; any other
      // reject leaves awaitPage to run out its 60 seconds.
      if (rej.getText().indexOf("startTimeStamp") >= 0) {
        reqId = reqId.intern();
        synchronized (reqId) {
          pageDone.replace(reqId, Boolean.TRUE);
          reqId.notifyAll();
        }
      }
    }
    else if (message instanceof OrderCancelReject) {
      OrderCancelReject cancelRej = (OrderCancelReject) message;
      // Takes the first non-empty id of secondary, client and original client id, so it matches
      // the tag that placeOrder and cancelOrder wait on.
      String orderId = cancelRej.getSecondaryClOrdID();
      if (Util.isEmpty(orderId)) orderId = cancelRej.getClOrdID();
      if (Util.isEmpty(orderId)) orderId = cancelRej.getOrigClOrdID();
      if (orderId != null) {
        orderId = orderId.intern();
        // The error is stored before the notify so the woken caller can read it right after its
        // wait ends.
        orderErrors.put(orderId, cancelRej.getFXCMErrorDetails());
        synchronized (orderId) {
          orderId.notifyAll();
        }
      }
    }
    else if (message instanceof SecurityStatus) {
    }
    else if (message instanceof SecurityList) {
    }
    else if (message instanceof UserResponse) {
    }
    else if (message instanceof Logout) {
    }
    else if (message instanceof TradingSessionStatusAdj) {
      // Releases a login blocked on the session request before re-indexing the securities.
      sessionStatus = (TradingSessionStatusAdj) message;
      if (!Util.isEmpty(sessionRequestId)) {
        synchronized (sessionRequestId) {
          sessionRequestId.notifyAll();
        }
      }
      // Each security is indexed even if adding it to the request fails, since the put comes first
      // inside the try.
      Enumeration securities = sessionStatus.getSecurities();
      MarketDataRequest request = new MarketDataRequest();
      while (securities.hasMoreElements()) {
        try {
          TradingSecurity security = (TradingSecurity) securities.nextElement();
          securitiesBySymbol.put(normalizeSymbol(security.getSymbol()), security);
          request.addRelatedSymbol(security);
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }

      // Sends an UNSUBSCRIBE covering every security in the session; onListsUpdated later
      // subscribes only the instruments the platform tracks.
      request.setSubscriptionRequestType(SubscriptionRequestTypeFactory.UNSUBSCRIBE);
      request.setMDEntryTypeSet(7);
      request.setMDUpdateType(0);
      try {
        gateway.sendMessage(request);
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
    else if (message instanceof RequestForPositionsAck) {
      RequestForPositionsAck ack = (RequestForPositionsAck) message;
      // A zero report count means no reports will follow, so an empty snapshot is fired at once
      // and the pending id cleared; a non-zero count leaves the report branches to finish the
      // snapshot.
      if (Util.compare(ack.getRequestID(), openPositionsRequestId)) {
        if (ack.getTotalNumPosReports() == 0) {
          fireActions(new PositionsSnapshotAction(Collections.emptyList(), true));
          openPositionsRequestId = null;
        }
      }
      else if (Util.compare(ack.getRequestID(), closedPositionsRequestId)) {
        if (ack.getTotalNumPosReports() == 0) {
          fireActions(new PositionsAction(Collections.emptyList(), true));
          closedPositionsRequestId = null;
        }
      }
    }
    else if (message instanceof ClosedPositionReport) {
      ClosedPositionReport pr = (ClosedPositionReport) message;
      InstrumentInfo info = findInstrument(pr.getInstrument());
      if (info == null) {
        Util.log.warning("FXCMDelegate::onMessage() instrument not found: " + pr.getInstrument());
        return;
      }
      // Quantity is signed by side, so a closed SELL of 1000 is stored as -1000; alias and
      // description hold the opening and closing order ids that toExecutions copies into the two
      // executions.
      PositionInfo pos = new PositionInfo(pr.getFXCMPosID(), pr.getAccount(), info.getKey(), (float) pr.getPositionQty().getQty() * (pr.getPositionQty().getSide() == SideFactory.SELL ? -1 : 1), (float) pr.getSettlPrice(), pr.getFXCMPosOpenTime().getTime());
      pos.setCommission(pr.getFXCMPosCommission());
      pos.setAlias(pr.getOrderID());
      pos.setDescription(pr.getFXCMCloseOrderID());
      pos.setInterest(pr.getFXCMPosInterest());
      pos.setMaintenanceMargin(pr.getFXCMUsedMargin());
      pos.setCurrency(pr.getCurrency());
      pos.setPnl(pr.getFXCMPosClosePNL());
      pos.setCloseTime(pr.getFXCMPosCloseTime().getTime());
      pos.setAvgClosePrice((float) pr.getFXCMCloseSettlPrice());
      pos.setOpen(false);
      // Reports for the pending closed-positions request are buffered until the last one arrives;
      // then the whole list and its derived executions are fired and the buffer and id reset.
      if (Util.compare(pr.getRequestID(), closedPositionsRequestId)) {
        closedPositions.add(pos);
        if (pr.isLastRptRequested()) {
          fireActions(new PositionsAction(new ArrayList(closedPositions), true));
          ArrayList execs = new ArrayList();
          for (Iterator iter = closedPositions.iterator(); iter.hasNext();) {
            execs.addAll(toExecutions((PositionInfo) iter.next()));
          }
          fireActions(new ExecutionsAction(execs));
          closedPositionsRequestId = null;
          closedPositions.clear();
        }
      }
      else {
        // A closed position that answers no pending request is sent on as a single position
        // update.
        fireActions(new PositionUpdateAction(pos));
      }
    }
    else if (message instanceof PositionReport) {
      PositionReport pr = (PositionReport) message;
      InstrumentInfo info = findInstrument(pr.getInstrument());
      if (info == null) {
        Util.log.warning("FXCMDelegate::onMessage() instrument not found for position report: " + pr.getInstrument());
        return;
      }
      // Open positions use the same sign rule: SELL quantities become negative.
      PositionQty qty = pr.getPositionQty();
      float quantity = (float) qty.getQty();
      if (qty.getSide() == SideFactory.SELL) quantity *= -1;
      PositionInfo pos = new PositionInfo(pr.getFXCMPosID(), pr.getAccount(), info.getKey(), quantity, (float) pr.getSettlPrice(), pr.getFXCMPosOpenTime().getTime());
      pos.setAlias(pr.getOrderID());
      pos.setCommission(pr.getFXCMPosCommission());
      pos.setInterest(pr.getFXCMPosInterest());
      pos.setMaintenanceMargin(pr.getFXCMUsedMargin());
      pos.setCurrency(pr.getCurrency());
      pos.setOpen(true);
      // Mirrors the closed-position flow, but fires a PositionsSnapshotAction and one opening
      // execution per position.
      if (Util.compare(pr.getRequestID(), openPositionsRequestId)) {
        openPositions.add(pos);
        if (pr.isLastRptRequested()) {
          fireActions(new PositionsSnapshotAction(new ArrayList(openPositions), true));
          ArrayList execs = new ArrayList();
          for (Iterator iter = openPositions.iterator(); iter.hasNext();) {
            execs.addAll(toExecutions((PositionInfo) iter.next()));
          }
          fireActions(new ExecutionsAction(execs));
          openPositions.clear();
          openPositionsRequestId = null;
        }
      }
      else {
        fireActions(new PositionUpdateAction(pos));
      }
    }
    else if (message instanceof ExecutionReport) {
      ExecutionReport er = (ExecutionReport) message;
      InstrumentInfo info = findInstrument(er.getInstrument());
      // A report with no known instrument and a product id of 0 or less is treated as the end
      // marker of the open-orders snapshot when its request id matches; the buffered orders are
      // fired and no order is built from it.
      if (info == null) {
        try {
          if (er.getInstrument().getFXCMProductID() <= 0) {
            if (Util.compare(er.getRequestID(), openOrdersRequestId)) {
              fireActions(new OrdersAction(new ArrayList(openOrderReports), true));
              openOrderReports.clear();
            }
          }
          else {
            Util.log.warning("FXCMDelegate::onMessage() instrument not found for execution report: " + er.getInstrument());
          }
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }

        return;
      }
      String closeOrderId = er.getSecondaryOrderID();

      // Map the FXCM order fields to MelsaNex

      Enums.OrderAction oa = SideFactory.SELL.equals(er.getSide()) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      // Limit is the default, so any order type outside the lists below stays LMT.
      Enums.OrderType ot = Enums.OrderType.LMT;
      IFXCMOrdType type = er.getFXCMOrdType();
      if (Util.in(type, FXCMOrdTypeFactory.LIMIT, FXCMOrdTypeFactory.CLOSE_LIMIT, FXCMOrdTypeFactory.ENTRY_LIMIT,
          FXCMOrdTypeFactory.OPEN_LIMIT)) {
        ot = Enums.OrderType.LMT;
      }
      else if (Util.in(type, FXCMOrdTypeFactory.ENTRY_STOP, FXCMOrdTypeFactory.EQUITY_STOP, FXCMOrdTypeFactory.STOP)) {
        ot = Enums.OrderType.STP;
      }
      else if (Util.in(type, FXCMOrdTypeFactory.CLOSE_MARKET, FXCMOrdTypeFactory.OPEN_MARKET, FXCMOrdTypeFactory.OPEN,
          FXCMOrdTypeFactory.OPEN_RANGE, FXCMOrdTypeFactory.CLOSE, FXCMOrdTypeFactory.CLOSE_RANGE)) {
        ot = Enums.OrderType.MKT;
      }
      else if (Util.in(type, FXCMOrdTypeFactory.RANGE_TRAILING_ENTRY, FXCMOrdTypeFactory.STOP_TRAILING_ENTRY, FXCMOrdTypeFactory.TRAILING_STOP)) {
        ot = Enums.OrderType.TRAIL;
      }
      else if (Util.in(type, FXCMOrdTypeFactory.TRAILING_LIMIT)) {
        ot = Enums.OrderType.TRAILLMT;
      }
      // Entry marks orders that open a position; the opening types are listed, and everything
      // else, such as stops and limits attached to a trade, is not an entry.
      boolean entry = false;
      if (Util.in(type, FXCMOrdTypeFactory.ENTRY_LIMIT, FXCMOrdTypeFactory.OPEN_LIMIT, FXCMOrdTypeFactory.ENTRY_STOP,
          FXCMOrdTypeFactory.OPEN_MARKET, FXCMOrdTypeFactory.RANGE_TRAILING_ENTRY, FXCMOrdTypeFactory.STOP_TRAILING_ENTRY,
          FXCMOrdTypeFactory.OPEN, FXCMOrdTypeFactory.OPEN_RANGE)) {
        entry = true;
      }
      // Non-entry orders without a contingency id are grouped by their position id.
      String ocoId = er.getFXCMContingencyID();
      if (!entry && Util.isEmpty(ocoId)) ocoId = er.getFXCMPosID();
      // Orders in an ELS contingency always count as non-entry and are grouped by position id,
      // whatever their type.
      if (er.getContingencyType() == ContingencyTypeFactory.ELS) {
        entry = false;
        ocoId = er.getFXCMPosID();
      }

      // The checks run in order and a later match overrides an earlier one; exec-type checks come
      // last, so a report with status EXECUTED and exec type CANCELLED ends as CANCELED.
      Enums.OrderStatus os = Enums.OrderStatus.SUBMITTED;
      boolean rejected = false;
      IFXCMOrdStatus status = er.getFXCMOrdStatus();
      if (Util.in(status, FXCMOrdStatusFactory.CANCELLED)) os = Enums.OrderStatus.CANCELED;
      if (Util.in(status, FXCMOrdStatusFactory.EXECUTED)) os = Enums.OrderStatus.FILLED;
      // Rejections map to CANCELED but set a flag, so the error details are attached below.
      if (Util.in(status, FXCMOrdStatusFactory.REJECTED)) {
        os = Enums.OrderStatus.CANCELED;
        rejected = true;
      }
      if (Util.in(status, FXCMOrdStatusFactory.PENDING_CANCEL)) os = Enums.OrderStatus.PENDING_CANCEL;
      if (Util.in(status, FXCMOrdStatusFactory.EXPIRED)) os = Enums.OrderStatus.EXPIRED;
      if (Util.in(status, FXCMOrdStatusFactory.DEALER_INTERVENTION)) os = Enums.OrderStatus.FAILED;
      IExecType execType = er.getExecType();
      if (Util.in(execType, ExecTypeFactory.CANCELLED)) os = Enums.OrderStatus.CANCELED;
      if (Util.in(execType, ExecTypeFactory.PENDING_NEW)) os = Enums.OrderStatus.PENDING_NEW;
      if (Util.in(execType, ExecTypeFactory.PENDING_REPLACE)) os = Enums.OrderStatus.PENDING_REPLACE;

      // Build the order from the report
      TradeOrder order = new TradeOrder(er.getAccount(), er.getOrderID(), info.getKey(), ot, oa, (float) er.getOrderQty());
      order.setEntryOrder(entry);
      order.setStatus(os);
      float price = (float) er.getPrice();
      float stop = (float) er.getStopPx();
      PegInstruction peg = er.getPegInstructions();
      // A nonzero peg offset with both prices 0 means the order is set in pips; with offset type 1
      // a limit offset of -20 becomes 20 and a stop offset becomes -20. Otherwise the raw limit
      // and stop prices are copied.
      if (peg != null && peg.getPegOffsetValue() != 0 && price == 0 && stop == 0) {
        order.setUsePips(peg.getPegOffsetType() == 1);
        float offset = (float) peg.getPegOffsetValue();
        if (order.isUsePips()) offset = ot.isLimit() ? Math.abs(offset) : -Math.abs(offset);
        if (ot.isLimit())
          order.setLimitPrice(offset);
        else
          order.setStopPrice(offset);
      }
      else {
        order.setUsePips(false);
        order.setLimitPrice(price);
        order.setStopPrice(stop);
      }
      // Only tags with the "MW-" prefix are kept, and they are interned so they match the object a
      // caller waits on; any other tag becomes null and is never matched to a waiter.
      String clOrderId = er.getSecondaryClOrdID();
      if (clOrderId != null) {
        if (clOrderId.startsWith("MW-")) {
          clOrderId = clOrderId.intern();
        }
        else {
          clOrderId = null;
        }
      }
      if (!Util.isEmpty(closeOrderId)) {
        order.setParentId(closeOrderId);
      }
      order.setTag(clOrderId);
      order.setTradeId(er.getFXCMPosID());
      order.setOcaId(ocoId);
      // A rejection puts its error details in the route id and its reason in the session id;
      // placeOrder reads both fields back to build the failure status.
      if (rejected) {
        order.setMarked(true);
        order.setRouteId(er.getFXCMErrorDetails());
        order.setSessionId("" + er.getFXCMRequestRejectReason());
      }
      // Fills carry the last price, transaction time and last quantity in the order's price
      // offset, created time and filled quantity.
      if (os.isFill()) {
        order.setPriceOffset((float) er.getLastPx());
        order.setCreatedTime(er.getTransactTime().getTime());
        order.setFilledQuantity((float) er.getLastQty());
      }

      // Open orders snapshot, reply to a pending request or unsolicited update
      if (Util.compare(er.getRequestID(), openOrdersRequestId)) {
        openOrderReports.add(order);
        if (er.isLastRptRequested()) {
          fireActions(new OrdersAction(new ArrayList(openOrderReports), true));
          openOrderReports.clear();
        }
      }
      else if (clOrderId != null && pendingOrderIds.contains(clOrderId)) {
        // The tag leaves the pending list before its result is stored, so a later report for the
        // same tag is fired as an ordinary update.
        pendingOrderIds.remove(clOrderId);
        orderResults.put(clOrderId, order);

        // Wake up the thread waiting for this order
        synchronized (clOrderId) {

          clOrderId.notifyAll();
        }
      }
      else {

        // Order update that no request is waiting for
        fireActions(new OrdersAction(order));

      }
    }
    else if (message instanceof CollateralInquiryAck) {
    }
    else if (message instanceof CollateralReport) {
      CollateralReport cr = (CollateralReport) message;
      AccountInfo account = new AccountInfo(cr.getAccount());
      account.setAvailableFunds(cr.getCashOutstanding());
      account.setBuyingPower(cr.getFXCMUsedMargin());
      account.setBaseCurrency(sessionStatus.getParameterValue("BASE_CRNCY"));
      // Margin requires two session parameters both equal to "N", compared ignoring case.
      boolean nosDisabled = Util.compareIgnoreCase(sessionStatus.getParameterValue("TP_172"), "N") && Util.compareIgnoreCase(sessionStatus.getParameterValue("TP_94"), "N");
      String demo = Util.toString(cr.getParties().getFXCMPositionMaintenance()).toUpperCase();
      // An account counts as demo when the position maintenance value, upper-cased, is "Y" or "O
      // == HEDGING"; margin is reported only for accounts that are not demo.
      boolean isDemo = Util.in(demo, "Y", "O == HEDGING");
      account.setDemo(isDemo);
      account.setMargin(!isDemo && nosDisabled);
      fireActions(new AccountsAction(Util.list(account), false));
    }
    else if (message instanceof BusinessMessageReject) {
    }

  }

  /**
   * Turns a position into one opening execution, plus a closing execution when the position is
   * closed. The id gets a "|open" or "|close" suffix, the quantity is made positive and the side
   * is taken from its sign. For example, a closed position of -1000 gives a 1000 sell at the
   * average price and a 1000 buy at the average close price.
   */
  private List toExecutions(PositionInfo pos) {
    ArrayList execs = new ArrayList();
    ExecutionInfo openExec = new ExecutionInfo(pos.getAccountId(), pos.getId() + "|open", pos.getQuantity() > 0, pos.getInstrumentKey(), Math.abs(pos.getQuantity()), pos.getAvgPrice(), pos.getOpenTime());
    openExec.setAccount(pos.getAlias());
    execs.add(openExec);
    // Open positions stop after the opening execution, since they have no close price or time.
    if (pos.isOpen()) return execs;
    ExecutionInfo closeExec = new ExecutionInfo(pos.getAccountId(), pos.getId() + "|close", pos.getQuantity() < 0, pos.getInstrumentKey(), Math.abs(pos.getQuantity()), pos.getAvgClosePrice(), pos.getCloseTime());
    closeExec.setAccount(pos.getDescription());
    execs.add(closeExec);
    return execs;
  }

  public void messageArrived(ISessionStatus message) {
  }

  /**
   * Search for symbols
   */
  @Override
  public ListResponse findInstruments(String key, String name, Enums.InstrumentType type, String tzId, String calsId) {
    // Matches by prefix against every session security, so "EUR" returns all securities whose
    // sanitized symbol starts with it; duplicate infos are skipped using the InstrumentInfo
    // equality.
    String symbol = SymbolUtil.sanitizeSymbol(key);
    ArrayList results = new ArrayList();
    for (Iterator iter = securitiesBySymbol.values().iterator(); iter.hasNext();) {
      try {
        TradingSecurity sec = (TradingSecurity) iter.next();
        if (SymbolUtil.sanitizeSymbol(sec.getSymbol()).toUpperCase().startsWith(symbol)) {
          InstrumentInfo info = toSymbolInfo(sec);
          if (!results.contains(info)) results.add(info);
        }
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
    return new ListResponse(results);
  }

  /**
   * Asking for accounts is what makes collateral reports arrive, which the CollateralReport branch
   * of messageArrived turns into AccountsAction events.
   */
  @Override
  public void onConnect() {
    try {
      gateway.requestAccounts();
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Starts a fresh open- and closed-positions snapshot; the guard returns early only when both
   * request ids are still set, so a half-finished pair is restarted.
   */
  @Override
  public void onLogin() {
    try {
      if (!Util.isEmpty(openPositionsRequestId) && !Util.isEmpty(closedPositionsRequestId)) {
        Util.log.warning("FXCMDelegate::reqPositions() positions request already in progress");
        return;
      }
      openPositions.clear();
      closedPositions.clear();
      openPositionsRequestId = gateway.requestOpenPositions();
      // Asks for up to 300 closed positions, ending at the current date and time.
      closedPositionsRequestId = gateway.requestClosedPositions(300, null, null, new UTCDate(System.currentTimeMillis()), new UTCTimeOnly(System.currentTimeMillis()));
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * The returned id marks the open-orders snapshot, so matching execution reports are buffered
   * until the last one or an end marker arrives.
   */
  @Override
  public void onReady() {
    try {
      openOrdersRequestId = gateway.requestOpenOrders();
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Each heartbeat asks again for both position snapshots through onLogin.
   */
  @Override
  public void onHeartbeat(long subAccountId) {
    try {
      onLogin();
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * If any order is a non-entry order tied to a trade, each order is sent separately through
   * placeOrder; otherwise all orders go out as one OCO list and each tag is awaited for up to 15
   * seconds. In the first path any error returns only the last error text.
   */
  @Override
  public ListStatus cancelOrders(List orders) {
    try {
      // Orders that close an existing trade are sent one at a time
      boolean ocoOrders = false;
      for (Iterator iter = orders.iterator(); iter.hasNext();) {
        TradeOrder order = (TradeOrder) iter.next();
        if (order.getEntryOrder() != null && !order.getEntryOrder() && !Util.isEmpty(order.getTradeId())) {
          ocoOrders = true;
        }
      }
      if (ocoOrders) {
        List results = new ArrayList();
        String error = null;
        for (Iterator iter = orders.iterator(); iter.hasNext();) {
          TradeOrder order = (TradeOrder) iter.next();
          ObjectStatus res = placeOrder(order);
          if (res.isSuccess()) {
            results.add(res.getTarget());
          }
          else {
            error = res.getDetail();
          }
        }
        //TODO fix partial return
        if (error != null)
          return new ListStatus(error);
        else
          return new ListStatus(results);
      }

      OrderList fxcmOl = new OrderList();
      fxcmOl.setContingencyType(ContingencyTypeFactory.OCO);
      ArrayList ids = new ArrayList();
      for (Iterator iter = orders.iterator(); iter.hasNext();) {
        TradeOrder order = (TradeOrder) iter.next();
        fxcmOl.addOrder(buildOrderSingle(order, null));
        // Tags are interned and registered as pending before the list is sent, so the replies can
        // be matched and stored by messageArrived.
        String id = order.getTag().intern();
        ids.add(id);
        forgetOrder(id);
      }
      gateway.sendMessage(fxcmOl);

      ArrayList results = new ArrayList();
      for (Iterator iter = ids.iterator(); iter.hasNext();) {
        String id = (String) iter.next();
        // A reply that has already arrived is taken without waiting; otherwise the call waits on
        // the tag and fails the whole batch if it is still missing.
        TradeOrder order = (TradeOrder) orderResults.remove(id);
        if (order == null) {
          synchronized (id) {
            id.wait(15000);
          }
          order = (TradeOrder) orderResults.remove(id);
          if (order == null) {
            return new ListStatus("Timeout waiting for orders");
          }
        }
        results.add(order);
      }
      // An empty order list yields no results and ends in the timeout status.
      if (!Util.isEmpty(results)) {
        return new ListStatus(results);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return new ListStatus(exc.getMessage());
    }
    return new ListStatus("Timeout sending order");
  }

  /**
   * Must run before the request is sent: it marks the tag as awaited and clears any stored result
   * or error. A null or empty tag is ignored, which lets callers pass absent child tags.
   */
  private void forgetOrder(String tag) {
    if (Util.isEmpty(tag)) return;
    pendingOrderIds.add(tag);
    orderResults.remove(tag);
    orderErrors.remove(tag);
  }

  @Override
  public ObjectStatus placeOrder(TradeOrder order) {
    try {
      InstrumentInfo info = getInstrument(order.getInstrumentKey());
      if (info == null) return new ObjectStatus("Instrument not found: " + order.getInstrumentKey());
      TradeOrder profitOrder = order.getLimitOrder();
      TradeOrder stopOrder = order.getStopOrder();
      // Interned tags give the same lock objects that messageArrived notifies when the replies
      // arrive.
      String orderId = order.getTag().intern();
      String profitId = profitOrder == null ? null : profitOrder.getTag().intern();
      String stopId = stopOrder == null ? null : stopOrder.getTag().intern();
      forgetOrder(orderId);
      forgetOrder(profitId);
      forgetOrder(stopId);

      // Closing a whole symbol sends a market order with quantity 0 and an order percent of 100.
      if (order.getType() == Enums.OrderType.CLOSE_SYMBOL) {
        OrderSingle os = MessageGenerator.generateMarketOrder(order.getAccountId(), 0.0, toSide(order.isBuy()), info.getSymbol(), order.getTag());
        os.setOrderPercent(100);
        os.setClOrdID(order.getTag());
        gateway.sendMessage(os);

      }
      else if (!order.isNew()) {
        //Send replace

        gateway.sendMessage(buildReplaceRequest(order, info));
        // Replacing an order also replaces its profit and stop children, each as its own request.
        if (profitOrder != null) {
          gateway.sendMessage(buildReplaceRequest(profitOrder, info));
        }
        if (stopOrder != null) {
          gateway.sendMessage(buildReplaceRequest(stopOrder, info));
        }
      }
      else if (order.hasChildren()) {
        // A new order with children goes out as one ELS list; the main order gets link id "1" and
        // both children share link id "2", with the main order passed as their parent.
        OrderList fxcmOl = new OrderList();
        fxcmOl.setContingencyType(ContingencyTypeFactory.ELS);

        OrderSingle os = buildOrderSingle(order, null);
        os.setClOrdLinkID("1");
        fxcmOl.addOrder(os);
        if (profitOrder != null) {
          os = buildOrderSingle(order.getLimitOrder(), order);
          os.setClOrdLinkID("2");
          fxcmOl.addOrder(os);
        }
        if (stopOrder != null) {
          os = buildOrderSingle(order.getStopOrder(), order);
          os.setClOrdLinkID("2");
          fxcmOl.addOrder(os);
        }
        gateway.sendMessage(fxcmOl);
      }
      else {
        gateway.sendMessage(buildOrderSingle(order, null));
      }
      // Waits up to 15 seconds whatever path was taken; the result is read from orderResults after
      // the wait, so a reply stored before the wait began is still picked up.
      synchronized (orderId) {
        orderId.wait(15000);
      }
      TradeOrder result = (TradeOrder) orderResults.remove(orderId);
      if (result == null) {
        // With no result, a cancel-reject error is returned if one was stored, else a timeout
        // message.
        String error = (String) orderErrors.remove(orderId);
        if (Util.isEmpty(error)) {
          error = "Timeout sending order";
        }
        return new ObjectStatus(error);
      }

      // Attach the profit and stop orders to the result
      if (profitOrder != null && profitId != null) {
        // Child replies get up to 5 more seconds each; a missing child is logged and the submitted
        // child order is attached in its place, so the call still succeeds.
        TradeOrder profitResult = (TradeOrder) orderResults.remove(profitId);
        if (profitResult == null) {
          synchronized (profitId) {
            profitId.wait(5000);
          }
          profitResult = (TradeOrder) orderResults.remove(profitId);
        }
        if (profitResult == null) {
          Util.log.severe("FXCMDelegate::sendOrder() profit order not found!");
          profitResult = profitOrder;
        }
        result.attachLimitOrder(profitResult);
      }
      if (stopOrder != null && stopId != null) {
        TradeOrder stopResult = (TradeOrder) orderResults.remove(stopId);
        if (stopResult == null) {
          synchronized (stopId) {
            stopId.wait(5000);
          }
          stopResult = (TradeOrder) orderResults.remove(stopId);
        }
        if (stopResult == null) {
          Util.log.severe("FXCMDelegate::sendOrder() stop order not found!");
          stopResult = stopOrder;
        }
        result.attachStopOrder(stopResult);
      }

      // A rejected order returns a failure built from the reject reason and error details that the
      // execution-report branch stored.
      if (result.isMarked()) {
        return new ObjectStatus(result.getSessionId(), result.getRouteId());
      }
      else {
        return new ObjectStatus(result);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return new ObjectStatus(exc.getMessage());
    }
  }

  @Override
  public ObjectStatus cancelOrder(TradeOrder order) {
    try {
      String orderId = order.getTag().intern();
      forgetOrder(orderId);
      // The cancel carries the order's tag as client id, so the reply can be matched to the
      // waiting tag.
      OrderCancelRequest request = MessageGenerator.generateOrderCancelRequest(order.getTag(),
          order.getOrderId(), (order.isBuy() ? SideFactory.BUY : SideFactory.SELL), order.getAccountId());
      gateway.sendMessage(request).intern();
      // Like placeOrder, it waits the full time unless notified, then checks result, then error,
      // then reports a timeout.
      synchronized (orderId) {
        orderId.wait(15000);
      }
      TradeOrder result = (TradeOrder) orderResults.remove(orderId);
      if (result != null) return new ObjectStatus(result);
      String error = (String) orderErrors.remove(orderId);
      if (!Util.isEmpty(error)) return new ObjectStatus(error);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return new ObjectStatus(exc.getMessage());
    }
    return new ObjectStatus("Timeout sending order");
  }

  /**
   * This overload always fails with "Not supported".
   */
  @Override
  public ObjectStatus cancelOrder(String orderId, String route) {
    return new ObjectStatus("Not supported");
  }

  /**
   * Build an order replace request
   */
  private OrderCancelReplaceRequest buildReplaceRequest(TradeOrder order, InstrumentInfo info) {
    // Quantity is rounded to 0.001 and sent without sign; the price is the limit price for LMT
    // orders and the stop price for every other type.
    double qty = Util.round(order.getQuantity(), .001);
    double price = info.normalizeDoublePrice(order.getType() == Enums.OrderType.LMT ? order.getLimitPrice() : order.getStopPrice());
    boolean trail = order.getType().isTrail();
    OrderCancelReplaceRequest oco = MessageGenerator
        .generateOrderReplaceRequest(order.getTag(), order.getOrderId(), toSide(order.isBuy()), toOrdType(order
            .getType()), price, calcTrailPips(order, info), order.getAccountId());
    oco.setTimeInForce(toTimeInForce(order.getTif()));
    oco.setOrderQty(Math.abs(qty));
    oco.setInstrument((Instrument) securitiesBySymbol.get(normalizeSymbol(info.getSymbol())));
    oco.setSecondaryClOrdID(order.getTag());

    // In pips mode both absolute prices are cleared and a peg offset is sent instead, negative for
    // a buy limit or a sell stop and positive otherwise; for example a buy limit of 15 pips
    // becomes -15 and a sell limit stays 15.
    if (order.isUsePips()) {
      oco.setPrice(0);
      oco.setStopPx(0);
      price = Math.abs(price);
      if ((order.isBuy() && order.getType().isLimit()) || (!order.isBuy() && !order.getType().isLimit())) {
        price *= -1;
      }
      PegInstruction peg = new PegInstruction();
      peg.setPegPriceType(4);
      if (trail) {
        peg.setPegMoveType(0);
      }
      else {
        peg.setPegMoveType(0);
      }
      peg.setPegOffsetType(1);
      peg.setPegOffsetValue(price);
      if (trail)
        peg.setFXCMPegFluctuatePts(1);
      oco.setPegInstructions(peg);
    }
    return oco;
  }

  private OrderSingle buildOrderSingle(TradeOrder order, TradeOrder parent) {
    InstrumentInfo info = getInstrument(order.getInstrumentKey());
    if (info == null) return null;
    // Returns null if the instrument is unknown; quantity is the absolute value rounded to 0.001.
    double qty = Math.abs(Util.round(order.getQuantity(), .001));
    double price = info.normalizeDoublePrice(order.getType() == Enums.OrderType.LMT ? order.getLimitPrice() : order.getStopPrice());
    boolean trail = order.getType().isTrail();
    OrderSingle os = null;
    // An order opens a position when it is marked as entry or has no trade id; only orders with a
    // trade id and no entry mark are built as close orders.
    if ((order.getEntryOrder() != null && order.getEntryOrder()) || Util.isEmpty(order.getTradeId())) { //Open
      if (order.getType() == Enums.OrderType.MKT) { //Market Order
        os = MessageGenerator.generateMarketOrder(order.getAccountId(), qty, toSide(order.isBuy()), info.getSymbol(), order.getTag());
      }
      else {
        os = MessageGenerator.generateStopLimitEntry(price, toOrdType(order.getType()), order.getAccountId(), qty, toSide(order.isBuy()), info.getSymbol(), order.getTag());
      }
    }
    else { //Close
      if (order.getType() == Enums.OrderType.MKT) {
        os = MessageGenerator.generateCloseMarketOrder(order.getTradeId(), order.getAccountId(), qty, toSide(order.isBuy()), info.getSymbol(), order.getTag());
      }
      else {
        // Close stop and limit orders are sent with the side opposite to the order's own buy flag.
        boolean buy = !order.isBuy();
        os = MessageGenerator.generateStopLimitClose(price, order.getTradeId(), toOrdType(order.getType()), order.getAccountId(), qty, toSide(buy), info.getSymbol(), order.getTag(), calcTrailPips(order, info));
      }
    }
    if (order.isUsePips()) {
      os.setPrice(0);
      os.setStopPx(0);
      // The pip sign rule is applied only to child orders with a parent; a top-level order's
      // offset is sent with the sign it already has.
      if (parent != null) {
        price = Math.abs(price);
        if ((order.isBuy() && order.getType().isLimit()) || (!order.isBuy() && !order.getType().isLimit())) {
          price *= -1;
        }
      }
      PegInstruction peg = new PegInstruction();
      peg.setPegPriceType(4);
      if (trail) {
        peg.setPegMoveType(0);
      }
      else {
        peg.setPegMoveType(0);
      }
      peg.setPegOffsetType(1);
      peg.setPegOffsetValue(price);
      if (trail)
        peg.setFXCMPegFluctuatePts(1);
      os.setPegInstructions(peg);
    }
    os.setSecondaryClOrdID(order.getTag());
    os.setTimeInForce(toTimeInForce(order.getTif()));
    // Only GTD orders get an expiry date, taken from the order's GTD time.
    if (order.getTif() == Enums.TIF.GTD) {
      os.setExpireDate(new UTCDate(order.getGtdTime()));
    }

    return os;
  }

  private ITimeInForce toTimeInForce(Enums.TIF tif) {
    switch (tif) {
      case DAY:
        return TimeInForceFactory.DAY;
      case GTD:
        return TimeInForceFactory.GOOD_TILL_DATE;
      case FOK:
        return TimeInForceFactory.FILL_OR_KILL;
      case IOC:
        return TimeInForceFactory.IMMEDIATE_OR_CANCEL;
      // Any time-in-force not listed, including GTC, maps to good-till-cancel.
      default:
        return TimeInForceFactory.GOOD_TILL_CANCEL;
    }
  }

  private IOrdType toOrdType(Enums.OrderType ot) {
    switch (ot) {
      case LMT:
        return OrdTypeFactory.LIMIT;
      case STP:
        return OrdTypeFactory.STOP;
      case TRAIL:
        return OrdTypeFactory.STOP;
      case STPLMT:
        return OrdTypeFactory.STOP_LIMIT;
      // Trailing orders are sent as STOP, and every type not listed, such as MKT or TRAILLMT, as
      // MARKET.
      default:
        return OrdTypeFactory.MARKET;
    }
  }

  private ISide toSide(boolean buy) {
    return buy ? SideFactory.BUY : SideFactory.SELL;
  }

  /**
   * Trailing distance in pips; 0 for orders that do not trail
   */
  private int calcTrailPips(TradeOrder tg, InstrumentInfo info) {
    // Returns 0 for null inputs or types that do not trail.
    if (tg == null || info == null)
      return 0;
    if (!tg.getType().isTrail())
      return 0;
    //Trailing stop order
    if (tg.getTrailOffset() == 0F)
      return (int) tg.getStopPrice(); //Trailing in pips
    // With no trail offset the stop price itself is used as a whole number of pips; otherwise the
    // normalized offset is divided by the minimum tick, so 0.0015 with a 0.0001 tick gives 15.
    return (int) Math.round(info.normalizeDoublePrice(tg.getTrailOffset()) / info.getMinTick());
  }

  /**
   * Walks backward from backTo in pages of up to 300 bars, collecting into a TreeSet, which sorts
   * the bars and drops duplicates by their ordering.
   */
  @Override
  public ServiceListResult getBars4(InstrumentInfo info, BarSize bsize, long historyEarliest, long backTo, boolean raw) {
    TradingSecurity sec = (TradingSecurity) securitiesBySymbol.get(normalizeSymbol(info.getSymbol()));
    if (sec == null)
      return new ServiceListResult("Security not found: " + info.getSymbol());

    // Request data in chunks of 300 bars
    long startTime = Util.roundHour(historyEarliest);
    long endTime = Util.roundHourUp(backTo);
    // An end in the future is cut to the current rounded minute plus five minutes.
    if (endTime > System.currentTimeMillis()) endTime = Util.roundMinute(endTime) + 5 * 60l * 1000l;
    MWInstrument insturment = MWInstrument.byKey(info.getKey());

    TreeSet results = new TreeSet();
    int errors = 0;
    int maxBars = 300;
    int iter = 0;
    int toleranceWindow = 5;
    // One- and five-minute bars allow 15 empty pages before giving up; other sizes allow 5.
    if (bsize.getIntervalMinutes() == 1 || bsize.getIntervalMinutes() == 5) {
      toleranceWindow = 15;
    }
    // At most 100 pages are requested; an end outside trading hours is first moved to the end of
    // the previous day.
    while (iter++ < 100) {
      if (!insturment.isInsideTradingHours(endTime, false)) {
        endTime = insturment.getEndOfPreviousDay(endTime, false);
      }

      // Each page spans 300 bars, so for five-minute bars sTime lies 1500 minutes before the end,
      // but never before startTime.
      long sTime = endTime - maxBars * bsize.getIntervalMinutes() * 60L * 1000L;
      if (sTime < startTime) {
        sTime = startTime;
      }
      List bars = requestBars(info.getKey(), sec, bsize.getIntervalMinutes(), sTime, endTime);
      if (Util.isEmpty(bars)) {
        // An empty page moves the end back 300 minutes whatever the bar size, and only consecutive
        // empty pages count toward the limit.
        if (errors <= toleranceWindow) {
          endTime = endTime - maxBars * 60L * 1000L;
          errors++;
        }
        else {
          break;
        }
      }
      else {
        errors = 0;
        // The next page ends at the first returned bar's start, or at sTime if that is earlier,
        // and the loop stops once the end reaches startTime.
        endTime = ((Bar2) bars.get(0)).getStartTime();
        if (endTime > sTime) {
          endTime = sTime;
        }
        results.addAll(bars);
        if (endTime > startTime) continue;
        break;
      }
    }

    return new ServiceListResult(new ArrayList(results));
  }

  /**
   * Waits, up to 60 seconds, until the final snapshot or a reject for the request has arrived.
   */
  private void awaitPage(String reqId) throws InterruptedException {
    // Locks the interned id that messageArrived notifies; the flag is re-checked after each
    // wake-up, and a flag set before the wait began is seen at once.
    synchronized (reqId) {
      long deadline = System.currentTimeMillis() + 60000;
      while (!Boolean.TRUE.equals(pageDone.get(reqId))) {
        long wait = deadline - System.currentTimeMillis();
        if (wait <= 0) break;
        reqId.wait(wait);
      }
    }
  }

  /**
   * Sends one historical snapshot request and blocks until its final page or a matching reject
   * arrives, then hands back the bars collected under its id.
   */
  private List requestBars(String instrument, TradingSecurity sec, int interval, long startTime, long endTime) {
    MarketDataRequest request = new MarketDataRequest();
    request.addRelatedSymbol(sec);
    IFXCMTimingInterval inter = FXCMTimingIntervalFactory.MIN1;
    switch (interval) {
      case 5:
        inter = FXCMTimingIntervalFactory.MIN5;
        break;
      case 30:
        inter = FXCMTimingIntervalFactory.MIN30;
        break;
      case 60 * 2:
        inter = FXCMTimingIntervalFactory.HOUR2;
        break;
      case 60 * 24:
        inter = FXCMTimingIntervalFactory.DAY1;
        break;
    }
    request.setFXCMTimingInterval(inter);
    // Short ranges are widened so the request spans at least 6 hours for 1- and 5-minute bars, 24
    // hours for 30-minute bars and 7 days for daily bars; the two-hour interval is not widened.
    switch (interval) {
      case 1:
      case 5:
        if (endTime - startTime < 6 * 60L * 60L * 1000L) {
          startTime = endTime - 6 * 60L * 60L * 1000L;
        }
        break;
      case 30:
        if (endTime - startTime < 24 * 60L * 60L * 1000L) {
          startTime = endTime - 24 * 60L * 60L * 1000L;
        }
        break;
      case 60 * 24:
        if (endTime - startTime < 7 * 24 * 60L * 60L * 1000L) {
          startTime = endTime - 7 * 24 * 60L * 60L * 1000L;
        }
        break;
    }
    request.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SNAPSHOT);
    request.setMDEntryTypeSet(7);
    request.setResponseFormat("U55");
    request.setFXCMEndTimestamp(new UTCTimestamp(endTime));
    request.setFXCMStartTimestamp(new UTCTimestamp(startTime));
    // The id encodes key, interval and the start and end in radix-36 minutes, which messageArrived
    // parses to filter bars; the GUID keeps repeated ranges apart.
    String reqId = instrument + '|' + interval + '|' + Util.radix36(startTime / 60L / 1000L) + '|' + Util.radix36(endTime / 60L / 1000L) + '|' + Util.newGUID();
    reqId = reqId.intern();
    request.setMDReqID(reqId);

    try {
      // The done flag must exist before the message is sent, because messageArrived only replaces
      // an existing entry.
      pageDone.put(reqId, Boolean.FALSE);
      gateway.sendMessage(request);
      awaitPage(reqId);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return Collections.emptyList();
    }
    finally {
      // Removing the flag in finally keeps pageDone from growing, even when the send or wait
      // fails.
      pageDone.remove(reqId);
    }

    // The bar list is null when no bar was stored for this id, which getBars4 treats like an empty
    // page.
    synchronized (barsByRequestId) {
      List bars = (List) barsByRequestId.remove(reqId);
      if (Util.isEmpty(bars)) {
        return bars;
      }
      return bars;
    }
  }

  /**
   * Walks backward from backTo collecting ticks into a sorted set, with at most 50 requests and up
   * to 6 empty pages in a row.
   */
  @Override
  public TickResult getTicks(InstrumentInfo info, long historyEarliest, long backTo) {
    TradingSecurity sec = (TradingSecurity) securitiesBySymbol.get(normalizeSymbol(info.getSymbol()));
    if (sec == null)
      return new TickResult("Security not found: " + info.getSymbol());

    long startTime = Util.roundHour(historyEarliest);
    long endTime = Util.roundHourUp(backTo);
    // A future end is clamped to the current rounded minute plus one minute.
    if (endTime > System.currentTimeMillis()) endTime = Util.roundMinute(System.currentTimeMillis()) + 60 * 1000L;

    MWInstrument insturment = MWInstrument.byKey(info.getKey());
    TreeSet results = new TreeSet();
    int errors = 0;
    int maxBars = 1000;
    int iter = 0;
    int toleranceWindow = 5;
    while (iter++ < 50) {
      if (!insturment.isInsideTradingHours(endTime, false)) {
        endTime = insturment.getEndOfPreviousDay(endTime, false);
      }

      // The two-minute window is widened by requestTicks to the 24 hours before endTime, so each
      // request covers one day.
      long sTime = endTime - 60 * 2 * 1000L;
      List bars = requestTicks(info.getKey(), sec, sTime, endTime);
      if (Util.isEmpty(bars)) {
        if (errors <= toleranceWindow) {
          // An empty result moves the end back 1000 minutes.
          endTime = endTime - maxBars * 60L * 1000L;
          errors++;
        }
        else {
          break;
        }
      }
      else {
        errors = 0;
        // The next request ends at the first returned tick, or at sTime if that is earlier.
        endTime = ((TickData) bars.get(0)).getTime();
        if (endTime > sTime) {
          endTime = sTime;
        }
        results.addAll(bars);
        if (endTime > startTime) continue;
        break;
      }
    }

    return new TickResult(new ArrayList(results));
  }

  /**
   * Works like requestBars but asks for tick data, with an id that has no interval part, the form
   * messageArrived parses for ticks.
   */
  private List requestTicks(String instrument, TradingSecurity sec, long startTime, long endTime) {
    MarketDataRequest request = new MarketDataRequest();
    request.addRelatedSymbol(sec);
    request.setFXCMTimingInterval(FXCMTimingIntervalFactory.TICK);
    // Any window shorter than three days is reset to exactly the 24 hours before endTime.
    if (endTime - startTime < 3 * 24 * 60L * 60L * 1000L) {
      startTime = endTime - 24 * 60L * 60L * 1000L;
    }
    request.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SNAPSHOT);
    request.setMDEntryTypeSet(7);
    request.setResponseFormat("U55");
    request.setFXCMEndTimestamp(new UTCTimestamp(endTime));
    request.setFXCMStartTimestamp(new UTCTimestamp(startTime));
    // Start and end are encoded as radix-36 minutes at positions 1 and 2 of the id.
    String reqId = instrument + '|' + Util.radix36(startTime / 60L / 1000L) + '|' + Util.radix36(endTime / 60L / 1000L) + '|' + Util.newGUID();
    reqId = reqId.intern();
    request.setMDReqID(reqId);

    try {
      pageDone.put(reqId, Boolean.FALSE);
      gateway.sendMessage(request);
      awaitPage(reqId);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return Collections.emptyList();
    }
    finally {
      pageDone.remove(reqId);
    }

    synchronized (ticksByRequestId) {
      List bars = (List) ticksByRequestId.remove(reqId);
      return bars;
    }
  }

  @Override
  public void onListsUpdated(List added, List removed, List alsoAdded, List ignored1, List ignored2, List ignored3) {
    // Added and also-added instruments are both tracked under their normalized symbol; removals
    // use the two-argument remove, so an entry is dropped only if it still maps to that same info.
    for (Iterator iter = added.iterator(); iter.hasNext();) {
      InstrumentInfo info = (InstrumentInfo) iter.next();
      instrumentsByKey.put(normalizeSymbol(info.getSymbol()), info);
    }
    for (Iterator iter = alsoAdded.iterator(); iter.hasNext();) {
      InstrumentInfo info = (InstrumentInfo) iter.next();
      instrumentsByKey.put(normalizeSymbol(info.getSymbol()), info);
    }
    for (Iterator iter = removed.iterator(); iter.hasNext();) {
      InstrumentInfo info = (InstrumentInfo) iter.next();
      instrumentsByKey.remove(normalizeSymbol(info.getSymbol()), info);
    }

    // Rebuild market data request
    MarketDataRequest request = new MarketDataRequest();
    // Needs sessionStatus, which is set only after a session status message has arrived.
    Enumeration securities = sessionStatus.getSecurities();
    while (securities.hasMoreElements()) {
      TradingSecurity security = (TradingSecurity) securities.nextElement();
      try {
        // Only securities tracked in instrumentsByKey are included in the SUBSCRIBE request.
        if (instrumentsByKey.containsKey(normalizeSymbol(security.getSymbol()))) request.addRelatedSymbol(security);
      }
      catch (Exception exc) {
      }
    }
    request.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SUBSCRIBE);
    request.setMDEntryTypeSet(7);
    request.setMDUpdateType(0);
    try {
      gateway.sendMessage(request);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  private InstrumentInfo toSymbolInfo(TradingSecurity sec) {
    if (sec == null) return null;
    // Forex securities become cash instruments and all others CFDs.
    Enums.InstrumentType type = sec.isForex() ? Enums.InstrumentType.CASH : Enums.InstrumentType.CFD;
    try {
      // The minimum tick comes from the security's precision, and ten times that tick is passed as
      // the next constructor argument.
      double tick = Util.getMinTick(sec.getFXCMSymPrecision());

      InstrumentInfo i = new InstrumentInfo(type, sec.getSymbol(), "", sec.getCurrency(), "FXCM", tick, tick * 10, "", "");
      i.setConnectionId(transport.getConnectionID2());
      return i;
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    return null;
  }

  /**
   * Resolves instruments for incoming reports without firing InstrumentCreateAction; lookup errors
   * are printed and give null.
   */
  private InstrumentInfo findInstrument(Instrument instr) {
    if (instr == null) return null;
    try {
      return lookupInstrument(instr.getSymbol(), false);
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  /**
   * Same lookup as findInstrument but fires InstrumentCreateAction when a new instrument is built
   * from a security.
   */
  public InstrumentInfo getInstrument(String key) {
    return lookupInstrument(key, true);
  }

  /**
   * Tries, in order, the cache under the raw key, the cache under the normalized symbol, the
   * transport's mapping and finally a session security; only the last case builds a new info and
   * stores it in the cache.
   */
  private InstrumentInfo lookupInstrument(String key, boolean notify) {
    InstrumentInfo i = (InstrumentInfo) instrumentCache.get(key);
    if (i != null) return i;
    // Keys such as "EURUSD.FXCM" are cut at the first dot to "EURUSD" before normalizing.
    if (key.indexOf(".FXCM") > 0) {
      key = key.substring(0, key.indexOf('.'));
    }

    String instrKey = normalizeSymbol(key);
    i = (InstrumentInfo) instrumentCache.get(instrKey);
    if (i != null) return i;
    i = transport.mapInstrument(instrKey + '.' + getServiceType().getName());
    if (i != null) return i;
    TradingSecurity sec = (TradingSecurity) securitiesBySymbol.get(instrKey);
    if (sec == null) return null;
    i = toSymbolInfo(sec);
    if (i != null && notify) {
      fireActions(new InstrumentCreateAction(i));
    }
    instrumentCache.put(instrKey, i);
    return i;
  }

  public List listInstruments() {
    List list = new ArrayList();
    for (Iterator iter = securitiesBySymbol.values().iterator(); iter.hasNext();) {
      TradingSecurity sec = (TradingSecurity) iter.next();
      // One entry per session security; a security whose conversion fails adds a null.
      list.add(toSymbolInfo(sec));
    }
    return list;
  }

  /**
   * Maps a JSON order to a platform status; the checks run in order and the first match wins. A
   * positive filled size is compared with the size, or the remaining size, so 0.5 filled of 2
   * gives PARTIALLY_FILLED and 2 of 2 gives FILLED. Otherwise the status text is matched ignoring
   * case, and an unmatched text returns null.
   */
  static Enums.OrderStatus parseOrderStatus(JSONObject order) {
    if (order.is("pending_cancel"))
      return Enums.OrderStatus.PENDING_CANCEL;
    if (order.ini("reason", "canceled"))
      return Enums.OrderStatus.CANCELED;
    if (order.in("done_reason", "filled"))
      return Enums.OrderStatus.FILLED;
    if (order.in("reason", "filled") && !order.has("filled_size"))
      return Enums.OrderStatus.FILLED;
    String status = order.str("status");
    float fillSize = order.getFloat("filled_size");
    float size = order.getFloat(order.key("size", "remaining_size"));
    if (fillSize > 0) {
      if (fillSize >= size)
        return Enums.OrderStatus.FILLED;
      return Enums.OrderStatus.PARTIALLY_FILLED;
    }

    switch (status.toLowerCase()) {
      case "open":
      case "active":
      case "activate":
      case "pending":
      case "received":
        return Enums.OrderStatus.SUBMITTED;
      case "done":
        return Enums.OrderStatus.COMPLETE;
      case "settled":
      case "filled":
        return Enums.OrderStatus.FILLED;
      case "cancelled":
        return Enums.OrderStatus.CANCELED;
      case "rejected":
        return Enums.OrderStatus.BUSTED;
    }
    return null;
  }
}
