package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import com.melsanex.platform.common.Enums;

import org.junit.jupiter.api.Test;

class SymbolUtilTest {

  /** 15:00 Chicago time, the regular close of the index futures' trading day. */
  private static long chicagoClose(int y, int m, int d) {
    return LocalDate.of(y, m, d).atTime(15, 0).atZone(ZoneId.of("America/Chicago")).toInstant().toEpochMilli();
  }

  @Test
  void twoDigitYearIsCutToOneDigit() {
    assertEquals("ESZ4", SymbolUtil.stripYearDigit("ESZ24"));
    assertEquals("ESZ4", SymbolUtil.stripYearDigit("ESZ4"));
    assertEquals("ESZ2024", SymbolUtil.stripYearDigit("ESZ2024"));
  }

  @Test
  void continuousSymbolsAreToldFromDatedContracts() {
    assertTrue(SymbolUtil.isContinuousSymbol("ES#", null));
    assertTrue(SymbolUtil.isContinuousSymbol("ES*1", null));
    assertTrue(SymbolUtil.isContinuousSymbol("@ES", null));
    assertTrue(SymbolUtil.isContinuousSymbol("BTC-PERP", null));
    assertFalse(SymbolUtil.isContinuousSymbol("ESZ24", null));
    assertFalse(SymbolUtil.isContinuousSymbol("@ESZ4", null));
    assertTrue(SymbolUtil.isContractSymbol("BTCUSD_240329"));
    assertFalse(SymbolUtil.isContractSymbol("ESA24"));
  }

  @Test
  void futuresTickSizeComesFromTheRootOfTheContract() {
    assertEquals(0.25, SymbolUtil.getTickSize("ES"), 1e-12);
    assertEquals(0.03125, SymbolUtil.getTickSize("US"), 1e-12);
    assertEquals(0.01, SymbolUtil.getTickSize("NOSUCHROOT"), 1e-12);
    assertEquals("ES", SymbolUtil.futuresRoot("ESZ24"));
    assertEquals(0.25, SymbolUtil.getMinTick("ESZ24", Enums.InstrumentType.FUTURE), 1e-12);
    assertEquals(0.01, SymbolUtil.getMinTick("CLZ4", Enums.InstrumentType.FUTURE), 1e-12);
  }

  @Test
  void indexFuturesExpireAtTheCloseOfTheThirdFridayOfTheQuarterMonth() {
    List<ContractEntry> contracts = SymbolUtil.getContractsForType("ES", Enums.ServiceType.RITHMIC, 2024);
    assertEquals(4, contracts.size());
    ContractEntry march = contracts.get(0);
    assertEquals("ESH4", march.getSymbol());
    assertEquals("H", march.getCode());
    assertEquals(chicagoClose(2024, 3, 15), march.getExpiryDate().getTime());
    // December 2024 starts on a Sunday: Fridays 6, 13, 20.
    assertEquals(chicagoClose(2024, 12, 20), contracts.get(3).getExpiryDate().getTime());
  }
}
