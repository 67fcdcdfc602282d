/*
 * Edits keyboard shortcuts in a filterable table of ShortcutEntry rows, one per distinct action
 * id, drawn from allowed key-assignable built-in actions plus registry actions and sorted by long
 * name. Edits change only the in-memory entries and set shortcutsChanged. Apply either restores
 * the default bindings, or wipes all assignments and rebinds from the entries with high-priority
 * actions bound last. reload fills orders and refreshes the table through applyFilter.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.KeyMapManager;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.TableConfig;

import actions.ActionItem;
import actions.ShortcutRegistry;
import config.ConfigPage;
import ui.panels.PageContext;
import ratio.ActionRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class KeyboardShortcutsPreferences extends ConfigPage {
  /**
   * Raw list of ShortcutEntry that reload replaces wholesale; the table shows a filtered copy of
   * it, not this list itself.
   */
  private List orders = new ArrayList(); // List of ShortcutEntry
  private TextField filterField;
  private Button assignButton;
  private CheckBox useDefaultsBox;
  private TableView shortcutTable;
  /**
   * Set by the first confirmed assignment; isDirty falls back to it when the defaults choice is
   * unchanged.
   */
  private boolean shortcutsChanged = false;

  public void reload() {
    List<ActionItem> list1 = new ArrayList<>();
    // Built-in actions are skipped unless allowed, while registry actions are appended without
    // that check.
    for(Enums.Action a: (List<Enums.Action>)Enums.Action.getKeyAssignable())
      if (a.isAllowed())
        list1.add(a);
    list1.addAll(ActionRegistry.getActions());

    var list = new ArrayList<ShortcutEntry>();
    var set = new HashSet<>();
    for(var a: list1) {
      // The first occurrence of an id wins, so a built-in action hides a registry action with the
      // same id.
      if (set.contains(a.getId())) continue;
      set.add(a.getId());
      var ks = ShortcutRegistry.getShortcut(a);
      list.add(new ShortcutEntry(a, ks));
    }

    Collections.sort(list, (a1, a2) -> a1.getAction().getLongName().compareTo(a2.getAction().getLongName()));
    orders = list;
    applyFilter();
  }

  @Override
  protected void buildContent() {
    filterField = createTextField("", 200, false);
    assignButton = createIconButton(Icon.PENCIL, e -> assignShortcut());
    useDefaultsBox = createCheckBox("LBL_USE_DEFAULTS", KeyMapManager.isDefaultsActive());
    useDefaultsBox.setPadding(createInsets(2, 0, 0, 0));


    addNode(new ToolBar(
        createLabel("LBL_FILTER"),
        createSpacer(5),
        filterField,
        createSpacer(8),
        assignButton,
        createSpacer(10),
        useDefaultsBox
        ));

    var cfg = new TableConfig(
        createColumn("action", "LBL_ACTION", 350, new ActionCellFactory()),
        createColumn("category", "LBL_CATEGORY", 150),
        createColumn("combo", "LBL_KEY_COMBO", 100)
        );

    shortcutTable = createTable(650, false);
    shortcutTable.setTableMenuButtonVisible(false);
    GridPane.setVgrow(shortcutTable, Priority.ALWAYS);
    cfg.configure(shortcutTable);

    ((TableColumn)shortcutTable.getColumns().get(0)).setComparator((o1, o2) -> {
      // Puts null or non-ActionItem values first, then orders by long name, matching the order
      // reload produces.
      if (o2 == o1) return 0;
      if (o1 == null || !(o1 instanceof ActionItem))
        return -1;
      if (o2 == null || !(o2 instanceof ActionItem))
        return 1;
      return ((ActionItem)o1).getLongName().compareTo(((ActionItem)o2).getLongName());
    });
    addNode(shortcutTable);

    shortcutTable.getSelectionModel().selectedItemProperty().addListener((v, o, n) -> updateDisabledState());

    shortcutTable.setOnMouseClicked(e -> {
      if (e.getClickCount() == 2) assignShortcut();
    });

    filterField.setOnKeyReleased(e -> {
      // Down or Tab moves into the table at the first row. Any other released key re-filters, so
      // the list updates as the user types.
      if (e.getCode() == KeyCode.DOWN || e.getCode() == KeyCode.TAB) {
        shortcutTable.getSelectionModel().select(0);
        shortcutTable.requestFocus();
      } else {
        applyFilter();
      }
    });

    reload();
    UIUtil.requestFocusLater(filterField);
  }

  private void applyFilter() {
    // Guards calls made before buildContent has created the field.
    if (filterField == null) return;
    var filter = filterField.getText();
    if (CommonUtil.isEmpty(filter)) {
      shortcutTable.getItems().setAll(orders);
      return;
    }
    List list = new ArrayList();
    for(var o: orders) {
      ShortcutEntry ka = (ShortcutEntry)o;
      if (matchesFilter(ka, filter))
        list.add(ka);
    }
    shortcutTable.getItems().setAll(list);
  }

  private boolean matchesFilter(ShortcutEntry ka, String filter) {
    var name = ka.getAction().getName().toUpperCase();
    filter = filter.toUpperCase();

    // Short filters match a name prefix and longer ones any substring, both case-insensitive: "bu"
    // matches only names starting with BU, while "buy" also matches "QUICK BUY". Matching uses
    // getName, although the table shows getLongName.
    if (filter.length() < 3) return name.startsWith(filter);
    return name.contains(filter);
  }

  public List getOrders() {
    return orders;
  }

  private void assignShortcut() {
    if (getSelectedEntry() == null) return;
    // Assigning is refused while defaults are in use, because apply would then ignore the edited
    // entries.
    if (useDefaultsBox.isSelected()) {
      showWarning("TITLE_UNCHECK_USE_DEFAULTS", "MSG_UNCHECK_USE_DEFAULTS");
      return;
    }
    var ka = getSelectedEntry();
    var a = ka.getAction();
    var dlg = new ShortcutDialog(a.getLongName(), a.getGraphic() == null ? Icon.NO_ICON.getGraphic() : a.getGraphic(), ka.getShortcut(), a.getId());
    dlg.showAndWait();

    if (!dlg.isCancelled()) {

      // Assemble all actions primarily to determine if the key has already been assigned
      List list = new ArrayList();
      list.addAll(orders);
      // Custom orders from another page, when that page is present, are searched too, so a clash
      // with an order shortcut is also reported.
      var cop = (CustomOrdersPanel)context.findPage("TITLE_CUSTOM_ORDERS");
      if (cop != null) list.addAll(cop.getOrders());

      // See if it is currently connected to something else
      if (dlg.getShortcut() != null) {
        // The search runs only for a non-null shortcut, so clearing a shortcut never warns.
        for(var na: list) {
          if (na == ka) continue;
          String name = null;
          if (na instanceof CustomOrder)
            if (CommonUtil.areEqual(((CustomOrder)na).getShortcut(), dlg.getShortcut()))
              name = ((CustomOrder)na).getName();
          if (na instanceof ShortcutEntry)
            if (CommonUtil.areEqual(((ShortcutEntry)na).getShortcut(), dlg.getShortcut()))
              name = ((ShortcutEntry)na).getAction().getLongName();

          // Only the first clash is reported, and only as a warning: the new shortcut is still
          // stored on this entry, leaving both items holding it.
          if (!CommonUtil.isEmpty(name)) {
            showWarning("TITLE_SHORTCUT_ASSIGNED", getMessage("MSG_SHORTCUT_ASSIGNED", name));
            break;
          }
        }
      }

      ka.setShortcut(dlg.getShortcut());
      // The context is notified only on the first change; later assignments just update entries.
      if (!shortcutsChanged) {
        shortcutsChanged = true;
        context.notifyChanged();
      }
    }
  }

  @Override
  protected void apply() {
    // The default path reloads default bindings and ignores the entries edited on this page.
    if (useDefaultsBox.isSelected()) {
      KeyMapManager.setDefaultsActive(true);
      KeyMapManager.loadDefaultBindings();
      KeyMapManager.saveIfDirty();
    } else {
      KeyMapManager.setDefaultsActive(false);
      
      //Remove all key assignments from all actions
      ShortcutRegistry.resetActions(Enums.Action.getKeyAssignable());
      ShortcutRegistry.resetActions(CommonUtil.toList(Enums.Tool.values()));
      ShortcutRegistry.resetActions(ActionRegistry.getActions());

      var highPriority = Enums.Action.getHighPriority();
      // Apply changes
      for(var o: orders) {
        var sa = (ShortcutEntry)o;
        if (sa.getShortcut() != null && !highPriority.contains(sa.getAction()))
          ShortcutRegistry.bindShortcut(sa.getAction(), sa.getShortcut());
      }
      
      // High priority actions are bound last
      for(var o: orders) {
        var sa = (ShortcutEntry)o;
        if (sa.getShortcut() != null && highPriority.contains(sa.getAction()))
          ShortcutRegistry.bindShortcut(sa.getAction(), sa.getShortcut());
      }
      
      for(Enums.Action a: (List<Enums.Action>)Enums.Action.getHighPriority())
        ShortcutRegistry.commit(a);
      
      KeyMapManager.markDirty();
      KeyMapManager.saveIfDirty();
    }
  }

  @Override
  protected boolean isDirty() {
    // Defaults active with the box checked is clean, and any change in the defaults choice is
    // dirty; otherwise the page is dirty only after a reassignment. For example, defaults active
    // with the box unchecked returns true even with no reassignment.
    if (KeyMapManager.isDefaultsActive() && useDefaultsBox.isSelected()) return false;
    if (KeyMapManager.isDefaultsActive() != useDefaultsBox.isSelected()) return true;
    return shortcutsChanged;
  }

  ShortcutEntry getSelectedEntry() {
    var list = shortcutTable.getSelectionModel().getSelectedItems();
    if (CommonUtil.isEmpty(list)) return null;
    return (ShortcutEntry)list.get(0);
  }

  @Override
  public void updateDisabledState() {
    // The button is disabled when nothing is selected or while defaults are in use.
    if (getSelectedEntry() == null)
      assignButton.setDisable(true);
    else assignButton.setDisable(useDefaultsBox.isSelected());
  }

  public KeyboardShortcutsPreferences(PageContext ctx) {
    super(ctx, "TITLE_KEYBOARD_SHORTCUTS", "MSG_KEYBOARD_SHORTCUTS");
  }
}
