package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplayAccount;

class ServiceManagerOrderOptionsTest {

  @Test
  void replayAccountOffersTheFixedChoicesOfALocalBroker() {
    Map<String, Object> saved = new HashMap<>(Map.of("id", "SMT-1", "name", "S1", "initialBalance", 1000.0,
        "balance", 1000.0, "currency", "USD", "incCommission", true));
    ReplayAccount acct = ReplayAccount.fromJson(saved);
    MWInstrument instr = new MWInstrument("SMTA", InstrumentType.FUTURE, "CME", "USD");

    assertArrayEquals(new TIF[] {TIF.DAY, TIF.GTC}, ServiceManager.getAllowedTimeInForce(acct, instr, OrderType.LMT));
    assertArrayEquals(new OrderExpiry[] {OrderExpiry.ONE_DAY}, ServiceManager.getAllowedExpiries(acct, instr));
    assertArrayEquals(new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT, OrderType.TRAIL},
        ServiceManager.getAllowedOrderTypes(acct, instr));
    // Replay orders take a time in force, never an expiry date.
    assertTrue(ServiceManager.tifVisible(acct));
    assertFalse(ServiceManager.expiryVisible(acct));
    // Leverage and borrow/repay side effects belong to crypto margin brokers only.
    assertTrue(ServiceManager.getLeverageOptions(acct, instr).isEmpty());
    assertTrue(ServiceManager.getSideEffectOptions(acct).isEmpty());
  }
}
