/*
 * Shows every PrinoRaTemplate in a table where the user can rename, delete and move entries up or
 * down. The table's item order is the saved order. Moving rows and any layout change reported by
 * TableLayoutBinder both hand a copy of the current items to PrinoRaTemplate.setAll, while
 * deletion reloads the table from PrinoRaTemplate.getAll().
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableLayoutBinder;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.PrinoRaTemplate;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

public class ManagePrinoRaTemplatesDialog extends FormDialog {

	private TableView templateTable;

	public ManagePrinoRaTemplatesDialog() {
		super(true);
		setTitle(getString("TITLE_MANAGE_TP_TEMPLATES"));
		setTop("MSG_MANAGE_TEMPLATES", 550);
		setIcon(Icon.MANAGE);

		Button rename = createButton("BTN_RENAME", true, e->{
			RenamePrinoRaTemplateDialog dlg = new RenamePrinoRaTemplateDialog((PrinoRaTemplate)templateTable.getSelectionModel().getSelectedItem());
			dlg.show();
		});
		Button delete = createButton("BTN_DELETE", true, e->{
			ObservableList<PrinoRaTemplate> templates = templateTable.getSelectionModel().getSelectedItems();
			deleteTemplates(templates);
		});
		// Each move is saved at once by handing setAll a fresh ArrayList of the reordered items
		// rather than the table's own observable list.
		Button up = createButton("BTN_UP", true, e->{
			UIUtil.moveSelectedUp(templateTable);
			PrinoRaTemplate.setAll(new ArrayList(templateTable.getItems()));
		});
		Button down = createButton("BTN_DOWN", true, e->{
			UIUtil.moveSelectedDown(templateTable);
			PrinoRaTemplate.setAll(new ArrayList(templateTable.getItems()));
		});
		setBottomButtons(rename, delete, up, down, createCloseButton("BTN_CLOSE"));

		templateTable = createTableView(true);
		templateTable.setPrefHeight(300);
		setCenter(templateTable);
		TableConfig config = new TableConfig(Columns.Template.DOM);
		templateTable.getItems().setAll(PrinoRaTemplate.getAll());
		config.configure(templateTable);
		// The binder's key and value are ignored; any layout change simply saves the current row
		// order.
		TableLayoutBinder lb = new TableLayoutBinder((k,v)->PrinoRaTemplate.setAll(new ArrayList(templateTable.getItems())));
		lb.bind(templateTable);
		// Rename, delete, up and down all need a selection, so they are disabled while none is
		// selected.
		templateTable.getSelectionModel().selectedItemProperty().addListener((obs, oldf, newt)->{
			int count = templateTable.getSelectionModel().getSelectedItems().size();
			rename.setDisable(count == 0);
			delete.setDisable(count == 0);
			up.setDisable(count == 0);
			down.setDisable(count == 0);
		});

		// Only a double click opens the rename dialog, and only while rename is enabled.
		templateTable.setOnMouseClicked(e->{
			if (UIUtil.isDoubleClick(e))
				rename.fire();
		});
	}

	/**
	 * Joins the names with ", " for the confirmation prompt and calls delete on each template once
	 * the user agrees.
	 */
	void deleteTemplates(List<PrinoRaTemplate> tps) {
		String templates = "";
		for (PrinoRaTemplate t : tps) {
			if (!CommonUtil.isEmptyString(templates)) templates += ", ";
			templates += t.getName();
		}

		if (!confirm(getString("TITLE_DELETE_TEMPLATE", templates), getString("MSG_DELETE_TEMPLATE", templates)))
			return;
		for (PrinoRaTemplate t : tps)
			t.delete();
		// Reloads from PrinoRaTemplate.getAll() so the table drops the deleted entries.
		templateTable.getItems().setAll(PrinoRaTemplate.getAll());
	}
}
