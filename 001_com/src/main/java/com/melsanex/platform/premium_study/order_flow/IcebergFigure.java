/*
 * Marks iceberg orders tracked by IcebergTracker on the chart. Each marker is a price line running
 * from the first fill to the last fill, or to the latest bar while the iceberg is incomplete, plus
 * a vertical connector to a bubble holding an iceberg icon and a quantity label. layout filters
 * the tracker's icebergs by quantity, fill count, side line and visible time window, and keeps at
 * most the 200 largest. It then stores the screen geometry of each in an IcebergMarker list. draw
 * paints that list, and contains and getPopupMessage hit-test each marker's bubble box.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.AggregatedFill;
import com.melsanex.platform.databean.Fill;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

class IcebergFigure extends Figure
{
  final IcebergTracker tracker;
  /**
   * Replaced as a whole by layout and read into a local by the other methods.
   */
  volatile List<IcebergMarker> markers;

  IcebergFigure(IcebergTracker tracker)
  {
    this.tracker = Objects.requireNonNull(tracker);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    List<IcebergMarker> markers = this.markers;
    if (markers == null) return false;
    for(IcebergMarker marker : markers) {
      if (marker.hitBox.contains(x, y)) return true;
    }
    return false;
  }

  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx)
  {
    List<IcebergMarker> markers = this.markers;
    if (markers == null) return null;
    for(IcebergMarker marker : markers) {
      if (marker.hitBox.contains(x, y)) {
        AggregatedFill fill = marker.fill;
        // Divides the span by 1000 and rounds it to a tenth; for example, a span of 12345 becomes
        // 12.3.
        double duration = (fill.lastTime - fill.firstTime) / 1000.0;
        duration = CommonUtils.roundTo(duration, 0.1);

        return tracker.get("LBL_ICEBERG_POPUP", tracker.ticker.formatPrice(fill.price), CommonUtils.formatQty(fill.originalQty), CommonUtils.formatQty(fill.filledQty), fill.fills.size(), fill.ask ? tracker.get("LBL_SELL") : tracker.get("LBL_BUY"), fill.complete, fill.orderId, CommonUtils.formatDecimal(duration, 1), CommonUtils.formatTime(fill.firstTime), CommonUtils.formatTime(fill.lastTime));
      }
    }
    return null;
  }

  @Override
  public void layout(DrawContext ctx)
  {
    List<IcebergMarker> markers = new ArrayList<>();

    DataSeries series = ctx.getDataContext().getDataSeries();
    // Incomplete icebergs extend to the start of the newest bar. When there are no bars, the data
    // context's current time is used instead.
    long latestBarStartTime = series != null && series.size() > 0 ? series.getStartTime(series.size()-1) :
      ctx.getDataContext().getCurrentTime();

    Rectangle bounds = ctx.getBounds();
    // The time window extends 50 pixels left and 10 pixels right of the view, so markers that
    // start just off screen are still laid out.
    long minTime = ctx.translate2Time(bounds.x - 50);
    long maxTime = ctx.translate2Time(bounds.getMaxX()+10);

    // Collect the visible icebergs that pass the filters
    List<AggregatedFill> buffer = new ArrayList<>();
    for(AggregatedFill fill : (Collection<AggregatedFill>)tracker.icebergs.values()) {
      if (fill == null || fill.fills.isEmpty()) continue;
      if (fill.filledQty < tracker.minQty) continue;
      if (fill.fills.size() < tracker.minFills) continue;
      LineInfo lineInfo = fill.ask ? tracker.askLine : tracker.bidLine;
      if (lineInfo == null || !lineInfo.isEnabled()) continue;
      long endTime = fill.complete ? fill.lastTime : latestBarStartTime;
      if (fill.firstTime > maxTime || endTime < minTime) continue;
      buffer.add(fill);
    }

    // Sort by filledQty descending and take first 200
    if (buffer.size() > 200) {
      // Keeps the 200 icebergs with the largest filled quantity, so the busiest icebergs win when
      // too many are visible.
      buffer.sort((a, b) -> Float.compare(b.filledQty, a.filledQty));
      buffer = new ArrayList<>(buffer.subList(0, 200));
    }

    for(AggregatedFill iceberg : buffer) {
      Fill first = iceberg.fills.get(0);
      Fill last = iceberg.fills.get(iceberg.fills.size()-1);
      long endTime = iceberg.complete ? last.time : latestBarStartTime;
      IcebergMarker marker = new IcebergMarker();
      marker.fill = iceberg;
      marker.startX = ctx.translateTimeD(first.time);
      marker.priceY = ctx.translateValueD(first.price);
      marker.endX = ctx.translateTimeD(endTime);
      // Sell-side bubbles sit above the price line and buy-side bubbles sit below it, offset by
      // tracker.offset pixels.
      marker.bubbleY = marker.priceY + (iceberg.ask ? -tracker.offset : tracker.offset);

      String text = CommonUtils.formatQty(iceberg.filledQty);
      if (tracker.showFillCount) text += " (" + iceberg.fills.size() + ")";
      marker.label = BarFactory.createLabel(text, tracker.labelStyle);

      // The bubble is a square icon of side h, a 4-pixel gap and the label, centered on endX. For
      // example, a 12x40 label gives h=16, w=60 and x=endX-30. The hit box adds a 2-pixel margin
      // on each side.
      int h = marker.label.getHeight()+4;
      double w = h+4+marker.label.getWidth();
      double x = marker.endX - w/2.;
      double y = marker.bubbleY + (marker.fill.ask ? - (h+4) : 4);
      marker.hitBox = UIUtil.createRect(x-2, y-2, w+4, h+4);
      markers.add(marker);
    }
    this.markers = markers;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    List<IcebergMarker> markers = this.markers;
    if (markers == null) return;

    // Requires the Graphics2D to be an FXGraphics2D, whose double-coordinate drawing calls are
    // used below.
    FXGraphics2D gc = (FXGraphics2D)g;

    Rectangle bounds = ctx.getBounds();
    for(IcebergMarker marker : markers) {
      LineInfo li = marker.fill.ask ? tracker.askLine : tracker.bidLine;
      if (li == null) continue;
      // Recomputes the same bubble geometry as layout; the two must stay in step, or the hit box
      // will no longer match what is drawn.
      int h = marker.label.getHeight()+4;
      double w = h+4+marker.label.getWidth();
      double x = marker.endX - w/2.;
      double y = marker.bubbleY + (marker.fill.ask ? - (h+4) : 4);

      gc.setColor(ctx.getDefaults().getBackgroundColor());
      // Clears the area behind the bubble with the chart background color.
      gc.fillRoundRect(x-2, y-2, w+4, h+4, 4, 4);

      Color color = li.getLineColor(ctx.getDefaults());
      gc.setColor(color);

      // Draw line from start to end time
      double len = marker.endX - marker.startX;
      // The price line and the fill dots are skipped when the span is 2 pixels or less.
      if (len > 2) {
        Stroke stroke = li.getStroke();
        gc.setStroke(stroke);
        gc.drawLine(marker.startX, marker.priceY, marker.endX, marker.priceY);
      }

      Stroke stroke = tracker.offsetLine.getStroke();
      gc.setStroke(stroke);
      gc.drawLine(marker.endX, marker.priceY, marker.endX, marker.bubbleY);

      if (tracker.fillSize.isEnabled() && len > 2) {
        Enums.Size size = (Enums.Size)tracker.fillSize.getValue();
        // Maps the chosen size to a dot diameter in pixels; any other value uses 10.
        double fsize = switch(size) {
          case SMALL -> 6;
          case MEDIUM -> 10;
          case LARGE -> 14;
          default -> 10;
        };

        for(Fill fill : marker.fill.fills) {
          double fx = ctx.translateTimeD(fill.time);
          gc.fillOval(fx-fsize/2.0, marker.priceY-fsize/2.0, fsize, fsize);
        }
      }

      // The icon and label are painted only when the bubble lies within the view, padded by h; the
      // lines are painted regardless.
      if (y > bounds.y-h && y < bounds.getMaxY()+h) {
        Enums.Icon.ICEBERG.draw(gc, x, y, h, color, color);
        marker.label.draw(gc, x+h+4, y+2);
      }
    }
  }
}
