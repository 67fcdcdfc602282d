package com.melsanex.platform.ui.draw.graph;

import app.cloud.AppSettings;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Axes render and manage indicator labels
 */
public class ChartAxis
{
  protected ChartModel chart;
  protected DrawableArea container;

  /**
   * Length of the axis in pixels
   */
  protected double axisLength = 0;

  /**
   * This value is used to offset the start of the axis (shift up or down the length specified by offset)
   */
  protected double offset = 0;
  protected double spacing = 0;

  /**
   * List of minor tick y-coordinates
   */
  protected List minorTicks = new ArrayList();

  /**
   * List of gridline labels
   */
  protected List gridLines = new ArrayList();

  /**
   * Minimum mapped value
   */
  protected double minValue = 0;

  /**
   * Maxmimum mapped value
   */
  protected double maxValue = 0;

  /**
   * protected 1/minValue
   */
  protected double invMin = 0;

  /**
   * Units per pixel
   */
  protected double unitsPerPixel = 0;
  protected double pixelsPerUnit = 0;

  /**
   * Protected cached value of maxValue - minValue
   */
  protected double range = 0;
  protected double scaleFactor = 0;
  protected double plotHeight = 0;
  protected double topY = 0;
  protected double bottomY = 0;

  /**
   * Range for log scale calculation
   */
  protected double logRange = 0;
  protected double invLogRange = 0;
  protected double logMin, logMax;

  /**
   * Optionally set a top or bottom padding to extend axis range
   */
  protected double topPadding = 5;
  protected double bottomPadding = 5;
  protected Double fixedInterval;
  protected double lastRange = 0;
  protected double cachedInterval = 0;
  protected int decimalPlaces = 2;
  protected boolean inverted = false;

  /**
   * Flag ot indicate this Axis is dirty and needs to be recalculated.
   */
  protected boolean dirty = false;
  protected boolean abbreviate = false;
  protected boolean rangeSet = false;

  /**
   * Indicators labels managed by this Axis
   */
  protected LinkedHashMap indicatorMap = new LinkedHashMap();

  protected Span tickSpacing = new Span(0, 0, 0);
  protected TextStyle labelStyle;
  protected double labelHeight;
  protected List bands = new ArrayList();
  protected FileCacheLock rangeListeners = new FileCacheLock();

  public ChartAxis(ChartGraph cp)
  {
    this(cp, cp.getChartWindow());
  }

  public ChartAxis(DrawableArea container, ChartModel chart)
  {
    this.container = container;
    this.chart = chart;
    labelStyle = new TextStyle(AppSettings.getVerticalAxisFont());
    labelHeight = labelStyle.getHeight();
    // Establishes a default 0..10 range without counting as an explicitly set range.
    setRange(0, 10);
    rangeSet = false;
  }

  /**
   * Get the tick spacing for this axis
   *
   * @return the tick spacing for this axis
   */
  public double getTickInterval()
  {
    return tickSpacing.start;
  }

  public boolean isRangeSet()
  {
    return rangeSet;
  }

  /** The tick size of the instrument of the chart; a minor interval of the axis where the chart has none. */
  public double getTickSize()
  {
    com.melsanex.platform.databean.MWInstrument instrument = chart == null ? null : chart.getInstrument();
    return instrument != null ? instrument.getMinStep() : getInterval() / 10;
  }

  /** The current price of the chart's instrument (its midpoint, else its last price); the center of the axis where it has none. */
  public double getCurrentPrice()
  {
    var ticker = chart == null ? null : chart.getTicker();
    float price = ticker == null ? 0 : ticker.getMidOrLast();
    return price != 0 ? price : getRoundedCenter();
  }

  public ChartModel getChart()
  {
    return chart;
  }

  /**
   * Get the unitsPerPixel for this Axis
   *
   * @return the unitsPerPixel for this Axis
   */
  public double getUnitsPerPixel()
  {
    return unitsPerPixel;
  }

  ///////////////////////////////////////////
  ///// Range Listeners
  
  public void addRangeListener(PointConsumer l)
  {
    rangeListeners.add(l);
  }

  public void removeRangeListener(PointConsumer l)
  {
    rangeListeners.remove(l);
  }

  ///////////////////////////////////////////
  ///// Bands

  /**
   * Add a coordinate range to be highlighted with the specified backgound color
   *
   * @param area the coordinate area to be highlighted
   */
  public void addBand(CoordKey area)
  {
    // Removing first keeps one entry per band and moves an existing band to the end, so it paints
    // last, on top.
    bands.remove(area); // to put it at the end
    bands.add(area);
  }

  /**
   * Remove the specified highlight area from this axis
   *
   * @param area the CoordKey representing the highlight area
   */
  public void removeBand(CoordKey area)
  {
    bands.remove(area);
  }

  ///////////////////////////////////////////
  ///// Axis Geometry

  /**
   * This value is used to represent the offset from the top of
   * ChartGraph to the start of this Axis
   *
   * @return the offset of this Axis in the chart window
   */
  public double getOffset()
  {
    return offset;
  }

  /**
   * Set the offset of this Axis within ChartGraph. This value is used to offset
   * the start (top) of the the axis (shift up or down the length specified by offset)
   *
   * @param offset the offset of this Axis in the chart window
   */
  public void setOffset(double offset)
  {
    this.offset = offset;
  }

  /** The min tick of a study's plot, which is null where the plot keeps the default offset. */
  public void setOffset(Double offset)
  {
    if (offset != null) setOffset(offset.doubleValue());
  }

  /**
   * Get the spacing for this axis (space between this axis and the next one)
   *
   * @return the spacing between this and the next axis
   */
  public double getSpacing()
  {
    return spacing;
  }

  /**
   * Set the spacing for this axis (space between this axis and the next one)
   *
   * @param v the spacing between this and the next axis
   */
  public void setSpacing(double v)
  {
    spacing = v;
  }

  ///////////////////////////////////////////
  ///// Axis Padding

  /**
   * Get the leading padding for this Axis. This is the space above topY,
   * in actual pixels, not corresponding to any value on the axis
   *
   * @return the padding for the top of the axis
   */
  public double getTopPadding()
  {
    return topPadding;
  }

  /**
   * Set the leading padding for this Axis. This is the space above topY,
   * in actual pixels, not corresponding to any value on the axis
   *
   * @param v the top of the axis padding
   */
  public void setTopPadding(double v)
  {
    if (v == topPadding) return;
    this.topPadding = v;
    recalculate();
    dirty = true;
  }

  /**
   * Get the lagging padding for this Axis. This is the space below bottomY,
   * in actual pixels, not corresponding to any value on the axis
   *
   * @return the padding for the bottom of the axis
   */
  public double getBottomPadding()
  {
    return bottomPadding;
  }

  /**
   * Set the lagging padding for this Axis. This is the space below bottomY,
   * in actual pixels, not corresponding to any value on the axis
   *
   * @param v the bottom of the axis padding
   */
  public void setBottomPadding(double v)
  {
    if (v == bottomPadding) return;
    this.bottomPadding = v;
    recalculate();
    dirty = true;
  }

  /** The top inset is the top padding. */
  public void setTopInset(double v) { setTopPadding(v); }

  /** The bottom inset is the bottom padding. */
  public void setBottomInset(double v) { setBottomPadding(v); }

  /**
   * Recalculate plotlength of the axis
   */
  protected void recalculate()
  {
    // Plot height is the axis length less both paddings; both scale and endpoints depend on it, so
    // they are recomputed in this order.
    plotHeight = axisLength - getTopPadding() - getBottomPadding();
    updateScale();
    updateEndpoints();
    dirty = true;
  }

  /**
   * Update the end points of the axis
   */
  protected void updateEndpoints()
  {
    // Before any scale is computed the endpoints are the bare range.
    if (scaleFactor == 0)
    {
      topY = maxValue;
      bottomY = minValue;
    }
    else
    {
      // Padding in pixels is converted to value units and added outside the range, so topY and
      // bottomY are the values at the very edges of the axis.
      topY = maxValue + valueDeltaForPixels(getTopPadding());
      bottomY = minValue - valueDeltaForPixels(getBottomPadding());
    }

    if (!isFiniteValue(topY) || !isFiniteValue(bottomY))
    {
      System.err.println("bad values: " + topY + " " + bottomY);
    }
  }

  ///////////////////////////////////////////
  ///// Indicator Label Management

  /**
   * Get the mapping of indicator descriptions to their corresponding indicator labels
   *
   * @return the map of this axis' indicator labels
   */
  public Map getIndicatorMap()
  {
    return indicatorMap;
  }

  /**
   * Add an indicator label to this axis
   *
   * @param id    the id of the indicator
   * @param value the initial of the indocator to be drawn
   * @param info  indicator info descriptor for the given indicator
   */
  public void addIndicator(String id, double value, IndicatorInfo info)
  {
    synchronized (indicatorMap)
    {
      IndicatorLabel il = new IndicatorLabel(id, value, info, this);
      indicatorMap.put(id, il);
    }
  }

  /**
   * Bring the indicator identified by the provided id to the front (top) of the
   * indicator rendering stack. Indicators rendered earlier appear "below" indicators
   * rendered later.
   *
   * @param id the id of the indicator to move to the top of the current indicator rendering stack
   */
  public void bringToFront(String id)
  {
    synchronized (indicatorMap)
    {
      IndicatorLabel il = (IndicatorLabel) indicatorMap.remove(id);
      if (il != null)
      {
        il.info = il.info.setTop(true);
        indicatorMap.putLast(id, il);
      }
    }
  }

  /**
   * Send the indicator identified by the provided id to the back (bottom) of the
   * indicator rendering stack. Indicators rendered earlier appear "below" indicators
   * rendered later.
   *
   * @param id the id of the indicator to move to the bottom of the current indicator rendering stack
   */
  public void sendToBack(String id)
  {
    synchronized (indicatorMap)
    {
      IndicatorLabel il = (IndicatorLabel) indicatorMap.remove(id);
      if (il != null)
      {
        il.info = il.info.setTop(false);
        indicatorMap.putFirst(id, il);
      }
    }
  }

  /**
   * Returns true if an indicator label with the specified id is already registered for this axis
   *
   * @param id the indicator id of the given indicator
   * @return true indicator labelf has been registered
   */
  public boolean hasIndicator(String id)
  {
    return getIndicator(id) != null;
  }

  /**
   * Update the indicator lable identified by the id
   *
   * @param id  the indicator id of the given indicator
   * @param val the value of the indicator to be drawn
   * @return true if the indicator label was changed
   */
  public boolean updateIndicator(String id, Double val)
  {
    synchronized (indicatorMap)
    {
      IndicatorLabel il = (IndicatorLabel) indicatorMap.get(id);
      return setIndicator(id, val, il == null ? null : il.info);
    }
  }

  public boolean updateIndicator(IndicatorInfo info, Double val)
  {
    return setIndicator(info.getId(), val, info);
  }

  /**
   * Creates a label when missing and info is given; a different info object replaces the label. A
   * null val keeps the current value (0 for a new label). Returns false when nothing changes.
   */
  public boolean setIndicator(String id, Double val, IndicatorInfo info)
  {
    synchronized (indicatorMap)
    {
      IndicatorLabel il = (IndicatorLabel) indicatorMap.get(id);

      if (il == null)
      {
        if (info == null) return false;
        addIndicator(id, val == null ? 0 : val, info);
        return true;
      }
      double newVal = val == null ? il.getValue() : val;
      if (info != null && info != il.info)
      {
        addIndicator(id, newVal, info);
        return true;
      }

      // Reached only when info is null or the same object, so the label keeps its info.
      if (newVal == il.getValue()) return false;
      il.setValue(newVal);
    }
    return true;
  }

  /**
   * Remove the indicator identified by the id
   *
   * @param id the indicator id of the indicator to be removed
   */
  public void removeIndicator(String id)
  {
    synchronized (indicatorMap)
    {
      indicatorMap.remove(id);
    }
  }

  /** Sets the price label (tag) described by info at the given price. */
  public void putLabel(IndicatorInfo info, double price)
  {
    setIndicator(info.getId(), price, info);
  }

  /** Removes the price label (tag) with the given id. */
  public void removeLabel(String id)
  {
    removeIndicator(id);
  }

  /** Lays the price label (tag) with the given id out again for its current value. */
  public void refreshLabel(String id)
  {
    IndicatorLabel il = getIndicator(id);
    if (il == null) return;
    il.invalidate();
    il.updateCoord();
  }

  /**
   * Remove the list of indicator identified by there IDs
   *
   * @param ids the list of indicaotr IDs to remove
   */
  public void removeIndicators(List ids)
  {
    synchronized (indicatorMap)
    {
      for (Iterator iter = ids.iterator(); iter.hasNext(); )
      {
        indicatorMap.remove((String) iter.next());
      }
    }
  }

  ///////////////////////////////////////////
  ///// Value Mapping

  /**
   * Get the range for this axis
   *
   * @return the range for this axis
   */
  public double getRange()
  {
    return maxValue - minValue;
  }

  /**
   * Set the range for this axis.
   *
   * @param v1 the minimum or maximum value for this axis (order is not important)
   * @param v2 the minimum or maximum value for this axis (order is not important)
   */
  public boolean setRange(double v1, double v2)
  {
    // Return if values are unchanged
    if (v1 == minValue && v2 == maxValue) return false;
    rangeSet = true;

    // Check to see if the max and min values are set to the same. If so, use default range
    if (v2 == v1)
    {
      v1 = 0;
      v2 = 10;
    }

    // Check to see if the new range and old range are the same. If so, return.
    if (v1 == minValue && v2 == maxValue) return false;

    if (v1 > v2)
    {
      maxValue = v1;
      minValue = v2;
    }
    else
    {
      minValue = v1;
      maxValue = v2;
    }

    range = maxValue - minValue;
    // invMin is 0 when minValue is 0 so log mapping multiplies rather than divides by zero.
    invMin = (minValue == 0 ? 0 : 1 / minValue);

    updateScale();
    updateEndpoints();
    dirty = true;

    for (PointConsumer l : (List<PointConsumer>) rangeListeners.getListeners()) l.accept(minValue, maxValue);

    return true;
  }

  public boolean isAbbreviated()
  {
    return abbreviate;
  }

  public void setAbbreviated(boolean val)
  {
    this.abbreviate = val;
  }

  /**
   * Get the Y value of the minumum mapped value for this axis
   *
   * @return the minimum mapped value for this axis
   */
  public double getMinValue()
  {
    return minValue;
  }

  /**
   * Get the Y value of the maximum mapped value for this axis
   *
   * @return the maximum mapped value for this axis
   */
  public double getMaxValue()
  {
    return maxValue;
  }

  /**
   * Get a rounded value representaing the center of the axis (meant to be used for fixed axes, ie. Stochastics)
   *
   * @return the center value rounded to the axis interval
   */
  public double getRoundedCenter()
  {
    return roundToInterval((getMinValue() + getMaxValue()) / 2);
  }

  /**
   * Get the value at the 'Top' of the plot area (including padding)
   *
   * @return the value at the top of the plot
   */
  public double getTopY()
  {
    return topY;
  }

  /**
   * Get the value at the 'Bottom' of the plot area (including padding)
   *
   * @return the value at the bottom of the plot
   */
  public double getBottomY()
  {
    return bottomY;
  }

  /**
   * @return the plot height (axis length less padding)
   */
  public double getLogRange()
  {
    return plotHeight;
  }

  /**
   * Gets the pixels mapped per one unit on the y axis
   *
   * @return the pixels per unit
   */
  public double getPixelsPerUnit()
  {
    return pixelsPerUnit;
  }

  /**
   * Returns the calculated interval, or if a fixed interval has been set, that value
   *
   * @return the current tick interval
   */
  public double getInterval()
  {
    // Without a fixed interval the base interval is cached per range; a change in decimal places
    // invalidates all indicator labels and relays the grid.
    if (fixedInterval != null) return fixedInterval;

    double range = getRange();
    if (range == lastRange && cachedInterval != 0)
    {
      return cachedInterval;
    }

    cachedInterval = getBaseInterval(range);
    lastRange = range;
    int oldDecimalPlaces = decimalPlaces;
    decimalPlaces = Util.getPlaces(cachedInterval);

    if (oldDecimalPlaces != decimalPlaces)
    {
      dirty = true;
      synchronized (indicatorMap)
      {
        for (Iterator iter = indicatorMap.values().iterator(); iter.hasNext(); )
        {
          ((IndicatorLabel) iter.next()).invalidate();
        }
      }
      initializeLayout();
    }

    return cachedInterval;
  }

  /**
   * Set a fixed interval for this axis and prevent automatic recalculation
   *
   * @param v the fixed  interval for this axis
   */
  public void setFixedInterval(Double v)
  {
    if (Util.compare(v, fixedInterval)) return;
    fixedInterval = v;
    if (fixedInterval == null)
    {
      decimalPlaces = 5;
      if (tickSpacing != null) decimalPlaces = tickSpacing.index;
    }
    else
    {
      decimalPlaces = Util.getPlaces(getInterval());
    }
    updateScale();
    dirty = true;
  }

  /**
   * Is this axis inverted?
   *
   * @return true if this axis is inverted
   */
  public boolean isInverted()
  {
    return inverted;
  }

  /**
   * Set whether this axis is inverted
   *
   * @param v set true to invert the axis
   */
  public void setInverted(boolean v)
  {
    inverted = v;
    dirty = true;
  }

  /**
   * Get the scale factor (pixels per interval) for this axis
   *
   * @return the scale factor for this axis
   */
  public double getScaleFactor()
  {
    return scaleFactor;
  }

  /**
   * Get the maximum number of places for grid label (used in computing the axis width)
   *
   * @return the maximum place for a grid line label
   */
  public int getMaxPlaces()
  {
    return 10;
  }

  ////////////////////////////////////////////
  ///// AXIS RENDERING

  /**
   * Set the axis length in pixels
   *
   * @param v the axis length in pixels
   */
  public void setAxisLength(double v)
  {
    if (v == axisLength) return;

    axisLength = v;
    recalculate();
    dirty = true;
  }

  /**
   * Get the axis length in pixels
   *
   * @return the axis length in pixels
   */
  public double getAxisLength()
  {
    return axisLength;
  }

  public void drawBackgroundShading(FXGraphics2D g, Rectangle2D bounds)
  {
    if (chart.getSettings().getChartShade() != Enums.ChartShade.HORIZONTAL) return;

    ChartTheme theme = chart.getChartTheme();
    double offset = 0;
    List labels = gridLines;
    if (labels.size() < 2) return;
    List coords = labels;
    // Adjacent grid line bands alternate between shaded and non-shaded, aligned relative to the zero line.
    double zeroY = valueToY(0);
    double pixelGap = ((TextLabel) labels.get(1)).value - ((TextLabel) labels.get(0)).value;
    // Number of grid steps from the zero line to the first label; its parity fixes which bands
    // shade, so shading stays anchored to zero while scrolling.
    int shadeOffset = (int) Math.round((((TextLabel) labels.get(0)).value - zeroY) / pixelGap);
    shadeOffset %= 2;
    boolean shade = shadeOffset == 0;

    // Now we can step through and shade every other line.
    double start = bounds.getX();
    double end = bounds.getWidth();
    double prevY = offset;
    g.setPaint(theme.BACKGROUND_SHADE);
    for (Iterator iter = coords.iterator(); iter.hasNext(); )
    {
      TextLabel tl = (TextLabel) iter.next();
      if (shade)
        g.fillRect(start, prevY, end + 1, tl.value - prevY);
      prevY = tl.value;
      shade = !shade;
    }
    if (shade) g.fillRect(start, prevY, end + 1, (getAxisLength() - prevY));
  }

  public void drawGridLines(FXGraphics2D g, Rectangle2D bounds)
  {
    if (!chart.getSettings().isShowGridLines()) return;

    ChartTheme theme = chart.getChartTheme();
    double offset = 0;
    List labels = gridLines;
    List coords = labels;

    if (!Util.isEmpty(labels))
    {
      if (labels.size() < 2) return;
      // Grid lines alternate between drawn and skipped, aligned relative to the zero line.
      double zeroY = valueToY(0);
      double pixelGap = ((TextLabel) labels.get(1)).value - ((TextLabel) labels.get(0)).value;
      int shadeOffset = (int) Math.round((((TextLabel) labels.get(0)).value - zeroY) / pixelGap);
      double heightOffset = labelHeight / 2;
      boolean shade = (shadeOffset % 2) == 0;

      // Now we can step through and draw every other line.
      double start = bounds.getX();
      double end = bounds.getWidth();
      g.setStroke(chart.getSettings().isDashedGridLines() ? LineStrokes.DASH_LINE : LineStrokes.SOLID_LINE);
      g.setPaint(theme.GRID_LINE);
      for (Iterator iter = coords.iterator(); iter.hasNext(); )
      {
        TextLabel tl = (TextLabel) iter.next();
        if (shade && tl.value >= -heightOffset && tl.value <= bounds.getHeight() + labelHeight)
          g.drawLine(start, tl.value, end, tl.value);
        shade = !shade;
      }

    }
  }

  /**
   * Paint the Y axis and its labels
   */
  public void paintAxis(FXGraphics2D g, Rectangle2D pbounds, Rectangle2D lAxis, Rectangle2D rAxis)
  {
    if (dirty) initializeLayout();
    if (lAxis == null && rAxis == null) return;

    if (lAxis != null) drawAxis(g, lAxis, false);
    if (rAxis != null) drawAxis(g, rAxis, true);
    paintIndicators(g, pbounds, lAxis, rAxis);
  }

  /**
   * Paint indiciator labels
   */
  public void paintIndicators(FXGraphics2D g, Rectangle2D pbounds, Rectangle2D lAxis, Rectangle2D rAxis)
  {
    if (dirty) initializeLayout();
    ArrayList ilist = new ArrayList();
    ArrayList topIlist = new ArrayList();

    synchronized (indicatorMap)
    {
      for (Iterator iter = indicatorMap.values().iterator(); iter.hasNext(); )
      {
        IndicatorLabel il = (IndicatorLabel) iter.next();

        if (!il.isVisible()) continue;

        il.updateCoord();
        if (il.info.isTop())
          topIlist.add(il);
        else
          ilist.add(il);
      }
    }
    // Labels marked top are painted after the others, so they appear above them.
    ilist.addAll(topIlist);
    // All lines are painted before any label so no line crosses a label.
    for (Iterator iter = ilist.iterator(); iter.hasNext(); )
    {
      IndicatorLabel il = (IndicatorLabel) iter.next();
      il.paintLine(g, lAxis, rAxis);
    }
    for (Iterator iter = ilist.iterator(); iter.hasNext(); )
    {
      IndicatorLabel il = (IndicatorLabel) iter.next();
      il.paintLabel(g, lAxis, rAxis);
    }
  }

  protected void drawAxis(FXGraphics2D g, Rectangle2D bounds, boolean rightAxis)
  {
    ChartTheme theme = chart.getChartTheme();
    Enums.AxisStyle axisStyle = chart.getAxisStyle();
    final double axisWidth = bounds.getWidth();
    final double axisLength = this.axisLength;
    double offset = this.offset;
    // Drawing uses coordinates relative to the axis origin; the finally block undoes the
    // translation even if painting throws.
    g.translate(bounds.getX(), offset);

    // Paint highlight areas
    for (Iterator iter = bands.iterator(); iter.hasNext(); )
    {
      CoordKey ha = (CoordKey) iter.next();
      double y1 = valueToY(ha.getXValue()) - offset;
      double y2 = valueToY(ha.getYValue()) - offset;
      g.setColor(ha.getFillColor());
      g.fill(UIUtil.createRect(1, Math.min(y1, y2), bounds.getWidth() - 1, Math.abs(y2 - y1)));
    }

    g.setStroke(LineStrokes.SOLID_LINE);
    double x;
    // Paint bounding line
    try
    {
      g.setColor(theme.AXIS_LINE);
      x = rightAxis ? 0 : axisWidth - 1;
      g.drawLine(x, 0, x, axisLength);
      // Paint minor tick marks
      boolean drawTicks = chart.getAxisStyle() != Enums.AxisStyle.SIMPLE;
      x = rightAxis ? 0 : axisWidth - 4;
      if (drawTicks)
        for (Iterator iter = minorTicks.iterator(); iter.hasNext(); )
        {
          double y = ((Double) iter.next()).doubleValue();
          g.drawLine(x, y, x + 3, y);
        }

      double fontHeight = labelHeight;
      double textXLoc = rightAxis ? 10 : 4;
      if (rightAxis && axisStyle == Enums.AxisStyle.SIMPLE) textXLoc--;
      double halfHeight = fontHeight / 2;
      List labels = gridLines;
      for (int j = 0; j < labels.size(); j++)
      {
        TextLabel tl = ((TextLabel) labels.get(j));
        // Labels more than half a text height outside the axis are skipped.
        if (tl.value < -halfHeight) continue;
        if (tl.value > bounds.getHeight() + fontHeight) continue;

        if (drawTicks)
        {
          g.setColor(theme.AXIS_LINE);
          g.drawLine(x, tl.value, x + 5, tl.value);
        }
        double y = tl.value - halfHeight;
        // The labels are laid out only when the axis changes: they take the chart theme's text colour at each paint.
        tl.metrics = tl.metrics.withColor(theme.AXIS_TEXT);
        tl.metrics.draw(g, textXLoc, y);
      }
    }
    finally
    {
      g.translate(-bounds.getX(), -offset);
    }
  }

  ///////////////////////////////////////////
  ///// Methods that need to be overriden to support scale/value mapping

  protected double symlog(double y)
  {
    return Math.signum(y) * Math.log(1 + Math.abs(y));
  }

  /**
   * Inverse of symlog: sign(ly)*(exp(|ly|)-1).
   */
  protected double inverseSymlog(double ly)
  {
    if (ly == 0) return 0;
    return Math.signum(ly) * (Math.exp(Math.abs(ly)) - 1);
  }

  /**
   * Update the internal cached scale calculations for the current range and plot height
   */
  protected void updateScale()
  {
    // Skips the update until the axis has a positive length and plot height, leaving earlier
    // cached values in place.
    if (axisLength <= 0 || plotHeight <= 0) return;

    unitsPerPixel = range / plotHeight;
    logRange = Math.log(Math.abs(maxValue / minValue));
    invLogRange = (logRange == 0 ? 0 : 1 / logRange);
    pixelsPerUnit = plotHeight / range;
    // scaleFactor is pixels per tick interval, e.g. plot 400 px, range 100, interval 10 gives 40.
    scaleFactor = plotHeight / (range / getInterval());
    logMin = symlog(minValue);
    logMax = symlog(maxValue);
  }

  /**
   * Given some pixel value, return it on the value (y) axis.
   */
  public double valueDeltaForPixels(double deltaY)
  {
    if (plotHeight <= 0) return 0;
    // delY =  unitsPerPixel * pixels
    return ((maxValue - minValue) / plotHeight * deltaY);
  }

  ///////////////////////////////////////////
  ///// Value Mapping

  public IndicatorLabel findIndicatorAt(double y)
  {
    synchronized (indicatorMap)
    {
      for (Iterator iter = indicatorMap.values().iterator(); iter.hasNext(); )
      {
        IndicatorLabel il = (IndicatorLabel) iter.next();
        if (il.containsY(y))
        {
          return il;
        }
      }
    }
    return null;
  }

  public IndicatorLabel findVisibleIndicatorAt(double y)
  {
    synchronized (indicatorMap)
    {
      for (Iterator iter = indicatorMap.values().iterator(); iter.hasNext(); )
      {
        IndicatorLabel il = (IndicatorLabel) iter.next();
        if (il.containsY(y))
        {
          if (il.isSpecial())
            return il;
        }
      }
    }
    return null;
  }

  /**
   * Get the indicator label identified by the specified id
   *
   * @param id the id of the indicator whose label should be found
   * @return the indicator label, or null if none is registered
   */
  public IndicatorLabel getIndicator(String id)
  {
    synchronized (indicatorMap)
    {
      return (IndicatorLabel) indicatorMap.get(id);
    }
  }

  /**
   * Returns a pixel y including offset and top padding; larger values give smaller y unless
   * inverted. Non-finite input maps to 0.
   */
  public double valueToY(double y)
  {
    if (!Double.isFinite(y)) return 0;

    // A log scale spanning zero uses symlog, sign(y)*ln(1+|y|), so zero and negatives map
    // continuously; e.g. y = -9 gives -ln 10.
    if (isLogScale() && minValue < 0 && maxValue > 0)
    {
      if (inverted)
        return offset + topPadding + (symlog(y) - logMin) / (logMax - logMin) * plotHeight;
      return offset + topPadding + plotHeight - (symlog(y) - logMin) / (logMax - logMin) * plotHeight;
    }

    if (inverted)
    {
      if (isLogScale() && y != 0)
      {
        double cur = Math.log(Math.abs(y * invMin));
        return offset + topPadding + plotHeight * cur * invLogRange;
      }
      else
      {
        return offset + topPadding + (y - minValue) * pixelsPerUnit;
      }
    }

    if (isLogScale() && y != 0)
    {
      if (minValue < 0 || y < 0)
      {
        // This is a log scale/axis that contains negative numbers. Since this is not supported we
        // map positive and negative numbers on both sides of the zero line.
        double negativeZeroY = offset + topPadding + plotHeight - (-1 * minValue) * pixelsPerUnit;
        double cur = Math.log(Math.abs(y * invMin));
        return y < 0 ? (negativeZeroY + plotHeight * cur * invLogRange) : (negativeZeroY - plotHeight * cur * invLogRange);
      }
      else
      {
        // Same as log(y / minValue) / log(maxValue / minValue), using precalculated values
        return offset + topPadding + plotHeight - Math.log(y * invMin) * invLogRange * plotHeight;
      }
    }

    // Linear case: y = minValue lands at offset + topPadding + plotHeight, y = maxValue at offset
    // + topPadding.
    return offset + topPadding + plotHeight - (y - minValue) * pixelsPerUnit;
  }

  /** The pixel y of the value (see valueToY), as the bar painters call it. */
  public double toPixel(double value)
  {
    return valueToY(value);
  }

  /**
   * Inverse of valueToY. The linear branches map over the full axis length between bottomY and
   * topY, which already include padding.
   */
  public double yToValue(double y)
  {
    if (inverted)
    {
      double scale = (y - offset) / axisLength;
      if (isLogScale())
      {
        double curRange;
        curRange = logRange;
        return minValue * Math.exp((y - offset - topPadding) / plotHeight * curRange);
      }
      else
      {
        return scale * (topY - bottomY) + bottomY;
      }
    }

    if (isLogScale() && minValue < 0 && maxValue > 0)
    {
      double mix = -(y - offset - topPadding - plotHeight) / plotHeight * (logMax - logMin) + logMin;
      return inverseSymlog(mix);
    }

    if (isLogScale())
    {
      double scale = (-1 * (y - offset - topPadding - plotHeight)) / (invLogRange * plotHeight);
      return minValue * Math.exp(scale);
    }
    else
    {
      // scale is 1 at pixel offset and 0 at offset + axisLength, so the result runs from topY down
      // to bottomY.
      double scale = 1.0 - (y - offset) / axisLength;
      return scale * (topY - bottomY) + bottomY;
    }
  }

  ///////////////////////////////////////////
  ///// Protected Methods for Axis Management

  public String formatValue(double dval)
  {
    if (Double.isNaN(dval)) return "NaN";
    if (Double.isInfinite(dval)) return "Infinity";

    if (abbreviate)
    {
      // Only positive values above 2.5 trillion or 2.5 billion get T or B; M and K apply to both
      // signs.
      if (dval >= 2.5e12) return Util.formatDouble(Util.roundDouble(dval / 1000000000000.0, 1), 1) + "T";
      if (dval >= 2.5e9) return Util.formatDouble(Util.roundDouble(dval / 1000000000.0, 1), 1) + "B";
      if (dval >= 1e6 || dval <= -1e6) return Util.formatDouble(Util.roundDouble(dval / 1000000.0, 1), 1) + "M";
      if (dval >= 10000 || dval <= -10000) return Util.formatDouble(Util.roundDouble(dval / 1000.0, 1), 1) + "K";
    }

    double inter = this.getInterval();
    // Dividing and multiplying by the interval is meant to trim long decimal tails before
    // formatting.
    dval = (dval / inter) * inter;//rounding errors of long decimals
    return Util.formatDouble(dval, decimalPlaces);
  }

  public String formatTickValue(double dval)
  {
    if (Double.isNaN(dval)) return "NaN";
    if (Double.isInfinite(dval)) return "Infinity";

    if (abbreviate)
    {
      if (dval >= 2.5e12) return Util.formatDouble(Util.roundDouble(dval / 1000000000000.0, 1), 1) + "T";
      if (dval >= 2.5e9) return Util.formatDouble(Util.roundDouble(dval / 1000000000.0, 1), 1) + "B";
      if (dval >= 1e6 || dval <= -1e6) return Util.formatDouble(Util.roundDouble(dval / 1000000.0, 1), 1) + "M";
      if (dval >= 10000 || dval <= -10000) return Util.formatDouble(Util.roundDouble(dval / 1000.0, 1), 1) + "K";
    }

    // Tick values use a tenth of the interval.
    double inter = this.getInterval() / 10.0;
    dval = (dval / inter) * inter;//rounding errors of long decimals
    return Util.formatDouble(dval, decimalPlaces);
  }

  /** A price as the axis labels its ticks. */
  public String formatPrice(double price)
  {
    return formatTickValue(price);
  }

  Span computeTickSpacing(double minValue, double maxValue)
  {
    // Roughly one label per text line of axis length, at least 2.
    int ticks = (int) Math.floor(axisLength / labelHeight);
    double range = (maxValue - minValue);
    double interval = getBaseInterval(range);

    // Sanity check
    if (ticks < 2) ticks = 2;

    double target = (range / ticks);
    // Picks the smallest nice multiple of the base interval that is at least range/ticks; if none
    // is large enough, the first step (1x) is kept.
    double gridInterval = niceSteps[0] * interval;
    for (long i : niceSteps)
    {
      double curTick = i * interval;
      if (target <= curTick)
      {
        gridInterval = curTick;
        break;
      }
    }

    // ratio is how many base intervals make one grid step, e.g. grid 0.5 over base 0.01 gives 50.
    long ratio = Math.round(gridInterval / interval);
    double unitsPerStep = range / interval;
    double pixelsPerStep = axisLength / unitsPerStep;

    double minorInterval = gridInterval;
    List steps = getNiceSteps(ratio);
    for (Iterator iter = steps.iterator(); iter.hasNext(); )
    {
      long val = (Long) iter.next();
      // Uses the first divisor of ratio whose minor step would be wider than 7 pixels; if none
      // qualifies the minor interval equals the grid interval.
      if ((ratio / val) * pixelsPerStep > 7)
      {
        minorInterval = Util.roundDouble(gridInterval / val, Util.getPlaces(interval));
        break;
      }
    }

    // Span holds grid interval in start, minor interval in end, and decimal places in index.
    return new Span(gridInterval, minorInterval, fixedInterval == null ? Util.getPlaces(interval) : Util.getPlaces(getInterval()));
  }

  /**
   * The base interval is four decades below the range, e.g. range 250 gives 0.01 and range 5 gives
   * 0.0001; zero range falls back to 0.01.
   */
  protected double getBaseInterval(double range)
  {
    double interval;
    if (range == 0)
      interval = 0.01;
    else if (range > 1000000000000.d)
      interval = 100000000.d;
    else if (range > 100000000000.d)
      interval = 10000000.d;
    else if (range > 10000000000.d)
      interval = 1000000.d;
    else if (range > 1000000000.d)
      interval = 100000.d;
    else if (range > 100000000.d)
      interval = 10000.d;
    else if (range > 10000000.d)
      interval = 1000.d;
    else if (range > 1000000.d)
      interval = 100.d;
    else if (range > 100000.d)
      interval = 10.d;
    else if (range > 10000.d)
      interval = 1.d;
    else if (range > 1000.d)
      interval = .1d;
    else if (range > 100.d)
      interval = .01d;
    else if (range > 10.d)
      interval = .001d;
    else if (range > 1.d)
      interval = .0001d;
    else if (range > .1)
      interval = .00001d;
    else if (range > .01)
      interval = .000001d;
    else if (range > .001)
      interval = .0000001d;
    else if (range > .0001)
      interval = .00000001d;
    else if (range > .00001)
      interval = .000000001d;
    else
      interval = .00000001d;
    return interval;
  }

  /**
   * Returns the divisors of step from descendingSteps, starting further into the table for small
   * steps so only values up to roughly the step are checked; order follows the table, not strict
   * size.
   */
  protected List getNiceSteps(long step)
  {
    ArrayList nsteps = new ArrayList();
    int start = 0;
    if (step <= 100) start = 40;
    else if (step <= 1000) start = 36;
    else if (step <= 10000) start = 32;
    else if (step <= 100000) start = 28;
    else if (step <= 1000000) start = 24;

    for (int i = start; i < descendingSteps.length; i++)
    {
      long val = descendingSteps[i];
      if (val > step) continue;
      if (step % val == 0) nsteps.add(val);
    }
    return nsteps;
  }

  public double roundToInterval(double v)
  {
    return (Util.roundDouble(Util.round(v, getInterval()), 9));
  }

  public double roundToMinorInterval(double v)
  {
    return (Util.roundDouble(Util.round(v, getInterval() / 10), 9));
  }

  /** A value snapped to the nearest tick of this axis. */
  public double snapToTick(double v)
  {
    return roundToInterval(v);
  }

  /** A price kept as float (a position's average price, say) as a value of this axis. */
  public double toScaleValue(float price)
  {
    return roundToMinorInterval(price);
  }

  /**
   * The value distance of the given number of minor ticks at the current spacing; negative for a
   * negative count.
   */
  public double computeTickSpacing(double ticks)
  {
    Span span = tickSpacing;
    if (span == null || span.end == 0) span = computeTickSpacing(getMinValue(), getMaxValue());
    return ticks * span.end;
  }

  /**
   * Get the appropriate step value based on the specified values - we need to be careful to have
   * our points align so major grid labels always get drawn.
   */
  protected List getGridValues(int count, double interval, double minorInterval, int decimalPlaces)
  {
    // With very many minor steps the grid jumps to multiples of the interval so the layout loop
    // stays bounded; below 500 the computed intervals are used as is.
    if (count > 10000000)
      return Util.list(Util.roundDouble(interval * 10, decimalPlaces), Util.roundDouble(interval * 100000, decimalPlaces));
    else if (count > 1000000)
      return Util.list(Util.roundDouble(interval * 10, decimalPlaces), Util.roundDouble(interval * 10000, decimalPlaces));
    else if (count > 100000)
      return Util.list(Util.roundDouble(interval * 10, decimalPlaces), Util.roundDouble(interval * 1000, decimalPlaces));
    else if (count > 10000)
      return Util.list(Util.roundDouble(interval * 10, decimalPlaces), Util.roundDouble(interval * 100, decimalPlaces));
    else if (count > 1000)
      return Util.list(Util.roundDouble(interval * 10, decimalPlaces), Util.roundDouble(interval * 10, decimalPlaces));
    else if (count > 500)
      return Util.list(Util.roundDouble(interval * 5, decimalPlaces), Util.roundDouble(interval * 10, decimalPlaces));
    else
      return Util.list(interval, minorInterval);
  }

  /**
   * Returns whether or not this Axis is dirty and needs to be recalculated.
   * Any time the Axis has been altered by changing a display setting or by a call to setRange, this
   * method will return true until the Axis has actually been recalculated.
   *
   * @return true if this Axis needs to be recalculated
   */
  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * Cause this axis to repaint its entire layout on the next paint event by setting the dirty flag
   *
   * @param dirty set true to signal entire axis re-layout
   */
  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  public boolean isLogScale()
  {
    return false;
  }

  /**
   * Layout this ChartAxis by calculating gridline intervals, rendering
   * geometry and layoutCache this axis's tick marks and values.
   */
  public void initializeLayout()
  {
    // Lays out grid labels and minor ticks only when dirty and the axis is longer than 10 pixels;
    // clearing the flag first means an early return below leaves the old grid lines in place until
    // the next change marks the axis dirty again.
    if (!dirty || axisLength <= 10) return;
    dirty = false;
    labelStyle = new TextStyle(AppSettings.getVerticalAxisFont(), chart.getChartTheme().AXIS_TEXT);

    Span span = computeTickSpacing(getMinValue(), getMaxValue());
    tickSpacing = span;
    // A zero major or minor tick interval would make the stepping loop below never advance, so
    // layout stops here.
    if (span.end == 0 || span.start == 0) return;

    // Grid bounds come from the pixel extremes of the axis, so they include the padding; pixel
    // offset maps to the top value and offset + axisLength to the bottom value, which makes dist
    // positive on a normal axis.
    double gridStartValue = (roundToInterval(yToValue(offset)));
    double gridStopValue = (roundToInterval(yToValue(offset + getAxisLength())));
    // Two extra places beyond the interval's precision keep repeated subtraction of minorInterval
    // from drifting, for example 0.1 stepping stays exact at 0.001 resolution.
    int decimalPlaces = span.index + 2;

    if (!isFiniteValue(gridStartValue) || !isFiniteValue(gridStopValue)) return;
    // A span narrower than 1e-8 cannot yield distinct grid values, so nothing is laid out.
    if (Math.abs(gridStartValue - gridStopValue) < .00000001d) return;

    int maxIterations;
    double minorInterval, majorInterval;
    double dist = gridStartValue - gridStopValue;
    int count = (int) Math.floor(dist / span.end);
    // Determine the minor and major intervals
    List gridValues = getGridValues(count, span.end, span.start, decimalPlaces);
    minorInterval = (Double) gridValues.get(0);
    majorInterval = (Double) gridValues.get(1);

    // First minor value is the smallest multiple of minorInterval at or above the top value, e.g.
    // top 10.37 with minor 0.25 starts at 10.5; it is above the visible top and gets filtered by
    // pixel position in the loop.
    double value = minorInterval * Math.ceil(gridStartValue / minorInterval);
    double majorValue = Util.roundDouble(majorInterval * Math.ceil(gridStartValue / majorInterval), decimalPlaces);
    // round off the minor initial value
    value = Util.roundDouble(value, decimalPlaces);

    // Ten extra iterations allow for the start value being rounded up past the top and the stop
    // rounding down.
    maxIterations = (int) Math.floor(dist / minorInterval) + 10;
    // Coarsens both intervals by 2 and then by 5 (10x total) before giving up, so a very wide
    // range does not produce hundreds of thousands of steps.
    if (maxIterations > 100000)
    {
      majorInterval *= 2;
      minorInterval *= 2;
      maxIterations = (int) Math.floor(dist / minorInterval) + 10;
      if (maxIterations > 100000)
      {
        majorInterval *= 5;
        minorInterval *= 5;
        maxIterations = (int) Math.floor(dist / minorInterval) + 10;
      }
    }

    if (maxIterations > 100000)
    {
      Util.log.warning("VerticalAxis::layout() maxIterations too high! " + maxIterations
          + " minorInterval: " + minorInterval + " majorInterval: " + majorInterval
          + " decimalPlaces: " + span.index + " minValue: " + gridStopValue + " maxValue: "
          + gridStartValue + " value: " + value + " majorValue: " + majorValue
          + " min: " + minValue + ", " + maxValue);
      return;
    }

    ArrayList mTicks = new ArrayList();
    ArrayList lines = new ArrayList();

    // count is the number of major steps across the span; zero means the span is smaller than one
    // major interval and no labels or ticks are produced.
    if (count != 0 && dist != 0)
    {
      int iter = 0;
      double yCurPix = valueToY(value) - offset;
      // maxY keeps ticks out of the last 6 pixels and minYInc out of the first 4 pixels; lastValue
      // + minYInc keeps ticks at least 4 pixels apart.
      double maxY = axisLength - 6; // leave a margin at the bottom of the axis
      double heightBuffer = 8;
      double minYInc = 4;

      // Step through the minor values and lay out the major grid line labels
      double lastMajorValue = -1000, lastValue = -1000;
      double textHeight = labelHeight;
      while (value >= gridStopValue)
      {
        boolean drawLine = yCurPix >= minYInc && yCurPix < maxY && yCurPix > lastValue + minYInc;
        // When inverted, y grows as values fall, so the spacing test against lastValue would
        // always fail; only the bounds check is kept.
        if (inverted) drawLine = yCurPix >= minYInc && yCurPix < maxY;
        if (drawLine)
        {
          // Exact equality with majorValue relies on both being rounded to the same decimalPlaces
          // each step.
          if (value != majorValue) // major values get a label instead of a minor tick
            mTicks.add(Double.valueOf(yCurPix));
          lastValue = yCurPix;
        }
        if (value == majorValue)
        {
          double curTextY = yCurPix + (textHeight / 2) - 1;
          // A label is placed only if its text top clears the previous label by the text height
          // plus an 8-pixel buffer, so crowded major values are skipped rather than overlapped.
          boolean doIt = curTextY > lastMajorValue + textHeight + heightBuffer;
          if (inverted && lastMajorValue != -1000)
            doIt = curTextY < lastMajorValue + textHeight + heightBuffer;
          if (doIt)
          {
            // Values within one interval of zero are snapped to zero so rounding noise does not
            // print as e.g. -0.00.
            if (Math.abs(value) < getInterval()) value = 0;
            String sval = formatValue(value);
            TextLabel label = new TextLabel(yCurPix, sval, labelStyle);
            lines.add(label);
            lastMajorValue = curTextY;
            lastValue = yCurPix;
            // Caps the label list at 201 entries as a guard against a runaway layout.
            if (lines.size() > 200)
            {
              Util.log.warning("********* Too Many Gridlines! ************");
              Util.log.warning("${ai.interval} ${ai.minorInterval} ${ai.decimalPlaces}");
              Util.log.warning("Max Value: $max Min Value: $min");
              Util.log.warning("********* Too Many Gridlines! End ************");
              break;
            }
          }
        }
        // Keeps majorValue at or just below the current value so the equality test above meets
        // each major value while walking down.
        if (value <= majorValue) majorValue = Util.roundDouble(majorValue - majorInterval, decimalPlaces);
        value -= minorInterval;
        value = Util.roundDouble(value, decimalPlaces);
        yCurPix = valueToY(value) - offset;
        if (iter > maxIterations)
        {
          Util.log.warning("VerticalAxis::layout() too many iterations! max: $maxIterations minorInterval: $minorInterval majorInterval: $majorInterval decimalPlaces: ${ai.decimalPlaces} minValue: $min maxValue: $max value: $value majorValue: $majorValue");
          break;
        }
        iter++;
      }
    }
    // The new lists are swapped in whole, so painting never sees a partly built list.
    gridLines = lines;
    minorTicks = mTicks;
  }

  protected double getTextWidth(String s)
  {
    return labelStyle.strWidth(s);
  }

  /**
   * Get the width (in pixels) required for this axis - the widest of the two values
   *
   * @return the width required for this axis
   */
  public double getAxisWidth()
  {
    return computeAxisWidth(getBottomY(), getTopY());
  }

  /**
   * Get the width (in pixels) required for this axis - the widest of the two values
   *
   * @param bottom the bottom value of the axis
   * @param top    the top value of the axis
   * @return the width required for this axis
   */
  public double computeAxisWidth(double bottom, double top)
  {
    Span ticks = tickSpacing;
    if (bottom != getBottomY() || top != getTopY())
    {
      ticks = computeTickSpacing(bottom, top);
    }

    // Width is taken from the widest of the top label and, when values go negative, the bottom
    // label, plus 12 or 13 pixels of margin.
    String s = formatValue(calcTopLabel(ticks, top));
    double width = getTextWidth(s);

    if (bottom < 0)
    {
      s = formatValue(calcBottomLabel(ticks, bottom));
      double w2 = getTextWidth(s);
      if (w2 > width) width = w2;
    }

    if (chart.getAxisStyle() == Enums.AxisStyle.SIMPLE)
      width += 12;
    else
      width += 13;

    return width;
  }

  protected double calcTopLabel(Span ticks, double top)
  {
    if (Math.abs(ticks.start) <= .00000001d || !isFiniteValue(ticks.start))
    {
      // 9999 is returned as a width placeholder when the range is zero.
      if (getRange() == 0) return 9999;
      return top;
    }

    if (!isFiniteValue(top))
    {
      Util.log.warning("_calcTopLabel() invalid top value: " + top);
      Util.printStackTrace();
      return 9999;
    }
    try
    {
      double topValue = ticks.start * Math.floor(top / ticks.start);
      double topY = valueToY(topValue);
      // Keeps the top label only if it sits at least 5 pixels below the axis top, otherwise uses
      // one step lower.
      if (topY >= 5)
        return topValue;
      return topValue - ticks.start;
    }
    catch (Exception exc)
    {
      Util.log.warning("_calcTopLabel exception: $exc $top ${axis.interval}");
      exc.printStackTrace();
      if (getRange() == 0) return 9999;
      return top;
    }
  }

  protected double calcBottomLabel(Span ticks, double bottom)
  {
    if (Math.abs(ticks.start) <= .00000001d || !isFiniteValue(ticks.start))
    {
      if (getRange() == 0) return 9999;
      return bottom;
    }
    if (!isFiniteValue(bottom))
    {
      Util.log.warning("_calcBottomLabel() invalid bottom value: " + bottom);
      return 0;
    }
    if (ticks.start == 0) return 0;
    try
    {
      double bottomValue = ticks.start * Math.ceil(bottom / ticks.start);
      double topY = valueToY(bottomValue);
      // Keeps the bottom label only if it is within 5 pixels of the axis end, otherwise uses one
      // step higher.
      if (topY >= axisLength - 5)
        return bottomValue;
      return bottomValue + ticks.start;
    }
    catch (Exception exc)
    {
      Util.log.warning("_calcBottomLabel exception: $exc $bottom ${axis.interval}");
      exc.printStackTrace();
      if (getRange() == 0) return 9999;
      return bottom;
    }
  }

  boolean isFiniteValue(double v)
  {
    return Double.isFinite(v);
  }

  static final long[] niceSteps = {1, 2, 5, 10, 20, 25, 50, 100, 200, 250, 500,
      1000, 2000, 2500, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 250000, 500000, 1000000,
      2000000, 2500000, 5000000, 10000000, 20000000, 25000000, 50000000, 100000000, 200000000, 250000000, 500000000,
      1000000000, 2000000000, 2500000000L, 5000000000L, 10000000000L, 20000000000L, 25000000000L, 50000000000L, 100000000000L, 200000000000L, 250000000000L, 500000000000L,
      1000000000000L, 2000000000000L, 2500000000000L, 5000000000000L, 10000000000000L, 20000000000000L, 25000000000000L, 50000000000000L
  };
  /**
   * Not sorted: searched from an index chosen by getNiceSteps, and divisors are taken in this
   * table's order.
   */
  static final long[] descendingSteps = {10000000000000L, 5000000000000L, 250000000000L, 200000000000L, 1000000000000L, 500000000000L, 25000000000L, 20000000000L, 100000000000L, 50000000000L, 2500000000L, 2000000000L,
      10000000000L, 5000000000L, 250000000L, 200000000L, 1000000000L, 500000000L, 25000000L, 20000000L, 100000000L, 50000000L, 2500000L, 2000000L, 1000000L, 500000L, 250000L, 200000L, 100000L, 50000L, 25000L, 20000L, 10000L, 5000L, 2500L, 2000L, 1000L, 500L, 250L, 200L, 100L, 64, 50, 32, 25, 20, 16, 10, 8, 5, 4, 3, 2};

  static final long[] minorSteps = {1, 2, 5, 10, 15, 20, 25, 50, 100, 200, 250, 500,
      1000, 2000, 2500, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 250000, 500000, 1000000,
      2000000, 2500000, 5000000, 10000000, 20000000, 25000000, 50000000, 100000000, 200000000, 250000000, 500000000, 1000000000};
  static final long[] alignedSteps = {1, 2, 4, 8, 16, 20, 40, 80, 200, 400, 800, 2000, 4000,
      8000, 20000, 40000, 80000, 200000, 400000, 800000};
}
