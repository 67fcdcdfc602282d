/*
 * Shows one indicator setting as a compact row: label and text color pickers, a show-line check,
 * an edit button and an enabled check, all backed by infoProperty. commit rebuilds the info from
 * these controls. The edit button opens IndicatorPropertiesDialog for the full set of fields, then
 * copies the confirmed result into the property and back into the row's controls. When the panel
 * is built from a descriptor, each change to the property is written to the settings under the
 * descriptor's id.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.ui.util.ColorPickerButton;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

public class IndicatorSettingsPanel extends ThemedBox {
  private ColorPickerButton labelColorPicker, textColorPicker;
  private CheckBox showLineCheck, enabledCheck;
  private Button editButton;
  /**
   * The info the panel started with; isChanged compares the current info against it.
   */
  private IndicatorInfo indicator;
  private ObjectProperty<IndicatorInfo> infoProperty = new SimpleObjectProperty<>();
  /**
   * Set while the edit button refreshes the controls from the dialog result; commit and
   * updateEnabledState return at once while it is set.
   */
  private boolean updating = false;

  public IndicatorSettingsPanel(IndicatorDescriptor desc, SettingsBase settings, boolean disabled) {
    IndicatorInfo i = settings.getIndicator(desc.getId());
    // Falls back to the descriptor's default when the settings hold nothing for this id.
    if (i == null) i = desc.getDefaultValue();
    buildControls(i, desc.getLabel(), desc.isSupportsDisable(), desc.isSupportsBgColor(), desc.isSupportsLine(), desc.isSupportsTag(), desc.isSupportsTagAlign(), disabled);
    // Added after buildControls, so the initial value is not written to the settings, only later
    // changes.
    infoProperty.addListener((observable, oldValue, newValue)-> settings.set(desc.getId(), newValue));
  }

  public IndicatorSettingsPanel(IndicatorInfo indicator, boolean disabled) {
    // Without a descriptor every feature is shown and nothing is written to settings; callers use
    // getInfo or listen on infoProperty.
    buildControls(indicator, IndicatorHome.getFormLabel(indicator.getId()), true, true, true, true, true, disabled);
  }

  private void buildControls(IndicatorInfo i, String label, boolean supportsDisable, boolean supportsBg, boolean supportsLine, boolean supportsTag, boolean supportsTagAlign, boolean disabled) {
    indicator = i;
    infoProperty.set(i);
    labelColorPicker = createColorPicker(IndicatorHome.getLabelColor(i, null));
    textColorPicker = createColorPicker(IndicatorHome.getTextColor(i));
    showLineCheck = createCheckBox("LBL_LINE", i.isShowLine());
    enabledCheck = createCheckBox("LBL_DISPLAY", i.isEnabled());
    editButton = createIconButton(Enums.Icon.PENCIL, e -> {
      // The dialog starts from the property's current info.
      var dialog = new IndicatorPropertiesDialog(this, getInfo(), label, supportsBg, supportsLine, supportsTag, supportsTagAlign);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      infoProperty.set(dialog.getInfo());
      // The flag stops commit from rebuilding the info out of partly refreshed controls, which
      // would overwrite the dialog's result.
      updating = true;
      var ii = infoProperty.get();
      labelColorPicker.setColor(IndicatorHome.getLabelColor(ii, null));
      textColorPicker.setColor(IndicatorHome.getTextColor(ii));
      showLineCheck.setSelected(ii.isShowLine());
      enabledCheck.setSelected(ii.isEnabled());
      updating = false;
      // Called only after the flag is cleared, because it returns early while updating is set.
      updateEnabledState();
    });

    // The label color picker appears only with background support, but commit still reads its
    // color.
    if (supportsBg) addNodes(labelColorPicker);
    addNodes(textColorPicker);
    if (supportsLine) addNodes(showLineCheck);
    addNodes(editButton);
    if (supportsDisable) addNodes(enabledCheck);
    // Re-evaluates the controls whenever the panel itself is disabled or enabled.
    disabledProperty().addListener(e -> updateEnabledState());
    if (disabled) setDisable(true);
    updateEnabledState();
  }

  @Override
  public void commit() {
    if (updating) return;
    var i = infoProperty.get();
    if (i == null) return;
    // Only the two colors, show-line and enabled come from this panel's controls; every other
    // field is copied from the current info. A null font means the default font. Tag alignment and
    // extend-last-bar are applied afterwards with setTagAlign and setExtLastBar.
    var ii = new IndicatorInfo(i.getId(),
        labelColorPicker.getAwtColor(),
        textColorPicker.getAwtColor(),
        i.getOutlineColor(), i.isOutlineEnabled(), i.isUseDefaultFont() ? null : i.getFont(),
        i.isTop(), i.isShowLabel(),
        i.getLineColor(), i.getLineWidth(), i.getLineDash(), showLineCheck.isSelected(),
        i.isShowTag(), i.getTag(), i.getTagTextColor(), i.getTagBgColor(),
        enabledCheck.isSelected()).
        setTagAlign(i.getTagAlign()).setExtLastBar(i.isExtLastBar());
    infoProperty.set(ii);
  }

  @Override
  public void updateEnabledState() {
    if (updating) return;
    // Each control here is disabled when the panel is disabled or the enabled check is cleared;
    // the enabled check itself follows only the panel.
    labelColorPicker.setDisable(isDisable() || !enabledCheck.isSelected());
    textColorPicker.setDisable(isDisable() || !enabledCheck.isSelected());
    showLineCheck.setDisable(isDisable() || !enabledCheck.isSelected());
    editButton.setDisable(isDisable() || !enabledCheck.isSelected());
    enabledCheck.setDisable(isDisable());
  }

  public IndicatorInfo getInfo() {
    return infoProperty.get();
  }

  public ObjectProperty infoProperty() {
    return infoProperty;
  }
  public boolean isChanged() {
    // True once the current info differs from the starting one, as judged by CommonUtil.isEqual.
    return !CommonUtil.isEqual(indicator, getInfo());
  }
}
