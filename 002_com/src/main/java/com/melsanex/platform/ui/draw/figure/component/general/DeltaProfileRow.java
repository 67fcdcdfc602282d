/*
 * Holds one price row of a delta profile: a VolumeRow, the rectangle it fills on screen, and the
 * painting code driven by settings on the owning DeltaProfile. draw runs drawBase, fillBar,
 * drawLabels and drawOutlines in that order, and the colour fillBar picks is passed to drawLabels
 * as the fallback source for text colour. Bar widths, the zero line and colour levels are scaled
 * against the profile's minimum and maximum row delta or volume, in most places widened to include
 * this row's own value. Rows can be chained through previousRow, which rightEdge walks.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.FilterType;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.HistColorAdjust;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.HistColorMethod;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.LabelType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import settings.FontSetting;

class DeltaProfileRow
{
    VolumeRow row;
    Rectangle2D bounds;
    Rectangle2D overrideBounds; // used to override the height
    /**
     * Null or true skips the horizontal test in isOnScreen; only an explicit false applies it.
     */
    Boolean fullWidth = null;
    /**
     * Followed by rightEdge until a row with no predecessor is reached.
     */
    DeltaProfileRow previousRow;
    final DeltaProfile profile;
    boolean selected = false;
    boolean highlighted = false;
    
    DeltaProfileRow(DeltaProfile profile, VolumeRow row, Rectangle2D bounds)
    {
        this.profile = profile;
        this.row = row;
        this.bounds = bounds;
        // Forces the passed rectangle itself to at least 2 pixels tall, so the height-1 fills
        // below still paint at least one pixel.
        if (bounds.getHeight() < 2) bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), 2);
    }

    /**
     * Arguments go to LBL_DELTA_POPUP in the order volume, delta, ask volume, bid volume.
     */
    String popupText() { return profile.getString("LBL_DELTA_POPUP", profile.formatValue(row.getVolume()), profile.formatValue(row.getDelta()), profile.formatValue(row.getAskVolume()), profile.formatValue(row.getBidVolume())); }    
    double centerY() { return bounds.getCenterY(); }
    
    /** @return the offset from left where delta value is zero. (Only between -max and delta or delta and max) */
    double zeroLineOffset()
    {
        // The range is widened to include this row's delta, so the row never falls outside it.
        VolumeProfile prof = profile.getVolumeProfile();
        double max = prof.getMaxRowDelta();
        double value = row.getDelta();
        if (value > max) max = value;
        // With no positive delta anywhere, zero sits at the right edge and the whole width lies on
        // the negative side.
        if (max <= 0) return bounds.getWidth();
        double min = prof.getMinRowDelta();
        if (value < min) min = value;
        double offset = 0;
        // If min is not negative, the offset stays 0 (zero at the left edge). Example: max 300,
        // min -100, width 200 gives pct 100/400 = 0.25 and offset 50, cut to whole pixels by the
        // int cast.
        if (max > 0 && min < 0)
        {
            double pct = Math.abs(min)/(max-min);
            offset = (int)(pct*bounds.getWidth());
        }
        return offset;
    }
    
    /** @return true if the row lies within the visible area (with a 10 pixel margin horizontally when not full width) */
    boolean isOnScreen()
    {
        Rectangle2D vpRect = profile.getGraph().getPlotBounds();
        // Without plot bounds the row counts as off screen.
        if (vpRect == null) return false;
        if (bounds.getMaxY() < vpRect.getY() || bounds.getY() > vpRect.getMaxY()) return false;
        if (fullWidth != null && !fullWidth)
        {
            if (bounds.getMaxX() + 10 < vpRect.getX() || bounds.getX() + 10 > vpRect.getX() + vpRect.getWidth()) return false;
        }
        return true;
    }

    void draw(FXGraphics2D g)
    {
        // Order matters: the base goes under the bar, labels go over the fill, and outlines are
        // drawn last so nothing covers them.
        Graphics2D g2D = g;
        drawBase(g2D);
        // Null when the histogram is turned off; that null is still passed on to drawLabels.
        Color color = fillBar(g);
        drawLabels(g, color);
        drawOutlines(g);
    }
    
    void drawPath(Graphics2D g2D, PathInfo path) {}
    /**
     * Empty here; a subclass overriding drawBase paints beneath the bar because draw calls it
     * first.
     */
    void drawBase(Graphics2D g2D) {}
    
    void drawLabels(FXGraphics2D g, Color histogramColor)
    {
        // The height check uses overrideBounds when set, but text is still positioned from bounds.
        // Rows 5 pixels or shorter get no labels.
        Rectangle2D heightBounds = this.overrideBounds==null?this.bounds:overrideBounds;
        if (heightBounds.getHeight() <= 5) return;
        
        FontSetting fs = profile.labelFont;
        if (fs == null || !fs.isEnabled()) return;
        Align align = profile.align;
        
        // text alignment
        boolean rightAligned =  align == Align.RIGHT;
        boolean centerAligned = align == Align.MIDDLE;
        double y;
        
        boolean cadjust = false;
        boolean ask = false;
        // Emphasize the bid or ask label of the row holding the last tick
        Tick lastTick = profile.getVolumeProfile().getLastTick();
        // In the row holding the last tick's price, an ask tick makes the ask label bold and any
        // other tick makes the bid label bold.
        if (lastTick != null && row.contains(lastTick.getPrice()))
        {
            ask = lastTick.isAskTick();
            cadjust = !lastTick.isAskTick();
        }
        
        // Label types other than these three draw nothing.
        switch(profile.labelType)
        {
            case DELTA:
                g.setFont(fs.getFont());
                Color c = fs.getColor();
                // A font without its own colour falls back to a colour derived from the bar
                // colour; if that is also null, the current graphics colour is kept.
                if (c == null) c = profile.getTextColor(histogramColor);
                if (c != null) g.setColor(c);
                String text = profile.formatValue(row.getDelta());
                // The delta filter hides text only for rows whose absolute delta is below the
                // threshold, and only when the filter type includes TEXT.
                if (Util.isEmpty(text) || (profile.labelFilter.isEnabled() && Math.abs(row.getDelta()) < profile.labelFilter.getValue()
                        && (profile.filterType == FilterType.TEXT || profile.filterType == FilterType.TEXT_COLOR))) return;
                if (fs == null || !fs.isEnabled() || !this.hasRoomForText(g)) return;
                // Example: bounds x 100, width 80, text 20 wide gives x 103 when left aligned, 158
                // when right aligned and 130 when centred.
                int width = UIUtil.getStringWidth(text, fs.getFont());
                double xdelta = bounds.getX()+3;
                if (rightAligned) xdelta = bounds.getMaxX()-width-2;
                else if (centerAligned) xdelta = bounds.getCenterX()-(width/2);
                // With a centred delta bar and centred labels, the text hugs the zero line. A
                // positive delta starts 3 pixels right of it; a negative one is shifted by width+6
                // so it ends 3 pixels left of it.
                if (this.profile.deltaBar.isEnabled() && this.profile.deltaBar.getValue() == Align.MIDDLE && centerAligned)
                {
                    xdelta = bounds.getX()+this.zeroLineOffset()+3;
                    if (row.getDelta() < 0) xdelta -= width+6;
                }
                y = textBaseline(g);
                g.drawString(text, xdelta, y); 
                break;
            case VOLUME:
                g.setFont(fs.getFont());
                c = fs.getColor();
                if (c == null) c = profile.getTextColor(histogramColor);
                if (c != null) g.setColor(c);
                text = profile.formatValue(row.getVolume());
                // The volume filter compares raw volume with the threshold and ignores filterType.
                if (Util.isEmpty(text) || (profile.labelFilter.isEnabled() && row.getVolume() < profile.labelFilter.getValue())) return;
                if (fs == null || !fs.isEnabled() || !this.hasRoomForText(g)) return;
                double x = bounds.getX()+3;
                if (rightAligned) x = bounds.getMaxX()-UIUtil.getStringWidth(text, fs.getFont())-3;
                else if (centerAligned) x = bounds.getCenterX()-(UIUtil.getStringWidth(text, fs.getFont())/2);
                y = textBaseline(g);
                g.drawString(text, x, y); 
                break;
            case BID_ASK:
                g.setFont(fs.getFont());
                c = fs.getColor();
                if (c == null) c = profile.getTextColor(histogramColor);
                g.setColor(c);
                width = UIUtil.getStringWidth(profile.bidAskSeparator, fs.getFont());
                // x is where the centred separator starts. The bid text is drawn to end exactly at
                // x and the ask text starts right after the separator.
                x = bounds.getX()+((bounds.getWidth()-width)/2.0);
                y = textBaseline(g);
                // Room is checked once with the regular font and covers all three strings.
                boolean hasRoom = profile.labelFont.isEnabled() && hasRoomForText(g);
                if (hasRoom) g.drawString(profile.bidAskSeparator, x, y);
                // draw bid
                text = profile.formatValue(row.getBidVolume());
                // Unless showZeros is set, a zero side is blanked rather than printed as a
                // formatted zero.
                if (!profile.showZeros && row.getBidVolume() == 0) text = "";
                if (hasRoom)
                {
                    if (cadjust) g.setFont(UIUtil.toBold(g.getFont()));
                    g.drawString(text, x - UIUtil.getStringWidth(text, fs.getFont()), textBaseline(g));
                }
                // draw ask
                g.setFont(fs.getFont());
                g.setColor(c);
                text = profile.formatValue(row.getAskVolume());
                if (!profile.showZeros && row.getAskVolume() == 0) text = "";
                if (ask) g.setFont(UIUtil.toBold(g.getFont()));
                if (hasRoom) g.drawString(text, x + width, textBaseline(g));
        }
    }
    
    boolean contains(double x, double y)
    {
        return bounds.contains(x, y);
    }
    
    /**
     * Returns the right edge of the first row in the chain, truncated to int, whatever this row's
     * own width.
     */
    int rightEdge() { return (int)(previousRow == null?bounds.getMaxX():previousRow.rightEdge()); }

    /**
     * Text may be up to 5 pixels taller than the row. Example: row 12, font height 16 gives -4,
     * which still passes.
     */
    boolean hasRoomForText(FXGraphics2D g) { return bounds.getHeight() - g.getFontMetrics().getHeight() >= -5; }
    
    void drawDeltaBar(FXGraphics2D g)
    {
        if (!profile.deltaBar.isEnabled()) return;
        
        VolumeProfile prof = profile.getVolumeProfile();

        double value = row.getDelta();
        double max= prof.getMaxRowDelta();
        double min = prof.getMinRowDelta();
        // Widening the range to this row's delta keeps bar widths within the row.
        if (value > max) max = value;
        if (value < min) min = value;
        // Draw Delta bar
        Enum<?> a = profile.deltaBar.getValue();
        if (a == Align.RIGHT)
        {
            // Side-aligned bars scale by the largest absolute delta. Example: max 200, min -400,
            // value -100, width 120 gives max 400 and w 30. A zero range gives w 0; otherwise w is
            // at least 2.
            max = Math.max(max, Math.abs(min));
            int w = max == 0?0:Math.max((int)((Math.abs(value)/max)*bounds.getWidth()), 2);
            g.fillRect(bounds.getMaxX()-w, bounds.getY(), w, bounds.getHeight()-1);
        }
        else if (a == Align.LEFT)
        {
            max = Math.max(max, Math.abs(min));
            int w = max == 0?0:Math.max((int)((Math.abs(value)/max)*bounds.getWidth()), 2);
            g.fillRect(bounds.getX(), bounds.getY(), w, bounds.getHeight()-1);
        }
        else  // center align
        {
            // Centred bars share the zero line with zeroLineOffset. Example: max 300, min -100,
            // width 200 gives offset 50. A value of -100 fills x+0 to x+50 and a value of 300
            // fills x+50 to x+200.
            double span = max-min;
            double offset = this.zeroLineOffset();
            value = row.getDelta();
            int w = Math.max((int)((Math.abs(value)/span)*bounds.getWidth()), 2);
            if (value < 0) g.fillRect(bounds.getX()+offset-w, bounds.getY(), w, bounds.getHeight()-1);
            else g.fillRect(bounds.getX()+offset, bounds.getY(), w, bounds.getHeight()-1);
        }
    }
    
    double textBaseline(Graphics2D g)
    {
        // Example: centre y 50 and font height 14 give 50+7-2 = 55; the halving is integer
        // division.
        return bounds.getCenterY()+g.getFontMetrics().getHeight()/2-2;
    }

    /** Draw the bar portion of the histogram */
    Color fillBar(FXGraphics2D g)
    {
        // Nothing is painted when the histogram is hidden, and the null result reaches drawLabels.
        if (!profile.showHistogram) return null;
        
        // Fill the bar
        double value = row.getDelta();
        Color color = null;
        // The filter colour applies only to delta labels under the threshold when the filter type
        // includes COLOR.
        if (profile.labelType == LabelType.DELTA && profile.labelFilter.isEnabled() && Math.abs(value) < profile.labelFilter.getValue() && 
                (profile.filterType == FilterType.COLOR || profile.filterType == FilterType.TEXT_COLOR))
        {
            color = profile.filterColor.getValue(); 
        }
        else
        {
            // get default color
            if (profile.histColorMethod == HistColorMethod.VOLUME) color = profile.volumeColor.getColor();
            else if (value > 0) color = profile.positiveColor.getColor();
            else if (value < 0) color = profile.negativeColor.getColor();
            else color = X11Colors.GRAY; // zero delta
            
            // Adjust default color if necessary
            if (profile.histColorAdjust == HistColorAdjust.GRADIENT) color = gradientColor(color);
            else if (profile.histColorAdjust == HistColorAdjust.LEVELS)
            {
                VolumeProfile prof = profile.getVolumeProfile();
                if (profile.histColorMethod == HistColorMethod.VOLUME)
                {
                    double max = prof.getMaxVolume();
                    double pct = row.getVolume()/max;
                    if (pct > 1) pct = 1;
                    if (pct <= profile.lowVolumeLevel) color = profile.lowVolumeColor.getColor();
                    else if (pct >= profile.highVolumeLevel) color = profile.highVolumeColor.getColor();
                    else color = profile.volumeColor.getColor(); 
                }
                else if (value > 0)
                {
                    double max= prof.getMaxRowDelta();
                    if (value > max) max = value;
                    double pct = value/max;
                    if (pct > 1) pct = 1;
                    if (pct <= profile.lowPositiveLevel) color = profile.lowPositiveColor.getColor();
                    else if (pct >= profile.highPositiveLevel) color = profile.highPositiveColor.getColor();
                    else color = profile.positiveColor.getColor(); 
                }
                else if (value < 0)
                {
                    double min= prof.getMinRowDelta();
                    if (value < min) min = value;
                    // Both values are negative, so pct is a positive fraction no larger than 1
                    // after min was widened. Example: min -500, value -400 gives 0.8.
                    double pct = value/min;
                    if (pct <= profile.lowNegativeLevel) color = profile.lowNegativeColor.getColor();
                    else if (pct >= profile.highNegativeLevel) color = profile.highNegativeColor.getColor();
                    else color = profile.negativeColor.getColor();
                }
            }
        }
        
        g.setColor(color);
        // When a delta bar is enabled it replaces the full-width fill and reuses the colour set
        // just above.
        if (profile.deltaBar.isEnabled()) drawDeltaBar(g); 
        else
        {
        	// At least 2 pixels wide; height-1 leaves a one-pixel gap under each row.
        	g.fillRect(bounds.getX(), bounds.getY(), Math.max(bounds.getWidth(), 2), bounds.getHeight()-1);
        }
        return color;
    }
    
    Color gradientColor(Color baseColor)
    {
        // Null colour, zero value or a flat range leave the colour unchanged.
        if (baseColor == null) return null;
        VolumeProfile prof = profile.getVolumeProfile();
        boolean delta = (profile.histColorMethod == HistColorMethod.DELTA);
        double value = delta?row.getDelta():row.getVolume();
        if (value == 0) return baseColor;

        double max = delta?prof.getMaxRowDelta():prof.getMaxVolume();
        double min = delta?prof.getMinRowDelta():prof.getMinVolume();
        
        double span = max-min;
        if (span <= 0) return baseColor;
        
        double mid = (max+min)/2D;
        if (value == mid) return baseColor;
        // After the sign flip, pct equals -|value-mid|/(span/2) on both sides of mid;
        // invertGradient makes it positive. Example: min 0, max 100, value 75 or 25 both give
        // -0.5. The range is not widened here, so a value outside it gives a magnitude above 1.
        double pct = (value-mid)/(span/2D);
        if (value > mid) pct *= -1;
        if (profile.invertGradient) pct *= -1;

        // The adjustment passed on is pct times gradientFactor, rounded to 0.001.
        return Util.adjustColor(baseColor, Util.round(pct*profile.gradientFactor, 0.001));
    }
    
    /** Draw any outlining around the row */
    void drawOutlines(FXGraphics2D g)
    {
        // The three checks are independent, so a row can get several outlines; later ones draw
        // over earlier ones. Width and height are reduced by one so a one-pixel stroke stays
        // inside the row.
        if (profile.pocOutline.isEnabled() && row.isPOC())
        {
            g.setColor(profile.pocOutline.getColor());
            g.setStroke(profile.pocOutline.getStroke());
            Rectangle2D bounds = this.bounds;
            g.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth()-1, bounds.getHeight()-1);
        }
        if (profile.uaHighOutline.isEnabled() && row.isUAHigh())
        {
            g.setColor(profile.uaHighOutline.getColor());
            g.setStroke(profile.uaHighOutline.getStroke());
            Rectangle2D bounds = this.bounds;
            g.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth()-1, bounds.getHeight()-1);
        }
        
        if (profile.uaLowOutline.isEnabled() && row.isUALow())
        {
            g.setColor(profile.uaLowOutline.getColor());
            g.setStroke(profile.uaLowOutline.getStroke());
            Rectangle2D bounds = this.bounds;
            g.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth()-1, bounds.getHeight()-1);
        }
    }

}
