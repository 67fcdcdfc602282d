/*
 * Edits one cycle model in a dialog. It shows one row per component, with the longest cycle at the
 * top, and changes the model only when the user presses the create/update button. For the default
 * model the name field is locked, and rows cannot be added or deleted. On save each row first
 * applies its edits, then a non-default model takes the new name and the rebuilt component list.
 */
package com.melsanex.platform.premium_study.hurst;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Dialog for editing cycle models.
 */
public class CycleModelEditDialog extends ValidatedDialog {
    private TextField nameField;
    private List<CycleComponentDialog> rows = new ArrayList<>();
    private CycleModel model;

    public CycleModelEditDialog(CycleModel model, boolean newModel) {
        setTitle(newModel ? localize("TITLE_NEW_CYCLE_MODEL", model.getName()) : localize("TITLE_EDIT_CYCLE_MODEL", model.getName()));
        setIcon(Enums.Icon.PENCIL);
        setTopMessage("MSG_EDIT_CYCLE_MODEL", 750);
        this.model = model;
        nameField = createTextField(model.getName(), true);
        // The unique-name validator checks against every other model name: the default model's
        // name plus all registered names, with the edited model's current name removed once.
        List<String> names = new ArrayList<>();
        names.add(CycleModel.defaultModel.getName());
        for(CycleModel m : CycleModel.getModels()) names.add(m.getName());
        names.remove(model.getName());
        addUniqueValidator(nameField, names, "E_CYCLE_MODEL_EXISTS");
        configureNameField(nameField);
        if (model.isDefault()) nameField.setDisable(true);
        VBox vb = createVBox(createHBox(createLabel("LBL_NAME"), nameField));
        VBox outer = createVBox();
        ScrollPane sp = createScrollPane(outer);
        sp.setHbarPolicy(ScrollBarPolicy.NEVER);
        sp.setPrefHeight(400);
        vb.getChildren().add(sp);
        setCenterNode(vb);

        // The list is copied before reversing it, so the model's own ascending order is left
        // untouched while the rows show the longest cycle first.
        for(CycleComponent cc : (Iterable<CycleComponent>)Util.reverse(new ArrayList<>(model.getCycles())))
            addRow(cc, outer);

        if (model.isDefault()) {
            setBottomButtons(createLabeledButtonHandled("BTN_UPDATE", evt -> save()), createDefaultCancelButton());    
        }
        else {
            setBottomButtons(createLabeledButtonHandled((newModel ? "BTN_CREATE" : "BTN_UPDATE"), evt -> save()), 
                createLabeledButtonHandled("BTN_ADD_CYCLE", evt -> {
                    // A new component starts as a one-day cycle; its row is appended at the bottom
                    // and its name gets focus.
                    addRow(new CycleComponent(model, "New Cycle", 1.0, TimeUnit.DAYS, 2, com.melsanex.common.Colors.CYAN, 1.0f, null), outer).focusName();                    
                    // The scroll to the bottom is delayed so it runs after the new row has been
                    // laid out.
                    UIUtil.runDelayed(() -> sp.setVvalue(1), 100);
                }), 
                createDefaultCancelButton());
        }
    }
    
    private CycleComponentDialog addRow(CycleComponent cc, VBox outer) {
        CycleComponentDialog row = new CycleComponentDialog(cc, this);
        rows.add(row);

        // Rows of the default model are added bare, without a delete button, so its components
        // cannot be removed.
        if (model.isDefault()) {
            outer.getChildren().add(row);
        }
        else {
            HBox hb = createHBox(row);
            hb.getChildren().add(createIconButton(Enums.Icon.DELETE, evt -> {
                if (!confirm(localize("TITLE_DELETE_CYCLE", row.getNameText()),localize("MSG_DELETE_CYCLE", row.getNameText()))) return;
                // Removing the row from `rows` keeps that component out of the list `save` builds;
                // removing the wrapper box hides it.
                rows.remove(row);
                outer.getChildren().remove(hb);
            }));
            outer.getChildren().add(hb);        
        }
        return row;
    }

    private void save() {
        if (!model.isDefault()) { // not allowed to change the default model
            model.setName(Util.trim(nameField.getText()));
        }
        List<CycleComponent> comps = new ArrayList<>();
        for(CycleComponentDialog dialog : rows) {
            // `onInit` pushes each row's field values into its component; for the default model
            // this is the only way edits reach it, since `setCycles` is skipped.
            dialog.onInit(); // apply to components
            comps.add(dialog.getComponent());
        }
        if (!model.isDefault()) { // not allowed to change the default model
            // Row order does not matter here, because `setCycles` re-sorts by duration.
            model.setCycles(comps);
        }
        forceClose(false);
    }
}
