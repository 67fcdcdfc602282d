/*
 * Wizard page for choosing instruments, built around one InstrumentsPanel bound to the wizard's
 * analysis. Before it is shown it resets the panel, when shown it writes the panel's items into
 * the analysis, and it is valid only while the panel lists an instrument.
 */
package com.melsanex.platform.ui.strategy_analysis;

import wizard.WizardPage;

import javafx.scene.layout.Pane;

public class InstrumentsWizardPage extends WizardPage {
  private InstrumentsPanel instrumentsPanel;

  public InstrumentsWizardPage(BTSettingsWizard wizard) {
    super(BTSettingsWizard.Panel.CHOOSE_INSTRUMENTS, BTSettingsWizard.Panel.STRATEGY_SETTINGS, BTSettingsWizard.Panel.DATA_SETTINGS);
    setHeader("MSG_BT_INSTRUMENTS", 800);
    instrumentsPanel = new InstrumentsPanel(this, wizard.getAnalysis());
  }

  @Override
  public void onBeforeShow() {
    instrumentsPanel.onLoad();
  }

  @Override
  public void onShow() {
    instrumentsPanel.onInit();
  }

  @Override
  protected Pane createBody() {
    return instrumentsPanel;
  }

  @Override
  public boolean isValid() {
    return !instrumentsPanel.hasErrors();
  }
}
