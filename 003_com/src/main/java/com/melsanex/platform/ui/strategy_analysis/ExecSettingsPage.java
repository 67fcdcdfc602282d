/*
 * Wraps an ExecSettingsPanel as the wizard step after data settings; save copies its values into
 * the analysis, and the step stays valid while the panel has no errors.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.ui.strategy_analysis.BTSettingsWizard.Panel;

import javafx.scene.layout.Pane;

public class ExecSettingsPage extends wizard.WizardPage {
  private ExecSettingsPanel execSettingsPanel;

  public ExecSettingsPage(BTSettingsWizard dialog) {
    super(Panel.EXEC_SETTINGS, Panel.DATA_SETTINGS, null);
    setMessage("MSG_EXEC_SETTINGS", 800);
    execSettingsPanel = new ExecSettingsPanel(this, dialog.getAnalysis());
  }

  @Override
  public void refresh() {
    // Each refresh renames the wizard after the model's header and, because the analysis type is
    // read anew each time, recomputes the next panel and the last-page flag.
    var analysis = ((BTSettingsWizard)wizard).getAnalysis();
    wizard.setTitle(formatMessage("TITLE_BACKTEST_EXEC_SETTINGS", analysis.getModel().getHeader().getName()));
    // Optimizer settings follow unless this is a plain backtest
    setNextPanel(analysis.getType() == BackTestType.BACKTEST ? null : Panel.OPTIMIZER_SETTINGS);
    setLastPage(analysis.getType() == BackTestType.BACKTEST);
  }

  @Override
  public void save() {
    execSettingsPanel.onSetup();
  }

  @Override
  protected Pane getPanel() {
    return execSettingsPanel;
  }

  @Override
  public boolean isValid() {
    return !execSettingsPanel.hasErrors();
  }
}
