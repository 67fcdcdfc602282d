package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.CustomColumn;

import javafx.geometry.Insets;

public class CustomColumnWizard extends Wizard {

  enum Panel { SETTINGS, DISPLAY, FORMAT_RULES }

  private CustomColumn customColumn;

  public CustomColumnWizard() {
    super(UIUtil.getMainWindow(), true);
    setTitle(translate("TITLE_NEW_CUSTOM_COLUMN_WIZARD"));
    setPadding(new Insets(0, 8, 0, 8));

    addPanel(new SettingsPanel(this));
    addPanel(new DisplayPanel(this));
    addPanel(new FormatRulesPanel());

    // The panels must be added before showPanel can open the settings panel first.
    showPanel(Panel.SETTINGS);
  }

  public CustomColumn getCustomColumn() {
    return customColumn;
  }
  
  // Builds a new column from the values of every panel and saves it.
  @Override
  public boolean onFinish() {
    try {
      customColumn = new CustomColumn();
      // A fresh id is generated on each finish, so each successful finish creates a new column.
      customColumn.setId(String.valueOf(Util.generateId()));
      ((SettingsPanel)getPanel(Panel.SETTINGS)).saveTo(customColumn);
      ((DisplayPanel)getPanel(Panel.DISPLAY)).saveTo(customColumn);
      ((FormatRulesPanel)getPanel(Panel.FORMAT_RULES)).saveTo(customColumn);
      customColumn.updateOrCreate();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Returns true even when building or saving failed, so the wizard treats every finish as done;
    // getCustomColumn() may then return a partly filled column.
    return true;
  }
}
