/*
 * Shows a form to rename one desktop, prefilled with its current name; confirming renames it to
 * the trimmed text.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Desktop;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.scene.control.TextField;

/**
 * Window for renaming a Desktop
 */
class RenameDesktopDialog extends FormDialog {

  public RenameDesktopDialog(Desktop desktop) {
    super(UIUtil.getMainWindow());
    setTitle(text("TITLE_RENAME_DESKTOP"));
    TextField tf = createTextField(desktop.getName(), 300, true);
    tf.setPromptText(text("LBL_ENTER_NAME"));
    List existing = CommonUtil.newArrayList();
    for(Desktop d : (List<Desktop>)Console.getDesktops()) existing.add(d.getName());
    // The desktop's own name is taken out of the list, so keeping the current name is not flagged
    // as a duplicate.
    existing.remove(desktop.getName());
    addValidation(tf, existing, text("E_DESKTOP_EXISTS"));
    configureField(tf);
    setBottomButtons(createDefaultButton((e)->{
      desktop.rename(CommonUtil.trim(tf.getText()));
      closeDialog(false);
    }), createCancelButton());
    setCenter2(createHBox(createLabel("LBL_NAME"), tf));
    setInitialFocus(tf);
  }
}
