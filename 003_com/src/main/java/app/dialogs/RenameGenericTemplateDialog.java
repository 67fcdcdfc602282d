/*
 * Renames one generic template and rejects any name already used by another template of the owning
 * dialog's type. On OK the new name is set on the template and the owner's table is reloaded from
 * the store for its typeId.
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenameGenericTemplateDialog extends FormDialog {

	RenameGenericTemplateDialog(ManageGenericTemplatesDialog td, GenericTemplate t) {
		super(false);
		setTitle(getString("TITLE_RENAME_TEMPLATE"));
		setIcon(Icon.PENCIL);

		TextField name = createSizedTextField(t.getName(), 300, true);
		restrictToNameChars(name);
		List<String> list = new ArrayList<>();
		for(GenericTemplate template : GenericTemplateStore.getTemplatesByType(td.typeId))
			list.add(template.getName());
		// The template's own name is dropped from the taken list, so keeping it is not flagged as
		// a duplicate.
		list.remove(t.getName());
		validation(name, list, "E_TEMPLATE_EXISTS");
		setBottomButtons(createOkButton(true, e->{
			t.setName(name.getText());
			td.templateTable.setItems(GenericTemplateStore.getTemplatesByType(td.typeId));
			closeAndSetClosable(false);
		}), createCancelButton());

		HBox panel = createHBox(label("LBL_NAME"), name);
		panel.setPadding(insets(15, 5, 5, 5));
		setCenter(panel);

		requestFocus(name);
		setUpdateHandler(() -> {
			// OK stays disabled while the trimmed text equals the current name, so "Grid " for a
			// template named "Grid" cannot be confirmed.
			defaultButton.setDisable(CommonUtil.equals(t.getName(), CommonUtil.trim(name.getText())) || hasValidationErrors());
		});
	}
}
