package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Specifies how a signal should be handled: whether and on which bar sizes it is plotted, the color used to plot it,
 * and whether it should cause an alert, a sound or an email.
 */
public class SignalSettings implements Identifiable, MWJsonUtil, Cloneable {
  private String key;
  private boolean enabled = false;
  private boolean allBarSizes = true;
  /**
   * The alert and email fields start from the application-wide alert settings at the time of
   * construction. fromJSON does not use these values; it falls back to its own fixed defaults.
   */
  private boolean showAlert = AppConfig.getAlertSettings().isShowAlert();
  private boolean playSound = AppConfig.getAlertSettings().isPlaySound();
  private boolean usePresetSound = true;
  private boolean sendEmail = AppConfig.getAlertSettings().isSendEmail();
  private boolean attachImage = AppConfig.getAlertSettings().isAttachImage();
  /**
   * Starts as the application default address, but fromJSON replaces it with the stored value,
   * which may be null.
   */
  private String emailAddress = AppConfig.getDefaultEmail();
  private boolean useDefaultEmail = false;
  private BarSize barSize = null;
  private int interval;
  private File soundFile;
  private Color color;

  public SignalSettings() { }

  /**
   * All fields are loaded from jc. Any flag not stored takes the fixed default given in fromJSON,
   * not the application alert settings.
   */
  public SignalSettings(JSONObject jc) {
      fromJSON(jc);
  }


  /**
   * Get the key associated with the signal
   * @return The key for the signal
   */
  public String getKey() { return key; }

  /**
   * Sets the key for the signal associated with this signal object
   * @param key The key to set
   */
  public void setKey(String key) { this.key = key; }

  /**
   * Gets the enabled flag of the signal - this controls whether the signal is plotted or not
   * @return true if the signal should be plotted; false otherwise
   */
  public boolean isEnabled() { return enabled; }

  /**
   * Sets the enabled flag of the signal - this controls whether the signal is plotted or not
   * @param enabled the enabled flag: true means the signal should be plotted; false otherwise
   */
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /**
   * Is this signal enabled for all bar sizes?
   * @return true if the signal should be plotted for all bar sizes, else false if it should only be plotted on predefined bar sizes
   */
  public boolean isAllBarSizes() { return allBarSizes; }

  /**
   * Set if the signal should be plotted for all bar sizes, else false if it should only be plotted on predefined bar sizes
   * @param allBarSizes The allBarSizes flag of the signal - if true it is plotted for all bar sizes; false otherwise
   */
  public void setAllBarSizes(boolean allBarSizes) { this.allBarSizes = allBarSizes; }

  /**
   * Sets the bar size plotted on a chart instance for the signal
   * @param barSize The barSize to set
   */
  public void setBarSize(BarSize barSize) { this.barSize = barSize; }

  /**
   * Gets the bar size plotted on a chart instance for the signal
   * @return the barSize plotted on a chart instance for the signal
   */
  public BarSize getBarSize() { return barSize; }

  /**
   * Sets the interval of the bars plotted on a chart instance for the signal
   * @param interval the interval of the bars plotted on a chart instance for the signal
   */
  public void setInterval(int interval) { this.interval = interval; }

  /**
   * Gets the interval of the bars plotted on a chart instance for the signal
   * @return the interval of the bars plotted on a chart instance for the signal
   */
  public int getInterval() { return interval; }

  /**
   * Gets the showAlert flag of the signal - when true then an alert is displayed to the end user when the signal occurs
   * @return true if an alert should be displayed when the signal occurs, false otherwise
   */
  public boolean isShowAlert() { return showAlert; }

  /**
   * Sets the showAlert flag of the signal - when true then an alert is displayed to the end user when the signal occurs
   * @param showAlert the showAlert flag of the signal - when true then an alert is displayed to the end user when the signal occurs
   */
  public void setShowAlert(boolean showAlert) { this.showAlert = showAlert; }

  /**
   * Gets the playSound flag of the signal - when true then a sound is played when the signal occurs
   * @return true if a sound should be played when the signal occurs, false otherwise
   */
  public boolean isPlaySound() { return playSound; }

  /**
   * Sets the playSound flag of the signal - when true then a sound is played when the signal occurs
   * @param playSound the playSound flag of the signal - when true then a sound is played when the signal occurs
   */
  public void setPlaySound(boolean playSound) { this.playSound = playSound; }

  /**
   * Gets the usePresetSound flag of the signal - when true then a preset sound is played when the signal occurs
   * @return true if a preset sound should be played when the signal occurs, false otherwise
   */
  public boolean isUsePresetSound() { return usePresetSound; }

  /**
   * Sets the usePresetSound flag of the signal - when true then a preset sound is played when the signal occurs
   * @param usePresetSound the usePresetSound flag of the signal - when true then a preset sound is played when the signal occurs
   */
  public void setUsePresetSound(boolean usePresetSound) { this.usePresetSound = usePresetSound; }

  /**
   * Get the sound file to play when the signal occurs
   * @return the sound file to play when the signal occurs
   */
  public File getSoundFile() {
    return soundFile;
  }

  /**
   * Sets the sound file to play when the signal occurs
   * @param soundFile the sound file to play when the signal occurs
   */
  public void setSoundFile(File soundFile) {
    this.soundFile = soundFile;
  }

  /**
   * Gets the sendEmail flag of the signal - when true then an email is sent when the signal occurs
   * @return true if an email should be sent when the signal occurs, false otherwise
   */
  public boolean isSendEmail() { return sendEmail; }

  /**
   * Sets the sendEmail flag of the signal - when true then an email is sent when the signal occurs
   * @param sendEmail the sendEmail flag of the signal - when true then an email is sent when the signal occurs
   */
  public void setSendEmail(boolean sendEmail) { this.sendEmail = sendEmail; }

  /**
   * Gets the attachImage flag of the signal - when true then an image should be included with an email when the signal occurs
   * @return true if an image should be attached to an email when the signal occurs, false otherwise
   */
  public boolean isAttachImage() { return attachImage; }

  /**
   * Sets the attachImage flag of the signal - when true then an image should be included with an email when the signal occurs
   * @param attachImage the attachImage flag of the signal - when true then an image should be included with an email when the signal occurs
   */
  public void setAttachImage(boolean attachImage) { this.attachImage = attachImage; }

  /**
   * Gets the emailAddress of the signal - when the signal occurs an email should be sent to this address
   * @return the email address to send to when the signal occurs
   */
  public String getEmailAddress() { return emailAddress; }

  /**
   * Sets the email address to send an email to when the signal occurs.
   * @param emailAddress The email address to send an email to when the signal occurs
   */
  public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }

  /**
   * Gets the useDefaultEmail flag of the signal - when true the default emailAddress is used when the signal occurs
   * @return true if the default email address should be used when the signal occurs
   */
  public boolean isUseDefaultEmail() { return useDefaultEmail; }

  /**
   * Sets the useDefaultEmail flag of the signal - when true the default emailAddress is used when the signal occurs
   * @param useDefaultEmail the useDefaultEmail flag of the signal - when true the default emailAddress is used when the signal occurs
   */
  public void setUseDefaultEmail(boolean useDefaultEmail) { this.useDefaultEmail = useDefaultEmail; }

  /**
   * Gets the color used to plot the signal
   * @return the color used to plot the signal
   */
  public Color getColor() { return color; }

  /**
   * Sets the color used to plot the signal
   * @param color The color used to plot the signal
   */
  public void setColor(Color color) { this.color = color; }

  @Override
  public List getNVPs() {
    // Each default passed here matches the default used in fromJSON, so values equal to the
    // default can be left out and still read back the same. Changing a default in one place
    // without the other changes what gets restored.
    return Util.list(
      strNvp("key", key),
      nvp("enabled", enabled, false),
      nvp("allBarSizes", allBarSizes, true),
      nvp("barSize", barSize), nvp("interval", interval, 0),
      nvp("showAlert", showAlert, true), nvp("playSound", playSound, true),
      nvp("usePresetSound", usePresetSound, true), nvp("soundFile", soundFile),
      nvp("sendEmail", sendEmail, false), nvp("attachImage", attachImage, false),
      strNvp("emailAddress", emailAddress), nvp("useDefaultEmail", useDefaultEmail),
      nvp("color", color)
    );
  }

  @Override
  public void fromJSON(JSONObject jc) {
    key = jc.str("key");
    enabled = jc.is("enabled", false);
    allBarSizes = jc.is("allBarSizes", true);
    barSize = readBarSize(jc, "barSize");
    interval = jc.getInt("interval", 0);
    showAlert = jc.is("showAlert", true);
    playSound = jc.is("playSound", true);
    usePresetSound = jc.is("usePresetSound", true);
    soundFile = jc.getFile("soundFile");
    sendEmail = jc.is("sendEmail", false);
    attachImage = jc.is("attachImage", false);
    emailAddress = jc.str("emailAddress");
    // Unlike the other flags, no default is given here, so a missing value falls to whatever
    // jc.is(name) returns.
    useDefaultEmail = jc.is("useDefaultEmail");
    color = jc.getColor("color");
    // A stored address that is present and differs from the current application default turns off
    // useDefaultEmail. This keeps a custom address in use even if the flag was saved as true. An
    // empty or matching address leaves the flag as stored.
    if (!Util.isEmpty(emailAddress) && !Util.compare(emailAddress, AppConfig.getDefaultEmail())) useDefaultEmail = false;
  }


  public static SignalSettings fromJson(Map jsonMap) {
      // The map is wrapped in a JSONObject and decoded exactly like a stored setting.
      JSONObject jc = new JSONObject(jsonMap);
      return new SignalSettings(jc);
    }

  @Override
  public SignalSettings clone() {
      try {
          // This is a shallow copy. SignalSettings declares Cloneable, so Object.clone()
          // returns a field-by-field copy.
          return (SignalSettings)super.clone();
      } catch (Exception ex) {
          return null;
      }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof SignalSettings)) return false;
    SignalSettings other = (SignalSettings)obj;
    // barSize is compared by reference, so two equal but separate BarSize instances make the
    // settings unequal. useDefaultEmail is not compared. equals is overridden while hashCode is
    // not.
    return enabled == other.enabled && allBarSizes == other.allBarSizes &&
        showAlert == other.showAlert && playSound == other.playSound &&
        usePresetSound == other.usePresetSound && sendEmail == other.sendEmail &&
        attachImage == other.attachImage && barSize == other.barSize &&
        interval == other.interval && Util.compare(color, other.color) &&
        Util.compare(emailAddress, other.emailAddress) && Util.compare(key, other.key) &&
        Util.compare(soundFile, other.soundFile);
  }

  public void update(SignalSettings settings) {
    if (settings == null) return;

    // Copies every field except useDefaultEmail, which keeps its current value. A null argument
    // changes nothing.
    this.key = settings.getKey();
    this.enabled = settings.enabled;
    this.allBarSizes = settings.allBarSizes;
    this.showAlert = settings.showAlert;
    this.playSound = settings.playSound;
    this.usePresetSound = settings.usePresetSound;
    this.sendEmail = settings.sendEmail;
    this.emailAddress = settings.emailAddress;
    this.attachImage = settings.attachImage;
    this.barSize = settings.barSize;
    this.interval = settings.interval;
    this.soundFile = settings.soundFile;
    this.color = settings.color;

  }
}
