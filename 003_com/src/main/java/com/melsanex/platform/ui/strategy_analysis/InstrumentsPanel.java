/*
 * Wraps an instrument list editor for a StrategyAnalysis: the editor starts from the analysis's
 * instruments, and onSetup writes the edited list back into the analysis. isInstrumentListEmpty
 * lets a wizard page block progress while nothing is chosen, and isReady compares the editor's
 * list with the analysis's current list.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.util.InstrumentListPane;
import com.melsanex.platform.ui.util.ValidatedPane;
import com.melsanex.platform.ui.util.Refreshable;

public class InstrumentsPanel extends ValidatedPane
{
  private InstrumentListPane instrumentsSelector;
  private StrategyAnalysis strategyAnalysis;

  public InstrumentsPanel(Refreshable parent, StrategyAnalysis sa)
  {
    super(parent);
    strategyAnalysis = sa;

    instrumentsSelector = new InstrumentListPane();
    instrumentsSelector.setInstruments(sa.getInstruments());
    setCenter(instrumentsSelector);
  }

  @Override
  public void onPrepare()
  {
    instrumentsSelector.focusEditor();
  }

  @Override
  public boolean isReady()
  {
    var selectedInstruments = instrumentsSelector.getInstruments();
    var strategyInstruments = strategyAnalysis.getInstruments();
    return !CommonUtil.equalLists(selectedInstruments, strategyInstruments);
  }

  @Override
  public void onSetup()
  {
    // Only this call changes the analysis; edits made before it stay in the selector.
    strategyAnalysis.setInstruments(instrumentsSelector.getInstruments());
  }

  @Override
  public boolean isInstrumentListEmpty()
  {
    return CommonUtil.isEmpty(instrumentsSelector.getInstruments());
  }
}
