package com.melsanex.platform.ui.table;

/**
 * The width and height of a cell, a table or a view, in pixels. It does not change: a new size
 * is a new object.
 */
public class CellSize
{
  private final double width;
  private final double height;

  public CellSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public double getWidth() { return width; }
  public double getHeight() { return height; }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof CellSize)) return false;
    CellSize s = (CellSize)o;
    return s.width == width && s.height == height;
  }

  @Override
  public int hashCode() { return Double.hashCode(width) * 31 + Double.hashCode(height); }

  @Override
  public String toString() { return width + "x" + height; }
}
