/*
 * Builds an order-entry dialog around an OrderEntryPanel2, with a ticker display, an optional
 * instrument chooser and buttons to submit, cancel or discard, close and open presets. Choosing an
 * instrument builds a fresh default order for it and updates the title, ticker and panel. Submit
 * and cancel disable the controls, run the service call through Globals.execute and come back
 * through UIUtil.invokeOnFxThread to refresh. A successful submit also force-closes the dialog.
 * close discards the displayed order from OrderDirectory before closing.
 */
package app.order.ui;

import app.ui.ChartContext;
import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceManager;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.BorderPane;

/**
 * JavaFX Order Entry window.
 * Contains the following elements:
 * - Instrument Chooser
 * - Order Entry Panel (OrderEntryPanel2)
 * - Ticker Display (TickerTable)
 * - Buttons: Submit, Cancel, Close, Preset 
 */
public class OrderDialog extends ValidatedDialog
{
  private InstrumentChooser symbolSelector;
  private OrderEntryPanel2 orderPane;
  private Button modifyButton;
  private Button presetsButton;
  
  
  public OrderDialog(MWOrder order)
  {
    this(order, null);
  }


  /**
   * With a chart context, the chooser is hidden, chart syncing is switched on and account changes
   * in the panel are pushed to the chart.
   */
  public OrderDialog(MWOrder order, ChartContext context)
  {
    super(true);
    orderPane = new OrderEntryPanel2(context);
    orderPane.setPadding(this.insets(2,20,2,20));
    orderPane.setOrder(order);
    updateTitle();
    setIcon(Icon.ORDERS);

    String s = "-fx-font-weight: bold;";
    modifyButton = createButton("BTN_MODIFY");
    modifyButton.setStyle(s);
    // The button is created with the modify label and relabelled Submit when there is no order yet
    // or it has not been sent.
    if (order == null || order.isNew())
      modifyButton.setText(localize("BTN_SUBMIT"));
    modifyButton.setOnAction(e -> submitOrder());

    presetsButton = createButton("BTN_PRESETS", e -> {
      MWOrder o = getOrder();
      if (o == null || o.getAcctInstrument() == null)
        return;
      InstrumentOrderPresetsDialog dialog = new InstrumentOrderPresetsDialog(o.getAcctInstrument());
      dialog.show();
    });

    // Label depends on whether the order already exists at the service: Cancel Order for live
    // orders, Discard for new or missing ones.
    cancelButton = createCancelButton(order != null && !order.isNew() ? "BTN_CANCEL_ORDER" : "BTN_DISCARD");
    cancelButton.setStyle(s);
    cancelButton.getStyleClass().add("button-yellow");
    cancelButton.setOnAction(e -> {
      MWOrder o = getOrder();
      if (o != null)
      {
        // A new order is just dropped; a live one is cancelled in the background, and close runs
        // right after scheduling without waiting for the result.
        if (o.isNew())
          OrderDirectory.discardOrder(o);
        else
          cancelOrder();
      }
      close();
    });
    // Only live orders get a separate Close button, which discards the local order and closes
    // without a cancel request.
    if (order != null && !order.isNew())
    {
      ButtonBase closeButton = createButton("BTN_CLOSE", e -> {
        OrderDirectory.discardOrder(getOrder());
        close();
      });
      setBottomButtons(modifyButton, cancelButton, closeButton, presetsButton);
    }
    else
      setBottomButtons(modifyButton, cancelButton, presetsButton);

    TickerTable tdp = new TickerTable();
    if (order != null)
      tdp.showInstrument(order.getTicker());

    symbolSelector = new InstrumentChooser();
    if (order != null)
      symbolSelector.setInstrument(order.getInstrument());
    symbolSelector.instrumentProperty().addListener((v, oOld, oNew) -> {
        createOrderForInstrument(oNew);
        updateTitle();
        tdp.showInstrument(LiveTicker.get(oNew));
        orderPane.setInstrument(oNew);
        fitSceneSize();
    });

    orderPane.orderProperty().addListener(e -> UIUtil.invokeLater(() -> updateTitle()));

    if (context != null)
    {
      context.setSyncEnabled(true);
      orderPane.accountProperty().addListener((v, oOld, oNew) -> context.setAccount(oNew));
    }

    // Example: a new order with no context shows the chooser and focuses it; a chart context or a
    // live order hides it and shows only the ticker.
    boolean showSymbolBar = order == null || order.isNew();
    if (context != null)
      showSymbolBar = false;

    BorderPane holder = new BorderPane();
    holder.setTop(showSymbolBar ? createVBox(createRow(createLabel("LBL_SYMBOL"), symbolSelector), tdp) : tdp);
    holder.setLeft(orderPane);
    setCenterNode(holder);

    updateModifyButton();

    setMinWidth(350);
    setMinHeight(270);

    if (showSymbolBar)
      focusNode(symbolSelector);
  }

  @Override
  public void close()
  {
    OrderDirectory.discardOrder(getOrder());
    super.close();
  }

  private void updateTitle()
  {
    MWOrder order = getOrder();
    // The title has three cases: no order, a new order, or an existing order, the last two showing
    // the instrument's display symbol.
    if (order == null)
      setTitle(localize("TITLE_CREATE_ORDER"));
    else if (order.isNew())
      setTitle(localize("TITLE_NEW_ORDER", order.getAcctInstrument().getSymbolDisplay()));
    else
      setTitle(localize("TITLE_MODIFY_ORDER", order.getAcctInstrument().getSymbolDisplay()));
  }

  private MWOrder getOrder()
  {
    if (orderPane == null)
      return null;
    return orderPane.getOrder();
  }
  
  @Override
  public void destroy()
  {
    super.destroy();
    if (orderPane != null)
      orderPane.destroy();
    if (symbolSelector != null)
      symbolSelector.destroy();
  }

  private void createOrderForInstrument(MWInstrument instr)
  {
    // An instrument is replaced by its active contract before use; the new order is a market buy
    // on the account found for it, then filled from defaults.
    if (instr != null)
      instr = instr.getActiveContract();
    MWOrder order = new MWOrder(ServiceManager.findAccountFor(instr).getAccountID(), LiveTicker.get(instr), Enums.OrderAction.BUY, Enums.OrderType.MKT);
    order.setFromDefaults();
    orderPane.setOrder(order);
  }

  private void submitOrder()
  {
    // If there is no order nothing is submitted and the controls stay as they are.
    MWOrder order = getOrder();
    if (order == null)
      return;
    disableControls();
    showWaitCursor();
    // Bracket legs are read before applyToOrder so the service sees the old and new legs side by
    // side.
    MWOrder otoStop = order.getStopTrailOrder();
    MWOrder otoProfit = order.getLimitOrder();

    orderPane.applyToOrder();

    Globals.execute(() -> {
      try
      {
        MWOrder o = getOrder();
        if (o == null)
          return;
        // A false result leaves the dialog open; the finally block still refreshes it and restores
        // the cursor.
        if (!ServiceManager.modifyBracketOrders(o, otoStop, otoProfit, o.getStopTrailOrder(), o.getLimitOrder(), false, null, null, this))
          return;
        UIUtil.invokeOnFxThread(() -> {
          // A modal dialog is closed only once it is unblocked, via setOnUnblock; otherwise it
          // closes at once.
          if (isModal())
            setOnUnblock(() -> UIUtil.invokeOnFxThread(() -> forceClose(false)));
          else
            forceClose(false);
        });
      }
      catch (MWException ex)
      {
        ex.printStackTrace();
        OrderUtil.handleOrderError(ex, this);
      }
      finally
      {
        UIUtil.invokeOnFxThread(() -> {
          refresh();
          showDefaultCursor();
        });
      }
    });
  }


  private void cancelOrder()
  {
    MWOrder order = getOrder();
    if (order == null)
      return;
    disableControls();
    showWaitCursor();
    Globals.execute(() -> {
      try
      {
        ServiceManager.cancelOrder(order, this);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      finally
      {
        UIUtil.invokeOnFxThread(() -> {
          showDefaultCursor();
          refresh();
        });
      }
    });
  }


  /**
   * refresh later re-enables the chooser, panel and modify button, but not cancel or presets.
   */
  private void disableControls()
  {
    symbolSelector.setDisable(true);
    orderPane.setDisable(true);
    modifyButton.setDisable(true);
    cancelButton.setDisable(true);
    presetsButton.setDisable(true);
  }


  @Override
  public void refresh()
  {
    symbolSelector.setDisable(false);
    orderPane.setDisable(false);
    orderPane.refreshControls();
    updateModifyButton();
    fitSceneSize();
  }


  private void updateModifyButton()
  {
    modifyButton.setDisable(false);
    MWOrder order = getOrder();
    // A null order is styled as the buy side.
    styleForSide(modifyButton, (order == null) || order.isBuy());
  }
}
