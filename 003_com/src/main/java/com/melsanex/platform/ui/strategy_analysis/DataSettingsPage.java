/*
 * Wraps a DataSettingsPanel as a wizard step: refresh rebuilds the panel's layout through
 * onPrepare, save writes its controls back into the wizard's analysis through onSetup, and the
 * step counts as valid only while the panel reports no errors.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.strategy_analysis.BTSettingsWizard.Panel;

import javafx.scene.layout.Pane;

public class DataSettingsPage extends wizard.WizardPage {
  private DataSettingsPanel dataSettingsPanel;

  public DataSettingsPage(BTSettingsWizard dialog) {
    // The arguments name this page's own panel, the panel before it and the panel after it in the
    // wizard sequence.
    super(Panel.DATA_SETTINGS, Panel.CHOOSE_INSTRUMENTS, Panel.EXEC_SETTINGS);
    setMessage("MSG_DATA_SETTINGS", 800);
    dataSettingsPanel = new DataSettingsPanel(this, dialog.getAnalysis());
  }

  @Override
  public void save() {
    dataSettingsPanel.onSetup();
  }

  @Override
  public void refresh() {
    dataSettingsPanel.onPrepare();
  }

  @Override
  protected Pane getPanel() {
    return dataSettingsPanel;
  }

  @Override
  public boolean isValid() {
    return !dataSettingsPanel.hasErrors();
  }
}
