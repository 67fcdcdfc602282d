package app.elliott;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

import java.util.Date;

import org.junit.jupiter.api.Test;

class OptionCalculatorTest {

  private static final long YEAR = 365L * 24 * 3600 * 1000;
  /** Black-Scholes at S = K = 100, one year, no interest, 20% volatility: 100 * (2 N(0.1) - 1). */
  private static final float AT_THE_MONEY = 7.9656f;

  /** An option on XYZ (last 100), strike 100, a year to run, quoted at the given price. */
  private static LiveTicker option(String symbol, OptionType type, float price) {
    MWInstrument underlying = new MWInstrument("XYZ", InstrumentType.STOCK, "SMART", "USD");
    MWInstrument.update(underlying);
    LiveTicker.get(MWInstrument.bySymbol("XYZ")).update(TickType.LAST_PRICE, 100f);
    MWInstrument opt = new MWInstrument(symbol, InstrumentType.OPTION, "SMART", "USD");
    opt.setUnderlying("XYZ");
    opt.setStrikePrice(100.0);
    opt.setOptionType(type);
    opt.setExpiryDate(new Date(ServiceManager.getServerTime() + YEAR));
    LiveTicker t = LiveTicker.get(opt);
    if (price > 0) t.update(TickType.LAST_PRICE, price);
    return t;
  }

  @Test
  void callGreeksComeFromTheImpliedVolatility() {
    OptionGreeks g = new OptionCalculator(option("XYZ C1", OptionType.CALL, AT_THE_MONEY)).compute();
    assertEquals(0.20, g.getImpliedVolatility(), 1e-4);
    // N(d1), d1 = 0.1
    assertEquals(0.539828, g.getDelta(), 1e-4);
    // n(0.1) / (S sigma sqrt T)
    assertEquals(0.396953 / 20, g.getGamma(), 1e-5);
    // S n(d1) sqrt T per volatility point
    assertEquals(0.396953, g.getVega(), 1e-4);
    // -S n(d1) sigma / (2 sqrt T) per day
    assertEquals(-3.96953 / 365, g.getTheta(), 1e-5);
    // K T N(d2) per rate point, d2 = -0.1
    assertEquals(0.460172, g.getRho(), 1e-4);
    assertEquals(0.0, g.getIntrinsicValue(), 1e-9);
    assertEquals(AT_THE_MONEY, g.getTimeValue(), 1e-4);
  }

  @Test
  void putAtTheSamePriceMirrorsTheCall() {
    // Put-call parity without interest at S = K: the put is worth the call.
    OptionGreeks put = new OptionCalculator(option("XYZ P1", OptionType.PUT, AT_THE_MONEY)).compute();
    assertEquals(0.20, put.getImpliedVolatility(), 1e-4);
    // call delta - put delta = 1
    assertEquals(0.539828 - 1, put.getDelta(), 1e-4);
    assertEquals(0.396953 / 20, put.getGamma(), 1e-5);
    assertEquals(-0.539828, put.getRho(), 1e-4);
  }

  @Test
  void anOptionWithoutAPriceIsNotWorkedOut() {
    LiveTicker t = option("XYZ C2", OptionType.CALL, 0);
    assertThrows(IllegalStateException.class, () -> new OptionCalculator(t).compute());
  }
}
