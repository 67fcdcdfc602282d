/*
 * Groups the orders at one price into a display entry that holds its bounds, the bounds of a
 * 24-pixel close button on the right edge, a bracketed summary text and the price to draw. The
 * constructor sorts the caller's list in place, newest change first, and summarize may remove
 * inactive orders from that same list.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.MWOrder;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class OrderSummary {
  List orders;
  float price;
  Rectangle2D bounds;
  Rectangle2D closeButtonBounds;
  String summary;

  /**
   * The list must be non-empty, because the first order is read right after sorting.
   */
  OrderSummary(List o, Rectangle2D bounds) {
    orders = o;
    this.bounds = bounds;
    closeButtonBounds = UIUtil.createRect(bounds.getMaxX()-24, bounds.getMinY(), 24, bounds.getHeight());
    // Most recently modified orders first
    orders.sort((Comparator<MWOrder>)(a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
    MWOrder order = (MWOrder)orders.get(0);
    summary = summarize(orders);
    // The price comes from the newest order, taken before inactive orders are removed: its
    // stop/trail price, or its limit price when that is zero.
    price = order.getStopTrailOrderPrice()==0 ? order.getLimitPrice() : order.getStopTrailOrderPrice();
  }

  private static String summarize(List l) {
    if (CommonUtils.isEmpty(l)) return "";
    MWOrder tmpO = (MWOrder)l.get(0);
    if (l.size() > 1) for (MWOrder o : new ArrayList<MWOrder>(l)) {
      // Inactive orders are removed while more than one order remains, so one always survives.
      // With three inactive orders, the first two are removed and the last one is kept.
      if (!o.isActive() && l.size() > 1) l.remove(o);
    }
    if (l.size() == 1) return describe((MWOrder)l.get(0));
    boolean outrights = true, limits = true, stops = true, mits = true;
    for (MWOrder mw : (List<MWOrder>)l) {
      if (!mw.isExitStep()) outrights = false;
      if (!mw.isLimit()) limits = false;
      if (!mw.isStop()) stops = false;
      if (!mw.isMIT()) mits = false;
    }
    // A mix that is not all limits, all stops or all MITs shows only the newest order.
    if (!limits && !stops && !mits) {
      return "[" + describe(tmpO) + "]";
    }
    float t = 0, q = -1, q2 = -1;
    for (MWOrder mw : (List<MWOrder>)l) {
      // An order adds its remaining quantity, or its full quantity when nothing remains. Limits
      // with remaining 2 and 3 and queue positions 5 and 8 give the total 5 and the queue text
      // "(5)".
      t += mw.getRemaining() > 0 ? mw.getRemaining() : mw.getQuantity();
      float p = mw.getPositionInQueue();
      if (p >= 0 && (p < q || q == -1)) q = p;
      float p2 = mw.getEstPositionInQueue();
      if (p2 >= 0 && (p2 < q2 || q2 == -1)) q2 = p2;
    }
    String txt = "" + tmpO.getType() + " " + BarFactory.formatQuantity(Math.abs(t), tmpO.getAcctInstrument());
    if (q >= 0) txt += " ("+BarFactory.formatQueue(q)+")";
    else if (q2 >= 0) txt += " (~"+BarFactory.formatQueue(q2)+")";
    // The star marks a group made up only of exit-step orders.
    if (outrights) txt = "*"+txt;
    return "[" + txt + "]";
  }

  private static String describe(MWOrder o) {
    String txt = "" + o.getType() + " " + o.format("quantity");
    // An iceberg size is shown only when it is enabled and lies strictly between zero and the
    // order quantity.
    if (o.isMaxShowQtyEnabled() && o.getMaxShowQty() > 0 && o.getMaxShowQty() < o.getQuantity())
      txt += "(" + o.format("maxShowQty") + ")";
    // The queue position is shown only for active orders, as the exact value when known or
    // prefixed with ~ when estimated.
    if (o.isActive()) {
      if (o.getPositionInQueue() >= 0) txt += " (" + o.format("positionInQueue") + ")";
      else if (o.getEstPositionInQueue() >= 0) txt += " (~" + o.format("estPositionInQueue") + ")";
    }
    return o.isExitStep() ? "*" + txt : txt;
  }

}
