/*
 * Value key for an x/y pair for use in hash-based collections, which also gives the axis range
 * fill colour from its axis's theme.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.Color;

public class CoordKey {
    private final double xValue, yValue;
    private final int hash;
    private ChartModel axis;

    public CoordKey(double xValue, double yValue, ChartModel axis) {
        this.xValue = xValue;
        this.yValue = yValue;
        this.axis = axis;
        // The hash is computed once, from the "x:y" text of the two values.
        this.hash = (xValue + ":" + yValue).hashCode();
    }

    public double getXValue() {
        return xValue;
    }

    public double getYValue() {
        return yValue;
    }

    public Color getFillColor() {
        return axis.getChartTheme().getAxisRangeFill();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // Anything that is not a CoordKey fails the cast and yields false; both values must match
        // exactly.
        try {
            CoordKey key = (CoordKey) obj;
            return this.xValue == key.xValue && this.yValue == key.yValue;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

}
