package app.order.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.junit.jupiter.api.Test;

import app.ui.ChartContext;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickType;

class OrderEntryModelTest {

  /** The order-entry fields a panel holds, as plain properties. */
  static class Entry implements OrderEntryModel {
    final ObjectProperty<Ticker> ticker = new SimpleObjectProperty<>();
    final ObjectProperty<Account> account = new SimpleObjectProperty<>();
    final ObjectProperty strategy = new SimpleObjectProperty();
    final FloatProperty quantity = new SimpleFloatProperty(7);
    final BooleanProperty editable = new SimpleBooleanProperty(true), locked = new SimpleBooleanProperty(false);
    public ChartContext getOrderContext() { return null; }
    public Ticker getSelectedTicker() { return ticker.get(); }
    public ObjectProperty exitStrategyProperty() { return strategy; }
    public FloatProperty quantityProperty() { return quantity; }
    public FloatProperty offsetProperty() { return new SimpleFloatProperty(); }
    public FloatProperty priceProperty() { return new SimpleFloatProperty(); }
    public FloatProperty getChartLinks() { return new SimpleFloatProperty(); }
    public DoubleProperty riskAmountProperty() { return new SimpleDoubleProperty(); }
    public BooleanProperty qtyEditableProperty() { return editable; }
    public BooleanProperty qtyLockedProperty() { return locked; }
    public ObjectProperty<Ticker> tickerProperty() { return ticker; }
    public ObjectProperty instrumentProperty() { return new SimpleObjectProperty(); }
    public ObjectProperty<Account> accountProperty() { return account; }
    public Enums.ExitAttach getExitAttach() { return null; }
    public Enums.OrderExpiry getOrderExpiry() { return null; }
    public boolean isActive() { return true; }
  }

  private static ExitStrategy riskStrategy(Enums.RiskType type, double amount) {
    ExitStrategy s = new ExitStrategy();
    s.set("offsetType", Enums.ExitOffset.TICKS);
    ExitStep step = new ExitStep(100, 10, 20);
    step.setStopEnabled(true);
    s.set("steps", List.of(step));
    s.set("riskEnabled", true);
    s.set("riskType", type);
    s.set("riskAmount", amount);
    return s;
  }

  private static Entry entry(String symbol) {
    MWInstrument ins = new MWInstrument(symbol, Enums.InstrumentType.STOCK, "NYSE", "USD");
    ins.setMinTick(0.01);
    LiveTicker t = LiveTicker.get(ins);
    t.update(TickType.BID_PRICE, 49.99f);
    t.update(TickType.ASK_PRICE, 50.01f);
    Account acct = new Account(symbol + "-ACCT");
    acct.setBaseCurrency("USD");
    Entry e = new Entry();
    e.ticker.set(t);
    e.account.set(acct);
    return e;
  }

  @Test
  void riskSizingDividesTheRiskAmountByTheStopLoss() {
    Entry e = entry("OEMA");
    // Stop 10 ticks of 0.01 = 0.10 a share; 250 at risk buys 2500 shares.
    assertEquals(2500f, e.calcRiskQuantity(riskStrategy(Enums.RiskType.FIXED_AMOUNT, 250)));
    // 2% of the balance (cash balance 0 is passed over): 400 / 0.10 = 4000.
    e.getAccount().setBalance(20000);
    assertEquals(4000f, e.calcRiskQuantity(riskStrategy(Enums.RiskType.PERCENT_OF_ACCOUNT, 2)));
    // The chosen strategy sets the entry's quantity and locks it to the risk.
    e.exitStrategyProperty().set(riskStrategy(Enums.RiskType.FIXED_AMOUNT, 250));
    e.updateRiskQuantity();
    assertEquals(2500f, e.getQuantity());
    assertTrue(e.qtyLockedProperty().get());
    assertTrue(e.qtyEditableProperty().get());
  }

  @Test
  void withoutRiskInputsThePlainQuantityStandsAndIsLocked() {
    Entry e = entry("OEMB");
    // No positive balance at all: nothing can be risked.
    assertEquals(0f, e.calcRiskQuantity(riskStrategy(Enums.RiskType.PERCENT_OF_ACCOUNT, 2)));
    assertEquals(7f, e.calcRiskQuantity(null));
    e.updateRiskQuantity();
    assertFalse(e.qtyEditableProperty().get());
    assertTrue(e.qtyLockedProperty().get());
    assertEquals(7f, e.getQuantity());
  }
}
