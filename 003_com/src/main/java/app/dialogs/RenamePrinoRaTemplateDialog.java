/*
 * Renames a PrinoRaTemplate, checks the new name against the names of all other PrinoRaTemplates,
 * and stores it as the template's "name" value on OK.
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.PrinoRaTemplate;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenamePrinoRaTemplateDialog extends FormDialog {

	RenamePrinoRaTemplateDialog(PrinoRaTemplate t) {
		super(false);
		setTitle(getString("TITLE_RENAME_TEMPLATE"));
		setIcon(Icon.PENCIL);

		TextField name = createSizedTextField(t.getName(), 300, true);
		restrictToNameChars(name);
		List<String> list = new ArrayList<>();
		for(PrinoRaTemplate template : PrinoRaTemplate.getAll())
			list.add(template.getName());
		// Removes the template's own name so keeping it does not trigger the duplicate error.
		list.remove(t.getName());
		validation(name, list, "E_TEMPLATE_EXISTS");

		setBottomButtons(createOkButton(true, e->{
			// Stores the text as typed; only the enable check below trims it.
			t.set("name", name.getText());
			closeAndSetClosable(false);
		}), createCancelButton());

		HBox panel = createHBox(label("LBL_NAME"), name);
		panel.setPadding(insets(15, 5, 5, 5));
		setCenter(panel);
		requestFocus(name);

		setUpdateHandler(() -> {
			// OK is disabled while the trimmed text equals the current name or the validation
			// reports an error.
			defaultButton.setDisable(CommonUtil.equals(t.getName(), CommonUtil.trim(name.getText())) || hasValidationErrors());
		});
	}
}
