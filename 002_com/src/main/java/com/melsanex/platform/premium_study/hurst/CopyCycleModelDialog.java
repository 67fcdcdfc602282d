/*
 * Dialog that asks for a name, then copies a cycle model under that name. The name validator
 * rejects the default model's name and the name of every registered model. On OK the model is
 * copied, given the trimmed name, registered and the dialog closes.
 */
package com.melsanex.platform.premium_study.hurst;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;

public class CopyCycleModelDialog extends ValidatedDialog {
  public CopyCycleModelDialog(CycleModel model) {
    super(UIUtil.getMainWindow());
    setTitle(localize("TITLE_COPY_CYCLE_MODEL", model.getName()));
    setTopMessage("MSG_COPY_CYCLE_MODEL", 400);
    setBottomButtons(createOkButton(), createDefaultCancelButton());
    TextField nameField = createTextField(model.getName(), 250, true);
    // The field starts out holding the source model's name, which is in this list whenever that
    // model is the default or registered, so that initial name is one the validator rejects.
    List<String> excluded = new ArrayList<>();
    excluded.add(CycleModel.defaultModel.getName());
    for(CycleModel m : CycleModel.getModels()) excluded.add(m.getName());
    addNameValidator(nameField, excluded, "E_CYCLE_MODEL_EXISTS");
    bindEnterKey(nameField);
    setCenterNode(createGrid(createLabel("LBL_NAME"), nameField));

    okButton.setOnAction(event -> {
      CycleModel copy = model.copy();
      // Trimmed so that surrounding spaces do not become part of the stored name.
      copy.setName(Util.trim(nameField.getText()));
      CycleModel.registerModel(copy);
      closeDialog(false);
    });
    focusNode(nameField);
    validation.initInitialDecoration();
  }
}
