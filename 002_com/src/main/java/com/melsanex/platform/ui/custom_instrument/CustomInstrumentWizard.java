package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.CustomTicker;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import wizard.WizardDialog;
import wizard.WizardPage;

/**
 * Wizard that creates a custom instrument (spread, ratio or index of other instruments) or edits an
 * existing one: the intro page (symbol, type, trading hours...), then the page of the chosen type.
 */
public class CustomInstrumentWizard extends WizardDialog {
  /** The keys of the pages; the intro page routes Next to the page of the chosen type. */
  public enum Panel { INTRO, CHOOSE_SPREAD_INSTRUMENTS, CHOOSE_RATIO_INSTRUMENTS, CHOOSE_INDEX_INSTRUMENTS }

  private MWInstrument instrument;
  private final InstrumentInfoPanel infoPanel;

  /**
   * A null instrument means a new instrument is being created.
   */
  public CustomInstrumentWizard(MWInstrument instrument) {
    super(null, false);
    this.instrument = instrument;
    infoPanel = new InstrumentInfoPanel(this, instrument);
    addPage(infoPanel);
    // The spread and ratio pages are the same page under two ids, each with its own header.
    addPage(new SpreadInstrumentsPanel(this, Panel.CHOOSE_SPREAD_INSTRUMENTS, instrument, "MSG_CHOOSE_SPREAD_INSTRUMENTS"));
    addPage(new SpreadInstrumentsPanel(this, Panel.CHOOSE_RATIO_INSTRUMENTS, instrument, "MSG_CHOOSE_RATIO_INSTRUMENTS"));
    addPage(new IndexInstrumentsPanel(this, instrument));
    showPage(Panel.INTRO);
  }

  /** The instrument being edited, or null while a new one is being created. */
  public MWInstrument getEditedInstrument() { return instrument; }

  @Override protected boolean canFinish() {
    boolean newInst = instrument == null;
    MWInstrument instr = newInst ? new MWInstrument(infoPanel.getSymbol(), InstrumentType.CUSTOM, null, "USD") : instrument;
    instr.setCustomType(infoPanel.getInstrumentType());
    instr.setTitle(Util.isEmpty(infoPanel.getTitle()) ? infoPanel.getSymbol() : infoPanel.getTitle());
    instr.setDescription(infoPanel.getDescription());
    instr.setMinTick(infoPanel.getMinTick());
    if (infoPanel.getTradingHours() != null) instr.setTradingHoursID(infoPanel.getTradingHours().getName());
    // The finishing page is the one of the chosen type; it writes the dependencies.
    WizardPage page = getCurrentPage();
    if (page instanceof SpreadInstrumentsPanel sp) sp.updateInstrument(instr);
    else if (page instanceof IndexInstrumentsPanel ip) ip.updateInstrument(instr);
    // The definition (type, operation and legs) is what prices it as a custom ticker and is saved.
    instr.updateDefinition();
    MWInstrument.beginUpdate();
    try {
      if (newInst) instrument = MWInstrument.create(instr);
      else MWInstrument.update(instr);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      MWInstrument.endUpdate();
    }
    // A ticker already open on the instrument rebuilds from the new dependencies.
    if (LiveTicker.get(instrument) instanceof CustomTicker ticker && ticker.hasListeners()) ticker.instrumentUpdated();
    return true;
  }
}
