/*
 * Renames one template through a single required field, whose uniqueness is checked against the
 * names of all other templates. OK stays disabled while the trimmed text equals the current name
 * or any validator reports an error.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.PackTemplate;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenameTemplateDialog2 extends ValidatedDialog {

	RenameTemplateDialog2(ExportPackDialog i, PackTemplate t) {
		super(false);
		setTitle(getString("TITLE_RENAME_TEMPLATE"));
		setIcon(Enums.Icon.PENCIL);

		TextField name = createTextField(t.getName(), 300, true);

		List<String> names = new ArrayList<>();
		for(PackTemplate test : PackTemplate.getAll()) {
			names.add(test.getName());
		}
		// Dropping the template's own name lets it keep that name without tripping the uniqueness
		// check; only the first matching entry is removed.
		names.remove(t.getName());
		requireField(name);
		addUniqueValidator(name, names, "E_TEMPLATE_EXISTS");

		setBottomButtons(createOkButtonFlagged(true, (e) -> {
			t.set("name", name.getText());
			forceClose(false);
		}), createDefaultCancelButton());

		HBox reqBox = createHBox(createLabel("LBL_NAME"), name);
		reqBox.setPadding(createInsets(15, 5, 5, 5));
		setCenterNode(reqBox);
		focusNode(name);
		setUpdateAction(() -> {
			okButton.setDisable(Util.compare(t.getName(), Util.trim(name.getText())) || hasErrors());
		});
	}
}
