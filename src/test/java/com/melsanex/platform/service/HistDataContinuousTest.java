package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Custom continuous instruments: which dated contract stands for them (time-independent rules). */
class HistDataContinuousTest {

  private static MWInstrument continuous(int contractNumber) {
    MWInstrument ins = new MWInstrument("ES", Enums.InstrumentType.CUSTOM_CONTINUOUS, "CME", "USD",
        ConnectionID.get("t6misc", "t6misc-rithmic", Enums.ServiceType.RITHMIC));
    ins.setContractNumber(contractNumber);
    return ins;
  }

  @Test
  void contractNumberCountsForwardFromTheFrontAndStopsAtTheLast() {
    List contracts = SymbolUtil.getContractList(continuous(0), Enums.ServiceType.RITHMIC);
    assertTrue(contracts.size() > 2, "contracts: " + contracts);
    MWInstrument front = HistData.resolveContract2(continuous(0));
    MWInstrument next = HistData.resolveContract2(continuous(1));
    // E-mini S&P quarter months under Rithmic's one-digit year.
    assertTrue(front.getSymbol().matches("ES[HMUZ]\\d"), front.getSymbol());
    int frontIndex = -1;
    for (int i = 0; i < contracts.size(); i++) {
      if (((MWInstrument)contracts.get(i)).getSymbol().equals(front.getSymbol())) frontIndex = i;
    }
    // The front is the first contract, or the second once the first has rolled.
    assertTrue(frontIndex == 0 || frontIndex == 1, front.getSymbol() + " in " + contracts);
    assertEquals(((MWInstrument)contracts.get(frontIndex + 1)).getSymbol(), next.getSymbol());
    assertEquals(((MWInstrument)contracts.get(contracts.size() - 1)).getSymbol(), HistData.resolveContract2(continuous(99)).getSymbol());
  }
}
