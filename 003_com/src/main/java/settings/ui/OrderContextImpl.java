/*
 * Connects a study's order and position calls to the platform's order directory, account service
 * and position store. The create methods build MWOrder objects, wrap each in an OrderWrapper,
 * record it in orderList and register it with OrderDirectory; submitOrders and cancelOrders pass
 * wrapped orders to AccountService in batches. Directory callbacks find the matching wrapper by
 * order id and hand it to the study, either directly on the chart's dispatch thread or later
 * through TaskScheduler, where most paths recheck isDestroyed first. Position queries switch to
 * account-wide figures only when both the instance settings and the study header allow it.
 */
package settings.ui;

import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.Utils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.TimeFormat;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderContextImpl extends BaseOrderContext implements Destroyable, OrderEvents.OrderListener {
    /**
     * Source of the study, its settings and header, the chart plot and graph; isDestroyed treats a
     * null value as destroyed.
     */
    private StudyWrapper studyContext;
    /**
     * Set while an error dialog is queued or showing, so further failures are only logged instead
     * of stacking dialogs; the queued runnable clears it in its finally block.
     */
    private boolean errorDialogOpen = false;

    public OrderContextImpl(StudyWrapper studyContext) {
        this.studyContext = studyContext;
        study = studyContext.getStudy();
        // Only strategy instances listen to the directory, so for other studies none of the order
        // callbacks below are ever invoked.
        if (studyContext.getInstance().getHeader().isStrategy()) OrderDirectory.addListener(this);
    }

    @Override
    public void destroy() {
        // Removal runs even when the constructor did not register this object.
        OrderDirectory.removeListener(this);
        orderList.clear();
        filledOrders.clear();
    }

    @Override
    public int getPosition() {
        return getPosition(getInstrument());
    }

    @Override
    public float getPositionAsFloat() {
        return getPositionAsFloat(getInstrument());
    }

    @Override
    public float getAvgEntryPrice() {
        return getAvgEntryPrice(getInstrument());
    }

    @Override
    public float getAvgEntryPrice(Instrument instrument) {
        if (instrument == null) instrument = getInstrument();
        // A flat position returns 0 before either price source is consulted, so a closed position
        // never reports a stale entry price.
        if (getPositionAsFloat(instrument) == 0) return 0;
        // The account-wide average is used only when the setting is on and the header supports it;
        // otherwise the base class supplies the value.
        if (studyContext.getInstance().getSettings().isUseAccountPosition() && studyContext.getInstance().getHeader().isSupportsUseAccountPosition())
            return getAccountAvgEntryPrice(instrument);
        else return super.getAvgEntryPrice(instrument);
    }

    @Override
    public int getAccountPosition() {
        return getAccountPosition(getInstrument());
    }

    @Override
    public float getAccountPositionAsFloat() {
        return getAccountPositionAsFloat(getInstrument());
    }

    @Override
    public int getPosition(Instrument instrument) {
        if (studyContext.getInstance().getSettings().isUseAccountPosition() && studyContext.getInstance().getHeader().isSupportsUseAccountPosition())
            return getAccountPosition(instrument);
        else return super.getPosition(instrument);
    }

    @Override
    public String getAccountName() {
        // Resolution order: an explicit accountName, then the chart's account, then the account
        // the service maps to the resolved current instrument.
        if (!Utils.isEmpty(accountName)) return accountName;
        Account account = studyContext.getPlot().getChart().getAccount();
        if (account != null) return account.getAccountID();
        return AccountService.getAccountId(resolveInstrument(getInstrument()));
    }

    @Override
    public float getPositionAsFloat(Instrument instrument) {
        if (studyContext.getInstance().getSettings().isUseAccountPosition() && studyContext.getInstance().getHeader().isSupportsUseAccountPosition())
            return getAccountPositionAsFloat(instrument);
        else return super.getPositionAsFloat(instrument);
    }

    @Override
    public float getAccountPositionAsFloat(Instrument instrument) {
        if (instrument == null) instrument = getInstrument();
        return Positions.getPosition(resolveInstrument(instrument), getAccount());
    }

    @Override
    public int getAccountPosition(Instrument instrument) {
        if (instrument == null) instrument = getInstrument();
        // Math.round rounds halves upward, so an account position of 2.5 reports 3 and -2.5
        // reports -2; use the float variant when fractions matter.
        return Math.round(Positions.getPosition(resolveInstrument(instrument), getAccount()));
    }

    @Override
    public float getAccountAvgEntryPrice(Instrument instrument) {
        if (instrument == null) instrument = getInstrument();
        return Positions.getAvgPrice(resolveInstrument(instrument), getAccount());
    }

    @Override
    public float getAccountAvgEntryPrice() {
        return getAccountAvgEntryPrice(getInstrument());
    }

    @Override
    public float getAccountUnrealizedPnL() {
        // Sums unrealized P&L over every instrument of this context for the one account; with no
        // instruments the result is 0.
        float val = 0;
        for (Instrument instrument : getInstruments())
            val += Positions.getPL(resolveInstrument(instrument), getAccount());
        return val;
    }

    public double getCashBalance() {
        Account account = getAccount();
        // A missing account yields 0 rather than an exception.
        if (account == null) return 0;
        else return account.getCashBalance();
    }

    @Override
    public void closeAccountAtMarket() {
        try {
            // Instruments are closed one at a time; the first MWException ends the loop, leaving
            // earlier instruments already closed and later ones untouched.
            for (Instrument instrument : getInstruments()) {
                AccountService.closePosition(getAccount(), resolveInstrument(instrument), true, false, null);
            }
        } catch (MWException e) {
            // The user sees a message and the failure is also rethrown as an MException so the
            // calling study learns of it.
            getMessageHandler().showMessage("TITLE_E_CLOSE_ACCOUNT", e.getMessage());
            throw new MException(new ErrorCode("E_CLOSE_ACCOUNT", "com.melsanex.platform.sdk.common.nls.strings"),
                    new Object[]{e.getMessage()});
        }
    }

    @Override
    public DataContext getDataContext() {
        return studyContext.getStudyData();
    }

    @Override
    public long getCurrentTime() {
        return getChartGraph().getCurrentTime();
    }

    /**
     * Linear scan by order id; the cast relies on the entries being OrderWrapper instances, which
     * is what wrapOrder adds.
     */
    protected Order findOrder(MWOrder order) {
        for (Order o : getOrders()) {
            if (o == null) continue;
            OrderWrapper tmp = (OrderWrapper) o;
            if (Utils.isEqual((Object) tmp.getOrderId(), (Object) order.getOrderId())) return tmp;
        }
        return null;
    }

    @Override
    public void submitOrders(Order... orders) {
        // A null or empty call does nothing.
        if (orders == null || orders.length == 0) return;
        List<MWOrder> newOrders = new ArrayList<>();
        List<MWOrder> existingOrders = new ArrayList<>();
        for (Order o : orders) {
            if (o == null) continue;
            OrderWrapper ow = (OrderWrapper) o;
            MWOrder order = ow.getMWOrder();
            // A wrapper whose MWOrder is gone is logged and skipped, and is not added to
            // orderList.
            if (order == null) {
                Utils.logger.severe("OrderContextImpl::submitOrders() Error submit order: order not found: " + ow.getOrderId());
                continue;
            }
            // A trade-copier account aborts the whole call before any service request, so orders
            // from earlier loop passes are left in orderList but never sent.
            if (order.getAccount().isTradeCopier()) {
                showOrderError(order, TimeFormat.getString("ERROR_TRADE_COPIER_NOT_SUPPORTED"));
                return;
            }
            if (isOutsideRthTriggered()) order.setAdjustedOutsideRTH(true);

            // New orders are submitted and adjusted ones modified; an order that is neither is
            // still added to orderList but sent nowhere.
            if (order.isNew()) newOrders.add(order);
            else if (order.isAdjusted()) existingOrders.add(order);
            orderList.add(o);
        }
        try {
            // Both calls share one try, so a failure while submitting new orders also skips
            // modifying existing ones.
            if (!Utils.isEmpty(newOrders)) AccountService.submitOrders(newOrders, getChartGraph().getMessageHandler());
            if (!Utils.isEmpty(existingOrders)) AccountService.modifyOrders(existingOrders);
        } catch (MWException ex) {
            MWOrder source = (MWOrder) ex.getSource();
            // If the failing order already reached SUBMITTED or PRE_SUBMITTED, the exception is
            // only logged, and the return also skips the reject check below.
            if (source != null && Utils.isOneOf(source.getStatus(), new Object[]{OrderStatus.SUBMITTED, OrderStatus.PRE_SUBMITTED})) {
                Utils.logger.warning("OrderContextImpl::submitOrders() exception occurred, but order is submitted ignoring: msg: " + ex.getMessage());
                return;
            }
            // The failing order's discardChanges is called before the error is reported.
            if (source != null) source.discardChanges();
            showOrderError((MWOrder) ex.getSource(), ex.getMessage());
        }

        // Only the first order carrying a reject code is reported, giving at most one rejection
        // message per call.
        for (Order o : orders) {
            MWOrder order = ((OrderWrapper) o).getMWOrder();
            if (order != null && !Utils.isNullOrEmpty(order.getRejectCode())) {
                getMessageHandler().showMessage(localize("TITLE_ORDER_REJECTED", order.getRejectCode()), localize("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                break;
            }
        }
    }

    @Override
    public void cancelOrders(Order... orders) {
        if (studyContext == null || orders == null || orders.length == 0) {
            Utils.logger.warning("OrderContextImpl::cancelOrders() no orders to cancel!");
            return;
        }
        Study study = studyContext.getStudy();
        if (study == null) return;
        // The study's cancel flag stays set for the whole batch and is cleared in finally, even on
        // the early return from the catch.
        study.setCancelInProgress(true);
        try {
            List<MWOrder> values = new ArrayList<>();
            for (Order o : orders) {
                if (o == null) continue;
                OrderWrapper ow = (OrderWrapper) o;
                MWOrder order = ow.getMWOrder();
                if (order == null) {
                    Utils.logger.severe("OrderContextImpl::cancelOrders() Error cancel order: order not found: " + ow.getOrderId());
                    // A wrapper with no MWOrder is dropped from orderList so later lookups ignore
                    // it.
                    orderList.remove(o);
                    continue;
                }
                // Orders already being cancelled are left out, avoiding a duplicate cancel
                // request.
                if (order.isCancelInProgress()) continue;
                values.add(ow.getMWOrder());
            }
            try {
                // Called even when every order was filtered out and the list is empty.
                AccountService.cancelOrders(values);
            } catch (MWException ex) {
                MWOrder source = (MWOrder) ex.getSource();
                // An exception for an order that is already cancelled is treated as harmless.
                if (source != null && source.isCancelled()) {
                    Utils.logger.warning("OrderContextImpl::cancelOrders() exception occurred, but order is cancelled ignoring: msg: " + ex.getMessage());
                    return;
                }
                if (source != null) source.discardChanges();
                showOrderError((MWOrder) ex.getSource(), ex.getMessage());
            }
        } finally {
            study.setCancelInProgress(false);
        }
    }

    @Override
    public Order createMarketOrder(Instrument instrument, Object orderId, OrderAction action, float quantity) {
        // The SDK action maps to the platform enum; anything other than SELL becomes BUY.
        com.melsanex.platform.common.Enums.OrderAction oa = com.melsanex.platform.common.Enums.OrderAction.BUY;
        if (action == OrderAction.SELL)
            oa = com.melsanex.platform.common.Enums.OrderAction.SELL;
        String accountName = getAccountName();

        if (instrument == null)
            instrument = getInstrument();
        // The cast requires the instrument, or the current instrument when none is given, to be a
        // Ticker.
        Ticker ticker = (Ticker) instrument;
        MWOrder order = null;
        // Without an id the directory's market-order factory is used; with an id the generic
        // factory is used with zero prices and GTC, and the order is then priced from the live
        // quote.
        if (Utils.isNullOrEmpty(orderId)) {
            order = OrderDirectory.createMarketOrder(accountName, ticker, oa, TIF.GTC, quantity);
        } else {
            order = OrderDirectory.createOrder(accountName, ticker, Utils.asString(orderId), oa, quantity, 0, 0, OrderType.MKT, TIF.GTC, null, false);
            order.setEntryOrder(false);
            order.setRateId(ticker.getRateId());
            // price the order at the current quote for its side
            order.setRate(action == OrderAction.BUY ? ticker.getAskPrice() : ticker.getBidPrice());
            order.setUseMarketRange(false);
        }
        return wrapOrder(order);
    }

    @Override
    public Order createLimitOrder(Instrument instrument, Object orderId, OrderAction action, com.melsanex.platform.sdk.common.Enums.TIF tif, float quantity, float price) {
        TIF tif2 = TIF.GTC;
        com.melsanex.platform.common.Enums.OrderAction oa = com.melsanex.platform.common.Enums.OrderAction.BUY;
        if (action == OrderAction.SELL) oa = com.melsanex.platform.common.Enums.OrderAction.SELL;
        // Only DAY carries over; every other SDK TIF becomes GTC.
        if (tif == com.melsanex.platform.sdk.common.Enums.TIF.DAY) tif2 = TIF.DAY;
        MWOrder order = null;
        String accountName = getAccountName();

        if (instrument == null)
            instrument = getInstrument();
        Ticker ticker = (Ticker) instrument;
        if (Utils.isNullOrEmpty(orderId)) {
            order = OrderDirectory.createLimitOrder(accountName, ticker, oa, tif2, quantity, price);
        } else {
            // The limit price goes in the price slot with a zero stop price; createStopOrder uses
            // the opposite arrangement.
            order = OrderDirectory.createOrder(accountName, ticker, Utils.asString(orderId), oa, quantity, price, 0, OrderType.LMT, tif2, null, false);
            order.setEntryOrder(false);
        }
        return wrapOrder(order);
    }

    @Override
    public Order createStopOrder(Instrument instrument, Object orderId, OrderAction action, com.melsanex.platform.sdk.common.Enums.TIF tif, float quantity, float stopPrice) {
        TIF tif2 = TIF.GTC;
        com.melsanex.platform.common.Enums.OrderAction oa = com.melsanex.platform.common.Enums.OrderAction.BUY;
        if (action == OrderAction.SELL) oa = com.melsanex.platform.common.Enums.OrderAction.SELL;
        if (tif == com.melsanex.platform.sdk.common.Enums.TIF.DAY) tif2 = TIF.DAY;
        MWOrder order = null;
        String accountName = getAccountName();

        if (instrument == null)
            instrument = getInstrument();
        Ticker ticker = (Ticker) instrument;
        if (Utils.isNullOrEmpty(orderId)) {
            order = OrderDirectory.createStopOrder(accountName, ticker, oa, tif2, quantity, stopPrice);
        } else {
            // The stop price fills the second price slot while the limit slot stays 0.
            order = OrderDirectory.createOrder(accountName, ticker, Utils.asString(orderId), oa, quantity, 0, stopPrice, OrderType.STP, tif2, null, false);
            order.setEntryOrder(false);
        }
        return wrapOrder(order);
    }

    private void showOrderError(MWOrder order, String msg) {
        if (errorDialogOpen) {
            Utils.logger.warning("Error submitting order: " + order + " msg: " + msg);
            return;
        }
        errorDialogOpen = true;
        // The dialog runs on the UI thread through invokeLater, and errorDialogOpen is reset even
        // if showing the dialog throws.
        Runnable r = () -> {
            try {
                getMessageHandler().showDialog("TITLE_ORDER_ERROR", localize("MSG_E_SUBMIT_ORDER", msg));
            } finally {
                errorDialogOpen = false;
            }
        };
        UIUtil.invokeLater(r);
    }

    private Order wrapOrder(MWOrder order) {
        // Creation time and order date come from the chart graph's current time, not the system
        // clock.
        long now = getCurrentTime();
        order.setCreated(now);
        order.setOrderDate(new Date(now));
        OrderWrapper ow = new OrderWrapper(order);
        // The wrapper is tracked in orderList for the id lookup in findOrder and is also
        // registered with the directory to receive updates for its own order.
        orderList.add(ow);
        OrderDirectory.addListener(ow);
        return ow;
    }

    protected Account getAccount() {
        return AccountService.getAccount(getAccountName());
    }

    private boolean isOnEventThread() {
        return studyContext.getPlot().getChart().getGraph().isDispatchThread();
    }

    @Override
    public void orderCancelled(MWOrder order) {
        // Orders not found among this context's orders are ignored, so the study only hears about
        // orders it knows.
        Order tmp = findOrder(order);
        if (tmp == null) return;

        // The wrapper leaves orderList at once on the calling thread, before the study is
        // notified.
        orderList.remove(tmp);
        // On the dispatch thread the study is called directly; otherwise the work is deferred and
        // skipped if the context has been destroyed in the meantime.
        if (isOnEventThread()) {
            studyContext.getStudy().onOrderCancelled(this, tmp);
            refreshGraph();
        } else TaskScheduler.runLater(() -> {
            if (isDestroyed()) return;
            studyContext.getStudy().onOrderCancelled(this, tmp);
            refreshGraph();
        });
    }

    @Override
    public void orderRejected(MWOrder order) {
        Order tmp = findOrder(order);
        if (tmp == null) return;
        // Unlike the other callbacks, this path neither checks isDestroyed before the deferred
        // call nor repaints; handleRejected does all the handling.
        if (isOnEventThread()) handleRejected(tmp);
        else TaskScheduler.runLater(() -> handleRejected(tmp));
    }

    @Override
    public void orderFilled(MWOrder order) {
        // Partial fills are ignored; only a complete fill reaches handleFilled.
        if (order.isPartiallyFilled()) return;
        Order tmp = findOrder(order);
        if (tmp == null) return;
        if (isOnEventThread()) {
            handleFilled(tmp);
            refreshGraph();
        } else TaskScheduler.runLater(() -> {
            if (isDestroyed()) return;
            handleFilled(tmp);
            refreshGraph();
        });
    }

    @Override
    public void orderModified(MWOrder order) {
        Order tmp = findOrder(order);
        if (tmp == null) return;

        if (isOnEventThread()) {
            studyContext.getStudy().onOrderModified(this, tmp);
            refreshGraph();
        } else TaskScheduler.runLater(() -> {
            if (isDestroyed()) return;
            studyContext.getStudy().onOrderModified(this, tmp);
            refreshGraph();
        });
    }

    @Override
    public void orderRemoved(MWOrder order) {
        Order tmp = findOrder(order);
        // Removal happens without notifying the study or repainting.
        if (tmp != null) orderList.remove(tmp);
    }

    private void refreshGraph() {
        // Repainting is skipped while the study is hidden or has no graph.
        if (studyContext.isVisible()) {
            CompositeGraph gph = studyContext.getStudyGraph();
            if (gph != null) gph.repaint();
        }
    }

    @Override
    public boolean isDestroyed() {
        return studyContext == null || studyContext.isDestroyed();
    }

    private CompositeGraph getChartGraph() {
        return studyContext.getPlot().getChart().getGraph();
    }

    private Refreshable getMessageHandler() {
        return getChartGraph().getMessageHandler();
    }

    private boolean isOutsideRthTriggered() {
        // The setting is read on every call, so a change applies to the next submitted batch.
        return studyContext.getInstance().getSettings().isTriggerOTH();
    }
}
