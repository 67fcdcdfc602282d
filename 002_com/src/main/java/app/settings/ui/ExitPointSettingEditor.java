/*
 * Edits an ExitPoint, made of a pips count, a lots count and an enabled flag, using two spinners
 * and a check box. Values come from the stored ExitPoint when there is one and from the descriptor
 * otherwise. apply() writes a new ExitPoint built from the spinners and the box into SettingsBase.
 */
package app.settings.ui;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public class ExitPointSettingEditor extends SettingControl
{
  private Spinner pipsSpinner;
  private Spinner lotsSpinner;
  private CheckBox enabledCheckBox;
  private SettingsBase settings;
  private ExitPointDescriptor descriptor;
  
  public ExitPointSettingEditor(ExitPointDescriptor desc, SettingsBase settings, boolean global) {
    this.settings = settings;
    this.descriptor = desc;
    ExitPoint inputValue = (ExitPoint)settings.get(desc.getId());
    boolean enabled = desc.isEnabled();
    int pips = desc.getPips();
    int lots = desc.getLots();
    if(inputValue != null) {
      enabled = inputValue.isEnabled(); 
      pips = inputValue.getPips();
      lots = inputValue.getLots();
    }
    enabledCheckBox = createCheckBox("LBL_ENABLED", enabled);
    // Both spinners run from 1 to 9999 in steps of 1.
    pipsSpinner = createSpinner(pips, 1, 9999, 1);
    lotsSpinner = createSpinner(lots, 1, 9999, 1);

    addNodes(createLabel("LBL_PIPS"), pipsSpinner, createSpacer(3), createLabel("LBL_LOTS"), lotsSpinner);
    if(desc.isSupportsDisable()) addNodes(enabledCheckBox);
    
    disabledProperty().addListener(o -> {
      refresh();
    });
    if(global) {
      setDisable(true);
    }
  }

  @Override
  public void apply()
  {
    settings.setValue(descriptor.getId(), new ExitPoint(Util.toInt(pipsSpinner.getValue()), Util.toInt(lotsSpinner.getValue()), enabledCheckBox.isSelected()));
  }

  @Override
  public void refresh()
  {
    // The spinners grey out when the box is unticked; the box itself greys out only when the whole
    // control is disabled.
    pipsSpinner.setDisable(isDisable() || !enabledCheckBox.isSelected());
    lotsSpinner.setDisable(isDisable() || !enabledCheckBox.isSelected());
    enabledCheckBox.setDisable(isDisable());
  }

}
