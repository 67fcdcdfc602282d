/*
 * Table cell for one side of an option chain that shows either Buy/Sell buttons or a summary of
 * the row's working order. updateItem swaps the BorderPane centre between the button HBox and an
 * OrderRenderer, depending on whether the value holds any orders. The buttons build a limit order
 * for the row's call or put ticker, take account, time in force and quantity from the enclosing
 * OptionChainPanel, and open an OptionOrderDialog. isCancel lets mouse handlers test whether a
 * click fell on the cancel area of a shown order.
 */
package com.melsanex.platform.databean.cell;

import app.optionchain.OptionChainPanel;
import app.optionchain.OptionOrderDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWOrder;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

public class OptionOrderCell extends TableCell {
  public OptionOrderCell(boolean call) {
    // Change font if needed
    renderer = new OrderRenderer();
    renderer.setFont(getFont());
    // Keeps the renderer's font in step with later font changes on the cell.
    fontProperty().addListener((observable, oldFont, newFont) -> renderer.setFont(getFont()));

    this.call = call;
    // Only the graphic (pane) is shown, never the cell text.
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    String style = "-fx-padding: 0.083333em;";

    Button buy = new Button(Messages.format("LBL_BUY"));
    buy.setStyle(style);
    buy.getStyleClass().add(AppConfig.useGreenForBuy() ? "button-green" : "button-blue");
    buy.setOnAction(e -> orderDialog(true));
    buy.setMaxWidth(Double.MAX_VALUE);
    buy.setMaxHeight(Double.MAX_VALUE);
    buy.setFocusTraversable(false);
    buy.setTextFill(Color.WHITE);

    Button sell = new Button(Messages.format("LBL_SELL"));
    sell.setStyle(style);
    sell.getStyleClass().add("button-red");
    sell.setOnAction(e -> orderDialog(false));
    sell.setMaxWidth(Double.MAX_VALUE);
    sell.setMaxHeight(Double.MAX_VALUE);
    sell.setFocusTraversable(false);
    sell.setTextFill(Color.WHITE);

    HBox.setHgrow(buy, Priority.ALWAYS);
    HBox.setHgrow(sell, Priority.ALWAYS);
    // Both buttons grow without limit, so each takes an equal share of the row width.
    buttons = new HBox(buy, sell);

    pane.setCenter(buttons);
  }

  private void orderDialog(boolean buy) {
    // The order is built from the row's item, not this cell's value; a row with no item does
    // nothing.
    CallPutOption option = (CallPutOption)getTableRow().getItem();
    if (option == null) return;
    // The enclosing panel supplies the account id, time in force and quantity set below.
    OptionChainPanel parent = UIUtil.findAncestor(this, OptionChainPanel.class);
    LiveTicker ticker = call ? option.getCallTicker() : option.getPutTicker();
    MWOrder order = new MWOrder(parent.getAccountId(), ticker, buy ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, Enums.OrderType.LMT);
    // Runs before the explicit setters, so the limit price, time in force and quantity set after
    // it are the values left on the order.
    order.setFromDefaults();
    order.setLimitPrice(ticker.getMidpoint());
    order.setTif(parent.getTif());
    order.setQuantity(parent.getQuantity());

    OptionOrderDialog dialog = new OptionOrderDialog(parent, order);
    dialog.show();
  }

  @Override
  protected void updateItem(Object o, boolean b) {
    super.updateItem(o, b);

    if (b) {
      // An empty cell shows nothing at all, not even the buttons.
      setGraphic(null);
      return;
    }
    setGraphic(pane);

    // The value is the list of orders for this option; when it is null or empty, the buttons
    // return in place of any earlier summary.
    List<MWOrder> orders = (List<MWOrder>)o;
    if (Util.isEmpty(orders)) {
      pane.setCenter(buttons);
      return;
    }

    MWOrder order = orders.get(0);
    MWOrder parent = order.getParentOrder();
    // The parent order is shown instead of the first order when it is active and has the same
    // account instrument (compared by reference).
    if (parent != null && parent.isActive() && parent.getAcctInstrument() == order.getAcctInstrument())
      order = parent;

    String text = "";
    String operator;

    if (order.isEntryOrder()) operator = "+";
    else operator = "-";

    if (!order.isLimit()) operator += order.getType()+" ";

    text += operator + order.format("quantity");

    if (order.isLimit()) {
      text += "@" + order.format("limitPrice");
    }
    else if (order.isStop()) {
      text += "@" + order.format("stopPrice");
    }

    renderer.setText(text);
    renderer.setOrder(order);
    pane.setCenter(renderer);

    // Called once the text and order are both set, so one redraw shows them together.
    renderer.postUpdate();
  }

  public boolean isCancel(MouseEvent e) {
    // When the event targets this cell, its x is already local; otherwise scene coordinates are
    // converted.
    if (e.getTarget() == this) return isCancel(e.getX());
    Point2D p = sceneToLocal(e.getSceneX(), e.getSceneY());
    return isCancel(p.getX());
  }

  public boolean isCancel(double x) {
    // True only while an order summary is shown, for the rightmost 20 px, the width of the cancel
    // box OrderRenderer draws: with a width of 120, x from 100 to 120.
    if (pane.getCenter() != renderer) return false;
    MWOrder order = renderer.getOrder();
    if (order == null) return false;
    return x >= getWidth()-20 && x <= getWidth();
  }

  public MWOrder getOrder() {
    return renderer.getOrder();
  }

  private BorderPane pane = new BorderPane();
  private HBox buttons;
  private OrderRenderer renderer;
  private boolean call = true;
}
