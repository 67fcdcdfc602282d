/*
 * Holds the look of a chart trade marker: its shape type, size, fill and outline colors, and
 * whether it is shown. Values are fixed at construction, clone gives a shallow copy and equals
 * compares all five fields.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.Color;

/**
 * MarkerInfo defines the style of the trade markers that are shown on the chart.
 */
public class MarkerInfo implements Cloneable {
    /**
     * Will use the provided values for the marker properties.
     */
    public MarkerInfo(Enums.MarkerType type, Enums.Size size, Color fillColor, Color outlineColor, boolean enabled) {
        // Every field is assigned from the arguments, so a null type or size replaces the ARROW
        // and SMALL field defaults rather than falling back to them.
        iType = type;
        iSize = size;
        iFillColor = fillColor;
        iOutlineColor = outlineColor;
        iEnabled = enabled;
    }

    public Enums.MarkerType getType() {
        return iType;
    }

    public Enums.Size getSize() {
        return iSize;
    }

    public Color getFillColor() {
        return iFillColor;
    }

    public Color getOutlineColor() {
        return iOutlineColor;
    }

    public boolean isEnabled() {
        return iEnabled;
    }

    @Override
    public MarkerInfo clone() {
        try {
            // This cannot throw because the class implements Cloneable, so the null return below
            // is not reached.
            return (MarkerInfo)super.clone();
        } catch(CloneNotSupportedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        else if(obj == this) return true;
        else if(!(obj instanceof MarkerInfo)) return false;
        MarkerInfo info = (MarkerInfo)obj;

        if(!Util.compare(info.iFillColor, iFillColor)) return false;
        if(!Util.compare(info.iOutlineColor, iOutlineColor)) return false;
        if(!Util.compare(info.iType, iType)) return false;
        if(!Util.compare(info.iSize, iSize)) return false;
        // Type and size are compared through Util.compare like the colors, and only the enabled
        // flag uses a direct comparison.
        if(iEnabled != info.iEnabled) return false;

        return true;
    }

    private Enums.MarkerType iType = Enums.MarkerType.ARROW;
    private Enums.Size iSize = Enums.Size.SMALL;
    private Color iFillColor;
    private Color iOutlineColor;
    private boolean iEnabled = true;
}
