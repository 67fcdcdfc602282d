/*
 * Edits an MAMethodInfo setting with a combo box of methods and an optional enabled check box. It
 * holds no value property: apply() writes a new MAMethodInfo straight to SettingsBase, and it runs
 * on each combo or check box change.
 */
package app.settings.ui;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MAMethodInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.MAMethodDesc;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class MAMethodSettingControl extends SettingControl
{
  private ComboBox methodCombo;
  private CheckBox enabledCheckBox;

  private SettingsBase settings;
  private MAMethodDesc desc;

  public MAMethodSettingControl(MAMethodDesc desc, SettingsBase settings, boolean startDisabled)
  {
    this.settings = settings;
    this.desc = desc;
    
    MAMethodInfo mi = (MAMethodInfo) settings.get(desc.getId());
    List<Enums.MAMethod> options = new ArrayList<>();
    for(Enums.MAMethod m : Enums.MAMethod.values()) options.add(m);
    // The cast picks the MWInstrument overload for the null argument; when that check fails, VWMA
    // is left out of the choices.
    if (!ServiceManager.isVwmaSupported((MWInstrument) null)) options.remove(Enums.MAMethod.VWMA);
    // A stored null method shows as SMA in the combo box.
    methodCombo = createComboBox(options, (mi.getValue() == null) ? Enums.MAMethod.SMA : mi.getValue());
    
    if (startDisabled) methodCombo.setDisable(true);
    enabledCheckBox = createCheckBox("LBL_ENABLED", mi.isEnabled());
    
    getChildren().add(methodCombo);
    if (desc.isSupportsDisable()) getChildren().add(enabledCheckBox);
    
    disabledProperty().addListener((v) -> updateEnabledState());
    // Edits are written at once, as LineSettingControl does: the forms call no apply().
    methodCombo.valueProperty().addListener((v,o,n) -> apply());
    // Enabled state is updated before apply, so the combo box follows the check box at once.
    enabledCheckBox.selectedProperty().addListener((v,o,n) -> { updateEnabledState(); apply(); });
    // Neither setDisable nor updateEnabledState changes the combo value or the check box
    // selection, so construction triggers no apply().
    if (startDisabled) setDisable(true);
    updateEnabledState();
  }
  

  @Override
  public void apply()
  {
    settings.set(desc.getId(), new MAMethodInfo((Enums.MAMethod)methodCombo.getValue(), enabledCheckBox.isSelected()));
  }

  @Override
  public void updateEnabledState()
  {
    enabledCheckBox.setDisable(isDisable());
    methodCombo.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }
}
