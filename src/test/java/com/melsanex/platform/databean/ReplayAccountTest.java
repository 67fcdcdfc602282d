package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ReplayAccountTest {

  @Test
  void savedAccountLoadsBackWithItsCashBalance() {
    Map<String, Object> saved = new HashMap<>();
    saved.put("id", "RPL-7");
    saved.put("name", "Practice");
    saved.put("initialBalance", 50000.0);
    saved.put("balance", 51250.5);
    saved.put("currency", "EUR");
    saved.put("incCommission", false);
    ReplayAccount acct = ReplayAccount.fromJson(saved);
    assertEquals(51250.5, acct.getCashBalance(), 1e-9);
    assertEquals(51250.5, acct.getBalance(), 1e-9);
    assertEquals(50000.0, acct.getInitialCashBalance(), 1e-9);
    // A loaded account is a persistent replay account, so it may be edited.
    assertTrue(acct.isReplay());
    assertTrue(acct.supportsEdit());

    ReplayAccount again = ReplayAccount.fromJson(acct.toJson());
    assertEquals("RPL-7", again.getAccountID());
    assertEquals("Practice", again.getAccountName());
    assertEquals("EUR", again.getBaseCurrency());
    assertEquals(51250.5, again.getCashBalance(), 1e-9);
    assertFalse(again.isIncludeCommission());
  }

  @Test
  void resetRestoresTheStartingCash() {
    Map<String, Object> saved = new HashMap<>(Map.of("id", "RPL-8", "name", "R8", "initialBalance", 25000.0,
        "balance", 18000.0, "currency", "USD", "incCommission", true));
    ReplayAccount acct = ReplayAccount.fromJson(saved);
    acct.reset();
    assertEquals(25000.0, acct.getCashBalance(), 1e-9);
    assertEquals(25000.0, acct.getBalance(), 1e-9);
  }
}
