/*
 * Wizard page for a new column's display settings, placed between the settings page and the format
 * rules page. It wraps a ColumnEditor that has no starting column, and it passes the chosen cell
 * type forward to the format rules page.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import javafx.scene.layout.Pane;
import wizard.WizardDialog;
import wizard.WizardPage;

public class DisplayPage extends WizardPage
{
  private ColumnEditor displayPanel;

  public DisplayPage(WizardDialog wizard)
  {
    super(CustomColumnWizard.Panel.DISPLAY, null, CustomColumnWizard.Panel.FORMAT_RULES);
    displayPanel = new ColumnEditor(null, wizard);
  }

  @Override
  protected Pane createContent()
  {
    return createPageContent(createMessageLabel("MSG_NEW_CUSTOM_COLUMN_DISPLAY", 500), displayPanel);
  }

  public void setColumn(CustomColumn col)
  {
    displayPanel.applyTo(col);
  }

  /**
   * SettingsPage calls this when leaving, so the editor knows which study value the column will
   * show.
   */
  public void setValueDescriptor(ValueDescriptor desc)
  {
    displayPanel.setStudyValue(desc);
  }

  /**
   * Leaving is never blocked, and the chosen cell type is pushed to the format rules page first so
   * its rules fit the cell type.
   */
  @Override
  public boolean canLeave()
  {
    ((FormatRulesPanel)getWizard().getPage(CustomColumnWizard.Panel.FORMAT_RULES)).getRulesEditor().setCellType((TableCellType)displayPanel.getCellTypeCombo().getValue());
    return true;
  }
}
