/*
 * Dialog that renames a saved strategy analysis. The field starts with the current name, must not
 * be empty and must not match another saved name. OK renames the analysis to the trimmed text and
 * closes the dialog.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;

public class RenameAnalysisDialog extends ValidatedDialog
{
  public RenameAnalysisDialog(String name)
  {
    setTitle(localize("TITLE_RENAME_STRATEGY_ANALYSIS"));
    setIcon(Icon.OPTIMIZE);
    setTopMessage("MSG_RENAME_STRATEGY_ANALYSIS", 400);

    TextField nameField = createTextField(name, 300, true);
    nameField.setPromptText(localize("LBL_PROMPT_ANALYSIS_NAME"));
    // The current name is left out of the taken names, so confirming it unchanged passes
    // validation.
    List existingNames = new ArrayList();
    for (String result : StrategyAnalysis.getNames())
      if (!Util.compare(result, name))
        existingNames.add(result);
    requireField(nameField);
    addValidator(nameField, existingNames, localize("E_STRATEGY_ANALYSIS_EXISTS"));

    setContentPane(nameField);
    setCenterNode(createRow(label("LBL_NAME"), nameField));
    setBottomButtons(createOkButtonHandled(e ->
    {
      StrategyAnalysis.rename(name, Util.trim(nameField.getText()));
      forceClose(false);
    }), createDefaultCancelButton());
  }
}
