/*
 * Stores the given settings string as a named export template, either as a new template or by
 * overwriting an existing one after confirmation. The table of existing templates works as a
 * picker: selecting a row copies its name into the field, and a double-click fires save.
 * Reordering through the table layout binder writes the new order back to storage.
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
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

class SaveAsTemplateDialog extends FormDialog {

	SaveAsTemplateDialog(PageInfoEditor pie, final String settings) {
		super(false);
		setTitle(text("TITLE_SAVE_AS_TEMPLATE"));
		setIcon(Enums.Icon.SAVE_AS);
		setTop("MSG_SAVE_AS_TEMPLATE", 550);
		
		final TextField field = textField("", 300, true);
		focusField(field);
		Button btnSaveAs = createDefaultButton("BTN_SAVE_AS", true, e-> {
			String name = CommonUtil.trim(field.getText());
			PageExportTemplate existing = null;
			// Matches on the trimmed name; the loop does not stop at the first match, so if
			// several templates share the name the last one is used.
			for (PageExportTemplate t : PageExportTemplate.getAll()) {
				if (CommonUtil.equal(t.getName(), name)) {
					existing = t;
				}
			}
			if (existing != null) {
				// Declining the overwrite returns without changes and keeps the dialog open.
				if (!this.askConfirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", 
						text("MSG_OVERWRITE_EXISTING_TEMPLATE", name))) {
					return;
				}
			}
			if (existing == null) {
				existing = new PageExportTemplate(name);
			}
			existing.set("settings", settings);
			// Both an overwritten template and a new one are registered once their settings are
			// set.
			PageExportTemplate.register(existing);
			closeAndSetClosable(false);
		});
		setBottomButtons(btnSaveAs, createCancelButton());
		
		TableConfig tableConfig = new TableConfig(Columns.Template.PACK);

		TableView table = this.createTable(false);
		table.setPrefHeight(300);

		// Set the items on the table
		table.getItems().setAll(PageExportTemplate.getAll());
		tableConfig.configure(table);
		
		TableLayoutBinder binder = new TableLayoutBinder((x,y) -> {
			List<PageExportTemplate> ptList = new ArrayList<>(table.getItems());
			PageExportTemplate.setAll(ptList);
		});
		binder.bind(table);
		
		table.getSelectionModel().selectedItemProperty().addListener((obs,oldValue,newValue) -> {
			PageExportTemplate pt = (PageExportTemplate)table.getSelectionModel().getSelectedItem();
			// Clearing the selection leaves the typed name as it is.
			if (pt == null) return;
			field.setText(pt.getName());
		});
		table.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick((MouseEvent)e)) defaultButton.fire(); });
		
		setCenter2(layoutVBox(hbox(label("LBL_TEMPLATE_NAME"), field), table));
		setUpdateHandler(() -> {
			// Save is enabled as soon as the field holds non-blank text.
			defaultButton.setDisable(CommonUtil.isBlank(field.getText()));
		});
		focusOn(field);
	}
	
}
