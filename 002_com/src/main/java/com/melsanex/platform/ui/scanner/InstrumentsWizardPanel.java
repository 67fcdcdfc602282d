/*
 * Wizard page that comes after the intro and leads to bar size selection, hosting a ScanListPanel
 * over the wizard's ScanInfo. onShow writes the panel's instruments into ScanInfo. The page is
 * valid only while the list is non-empty.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class InstrumentsWizardPanel extends WizardPage
{
  private ScanListPanel scanListPanel;

  public InstrumentsWizardPanel(ScannerWizard wizard)
  {
    super(ScannerWizard.Panel.CHOOSE_INSTRUMENTS, ScannerWizard.Panel.INTRO, ScannerWizard.Panel.CHOOSE_BAR_SIZES);
    setHeader("MSG_SCANNER_INSTRUMENTS", 800);
    scanListPanel = new ScanListPanel(this, wizard.getScanInfo());
  }

  @Override
  public void onShow() {
    scanListPanel.onInit();
  }

  @Override
  protected Pane createBody()
  {
    return scanListPanel;
  }

  @Override
  public boolean isValid()
  {
    return !scanListPanel.hasErrors();
  }
}
