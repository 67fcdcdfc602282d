/*
 * Lays out an order-entry panel above a Submit/Cancel button row and handles submitting,
 * modifying, cancelling and discarding the order the panel currently shows. Each button handler
 * reads the order from the panel, disables the panel and both buttons, shows a wait cursor and
 * hands the service call to Globals.execute. Afterwards it posts context.refresh() and a cursor
 * reset through Platform.runLater, so that UI work runs on the JavaFX application thread.
 * refreshButtons sets button labels, side styling and enabled state from the order and the context
 * node. The context's tifOverride listener is removed again by destroy.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceManager;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Pane containing Order Entry panel and Submit/Cancel buttons.
 */
public class OrderButtonPane extends VBox implements Refreshable
{
  private OrderEntryPanel2 orderPane;
  private Button submitButton, cancelButton;
  private ChangeListener orderListener;
  /**
   * Shared model; refreshButtons casts it to Node, so it must also be a JavaFX node there.
   */
  private OrderEntryModel context;

  public OrderButtonPane(OrderEntryModel context)
  {
    super(5);
    setAlignment(Pos.TOP_CENTER);
    setPadding(insets(5,0,1,1));
    this.context = context;
    // Kept in a field so destroy can remove the same instance; each new tifOverride value is cast
    // to MWOrder and loaded into the panel.
    orderListener = (v, oOld, oNew) -> orderPane.setOrder((MWOrder)oNew);

    orderPane = new OrderEntryPanel2(context);
    orderPane.setAlignment(Pos.CENTER);

    cancelButton = createTextButton("BTN_CANCEL", (EventHandler)null);
    submitButton = createActionButton("BTN_SUBMIT", null);
    cancelButton.setOnAction(e -> {
      MWOrder order = orderPane.getOrder();
      if (order == null)
        return;
      orderPane.setDisable(true);
      submitButton.setDisable(true);
      cancelButton.setDisable(true);
      setCursor(Cursor.WAIT);
      Globals.execute(() -> {
        try
        {
          // New or locally adjusted orders are only dropped from the directory; other orders go to
          // the service for a real cancel.
          if (order.isNew() || order.isAdjusted())
            OrderDirectory.discardOrder(order);
          else
            ServiceManager.cancelOrder(order);
        }
        catch (Exception ex)
        {
          showError("TITLE_E_CANCEL_ORDER", ex.getMessage());
        }
        finally
        {
          Platform.runLater(() -> {
            context.refresh();
            setCursor(null);
          });
        }
      });
      // Runs right after the task is scheduled, not after the cancel completes.
      if (context.getOrderContext() != null)
        context.getOrderContext().getChartPanel().repaint();
    });
    
    submitButton.setOnAction(e -> {
      MWOrder order = orderPane.getOrder();
      if (order == null)
        return;
      // Bracket legs are captured before applyToOrder writes the panel's edits, so the service
      // receives both the previous and the new stop and limit legs.
      MWOrder otoStop = order.getStopTrailOrder();
      MWOrder otoProfit = order.getLimitOrder();

      orderPane.applyToOrder();

      orderPane.setDisable(true);
      submitButton.setDisable(true);
      cancelButton.setDisable(true);
      setCursor(Cursor.WAIT);
      Globals.execute(() -> {
        MWOrder o = null;
        try
        {
          o = orderPane.getOrder();
          if (o != null)
          {
            // A null context TIF falls back to the order's adjusted TIF.
            ServiceManager.modifyBracketOrders(o, otoStop, otoProfit, o.getStopTrailOrder(), o.getLimitOrder(), false, 
                context.getExitStrategy(), context.getTif() == null ? o.getAdjustedTif() : context.getTif(), context);
            if (context.getOrderContext() != null)
              context.getOrderContext().getChartPanel().repaint();
          }
        }
        catch (MWException ex)
        {
          // A service error ends the task quietly once the refresh is posted; any other throwable
          // is rethrown after the same refresh is posted.
          Platform.runLater(() -> {
            context.refresh();
            setCursor(null);
          });
          return;
        }
        catch (Throwable t)
        {
          Platform.runLater(() -> {
            context.refresh();
            setCursor(null);
          });
          throw t;
        }
        Platform.runLater(() -> {
          context.refresh();
          setCursor(null);
        });
      });
    });
    
    HBox buttonRow = context.createRow(submitButton, cancelButton);
    buttonRow.setAlignment(Pos.CENTER);
    getChildren().setAll(orderPane, buttonRow);
    // Disabling the pane also disables both buttons, while re-enabling only re-enables the panel;
    // the buttons stay disabled until refreshButtons runs.
    disabledProperty().addListener((v, oOld, oNew) -> {
        if(oNew) {
            submitButton.setDisable(true);
            cancelButton.setDisable(true);
        }
      orderPane.setDisable(oNew);
    });
    
    context.tifOverrideProperty().addListener(orderListener);
  }


  @Override
  public void destroy()
  {
    context.tifOverrideProperty().removeListener(orderListener);
    orderPane.destroy();
  }

  public OrderEntryPanel2 getOrderPane()
  {
    return orderPane;
  }


  public void setOrder(MWOrder order)
  {
    orderPane.setOrder(order);
  }


  /**
   * Example: a non-new, adjusted sell order gives a Modify button in sell styling and a Discard
   * button; a null order gives Submit in buy styling with both buttons disabled.
   */
  public void refreshButtons()
  {
    MWOrder order = orderPane.getOrder();
    orderPane.setDisable(((Node)context).isDisable());
    styleForSide(submitButton, (order == null) || order.isBuy());
    submitButton.setText(order == null || order.isNew() ? localize("BTN_SUBMIT") : localize("BTN_MODIFY"));
    submitButton.setDisable(order == null || ((Node)context).isDisable());
    cancelButton.setText(order != null && (order.isNew() || order.isAdjusted()) ? localize("BTN_DISCARD") : localize("BTN_CANCEL"));
    cancelButton.setDisable(order == null || ((Node)context).isDisable());
  }
}
