/*
 * Last page of the scanner wizard: it follows CHOOSE_STUDIES, has no next page and enables finish.
 * It hosts a StudyConditionsPanel over the wizard's studies panel and scan info. Showing the page
 * runs the panel's onLoad and then its onInit, which writes the panel's settings into the scan
 * info. The page is valid once the list holds at least one condition.
 */
package com.melsanex.platform.ui.scanner;

import wizard.WizardPage;

import javafx.scene.layout.Pane;

import static com.melsanex.platform.ui.scanner.ScannerWizard.Panel.CHOOSE_STUDIES;
import static com.melsanex.platform.ui.scanner.ScannerWizard.Panel.STUDY_CRITERIA;

public class StudyCriteriaPage extends WizardPage
{
  private StudyConditionsPanel studyCriteriaPanel;

  public StudyCriteriaPage(ScannerWizard wizard)
  {
    super(STUDY_CRITERIA, CHOOSE_STUDIES, null);
    setHeader("MSG_SCANNER_STUDY_CRITERIA", 800);
    studyCriteriaPanel = new StudyConditionsPanel(this, wizard.getStudiesPanel(), wizard.getScanInfo());
    setFinish(true);
  }

  @Override
  public void onBeforeShow()
  {
    studyCriteriaPanel.onLoad();
  }

  @Override
  public void onShow()
  {
    studyCriteriaPanel.onInit();
  }

  @Override
  protected Pane createBody()
  {
    return studyCriteriaPanel;
  }

  @Override
  public boolean isValid()
  {
    return !studyCriteriaPanel.hasErrors();
  }
}
