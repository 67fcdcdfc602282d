/*
 * Wizard step where the user picks the kind of scan, backed by a ScanTypePane bound to the
 * wizard's shared ScanInfo. Continuing is allowed only while the pane is not blank, commit copies
 * the pane's choice into ScanInfo, and moving on retitles the wizard for the chosen type.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.ui.scanner.ScannerWizard.Panel;

import javafx.scene.layout.Pane;

import wizard.WizardStep;

public class ScanTypeStep extends WizardStep {
  private ScanTypePane scanTypePane;

  public ScanTypeStep(ScannerWizard wizard) {
    super(Panel.INTRO, null, Panel.CHOOSE_INSTRUMENTS);
    setMessage("MSG_NEW_SCANNER_WELCOME", 800);
    scanTypePane = new ScanTypePane(this, wizard.getScanInfo());
  }

  @Override
  public void commit() {
    scanTypePane.apply();
  }

  public ScanType getScanType() { return scanTypePane.getScanType(); }

  @Override
  protected Pane getContent() {
    return scanTypePane;
  }

  @Override
  public boolean canContinue() {
    return !scanTypePane.isBlank();
  }


  @Override
  public void onShow() {
    wizard.setTitle(getString("TITLE_NEW_SCAN_WIZARD"));
    scanTypePane.activate();
    scanTypePane.setActive(true);
  }

  @Override
  public void onNext() {
    // The title is set before the base onNext runs. A scan type without a case keeps the welcome
    // title set in onShow.
    switch(scanTypePane.getScanType()) {
      case ELLIOTT_WAVE: wizard.setTitle(getString("TITLE_SCAN_ELLIOTT_WAVE"));
        break;
      case HARMONIC: wizard.setTitle(getString("TITLE_SCAN_HARMONIC"));
        break;
      case STUDY: wizard.setTitle(getString("TITLE_SCAN_STUDY"));
        break;
    }
    super.onNext();
  }
}
