/*
 * Builds the labelled ratio levels, bands, arcs and fan lines of a chart drawing from its anchor
 * points. The create methods read the ratio settings from the RatioModel, filter and sort the
 * configured ratio values, and pass each value to an add or compute helper. That helper works out
 * the geometry, clips it to the chart bounds and appends a DrawingLabel to a new list, which then
 * replaces the `ratios` field. Hit testing, selection, the context menu and drawRatios all read
 * that shared list. The builders set colorIndex to 0 before adding labels, and nextRatioColor
 * advances it. Each fill band runs from the previous processed value to the current one, so values
 * must be handled in ascending order.
 */
package ratio;

import static com.melsanex.platform.common.Enums.RatioType.*;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import drawing.MenuAction;
import chart.drawings.PointGroupDrawing;
import chart.study.StudyContainer;
import event.DataEvent;
import app.info.TextStyleInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.ContextMenu;
import app.icons.RatioModel;

public class FibonacciRatios extends PointGroupDrawing
{
  /**
   * Position in the palette's RATIO_COLORS list that nextRatioColor hands out next. It is set back
   * to 0 before the labels are added, so the first level of every build gets the first palette
   * color.
   */
  protected int colorIndex = 0;
  /**
   * Current labels in build order. The builders replace it as a whole, sometimes with
   * Collections.emptyList(), which cannot be modified, so new labels must go into a fresh list
   * that is then assigned here.
   */
  protected List<DrawingLabel> ratios = new ArrayList<DrawingLabel>();
  
  /**
   * Fibonacci numbers from 1 to 6765 in a public static array that other code can modify.
   */
  public static int[] FIBONACCI = { 1,2,3,5,8,13,21,34,55,89,144,233,377,610,987,1597,2584,4181,6765 };
  
  /**
   * Passes the model and graph on to the point-group base class; the ratio list starts empty until
   * a create method runs.
   */
  public FibonacciRatios(RatioModel dataProvider, Graph graph) {
   super(dataProvider, graph);
  }

  @Override
  public RatioModel getDataProvider()
  {
    // The casts in this class rely on the base class's chart data being the RatioModel passed to
    // the constructor.
    return (RatioModel)super.getChartData();
  }

  /** Return true if the lines should extend to the right edge of the chart. */
  public boolean isExtended()
  {
    // Reads the "extended" option; createRetraceRatios and addRatioLine use it to move line ends
    // to the chart's right edge.
    return ((RatioModel)chartData).getOptions().is("extended");
  }
  
  /** Return true if the lines should extend to the left edge of the chart. */
  public boolean isExtendLeft()
  {
    // When set, createRetraceRatios and addRatioLine start the lines at the chart's left edge, and
    // addRatioLine no longer trims them to the anchor-p3 line.
    return ((RatioModel)chartData).getOptions().is("extendLeft");
  }
  
  @Override
  protected boolean isHitAt(Point2D point)
  {
    // A point is a hit when any label's contains accepts it; with no labels built this returns
    // false.
    for(DrawingLabel ratio : ratios)
      if (ratio.contains(point)) return true;
    return false;
  }

  public boolean isHideZero()
  {
    // Returns false here, so the hide-zero skip in filterRatios and the zero seed in
    // createTimeRatios only apply when a subclass overrides this.
    return false;
  }

  public boolean isHideOne()
  {
    // Returns false here, so filterRatios keeps the 1.0 level unless a subclass overrides this.
    return false;
  }
  

  public boolean isHideHalf()
  {
    // Returns false here, so filterRatios keeps the 0.5 level unless a subclass overrides this.
    return false;
  }
  
  @Override
  public boolean containsPoint(Point2D point)
  {
    // Labels are checked first; when none contains the point, the base drawing's own test decides.
    for(DrawingLabel ratio : ratios)
      if (ratio.contains(point)) return true;
    return super.containsPoint(point);
  }
  
  @Override
  public boolean isHoveredAt(Point2D point)
  {
    DrawingLabel ratio = getRatioAt(point);
    if (ratio == null) return false;
    StudyContainer container = getGraph().getStudyContainer();
    container.beginUpdate();
    DataEvent evt = new DataEvent(getDataProvider());
    getDataProvider().getRatios().removeRatio(ratio.getSettings().getSize());
    container.addRecord(evt);
    container.endUpdate();
    return true;
  }
  
  public DrawingLabel getRatioAt(Point2D point)
  {
    // Returns the first match in list order. Where bands overlap, the label built earlier, which
    // is the lower ratio, wins.
    for(DrawingLabel ratio : ratios)
      if (ratio.contains(point)) return ratio;
    return null;
  }
  
  @Override
  public void selectRatioAt(Point2D point)
  {
    DrawingLabel ratio = getRatioAt(point);
    // Only the label under the point is marked selected and all the others are cleared. The
    // drawing itself is selected only when no label was hit.
    for(DrawingLabel r : ratios)
      r.setSelected(ratio == r);
    setSelected(ratio==null);    
  }
  
  @Override
  public void addContextMenuItems(ContextMenu menu, final Point2D point)
  {
    // Base menu items come first. The ratio items below are added only when the click lands on a
    // label.
    super.addContextMenuItems(menu, point);
    // The label is fixed when the menu opens, so the menu actions work on that label even if the
    // list is rebuilt before an item is chosen.
    final DrawingLabel ratio = getRatioAt(point);
    if (ratio != null)
    {
      addMenuItem(menu, "REMOVE_RATIO", Icon.DELETE, (MenuAction)(e) -> {
        getDataProvider().getRatios().removeRatio(ratio.getSettings().getSize());
      });
      addMenuItem(menu, "CHOOSE_RATIOS", null, () -> {
        showContextMenu(point);
      });
      addSeparator(menu);
    }
  }
  
  /** Draws the ratio shapes and then their labels */
  protected void drawRatios(Graphics2D g)
  {
    // Working from a local reference keeps both passes on the same list even if a rebuild
    // reassigns the field meanwhile.
    List<DrawingLabel> ratios = this.ratios;
    if (ratios.isEmpty()) return;
    // All shapes are drawn first and all labels second, so no later band fill covers an earlier
    // label.
    for(DrawingLabel line : ratios)
      line.drawShapes(g, this);    
    for(DrawingLabel line : ratios)
      line.drawLabels(g, this);    
  }
  
  protected boolean hasGoldenRatio(List<TextStyleInfo> ratioValues)
  {
    for(TextStyleInfo info : ratioValues)
    {
      // Each size is rounded to three places with CommonUtil.round before it is compared with .618
      // and 1.618; one match is enough.
      double ratio = CommonUtil.round(info.getSize(), 3);
      if (ratio == .618 || ratio == 1.618) return true;
    }
    return false;
  }
  
  protected boolean hasQuarterRatio(List<TextStyleInfo> ratioValues)
  {
    for(TextStyleInfo info : ratioValues)
    {
      // Two-place rounding, then a match on .25 or 1.25 marks the set as quarter-based.
      double ratio = CommonUtil.round(info.getSize(), 2);
      if (ratio == .25 || ratio == 1.25) return true;
    }
    return false;
  }

  protected List<TextStyleInfo> filterDefaultRatios(List<TextStyleInfo> ratioValues)
  {
    // Passing 0 as the distance makes filterRatios return at its n==0 check. Only hiding and the
    // above-one rule apply, and the expanded-mode thinning never runs.
    return filterRatios(ratioValues, 0, 220, 150);
  }
  
  /** @return the ratios to display; in expanded mode ratios are thinned out based on the distance n */
  protected List<TextStyleInfo> filterRatios(List<TextStyleInfo> ratioValues, double n, double r1, double r2)
  {
    // Null or empty input gives an immutable empty list.
    if (CommonUtil.isEmpty(ratioValues)) return Collections.emptyList();
    
    // The input is copied before sorting, so the caller's list keeps its order; the copy is in
    // TextStyleInfo's natural order.
    List<TextStyleInfo> tmp = new ArrayList<TextStyleInfo>(ratioValues);
    Collections.sort(tmp);
    RatioModel dataProvider = getDataProvider();
    ExpiryComboBox params = dataProvider.getRatios();
    // Without ratio settings, every value comes back sorted, with no hiding and no cap at 1.
    if (params == null) return new ArrayList<TextStyleInfo>(tmp);
    // Values above 1 are kept only when the model is a ratio component and componentExtensions is
    // set.
    boolean isComponent = dataProvider.isRatioComponent() && params.componentExtensions;
    
    ArrayList<TextStyleInfo> tmp2 = new ArrayList<TextStyleInfo>();
    for(TextStyleInfo info : tmp)
    {
      if (isHideZero() && info.getSize() == 0) continue;
      if (isHideOne() && info.getSize() == 1) continue;
      if (isHideHalf() && info.getSize() == .5) continue;
      // For example, sizes {0, .5, 1, 1.618} on a model that is not a component give {0, .5, 1}.
      if (info.getSize() <= 1 || isComponent) tmp2.add(info);
    }
      
    // Thinning by distance applies only when the settings are expanded and a nonzero distance was
    // passed.
    if (!params.isExpanded() || n==0) return tmp2;
    
    // The counts come from the full sorted copy, not the filtered list, so values dropped above
    // still count. upperCount counts only sizes strictly between 1 and 2.
    int lowerCount = 0;
    int upperCount = 0;
    
    for(TextStyleInfo info : tmp)
    {
      if (info.getSize() < 1) lowerCount++;
      else if (info.getSize() > 1 && info.getSize() < 2) upperCount++;
    }
    
    // When a set has both golden and quarter values, the golden rules win because of the else-if
    // order below.
    boolean hasGolden = hasGoldenRatio(tmp);
    boolean hasQuarter = hasQuarterRatio(tmp);
    
    // tmp now holds the filtered values and tmp2 is rebuilt as the output. The first loop takes
    // sizes at or below 1 and the second takes those above 1, so all lower levels come before all
    // upper ones.
    tmp = tmp2;
    tmp2 = new ArrayList<TextStyleInfo>();
    //In expanded mode, remove ratios we don't need
    for(TextStyleInfo info : tmp)
    {
      double r = info.getSize();
      if (r > 1) continue;
      if (hasGolden)
      {
        // Example with at least five lower values and n=200, r1=220, r2=150: .146 and .887 need
        // n>=220 and are dropped, while .236, .5 and .786 need n>150 and are kept. Values such as
        // .382 and .618 are always kept.
        if (CommonUtil.isAnyOf(normalizeRatio(r), .146,.236,.5,.786,.887) && lowerCount>=5)
        {
          if (n >= r1 && CommonUtil.isAnyOf(normalizeRatio(r), .146,.887)) tmp2.add(info);
          if (n > r2 && CommonUtil.isAnyOf(normalizeRatio(r), .236,.786,.5)) tmp2.add(info);
        }
        else tmp2.add(info);
      }
      else if (hasQuarter)
      {
        // Quarter sets with at least four lower values keep .0625, .125 and .333 only from r1
        // pixels, and .25 and .75 only from r2 pixels.
        if (CommonUtil.isAnyOf(normalizeRatio(r), .0625,.125,.25,.333,.75) && lowerCount >=4)
        {
          if (n >= r1 && CommonUtil.isAnyOf(normalizeRatio(r), .0625,.125,.333)) tmp2.add(info);
          if (n >= r2 && CommonUtil.isAnyOf(normalizeRatio(r), .25,.75)) tmp2.add(info);
        }
        else tmp2.add(info);
      }
      else tmp2.add(info);
    }
    for(TextStyleInfo info : tmp)
    {
      double r = info.getSize();
      if (r <= 1) continue;
      if (hasGolden)
      {
        // Golden upper values are thinned only when at least five sizes lie strictly between 1 and
        // 2. 1.146, 1.272 and 1.887 need r1; 1.236, 1.5 and 1.786 need r2.
        if (CommonUtil.isAnyOf(normalizeRatio(r), 1.146,1.236,1.272, 1.5, 1.786,1.887) && upperCount>=5)
        {
          if (n >= r1 && CommonUtil.isAnyOf(normalizeRatio(r), 1.146,1.272, 1.887)) tmp2.add(info);
          if (n >= r2 && CommonUtil.isAnyOf(normalizeRatio(r), 1.236,1.5, 1.786)) tmp2.add(info);
        }
        else tmp2.add(info);
      }
      else if (hasQuarter)
      {
        if (CommonUtil.isAnyOf(normalizeRatio(r), 1.125,1.25,1.333, 1.75) && lowerCount>=4)
        {
          if (n >= r1 && CommonUtil.isAnyOf(normalizeRatio(r), 1.125,1.333)) tmp2.add(info);
          if (n >= r2 && CommonUtil.isAnyOf(normalizeRatio(r), 1.25, 1.75)) tmp2.add(info);
        }
        else tmp2.add(info);
      }
      else tmp2.add(info);
    }
    
    // The result holds the lower levels in ascending order, then the upper levels in ascending
    // order.
    return tmp2;
  }
  
  protected String formatRatio(double ratio)
  {
    // Text used for a level's label. It is protected and not final, so subclasses can change the
    // precision.
    return CommonUtil.formatNumber(ratio, 1);
  }

  protected void createRetracement(Point2D p1, Point2D p2)
  {
    // Only the vertical pixel gap counts; it sets both the level spacing and the distance used for
    // thinning.
    double yDist = Math.abs(p1.getY()-p2.getY());
    createRetracementLevels(p1, p2, yDist);
  }

  protected void createRetracementLevels(Point2D p1, Point2D p2, double yDist)
  {
    RatioModel dataProvider = getDataProvider();
    ExpiryComboBox params = dataProvider.getRatios();
    // A disabled setting, or a type other than EXT or RETRACE, clears the labels instead of
    // leaving the old ones in place.
    if (params == null || !params.isEnabled() || !CommonUtil.isOneOf(params.getRatioType(), EXT, RETRACE))
    {
      ratios = Collections.emptyList();
      return;
    }

    RatioType ratioType = params.getRatioType();

    //Re-orient
    if (p2.getX() < p1.getX())
    {
      // After the swap p1 is the left point. yDist, which was computed before the call, does not
      // change.
      Point2D tmp = p1;
      p1 = p2;
      p2 = tmp;
    }

    // Price levels use 220 and 150 pixels as the two thinning thresholds.
    List<TextStyleInfo> tmp = filterRatios(params.getRatioValues(), yDist, 220, 150);
    double upper = 0, lower = 0;
    if (ratioType == RETRACE)
    {
      // For RETRACE the allowed band is lower=|yDist·lowerFactor| to upper=yDist·(1+upperFactor).
      // For example, yDist 100 with factors .2 and .5 gives 20..150, so a 1.618 level at 161.8 is
      // skipped when limiting is on.
      lower = Math.abs(yDist* params.getLowerFactor());
      upper = yDist + yDist*params.getUpperFactor();
    }
    else
    {
      // EXT builds its bounds from the same two factors used the other way round.
      lower = Math.abs(yDist* params.getUpperFactor());
      upper = yDist - yDist*params.getLowerFactor();
    }

    // Ascending order matters because each band fill spans back to the previous level passed to
    // addPriceRatio.
    Collections.sort(tmp);
    TextStyleInfo last = null;
    double xEnd = p2.getX();

    Graph chart = getGraph();
    Rectangle2D chartBounds = getChartBounds();
    // In offset mode the end is the right edge when extendRight is set, otherwise p2.x plus
    // xOffset; outside offset mode it is p2.x unless extendRight is set.
    if (dataProvider.getAnchorMode().isOffsetMode()) xEnd = (params.isExtendRight() ? chartBounds.getMaxX() : (p2.getX() + params.getXOffset()));
    else if (params.isExtendRight()) xEnd = chartBounds.getMaxX();
    colorIndex = 0;
    CGSettings settings = chart.getChartInfo().getChartSettings();
    List<DrawingLabel> newRatios = new ArrayList<DrawingLabel>();
    for(TextStyleInfo info : tmp)
    {
      double r = info.getSize();
      // Levels 0 and 1 are always drawn. A skipped level does not update `last`, so the next band
      // reaches back to the last level that was added.
      if (settings.isLimitRatios() && (yDist*r > upper || yDist*r < lower) && r!=0 && r!=1) continue;
      addPriceRatio(p1,p2,info, last, xEnd, params.getPosition(), newRatios);
      last = info;
    }
    // The new list is assigned only after the loop completes.
    ratios = newRatios;
  }

  /** Create a set of price ratios projected from p3, using the distance between p1 and p2 */
  protected void createPriceRatios(Point2D p1, Point2D p2, Point2D p3)
  {
    RatioModel dataProvider = getDataProvider();
    Graph chart = getGraph();

    ExpiryComboBox params = dataProvider.getRatios();
    if (params == null || !params.isEnabled())
    {
      ratios = Collections.emptyList();
      return;
    }

    // The vertical gap between p1 and p2 is the unit that is projected from p3.
    double yDist = Math.abs(p1.getY() - p2.getY());
    List<TextStyleInfo> tmp = filterRatios(params.getRatioValues(), yDist, 220, 150);
    double upper = Math.abs(yDist* params.getUpperFactor());
    double lower = yDist - yDist*params.getLowerFactor();

    Collections.sort(tmp);
    TextStyleInfo last = null;
    // Without offset mode or extendRight, the lines end at p3's x.
    double xEnd = p3.getX();

    Rectangle2D chartBounds = getChartBounds();
    if (dataProvider.getAnchorMode().isOffsetMode()) xEnd = (params.isExtendRight() ? chartBounds.getMaxX() : (p3.getX() + params.getXOffset()));
    else if (params.isExtendRight()) xEnd = chartBounds.getMaxX();
    colorIndex = 0;
    CGSettings settings = chart.getChartInfo().getChartSettings();
    List<DrawingLabel> ratios = new ArrayList<DrawingLabel>();
    for(TextStyleInfo ratio : tmp)
    {
      double r = ratio.getSize();
      if (settings.isLimitRatios() && (yDist*r > lower || yDist*r < upper) && r!=0 && r!=1) continue;
      // addOffsetRatio measures from p3 using the signed p1-to-p2 gap; `last` gives it the
      // previous level for the band.
      addOffsetRatio(p1, p2, p3, ratio, last, xEnd, ratios);
      last = ratio;
    }
    this.ratios = ratios;
  }

  protected void createRetraceRatios(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
  {
    RatioModel dataProvider = getDataProvider();
    ExpiryComboBox params = dataProvider.getRatios();
    // RETRACE_EXT is accepted here in addition to the two types that createRetracementLevels
    // accepts.
    if (params == null || !params.isEnabled() || !CommonUtil.isOneOf(params.getRatioType(), RETRACE, EXT, RETRACE_EXT))
    {
      ratios = Collections.emptyList();
      return;
    }

    // If near horizontal, treat them as the same
    double slope = GeometryUtil.slope(p1, p2);
    // A baseline within 0.1 pixel of flat is treated as horizontal. That makes every level
    // horizontal and turns on the price suffix in addRatioLine.
    if (Math.abs(p1.getY()-p2.getY())<.1) slope = 0;
    
    double xStart = p1.getX();
    double xEnd = p2.getX();
    Rectangle2D chartBounds = getChartBounds();
    if (isExtended()) xEnd = chartBounds.getMaxX();
    if (isExtendLeft()) xStart = chartBounds.getX();
    // After extending either end, a span under 20 pixels produces no labels.
    if (xEnd - xStart < 20) 
    {
      ratios = Collections.emptyList();
      return;
    }

    // The levels scale with the vertical gap from p1 to p3, not from p1 to p2.
    double yDist = Math.abs(p3.getY() - p1.getY());
    List<TextStyleInfo> tmp = filterRatios(params.getRatioValues(), yDist, 220, 150);
    Collections.sort(tmp);
    // Reads the settings' ratioType field directly.
    RatioType ratioType = params.ratioType;
    
    List<DrawingLabel> ratios = new ArrayList<DrawingLabel>();
    // RETRACE_EXT draws the same set of values above 1 twice, once as retracement lines and once
    // as extension lines.
    if (ratioType == RETRACE_EXT)
    {
      // Only the ratios above 1 are used here
      ArrayList<TextStyleInfo> tmp2 = new ArrayList<TextStyleInfo>(tmp);
      // Iterating a copy lets values be removed from tmp without disturbing the loop.
      for(TextStyleInfo info : tmp2)
      {
        if (info.getSize()<=1) tmp.remove(info); 
      }
      // addRatioLines resets colorIndex, so the extension lines start again at the first palette
      // color.
      addRatioLines(RETRACE, tmp, p1, p2, p3, p4, slope, xEnd, ratios);
      addRatioLines(RatioType.EXT, tmp, p1, p2, p3, p4, slope, xEnd, ratios);
    }
    else addRatioLines(ratioType, tmp, p1, p2, p3, p4, slope, xEnd, ratios);
    this.ratios = ratios;
  }
  
  protected void addRatioLines(RatioType ratioType, List<TextStyleInfo> ratios, Point2D p1, Point2D p2, Point2D p3, Point2D p4, double slope, double xEnd, List<DrawingLabel> list)
  {
    boolean isRetrace = ratioType == RETRACE;
    // The first band edge is the p1-p2 baseline for retracements and the p3-p4 line otherwise; p4
    // is used only here.
    Line2D startLine = (isRetrace ? createLine(p1,p2) : createLine(p3,p4));
    colorIndex = 0;
    for(TextStyleInfo info : ratios)
    {
      Line2D line = addRatioLine(ratioType,p1,p3,slope,info,xEnd,startLine, list);
      // Each drawn line becomes the edge of the next band. A null result leaves the previous edge
      // in place, so the next band also covers the skipped level.
      if (line != null) startLine = line;
    }    
  }

  protected Line2D addRatioLine(RatioType ratioType, Point2D anchor, Point2D p3, double slope, TextStyleInfo info, double xEnd, Line2D prev, List<DrawingLabel> list)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return null;
    boolean isRetrace = ratioType == RETRACE;
    // A vertical anchor-p3 pair keeps the plain vertical gap and skips the trim to the anchor-p3
    // line further down.
    boolean isVertical = GeometryUtil.isEqual(anchor.getX(), p3.getX());
    Graph graph = getGraph();

    double yDist = Math.abs(anchor.getY() - p3.getY());
    // The gap is measured at the anchor's x between the anchor and a line through p3 with the
    // given slope. For example, slope .5, p3=(100,200) and anchor=(40,50) give b=150, y=170 and
    // yDist=120.
    if (!isVertical)
    {
      double b = p3.getY() - slope*p3.getX();
      double y = slope*anchor.getX() + b;
      yDist = Math.abs(anchor.getY() - y);
    }

    double xStart = anchor.getX();
    double yStart;
    // Falling slopes start from the anchor's x. For retracements, rising slopes measure down from
    // p3 and start at p3's x. For extensions, falling slopes do the same from p3, while rising
    // slopes measure down from the anchor.
    if (slope > 0)
    {
      if (isRetrace)
      {
        yStart = p3.getY() - yDist*(info.getSize());
        xStart = p3.getX();
      }
      else
      {
        yStart = anchor.getY() + yDist*(info.getSize());
      }
    }
    else
    {
      if (isRetrace)
      {
        yStart = anchor.getY() + yDist*(info.getSize());
      }
      else
      {
        yStart = p3.getY() - yDist*(info.getSize());
        xStart = p3.getX();
      }
    }

    // b is the intercept of this level line, which keeps the slope of the baseline; y2 is the
    // level's height at xEnd.
    double b = yStart - slope*xStart;
    double y2 = slope*xEnd + b;
    
    Rectangle2D chartBounds = getChartBounds();
    if (isExtendLeft())
    {
      xStart = chartBounds.getX();
      yStart = slope*xStart + b;
    }
    
    Line2D line = createLine(toPoint(xStart, yStart), toPoint(xEnd, y2));
    // Without left extension, the start is moved to where the level meets the anchor-p3 line
    // whenever GeometryUtil.intersection finds such a point.
    if (!isExtendLeft() && !isVertical)
    {
      Point2D p = GeometryUtil.intersection(createLine(anchor, p3), line);
      if (p!=null) line = createLine(p, line.getP2());
    }

    // A level that misses the chart returns null, and addRatioLines then keeps the previous edge.
    if (!GeometryUtil.intersectsRect(chartBounds, line.getP1(), line.getP2())) return null;

    String name = formatRatio(info.getSize());
    // A price suffix is added only when the levels are horizontal.
    if (params.showPrice && slope==0)
    {
      name += "("+ graph.getPriceFormatter().formatPrice(graph.toPrice(anchor.getY())) +")";
    }

    // The band is a quadrilateral that runs along the previous edge from start to end, then back
    // along this line from end to start.
    Path2D.Double shape = new Path2D.Double();
    shape.moveTo(prev.getX1(), prev.getY1());
    shape.lineTo(prev.getX2(), prev.getY2());
    shape.lineTo(line.getX2(), line.getY2());
    shape.lineTo(line.getX1(), line.getY1());
    shape.closePath();

    DrawingLabel drawingLabel = new DrawingLabel(this, name, info, params, nextRatioColor(params), line, (Shape)null, shape, ratioType, params.getPosition(), true);
    list.add(drawingLabel);
    return line;
  }

  void addOffsetRatio(Point2D anchor, Point2D p2, Point2D p3, TextStyleInfo info, TextStyleInfo prev, double xEnd, List<DrawingLabel> list)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return;
    // The gap keeps its sign, so levels project in the direction the price moved from anchor to
    // p2. For example, anchor y 300, p2 y 200 and p3 y 250 with size 1.618 give pDist -100 and
    // yStart 88.2.
    double pDist = p2.getY()-anchor.getY();
    double xStart = anchor.getX();
    // The origin setting picks the start: MIDDLE uses p2, END uses p3, and anything else uses the
    // anchor; the x shift is then added.
    if (params.getOrigin() == RatioOrigin.MIDDLE) xStart = p2.getX();
    else if (params.getOrigin() == RatioOrigin.END) xStart = p3.getX();
    xStart += params.getXShift();
    double yStart = p3.getY()+pDist*info.getSize();
    double xMin = CommonUtil.min(anchor.getX(), p3.getX(), p2.getX());

    Graph graph = getGraph();
    Rectangle2D chartBounds = getChartBounds();
    double xMax = chartBounds.getMaxX();
    // xEnd is held at the right edge, but never less than 100 pixels right of the leftmost point,
    // even when that goes past the edge.
    if (xMax < xEnd)
    {
      xEnd = xMax;
      if (xEnd < xMin+100) xEnd = xMin + 100;
    }
    if (params.isStartAtChartEdge()) xStart = chartBounds.getX();
    // The horizontal level is clipped to the chart. If the clipped end falls short of xEnd, for
    // example after the 100-pixel minimum, it is stretched back out to xEnd.
    Line2D line = GeometryUtil.clipLine(xStart, yStart, xEnd, yStart, chartBounds);
    if (line == null) return;
    if (line.getX2() < xEnd) line = createLine(line.getP1(), toPoint(xEnd, line.getY2()));
    
    Path2D shape = null;
    // The first level has no previous value and so gets no fill; later bands use the unclipped
    // start and end x.
    if (prev != null)
    {
      double yStart2 = p3.getY()+pDist*prev.getSize();
      shape = new Path2D.Double();
      shape.moveTo(xStart, yStart);
      shape.lineTo(xEnd, yStart);
      shape.lineTo(xEnd, yStart2);
      shape.lineTo(xStart, yStart2);
      shape.closePath();      
    }    
    
    String name = formatRatio(info.getSize());
    // The price shown is the one at this level's own y.
    if (params.isShowPrice())
    {
      name += "("+ graph.getPriceFormatter().formatPrice(graph.toPrice(yStart)) +")";
    }
    list.add(new DrawingLabel(this, name, info, params, nextRatioColor(params), line, (Shape)null, 
        shape, params.getRatioType(), params.getPosition(), true));
  }
  
  /** Create the time ratio lines between p1 and p2, reaching down to yLimit */
  protected void createTimeRatios(Point2D p1, Point2D p2, double yLimit)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null || !params.isEnabled())
    {
      ratios = Collections.emptyList();
      return;
    }
    // After the swap p1 is the left point, and the ratios measure rightward from one of the two
    // points.
    if (p2.getX() < p1.getX())
    {
      Point2D tmp = p1;
      p1 = p2;
      p2 = tmp;
    }
    double xDist = Math.abs(p1.getX() - p2.getX());
    // Time ratios are thinned on the horizontal gap, with thresholds of 400 and 300 pixels.
    List<TextStyleInfo> tmp = filterRatios(params.getRatioValues(), xDist, 400, 300);
    Collections.sort(tmp);
    TextStyleInfo last = null;
    // When zero is hidden, the first fill still starts at zero
    if (isHideZero()) last = new TextStyleInfo(0);
    colorIndex = 0;
    List<DrawingLabel> list = new ArrayList<DrawingLabel>();
    for(TextStyleInfo info : tmp)
    {
      addTimeRatio(p1, p2, info, last, yLimit, list);
      last = info;
    }
    ratios = list;
  }

  /** Add a vertical time ratio line from the y of anchor to yLimit */
  protected void addTimeRatio(Point2D anchor, Point2D p2, TextStyleInfo info, TextStyleInfo prev, double yLimit, List<DrawingLabel> list)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return;
    double xDist = Math.abs(anchor.getX() - p2.getX());
    // For example, anchor x 100 and p2 x 300 with size .618 put the line at x 223.6 from a START
    // origin, or at x 423.6 from p2.
    double xOrigin = params.getOrigin() == RatioOrigin.START ? anchor.getX() : p2.getX();

    Graph graph = getGraph();
    Rectangle2D chartBounds = getChartBounds();
    double xStart = xOrigin + info.getSize()*xDist;
    // The vertical line runs from the anchor's height to yLimit; a line wholly off the chart adds
    // nothing.
    Line2D line = GeometryUtil.clipLine(xStart, anchor.getY(), xStart, yLimit, chartBounds);
    if (line == null) return;

    Path2D shape = null;
    if (prev != null)
    {
      // The band spans from the previous level's x to this one, over the same height range as the
      // line.
      double xStart2 = xOrigin+xDist*prev.getSize();
      shape = new Path2D.Double();
      shape.moveTo(xStart2, anchor.getY());
      shape.lineTo(xStart, anchor.getY());
      shape.lineTo(xStart, yLimit);
      shape.lineTo(xStart2, yLimit);
      shape.closePath();      
    }    
    
    String name = formatRatio(info.getSize());
    if (params.isShowTime())
    {
      long t = graph.xToTime(xStart);
      TimeZone timeZone = graph.getChartInfo().getTimeZone();
      BarSize barSize = graph.getChartInfo().getBarSize();
      // Bars of 12 hours or more show the date
      if (barSize.isFixedSize() && barSize.getSizeMillis() >= 43200000L) name += "\n" + CommonUtil.formatDate(t, timeZone);
      else name += "\n" + CommonUtil.formatTime(t, timeZone);
    }
    list.add(new DrawingLabel(this, name, info, params, 
        nextRatioColor(params), line, (Shape)null, shape, params.getRatioType(), params.getPosition(), true));
  }

  protected DrawingLabel addPriceRatio(Point2D anchor, Point2D p2, TextStyleInfo info, TextStyleInfo prev, double xEnd, Position position, List<DrawingLabel> list)
  {
    RatioModel dataProvider = getDataProvider();
    ExpiryComboBox params = dataProvider.getRatios();
    if (params == null) return null;
    RatioType ratioType = params.getRatioType();
    // Screen y grows downward, so when p2 lies below the anchor the direction of measurement is
    // reversed.
    boolean isExtension = ratioType == EXT;
    double yDist = Math.abs(anchor.getY()-p2.getY());
    if (p2.getY() > anchor.getY()) isExtension = !isExtension;
    // Verticality is decided on whole pixels. A vertical anchor-p2 pair skips the line-based start
    // below, which would divide by an infinite slope.
    boolean isVertical = Math.round(anchor.getX()) == Math.round(p2.getX());
    
    double xStart = anchor.getX();
    double slope = GeometryUtil.slope(anchor, p2);
    // b is the intercept of the anchor-p2 line, used to place a level's start on that line.
    double b = anchor.getY()-slope*anchor.getX();
    double yMin = (anchor.getY() < p2.getY() ? anchor.getY() : p2.getY());
    double yMax = (anchor.getY() > p2.getY() ? anchor.getY() : p2.getY());
    double yStart = yMin;
    double xMin = CommonUtil.min(anchor.getX(), p2.getX());
    Graph graph = getGraph();
    Rectangle2D chartBounds = getChartBounds();
    
    double xMax = chartBounds.getMaxX();
    if (xMax < xEnd)
    {
      xEnd = xMax;
      if (xEnd < xMin+100) xEnd = xMin + 100;
    }
    
    // For example, anchor y 100 and p2 y 300 under RETRACE flip to the extension branch,
    // yStart=300-200·size: size 0 gives 300 and size 1 gives 100. The same points under EXT give
    // 100+200·size, so size 1.618 gives 423.6.
    if (isExtension) yStart = yMax - yDist*info.getSize();
    else yStart += yDist*info.getSize();

    // A fully highlighted level starts at the chart's left edge. Otherwise, only anchor-aligned
    // mode moves the start away from the anchor's x.
    if (params.isHighlightedFull()) xStart = chartBounds.getX();
    else if (dataProvider.getAnchorMode().isAnchorAligned())
    {
      if (params.getOrigin() == RatioOrigin.LINE && !isVertical && (ratioType == EXT || info.getSize() <= 1))
      {
        // With a LINE origin, the start is the point on the anchor-p2 line at this level's height,
        // applied to extensions and to retracement levels up to 1.
        xStart = (yStart - b) / slope;
      }
 
      // Left align when using extensions
      if (ratioType == EXT && xStart > p2.getX())
        xStart = p2.getX();

      // START and END origins override the line-based start, and the x shift is added last.
      if (params.getOrigin() == RatioOrigin.START) xStart = anchor.getX();
      else if (params.getOrigin() == RatioOrigin.END) xStart = p2.getX();
      xStart += params.getXShift();
    }
    
    Line2D line = GeometryUtil.clipLine(xStart, yStart, xEnd, yStart, chartBounds);
    // A level that misses the chart returns null without adding a label.
    if (line == null) return null;
    
    Path2D shape = null;
    if (prev != null)
    {
      double yStart2 = yMin;
      // The previous level's height follows the same direction rule, so the band lies exactly
      // between two levels.
      if (isExtension) yStart2 = yMax - yDist*prev.getSize();
      else yStart2 += yDist*prev.getSize();
      double xStart2 = anchor.getX();
      if (params.isHighlightedFull()) xStart2 = chartBounds.getX();
      else 
      {
        if (params.getOrigin() == RatioOrigin.LINE && !isVertical && (ratioType == EXT || info.getSize() <= 1))
        {
          xStart2 = (yStart2 - b) / slope;
        }
        // Left align when using extensions
        if (ratioType == EXT && xStart > p2.getX())
          xStart2 = p2.getX();

        if (params.getOrigin() == RatioOrigin.START) xStart2 = anchor.getX();
        else if (params.getOrigin() == RatioOrigin.END) xStart2 = p2.getX();
        xStart2 += params.getXShift();
      }
      // The band uses the unclipped start and end x rather than the clipped line.
      shape = new Path2D.Double();
      shape.moveTo(xStart, yStart);
      shape.lineTo(xEnd, yStart);
      shape.lineTo(xEnd, yStart2);
      shape.lineTo(xStart2, yStart2);
      shape.closePath();      
    }    
    
    String name = formatRatio(info.getSize());
    if (params.showPrice)
    {
      name += "("+ graph.getPriceFormatter().formatPrice(graph.toPrice(yStart)) +")";
    }

    DrawingLabel drawingLabel = new DrawingLabel(this, name, info, params, nextRatioColor(params), line, (Shape)null, shape, ratioType, position, true);
    list.add(drawingLabel);
    return drawingLabel;
  }

  protected void createCircleRatios(Point2D anchor, Point2D p2, double rotate, double sweep)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null || !params.isEnabled())
    {
      ratios = Collections.emptyList();
      return;
    }

    // The radius is the anchor-p2 distance, negative when the anchor is above p2. For example,
    // anchor (0,0) and p2 (30,40) give -50, which passes the 50-pixel test.
    double maxDiff = GeometryUtil.distance(anchor, p2);
    if (anchor.getY() < p2.getY()) 
      maxDiff *= -1;
    
    // Circles with a radius under 50 pixels are not drawn.
    if (Math.abs(maxDiff) < 50)
    {
      ratios = Collections.emptyList();
      return;
    }
    
    List<TextStyleInfo> ratios = filterRatios(params.getRatioValues(), maxDiff, 400, 220);
    // Sorting keeps the radii growing, so each fill is the ring between this radius and the
    // previous one.
    Collections.sort(ratios);
    TextStyleInfo last = null;
    colorIndex = 0;
    List<DrawingLabel> list = new ArrayList<DrawingLabel>();
    for(TextStyleInfo info : ratios)
    {
      addCircleRatio(anchor, p2, info, last, maxDiff, rotate, sweep, list);
      last = info;
    }
    this.ratios = list;
  }

  protected void addCircleRatio(Point2D anchor, Point2D p2, TextStyleInfo ratio, TextStyleInfo prev, double maxDiff, double rotate, double sweep, List<DrawingLabel> list)
  {
    double dist = maxDiff * ratio.getSize();
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return;
    // A negative scaled radius marks the label as reversed, and only its size is used for the arc.
    boolean reversed = dist < 0;
    dist = Math.abs(dist);
    double lastDist = (prev == null ? 0 : normalizeRatio(maxDiff * prev.getSize()));
    // Arc2D measures degrees counterclockwise as seen on screen, so the rotation given in radians
    // is converted and negated.
    double start = -Math.toDegrees(rotate);
    double extent = Math.toDegrees(sweep);

    Shape arc = new Arc2D.Double(anchor.getX()-dist, anchor.getY()-dist, dist*2.0, dist*2.0, start, extent, Arc2D.OPEN);
    // The arc is dropped when its integer bounding box misses the chart bounds.
    if (!arc.getBounds().intersects(getChartBounds())) return;

    double angle = getAngle(anchor, p2);
    
    Shape fill = null;
    // The first level fills a full pie wedge; later levels fill the wedge minus the previous
    // wedge.
    if (prev == null) fill = new Arc2D.Double(anchor.getX()-dist, anchor.getY()-dist, dist*2.0, dist*2.0, start, extent, Arc2D.PIE);
    else
    {
      fill = new Area(new Arc2D.Double(anchor.getX()-dist, anchor.getY()-dist, dist*2.0, dist*2.0, start, extent, Arc2D.PIE));
      ((Area)fill).subtract(new Area(new Arc2D.Double(anchor.getX()-lastDist, anchor.getY()-lastDist, lastDist*2.0, lastDist*2.0, start, extent, Arc2D.PIE)));
    }
    DrawingLabel drawingLabel = new DrawingLabel(this, formatRatio(ratio.getSize()), ratio, params, nextRatioColor(params), (Line2D)null, (Shape)arc, fill, params.getRatioType(), params.getPosition(), reversed);
    // The label sits at the arc radius, rotated about the anchor by the drawing angle minus half
    // the sweep.
    drawingLabel.setLabelAngle(GeometryUtil.rotate(toPoint(anchor.getX()+dist, anchor.getY()), anchor, angle - sweep/2));
    list.add(drawingLabel);
  }
  
  protected void createArcRatios(Point2D anchor, Point2D p2)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null || !params.isEnabled() || !CommonUtil.isOneOf(params.getRatioType(), CIRCLE, ARC, HALF_ARC))
    {
      ratios = Collections.emptyList();
      return;
    }
    if (p2.getX() < anchor.getX())
    {
      // After the swap the anchor is the left point, and the arcs are centred on the right point
      // p2.
      Point2D tmp = anchor;
      anchor = p2;
      p2 = tmp;
    }
    double maxDiff = GeometryUtil.distance(anchor, p2);
    // The radius turns negative when p2 is above the anchor, and addArcShape then flips the arcs.
    if (p2.getY() < anchor.getY()) 
      maxDiff *= -1;
    // Arcs under 50 pixels are not drawn.
    if (Math.abs(maxDiff) < 50)
    {
      ratios = Collections.emptyList();
      return;
    }
    // Thinning uses the unsigned radius, with thresholds of 400 and 200 pixels.
    List<TextStyleInfo> ratios = filterRatios(params.getRatioValues(), Math.abs(maxDiff), 400, 200);
    Collections.sort(ratios);
    
    TextStyleInfo last = null;
    colorIndex = 0;
    List<DrawingLabel> list = new ArrayList<DrawingLabel>();
    for(TextStyleInfo info : ratios)
    {
      if (info.getSize() <= 0) continue; // Don't draw center point
      addArcRatio(p2, info, last, maxDiff, list);
      last = info;
    }
    this.ratios = list;
  }
  
  protected DrawingLabel addArcRatio(Point2D anchor, TextStyleInfo info, TextStyleInfo lastInfo, double maxDiff, List<DrawingLabel> list)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return null;
    // Delegates with the type taken from the settings; addArcShape returns null for any type other
    // than CIRCLE, ARC or HALF_ARC.
    return addArcShape(anchor, info, lastInfo, maxDiff, params.getRatioType(), list);
  }

  protected DrawingLabel addArcShape(Point2D anchor, TextStyleInfo info, TextStyleInfo lastInfo, double maxDiff, RatioType ratioType, List<DrawingLabel> list)
  {
    RatioModel dataProvider = getDataProvider();
    double dist = maxDiff * info.getSize();
    // The previous radius is scaled from the same signed maxDiff, so it has the same sign as dist.
    double lastDist = (lastInfo == null ? 0 : maxDiff * lastInfo.getSize());
    ExpiryComboBox settings = dataProvider.getRatios();
    if (settings == null) return null;
    if (!CommonUtil.isOneOf(ratioType, CIRCLE, ARC, HALF_ARC)) return null;
    double angle = 0;
    
    Shape line = null;
    Shape fill = null;
    boolean reversed = dist < 0;
    if (ratioType == HALF_ARC || ratioType == ARC)
    {
      // Arcs start at 0 degrees, which is the right of the centre. HALF_ARC sweeps 90 degrees and
      // ARC 180, counterclockwise and so upward on screen.
      angle = (ratioType==HALF_ARC ? 90 : 180);
      // A negative radius flips the sweep below the centre. For example, maxDiff -200 and size .5
      // give radius 100 with a -180 degree lower half.
      if (dist < 0) { angle *= -1; dist *= -1; lastDist *= -1; }
      line = new Arc2D.Double(anchor.getX()-dist, anchor.getY()-dist, dist*2.0, dist*2.0, 0, angle, Arc2D.OPEN);
      fill = new Arc2D.Double(anchor.getX()-dist, anchor.getY()-dist, dist*2.0, dist*2.0, 0, angle, Arc2D.PIE);
      if (lastInfo != null)
      {
        fill = new Area(fill);
        ((Area)fill).subtract(new Area(new Arc2D.Double(anchor.getX()-lastDist, anchor.getY()-lastDist, lastDist*2.0, lastDist*2.0, 0, angle, Arc2D.PIE)));
      }
    }
    else
    {
      // CIRCLE uses whole ellipses; after the first level the fill is this circle minus the
      // previous one.
      dist = Math.abs(dist);
      lastDist = Math.abs(lastDist);
      line = new Ellipse2D.Double(anchor.getX()-dist, anchor.getY()-dist, dist*2.0, dist*2.0);
      fill = line;
      if (lastInfo != null)
      {
        fill = new Area(line);
        ((Area)fill).subtract(new Area(new Ellipse2D.Double(anchor.getX()-lastDist, anchor.getY()-lastDist, lastDist*2.0, lastDist*2.0)));
      }
    }

    // Shapes whose integer bounding box misses the chart return null.
    if (!line.getBounds().intersects(getChartBounds())) return null;
    
    DrawingLabel drawingLabel = new DrawingLabel(this, formatRatio(info.getSize()), info, settings, nextRatioColor(settings), (Line2D)null, line, fill, ratioType, settings.getPosition(), reversed);
    list.add(drawingLabel);
    return drawingLabel;
  }
  
  protected void createGanFan(Point2D p1, Point2D p2, boolean useP3ToExtend, boolean extend)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null || params.getRatioType() != GANN_FAN || !params.isEnabled())
    {
      ratios = Collections.emptyList();
      return;
    }
    
    List<DrawingLabel> list = new ArrayList<DrawingLabel>();
    // Every GannAngle value is offered in enum order, and addGannFanLines decides which to draw.
    addGannFanLines(p1,p2, list, CommonUtil.toList(Enums.GannAngle.values()), useP3ToExtend, extend);
    ratios = list;
  }
  
  private Rectangle2D getChartBounds() {
	  // The chart bounds used for clipping are the graph component's bounds.
	  return getGraph().getBounds();
  }

  protected void addGannFanLines(Point2D p1, Point2D p2, List<DrawingLabel> list, List<Enums.GannAngle> gannLines, boolean useP3ToExtend, boolean extend)
  {
    RatioModel dataProvider = getDataProvider();
    ExpiryComboBox params = dataProvider.getRatios();
    if (params == null || !params.isEnabled()) return;
    // Re-orient
    if (p2.getX() < p1.getX())
    {
      Point2D tmp = p1;
      p1 = p2;
      p2 = tmp;
    }
    
    List<Enums.GannAngle> tmp = new ArrayList<Enums.GannAngle>();
    // With angles shown, each angle is kept or dropped by the pixel size of the p1-p2 box; when
    // the option is off, every supplied angle is drawn.
    if (params.showGannAngles)
    {
      double yDist = Math.abs(p2.getY()-p1.getY());
      double xDist = Math.abs(p2.getX()-p1.getX());
      // Limit the angles we draw
      if (yDist > 40)
      {
        // Angles with x above 1 are shown only as the height allows. For example, yDist 200 keeps
        // x values 1, 2, 4 and 8 and drops 3 and 16. A height of 40 or less adds none.
        for(Enums.GannAngle ra : gannLines)
        {
          if (ra.getY() > 1) continue; // We only have 1 y up to 16
          if (yDist < 80 && CommonUtil.isAnyOf(ra.getX(), 3,4,8,16)) continue;
          if (yDist < 175 && CommonUtil.isAnyOf(ra.getX(), 3,8,16)) continue;
          if (yDist < 275 && CommonUtil.isAnyOf(ra.getX(), 3,16)) continue;
          if (yDist < 425 && ra.getX() == 16) continue;
          tmp.add(ra);
        }
      }
      // Time lines apply the same height thresholds to y, using the horizontal gap; they are shown
      // only on ratio components with gann time lines set.
      if (dataProvider.isRatioComponent() && params.isGannTimeLines())
      {
        if (xDist > 40)
        {
          for(Enums.GannAngle ra : gannLines)
          {
            if (ra.getX() > 1) continue; // We only have 1 x up to 16
            if (xDist < 80 && CommonUtil.isAnyOf(ra.getY(), 3,4,8,16)) continue;
            if (xDist < 175 && CommonUtil.isAnyOf(ra.getY(), 3,8,16)) continue;
            if (xDist < 275 && CommonUtil.isAnyOf(ra.getY(), 3,16)) continue;
            if (xDist < 425 && ra.getY() == 16) continue;
            tmp.add(ra);
          }
        }          
      }      
    }
    else tmp = gannLines;
    
    colorIndex = 0;
    Line2D last = null;
    for(Enums.GannAngle gl : tmp)
    {
      // An angle with no usable line is skipped, and the next one is still compared against the
      // last line drawn.
      Line2D line = computeGannLine(p1, p2, gl, useP3ToExtend, extend);
      if (line == null) continue;
      Line2D clipped = GeometryUtil.clipLine(line.getX1(), line.getY1(), line.getX2(), line.getY2(), getChartBounds());
      if (clipped == null) continue;
      
      Path2D shape = null;
      if (last != null)
      {
        shape = new Path2D.Double();
        shape.moveTo(line.getX1(), clipped.getY1());
        shape.lineTo(line.getX2(), line.getY2());
        shape.lineTo(last.getX2(), last.getY2());
        shape.closePath();
      }
      
      // The label names the angle's x and y factors, for example 2x1.
      String name = gl.getX() + "x" + gl.getY();
      // The label gets a size of -1.0 rather than a ratio. It is marked reversed when the line
      // ends above p1.
      DrawingLabel drawingLabel = new DrawingLabel(this, name, new TextStyleInfo(-1.0), params, nextRatioColor(params), clipped, (Shape)null, (Shape)null, GANN_FAN, params.getPosition(), line.getY2() < p1.getY());
      list.add(drawingLabel);
      last = line;
    }
  }
  
  /** Compute the gann line from p1 to p2 at the specified angle */
  protected Line2D computeGannLine(Point2D p1, Point2D p2, Enums.GannAngle gl, boolean useP3ToExtend, boolean extend)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return null;
    // xDist is the full p1-p2 length, so every ray has the baseline's length before any extension.
    double xDist = GeometryUtil.distance(p1, p2);
    double xDist2 = p2.getX() - p1.getX();
    double yDist = p2.getY() - p1.getY();
    // The angle comes from the baseline vector scaled per axis. For example, p1 (0,0), p2 (100,50)
    // and angle 2x1 use the vector (200,50).
    double angle = GeometryUtil.angle(0,0,xDist2*gl.getX(), yDist*gl.getY());
    Point2D p3 = GeometryUtil.rotate(toPoint(p1.getX()+xDist, p1.getY()), p1, angle);
    // Horizontal, vertical or undefined rays return null because the intercept arithmetic below
    // needs a finite nonzero slope.
    if (GeometryUtil.isEqual(p1.getY(),p3.getY())) return null;

    double slope = GeometryUtil.slope(p1, p3);
    if (slope == 0 || Double.isInfinite(slope) || Double.isNaN(slope)) return null;
    double b = p1.getY() - slope * p1.getX();

    // With useP3ToExtend, angles with y above 1 end at p2's height and angles with x above 1 end
    // at p2's x.
    if (useP3ToExtend && gl.getY()>1)
    {
      p3 = toPoint((p2.getY()-b)/slope, p2.getY());
    }
    else if (useP3ToExtend && gl.getX()>1)
    {
      p3 = toPoint(p2.getX(), p2.getX()*slope + b);
    }

    Rectangle2D chartBounds = getChartBounds();
    // A ray that ends left of the chart's right edge is carried along its slope to that edge.
    if (extend && p3.getX() < chartBounds.getMaxX())
    {
      p3 = toPoint(chartBounds.getMaxX(), chartBounds.getMaxX()*slope + b);
    }
    // Rays that miss the chart entirely return null.
    if (!GeometryUtil.intersectsRect(chartBounds, p1, p3)) return null;
    return createLine(p1, p3);
  }
  
  protected void createFibFan(Point2D p1, Point2D p2, boolean useP3ToExtend, boolean extend)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null || !CommonUtil.isOneOf(params.getRatioType(), FAN_RETRACE, FAN_EXT))
    {
      ratios = Collections.emptyList();
      return;
    }
    // The default filter does no distance thinning; addFanLines does its own thinning below.
    List<TextStyleInfo> tmp = filterDefaultRatios(params.getRatioValues());
    List<DrawingLabel> list = new ArrayList<DrawingLabel>();
    addFanLines(p1, p2, list, tmp, params.getRatioType(), useP3ToExtend, extend);
    ratios = list;
  }
  
  /**
   * @param p1
   *          starting point of the first trendline/baseline
   * @param p2
   *          ending point of the first trendline/baseline
   * @param useP3ToExtend
   *          if true, lines for ratios above 1 are extended to the height of p2
   * @param extend
   *          if true, then extend all lines from fan points toward right edge
   *          of chart
   */
  protected void addFanLines(Point2D p1, Point2D p2, List<DrawingLabel> lines2d, List<TextStyleInfo> tmp, RatioType ratioType, boolean useP3ToExtend, boolean extend)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (!CommonUtil.isOneOf(ratioType, FAN_RETRACE, FAN_EXT)) return;
    if (p2.getX() < p1.getX())
    {
      Point2D tmp2 = p1;
      p1 = p2;
      p2 = tmp2;
    }
    ArrayList<TextStyleInfo> ratios = new ArrayList<TextStyleInfo>();
    // In expanded mode the values are thinned using fixed pixel thresholds based on the p1-p2 box.
    // Otherwise every value is drawn.
    if (params.isExpanded())
    {
      int lowerCount = 0;
      int upperCount = 0;
      
      for(TextStyleInfo info : tmp)
      {
        double r = info.getSize();
        if (r < 1) lowerCount++;
        else if (r > 1) upperCount++;
      }
      boolean hasGolden = hasGoldenRatio(tmp);
      boolean hasQuarter = hasQuarterRatio(tmp);
      
      double yDist = Math.abs(p2.getY()-p1.getY());
      double xDist = Math.abs(p2.getX()-p1.getX());
      //In expanded mode, remove ratios we don't need
      if (yDist > 20)
      {
        for(TextStyleInfo info : tmp)
        {
          double r = info.getSize();
          if (r >= 1) continue;
          // A fan retracement never draws a 0 line.
          if (r == 0 && params.ratioType == FAN_RETRACE) continue;
          if (hasGolden)
          {
           // Golden fans with at least three lower values keep .236 and .786 from 90 pixels of
           // height, .5 from 150 and .146 and .887 from 250. Sizes are compared exactly, without
           // rounding.
           if (CommonUtil.isAnyOf(r, .146,.236,.5,.786,.887) && lowerCount >=3)
            {
              if (yDist >= 250 && CommonUtil.isAnyOf(r, .146,.887)) ratios.add(info);
              if (yDist >= 150 && r == .5) ratios.add(info);
              if (yDist >= 90 && CommonUtil.isAnyOf(r, .236,.786)) ratios.add(info);
            }
          else ratios.add(info);
          }
          else if (hasQuarter)
          {
            // Quarter fans with at least three lower values drop .0625, .125 and .333 until the
            // height reaches 300 pixels.
            if (CommonUtil.isAnyOf(r, .0625,.125,.333) && lowerCount >=3)
            {
              if (yDist >= 300) ratios.add(info);
            }
            else ratios.add(info);
          }
          else ratios.add(info);
        }
      }

      if (yDist > 10)
      {
        for(TextStyleInfo info : tmp)
        {
          double r = info.getSize();
          if (r <= 1) continue;
          if (hasGolden)
          {
            if (CommonUtil.isAnyOf(r, 1.146,1.236,1.272,1.382,1.5,1.786,1.887,2) && upperCount>=3)
            {
              // Golden upper levels appear as the height grows: 1.382 and 2 from 50 pixels, 1.236
              // and 1.786 from 150, and 1.146, 1.272, 1.5 and 1.887 from 200.
              if (yDist >= 200 && CommonUtil.isAnyOf(r, 1.146,1.272,1.5,1.887)) ratios.add(info);
              if (yDist >= 150 && CommonUtil.isAnyOf(r, 1.236,1.786)) ratios.add(info);
              if (yDist >= 50 && CommonUtil.isAnyOf(r, 1.382,2,4.236,2.618,6.86)) ratios.add(info);
            }
            else ratios.add(info);
          }
          else if (hasQuarter)
          {
            if (CommonUtil.isAnyOf(r, 1.0625,1.125,1.125,1.25,1.333,1.5,1.75,16) && upperCount>=3)
            {
              // Quarter upper levels are thinned on the horizontal gap instead, needing 400 or 600
              // pixels depending on the value.
              if (xDist >= 600 && CommonUtil.isAnyOf(r, 1.0625,1.125,1.333)) ratios.add(info);
              if (xDist >= 400 && CommonUtil.isAnyOf(r, 1.25,1.5,1.75,16)) ratios.add(info);
            }
            else ratios.add(info);
          }
          else ratios.add(info);
        }
      }
    }
    else ratios.addAll(tmp); 
    
    // Important to have lines in expanding order
    Collections.sort(ratios);
    
    colorIndex = 0;
    TextStyleInfo zero = new TextStyleInfo(0);
    // The 0 line is computed as the first band edge even when 0 is not among the drawn values.
    Line2D last = computeFanLine(p1,p2, zero, useP3ToExtend, extend);
    for(TextStyleInfo info : ratios)
    {
      Line2D line = computeFanLine(p1,p2, info, useP3ToExtend, extend);
      if (line == null) continue;
      Line2D clipped = GeometryUtil.clipLine(line.getX1(), line.getY1(), line.getX2(), line.getY2(), getChartBounds());
      if (clipped == null) continue;

      // The visible line is the clipped one, while the band uses the unclipped end points.
      Path2D.Double lineShape = new Path2D.Double();
      lineShape.moveTo(clipped.getX1(), clipped.getY1());
      lineShape.lineTo(clipped.getX2(), clipped.getY2());
      
      Path2D shapeShape = null;
      if (last != null)
      {
        // The band is the triangle from the fan origin to this line's end and the previous line's
        // end.
        shapeShape = new Path2D.Double();
        shapeShape.moveTo(line.getX1(), clipped.getY1());
        shapeShape.lineTo(line.getX2(), line.getY2());
        shapeShape.lineTo(last.getX2(), last.getY2());
        shapeShape.closePath();
      }
      DrawingLabel drawingLabel = new DrawingLabel(this, formatRatio(info.getSize()), info, params, nextRatioColor(params), line, (Shape)lineShape, shapeShape, ratioType, params.getPosition(), line.getY2() < p1.getY());
      lines2d.add(drawingLabel);
      // A skipped value leaves `last` unchanged, so the next band also covers it.
      last = line;
    }
  }

  /** 
   * @param p1
   *          starting point of the first trendline/baseline
   * @param p2
   *          ending point of the first trendline/baseline
   * @param useP3ToExtend
   *          if true, lines for ratios above 1 are extended to the height of p2
   * @param extend
   *          if true, then extend all lines from fan points toward right edge
   *          of chart    
  */
  protected Line2D computeFanLine(Point2D p1, Point2D p2, TextStyleInfo ratio, boolean useP3ToExtend, boolean extend)
  {
    ExpiryComboBox params = getDataProvider().getRatios();
    if (params == null) return null;
    // A retracement measures back from p2: size 0 ends at p2's height and size 1 at p1's. For
    // example, p1 y 100, p2 y 300 and size .618 give 176.4.
    double yFan = p2.getY() - (p2.getY() - p1.getY()) * ratio.getSize();
    // An extension measures forward from p1 instead, so size 1 ends at p2's height and larger
    // sizes go past it.
    if (params.ratioType == FAN_EXT) yFan = p1.getY() + (p2.getY() - p1.getY()) * ratio.getSize();
    Point2D p3 = toPoint(p2.getX(), yFan);
    double slope = GeometryUtil.slope(p1, p3);
    double b = p1.getY() - slope * p1.getX();
    
    // With useP3ToExtend, levels above 1 end where their ray reaches p2's height rather than at
    // p2's x.
    if (useP3ToExtend && ratio.getSize() > 1) p3 = toPoint((p2.getY()-b)/slope, p2.getY());
    Rectangle2D chartBounds = getChartBounds();
    // With extend set, a line ending left of the right edge is carried along its slope to that
    // edge.
    if (extend && p3.getX() < chartBounds.getMaxX())
    {
      p3 = toPoint(chartBounds.getMaxX(), chartBounds.getMaxX()*slope + b);
    }
    if (!GeometryUtil.intersectsRect(chartBounds, p1, p3)) return null;
    return createLine(p1, p3);
  }
  
  public Color nextRatioColor(ExpiryComboBox params)
  {
    // Uncolored settings return null without advancing the index.
    if (!params.isColored()) return null;
    List<Color> colors = getGraph().getChartInfo().getColorPalette().RATIO_COLORS;
    // The index wraps when it reaches the palette size. For example, a palette of three colors
    // yields indexes 0, 1, 2, 0 and so on.
    if (colorIndex >= colors.size()) colorIndex = 0;
    return colors.get(colorIndex++);
  }

  
  @Override
  public ComponentInstance getChartData() {
    // getDataProvider reads from super.getChartData, so this override does not call itself again.
    return this.getDataProvider();
  }


}
