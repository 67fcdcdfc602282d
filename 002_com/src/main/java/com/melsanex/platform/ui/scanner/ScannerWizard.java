package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.databean.ScanInfo;

import wizard.WizardDialog;
import wizard.WizardPage;

/**
 * New scan wizard: the scan's type and name, its instruments and bar sizes, then the criteria of
 * the chosen type (Elliott wave, harmonic, or studies followed by their conditions). All pages
 * edit one new ScanInfo; finishing stores it with the other scans.
 */
public class ScannerWizard extends WizardDialog {

  static enum Panel { INTRO, CHOOSE_INSTRUMENTS, CHOOSE_BAR_SIZES, CHOOSE_EW_CRITERIA, CHOOSE_GARTLEY_CRITERIA, CHOOSE_STUDIES, STUDY_CRITERIA };

  private final ScanInfo scanInfo = new ScanInfo();
  private final StudiesWizardPanel studiesPage;

  public ScannerWizard() {
    super(null, false);
    setTitle(translate("TITLE_NEW_SCAN_WIZARD"));
    // The criteria page edits the conditions of the studies chosen on the studies page, so that
    // page is made first.
    studiesPage = new StudiesWizardPanel(this);
    addPages(new IntroPage(this), new InstrumentsWizardPanel(this), new BarSizesWizardPanel(this),
        new ElliottWaveWizardPage(this), new HarmonicWizardPage(this), studiesPage, new StudyCriteriaPage(this));
    showPage(Panel.INTRO);
  }

  /** The scan that the pages fill in. */
  public ScanInfo getScanInfo() {
    return scanInfo;
  }

  /** The scan type chosen on the first page; it picks the criteria pages that follow the bar sizes. */
  public ScanType getScanType() {
    return ((IntroPage) getPage(Panel.INTRO)).getScanType();
  }

  /** The studies editor of the studies page, whose studies the criteria page sets conditions on. */
  public StudiesEditorPanel getStudiesPanel() {
    return studiesPage.getStudiesEditor();
  }

  /** The last page is left as any other, then the scan is saved under its name. */
  @Override
  protected boolean canFinish() {
    if (!getCurrentPage().canLeave()) return false;
    // The pages write their controls into the model in onShow; each page on the way from the
    // first to this one writes them again, so that what was entered on it after it was shown is
    // kept (the criteria pages of the other scan types are not on the way).
    for (WizardPage page = getPage(Panel.INTRO); page != null; page = page == getCurrentPage() ? null : getPage(page.getNextPageId()))
      page.onShow();
    getCurrentPage().onLeave();
    scanInfo.update();
    return true;
  }
}
