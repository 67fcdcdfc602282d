/*
 * Wizard page that shows a HarmonicCriteriaPanel over the wizard's ScanInfo, copies the panel's
 * values into the scan in applyChanges, and lets the user go on only while the panel is not
 * invalid.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;

public class HarmonicWizardPage extends WizardDialog.WizardPage {
  private HarmonicCriteriaPanel criteriaPanel;

  public HarmonicWizardPage(ScannerWizard wizard) {
    super(ScannerWizard.Panel.CHOOSE_GARTLEY_CRITERIA, ScannerWizard.Panel.CHOOSE_BAR_SIZES, null);
    setTop("MSG_GARTLEY_SCANNER_CRITERIA", 800);
    criteriaPanel = new HarmonicCriteriaPanel(this, wizard.getScanInfo());
    setCompletable(true);
  }

  @Override
  public void applyChanges() {
    criteriaPanel.onSetup();
  }

  @Override
  protected Pane getContentPane() {
    return criteriaPanel;
  }

  @Override
  public boolean isNextAllowed() {
    return !criteriaPanel.isInvalid();
  }
}
