/*
 * Settings row for one bar: a colour picker, a pencil button opening the properties dialog and,
 * when the descriptor allows disabling, a display box. Values start from the stored bar record or,
 * without one, the descriptor's defaults; colour and display changes commit at once through
 * commitValue.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;

import java.awt.Color;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

public class BarSettingRow extends SettingControl {
  private ColorMenuButton colorPicker;
  private CheckBox displayCheckBox;
  private Button editButton;
  private SettingsBase settings;
  /**
   * Null means automatic width, as the properties dialog treats it; only that dialog changes it
   * here, and setting it does not commit.
   */
  private Integer fixedWidth;
  private BarDescriptor descriptor;
  /**
   * Set when the starting colour is null; the picker then shows the theme's study-bar colour, and
   * applyTheme keeps replacing it with the new theme's.
   */
  private boolean useThemeColor;

  public BarSettingRow(BarDescriptor desc, SettingsBase settings, boolean readOnly) {
    this.settings = settings;
    this.descriptor = desc;
    BarInfo bi = settings.getBars(desc.getId());
    Color color;
    boolean display;
    if (bi != null) {
      color = bi.getColor();
      display = bi.isEnabled();
      fixedWidth = bi.getFixedWidth();
    }
    else {
      color = desc.getColor();
      display = desc.isEnabled();
      fixedWidth = desc.getFixedWidth();
    }
    useThemeColor = (color == null);
    colorPicker = createColorButton(color == null ? BarTheme.getTheme().getStudyBar() : color);
    displayCheckBox = createCheckBox("LBL_DISPLAY", display);
    editButton = createIconButton(Icon.PENCIL);
    getChildren().addAll(colorPicker, editButton);
    if (desc.isSupportsDisable())
      getChildren().add(displayCheckBox);
    editButton.setOnAction(e -> new BarPropertiesDialog(this).show());
    // A colour picked is written at once, as LineSettingControl does: the forms call no commitValue().
    colorPicker.colorProperty().addListener((v,o,n) -> commitValue());
    displayCheckBox.selectedProperty().addListener((v,o,n) -> commitValue());
    // The invalidation listener reapplies child states whenever the row's disable flag changes,
    // which is how a read-only row disables its controls.
    disabledProperty().addListener(inv -> updateEnabledState());
    if (readOnly) setDisable(true);
  }

  public BarDescriptor getDescriptor() {
    return descriptor;
  }

  public void setFixedWidth(Integer width) { fixedWidth = width; }
  public Integer getFixedWidth() {
    return fixedWidth;
  }

  public void setColor(Color color) {
    colorPicker.setAwtColor(color);
  }

  public Color getColor() {
    return colorPicker.getAwtColor();
  }

  public boolean isDisplayed() {
    return displayCheckBox.isSelected();
  }

  public void setDisplayed(boolean displayed) {
    displayCheckBox.setSelected(displayed);
    updateEnabledState();
  }

  @Override
  public void applyTheme(BarTheme theme) {
    super.applyTheme(theme);
    if (useThemeColor)
      colorPicker.setAwtColor(theme.getStudyBar());
  }

  @Override
  public void updateEnabledState() {
    boolean disable = isDisable();
    displayCheckBox.setDisable(disable);
    // Edit and colour are also disabled while the bar is hidden.
    editButton.setDisable(disable || !displayCheckBox.isSelected());
    colorPicker.setDisable(disable || !displayCheckBox.isSelected());
  }


  @Override
  public void commitValue() {
    // The stored colour is whatever the picker holds, so a row that began on the theme colour
    // stores that colour itself.
    BarInfo bi = new BarInfo(colorPicker.getAwtColor(), fixedWidth, displayCheckBox.isSelected());
    settings.set(descriptor.getId(), bi);
  }
}
