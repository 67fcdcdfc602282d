/*
 * Draws nothing itself; it models one price bar on a chart, keeping the bar, the bar before it and
 * the graph scale, working out outline and fill colors from the chart's bar scheme and theme, and
 * building the hover tooltip. Colors are computed in the constructor and held in barColor and
 * fillColor; reset clears them together with colorsValid, so getColor and getFillColor recompute
 * them on their next call. An override color set by an owner object wins over the computed colors
 * until that same owner clears it. Gradient paints per color are shared between all instances
 * through a static cache.
 */
package app.model;

import com.melsanex.common.CommonColors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.ProportionalGradientPaint;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.GraphScale;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import gfx.tick.BarData;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.input.MouseEvent;

/**
 * Represents a bar shape.
 *
 */
public class BarShape extends GraphItem
{
  protected final BarData bar;
  /**
   * May be null; the INSIDE_OUTSIDE scheme then falls through to up/down coloring.
   */
  protected final BarData previousBar;

  protected final GraphScale scale;
  protected final Enums.BarType barType;

  /**
   * Pixel x of the bar; reset recomputes it from the bar's start time through the time axis.
   */
  protected double xPos;
  protected Color barColor;
  protected Color fillColor;

  /**
   * Override colors win over computed ones in getColor and getFillColor; colorOwner records who
   * set them.
   */
  protected Color overrideColor, overrideFillColor;
  protected Object colorOwner;
  /**
   * False after reset; the color getters recompute before returning when it is false.
   */
  protected boolean colorsValid = false;
  protected final double barWidth;
  protected boolean hovered = false;
  
  /**
   * Creates a bar chart item
   * @param graph the owning graph
   * @param bar the corresponding bar
   * @param previousBar the previous bar, which can be null
   * @param xPos the x position
   */
  public BarShape(BaseGraph graph, BarData bar, BarData previousBar, double xPos)
  {
    super(graph);
    ChartContext context = graph.getContext();
    this.xPos = xPos;
    this.bar = bar;
    this.previousBar = previousBar;
    barType = context.getBarType();
    scale = graph.getScale();
    barWidth = graph.getBarWidth(bar);
    // Must run last, because computeColors reads the context, bar and previousBar fields assigned
    // above.
    getColors(); // compute initial colors
  }

  protected boolean isSmoothing()
  {
    return AppConfig.getAllChartsSettings().isSmoothing();
  }

  /** Hit test using bounds that are at least 10 high */
  @Override
  public boolean hitTest(Point2D point)
  {
    Rectangle2D box = getBounds();
    // Thin bars, such as one 4 px tall, get a box expanded vertically so they can still be hit.
    if (box.getHeight() < 10)
      box = expand(box, 0, 10);
    return box.contains(point.getX(), point.getY());
  }

  @Override
  public void reset()
  {
    fillColor = null;
    barColor = null;
    colorsValid = false;
    // Recomputed from the start time, so the bar follows any change of the time axis.
    xPos = ((BaseGraph)graph).getTimeAxis().timeToX(bar.getStartTime());
  }
  
  public void setOverride(Object owner, Color color)
  {
    // Passing a null color also drops the owner; the fill override is the same color with alpha
    // 200 out of 255.
    colorOwner = (color == null) ? null: owner;
    overrideColor = color;
    overrideFillColor = UIUtil.withAlpha(color, 200);
  }

  public void clearOverride(Object owner)
  {
    // Only the owner that set the override can clear it, compared with equals; other callers leave
    // it in place.
    if (colorOwner != null && colorOwner.equals(owner))
    {
      colorOwner = null;
      overrideColor = null;
      overrideFillColor = null;
    }
  }

  public BarData getBar() { 
    return bar; 
  }
  
  public BarData getSourceBar() { 
    return bar.getSource(); 
  }

  public Color getColor()
  {
    if (overrideColor != null)
      return overrideColor;
    if (!colorsValid)
      getColors();
    return barColor;
  }

  public Color getFillColor()
  {
    if (overrideFillColor != null)
      return overrideFillColor;
    if (!colorsValid)
      getColors();
    return fillColor;
  }


  public void onMouseEnter(MouseEvent e)
  {
    // Repaints only when the hover state actually changes, not on every enter event.
    if (hovered) return;
    hovered = true;
    ((BaseGraph)getGraph()).repaint();
  }

  public void onMouseExit(MouseEvent e)
  {
    if (!hovered) return;
    hovered = false;
    ((BaseGraph)getGraph()).repaint();
  }

  @Override
  public boolean isHovered() { return hovered; };

  @Override
  public void setHovered(boolean hovered) { this.hovered = hovered; }

  @Override
  public TextAlign getTextAlign() { return TextAlign.FULL; }

  @Override
  public String getTooltip(Point2D pos)
  {
    BaseGraph graph = (BaseGraph)getGraph();
    ChartContext context = graph.getContext();
    String tt = "";
    Enums.BarType barType = context.getBarType();
    com.melsanex.platform.sdk.common.Enums.BarData sourceBar = context.getBarData();

    float low = bar.getLowValue(sourceBar, barType);
    MWInstrument instr = context.getInstrument();
    float high = bar.getHighValue(sourceBar, barType);

    // Intraday bars and cash instruments show date and time; other bars show only the date,
    // formatted from the start time shifted forward by 10 hours.
    if (context.getBarSize().isIntraday() || instr.isCash())
      tt += getString("HOVER_TIME", BarFactory.formatDateTime(bar.getStartTime(), context.getTimeZone()));
    else
    {
      // Offset by 10 hours before formatting the date
      long noon = bar.getStartTime() + (1000 * 60 * 60 * 10); 
      tt += getString("HOVER_TIME", CommonUtils.formatDate(noon, "MMM-dd yyyy", context.getTimeZone()));
    }
    tt += "\n" + CommonUtils.alignLabel(getString("HOVER_OPEN", instr.formatValue(bar.getOpenValue(sourceBar, barType))));
    tt += "\n" + CommonUtils.alignLabel(getString("HOVER_HIGH", instr.formatValue(high)));
    tt += "\n" + CommonUtils.alignLabel(getString("HOVER_LOW", instr.formatValue(low)));
    tt += "\n" + CommonUtils.alignLabel(getString("HOVER_CLOSE", instr.formatValue(bar.getCloseValue(sourceBar, barType))));
    
    // The range is rounded by the instrument and shown only when non-zero. In points mode for cash
    // instruments it is divided by the point size and shown with one decimal, e.g. a range of
    // 0.0025 with point size 0.0001 gives 25.0.
    float range = instr.round(high - low);
    if (range != 0)
    {
      if (graph.isRangeInPoints() && instr.getType() == Enums.InstrumentType.CASH)
        tt += "\n" + getString("HOVER_RANGE", CommonUtils.formatNumber(range/instr.getPointSize(), 1));
      else
        tt += "\n" + getString("HOVER_RANGE", instr.formatValue(range));
    }
    // Volume and open interest appear only when positive, settlement only when non-zero.
    if (bar.getVolume() > 0)
      tt += "\n" + getString("HOVER_VOLUME", BarFactory.formatCount(bar.getVolume()));
    if (bar.getOpenInterest() > 0)
      tt += "\n" + getString("HOVER_OPEN_INTEREST", BarFactory.formatCount(bar.getOpenInterest()));
    if (bar.getSettlement() != 0)
      tt += "\n" + getString("HOVER_SETTLEMENT", instr.formatValue(bar.getSettlement()));
    return tt;
  }

  /**
   * Returns outline and fill; computeColors also writes barColor and fillColor, after which the
   * cache is marked valid.
   */
  public Color[] getColors()
  {
    Color colors[] = computeColors();
    colorsValid = true;
    return colors;
  }

  private Color[] computeColors()
  {
    ChartContext context = ((BaseGraph)getGraph()).getContext();
    CGSettings settings = context.getSettings();
    BarTheme theme = settings.getBarTheme();
    Enums.BarScheme barScheme = settings.getBarScheme();
    MWInstrument instr = context.getInstrument();
    boolean flat = settings.getBarStyle().isFlat();
    BarSize barSize = context.getBarSize();
    // Returned fill color; stays null for flat bars without a flat fill
    Color fill = null;
    
    { // Scheme specific coloring
      // Inside requires both extremes strictly within the previous bar and outside both strictly
      // beyond it. A bar with an equal high or low is neither and gets up/down coloring. Flat bars
      // use one color for outline and fill.
      if (barScheme == Enums.BarScheme.INSIDE_OUTSIDE && previousBar != null)
      {
        if (bar.getLow() > previousBar.getLow() && bar.getHigh() < previousBar.getHigh())
        { // Inside Bar
          if (flat)
          {
            barColor = fillColor = theme.getPriceInsideBarFlat();
            return new Color[] { barColor, fillColor };
          }
          barColor = theme.getPriceInsideBar();
          fillColor = theme.getPriceInsideBarFill();
          return new Color[] { barColor, fillColor };
        }
        if (bar.getHigh() > previousBar.getHigh() && bar.getLow() < previousBar.getLow())
        { // Outside bar
          if (flat)
          {
            barColor = fillColor = theme.getPriceOutsideBarFlat();
            return new Color[] { barColor, fillColor };
          }
          barColor = theme.getPriceOutsideBar();
          fillColor = theme.getPriceOutsideBarFill();
          return new Color[] { barColor, fillColor };
        }
      }
      // Day of week coloring for daily or smaller bars
      else if (barScheme == Enums.BarScheme.DAY_OF_WEEK && barSize.getSizeMillis() <= 86400000L)
      {
        int day = instr.getTradingDay(bar.getStartTime());

        // Mapping of the trading-day value: 1 down colors, 2 up colors, 3 or 6 flat colors, 4 or 0
        // inside colors, 5 outside colors, any other value down colors.
        if (day == 1)
        {
          if (flat)
          {
            barColor = theme.getPriceDownBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceDownBarFill();
          }
          else
          {
            barColor = theme.getPriceDownBar();
            fill = fillColor = theme.getPriceDownBarFill();
          }
        }
        else if (day == 2)
        {
          if (flat)
          {
            barColor = theme.getPriceUpBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceUpBarFill();
          }
          else
          {
            barColor = theme.getPriceUpBar();
            fill = fillColor = theme.getPriceUpBarFill();
          }
        }
        else if (day == 3 || day == 6)
        {
          if (flat)
          {
            barColor = theme.getPriceFlatBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceFlatBarFill();
          }
          else
          {
            barColor = theme.getPriceFlatBar();
            fill = fillColor = theme.getPriceFlatBarFill();
          }
        }
        else if (day == 4 || day == 0)
        {
          if (flat)
          {
            barColor = fill = fillColor = theme.getPriceInsideBarFlat();
          }
          else
          {
            barColor = theme.getPriceInsideBar();
            fill = fillColor = theme.getPriceInsideBarFill();
          }
        }
        else if (day == 5)
        {
          if (flat)
          {
            barColor = fill = fillColor = theme.getPriceOutsideBarFlat();
          }
          else
          {
            barColor = theme.getPriceOutsideBar();
            fill = fillColor = theme.getPriceOutsideBarFill();
          }
        }
        else
        {
          if (flat)
          {
            barColor = theme.getPriceDownBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceDownBarFill();
          }
          else
          {
            barColor = theme.getPriceDownBar();
            fill = fillColor = theme.getPriceDownBarFill();
          }
        }
        // The returned fill is the local value, null for flat bars when the theme has no flat
        // fill; the fillColor field is only assigned when a fill is chosen.
        return new Color[] { barColor, fill };
      }
      else if (barScheme == Enums.BarScheme.ALTERNATE_DAY && barSize.getSizeMillis() <= 86400000L)
      {
        int day = instr.getTradingDay(bar.getStartTime());
        // Even trading-day values get down colors, odd ones up colors.
        if (day % 2 == 0)
        {
          if (flat)
          {
            barColor = theme.getPriceDownBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceDownBarFill();
          }
          else
          {
            barColor = theme.getPriceDownBar();
            fill = fillColor = theme.getPriceDownBarFill();
          }
        }
        else
        {
          if (flat)
          {
            barColor = theme.getPriceUpBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceUpBarFill();
          }
          else
          {
            barColor = theme.getPriceUpBar();
            fill = fillColor = theme.getPriceUpBarFill();
          }
        }
        return new Color[] { barColor, fill };
      }
      else if (barScheme == Enums.BarScheme.ALTERNATE_HOUR && barSize.getSizeMillis() <= 3600000L)
      {
        Calendar cal = instr.getCalendar();
        int hour;
        // The instrument's calendar is shared and setTimeInMillis mutates it, so setting and
        // reading happen under its lock as one step.
        synchronized(cal)
        {
          cal.setTimeInMillis(bar.getStartTime());
          hour = cal.get(Calendar.HOUR_OF_DAY);
        }
        // Example: a bar starting at 14:00 gives hour 14, which is even, so down colors are used.
        if (hour % 2 == 0)
        {
          if (flat)
          {
            barColor = theme.getPriceDownBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceDownBarFill();
          }
          else
          {
            barColor = theme.getPriceDownBar();
            fill = fillColor = theme.getPriceDownBarFill();
          }
        }
        else
        {
          if (flat)
          {
            barColor = theme.getPriceUpBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceUpBarFill();
          }
          else
          {
            barColor = theme.getPriceUpBar();
            fill = fillColor = theme.getPriceUpBarFill();
          }
        }
        return new Color[] { barColor, fill };
      }
      else if (barScheme == Enums.BarScheme.ETH_RTH && barSize.getSizeMillis() < 86400000L)
      {
        if (!instr.isInsideTradingDay(bar.getStartTime(), true, false))
        {
          if (flat)
          {
            barColor = theme.getPriceDownBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceDownBarFill();
          }
          else
          {
            barColor = theme.getPriceDownBar();
            fill = fillColor = theme.getPriceDownBarFill();
          }
        }
        else
        {
          if (flat)
          {
            barColor = theme.getPriceUpBarFlat();
            if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceUpBarFill();
          }
          else
          {
            barColor = theme.getPriceUpBar();
            fill = fillColor = theme.getPriceUpBarFill();
          }
        }
        return new Color[] { barColor, fill };
      }
    }
    // Up/down bar coloring
    if (getOpen() > getClose())
    {
      if (flat)
      {
        barColor = theme.getPriceDownBarFlat();
        if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceDownBarFill();
      }
      else
      {
        barColor = theme.getPriceDownBar();
        fill = fillColor = theme.getPriceDownBarFill();
      }
    }
    else if (getOpen() == getClose())
    {
      if (flat)
      {
        barColor = theme.getPriceFlatBarFlat();
        if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceFlatBarFill();
      }
      else
      {
        barColor = theme.getPriceFlatBar();
        fill = fillColor = theme.getPriceFlatBarFill();
      }
    }
    else
    {
      if (flat)
      {
        barColor = theme.getPriceUpBarFlat();
        if (theme.isUseFlatFill()) fill = fillColor = theme.getPriceUpBarFill();
      }
      else
      {
        barColor = theme.getPriceUpBar();
        fill = fillColor = theme.getPriceUpBarFill();
      }
    }
    return new Color[] { barColor, fill };
  }

  public double getHigh() { return bar.getHigh(); }
  public double getLow() { return bar.getLow(); }
  public double getOpen() { return bar.getOpen(); }
  public double getClose() { return bar.getClose(); }

  /**
   * Both points sit at the bar's x, with the price mapped to y through the scale.
   */
  public Point2D getOpenPoint() { return UIUtil.point(xPos, scale.toY(getOpen())); }
  public Point2D getClosePoint() { return UIUtil.point(xPos, scale.toY(getClose())); }

  /**
   * Paired with three colors: the lighter shade at both ends and the darker one at 40 percent.
   */
  private static final float GRADIENT_FRACTIONS[] = new float[] { 0, 0.4f, 1 };
  /**
   * Keyed by Color and shared by all bars, so equal colors reuse one paint.
   */
  private static final Map paintCache = new ConcurrentHashMap();
  private static Paint createGradientPaint(Color c)
  {
    Paint p = (Paint)paintCache.get(c);
    if (p != null) return p;

    Color colors[] = null;
    // Near-black colors, with every component below 20, get a fixed black, dark gray, black
    // gradient; e.g. Color(10,10,10) takes this path.
    if (c.getRed() < 20 && c.getBlue() < 20 && c.getGreen() < 20)
      colors = new Color[] { CommonColors.BLACK, CommonColors.DARK_GRAY, CommonColors.BLACK };
    else
    {
      Color l = UIUtil.lighten(UIUtil.lighten(c));
      Color d = UIUtil.darken(UIUtil.darken(c));
      colors = new Color[] { l, d, l };
    }
    p = new ProportionalGradientPaint(GRADIENT_FRACTIONS, colors);
    // Once more than 256 entries are held the whole cache is emptied before the new entry is
    // added, keeping its size bounded.
    if (paintCache.size() > 256) // simple cache cleanup
      paintCache.clear();
    paintCache.put(c, p);
    return p;
  }

  protected Paint selectPaint(Color c, int min, int max)
  {
    // With no vertical extent (max not above min) the plain color is used instead of a gradient.
    if (max <= min) return c;
    return createGradientPaint(c);
  }
}
