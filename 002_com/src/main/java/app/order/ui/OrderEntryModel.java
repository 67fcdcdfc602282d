/*
 * Describes the state behind an order entry panel as properties that implementations supply:
 * account, ticker, instrument, quantity, prices, time in force and exit strategy. Default helpers
 * are built on those properties. getInstrument resolves the instrument to trade, and the risk
 * helpers use it with the account and exit strategy to turn a risk amount into an order quantity.
 * The button factories give buy, sell and neutral actions a common look, and runOrder wraps an
 * order action so that a failure becomes an error message.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui.ChartContext;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;

public interface OrderEntryModel extends Refreshable {

  ChartContext getOrderContext();

  default void onNodeAttached(Node node) {}

  /**
   * This default builds a new property on every call, holding the instrument's default time in
   * force, or GTC when no instrument resolves; getTif reads through it.
   */
  default ObjectProperty tifProperty() {return new SimpleObjectProperty(getInstrument() == null ? Enums.TIF.GTC : getInstrument().getDefaultTIF());}
  
  default ObjectProperty tifOverrideProperty() {return new SimpleObjectProperty(null);}

  default Account getAccount() {return accountProperty().get();}
  default float getQuantity() {return quantityProperty().get();}
  
  default Ticker getTicker() {return tickerProperty().get();}
  
  /**
   * The explicit instrument comes first, then the ticker's instrument, and the result is null when
   * neither is set. An active contract replaces the instrument if there is one, and the result is
   * then mapped to the current account through getAcctInstrument.
   */
  default MWInstrument getInstrument() {
    MWInstrument ins = (MWInstrument) instrumentProperty().get();
    if (ins == null) {
      Ticker t  = getTicker();
      if (t == null) return null;
      ins = t.getInstrument();
    }
    if (ins == null) return null;
    MWInstrument active = ins.getActiveContract();
    if (active != null) ins = active;
    return ins.getAcctInstrument(getAccount());
  }
  
  default Enums.TIF getTif() {return (Enums.TIF) tifProperty().get();}
  default ExitStrategy getExitStrategy() {return (ExitStrategy) exitStrategyProperty().get();}

  Ticker getSelectedTicker();

  ObjectProperty exitStrategyProperty();
  
  FloatProperty quantityProperty();
  FloatProperty offsetProperty();
  FloatProperty priceProperty();
  FloatProperty getChartLinks();
  DoubleProperty riskAmountProperty();
  
  BooleanProperty qtyEditableProperty();
  BooleanProperty qtyLockedProperty();
  
  ObjectProperty<Ticker> tickerProperty();
  ObjectProperty instrumentProperty();
  ObjectProperty<Account> accountProperty();
  
  default FloatProperty priceOffsetProperty() {return new SimpleFloatProperty(0);}
  
  Enums.ExitAttach getExitAttach();
  Enums.OrderExpiry getOrderExpiry();
  
  boolean isActive();

  /** Carries out an order action (place, cancel, flatten); a failure is shown to the user as an order error. */
  default void runOrder(Runnable order) {
    try {
      order.run();
    }
    catch (Exception e) {
      showError("TITLE_ORDER_ERROR", getString("MSG_E_SUBMIT_ORDER", e.getMessage()));
    }
  }
  
  /**
   * Returns the current quantity unchanged when the account, ticker or instrument is missing, or
   * when the strategy is missing or has risk turned off. Otherwise the loss comes from the
   * strategy's average stop offset at the ticker's mid or last price. The risk amount is converted
   * from the lead account's base currency and passed with that loss to calcQty.
   */
  default float calcRiskQuantity(ExitStrategy strategy) {

    Account acct = getAccount();
    Ticker t = getTicker();
    MWInstrument ins = getInstrument();
    if (acct == null || strategy == null || !strategy.isRiskEnabled() || t == null || ins == null) return getQuantity();
    acct = acct.getLeadAccount();
    float loss = strategy.calcOffset(strategy.getAvgStopOffset(), ins, t.getMidOrLast());
    double amount = strategy.getRiskAmount();
    // For a percent risk, the balance falls back from cash balance to balance to account value.
    // With a balance of 20000 and a risk of 2, the amount is 20000 * 2 / 100 = 400. If all three
    // are zero or less, 0 is returned.
    if (strategy.getRiskType() == Enums.RiskType.PERCENT_OF_ACCOUNT) {
      double bal =  acct.getCashBalance();
      if (bal <= 0) bal = acct.getBalance();
      if (bal <= 0) bal = acct.getAccountValue();
      if (bal <= 0) return 0;
      amount = bal * amount / 100.0;
    }
    float qty = ins.calcQty(loss, ins.convertFrom(amount, acct.getBaseCurrency()));
    if (qty > 0) return qty;
    return 0;
  }

  /**
   * Sizes the quantity the same way as calcRiskQuantity, but writes it into the quantity property
   * and sets the flags. Missing inputs give not editable and locked. A positive quantity gives
   * editable and locked. Zero or less falls back to the instrument's default quantity, not
   * editable and unlocked, and shows a warning.
   */
  default void updateRiskQuantity() {
    ExitStrategy strategy = getExitStrategy();
    Account acct = getAccount();
    Ticker t = getTicker();
    MWInstrument ins = getInstrument();
    if (acct == null || strategy == null || !strategy.isRiskEnabled() || t == null || ins == null) {
      qtyEditableProperty().set(false);
      qtyLockedProperty().set(true);
      return;
    }

    acct = acct.getLeadAccount();
    float loss = strategy.calcOffset(strategy.getAvgStopOffset(), ins, t.getMidOrLast());
    double amount = strategy.getRiskAmount();
    if (strategy.getRiskType() == Enums.RiskType.PERCENT_OF_ACCOUNT) {
      double bal =  acct.getCashBalance();
      if (bal <= 0) bal = acct.getBalance();
      if (bal <= 0) bal = acct.getAccountValue();
      // With no usable balance the method returns before touching the quantity or either flag.
      if (bal <= 0) return;
      amount = bal * amount / 100.0;
    }
    float qty = ins.calcQty(loss, ins.convertFrom(amount, acct.getBaseCurrency()));
    if (qty > 0) {
      quantityProperty().set(qty);
      qtyEditableProperty().set(true);
      qtyLockedProperty().set(true);
    } else {
      quantityProperty().set(ins.getDefaultQuantity());
      qtyEditableProperty().set(false);
      qtyLockedProperty().set(false);
      showWarningMessage("TITLE_INVALID_RISKED_QTY", getString("MSG_INVALID_RISKED_QTY", ChartUtil.format(ins.getDefaultQuantity())));
    }
  }

  /** A button with the text of the key, in the buy colour (green or blue, as the user chose), that runs the handler. */
  default Button createBuyButton(String key, EventHandler<ActionEvent> handler) {
    Button button = createButton(key, handler);
    button.getStyleClass().add(AppConfig.useGreenForBuy() ? "button-green" : "button-blue");
    return button;
  }

  /** A button with the text of the key, in the sell colour, that runs the handler. */
  default Button createSellButton(String key, EventHandler<ActionEvent> handler) {
    Button button = createButton(key, handler);
    button.getStyleClass().add("button-red");
    return button;
  }

  /** A button with the text of the key for an order that is neither a buy nor a sell (flatten, say). */
  default Button createNeutralButton(String key, EventHandler<ActionEvent> handler) {
    return createButton(key, handler);
  }

}
