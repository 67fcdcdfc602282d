/*
 * Wizard page for picking the bar sizes to scan through a ScannerBarSizesPanel bound to the
 * wizard's ScanInfo. On entry it calls showPanel with the criteria panel for the scan type, then
 * lets the panel start an add if the list is empty. Finishing stores the choices, and the page is
 * valid only while at least one bar size is listed.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.scanner.ScannerWizard.Panel;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

// Choose the bar size set page
public class BarSizesWizardPage extends WizardPage
{
  private ScannerBarSizesPanel barSizesPanel;
  
  public BarSizesWizardPage(ScannerWizard wizard)
  {
    super(Panel.CHOOSE_BAR_SIZES, Panel.CHOOSE_INSTRUMENTS, null);
    setMessage("MSG_SCANNER_BAR_SIZES", 800);
    
    barSizesPanel = new ScannerBarSizesPanel(this, wizard.getScanInfo());
  }

  @Override
  public void onEnter()
  {
    super.onEnter();
    ScannerWizard wizard = (ScannerWizard)this.wizard;
    switch(wizard.getScanType())
    {
      case HARMONIC:
        showPanel(Panel.CHOOSE_GARTLEY_CRITERIA);
        break;
      case ELLIOTT_WAVE:
        showPanel(Panel.CHOOSE_EW_CRITERIA);
        break;
      case STUDY:
        showPanel(Panel.CHOOSE_STUDIES);
        break;
    }
    barSizesPanel.onPrepare();
  }

  @Override
  public void onFinish()
  {
    barSizesPanel.onSetup();
  }

  @Override
  protected Pane createContent()
  {
    return barSizesPanel;
  }
  
  @Override
  public boolean isValid()
  {
    return !barSizesPanel.isEmpty();
  }
}
