/*
 * Wizard page wrapping a RollSettingsPanel: it starts from the instrument's roll settings, or none
 * for a new instrument, with platform defaults for that instrument. applyToInstrument commits the
 * panel, stores its settings or null when rolling is disabled, and clears the active contract.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.util.RollSettingsPanel;

import wizard.WizardPage;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

class ContinuousSettingsPanel extends WizardPage {
  RollSettingsPanel rollSettingsPanel;
  ContinuousSettingsPanel(CustomContinuousWizard w, MWInstrument i) {
    super(Panel.CONTINUOUS, Panel.INTRO, Panel.COMMISSIONS);
    setDescription("MSG_CONTINUOUS_INSTRUMENT_SETTINGS", 800);
    setFullWidth(true);
    rollSettingsPanel = new RollSettingsPanel(i==null ? null : i.getRollSettings(), PlatformSettings.getDefaultRollSettings(i), true);
    rollSettingsPanel.setInstrument(i);
  }
  @Override protected Pane buildContent() {
    GridPane grid = getGrid();
    int r = 0;
    // The single panel spans four grid columns in the first row.
    grid.add(rollSettingsPanel, 0, r++, 4, 1);
    grid.setPadding(UIUtil.insets(10));
    return grid;
  }
  void applyToInstrument(MWInstrument i) {
    // apply runs first so the settings read below include the user's edits.
    rollSettingsPanel.apply();
    i.setRollSettings(rollSettingsPanel.isRollDisabled() ? null : rollSettingsPanel.getRollSettings());
    i.clearActiveContract();
  }
}
