/*
 * Edits a LineInfo with color, width and dash menu buttons and a display check box, each added
 * only when its support flag allows. Each button's property change rebuilds the LineInfo in
 * apply(), and the settings constructor forwards every new LineInfo in infoHolder to SettingsBase
 * under the setting id. updateEnabledState turns the style buttons off while display is unchecked
 * or the control is disabled.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import settings.LineSetting;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

/**
 * Each edit of the controls calls apply(), which builds a new LineInfo and sets it on infoHolder.
 * lineInfo keeps the value from construction, so isModified() can compare against it.
 */
public class LineSettingControl extends SettingControl
{
  private LineInfo lineInfo;
  private ObjectProperty infoHolder = new SimpleObjectProperty();

  private ColorMenuButton colorPicker;
  private LineWidthMenuButton widthSlider;
  private LineDashMenuButton dashPicker;
  private CheckBox displayCheckBox;

  public LineSettingControl(LineInfo li)
  {
    // Shows every button and the check box, starting enabled.
    this(li, true, true, true, false);
  }

  public LineSettingControl(LineInfo li, boolean supportsColor, boolean supportsDash, boolean supportsDisable, boolean startDisabled)
  {
    lineInfo = li;;
    infoHolder.set(li);

    colorPicker = createColorButton(li.getLineColor());
    widthSlider = createWidthButton(li.getWidth());
    dashPicker = createDashButton(li.getDash());
    displayCheckBox = createCheckBox("LBL_DISPLAY", li.isEnabled());

    if (supportsColor) addControl(colorPicker);
    addControl(widthSlider);
    if (supportsDash) addControl(dashPicker);
    if (supportsDisable) addControl(displayCheckBox);

    // The edit listeners below are added after the first updateEnabledState, so construction
    // itself triggers no apply().
    disabledProperty().addListener((v) -> updateEnabledState());
    if (startDisabled) setDisable(true);
    updateEnabledState();
    // Edits are written at once, as WidthSettingControl does: the forms call no apply().
    colorPicker.colorProperty().addListener((v,o,n) -> apply());
    widthSlider.lineWidthProperty().addListener((v,o,n) -> apply());
    dashPicker.dashProperty().addListener((v,o,n) -> apply());
    // Toggling display both switches the style buttons on or off and stores the new flag.
    displayCheckBox.selectedProperty().addListener((v,o,n) -> { updateEnabledState(); apply(); });
  }

  public LineSettingControl(LineSetting setting, SettingsBase settings, boolean startDisabled)
  {
    this((LineInfo)settings.get(setting.getId()), setting.getShowLine(), setting.getShowPoints(), setting.isSupportsDisable(), startDisabled);
    // Added after delegation, so the LineInfo set during construction is not written back; only
    // values from apply() are.
    infoHolder.addListener((v,o,n) -> settings.set(setting.getId(), (LineInfo)n));
  }

  @Override
  public void apply()
  {
    if (infoHolder.get() == null) return;
    // The value part is kept from the LineInfo given at construction; only color, width, dash and
    // the display flag come from the controls.
    LineInfo li = new LineInfo(lineInfo.getValue(), colorPicker.getAwtColor(), widthSlider.getLineWidth(), dashPicker.getDash2(), displayCheckBox.isSelected());
    infoHolder.set(li);
  }

  @Override
  public void updateEnabledState()
  {
    boolean enabled = displayCheckBox.isSelected() && !isDisable();
    colorPicker.setDisable(!enabled);
    if (widthSlider != null)
      widthSlider.setDisable(!enabled);
    if (dashPicker != null)
      dashPicker.setDisable(!enabled);
    displayCheckBox.setDisable(isDisable());
  }

  public LineInfo getLineInfo() { return (LineInfo)infoHolder.get(); }
  public ObjectProperty infoProperty() { return infoHolder; }
  public boolean isModified()
  {
    // lineInfo is never replaced, so the comparison is always against the construction value, not
    // the last stored one.
    return !Util.compare(lineInfo, getLineInfo());
  }
}
