package com.melsanex.platform.sdk.common.menu;

/**
 * An entry of a study's menu: a label and the action that runs when the user picks it, shown with
 * a check mark when it is checked. A MenuSeparator or a Menu (a sub menu) can stand in its place.
 */
public class MenuItem {

  /**
   * Creates an item with no action yet; see setAction.
   */
  public MenuItem(String text) {
    this(text, false, null);
  }

  public MenuItem(String text, Runnable action) {
    this(text, false, action);
  }

  public MenuItem(String text, boolean checked, Runnable action) {
    this.text = text;
    this.checked = checked;
    this.action = action;
  }

  public String getText() { return text; }

  public boolean isChecked() { return checked; }
  public void setChecked(boolean checked) { this.checked = checked; }

  /** A disabled item is shown greyed out and cannot be picked. */
  public boolean isDisabled() { return disabled; }
  public void setDisabled(boolean disabled) { this.disabled = disabled; }

  /** The action run when the item is picked; null for none. */
  public Runnable getAction() { return action; }
  public void setAction(Runnable action) { this.action = action; }

  private String text;
  private boolean checked;
  private boolean disabled = false;
  private Runnable action;
}
