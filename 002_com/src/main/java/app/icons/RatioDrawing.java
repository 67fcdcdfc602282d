/*
 * Turns a drawing's anchor points into a list of ratio levels and paints, hit-tests and edits
 * them. Each build method reads the RatioSet from the style and exits early with an empty list
 * when it does not apply. Otherwise it thins and sorts the ratio values and resets colorIndex. It
 * then calls an add method per value, which works out the line or shape, a fill band back to the
 * previous level and a text label, and appends a RatioLabel to a fresh list. That list then
 * replaces the levels field. drawRatios, containsPoint, findRatioAt, selectAt and the context menu
 * all read whatever list the last build left in levels.
 */
package app.icons;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.GannAngle;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.common.util.GeometryUtil;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.SettingsUpdater;
import app.analysis.StudyCollection;
import app.study.data.ChangeEdit;
import settings.LabelStyle;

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
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.ContextMenu;

public class RatioDrawing extends MultiPointDrawing
{
  /**
   * Next position in the theme's RATIO_COLORS list; levelColor advances it and each build resets
   * it to 0, so colours restart from the first entry on every rebuild.
   */
  protected int colorIndex = 0;
  /**
   * RatioLabel objects from the most recent build, in the order they were added; builders replace
   * the whole list rather than editing it, sometimes with Collections.emptyList().
   */
  protected List levels = new ArrayList();

  public RatioDrawing(RatioModel fd, ChartGraph chartGraph)
  {
    super(fd, chartGraph);
  }

  /**
   * Calls super.getStudy() rather than getStudy(), so the getStudy override below, which delegates
   * back here, does not recurse.
   */
  @Override public RatioModel getStyle() { return (RatioModel)super.getStudy(); }
  
  /**
   * Reads the "extended" flag; buildPriceRatios then stretches price levels to the right edge of
   * the plot.
   */
  public boolean isExtended() { return ((RatioModel)figure).getSettings().is("extended"); }
  /**
   * Reads the "extendLeft" flag; buildPriceRatios and addPriceLevel then start levels at the left
   * edge of the plot.
   */
  public boolean isExtendLeft() { return ((RatioModel)figure).getSettings().is("extendLeft"); }

  /**
   * These three hooks return false in this class, so filterLevels keeps the 0, 1 and 0.5 levels
   * unless a subclass overrides them.
   */
  public boolean isZeroHidden() { return false; }
  public boolean isOneHidden() { return false; }
  public boolean isHalfHidden() { return false; }
  
  @Override
  public boolean containsPoint(Point2D p)
  {
    // first check the ratio labels which are nested within the line
    for(RatioLabel rl : (List<RatioLabel>)levels)
      if (rl.containsPoint(p)) return true;
    // A point on any level label counts as inside the drawing even when the base hit test would
    // miss it.
    return super.containsPoint(p);
  }
  
  /**
   * Despite its name this edits the model: when a level label lies under p, that ratio value is
   * removed from the set and true is returned, otherwise nothing changes.
   */
  @Override
  public boolean isPointInside(Point2D p)
  {
    RatioLabel rl = findRatioAt(p);
    if (rl == null) return false;
    StudyCollection model = getChartPanel().getModel();
    model.beginBatch();
    // The ChangeEdit is built from the style before the ratio is removed and handed to the model
    // afterwards, all between beginBatch and endBatch.
    ChangeEdit edit = new ChangeEdit(getStyle());
    getStyle().getRatios().removeRatio(rl.getSettings().getValue());
    model.addStudyData(edit);
    model.endBatch();
    return true;
  }

  @Override
  protected boolean supportsRatios(Point2D p)
  {
    // Same test as findRatioAt(p) != null: true only when p lies on a level label.
    for(RatioLabel rl : (List<RatioLabel>)levels)
      if (rl.containsPoint(p)) return true;
    return false;
  }
  
  public RatioLabel findRatioAt(Point2D p)
  {
    // Returns the first hit in list order; most builders add levels in ascending value order, so
    // where labels overlap the smaller ratio wins.
    for(RatioLabel rl : (List<RatioLabel>)levels)
      if (rl.containsPoint(p)) return rl;
    return null;
  }

  @Override
  public void selectAt(Point2D p)
  {
    // Only the label under p ends up selected and every other label is cleared; a miss clears them
    // all.
    RatioLabel selection = findRatioAt(p);
    for(RatioLabel rl : (List<RatioLabel>)levels)
      rl.setSelected(selection == rl);
    // The drawing is marked finished only when no label was hit, so clicking a level leaves it
    // unfinished.
    setFinished(selection == null);
  }
  
  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p)
  {
    // Ratio items are added after the base items, and only when a label lies under p.
    super.populateContextMenu(menu, p);
    final RatioLabel rl = findRatioAt(p);
    if (rl != null)
    {
      // Removes the clicked level's value straight from the ratio set; rl is captured when the
      // menu is built, not when the item is chosen.
      addItem(menu, "REMOVE_RATIO", Icon.DELETE, (SettingsUpdater)(u) ->
      {
        getStyle().getRatios().removeRatio(rl.getSettings().getValue());
      });
      // Opens the ratio choice through onPoint, using the original click point.
      addItem(menu, "CHOOSE_RATIOS", null, () -> onPoint(p));
      addSeparator(menu);
    }
  }
  
  protected void drawRatios(Graphics2D gc)
  {
    // A local copy keeps both loops on the same list even if a rebuild replaces the field in
    // between.
    List levels = this.levels;
    if (levels.isEmpty()) return;
    // All lines are painted in a first pass and all labels in a second, so no label is covered by
    // a later level's line.
    for(RatioLabel rl : (List<RatioLabel>)levels) rl.paintLines(gc, this);
    for(RatioLabel rl : (List<RatioLabel>)levels) rl.paintLabel(gc, this);
  }
  
  /**
   * The ratio rounded to three significant digits, so that stored values such as 0.1458980 and
   * 0.0625 match .146 and 1/16.
   */
  private static double roundRatio(double v)
  {
    if (v == 0) return 0;
    // new BigDecimal(double) takes the exact binary value, and MathContext(3) rounds it to three
    // significant digits, half-up; for example, 0.78615 becomes 0.786.
    return new java.math.BigDecimal(v).round(new java.math.MathContext(3)).doubleValue();
  }

  /**
   * Returns true when any value, passed through Util.roundDouble with 3, equals 0.618 or 1.618;
   * filterLevels and addFanLines then apply their golden-ratio thinning table.
   */
  protected boolean hasGoldenRatio(List levels)
  {
    for(LabelStyle rl : (List<LabelStyle>)levels)
    {
      double d = Util.roundDouble(rl.getValue(), 3);
      if (d == 0.618) return true;
      if (d == 1.618) return true;
    }
    return false;
  }

  /**
   * Same test as hasGoldenRatio, but using Util.roundDouble with 2 against 0.25 and 1.25; callers
   * check the golden result first, so a set with both uses the golden table.
   */
  protected boolean hasQuarterRatio(List levels)
  {
    for(LabelStyle rl : (List<LabelStyle>)levels)
    {
      double d = Util.roundDouble(rl.getValue(), 2);
      if (d == 0.25) return true;
      if (d == 1.25) return true;
    }
    return false;
  }

  protected List filterRatios(List l)
  {
    // Passes first as 0, so filterLevels skips its thinning block and only the hidden-value and
    // extension rules apply.
    return filterLevels(l, 0, 220, 150);
  }
  
  /** Used to filter the levels based on the available space in the chart */
  protected List filterLevels(List l, double first, double level1, double level2)
  {
    // An empty input yields an immutable empty list.
    if (Util.isEmpty(l)) return Collections.emptyList();
    // Sorts a copy with LabelStyle's natural ordering, so the caller's list keeps its order.
    List<LabelStyle> sorted = new ArrayList<LabelStyle>(l);
    Collections.sort(sorted);
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    // Without a ratio set the sorted values are returned with no filtering at all.
    if (ratios == null) return new ArrayList<LabelStyle>(sorted);
    // Values above 1.0 are kept only when the model is a ratio component and the set includes
    // extensions; exactly 1.0 is not an extension and passes this check.
    boolean includeExtensions = dx.isRatioComponent() && ratios.includeExtensions;
    List<LabelStyle> filtered = new ArrayList<LabelStyle>();
    for(LabelStyle rl : sorted)
    {
      if (isZeroHidden() && rl.getValue() == 0) continue;
      if (isOneHidden() && rl.getValue() == 1) continue;
      if (isHalfHidden() && rl.getValue() == 0.5) continue;
      boolean ext = rl.getValue() > 1.0;
      if (ext && !includeExtensions) continue;
      filtered.add(rl);
    }
    
    // Thinning runs only for filtered sets with a nonzero span; first is the anchor span in pixels
    // that the caller measured (dy, dx1 or a radius).
    if (ratios.isFiltered() && first != 0)
    {
      // Counts come from the sorted list before hidden values and extensions are dropped; 1.0 and
      // values of 2.0 or more fall in neither count.
      int retraceLevels = 0;
      int extLevels = 0;
      for(LabelStyle rl : sorted)
      {
        if (rl.getValue() < 1.0) retraceLevels++;
        else if (rl.getValue() > 1.0 && rl.getValue() < 2.0) extLevels++;
      }

      boolean gold = hasGoldenRatio(sorted);
      boolean quarter = hasQuarterRatio(sorted);
      // Shadows the levels field; only the local filtered list is read here.
      List<LabelStyle> levels = filtered;
      List<LabelStyle> newl = new ArrayList<LabelStyle>();
      // First pass: retracement values up to 1.0 in ascending order; the second pass appends
      // extensions after them, so callers sort again.
      for(LabelStyle rl : levels)
      {
        double v = rl.getValue();
        if (v > 1.0) continue;
        if (gold)
        {
          // Only these five golden values can be thinned; 0, .382, .618, 1 and any other value are
          // always kept.
          if (Util.ind(roundRatio(v), .146, .236, .5, .786, .887))
          {
            // With fewer than five retracements there is room for all of them. Otherwise, with 220
            // and 150 as the two limits, a span of 180 keeps .236, .5 and .786 and drops .146 and
            // .887; a span of exactly 150 drops all five, because the second test is strict.
            if (retraceLevels < 5)
              newl.add(rl);
            else
            {
              if (first >= level1 && Util.ind(roundRatio(v), .146, .887)) newl.add(rl);
              if (first > level2 && Util.ind(roundRatio(v), .236, .786, .5)) newl.add(rl);
            }
          }
          else
            newl.add(rl);
        }
        else if (quarter)
        {
          // Quarter table: these five values are thinned once there are four or more retracements,
          // and .0625, .125 and .333 need first at or above level1 while .25 and .75 need it at or
          // above level2.
          if (Util.ind(roundRatio(v), 1/16.0, .125, .25, .333, .75))
          {
            if (retraceLevels < 4)
              newl.add(rl);
            else
            {
              if (first >= level1 && Util.ind(roundRatio(v), 1/16.0, .125, .333)) newl.add(rl);
              if (first >= level2 && Util.ind(roundRatio(v), .25, .75)) newl.add(rl);
            }
          }
          else
            newl.add(rl);
        }
        else
          newl.add(rl);
      }
      // Second pass: only values above 1.0, in the order they appear in filtered.
      for(LabelStyle rl : levels)
      {
        double v = rl.getValue();
        if (v <= 1.0) continue;
        if (gold)
        {
          // Golden extensions in this list are kept outright while extLevels is below 5; otherwise
          // they are split between the level1 and level2 span limits.
          if (Util.ind(roundRatio(v), 1.146, 1.236, 1.272, 1.5, 1.786, 1.887))
          {
            if (extLevels < 5)
              newl.add(rl);
            else
            {
              if (first >= level1 && Util.ind(roundRatio(v), 1.146, 1.272, 1.887)) newl.add(rl);
              if (first >= level2 && Util.ind(roundRatio(v), 1.236, 1.5, 1.786)) newl.add(rl);
            }
          }
          else
            newl.add(rl);
        }
        else if (quarter)
        {
          // Quarter extensions in this list are kept outright while retraceLevels is below 4, and
          // are otherwise split between the level1 and level2 span limits.
          if (Util.ind(roundRatio(v), 1.125, 1.25, 1.333, 1.75))
          {
            if (retraceLevels < 4)
              newl.add(rl);
            else
            {
              if (first >= level1 && Util.ind(roundRatio(v), 1.125, 1.333)) newl.add(rl);
              if (first >= level2 && Util.ind(roundRatio(v), 1.25, 1.75)) newl.add(rl);
            }
          }
          else
            newl.add(rl);
        }
        else
          newl.add(rl);
      }
      // Returns retracements followed by extensions, each group in ascending order.
      return newl;
    }
    return filtered;
  }

  protected String formatRatio(double value)
  {
    // Labels are built from Util.formatPercent with one as its second argument; subclasses can
    // override this to change every level's text.
    return Util.formatPercent(value, 1);
  }
  
  protected void drawRetracement(Point2D p1, Point2D p2)
  {
    // The unsigned vertical pixel span scales every level and also drives the thinning thresholds.
    double diff = Math.abs(p1.getY()-p2.getY());
    buildRetracements(p1, p2, diff);
  }
  
  protected void buildRetracements(Point2D p1, Point2D p2, double dy)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    // Only EXT and RETRACE sets produce levels here; any other type or a disabled or missing set
    // clears the list.
    if (ratios == null || !ratios.isEnabled() || !isAnyOf(ratios.getType(), Enums.RatioType.EXT, Enums.RatioType.RETRACE))
    {
      levels = Collections.emptyList();
      return;
    }

    RatioType type = ratios.getType();
    // Orders the anchors so p2 is the rightmost one, which is where levels end by default.
    Point2D swap = p1;
    if (p2.getX() < p1.getX()) 
    {
      p1 = p2;
      p2 = swap;
    }
    
    List<LabelStyle> filtered = filterLevels(ratios.getValues(), dy, 220, 150);
    double upper = 0;
    double lower = 0;
    if (type == Enums.RatioType.RETRACE)
    {
      // Limit band for limitRatios. For RETRACE with dy 200, lowerOffset 0.1 and upperOffset 0.5,
      // upper is 20 and lower is 300. A level whose offset dy*val is below 20 or above 300, such
      // as 0.05 (10) or 1.618 (323.6), is skipped unless it is 0 or 1.
      upper = Math.abs(dy*ratios.getLowerOffset());
      lower = dy + dy*ratios.getUpperOffset();
    }
    else
    {
      // EXT swaps the roles of the two offsets: upper comes from upperOffset and lower is dy
      // reduced by dy*lowerOffset.
      upper = Math.abs(dy*ratios.getUpperOffset());
      lower = dy - dy*ratios.getLowerOffset();
    }
    
    // Re-sorts because filterLevels can return retracements before extensions.
    Collections.sort(filtered);
    LabelStyle prev = null;
    double maxX = p2.getX();
    ChartGraph chart = getChartPanel();
    Rectangle2D bounds = getChartBounds();
    // When the definition supports a horizontal offset, lines end at the plot edge if extendRight
    // is set and at p2.x + offsetX otherwise; without that support, only extendRight moves the end
    // off p2.x.
    if (dx.getDefinition().supportsOffsetX())
      maxX = ratios.isExtendRight() ? bounds.getMaxX() : p2.getX()+ratios.getOffsetX();
    else if (ratios.isExtendRight())
  	  maxX = bounds.getMaxX();
    colorIndex = 0;
    CGSettings style = chart.getChartWindow().getChartSettings();
    List tmp = new ArrayList();
    for(LabelStyle rl : filtered)
    {
      double val = rl.getValue();
      if (style.isLimitRatios())
      {
        if (dy*val > lower || dy*val < upper)
        {
          if (!(val == 0 || val == 1))
            continue;
        }
      }
      addRetraceLevel(p1, p2, rl, prev, maxX, ratios.getPosition(), tmp);
      // prev moves on even when addRetraceLevel returns null for a clipped level, so the next band
      // is measured from that value.
      prev = rl;
    }
    levels = tmp;
  }

  protected RatioLabel addRetraceLevel(Point2D p1, Point2D p2, LabelStyle rl, LabelStyle prev, double maxX, Position loc, List rings)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return null;
    RatioType type = ratios.getType();
    // Screen y grows downward. With anchors at y 100 and 300, RETRACE always puts level 0 at p2
    // and level 1 at p1. For example, with p1 at 100 and p2 at 300 the flag flips to true and y1 =
    // 300 - 200*v, giving 0.5 at 200. EXT puts 0 at p1 and 1 at p2.
    boolean extLeft = type == Enums.RatioType.EXT;
    double diff = Math.abs(p1.getY()-p2.getY());

   // determine the extension direction for down prices
    if (p2.getY() > p1.getY()) extLeft = !extLeft;
    // Anchors whose rounded x values match are treated as vertical, which keeps the LINE origin
    // from dividing by an unusable slope.
    boolean vertical = Math.round(p1.getX()) == Math.round(p2.getX());
    double x1 = p1.getX();
    double m = GeometryUtil.slope(p1, p2);
    // Intercept of the anchor line y = m*x + b, used to find where a level's y meets that line.
    double b = p1.getY()-m*p1.getX();
    double miny = p1.getY() < p2.getY() ? p1.getY() : p2.getY();
    double maxy = p1.getY() > p2.getY() ? p1.getY() : p2.getY();
    double y1 = miny;
    // The right anchor; lines are never allowed to end closer than 100 px to it.
    double retracePoint = Util.max(p1.getX(), p2.getX());
    ChartGraph chart = getChartPanel();
    Rectangle2D bounds = getChartBounds();
    // Clamps the end to the plot edge but keeps it 100 px past the anchor. For example, with a
    // plot edge at 800, an anchor at 750 and a requested end of 900, the end becomes 850.
    if (bounds.getMaxX() < maxX)
    {
      maxX = bounds.getMaxX();
      if (maxX < retracePoint+100)
        maxX = retracePoint+100;
    }

    if (extLeft)
    {
      y1 = maxy - diff*rl.getValue(); // inverted for extensions
    }
    else
    {
      y1 = miny + diff*rl.getValue();
    }
    // The level's start x: the left plot edge for sets drawn from chart start, otherwise the
    // origin rules below; without origin support it stays at the left anchor.
    if (ratios.isFromChartStart())
    {
      x1 = bounds.getX();
    }
    else if (dx.getDefinition().supportsOrigin())
    {
      // normal retracements
      if (ratios.getOrigin() == Enums.RatioOrigin.LINE && !vertical && (type == Enums.RatioType.EXT || rl.getValue() <= 1.0))
        x1 = (y1-b)/m;
      // EXT starts never lie to the right of the right anchor; START and END origins then override
      // the result, and the shift is added last.
      if (type == Enums.RatioType.EXT && x1 > p2.getX()) x1 = p2.getX();
      if (ratios.getOrigin() == Enums.RatioOrigin.START)
        x1 = p1.getX();
      else if (ratios.getOrigin() == Enums.RatioOrigin.END)
        x1 = p2.getX();
      x1 += ratios.getShift();
    }

    // build the "line" path for the  rl
    Line2D seg = GeometryUtil.clipLine(x1, y1, maxX, y1, bounds);
    // A level wholly outside the plot produces no label and returns null.
    if (seg == null) return null;
    
    // if we have a prior retrace level, then create a path for fill purpose
    Path2D fill = null;
    // Band between this level and the previous one, using the previous value's y and an x2 found
    // by the same origin rules.
    if (prev != null)
    {
      double y2 = extLeft ? maxy - diff*prev.getValue() : miny + diff*prev.getValue();
      double x2 = p1.getX();
      if (ratios.isFromChartStart())
      {
        x2 = bounds.getX();
      }
      else
      {
        // normal retracements
        if (ratios.getOrigin() == Enums.RatioOrigin.LINE && !vertical && (type == Enums.RatioType.EXT || rl.getValue() <= 1.0))
          x2 = (y2-b)/m;
        if (type == Enums.RatioType.EXT && x1 > p2.getX()) x2 = p2.getX();
        if (ratios.getOrigin() == Enums.RatioOrigin.START)
          x2 = p1.getX();
        else if (ratios.getOrigin() == Enums.RatioOrigin.END)
          x2 = p2.getX();
        x2 += ratios.getShift();
      }
      // The quadrilateral runs along this level to maxX, down to the previous level at maxX, and
      // back along it to x2.
      fill = new Path2D.Double();
      fill.moveTo(x1, y1);
      fill.lineTo(maxX, y1);
      fill.lineTo(maxX, y2);
      fill.lineTo(x2, y2);
      fill.closePath();
    }
    String label = formatRatio(rl.getValue());
    if (ratios.showPrice)
    {
      // The price is read at the level's pixel y through the chart's value scale and appended in
      // parentheses.
      double price = chart.pixelToValue(y1);
      label += "("+chart.getPriceScale().formatPrice(price)+")";
    }
    
    RatioLabel ring = new RatioLabel(this, label, rl, ratios, levelColor(ratios), seg, null, fill, type, loc, true);
    rings.add(ring);
    return ring;
  }
  
  protected void buildPriceRatios(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    // Accepts RETRACE, EXT and RETRACE_EXT sets; anything else clears the list.
    if (ratios == null || !ratios.isEnabled() || !Util.in(ratios.getType(), Enums.RatioType.RETRACE, Enums.RatioType.EXT, Enums.RatioType.RETRACE_EXT))
    {
      levels = Collections.emptyList();
      return;
    }
    double m1 = GeometryUtil.slope(p1, p2);
    // Anchors less than 0.1 px apart vertically are treated as flat, so levels are drawn as
    // horizontal lines.
    if (Math.abs(p1.getY()-p2.getY()) < .1) m1 = 0;
    double x1 = p1.getX();
    double x2 = p2.getX();
    Rectangle2D bounds = getChartBounds();
    if (isExtended()) 
      x2 = bounds.getMaxX();
    if (isExtendLeft())
      x1 = bounds.getX();
    // A level range narrower than 20 px, after any extension to the plot edges, produces no
    // levels.
    if (x2 - x1 < 20)
    {
      levels = Collections.emptyList();
      return;
    }
    // Level spacing comes from the vertical gap between p1 and p3, not p1 and p2.
    double dy = Math.abs(p3.getY()-p1.getY());
    List<LabelStyle> filtered = filterLevels(ratios.getValues(), dy, 220, 150);
    Collections.sort(filtered);
    RatioType type = ratios.type;
    List tmp = new ArrayList();
    if (type == Enums.RatioType.RETRACE_EXT)
    {
      // Levels up to 1 are drawn as retracements, the rest as extensions, each in sorted order.
      List<LabelStyle> l2 = new ArrayList<LabelStyle>();
      List<LabelStyle> ext = new ArrayList<LabelStyle>();
      for(LabelStyle style : filtered)
        if (style.getValue() <= 1)
          l2.add(style);
        else
          ext.add(style);
      // Both calls append to the same list; each call resets colorIndex, so the extension colours
      // restart from the first theme colour.
      addLevels(Enums.RatioType.RETRACE, l2, p1, p2, p3, p4, m1, x2, tmp);
      addLevels(Enums.RatioType.EXT, ext, p1, p2, p3, p4, m1, x2, tmp);
    }
    else
      addLevels(type, filtered, p1, p2, p3, p4, m1, x2, tmp);
    levels = tmp;
  }
  
  protected void addLevels(RatioType type, List l, Point2D p1, Point2D p2, Point2D p3, Point2D p4, double m1, double x2, List rings)
  {
    // RETRACE levels start their first fill band from the p1–p2 line, and other types start from
    // the p3–p4 line.
    boolean long_trade = type == Enums.RatioType.RETRACE;
    Line2D prev = long_trade ? createLine(p1, p2) : createLine(p3, p4);
    colorIndex = 0;
    for(Iterator it=l.iterator(); it.hasNext(); )
    {
      LabelStyle rl = (LabelStyle)it.next();
      // p3 is passed as addPriceLevel's second point; only levels that survive clipping become the
      // next band's edge.
      Line2D l2 = addPriceLevel(type, p1, p3, m1, rl, x2, prev, rings);
      if (l2 != null) prev = l2;
    }
  }
  
  /**
   * p2 here is the third anchor passed in by addLevels, and l1 is the previous level's line used
   * for the fill band.
   */
  protected Line2D addPriceLevel(RatioType type, Point2D p1, Point2D p2, double m1, LabelStyle rl, double x2, Line2D l1, List rings)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return null;
    boolean extLeft = type == Enums.RatioType.RETRACE;
    boolean vertical = GeometryUtil.nearlyEqual(p1.getX(), p2.getX());
    ChartGraph chart = getChartPanel();
    double diff = Math.abs(p1.getY()-p2.getY());
    if (!vertical)
    {
      double b = p2.getY()-m1*p2.getX();
      // diff is the vertical distance from p1 to the line of slope m1 through p2, or the plain y
      // gap when the two points are vertical.
      diff = Math.abs(p1.getY() - (m1*p1.getX()+b));
    }
    
    double s = 0;
    Line2D seg = null;
    double m = 0;
    double x = p1.getX();
    // Positive m1 means y grows to the right, so the p1–p2 line falls on screen. Each sign and
    // type pair picks which anchor the level is measured from and the direction of that offset.
    if (m1 > 0)
    {
      if (extLeft)
      {
        s = p2.getY() - diff*rl.getValue();
        x = p2.getX();     
      }
      else
      {
        s = p1.getY() + diff*rl.getValue();
      }
    }
    else
    {
      if (extLeft)
      {
        s = p1.getY() + diff*rl.getValue();
      }
      else
      {
        s = p2.getY() - diff*rl.getValue();
        x = p2.getX();     
      }
    }
    // compute b
    m = m1;
    // Every level is parallel to the p1–p2 line: it keeps slope m1, passes through (x, s) and runs
    // to x2.
    double b = s - m*x;
    double y2 = m*x2 + b;
    Rectangle2D bounds = getChartBounds();
    // With extendLeft the start slides along the same line to the left plot edge.
    if (isExtendLeft())
    {
      x = bounds.getX();
      s = m*x + b;
    }

    seg = createLine(toCoordinate(x, s), toCoordinate(x2, y2));
    // Otherwise the start is trimmed to where the level crosses the line from p1 to the third
    // anchor, when the two intersect.
    if (!isExtendLeft() && !vertical)
    {
      Point2D pp = GeometryUtil.intersection(createLine(p1, p2), seg);
      if (pp != null)
        seg = createLine(pp, seg.getP2());
    }
    // Off-plot levels return null, so the caller keeps the previous line as the band edge.
    if (!GeometryUtil.intersects(bounds, seg.getP1(), seg.getP2())) 
      return null;

    String label = formatRatio(rl.getValue());
    if (ratios.showPrice)
    {
      // A price is shown only for flat levels, where every point of seg has the y of seg.getY1().
      if (m1 == 0)
      {
        double price = chart.pixelToValue(seg.getY1());
        label += "("+chart.getPriceScale().formatPrice(price)+")";
      }
    }
    Path2D.Double fill = new Path2D.Double();
    // The band goes along the previous line from start to end, then back along this level from end
    // to start, so its outline does not cross itself.
    fill.moveTo(l1.getX1(), l1.getY1());
    fill.lineTo(l1.getX2(), l1.getY2());
    fill.lineTo(seg.getX2(), seg.getY2());
    fill.lineTo(seg.getX1(), seg.getY1());
    fill.closePath();
    RatioLabel ring = new RatioLabel(this, label, rl, ratios, levelColor(ratios), seg, null, fill, type, ratios.getPosition(), true);
    rings.add(ring);
    // The segment is returned rather than the label, because addLevels needs it as the next band's
    // edge.
    return seg;
  }

  protected void buildHorizontalRatios(Point2D p1, Point2D p2, Point2D p3)
  {
    RatioModel dx = getStyle();
    ChartGraph chart = getChartPanel();
    RatioSet ratios = dx.getRatios();
    // Unlike the other builders this one does not check the ratio type.
    if (ratios == null || !ratios.isEnabled())
    {
      levels = Collections.emptyList();
      return;
    }

    // The span between p1 and p2 scales the levels, and p3 is the base they are measured from.
    double dy = Math.abs(p1.getY()-p2.getY());
    List<LabelStyle> filtered = filterLevels(ratios.getValues(), dy, 220, 150);
    // Same limit band as the EXT branch of buildRetracements.
    double upper = Math.abs(dy*ratios.getUpperOffset());
    double lower = dy - dy*ratios.getLowerOffset();
    Collections.sort(filtered);
    LabelStyle prev = null;
    // Levels end at the third anchor's x by default.
    double maxX = p3.getX();
    Rectangle2D bounds = getChartBounds();
    if (dx.getDefinition().supportsOffsetX())
  	  maxX = ratios.isExtendRight() ? bounds.getMaxX() :  p3.getX()+ratios.getOffsetX();
    else if (ratios.isExtendRight())
  	  maxX = bounds.getMaxX();
    colorIndex = 0;
    CGSettings style = chart.getChartWindow().getChartSettings();
    List tmp = new ArrayList();
    for(LabelStyle rl : filtered)
    {
      double val = rl.getValue();
      if (style.isLimitRatios())
      {
        if (dy*val > lower || dy*val < upper)
        {
          if (!(val == 0 || val == 1))
            continue;
        }
      }
      // prev moves on even when addHorizontalLevel clips a level away.
      addHorizontalLevel(p1, p2, p3, rl, prev, maxX, tmp);
      prev = rl;
    }
    levels = tmp;
  }

  void addHorizontalLevel(Point2D p1, Point2D p2, Point2D p3, LabelStyle rl, LabelStyle prev, double maxX, List rings)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return;
    // The signed span carries direction: with p1.y 300, p2.y 100 and p3.y 250, dy is -200, so 0.5
    // lands at y 150 and 1.0 at y 50.
    double dy = p2.getY()-p1.getY();
    double x1 = p1.getX();
    // The start is at the first anchor for most origins, the second for MIDDLE and the third for
    // END, plus the shift.
    if (ratios.getOrigin() == Enums.RatioOrigin.MIDDLE)
      x1 = p2.getX();
    else if (ratios.getOrigin() == Enums.RatioOrigin.END)
      x1 = p3.getX();
    x1 += ratios.getShift();
      
    double y1 = p3.getY() + (dy*rl.getValue());
    // The rightmost anchor; as in addRetraceLevel, the end is kept at least 100 px past it.
    double x = Util.max(p1.getX(), p3.getX(), p2.getX());
    ChartGraph chart = getChartPanel();
    Rectangle2D bounds = getChartBounds();
    if (bounds.getMaxX() < maxX)
    {
      maxX = bounds.getMaxX();
      if (maxX < x+100)
        maxX = x+100;
    }
    if (ratios.isFromChartStart())
    {
      x1 = bounds.getX();
    }
    Line2D seg = GeometryUtil.clipLine(x1, y1, maxX, y1, bounds);
    if (seg == null) return;
    // When clipping cut the right end short of maxX, the line is stretched back out to maxX.
    if (seg.getX2() < maxX)
      seg = createLine(seg.getP1(), toCoordinate(maxX, seg.getY2()));
    Path2D fill = null;
    if (prev != null)
    {
      // The band reaches back to the previous value's y over the same x range as this level.
      double y2 = p3.getY() + (dy*prev.getValue());
      fill = new Path2D.Double();
      fill.moveTo(x1, y1);
      fill.lineTo(maxX, y1);
      fill.lineTo(maxX, y2);
      fill.lineTo(x1, y2);
      fill.closePath();
    }
    String label = formatRatio(rl.getValue());
    // Uses showPriceLabel() where addRetraceLevel reads showPrice directly.
    if (ratios.showPriceLabel())
    {
      double price = chart.pixelToValue(y1);
      label += "("+chart.getPriceScale().formatPrice(price)+")";
    }

    RatioLabel ring = new RatioLabel(this, label, rl, ratios, levelColor(ratios), seg, null, fill, ratios.getType(), ratios.getPosition(), true);
    rings.add(ring);
  }
  
  protected void buildVerticalRatios(Point2D p1, Point2D p2, double y)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null || !ratios.isEnabled())
    {
      levels = Collections.emptyList();
      return;
    }

    // Orders the anchors left to right, so the horizontal span below is measured from the left
    // anchor.
    if (p2.getX() < p1.getX())
    {
      Point2D tmp = p1;
      p1 = p2;
      p2 = tmp;
    }
    double dx1 = Math.abs(p1.getX()-p2.getX());
    // Vertical levels use wider thinning limits of 400 and 300 px against the horizontal span.
    List<LabelStyle> filtered = filterLevels(ratios.getValues(), dx1, 400, 300);
    Collections.sort(filtered);
    LabelStyle prev = null;
    // When zero is hidden, a synthetic 0 level starts prev so the first visible level still gets a
    // band back to the origin.
    if (isZeroHidden())
      prev = new LabelStyle(0.0);
    colorIndex = 0;
    List tmp = new ArrayList();
    for(LabelStyle rl : filtered)
    {
      addVerticalLevel(p1, p2, rl, prev, y, tmp);
      prev = rl;
    }
    levels = tmp;
  }

  protected void addVerticalLevel(Point2D p1, Point2D p2, LabelStyle rl, LabelStyle prev, double y, List rings)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return;
    double dx1 = Math.abs(p1.getX()-p2.getX());
    // For START levels p1.x is the origin, otherwise p2.x. With p1.x 100 and p2.x 300, 0.618 lands
    // at x 223.6 from START, and at 423.6 otherwise.
    double x1 = ratios.getOrigin() == Enums.RatioOrigin.START ? p1.getX() : p2.getX();
    ChartGraph chart = getChartPanel();
    Rectangle2D bounds = getChartBounds();
    double xx1 = x1 + rl.getValue()*dx1;
    double yy1 = p1.getY();
    double xx2 = xx1;
    double yy2 = y;
    // Each level is a vertical line from the first anchor's y down or up to y, clipped to the
    // plot.
    Line2D seg = GeometryUtil.clipLine(xx1, yy1, xx2, yy2, bounds);
    if (seg == null) return;
    Path2D fill = null;
    if (prev != null)
    {
      double x2 = x1 + dx1*prev.getValue();
      fill = new Path2D.Double();
      fill.moveTo(x2, p1.getY());
      fill.lineTo(xx1, p1.getY());
      fill.lineTo(xx1, yy2);
      fill.lineTo(x2, yy2);
      fill.closePath();
    }
    String label = formatRatio(rl.getValue());
    if (ratios.showTimeLabel())
    {
      long time = chart.xToTime(xx1);
      TimeZone tz = chart.getChartWindow().getTimeZone();
      BarSize size = chart.getChartWindow().getBarSize();
      // Bars of a fixed size of at least 43200000 ms (12 hours) get a date on the label; other bar
      // sizes get a time. Both go on a second line.
      if (size.isFixedSize() && size.getSizeMillis() >= 43200000L)
        label += "\n"+Util.formatDate(time, tz);
      else
        label += "\n"+Util.formatTime(time, tz);
    }

    RatioLabel ring = new RatioLabel(this, label, rl, ratios, levelColor(ratios), seg, null, fill, ratios.getType(), ratios.getPosition(), true);
    rings.add(ring);
  }

  protected void buildGannFan(Point2D p1, Point2D p2, boolean extend, boolean extendRight)
  {
    RatioSet ratios = getStyle().getRatios();
    // Only an enabled GANN_FAN set produces lines; every GannAngle constant is offered to
    // addGannLines.
    if (ratios == null || ratios.getType() != Enums.RatioType.GANN_FAN || !ratios.isEnabled())
    {
      levels = Collections.emptyList();
      return;
    }

    List tmp = new ArrayList();
    addGannLines(p1, p2, tmp, Util.list(GannAngle.values()), extend, extendRight);
    levels = tmp;
  }

  private Rectangle2D getChartBounds()
  {
    // The plot area that every builder clips and tests against.
    return getChartPanel().getPlotBounds();
  }

  protected void addGannLines(Point2D p1, Point2D p2, List lineLabels, List angles, boolean extend, boolean extendRight)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null || !ratios.isEnabled()) return;
    // Orders the anchors so the fan opens from the left anchor.
    if (p2.getX() < p1.getX())
    {
      Point2D swap = p1;
      p1 = p2;
      p2 = swap;
    }
    List angleList = new ArrayList();
    if (ratios.filterAngles)
    {
      double dy = Math.abs(p2.getY()-p1.getY());
      double dx1 = Math.abs(p2.getX()-p1.getX());
      // drop the flatter angles when the fan is too small to separate them
      if (dy > 40)
      {
        for(GannAngle angle : (List<GannAngle>)angles)
        {
          if (angle.getY() > 1) continue;
          if (dy < 80 && Util.ind(angle.getX(), 3.0, 4.0, 8.0, 16.0)) continue;
          if (dy < 175 && Util.ind(angle.getX(), 3.0, 8.0, 16.0)) continue;
          if (dy < 275 && Util.ind(angle.getX(), 3.0, 16.0)) continue;
          if (dy < 425 && angle.getX() == 16) continue;
          angleList.add(angle);
        }
      }
      // same for the steeper angles
      if (dx.isRatioComponent() && ratios.includeSteepAngles() && dx1 > 40)
      {
        for(GannAngle angle : (List<GannAngle>)angles)
        {
          if (angle.getX() > 1) continue;
          if (dx1 < 80 && Util.ind(angle.getY(), 3.0, 4.0, 8.0, 16.0)) continue;
          if (dx1 < 175 && Util.ind(angle.getY(), 3.0, 8.0, 16.0)) continue;
          if (dx1 < 275 && Util.ind(angle.getY(), 3.0, 16.0)) continue;
          if (dx1 < 425 && angle.getY() == 16) continue;
          angleList.add(angle);
        }
      }
    }
    else
      angleList = angles;

    colorIndex = 0;
    Line2D prev = null;
    for(GannAngle angle : (List<GannAngle>)angleList)
    {
      // Angles whose line is flat, vertical or off the plot are skipped, and prev does not
      // advance.
      Line2D line = gannLine(p1, p2, angle, extend, extendRight);
      if (line == null) continue;
      Line2D clipped = GeometryUtil.clipLine(line.getX1(), line.getY1(), line.getX2(), line.getY2(), getChartBounds());
      if (clipped == null) continue;
      // the fill between adjacent angles is built but not passed to the label
      if (prev != null)
      {
        Path2D fill = new Path2D.Double();
        fill.moveTo(line.getX1(), clipped.getY1());
        fill.lineTo(line.getX2(), line.getY2());
        fill.lineTo(prev.getX2(), prev.getY2());
        fill.closePath();
      }
      String label = angle.getX() + "x" + angle.getY();
      // The LabelStyle carries -1.0 rather than a ratio value. The last argument is true when the
      // line ends above p1 on screen.
      lineLabels.add(new RatioLabel(this, label, new LabelStyle(-1.0), ratios, levelColor(ratios), clipped, null, null, Enums.RatioType.GANN_FAN, ratios.getPosition(), line.getY2() < p1.getY()));
      prev = line;
    }
  }

  protected Line2D gannLine(Point2D p1, Point2D p2, GannAngle angle, boolean extend, boolean extendRight)
  {
    if (getStyle().getRatios() == null) return null;
    // The ray has the anchor distance as its length, and points p1 along the direction of (dx*X,
    // dy*Y). For example, dx 100, dy -50 and angle 2x1 give the vector (200, -50).
    double dist = GeometryUtil.distance(p1, p2);
    double dx = p2.getX()-p1.getX();
    double dy = p2.getY()-p1.getY();
    double theta = GeometryUtil.angle(0.0, 0.0, dx*angle.getX(), dy*angle.getY());
    Point2D pp2 = GeometryUtil.rotate(toCoordinate(p1.getX()+dist, p1.getY()), p1, theta);
    // A flat result, or a zero, infinite or NaN slope, yields no line.
    if (GeometryUtil.nearlyEqual(p1.getY(), pp2.getY())) return null;
    double m = GeometryUtil.slope(p1, pp2);
    if (m == 0 || Double.isInfinite(m) || Double.isNaN(m)) return null;
    double b = p1.getY()-m*p1.getX();
    // With extend, angles steeper than 1 stop at p2's height and flatter ones stop at p2's x.
    if (extend && angle.getY() > 1)
      pp2 = toCoordinate((p2.getY()-b)/m, p2.getY());
    else if (extend && angle.getX() > 1)
    {
      double x = p2.getX();
      pp2 = toCoordinate(x, m*x+b);
    }
    Rectangle2D bounds = getChartBounds();
    // extendRight pushes the end out to the right plot edge along the same slope.
    if (extendRight && pp2.getX() < bounds.getMaxX())
    {
      double maxx = bounds.getMaxX();
      pp2 = toCoordinate(maxx, m*maxx+b);
    }
    if (!GeometryUtil.intersects(bounds, p1, pp2))
      return null;
    return createLine(p1, pp2);
  }

  protected void buildFanLines(Point2D p1, Point2D p2, boolean zr, boolean half)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    // Only FAN_RETRACE and FAN_EXT sets produce fan lines.
    if (ratios == null || !Util.in(ratios.getType(), Enums.RatioType.FAN_RETRACE, Enums.RatioType.FAN_EXT))
    {
      levels = Collections.emptyList();
      return;
    }

    // filterRatios does no span-based thinning; addFanLines applies its own.
    List filtered = filterRatios(ratios.getValues());
    List tmp = new ArrayList();
    addFanLines(p1, p2, tmp, filtered, ratios.getType(), zr, half);
    levels = tmp;
  }
  
  protected void addFanLines(Point2D p1, Point2D p2, List lineLabels, List l, RatioType type, boolean zr, boolean half)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    // Any other type returns without adding anything.
    if (!Util.in(type, Enums.RatioType.FAN_RETRACE, Enums.RatioType.FAN_EXT))
      return;
    Point2D swap = p1;
    if (p2.getX() < p1.getX()) 
    {
      p1 = p2;
      p2 = swap;
    }
    List<LabelStyle> levels = new ArrayList();
    // Counts retracements (below 1) and extensions (above 1); a value of exactly 1 is neither
    // counted nor added while filtering is on.
    if (ratios.isFiltered())
    {     
      int rc = 0;
      int ec = 0;
      for(Iterator it=l.iterator(); it.hasNext(); )
      {
        double value = ((LabelStyle)it.next()).getValue();
        if (value < 1) rc++;
        else if (value > 1) ec++;
      }
      boolean gold = hasGoldenRatio(l);
      boolean quarter = hasQuarterRatio(l);
      double dy = Math.abs(p2.getY()-p1.getY());
      double dx1 = Math.abs(p2.getX()-p1.getX());
      // Retracements need more than 20 px of rise; FAN_RETRACE also drops the 0 level. For
      // example, with three or more golden retracements and dy 160, .5, .236 and .786 stay while
      // .146 and .887 are dropped.
      if (dy > 20)
      {
        for(Iterator it=l.iterator(); it.hasNext(); )
        {
          LabelStyle rl = (LabelStyle)it.next();
          double value = rl.getValue();
          if (value < 1 && !(value == 0 && ratios.type == Enums.RatioType.FAN_RETRACE))
          {
            if (gold)
            {
              if (Util.ind(value, .146, .236, .5, .786, .887))
              {
                if (rc < 3) levels.add(rl);
                else
                {
                  if (dy >= 250 && Util.ind(value, .146, .887)) levels.add(rl);
                  if (dy >= 150 && value == .5) levels.add(rl);
                  if (dy >= 90 && Util.ind(value, .236, .786)) levels.add(rl);
                }
              }
              else
                levels.add(rl);
            }
            else if (quarter)
            {
              if (Util.ind(value, 1/16.0, .125, .333))
              {
                if (rc < 3) levels.add(rl);
                else
                {
                  if (dy >= 300) levels.add(rl);
                }
              }
              else
                levels.add(rl);
            }
            else
              levels.add(rl); // add anyway
          }
        }
      }
      // Extensions need more than 10 px of rise. Golden ones are thinned by rise; quarter ones by
      // horizontal span, at 600 and 400 px.
      if (dy > 10)
      {
        for(Iterator it=l.iterator(); it.hasNext(); )
        {
          LabelStyle rl = (LabelStyle)it.next();
          double value = rl.getValue();
          if (value > 1)
          {
            if (gold)
            {
              if (Util.ind(value, 1.146, 1.236, 1.272, 1.382, 1.5, 1.786, 1.887, 2))
              {
                if (ec < 3) levels.add(rl);
                else
                {
                  if (dy >= 200 && Util.ind(value, 1.146, 1.272, 1.5, 1.887)) levels.add(rl);
                  if (dy >= 150 && Util.ind(value, 1.236, 1.786)) levels.add(rl);
                  if (dy >= 50 && Util.ind(value, 1.382, 2, 4.236, 2.618, 6.86)) levels.add(rl);
                }
              }
              else
                levels.add(rl);
            }
            else if (quarter)
            {
              if (Util.ind(value, 1 + 1/16.0, 1 + .125, 1 + .125, 1.25, 1.333, 1.5, 1.75, 16))
              {
                if (ec < 3) levels.add(rl);
                else
                {
                  if (dx1 >= 600 && Util.ind(value, 1 + 1/16.0, 1 + .125, 1.333)) levels.add(rl);
                  if (dx1 >= 400 && Util.ind(value, 1.25, 1.5, 1.75, 16)) levels.add(rl);
                }
              }
              else
                levels.add(rl);
            }
            else
              levels.add(rl); // add anyway
          }
        }
      }
    }
    else
      levels.addAll(l);

    Collections.sort(levels);
    colorIndex = 0;
    // The first band starts from the 0-level line, and each later band from the previous added
    // line.
    Line2D l2 = fanLine(p1, p2, new LabelStyle(0.0), zr, half);
    for(LabelStyle rl : levels)
    {
      Line2D l1 = fanLine(p1, p2, rl, zr, half);
      if (l1 == null) continue;
      Line2D clipped = GeometryUtil.clipLine(l1.getX1(), l1.getY1(), l1.getX2(), l1.getY2(), getChartBounds());
      if (clipped == null) continue;
      // Open path of the clipped line, used to draw it.
      Path2D.Double path = new Path2D.Double();
      path.moveTo(clipped.getX1(), clipped.getY1());
      path.lineTo(clipped.getX2(), clipped.getY2());
      Path2D fill = null;
      if (l2 != null)
      {
        fill = new Path2D.Double();
        // The band is a wedge from the fan origin to the ends of this line and the previous one.
        fill.moveTo(l1.getX1(), clipped.getY1());
        fill.lineTo(l1.getX2(), l1.getY2());
        fill.lineTo(l2.getX2(), l2.getY2());
        fill.closePath();
      }
      
      // The unclipped line is stored alongside the clipped path. The last argument is true when
      // the line ends above p1.
      RatioLabel ring = new RatioLabel(this, formatRatio(rl.getValue()), rl, ratios, levelColor(ratios), l1, path, fill, type, ratios.getPosition(), l1.getY2() < p1.getY());
      lineLabels.add(ring);
      l2 = l1;
    }
  }
  
  protected Line2D fanLine(Point2D p1, Point2D p2, LabelStyle rl, boolean extend, boolean half)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return null;
    // FAN_RETRACE puts level 0 at p2's height and 1 at p1's. FAN_EXT reverses this. For example,
    // with p1.y 400, p2.y 200 and 0.382, retrace gives y 276.4.
    double dy = (p2.getY()-(p2.getY()-p1.getY())*rl.getValue());
    if (ratios.type == Enums.RatioType.FAN_EXT)
      dy = (p1.getY()+(p2.getY()-p1.getY())*rl.getValue());

    Point2D pp2 = toCoordinate(p2.getX(), dy);
    double m = GeometryUtil.slope(p1, pp2);
    double b = p1.getY()-m*p1.getX();

    // With extend, levels above 1 stop at p2's height instead of p2's x.
    if (extend && rl.getValue() > 1)
    {
      pp2 = toCoordinate((p2.getY()-b)/m, p2.getY());
    }
    Rectangle2D bounds = getChartBounds();
    // half stretches the line to the right plot edge along its slope.
    if (half && pp2.getX() < bounds.getMaxX())
    {
      double maxx = bounds.getMaxX();
      pp2 = toCoordinate(maxx, m*maxx+b);
    }
    if (!GeometryUtil.intersects(bounds, p1, pp2))
      return null;
    return createLine(p1, pp2);
  }

  protected void buildArcRatios(Point2D p1, Point2D p2)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    // Only enabled CIRCLE, ARC and HALF_ARC sets produce levels.
    if (ratios == null || !ratios.isEnabled() || !Util.in(ratios.getType(), Enums.RatioType.CIRCLE, Enums.RatioType.ARC, Enums.RatioType.HALF_ARC))
    {
      levels = Collections.emptyList();
      return;
    }

    if (p2.getX() < p1.getX())
    {
      Point2D swap = p1;    
      p1 = p2;
      p2 = swap;
    }
    // The radius is negative when the right anchor is above the left one on screen; the sign later
    // picks which half the arcs open toward.
    double radius = GeometryUtil.distance(p1, p2);
    if (p2.getY() < p1.getY())
      radius *= -1;
    double diff = Math.abs(radius);
    // A radius under 50 px produces no levels.
    if (diff < 50)
    {
      levels = Collections.emptyList();
      return;
    }
    
    List<LabelStyle> filtered = filterLevels(ratios.getValues(), diff, 400, 200);
    Collections.sort(filtered);
    LabelStyle prev = null;
    colorIndex = 0;
    List tmp = new ArrayList();
    for(LabelStyle rl : filtered)
    {
      // Values of zero or below are skipped, since they give no radius; prev is not advanced for
      // them.
      if (rl.getValue() <= 0) continue;
      // Arcs are centred on the right anchor.
      addArcLevel(p2, rl, prev, radius, tmp);
      prev = rl;
    }
    levels = tmp;
  }
  
  protected RatioLabel addArcLevel(Point2D p1, LabelStyle rl, LabelStyle prev, double radius, List rings)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return null;
    return addCircleLevel(p1, rl, prev, radius, ratios.getType(), rings);
  }

  protected RatioLabel addCircleLevel(Point2D p1, LabelStyle rl, LabelStyle prev, double radius, RatioType type, List rings)
  {
    RatioModel dx = getStyle();
    double r1 = radius*rl.getValue();
    double r2 = prev == null ? 0 : radius*prev.getValue();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return null;
    if (!Util.in(type, Enums.RatioType.CIRCLE, Enums.RatioType.ARC, Enums.RatioType.HALF_ARC))
      return null;
    boolean neg = r1 < 0;
    Shape shape = null, outline = null;
    if (type == Enums.RatioType.HALF_ARC || type == Enums.RatioType.ARC)
    {
      // Arc2D measures angles counterclockwise from 3 o'clock, so a positive extent opens upward.
      // A negative radius flips the extent so the arc opens downward, and makes both radii
      // positive.
      double arc = type == Enums.RatioType.HALF_ARC ? 90 : 180;
      if (r1 < 0)
      {
        arc *= -1;
        r1 *= -1;
        r2 *= -1;
      }
      // The OPEN arc is the stroked level, and the PIE is its fill.
      shape = new Arc2D.Double(p1.getX()-r1, p1.getY()-r1, r1*2, r1*2, 0, arc, Arc2D.OPEN);
      outline = new Arc2D.Double(p1.getX()-r1, p1.getY()-r1, r1*2, r1*2, 0, arc, Arc2D.PIE);
      if (prev != null)
      {
        // With a previous level, the fill becomes the ring between the two radii: this level's pie
        // minus the smaller one.
        Area area = new Area(outline);
        Shape shape2 = new Arc2D.Double(p1.getX()-r2, p1.getY()-r2, r2*2, r2*2, 0, arc, Arc2D.PIE);
        Area area2 = new Area(shape2);
        area.subtract(area2);
        outline = area;        
      }
    }
    else
    {
      // Circles ignore the sign, and the band is the annulus between the two circles.
      r1 = Math.abs(r1);
      r2 = Math.abs(r2);
      shape = new Ellipse2D.Double(p1.getX()-r1, p1.getY()-r1, r1*2, r1*2);
      outline = shape;
      if (prev != null)
      {
        Area area = new Area(outline);
        Shape shape2 = new Ellipse2D.Double(p1.getX()-r2, p1.getY()-r2, r2*2, r2*2);
        Area area2 = new Area(shape2);
        area.subtract(area2);
        outline = area;
      }
    }
    // Tested with the shape's integer bounding box, so a level is kept when its box touches the
    // plot.
    if (!shape.getBounds().intersects(getChartBounds())) return null;
    // No straight line; the shape is the path and the outline is the fill.
    RatioLabel ring = new RatioLabel(this, formatRatio(rl.getValue()), rl, ratios, levelColor(ratios), null, shape, outline, type, ratios.getPosition(), neg);
    rings.add(ring);
    return ring;
  }

  protected void buildRotatedArcs(Point2D p1, Point2D p2, double angle, double acAngle)
  {
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null || !ratios.isEnabled())
    {
      levels = Collections.emptyList();
      return;
    }

    // Sign convention is opposite to buildArcRatios: the radius is negative when p1 is above p2 on
    // screen.
    double radius = GeometryUtil.distance(p1, p2);
    if (p1.getY() < p2.getY())
      radius *= -1;
    double diff = Math.abs(radius);
    if (diff < 50)
    {
      levels = Collections.emptyList();
      return;
    }
    
    // Thinning limits are 400 and 220 px against the radius.
    List<LabelStyle> filtered = filterLevels(ratios.getValues(), diff, 400, 220);
    Collections.sort(filtered);
    LabelStyle prev = null;
    colorIndex = 0;
    List tmp = new ArrayList();
    for(LabelStyle rl : filtered)
    {
      addRotatedArcLevel(p1, p2, rl, prev, radius, angle, acAngle, tmp);
      prev = rl;
    }
    levels = tmp;
  }
  
  protected void addRotatedArcLevel(Point2D p1, Point2D p2, LabelStyle rl, LabelStyle prev, double radius, double angle, double acAngle, List rings)
  {
    double r1 = radius*rl.getValue();
    RatioModel dx = getStyle();
    RatioSet ratios = dx.getRatios();
    if (ratios == null) return;
    boolean neg = r1 < 0;
    r1 = Math.abs(r1);
    double r2 = prev == null ? 0 : Math.abs(radius*prev.getValue());
    // angle is given in radians; it is converted to degrees and negated for Arc2D's start angle,
    // while acAngle is converted unchanged as the extent.
    double angle1 = -Math.toDegrees(angle);
    double acAngle1 = Math.toDegrees(acAngle);
    Shape shape = new Arc2D.Double(p1.getX()-r1, p1.getY()-r1, r1*2, r1*2, angle1, acAngle1, Arc2D.OPEN);
    // Levels whose arc box misses the plot are skipped, but prev still advances in the caller.
    if (!shape.getBounds().intersects(getChartBounds())) return;
    double aa = getAngle(p1, p2); // in radians
    Shape outline = null;
    if (prev == null)
      outline = new Arc2D.Double(p1.getX()-r1, p1.getY()-r1, r1*2, r1*2, angle1, acAngle1, Arc2D.PIE);
    else
    {
      // With a previous level, the fill is the ring between the two pie slices of the same sweep.
      outline = new Area(new Arc2D.Double(p1.getX()-r1, p1.getY()-r1, r1*2, r1*2, angle1, acAngle1, Arc2D.PIE));
      ((Area)outline).subtract(new Area(new Arc2D.Double(p1.getX()-r2, p1.getY()-r2, r2*2, r2*2, angle1, acAngle1, Arc2D.PIE)));
    }
    RatioLabel ring = new RatioLabel(this, formatRatio(rl.getValue()), rl, ratios, levelColor(ratios), null, shape, outline, ratios.getType(), ratios.getPosition(), neg);
    // The label goes at radius r1, rotated about p1 to the middle of the sweep.
    ring.placeLabel(GeometryUtil.rotate(toCoordinate(p1.getX()+r1, p1.getY()), p1, aa-acAngle/2));
    rings.add(ring);
  }

  public Color levelColor(RatioSet ratios)
  {
    // Non-component sets get null and leave colorIndex unchanged.
    if (!ratios.isRatioComponent()) return null;
    List colors = getChartPanel().getChartWindow().getTheme().RATIO_COLORS;
    // Cycles through the theme colours: with four colours, calls return indices 0, 1, 2, 3, 0 and
    // so on.
    if (colorIndex >= colors.size())
      colorIndex = 0;
    return (Color)colors.get(colorIndex++);
  }

  /**
   * Delegates to getStyle, which reads super.getStudy().
   */
  @Override public RatioModel getStudy() { return getStyle(); }

  /**
   * Line2D.Double copies the two points' coordinates, so later changes to p1 or p2 do not move the
   * line.
   */
  public Line2D createLine(Point2D p1, Point2D p2) { return new Line2D.Double(p1, p2); }

  /** Screen angle of the line from p1 to p2, in radians. */
  protected double getAngle(Point2D p1, Point2D p2) { return GeometryUtil.getAngle(p1, p2); }

  /**
   * Thin static wrapper over Util.isAnyOf, used by the type check in buildRetracements.
   */
  protected static boolean isAnyOf(Object value, Object... values) { return Util.isAnyOf(value, values); }

  /**
   * Fibonacci numbers starting 1, 2 and ending at 6765, nineteen entries, each the sum of the two
   * before it.
   */
  public static int[] FIBONACCI = { 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987, 1597, 2584, 4181, 6765 };
}
