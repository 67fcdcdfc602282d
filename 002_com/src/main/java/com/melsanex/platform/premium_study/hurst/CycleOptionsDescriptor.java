package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;
import javafx.scene.control.Button;

/**
 * A setting that stores which cycles of the chosen model show one kind of figure, as JSON with
 * "showAll" and an optional "show" map from cycle name to true. Its control is an edit button,
 * beside the setting's label, that opens the cycle visibility dialog for the model that the model
 * setting holds.
 */
public class CycleOptionsDescriptor extends SettingDescriptor {
  private final String modelSettingId;
  private final String dialogTitle;

  public CycleOptionsDescriptor(String id, String label, String modelSettingId, String dialogTitle) {
    super(id, label, "{}");
    this.modelSettingId = modelSettingId;
    this.dialogTitle = dialogTitle;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    Button btn = new Button(null, Enums.Icon.PENCIL.getGraphic());
    btn.setOnAction(evt -> {
      CycleModel model = CycleModel.findModel(settings.getString(modelSettingId));
      if (model == null) model = CycleModel.defaultModel;
      new CycleVisibilityDialog(model, dialogTitle, getId(), settings).showAndWait();
    });
    if (readOnly || isReadOnly()) btn.setDisable(true);
    return btn;
  }

  @Override
  public Object fromJson(Object obj) {
    // A missing value falls back to the empty options, which show no cycle.
    return obj == null ? getDefaultValue() : obj.toString();
  }
}
