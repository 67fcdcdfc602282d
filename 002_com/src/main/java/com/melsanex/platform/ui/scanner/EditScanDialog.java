/*
 * Builds a tabbed editor for one existing scan: three tabs every scan gets, then a criteria tab
 * chosen by the scan's type, each given as a supplier that creates its panel. The same ScanInfo is
 * handed to every panel, and applyAll lets the pages apply first and then saves that shared bean.
 */
package com.melsanex.platform.ui.scanner;

import ui.panels.LazyContentPane;
import ui.panels.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

public class EditScanDialog extends PageContext {
  private ScanInfo scanInfo;

  public EditScanDialog(ScanInfo scanInfo) {
    setTitle(getString("TITLE_EDIT_SCAN", new Object[]{scanInfo.getName()}));
    setIcon(Enums.Icon.PENCIL);
    this.scanInfo = scanInfo;

    addPanel(new LazyContentPane(this, "TAB_GENERAL", "MSG_SCAN_GENERAL", () -> {
      GeneralScanPane pane = new GeneralScanPane(this, scanInfo);
      // The type cannot be changed here, since the criteria tabs below are picked once from the
      // type when the dialog is built.
      pane.setTypeEnabled(false);
      return pane;
    }));


    addPanel(new LazyContentPane(this, "TAB_INSTRUMENTS", "MSG_SCAN_INSTRUMENTS",
        () -> new ScanListPanel(this, scanInfo)));

    addPanel(new LazyContentPane(this, "TAB_BAR_SIZES", "MSG_SCAN_BAR_SIZES",
        () -> new BarSizesEditorPanel(this, scanInfo)));

    switch (scanInfo.getType()) {
      case STUDY:
        LazyContentPane studiesTab = new LazyContentPane(this, "TAB_STUDIES", "MSG_SCAN_CHOOSE_STUDIES",
            () -> new StudiesEditorPanel(this, scanInfo));
        addPanel(studiesTab);
        // The criteria panel is given the studies tab's own content, cast to StudiesEditorPanel,
        // so both tabs work on the same studies editor; the cast holds because that tab's supplier
        // creates a StudiesEditorPanel.
        addPanel(new LazyContentPane(this, "TAB_CRITERIA", "MSG_SCAN_STUDY_CRITERIA",
            () -> new StudyConditionsPanel(this, (StudiesEditorPanel)studiesTab.getContent(), scanInfo)));
        break;
      case ELLIOTT_WAVE:
        addPanel(new LazyContentPane(this, "TAB_CRITERIA", "MSG_SCAN_EW_CRITERIA",
            () -> new ElliottWaveCriteriaPane(this, scanInfo)));
        break;
      case HARMONIC:
        addPanel(new LazyContentPane(this, "TAB_CRITERIA", "MSG_SCAN_HARMONIC_CRITERIA",
            () -> new HarmonicCriteriaPane(this, scanInfo)));
        break;
      default:
        break;
    }
  }

  @Override
  protected void applyAll() {
    super.applyAll();
    try {
      // Saves the scan after the pages applied their changes. A failure is only printed, and the dialog goes on.
      scanInfo.update();
    } catch(Exception exc) {
      exc.printStackTrace();
    }
  }

  @Override
  public int getWidth2() { return 700; }

  @Override
  public int getHeight2() { return 550; }


}
