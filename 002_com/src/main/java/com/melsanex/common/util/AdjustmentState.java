package com.melsanex.common.util;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The points of a shape as two arrays of x and y coordinates, in the order they were added. A NaN x
 * marks a missing point. Listeners are told of every change.
 */
public class AdjustmentState {

  /** Called for each point in order; returning false stops the visit. */
  public interface PointVisitor {
    boolean visit(double x, double y);
  }

  private double[] xs = new double[16];
  private double[] ys = new double[16];
  private int size;
  private final List<AdjustmentListener> listeners = new ArrayList<>();

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  /** Appends the point (x, y). */
  public void add(double x, double y) {
    if (size == xs.length) {
      xs = Arrays.copyOf(xs, size * 2);
      ys = Arrays.copyOf(ys, size * 2);
    }
    xs[size] = x;
    ys[size] = y;
    size++;
    fireChanged();
  }

  /** The same as {@link #add(double, double)}; (NaN, NaN) marks a gap. */
  public void addPoint(double x, double y) {
    add(x, y);
  }

  /** Removes every point. */
  public void clear() {
    size = 0;
    fireChanged();
  }

  public double xAt(int i) {
    checkIndex(i);
    return xs[i];
  }

  public double yAt(int i) {
    checkIndex(i);
    return ys[i];
  }

  /** The same as {@link #xAt(int)}. */
  public double getX(int i) {
    return xAt(i);
  }

  /** The same as {@link #yAt(int)}. */
  public double getY(int i) {
    return yAt(i);
  }

  /** The point at index i as a new Point2D. */
  public Point2D get(int i) {
    return new Point2D.Double(xAt(i), yAt(i));
  }

  /** Visits the points in order until the visitor returns false. */
  public void visit(PointVisitor visitor) {
    for (int i = 0; i < size; i++) {
      if (!visitor.visit(xs[i], ys[i])) return;
    }
  }

  /** The same as {@link #visit(PointVisitor)}. */
  public void visitPoints(PointVisitor visitor) {
    visit(visitor);
  }

  public void addListener(AdjustmentListener l) {
    if (l != null && !listeners.contains(l)) listeners.add(l);
  }

  private void fireChanged() {
    for (AdjustmentListener l : new ArrayList<>(listeners)) l.pointsChanged(this);
  }

  private void checkIndex(int i) {
    if (i < 0 || i >= size) throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + size);
  }
}
