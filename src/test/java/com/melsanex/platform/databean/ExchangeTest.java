package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExchangeTest {

  @TempDir
  Path dir;

  private final Map<Field, Object> before = new HashMap<>();
  private List registered;

  private void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    before.putIfAbsent(f, f.get(null));
    f.set(null, value);
  }

  @AfterEach
  void restore() throws Exception {
    Exchange.load();
    for (Object e : registered) Exchange.register((Exchange)e);
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
  }

  @Test
  void removedExchangesStayRemovedAfterASaveAndLoad() throws Exception {
    registered = Exchange.getAll();
    set(Exchange.class, "unsavedChanges", false);
    set(Workspace.class, "workspacesDir", dir.toFile());
    Workspace ws = new Workspace("Exch", Enums.ServiceType.IB);
    set(ServiceManager.class, "workspace", ws);
    ws.getConfigDir().mkdirs();
    Exchange.load();
    Exchange.get("ZZXA", "Unused A");
    Exchange zzxb = Exchange.get("ZZXB", "Unused B");
    Exchange.save();

    Exchange.remove(zzxb);
    Exchange.save();
    Exchange.load();
    assertTrue(Exchange.exists("ZZXA"));
    assertFalse(Exchange.exists("ZZXB"));

    // No instrument names ZZXA, so the dialog's Remove Unused Exchanges drops it.
    Exchange.removeUnused();
    Exchange.save();
    Exchange.load();
    assertFalse(Exchange.exists("ZZXA"));
  }
}
