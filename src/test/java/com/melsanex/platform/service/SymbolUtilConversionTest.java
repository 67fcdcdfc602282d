package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Symbol mapping: one instrument named the way each service names it. */
class SymbolUtilConversionTest {

  /** 2024-12-20, the December 2024 contract's expiry day. */
  private static final Date DEC_2024 = new GregorianCalendar(2024, 11, 20).getTime();

  private static String future(String symbol, ServiceType from, ServiceType to) {
    // The first argument is the underlying (as SymbolUtil.getServiceSymbol passes it); none given: the symbol's root.
    return SymbolUtil.convertSymbol(null, symbol, InstrumentType.FUTURE, DEC_2024, from, to);
  }

  @Test
  void futuresContractIsRenamedForEachService() {
    // E-mini S&P: CQG root EP with a two-digit year, Rithmic one digit, FenlaBex @ES, BrivaTo /ES.
    assertEquals("EPZ24", future("ESZ4", ServiceType.RITHMIC, ServiceType.CQG));
    assertEquals("@ESZ24", future("ESZ4", ServiceType.RITHMIC, ServiceType.FENLABEX));
    assertEquals("/ESZ24", future("ESZ4", ServiceType.RITHMIC, ServiceType.BRIVATO));
    assertEquals("ESZ4", future("ESZ24", ServiceType.TRADE_STATION, ServiceType.RITHMIC));
    assertEquals("EPZ24", SymbolUtil.convertSymbol("ES", "ESZ4", InstrumentType.FUTURE, DEC_2024, ServiceType.RITHMIC, ServiceType.CQG));
  }

  @Test
  void currencyPairsTakeEachServicesSpelling() {
    assertEquals("EUR.USD", SymbolUtil.convertSymbol(null, "EUR/USD", InstrumentType.CASH, null, ServiceType.FXCM, ServiceType.IB));
    assertEquals("EUR/USD", SymbolUtil.convertSymbol(null, "EUR.USD", InstrumentType.CASH, null, ServiceType.IB, ServiceType.FXCM));
    assertEquals("^EURUSD", SymbolUtil.convertSymbol(null, "EUR.USD", InstrumentType.CASH, null, ServiceType.IB, ServiceType.BARCHART));
    assertEquals("JPY=", SymbolUtil.convertSymbol(null, "USD/JPY", InstrumentType.CASH, null, ServiceType.FXCM, ServiceType.ELDERIO));
    // Not a six-letter pair: left as given; no service to map from: left as given.
    assertEquals("EURO", SymbolUtil.convertSymbol(null, "EURO", InstrumentType.CASH, null, ServiceType.FXCM, ServiceType.IB));
    assertEquals("ESZ4", future("ESZ4", null, ServiceType.CQG));
  }

  @Test
  void serviceSymbolListShowsTheServicesCodes() {
    boolean found = false;
    for (NameValuePair nvp : (List<NameValuePair>)SymbolUtil.getSymbolList(ServiceType.CQG)) {
      if (nvp.getName().equals("EP - E-Mini S&P 500")) found = true;
    }
    assertTrue(found);
    assertTrue(SymbolUtil.getSymbolList(null).isEmpty());
  }
}
