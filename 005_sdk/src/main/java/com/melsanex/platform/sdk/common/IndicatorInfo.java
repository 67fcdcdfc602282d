/*
 * Holds the drawing style of an indicator: background and text colors, an optional font, label and
 * line visibility, and a line color, width and dash pattern. The constructors fill in missing
 * colors, and getLineStroke turns the width and dash into a Stroke on first use and caches it. No
 * setters exist, so an instance keeps its values after construction, and clone and equals let
 * callers copy a style and detect a change.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/**
 * Controls the fonts and colors that should be used by an indicator when rendering to the screen.
 */
public class IndicatorInfo implements Cloneable {
    public IndicatorInfo(Color backgroundColor, Color textColor, boolean showLine, boolean enabled) {
        // A null background falls back to white, and that resolved color then drives the text
        // color choice below.
        if(backgroundColor == null) {
            backgroundColor = Color.WHITE;
        }
        if(textColor == null) {
            // pick a text color that contrasts with the background
            int sum = backgroundColor.getBlue()+backgroundColor.getGreen()+backgroundColor.getRed();
            // The channel sum ranges from 0 to 765; white sums to 765 and gets black text, while
            // dark blue (0,0,128) sums to 128 and gets white text.
            if(sum > 150) textColor = Color.BLACK;
            else textColor = Color.WHITE;
        }
        iBackgroundColor = backgroundColor;
        iTextColor = textColor;
        iEnabled = enabled;
        iShowLine = showLine;
    }

    /**
     * Chains to the short constructor first so the null color defaults apply, then sets the label,
     * font and line fields that the short form leaves at their field defaults.
     */
    public IndicatorInfo(Color backgroundColor, Color textColor, Font font, boolean showLabel, Color lineColor, float lineWidth, float[] lineDash, boolean showLine, boolean enabled) {
        this(backgroundColor, textColor, showLine, enabled);
        iShowLabel = showLabel;
        iFont = font;
        this.iEnabled = enabled;
        iLineColor = lineColor;
        iLineWidth = lineWidth;
        iLineDash = lineDash;
    }


    public boolean isShowLabel() {
        return iShowLabel;
    }

    public Color getBackgroundColor() {
        return iBackgroundColor;
    }

    public Color getTextColor() {
        return iTextColor;
    }

    public Color getLineColor() {
        return iLineColor;
    }

    public boolean isEnabled() {
        return iEnabled;
    }

    public boolean isShowLine() { return iShowLine; }

    public float[] getLineDash() {
        return iLineDash;
    }

    public float getLineWidth() { return iLineWidth; }

    public Font getFont() {
        return iFont;
    }

    public Stroke getLineStroke() {
        // Built once and reused: an empty dash gives a solid line of the given width, otherwise
        // round caps, miter joins with limit 1 and a dash starting at phase 0.
        if(iLineStroke == null) {
            if(Util.isEmpty(getLineDash())) iLineStroke = new BasicStroke(getLineWidth());
            else iLineStroke = new BasicStroke(getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, getLineDash(), 0);
        }
        return iLineStroke;
    }

    @Override
    public IndicatorInfo clone() {
        try {
            // Object.clone makes a shallow copy, so the copy shares the dash array, colors, font
            // and any stroke already cached.
            return (IndicatorInfo) super.clone();
        } catch(CloneNotSupportedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        else if(obj == this) return true;
        else if(!(obj instanceof IndicatorInfo)) return false;
        IndicatorInfo info = (IndicatorInfo)obj;

        if(!Util.compare(info.iBackgroundColor, iBackgroundColor)) return false;
        if(!Util.compare(info.iTextColor, iTextColor)) return false;
        if(!Util.compare(info.iLineColor, iLineColor)) return false;

        if (iEnabled != info.iEnabled) return false;
        if (iShowLabel != info.iShowLabel) return false;
        if (iShowLine != info.iShowLine) return false;
        if (iLineWidth != info.iLineWidth) return false;

        // The same reference, including both null, counts as equal; otherwise both arrays must
        // exist and match element by element.
        if (info.iLineDash != iLineDash) {
            if (info.iLineDash == null || iLineDash == null || info.iLineDash.length != iLineDash.length) return false;
            for (int i = 0; i < iLineDash.length; i++) if (iLineDash[i] != info.iLineDash[i]) return false;
        }

        if(!Util.compare(iFont, info.iFont)) return false;

        return true;
    }


    private Color iBackgroundColor;
    private Color iTextColor;
    private Color iLineColor;
    private Font iFont;
    private boolean iEnabled = true;
    private boolean iShowLine;
    /**
     * With the four-argument constructor the label flag, width and dash keep these defaults, so
     * such an instance draws a 1-wide, 3-on 3-off dashed line.
     */
    private boolean iShowLabel = true;
    private float iLineWidth = 1f;
    private float[] iLineDash = {3,3};
    private BasicStroke iLineStroke;
}
