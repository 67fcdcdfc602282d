package com.melsanex.platform.ui.scanner;

import tabdialog.ArrowComponent;
import tabdialog.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

/**
 * Edit dialog for an existing scan. The criteria tab depends on the scan type, and other types get
 * only the three common tabs.
 */
public class EditScanDialog extends PageContext {
  private ScanInfo scanInfo;

  public EditScanDialog(ScanInfo scanInfo) {
    // Reads scanInfo before the null assignment below, so a null scan fails at once.
    setTitle(getString("TITLE_EDIT_SCAN", new Object[]{scanInfo.getName()}));
    setIcon(Enums.Icon.PENCIL);
    this.scanInfo = scanInfo;

    addTab(new ArrowComponent(this, "TAB_GENERAL", "MSG_SCAN_GENERAL", () -> {
      GeneralScanPane pane = new GeneralScanPane(this, scanInfo);
      // The type cannot change here because the criteria tab was already chosen from it.
      pane.setTypeEnabled(false);
      return pane;
    }));


    addTab(new ArrowComponent(this, "TAB_INSTRUMENTS", "MSG_SCAN_INSTRUMENTS",
        () -> new ScanListPanel(this, scanInfo)));

    addTab(new ArrowComponent(this, "TAB_BAR_SIZES", "MSG_SCAN_BAR_SIZES",
        () -> new BarSizesEditorPanel(this, scanInfo)));

    switch (scanInfo.getType()) {
      case STUDY:
        ArrowComponent studiesTab = new ArrowComponent(this, "TAB_STUDIES", "MSG_SCAN_CHOOSE_STUDIES",
            () -> new StudiesEditorPanel(this, scanInfo));
        addTab(studiesTab);
        addTab(new ArrowComponent(this, "TAB_CRITERIA", "MSG_SCAN_STUDY_CRITERIA",
            () -> new StudyConditionsPanel(this, (StudiesEditorPanel)studiesTab.getComponent(), scanInfo)));
        break;
      case ELLIOTT_WAVE:
        addTab(new ArrowComponent(this, "TAB_CRITERIA", "MSG_SCAN_EW_CRITERIA",
            () -> new ElliottWaveCriteriaPane(this, scanInfo)));
        break;
      case HARMONIC:
        addTab(new ArrowComponent(this, "TAB_CRITERIA", "MSG_SCAN_HARMONIC_CRITERIA",
            () -> new HarmonicCriteriaPane(this, scanInfo)));
        break;
      default:
        break;
    }
  }

  @Override
  protected void reloadData() {
    super.reloadData();
    try {
      // Saves the scan after the tabs reload. A failure is only printed, and the dialog goes on.
      scanInfo.update();
    } catch(Exception exc) {
      exc.printStackTrace();
    }
  }

  @Override
  public int getPreferredWidth() { return 700; }

  @Override
  public int getPreferredHeight() { return 550; }


}
