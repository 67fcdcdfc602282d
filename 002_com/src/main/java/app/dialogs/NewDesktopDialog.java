/*
 * Asks for a desktop name through an editable combo prefilled with the existing desktop names in
 * sorted order, so the user can type a new name or pick an existing one. OK closes the dialog and
 * leaves the caller to read getName2. Manage closes this dialog and opens ManageDesktopsDialog
 * instead.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class NewDesktopDialog extends ValidatedDialog {
    private ComboBox nameBox;

    public NewDesktopDialog() {
        super(false);
        setTitle(localize("NEW_DESKTOP_TITLE"));
        setIcon(Enums.Icon.CHART);
        setTopMessage("MSG_NEW_DESKTOP", 400);
        setBottomButtons(createOkButtonLabeled("BTN_OK", true, e-> forceClose(false)),
                         createButton("BTN_MANAGE", e-> { forceClose(true); new ManageDesktopsDialog().show(); }),
                         createDefaultCancelButton());

        List<Object> items = Util.list();
        for(DesktopConfig dt : Desktop2.getDesktops())
            items.add(dt.getName());
        Util.sort(items);
        nameBox = createEditableCombo(items, "");
        configureNameField(nameBox.getEditor());
        nameBox.setPrefWidth(250);

        HBox box = createHBox(createLabel("LBL_NAME"), nameBox);
        box.setPadding(insets(10, 0, 0, 20));
        setCenterNode(box);
        setInitialFocus(nameBox.getEditor());
    }

    /**
     * Returns the combo's value, trimmed. The cast expects the editable combo to hold a String.
     */
    public String getName2() { return Util.trim((String) nameBox.getValue()); }

}
