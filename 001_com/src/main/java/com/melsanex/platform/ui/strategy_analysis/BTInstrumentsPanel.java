/*
 * Backtest wizard page that hosts an InstrumentsPanel for the parent wizard's analysis. onActivate
 * reloads the picker's list, onLeave writes the chosen instruments back into the analysis, and the
 * page counts as complete only while at least one instrument is chosen.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javafx.scene.layout.Pane;

import wizard.WizardPanel;

public class BTInstrumentsPanel extends WizardPanel {
  private InstrumentsPanel instrumentsPanel;

  public BTInstrumentsPanel (BTSettingsWizard parent) {
    super(BTSettingsWizard.Panel.CHOOSE_INSTRUMENTS, BTSettingsWizard.Panel.STRATEGY_SETTINGS, BTSettingsWizard.Panel.DATA_SETTINGS);
    setMessage("MSG_BT_INSTRUMENTS", 800);
    instrumentsPanel = new InstrumentsPanel(this, parent.getAnalysis());
  }

  @Override
  public void onActivate() {
    instrumentsPanel.reload();
  }

  @Override
  public void onLeave() {
    instrumentsPanel.apply();
  }

  @Override
  protected Pane getContentPane() {
    return instrumentsPanel;
  }

  @Override
  public boolean isComplete() {
    return !instrumentsPanel.isSelectionEmpty();
  }
}
