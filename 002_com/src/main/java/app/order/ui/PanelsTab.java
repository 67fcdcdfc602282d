/*
 * Preferences page that lists the ticket panel's bottom panels and lets the user add, edit, delete
 * and reorder them from a toolbar. All edits act only on the list view's items. save writes a copy
 * of those items back to the ticket panel and refreshes the controller, and isChanged compares the
 * two lists. updateButtons enables each button from the current selection count.
 */
package app.order.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import ui.panels.PageContext;
import order.settings.BottomPanelSettings;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

class PanelsTab extends PreferencesTab {
    private ListView<BottomPanelSettings> panelList;
    private Button addButton;
    private Button editButton;
    private Button deleteButton;
    private Button moveUpButton;
    private Button moveDownButton;

    public PanelsTab(final PrinoRaPreferences owner, final PageContext page) {
        super(owner, page, "TAB_PANELS", "MSG_TRADE_PANELS");
    }

    @Override protected void buildContent() {
        // The new panel is appended only if the editor was not cancelled, so a cancelled add
        // leaves the list unchanged.
        addButton = createIconButton(Icon.PLUS, e -> {
            BottomPanelSettings panel = new BottomPanelSettings();
            PrinoRaEditor ed = new PrinoRaEditor(owner, panel);
            ed.showAndWait();
            if (ed.isCancelled()) return;
            panelList.getItems().add(panel);
        });
        editButton = createIconButton(Icon.PENCIL, e -> {
            // The selected panel is copied before editing, so cancelling leaves the listed item
            // untouched; on OK the copy replaces the selection. Exactly one row must be selected,
            // and updateButtons enforces this by disabling edit otherwise.
            BottomPanelSettings panel = panelList.getSelectionModel().getSelectedItem().copy();
            PrinoRaEditor ed = new PrinoRaEditor(owner, panel);
            ed.showAndWait();
            if (ed.isCancelled()) return;
            UIUtil.replaceSelected(panelList, panel);
        });
        deleteButton = createIconButton(Icon.DELETE, e -> {
            UIUtil.removeSelected(panelList);
            requestUpdate();
        });
        moveUpButton = createIconButton(Icon.ARROW_UP, e -> {
            UIUtil.moveSelectedUp(panelList);
            requestUpdate();
        });
        moveDownButton = createIconButton(Icon.ARROW_DOWN, e -> {
            UIUtil.moveSelectedDown(panelList);
            requestUpdate();
        });

        // The button handlers above read panelList only when clicked, so creating it after them is
        // fine. Each row shows the panel's name.
        panelList = createListView(500, -1, true, item -> item.getName());
        panelList.getItems().setAll(owner.controller.getTicketPanel().getPanels());

        bindAction(panelList, () -> deleteButton.fire());
        // A double-click goes through editButton.fire(), which JavaFX ignores while the button is
        // disabled, so the single-selection rule also covers double-clicks.
        onDoubleClick(panelList, e -> editButton.fire());

        addNode(new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton));
        addNode(panelList);
    }

    @Override protected boolean isChanged() {
        return !Util.compare(new ArrayList(panelList.getItems()), owner.controller.getTicketPanel().getPanels());
    }

    @Override public void save() {
        // A new list holding the current items is stored, so later reordering in the view does not
        // change the saved list, though the panel objects themselves are shared.
        owner.controller.getTicketPanel().setPanels(new ArrayList(panelList.getItems()));
        owner.controller.refresh();
    }

    @Override public void updateButtons() {
        boolean disabled = isDisabled();
        int cnt = panelList.getSelectionModel().getSelectedItems().size();
        addButton.setDisable(disabled);
        deleteButton.setDisable(disabled || cnt == 0);
        editButton.setDisable(disabled || cnt != 1);
        // Moving is disabled when nothing or every row is selected; with 3 rows and all 3
        // selected, there is no free position to move into.
        moveUpButton.setDisable(disabled || cnt == 0 || cnt == panelList.getItems().size());
        moveDownButton.setDisable(disabled || cnt == 0 || cnt == panelList.getItems().size());
    }
}
