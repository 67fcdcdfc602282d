/*
 * Dialog wizard that creates or edits a custom continuous instrument using an intro page and a
 * contract-settings page. On finish, canFinish makes a USD instrument if none was given, copies
 * both pages into it, and then creates or updates it between MWInstrument begin and end update
 * calls. After a successful save it notifies the instrument's live ticker if anyone listens; a
 * failed save returns false.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.ContinuousTicker;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import wizard.WizardDialog;

public class CustomContinuousWizard extends WizardDialog {
  /** The keys of the two pages. */
  public enum Panel { INTRO, CONTINUOUS }

  MWInstrument instrument;
  private CustomContinuousIntroPanel introPanel;
  ContractSettingsPanel contractPage;
  
  public CustomContinuousWizard(MWInstrument instrument) {
    super(null, false);
    // A new instrument gets the "new" title; an edited one gets the edit title followed by its
    // symbol.
    setTitle(instrument==null ? localize("TITLE_NEW_CUSTOM_CONTINUOUS") : localize("TITLE_EDIT_CUSTOM_INSTRUMENT") + " - " + instrument.getSymbol());
    this.instrument=instrument;
    contractPage = new ContractSettingsPanel(this, instrument);
    introPanel = new CustomContinuousIntroPanel(this, instrument);
    addPage(introPanel);
    addPage(contractPage);
    showPage(Panel.INTRO);
  }
  @Override protected boolean canFinish() {
    var n = introPanel.getSymbol();
    boolean newInst = instrument==null;
    // The field is set before saving so both pages write into it, and reset to null on failure so
    // the next finish builds a fresh instrument.
    if(newInst) instrument = new MWInstrument(n, InstrumentType.CUSTOM_CONTINUOUS, null, "USD");
    introPanel.applyTo(instrument);
    contractPage.applyTo(instrument);
    MWInstrument.beginUpdate();
    try {
      // create returns the stored instrument, which replaces the local one. Any failure is
      // printed, and the wizard stays open.
      if(newInst) instrument = MWInstrument.create(instrument);
      else MWInstrument.update(instrument);
    } catch(Exception e) {
      e.printStackTrace();
      if(newInst) instrument = null;
      // endUpdate is called on both the failure and the success path, so every beginUpdate is
      // matched.
      MWInstrument.endUpdate();
      return false;
    }
    MWInstrument.endUpdate();
    // The ticker is cast to ContinuousTicker and told about the change only when it has listeners.
    var ticker = (ContinuousTicker)LiveTicker.get(instrument);
    if(ticker.hasListeners()) ticker.instrumentUpdated();
    return true;
  }
  public MWInstrument getInstrument() { return instrument; }
}
