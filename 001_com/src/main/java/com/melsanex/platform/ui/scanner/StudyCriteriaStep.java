/*
 * Wizard step for study criteria that hosts a StudyConditionsPane over the wizard's studies pane
 * and shared ScanInfo. It opens the add dialog on show when no condition exists, writes conditions
 * back on commit, and allows continuing only with at least one condition.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.ui.scanner.ScannerWizard.Panel;

import javafx.scene.layout.Pane;

import wizard.WizardStep;

public class StudyCriteriaStep extends WizardStep {
  private StudyConditionsPane conditionsPane;

  public StudyCriteriaStep(ScannerWizard wizard) {
    super(Panel.STUDY_CRITERIA, Panel.CHOOSE_STUDIES, null);
    setMessage("MSG_SCANNER_STUDY_CRITERIA", 800);
    conditionsPane = new StudyConditionsPane(this, wizard.getStudiesPane(), wizard.getScanInfo());
    // The wizard may be finished from this step.
    setCanFinish(true);
  }

  @Override
  public void onShow() {
    conditionsPane.activate();
  }

  @Override
  public void commit() {
    conditionsPane.apply();
  }

  @Override
  protected Pane getContent() {
    return conditionsPane;
  }

  @Override
  public boolean canContinue() {
    return !conditionsPane.isBlank();
  }
}
