/*
 * Edits one path's drawing style, bound to a SettingsBase entry by the descriptor's id. Each
 * control feeds commitValue, which builds a new PathInfo from the control values and copies every
 * field it does not edit from the current value. The result is stored in pathProperty, and a
 * listener on that property writes it back into the settings. The pencil button opens a
 * PathPropertiesDialog for the remaining fields, pushes the result into the controls with updating
 * set, and then rebuilds the layout, because which controls are shown depends on the path's flags.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import app.ui3.PointTypeSelector;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class PathSettingsPanel extends SettingControl {
  private boolean updating = false;
  private PathDescriptor descriptor;
  /**
   * The value loaded at construction, from the settings or from the descriptor's default;
   * isChanged compares the current value against it.
   */
  private PathInfo originalPath;
  private ObjectProperty pathProperty = new SimpleObjectProperty();

  private ColorMenuButton colorPicker, color2Picker;
  private LineWidthMenuButton strokeWidthControl;
  private LineDashMenuButton dashControl;
  private ComboBox pointSizeCombo;
  private PointTypeSelector pointTypeControl;
  private CheckBox enabledCheck;
  private Button advancedButton;

  public PathSettingsPanel(PathDescriptor desc, SettingsBase settings, boolean forStudy) {
    PathInfo p = settings.getPath(desc.getId());
    // The descriptor default used here is not written to the settings until a later change fires
    // the property listener.
    if(p == null) p = desc.getDefaultValue();
    originalPath = p;
    pathProperty.set(p);
    descriptor = desc;

    colorPicker = createColorPicker(p.getColor());
    color2Picker = createColorPicker(p.getColor2());
    pointSizeCombo = createComboBox(Size.values(), p.getPointSize());
    pointTypeControl = new PointTypeSelector(p.getPointType());
    strokeWidthControl = createLineWidthButton(p.getStrokeWidth());
    dashControl = createDashButton(p.getDash());
    enabledCheck = createCheckBox("LBL_DISPLAY", p.isEnabled());

    // Advanced button
    advancedButton = createIconButton(Enums.Icon.PENCIL,e-> {
      PathPropertiesDialog dialog = new PathPropertiesDialog(this, desc);
      dialog.showAndWait();
      if(dialog.isCancelled()) return;

      // The dialog's result is stored before the controls are updated. With updating set, the
      // control listeners cannot replace it with a value rebuilt from partly updated controls.
      pathProperty.set(dialog.getPathInfo());
      // Update values
      updating = true;
      PathInfo info = (PathInfo)pathProperty.get();
      colorPicker.setAwtColor(info.getColor());
      color2Picker.setAwtColor(info.getColor2());
      pointSizeCombo.setValue(info.getPointSize());
      pointTypeControl.setType(info.getPointType());
      strokeWidthControl.setWidth(info.getStrokeWidth());
      dashControl.setDash(info.getDash());
      enabledCheck.setSelected(info.isEnabled());
      updating = false;

      layoutPanel();
      updateEnabledState();
    });

    // Event handlers
    pointSizeCombo.valueProperty().addListener((v, o, n)-> commitValue());
    pointTypeControl.typeProperty().addListener((v, o, n)-> commitValue());
    colorPicker.colorProperty().addListener((v, o, n)-> commitValue());
    color2Picker.colorProperty().addListener((v, o, n)-> commitValue());
    strokeWidthControl.lineWidthProperty().addListener((v, o, n)-> commitValue());
    dashControl.dashProperty().addListener((v, o, n)-> commitValue());
    enabledCheck.selectedProperty().addListener((v, o, n)-> { commitValue(); updateEnabledState(); });

    layoutPanel();

    // Disabling the whole panel, as is done for studies, greys out every control. enabledCheck
    // itself follows only the panel's own disabled state.
    disabledProperty().addListener((v)-> updateEnabledState());
    if(forStudy) setDisable(true);
    updateEnabledState();

    // This is added last, so neither the initial value nor the control setup during construction
    // is written back to the settings.
    pathProperty.addListener((v, o, n)-> settings.set(desc.getId(), (PathInfo)n));
  }


  private void layoutPanel() {
    getChildren().clear();
    // The color pickers are hidden when the policy is PRICE_BAR. The second picker also needs a
    // non-solid policy and a second color. Bar display shows no line or point controls; otherwise
    // the line controls take precedence over the point controls when both flags are set.
    if(descriptor.isSupportsColor() && getPathInfo().getColorPolicy() != ColorPolicy.PRICE_BAR) {
      addNodes(colorPicker);
      if(getPathInfo().getColorPolicy() != ColorPolicy.SOLID && getPathInfo().getColor2() != null)
        addNodes(color2Picker);
    }
    if(!getPathInfo().isShowAsBars()) {
      if(getPathInfo().isShowPath())
        addNodes(strokeWidthControl, dashControl);
      else if(getPathInfo().isShowPoints())
        addNodes(pointSizeCombo, pointTypeControl);
    }
    if(descriptor.isSupportsAdvancedPanel()) addNodes(advancedButton);
    if(descriptor.isSupportsDisable()) addNodes(enabledCheck);
  }

  @Override
  public void commitValue() {
    if(updating) return;
    PathInfo par = (PathInfo)pathProperty.get();
    if(par == null) return;
    // Only the fields with a control come from the UI. The rest are copied from the current value,
    // so settings changed in the advanced dialog survive later edits here.
    PathInfo pi = new PathInfo(
        colorPicker.getAwtColor(),
        color2Picker.getAwtColor(),
        par.getColor3(),
        par.getColor4(),
        par.getColorPolicy(),
        par.getGradientCenter(),
        par.getShadeType(),
        strokeWidthControl.getLineWidth(),
        dashControl.getDash2(),
        par.isShowPath(),
        par.isShowPoints(),
        pointTypeControl.getType(),
        (Size)pointSizeCombo.getValue(),
        par.getMaxPoints(),
        par.isShowAllPoints(),
        enabledCheck.isSelected(),
        par.isContinuous(),
        par.isShowAsBars(),
        par.getBarCenter(),
        par.getFixedWidth(),
        par.isShowTag(),
        par.isShowTagValue(),
        par.getTag(),
        par.getTagFont(),
        par.getTagTextColor(),
        par.getTagBgColor()
    );
    pathProperty.set(pi);
  }

  @Override
  public void updateEnabledState() {
    // Controls are active only when the display box is ticked and the panel itself is enabled.
    boolean enabled = enabledCheck.isSelected() && !isDisable();
    colorPicker.setDisable(!enabled);
    color2Picker.setDisable(!enabled);
    if(pointSizeCombo != null) pointSizeCombo.setDisable(!enabled);
    if(pointTypeControl != null) pointTypeControl.setDisable(!enabled);
    if(strokeWidthControl != null) strokeWidthControl.setDisable(!enabled);
    if(dashControl != null) dashControl.setDisable(!enabled);
    advancedButton.setDisable(!enabled);
    enabledCheck.setDisable(isDisable());
  }

  public PathInfo getPathInfo() { return (PathInfo)pathProperty.get(); }
  public ObjectProperty pathProperty() { return pathProperty; }
  /**
   * Reports a change whenever Util.compare finds that the current PathInfo differs from the one
   * loaded at construction.
   */
  public boolean isChanged() { return !Util.compare(originalPath, getPathInfo()); }
}
