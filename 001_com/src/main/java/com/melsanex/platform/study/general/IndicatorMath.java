/*
 * Static helpers for indicator studies. They compute lookback multipliers for moving-average
 * methods and window statistics read from a DataSeries (regression, correlation, deviations,
 * Bollinger bands, CCI, stochastic, efficiency and volume ratios). They also provide small numeric
 * and selection utilities, date formatting, a line appender for a text file, and study input key
 * strings. Most window routines walk bars index-len+1 through index and call getDouble with a 0.0
 * default, so a missing bar reads as zero. The regression and correlation routines skip zero
 * values, so their x positions count only nonzero bars. Nothing here keeps state between calls
 * except the public key strings, and no call order is needed.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.study.general3.DateFormatMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

////////////////////////////////////////////////////////////////////////////////
// Math, formatting and file helpers shared across indicators.
////////////////////////////////////////////////////////////////////////////////
public class IndicatorMath
{
  ////////////////////////////////////////////////////////////////////////////////
  // Moving-average lookback multipliers.
  // Returns the largest multiplier needed by the selected moving-average methods.
  ////////////////////////////////////////////////////////////////////////////////
  public static int getMaLookback(Enums.MAMethod... methods)
  {
    // Starting at 1 means an empty argument list, or methods with no entry below, give a
    // multiplier of 1.
    int lookback = 1;
    // The result is the maximum over all arguments: (EMA, TEMA) gives 3, and (DEMA, EMA) gives 2
    // because EMA falls through to the default 1.
    for (Enums.MAMethod m : methods)
    {
      if (m == Enums.MAMethod.TEMA) lookback = Math.max(lookback, 3);
      else if (m == Enums.MAMethod.DEMA || m == Enums.MAMethod.TMA) lookback = Math.max(lookback, 2);
    }
    return lookback;
  }


  ////////////////////////////////////////////////////////////////////////////////
  // Exponential-average lookback multipliers.
  // Like getMaLookback, with separate weights for the exponential families.
  ////////////////////////////////////////////////////////////////////////////////
  public static int getEmaLookback(Enums.MAMethod... methods)
  {
    int lookback = 1;
    for (Enums.MAMethod m : methods)
    {
      // Here EMA, MEMA and TMA weigh 2 and DEMA outranks TEMA, so (DEMA, EMA) gives 4 where
      // getMaLookback gives 2.
      if (m == Enums.MAMethod.DEMA) lookback = Math.max(lookback, 4);
      else if (m == Enums.MAMethod.TEMA) lookback = Math.max(lookback, 3);
      else if (m == Enums.MAMethod.EMA || m == Enums.MAMethod.MEMA || m == Enums.MAMethod.TMA) lookback = Math.max(lookback, 2);
    }
    return lookback;
  }


  ////////////////////////////////////////////////////////////////////////////////
  // Calculation helpers used by the indicators.
  ////////////////////////////////////////////////////////////////////////////////
  //###################################### Calculations 3 ################################
  public static double[] linearRegressionForecast(DataSeries series, int index, int len, Object input, int n)
  {
    long sum = 0L;
    long sumXSquare = 0L;
    double sumY = 0.0;
    double sumXY = 0.0;
    int x = 0;
    // The window covers len bars ending at index.
    for (int i = index - len + 1; i <= index; ++i)
    {
      double y = series.getDouble(i, input, 0.0);
      // Zero values are skipped and x advances only on nonzero bars, so the fit runs over
      // consecutive positions of the nonzero values.
      if (y != 0.0)
      {
        sum = sum + x;
        sumY = sumY + y;
        sumXY = sumXY + x * y;
        sumXSquare = sumXSquare + x * x;
        ++x;
      }
    }
    double divisor = len * sumXSquare - sum * sum;
    // A zero divisor, for example len 1 with a single point at x 0, gives slope 0, so the
    // intercept becomes sumY / len.
    double a1 = (divisor == 0.0) ? 0.0 : (len * sumXY - sum * sumY) / divisor;
    double intercept = (sumY - a1 * sum) / len;
    // Returns {value of the fitted line at x = n, slope}; for values 1, 2, 3 with len 3 the slope
    // is 1 and the intercept 1, so n = 3 forecasts 4.
    return new double[] { intercept + a1 * n, a1 };
  }

  public static double correlation(DataSeries series, int index, int len, Object input)
  {
    double sx = 0.0;
    double sy = 0.0;
    double sxy = 0.0;
    double sxSquare = 0.0;
    double sySquare = 0.0;
    double r = 0.0;
    double den = 0.0;
    double num = 0.0;
    double x = 0.0;
    for (int i = index - len + 1; i <= index; ++i)
    {
      // Correlates bar position x with value over the nonzero bars of the window.
      double y = series.getDouble(i, input, 0.0);
      if (y != 0.0)
      {
        sx = sx + x;
        sy = sy + y;
        sxy = sxy + x * y;
        sxSquare = sxSquare + x * x;
        sySquare = sySquare + y * y;
        ++x;
      }
    }
    // With no nonzero values x is 0, so the means are NaN; NaN fails the den > 0 test, den becomes
    // 0 and r stays 0.
    double mx = sx / x;
    double my = sy / x;
    num = sxy - len * mx * my;
    den = sxSquare - len * mx * mx;
    den = den * (sySquare - len * my * my);
    // A negative or NaN product is clamped to 0, which makes the result 0 rather than the square
    // root of a negative number.
    if (den > 0.0)
       den = Math.sqrt(den);
    else
       den = 0.0;
    if (den != 0.0)
       r = num / den;
    return r;
  }


  //###################################### Calculations 4 ################################
  public static double[] regressionSums(DataSeries series, int index, int len, Object input)
  {
    double sumY = 0.0;
    double sumYSquare = 0.0;
    double sumXY = 0.0;
    double sumX = 0.0;
    double sumXSquare = 0.0;
    double mX = 0.0;
    double mY = 0.0;
    // Layout is {sumY, sumYSquare, sumXY, sumXSquare, mean x, mean y}; sumX is only returned
    // through its mean.
    double[] results = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    long x = 0L;
    // Unlike the forecast, zeros are included here and x runs 0..len-1, so len 4 gives sumX 6 and
    // a mean x of 1.5.
    for (int i = index - len + 1; i <= index; ++i)
    {
      double y = series.getDouble(i, input, 0.0);
      sumY = sumY + y;
      sumYSquare = sumYSquare + y * y;
      sumXY = sumXY + x * y;
      sumX = sumX + x;
      sumXSquare = sumXSquare + x * x;
      ++x;
    }
    // A len of 0 leaves x at 0, so both means become 0/0, which is NaN.
    mY = sumY / len;
    mX = sumX / x;
    results[0] = sumY;
    results[1] = sumYSquare;
    results[2] = sumXY;
    results[3] = sumXSquare;
    results[4] = mX;
    results[5] = mY;
    return results;
  }


  //###################################### Calculations 5 ################################
  public static double[] bollingerBands(DataSeries series, int index, int len, double upMult, double dnMult, Object input)
  {
    double std = series.std(index, len, input);
    double avg = series.sma(index, len, input);
    double upBB = avg + std * upMult;
    double dnBB = avg - std * dnMult;
    // Returns {upper, lower, middle, std, width}; with avg 100, std 2 and multipliers 2 and 1.5
    // this gives 104, 97, 100, 2, 7.
    return new double[] { upBB, dnBB, avg, std, upBB - dnBB };
  }

  public static double priceChange(DataContext ctx, int index, int len, Object input)
  {
    DataSeries series = ctx.getDataSeries();
    // Signed change from the bar len back to the current bar; len 1 is the one-bar change.
    return series.getDouble(index, input) - series.getDouble(index - len, input);
  }


  //Efficiency Ratio
  public static double efficiencyRatio(DataContext ctx, int index, int length, Object input)
  {
    DataSeries series = ctx.getDataSeries();
    double sum2 = 0.0;
    double sum1 = 0.0;
    double change = 0.0;
    // Sums the absolute one-bar changes across the window (the path length).
    for (int i = index - length + 1; i <= index; i++)
    {
       change = series.getDouble(i, input, 0.0) - series.getDouble(i - 1, input, 0.0);
       sum1 += Math.abs(change);
    }
    // The net change equals the sum of the signed one-bar changes, so its size never exceeds sum1
    // and the result stays within -100..100; values 10, 12, 11, 13 with length 3 give 3 / 5, which
    // is 60.
    sum2 = series.getDouble(index, input, 0.0) - series.getDouble(index - length, input, 0.0);
    // A flat window gives 0 instead of dividing by zero.
    return sum1 == 0.0?0.0:100 * sum2 / sum1;
  }

  public static double upDownVolumeRatio(DataSeries series, int index, int length, Object input)
  {
    double barVol = 0.0;
    double value = 0.0;
    double prevValue = 0.0;
    double upVolume = 0.0;
    double downVolume = 0.0;
    for (int i = index - length + 1; i <= index; i++)
    {
      barVol = series.getVolume(i);
      value = series.getDouble(i, input, 0.0);
      prevValue = series.getDouble(i - 1, input, 0.0);
      // A value equal to the previous bar counts as up volume.
      if (value >= prevValue)
        upVolume += barVol;
      if (value < prevValue)
        downVolume += barVol;
    }
    // Up 300 and down 100 give 3; with no down volume, including an all-up window, the result is
    // 0.
    return downVolume == 0.0?0.0:upVolume / downVolume;
  }


  // Difference between two moving averages of the same method; 0 if either is missing
  public static Double maSpread(DataSeries s, int index, int length1, int length2, Object input, Enums.MAMethod maMethod)
  {
    Double m = s.ma(maMethod, index, length1, input), m2 = s.ma(maMethod, index, length2, input);
    return m != null && m2 != null ? m - m2 : 0.0;
  }

  /**
   * Standard error of linear regression forecast.
   */
  public static double linearRegressionStdError(DataSeries series, int index, int len, Object input)
  {
    long sum = 0L;
    long sumXSquare = 0L;
    double sumY = 0.0;
    double sumXY = 0.0;
    int x = 0;
    for (int i = index - len + 1; i <= index; ++i)
    {
      double y = series.getDouble(i, input, 0.0);
      if (y != 0.0)
      {
        sum = sum + x;
        sumY = sumY + y;
        sumXY = sumXY + x * y;
        sumXSquare = sumXSquare + x * x;
        ++x;
      }
    }
    // The same fit as linearRegressionForecast, repeated so that the residuals can be taken
    // against it.
    double divisor = len * sumXSquare - sum * sum;
    double a = (divisor == 0.0) ? 0.0 : (len * sumXY - sum * sumY) / divisor;
    double b = (sumY - a * sum) / len;
    double sumSqDiff = 0.0;
    int pos = 0;
    // The second pass advances pos only on nonzero bars, so each prediction uses the same x the
    // value had in the first pass.
    for (int i2 = index - len + 1; i2 <= index; ++i2)
    {
      double y = series.getDouble(i2, input, 0.0);
      if (y != 0.0)
      {
        double predicted = b + a * pos;
        sumSqDiff += Math.pow(y - predicted, 2.0);
        pos++;
      }
    }
    // Square root of the summed squared residuals divided by len.
    return Math.sqrt(sumSqDiff / len);
  }

  /**
   * Stochastic K. Returns where close is relative to high-low range over 'length' bars (0-100).
   */
  public static Double stochasticK(DataSeries s, int index, int length, Object close)
  {
    double c = s.getDouble(index, close, 0.0);
    // Low and high always come from the LOW and HIGH bar inputs, while c uses the caller's input.
    double low = s.lowest(index, length, Enums.BarInput.LOW);
    double high = s.highest(index, length, Enums.BarInput.HIGH);
    // A flat range returns null so callers can skip the bar instead of dividing by zero.
    if (high == low) return null;
    // Close 15 in a range of 10 to 20 gives 50.
    return ((c - low) / (high - low)) * 100.0;
  }

  public static boolean isOdd(int num)
  {
     // An odd number leaves a 0.5 gap between its real half and its integer half: 7 gives 3.5 - 3,
     // and -3 gives -1.5 - (-1), both true, while 8 gives 0.
     return Math.abs(((double)num)/2.0 - (num/2)) > 0.01?true:false;
  }

  public static boolean isDivisible(int num, int by)
  {
     // 9 by 3 gives 3.0 - 3, which is 0, so true; a by of 0 makes the integer division throw
     // ArithmeticException.
     return Math.abs(((double)num)/by - (num/by)) == 0.0?true:false;
  }

  /**
   * Finds the most recent bar before 'index' whose value is below 'threshold', then the
   * highest value after that bar up to 'index', and counts the bars walking back from that
   * high toward the low while no value rises above the one after it.
   * Returns 0 if no bar below the threshold is found.
   */
  public static int barsSinceLow(DataSeries series, int index, double threshold, Object input)
  {
    double val = 0.0;
    int lowIdx = 0;
    int highIdx = 0;
    // Search backward from index to find the most recent swing low (value < threshold)
    for (int i = index - 1; i > 0; i--)
    {
      val = series.getDouble(i, input, 0.0);
      if (val < threshold)
      {
        lowIdx = i;
        break;
      }
    }
    // The search stops before bar 0, so lowIdx 0 serves as the "not found" marker.
    if (lowIdx == 0) return 0;
    // From the swing low, find the highest high up to current bar
    double highestHigh = 0.0;
    // The strict > keeps the earliest of equal highs; highestHigh starts at 0, so if no value is
    // above 0, highIdx stays 0 and the count loop never runs.
    for (int i = lowIdx + 1; i <= index; i++)
    {
      val = series.getDouble(i, input, 0.0);
      if (val > highestHigh)
      {
        highestHigh = val;
        highIdx = i;
      }
    }
    // Count bars back from highIdx, stopping when a value rises above the one after it
    int barsBack = 0;
    val = highestHigh;
    // The first step compares the high with itself, so a found high counts at least 1; with a low
    // at bar 5 and values 3, 5, 4 at bars 6 to 8, the high is at 7 and the result is 2.
    for (int i = highIdx; i > lowIdx; i--)
    {
      double prevVal = series.getDouble(i, input, 0.0);
      if (prevVal > val) break;
      val = prevVal;
      barsBack++;
    }
    return barsBack;
  }

  /**
   * Returns true if n is one of the Fibonacci numbers from 5 to 6765.
   */
  public static boolean isFibonacciUpper(int n)
  {
    // Only the listed values return true; smaller Fibonacci numbers such as 1, 2 and 3 give false.
    if (n > 6765) return false;
    if (n <= 144 && (n == 5 || n == 8 || n == 13 || n == 21 || n == 34 || n == 55 || n == 89 || n == 144))
    {
      return true;
    }
    else if (n == 233 || n == 377 || n == 610 || n == 987 || n == 1597 || n == 2584 || n == 4181 || n == 6765)
    {
      return true;
    }
    return false;
  }

  /**
   * Returns true if n is one of the Lucas numbers from 3 to 3571.
   */
  public static boolean isFibonacciLower(int n)
  {
    // Likewise, only the listed values from 3 upward return true.
    if (n > 3571) return false;
    if (n <= 76 && (n == 3 || n == 4 || n == 7 || n == 11 || n == 18 || n == 29 || n == 47 || n == 76))
    {
      return true;
    }
    else if (n == 123 || n == 199 || n == 322 || n == 521 || n == 843 || n == 1364 || n == 2207 || n == 3571)
    {
      return true;
    }
    return false;
  }


  // Returns {highestValue, highestIndex} for 'length' bars ending at (but not including) index.
  public static double[] highestWithIndex(DataSeries series, int index, int length, Object input)
  {
    double val = 0.0;
    // Starting at 0 means a window with no positive value returns {0, 0}; the index is stored as a
    // double and needs casting back to int.
    double highest = 0.0;
    double highestIndex = 0.0;
    for (int i = index - length; i < index; i++)
    {
      val = series.getDouble(i, input, 0.0);
      if (val > highest)
      {
        highest = val;
        highestIndex = i;
      }
    }
    return new double[] { highest, highestIndex };
  }

  // Returns {lowestValue, lowestIndex} for 'length' bars ending at (but not including) index.
  public static double[] lowestWithIndex(DataSeries series, int index, int length, Object input)
  {
    double val = 0.0;
    // An empty window (length ≤ 0) returns {Double.MAX_VALUE, 0}; the strict < keeps the earliest
    // of equal lows.
    double lowest = Double.MAX_VALUE;
    int lowestIndex = 0;
    for (int i = index - length; i < index; i++)
    {
      val = series.getDouble(i, input, 0.0);
      if (val < lowest)
      {
        lowest = val;
        lowestIndex = i;
      }
    }
    return new double[] { lowest, lowestIndex };
  }

  /**
   * Returns the value at bar index - (length + 1) / 2.
   * If length is even, returns the average of that value and the next bar's value.
   */
  public static double medianPrice(DataSeries series, int index, int length, Object input)
  {
    // Length 5 gives num 3 and returns the bar at index-3; length 4 gives num 2 and averages bars
    // index-2 and index-1.
    int num = (length + 1) / 2;
    double left = series.getDouble(index - num, input, 0.0);
    return isOdd(length) ?
      left :
      (left + series.getDouble(index - num + 1, input, 0.0)) / 2;
  }

  /**
   * Rounds a double to the given number of decimal places.
   */
  public static double round(double value, int places)
  {
    double power = Math.pow(10, places);
    // The cast truncates, so adding 0.5 rounds halves upward for positive values: 3.14159 at 2
    // places gives 314.659, then 314, then 3.14.
    return (int)(value * power + 0.5) / power;
  }

  /**
   * Returns array of [STDEV, UpSTDEV, DnSTDEV] for 'len' bars ending at 'index'.
   * STDEV uses Math.sqrt(sum/length); UpSTDEV/DnSTDEV use Math.sqrt(sum/count) separately for up/down deviations.
   */
  public static double[] deviationStats(DataSeries series, int index, int len, Object input)
  {
    double dev1 = 0.0;
    double dev2 = 0.0;
    double sumSqDev = 0.0;
    double upSumSq = 0.0;
    double dnSumSq = 0.0;
    double pctChange = 0.0;
    double yi = 0.0;
    int downCount = 0;
    int upCount = 0;
    int count = 0;
    double sma = series.sma(index, len, input);
    for (int i = index - len + 1; i <= index; ++i)
    {
      yi = series.getDouble(i, input, 0.0);
      // This is the difference from the window SMA in price units.
      pctChange = yi - sma;
      sumSqDev = sumSqDev + pctChange * pctChange;
      ++count;
      // A zero deviation is counted on the down side.
      if (pctChange > 0.0)
      {
        upSumSq = upSumSq + pctChange * pctChange;
        ++upCount;
      }
      else
      {
        dnSumSq = dnSumSq + pctChange * pctChange;
        ++downCount;
      }
    }
    // A len of 0 leaves count at 0, and the result is NaN.
    dev1 = Math.sqrt(sumSqDev / count);
    dev2 = (upCount != 0) ? Math.sqrt(upSumSq / upCount) : 0.0;
    double dev3 = (downCount != 0) ? Math.sqrt(dnSumSq / downCount) : 0.0;
    return new double[] { dev1, dev2, dev3 };
  }

  // Drawdown RMS
  public static double drawdownRms(DataSeries series, int index, int len, Object input)
  {
    double change = 0.0;
    double sum = 0.0;
    double yi = 0.0;
    double max = 0.0;
    // The running max starts at 0 with the window; a bar that sets a new max adds nothing, and any
    // later bar adds the square of 100 * (yi / max) - 1.
    for (int i = index - len + 1; i <= index; i++)
    {
      yi = series.getDouble(i, input, 0.0);
      if (yi > max)
      {
        max = yi;
      }
      else if(max != 0.0)
      {
        change = 100.0 * (yi / max) - 1.0;
        sum += change * change;
      }
    }
    // The divisor is len, so bars that set a new max still count toward the mean.
    return Math.sqrt(sum / len);
  }


  /**
   * Takes length before index, unlike the other helpers here.
   */
  public static Double bollingerPercentB(DataSeries series, int length, int index, double multiplier, Object input)
  {
    double val = series.getDouble(index, input);
    double sma = series.sma(index, length, input);
    Double std = series.std(index, length, input);
    double ub = sma + std * multiplier;
    double lb = sma - std * multiplier;
    // With sma 100, std 5 and multiplier 2 the bands are 90 and 110, so a value of 105 gives 0.75;
    // zero std gives null.
    return ub == lb ? null : (val - lb) / (ub - lb);
  }

  public static double commodityChannelIndex(DataSeries series, int index, int length)
  {
    double[] tp = new double[length];
    double sum1 = 0.0;
    int pos = 0;
    double sc = 0.0;
    for (int n = index - length + 1; n <= index; n++)
    {
      // Each typical price is narrowed to float before it is stored.
      tp[pos] = series.getTypicalPrice(n).floatValue();
      sum1 += tp[pos];
      pos++;
    }
    double tpSma = sum1 / length;
    double sc2 = 0.0;
    for (int i = 0; i < tp.length; i++)
    {
      // Mean absolute deviation of the typical prices from their average.
      sc2 += Math.abs(tp[i] - tpSma);
    }
    sc2 /= length;
    if (sc2 == 0.0)
    {
      sc = 0.0;
    }
    else
    {
      // Uses the last typical price, that of the current bar; 0.015 is the standard CCI scaling
      // constant.
      sc = (tp[length - 1] - tpSma) / (sc2 * 0.015);
    }
    return sc;
  }


  ////////////////////////////////////////////////////////////////////////////////
  // Formatting, display, and utility helpers.
  ////////////////////////////////////////////////////////////////////////////////
  public static String formatDateTime(long dateTimeLong, int displayTimeMode)
  {
    // Uses the default time zone and locale calendar.
    Calendar calndr = Calendar.getInstance();
    calndr.setTimeInMillis(dateTimeLong);
    String s_y = "",s_m = "",s_d = "",s_h = "",s_minutes= "";
    int i_y = calndr.get(Calendar.YEAR);
    // Calendar months are zero-based, so 1 is added.
    int i_m = calndr.get(Calendar.MONTH) + 1;
    int i_d = calndr.get(Calendar.DAY_OF_MONTH);
    int i_h = calndr.get(Calendar.HOUR_OF_DAY);
    int i_minutes = calndr.get(Calendar.MINUTE);
    s_y = Integer.toString(i_y);
    s_m = Integer.toString(i_m);
    s_d = Integer.toString(i_d);
    s_h = Integer.toString(i_h);
    s_minutes = Integer.toString(i_minutes);
    // Fields are not zero-padded, so 5 minutes prints as "5"; TIME mode also uses "/" as the
    // separator, and any other mode prints all five fields.
    if (displayTimeMode == DateFormatMode.DATE)
       return s_y + "/" + s_m + "/" + s_d;
    else if (displayTimeMode == DateFormatMode.TIME)
       return s_h + "/" + s_minutes;
    else
       return s_y + "/" + s_m + "/" + s_d + "/" + s_h + "/" + s_minutes;
  }


  public static int compareDoubles(double value1, double value2)
  {
    // Equal values return -1; 0 is never returned.
    return value1 > value2 ? 1 : -1;
  }


  /**
   * As with all the select helpers, both values are evaluated by the caller before the call,
   * unlike a ternary expression.
   */
  public static double selectDouble(boolean testItem, double value1, double value2)
  {
    return testItem ? value1 : value2;
  }

  public static long selectLong(boolean testItem, long value1, long value2)
  {
    return testItem ? value1 : value2;
  }

  public static int selectInt(boolean testItem, int value1, int value2)
  {
    return testItem ? value1 : value2;
  }

  public static boolean selectBoolean(boolean testItem, boolean value1, boolean value2)
  {
    return testItem ? value1 : value2;
  }

  public static Object selectObject(boolean testItem, Object value1, Object value2)
  {
    return testItem ? value1 : value2;
  }

  public static int max4(int value1, int value2, int value3, int value4)
  {
    return Math.max(Math.max(Math.max(value1, value2), value3), value4);
  }


  public static void appendLogLine(String textLine)
  {
    String filePath = "c:\\eclipse\\Utilities\\Message.txt";
    // PREPARE
    File oldFile = new File(filePath);
    // Rebuilds the file in a sibling file named by the path plus "temp".
    File newFile = new File(filePath + "temp");
    FileReader fileReader;
    FileWriter fileWriter;
    try
    {
      // If the file does not exist, FileReader throws before the temp file is created, and the
      // line is dropped.
      fileReader = new FileReader(oldFile);
      final BufferedReader reader = new BufferedReader(fileReader);
      fileWriter = new FileWriter(newFile);
      final BufferedWriter writer = new BufferedWriter(fileWriter);
      String line = "";
      while ((line = reader.readLine()) != null)
      {
        // Each line is rewritten with CRLF, so other line endings are converted.
        writer.write(line + "\r\n");
      }
      writer.write(textLine + "\r\n");
      reader.close();
      writer.close();
      // The temp file replaces the original only if the delete succeeds; otherwise the original is
      // unchanged and the temp copy stays beside it.
      if (oldFile.delete())
      {
        newFile.renameTo(oldFile);
      }
    }
    catch (final IOException ex)
    {
      // Errors are only printed to standard output, and the caller is not told.
      System.out.println("Error" + ex.toString());
    }
    catch (final SecurityException ex)
    {
      System.out.println("Error" + ex.toString());
    }
  }


  //#############################################################################
  // Study input keys
  //#############################################################################
  public static String indicator3Key = "IND3";
  public static String indicator4Key = "IND4";
  public static String topGuide1Key = "TOP_GUIDE1";
  public static String midGuide1Key = "MID_GUIDE1";
  public static String bottomGuide1Key = "BOTT_GUIDE1";
  public static String topGuide2Key = "TOP_GUIDE2";
  public static String midGuide2Key = "MID_GUIDE2";
  public static String bottomGuide2Key = "BOTT_GUIDE2";
}
