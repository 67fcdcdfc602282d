/*
 * Builds the text, the price and the hit areas for one row of orders on the ladder. The
 * constructor sorts the caller's list with the most recently modified order first. It takes the
 * price from that first order: its stop/trail price, or its limit price when that is zero. It
 * reserves the rightmost 24 units of the row as a button area. The text describes one order in
 * full, or a group of orders of a single kind as a bracketed total with the best queue position;
 * building it may remove inactive orders from the caller's list.
 */
package app.dom;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWOrder;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class OrderLabel {
  List<MWOrder> orders;
  float price;
  Rectangle2D bounds;
  Rectangle2D buttonArea;
  String label;

  OrderLabel(List orders, Rectangle2D rect) {
    this.orders = orders;
    bounds = rect;
    buttonArea = UIUtil.createRect(rect.getMaxX() - 24.0, rect.getMinY(), 24.0, rect.getHeight());
    // most recently modified order first
    orders.sort((ord1, ord2) -> Long.compare(((MWOrder)ord2).getLastModified(), ((MWOrder)ord1).getLastModified()));
    // Taken before describeOrders prunes the list, so the price comes from the newest order even
    // when that order is inactive.
    MWOrder order = (MWOrder)orders.get(0);
    label = describeOrders(orders);
    price = order.getStopTrailOrderPrice() == 0 ? order.getLimitPrice() : order.getStopTrailOrderPrice();
  }

  private static String describeOrders(List orders) {
    if (Util.isEmpty(orders)) return "";
    // drop inactive orders, but always keep at least one
    if (orders.size() > 1) {
      for(MWOrder o : new ArrayList<MWOrder>(orders)) {
        // The size check inside the loop keeps the last order; with three inactive orders the
        // first two are removed and the oldest-modified one remains.
        if (!o.isActive() && orders.size() > 1) orders.remove(o);
      }
    }
    MWOrder order = (MWOrder)orders.get(0);
    if (orders.size() == 1) return describeOrder(order);

    boolean onlyLimits = true, onlyStops = true, onlyMITs = true, allExit = true;
    for(MWOrder o : (List<MWOrder>)orders) {
      if (!o.isExitStep()) allExit = false;
      if (!o.isLimit()) onlyLimits = false;
      if (!o.isStop()) onlyStops = false;
      if (!o.isMIT()) onlyMITs = false;
    }
    // A mixed group falls back to describing only its first order, in brackets.
    if (onlyLimits || onlyStops || onlyMITs) {
      float qty = 0;
      float posInQueue = -1;
      float estPosInQueue = -1;
      for(MWOrder o : (List<MWOrder>)orders) {
        // The remaining quantity counts when above zero, else the full quantity; remaining 2 plus
        // an order of 5 with nothing remaining gives 7.
        qty += (o.getRemaining() > 0 ? o.getRemaining() : o.getQuantity());
        float f = o.getPositionInQueue();
        // Keeps the smallest non-negative position, with -1 meaning none found yet; positions 4
        // and 2 give 2.
        if (f >= 0 && (f < posInQueue || posInQueue == -1)) posInQueue = f;
        f = o.getEstPositionInQueue();
        if (f >= 0 && (f < estPosInQueue || estPosInQueue == -1)) estPosInQueue = f;
      }
      String s = ""+order.getType()+" "+ChartUtil.formatQuantity(Math.abs(qty), order.getAcctInstrument());
      // An exact queue position wins over an estimate, which is marked with ~.
      if (posInQueue >= 0) {
        s += " (" + ChartUtil.formatNumber(posInQueue) + ")";
      }
      else if (estPosInQueue >= 0) {
        s += " (~" + ChartUtil.formatNumber(estPosInQueue) + ")";
      }
      // A leading * marks a group made only of exit steps.
      if (allExit) s = "*" + s;
      return "[" + s + "]";
    }
    else {
      return "[" + describeOrder(order) + "]";
    }
  }

  private static String describeOrder(MWOrder o) {
    String s = ""+o.getType()+" "+o.format("quantity");
    // The shown quantity is added in parentheses only when it is enabled, positive and below the
    // order's quantity.
    if (o.isMaxShowQtyEnabled() && o.getMaxShowQty() > 0 && o.getMaxShowQty() < o.getQuantity()) s += "("+o.format("maxShowQty")+")";
    // The queue position is shown only for active orders.
    if (o.isActive()) {
      if (o.getPositionInQueue() >= 0) {
        s += " (" + o.format("positionInQueue") + ")";
      }
      else if (o.getEstPositionInQueue() >= 0) {
        s += " (~" + o.format("estPositionInQueue") + ")";
      }
    }
    if (o.isExitStep()) {
      return "*"+s;
    }
    return s;
  }
}
