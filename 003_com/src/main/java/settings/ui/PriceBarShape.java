/*
 * Holds the screen geometry and colors of one price bar and paints it in the style set by its
 * PriceBarInfo type. That style is a filled column running down from barY, a candle-like body with
 * wicks, or an OHLC, HLC or HL line bar. Colors are settled once in the constructor, while draw
 * works out the stroke width, body width and tick length from the bar width on each call. A static
 * helper builds the horizontal gradient used by the 3D styles.
 */
package settings.ui;

import com.melsanex.common.CommonColors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.PriceData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

class PriceBarShape {
    double centerX, openY, highY, lowY, closeY, barY, barWidth;
    Color barColor, accentColor, edgeColor;
    PriceBarInfo barInfo;
    PriceData priceData;

    PriceBarShape(PriceBarInfo barInfo, PriceData bar, double centerX, double openY, double highY, double lowY, double closeY, double barY, double barWidth, Color barColor, Color accentColor) {
        this.barInfo = barInfo;
        this.priceData = bar;
        this.centerX = centerX;
        this.openY = openY;
        this.lowY = lowY;
        this.highY = highY;
        this.closeY = closeY;
        this.barY = barY;
        this.barWidth = barWidth;
        this.barColor = barColor;
        // When no accent is given, one is derived. A near-black bar (R+G+B below 20, for example
        // 5+5+5=15) gets darker().darker(), and any other bar gets brighter().brighter().
        if (accentColor == null && barColor != null) {
            if (barColor.getRed() + barColor.getBlue() + barColor.getGreen() < 20) accentColor = barColor.darker().darker();
            else accentColor = barColor.brighter().brighter();
        }
        this.accentColor = accentColor;
        // Pure white or pure black bars use the accent as the edge color for wicks and line bars;
        // every other bar uses its own color.
        if (CommonUtil.isEqual(barColor, Colors.white) || CommonUtil.isEqual(barColor, Colors.black)) this.edgeColor = accentColor;
        else this.edgeColor = barColor;
    }

    public void draw(FXGraphics2D gc, StudyGraphItem chart, PriceBarShape previousBar) {
        Enums.PriceBarType type = barInfo.getType();
        boolean drawLines = false;
        double lw = 1;
        // w is half the bar width. w2, the stroke width, comes from the fixed width when that is
        // positive, and otherwise from the chart's bar line width.
        double w = barWidth/2, w2 = barInfo.getFixedWidthDouble();
        if (w2 <= 0) w2 = chart.getChart().getChartSettings().getBarSettings().getLineWidth();

        gc.setStroke(new BasicStroke((float)w2));
        if (type.isBar()) {
            gc.setColor(barColor);
            if (type == Enums.PriceBarType.BAR_3D) gc.setPaint(createGradient(barColor, centerX-w, centerX+w));
            // Column styles fill from barY down by the full plot height. Plain BAR then gets an
            // outline in a darker shade, while BAR_3D is filled with the gradient instead.
            gc.fillRect(centerX-w, barY, barWidth, chart.getPlotHeight());
            if (type == Enums.PriceBarType.BAR) {
                gc.setColor(barColor.darker());
                gc.drawRect(centerX-w, barY, barWidth, chart.getPlotHeight());
            }
        } else {
            if (barWidth > 1) {
                drawLines = true;
                // lw becomes the body half-width and w the tick length, both trimmed from the half
                // width. barWidth 10 gives w=5, lw=4 and a tick of 4; barWidth 20 gives w=10,
                // lw=8, and a tick capped at 8 and then reduced to 7.
                lw = w - 1;
                if (lw > 4) lw -= 1;
                if (w > 8) w = 8;
                if (w > 4) w -= 1;
                // Candlestick, trendstick and hollowstick bodies need a bar wider than three
                // pixels; narrower ones fall back to a single high-low line.
                if ((barWidth <= 3) && CommonUtil.isOneOf(type, new Object[] {Enums.PriceBarType.CANDLESTICK, Enums.PriceBarType.TRENDSTICK, Enums.PriceBarType.HOLLOWSTICK})) drawLines = false;
            }
            switch (type) {
                case CANDLESTICK:
                case THREED_STICK:
                case HOLLOWSTICK:
                case TRENDSTICK:
                case FLATSTICK: {
                    if (drawLines) {
                        double height = lw;
                        // yy1 becomes the body top and yy2 the body bottom, whichever of open and
                        // close is higher. hh is clamped to 1 so a bar whose open equals its close
                        // still shows a one-pixel body.
                        double yy1 = closeY, yy2 = openY;
                        if (yy1 > yy2) { double t = yy1; yy1 = yy2; yy2 = t; }
                        double hh = Math.abs(closeY-openY);
                        if (hh < 1) hh = 1;
                        // A wick is drawn only on a side where the body does not already reach the
                        // low or the high.
                        if (yy2 < lowY) { gc.setColor(edgeColor); gc.drawLine(centerX, yy2, centerX, lowY); }
                        if (yy1 > highY) { gc.setColor(edgeColor); gc.drawLine(centerX, yy1, centerX, highY); }
                        gc.setColor(barColor);

                        if (type == Enums.PriceBarType.HOLLOWSTICK) {
                            gc.drawRect(centerX-height, yy1, height*2, hh);
                        } else if (type == Enums.PriceBarType.FLATSTICK) {
                            gc.fillRect(centerX-height, yy1, height*2, hh);
                        } else if (type == Enums.PriceBarType.TRENDSTICK) {
                            // If not previous bar, just guess at open/close
                            boolean positive = previousBar == null? (priceData.getClose() > priceData.getOpen()) : (priceData.getClose() > previousBar.priceData.getClose());
                            // A trendstick is hollow when its close rose above the previous bar's
                            // close, or above its own open when there is no previous bar;
                            // otherwise it is filled.
                            if (positive) gc.drawRect(centerX-height, yy1, height*2, hh);
                            else gc.fillRect(centerX-height, yy1, height*2, hh);
                        } else {
                            // A candlestick is filled here and then, because it is not
                            // THREED_STICK, also outlined in barColor by the else branch below.
                            if (type == Enums.PriceBarType.CANDLESTICK) gc.fillRect(centerX-height, yy1, height*2, hh);
                            if (type == Enums.PriceBarType.THREED_STICK) {
                                gc.setPaint(createGradient(barColor, centerX-height, centerX+height));
                                gc.fillRect(centerX-height, yy1, height*2, hh);
                            } else {
                                gc.drawRect(centerX-height, yy1, height*2, hh);
                            }
                        }

                        // Outline candlesticks in the accent color when enabled in the platform settings
                        if (accentColor != null && PlatformSettings.getInstance().isCandleOutline() && type == Enums.PriceBarType.CANDLESTICK) {
                            gc.setColor(accentColor);
                            gc.drawRect(centerX-height, yy1, height*2, hh);
                        }
                    } else {
                        gc.setColor(edgeColor);
                        gc.drawLine(centerX, highY, centerX, lowY);
                    }
                    break;
                }
                case OHLC:
                case HLC:
                case HL: {
                    gc.setColor(edgeColor);
                    gc.drawLine(centerX, highY, centerX, lowY);
                    // Ticks appear only when the bar is wider than one pixel. OHLC draws the open
                    // tick to the left and the close tick to the right, HLC draws only the close
                    // tick, and HL draws none.
                    if (drawLines && type != Enums.PriceBarType.HL) {
                        if (type == Enums.PriceBarType.OHLC) gc.drawLine(centerX-w, openY, centerX, openY);
                        gc.drawLine(centerX, closeY, centerX+w, closeY);
                    }
                    break;
                }
                default: break;
            }
        }
    }

    boolean hitTest(Point2D p) {
        // The hit area is the bar's width, at least two pixels, between highY and lowY inclusive;
        // the right edge is excluded.
        double w = barWidth/2;
        if (w <= 0) w = 1;
        if (p.getX() < centerX - w) return false;
        if (p.getY() < highY || p.getY() > lowY) return false;
        return p.getX() < centerX + w;
    }

    static Paint createGradient(Color c, double x, double x2) {
        // The endpoints are rounded and forced one pixel apart, because LinearGradientPaint
        // rejects equal start and end points.
        int startX = (int)Math.round(x);
        int endX = (int)Math.round(x2);
        if (endX == startX) endX = startX + 1;
        Paint paint;
        // Near-black colors, with every channel below 20, use a fixed black and dark gray ramp
        // instead of shades of c. In both cases the lightest stop sits 40% of the way across.
        if (c.getRed() < 20 && c.getBlue() < 20 && c.getGreen() < 20) {
            paint = new LinearGradientPaint(startX, 0f, endX, 0f, new float[] {0f, 0.4f, 1f}, new Color[] {CommonColors.BLACK, CommonColors.DARK_GRAY, CommonColors.BLACK});
        } else {
            paint = new LinearGradientPaint(startX, 0f, endX, 0f, new float[] {0f, 0.4f, 1f}, new Color[] {c.darker().darker(), c.brighter().brighter(), c.darker().darker()});
        }
        return paint;
    }
}
