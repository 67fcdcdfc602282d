/*
 * Dialog that edits one BottomPanelSettings: its name and its ordered item list, where each item
 * opens in a WidgetEditor with the trade widget options. The name field writes into panelData as
 * the user types. The item list is written back only when OK is pressed. An update action sets the
 * toolbar buttons from the selection count.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.TPWidget;
import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;

class PrinoRaEditor extends ValidatedDialog {
    PrinoRaEditor(final PrinoRaPreferences owner, final BottomPanelSettings panelData) {
        super();
        // An empty name marks a new panel and selects the "new" title; otherwise the title
        // includes the current name.
        setTitle(Util.isEmpty(panelData.getName()) ? localize("TITLE_NEW_TRADE_PANEL") : localize("TITLE_EDIT_TRADE_PANEL", panelData.getName()));

        final ListView<BottomPanelItem> list = createListView(500, 300, true, item -> item.getName());
        list.setMaxWidth(Double.MAX_VALUE);
        list.getItems().setAll(panelData.getItems());

        // Each change calls setName on panelData immediately, so panelData holds the typed name
        // before OK is pressed.
        TextField name = createTextField(panelData.getName(), 300, true, val -> panelData.setName(val));
        Button addButton = createIconButton(Icon.PLUS, e -> {
            BottomPanelItem item = new BottomPanelItem();
            WidgetEditor editor = new WidgetEditor(item, false, TPWidget.getTradeOptions());
            editor.showAndWait();
            // The item is appended only when the widget editor was not cancelled.
            if (!editor.isCancelled()) list.getItems().add(item);
        });
        Button editButton = createIconButton(Icon.PENCIL, e -> {
            // The selected item itself is passed rather than a copy, and nothing is added or
            // replaced in the list afterwards.
            WidgetEditor editor = new WidgetEditor(list.getSelectionModel().getSelectedItem(), false, TPWidget.getTradeOptions());
            editor.showAndWait();
        });
        Button removeButton = createIconButton(Icon.DELETE, e -> {
            UIUtil.removeSelected(list);
            requestUpdate();
        });
        Button upButton = createIconButton(Icon.ARROW_UP, e -> {
            UIUtil.moveSelectedUp(list);
            requestUpdate();
        });
        Button downButton = createIconButton(Icon.ARROW_DOWN, e -> {
            UIUtil.moveSelectedDown(list);
            requestUpdate();
        });

        bindAction(list, () -> removeButton.fire());
        onDoubleClick(list, e -> editButton.fire());

        setCenterNode(createBox(
                createRow(createLabel("LBL_NAME"), name),
                new ToolBar(addButton, editButton, removeButton, upButton, downButton),
                list
        ));
        // On OK, storeItems runs first, then panelData's items are replaced by a new list in the
        // view's current order, and the dialog closes.
        setBottomButtons(createOkButtonHandled(e -> {
            storeItems(getSelectedItems(), panelData);
            panelData.setItems(new ArrayList(list.getItems()));
            close(false);
        }), createDefaultCancelButton());

        setUpdateAction(() -> {
            int cnt = list.getSelectionModel().getSelectedItems().size();
            addButton.setDisable(false);
            removeButton.setDisable(cnt == 0);
            editButton.setDisable(cnt != 1);
            // As on the panels page, moving needs at least one selected row and at least one
            // unselected row.
            upButton.setDisable(cnt == 0 || cnt == list.getItems().size());
            downButton.setDisable(cnt == 0 || cnt == list.getItems().size());
        });
    }
}
