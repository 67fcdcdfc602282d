/*
 * Keeps the application's keyboard shortcuts in ShortcutRegistry in step with keymap.json, which
 * sits in the workspace "keymap" directory. loadKeyMap rebuilds the registry from that file. When
 * the file is empty or can't be read, it falls back to the built-in bindings of loadDefaultKeyMap.
 * saveKeyMap writes the registry back in the same key-and-actions JSON form, or writes an empty
 * file while the built-in map is in use. Two static flags are shared by all methods: defaultMap
 * marks the registry as holding the built-in map, and dirty marks a change since the last load or
 * save, which saveIfDirty acts on.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Tool;
import app.action.ShortcutRegistry;
import app.icons.ComponentRegistry;
import app.icons.ToolAction;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.draw.graph.GraphKeyAction;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;
import com.melsanex.platform.ui.draw.graph.StudyKey;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyMapStore {

	/**
	 * Reads the stored map and rebinds every listed action, or installs the built-in map when
	 * nothing is stored. Each JSON entry is handled on its own, so one bad entry or unknown action
	 * id does not stop the rest.
	 */
	public static void loadKeyMap() {
		// Cleared first so that a freshly loaded map is not written back unless something changes
		// after the load.
		dirty = false;
		String data = "";
		// A read failure is only printed; data stays empty, so the code below falls back to the
		// built-in map.
		try { data = Util.readFile(keyMapFile()); }
		catch (Exception e) { e.printStackTrace(); }
		// An empty file is also what saveKeyMap writes while the built-in map is active, so that
		// state round-trips as "use defaults".
		if (Util.isEmpty(data)) {
			defaultMap = true;
			loadDefaultKeyMap();
			return;
		}
		defaultMap = false;
		// The registry is cleared only on this path, so nothing from an earlier load survives next
		// to the stored bindings.
		ShortcutRegistry.clearAll();

		try {
			// The ratio cycle toggles are always bound, whatever the stored map says
			ShortcutRegistry.bindKey(Action.RATIO_CYCLE_Y, KeyCode.Y, altModifier());
			ShortcutRegistry.bindKey(Action.RATIO_CYCLE_X, KeyCode.X, altModifier());

			// Expected shape is an array of objects such as {"key":"Z|SC","actions":["UNDO"]};
			// anything else throws and lands in the outer catch.
			JSONArray jar = new JSONArray(data);
			for(int i = 0; i < jar.length(); i++) {
				JSONObject job = jar.getJSONObject(i);
				// Any exception inside one entry, such as a missing field or an unknown KeyCode
				// name, logs that entry and skips to the next one.
				try {
					// First token is a KeyCode constant name and the rest are modifier codes. For
					// example "D|S|C" gives KeyCode.D with SHIFT_DOWN and CONTROL_DOWN.
					List<String> tokens = Util.tokenize(job.getString("key"), '|');
					// KeyCode.valueOf throws for a name it doesn't know, which drops the whole
					// entry through the catch below.
					KeyCode kc = KeyCode.valueOf(tokens.get(0));
					List<KeyCombination.Modifier> mods = new ArrayList<>();
					for(int j = 1; j < tokens.size(); j++) {
						// These are the same codes saveKeyMap writes. Unknown codes fall through
						// with no modifier added, and the order of the codes does not matter.
						switch(tokens.get(j)) {
							case "S": mods.add(KeyCombination.SHIFT_DOWN); break;
							case "C": mods.add(KeyCombination.CONTROL_DOWN); break;
							case "A": mods.add(KeyCombination.ALT_DOWN); break;
							case "M": mods.add(KeyCombination.META_DOWN); break;
							case "SC": mods.add(KeyCombination.SHORTCUT_DOWN); break;
						}
					}
					JSONArray narray = job.getJSONArray("actions");
					for(int j = 0; j < narray.length(); j++) {
						String id = narray.getString(j);
						// Two old ids are renamed before lookup, compared without regard to case,
						// so maps saved under those names still bind.
						if (Util.compareIgnoreCase(id, "NEW_CHART_WINDOW_TAB")) id = "NEW_CHART_TAB";
						if (Util.compareIgnoreCase(id, "AUTO_GARTLEY_TOOL")) id = "AUTO_HARMONIC_TOOL";
						app.action.Action action = null;

						// Lookup order is the Action enum, the Tool enum, the custom list,
						// registered components, instrument keys, study keys, then graph keys. The
						// first kind that matches wins, so an id valid in two kinds binds as the
						// earlier one.
						try { action = Action.valueOf(id); } catch(Exception ignore) { }
						if (action == null) {
							// A Tool constant is not bound as is. It is turned into a ToolAction
							// built from its tool id.
							try { action = Tool.valueOf(id); } catch(Exception ignore) { }
							if (action != null) {
								Tool tool = (Tool)action;
								action = new ToolAction(Tool.toolId(tool));
								// An empty tool id is only reported; the ToolAction is still bound
								// below.
								if (Util.isEmpty(action.getId()))
									System.err.println("unmapped tool: " + tool);
							}
						}
						if (action == null) {
							// The loop has no break, so if several custom actions share the id,
							// the last one in the list is bound.
							for(app.action.Action act : (List<app.action.Action>)ComponentRegistry.getCustomList()) {
								if (act != null && Util.compare(act.getId(), id))
									action = act;
							}
						}
						// Any registered component id becomes a ToolAction, even when it matched
						// none of the enums or custom actions.
						if (action == null && ComponentRegistry.getComponent(id) != null) {
							action = new ToolAction(id);
						}
						if (action == null && InstrumentActionId.isSymbolKey(id)) {
							action = new InstrumentActionId(id);
						}
						if (action == null && StudyKey.isStudyKey(id)) {
							action = new StudyKey(id);
						}
						if (action == null && GraphKeyAction.isGraphKey(id)) {
							action = new GraphKeyAction(id);
						}
						// All actions in one entry are bound to the same key combination, so a key
						// may end up carrying several actions.
						if (action != null) {
							ShortcutRegistry.bindKey(action, kc, mods.toArray(new KeyCombination.Modifier[0]));
						} else {
							Util.log.warning("MWKeyMap::read() unknown action: " + id);
						}
					}
				} catch(Exception e) { Util.log.warning("MWKeyMap::read() bad key map: " + job.toString()); }
			}

			// Runs after every stored binding exists, so each high-priority action is already
			// registered when it is moved to the front.
			for(Action act : Action.getHighPriority()) {
				ShortcutRegistry.moveToFront(act);
			}
		} catch (Exception e) {
			// If the text isn't a JSON array, the registry has already been cleared, so only the
			// two ratio cycle bindings above remain. The raw text is logged.
			Util.log.warning(data);
			e.printStackTrace();
		}
	}

	/**
	 * Records that the registry differs from the file; nothing is written until saveIfDirty is
	 * called.
	 */
	public static void markDirty() {
		dirty = true;
	}

	/**
	 * Writes only when a change is pending, then clears the flag so repeated calls do no further
	 * work.
	 */
	public static void saveIfDirty() {
		if (!dirty) return;
		saveKeyMap(keyMapFile());
		dirty = false;
	}

	/**
	 * Builds the JSON text by hand, in the format loadKeyMap reads.
	 */
	public static void saveKeyMap(File file) {
		List<KeyCombination> combinations = ShortcutRegistry.getAllCombinations();
		// While the built-in map is active, or no combinations are bound, the file is emptied. The
		// next load then rebuilds the defaults rather than storing a copy of them.
		if (defaultMap || Util.isEmpty(combinations)) {
			Util.writeFile(file, "");
		} else {
			// Its escape method quotes-safe every key and id before it is wrapped in double
			// quotes.
			JSONSerializable listener = new DefaultUtilListener();
			String data = "[";
			boolean first = true;
			for(KeyCombination combination : combinations) {
				// Null combinations and combinations with no actions are skipped. The comma is
				// added only after an entry is known to be written, so no empty or dangling
				// entries appear.
				if (combination == null) continue;
				List<app.action.Action> actions = ShortcutRegistry.getActions(combination);
				if (Util.isEmpty(actions)) continue;
				if (first) first = false;
				else data += ",";
				String key = "";
				// Expects every combination in the registry to be a KeyCodeCombination; any other
				// kind would throw here.
				KeyCodeCombination kcc = (KeyCodeCombination)combination;
				// Modifiers are appended in the fixed order S, C, A, M, SC. For example
				// Ctrl+Shift+D on a non-Mac system is written as "D|S|C".
				key = kcc.getCode().name();
				if (kcc.getShift() == KeyCombination.ModifierValue.DOWN)
					key += "|S";
				if (kcc.getControl() == KeyCombination.ModifierValue.DOWN)
					key += "|C";
				if (kcc.getAlt() == KeyCombination.ModifierValue.DOWN)
					key += "|A";
				if (kcc.getMeta() == KeyCombination.ModifierValue.DOWN)
					key += "|M";
				if (kcc.getShortcut() == KeyCombination.ModifierValue.DOWN)
					key += "|SC";
				String sact = "[";
				boolean afirst = true;
				for(app.action.Action action : actions) {
					if (afirst) afirst = false; else sact += ",";
					String id = action.getId();
					try {
						// If Util.getMethod finds a name method on the action's class, its result
						// replaces getId(). Enum constants have name(), so enum actions are saved
						// by constant name, the form that Action.valueOf and Tool.valueOf read
						// back.
						Method m = Util.getMethod(action.getClass(), "name", 0);
						if (m != null) id = "" + m.invoke(action);
					} catch(Exception e) { e.printStackTrace(); }
					sact += "\"" + listener.escape(id) + "\"";
				}
				sact += "]";
				// One entry per combination, holding every action bound to it.
				data += "{\"key\":\"" + listener.escape(key) + "\", \"actions\":" + sact + "}";
			}
			data += "]";
			Util.writeFile(file, data);
		}
	}

	/**
	 * The same path is used for both load and save, so they always refer to one file.
	 */
	private static File keyMapFile() {
		return new File(Workspace.findDir("keymap"), "keymap.json");
	}

	/**
	 * Returns without any change when the action's current shortcut already equals newKey.
	 * Otherwise it leaves default mode, so that the next save writes the full map rather than an
	 * empty file.
	 */
	public static void updateBinding(app.action.Action action, KeyCombination oldKey, KeyCombination newKey) {
		if (Util.compare(ShortcutRegistry.getShortcut(action), newKey)) return;
		defaultMap = false;
		dirty = true;
		ShortcutRegistry.rebind(action, oldKey, newKey);
	}

	public static boolean isDefaultMap() {
		return defaultMap;
	}

	/**
	 * Marks dirty only on a real change, so setting the same value twice does not cause a save.
	 */
	public static void setDefaultMap(boolean defaultMap) {
		if (defaultMap == KeyMapStore.defaultMap) return;
		KeyMapStore.defaultMap = defaultMap;
		dirty = true;
	}

	/**
	 * Installs the built-in bindings. It does not touch defaultMap or dirty, so callers decide
	 * whether the result counts as a change.
	 */
	public static void loadDefaultKeyMap() {
		ShortcutRegistry.clearAll();
		// Alt plus a digit applies a template, while the bare digit below sets a quantity, so the
		// same digit keys serve two groups.
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE1, KeyCode.DIGIT1, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE2, KeyCode.DIGIT2, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE3, KeyCode.DIGIT3, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE4, KeyCode.DIGIT4, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE5, KeyCode.DIGIT5, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE6, KeyCode.DIGIT6, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE7, KeyCode.DIGIT7, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE8, KeyCode.DIGIT8, altModifier());
		ShortcutRegistry.bindKey(Action.APPLY_TEMPLATE9, KeyCode.DIGIT9, altModifier());

		ShortcutRegistry.bindKey(Action.SET_QUANTITY1, KeyCode.DIGIT1);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY2, KeyCode.DIGIT2);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY3, KeyCode.DIGIT3);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY4, KeyCode.DIGIT4);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY5, KeyCode.DIGIT5);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY6, KeyCode.DIGIT6);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY7, KeyCode.DIGIT7);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY8, KeyCode.DIGIT8);
		ShortcutRegistry.bindKey(Action.SET_QUANTITY9, KeyCode.DIGIT9);

		// Several actions get more than one key; for example DELETE is bound to both Backspace and
		// Delete.
		ShortcutRegistry.bindKey(Action.REVERT_TO_DEFAULT_TOOL, KeyCode.SPACE);
		ShortcutRegistry.bindKey(Action.SAVE, KeyCode.S, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DUPLICATE, KeyCode.D, shortcutModifier());
		ShortcutRegistry.bindKey(Action.SAVE_ALL, KeyCode.L, shortcutModifier());
		ShortcutRegistry.bindKey(Action.NEW_CHART_WINDOW, KeyCode.N, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DELETE, KeyCode.BACK_SPACE);
		ShortcutRegistry.bindKey(Action.DELETE, KeyCode.DELETE);
		ShortcutRegistry.bindKey(Action.UNDO, KeyCode.UNDO);

		ShortcutRegistry.bindKey(Action.UNDO, KeyCode.Z, shortcutModifier());
		ShortcutRegistry.bindKey(Action.REDO, KeyCode.Y, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DUPLICATE, KeyCode.COPY);
		ShortcutRegistry.bindKey(Action.SELECT_ALL, KeyCode.A, shortcutModifier());
		ShortcutRegistry.bindKey(Action.BOLD, KeyCode.B, shortcutModifier());
		ShortcutRegistry.bindKey(Action.ITALIC, KeyCode.I, shortcutModifier());
		ShortcutRegistry.bindKey(Action.UNDERLINE, KeyCode.U, shortcutModifier());
		ShortcutRegistry.bindKey(Action.INCREASE_FONT, KeyCode.EQUALS, shortcutModifier());
		ShortcutRegistry.bindKey(Action.INCREASE_FONT, KeyCode.PLUS, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DECREASE_FONT, KeyCode.MINUS, shortcutModifier());
		ShortcutRegistry.bindKey(Action.IMPORT_ANALYSIS, KeyCode.K, shortcutModifier());
		ShortcutRegistry.bindKey(Action.EXPORT_ANALYSIS, KeyCode.J, shortcutModifier());
		ShortcutRegistry.bindKey(Action.SNAP_WAVE_POINTS, KeyCode.F5);
		ShortcutRegistry.bindKey(Action.AUTO_ANALYZE, KeyCode.F6);
		ShortcutRegistry.bindKey(Action.COMPACT, KeyCode.F8);
		ShortcutRegistry.bindKey(Action.SHOW_TRADE_PANEL, KeyCode.T, altModifier());
		ShortcutRegistry.bindKey(Action.SHOW_OBJECT_VIEWER, KeyCode.V, altModifier());
		ShortcutRegistry.bindKey(Action.SHOW_CURSOR_DATA, KeyCode.D, altModifier());
		ShortcutRegistry.bindKey(Action.ADD_STUDY, KeyCode.T, shortcutModifier());
		ShortcutRegistry.bindKey(Action.TILE_WINDOWS, KeyCode.W, shortcutModifier());
		ShortcutRegistry.bindKey(Action.FOCUS_QUICK_SEARCH, KeyCode.ESCAPE, shiftModifier());
		ShortcutRegistry.bindKey(Action.GLOBAL_CROSS_HAIR, KeyCode.G, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DECOMPOSE_2_LEVELS, KeyCode.L, shortcutModifier());
		ShortcutRegistry.bindKey(Action.INCREASE_DEGREE, KeyCode.EQUALS, shortcutModifier());
		ShortcutRegistry.bindKey(Action.INCREASE_DEGREE, KeyCode.PLUS, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DECREASE_DEGREE, KeyCode.MINUS, shortcutModifier());

		// Price ratio default map
		ShortcutRegistry.bindKey(Action.RATIO_NONE, KeyCode.R, altModifier());
		// Many ratio actions share one combination, such as Alt+C for all the C ratios. Each key
		// therefore carries a list of actions, not a single one.
		ShortcutRegistry.bindKey(Action.RATIO_B_VS_A_ZIG_ZAG, KeyCode.B, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_C_VS_A_ZIG_ZAG, KeyCode.C, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_C_VS_B_ZIG_ZAG, KeyCode.C, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_B_VS_A_FLAT, KeyCode.B, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_C_VS_A_FLAT, KeyCode.C, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_C_VS_B_FLAT, KeyCode.C, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_B_VS_A_TRIANGLE, KeyCode.B, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_C_VS_A_TRIANGLE, KeyCode.C, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_D_VS_B, KeyCode.D, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_E_VS_C, KeyCode.E, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_E_VS_D, KeyCode.E, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_F_VS_D, KeyCode.F, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_G_VS_E, KeyCode.G, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_H_VS_F, KeyCode.H, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_I_VS_G, KeyCode.I, altModifier());

		ShortcutRegistry.bindKey(Action.RATIO_X_VS_W, KeyCode.X, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_X2_VS_W, KeyCode.X, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_Y_VS_W, KeyCode.Y, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_Y_VS_X, KeyCode.Y, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_Z_VS_W, KeyCode.Z, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_2_VS_1, KeyCode.DIGIT2, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_3_VS_1, KeyCode.DIGIT3, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_3_VS_2, KeyCode.DIGIT3, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_4_VS_3, KeyCode.DIGIT4, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_4_VS_2, KeyCode.DIGIT4, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_5_VS_3_1, KeyCode.DIGIT5, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_5_3_VS_1, KeyCode.DIGIT5, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_5_VS_1, KeyCode.DIGIT5, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_5_VS_3, KeyCode.DIGIT5, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_5_VS_4, KeyCode.DIGIT5, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_5_VS_1_4, KeyCode.DIGIT5, altModifier());

		// Cycle through all available ratios
		ShortcutRegistry.bindKey(Action.RATIO_CYCLE_C, KeyCode.C, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_CYCLE_3, KeyCode.DIGIT3, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_CYCLE_4, KeyCode.DIGIT4, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_CYCLE_5, KeyCode.DIGIT5, altModifier());
		// These two cycle bindings are the same pair that loadKeyMap binds before reading a stored
		// map, so they are present under both maps.
		ShortcutRegistry.bindKey(Action.RATIO_CYCLE_Y, KeyCode.Y, altModifier());
		ShortcutRegistry.bindKey(Action.RATIO_CYCLE_X, KeyCode.X, altModifier());

		// Time ratio default map
		ShortcutRegistry.bindKey(Action.TIME_TWO_VS_1, KeyCode.DIGIT2, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_THREE_VS_1, KeyCode.DIGIT3, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_THREE_VS_1_2, KeyCode.DIGIT3, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_FOUR_VS_2, KeyCode.DIGIT4, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_FOUR_VS_3, KeyCode.DIGIT4, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_FIVE_VS_1, KeyCode.DIGIT5, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_FIVE_VS_3, KeyCode.DIGIT5, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_FIVE_VS_ALL, KeyCode.DIGIT5, altModifier(), shiftModifier());

		ShortcutRegistry.bindKey(Action.TIME_B_VS_A_ZIG_ZAG, KeyCode.B, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_C_VS_A_ZIG_ZAG, KeyCode.C, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_C_VS_B_ZIG_ZAG, KeyCode.C, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_C_VS_A_FLAT, KeyCode.C, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_C_VS_B_FLAT, KeyCode.C, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_B_VS_A_FLAT, KeyCode.B, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_C_VS_A_TRIANGLE, KeyCode.C, altModifier(), shiftModifier());

		ShortcutRegistry.bindKey(Action.TIME_D_VS_B, KeyCode.D, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_E_VS_C, KeyCode.E, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_C_VS_A_B, KeyCode.C, altModifier(), shiftModifier());

		ShortcutRegistry.bindKey(Action.TIME_X_VS_W, KeyCode.X, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_Y_VS_W, KeyCode.Y, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_Y_VS_X, KeyCode.Y, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_X2_VS_W, KeyCode.X, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_Z_VS_W, KeyCode.Z, altModifier(), shiftModifier());

		ShortcutRegistry.bindKey(Action.TIME_CYCLE_C, KeyCode.C, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_CYCLE_3, KeyCode.DIGIT3, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_CYCLE_4, KeyCode.DIGIT4, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.TIME_CYCLE_5, KeyCode.DIGIT5, altModifier(), shiftModifier());

		ShortcutRegistry.bindKey(Action.INCREASE_HIDE_BELOW, KeyCode.UP, shortcutModifier());
		ShortcutRegistry.bindKey(Action.DECREASE_HIDE_BELOW, KeyCode.DOWN, shortcutModifier());
		ShortcutRegistry.bindKey(Action.RATIO_RETRACEMENT, KeyCode.F, shortcutModifier());
		ShortcutRegistry.bindKey(Action.EXTEND, KeyCode.E, shortcutModifier());
		ShortcutRegistry.bindKey(Action.SHOW_MIDLINE, KeyCode.M, shortcutModifier());
		ShortcutRegistry.bindKey(Action.SHOW_INFO, KeyCode.I, shortcutModifier());
		ShortcutRegistry.bindKey(Action.SHOW_RATIOS, KeyCode.R, shortcutModifier());

		// Tool shortcuts all use the platform shortcut modifier plus Shift. Some are built from
		// Tool constants and others from component id strings.
		ShortcutRegistry.bindKey(new ToolAction(Tool.DRAG_TOOL), KeyCode.D, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction(Tool.SELECT_TOOL), KeyCode.S, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction(Tool.NO_TOOL), KeyCode.Y, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction(Tool.RULER_TOOL), KeyCode.U, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction(Tool.ERASER_TOOL), KeyCode.E, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction(Tool.ZOOM_TOOL), KeyCode.Z, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("line"), KeyCode.L, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("comment"), KeyCode.T, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("channel"), KeyCode.C, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("fork"), KeyCode.F, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("vp"), KeyCode.V, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("expansion"), KeyCode.P, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("fib_retrace"), KeyCode.N, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("fib_extension"), KeyCode.X, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("fib_time_range"), KeyCode.M, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("xabcd"), KeyCode.G, shortcutModifier(), shiftModifier());
		ShortcutRegistry.bindKey(new ToolAction("abcd"), KeyCode.EQUALS, shortcutModifier(), shiftModifier());

		ShortcutRegistry.bindKey(Action.PREV_BAR_SIZE, KeyCode.LEFT, shiftModifier());
		ShortcutRegistry.bindKey(Action.NEXT_BAR_SIZE, KeyCode.RIGHT, shiftModifier());
		ShortcutRegistry.bindKey(Action.PREV_ANALYSIS, KeyCode.LEFT, altModifier(), shiftModifier());
		ShortcutRegistry.bindKey(Action.NEXT_ANALYSIS, KeyCode.RIGHT, altModifier(), shiftModifier());

		// Chart bar and panel arrangement default map
		ShortcutRegistry.bindKey(Action.REDUCE_WIDTH, KeyCode.LEFT, altModifier());
		ShortcutRegistry.bindKey(Action.EXPAND_WIDTH, KeyCode.RIGHT, altModifier());
		ShortcutRegistry.bindKey(Action.REDUCE_WIDTH, KeyCode.MINUS);
		ShortcutRegistry.bindKey(Action.EXPAND_WIDTH, KeyCode.PLUS);
		ShortcutRegistry.bindKey(Action.EXPAND_WIDTH, KeyCode.EQUALS);
		// The arrow keys carry both graph movement and selected-object movement; Shift turns the
		// selected-object moves into per-pixel moves.
		ShortcutRegistry.bindKey(Action.MOVE_GRAPH_LEFT, KeyCode.LEFT);
		ShortcutRegistry.bindKey(Action.MOVE_GRAPH_RIGHT, KeyCode.RIGHT);
		ShortcutRegistry.bindKey(Action.MOVE_GRAPH_LEFT_FRAME, KeyCode.LEFT, shortcutModifier());
		ShortcutRegistry.bindKey(Action.MOVE_GRAPH_RIGHT_FRAME, KeyCode.RIGHT, shortcutModifier());
		ShortcutRegistry.bindKey(Action.INCREASE_VERTICAL_RANGE, KeyCode.UP);
		ShortcutRegistry.bindKey(Action.DECREASE_VERTICAL_RANGE, KeyCode.DOWN);
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_LEFT, KeyCode.LEFT);
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_RIGHT, KeyCode.RIGHT);
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_UP, KeyCode.UP);
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_DOWN, KeyCode.DOWN);
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_LEFT_PIXEL, KeyCode.LEFT, shiftModifier());
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_RIGHT_PIXEL, KeyCode.RIGHT, shiftModifier());
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_UP_PIXEL, KeyCode.UP, shiftModifier());
		ShortcutRegistry.bindKey(Action.MOVE_SELECTED_DOWN_PIXEL, KeyCode.DOWN, shiftModifier());
		ShortcutRegistry.bindKey(Action.NEXT_BAR_TYPE, KeyCode.B);

		// Done last, after every default binding exists, in the same way as at the end of
		// loadKeyMap.
		for(Action act : Action.getHighPriority()) {
			ShortcutRegistry.moveToFront(act);
		}
	}

	/**
	 * Meta (Command) on macOS and Control elsewhere, so the same default map suits both platforms.
	 * When saved, such keys are written as "C" or "M", not "SC".
	 */
	private static KeyCombination.Modifier shortcutModifier() {
		if (Util.isMacOSX()) {
			return KeyCombination.META_DOWN;
		} else {
			return KeyCombination.CONTROL_DOWN;
		}
	}

	private static KeyCombination.Modifier altModifier() {
		return KeyCombination.ALT_DOWN;
	}

	private static KeyCombination.Modifier shiftModifier() {
		return KeyCombination.SHIFT_DOWN;
	}

	/**
	 * Starts true, so a save before any load or edit writes an empty file.
	 */
	private static boolean defaultMap = true;
	/**
	 * Set by markDirty, updateBinding and setDefaultMap; cleared by loadKeyMap and saveIfDirty.
	 */
	private static boolean dirty = false;
}
