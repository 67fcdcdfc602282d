/*
 * Builds a JavaFX form that creates and edits one order, with optional limit, stop and
 * trailing-stop bracket orders attached to it. The constructor creates every control and adds
 * listeners that write each edit straight into the order's adjusted fields. refreshFromOrder works
 * the other way: it loads the order into the controls and rebuilds the main and bracket grids.
 * applyToOrder copies all control values back and creates or links the bracket child orders.
 * Account, instrument, order, quantity and TIF live in JavaFX properties taken from a ChartContext
 * or OrderEntryModel, or created locally in standalone mode. Order and ticker events reach
 * propertyChange and are applied on the FX thread, and destroy must be called to detach the
 * listeners.
 */
package app.order.ui;

import app.ui.ChartContext;
import app.ui3.QuantityField;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.ServiceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class OrderEntryPanel2 extends VBox implements Refreshable, PropertyChangeListener {
    /**
     * True while the panel itself writes values into its controls (refreshFromOrder, applyToOrder,
     * orderListener), so the control listeners return early and don't write those values back into
     * the order.
     */
    private boolean adjusting = false;
    /**
     * Set once by destroy; after that, the listeners still attached to controls ignore every
     * event.
     */
    private boolean destroyed = false;
    /**
     * Held true only around setAdjustedUsePips calls on a child order, so propertyChange drops the
     * change event those calls may raise while the pips checkbox handler is still converting the
     * values itself.
     */
    private boolean ignoreOrderEvents = false;
    /**
     * Lets only one market-price update wait on the FX thread at a time: propertyChange sets it
     * before queuing the update and the queued task clears it, so a burst of ticks doesn't flood
     * the queue.
     */
    private boolean updatingPrice = false;
    /**
     * Set by rebuildForm when the market price and range controls were added to the type row;
     * propertyChange only follows live ticker prices while it is true.
     */
    private boolean marketRowEnabled=false;
    /**
     * True when no ChartContext was given, so the account and instrument properties are owned by
     * this panel and destroy unbinds them.
     */
    private boolean standalone=false;

    private QuantityField quantityModel;
    private QuantityField maxShowQuantityModel;
    /**
     * limitPriceSpinner and auxPriceSpinner hold the main order's limit and trigger prices;
     * marketRangeSpinner shows the live bid or ask of a market order and is never user-enabled,
     * while rangeSpinner holds the allowed market range.
     */
    private Spinner marketRangeSpinner, rangeSpinner, limitPriceSpinner, auxPriceSpinner;
    private CheckBox maxShowCheckBox, marketRangeCheckBox, outsideRthCheckBox;
    private ToggleButton buyButton, sellButton;
    private ComboBox orderTypeBox;
    private AccountSelector accountSelector;
    private TifComboBox expiryControl;
    private ComboBox tradeRouteBox, leverageBox, optionsBox, expiryBox;
    private DatePicker cancelDatePicker;
    private HBox sideButtonRow;
    private GridPane mainGrid, bracketGrid;
    private CheckBox limitCheckBox, stopCheckBox, trailCheckBox;
    private CheckBox pipsLimitCheckBox, pipsStopCheckBox, pipsTrailCheckBox, fixedTrailCheckBox;
    /**
     * Each bracket has one price spinner and one pips spinner; only the one chosen by the row's
     * pips checkbox is placed in the grid, and it is the one whose value is written into the child
     * order.
     */
    private Spinner bracketLimitSpinner, bracketStopSpinner, trailPriceSpinner, trailPointsSpinner;
    private Spinner bracketLimitPipsSpinner, bracketStopPipsSpinner, trailAmountSpinner;
    private Label pnlStopLabel, pnlTrailLabel, pnlLimitLabel;
    private ChartContext context;

    /**
     * True when an OrderEntryModel is supplied; in that mode the account row and the profit/loss
     * labels are left out of the grids.
     */
    private BooleanProperty accountEditable = new SimpleBooleanProperty(false);
    private ObjectProperty<Account> accountProperty;
    /**
     * instrumentProperty is the panel's own or the context's instrument, while
     * instrumentSourceProperty is where the instrument for pricing and quantities is read first:
     * the context's selected instrument, the model's instrument, or instrumentProperty itself in
     * standalone mode.
     */
    private ObjectProperty<MWInstrument> instrumentProperty, instrumentSourceProperty;
    private FloatProperty quantityProperty;
    private ObjectProperty<MWOrder> orderProperty;
    private ObjectProperty<Enums.TIF> tifProperty;

    public OrderEntryPanel2() {
        this(null, null);
    }

    public OrderEntryPanel2(ChartContext context) {
        this(context, null);
    }

    public OrderEntryPanel2(OrderEntryModel model) {
        this(model.getOrderContext(), model);
    }

    /**
     * Property sources are chosen before any control is built, because the quantity fields,
     * account selector and TIF box bind to them. With a model, the quantity, order, TIF and
     * instrument source come from it; without one, fresh properties are seeded from the context's
     * instrument defaults when one is available.
     */
    protected OrderEntryPanel2(ChartContext context, OrderEntryModel model) {
        setSpacing(8);
        this.context = context;
        // A model-driven panel marks the account as editable, which hides the account row and P/L
        // labels later in rebuildForm and rebuildBracketGrid.
        if (model != null) setAccountEditable(true);
        if (context != null) {
            accountProperty = context.accountProperty();
            instrumentProperty = context.instrumentProperty();
            instrumentSourceProperty = context.selectedInstrumentProperty();
        }
        else {
            // Standalone mode
            standalone=true;
            // In standalone mode the instrument source and instrumentProperty are the same object,
            // so resolveInstrument reads one value either way.
            accountProperty = new SimpleObjectProperty<>();
            instrumentProperty = new SimpleObjectProperty<>();
            instrumentSourceProperty = instrumentProperty;
        }

        if (model != null) {
            quantityProperty = model.quantityProperty();
            // The order property comes from the model's tifOverrideProperty; orderListener and
            // getOrder work on whatever order that property holds.
            orderProperty = model.tifOverrideProperty();
            tifProperty= model.tifProperty();
            // This overrides the source set a few lines above, so a model's instrument wins over a
            // context's selected instrument.
            instrumentSourceProperty = model.instrumentProperty();
        }
        else {
            quantityProperty = new SimpleFloatProperty();
            orderProperty = new SimpleObjectProperty<>();
            tifProperty = new SimpleObjectProperty<>();

            // Initialize the models from the instrument
            MWInstrument instr = context == null ? null : context.getInstrument();
            // Quantity and TIF start from the instrument defaults only when there is no model,
            // because a model already carries its own values.
            if (instr != null) {
                quantityProperty.set(instr.getDefaultQuantity());
                tifProperty.set(instr.getDefaultTIF());
            }
        }

        ToggleGroup toggleGroup = new ToggleGroup();
        // Both styles are the same bold weight, so selection is shown by the white circle graphic
        // the listeners add rather than by the font.
        String styleOn = "-fx-font-weight: bold;", styleOff = "-fx-font-weight: bold;";
        int buttonWidth = 80;

        buyButton = new ToggleButton(getText("LBL_BUY"));
        buyButton.setStyle(styleOn);
        buyButton.getStyleClass().add(AppConfig.useGreenForBuy() ? "button-green" : "button-blue");
        buyButton.setToggleGroup(toggleGroup);
        buyButton.setMinWidth(buttonWidth);
        buyButton.selectedProperty().addListener((ChangeListener<Boolean>) (observableValue, aBoolean, selected) -> {
            buyButton.setGraphic(selected ? Icon.CIRCLE.createGraphic(Color.WHITE) : null);
            buyButton.setStyle(selected ? styleOn:styleOff);
        });

        sellButton = new ToggleButton(getText("LBL_SELL"));
        sellButton.setStyle(styleOn);
        sellButton.setMinWidth(buttonWidth);
        sellButton.getStyleClass().add("button-red");
        sellButton.setToggleGroup(toggleGroup);
        sellButton.selectedProperty().addListener((ChangeListener<Boolean>) (observableValue, aBoolean, selected) -> {
            if (destroyed) return;
            sellButton.setGraphic(selected ? Icon.CIRCLE.createGraphic(Color.WHITE) : null);
            sellButton.setStyle(selected ? styleOn : styleOff);
        });

        // One handler serves both side buttons. With no live order (none, or filled or cancelled)
        // it creates a new order on the selected side and publishes it through orderProperty. With
        // a new order it flips the side and moves the limit or trigger price to the default price
        // for that side. With a submitted order it restores the buttons to the order's side, so a
        // working order's side never changes here.
        EventHandler handleBuySellButton = evt -> {
            if (adjusting || destroyed) return;
            MWOrder order = getOrder();
            // A filled or cancelled order is treated as absent, so pressing a side button starts a
            // fresh order instead of editing a finished one.
            if (order != null && (order.isFilled() || order.isCancelled())) order = null;
            if (order == null) {
                MWInstrument instrument = resolveInstrument();
                if (instrument == null) return;
                Enums.OrderAction action = buyButton.isSelected() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
                Account selectedAccount = getAccount();
                // An order can't be built without an account id, so the user is told and no order
                // is created.
                if (selectedAccount == null) {
                    showError("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
                    return;
                }
                OrderPreset orderPreset = instrument.getOrderPreset();
                // Quantity 1 and a limit type are used only when the instrument has no order
                // preset; with a preset, the instrument's default quantity and the preset's order
                // type are used.
                float qty = 1.0f;
                OrderType type = OrderType.LMT;
                if (orderPreset != null) {
                    qty = instrument.getDefaultQuantity();
                    type = orderPreset.getOrderType();
                }

                Ticker ticker = LiveTicker.get(instrument);
                // A context's trade ticker replaces the live ticker looked up for the instrument,
                // so orders created from a chart price off that chart's ticker.
                if (context != null) ticker = context.getTradeTicker();
                MWOrder newOrder = new MWOrder(selectedAccount.getAccountID(), ticker, action, type);
                newOrder.setFromDefaults();
                // TIF is set only for accounts that support it, taken first from the panel, then
                // from the preset, and finally GTC. A TIF that needs a date takes the date from
                // the cancel date picker.
                if (ServiceManager.supportsTif(selectedAccount)) {
                    Enums.TIF tif = tifProperty.getValue();
                    if (tif == null && orderPreset != null) tif = orderPreset.getTif();
                    if (tif == null) tif = Enums.TIF.GTC;
                    newOrder.setTif(tif);
                    if (tif.requiresDate()) newOrder.setGTD(Util.toDate(cancelDatePicker.getValue()));
                }

                newOrder.setExpiryDate(resolveExpiryTime());
                newOrder.setQuantity(qty);
                OrderDirectory.createOrder(newOrder);
                // Setting the property fires orderListener, which attaches this panel as listener
                // and reloads every control from the new order.
                orderProperty.set(newOrder);
            }
            else {
                // Once an order is no longer new, the ToggleGroup has already moved the selection,
                // so it is forced back to the order's side and nothing else runs.
                if (!order.isNew()) {
                    if (order.isBuy()) buyButton.setSelected(true);
                    else sellButton.setSelected(true);
                    return;
                }
                // Prices are recomputed only when the side actually changed; for example,
                // switching a buy limit to sell moves the limit from ask minus offset to bid plus
                // offset (see getDefaultPrice), and the spinner is set to the rounded value.
                if (buyButton.isSelected() != order.isBuy()) {
                    order.setAction(buyButton.isSelected() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL);
                    if (order.isLimit()) {
                        order.setAdjustedLimitPrice((float) getDefaultPrice());
                        limitPriceSpinner.getValueFactory().setValue(order.getInstrument().round((double) order.getAdjustedLimitPrice()));
                    }
                    if (order.isStop() || order.isTrail()) {
                        order.setAdjustedAuxPrice((float) getDefaultPrice());
                        auxPriceSpinner.getValueFactory().setValue(order.getInstrument().round((double) order.getAdjustedAuxPrice()));
                    }
                }
            }
            refreshControls();
            notifyModelPropertyChange();
        };
        buyButton.setOnAction(handleBuySellButton);
        sellButton.setOnAction(handleBuySellButton);

        // The account selector follows the instrument source so it can offer the accounts for the
        // shown instrument.
        accountSelector = new AccountSelector(instrumentSourceProperty);
        if (getAccount() != null) accountSelector.setAccount(getAccount());

        // quantityModel is bound to quantityProperty, so with a model the entered quantity is
        // shared with it directly.
        quantityModel = new QuantityField(instrumentSourceProperty, quantityProperty, null);

        // The max-show field is created for the current instrument and then bound to the
        // instrument source, so it keeps following instrument changes.
        maxShowQuantityModel = new QuantityField(resolveInstrument());
        maxShowQuantityModel.instrumentProperty().bind(instrumentSourceProperty);
        // Toggling max-show only flips the enabled flag on the order; the quantity itself is
        // written by the max-show quantity listener.
        maxShowCheckBox = createActionCheckBox("", true, evt -> {
            if (adjusting || destroyed || getOrder() == null) return;
            getOrder().setAdjustedMaxShowQtyEnabled(maxShowCheckBox.isSelected());
        });

        orderTypeBox = createOrderTypeBox();

        limitPriceSpinner = createTickerSpinner(getPriceTicker(), 0);
        auxPriceSpinner = createTickerSpinner(getPriceTicker(), 0);

        // The cancel date defaults to tomorrow; refreshFromOrder replaces it with the order's GTD
        // when there is one.
        cancelDatePicker = createDatePicker(LocalDate.now().plusDays(1));
        cancelDatePicker.setPrefWidth(100);

        outsideRthCheckBox = createActionCheckBox("", true, evt -> {
            if (adjusting || destroyed || getOrder() == null) return;
            getOrder().setAdjustedOutsideRTH(outsideRthCheckBox.isSelected());
        });

        // The TIF box depends on instrument, account and selected order type, and is bound both
        // ways to tifProperty so a TIF set on the order or the model shows in the box and the
        // other way round.
        expiryControl = new TifComboBox(instrumentProperty, accountProperty, orderTypeBox.valueProperty());
        expiryControl.valueProperty().bindBidirectional(tifProperty);
        expiryBox = new ComboBox();
        tradeRouteBox = new ComboBox();
        leverageBox = new ComboBox();
        optionsBox = new ComboBox();

        // The market price spinner is disabled for good; it only shows the live bid or ask pushed
        // in by propertyChange.
        marketRangeSpinner = createTickerSpinner(getPriceTicker(), 0);
        marketRangeSpinner.setDisable(true);
        // Market range runs 0 to 100 in steps of 0.1, starting at 0.1, the same default
        // refreshFromOrder uses when the order has no positive range.
        rangeSpinner = createDoubleSpinner(0.1, 0., 100., 0.1);
        rangeSpinner.setPrefWidth(60);

        marketRangeCheckBox = createCheckBox("LBL_MARKET_RANGE", false);

        stopCheckBox = createCheckBox("LBL_STOP_ORDER", false);
        trailCheckBox = createCheckBox("LBL_TRAIL_ORDER", false);
        limitCheckBox = createCheckBox("LBL_LIMIT_ORDER", false);
        pnlStopLabel = createPnlLabel();
        pnlTrailLabel = createPnlLabel();
        pnlLimitLabel = createPnlLabel();
        pipsStopCheckBox = createCheckBox("LBL_PIPS", false);
        pipsTrailCheckBox = createCheckBox("LBL_PIPS", false);
        pipsLimitCheckBox = createCheckBox("LBL_PIPS", false);

        fixedTrailCheckBox = createCheckBox("LBL_TRAIL_FIXED", false);
        // Fixed trail points run 10 to 1000 in steps of 1; the fixed trail checkbox handler can
        // reset the value to the minimum of 10.
        trailPointsSpinner = createIntSpinner(10, 10, 1000, 1);
        trailPointsSpinner.setPrefWidth(90);

        bracketLimitSpinner = createTickerSpinner(getPriceTicker(), 0);
        bracketStopSpinner = createTickerSpinner(getPriceTicker(), 0);
        trailPriceSpinner = createTickerSpinner(getPriceTicker(), 0);
        // Pips spinners are sized from the instrument at construction time; instrumentListener
        // reconfigures them when the instrument changes.
        bracketLimitPipsSpinner = createPriceSpinner(resolveInstrument(), 0.);
        bracketStopPipsSpinner = createPriceSpinner(resolveInstrument(), 0.);
        trailAmountSpinner = createPriceSpinner(resolveInstrument(), 0.);

        // A user's account pick is pushed into accountProperty; accountListener then updates the
        // order's account and reloads the form. The stop checkbox label is refreshed because the
        // stop or MIT wording depends on the account.
        accountSelector.accountProperty().addListener((observableValue, oldAccnt, newAccount) -> {
            if (adjusting || destroyed) return;
            accountProperty.set(newAccount);
            updateStopLabel();
            controlChanged(accountSelector);
        });
        // The listener field is kept so destroy can remove it from a property that may be shared
        // with a context or model.
        accountProperty.addListener(accountListener);

        // Changing the type first resets the order's prices for the new type, then sets the type,
        // then reloads the whole form because the price rows and bracket visibility depend on the
        // type.
        orderTypeBox.valueProperty().addListener((observableValue, oldType, newType) -> {
            if (adjusting || destroyed || getOrder() == null) return;
            getOrder().setPrices((OrderType) newType);
            getOrder().setType((OrderType) newType);
            refreshFromOrder();
            controlChanged(orderTypeBox);
        });
        // A new limit price also moves the reference price for brackets, so the bracket spinners
        // are re-clamped and the P/L labels recomputed.
        limitPriceSpinner.valueProperty().addListener((observableValue, oldPrice, newPrice) -> {
            if (adjusting || destroyed) return;
            if (getOrder() != null) {
                getOrder().setAdjustedLimitPrice(Util.toFloat(limitPriceSpinner.getValue()));
                updatePriceSpinners();
                updatePnlLabels();
            }
        });

        auxPriceSpinner.valueProperty().addListener((observableValue, oldPrice, newPrice) -> {
            MWOrder order = getOrder();
            if (adjusting || destroyed || order==null) return;
            order.setAdjustedAuxPrice(Util.toFloat(auxPriceSpinner.getValue()));
            updatePriceSpinners();
            updatePnlLabels();
        });
        // tifListener writes a picked TIF into the order and rebuilds the form so the cancel-date
        // row shows only for TIFs that need a date.
        tifProperty.addListener(tifListener);
        tradeRouteBox.valueProperty().addListener((observableValue, oldRoute, newRoute) -> {
            if (adjusting || destroyed) return;
            if (getOrder() != null) getOrder().setTradeRoute((InstrumentKey)newRoute);
        });

        leverageBox.valueProperty().addListener((observableValue, oldLeverage, newLeverage) -> {
            if (adjusting || destroyed) return;
            // Leverage and side-effect options are NameValuePair items; only their value, as a
            // string, is stored on the order, and a cleared selection stores null.
            if (getOrder() != null) getOrder().setLeverage(newLeverage == null ? null : Util.toString(((NameValuePair)newLeverage).getValue()));
        });

        optionsBox.valueProperty().addListener((observableValue, oldOption, newOption) -> {
            if (adjusting || destroyed) return;
            if (getOrder() != null) getOrder().setSideEffect(newOption == null ? null : Util.toString(((NameValuePair)newOption).getValue()));
        });

        expiryBox.valueProperty().addListener((observableValue, oldExpiry, newExpiry) -> {
            if (adjusting || destroyed) return;
            if (getOrder() != null) getOrder().setAdjustedExpiryDate(resolveExpiryTime());
        });

        // Quantity edits go into the order's adjusted quantity, and the P/L labels change because
        // P/L scales with quantity.
        quantityModel.quantityProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed || getOrder() == null) return;
            getOrder().setAdjustedQuantity(quantityModel.getQuantity());
            updatePnlLabels();
            notifyModelPropertyChange();
        });
        maxShowQuantityModel.quantityProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed || getOrder() == null) return;
            getOrder().setAdjustedMaxShowQty(maxShowQuantityModel.getQuantity());
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        // The cancel date is written only when the TIF is exactly GTD; for other TIFs the picker's
        // value is kept but not applied.
        cancelDatePicker.setOnAction(evt -> {
            if (adjusting || destroyed || getOrder() == null) return;
            Enums.TIF tif = tifProperty.getValue();
            if (tif != Enums.TIF.GTD) return;
            getOrder().setAdjustedGTD(Util.toDate(cancelDatePicker.getValue()));
            notifyModelPropertyChange();
        });

        // Checking the limit bracket fills its spinner with a default: the instrument's limit
        // offset in pips, or a price one limit offset away from the reference price on the profit
        // side. Unchecking zeroes both spinners, whose listeners then write 0 into any existing
        // limit child.
        limitCheckBox.setOnAction(evt -> {
            if (adjusting || destroyed) return;
            MWInstrument instrument = resolveInstrument();
            if (limitCheckBox.isSelected() && instrument != null) {
                if (pipsLimitCheckBox.isSelected()) {
                    bracketLimitPipsSpinner.getValueFactory().setValue(instrument.round((double) instrument.getLimitOffsetPips()));
                }
                else {
                    // For example, with a reference price of 100.00 and a limit offset of 0.50, a
                    // buy gets 100.50 and a sell gets 99.50; a result below zero is clamped to 0.
                    double offset = instrument.round(sellButton.isSelected() ? (getReferencePrice() - instrument.getLimitOffsetAmount()) : (getReferencePrice() + instrument.getLimitOffsetAmount()));
                    if (offset < 0) offset = 0;
                    bracketLimitSpinner.getValueFactory().setValue(offset);
                }
            }
            else {
                bracketLimitSpinner.getValueFactory().setValue(0D);
                bracketLimitPipsSpinner.getValueFactory().setValue(0D);
            }
            updateControlStates();
            updatePnlLabels();
            notifyModelPropertyChange();
        });
        // The stop bracket mirrors the limit one on the loss side, and the stop and trailing stop
        // exclude each other: checking the stop clears the trail checkbox.
        stopCheckBox.setOnAction(evt -> {
            if (adjusting || destroyed) return;
            MWInstrument instrument = resolveInstrument();
            if (stopCheckBox.isSelected() && instrument != null) {
                if (pipsStopCheckBox.isSelected()) {
                    // Stop offsets in pips are stored as negative numbers, so an offset of 20 pips
                    // shows as -20; the pips conversion handler keeps the same sign.
                    bracketStopPipsSpinner.getValueFactory().setValue(instrument.getStopOffsetPips() * -1D);
                }
                else {
                    // For example, with a reference of 100.00 and a stop offset of 0.40, a buy
                    // stop is 99.60 and a sell stop is 100.40, rounded to the instrument and
                    // clamped at 0.
                    double offset = instrument.round(sellButton.isSelected() ? (getReferencePrice() + instrument.getStopOffsetAmount()) : (getReferencePrice() - instrument.getStopOffsetAmount()));
                    if (offset < 0) offset = 0;
                    bracketStopSpinner.getValueFactory().setValue(offset);
                }
                // Calling setSelected doesn't fire the trail checkbox's action handler, so the
                // trail spinners keep their values; applyToOrder simply leaves the trail order
                // out.
                if (trailCheckBox.isSelected()) trailCheckBox.setSelected(false);
            }
            else {
                bracketStopSpinner.getValueFactory().setValue(0D);
                bracketStopPipsSpinner.getValueFactory().setValue(0D);
            }
            updateControlStates();
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        // The trailing stop default is the instrument's trail offset in pips (as a negative
        // number), or a trail price or distance, and checking it clears the stop checkbox.
        trailCheckBox.setOnAction(evt -> {
            if (adjusting || destroyed) return;
            MWInstrument instrument = resolveInstrument();
            if (trailCheckBox.isSelected() && instrument != null) {
                if (pipsTrailCheckBox.isSelected() ) {
                    trailAmountSpinner.getValueFactory().setValue(instrument.getTrailOffsetPips() * -1D);
                }
                else {
                    double offset = instrument.getTrailOffsetAmount();
                    // Accounts that use a trail offset keep the raw distance in the trail spinner;
                    // others get an absolute price, for example a buy with reference 100.00 and
                    // offset 1.00 gives 99.00.
                    if (!ServiceManager.usesTrailOffset(getAccount())) {
                        offset = sellButton.isSelected() ? (getReferencePrice() + offset) : (getReferencePrice() - offset);
                    }
                    if (offset < 0) offset = 0;
                    trailPriceSpinner.getValueFactory().setValue(instrument.round(offset));
                }
                if (stopCheckBox.isSelected()) stopCheckBox.setSelected(false);
            }
            else {
                trailPriceSpinner.getValueFactory().setValue(0D);
                trailAmountSpinner.getValueFactory().setValue(0D);
            }
            updateControlStates();
            updatePnlLabels();
            notifyModelPropertyChange();
        });
        // Bracket spinner edits go to the matching child order when one already exists; for a new
        // bracket the values wait until applyToOrder creates the child. The P/L labels and the
        // holder refresh either way.
        bracketLimitSpinner.valueProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed) return;
            MWOrder order = getLimitPriceOrder();
            if (order != null) {
                order.setAdjustedLimitPrice(Util.toFloat(bracketLimitSpinner.getValue()));
            }
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        // The pips value is stored in the same limit price field as a price, so whether a child's
        // price field holds pips or a price depends on its usePips flag.
        bracketLimitPipsSpinner.valueProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed) return;
            MWOrder order = getLimitPriceOrder();
            if (order != null) {
                order.setAdjustedLimitPrice(Util.toFloat(bracketLimitPipsSpinner.getValue()));
            }
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        // Stop and trail children both keep their level in the aux price field, in pips or as a
        // price depending on their usePips flag.
        bracketStopSpinner.valueProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed) return;
            MWOrder order = getStopPriceOrder();
            if (order != null) {
                order.setAdjustedAuxPrice(Util.toFloat(bracketStopSpinner.getValue()));
            }
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        bracketStopPipsSpinner.valueProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed) return;
            MWOrder order = getStopPriceOrder();
            if (order != null) {
                order.setAdjustedAuxPrice(Util.toFloat(bracketStopPipsSpinner.getValue()));
            }
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        trailPriceSpinner.valueProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed) return;
            MWOrder order =getTrailPriceOrder();
            if (order != null) {
                order.setAdjustedAuxPrice(Util.toFloat(trailPriceSpinner.getValue()));
            }
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        trailAmountSpinner.valueProperty().addListener((observableValue, aDouble, aDouble2) -> {
            if (adjusting || destroyed) return;
            MWOrder order =getTrailPriceOrder();
            if (order != null) {
                order.setAdjustedAuxPrice(Util.toFloat(trailAmountSpinner.getValue()));
            }
            updatePnlLabels();
            notifyModelPropertyChange();
        });

        // Switches the limit bracket between price and pips entry and converts the current value
        // into the other unit from the order price and the point size. If there was no value, it
        // falls back to the instrument's limit offset.
        pipsLimitCheckBox.setOnAction(evt -> {
            MWOrder order = getOrder();
            if (adjusting || destroyed || order == null) return;
            MWInstrument instrument = order.getInstrument();
            float pointSize=(float)instrument.getPointSize();
            // The child's usePips flag is changed under ignoreOrderEvents so the change event is
            // not also handled by propertyChange, which would reload prices before the conversion
            // below has run.
            ignoreOrderEvents = true;
            if (order.getLimitOrder() != null) order.getLimitOrder().setAdjustedUsePips(pipsLimitCheckBox.isSelected());
            ignoreOrderEvents = false;
            if (pipsLimitCheckBox.isSelected()) {
                double value = instrument.getLimitOffsetPips();
                float price = instrument.round(Util.toFloat(bracketLimitSpinner.getValue()));
                if (price != 0) {
                    // For example, with an order price of 1.1050, a limit of 1.1080 and a point
                    // size of 0.0001, the result is (1.1050 - 1.1080) / 0.0001 = -30, shown as 30
                    // pips after abs; a zero limit keeps the instrument default.
                    value = Util.roundDouble((order.getOrderPrice() - price) / pointSize,2);
                }
                bracketLimitPipsSpinner.getValueFactory().setValue(Math.abs(value));
            }
            else {
                // Going back to a price: 30 pips times a point size of 0.0001 is 0.0030, which
                // gives 1.1080 for a buy at 1.1050 and 1.1020 for a sell. A zero pips value is
                // first replaced by the instrument's limit offset in pips.
                float value = Util.roundFloat(Util.toFloat(bracketLimitPipsSpinner.getValue()),2);
                if (value == 0) {
                    value = instrument.getLimitOffsetPips();
                }
                value = Math.abs(value*=pointSize);
                if (getOrder().isBuy()) {
                    bracketLimitSpinner.getValueFactory().setValue(order.getInstrument().round((double) (order.getOrderPrice()+value)));
                }
                else {
                    bracketLimitSpinner.getValueFactory().setValue(order.getInstrument().round((double) (order.getOrderPrice()-value)));
                }
            }
            // The grid must be rebuilt because the row now shows the other spinner of the pair.
            refreshControls();
            rebuildBracketGrid();
            notifyModelPropertyChange();
        });
        // Same conversion as the limit pips handler, but for the loss side: the pips value is kept
        // negative and the price lies below the order price for a buy and above it for a sell.
        pipsStopCheckBox.setOnAction(evt -> {
            if (adjusting || destroyed || getOrder() == null) return;
            MWInstrument instrument = getOrder().getInstrument();
            float pointSize=(float)instrument.getPointSize();
            ignoreOrderEvents=true;
            if (getOrder().getStopOrder() != null) getOrder().getStopOrder().setAdjustedUsePips(pipsStopCheckBox.isSelected());
            ignoreOrderEvents=false;
            if (pipsStopCheckBox.isSelected()) {
                double value = instrument.getStopOffsetPips();
                float price = instrument.round(Util.toFloat(bracketStopSpinner.getValue()));
                if (price != 0) {
                    value = Util.roundDouble((getOrder().getOrderPrice() - price) / pointSize,2);
                }
                // For example, a buy at 1.1050 with a stop of 1.1030 and a point size of 0.0001
                // gives 20 pips, shown as -20.
                bracketStopPipsSpinner.getValueFactory().setValue((-1)*Math.abs(value));
            }
            else {
                float value = Util.roundFloat(Util.toFloat(bracketStopPipsSpinner.getValue()), 2);
                if(value==0) {
                    value = instrument.getStopOffsetPips();
                }
                // With -20 pips the abs of -20 × 0.0001 is 0.0020, so a buy at 1.1050 gets a stop
                // of 1.1030 and a sell gets 1.1070.
                value=Math.abs(value*=pointSize);
                MWOrder order=getOrder();
                if(order.isBuy()) {
                    bracketStopSpinner.getValueFactory().setValue(order.getInstrument().round((double) (order.getOrderPrice()-value)));
                }
                else {
                    bracketStopSpinner.getValueFactory().setValue(order.getInstrument().round((double) (order.getOrderPrice()+value)));
                }
            }
            refreshControls();
            rebuildBracketGrid();
            notifyModelPropertyChange();
        });
        // Converts the trailing stop between price and pips. The pips default comes from the
        // preset's trail offset when there is a preset.
        pipsTrailCheckBox.setOnAction(evt -> {
            if (adjusting || destroyed || getOrder()==null) return;
            MWInstrument instrument = getOrder().getInstrument();
            float pointSize=(float)instrument.getPointSize();
            // Without a preset the instrument's trail offset in pips is used instead.
            OrderPreset preset = instrument.getOrderPreset();
            ignoreOrderEvents=true;
            if (getOrder().getTrailOrder() != null) getOrder().getTrailOrder().setAdjustedUsePips(pipsTrailCheckBox.isSelected());
            ignoreOrderEvents=false;
            if(pipsTrailCheckBox.isSelected()) {
                // A preset trail offset is a price distance, so it is divided by the point size:
                // 0.0015 / 0.0001 gives 15 pips.
                float value = preset == null ? instrument.getTrailOffsetPips() : preset.getTrailOffset()/pointSize;
                float price = Util.toFloat(trailPriceSpinner.getValue());
                // A non-zero trail price replaces the default with the distance from the order
                // price in pips.
                if(price != 0D) {
                    value=(getOrder().getOrderPrice()-price)/pointSize;
                }
                // Trail pips are shown negative and rounded to one decimal, for example -15.0.
                trailAmountSpinner.getValueFactory().setValue(Util.roundDouble((-1f)*Math.abs(value),1));
            }
            else {
                float value = Util.roundFloat(Util.toFloat(trailAmountSpinner.getValue()), 2);
                if(value==0) {
                    value = instrument.getTrailOffsetPips();
                }
                // The absolute price is placed below the order price for a buy and above it for a
                // sell, like a stop.
                value=Math.abs(value*=pointSize);
                MWOrder order=getOrder();
                if(order.isBuy()) {
                    trailPriceSpinner.getValueFactory().setValue(order.getInstrument().round((double) (order.getOrderPrice()-value)));
                }
                else {
                    trailPriceSpinner.getValueFactory().setValue(order.getInstrument().round((double) (order.getOrderPrice()+value)));
                }
            }
            refreshControls();
            rebuildBracketGrid();
            notifyModelPropertyChange();
        });

        // The fixed trail points spinner is usable only when both the fixed trail and the trail
        // bracket are checked.
        fixedTrailCheckBox.setOnAction(evt -> {
            if (adjusting || destroyed) return;
            trailPointsSpinner.setDisable(!fixedTrailCheckBox.isSelected() || !trailCheckBox.isSelected());
            // The spinner goes back to its minimum of 10 only when the fixed trail box is checked
            // while the checkbox itself is disabled.
            if (fixedTrailCheckBox.isSelected() && fixedTrailCheckBox.isDisable()) {
                trailPointsSpinner.getValueFactory().setValue(10);
            }
            notifyModelPropertyChange();
        });

        // Layout controls are built once here and refilled by rebuildForm and rebuildBracketGrid;
        // the constructor never adds them to the VBox itself, refreshFromOrder does.
        sideButtonRow = createHBox(new Node[]{buyButton, sellButton});
        sideButtonRow.setAlignment(Pos.CENTER);
        mainGrid = createGridPane();
        bracketGrid = createGridPane();
        // Grids are centred only in chart mode; standalone and model panels keep the default
        // alignment.
        if (context != null) {
            mainGrid.setAlignment(Pos.TOP_CENTER);
            bracketGrid.setAlignment(Pos.TOP_CENTER);
        }
        // These listeners are added last so the initial values set above don't run them while
        // controls are still being created.
        instrumentProperty.addListener(instrumentListener);
        orderProperty.addListener(orderListener);
        updateStopLabel();
        // Disabling or enabling the whole panel re-runs refreshControls, because each control's
        // state also depends on isDisable().
        disableProperty().addListener((observableValue, aBoolean, aBoolean2) -> refreshControls());

        // Loads the initial order (often none) into the controls and puts the grids into the
        // panel.
        refreshFromOrder();
    }


    /**
     * Safe to call more than once: the destroyed flag makes later calls return at once and stops
     * every control listener. The current order is read before the flag is set and is used after
     * it to detach from the order, its ticker and its two child orders.
     */
    @Override
    public void destroy() {
        if(destroyed) return;
        MWOrder order = getOrder();
        destroyed = true;
        if(standalone) {
            accountProperty.unbind();
            instrumentProperty.unbind();
        }
        accountProperty.removeListener(accountListener);
        instrumentProperty.removeListener(instrumentListener);
        orderProperty.removeListener(orderListener);
        tifProperty.removeListener(tifListener);
        quantityModel.destroy();
        maxShowQuantityModel.destroy();
        accountSelector.destroy();
        // The two-way binding is removed before the TIF box is destroyed so tifProperty, which may
        // belong to a model, stops following it.
        expiryControl.valueProperty().unbindBidirectional(tifProperty);
        expiryControl.destroy();
        if (order == null) return;
        Ticker ticker = order.getTicker();
        if (ticker != null) ticker.removePropertyChangeListener(this);
        order.removePropertyChangeListener(this);
        if (order.getStopTrailOrder() != null) order.getStopTrailOrder().removePropertyChangeListener(this);
        if (order.getLimitOrder() != null) order.getLimitOrder().removePropertyChangeListener(this);
    }

    /**
     * Accounts or instruments without stop order support show the bracket as MIT; applyToOrder
     * builds the child as MIT in the same case.
     */
    private void updateStopLabel() {
        String labelId = ServiceManager.supportsStopOrders(getAccount(), resolveInstrument()) ?
                "LBL_STOP_ORDER" : "LBL_MIT_ORDER";
        stopCheckBox.setText(getText(labelId));
    }

    /**
     * The expiry box can hold a raw epoch Long, a NameValuePair whose value is a Long, or an
     * OrderExpiry; each is turned into a long time value.
     */
    private long resolveExpiryTime() {
        Object expiry = expiryBox.getValue();
        if (expiry instanceof Long) return Util.toLong(expiry);
        if (expiry instanceof NameValuePair) return (Long) ((NameValuePair)expiry).getValue();
        return ((Enums.OrderExpiry)expiry).toLong();
    }

    public void setAccount(Account account) {
        accountProperty.set(account);
    }

    public Account getAccount() {
        return accountProperty.get();
    }

    public ObjectProperty<Account> accountProperty() {
        return accountProperty;
    }

    public void setAccountEditable(boolean editable) {
        accountEditable.set(editable);
    }

    public boolean isAccountEditable() {
        return accountEditable.get();
    }

    public BooleanProperty accountEditableProperty() {
        return accountEditable;
    }

    /**
     * Setting the property runs orderListener, which moves the listeners from the old order to the
     * new one and reloads the form.
     */
    public void setOrder(MWOrder order) {
        orderProperty.set(order);
    }

    /**
     * Returns null, not the stored order, when the order's instrument is not the same object as
     * the resolved account instrument; every edit path then treats an order for another instrument
     * as no order.
     */
    public MWOrder getOrder() {
        MWOrder order = orderProperty.get();
        if (order == null) return null;
        if (order.getInstrument() != resolveInstrument()) return null;
        return order;
    }

    public ObjectProperty orderProperty() {
        return orderProperty;
    }

    /**
     * The three child getters read the bracket children through getOrder, so each returns null
     * when there is no current order.
     */
    private MWOrder getStopPriceOrder() {
        MWOrder order = getOrder();
        return order == null ? null : order.getStopOrder();
    }

    private MWOrder getTrailPriceOrder() {
        MWOrder order = getOrder();
        return order == null ? null : order.getTrailOrder();
    }

    private MWOrder getLimitPriceOrder() {
        MWOrder order = getOrder();
        return order == null ? null : order.getLimitOrder();
    }

    public MWInstrument getInstrument() {
        return instrumentProperty.get();
    }

    public void setInstrument(MWInstrument instrument) {
        instrumentProperty.set(instrument);
    }

    public ObjectProperty instrumentProperty() {
        return instrumentProperty;
    }

    public float getQuantity() {
        return quantityModel.getQuantity();
    }

    public float getMaxShowQuantity() {
        return maxShowQuantityModel.getQuantity();
    }

    public Enums.TIF getTif() {
        return tifProperty.getValue();
    }

    public Enums.OrderExpiry getExpiry() {
        Object expiry = expiryBox.getValue();
        return expiry instanceof Enums.OrderExpiry ? (Enums.OrderExpiry)expiry : null;
    }

    /** Returns the source instrument (or the instrument property if not set) resolved for the current account. */
    private MWInstrument resolveInstrument() {
        MWInstrument instrument = instrumentSourceProperty.get();
        if (instrument == null) instrument = getInstrument();
        if (instrument == null) return instrument;
        return instrument.getAcctInstrument(getAccount());
    }

    /**
     * Copies every control into the current order under the adjusting flag, so control listeners
     * stay quiet while values are committed. The order of steps matters: main fields and
     * updateAdjustedState come first, because linkChildOrder copies the adjusted quantity, TIF,
     * GTD and expiry from the parent into each bracket child.
     */
    public void applyToOrder() {
        MWOrder order = getOrder();
        if (order == null) return;
        adjusting = true;
        try {
            Account account = getAccount();
            OrderType orderType = (OrderType) orderTypeBox.getValue();
            order.setType(orderType);
            order.setAction(buyButton.isSelected() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL);
            // The account id is only changed on orders that are not yet submitted.
            if (order.isNew() && account!=null) order.setAccountId(account.getAccountID());
            order.setAdjustedQuantity(quantityModel.getQuantity());
            // Max-show quantity is applied only to limit orders where the instrument and account
            // support it.
            if (ServiceManager.supportsMaxShowQty(resolveInstrument(), account) && order.isLimit()) {
                order.setAdjustedMaxShowQty(maxShowQuantityModel.getQuantity());
                order.setAdjustedMaxShowQtyEnabled(maxShowCheckBox.isSelected());
            }
            // Market orders record the ticker's rate id and the shown market price and range;
            // commitEdit first takes any text still being typed in the spinners.
            if (orderType == OrderType.MKT) {
                order.setRateId(order.getTicker().getRateId());
                commitEdit(marketRangeSpinner);
                commitEdit(rangeSpinner);
                order.setRate(Util.toFloat(marketRangeSpinner.getValue()));
                order.setMarketRange(Util.toFloat(rangeSpinner.getValue()));
                order.setUseMarketRange(marketRangeCheckBox.isSelected());
            }
            if (orderType.isLimit()) {
                commitEdit(limitPriceSpinner);
                order.setAdjustedLimitPrice(Util.toFloat(limitPriceSpinner.getValue()));
            }
            // Stop-type and MIT orders use the aux price spinner as their trigger.
            if (orderType.isStop() || orderType == OrderType.MIT) {
                commitEdit(auxPriceSpinner);
                order.setAdjustedAuxPrice(Util.toFloat(auxPriceSpinner.getValue()));
            }
            if (order.supportsOTH()) order.setAdjustedOutsideRTH(outsideRthCheckBox.isSelected());

            order.setAdjustedTif(tifProperty.getValue());
            // The GTD comes from the picker only when the adjusted TIF needs a date.
            if (order.getAdjustedTif().requiresDate()) order.setAdjustedGTD(Util.toDate(cancelDatePicker.getValue()));

            order.setAdjustedExpiryDate(resolveExpiryTime());

            // Route, leverage and side effect are written only when a value is selected, so an
            // empty box leaves the order's value unchanged.
            InstrumentKey route = (InstrumentKey)tradeRouteBox.getValue();
            if (route != null) order.setTradeRoute(route);
            NameValuePair nvp = (NameValuePair) leverageBox.getValue();
            if (nvp != null) order.setLeverage(Util.toString(nvp.getValue()));
            nvp = (NameValuePair) optionsBox.getValue();
            if (nvp != null) order.setSideEffect(Util.toString(nvp.getValue()));

            order.updateAdjustedState();

            // Handle bracket orders
            MWOrder bracketLimitOrder, stopOrder, trailOrder;
            stopOrder = order.getStopOrder();
            trailOrder = order.getTrailOrder();
            bracketLimitOrder = order.getLimitOrder();
            // Brackets close the position the main order opens, so their side is the opposite: a
            // buy entry gets SELL stop, trail and limit children.
            Enums.OrderAction action = buyButton.isSelected() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;

            // On a netting account where the selected side would reduce the current position, no
            // bracket is attached even if its checkbox is selected.
            boolean orderActionAllowed = isOrderActionAllowed();
            if (stopCheckBox.isSelected() && orderActionAllowed) {
                boolean hasStopOrder = ServiceManager.supportsStopOrders(account, resolveInstrument());
                float price = Util.toFloat((pipsStopCheckBox.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner).getValue());
                // A child is created only if the order doesn't already have one; an existing child
                // is reused, and only its adjusted pips flag and price change. Pips are used only
                // when the account supports them.
                if (stopOrder == null) {
                    stopOrder = new MWOrder(order.getAccountId(), order.getTicker(), action, hasStopOrder ? Enums.OrderType.STP : Enums.OrderType.MIT);
                    stopOrder.setQuantity(quantityModel.getQuantity());
                    stopOrder.setUsePips(pipsStopCheckBox.isSelected() && ServiceManager.supportsPips(account));
                    stopOrder.setAuxPrice(price);
                    stopOrder.setEntryOrder(false);
                }
                stopOrder.setAdjustedUsePips(pipsStopCheckBox.isSelected() && ServiceManager.supportsPips(account));
                stopOrder.setAdjustedAuxPrice(price);
                linkChildOrder(order, stopOrder);
            }
            else stopOrder = null;

            // The trail child uses the chosen spinner's value as its aux price, in pips or as a
            // price; fixed trail points are applied only for accounts that support fixed trailing.
            if (trailCheckBox.isSelected() && orderActionAllowed) {
                float price = Util.toFloat((pipsTrailCheckBox.isSelected() ? trailAmountSpinner : trailPriceSpinner).getValue());
                if(trailOrder==null) {
                    trailOrder = new MWOrder(order.getAccountId(), order.getTicker(), action, Enums.OrderType.TRAIL);
                    trailOrder.setQuantity(quantityModel.getQuantity());
                    trailOrder.setUsePips(pipsTrailCheckBox.isSelected());
                    trailOrder.setAuxPrice(price);
                    trailOrder.setEntryOrder(false);
                }
                trailOrder.setAdjustedUsePips(pipsTrailCheckBox.isSelected());
                trailOrder.setAdjustedAuxPrice(price);
                if(ServiceManager.supportsTrailFixed(account)) {
                    trailOrder.setAdjustedTrailFixed(fixedTrailCheckBox.isSelected());
                    trailOrder.setAdjustedTrailPoints(Util.toInt(trailPointsSpinner.getValue()));
                }
                linkChildOrder(order, trailOrder);
            }
            else trailOrder = null;

            // The limit child takes its limit price from the pips or price spinner, like the stop.
            if (limitCheckBox.isSelected() && orderActionAllowed) {
                float price = Util.toFloat((pipsLimitCheckBox.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner).getValue());
                if (bracketLimitOrder == null) {
                    bracketLimitOrder = new MWOrder(order.getAccountId(), order.getTicker(), action, Enums.OrderType.LMT);
                    bracketLimitOrder.setQuantity(quantityModel.getQuantity());
                    bracketLimitOrder.setUsePips(pipsLimitCheckBox.isSelected() && ServiceManager.supportsPips(account));
                    bracketLimitOrder.setLimitPrice(price);
                    bracketLimitOrder.setEntryOrder(false);
                }
                bracketLimitOrder.setAdjustedUsePips(pipsLimitCheckBox.isSelected() && ServiceManager.supportsPips(account));
                bracketLimitOrder.setAdjustedLimitPrice(price);
                linkChildOrder(order, bracketLimitOrder);
                order.setLimitOrder(bracketLimitOrder);
            }
            else bracketLimitOrder = null;

            // Runs for both outcomes, so an unchecked limit bracket detaches any existing limit
            // child by setting it to null.
            order.setLimitOrder(bracketLimitOrder);
            // Only a single stop order is attached; the plain stop takes precedence over the trailing stop
            order.setStopTrailOrder(stopOrder == null ? trailOrder : stopOrder);

            // When the account has no OCO support of its own, a client-side OCO is made from the
            // limit and the stop or trail child, so that one leg filling can cancel the other.
            if (order.getLimitOrder() != null && order.getStopTrailOrder() != null && !ServiceManager.supportsOcoOrders(account)) {
                OrderDirectory.createClientOCO(Util.list(order.getLimitOrder(), order.getStopTrailOrder()));
            }
        }
        finally {
             adjusting = false;
        }
    }

    /**
     * Copies the parent's ids, account, quantity, TIF, outside-RTH flag and leverage into the
     * child, then finalizes the child's adjusted state. The parent's order id is used as both
     * parent id and trade id.
     */
    private void linkChildOrder(MWOrder order, MWOrder childOrder) {
        childOrder.setParentId(order.getOrderId());
        childOrder.setTradeId(order.getOrderId());
        childOrder.setAccountId(order.getAccountId());
        childOrder.setAdjustedGTD(order.getAdjustedGTD());
        childOrder.setAdjustedQuantity(order.getAdjustedQuantity());
        // The expiry date is copied only when the parent's adjusted expiry differs from its
        // current one, so an unchanged parent leaves the child's own expiry alone; the GTD follows
        // the same rule when the child's TIF needs a date.
        if (!Util.compare(order.getExpiryDate(), order.getAdjustedExpiryDate())) childOrder.setAdjustedExpiryDate(order.getAdjustedExpiryDate());
        childOrder.setAdjustedTif(order.getAdjustedTif());
        if (childOrder.getAdjustedTif().requiresDate() && !Util.compare(order.getGTD(), order.getAdjustedGTD()))
            childOrder.setAdjustedGTD(order.getAdjustedGTD());
        childOrder.setAdjustedOutsideRTH(order.isAdjustedOutsideRTH());
        childOrder.setLeverage(order.getLeverage());
        childOrder.updateAdjustedState();
    }

    /**
     * Clamps the bracket stop and limit price spinners to the correct side of the reference price
     * and sets their ranges and steps. It does nothing when both stop and limit are entered in
     * pips.
     */
    private void updatePriceSpinners() {
        MWOrder order = getOrder();
        if (order == null) return;
        float refPrice = getReferencePriceValue();
        boolean isBuy = buyButton.isSelected();
        double tickSize=order.getTicker().getTickSize();
        boolean pipsEnabled=ServiceManager.supportsPips(getAccount());

        // Nothing to adjust when both the stop and the limit are entered in pips
        if(pipsEnabled && pipsStopCheckBox.isSelected() && pipsLimitCheckBox.isSelected()) return;

        OrderPreset preset = order.getAcctInstrument().getOrderPreset();
        // Preset offsets are counted in ticks and turned into prices here, for example 15 ticks ×
        // 0.01 = 0.15. With no preset, or an offset under one tick, 10 ticks is used.
        float stopOffset = preset == null ? 0 : (float)Math.abs(preset.getStopOffset()) * (float) tickSize;
        float targetOffset = preset == null ? 0 : (float)Math.abs(preset.getLimitOffset()) * (float) tickSize;
        if (targetOffset < tickSize) targetOffset = (float) (tickSize *10.0);
        if (stopOffset < tickSize) stopOffset = (float) (tickSize *10.0);

        float stopPrice = Util.toFloat(bracketStopSpinner.getValue());
        float targetPrice = Util.toFloat(bracketLimitSpinner.getValue());
        int maxVal = 999999;
        // Very fine ticks (0.0001 or less) cap the upper range at 9999 instead of 999999.
        if(tickSize <= 0.0001) maxVal = 9999;

        // For a buy with reference 100.00, tick 0.01 and no preset, an empty stop becomes 99.90
        // and an empty target 100.10; a stop at or above 99.99 is pulled to 99.99 and a target at
        // or below 100.01 is pushed to 100.01.
        if (isBuy) {
            if (stopPrice >= (refPrice -tickSize) || stopPrice <= 0.0)
                stopPrice = refPrice - stopOffset;
            if(stopPrice>=(refPrice-tickSize)) stopPrice = (float)(refPrice-tickSize);
            if (stopPrice <= 0.0) stopPrice = 0;
            if (targetPrice <= (refPrice +tickSize))
                targetPrice = refPrice + targetOffset;
            if(targetPrice <= (refPrice +tickSize)) targetPrice = (float)(refPrice +tickSize);
            if (targetPrice <= 0.0) targetPrice = 0;

            double maxStopPrice = refPrice -tickSize;
            // When the reference is so low that one tick below it is not positive, the upper limit
            // falls back to the large cap so the spinner still has a valid range.
            if(maxStopPrice<=0) maxStopPrice = tickSize <= 0.0001 ? 9999 : 999999;
            if (stopPrice < 0.0) stopPrice = 0;
            if (stopPrice > maxStopPrice) stopPrice = (float)maxStopPrice;
            if (targetPrice > 999999) targetPrice = 999999;
            // The stop spinner is bounded to [0, ref - tick] and the limit spinner to [ref + tick,
            // cap]; each is reconfigured only while it shows a price, not pips.
            if(!pipsEnabled || !pipsStopCheckBox.isSelected()) UIUtil.configureSpinner(bracketStopSpinner, stopPrice, 0., maxStopPrice, tickSize);
            if(!pipsEnabled || !pipsLimitCheckBox.isSelected()) UIUtil.configureSpinner(bracketLimitSpinner, targetPrice, refPrice +tickSize, maxVal, tickSize);
        }
        else {
            if (stopPrice <= (refPrice +tickSize))
                stopPrice = refPrice + stopOffset;
            if(stopPrice<=(refPrice+tickSize)) stopPrice = (float)(refPrice+tickSize);
            if (targetPrice >= (refPrice -tickSize) || targetPrice <= 0.0)
                targetPrice = refPrice - targetOffset;
            if(targetPrice>=(refPrice-tickSize)) targetPrice = (float)(refPrice-tickSize);

            double maxTargetPrice=refPrice-tickSize;
            if(maxTargetPrice<=0.0) maxTargetPrice = tickSize <= 0.0001 ? 9999 : 999999;
            if (targetPrice < 0.0) targetPrice = 0;
            if (targetPrice > maxTargetPrice) targetPrice = (float)maxTargetPrice;
            if (stopPrice > 999999) stopPrice = 999999;
            if(!pipsEnabled || !pipsStopCheckBox.isSelected()) UIUtil.configureSpinner(bracketStopSpinner, stopPrice, refPrice +tickSize, maxVal, tickSize);
            if(!pipsEnabled || !pipsLimitCheckBox.isSelected()) UIUtil.configureSpinner(bracketLimitSpinner, targetPrice, 0., maxTargetPrice, tickSize);
        }
        // After the ranges are set, the price spinners are tied to the order's ticker, again only
        // when they show prices.
        if(!pipsEnabled || !pipsLimitCheckBox.isSelected()) FxUiUtil.configureTickerSpinner(bracketLimitSpinner, order.getTicker());
        if(!pipsEnabled || !pipsStopCheckBox.isSelected()) FxUiUtil.configureTickerSpinner(bracketStopSpinner, order.getTicker());
    }

    private Label createPnlLabel() {
        Label label = createTextLabel("");
        label.setMinWidth(50);
        label.setPrefWidth(70);
        label.setStyle("-fx-text-fill: white;");
        return label;
    }

    /** A profit shows in the white text of the label on the green of the buy button. */
    private void setProfitBackground(Label label) {
        label.setBackground(Colors.getBuyGreenBG());
    }

    /** A loss shows in the white text of the label on the red of the sell button. */
    private void setLossBackground(Label label) {
        label.setBackground(Colors.getSellRedBG());
    }

    /** Its items are the account's order types, set in refreshFromOrder. */
    private ComboBox createOrderTypeBox() {
        return createComboBox();
    }

    /** The window (an order dialog, say) that shows this panel; null while it is shown in none. */
    private javafx.stage.Window getParentDialog() {
        return getScene() == null ? null : getScene().getWindow();
    }

    /** Update the profit/loss labels. */
    private void updatePnlLabels() {
        MWInstrument instr = resolveInstrument();
        if (instr == null) return;
        Account account=getAccount();
        String acctCurrency=ChartUtil.getAccountCurrency(account);
        float entry = getReferencePriceValue();
        float stopPrice = Util.toFloat((pipsStopCheckBox.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner).getValue());
        float targetPrice = Util.toFloat((pipsLimitCheckBox.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner).getValue());
        float trailPrice = Util.toFloat((pipsTrailCheckBox.isSelected() ? trailAmountSpinner : trailPriceSpinner).getValue());

        if (pipsStopCheckBox.isSelected()) {
            // For example, for a buy with an entry of 1.1050, 30 limit pips at a point size of
            // 0.0001 give a target of 1.1050 + 0.0030 = 1.1080.
            stopPrice = instr.round((float) (buyButton.isSelected()? (entry - (stopPrice * instr.getPointSize())) : (entry + (stopPrice * instr.getPointSize()))));
        }
        if (pipsLimitCheckBox.isSelected()) {
            targetPrice = instr.round((float) (buyButton.isSelected()? (entry + (targetPrice * instr.getPointSize())) : (entry- (targetPrice * instr.getPointSize()))));
        }
        if(pipsTrailCheckBox.isSelected()) {
            trailPrice = instr.round((float) (buyButton.isSelected()? (entry - (trailPrice * instr.getPointSize())) : (entry+ (trailPrice * instr.getPointSize()))));
        }
        // Accounts that use a trail offset hold a distance in the trail spinner, so it is turned
        // into a price away from the entry: below it for a buy, above it for a sell.
        if(ServiceManager.usesTrailOffset(account)) {
            trailPrice=instr.round(buyButton.isSelected()? (entry - trailPrice) : (entry+ trailPrice));
        }

        double stopPnl = Math.abs(instr.calcPnLAndConvert(stopPrice, entry, quantityModel.getQuantity(), acctCurrency)) * -1D;
        double limitPnl = Math.abs(instr.calcPnLAndConvert(targetPrice, entry, quantityModel.getQuantity(), acctCurrency));
        double trailPnl = Math.abs(instr.calcPnLAndConvert(trailPrice,entry,quantityModel.getQuantity(), acctCurrency))*-1D;

        // Labels of unchecked brackets lose their color and text, so only active brackets show a
        // P/L.
        if(limitCheckBox.isSelected()) setProfitBackground(pnlLimitLabel);
        else pnlLimitLabel.setBackground(null);
        if(stopCheckBox.isSelected()) setLossBackground(pnlStopLabel);
        else pnlStopLabel.setBackground(null);
        if(trailCheckBox.isSelected()) setLossBackground(pnlTrailLabel);
        else pnlTrailLabel.setBackground(null);
        pnlLimitLabel.setText(limitCheckBox.isSelected() ? ChartUtil.formatPnL(limitPnl) : "");
        pnlStopLabel.setText(stopCheckBox.isSelected() ? ChartUtil.formatPnL(stopPnl) : "");
        pnlTrailLabel.setText(trailCheckBox.isSelected() ? ChartUtil.formatPnL(trailPnl) : "");
    }

    /**
     * Enables each bracket row's spinners and pips checkbox only while its checkbox is selected,
     * the panel is enabled and the bracket side is allowed. Trail points also need the fixed trail
     * box.
     */
    private void updateControlStates() {
        boolean allowed = isOrderActionAllowed();

        boolean enabled = stopCheckBox.isSelected() && !isDisable() && allowed;
        bracketStopSpinner.setDisable(!enabled);
        bracketStopPipsSpinner.setDisable(!enabled);
        pipsStopCheckBox.setDisable(!enabled);
        enabled = limitCheckBox.isSelected() && !isDisable() && allowed;
        bracketLimitSpinner.setDisable(!enabled);
        bracketLimitPipsSpinner.setDisable(!enabled);
        pipsLimitCheckBox.setDisable(!enabled);
        enabled = trailCheckBox.isSelected() && !isDisable() && allowed;
        trailPriceSpinner.setDisable(!enabled);
        trailAmountSpinner.setDisable(!enabled);
        pipsTrailCheckBox.setDisable(!enabled);
        fixedTrailCheckBox.setDisable(!enabled);
        trailPointsSpinner.setDisable(!enabled || !fixedTrailCheckBox.isSelected());
    }

    /**
     * The order changed from a control of this panel. An order button pane that holds the panel
     * shows the order's state on its buttons (side, submit or modify, cancel or discard), so it
     * refreshes them.
     */
    private void notifyModelPropertyChange() {
        if (getParent() instanceof OrderButtonPane) ((OrderButtonPane) getParent()).refreshButtons();
    }

    /**
     * The account, order type or TIF was changed from its control. Whether brackets are allowed
     * and the P/L labels depend on the account and the side, so they follow, and the holder is told.
     */
    private void controlChanged(Node control) {
        if (adjusting || destroyed) return;
        updateControlStates();
        updatePnlLabels();
        notifyModelPropertyChange();
    }

    /**
     * Enables or disables every control from the panel's disabled state and the current order.
     * With no order, or a filled one, the edit controls are off. Account and type can change only
     * on a new order, and the trade route only on a new order too.
     */
    @Override
    public void refreshControls() {
        Account account = getAccount();
        buyButton.setDisable(isDisable());
        sellButton.setDisable(isDisable());

        MWOrder order = getOrder();
        boolean isNewOrder = order != null && order.isNew();
        boolean isFilled = order == null ? false : order.isFilled();
        boolean enableControls = order != null && !isFilled && !isDisable();

        // The order's own account wins over the panel's for the account-capability checks below.
        if (order != null && order.getAccount() != null) account = order.getAccount();
        outsideRthCheckBox.setDisable(isDisable());

        if (isNewOrder) {
            orderTypeBox.setDisable(isDisable());
            accountSelector.setDisable(isDisable());
        }
        else {
            accountSelector.setDisable(true);
            orderTypeBox.setDisable(true);
        }

        quantityModel.setDisable(!enableControls);
        maxShowQuantityModel.setDisable(!enableControls || !maxShowCheckBox.isSelected() || !isNewOrder);
        maxShowCheckBox.setDisable(!enableControls || !isNewOrder);
        limitPriceSpinner.setDisable(!enableControls);
        auxPriceSpinner.setDisable(!enableControls);
        cancelDatePicker.setDisable(!enableControls);
        leverageBox.setDisable(!enableControls);
        optionsBox.setDisable(!enableControls);

        // On accounts that use entry orders, only entry orders keep expiry and quantity editable;
        // other orders lock them, overriding the quantity state set above.
        if (ServiceManager.usesEntryOrders(account)) {
            if(order!=null && order.isEntryOrder()) {
                expiryControl.setDisable(!enableControls);
                expiryBox.setDisable(!enableControls);
            }
            else {
                expiryControl.setDisable(true);
                expiryBox.setDisable(true);
                quantityModel.setDisable(true);
            }
        }
        else if(ServiceManager.supportsModifyOrders(account) || isNewOrder) {
            expiryControl.setDisable(!enableControls);
            expiryBox.setDisable(!enableControls);
        }
        else {
            expiryControl.setDisable(true);
            expiryBox.setDisable(true);
        }

        marketRangeCheckBox.setDisable(!isMarketType() || !enableControls);
        rangeSpinner.setDisable(!isMarketType() || !marketRangeCheckBox.isSelected() || !enableControls);

        tradeRouteBox.setDisable(!isNewOrder);
        boolean notAllowed=!isOrderActionAllowed();
        limitCheckBox.setDisable(!enableControls || notAllowed);
        stopCheckBox.setDisable(!enableControls || notAllowed);
        trailCheckBox.setDisable(!enableControls || notAllowed);
        trailPriceSpinner.setDisable(!trailCheckBox.isSelected() || !enableControls || notAllowed);
        trailAmountSpinner.setDisable(!trailCheckBox.isSelected() || !enableControls || notAllowed);
        pipsTrailCheckBox.setDisable(!trailCheckBox.isSelected() || !enableControls || notAllowed);
        trailPointsSpinner.setDisable(!trailCheckBox.isSelected() || !fixedTrailCheckBox.isSelected() || !enableControls || notAllowed);
        fixedTrailCheckBox.setDisable(!trailCheckBox.isSelected() || !enableControls || notAllowed);
        bracketLimitSpinner.setDisable(!limitCheckBox.isSelected() || !enableControls || notAllowed);
        bracketLimitPipsSpinner.setDisable(!limitCheckBox.isSelected() || !enableControls || notAllowed);
        pipsLimitCheckBox.setDisable(!limitCheckBox.isSelected() || !enableControls || notAllowed);
        // Stop controls are enabled from the stop checkbox here as in updateControlStates, using
        // the same enable rule as the limit and trail rows above.
        if(stopCheckBox.isSelected()) {
            bracketStopSpinner.setDisable(!enableControls || notAllowed);
            bracketStopPipsSpinner.setDisable(!enableControls || notAllowed);
            pipsStopCheckBox.setDisable(!enableControls || notAllowed);
        }
        else {
            bracketStopSpinner.setDisable(true);
            bracketStopPipsSpinner.setDisable(true);
            pipsStopCheckBox.setDisable(true);
        }
    }


    /**
     * Blocks brackets only on netting accounts whose position is on the other side from the
     * selected button: a short position of -5 with Buy selected, or a long position with Sell
     * selected, returns false. With no account or a non-netting account every side is allowed.
     */
    private boolean isOrderActionAllowed() {
        Account acct = getAccount();
        if (acct == null) return true;
        if (ServiceManager.isNetting(acct)) {
            float pos = Positions.getPosition(resolveInstrument(), acct);
            if ((buyButton.isSelected() && pos < 0) || (sellButton.isSelected() && pos > 0)) {
                return false;
            }
        }
        return true;
    }

    private boolean isMarketType() {
        return orderTypeBox.getValue() == OrderType.MKT;
    }

    /**
     * Refills the main grid from scratch, one row per applicable field. Which rows appear depends
     * on account capabilities, the order type and the order itself. The row counter keeps rows
     * packed, so a skipped field leaves no gap.
     */
    private void rebuildForm() {
        Account account = getAccount();
        Enums.OrderType orderType = (Enums.OrderType) orderTypeBox.getValue();
        MWOrder order = getOrder();
        if(account==null && order!=null) {
            account=order.getAccount();
        }
        int row = 0;
        mainGrid.getChildren().clear();
        mainGrid.add(sideButtonRow,0,row++,2,1);
        // The account row is shown only when the account is not edited elsewhere, that is when the
        // panel has no model.
        if (!isAccountEditable()) mainGrid.addRow(row++, createLabel("LBL_ACCOUNT"), accountSelector);
        mainGrid.addRow(row++, createLabel("LBL_QUANTITY"), quantityModel);
        if (ServiceManager.supportsMaxShowQty(resolveInstrument(), account) && order != null && order.isLimit()) {
            mainGrid.addRow(row++, createLabel("LBL_MAX_SHOW_QTY"), createHBox(maxShowQuantityModel, maxShowCheckBox));
        }

        HBox typeBox = createHBox(new Node[]{orderTypeBox});
        mainGrid.addRow(row++, createLabel("LBL_TYPE"), typeBox);
        // The live market price, range and range checkbox join the type row only for market orders
        // on hedging-capable accounts in non-model panels; marketRowEnabled records this for
        // propertyChange.
        if (!isAccountEditable() && isMarketType() && ServiceManager.supportsHedging(account)) {
            typeBox.getChildren().addAll(marketRangeSpinner, rangeSpinner, marketRangeCheckBox);
            marketRowEnabled = true;
        }
        else {
            marketRowEnabled = false;
        }

        // A limit type shows the limit price row and a trigger type shows the trigger row, so a
        // stop-limit shows both.
        if (orderType.isLimit()) mainGrid.addRow(row++, createLabel("LBL_LMT_PRICE"), limitPriceSpinner);
        if (orderType.isTrigger()) mainGrid.addRow(row++, createLabel(getTriggerPriceTitle()), auxPriceSpinner);

        if (ServiceManager.supportsTif(account)) {
            mainGrid.addRow(row++, createLabel("LBL_EXPIRES"), expiryControl);
            // The cancel date row appears only when the order's adjusted TIF needs a date, which
            // is why tifListener calls rebuildForm.
            if (order != null && order.getAdjustedTif() != null && order.getAdjustedTif().requiresDate()) {
                mainGrid.addRow(row++, createLabel("LBL_CANCEL_DATE"), cancelDatePicker);
            }
        }
        if (ServiceManager.supportsExpiry(account)) {
            mainGrid.addRow(row++, createLabel("LBL_EXPIRES"), expiryBox);
        }
        if (ServiceManager.supportsTradeRoutes(account)) {
            mainGrid.addRow(row++, createLabel("LBL_TRADE_ROUTE"), tradeRouteBox);
        }
        if(ServiceManager.supportsLeverage(account, resolveInstrument())) {
            mainGrid.addRow(row++, createLabel("LBL_LEVERAGE"), leverageBox);
        }
        if (ServiceManager.supportsOrderOptions(account)) {
            mainGrid.addRow(row++, createLabel("LBL_OPTIONS"), optionsBox);
        }

        if (order != null && order.supportsOTH()) {
            mainGrid.addRow(row++, createLabel("LBL_TRIGGER_OTH"), outsideRthCheckBox);
        }
        // An order pending review gets a message row across four columns at the bottom.
        if(order!=null && order.getStatus()==Enums.OrderStatus.PENDING_REVIEW) {
            Label pendingReview = createMessageLabel("MSG_ORDER_PENDING_REVIEW");
            pendingReview.setBackground(Colors.getPendingReviewBG());
            mainGrid.add(pendingReview, 0, row++, 4, 1);
        }
    }

    /**
     * Lays out up to three bracket rows as checkbox, price or pips spinner, optional pips checkbox
     * and optional P/L label. The columns shift left when the account lacks pips support or the
     * panel has a model.
     */
    private void rebuildBracketGrid() {
        Account account=getAccount();
        GridPane grid = bracketGrid;
        grid.getChildren().clear();
        int x = 0, y = 0;
        grid.add(limitCheckBox, x++, y);
        grid.add(pipsLimitCheckBox.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner, x++, y);
        if(ServiceManager.supportsPips(account)) grid.add(pipsLimitCheckBox, x++, y);
        if(!isAccountEditable()) grid.add(pnlLimitLabel, x++, y);
        y++;

        x = 0;
        grid.add(stopCheckBox, x++, y);
        grid.add(pipsStopCheckBox.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner, x++, y);
        if(ServiceManager.supportsPips(account)) grid.add(pipsStopCheckBox, x++, y);
        if(!isAccountEditable()) grid.add(pnlStopLabel, x++, y);
        y++;

        x = 0;
        // The trailing row is shown only for accounts that support both trailing and bracket
        // trails.
        if(ServiceManager.supportsTrailing(account) && ServiceManager.supportsBracketTrail(account)) {
            grid.add(trailCheckBox, x++, y);
            grid.add(pipsTrailCheckBox.isSelected() ? trailAmountSpinner : trailPriceSpinner, x++, y);
            // The trail pips checkbox is shown only for entry-order accounts; for other
            // pips-capable accounts its column is left empty so the P/L label stays aligned with
            // the rows above.
            if(ServiceManager.usesEntryOrders(account)) grid.add(pipsTrailCheckBox, x++, y);
            else if(ServiceManager.supportsPips(account)) x++;
            if(!isAccountEditable()) {
                grid.add(pnlTrailLabel, x++, y);
                // The fixed trail row is added under the trail row only when P/L labels are shown
                // and the account supports fixed trailing.
                if(ServiceManager.supportsTrailFixed(account)) {
                    y++;
                    grid.addRow(y, fixedTrailCheckBox, trailPointsSpinner);
                }
            }
        }
    }

    /**
     * Receives change events from the order's ticker, the order itself and its child orders, which
     * may arrive off the FX thread. Ticker events only update the market price, and order events
     * are filtered by property name and then applied in a later FX task.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        MWOrder order = getOrder();
        if (order==null || ignoreOrderEvents) return;
        if (marketRowEnabled && evt.getSource() instanceof Ticker) {
            Ticker ticker = (Ticker) evt.getSource();
            // Ticks for another instrument are ignored, since the ticker listener may outlive an
            // instrument change.
            if(ticker.getInstrument() != order.getInstrument()) return;
            if (isMarketType() && !updatingPrice) {
                updatingPrice = true;
                UIUtil.runLater(() -> {
                    // A sell shows the bid and a buy the ask, rounded to the instrument, matching
                    // the side that would fill a market order.
                    marketRangeSpinner.getValueFactory().setValue(order.getInstrument().round(order.isSell() ?
                            (double) ticker.getBidPrice() : ticker.getAskPrice()));
                    updatingPrice = false;
                });
            }
        }
        else {
            // Any non-ticker event on a filled or cancelled order clears the panel's order.
            if (order.isFilled() || order.isCancelled()) {
                setOrder(null);
            }
            else {
                if (!(evt.getSource() instanceof MWOrder)) return;
                String property = evt.getPropertyName();
                // Events for any other property are dropped here, so they never reach the FX task;
                // the max-show and expiry branches in the task below only run for names this list
                // lets through.
                if (!Util.in(property, "status", "action", "limitPrice", "adjustedLimitPrice", "accountID",
                        "auxPrice", "adjustedAuxPrice", "usePips", "adjustedUsePips", "trailPoints", "adjustedTrailPoints",
                        "quantity", "adjustedQuantity", "tif", "adjustedTif", "GTD", "adjustedGTD", "type",
                        "limitOrder", "stopTrailOrder")) {
                    return;
                }
                MWOrder source = (MWOrder) evt.getSource();
                // The order is read again inside the task because it may have been replaced or
                // cleared before the task runs.
                Platform.runLater(() -> {
                    MWOrder selectedOrder = getOrder();
                    if (selectedOrder == null) return;
                    // A change of the pips flag means a child's stored values are now in the other
                    // unit, so prices are reloaded and the grid is rebuilt to show the other
                    // spinner.
                    if(Util.in(property,"usePips","adjustedUsePips")) {
                        loadOrderPrices();
                        rebuildBracketGrid();
                        return;
                    }
                    // Child orders are matched by identity, and only their price fields are copied
                    // into the spinner of the unit they currently use.
                    if (source == selectedOrder.getStopOrder()) {
                        if (Util.in(property, "auxPrice", "adjustedAuxPrice")) {
                            (source.isAdjustedUsePips() ? bracketStopPipsSpinner : bracketStopSpinner).getValueFactory().setValue(
                                    (double) selectedOrder.getStopOrder().getAdjustedAuxPrice());
                        }
                    } else if (source == selectedOrder.getTrailOrder()) {
                        if (Util.in(property, "auxPrice", "adjustedAuxPrice")) {
                            (source.isAdjustedUsePips() ? trailAmountSpinner : trailPriceSpinner).getValueFactory().setValue(
                                    Util.float2Double(selectedOrder.getTrailOrder().getAdjustedAuxPrice()));
                        }
                    } else if (source == selectedOrder.getLimitOrder()) {
                        if (Util.in(property, "limitPrice", "adjustedLimitPrice")) {
                            (source.isAdjustedUsePips() ? bracketLimitPipsSpinner : bracketLimitSpinner).getValueFactory().setValue(
                                    Util.float2Double(selectedOrder.getLimitOrder().getAdjustedLimitPrice()));
                        }
                    } else if (property.equals("status") && (selectedOrder.isCancelled() || selectedOrder.isRejected())) {
                        setOrder((MWOrder)null);
                    } else if (Util.in(property, "limitPrice", "adjustedLimitPrice")) {
                        limitPriceSpinner.getValueFactory().setValue(Util.float2Double(selectedOrder.getAdjustedLimitPrice()));
                    } else if (Util.in(property, "auxPrice", "adjustedAuxPrice")) {
                        auxPriceSpinner.getValueFactory().setValue(Util.float2Double(selectedOrder.getAdjustedAuxPrice()));
                    } else if (Util.in(property, "quantity", "adjustedQuantity")) {
                        quantityModel.setQuantity(selectedOrder.getAdjustedQuantity());
                    } else if (Util.in(property, "maxShowQty", "adjustedMaxShowQty")) {
                        maxShowQuantityModel.setQuantity(selectedOrder.getAdjustedMaxShowQty());
                    } else if (Util.in(property, "maxShowQtyEnabled", "adjustedMaxShowQtyEnabled")) {
                        maxShowCheckBox.setSelected(selectedOrder.isAdjustedMaxShowQtyEnabled());
                    } else if (Util.in(property, "tif", "adjustedTif")) {
                        tifProperty.setValue(selectedOrder.getAdjustedTif());
                    } else if (Util.in(property, "expiryDate", "adjustedExpiryDate")) {
                        if (selectedOrder.getAdjustedExpiryDate() == null) {
                            expiryBox.setValue(selectedOrder.getInstrument().getDefaultExpiry());
                        } else {
                            expiryBox.getItems().setAll(ChartUtil.getExpiryOptions(selectedOrder.getAdjustedExpiryDate(),
                                    selectedOrder.getAccount(), selectedOrder.getInstrument()));
                            expiryBox.getSelectionModel().select(0);
                        }
                    } else if (Util.in(property, "GTD", "adjustedGTD")) {
                        if (order.getAdjustedGTD() != null) {
                            cancelDatePicker.setValue(Util.toLocalDate(order.getAdjustedGTD()));
                        } else {
                            cancelDatePicker.setValue(LocalDate.now().plusDays(1));
                        }
                    } else if (Util.in(property, "type", "action", "limitOrder", "stopTrailOrder")) {
                        refreshFromOrder();
                    } else if (property.equals("accountID")) {
                        setAccount(selectedOrder.getAccount());
                    }
                });
            }
        }
    }

    /**
     * Loads the order, or defaults when there is none, into every control under the adjusting
     * flag, then rebuilds the grids and sets control states. Each value falls back in the same
     * order: the order's adjusted value, then the instrument default, then a fixed default.
     */
    private void refreshFromOrder() {
        adjusting = true;
        try {
            MWInstrument instr = resolveInstrument();
            MWOrder order = getOrder();
            if (instr == null && order != null) instr = order.getInstrument();
            if (order != null) accountSelector.setAccount(order.getAccount());
            Account selectedAccount = getAccount();

            // Initialize the buy/sell state
            buyButton.setSelected(order != null && order.isBuy());
            sellButton.setSelected(order != null && order.isSell());

            // With no order, the current type choice is kept if it is still in the allowed list,
            // otherwise the first allowed type is chosen.
            Enums.OrderType orderType = order == null ? (Enums.OrderType) orderTypeBox.getValue() : order.getType();
            orderTypeBox.getItems().setAll(ServiceManager.getAllowedOrderTypes(selectedAccount,instr));
            if (orderType != null) orderTypeBox.setValue(orderType);
            else orderTypeBox.getSelectionModel().select(0);

            // DAY is used only when there is neither an order nor an instrument; an order's
            // adjusted TIF overrides the instrument default, and a null result leaves tifProperty
            // unchanged.
            Enums.TIF tif = Enums.TIF.DAY;
            if (instr != null) {
                tif = instr.getDefaultTIF();
            }
            tif = order == null ? tif : order.getAdjustedTif();
            if (tif != null) {
                tifProperty.setValue(tif);
            }

            // With no order the expiry defaults to one day; an order with no expiry date falls
            // back to the instrument's default expiry.
            Object expiry = order == null ? Enums.OrderExpiry.ONE_DAY : order.getAdjustedExpiryDate();
            if (expiry == null && instr != null) expiry = instr.getDefaultExpiry();
            expiryBox.getItems().setAll(ChartUtil.getExpiryOptions(order == null ? null : order.getAdjustedExpiryDate(), selectedAccount, instr));
            if (expiry != null) expiryBox.setValue(expiry);
            else expiryBox.getSelectionModel().select(0);

            float qty = 1.0f, maxShowQty = 1.0f;
            if (instr != null) maxShowQty = qty = instr.getDefaultQuantity();
            if (order != null) {
                qty = order.getAdjustedQuantity();
                maxShowQty = order.getAdjustedMaxShowQty();
            }
            // Quantities are only loaded when an instrument is known, so the fields keep their
            // values until one is set.
            if (instr != null) {
                quantityModel.setQuantity(qty);
                maxShowQuantityModel.setQuantity(maxShowQty);
            }

            if (order != null && order.getTradeRoute() != null) {
                tradeRouteBox.setValue(order.getTradeRoute());
            }

            if(selectedAccount!=null) {
                List<NameValuePair> leverageList=ServiceManager.getLeverageOptions(selectedAccount,instr);
                // Leverage and option lists are replaced only when they differ from the items
                // already shown, so the user's current pick survives repeated refreshes of an
                // unchanged account.
                if(!Util.isEmpty(leverageList) && !Util.compare(leverageList, leverageBox.getItems())) {
                    leverageBox.getItems().setAll(leverageList);
                    if(order!=null && !Util.isEmpty(order.getLeverage())) leverageBox.setValue(Util.find(leverageList, order.getLeverage()));
                    else leverageBox.setValue(leverageList.get(0));
                }

                List<NameValuePair> optionsList=ServiceManager.getSideEffectOptions(selectedAccount);
                if(!Util.isEmpty(optionsList) && !Util.compare(optionsList, optionsBox.getItems())) {
                    optionsBox.getItems().setAll(optionsList);
                    if(order!=null && !Util.isEmpty(order.getSideEffect())) optionsBox.setValue(Util.find(optionsList, order.getSideEffect()));
                    else optionsBox.setValue(optionsList.get(0));
                }
            }

            // The order's own leverage and side effect are selected again after any list refresh.
            if (order != null && !Util.isEmpty(order.getLeverage())) {
                leverageBox.setValue(Util.find(leverageBox.getItems(), order.getLeverage()));
            }
            if (order != null && !Util.isEmpty(order.getSideEffect())) {
                optionsBox.setValue(Util.find(optionsBox.getItems(), order.getSideEffect()));
            }

            outsideRthCheckBox.setSelected(order == null ? false : order.isAdjustedOutsideRTH());
            maxShowCheckBox.setSelected(order == null ? false : order.isAdjustedMaxShowQtyEnabled());
            // A missing or non-positive market range shows as 0.1.
            rangeSpinner.getValueFactory().setValue((order == null || order.getMarketRange()<=0 ? 0.1D : Util.float2Double(order.getMarketRange())));
            marketRangeCheckBox.setSelected(order == null ? false : order.isUseMarketRange());

            limitPriceSpinner.getValueFactory().setValue(order == null ? getDefaultPrice() : Util.float2Double(order.getAdjustedLimitPrice()));
            auxPriceSpinner.getValueFactory().setValue(order == null ? getDefaultPrice() : Util.float2Double(order.getAdjustedAuxPrice()));

            if (order != null && order.getAdjustedGTD() != null) {
                cancelDatePicker.setValue(Util.toLocalDate(order.getAdjustedGTD()));
            }
            else cancelDatePicker.setValue(LocalDate.now().plusDays(1));

            loadOrderPrices();

            rebuildForm();
            rebuildBracketGrid();

            // The bracket grid is shown only for LMT, STP, MKT, MIT and STPLMT orders and never
            // for an order that is itself a child.
            boolean showBracketGrid = true;
            if (!Util.in((Enums.OrderType) orderTypeBox.getValue(), Enums.OrderType.LMT, Enums.OrderType.STP,
                    Enums.OrderType.MKT, Enums.OrderType.MIT, Enums.OrderType.STPLMT)) {
                showBracketGrid = false;
            }
            if (order != null && order.hasParent()) showBracketGrid = false;

            // The children are replaced only when the grid set actually changes, which avoids
            // needless re-layout on every refresh.
            if (!getChildren().contains(mainGrid) || showBracketGrid != getChildren().contains(bracketGrid)) {
                List list = new ArrayList();
                list.add(mainGrid);
                if (showBracketGrid) list.add(bracketGrid);
                getChildren().setAll(list);
            }
            refreshControls();
        } finally {
            adjusting = false;
        }
    }

    /** This maps the order's pips/price values to the UI components */
    private void loadOrderPrices() {
        MWOrder order = getOrder();
        MWOrder bracketLimitOrder = order == null ? null : order.getLimitOrder();
        MWOrder stopOrder = order == null ? null : order.getStopOrder();
        MWOrder trailPriceOrder = order == null ? null : order.getTrailOrder();
        Account account=getAccount();

        if(!ServiceManager.supportsPips(account)) {
            pipsLimitCheckBox.setSelected(false);
            pipsStopCheckBox.setSelected(false);
            pipsTrailCheckBox.setSelected(ServiceManager.usesRelativeTrail(account));
        }
        else {
            // With pips support, each bracket follows its child's pips flag, or the app default
            // when that child doesn't exist.
            pipsLimitCheckBox.setSelected(bracketLimitOrder == null ? AppConfig.usePipsByDefault() : bracketLimitOrder.isAdjustedUsePips());
            pipsStopCheckBox.setSelected(stopOrder == null ? AppConfig.usePipsByDefault() : stopOrder.isAdjustedUsePips());
            if(ServiceManager.usesEntryOrders(account)) pipsTrailCheckBox.setSelected(trailPriceOrder == null ? AppConfig.usePipsByDefault() : trailPriceOrder.isAdjustedUsePips());
            else pipsTrailCheckBox.setSelected(ServiceManager.usesRelativeTrail(account));
        }

        limitCheckBox.setSelected(bracketLimitOrder != null);
        stopCheckBox.setSelected(stopOrder != null);
        trailCheckBox.setSelected(trailPriceOrder != null);

        // A missing child loads 0, which clears the spinner for that bracket.
        double bracketLimitPrice = bracketLimitOrder == null ? 0D : bracketLimitOrder.getAdjustedLimitPrice();
        double stopPrice = stopOrder == null ? 0D : stopOrder.getAdjustedAuxPrice();
        double trailPrice = trailPriceOrder == null ? 0D : trailPriceOrder.getAdjustedAuxPrice();

        (pipsLimitCheckBox.isSelected() ? bracketLimitPipsSpinner : bracketLimitSpinner).getValueFactory().setValue(bracketLimitPrice);
        (pipsStopCheckBox.isSelected() ? bracketStopPipsSpinner : bracketStopSpinner).getValueFactory().setValue(stopPrice);
        (pipsTrailCheckBox.isSelected() ? trailAmountSpinner : trailPriceSpinner).getValueFactory().setValue(trailPrice);
        if(trailPriceOrder!=null) {
            trailPointsSpinner.getValueFactory().setValue(trailPriceOrder.getTrailPoints());
            fixedTrailCheckBox.setSelected(trailPriceOrder.isTrailFixed());
        }

        updatePnlLabels();
    }

    /**
     * The price brackets are measured from: the trigger price for stop, trail, stop-limit and MIT
     * orders; the live ask or bid for market orders with an order; otherwise the limit price
     * spinner.
     */
    private float getReferencePriceValue() {
        Enums.OrderType orderType = (Enums.OrderType) orderTypeBox.getValue();
        MWOrder order = getOrder();
        if (Util.in(orderType, Enums.OrderType.STP, Enums.OrderType.TRAIL, Enums.OrderType.STPLMT,
                Enums.OrderType.MIT)) {
            return Util.toFloat(auxPriceSpinner.getValue());
        }
        if (orderType == Enums.OrderType.MKT && order != null) {
            return buyButton.isSelected() ? order.getTicker().getAskPrice() : order.getTicker().getBidPrice();
        }
        return Util.toFloat(limitPriceSpinner.getValue());
    }

    /**
     * Trailing orders are labelled as a price when the account doesn't use a trail offset,
     * otherwise as a trail amount.
     */
    private String getTriggerPriceTitle() {
        OrderType orderType = (OrderType) orderTypeBox.getValue();
        if(orderType==null) return getText("LBL_AUX_PRICE");
        return switch (orderType) {
            case TRAIL -> !ServiceManager.usesTrailOffset(getAccount()) ? getText("LBL_PRICE") : getText("LBL_TRAIL_AMT");
            case MIT, LIT -> getText("LBL_TRIGGER_PRICE");
            case STP, STPLMT -> getText("LBL_STOP_PRICE");
            default -> getText("LBL_AUX_PRICE");
        };
    }

    /**
     * Prefers the order's ticker, then the context's ticker, then the live ticker for the panel's
     * instrument; it returns null only when there is no order, no context and no instrument.
     */
    private Ticker getPriceTicker() {
        MWOrder order = getOrder();
        if (order == null) {
            if (context != null) return context.getTicker();
            MWInstrument instrument = getInstrument();
            if (instrument == null) return null;
            return LiveTicker.get(instrument);
        }
        return order.getTicker();
    }

    /**
     * Puts a default price one instrument offset from the live quote: stops and trails move away
     * in the adverse direction and limits in the favorable one. For example, a buy limit with an
     * ask of 100.05 and an offset of 0.50 gives 99.55, while a sell limit with a bid of 100.00
     * gives 100.50 because the offset changes sign. Other types use the quote itself.
     */
    private double getDefaultPrice() {
        OrderType orderType = (OrderType) orderTypeBox.getValue();
        MWInstrument instrument = resolveInstrument();
        if (instrument == null) return 0;
        Ticker ticker = getPriceTicker();
        if (ticker == null) return 0;
        double NINETY_PIPS = (instrument.isCash() ? 100 : 10) * ticker.getTickSize();
        double offset;
        if (orderType.isLimit()) offset = instrument.getLimitOffsetAmount();
        else if (orderType.isTrail()) offset = instrument.getTrailOffsetAmount();
        else offset = instrument.getStopOffsetAmount();
        double basePrice = buyButton.isSelected() ? ticker.getAskPrice() : ticker.getBidPrice();
        if (sellButton.isSelected()) offset *= -1;

        if (orderType.isStop() || orderType.isTrail()) return instrument.round(basePrice + offset);
        else if (orderType.isLimit()) return instrument.round(basePrice - offset);
        else return instrument.round(basePrice);
    }

    /** Returns the ask/bid price when there is no order, otherwise the trail or order price of the order. */
    private float getReferencePrice() {
        if (getOrder() == null) {
            Ticker ticker = getPriceTicker();
            if (ticker == null) return 0;
            return buyButton.isSelected() ? ticker.getAskPrice() : ticker.getBidPrice();
        }
        return getOrder().isTrail() ? getOrder().getTrailPrice() : getOrder().getOrderPrice();
    }

    /**
     * The step is 1 when the point size equals the minimum tick and 0.1 otherwise, and both the
     * value and the range are limited to ±99999, so negative pips values are allowed.
     */
    private static Spinner createPriceSpinner(MWInstrument instrument, double price) {
        double samplePrice = 0.1;
        if (instrument != null) samplePrice = instrument.getPointSize() == instrument.getMinTick() ? 1 : 0.1;
        double max = 99999;
        if (price > max) price = max;
        if (price < -max) price = -max;
        Spinner spinner = UIUtil.createSpinner(Util.round(price, samplePrice), -max, max, samplePrice);
        spinner.setPrefWidth(90);
        return spinner;
    }

    /** A spinner of prices stepping by the ticker's tick size (see setTickerSpinnerValue). */
    private static Spinner createTickerSpinner(Ticker ticker, double price) {
        // The starting range and step are replaced at once by setTickerSpinnerValue from the
        // ticker.
        Spinner spinner = UIUtil.createSpinner(0., 0., 999999., 0.01);
        spinner.setPrefWidth(90);
        setTickerSpinnerValue(spinner, ticker, price);
        return spinner;
    }

    /** Takes the text typed into the spinner as its value, as Enter would. */
    private static void commitEdit(Spinner spinner) {
        if (spinner.isEditable()) spinner.commitValue();
    }

    /** Sets the bracket limit, stop and trail pips spinners */
    private static void setInstrumentSpinnerValue(Spinner spinner, MWInstrument instrument, double price) {
        double samplePrice = 0.1;
        if (instrument != null) samplePrice = instrument.getPointSize() == instrument.getMinTick() ? 1 : 0.1;
        double max = 99999;
        if (price > max) price = max;
        if (price < -max) price = -max;
        price = Util.round(price, samplePrice);
        UIUtil.configureSpinner(spinner, price, -max, max, samplePrice);
        spinner.getValueFactory().setValue(price);
    }

    /** Sets the price spinners that do not use pips */
    private static void setTickerSpinnerValue(Spinner spinner, Ticker ticker, double price) {
        if (price < 0.0) price = 0.0;
        double samplePrice = 0.01;
        if (ticker == null && price > 0) {
            int places = Util.getPlaces(price);
            if (places < 2) places = 2;
            if (places == 3) samplePrice = 0.001;
            else if (places == 4) samplePrice = 0.0001;
            else if (places == 5) samplePrice = 0.00001;
            else samplePrice = 0.000001;
        }
        else if (ticker != null) {
            samplePrice = ticker.getTickSize();
        }

        int maxVal = 999999;
        if(samplePrice <= 0.0001) maxVal = 9999;

        if (price > maxVal) price = maxVal;
        if (ticker != null) price = ticker.round(price);
        UIUtil.configureSpinner(spinner, price, 0., maxVal, samplePrice);
        // Without a ticker the spinner keeps only its basic configuration; with one it is tied to
        // the ticker's formatting.
        if (ticker == null) return;
        FxUiUtil.configureTickerSpinner(spinner, ticker);
        SpinnerValueFactory vf = spinner.getValueFactory();
        // Setting 0 first makes the next set a real change even when the price equals the old
        // value, unless the price is itself 0, so value listeners and the shown text update.
        vf.setValue(0.);
        vf.setValue(price);
    }

    /**
     * Hops to the FX thread because the account property may be changed from elsewhere. It syncs
     * the selector, moves the current order to the new account id and reloads the form. It also
     * pushes the account to the context, if there is one, after the reload.
     */
    private ChangeListener accountListener = (observableValue, oldAccount, newAccount) -> {
        UIUtil.runOnFxThread(() -> {
            accountSelector.setAccount((Account)newAccount);
            if (newAccount != null && getOrder() != null) OrderUtil.setOrderAccountId(getOrder(), ((Account)newAccount).getAccountID());
            refreshFromOrder();
            if (context != null) context.setAccount((Account)newAccount);
        });
    };

    /**
     * Re-sizes all price spinners for the new instrument's ticker. Main prices come from the order
     * or the default price. Each bracket pair gets the child's value only in the unit that child
     * uses, and 0 in the other spinner.
     */
    private ChangeListener instrumentListener = (observableValue, oldKey, instrument) -> {
        if (instrument == null) return;
        MWInstrument instr = resolveInstrument();
        MWOrder order = getOrder();
        Ticker ticker = getPriceTicker();
        if (ticker == null || instr == null) return;

        // Update the spinner range / increment
        setTickerSpinnerValue(limitPriceSpinner, ticker, order == null ? getDefaultPrice() : order.getAdjustedLimitPrice());
        setTickerSpinnerValue(auxPriceSpinner, ticker, order == null ? getDefaultPrice() : order.getAdjustedAuxPrice());
        setTickerSpinnerValue(marketRangeSpinner, ticker, buyButton.isSelected() ? ticker.getAskPrice() : ticker.getBidPrice());

        MWOrder bracketLimitOrder = order == null? null : order.getLimitOrder();
        MWOrder stopOrder = order == null ? null : order.getStopOrder();
        MWOrder trailPriceOrder = order == null ? null : order.getTrailOrder();
        setTickerSpinnerValue(bracketLimitSpinner, ticker, bracketLimitOrder == null || bracketLimitOrder.isAdjustedUsePips() ? 0 : instr.round((double) bracketLimitOrder.getAdjustedLimitPrice()));
        setTickerSpinnerValue(bracketStopSpinner, ticker, stopOrder == null || stopOrder.isAdjustedUsePips() ? 0 : instr.round((double) stopOrder.getAdjustedAuxPrice()));
        setTickerSpinnerValue(trailPriceSpinner, ticker, trailPriceOrder == null || trailPriceOrder.isAdjustedUsePips() ? 0 : instr.round((double) trailPriceOrder.getAdjustedAuxPrice()));
        setInstrumentSpinnerValue(bracketLimitPipsSpinner, instr, bracketLimitOrder == null || !bracketLimitOrder.isAdjustedUsePips() ? 0 : Util.roundDouble(bracketLimitOrder.getAdjustedLimitPrice(),2));
        setInstrumentSpinnerValue(bracketStopPipsSpinner, instr, stopOrder == null || !stopOrder.isAdjustedUsePips() ? 0 : Util.roundDouble(stopOrder.getAdjustedAuxPrice(),2));
        setInstrumentSpinnerValue(trailAmountSpinner, instr, trailPriceOrder == null || !trailPriceOrder.isAdjustedUsePips() ? 0 : Util.roundDouble(trailPriceOrder.getAdjustedAuxPrice(),2));
    };

    /**
     * Replaces the listened-to order. The old order and its ticker and children are detached
     * first, then an existing new order has its children and closing orders resolved and the
     * route, leverage and option lists loaded. The form is reloaded before the new listeners are
     * added, so the reload's own writes don't come back as events.
     */
    private ChangeListener orderListener = (observableValue, oldOrder, newOrder) -> {
        MWOrder order = (MWOrder) oldOrder;
        MWOrder newOrder2 = (MWOrder) newOrder;
        UIUtil.runOnFxThread(() -> {
            adjusting = true;
            try {
                if (order != null) {
                    order.removePropertyChangeListener(this);
                    if (order.getTicker() != null) order.getTicker().removePropertyChangeListener(this);
                    if (order.getStopTrailOrder() != null) order.getStopTrailOrder().removePropertyChangeListener(this);
                    if (order.getLimitOrder() != null) order.getLimitOrder().removePropertyChangeListener(this);
                }

                // Only orders that already exist have children resolved; a freshly created order
                // has none to look up.
                if (newOrder2 != null && newOrder2.exists()) {
                    if (!newOrder2.hasChildren()) OrderDirectory.resolveChildren(newOrder2);
                    newOrder2.resolveClosingOrders();
                }

                if (newOrder2 != null) {
                    // Without a context the panel owns the instrument, so it follows the order's
                    // instrument; otherwise getOrder would hide the order as belonging to another
                    // instrument.
                    if (context == null) {
                        setInstrument(newOrder2.getInstrument());
                    }
                    List routes = newOrder2.getTradeRoutes();
                    tradeRouteBox.getItems().setAll(routes);
                    // An empty route list leaves the box empty; otherwise the order's route is
                    // selected, or the first route when the order has none.
                    if (!Util.isEmpty(routes)) {
                        MWOrder theOrder = getOrder();
                        if (theOrder == null || theOrder.getTradeRoute() == null) tradeRouteBox.getSelectionModel().select(0);
                        else tradeRouteBox.setValue(newOrder2.getTradeRoute());
                    }
                }

                if (newOrder2 != null) {
                    if (context == null) {
                        setInstrument(newOrder2.getInstrument());
                    }
                    List leverageList=ServiceManager.getLeverageOptions(newOrder2.getAccount(), newOrder2.getInstrument());
                    leverageBox.getItems().setAll(leverageList);
                    if(!Util.isEmpty(leverageList)) {
                        if(!Util.isEmpty(newOrder2.getLeverage())) leverageBox.setValue(Util.find(leverageList,newOrder2.getLeverage()));
                        else leverageBox.getSelectionModel().select(0);
                    }

                    List optionsList = ServiceManager.getSideEffectOptions(newOrder2.getAccount());
                    optionsBox.getItems().setAll(optionsList);
                    if(!Util.isEmpty(optionsList)) {
                        if(!Util.isEmpty(newOrder2.getSideEffect())) optionsBox.setValue(Util.find(optionsList,newOrder2.getSideEffect()));
                        else optionsBox.getSelectionModel().select(0);
                    }
                }
                refreshFromOrder();
                // Add listeners at the end after the UI is initialized
                if (newOrder2 != null) {
                    newOrder2.getTicker().addPropertyChangeListener(this);
                    newOrder2.addPropertyChangeListener(this);
                    if (newOrder2.getStopTrailOrder() != null) newOrder2.getStopTrailOrder().addPropertyChangeListener(this);
                    if (newOrder2.getLimitOrder() != null) newOrder2.getLimitOrder().addPropertyChangeListener(this);
                }
                notifyModelPropertyChange();
            }
            finally {
                // refreshControls runs after adjusting is cleared, in the finally block, so
                // control states are right even if the reload threw.
                adjusting = false;
                refreshControls();
            }
        });
    };

    /**
     * Ignored while the panel loads values itself or when there is no order. A TIF that needs a
     * date and an order without a GTD gets tomorrow midnight as its GTD. The window is resized
     * only inside an OrderDialog, because the cancel date row may have appeared or gone.
     */
    private ChangeListener tifListener = (observableValue, oldTIF, newTIF) -> {
        MWOrder order = getOrder();
        Enums.TIF tif = (Enums.TIF)newTIF;
        if(adjusting || order==null || tif==null) return;
        order.setAdjustedTif(tif);
        if (tif.requiresDate() && order.getAdjustedGTD() == null) {
            order.setAdjustedGTD(new Date(Util.getTomorrowMidnight()));
        }
        rebuildForm();
        controlChanged(expiryControl);
        if (getParentDialog() instanceof OrderDialog) UIUtil.resizeWindow(this);
    };
}
