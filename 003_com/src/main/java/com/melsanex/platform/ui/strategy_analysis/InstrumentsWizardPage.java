/*
 * Wizard page that hosts an InstrumentsPanel, focusing its editor when shown and saving the chosen
 * instruments into the wizard's analysis when the user moves on.
 */
package com.melsanex.platform.ui.strategy_analysis;

import wizard.WizardPage;

import javafx.scene.layout.Pane;

public class InstrumentsWizardPage extends WizardPage
{
  private InstrumentsPanel panel;

  public InstrumentsWizardPage(BTSettingsWizard wizard)
  {
    super(BTSettingsWizard.Panel.CHOOSE_INSTRUMENTS, BTSettingsWizard.Panel.STRATEGY_SETTINGS, BTSettingsWizard.Panel.DATA_SETTINGS);
    setTop("MSG_BT_INSTRUMENTS", 800);
    panel = new InstrumentsPanel(this, wizard.getAnalysis());
  }

  @Override
  public void onShow()
  {
    panel.onPrepare();
  }

  @Override
  public void onNext()
  {
    panel.onSetup();
  }

  @Override
  protected Pane createContent()
  {
    return panel;
  }

  @Override
  public boolean isComplete()
  {
    // The page counts as complete only while at least one instrument is listed.
    return !panel.isInstrumentListEmpty();
  }
}
