/*
 * Wraps an ExecSettingsPanel as the EXEC_SETTINGS wizard page after DATA_SETTINGS. Before the page
 * is shown, it titles the wizard with the study's name and picks the next page from the analysis
 * type. A BACKTEST analysis finishes the wizard here; any other type continues to
 * OPTIMIZER_SETTINGS.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class ExecSettingsWizardPanel extends WizardPage {
  private ExecSettingsPanel execPanel;

  public ExecSettingsWizardPanel(BTSettingsWizard wizard) {
    super(BTSettingsWizard.Panel.EXEC_SETTINGS, BTSettingsWizard.Panel.DATA_SETTINGS, null);
    setHeader("MSG_EXEC_SETTINGS", 800);
    execPanel = new ExecSettingsPanel(this, wizard.getAnalysis());
  }

  @Override
  public void onBeforeShow() {
    StrategyAnalysis bt = ((BTSettingsWizard)wizard).getAnalysis();
    wizard.setTitle(getMessage("TITLE_BACKTEST_EXEC_SETTINGS", bt.getModel().getStudyInfo().getName()));
    setNextPageId(bt.getType() == Enums.BackTestType.BACKTEST ? null : BTSettingsWizard.Panel.OPTIMIZER_SETTINGS);
    setFinish(bt.getType() == Enums.BackTestType.BACKTEST);
  }

  @Override
  public void onShow() {
    // onShow writes the panel's values into the analysis.
    execPanel.onInit();
  }

  @Override
  protected Pane createBody() {
    return execPanel;
  }

  @Override
  public boolean isValid() {
    return !execPanel.hasErrors();
  }
}
