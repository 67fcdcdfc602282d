/*
 * Base for DOM table columns. It maps a table row index to its DomRow and asks formatValue for the
 * text, which defaults to null. Its drawOrderBars fills a cell with one segment per book order and
 * then overlays markers for the orders in ordersByTick at their queue positions. All state comes
 * from the shared DomModel: settings, colours, text styles, label caches and orders by tick.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.collections.api.map.primitive.MutableFloatObjectMap;

/** Base class for rendering column data on the DOM */
abstract class DomColumn extends TableColumn2 {
  DomColumn(DomModel domModel, String key, String name, double defaultWidth) {
    super(key, name, defaultWidth);
    this.domModel = domModel;
    padding = 5;
  }

  @Override
  protected String getValueText(int row) {
    DomRow r = (DomRow)domModel.rowModel.getRowAt(row);
    return r==null?null:formatValue(r);
  }

  protected String formatValue(DomRow row) { return null; }

  void drawOrderBars(FXGraphics2D g, DomRow row, boolean isAsk, Rectangle2D area, boolean paintLeft, Color color, int stats_period) {
    // The row's aggregated size is the default scale. When order bars are drawn, it is replaced by
    // the sum of the listed order quantities, which then also scales the queue markers.
    float total = isAsk?row.getUpperSize():row.getLowerSize();
    List orders = null;
    // We loop twice to first draw the orders and then the queue position on top
    if(domModel.settings.isShowingOrderBars() && !(orders = isAsk?row.getUpperOrders():row.getLowerOrders()).isEmpty()) {
      double x = (paintLeft?area.getX():area.getMaxX());
      TextStyle textStyle = (isAsk?domModel.upperTextStyle:domModel.lowerTextStyle);
      Color qColor = (isAsk?domModel.askMboColor:domModel.bidMboColor);
      total = 0;
      for(DOMOrder order: (List<DOMOrder>)orders) total+= order.getQuantity();
      for(DOMOrder order: (List<DOMOrder>)orders) {
        // Each order's share of the total sets its width: 30 of 120 in a 200-wide area gives 50
        // pixels.
        float per = order.getQuantity()/total;
        if(per>1) per=1;
        double width = per*area.getWidth();
        // When painting from the right edge, x steps left before drawing; when painting from the
        // left, it steps right afterwards.
        if(!paintLeft) x-=width;
        if(width>4 && order.getQuantity()>=domModel.minQuantity) {
          g.setColor(qColor);
          g.fillRect2D(x, 0, width-1, area.getHeight());
          if(domModel.showOrderLabels && width>5) {
            MutableFloatObjectMap<LabelLayout> tracker = isAsk?domModel.maxAskTracker: domModel.maxBidTracker;
            // Label layouts are cached per quantity in each side's tracker, so equal quantities
            // are measured only once.
            LabelLayout layout = tracker.get(order.getQuantity());
            if(layout==null) tracker.put(order.getQuantity(), layout = measure(domModel.formatQuantity(order.getQuantity()), textStyle));
            if(layout.getWidth()<=width) layout.paint(g, x+(width-layout.getWidth())/2, domModel.labelY, null);
          }
        }
        if(paintLeft) x += width;
      }
    }
    List<MWOrder> mwOrders = domModel.ordersByTick.get(row.tickIndex);
    if(CommonUtils.isEmpty(mwOrders)) return;
    ArrayList<Float> positions = new ArrayList<>(), quantities = new ArrayList<>();
    for(MWOrder order: mwOrders) {
      // A negative queue position falls back to the estimated one, and orders with neither are
      // skipped.
      float pPos = order.getPositionInQueue();
      if(pPos<0) pPos = order.getEstPositionInQueue();
      if(pPos>=0) {
        positions.add(pPos);
        quantities.add(order.getQuantity()-order.getFilled());
      }
    }
    for(int i = 0; i<positions.size(); i++) {
      Float position = positions.get(i);
      Float quantity = quantities.get(i);
      // Position 40 of a total of 100 in a 200-wide area starts at 80. Positions at or past the
      // total start at the full width.
      double start = position>=total?area.getWidth():position/total*area.getWidth();
      double width = quantity/total*area.getWidth();
      // A 2-pixel minimum keeps small remaining quantities visible, and also covers a zero total.
      if(width<2 || total==0) width = 2;
      double x = paintLeft?area.getX()+start:area.getMaxX()-start-width;
      g.setColor(domModel.queueColor);
      g.fillRect2D(x, area.getMinY(), width, area.getHeight());
      if(width>5) {
        LabelLayout layout = measure(domModel.formatQuantity(quantity), domModel.queueTextStyle);
        if(layout.getWidth()<width) {
          layout.paint(g, x+(width-layout.getWidth())/2, domModel.labelY);
        }
      }
    }
  }

  final DomModel domModel;
}
