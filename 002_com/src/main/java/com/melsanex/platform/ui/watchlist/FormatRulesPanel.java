/*
 * Wizard page hosting a FormatRulesEditor that starts with no rules and no cell type; it is a
 * finishing page whose next button reads Save.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.StudyEntry;
import wizard.WizardPage;

import com.melsanex.platform.databean.CustomColumn;

import javafx.scene.layout.Pane;

public class FormatRulesPanel extends WizardPage
{
  private FormatRulesEditor formatRulesEditor;
  
  public FormatRulesPanel()
  {
    super(CustomColumnWizard.Panel.FORMAT_RULES, CustomColumnWizard.Panel.DISPLAY, null);
    setFinish(true);
    setNextLabel(getString("BTN_SAVE"));    
    formatRulesEditor=new FormatRulesEditor(null);
  }
  
  @Override protected Pane createContent()
  {
    return createContentPane(createMessage("MSG_DEFINE_FORMAT_RULES", 500), formatRulesEditor);
  }
  
  /**
   * Writes the editor's rules into the given column after pointing them at the column's study;
   * nothing is read from the column into the page.
   */
  public void setColumn(CustomColumn column)
  {
    formatRulesEditor.applyToColumn(column);
  }
  
  public void setStudy(StudyEntry entry)
  {
    formatRulesEditor.setStudy(entry);
  }
  
  public FormatRulesEditor getRulesEditor()
  {
    return formatRulesEditor;
  }
  
}
