/*
 * Hosts a StudyConditionsPane, built from the wizard's studies panel and scan info, as the
 * study-criteria page that follows study selection and has no next page. Showing it prepares the
 * pane, saving writes the conditions back, and an empty list makes the page invalid.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;

public class StudyCriteriaPage extends WizardDialog.WizardPage
{
  private StudyConditionsPane studyCriteriaPane;

  public StudyCriteriaPage(ScannerWizard wizard)
  {
    super(ScannerWizard.Panel.STUDY_CRITERIA, ScannerWizard.Panel.CHOOSE_STUDIES, null);

    setTop("MSG_SCANNER_STUDY_CRITERIA", 800);

    studyCriteriaPane = new StudyConditionsPane(this, wizard.getStudiesPanel(), wizard.getScanInfo());
    setValidationEnabled(true);
  }

  @Override public void onShow() { studyCriteriaPane.onPrepare(); }
  @Override public void save() { studyCriteriaPane.onSetup(); }
  @Override protected Pane getContent() { return studyCriteriaPane; }
  @Override public boolean isValid() {  return !studyCriteriaPane.isInvalid(); }
}
