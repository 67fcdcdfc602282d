package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.ContinuousTicker;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import wizard.Wizard;

/**
 * Two-page wizard, intro then continuous settings, that creates a custom continuous instrument or
 * edits an existing one.
 */
public class CustomContinuousWizard extends Wizard {
  MWInstrument instrument;
  private CustomContinuousPanel introPanel;
  ContinuousSettingsPanel settingsPanel;
  
  /**
   * A null instrument means a new instrument is being created; this also picks the title.
   */
  public CustomContinuousWizard(MWInstrument instrument) {
    super(null, false);
    setTitle(instrument==null ? localize("TITLE_NEW_CUSTOM_CONTINUOUS") : localize("TITLE_EDIT_CUSTOM_INSTRUMENT") + " - " + instrument.getSymbol());
    this.instrument=instrument;
    settingsPanel = new ContinuousSettingsPanel(this, instrument);
    introPanel = new CustomContinuousPanel(this, instrument);
    addPage(introPanel);
    addPage(settingsPanel);
    setCurrentPage(Panel.INTRO);
  }
  @Override protected boolean onFinish() {
    var n = introPanel.getSymbol2();
    // A new instrument is created with USD currency and a null third argument before both pages
    // apply their values to it.
    boolean newInst = instrument==null;
    if(newInst) instrument = new MWInstrument(n, InstrumentType.CUSTOM_CONTINUOUS, null, "USD");
    introPanel.applyToInstrument(instrument);
    settingsPanel.applyToInstrument(instrument);
    MWInstrument.beginUpdate();
    try {
      // create returns the stored instrument, which replaces the local one. Any failure is only
      // printed, and the wizard still finishes.
      if(newInst) instrument = MWInstrument.create(instrument);
      else MWInstrument.update(instrument);
    } catch(Exception e) {
      e.printStackTrace();
    }
    MWInstrument.endUpdate();
    // Assumes the live ticker for this instrument is a ContinuousTicker. It is notified only when
    // it has listeners.
    var ticker = (ContinuousTicker)LiveTicker.get(instrument);
    if(ticker.hasListeners()) ticker.instrumentUpdated();
    return true;
  }
  public MWInstrument getInstrument() { return instrument; }
}
