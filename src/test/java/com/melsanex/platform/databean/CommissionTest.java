package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.InstrumentType;

import java.io.File;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Default commissions per instrument type: the fee on a fill, and the saved commissions file. */
class CommissionTest {

  @TempDir
  Path dir;

  private static Commission commission(InstrumentType type, float base, float unit, int unitSize) {
    Commission c = new Commission(type);
    c.setBaseCost(base);
    c.setUnitCost(unit);
    c.setUnitSize(unitSize);
    Commission.register(c);
    return c;
  }

  @AfterEach
  void backToZeroCost() {
    Commission.register(new Commission(InstrumentType.FUTURE));
    Commission.register(new Commission(InstrumentType.STOCK));
  }

  @Test
  void fillIsChargedTheTypesBasePlusUnitCostPerUnitSize() {
    commission(InstrumentType.FUTURE, 2f, 1.5f, 1);
    commission(InstrumentType.STOCK, 1f, 0.5f, 100);
    MWInstrument es = new MWInstrument("CMTA", InstrumentType.FUTURE, "CME", "USD");
    // A sell of 3 costs the same as a buy of 3: 2 + 1.5 * 3.
    assertEquals(6.5, es.calcCommission(-3f), 1e-9);
    assertEquals(0, es.calcCommission(0f), 1e-9);
    // 250 shares at 0.5 per 100: 1 + 0.5 * 2.5.
    assertEquals(2.25, new MWInstrument("CMTB", InstrumentType.STOCK, "NYSE", "USD").calcCommission(250f), 1e-9);
    // A type nobody set up costs nothing.
    assertEquals(0, new MWInstrument("CMTC", InstrumentType.BOND, "SMART", "USD").calcCommission(10f), 1e-9);
    // An instrument with its own rates ignores the type's.
    es.setUseDefaultCommission(false);
    es.setBaseCost(0);
    es.setUnitCost(2.25);
    es.setUnitSize(1);
    assertEquals(9, es.calcCommission(4f), 1e-9);
  }

  @Test
  void savedCommissionsReadBackPerType() {
    commission(InstrumentType.FUTURE, 2f, 1.5f, 10);
    Commission.saveAll(dir.toFile());
    JSONArray saved = new JSONArray(CommonUtil.readFile(new File(dir.toFile(), "commissions.json")));
    Commission back = null;
    for (int i = 0; i < saved.length(); i++) {
      Commission c = new Commission(saved.getJSONObject(i));
      if (c.getInstrumentType() == InstrumentType.FUTURE) back = c;
    }
    assertEquals(2f, back.getBaseCost());
    assertEquals(1.5f, back.getUnitCost());
    assertEquals(10, back.getUnitSize());
    // Registering the same type again replaces the first entry.
    commission(InstrumentType.FUTURE, 3f, 0f, 1);
    assertEquals(3f, Commission.get(InstrumentType.FUTURE).getBaseCost());
  }
}
