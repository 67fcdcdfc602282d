/*
 * Draws a horizontal band between a top-left and a bottom-right handle, with optional fill,
 * boundary lines, middle line, text and a vertical range marker. syncPointsFromData copies the
 * settings into fields and, when a fixed tick height is on, moves the bottom handle to match it.
 * refresh then derives the rectangle, the extended fill area and the text position. draw paints
 * from those cached values, so refresh has to run before draw. itemAdded keeps the four corner
 * handles consistent when one is dragged, and getLevelValue and getLevelPoint expose the top and
 * bottom lines under the names in LINE_OPTIONS.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import chart.drawings.ChartDrawing;
import chart.drawings.LabeledPointDrawing;
import chart.drawings.PointGroupDrawing;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RoundPolicy;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphTool;
import com.melsanex.platform.ui.draw.graph.VerticalAxis;
import com.melsanex.platform.ui.util.TextLayout;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import app.info.FontColorValue;
import ratio.ComponentInstance;
import ratio.TextBox;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class SupportResistanceFigure extends PointGroupDrawing
{
  /**
   * Minimum pixel gap kept between the top and bottom lines while dragging without a fixed height.
   */
  final static int LINE_GAP = 5;
  /**
   * Minimum pixel gap kept between the left and right edges while dragging a corner.
   */
  final static int HANDLE_GAP = 10;

  /**
   * The two levels offered through getExtraPoints. Their values TOP_LINE and BOTTOM_LINE are the
   * names getLevelValue and getLevelPoint compare against.
   */
  static List LINE_OPTIONS = CommonUtil.asList(
    new NVP(translate("LBL_SUPPORT_TOP_LINE"), "TOP_LINE"),
    new NVP(translate("LBL_SUPPORT_BOTTOM_LINE"), "BOTTOM_LINE")
  );

  /**
   * The two stored corners: topHandle is the top-left and bottomHandle the bottom-right. The
   * constructor binds them to the topLeft and bottomRight setting keys.
   */
  LabeledPointDrawing topHandle = new LabeledPointDrawing(this).setLabelPosition(Position.TOP).roundToNearest(),
      bottomHandle = new LabeledPointDrawing(this).setLabelPosition(Position.BOTTOM).roundToNearest();
  /**
   * The other two corners are derived: refresh places them from the rectangle, and itemAdded moves
   * them during drags.
   */
  ChartDrawing topRightHandle = new ChartDrawing(this, RoundPolicy.ROUND, true, true),
      bottomLeftHandle = new ChartDrawing(this, RoundPolicy.ROUND, true, true);

  DoubleInfo heightTicks;
  LineInfo line, middleLine;
  ColorInfo fillColor;
  EnumInfo rangeAlign;
  String text;
  FontColorValue font;
  Position textLocation;
  boolean extended;
  boolean extendLeft;
  TextLayout textMetrics;

  /**
   * Cached by refresh for draw and getLabelBounds, and null until the first refresh.
   */
  Rectangle2D labelBounds;
  TextBox rangeLabel = new TextBox(this);
  /**
   * Built by refresh; draw skips the fill while this is still null.
   */
  Rectangle2D fillArea;

  SupportResistanceFigure(ComponentInstance ri, Graph graph)
  {
    super(ri, graph);
    // Binds the saved topLeft and bottomRight coordinates to the right handles.
    namedPoints = Map.of("topLeft", topHandle, "bottomRight", bottomHandle);
    CommonUtil.addAll(items, topHandle, topRightHandle, bottomLeftHandle, bottomHandle);
    // Runs last because it reads the handle values and may move bottomHandle, so the handles must
    // already exist.
    syncPointsFromData();
  }

  @Override
  public void syncPointsFromData()
  {
    super.syncPointsFromData();
    SettingsBase ss = instance.getSettings();
    // Keeps the previous setting so a change to the fixed height can be detected below. It is null
    // on the first call from the constructor.
    DoubleInfo prevHeightTicks = heightTicks;
    heightTicks = (DoubleInfo)ss.get("heightTicks");
    rangeAlign = (EnumInfo)ss.get("rangeAlign");
    extended = ss.is("extended");
    extendLeft = ss.is("extendLeft");
    line = (LineInfo)ss.get("line");
    middleLine = (LineInfo)ss.get("middleLine");
    fillColor = (ColorInfo)ss.get("fill");
    font = (FontColorValue)ss.get("font");
    text = ss.getString("text");
    textLocation = (Position)ss.getEnum("textLoc");
    // The text layout is rebuilt on every sync from the current text and font, so refresh can size
    // and place the label.
    textMetrics = createTextLayout(CommonUtil.toLines(text), font.getTextStyle());
    if (heightTicks.isEnabled())
    {
      // Move the bottom handle when the fixed height no longer matches the current span
      VerticalAxis axis = getGraph().getVerticalAxis();
      // Forces a move when the fixed height was just enabled or its tick count changed. On the
      // first call prevHeightTicks is null, so only the span check below can trigger a move.
      boolean updatePoint = prevHeightTicks != null && (!prevHeightTicks.isEnabled() || prevHeightTicks.getDoubleValue() != heightTicks.getDoubleValue());
      if (!updatePoint)
      {
        // Otherwise the current span is measured in axis intervals. For example, top 110, bottom
        // 100 and interval 1 give 10 ticks, which matches a setting of 10, so nothing moves.
        int ticks = snapToTicks(round((topHandle.getValue() - bottomHandle.getValue())/axis.getInterval()));
        updatePoint = ticks != heightTicks.getDoubleValue();
      }
      if (updatePoint)
      {
        // Keeps the bottom handle's time and sets its value to the top value minus interval times
        // ticks, e.g. 110 - 1*10 = 100, then saves the points.
        bottomHandle.setCoordinate(new Coordinate(bottomHandle.getTime(), topHandle.getValue() - axis.getInterval()*heightTicks.getDoubleValue()));
        savePoints();
      }
    }
  }

  @Override
  public boolean isDraggable() { return true; }

  @Override
  public Rectangle2D getLabelBounds()
  {
    return labelBounds;
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p)
  {
    addMenuItem(menu, Action.CREATE_COMPONENT_ALERT);
    addMenuItem(menu, Action.SHOW_INFO);
    addMenuItem(menu, Action.SHOW_FILL);
    addMenuItem(menu, Action.EXTEND);
    addMenuItem(menu, Action.EXTEND_LEFT);
  }

  @Override
  public boolean containsPoint(Point2D pt)
  {
    // Besides the base hit test, a point on either boundary line counts, using the same extended x
    // range as draw.
    if (super.containsPoint(pt)) return true;
    Rectangle2D bounds = getGraph().getBounds();
    double topY = topHandle.getY(), bottomY = bottomHandle.getY();
    double leftX = extendLeft ? bounds.getX() : topHandle.getX();
    double rightX = extended ? bounds.getMaxX() : bottomHandle.getX();
    if (GeometryUtil.isPointOnSegment(pt, toPoint(leftX, topY), toPoint(rightX, topY))) return true;
    return GeometryUtil.isPointOnSegment(pt, toPoint(leftX, bottomY), toPoint(rightX, bottomY));
  }

  // Keeps the four corner handles consistent after one of them moved
  @Override
  public void itemAdded(ChartDrawing item)
  {
    Graph graph = getGraph();
    VerticalAxis axis = graph.getVerticalAxis();
    // When a fixed tick height is on, dragging a corner carries the opposite line along at that
    // height instead of clamping the vertical gap.
    boolean table = heightTicks.isEnabled();
    // Fixed height in price units, e.g. interval 0.5 times 10 ticks gives 5.0. It is computed even
    // when disabled but only takes effect through table.
    double tickStep = axis.roundValue(axis.getInterval()*heightTicks.getDoubleValue());
    if (item == topRightHandle)
    {
      // Top-right corner: its x is kept at least HANDLE_GAP right of the left edge and, without a
      // fixed height, at least LINE_GAP above the bottom line. Its y then becomes the top line and
      // its x the right edge.
      double bottomY = graph.roundToTick(item.getValue() - tickStep);
      if (item.getX() < topHandle.getX() + HANDLE_GAP)
        item.setPoint(toPoint(topHandle.getX() + HANDLE_GAP, item.getY()));
      if (!table && item.getY() > bottomHandle.getY() - LINE_GAP)
        item.setPoint(toPoint(item.getX(), bottomHandle.getY() - LINE_GAP));
      topHandle.setPoint(toPoint(topHandle.getX(), item.getY()));
      bottomHandle.setPoint(toPoint(item.getX(), table ? bottomY : bottomHandle.getY()));
      if (table)
        bottomLeftHandle.setPosition(topHandle.getX(), bottomY);
    }
    else if (item == bottomLeftHandle)
    {
      // Mirror of the case above: the bottom-left corner sets the left edge and the bottom line,
      // and with a fixed height the top line is placed tickStep above it.
      double topY = graph.roundToTick(item.getValue() + tickStep);
      if (item.getX() > bottomHandle.getX() - HANDLE_GAP)
        item.setPoint(toPoint(bottomHandle.getX() - HANDLE_GAP, item.getY()));
      if (!table && item.getY() < topHandle.getY() + LINE_GAP)
        item.setPoint(toPoint(item.getX(), topHandle.getY() + LINE_GAP));
      topHandle.setPoint(toPoint(item.getX(), table ? topY : topHandle.getY()));
      bottomHandle.setPoint(toPoint(bottomHandle.getX(), item.getY()));
      if (table)
        topRightHandle.setPosition(topRightHandle.getX(), topY);
    }
    else if (item == topHandle)
    {
      // A dragged top-left handle stays HANDLE_GAP left of the right edge, and the derived corners
      // follow it. With a fixed height, the bottom line is carried to tickStep below.
      double bottomY = graph.roundToTick(item.getValue() - tickStep);
      if (item.getX() > bottomHandle.getX() - HANDLE_GAP)
        item.setPoint(toPoint(bottomHandle.getX() - HANDLE_GAP, item.getY()));
      if (!table && item.getY() > bottomHandle.getY() - LINE_GAP)
        item.setPoint(toPoint(item.getX(), bottomHandle.getY() - LINE_GAP));
      topRightHandle.setPoint(toPoint(topRightHandle.getX(), topHandle.getY()));
      bottomLeftHandle.setPoint(toPoint(topHandle.getX(), table ? bottomY : bottomHandle.getY()));
      if (table)
        bottomHandle.setPosition(bottomHandle.getX(), bottomY);
    }
    else if (item == bottomHandle)
    {
      // A dragged bottom-right handle stays HANDLE_GAP right of the left edge. With a fixed
      // height, the top line is placed tickStep above it.
      double topY = graph.roundToTick(item.getValue() + tickStep);
      if (item.getX() < topHandle.getX() + HANDLE_GAP)
        item.setPoint(toPoint(topHandle.getX() + HANDLE_GAP, item.getY()));
      if (!table && item.getY() < topHandle.getY() + LINE_GAP)
        item.setPoint(toPoint(item.getX(), topHandle.getY() + LINE_GAP));
      topRightHandle.setPoint(toPoint(bottomHandle.getX(), table ? topY : topHandle.getY()));
      bottomLeftHandle.setPoint(toPoint(bottomLeftHandle.getX(), bottomHandle.getY()));
      if (table)
        topHandle.setPosition(topHandle.getX(), topY);
    }
    Point2D t = topHandle.getPoint();
    Point2D b = bottomHandle.getPoint();
    // Rebuilds the rectangle from the two stored handles so the markers see the new corners before
    // the next refresh.
    quad = createRectangle(t.getX(), t.getY(), b.getX() - t.getX(), b.getY() - t.getY());
    updateMarkers();
  }

  @Override
  public void refresh()
  {
    super.refresh();
    Point2D t = topHandle.getPoint();
    Point2D b = bottomHandle.getPoint();
    quad = createRectangle(t.getX(), t.getY(), b.getX() - t.getX(), b.getY() - t.getY());
    // The derived corners are re-placed from the stored ones here, so a change made to topHandle
    // or bottomHandle alone shows up on refresh.
    topRightHandle.setPosition(quad.getMaxX(), quad.getY());
    bottomLeftHandle.setPosition(quad.getX(), quad.getMaxY());

    if (rangeAlign.isEnabled())
      rangeLabel.setText(GraphTool.describeMeasurement(getGraph(), topHandle, bottomHandle, true));

    Rectangle2D bounds = getGraph().getBounds();
    double topY = topHandle.getY(), bottomY = bottomHandle.getY();
    double leftX = extendLeft ? bounds.getX() : topHandle.getX();
    double rightX = extended ? bounds.getMaxX() : bottomHandle.getX();
    // The fill covers the extended x range but only the vertical extent between the two lines.
    fillArea = createRectangle(leftX, topY, rightX - leftX, bottomY - topY);

    double gap = 2;
    // Candidate x positions for left, centred and right text, each inset by gap. For example,
    // leftX 100, rightX 300 and text width 50 give 102, 175 and 248.
    double lx = leftX + gap, cx = leftX + (rightX-leftX)/2 - textMetrics.getWidth()/2.0, rx = rightX - textMetrics.getWidth() - gap;
    // Candidate y positions at the top of the band, around the figure's reference point and at the
    // bottom. The middle uses getPoint rather than the rectangle's centre.
    double ty = quad.getY() + gap, my = getPoint().getY() - textMetrics.getHeight()/2, by = quad.getMaxY() - textMetrics.getHeight() - gap;
    // Top-left is the default placement for any location not matched below.
    Point2D pt = toPoint(lx, ty);
    switch (textLocation)
    {
      case TOP_LEFT: pt = toPoint(lx, ty); break;
      case TOP: pt = toPoint(cx, ty); break;
      case TOP_RIGHT: pt = toPoint(rx, ty); break;
      case LEFT: pt = toPoint(lx, my); break;
      case CENTER: pt = toPoint(cx, my); break;
      case RIGHT: pt = toPoint(rx, my); break;
      case BOTTOM_LEFT: pt = toPoint(lx, by); break;
      case BOTTOM: pt = toPoint(cx, by); break;
      case BOTTOM_RIGHT: pt = toPoint(rx, by); break;
    }
    // Stored so draw can paint the text there and getLabelBounds can report it.
    labelBounds = createRectangle(pt.getX(), pt.getY(), textMetrics.getWidth(), textMetrics.getHeight());
  }

  @Override
  public void draw(FXGraphics2D gr)
  {
    Graph graph = getGraph();
    Defaults defaults = graph.getStudyContext().getDefaults();
    Rectangle2D bounds = graph.getBounds();
    double topY = topHandle.getY(), bottomY = bottomHandle.getY();
    double leftX = extendLeft ? bounds.getX() : topHandle.getX();
    double rightX = extended ? bounds.getMaxX() : bottomHandle.getX();

    // fillArea is null until refresh has run, so no fill is painted before then.
    if (fillColor.isEnabled() && fillArea != null)
    {
      gr.setColor(fillColor.getValue());
      gr.fill(fillArea);
    }
    if (line.isEnabled())
    {
      applyLine(gr, line, false);
      gr.drawLine(toPoint(leftX, topY), toPoint(rightX, topY));
      gr.drawLine(toPoint(leftX, bottomY), toPoint(rightX, bottomY));
    }
    if (middleLine.isEnabled())
    {
      applyLine(gr, middleLine, false);
      double y = getPoint().getY();
      gr.drawLine(toPoint(leftX, y), toPoint(rightX, y));
    }
    if (!CommonUtil.isEmpty(text))
      textMetrics.draw(gr, labelBounds.getX(), labelBounds.getY());

    // The range marker is drawn only when the left or right edge lies horizontally within the
    // graph bounds.
    if (rangeAlign.isEnabled() && ((rightX > bounds.getX() && rightX <= bounds.getMaxX()) || (leftX >= bounds.getX() && leftX <= bounds.getMaxX())))
    {
      double x = rightX;
      if (rangeAlign.getEnumValue() == Align.LEFT)
        x = leftX;
      else if (rangeAlign.getEnumValue() == Align.MIDDLE)
        x = (leftX + rightX)/2;

      // Keep the range marker and its label inside the visible area
      double hw = rangeLabel.getBounds().getWidth()/2 + 4;
      // For example, with the graph starting at 0 and a label 60 wide, hw is 34 and x = 10 becomes
      // 34. It is then pulled back to rightX - 34 if that would put it past the right edge.
      if (x < bounds.getX() + hw)
      {
        x = bounds.getX() + hw;
        if (x > rightX - hw)
          x = rightX - hw;
      }
      else if (x > bounds.getMaxX() - hw)
      {
        x = bounds.getMaxX() - hw;
        if (x < leftX + hw)
          x = leftX + hw;
      }
      // Draws the vertical measurement line in the default line colour with arrowheads at both
      // ends, then centres the label between the lines.
      gr.setColor(defaults.getLineColor());
      gr.setStroke(LineStyles.SOLID_LINE);
      gr.drawLine(toPoint(x, topY), toPoint(x, bottomY));
      gr.fill(TimeFormat.createArrow(x, topY, Size.SMALL, Position.BOTTOM));
      gr.fill(TimeFormat.createArrow(x, bottomY, Size.SMALL, Position.TOP));
      rangeLabel.setCenter(toPoint(x, (topY + bottomY)/2));
      rangeLabel.draw(gr);
    }
    // paintItems runs last, after the band elements, so whatever it paints sits on top of them.
    paintItems(gr);
  }

  @Override
  public List getExtraPoints()
  {
    return LINE_OPTIONS;
  }

  @Override
  public Double getLevelValue(String name)
  {
    Graph graph = getGraph();
    if (graph == null) return null;
    // Returns null without a graph, or when the figure ends before the graph's first time.
    if (getMaxTime() < graph.getMinTime()) return null;
    // Any name other than TOP_LINE reads the bottom line through the bottom-left corner, whose y
    // matches bottomHandle after refresh or itemAdded.
    double y = CommonUtil.isEqual(name, "TOP_LINE") ? topHandle.getY() : bottomLeftHandle.getY();
    if (!CommonUtil.isValid(y)) return null;
    return graph.yToValue(y);
  }

  @Override
  public Point2D getLevelPoint(String name)
  {
    Graph graph = getGraph();
    if (graph == null) return null;
    if (getMaxTime() < graph.getMinTime()) return null;
    double y = CommonUtil.isEqual(name, "TOP_LINE") ? topHandle.getY() : bottomLeftHandle.getY();
    // The point lies at the graph's right x, not at the figure's own right edge.
    return toPoint(graph.getRightX(), y);
  }
}
