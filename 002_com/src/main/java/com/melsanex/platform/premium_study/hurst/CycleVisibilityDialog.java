/*
 * Edits a JSON setting that controls which cycles of a model are shown. The stored object has a
 * "showAll" flag and an optional "show" object whose keys are cycle names set to true. Checking
 * "show all" disables the individual boxes but keeps their ticks. OK replaces the setting with a
 * fresh object built from the current boxes.
 */
package com.melsanex.platform.premium_study.hurst;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

import org.json.JSONObject;

/**
 * Dialog for choosing which cycles to show on the chart.
 */
public class CycleVisibilityDialog extends ValidatedDialog {
    public CycleVisibilityDialog(CycleModel cycleModel, String msgId, String settingId, SettingsBase settings) {
        setTitle(localize(msgId, cycleModel.getName()));
        setIcon(Enums.Icon.PENCIL);
        JSONObject obj = JSONObject.parse(settings.getString(settingId));
        JSONObject show = obj.obj("show");

        List<CheckBox> list = new ArrayList<>();
        // The model keeps cycles shortest first, so the reversed list puts the longest cycle's box
        // first.
        for(CycleComponent cycle : (Iterable<CycleComponent>)Util.reverse(cycleModel.getCycles())) {
            // A missing "show" object leaves every box unticked.
            list.add(createCheckBox(cycle.getName(), show == null ? false : show.is(cycle.getName(), false)));
        }
        CheckBox showAll = createCheckBox(localize("LBL_SHOW_ALL"), obj.is("showAll", false));
        for(CheckBox cb : list) cb.setDisable(showAll.isSelected());
        showAll.selectedProperty().addListener((obs, oldVal, newVal) -> {
            for(CheckBox cb : list) cb.setDisable(newVal);
        });
        GridPane grid = createGridPane();
        addCheckBoxes(grid, 0, list, 20);
        setCenterNode(createVBox(showAll, grid));
        
        setBottomButtons(createOkButtonHandled(evt -> {
            JSONObject o = new JSONObject();
            o.put("showAll", showAll.isSelected());
            JSONObject o2 = new JSONObject();
            for(CheckBox cb : list) {
                // Only ticked names are stored, e.g. ticking just a cycle named A with show-all
                // off gives {"showAll":false,"show":{"A":true}}.
                if (cb.isSelected()) o2.put(cb.getText(), true);
            }
            // With nothing ticked the "show" key is left out entirely.
            if (!o2.isEmpty()) o.put("show", o2);
            settings.setValue(settingId, o.toString());
            forceClose(false);
        }), createDefaultCancelButton());
    }
}
