package app.elliott;

/**
 * The values OptionCalculator works out for one option: the implied volatility (a fraction, 0.25 for
 * 25%), the greeks, the model (theoretical) price and the split of the price into intrinsic and
 * time value. Theta is per calendar day, vega and rho per 1 point (1%) of volatility and rate.
 */
public class OptionGreeks {
  private final double impliedVolatility;
  private final double delta;
  private final double gamma;
  private final double theta;
  private final double vega;
  private final double rho;
  private final double theoreticalPrice;
  private final double intrinsicValue;
  private final double timeValue;

  public OptionGreeks(double impliedVolatility, double delta, double gamma, double theta, double vega, double rho,
      double theoreticalPrice, double intrinsicValue, double timeValue) {
    this.impliedVolatility = impliedVolatility;
    this.delta = delta;
    this.gamma = gamma;
    this.theta = theta;
    this.vega = vega;
    this.rho = rho;
    this.theoreticalPrice = theoreticalPrice;
    this.intrinsicValue = intrinsicValue;
    this.timeValue = timeValue;
  }

  public double getImpliedVolatility() { return impliedVolatility; }
  public double getDelta() { return delta; }
  public double getGamma() { return gamma; }
  public double getTheta() { return theta; }
  public double getVega() { return vega; }
  public double getRho() { return rho; }
  public double getTheoreticalPrice() { return theoreticalPrice; }
  public double getIntrinsicValue() { return intrinsicValue; }
  public double getTimeValue() { return timeValue; }
}
