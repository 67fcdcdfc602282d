/*
 * Shows a form that copies a desktop. The name field is prefilled with the source name plus " -
 * Copy", and confirming creates a desktop under the trimmed text and gives it the source desktop's
 * settings.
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
 * Window for copying a Desktop
 */
class CopyDesktopDialog extends FormDialog {

  public CopyDesktopDialog(Desktop desktop) {
    super(UIUtil.getMainWindow());
    setTitle(text("TITLE_COPY_DESKTOP", desktop.getName()));
    setTop("MSG_COPY_DESKTOP", 400);
    TextField tf = createTextField(desktop.getName()+" - Copy", 300, true);
    tf.setPromptText(text("LBL_ENTER_NAME"));
    // Holds the names of all current desktops, the source included; addValidation gets this list
    // with the E_DESKTOP_EXISTS message to flag a name that is already taken.
    List existing = CommonUtil.newArrayList();
    for(Desktop d : (List<Desktop>)Console.getDesktops()) existing.add(d.getName());
    addValidation(tf, existing, text("E_DESKTOP_EXISTS"));
    setBottomButtons(createDefaultButton((e)->{
      Desktop newDesktop = Console.createDesktop(CommonUtil.trim(tf.getText()));
      Console con = desktop.getConsole();
      // The source console's state is saved first, when a console is attached, and only then are
      // its settings read for the copy.
      if(con!=null) con.saveState();
      newDesktop.setSettings(desktop.getSettings());
      closeDialog(false);
    }), createCancelButton());
    setCenter2(createHBox(createLabel("LBL_NAME"), tf));
    setInitialFocus(tf);
  }
}
