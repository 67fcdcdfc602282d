/*
 * Manages the export groups stored in the historical data settings. The table starts from the
 * result of CommonUtil.copy on the stored groups and is written back as a new list on save. Add
 * and edit use ExportGroupEditor. The export button runs every selected group in a background task
 * while a progress dialog, sized to the total file count, waits on the UI thread. A context menu
 * on the table offers the same actions as the toolbar buttons.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ExportGroup;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressDialog;

import config.ConfigPage;
import ui.panels.PageContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Panel for defining data export configurations.
 */
public class DataExportPanel extends ConfigPage
{
  public DataExportPanel(PageContext context) {
    super(context, "TITLE_DATA_EXPORT", "MSG_DATA_EXPORT");
  }

  @Override
  protected void buildContent() {
    // The settings object is captured once and shared by the save handler and the change check.
    final HistDataSettings dataPrefs = PlatformSettings.getHistDataSettings();
    final TableView exportTable = this.createTableView(800, -1, true);
    TableConfig cfg = new TableConfig(Columns.ExportGroup.ALL);
    exportTable.setTableMenuButtonVisible(false);
    GridPane.setVgrow(exportTable, Priority.ALWAYS);
    cfg.configure(exportTable);
    Button addBut = this.createToolButton(Enums.Icon.PLUS, "TIP_CREATE_EXPORT_GROUP", (ev) -> {
      ExportGroup editGrp = new ExportGroup();
      ExportGroupEditor editor = new ExportGroupEditor(editGrp);
      editor.showAndWait();
      if(editor.isCancelled()) return;
      exportTable.getItems().add(editGrp);
    });
    Button editBut = this.createToolButton(Enums.Icon.PENCIL, "TIP_EDIT_EXPORT_GROUP", (ev) -> {
      ExportGroup g = (ExportGroup)exportTable.getSelectionModel().getSelectedItem();
      if(g == null) return;
      ExportGroupEditor ge = new ExportGroupEditor(g);
      ge.showAndWait();
      notifyChanged();
    });
    Button removeBut = this.createToolButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", (ev) -> {
      exportTable.getItems().removeAll(exportTable.getSelectionModel().getSelectedItems());
    });
    Button goBut = this.createToolButton(Enums.Icon.EXPORT_DATA, "TIP_EXPORT_DATA", (ev) -> {
    	// The selected groups are copied into a plain list, so the background export does not
    	// depend on the selection changing while it runs.
    	final List groups = new ArrayList();
    	Iterator it = exportTable.getSelectionModel().getSelectedItems().iterator();

    	while (it.hasNext()) {
    		ExportGroup grp = (ExportGroup) it.next();
    		groups.add(grp);
    	}

    	// The progress total is the sum of files across the groups; for example, groups with 3 and
    	// 4 files give a total of 7.
    	int count = 0;
    	Iterator groupIt = groups.iterator();

    	while (groupIt.hasNext()) {
    		ExportGroup group = (ExportGroup) groupIt.next();
    		count += group.getFiles().size();
    	}

    	final ProgressDialog dlg = new ProgressDialog("TITLE_EXPORTING_DATA", count);
    	// Groups export one after another in the background. An MWException stops the remaining
    	// groups and shows an error. The finally block completes the dialog in every case, so the
    	// showAndWait below can return.
    	TaskScheduler.runInBackground(() -> {
    		try {
    			Iterator exportIt = groups.iterator();

    			while (exportIt.hasNext()) {
    				ExportGroup expGrp = (ExportGroup) exportIt.next();
    				expGrp.exportData(dlg);
    			}
    		} catch (MWException e) {
    			e.printStackTrace();
    			getOwnerWindow().showError("E_EXPORT_DATA", e.getMessage());
    		} finally {
    			dlg.complete();
    		}

    	});
    	// Blocks the UI event until the dialog is closed, with the export running in the
    	// background meanwhile.
    	dlg.showAndWait();
    });

    List groups = dataPrefs.getExportGroups();
    // Missing groups in the settings are treated as an empty list.
    if(groups == null) groups = new ArrayList();
    exportTable.getItems().setAll((Collection)CommonUtil.copy(groups));
    this.setDoubleClickHandler(exportTable, (ev) -> {
      editBut.fire();
    });
    this.addContent(new ToolBar(addBut, editBut, removeBut, goBut));
    this.addContent(exportTable);
    // Edit needs exactly one selected row; remove and export need at least one.
    this.onUpdate(() -> {
      ObservableList sel = exportTable.getSelectionModel().getSelectedItems();
      editBut.setDisable(sel.size() != 1);
      removeBut.setDisable(CommonUtil.isEmpty(sel));
      goBut.setDisable(CommonUtil.isEmpty(sel));
    });
    this.onSave(() -> {
      dataPrefs.setExportGroups(new ArrayList(exportTable.getItems()));
    });
    this.setChangeCheck(() -> {
      // The page counts as changed when the table differs from the stored groups under listsEqual.
      return !CommonUtil.listsEqual(exportTable.getItems(), dataPrefs.getExportGroups());
    });
    // No menu appears without a selection, and the edit entry is added only when exactly one row
    // is selected.
    exportTable.setOnContextMenuRequested((ev) -> {
      ObservableList sel = exportTable.getSelectionModel().getSelectedItems();
      if(CommonUtil.isEmpty(sel)) return;
      ContextMenu menu = new ContextMenu();
      if(sel.size() == 1) addMenuItem(menu, getString("TIP_EDIT_EXPORT_GROUP"), (EventHandler<ActionEvent>)((ae) -> {
        editBut.fire();
      }));
      addMenuItem(menu, getString("TIP_REMOVE_SELECTED_ITEMS"), (EventHandler<ActionEvent>)((ae) -> {
        removeBut.fire();
      }));
      addMenuItem(menu, getString("TIP_EXPORT_DATA"), (EventHandler<ActionEvent>)((ae) -> {
        goBut.fire();
      }));
      // The event is cast so its screen coordinates can place the menu at the pointer.
      ContextMenuEvent cme = (ContextMenuEvent)ev;
      menu.show(this.getOwnerWindow(), cme.getScreenX(), cme.getScreenY());
    });
  }
}
