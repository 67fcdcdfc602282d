/*
 * Wizard page that shows a FormatRulesPanel as the final step after DISPLAY, with its next button
 * labelled as save. The panel is built without a column, so its study and cell type come only
 * through the setters.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.platform.ui.watchlist.CustomColumnWizard.Panel.DISPLAY;
import static com.melsanex.platform.ui.watchlist.CustomColumnWizard.Panel.FORMAT_RULES;

import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import javafx.scene.layout.Pane;

import wizard.WizardPage;

public class FormatRulesWizardPage extends WizardPage {
  private FormatRulesPanel formatRulesPanel;

  public FormatRulesWizardPage() {
    super(FORMAT_RULES, DISPLAY, null);
    setLastPage(true);
    setNextButtonText(getString("BTN_SAVE"));
    formatRulesPanel = new FormatRulesPanel(null);
  }

  @Override
  protected Pane createContent() {
    return createContentPane(createMessage("MSG_DEFINE_FORMAT_RULES", 500), formatRulesPanel);
  }

  /**
   * Copies the panel's current rules into the given column through saveTo, which also rebinds
   * their conditions to that column's study.
   */
  public void setColumn(CustomColumn column) { formatRulesPanel.saveTo(column); }
  public void setStudy(StudySettingsHolder study) { formatRulesPanel.setStudy(study); }
  public FormatRulesPanel getFormatRulesPanel() { return formatRulesPanel; }
}
