/*
 * Wizard page that shows and edits the strategy settings of the wizard's analysis, built from the
 * analysis the wizard holds. It passes its own panel id to the base page, with INTRO and
 * CHOOSE_INSTRUMENTS as its neighbouring panels.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class BTStrategySettingsPage extends WizardPage
{
  private StrategySettingsPanel settingsPanel;

  public BTStrategySettingsPage(final BTSettingsWizard wizard)
  {
    super(BTSettingsWizard.Panel.STRATEGY_SETTINGS, BTSettingsWizard.Panel.INTRO, BTSettingsWizard.Panel.CHOOSE_INSTRUMENTS);
    settingsPanel = new StrategySettingsPanel(this, wizard.getAnalysis());
    padding.set(createInsets(5));
  }

  @Override
  protected Pane createBody()
  {
    return settingsPanel;
  }

  @Override
  public boolean isValid()
  {
    // The Next step is allowed only while the panel reports no validation errors.
    return !settingsPanel.hasErrors();
  }

  @Override
  public void onBeforeShow()
  {
    final StrategyAnalysis analysis = ((BTSettingsWizard) wizard).getAnalysis();
    wizard.setTitle(getText("TITLE_STRATEGY_SETTINGS", analysis.getModel().getStudyInfo().getName()));
    // The panel is rebuilt from the current model on every visit, so edits made on other pages
    // show up here.
    settingsPanel.loadSettings();
  }

  @Override
  public void onLeave()
  {
    // Trade option edits are applied to the model before the base class leaves the page, so the
    // following pages see them.
    settingsPanel.onInit();
    super.onLeave();
  }
}
