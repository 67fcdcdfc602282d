/*
 * Holds alert display, sound, email and history preferences as typed fields that mirror a generic
 * key/value store in the Settings base class. Whenever a key changes, onChange copies the new
 * value from the store into the matching field with get or is, so most getters just return a
 * field. Two values, triggerMultiple and operator, are instead read from the store on each call.
 * The field initializers give the values seen until a change for that key arrives, and every
 * instance returns the same static definition.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Align;

import java.io.File;

/**
 * Alert settings
 */
public class AlertSettings extends Settings {
  public Align getAlign() {
    return align;
  }

  public boolean isShowLines() {
    return showLines;
  }

  public boolean isShowBtns() {
    return showBtns;
  }

  public boolean isShowLbls() {
    return showLbls;
  }

  public boolean isShowAlert() {
    return showAlert;
  }

  public boolean isDisableWindow() {
    return disableWindow;
  }

  public boolean isPlaySound() {
    return playSound;
  }

  public boolean isPresetSound() {
    return presetSound;
  }

  public boolean isSendEmail() {
    return sendEmail;
  }

  public boolean isAttachImage() {
    return attachImage;
  }

  public boolean isShowHistory() {
    return showHistory;
  }

  public File getSoundFile() {
    return soundFile;
  }

  public int getHistoryDays() {
    return historyDays;
  }

  public boolean isOrderWarning() {
    return orderWarning;
  }

  public boolean isDeactivateWarning() {
    return deactivateWarning;
  }

  public boolean isClearHistory() {
    return clearHistory;
  }
  /**
   * Unlike the cached getters above, this reads the store on every call, so it has no field and
   * onChange has no case for this key.
   */
  public boolean isTriggerMultiple() {
    return is("triggerMultiple");
  }

  public AlertOperator getOperator() {
    return get("operator");
  }

  /**
   * Calls the base handler first, then refreshes the cached field for the changed key; keys with
   * no case here change only the store. A new cached setting needs both a field and a case, or its
   * getter keeps returning the initializer value.
   */
  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    super.onChange(key, oldValue, newValue);
    switch(key) {
      case "align": align = get(key); break;
      case "showLines": showLines = is(key); break;
      case "showBtns": showBtns = is(key); break;
      case "showLbls": showLbls = is(key); break;
      case "showAlert": showAlert = is(key); break;
      case "disableWindow": disableWindow = is(key); break;
      case "playSound": playSound = is(key); break;
      case "presetSound": presetSound = is(key); break;
      case "sendEmail": sendEmail = is(key); break;
      case "attachImage": attachImage = is(key); break;
      case "showHistory": showHistory = is(key); break;
      case "soundFile": soundFile = get(key); break;
      // The stored value is unboxed into an int field, so it must be a non-null integer.
      case "historyDays": historyDays = get(key); break;
      case "orderWarning": orderWarning = is(key); break;
      case "deactivateWarning": deactivateWarning = is(key); break;
      case "clearHistory": clearHistory = is(key); break;
    }
  }

  /**
   * Every instance returns the same static AlertDefinition.
   */
  @Override
  protected Definition getDefinition() { return def; }

  /**
   * Defaults used until a change for the key reaches onChange.
   */
  private Align align = Align.RIGHT;
  private boolean showLines = true;
  private boolean showBtns = true;
  private boolean showLbls = true;
  private boolean showAlert = true;
  private boolean disableWindow = false;
  private boolean playSound = true;
  private boolean presetSound = true;
  private boolean sendEmail = false;
  private boolean attachImage = true;
  private boolean showHistory = true;
  private boolean orderWarning = true;
  private boolean deactivateWarning = true;
  private boolean clearHistory = true;
  private File soundFile = null;
  /**
   * Retention in days; Alerts.read uses this to drop older history entries when it loads the
   * history file.
   */
  private int historyDays = 10;

  private static Definition def = new AlertDefinition();
}
