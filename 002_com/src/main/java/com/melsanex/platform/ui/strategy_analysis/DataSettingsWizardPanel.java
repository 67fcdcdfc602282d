/*
 * Wraps a DataSettingsPanel as the DATA_SETTINGS wizard page, placed between CHOOSE_INSTRUMENTS
 * and EXEC_SETTINGS. It lays out the panel's rows in onBeforeShow, calls the panel's onInit in
 * onShow, and counts as valid while the panel reports no errors.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class DataSettingsWizardPanel extends WizardPage {
  private DataSettingsPanel dataPanel;

  public DataSettingsWizardPanel(BTSettingsWizard wizard) {
    super(BTSettingsWizard.Panel.DATA_SETTINGS, BTSettingsWizard.Panel.CHOOSE_INSTRUMENTS, BTSettingsWizard.Panel.EXEC_SETTINGS);
    setHeader("MSG_DATA_SETTINGS", 800);
    dataPanel = new DataSettingsPanel(this, wizard.getAnalysis());
  }

  @Override
  public void onShow() {
    dataPanel.onInit();
  }

  @Override
  public void onBeforeShow() {
    dataPanel.onLoad();
  }

  @Override
  protected Pane createBody() {
    return dataPanel;
  }

  @Override
  public boolean isValid() {
    return !dataPanel.hasErrors();
  }
}
