/*
 * Edits a JSON visibility setting for a cycle model, made of a show-all checkbox plus one checkbox
 * per cycle, preset from the stored "showAll" flag and "show" map of cycle names. While show-all
 * is checked the per-cycle boxes are disabled but keep their state. Confirming writes a new
 * object: e.g. cycles A, B and C with A and C checked give showAll false and show {A: true, C:
 * true}, and show is left out when no box is checked.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

import org.json.JSONObject;

public class CycleVisibilityDialog extends FormDialog {
  public CycleVisibilityDialog(CycleModel cycleModel, String titleKey, String settingId, SettingsBase settings) {
    setTitle(localize(titleKey, cycleModel.getName()));
    setIcon(Icon.PENCIL);
    JSONObject json = JSONObject.parse(settings.getString(settingId));
    JSONObject jsonShow = json.obj("show");
    List<CheckBox> cbs = new ArrayList<>();
    for (Cycle c : CommonUtil.iterableOf(cycleModel.getCycles())) {
      // A missing show map or cycle name leaves the box unchecked.
      cbs.add(createCheckBox(c.getName(), jsonShow == null ? false : jsonShow.is(c.getName(), false)));
    }
    CheckBox cb = createCheckBox(localize("LBL_SHOW_ALL"), json.is("showAll", false));
    for (CheckBox c : cbs) {
      c.setDisable(cb.isSelected());
    }
    cb.selectedProperty().addListener((obs, old, val) -> {
      for (CheckBox c : cbs) {
        c.setDisable(val);
      }
    });
    GridPane grid = createGrid();
    fillGrid(grid, 0, cbs, 20);
    setCenter(createColumn(cb, grid));
    setBottomButtons(
        createDefaultButton(ev -> {
          JSONObject json2 = new JSONObject();
          json2.put("showAll", cb.isSelected());
          JSONObject jsonShowAll = new JSONObject();
          for (CheckBox c : cbs) {
            if (c.isSelected()) jsonShowAll.put(c.getText(), true);
          }
          if (!jsonShowAll.isEmpty()) json2.put("show", jsonShowAll);
          settings.setValue(settingId, json2.toString());
          closeAndSetClosable(false);
        }),
        createCancelButton()
    );
  }
}
