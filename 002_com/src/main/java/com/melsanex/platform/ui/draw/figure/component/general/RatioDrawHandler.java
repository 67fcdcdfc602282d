/*
 * Places a ratio drawing as two lines: endHandle is the first, source line and secondLine the
 * second. When the second line ends, all four end points are snapped, stored as "srcStart",
 * "srcEnd", "start" and "end", and commit2 completes the component. Clicks and drags can be mixed:
 * clickCount counts completed steps, and dragging2 marks a drag in progress. reset clears both
 * lines so the reusable tool starts over.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class RatioDrawHandler extends ComponentTool {
  /**
   * While true, a click finishes the second line at once instead of advancing the click steps.
   */
  boolean dragging2 = false;
  LineDrawing secondLine;
  
  RatioDrawHandler(CompositeGraph chartPanel, ToolDescriptor descriptor) { super(chartPanel, descriptor); }

  @Override public boolean isReusable() { return true; }

  /*--------------------------------------------------------------------------------*/
  @Override public void reset()
  { 
    super.reset();
    dragging2 = false;
    secondLine = null;
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public boolean handleClick(ChartGraph graph, Point2D pt, MouseEvent e) 
  {
    if (dragging2)
      finishSecondLine(graph, pt);
    else switch (clickCount)
    {
      case 0:
        pendingItems.add(endHandle=new LineDrawing(pt, pt, resolveLineInfo(), graph));
        graph.addFiguresAndNotify(endHandle);
        clickCount++;
        return true;

      case 1:
        endHandle.setEndPoint(pt);
        graph.onFiguresChanged();
        clickCount++;
        return true;

      case 2:
        pendingItems.add(secondLine=new LineDrawing(pt, pt, resolveLineInfo(), graph));
        graph.addFiguresAndNotify(secondLine);
        clickCount++;
        return true;

      default:
        finishSecondLine(graph, pt);
        return true;
    }
    return true;
  }

  /*--------------------------------------------------------------------------------*/
  public void finishSecondLine(ChartGraph graph, Point2D pt)
  {
    secondLine.setEndPoint(pt);
    // Uses the snapped coordinates of both lines' end points, so the stored drawing matches the
    // snapping grid rather than the raw mouse points.
    component.setCoordinate("srcStart", graph.pointToSnappedCoordinate(endHandle.getStartPoint()));
    component.setCoordinate("srcEnd", graph.pointToSnappedCoordinate(endHandle.getEndPoint()));
    component.setCoordinate("start", graph.pointToSnappedCoordinate(secondLine.getStartPoint()));
    component.setCoordinate("end", graph.pointToSnappedCoordinate(secondLine.getEndPoint()));
    commit2(null);
  }
  
  /*--------------------------------------------------------------------------------*/
  @Override public void onDragStart(ChartGraph graph, Point2D pt, MouseEvent e)
  {
    dragging2 = true;
    if (endHandle == null) 
    {
      clickCount = 1;
      pendingItems.add(endHandle=new LineDrawing(pt, pt, resolveLineInfo(), graph));
      graph.addFiguresAndNotify(endHandle);
    }
    else if (secondLine == null && clickCount >= 2) 
    {
      pendingItems.add(secondLine=new LineDrawing(pt, pt, resolveLineInfo(), graph));
      graph.addFiguresAndNotify(secondLine);
    }
  }

  /*--------------------------------------------------------------------------------*/
  @Override public void onDrag(ChartGraph graph, Point2D pt, MouseEvent e, Point2D prev)
  { 
    if (clickCount == 1) 
      endHandle.setEndPoint(pt);
    else if (secondLine != null) 
      secondLine.setEndPoint(pt);
    graph.onFiguresChanged(); 
  }

  /*--------------------------------------------------------------------------------*/
  @Override public void onDragEnd(ChartGraph graph, Point2D pt, MouseEvent e)
  {
    dragging2 = false;
    if (secondLine != null)
      finishSecondLine(graph, pt);
    else
    {
      endHandle.setEndPoint(pt);
      clickCount++;
    }
  }

  /*--------------------------------------------------------------------------------*/
  @Override public void onHover(ChartGraph graph, Point2D pt, MouseEvent e)
  {
    if (endHandle == null) return;
    if (clickCount == 1) 
    {
      endHandle.setEndPoint(pt);
      graph.onSizeChanged();
    }
    else if (clickCount > 2)
    {
      secondLine.setEndPoint(pt);
      graph.onSizeChanged();
    }
  }
}
