/*
 * Edits a shade setting's color and display flag, starting from the stored ShadeInfo or, when none
 * is stored, from the descriptor's defaults. Every color change or check box toggle calls apply at
 * once. apply stores a new ShadeInfo under the descriptor's id. It builds that ShadeInfo from the
 * descriptor's line pairs when there are any, and otherwise from its two line keys and shade type.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;

import javafx.scene.control.CheckBox;

public class ShadeEditor extends SettingControl {
  private ColorMenuButton colorButton;
  private CheckBox enabledCheck;
  private SettingsBase settings;
  private ShadeDescriptor descriptor;

  public ShadeEditor(ShadeDescriptor sd, SettingsBase settings, boolean disable) {
    this.settings = settings;
    descriptor = sd;
    ShadeInfo si = settings.getShade(sd.getId());
    colorButton = createColorButton(si == null ? sd.getColor() : si.getColor());
    // The check box is created even when it is not shown, and apply always reads it. Without
    // disable support, the starting flag is therefore kept.
    enabledCheck = createCheckBox("LBL_DISPLAY", si == null ? sd.isEnabled() : si.isEnabled());

    addNode(colorButton);
    if (sd.isSupportsDisable())
      addNode(enabledCheck);
    // Edits are written at once, as ColorSettingEditor does: the forms call no apply().
    colorButton.colorProperty().addListener((v,o,n) -> apply());
    // The enabled state is updated before apply, so the color button is greyed out or freed at the
    // same moment the flag is stored.
    enabledCheck.selectedProperty().addListener((v,o,n) -> { updateEnabledState(); apply(); });

    if(disable) setDisable(true);

    updateEnabledState();
  }

  @Override
  public void apply() {
    if (descriptor.getLinePairs() != null) {
      settings.set(descriptor.getId(), new ShadeInfo(descriptor.getLinePairs(), colorButton.getAwtColor(), enabledCheck.isSelected()));
    } else {
      settings.set(descriptor.getId(), new ShadeInfo(descriptor.getLineKey1(), descriptor.getLineKey2(), descriptor.getShadeType(),
          colorButton.getAwtColor(), enabledCheck.isSelected()));
    }
  }

  @Override
  public void applyTheme(BarTheme theme) {
    super.applyTheme(theme);
    // A button with no color takes the theme's study bar color, so a shade with no color set still
    // shows one.
    if (colorButton.getColor2() == null) {
      colorButton.setAwtColor(theme.getStudyBar());
    }
  }

  @Override
  public void updateEnabledState() {
    enabledCheck.setDisable(isDisable());
    colorButton.setDisable(isDisable() || !enabledCheck.isSelected());
  }

}
