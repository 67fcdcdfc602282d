/*
 * Carries how one plotted path is drawn: up to four colors with a color policy, shade type and
 * gradient center, a line width and dash, point marker settings, and bar options. Each constructor
 * sets a different subset of fields, and any field it leaves alone keeps its declared default. The
 * constructor chosen also decides whether the line, the points or both are shown. The class has no
 * setters, so getStroke and getSelectedStroke build their BasicStroke on first use and keep it.
 * equals compares the settings field by field and leaves out the cached strokes.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Holds the display settings of a plotted path: colors, stroke, points and bar options.
 */
public class PathInfo implements Cloneable
{
    /**
     * Path-only settings with a single color. color2 is cleared, the line is shown and points are
     * hidden, and maxPoints is 20. Color policy, shade type, gradient center and point style keep
     * their field defaults: SOLID, NONE, null, and DOT with SMALL.
     */
    public PathInfo(Color iColor, float iWidth, float[] iDash, boolean iEnabled, boolean iContinuous, boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = null;
        this.iWidth = iWidth;
        this.iDash = iDash;
        this.iMaxPoints = 20;
        this.iEnabled = iEnabled;
        this.iShowPath = true;
        this.iShowPoints = false;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    /**
     * Like the single-color constructor, but it also takes a second color, color policy, gradient
     * center, shade type, max points and the show-all-points flag. Colors 3 and 4 stay null, and
     * the path is shown without points.
     */
    public PathInfo(Color iColor, Color iColor2, ColorPolicy iColorPolicy, Double iGradientCenter, ShadeType iShadeType, float iWidth, float[] iDash, int iMaxPoints, boolean iShowAllPoints,
            boolean iEnabled, boolean iContinuous, boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = iColor2;
        this.iColorPolicy = iColorPolicy;
        this.iGradientCenter = iGradientCenter;
        this.iShadeType = iShadeType;
        this.iWidth = iWidth;
        this.iDash = iDash;
        this.iMaxPoints = iMaxPoints;
        this.iShowAllPoints = iShowAllPoints;
        this.iEnabled = iEnabled;
        this.iShowPath = true;
        this.iShowPoints = false;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    /**
     * Four-color form of the path-only constructor. As before, iShowPath is true and iShowPoints
     * is false.
     */
    public PathInfo(Color iColor, Color iColor2, Color iColor3, Color iColor4, ColorPolicy iColorPolicy, Double iGradientCenter, ShadeType iShadeType, float iWidth, float[] iDash, int iMaxPoints,
            boolean iShowAllPoints, boolean iEnabled, boolean iContinuous, boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = iColor2;
        this.iColor3 = iColor3;
        this.iColor4 = iColor4;
        this.iColorPolicy = iColorPolicy;
        this.iGradientCenter = iGradientCenter;
        this.iShadeType = iShadeType;
        this.iWidth = iWidth;
        this.iDash = iDash;
        this.iMaxPoints = iMaxPoints;
        this.iShowAllPoints = iShowAllPoints;
        this.iEnabled = iEnabled;
        this.iShowPath = true;
        this.iShowPoints = false;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    /**
     * Points-only settings: the path is hidden and points are shown. Width and dash are not
     * passed, so width stays 1.0 and dash stays null, which makes getStroke return a solid 1.0
     * stroke. Color policy stays SOLID and shade type stays NONE.
     */
    public PathInfo(Color iColor, Color iColor2, PointType iPointType, Size iPointSize, int iMaxPoints, boolean iShowAllPoints, boolean iEnabled, boolean iContinuous,
            boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = iColor2;
        this.iShowPath = false;
        this.iShowPoints = true;
        this.iPointType = iPointType;
        this.iPointSize = iPointSize;
        this.iMaxPoints = iMaxPoints;
        this.iShowAllPoints = iShowAllPoints;
        this.iEnabled = iEnabled;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    /**
     * Delegates to the four-color points-only constructor with colors 3 and 4 set to null.
     */
    public PathInfo(Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, PointType pointType, Size pointSize, int maxPoints, boolean showAllPoints, boolean enabled, boolean continuous,
            boolean showAsBars, int barCenter, Integer fixedWidth)
    {
        this(color, color2, null, null, colorPolicy, gradientCenter, shadeType, pointType, pointSize, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
    }

    /**
     * Points-only settings with four colors, color policy, gradient center and shade type. Width
     * and dash keep their defaults of 1.0 and null.
     */
    public PathInfo(Color iColor, Color iColor2, Color iColor3, Color iColor4, ColorPolicy iColorPolicy, Double iGradientCenter, ShadeType iShadeType, PointType iPointType, Size iPointSize, int iMaxPoints, boolean iShowAllPoints,
            boolean iEnabled, boolean iContinuous, boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = iColor2;
        this.iColor3 = iColor3;
        this.iColor4 = iColor4;
        this.iColorPolicy = iColorPolicy;
        this.iGradientCenter = iGradientCenter;
        this.iShadeType = iShadeType;
        this.iShowPath = false;
        this.iShowPoints = true;
        this.iPointType = iPointType;
        this.iPointSize = iPointSize;
        this.iMaxPoints = iMaxPoints;
        this.iShowAllPoints = iShowAllPoints;
        this.iEnabled = iEnabled;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    /**
     * Shows both the path and the points with two colors. Colors 3 and 4 stay null.
     */
    public PathInfo(Color iColor, Color iColor2, ColorPolicy iColorPolicy, Double iGradientCenter, ShadeType iShadeType, float iWidth, float[] iDash, PointType iPointType, Size iPointSize, int iMaxPoints, boolean iShowAllPoints,
            boolean iEnabled, boolean iContinuous, boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = iColor2;
        this.iColorPolicy = iColorPolicy;
        this.iShadeType = iShadeType;
        this.iGradientCenter = iGradientCenter;
        this.iWidth = iWidth;
        this.iDash = iDash;
        this.iShowPath = true;
        this.iShowPoints = true;
        this.iPointType = iPointType;
        this.iPointSize = iPointSize;
        this.iMaxPoints = iMaxPoints;
        this.iShowAllPoints = iShowAllPoints;
        this.iEnabled = iEnabled;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    /**
     * Full form: four colors, stroke width and dash, point style, and both path and points shown.
     */
    public PathInfo(Color iColor, Color iColor2, Color iColor3, Color iColor4, ColorPolicy iColorPolicy, Double iGradientCenter, ShadeType iShadeType, float iWidth, float[] iDash, PointType iPointType, Size iPointSize,
            int iMaxPoints, boolean iShowAllPoints, boolean iEnabled, boolean iContinuous, boolean iShowAsBars, int iBarCenter, Integer iFixedWidth)
    {
        this.iColor = iColor;
        this.iColor2 = iColor2;
        this.iColor3 = iColor3;
        this.iColor4 = iColor4;
        this.iColorPolicy = iColorPolicy;
        this.iShadeType = iShadeType;
        this.iGradientCenter = iGradientCenter;
        this.iWidth = iWidth;
        this.iDash = iDash;
        this.iShowPath = true;
        this.iShowPoints = true;
        this.iPointType = iPointType;
        this.iPointSize = iPointSize;
        this.iMaxPoints = iMaxPoints;
        this.iShowAllPoints = iShowAllPoints;
        this.iEnabled = iEnabled;
        this.iContinuous = iContinuous;
        this.iShowAsBars = iShowAsBars;
        this.iBarCenter = iBarCenter;
        this.iFixedWidth = iFixedWidth;
    }

    public Color getColor()
    {
        return iColor;
    }

    public Color getColor2()
    {
        return iColor2;
    }

    public Color getColor3()
    {
        return iColor3;
    }

    public Color getColor4()
    {
        return iColor4;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public float[] getDash()
    {
        return iDash;
    }

    public float getWidth()
    {
        return iWidth;
    }

    public boolean isEnabled()
    {
        return iEnabled;
    }

    public boolean isShowPoints()
    {
        return iShowPoints;
    }

    public boolean isShowPath()
    {
        return iShowPath;
    }

    public Size getPointSize()
    {
        return iPointSize;
    }

    public PointType getPointType()
    {
        return iPointType;
    }

    public int getMaxPoints()
    {
        return iMaxPoints;
    }

    public boolean isShowAllPoints()
    {
        return iShowAllPoints;
    }

    public boolean isContinuous()
    {
        return iContinuous;
    }

    public ColorPolicy getColorPolicy()
    {
        return iColorPolicy;
    }

    public ShadeType getShadeType()
    {
        return iShadeType;
    }

    /**
     * True only for ColorPolicy.GRADIENT. A null policy or any other policy gives false.
     */
    public boolean isGradient()
    {
        if (iColorPolicy == ColorPolicy.GRADIENT) return true;
        return false;
    }

    /**
     * Null unless the caller used a constructor that takes a gradient center and passed a non-null
     * value.
     */
    public Double getGradientCenter()
    {
        return iGradientCenter;
    }

    public boolean isShowAsBars()
    {
        return iShowAsBars;
    }

    public int getBarCenter()
    {
        return iBarCenter;
    }

    /**
     * Null when no fixed width was given.
     */
    public Integer getFixedWidth()
    {
        return iFixedWidth;
    }

    /**
     * Built on the first call and returned from the cache on every later call. For example, width
     * 2.0 with dash {4,2} yields a dashed stroke of width 2.0, while a null dash yields a solid
     * one.
     */
    public Stroke getStroke()
    {
        if (iStroke != null) return iStroke;
        // When Util.isEmpty(iDash) holds, a solid stroke of iWidth is used. Otherwise the stroke is dashed
        // with round caps, a miter limit of 1.0 and phase 0.
        if (Util.isEmpty(iDash)) iStroke = new BasicStroke(iWidth);
        else iStroke = new BasicStroke(iWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, iDash, 0.0f);
        return iStroke;
    }

    /**
     * Built the same way as getStroke but one unit wider, so width 2.0 gives 3.0. It is cached
     * separately in iSelectedStroke, so building one stroke does not build the other.
     */
    public Stroke getSelectedStroke()
    {
        if (iSelectedStroke == null) {
            if (Util.isEmpty(getDash())) iSelectedStroke = new BasicStroke(getWidth()+1.0f);
            else iSelectedStroke = new BasicStroke(getWidth()+1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, getDash(), 0.0f);
        }
        return iSelectedStroke;
    }

    /**
     * Shallow copy: the dash array and any stroke already cached are shared with the original
     * rather than duplicated.
     */
    public PathInfo clone()
    {
        try {
            return (PathInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares every display setting except the cached strokes. Colors, gradient center and fixed
     * width go through Util.compare.
     */
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof PathInfo)) return false;
        PathInfo pi = (PathInfo) obj;
        if (!Util.compare(pi.iColor, iColor)) return false;
        if (!Util.compare(pi.iColor2, iColor2)) return false;
        if (!Util.compare(pi.iColor3, iColor3)) return false;
        if (!Util.compare(pi.iColor4, iColor4)) return false;
        // Width is compared as a primitive float.
        if (pi.iWidth != iWidth) return false;
        if (pi.iEnabled != iEnabled) return false;
        if (pi.iContinuous != iContinuous) return false;
        if (pi.iColorPolicy != iColorPolicy) return false;
        if (pi.iShadeType != iShadeType) return false;
        if (!Util.compare(iGradientCenter, pi.iGradientCenter)) return false;
        if (pi.iMaxPoints != iMaxPoints) return false;
        if (pi.iShowAllPoints != iShowAllPoints) return false;
        if (pi.iPointSize != iPointSize) return false;
        if (pi.iPointType != iPointType) return false;
        if (pi.iShowPoints != iShowPoints) return false;
        if (pi.iShowPath != iShowPath) return false;
        if (pi.iShowAsBars != iShowAsBars) return false;
        if (pi.iBarCenter != iBarCenter) return false;
        if (!Util.compare(iFixedWidth, pi.iFixedWidth)) return false;
        // Dash arrays match when they are the same reference, which also covers both being null.
        // Otherwise both must be non-null, of equal length and equal element by element, so {4,2}
        // equals {4,2} but not {2,4}.
        if (pi.iDash == iDash) return true;
        if (pi.iDash == null || iDash == null) return false;
        if (pi.iDash.length != iDash.length) return false;
        for(int i = 0; i < iDash.length; i++) {
            if (iDash[i] != pi.iDash[i]) return false;
        }
        return true;
    }

    /**
     * Colors 3 and 4 are set only by the four-color constructors and stay null otherwise.
     */
    private Color iColor, iColor2, iColor3, iColor4;
    /**
     * These initializers apply whenever a constructor does not assign the field; for example, the
     * points-only constructors leave iWidth at 1.0 and iDash null.
     */
    private float iWidth = 1.0f;
    private float[] iDash;
    private boolean iEnabled = true;
    /**
     * Filled lazily by getStroke and getSelectedStroke and ignored by equals.
     */
    private Stroke iStroke = null;
    private Stroke iSelectedStroke = null;
    private Size iPointSize = Size.SMALL;
    private PointType iPointType = PointType.DOT;
    private Integer iFixedWidth = null;
    private int iMaxPoints = 20;
    private boolean iShowAllPoints = true;
    private boolean iShowPoints = false;
    private boolean iShowPath = true;
    private boolean iContinuous = true;
    private boolean iShowAsBars = false;
    private int iBarCenter = 0;
    private Enums.ColorPolicy iColorPolicy = ColorPolicy.SOLID;
    private Enums.ShadeType iShadeType = ShadeType.NONE;
    private Double iGradientCenter = null;
}
