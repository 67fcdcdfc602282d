package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melsanex.platform.common.Enums.InstrumentType;

class MWInstrumentTest {

  @Test
  void pricesRoundToTheTickAndCountWholeTicks() {
    MWInstrument es = new MWInstrument("MWIA", InstrumentType.FUTURE, "CME", "USD");
    es.setMinTick(0.25);
    assertEquals(10.25f, es.round(10.3f));
    assertEquals(10.5f, es.round(10.4f));
    // 10.3 rounds to 10.25, which is 41 ticks of 0.25; and back again.
    assertEquals(41, es.priceToInt(10.3f));
    assertEquals(10.25f, es.priceFromInt(41));
    // 1.15 has no exact binary form: it must still count as 23 ticks of 0.05, not 22.
    MWInstrument nickel = new MWInstrument("MWIB", InstrumentType.FUTURE, "CME", "USD");
    nickel.setMinTick(0.05);
    assertEquals(23, nickel.priceToInt(1.15f));
    assertEquals(1.15f, nickel.round(1.149f));
  }

  @Test
  void cashRoundsToThePointWhenAsked() {
    MWInstrument eur = new MWInstrument("EUR/USD", InstrumentType.CASH, "IDEALPRO", "USD");
    eur.setMinTick(0.00001);
    eur.setPointSize(0.0001);
    assertEquals(1.23456f, eur.round(1.23456f, false));
    assertEquals(1.2346f, eur.round(1.23456f, true));
    // Less than a tick from zero is no distance at all.
    assertEquals(0f, eur.roundToPoint(0.000004f));
  }

  @Test
  void removingOneListingKeepsTheOthersOfItsSymbol() {
    MWInstrument cme = MWInstrument.createAndRegister(new MWInstrument("MWIC", InstrumentType.FUTURE, "CME", "USD"));
    MWInstrument ice = MWInstrument.createAndRegister(new MWInstrument("MWIC", InstrumentType.FUTURE, "ICE", "USD"));
    MWInstrument.remove(cme);
    assertEquals(List.of(ice), MWInstrument.getAll("MWIC"));
  }

  @Test
  void batchRegistrationKeepsListingsAlreadyRegistered() {
    MWInstrument cme = MWInstrument.createAndRegister(new MWInstrument("MWID", InstrumentType.FUTURE, "CME", "USD"));
    MWInstrument ice = new MWInstrument("MWID", InstrumentType.FUTURE, "ICE", "USD");
    MWInstrument.createOrReplace(new java.util.ArrayList<>(List.of(ice)));
    assertTrue(MWInstrument.getAll("MWID").contains(cme));
    assertTrue(MWInstrument.getAll("MWID").contains(ice));
  }

  @Test
  void oneShortRowOfTheInstrumentsFileSkipsOnlyThatRow(@TempDir File dir) throws Exception {
    File file = new File(dir, "instruments.csv");
    try (PrintWriter pw = new PrintWriter(file)) {
      MWInstrument.toCSV(new MWInstrument("MWIE", InstrumentType.FUTURE, "CME", "USD"), null, pw);
      pw.println("MWIX,short");
      MWInstrument.toCSV(new MWInstrument("MWIF", InstrumentType.FUTURE, "CME", "USD"), null, pw);
    }
    assertEquals(3, Files.readAllLines(file.toPath()).size());
    List<?> loaded = MWInstrument.load(file);
    assertEquals(2, loaded.size());
    assertEquals("MWIF", ((MWInstrument) loaded.get(1)).getSymbol());
  }
}
