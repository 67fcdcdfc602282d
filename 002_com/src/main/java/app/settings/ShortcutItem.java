/*
 * Row model for the shortcut table that pairs an action with its key combination. getProperty
 * returns the raw values for the action, category and combo columns, and format turns them into
 * text, with empty strings for a missing category or combo. Any other id is passed to the base
 * bean. setCombo notifies observers of the combo property so the table can refresh that cell.
 */
package app.settings;

import app.action.Action;

import com.melsanex.platform.databean.ObservableBean;

import javafx.scene.input.KeyCombination;

public class ShortcutItem extends ObservableBean {

  private Action action;
  private KeyCombination combo;

  /**
   * combo may be null, meaning no shortcut is assigned. format shows it as empty, and the keyboard
   * page's save skips such rows.
   */
  ShortcutItem(Action action, KeyCombination combo) {
    this.action = action;
    this.combo = combo;
  }

  @Override
  public Object getProperty(String id) {
    switch (id) {
    case "action":
      return action;
    case "category":
      return action.getCategory();
    case "combo":
      return combo;
    }
    return super.getProperty(id);
  }

  @Override
  public String format(String id) {
    switch (id) {
    case "action":
      return action.getLongName();
    case "category":
      Object category = action.getCategory();
      return category == null ? "" : category.toString();
    case "combo":
      return combo == null ? "" : combo.getDisplayText();
    }
    return super.format(id);
  }

  public Action getAction() {
    return action;
  }

  public KeyCombination getCombo() {
    return combo;
  }

  public void setCombo(KeyCombination combo) {
    this.combo = combo;
    notifyProperty(this, "combo");
  }
}
