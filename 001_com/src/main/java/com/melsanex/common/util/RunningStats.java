/*
 * Keeps count, sum and sum of squares so mean and population standard deviation need no stored
 * values.
 */
package com.melsanex.common.util;

public class RunningStats
{
  private int count;
  private double sum;
  private double sumOfSquares;
 
  // Calculates the sum, count, mean and standard deviation (population)
  public RunningStats()
  {
  }
  
  public void add(double newValue)
  {
     count++;
     sum += newValue;
     sumOfSquares += newValue * newValue;
  }
  
   public int getCount()
   {
     return count;
   }
   
   public double getSum()
   {
     return sum;
   }
   
  public double getMean() 
  {
     return (count == 0) ? 0 : sum / count;
  }
  
  public double getStdDev()
  {
    if (count == 0) return 0;
    
    double mean = getMean();
    // Variance is the mean of squares minus the squared mean: for 2 and 4, 20/2 - 9 = 1, so 1;
    // rounding can make it slightly negative, hence the clamp.
    return Math.sqrt(  Math.max(0, sumOfSquares / count - mean * mean) );
  }
}
