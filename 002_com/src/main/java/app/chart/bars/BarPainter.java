/*
 * Models one price bar on a chart graph. It fixes the bar's pixel width from the zoom, chooses
 * line and fill colours from the chart's bar scheme and theme, tests mouse hits and builds the
 * hover tooltip. Colours are computed in the constructor and cached in `lineColor`/`fillColor`.
 * `clearCache` drops them so that `getColor`/`getFillColor` compute them again, and custom colours
 * set by `setCustomColor` take precedence over both. Gradient paints are cached for the last
 * colour and x range asked for.
 */
package app.chart.bars;

import app.bars.Bar2;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.ui.draw.graph.ChartAxis;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

import javafx.scene.input.MouseEvent;

public class BarPainter extends Drawable {
  /**
   * `previousBar` is compared with `bar` for the inside/outside colour scheme.
   */
  protected final Bar2 bar, previousBar;
  protected final ChartAxis scale;
  protected final Enums.BarType barType;
  /**
   * `barX` is the bar's horizontal pixel position, used for the open and close points. `barWidth`
   * is fixed once in the constructor.
   */
  protected final double barX, barWidth;
  protected boolean selected = false, enabled = true;
  /**
   * `lineColor` and `fillColor` are caches written by `computeColors`; `customColor` and
   * `customFillColor` override them when set.
   */
  protected Color lineColor, fillColor, customColor, customFillColor;
  /**
   * Together with `cachedStart` and `cachedEnd`, these fields hold the last gradient and the key
   * it was built for.
   */
  private Paint cachedColor, cachedPaint;
  private int cachedStart, cachedEnd;
  /** The graph the bar is drawn on; set first, as the painters' colors and prices read it while this constructor runs. */
  protected final ChartGraph chart;

  public BarPainter(ChartGraph parent, Bar2 bar, Bar2 previousBar, double barX) {
    super(parent);
    this.chart = parent;
    ChartModel cw = parent.getChartWindow();
    this.barX = barX;
    this.bar = bar;
    this.previousBar = previousBar;
    barType = cw.getBarType();
    scale = parent.getPriceScale();

    // Width examples: zoom 6 gives 4, and zoom 2 gives 0, raised to 1. Zoom 12 with margin 3 gives
    // 10-3=7. Zoom 12 with margin 8 gives 9, because 10-8 is below 4.
    double barWidth = cw.getZoomFactor() - 2;
    if (barWidth < 1) barWidth = 1;
    if (barWidth > 8) {
      if (barWidth - cw.getMarginRight() >= 4) barWidth -= cw.getMarginRight();
      else barWidth = 9;
    }
    this.barWidth = barWidth;
    // Called for its side effect of filling the colour caches; the returned array is not used
    // here.
    computeColors();
    enabled = AppConfig.getChartDefaults().isDrawCandleOutline();
  }

  @Override
  public boolean hitTest(Point2D p) {
    Rectangle2D b = getBounds();
    // thin bars get a taller hit area
    if (b.getHeight() < 10) b = expandRect(b, 0, 10);
    return b.contains(p.getX(), p.getY());
  }

  @Override
  public void clearCache() {
    // Only the colour caches are cleared; the next `getColor`/`getFillColor` calls recompute them
    // from the current settings.
    fillColor = lineColor = null;
  }

  /** Laid out again (PriceGraph re-lays its bars when only the price range changed): the bar's pixels are worked out anew. */
  @Override
  public void rebuild() {
    super.rebuild();
    clearCache();
  }

  public void setCustomColor(Color color) {
    customColor = color;
    // The custom fill is the same colour passed through `UIUtil.withAlpha` with 200.
    customFillColor = UIUtil.withAlpha(color, 200);
  }

  public Bar2 getBar() {
    return bar;
  }

  public Bar2 getPreviousBar() {
    return bar.getPrevious();
  }

  public Color getColor() {
    // Precedence is the custom colour, then the cached colour, then a fresh `computeColors`, which
    // also refills the cache.
    if (customColor != null) return customColor;
    if (lineColor != null) return lineColor;
    return computeColors()[0];
  }

  public Color getFillColor() {
    // May return null: flat schemes whose theme has no flat fill leave the fill unset.
    if (customFillColor != null) return customFillColor;
    if (fillColor != null) return fillColor;
    return computeColors()[1];
  }

  public void onMousePressed(MouseEvent e) {
    // The graph is notified only on a real change of state, so repeated presses or releases do not
    // trigger extra `onSizeChanged` calls.
    if (selected) return;
    selected = true;
    ((ChartGraph)getGraph()).onSizeChanged();
  }

  public void onMouseReleased(MouseEvent e) {
    if (!selected) return;
    selected = false;
    ((ChartGraph)getGraph()).onSizeChanged();
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public TextAlign getTextAlign() {
    return TextAlign.FULL;
  }

  @Override
  public String getTooltip(Point2D p) {
    ChartGraph panel = (ChartGraph)getGraph();
    ChartModel cw = panel.getChartWindow();
    String txt = "";
    Enums.BarType type = cw.getBarType();
    BarData data = cw.getBarData();
    // High and low are read for the chart's current bar data and bar type, as are open and close
    // below.
    float low = bar.lowFor(data, type), high = bar.highFor(data, type);
    MWInstrument instr = cw.getActiveInstrument();
    boolean daily = cw.getBarSize().isIntraday()?false:true;
    // Bars that are not intraday, for instruments that are not cash, show only a date from the
    // start time shifted by a fixed millisecond amount. All others show the time through
    // `ChartUtil`, in the chart's time zone.
    if (daily && !instr.isCash()) {
      txt += formatLabel("HOVER_TIME", Util.formatDate(bar.getStartTime()+36000000, "MMM-dd yyyy", cw.getTimeZone()));
    }
    else  txt += formatLabel("HOVER_TIME", ChartUtil.formatTime(bar.getStartTime(), cw.getTimeZone()));
    txt += "\n" + Util.trim(formatLabel("HOVER_OPEN", instr.formatValue(bar.openFor(data, type))));
    txt += "\n" + Util.trim(formatLabel("HOVER_HIGH", instr.formatValue(high)));
    txt += "\n" + Util.trim(formatLabel("HOVER_LOW", instr.formatValue(low)));
    txt += "\n" + Util.trim(formatLabel("HOVER_CLOSE", instr.formatValue(bar.closeFor(data, type))));
    // The range line is left out when the rounded high-low difference is zero.
    float diff = instr.round(high - low);
    if (diff != 0) {
      if (panel.isIntraday() && instr.getType() == Enums.InstrumentType.CASH) {
        // For intraday cash instruments the range is shown as a count of point sizes. For example,
        // a diff of 0.0025 with a point size of 0.0001 shows 25.0.
        float numDecimals = (float) (diff / instr.getPointSize());
        txt += "\n" + formatLabel("HOVER_RANGE", Util.formatDouble(numDecimals, 1));
      } else {
        txt += "\n" + formatLabel("HOVER_RANGE", instr.formatValue(diff));
      }
    }
    // Volume, open interest and settlement lines are added only when their values are positive or
    // non-zero.
    if (bar.getVolume() > 0) txt += "\n" + formatLabel("HOVER_VOLUME", ChartUtil.formatVolume(bar.getVolume()));
    if (bar.getOpenInterest() > 0) txt += "\n" + formatLabel("HOVER_OPEN_INTEREST", ChartUtil.formatVolume(bar.getOpenInterest()));
    if (bar.getSettlement() != 0.0f) txt += "\n" + formatLabel("HOVER_SETTLEMENT", instr.formatValue(bar.getSettlement()));
    return txt;
  }

  /** A line of the hover text: the text of the key with the value put in its place. */
  protected String formatLabel(String key, String value) {
    return localize(key, value);
  }

  /**
   * Returns {line, fill} and stores both in the caches as it goes. Schemes are checked in order,
   * and any scheme that does not decide falls through to open/close colouring at the end. In flat
   * schemes the fill stays null unless the theme uses flat fill.
   */
  public Color[] computeColors() {
    ChartModel cw = ((ChartGraph)getGraph()).getChartWindow();
    CGSettings settings = cw.getSettings();
    BarTheme theme = settings.getBarTheme();
    Enums.BarScheme barScheme = settings.getBarScheme();
    MWInstrument instr = cw.getActiveInstrument();
    boolean flatColorScheme = settings.getBarType().isFlat();
    BarSize barSize = cw.getBarSize();
    Color c, f=null;

    if (barScheme == Enums.BarScheme.INSIDE_OUTSIDE) {
      if (previousBar != null) {
        // Example: previous bar low 10 and high 20, this bar 12–18, which is inside. A bar
        // spanning 8–22 is outside; a bar only partly overlapping falls through to open/close
        // colours.
        if (bar.getLow() > previousBar.getLow() && bar.getHigh() < previousBar.getHigh()) {
          if (flatColorScheme) c = f =  lineColor = fillColor = theme.getPriceInsideBarFlat();
          else {
            c = lineColor = theme.getPriceInsideBar();
            f = fillColor = theme.getPriceInsideBarFill();
          }
          return new Color[] { c, f };
        }
        else if (bar.getHigh() > previousBar.getHigh() && bar.getLow() < previousBar.getLow()) {
          if (flatColorScheme) c = f =  lineColor = fillColor = theme.getPriceOutsideBarFlat();
          else {
            c = lineColor = theme.getPriceOutsideBar();
            f = fillColor = theme.getPriceOutsideBarFill();
          }
          return new Color[] { c, f };
        }
      }
    }
    else if (barScheme == Enums.BarScheme.DAY_OF_WEEK && barSize.getSizeMillis() <= 86400000L) {
      // Get the day-of-week for the instrument timezone, not the chartwindow timezone.
      int dw = instr.getTradingDay(bar.getStartTime());
      // Mapping: Sunday down, Monday up, Tuesday and Friday flat, Wednesday or 0 inside, Thursday
      // outside, any other value down.
      if (dw == Calendar.SUNDAY) {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceDownBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceDownBarFill();
        }
        else {
          c = lineColor = theme.getPriceDownBar();
          f = fillColor = theme.getPriceDownBarFill();
        }
      } else if (dw == Calendar.MONDAY) {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceUpBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceUpBarFill();
        }
        else {
          c = lineColor = theme.getPriceUpBar();
          f = fillColor = theme.getPriceUpBarFill();
        }
      } else if (dw == Calendar.TUESDAY || dw == Calendar.FRIDAY) {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceFlatBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceFlatBarFill();
        }
        else {
          c = lineColor = theme.getPriceFlatBar();
          f = fillColor = theme.getPriceFlatBarFill();
        }
      } else if (dw == Calendar.WEDNESDAY || dw == 0) {
        if (flatColorScheme) c = f = lineColor = fillColor = theme.getPriceInsideBarFlat();
        else {
          c = lineColor = theme.getPriceInsideBar();
          f = fillColor = theme.getPriceInsideBarFill();
        }
      } else if (dw == Calendar.THURSDAY) {
        if (flatColorScheme) c = f = lineColor = fillColor = theme.getPriceOutsideBarFlat();
        else {
          c = lineColor = theme.getPriceOutsideBar();
          f = fillColor = theme.getPriceOutsideBarFill();
        }
      }
      else { // default
        if (flatColorScheme) {
          c = lineColor = theme.getPriceDownBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceDownBarFill();
        }
        else {
          c = lineColor = theme.getPriceDownBar();
          f = fillColor = theme.getPriceDownBarFill();
        }
      }
      return new Color[] { c, f };
    }
    else if (barScheme == Enums.BarScheme.ALTERNATE_DAY && barSize.getSizeMillis() <= 86400000L) {
      int day = instr.getTradingDay(bar.getStartTime());
      // Even trading-day values get down colours and odd values get up colours.
      if (day % 2 == 0) {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceDownBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceDownBarFill();
        }
        else {
          c = lineColor = theme.getPriceDownBar();
          f = fillColor = theme.getPriceDownBarFill();
        }
      }
      else {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceUpBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceUpBarFill();
        }
        else {
          c = lineColor = theme.getPriceUpBar();
          f = fillColor = theme.getPriceUpBarFill();
        }
      }
      return new Color[] { c, f };
    } else if (barScheme == Enums.BarScheme.ALTERNATE_HOUR && barSize.getSizeMillis() <= 3600000L) {
      Calendar c1 = instr.getCalendar();
      int hr;
      // The instrument's Calendar object is locked while it is set and read, so other code
      // synchronizing on it cannot change it between the two calls.
      synchronized (c1) {
        c1.setTimeInMillis(bar.getStartTime());
        hr = c1.get(Calendar.HOUR_OF_DAY);
      }
      if (hr % 2 == 0) {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceDownBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceDownBarFill();
        }
        else {
          c = lineColor = theme.getPriceDownBar();
          f = fillColor = theme.getPriceDownBarFill();
        }
      } else {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceUpBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceUpBarFill();
        }
        else {
          c = lineColor = theme.getPriceUpBar();
          f = fillColor = theme.getPriceUpBarFill();
        }
      }
      return new Color[] { c, f };
    }
    else if (barScheme == Enums.BarScheme.ETH_RTH && barSize.getSizeMillis() < 86400000L) {
      // Uses a strict less-than on bar size. Bars starting outside the trading day, by
      // `isInsideTradingDay`, get down colours and those inside get up colours.
      if (!instr.isInsideTradingDay(bar.getStartTime(), true, false)) {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceDownBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceDownBarFill();
        }
        else {
          c = lineColor = theme.getPriceDownBar();
          f = fillColor = theme.getPriceDownBarFill();
        }
      }
      else {
        if (flatColorScheme) {
          c = lineColor = theme.getPriceUpBarFlat();
          if (theme.isUseFlatFill()) f = fillColor = theme.getPriceUpBarFill();
        }
        else {
          c = lineColor = theme.getPriceUpBar();
          f = fillColor = theme.getPriceUpBarFill();
        }
      }
      return new Color[] { c, f };
    }
    // Default colouring: open above close is down, equal is flat, otherwise up.
    if (getOpen() > getClose()) {
      if (flatColorScheme) {
        c = lineColor = theme.getPriceDownBarFlat();
        if (theme.isUseFlatFill()) f = fillColor = theme.getPriceDownBarFill();
      }
      else {
        c = lineColor = theme.getPriceDownBar();
        f = fillColor = theme.getPriceDownBarFill();
      }
    } else if (getOpen() == getClose()) {
      if (flatColorScheme) {
        c = lineColor = theme.getPriceFlatBarFlat();
        if (theme.isUseFlatFill()) f = fillColor = theme.getPriceFlatBarFill();
      }
      else {
        c = lineColor = theme.getPriceFlatBar();
        f = fillColor = theme.getPriceFlatBarFill();
      }
    } else {
      if (flatColorScheme) {
        c = lineColor = theme.getPriceUpBarFlat();
        if (theme.isUseFlatFill()) f = fillColor = theme.getPriceUpBarFill();
      }
      else {
        c = lineColor = theme.getPriceUpBar();
        f = fillColor = theme.getPriceUpBarFill();
      }
    }
    return new Color[] { c, f };
  }

  /**
   * True once after the bar was marked dirty (its scale or data changed), so that its pixel geometry
   * is worked out again; the mark is cleared as it is read.
   */
  protected boolean isRecalcNeeded() {
    if (!isRefreshNeeded()) return false;
    markDirty(false);
    return true;
  }

  public double getHigh() {
    return bar.getHigh();
  }

  public double getLow() {
    return bar.getLow();
  }

  public double getOpen() {
    return bar.getOpen();
  }

  public double getClose() {
    return bar.getClose();
  }

  public Point2D getOpenPoint() {
    // The point is at `barX`, with y taken from the price scale for the bar's open;
    // `getClosePoint` does the same for the close.
    return UIUtil.createPoint(barX, scale.valueToY(getOpen()));
  }

  public Point2D getClosePoint() {
    return UIUtil.createPoint(barX, scale.valueToY(getClose()));
  }

  // the paint is cached for the last color and range
  protected Paint getGradientPaint(Color color, int x0, int x1) {
    // The colour is compared by reference, so an equal but different Color object builds a new
    // gradient.
    if (color == cachedColor && x0 == cachedStart && x1 == cachedEnd) return cachedPaint;

    // Colours with every channel below 20 use fixed black, dark gray, black stops. All others use
    // a darkened, brightened, darkened version of the colour. Both run horizontally from x0 to x1,
    // with the middle stop at 40%.
    if (color.getRed() < 20 && color.getBlue() < 20 && color.getGreen() < 20) {
      cachedPaint = new LinearGradientPaint(x0, 0, x1, 0, new float[] {0f, .4f, 1f}, new Color[] {ColorConstants.BLACK, ColorConstants.DARK_GRAY, ColorConstants.BLACK});
    } else {
      Color c1 = UIUtil.darker(UIUtil.darker(color));
      Color c2 = UIUtil.brighter(UIUtil.brighter(color));
      cachedPaint = new LinearGradientPaint(x0, 0, x1, 0, new float[] {0f, .4f, 1f}, new Color[] {c1, c2, c1});
    }
    cachedColor = color;
    cachedStart = x0;
    cachedEnd = x1;
    return cachedPaint;
  }
}
