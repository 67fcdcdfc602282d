/*
 * Draws one order on a price chart as a horizontal line with a label box, and turns mouse actions
 * on it into order changes. A drag snaps the pointer to the tick grid, clamps the price against
 * market quotes or the parent order in applyPriceChange, and copies it to the order with
 * pushTriggerPrice. Releasing the drag or pressing the T button submits the change on a background
 * thread. The pending flag and the chart's refresh lock cover that background work. Layout happens
 * in updateLabels, which paint calls lazily after markDirty. Labels of orders at nearly the same
 * price are shifted sideways so they do not overlap.
 */
package app.order.view;

import app.order.OrderSettings;
import app.order.ui.OrderDialog;

import app.chart.bars.Drawable;
import com.melsanex.platform.databean.OrderDirectoryListener;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.TextLabel;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

/**
 * Each instance follows one order by its id and listens to both the order directory and the order
 * object. Almost every method re-resolves the order through the directory first, so a replacement
 * order object is picked up.
 */
public class OrderProxy extends Drawable implements Refreshable, PropertyChangeListener, OrderDirectoryListener {
  /**
   * Gap in pixels between the leftmost label of a linked group and the vertical connector line
   * drawn in paint.
   */
  private final static int LINE_LEN = 15;
  /**
   * Static counter that gives each instance a distinct registry key: the first proxy gets ORDER:0,
   * the next ORDER:1.
   */
  private static int orderSeq = 0;

  private PriceGraph chart;
  private MWOrder order;
  private String orderId;
  /**
   * Working trigger price. During a drag it holds the clamped value from applyPriceChange until
   * pushTriggerPrice copies it to the order. A value of 0 is refilled from the order before use.
   */
  private float triggerPrice;
  /**
   * Last price published to the chart's label registry, so the marker is only republished when the
   * price moves.
   */
  private double lastPrice = 0.0;
  /**
   * Set while a submit or cancel runs in the background. It hides the T button and the conditional
   * C/X button, and canAdjust refuses drags while it is set.
   */
  private boolean pending = false;
  /** True while the user drags the order line to a new price. */
  private boolean dragging = false;
  /**
   * Re-entrancy guard for updateLabels, which can lay out other proxies from inside its own loop.
   */
  private boolean updating = false;
  /**
   * Key of this order's price marker in the chart label registry; destroy removes it.
   */
  private String key = "ORDER:" + (orderSeq++);
  /**
   * Text the current labels were built from; a different text or style makes updateLabels rebuild
   * all four labels.
   */
  private String lastText;
  /**
   * label carries the order text. The other three are the one-letter button labels (C, T, X),
   * rebuilt together with it.
   */
  private TextLabel label, cancelLabel, tradeLabel, closeLabel;

  public OrderProxy(PriceGraph chart, MWOrder order) {
    super(chart);
    this.chart = chart;
    this.order = order;
    orderId = order.getOrderId();
    // A missing id only logs a stack trace; construction continues with the given order object.
    if(orderId == null) {
      Util.printStackTrace();
    }
    // Both registrations are undone in destroy; they route id renames to orderIdChanged and order
    // edits to propertyChange.
    OrderDirectory.addListener(this);
    order.addPropertyChangeListener(this);
    triggerPrice = order.getTriggerPrice();
  }

  @Override
  public void destroy() {
    // Resolved first so the listener comes off the order object currently in the directory, not a
    // stale one.
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null) return;

    super.destroy();
    OrderDirectory.removeListener(this);
    order.removePropertyChangeListener(this);
    chart.getLabelRegistry().removeLabel(key);
  }

  /**
   * Looks the order up by id. If the directory holds a different object than the cached one, the
   * property listener moves to the new object and the working trigger price is reloaded from it.
   * Without a directory entry the cached object is returned.
   */
  public MWOrder resolveOrder() {
    MWOrder order = OrderDirectory.findOrder(orderId);
    if(order != null) {
      if(order != this.order) {
        this.order.removePropertyChangeListener(this);
        order.addPropertyChangeListener(this);
        this.order = order;
        this.triggerPrice = order.getTriggerPrice();
      }
      return order;
    }
    return this.order;
  }

  @Override
  public boolean isDraggable() {
    return true;
  }

  @Override
  public boolean isResizable() {
    return false;
  }

  public String getOrderId() {
    return orderId;
  }

  @Override
  public void orderIdChanged(String oldOrderId, String newOrderId) {
    // Adopts the new id only when the rename concerns this proxy's current id; renames of other
    // orders are ignored.
    if(Util.compare(oldOrderId, orderId))
      orderId = newOrderId;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    MWOrder order = resolveOrder();
    if(order == null) return;
    // Uses the adjusted trigger price, the same value updateLabels positions an unfilled label by.
    triggerPrice = order.getAdjustedTriggerPrice();
    onLayoutChanged();
  }

  /**
   * A drag is allowed only when nothing from this proxy is in flight and the order reports itself
   * adjustable.
   */
  private boolean canAdjust() {
    MWOrder order = resolveOrder();
    return order != null && !pending && order.isAdjustable();
  }

  @Override
  public boolean isSelectable() { return true; }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D pt) {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null) return;

    // A filled order only offers bulk removal of filled orders for its instrument and account.
    // Cancelled orders, and orders with a cancel or update in flight, get only the base items.
    if(order.isFilled()) {
      addMenuAction(menu, "REMOVE_FILLED_ORDERS", e -> {
        OrderDirectory.removeFilledOrders(order.getAcctInstrument(), order.getAccountId());
        chart.scheduleHistoryRefresh();
      });
    }
    else if(!order.isCancelled() && !order.isCancelInProgress() && !order.isUpdateInProgress()) {
      // The exit-strategy item appears for exit steps, and for orders with an exit trigger
      // registered under their id.
      if(order.isExitStep() || OrderDirectory.getExitTrigger(order.getOrderId()) != null) {
        addMenuAction(menu, "REMOVE_EXIT_STRATEGY", e -> OrderUtil.removeExitTrigger(order));
      }
      if(!order.isExitStep()) {
        addMenuAction(menu, "EDIT_ORDER_TICKET", e -> new OrderDialog(order, chart.getChartInfo()).show());
        // Transmit is offered only when there is something to send: a new order, or one carrying
        // adjustments.
        if(order.isAdjusted() || order.isNew())
          addMenuAction(menu, "TRANSMIT_ORDER", e -> OrderUtil.submitModifiedOrder(order));
      }
      // A new order has not been sent yet, so the same cancel call is labelled as a discard.
      addMenuAction(menu, order.isNew() ? "DISCARD_ORDER" : "CANCEL_ORDER", e -> OrderUtil.cancelOrder(order));
      addMenuAction(menu, "CANCEL_ALL", e -> OrderUtil.cancelAll2(order.getAcctInstrument(), order.getAccount(), chart.getCompositeGraph().getCanvas()));
      if(!order.isExitStep()) {
        addSeparator(menu);
        MWInstrument instr = order.getAcctInstrument();
        List<Float> quantities = instr.getPresetQuantities();
        // One quick-resize item per preset quantity, skipping the current one. Presets 1, 2 and 5
        // on a 2-lot order give items for 1 and 5.
        for(Float qty : quantities) {
          if(qty == order.getQuantity()) continue;
          String label = ChartUtil.formatQuantity(qty, instr);
          addMenuAction(menu, label, e -> OrderUtil.setOrderQuantity(order, qty));
        }
      }
    }
    // Base class items always come last, after the order-specific ones.
    super.populateContextMenu(menu, pt);
  }

  @Override
  public void onMouseClick(MouseEvent e, Point2D pp) {
    Point2D p = toLocalPoint(e);
    // Clicks in the left button strip (tested with the trade label) or the right strip (tested
    // with the action label) open no dialog here; handleClick acts on those strips.
    if(hitsCancelLabel(p, getTradeLabel()) || hitsCloseLabel(p, getActionLabel())) return;
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    dragging = false;
    // Cancelled, filled and exit-step orders open no ticket.
    if(order == null || chart == null || order.isCancelled() || order.isFilled() || order.isExitStep()) return;
    new OrderDialog(order, chart.getChartInfo()).show();
  }

  /**
   * Returns true when no button took the click, and false once a button action has started. The
   * trade button sits at the label's left end and the action button at its right end.
   */
  @Override
  public boolean handleClick(MouseEvent e, Point2D p) {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    dragging = false;
    if(chart == null || order == null || dragging || pending) return true;
    TextLabel ol = getTradeLabel(), dl = getActionLabel(), tl = null;
    // A hidden button is passed as null, which makes its hit test fail, so clicks on that area
    // fall through.
    if(hitsCancelLabel(p, ol)) tl = ol;
    else if(hitsCloseLabel(p, dl)) tl = dl;
    if(tl == null) return true;

    // X removes a filled order's line. The chart refresh stays locked while the background task
    // deselects this item and removes the order from the directory and the chart; the finally
    // block always unlocks it.
    if(tl == closeLabel) {
      chart.setRefreshLocked(true);
      Globals.execute(() -> {
        try {
          chart.getCompositeGraph().deselectItem(this);
          OrderDirectory.removeOrder(order);
          chart.removeFigures(this);
          chart.refreshDisplay();
        }
        finally { chart.setRefreshLocked(false); }
      });
    }
    else if(tl == tradeLabel) {
      // T sends the current adjustments; submitChanges does its own locking and threading.
      submitChanges();
      return false;
    }
    else if(tl == cancelLabel) {
      // C cancels the order. pending hides the buttons and blocks drags until the background call
      // ends. On failure a warning is shown and the line is redrawn.
      chart.setRefreshLocked(true);
      pending = true;
      Globals.execute(() -> {
        try {
          ServiceManager.cancelOrder(order);
          chart.scheduleHistoryRefresh();
        }
        catch(Exception ex) {
          // MWException counts as an expected failure whose message suffices; any other exception
          // also prints its stack trace.
          if(!(ex instanceof MWException))
            ex.printStackTrace();
          Util.log.warning("OrderProxy::clicked() error cancelling order: " + ex.getMessage());
          FxUiUtil.showWarningFor(chart.getWindow(), "TITLE_E_CANCEL_ORDER", ex.getMessage());
          markDirty(true);
          chart.refreshDisplay();
        }
        finally {
          // Reset in finally so a failed cancel does not leave the proxy blocked.
          pending = false;
          chart.setRefreshLocked(false);
        }
      });
    }
    else return true;
    return false;
  }

  private Color getButtonColor() {
    MWOrder order = resolveOrder();
    // Gray for a missing or filled order. Otherwise a buy gets green or blue according to the
    // configured scheme, and a sell gets the sell colour.
    return order == null || order.isFilled() ? UIUtil.getGray(120) : order.isBuy() ? AppConfig.isGreenBuyScheme() ? Colors.getBuyBtnGreen() : Colors.getBuyBtnBlue() : Colors.getSellBtn();
  }

  /**
   * Picks the right-hand button. When buttons are always shown, it is X for filled orders and C
   * otherwise. When they are not, it is hidden while anything is in flight on this order, its
   * parent or the parent's proxy. Otherwise it is X or C only when isCloseable holds.
   */
  private TextLabel getActionLabel() {
    MWOrder order = resolveOrder();
    if(order == null) return null;
    if(AppConfig.getOrderSettings().getShowButtons())
      return order.isFilled() ? closeLabel : cancelLabel;

    if(pending || order.isUpdateInProgress() || dragging || order.isCancelInProgress() || order.isCancelReplaceInProgress())
      return null;
    if(order.isFilled()) return isCloseable() ? closeLabel : null;

    MWOrder pord = order.getParentOrder();
    if(pord != null) {
      if(pord.isUpdateInProgress()) return null;
      // The parent's proxy is found among all order proxies on the chart; its pending flag means
      // the parent is being sent or cancelled.
      OrderProxy proxy = getParentProxy(getOrderProxies());
      if(proxy != null && proxy.pending) return null;
    }

    return !AppConfig.getOrderSettings().getShowButtons() && !isCloseable() ? null : cancelLabel;
  }

  /**
   * Picks the left T button. A filled order never gets it and a new order always does. A working
   * order gets it only when adjusted and with nothing in flight for it or its parent.
   */
  private TextLabel getTradeLabel() {
    MWOrder order = resolveOrder();
    if(order == null || order.isFilled()) return null;
    if(order.isNew()) return tradeLabel;
    if(!order.isAdjusted() || pending || dragging || order.isCancelInProgress() || order.isUpdateInProgress() || order.isCancelReplaceInProgress()) return null;

    MWOrder pord = order.getParentOrder();
    if(pord != null) {
      if(pord.isUpdateInProgress()) return null;
      OrderProxy proxy = getParentProxy(getOrderProxies());
      if(proxy != null && proxy.pending) return null;
    }

    return tradeLabel;
  }

  /**
   * The right hit strip is as wide as the button text plus 12 pixels, matching the button width
   * paint draws.
   */
  private boolean hitsCloseLabel(Point2D p, TextLabel l) {
    if(l == null) return false;
    Rectangle2D b = getLabelBounds();
    double w = l.getWidth() + 12;
    return new Rectangle2D.Double(b.getMaxX() - w, b.getY(), w, b.getHeight()).contains(p);
  }

  /**
   * The left hit strip uses the same width rule anchored at the label's left edge; a 9-pixel T
   * gives a 21-pixel strip.
   */
  private boolean hitsCancelLabel(Point2D p, TextLabel l) {
    if(l == null) return false;
    Rectangle2D b = getLabelBounds();
    double w = l.getWidth() + 12;
    return new Rectangle2D.Double(b.getX(), b.getY(), w, b.getHeight()).contains(p);
  }

  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public void onMousePress(MouseEvent e, Point2D pt) {
    super.onMousePress(e, pt);
    MWOrder order = resolveOrder();
    // A press on the T button must not start a drag, and an order with an update in flight cannot
    // be moved.
    if(order == null || order.isUpdateInProgress() || hitsCancelLabel(pt, getTradeLabel())) return;
    // The working price is reset from the order's trigger price before its adjustments are
    // discarded, so each drag starts from the stored trigger.
    triggerPrice = order.getTriggerPrice();
    dragging = true;
    order.discardChanges();
  }

  @Override
  public void onDrag(MouseEvent e, Point2D pt) {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null || !canAdjust()) return;
    // The pointer's y is converted to a price and rounded to the instrument's minimum tick, so the
    // line snaps to tick multiples.
    float price = (float)Util.round(chart.pixelToValue(pt.getY()), order.getAcctInstrument().getMinTick());
    // An unchanged snapped price needs no work, so small mouse moves within one tick cost nothing.
    if(triggerPrice == price) return;
    dragging = true;
    // Applied as a delta so applyPriceChange can clamp the result; the clamped value is then
    // copied to the order.
    applyPriceChange(price - triggerPrice);
    pushTriggerPrice();
    markDirty(true);
    chart.refreshDisplay();
  }

  @Override
  public void onDragEnd(MouseEvent e, Point2D pt) {
    super.onDragEnd(e, pt);
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    try {
      if(order == null || chart == null) return;
      // Pushes the last drag step's price before checking whether the order actually changed.
      pushTriggerPrice();                                                  // apply changes
      // Nothing is sent when the order cannot be adjusted or the drag left it unchanged.
      if(!canAdjust() || !order.isAdjusted()) return;
      float price = (float)Util.round(chart.pixelToValue(pt.getY()), order.getAcctInstrument().getMinTick());
      // Trailing orders keep the price from the drag steps. Other orders take one last delta from
      // the release point, and OrderUtil updates their trigger.
      if(!order.isTrail()) {
        applyPriceChange(price - triggerPrice);
        OrderUtil.updateTriggerPrice(triggerPrice, order);
      }

      // New orders stay local until transmitted, while working orders are sent at once. With the
      // modifier key held, every matching order at the same original price moves too.
      if(!order.isNew()) {
        if(UIUtil.isModifierDown(e)) modifyLinkedOrders();                 // if live order then apply changes
        else submitChanges();
      }
    }
    finally {
      // Cleared in finally, so an early return still lets the buttons reappear.
      dragging = false;
    }
  }

  @Override
  public void onSelectedChanged(boolean selected) {
    super.onSelectedChanged(selected);
    refreshState();
  }

  @Override
  public void onActiveChanged(boolean active) {
    super.onActiveChanged(active);
    refreshState();
  }

  /**
   * Clears a leftover drag flag and forces relayout and repaint; it does nothing once the proxy is
   * destroyed.
   */
  public void refreshState() {
    PriceGraph chart = this.chart;
    if(chart == null || isDestroyed()) return;
    dragging = false;
    markDirty(true);
    chart.refreshItem(this);
    chart.refreshDisplay();
  }

  /**
   * Builds the text and takes the y from the fill or adjusted trigger price. Places the box at the
   * left or right chart edge with the configured offset, then shifts it sideways past other order
   * labels on nearly the same y. Ends by publishing the price marker when the label itself shows
   * no price.
   */
  @Override
  public void updateLabels() {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null || isDestroyed() || updating) return;
    try {
      updating = true;
      MWInstrument instr = order.getAcctInstrument();
      String text = buildLabelText(order);
      // Filled orders sit at their average fill price and others at the adjusted trigger price,
      // both rounded by the instrument.
      double price = instr.round(order.isFilled() ? (double)order.getAvgFillPrice() : order.getAdjustedTriggerPrice());

      OrderSettings settings = AppConfig.getOrderSettings();
      TextStyle s = settings.getFont().isEnabled() ? settings.getFont().getStyle() : AppFonts.getHeaderTextStyle();

      // Labels are reused unless the text or style changed; the style check compares object
      // identity.
      if(!Util.compare(text, lastText) || label == null || label.getStyle() != s) {
        label = new TextLabel(text, s);
        cancelLabel = new TextLabel("C", s.withColor(Colors.black));
        tradeLabel = new TextLabel("T", s.withColor(Colors.black));
        closeLabel = new TextLabel("X", s.withColor(Colors.black));
        lastText = text;
      }

      boolean left = settings.getAlign() == Enums.Align.LEFT;
      if(order.isFilled())
        left = settings.getFilledAlign() == Enums.Align.LEFT;

      // The box is 10 pixels wider and 4 taller than the text, so text of 80 by 14 gives 90 by 18
      // before buttons are added.
      double w = label.getWidth() + 10;
      int h = (int) label.getHeight() + 4;
      double py = chart.valueToPixel(price);
      Rectangle2D cb = chart.getBounds();
      double off = settings.getLabelOffset().getValue();

      TextLabel dl = getActionLabel();
      TextLabel ol = getTradeLabel();
      double dw = dl == null ? 0 : dl.getWidth() + 12;
      double ow = ol == null ? 0 : ol.getWidth() + 12;

      // Right-aligned labels without always-on buttons stay at least 35 pixels from the right
      // edge.
      if(!left && !settings.getShowButtons() && off < 35) off = 35;
      // With always-on buttons, their widths count before positioning, so a right-aligned box
      // still ends off pixels from the edge.
      if(settings.getShowButtons()) w += dw + ow;
      double px = left ? cb.getX() + off : cb.getMaxX() - w - off;
      List<OrderProxy> proxies = getOrderProxies();

      // Proxies are sorted by id and walked in reverse until this one. This label therefore only
      // moves out of the way of proxies with a later id.
      if(proxies.size() > 1) {
        // mx tracks this label's right edge when it is left-aligned.
        double mx = left ? cb.getX() + off + w : cb.getMaxX() - off;
        int off2 = 35;
        for(Iterator<OrderProxy> it = Util.reverse(proxies).iterator(); it.hasNext(); ) {
          OrderProxy p = it.next();
          if(p == this) break;
          MWOrder po = p.resolveOrder();
          // Skipped: orders neither active nor filled, and filled/unfilled pairs when those two
          // kinds are aligned on different sides.
          if(po == null || (!po.isActive() && !po.isFilled())) continue;
          if(po.isFilled() != order.isFilled() && settings.getAlign() != settings.getFilledAlign()) continue;
          Rectangle2D b = p.getLabelBounds();
          // A proxy without bounds yet is laid out first so its box can be compared.
          if(b.getWidth() <= 0) {
            p.updateLabels();
            b = p.getLabelBounds();
          }

          double poy = chart.valueToPixel(po.isFilled() ? (double)po.getAvgFillPrice() : po.getAdjustedTriggerPrice());

          // Only labels whose centres lie within 15 pixels vertically collide.
          if(Math.abs(py - poy) < 15) {
            // Left-aligned: shift right by 35 pixels, or jump to 35 pixels past the other label's
            // right edge when that reaches further. With the other box ending at 300 and mx at
            // 250, mx becomes 335 and px becomes 335 minus w.
            if(left) {
              if(b.getWidth() <= 0) { px += off2; continue; }
              if(b.getMaxX() <= 0 || mx >= p.getLabelBounds().getMaxX() + off2) {
                px += off2;
                mx += off2;
              }
              else {
                mx = p.getLabelBounds().getMaxX() + off2;
                px = mx - w;
              }
            }
            else {
              if(b.getWidth() <= 0) { px -= off2; continue; }
              if(b.getX() <= 0 || px <= p.getLabelBounds().getX() - off2)
                px -= off2;
              else {
                px = p.getLabelBounds().getX() - off2;
              }
            }
          }
        }
      }
      // Without always-on buttons the button widths are added after positioning, so the box grows
      // rightward from px.
      if(dl != null && !settings.getShowButtons())
        w += dw + ow;

      setLabelBounds(buildRect(px, py - h / 2, w, h));
      // When prices are not in the label, the price becomes a registry marker in the button
      // colour, republished only on change.
      if(!settings.getShowPriceInLabel() && price != lastPrice) {
        chart.getLabelRegistry().putLabel(new IndicatorInfo(key, Colors.white, getButtonColor(), false, true), price);
        chart.getLabelRegistry().refreshLabel(key);
        lastPrice = price;
      }
    }
    finally { updating = false; }
  }

  @Override
  public void paint(FXGraphics2D g) {
    PriceGraph chart = this.chart;
    MWOrder order = resolveOrder();
    if(chart == null || order == null) return;
    // Layout runs lazily on the first paint or after markDirty.
    if(needsLayout() || label == null) {
      updateLabels();
      markDirty(false);
    }

    TextLabel label = this.label;
    if(label == null) return;
    Rectangle2D cb = chart.getBounds();
    ChartTheme theme = chart.getChartWindow().getChartTheme();
    boolean dark = theme.isDark();
    Color color;

    TextLabel dl = getActionLabel();
    TextLabel ol = getTradeLabel();

    // The width is recomputed from the buttons visible now, which can differ from the layout pass;
    // x, y and height are kept.
    double w = label.getWidth() + 10;
    if(dl != null) w += dl.getWidth() + 12;
    if(ol != null) w += ol.getWidth() + 12;

    Rectangle2D b0 = getLabelBounds();
    setLabelBounds(buildRect(b0.getX(), b0.getY(), w, b0.getHeight()));
    Rectangle2D bounds = getLabelBounds();
    double py = bounds.getCenterY();
    OrderSettings settings = AppConfig.getOrderSettings();

    // Line colour: gray for filled orders, and lighter variants on dark themes.
    if(order.isFilled())
      color = UIUtil.getGray(dark ? 200 : 80);
    else if(order.isBuy())
      color = AppConfig.isGreenBuyScheme() ? (dark ? Colors.getBuyLineGreenLight() : Colors.getBuyGreen()) : dark ? Colors.getBuyLineBlueLight() : Colors.getBuyLineBlue();
    else
      color = dark ? Colors.getSellLineLight() : Colors.getSellLine();

    if(settings.getLine().isEnabled()) {
      g.setColor(color);
      g.setStroke(settings.getLine().getStroke());
      // The line runs from the label's right end to the chart's right edge, or across the whole
      // chart when extended left.
      double ex = bounds.getMaxX();
      if(settings.getExtLineLeft())
        ex = cb.getX();
      g.strokeLine(ex, py, cb.getMaxX(), py);
    }

    Color fillColor = order.isFilled() ? UIUtil.getGray(120) : getButtonColor();

    // Four layouts: T, body, action button; body, action button; T, body; or body alone. Buttons
    // use the cancel background and the body uses the fill colour.
    if(dl != null && ol != null) {
      double dw = dl.getWidth() + 12;
      double ow = ol.getWidth() + 12;
      g.setColor(theme.CANCEL_BG);

      fillRoundRect(g, bounds.getX(), bounds.getY(), ow, bounds.getHeight(), 4);
      ol.draw(g, bounds.getX() + 6, bounds.getY() + 2.5);

      g.setColor(fillColor);
      // The middle body is a plain rectangle because rounded buttons cap both ends.
      g.fill(new Rectangle2D.Double(bounds.getX() + ow, bounds.getY(), bounds.getWidth() - dw - ow, bounds.getHeight()));

      label.draw(g, bounds.getX() + ow + 4, bounds.getY() + 2.5);

      g.setColor(theme.CANCEL_BG);
      fillRoundRectAlt(g, bounds.getMaxX() - dw, bounds.getY(), dw, bounds.getHeight(), 4);
      dl.draw(g, bounds.getMaxX() - dw + 6, bounds.getY() + 2.5);
    }
    else if(dl != null) {
      double dw = dl.getWidth() + 12;
      g.setColor(fillColor);
      fillRoundRect(g, bounds.getX(), bounds.getY(), bounds.getWidth() - dw, bounds.getHeight(), 4);
      label.draw(g, bounds.getX() + 4,  bounds.getY() + 2.5);

      g.setColor(theme.CANCEL_BG);
      fillRoundRectAlt(g, bounds.getMaxX() - dw, bounds.getY(), dw, bounds.getHeight(), 4);
      dl.draw(g, bounds.getMaxX() - dw + 6, bounds.getY() + 2.5);
    }
    else if(ol != null) {
      double ow = ol.getWidth() + 12;
      g.setColor(theme.CANCEL_BG);
      fillRoundRect(g, bounds.getX(), bounds.getY(), ow, bounds.getHeight(), 4);
      ol.draw(g, bounds.getX() + 6, bounds.getY() + 2.5);
      g.setColor(fillColor);
      fillRoundRectAlt(g, bounds.getX() + ow, bounds.getY(), bounds.getWidth() - ow, bounds.getHeight(), 4);
      label.draw(g, bounds.getX() + ow + 4, bounds.getY() + 2.5);
    }
    else {
      g.setColor(fillColor);
      fillRoundRectBounds(g, bounds, 4);
      label.draw(g, bounds.getX() + 4, bounds.getY() + 2.5);
    }

    // Closeable labels get a brighter outline.
    if(isCloseable()) {
      g.setColor(fillColor.brighter());
      g.setStroke(LineStrokes.SOLID_LINE);
      outlineRoundRect(g, bounds, 4);
    }

    // Connectors for linked orders run in a column LINE_LEN pixels left of the leftmost label in
    // the group.
    List<OrderProxy> related = getRelatedProxies(getOrderProxies());
    double x = bounds.getX();
    for(OrderProxy proxy : related) {
      if(proxy.getLabelBounds().getX() < x)
        x = proxy.getLabelBounds().getX();
    }
    x -= LINE_LEN;

    OrderProxy parent = getParentProxy(getOrderProxies());
    g.setStroke(LineStrokes.SOLID_LINE);
    Color gc = order.getGroupColor();
    // Orders without a group colour get no connectors.
    if(gc == null) return;
    g.setColor(gc);
    // With an active parent, a tab points at the parent label and an L-shaped line joins the two.
    // Otherwise each related label is joined to this one.
    if(parent != null && parent.resolveOrder().isActive()) {
      b0 = parent.getLabelBounds();
      if(b0.getX() < x) x = b0.getX();
      double by = b0.getCenterY();
      g.fill(createTabShape(Size.TINY, 0, b0.getX(), by));
      g.strokeLine(b0.getX() - 3, by - 0.5, x, by - 0.5);
      g.strokeLine(x, by, x, py);
      g.strokeLine(bounds.getX() - 0.5, py, x, py);
    }
    else {
      for(OrderProxy proxy : related) {
        Rectangle2D b = proxy.getLabelBounds();
        py = b.getCenterY();
        g.strokeLine(b.getX() - 0.5, py, x, py);
        g.strokeLine(x, py, x, bounds.getCenterY());
        g.strokeLine(bounds.getX() - 0.5, bounds.getCenterY(), x, bounds.getCenterY());
      }
    }
  }

  /**
   * Collects every order proxy on the chart sorted by id, nulls first, so all proxies see the same
   * order in the overlap pass.
   */
  private List<OrderProxy> getOrderProxies() {
    List<OrderProxy> proxies = new ArrayList<>();
    for(Drawable item : chart.getItems()) {
      if(item instanceof OrderProxy)
        proxies.add((OrderProxy)item);
    }
    proxies.sort((a, b) -> {
      if(a.orderId == b.orderId) return 0;
      if(a.orderId == null) return -1;
      if(b.orderId == null) return 1;
      return a.orderId.compareTo(b.orderId);
    });
    return proxies;
  }

  /**
   * Maps the order's related orders to proxies on this chart, skipping those without one. Returns
   * an empty list rather than null.
   */
  private List<OrderProxy> getRelatedProxies(List<OrderProxy> proxies) {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null) return Collections.emptyList();
    List<OrderProxy> related = null;
    List<MWOrder> orders = order.findRelated();
    for(MWOrder o : orders) {
      OrderProxy proxy = findProxy(o.getOrderId(), proxies);
      if(proxy == null) continue;
      if(related == null) related = new ArrayList<>();
      related.add(proxy);
    }

    if(related == null) return Collections.emptyList();
    return related;
  }

  private OrderProxy getParentProxy(List<OrderProxy> proxies) {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null || proxies == null) return null;
    MWOrder parent = order.getParentOrder();
    // A parent that is missing or inactive yields no parent proxy, so no parent connector is
    // drawn.
    if(parent == null || !parent.isActive()) return  null;
    return findProxy(parent.getOrderId(), proxies);
  }

  private OrderProxy findProxy(String orderId, List<OrderProxy> proxies) {
    if(proxies == null) return null;
    for(OrderProxy proxy : proxies) {
      if(Util.compare(proxy.getOrderId(), orderId))
        return proxy;
    }
    return null;
  }

  /**
   * Moves the trigger by a delta with the same clamping as a drag, without submitting anything.
   */
  public void moveTrigger(float change) {
    applyPriceChange(change);
    pushTriggerPrice();
    markDirty(true);
    chart.refreshDisplay();
  }

  private void applyPriceChange(float change) {
    MWOrder order = resolveOrder();
    // Market and filled orders keep their price.
    if(order.isMarket() || order.isFilled()) return;

    Account acct = order.getAccount();
    float offset = ServiceManager.getPriceOffset(acct, order.getAcctInstrument());
    MWInstrument instr = order.getAcctInstrument();
    float tick = instr.getMinTickFloat();
    // A working price of 0 has not been loaded yet and is taken from the order.
    if(triggerPrice == 0) triggerPrice = order.getTriggerPrice();
    float price = instr.round(triggerPrice + change);

    // If rounding leaves the price unchanged there is nothing to clamp or store.
    if(price == triggerPrice) return;

    // A trail stays at least adj ticks beyond its base trail price: 5 ticks normally, 50 for
    // wide-step accounts, 10 for relative trails. A buy with base 100 and tick 0.25 cannot go
    // below 101.25.
    if(order.isTrail()) {
      float bp = order.getBaseTrailPrice();
      int adj = 5;
      if(ServiceManager.isWideStep(acct)) adj = 50;
      else if(ServiceManager.usesRelativeTrail(acct)) adj = 10;
      float incr = adj * tick;
      if(order.isBuy() && (price < bp + incr))       price = bp + incr;
      else if(order.isSell() && (price > bp - incr)) price = bp - incr;
      triggerPrice = price;
      return;
    }

    // A parent that exists and is not filled bounds the child: a buy limit stays at least 5 ticks
    // below the parent's trigger and a sell limit 5 ticks above. Without such a parent, limits are
    // bounded by the quotes.
    MWOrder parent = order.getParentOrder();
    float parentPrice = parent == null || parent.isFilled() ? 0 : parent.getTriggerPrice();
    if(order.getType() == Enums.OrderType.LMT) {
      if(parentPrice != 0) {
        float adj = 5 * tick;
        if(order.isBuy() && price > parentPrice - adj) price = parentPrice - adj;
        else if(order.isSell() && price < parentPrice + adj) price = parentPrice + adj;
      }
      else {
        float ask = order.getTicker().getAskPrice();
        float bid = order.getTicker().getBidPrice();
        // Quote clamping is skipped in replay or when a quote is missing. A buy limit may not
        // exceed ask minus offset, so ask 100.5 with offset 0.25 caps it at 100.25. With swapped
        // bid/ask the raw bid and ask are the bounds.
        if(ask > 0 && bid > 0 && !order.isReplay()) {
          float btm = ask - offset;
          float top = bid + offset;
          if(ServiceManager.isBidAskSwapped(acct)) {
            btm = bid;
            top = ask;
          }

          if(order.isBuy() && price > btm)      price = btm;
          else if(order.isSell() && price < top) price = top;
        }
      }
    }
    else if(order.getType().isStop()) {                                 // stop order
      // Stops mirror limits: a sell stop stays 5 ticks below the parent's trigger and a buy stop 5
      // above. Without a parent, a buy stop stays at or above ask plus offset and a sell stop at
      // or below bid minus offset.
      if(parentPrice != 0) {
        float adj = 5 * tick;
        if(order.isSell() && price > parentPrice - adj)      price = parentPrice - adj;
        else if(order.isBuy() && price < parentPrice + adj) price = parentPrice + adj;
      }
      else {
        float ask = order.getTicker().getAskPrice();
        float bid = order.getTicker().getBidPrice();
        if(ask > 0 && bid > 0 && !order.isReplay()) {
          if(order.isBuy() && price < ask + offset)     price = ask + offset;
          else if(order.isSell() && price > bid - offset) price = bid - offset;
        }
      }
    }
    triggerPrice = price;
  }

  /**
   * Copies the working price into the order as an adjustment; sending happens elsewhere.
   */
  private void pushTriggerPrice() {
    MWOrder order = resolveOrder();
    if(order == null) return;
    order.adjustTriggerPrice(triggerPrice);
  }

  /**
   * Gathers orders with the same instrument, account, type, action and original price. A lone
   * match is submitted normally; otherwise all matches are sent at one new price.
   */
  private void modifyLinkedOrders() {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null) return;
    List<MWOrder> orders = new ArrayList<>();
    float origPrice = order.getUnadjustedOrderPrice();

    List<MWOrder> allOrders = OrderDirectory.findOrders(order.getAcctInstrument());
    for(MWOrder o : allOrders) {
      if(!Util.compare(o.getAccountId(), order.getAccountId())) continue;
      if(o.getType() != order.getType()) continue;
      if(o.getAction() != order.getAction()) continue;
      if(o.getUnadjustedOrderPrice() != origPrice) continue;
      orders.add(o);
    }

    if(orders.size() <= 1) {
      submitChanges();
      return;
    }

    float offset = ServiceManager.getPriceOffset(order.getAccount(), order.getAcctInstrument());
    Ticker t = chart.getChartWindow().getTicker();
    float price = 0;
    // The new price comes from the adjusted limit or aux price, clamped against the chart ticker:
    // a sell limit no lower than bid plus offset, a buy stop no lower than bid plus offset.
    if(order.isLimit()) {
      price = order.getAdjustedLimitPrice();
      if(order.isSell() && price < t.getBidPrice() + offset) price = t.getBidPrice() + offset;
      else if(order.isBuy() && price > t.getAskPrice() - offset) price = t.getAskPrice() - offset;
    }
    else if(order.isStop()) {
      price = order.getAdjustedAuxPrice();
      if(order.isBuy() && price < t.getBidPrice() + offset) price = t.getBidPrice() + offset;
      else if(order.isSell() && price > t.getAskPrice() - offset) price = t.getAskPrice() - offset;
    }

    pending = true;
    chart.setRefreshLocked(true);
    final float fPrice = price;

    // Sent in the background. Any failure reports the error and discards changes on every matched
    // order.
    Globals.execute(() -> {
      CompositeGraph cgr = chart.getCompositeGraph();
      try {
        for(MWOrder o : orders) {
          o.setOrderPrice(fPrice);
          ServiceManager.submitOrder(o, cgr.getCanvas());
        }
        chart.getCompositeGraph().deselectItem(this);
      }
      catch(Exception ex) {
        OrderUtil.handleOrderError(ex, cgr.getCanvas());
        for(MWOrder o : orders)
          o.discardChanges();
        pending = false;
        markDirty(true);
        chart.refreshDisplay();
      }
      finally {
        pending = false;
        chart.setRefreshLocked(false);
      }
    });
  }

  /**
   * Marks this and related proxies dirty so they redraw with buttons hidden. Then sends in the
   * background: a new order with children goes as a bracket, anything else as a single order.
   */
  public void submitChanges() {
    MWOrder order = resolveOrder();
    PriceGraph chart = this.chart;
    if(order == null || chart == null) return;
    pending = true;
    markDirty(true);
    List<OrderProxy> related = getRelatedProxies(getOrderProxies());
    for(OrderProxy proxy : related)
      proxy.markDirty(true);
    chart.setRefreshLocked(true);
    Globals.execute(() -> {
      CompositeGraph cgr = chart.getCompositeGraph();
      try {
        if(order.isNew() && order.hasChildren())
          ServiceManager.submitBracketOrder(order, order.getStopTrailOrder(), order.getLimitOrder(), cgr.getCanvas());
        else
          ServiceManager.submitOrder(order, cgr.getCanvas());
      }
      catch(Exception ex) {
        OrderUtil.handleOrderError(ex, cgr.getCanvas());
        order.discardChanges();
        pending = false;
        markDirty(true);
        chart.refreshDisplay();
      }
      finally {
        // Always releases pending and the refresh lock and repaints, whether or not the submit
        // failed.
        pending = false;
        chart.setRefreshLocked(false);
        chart.refreshDisplay();
      }
    });
  }

  private String buildLabelText(MWOrder order) {
    String text = "";
    String quantity;
    if(order.isFilled())
      quantity = order.format("filled");
    else if(order.isNew())
      quantity = order.format("adjustedQuantity");
    else {
      if(order.getRemaining() > 0)
        quantity = order.format("remaining");
      else
        quantity = order.format("adjustedQuantity");
    }
    String type = order.getType().name();
    if(order.isSimulatedOrder()) type += "-SIM";
    else if(order.isReplay()) type += "-RP";
    // An unfilled market order always shows its adjusted trigger price, whatever the price
    // setting.
    if(order.isMarket() && !order.isFilled())
      return type + " " + quantity + "@" + order.formatPrice(order.getAdjustedTriggerPrice());
    String adjQty = "";
    if(order.isFilled()) {
      if(order.isBuy()) text += "BOT ";
      else text += "SLD ";
      text += type + " " + order.format("filled");
      String price = "";
      if(AppConfig.getOrderSettings().getShowPriceInLabel())
        price = "@" + order.format("avgFillPrice");
      return text + price;
    }

    String orderPrice = "";
    if(order.isTrail() && ServiceManager.showsAuxPrice(order.getAccount()))
      orderPrice = order.format("adjustedAuxPrice");
    else if(order.isTrigger() || order.isStop())
      orderPrice = "";
    else if(order.isTriggerLimit() && order.getLimitPrice() != order.getTrailStopPrice())
      orderPrice = order.format("adjustedLimitPrice");

    if(AppConfig.getOrderSettings().getShowPriceInLabel()) {
      String price = order.format("adjustedTriggerPrice");
      if(Util.isEmpty(orderPrice))
        orderPrice = price;
      else if(!Util.compare(price, orderPrice))
        orderPrice = price + " (" + orderPrice + ")";
    }
    if(order.isExitStep())
      text = "*" + text;
    if(!Util.isEmpty(orderPrice))
      orderPrice = "@" + orderPrice;
    return text + type + " " + quantity + orderPrice;
  }

  /**
   * A small tab (a triangle as long as half the size's arrow head) whose tip is at (x, y), turned
   * by the direction in degrees: 0 points right, into the label it marks.
   */
  private java.awt.Shape createTabShape(Size size, int direction, double x, double y)
  {
    // The triangle is built with its tip at the origin, pointing along +x, then rotated and moved
    // so the tip lands on (x, y).
    double len = size.toSize() / 2;
    java.awt.geom.Path2D.Double tab = new java.awt.geom.Path2D.Double();
    tab.moveTo(0, 0);
    tab.lineTo(-len, -len);
    tab.lineTo(-len, len);
    tab.closePath();
    java.awt.geom.AffineTransform at = java.awt.geom.AffineTransform.getTranslateInstance(x, y);
    at.rotate(Math.toRadians(direction));
    return at.createTransformedShape(tab);
  }
}
