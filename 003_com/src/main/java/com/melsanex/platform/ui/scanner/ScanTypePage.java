/*
 * Wraps a ScanGeneralPanel, bound to the wizard's scan info, as the intro page of the scanner
 * wizard, which leads on to instrument selection. Showing the page prepares the panel and enables
 * the type choice. Saving pushes the panel state through onSetup. Validity mirrors the panel's
 * invalid flag, and getScanType exposes the panel's current selection.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.ScanType;

import javafx.scene.layout.Pane;

public class ScanTypePage extends WizardDialog.WizardPage
{
  private ScanGeneralPanel scanTypePane;

  public ScanTypePage(ScannerWizard wizard)
  {
    super(ScannerWizard.Panel.INTRO, null, ScannerWizard.Panel.CHOOSE_INSTRUMENTS);

    setTop("MSG_NEW_SCANNER_WELCOME", 800);
    scanTypePane = new ScanGeneralPanel(this, wizard.getScanInfo());
  }

  @Override public void save() { scanTypePane.onSetup(); }
  @Override protected Pane getContent() { return scanTypePane; }
  @Override public boolean isValid() { return !scanTypePane.isInvalid(); }
  public ScanType getScanType() { return scanTypePane.getSelectedType(); }

  @Override
  public void onShow()
  {
    dialog.setTitle(getString("TITLE_NEW_SCAN_WIZARD"));
    scanTypePane.onPrepare();
    scanTypePane.setTypeEnabled(true);
  }

  @Override
  public void updateTitle()
  {
    ScanType selectedType = scanTypePane.getSelectedType();
    // Only the harmonic, study and Elliott wave types rename the dialog. Any other type, or no
    // selection, leaves the current title as it is before the superclass update runs.
    if(selectedType != null) switch(selectedType)
    {
      case HARMONIC:
        dialog.setTitle(getString("TITLE_SCAN_HARMONIC"));
        break;
      case STUDY:
        dialog.setTitle(getString("TITLE_SCAN_STUDY"));
        break;
      case ELLIOTT_WAVE:
        dialog.setTitle(getString("TITLE_SCAN_ELLIOTT_WAVE"));
        break;
    }
    super.updateTitle();
  }
}
