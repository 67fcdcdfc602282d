/*
 * Loads, saves and resets the application's keyboard shortcut bindings, all of which are held in
 * ShortcutRegistry. loadKeyMap reads keymap.json from the workspace "keymap" directory; if the
 * file is empty or cannot be read, it falls back to loadDefaultBindings. Otherwise it rebuilds the
 * registry from a JSON array of {"key", "actions"} entries. saveKeyMap writes the registry back
 * out in the same shape, or writes an empty file while defaults are active, and the next load
 * reads that empty file as "use defaults". Two static flags are shared by every method:
 * defaultsActive decides whether a save keeps custom bindings, and dirty lets saveIfDirty skip
 * writes when nothing has changed.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import app.action.Action;
import app.action.ShortcutRegistry;
import app.icons.ComponentRegistry;
import app.icons.ToolAction;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles loading of the key map file, and all rebinding of action keys
 */
public class KeyMapManager {
  /**
   * True while the registry holds the built-in bindings; while it is set, saveKeyMap writes an
   * empty file instead of the bindings.
   */
  private static boolean defaultsActive = true;
  /**
   * Set by markDirty, bindKey and setDefaultsActive, and cleared by loadKeyMap and saveIfDirty; it
   * only gates saveIfDirty, never saveKeyMap.
   */
  private static boolean dirty = false;

  /**
   * Rebuilds the registry from the key map file. Any read failure is printed, and the text stays
   * empty, so an unreadable file and an empty file both lead to the defaults path.
   */
  public static void loadKeyMap() {
    dirty = false;
    String json = "";
    try {
      json = CommonUtil.readFileText(getKeyMapFile());
    }
    catch(Exception _ex) {
      _ex.printStackTrace();
    }
    // An empty file is what saveKeyMap writes while defaults are active, so this branch is the
    // other half of that round trip.
    if(CommonUtil.isNullOrEmpty(json)) {
      defaultsActive = true;
      loadDefaultBindings();
      return;
    }
    defaultsActive = false;
    // Every existing binding is dropped before the file is applied, so the file fully replaces the
    // registry rather than adding to it.
    ShortcutRegistry.clearAll();
    try {
      // These two are bound before the file is read, whatever the file contains
      ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_Y, KeyCode.Y, altModifier());
      ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_X, KeyCode.X, altModifier());

      // If the text is not a JSON array, the outer catch at the end handles it. At that point
      // clearAll has already run, so only the two cycle bindings above remain, and defaultsActive
      // stays false.
      JSONArray arr = new JSONArray(json);
      for(int i = 0; i < arr.length(); i++) {
        JSONObject jobj = arr.getJSONObject(i);
        try {
          // The first token of "key" is a KeyCode constant name and the rest are modifier tokens;
          // for example "D|S|C" gives KeyCode.D with SHIFT_DOWN and CONTROL_DOWN. A leading "S" is
          // therefore the S key, not Shift.
          List<String> vals = CommonUtil.splitString(jobj.str("key"), '|');
          KeyCode code = KeyCode.valueOf(vals.get(0));
          ArrayList<KeyCombination.Modifier> mods = new ArrayList<>();
          // Tokens can appear in any order. Tokens that match no case are skipped silently, so the
          // key is still bound, just without that modifier.
          for(int j = 1; j < vals.size(); j++) {
            switch(vals.get(j)) {
              case "C": mods.add(KeyCombination.CONTROL_DOWN); break;
              case "A": mods.add(KeyCombination.ALT_DOWN); break;
              case "S": mods.add(KeyCombination.SHIFT_DOWN); break;
              case "M": mods.add(KeyCombination.META_DOWN); break;
              case "SC": mods.add(KeyCombination.SHORTCUT_DOWN); break;
            }
          }
          // One key can carry several actions. Each action id below is bound to the same code and
          // modifier set.
          JSONArray actions = jobj.getJSONArray("actions");
          for(int j = 0; j < actions.length(); j++) {
            String actionId = actions.getString(j);
            // Rename NEW_CHART_WINDOW_TAB to NEW_CHART_TAB
            if(CommonUtil.equalStrings(actionId, "NEW_CHART_WINDOW_TAB")) {
              actionId = "NEW_CHART_TAB";
            }
            // Rename old Gartley tool to Harmonic tool
            if(CommonUtil.equalStrings(actionId, "AUTO_GARTLEY_TOOL")) {
              actionId = "AUTO_HARMONIC_TOOL";
            }
            // Resolution tries, in order: an Enums.Action name, an Enums.Tool name, a registered
            // custom action id, a registered component id, then the three graph id types. Each
            // later step runs only while action is still null, so the first match wins.
            Action action = null;
            try {
              // ActionItems
              action = Enums.Action.valueOf(actionId);
            }
            catch(Exception _ex) {
            }
            // Enum valueOf throws for an unknown name, and the empty catch above turns that into
            // null, which sends lookup on to the tool enum.
            if(action == null) {
              try {
                // ToolItems
                action = Enums.Tool.valueOf(actionId);
              }
              catch(Exception _ex) {
              }
              if(action != null) {
                Enums.Tool tool = (Enums.Tool)action;
                // A tool enum is not bound directly. It is wrapped in a ToolAction built from its
                // tool id, and an empty id is reported on stderr.
                action = new ToolAction(Enums.Tool.toolId(tool));
                if(CommonUtil.isNullOrEmpty(action.getId()))
                  System.err.println("unmapped tool: " + tool);
              }
            }
            // The loop does not break, so if several custom actions share the id, the last one in
            // the list is bound.
            if(action == null) {
              // Registered actions, matched by id
              for(Action t : (List<Action>)ComponentRegistry.getCustomList()) {
                if(t != null && CommonUtil.equalValues(t.getId(), actionId))
                  action = t;
              }
            }
            // Any id the component registry knows is bound as a tool action, even when it matched
            // no enum.
            if(action == null && ComponentRegistry.getComponent(actionId) != null) {
              action = new ToolAction(actionId);
            }
            // Ids recognized by the graph action types
            if(action == null && com.melsanex.platform.ui.draw.graph.InstrumentActionId.isSymbolId(actionId)) {
              action = new com.melsanex.platform.ui.draw.graph.InstrumentActionId(actionId);
            }
            if(action == null && com.melsanex.platform.ui.draw.graph.StudyKey.isStudyKey(actionId)) {
              action = new com.melsanex.platform.ui.draw.graph.StudyKey(actionId);
            }
            if(action == null && com.melsanex.platform.ui.draw.graph.GraphKeyAction.isGraphKey(actionId)) {
              action = new com.melsanex.platform.ui.draw.graph.GraphKeyAction(actionId);
            }
            // Unresolved ids are logged and skipped. The rest of the entry's actions and later
            // entries are still bound.
            if(action != null) {
              ShortcutRegistry.bind(action, code, mods.toArray(new KeyCombination.Modifier[0]));
            }
            else {
              CommonUtil.LOG.warning("MWKeyMap::read() unknown action: " + actionId);
            }
          }
        }
        catch(Exception _ex) {
          // Covers a bad KeyCode name, a missing "key" or "actions" field, or a non-string action.
          // Only this entry is dropped, and parsing continues with the next one.
          CommonUtil.LOG.warning("MWKeyMap::read() bad key map: " + jobj.toString());
        }
      }
      // Runs after every binding, as loadDefaultBindings also does, so high-priority actions are
      // reordered no matter which path built the registry.
      for(Enums.Action act : Enums.Action.getHighPriority())
        ShortcutRegistry.moveToFront(act);
    } 
    catch(Exception _ex) {
      // Logs the raw file text and keeps whatever bindings were made before the failure.
      CommonUtil.LOG.warning(json);
      _ex.printStackTrace();
    }
  }
  
  /**
   * Requests a write on the next saveIfDirty without changing any binding.
   */
  public static void markDirty() {
    dirty = true;
  }

  /**
   * Writes only when something has marked the map dirty, then clears the flag so repeated calls
   * stop writing.
   */
  public static void saveIfDirty() {
    if(!dirty) return;
    saveKeyMap(getKeyMapFile());
    dirty = false;
  }

  /**
   * Serializes every registry binding to the given file, one JSON object per key combination with
   * all of its actions.
   */
  public static void saveKeyMap(File file) {
    List<KeyCombination> keys = ShortcutRegistry.getAllCombinations();
    // An empty file is the marker for defaults, because loadKeyMap calls loadDefaultBindings when
    // it reads empty text. An empty registry is saved the same way.
    if(defaultsActive || CommonUtil.isEmptyCollection(keys)) {
      CommonUtil.writeTextFile(file, "");
      return;
    }
    // Used here only for escapeJson; the JSON text itself is built by string concatenation, with
    // first deciding whether a comma goes before each object.
    JsonSerializable writer = new DefaultUtilListener();
    String str = "[";
    boolean first = true;
    for(KeyCombination keyCombination : keys) {
      if(keyCombination == null) continue;
      List<Action> actions = ShortcutRegistry.getActions(keyCombination);
      // Combinations with no actions are skipped before the comma logic, so they leave no empty
      // entries or stray commas.
      if(CommonUtil.isEmptyCollection(actions)) continue;
      if(first)
        first = false;
      else
        str += ",";

      // Every registered combination must be a KeyCodeCombination, or this cast throws and the
      // whole save is abandoned.
      KeyCodeCombination keyCode = (KeyCodeCombination)keyCombination;
      // Modifiers are written in a fixed order, S, C, A, M, SC, which the reader accepts in any
      // order. For example, Ctrl+Shift+D becomes "D|S|C", and the same default on macOS becomes
      // "D|S|M" because primaryModifier picks META there.
      String key = keyCode.getCode().name();
      if(keyCode.getShift() == KeyCombination.ModifierValue.DOWN)
        key += "|S";
      if(keyCode.getControl() == KeyCombination.ModifierValue.DOWN)
        key += "|C";
      if(keyCode.getAlt() == KeyCombination.ModifierValue.DOWN)
        key += "|A";
      if(keyCode.getMeta() == KeyCombination.ModifierValue.DOWN)
        key += "|M";
      if(keyCode.getShortcut() == KeyCombination.ModifierValue.DOWN)
        key += "|SC";
      String a = "[";
      boolean first2 = true;
      for(Action action : actions) {
        if(first2)
          first2 = false;
        else
          a += ",";
        // Actions that have a name() method (enums) are stored by that name, others by their id
        String id = action.getId();
        try {
          // The lookup asks for a name method with zero parameters. If it is absent, or the call
          // fails, the id from getId is kept.
          Method method = CommonUtil.findMethod(action.getClass(), "name", 0);
          if(method != null)
            id = "" + method.invoke(action);
        }
        catch(Exception _ex) {
          _ex.printStackTrace();
        }
          a += "\"" + writer.escapeJson(id) + "\"";
      }
      a += "]";
      // The key and each action id are escaped, so ids containing quotes or backslashes stay valid
      // JSON.
      String jobj = "{\"key\":\"" + writer.escapeJson(key) + "\", \"actions\":" + a + "}";
      str += jobj;
    }
    str += "]";
    // The whole file is replaced with the new text, not appended to.
    CommonUtil.writeTextFile(file, str);
  }

  /**
   * The same file is read by loadKeyMap and written by saveIfDirty.
   */
  private static File getKeyMapFile() {
    return new File(Workspace.findDir("keymap"), "keymap.json");
  }

  public static void bindKey(Action action, KeyCombination mc, KeyCombination oldKeyCombination) {
    if(CommonUtil.equalValues(ShortcutRegistry.getShortcut(action), oldKeyCombination))
      return;
    // Any real rebind switches the registry to custom bindings and marks it dirty, so the next
    // saveIfDirty writes the full map instead of the empty defaults marker.
    defaultsActive = false;
    dirty = true;
    ShortcutRegistry.rebind(action, mc, oldKeyCombination);
  }

  public static boolean isDefaultsActive() {
    return defaultsActive;
  }

  /**
   * Changes only the flags and leaves the registry alone. Setting it true makes the next save
   * write an empty file, so the defaults come back on the next loadKeyMap; setting it false makes
   * the next save write the current bindings.
   */
  public static void setDefaultsActive(boolean flag) {
    if(flag == defaultsActive) return;
    defaultsActive = flag;
    dirty = true;
  }
  
  /**
   * Clears the registry and installs the built-in bindings. It leaves defaultsActive and dirty
   * untouched, so callers set those as they need.
   */
  public static void loadDefaultBindings() {
    ShortcutRegistry.clearAll();
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE1, KeyCode.DIGIT1, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE2, KeyCode.DIGIT2, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE3, KeyCode.DIGIT3, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE4, KeyCode.DIGIT4, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE5, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE6, KeyCode.DIGIT6, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE7, KeyCode.DIGIT7, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE8, KeyCode.DIGIT8, altModifier());
    ShortcutRegistry.bind(Enums.Action.APPLY_TEMPLATE9, KeyCode.DIGIT9, altModifier());
    // Plain digits with no modifier; the Alt versions of the same digits above go to template
    // actions instead.
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY1, KeyCode.DIGIT1);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY2, KeyCode.DIGIT2);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY3, KeyCode.DIGIT3);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY4, KeyCode.DIGIT4);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY5, KeyCode.DIGIT5);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY6, KeyCode.DIGIT6);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY7, KeyCode.DIGIT7);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY8, KeyCode.DIGIT8);
    ShortcutRegistry.bind(Enums.Action.SET_QUANTITY9, KeyCode.DIGIT9);
    ShortcutRegistry.bind(Enums.Action.REVERT_TO_DEFAULT_TOOL, KeyCode.SPACE);
    ShortcutRegistry.bind(Enums.Action.SAVE, KeyCode.S, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.DUPLICATE, KeyCode.D, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.SAVE_ALL, KeyCode.L, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.NEW_CHART_WINDOW, KeyCode.N, primaryModifier());
    // One action may have several keys. DELETE is reached by both Backspace and Delete, and UNDO
    // by both the Undo key and primary+Z.
    ShortcutRegistry.bind(Enums.Action.DELETE, KeyCode.BACK_SPACE);
    ShortcutRegistry.bind(Enums.Action.DELETE, KeyCode.DELETE);
    ShortcutRegistry.bind(Enums.Action.UNDO, KeyCode.UNDO);
    ShortcutRegistry.bind(Enums.Action.UNDO, KeyCode.Z, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.REDO, KeyCode.Y, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.DUPLICATE, KeyCode.COPY);
    ShortcutRegistry.bind(Enums.Action.SELECT_ALL, KeyCode.A, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.BOLD, KeyCode.B, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.ITALIC, KeyCode.I, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.UNDERLINE, KeyCode.U, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.INCREASE_FONT, KeyCode.EQUALS, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.INCREASE_FONT, KeyCode.PLUS, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.DECREASE_FONT, KeyCode.MINUS, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.IMPORT_ANALYSIS, KeyCode.K, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.EXPORT_ANALYSIS, KeyCode.J, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.SNAP_WAVE_POINTS, KeyCode.F5);
    ShortcutRegistry.bind(Enums.Action.AUTO_ANALYZE, KeyCode.F6);
    ShortcutRegistry.bind(Enums.Action.COMPACT, KeyCode.F8);
    ShortcutRegistry.bind(Enums.Action.SHOW_TRADE_PANEL, KeyCode.T, altModifier());
    ShortcutRegistry.bind(Enums.Action.SHOW_OBJECT_VIEWER, KeyCode.V, altModifier());
    ShortcutRegistry.bind(Enums.Action.SHOW_CURSOR_DATA, KeyCode.D, altModifier());
    ShortcutRegistry.bind(Enums.Action.ADD_STUDY, KeyCode.T, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.TILE_WINDOWS, KeyCode.W, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.FOCUS_QUICK_SEARCH, KeyCode.ESCAPE, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.GLOBAL_CROSS_HAIR, KeyCode.G, primaryModifier());
    // Primary+L is also bound to SAVE_ALL above. The registry holds a list of actions per
    // combination, so both stay bound.
    ShortcutRegistry.bind(Enums.Action.DECOMPOSE_2_LEVELS, KeyCode.L, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.INCREASE_DEGREE, KeyCode.EQUALS, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.INCREASE_DEGREE, KeyCode.PLUS, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.DECREASE_DEGREE, KeyCode.MINUS, primaryModifier());
    // Many ratio actions share one Alt key. Alt+C, for example, is bound to seven actions here and
    // one more below, and all of them stay listed under that combination.
    ShortcutRegistry.bind(Enums.Action.RATIO_NONE, KeyCode.R, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_B_VS_A_ZIG_ZAG, KeyCode.B, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_C_VS_A_ZIG_ZAG, KeyCode.C, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_C_VS_B_ZIG_ZAG, KeyCode.C, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_B_VS_A_FLAT, KeyCode.B, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_C_VS_A_FLAT, KeyCode.C, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_C_VS_B_FLAT, KeyCode.C, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_B_VS_A_TRIANGLE, KeyCode.B, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_C_VS_A_TRIANGLE, KeyCode.C, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_D_VS_B, KeyCode.D, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_E_VS_C, KeyCode.E, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_E_VS_D, KeyCode.E, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_F_VS_D, KeyCode.F, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_G_VS_E, KeyCode.G, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_H_VS_F, KeyCode.H, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_I_VS_G, KeyCode.I, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_X_VS_W, KeyCode.X, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_X2_VS_W, KeyCode.X, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_Y_VS_W, KeyCode.Y, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_Y_VS_X, KeyCode.Y, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_Z_VS_W, KeyCode.Z, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_2_VS_1, KeyCode.DIGIT2, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_3_VS_1, KeyCode.DIGIT3, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_3_VS_2, KeyCode.DIGIT3, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_4_VS_3, KeyCode.DIGIT4, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_4_VS_2, KeyCode.DIGIT4, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_5_VS_3_1, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_5_3_VS_1, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_5_VS_1, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_5_VS_3, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_5_VS_4, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_5_VS_1_4, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_C, KeyCode.C, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_3, KeyCode.DIGIT3, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_4, KeyCode.DIGIT4, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_5, KeyCode.DIGIT5, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_Y, KeyCode.Y, altModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_CYCLE_X, KeyCode.X, altModifier());
    // The time actions use Alt+Shift on the same letters and digits as the Alt-only ratio actions,
    // which keeps each combination distinct from its ratio counterpart.
    ShortcutRegistry.bind(Enums.Action.TIME_TWO_VS_1, KeyCode.DIGIT2, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_THREE_VS_1, KeyCode.DIGIT3, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_THREE_VS_1_2, KeyCode.DIGIT3, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_FOUR_VS_2, KeyCode.DIGIT4, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_FOUR_VS_3, KeyCode.DIGIT4, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_FIVE_VS_1, KeyCode.DIGIT5, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_FIVE_VS_3, KeyCode.DIGIT5, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_FIVE_VS_ALL, KeyCode.DIGIT5, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_B_VS_A_ZIG_ZAG, KeyCode.B, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_C_VS_A_ZIG_ZAG, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_C_VS_B_ZIG_ZAG, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_C_VS_A_FLAT, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_C_VS_B_FLAT, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_B_VS_A_FLAT, KeyCode.B, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_C_VS_A_TRIANGLE, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_D_VS_B, KeyCode.D, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_E_VS_C, KeyCode.E, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_C_VS_A_B, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_X_VS_W, KeyCode.X, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_Y_VS_W, KeyCode.Y, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_Y_VS_X, KeyCode.Y, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_X2_VS_W, KeyCode.X, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_Z_VS_W, KeyCode.Z, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_CYCLE_C, KeyCode.C, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_CYCLE_3, KeyCode.DIGIT3, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_CYCLE_4, KeyCode.DIGIT4, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.TIME_CYCLE_5, KeyCode.DIGIT5, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.INCREASE_HIDE_BELOW, KeyCode.UP, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.DECREASE_HIDE_BELOW, KeyCode.DOWN, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.RATIO_RETRACEMENT, KeyCode.F, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.EXTEND, KeyCode.E, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.SHOW_MIDLINE, KeyCode.M, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.SHOW_INFO, KeyCode.I, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.SHOW_RATIOS, KeyCode.R, primaryModifier());
    // Built-in tools are bound through ToolAction with the enum itself, while the drawing tools
    // below use string ids. All of them use primary+Shift.
    ShortcutRegistry.bind(new ToolAction(Enums.Tool.DRAG_TOOL), KeyCode.D, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction(Enums.Tool.SELECT_TOOL), KeyCode.S, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction(Enums.Tool.NO_TOOL), KeyCode.Y, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction(Enums.Tool.RULER_TOOL), KeyCode.U, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction(Enums.Tool.ERASER_TOOL), KeyCode.E, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction(Enums.Tool.ZOOM_TOOL), KeyCode.Z, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("line"), KeyCode.L, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("comment"), KeyCode.T, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("channel"), KeyCode.C, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("fork"), KeyCode.F, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("vp"), KeyCode.V, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("expansion"), KeyCode.P, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("fib_retrace"), KeyCode.N, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("fib_extension"), KeyCode.X, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("fib_time_range"), KeyCode.M, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("xabcd"), KeyCode.G, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(new ToolAction("abcd"), KeyCode.EQUALS, primaryModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.PREV_BAR_SIZE, KeyCode.LEFT, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.NEXT_BAR_SIZE, KeyCode.RIGHT, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.PREV_ANALYSIS, KeyCode.LEFT, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.NEXT_ANALYSIS, KeyCode.RIGHT, altModifier(), shiftModifier());
    ShortcutRegistry.bind(Enums.Action.REDUCE_WIDTH, KeyCode.LEFT, altModifier());
    ShortcutRegistry.bind(Enums.Action.EXPAND_WIDTH, KeyCode.RIGHT, altModifier());
    ShortcutRegistry.bind(Enums.Action.REDUCE_WIDTH, KeyCode.MINUS);
    ShortcutRegistry.bind(Enums.Action.EXPAND_WIDTH, KeyCode.PLUS);
    ShortcutRegistry.bind(Enums.Action.EXPAND_WIDTH, KeyCode.EQUALS);
    // Bare arrow keys are also bound to the MOVE_SELECTED actions below, so each arrow combination
    // ends up holding two actions.
    ShortcutRegistry.bind(Enums.Action.MOVE_GRAPH_LEFT, KeyCode.LEFT);
    ShortcutRegistry.bind(Enums.Action.MOVE_GRAPH_RIGHT, KeyCode.RIGHT);
    ShortcutRegistry.bind(Enums.Action.MOVE_GRAPH_LEFT_FRAME, KeyCode.LEFT, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.MOVE_GRAPH_RIGHT_FRAME, KeyCode.RIGHT, primaryModifier());
    ShortcutRegistry.bind(Enums.Action.INCREASE_VERTICAL_RANGE, KeyCode.UP);
    ShortcutRegistry.bind(Enums.Action.DECREASE_VERTICAL_RANGE, KeyCode.DOWN);
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_LEFT, KeyCode.LEFT);
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_RIGHT, KeyCode.RIGHT);
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_UP, KeyCode.UP);
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_DOWN, KeyCode.DOWN);
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_LEFT_PIXEL, KeyCode.LEFT, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_RIGHT_PIXEL, KeyCode.RIGHT, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_UP_PIXEL, KeyCode.UP, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.MOVE_SELECTED_DOWN_PIXEL, KeyCode.DOWN, shiftModifier());
    ShortcutRegistry.bind(Enums.Action.NEXT_BAR_TYPE, KeyCode.B);
    // The same reordering step closes loadKeyMap.
    for(Enums.Action act : Enums.Action.getHighPriority())
      ShortcutRegistry.moveToFront(act);
  }

  /**
   * Bindings made with this modifier depend on the platform, and saveKeyMap stores the resolved
   * modifier ("M" or "C"), not "SC".
   */
  private static KeyCombination.Modifier primaryModifier() {
    return CommonUtil.isMacOs() ? KeyCombination.META_DOWN : KeyCombination.CONTROL_DOWN;
  }

  /**
   * This modifier is also used for the two cycle bindings that loadKeyMap adds before reading the
   * file.
   */
  private static KeyCombination.Modifier altModifier() {
    return KeyCombination.ALT_DOWN;
  }

  private static KeyCombination.Modifier shiftModifier() {
    return KeyCombination.SHIFT_DOWN;
  }
}
