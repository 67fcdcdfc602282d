/*
 * Describes one shaded chart region tied to one line key and to a second line key, a fixed value,
 * or both, plus a shade type, color and enabled flag. The constructor used decides which of the
 * second key and the value matter: the first leaves the second key null, and the second sets the
 * value to 0. clone copies the fields, and equals compares all six.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.ShadeType;

import java.awt.Color;

/**
 * Information around how to shade an area on the chart graph based upon line values.
 */
public class ShadeInfo implements Cloneable
{
    /**
     * Shades against a constant level: iLineKey2 is null and iValue holds the level.
     */
    public ShadeInfo(String iLineKey1, double iValue, ShadeType iShadeType, Color iColor, boolean iEnabled)
    {
        this.iLineKey1 = iLineKey1;
        this.iLineKey2 = null;
        this.iShadeType = iShadeType;
        this.iColor = iColor;
        this.iEnabled = iEnabled;
        this.iValue = iValue;
    }

    /**
     * Shades between two lines. iValue is set to 0, and equals still compares it like any other
     * value.
     */
    public ShadeInfo(String iLineKey1, String iLineKey2, ShadeType iShadeType, Color iColor, boolean iEnabled)
    {
        this.iLineKey1 = iLineKey1;
        this.iLineKey2 = iLineKey2;
        this.iShadeType = iShadeType;
        this.iColor = iColor;
        this.iEnabled = iEnabled;
        iValue = 0;
    }

    public ShadeInfo(String iLineKey1, String iLineKey2, double iValue, ShadeType iShadeType, Color iColor, boolean iEnabled)
    {
        this.iLineKey1 = iLineKey1;
        this.iLineKey2 = iLineKey2;
        this.iShadeType = iShadeType;
        this.iColor = iColor;
        this.iEnabled = iEnabled;
        this.iValue = iValue;
    }

    public Color getColor()
    {
        return iColor;
    }

    /**
     * @return true if this shading is enabled.
     */
    public boolean isEnabled()
    {
        return iEnabled;
    }

    public String getLineKey1()
    {
        return iLineKey1;
    }

    public String getLineKey2()
    {
        return iLineKey2;
    }

    public ShadeType getShadeType()
    {
        return iShadeType;
    }

    /**
     * Returns 0 for instances built with the two-line constructor.
     */
    public double getValue()
    {
        return iValue;
    }
    
    public ShadeInfo clone()
    {
        try {
            return (ShadeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof ShadeInfo)) return false;
        ShadeInfo si = (ShadeInfo) obj;
        // Colors and line keys go through Util.compare, and the value is compared as a primitive
        // double. Two instances with the same keys but values 0 and 0.5 therefore differ.
        if (!Util.compare(si.iColor, iColor)) return false;
        if (si.iEnabled != iEnabled) return false;
        if (si.iValue != iValue) return false;
        if (si.iShadeType != iShadeType) return false;
        if (!Util.compare(iLineKey1, si.iLineKey1)) return false;
        if (!Util.compare(iLineKey2, si.iLineKey2)) return false;
        return true;
    }

    private Color iColor;
    private boolean iEnabled = true;
    private String iLineKey1, iLineKey2;
    private ShadeType iShadeType;
    private double iValue;
}
