/*
 * Dialog that edits one instrument dependency: an instrument, a multiplier, an exponent and an
 * inverted flag. The constructor fills the controls from the given dependency or, when it is null,
 * from defaults. getDependency builds a new Dependency from whatever the controls hold, so the
 * caller decides whether to copy it over the original.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

class DependencyDialog extends ValidatedDialog {
  private InstrumentChooser instrumentBox;
  private TextField multiplierField, exponentField;
  private CheckBox invertedCheckBox;

  public DependencyDialog(CustomInstrumentWizard wizard, MWInstrument.Dependency d) {
    super(false);
    setTitle(translate("TITLE_INSTRUMENT_DEPENDENCY"));
    setTopMessage("MSG_INSTRUMENT_DEPENDENCY", 350);

    setBottomButtons(createOkButton(), createDefaultCancelButton());

    // With no dependency given, the chooser starts on the first instrument of
    // MWInstrument.getAll(), both numbers start at 1.0 and inverted starts off.
    instrumentBox = new InstrumentChooser(d == null ? MWInstrument.getAll().get(0) : d.instr);
    invertedCheckBox = createCheckBox("LBL_INVERTED", d == null ? false : d.inverted);
    multiplierField = createTextField(d == null ? "1.0" : Util.formatDouble(d.multiplier), true);
    exponentField = createTextField(d == null ? "1.0" : Util.formatDouble(d.exponent), true);

    GridPane panel = createGrid();
    int r = 0;
    panel.addRow(r++, createLabel("LBL_INSTRUMENT"), instrumentBox);
    panel.addRow(r++, createLabel("LBL_MULTIPLIER"), multiplierField);
    panel.addRow(r++, createLabel("LBL_EXPONENT"), exponentField);
    panel.add(invertedCheckBox, 1, r++);

    setCenterNode(panel);
    // OK stays disabled while no instrument is chosen or the dialog reports field errors.
    setUpdateAction(() -> okButton.setDisable(instrumentBox.getInstrument() == null || hasErrors()));
    UIUtil.runLater(() -> instrumentBox.requestFocus());
  }

  public MWInstrument.Dependency getDependency() {
    return new MWInstrument.Dependency(instrumentBox.getInstrument(), Util.toDouble(multiplierField.getText()),
        Util.toDouble(exponentField.getText()), invertedCheckBox.isSelected());
  }
}
