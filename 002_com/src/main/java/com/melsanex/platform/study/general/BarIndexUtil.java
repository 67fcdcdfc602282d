package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;

import java.util.Arrays;

/**
 * Bar-window calculations that the studies share, each over the 'len' bars that end at 'index'.
 * Most of them are the helpers of {@link IndicatorMath} under the names these studies use.
 */
public class BarIndexUtil
{
  /** {upper, lower, middle, std, band width} of Bollinger bands. */
  public static double[] bollingerBands(DataSeries series, int index, int len, double upMult, double dnMult, Object input)
  {
    return IndicatorMath.bollingerBands(series, index, len, upMult, dnMult, input);
  }

  public static double[] bands(DataSeries series, int index, int len, double upMult, double dnMult, Object input)
  {
    return bollingerBands(series, index, len, upMult, dnMult, input);
  }

  /** Where the value lies within its Bollinger bands (0 = lower, 1 = upper); 0.5 when the bands are flat. */
  public static double percentB(DataSeries series, int len, int index, double mult, Object input)
  {
    Double b = IndicatorMath.bollingerPercentB(series, len, index, mult, input);
    return b == null ? 0.5 : b;
  }

  public static double cci(DataSeries series, int index, int len)
  {
    return IndicatorMath.commodityChannelIndex(series, index, len);
  }

  /** Stochastic %K (0-100) of the value in the high-low range; 0 when the range is flat. */
  public static double stochasticK(DataSeries series, int index, int len, Object input)
  {
    Double k = IndicatorMath.stochasticK(series, index, len, input);
    return k == null ? 0.0 : k;
  }

  public static double fastK(DataSeries series, int index, int len, Object input)
  {
    return stochasticK(series, index, len, input);
  }

  /** Net change over the window as a share of the total path (-100 to 100), Chande's momentum. */
  public static double calculateCmo(DataContext ctx, int index, int len, Object input)
  {
    return IndicatorMath.efficiencyRatio(ctx, index, len, input);
  }

  public static double priceChange(DataContext ctx, int index, int len, Object input)
  {
    return IndicatorMath.priceChange(ctx, index, len, input);
  }

  public static double momentum(DataContext ctx, int index, int len, Object input)
  {
    return priceChange(ctx, index, len, input);
  }

  /** 1, 0 or -1 as the value is above, equal to or below the previous one. */
  public static int priceDirection(double value, double prevValue)
  {
    return value > prevValue ? 1 : value < prevValue ? -1 : 0;
  }

  public static double getUpDownVolume(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.upDownVolumeRatio(series, index, len, input);
  }

  /** {forecast at position n of the window, slope} of the linear regression line. */
  public static double[] linearRegression(DataSeries series, int index, int len, Object input, int n)
  {
    return IndicatorMath.linearRegressionForecast(series, index, len, input, n);
  }

  public static double[] regression(DataSeries series, int index, int len, Object input, int n)
  {
    return linearRegression(series, index, len, input, n);
  }

  public static double[] getExtremes(DataSeries series, int index, int len, Object input, int n)
  {
    return linearRegression(series, index, len, input, n);
  }

  public static double[] getBarExtremes(DataSeries series, int index, int len, Object input, int n)
  {
    return linearRegression(series, index, len, input, n);
  }

  /**
   * {integral of the regression slope (average plus slope), regression value at the bar}; shift
   * moves the regression value that many bars ahead.
   */
  public static double[] computeFilter(DataSeries series, int index, int len, Object input, int shift)
  {
    double[] lr = IndicatorMath.linearRegressionForecast(series, index, len, input, len - 1 + shift);
    Double sma = series.sma(index, len, input);
    return new double[] { (sma == null ? 0.0 : sma) + lr[1], lr[0] };
  }

  public static double[] regressionSums(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.regressionSums(series, index, len, input);
  }

  public static double standardError(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.linearRegressionStdError(series, index, len, input);
  }

  /** Correlation coefficient of the values with time. */
  public static double getOffsetValue(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.correlation(series, index, len, input);
  }

  /** {standard deviation, deviation of the up moves, deviation of the down moves}. */
  public static double[] highestLowest(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.deviationStats(series, index, len, input);
  }

  public static double ulcerIndex(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.drawdownRms(series, index, len, input);
  }

  /** {highest value, its bar index} of the len bars before index. */
  public static double[] highest(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.highestWithIndex(series, index, len, input);
  }

  /** {lowest value, its bar index} of the len bars before index. */
  public static double[] lowest(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.lowestWithIndex(series, index, len, input);
  }

  public static double median(DataSeries series, int index, int len, Object input)
  {
    return IndicatorMath.medianPrice(series, index, len, input);
  }

  /** The median of the len values ending at index, used as the smoothing factor of adaptive filters. */
  public static double adaptiveAlpha(DataSeries series, int index, int len, Object input)
  {
    double[] values = new double[len];
    for (int i = 0; i < len; i++) values[i] = series.getDouble(index - i, input, 0.0);
    Arrays.sort(values);
    return len % 2 == 1 ? values[len/2] : (values[len/2 - 1] + values[len/2]) / 2.0;
  }

  public static boolean isFibonacci(int n)
  {
    return IndicatorMath.isFibonacciUpper(n);
  }

  public static boolean isLucas(int n)
  {
    return IndicatorMath.isFibonacciLower(n);
  }

  public static int max(int a, int b, int c, int d)
  {
    return IndicatorMath.max4(a, b, c, d);
  }

  public static int select(boolean test, int value1, int value2)
  {
    return IndicatorMath.selectInt(test, value1, value2);
  }

  public static int chooseInt(boolean test, int value1, int value2)
  {
    return select(test, value1, value2);
  }

  public static double chooseDouble(boolean test, double value1, double value2)
  {
    return IndicatorMath.selectDouble(test, value1, value2);
  }
}
