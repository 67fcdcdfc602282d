/*
 * Holds the pixel geometry of one price bar and draws it in the style its PriceBarInfo selects:
 * filled columns, OHLC or HLC ticks, or candle bodies with wicks. The caller passes the previously
 * drawn bar so trend sticks can compare closes. gradientPaint supplies the horizontal shading for
 * the 3D styles.
 */
package app.study;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.PriceData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

/** Helper class for drawing price bars */
class PriceBarGraphic
{
  double centerX, openY, highY, lowY, closeY, topY, barWidth;
  Color color;
  PriceBarInfo barInfo;
  PriceData priceData;

  PriceBarGraphic(PriceBarInfo barInfo, PriceData priceData, double centerX, double openY, double highY, double lowY, double closeY, double topY, double barWidth, Color c)
  {
    this.barInfo = barInfo;
    this.priceData = priceData;
    this.centerX = centerX;
    this.openY = openY;
    this.highY = highY;
    this.lowY = lowY;
    this.closeY = closeY;
    this.topY = topY;
    this.barWidth = barWidth;
    this.color = c;
  }

  public void draw(FXGraphics2D g, StudyWrapper2 context, PriceBarGraphic prevBar)
  {
    Enums.PriceBarType type = barInfo.getType();
    double half = barWidth/2;

    g.setColor(color);
    g.setStroke(new BasicStroke(context.getChartPanel().getChartWindow().getSettings().getBarStroke().getLineWidth()));      

    if (type.isBar())
    {
      if (type == Enums.PriceBarType.BAR_3D) g.setPaint(gradientPaint(color, centerX-half, centerX+half));
      // Column styles fill from topY with the bar stroke set above. BAR_3D swaps the paint for a
      // gradient, and plain BAR adds a darker outline.
      g.fillRect2D(centerX-half, topY, barWidth, context.getBottomPixel());
      if (type == Enums.PriceBarType.BAR)
      {
        g.setColor(color.darker());
        g.drawRect2D(centerX-half, topY, barWidth, context.getBottomPixel());
      }
    }
    else
    {
      double tickHalf = 1;
      double bodyHalf = 1;
      boolean drawTicks = (barWidth > 1);

      // Tick and body half-widths start from half the width and shrink, and tick reach is capped.
      // Width 10 gives tick 4 and body 4, width 20 gives tick 7 and body 8, and width 3 gives tick
      // 1.5 and body 0.5.
      if (barWidth > 1)
      {
        tickHalf = half;
        bodyHalf = tickHalf - 1;
        if (bodyHalf > 4) bodyHalf--;
        if (tickHalf > 8) tickHalf = 8;
        if (tickHalf > 4) tickHalf--;

        // Candle bodies this narrow would be at most one pixel wide, so these three styles fall
        // back to a plain high-low line.
        if (barWidth <= 3 && Util.in(barInfo.getType(), Enums.PriceBarType.CANDLESTICK, Enums.PriceBarType.TRENDSTICK, Enums.PriceBarType.HOLLOWSTICK)) drawTicks = false;
      }

      switch (barInfo.getType())
      {
        case OHLC:
        case HLC:
          g.drawLine2D(centerX, highY, centerX, lowY);
          if (drawTicks)
          {
            if (barInfo.getType() == Enums.PriceBarType.OHLC)
              g.drawLine2D(centerX-tickHalf, openY, centerX, openY);
            g.drawLine2D(centerX, closeY, centerX+tickHalf, closeY);
          }
          break;

        case CANDLESTICK:
        case THREED_STICK:
        case HOLLOWSTICK:
        case TRENDSTICK:
        case FLATSTICK:
          if (drawTicks)
          {
            double h = bodyHalf;
            // low and bottom are the body's upper and lower edges on screen. A bar whose open
            // equals its close still gets a body 1 pixel high.
            double low = closeY > openY ? openY : closeY;
            double bottom = closeY > openY ? closeY : openY;
            double height = closeY > openY ? closeY-openY : openY-closeY;
            if (height < 1) height = 1;
            if (bottom < lowY) g.drawLine2D(centerX, bottom, centerX, lowY);
            if (low > highY) g.drawLine2D(centerX, low, centerX, highY);
            if (barInfo.getType() == Enums.PriceBarType.HOLLOWSTICK)
              g.drawRect2D(centerX-h, low, h*2, height);
            else if (barInfo.getType() == Enums.PriceBarType.FLATSTICK)
              g.fillRect2D(centerX-h, low, h*2, height);
            else if (barInfo.getType() == Enums.PriceBarType.TRENDSTICK)
            {
              // Rising compares with the previous bar's close, or with this bar's own open when
              // there is no previous bar. Rising bars are hollow and falling bars are filled.
              boolean rising = prevBar != null ?
                  priceData.getClose() > prevBar.priceData.getClose() :
                    priceData.getClose() > priceData.getOpen();
              if (rising)
                g.drawRect2D(centerX-h, low, h*2, height);
              else
                g.fillRect2D(centerX-h, low, h*2, height);
            }
            else
            {
              // CANDLESTICK is filled and then, through the else below, also outlined;
              // THREED_STICK is only filled with the gradient.
              if (barInfo.getType() == Enums.PriceBarType.CANDLESTICK)
                g.fillRect2D(centerX-h, low, h*2, height);
              if (barInfo.getType() == Enums.PriceBarType.THREED_STICK)
              {
                g.setPaint(gradientPaint(color, centerX-h, centerX+h));
                g.fillRect2D(centerX-h, low, h*2, height);
              }
              else
                g.drawRect2D(centerX-h, low, h*2, height);
            }
          }
          else // without ticks
          {
            g.drawLine2D(centerX, highY, centerX, lowY);
          }
      }
    }
  }

  boolean hitTest(Point2D point)
  {
    // A zero-width bar still gets a 2-pixel target. The x span is closed on the left and open on
    // the right, and y must lie between highY and lowY inclusive.
    double b = barWidth/2;
    if (b <= 0) b = 1;
    if (point.getX() < centerX-b || point.getY() < highY || point.getY() > lowY) return false;
    return point.getX() < centerX+b;
  }

  static java.awt.Paint gradientPaint(Color barColor, double barX, double barX2)
  {
    // The ends are rounded and forced at least one pixel apart because LinearGradientPaint rejects
    // equal start and end points.
    int x = (int)Math.round(barX);
    int x2 = (int)Math.round(barX2);
    if (x2 == x) x2 = x + 1;
    float stops[] = { 0f, .4f, 1f };
    // Edges are dark and the highlight sits 40% of the way across. Near-black colours get a fixed
    // black and dark gray ramp because darker and brighter change them very little.
    if (barColor.getRed() < 20 && barColor.getBlue() < 20 && barColor.getGreen() < 20)
    {
      Color colors[] = { ColorConstants.BLACK, ColorConstants.DARK_GRAY, ColorConstants.BLACK };
      return new LinearGradientPaint(x, 0, x2, 0, stops, colors);
    }
    else
    {
      Color colors[] = { barColor.darker().darker(), barColor.brighter().brighter(),  barColor.darker().darker() };
      return new LinearGradientPaint(x, 0, x2, 0, stops, colors);
    }
  }
}
