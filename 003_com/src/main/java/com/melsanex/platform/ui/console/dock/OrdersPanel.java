/*
 * Docked console panel that lists the orders held by OrderDirectory in two tabbed tables, one for
 * active orders and one for filled orders. The constructor builds both tables from the given
 * models or from fresh ones and docks them in an inner station. It then registers listeners so
 * that directory changes, the account selector and the show-filled toggle each call refresh.
 * refresh filters the orders by account, sorts them into open and filled lists, and posts them to
 * the UI together with titles that carry the counts. destroy unregisters the directory listener,
 * and the panel is saved and restored through OrdersDockFactory.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnFactory;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.GroupColorColumn;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;
import app.dialogs.InstrumentDialog;
import app.trading.AccountFilter;
import app.trading.FilterComboBox;
import app.trading.NewOrderDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class OrdersPanel extends BaseDockable
{
  /**
   * These fields are package-private so OrdersDockFactory can read the table states when it saves.
   */
  ReorderableTable openTable, filledTable;
  private BaseDockable activeOrdersPanel, filledOrdersPanel;
  private DockStation dockStation;
  /**
   * When true, filled orders also appear in the active table, not only in the filled table.
   */
  private BooleanProperty showFilledOrders = new SimpleBooleanProperty(false);
  /**
   * Picks the cell type from the column property: the two P/L properties get a formatted column,
   * "status" and "groupColor" get their own column types, and every other property gets an
   * editable OrderEditCell.
   */
  private ColumnFactory columnFactory = info -> {
    TableColumn2 col;
    switch(info.getProperty()) {
      case "limitOrderPL":
      case "stopOrderPL":
        col = new FormattedColumnInfo(info, .01);
        break;
      case "status": col = new OrderStatusColumn(this, info); break;
      case "groupColor": col = new GroupColorColumn(info); break;
      default:
        col = new OrderEditCell(this, info);
    }
    return col;
  };

  /**
   * Holds an AccountFilter or null. refresh reads it, and OrdersDockFactory saves and restores it
   * as the "filter" entry.
   */
  FilterComboBox accountSelector;

  /**
   * Passing null models makes the other constructor create both models from AccountService.
   */
  public OrdersPanel() {
    this(null, null);
  }

  OrdersPanel(AccountTableModel openModel, AccountTableModel filledModel) {
    super("LBL_ORDERS");
    setFactoryName("orderPanelFactory");
    setIcon(Enums.Icon.ORDERS);
    if (openModel == null) openModel = AccountTableModel.create(AccountService.getAccounts());
    if (filledModel == null) filledModel = AccountTableModel.create(AccountService.getFilledAccounts());

    accountSelector = new FilterComboBox();
    accountSelector.valueProperty().addListener((obs, old, val) -> {
      refresh();
    });

    HBox.setMargin(accountSelector, createMargin(0,0,1,0));
    // The filter row is created disabled.
    addFilterItem("LBL_FILTER_BY_ACCOUNT", node->{
      return nodesToRow(new Node[]{accountSelector});
    }).setEnabled(false);

    addIconAction("CREATE_ORDER", Enums.Icon.PLUS, e -> {
      new NewOrderDialog(null).show();
    });

    addIconAction("RELOAD_ORDERS", Enums.Icon.REFRESH, e -> {
      TaskScheduler.runAsync(() -> {
        OrderDirectory.refreshOrders();
      });
    });

    addToggleItem("SHOW_CONSOLE_FILLED_ORDERS", Enums.Icon.SHOW_FILLED_ORDERS, showFilledOrders);
    addIconAction("OPEN_SEPARATE_WINDOW", Enums.Icon.POPOUT, e-> {
      try {
        // Clone this panel through its saved state and show the copy in its own window
        DockItem orders = getFactory().loadState(new JSONObject(getFactory().saveState(this)));
        (new SingleStationWorkspace(orders)).showAtActiveStage();
      } catch (Exception ex) {
        // On failure the error is only printed, and no window opens.
        ex.printStackTrace();
      }
    });

    // The station has to exist before the two inner panels are added to it below.
    dockStation = (DockStation)setCenterNode(createStation());

    openTable = new ReorderableTable(openModel, AccountService.getAccounts(), columnFactory);
    openTable.setRowClickListener((e, item, col)-> {
      OrderUtil.editOrder((MWOrder)item);
    });

    openTable.setContextMenuListener((e,menu,item) -> {
      final MWOrder order = (MWOrder)item;
      if (order == null) return;
      if (order.isExitStep() || OrderDirectory.getExitTrigger(order.getOrderId()) != null)
        addMenuItem(menu, "REMOVE_EXIT_STRATEGY", ev-> OrderUtil.removeExitTrigger(order));
      if (!order.isExitStep()) {
        addMenuItem(menu, "EDIT_ORDER_TICKET", ev-> OrderUtil.editOrder(order));
      }
      if (order.isAdjusted() || order.isNew())
        addMenuItem(menu, "TRANSMIT_ORDER", ev-> OrderUtil.sendOrder(order));

      if (order.isNew())
        addMenuItem(menu, "DISCARD_ORDER", ev-> OrderDirectory.discardOrder(order));
      else {
        addMenuItem(menu, "CANCEL_ORDER", ev-> OrderUtil.cancelOrder(order));
      }

      addMenuItem(menu, "CANCEL_ALL", ev-> OrderUtil.cancelAllOrders(this));
      addMenuItem(menu, "CANCEL_ALL_INSTRUMENT", ev-> OrderUtil.cancelInstrumentOrders(order.getAcctInstrument(), null, this));
      addMenuSeparator(menu);
      final MWInstrument acctInstr = order.getAcctInstrument();
      addMenuItem(menu, "LOAD_CHART", ev -> getTradingHost().openInstrument(acctInstr));
      addMenuItem(menu, "OPEN_CHART", ev -> GlobalActions.openPrimaryAnalysis(acctInstr));
      addMenuItem(menu, "OPEN_DOM", ev -> GlobalActions.openAnalysisWindow(acctInstr));
      addMenuItem(menu, "OPEN_ORDER_BOOK", ev -> GlobalActions.openInstrumentTool(acctInstr));
      addMenuItem(menu, "EDIT_INSTRUMENT", ev -> (new InstrumentDialog(acctInstr)).show());
    });

    filledTable = new ReorderableTable(filledModel, AccountService.getFilledAccounts(), columnFactory);

    // The active orders become the station's main panel, and the filled orders are added as a tab.
    activeOrdersPanel = new BaseDockable("LBL_ACTIVE_ORDERS", openTable.getContent());
    dockStation.addPanel(activeOrdersPanel);

    filledOrdersPanel = new BaseDockable("LBL_FILLED_ORDERS", filledTable.getContent());
    dockStation.addTab(filledOrdersPanel);
    // Fills both tables once before any listener can fire.
    refresh();
    OrderDirectory.addListener(ordersListener);
    showFilledOrders.addListener((obs, old, val) -> refresh());
  }

  /**
   * Field initializers run before the constructor body, so this listener is already set when the
   * constructor registers it. Keeping the same instance is what lets destroy remove it.
   */
  private Runnable ordersListener = () -> {
    refresh();
  };

  @Override
  public void destroy() {
    super.destroy();
    OrderDirectory.removeListener(ordersListener);
  }

  public void refresh() {
    // Local copies are captured by the posted UI task below.
    final ReorderableTable open = openTable, filled = filledTable;
    // Returns early when refresh is called before the constructor has assigned openTable.
    if (open == null) return;
    final AccountFilter filter = (AccountFilter)accountSelector.getValue();
    final List<MWOrder> openOrders = new ArrayList<>();
    final List<MWOrder> filledOrders = new ArrayList<>();
    for(MWOrder order : OrderDirectory.getAllOrders()) {
      // An empty selection or the "all" entry shows the orders of every account
      if (filter == null || CommonUtil.objectsEqual(filter.getAccountId(), "all") || filter.accepts(order.getAccount())) {
        // Example with three orders, one filled, one cancelled and one working: with the toggle
        // off, the open list holds 1 and the filled list holds 1; with it on, the open list holds
        // 2. Cancelled orders that are not filled are dropped from both lists.
        if (order.isFilled()) {
          filledOrders.add(order);
          if (showFilledOrders.get())
            openOrders.add(order);
        }
        else if (!order.isCancelled())
          openOrders.add(order);
      }
    }
    // Both lists are finished before the task is posted. The table items and the three titles,
    // each with its count, are set inside UIUtil.invokeLater.
    UIUtil.invokeLater(() -> {
      open.setItems(openOrders);
      filled.setItems(filledOrders);
      setTitle(localize("LBL_ORDERS") + " (" + openOrders.size() + ")");
      activeOrdersPanel.setTitle(localize("LBL_ACTIVE_ORDERS") + " (" + openOrders.size() + ")");
      filledOrdersPanel.setTitle(localize("LBL_FILLED_ORDERS") + " (" + filledOrders.size() + ")");
    });
  }

  @Override
  public void onActivate() {
    // The title is rebuilt from the open table's current item count, so it matches the last
    // refresh that was applied.
    setTitle(localize("LBL_ORDERS") + " (" + openTable.getItems().size() + ")");
  }

  /**
   * Each call returns a new factory instance, and the factory keeps no state between calls.
   */
  public static DockItemFactory getFactory() {
    return new OrdersDockFactory();
  }
}
