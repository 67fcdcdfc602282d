/*
 * Lists the default model followed by all registered models and lets the user edit, copy or delete
 * them. After each action the list is rebuilt from the registry. Button states follow the
 * selection: edit and copy need exactly one selected model, and delete is never enabled for the
 * default model selected alone. Double-clicking a row fires the edit button.
 */
package com.melsanex.platform.premium_study.hurst;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

/**
 * Dialog that lists all cycle models and optionally allows editing them.
 */
public class CycleModelsDialog extends ValidatedDialog {
    private ListView modelList;

    public CycleModelsDialog() {
        setTitle(localize("TITLE_CYCLE_MODELS"));
        setIcon(Enums.Icon.MANAGE);
        setTopMessage("MSG_CYCLE_MODELS", 500);
        setMinSize(400, 250);

        modelList = createListView(-1, 225, true);
        Button editButton = createLabeledButton("BTN_EDIT", true, evt -> {
            // Edit and copy act on the first selected item, which the selection listener allows
            // only when exactly one is selected.
            new CycleModelEditDialog(getSelectedModel(), false).showAndWait();
            refreshList();
        });
        Button copyButton = createLabeledButton("BTN_COPY", true, evt -> {
            new CopyCycleModelDialog(getSelectedModel()).showAndWait();
            refreshList();
        });
        Button deleteButton = createLabeledButton("BTN_DELETE", true, evt -> {
            ArrayList<CycleModel> models = new ArrayList<>(modelList.getSelectionModel().getSelectedItems());
            // The default model is dropped from the selection, so a multi-selection that includes
            // it still deletes only the others, and selecting only the default model does nothing.
            models.remove(CycleModel.defaultModel); // don't delete the default model under any circumstances
            if (Util.isEmpty(models)) return;
            // Builds a comma-separated list of names for the confirmation, e.g. "A, B" for two
            // selected models.
            StringBuilder names = new StringBuilder();
            for(CycleModel model : models) {
                if (!Util.isEmpty(names.toString())) names.append(", ");
                names.append(model.getName());
            }
            if (!confirm(localize("TITLE_DELETE_CYCLE_MODEL", names.toString()), localize("MSG_DELETE_CYCLE_MODEL", names.toString()))) return;
            for(CycleModel model : models) {
                CycleModel.removeModel(model);
            }
            refreshList();
        });
        setBottomButtons(editButton, copyButton, deleteButton, createCancelButton("BTN_CLOSE"));
        setCenterNode(modelList);

        modelList.getSelectionModel().selectedItemProperty().addListener((val, oldVal, newVal) -> {
            // One selected model enables edit and copy, and enables delete unless it is the
            // default; several selected models allow only delete; none disables all three.
            int num = modelList.getSelectionModel().getSelectedItems().size();
            if (num == 1) {
                editButton.setDisable(false);
                copyButton.setDisable(false);
                deleteButton.setDisable(newVal == CycleModel.defaultModel);
            }
            else if (num > 1) {
                editButton.setDisable(true);
                copyButton.setDisable(true);
                deleteButton.setDisable(false);
            }
            else {
                editButton.setDisable(true);
                copyButton.setDisable(true);
                deleteButton.setDisable(true);
            }
        });

        modelList.setOnMousePressed(evt -> {
            if (evt.isPrimaryButtonDown() && evt.getClickCount() == 2) editButton.fire();
        });

        refreshList();
    }

    private CycleModel getSelectedModel() {
        ObservableList items = modelList.getSelectionModel().getSelectedItems();
        // Returns null when nothing is selected.
        return Util.isEmpty(items) ? null : (CycleModel)items.get(0);
    }

    private void refreshList() {
        // The default model is always placed first because the registry never contains it.
        List<CycleModel> models = Util.<CycleModel>list(CycleModel.defaultModel);
        models.addAll(CycleModel.getModels());
        modelList.getItems().setAll(models);
    }
}
