/*
 * Wizard page that follows bar size selection for study scans and leads to the study criteria
 * page, hosting a StudiesEditorPanel over the wizard's ScanInfo. Before showing, it opens the
 * study chooser if no study is listed. onShow writes the editor's values into ScanInfo, and the
 * page is valid only while at least one study is listed.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class StudiesWizardPanel extends WizardPage
{
  private StudiesEditorPanel studiesEditor;

  public StudiesWizardPanel(ScannerWizard wizard)
  {
    super(ScannerWizard.Panel.CHOOSE_STUDIES, ScannerWizard.Panel.CHOOSE_BAR_SIZES, ScannerWizard.Panel.STUDY_CRITERIA);
    setHeader("MSG_SCANNER_CHOOSE_STUDIES", 800);
    studiesEditor = new StudiesEditorPanel(this, wizard.getScanInfo());
  }

  @Override
  public void onBeforeShow() {
    studiesEditor.onLoad();
  }

  @Override
  public void onShow() {
    studiesEditor.onInit();
  }

  @Override
  protected Pane createBody()
  {
    return studiesEditor;
  }

  @Override
  public boolean isValid()
  {
    return !studiesEditor.hasErrors();
  }

  /**
   * Returns the editor panel.
   */
  public StudiesEditorPanel getStudiesEditor()
  {
    return studiesEditor;
  }
}
