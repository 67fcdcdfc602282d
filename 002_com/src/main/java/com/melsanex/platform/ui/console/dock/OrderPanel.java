/*
 * Shows the user's orders in a docked console panel with two grid tables inside an inner dock
 * station: active orders first and filled orders second. Changes in the order directory, a new
 * account filter choice and the show-filled toggle all lead to refreshOrders. That method sorts
 * every order into the two lists and updates the tables and titles later through UIUtil.runLater.
 * The directory listener is added in the constructor and removed only in destroy. Editable cells
 * share a single popup that the panel owns.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.ColorColumn;
import com.melsanex.platform.ui.table.ColumnFactory;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;
import com.melsanex.platform.ui.watchlist.StationPanel;

import app.dialogs.InstrumentDialog;
import app.order.ui.AccountFilter;
import app.order.ui.AccountFilterCombo;
import app.order.ui.OrderDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Popup;

import org.json.JSONObject;

public class OrderPanel extends ConsoleDockable {
  /**
   * Package-private so that OrderPanelPersister can read the table settings when it saves the
   * panel.
   */
  GridTable openOrdersTable, filledOrdersTable;
  private ConsoleDockable activeOrdersPanel, filledOrdersPanel;
  private DockStation dockStation;
  /**
   * When true, filled orders are listed in the active table as well as the filled one; any change
   * triggers a refresh.
   */
  private BooleanProperty showFilledOrders = new SimpleBooleanProperty(false);
  /**
   * Chooses the cell type from the column's property. The two PL columns get a threshold column
   * with 0.01, and status and default cells are given this panel so they can reach its popup.
   */
  private ColumnFactory columnFactory = info -> {
    TableColumn2 col;
    switch (info.getProperty()) {
      case "stopOrderPL":
      case "limitOrderPL":
        col = new ThresholdColumn(info, 0.01);
        break;
      case "status":
        col = new OrderStatusCell(this, info);
        break;
      case "groupColor":
        col = new ColorColumn(info);
        break;
      default:
        col = new OrderCellEditor(this, info);
    }
    return col;
  };

  public OrderPanel() {
    this(null, null);
  }

  public static DockFactory newDockFactory() {
    return new OrderPanelPersister();
  }

  /**
   * A null settings argument falls back to the default columns from ServiceManager, which is how
   * the public constructor builds a fresh panel.
   */
  OrderPanel(TableSettings openSettings, TableSettings filledSettings) {
    super("LBL_ORDERS");
    setKey("orderPanelFactory");
    setIcon(Icon.ORDERS);

    if (openSettings == null) openSettings = TableSettings.fromColumnInfoList(ServiceManager.getOpenOrderColumns());
    if (filledSettings == null) filledSettings = TableSettings.fromColumnInfoList(ServiceManager.getFilledOrderColumns());
    accountSelector = new AccountFilterCombo();
    // A new account choice refreshes the lists; refreshOrders returns early if this fires before
    // the tables exist.
    accountSelector.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> refreshOrders());
    HBox.setMargin(accountSelector, insets(0,0,1,0));
    // The account filter row is registered as a named action but starts hidden.
    addNamedAction("LBL_FILTER_BY_ACCOUNT", node -> createRow(accountSelector)).setVisible(false);
    addIconAction("CREATE_ORDER", Icon.PLUS, e -> new OrderDialog(null).show());
    // The reload runs through Globals.execute instead of inside the click handler; new data
    // reaches the table through the directory listener.
    addIconAction("RELOAD_ORDERS", Icon.REFRESH, e -> Globals.execute(() -> OrderDirectory.refreshOrders()));
    addToggleAction("SHOW_CONSOLE_FILLED_ORDERS", Icon.SHOW_FILLED_ORDERS, showFilledOrders);
    // Opens a copy of this panel in its own window by saving it with the persister, parsing the
    // saved text as JSON and rebuilding a new dock item from it. Any failure only prints a stack
    // trace.
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        DockFactory df = newDockFactory();
        String state = df.serialize(this);
        JSONObject json = new JSONObject(state);
        DockItem di = df.deserialize(json);
        StationPanel sp = new StationPanel(di);
        sp.open();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    // The dock station has to exist before the two table panels are added to it below.
    dockStation = (DockStation)setCenterNode(createDockStation());
    openOrdersTable = new GridTable(openSettings, ServiceManager.getOpenOrderColumns(), columnFactory);
    openOrdersTable.setClickHandler((evt, item) -> OrderUtil.showCloseDialog((MWOrder)item));
    // Builds the menu for the clicked order and adds nothing when no row was clicked. A new order
    // offers Discard, and any other order offers Cancel. Transmit appears only for new or adjusted
    // orders, and Remove Exit Strategy appears for exit steps or orders that have an exit trigger.
    openOrdersTable.setContextMenuHandler((evt,menu,item) -> {
      MWOrder order = (MWOrder)item;
      if (order == null) return;
      if (order.isExitStep() || OrderDirectory.getExitTrigger(order.getOrderId()) != null)
        addMenuItem(menu, "REMOVE_EXIT_STRATEGY", (EventHandler<ActionEvent>) e -> OrderUtil.removeExitTrigger(order));
      if (!order.isExitStep())
        addMenuItem(menu, "EDIT_ORDER_TICKET", (EventHandler<ActionEvent>) e -> OrderUtil.showCloseDialog(order));
      if (order.isAdjusted() || order.isNew())
        addMenuItem(menu, "TRANSMIT_ORDER", (EventHandler<ActionEvent>) e -> OrderUtil.submitModifiedOrder(order));
      if (order.isNew())
        addMenuItem(menu, "DISCARD_ORDER", (EventHandler<ActionEvent>) e -> OrderDirectory.discardOrder(order));
      else addMenuItem(menu, "CANCEL_ORDER", (EventHandler<ActionEvent>) e -> OrderUtil.cancelOrder(order));
      addMenuItem(menu, "CANCEL_ALL", (EventHandler<ActionEvent>) e -> OrderUtil.cancelAllOrders(this));
      addMenuItem(menu, "CANCEL_ALL_INSTRUMENT", (EventHandler<ActionEvent>) e -> OrderUtil.cancelAll2(order.getAcctInstrument(), null, this));
      addSeparator(menu);
      MWInstrument instr = order.getAcctInstrument();
      addMenuItem(menu, "LOAD_CHART", (EventHandler<ActionEvent>) e -> getOwnerWindow().onInstrumentChanged(instr));
      addMenuItem(menu, "OPEN_CHART", (EventHandler<ActionEvent>) e -> GlobalActions.openPrimaryAnalysis(instr));
      addMenuItem(menu, "OPEN_DOM", (EventHandler<ActionEvent>) e -> GlobalActions.openInstrumentDialog(instr));
      addMenuItem(menu, "OPEN_ORDER_BOOK", (EventHandler<ActionEvent>) e -> GlobalActions.openInstrumentOrders(instr));
      addMenuItem(menu, "EDIT_INSTRUMENT", (EventHandler<ActionEvent>) e -> new InstrumentDialog(instr).show());
    });
    filledOrdersTable = new GridTable(filledSettings, ServiceManager.getFilledOrderColumns(), columnFactory);
    // The inner panels are kept in fields so refreshOrders can put counts in their titles.
    dockStation.addPrimary(activeOrdersPanel = new ConsoleDockable("LBL_ACTIVE_ORDERS", openOrdersTable.getNode()));
    dockStation.addSecondary(filledOrdersPanel = new ConsoleDockable("LBL_FILLED_ORDERS", filledOrdersTable.getNode()));
    // Runs only now, because refreshOrders reads both tables, both inner panels and the account
    // selector.
    refreshOrders();
    OrderDirectory.addListener(orderDirectoryListener);
    showFilledOrders.addListener((ChangeListener)(observable, oldValue, newValue) -> refreshOrders());
  }

  @Override
  public void destroy() {
    super.destroy();
    // Without this the directory would keep calling refreshOrders on a panel that is gone.
    OrderDirectory.removeListener(orderDirectoryListener);
  }

  private void refreshOrders() {
    // Local copies are captured by the deferred UI update below.
    GridTable open = openOrdersTable;
    GridTable filled = filledOrdersTable;
    if (open == null) return;
    AccountFilter filter = accountSelector.getValue();
    List<Object> openOrders = new ArrayList<>(), filledOrders = new ArrayList<>();
    for (MWOrder o : OrderDirectory.getAllOrders()) {
      // With no filter, or with the key "all", every order passes. A passing filled order goes
      // into the filled list and, if the toggle is on, into the open list as well. An order that
      // is cancelled and not filled goes into neither list.
      if (filter == null || Util.compare(filter.getKey(), "all") || filter.matches(o.getAccount())) {
        if (o.isFilled()) {
          filledOrders.add(o);
          if (showFilledOrders.get()) openOrders.add(o);
        } else if (!o.isCancelled()) openOrders.add(o);
      }
    }

    // The lists are built on the calling thread, and only the table and title updates are
    // deferred. For example, 3 working orders and 2 filled ones with the toggle off give counts of
    // 3, 3 and 2.
    UIUtil.runLater(() -> {
      open.setItems(openOrders);
      filled.setItems(filledOrders);
      setTitle(getMessage("LBL_ORDERS") + " (" + openOrders.size() + ")");
      activeOrdersPanel.setTitle(getMessage("LBL_ACTIVE_ORDERS") + " (" + openOrders.size() + ")");
      filledOrdersPanel.setTitle(getMessage("LBL_FILLED_ORDERS") + " (" + filledOrders.size() + ")");
    });
  }

  @Override
  public void onFocus() {
    // Takes the count from the rows the active table holds now.
    setTitle(getMessage("LBL_ORDERS") + " (" + openOrdersTable.getDataRows().size() + ")");
  }

  /**
   * Kept as one instance so that destroy removes the same listener object that was added.
   */
  private Runnable orderDirectoryListener = () -> refreshOrders();
  AccountFilterCombo accountSelector;
  /**
   * A single popup for the whole panel, so at most one cell editor is open at a time.
   */
  private final EditorPopup editorPopup = new EditorPopup();

  /** The popup in which OrderCellEditor shows its editor over the edited cell. */
  EditorPopup getEditorPopup() {
    return editorPopup;
  }

  /** Puts a cell editor in a row that it fills, so it takes the size given to the row. */
  HBox wrapEditor(Region editor) {
    HBox box = new HBox(editor);
    // An unlimited maximum width together with ALWAYS growth lets the editor fill the whole width
    // of the row.
    editor.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(editor, Priority.ALWAYS);
    return box;
  }

  /** Shows one cell editor at a time at a screen point; a click outside hides it. */
  class EditorPopup extends Popup {
    EditorPopup() {
      // A click outside the popup hides it without calling closeEditor, so the old content stays
      // until the next showEditor replaces it.
      setAutoHide(true);
    }

    void showEditor(Node content, double screenX, double screenY) {
      // setAll replaces whatever editor was shown before.
      getContent().setAll(content);
      show(OrderPanel.this.getOwnerWindow(), screenX, screenY);
    }

    void closeEditor() {
      hide();
      getContent().clear();
    }
  }
}
