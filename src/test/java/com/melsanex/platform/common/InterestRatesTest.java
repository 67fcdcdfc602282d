package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InterestRatesTest {

  private Map before;

  @BeforeEach
  void emptyTable() {
    before = InterestRates.rates;
    InterestRates.rates = new LinkedHashMap();
  }

  @AfterEach
  void restoreTable() {
    InterestRates.rates = before;
  }

  @Test
  void ratesFromSettingsAreLookedUpWithUsdFallback() {
    assertEquals(0, InterestRates.getRate("EUR"));
    InterestRates.readJson(" { \"USD\": 5.25, \"EUR\": 3.5, \"JPY\": null } ");
    assertEquals(3.5, InterestRates.getRate("EUR"), 1e-12);
    // Unknown (or null) currencies take the USD rate.
    assertEquals(5.25, InterestRates.getRate("JPY"), 1e-12);
    assertEquals(5.25, InterestRates.getRate("CHF"), 1e-12);
  }

  @Test
  void savedTableReadsBackAndMergesWithExistingRates() {
    InterestRates.readJson("{\"USD\":5.25,\"EUR\":3.5}");
    String saved = InterestRates.toJson();
    assertEquals("{ \"USD\":5.25, \"EUR\":3.5 }", saved);
    // A later update replaces one rate and keeps the others; bad text changes nothing.
    InterestRates.readJson("{\"EUR\":4}");
    InterestRates.readJson("not json");
    assertEquals(4, InterestRates.getRate("EUR"), 1e-12);
    assertEquals(5.25, InterestRates.getRate("USD"), 1e-12);
    InterestRates.rates = new LinkedHashMap();
    InterestRates.readJson(saved);
    assertEquals(3.5, InterestRates.getRate("EUR"), 1e-12);
  }
}
