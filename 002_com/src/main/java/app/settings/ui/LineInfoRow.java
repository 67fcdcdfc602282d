/*
 * One editable line in the list editor: time, colour, width, dash and an enabled box. commitValue
 * rebuilds the line from the controls and sets it in lineInfoProperty, where the owning editor's
 * listener picks it up; the owner's read-only and suppressUpdates flags also govern this row.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;

import com.melsanex.platform.sdk.common.LineInfo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

import org.controlsfx.control.TimePicker;

class LineInfoRow extends SettingControl {
  private ObjectProperty<LineInfo> lineInfoProperty = new SimpleObjectProperty<>();
  final LineInfoListEditor owner;

  private TimePicker timePicker;
  private ColorMenuButton colorPicker;
  private LineWidthMenuButton widthSelector;
  private LineDashMenuButton dashSelector;
  private CheckBox enabledCheckBox;

  LineInfoRow(LineInfoListEditor owner, LineInfo info) {
    this.owner = owner;
    lineInfoProperty.set(info);
    timePicker = createTimePicker((int) info.getValue());
    colorPicker = createColorButton(info.getLineColor());
    widthSelector = createLineWidthButton(info.getWidth());
    dashSelector = createDashButton(info.getDash());
    enabledCheckBox = createCheckBox("LBL_ENABLED", info.isEnabled());
    rebuildControls();
    disabledProperty().addListener(inv -> updateEnabledState());
    if(owner.readOnly) setDisable(true);
    updateEnabledState();
  }

  private void rebuildControls() {
    getChildren().clear();
    addControl(timePicker);
    addControl(colorPicker);
    addControl(widthSelector);
    addControl(dashSelector);
    addControl(enabledCheckBox);
  }

  @Override
  public void commitValue() {
    if(owner.suppressUpdates) return;
    if(lineInfoProperty.get() == null) return;
    // The time is stored as milliseconds since midnight with whole seconds only: 09:30 gives
    // 34,200 seconds, stored as 34,200,000; the largest, 86,399,000, fits in an int.
    LineInfo src = new LineInfo(timePicker.getValue().toSecondOfDay() * 1000, colorPicker.getAwtColor(),
        widthSelector.getLineWidth(), dashSelector.getDash2(), enabledCheckBox.isSelected());
    lineInfoProperty.set(src);
  }

  @Override
  public void updateEnabledState() {
    // Controls are editable only while the line is enabled and the row is not disabled; the
    // enabled box itself follows only the row flag, so a switched-off line can be switched on
    // again.
    boolean enabled = enabledCheckBox.isSelected() && !isDisable();
    timePicker.setDisable(!enabled);
    colorPicker.setDisable(!enabled);
    if(widthSelector!= null) widthSelector.setDisable(!enabled);
    if(dashSelector!=null) dashSelector.setDisable(!enabled);
    enabledCheckBox.setDisable(isDisable());
  }

  public LineInfo getLineInfo() {
    return lineInfoProperty.get();
  }

  public ObjectProperty<LineInfo> lineInfoProperty() {
    return lineInfoProperty;
  }
}
