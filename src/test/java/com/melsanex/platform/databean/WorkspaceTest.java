package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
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

class WorkspaceTest {

  @TempDir
  Path dir;

  private final Map<String, Object> before = new HashMap<>();
  private List listBefore;
  private Map mapBefore;

  private static Field field(String name) throws Exception {
    Field f = Workspace.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** Points the working dir at the temp dir (never at the user's home) and keeps the known workspaces aside. */
  @BeforeEach
  void useTempWorkingDir() throws Exception {
    for (String name : List.of("workingDir", "workspacesDir")) before.put(name, field(name).get(null));
    field("workingDir").set(null, dir.toFile());
    field("workspacesDir").set(null, null);
    listBefore = new ArrayList(((FileCacheLock)field("workspaces").get(null)).getItems());
    mapBefore = new HashMap((Map)field("name2Workspace").get(null));
  }

  @AfterEach
  void restore() throws Exception {
    for (String name : before.keySet()) field(name).set(null, before.get(name));
    ((FileCacheLock)field("workspaces").get(null)).setItems(listBefore);
    Map map = (Map)field("name2Workspace").get(null);
    map.clear();
    map.putAll(mapBefore);
  }

  @Test
  void workspaceSettingsSurviveSaveAndRead() {
    Workspace ws = new Workspace("Day", Enums.ServiceType.IB);
    ws.setSetting("chartTheme", "Dark");
    ws.setSetting("lastOrderId", "17");
    ws.setIncludeAlerts(false);
    ws.save();
    assertTrue(new File(dir.toFile(), "workspaces/Day/config/workspace.json").exists());

    Workspace back = new Workspace("Day", Enums.ServiceType.IB);
    back.setSetting("stale", "x");
    back.read();
    assertEquals("Dark", back.getSetting("chartTheme"));
    // lastOrderId is never written to the file, and settings are replaced as a whole.
    assertNull(back.getSetting("lastOrderId"));
    assertNull(back.getSetting("stale"));
    assertFalse(back.isIncludeAlerts());
    assertTrue(back.isIncludeWindows());
    assertTrue(back.isUseDatabase());
  }

  @Test
  void workspaceListSkipsMissingFoldersAndFollowsRenames() throws Exception {
    Files.createDirectories(dir.resolve("workspaces/Day"));
    Workspace day = new Workspace("Day", Enums.ServiceType.IB);
    Workspace gone = new Workspace("Gone", Enums.ServiceType.IB);
    Workspace.setWorkspaces(new ArrayList(List.of(day, gone)));
    assertTrue(Files.exists(dir.resolve("workspaces/workspaces.json")));

    Workspace.load();
    // The local workspace whose folder is missing is dropped; lookup ignores case.
    assertEquals(1, Workspace.getWorkspaces().size());
    Workspace loaded = Workspace.getWorkspace("DAY");
    assertEquals("Day", loaded.getName());
    assertEquals(Enums.ServiceType.IB, loaded.getService());
    assertNull(Workspace.getWorkspace("Gone"));

    Workspace.updateWorkspaceName(loaded, "Swing");
    assertTrue(Files.isDirectory(dir.resolve("workspaces/Swing")));
    assertFalse(Files.exists(dir.resolve("workspaces/Day")));
    Workspace.load();
    assertEquals("Swing", ((Workspace)Workspace.getWorkspaces().get(0)).getName());
    assertSame(Workspace.getWorkspaces().get(0), Workspace.getWorkspace("swing"));
  }

  @Test
  void aBinanceFuturesWorkspaceGetsTheServicesExchangeInstrumentsAndWatchLists() throws Exception {
    Workspace ws = new Workspace("Crypto", Enums.ServiceType.BINANCE_FUTURES);
    ServiceInfo service = new ServiceInfo();
    service.setPrimaryInfo(new ConnectionInfo(Enums.ServiceType.BINANCE_FUTURES));
    // What Workspace.create hands on for a new workspace's connections.
    ServiceManager.loadWorkspace(ws, Util.list(service), null);
    assertEquals("BFUTR", ((Exchange)Exchange.load(ws).get(0)).getSymbol());
    assertEquals(10, MWInstrument.load(ws).size());
    String lists = Files.readString(dir.resolve("workspaces/Crypto/config/watchlists.json"));
    assertTrue(lists.contains("\"USD Margin\"") && lists.contains("\"Coin Margin\""));
  }
}
