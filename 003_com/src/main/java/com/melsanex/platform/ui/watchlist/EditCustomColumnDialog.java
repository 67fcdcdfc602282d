/*
 * Dialog for editing an existing custom column, with three tabs for general settings, display and
 * format rules. Listeners link the tabs: a new study value goes to the display panel, a new cell
 * type goes to the format rules panel, and a new study goes to the format rules panel as well. OK
 * writes all three panels into the column, saves it and closes the dialog.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;

public class EditCustomColumnDialog extends FormDialog
{
  public EditCustomColumnDialog(CustomColumn column)
  {
    super(null, true);
    setTitle(translate("TITLE_EDIT_CUSTOM_COLUMN", column.getName()));
    setIcon(com.melsanex.common.Enums.Icon.PENCIL);
    setTop("MSG_MANAGE_CUSTOM_COLUMNS", 600);

    // Passes the dialog itself as the listener the panels use to create fields and validate names.
    CustomColumnSettingsPanel settingsPanel = new CustomColumnSettingsPanel(column, this);
    ColumnEditor displayPanel = new ColumnEditor(column, this);

    FormatRulesPanel formatPanel = new FormatRulesPanel(column);
    formatPanel.setPrefHeight(350);

    settingsPanel.getValueCombo().valueProperty().addListener((v, oldV, newV) -> displayPanel.setStudyValue((ValueDescriptor)newV));
    displayPanel.getCellTypeBox().valueProperty().addListener((v, oldV, newV) -> formatPanel.setCellType((Enums.TableCellType)newV));
    settingsPanel.studyProperty().addListener((v,oldV,newV) -> formatPanel.setStudy((StudySettingsHolder)newV));

    // Settings are applied first, then display, then format rules, and only then is the column
    // saved with updateOrCreate.
    ButtonBase okButton = createDefaultButton(event -> {
      settingsPanel.applyTo(column);
      displayPanel.applyTo(column);
      formatPanel.saveTo(column);
      column.updateOrCreate();
      closeAndSetClosable(false);
    });
    setBottomButtons(okButton, createCancelButton());
    TabPane tabs = new TabPane(new Tab(translate("LBL_GENERAL"), settingsPanel), new Tab(translate("LBL_DISPLAY"), displayPanel), new Tab(translate("LBL_FORMAT_RULES"), formatPanel));
    tabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    setCenter2(tabs);
  }
}
