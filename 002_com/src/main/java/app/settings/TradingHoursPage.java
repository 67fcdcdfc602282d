/*
 * Provides a settings page for editing the trading-hours definitions shown in a table. Add and
 * edit open TradingHoursDialog, and edit works on a clone so that a cancelled dialog leaves the
 * row untouched. Delete resets a row to its default when one exists. The page's update action,
 * modified check and save action compare the table with TradingHours' stored set, and saving
 * replaces that set and persists the config.
 */
package app.settings;

import app.dialogs.TradingHoursDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.TradingHours;

import java.util.Iterator;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class TradingHoursPage extends BasePage {
  private TableView hoursTable;

  public TradingHoursPage(PageContext context) {
    super(context, "TITLE_TRADING_HOURS", "MSG_TRADING_HOURS");
  }

  @Override
  protected void buildControls() {
    Button addButton = createButton(Enums.Icon.PLUS, e -> {
      TradingHours hours = new TradingHours();
      TradingHoursDialog dialog = new TradingHoursDialog(hours);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      // The new entry is added only when the dialog was confirmed.
      hoursTable.getItems().add(hours);
      updateState();
    });
    Button editButton = createButton(Enums.Icon.PENCIL, e -> {
      TradingHours hours = getSelectedHours();
      if (hours == null) return;
      // The index is taken before cloning because the clone is a different object and can't be
      // located in the table afterwards.
      int index = hoursTable.getItems().indexOf(hours);
      hours = hours.clone();
      TradingHoursDialog dialog = new TradingHoursDialog(hours);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      hoursTable.getItems().set(index, hours);
      updateState();
    });
    Button deleteButton = createButton(Enums.Icon.DELETE, e -> {
      TradingHours hours = getSelectedHours();
      if (hours == null) return;
      ObservableList items = hoursTable.getItems();
      // When a default definition exists under the same name, the row is replaced by that default
      // instead of being removed, which resets it rather than deleting it.
      TradingHours defHours = TradingHours.getDefault(hours.getName());
      if (defHours != null) items.set(items.indexOf(hours), defHours);
      else items.remove(hours);
    });

    addNode(new ToolBar(addButton, editButton, deleteButton));

    TableConfig tc = new TableConfig(Columns.Other.LABEL, Columns.Other.BUILT_IN);
    hoursTable = createTable(500, -1, false);
    hoursTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    hoursTable.setPlaceholder(new Label(translate("LBL_NO_TRADING_HOURS")));
    GridPane.setVgrow(hoursTable, Priority.ALWAYS);
    tc.configure(hoursTable);
    hoursTable.getItems().setAll(TradingHours.getAll());

    addNode(hoursTable);

    hoursTable.setOnKeyReleased(e -> {
      // The Delete key respects the button's disabled state, so built-in rows cannot be deleted
      // from the keyboard either.
      if (UIUtil.isDeleteKey(e) && !deleteButton.isDisable()) deleteButton.fire();
    });
    hoursTable.setOnMouseClicked(e -> {
      if (e.getClickCount() == 2) editButton.fire();
    });

    this.setUpdateAction(() -> {
      TradingHours hours = getSelectedHours();
      if (hours == null) {
        editButton.setDisable(true);
        deleteButton.setDisable(true);
        return;
      }
      // Built-in hours can be edited but not deleted.
      deleteButton.setDisable(hours.isBuiltIn());
      editButton.setDisable(false);
    });

    this.setModifiedCheck(() -> {
      // A size difference means rows were added or removed. Otherwise each row is looked up by
      // name, and a row counts as modified when no stored entry has that name or the stored entry
      // is not equal to it.
      if (hoursTable.getItems().size() != TradingHours.getAll().size()) return true;
      for (Iterator it = hoursTable.getItems().iterator(); it.hasNext();) {
        TradingHours h = (TradingHours)it.next();
        TradingHours old = TradingHours.get(h.getName());
        if (old == null || !old.equals(h)) return(true);
      }
      return(false);
    });

    this.setSaveAction(() -> {
      TradingHours.setAll(hoursTable.getItems());
      AppConfig.saveConfig(com.melsanex.platform.common.Enums.ConfigOption.TRADING_HOURS);
    });

  }

  /**
   * Returns the first selected row, or null when nothing is selected.
   */
  TradingHours getSelectedHours() {
    ObservableList items = hoursTable.getSelectionModel().getSelectedItems();
    return Util.isEmpty(items) ? null : (TradingHours)items.get(0);
  }
}
