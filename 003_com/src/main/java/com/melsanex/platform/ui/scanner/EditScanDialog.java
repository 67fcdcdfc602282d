/*
 * Edits an existing scan in a tabbed dialog where each tab gets a lambda that builds its panel
 * over the same ScanInfo. The scan's type picks the criteria tabs, and refresh pushes edits back
 * through ScanInfo.update.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.ScanInfo;

public class EditScanDialog extends TabbedDialog.PageContext {
  private ScanInfo scanInfo;
  
  public EditScanDialog(ScanInfo scanInfo) {
    setTitle(localize("TITLE_EDIT_SCAN", scanInfo.getName()));
    setIcon(Icon.PENCIL);

    this.scanInfo = scanInfo;
    addTab(new TabbedDialog.AccountSelector(this, "TAB_GENERAL", "MSG_SCAN_GENERAL", () -> {
      ScanGeneralPanel panel = new ScanGeneralPanel(this, scanInfo);
      // Type is locked because the criteria tabs below were already chosen from it when the dialog
      // was built.
      panel.setTypeEnabled(false);
      return panel;
    }));
    addTab(new TabbedDialog.AccountSelector(this, "TAB_INSTRUMENTS", "MSG_SCAN_INSTRUMENTS", () -> new ScannerInstrumentsPanel(this, scanInfo)));
    addTab(new TabbedDialog.AccountSelector(this, "TAB_BAR_SIZES", "MSG_SCAN_BAR_SIZES", () -> new ScannerBarSizesPanel(this, scanInfo)));
    
    // There is no default branch, so any other type gets only the general, instruments and
    // bar-size tabs.
    switch(scanInfo.getType()) {
      case ELLIOTT_WAVE:
        addTab(new TabbedDialog.AccountSelector(this, "TAB_CRITERIA", "MSG_SCAN_EW_CRITERIA", () -> new ElliottWaveCriteriaPanel(this, scanInfo)));
        break;
      case HARMONIC:
        addTab(new TabbedDialog.AccountSelector(this, "TAB_CRITERIA", "MSG_SCAN_HARMONIC_CRITERIA", () -> new HarmonicCriteriaPanel(this, scanInfo)));
        break;
      case STUDY:
        TabbedDialog.AccountSelector studiesTab = new TabbedDialog.AccountSelector(this, "TAB_STUDIES", "MSG_SCAN_CHOOSE_STUDIES", () -> new ScannerStudiesPanel(this, scanInfo));
        addTab(studiesTab);
        // The criteria pane reads the studies tab's panel, so that tab must be created first; the
        // cast holds because its lambda builds a ScannerStudiesPanel.
        addTab(new TabbedDialog.AccountSelector(this, "TAB_CRITERIA", "MSG_SCAN_STUDY_CRITERIA", () -> new StudyConditionsPane(this, (ScannerStudiesPanel)studiesTab.getPanel(), scanInfo)));
        break;
    }
  }

  @Override
  protected void refresh() {
    super.refresh();
    try {
    scanInfo.update();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public int getPreferredWidth() {
    return 700;
  }

  @Override
  public int getPreferredHeight() {
    return 550;
  }
}
