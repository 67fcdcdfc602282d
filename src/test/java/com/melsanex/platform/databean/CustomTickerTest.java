package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.TickType;

import app.bars.PlainTick;

import org.junit.jupiter.api.Test;

/** Custom instruments priced from the ticks of their legs. */
class CustomTickerTest {

  private static long time = System.currentTimeMillis() - 60_000;

  private static MWInstrument leg(String symbol) {
    return MWInstrument.createAndRegister(new MWInstrument(symbol, InstrumentType.STOCK, "NASDAQ", "USD"));
  }

  /** A custom instrument over the legs; the ticker is listened to so that it follows them. */
  private static LiveTicker custom(String symbol, CustomInstrumentType type, CustomOperation op, MWInstrument.Dependency... deps) {
    MWInstrument c = new MWInstrument(symbol, InstrumentType.CUSTOM, "NASDAQ", "USD");
    c.setCustomDefinition(symbol);
    c.setCustomType(type);
    c.setCustomOperation(op);
    for (MWInstrument.Dependency d : deps) c.addDependency(d);
    LiveTicker t = LiveTicker.get(c);
    t.addTickListener(tick -> { });
    return t;
  }

  /** A trade as a feed reports it: the last price, then the tick. */
  private static void trade(MWInstrument leg, float price) {
    LiveTicker.get(leg).update(TickType.LAST_PRICE, price);
    LiveTicker.get(leg).recordTick(new PlainTick(price, 100, time += 1000));
  }

  @Test
  void spreadAndRatioComeFromTheTickingLegAndTheOtherLegsLastPrice() {
    MWInstrument a = leg("CTA1"), b = leg("CTB1");
    LiveTicker spread = custom("CTSPR", CustomInstrumentType.SPREAD, CustomOperation.SUM,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 2, 1, false));
    LiveTicker ratio = custom("CTRAT", CustomInstrumentType.RATIO, CustomOperation.SUM,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 1, 1, false));
    trade(b, 10f);
    trade(a, 25f);
    assertEquals(5f, spread.getLastPrice(), 1e-6); // 25 - 2*10
    assertEquals(2.5f, ratio.getLastPrice(), 1e-6); // 25 / 10

    trade(b, 11.5f);
    assertEquals(2f, spread.getLastPrice(), 1e-6); // 25 - 2*11.5
    assertEquals(25f / 11.5f, ratio.getLastPrice(), 0.01);
  }

  @Test
  void eachLegsPriceIsCheckedAgainstItsOwnTickSize() {
    MWInstrument a = leg("CTA5"), b = leg("CTB5");
    b.setMinTick(1); // a keeps the stock tick of 0.01
    LiveTicker spread = custom("CTSPR5", CustomInstrumentType.SPREAD, CustomOperation.SUM,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 1, 1, false));
    trade(b, 3f);
    trade(a, 0.5f); // a fine price for a, though under one tick of b
    assertEquals(-2.5f, spread.getLastPrice(), 1e-6);
    trade(b, 4f);
    assertEquals(-3.5f, spread.getLastPrice(), 1e-6);
  }

  @Test
  void indexSumsOrMultipliesItsLegsThenInvertsAndScales() {
    MWInstrument a = leg("CTA2"), b = leg("CTB2");
    LiveTicker sum = custom("CTSUM", CustomInstrumentType.INDEX, CustomOperation.SUM,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 3, 1, false));
    LiveTicker product = custom("CTMUL", CustomInstrumentType.INDEX, CustomOperation.MULTIPLY,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 1, 1, false));
    product.getInstrument().setCustomInverted(true);
    product.getInstrument().setCustomMultiplier(100);
    trade(b, 5f);
    trade(a, 4f);
    assertEquals(19f, sum.getLastPrice(), 1e-6); // 4 + 3*5
    assertEquals(5f, product.getLastPrice(), 1e-6); // 100 * 1/(4*5)
  }

  @Test
  void aLegWithoutAnyPriceHoldsTheCustomPriceBack() {
    MWInstrument a = leg("CTA3"), b = leg("CTB3");
    LiveTicker sum = custom("CTSUM3", CustomInstrumentType.INDEX, CustomOperation.SUM,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 1, 1, false));
    trade(a, 4f);
    assertEquals(0f, sum.getLastPrice());
    assertNull(sum.getLastTick());
  }

  @Test
  void customTicksFollowTheirOwnPriceDirectionAndLeaveTheLegsTicksAlone() {
    MWInstrument a = leg("CTA4"), b = leg("CTB4");
    LiveTicker spread = custom("CTSPR4", CustomInstrumentType.SPREAD, CustomOperation.SUM,
        new MWInstrument.Dependency(a, 1, 1, false), new MWInstrument.Dependency(b, 1, 1, false));
    trade(a, 30f);
    trade(b, 10f);
    trade(b, 11f); // b ticks up, so the spread 30 - b ticks down
    assertEquals(19f, spread.getLastPrice(), 1e-6);
    assertFalse(spread.getLastTick().isAskTick());
    assertTrue(LiveTicker.get(b).getLastTick().isAskTick());
  }

  @Test
  void aSpreadDefinedAsTheWizardFinishesPricesAsACustomTickerAfterItIsReadBack() {
    // CustomInstrumentWizard sets the legs and then the definition, which instruments.csv keeps;
    // MWInstrument.load reads the definition back and resolves the legs from it.
    MWInstrument a = leg("CTA6"), b = leg("CTB6");
    MWInstrument defined = new MWInstrument("CTSPR6", InstrumentType.CUSTOM, "NASDAQ", "USD");
    defined.setCustomType(CustomInstrumentType.SPREAD);
    defined.addDependency(new MWInstrument.Dependency(a, 1, 1, false));
    defined.addDependency(new MWInstrument.Dependency(b, 1, 1, false));
    defined.updateDefinition();
    MWInstrument loaded = new MWInstrument("CTSPR6", InstrumentType.CUSTOM, "NASDAQ", "USD");
    loaded.setCustomDefinition(defined.getCustomDefinition());
    loaded.loadDefinition();
    assertEquals(CustomInstrumentType.SPREAD, loaded.getCustomType());
    LiveTicker spread = LiveTicker.get(loaded);
    assertTrue(spread instanceof CustomTicker);
    spread.addTickListener(tick -> { });
    trade(a, 30f);
    trade(b, 12f);
    assertEquals(18f, spread.getLastPrice(), 1e-6);
  }
}
