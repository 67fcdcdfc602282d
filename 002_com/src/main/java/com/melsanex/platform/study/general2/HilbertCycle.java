package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataSeries;

/**
 * Ehlers' Hilbert transform of a price and the dominant cycle period it gives (the homodyne
 * discriminator of "Rocket Science for Traders"), worked out bar by bar into the series under the
 * keys of the study that uses it.
 */
public final class HilbertCycle
{
  /** The values the transform keeps per bar; a study gives a key of its own for each. */
  public enum Part { SMOOTH, DETRENDER, I1, Q1, I2, Q2, RE, IM, PERIOD, SMOOTH_PERIOD, PHASE }

  private final Object[] keys;

  /** keys holds the series key of each part, in the order of Part. */
  public HilbertCycle(Object[] keys)
  {
    this.keys = keys;
  }

  private Object key(Part p) { return keys[p.ordinal()]; }

  private double get(DataSeries s, int index, Part p)
  {
    return index < 0 ? 0 : s.getDouble(index, key(p), 0);
  }

  /** The four tap Hilbert filter of the part over the bar and the 2nd, 4th and 6th bars before it. */
  private double hilbert(DataSeries s, int index, Part p, double gain)
  {
    return (0.0962 * get(s, index, p) + 0.5769 * get(s, index - 2, p) - 0.5769 * get(s, index - 4, p) - 0.0962 * get(s, index - 6, p)) * gain;
  }

  /** Works the transform out for the bar from the input; the bars before must have been done. */
  public void calculate(DataSeries s, int index, Object input)
  {
    double price = s.getDouble(index, input, 0);
    double p1 = index >= 1 ? s.getDouble(index - 1, input, price) : price;
    double p2 = index >= 2 ? s.getDouble(index - 2, input, p1) : p1;
    double p3 = index >= 3 ? s.getDouble(index - 3, input, p2) : p2;
    s.setDouble(index, key(Part.SMOOTH), (4 * price + 3 * p1 + 2 * p2 + p3) / 10);

    // The filter gain follows the period of the bar before, which starts at 6 bars.
    double prevPeriod = index >= 1 ? s.getDouble(index - 1, key(Part.PERIOD), 6) : 6;
    double gain = 0.075 * prevPeriod + 0.54;
    s.setDouble(index, key(Part.DETRENDER), hilbert(s, index, Part.SMOOTH, gain));

    double q1 = hilbert(s, index, Part.DETRENDER, gain);
    double i1 = get(s, index - 3, Part.DETRENDER);
    s.setDouble(index, key(Part.Q1), q1);
    s.setDouble(index, key(Part.I1), i1);

    // Advance the phase of I1 and Q1 by 90 degrees and add them up.
    double ji = hilbert(s, index, Part.I1, gain);
    double jq = hilbert(s, index, Part.Q1, gain);
    double i2 = 0.2 * (i1 - jq) + 0.8 * get(s, index - 1, Part.I2);
    double q2 = 0.2 * (q1 + ji) + 0.8 * get(s, index - 1, Part.Q2);
    s.setDouble(index, key(Part.I2), i2);
    s.setDouble(index, key(Part.Q2), q2);

    // The homodyne discriminator: the phase change from bar to bar gives the period.
    double pi2 = get(s, index - 1, Part.I2), pq2 = get(s, index - 1, Part.Q2);
    double re = 0.2 * (i2 * pi2 + q2 * pq2) + 0.8 * get(s, index - 1, Part.RE);
    double im = 0.2 * (i2 * pq2 - q2 * pi2) + 0.8 * get(s, index - 1, Part.IM);
    s.setDouble(index, key(Part.RE), re);
    s.setDouble(index, key(Part.IM), im);

    double period = prevPeriod;
    if (im != 0 && re != 0) period = 360 / Math.toDegrees(Math.atan(im / re));
    period = Math.min(period, 1.5 * prevPeriod);
    period = Math.max(period, 0.67 * prevPeriod);
    period = Math.max(6, Math.min(50, period));
    period = 0.2 * period + 0.8 * prevPeriod;
    s.setDouble(index, key(Part.PERIOD), period);
    double prevSmooth = index >= 1 ? s.getDouble(index - 1, key(Part.SMOOTH_PERIOD), period) : period;
    s.setDouble(index, key(Part.SMOOTH_PERIOD), 0.33 * period + 0.67 * prevSmooth);

    s.setDouble(index, key(Part.PHASE), i1 != 0 ? Math.toDegrees(Math.atan(q1 / i1)) : 0.0);
  }
}
