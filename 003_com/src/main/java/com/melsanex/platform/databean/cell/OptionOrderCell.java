/*
 * A table cell for an option chain row that shows Buy and Sell buttons, or a one-line summary of
 * an order once the cell's item holds orders. The buttons build a limit order from the row's
 * CallPutOption. The `call` flag, fixed at construction, picks the call or the put ticker. The
 * account, time in force and quantity come from the enclosing OptionChainChooser, and the order
 * then opens in an OptionOrderDialog. When an order is shown, `isCancel` lets mouse handling
 * detect clicks on the cell's rightmost 20 pixels.
 */
package com.melsanex.platform.databean.cell;

import app.optionchain.OptionChainChooser;
import app.optionchain.OptionOrderDialog;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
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

public class OptionOrderCell extends TableCell
{
  private BorderPane pane = new BorderPane();
  private boolean call = true;
  private HBox buttons;
  private OrderRenderer renderer;

  public OptionOrderCell(final boolean call)
  {
    super();
    renderer = new OrderRenderer();
    renderer.setFont(getFont());
    // Keeps the renderer's font in step with the cell's font, since CSS can change it after
    // construction.
    fontProperty().addListener( (obs, ov, nv) -> renderer.setFont(getFont()) );

    this.call = call;
    // Only the graphic (the pane) is drawn; the item itself is never rendered as text.
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    final String spacing = "-fx-padding: 0.083333em;";
    Button buy = new Button(Messages.get("LBL_BUY"));
    buy.setStyle(spacing);
    if (PlatformSettings.isGreenBuy())
      buy.getStyleClass().add("button-green");
    else
      buy.getStyleClass().add("button-blue");
    buy.setOnAction(e -> orderDialog(true));
    buy.setMaxWidth(Double.MAX_VALUE);
    buy.setMaxHeight(Double.MAX_VALUE);
    buy.setFocusTraversable(false);
    buy.setTextFill(Color.WHITE);

    Button sell = new Button(Messages.get("LBL_SELL"));
    sell.setStyle(spacing);
    sell.getStyleClass().add("button-red");
    sell.setOnAction(e -> orderDialog(false));
    sell.setMaxWidth(Double.MAX_VALUE);
    sell.setMaxHeight(Double.MAX_VALUE);
    sell.setFocusTraversable(false);
    sell.setTextFill(Color.WHITE);

    HBox.setHgrow(buy, Priority.ALWAYS);
    HBox.setHgrow(sell, Priority.ALWAYS);
    buttons = new HBox(buy, sell);
    pane.setCenter(buttons);
  }

  private void orderDialog(boolean buy)
  {
    // The option comes from the row's item, not the cell's item, which holds the order list;
    // without a row item nothing happens.
    CallPutOption option = (CallPutOption)getTableRow().getItem();
    if (option == null) return;
    OptionChainChooser chooser = (OptionChainChooser)UIUtil.findParent(this, OptionChainChooser.class);
    LiveTicker quote = (call ? option.getCallTicker() : option.getPutTicker());
    final MWOrder order = new MWOrder(chooser.getAccount(), quote, buy ? OrderAction.BUY : OrderAction.SELL, OrderType.LMT);
    order.setFromDefaults();
    // The limit price starts at the chosen ticker's midpoint and replaces whatever
    // `setFromDefaults` put there.
    order.setLimitPrice(quote.getMidpoint());
    order.setTif(chooser.getTif());
    order.setQuantity(chooser.getQuantity());
    new OptionOrderDialog(chooser, order).show();
  }

  @Override
  protected void updateItem(Object item, boolean empty)
  {
    super.updateItem(item, empty);
    if (empty)
    {
      setGraphic(null);
    }
    else
    {
      setGraphic(pane);
      // The cell's item is a list of orders, and only its first entry is summarised.
      final List<MWOrder> orders = (List<MWOrder>)item;
      if (CommonUtil.isEmpty(orders))
      {
        // A null or empty list puts the Buy/Sell buttons back in place of the renderer.
        pane.setCenter(buttons);
      }
      else
      {
        MWOrder order = orders.get(0);
        // Show the parent order while it is still active on the same instrument
        MWOrder parent = order.getParentOrder();
        // The instrument check uses reference equality, so the parent is shown only when it holds
        // the very same instrument object.
        if (parent != null && parent.isActive() && parent.getAcctInstrument() == order.getAcctInstrument())
          order = parent;
        // Entry orders get "+" and others "-". A non-limit order also gets its type and a space.
        // Limit orders end in "@limitPrice", stops in "@stopPrice", so a limit entry reads
        // "+quantity@price".
        String dir = "";
        if (order.isEntryOrder())
          dir = "+";
        else
          dir = "-";
        if (!order.isLimit())
          dir += order.getType()+" ";
        String s = dir+order.format("quantity");
        if (order.isLimit())
          s += "@"+order.format("limitPrice");
        else if (order.isStop())
          s += "@"+order.format("stopPrice");

        renderer.setText(s);
        renderer.setOrder(order);
        pane.setCenter(renderer);
        // Called after text and order are set so the renderer redraws with both.
        renderer.postUpdate();
      }
    }
  }

  public boolean isCancel(MouseEvent e)
  {
    // When the cell itself is the target, the event's x is already local; otherwise scene
    // coordinates are converted to this cell's space.
    if (e.getTarget() == this)
      return isCancel(e.getX());
    Point2D p = sceneToLocal(e.getSceneX(), e.getSceneY());
    return isCancel(p.getX());
  }

  public boolean isCancel(double clickX)
  {
    // Clicks count as cancels only while the renderer, not the buttons, is displayed and has an
    // order.
    if (pane.getCenter() != renderer) return false;
    if (renderer.getOrder() == null) return false;
    // The cancel area is the rightmost strip of the cell
    int width = 20;
    // For a cell 100 wide, x from 80 to 100 inclusive is inside the cancel strip.
    return clickX >= getWidth()-width && clickX <= getWidth();
  }

  public MWOrder getOrder()
  {
    return renderer.getOrder();
  }
}
