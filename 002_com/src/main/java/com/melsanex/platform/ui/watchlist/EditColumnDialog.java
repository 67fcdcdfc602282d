/*
 * Tabbed dialog for editing an existing custom column, with general settings, display and format
 * rules tabs. Listeners keep the tabs in step: the chosen study value goes to the display panel,
 * and the cell type and selected study go to the format rules panel. On OK each panel writes into
 * the same column object, which is then saved.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.StudyEntry;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;

public class EditColumnDialog extends ValidatedDialog
{
  public EditColumnDialog(CustomColumn col)
  {
    super(null, true);
    setTitle(getString("TITLE_EDIT_CUSTOM_COLUMN", col.getName()));
    setIcon(Icon.PENCIL);
    setTopMessage("MSG_MANAGE_CUSTOM_COLUMNS", 600);

    CustomColumnSettingsPane settingsPane = new CustomColumnSettingsPane(col, this);
    ColumnEditor displayPanel = new ColumnEditor(col, this);
    FormatRulesEditor formatRulesPanel = new FormatRulesEditor(col);
    formatRulesPanel.setPrefHeight(350);
    
    // These listeners are added after each panel has loaded the column, so they only react to
    // changes the user makes.
    settingsPane.getValueBox().valueProperty().addListener((e,l,v) -> {
      displayPanel.setStudyValue((ValueDescriptor)v);
    });
    displayPanel.getCellTypeCombo().valueProperty().addListener((e,l,v) -> {
      formatRulesPanel.setCellType((TableCellType)v);
    });
    settingsPane.selectedStudyProperty().addListener((e,l,v) -> {
      formatRulesPanel.setStudy((StudyEntry)v);
    });
    
    setBottomButtons(createOkButtonHandled( new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e)
      {
        // The settings pane writes first and the format rules panel last, and the column is saved
        // only after all three panels have written to it.
        settingsPane.applyTo(col);
        displayPanel.applyTo(col);
        formatRulesPanel.applyToColumn(col);
        col.updateOrCreate();
        closeDialog(false);
      }
    }), createDefaultCancelButton());
    
    TabPane tabPane = new TabPane(new Tab(getString("LBL_GENERAL"), settingsPane), new Tab(getString("LBL_DISPLAY"), displayPanel), 
        new Tab(getString("LBL_FORMAT_RULES"), formatRulesPanel));
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    setCenterNode(tabPane);
  }
}
