/*
 * Renames a desktop. Uniqueness is checked against every other desktop's name, and on OK the
 * desktop receives the trimmed text.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;

class RenameDesktopDialog extends ValidatedDialog {
   public RenameDesktopDialog(DesktopConfig desk) {
      super(UIUtil.getMainStage());
      setTitle(getString("TITLE_RENAME_DESKTOP"));
      final TextField field = createTextField(desk.getName(), 300, true);
      field.setPromptText(getString("LBL_ENTER_NAME"));
      List<String> existingDesktops = Util.list();
      for (DesktopConfig d : Desktop2.getDesktops()) existingDesktops.add(d.getName());
      // Dropping the desktop's own name lets OK succeed when the name is left unchanged. remove
      // deletes only the first equal entry.
      existingDesktops.remove(desk.getName());    
      addUniqueValidator(field, existingDesktops, getString("E_DESKTOP_EXISTS"));
      
      // With the whole name selected, typing replaces it outright.
      selectAllOnFocus(field);

      this.setBottomButtons(createOkButton((e) -> {
         desk.rename(Util.trim(field.getText()));
         this.finish(false);
      }), this.createDefaultCancelButton());
      setCenterNode(createHBox(new Node[]{createLabel("LBL_NAME"), field}));
      setInitialFocus(field);
   }
}
