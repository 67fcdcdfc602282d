/*
 * Lists the stored page export templates in a table and lets the user rename, delete and reorder
 * them. Each move up or down, and each change reported by the table layout binder, writes the
 * table's current item order back through PageExportTemplate.setAll, so the stored order follows
 * what the table shows. Rename opens a separate dialog for the single selected template and can
 * also be triggered by a double-click. Delete works on the whole selection and then reloads the
 * table from storage.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableLayoutBinder;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.PageExportTemplate;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

class ManageTemplatesDialog extends FormDialog {

	/**
	 * Assigned later in the constructor than the button handlers that use it; those handlers read
	 * it only when clicked, by which time it is set.
	 */
	private TableView table;
	
	ManageTemplatesDialog(PageInfoEditor pie) {
		super(true);
		setTitle(text("TITLE_MANAGE_TEMPLATES"));
		setTop("MSG_MANAGE_TEMPLATES", 550);
		setIcon(Enums.Icon.MANAGE);
		
		Button btnRename = createButton("BTN_RENAME", true, e-> {
			(new RenameTemplateDialog(pie, (PageExportTemplate)table.getSelectionModel().getSelectedItem())).show();
		});
		Button btnDelete = createButton("BTN_DELETE", true, e-> {
			this.deleteTemplates(table.getSelectionModel().getSelectedItems());
		});
		Button btnUp = createButton("BTN_UP", true, e-> {
			UIUtil.moveSelectedUp(table);
			// A new list of the reordered items is stored, not the table's observable list itself.
			PageExportTemplate.setAll(new ArrayList<>(table.getItems()));
		});
		Button btnDown = createButton("BTN_DOWN", true, e-> {
			UIUtil.moveSelectedDown(table);
			PageExportTemplate.setAll(new ArrayList<>(table.getItems()));
		});
		setBottomButtons(btnRename, btnDelete, btnUp, btnDown, createCloseButton("BTN_CLOSE"));

		table = this.createTable(true);
		table.setPrefHeight(300);
		setCenter2(table);
		
		TableConfig tableConfig = new TableConfig(Columns.Template.PACK);

		// Set the items on the table
		table.getItems().setAll(PageExportTemplate.getAll());
		tableConfig.configure(table);
		
		TableLayoutBinder binder = new TableLayoutBinder((x,y) -> {
			List<PageExportTemplate> ptList = new ArrayList<>(table.getItems());
			PageExportTemplate.setAll(ptList);
		});
		binder.bind(table);

		// The four action buttons are enabled together whenever at least one row is selected and
		// disabled when none is.
		table.getSelectionModel().selectedItemProperty().addListener((obs,oldValue,newValue) -> {
			int cnt = table.getSelectionModel().getSelectedItems().size();
			btnRename.setDisable(cnt == 0);
			btnDelete.setDisable(cnt == 0);
			btnUp.setDisable(cnt == 0);
			btnDown.setDisable(cnt == 0);
		});
		table.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick((MouseEvent)e)) btnRename.fire(); });
	}
	
	/** Deletes the given templates after confirmation */
	void deleteTemplates(List<PageExportTemplate> templates) {
		// Builds a comma-separated name list for the confirmation prompt; a separator is added
		// only once names is non-blank, so templates A and B give "A, B".
		String names = "";
		for (PageExportTemplate t : templates) {
			if (!CommonUtil.isBlank(names)) names += ", ";
			names += t.getName();
		}
		if (!askConfirm(text("TITLE_DELETE_TEMPLATE", names), text("MSG_DELETE_TEMPLATE", names))) return;
		for (PageExportTemplate t : templates) {
			t.delete();
		}
		// Refresh the table
		table.getItems().setAll(PageExportTemplate.getAll());
	}

}
