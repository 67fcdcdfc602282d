/*
 * Collects the three points of an expansion (start, middle and end) either by three clicks or by a
 * drag followed by a click. Hover shows rubber-band lines, and the final click stores snapped
 * coordinates and commits. placingFirst stays true on the click path and is cleared by a drag,
 * which changes what the next click does.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class ExpansionDrawer extends ComponentTool
{
  LineDrawing firstLine;
  LineDrawing secondLine;
  /**
   * Cleared by onDragStart; once false, any click commits.
   */
  boolean placingFirst = true;

  ExpansionDrawer(CompositeGraph panel, ToolDescriptor desc)
  {
    super(panel, desc);
  }

  @Override
  public boolean isReusable() { return true; }

  @Override
  public void reset()
  {
    super.reset();
    placingFirst = true;
    secondLine = null;
    firstLine = null;
  }

  @Override
  public boolean handleClick(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    if (placingFirst)
    {
      if (clickCount == 0)
      {
        pendingItems.add(firstLine = new LineDrawing(pt, pt, resolveLineInfo(), panel));
        panel.addDrawables(firstLine);
        clickCount++;
        return true;
      }
      else if (clickCount == 1)
      {
        // The middle point is fixed here and the second line starts from it, so hover now moves
        // only the second line.
        firstLine.setEndPoint(pt);
        pendingItems.add(secondLine = new LineDrawing(pt, pt, resolveLineInfo(), panel));
        panel.addDrawables(secondLine);
        panel.onSizeChanged();
        clickCount++;
        return true;
      }
    }
    // Reached by the third click on the click path or by any click after a drag; the end
    // coordinate is the click itself, which hover has already shown as the second line's end.
    component.setCoordinate("start", panel.pointToSnappedCoordinate(firstLine.getStartPoint()));
    component.setCoordinate("middle", panel.pointToSnappedCoordinate(firstLine.getEndPoint()));
    component.setCoordinate("end", panel.pointToSnappedCoordinate(pt));
    commit2(event);
    return true;
  }

  @Override
  public void onDragStart(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    placingFirst = false;
    // A drag leaves clickCount alone; the first line runs from press to release, and its end
    // becomes the middle point.
    pendingItems.add(firstLine = new LineDrawing(pt, pt, resolveLineInfo(), panel));
    panel.addDrawables(firstLine);
  }

  @Override
  public void onDrag(ChartGraph panel, Point2D pt, MouseEvent event, Point2D pt2)
  {
    firstLine.setEndPoint(pt);
    panel.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    firstLine.setEndPoint(pt);
    pendingItems.add(secondLine = new LineDrawing(pt, pt, resolveLineInfo(), panel));
    panel.addDrawables(secondLine);
    panel.onSizeChanged();
  }

  @Override
  public void onHover(ChartGraph panel, Point2D pt, MouseEvent event)
  {
    if (firstLine == null && secondLine == null) return;
    if (secondLine != null) secondLine.setEndPoint(pt);
    else if (firstLine != null) firstLine.setEndPoint(pt);
    panel.onSizeChanged();
  }
}
