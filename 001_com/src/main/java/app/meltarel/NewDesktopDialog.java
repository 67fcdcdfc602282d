/*
 * Asks for a desktop name through a combo box that starts empty and lists the sorted names of
 * existing desktops. OK ends the dialog with finish(false). Manage ends it with finish(true) and
 * then opens a DesktopManagerDialog. The caller reads the chosen name with getSelectedName.
 */
package app.meltarel;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopList;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class NewDesktopDialog extends BaseDialog {
  private ComboBox<String> pageCombo;

  public NewDesktopDialog() {
    super(false);

    setTitle(localize("NEW_DESKTOP_TITLE"));
    setIcon(Enums.Icon.CHART);
    setMessage("MSG_NEW_DESKTOP",400);
    setButtons(
        createButton("BTN_OK", true, (EventHandler<ActionEvent>) e -> finish(false)),
        createButton("BTN_MANAGE", e -> {
          // finish(true) runs before the manager dialog is created, which sets this exit apart
          // from OK's finish(false).
          finish(true);
          new DesktopManagerDialog().show();
        }),
        createCancelButton());

    // Names are collected from DesktopList and sorted before the combo is built, so the list shows
    // them in order.
    List<String> names = CommonUtils.newList();
    for (Desktop2 dt : DesktopList.getDesktops())
      names.add(dt.getName());

    CommonUtils.sort(names);
    pageCombo = createComboBox(names, "");
    configureField(pageCombo.getEditor());
    pageCombo.setPrefWidth(250);

    HBox row = createHBox(createKeyLabel("LBL_NAME"), pageCombo);
    row.setPadding(insets(10, 0, 0, 20));
    setContent(row);

    setInitialFocus(pageCombo.getEditor());
  }

  /**
   * Trims the combo value, so leading or trailing spaces in a name are dropped.
   */
  public String getSelectedName() {
    return CommonUtils.trim(pageCombo.getValue());
  }
}
