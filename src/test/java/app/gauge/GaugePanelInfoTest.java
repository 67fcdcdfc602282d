package app.gauge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GaugePanelInfoTest {

  @TempDir
  Path dir;

  private final Map<Field, Object> before = new HashMap<>();
  private List panelsBefore;
  private Map byIdBefore;

  private static Field field(Class<?> owner, String name) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  private void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = field(owner, name);
    before.putIfAbsent(f, f.get(null));
    f.set(null, value);
  }

  /** The current workspace lives in the temp dir (never in the user's home); the panel cache is kept aside. */
  @BeforeEach
  void useTempWorkspace() throws Exception {
    set(Workspace.class, "workingDir", dir.toFile());
    set(Workspace.class, "workspacesDir", null);
    set(ServiceManager.class, "workspace", new Workspace("Gauges", Enums.ServiceType.IB));
    panelsBefore = new ArrayList(((FileCacheLock)field(GaugePanelInfo.class, "gaugePanels").get(null)).getItems());
    byIdBefore = new HashMap((Map)field(GaugePanelInfo.class, "gaugePanelsById").get(null));
  }

  @AfterEach
  void restore() throws Exception {
    ((FileCacheLock)field(GaugePanelInfo.class, "gaugePanels").get(null)).setItems(panelsBefore);
    Map byId = (Map)field(GaugePanelInfo.class, "gaugePanelsById").get(null);
    byId.clear();
    byId.putAll(byIdBefore);
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
  }

  private Path configDir() throws Exception {
    return Files.createDirectories(dir.resolve("workspaces/Gauges/config"));
  }

  @Test
  void exportedPanelsLoadIntoAnotherWorkspace() throws Exception {
    GaugePanelInfo panel = new GaugePanelInfo();
    panel.setId("p1");
    panel.setName("Indices");
    panel.setGaugeIds(new ArrayList(List.of("g1", "g2")));
    panel.save();
    Path export = Files.createDirectories(dir.resolve("export"));
    GaugePanelInfo.exportTo(export.toFile());

    Files.copy(export.resolve("gauge_panels.json"), configDir().resolve("gauge_panels.json"));
    GaugePanelInfo.loadAll();
    GaugePanelInfo back = GaugePanelInfo.findById("p1");
    assertEquals("Indices", back.getName());
    assertEquals(List.of("g1", "g2"), back.getGaugeIds());
    assertEquals(List.of("Indices"), GaugePanelInfo.getGaugePanelNames());
  }

  @Test
  void olderFileNamesGaugesAndLaterPanelReplacesSameId() throws Exception {
    Files.writeString(configDir().resolve("gauge_panels.json"),
        "[{\"id\":\"p2\",\"name\":\"Old\",\"gauges\":[\"g9\"]},{\"id\":\"p2\",\"name\":\"New\",\"gaugeIds\":[]}]");
    GaugePanelInfo.loadAll();
    assertEquals("New", GaugePanelInfo.findById("p2").getName());
    assertEquals(List.of("g9"), ((GaugePanelInfo)GaugePanelInfo.getAllGaugePanels().get(0)).getGaugeIds());
    assertNull(GaugePanelInfo.findById("p1"));
  }
}
