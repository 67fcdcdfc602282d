/*
 * Builds a dialog for closing one open position or an instrument's net position, either with a
 * market order or by placing, editing and cancelling protective stop, trailing-stop and limit
 * orders. A constructor sets the position or summary first, because getInstrument, getTicker and
 * getPositionQuantity read whichever one is set. It then calls initControls to create the widgets
 * and default prices, setPosition or setPositionSummary to preselect an order type and mirror any
 * existing orders, and buildLayout to arrange the grid. The shared `updating` flag stops checkbox
 * handlers from recalculating while the code changes selections itself. Ticker events keep the
 * read-only market price and rate id current, and the Modify button runs submitClose off the FX
 * thread.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.QuantityBox;

import app.data.PositionInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * The dialog listens to the ticker of the current position or summary: the listener is added at
 * the end of setPosition or setPositionSummary and removed in destroy or when the position
 * changes.
 */
public class ClosePositionDialog extends FormDialog implements PropertyChangeListener {
    /**
     * Four mode checkboxes. In updateEnabledState, choosing market disables the other three. The
     * stop and trail handlers deselect each other because both map to the one stop/trail order
     * slot, while limit can be combined with either.
     */
    private CheckBox marketOrder, stopOrder, trailOrder, limitOrder;
    private QuantityBox quantityField;
    /**
     * The limit, stop and trail spinners are replaced with new instances by setLimitPrice,
     * setStopPrice and setTrailPrice, so any cached reference goes stale after a pips toggle. In
     * pips mode stop and trail hold negative distances and limit holds a positive one.
     */
    private Spinner limitPrice, stopPrice, trailPrice, marketRange, marketPrice;
    private CheckBox useMarketRange, limitUsePips, stopUsePips, trailUsePips, trailFixed;
    private Spinner trailPoints;
    private ComboBox positionBox;
    private Button modifyButton;
    private TickerTable tickerPanel;
    private Position position;
    private PositionSummary positionSummary;
    private String rateId;
    /**
     * Set to true while code changes selections or lists, so that handlers which check it return
     * at once instead of overwriting prices.
     */
    private boolean updating = false;
    private OrderType orderType;
    /**
     * Kept in a field so that destroy can pass the same Runnable instance to removeListener.
     */
    private Runnable positionsRefresher = () -> refreshPositions();

    /**
     * Opens on a single position and includes a selector for switching to other open positions.
     */
    public ClosePositionDialog(Position position, OrderType orderType) {
        super();
        this.position = position;
        setTitle(message("TITLE_CLOSE_POSITION", position.getInstrument().getSymbolDisplay()));
        initControls();
        setPosition(position, orderType);
        buildLayout();
        // Only this constructor subscribes to position list changes, which keep the selector's
        // items current.
        Positions.addListener(positionsRefresher);
    }

    /**
     * Opens on an instrument's net position. Because position stays null, no selector is built and
     * order lookups go through the net-order queries.
     */
    public ClosePositionDialog(PositionSummary positionSummary, OrderType orderType) {
        super();
        this.positionSummary = positionSummary;
        setTitle(message("TITLE_CLOSE_POSITION", positionSummary.getInstrument().getSymbolDisplay()));
        initControls();
        setPositionSummary(positionSummary, orderType);
        buildLayout();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after the base class is torn down. It detaches both listeners so that a closed
        // dialog stops receiving position and ticker updates.
        Positions.removeListener(positionsRefresher);
        // getTicker resolves to the ticker of whichever position or summary is currently shown,
        // which is the one setPosition or setPositionSummary registered on.
        getTicker().removePropertyChangeListener(this);
    }

    protected void initControls() {
        setTop("MSG_CLOSE_POSITION", 500);
        setIcon(Icon.POSITIONS);
        // Read before any field-backed state is loaded. It depends only on the position or summary
        // assigned by the constructor.
        MWInstrument instrument = getInstrument();
        // Choosing another entry in the selector reloads that position with market as the default
        // mode and rebuilds the grid, because the account, and with it the supported features, may
        // differ.
        if (position != null) {
            positionBox = createPositionBox(Positions.getOpen(), position, () -> {
                setPosition((Position) positionBox.getValue(), OrderType.MKT);
                buildLayout();
            });
        }
        quantityField = new QuantityBox(instrument);
        marketOrder = createCheckBox("LBL_MARKET_ORDER");
        marketRange = createDoubleSpinner(0.1, 0.0, 10.0, 0.1);
        useMarketRange = createCheckBox("LBL_MARKET_RANGE");

        // Selecting stop loads a fresh default stop price and deselects trail. `updating` is held
        // during this so that handlers reached through the programmatic deselection return early;
        // the finally block clears it even if a price lookup throws.
        stopOrder = createCheckBox("LBL_STOP_ORDER", e -> {
            if (updating) return;
            updating = true;
            try {
                if (stopOrder.isSelected()) {
                    stopPrice.getValueFactory().setValue(getDefaultStopPrice());
                    trailOrder.setSelected(false);
                }
                updateEnabledState();
            } finally {
                updating = false;
            }
        });
        // Converts the current stop value between an absolute price and a pip distance; the
        // checkbox already shows its new state. Example: long position, market 1.1050, stop
        // 1.1000, point size 0.0001, so turning pips on gives (1.1050 − 1.1000)/0.0001 = 50,
        // stored as −50.0. Turning pips off with −50 gives an offset of 0.0050 and a price of
        // 1.1000, below market for a long position and above it for a short one.
        stopUsePips = createCheckBox("LBL_USE_PIPS", e -> {
            if (stopPrice == null || updating) return;
            double price = CommonUtil.spinnerDouble(stopPrice.getValue());
            MWInstrument instrument1 = getInstrument();
            double off = instrument1.getOrderPreset().getStopOffset() * getTicker().getTickSize();
            double pointSize = instrument1.getPointSize();
            double newPrice = 0;
            if (stopUsePips.isSelected()) {
                double diff = off / pointSize;
                // A zero price means no value yet, so the distance comes from the instrument's
                // preset stop offset (ticks times tick size) divided by the point size.
                if (price != 0) diff = (getMarketPrice() - price) / pointSize;
                newPrice = CommonUtil.roundTo(-1 * Math.abs(diff), 1);
            } else {
                if (price == 0) price = off;
                off = Math.abs(price * pointSize);
                if (getPositionQuantity() > 0)
                    newPrice = getMarketPrice() - off;
                else
                    newPrice = getMarketPrice() + off;
            }
            // setStopPrice creates a new spinner whose range matches the new mode, and buildLayout
            // is needed so the grid shows that new instance.
            setStopPrice(newPrice);
            buildLayout();
        });

        // Mirrors the stop handler: selecting trail loads the default trail value and deselects
        // stop, since both share the single stop/trail order.
        trailOrder = createCheckBox("LBL_TRAIL_ORDER", e -> {
            if (updating) return;
            updating = true;
            try {
                if (trailOrder.isSelected()) {
                    trailPrice.getValueFactory().setValue(getDefaultTrailPrice());
                    stopOrder.setSelected(false);
                }
                updateEnabledState();
            } finally {
                updating = false;
            }
        });
        // Same conversion as for stop, using the preset trail offset. In price mode a zero spinner
        // value keeps the preset offset as the distance from the market price.
        trailUsePips = createCheckBox("LBL_USE_PIPS", e -> {
            if (trailPrice == null || updating) return;
            double price = CommonUtil.spinnerDouble(trailPrice.getValue());
            MWInstrument instrument1 = getInstrument();
            double off = instrument1.getOrderPreset().getTrailOffset() * getTicker().getTickSize();
            double pointSize = instrument1.getPointSize();
            double newPrice = 0;
            double marketPrice = getMarketPrice();
            if (trailUsePips.isSelected()) {
                double diff = off / pointSize;
                if (price != 0) diff = (marketPrice - price) / pointSize;
                newPrice = CommonUtil.roundTo(-1 * Math.abs(diff), 1);
            } else {
                if (price != 0) off = Math.abs(price * pointSize);
                if (getPositionQuantity() > 0)
                    newPrice = marketPrice - off;
                else
                    newPrice = marketPrice + off;
            }
            setTrailPrice(newPrice);
            buildLayout();
        });

        // Limit has no exclusive partner, so only its default price is reloaded. Unlike stop and
        // trail, it leaves `updating` unset.
        limitOrder = createCheckBox("LBL_LIMIT_ORDER", e -> {
            if (updating) return;
            if (limitOrder.isSelected())
                limitPrice.getValueFactory().setValue(getDefaultLimitPrice());
            updateEnabledState();
        });
        // Limit distances are positive pips on the profit side. Example: long position, market
        // 1.1050, limit 1.1100, point 0.0001, so pips on gives (1.1100 − 1.1050)/0.0001 = 50.0.
        // Turning pips off with 50 gives 1.1050 + 0.0050 = 1.1100; a short position subtracts
        // instead.
        limitUsePips = createCheckBox("LBL_USE_PIPS", e -> {
            if (limitPrice == null || updating) return;
            double price = (Double) limitPrice.getValue();
            MWInstrument instrument1 = getInstrument();
            double off = instrument1.getOrderPreset().getLimitOffset() * getTicker().getTickSize();
            double pointSize = instrument1.getPointSize();
            double newPrice = 0;
            if (limitUsePips.isSelected()) {
                double diff = off / pointSize;
                if (price != 0) diff = (price - getMarketPrice()) / pointSize;
                newPrice = CommonUtil.roundTo(Math.abs(diff), 1);
            } else {
                if (price != 0) off = price * pointSize;
                if (getPositionQuantity() > 0)
                    newPrice = getMarketPrice() + off;
                else
                    newPrice = getMarketPrice() - off;
            }
            setLimitPrice(newPrice);
            buildLayout();
        });

        // The points spinner is enabled only while fixed trailing is both selected and enabled.
        // Values under 10 are raised to 10, the spinner's own minimum.
        trailFixed = createCheckBox("LBL_TRAIL_FIXED", e -> {
            if (updating) return;
            if (trailFixed.isSelected() && !trailFixed.isDisable()) {
                trailPoints.setDisable(false);
                if (CommonUtil.spinnerInt(trailPoints.getValue()) < 10)
                    trailPoints.getValueFactory().setValue(10);
            } else
                trailPoints.setDisable(true);
        });

        // Whole points from 10 to 1000 in steps of 1.
        trailPoints = createIntSpinner(10, 10, 1000, 1);
        modifyButton = createButton("BTN_MODIFY", e -> {
            // submitClose performs blocking account calls, so it runs on a background task. The
            // dialog closes on the FX thread only when it reports success; on failure it stays
            // open with its error shown.
            TaskScheduler.runAsync(() -> {
                if (submitClose()) UIUtil.runOnFxThread(() -> closeAndSetClosable(false));
            });
        });
        setBottomButtons(modifyButton, createCancelButton());
        // Must exist before setPosition or setPositionSummary, which point it at the position's
        // ticker.
        tickerPanel = new TickerTable();
        // Creates the price spinners and the market price spinner. These must exist before the
        // constructor's setPosition call writes into their value factories and before buildLayout
        // places them.
        initPrices();
    }

    /**
     * Search order for a position: the stop/trail order already attached to it, then an active
     * stop/trail order found by ticket, then, for net-order accounts only, the net stop order for
     * the instrument and account. In summary mode only the net stop lookup is used, with a null
     * account id. Returns null when nothing is found.
     */
    private MWOrder findStopTrailOrder() {
        MWOrder order = null;
        if (position != null) {
            order = position.getStopTrailOrder();
            if (order == null) {
                order = OrderDirectory.findActiveStopTrailOrder(position.getTicket());
                if (order == null && position.getAccount().isNetOrders())
                    order = OrderDirectory.findNetStopOrder(position.getInstrument(), position.getAccountId());
            }
        } else
            order = OrderDirectory.findNetStopOrder(positionSummary.getInstrument(), null);
        return order;
    }

    /**
     * Same lookup chain as findStopTrailOrder, applied to limit orders.
     */
    private MWOrder findLimitOrder() {
        MWOrder order = null;
        if (position != null) {
            order = position.getLimitOrder();
            if (order == null) {
                order = OrderDirectory.findActiveLimitOrder(position.getTicket());
                if (order == null && position.getAccount().isNetOrders())
                    order = OrderDirectory.findNetLimitOrder(position.getInstrument(), position.getAccountId());
            }
        } else
            order = OrderDirectory.findNetLimitOrder(positionSummary.getInstrument(), null);
        return order;
    }

    private double getDefaultLimitPrice() {
        // The side passed to OrderUtil is short when quantity is negative. The result is cast to
        // double and rounded to the instrument's precision.
        return getInstrument().round((double) OrderUtil.getMarketLimitPrice(getTicker(), getPositionQuantity() < 0, limitUsePips.isSelected()));
    }

    private double getDefaultStopPrice() {
        return getInstrument().round((double) OrderUtil.getMarketStopPrice(getTicker(), getPositionQuantity() < 0, stopUsePips.isSelected()));
    }

    /**
     * Uses the instrument's configured trail amount when the account supports trail amounts, and
     * otherwise OrderUtil's market trail value in price or pip form. Negative results become 0
     * before rounding.
     */
    private double getDefaultTrailPrice() {
        MWInstrument instrument = getInstrument();
        double trailPrice = instrument.getTrailOffsetAmount();
        if (!AccountService.supportsTrailAmount(getAccount()))
            trailPrice = OrderUtil.getMarketTrailPrice(getTicker(), getPositionQuantity() < 0, trailUsePips.isSelected());
        if (trailPrice < 0) trailPrice = 0;
        return instrument.round(trailPrice);
    }

    /**
     * Applies the dialog's selection to the broker and returns true when the dialog may close.
     * Every path, including early returns and exceptions, restores the cursor in the finally
     * block.
     */
    private boolean submitClose() {
        MWInstrument instrument = getInstrument();
        MWOrder stopTrailOrder = findStopTrailOrder();
        MWOrder limitOrder = findLimitOrder();

        // Closing orders go against the position: a long (positive) quantity sells, and a short or
        // zero quantity buys.
        OrderAction action = getPositionQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
        String positionId = position != null ? position.getTicket() : null;
        // Protective orders cover the whole absolute position, while a market close uses the
        // quantity box, which allows a partial close for a single position.
        float quantity = Math.abs(getPositionQuantity());

        String accountId = getAccountId();
        showWaitCursor();
        // True in summary mode, or when the position's account nets orders. It marks new orders as
        // net closes.
        boolean netOrders = position == null || position.getAccount().isNetOrders();
        try {
            // Existing protective orders are cancelled before the market close. Each failure is
            // swallowed separately so that the close still goes out even if one cancellation
            // throws.
            if (marketOrder.isSelected()) {
                float qty = quantityField.getQuantity();
                try {
                    AccountService.cancelOrder(stopTrailOrder);
                } catch (Exception ex) {
                }
                try {
                    AccountService.cancelOrder(limitOrder);
                } catch (Exception ex) {
                }
                // OCA accounts close a single position directly with the chosen quantity, without
                // building an order object.
                if (AccountService.isOcaAccount(getAccount()) && position != null) {
                    AccountService.closePosition(new PositionInfo(position), qty);
                    return true;
                }
                // The order carries the rate id and displayed price last set from the ticker, plus
                // the market range settings, which are used only when useMarketRange is selected.
                MWOrder order = OrderDirectory.createCloseMarket(accountId, getTicker(), positionId, action, TIF.GTC, qty);
                order.setEntryOrder(false);
                order.setRateId(rateId);
                order.setRate(CommonUtil.spinnerValue(marketPrice.getValue()));
                order.setMarketRange(CommonUtil.spinnerValue(marketRange.getValue()));
                order.setUseMarketRange(useMarketRange.isSelected());
                if (netOrders) order.setNetClose(true);
                order.setPosition(position);
                AccountService.submitOrder(order, this);
                // Submission reports rejection through a non-blank reject code on the order rather
                // than by throwing, so the result is checked here.
                if (!CommonUtil.isBlank(order.getRejectCode())) {
                    showError(message("TITLE_ORDER_REJECTED", order.getRejectCode()), message("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                    return false;
                }
                return true;
            } else {
                // Current closing-side market price, used as the base for turning pip distances
                // into absolute prices.
                double price = getMarketPrice();
                if (AccountService.supportsBracketOrders(getAccount())) {
                    // Existing bracket orders that no longer match the selection are cancelled and recreated
                    boolean needsNewOrders = this.limitOrder.isSelected() == (limitOrder == null);
                    if (!needsNewOrders)
                        needsNewOrders = stopOrder.isSelected() == (stopTrailOrder == null || stopTrailOrder.isTrail());
                    if (!needsNewOrders)
                        needsNewOrders = trailOrder.isSelected() == (stopTrailOrder == null || !stopTrailOrder.isTrail());
                    if (needsNewOrders) {
                        AccountService.cancelOrder(limitOrder);
                        try {
                            AccountService.cancelOrder(stopTrailOrder);
                        } catch (Exception ex) {
                        }
                        // Clearing both references makes the blocks below create fresh orders
                        // instead of editing the cancelled ones.
                        stopTrailOrder = null;
                        limitOrder = null;
                    }
                    // Pip input is converted to an absolute price here, so usePips stays false on
                    // the order. Example: long position, market 1.1050, 30 pips, point 0.0001,
                    // giving 1.1050 + 0.0030 = 1.1080.
                    if (this.limitOrder.isSelected()) {
                        boolean usePips = false;
                        double limitPrice = CommonUtil.spinnerDouble(this.limitPrice.getValue());
                        if (limitUsePips.isSelected()) {
                            double off = Math.abs(limitPrice * instrument.getPointSize());
                            limitPrice = instrument.round(getPositionQuantity() > 0 ? price + off : price - off);
                        }
                        // An existing limit is only given adjusted values when the price changed;
                        // those values are applied when it is sent as an edit below.
                        if (limitOrder != null) {
                            if (limitOrder.getLimitPrice() != limitPrice) {
                                limitOrder.setAdjustedLimitPrice((float) limitPrice);
                                limitOrder.setAdjustedUsePips(usePips);
                            }
                        } else {
                            limitOrder = OrderDirectory.createOrder(accountId, getTicker(), positionId, action, quantity, (float) limitPrice, 0, OrderType.LMT, TIF.GTC, null, usePips, false, netOrders);
                            limitOrder.setPosition(position);
                        }
                    }
                    // A stop sits on the loss side: for a long position the price is market minus
                    // the offset, and for a short position it is market plus the offset.
                    if (stopOrder.isSelected()) {
                        boolean usePips = false;
                        double stopPrice = CommonUtil.spinnerDouble(this.stopPrice.getValue());
                        if (stopUsePips.isSelected()) {
                            double off = Math.abs(stopPrice * instrument.getPointSize());
                            stopPrice = instrument.round(getPositionQuantity() > 0 ? price - off : price + off);
                        }
                        if (stopTrailOrder != null) {
                            if (stopTrailOrder.getAuxPrice() != stopPrice) {
                                stopTrailOrder.setAdjustedUsePips(usePips);
                                stopTrailOrder.setAdjustedAuxPrice((float) stopPrice);
                            }
                        } else {
                            stopTrailOrder = OrderDirectory.createOrder(accountId, getTicker(), positionId, action, quantity, 0, (float) stopPrice, OrderType.STP, TIF.GTC, null, usePips, false, netOrders);
                            stopTrailOrder.setPosition(position);
                        }
                    }
                    // Trail values go through unconverted, with the pips flag taken from the
                    // checkbox, so the order itself carries either a distance or an amount.
                    if (trailOrder.isSelected()) {
                        double trailPrice = CommonUtil.spinnerDouble(this.trailPrice.getValue());
                        boolean usePips = trailUsePips.isSelected();
                        if (stopTrailOrder != null) {
                            if (stopTrailOrder.getAuxPrice() != trailPrice) {
                                stopTrailOrder.setAdjustedUsePips(usePips);
                                stopTrailOrder.setAdjustedAuxPrice((float) trailPrice);
                            }
                        } else {
                            stopTrailOrder = OrderDirectory.createOrder(accountId, getTicker(), positionId, action, quantity, 0, (float) trailPrice, OrderType.TRAIL, TIF.GTC, null, usePips, false, netOrders);
                            stopTrailOrder.setPosition(position);
                        }
                    }
                    // When both orders are new they share one OCA id, the position ticket or a
                    // generated one, and are submitted together so that a fill of one can cancel
                    // the other. This path returns before resolveOrders.
                    if (limitOrder != null && limitOrder.isNew() && stopTrailOrder != null && stopTrailOrder.isNew()) {
                        String ocaId = positionId != null ? positionId : OrderDirectory.genOCOID();
                        limitOrder.setOCAId(ocaId);
                        stopTrailOrder.setOCAId(ocaId);
                        AccountService.submitOrders(CommonUtil.toList(limitOrder, stopTrailOrder), this);
                        return true;
                    }

                    // Otherwise each order is sent on its own: new ones are submitted and existing
                    // ones are sent as edits.
                    if (limitOrder != null) {
                        if (limitOrder.isNew())
                            AccountService.submitOrder(limitOrder, this);
                        else
                            AccountService.editOrder(limitOrder);
                    }

                    if (stopTrailOrder != null) {
                        if (stopTrailOrder.isNew()) AccountService.submitOrder(stopTrailOrder, this);
                        else AccountService.editOrder(stopTrailOrder);
                    }
                    if (position != null)
                        position.resolveOrders();
                    return true;
                } else {
                    // On non-bracket accounts each order type is applied on its own, and the first
                    // rejection returns false, leaving any orders already placed in this call in
                    // place. An existing trail is cancelled first because it occupies the
                    // stop/trail slot.
                    if (stopOrder.isSelected()) {
                        if (stopTrailOrder != null && stopTrailOrder.isTrail()) {
                            if (!cancelOrder(stopTrailOrder)) return false;
                            stopTrailOrder = null;
                        }
                        double stopPrice = CommonUtil.spinnerDouble(this.stopPrice.getValue());
                        boolean usePips = false;
                        if (stopUsePips.isSelected()) {
                            double off = Math.abs(stopPrice * instrument.getPointSize());
                            stopPrice = instrument.round(getPositionQuantity() > 0 ? price - off : price + off);
                        }
                        MWOrder order = stopTrailOrder;
                        // An existing stop is reused, and it is only sent again when it is still
                        // new or its price changed.
                        if (order != null && order.isStop()) {
                            if (order.getAuxPrice() != stopPrice || order.isNew()) {
                                order.setAdjustedUsePips(usePips);
                                order.setAdjustedAuxPrice((float) stopPrice);
                                if (order.isNew())
                                    AccountService.submitOrder(order, this);
                                else
                                    AccountService.editOrder(order);
                            }
                        } else {
                            order = OrderDirectory.createOrder(accountId, getTicker(), positionId, action, quantity, 0, (float) stopPrice, OrderType.STP, TIF.GTC, null, usePips, false, netOrders);
                            // OCA accounts group the new order with the position's ticket.
                            if (AccountService.isOcaAccount(getAccount())) order.setOCAId(positionId);
                            order.setPosition(position);
                            AccountService.submitOrder(order, this);
                        }
                        if (!CommonUtil.isBlank(order.getRejectCode())) {
                            showError(message("TITLE_ORDER_REJECTED", order.getRejectCode()), message("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                            return false;
                        }
                    } else if (trailOrder.isSelected()) {
                        if (stopTrailOrder != null && stopTrailOrder.isStop()) {
                            if (!cancelOrder(stopTrailOrder)) return false;
                            stopTrailOrder = null;
                        }
                        double trailPrice = CommonUtil.spinnerDouble(this.trailPrice.getValue());
                        MWOrder order = stopTrailOrder;
                        boolean usePips = trailUsePips.isSelected();
                        // An existing trail is resent when its value, fixed points or fixed flag
                        // differ from the controls.
                        if (order != null && order.isTrail()) {
                            int trailPoints = CommonUtil.spinnerInt(this.trailPoints.getValue());
                            if (order.getAuxPrice() != trailPrice || order.getTrailPoints() != trailPoints || order.isTrailFixed() != trailFixed.isSelected()) {
                                order.setAdjustedUsePips(usePips);
                                order.setAdjustedAuxPrice((float) trailPrice);
                                order.setAdjustedTrailFixed(trailFixed.isSelected());
                                order.setAdjustedTrailPoints(trailPoints);
                                if (order.isNew())
                                    AccountService.submitOrder(order, this);
                                else
                                    AccountService.editOrder(order);
                            }
                        } else {
                            order = OrderDirectory.createOrder(accountId, getTicker(), positionId, action, quantity, 0, (float) trailPrice, OrderType.TRAIL, TIF.GTC, null, usePips, false, netOrders);
                            if (AccountService.isOcaAccount(getAccount())) order.setOCAId(positionId);
                            order.setAdjustedTrailFixed(trailFixed.isSelected());
                            order.setAdjustedTrailPoints(CommonUtil.spinnerInt(this.trailPoints.getValue()));
                            AccountService.submitOrder(order, this);
                        }
                        if (!CommonUtil.isBlank(order.getRejectCode())) {
                            showError(message("TITLE_ORDER_REJECTED", order.getRejectCode()), message("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                            return false;
                        }
                    } else if (stopTrailOrder != null) {
                        if (!cancelOrder(stopTrailOrder)) return false;
                        stopTrailOrder = null;
                        if (position != null) position.setStopTrailOrder(null);
                    }
                    if (this.limitOrder.isSelected()) {
                        double limitPrice = CommonUtil.spinnerDouble(this.limitPrice.getValue());
                        MWOrder order = limitOrder;
                        boolean usePips = false;
                        if (limitUsePips.isSelected()) {
                            double off = Math.abs(limitPrice * instrument.getPointSize());
                            limitPrice = instrument.round(getPositionQuantity() > 0 ? price + off : price - off);
                        }
                        // Same rule as for stop: resend only when the limit price changed.
                        if (order != null) {
                            if (order.getLimitPrice() != limitPrice) {
                                order.setAdjustedLimitPrice((float) limitPrice);
                                order.setAdjustedUsePips(usePips);
                                if (order.isNew())
                                    AccountService.submitOrder(order, this);
                                else AccountService.editOrder(order);
                            }
                        } else {
                            order = OrderDirectory.createOrder(accountId, getTicker(), positionId, action, quantity, (float) limitPrice, 0, OrderType.LMT, TIF.GTC, null, usePips, false, netOrders);
                            if (AccountService.isOcaAccount(getAccount())) order.setOCAId(positionId);
                            AccountService.submitOrder(order, this);
                        }
                        if (!CommonUtil.isBlank(order.getRejectCode())) {
                            showError(message("TITLE_ORDER_REJECTED", order.getRejectCode()), message("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                            return false;
                        }
                    } else if (limitOrder != null) {
                        if (!cancelOrder(limitOrder)) return false;
                    }
                }
            }
        } catch (MWException ex) {
            ex.printStackTrace();
            OrderUtil.showOrderError2(ex, this);
            return false;
        } finally {
            showDefaultCursor();
        }
        // Reached by the non-bracket path once every step succeeded.
        return true;
    }

    /**
     * Falls back from the position's account to the summary's account to the instrument's default
     * account.
     */
    private String getAccountId() {
        if (position != null) return position.getAccountId();
        else if (positionSummary != null)
            return positionSummary.getAccountId();
        return AccountService.getDefaultAccountId(getInstrument());
    }

    private Account getAccount() {
        return AccountService.findAccount(getAccountId());
    }

    /**
     * A null order counts as already gone. An order that was never sent is discarded locally.
     * Otherwise a cancel is sent, and a reject code produces a warning and a false result so the
     * caller can stop.
     */
    private boolean cancelOrder(MWOrder order) {
        if (order == null) return true;
        if (order.isNew())
            OrderDirectory.discardOrder(order);
        else {
            AccountService.cancelOrder(order);
            if (!CommonUtil.isBlank(order.getRejectCode())) {
                showWarning(message("TITLE_ORDER_REJECTED", order.getRejectCode()), message("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                return false;
            }
        }
        return true;
    }

    @Override
    public void updateEnabledState() {
        // The market price spinner only displays the live quote, so it stays disabled in both
        // modes.
        marketPrice.setDisable(true);
        if (marketOrder.isSelected()) {
            stopOrder.setDisable(true);
            stopPrice.setDisable(true);
            stopUsePips.setDisable(true);
            trailOrder.setDisable(true);
            trailPrice.setDisable(true);
            trailUsePips.setDisable(true);
            limitOrder.setDisable(true);
            limitPrice.setDisable(true);
            limitUsePips.setDisable(true);
            trailFixed.setDisable(true);
            trailPoints.setDisable(true);
            useMarketRange.setDisable(false);
            marketRange.setDisable(!useMarketRange.isSelected());
            // A partial quantity can only be edited for a single position; in summary mode the
            // quantity field stays locked.
            quantityField.setDisable(position == null);
        } else {
            marketRange.setDisable(true);
            useMarketRange.setDisable(true);
            quantityField.setDisable(true);
            // Protective orders always cover the full position, so the box is reset to the
            // absolute quantity and locked.
            quantityField.setQuantity(Math.abs(getPositionQuantity()));
            limitOrder.setDisable(false);
            stopOrder.setDisable(false);
            trailOrder.setDisable(false);
            stopPrice.setDisable(!stopOrder.isSelected());
            stopUsePips.setDisable(!stopOrder.isSelected());
            trailPrice.setDisable(!trailOrder.isSelected());
            trailUsePips.setDisable(!trailOrder.isSelected());
            trailFixed.setDisable(!trailOrder.isSelected());
            // Fixed points are editable only when trail is selected and fixed trailing is checked.
            trailPoints.setDisable(!trailOrder.isSelected() || !trailFixed.isSelected());
            limitPrice.setDisable(!limitOrder.isSelected());
            limitUsePips.setDisable(!limitOrder.isSelected());
        }
        // On OCA accounts the trail pips toggle stays disabled in every mode.
        if (position != null && AccountService.isOcaAccount(position.getAccount()))
            trailUsePips.setDisable(true);
    }

    /**
     * Signed quantity: positive for long, negative for short. Its sign chooses the side, the bid
     * or ask price, and the direction of each price offset throughout the dialog.
     */
    private float getPositionQuantity() {
        if (position != null) return position.getQuantity();
        else return positionSummary.getQuantity();
    }

    private MWInstrument getInstrument() {
        if (position != null) return position.getInstrument();
        else return positionSummary.getInstrument();
    }

    private Ticker getTicker() {
        if (position != null) return position.getTicker();
        else return positionSummary.getTicker();
    }


    /**
     * Rebuilds the whole grid on each call. This picks up the new spinner instances made by the
     * pips handlers and the account features of a newly selected position.
     */
    private void buildLayout() {
        GridPane grid = createGridPane();
        grid.setPadding(createInsets(10, 20, 10, 20));
        int row = 0;
        if (positionBox != null)
            grid.addRow(row++, createLabel("LBL_POSITION"), positionBox);
        grid.addRow(row++, createLabel("LBL_QUANTITY"), quantityField);
        // The market close row is offered only for a single position.
        if (position != null) {
            HBox hbox = createHBox(marketPrice);
            grid.addRow(row++, marketOrder, hbox);
            if (AccountService.supportsMarketRange(getAccount())) {
                hbox.getChildren().addAll(marketRange, useMarketRange);
            }
        }
        // One account flag controls whether a pips checkbox appears next to each of the stop,
        // trail and limit prices.
        boolean stopPips = AccountService.supportsStopPips(getAccount());
        grid.addRow(row++, stopOrder, stopPips ? createHBox(stopPrice, stopUsePips) : createHBox(stopPrice));

        {
            HBox box = stopPips ? createHBox(trailPrice, trailUsePips) : createHBox(trailPrice);
            if (AccountService.supportsTrailFixed(AccountService.findAccount(getAccountId())))
                box.getChildren().addAll(trailFixed, trailPoints);
            grid.addRow(row++, trailOrder, box);
        }

        grid.addRow(row++, limitOrder, stopPips ? createHBox(limitPrice, limitUsePips) : createHBox(limitPrice));
        setCenter2(createContent(tickerPanel, grid));
    }

    private void initPrices() {
        // Keeps each spinner's current value when it exists and otherwise uses the defaults. It
        // recreates every spinner so that its range and sign match the current pips checkboxes.
        setLimitPrice(limitPrice == null ? getDefaultLimitPrice() : CommonUtil.spinnerDouble(limitPrice.getValue()));
        setStopPrice(stopPrice == null ? getDefaultStopPrice() : CommonUtil.spinnerDouble(stopPrice.getValue()));
        setTrailPrice(trailPrice == null ? getDefaultTrailPrice() : CommonUtil.spinnerDouble(trailPrice.getValue()));
        // A new non-editable spinner showing the closing-side market price, replaced on every
        // call.
        marketPrice = createPriceSpinner(getTicker(), getMarketPrice());
        marketPrice.setEditable(false);
    }

    private void setStopPrice(double price) {
        double value = price;
        // Pip stops are negative distances. For example, 25 becomes −25 in a spinner limited to
        // −1000..−0.1 with steps of 0.1.
        if (stopUsePips.isSelected()) {
            if (value > 0) value *= -1;
            stopPrice = createDoubleSpinner(value, -1000, -.1d, .1d);
        } else {
            stopPrice = createPriceSpinner(getTicker(), value);
        }
    }

    private void setTrailPrice(double price) {
        double value = price;
        if (trailUsePips.isSelected()) {
            // A zero trail distance becomes a default of −10 pips, and positive values are negated
            // to fit the −1000..−0.1 range.
            if (value == 0) value = -10;
            if (value > 0) value *= -1;
            trailPrice = createDoubleSpinner(value, -1000, -.1d, .1d);
        } else {
            trailPrice = createPriceSpinner(getTicker(), value);
        }
    }

    private void setLimitPrice(double price) {
        double value = price;
        // Values below 0.1 are raised to 0.1 in both modes, which also keeps a zero from reaching
        // the 0.1..1000 pips range.
        if (value < .1) value = .1f;
        if (limitUsePips.isSelected()) {
            limitPrice = createDoubleSpinner(value, .1, 1000, .1);
        } else {
            limitPrice = createPriceSpinner(getTicker(), value);
        }
    }

    private double getMarketPrice() {
        LiveTicker ticker = LiveTicker.get(getInstrument());
        // The price the position would close at: the bid for a long position (selling) and the ask
        // for a short or zero one, rounded by the live ticker.
        return ticker.round(getPositionQuantity() > 0 ? ticker.getBidPrice() : ticker.getAskPrice());
    }

    /**
     * A null selection is ignored. The steps are: move the ticker listener, reset every control,
     * apply the requested mode with its default price, then let existing unfilled orders override
     * the selection.
     */
    private void setPosition(Position position, OrderType orderType) {
        if (position == null) return;
        updating = true;
        try {
            if (this.position != null)
                this.position.getTicker().removePropertyChangeListener(this);
            this.position = position;
            tickerPanel.setTicker(position.getTicker());
            // Stop/trail is added before limit, and both loops below follow this order.
            ArrayList<MWOrder> orderList = new ArrayList<>();
            MWOrder order = findStopTrailOrder();
            if (order != null) orderList.add(order);
            order = findLimitOrder();
            if (order != null) orderList.add(order);
            quantityField.setQuantity(Math.abs(position.getQuantity()));
            marketOrder.setSelected(false);
            marketRange.getValueFactory().setValue(0d);
            useMarketRange.setSelected(false);
            limitOrder.setSelected(false);
            limitUsePips.setSelected(false);
            limitPrice.getValueFactory().setValue(0d);
            stopOrder.setSelected(false);
            stopUsePips.setSelected(false);
            stopPrice.getValueFactory().setValue(0d);
            trailOrder.setSelected(false);
            trailUsePips.setSelected(false);
            trailPrice.getValueFactory().setValue(0d);
            switch (orderType) {
                case MKT:
                    marketOrder.setSelected(true);
                    break;
                case STP:
                    stopOrder.setSelected(true);
                    stopPrice.getValueFactory().setValue(getDefaultStopPrice());
                    break;
                case TRAIL:
                    trailOrder.setSelected(true);
                    trailPrice.getValueFactory().setValue(getDefaultTrailPrice());
                    break;
                case LMT:
                    limitOrder.setSelected(true);
                    limitPrice.getValueFactory().setValue(getDefaultLimitPrice());
                    break;
            }
            // Each existing order selects its mode and pips flag and deselects market. A stop also
            // deselects trail and a trail deselects stop, keeping the single stop/trail slot
            // consistent.
            for (MWOrder o : orderList) {
                if (o.isFilled()) continue;
                if (o.isLimit()) {
                    limitOrder.setSelected(true);
                    limitUsePips.setSelected(o.isUsePips());
                    marketOrder.setSelected(false);
                } else if (o.isStop()) {
                    stopOrder.setSelected(true);
                    stopUsePips.setSelected(o.isUsePips());
                    marketOrder.setSelected(false);
                    trailOrder.setSelected(false);
                } else if (o.isTrail()) {
                    trailOrder.setSelected(true);
                    trailUsePips.setSelected(o.isUsePips());
                    int points = o.getTrailPoints();
                    // Trail points below 10 are raised to 10, the spinner's minimum.
                    if (points < 10) points = 10;
                    trailPoints.getValueFactory().setValue(points);
                    trailFixed.setSelected(o.isTrailFixed());
                    marketOrder.setSelected(false);
                    stopOrder.setSelected(false);
                }
            }
            // Price spinners are recreated here to match the selected pips settings
            initPrices();
            MWInstrument instrument = this.position.getInstrument();
            // A second pass writes the existing orders' prices into the freshly created spinners,
            // rounded to the instrument's precision.
            for (MWOrder o : orderList) {
                if (o.isFilled()) continue;
                if (o.isLimit())
                    limitPrice.getValueFactory().setValue(instrument.round((double) o.getLimitPrice()));
                else if (o.isStop())
                    stopPrice.getValueFactory().setValue(instrument.round((double) o.getAuxPrice()));
                else if (o.isTrail()) {
                    trailPrice.getValueFactory().setValue(instrument.round((double) o.getAuxPrice()));
                    int points = o.getTrailPoints();
                    if (points < 10)
                        points = 10;
                    trailPoints.getValueFactory().setValue(points);
                    trailFixed.setSelected(o.isTrailFixed());
                }
            }
            // The rate id and price are captured before subscribing, so the market close has
            // values even before the first tick arrives.
            rateId = getTicker().getRateId();
            marketPrice.getValueFactory().setValue(getMarketPrice());
            getTicker().addPropertyChangeListener(this);
            updateEnabledState();
        } finally {
            updating = false;
        }
    }

    /**
     * The net-summary counterpart of setPosition. It takes the instrument's net orders and writes
     * their prices during the same loop that sets the selections, without a later initPrices pass.
     */
    private void setPositionSummary(PositionSummary positionSummary, OrderType orderType) {
        updating = true;
        try {
            if (this.positionSummary != null)
                this.positionSummary.getTicker().removePropertyChangeListener(this);
            this.positionSummary = positionSummary;
            tickerPanel.setTicker(positionSummary.getTicker());
            List<MWOrder> orderList = OrderDirectory.findNetOrders(getInstrument());
            quantityField.setQuantity(Math.abs(getPositionQuantity()));
            marketOrder.setSelected(false);
            marketRange.getValueFactory().setValue(0d);
            useMarketRange.setSelected(false);
            limitOrder.setSelected(false);
            limitUsePips.setSelected(false);
            limitPrice.getValueFactory().setValue(0d);
            stopOrder.setSelected(false);
            stopUsePips.setSelected(false);
            stopPrice.getValueFactory().setValue(0d);
            trailOrder.setSelected(false);
            trailUsePips.setSelected(false);
            trailPrice.getValueFactory().setValue(0d);
            switch (orderType) {
                case MKT:
                    marketOrder.setSelected(true);
                    break;
                case STP:
                    stopOrder.setSelected(true);
                    stopPrice.getValueFactory().setValue(getDefaultStopPrice());
                    break;
                case TRAIL:
                    trailOrder.setSelected(true);
                    trailPrice.getValueFactory().setValue(getDefaultTrailPrice());
                    break;
                case LMT:
                    limitOrder.setSelected(true);
                    limitPrice.getValueFactory().setValue(getDefaultLimitPrice());
                    break;
            }
            for (MWOrder o : orderList) {
                if (o.isFilled()) continue;
                if (o.isLimit()) {
                    limitOrder.setSelected(true);
                    limitUsePips.setSelected(o.isUsePips());
                    limitPrice.getValueFactory().setValue((double) o.getLimitPrice());
                    marketOrder.setSelected(false);
                } else if (o.isStop()) {
                    stopOrder.setSelected(true);
                    stopUsePips.setSelected(o.isUsePips());
                    // Goes through setStopPrice so that the new spinner's range and sign follow
                    // the stop pips flag that was just read from the order.
                    setStopPrice(o.getAuxPrice());
                    marketOrder.setSelected(false);
                    trailOrder.setSelected(false);
                } else if (o.isTrail()) {
                    trailOrder.setSelected(true);
                    trailUsePips.setSelected(o.isUsePips());
                    trailPrice.getValueFactory().setValue((double) o.getAuxPrice());
                    int points = o.getTrailPoints();
                    if (points < 10) points = 10;
                    trailPoints.getValueFactory().setValue(points);
                    trailFixed.setSelected(o.isTrailFixed());
                    marketOrder.setSelected(false);
                    stopOrder.setSelected(false);
                }
            }
            if (position != null && AccountService.isOcaAccount(position.getAccount()))
                trailUsePips.setSelected(true);

            Ticker ticker = positionSummary.getTicker();
            rateId = ticker.getRateId();
            marketPrice.getValueFactory().setValue(getPositionQuantity() > 0 ? (double) ticker.getBidPrice() : ticker.getAskPrice());
            ticker.addPropertyChangeListener(this);
            updateEnabledState();
        } finally {
            updating = false;
        }
    }

    /**
     * Called by the position list listener, possibly off the FX thread. It hops to the FX thread,
     * replaces the selector's items with the open positions and restores the current position as
     * the value, with `updating` set throughout.
     */
    private void refreshPositions() {
        if (positionBox == null) return;
        UIUtil.runOnFxThread(() -> {
            updating = true;
            try {
                positionBox.getItems().setAll(Positions.getOpen());
                if (position != null)
                    positionBox.setValue(position);
            } finally {
                updating = false;
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Ignores events from anything other than a ticker, and from tickers of other instruments;
        // the instruments are compared by identity.
        if (!(e.getSource() instanceof Ticker)) return;
        Ticker ticker = (Ticker) e.getSource();
        MWInstrument instrument = ticker.getInstrument();
        if (instrument != getInstrument()) return;
        // Control updates run on the FX thread. They refresh the rate id and the rounded
        // closing-side price that a market close submits.
        UIUtil.runOnFxThread(() -> {
            rateId = ticker.getRateId();
            double price = getPositionQuantity() > 0 ? (double) ticker.getBidPrice() : ticker.getAskPrice();
            marketPrice.getValueFactory().setValue(instrument.round(price));
        });
    }
}
