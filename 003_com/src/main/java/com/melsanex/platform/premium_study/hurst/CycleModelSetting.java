/*
 * Describes a setting whose stored value is a cycle model key, defaulting to the nominal model's
 * key, and draws it as a combo box plus a button that opens the model manager. Options pair each
 * model's name with its key, nominal first. After the manager closes, the options are rebuilt and
 * the previous key is selected again, so a model that was deleted falls back to nominal.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class CycleModelSetting extends SettingDescriptor {
  public CycleModelSetting(String id, String name) {
    super(id, name, CycleModel.nominalModel.getKey());
    setGridWidth(3);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    List<NVP> models = buildOptions();
    ComboBox<NVP> combo = UIUtil.createComboBox(models, findOption(models, settings.getString(getId())));
    // Stores the chosen option's key, or null when the combo is cleared.
    combo.valueProperty().addListener((obs, old, val) -> settings.setValue(getId(), val == null ? null : val.getValue()));
    Button manage = new Button(null, Icon.PENCIL.getGraphic());
    manage.setOnAction(ev -> {
      new CycleModelListDialog().showAndWait();
      List<NVP> list = buildOptions();
      String selStr = combo.getValue().getValue();
      combo.getItems().setAll(list);
      combo.setValue(findOption(list, selStr));
    });
    if (readOnly || isReadOnly()) {
      combo.setDisable(true);
      manage.setDisable(true);
    }
    return new HBox(combo, manage);
  }

  private List<NVP> buildOptions() {
    NVP nominalNvp = new NVP(CycleModel.nominalModel.getName(), CycleModel.nominalModel.getKey());
    List<NVP> options = CommonUtil.listOf(nominalNvp);
    for (CycleModel m : CycleModel.getModels()) {
      options.add(new NVP(m.getName(), m.getKey()));
    }
    return options;
  }

  /**
   * Resolves the stored key and each option's key through findModel and compares the models, so an
   * unknown key selects the nominal option; if several options match, the last one wins.
   */
  private NVP findOption(List<NVP> models, String selStr) {
    CycleModel m = CycleModel.findModel(selStr);
    if (m == null) m = CycleModel.nominalModel;
    NVP sel = null;
    for (NVP nvp : models) {
      if (CycleModel.findModel(nvp.getValue()) == m) sel = nvp;
    }
    return sel;
  }

  @Override
  public Object fromJson(Object obj) {
    if (obj == null) return getDefaultValue();
    return obj.toString();
  }
}
