package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.InstrumentType;

class AlertTest {

  @Test
  void priceAlertCrossingAboveTriggersOnce() {
    MWInstrument instr = new MWInstrument("ALRT", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    LiveTicker ticker = LiveTicker.get(instr);
    Alert alert = new Alert(null, ticker);
    alert.setTriggerMultiple(false);
    alert.addCondition(AlertInput.LAST_PRICE.name(), AlertOperator.CROSSES_ABOVE, 100);
    String prop = AlertInput.LAST_PRICE.getTickerProperty();

    alert.propertyChange(new PropertyChangeEvent(ticker, prop, 99.5f, 99.75f));
    assertEquals(0, alert.getLastTriggeredValue());
    alert.propertyChange(new PropertyChangeEvent(ticker, prop, 99.75f, 100.25f));
    assertEquals(100.25, alert.getLastTriggeredValue());
    // A second cross no longer triggers: the alert fires once unless set to trigger many times.
    alert.propertyChange(new PropertyChangeEvent(ticker, prop, 100.25f, 99.5f));
    alert.propertyChange(new PropertyChangeEvent(ticker, prop, 99.5f, 101f));
    assertEquals(100.25, alert.getLastTriggeredValue());
  }

  @Test
  void crossesNeedThePreviousValueOnTheOtherSide() {
    AlertCondition above = new AlertCondition("close", AlertOperator.CROSSES_ABOVE, 10);
    AlertCondition below = new AlertCondition("close", AlertOperator.CROSSES_BELOW, 10);
    AlertCondition either = new AlertCondition("close", AlertOperator.CROSSES, 10);
    // Previous values are newest first; values equal to the target are passed over.
    assertTrue(above.eval(11, List.of(10.0, 10.0, 9.0), 10, 10));
    assertFalse(above.eval(11, List.of(10.0, 12.0), 10, 10));
    assertFalse(above.eval(11, List.of(), 10, 10));
    assertFalse(above.eval(9, List.of(11.0), 10, 10));
    assertTrue(below.eval(9, List.of(11.0), 10, 10));
    assertFalse(below.eval(9, List.of(9.5), 10, 10));
    assertTrue(either.eval(9, List.of(11.0), 10, 10));
    assertTrue(either.eval(11, List.of(9.0), 10, 10));
  }

  @Test
  void comparisonOperators() {
    assertTrue(new AlertCondition("close", AlertOperator.GTE, 10).eval(10, List.of(), 10, 10));
    assertFalse(new AlertCondition("close", AlertOperator.GT, 10).eval(10, List.of(), 10, 10));
    assertTrue(new AlertCondition("close", AlertOperator.LT, 10).eval(9.5, List.of(), 10, 10));
    assertFalse(new AlertCondition("close", AlertOperator.NOT_EQUALS, 10).eval(10, List.of(), 10, 10));
  }
}
