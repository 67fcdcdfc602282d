/*
 * Edits the alert settings of each signal of a study in a JavaFX settings tab. The constructor
 * copies the model's signal entries into a working map keyed by signal key string, where the null
 * key stands for "all signals". It then builds the controls and loads the entry for the current
 * selection into them. storeToSettings writes control values back into the map entry for the
 * current key. It is reached through onValueChanged, the browse button and the email combo
 * listener, while refreshFromSettings fills the controls and raises the updating flag so no
 * write-back happens meanwhile. hasChanges compares the map with the model, and applyTo replaces
 * the model's signals with clones of the map entries.
 */
package settings.ui;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.EmailMethod;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.util.ColorChooserRow;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.platform.ui.util.SettingsTab;

import java.awt.Color;
import java.io.File;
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
import javafx.scene.layout.GridPane;
import app.study.StudyModel;

public class SignalSettingsTab extends SettingsTab
{
  private ComboBox signalCombo, alertCombo, soundCombo, emailCombo;
  private CheckBox enabledCheck, allBarSizesCheck, allSignalsCheck, presetSoundCheck, attachImageCheck, defaultEmailCheck;
  private PropertyButton barSizeSelector;
  private Control soundFileField;
  private Button browseButton, playButton;
  private Control emailField;
  private ColorChooserRow colorPicker;
  /**
   * updating is true only while refreshFromSettings fills the controls, so storeToSettings ignores
   * the change events that filling causes; smtpWarningShown limits the SMTP message to one showing
   * per tab instance.
   */
  private boolean updating = false, smtpWarningShown = false;
  /**
   * Working copies of SignalSettings keyed by signal key string; the null key holds the entry that
   * applies to all signals.
   */
  private Map signalSettingsMap;

  /**
   * Model being edited; it is read at construction and by hasChanges, and written only by apply.
   */
  private StudyModel settings;
  private BarSize barSize;

  public SignalSettingsTab(Study study, StudyModel settings, BarSize barSize, boolean showAllBarSizes)
  {
    super("TAB_SIGNALS");
    this.settings = settings;
    this.barSize = barSize;
    // Edits go to clones, so the model stays untouched until applyTo and hasChanges can compare
    // the two; null entries are skipped.
    signalSettingsMap = new HashMap();
    for(String key : (Set<String>) settings.getSignals().keySet())
    {
      SignalSettings ss = settings.getSignal(key);
      if (ss == null) continue;
      signalSettingsMap.put(key, ss.clone());
    }
    RuntimeDescriptor desc = study.getRuntimeDescriptor();
    // The signal selector row is shown only when the study has more than one signal.
    boolean showSignalSelector = desc.getSignals().size() > 1;

    signalCombo = UIUtil.createComboBox(desc.getSignals());
    // Switching signal only reloads the controls from that signal's map entry; nothing is stored
    // for the signal being left.
    signalCombo.valueProperty().addListener((ChangeListener<SignalDescriptor>) (b, old, val) -> refreshFromSettings());
    // All signals starts checked when the model has no signal entries or has an entry under the
    // null key.
    allSignalsCheck = createCheckBox("LBL_ALL", CommonUtil.isEmpty(settings.getSignals()) || settings.getSignal(null) != null);

    enabledCheck = createCheckBox("");
    allBarSizesCheck = createCheckBox("");
    barSizeSelector = new PropertyButton(this.barSize);
    // Bar size changes go through onValueChanged, so they are stored into the current entry right
    // away.
    barSizeSelector.barSizeProperty().addListener((InvalidationListener) o -> onValueChanged());

    alertCombo = createComboBox(new String[] {getString("BTN_YES"), getString("BTN_NO")});
    soundCombo = createComboBox(new String[] {getString("BTN_YES"), getString("BTN_NO")});
    presetSoundCheck = createCheckBox("LBL_USE_PRESET_SOUND", true);
    soundFileField = createFileField((File)null);
    // Errors from playing the sound are only printed to standard error, not shown to the user.
    playButton = createIconButton(Enums.Icon.PLAY, event -> {
      try { UIUtil.playSound(getFile(soundFileField)); }
      catch(Exception ex) { ex.printStackTrace(); }
    });
    // A cancelled chooser leaves the file unchanged; a chosen file enables Play and is stored at
    // once.
    browseButton = createButton("BTN_BROWSE", event -> {
      File file = chooseFile(getFile(soundFileField));
      if (file == null) return;
      setFile(soundFileField, file);
      playButton.setDisable(false);
      storeToSettings();
    });

    emailCombo = createComboBox(new String[] {getString("BTN_YES"), getString("BTN_NO")});
    attachImageCheck = createCheckBox("LBL_ATTACH_IMAGE", PlatformSettings.getAlertSettings().isAttachImage());
    emailField = createEmailField("");
    defaultEmailCheck = createCheckBox("LBL_USE_DEFAULT", true);
    colorPicker = createColorChooser((Color)null, Colors.WHITE);

    GridPane grid = createGridPane();
    int row = 0;

    // Rows are added conditionally and the row counter keeps the grid rows contiguous.
    if (showSignalSelector) grid.addRow(row++, createLabel("LBL_SIGNAL"), createHBox(signalCombo, allSignalsCheck));
    grid.addRow(row++, createLabel("LBL_ENABLED"), enabledCheck);
    if (showAllBarSizes) grid.addRow(row++, createLabel("LBL_ALL_BAR_SIZES"), createHBox(allBarSizesCheck, barSizeSelector));
    grid.addRow(row++, createLabel("LBL_SHOW_ALERT"), alertCombo);
    grid.addRow(row++, createLabel("LBL_PLAY_SOUND"), createHBox(soundCombo, presetSoundCheck));
    grid.addRow(row++, createLabel("LBL_SOUND_FILE"), createHBox(soundFileField, playButton, browseButton));
    grid.addRow(row++, createLabel("LBL_SEND_EMAIL"), createHBox(emailCombo, attachImageCheck));
    grid.addRow(row++, createLabel("LBL_EMAIL"), createHBox(emailField, defaultEmailCheck));
    grid.addRow(row++, createLabel("LBL_COLOR"), colorPicker);
    setCenter(grid);

    // With no model signals or a null-key entry, all signals is selected. Otherwise each working
    // entry with a null key selects all signals, and any other entry puts its signal into the
    // combo. With several entries the last one iterated wins, and HashMap order is unspecified.
    if (CommonUtil.isEmpty(settings.getSignals()) || settings.getSignal(null) != null)
      allSignalsCheck.setSelected(true);
    else
    {
      for(String key : (Set<String>) signalSettingsMap.keySet())
      {
        SignalSettings ss = (SignalSettings) signalSettingsMap.get(key);
        if (ss == null) continue;
        if (ss.getKey() == null) allSignalsCheck.setSelected(true);
        else signalCombo.setValue(desc.getSignal(ss.getKey()));
      }
    }

    // Stores the choice first. When the signal is enabled and Send Email is Yes, it focuses the
    // address field and warns once if no email method is configured. It then fills the field with
    // the current entry's address, or the platform's default recipient when that address is empty.
    emailCombo.valueProperty().addListener((InvalidationListener) v -> {
      storeToSettings();
      if (enabledCheck.isSelected() && isSendEmailSelected())
      {
        emailField.requestFocus();
        if (PlatformSettings.getEmailMethod() == EmailMethod.NONE && !smtpWarningShown)
        {
          getDialogs().showMessage("TITLE_SMTP_NOT_CONFIGURED", "MSG_SMTP_NOT_CONFIGURED");
          smtpWarningShown = true;
        }
        SignalSettings ss = getCurrentSettings();
        String to = PlatformSettings.getEmailTo();
        if (ss != null && !CommonUtil.isEmpty(ss.getEmailAddress())) to = ss.getEmailAddress();
        setEmailAddressInput(to);
      }
    });

    // Checking Use Default puts the platform default address into the field; unchecking leaves the
    // field as it is.
    defaultEmailCheck.selectedProperty().addListener((ChangeListener<Boolean>) (b, old, val) -> {
      if (val)
      {
        String to = CommonUtil.asString(PlatformSettings.getEmailTo());
        setEmailAddressInput(to);
      }
    });

    refreshFromSettings();
    updateDisabledState();
  }

  /** Returns the settings for the study element being edited */
  public StudyModel getSettings() { return settings; }
  /** Sets the settings for the study element being edited */
  public void setSettings(StudyModel settings) { this.settings = settings; }
  /** Returns the bar size being edited */
  public BarSize getBarSize() { return barSize; }
  /** Sets the bar size being edited */
  public void setBarSize(BarSize barSize) { this.barSize = barSize; }

  /**
   * The Yes/No combos hold localized strings, so only a value equal to the BTN_YES text counts as
   * Yes; null or any other value counts as No.
   */
  private boolean isPlaySoundSelected() { return CommonUtil.isEqual(soundCombo.getValue(), getString("BTN_YES")); }
  private boolean isShowAlertSelected() { return CommonUtil.isEqual(alertCombo.getValue(), getString("BTN_YES")); }
  private boolean isSendEmailSelected() { return CommonUtil.isEqual(emailCombo.getValue(), getString("BTN_YES")); }
  /**
   * The email field may be a TextField or a ComboBox, so both forms are handled; typed text is
   * trimmed.
   */
  private String  getEmailAddressInput()
  {
    if (emailField instanceof TextField) return CommonUtil.trim(((TextField)emailField).getText());
    return CommonUtil.asString(((ComboBox)emailField).getValue());
  }
  private void setEmailAddressInput(String email)
  {
    if (emailField instanceof TextField) ((TextField)emailField).setText(email);
    else ((ComboBox)emailField).setValue(email);
  }

  /**
   * Looks up the entry under the null key when all signals is checked, otherwise under the
   * selected descriptor's key string, which requires a selected signal. It returns null when no
   * entry exists yet.
   */
  private SignalSettings getCurrentSettings()
  {
    return allSignalsCheck.isSelected() ? (SignalSettings)signalSettingsMap.get(null) :
        (SignalSettings)signalSettingsMap.get(((SignalDescriptor)signalCombo.getValue()).getKeyAsString());
  }

  /**
   * With no entry for the current key, the controls show a disabled signal, all bar sizes, and the
   * platform's alert defaults for alert, sound, email and attach image. A stored entry is copied
   * field by field instead.
   */
  private void refreshFromSettings()
  {
    updating = true;
    SignalSettings ss = getCurrentSettings();
    if (ss == null)
    {
      enabledCheck.setSelected(false);
      allBarSizesCheck.setSelected(true);
      barSizeSelector.setBarSize(barSize);
      alertCombo.setValue(PlatformSettings.getAlertSettings().isShowAlert() ? getString("BTN_YES") : getString("BTN_NO"));
      soundCombo.setValue(PlatformSettings.getAlertSettings().isPlaySound() ? getString("BTN_YES") : getString("BTN_NO"));
      presetSoundCheck.setSelected(true);
      setFile(soundFileField, (File)null);
      emailCombo.setValue(PlatformSettings.getAlertSettings().isSendEmail() ? getString("BTN_YES") : getString("BTN_NO"));
      setEmailAddressInput(CommonUtil.asString(PlatformSettings.getEmailTo()));
      attachImageCheck.setSelected(PlatformSettings.getAlertSettings().isAttachImage());
      defaultEmailCheck.setSelected(true);
      colorPicker.setColor(null);
    }
    else
    {
      enabledCheck.setSelected(ss.isEnabled());
      allBarSizesCheck.setSelected(ss.isAllBarSizes());
      BarSize bs = ss.getBarSize();
      // For example, an entry with all bar sizes set shows the tab's own bar size in the selector
      // even if it holds another one.
      if (bs == null || ss.isAllBarSizes()) bs = this.barSize;
      barSizeSelector.setBarSize(bs);
      alertCombo.setValue(ss.isShowAlert() ? getString("BTN_YES") : getString("BTN_NO"));
      soundCombo.setValue(ss.isPlaySound() ? getString("BTN_YES") : getString("BTN_NO"));
      presetSoundCheck.setSelected(ss.isUsePresetSound());
      setFile(soundFileField, ss.getSoundFile());
      emailCombo.setValue(ss.isSendEmail() ? getString("BTN_YES") : getString("BTN_NO"));
      String email = CommonUtil.asString(ss.getEmailAddress());
      // An empty stored address with Send Email on displays the platform default recipient without
      // storing it.
      if (CommonUtil.isEmpty(email) && ss.isSendEmail())
        email = PlatformSettings.getEmailTo();
      setEmailAddressInput(email);
      defaultEmailCheck.setSelected(ss.isUseDefaultEmail());
      attachImageCheck.setSelected(ss.isAttachImage());
      colorPicker.setColor(ss.getColor());
    }
    updating = false;
  }

  /**
   * Reads every control into the entry for the current key and creates an entry with that key when
   * none exists.
   */
  private void storeToSettings()
  {
    if (updating) return;

    SignalSettings ss = null;
    String key = (allSignalsCheck.isSelected()) ? null : ((SignalDescriptor)signalCombo.getValue()).getKeyAsString();
    ss = (SignalSettings) signalSettingsMap.get(key);
    // Editing a specific signal drops the all-signals entry, so applyTo then writes the per-signal
    // entries instead.
    if (!allSignalsCheck.isSelected()) signalSettingsMap.remove(null);

    if (ss == null)
    {
      ss = new SignalSettings();
      ss.setKey(key);
      signalSettingsMap.put(key, ss);
    }
    ss.setEnabled(enabledCheck.isSelected());
    ss.setAllBarSizes(allBarSizesCheck.isSelected());
    ss.setBarSize(barSizeSelector.getBarSize());
    ss.setShowAlert(isShowAlertSelected());
    ss.setPlaySound(isPlaySoundSelected());
    ss.setUsePresetSound(presetSoundCheck.isSelected());
    ss.setSoundFile(getFile(soundFileField));
    ss.setSendEmail(isSendEmailSelected());
    // With Use Default checked no address is stored, only the flag.
    ss.setEmailAddress((defaultEmailCheck.isSelected()) ? null : getEmailAddressInput());
    ss.setUseDefaultEmail(defaultEmailCheck.isSelected());
    ss.setAttachImage(attachImageCheck.isSelected());
    ss.setColor(colorPicker.getColor());
  }

  /**
   * Enabled gates every control but the signal combo and all signals check. Sound options also
   * need Play Sound set to Yes. The file field, Browse and Play further need the preset sound
   * unchecked, and Play also needs a chosen file. Email options need Send Email set to Yes, and
   * the address field also needs Use Default unchecked.
   */
  @Override
  public void updateDisabledState()
  {
    signalCombo.setDisable(isDisable() || allSignalsCheck.isSelected());
    boolean disable = isDisable() || !enabledCheck.isSelected();
    allBarSizesCheck.setDisable(disable);
    barSizeSelector.setDisable(disable || allBarSizesCheck.isSelected());
    alertCombo.setDisable(disable);
    soundCombo.setDisable(disable);
    emailCombo.setDisable(disable);
    presetSoundCheck.setDisable(disable || !isPlaySoundSelected());
    browseButton.setDisable(disable || !isPlaySoundSelected() || presetSoundCheck.isSelected());
    File f = getFile(soundFileField);
    playButton.setDisable(disable || !isPlaySoundSelected() || presetSoundCheck.isSelected() || f == null);
    soundFileField.setDisable(disable || !isPlaySoundSelected() || presetSoundCheck.isSelected());
    defaultEmailCheck.setDisable(disable || !isSendEmailSelected());
    emailField.setDisable(disable || !isSendEmailSelected() || defaultEmailCheck.isSelected());
    attachImageCheck.setDisable(disable || !isSendEmailSelected());
    colorPicker.setDisable(disable);
  }

  /**
   * Returns false when both the map and the model have no signals. Otherwise each map entry is
   * compared with the model's entry under the same key, and the first difference returns true.
   */
  @Override
  public boolean hasChanges()
  {
    if (CommonUtil.isEmpty(signalSettingsMap) && CommonUtil.isEmpty(settings.getSignals())) return false;

    for(String key : (Set<String>) signalSettingsMap.keySet())
    {
      SignalSettings ss = (SignalSettings) signalSettingsMap.get(key);
      SignalSettings ss2 = settings.getSignal(key);
      if (!CommonUtil.isEqual(ss, ss2)) return true;
    }
    return false;
  }

  /**
   * Stores before notifying so that listeners see the updated map.
   */
  @Override
  public void onValueChanged()
  {
    storeToSettings();
    notifyChanged();
  }

  @Override
  public void apply()
  {
    applyTo(settings);
  }

  /**
   * Clears the model's signals and writes clones. When a null-key entry exists, only it is written
   * and per-signal entries are dropped. The email address in the field and the chosen sound file
   * are then added to the platform's lists when present.
   */
  public void applyTo(StudyModel studyModel)
  {
    studyModel.getSignals().clear();
    if (signalSettingsMap.get(null) != null)
    {
      studyModel.setSignal(null, ((SignalSettings) signalSettingsMap.get(null)).clone());
    }
    else
    {
      for(String key : (Set<String>) signalSettingsMap.keySet())
      {
        SignalSettings ss = (SignalSettings) signalSettingsMap.get(key);
        if (ss == null) continue;
        studyModel.setSignal(key, ss.clone());
      }
    }

    String email = getEmailAddressInput();
    if (CommonUtil.isNotEmpty(email))
      PlatformSettings.addEmailAddress(email);
    File file = getFile(soundFileField);
    if (file != null) PlatformSettings.addSoundFile(file);
  }
}
