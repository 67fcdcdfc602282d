package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.action.ShortcutRegistry;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyMapStoreTest {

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
    set(ServiceManager.class, "workspace", new Workspace("Keys", Enums.ServiceType.IB));
    set(KeyMapStore.class, "defaultMap", true);
    set(KeyMapStore.class, "dirty", false);
  }

  @AfterEach
  void restore() throws Exception {
    KeyMapStore.loadDefaultKeyMap();
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
  }

  private Path keyMapFile() {
    return dir.resolve("workspaces/Keys/config/keymap.json");
  }

  @Test
  void defaultMapBindsDigitsAndSavesNothing() throws Exception {
    KeyMapStore.loadDefaultKeyMap();
    assertEquals(new KeyCodeCombination(KeyCode.DIGIT1), ShortcutRegistry.getShortcut(Action.SET_QUANTITY1));
    assertEquals(new KeyCodeCombination(KeyCode.DIGIT3, KeyCombination.ALT_DOWN), ShortcutRegistry.getShortcut(Action.APPLY_TEMPLATE3));
    Files.createDirectories(keyMapFile().getParent());
    KeyMapStore.saveKeyMap(keyMapFile().toFile());
    assertEquals("", Files.readString(keyMapFile()));
  }

  @Test
  void changedBindingSurvivesSaveAndLoad() throws Exception {
    KeyMapStore.loadDefaultKeyMap();
    KeyCombination shiftQ = new KeyCodeCombination(KeyCode.Q, KeyCombination.SHIFT_DOWN);
    KeyMapStore.updateBinding(Action.SET_QUANTITY1, ShortcutRegistry.getShortcut(Action.SET_QUANTITY1), shiftQ);
    Files.createDirectories(keyMapFile().getParent());
    KeyMapStore.saveIfDirty();
    assertTrue(Files.readString(keyMapFile()).contains("{\"key\":\"Q|S\", \"actions\":[\"SET_QUANTITY1\"]}"));

    ShortcutRegistry.clearAll();
    KeyMapStore.loadKeyMap();
    assertEquals(shiftQ, ShortcutRegistry.getShortcut(Action.SET_QUANTITY1));
    assertEquals(new KeyCodeCombination(KeyCode.DIGIT2), ShortcutRegistry.getShortcut(Action.SET_QUANTITY2));
  }

  @Test
  void storedMapKeepsOldIdsAndAlwaysBindsRatioCycles() throws Exception {
    Files.createDirectories(keyMapFile().getParent());
    Files.writeString(keyMapFile(), "[{\"key\":\"T|C|S|ZZ\",\"actions\":[\"NEW_CHART_WINDOW_TAB\"]},"
        + "{\"key\":\"NO_SUCH_KEY\",\"actions\":[\"SET_QUANTITY2\"]}]");
    KeyMapStore.loadKeyMap();
    // Old action name, modifiers in any order, unknown modifier token skipped.
    assertEquals(new KeyCodeCombination(KeyCode.T, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN),
        ShortcutRegistry.getShortcut(Action.NEW_CHART_TAB));
    assertEquals(new KeyCodeCombination(KeyCode.Y, KeyCombination.ALT_DOWN), ShortcutRegistry.getShortcut(Action.RATIO_CYCLE_Y));
    // A bad entry binds nothing, and a stored map does not bring the defaults back.
    assertEquals(null, ShortcutRegistry.getShortcut(Action.SET_QUANTITY2));
    assertEquals(false, KeyMapStore.isDefaultMap());
  }

  @Test
  void aHighPriorityActionGoesFirstOnAStoredMetaKey() throws Exception {
    Files.createDirectories(keyMapFile().getParent());
    Files.writeString(keyMapFile(), "[{\"key\":\"K|M\",\"actions\":[\"SHOW_INFO\",\"SET_QUANTITY1\"]}]");
    KeyMapStore.loadKeyMap();
    assertEquals(List.of(Action.SHOW_INFO, Action.SET_QUANTITY1),
        ShortcutRegistry.getActions(new KeyCodeCombination(KeyCode.K, KeyCombination.META_DOWN)));
  }

  @Test
  void storedMapBindsBarSizeKeysAndDropsIdsOfNothing() throws Exception {
    Files.createDirectories(keyMapFile().getParent());
    Files.writeString(keyMapFile(), "[{\"key\":\"H|A\",\"actions\":[\"L:H:1\"]},{\"key\":\"R|A\",\"actions\":[\"RK:4\"]},"
        + "{\"key\":\"W|A\",\"actions\":[\"ONE_WEEK\"]},{\"key\":\"Q|A\",\"actions\":[\"NO_SUCH_ACTION\",\"L:15\",\"ZZ:1\",\"L:q:1\"]}]");
    KeyMapStore.loadKeyMap();
    // Bar size keys (a LINEAR one with its unit, a RENKO one) and time spans are chart actions.
    assertEquals(new KeyCodeCombination(KeyCode.H, KeyCombination.ALT_DOWN), ShortcutRegistry.getShortcutById("L:H:1"));
    assertEquals(new KeyCodeCombination(KeyCode.R, KeyCombination.ALT_DOWN), ShortcutRegistry.getShortcutById("RK:4"));
    assertEquals(new KeyCodeCombination(KeyCode.W, KeyCombination.ALT_DOWN), ShortcutRegistry.getShortcutById("ONE_WEEK"));
    // An id of no action, a LINEAR key without its unit and unknown codes bind nothing (BarSize.fromKey
    // would read each of them as 15-minute bars).
    for (String id : new String[] { "NO_SUCH_ACTION", "L:15", "ZZ:1", "L:q:1" })
      assertEquals(null, ShortcutRegistry.getShortcutById(id), id);
  }
}
