/*
 * Wizard page for a custom instrument built from two legs, each with an instrument, multiplier,
 * exponent and inverted flag, plus an inverted flag for the whole instrument. The panel id and
 * header come from the caller, so one class can back more than one page. The constructor loads the
 * first two stored dependencies, and updateInstrument replaces all dependencies with the two legs.
 * The page fails validation until both instruments are picked.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui3.InstrumentSelector;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import wizard.WizardPage;

class SpreadInstrumentsPanel extends WizardPage {
  private InstrumentSelector instrument1Picker, instrument2Picker;
  private TextField multiplier1Field, multiplier2Field;
  private TextField exponent1Field, exponent2Field;
  private CheckBox invertedCheckBox, inverted1CheckBox, inverted2CheckBox;

  public SpreadInstrumentsPanel(CustomInstrumentWizard wizard, CustomInstrumentWizard.Panel panel, MWInstrument instrument, 
      String header) {
    super(panel, CustomInstrumentWizard.Panel.INTRO, null);

    setHeader(header, 800);
    setFinish(true);

    invertedCheckBox = createCheckBox("LBL_INVERTED", false);
    instrument1Picker = new InstrumentSelector();
    multiplier1Field = createTextField("1.0", true);
    exponent1Field = createTextField("1.0", true);
    inverted1CheckBox = createCheckBox("LBL_INVERTED", false);
    instrument2Picker = new InstrumentSelector();
    multiplier2Field = createTextField("1.0", true);
    exponent2Field = createTextField("1.0", true);
    inverted2CheckBox = createCheckBox("LBL_INVERTED", false);

    // Picker changes refresh the page, since the two instruments decide hasValidationErrors.
    instrument1Picker.instrumentProperty().addListener((v, old, n) -> refreshPanel());
    instrument2Picker.instrumentProperty().addListener((v, old, n) -> refreshPanel());

    // Loading stops as soon as data runs out: a new instrument keeps every default, and one with
    // no dependencies gets only the overall inverted flag.
    if (instrument == null) return;
    invertedCheckBox.setSelected(instrument.isCustomInverted());

    List<MWInstrument.Dependency> deps = instrument.getDependencies();
    if (Util.isEmpty(deps)) return;

    instrument1Picker.setInstrument(deps.get(0).instr);
    multiplier1Field.setText(Util.formatDouble(deps.get(0).multiplier));
    exponent1Field.setText(Util.formatDouble(deps.get(0).exponent));
    inverted1CheckBox.setSelected(deps.get(0).inverted);

    // With a single dependency only the first leg is filled, and any dependency after the second
    // is never read.
    if (deps.size() == 1) return;
    instrument2Picker.setInstrument(deps.get(1).instr);
    multiplier2Field.setText(Util.formatDouble(deps.get(1).multiplier));
    exponent2Field.setText(Util.formatDouble(deps.get(1).exponent));
    inverted2CheckBox.setSelected(deps.get(1).inverted);
  }

  @Override
  protected Pane createBody() {
    GridPane panel = createGrid();
    int r = 0;
    panel.addRow(r++, createLabel("LBL_INSTRUMENT1"), instrument1Picker, inverted1CheckBox);
    panel.addRow(r++, createLabel("LBL_MULTIPLIER"), multiplier1Field);
    panel.addRow(r++, createLabel("LBL_EXPONENT"), exponent1Field);
    panel.addRow(r++, createLabel("LBL_INSTRUMENT2"), instrument2Picker, inverted2CheckBox);
    panel.addRow(r++, createLabel("LBL_MULTIPLIER"), multiplier2Field);
    panel.addRow(r++, createLabel("LBL_EXPONENT"), exponent2Field);
    panel.add(invertedCheckBox, 1, r++);
    return panel;
  }

  /**
   * Does nothing for a null instrument. Otherwise the old dependencies are dropped and exactly two
   * are added, leg one first, so a stored third dependency is lost. A leg without a picked
   * instrument passes null.
   */
  public void updateInstrument(MWInstrument instrument) {
    if (instrument == null) return;
    instrument.clearDependentInstruments();
    instrument.addDependency(new MWInstrument.Dependency(instrument1Picker.getInstrument(),
        Util.toDouble(multiplier1Field.getText().trim()), Util.toDouble(exponent1Field.getText().trim()), inverted1CheckBox.isSelected()));
    instrument.addDependency(new MWInstrument.Dependency(instrument2Picker.getInstrument(),
        Util.toDouble(multiplier2Field.getText().trim()), Util.toDouble(exponent2Field.getText().trim()), inverted2CheckBox.isSelected()));
    instrument.setCustomInverted(invertedCheckBox.isSelected());
  }

  @Override
  public boolean hasValidationErrors() {
    // Both legs need an instrument before the base validation is consulted.
    if (instrument1Picker.getInstrument() == null || instrument2Picker.getInstrument() == null)
      return true;
    return super.hasValidationErrors();
  }
}
