/*
 * Wizard page for choosing the instruments to scan. It shows a ScannerInstrumentsPanel bound to
 * the wizard's ScanInfo, copies the edited list into ScanInfo on finish, and is valid only while
 * the list holds at least one instrument.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.scanner.ScannerWizard.Panel;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

// Choose the instruments page
public class InstrumentsWizardPage extends WizardPage
{
  private ScannerInstrumentsPanel instrumentsPanel;
  
  public InstrumentsWizardPage(ScannerWizard wizard)
  {
    super(Panel.CHOOSE_INSTRUMENTS, Panel.INTRO, Panel.CHOOSE_BAR_SIZES);
    setMessage("MSG_SCANNER_INSTRUMENTS", 800);
    
    instrumentsPanel = new ScannerInstrumentsPanel(this, wizard.getScanInfo());
  }

  
  @Override
  public void onFinish()
  {
    instrumentsPanel.onSetup();
  }

  @Override
  protected Pane createContent()
  {
    return instrumentsPanel;
  }
  
  @Override
  public boolean isValid()
  {
    return !instrumentsPanel.isEmpty();
  }
}
