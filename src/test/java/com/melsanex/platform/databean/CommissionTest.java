package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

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

  private final Map<Field, Object> before = new HashMap<>();

  private void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    before.putIfAbsent(f, f.get(null));
    f.set(null, value);
  }

  @AfterEach
  void backToZeroCost() throws Exception {
    Commission.register(new Commission(InstrumentType.FUTURE));
    Commission.register(new Commission(InstrumentType.STOCK));
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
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

  @Test
  void aFileThatFailsToLoadIsNotOverwrittenWithDefaults() throws Exception {
    set(Workspace.class, "workingDir", dir.toFile());
    set(Workspace.class, "workspacesDir", null);
    set(ServiceManager.class, "workspace", new Workspace("Fees", Enums.ServiceType.IB));
    Path file = dir.resolve("workspaces/Fees/config/commissions.json");
    Files.createDirectories(file.getParent());
    Files.writeString(file, "[{\"instrumentType\":");
    Commission.load();
    Commission.get(InstrumentType.STOCK);
    Commission.saveAll();
    assertEquals("[{\"instrumentType\":", Files.readString(file));
    // A commission the user sets is still saved.
    commission(InstrumentType.STOCK, 1f, 0.5f, 100);
    Commission.saveAll();
    assertEquals(1f, new Commission(new JSONArray(Files.readString(file)).getJSONObject(0)).getBaseCost());
  }
}
