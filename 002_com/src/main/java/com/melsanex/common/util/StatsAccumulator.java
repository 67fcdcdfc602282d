package com.melsanex.common.util;

/**
 * Gathers values one at a time and gives their standard deviation (population form: the squared
 * deviations from the mean are divided by the count), kept by Welford's running method.
 */
public class StatsAccumulator {

  private int count;
  private double mean;
  private double sumSquares;

  public void add(double value) {
    count++;
    double delta = value - mean;
    mean += delta / count;
    sumSquares += delta * (value - mean);
  }

  /** The standard deviation of the values added so far; null when none was added. */
  public Double result() {
    return count == 0 ? null : getStdDev();
  }

  /** The standard deviation of the values added so far; 0 when none was added. */
  public double getStdDev() {
    return count == 0 ? 0 : Math.sqrt(Math.max(0, sumSquares / count));
  }
}
