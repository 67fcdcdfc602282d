package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.TickType;

import app.bars.PlainTick;

import org.junit.jupiter.api.Test;

/** A continuous future follows whichever dated contract is active and moves on when that changes. */
class ContinuousTickerTest {

  private static long time = System.currentTimeMillis() - 60_000;

  private static void trade(LiveTicker contract, float price) {
    contract.update(TickType.LAST_PRICE, price);
    contract.recordTick(new PlainTick(price, 1, time += 1000));
  }

  @Test
  void followsTheActiveContractAndRollsToTheNextOne() {
    MWInstrument ins = new MWInstrument("ES", Enums.InstrumentType.CUSTOM_CONTINUOUS, "CME", "USD",
        ConnectionID.get("t7ticker", "t7ticker-rithmic", Enums.ServiceType.RITHMIC));
    LiveTicker cont = LiveTicker.get(ins);
    assertInstanceOf(ContinuousTicker.class, cont);

    MWInstrument front = ins.getActiveContract();
    LiveTicker frontTicker = LiveTicker.get(front);
    frontTicker.update(TickType.LAST_PRICE, 5000.25f);
    front.setPointValue(50);
    ((ContinuousTicker) cont).instrumentUpdated();
    // The quote and the contract's settings are taken over at once.
    assertEquals(5000.25f, cont.getLastPrice());
    assertEquals(50, ins.getPointValue());
    assertEquals(front.getExpiryDate(), ins.getExpiryDate());

    trade(frontTicker, 5001.5f);
    assertEquals(5001.5f, cont.getLastTick().getPrice());
    assertNotEquals(frontTicker.getLastTick(), cont.getLastTick()); // a copy of the contract's tick

    // The second contract becomes the active one: ticks of the first no longer count.
    ins.setContractNumber(1);
    ins.clearActiveContract();
    MWInstrument next = ins.getActiveContract();
    assertNotEquals(front.getSymbol(), next.getSymbol());
    LiveTicker nextTicker = LiveTicker.get(next);
    ((ContinuousTicker) cont).instrumentUpdated();
    trade(frontTicker, 5002f);
    trade(nextTicker, 5040f);
    assertEquals(5040f, cont.getLastTick().getPrice());
    assertEquals(1, cont.getTickHistory().size()); // the history restarts with the new contract
  }
}
