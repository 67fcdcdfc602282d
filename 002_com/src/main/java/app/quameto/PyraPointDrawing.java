/*
 * Draws a Pyrapoint from one origin point. calculateLevels walks forward from the origin's bar in
 * cycles whose length in bars is the square root of the scaled origin price. Within each cycle it
 * steps levels up and down by fixed root increments until they pass the cycle's highest high and
 * lowest low. Each step becomes a PyraPointLevel, which converts its stored times and levels to
 * screen points in computeBounds. updateGeometry rebuilds the list only when it is empty or a new
 * last bar has appeared, and otherwise just recomputes points; moving the origin handle also
 * rebuilds it. The levels read line styles, font and flags from this object's fields while
 * drawing.
 */
package app.quameto;

import app.bars.Bar2;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import settings.FontSetting;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.scene.control.ContextMenu;

/**
 * Implements the Pyrapoint drawing, which is defined by a single origin point.
 */
public class PyraPointDrawing extends MultiPointDrawing
{
  /**
   * The single control point, stored under the key origin that PyraPointHandler writes; its bar
   * index and price anchor every level.
   */
  LabeledPoint origin = new LabeledPoint(this);
  LineInfo hLineInfo, vLineInfo, udLineInfo, ddLineInfo;
  FontSetting font;
  double degrees;
  boolean showDegrees, linearTime;

  /**
   * Replaced by a freshly built list on each rebuild rather than edited in place.
   */
  private List levels = new ArrayList();
  /**
   * Start time of the last bar when the levels were last built; isStale compares it with the
   * current last bar.
   */
  private long lastBarTime = 0;

  PyraPointDrawing(ComponentModel input, ChartGraph graph)
  {
    super(input, graph);
    labels = Map.of("origin", origin);
    Util.add(items, origin);
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    hLineInfo = (LineInfo)settings.get("hline");
    vLineInfo = (LineInfo)settings.get("vline");
    udLineInfo = (LineInfo)settings.get("udline");
    ddLineInfo = (LineInfo)settings.get("ddline");
    font = (FontSetting)settings.get("font");
    degrees = settings.getDouble("degrees");
    showDegrees = settings.is("showDegrees");
    linearTime = settings.is("linearTime");
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D point)
  {
    addAction(menu, Enums.Action.SHOW_INFO);
  }

  @Override
  public boolean hitTest(Point2D point)
  {
    // Check if any of the rays are selected
    for(PyraPointLevel level:(List<PyraPointLevel>)levels)
    {
      // Any level's lines count as a hit before the handles are tested.
      if (level.containsPoint(point.getX(), point.getY()))
        return true;
    }
    return super.hitTest(point);  // Check base class (handles, etc)
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    // A full rebuild happens only when there are no levels or a new bar has arrived; otherwise the
    // existing levels are just reprojected to pixels.
    if (isStale())
      calculateLevels();
    else
      updateLevels();
    super.updateGeometry();
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    paintHandles(g);
    for(PyraPointLevel level:(List<PyraPointLevel>)levels)
    {
      level.draw(g);
    }
  }

  @Override
  public void onHandleMoved(ResizeHandle h)
  {
    super.onHandleMoved(h);
    // Every level depends on the origin, so moving it rebuilds the whole list.
    calculateLevels();
  }

  /**
   * Picks a power-of-ten factor that brings the price roughly into 100 to 1000 before roots are
   * taken: 0.05 gives 10000 (scaled to 500), 25 gives 10 (250), and 50000 gives 0.01 (500). The
   * bounds are uneven, so exactly 1000 falls through to 1 while exactly 10000 gets 0.1. Zero and
   * negative prices take 100000.
   */
  static double getPriceMultiplier(double price)
  {
    if (price >= 100 && price < 1000)
      return 1;
    else if (price < 0.01)
      return 100000;
    else if (price < 0.1)
      return 10000;
    else if (price < 1)
      return 1000;
    else if (price < 10)
      return 100;
    else if (price < 100)
      return 10;
    else if (price >= 1000000)
      return .0001;
    else if (price > 100000)
      return .001;
    else if (price > 10000)
      return .01;
    else if (price > 1000)
      return .10;
    return 1;
  }

  /**
   * Steps up on a square-root scale: take the root of the rounded scaled value, add a quarter of
   * degrees, square it, then unscale. For 25 with factor 10 and degrees 1: root 250 = 15.81, plus
   * 0.25 gives 16.06, squared is 257.97, and dividing by 10 gives 25.80.
   */
  static double getUpperLevel(double priceInPixels, double relPx, double degrees)
  {
    double x = Math.sqrt(Math.round(priceInPixels*relPx)) + (degrees*.25);
    x = (x*x)/relPx;
    return x;
  }

  /**
   * Mirror of getUpperLevel that subtracts the quarter step. Because the difference is squared, a
   * root smaller than the step still gives a positive value.
   */
  static double getLowerLevel(double priceInPixels, double relPx, double degrees)
  {
    double x = Math.sqrt(Math.round(priceInPixels*relPx)) - (degrees*.25);
    x = (x*x)/relPx;
    return x;
  }

  /**
   * Gives a cycle length in bars: the square root of the rounded scaled value, rounded to whole
   * bars when linearTime is on. For 25 with factor 10 that is sqrt(250) = 15.81, or 16 bars with
   * linearTime.
   */
  protected double getRoundedRoot(double priceInPixels, double relPx, double degrees)
  {
    // This should be the price (in relpx notation) that is closest to the price of our base point as
    // defined by an integer square root
    priceInPixels = Math.round(priceInPixels*relPx);
    if (linearTime)
      priceInPixels = Math.round(Math.sqrt(priceInPixels));
    else
      priceInPixels = Math.sqrt(priceInPixels);
    return priceInPixels;
  }

  private boolean isStale()
  {
    if (Util.isEmpty(levels))
      return true;  // No levels
    List<Bar2> bars = getBars();
    // With no bars calculateLevels could not run, so the current list is kept.
    if (Util.isEmpty(bars))
      return false;
    if (bars.get(bars.size()-1).getStartTime() != lastBarTime)
      return true;
    return false;
  }

  private void updateLevels()
  {
    List list = this.levels;
    if (Util.isEmpty(list)) return;

    for(PyraPointLevel level:(List<PyraPointLevel>)list)
    {
      level.computeBounds();
    }
  }

  protected void calculateLevels()
  {
    List<Bar2> bars = getBars();
    // Without bars the previous levels stay in place.
    if (Util.isEmpty(bars)) return;
    List list = new ArrayList<>();
    double bi = ChartUtil.findBarIndex(bars, origin.getBarIndex());
    // If the origin's bar is not among the loaded bars, the levels are cleared.
    if (bi < 0)
    {
      this.levels = list;
      updateLevels();
      return;
    }

    double price = origin.getPrice();
    double bpx = getChartPanel().getChartWindow().getBarWidth();
    // Converts the setting to root steps: 45 degrees gives 1, a root step of 0.25 per level, and
    // the default 2 degrees gives a step of about 0.011.
    double degrees = this.degrees / 45.0;

    // this is the start of pivot point levels. for horizontal range up then down
    double time = timeToX(bars.get((int)bi).getStartTime());

    // Each pass handles one cycle of roundedRoot bars from bi. Price does not change inside the
    // loop, so every cycle spans the same number of bars until bi passes the last bar.
    while(bi < bars.size())
    {
      double relPx = getPriceMultiplier(price);
      double roundedRoot = getRoundedRoot(price, relPx, degrees);

      // The cycle's highest high and lowest low, in pixels, bound how far the levels move in this
      // cycle.
      double levelHigh = valueToPixels(getHighestHigh((int)Math.floor(bi), (int)Math.round(bi+roundedRoot)));
      double levelLow = valueToPixels(getLowestLow((int)Math.floor(bi), (int)Math.round(bi+roundedRoot)));

      long startTime = xToTime(time);
      long endTime = xToTime(time + (roundedRoot*bpx));

      // angle counts cumulative degrees from the origin; each level is labelled with its start and
      // end angle.
      double angle =0;
      double shiftX=time, shiftLength = (roundedRoot*bpx);

      // this is up level then down
      // going from shortest to longest so not going less than base point
      double upperLevel = valueToPixels(price);
      while(upperLevel < levelHigh)  // do to top of the bar
      {
        double nextUpperLevel = valueToPixels(getUpperLevel(upperLevel, relPx, degrees));
        // Stops if a step does not move the level, which would otherwise never end the walk.
        if (nextUpperLevel <= upperLevel) break;
        long shiftedEndTime = endTime;
        // Without linear time each level's span is shifted by its own root in bars, so later
        // levels start further right. With linear time all levels share the cycle's start and end.
        if (!linearTime)
        {
          startTime = xToTime(shiftX);
          endTime = xToTime(shiftX + shiftLength);
          double levelRoot = getRoundedRoot(nextUpperLevel, relPx, degrees);
          double nextShiftX = shiftX + (levelRoot*bpx);
          shiftedEndTime = xToTime(nextShiftX);
          shiftX = nextShiftX - shiftLength;
          shiftLength = (levelRoot*bpx);
        }
        // A level is kept only when it overlaps the cycle's range between low and high.
        if ((nextUpperLevel >= levelLow && upperLevel <= levelHigh) || upperLevel >= levelLow)
          list.add(new PyraPointLevel(this, upperLevel, nextUpperLevel, startTime, endTime, shiftedEndTime, angle, angle+this.degrees));
        upperLevel = nextUpperLevel;
        angle+=this.degrees;
      }

      // this is down level
      // going from shortest to longest so not going less than base point
      double lowerLevel = valueToPixels(price);
      // The downward walk restarts from the origin price with its own angle and time shift.
      angle = 0;
      shiftX=time;
      shiftLength = (roundedRoot*bpx);
      while(lowerLevel > levelLow)  // do to bottom of the bar
      {
        double nextLowerLevel = valueToPixels(getLowerLevel(lowerLevel, relPx, degrees));
        if (nextLowerLevel >= lowerLevel) break;
        long shiftedEndTime = endTime;
        if (!linearTime)
        {
          startTime = xToTime(shiftX);
          endTime = xToTime(shiftX + shiftLength);
          double levelRoot = getRoundedRoot(nextLowerLevel, relPx, degrees);
          double nextShiftX = shiftX + (levelRoot*bpx);
          shiftedEndTime = xToTime(nextShiftX);
          shiftX = nextShiftX - shiftLength;
          shiftLength = (levelRoot*bpx);
        }
        if ((nextLowerLevel <= levelHigh && lowerLevel >= levelLow) || lowerLevel <= levelHigh)
          list.add(new PyraPointLevel(this, lowerLevel, nextLowerLevel, startTime, endTime, shiftedEndTime, angle, angle+this.degrees));
        lowerLevel = nextLowerLevel;
        angle+=this.degrees;
      }

      // adjust beginning time and index for next occurrence of boundary values
      bi += roundedRoot;
      time += roundedRoot*bpx;
    }

    // Tolerance for matching times: one minute, or one bar interval when bars have a fixed size.
    long range = 60000L;
    BarSize period = getBarSize3();
    if (period.isFixedSize())
      range = period.getIntervalMinutes() * 60000L;
    // now if a point overlaps another point... dont show the text anchors... hope i didn't miss the part where we order by y axis
    for(int n=0; n < list.size(); n++)
    {
      PyraPointLevel l0 = (PyraPointLevel)list.get(n);
      for(int k=n+1; k < list.size(); k++)
      {
        PyraPointLevel l1 = (PyraPointLevel)list.get(k);
        if (Math.abs(l1.time1-l0.time2) <= range) // factor in 1 minute... should be compared against the time range... sometimes differs by only few second
        {
          if (l0.price1 == l1.price1 || l0.price1 == l1.price2)
            l0.hideStartLabel = true;
          if (l0.price2 == l1.price1 || l0.price2 == l1.price2)
            l0.hideEndLabel = true;
        }
      }
    }

    this.levels = list;
    // Recorded so isStale can tell when a new bar arrives.
    this.lastBarTime = bars.get(bars.size()-1).getStartTime();
    // New levels need pixel points before they can be painted or hit-tested.
    updateLevels();
  }

  /**
   * Formats angle labels with up to three decimals; US symbols keep the decimal point a dot in
   * every locale.
   */
  static DecimalFormat priceFormat = new DecimalFormat("#####0.###", DecimalFormatSymbols.getInstance(Locale.US));
}
