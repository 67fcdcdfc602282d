/*
 * Draws a rectangle on the chart from two points, set either by two clicks or by one drag, and
 * writes its corners into the component model. Each handler aligns the pointer to the price grid,
 * and most then pass it through constrainEvent. Every handler that moves the box goes through
 * applyEndPoint, which moves the handle's end and, with snapToBars on, refits the box to the price
 * range of the bars it spans. The first click or drag start creates the handle; the second click
 * or drag end writes topLeft and bottomRight and commits.
 */
package app.icons;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import app.bars.Bar2;

import java.awt.geom.Point2D;
import java.util.List;

import javafx.scene.input.MouseEvent;

public class BoxTool extends ComponentTool
{
  protected boolean filled = false;
  protected boolean bordered = false;
  protected boolean dashed = false;
  protected boolean rounded = false;
  protected boolean gradient = false;
  protected boolean movable = true;
  /**
   * Passed with the style flags to addLineFull whenever the handle is created.
   */
  protected int cornerRadius = 28;
  /**
   * startPoint stays where the box began; endPoint follows the latest pointer position; both are
   * handed to constrainPoint.
   */
  protected Point2D startPoint, endPoint;
  /**
   * When true, applyEndPoint refits the handle to the price range ChartUtil.getPriceRange gives
   * for the spanned time.
   */
  protected boolean snapToBars = false;
  /**
   * Chooses snapped (true) or raw (false) coordinates when updateCorners stores the corners.
   */
  protected boolean pixelCoords = true;

  public BoxTool(CompositeGraph graph, ToolDescriptor desc)
  {
    this(graph, desc, false);
  }

  public BoxTool(CompositeGraph graph, ToolDescriptor desc, boolean pixelCoords)
  {
    super(graph, desc);
    this.pixelCoords = pixelCoords;
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph graph, Point2D p, MouseEvent e)
  {
    return Enums.Cursor.BOX_CURSOR;
  }

  @Override
  public boolean isReusable()
  {
    return movable;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D p, MouseEvent e)
  {
    p = alignToPriceGrid(e, graph, p);
    // First click: both points anchor at the aligned click and a zero-size handle is created,
    // which onHover then grows.
    if (clickCount == 0)
    {
      startPoint = endPoint = p;
      addLineFull(graph, p, filled, bordered, dashed, rounded, gradient, cornerRadius);
      clickCount++;
      return true;
    }
    endPoint = p;
    Point2D p2 = constrainEvent(e, p);
    applyEndPoint(graph, p2);
    // Both sides must be under 30 for the box to be discarded as a stray click, and the tool
    // resets without committing; e.g. 25 wide and 40 high is kept.
    if (startHandle.getWidth() < 30 && startHandle.getHeight() < 30)
    {
      reset();
      return true;
    }
    // Corners are written before commit2 so the committed component carries them.
    updateCorners(graph, p2);
    commit2(e);
    return true;
  }

  @Override
  public void onHover(ChartGraph graph, Point2D p, MouseEvent e)
  {
    // Before the first click there is no handle to resize.
    if (clickCount == 0) return;
    p = constrainEvent(e, p);
    endPoint = p;
    applyEndPoint(graph, p);
    onLineAdded(graph);
    graph.onSizeChanged();
  }

  @Override
  public void onDragStart(ChartGraph graph, Point2D p, MouseEvent e)
  {
    // A drag creates its own handle at the press point, so it doesn't depend on clickCount.
    p = alignToPriceGrid(e, graph, p);
    endPoint = startPoint = p;
    addLineFull(graph, p, filled, bordered, dashed, rounded, gradient, cornerRadius);
    onLineAdded(graph);
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D p, MouseEvent e, Point2D prevP)
  {
    p = constrainEvent(e, p);
    endPoint = p;
    applyEndPoint(graph, p);
  }

  private void applyEndPoint(ChartGraph graph, Point2D p)
  {
    startHandle.setEndPoint(p);
    if (!snapToBars) return;
    TimeAxis timeAxis = graph.getTimeAxis();
    // Both x positions become exact times so the bars between them can be fetched.
    long startTime = timeAxis.xToTimeExact(startHandle.getStartPoint().getX());
    long endTime = timeAxis.xToTimeExact(p.getX());
    List<Bar2> bars = graph.getBarsInRange(startTime, endTime);
    // With no bars in range the handle keeps the plain end point set above.
    if (Util.isEmpty(bars)) return;
    // The end time is clamped to the last bar's start so the box ends at that bar.
    if (endTime > bars.getLast().getStartTime())
      endTime = bars.getLast().getStartTime();
    float[] range = ChartUtil.getPriceRange(graph, startTime, endTime);
    float min = range[0];
    float max = range[1];
    // Start corner at the minimum price, end corner at the maximum, at the two times.
    startHandle.setStartPoint(graph.timeAndPriceToPoint(startTime, min));
    startHandle.setEndPoint(graph.timeAndPriceToPoint(endTime, max));
  }

  @Override
  public void onDragEnd(ChartGraph graph, Point2D p, MouseEvent e)
  {
    p = alignToPriceGrid(e, graph, p);
    // endPoint takes the release position before constraining, so constrainPoint sees it.
    endPoint = p;
    p = constrainEvent(e, p);
    applyEndPoint(graph, p);
    updateCorners(graph, p);
    commit2(e);
  }

  protected void updateCorners(ChartGraph graph, Point2D p)
  {
    // Corners are read from the handle, which applyEndPoint has already set or snapped.
    component.setCoordinate("topLeft", pixelCoords ? graph.pointToSnappedCoordinate(startHandle.getTopLeft()) : graph.pointToRawCoordinate(startHandle.getTopLeft()));
    component.setCoordinate("bottomRight", pixelCoords ? graph.pointToSnappedCoordinate(startHandle.getBottomRight()) : graph.pointToRawCoordinate(startHandle.getBottomRight()));
  }

  protected Point2D constrainEvent(MouseEvent e, Point2D p)
  {
    p = alignToPriceGrid(e, graph, p);
    // Constrained relative to the stored startPoint and endPoint.
    return constrainPoint(e, startPoint, endPoint, p);
  }
}
