/*
 * Settings row choosing one bar size from a combo box, with an enabled box when the descriptor
 * allows disabling. The choice is read from the stored size record, defaulting to linear 15, and
 * nothing in this class commits on its own: the record reaches the settings only when commitValue
 * is called.
 */
package app.settings.ui;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BarSizeInfo;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BarSizeDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class BarSizeSettingRow extends SettingControl {
  private ComboBox sizeCombo;
  private CheckBox enabledCheckBox;
  private SettingsBase settings;
  private BarSizeDesc descriptor;

  public BarSizeSettingRow(BarSizeDesc desc, SettingsBase settings, boolean readOnly) {
    this.settings = settings;
    this.descriptor = desc;
    BarSizeInfo info = (BarSizeInfo) settings.get(desc.getId());
    BarSize value = info == null ? null : info.getValue();
    if(value == null) value = BarSize.getBarSize(BarSizeType.LINEAR, 15);
    List<BarSize> values = new ArrayList<>();
    for(BarSize size: (List<BarSize>) AppConfig.getAllBarSizes()) {
      if (size.isLinear())  // Linear first
        values.add(size);
    }
    for(BarSize size: (List<BarSize>) AppConfig.getFavBarSizes()) {
      if(!values.contains(size))
        values.add(size);
    }
    // The current value is added when absent so the combo can select it; contains relies on
    // BarSize equality, which also keeps favourites already listed from being duplicated.
    if(!values.contains(value)) values.add(value);
    // The sort applies BarSize's natural order to the whole list, so the final order comes from
    // that ordering and not from the order of insertion.
    Collections.sort(values);
    sizeCombo = createComboBox(values, value);
    // Without stored info the row starts disabled if the descriptor supports disabling.
    enabledCheckBox = createCheckBox("LBL_ENABLED", info == null ? !desc.isSupportsDisable() : info.isEnabled());


    getChildren().add(sizeCombo);
    if (desc.isSupportsDisable())
      getChildren().add(enabledCheckBox);
    disabledProperty().addListener(inv -> updateEnabledState());
    if (readOnly) setDisable(true);
    updateEnabledState();
  }

  @Override
  public void commitValue() {
    settings.set(descriptor.getId(), new BarSizeInfo((BarSize) sizeCombo.getValue(), enabledCheckBox.isSelected()));
  }

  @Override
  public void updateEnabledState() {
    enabledCheckBox.setDisable(isDisable());
    sizeCombo.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }
}
