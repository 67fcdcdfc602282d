/*
 * Provides a chart setting whose value is a model key. It renders as a combo box of the default
 * model plus all registered models, with a pencil button that opens the model manager. Stored keys
 * are resolved through `CycleModel.findModel`, so a renamed model is still selected, and a key
 * that no longer resolves falls back to the default model.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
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

    public CycleModelSetting(String id, String title) {
        // The default value is the default model's key.
        super(id, title, CycleModel.defaultModel.toKey());
        setGridWidth(3);
    }

    @Override
    public Node createControl(SettingsBase settings, boolean readOnly) {
        List<NVP> list = buildChoices();
        String key = settings.getString(getId());
        // The stored key is matched by the model it resolves to, not by string equality, so an
        // outdated key still selects the right entry.
        NVP defValue = findChoice(list, key);
        ComboBox<NVP> box = UIUtil.createComboBox(list, defValue);
        // The setting stores the chosen model's key, or null when the selection is cleared.
        box.valueProperty().addListener((observable, oldValue, newValue) -> settings.setValue(getId(), newValue == null ? null : newValue.getValue()));
        Button btn = new Button(null, Enums.Icon.PENCIL.getGraphic());
        btn.setOnAction(evt -> {
            new CycleModelsDialog().showAndWait();
            // refresh the choices to pick up any new models
            List<NVP> choices = buildChoices();
            NVP selected = box.getValue();
            String val = selected.getValue();
            box.getItems().setAll(choices);
            box.setValue(findChoice(choices, val));
        });
        if (readOnly || isReadOnly()) {
            box.setDisable(true);
            btn.setDisable(true);
        }
        return new HBox(box, btn);
    }

    private List buildChoices() {
        NVP noop = new NVP(CycleModel.defaultModel.getName(), CycleModel.defaultModel.toKey());
        List<NVP> list = Util.list(noop);
        for(CycleModel model : CycleModel.getModels()) {
            list.add(new NVP(model.getName(), model.toKey()));
        }
        return list;
    }

    private NVP findChoice(List choices, String value) {
        // Both the sought value and each choice's key are resolved to model objects and compared
        // by identity; the last matching choice wins.
        CycleModel model = CycleModel.findModel(value);
        if (model == null) model = CycleModel.defaultModel;
        NVP defValue = null;
        for(NVP nvp : (List<NVP>)choices) {
            CycleModel m2 = CycleModel.findModel(nvp.getValue());
            if (m2 == model) defValue = nvp;
        }
        return defValue;
    }

    @Override
    public Object fromJson(Object obj) {
        // A missing stored value becomes the default model's key; anything else is kept as its
        // string form.
        return obj == null ? getDefaultValue() : obj.toString();
    }
}
