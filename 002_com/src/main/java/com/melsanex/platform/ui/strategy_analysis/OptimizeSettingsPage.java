/*
 * Wizard page that shows an OptimizeSettingsPane for the wizard's analysis and lets the user
 * finish the wizard. Before the page is shown, it titles the wizard with the study name. Each time
 * it is shown, the pane writes its current control values into the analysis's optimize settings.
 * The page is valid while the pane reports no errors.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

public class OptimizeSettingsPage extends WizardPage
{
  private OptimizeSettingsPane optimizerPanel;

  public OptimizeSettingsPage(BTSettingsWizard wizard)
  {
    super(BTSettingsWizard.Panel.OPTIMIZER_SETTINGS, BTSettingsWizard.Panel.EXEC_SETTINGS, null);
    setHeader("MSG_OPTIMIZE_SETTINGS", 800);
    optimizerPanel = new OptimizeSettingsPane(this, wizard.getAnalysis());
    setFinish(true);
  }

  @Override
  public void onBeforeShow()
  {
    wizard.setTitle(localize("TITLE_BACKTEST_OPTIMIZE_SETTINGS", ((BTSettingsWizard)wizard).getAnalysis().getModel().getStudyInfo().getName()));
  }

  @Override
  public void onShow()
  {
    optimizerPanel.onInit();
  }

  @Override
  protected Pane createBody()
  {
    return optimizerPanel;
  }

  @Override
  public boolean isValid()
  {
    return !optimizerPanel.hasErrors();
  }
}
