package app.elliott;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;

/**
 * Works out the implied volatility and greeks of an option ticker locally (Black-Scholes, European
 * exercise) from its market price, the underlying's last price, the strike, the time to expiry and
 * the interest rate of the option's currency. LiveTicker uses it for the fields its feed lacks.
 */
public class OptionCalculator {
  private static final double MS_PER_YEAR = 365.0 * 24 * 60 * 60 * 1000;
  private static final double MIN_VOL = 0.0001;
  private static final double MAX_VOL = 10.0;

  private final LiveTicker ticker;

  public OptionCalculator(LiveTicker ticker) {
    this.ticker = ticker;
  }

  /**
   * The values for the option as its ticker stands now. Throws IllegalStateException when a price,
   * the strike or the expiry is missing, so the caller keeps the values it has.
   */
  public OptionGreeks compute() {
    MWInstrument instr = ticker.getInstrument();
    MWInstrument underlying = instr.getUnderlyingInstrument();
    LiveTicker uTicker = underlying == null ? null : LiveTicker.get(underlying);
    double s = uTicker == null ? 0 : uTicker.getLastPrice();
    if (!(s > 0) && uTicker != null) s = uTicker.getMidpoint();
    Double strike = instr.getStrikePrice();
    if (!(s > 0) || strike == null || !(strike > 0)) throw new IllegalStateException("no underlying price or strike");
    double k = strike;
    double t = (instr.getExpiryTime() - ServiceManager.getServerTime()) / MS_PER_YEAR;
    if (!(t > 0)) throw new IllegalStateException("option expired");
    boolean call = instr.getOptionType() != Enums.OptionType.PUT;
    // Rates are kept in percent per year.
    double r = InterestRates.getRate(instr.getCurrency()) / 100.0;

    double price = optionPrice();
    double intrinsic = call ? Math.max(0, s - k) : Math.max(0, k - s);
    if (!(price > 0)) throw new IllegalStateException("no option price");

    double vol = impliedVolatility(call, s, k, t, r, price);
    double sqrtT = Math.sqrt(t);
    double d1 = (Math.log(s / k) + (r + vol * vol / 2) * t) / (vol * sqrtT);
    double d2 = d1 - vol * sqrtT;
    double disc = Math.exp(-r * t);
    double theo = price(call, s, k, t, r, vol);
    double delta = call ? cnd(d1) : cnd(d1) - 1;
    double gamma = pdf(d1) / (s * vol * sqrtT);
    double vega = s * pdf(d1) * sqrtT / 100;
    double theta = call ? (-s * pdf(d1) * vol / (2 * sqrtT) - r * k * disc * cnd(d2)) / 365
                        : (-s * pdf(d1) * vol / (2 * sqrtT) + r * k * disc * cnd(-d2)) / 365;
    double rho = call ? k * t * disc * cnd(d2) / 100 : -k * t * disc * cnd(-d2) / 100;
    return new OptionGreeks(vol, delta, gamma, theta, vega, rho, theo, intrinsic, Math.max(0, price - intrinsic));
  }

  /** The option's market price: the middle of bid and ask when both are quoted, else the last price. */
  private double optionPrice() {
    float bid = ticker.getBidPrice(), ask = ticker.getAskPrice();
    if (bid > 0 && ask > 0 && ask >= bid) return (bid + ask) / 2.0;
    return ticker.getLastPrice();
  }

  /** The volatility at which the model price meets the market price (bisection; the price rises with volatility). */
  private static double impliedVolatility(boolean call, double s, double k, double t, double r, double target) {
    double lo = MIN_VOL, hi = MAX_VOL;
    if (price(call, s, k, t, r, lo) >= target) return lo;
    if (price(call, s, k, t, r, hi) <= target) return hi;
    for (int i = 0; i < 100 && hi - lo > 1e-6; i++) {
      double mid = (lo + hi) / 2;
      if (price(call, s, k, t, r, mid) < target) lo = mid;
      else hi = mid;
    }
    return (lo + hi) / 2;
  }

  private static double price(boolean call, double s, double k, double t, double r, double vol) {
    double sqrtT = Math.sqrt(t);
    double d1 = (Math.log(s / k) + (r + vol * vol / 2) * t) / (vol * sqrtT);
    double d2 = d1 - vol * sqrtT;
    double disc = Math.exp(-r * t);
    return call ? s * cnd(d1) - k * disc * cnd(d2) : k * disc * cnd(-d2) - s * cnd(-d1);
  }

  private static double pdf(double x) {
    return Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI);
  }

  /** The standard normal distribution function (Abramowitz and Stegun 26.2.17, error below 7.5e-8). */
  private static double cnd(double x) {
    double k = 1 / (1 + 0.2316419 * Math.abs(x));
    double poly = k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))));
    double n = 1 - pdf(x) * poly;
    return x >= 0 ? n : 1 - n;
  }
}
