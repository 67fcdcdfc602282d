/*
 * Lists the nominal model followed by all stored cycle models, and offers edit, copy and delete on
 * the selection. Each action opens its dialog modally and then calls refresh, which rebuilds the
 * items from CycleModel so that changes made in those dialogs appear. A selection listener enables
 * the buttons by selection size, and a double click fires the edit button.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class CycleModelListDialog extends FormDialog {
  private ListView<CycleModel> modelList;

  public CycleModelListDialog() {
    setTitle(localize("TITLE_CYCLE_MODELS"));
    setIcon(Icon.MANAGE);
    setTop("MSG_CYCLE_MODELS", 500);
    setMinSize(400, 250);

    modelList = createListView(-1, 225, true);
    Button edit = createButton("BTN_EDIT", true, ev -> {
      new CycleModelEditDialog(getSelectedModel(), false).showAndWait();
      refresh();
    });
    Button copy = createButton("BTN_COPY", true, ev -> {
      new CopyModelDialog(getSelectedModel()).showAndWait();
      refresh();
    });
    Button del = createButton("BTN_DELETE", true, ev -> {
      ArrayList<CycleModel> selModels = new ArrayList<>(modelList.getSelectionModel().getSelectedItems());
      // the nominal model can not be deleted
      selModels.remove(CycleModel.nominalModel);
      if (CommonUtil.isEmpty(selModels)) return;
      // Joins the names for the prompt, e.g. models A and B give "A, B".
      String types = "";
      for (CycleModel m : selModels) {
        if (!CommonUtil.isNullOrEmpty(types)) types += ", ";
        types += m.getName();
      }

      if (!askConfirm(localize("TITLE_DELETE_CYCLE_MODEL", types),
          localize("MSG_DELETE_CYCLE_MODEL", types))) return;
      for (CycleModel m : selModels) {
        CycleModel.removeModel(m);
      }
      refresh();
    });
    setBottomButtons(edit, copy, del, createCloseButton("BTN_CLOSE"));
    setCenter(modelList);

    // One selected item enables edit and copy, and delete unless it is the nominal model; several
    // enable only delete, whose handler drops the nominal model; none disables all three.
    modelList.getSelectionModel().selectedItemProperty().addListener((obs, old, val) -> {
      int cnt = modelList.getSelectionModel().getSelectedItems().size();
      if (cnt == 1) {
        edit.setDisable(false);
        copy.setDisable(false);
        del.setDisable(val == CycleModel.nominalModel);
      } else if (cnt > 1) {
        edit.setDisable(true);
        copy.setDisable(true);
        del.setDisable(false);
      } else {
        edit.setDisable(true);
        copy.setDisable(true);
        del.setDisable(true);
      }
    });
    // Firing a disabled edit button does nothing, so a double click without exactly one selected
    // model has no effect.
    modelList.setOnMousePressed(evt -> {
      if (evt.isPrimaryButtonDown() && evt.getClickCount() == 2) edit.fire();
    });
    refresh();
  }

  private CycleModel getSelectedModel() {
    ObservableList selected = modelList.getSelectionModel().getSelectedItems();
    // Edit and copy act on the first selected item; null is returned when nothing is selected.
    return CommonUtil.isEmpty(selected) ? null : (CycleModel) selected.get(0);
  }

  private void refresh() {
    List<CycleModel> models = CommonUtil.listOf(CycleModel.nominalModel);
    models.addAll(CycleModel.getModels());
    modelList.getItems().setAll(models);
  }
}
