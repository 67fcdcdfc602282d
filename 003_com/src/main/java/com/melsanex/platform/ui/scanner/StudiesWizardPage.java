/*
 * Wizard page for choosing studies, which wraps a ScannerStudiesPanel on the wizard's ScanInfo. On
 * entry the panel opens the study chooser if no study is listed. Finishing copies the studies and
 * minimum bars into ScanInfo, and the page is valid only with at least one study.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.scanner.ScannerWizard.Panel;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

// Choose the studies page
public class StudiesWizardPage extends WizardPage
{
  private ScannerStudiesPanel studiesPanel;
  
  public StudiesWizardPage(ScannerWizard wizard)
  {
    super(Panel.CHOOSE_STUDIES, Panel.CHOOSE_BAR_SIZES, Panel.STUDY_CRITERIA);
    setMessage("MSG_SCANNER_CHOOSE_STUDIES", 800);
    
    studiesPanel = new ScannerStudiesPanel(this, wizard.getScanInfo());
  }

  @Override
  public void onEnter()
  {
    studiesPanel.onPrepare();
  }
  
  @Override
  public void onFinish()
  {
    studiesPanel.onSetup();
  }

  @Override
  protected Pane createContent()
  {
    return studiesPanel;
  }
  
  @Override
  public boolean isValid()
  {
    return !studiesPanel.isEmpty();
  }
  
  public ScannerStudiesPanel getStudiesPanel() { return studiesPanel; }
}
