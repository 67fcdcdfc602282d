/*
 * Provides in-place editing for one column of the orders table. A click on an editable cell builds
 * a control that suits the column's property and shows it in the owner's editor popup over the
 * cell. canEdit and createEditor choose the case by column name. commitValue writes the control's
 * value back to the order held in the order field, and cancelEdit only closes the popup. The
 * editor field is the shared state: it is non-null only while an edit is open, and both exit paths
 * clear it before hiding the popup.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.CellBounds;
import com.melsanex.platform.ui.table.CellHit;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.QuantityBox;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

class OrderEditCell extends TextCell {
  final OrdersPanel owner;
  /**
   * Control for the edit in progress, or null when none is open. commitValue and cancelEdit return
   * at once when it is null, so a second trigger does nothing, such as a focus-loss listener
   * firing after an ENTER commit.
   */
  Region editor;
  /**
   * Row being edited, set in onEvent before the editor is built. commitValue writes into this
   * order or into its attached stop/trail and limit orders.
   */
  MWOrder order;

  OrderEditCell(OrdersPanel owner, TableColumnInfo colInfo) {
    super(colInfo);
    this.owner = owner;
  }

  @Override
  public void paintCell(FXGraphics2D g, CellHit hit) {
    // The action column draws a rounded fill in the buy or sell colour, and the text is then
    // painted over it.
    if (isNamed("action")) {
      g.setColor(((MWOrder)hit.getRow()).isBuy() ? PlatformSettings.getTableSettings().getBuyColor() : PlatformSettings.getTableSettings().getSellColor());
      g.fillRoundRect(2, 1, (int)hit.getWidth() - 2, (int)hit.getHeight() - 3, 6, 6);
    }
    super.paintCell(g, (MWOrder)hit.getRow(), hit.getRowIndex(), hit.isSelected(), new CellBounds(hit.getWidth(), hit.getHeight()));
  }

  /**
   * Scrolling moves the cell away from the popup, so any open edit is dropped without writing
   * anything back.
   */
  @Override
  public void onScroll(ScrollEvent e) { cancelEdit(); }

  @Override
  public void onEvent(CellHit hit) {
    // No editor opens for rows the column does not allow editing, and the order field is only
    // replaced once this check passes.
    if (!canEdit((MWOrder)hit.getRow())) return;
    order = (MWOrder)hit.getRow();
    editor = createEditor(order);
    // createEditor returns null where it has no control for the column, and then no popup is
    // shown.
    if (editor == null) return;
    MouseEvent event = hit.getMouseEvent();
    HBox box = owner.createEditorBox(editor);
    box.setBackground(new Background(new BackgroundFill(UIUtil.darkMode ? UIUtil.fxColor(40, 40, 40) : UIUtil.fxColor(245, 245, 245), null, null)));
    box.setPrefSize(hit.getWidth(), hit.getHeight());
    box.setMaxSize(hit.getWidth(), hit.getHeight());
    // The popup is placed at the cell's top-left in screen coordinates by subtracting the mouse's
    // offset inside the cell from its screen position. For example, screen x 500, event x 130 and
    // cell x 100 give 500 - 30 = 470.
    owner.getEditorPopup().show(box, event.getScreenX() - (event.getX() - hit.getX()), event.getScreenY() - (event.getY() - hit.getY())); 
    editor.requestFocus();
    // Dropdowns open 50 ms later on the FX thread. The combo box opens only if it is still
    // attached to a parent, so an edit cancelled in the meantime stays closed.
    if (editor instanceof ComboBox)
      TaskScheduler.schedule(() -> Platform.runLater(() -> { if (editor.getParent() != null) ((ComboBox)editor).show(); }), 50);
    else if (editor instanceof QuantityBox) 
      TaskScheduler.schedule(() -> Platform.runLater(() -> ((QuantityBox)editor).openMenu()), 50);
  }
  
  /**
   * Mirrors the conditions in createEditor for each column name, and unknown columns are not
   * editable. An account change needs more than one account, a non-replay order and a new order.
   * Expiry needs an account that uses either expiry dates or time in force.
   */
  boolean canEdit(MWOrder order) {
    if (order == null) return false;
    if (isNamed("accountID", "accountId")) {
      return AccountService.getAccounts().size() > 1 && !order.isReplay() && order.isNew();
    }
    else if (isNamed("adjustedExpires")) return AccountService.usesExpiryDates(order.getAccount()) || AccountService.usesTif(order.getAccount());
    else if (isNamed("action")) return order.isNew();
    else if (isNamed("type")) return order.isNew();
    else if (isNamed("adjustedQuantity")) return true;
    else if (isNamed("adjustedLimitPrice")) return order.isTriggerLimit() || order.isLimit();
    else if (isNamed("adjustedAuxPrice")) return order.isTrigger() || order.isTriggerLimit() || order.isTrail();
    else if (isNamed("orderPrice")) return !order.isMarket();
    else if (isNamed("stopTrailOrderPrice")) return order.getStopTrailOrder() != null;
    else if (isNamed("limitOrderPrice")) return order.getLimitOrder() != null;
    return false;
  }

  /**
   * Builds the column's control from the order's current value and returns null when the column or
   * the order state offers none. Price columns get a pips spinner when the order uses pips, and
   * otherwise a price spinner configured from the ticker.
   */
  Region createEditor(MWOrder order) {
    MWInstrument acctInstrument = order.getAcctInstrument();
    Ticker ticker = order.getTicker();
    if (isNamed("accountID", "accountId")) {
      if (AccountService.getAccounts().size() > 1 && !order.isReplay()) {
        if (!order.isNew()) return null;
        return createComboBox(AccountService.getAccounts(), order.getAccount());
      }
    }
    else if (isNamed("adjustedExpires")) {
      // Expiry dates take precedence over time in force when the account uses both.
      if (AccountService.usesExpiryDates(order.getAccount()))
        return createComboBox(TimeFormat.getExpiryChoices(order.getAdjustedExpiryDate(), order.getAccount(), acctInstrument), order.getAdjustedExpiryDate());
      else if (AccountService.usesTif(order.getAccount())) {
        List<Enums.TIF> list = CommonUtil.toList(AccountService.getTifOptions(order.getAccount(), acctInstrument, order.getType()));
        // GTD and GTD_PLUS are taken out of the time-in-force choices offered here.
        list.remove(Enums.TIF.GTD);
        list.remove(Enums.TIF.GTD_PLUS);
        return createComboBox(list, order.getAdjustedTif());
      }
    }
    else if (isNamed("action")) {
      if (!order.isNew()) return null;
      return createComboBox(Enums.OrderAction.OPTIONS, order.getAction());
    }
    else if (isNamed("type")) {
      if (!order.isNew()) return null;
      ComboBox<Enums.OrderType> box = createComboBox(AccountService.getOrderTypes(order.getAccount(), order.getInstrument()), order.getType());
      // Replaces the commit handler installed by createComboBox, so a type choice is applied here
      // rather than through commitValue. Prices are set for the new type before the type itself,
      // and then the change is reported to OrderDirectory.
      box.setOnAction(event -> {
        Enums.OrderType orderType = ((ComboBox<Enums.OrderType>)editor).getSelectionModel().getSelectedItem();
        order.setPrices(orderType);
        order.setType(orderType);
        OrderDirectory.orderModified(order.getOrderId());
      });
      return box;
    }
    else if (isNamed("adjustedQuantity")) {
      QuantityBox quantityBox = new QuantityBox(acctInstrument);
      quantityBox.setQuantity(order.getAdjustedQuantity());
      // Keys are watched on the inner spinner: ESCAPE drops the edit and ENTER commits the current
      // quantity.
      quantityBox.getSpinner().setOnKeyReleased(event -> {
        if (event.getCode() == KeyCode.ESCAPE) { cancelEdit(); event.consume(); }
        if (event.getCode() == KeyCode.ENTER) { commitValue(quantityBox.getQuantity()); event.consume(); }
      });
      quantityBox.setOnQuantityChanged(() -> commitValue(quantityBox.getQuantity()));
      // commit when focus leaves the box, listening only after it has been shown
      TaskScheduler.schedule(() -> {
        quantityBox.focusProperty().addListener((observable, oldValue, newValue) -> {
          // Losing focus commits only while the box's menu is not disabled.
          if (!quantityBox.hasFocus() && !quantityBox.isMenuDisabled())
            commitValue(quantityBox.getQuantity());
        });
      }, 100);
      return quantityBox;
    }
    else if (isNamed("adjustedLimitPrice")) {
      if (order.isTriggerLimit() || order.isLimit()) {
        if (order.isAdjustedUsePips())
          return createPipsSpinner(order.getAdjustedLimitPrice());
        else
          return createPriceSpinner(order.getAdjustedLimitPrice(), ticker);
      }
    }
    else if (isNamed("adjustedAuxPrice")) {
      if (order.isTrigger() || order.isTriggerLimit() || order.isTrail()) {
        if (order.isAdjustedUsePips())
          return createPipsSpinner(order.getAdjustedAuxPrice());
        else
          return createPriceSpinner(order.getAdjustedAuxPrice(), ticker);
      }
    }
    else if (isNamed("orderPrice")) {
      if (order.isMarket()) return null;
      else if (order.isAdjustedUsePips())
        return createPipsSpinner(order.getOrderPrice());
      else
        return createPriceSpinner(order.getOrderPrice(), ticker);
    }
    else if (isNamed("stopTrailOrderPrice")) {
      MWOrder closeOrder = order.getStopTrailOrder();
      if (closeOrder == null) return null;
      if (closeOrder.isAdjustedUsePips())
        return createPipsSpinner(closeOrder.getAdjustedAuxPrice());
      else
        return createPriceSpinner(closeOrder.getAdjustedAuxPrice(), closeOrder.getTicker());
    }
    else if (isNamed("limitOrderPrice")) {
      MWOrder closeOrder = order.getLimitOrder();
      if (closeOrder == null) return null;
      if (closeOrder.isAdjustedUsePips())
        return createPipsSpinner(closeOrder.getAdjustedLimitPrice());
      else
        return createPriceSpinner(closeOrder.getAdjustedLimitPrice(), closeOrder.getTicker());
    }
    return null;
  }

  /**
   * Rounds through CommonUtil.round(pips, 1) and clamps to ±9999. The range stays on the value's
   * side of zero and the step is 0.1. For example, 12000 becomes 9999 with range 0 to 9999, while
   * -50 gets range -9999 to 0.
   */
  private Spinner createPipsSpinner(double pips) {
    pips = CommonUtil.round(pips, 1);
    if (pips > 9999) pips = 9999;
    if (pips < -9999) pips = -9999;
    Spinner spinner = new Spinner(pips >= 0 ? 0 : -9999, pips >= 0 ? 9999 : 0, pips, 0.1);
    spinner.getEditor().setAlignment(Pos.CENTER_RIGHT);

    // ESCAPE cancels the edit, while ENTER and TAB commit the spinner value.
    spinner.setOnKeyReleased(event -> {
      if (event.getCode() == KeyCode.ESCAPE) { cancelEdit(); event.consume(); }
      else if (event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.TAB) { commitValue(spinner.getValue()); event.consume(); }
    });

    // As with the quantity box, the focus listener is attached 100 ms after creation so that focus
    // changes while the popup opens do not commit. After that, any loss of focus commits.
    TaskScheduler.schedule(() -> {
      spinner.focusedProperty().addListener(new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
          if (!spinner.isFocused()) commitValue(spinner.getValue()); 
        }
      });
    }, 100);

    return spinner;
  }

  /**
   * The upper bound is 999999, or 9999 when the tick size is 0.0001 or less. The lower bound is 0
   * and the step is the tick size. For example, tick size 0.00001 and price 12000 give a spinner
   * capped at 9999 that shows 9999.
   */
  protected Spinner createPriceSpinner(float price, Ticker ticker) {
    double tickSize = ticker.getTickSize();
    double value = CommonUtil.round((double)price, 8);
    double maxValue = 999999;
    if (tickSize <= 0.0001) maxValue = 9999;
    if (price > maxValue) value = maxValue;
    Spinner spinner = new Spinner(0, maxValue, 0, tickSize);
    spinner.getEditor().setAlignment(Pos.CENTER_RIGHT);
    PlatformUiUtil.configureSpinner(spinner, ticker);
    // The spinner is created at 0 and moved to the order's price only after
    // PlatformUiUtil.configureSpinner has been applied.
    spinner.getValueFactory().setValue(value);

    spinner.setOnKeyReleased(event -> {
      if (event.getCode() == KeyCode.ESCAPE) { cancelEdit(); event.consume(); }
      else if (event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.TAB) { commitValue(spinner.getValue()); event.consume(); }
    });

    TaskScheduler.schedule(() -> {
      spinner.focusedProperty().addListener(new ChangeListener<Boolean>() {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
          if (!spinner.isFocused()) commitValue(spinner.getValue()); 
        }
      });
    }, 100);

    return spinner;
  }

  /**
   * The selection starts on currentValue, or on the first item when that is null. Choosing an item
   * commits it. After the 100 ms delay, losing focus cancels rather than commits, so only an
   * explicit choice changes the order.
   */
  protected ComboBox createComboBox(Object[] items, Object currentValue) {
    ComboBox box = new ComboBox();
    box.getItems().setAll(items);
    if (currentValue != null)
      box.getSelectionModel().select(currentValue);
    else
      box.getSelectionModel().select(0);

    box.setOnAction(event -> {
      Object value = box.getSelectionModel().getSelectedItem();
      // A null selection is ignored and leaves the popup open.
      if (value == null)
        return;
      commitValue(value);
      event.consume();
    });

    TaskScheduler.schedule(() -> {
      box.focusedProperty().addListener(new ChangeListener<Boolean>() {
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
          if (!box.isFocused()) cancelEdit();
        }
      });
    }, 100);

    return box;
  }

  protected ComboBox createComboBox(List<?> items, Object currentValue) {
    return createComboBox(items.toArray(), currentValue);
  }

  /**
   * Each branch reads the value from the editor itself, cast to the control type that createEditor
   * built for that column, and writes it to the order. Spinner values pass through
   * CommonUtil.toFloat before being set. The last step clears editor and hides the popup.
   */
  public void commitValue(Object value) {
    if (editor == null) return;
    MWOrder order = this.order;
    if (order == null) return;

    if (isNamed("accountID", "accountId")) {
      Account acct = ((ComboBox<Account>)editor).getSelectionModel().getSelectedItem();
      OrderUtil.setOrderAccountId(order, acct.getAccountID());
    }
    else if (isNamed("adjustedExpires")) {
      Object pos = ((ComboBox<?>)editor).getSelectionModel().getSelectedItem();
      if (pos != null)
        order.setAdjustedExpires(pos);
    }
    else if (isNamed("action")) {
      Enums.OrderAction orderAction = ((ComboBox<Enums.OrderAction>)editor).getSelectionModel().getSelectedItem();
      if (orderAction != null)
        order.setAction(orderAction);
    }
    else if (isNamed("adjustedQuantity")) {
      order.setAdjustedQuantity(((QuantityBox)editor).getQuantity());
    }
    else if (isNamed("adjustedLimitPrice")) {
      if (order.isTriggerLimit() || order.isLimit())
        order.setAdjustedLimitPrice(CommonUtil.toFloat (((Spinner)editor).getValue()));
    }
    else if (isNamed("adjustedAuxPrice")) {
      if (order.isTrigger() || order.isTriggerLimit() || order.isTrail())
        order.setAdjustedAuxPrice(CommonUtil.toFloat(((Spinner)editor).getValue()));
    }
    else if (isNamed("orderPrice")) {
      order.setOrderPrice(CommonUtil.toFloat(((Spinner)editor).getValue()));
    }
    else if (isNamed("stopTrailOrderPrice")) {
      MWOrder closeOrder = order.getStopTrailOrder();
      // When the attached order is null, the method returns before clearing editor.
      if (closeOrder == null) return;
      closeOrder.setAdjustedAuxPrice(CommonUtil.toFloat(((Spinner)editor).getValue()));
    }
    else if (isNamed("limitOrderPrice")) {
      MWOrder closeOrder = order.getLimitOrder();
      if (closeOrder == null) return;
      closeOrder.setAdjustedLimitPrice(CommonUtil.toFloat(((Spinner)editor).getValue()));
    }
    editor = null;
    owner.getEditorPopup().hide();			
  }

  /**
   * Closes the popup without touching the order, and calls after the first do nothing.
   */
  public void cancelEdit() {
    if (editor == null) return;
    editor = null;
    owner.getEditorPopup().hide();
  }
}
