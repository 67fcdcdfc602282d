/*
 * Renders and edits individual order cells in the order panel's table, for columns such as
 * account, expiry or time in force, side, type, quantity and the various prices. A click checks
 * isEditable, builds a suitable ComboBox, QuantityField or Spinner in createEditor, and shows it
 * in the dock's editor popup over the cell. Enter, Tab, a combo selection or loss of focus calls
 * commitValue, which writes the editor's value into the cached order. Escape or scrolling calls
 * cancelEdit, which discards it. Both close the popup and clear the shared editor field, so only
 * one edit is open at a time.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui3.QuantityField;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.CellEvent;
import com.melsanex.platform.ui.table.CellSize;

import java.util.List;

import javafx.application.Platform;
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

/**
 * Column-aware cell: every decision branches on matchesAny against the column property, so the
 * same class serves all editable order columns.
 */
class OrderCellEditor extends BaseCell2
{
  final OrderPanel dock;
  /**
   * Set on each click before the editor is built and never cleared, so commitValue always writes
   * to the order that was clicked last.
   */
  MWOrder editedOrder; // order being edited, cached when the editor is opened
  /**
   * Non-null exactly while a popup edit is open; commitValue and cancelEdit use null as the closed
   * state and return early.
   */
  Region editor;

  OrderCellEditor(OrderPanel dock, TableColumnInfo ci)
  {
    super(ci);
    this.dock=dock;
  }

  @Override
  public void paintCell(FXGraphics2D g, CellEvent evt)
  {
    // Side column gets a rounded buy or sell colour pill behind the text, inset by a couple of
    // pixels from the cell edges.
    if (matchesAny("action"))
    {
      g.setColor(((MWOrder)evt.getValue()).isBuy() ? Colors.getBuy() : Colors.getSell());
      g.fillRoundRect(2, 1, (int)evt.getWidth()-2, (int)evt.getHeight()-3, 6, 6);
    }

    super.paint(g, (MWOrder)evt.getValue(), evt.getTextStyle(), evt.getIndex(), new CellSize(evt.getWidth(), evt.getHeight()));
  }

  @Override
  public void onScroll(ScrollEvent se)
  {
    // Any scroll discards an open edit, because the popup is placed in screen coordinates and
    // would no longer sit over its cell.
    cancelEdit();
  }

  @Override
  public void onClick(CellEvent evt)
  {
    if (!isEditable((MWOrder)evt.getValue())) return;
    editedOrder = (MWOrder)evt.getValue();
    editor = createEditor(editedOrder);
    if (editor==null) return;

    MouseEvent ev = evt.getEvent();
    // Converts the cell origin to screen coordinates: mouse screen X minus the mouse offset inside
    // the cell, e.g. screenX 930, mouse x 130, cell x 100 gives a popup at 900.
    HBox editorCont = dock.wrapEditor(editor);
    editorCont.setBackground(new Background(new BackgroundFill(UIUtil.darkTheme ? UIUtil.fxColor(40, 40, 40) : UIUtil.fxColor(245, 245, 245), null, null)));
    editorCont.setPrefSize(evt.getWidth(), evt.getHeight());
    editorCont.setMaxSize(evt.getWidth(), evt.getHeight());
    dock.getEditorPopup().showEditor(editorCont, ev.getScreenX()-(ev.getX()-evt.getX()), ev.getScreenY()-(ev.getY()-evt.getY()));
    editor.requestFocus();

    // The delayed show runs after the popup is up; the parent check skips it if the editor was
    // already closed. A QuantityField instead gets its button fired after the same delay.
    if (editor instanceof ComboBox) Globals.schedule(() -> Platform.runLater(() -> { if (editor.getParent()!=null) ((ComboBox)editor).show(); }), 50);
    else if (editor instanceof QuantityField) Globals.schedule(() -> Platform.runLater(() -> ((QuantityField)editor).fireButton()), 50);
  }

  /**
   * Mirrors the conditions in createEditor, so a click only proceeds for columns and order states
   * where an editor can be built; unknown columns and null orders are not editable.
   */
  boolean isEditable(MWOrder ord)
  {
    if (ord==null) return false;
    if (matchesAny("accountID", "accountId")) return ServiceManager.getAccounts().size() > 1 && !ord.isReplay() && ord.isNew();
    if (matchesAny("adjustedExpires")) return ServiceManager.supportsExpiry(ord.getAccount()) || ServiceManager.supportsTif(ord.getAccount());
    if (matchesAny("action")) return ord.isNew();
    if (matchesAny("type")) return ord.isNew();
    if (matchesAny("adjustedQuantity")) return true;
    if (matchesAny("adjustedLimitPrice")) return ord.isTriggerLimit() || ord.isLimit();
    if (matchesAny("adjustedAuxPrice")) return ord.isTrigger() || ord.isTriggerLimit() || ord.isTrail();
    if (matchesAny("orderPrice")) return !ord.isMarket();
    if (matchesAny("stopTrailOrderPrice")) return ord.getStopTrailOrder()!=null;
    if (matchesAny("limitOrderPrice")) return ord.getLimitOrder()!=null;
    return false;
  }

  /**
   * Returns null when the column or order state allows no editor, e.g. side or type on an order
   * that is no longer new, or order price on a market order; onClick then shows nothing.
   */
  Region createEditor(MWOrder order)
  {
    MWInstrument inst = order.getAcctInstrument();
    Ticker ticker = order.getTicker();

    if (matchesAny("accountID", "accountId"))
    {
      if (ServiceManager.getAccounts().size()>1 && !order.isReplay())
      {
        if (!order.isNew()) return null;
        return createComboBoxFromList(ServiceManager.getAccounts(), order.getAccount());
      }
    }
    else if (matchesAny("adjustedExpires"))
    {
      if (ServiceManager.supportsExpiry(order.getAccount()))
        return createComboBox(ChartUtil.getExpiryOptions(order.getAdjustedExpiryDate(), order.getAccount(), inst), order.getAdjustedExpiryDate());
      if (ServiceManager.supportsTif(order.getAccount()))
      {
        List<Enums.TIF> tifs = Util.toList(ServiceManager.getAllowedTimeInForce(order.getAccount(), inst, order.getType()));
        // GTD and GTD_PLUS are dropped from the allowed time-in-force list, so only the remaining
        // values are offered.
        tifs.remove(Enums.TIF.GTD); tifs.remove(Enums.TIF.GTD_PLUS);
        return createComboBoxFromList(tifs, order.getAdjustedTif());
      }
    }
    else if (matchesAny("action"))
    {
      if (!order.isNew()) return null;
      return createComboBoxFromList(Enums.OrderAction.OPTIONS, order.getAction());
    }
    else if (matchesAny("type"))
    {
      if (!order.isNew()) return null;
      ComboBox<Enums.OrderType> cb = createComboBoxFromList(Util.toList(ServiceManager.getAllowedOrderTypes(order.getAccount(), order.getInstrument())), order.getType());
      // Replaces the commit handler that createComboBox installed, so a type change updates prices
      // and type on the order directly and notifies OrderDirectory instead of going through
      // commitValue; commitValue has no type branch.
      cb.setOnAction(h -> {
        Enums.OrderType t = (Enums.OrderType)((ComboBox)editor).getSelectionModel().getSelectedItem();
        order.setPrices(t);
        order.setType(t);
        OrderDirectory.orderModified(order.getOrderId());
      });
      return cb;
    }
    else if (matchesAny("adjustedQuantity"))
    {
      QuantityField qf = new QuantityField(inst);
      qf.setQuantity(order.getAdjustedQuantity());
      // Escape cancels and Enter commits; both consume the key so it does not reach the table.
      qf.getSpinner().setOnKeyReleased(h -> {
        if (h.getCode()==KeyCode.ESCAPE) { cancelEdit(); h.consume(); }
        if (h.getCode()==KeyCode.ENTER) { commitValue(qf.getQuantity()); h.consume(); }
      });
      qf.setChangeHandler(() -> commitValue(qf.getQuantity()));
      // The focus listener is attached 100 ms later, so focus changes while the popup opens are
      // not seen. After that, leaving the field commits unless its button is disabled.
      Globals.schedule(() -> qf.focusInsideProperty().addListener((ObservableValue<? extends Boolean> listener, Boolean oldValue, Boolean newValue) -> {
        if (!qf.isFocusInside() && !qf.isButtonDisabled())
          commitValue(qf.getQuantity());
      }), 100);
      return qf;
    }
    else if (matchesAny("adjustedLimitPrice"))
    {
      if (order.isTriggerLimit() || order.isLimit())
      {
        // Orders flagged to use pips are edited as a pip distance rather than as an absolute
        // price.
        if (order.isAdjustedUsePips())
          return createPipsSpinner(order.getAdjustedLimitPrice());
        return createPriceSpinner(order.getAdjustedLimitPrice(), ticker);
      }
    }
    else if (matchesAny("adjustedAuxPrice"))
    {
      if (order.isTrigger() || order.isTriggerLimit() || order.isTrail())
      {
        if (order.isAdjustedUsePips())
          return createPipsSpinner(order.getAdjustedAuxPrice());
        return createPriceSpinner(order.getAdjustedAuxPrice(), ticker);
      }
    }
    else if (matchesAny("orderPrice"))
    {
      if (order.isMarket()) return null;
      if (order.isAdjustedUsePips())
        return createPipsSpinner(order.getOrderPrice());
      return createPriceSpinner(order.getOrderPrice(), ticker);
    }
    else if (matchesAny("stopTrailOrderPrice"))
    {
      MWOrder stop = order.getStopTrailOrder();
      if (stop==null) return null;
      if (stop.isAdjustedUsePips())
        return createPipsSpinner(stop.getAdjustedAuxPrice());
      return createPriceSpinner(stop.getAdjustedAuxPrice(), stop.getTicker());
    }
    else if (matchesAny("limitOrderPrice"))
    {
      MWOrder lim = order.getLimitOrder();
      if (lim==null) return null;
      if (lim.isAdjustedUsePips())
        return createPipsSpinner(lim.getAdjustedLimitPrice());
      return createPriceSpinner(lim.getAdjustedLimitPrice(), lim.getTicker());
    }
    return null;
  }

  /**
   * Clamps the value to ±9999 and keeps its sign: e.g. 12000 becomes 9999 with range 0..9999, and
   * -3 gets range -9999..0, so the spinner cannot cross zero. The step is 0.1.
   */
  private Spinner createPipsSpinner(double val)
  {
    val = Util.roundDouble(val, 1);
    if (val>9999) val = 9999;
    if (val<-9999) val = -9999;
    Spinner<Double> sp = new Spinner<>(val>=0 ? 0 : -9999, val>=0 ? 9999 : 0, val, 0.1);
    sp.getEditor().setAlignment(Pos.CENTER_RIGHT);
    sp.setOnKeyReleased(h -> {
      if (h.getCode()==KeyCode.ESCAPE) { cancelEdit(); h.consume(); }
      else if (h.getCode()==KeyCode.ENTER || h.getCode()==KeyCode.TAB) { commitValue(sp.getValue()); h.consume(); }
    });
    // Focus loss commits, like Enter or Tab; the 100 ms delay keeps the listener from seeing focus
    // changes during opening.
    Globals.schedule(() -> sp.focusedProperty().addListener((ObservableValue<? extends Boolean> listener, Boolean oldValue, Boolean newValue) -> {
      if (!sp.isFocused()) commitValue(sp.getValue());
    }), 100);
    return sp;
  }

  protected Spinner createPriceSpinner(float val, Ticker ticker)
  {
    double step = ticker.getTickSize();
    double rounded = Util.roundDouble(val, 8);

    // Fine ticks (0.0001 or smaller) cap the range at 9999, coarser ones at 999999; e.g. a tick of
    // 0.25 allows up to 999999. Only values above the cap are clamped.
    double range = step<=0.0001 ? 9999 : 999999;
    if (val>range) rounded = range;
    Spinner<Double> sp = new Spinner<>(0.0, range, 0.0, step);
    sp.getEditor().setAlignment(Pos.CENTER_RIGHT);

    FxUiUtil.configureTickerSpinner(sp, ticker);
    // The value is set after configureTickerSpinner so the ticker configuration is in place before
    // the initial price is shown.
    sp.getValueFactory().setValue(rounded);

    sp.setOnKeyReleased(h -> {
      if (h.getCode()==KeyCode.ESCAPE) { cancelEdit(); h.consume(); }
      else if (h.getCode()==KeyCode.ENTER || h.getCode()==KeyCode.TAB) { commitValue(sp.getValue()); h.consume(); }
    });
    Globals.schedule(() -> sp.focusedProperty().addListener((ObservableValue<? extends Boolean> listener, Boolean oldValue, Boolean newValue) -> {
      if (!sp.isFocused()) commitValue(sp.getValue());
    }), 100);
    return sp;
  }

  @SuppressWarnings("unchecked")
  protected ComboBox createComboBox(Object[] values, Object init)
  {
    ComboBox<Object> cb = new ComboBox<>();
    cb.getItems().setAll(values);
    // With no initial value the first item is preselected.
    if (init!=null)
      cb.getSelectionModel().select(init);
    else cb.getSelectionModel().select(0);

    // A null selection is ignored so that clearing the selection does not commit.
    cb.setOnAction(h -> {
      Object val = cb.getSelectionModel().getSelectedItem();
      if (val==null) return;

      commitValue(val);
      h.consume();
    });

    Globals.schedule(() -> cb.focusedProperty().addListener((ObservableValue<? extends Boolean> listener, Boolean oldValue, Boolean newValue) -> {
      // Leaving a combo without choosing cancels instead of committing, unlike the spinners.
      if (!cb.isFocused()) cancelEdit();
    }), 100);
    return cb;
  }

  protected ComboBox createComboBoxFromList(List values, Object init)
  {
    return createComboBox(values.toArray(), init);
  }

  /**
   * The result is read back from the editor control, not from value, by casting it to the type
   * createEditor built for this column. Linked stop/trail and limit orders are updated instead of
   * the parent, and nothing happens if the link is gone.
   */
  public void commitValue(Object value)
  {
    // Guards against a second commit, e.g. Enter followed by the focus loss it causes.
    if (editor==null) return;
    MWOrder order = editedOrder;
    if (order==null) return;

    if (matchesAny("accountID", "accountId"))
      OrderUtil.setOrderAccountId(order, ((Account)((ComboBox)editor).getSelectionModel().getSelectedItem()).getAccountID());
    else if (matchesAny("adjustedExpires"))
    {
      Object ex = ((ComboBox)editor).getSelectionModel().getSelectedItem();
      if (ex!=null) order.setAdjustedExpires(ex);
    }
    else if (matchesAny("action"))
    {
      Object action = ((ComboBox)editor).getSelectionModel().getSelectedItem();
      if (action!=null) order.setAction((Enums.OrderAction)action);
    }
    else if (matchesAny("adjustedQuantity"))
      order.setAdjustedQuantity(((QuantityField)editor).getQuantity());
    else if (matchesAny("adjustedLimitPrice"))
    {
      if (order.isTriggerLimit() || order.isLimit())
        order.setAdjustedLimitPrice(Util.toFloat(((Spinner)editor).getValue()));
    }
    else if (matchesAny("adjustedAuxPrice"))
    {
      if (order.isTrigger() || order.isTriggerLimit() || order.isTrail())
        order.setAdjustedAuxPrice(Util.toFloat(((Spinner)editor).getValue()));
    }
    else if (matchesAny("orderPrice"))
      order.setOrderPrice(Util.toFloat(((Spinner)editor).getValue()));
    else if (matchesAny("stopTrailOrderPrice"))
    {
      MWOrder stopTrail = order.getStopTrailOrder();
      if (stopTrail==null) return;
      stopTrail.setAdjustedAuxPrice(Util.toFloat(((Spinner)editor).getValue()));
    }
    else if (matchesAny("limitOrderPrice"))
    {
      MWOrder lim = order.getLimitOrder();
      if (lim==null) return;
      lim.setAdjustedLimitPrice(Util.toFloat(((Spinner)editor).getValue()));
    }

    // Cleared before the popup closes, so focus-lost callbacks fired by closing hit the guard
    // above and do not commit twice.
    editor = null;
    // close the editor
    dock.getEditorPopup().closeEditor();
  }

  public void cancelEdit()
  {
    if (editor==null) return;

    // The edited order is left untouched; only the popup goes away.
    editor = null; // nothing to do here but destroy the editor
    dock.getEditorPopup().closeEditor();
  }
}
