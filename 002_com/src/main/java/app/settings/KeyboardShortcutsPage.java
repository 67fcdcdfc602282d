/*
 * Shows a filterable table of key-assignable actions and tool items with their key combinations,
 * lets the user edit one row at a time, and writes the result to the shortcut registry on save.
 * reloadItems builds the master list, skipping repeated ids and sorting by long name, and
 * filterItems copies all of it or a subset into the table. An edit only changes the ShortcutItem
 * in memory and sets the modified flag. The use defaults box blocks editing and takes priority in
 * both save and isModified.
 */
package app.settings;

import app.action.ShortcutRegistry;
import app.icons.ComponentRegistry;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.common.KeyMapStore;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class KeyboardShortcutsPage extends BasePage {

  /**
   * Master list of ShortcutItem rows. The table holds only a filtered copy, so save reads this
   * list and also picks up edits to rows the filter hides.
   */
  private List items = new ArrayList<>();
  private TextField filterField;
  private Button editButton;
  private CheckBox useDefaultsBox;
  private TableView shortcutTable;
  /**
   * Set on the first accepted edit and never cleared in this class. isModified combines it with
   * the defaults box.
   */
  private boolean modified = false;

  public KeyboardShortcutsPage(PageContext context) {
    super(context, "TITLE_KEYBOARD_SHORTCUTS", "MSG_KEYBOARD_SHORTCUTS");
  }

  @Override
  protected void buildContent() {
    filterField = textField("", 200, false);
    editButton = iconButton(Enums.Icon.PENCIL, p -> editSelected());
    useDefaultsBox = checkBox("LBL_USE_DEFAULTS", KeyMapStore.isDefaultMap());
    useDefaultsBox.setPadding(insets(2, 0, 0, 0));

    addNode(new ToolBar(label("LBL_FILTER"), spacer(5), filterField,
        spacer(8), editButton, spacer(10), useDefaultsBox));

    var tc = new TableConfig(
        new TableColumnInfo("action", "LBL_ACTION", 350, TableColumnInfo.LEFT, new ShortcutCellFactory()),
        new TableColumnInfo("category", "LBL_CATEGORY", 150),
        new TableColumnInfo("combo", "LBL_KEY_COMBO", 100));

    shortcutTable = createTable(650, -1, false);
    shortcutTable.setTableMenuButtonVisible(false);
    GridPane.setVgrow(shortcutTable, Priority.ALWAYS);
    tc.configure(shortcutTable);
    ((TableColumn)shortcutTable.getColumns().get(0)).setComparator((o1, o2) -> {
      if (o2 == o1) return 0;
      if (o1 == null || !(o1 instanceof app.action.Action)) return -1;
      if (o2 == null || !(o2 instanceof app.action.Action)) return 1;
      return ((app.action.Action)o1).getLongName().compareTo(((app.action.Action)o2).getLongName());
    });

    addNode(shortcutTable);

    shortcutTable.getSelectionModel().selectedItemProperty().addListener((c, o, n) -> updateDisableState());

    shortcutTable.setOnMouseClicked(e -> {
      if (e.getClickCount() == 2) editSelected();
    });

    // Down or Tab moves focus to the first table row. Any other released key reapplies the filter,
    // so the table follows the text as it is typed.
    filterField.setOnKeyReleased(e -> {
      if (e.getCode() == KeyCode.DOWN || e.getCode() == KeyCode.TAB) {
        shortcutTable.getSelectionModel().select(0);
        shortcutTable.requestFocus();
      }
      else filterItems();
    });

    reloadItems();
    UIUtil.requestFocus(filterField);
  }

  public void reloadItems() {
    List actions = new ArrayList<>();
    // Only allowed key-assignable actions are listed, followed by all tool items.
    for (Action a: Action.getKeyAssignable())
      if (a.isAllowed()) actions.add(a);
    actions.addAll(ComponentRegistry.getToolItems());

    ArrayList<ShortcutItem> actionItems = new ArrayList<ShortcutItem>();
    HashSet ids = new HashSet();
    for (app.action.Action a: (List<app.action.Action>) actions) {
      // The first entry for an id wins. A tool item with the same id as an action already added is
      // skipped.
      if (ids.contains(a.getId())) continue;
      ids.add(a.getId());
      actionItems.add(new ShortcutItem(a, ShortcutRegistry.getShortcut(a)));
    }

    Collections.sort(actionItems, (o1, o2) -> o1.getAction().getLongName().compareTo(o2.getAction().getLongName()));
    items = actionItems;
    filterItems();
  }

  private void filterItems() {
    // Returns early if buildContent has not yet created the filter field.
    if (filterField == null) return;
    String str = filterField.getText();
    if (Util.isEmpty(str)) shortcutTable.getItems().setAll(items);
    else {
      List matches = new ArrayList();
      for (ShortcutItem item: (List<ShortcutItem>) items) {
        if (matches(item, str))
          matches.add(item);
      }
      shortcutTable.getItems().setAll(matches);
    }
  }

  /**
   * Matching ignores case and uses the action's short name, not the long name the table shows. For
   * example, "ch" matches "CHART" but not "SEARCH", while "art" matches "CHART".
   */
  private boolean matches(ShortcutItem item, String text) {
    String name = item.getAction().getName().toUpperCase();
    text = text.toUpperCase();

    // short filters only match the start of the name
    if (text.length() < 3) return name.startsWith(text);
    else return name.contains(text);
  }

  public List getItems() {
    return items;
  }

  private void editSelected() {
    if (getSelectedItem() == null) return;
    if (useDefaultsBox.isSelected()) {
      showWarning("TITLE_UNCHECK_USE_DEFAULTS", "MSG_UNCHECK_USE_DEFAULTS");
      return;
    }
    var selectedItem = getSelectedItem();
    var action = selectedItem.getAction();
    // Actions without a graphic are shown with the no-icon placeholder in the dialog.
    var editor = new ShortcutEditDialog(action.getLongName(), action.getGraphic() == null ? Enums.Icon.NO_ICON.getGraphic() : action.getGraphic(),
        selectedItem.getCombo(), action.getId());
    editor.showAndWait();
    if (!editor.isCancelled()) {
      // Conflicts are checked against every shortcut item, including rows the filter hides, plus
      // the orders of the custom orders page when that page is found.
      List tmp = new ArrayList<>();
      tmp.addAll(items);
      var op = (CustomOrdersPage)context.findPanel("TITLE_CUSTOM_ORDERS");
      if (op != null) tmp.addAll(op.getOrders());
      if (editor.getShortcut() != null) {
        // warn if the combination is already used by another action or custom order
        for (var item: tmp) {
          if (item == selectedItem) continue;
          String assignedTo = null;
          if (item instanceof CustomOrder && Util.compare(((CustomOrder)item).getShortcut(), editor.getShortcut())) assignedTo = ((CustomOrder)item).getName();
          else if (item instanceof ShortcutItem && Util.compare(((ShortcutItem)item).getCombo(), editor.getShortcut())) assignedTo = ((ShortcutItem)item).getAction().getLongName();
          // Only the first conflict is reported, and the warning does not stop the assignment that
          // follows.
          if (!Util.isEmpty(assignedTo)) {
            showWarning("TITLE_SHORTCUT_ASSIGNED", getString("MSG_SHORTCUT_ASSIGNED", assignedTo));
            break;
          }
        }
      }

      // A null shortcut from the dialog clears the row's combination.
      selectedItem.setCombo(editor.getShortcut());
      // markChanged is called only on the first accepted edit.
      if (!modified) {
        modified = true;
        markChanged();
      }
    }
  }

  @Override
  protected void save() {
    // With defaults selected, the default key map is loaded and saved, and edits in the table are
    // not applied.
    if (useDefaultsBox.isSelected()) {
      KeyMapStore.setDefaultMap(true);
      KeyMapStore.loadDefaultKeyMap();
      KeyMapStore.saveIfDirty();
      return;
    }

    KeyMapStore.setDefaultMap(false);
    // Key-assignable actions, tools and tool items are all unbound first, so a combination removed
    // in the table does not stay bound.
    ShortcutRegistry.unbindAll(Action.getKeyAssignable());
    ShortcutRegistry.unbindAll(Util.list(Tool.values()));
    ShortcutRegistry.unbindAll(ComponentRegistry.getToolItems());
    var hp = Action.getHighPriority();
    for (ShortcutItem item: (List<ShortcutItem>) items)
      if (item.getCombo() != null && !hp.contains(item.getAction()))
        ShortcutRegistry.bind(item.getAction(), item.getCombo());
    // high priority actions are bound after all others
    for (ShortcutItem item: (List<ShortcutItem>) items)
      if (item.getCombo() != null && hp.contains(item.getAction()))
        ShortcutRegistry.bind(item.getAction(), item.getCombo());
    // After all bindings are made, each high priority action is also moved to the front in the
    // registry.
    for (Action a: Action.getHighPriority())
      ShortcutRegistry.moveToFront(a);

    KeyMapStore.markDirty();
    KeyMapStore.saveIfDirty();
  }

  @Override
  protected boolean isModified() {
    // Staying on the default map counts as unchanged, and switching the box either way counts as a
    // change. Otherwise the edit flag decides.
    if (KeyMapStore.isDefaultMap() && useDefaultsBox.isSelected()) return false;
    if (KeyMapStore.isDefaultMap() != useDefaultsBox.isSelected()) return true;
    return modified;
  }

  ShortcutItem getSelectedItem() {
    var sel = shortcutTable.getSelectionModel().getSelectedItems();
    // Returns the first selected row, or null when nothing is selected.
    return Util.isEmpty(sel) ? null : (ShortcutItem)sel.get(0);
  }

  @Override
  public void updateDisableState() {
    // Edit is enabled only when a row is selected and defaults are unchecked.
    if (getSelectedItem() == null) editButton.setDisable(true);
    else editButton.setDisable(useDefaultsBox.isSelected());
  }
}
