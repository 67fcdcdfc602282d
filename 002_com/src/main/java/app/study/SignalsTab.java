/*
 * Edits per-signal alert settings for a study, working on a private map of cloned SignalSettings
 * keyed by signal key, where the null key holds a single entry covering all signals. Selecting a
 * signal loads its entry into the controls through updateControls, and edits flow back through
 * applyControls, which creates an entry on first edit. refresh enables controls from the current
 * choices, isChanged compares the map with the model, and writeSettings copies clones into the
 * StudyModel on apply. The updating flag keeps applyControls from running while updateControls
 * fills the controls.
 */
package app.study;

import app.ui3.BarSizeMenuButton;
import app.ui3.ColorChooser2;
import app.ui3.SettingsPanel;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.EmailMethod;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.awt.Color;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SignalsTab extends SettingsPanel {
  private StudyModel settings;
  private BarSize barSize;
  private ComboBox signalCombo, alertCombo, soundCombo, emailCombo;
  private CheckBox enabledBox, allBarSizesBox, allSignalsBox, presetSoundBox, attachImageBox, defaultEmailBox;
  private BarSizeMenuButton barSizePicker;
  private ColorChooser2 colorPicker;
  private Button browseButton, playButton;
  private Control soundFileControl, emailControl;
  // updating is true only inside updateControls so listeners fired by its setValue calls do not
  // write half-loaded values back; smtpWarned limits the SMTP warning to once per tab instance.
  private boolean updating = false, smtpWarned = false;
  // Working copy of the signal settings, keyed by signal key string, with the null key meaning the
  // all-signals entry.
  private Map signalSettingsMap;

  public SignalsTab(Study study, StudyModel settings, BarSize barSize, boolean includeAllBarSizesOption) {
    super("TAB_SIGNALS");
    this.settings = settings;
    this.barSize = barSize;
    signalSettingsMap = new HashMap();
    // Each stored entry is cloned so edits stay in this tab until writeSettings; keys whose
    // settings are null are skipped.
    for (String s : (Set<String>) settings.getSignals().keySet()) {
      SignalSettings ss = settings.getSignalSettings(s);
      if (ss == null)
        continue;
      signalSettingsMap.put(s, ss.clone());
    }

    var rd = study.getRuntimeDescriptor();
    var signalInsertOffset = 0;
    // The signal row is shown only when the study declares more than one signal; with exactly one
    // signal the combo and "All" box are never added to the grid.
    if (rd.getSignals().size() > 1) {
      signalInsertOffset = 1;
    }

    signalCombo = UIUtil.createComboBox((Collection) rd.getSignals());
    // Every selection change reloads the controls from the newly selected signal's entry.
    signalCombo.valueProperty().addListener((ChangeListener) (obs, o, n) -> {
      updateControls();
    });
    // "All" starts checked when no signals are stored or when an all-signals entry with the null
    // key exists.
    allSignalsBox = createCheckBox("LBL_ALL", Util.isEmpty(settings.getSignals()) || settings.getSignalSettings(null) != null);
    enabledBox = createCheckBox("");
    allBarSizesBox = createCheckBox("");
    barSizePicker = new BarSizeMenuButton(this.barSize);
    // A bar size change copies the controls into the map and notifies listeners through reset.
    barSizePicker.sizeProperty().addListener((InvalidationListener) e -> {
      reset();
    });
    alertCombo = createComboBox(message("BTN_YES"), message("BTN_NO"));
    soundCombo = createComboBox(message("BTN_YES"), message("BTN_NO"));
    presetSoundBox = createCheckBox("LBL_USE_PRESET_SOUND", true);
    soundFileControl = createFileControl((File) null);
    // Playback failures are printed and otherwise ignored.
    playButton = createIconButton(Icon.PLAY, e -> {
      try {
        UIUtil.playSound(readSoundFile(soundFileControl));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });
    // Browsing starts from the current sound file; cancelling returns before anything changes,
    // otherwise the file is stored, play is enabled and the controls are copied into the map.
    browseButton = createButton("BTN_BROWSE", e -> {
      File F = readSoundFile(soundFileControl);
      File f = chooseFile(F);
      if (f == null) return;
      writeSoundFile(soundFileControl, f);
      playButton.setDisable(false);
      applyControls();
    });
    emailCombo = createComboBox(message("BTN_YES"), message("BTN_NO"));
    attachImageBox = createCheckBox("LBL_ATTACH_IMAGE", AppConfig.getAlertSettings().isAttachImage());
    emailControl = createEmailControl("");
    defaultEmailBox = createCheckBox("LBL_USE_DEFAULT", true);
    colorPicker = createColorChooser((Color) null, ColorConstants.WHITE);

    var grid = createGrid();
    int r = 0;

    if (signalInsertOffset != 0) {
      grid.addRow(r++, createLabel("LBL_SIGNAL"), createNodeRow(signalCombo, allSignalsBox));
    }

    grid.addRow(r++, createLabel("LBL_ENABLED"), enabledBox);
    if (includeAllBarSizesOption) {
      grid.addRow(r++, createLabel("LBL_ALL_BAR_SIZES"), createNodeRow(allBarSizesBox, barSizePicker));
    }
    grid.addRow(r++, createLabel("LBL_SHOW_ALERT"), alertCombo);
    grid.addRow(r++, createLabel("LBL_PLAY_SOUND"), createNodeRow(soundCombo, presetSoundBox));
    grid.addRow(r++, createLabel("LBL_SOUND_FILE"), createNodeRow(soundFileControl, playButton, browseButton));
    grid.addRow(r++, createLabel("LBL_SEND_EMAIL"), createNodeRow(emailCombo, attachImageBox));
    grid.addRow(r++, createLabel("LBL_EMAIL"), createNodeRow(emailControl, defaultEmailBox));
    grid.addRow(r++, createLabel("LBL_COLOR"), colorPicker);
    setCenter(grid);

    // Select the signal that matches the key of the stored settings
    if (!Util.isEmpty(settings.getSignals()) && settings.getSignalSettings(null) == null) {
      // With several stored entries the combo ends on whichever entry the HashMap yields last,
      // since each non-null key overwrites the selection.
      for (String key : (Set<String>) signalSettingsMap.keySet()) {
        SignalSettings ss = (SignalSettings) signalSettingsMap.get(key);
        if (ss == null) continue;
        if (ss.getKey() == null) { // All Signals setting
          allSignalsBox.setSelected(true);
        }
        else {
          signalCombo.setValue(rd.getSignal(ss.getKey()));
        }
      }
    }
    else {
      // Reached when nothing is stored or an all-signals entry exists.
      allSignalsBox.setSelected(true);
    }    
    
    // The controls are applied first, then, when the signal is enabled and email is Yes, the
    // address control gets focus, the SMTP warning appears once if no email method is configured,
    // and the address is filled from the current entry or else from the default email.
    emailCombo.valueProperty().addListener((InvalidationListener) e -> {
      applyControls();
      if (enabledBox.isSelected() && isSendEmail2()) {
        emailControl.requestFocus();
        if (AppConfig.getEmailMethod() == EmailMethod.NONE && !smtpWarned) {
          getNotifier().showWarning("TITLE_SMTP_NOT_CONFIGURED", "MSG_SMTP_NOT_CONFIGURED");
          smtpWarned = true;
        }

        SignalSettings controllingSettings = getSignalSettings();
        String email = AppConfig.getDefaultEmail();
        if ((controllingSettings != null) && !Util.isEmpty(controllingSettings.getEmailAddress())) {
          email = controllingSettings.getEmailAddress();
        }
        setEmailAddress(email);
      }
    });

    // Checking "use default" replaces the address with the default; unchecking leaves the current
    // text in place.
    defaultEmailBox.selectedProperty().addListener((ChangeListener) (obs, o, n) -> {
      if ((Boolean) n) {
        setEmailAddress(Util.toString(AppConfig.getDefaultEmail()));
      }
    });

    // Loads the initially selected entry, then sets enabled states from it.
    updateControls();
    refresh();
  }

  public StudyModel getSettings() {
    return settings;
  }

  public void setSettings(StudyModel settings) {
    this.settings = settings;
  }

  public BarSize getBarSize() {
    return barSize;
  }

  public void setBarSize(BarSize barSize) {
    this.barSize = barSize;
  }

  // The yes/no combos hold localized message strings, so each of these tests is true only when the
  // value equals the BTN_YES message.
  private boolean isPlaySound2() {
    return Util.compare(soundCombo.getValue(), message("BTN_YES"));
  }

  private boolean isShowAlert2() {
    return Util.compare(alertCombo.getValue(), message("BTN_YES"));
  }

  private boolean isSendEmail2() {
    return Util.compare(emailCombo.getValue(), message("BTN_YES"));
  }

  // emailControl is either a TextField, whose text is trimmed, or a ComboBox, whose value is
  // turned into a string.
  private String getEmailAddress() {
    if (emailControl instanceof TextField) {
      return Util.trim(((TextField) emailControl).getText());
    }
    return Util.toString(((ComboBox) emailControl).getValue());
  }

  private void setEmailAddress(String email) {
    if (emailControl instanceof TextField) {
      ((TextField) emailControl).setText(email);
    }
    else {
      ((ComboBox)emailControl).setValue(email);
    }
  }

  // Returns the null-key entry when "All" is checked, otherwise the entry for the selected
  // descriptor's key; the result is null when no entry exists yet.
  private SignalSettings getSignalSettings() {
    return allSignalsBox.isSelected() ? (SignalSettings) signalSettingsMap.get(null) : (SignalSettings) signalSettingsMap.get(((SignalDescriptor) signalCombo.getValue()).getKeyAsString());
  }

  // A missing entry shows defaults: disabled, all bar sizes, alert, sound and email choices and
  // attach image from AppConfig's alert settings, and the default email.
  private void updateControls() {
    updating = true;
    SignalSettings ss = getSignalSettings();
    if (ss == null) {
      enabledBox.setSelected(false);
      allBarSizesBox.setSelected(true);
      barSizePicker.setBarSize(barSize);
      alertCombo.setValue(AppConfig.getAlertSettings().isShowAlert() ? message("BTN_YES") : message("BTN_NO"));
      soundCombo.setValue(AppConfig.getAlertSettings().isPlaySound() ? message("BTN_YES") : message("BTN_NO"));
      presetSoundBox.setSelected(true);
      writeSoundFile(soundFileControl, (File) null);
      emailCombo.setValue(AppConfig.getAlertSettings().isSendEmail() ? message("BTN_YES") : message("BTN_NO"));
      setEmailAddress(Util.toString(AppConfig.getDefaultEmail()));
      attachImageBox.setSelected(AppConfig.getAlertSettings().isAttachImage());
      defaultEmailBox.setSelected(true);
      colorPicker.setColor((Color) null);
    }
    else {
      enabledBox.setSelected(ss.isEnabled());
      allBarSizesBox.setSelected(ss.isAllBarSizes());

      // Show the source bar size when all bar sizes are selected or no bar size is set
      BarSize current = ss.getBarSize();
      if (current == null || ss.isAllBarSizes()) {
        current = barSize;
      }
      barSizePicker.setBarSize(current);

      alertCombo.setValue(ss.isShowAlert() ? message("BTN_YES") : message("BTN_NO"));
      soundCombo.setValue(ss.isPlaySound() ? message("BTN_YES") : message("BTN_NO"));
      presetSoundBox.setSelected(ss.isUsePresetSound());
      writeSoundFile(soundFileControl, ss.getSoundFile());
      
      emailCombo.setValue(ss.isSendEmail() ? message("BTN_YES") : message("BTN_NO"));
      String email = Util.toString(ss.getEmailAddress());
      // For example, an entry with no address and email on shows the default email, while one with
      // email off shows an empty address.
      if (Util.isEmpty(email) && ss.isSendEmail()) {
        email = AppConfig.getDefaultEmail();
      }
      setEmailAddress(email);
      defaultEmailBox.setSelected(ss.isUseDefaultEmail());
      attachImageBox.setSelected(ss.isAttachImage());
      colorPicker.setColor(ss.getColor());
    }
    updating = false;
  }

  // Copies every control into the entry for the current key; skipped while updateControls is
  // filling the controls.
  private void applyControls() {
    if (updating) return;
    SignalSettings ss = null;
    String key = allSignalsBox.isSelected() ? null : ((SignalDescriptor) signalCombo.getValue()).getKeyAsString();
    ss = (SignalSettings) signalSettingsMap.get(key);

    // If we have specific signal settings, then remove the one for all setting and
    // use only the settings for the selected signal
    if (!allSignalsBox.isSelected()) {
      // writeSettings writes only the all-signals entry whenever one exists, so it must be gone
      // before per-signal entries can be saved.
      signalSettingsMap.remove(null);
    }

    // The first edit for a key creates its entry.
    if (ss == null) {
      ss = new SignalSettings();
      ss.setKey(key);
      signalSettingsMap.put(key, ss);
    }
    ss.setEnabled(enabledBox.isSelected());
    ss.setAllBarSizes(allBarSizesBox.isSelected());
    ss.setBarSize(barSizePicker.getBarSize());
    ss.setShowAlert(isShowAlert2());
    ss.setPlaySound(isPlaySound2());
    ss.setUsePresetSound(presetSoundBox.isSelected());
    ss.setSoundFile(readSoundFile(soundFileControl));
    ss.setSendEmail(isSendEmail2());
    // With the default box checked the address is stored as null; updateControls then shows the
    // default email when the entry sends email.
    ss.setEmailAddress(defaultEmailBox.isSelected() ? null : getEmailAddress());
    ss.setUseDefaultEmail(defaultEmailBox.isSelected());
    ss.setAttachImage(attachImageBox.isSelected());
    ss.setColor(colorPicker.getColor());
  }

  @Override
  public void refresh() {
    // For example, with "Enabled" unchecked every control below it is disabled, and the sound
    // file, browse and play controls also need sound Yes and the preset sound unchecked.
    signalCombo.setDisable(isDisable() || allSignalsBox.isSelected());
    boolean disable = isDisable() || !enabledBox.isSelected();
    allBarSizesBox.setDisable(disable);

    barSizePicker.setDisable(disable || allBarSizesBox.isSelected());
    alertCombo.setDisable(disable);
    soundCombo.setDisable(disable);
    emailCombo.setDisable(disable);
    presetSoundBox.setDisable(disable || !isPlaySound2());
    browseButton.setDisable(disable || !isPlaySound2() || presetSoundBox.isSelected());
    File f = readSoundFile(soundFileControl);
    // Play additionally needs a sound file to be set.
    playButton.setDisable(disable || !isPlaySound2() || presetSoundBox.isSelected() || f == null);
    soundFileControl.setDisable(disable || !isPlaySound2() || presetSoundBox.isSelected());
    defaultEmailBox.setDisable(disable || !isSendEmail2());
    emailControl.setDisable(disable || !isSendEmail2() || defaultEmailBox.isSelected());
    attachImageBox.setDisable(disable || !isSendEmail2());
    colorPicker.setDisable(disable);
  }

  @Override
  public boolean isChanged() {
    // Only keys present in the working map are compared with the model's entries; any difference
    // counts as a change.
    if (Util.isEmpty(signalSettingsMap) && Util.isEmpty(settings.getSignals())) return false;
    for (String key : (Set<String>) signalSettingsMap.keySet()) {
      if (!Util.compare((SignalSettings) signalSettingsMap.get(key), settings.getSignalSettings(key))) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void reset() {
    applyControls();
    fireChanged();
  }

  @Override
  public void notifyApply() {
    writeSettings(settings);
  }

  public void writeSettings(StudyModel settings) {
    // The model's signals are cleared first so entries dropped from the map do not survive.
    settings.getSignals().clear();
    
    // An all-signals entry wins over per-signal entries; either way clones are written so the tab
    // and the model never share the same object.
    if (signalSettingsMap.get(null) != null) {      
      settings.setSignalSettings(null, ((SignalSettings) signalSettingsMap.get(null)).clone());
    }
    else {
      for (String key : (Set<String>) signalSettingsMap.keySet()) {
        SignalSettings ss = (SignalSettings) signalSettingsMap.get(key);
        if (ss == null) continue;
        settings.setSignalSettings(key, ss.clone());
      }
    }

    // A valid address is also stored as the SMTP recipient, and a chosen sound file is added to
    // the recent sound files.
    String email = getEmailAddress();
    if (Util.isValidEmail(email)) {
      AppConfig.setSmtpTo(email);
    }
    File f = readSoundFile(soundFileControl);
    if (f != null) {
      AppConfig.addRecentSoundFile(f);
    }
  }
}
