/*
 * Static registry that maps each key combination to an ordered list of actions and each action id
 * to a single combination, with both maps guarded by the monitor of actionsByCombination. bind
 * puts the newest action first, and that order decides which action dispatchMatch tries first.
 * dispatch matches a key event against every combination after normalizeForPlatform turns Meta
 * into Control off macOS. It fires the first allowed action whose control in the given ActionGroup
 * reports handling, retrying some keys as alternate key codes.
 */
package app.action;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyCombination.Modifier;
import javafx.scene.input.KeyEvent;

public class ShortcutRegistry {

  private ShortcutRegistry() {}

  /**
   * Returns a snapshot in insertion order, so callers can iterate without holding the lock.
   */
  public static List getAllCombinations() {
    synchronized(actionsByCombination) {
      return new ArrayList(actionsByCombination.keySet());
    }
  }

  public static List getActions(KeyCombination kc) {
    synchronized(actionsByCombination) {
      List actions = (List)actionsByCombination.get(kc);
      // Returns a copy, or the shared immutable empty list when nothing is bound.
      return (Util.isEmpty(actions)) ? Collections.EMPTY_LIST : new ArrayList(actions);
    }
  }

  /**
   * Stored combinations are kept as bound and normalized on read. An action with no binding yields
   * null.
   */
  public static KeyCombination getShortcut(Action action) {
    synchronized(actionsByCombination) {
      return normalizeForPlatform((KeyCombination)combinationsById.get(action.getId()));
    }
  }

  public static KeyCombination getShortcutById(String id) {
    synchronized(actionsByCombination) {
      return normalizeForPlatform((KeyCombination)combinationsById.get(id));
    }
  }

  /**
   * The combination is dropped once its list empties. The id mapping is removed only while it
   * still points to kc, so a newer binding for the id survives.
   */
  public static void unbind(Action action, KeyCombination kc) {
    synchronized(actionsByCombination) {
      List actions = (List)actionsByCombination.get(kc);
      if (actions != null) actions.remove(action);
      if (Util.isEmpty(actions)) actionsByCombination.remove(kc);
      combinationsById.remove(action.getId(), kc);
    }
  }

  public static void bind(Action action, KeyCombination kc) {
    synchronized(actionsByCombination) {
      List actions = (List)actionsByCombination.get(kc);
      if (actions == null) {
        actions = new ArrayList();
        actionsByCombination.put(kc, actions);
      }
      // A duplicate is not added again and keeps its place. The id now points to kc, while any
      // earlier combination still lists the action unless it is unbound first.
      if (!actions.contains(action)) actions.add(0, action);
      combinationsById.put(action.getId(), kc);
    }
  }

  // Will unbind any previously bound key combination
  public static void rebind(Action action, KeyCombination kcPrev, KeyCombination kcNew) {
    synchronized(actionsByCombination) {
      unbind(action, kcPrev);
      if (kcNew != null) {
        bind(action, kcNew);
      }
    }
  }

  public static void bindKey(Action action, KeyCode code, Modifier ... modifiers) {
    KeyCodeCombination kc = new KeyCodeCombination(code, modifiers);
    bind(action, kc);
  }

  /** The same as {@link #bindKey(Action, KeyCode, Modifier...)}. */
  public static void bind(Action action, KeyCode code, Modifier ... modifiers) {
    bindKey(action, code, modifiers);
  }

  public static void clearAll() {
    synchronized(actionsByCombination) {
      actionsByCombination.clear();
      combinationsById.clear();
    }
  }

  /**
   * Iterates a snapshot, so removing emptied keys does not disturb the loop. Id mappings of the
   * listed actions are then removed whatever combination they held.
   */
  public static void unbindAll(List actions) {
    synchronized(actionsByCombination) {
      List<KeyCombination> kcs = getAllCombinations();
      for(KeyCombination kc : kcs) {
        List acts = (List)actionsByCombination.get(kc);
        if (Util.isEmpty(acts)) continue;
        acts.removeAll(actions);
        if (Util.isEmpty(acts)) actionsByCombination.remove(kc);
      }
      for(Action action : (List<Action>)actions)
        combinationsById.remove(action.getId());
    }
  }

  public static boolean matches(KeyEvent e) {
    // Unlike dispatchMatch, this compares the combinations as they were bound, without
    // normalizeForPlatform.
    List<KeyCombination> kcs = getAllCombinations();
    for(KeyCombination kc : kcs) {
      if (kc == null) continue;
      if (kc.match(e)) return true;
      // on OSX, function keys are also matched by key code alone
      if (Util.isMacOSX() && e.getCode().isFunctionKey() && kc instanceof KeyCodeCombination) {
        KeyCodeCombination kcc = (KeyCodeCombination)kc;
        // For example, a binding on F5 with modifiers still matches a bare F5 press here.
        if (kcc.getCode().isFunctionKey() && kcc.getCode() == e.getCode()) return true;
      }
    }
    return false;
  }

  // Moves the specified action to the front of the actions
  // which are mapped to its shortcut.
  public static void moveToFront(Action action) {
    // Gives the action first place in dispatchMatch's order for its combination.
    if (action == null) return;
    synchronized(actionsByCombination) {
      KeyCombination kc = (KeyCombination)combinationsById.get(action.getId());
      if (kc == null) return;
      List actions = (List)actionsByCombination.get(kc);
      if (Util.isEmpty(actions)) return;
      actions.remove(action);
      actions.add(0, action);
    }
  }

  // This will normalize a keycombo for platform differences. In particular, when not running on OSX
  // (like windows and linux), the 'meta' modifier is substituted with 'control'
  public static KeyCombination normalizeForPlatform(KeyCombination combo) {
    // For example, off macOS Meta+Shift+S becomes Control+Shift+S. A combination that is not a
    // KeyCodeCombination, or that has no Meta, is returned unchanged.
    if (combo != null && combo.getMeta() == KeyCombination.ModifierValue.DOWN && !Util.isMacOSX()) {
      List modifiers = new ArrayList();
      // if using the meta key on windows or linux, it's the same as control
      modifiers.add(KeyCombination.CONTROL_DOWN);
      if (combo.getAlt() == KeyCombination.ModifierValue.DOWN) modifiers.add(KeyCombination.ALT_DOWN);
      if (combo.getShift() == KeyCombination.ModifierValue.DOWN) modifiers.add(KeyCombination.SHIFT_DOWN);
      if (combo.getShortcut() == KeyCombination.ModifierValue.DOWN) modifiers.add(KeyCombination.SHORTCUT_DOWN);
      if (combo instanceof KeyCodeCombination) {
        combo = new KeyCodeCombination(((KeyCodeCombination)combo).getCode(), (Modifier[])modifiers.toArray(new Modifier[0]));
      }
      return combo;
    }
    return combo;
  }

  // dispatches and handles key combinations if needed, returns true if processed
  public static boolean dispatch(KeyEvent e, ActionGroup actions) {
    // The event is first matched as is, then once with an alternate key code. For example, Control
    // with '=' and no Control+EQUALS binding is retried as Control+PLUS.
    if (dispatchMatch(e, actions)) return true;
    if (e.getCode() == KeyCode.EQUALS) {
      if (dispatchMatch(withKeyCode(e, KeyCode.PLUS), actions)) return true;
    }
    if (e.getCode() == KeyCode.ADD) {
      if (dispatchMatch(withKeyCode(e, KeyCode.PLUS), actions)) return true;
    }
    if (e.getCode() == KeyCode.MINUS) {
      if (dispatchMatch(withKeyCode(e, KeyCode.UNDERSCORE), actions)) return true;
    }
    if (e.getCode() == KeyCode.SUBTRACT) {
      if (dispatchMatch(withKeyCode(e, KeyCode.MINUS), actions)) return true;
    }
    return false;
  }

  /**
   * A key pressed where the window's own shortcuts do not apply (a text control has focus): a
   * bound combination with the Ctrl or Meta key, which types no text, runs the main console's action.
   */
  public static boolean handleGlobal(KeyEvent e) {
    // Only key presses with Control or Meta are considered, because those type no text. Nothing
    // happens when GlobalActions returns no manager.
    if (e.getEventType() != KeyEvent.KEY_PRESSED || !(e.isControlDown() || e.isMetaDown())) return false;
    app.ui3.ChartActions global = com.melsanex.platform.common.GlobalActions.getActionManager();
    return global != null && dispatch(e, global.getActionMap());
  }

  private static KeyEvent withKeyCode(KeyEvent e, KeyCode code) {
    // Copies source, target, type, text and modifier flags, changing only the key code.
    return new KeyEvent(e.getSource(), e.getTarget(), e.getEventType(), e.getCharacter(), e.getText(),
        code, e.isShiftDown(), e.isControlDown(), e.isAltDown(), e.isMetaDown());
  }

  /**
   * For each combination matching after normalization, tries its actions newest first. Disallowed
   * actions and those without a control in the group are skipped, and the first fire that returns
   * true ends the search. No lock is held while firing.
   */
  private static boolean dispatchMatch(KeyEvent e, ActionGroup actions) {
    List<KeyCombination> kcs = getAllCombinations();
    for(KeyCombination kc : kcs) {
      KeyCombination normalized = normalizeForPlatform(kc);
      if (normalized == null) continue;
      if (normalized.match(e)) {
        List actionIds = getActions(kc);
        if (Util.isEmpty(actionIds)) continue;
        for(Object obj : actionIds) {
          Action action = (Action)obj;
          if (action == null || !action.isAllowed()) continue;
          ActionControl control = actions.getControl(action);
          if (control != null && control.fire()) return true;
        }
      }
    }
    return false;
  }

  /**
   * The monitor of actionsByCombination also guards combinationsById.
   */
  private static Map actionsByCombination = new LinkedHashMap();    // key=KeyCombination value=list of actions
  private static Map combinationsById = new HashMap();             // key=action id, value=KeyCombination
}
