/*
 * Shows a cycle visibility setting as a three-state checkbox and a button that opens
 * CycleVisibilityDialog for the model whose key is held in the setting named by modelSettingId.
 * The stored value is a JSON string or null: checking the box writes showAll true and unchecking
 * clears it, and both throw away any per-cycle choices. After the dialog closes, syncCheckBox
 * reads the value again.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class CycleVisibilitySetting extends SettingDescriptor {
  /**
   * Set while syncCheckBox changes the box, so that the listener does not write the value back.
   */
  private boolean updating = false;
  private String modelSettingId;
  private String titleKey;

  public CycleVisibilitySetting(String id, String name, String modelSettingId, String titleKey) {
    super(id, name, null);
    this.modelSettingId = modelSettingId;
    this.titleKey = titleKey;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    CheckBox cb = new CheckBox();
    syncCheckBox(cb, settings);
    cb.setAllowIndeterminate(true);
    Button b = new Button(null, Icon.PENCIL.getGraphic());
    b.setOnAction(ev -> {
      CycleModel model = CycleModel.findModel(settings.getString(modelSettingId));
      // Nothing opens if the model setting holds no known key.
      if (model == null) return;
      new CycleVisibilityDialog(model, titleKey, getId(), settings).showAndWait();
      syncCheckBox(cb, settings);
    });
    cb.selectedProperty().addListener((obs, old, val) -> {
      if (updating) return;
      if (!val) {
        settings.setValue(getId(), null);
      } else {
        JSONObject json = new JSONObject();
        json.put("showAll", true);
        settings.setValue(getId(), json.toString());
      }
    });
    if (readOnly || isReadOnly()) {
      cb.setDisable(true);
      b.setDisable(true);
    }
    HBox row = new HBox(cb, b);
    row.setAlignment(Pos.CENTER_LEFT);
    return row;
  }

  // Indeterminate when only some of the cycles are shown
  private void syncCheckBox(CheckBox cb, SettingsBase settings) {
    updating = true;
    // Both flags are reset first so a state from a previous sync does not carry over; e.g.
    // {"show":{"A":false}} ends unchecked, {"show":{"A":true}} indeterminate and {"showAll":true}
    // checked.
    cb.setIndeterminate(false);
    cb.setSelected(false);
    String str = settings.getString(getId());
    if (CommonUtil.isNullOrEmpty(str)) {
      cb.setSelected(false);
    } else {
      JSONObject json = JSONObject.parse(str);
      if (json.is("showAll")) {
        cb.setSelected(true);
      } else if (json.has("show")) {
        JSONObject j2 = json.obj("show");
        for (String k : j2.keySet()) {
          if (j2.is(k)) {
            cb.setIndeterminate(true);
            break;
          }
        }
      }
    }
    updating = false;
  }

  @Override
  public Object fromJson(Object obj) {
    if (obj == null) return getDefaultValue();
    return obj.toString();
  }
}
