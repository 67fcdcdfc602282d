/*
 * Value object for a swing high or low: its bar index, time, value, and its left and right
 * strength counts. All values are set once in the constructor. getStrength and getAvgStrength
 * derive a score from the two side strengths, and compareTo orders points by time alone.
 */
package com.melsanex.platform.sdk.common;

/**
 * A swing top or bottom at a bar, with its strength to the left and to the right.
 */
public class SwingPoint implements Comparable
{
    public SwingPoint(boolean iTop, int iIndex, long iTime, double iValue, int iStrengthLeft, int iStrengthRight)
    {
        this.iTop = iTop;
        this.iIndex = iIndex;
        this.iTime = iTime;
        this.iValue = iValue;
        this.iStrengthLeft = iStrengthLeft;
        this.iStrengthRight = iStrengthRight;
    }

    public boolean isTop()
    {
        return iTop;
    }

    public boolean isBottom()
    {
        return !iTop;
    }
    
    public int getStrengthLeft()
    {
        return iStrengthLeft;
    }

    public int getStrengthRight()
    {
        return iStrengthRight;
    }

    public int getIndex()
    {
        return iIndex;
    }

    public long getTime()
    {
        return iTime;
    }

    public double getValue()
    {
        return iValue;
    }
    
    public Coordinate getCoordinate()
    {
        return new Coordinate(iTime, iValue);
    }

    /**
     * The weaker side decides: left 3 and right 5 gives 3.
     */
    public int getStrength()
    {
        return Math.min(iStrengthLeft, iStrengthRight);
    }
    
    /**
     * Zero when either side has zero strength. Otherwise it is the mean, so left 3 and right 5
     * gives 4.0.
     */
    public double getAvgStrength()
    {
        if (iStrengthLeft == 0 || iStrengthRight == 0) return 0;
        return (iStrengthLeft + iStrengthRight) / 2.0;
    }

    /**
     * Only time counts, so two points at the same time compare as 0 even if their index or top
     * flag differ.
     */
    public int compareTo(SwingPoint o)
    {
        if (getTime() < o.getTime()) return -1;
        if (getTime() == o.getTime()) return 0;
        return 1;
    }

    /**
     * Casts the argument, so a non-SwingPoint argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object arg0)
    {
        return compareTo((SwingPoint)arg0);
    }

    private boolean iTop;
    private int iIndex, iStrengthLeft, iStrengthRight;
    private long iTime;
    private double iValue;
}
