/*
 * Wizard page that shows a BarSizesEditorPanel over the wizard's ScanInfo, coming after instrument
 * selection. Its next page is chosen from the scan type each time before it is shown. onShow
 * writes the editor's values into ScanInfo. The page is valid only while at least one bar size is
 * listed.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class BarSizesWizardPanel extends WizardPage
{
  private BarSizesEditorPanel barSizesPanel;

  public BarSizesWizardPanel(ScannerWizard wizard)
  {
    // The next page is given as null here and set per scan type in onBeforeShow.
    super(ScannerWizard.Panel.CHOOSE_BAR_SIZES, ScannerWizard.Panel.CHOOSE_INSTRUMENTS, null);
    setHeader("MSG_SCANNER_BAR_SIZES", 800);
    barSizesPanel = new BarSizesEditorPanel(this, wizard.getScanInfo());
  }

  @Override
  public void onBeforeShow() {
    super.onBeforeShow();
    // Specialized next panel
    switch (((ScannerWizard)wizard).getScanType()) {
      case ELLIOTT_WAVE : setNextPageId(ScannerWizard.Panel.CHOOSE_EW_CRITERIA); break;
      case HARMONIC : setNextPageId(ScannerWizard.Panel.CHOOSE_GARTLEY_CRITERIA); break;
      case STUDY: setNextPageId(ScannerWizard.Panel.CHOOSE_STUDIES); break;
      default: break;
    }
    barSizesPanel.onLoad();
  }

  @Override
  public void onShow() {
    barSizesPanel.onInit();
  }

  @Override
  protected Pane createBody()
  {
    return barSizesPanel;
  }

  @Override
  public boolean isValid()
  {
    return !barSizesPanel.hasErrors();
  }
}
