/*
 * Stores the given settings string as a template under the typed name. A matching existing
 * template is overwritten only after confirmation, and otherwise a new template is created. The
 * table of existing templates fills the name field on selection and saves on double-click, and
 * dragging rows persists the new order.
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

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

class SaveAsTemplateDialog extends ValidatedDialog {

	SaveAsTemplateDialog(ExportPackDialog i, String settings) {
		super(false);
		setTitle(getString("TITLE_SAVE_AS_TEMPLATE"));
		setIcon(Enums.Icon.SAVE_AS);
		setTopMessage("MSG_SAVE_AS_TEMPLATE", 550);

		TextField name = createTextField("", 300, true);
		requireField(name);

		setBottomButtons(createOkButtonLabeled("BTN_SAVE_AS", true, (e) -> {
			// Matching uses the trimmed name; if several templates match, the last one found wins.
			String tname = Util.trim(name.getText());
			PackTemplate t = null;
			for(PackTemplate test : PackTemplate.getAll()) {
				if (Util.compare(test.getName(), tname))
					t = test;
			}
			// Declining the overwrite keeps the dialog open so another name can be entered.
			if (t != null && !confirm("TITLE_OVERWRITE_EXISTING_TEMPLATE", getString("MSG_OVERWRITE_EXISTING_TEMPLATE", tname)))
				return;
			if (t == null)
				t = new PackTemplate(tname);
			t.set("settings", settings);
			// Registers both new and reused templates.
			PackTemplate.register(t);
			forceClose(false);
		}), createDefaultCancelButton());

		TableConfig config = new TableConfig(Columns.Template.PACK);
		TableView table = createTable(false);
		table.setPrefHeight(300);
		table.getItems().setAll(PackTemplate.getAll());
		config.configure(table);
		new TableRowDragHandler((from, to) -> {
			PackTemplate.setAll(new ArrayList<>(table.getItems()));
		}).install(table);
		table.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
			PackTemplate t = (PackTemplate)table.getSelectionModel().getSelectedItem();
			if (t == null) return;
			name.setText(t.getName());
		});
		// A double-click saves under the selected template's name, so the overwrite prompt
		// follows.
		table.setOnMouseClicked((e) -> { if (UIUtil.isDoubleClick(e)) okButton.fire(); });

		setCenterNode(createVBox(createHBox(createLabel("LBL_TEMPLATE_NAME"), name), table));
		setUpdateAction(() -> {
			// The only check is a non-empty field; an existing name is handled by the overwrite
			// prompt rather than by a validator.
			okButton.setDisable(Util.isEmpty(name.getText()));
		});
		focusNode(name);
	}
}
