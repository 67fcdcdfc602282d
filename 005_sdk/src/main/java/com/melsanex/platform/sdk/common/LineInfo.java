/*
 * Pairs a numeric value with the color, width and dash used to draw a line for it. getStroke and
 * getSelectedStroke each build a BasicStroke lazily and cache it, with the selected one a unit
 * wider. equals compares all four constructor inputs, and toString shows only the value.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class LineInfo implements Cloneable {
    public LineInfo(double value, Color lineColor, float width, float[] dash) {
        iValue = value;
        iLineColor = lineColor;
        iWidth = width;
        iDash = dash;
    }

    public double getValue() {
        return iValue;
    }

    public Color getLineColor() {
        return iLineColor;
    }

    public float[] getDash() {
        return iDash;
    }

    public float getWidth() {
        return iWidth;
    }

    public Stroke getStroke() {
        // Cached after the first call: an empty dash yields a solid stroke, otherwise round caps,
        // miter limit 1 and a dash starting at phase 0.
        if(iStroke != null) return iStroke;
        if(Util.isEmpty(iDash)) iStroke = new BasicStroke(iWidth);
        else iStroke = new BasicStroke(iWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, iDash, 0);
        return iStroke;
    }

    public Stroke getSelectedStroke() {
        if(iSelectedStroke == null) {
            // One unit wider than the normal stroke, so a width-2 line draws 3 wide when selected,
            // with the same dash pattern.
            if(Util.isEmpty(getDash())) iSelectedStroke = new BasicStroke(getWidth()+1);
            else iSelectedStroke = new BasicStroke(getWidth()+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, getDash(), 0);
        }
        return iSelectedStroke;
    }

    @Override
    public LineInfo clone() {
        try {
            return (LineInfo)super.clone();
        } catch(CloneNotSupportedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        else if(obj == this) return true;
        else if(!(obj instanceof LineInfo)) return false;
        LineInfo info = (LineInfo)obj;

        // This is a plain double comparison, so a NaN value makes two distinct instances unequal.
        if(iValue != info.iValue) return false;
        if(!Util.compare(info.iLineColor, iLineColor)) return false;
        if(iWidth != info.iWidth) return false;

        // Dash arrays that are the same reference, or both null, end the check as equal; otherwise
        // the lengths and each element must match.
        if(info.iDash == iDash) return true;
        if(info.iDash == null || iDash == null || info.iDash.length != iDash.length) return false;
        for(int i=0; i<iDash.length; i++) if(iDash[i] != info.iDash[i]) return false;

        return true;
    }

    @Override
    public String toString() {
        // A value of 20 renders as "20.0".
        return String.valueOf(iValue);
    }

    private double iValue;
    private Color iLineColor;
    private float iWidth = 1f;
    private float[] iDash;
    private Stroke iStroke = null;
    private Stroke iSelectedStroke = null;
}
