/*
 * Editor panel wrapping an InstrumentPicker seeded once from a StrategyAnalysis's instruments.
 * Edits stay in the picker until apply copies them to the analysis. isModified compares the
 * picker's list with the analysis's list, and isSelectionEmpty lets a host page refuse to proceed
 * when nothing is picked.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.util.EditorComponent;
import com.melsanex.platform.ui.util.EditorPanel;
import com.melsanex.platform.ui.util.InstrumentPicker;

public class InstrumentsPanel extends EditorPanel {
  private InstrumentPicker instrumentsPicker;
  private StrategyAnalysis analysis;

  public InstrumentsPanel (EditorComponent parent, StrategyAnalysis analysis) {
    super(parent);

    this.analysis = analysis;
    instrumentsPicker = new InstrumentPicker();
    instrumentsPicker.setInstruments(analysis.getInstruments());
    setCenter(instrumentsPicker);
  }

  @Override
  public void reload() {
    // Only refreshes the picker's list. It does not re-read the analysis's instruments, which are
    // loaded in the constructor.
    instrumentsPicker.refreshList();
  }

  @Override
  public boolean isModified() {
    return !CommonUtils.listsEqual(instrumentsPicker.getInstruments(), analysis.getInstruments());
  }

  @Override
  public void apply() {
    analysis.setInstruments(instrumentsPicker.getInstruments());
  }

  @Override
  public boolean isSelectionEmpty() {
    return CommonUtils.isEmpty(instrumentsPicker.getInstruments());
  }
}
