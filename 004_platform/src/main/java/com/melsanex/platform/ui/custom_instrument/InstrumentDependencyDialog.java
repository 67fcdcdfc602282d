/*
 * Shows a dialog for choosing one instrument plus the multiplier, exponent and inverted flag a
 * custom index applies to it. It is prefilled from an existing dependency, or from defaults when
 * there is none. getDependency builds a new Dependency from the current field values.
 */
package com.melsanex.platform.ui.custom_instrument;

import components.BaseDialog;
import components.InstrumentSelector;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

class InstrumentDependencyDialog extends BaseDialog
{
  private TextField multiplierField, exponentField;
  private CheckBox invertedCheck;
  private InstrumentSelector instrumentCombo;

  public InstrumentDependencyDialog(CustomInstrumentWizard wizard, Dependency dependency)
  {
    super(false);
    setTitle(getString("TITLE_INSTRUMENT_DEPENDENCY"));
    setMessage("MSG_INSTRUMENT_DEPENDENCY", 350);

    setButtons(createOkButton(), createCancelButton());

    // A new dependency starts on the first instrument returned by MWInstrument.getAll, so that
    // list must not be empty.
    instrumentCombo = new InstrumentSelector(dependency == null ? (MWInstrument)MWInstrument.getAll().get(0) : dependency.instr);

    invertedCheck = createCheckBox("LBL_INVERTED", dependency == null ? false : dependency.inverted);
    multiplierField = createNumberField(dependency == null ? "1.0" : Util.format(dependency.multiplier), true);
    exponentField = createNumberField(dependency == null ? "1.0" : Util.format(dependency.exponent), true);

    GridPane panel = createGridPane();
    int row = 0;
    panel.addRow(row++, createLabel("LBL_INSTRUMENT"), instrumentCombo);
    panel.addRow(row++, createLabel("LBL_MULTIPLIER"), multiplierField);
    panel.addRow(row++, createLabel("LBL_EXPONENT"), exponentField);
    panel.add(invertedCheck, 1, row++);

    setContent(panel);
    // OK stays disabled until an instrument is chosen and no field reports an error.
    setUpdater(() -> {
      okButton.setDisable(instrumentCombo.getInstrument() == null || hasErrors());
    });
    UIUtil.runLater(() -> instrumentCombo.requestFocus());
  }

  /**
   * Each call returns a new object. Callers that edit an existing entry copy its fields across.
   */
  public Dependency getDependency()
  {
    return new Dependency(instrumentCombo.getInstrument(), Util.parseDouble(multiplierField.getText()), Util.parseDouble(exponentField.getText()), invertedCheck.isSelected());
  }
}
