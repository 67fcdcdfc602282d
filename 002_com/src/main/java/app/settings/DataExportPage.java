/*
 * A settings page for export groups: a table of clones of the groups in HistDataSettings that the
 * user can add, edit, delete and export. Export runs the selected groups on a background task
 * through Globals.execute while a ProgressDialog, sized by the total file count, waits on the UI
 * side. The task cancels the dialog when it ends, whether it succeeds or fails. Save writes a new
 * list of the rows into the settings, and the modified check compares the rows with the settings.
 * A context menu offers the same actions by firing the toolbar buttons.
 */
package app.settings;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ExportGroup;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class DataExportPage extends BasePage {

    public DataExportPage(PageContext pc) {
        super(pc, "TITLE_DATA_EXPORT", "MSG_DATA_EXPORT");
    }

    @Override
    protected void buildContent() {
        // Captured by the save and modified-check lambdas, which read and write this same settings
        // object.
        final HistDataSettings settings = AppConfig.getHistDataSettings();
        final TableView table = createTable(800, -1, true);
        final TableConfig tc = new TableConfig(Columns.ExportGroup.ALL);
        table.setTableMenuButtonVisible(false);
        GridPane.setVgrow(table, Priority.ALWAYS);
        tc.configure(table);

        Button addButton = createToolButton(Enums.Icon.PLUS, "TIP_CREATE_EXPORT_GROUP", e -> {
            // The dialog edits this new group in place, and it is added only when the dialog is
            // not cancelled.
            ExportGroup eg = new ExportGroup();
            ExportGroupDialog dlg = new ExportGroupDialog(eg);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            table.getItems().add(eg);
        });

        Button editButton = createToolButton(Enums.Icon.PENCIL, "TIP_EDIT_EXPORT_GROUP", e -> {
            ExportGroup eg = (ExportGroup) table.getSelectionModel().getSelectedItem();
            if (eg == null) return;
            ExportGroupDialog dlg = new ExportGroupDialog(eg);
            dlg.showAndWait();
            // Edits land on the selected group itself, so there is no cancel check before
            // refreshing the button states.
            updateState();
        });

        Button deleteButton = createToolButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> {
            table.getItems().removeAll(table.getSelectionModel().getSelectedItems());
        });

        Button exportButton = createToolButton(Enums.Icon.EXPORT_DATA, "TIP_EXPORT_DATA", e -> {
            List<ExportGroup> egs = new ArrayList<>();
            // Copied into a plain list before the background task starts, so the task does not
            // read the live selection.
            for (var eg : table.getSelectionModel().getSelectedItems()) egs.add((ExportGroup)eg);

            int totalItems = 0;
            // The progress total is the sum of files across the selected groups; for example,
            // groups with 3 and 5 files give 8.
            for (var eg : egs) totalItems += eg.getFiles().size();
            ProgressDialog dialog = new ProgressDialog("TITLE_EXPORTING_DATA", totalItems);

            Globals.execute(() -> {
                try {
                    for (var eg : egs) {
                        // Each group reports its progress through the shared dialog.
                        eg.exportData(dialog);
                    }
                } catch (MWException ex) {
                    ex.printStackTrace();
                    // An MWException stops the groups that are still left and shows the error
                    // message.
                    getDialog().showError("E_EXPORT_DATA", ex.getMessage());
                } finally {
                    // Cancelling in finally closes the dialog on success and on error alike, which
                    // lets showAndWait below return.
                    dialog.cancel();
                }
            });

            // Opened after the task is submitted and stays open until the task cancels it.
            dialog.showAndWait();
        });

        var egs = settings.getExportGroups();
        // Missing groups in the settings are treated as an empty list.
        if (egs == null) egs = new ArrayList<>();
        // The rows are clones, so edits do not touch the settings until onSave.
        table.getItems().setAll((Collection) Util.clone(egs));
        onDoubleClick(table, e -> editButton.fire());
        addContent(new ToolBar(addButton, editButton, deleteButton, exportButton));
        addContent(table);

        onUpdate(() -> {
            var selection = table.getSelectionModel().getSelectedItems();
            editButton.setDisable(selection.size() != 1);
            deleteButton.setDisable(Util.isEmpty(selection));
            // Delete and export work on any non-empty selection; edit needs exactly one row.
            exportButton.setDisable(Util.isEmpty(selection));
        });

        onSave(() -> {
            settings.setExportGroups(new ArrayList(table.getItems()));
        });
        setModifiedCheck(() -> !Util.compare(table.getItems(), settings.getExportGroups()));

        table.setOnContextMenuRequested(e -> {
            var selection = table.getSelectionModel().getSelectedItems();
            // No menu when nothing is selected; the edit entry appears only for a single row,
            // matching the edit button's rule.
            if (Util.isEmpty(selection)) return;
            ContextMenu menu = new ContextMenu();
            if (selection.size() == 1) {
                addMenuItem(menu, getString("TIP_EDIT_EXPORT_GROUP"), e2 -> {
                    editButton.fire();
                });
            }
            addMenuItem(menu, getString("TIP_REMOVE_SELECTED_ITEMS"), e2 -> {
                deleteButton.fire();
            });
            addMenuItem(menu, getString("TIP_EXPORT_DATA"), e2 -> {
                exportButton.fire();
            });
            menu.show(getDialog(), e.getScreenX(), e.getScreenY());
        });
    }
}
