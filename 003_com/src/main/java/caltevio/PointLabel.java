/*
 * Holds one chart point's caption and, when ratios are shown, a stacked block of that point's
 * RatioText lines. The owner adds ratio lines during calculateRatios and then calls layout, which
 * places the caption above or below the point and the ratio block to its right. paint and
 * containsPoint use those placed bounds.
 */
package caltevio;

import chart.drawings.ChartDrawing;
import chart.drawings.LabeledPointDrawing;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PointLabel 
{
  final HarmonicBase owner;
  LabeledPointDrawing point;
  TextLayout labelText;
  TextLayout ratioText;
  /**
   * Holds RatioText entries added by the owner's addRatioLabel helpers and cleared by
   * calculateRatios.
   */
  List ratioLines;

  // bounds for labels
  Rectangle2D labelBounds, ratioBounds;

  PointLabel(HarmonicBase owner, String lbl, LabeledPointDrawing pt)
  {
    this.owner = Objects.requireNonNull(owner);
    this.ratioLines = new ArrayList();
    labelBounds = owner.createBounds(0, 0, 0, 0);
    ratioBounds = owner.createBounds(0, 0, 0, 0);
    point = pt;
    labelText = owner.createLayout(lbl, PlatformSettings.getHarmonicSettings().getFont().getValue());
  }

  public boolean containsPoint(Point2D point2) 
  {
    // A hit counts on the point itself or its caption; the ratio block counts only while ratios
    // are shown.
    if (point.containsPoint(point2) || labelBounds.contains(point2)) return true;
    if (owner.showRatios && ratioBounds.contains(point2)) return true;
    return false;
  }

  public void addRatioLine(String name, LabeledPointDrawing startPt, LabeledPointDrawing midPt, LabeledPointDrawing endPt)
  {
    ratioLines.add(new RatioText(owner, this, name, startPt, midPt, endPt));
  }

  public boolean hasHigherNeighbor()
  {
    SafeList items = owner.items;
    int ndx = items.indexOf(point);
    // This is true when the previous or next item has a greater y. The first and last items check
    // only their one neighbor.
    return (ndx > 0 && ((ChartDrawing) items.get(ndx-1)).getY() > point.getY() || ndx < items.size() - 1 && ((ChartDrawing) items.get(ndx+1)).getY() > point.getY());
  }

  public void layout() 
  {
    if (owner.showRatios)
    {
      String txt = "";
      // Joins one line per RatioText, separated by newlines, in the order they were added.
      for(RatioText lbl : (List<RatioText>)ratioLines) 
      {
        if (txt != "") txt += "\n";
        txt += lbl.getRatioText();
      }
      ratioText = owner.createLayout(txt, PlatformSettings.getHarmonicSettings().getRatioFont().getValue());
      // Places the block 5 px to the right of the point's bounds, vertically centered on the
      // point.
      ratioBounds = owner.createRectangle(point.getBounds().getMaxX()+5, point.getY()-ratioText.height()/2, 
          ratioText.width(), ratioText.height());
    }
    else ratioText = null;
    // The caption is centered on x and set 5 px above the point when a neighbor is higher,
    // otherwise 5 px below.
    labelBounds = owner.createRectangle(point.getX() - labelText.width()/2, hasHigherNeighbor() ? point.getY()-5-labelText.height() : point.getY()+5, labelText.width(), labelText.height() + 0);
  }

  public void paint(FXGraphics2D g) 
  {
    labelText.draw(g, labelBounds.getX(), labelBounds.getY());
    if (ratioText != null && owner.showRatios)
    {
      ratioText.draw(g, ratioBounds.getX(), ratioBounds.getY());
    }
  }
}
