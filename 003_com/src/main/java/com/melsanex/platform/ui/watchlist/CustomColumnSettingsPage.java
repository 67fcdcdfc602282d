/*
 * First wizard page for a custom column: it wraps a CustomColumnSettingsPanel and enables Next
 * only while that panel is valid. On apply, it sends the selected value descriptor to the display
 * page and the chosen study to the format rules page, which carries the settings forward through
 * the wizard.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.watchlist.CustomColumnWizard.Panel;

import javafx.scene.layout.Pane;
import wizard.WizardContext;
import wizard.WizardPage;

public class CustomColumnSettingsPage extends WizardPage
{
  private CustomColumnSettingsPanel settingsPanel;

  public CustomColumnSettingsPage(WizardContext context)
  {
    super(Panel.SETTINGS, null, Panel.DISPLAY);
    settingsPanel = new CustomColumnSettingsPanel(null, context);
  }

  @Override
  protected Pane createContent()
  {
    return createPage(createMessageLabel("MSG_NEW_CUSTOM_COLUMN_WELCOME", 500), settingsPanel);
  }

  public void loadColumn(CustomColumn column)
  {
    settingsPanel.applyTo(column);
  }

  /**
   * Next is enabled or disabled directly from isValid; the null check covers a button that has not
   * been created.
   */
  @Override
  public void updateNavigation()
  {
    if (nextButton != null) nextButton.setEnabled(isValid());
  }

  @Override
  public boolean isValid()
  {
    return settingsPanel.isValid();
  }

  @Override
  public boolean apply()
  {
    CustomColumnDisplayPage p2 = (CustomColumnDisplayPage)getWizard().getPage(Panel.DISPLAY);
    // The value combo is raw, so its selection is cast to ValueDescriptor; a null selection is
    // passed on unchanged.
    p2.loadDescriptor((ValueDescriptor)settingsPanel.getValueCombo().getValue());
    FormatRulesWizardPage p3 = (FormatRulesWizardPage)getWizard().getPage(Panel.FORMAT_RULES);
    p3.setStudy(settingsPanel.getStudy());
    return true;
  }
}
