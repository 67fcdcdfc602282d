package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The older drawing-tool templates (cmp_templates.json): register, save and read back. */
class ComponentTemplateTest {

  @TempDir
  Path dir;

  private final Map<Field, Object> before = new HashMap<>();

  private void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    before.putIfAbsent(f, f.get(null));
    f.set(null, value);
  }

  /** The current workspace lives in the temp dir (never in the user's home). */
  @BeforeEach
  void useTempWorkspace() throws Exception {
    set(Workspace.class, "workingDir", dir.toFile());
    set(Workspace.class, "workspacesDir", null);
    set(ServiceManager.class, "workspace", new Workspace("Tpl", Enums.ServiceType.IB));
    set(ComponentTemplate.class, "typeMap", new HashMap());
  }

  @AfterEach
  void restore() throws Exception {
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
  }

  private static ComponentTemplate template(String type, String name, String settings) {
    ComponentTemplate t = new ComponentTemplate(type, name);
    t.setSettings(settings);
    return t;
  }

  @Test
  void registeredTemplatesSurviveSaveAndRead() throws Exception {
    ComponentTemplate blue = template("line", "Blue", "{\"width\":2}");
    ComponentTemplate.register(blue);
    ComponentTemplate.register(template("box", "Zone", "{}"));
    ComponentTemplate.saveAll(Files.createDirectories(dir.resolve("workspaces/Tpl/config")).toFile());

    ComponentTemplate.read();
    assertEquals("{\"width\":2}", ComponentTemplate.find("line", "Blue").getSettings());
    assertEquals(1, ComponentTemplate.getAll("box").size());
    assertNull(ComponentTemplate.find("line", "Zone"));
  }

  @Test
  void sameTypeAndNameReplacesAndMovesToTheEnd() {
    ComponentTemplate first = template("line", "A", "{\"v\":1}");
    ComponentTemplate.register(first);
    ComponentTemplate.register(template("line", "B", "{}"));
    ComponentTemplate again = template("line", "A", "{\"v\":2}");
    ComponentTemplate.register(again);
    List all = ComponentTemplate.getAll("line");
    assertEquals(2, all.size());
    assertSame(again, all.get(1));
    again.delete();
    assertEquals(1, ComponentTemplate.getAll("line").size());
  }

  @Test
  void duplicatesKeepTheFirstAndAnUnreadableFileLoadsNothing() throws Exception {
    Path cfg = Files.createDirectories(dir.resolve("workspaces/Tpl/config"));
    Files.writeString(cfg.resolve("cmp_templates.json"),
        "[{\"type\":\"line\",\"name\":\"A\",\"settings\":\"1\"},{\"type\":\"line\",\"name\":\"A\",\"settings\":\"2\"}]");
    ComponentTemplate.read();
    assertEquals(1, ComponentTemplate.getAll("line").size());
    assertEquals("1", ComponentTemplate.find("line", "A").getSettings());

    // An unreadable file leaves the registry empty (earlier entries are dropped first).
    Files.writeString(cfg.resolve("cmp_templates.json"), "[{\"type\":\"line\",");
    ComponentTemplate.read();
    assertEquals(0, ComponentTemplate.getAll("line").size());
  }
}
