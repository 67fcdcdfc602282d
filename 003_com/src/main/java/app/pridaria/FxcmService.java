/*
 * A broker data and trading service built on a session plus a polling thread. login creates both,
 * and most calls pass the poller to FXCMUtil, so order, refresh and history calls need a prior
 * successful login. Historical ticks and bars are fetched by paging backwards from the end time;
 * each page is a request on a shared DataRequest followed by a bounded wait on its monitor. Order
 * calls adjust prices, send through the poller, and reset lastRefreshTime so the next position
 * refresh is not throttled.
 */
package app.pridaria;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpClientFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCode;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.services.ServiceConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.data.Instrument2;
import app.data.PositionInfo;
import app.norlarex.FXCMUtil;
import app.norlarex.FxcmPoller;
import app.norlarex.Session2;
import app.bars.Bar2;
import bars.QuoteTick;

import lombok.SneakyThrows;

import org.apache.http.client.HttpClient;

/**
 * Shared state: session and poller are set by login and cleared by loadInstruments; isActive
 * depends only on session.
 */
public class FxcmService extends ServiceBase {

    public FxcmService() {
        this(new FxcmConnection());
    }

    protected FxcmService(ServiceConnection cxn) {
        super(cxn);
        // Each instance registers its own order directory listener, unlike the position listener
        // registered once in the static block.
        OrderDirectory.addListener(new OrderDirectoryListener(this));
    }

    @Override
    public boolean isStale(MWInstrument mwInstrument) {
        return false;
    }

    @Override
    protected List getSymbolInfos() {
        // Connection instruments come first, then subscribed instruments not already present by
        // equals.
        List out = new ArrayList(getConnection().getInstruments());
        for(Instrument2 i : (List<Instrument2>) subscribed)
            if (!out.contains(i))
                out.add(i);
        return out;
    }

    @Override
    public HistoryResponse getHistoricalTicks(SeriesRequest request, long start, long end) {
        MWInstrument mwi = request.getDataInstrument();
        // a short range lying entirely on a Saturday has no ticks
        if (end-start<86400000) {
            // Both ends must fall on Saturday in CommonUtil.TIME_ZONE and the range must be under
            // a day (86,400,000 ms). In that case null is returned rather than an empty response.
            int startDay = CommonUtil.getDayOfWeek(start, CommonUtil.TIME_ZONE);
            int endDay = CommonUtil.getDayOfWeek(end, CommonUtil.TIME_ZONE);
            if (startDay == Calendar.SATURDAY && endDay == Calendar.SATURDAY) return null;
        }

        DataRequest req = new DataRequest();
        try {
            // Up to 500 successful pages are fetched; timed-out retries return before eCnt grows,
            // so they do not count toward that limit.
            int eLimit = 500;
            int eCnt = 0;
            int error = 0;
            String symbol = mwi.getHistoricalSymbol(getAccount());
            long e = end;
            // page backwards from the end time until the start is reached
            while (e > start && eCnt < eLimit) {
                int cnt = req.ticks.size();
                boolean timedOut;
                // The request is marked pending before the send; if the flag is still set after
                // the 30-second wait, the page is treated as timed out.
                req.pending = true;
                synchronized(req) {
                    FXCMUtil.requestHistoryTicks(poller, req, mwi, e);
                    req.wait(30000);
                    timedOut = req.pending;
                    req.pending = false;
                }
                // With extended hours included, only one page is requested.
                if (request.isIncludeExtended()) break;
                cnt = req.ticks.size()-cnt;
                // error is not reset between pages, so at most three timeout retries happen per
                // call.
                if (cnt == 0 && timedOut && error < 3) {
                    CommonUtil.LOG.info("FXCMService::getTickData() Symbol: "+symbol+" timeout! attempt: "+error);
                    error++;
                    continue;
                }
                if (cnt == 0) {
                    CommonUtil.LOG.warning("Symbol: "+symbol+" no response from server! ");
                    return new HistoryResponse(new ArrayList<QuoteTick>(req.ticks));
                }
                // Ticks are kept ordered with the earliest first. Worked example: with e at
                // 10:00:00 and the first tick at 09:59:30, that tick is not before 09:58:00, so e
                // steps back two minutes to 09:58:00 and paging always advances.
                long first = ((QuoteTick)req.ticks.first()).getTime();
                if (first < e-120000)
                    e = first;
                else
                    e -= 120000;
                eCnt++;
                // Reaching the limit keeps the ticks gathered so far and returns them without an
                // error.
                if (eCnt >= eLimit) {
                    CommonUtil.LOG.warning("FXCMService::getTickData() request limit exceeded("+eCnt+")! symbol: "+symbol+" ticks: "+req.ticks.size());
                    break;
                }
            }
        } catch (Exception e) {
            String errId = "";
            if (e instanceof MWException) errId = ((MWException)e).getErrorId();
            return new HistoryResponse(new ArrayList<QuoteTick>(req.ticks), errId, e.getMessage());
        }
        return new HistoryResponse(new ArrayList<QuoteTick>(req.ticks));
    }

    @Override
    public BarResult getHistoricalBars(SeriesRequest request, long start, long end) {
        DataRequest req = new DataRequest();
        MWInstrument mwi = request.getDataInstrument();
        int barSize = request.getEffectiveInterval();
        boolean flat = request.isContinuous();

        if (start < 0) start = 0;
        // A non-positive end means no range, so an empty result is returned at once.
        if (end <= 0) return new BarResult();

        try {
            String symbol = mwi.getHistoricalSymbol(getAccount());
            // For this symbol, the start is clamped to a fixed earliest time and ranges ending
            // before it return no bars.
            if (CommonUtil.matches(symbol, "USDOLLAR")) {
                long limit = CommonUtil.createDate(3, 0, 2011).getTime();
                if (start < limit) start = limit;
                if (end < limit) return new BarResult();
            }

            int cnt = 0;
            // The page limit depends on bar size: 500 pages for 1-minute bars, 300 for 5-minute
            // bars and 100 otherwise. cnt counts every request, including retries.
            int barLimit = 100;
            if (barSize == 1) barLimit = 500;
            else if (barSize == 5) barLimit = 300;

            long e = end;
            int error = 0;
            // page backwards from the end time until the start is reached
            while (e > start && cnt < barLimit) {
                cnt++;
                int bCnt = req.bars.size();
                boolean timedOut;
                req.pending = true;
                synchronized(req) {
                    // Bars requested per page cover the remaining range. Worked example: 10 hours
                    // (36,000,000 ms) of 5-minute bars (300,000 ms each) gives 120.
                    long bars1 = (e-start)/(barSize*60000L);
                    CommonUtil.LOG.info("FXCMService::getHistoricalData() requesting data symbol: "+symbol+" barSize: "+barSize+" end: "+CommonUtil.formatTime(e)+" bars: "+bars1);
                    FXCMUtil.requestHistoryBarsCount(poller, req, mwi, barSize, e, (int)bars1);
                    req.wait(20000);
                    timedOut = req.pending;
                    req.pending = false;
                }
                if (request.isIncludeExtended()) break;
                bCnt = req.bars.size()-bCnt;
                if (bCnt == 0 && timedOut && error < 3) {
                    CommonUtil.LOG.info("FXCMService::getHistoricalData() Symbol: "+symbol+" timeout! attempt: "+error);
                    error++;
                    continue;
                }
                // After the retries are used up, an empty page schedules a delayed load through
                // HistData and returns the partial bars.
                if (bCnt == 0) {
                    CommonUtil.LOG.warning("FXCMService::getHistoricalData() Symbol: "+symbol+" timeout (historical limit?) ");
                    HistData.delayLoad(mwi, barSize, flat);
                    return new BarResult(new ArrayList<Bar2>(req.bars));
                }
                CommonUtil.LOG.info("FXCMService::getHistoricalData() received bars symbol: "+symbol+" barSize: "+barSize+" bars: "+bCnt);
                // The next page ends at the start time of the earliest bar received.
                e = ((Bar2)req.bars.first()).getStartTime();
                // The thrown exception is caught below, so the caller gets the bars gathered so
                // far plus the E_LOAD_DATA error id.
                if (cnt >= barLimit) {
                    CommonUtil.LOG.warning("FXCMService::getHistoricalData() request limit exceeded("+cnt+")! symbol: "+symbol+" barSize: "+barSize+" bars: "+req.bars.size());
                    throw new MWException(ErrorCode.E_LOAD_DATA, "request limit exceeded");
                }
            }
        } catch (Exception e) {
            String errId = "";
            if (e instanceof MWException) errId = ((MWException)e).getErrorId();
            return new BarResult(new ArrayList<Bar2>(req.bars), errId, e.getMessage());
        }
        return new BarResult(new ArrayList<Bar2>(req.bars));
    }

    @Override
    public boolean isActive() {
        return session != null;
    }

    public String getServerUrl() {
        return "https://www.fxcorporate.com";
    }

    @Override
    protected void dispatchChanges(List added, List removed, List changedLevel2, List changedOptions, List changedAccounts, List changedOrders) {
        // The poller is read once into a local variable, so a concurrent clear cannot turn it null
        // mid-loop. Only added and removed tickers are acted on.
        FxcmPoller p = poller;
        if (p == null) return;
        for(Object o : added)
            p.requestLiveData2((LiveTicker)o);
        for(Object o : removed)
            p.cancelLiveData2((LiveTicker)o);
    }

    /**
     * Logs in again on the existing session with the stored username and password.
     */
    public void refreshConnection2() throws MWException {
        if (!isActive()) return;
        if (session == null) return;
        CommonUtil.LOG.info("FXCMService::refreshConnection() refreshing server connection");
        FXCMUtil.login(this, session, this.getConnectionInfo().getUsername(), this.getPassword());
    }

    @Override
    public boolean login(LoginRequest request, boolean check) throws MWException {
        // FXCMUtil.dataHandler is set to this service before any connection step.
        FXCMUtil.dataHandler = this;
        try {
            Session2 sess = new Session2();
            // A poller from an earlier login is stopped before a new session starts, but not for a
            // check, which starts none.
            if (poller != null && !check)
                poller.stop();
            FXCMUtil.startConsumer();
            String pwd = request.getPassword().trim();
            FXCMUtil.loginToHost(this, sess, getServerUrl(), request.getUsername(), pwd, request.getEnvironment());
            FXCMUtil.connectSession(sess, getServerUrl());
            // a check only verifies the credentials
            if (check) return true;
            // A credentials check returns before this point, so it never creates a poller or
            // replaces the session.
            poller = new FxcmPoller(this);
            CommonUtil.startThread("FXCMPoller", poller);
            session = sess;
            FXCMUtil.startPoller(poller);
        } catch (MWException e) {
            e.printStackTrace();
            if (!check) {
                if (poller != null) poller.stop();
                session = null;
                poller = null;
            }
            CommonUtil.LOG.warning(e.getMessage());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Unexpected exceptions always clear session and poller, even for a check, and are
            // rethrown as E_CONNECTION_FAILED.
            if (poller != null) poller.stop();
            session = null;
            poller = null;
            e.printStackTrace();
            CommonUtil.LOG.warning("FXCMService::connect() "+CommonUtil.getErrorText(e));
            throw new MWException(ErrorCode.E_CONNECTION_FAILED, CommonUtil.getErrorText(e));
        }

        this.startThreads();
        // The connection check task runs first after 5 seconds and gets an expiry 300,000 ms (five
        // minutes) from now.
        long expire = System.currentTimeMillis()+300000;
        TaskScheduler.schedule(new ConnectionCheckTask(this, expire), 5000);
        onDisconnected();
        return true;
    }

    @Override
    public void loadInstruments() {
        // Logout errors are ignored so that threads, session and poller are still torn down;
        // afterwards isActive is false.
        if (poller != null)
            try {
                FXCMUtil.logout(poller);
            } catch (Exception e) {}
        this.stopThreads();
        session = null;
        if (poller != null) poller.stop();
        poller = null;
        running = false;
    }

    public void doDisconnect2() {
        CommonUtil.LOG.warning("FXCMService::doDisconnect()");
        // Tears down the connection as loadInstruments does, then calls restart.
        loadInstruments();
        this.restart();
    }

    @Override
    public void placeOrders(List l) {
        FXCMUtil.submitOrders(poller, l);
    }


    // keeps limit and stop prices at least the broker's minimum distance away from the market
    private void adjustOrderPrices(MWOrder order) {
        // Orders already adjusted by pips, non-limit and non-stop orders, and children of unfilled
        // parents are left unchanged.
        if (order == null) return;
        if (!order.isLimit() && !order.isStop()) return;
        if (order.isAdjustedUsePips()) return;
        if (order.getParentOrder() != null && !order.getParentOrder().isFilled()) return;
        Ticker t = order.getTicker();
        // Worked example: bid 1.1000, ask 1.1002, offset 0.0005 and tick 0.0001 give buyLimit
        // 1.0996, sellLimit 1.1006, buyStop 1.1008 and sellStop 1.0994. A buy limit at 1.0998 is
        // moved down to 1.0996.
        float mPip = getConnection().getPriceOffset(order.getAcctInstrument());
        float sellLimit = (float)(t.getBidPrice()+mPip+t.getTickSize());
        float buyLimit = (float)(t.getAskPrice()-mPip-t.getTickSize());
        float buyStop = (float)(t.getAskPrice()+mPip+t.getTickSize());
        float sellStop = (float)(t.getBidPrice()-mPip-t.getTickSize());

        if (order.isLimit() && order.isBuy() && order.getAdjustedLimitPrice() >= buyLimit)
            order.setAdjustedLimitPrice(buyLimit);
        else if (order.isLimit() && order.isSell() && order.getAdjustedLimitPrice() <= sellLimit)
            order.setAdjustedLimitPrice(sellLimit);
        else if (order.isStop() && order.isBuy() && order.getAdjustedAuxPrice() <= buyStop)
            order.setAdjustedAuxPrice(buyStop);
        if (order.isStop() && order.isSell() && order.getAdjustedAuxPrice() >= sellStop)
            order.setAdjustedAuxPrice(sellStop);
    }

    @Override
    @SneakyThrows
    public void closePosition(PositionInfo pos) {
        // The closing side is the opposite of the position: a long of 3 gives a SELL with qty -3,
        // and a short of -2 gives a BUY with qty 2. The price is the bid for longs and the ask for
        // shorts.
        Enums.OrderAction action = ((pos.getQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY);
        int qty = Math.round(pos.getQuantity() * -1f);
        Ticker t = LiveTicker.byKey(pos.getTickerKey());
        float orderPrice = ((pos.getQuantity()>0) ? t.getBidPrice() : t.getAskPrice());
        String rateId = t.getRateId();

        MWOrder mwo = null;
        // Net-order accounts close by symbol; others close the specific position id at the current
        // rate and rate id.
        if (AccountService.findAccount(pos.getAccountId()).isNetOrders()) {
            mwo = OrderDirectory.createMarketOrder(pos.getAccountId(), t, action, Enums.TIF.GTC, qty);
            mwo.setType(Enums.OrderType.CLOSE_SYMBOL);
        } else {
            mwo = OrderDirectory.createCloseMarket(pos.getAccountId(), t, pos.getPositionId(), action, Enums.TIF.GTC, qty);
            mwo.setEntryOrder(false);
            mwo.setRateId(rateId);
            mwo.setRate(orderPrice);
            mwo.setUseMarketRange(false);
        }
        try {
            placeOrder2(mwo);
        } catch (Exception e) {
            // Non-MWException failures are rethrown as they are. An MWException with a reject code
            // set on the order becomes E_ORDER_REJECTED with that code and reason.
            if (!(e instanceof MWException)) throw e;
            if (!CommonUtil.isBlank(mwo.getRejectCode()))
                throw new MWException(ErrorCode.E_ORDER_REJECTED.withArgs(mwo.getRejectCode(), mwo.getRejectReason()));
            throw e;
        }
        // A rejection can also be recorded on the order without an exception, so the code is
        // checked again after sending.
        if (!CommonUtil.isBlank(mwo.getRejectCode()))
            throw new MWException(ErrorCode.E_ORDER_REJECTED.withArgs(mwo.getRejectCode(), mwo.getRejectReason()));
    }

    @Override
    public void placeOrder2(MWOrder order) {
        if (order == null) return;
        // Resetting lastRefreshTime lets the next startFeed refresh positions without waiting out
        // the 2-second throttle.
        lastRefreshTime = 0;
        adjustOrderPrices(order);
        FXCMUtil.sendOrder(poller, order);
        order.commitChanges();
    }


    @Override
    public void modifyOrders(List l) {
        lastRefreshTime = 0;
        // The list goes out through sendClosingOrders, and each order then commits its pending
        // changes.
        FXCMUtil.sendClosingOrders(poller, l);
        for (Object o : l) ((MWOrder)o).commitChanges();
    }

    @Override
    public void cancelOrder2(MWOrder order) {
        FXCMUtil.cancelOrder(poller, order);
    }

    @Override
    public void flattenOrder(MWOrder order) {
        FXCMUtil.sendCancelRequest(poller, order);
    }

    @Override
    public void modifyOrder2(MWOrder order) {
        lastRefreshTime = 0;
        adjustOrderPrices(order);
        FXCMUtil.modifyOrder(poller, order);
    }

    @Override
    public void stopFeed() {
        List<Account> accts = getSessions();
        for (Account a : accts) {
            // Simulated, replay and net-order accounts keep their non-position orders; for the
            // others, those orders are dropped before the orders are refreshed from the broker.
            if (a.isSimulatedAccount() || a.isReplay() || a.isNetOrders()) continue;
            OrderDirectory.removeNonPositionOrders(a);
        }
        FXCMUtil.refreshOrders(poller);
    }

    @Override
    public void reloadSession() {
        FXCMUtil.reloadSession(poller);
    }

    @Override
    public void onRefresh() {
        startFeed();
    }

    @Override
    protected void onConnected() {
        HttpClient2.reset();
        httpClient = HttpClientFactory.create();
    }

    @Override
    public void shutdown() {
        // Schedules refreshRunnable, a position refresh, to run after 1000 ms.
        TaskScheduler.runLater(refreshRunnable, 1000);
    }

    /**
     * Exceptions are printed and swallowed so a failed refresh does not propagate from the
     * scheduler.
     */
    private Runnable refreshRunnable = () -> {
        try {
            startFeed();
        } catch (Exception e) { e.printStackTrace(); }
    };

    @Override
    public void startFeed() {
        // Worked example: with no sessions nothing happens; a call 1500 ms after the previous
        // refresh also returns early. Otherwise positions are cleared and then requested again
        // through the poller.
        if (CommonUtil.isEmpty(getSessions())) return;
        // refresh at most once every 2 seconds
        if (System.currentTimeMillis()-lastRefreshTime < 2000) return;
        lastRefreshTime = System.currentTimeMillis();
        clearAllPositions();
        FXCMUtil.refreshPositions(poller);
    }

    public Session2 getSession() { return session; }
    public FxcmPoller getPoller() { return poller; }

    private long lastRefreshTime = 0;
    Session2 session;
    FxcmPoller poller;
    public static HttpClient httpClient;

    static {
        // Runs once when the class loads, so a single position listener and the static HTTP client
        // are shared across all instances; onConnected replaces the client.
        Positions.addListener(new FxcmPositionListener());
        httpClient = HttpClientFactory.create();
    }

    public void subscribe(Instrument2 si) {
        // Adds an instrument only if it is not already present, keeping the list free of
        // duplicates for getSymbolInfos.
        if (!subscribed.contains(si))
            subscribed.add(si);
    }

    private List subscribed = new ArrayList();
}
