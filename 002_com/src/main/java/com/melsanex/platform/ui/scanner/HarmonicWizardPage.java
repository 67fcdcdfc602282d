/*
 * Wizard page that shows a HarmonicCriteriaPane on the wizard's shared ScanInfo and lets the
 * wizard finish from it.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

public class HarmonicWizardPage extends WizardPage {
  private HarmonicCriteriaPane criteriaPane;

  public HarmonicWizardPage(ScannerWizard wizard) {
    super(ScannerWizard.Panel.CHOOSE_GARTLEY_CRITERIA, ScannerWizard.Panel.CHOOSE_BAR_SIZES, null);
    setHeader("MSG_GARTLEY_SCANNER_CRITERIA", 800);
    criteriaPane = new HarmonicCriteriaPane(this, wizard.getScanInfo());
    setFinish(true);
  }

  @Override
  public void onShow() {
    // On every showing the pane's control values are written into the wizard's scan.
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
