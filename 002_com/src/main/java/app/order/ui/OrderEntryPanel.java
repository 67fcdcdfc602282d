/*
 * Builds an order-entry form over an OrderEntryModel: order type, TIF and expiry, quantity,
 * iceberg display size, limit and stop prices, buy and sell buttons and bottom-panel actions.
 * Controls are created once in the constructor, and rebuildLayout only rearranges them into three
 * rows, choosing which to show from the account, instrument and selected order type. Listeners on
 * the model's instrument, price offset and account properties update the spinners or the layout,
 * and destroy detaches them and releases the child fields. sendOrder reads the current control
 * values into an MWOrder, passes it to OrderDirectory, then attaches any exit strategy after
 * sending.
 */
package app.order.ui;

import app.ui3.QuantityField;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.ServiceManager;

import java.time.LocalDate;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import order.settings.BottomPanelItem;

public class OrderEntryPanel extends VBox implements Refreshable {
  /**
   * Makes destroy run its cleanup once; later calls return at once.
   */
  private boolean destroyed = false;
  private OrderEntryModel context;
  private QuantityField quantity;
  private QuantityField maxShowQuantity;
  private Spinner limitPrice, stopPrice;
  private CheckBox icebergCheck, triggerOthCheck;
  private ComboBox orderTypeCombo;
  private TifComboBox tifSelector;
  private DatePicker expiryPicker;
  private Button buyButton, sellButton;
  private Node flattenAllNode, cancelAllNode, reverseNode;

  /**
   * The listeners are kept in fields so that destroy can remove these same instances from the
   * model's properties.
   */
  @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
  ChangeListener instrumentListener = (obs, old, instr) -> onInstrumentChanged(obs, (MWInstrument)old, (MWInstrument)instr);
  @SuppressWarnings({ "unchecked", "rawtypes" })
  ChangeListener priceListener = (obs, old, price) -> onPriceChanged(obs, (Number)old, (Number)price);
  @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
  ChangeListener accountListener = (obs, old, acct) -> onAccountChanged(obs, (Account)old, (Account)acct);
  
  public OrderEntryPanel(OrderEntryModel ctx) {
    this.setAlignment(Pos.TOP_CENTER);
    this.context = ctx;

    // Create all controls
    limitPrice = createSpinner(context.getInstrument(), 0d);
    stopPrice = createSpinner(context.getInstrument(), 0d);

    triggerOthCheck = createCheckBox("LBL_TRIGGER_OTH", true);
    triggerOthCheck.setTooltip(new Tooltip(localize("LBL_TRIGGER_OTH_DESC")));

    // quantity is wired to the model's quantity property, while maxShowQuantity only follows the
    // model's instrument through a binding.
    quantity = new QuantityField(context.instrumentProperty(), context.quantityProperty(), null);
    maxShowQuantity = new QuantityField(context.getInstrument());
    maxShowQuantity.instrumentProperty().bind(context.instrumentProperty());
    
    icebergCheck = createPlainCheckBox("LBL_ICEBERG");
    // The expiry date starts as tomorrow.
    expiryPicker = createDatePicker(LocalDate.now().plusDays(1));
    expiryPicker.setPrefWidth(100);

    tifSelector = new TifComboBox(context.instrumentProperty(), context.accountProperty(), null);
    // The selector and the model's TIF stay in sync both ways until the selector's change callback
    // runs; after that, the model's TIF no longer follows the selector.
    tifSelector.valueProperty().bindBidirectional(context.tifProperty());
    tifSelector.setChangeCallback(() -> { tifSelector.valueProperty().unbindBidirectional(context.tifProperty()); });

    orderTypeCombo = createOrderTypeCombo();
    // The allowed types come from the account and instrument at construction. The first one is
    // selected before the value listener is attached, so this first selection does not reset the
    // stop price.
    orderTypeCombo.getItems().setAll(ServiceManager.getAllowedOrderTypes(context.accountProperty().get(), context.getInstrument()));
    orderTypeCombo.getSelectionModel().select(0);
    
    buyButton = context.createActionButton(localize("LBL_BUY"), ev -> sendOrder(true));
    sellButton = context.createSideButton(localize("LBL_SELL"), ev -> sendOrder(false));

    flattenAllNode = new BottomPanelItem(Enums.TPWidget.FLATTEN_ALL).build(context);
    cancelAllNode = new BottomPanelItem(Enums.TPWidget.CANCEL_ALL).build(context);
    reverseNode = new BottomPanelItem(Enums.TPWidget.REVERSE).build(context);

    // Listeners    
    orderTypeCombo.valueProperty().addListener((ChangeListener<Enums.OrderType>)((o, oldV, newV) -> {
      MWInstrument instrument = context.getInstrument();
      if (instrument != null) {
        double trailOffset = 0;
        if (newV.isTrail()) { trailOffset = instrument.getTrailOffsetAmount(); }
        else if (newV.isStop()) { trailOffset = context.getTicker().getMidOrLast(); }
        stopPrice.getValueFactory().setValue(trailOffset);
      }
      UIUtil.runLater(() -> rebuildLayout());
    }));
    // Any change to this panel's disable state is passed on to each control through
    // refreshEnabled.
    this.disableProperty().addListener((ChangeListener<Boolean>) (obs, was, enabled) -> {
        refreshEnabled();
    });

    context.instrumentProperty().addListener(instrumentListener);
    context.priceOffsetProperty().addListener(priceListener);
    context.accountProperty().addListener(accountListener);

    // Layout controls
    rebuildLayout();
  }
  
  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;

    quantity.destroy();
    maxShowQuantity.destroy();
    tifSelector.destroy();
    
    // Remove listeners
    context.instrumentProperty().removeListener(instrumentListener);
    context.priceOffsetProperty().removeListener(priceListener);
    context.accountProperty().removeListener(accountListener);
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public void refreshEnabled() {
    // Controls may not be created yet
    if (buyButton == null) return;
    
    buyButton.setDisable(isDisable());
    sellButton.setDisable(isDisable());
    triggerOthCheck.setDisable(isDisable());
    orderTypeCombo.setDisable(isDisable());
    quantity.setDisable(isDisable());
    // The display-size field stays disabled unless the iceberg box is ticked.
    maxShowQuantity.setDisable(!icebergCheck.isSelected() || isDisable());
    icebergCheck.setDisable(isDisable());
    limitPrice.setDisable(isDisable());
    stopPrice.setDisable(isDisable());
    expiryPicker.setDisable(isDisable());
 }

  /**
   * The tick is taken from the places Util.getPlaces reports for the price. For example, 4 places
   * give 0.0001, 0 or 1 place is raised to 2 and gives 0.01, and 6 or more give 0.000001. A
   * non-null instrument's own min tick overrides this. A tick of 0.0001 or finer caps both
   * spinners at 9999, otherwise at 999999. The price is clamped to that cap and, with an
   * instrument, rounded before the spinners are configured.
   */
  private void configureSpinners(MWInstrument instrument, double price) {
    double minTick = 0.01;
    if (price > 0) {
      int defScale = Util.getPlaces(price);
      // Fewer than two places is treated as two; two places keeps 0.01.
      if (defScale < 2) {
        defScale = 2;
      }
      if (defScale == 2) {
        minTick = 0.01;
      }
      else if (defScale == 3) {
        minTick = 0.001;
      }
      else if (defScale == 4) {
        minTick = 0.0001;
      }
      else if (defScale == 5) {
        minTick = 0.00001;
      }
      else {
        minTick = 0.000001;
      }
    }
    if (instrument != null) {
      minTick = instrument.getMinTick();
    }
    int maxValue = 999999;
    if (minTick <= 0.0001) maxValue = 9999;

    if (price > maxValue) price = maxValue;
    if (instrument != null) price = instrument.round(price);
    UIUtil.configureSpinner(limitPrice, price, 0.0, maxValue, minTick);
    FxUiUtil.configureInstrumentSpinner(limitPrice, instrument);

    UIUtil.configureSpinner(stopPrice, price, 0.0, maxValue, minTick);
    FxUiUtil.configureInstrumentSpinner(stopPrice, instrument);
  }

  @SuppressWarnings("unchecked")
  private void rebuildLayout() {
    Account account = context.accountProperty().get();
    MWInstrument instrument = context.getInstrument();
    Enums.OrderType orderType = (Enums.OrderType)orderTypeCombo.getValue();
    TIF tif = (TIF)tifSelector.getValue();

    FlowPane row1 = createFlowRow(orderTypeCombo);
    if (ServiceManager.supportsTif(account)) {
      row1.getChildren().add(tifSelector);
      if (tif != null && tif.requiresDate()) {
        row1.getChildren().add(expiryPicker);
      }
    }
    if (ServiceManager.allowsTriggerOth(account, instrument, orderType)) {
      row1.getChildren().add(triggerOthCheck);
    }

    FlowPane row2 = createFlowRow(quantity);
    if (ServiceManager.allowsIceberg(instrument, account) && orderType == Enums.OrderType.LMT) {
      row2.getChildren().addAll(maxShowQuantity, icebergCheck);
    }
    if (orderType.isLimit()) {
      row2.getChildren().add(limitPrice);
    }
    if (orderType.isTrigger()) {
      row2.getChildren().add(stopPrice);
    }

    // Row three always shows the same action nodes; setAll below replaces the previous rows, but
    // the reused controls keep their values.
    FlowPane row3 = createFlowRow(buyButton, sellButton, flattenAllNode, cancelAllNode, reverseNode);

    // Rebuild layout
    this.getChildren().setAll(row1, row2, row3);
  }

  FlowPane createFlowRow(Node... nodes) {
    // The two 5s are the horizontal and vertical gaps between the nodes.
    FlowPane row = new FlowPane(5, 5, nodes);
    row.setPadding(insets(2, 5, 3, 5));
    row.setAlignment(Pos.TOP_CENTER);
    return row;
  }

  void sendOrder(boolean isBuy) {
    Account account = context.accountProperty().get();
    Enums.OrderType orderType = (Enums.OrderType)orderTypeCombo.getValue();
    MWInstrument instrument = context.getInstrument();

    // Nothing is sent if the account, order type or instrument is missing, and only the first
    // missing item is logged.
    if (account == null || orderType == null || instrument == null) {
      if (account == null) {
        Util.log.info("OrderEntry::sendOrder() account not set!");
      }
      else if (orderType == null) {
        Util.log.info("OrderEntry::sendOrder() type not set!");
      }
      else if (instrument == null) {
        Util.log.info("OrderEntry::sendOrder() instrument not set!");
      }
      return;
    }

    // Create the order
    final MWOrder order = new MWOrder(account.getAccountID(), context.tickerProperty().get(), isBuy ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, orderType);

    // Apply default settings
    order.setFromDefaults();

    OrderPreset preset = instrument.getOrderPreset();
    // The TIF falls back from the selector to the instrument's preset and then to GTC; a TIF that
    // needs a date takes the expiry picker's date as its GTD. Accounts without TIF support get no
    // TIF set here.
    if (ServiceManager.supportsTif(account)) {
      TIF tif = (TIF)tifSelector.getValue();
      if (tif == null && preset != null) {
        tif = preset.getTif();
      }
      if (tif == null) {
        tif = TIF.GTC;
      }
      order.setTif(tif);
      if (tif.requiresDate()) {
        order.setGTD(Util.toDate((LocalDate)expiryPicker.getValue()));
      }
    }
    order.setQuantity(quantity.getQuantity());
    if (icebergCheck.isSelected()) {
      order.setMaxShowQty(maxShowQuantity.getQuantity());
      order.setMaxShowQtyEnabled(true);
    }
    if (order.isLimit()) {
      // Limit and stop prices are rounded by the instrument, but the trail amount is passed as
      // entered.
      order.setLimitPrice(instrument.round(Util.toFloat(limitPrice.getValue())));
    }
    if (order.isStop()) {
      order.setStopPrice(instrument.round(Util.toFloat(stopPrice.getValue())));
    }
    if (order.isTrail()) {
      order.setTrailStopPrice(Util.toFloat(stopPrice.getValue()));
    }

    OrderDirectory.createOrder(order);

    // Attach the exit strategy and notify about the new order after sending
    context.runAfterSend(() -> {
      ExitStrategy exit = context.getExitStrategy();
      if (exit != null) {
        exit.attach(this, order.getTif(), order);
      }
      ServiceManager.notifyOrder(order, this);
    });
  }

  /**
   * Runs later on the UI thread: it reconfigures both spinners for the new instrument at the
   * selected ticker's midpoint, then rebuilds the layout, since which rows appear depends on the
   * instrument.
   */
  private void onInstrumentChanged(ObservableValue value, MWInstrument oldInstrument, MWInstrument newInstrument) {
    UIUtil.runLater(() -> {
      configureSpinners(newInstrument, context.getSelectedTicker().getMidpoint());
      rebuildLayout();
    });
  }
  private void onPriceChanged(ObservableValue value, Number oldPrice, Number newPrice) {
    // A null price sets the limit spinner to 0; only the limit price follows the model's price
    // offset.
    limitPrice.getValueFactory().setValue(newPrice == null ? 0.0 : newPrice.doubleValue());
  }
  private void onAccountChanged(ObservableValue value, Account oldAccount, Account newAccount) {
    // Only the layout is rebuilt, because the TIF, trigger and iceberg rows depend on the account.
    UIUtil.runLater(() -> rebuildLayout());
  }
}
