/*
 * Second wizard page, holding a roll-settings editor for the continuous instrument. It starts from
 * the instrument's own roll settings and from the settings AppConfig returns for it; null is
 * passed for the first when there is no instrument. The page finishes the wizard, and applyTo
 * copies the edits back into an instrument.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui3.RollSettingsPanel;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import wizard.WizardPage;

class ContractSettingsPanel extends WizardPage {
  /**
   * Package-visible so that CustomContinuousIntroPanel, through wizard.contractPage, can load a
   * base symbol's defaults into this editor.
   */
  RollSettingsPanel settingsPanel;

  ContractSettingsPanel(CustomContinuousWizard wizard, MWInstrument instrument) {
    super(CustomContinuousWizard.Panel.CONTINUOUS, CustomContinuousWizard.Panel.INTRO, null);
    setHeader("MSG_CONTINUOUS_INSTRUMENT_SETTINGS", 800);
    setFinish(true);

    settingsPanel = new RollSettingsPanel((instrument == null ? null : instrument.getRollSettings()), AppConfig.getRollSettings(instrument), true);
    settingsPanel.setInstrument((instrument == null ? null : instrument));
  }

  @Override
  protected Pane createBody() {
    GridPane panel = createGrid();
    int row = 0;
    panel.add(settingsPanel, 0, row++, 4, 1);
    panel.setPadding(UIUtil.insets(10));
    return panel;
  }

  void applyTo(MWInstrument instrument) {
    settingsPanel.saveEdits();
    // saveEdits runs first so that getSettings reflects what was typed, and null is stored when
    // the editor is set to use defaults.
    instrument.setRollSettings((settingsPanel.isUseDefault() ? null : settingsPanel.getSettings()));
    instrument.clearActiveContract();
  }
}
