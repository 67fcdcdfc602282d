/*
 * A settings page where the user adds, edits and deletes custom orders in a table. The table holds
 * clones of the stored orders, so nothing is stored until save. Both the add and the edit dialogs
 * receive every order from the keyboard-shortcuts page plus this table's rows. onSave writes the
 * table rows back through CustomOrder.setAll, and the modified check always answers true.
 * getOrders gives other pages the pending list, or the stored orders before the page is built.
 */
package app.settings;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class CustomOrdersPage extends BasePage {
    /**
     * Created in buildContent and null until then; getOrders tests for that null.
     */
    private TableView table;

    public CustomOrdersPage(PageContext pc) {
        super(pc, "TITLE_CUSTOM_ORDERS", "MSG_CUSTOM_ORDERS");
    }

    @Override
    protected void buildContent() {
        table = createTable(450, -1, true);
        TableConfig tc = new TableConfig(Columns.CustomOrder.ALL);
        table.setTableMenuButtonVisible(false);
        GridPane.setVgrow(table, Priority.ALWAYS);
        tc.configure(table);

        // Looked up once at build time and captured by the add and edit handlers below.
        var kbPage = (KeyboardShortcutsPage) context.findPanel("TITLE_KEYBOARD_SHORTCUTS");
        var addButton = createIconButton(Icon.PLUS.getGraphic(), e -> {
            // The dialog edits this new object in place, and the table gets it only when the
            // dialog is not cancelled.
            CustomOrder co = new CustomOrder();
            List<CustomOrder> orders = new ArrayList<>();
            orders.addAll(kbPage.getItems());
            orders.addAll(table.getItems());
            var dlg = new CustomOrderDialog(co, orders);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            table.getItems().add(co);
        });

        var editButton = createIconButton(Icon.PENCIL.getGraphic(), e -> {
            CustomOrder co = (CustomOrder) table.getSelectionModel().getSelectedItem();
            if (co == null) return;

            List<CustomOrder> orders = new ArrayList<>();
            orders.addAll(kbPage.getItems());
            orders.addAll(table.getItems());
            var dlg = new CustomOrderDialog(co, orders);
            dlg.showAndWait();
            updateState();
        });

        var deleteButton = createIconButton(Icon.DELETE.getGraphic(), e -> {
            // The selection is copied first because removing rows changes the live selection list
            // that removeAll would otherwise walk.
            table.getItems().removeAll(new ArrayList<>(table.getSelectionModel().getSelectedItems()));
        });

        // The table gets a clone of CustomOrder.getAll(), so edits stay local until onSave copies
        // them back.
        table.getItems().setAll((Collection) Util.clone(CustomOrder.getAll()));
        onDoubleClick(table, e -> editButton.fire());
        addContent(new ToolBar(addButton, editButton, deleteButton));
        addContent(table);

        // Delete is enabled for any selection and edit only for exactly one selected row.
        onUpdate(() -> {
            var selection = table.getSelectionModel().getSelectedItems();
            deleteButton.setDisable(Util.isEmpty(selection));
            editButton.setDisable(selection.size() != 1);
        });

        onSave(() -> {
            CustomOrder.setAll(table.getItems());
        });
        setModifiedCheck(() -> true);
    }

    public List getOrders() {
        // Before buildContent runs the stored orders are returned; after that, the live table
        // rows.
        return (table == null) ? CustomOrder.getAll() : (List) table.getItems();
    }
}
