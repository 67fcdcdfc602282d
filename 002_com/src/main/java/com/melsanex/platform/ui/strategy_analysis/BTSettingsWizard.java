package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.StrategyAnalysis;

import wizard.WizardDialog;
import wizard.WizardPage;

/**
 * New strategy analysis wizard: the analysis type, the strategy's settings, the instruments, the
 * data and execution settings and, for an optimization, the optimizer's settings. All pages edit
 * one new StrategyAnalysis, which the caller takes with getAnalysis() unless the wizard was
 * cancelled.
 */
public class BTSettingsWizard extends WizardDialog {

  static enum Panel { INTRO, STRATEGY_SETTINGS, CHOOSE_INSTRUMENTS, DATA_SETTINGS, EXEC_SETTINGS, OPTIMIZER_SETTINGS };

  private final StrategyAnalysis analysis = new StrategyAnalysis();

  public BTSettingsWizard() {
    super(null, false);
    setTitle(translate("NEW_SA"));
    addPages(new BTWelcomePage(this), new BTStrategySettingsPage(this), new InstrumentsWizardPage(this),
        new DataSettingsWizardPanel(this), new ExecSettingsWizardPanel(this), new OptimizeSettingsPage(this));
    showPage(Panel.INTRO);
  }

  /** The analysis that the pages fill in. */
  public StrategyAnalysis getAnalysis() {
    return analysis;
  }

  /** The last page is left as any other; the analysis is then complete. */
  @Override
  protected boolean canFinish() {
    if (!getCurrentPage().canLeave()) return false;
    // The pages write their controls into the model in onShow; each page on the way from the
    // first to this one writes them again, so that what was entered on it after it was shown is
    // kept.
    for (WizardPage page = getPage(Panel.INTRO); page != null; page = page == getCurrentPage() ? null : getPage(page.getNextPageId()))
      page.onShow();
    getCurrentPage().onLeave();
    return true;
  }
}
