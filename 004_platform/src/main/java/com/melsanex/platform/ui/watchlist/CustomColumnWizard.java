package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.CustomColumn;

import javafx.geometry.Insets;
import wizard.WizardDialog;

public class CustomColumnWizard extends WizardDialog {

  enum Panel { SETTINGS, DISPLAY, FORMAT_RULES }

  private CustomColumn customColumn;

  public CustomColumnWizard() {
    super(UIUtil.getMainWindow(), true);
    setTitle(translate("TITLE_NEW_CUSTOM_COLUMN_WIZARD"));
    setContentPadding(new Insets(0, 8, 0, 8));

    addPage(new SettingsPage(this));
    addPage(new DisplayPage(this));
    addPage(new FormatRulesPanel());

    // The pages must be added before showPage can open the settings page first.
    showPage(Panel.SETTINGS);
  }

  public CustomColumn getCustomColumn() {
    return customColumn;
  }
  
  // Builds a new column from the values of every panel and saves it.
  @Override
  public boolean canFinish() {
    try {
      customColumn = new CustomColumn();
      // A fresh id is generated on each finish, so each successful finish creates a new column.
      customColumn.setId(String.valueOf(Util.generateId()));
      ((SettingsPage)getPage(Panel.SETTINGS)).setColumn(customColumn);
      ((DisplayPage)getPage(Panel.DISPLAY)).setColumn(customColumn);
      ((FormatRulesPanel)getPage(Panel.FORMAT_RULES)).setColumn(customColumn);
      customColumn.updateOrCreate();
    }
    catch(Exception e) {
      e.printStackTrace();
      customColumn = null;
      return false;
    }
    // Returns true only when building and saving succeeded; otherwise the wizard stays open
    // and getCustomColumn() returns null.
    return true;
  }
}
