/*
 * Prompts for a template folder name in an editable combo that starts with the current folder and
 * lists the known folders. After showAndWait and a check of isCancelled, the caller reads the
 * typed or chosen name with getFolderName.
 */
package app.prefs;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.Collection;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;

class FolderNameDialog extends BaseDialog
{
  private final ComboBox folderCombo;

  FolderNameDialog(String titleKey, String msgKey, String current, List folders)
  {
    super(false);
    setTitle(localize(titleKey));
    setMessage(msgKey, 340);
    setButtons(new ButtonBase[] { getOkButton(), getCancelButton() });
    folderCombo = createCombo((Collection) folders, (Object) current);
    folderCombo.setEditable(true);
    folderCombo.setPrefWidth(220);
    setContent(createRow(new Node[] { createFieldLabel("LBL_TEMPLATE_FOLDER"), folderCombo }));
    setFocusNode(folderCombo);
  }

  String getFolderName()
  {
    // Reads the editor text, not the combo value, so a new folder name that is not yet in the list
    // is returned too.
    return CommonUtils.trim(folderCombo.getEditor().getText());
  }
}
