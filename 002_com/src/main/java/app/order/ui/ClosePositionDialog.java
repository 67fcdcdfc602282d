/*
 * Presents a dialog that closes one open position or a net position summary, either at market or
 * by placing, changing or cancelling the stop, trailing-stop and limit orders that protect it. The
 * constructor picks the source, builds the controls, loads the current orders into them with
 * applyPosition or applyPositionSummary, then lays them out. Price spinners are replaced rather
 * than updated when a pips mode flips or refreshPrices runs, so rebuildLayout must follow to show
 * the new instances. The Modify button runs submitOrders off the UI thread, where the check boxes
 * choose which orders are sent, modified or cancelled through ServiceManager and OrderDirectory.
 * Ticker property changes keep the reference price and rate id current for market closes, and the
 * shared updating flag keeps check-box handlers quiet while controls are set from code.
 */
package app.order.ui;

import app.trade.PositionInfo;
import app.ui3.QuantityField;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * Acts as its own listener on the position's ticker: applyPosition and applyPositionSummary
 * register it, and destroy removes it.
 */
public class ClosePositionDialog extends ValidatedDialog implements PropertyChangeListener {
  private CheckBox marketCheck, stopCheck, trailCheck, limitCheck;
  private QuantityField quantityInput;
  private Spinner limitPriceSpinner, stopPriceSpinner, trailOffsetSpinner, marketRangeSpinner, referencePriceSpinner;
  private CheckBox useMarketRangeCheck, limitPipsCheck, stopPipsCheck, trailPipsCheck, trailFixedCheck;
  private Spinner trailPointsSpinner;
  private ComboBox positionCombo;
  private Button modifyButton;
  /**
   * Ticker display shown above the form; its ticker is switched each time a position is applied.
   */
  private TickerTable priceBinder;
  private Position position;
  private PositionSummary positionSummary;
  /**
   * Rate id of the latest ticker update, copied onto market close orders together with the
   * reference price.
   */
  private String rateId;
  /**
   * Set while controls are changed from code; every check-box handler defined here returns early
   * while it is true, so programmatic selection does not reset prices or re-enter updateControls.
   */
  private boolean updating = false;
  private OrderType orderType; 
  /**
   * Reloads the position chooser when the open-position set changes; registered only by the
   * single-position constructor, but removed in destroy in either case.
   */
  private Runnable positionsListener = () -> refreshPositionList();
  
  /**
   * The position must be stored before buildControls, because buildControls creates the position
   * chooser only when it is non-null.
   */
  public ClosePositionDialog(Position position, OrderType orderType) {
    this.position = position;
    setTitle(formatMessage("TITLE_CLOSE_POSITION", position.getInstrument().getSymbolDisplay()));
    buildControls();
    // Must follow buildControls, since applyPosition writes into the check boxes and spinners
    // created there.
    this.applyPosition(position, orderType);
    // Layout comes last because applyPosition may replace spinners through refreshPrices.
    rebuildLayout();
    Positions.addListener(positionsListener);
  }

  /**
   * Net form: position stays null, so no position chooser and no market-order row are built.
   */
  public ClosePositionDialog(PositionSummary positionSummary, OrderType orderType) {
    this.positionSummary = positionSummary;
    setTitle(formatMessage("TITLE_CLOSE_POSITION", positionSummary.getInstrument().getSymbolDisplay()));
    buildControls();
    this.applyPositionSummary(positionSummary, orderType);
    rebuildLayout();
  }
  
  @Override
  public void destroy() {
    // Unregisters both listeners so the closed dialog no longer reacts to position or price
    // changes.
    super.destroy();
    Positions.removeListener(positionsListener);
    getTicker().removePropertyChangeListener(this);
  }
  
  /**
   * Creates every control except the price spinners, then refreshPrices at the end creates the
   * limit, stop, trail and reference spinners; the check-box handlers read those spinners only
   * when fired, so they can be defined before the spinners exist.
   */
  protected void buildControls() {
    setTopMessage("MSG_CLOSE_POSITION", 500);
    setIcon(Icon.POSITIONS);
    
    MWInstrument instrument = getInstrument18();

    if (position != null)
      positionCombo = createComboBox(Positions.getOpen(), position, () -> {
        applyPosition((Position)positionCombo.getValue(), OrderType.MKT);
        rebuildLayout();
      });
    
    quantityInput = new QuantityField(instrument);
    marketCheck = createCheckBox("LBL_MARKET_ORDER");
    // Market range starts at 0.1 and runs from 0 to 10 in steps of 0.1; it is used only when the
    // range box is selected.
    marketRangeSpinner = createDoubleSpinner(0.1, 0, 10, 0.1); 
    useMarketRangeCheck = createCheckBox("LBL_MARKET_RANGE");
    // Selecting stop resets its spinner to the default stop price and clears trail, since only one
    // stop or trail order is kept per position.
    stopCheck = createActionCheckBox("LBL_STOP_ORDER", e -> {
      if (updating) return;
      updating = true;
      try {
        if (stopCheck.isSelected()) {
          stopPriceSpinner.getValueFactory().setValue(getDefaultStopPrice());
          trailCheck.setSelected(false);
        }
        updateControls();
      } finally {
        updating = false;
      } 
    });
    
    // Converts the current stop value between a price and a pip distance so it keeps its meaning
    // when the mode flips.
    stopPipsCheck = createActionCheckBox("LBL_USE_PIPS", e -> {
      if (stopPriceSpinner == null || updating) return;

      // The following is only called if use pips changes with from the UI
      double stopPrice = Util.toDouble(stopPriceSpinner.getValue());
      MWInstrument inst = getInstrument18();
      double defPrice = inst.getOrderPreset().getStopOffset() * getTicker().getTickSize();
      double offset = 0;
      double tickSize = inst.getPointSize();
      // To pips: the distance from the reference price in points, made negative and rounded to one
      // decimal, e.g. reference 1.2000, stop 1.1950, point 0.0001 gives -50.0; a zero stop falls
      // back to the instrument preset.
      if (stopPipsCheck.isSelected()) {
        offset = defPrice / tickSize;
        if (stopPrice != 0)
          offset = (getReferencePrice() - stopPrice) / tickSize;
        offset = Util.roundDouble(-1 * Math.abs(offset), 1);
      }
      else {
        if (stopPrice != 0)
          offset = stopPrice;
        else offset = defPrice;
        offset = Math.abs(offset * tickSize);
        if (getSignedQuantity() > 0)
          offset = getReferencePrice() - offset;
        else offset = getReferencePrice() + offset;
      }
      // The spinner is replaced by one matching the new mode, so the layout must be rebuilt to
      // show it.
      setStopPriceValue(offset);
      this.rebuildLayout();
    });  

    // Mirror of the stop box: selecting trail loads the default trail offset and clears stop.
    trailCheck = createActionCheckBox("LBL_TRAIL_ORDER", e -> {
      if (updating) return;
      updating = true;
      try {
        if (trailCheck.isSelected()) {
          trailOffsetSpinner.getValueFactory().setValue(getDefaultTrailOffset());
          stopCheck.setSelected(false);
        }
        updateControls();
      } finally {
        updating = false;
      } 
    });
    // Same conversion as the stop pips toggle, applied to the trail offset: to pips it becomes a
    // negative point distance, and back to price it lands below the reference for a long and above
    // it for a short.
    trailPipsCheck = createActionCheckBox("LBL_USE_PIPS", e -> {
      if (trailOffsetSpinner == null || updating) return;

      // The following is only called if use pips changes with from the UI
      double stopPrice = Util.toDouble(trailOffsetSpinner.getValue());
      MWInstrument inst = getInstrument18();
      double defPrice = inst.getOrderPreset().getTrailOffset() * getTicker().getTickSize();
      double offset = 0;
      double tickSize = inst.getPointSize();
      double refPrice = getReferencePrice();
      if (trailPipsCheck.isSelected()) {
        offset = defPrice / tickSize;
        if (stopPrice != 0)
          offset = (refPrice - stopPrice) / tickSize;
        offset = Util.roundDouble(-1 * Math.abs(offset), 1);
      }
      else {
        if (stopPrice != 0)
          offset = Math.abs(stopPrice * tickSize);
        else offset = defPrice;
        if (getSignedQuantity() > 0)
          offset = refPrice - offset;
        else offset = refPrice + offset;
      }
      setTrailOffsetValue(offset);
      this.rebuildLayout();
    });  
    // Limit does not clear stop or trail, since a limit can be kept beside either.
    limitCheck = createActionCheckBox("LBL_LIMIT_ORDER", e -> {
      if (updating) return;
      if (limitCheck.isSelected())
        limitPriceSpinner.getValueFactory().setValue(getDefaultLimitPrice());
      updateControls();
    });
    // To pips the distance stays positive, e.g. limit 1.2050 against reference 1.2000 at point
    // 0.0001 gives 50.0; back to price it is added to the reference for a long and subtracted for
    // a short.
    limitPipsCheck = createActionCheckBox("LBL_USE_PIPS", e -> {
      if (limitPriceSpinner == null || updating) return;

      // The following is only called if use pips changes with from the UI
      double limitPrice = (Double)limitPriceSpinner.getValue();
      MWInstrument inst = getInstrument18();
      double defPrice = inst.getOrderPreset().getLimitOffset() * getTicker().getTickSize();
      double offset = 0;
      double tickSize = inst.getPointSize();
      if (limitPipsCheck.isSelected()) {
        offset = defPrice / tickSize;
        if (limitPrice != 0)
          offset = (limitPrice - getReferencePrice()) / tickSize;
        offset = Util.roundDouble(Math.abs(offset), 1);
      }
      else {
        if (limitPrice != 0)
          offset = limitPrice * tickSize;
        else offset = defPrice;
        if (getSignedQuantity() > 0)
          offset = getReferencePrice() + offset;
        else offset = getReferencePrice() - offset;
      }
      setLimitPriceValue(offset);
      this.rebuildLayout();
    });  
    
    // Fixed trailing needs the points spinner, whose value is raised to at least 10, its minimum.
    trailFixedCheck = createActionCheckBox("LBL_TRAIL_FIXED", e -> {
      if (updating) return;
      if (trailFixedCheck.isSelected() && !trailFixedCheck.isDisable()) {
         trailPointsSpinner.setDisable(false);
         if (Util.toInt(trailPointsSpinner.getValue()) < 10)
           trailPointsSpinner.getValueFactory().setValue(10);
      }
      else trailPointsSpinner.setDisable(true);
    });
    // Trail points start at 10 and run from 10 to 1000.
    trailPointsSpinner = createIntSpinner(10, 10, 1000, 1);

    // Orders are sent off the UI thread; the dialog closes, back on the UI thread, only when
    // submitOrders reports success, otherwise it stays open.
    modifyButton = createButton("BTN_MODIFY", e -> TaskRunner.runAsync(() -> {
      if (submitOrders()) UIUtil.runLater(() -> closeDialog(false));
    }));
    setBottomButtons(modifyButton, createCancelButton());

    // Must exist before applyPosition, which sets its ticker.
    priceBinder = new TickerTable();
    // No spinners exist yet, so each is created with its default value.
    refreshPrices();
  }
  
  /**
   * Search order for a position: the stop or trail order attached to it, then an active one found
   * by ticket, then, for net-order accounts, the net stop order for the instrument and account.
   * For a summary only the net stop order is searched, without an account filter. May return null.
   */
  private MWOrder findStopTrailOrder() {
    MWOrder stopTrailOrder = null;
    if (position != null) {
      // Find the attached stop or trail order for this position.
      stopTrailOrder = position.getStopTrailOrder();
      if (stopTrailOrder == null) {
        stopTrailOrder = OrderDirectory.findActiveStopTrailOrder(position.getTicket());
        if (stopTrailOrder == null && position.getAccount().isNetOrders())
          stopTrailOrder = OrderDirectory.findNetStopOrder(position.getInstrument(), position.getAccountId());
      }
    }
    else {
      stopTrailOrder = OrderDirectory.findNetStopOrder(positionSummary.getInstrument(), null);
    }
    return stopTrailOrder;
  }
  
  /**
   * Same search as findStopTrailOrder, applied to the limit order.
   */
  private MWOrder findLimitOrder() {
    MWOrder limitOrder = null;
    if (position != null) {
      // Find the attached limit order for this position.
      limitOrder = position.getLimitOrder();
      if (limitOrder == null) {
        limitOrder = OrderDirectory.findActiveLimitOrder(position.getTicket());
        if (limitOrder == null && position.getAccount().isNetOrders())
          limitOrder = OrderDirectory.findNetLimitOrder(position.getInstrument(), position.getAccountId());
      }
    }
    else {
      limitOrder = OrderDirectory.findNetLimitOrder(positionSummary.getInstrument(), null);
    }
    return limitOrder;
  }
  
  /**
   * Default limit from OrderUtil for the closing side (a short position passes true), in pips or
   * price according to the pips box, rounded by the instrument.
   */
  private double getDefaultLimitPrice() {
    return (getInstrument18()).round(OrderUtil.computeEntryPrice(getTicker(), getSignedQuantity() < 0, limitPipsCheck.isSelected()));
  }
  
  private double getDefaultStopPrice() {
    return (getInstrument18()).round(OrderUtil.computeStopPrice(getTicker(), getSignedQuantity() < 0, stopPipsCheck.isSelected()));
  }

  /**
   * Starts from the instrument's trail offset amount, or a computed trail price when the account
   * does not use trail offsets; a negative result is clamped to 0 before rounding.
   */
  private double getDefaultTrailOffset() {
    MWInstrument inst = getInstrument18();
    double price = inst.getTrailOffsetAmount();
    
    if(!ServiceManager.usesTrailOffset(getAccount()))
      price = OrderUtil.computeTrailPrice(getTicker(), getSignedQuantity() < 0, trailPipsCheck.isSelected()); 
    if (price < 0) price = 0;
    return inst.round(price);
  }
  
  /**
   * Runs off the UI thread. tpOrder holds the existing stop or trail order and slOrder the
   * existing limit order; each path reuses, adjusts, creates or cancels them, and the method
   * returns false on a reject, a failed cancel or an MWException, true otherwise.
   */
  private boolean submitOrders() {
    MWInstrument instrument = getInstrument18();
    float qty = 0;

    MWOrder tpOrder = findStopTrailOrder();
    MWOrder slOrder = findLimitOrder();
    
    // The closing side is opposite to the position: a positive (long) quantity sells, a negative
    // one buys.
    OrderAction action = (getSignedQuantity() > 0) ? OrderAction.SELL : OrderAction.BUY;
    String ticket = position != null ? position.getTicket() : null;
    // Protective orders always cover the whole position; only a market close uses the quantity
    // typed in the field.
    float absQty = Math.abs(getSignedQuantity());
    String accountId = getAccountId();
    // Paired with endBusy in the finally block, which also runs on every early return.
    beginBusy();
    // A summary always works on net orders.
    boolean netOrders = position == null || position.getAccount().isNetOrders();
    
    try {
      // Market close: both existing protective orders are cancelled first, ignoring failures, so
      // they are not left behind after the close.
      if (marketCheck.isSelected()) {
        qty = quantityInput.getQuantity();
        try {
          ServiceManager.cancel(tpOrder);
        } catch(Exception e1) {}
        try {
          ServiceManager.cancel(slOrder);
        } catch(Exception e1) {}
        // Accounts that close by position close the chosen quantity directly; otherwise a close
        // market order is built.
        if (ServiceManager.closesByPosition(getAccount()) && position != null) {
          ServiceManager.closePositionQuantity(new PositionInfo(position), qty);
          return true;
        }
        else {
          // The order carries the reference price and rate id last shown in the dialog, plus the
          // optional market range.
          MWOrder order = OrderDirectory.createCloseMarket(accountId, getTicker(), ticket, action, TIF.GTC, qty);
          order.setEntryOrder(false);
          order.setRateId(rateId);
          order.setRate(Util.toFloat(referencePriceSpinner.getValue()));
          order.setMarketRange(Util.toFloat(marketRangeSpinner.getValue()));
          order.setUseMarketRange(useMarketRangeCheck.isSelected());
          if (netOrders)
            order.setNetClose(true);
          order.setPosition(position);
          ServiceManager.submit(order, this);
          // A reject is read from the order after submit returns.
          if (!Util.isEmpty(order.getRejectCode())) {
            showError(formatMessage("TITLE_ORDER_REJECTED", order.getRejectCode()), formatMessage("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
            return false;
          }
          return true;
        }
      }

      // Closing price used below to turn pip distances into prices: bid for a long, ask for a
      // short.
      double refPrice = getReferencePrice();
      if (ServiceManager.supportsBracketOrders(getAccount())) {
        // Each test is true when a box disagrees with the existing orders, e.g. limit checked
        // while no limit order exists, or unchecked while one does; any such change cancels both
        // orders so a new bracket is built from scratch.
        boolean otoCancel = (limitCheck.isSelected() == (slOrder == null));  // The user has chosen the opposite order.
        if (!otoCancel)
          otoCancel = (stopCheck.isSelected() == (tpOrder == null || tpOrder.isTrail())); // The user has chosen the opposite order.
        if (!otoCancel)
          otoCancel = (trailCheck.isSelected() == (tpOrder == null || !tpOrder.isTrail())); // The user has chosen the opposite order.
        if (otoCancel) {
          // Cancel the current order.
          ServiceManager.cancel(slOrder);
          try {
            ServiceManager.cancel(tpOrder);
          } catch(Exception e1) {}
          
          // Cleared so the steps below create fresh orders instead of adjusting cancelled ones.
          tpOrder = null;
          slOrder = null;
        }
        
        // If one of these is cleared, then the oTo has been cancelled and we need to create new orders.
        if (limitCheck.isSelected()) {
          double limitPrice = Util.toDouble(limitPriceSpinner.getValue());
          // Pips become an absolute price above the reference for a long and below for a short,
          // e.g. 50 pips at point 0.0001 from 1.2000 gives 1.2050 for a long; the order is then
          // sent as a price, hence usePips false.
          if (limitPipsCheck.isSelected()) {
            double offset = Math.abs(limitPrice * instrument.getPointSize());
            limitPrice = instrument.round(getSignedQuantity() > 0 ? refPrice + offset : refPrice - offset);
          }
          
          boolean usePips = false;
          // An existing order is changed only through its adjusted values, and only when the price
          // differs.
          if (slOrder != null) {
            // If it has changed, then adjust the order.
            if (slOrder.getLimitPrice() != limitPrice) {
              slOrder.setAdjustedLimitPrice((float)limitPrice);
              slOrder.setAdjustedUsePips(usePips);
            }
          }
          else {
            slOrder  = OrderDirectory.createOrder(accountId, getTicker(), ticket, action, absQty, (float)limitPrice, 0f, OrderType.LMT, TIF.GTC, null, usePips, false, netOrders);
            slOrder.setPosition(position);
          }
        }
        // stoplLoss modify.
        if (stopCheck.isSelected()) {
          double stopPrice = Util.toDouble(stopPriceSpinner.getValue());
          boolean usePips = false;
          
          // Stop pips become a price on the other side: below the reference for a long, above it
          // for a short.
          if (stopPipsCheck.isSelected()) {
            double offset = Math.abs(stopPrice * instrument.getPointSize());
            stopPrice = instrument.round(getSignedQuantity() > 0 ? refPrice - offset : refPrice + offset);
          } 

          if (tpOrder != null) {
            if (tpOrder.getAuxPrice() != stopPrice) {
              tpOrder.setAdjustedUsePips(usePips);
              tpOrder.setAdjustedAuxPrice((float)stopPrice);
            }
          }
          else {
            // Create an stopLoss order if it's not already there.
            tpOrder  = OrderDirectory.createOrder(accountId, getTicker(), ticket, action, absQty, 0f, (float)stopPrice, OrderType.STP, TIF.GTC, null, usePips, false, netOrders);
            tpOrder.setPosition(position);
          }
        }


        // The trail offset is sent as entered, with the pips flag kept rather than converted to a
        // price.
        if (trailCheck.isSelected()) {
          double offset = Util.toDouble(trailOffsetSpinner.getValue());
          boolean usePips = trailPipsCheck.isSelected();
          
          if (tpOrder != null) {
            if (tpOrder.getAuxPrice() != offset) {
              tpOrder.setAdjustedUsePips(usePips);
              tpOrder.setAdjustedAuxPrice((float)offset);
            }
          }
          else {
            // Create a trail order if it's not already there.
            tpOrder  = OrderDirectory.createOrder(accountId, getTicker(), ticket, action, absQty, 0f, (float)offset, OrderType.TRAIL, TIF.GTC, null, usePips, false, netOrders);
            tpOrder.setPosition(position);
          }
        }
        // Two new orders are placed together as one OCO group, keyed by the ticket or, for a
        // summary, a generated id.
        if (slOrder != null && slOrder.isNew() && tpOrder != null && tpOrder.isNew()) {
          String ocaId = ticket != null ? ticket : OrderDirectory.genOCOID();
          slOrder.setOCAId(ocaId);
          tpOrder.setOCAId(ocaId);
          ServiceManager.placeOCOOrders(Util.list(slOrder, tpOrder), this);
          return true;
        }
        else {
          // Post any new or changed orders
          if (slOrder != null) {
            if (slOrder.isNew())
              ServiceManager.submit(slOrder, this);
            else ServiceManager.modify(slOrder);
          }
          if (tpOrder != null) { 
            if (tpOrder.isNew())
              ServiceManager.submit(tpOrder, this);
            else ServiceManager.modify(tpOrder);
          }
        }
        if (position != null)
          position.resolveOrders();
        return true;
      }
      // Stop and Trail orders are mutually exclusive, so cancel the trailing stop order in Stop mode.
      else if (stopCheck.isSelected()) {
        if (tpOrder != null && tpOrder.isTrail()) {
          // A failed cancel stops here so no second stop or trail order is created beside the old
          // one.
          if (!cancelOrder(tpOrder)) return false;
          tpOrder = null;
        }
        double stopPrice = Util.toDouble(stopPriceSpinner.getValue());
        
        boolean usePips = false;

        if (stopPipsCheck.isSelected()) {
          double offset = Math.abs(stopPrice * instrument.getPointSize());
          stopPrice = instrument.round(getSignedQuantity() > 0 ? refPrice - offset : refPrice + offset);
        }
        if (tpOrder != null && tpOrder.isStop()) {
          // If it has changed, then adjust the order.
          if (tpOrder.getAuxPrice() != stopPrice || tpOrder.isNew()) {
            tpOrder.setAdjustedUsePips(usePips);
            tpOrder.setAdjustedAuxPrice((float)stopPrice);
            if (tpOrder.isNew())
              ServiceManager.submit(tpOrder, this);
            else ServiceManager.modify(tpOrder);
          }
        }
        else {
          // Create an stopLoss order if it's not already there.
          tpOrder  = OrderDirectory.createOrder(accountId, getTicker(), ticket, action, absQty, 0f, (float)stopPrice, OrderType.STP, TIF.GTC, null, usePips, false, netOrders);
          // Accounts that close by position group the new order under the position ticket.
          if (ServiceManager.closesByPosition(getAccount()))
            tpOrder.setOCAId(ticket);
          
          tpOrder.setPosition(position);
          ServiceManager.submit(tpOrder, this);
        }
        // Each order is checked for a reject before the limit step runs.
        if (!Util.isEmpty(tpOrder.getRejectCode())) {
          showError(formatMessage("TITLE_ORDER_REJECTED", tpOrder.getRejectCode()), formatMessage("MSG_ORDER_REJECTED", tpOrder.getRejectCode(), tpOrder.getRejectReason()));
          return false;
        }
      }
      else if (trailCheck.isSelected()) {
        // Mirror of the stop branch: an existing stop is cancelled before a trail is placed.
        if (tpOrder != null && tpOrder.isStop()) {
          if (!cancelOrder(tpOrder)) return false;
          tpOrder = null;
        }
        double offset = Util.toDouble(trailOffsetSpinner.getValue());

        boolean usePips = trailPipsCheck.isSelected();
        
        if (tpOrder != null && tpOrder.isTrail()) {
          // Besides the offset, a change in trail points or in fixed mode also triggers a modify.
          int trailPoints = Util.toInt(trailPointsSpinner.getValue());
          // If it has changed, then adjust the order.
          if (tpOrder.getAuxPrice() != offset || tpOrder.getTrailPoints() != trailPoints || 
              tpOrder.isTrailFixed() != trailFixedCheck.isSelected()) {
            tpOrder.setAdjustedUsePips(usePips);
            tpOrder.setAdjustedAuxPrice((float)offset);
            tpOrder.setAdjustedTrailFixed(trailFixedCheck.isSelected());
            tpOrder.setAdjustedTrailPoints(trailPoints);
            if (tpOrder.isNew())
              ServiceManager.submit(tpOrder, this);
            else ServiceManager.modify(tpOrder);
          }
        }
        // We have to handle first cancel of stop and modify of trail since they are mutually exclusive.
        else {
          // Create a new trailSell order if it's not already there.
          tpOrder  = OrderDirectory.createOrder(accountId, getTicker(), ticket, action, absQty, 0f, (float)offset, OrderType.TRAIL, TIF.GTC, null, usePips, false, netOrders);
          if (ServiceManager.closesByPosition(getAccount()))
            tpOrder.setOCAId(ticket);
           
          // Fixed mode and points are set as adjusted values on the new order before it is sent.
          tpOrder.setAdjustedTrailFixed(trailFixedCheck.isSelected());
          tpOrder.setAdjustedTrailPoints(Util.toInt(trailPointsSpinner.getValue()));
          ServiceManager.submit(tpOrder, this);
        }
        if (!Util.isEmpty(tpOrder.getRejectCode())) {
          showError(formatMessage("TITLE_ORDER_REJECTED", tpOrder.getRejectCode()), formatMessage("MSG_ORDER_REJECTED", tpOrder.getRejectCode(), tpOrder.getRejectReason()));
          return false;
        }
      }
      else if (tpOrder != null) { // Cancel the order if neither of the above was checked.
        if (!cancelOrder(tpOrder)) return false;
        tpOrder = null;
        if (position != null)
          position.setStopTrailOrder(null);
      }

      // The limit is handled after stop and trail, independently of them.
      if (limitCheck.isSelected()) {
        double limitPrice = Util.toDouble(limitPriceSpinner.getValue());
        boolean usePips = false;
        if (limitPipsCheck.isSelected()) {
          double offset = Math.abs(limitPrice * instrument.getPointSize());
          limitPrice = instrument.round(getSignedQuantity() > 0 ? refPrice + offset : refPrice - offset);
        }
        if (slOrder != null) {
          // If it has changed, then adjust the order.
          if (slOrder.getLimitPrice() != limitPrice) {
            slOrder.setAdjustedLimitPrice((float)limitPrice);
            slOrder.setAdjustedUsePips(usePips);
            if (slOrder.isNew())
              ServiceManager.submit(slOrder, this);
            else ServiceManager.modify(slOrder);
          }
        }
        else {
          // Create a new limit order if it's not already there.
          slOrder  = OrderDirectory.createOrder(accountId, getTicker(), ticket, action, absQty, (float)limitPrice, 0f, OrderType.LMT, TIF.GTC, null, usePips, false, netOrders);
          if (ServiceManager.closesByPosition(getAccount()))
            slOrder.setOCAId(ticket);

          ServiceManager.submit(slOrder, this);
        }
        if (!Util.isEmpty(slOrder.getRejectCode())) {
          showError(formatMessage("TITLE_ORDER_REJECTED", slOrder.getRejectCode()), formatMessage("MSG_ORDER_REJECTED", slOrder.getRejectCode(), slOrder.getRejectReason()));
          return false;
        }
        return true;
      }
      else if (slOrder != null)
        if (!cancelOrder(slOrder)) return false;
      return true;
    } catch (MWException e) {
      e.printStackTrace();
      OrderUtil.handleOrderError(e, this);
      return false;
    }
    finally {
      endBusy();
    }
  }

  /**
   * The position's account comes first, then the summary's; the instrument's default account is
   * used only when neither source is set.
   */
  private String getAccountId() {
    if (position != null)
      return position.getAccountId();
    else if (positionSummary != null)
      return positionSummary.getAccountId();
    return ServiceManager.getDefaultAccountId(getInstrument18());
  }
  
  private Account getAccount() {
    return ServiceManager.getAccount(getAccountId());
  }

  /**
   * Orders not yet sent are discarded locally; sent ones are cancelled through the service, and a
   * reject shows an alert and returns false. A null order counts as success.
   */
  private boolean cancelOrder(MWOrder o) {
    if (o == null) return true;
    if (o.isNew())
      OrderDirectory.discardOrder(o);
    else {
      ServiceManager.cancel(o);
      if (!Util.isEmpty(o.getRejectCode())) {
        showAlert(formatMessage("TITLE_ORDER_REJECTED", o.getRejectCode()), formatMessage("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
        return false;
      }
    }
    return true;
  }
  
  /**
   * Market mode locks every protective-order control and unlocks only the range controls and, for
   * a single position, the quantity; otherwise the quantity is locked and each price control
   * follows its own check box.
   */
  @Override
  public void updateControls() {
    referencePriceSpinner.setDisable(true);
    if (marketCheck.isSelected()) {
      stopCheck.setDisable(true);
      stopPriceSpinner.setDisable(true);
      stopPipsCheck.setDisable(true);
      trailCheck.setDisable(true);
      trailOffsetSpinner.setDisable(true);
      trailPipsCheck.setDisable(true);
      limitCheck.setDisable(true);
      limitPriceSpinner.setDisable(true);
      limitPipsCheck.setDisable(true);
      trailFixedCheck.setDisable(true);
      trailPointsSpinner.setDisable(true);
      useMarketRangeCheck.setDisable(false);
      // The range spinner is editable only while the range box is selected.
      marketRangeSpinner.setDisable(!useMarketRangeCheck.isSelected());
      quantityInput.setDisable(position == null);
    } 
    else {
      marketRangeSpinner.setDisable(true);
      useMarketRangeCheck.setDisable(true);
      quantityInput.setDisable(true);
      // Protective orders cover the whole position, so the field is reset to its full size.
      quantityInput.setQuantity(Math.abs(getSignedQuantity()));
      limitCheck.setDisable(false);
      stopCheck.setDisable(false);
      trailCheck.setDisable(false);
      stopPriceSpinner.setDisable(!stopCheck.isSelected());
      stopPipsCheck.setDisable(!stopCheck.isSelected());
      trailOffsetSpinner.setDisable(!trailCheck.isSelected());
      trailPipsCheck.setDisable(!trailCheck.isSelected());
      trailFixedCheck.setDisable(!trailCheck.isSelected());
      // Points are editable only when both trail and fixed mode are on.
      trailPointsSpinner.setDisable(!trailCheck.isSelected() ||!trailFixedCheck.isSelected());
      limitPriceSpinner.setDisable(!limitCheck.isSelected());
      limitPipsCheck.setDisable(!limitCheck.isSelected());
    } 
    // Accounts that close by position never allow the trail pips mode to be changed.
    if (position != null && ServiceManager.closesByPosition(position.getAccount()))
      trailPipsCheck.setDisable(true);
  }

  /**
   * Positive for a long position, negative for a short; the position takes precedence over the
   * summary.
   */
  private float getSignedQuantity() {
    if (position != null) return position.getQuantity();
    return positionSummary.getQuantity();
  }
  
  private MWInstrument getInstrument18() {
    if (position != null) return position.getInstrument();
    return positionSummary.getInstrument();
  }
  
  private Ticker getTicker() {
    if (position != null) return position.getTicker();
    return positionSummary.getTicker();
  }
  
  /**
   * Builds a fresh grid from the current control instances each time, since spinners are replaced
   * rather than updated; setCenterNode swaps out the previous content.
   */
  private void rebuildLayout() {
    GridPane dataPanel = createGridPane();
    dataPanel.setPadding(createInsets(10, 20, 10, 20));
    int row = 0;
    
    if (positionCombo != null)
      dataPanel.addRow(row++, createLabel("LBL_POSITION"), positionCombo);
    dataPanel.addRow(row++, createLabel("LBL_QUANTITY"), quantityInput);
    
    // The market row with its reference price appears only for a single position; range controls
    // are added only when the account supports hedging.
    if (position != null) {
      HBox box = createHBox(referencePriceSpinner);
      dataPanel.addRow(row++, marketCheck, box);
      if (ServiceManager.supportsHedging(getAccount()))
        box.getChildren().addAll(marketRangeSpinner, useMarketRangeCheck);
    }

    // Pips boxes are shown only for accounts that support pips.
    boolean showPips = ServiceManager.supportsPips(getAccount());
    dataPanel.addRow(row++, stopCheck, showPips ? createHBox(stopPriceSpinner, stopPipsCheck) : createHBox(stopPriceSpinner));
    {
      HBox box = showPips ? createHBox(trailOffsetSpinner, trailPipsCheck) : createHBox(trailOffsetSpinner);
        // Fixed-trail controls are shown only for accounts that support them.
        if (ServiceManager.supportsTrailFixed(ServiceManager.getAccount(getAccountId())))
          box.getChildren().addAll(trailFixedCheck, trailPointsSpinner);
      dataPanel.addRow(row++, trailCheck, box);
    }
    dataPanel.addRow(row++, limitCheck, showPips ? createHBox(limitPriceSpinner, limitPipsCheck) : createHBox(limitPriceSpinner));

    setCenterNode(createContentPane(priceBinder, dataPanel));
  }
   
  /**
   * Recreates the three price spinners, keeping their current values (or defaults on the first
   * call) but in the mode given by each pips box, plus a new read-only reference spinner at the
   * current reference price; callers must rebuild the layout afterwards.
   */
  private void refreshPrices() {
    this.setLimitPriceValue((limitPriceSpinner == null) ? getDefaultLimitPrice() : Util.toDouble(limitPriceSpinner.getValue())); 
    this.setStopPriceValue((stopPriceSpinner == null) ? getDefaultStopPrice() : Util.toDouble(stopPriceSpinner.getValue()));
    this.setTrailOffsetValue((trailOffsetSpinner == null) ? getDefaultTrailOffset() : Util.toDouble(trailOffsetSpinner.getValue()));
    referencePriceSpinner = createPriceSpinner(getTicker(), getReferencePrice());
    referencePriceSpinner.setEditable(false);
  }
  
  /**
   * Pips mode forces a negative distance within -1000 to -0.1, e.g. 50 becomes -50; price mode
   * builds a ticker-formatted price spinner.
   */
  private void setStopPriceValue(double price) {
    if (stopPipsCheck.isSelected()) {
      if (price > 0) price *= -1.0;
      stopPriceSpinner = createDoubleSpinner(price, -1000.0d, -0.1d, 0.1d);;
    }
    else {
      stopPriceSpinner = createPriceSpinner(getTicker(), price);
    }
  }

  /**
   * Trail pips are also kept negative, and a zero offset becomes -10 pips.
   */
  private void setTrailOffsetValue(double price) {
    if (trailPipsCheck.isSelected()) {
      if (price == 0) price = -10.0;
      if (price > 0) price *= -1.0;
      trailOffsetSpinner = createDoubleSpinner(price, -1000.0d, -0.1d, 0.1d);;
    }
    else {
      trailOffsetSpinner = createPriceSpinner(getTicker(), price);
    }
  }
  
  /**
   * Values under 0.1 are raised to 0.1 in both modes; pips mode is bounded from 0.1 to 1000.
   */
  private void setLimitPriceValue(double price) {
    if (price < 0.1) price = 0.1f;
    if (limitPipsCheck.isSelected()) {
      limitPriceSpinner = createDoubleSpinner(price, 0.1d, 1000.0d, .1d);
    }
    else {
      limitPriceSpinner = createPriceSpinner(getTicker(), price);
    }
  }

  /** A spinner of prices of the ticker: shown in its price format and stepping by its tick size. */
  private Spinner createPriceSpinner(Ticker ticker, double price) {
    // Without a ticker the price is used unrounded.
    Spinner spinner = createDoubleSpinner(ticker == null ? price : ticker.round(price), 0., 999999., 0.01);
    spinner.setPrefWidth(90);
    FxUiUtil.configureTickerSpinner(spinner, ticker);
    return spinner;
  }

  /**
   * Price a close would trade at: the bid for a long (selling), the ask for a short or a zero
   * quantity, rounded by the live ticker.
   */
  private double getReferencePrice() {
    LiveTicker ticker = LiveTicker.get(getInstrument18());
    return ticker.round(getSignedQuantity() > 0d ? ticker.getBidPrice() : ticker.getAskPrice());
  }

  /**
   * Clears every control, applies the requested order type, then lets the position's unfilled
   * existing orders override it, all with updating set so the check-box handlers do nothing. A
   * null position leaves the form unchanged.
   */
  private void applyPosition(Position position, OrderType type) {
    if (position == null) return;
    updating = true;
    try {
      // Stops listening to the previous position's ticker before switching.
      if (this.position != null)
        this.position.getTicker().removePropertyChangeListener(this);
      
      this.position = position;
      priceBinder.setTicker(position.getTicker());
      List<MWOrder> orders = new ArrayList<MWOrder>();
      
      MWOrder o = findStopTrailOrder();
      if (o != null) orders.add(o);

      o = findLimitOrder();
      if (o != null) orders.add(o);

      // Everything is reset first so nothing from a previously shown position survives.
      quantityInput.setQuantity(Math.abs(position.getQuantity()));
      marketCheck.setSelected(false);
      marketRangeSpinner.getValueFactory().setValue(0d);
      useMarketRangeCheck.setSelected(false);
      limitCheck.setSelected(false);
      limitPipsCheck.setSelected(false);
      limitPriceSpinner.getValueFactory().setValue(0d);
      stopCheck.setSelected(false);
      stopPipsCheck.setSelected(false);
      stopPriceSpinner.getValueFactory().setValue(0d);
      trailCheck.setSelected(false);
      trailPipsCheck.setSelected(false);
      trailOffsetSpinner.getValueFactory().setValue(0d);
      
      // The requested type preselects one box with its default value; existing orders below take
      // precedence.
      switch (type) {
      case MKT:
        marketCheck.setSelected(true);
        break;
      case STP:
        stopCheck.setSelected(true);
        stopPriceSpinner.getValueFactory().setValue(getDefaultStopPrice());
        break;
      case TRAIL:
        trailCheck.setSelected(true);
        trailOffsetSpinner.getValueFactory().setValue(getDefaultTrailOffset());
        break;
      case LMT:
        limitCheck.setSelected(true);
        limitPriceSpinner.getValueFactory().setValue(getDefaultLimitPrice());
        break;
      }
    
      // First pass picks boxes and pips modes from the existing orders; prices wait for the second
      // pass because refreshPrices rebuilds the spinners in the chosen modes.
      for (MWOrder order : orders) {
        if (order.isFilled()) continue;
        if (order.isLimit()) {
          limitCheck.setSelected(true);
          limitPipsCheck.setSelected(order.isUsePips());
          marketCheck.setSelected(false);
        }
        else if (order.isStop()) {
          stopCheck.setSelected(true);
          stopPipsCheck.setSelected(order.isUsePips());
          marketCheck.setSelected(false);
          trailCheck.setSelected(false);
        }
        else if (order.isTrail()) {
          trailCheck.setSelected(true);
          trailPipsCheck.setSelected(order.isUsePips());
          int trailPoints = order.getTrailPoints();
          if (trailPoints < 10) trailPoints = 10;
          trailPointsSpinner.getValueFactory().setValue(trailPoints);
          trailFixedCheck.setSelected(order.isTrailFixed());
          marketCheck.setSelected(false);
          stopCheck.setSelected(false);
        }
      }
      // Recreates the spinners in the modes chosen above, carrying over the values set so far.
      refreshPrices();
      MWInstrument instrument = this.position.getInstrument();
      // Second pass writes the existing orders' prices, rounded by the instrument, into the new
      // spinners.
      for (MWOrder order : orders) {
        if (order.isFilled()) continue;
        if (order.isLimit()) {
          limitPriceSpinner.getValueFactory().setValue(instrument.round((double) order.getLimitPrice()));
        }
        else if (order.isStop()) {
          stopPriceSpinner.getValueFactory().setValue(instrument.round((double) order.getAuxPrice()));
        }
        else if (order.isTrail()) {
          trailOffsetSpinner.getValueFactory().setValue(instrument.round((double) order.getAuxPrice()));
          int trailPoints = order.getTrailPoints();
          // Raised to 10, the points spinner's minimum.
          if (trailPoints < 10) trailPoints = 10;
          trailPointsSpinner.getValueFactory().setValue(trailPoints); 
          trailFixedCheck.setSelected(order.isTrailFixed());
        }
      }

      // Rate id and reference price are filled before listening so the market row is correct at
      // once.
      rateId = getTicker().getRateId();
      referencePriceSpinner.getValueFactory().setValue(getReferencePrice());
      getTicker().addPropertyChangeListener(this);
      updateControls();
    } finally {
      updating = false;
    }
  }
  
  /**
   * Summary counterpart of applyPosition: it takes the instrument's net orders and writes their
   * prices in a single pass without refreshPrices; only the stop goes through setStopPriceValue,
   * which replaces its spinner to match its pips mode.
   */
  private void applyPositionSummary(PositionSummary position, OrderType type) {
    updating = true;
    try {
      if (this.positionSummary != null)
        this.positionSummary.getTicker().removePropertyChangeListener(this);
      
      this.positionSummary = position;
      priceBinder.setTicker(position.getTicker());
      List<MWOrder> orders = OrderDirectory.findNetOrders(getInstrument18());
      
      quantityInput.setQuantity(Math.abs(getSignedQuantity()));
      marketCheck.setSelected(false);
      marketRangeSpinner.getValueFactory().setValue(0d);
      useMarketRangeCheck.setSelected(false);
      limitCheck.setSelected(false);
      limitPipsCheck.setSelected(false);
      limitPriceSpinner.getValueFactory().setValue(0d);
      stopCheck.setSelected(false);
      stopPipsCheck.setSelected(false);
      stopPriceSpinner.getValueFactory().setValue(0d);
      trailCheck.setSelected(false);
      trailPipsCheck.setSelected(false);
      trailOffsetSpinner.getValueFactory().setValue(0d);
      
      switch (type) {
      case MKT:
        marketCheck.setSelected(true);
        break;
      case STP:
        stopCheck.setSelected(true);
        stopPriceSpinner.getValueFactory().setValue(getDefaultStopPrice());
        break;
      case TRAIL:
        trailCheck.setSelected(true);
        trailOffsetSpinner.getValueFactory().setValue(getDefaultTrailOffset());
        break;
      case LMT:
        limitCheck.setSelected(true);
        limitPriceSpinner.getValueFactory().setValue(getDefaultLimitPrice());
        break;
      }
    
      for (MWOrder order : orders) {
        if (order.isFilled()) continue;
        if (order.isLimit()) {
          limitCheck.setSelected(true);
          limitPipsCheck.setSelected(order.isUsePips());
          limitPriceSpinner.getValueFactory().setValue((double) order.getLimitPrice());
          marketCheck.setSelected(false);
        }
        else if (order.isStop()) {
          stopCheck.setSelected(true);
          stopPipsCheck.setSelected(order.isUsePips());
          setStopPriceValue(order.getAuxPrice());
          marketCheck.setSelected(false);
          trailCheck.setSelected(false);
        }
        else if (order.isTrail()) {
          trailCheck.setSelected(true);
          trailPipsCheck.setSelected(order.isUsePips());
          trailOffsetSpinner.getValueFactory().setValue((double) order.getAuxPrice());
          int trailPoints = order.getTrailPoints();
          if (trailPoints < 10) trailPoints = 10;
          trailPointsSpinner.getValueFactory().setValue(trailPoints);
          trailFixedCheck.setSelected(order.isTrailFixed());
          marketCheck.setSelected(false);
          stopCheck.setSelected(false);
        }
      }
      if (this.position != null && ServiceManager.closesByPosition(this.position.getAccount()))
        trailPipsCheck.setSelected(true);
      Ticker ticker = positionSummary.getTicker();
      rateId = ticker.getRateId();
      // The reference price comes straight from the ticker's bid or ask for the closing side.
      referencePriceSpinner.getValueFactory().setValue(getSignedQuantity() > 0 ? (double) ticker.getBidPrice() : ticker.getAskPrice());
      ticker.addPropertyChangeListener(this);
      updateControls();
    } finally {
      updating = false;
    }
  }
  
  /**
   * Replaces the chooser's items on the UI thread and reselects the current position so the
   * selection survives the reload.
   */
  private void refreshPositionList() {
    if (positionCombo == null) return;
    UIUtil.runLater(() -> {
      updating = true;
      try {
        positionCombo.getItems().setAll(Positions.getOpen());
        if (position != null)
          positionCombo.setValue(position);
      } finally {
        updating = false;
      } 
    });
  }

  /**
   * Ignores events from other sources or from tickers of another instrument (compared by
   * identity), then updates the rate id and rounded reference price on the UI thread.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (!(e.getSource() instanceof Ticker)) return;
    Ticker ticker = (Ticker)e.getSource();
    MWInstrument instrument = ticker.getInstrument();
    if (instrument != getInstrument18()) return;
    UIUtil.runLater(() -> {
      rateId = ticker.getRateId();
      double price = getSignedQuantity() > 0 ? ticker.getBidPrice() : ticker.getAskPrice();
      referencePriceSpinner.getValueFactory().setValue(instrument.round(price));
    });
  }
}
