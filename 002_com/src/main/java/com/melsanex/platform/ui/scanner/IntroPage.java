/*
 * First page of the scanner wizard, where the user picks the scan type in a GeneralScanPane built
 * over the wizard's scan info. The wizard calls onBeforeShow to reset the title and load the pane,
 * and onShow to run the pane's init step. On leaving, onLeave retitles the wizard after the chosen
 * type.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.ScanType;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

import static com.melsanex.platform.ui.scanner.ScannerWizard.Panel.CHOOSE_INSTRUMENTS;
import static com.melsanex.platform.ui.scanner.ScannerWizard.Panel.INTRO;

public class IntroPage extends WizardPage
{
  private GeneralScanPane introPanel;

  public IntroPage(ScannerWizard wizard)
  {
    // The INTRO page has no previous page, and its next page is CHOOSE_INSTRUMENTS.
    super(INTRO, null, CHOOSE_INSTRUMENTS);
    setHeader("MSG_NEW_SCANNER_WELCOME", 800);
    introPanel = new GeneralScanPane(this, wizard.getScanInfo());
  }

  @Override
  public void onShow()
  {
    introPanel.onInit();
  }

  public ScanType getScanType()
  {
    return introPanel.getSelectedType();
  }

  @Override
  protected Pane createBody()
  {
    return introPanel;
  }

  @Override
  public boolean isValid()
  {
    // The wizard may only move on while the pane reports no errors.
    return !introPanel.hasErrors();
  }

  @Override
  public void onBeforeShow()
  {
    wizard.setTitle(translate("TITLE_NEW_SCAN_WIZARD"));
    introPanel.onLoad();
    introPanel.setTypeEnabled(true);
  }

  @Override
  public void onLeave()
  {
    // The null check guards the switch, which would throw on a null enum. Any type other than the
    // three listed keeps the title set in onBeforeShow.
    if(introPanel.getSelectedType() != null) switch(introPanel.getSelectedType())
    {
      case HARMONIC:
        wizard.setTitle(translate("TITLE_SCAN_HARMONIC"));
        break;
      case STUDY:
        wizard.setTitle(translate("TITLE_SCAN_STUDY"));
        break;
      case ELLIOTT_WAVE:
        wizard.setTitle(translate("TITLE_SCAN_ELLIOTT_WAVE"));
        break;
    }
    super.onLeave();
  }
}
