/*
 * First wizard page for a new column, wrapping a settings pane that starts with no column. The
 * wizard's Next button follows the pane's validity. On leaving, the page passes the chosen study
 * value to the display page and the selected study to the format rules page.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import javafx.scene.layout.Pane;
import wizard.WizardDialog;
import wizard.WizardPage;

public class SettingsPage extends WizardPage
{
  private CustomColumnSettingsPane settingsPane;
  
  public SettingsPage(WizardDialog wizard)
  {
    super(CustomColumnWizard.Panel.SETTINGS, null, CustomColumnWizard.Panel.DISPLAY);
    settingsPane = new CustomColumnSettingsPane(null, wizard);
  }

  @Override
  protected Pane createContent()
  {
    return createPageContent(createMessageLabel("MSG_NEW_CUSTOM_COLUMN_WELCOME", 500), settingsPane);
  }

  public void setColumn(CustomColumn col)
  {
    settingsPane.applyTo(col);
  }
  
  @Override
  public void validate()
  {
    // Next is enabled only while the settings pane reports valid input.
    if(wizard != null)
      wizard.setNextEnabled(isValid());
  }

  @Override
  public boolean isValid()
  {
    return settingsPane.isValid();
  }
  
  /**
   * Leaving is never blocked, but later pages need the study value and the study, which are passed
   * to them here.
   */
  @Override
  public boolean canLeave()
  {
    ((DisplayPage)getWizard().getPage(CustomColumnWizard.Panel.DISPLAY)).setValueDescriptor((ValueDescriptor)settingsPane.getValueBox().getValue());
    ((FormatRulesPanel)getWizard().getPage(CustomColumnWizard.Panel.FORMAT_RULES)).setStudy(settingsPane.getSelectedStudy());
    return true;
  }
}
