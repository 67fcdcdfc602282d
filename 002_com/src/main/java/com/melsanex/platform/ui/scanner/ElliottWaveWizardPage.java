/*
 * Wizard page that shows an ElliottWaveCriteriaPane on the wizard's shared ScanInfo and lets the
 * wizard finish from it.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

public class ElliottWaveWizardPage extends WizardPage {
  private ElliottWaveCriteriaPane criteriaPane;

  public ElliottWaveWizardPage(ScannerWizard wizard) {
    super(ScannerWizard.Panel.CHOOSE_EW_CRITERIA, ScannerWizard.Panel.CHOOSE_BAR_SIZES, null);

    setHeader("MSG_EW_SCANNER_CRITERIA", 800);
    criteriaPane = new ElliottWaveCriteriaPane(this, wizard.getScanInfo());
    setFinish(true);
  }

  @Override
  public void onShow() {
    // Each time the page appears, the pane's current control values are copied into the wizard's
    // scan.
    criteriaPane.onInit();
  }

  @Override
  protected Pane createBody() {
    return criteriaPane;
  }


  @Override
  public boolean isValid() {
    return !criteriaPane.hasErrors();
  }

}
