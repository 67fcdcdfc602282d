/*
 * Lists stored pack templates so the user can rename, delete or reorder them. Reordering, whether
 * by the Up and Down buttons or by dragging a row, writes the whole table order back through
 * PackTemplate.setAll, so the stored order follows the table. The four action buttons are
 * re-enabled or disabled by a selection listener, and deletion reloads the table from storage.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableRowDragHandler;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.PackTemplate;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;

class ManageTemplatesDialog extends ValidatedDialog {
	private TableView templateTable;

	ManageTemplatesDialog(ExportPackDialog owner) {
		super(true);
		setTitle(getString("TITLE_MANAGE_TEMPLATES"));
		setTopMessage("MSG_MANAGE_TEMPLATES", 550);
		setIcon(Enums.Icon.MANAGE);

		// The handlers read templateTable when clicked, after it is assigned below. Rename acts
		// only on the focused selected item and opens without blocking.
		Button rename = createButton("BTN_RENAME", true, (e) -> { new RenameTemplateDialog2(owner, (PackTemplate)templateTable.getSelectionModel().getSelectedItem()).show(); });
		Button delete = createButton("BTN_DELETE", true, (e) -> { deleteTemplates(templateTable.getSelectionModel().getSelectedItems()); });
		// The move happens first, then the full new order is persisted.
		Button up = createButton("BTN_UP", true, (e) -> { UIUtil.moveSelectionUp(templateTable); PackTemplate.setAll(new ArrayList<>(templateTable.getItems())); });
		Button down = createButton("BTN_DOWN", true, (e) -> { UIUtil.moveSelectionDown(templateTable); PackTemplate.setAll(new ArrayList<>(templateTable.getItems())); });

		setBottomButtons(rename, delete, up, down, createCancelButton("BTN_CLOSE"));

		templateTable = createTable(true);
		templateTable.setPrefHeight(300);
		setCenterNode(templateTable);
		TableConfig config = new TableConfig(Columns.Template.PACK);
		templateTable.getItems().setAll(PackTemplate.getAll());
		config.configure(templateTable);
		new TableRowDragHandler((from, to) -> {
			PackTemplate.setAll(new ArrayList<>(templateTable.getItems()));
		}).install(templateTable);
		templateTable.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
			// Enabled state depends only on whether at least one row is selected.
			int cnt = templateTable.getSelectionModel().getSelectedItems().size();
			rename.setDisable(cnt == 0);
			delete.setDisable(cnt == 0);
			up.setDisable(cnt == 0);
			down.setDisable(cnt == 0);
		});
		templateTable.setOnMouseClicked((e) -> { if (UIUtil.isDoubleClick(e)) rename.fire(); });
	}

	/**
	 * Builds a comma-joined name list for the prompt (templates "A" and "B" give "A, B") and
	 * deletes nothing if the user declines. The table is only replaced after the loop, so the
	 * selection list being iterated is not changed while it is walked.
	 */
	void deleteTemplates(List rows) {
		String names = "";
		for(Iterator it = rows.iterator(); it.hasNext();) {
			PackTemplate t = (PackTemplate)it.next();
			if (!Util.isEmpty(names)) names += ", ";
			names += t.getName();
		}
		if (!confirm(getString("TITLE_DELETE_TEMPLATE", names), getString("MSG_DELETE_TEMPLATE", names))) return;
		for(Iterator it = rows.iterator(); it.hasNext();) {
			PackTemplate t = (PackTemplate)it.next();
			t.delete();
		}
		templateTable.getItems().setAll(PackTemplate.getAll());
	}
}
