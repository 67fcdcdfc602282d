/*
 * Renames a page export template in place, with a validator that rejects any name already used by
 * another template.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.PageExportTemplate;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenameTemplateDialog extends ValidatedDialog {

  RenameTemplateDialog(PageExportDialog owner, PageExportTemplate template) {
    super(false);
    setTitle(localize("TITLE_RENAME_TEMPLATE"));
    setIcon(Enums.Icon.PENCIL);

    TextField name = createTextField(template.getName(), 300, true);

    List<String> names = new ArrayList<>();
    for (PageExportTemplate t : PageExportTemplate.getAll())
      names.add(t.getName());
    names.remove(template.getName()); // make sure to exclude ourselves

    configureNameField(name);
    addUniqueValidator(name, names, "E_TEMPLATE_EXISTS");

    setBottomButtons(createOkButtonFlagged(true, e -> {
      template.set("name", name.getText());
      closeDialog(false);
    }), createDefaultCancelButton());

    HBox row = createRow(createLabel("LBL_NAME"), name);
    row.setPadding(insets(15, 5, 5, 5));
    setCenterNode(row);
    setInitialFocus(name);

    // OK stays disabled while the trimmed text equals the current name or a validator reports an
    // error; for example, changing "A" to "A " leaves OK off.
    setUpdateAction(() -> {
      boolean disable = Util.compare(template.getName(), Util.trim(name.getText())) || hasErrors();
      okButton.setDisable(disable);
    });
  }
}
