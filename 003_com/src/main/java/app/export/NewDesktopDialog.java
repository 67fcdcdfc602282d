/*
 * Asks for a desktop name through an editable combo box that lists the existing desktop names in
 * sorted order, so the user can pick one or type a new one. The caller reads the choice through
 * getDesktopName. The Manage button closes this dialog and then opens a DesktopManagerDialog.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.ui.console.Desktop;
import com.melsanex.platform.ui.console.DesktopManager;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class NewDesktopDialog extends FormDialog
{
  private ComboBox nameCombo;

  public NewDesktopDialog()
  {
    super(false);
    setTitle(getString("NEW_DESKTOP_TITLE"));
    setIcon(Enums.Icon.CHART);
    setTop("MSG_NEW_DESKTOP", 400);

    setBottomButtons(
        createActionButton("BTN_OK", true, e -> closeDialog(false)),
        createButton("BTN_MANAGE", e ->
        {
          // Closed first, so this dialog is gone before the manager dialog is shown.
          closeDialog(true);
          new DesktopManagerDialog().show();
        }),
        createCancelButton());

    List names = CommonUtil.createList();
    for(Desktop dt : DesktopManager.getDesktops())
      names.add(dt.getName());
    CommonUtil.sort(names);
    // Starts with an empty value, so nothing is preselected even when desktops exist.
    nameCombo = createEditableComboBox(names, "");
    trackField(nameCombo.getEditor());
    nameCombo.setPrefWidth(250);

    HBox box = createHBox(createFieldLabel("LBL_NAME"), nameCombo);
    box.setPadding(createInsets(10, 0, 0, 20));
    setCenter2(box);

    setNode(nameCombo.getEditor());
  }

  public String getDesktopName()
  {
    // The value is trimmed before it is returned; the cast to String relies on every item being a
    // desktop name.
    return CommonUtil.trim((String)nameCombo.getValue());
  }
}
