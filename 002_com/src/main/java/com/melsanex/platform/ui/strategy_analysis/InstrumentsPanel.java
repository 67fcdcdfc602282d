/*
 * Wraps an instrument list editor for a strategy analysis as a validated pane. The editor starts
 * from the analysis's instruments. onLoad resets it, onInit copies its items back into the
 * analysis, and the pane reports an error while no instrument is listed.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui3.InstrumentListPanel;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.StrategyAnalysis;

public class InstrumentsPanel extends ValidatedPane {
  private InstrumentListPanel instrumentSelector;
  private StrategyAnalysis analysis;

  public InstrumentsPanel(Refreshable parent, StrategyAnalysis analysis) {
    super(parent);
    this.analysis = analysis;
    instrumentSelector = new InstrumentListPanel();
    instrumentSelector.setItems(analysis.getInstruments());
    setCenter(instrumentSelector);
  }

  @Override
  public void onLoad() {
    instrumentSelector.reset();
  }

  // True when the selected instruments differ from those of the analysis
  @Override
  public boolean isValidationEnabled() {
    return !Util.compare(instrumentSelector.getItems(), analysis.getInstruments());
  }

  @Override
  public void onInit() {
    analysis.setInstruments(instrumentSelector.getItems());
  }

  @Override
  public boolean hasErrors() {
    // An empty list counts as an error; the wizard page's validity is based on this check.
    return Util.isEmpty(instrumentSelector.getItems());
  }
}
