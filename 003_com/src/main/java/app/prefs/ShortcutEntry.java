/*
 * Wraps one action and its key combination as a table row bean. It answers the action, category
 * and combo columns by property name, formats a missing category or combo as empty text, and
 * passes any other property to the base bean.
 */
package app.prefs;

import com.melsanex.platform.databean.ObservableBean;
import actions.ActionItem;

import javafx.scene.input.KeyCombination;

public class ShortcutEntry extends ObservableBean {
  private ActionItem action;
  private KeyCombination ks;

  ShortcutEntry(ActionItem action, KeyCombination ks) {
    this.action = action;
    this.ks = ks;
  }

  @Override
  public Object getProperty(String property) {
    switch(property) {
      case "action": return action;
      case "category": return action.getCategory();
      case "combo": return ks;
    }
    return super.getProperty(property);
  }

  @Override
  public String format(String property) {
    switch(property) {
      case "action": return action.getLongName();
      case "category": {
        var cat = action.getCategory();
        return cat == null ? "" : cat.toString();
      }
      case "combo": return ks == null ? "" : ks.getDisplayText();
    }
    return super.format(property);
  }

  public ActionItem getAction() { return action; }
  public KeyCombination getShortcut() { return ks; }

  public void setShortcut(KeyCombination ks) {
    this.ks = ks;
    // Notifies listeners of the combo property so the shown key text can update after an
    // assignment.
    notifyProperty(this, "combo");
  }
}
