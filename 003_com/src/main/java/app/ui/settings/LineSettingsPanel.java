/*
 * Edits a LineInfo with a color picker, width and dash buttons and a display check, keeping the
 * current value in infoProperty. commit replaces the property with a LineInfo built from the
 * controls, and isChanged compares it with the starting info. When the panel is built from a
 * LineDesc, each property change is written to the settings under its id.
 */
package app.ui.settings;

import app.info.LineDesc;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.LineDashButton;
import com.melsanex.platform.ui.util.LineWidthButton;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class LineSettingsPanel extends ThemedBox {
  private ColorPickerButton colorPicker;
  private LineWidthButton widthSlider;
  private LineDashButton dashPicker;
  private CheckBox displayCheck;
  private ObjectProperty<LineInfo> infoProperty = new SimpleObjectProperty<>();
  private LineInfo originalInfo;

  public LineSettingsPanel(LineInfo lineInfo) {
    // Shows color, dash and display controls with the panel enabled.
    this(lineInfo, true, true, true, false);
  }

  public LineSettingsPanel(LineInfo i, boolean supportsColor, boolean supportsDash, boolean supportsDisable, boolean disabled) {
    originalInfo = i;
    infoProperty.set(i);
    colorPicker = createColorPicker(i.getLineColor());
    widthSlider = createWidthButton(i.getWidth());
    dashPicker = createDashButton(i.getDash());
    displayCheck = createCheckBox("LBL_DISPLAY", i.isEnabled());
    // Controls left out here are still created and read by commit, so their initial values are
    // saved.
    if (supportsColor) addNodes(colorPicker);
    addNodes(widthSlider);
    if (supportsDash) addNodes(dashPicker);
    if (supportsDisable)
      addNodes(displayCheck);
    disabledProperty().addListener(e -> updateEnabledState());
    if (disabled) setDisable(true);
    updateEnabledState();
  }

  public LineSettingsPanel(LineDesc desc, SettingsBase settings, boolean disabled) {
    // The settings must hold a LineInfo for this id; the delegated constructor reads its fields
    // directly.
    this((LineInfo) settings.get(desc.getId()), desc.isSupportsColor(), desc.isSupportsDash(), desc.isSupportsDisable(), disabled);
    // Registered after the delegated constructor has run, so only later changes reach the
    // settings.
    infoProperty.addListener((observable, oldValue, newValue)-> settings.set(desc.getId(), newValue));
  }

  @Override
  public void commit() {
    LineInfo i = infoProperty.get();
    if (i == null) return;
    // Only the control values are carried into the new info; the previous info serves just as the
    // null check above.
    i = new LineInfo(0.0, colorPicker.getAwtColor(), widthSlider.getWidth3(), dashPicker.getDash2(), displayCheck.isSelected());
    infoProperty.set(i);
  }

  @Override
  public void updateEnabledState() {
    // Color, width and dash are editable only when the line is displayed and the panel is enabled.
    final boolean onOff = displayCheck.isSelected() && !isDisable();
    colorPicker.setDisable(!onOff);
    if (widthSlider != null) widthSlider.setDisable(!onOff);
    if (dashPicker != null) dashPicker.setDisable(!onOff);
    displayCheck.setDisable(isDisable());
  }

  public LineInfo getInfo() {
    return infoProperty.get();
  }

  public ObjectProperty infoProperty() {
    return infoProperty;
  }

  public boolean isChanged() {
    return !CommonUtil.isEqual(originalInfo, getInfo());
  }
}
