/*
 * Copies a desktop configuration under a new name. The names of all existing desktops feed a
 * uniqueness validator, so a duplicate name cannot be confirmed. On OK a desktop is created with
 * the trimmed name and given the source's configuration.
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

class CopyDesktopDialog extends ValidatedDialog {
   public CopyDesktopDialog(DesktopConfig desk) {
      super(UIUtil.getMainStage());
      setTitle(getString("TITLE_COPY_DESKTOP", desk.getName()));
      setMessage("MSG_COPY_DESKTOP", 400);
      // The proposed name is the source name with " - Copy" appended, so a source called "Main"
      // proposes "Main - Copy".
      final TextField field = createTextField(desk.getName() + " - Copy", 300, true);
      field.setPromptText(getString("LBL_ENTER_NAME"));
      List<String> existingDesktops = Util.list();
      for (DesktopConfig d : Desktop2.getDesktops()) existingDesktops.add(d.getName());
      addUniqueValidator(field, existingDesktops, getString("E_DESKTOP_EXISTS"));

      this.setBottomButtons(createOkButton((e) -> {
         DesktopConfig d =  Desktop2.createDesktop(Util.trim(field.getText()));
         Desktop2 w = desk.findWindow();
         // When the source desktop has no open window, the iconify step is skipped and only the
         // configuration is copied.
         if(w != null) w.iconifyLinked();
         d.setConfig(desk.getConfig());
         this.finish(false);
      }), this.createDefaultCancelButton());
      setCenterNode(createHBox(new Node[]{createLabel("LBL_NAME"), field}));
      setInitialFocus(field);
   }
}
