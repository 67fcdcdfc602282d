package app.belnetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import org.junit.jupiter.api.Test;

/** A quote snapshot applied to its ticker. */
class Quote2Test {

  @Test
  void previousCloseReachesATickerWithoutAClose() {
    MWInstrument ins = new MWInstrument("Q2PC", InstrumentType.FUTURE, "CME", "USD");
    ins.setMinTick(0.25);
    LiveTicker ticker = LiveTicker.get(ins);
    new Quote2("Q2PC").setPreviousClose(101.5f).update(ticker, null);

    assertEquals(101.5f, ticker.getPreviousClose());
  }
}
