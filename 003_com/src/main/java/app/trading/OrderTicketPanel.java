/*
 * Builds and drives a JavaFX order ticket that edits one MWOrder. A main grid holds side, account,
 * quantity, type, prices, time in force, expiry, route, leverage and side effect, and a second
 * grid holds optional limit, stop and trail bracket orders entered as prices or pips. The order
 * sits in orderProperty: refreshFromOrder copies it into the controls while the updating flag is
 * set, most control listeners write single adjusted fields back, and applyChanges writes every
 * field at once and builds or drops the child bracket orders. As a PropertyChangeListener the
 * panel follows the order, its ticker and its children, posting control updates to the FX thread.
 * Account, instrument and quantity properties come from an AccountPanel or TradeContext when given
 * and are created here otherwise; destroy detaches the listeners the panel put on shared
 * properties, the order, its ticker and its children.
 */
package app.trading;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.TradeRoute;
import com.melsanex.platform.ui.util.QuantityBox;
import com.melsanex.platform.ui.util.Refreshable;
import app.replay.AccountPanel;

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
import javafx.beans.value.ObservableValue;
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
import app.order.ui.TifComboBox;
import app.order.ui.AccountSelector;

/**
 * A VBox whose children are mainGrid and, for some order types, bracketGrid. Refreshable supplies
 * refresh and destroy, and PropertyChangeListener lets it observe orders and tickers.
 */
public class OrderTicketPanel extends VBox implements Refreshable, PropertyChangeListener
{
  /**
   * True while the panel pushes values into controls (refreshFromOrder, applyChanges,
   * onOrderChanged), so control listeners that check it return instead of writing those values
   * straight back into the order.
   */
  private boolean updating = false;
  /**
   * Set once by destroy; handlers that test it return early so a torn-down panel stops editing the
   * order.
   */
  private boolean destroyed = false;
  /**
   * Raised around setAdjustedUsePips calls in the pip checkbox handlers so propertyChange returns
   * early on the usePips events that call fires, before the handler has converted the spinner
   * values.
   */
  private boolean suppressEvents = false;
  /**
   * Keeps at most one market price update queued with runLater; ticker events that arrive while
   * one is pending are dropped.
   */
  private boolean priceUpdating = false;
  /**
   * Set by layoutFields when the market price, range and range checkbox are placed in the type
   * row; propertyChange applies ticker events only while it is true.
   */
  private boolean showMarketControls = false;
  /**
   * True when the account and instrument properties were created here rather than taken from an
   * AccountPanel, so destroy unbinds them.
   */
  private boolean ownsBindings = false;
  private QuantityBox quantityField, maxShowQtyField;
  private Spinner marketPriceSpinner, marketRangeSpinner, limitPriceSpinner, triggerPriceSpinner;
  private CheckBox maxShowQtyCheck, useMarketRangeCheck, outsideRthCheck;
  private ToggleButton buyButton, sellButton;
  private ComboBox orderTypeBox;
  private AccountSelector accountBox;

  private TifComboBox tifBox;
  private ComboBox tradeRouteBox, leverageBox, sideEffectBox, expiryBox;
  private DatePicker gtdDatePicker;
  private HBox buySellBox;
  private GridPane mainGrid, bracketGrid;
  private CheckBox limitCheck, stopCheck, trailCheck;
  private CheckBox limitPipsCheck, stopPipsCheck, trailPipsCheck, trailFixedCheck;
  private Spinner limitSpinner, stopSpinner, trailSpinner, trailPointsSpinner;
  private Spinner limitPipsSpinner, stopPipsSpinner, trailPipsSpinner;
  private Label stopLabel, trailLabel, limitLabel;

  /**
   * Optional host panel; when present the account and instrument properties are shared with it,
   * tickers come from it, and account changes are passed back to it.
   */
  private AccountPanel context;
  /**
   * Drives whether the account row and the PnL labels are shown; it is set to true whenever a
   * TradeContext is supplied.
   */
  private BooleanProperty hideAccount = new SimpleBooleanProperty(false);
  /**
   * Shared with the context when there is one; listeners here and in the host both see every
   * change.
   */
  private ObjectProperty accountProperty;
  private ObjectProperty instrumentProperty;
  /**
   * Instrument consulted first by getEffectiveInstrument; it aliases instrumentProperty unless an
   * AccountPanel or TradeContext supplies its own.
   */
  private ObjectProperty instrumentSourceProperty;
  private FloatProperty quantityProperty;
  /**
   * orderProperty holds the order being edited and fires onOrderChanged; tifProperty is bound both
   * ways to tifBox and fires onTifChanged.
   */
  private ObjectProperty orderProperty, tifProperty;

  /**
   * Kept as fields so destroy can remove exactly the instances added to the shared properties; a
   * fresh lambda there would not match and would leave the panel attached.
   */
  private ChangeListener accountListener = (v, o, n) -> onAccountChanged(v, (Account)o, (Account)n);
  private ChangeListener instrumentListener = (v, o, n) -> onInstrumentChanged(v, (MWInstrument)o, (MWInstrument)n);
  private ChangeListener orderListener = (v, o, n) -> onOrderChanged(v, (MWOrder)o, (MWOrder)n);
  private ChangeListener tifListener = (v, o, n) -> onTifChanged(v, (TIF)o, (TIF)n);

  /**
   * Standalone panel: all properties are created locally and ownsBindings is set.
   */
  public OrderTicketPanel()
  {
    this(null, null);
  }

  public OrderTicketPanel(AccountPanel ctx)
  {
    this(ctx, null);
  }

  /**
   * Passes the result of tctx.getOrderService() as the panel context and tctx itself for the
   * quantity, TIF and instrument properties.
   */
  public OrderTicketPanel(TradeContext tctx)
  {
    this(tctx.getOrderService(), tctx);
  }

  /**
   * Properties are resolved first because the controls built below bind to them, then listeners
   * are attached, and refreshFromOrder finally fills and lays out the controls.
   */
  protected OrderTicketPanel(AccountPanel ctx, TradeContext tctx)
  {
    setSpacing(8);
    context = ctx;
    // With a TradeContext the account row and PnL labels are hidden, as isHideAccount is checked
    // by both layout methods.
    if (tctx != null)
      setHideAccount(true);

    if (ctx != null)
    {
      accountProperty = ctx.accountProperty();
      instrumentProperty = ctx.instrumentProperty();
      instrumentSourceProperty = ctx.instrumentSourceProperty();
    }
    else
    {
      // A null ctx means nothing else feeds these properties; the source property is the same
      // object as instrumentProperty, so one set is seen by both.
      ownsBindings = true;
      accountProperty = new SimpleObjectProperty();
      instrumentProperty = new SimpleObjectProperty();
      instrumentSourceProperty = instrumentProperty;
    }

    if (tctx != null)
    {
      quantityProperty = tctx.quantityProperty();
      orderProperty = tctx.expiryDateProperty();
      tifProperty = tctx.tifProperty();
      // A TradeContext instrument replaces any source taken from the AccountPanel above.
      instrumentSourceProperty = tctx.instrumentProperty();
    }
    else
    {
      quantityProperty = new SimpleFloatProperty();
      orderProperty = new SimpleObjectProperty();
      tifProperty = new SimpleObjectProperty();

      // Defaults from the context instrument are applied only when the properties were just
      // created, so a TradeContext keeps its own quantity and TIF.
      MWInstrument instr = ctx == null ? null : ctx.getInstrument();
      if (instr != null)
      {
        quantityProperty.set(instr.getDefaultQuantity());
        tifProperty.set(instr.getDefaultTIF());
      }
    }

    // Putting both buttons in one group makes buy and sell mutually exclusive, though the group
    // also allows neither to be selected.
    ToggleGroup group = new ToggleGroup();
    String buyStyle="-fx-font-weight: bold;", buyStyle2="-fx-font-weight: bold;";
    int buyWidth=80;
    buyButton = new ToggleButton(translate("LBL_BUY"));
    buyButton.setStyle(buyStyle);
    // The buy colour class depends on the forward contracts platform setting; the sell button is
    // always red.
    buyButton.getStyleClass().add(PlatformSettings.useForwardContracts() ? "button-green" : "button-blue");
    buyButton.setToggleGroup(group);
    buyButton.setMinWidth(buyWidth);
    // The selected side shows a white circle graphic and the selected style string.
    buyButton.selectedProperty().addListener((v, o, n) -> {
      buyButton.setGraphic(n ? Enums.Icon.CIRCLE.createGraphic(Color.WHITE) : null);
      buyButton.setStyle(n ? buyStyle2 : buyStyle);
    });

    sellButton =  new ToggleButton(translate("LBL_SELL"));
    sellButton.setStyle(buyStyle);
    sellButton.setMinWidth(buyWidth);
    sellButton.getStyleClass().add("button-red");
    sellButton.setToggleGroup(group);
    sellButton.selectedProperty().addListener((v, o, n) -> {
      if (destroyed) return;
      sellButton.setGraphic(n ? Enums.Icon.CIRCLE.createGraphic(Color.WHITE) : null);
      sellButton.setStyle(n ? buyStyle2 : buyStyle);
    });

    // Shared by both side buttons. With no live order it creates one from the instrument defaults;
    // with an existing order it either rejects the change or flips the side and resets the prices.
    EventHandler bsHandler = e -> {
      if (updating || destroyed) return;
      MWOrder order = getOrder();
      // A filled or cancelled order counts as absent, so clicking a side after a fill starts a new
      // order instead of editing the finished one.
      if (order != null && (order.isFilled() || order.isCancelled()))
        order = null;

      if (order == null)
      {
        MWInstrument instr = getEffectiveInstrument();
        // Without an instrument there is nothing to trade, so the click is ignored silently; a
        // missing account instead shows an error.
        if (instr == null) return;
        OrderAction action = buyButton.isSelected() ? OrderAction.BUY : OrderAction.SELL;
        Account account = getAccount();
        if (account == null)
        {
          showErrorMessage("TITLE_NO_ACCOUNT", "MSG_NO_ACCOUNT");
          return;
        }

        OrderPreset orderPreset = instr.getOrderPreset();
        // Falls back to quantity 1 and a limit order; a preset swaps in the instrument's default
        // quantity and the preset's order type.
        float qty = 1;
        OrderType type = OrderType.LMT;
        if (orderPreset != null)
        {
          qty = instr.getDefaultQuantity();
          type = orderPreset.getOrderType();
        }

        // The host context's trade ticker takes priority over the live ticker for the instrument.
        Ticker ticker = LiveTicker.get(instr);
        if (context != null)
          ticker = context.getTradeTicker();

        MWOrder entry = new MWOrder(account.getAccountID(), ticker, action, type);
        entry.setFromDefaults();
        // TIF comes from the panel, then the preset, then GTC; the GTD date is read from the
        // picker only when the chosen TIF needs a date, and accounts without expiry support get no
        // TIF here.
        if (AccountService.supportsExpiry(account))
        {
          TIF tif = (TIF)tifProperty.getValue();
          if (tif == null && orderPreset != null)
            tif = orderPreset.getTif();
          if (tif == null)
            tif = TIF.GTC;
          entry.setTif(tif);
          if (tif.requiresDate())
            entry.setGTD(CommonUtil.toDate(gtdDatePicker.getValue()));
        }

        // getExpiryTime reads the expiry box, so it must hold a Long, a ChoiceItem or an
        // OrderExpiry at this point.
        entry.setExpiryDate(getExpiryTime());
        entry.setQuantity(qty);
        // The order is registered first, then set on the property, which runs onOrderChanged to
        // attach listeners and fill the controls from it.
        OrderDirectory.createOrder(entry);
        orderProperty.set(entry);
      }
      else
      {
        // A submitted order cannot change side, so the toggle is put back to the order's action
        // and nothing else happens.
        if (!order.isNew())
        {
          if (order.isBuy())
            buyButton.setSelected(true);
          else
            sellButton.setSelected(true);
          return;
        }
        // Only a real side change resets prices; getDefaultPrice reads the now-selected button, so
        // a buy limit is priced off the ask and a sell off the bid.
        if (buyButton.isSelected() != order.isBuy())
        {
          order.setAction(buyButton.isSelected() ? OrderAction.BUY : OrderAction.SELL);
          if (order.isLimit())
          {
            order.setAdjustedLimitPrice((float)getDefaultPrice());
            limitPriceSpinner.getValueFactory().setValue(order.getInstrument().round((double)order.getAdjustedLimitPrice()));
          }
          if (order.isStop() || order.isTrail())
          {
            order.setAdjustedAuxPrice((float)getDefaultPrice());
            triggerPriceSpinner.getValueFactory().setValue(order.getInstrument().round((double)order.getAdjustedAuxPrice()));
          }
        }
      }
      // Refreshes enabled states for the new or changed order and then notifies listeners of the
      // panel.
      refresh();
      notifyChanged();
    };
    buyButton.setOnAction(bsHandler);
    sellButton.setOnAction(bsHandler);

    // The selector is driven by the instrument source, and seeded with the current account when
    // one is already set.
    accountBox = new AccountSelector(instrumentSourceProperty);
    if (getAccount() != null)
      accountBox.setAccount(getAccount());
    quantityField = new QuantityBox(instrumentSourceProperty, quantityProperty, null);
    // Created for the current instrument, then bound so it follows later instrument changes.
    maxShowQtyField = new QuantityBox(getEffectiveInstrument());
    maxShowQtyField.instrumentProperty().bind(instrumentSourceProperty);

    // The empty label keeps the checkbox bare beside the max show field; it only toggles the
    // adjusted enabled flag on an existing order.
    maxShowQtyCheck = createCheckBox("", true, e -> {
      if (updating || destroyed || getOrder() == null) return;
      getOrder().setAdjustedMaxShowQtyEnabled(maxShowQtyCheck.isSelected());
    });
    orderTypeBox = createOrderTypeBox();
    limitPriceSpinner = createPriceSpinner(getTicker(), 0);
    triggerPriceSpinner = createPriceSpinner(getTicker(), 0);
    // The GTD picker starts on tomorrow, matching the fallback refreshFromOrder and propertyChange
    // use.
    gtdDatePicker = datePicker(LocalDate.now().plusDays(1));
    gtdDatePicker.setPrefWidth(100);
    outsideRthCheck = createCheckBox("", true, e -> {
      if (updating || destroyed || getOrder() == null) return;
      getOrder().setAdjustedOutsideRTH(outsideRthCheck.isSelected());
    });

    // The TIF choices depend on instrument, account and the selected order type.
    tifBox = new TifComboBox(instrumentProperty, accountProperty, orderTypeBox.valueProperty());
    // Two-way binding keeps tifBox and tifProperty equal in both directions; destroy unbinds it
    // before destroying the box.
    tifBox.valueProperty().bindBidirectional(tifProperty);

    expiryBox = new ComboBox();
    tradeRouteBox = new ComboBox();
    leverageBox = new ComboBox();
    sideEffectBox = new ComboBox();

    // Display only: propertyChange writes the bid or ask here while the market controls are shown,
    // and applyChanges sends it as the order rate.
    marketPriceSpinner = createPriceSpinner(getTicker(), 0);
    marketPriceSpinner.setDisable(true);
    // Market range runs from 0 to 100 in steps of 0.1, starting at 0.1, the same default
    // refreshFromOrder uses.
    marketRangeSpinner = createSpinner(0.1, 0, 100, 0.1);
    marketRangeSpinner.setPrefWidth(60);
    useMarketRangeCheck = createCheckBox("LBL_MARKET_RANGE", false);

    stopCheck = createCheckBox("LBL_STOP_ORDER", false);
    trailCheck = createCheckBox("LBL_TRAIL_ORDER", false);
    limitCheck = createCheckBox("LBL_LIMIT_ORDER", false);
    stopLabel = createInfoLabel();
    trailLabel = createInfoLabel();
    limitLabel = createInfoLabel();
    stopPipsCheck = createCheckBox("LBL_PIPS", false);
    trailPipsCheck = createCheckBox("LBL_PIPS", false);
    limitPipsCheck = createCheckBox("LBL_PIPS", false);
    trailFixedCheck = createCheckBox("LBL_TRAIL_FIXED", false);
    // Trail points run from 10 to 1000 in steps of 1, starting at 10.
    trailPointsSpinner = createIntSpinner(10, 10, 1000, 1);
    trailPointsSpinner.setPrefWidth(90);
    limitSpinner = createPriceSpinner(getTicker(), 0);
    stopSpinner = createPriceSpinner(getTicker(), 0);
    trailSpinner = createPriceSpinner(getTicker(), 0);
    // Pips spinners use a step of 1 when the instrument's point size equals its min tick and 0.1
    // otherwise, with bounds of plus or minus 99999.
    limitPipsSpinner = createSpinner(getEffectiveInstrument(), 0);
    stopPipsSpinner = createSpinner(getEffectiveInstrument(), 0);
    trailPipsSpinner = createSpinner(getEffectiveInstrument(), 0);

    // A user pick is pushed into accountProperty, which fires accountListener and so
    // onAccountChanged; while updating this is skipped, so refreshFromOrder can set the selector
    // without a loop.
    accountBox.accountProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      accountProperty.set(n);
      updateStopOrderText();
      flash(accountBox);
    });

    accountProperty.addListener(accountListener);

    // On a type change the order's prices are set for the new type before the type itself, then
    // refreshFromOrder rebuilds the rows the type needs; it sets updating, so its own setValue
    // here does not recurse.
    orderTypeBox.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed || getOrder() == null) return;
      OrderType type = (OrderType)n;
      getOrder().setPrices(type);
      getOrder().setType(type);
      refreshFromOrder();
      flash(orderTypeBox);
    });
    // After writing the limit price the bracket spinners are re-bounded around the new reference
    // price and the PnL labels are recomputed.
    limitPriceSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed || getOrder() == null) return;
      getOrder().setAdjustedLimitPrice(CommonUtil.toFloat(limitPriceSpinner.getValue()));
      adjustSpinnerBounds();
      updatePnlLabels();
    });
    // Same as the limit price path, but for the aux (trigger) price used by stop, trail and MIT
    // orders.
    triggerPriceSpinner.valueProperty().addListener((v, o, n) -> {
      MWOrder order = getOrder();
      if (updating || destroyed || order == null) return;
      order.setAdjustedAuxPrice(CommonUtil.toFloat(triggerPriceSpinner.getValue()));
      adjustSpinnerBounds();
      updatePnlLabels();
    });
    tifProperty.addListener(tifListener);
    // Route, leverage and side effect choices apply to the order at once; a null leverage or side
    // effect choice clears that value on the order.
    tradeRouteBox.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getOrder() != null)
        getOrder().setTradeRoute((TradeRoute)n);
    });
    leverageBox.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getOrder() != null)
        getOrder().setLeverage(n == null ? null : CommonUtil.asNumber(((ChoiceItem)n).getValue()));
    });
    sideEffectBox.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getOrder() != null)
        getOrder().setSideEffect(n == null ? null : CommonUtil.asNumber(((ChoiceItem)n).getValue()));
    });
    // Expiry is written as the long that getExpiryTime derives from the box's current item.
    expiryBox.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getOrder() != null)
        getOrder().setAdjustedExpiryDate(getExpiryTime());
    });
    // Quantity edits go to the adjusted quantity only; bracket children pick it up in applyChanges
    // through copyAdjustedFields.
    quantityField.quantityProperty().addListener((v, o, n) -> {
      if (updating || destroyed || getOrder() == null) return;
      getOrder().setAdjustedQuantity(quantityField.getQuantity());
      updatePnlLabels();
      notifyChanged();
    });
    maxShowQtyField.quantityProperty().addListener((v, o, n) -> {
      if (updating || destroyed || getOrder() == null) return;
      getOrder().setAdjustedMaxShowQty(maxShowQtyField.getQuantity());
      updatePnlLabels();
      notifyChanged();
    });
    // The picker's date is applied only while the TIF is exactly GTD.
    gtdDatePicker.setOnAction(e -> {
      if (updating || destroyed || getOrder() == null) return;
      if (tifProperty.getValue() != TIF.GTD) return;
      getOrder().setAdjustedGTD(CommonUtil.toDate(gtdDatePicker.getValue()));
      notifyChanged();
    });

    // Checking the limit bracket seeds its visible spinner; unchecking zeroes both the price and
    // pips spinners.
    limitCheck.setOnAction(e -> {
      if (updating || destroyed) return;
      MWInstrument instr = getEffectiveInstrument();
      if (limitCheck.isSelected() && instr != null)
      {
        // In pips mode the seed is the instrument's limit offset in pips, rounded by the
        // instrument.
        if (limitPipsCheck.isSelected())
        {
          limitPipsSpinner.getValueFactory().setValue(instr.round((double)instr.getLimitOffsetPips()));
        }
        else
        {
          // The limit sits on the profit side: a buy at 1.2000 with an offset of 0.0050 gives
          // 1.2050, a sell gives 1.1950; results below zero are clamped to 0.
          double price = sellButton.isSelected() ? getCurrentOrderPrice() - instr.getLimitOffsetAmount() : getCurrentOrderPrice() + instr.getLimitOffsetAmount();
          price = instr.round(price);
          if (price < 0.0) price = 0;
          limitSpinner.getValueFactory().setValue(price);
        }
      }
      else
      {
        limitSpinner.getValueFactory().setValue(0.0);
        limitPipsSpinner.getValueFactory().setValue(0.0);
      }
      updatePipControls();
      updatePnlLabels();
      notifyChanged();
    });
    // The stop bracket mirrors the limit handler but on the loss side, and checking it unchecks
    // the trail bracket.
    stopCheck.setOnAction(e -> {
      if (updating || destroyed) return;
      MWInstrument instr = getEffectiveInstrument();
      if (stopCheck.isSelected() && instr != null)
      {
        if (stopPipsCheck.isSelected())
        {
          // Stop pips are seeded as a negative number.
          stopPipsSpinner.getValueFactory().setValue(-1.0 * instr.getStopOffsetPips());
        }
        else
        {
          // A buy at 1.2000 with a stop offset of 0.0030 gives 1.1970, a sell gives 1.2030; values
          // below zero become 0.
          double price = sellButton.isSelected() ? getCurrentOrderPrice() + instr.getStopOffsetAmount() : getCurrentOrderPrice() - instr.getStopOffsetAmount();
          price = instr.round(price);
          if (price < 0.0) price = 0;
          stopSpinner.getValueFactory().setValue(price);
        }
        // Stop and trail share the order's single stop-trail slot (see applyChanges), so selecting
        // one clears the other.
        if (trailCheck.isSelected())
          trailCheck.setSelected(false);
      }
      else
      {
        stopSpinner.getValueFactory().setValue(0.0);
        stopPipsSpinner.getValueFactory().setValue(0.0);
      }
      updatePipControls();
      updatePnlLabels();
      notifyChanged();
    });
    // The trail bracket seeds its spinner like the stop does and unchecks the stop when selected.
    trailCheck.setOnAction(e -> {
      if (updating || destroyed) return;
      MWInstrument instr = getEffectiveInstrument();
      if (trailCheck.isSelected() && instr != null)
      {
        if (trailPipsCheck.isSelected())
        {
          trailPipsSpinner.getValueFactory().setValue(-1.0 * instr.getTrailOffsetPips());
        }
        else
        {
          double price = instr.getTrailOffsetAmount();
          // an offset trail keeps the amount, otherwise convert it to a price
          if (!AccountService.isPriceTrail(getAccount()))
          {
            // For a sell at 1.2000 with a trail offset of 0.0030 this gives 1.2030; on price-trail
            // accounts the raw offset 0.0030 is kept.
            price = sellButton.isSelected() ? getCurrentOrderPrice() + price : getCurrentOrderPrice() - price;
          }
          // Negative values are clamped to 0 before rounding with the instrument.
          if (price < 0.0) price = 0;
          trailSpinner.getValueFactory().setValue(instr.round(price));
        }
        if (stopCheck.isSelected())
          stopCheck.setSelected(false);
      }
      else
      {
        trailSpinner.getValueFactory().setValue(0.0);
        trailPipsSpinner.getValueFactory().setValue(0.0);
      }
      updatePipControls();
      updatePnlLabels();
      notifyChanged();
    });
    // Bracket spinners write into the matching child order only when it already exists; otherwise
    // they just update the PnL labels and notify, and applyChanges creates the child later.
    limitSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getLimitOrder2() != null)
        getLimitOrder2().setAdjustedLimitPrice(CommonUtil.toFloat(limitSpinner.getValue()));
      updatePnlLabels();
      notifyChanged();
    });
    // The pips value goes into the same adjusted limit price field the price spinner writes.
    limitPipsSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getLimitOrder2() != null)
        getLimitOrder2().setAdjustedLimitPrice(CommonUtil.toFloat(limitPipsSpinner.getValue()));
      updatePnlLabels();
      notifyChanged();
    });
    // Stop values go into the stop child's adjusted aux price.
    stopSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getStopOrder2() != null)
        getStopOrder2().setAdjustedAuxPrice(CommonUtil.toFloat(stopSpinner.getValue()));
      updatePnlLabels();
      notifyChanged();
    });
    stopPipsSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getStopOrder2() != null)
        getStopOrder2().setAdjustedAuxPrice(CommonUtil.toFloat(stopPipsSpinner.getValue()));
      updatePnlLabels();
      notifyChanged();
    });
    // Trail values go into the trail child's adjusted aux price.
    trailSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getTrailOrder2() != null)
        getTrailOrder2().setAdjustedAuxPrice(CommonUtil.toFloat(trailSpinner.getValue()));
      updatePnlLabels();
      notifyChanged();
    });
    trailPipsSpinner.valueProperty().addListener((v, o, n) -> {
      if (updating || destroyed) return;
      if (getTrailOrder2() != null)
        getTrailOrder2().setAdjustedAuxPrice(CommonUtil.toFloat(trailPipsSpinner.getValue()));
      updatePnlLabels();
      notifyChanged();
    });
    // Switches the limit bracket between price and pips and converts the value across so the level
    // stays where it was.
    limitPipsCheck.setOnAction(e -> {
      MWOrder order = getOrder();
      if (updating || destroyed || order == null) return;
      MWInstrument instr = order.getInstrument();
      // Point size is the unit of one pip in the conversions below.
      float pointSize = (float)instr.getPointSize();

      // The usePips event fired here would otherwise make propertyChange reload the spinners
      // before the conversion below.
      suppressEvents = true;
      if (order.getLimitOrder() != null)
        order.getLimitOrder().setAdjustedUsePips(limitPipsCheck.isSelected());
      suppressEvents = false;

      // Example: order price 1.2000, limit 1.2050, point size 0.0001 gives (1.2000 − 1.2050) /
      // 0.0001 = −50, shown as 50; a zero price falls back to the instrument's limit offset pips.
      if (limitPipsCheck.isSelected())
      {
        double pips = instr.getLimitOffsetPips();
        float price = instr.round(CommonUtil.toFloat(limitSpinner.getValue()));
        if (price != 0)
        {
          // Rounded to two decimals; the sign is dropped when shown because limit pips are kept
          // positive.
          pips = CommonUtil.roundTo((double)((order.getOrderPrice() - price)/pointSize), 2);
        }
        limitPipsSpinner.getValueFactory().setValue(Math.abs(pips));
      }
      else
      {
        // A zero pips value falls back to the instrument's limit offset pips before converting
        // back.
        float pips = CommonUtil.roundTo(CommonUtil.toFloat(limitPipsSpinner.getValue()), 2);
        if (pips == 0)
          pips = instr.getLimitOffsetPips();
        // adjusted price in pips so convert back and adjust price
        float price = Math.abs(pips*pointSize);
        // 50 pips at point size 0.0001 is 0.0050, added to the order price for a buy and
        // subtracted for a sell.
        if (getOrder().isBuy())
          limitSpinner.getValueFactory().setValue(order.getInstrument().round((double)(order.getOrderPrice() + price)));
        else
          limitSpinner.getValueFactory().setValue(order.getInstrument().round((double)(order.getOrderPrice() - price)));
      }
      // The bracket grid is rebuilt because it shows either the price or the pips spinner
      // depending on the checkbox.
      refresh();
      layoutBracketGrid();
      notifyChanged();
    });

    // Same conversion as the limit pips toggle, with stop pips kept negative and the stop placed
    // on the loss side.
    stopPipsCheck.setOnAction(e -> {
      if (updating || destroyed || getOrder() == null) return;
      MWInstrument instr = getOrder().getInstrument();
      float pointSize = (float)instr.getPointSize();

      suppressEvents = true;
      if (getOrder().getStopOrder() != null)
        getOrder().getStopOrder().setAdjustedUsePips(stopPipsCheck.isSelected());
      suppressEvents = false;

      if (stopPipsCheck.isSelected())
      {
        double pips = instr.getStopOffsetPips();
        float price = instr.round(CommonUtil.toFloat(stopSpinner.getValue()));
        if (price != 0)
        {
          pips = CommonUtil.roundTo((double)((getOrder().getOrderPrice() - price)/pointSize), 2);
        }
        // The pips distance is shown negative, matching the seed used when the stop is first
        // checked.
        stopPipsSpinner.getValueFactory().setValue(-1.0 * Math.abs(pips));
      }
      else
      {
        // Zero pips falls back to the instrument's stop offset pips; the magnitude is then used to
        // step away from the order price.
        float pips = CommonUtil.roundTo(CommonUtil.toFloat(stopPipsSpinner.getValue()), 2);
        if (pips == 0)
          pips = instr.getStopOffsetPips();
        // adjusted price in pips so convert back and adjust price
        float price = Math.abs(pips*pointSize);
        MWOrder order = getOrder();
        // A buy stop goes below the order price and a sell stop above it.
        if (order.isBuy())
          stopSpinner.getValueFactory().setValue(order.getInstrument().round((double)(order.getOrderPrice() - price)));
        else
          stopSpinner.getValueFactory().setValue(order.getInstrument().round((double)(order.getOrderPrice() + price)));
      }
      refresh();
      layoutBracketGrid();
      notifyChanged();
    });

    // Same conversion for the trail bracket, with its own default source.
    trailPipsCheck.setOnAction(e -> {
      if (updating || destroyed || getOrder() == null) return;
      MWInstrument instr = getOrder().getInstrument();
      float pointSize = (float)instr.getPointSize();
      // Without a preset the instrument's trail offset in pips is used instead.
      OrderPreset preset = instr.getOrderPreset();

      suppressEvents = true;
      if (getOrder().getTrailOrder() != null)
        getOrder().getTrailOrder().setAdjustedUsePips(trailPipsCheck.isSelected());
      suppressEvents = false;

      if (trailPipsCheck.isSelected())
      {
        // Default pips: preset trail offset divided by point size, e.g. 0.0025 / 0.0001 = 25, or
        // the instrument's trail offset pips without a preset.
        float pips = preset == null ? instr.getTrailOffsetPips() : preset.getTrailOffset()/pointSize;
        float price = CommonUtil.toFloat(trailSpinner.getValue());
        if (price != 0)
        {
          // A non-zero trail price overrides the default with its distance from the order price.
          pips = (getOrder().getOrderPrice() - price)/pointSize;
        }
        // Shown negative and rounded to one decimal, unlike the two decimals used for limit and
        // stop.
        trailPipsSpinner.getValueFactory().setValue(CommonUtil.roundTo((double)(-1.0f * Math.abs(pips)), 1));
      }
      else
      {
        // Back in price mode the trail level is placed below the order price for a buy and above
        // it for a sell.
        float pips = CommonUtil.roundTo(CommonUtil.toFloat(trailPipsSpinner.getValue()), 2);
        if (pips == 0)
          pips = instr.getTrailOffsetPips();
        // adjusted price in pips so convert back and adjust price
        float price = Math.abs(pips*pointSize);
        MWOrder order = getOrder();
        if (order.isBuy())
          trailSpinner.getValueFactory().setValue(order.getInstrument().round((double)(order.getOrderPrice() - price)));
        else
          trailSpinner.getValueFactory().setValue(order.getInstrument().round((double)(order.getOrderPrice() + price)));
      }
      refresh();
      layoutBracketGrid();
      notifyChanged();
    });
    // The fixed trail points spinner is enabled only while both the fixed and trail checkboxes are
    // selected.
    trailFixedCheck.setOnAction(e -> {
      if (updating || destroyed) return;
      trailPointsSpinner.setDisable(!trailFixedCheck.isSelected() || !trailCheck.isSelected());
      if (trailFixedCheck.isSelected() && trailFixedCheck.isDisable())
        trailPointsSpinner.getValueFactory().setValue(10);
      notifyChanged();
    });

    // The side buttons span both columns of the first row of the main grid.
    buySellBox = hBoxOf(buyButton, sellButton);
    buySellBox.setAlignment(Pos.CENTER);

    mainGrid = createGrid();
    bracketGrid = createGrid();
    // Inside a host panel both grids are centred at the top.
    if (context != null)
    {
      mainGrid.setAlignment(Pos.TOP_CENTER);
      bracketGrid.setAlignment(Pos.TOP_CENTER);
    }

    // Added after every control exists because onInstrumentChanged and onOrderChanged write to
    // those controls.
    instrumentProperty.addListener(instrumentListener);
    orderProperty.addListener(orderListener);
    updateStopOrderText();

    // Disabling the panel re-runs refresh so each control's enabled state includes isDisable.
    disableProperty().addListener((v, o, n) -> refresh());
    // Fills and lays out the controls for whatever order is set, or for no order.
    refreshFromOrder();
  }

  /**
   * Detaches the panel from shared properties, helper controls, the order, its ticker and its
   * bracket children; a second call returns at once.
   */
  @Override
  public void destroy()
  {
    if (destroyed) return;
    MWOrder order = getOrder();

    destroyed = true;
    // Only properties created here are unbound; shared context properties are left as they are and
    // only lose this panel's listeners.
    if (ownsBindings)
    {
      accountProperty.unbind();
      instrumentProperty.unbind();
    }
    accountProperty.removeListener(accountListener);
    instrumentProperty.removeListener(instrumentListener);
    orderProperty.removeListener(orderListener);
    tifProperty.removeListener(tifListener);

    quantityField.destroy();
    maxShowQtyField.destroy();
    accountBox.destroy();
    // The two-way binding is removed before the TIF box is destroyed so tifProperty no longer
    // references it.
    tifBox.valueProperty().unbindBidirectional(tifProperty);
    tifBox.destroy();

    // With no current order there are no order or ticker listeners to remove.
    if (order == null) return;

    // The ticker listener is removed separately because onOrderChanged adds one to the order's
    // ticker as well as to the order.
    Ticker ticker = order.getTicker();
    if (ticker != null)
      ticker.removePropertyChangeListener(this);
    order.removePropertyChangeListener(this);

    if (order.getStopTrailOrder() != null)
      order.getStopTrailOrder().removePropertyChangeListener(this);
    if (order.getLimitOrder() != null)
      order.getLimitOrder().removePropertyChangeListener(this);
  }

  /**
   * Accounts without stop support for the instrument get a market-if-touched label on the same
   * checkbox, and applyChanges then builds an MIT child instead of a STP.
   */
  private void updateStopOrderText()
  {
    String key = AccountService.isStopSupported(getAccount(), getEffectiveInstrument()) ? "LBL_STOP_ORDER" : "LBL_MIT_ORDER";
    stopCheck.setText(translate(key));
  }

  /**
   * The expiry box may hold a Long, a ChoiceItem whose value is a Long, or an OrderExpiry; each is
   * reduced to a long.
   */
  private long getExpiryTime()
  {
    Object value = expiryBox.getValue();
    if (value instanceof Long)
      return CommonUtil.toLong(value);
    if (value instanceof ChoiceItem)
      return (Long)((ChoiceItem)value).getValue();
    return ((OrderExpiry)value).toLong();
  }

  /**
   * Setting the account fires accountListener, which refreshes the whole panel on the FX thread.
   */
  public void setAccount(Account account)
  {
    accountProperty.set(account);
  }

  public Account getAccount() {
    return (Account)accountProperty.get();
  }

  public ObjectProperty accountProperty() {
    return accountProperty;
  }

  /**
   * Takes effect at the next layoutFields or layoutBracketGrid call, which read it to decide on
   * the account row and PnL labels.
   */
  public void setHideAccount(boolean value)
  {
    hideAccount.set(value);
  }

  public boolean isHideAccount()
  {
    return hideAccount.get();
  }

  public BooleanProperty hideAccountProperty() {
    return hideAccount;
  }

  public void setOrder(MWOrder order)
  {
    orderProperty.set(order);
  }

  /**
   * The stored order counts only when its instrument is the same object as the effective,
   * account-specific instrument; otherwise every handler sees no order.
   */
  public MWOrder getOrder()
  {
    MWOrder order = (MWOrder)orderProperty.get();
    if (order == null) return null;
    if (order.getInstrument() != getEffectiveInstrument())
      return null;
    return order;
  }

  public ObjectProperty orderProperty() {
    return orderProperty;
  }

  /**
   * Null-tolerant shortcuts to the current order's bracket children, used by the bracket spinner
   * listeners.
   */
  private MWOrder getStopOrder2()
  {
    return getOrder() == null ? null : getOrder().getStopOrder();
  }

  private MWOrder getTrailOrder2()
  {
    return getOrder() == null ? null : getOrder().getTrailOrder();
  }

  private MWOrder getLimitOrder2()
  {
    return getOrder() == null ? null : getOrder().getLimitOrder();
  }

  /**
   * Returns the raw instrument property; editing logic uses getEffectiveInstrument instead.
   */
  public MWInstrument getInstrument()
  {
    return (MWInstrument)instrumentProperty.get();
  }

  public void setInstrument(MWInstrument instrument)
  {
    instrumentProperty.set(instrument);
  }

  public ObjectProperty instrumentProperty() {
    return instrumentProperty;
  }

  public float getQuantity()
  {
    return quantityField.getQuantity();
  }

  public float getMaxShowQty()
  {
    return maxShowQtyField.getQuantity();
  }

  public TIF getTif()
  {
    return (TIF)tifProperty.getValue();
  }

  /**
   * Returns null when the box holds a Long or ChoiceItem rather than an OrderExpiry.
   */
  public OrderExpiry getExpiry()
  {
    return expiryBox.getValue() instanceof OrderExpiry ? (OrderExpiry)expiryBox.getValue() : null;
  }

  /**
   * The source property wins, instrumentProperty is the fallback, and the result is mapped to the
   * account's variant, so changing the account can change which instrument object is returned.
   */
  private MWInstrument getEffectiveInstrument()
  {
    MWInstrument instr = (MWInstrument)instrumentSourceProperty.get();
    if (instr == null) instr = getInstrument();
    if (instr == null) return instr;
    return instr.getAcctInstrument(getAccount());
  }

  /**
   * Writes every control into the current order in one pass and rebuilds its limit and
   * stop-or-trail children; without a current order it does nothing.
   */
  public void applyChanges()
  {
    MWOrder order = getOrder();
    if (order == null) return;
    // Setting updating stops the control listeners from echoing the writes below back into the
    // order; the finally block clears it even if a step throws.
    updating = true;
    try
    {
      Account account = getAccount();

      OrderType type = (OrderType)orderTypeBox.getValue();
      order.setType(type);
      order.setAction(buyButton.isSelected() ? OrderAction.BUY : OrderAction.SELL);
      // Only a new order takes its account from the selector; a submitted order keeps its account.
      if (order.isNew() && account != null)
        order.setAccountId(account.getAccountID());
      order.setAdjustedQuantity(quantityField.getQuantity());
      // Max show quantity is written only for limit orders on accounts and instruments that
      // support it.
      if (AccountService.supportsMaxShowQty(getEffectiveInstrument(), account) && order.isLimit())
      {
        order.setAdjustedMaxShowQty(maxShowQtyField.getQuantity());
        order.setAdjustedMaxShowQtyEnabled(maxShowQtyCheck.isSelected());
      }
      // Market orders carry the ticker's rate id, the displayed market price and the optional
      // range.
      if (type == OrderType.MKT)
      {
        order.setRateId(order.getTicker().getRateId());
        highlight(marketPriceSpinner);
        highlight(marketRangeSpinner);
        order.setRate(CommonUtil.toFloat(marketPriceSpinner.getValue()));
        order.setMarketRange(CommonUtil.toFloat(marketRangeSpinner.getValue()));
        order.setUseMarketRange(useMarketRangeCheck.isSelected());
      }
      // Limit and trigger prices are highlighted and written only for types that use them.
      if (type.isLimit())
      {
        highlight(limitPriceSpinner);
        order.setAdjustedLimitPrice(CommonUtil.toFloat(limitPriceSpinner.getValue()));
      }
      if (type.isStop() || type == OrderType.MIT)
      {
        highlight(triggerPriceSpinner);
        order.setAdjustedAuxPrice(CommonUtil.toFloat(triggerPriceSpinner.getValue()));
      }
      // Outside regular hours is written only when the order supports it.
      if (order.supportsOTH())
        order.setAdjustedOutsideRTH(outsideRthCheck.isSelected());
      order.setAdjustedTif((TIF)tifProperty.getValue());

      // The GTD date is written only when the adjusted TIF needs one.
      if (order.getAdjustedTif().requiresDate())
        order.setAdjustedGTD(CommonUtil.toDate(gtdDatePicker.getValue()));
      order.setAdjustedExpiryDate(getExpiryTime());

      // Null choices leave the order's route, leverage and side effect as they were.
      TradeRoute tradeRoute = (TradeRoute)tradeRouteBox.getValue();
      if (tradeRoute != null)
        order.setTradeRoute(tradeRoute);
      ChoiceItem leverage = (ChoiceItem)leverageBox.getValue();
      if (leverage != null)
        order.setLeverage(CommonUtil.asNumber(leverage.getValue()));
      ChoiceItem sideEffect = (ChoiceItem)sideEffectBox.getValue();
      if (sideEffect != null)
        order.setSideEffect(CommonUtil.asNumber(sideEffect.getValue()));

      // The parent's adjusted state is settled before the children copy fields from it.
      order.updateAdjustedState();
      MWOrder sl = order.getStopOrder();
      MWOrder tp = order.getTrailOrder();
      MWOrder limit = order.getLimitOrder();
      // Bracket children always take the side opposite to the entry: a buy entry gets sell
      // children.
      OrderAction action = buyButton.isSelected() ? OrderAction.SELL : OrderAction.BUY;

      // When canTrade is false every bracket is dropped, even ones already on the order.
      boolean canAdd = canTrade();
      if (stopCheck.isSelected() && canAdd)
      {
        // Accounts without stop support for the instrument get an MIT child instead of a STP.
        boolean stopIsStop = AccountService.isStopSupported(account, getEffectiveInstrument());
        Spinner spinner = stopPipsCheck.isSelected() ? stopPipsSpinner : stopSpinner;
        float price = CommonUtil.toFloat(spinner.getValue());
        // A new child gets its initial fields; both new and existing children then receive the
        // adjusted values.
        if (sl == null)
        {
          sl = new MWOrder(order.getAccountId(), order.getTicker(), action, stopIsStop ? OrderType.STP : OrderType.MIT);
          sl.setQuantity(quantityField.getQuantity());
          sl.setUsePips(stopPipsCheck.isSelected() && AccountService.supportsPips(account));
          sl.setAuxPrice(price);
          sl.setEntryOrder(false);
        }
        // Pips mode is kept only when the account supports pips.
        sl.setAdjustedUsePips(stopPipsCheck.isSelected() && AccountService.supportsPips(account));
        sl.setAdjustedAuxPrice(price);
        copyAdjustedFields(order, sl);
      }
      else
      {
        sl = null;
      }

      // The trail child is built like the stop but always as TRAIL, and keeps pips mode without
      // checking account pip support.
      if (trailCheck.isSelected() && canAdd)
      {
        Spinner spinner = trailPipsCheck.isSelected() ? trailPipsSpinner : trailSpinner;
        float price = CommonUtil.toFloat(spinner.getValue());
        if (tp == null)
        {
          tp = new MWOrder(order.getAccountId(), order.getTicker(), action, OrderType.TRAIL);
          tp.setQuantity(quantityField.getQuantity());
          tp.setUsePips(trailPipsCheck.isSelected());
          tp.setAuxPrice(price);
          tp.setEntryOrder(false);
        }
        tp.setAdjustedUsePips(trailPipsCheck.isSelected());
        tp.setAdjustedAuxPrice(price);

        // Fixed trail settings are sent only to accounts that support trail points.
        if (AccountService.supportsTrailPoints(account))
        {
          tp.setAdjustedTrailFixed(trailFixedCheck.isSelected());
          tp.setAdjustedTrailPoints(CommonUtil.toPoints(trailPointsSpinner.getValue()));
        }
        copyAdjustedFields(order, tp);
      }
      else
      {
        tp = null;
      }

      // The limit child is built like the stop, as an LMT order using the limit price field.
      if (limitCheck.isSelected() && canAdd)
      {
        Spinner spinner = limitPipsCheck.isSelected() ? limitPipsSpinner : limitSpinner;
        float price = CommonUtil.toFloat(spinner.getValue());
        if (limit == null)
        {
          limit = new MWOrder(order.getAccountId(), order.getTicker(), action, OrderType.LMT);
          limit.setQuantity(quantityField.getQuantity());
          limit.setUsePips(limitPipsCheck.isSelected() && AccountService.supportsPips(account));
          limit.setLimitPrice(price);
          limit.setEntryOrder(false);
        }
        limit.setAdjustedUsePips(limitPipsCheck.isSelected() && AccountService.supportsPips(account));
        limit.setAdjustedLimitPrice(price);
        copyAdjustedFields(order, limit);
        order.setLimitOrder(limit);
      }
      else
      {   // removal
        // An unchecked bracket becomes null so the setters below detach it from the order.
        limit = null;
      }

      // The stop and trail both go into one slot, so at most two children remain: a limit and one
      // of stop or trail.
      order.setLimitOrder(limit);
      order.setStopTrailOrder(sl == null ? tp : sl); // stop takes precedence over trail

      // When both children exist and the account lacks native one-cancels-other, they are linked
      // on the client side.
      if (order.getLimitOrder() != null && order.getStopTrailOrder() != null && !AccountService.isNativeOco(account))
        OrderDirectory.createClientOCO(CommonUtil.asList(order.getLimitOrder(), order.getStopTrailOrder()));
    }
    finally {
      // Cleared in finally so a failure part-way does not leave the panel ignoring later edits.
      updating = false;
    }
  }

  /**
   * Copies the parent's links and adjusted settings into a bracket child so it follows the
   * parent's account, quantity, expiry, TIF and trading hours.
   */
  private void copyAdjustedFields(MWOrder order, MWOrder targetOrder)
  {
    // set links
    targetOrder.setParentId(order.getOrderId());
    // Parent id and trade id both hold the parent's order id.
    targetOrder.setTradeId(order.getOrderId());
    targetOrder.setAccountId(order.getAccountId());

    // The adjusted GTD is copied unconditionally here and copied again below only in the TIF case.
    targetOrder.setAdjustedGTD(order.getAdjustedGTD());

    // adjust qty
    targetOrder.setAdjustedQuantity(order.getAdjustedQuantity());

    // sync expiryDate settings
    if (!CommonUtil.areEqual((Object)order.getExpiryDate(), (Object)order.getAdjustedExpiryDate()))
      targetOrder.setAdjustedExpiryDate(order.getAdjustedExpiryDate());

    // sync TIF settings
    targetOrder.setAdjustedTif(order.getAdjustedTif());
    // The GTD is copied again when the child's TIF needs a date and the parent's GTD was changed.
    if (targetOrder.getAdjustedTif().requiresDate() && !CommonUtil.areEqual(order.getGTD(), order.getAdjustedGTD()))
      targetOrder.setAdjustedGTD(order.getAdjustedGTD());
    // Leverage is copied as set, not as an adjusted value, and the child's adjusted state is
    // settled last.
    targetOrder.setAdjustedOutsideRTH(order.isAdjustedOutsideRTH());
    targetOrder.setLeverage(order.getLeverage());
    targetOrder.updateAdjustedState();
  }

  /**
   * Keeps the stop on the loss side and the limit on the profit side of the reference price and
   * resets the spinners' bounds and steps to match.
   */
  private void adjustSpinnerBounds()
  {
    MWOrder order = getOrder();
    if (order == null) return;

    float price = getReferencePrice();
    boolean buy = buyButton.isSelected();
    double tickSize = order.getTicker().getTickSize();

    // When the account supports pips and both the stop and the limit are in pips mode there is no
    // price spinner to bound, so it returns.
    boolean supportsPips = AccountService.supportsPips(getAccount());
    if (supportsPips && stopPipsCheck.isSelected() && limitPipsCheck.isSelected())
      return;

    // Preset offsets are counted in ticks; offsets below one tick are replaced by ten ticks.
    OrderPreset pref = order.getAcctInstrument().getOrderPreset();
    float minStop = pref == null ? 0 : (float) Math.abs(pref.getStopOffset()) * (float) tickSize;
    float minLimit = pref == null ? 0 : (float) Math.abs(pref.getLimitOffset()) * (float) tickSize;
    // Example: tick 0.01 and no preset give minStop and minLimit of 0.10.
    if (minLimit < tickSize)
      minLimit = (float) (10 * tickSize);
    if (minStop < tickSize)
      minStop = (float) (10 * tickSize);

    // Bounds are computed from the price spinners even when one side is in pips mode; that side is
    // simply not updated below.
    float stopPrice = CommonUtil.toFloat(stopSpinner.getValue());
    float limitPrice = CommonUtil.toFloat(limitSpinner.getValue());

    // Ticks of 0.0001 or finer cap prices at 9999, coarser ticks at 999999.
    int maxPrice = 999999;
    if (tickSize <= 0.0001)
      maxPrice = 9999;

    // Buy example with reference 100.00, tick 0.01 and no preset: a stop of 0 becomes 99.90 and a
    // limit of 100.00 becomes 100.10.
    if (buy)
    {
      // A stop on or above one tick under the price, or not positive, moves to the minimum stop
      // distance; if that is still too close it sits one tick under.
      if (stopPrice >= price - tickSize || stopPrice <= 0)
        stopPrice = price - minStop;
      if (stopPrice >= price - tickSize)
        stopPrice = (float) (price - tickSize);
      if (stopPrice <= 0)
        stopPrice = 0;
      // A limit not at least one tick above the price moves up by the minimum limit distance, then
      // to one tick above if still too close.
      if (limitPrice <= price + tickSize)
        limitPrice = price + minLimit;
      if (limitPrice <= price + tickSize)
        limitPrice = (float) (price + tickSize);
      if (limitPrice <= 0)
        limitPrice = 0;

      // A buy stop cannot go above one tick under the price; when that bound is not positive the
      // fixed 9999 or 999999 cap is used.
      double max = price - tickSize;
      if (max <= 0)
        max = tickSize <= 0.0001 ? 9999 : 999999;

      if (stopPrice < 0.0f)
        stopPrice = 0.0f;
      if (stopPrice > max)
        stopPrice = (float) max;
      if (limitPrice > 999999.0f)
        limitPrice = 999999.0f;

      // The new value and bounds go only to spinners that are in price mode.
      if (!supportsPips || !stopPipsCheck.isSelected())
        UIUtil.updateSpinner(stopSpinner, stopPrice, 0, max, tickSize);
      if (!supportsPips || !limitPipsCheck.isSelected())
        UIUtil.updateSpinner(limitSpinner, limitPrice, price + tickSize, maxPrice, tickSize);
    }
    else
    {
      // For a sell the rules swap: the stop must sit at least one tick above the price and the
      // limit at least one tick below.
      if (stopPrice <= price + tickSize)
        stopPrice = price + minStop;
      if (stopPrice <= price + tickSize)
        stopPrice = (float) (price + tickSize);
      // A sell limit at or above one tick under the price, or not positive, moves down by the
      // minimum limit distance.
      if (limitPrice >= price - tickSize || limitPrice <= 0)
        limitPrice = price - minLimit;
      if (limitPrice >= price - tickSize)
        limitPrice = (float) (price - tickSize);

      // Here the bound caps the sell limit at one tick under the price.
      double max = price - tickSize;
      if (max <= 0)
        max = tickSize <= 0.0001 ? 9999 : 999999;

      if (limitPrice < 0.0f)
        limitPrice = 0.0f;
      if (limitPrice > max)
        limitPrice = (float) max;
      if (stopPrice > 999999.0f)
        stopPrice = 999999.0f;

      if (!supportsPips || !stopPipsCheck.isSelected())
        UIUtil.updateSpinner(stopSpinner, stopPrice, price + tickSize, maxPrice, tickSize);
      if (!supportsPips || !limitPipsCheck.isSelected())
        UIUtil.updateSpinner(limitSpinner, limitPrice, 0, max, tickSize);
    }

    // The ticker then reapplies its own settings to the price spinners it owns.
    if (!supportsPips || !limitPipsCheck.isSelected())
      PlatformUiUtil.configureTickerSpinner(limitSpinner, order.getTicker());
    if (!supportsPips || !stopPipsCheck.isSelected())
      PlatformUiUtil.configureTickerSpinner(stopSpinner, order.getTicker());
  }

  /**
   * Labels for the bracket PnL, with fixed widths and white text so values line up beside the
   * spinners.
   */
  private Label createInfoLabel()
  {
    Label label = createLabel("");
    label.setMinWidth(50);
    label.setPrefWidth(70);
    label.setStyle("-fx-text-fill: white;");
    return label;
  }

  /**
   * Turns each bracket setting into a price and shows the profit or loss against the reference
   * price at the current quantity.
   */
  private void updatePnlLabels()
  {
    MWInstrument instr = getEffectiveInstrument();
    if (instr == null) return;

    Account account = getAccount();
    // PnL is converted into the account's currency as returned by TimeFormat.getCurrency.
    String currency = TimeFormat.getCurrency(account);
    float price = getReferencePrice();

    // Each bracket reads whichever spinner its pips checkbox makes visible.
    float stopPrice = CommonUtil.toFloat((stopPipsCheck.isSelected() ? stopPipsSpinner : stopSpinner).getValue());
    float limitPrice = CommonUtil.toFloat((limitPipsCheck.isSelected() ? limitPipsSpinner : limitSpinner).getValue());

    float trailPrice = CommonUtil.toFloat((trailPipsCheck.isSelected() ? trailPipsSpinner : trailSpinner).getValue());

    // Pips become prices around the reference: a buy with reference 1.2000, 20 limit pips and
    // point size 0.0001 gives a limit of 1.2020.
    if (stopPipsCheck.isSelected())
      stopPrice = instr.round((float)(buyButton.isSelected() ? price - (stopPrice * instr.getPointSize()) : price + (stopPrice * instr.getPointSize())));
    if (limitPipsCheck.isSelected())
      limitPrice = instr.round((float)(buyButton.isSelected() ? price + (limitPrice * instr.getPointSize()) : price - (limitPrice * instr.getPointSize())));
    if (trailPipsCheck.isSelected())
      trailPrice = instr.round((float)(buyButton.isSelected() ? price - (trailPrice * instr.getPointSize()) : price + (trailPrice * instr.getPointSize())));
    // On price-trail accounts the trail value is then treated as a distance from the reference
    // price.
    if (AccountService.isPriceTrail(account))
      trailPrice = instr.round(buyButton.isSelected() ? price - trailPrice : price + trailPrice);

    // Stop and trail PnL are forced to zero or below and limit PnL to zero or above, whatever the
    // sign the instrument returns.
    double stopPnl = -1.0f * Math.abs(instr.calcPnLAndConvert(stopPrice, price, quantityField.getQuantity(), currency));
    double limitPnl = Math.abs(instr.calcPnLAndConvert(limitPrice, price, quantityField.getQuantity(), currency));
    double trailPnl = -1.0f * Math.abs(instr.calcPnLAndConvert(trailPrice, price, quantityField.getQuantity(), currency));

    // A selected limit label is highlighted while selected stop and trail labels flash; unselected
    // labels lose their background.
    if (limitCheck.isSelected())
      highlight(limitLabel);
    else
      limitLabel.setBackground(null);
    if (stopCheck.isSelected())
      flash(stopLabel);
    else
      stopLabel.setBackground(null);
    if (trailCheck.isSelected())
      flash(trailLabel);
    else
      trailLabel.setBackground(null);

    // Unselected brackets show empty text.
    limitLabel.setText(limitCheck.isSelected() ? TimeFormat.formatPnl(limitPnl) : "");
    stopLabel.setText(stopCheck.isSelected() ? TimeFormat.formatPnl(stopPnl) : "");
    trailLabel.setText(trailCheck.isSelected() ? TimeFormat.formatPnl(trailPnl) : "");
  }

  /**
   * Enables each bracket's spinners and pip checkbox only when that bracket is selected, the panel
   * is enabled and canTrade allows brackets.
   */
  private void updatePipControls()
  {
    boolean canAdd = canTrade();
    boolean slEnabled = stopCheck.isSelected() && !isDisable() && canAdd;
    stopSpinner.setDisable(!slEnabled);
    stopPipsSpinner.setDisable(!slEnabled);
    stopPipsCheck.setDisable(!slEnabled);
    boolean limitEnabled = limitCheck.isSelected() && !isDisable() && canAdd;
    limitSpinner.setDisable(!limitEnabled);
    limitPipsSpinner.setDisable(!limitEnabled);
    limitPipsCheck.setDisable(!limitEnabled);
    boolean trailEnabled = trailCheck.isSelected() && !isDisable() && canAdd;
    trailSpinner.setDisable(!trailEnabled);
    trailPipsSpinner.setDisable(!trailEnabled);
    trailPipsCheck.setDisable(!trailEnabled);
    trailFixedCheck.setDisable(!trailEnabled);
    // Fixed trail points additionally need the fixed checkbox.
    trailPointsSpinner.setDisable(!trailEnabled || !trailFixedCheck.isSelected());
  }

  /**
   * Sets each control's enabled state from the panel's disabled flag, the order's state and the
   * account's capabilities.
   */
  @Override
  public void refresh()
  {
    Account account = getAccount();
    buyButton.setDisable(isDisable());
    sellButton.setDisable(isDisable());

    MWOrder order = getOrder();
    // Editing needs an order that is not filled while the panel is enabled; a null order disables
    // the edit fields.
    boolean isNew = order != null && order.isNew();
    boolean isFilled = order == null ? false : order.isFilled();
    boolean canEdit = order != null && !isFilled && !isDisable();
    // The order's own account overrides the selected one for the capability checks below.
    if (order != null && order.getAccount() != null)
      account = order.getAccount();

    outsideRthCheck.setDisable(isDisable());
    // Order type and account can be changed only on a new order.
    if (isNew)
    {
      orderTypeBox.setDisable(isDisable());
      accountBox.setDisable(isDisable());
    }
    else
    {
      accountBox.setDisable(true);
      orderTypeBox.setDisable(true);
    }
    quantityField.setDisable(!canEdit);
    // Max show quantity is editable only on new orders with its checkbox selected.
    maxShowQtyField.setDisable(!canEdit || !maxShowQtyCheck.isSelected() || !isNew);
    maxShowQtyCheck.setDisable(!canEdit || !isNew);
    limitPriceSpinner.setDisable(!canEdit);
    triggerPriceSpinner.setDisable(!canEdit);
    gtdDatePicker.setDisable(!canEdit);
    leverageBox.setDisable(!canEdit);
    sideEffectBox.setDisable(!canEdit);

    // On trail-pips accounts only entry orders can change TIF and expiry; bracket children also
    // lock their quantity.
    if (AccountService.supportsTrailPips(account))
    {
      if (order != null && order.isEntryOrder())
      {
        tifBox.setDisable(!canEdit);
        expiryBox.setDisable(!canEdit);
      }
      else
      {
        tifBox.setDisable(true);
        expiryBox.setDisable(true);
        quantityField.setDisable(true);
      }
    }
    else if (AccountService.isDirectAccount(account) || isNew)
    {
      // Direct accounts and new orders can change TIF and expiry while editable.
      tifBox.setDisable(!canEdit);
      expiryBox.setDisable(!canEdit);
    }
    else
    {
      tifBox.setDisable(true);
      expiryBox.setDisable(true);
    }

    // The market range controls need a market order; the spinner also needs its checkbox.
    useMarketRangeCheck.setDisable(!isMarketOrder() || !canEdit);
    marketRangeSpinner.setDisable(!isMarketOrder() || !useMarketRangeCheck.isSelected() || !canEdit);
    tradeRouteBox.setDisable(!isNew);
    // canTrade gates every bracket control, so on position-checked accounts brackets lock when the
    // side fails its check.
    boolean canAdd = canTrade();
    limitCheck.setDisable(!canEdit || !canAdd);
    stopCheck.setDisable(!canEdit || !canAdd);
    trailCheck.setDisable(!canEdit || !canAdd);
    trailSpinner.setDisable(!trailCheck.isSelected() || !canEdit || !canAdd);
    trailPipsSpinner.setDisable(!trailCheck.isSelected() || !canEdit || !canAdd);
    trailPipsCheck.setDisable(!trailCheck.isSelected() || !canEdit || !canAdd);
    trailFixedCheck.setDisable(!trailCheck.isSelected() || !canEdit || !canAdd);
    trailPointsSpinner.setDisable(!trailCheck.isSelected() || !trailFixedCheck.isSelected() || !canEdit || !canAdd);
    limitSpinner.setDisable(!limitCheck.isSelected() || !canEdit || !canAdd);
    limitPipsSpinner.setDisable(!limitCheck.isSelected() || !canEdit || !canAdd);
    limitPipsCheck.setDisable(!limitCheck.isSelected() || !canEdit || !canAdd);

    // The stop controls follow only canEdit and canAdd while selected and are disabled otherwise.
    if (stopCheck.isSelected())
    {
      stopSpinner.setDisable(!canEdit || !canAdd);
      stopPipsSpinner.setDisable(!canEdit || !canAdd);
      stopPipsCheck.setDisable(!canEdit || !canAdd);
    }
    else
    {
      stopSpinner.setDisable(true);
      stopPipsSpinner.setDisable(true);
      stopPipsCheck.setDisable(true);
    }
  }

  /**
   * Decides whether bracket orders can be added; with no account it returns true.
   */
  private boolean canTrade()
  {
    Account account = getAccount();
    if (account == null)
      return true;

    // On accounts that need a position check it returns false when buying while the position is
    // negative or selling while it is positive; e.g. a position of −5 with Buy selected gives
    // false.
    if (AccountService.requiresPositionCheck(account))
    {
      float portPos = Positions.getPosition(getEffectiveInstrument(), account);
      // we can only exit a position, cannot go across
      return !((buyButton.isSelected() && portPos < 0) || (sellButton.isSelected() && portPos > 0));
    }

    return true;
  }

  /**
   * Compares the order type box's value with MKT.
   */
  private boolean isMarketOrder()
  {
    return orderTypeBox.getValue() == OrderType.MKT;
  }

  /**
   * Rebuilds the main grid from scratch for the current account, order and type, adding rows in a
   * fixed order with a running row index.
   */
  private void layoutFields()
  {
    Account account = getAccount();
    OrderType oet = (OrderType) orderTypeBox.getValue();
    MWOrder order = getOrder();

    // Falls back to the order's account so capability checks still work when no account is
    // selected.
    if (account == null && order != null)
      account = order.getAccount();

    int row = 0;
    mainGrid.getChildren().clear();
    // The side buttons span two columns of the first row.
    mainGrid.add(buySellBox, 0, row++, 2, 1);

    if (!isHideAccount())
      mainGrid.addRow(row++, createCaption("LBL_ACCOUNT"), accountBox);

    mainGrid.addRow(row++, createCaption("LBL_QUANTITY"), quantityField);

    // The max show row appears only for limit orders on supporting accounts and instruments.
    if (AccountService.supportsMaxShowQty(getEffectiveInstrument(), account))
    {
      if (order != null && order.isLimit())
      {
        HBox cont = hBoxOf(maxShowQtyField, maxShowQtyCheck);
        mainGrid.addRow(row++, createCaption("LBL_MAX_SHOW_QTY"), cont);
      }
    }

    // The type row's container also receives the market controls when they are shown.
    HBox cont = hBoxOf(orderTypeBox);
    mainGrid.addRow(row++, createCaption("LBL_TYPE"), cont);

    // market rate
    if (!isHideAccount() && isMarketOrder() && AccountService.supportsMarketRange(account))
    {
      // Setting showMarketControls here lets propertyChange start feeding ticker prices into the
      // market price spinner.
      cont.getChildren().addAll(marketPriceSpinner, marketRangeSpinner, useMarketRangeCheck);
      showMarketControls = true;
    }
    else
    {
      showMarketControls = false;
    }

    // The limit price row appears for limit types and the trigger row for trigger types, labelled
    // by getTriggerPriceLabel.
    if (oet.isLimit())
      mainGrid.addRow(row++, createCaption("LBL_LMT_PRICE"), limitPriceSpinner);

    if (oet.isTrigger())
      mainGrid.addRow(row++, createCaption(getTriggerPriceLabel()), triggerPriceSpinner);

    // The cancel date row follows the TIF row only when the order's adjusted TIF needs a date.
    if (AccountService.supportsExpiry(account))
    {
      mainGrid.addRow(row++, createCaption("LBL_EXPIRES"), tifBox);
      if (order != null && order.getAdjustedTif() != null && order.getAdjustedTif().requiresDate())
        mainGrid.addRow(row++, createCaption("LBL_CANCEL_DATE"), gtdDatePicker);
    }

    // Expiry options are a separate row from TIF, added when the account uses them.
    if (AccountService.usesExpiryOptions(account))
      mainGrid.addRow(row++, createCaption("LBL_EXPIRES"), expiryBox);

    if (AccountService.supportsTradeRoute(account))
      mainGrid.addRow(row++, createCaption("LBL_TRADE_ROUTE"), tradeRouteBox);

    if (AccountService.supportsLeverage(account, getEffectiveInstrument()))
      mainGrid.addRow(row++, createCaption("LBL_LEVERAGE"), leverageBox);

    if (AccountService.supportsSideEffects(account))
      mainGrid.addRow(row++, createCaption("LBL_OPTIONS"), sideEffectBox);

    if (order != null && order.supportsOTH())
      mainGrid.addRow(row++, createCaption("LBL_TRIGGER_OTH"), outsideRthCheck);

    // A pending review order gets a coloured message spanning four columns.
    if (order != null && order.getStatus() == OrderStatus.PENDING_REVIEW)
    {
      Label label = createMessageLabel("MSG_ORDER_PENDING_REVIEW");
      label.setBackground(Colors.getPendingReviewBG());
      mainGrid.add(label, 0, row++, 4, 1);
    }
  }

  /**
   * Rebuilds the bracket grid: one row each for limit, stop and trail, showing either the price or
   * the pips spinner.
   */
  private void layoutBracketGrid()
  {
    Account account = getAccount();

    GridPane grid = bracketGrid;
    grid.getChildren().clear();

    int row = 0;
    int col = 0;
    grid.add(limitCheck, col++, row);
    grid.add(limitPipsCheck.isSelected() ? limitPipsSpinner : limitSpinner, col++, row);
    // The pips checkbox column is added only for accounts that support pips.
    if (AccountService.supportsPips(account))
      grid.add(limitPipsCheck, col++, row);
    if (!isHideAccount())
      grid.add(limitLabel, col++, row);

    row++;
    col = 0;
    grid.add(stopCheck, col++, row);
    grid.add(stopPipsCheck.isSelected() ? stopPipsSpinner : stopSpinner, col++, row);
    if (AccountService.supportsPips(account))
      grid.add(stopPipsCheck, col++, row);
    if (!isHideAccount())
      grid.add(stopLabel, col++, row);

    row++;
    col = 0;
    // The trail row appears only when the account supports both bracket and trail orders.
    if (AccountService.supportsBracketOrders(account) && AccountService.supportsTrailOrders(account))
    {
      grid.add(trailCheck, col++, row);
      grid.add(trailPipsCheck.isSelected() ? trailPipsSpinner : trailSpinner, col++, row);
      // When trail pips are unsupported but pips are, a column is skipped so the trail label lines
      // up with the other labels.
      if (AccountService.supportsTrailPips(account))
        grid.add(trailPipsCheck, col++, row);
      else if (AccountService.supportsPips(account))
        col++;
      if (!isHideAccount())
      {
        grid.add(trailLabel, col++, row);
        // Fixed trail points get their own extra row under the trail bracket.
        if (AccountService.supportsTrailPoints(account))
        {
          row++;
          grid.addRow(row, trailFixedCheck, trailPointsSpinner);
        }
      }
    }
  }

  /**
   * Receives ticker events for the market price and order events from the order and its children,
   * and mirrors them into the controls on the FX thread.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    MWOrder order = getOrder();
    // No current order, or a pips toggle in progress, means the event is ignored.
    if (order == null || suppressEvents) return;

    // Ticker events are used only while the market controls are shown, and only for the order's
    // instrument.
    if (showMarketControls && e.getSource() instanceof Ticker)
    {
      Ticker ticker = (Ticker)e.getSource();
      if (ticker.getInstrument() != order.getInstrument()) return;
      // The spinner shows the bid for a sell and the ask for a buy; priceUpdating collapses bursts
      // into one queued update.
      if (isMarketOrder() && !priceUpdating)
      {
        priceUpdating = true;
        UIUtil.runLater(() -> {
          marketPriceSpinner.getValueFactory().setValue(order.getInstrument().round(order.isSell() ? (double)ticker.getBidPrice() : ticker.getAskPrice()));
          priceUpdating = false;
        });
      }
      return;
    }

    // A filled or cancelled order clears the panel, whichever object fired the event.
    if (order.isFilled() || order.isCancelled())
    {
      setOrder(null);
      return;
    }

    // Only order events are handled beyond this point.
    if (!(e.getSource() instanceof MWOrder)) return;

    final String propName = e.getPropertyName();
    // Only these property names pass this filter; other names return here without posting any UI
    // work.
    if (!CommonUtil.inArray(propName, new String[]{ "status", "action", "limitPrice", "adjustedLimitPrice", "accountID", "auxPrice",
        "adjustedAuxPrice", "usePips", "adjustedUsePips", "trailPoints", "adjustedTrailPoints", "quantity", "adjustedQuantity",
        "tif", "adjustedTif", "GTD", "adjustedGTD", "type", "limitOrder", "stopTrailOrder" })) return;

    final MWOrder source = (MWOrder)e.getSource();
    // The current order is re-read on the FX thread because it may have changed or been cleared
    // since the event fired.
    Platform.runLater(() -> {
      final MWOrder copy = getOrder();
      if (copy == null) return;

      // A pips mode change reloads the bracket values and swaps the visible spinner.
      if (CommonUtil.inArray(propName, new String[]{ "usePips", "adjustedUsePips" }))
      {
        refreshBracketControls();
        layoutBracketGrid();
      }
      else if (source == copy.getStopOrder())
      {
        // Child events are matched by identity against the current children and update only that
        // bracket's visible spinner.
        if (CommonUtil.inArray(propName, new String[]{ "auxPrice", "adjustedAuxPrice" }))
        {
          Spinner spinner = source.isAdjustedUsePips() ? stopPipsSpinner : stopSpinner;
          spinner.getValueFactory().setValue(Double.valueOf(copy.getStopOrder().getAdjustedAuxPrice()));
        }
      }
      else if (source == copy.getTrailOrder())
      {
        if (CommonUtil.inArray(propName, new String[]{ "auxPrice", "adjustedAuxPrice" }))
        {
          Spinner spinner = source.isAdjustedUsePips() ? trailPipsSpinner : trailSpinner;
          spinner.getValueFactory().setValue(CommonUtil.toDouble(copy.getTrailOrder().getAdjustedAuxPrice()));
        }
      }
      else if (source == copy.getLimitOrder())
      {
        if (CommonUtil.inArray(propName, new String[]{ "limitPrice", "adjustedLimitPrice" }))
        {
          Spinner spinner = source.isAdjustedUsePips() ? limitPipsSpinner : limitSpinner;
          spinner.getValueFactory().setValue(CommonUtil.toDouble(copy.getLimitOrder().getAdjustedLimitPrice()));
        }
      }
      else if (propName.equals("status") && (copy.isCancelled() || copy.isRejected()))
      {
        // A cancelled or rejected order clears the panel.
        setOrder(null); // make us invalid
      }
      else if (CommonUtil.inArray(propName, new String[]{ "limitPrice", "adjustedLimitPrice" }))
        limitPriceSpinner.getValueFactory().setValue(CommonUtil.toDouble(copy.getAdjustedLimitPrice()));
      else if (CommonUtil.inArray(propName, new String[]{ "auxPrice", "adjustedAuxPrice"}))
        triggerPriceSpinner.getValueFactory().setValue(CommonUtil.toDouble(copy.getAdjustedAuxPrice()));
      else if (CommonUtil.inArray(propName, new String[]{ "quantity", "adjustedQuantity" }))
        quantityField.setQuantity(copy.getAdjustedQuantity());
      else if (CommonUtil.inArray(propName, new String[]{ "maxShowQty", "adjustedMaxShowQty" }))
        maxShowQtyField.setQuantity(copy.getAdjustedMaxShowQty());
      else if (CommonUtil.inArray(propName, new String[]{ "maxShowQtyEnabled", "adjustedMaxShowQtyEnabled" }))
        maxShowQtyCheck.setSelected(copy.isAdjustedMaxShowQtyEnabled());
      else if (CommonUtil.inArray(propName, new String[]{ "tif", "adjustedTif" }))
        tifProperty.setValue(copy.getAdjustedTif());
      else if (CommonUtil.inArray(propName, new String[]{ "expiryDate", "adjustedExpiryDate" }))
      {
        // A missing expiry shows the instrument's default; otherwise the choices are rebuilt
        // around the order's expiry and the first is selected.
        if (copy.getAdjustedExpiryDate() == null)
          expiryBox.setValue(copy.getInstrument().getDefaultExpiry());
        else {
          expiryBox.getItems().setAll(TimeFormat.getExpiryChoices(copy.getAdjustedExpiryDate(), copy.getAccount(), copy.getInstrument()));
          expiryBox.getSelectionModel().select(0);
        }
      }
      else if (CommonUtil.inArray(propName, new String[]{ "GTD", "adjustedGTD" }))
      {
        // Reads the GTD from the order captured when the event arrived; a missing date shows
        // tomorrow.
        if (order.getAdjustedGTD() != null)
          gtdDatePicker.setValue(CommonUtil.toLocalDate(order.getAdjustedGTD()));
        else
          gtdDatePicker.setValue(LocalDate.now().plusDays(1));
      }
      else if (CommonUtil.inArray(propName, new String[]{ "type", "action", "limitOrder", "stopTrailOrder" }))
        refreshFromOrder();
      else if (propName.equals("accountID"))
        setAccount(copy.getAccount());
    });
  }

  /**
   * Copies the current order, or defaults when there is none, into every control, then rebuilds
   * both grids and the panel's children.
   */
  private void refreshFromOrder()
  {
    // Set for the whole refresh so listeners on the controls ignore the values written here.
    updating = true;
    try
    {
      MWInstrument instr = getEffectiveInstrument();
      MWOrder order = getOrder();
      if (instr == null && order != null)
        instr = order.getInstrument();
      // The selector shows the order's account; its listener returns while updating, so
      // accountProperty keeps its value.
      if (order != null)
        accountBox.setAccount(order.getAccount());
      Account account = getAccount();

      // With no order both side buttons end up unselected.
      buyButton.setSelected(order != null && order.isBuy());
      sellButton.setSelected(order != null && order.isSell());

      // The type list comes from the account and instrument; the previous or order type is kept
      // when set, otherwise the first entry is chosen.
      OrderType type = order == null ? (OrderType)orderTypeBox.getValue() : order.getType();
      List list = AccountService.getOrderTypes(account, instr);
      orderTypeBox.getItems().setAll(list);
      if (type != null)
        orderTypeBox.setValue(type);
      else
        orderTypeBox.getSelectionModel().select(0);

      // TIF falls from DAY to the instrument default, and an order's adjusted TIF replaces both; a
      // null result leaves tifProperty unchanged.
      TIF defaultTif = TIF.DAY;
      if (instr != null)
        defaultTif = instr.getDefaultTIF();
      TIF tif = order == null ? defaultTif : order.getAdjustedTif();
      if (tif != null) tifProperty.setValue(tif);
      // Without an order the expiry is ONE_DAY; an order without an expiry uses the instrument
      // default, and a null value selects the first choice.
      Object exp = order == null ? OrderExpiry.ONE_DAY : order.getAdjustedExpiryDate();
      if (exp == null && instr != null)
        exp = instr.getDefaultExpiry();
      list = TimeFormat.getExpiryChoices(order == null ? null : order.getAdjustedExpiryDate(), account, instr);
      expiryBox.getItems().setAll(list);
      if (exp != null)
        expiryBox.setValue(exp);
      else
        expiryBox.getSelectionModel().select(0);

      // Quantity starts at 1, becomes the instrument default, then the order's adjusted values;
      // nothing is written without an instrument.
      float qty = 1, maxShowQty = 1;
      if (instr != null)
        qty = maxShowQty = instr.getDefaultQuantity();
      if (order != null)
      {
        qty = order.getAdjustedQuantity();
        maxShowQty = order.getAdjustedMaxShowQty();
      }
      if (instr != null)
      {
        quantityField.setQuantity(qty);
        maxShowQtyField.setQuantity(maxShowQty);
      }

      // The route is set only when the order has one.
      if (order != null && order.getTradeRoute() != null)
        tradeRouteBox.setValue(order.getTradeRoute());

      // Leverage and side effect lists are replaced only when the account gives a non-empty list
      // that differs from the current items, so an unchanged list keeps the user's selection.
      if (account != null)
      {
        List<ChoiceItem> items = AccountService.getLeverageChoices(account, instr);
        if (!CommonUtil.isEmpty(items) && !CommonUtil.sameItems(items, leverageBox.getItems()))
        {
          leverageBox.getItems().setAll(items);
          if (order != null && !CommonUtil.isEmptyValue(order.getLeverage()))
            leverageBox.setValue(CommonUtil.findChoice(items, order.getLeverage()));
          else
            leverageBox.setValue(items.get(0));
        }

        items = AccountService.getSideEffectChoices(account);
        if (!CommonUtil.isEmpty(items) && !CommonUtil.sameItems(items, sideEffectBox.getItems()))
        {
          sideEffectBox.getItems().setAll(items);
          if (order != null && !CommonUtil.isEmptyValue(order.getSideEffect()))
            sideEffectBox.setValue(CommonUtil.findChoice(items, order.getSideEffect()));
          else
            sideEffectBox.setValue(items.get(0));
        }
      }
      // The order's own leverage and side effect are reapplied even when the lists were left
      // alone.
      if (order != null && !CommonUtil.isEmptyValue(order.getLeverage()))
        leverageBox.setValue(CommonUtil.findChoice(leverageBox.getItems(), order.getLeverage()));
      if (order != null && !CommonUtil.isEmptyValue(order.getSideEffect()))
        sideEffectBox.setValue(CommonUtil.findChoice(sideEffectBox.getItems(), order.getSideEffect()));

      outsideRthCheck.setSelected(order == null ? false : order.isAdjustedOutsideRTH());
      maxShowQtyCheck.setSelected(order == null ? false : order.isAdjustedMaxShowQtyEnabled());

      // Market range defaults to 0.1 unless the order has a positive range.
      marketRangeSpinner.getValueFactory().setValue((order != null && order.getMarketRange() > 0.0f) ? CommonUtil.toDouble(order.getMarketRange()) : 0.1d);
      useMarketRangeCheck.setSelected(order == null ? false : order.isUseMarketRange());

      // Without an order the price spinners take getDefaultPrice, which uses the selected side and
      // type.
      limitPriceSpinner.getValueFactory().setValue(order == null ? getDefaultPrice() : CommonUtil.toDouble(order.getAdjustedLimitPrice()));
      triggerPriceSpinner.getValueFactory().setValue(order == null ? getDefaultPrice() : CommonUtil.toDouble(order.getAdjustedAuxPrice()));

      // The picker shows the adjusted GTD; with no order or no adjusted GTD it shows tomorrow.
      if (order != null && order.getAdjustedGTD() != null)
        gtdDatePicker.setValue(CommonUtil.toLocalDate(order.getAdjustedGTD()));
      else
        gtdDatePicker.setValue(LocalDate.now().plusDays(1));

      // Bracket controls are filled before the grids are rebuilt because layoutBracketGrid picks
      // spinners by the pip checkboxes.
      refreshBracketControls();
      layoutFields();
      layoutBracketGrid();

      // brackets are only shown for these order types and not on child orders
      boolean show = true;
      // Bracket orders show only for LMT, STP, MKT, MIT and STPLMT entries.
      if (!CommonUtil.inArray((OrderType)orderTypeBox.getValue(), new Object[]{ OrderType.LMT, OrderType.STP, OrderType.MKT, OrderType.MIT, OrderType.STPLMT }))
        show = false;
      // An order with a parent is itself a child and gets no brackets.
      if (order != null && order.hasParent())
        show = false;
      // Children are replaced only when the set changes, so the layout is left alone otherwise.
      if (!getChildren().contains(mainGrid) || show != getChildren().contains(bracketGrid))
      {
        List<Node> list2 = new ArrayList<>();
        list2.add(mainGrid);
        if (show)
          list2.add(bracketGrid);
        getChildren().setAll(list2);
      }

      // Enabled states are set last, once all values and rows are in place.
      refresh();
    }
    finally
    {
      updating = false;
    }
  }

  /**
   * Sets the pip checkboxes, bracket checkboxes and bracket spinners from the current order's
   * children, or defaults when there are none.
   */
  private void refreshBracketControls()
  {
    MWOrder order = getOrder();
    MWOrder limit = order == null ? null : order.getLimitOrder();
    MWOrder stop = order == null ? null : order.getStopOrder();
    MWOrder trail = order == null ? null : order.getTrailOrder();
    Account account = getAccount();

    // Accounts without pips keep limit and stop in price mode, and the trail pips setting comes
    // from the account default.
    if (!AccountService.supportsPips(account))
    {
      limitPipsCheck.setSelected(false);
      stopPipsCheck.setSelected(false);
      trailPipsCheck.setSelected(AccountService.defaultTrailPips(account));
    }
    else
    {
      // New brackets use the platform's default pips setting and existing ones keep their own.
      limitPipsCheck.setSelected(limit == null ? PlatformSettings.getDefaultUsePips() : limit.isAdjustedUsePips());
      stopPipsCheck.setSelected(stop == null ? PlatformSettings.getDefaultUsePips() : stop.isAdjustedUsePips());
      if (AccountService.supportsTrailPips(account))
      {
        trailPipsCheck.setSelected(trail == null ? PlatformSettings.getDefaultUsePips() : trail.isAdjustedUsePips());
      }
      else
        trailPipsCheck.setSelected(AccountService.defaultTrailPips(account));
    }

    // Each bracket checkbox is selected exactly when that child exists.
    limitCheck.setSelected(limit != null);
    stopCheck.setSelected(stop != null);
    trailCheck.setSelected(trail != null);

    // Values go into the visible spinner only, so a child in pips mode fills the pips spinner; a
    // missing child gives 0.
    double limitPrice = limit == null ? 0 : limit.getAdjustedLimitPrice();
    double stopPrice = stop == null ? 0 : stop.getAdjustedAuxPrice();
    double trailAmtPrice = trail == null ? 0 : trail.getAdjustedAuxPrice();

    (limitPipsCheck.isSelected() ? limitPipsSpinner : limitSpinner).getValueFactory().setValue(limitPrice);
    (stopPipsCheck.isSelected() ? stopPipsSpinner : stopSpinner).getValueFactory().setValue(stopPrice);
    (trailPipsCheck.isSelected() ? trailPipsSpinner : trailSpinner).getValueFactory().setValue(trailAmtPrice);
    // Trail points and fixed mode load only from an existing trail child.
    if (trail != null)
    {
      trailPointsSpinner.getValueFactory().setValue(trail.getTrailPoints());
      trailFixedCheck.setSelected(trail.isTrailFixed());
    }
    // Labels are recomputed from the new values.
    updatePnlLabels();
  }

  /**
   * Picks the price that brackets and PnL are measured from.
   */
  private float getReferencePrice()
  {
    OrderType type = (OrderType)orderTypeBox.getValue();
    MWOrder order = getOrder();
    // Stop, trail, stop-limit and MIT orders use the trigger price spinner.
    if (CommonUtil.inArray(type, new Object[]{ OrderType.STP, OrderType.TRAIL, OrderType.STPLMT, OrderType.MIT}))
      return CommonUtil.toFloat(triggerPriceSpinner.getValue());
    // Market orders with an order use the ticker's ask for a buy and bid for a sell.
    if (type == OrderType.MKT && order != null)
    {
      return buyButton.isSelected() ? order.getTicker().getAskPrice() : order.getTicker().getBidPrice();
    }

    // Every other case, including market orders without an order, uses the limit price spinner.
    return CommonUtil.toFloat(limitPriceSpinner.getValue());
  }

  /**
   * Labels the trigger row by order type, and a trail by whether the account treats it as a price
   * or an amount.
   */
  private String getTriggerPriceLabel()
  {
    OrderType type = (OrderType)orderTypeBox.getValue();
    // Returns the aux price label when no type is selected, and for types not listed below.
    if (type == null) return translate("LBL_AUX_PRICE");
    switch (type)
    {
      case TRAIL:
        return AccountService.isTrailPrice(getAccount()) ? translate("LBL_PRICE") : translate("LBL_TRAIL_AMT");
      case STP:
      case STPLMT:
        return translate("LBL_STOP_PRICE");
      case MIT:
      case LIT:
        return translate("LBL_TRIGGER_PRICE");
      default:
    }
    return translate("LBL_AUX_PRICE");
  }

  /**
   * Resolves the ticker from the order, then the context, then the live ticker for the instrument.
   */
  private Ticker getTicker()
  {
    MWOrder order = getOrder();
    if (order == null)
    {
      // The context's ticker is used only when there is no order, and before the instrument
      // lookup.
      if (context != null)
        return context.getTicker();
      MWInstrument instr = getInstrument();
      if (instr == null) return null;
      return LiveTicker.get(instr);
    }
    return order.getTicker();
  }

  /**
   * Proposes an entry price from the ticker and the instrument offsets; with no instrument or
   * ticker it returns 0.
   */
  private double getDefaultPrice()
  {
    OrderType type = (OrderType)orderTypeBox.getValue();
    MWInstrument instr = getEffectiveInstrument();
    if (instr == null) return 0;

    Ticker ticker = getTicker();
    if (ticker == null) return 0;

    double mult = instr.isCash() ? 100 : 10;
    double tickSize = mult * ticker.getTickSize();

    double amount;
    // The offset is chosen by type: limit, trail, or stop for everything else.
    if (type.isLimit())
      amount = instr.getLimitOffsetAmount();
    else if (type.isTrail())
      amount = instr.getTrailOffsetAmount();
    else
      amount = instr.getStopOffsetAmount();

    // The ask is used when Buy is selected and the bid otherwise; a sell also flips the offset's
    // sign.
    double price = buyButton.isSelected() ? ticker.getAskPrice() : ticker.getBidPrice();
    if (sellButton.isSelected())
      amount *= -1;

    // Buy limit with ask 1.2000 and offset 0.0050 gives 1.1950; a sell limit at bid 1.1998 gives
    // 1.2048; stop and trail types add the signed offset instead.
    if (type.isStop() || type.isTrail())
      return instr.round(price + amount);
    else if (type.isLimit())
      return instr.round(price - amount);

    return instr.round(price);
  }

  /**
   * With no order it returns the ask for Buy or the bid otherwise, and 0 without a ticker; with an
   * order it uses the trail price for trail orders and the order price otherwise.
   */
  private float getCurrentOrderPrice()
  {
    if (getOrder() == null)
    {
      Ticker ticker = getTicker();
      if (ticker == null) return 0;
      return buyButton.isSelected() ? ticker.getAskPrice() : ticker.getBidPrice();
    }
    return getOrder().isTrail() ? getOrder().getTrailPrice() : getOrder().getOrderPrice();
  }

  /**
   * Builds a pips spinner: step 1 when point size equals min tick, 0.1 otherwise, value clamped to
   * ±99999 and rounded to the step.
   */
  private static Spinner createSpinner(MWInstrument instr, double value)
  {
    double inc = 0.1;
    if (instr != null)
      inc = instr.getPointSize() == instr.getMinTick() ? 1 : 0.1;
    double max = 99999;
    if (value > max) value = max;
    if (value < -max) value = -max;
    value = CommonUtil.roundToStep(value, inc);
    Spinner spinner = UIUtil.createDoubleSpinner(value, -max, max, inc);
    spinner.setPrefWidth(90);
    return spinner;
  }

  /**
   * Re-initialises a pips spinner with the same step and bounds rules as createSpinner, then sets
   * the value.
   */
  private static void initSpinnerValue(Spinner spinner, MWInstrument instr, double value)
  {
    double inc = 0.1;
    if (instr != null)
      inc = instr.getPointSize() == instr.getMinTick() ? 1 : 0.1;
    double max = 99999;
    if (value > max) value = max;
    if (value < -max) value = -max;
    value = CommonUtil.roundToStep(value, inc);
    UIUtil.updateSpinner(spinner, value, -max, max, inc);
    spinner.getValueFactory().setValue(value);
  }

  /**
   * Re-initialises a price spinner: the step comes from the ticker's tick size, or from the
   * value's decimal places when there is no ticker.
   */
  private static void initPriceSpinner(Spinner spinner, Ticker ticker, double value)
  {
    // Negative prices become 0.
    if (value < 0.0) value = 0.0;
    double inc = 0.01;
    // Without a ticker, 3, 4 and 5 decimals give steps of 0.001, 0.0001 and 0.00001; any other
    // count, 2 included, gives 0.000001.
    if (ticker == null && value > 0)
    {
      int places = CommonUtil.decimalPlaces(value);
      if (places < 2)
        places = 2;
      if (places == 3) inc = 0.001;
      else if (places == 4) inc = 0.0001;
      else if (places == 5) inc = 0.00001;
      else inc = 0.000001;
    }
    else if (ticker != null)
    {
      inc = ticker.getTickSize();
    }

    // Steps of 0.0001 or finer cap the price at 9999, coarser ones at 999999.
    int maxPrice = 999999;
    if (inc <= 0.0001)
      maxPrice = 9999;
    if (value > maxPrice)
      value = maxPrice;
    // With a ticker the value is rounded by it.
    if (ticker != null)
      value = ticker.round(value);

    UIUtil.updateSpinner(spinner, value, 0, maxPrice, inc);
    // Without a ticker the value is set and it returns before the ticker configuration below.
    if (ticker == null) return;

    PlatformUiUtil.configureTickerSpinner(spinner, ticker);
    // Setting 0 first makes the final value a change, so listeners fire even when the spinner
    // already held it (unless the value itself is 0).
    SpinnerValueFactory factory = spinner.getValueFactory();
    factory.setValue(0.0);
    factory.setValue(value);
  }

  // handlers

  private void onTifChanged(ObservableValue v, TIF old, TIF n)
  {
    // Applies a TIF change to the order unless updating or no order; a date-based TIF with no GTD
    // gets the current time.
    MWOrder order = getOrder();
    if (updating || order == null || n == null) return;
    order.setAdjustedTif(n);
    if (n.requiresDate() && order.getAdjustedGTD() == null)
      order.setAdjustedGTD(new Date(CommonUtil.currentTimeMillis()));
    // The layout is rebuilt so the cancel date row appears or disappears, and inside a
    // NewOrderDialog the window is resized to fit.
    layoutFields();
    flash(tifBox);
    if (getParentPane() instanceof NewOrderDialog)
      UIUtil.resizeWindow(this);
  }

  /**
   * Runs on the FX thread: moves listeners from the old order to the new one, loads routes,
   * leverage and side effects, then refreshes the controls.
   */
  private void onOrderChanged(ObservableValue v, MWOrder old, MWOrder n)
  {
    UIUtil.runOnFxThread(() -> {
      updating = true;
      try
      {
        // The old order's listeners on itself, its ticker and its children are removed so its
        // events no longer reach this panel.
        if (old != null)
        {
          old.removePropertyChangeListener(this);
          if (old.getTicker() != null)
            old.getTicker().removePropertyChangeListener(this);

          if (old.getStopTrailOrder() != null)
            old.getStopTrailOrder().removePropertyChangeListener(this);
          if (old.getLimitOrder() != null)
            old.getLimitOrder().removePropertyChangeListener(this);
        }
        // Existing orders get their children resolved, when missing, and their closing orders
        // resolved before the controls read them.
        if (n != null && n.exists())
        {
          if (!n.hasChildren())
            OrderDirectory.resolveChildren(n);
          n.resolveClosingOrders();
        }

        if (n != null)
        {
          // Without a host context the order sets the panel's instrument, so getOrder matches it.
          if (context == null)
            setInstrument(n.getInstrument());

          // The route list always comes from the new order; its own route is selected when
          // getOrder returns an order with one, otherwise the first route.
          List<TradeRoute> routes = n.getTradeRoutes();
          tradeRouteBox.getItems().setAll(routes);
          if (!CommonUtil.isEmpty(routes))
          {
            MWOrder order = getOrder();
            if (order != null && order.getTradeRoute() != null)
              tradeRouteBox.setValue(n.getTradeRoute());
            else {
              tradeRouteBox.getSelectionModel().select(0);
            }
          }
        }

        if (n != null)
        {
          if (context == null)
            setInstrument(n.getInstrument());
          // Leverage and side effect lists are replaced with the new order's choices; its own
          // value is selected when set, otherwise the first item.
          List list = AccountService.getLeverageChoices(n.getAccount(), n.getInstrument());

          leverageBox.getItems().setAll(list);
          if (!CommonUtil.isEmpty(list))
          {
            if (!CommonUtil.isEmptyValue(n.getLeverage()))
              leverageBox.setValue(CommonUtil.findChoice(list, n.getLeverage()));
            else leverageBox.getSelectionModel().select(0);
          }

          list = AccountService.getSideEffectChoices(n.getAccount());
          sideEffectBox.getItems().setAll(list);
          if (!CommonUtil.isEmpty(list))
          {
            if (!CommonUtil.isEmptyValue(n.getSideEffect()))
              sideEffectBox.setValue(CommonUtil.findChoice(list, n.getSideEffect()));
            else sideEffectBox.getSelectionModel().select(0);
          }
        }

        // Fills the controls while updating is still set.
        refreshFromOrder();

        // Listeners go on the order, its ticker and its children after the controls are filled.
        if (n != null)
        {
          n.getTicker().addPropertyChangeListener(this);
          n.addPropertyChangeListener(this);

          if (n.getStopTrailOrder() != null)
            n.getStopTrailOrder().addPropertyChangeListener(this);
          if (n.getLimitOrder() != null)
            n.getLimitOrder().addPropertyChangeListener(this);
        }
        notifyChanged();
      }
      finally {
        // Cleared before refresh so enabled states are computed for the finished state.
        updating = false;
        refresh();
      }
    });
  }

  /**
   * Re-initialises the price and pips spinners for a new instrument; a null instrument, effective
   * instrument or ticker leaves them unchanged.
   */
  private void onInstrumentChanged(ObservableValue v, MWInstrument old, MWInstrument instrument)
  {
    if (instrument == null)
      return;
    MWInstrument instr = getEffectiveInstrument();
    MWOrder order = getOrder();
    Ticker ticker = getTicker();
    if (ticker == null || instr == null)
      return;

    // Without an order the price spinners take getDefaultPrice; with one they take the order's
    // adjusted limit and aux prices.
    initPriceSpinner(limitPriceSpinner, ticker, order == null ? getDefaultPrice() : order.getAdjustedLimitPrice());
    initPriceSpinner(triggerPriceSpinner, ticker, order == null ? getDefaultPrice() : order.getAdjustedAuxPrice());
    // The market price starts at the ask for Buy and the bid otherwise.
    initPriceSpinner(marketPriceSpinner, ticker, buyButton.isSelected() ? (double)ticker.getAskPrice() : ticker.getBidPrice());

    MWOrder limit = order == null ? null : order.getLimitOrder();
    MWOrder stop = order == null ? null : order.getStopOrder();
    MWOrder trail = order == null ? null : order.getTrailOrder();
    // A bracket's price spinner gets its value only when the child is in price mode; otherwise it
    // is 0.
    initPriceSpinner(limitSpinner, ticker, limit == null || limit.isAdjustedUsePips() ? 0 : instr.round((double)limit.getAdjustedLimitPrice()));
    initPriceSpinner(stopSpinner, ticker, stop == null || stop.isAdjustedUsePips() ? 0 : instr.round((double)stop.getAdjustedAuxPrice()));
    initPriceSpinner(trailSpinner, ticker, trail == null || trail.isAdjustedUsePips() ? 0 : instr.round((double)trail.getAdjustedAuxPrice()));
    // The pips spinners mirror this: a child's value rounded to two decimals in pips mode,
    // otherwise 0.
    initSpinnerValue(limitPipsSpinner, instr, limit == null || !limit.isAdjustedUsePips() ? 0 : CommonUtil.roundTo((double)limit.getAdjustedLimitPrice(), 2));
    initSpinnerValue(stopPipsSpinner, instr, stop == null || !stop.isAdjustedUsePips() ? 0 : CommonUtil.roundTo((double)stop.getAdjustedAuxPrice(), 2));
    initSpinnerValue(trailPipsSpinner, instr, trail == null || !trail.isAdjustedUsePips() ? 0 : CommonUtil.roundTo((double)trail.getAdjustedAuxPrice(), 2));
  }

  /**
   * Runs on the FX thread: syncs the selector, moves the current order to the new account,
   * refreshes the controls and passes the account to the host.
   */
  private void onAccountChanged(ObservableValue v, Account old, Account account)
  {
    UIUtil.runOnFxThread(() -> {
      accountBox.setAccount(account);
      // Only the account id of the current order changes; no new order is created.
      if (account != null && getOrder() != null)
        OrderUtil.setOrderAccountId(getOrder(), account.getAccountID());
      refreshFromOrder();
      // The host context gets the new account too.
      if (context != null)
        context.setAccount(account);
    });
  }
}
