/*
 * Lets the user save or discard the active analyses, listing those AnalysisStore reports as active
 * when the dialog is built. Save writes only the selected analyses that are not read-only, Save
 * All delegates to GlobalActions.saveAnalyses, and Discard All closes the dialog after a
 * confirmation.
 */
package com.melsanex.platform.ui.console;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.GlobalActions;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class UnsavedItemsDialog extends ValidatedDialog {

    public UnsavedItemsDialog(boolean allowSave) {
        setIcon(Enums.Icon.SAVE_ALL);
        setTitle(localizeMessage("TITLE_UNSAVED_CHANGES2"));
        setTopMessage("MSG_UNSAVED_CHANGES", 425);

        Button btnSave = createLabeledDefaultButton("BTN_SAVE", true);
        Button btnSaveAll = createLabeledButton("BTN_SAVE_ALL");
        Button btnDiscardAll = createLabeledButton("BTN_DISCARD_ALL");
        // Without allowSave only Save All and Cancel are shown; the other buttons still get
        // handlers but are never placed.
        if (allowSave) setBottomButtons(btnSave, btnSaveAll, btnDiscardAll, createDefaultCancelButton());
        else setBottomButtons(btnSaveAll, createDefaultCancelButton());
        
        ListView<AnalysisModel> lv = new ListView<>();
        lv.setPrefHeight(200);
        lv.getItems().setAll(AnalysisStore.getActiveAnalyses());
        setCenterNode(lv);

        // Save is disabled whenever the selection becomes empty.
        lv.getSelectionModel().selectedItemProperty().addListener((v, old, curr) -> btnSave.setDisable(Util.isEmpty(lv.getSelectionModel().getSelectedItems())));
        btnSave.setOnAction((v) -> {
            // A failure on one analysis is printed and the loop continues with the rest; any
            // failure keeps the dialog open.
            boolean failed = false;
            for(AnalysisModel a : lv.getSelectionModel().getSelectedItems()) {
                try {
                    if (!a.isReadOnly()) a.save();
                } catch(Exception ex) { ex.printStackTrace(); failed = true; }
            }
            if (!failed) closeDialog(false);
        });
        btnSaveAll.setOnAction((v) -> {
            GlobalActions.saveAnalyses();
            // Closes without checking how the global save went.
            closeDialog(false);
        });
        btnDiscardAll.setOnAction(v -> {
            showConfirm("TITLE_DISCARD_ALL", "MSG_DISCARD_ALL_CONFIRM", e -> closeDialog(false));
        });
        AppSettings.getIdVariant1();
        AppSettings.getCypherVariant1();
    }	
    
}
