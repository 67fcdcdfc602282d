/*
 * Wizard page that hosts a ColumnEditor for a custom column's display settings. When the page is
 * applied, it passes the chosen cell type on to the format rules page, so that page can offer
 * rules that fit the type.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.watchlist.CustomColumnWizard.Panel;

import javafx.scene.layout.Pane;
import wizard.WizardContext;
import wizard.WizardPage;

public class CustomColumnDisplayPage extends WizardPage
{
  private ColumnEditor displayPanel;

  public CustomColumnDisplayPage(WizardContext context)
  {
    super(Panel.DISPLAY, null, Panel.FORMAT_RULES);
    // The editor is created with no column, so it starts from defaults until a descriptor is
    // loaded.
    displayPanel = new ColumnEditor(null, context);
  }

  @Override
  protected Pane createContent()
  {
    return createPage(createMessageLabel("MSG_NEW_CUSTOM_COLUMN_DISPLAY", 500), displayPanel);
  }

  /**
   * Copies the editor's current state into the given column through applyTo; it does not read
   * anything from the column.
   */
  public void loadColumn(CustomColumn column)
  {
    displayPanel.applyTo(column);
  }

  public void loadDescriptor(ValueDescriptor desc)
  {
    displayPanel.setStudyValue(desc);
  }


  @Override
  public boolean apply()
  {
    // Looks up the format rules page by its panel id; the cast assumes that page is a
    // FormatRulesWizardPage.
    FormatRulesWizardPage p2 = (FormatRulesWizardPage)getWizard().getPage(Panel.FORMAT_RULES);
    p2.getFormatRulesPanel().setCellType((Enums.TableCellType)displayPanel.getCellTypeBox().getValue());
    return true;
  }
}
