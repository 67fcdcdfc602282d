/*
 * Connects the platform to an FXCM gateway. It logs in, indexes the session's securities, streams
 * quotes, loads bar and tick history page by page, and places, modifies and cancels orders. Every
 * broker message enters messageArrived, which either fills per-request buffers and publishes
 * platform actions, or stores a result and wakes a thread blocked in login, submitOrder,
 * cancelOrder, bulkModify, requestBarPage or requestTickPage. Those threads wait on interned id
 * strings used as monitors, so the sending side and messageArrived must intern the same text to
 * meet. login has to finish first, because sessionStatus and securitiesBySymbol are filled from
 * the session status message it waits for.
 */
package app.broker.gateway;

import action.AccountsAction;
import app.action.BaseAction;
import action.ExecutionsAction;
import action.InstrumentCreateAction;
import app.action.OrdersUpdateAction;
import app.action.PositionUpdatesAction;
import action.PositionsAction;
import app.action.PositionsReplaceAction;

import model.Account2;
import model.ExecutionInfo;
import model.Instrument2;
import model.Order2;
import model.PositionInfo;

import quote.QuoteEvent;

import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.ConnectionRequest;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ListRequest;
import com.melsanex.platform.service.connection.ListResult;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;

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
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.ConnectionParams;

import gfx.tick.BarData;
import app.bars.BidAskTick;
import gfx.tick.MarketTick;
import gfx.tick.QuoteBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Registered as both the generic and the status listener of the gateway, so the maps and lists
 * below are touched by caller threads and by the gateway's delivery thread at once; each is
 * therefore a synchronized or concurrent collection, and compound check-then-act steps on them are
 * additionally guarded by a monitor.
 */
public class TradingDelegate extends ServiceDelegate implements IGenericMessageListener, IStatusMessageListener {
	private IGateway gateway;
	private TradingSessionStatusAdj sessionStatus;
	private String sessionStatusText;
	/**
	 * Keyed by normalizeSymbol of the instrument symbol and filled by onAccountUpdate; a streaming
	 * snapshot whose normalized symbol is not a key here is dropped without publishing a quote.
	 */
	private Map subscribedInstruments = Collections.synchronizedMap(new HashMap()); // key -> instrument
	/**
	 * lookupInstrument reads this map first with the raw symbol and then with the normalized one,
	 * but it only ever stores entries under the normalized symbol.
	 */
	private Map instrumentCache = Collections.synchronizedMap(new HashMap()); // FXCM symbol -> instrument
	/**
	 * Rebuilt from each session status message and read by lookupInstruments, loadBars, loadTicks,
	 * buildReplaceRequest and lookupInstrument; a symbol missing here makes history loading fail
	 * with "Security not found".
	 */
	private Map securitiesBySymbol = Collections.synchronizedMap(new HashMap()); // normalized symbol -> security
	/**
	 * Holds the QuoteBar rows collected for one history page, keyed by the interned request id;
	 * requestBarPage removes the entry once its wait ends, so the map only holds pages still in
	 * flight.
	 */
	private Map barResponses = Collections.synchronizedMap(new HashMap());
	private Map tickResponses = Collections.synchronizedMap(new HashMap()); // request id -> tick list
	/**
	 * requestBarPage and requestTickPage put FALSE before sending, and messageArrived only ever
	 * uses replace, so a late reply for an id already removed in their finally block cannot
	 * re-create the entry.
	 */
	private Map pageDone = new ConcurrentHashMap(); // request id -> final snapshot or reject received
	/**
	 * Used together with sessionReady: login waits on this lock and messageArrived sets the flag
	 * and notifies when the trading session status arrives.
	 */
	private final Object sessionLock = new Object();
	private volatile boolean sessionReady;
	/**
	 * Ids of the list requests in progress. A report whose request id matches one of them is
	 * buffered until the last report of the list; any other report is published at once as a live
	 * update. Each id is reset to null when its list completes.
	 */
	private volatile String openPositionsRequestId, closedPositionsRequestId, openOrdersRequestId;
	/**
	 * Buffers for the list requests above; they are cleared before a new request and after each
	 * complete list is published.
	 */
	private List openPositionReports = Collections.synchronizedList(new ArrayList());
	private List closedPositionReports = Collections.synchronizedList(new ArrayList());
	private List openOrderReports = Collections.synchronizedList(new ArrayList());
	// Ids of orders for which placeOrder/cancelOrder is waiting for an answer.
	private List pendingOrderIds = Collections.synchronizedList(new ArrayList());
	// Ids of orders for which a cancel has been requested.
	private List cancelRequestedIds = Collections.synchronizedList(new ArrayList());
	// Reject reasons of cancel requests, keyed by order id.
	private Map rejectReasons = Collections.synchronizedMap(new HashMap());
	// Ids of orders for which the answer has arrived but is not taken by submitOrder yet.
	private Map orderResults = Collections.synchronizedMap(new HashMap());
	// Fill statistics (cumQty, weightedQty, weightedSum) for weighting the average fill price on
	// each tranche.  Keyed by the order id.
	private Map fillStats = Collections.synchronizedMap(new HashMap());
	// Ids of orders whose result has already been reported as an update while it was still kept
	// for the waiting caller: it is not reported again on release.
	private Set orphanOrderIds = ConcurrentHashMap.newKeySet();

	/**
	 * Resets the list-request state and fill statistics, drops any previous gateway and logs in
	 * with a new one, then asks for the trading session status and blocks up to 60 seconds until
	 * messageArrived sets sessionReady. Running out of time is not reported as an error: a plain
	 * StatusResult is still returned. Only an exception returns its message as the error.
	 */
	@Override
	public StatusResult login(ConnectionParams params, Object info, boolean keepAlive) {
		try {
			// Clearing the ids first means reports from an earlier session can no longer match a
			// list request, so they are handled as single updates.
			openOrdersRequestId = closedPositionsRequestId = openPositionsRequestId = null;
			openOrderReports.clear();
			openPositionReports.clear();
			closedPositionReports.clear();
			fillStats.clear();
			if (gateway != null) gateway.logout();
			gateway = GatewayFactory.createGateway();
			gateway.registerGenericMessageListener(this);
			gateway.registerStatusMessageListener(this);
			FXCMLoginProperties props =
				new FXCMLoginProperties(params.getUsername(), params.getPassword(), params.getPin(),
																"https://www.fxcorporate.com/Hosts.jsp");
			gateway.login(props);
			// Reset before the status request, so the wait below ends only on the status delivered
			// after this login.
			sessionReady = false;
			// the trading session status is delivered to messageArrived: it carries the
			// securities list
			sessionStatusText = gateway.requestTradingSessionStatus();
			sessionStatusText = sessionStatusText.intern();
			// Wait until the session status is received
			long deadline = System.currentTimeMillis() + 60000;
			// The loop recomputes the remaining time after each wakeup: woken after 20 s without
			// the flag, it waits the remaining 40 s; it also survives spurious wakeups.
			synchronized (sessionLock) {
				while (!sessionReady) {
					long wait = deadline - System.currentTimeMillis();
					if (wait <= 0) break;
					sessionLock.wait(wait);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return new StatusResult(ex.getMessage());
		}
		return new StatusResult();
	}

	/**
	 * Logs out, unregisters both listeners and forgets the gateway; with no gateway it returns
	 * success at once, and a failure during logout is only printed, still returning success.
	 */
	@Override
	public StatusResult createConnection() {
		try {
			if (gateway == null) return new StatusResult();
			gateway.logout();
			gateway.removeGenericMessageListener(this);
			gateway.removeStatusMessageListener(this);
			gateway = null;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return new StatusResult();
	}

	/**
	 * Sanitizes and then uppercases a symbol. It is the key function of subscribedInstruments,
	 * securitiesBySymbol and instrumentCache, so every lookup in them must pass through it as
	 * well.
	 */
	private static String normalizeSymbol(String symbol) {
		symbol = SymbolUtil.sanitizeSymbol(symbol);
		symbol = symbol.toUpperCase();
		return symbol;
	}

	/**
	 * Maps the five timing intervals that requestBarPage can send to minutes. Any other interval,
	 * tick data included, gives 0, which messageArrived treats as a tick page; this mapping must
	 * stay in step with the switch in requestBarPage.
	 */
	private int toBarMinutes(IFXCMTimingInterval timingInterval) {
		if (timingInterval.equals(FXCMTimingIntervalFactory.DAY1)) return 1440;
		if (timingInterval.equals(FXCMTimingIntervalFactory.HOUR2)) return 120;
		if (timingInterval.equals(FXCMTimingIntervalFactory.MIN30)) return 30;
		if (timingInterval.equals(FXCMTimingIntervalFactory.MIN5)) return 5;
		if (timingInterval.equals(FXCMTimingIntervalFactory.MIN1)) return 1;
		return 0;
	}

	/**
	 * Dispatches each broker message by type. Snapshots are either streaming quotes (quote id set)
	 * or rows of a history page (request id set). Cancel rejects and execution reports feed the
	 * order waiters. The session status indexes securities, and position and collateral reports
	 * become platform actions.
	 */
	public void messageArrived(ITransportable message) {
		if (message instanceof MarketDataSnapshot) {
			String reqId = ((MarketDataSnapshot)message).getMDReqID();
			// If this is a streaming quote, forward it as a quote update
			if (!CommonUtils.isBlank(((MarketDataSnapshot)message).getQuoteID())) {
				try {
					MarketDataSnapshot snapshot = (MarketDataSnapshot) message;
					Instrument instrument = snapshot.getInstrument();
					if (instrument == null) return;
					Instrument2 inst = (Instrument2) subscribedInstruments.
							get(normalizeSymbol(instrument.getSymbol()));
					if (inst == null) return;
					// Swap rates stay 0 unless the snapshot's instrument is a TradingSecurity.
					float swapBuy = 0;
					float swapSell = 0;
					if (instrument instanceof TradingSecurity) {
						swapBuy = (float)((TradingSecurity)instrument).getFXCMSymInterestBuy();
						swapSell = (float)((TradingSecurity)instrument).getFXCMSymInterestSell();
					}
					// One quote event per snapshot, carrying the tick time, the bid and ask closes
					// and the two swap rates, is handed to subscribeEvents.
					subscribeEvents(new QuoteEvent[] {
							new AccountEnabledVerifier(inst.getKey(), snapshot.getTickTime().getTime(),
									(float)snapshot.getBidClose(), (float)snapshot.getAskClose(),
									swapBuy, swapSell) });
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return;
			}
			if (!CommonUtils.isBlank(reqId)) {
				reqId = reqId.intern();
				// Only a snapshot whose continuous flag equals 2 marks the page done in the
				// finally block below; every other snapshot of the page only adds its row.
				boolean continuous = ((MarketDataSnapshot)message).getFXCMContinuousFlag() == 2;
				try {
					// Make sure the snapshot answers a request for this instrument
					String reqPrefix = normalizeSymbol(((MarketDataSnapshot)message).getInstrument().getSymbol()) + ".FXCM";
					if (!reqId.toUpperCase().startsWith(reqPrefix)) return;
					int timeIntervalMinutes = toBarMinutes(((MarketDataSnapshot)message).getFXCMTimingInterval());
					// A tick page id reads key|start|end|token, so its start and end are tokens 1
					// and 2. A bar page id carries the minutes as an extra field, so its bounds
					// are tokens 2 and 3.
					if (timeIntervalMinutes <= 0) {
						synchronized (tickResponses) {
							List ticks = (List) tickResponses.get(reqId);
							if (ticks == null) {
								ticks = new ArrayList();
								tickResponses.put(reqId, ticks);
							}
							List tokens = CommonUtils.split(reqId, '|');
							// The id holds minute strings; multiplying by 60000 turns them into
							// milliseconds. For example, minute 1000 becomes 60,000,000 ms.
							long startTime = CommonUtils.parseMinutes((String) tokens.get(1)) * 60000;
							long endTime = CommonUtils.parseMinutes((String) tokens.get(2)) * 60000;
							long tickTime = ((MarketDataSnapshot)message).getTickTime().getTime();
							// Both bounds are inclusive. A tick outside them is logged and
							// dropped, not stored.
							if (tickTime >= startTime && tickTime <= endTime) {
								ticks.add(new BidAskTick((float)((MarketDataSnapshot)message).getBidClose(),
										(float)((MarketDataSnapshot)message).getAskClose(), tickTime));
							}
							else {
								System.err.println("Skipping tick outside of requested range: " + reqId + " range: " +
										CommonUtils.formatTime(startTime) + " - " + CommonUtils.formatTime(endTime) +
										" " + CommonUtils.formatTime(tickTime) + " " + message);
							}
						}
					}
					else {
						synchronized (barResponses) {
							List result = (List) barResponses.get(reqId);
							if (result == null) {
								result = new ArrayList();
								barResponses.put(reqId, result);
							}
							// A bar whose instrument cannot be found is logged and dropped, and
							// the collected list stays in place for the rest of the page.
							Instrument2 inst = leftOperand.find(reqPrefix);
							if (inst == null) {
								CommonUtils.logger.warning("messageArrived(1) instrument not found: " + reqPrefix);
								return;
							}

							List tokens = CommonUtils.split(reqId, '|');
							long startTime = CommonUtils.parseMinutes((String) tokens.get(2)) * 60000;
							long endTime = CommonUtils.parseMinutes((String) tokens.get(3)) * 60000;
							long openTime = ((MarketDataSnapshot)message).getOpenTimestamp().getTime();
							if (openTime >= startTime && openTime <= endTime) {
								QuoteBar bar = new QuoteBar(BarSize.getBarSize(timeIntervalMinutes),
										((MarketDataSnapshot)message).getOpenTimestamp().getTime(),
										(float)((MarketDataSnapshot)message).getBidOpen(), (float)((MarketDataSnapshot)message).getBidHigh(),
										(float)((MarketDataSnapshot)message).getBidLow(), (float)((MarketDataSnapshot)message).getBidClose(),
										(float)((MarketDataSnapshot)message).getAskOpen(), (float)((MarketDataSnapshot)message).getAskHigh(),
										(float)((MarketDataSnapshot)message).getAskLow(), (float)((MarketDataSnapshot)message).getAskClose(),
										((MarketDataSnapshot)message).getTickVolume()).withInstrument(inst);
								// Flat CFD bars of the last five years are dropped
								if (inst.getType() == Enums.InstrumentType.CFD && bar.getOpen() == bar.getClose() && bar.getOpen() == bar.getHigh() &&
										bar.getOpen() == bar.getLow() && startTime > System.currentTimeMillis() - 157788000000L) {
									System.err.println("Filtering bad bar: " + reqId + " range: " + CommonUtils.formatTime(startTime) + " - " +
											CommonUtils.formatTime(endTime) + " " + bar);
									return;
								}
								result.add(bar);
							}
							else {
								System.err.println("Skipping bar outside of requested range: " + reqId + " range: " +
										CommonUtils.formatTime(startTime) + " - " + CommonUtils.formatTime(endTime) +
										" " + CommonUtils.formatTime(openTime) + " " + message);
							}
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					// The finally block also runs on the early returns above (prefix mismatch,
					// missing instrument, filtered bar), so the last snapshot of a page always
					// wakes the waiter.
					if (continuous) {
						// Synchronizes on the interned id, which is the very object awaitPage
						// waits on; the notify reaches the waiter only because both sides intern
						// the same text.
						synchronized (reqId) {
							pageDone.replace(reqId, Boolean.TRUE);
							reqId.notifyAll();
						}
					}
				}
			}
		}
		else if (message instanceof MarketDataRequestReject) {
			// Only a reject whose text mentions startTimeStamp ends the page early; any other
			// reject leaves the waiter to run out its 60-second timeout.
			MarketDataRequestReject rej = (MarketDataRequestReject) message;
			String reqId = rej.getMDReqID();
			if (rej.getInstrument() == null || CommonUtils.isBlank(reqId)) return;
			if (rej.getText().indexOf("startTimeStamp") >= 0) {
				reqId = reqId.intern();
				synchronized (reqId) {
					pageDone.replace(reqId, Boolean.TRUE);
					reqId.notifyAll();
				}
			}
		}
		else if (message instanceof OrderCancelReject) {
			// The order id is taken from the secondary client id, then the client id, then the
			// original client id, and the first non-blank one wins.
			OrderCancelReject rej = (OrderCancelReject)message;
			String orderId = rej.getSecondaryClOrdID();
			if (CommonUtils.isBlank(orderId)) orderId = rej.getClOrdID();
			if (CommonUtils.isBlank(orderId)) orderId = rej.getOrigClOrdID();
			if (orderId != null) {
				orderId = orderId.intern();
				synchronized (orderId) {
					// Signal only the orders waiting for an answer (e.g. replaced ones already
					// gone away).
					if (pendingOrderIds.remove(orderId)) rejectReasons.put(orderId, CommonUtils.nullToEmpty(rej.getFXCMErrorDetails()));
					// The notify is sent even when no reason was stored; awaitOrderResult then
					// finds neither map filled and keeps waiting.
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
			// The status is stored and login woken before the securities loop runs. Each security
			// is then indexed by normalized symbol and added to a single request sent as
			// UNSUBSCRIBE; a security that throws is printed and skipped.
			sessionStatus = (TradingSessionStatusAdj)message;
			synchronized (sessionLock) {
				sessionReady = true;
				sessionLock.notifyAll();
			}
			Enumeration securities = sessionStatus.getSecurities();
			MarketDataRequest req = new MarketDataRequest();
			while(securities.hasMoreElements()) {
				try {
					TradingSecurity security = (TradingSecurity) securities.nextElement();
					securitiesBySymbol.put(normalizeSymbol(security.getSymbol()), security);
					req.addRelatedSymbol(security);
				} catch(Exception exc) {
					exc.printStackTrace();
				}
			}
			req.setSubscriptionRequestType(SubscriptionRequestTypeFactory.UNSUBSCRIBE);
			req.setMDEntryTypeSet(7);
			req.setMDUpdateType(0);
			try {
				gateway.sendMessage(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (message instanceof RequestForPositionsAck) {
			// An empty answer ends the request right away
			RequestForPositionsAck ack = (RequestForPositionsAck) message;
			if (CommonUtils.equalsSafe(ack.getRequestID(), openPositionsRequestId)) {
				// Only an acknowledgement announcing zero reports acts: it publishes an empty list
				// and closes the request. A non-zero count waits for the reports themselves.
				if (ack.getTotalNumPosReports() == 0) {
					subscribeEvents(new BaseAction[] {new PositionsReplaceAction(Collections.emptyList(), true) });
					openPositionsRequestId = null;
				}
			}
			else if (CommonUtils.equalsSafe(ack.getRequestID(), closedPositionsRequestId)) {
				if (ack.getTotalNumPosReports() == 0) {
					subscribeEvents(new BaseAction[] {new PositionsAction(Collections.emptyList(), true) });
					closedPositionsRequestId = null;
				}
			}
		}
		else if (message instanceof ClosedPositionReport) {
			ClosedPositionReport rep = (ClosedPositionReport) message;
			Instrument2 inst = instrumentFor(rep.getInstrument());
			if (inst == null) {
				CommonUtils.logger.warning("FXCMDelegate::onMessage() instrument not found: " + rep.getInstrument());
				return;
			}
			// The size is signed by side. A SELL of 1000 becomes -1000, which toPositionTrades
			// later turns into a sell open leg and a buy close leg.
			PositionInfo pi = new PositionInfo(rep.getFXCMPosID(), rep.getAccount(), inst.getKey(),
					(float)rep.getPositionQty().getQty() * (rep.getPositionQty().getSide() == SideFactory.SELL ? -1 : 1), (float)rep.getSettlPrice(),
					rep.getFXCMPosOpenTime().getTime());
			pi.setCommission(rep.getFXCMPosCommission());
			pi.setOrderId(rep.getOrderID());
			pi.setCloseOrderId(rep.getFXCMCloseOrderID());
			pi.setInterest(rep.getFXCMPosInterest());
			pi.setUsedMargin(rep.getFXCMUsedMargin());
			pi.setCurrency(rep.getCurrency());
			pi.setClosePnl(rep.getFXCMPosClosePNL());
			pi.setCloseTime(rep.getFXCMPosCloseTime().getTime());
			pi.setClosePrice((float)rep.getFXCMCloseSettlPrice());
			pi.setOpen(false);
			// A report of the pending closed-positions request is buffered. On the last one, the
			// full list is published, followed by two executions per position from
			// toPositionTrades, and the request is then closed. Any other report is published at
			// once as a single update.
			if (CommonUtils.equalsSafe(rep.getRequestID(), closedPositionsRequestId)) {
				closedPositionReports.add(pi);
				if (rep.isLastRptRequested()) {
					subscribeEvents(new BaseAction[] {new PositionsAction(new ArrayList(closedPositionReports), true) });
					ArrayList list = new ArrayList();
					for (Iterator it = closedPositionReports.iterator(); it.hasNext();) { list.addAll(toPositionTrades((PositionInfo)it.next())); }
					subscribeEvents(new BaseAction[] { new ExecutionsAction(list) });
					closedPositionsRequestId = null;
					closedPositionReports.clear();
				}
			}
			else {
				subscribeEvents(new BaseAction[] { new PositionUpdatesAction(pi) });
			}
		}
		else if (message instanceof PositionReport) {
			PositionReport rep = (PositionReport) message;
			Instrument2 inst = instrumentFor(rep.getInstrument());
			if (inst == null) {
				CommonUtils.logger.warning("FXCMDelegate::onMessage() instrument not found for position report: " + rep.getInstrument());
				return;
			}
			PositionQty qty = rep.getPositionQty();
			float posSize = (float)qty.getQty();
			if (qty.getSide() == SideFactory.SELL) posSize *= -1;
			PositionInfo pi = new PositionInfo(rep.getFXCMPosID(), rep.getAccount(), inst.getKey(),
					posSize, (float)rep.getSettlPrice(), rep.getFXCMPosOpenTime().getTime());
			pi.setOrderId(rep.getOrderID());
			pi.setCommission(rep.getFXCMPosCommission());
			pi.setInterest(rep.getFXCMPosInterest());
			pi.setUsedMargin(rep.getFXCMUsedMargin());
			pi.setCurrency(rep.getCurrency());
			pi.setOpen(true);
			// Same buffering as for closed positions, but the complete list is published as a
			// replacement of all open positions. An unrelated report is a single position update.
			if (CommonUtils.equalsSafe(rep.getRequestID(), openPositionsRequestId)) {
				openPositionReports.add(pi);
				if (rep.isLastRptRequested()) {
					subscribeEvents(new BaseAction[] { new PositionsReplaceAction(new ArrayList(openPositionReports), true)  });
					ArrayList list = new ArrayList();
					for (Iterator it = openPositionReports.iterator(); it.hasNext();) { list.addAll(toPositionTrades((PositionInfo)it.next())); }
					subscribeEvents(new BaseAction[] { new ExecutionsAction(list) });
					openPositionReports.clear();
					openPositionsRequestId = null;
				}
			}
			else {
				subscribeEvents(new BaseAction[] { new PositionUpdatesAction(pi) });
			}
		}
		else if (message instanceof CollateralInquiryAck) {
		}
		else if (message instanceof ExecutionReport) {
			ExecutionReport rep = (ExecutionReport) message;
			Instrument2 inst = instrumentFor(rep.getInstrument());
			// An execution report without a known instrument is only meaningful as the end of the
			// open-orders list, signalled by a product id of zero or less; in every other case it
			// is logged and dropped.
			if (inst == null) {
				try {
					// A report without a product ends the open orders list
					if (rep.getInstrument().getFXCMProductID() <= 0) {
						if (CommonUtils.equalsSafe(rep.getRequestID(), openOrdersRequestId)) {
							subscribeEvents(new BaseAction[] { new OrdersUpdateAction(new ArrayList(openOrderReports), true) });
							openOrderReports.clear();
						}
					}
					else {
						CommonUtils.logger.warning("FXCMDelegate::onMessage() instrument not found for execution report: " + rep.getInstrument());
					}
				}
				catch(Exception exc){
					exc.printStackTrace();
				}
				return;
			}
			String orderId = rep.getSecondaryOrderID();
			// Every side other than SELL maps to BUY.
			Enums.OrderAction action = SideFactory.SELL.equals(rep.getSide()) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
			// LMT is the default, so an order type matched by none of the lists below is reported
			// as a limit order.
			Enums.OrderType ot = Enums.OrderType.LMT;
			IFXCMOrdType ordType = rep.getFXCMOrdType();
			if (CommonUtils.isOneOf(ordType, FXCMOrdTypeFactory.LIMIT, FXCMOrdTypeFactory.CLOSE_LIMIT, FXCMOrdTypeFactory.ENTRY_LIMIT,
					FXCMOrdTypeFactory.OPEN_LIMIT)) {
				ot = Enums.OrderType.LMT;
			} else if (CommonUtils.isOneOf(ordType, FXCMOrdTypeFactory.ENTRY_STOP, FXCMOrdTypeFactory.EQUITY_STOP, FXCMOrdTypeFactory.STOP)) {
				ot = Enums.OrderType.STP;
			} else if (CommonUtils.isOneOf(ordType, FXCMOrdTypeFactory.CLOSE_MARKET, FXCMOrdTypeFactory.OPEN_MARKET, FXCMOrdTypeFactory.OPEN,
					FXCMOrdTypeFactory.OPEN_RANGE, FXCMOrdTypeFactory.CLOSE, FXCMOrdTypeFactory.CLOSE_RANGE)) {
				ot = Enums.OrderType.MKT;
			} else if (CommonUtils.isOneOf(ordType, FXCMOrdTypeFactory.RANGE_TRAILING_ENTRY, FXCMOrdTypeFactory.STOP_TRAILING_ENTRY,
					FXCMOrdTypeFactory.TRAILING_STOP)) {
				ot = Enums.OrderType.TRAIL;
			} else if (CommonUtils.isOneOf(ordType, FXCMOrdTypeFactory.TRAILING_LIMIT)) {
				ot = Enums.OrderType.TRAILLMT;
			}

			boolean entry = false;
			if (CommonUtils.isOneOf(ordType, FXCMOrdTypeFactory.ENTRY_LIMIT, FXCMOrdTypeFactory.OPEN_LIMIT, FXCMOrdTypeFactory.ENTRY_STOP,
					FXCMOrdTypeFactory.OPEN_MARKET, FXCMOrdTypeFactory.RANGE_TRAILING_ENTRY, FXCMOrdTypeFactory.STOP_TRAILING_ENTRY,
					FXCMOrdTypeFactory.OPEN, FXCMOrdTypeFactory.OPEN_RANGE))
				entry = true;

			// The parent is the contingency id, or the position id for a non-entry order without
			// one. An ELS contingency overrides both: the order is never entry, and its parent is
			// the position.
			String parentId = rep.getFXCMContingencyID();
			if (!entry && CommonUtils.isBlank(parentId)) parentId = rep.getFXCMPosID();
			if (rep.getContingencyType() == ContingencyTypeFactory.ELS) {
				entry = false;
				parentId = rep.getFXCMPosID();
			}
			// Order status check
			Enums.OrderStatus os = Enums.OrderStatus.SUBMITTED;

			boolean isError = false;
			IFXCMOrdStatus orderStatus = rep.getFXCMOrdStatus();
			if (CommonUtils.isOneOf(orderStatus, FXCMOrdStatusFactory.CANCELLED)) {
				os = Enums.OrderStatus.CANCELED;
			}
			if (CommonUtils.isOneOf(orderStatus, FXCMOrdStatusFactory.EXECUTED)) {
				os = Enums.OrderStatus.FILLED;
			}
			if (CommonUtils.isOneOf(orderStatus, FXCMOrdStatusFactory.REJECTED)) {
				isError = true;
				os = Enums.OrderStatus.CANCELED;
			}
			if (CommonUtils.isOneOf(orderStatus, FXCMOrdStatusFactory.PENDING_CANCEL, FXCMOrdStatusFactory.PENDING_CANCEL_CALCULATED)) {
				os = Enums.OrderStatus.PENDING_CANCEL;
			}
			if (CommonUtils.isOneOf(orderStatus, FXCMOrdStatusFactory.EXPIRED)) {
				os = Enums.OrderStatus.EXPIRED;
			}
			if (CommonUtils.isOneOf(orderStatus, FXCMOrdStatusFactory.DEALER_INTERVENTION, FXCMOrdStatusFactory.INPROCESS,
					FXCMOrdStatusFactory.WAITING, FXCMOrdStatusFactory.REQUOTED, FXCMOrdStatusFactory.PEDNING_CALCULATED)) {
				os = Enums.OrderStatus.SUBMITTED;
			}

			IExecType eType = rep.getExecType();
			if (CommonUtils.isOneOf(eType, ExecTypeFactory.CANCELLED)) {
				os = Enums.OrderStatus.CANCELED;
			}
			if (CommonUtils.isOneOf(eType, ExecTypeFactory.PENDING_NEW)) {
				os = Enums.OrderStatus.PENDING_NEW;
			}
			if (CommonUtils.isOneOf(eType, ExecTypeFactory.PENDING_REPLACE)) {
				os = Enums.OrderStatus.PENDING_REPLACE;
			}

			Order2 o = new Order2(rep.getAccount(), rep.getOrderID(), inst.getKey(), ot, action,
					(float)rep.getOrderQty());
			o.setEntry(entry);
			o.setStatus(os);
			float limit = (float)rep.getPrice();
			float stop = (float)rep.getStopPx();
			PegInstruction peg = rep.getPegInstructions();
			// Pegged orders
			if (peg != null && peg.getPegOffsetValue() != 0 && limit == 0 && stop == 0) {
				o.setPegPercent(peg.getPegOffsetType() == 1);
				float pegOffset = (float)peg.getPegOffsetValue();
				if (o.isPegged()) {
					if (ot.isLimit()) {
						pegOffset = Math.abs(pegOffset);
					} else {
						pegOffset = -Math.abs(pegOffset);
					}
				}
				if (ot.isLimit()) o.setLimitPrice(pegOffset);
				else o.setStopPrice(pegOffset);
			} else {
				o.setPegPercent(false);
				o.setLimitPrice(limit);
				o.setStopPrice(stop);
			}
			String clOrderId = rep.getSecondaryClOrdID();
			if (clOrderId != null) {
				// Only ids with the "MW-" prefix are kept; any other id is nulled, so it never
				// matches a waiting placeOrder or cancelOrder.
				if (!clOrderId.startsWith("MW-")) clOrderId = null; // not a local order
				else clOrderId = clOrderId.intern();
			}
			if (!CommonUtils.isBlank(orderId)) o.setSecondaryOrderId(orderId);
			o.setSecondaryClOrdId(clOrderId);
			o.setPosId(rep.getFXCMPosID());
			o.setContingencyId(parentId);

			if (isError) {
				o.setRejected(true);
				o.setRejectText(rep.getFXCMErrorDetails());
				o.setRejectCode("" + rep.getFXCMRequestRejectReason());
			}
			// Fills
			double cumQty = rep.getCumQty();
			// The reported quantity is the cumulated quantity when it is positive, otherwise the
			// last quantity. A live order with something filled and something left is promoted to
			// PARTIALLY_FILLED. Fill statistics are dropped once the order is rejected, filled,
			// canceled or expired, so a reused order id starts a fresh average.
			if (os.isFill() || cumQty > 0) {
				double partialQuantity = cumQty > 0 ? cumQty : rep.getLastQty();
				if (!isError && cumQty > 0 && rep.getLeavesQty() > 0) {
					if (CommonUtils.isOneOf(os, Enums.OrderStatus.SUBMITTED, Enums.OrderStatus.PENDING_NEW,
							Enums.OrderStatus.PENDING_SUBMIT, Enums.OrderStatus.PENDING_REPLACE,
							Enums.OrderStatus.PENDING_CANCEL))
						os = Enums.OrderStatus.PARTIALLY_FILLED;
				}
				o.setStatus(os);
				o.setAvgPrice((float)averageFillPrice(rep.getOrderID(), partialQuantity, rep.getLastPx()));
				if (isError || CommonUtils.isOneOf(os, Enums.OrderStatus.FILLED, Enums.OrderStatus.CANCELED, Enums.OrderStatus.EXPIRED))
					fillStats.remove(rep.getOrderID());
				if (rep.getTransactTime() != null) o.setTransactTime(rep.getTransactTime().getTime());
				o.setLastQty((float)partialQuantity);
			}
			// Reports of the pending open-orders request are collected and published as one list
			// on the last report; here the request id is not reset to null.
			if (CommonUtils.equalsSafe(rep.getRequestID(), openOrdersRequestId)) {
				openOrderReports.add(o);
				if (rep.isLastRptRequested()) {
					subscribeEvents(new BaseAction[] { new OrdersUpdateAction(new ArrayList(openOrderReports), true) });
					openOrderReports.clear();
				}
			}
			else {
				// Deliver the result to a thread waiting for it (placeOrder/cancelOrder).
				boolean handled = false;
				if (clOrderId != null) {
					synchronized (clOrderId) {
						if (pendingOrderIds.contains(clOrderId)) {
							// While a cancel is pending, only a terminal state releases the
							// waiting thread.
							if (!cancelRequestedIds.contains(clOrderId) || isOrderTerminal(o)) {
								pendingOrderIds.remove(clOrderId);
								orderResults.put(clOrderId, o);
								clOrderId.notifyAll();
								handled = true;
							}
						}
					}
				}
				// Not taken by a waiting thread: report it as an update.  A result still kept
				// for a waiting caller is marked so that it is not reported twice.
				if (!handled) {
					if (clOrderId != null && orderResults.containsKey(clOrderId))
						orphanOrderIds.add(clOrderId);
					subscribeEvents(new BaseAction[] {new OrdersUpdateAction(o) });
				}
			}
		}
		else if (message instanceof BusinessMessageReject) {
		}
		else if (message instanceof CollateralReport) {
			CollateralReport report = (CollateralReport) message;
			// One account is published per report. The currency comes from the session's base
			// currency parameter, and netting needs both session parameters equal to "N". Hedging
			// is set when the uppercased position-maintenance value is "Y" or the literal "O ==
			// HEDGING", and hedging always turns netting off.
			Account2 acct = new Account2(report.getAccount());
			acct.setCashBalance(report.getCashOutstanding());
			acct.setUsedMargin(report.getFXCMUsedMargin());
			acct.setCurrency(sessionStatus.getParameterValue("BASE_CRNCY"));

			boolean netting = CommonUtils.equalsValue(sessionStatus.getParameterValue("TP_172"), "N") &&
					CommonUtils.equalsValue(sessionStatus.getParameterValue("TP_94"), "N");

			String insidePos = CommonUtils.nullToEmpty(report.getParties().getFXCMPositionMaintenance());
			insidePos = insidePos.toUpperCase();
			boolean hedging = CommonUtils.isOneOf(insidePos, "Y", "O == HEDGING");
			acct.setHedging(hedging);
			acct.setNetting(!hedging && netting);

			subscribeEvents(new BaseAction[] { new AccountsAction(CommonUtils.asList(new Account2[] { acct }), false) });
		}
	}

	/**
	 * Splits a position into executions. The open leg gets id "<posId>|open" and is a buy when the
	 * quantity is positive. Unless isOpenOnly is true, a close leg "<posId>|close" follows on the
	 * opposite side at the close price and time. Example: position P1 of -2 gives a sell of 2 and
	 * then a buy of 2.
	 */
	private List toPositionTrades(PositionInfo pi) {
		ArrayList result = new ArrayList();
		String id = pi.getId();
		id = id + "|open";
		ExecutionInfo ti = new ExecutionInfo(pi.getAccount(), id, pi.getQty() > 0, pi.getInstrumentKey(), Math.abs(pi.getQty()),
		                                     pi.getPrice(), pi.getOpenTime());
		ti.setInterest(pi.getInterest());
		result.add(ti);
		if (pi.isOpenOnly()) return result;
		id = pi.getId();
		id = id + "|close";
		ti = new ExecutionInfo(pi.getAccount(), id, pi.getQty() < 0, pi.getInstrumentKey(),
		                       Math.abs(pi.getQty()), pi.getClosePrice(), pi.getCloseTime());
		ti.setInterest(pi.getCloseInterest());
		result.add(ti);
		return result;
	}

	/**
	 * Session status callbacks are accepted and ignored.
	 */
	public void messageArrived(ISessionStatus status) {
	}

	@Override
	public ListResult lookupInstruments(String symbol, String exchange, Enums.InstrumentType type, String baseCurrency, String contractCurrency) {
		// Matches by prefix: each security symbol is sanitized and uppercased and compared with
		// the sanitized query, and an instrument already in the list, as judged by contains, is
		// not added twice.
		String s = SymbolUtil.sanitizeSymbol(symbol);
		ArrayList cells = new ArrayList();

		for (Object o : securitiesBySymbol.values()) {
			TradingSecurity sec = (TradingSecurity) o;
			try {
				String symbol2 = SymbolUtil.sanitizeSymbol(sec.getSymbol());
				symbol2 = symbol2.toUpperCase();
				if (symbol2.startsWith(s)) {
					Instrument2 inst = toInstrument(sec);
					if (!cells.contains(inst)) cells.add(inst);
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return new ListResult(cells);
	}

	@Override
	public void onConnect() {
		try {
			// Only asks the gateway for accounts; a failure is printed and not reported.
			gateway.requestAccounts();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		try {
			if (!CommonUtils.isBlank(openPositionsRequestId) && !CommonUtils.isBlank(closedPositionsRequestId)) {
				CommonUtils.logger.warning("FXCMDelegate::reqPositions() positions request already in progress");
				return;
			}
			openPositionReports.clear();
			closedPositionReports.clear();
			// Both request ids are stored before any report is processed, so the reports that
			// follow are buffered as full lists instead of single updates.
			openPositionsRequestId = gateway.requestOpenPositions();
			closedPositionsRequestId = gateway.requestClosedPositions(300, null, null, new UTCDate(System.currentTimeMillis()), new UTCTimeOnly(System.currentTimeMillis()));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			openOrderReports.clear();
			// Open order reports are collected in messageArrived until a report flags the last
			// one, or until a report without a product ends the list.
			openOrdersRequestId = gateway.requestOpenOrders();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onTimer(long time) {
		try {
			// Each timer tick re-runs the position refresh of onResume.
			onResume();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Places a group of orders. If any order is a non-entry order with a parent, each order is
	 * sent on its own through submitOrder. Otherwise they all go out as one OCO list and each leg
	 * is awaited. The result lists successes first and failures after; the call fails only when no
	 * order succeeded.
	 */
	@Override
	public ListRequest bulkModify(List orders) {
		// Filled only on the OCO path; the finally block releases every id in it, even after an
		// exception.
		ArrayList sentIds = new ArrayList(); // ids to release whatever happens
		try {
			boolean noBrackets = false;
			for (Iterator it = orders.iterator(); it.hasNext();) {
				Order2 o = (Order2) it.next();
				if (o.isEntry() != null && !o.isEntry() && !CommonUtils.isBlank(o.getParentId())) {
					noBrackets = true;
				}
			}
			if (noBrackets) {
				// Closing orders linked to a position: place them one at a time
				ArrayList successes = new ArrayList();
				ArrayList failures = new ArrayList();
				String err = null;
				for (Iterator it = orders.iterator(); it.hasNext();) {
					Order2 o = (Order2) it.next();
					ConnectionRequest res = submitOrder(o);
					// A result whose isDemo is true counts as a success and its getServer value is
					// collected; otherwise getPassword holds the error text.
					if (res.isDemo()) {
						successes.add(res.getServer());
					} else {
						String err2 = CommonUtils.nullToEmpty(res.getPassword());
						if (err2.startsWith("Timeout")) { // the order may be placed: DO NOT resubmit it
							err = res.getPassword();
							reportOrderTimeout(o);
						}
						else {
							err = res.getPassword();
							o.setRejected(true);
							o.setRejectText(err);
							failures.add(o);
						}
					}
				}
				if (err != null && successes.isEmpty()) {
					return new ListRequest(err);
				} else if (err != null) { // one leg is missing but warn the user anyway
					CommonUtils.logger.warning("FXCMDelegate::placeOCO() closing leg not placed: " + err);
				}
				successes.addAll(failures);
				return new ListRequest(successes);
			} else { // A true OCO order
				OrderList list = new OrderList();
				list.setContingencyType(ContingencyTypeFactory.OCO);
				for (Iterator it = orders.iterator(); it.hasNext();) {
					Order2 o = (Order2) it.next();
					list.addOrder(buildOrderSingle(o, null));
					String clOrderId = o.getClOrdId();
					// Interning makes this string the same monitor that markOrderPending,
					// awaitOrderResult and messageArrived lock and notify.
					clOrderId = clOrderId.intern();
					sentIds.add(clOrderId);
					markOrderPending(clOrderId);
				}
				gateway.sendMessage(list);
				ArrayList successes = new ArrayList();
				ArrayList failures = new ArrayList();
				String err = null;
				String fatalErr = null;
				// Wait for the answers of all orders in the list
				long deadline = System.currentTimeMillis() + 25000; // shared by all orders
				for (int i = 0; i < sentIds.size(); i++) {
					String clOrderId = (String) sentIds.get(i);
					// All legs share one 25-second deadline, and each wait is capped at 15 s and
					// floored at 1 ms. If the first leg takes the full 15 s, the second waits at
					// most 10 s and a third only 1 ms.
					awaitOrderResult(clOrderId, Math.max(1, Math.min(15000, deadline - System.currentTimeMillis())));
					Order2 res = (Order2) orderResults.remove(clOrderId);
					// A missing answer is reported as a possible placement, not as a rejection,
					// and the order is not added to either list.
					if (res == null) {
						if (err == null) err = "Timeout waiting for orders";
						reportOrderTimeout((Order2) orders.get(i));
					} else if (res.isFinished() || res.getStatus() == Enums.OrderStatus.FAILED) {
						if (err == null) { // the first failed leg gives the error
							fatalErr = res.getRejectCode();
							err = res.getRejectText();
							if (CommonUtils.isBlank(err)) err = "Order rejected";
						}
						res.setRejected(true);
						failures.add(res);
					} else {
						successes.add(res);
					}
				}
				if (err != null && successes.isEmpty()) {
					return fatalErr == null ? new ListRequest(err) : new ListRequest(fatalErr, err);
				} else if (err != null) { // one leg is missing but warn the user anyway
					CommonUtils.logger.warning("FXCMDelegate::placeOCO() " + err);
				}
				successes.addAll(failures);
				if (!CommonUtils.isEmpty(successes)) return new ListRequest(successes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ListRequest(ex.getMessage());
		} finally { // always release the orders, whatever the outcome
			for (Iterator it = sentIds.iterator(); it.hasNext();) { releaseOrder((String) it.next()); }
		}
		// Reached only when the OCO path ends with no orders at all, for example an empty input
		// list.
		return new ListRequest("Timeout sending order");
	}

	/**
	 * Logs a warning and, when a console exists, shows the message to the user; it is used where
	 * the order may already be live at the broker.
	 */
	private void reportOrderTimeout(Order2 o) {
		String msg = "No answer from FXCM for the " + (o.isBuy() ? "BUY" : "SELL") + " " + o.getType() + " order ("
				+ o.getInstrumentId() + ").  It may have been placed: check it with FXCM.";
		CommonUtils.logger.warning("FXCMDelegate::placeOCO() " + msg);
		Console c = Console.current();
		if (c != null) c.showMessage("TITLE_ERROR_PLACING_ORDERS", msg);
	}

	/**
	 * Blank ids are ignored, so a null profit or stop id costs nothing. The orphan flag, any stale
	 * result and any stale reject reason are cleared, so awaitOrderResult does not return on an
	 * answer to an earlier request with the same id.
	 */
	private void markOrderPending(String clOrderId) {
		if (CommonUtils.isBlank(clOrderId)) return;
		orphanOrderIds.remove(clOrderId);
		synchronized (clOrderId) {
			if (!pendingOrderIds.contains(clOrderId)) pendingOrderIds.add(clOrderId);
			orderResults.remove(clOrderId);
			rejectReasons.remove(clOrderId);
		}
	}

	/**
	 * Clears every piece of per-order state. A result nobody took is published as an update after
	 * leaving the monitor, unless messageArrived already published it and flagged it as an orphan.
	 */
	private void releaseOrder(String clOrderId) {
		if (CommonUtils.isBlank(clOrderId)) return;
		Order2 orphan = null;
		synchronized (clOrderId) {
			pendingOrderIds.remove(clOrderId);
			cancelRequestedIds.remove(clOrderId);
			rejectReasons.remove(clOrderId);
			orphan = (Order2) orderResults.remove(clOrderId);
			// An answer already reported as an update is not reported again here
			if (orphanOrderIds.remove(clOrderId)) orphan = null;
		}
		// An answer that nobody takes anymore (timeout): report it as an update
		if (orphan != null) subscribeEvents(new BaseAction[] {new OrdersUpdateAction(orphan) });
	}

	/**
	 * Returns on a stored result, a stored reject reason or the timeout, without saying which; the
	 * caller inspects orderResults and rejectReasons itself. The loop re-checks after each wakeup,
	 * because messageArrived also notifies without storing anything.
	 */
	private void awaitOrderResult(String clOrderId, long timeout) throws InterruptedException {
		if (CommonUtils.isBlank(clOrderId)) return;
		long deadline = System.currentTimeMillis() + timeout;
		synchronized (clOrderId) {
			while (!orderResults.containsKey(clOrderId) && !rejectReasons.containsKey(clOrderId)) {
				long wait = deadline - System.currentTimeMillis();
				if (wait <= 0) return;
				clOrderId.wait(wait);
			}
		}
	}

	/**
	 * PENDING_CANCEL counts as terminal here, so a thread waiting on a cancel is released as soon
	 * as the cancel is acknowledged as pending.
	 */
	private static boolean isOrderTerminal(Order2 o) {
		if (o.isFinished()) return true;
		return CommonUtils.isOneOf(o.getStatus(),
				Enums.OrderStatus.CANCELED, Enums.OrderStatus.PENDING_CANCEL,
				Enums.OrderStatus.FILLED, Enums.OrderStatus.EXPIRED);
	}

	// Volume-weighted average fill price of an order, maintained from the last fill price and
	// the cumulated quantity.
	private double averageFillPrice(String orderId, double cumQty, double lastPx) {
		// Without an order id there is nothing to accumulate, so the last price is returned as is.
		if (CommonUtils.isBlank(orderId)) return lastPx;
		synchronized (fillStats) {
			double[] s = (double[]) fillStats.get(orderId);
			if (s == null) {
				s = new double[3]; // cumQty, weightedQty, weightedSum
				fillStats.put(orderId, s);
			}
			// Only growth of the cumulated quantity is weighted. With 100 at 1.10, the stats
			// become [100, 100, 110]; a later 150 at 1.20 adds 50 and gives [150, 150, 170], an
			// average of 1.1333. A repeated quantity adds nothing, and a price of 0 advances the
			// quantity without weighting it.
			double inc = cumQty - s[0];
			if (inc > 0) {
				s[0] = cumQty;
				if (lastPx > 0) {
					s[1] += inc;
					s[2] += inc * lastPx;
				}
			}
			return s[1] > 0 ? s[2] / s[1] : lastPx;
		}
	}

	/**
	 * Marks the main, profit and stop ids pending before anything is sent, so an answer arriving
	 * quickly is still captured. It then sends one of four message shapes and waits 15 s for the
	 * main order and 5 s for each leg. A missing leg answer is replaced by the submitted leg
	 * object. A finished or FAILED result becomes an error carrying its reject code and text.
	 */
	@Override
	public ConnectionRequest submitOrder(Order2 o) {
		String orderId = null;
		String profitId = null, stopId = null;
		try {
			Instrument2 inst = resolveInstrument(o.getInstrumentId());
			if (inst == null) return new ConnectionRequest("Instrument not found: " + o.getInstrumentId());
			Order2 profit = o.getProfitOrder(), stop = o.getStopOrder();
			orderId = o.getClOrdId().intern();
			profitId = profit == null ? null : profit.getClOrdId().intern();
			stopId = stop == null ? null : stop.getClOrdId().intern();
			markOrderPending(orderId);
			markOrderPending(profitId);
			markOrderPending(stopId);
			if (o.getType() == Enums.OrderType.CLOSE_SYMBOL) {
				// Closes the whole position: a market order with an order percent of 100.
				OrderSingle order = MessageGenerator.generateMarketOrder(o.getOrderQty(), 0.0, toSide(o.isBuy()), inst.getSymbol(),
				                                                         o.getClOrdId());
				// Close the whole position
				order.setOrderPercent(100.0);
				order.setClOrdID(o.getClOrdId());
				gateway.sendMessage(order);
			} else if (!o.isBracketed()) {
				// Simple order
				OrderCancelReplaceRequest req = buildReplaceRequest(o, inst);
				gateway.sendMessage(req);
				if (profit != null) {
					req = buildReplaceRequest(profit, inst);
					gateway.sendMessage(req);
				}
				if (stop != null) {
					req = buildReplaceRequest(stop, inst);
					gateway.sendMessage(req);
				}
			} else if (o.isElsGroup()) {
				// Bracketed order
				OrderList list = new OrderList();
				// In the ELS list, the main order carries link id "1" and both legs carry "2".
				list.setContingencyType(ContingencyTypeFactory.ELS);
				OrderSingle order = buildOrderSingle(o, null);
				order.setClOrdLinkID("1");
				list.addOrder(order);
				if (profit != null) {
					order = buildOrderSingle(o.getProfitOrder(), o);
					order.setClOrdLinkID("2");
					list.addOrder(order);
				}
				if (stop != null) {
					order = buildOrderSingle(o.getStopOrder(), o);
					order.setClOrdLinkID("2");
					list.addOrder(order);
				}
				gateway.sendMessage(list);
			} else {
				// Only the main order is sent here; if legs exist, their 5-second waits below run
				// out and the submitted leg objects are attached to the result.
				OrderSingle order = buildOrderSingle(o, null);
				gateway.sendMessage(order);
			}
			awaitOrderResult(orderId, 15000);
			Order2 result = (Order2) orderResults.remove(orderId);
			if (result == null) {
				// Without a result, a reason left by a cancel reject is preferred over the generic
				// timeout text.
				String reason = (String) rejectReasons.remove(orderId);
				if (CommonUtils.isBlank(reason)) reason = "Timeout sending order";
				return new ConnectionRequest(reason);
			}
			if (profit != null && profitId != null) {
				awaitOrderResult(profitId, 5000);
				Order2 p = (Order2) orderResults.remove(profitId);
				if (p == null) {
					CommonUtils.logger.severe("FXCMDelegate::sendOrder() profit order not found!");
					p = profit;
				}
				result.setProfitOrder(p);
			}
			if (stop != null && stopId != null) {
				awaitOrderResult(stopId, 5000);
				Order2 s = (Order2) orderResults.remove(stopId);
				if (s == null) {
					CommonUtils.logger.severe("FXCMDelegate::sendOrder() stop order not found!");
					s = stop;
				}
				result.setStopOrder(s);
			}
			if (result.isFinished()) return new ConnectionRequest(result.getRejectCode(), result.getRejectText());
			if (result.getStatus() == Enums.OrderStatus.FAILED) return new ConnectionRequest(result.getRejectCode(), CommonUtils.isBlank(result.getRejectText()) ? "Order failed" : result.getRejectText());
			return new ConnectionRequest(result);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ConnectionRequest(ex.getMessage());
		} finally {
			releaseOrder(orderId);
			releaseOrder(profitId);
			releaseOrder(stopId);
		}

	}

	/**
	 * Records the cancel request before marking the order pending, so that in messageArrived an
	 * execution report releases this wait only when isOrderTerminal accepts it. The returned
	 * result is the order if one arrived, otherwise the reject reason, otherwise a timeout.
	 */
	@Override
	public ConnectionRequest cancelOrder(Order2 o) {
		String clOrderId = null;
		try {
			clOrderId = o.getClOrdId().intern();
			if (!cancelRequestedIds.contains(clOrderId)) cancelRequestedIds.add(clOrderId);
			markOrderPending(clOrderId);
			OrderCancelRequest req = MessageGenerator.generateOrderCancelRequest(o.getClOrdId(), o.getOrderId(),
			                                    o.isBuy() ? SideFactory.BUY : SideFactory.SELL, o.getOrderQty());
			gateway.sendMessage(req).intern();
			awaitOrderResult(clOrderId, 15000);
			Order2 result = (Order2) orderResults.remove(clOrderId);
			if (result != null) return new ConnectionRequest(result);
			// A rejected cancel leaves its reason
			if (rejectReasons.containsKey(clOrderId)) {
				String reason = (String) rejectReasons.remove(clOrderId);
				return new ConnectionRequest(CommonUtils.isBlank(reason) ? "Cancel rejected" : reason);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ConnectionRequest(ex.getMessage());
		} finally {
			releaseOrder(clOrderId);
		}
		return new ConnectionRequest("Timeout sending order");
	}

	@Override
	public ConnectionRequest getAccountInfo(String group, String account) {
		return new ConnectionRequest("Not supported");
	}

	// Builds the cancel/replace request that modifies an existing order.
	private OrderCancelReplaceRequest buildReplaceRequest(Order2 o, Instrument2 inst) {
		// The quantity is rounded to a 0.001 step. The price comes from the limit price for LMT
		// and from the stop price for every other type, converted by inst.toPrice.
		double qty = CommonUtils.roundToStep(o.getQuantity(), 0.001);
		double limitPrice = inst.toPrice(o.getType() == Enums.OrderType.LMT ? o.getLimitPrice() : o.getStopPrice());
		boolean trail = o.getType().isTrail();
		int trailingOffsetTicks = trailingOffsetTicks(o, inst);
		OrderCancelReplaceRequest req = MessageGenerator.generateOrderReplaceRequest(
				o.getClOrdId(), o.getOrderId(), toSide(o.isBuy()), toOrdType(o.getType()),
				limitPrice, trailingOffsetTicks, o.getOrderQty());
		req.setTimeInForce(toTimeInForce(o.getTimeInForce()));
		req.setOrderQty(Math.abs(qty));
		// The instrument is the session security found by normalized symbol, so a symbol missing
		// from securitiesBySymbol sets a null instrument.
		req.setInstrument((Instrument)securitiesBySymbol.get(normalizeSymbol(inst.getSymbol())));
		req.setSecondaryClOrdID(o.getClOrdId());
		// A pegged order clears both prices and sends the offset as a peg instead. The sign is
		// negative for a buy limit or a sell stop and positive otherwise: 0.002 on a buy LMT
		// becomes -0.002, and on a sell LMT it stays 0.002.
		if (o.isPegged()) {
			req.setPrice(0.0);
			req.setStopPx(0.0);
			limitPrice = Math.abs(limitPrice);
			if ((o.isBuy() && o.getType().isLimit()) || (!o.isBuy() && !o.getType().isLimit())) limitPrice *= -1;

			PegInstruction pegInstructions = new PegInstruction();
			pegInstructions.setPegPriceType(4);
			if (trail) pegInstructions.setPegMoveType(0);
			else pegInstructions.setPegMoveType(0);
			pegInstructions.setPegOffsetType(1);
			pegInstructions.setPegOffsetValue(limitPrice);
			if (trail) pegInstructions.setFXCMPegFluctuatePts(1);
			req.setPegInstructions(pegInstructions);
		}
		return req;
	}

	/**
	 * Returns null when the instrument cannot be resolved. Entry orders, meaning those whose
	 * isEntry is true or that have no parent, become open market or stop/limit entry orders. All
	 * others become close orders against the parent id, and a non-market close is built with the
	 * opposite of the order's side.
	 */
	private OrderSingle buildOrderSingle(Order2 o, Order2 parent) {
		Instrument2 inst = resolveInstrument(o.getInstrumentId());
		if (inst == null) return null;
		double qty = Math.abs(CommonUtils.roundToStep(o.getQuantity(), 0.001));
		double limitPrice = inst.toPrice(o.getType() == Enums.OrderType.LMT ? o.getLimitPrice() : o.getStopPrice());
		boolean trail = o.getType().isTrail();
		int trailingOffsetTicks = trailingOffsetTicks(o, inst);
		OrderSingle os = null;
		// && binds tighter than ||, so the condition reads (isEntry is true) or (parent id is
		// blank).
		if (o.isEntry() != null && o.isEntry() || CommonUtils.isBlank(o.getParentId())) {
			if (o.getType() == Enums.OrderType.MKT) {
				os = MessageGenerator.generateMarketOrder(o.getOrderQty(), qty, toSide(o.isBuy()),
				                                          inst.getSymbol(), o.getClOrdId());
			} else {
				os = MessageGenerator.generateStopLimitEntry(limitPrice, toOrdType(o.getType()), o.getOrderQty(), qty,
				                                             toSide(o.isBuy()), inst.getSymbol(),
				                                             o.getClOrdId());
			}
		} else {
			if (o.getType() == Enums.OrderType.MKT) {
				os = MessageGenerator.generateCloseMarketOrder(o.getParentId(), o.getOrderQty(), qty, toSide(o.isBuy()),
				                                               inst.getSymbol(), o.getClOrdId());
			} else {
				boolean buy = !o.isBuy();
				os = MessageGenerator.generateStopLimitClose(limitPrice, o.getParentId(), toOrdType(o.getType()), o.getOrderQty(), qty,
				                                             toSide(buy), inst.getSymbol(),
				                                             o.getClOrdId(), trailingOffsetTicks);
			}
		}
		// Pegged orders
		if (o.isPegged()) {
			os.setPrice(0.0);
			os.setStopPx(0.0);
			// For a bracket leg the offset sign follows the side and the order type
			if (parent != null) {
				limitPrice = Math.abs(limitPrice);
				if ((o.isBuy() && o.getType().isLimit()) || (!o.isBuy() && !o.getType().isLimit())) limitPrice *= -1;
			}
			PegInstruction pegInstructions = new PegInstruction();
			pegInstructions.setPegPriceType(4);
			if (trail) pegInstructions.setPegMoveType(0);
			else pegInstructions.setPegMoveType(0);
			pegInstructions.setPegOffsetType(1);
			pegInstructions.setPegOffsetValue(limitPrice);
			if (trail) pegInstructions.setFXCMPegFluctuatePts(1);
			os.setPegInstructions(pegInstructions);
		}
		os.setSecondaryClOrdID(o.getClOrdId());
		os.setTimeInForce(toTimeInForce(o.getTimeInForce()));
		// An expiry date is set only for GTD; for the other time-in-force values any expire time
		// on the order is not sent.
		if (o.getTimeInForce() == Enums.TIF.GTD) {
			os.setExpireDate(new UTCDate(o.getExpireTime()));
		}
		return os;
	}

	/**
	 * Any value not listed, GTC included, maps to good-till-cancel; a null tif throws a
	 * NullPointerException from the switch.
	 */
	private ITimeInForce toTimeInForce(Enums.TIF tif) {
		switch (tif) {
			case DAY: return TimeInForceFactory.DAY;
			case GTD: return TimeInForceFactory.GOOD_TILL_DATE;
			case FOK: return TimeInForceFactory.FILL_OR_KILL;
			case IOC: return TimeInForceFactory.IMMEDIATE_OR_CANCEL;
		}
		return TimeInForceFactory.GOOD_TILL_CANCEL;
	}

	/**
	 * Every type not listed, such as MKT, TRAILLMT or CLOSE_SYMBOL, is sent as a market order
	 * type.
	 */
	private IOrdType toOrdType(Enums.OrderType type) {
		switch (type) {
			case LMT:
				return OrdTypeFactory.LIMIT;
			case STP:
				return OrdTypeFactory.STOP;
			case TRAIL:
				return OrdTypeFactory.STOP; // trailing orders are sent as stop orders
			case STPLMT:
				return OrdTypeFactory.STOP_LIMIT;
		}
		return OrdTypeFactory.MARKET;
	}

	private ISide toSide(boolean buy) {
		return buy ? SideFactory.BUY : SideFactory.SELL;
	}

	/**
	 * Non-trailing orders give 0. A zero trail offset falls back to the stop price truncated to an
	 * int. Otherwise the offset is converted to a price and divided by the tick size: 0.0015 with
	 * a tick of 0.0001 gives 15.
	 */
	private int trailingOffsetTicks(Order2 o, Instrument2 inst) {
		if(o == null || inst == null) return 0;
		if(!o.getType().isTrail()) return 0;
		if(o.getTrailOffset() == 0) return (int)o.getStopPrice();
		return (int)Math.round(inst.toPrice(o.getTrailOffset()) / inst.getTickSize());
	}

	// Loads historical bars page by page, going back from the end time to the start time.
	@Override
	public BarHistoryResult loadBars(MarketDataRequest2 req, long from, long to) {
		// Pages go backwards from "to". Each page spans up to 300 bars, so with 5-minute bars that
		// is 5 × 300 × 60000 = 90,000,000 ms, or 25 hours. The TreeSet merges the pages in the
		// bars' natural order and drops duplicates, so overlapping pages do no harm.
		Instrument2 inst = req.getInstrument();
		BarSize barSize = req.getBarSize();
		TradingSecurity sec = (TradingSecurity) securitiesBySymbol.get(normalizeSymbol(inst.getSymbol()));
		if (sec == null) return new BarHistoryResult("Security not found: " + inst.getSymbol());
		from = CommonUtils.toStartBoundary(from);
		to = CommonUtils.toEndBoundary(to);
		// An end time in the future is moved to the start of its session plus 5 minutes
		if(to > System.currentTimeMillis()) {
			to = CommonUtils.toSessionStartTime(to) + 5 * 60000L;
		}
		MWInstrument mwInst = MWInstrument.byKey(inst.getKey());

		TreeSet bars = new TreeSet();
		int consecutiveEmptyWindows = 0, numAttempts = 0;
		int maxPerPage = 300;
		int timeIntervalMinutes = barSize.getIntervalMinutes();

		// The counter starts at 0 and is checked before it is incremented, so 6 empty pages in a
		// row are skipped (16 for 1- and 5-minute bars) and the next empty one stops the loop.
		// Each skip steps back 300 minutes, whatever the bar size.
		int maxEmptyWindows = 5;
		if (timeIntervalMinutes == 1 || timeIntervalMinutes == 5) {
			maxEmptyWindows = 15;
		}

		while(true) {
			// Empty pages count towards the limit of 100 as well.
			if(++numAttempts > 100) break;
			if(req.isHistorical()) break;

			// An end time outside trading hours is moved to the end of the previous day before the
			// page is built.
			if(!mwInst.isInsideTradingHours(to, false)) {
				to = mwInst.getEndOfPreviousDay(to, false);
			}

			// Determine the start time
			long reqEndTime = to;
			long reqStartTime = reqEndTime - timeIntervalMinutes * maxPerPage * 60000L;
			if (reqStartTime < from) reqStartTime = from;

			List result = requestBarPage(inst.getKey(), sec, timeIntervalMinutes, reqStartTime, reqEndTime);
			if (CommonUtils.isEmpty(result)) { // skip back over a limited number of empty windows
				if (consecutiveEmptyWindows <= maxEmptyWindows) {
					consecutiveEmptyWindows++;
					to -= maxPerPage * 60000L;
					continue;
				}
				break;
			} else {
				consecutiveEmptyWindows = 0;
			}

			// Select trailing window limits
			to = ((BarData)result.get(0)).getStartTime();
			if (to > reqStartTime) to = reqStartTime;

			bars.addAll(result);
			if (to <= from) break;
		}

		return new BarHistoryResult(new ArrayList(bars));
	}

	/**
	 * Waits, up to 60 seconds, until the final snapshot or a reject for the request has arrived.
	 */
	private void awaitPage(String reqId) throws InterruptedException {
		// Waits on the same interned id that messageArrived notifies, and re-checks pageDone after
		// each wakeup until it turns TRUE or the 60 seconds run out.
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
	 * Sends one snapshot request for a time range and blocks until the page is done or times out,
	 * then takes the collected bars. An unsupported bar size is requested as 1-minute data.
	 */
	private List requestBarPage(String ric, TradingSecurity sec, int timeIntervalMinutes, long reqStartTime, long reqEndTime) {
		MarketDataRequest req = new MarketDataRequest();
		req.addRelatedSymbol(sec);
		IFXCMTimingInterval interval = null;
		switch (timeIntervalMinutes) {
			case 1:
				interval = FXCMTimingIntervalFactory.MIN1;
				break;
			case 5:
				interval = FXCMTimingIntervalFactory.MIN5;
				break;
			case 30:
				interval = FXCMTimingIntervalFactory.MIN30;
				break;
			case 120:
				interval = FXCMTimingIntervalFactory.HOUR2;
				break;
			case 1440:
				interval = FXCMTimingIntervalFactory.DAY1;
				break;
			default:
				interval = FXCMTimingIntervalFactory.MIN1;
		}
		req.setFXCMTimingInterval(interval);
		// Too short a range is widened to a minimum span per bar size
		switch(timeIntervalMinutes) {
			case 1:
			case 5:
				// For example, a 1-minute page of 300 bars spans 5 hours and is widened to 6
				// hours; 2-hour pages have no minimum. The widened start goes into the request id,
				// so the range filter in messageArrived uses it too.
				if((reqEndTime - reqStartTime) < 6 * 60 * 60000L) reqStartTime = reqEndTime - 6 * 60 * 60000L;
				break;
			case 30:
				if((reqEndTime - reqStartTime) < 24 * 60 * 60000L) reqStartTime = reqEndTime - 24 * 60 * 60000L;
				break;
			case 1440:
				if((reqEndTime - reqStartTime) < 7 * 24 * 60 * 60000L) reqStartTime = reqEndTime - 7 * 24 * 60 * 60000L;
				break;
		}
		req.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SNAPSHOT);
		req.setMDEntryTypeSet(7);
		req.setResponseFormat("U55");
		req.setFXCMEndTimestamp(new UTCTimestamp(reqEndTime));
		req.setFXCMStartTimestamp(new UTCTimestamp(reqStartTime));

		// The id is key|minutes|start|end|token. messageArrived matches its prefix and reads
		// tokens 2 and 3 as the range. The unique token keeps two requests for the same range
		// apart, and interning makes the id a shared monitor.
		String reqId = ric + "|" + timeIntervalMinutes + "|" + CommonUtils.minuteString(reqStartTime / 60000L) + "|" + CommonUtils.minuteString(reqEndTime / 60000L) + "|" + CommonUtils.uniqueToken();
		reqId = reqId.intern();
		req.setMDReqID(reqId);

		try {
			// The entry must exist before sending, because messageArrived only replaces it; a
			// reply arriving before the put would not mark the page done.
			pageDone.put(reqId, Boolean.FALSE);
			gateway.sendMessage(req);
			// Wait for response using the reqId
			awaitPage(reqId);
		}
		catch (Exception exc) {
			exc.printStackTrace();
			return Collections.emptyList();
		}
		finally {
			pageDone.remove(reqId);
		}
		synchronized (barResponses) {
			// Map.remove returns null when no bar arrived for this id, so the caller can receive
			// null as well as a list.
			List result = (List) barResponses.remove(reqId);
			if (CommonUtils.isEmpty(result)) return result;

			return result;
		}
	}

	// Loads historical ticks page by page, going back from the end time to the start time.
	@Override
	public HistoricalDataResult loadTicks(MarketDataRequest2 req, long from, long to) {
		Instrument2 inst = req.getInstrument();
		TradingSecurity sec = (TradingSecurity) securitiesBySymbol.get(normalizeSymbol(inst.getSymbol()));
		if (sec == null) return new HistoricalDataResult("Security not found: " + inst.getSymbol());
		from = CommonUtils.toStartBoundary(from);
		to = CommonUtils.toEndBoundary(to);
		// An end time in the future is moved to the start of the current session plus a minute
		if(to > System.currentTimeMillis()) to = CommonUtils.toSessionStartTime(System.currentTimeMillis()) + 60000L;
		MWInstrument mwInst = MWInstrument.byKey(inst.getKey());

		TreeSet ticks = new TreeSet();
		int consecutiveEmptyWindows = 0, numAttempts = 0;
		int maxPerPage = 1000;
		int maxEmptyWindows = 5;
		while(true) {
			if(++numAttempts > 50) break;
			if(req.isHistorical()) break;

			if(!mwInst.isInsideTradingHours(to, false)) {
				to = mwInst.getEndOfPreviousDay(to, false);
			}
			// Determine the start time
			long reqEndTime = to;
			// The nominal 2-minute window is widened to a full day by requestTickPage. Empty
			// windows step back 1000 minutes, with up to 6 skips in a row and at most 50 pages in
			// total.
			long reqStartTime = reqEndTime - 2 * 60000L;

			List result = requestTickPage(inst.getKey(), sec, reqStartTime, reqEndTime);

			if (CommonUtils.isEmpty(result)) { // skip back over a limited number of empty windows
				if (consecutiveEmptyWindows <= maxEmptyWindows) {
					consecutiveEmptyWindows++;
					to -= maxPerPage * 60000L;
					continue;
				}
				break;
			} else {
				consecutiveEmptyWindows = 0;
			}

			// Select trailing window limits
			to = ((MarketTick)result.get(0)).getTime();
			if (to > reqStartTime) to = reqStartTime;

			ticks.addAll(result);
			if (to <= from) break;

		}

		return new HistoricalDataResult(new ArrayList(ticks));
	}

	private List requestTickPage(String ric, TradingSecurity sec, long reqStartTime, long reqEndTime) {
		MarketDataRequest req = new MarketDataRequest();
		req.addRelatedSymbol(sec);
		req.setFXCMTimingInterval(FXCMTimingIntervalFactory.TICK);
		// A range shorter than three days is replaced by the last day
		if((reqEndTime - reqStartTime) < 72 * 60 * 60000L) reqStartTime = reqEndTime - 24 * 60 * 60000L;

		req.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SNAPSHOT);
		req.setMDEntryTypeSet(7);
		req.setResponseFormat("U55");
		req.setFXCMEndTimestamp(new UTCTimestamp(reqEndTime));
		req.setFXCMStartTimestamp(new UTCTimestamp(reqStartTime));

		// The id is key|start|end|token, so the tick branch of messageArrived reads its range from
		// tokens 1 and 2.
		String reqId = ric + "|" + CommonUtils.minuteString(reqStartTime / 60000L) + "|" + CommonUtils.minuteString(reqEndTime / 60000L) + "|" + CommonUtils.uniqueToken();
		reqId = reqId.intern();
		req.setMDReqID(reqId);

		try {
			pageDone.put(reqId, Boolean.FALSE);
			gateway.sendMessage(req);
			// Wait for response using the reqId
			awaitPage(reqId);
		} catch (Exception exc) {
			exc.printStackTrace();
			return Collections.emptyList();
		} finally {
			pageDone.remove(reqId);
		}
		synchronized (tickResponses) {
			// Returns null when no tick arrived for this id.
			return (List) tickResponses.remove(reqId);
		}
	}

	/**
	 * Updates the subscription map and then sends one SUBSCRIBE request covering every session
	 * security whose normalized symbol is in the map; a security that throws is skipped without a
	 * trace. It needs sessionStatus from login, and without it a NullPointerException is thrown.
	 */
	@Override
	public void onAccountUpdate(List added, List removed, List removedSubs, List invalid, List success, List failed) {
		for (Iterator it = added.iterator(); it.hasNext();) {
			Instrument2 inst = (Instrument2)it.next();
			subscribedInstruments.put(normalizeSymbol(inst.getSymbol()), inst);
		}
		for (Iterator it = removedSubs.iterator(); it.hasNext();) {
			Instrument2 inst = (Instrument2)it.next();
			subscribedInstruments.put(normalizeSymbol(inst.getSymbol()), inst);
		}
		for (Iterator it = removed.iterator(); it.hasNext();) {
			Instrument2 inst = (Instrument2) it.next();
			// The two-argument remove deletes the entry only while the key still maps to an equal
			// instrument.
			subscribedInstruments.remove(normalizeSymbol(inst.getSymbol()), inst);
		}
		MarketDataRequest req = new MarketDataRequest();
		for(Enumeration enumer = sessionStatus.getSecurities(); enumer.hasMoreElements(); ) {
			TradingSecurity sec = (TradingSecurity)enumer.nextElement();
			try {
				if (subscribedInstruments.containsKey(normalizeSymbol(sec.getSymbol()))) {
					req.addRelatedSymbol(sec);
				}
			} catch (Exception exc) {
			}
		}
		req.setSubscriptionRequestType(SubscriptionRequestTypeFactory.SUBSCRIBE);
		req.setMDEntryTypeSet(7);
		req.setMDUpdateType(0);
		try {
			gateway.sendMessage(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///////////////// Instrument Functions /////////////////

	private Instrument2 toInstrument(TradingSecurity sec) {
		if (sec == null) return null;
		// Forex securities become CASH and everything else becomes CFD. The tick size is derived
		// from the symbol precision and is passed again multiplied by 10. Any exception yields
		// null.
		Enums.InstrumentType type = sec.isForex() ? Enums.InstrumentType.CASH : Enums.InstrumentType.CFD;
		try {
			double tickSize = CommonUtils.precisionToTick(sec.getFXCMSymPrecision());
			Instrument2 result = new Instrument2(type, sec.getSymbol(), "", sec.getCurrency(), "FXCM", tickSize, tickSize * 10.0, "", "");
			result.setTradingMode(leftOperand.defaultMode());
			return result;
		}
		catch(Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}

	// Finds the platform instrument of an FXCM instrument, without announcing new ones

	private Instrument2 instrumentFor(Instrument inst) {
		// Passes false for addNew, so an instrument built here is cached but not announced; a
		// later resolveInstrument then finds it in the cache and does not announce it either.
		if (inst == null) return null;
		try {
			return lookupInstrument(inst.getSymbol(), false);
		}
		catch(Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}

	private Instrument2 resolveInstrument(String shortRic) {
		return lookupInstrument(shortRic, true);
	}

	// Looks up an instrument by its FXCM symbol: first in the local cache, then among the
	// platform's instruments, and last it is built from the FXCM security. When "addNew" is
	// set, a newly built instrument is announced.
	private Instrument2 lookupInstrument(String sym, boolean addNew) {
		Instrument2 result = (Instrument2) instrumentCache.get(sym);
		if (result != null) return result;

		// Everything from the first '.' is cut when ".FXCM" appears after the first character:
		// "EURUSD.FXCM" becomes "EURUSD", and "A.B.FXCM" becomes "A".
		if (sym.indexOf(".FXCM") > 0) sym = sym.substring(0, sym.indexOf('.'));
		String normSym = normalizeSymbol(sym);
		result = (Instrument2) instrumentCache.get(normSym);
		if (result != null) return result;

		String id = normSym + "." + leftOperand.defaultGroup().getName();
		result = leftOperand.find(id);
		if (result != null) return result;

		TradingSecurity tradingSec = (TradingSecurity)securitiesBySymbol.get(normSym);
		if (tradingSec == null) return null;
		result = toInstrument(tradingSec);
		if (result != null && addNew)
			subscribeEvents(new BaseAction[] {new InstrumentCreateAction(result) });

		// Stored under the normalized symbol even when toInstrument returned null; because get
		// then returns null, the next lookup simply tries again.
		instrumentCache.put(normSym, result);
		return result;
	}

	/**
	 * Builds one instrument per session security, so the list may contain nulls where toInstrument
	 * failed.
	 */
	public List listInstruments() {
		List cells = new ArrayList();

		for(Object o : securitiesBySymbol.values()) {
			TradingSecurity s = (TradingSecurity)o;
			cells.add(toInstrument(s));
		}

		return cells;
	}

	/** Maps the state of an order given as JSON to an order status. */
	static Enums.OrderStatus parseOrderStatus(JSONObject order) {
		if (order.is("pending_cancel")) return Enums.OrderStatus.PENDING_CANCEL;

		if (order.ini("reason", "canceled")) return Enums.OrderStatus.CANCELED;

		if (order.in("done_reason", "filled")) return Enums.OrderStatus.FILLED;

		if (order.in("reason", "filled") && !order.has("filled_size")) return Enums.OrderStatus.FILLED;

		final String type = order.str("status");
		final float filledQty = order.getFloat("filled_size");
		final float actualQty = order.getFloat(order.key("size", "remaining_size"));
		if (filledQty > 0) return filledQty >= actualQty ? Enums.OrderStatus.FILLED : Enums.OrderStatus.PARTIALLY_FILLED;

		switch (type.toLowerCase()) {
		case "open":
		case "active":
		case "activate":
		case "pending":
		case "received":
			return Enums.OrderStatus.SUBMITTED;
		case "done": return Enums.OrderStatus.COMPLETE;
		case "settled":
		case "filled":
			return Enums.OrderStatus.FILLED;
		case "cancelled": return Enums.OrderStatus.CANCELED;
		case "rejected": return Enums.OrderStatus.BUSTED;
		}
		return null;
	}

}
