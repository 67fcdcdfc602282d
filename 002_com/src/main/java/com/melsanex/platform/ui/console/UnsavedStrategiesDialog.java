/*
 * Offers to save or discard strategy analyses with pending changes: those reported as modified,
 * followed by those still untitled, gathered once when the dialog is built. Save and Save All both
 * go through saveStrategies, Save with the current selection and Save All with the whole snapshot.
 * The dialog closes only when saveStrategies reports success. Discard All closes after a
 * confirmation without saving anything.
 */
package com.melsanex.platform.ui.console;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.strategy_analysis.SaveAnalysisAsDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class UnsavedStrategiesDialog extends ValidatedDialog {

    public UnsavedStrategiesDialog() {
        setTitle(localizeMessage("TITLE_UNSAVED_CHANGES2"));
        setIcon(Enums.Icon.SAVE);
        setTopMessage("MSG_UNSAVED_STRATEGY_CHANGES", 400); 
        Button btnSave = createLabeledDefaultButton("BTN_SAVE", true);
        Button btnSaveAll = createLabeledButton("BTN_SAVE_ALL");
        Button btnDiscardAll = createLabeledButton("BTN_DISCARD_ALL");
        setBottomButtons(btnSave, btnSaveAll, btnDiscardAll, createDefaultCancelButton());

        // This snapshot is also what Save All writes, so analyses changed after the dialog opens
        // are not picked up.
        List<StrategyAnalysis> items = new ArrayList<>();
        items.addAll(StrategyAnalysis.getModified());
        items.addAll(StrategyAnalysis.getUntitled());
        
        ListView<StrategyAnalysis> lv = new ListView<>();
        lv.setPrefHeight(200);
        lv.getItems().setAll(items);
        setCenterNode(lv);

        // Keeps Save disabled while nothing is selected.
        lv.getSelectionModel().selectedItemProperty().addListener((v, old, curr) -> btnSave.setDisable(Util.isEmpty(lv.getSelectionModel().getSelectedItems())));
        btnSave.setOnAction((v) -> {
            if (saveStrategies(lv.getSelectionModel().getSelectedItems())) closeDialog(false);
        });
        btnSaveAll.setOnAction((v) -> {
            if (saveStrategies(items)) closeDialog(false);
        });
        btnDiscardAll.setOnAction(v -> {
            showConfirm("TITLE_DISCARD_ALL", "MSG_DISCARD_ALL_CONFIRM", e -> closeDialog(false));
        });
    }
        
    /**
     * Does nothing for a null or empty list. Unnamed analyses open a modal Save As dialog per
     * item, so saving can block once for each; an error on one item is logged and shown, the
     * loop continues and false is returned, so the dialog stays open.
     */
    private boolean saveStrategies(List<StrategyAnalysis> items) {
        // Returning true lets Save or Save All close the dialog when there is nothing to write.
        if (Util.isEmpty(items)) return true;
        boolean saved = true;
        for(StrategyAnalysis a : items) {
            try {
                // Untitled analyses go to Save As; that dialog's result is not read, so only an
                // exception marks the run as failed.
                if (Util.isEmpty(a.getName()))
                    new SaveAnalysisAsDialog(a).showAndWait();
                else
                    a.save();
            } catch(Exception ex) {
                ex.printStackTrace();
                saved = false;
                new Alert(Alert.AlertType.ERROR, ex.toString()).showAndWait();
            }
        }
        return saved;
    }    
}
