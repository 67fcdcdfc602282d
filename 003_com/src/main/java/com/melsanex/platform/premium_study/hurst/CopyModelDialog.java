/*
 * Asks for a name and registers a copy of the given cycle model under it. The field starts with
 * the source model's name. That name is checked for uniqueness against the nominal model and every
 * registered model, so the suggested name fails validation until it is changed.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;

public class CopyModelDialog extends FormDialog
{
  public CopyModelDialog(CycleModel model)
  {
    super(UIUtil.getMainWindow());
    setTitle(localize("TITLE_COPY_CYCLE_MODEL", model.getName()));

    setTop("MSG_COPY_CYCLE_MODEL", 400);
    setBottomButtons(createDefaultButton(), createCancelButton());

    final TextField name = createTextField(model.getName(), 250, true);
    List<String> existing = new ArrayList<>();
    existing.add(CycleModel.nominalModel.getName());
    for (CycleModel m : (List<CycleModel>)CycleModel.getModels())
      existing.add(m.getName());
    addUniqueCheck(name, existing, "E_CYCLE_MODEL_EXISTS");
    registerField(name);

    setContent(createForm(createLabel("LBL_NAME"), name));

    defaultButton.setOnAction(e -> {
      // `CycleModel.copy` gives the copy a fresh id and its own cycle copies, so editing it leaves
      // the source model unchanged.
      CycleModel copy = model.copy();
      copy.setName(CommonUtil.trim(name.getText()));
      CycleModel.addModel(copy);
      closeAndSetClosable(false);
    });

    focusNode(name);
    validation.initInitialDecoration();
  }
}
