package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import org.junit.jupiter.api.Test;

class HistoricalBackfillTest {

  @Test
  void fileKeyIsTheSymbolWithoutPunctuationAndItsExchange() {
    assertEquals("ES.CME", HistoricalBackfill.getFileKey(new MWInstrument("@ES#", Enums.InstrumentType.FUTURE, "CME", "USD")));
    assertEquals("EURUSD", HistoricalBackfill.getFileKey(new MWInstrument("EUR/USD", Enums.InstrumentType.CASH, "NONE", "USD")));
    assertEquals("BRK-B.NYSE", HistoricalBackfill.getFileKey(new MWInstrument("BRK:B", Enums.InstrumentType.STOCK, "NYSE", "USD")));
  }

  @Test
  void dataFileNamesStartWithTheirTime() {
    assertEquals(1641927000000L, HistoricalBackfill.parseFileDate("data/ES.CME/1641927000000.tick_data"));
    assertEquals(1641927000000L, HistoricalBackfill.parseFileDate("1641927000000.bar_data.zip"));
    assertEquals(0L, HistoricalBackfill.parseFileDate("data/README"));
    assertEquals(0L, HistoricalBackfill.parseFileDate(""));
  }
}
