/*
 * Builds and paints vertical chart markers at the points of planetary cycles. The static
 * create...Cycle methods turn a start date into timestamps. startOfCycle first steps back by whole
 * periods until the year falls before 2000. Each loop pass then adds a figure at the cycle start
 * and, depending on the Planets aspect flags, more figures at fixed fractions of the period. Each
 * figure's layout builds its line and date labels from the context's time-to-pixel mapping, and
 * draw then paints the line, a glyph with the aspect label, and the dates. All date arithmetic
 * shares the one Planets.calendar, so each static method clears it before use.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A figure positioned by one timestamp. layout caches its geometry in line, topLabel and
 * bottomLabel, which draw and contains then reuse.
 */
class PlanetCycleFigure extends Figure {
  /**
   * Receives every figure the constructor creates, across all planets. contains scans this whole
   * list, not just the receiver.
   */
  static List instances = new ArrayList();

  /**
   * Cycle point in epoch milliseconds, which layout maps to an x coordinate.
   */
  long startTime = 0L;
  /**
   * Aspect value whose text after its first underscore becomes label.
   */
  Planets.Planet aspect = null;
  /**
   * Picks which glyph method draw calls, together with the matching Planets.show flag.
   */
  Planets.Planet planet = null;
  /**
   * Aspect text drawn over the glyph, e.g. 90° when the aspect's toString is MARS_90.
   */
  String label = "";

  /**
   * Vertical line across the chart bounds at startTime. It is null until layout runs or when
   * layout found the time right of the bounds; draw then skips the figure and contains skips it.
   */
  Line2D line;
  /**
   * Both labels hold the same formatted date, one at the top and one at the bottom of the chart.
   * They are set only by layout, so draw depends on a prior layout.
   */
  Text topLabel, bottomLabel;

  /**
   * Registering in instances is the last step, so the figure is listed even if the caller drops
   * the reference; a null aspect throws at toString before registration.
   */
  PlanetCycleFigure(long startTime, Planets.Planet planet, Planets.Planet aspect) {
    this.aspect = aspect;
    String s = this.aspect.toString();
    // Without an underscore, indexOf gives -1 and +1 gives 0, so the whole text is kept. For
    // MARS_90 it gives 4, so the label is 90 plus the degree sign.
    this.label = s.substring(s.indexOf("_") + 1) + "°";
    this.planet = planet;
    this.startTime = startTime;
    instances.add(this);
  }

  /**
   * Hides figures whose time lies before the first visible bar. Every other figure reports
   * visible, at latest data or not. Times past the right edge are culled by layout and draw.
   */
  @Override
  public boolean isVisible(DrawContext ctx) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    if (startTime < series.getVisibleStartTime()) return false;
    if (series.isLatestData()) return true;
    return true;
  }

  /**
   * Hit test: after this figure's own visibility check, it returns true when the point lies within
   * 6 pixels, per Util.distanceFromLine, of any registered figure's laid-out line.
   */
  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    if (!isVisible(ctx)) return false;
    for (int i = 0; i < instances.size(); i++) {
      PlanetCycleFigure fig = (PlanetCycleFigure) instances.get(i);
      // Lines left null by layout are passed over, so figures beyond the right edge never match.
      if (fig.line != null && Util.distanceFromLine(x, y, fig.line) < 6) {
        return true;
      }
    }
    return false;
  }

  /**
   * Rebuilds the geometry from the current context on every call. Only the x of the translated
   * point is used. Synchronized on the figure, so two layouts of one figure don't interleave their
   * field writes.
   */
  @Override
  public synchronized void layout(DrawContext ctx) {
    // MMM:dd:hh:mm gives the month abbreviation, day, 12-hour clock hour and minutes. In an
    // English locale, 14:30 on March 5 becomes Mar:05:02:30.
    SimpleDateFormat format = new SimpleDateFormat("MMM:dd:hh:mm");
    Rectangle bounds = ctx.getBounds();
    Point2D pT = ctx.translate(startTime, 0);
    // A time right of the visible area leaves line null and the labels as they were, so draw
    // returns early.
    if (pT.getX() > bounds.getMaxX()) {
      line = null;
      return;
    }
    // Spans the full height of bounds at the translated x.
    line = new Line2D.Double(pT.getX(), bounds.y, pT.getX(), bounds.getMaxY());
    topLabel = new Text(format.format(Long.valueOf(startTime)), Planets.textFont, new Insets(1, 3, 1, 1), false);
    // Labels begin 10 pixels right of the line; the top one sits 2 pixels below the top edge.
    topLabel.setLocation(pT.getX() + 10, bounds.getY() + 2);
    bottomLabel = new Text(format.format(Long.valueOf(startTime)), Planets.textFont, new Insets(1, 3, 1, 1), false);
    // Subtracting the label's own height keeps its bottom 2 pixels above the lower edge.
    bottomLabel.setLocation(pT.getX() + 10, bounds.getMaxY() - bottomLabel.getHeight() - 2);
  }

  /**
   * Paints the cycle line first, then the bottom glyph and date, then the top glyph and date. Each
   * group is gated by its own Planets flag.
   */
  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    Rectangle bounds = ctx.getBounds();
    // Returns early when layout never produced a line, or when the cached x now lies past the
    // right edge of the current bounds.
    if (line == null || line.getX1() > bounds.getMaxX()) {
      return;
    }

    int x = 0;
    int y = 0;
    // The line uses the shared cycle stroke and color. When the line is disabled, glyphs and
    // labels still draw.
    if (Planets.cycleLine.isEnabled()) {
      g.setStroke(Planets.cycleLine.getStroke());
      g.setColor(Planets.cycleColor);
      g.draw(line);
    }
    if (Planets.showBottomLabels) {
      // The glyph origin sits 8 pixels left of the line and 28 pixels above the bottom edge.
      x = (int) line.getX1() - 8;
      y = (int) bounds.getMaxY() - 28;
      // A glyph needs both its show flag and a matching planet field, so at most one glyph draws
      // per position.
      if (Planets.showMars) {
        if (planet.equals(Planets.Planet.MARS)) {
          this.drawMars(g, x, y, label);
        }
      }
      if (Planets.showMercury) {
        if (planet.equals(Planets.Planet.MERCURY)) {
          this.drawMercury(g, x, y, label);
        }
      }
      if (Planets.showVenus) {
        if (planet.equals(Planets.Planet.VENUS)) {
          this.drawVenus(g, x, y, label);
        }
      }
      if (Planets.showJupiter) {
        if (planet.equals(Planets.Planet.JUPITER)) {
          this.drawJupiter(g, x, y, label);
        }
      }
      if (Planets.showSaturn) {
        if (planet.equals(Planets.Planet.SATURN)) {
          this.drawSaturn(g, x, y, label);
        }
      }
      if (Planets.showUranus) {
        if (planet.equals(Planets.Planet.URANUS)) {
          this.drawUranus(g, x, y, label);
        }
      }
      if (Planets.showNeptune) {
        if (planet.equals(Planets.Planet.NEPTUNE)) {
          this.drawNeptune(g, x, y, label);
        }
      }
      if (Planets.showPluto) {
        if (planet.equals(Planets.Planet.PLUTO)) {
          this.drawPluto(g, x, y, label);
        }
      }
      // The date draws whenever bottom labels are on, even when a show flag hid the glyph.
      bottomLabel.draw(g);
    }

    if (Planets.showTopLabels) {
      x = (int) line.getX1() - 8;
      // Top glyphs sit 6 pixels below the top edge, at the same x as the bottom ones.
      y = (int) bounds.getY() + 6;
      if (Planets.showMars) {
        if (planet.equals(Planets.Planet.MARS)) {
          this.drawMars(g, x, y, label);
        }
      }
      if (Planets.showMercury) {
        if (planet.equals(Planets.Planet.MERCURY)) {
          this.drawMercury(g, x, y, label);
        }
      }
      if (Planets.showVenus) {
        if (planet.equals(Planets.Planet.VENUS)) {
          this.drawVenus(g, x, y, label);
        }
      }
      if (Planets.showJupiter) {
        if (planet.equals(Planets.Planet.JUPITER)) {
          this.drawJupiter(g, x, y, label);
        }
      }
      if (Planets.showSaturn) {
        if (planet.equals(Planets.Planet.SATURN)) {
          this.drawSaturn(g, x, y, label);
        }
      }
      if (Planets.showUranus) {
        if (planet.equals(Planets.Planet.URANUS)) {
          this.drawUranus(g, x, y, label);
        }
      }
      if (Planets.showNeptune) {
        if (planet.equals(Planets.Planet.NEPTUNE)) {
          this.drawNeptune(g, x, y, label);
        }
      }
      if (Planets.showPluto) {
        if (planet.equals(Planets.Planet.PLUTO)) {
          this.drawPluto(g, x, y, label);
        }
      }
      // The line check above means layout has run, so topLabel is set here.
      topLabel.draw(g);
    }
  }

  /**
   * Paints a 22 by 10 rounded bar in the planet color 4 pixels below y, then a 36 point bold glyph
   * over it, then the aspect label in labelColor. drawNeptune, drawUranus, drawSaturn and
   * drawJupiter follow the same steps and differ only in color, glyph and small offsets.
   */
  private void drawPluto(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.plutoColor);
    g.fillRoundRect(x, y + 4, 22, 10, 4, 4);
    g.setFont(new Font("", Font.BOLD, 36));
    g.drawString("\u2647", x - 9, y + 22);
    // store the label calculation
    int xAdjust = 0;
    // Shorter labels move further right: 1 character by 6 pixels, 2 characters such as 0° by 4, 3
    // characters such as 90° not at all. Four characters, such as 180°, match no case and stay at
    // x.
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    // Subtracting the negative adjustment moves the text right, so a 0° label for x 100 is drawn
    // at 104.
    x = x - xAdjust;
    // A baseline 13 pixels down puts the 10 point text over the bar, which spans y+4 to y+14.
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * Same steps as drawPluto, with Neptune's color and the glyph baseline at y+20.
   */
  private void drawNeptune(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.neptuneColor);
    g.fillRoundRect(x, y + 4, 22, 10, 4, 4);
    g.setFont(new Font("", Font.BOLD, 36));
    g.drawString("\u2646", x - 9, y + 20);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * As drawPluto, but the glyph baseline is y+18 and the label baseline is y+12, one pixel above
   * the other methods.
   */
  private void drawUranus(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.uranusColor);
    g.fillRoundRect(x, y + 4, 22, 10, 4, 4);
    g.setFont(new Font("", Font.BOLD, 36));
    g.drawString("\u2645", x - 9, y + 18);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    y = y + 12;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * As drawPluto, with Saturn's color and the glyph baseline at y+18.
   */
  private void drawSaturn(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.saturnColor);
    g.fillRoundRect(x, y + 4, 22, 10, 4, 4);
    g.setFont(new Font("", Font.BOLD, 36));
    g.drawString("\u2644", x - 9, y + 18);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * As drawSaturn, with the glyph one pixel further left, at x-10.
   */
  private void drawJupiter(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.jupiterColor);
    g.fillRoundRect(x, y + 4, 22, 10, 4, 4);
    g.setFont(new Font("", Font.BOLD, 36));
    g.drawString("\u2643", x - 10, y + 18);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * Draws the glyph first, then a filled 18 pixel circle in the same color at (x, y). The circle
   * paints over part of the glyph and sits behind the label.
   */
  private void drawMars(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.marsColor);
    g.setFont(new Font("", Font.BOLD, 32));
    g.drawString("\u2642", x - 4, y + 18);
    g.fillOval(x, y, 18, 18);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    // A baseline at y+13 falls inside the circle, which spans y to y+18.
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * Same order as drawMars: the glyph at the lower baseline y+24, then the circle, then the label.
   */
  private void drawVenus(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.venusColor);
    g.setFont(new Font("", Font.BOLD, 32));
    g.drawString("\u2640", x - 6, y + 24);
    g.fillOval(x, y, 18, 18);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * As drawMars, but with a 50 point glyph placed 18 pixels left of x at baseline y+28.
   */
  private void drawMercury(Graphics2D g, int x, int y, String label) {
    // draw the planet glyph here
    g.setColor(Planets.mercuryColor);
    g.setFont(new Font("", Font.BOLD, 50));
    g.drawString("\u263f", x - 18, y + 28);
    g.fillOval(x, y, 18, 18);
    // store the label calculation
    int xAdjust = 0;
    if (label.length() == 1)
      xAdjust = -6;
    if (label.length() == 2)
      xAdjust = -4;
    if (label.length() == 3)
      xAdjust = 0;
    x = x - xAdjust;
    y = y + 13;
    // draw the label
    g.setFont(new Font("Arial", Font.PLAIN, 10));
    g.setColor(Planets.labelColor);
    g.drawString(label, x, y);
  }

  /**
   * Fed with Planets.mercuryPeriod and the MERCURY planet and aspects. Each pass adds the 0°
   * figure unconditionally; minorAspects adds figures at 1/6, 1/3, 2/3 and 5/6 of the period,
   * majorAspects at 1/4 and 3/4, and either flag at 1/2. With a 360 day period the figures fall 0,
   * 60, 90, 120, 180, 240, 270 and 300 days after each start.
   */
  static void createPlutoCycle(int day, int month, int year, int hour, int min) {
    // The start is moved to a cycle point before 2000, so the figures reach back before that year;
    // isVisible hides those left of the chart.
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.mercuryPeriod);

    // The first test uses the caller's year, not the shifted start's year, so a caller year past
    // lastYear yields no figures. After that, year tracks each new cycle start, so the last pass
    // starts in lastYear and its aspects may fall later.
    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.MERCURY, Planets.Planet.MERCURY_0);
      // Casting 1 to double makes the fraction floating point, since integer 1/6 is 0. The product
      // is truncated to whole milliseconds.
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.mercuryPeriod)), Planets.Planet.MERCURY, Planets.Planet.MERCURY_300);

      // Advances one full period, then reads that time's year from the shared calendar. The
      // calendar is cleared first and keeps the time zone that startOfCycle last set.
      startTime = startTime + Planets.mercuryPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme as createPlutoCycle, using the Venus period, planet and aspects.
   */
  static void createVenusCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.venusPeriod);

    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.VENUS, Planets.Planet.VENUS_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.venusPeriod)), Planets.Planet.VENUS, Planets.Planet.VENUS_300);

      startTime = startTime + Planets.venusPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme with the Mars values, but it loops while the year is at most lastYear + 1, so it
   * makes one more year of cycle starts than the other create methods.
   */
  static void createMarsCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.marsPeriod);

    while (year <= Planets.lastYear + 1) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.MARS, Planets.Planet.MARS_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/6 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.marsPeriod)), Planets.Planet.MARS, Planets.Planet.MARS_300);

      startTime = startTime + Planets.marsPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme, using the Jupiter period, planet and aspects.
   */
  static void createJupiterCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.jupiterPeriod);

    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.JUPITER, Planets.Planet.JUPITER_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.jupiterPeriod)), Planets.Planet.JUPITER, Planets.Planet.JUPITER_300);

      startTime = startTime + Planets.jupiterPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme, using the Saturn period, planet and aspects.
   */
  static void createSaturnCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.saturnPeriod);

    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.SATURN, Planets.Planet.SATURN_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.saturnPeriod)), Planets.Planet.SATURN, Planets.Planet.SATURN_300);

      startTime = startTime + Planets.saturnPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme, using the Uranus period, planet and aspects.
   */
  static void createUranusCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.uranusPeriod);

    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.URANUS, Planets.Planet.URANUS_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.uranusPeriod)), Planets.Planet.URANUS, Planets.Planet.URANUS_300);

      startTime = startTime + Planets.uranusPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme, using the Neptune period, planet and aspects.
   */
  static void createNeptuneCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.neptunePeriod);

    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.neptunePeriod)), Planets.Planet.NEPTUNE, Planets.Planet.NEPTUNE_300);

      startTime = startTime + Planets.neptunePeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Same scheme, fed with Planets.plutoPeriod and the PLUTO planet and aspects.
   */
  static void createMercuryCycle(int day, int month, int year, int hour, int min) {
    long startTime = PlanetCycleFigure.startOfCycle(day, month, year, hour, min, Planets.plutoPeriod);

    while (year <= Planets.lastYear) {
      // the major transits and aspects
      Planets.currentFigure = new PlanetCycleFigure(startTime, Planets.Planet.PLUTO, Planets.Planet.PLUTO_0);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/6 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_60);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/4 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_90);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)1/3 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_120);
      if (Planets.majorAspects || Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(
              startTime + ((long) ((double)1/2 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_180);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)2/3 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_240);
      if (Planets.majorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)3/4 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_270);
      if (Planets.minorAspects) Planets.currentFigure = new PlanetCycleFigure(startTime + ((long) ((double)5/6 * Planets.plutoPeriod)), Planets.Planet.PLUTO, Planets.Planet.PLUTO_300);

      startTime = startTime + Planets.plutoPeriod;
      Planets.calendar.clear();
      Planets.calendar.setTimeInMillis(startTime);

      year = Planets.calendar.get(Calendar.YEAR);
    }
  }

  /**
   * Converts the date to millis in Planets.timeZone, then steps back whole periods until the year
   * is below 2000. Starting in 2005 with a two year period, it passes 2003 and 2001 and returns
   * the 1999 point. A year before 2000 returns the given date unchanged. The period must be
   * positive, or the year never falls and the loop does not end.
   */
  static long startOfCycle(int day, int month, int year, int hour, int min, long period) {
    long time = 0;
    month = month - 1; // months are 0 indexed
    time = toMillis(day, month, year, hour, min);
    while (year >= 2000) {
      time -= period;
      // convert long time to a year of local time zone
      Planets.calendar.clear();
      // The zone is set on every pass, so each year is read in the same local time that toMillis
      // used.
      Planets.calendar.setTimeZone(Planets.timeZone);
      Planets.calendar.setTimeInMillis(time);
      year = Planets.calendar.get(Calendar.YEAR);
    }
    return time;
  }

  /**
   * Expects a 0-based month. clear leaves seconds and milliseconds at zero, so the result falls on
   * a whole minute. Afterwards Planets.calendar holds this date and timeZone, which later year
   * reads in this class reuse.
   */
  public static long toMillis(int day, int month, int year, int hour, int min) {
    Planets.calendar.clear();
    Planets.calendar.setTimeZone(Planets.timeZone);
    Planets.calendar.set(Calendar.MONTH, month);
    Planets.calendar.set(Calendar.YEAR, year);
    Planets.calendar.set(Calendar.DAY_OF_MONTH, day);
    Planets.calendar.set(Calendar.HOUR_OF_DAY, hour);
    Planets.calendar.set(Calendar.MINUTE, min);
    return Planets.calendar.getTimeInMillis();
  }
}
