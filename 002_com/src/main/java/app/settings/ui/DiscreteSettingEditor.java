/*
 * Edits a StringInfo chosen from the descriptor's list of name/value pairs, shown as a combo box
 * with an enabled box. apply() stores the selected pair's value together with the box state.
 */
package app.settings.ui;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.sdk.common.desc.DiscreteDesc;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class DiscreteSettingEditor extends SettingControl
{
  private ComboBox comboBox;
  private CheckBox enabledCheckBox;
  private SettingsBase settings;
  private DiscreteDesc descriptor;
  
  public DiscreteSettingEditor(DiscreteDesc desc, SettingsBase settings, boolean global) {
    this.settings = settings;
    this.descriptor = desc;
    StringInfo inputValue = (StringInfo)settings.get(desc.getId());
    StringInfo defaultValue = (StringInfo)desc.getDefaultValue();
    NVP selection = null;
    // While scanning, the first pair matching the default is picked, but a pair matching the
    // stored value wins and ends the loop. For example, with values A,B,C and default B, a stored
    // C selects C and a stored X selects B.
    for(NVP nvp : ((List<NVP>)desc.getValues())) {
      if(selection == null && Util.compare(nvp.getValue(), defaultValue.getValue()))
          selection = nvp;
      if(Util.compare(nvp.getValue(), inputValue.getValue())) {
        selection = nvp;
        break;
      }
    }
    if(selection == null) {
      // When neither the stored value nor the default matches, the first pair of the list is used.
      selection = (NVP)desc.getValues().get(0);
    }
    comboBox = createComboBox(desc.getValues(), selection);
    enabledCheckBox = createCheckBox("LBL_ENABLED", inputValue.isEnabled());
    getChildren().add(comboBox);
    if(desc.isSupportsDisable()) getChildren().add(enabledCheckBox);

    disabledProperty().addListener(o -> {
      refresh();
    });
    if(global) setDisable(true);
    refresh();
  }

  @Override
  public void apply()
  {
    settings.set(descriptor.getId(), new StringInfo(((NVP)comboBox.getValue()).getValue(), enabledCheckBox.isSelected()));
  }

  @Override
  public void refresh()
  {
    enabledCheckBox.setDisable(isDisable());
    comboBox.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }
}
