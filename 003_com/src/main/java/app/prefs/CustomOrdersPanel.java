/*
 * Shows the custom orders in a table, filled from the result of CommonUtil.copy on the stored
 * orders, and writes the table back with CustomOrder.setAll on save. Add and edit open
 * CustomOrderEditor. They pass it the keyboard-shortcut page's orders plus this table's items, so
 * the editor can warn about clashing shortcuts. A new order joins the table only if its editor was
 * not cancelled.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.TableConfig;

import config.ConfigPage;
import ui.panels.PageContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Preference panel for defining custom orders.
 */
public class CustomOrdersPanel extends ConfigPage
{
  private TableView ordersTable;

  public CustomOrdersPanel(PageContext context)
  {
    super(context, "TITLE_CUSTOM_ORDERS", "MSG_CUSTOM_ORDERS");
  }

  @Override
  protected void buildContent()
  {
    this.ordersTable = this.createTableView(450, -1, true);
    TableConfig cfg = new TableConfig(Columns.CustomOrder.ALL);
    this.ordersTable.setTableMenuButtonVisible(false);
    GridPane.setVgrow(this.ordersTable, Priority.ALWAYS);
    cfg.configure(this.ordersTable);
    // The keyboard shortcuts page is looked up by its title key and used inside the button
    // handlers below.
    KeyboardShortcutsPreferences kbPrefs = (KeyboardShortcutsPreferences)context.getPage("TITLE_KEYBOARD_SHORTCUTS");
    Button addBut = this.createButton(Enums.Icon.PLUS.getIcon(), (ev) -> {
      CustomOrder d = new CustomOrder();
      List shortcuts = new ArrayList();
      // The editor gets both sources combined, so a clash with either the shortcut page or another
      // custom order is reported.
      shortcuts.addAll(kbPrefs.getOrders());
      shortcuts.addAll(this.ordersTable.getItems());
      CustomOrderEditor editor = new CustomOrderEditor(d, shortcuts);
      editor.showAndWait();
      if (editor.isCancelled()) return;
      this.ordersTable.getItems().add(d);
    });
    Button editBut = this.createButton(Enums.Icon.PENCIL.getIcon(), (ev) -> {
      CustomOrder d = (CustomOrder)this.ordersTable.getSelectionModel().getSelectedItem();
      if (d == null) return;
      List shortcuts = new ArrayList();
      shortcuts.addAll(kbPrefs.getOrders());
      shortcuts.addAll(this.ordersTable.getItems());
      CustomOrderEditor editor = new CustomOrderEditor(d, shortcuts);
      editor.showAndWait();
      notifyChanged();
    });
    Button removeBut = this.createButton(Enums.Icon.DELETE.getIcon(), (ev) -> {
    	// Removes every selected row.
    	this.ordersTable.getItems().removeAll(new ArrayList(this.ordersTable.getSelectionModel().getSelectedItems()));
    });
    this.ordersTable.getItems().setAll((Collection)CommonUtil.copy(CustomOrder.getAll()));
    this.setDoubleClickHandler(this.ordersTable, (ev) -> { editBut.fire(); });
    this.addContent(new ToolBar(addBut, editBut, removeBut));
    this.addContent(this.ordersTable);
    // Remove needs at least one selected row, while edit needs exactly one.
    this.onUpdate(() -> {
      ObservableList sel = this.ordersTable.getSelectionModel().getSelectedItems();
      removeBut.setDisable(CommonUtil.isEmpty(sel));
      editBut.setDisable(sel.size() != 1);
    });
    this.onSave(() -> {
      CustomOrder.setAll(this.ordersTable.getItems());
    });
    this.setChangeCheck(() -> {
      return true;
    });
  }
  
  /**
   * Before buildContent runs the table is null, so the stored orders are returned; after that the
   * live table items are returned, including edits not yet saved.
   */
  public List getOrders() {
    return this.ordersTable == null ? CustomOrder.getAll() : this.ordersTable.getItems();
  }
}
