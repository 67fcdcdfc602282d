/*
 * Draws a chart channel: two parallel lines set by four anchor points, with optional extra
 * parallel lines, middle lines, a fill, an angle arc and a range marker. loadSettings copies the
 * host figure's settings into fields. layoutComponent turns the anchor positions into segments, a
 * fill path, labels and bounds. draw and contains then read those results, so layout must run
 * before the first draw. handleMoved moves partner anchors when one handle is dragged so the two
 * lines stay parallel. getLineValue and getLinePoint project a chosen line to the graph's latest x
 * position.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.util.LabelLayout;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import figures.ChannelSegment;
import figures.FigureBase;
import figures.FigureHost;
import figures.FigureState;
import app.model.AnchorPoint;
import app.model.ComponentHandle;
import app.model.DragHandle;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;
import values.EnumValueSetting;

public class ChannelFigureComponent extends FigureBase 
{
  /**
   * The ids in this list are the same strings the switches in primaryLinePoint and
   * secondaryLinePoint match on. getLines hands out this one shared list.
   */
  static List channelLines = CommonUtils.toList( // this stores the line names and ids that we can overlay
      new NVP(getString("LBL_CHANNEL_TOP_LINE"), "CHANNEL_TOP_LINE"),
      new NVP(getString("LBL_CHANNEL_MIDDLE_LINE"), "CHANNEL_MIDDLE_LINE"),
      new NVP(getString("LBL_CHANNEL_BOTTOM_LINE"), "CHANNEL_BOTTOM_LINE"));

  /**
   * topLeft and topRight define the first line, and bottomLeft and bottomRight define the second.
   * The names do not fix which line is drawn higher, because layoutComponent reorders the points.
   */
  AnchorPoint topLeft = new AnchorPoint(this), topRight = new AnchorPoint(this);  
  AnchorPoint bottomLeft = new AnchorPoint(this), bottomRight = new AnchorPoint(this);
  /**
   * layoutComponent puts each resize handle at the midpoint of its unextended line. Dragging one
   * moves that whole line and keeps it parallel to the other line.
   */
  ComponentHandle topResizeHandle = new ComponentHandle(this, ResizeType.VERTICAL);
  ComponentHandle bottomResizeHandle = new ComponentHandle(this, ResizeType.VERTICAL);
  
  LineInfo lineInfo, extLineInfo, middleLineInfo;
  EnumValueSetting rangeAlign;
  /**
   * loadSettings compares the old horizontal value with the new one to detect when horizontal mode
   * is switched on.
   */
  boolean extended, extendLeft, horizontal, showAngle;
  ColorInfo fillInfo;
  /**
   * This is half of the "lines" setting, using integer division, so 4 gives 2 and 5 also gives 2.
   */
  int lineCount;
  double angle = 0;
  /**
   * layoutComponent computes the range marker's end points and the label's box. draw and contains
   * read them, and fillBounds is null while the range label is off.
   */
  Point2D fillStart, fillEnd;
  Rectangle2D fillBounds;
  LabelLayout angleLabel, rangeLabel;
  /**
   * This is null when fill is disabled.
   */
  Path2D fillPath;
  
  /**
   * These are the two base segments. draw reads their ends without a null check, so it depends on
   * layoutComponent having run first.
   */
  ChannelSegment firstLine;
  ChannelSegment secondLine;
  /**
   * layoutComponent builds new lists and swaps them in at the end, instead of editing these lists
   * in place.
   */
  List<ChannelSegment> mainSegments = new ArrayList<>();
  List<ChannelSegment> middleSegments = new ArrayList<>();

  ChannelFigureComponent(FigureHost figure, BaseGraph graph) {
    super(figure, graph);
    
    // These names map to the anchor points.
    namedPoints = Map.of("topLeft", topLeft, "topRight", topRight, "bottomLeft", bottomLeft, "bottomRight", bottomRight);
    dragHandles.setItems(CommonUtils.toList(topLeft, topRight, bottomLeft, bottomRight, topResizeHandle, bottomResizeHandle));
    // This runs last because loadSettings reads the anchor values, so the anchors must exist by
    // then.
    loadSettings();
  }

  @Override
  public void loadSettings() {
    super.loadSettings();
    SettingsBase settings = ((FigureHost)figure).getSettings();
    lineInfo = (LineInfo)settings.get("line");
    extLineInfo = (LineInfo)settings.get("extLine");
    middleLineInfo = (LineInfo)settings.get("middleLine");
    rangeAlign = (EnumValueSetting)settings.get("rangeAlign");
    extended = settings.is("extended");
    extendLeft = settings.is("extendLeft");
    // The old flag is kept in a local variable before the field is overwritten, so the switch to
    // horizontal can be detected below.
    boolean horizontal = this.horizontal;
    this.horizontal = settings.is("horizontal");
    showAngle = settings.is("showAngle");
    fillInfo = (ColorInfo)settings.get("fill");
    lineCount = settings.getInt("lines")/2;
    // This runs only when horizontal mode is newly switched on and the top line is not already
    // level. Each right anchor copies its left partner's value, which makes both lines flat.
    if (horizontal != this.horizontal && this.horizontal) {
      if (topLeft.getValue() != topRight.getValue()) {
        topRight.setValue(topLeft.getValue());
        bottomRight.setValue(bottomLeft.getValue());
      }
    }
  }

  @Override
  public void fillContextMenu(ContextMenu m, Point2D p) {
    super.fillContextMenu(m, p);
    addAction(m, Action.CREATE_COMPONENT_ALERT);
    addAction(m, Action.SHOW_INFO);
    addAction(m, Action.SHOW_FILL);
    addAction(m, Action.SHOW_MIDLINE);
    // The lambda receives the figure and casts it back to call flip.
    addItem(m, "FLIP_CHANNEL", Icon.FLIP, (figure) -> ((ChannelFigureComponent)figure).flip());
    addAction(m, Action.EXTEND);
    addAction(m, Action.EXTEND_LEFT);
    addAction(m, Action.HORIZONTAL);
    Menu menu = addSubMenu(m, "LBL_SHOW_LINES");
    // Each item is checked when it matches the current lineCount, and it writes twice that count
    // back into the "lines" setting.
    addCheckItem(menu, "SHOW_2_LINES", lineCount == 1, (figure) -> figure.set("lines", 2));
    addCheckItem(menu, "SHOW_4_LINES", lineCount == 2, (figure) -> figure.set("lines", 4));
    addCheckItem(menu, "SHOW_6_LINES", lineCount == 3, (figure) -> figure.set("lines", 6));
    addCheckItem(menu, "SHOW_8_LINES", lineCount == 4, (figure) -> figure.set("lines", 8));
    addCheckItem(menu, "SHOW_10_LINES", lineCount == 5, (figure) -> figure.set("lines", 10));
  }
  
  @Override
  public boolean canFlip() {
    return true;
  }

  @Override
  public void flip() {
    // Each line keeps its x positions but swaps its two y values, which mirrors the slope. For
    // example, a line at y 100 on the left and 140 on the right becomes 140 on the left and 100 on
    // the right.
    double tl = topLeft.getY();
    double tr = topRight.getY();
    double bl = bottomLeft.getY();
    double br = bottomRight.getY();
    topLeft.setLocation(topLeft.getX(), tr);
    topRight.setLocation(topRight.getX(), tl);
    bottomLeft.setLocation(bottomLeft.getX(), br);
    bottomRight.setLocation(bottomRight.getX(), bl);
    notifyChanged();
  }

  @Override
  public boolean contains(Point2D p) {
    // Only the main and extra lines count as hits. Middle segments are not tested.
    for(ChannelSegment segment : mainSegments) {
      if (segment.isNear(p)) return true;
    }
    // When the range label is shown, a point off the lines is also a hit inside the label box, in
    // addition to the base containment test.
    if (rangeAlign.isEnabled() && fillBounds != null && fillBounds.contains(p)) {
      return true;
    }
    return super.contains(p);
  }
  
  /**
   * Works on local copies of the anchor points. It orders them, makes them parallel, clips or
   * extends them to the graph, then builds segments, the fill, the labels and the bounds.
   */
  @Override
  public void layoutComponent() {
    super.layoutComponent();
    Point2D p1 = topLeft.getPoint();
    Point2D p2 = topRight.getPoint();
    Point2D p3 = bottomLeft.getPoint();
    Point2D p4 = bottomRight.getPoint();
    
    var graph = getGraph();
    
    // Swapping both pairs together keeps the top/bottom pairing, and afterwards p1 is left of p2.
    if (p1.getX() > p2.getX()) {
      Point2D t = p1; p1 = p2; p2 = t;
      t = p3; p3 = p4; p4 = t;
    }
    // After this swap, the p1-p2 line starts above p3 in screen y, so p3-p4 is the lower line.
    if (p3.getY() < p1.getY()) {
      Point2D t = p1; p1 = p3; p3 = t;
      t = p2; p2 = p4; p4 = t;
    }
    // On a vertical line, p1 is made the lower end (larger y). The vertical branch below relies on
    // this: extended moves p2 up to y 0, and extendLeft moves p1 down to maxY.
    boolean vertical = GeometryUtil.isEqual(p1.getX(), p2.getX()); 
    if (vertical && p1.getY() < p2.getY()) {
      Point2D t = p1; p1 = p2; p2 = t;
      t = p3; p3 = p4; p4 = t;
    }
    // p4 is recomputed on the line through p3 with the top line's slope. Example: p1 (0,100), p2
    // (100,50) gives slope -0.5, and p3 (0,200) gives intercept 200, so p4 = (100,150). The local
    // p4 is always used, but bottomRight is only corrected when it is off by more than 0.3 and
    // less than 5 pixels.
    if (!vertical && !adjusting) {
      // keep the bottom line parallel to the top line
      double b = GeometryUtil.slope(p1, p2);
      double a = p3.getY() - b*p3.getX();
      p4 = createPoint(p2.getX(), (b*p2.getX())+a);
      double dist = GeometryUtil.distance(p4, bottomRight.getPoint());
      if (p4 != bottomRight.getPoint() && dist > 0.3 && dist < 5) {
        bottomRight.setPoint(p4);
      }
    }
    
    // The unextended points are kept so each segment knows both its anchored ends and its drawn
    // ends.
    Point2D tmpp1 = p1, tmpp2 = p2, tmpp3 = p3, tmpp4 = p4;
    Rectangle2D b = graph.getBounds();
    // An end more than 100 px outside the graph is slid along its line back to that margin. For
    // example, with maxX 800, an end at x 1000 is recomputed at x 900. Extension to the edges
    // happens only after this.
    if (!vertical) {
      if (p1.getX() < b.getX() - 100) {
        p1 = GeometryUtil.extendToX(p1, p2, b.getX() - 100);
      }
      if (p3.getX() < b.getX() - 100) {
        p3 = GeometryUtil.extendToX(p3, p4, b.getX() - 100);
      }
      if (p2.getX() > b.getMaxX() + 100) {
        p2 = GeometryUtil.extendToX(p1, p2, b.getMaxX() + 100);
      }
      if (p4.getX() > b.getMaxX() + 100) {
        p4 = GeometryUtil.extendToX(p3, p4, b.getMaxX() + 100);
      }
  
      if (p2.getX() < b.getMaxX() && extended) {
        p2 = GeometryUtil.extendToX(p1, p2, b.getMaxX());
        p4 = GeometryUtil.extendToX(p3, p4, b.getMaxX());
      }
      if (p1.getX() > b.getX() && extendLeft) {
        p1 = GeometryUtil.extendToX(p1, p2, b.getX());
        p3 = GeometryUtil.extendToX(p3, p4, b.getX());
      }
    }
    else {
      // For vertical lines, extension uses y 0 at the top and maxY at the bottom.
      if (p2.getY() > 0 && extended) {
        p2 = createPoint(p2.getX(), 0);
        p4 = createPoint(p4.getX(), 0);
      }
      if (p1.getY() < b.getMaxY() && extendLeft) {
        p1 = createPoint(p1.getX(), b.getMaxY());
        p3 = createPoint(p3.getX(), b.getMaxY());
      }
    }
    
    // These locals shadow the fields until they are assigned at the end.
    var mainSegments = new ArrayList<ChannelSegment>();
    firstLine = new ChannelSegment(tmpp1, tmpp2, p1, p2);
    secondLine = new ChannelSegment(tmpp3, tmpp4, p3, p4);
    mainSegments.add(firstLine);
    mainSegments.add(secondLine);
    // The vertical gap between the lines at the left end sets the spacing. With p1.y 100 and p3.y
    // 160, inc is 60. lineCount 3 then adds offsets -60 and -120 on the upper line and +60 and
    // +120 on the lower line. The middle offsets are 30, then -30/30, then -90/90.
    double inc = p3.getY() - p1.getY();
    
    var middleSegments = new ArrayList<ChannelSegment>();
    if (middleLineInfo.isEnabled()) {
      middleSegments.add(new ChannelSegment(tmpp1, tmpp2, p1, p2, inc/2));
    }
    // This loop runs lineCount-1 times, so a lineCount of 0 or 1 leaves only the two base lines.
    for(int i=1; i < lineCount; i++) {
      double val = -inc*i;
      double val2 = inc*i;
      if (middleLineInfo.isEnabled()) {
        middleSegments.add(new ChannelSegment(tmpp1, tmpp2, p1, p2, val+(inc/2)));
        middleSegments.add(new ChannelSegment(tmpp3, tmpp4, p3, p4, val2-(inc/2)));
      }

      mainSegments.add(new ChannelSegment(tmpp1, tmpp2, p1, p2, val, 0f));
      mainSegments.add(new ChannelSegment(tmpp3, tmpp4, p3, p4, val2, 0f));
    }
    // The fill spans from the segment whose start has the smallest y to the one with the largest,
    // which is the outermost pair including any extra lines.
    if (fillInfo.isEnabled() && mainSegments.size() >= 2) {
      var cs1 = mainSegments.get(0);
      var cs2 = mainSegments.getLast();
      for(var cs : mainSegments) {
        if (cs.getStart().getY() < cs1.getStart().getY()) cs1 = cs;
        if (cs.getStart().getY() > cs2.getStart().getY()) cs2 = cs;
      }
      fillPath = createFillPath(createLine(cs1.getDrawStart(), cs1.getDrawEnd()), createLine(cs2.getDrawStart(), cs2.getDrawEnd()));
    }
    else {
      fillPath = null;
    }

    topResizeHandle.moveTo(GeometryUtil.midpoint(tmpp1, tmpp2));
    bottomResizeHandle.moveTo(GeometryUtil.midpoint(tmpp3, tmpp4));
    
    // The angle is shown only when the top line is longer than 50 px. It is an absolute value in
    // degrees, formatted to two decimals.
    if (showAngle && GeometryUtil.distance(tmpp1, tmpp2) > 50) {
      angle = Math.abs(Math.toDegrees(GeometryUtil.angle(tmpp1, tmpp2)));
      angleLabel = createLabel(CommonUtils.formatNumber(angle, 2));
    }
    else {
      angleLabel = null;
    }
    
    // The top and bottom values for the range text come from the right anchors by default, from
    // the left anchors for LEFT, and from the graph values at the resize handles' y for CENTER.
    if (rangeAlign.isEnabled()) {
      double tv = topRight.getValue(), bv = bottomRight.getValue();
      if (rangeAlign.getPosition() == Position.LEFT) {
        tv = topLeft.getValue();
        bv = bottomLeft.getValue();
      }
      else if (rangeAlign.getPosition() == Position.CENTER) {
        tv = graph.valueAt(topResizeHandle.getY());
        bv = graph.valueAt(bottomResizeHandle.getY());
      }
      rangeLabel = createLabel(ComponentUtil.getRangeText(graph, topLeft, topRight, tv, bv, true));
      Point2D fillStart = p2, fillEnd = p4;
      if (rangeAlign.getPosition() == Position.LEFT) {
        fillStart = p1;
        fillEnd = p3;
      }
      else if (rangeAlign.getPosition() == Position.CENTER) {
        fillStart = topResizeHandle.getPoint();
        fillEnd = bottomResizeHandle.getPoint();
      }

      // This keeps the label centred inside the graph horizontally. With a bounds x of 0 and a
      // label width of 60, minX is 30. A marker at x 10 then moves to x min(30, p2.x) on both
      // lines, so it never passes the line's right end.
      double minX = b.getX()+rangeLabel.getWidth()/2.0;
      double maxX = b.getMaxX()-rangeLabel.getWidth()/2.0;
      if (fillStart.getX() < minX) {
        double x = CommonUtils.min(minX, p2.getX());
        fillStart = GeometryUtil.pointAtX(p1, p2, x);
        fillEnd = GeometryUtil.pointAtX(p3, p4, x);
      }
      else if (fillStart.getX() > maxX) {
        double x = CommonUtils.max(maxX, p1.getX());
        fillStart = GeometryUtil.pointAtX(p1, p2, x);
        fillEnd = GeometryUtil.pointAtX(p3, p4, x);
      }
      Point2D fillCenter = GeometryUtil.midpoint(fillStart, fillEnd);
      this.fillStart = fillStart;
      this.fillEnd = fillEnd;
      // The box is centred on the marker's midpoint and is the label's size. contains uses it for
      // hit testing.
      this.fillBounds = createRect(fillCenter.getX()-rangeLabel.getWidth()/2, fillCenter.getY()-rangeLabel.getHeight()/2, rangeLabel.getWidth(), rangeLabel.getHeight());
    }
    else {
      rangeLabel = null;
      this.fillBounds = null;
    }
    this.mainSegments = mainSegments;
    this.middleSegments = middleSegments;
    // Bounds come from the extended and clipped points, not the anchors.
    updateBounds(p1, p2, p3, p4);
  }
  
  /**
   * Draws in layers: fill first, then lines, extras, the angle arc, the range marker, and finally
   * the handles on top.
   */
  @Override
  public void draw(FXGraphics2D g) {
    BaseGraph graph = getGraph();
    FigureHost fig = getFigure();
    Rectangle2D r = graph.getBounds();
    // Nothing is drawn when the first line lies entirely to the left or right of the graph.
    if (firstLine.getDrawEnd().getX() < r.getX() || firstLine.getDrawStart().getX() > r.getMaxX()) return;

    FigureState state = fig.getState();
    Defaults d = graph.getChart().getDefaults();
    
    var fillPath = this.fillPath;
    if (fillPath != null) {
      g.setColor(fillInfo.getValue());
      g.fill(fillPath);
    }
    // Lines are skipped only when the state exists and says lines are hidden, unless drawAll is
    // set.
    if (drawAll || state == null || state.isLineVisible()) {
      for(ChannelSegment segment : mainSegments) {
        segment.drawSegment(g, graph, this, lineInfo, extLineInfo, extendLeft, extended, false);
      }
      for(ChannelSegment segment : middleSegments) {
        segment.drawSegment(g, graph, this, middleLineInfo, middleLineInfo, extendLeft, extended, false);
      }
    }
    drawExtras((Graphics2D)g);
    // The angle arc is anchored at the start of secondLine. The range marker uses the ends of
    // firstLine to decide whether it is visible.
    Point2D tp1 = this.secondLine.getStart(), tp2 = this.secondLine.getEnd();
    Point2D bp1 = this.firstLine.getStart(), bp2 = this.firstLine.getEnd();

    var angleLabel = this.angleLabel;
    if (angleLabel != null) {
      // The 50 px arc's bounding box is centred on the anchor, shifted down by 1 px. The sweep is
      // negated when the start is above the end, so the arc turns toward the line. The label goes
      // above the dashed reference line when the start is lower, and below it otherwise.
      double diameter = 50;
      double x = tp1.getX(); 
      double y = tp1.getY();
      double x1 = x - diameter/2.0;
      double y1 = tp1.getY();
      y1 = y1 - diameter/2.0 + 1;
      boolean down = tp1.getY() > tp2.getY();
      double angle = this.angle;
      if (!down) angle *= -1;
      g.setColor(lineInfo.getLineColor(d));
      g.setStroke(LineStyles.SOLID_LINE);
      g.drawArc(x1, y1, diameter, diameter, 0, angle);
      g.setStroke(LineStyles.DASH_LINE_P5);
      g.drawLine2D(x, y, x+40, y);
      angleLabel.drawAt(g, x+30, down ? y-angleLabel.getHeight()-2: y+2, getTextColor(), null);
    }
    
    var rangeLabel = this.rangeLabel;
    if (rangeLabel != null) {
      // The marker is drawn only if at least one end of firstLine lies strictly inside the graph
      // horizontally.
      if ((bp2.getX() > r.getX() && bp2.getX() < r.getMaxX()) || (bp1.getX() > r.getX() && bp1.getX() < r.getMaxX())) {
        Point2D fillStart = this.fillStart, fillEnd = this.fillEnd;

        g.setColor(d.getLineColor());
        g.setStroke(LineStyles.SOLID_LINE);
        g.drawLine2D(fillStart.getX(), fillStart.getY(), fillEnd.getX(), fillEnd.getY());
        g.fill(BarFactory.createMarker(fillStart.getX(), fillStart.getY(), Size.SMALL, Position.BOTTOM));
        g.fill(BarFactory.createMarker(fillEnd.getX(), fillEnd.getY(), Size.SMALL, Position.TOP));
        Point2D mp = GeometryUtil.midpoint(fillStart, fillEnd);
        g.setColor(getLabelBgColor(80));
        // The rounded background extends 4 px past the label on each side and 2 px above and below
        // it.
        g.fill(createRoundRect(mp.getX()-rangeLabel.getWidth()/2.0-4, mp.getY()-rangeLabel.getHeight()/2-2, rangeLabel.getWidth()+8.0, rangeLabel.getHeight()+4));
        rangeLabel.drawAt(g, mp.getX()-rangeLabel.getWidth()/2.0, mp.getY()-rangeLabel.getHeight()/2, getTextColor(), null);
      }
    }
    drawHandles(g);
  }

  /**
   * Passes the dragged anchor's own line to constrainPoint, with its fixed partner first and the
   * dragged point second. topRight and both resize handles fall through to the default pair
   * topLeft, topRight.
   */
  @Override
  public Point2D constrainDrag(MouseEvent e, DragHandle hp, Point2D orig) {
    Point2D p1 = topLeft.getPoint();
    Point2D p2 = topRight.getPoint();
    if (hp == topLeft) {
      p1 = topRight.getPoint();
      p2 = topLeft.getPoint();
    }
    else if (hp == bottomRight) {
      p1 = bottomLeft.getPoint();
      p2 = bottomRight.getPoint();
    }
    else if (hp == bottomLeft) {
      p1 = bottomRight.getPoint();
      p2 = bottomLeft.getPoint();
    }
    return ComponentUtil.constrainPoint(e, p1, p2, orig);
  }

  @Override
  public void handleMoved(DragHandle hp) {
    super.handleMoved(hp);
    Point2D tl = topLeft.getPoint();
    Point2D tr = topRight.getPoint();
    Point2D bl = bottomLeft.getPoint();
    Point2D br = bottomRight.getPoint();
    
    // The slopes are taken after the move, from the current anchor positions.
    double tb = GeometryUtil.slope(tl, tr);
    double bb = GeometryUtil.slope(bl, br);
    boolean vert = false;
    // The dragged handle's line counts as vertical when its ends are less than 1 px apart in x.
    if ((hp == topLeft || hp == topRight) && Math.abs(tr.getX()-tl.getX()) < 1) vert = true;
    if ((hp == bottomLeft || hp == bottomRight) && Math.abs(br.getX() - bl.getX()) < 1) vert = true;
    // In horizontal mode, the same-line partner takes the dragged anchor's value, and the other
    // line's partner takes its time, so the four points stay a rectangle. On a vertical line, only
    // the x of the other line's partner follows. Otherwise that partner is moved to lie on the
    // parallel line. Example: tl (0,100), tr (100,50) gives tb -0.5, and br (100,150) gives b 200,
    // so bottomLeft becomes (0,200).
    if (hp == topLeft) {
      if (horizontal) {
        topRight.setCoordinate(new Coordinate(topRight.getTime(), topLeft.getValue()));
        topRight.refresh();
        bottomLeft.setCoordinate(new Coordinate(topLeft.getTime(), bottomLeft.getValue()));
        bottomLeft.refresh();
      }
      else if (vert) {
        bottomLeft.setPoint(createPoint(hp.getX(), bl.getY()));
      }
      else {
        // ax + b = y
        // b = y - ax
        double b = br.getY() - (tb*br.getX());
        bottomLeft.setPoint(createPoint(tl.getX(), tb*tl.getX() + b));
      }
    }
    else if (hp == topRight) {
      if (horizontal) {
        topLeft.setCoordinate(new Coordinate(topLeft.getTime(), topRight.getValue()));
        topLeft.refresh();
        bottomRight.setCoordinate(new Coordinate(topRight.getTime(), bottomRight.getValue()));
        bottomRight.refresh();
      }
      else if (vert) {
        bottomRight.setPoint(createPoint(hp.getX(), bottomRight.getY()));
      }
      else {
        // ax + b = y
        // b = y - ax
        double b = bl.getY() - (tb*bl.getX());
        bottomRight.setPoint(createPoint(tr.getX(), tb*tr.getX() + b));
      }
    }
    else if (hp == bottomLeft) {
      if (horizontal) {
        bottomRight.setCoordinate(new Coordinate(bottomRight.getTime(), bottomLeft.getValue()));
        bottomRight.refresh();
        topLeft.setCoordinate(new Coordinate(bottomLeft.getTime(), topLeft.getValue()));
        topLeft.refresh();
      }
      else if (vert) {
        topLeft.setPoint(createPoint(hp.getX(), tl.getY()));
      }
      else {
        // ax + b = y
        // b = y - ax
        double b = tr.getY() - (bb*tr.getX());
        topLeft.setPoint(createPoint(bl.getX(), bb*bl.getX() + b));
      }
    }
    else if (hp == bottomRight) {
      if (horizontal) { 
        bottomLeft.setCoordinate(new Coordinate(bottomLeft.getTime(), bottomRight.getValue()));
        bottomLeft.refresh();
        topRight.setCoordinate(new Coordinate(bottomRight.getTime(), topRight.getValue()));
        topRight.refresh();
      }
      else if (vert) {
        topRight.setPoint(createPoint(hp.getX(), tr.getY()));
      }
      else {
        // ax + b = y
        // b = y - ax
        double b = tl.getY() - (bb*tl.getX());
        topRight.setPoint(createPoint(br.getX(), bb*br.getX() + b));
      }
    }
    else if (hp == topResizeHandle) {
      Point2D bp = hp.getPoint();
      double b = bp.getY() - (bb*bp.getX());
      topRight.setPoint(createPoint(tr.getX(), bb*tr.getX() + b));
      topLeft.setPoint(createPoint(tl.getX(), bb*tl.getX() + b));
    }
    else if (hp == bottomResizeHandle) {
      Point2D bp = hp.getPoint();
      double b = bp.getY() - (tb*bp.getX());
      bottomRight.setPoint(createPoint(br.getX(), tb*br.getX() + b));
      bottomLeft.setPoint(createPoint(bl.getX(), tb*bl.getX() + b));
    }
  }
  
  @Override
  public List getLines() {
    return channelLines;
  }
  
  /**
   * Returns null when there is no graph or when the figure ends before the latest time. Otherwise
   * it extends the chosen line through its left and right points to the latest x and converts that
   * y to a value, or returns null if isValid rejects y.
   */
  @Override
  public Double getLineValue(String lineId) {
    BaseGraph graph = getGraph();
    if (graph == null) return null;
    if (getEndTime() < graph.getLatestTime()) return null;
    
    Point2D firstPoint = primaryLinePoint(lineId);
    Point2D secondPoint = secondaryLinePoint(lineId);
    if (firstPoint != null && secondPoint != null) {
      double slope = getSlope(firstPoint, secondPoint);
      double b = firstPoint.getY() - (slope * firstPoint.getX());
      double x = graph.getLatestX();
      double y = slope * x + b;
      if (!CommonUtils.isValid(y)) return null;
      return graph.toValue(y);
    }
    return null;
  }

  /**
   * Uses the same projection as getLineValue but returns the pixel point, without the validity
   * check on y.
   */
  @Override
  public Point2D getLinePoint(String lineId) {
    BaseGraph graph = getGraph();
    if (graph == null) return null;
    if (getEndTime() < graph.getLatestTime()) return null;
    
    Point2D firstPoint = primaryLinePoint(lineId);
    Point2D secondPoint = secondaryLinePoint(lineId);
    if (firstPoint != null && secondPoint != null) {
      double x = graph.getLatestX();
      double slope = getSlope(firstPoint, secondPoint);
      double b = firstPoint.getY() - (slope * firstPoint.getX());
      double y = slope * x + b;
      return createPoint(x, y);
    }
    return null;
  }
  
  /**
   * Chooses between the two left anchors by screen y, so "top" means the upper one even after a
   * flip or a swap. The middle point is the average y at topLeft's x. Unknown ids return null.
   */
  Point2D primaryLinePoint(String lineId) {
    if (topLeft == null || bottomLeft == null) return null;
    Point2D p1 = topLeft.getPoint(); // top
    Point2D p2 = bottomLeft.getPoint(); // bottom

    return switch (lineId) {
      case "CHANNEL_TOP_LINE" -> p1.getY() < p2.getY() ? p1 : p2; // top line always has the smaller y
      case "CHANNEL_BOTTOM_LINE" -> p1.getY() > p2.getY() ? p1 : p2; // bottom line always has the greater y value
      case "CHANNEL_MIDDLE_LINE" -> createPoint(p1.getX(), (p1.getY() + p2.getY()) / 2);
      default -> null;
    };
    
  }
  
  /**
   * Mirrors primaryLinePoint using the right anchors, so together they give two points on the
   * chosen line.
   */
  private Point2D secondaryLinePoint(String lineId) {
    if (topRight == null || bottomRight == null) return null;
    Point2D p1 = topRight.getPoint();
    Point2D p2 = bottomRight.getPoint();

    return switch (lineId) {
      case "CHANNEL_TOP_LINE" -> p1.getY() < p2.getY() ? p1 : p2;
      case "CHANNEL_BOTTOM_LINE" -> p1.getY() > p2.getY() ? p1 : p2;
      case "CHANNEL_MIDDLE_LINE" -> createPoint(p1.getX(), (p1.getY() + p2.getY()) / 2);
      default -> null;
    };
  }
}
