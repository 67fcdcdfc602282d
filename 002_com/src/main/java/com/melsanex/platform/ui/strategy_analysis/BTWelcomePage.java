/*
 * First page of the backtest settings wizard: it shows a welcome header and the analysis panel,
 * has no previous panel, and leads to STRATEGY_SETTINGS.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class BTWelcomePage extends WizardPage
{
  private StrategyAnalysisPanel welcomePanel;

  public BTWelcomePage(final BTSettingsWizard wizard)
  {
    super(BTSettingsWizard.Panel.INTRO, null, BTSettingsWizard.Panel.STRATEGY_SETTINGS);
    setHeader("MSG_BT_SETTINGS_WELCOME_CONTENT", 800);
    welcomePanel = new StrategyAnalysisPanel(this, wizard.getAnalysis());
  }

  @Override
  protected Pane createBody()
  {
    return welcomePanel;
  }

  @Override
  public boolean isValid()
  {
    return !welcomePanel.hasErrors();
  }

  @Override
  public void onLeave()
  {
    // The switch has only a default branch, so every analysis type leaves through the base class.
    switch (welcomePanel.getType())
    {
      default:
        super.onLeave();
    }
  }

}
