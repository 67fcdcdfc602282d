/*
 * Renames one export template after checking that no other template already has the new name. The
 * forbidden names are all stored template names except this template's own, so keeping the current
 * name passes the uniqueness check.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.databean.PageExportTemplate;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenameTemplateDialog extends FormDialog {

	RenameTemplateDialog(PageInfoEditor pie, PageExportTemplate pt) {
		super(false);
		setTitle(text("TITLE_RENAME_TEMPLATE"));
		setIcon(Enums.Icon.PENCIL);
		
		TextField field = textField(pt.getName(), 300, true);
		
		ArrayList<String> invalids = new ArrayList<String>();
		for (PageExportTemplate t : PageExportTemplate.getAll()) invalids.add(t.getName());
		invalids.remove(pt.getName());
		
		focusField(field);
		addUniqueValidation(field, invalids, "E_TEMPLATE_EXISTS");
		
		Button btnSave = createDefaultButton(true, e-> {
			pt.set("name", field.getText());
			closeAndSetClosable(false);
		});
		setBottomButtons(btnSave, createCancelButton());
		
		HBox box = hbox(label("LBL_NAME"), field);
		box.setPadding(insets(15, 5, 5, 5));
		setCenter2(box);
		focusOn(field);
		setUpdateHandler(() -> {
			// Save stays disabled while the trimmed text equals the current name or a validation
			// error is present; for example, changing "Daily" to " Daily " leaves it disabled.
			defaultButton.setDisable(CommonUtil.equal(pt.getName(), CommonUtil.trim(field.getText())) || hasErrors());
		});
	}
}
