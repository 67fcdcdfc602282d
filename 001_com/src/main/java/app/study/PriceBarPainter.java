/*
 * Holds the precomputed pixel geometry and colours of one price bar and draws it in the style set
 * by its PriceBarInfo type: solid or gradient histogram bars from a base line, OHLC, HLC or HL
 * ticks, or one of several candle bodies with wicks. The constructor derives the outline and wick
 * colours once. draw is called bar by bar with the previous painter so trend sticks can compare
 * closes, and contains hit-tests the bar's high-to-low span.
 */
package app.study;

import com.melsanex.common.ColorPalette;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.PriceData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

class PriceBarPainter
{
  /**
   * Screen coordinates, so a higher price has a smaller y; contains relies on highY being
   * numerically no greater than lowY.
   */
  double centerX;
  double openY;
  double highY;
  double lowY;
  double closeY;
  double baseY;
  double barWidth;
  Color color;
  Color outlineColor;
  Color wickColor;
  PriceBarInfo barInfo;
  PriceData priceData;

  PriceBarPainter(PriceBarInfo barInfo, PriceData pd, double centerX, double openY, 
      double highY, double lowY, double closeY, double baseY, double barWidth, Color c, Color outline)
  {
    this.barInfo = barInfo;
    this.priceData = pd;
    this.centerX = centerX;
    this.openY = openY;
    this.highY = highY;
    this.lowY = lowY;
    this.closeY = closeY;

    this.baseY = baseY;
    this.barWidth = barWidth;
    color = c;
    // Generate an outline color if needed
    if(outline == null && c != null)
    {
      // A near-black fill with a channel sum under 20 gets a darkened outline, and any other fill
      // gets a doubly brightened one; for example RGB(200,0,0) sums to 200 and takes the brighter
      // branch.
      int sum = c.getRed()+c.getBlue()+c.getGreen(); // between 0 and 765
      if(sum<20) outline = c.darker().darker();
      else outline = c.brighter().brighter();
    }
    outlineColor = outline;
    // QUESTION: Does it get fuzzy if the color is '1px' and 'black' or 'white'
    if(CommonUtils.isEqual(c, Colors.white) || CommonUtils.isEqual(c, Colors.black))
      wickColor = outlineColor; 
    else wickColor = color;
  }

  public void draw(FXGraphics2D g, StudyWrapper c, PriceBarPainter lastBar)
  {
    Enums.PriceBarType type = barInfo.getType();
    double w = barWidth/2;

    // Keep a minimum stroke width of 0.5
    float stroke = (float)c.getPlot().getChart().getStyle().getLineWidth();
    if(stroke <= 0.5) stroke = 0.5f;

    /** Draw bars */
    if(type.isBar()) 
    {
      g.setColor(color);
      // Histogram bars run from baseY to the y of the bar's centre value, not to the open or
      // close.
      double closeYPos = c.getY(barInfo.getBarCenter());
      // Under 3 pixels wide the bar becomes one butt-capped line as thick as the bar; a width of 2
      // draws a 2-pixel vertical stroke.
      if(barWidth<3)
      {
        g.setStroke(new BasicStroke((float)barWidth,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.drawLine2D(centerX, baseY, centerX, closeYPos);
      }
      else 
      {
        g.setStroke(new BasicStroke(stroke));
        if(type == Enums.PriceBarType.BAR_3D) // Use gradient fill
        {
          Paint p = createGradientPaint(color, centerX-w, centerX+w);
          if(p != null) g.setPaint(p);
        }

        // The rectangle's top is whichever of base and value is higher on screen, and its height
        // is the distance between them, so values below the base line draw downward.
        double y = Math.min(baseY, closeYPos);
        double h = Math.abs(closeYPos - baseY);
        g.fillRect2D(centerX-w, y, barWidth, h);
        // Only a flat BAR gets the darker border; BAR_3D relies on its gradient, and other bar
        // types are only filled.
        if(type == Enums.PriceBarType.BAR) // regular flat bar -- add outline
        {
          g.setColor(color.darker());
          g.drawRect2D(centerX-w, y, barWidth, h);
        }
      }
    }
    /** Must be one of the supported price bar types */
    else 
    {
      g.setStroke(new BasicStroke(stroke));
      if(barWidth<3) // too narrow -- just do high-to-low line
      {
        g.setColor(color);
        g.drawLine2D(centerX, highY, centerX, lowY);
      }
      else
      {
        // Scale the tick width and stick width
        double tw = 1; // tick width 
        double sw = 1; // stick width
        boolean dodash = barWidth>1;
        if(dodash)
        {
          // Tick length and body half-width come from the half-width. For example barWidth 12
          // gives w 6, so sw 5 trimmed to 4 and tw 6 trimmed to 5; barWidth 20 gives sw 9 trimmed
          // to 8 and tw capped at 8, then trimmed to 7.
          tw = w; 
          sw = tw-1;
          if(sw > 4) sw -= 1;
          if(tw > 8) tw = 8;
          if(tw > 4) tw -= 1;
          if(barWidth <= 3 && CommonUtils.isOneOf(type, Enums.PriceBarType.CANDLESTICK, Enums.PriceBarType.TRENDSTICK, Enums.PriceBarType.HOLLOWSTICK)) dodash = false;
        }
        // The floor keeps the candle body at least one pixel wide, since its width is 2*sw.
        if(sw < 0.5) sw = 0.5;
        switch(type)
        { 
          case OHLC:
          case HLC:
          case HL:
            // Draw HL bar
            g.setColor(wickColor);
            g.drawLine2D(centerX, highY, centerX, lowY);
            // HL draws only the vertical line; OHLC adds a left-hand open tick, and both OHLC and
            // HLC add a right-hand close tick.
            if(dodash && type != Enums.PriceBarType.HL) 
            {
              if(type == Enums.PriceBarType.OHLC) g.drawLine2D(centerX-tw, openY, centerX, openY);
              g.drawLine2D(centerX, closeY, centerX+tw, closeY);
            }
            break;

          case CANDLESTICK:
          case THREED_STICK:
          case HOLLOWSTICK:
          case TRENDSTICK:
          case FLATSTICK:
            if(dodash)
            {
              // Draw candle
              double sdx = sw;
              // Get top and bottom
              double body1 = closeY;
              double body2 = openY;
              // After the swap body1 is the smaller y, the top of the body on screen, and body2 is
              // the bottom.
              if(body1 > body2) // swap
              {
                body1 = openY;
                body2 = closeY;
              }

              double lehi = Math.abs(closeY-openY);
              // When open equals close the body still gets a 1-pixel height so it stays visible.
              if(lehi<1) lehi = 1;
              // Draw low wick
              if(body2 < lowY) // Needed for flat sticks where open = low = close
              {
                g.setColor(wickColor);
                g.drawLine2D(centerX, body2, centerX, lowY);
              }
              // Draw high wick
              if(body1 > highY)  // Last line segment can become backwards if bar is flat
              {
                g.setColor(wickColor);
                g.drawLine2D(centerX, body1, centerX, highY);
              }
              g.setColor(color);
              if(type==Enums.PriceBarType.HOLLOWSTICK) g.drawRect2D(centerX-sdx, body1, 2*sdx, lehi);
              else if(type==Enums.PriceBarType.FLATSTICK) g.fillRect2D(centerX-sdx, body1, 2*sdx, lehi); 
              else if(type==Enums.PriceBarType.TRENDSTICK) 
              {
                boolean isUp;
                // A trend stick is hollow when its close is above the previous bar's close, or
                // above its own open for the first bar; an equal or lower close is filled.
                if(lastBar==null) isUp = (priceData.getClose()>priceData.getOpen());
                else isUp = (priceData.getClose()>lastBar.priceData.getClose());
                if(isUp) g.drawRect2D(centerX-sdx, body1, 2*sdx, lehi);
                else g.fillRect2D(centerX-sdx, body1, 2*sdx, lehi); 
              }
              else if(type==Enums.PriceBarType.CANDLESTICK) g.fillRect2D(centerX-sdx, body1, 2*sdx, lehi); // Body
              else if(type==Enums.PriceBarType.THREED_STICK) // Use gradient fill
              {
                Paint p = null;
                p = createGradientPaint(color, centerX-sdx, centerX+sdx);
                if(p != null) g.setPaint(p);
                // The 3D body uses the same minimum height of 1 as lehi.
                double rh=Math.abs(closeY-openY); if(rh<1) rh=1; 
                g.fillRect2D(centerX-sdx, body1, 2*sdx, rh); // Body
              }
              else g.drawRect2D(centerX-sdx, body1, 2*sdx, lehi);

              // Draw outline if applicable
              if(outlineColor != null && AppConfig.getAllChartsSettings().isCandleOutline() &&
                  type==Enums.PriceBarType.CANDLESTICK)
              {
                // Reached only for CANDLESTICK, with a non-null outline colour, when the candle
                // outline setting for all charts is on.
                g.setColor(outlineColor);
                g.drawRect2D(centerX-sdx, body1, 2*sdx, lehi);
              }
            } 
            else
            {
              // Single color HL bar -- draw line
              g.setColor(wickColor);
              g.drawLine2D(centerX, highY, centerX, lowY);
            } 
            break;
        }
      }
    }
  }

  boolean contains(Point2D p)
  {
    double dist = barWidth/2;
    // A zero or negative width still gets a 1-pixel half-width so the bar can be hit.
    if(dist<=0) dist = 1;
    // The point must lie within centerX plus or minus dist across, with the left edge included and
    // the right excluded, and between highY and lowY inclusive. For example centerX 100 with width
    // 6 accepts x from 97 up to but not including 103.
    if(p.getX() < centerX-dist) return false;
    if(p.getY() < highY) return false;
    if(p.getY() > lowY) return false;
    if(p.getX() < centerX+dist) return true;
    return false;
  }

  // Gradient fill for 3D bars and sticks
  static Paint createGradientPaint(Color c, double cx, double cw)
  {
    // The edges are rounded to whole pixels. A span of 2 pixels or less returns null, and the
    // callers then keep the plain colour they already set.
    int left = (int)Math.round(cx);
    int right = (int)Math.round(cw); 
    int dif = right-left;
    if(dif <= 2) return null;
    // A near-black colour, with every channel under 20, uses a fixed black to dark grey to black
    // ramp instead of shading the colour itself; the lightest stop sits 40% of the way across.
    if(c.getRed() < 20 && c.getBlue() < 20 && c.getGreen() < 20)
    {
      float[] fractions = {0.0f,.4f,1.0f};
      Color[] colors = {ColorPalette.BLACK, ColorPalette.DARK_GRAY, ColorPalette.BLACK};
      return new LinearGradientPaint(left, 0, right, 0, fractions, colors);
    }
    else
    {
      float[] fractions = {0.0f,.4f,1.0f};
      Color[] colors = {c.darker().darker(), c.brighter().brighter(), c.darker().darker()};
      return new LinearGradientPaint(left, 0, right, 0, fractions, colors);
    }
  }
}
