/*
 * Edits one shade entry of a SettingsBase: a color and, when the descriptor supports disabling, a
 * Display check box. With no stored ShadeInfo, the controls start from the descriptor's color and
 * enabled flag. commit writes a new ShadeInfo under the descriptor id, built from the descriptor's
 * line pairs or else from its two line keys and shade type. setBarTheme fills an empty color from
 * the theme.
 */
package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.ui.util.ColorPickerButton;

import javafx.scene.control.CheckBox;

public class ShadeSettingsRow extends ThemedBox {
  private ColorPickerButton colorPicker;
  private CheckBox showBox;
  private SettingsBase settings;
  private ShadeDescriptor descriptor;

  /** Constructor */
  public ShadeSettingsRow(ShadeDescriptor sd, SettingsBase set, boolean disabled) {
    settings = set;
    descriptor = sd;
    ShadeInfo value = settings.getShade(sd.getId());

    // The stored shade may be null, in which case the descriptor supplies the starting values.
    colorPicker = createColorPicker(value==null ? sd.getColor(): value.getColor());
    showBox = createCheckBox("LBL_DISPLAY", value==null? sd.isEnabled(): value.isEnabled());

    addNodes(colorPicker);
    // The check box is always created; when it is not shown, it keeps its starting state and
    // commit still stores that state.
    if (descriptor.isSupportsDisable()) addNodes(showBox);
    if (disabled) setDisable(true);
    refreshEnabled();
  }

  /** Stores the shade settings from the UI. */
  @Override
  public void commit() {
    // Line pairs take precedence; the two-key form is used only when the descriptor has none.
    if (descriptor.getLinePairs() != null)
      settings.set(descriptor.getId(), new ShadeInfo(descriptor.getLinePairs(), colorPicker.getAwtColor(), showBox.isSelected()));
    else
      settings.set(descriptor.getId(), new ShadeInfo(descriptor.getLineKey1(), descriptor.getLineKey2(), descriptor.getShadeType(), colorPicker.getAwtColor(), showBox.isSelected()));
  }

  @Override
  public void setBarTheme(BarTheme theme) {
    super.setBarTheme(theme);
    // The theme's study bar color is applied only when the picker holds no color, so a chosen
    // color is kept.
    if (colorPicker.getColor2() == null)
      colorPicker.setColor(theme.getStudyBar());
  }

  @Override
  public void refreshEnabled() {
    showBox.setDisable(isDisable());
    // The color picker is disabled when the row is disabled or the Display box is clear.
    colorPicker.setDisable(isDisable() || !showBox.isSelected());
  }
}
