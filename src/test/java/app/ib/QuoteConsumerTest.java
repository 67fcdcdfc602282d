package app.ib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickType;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** Market data ticks of the broker's API, as its callbacks post them, applied by the quote consumers. */
class QuoteConsumerTest {

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
  }

  private static TickEvent tick(LiveTicker t, TickType type, Object value, String text) {
    TickEvent e = new TickEvent();
    e.ticker = t;
    e.tickType = type;
    e.value = value;
    e.text = text;
    return e;
  }

  @Test
  void tradeSizesAndVolumeOfUsStocksCountInLotsOfHundred() throws Exception {
    AppConfig.resetDefaults();
    QuoteConsumer.startConsumers2(new IBService());
    MWInstrument aapl = new MWInstrument("AAPL", Enums.InstrumentType.STOCK, "SMART", "USD",
        ConnectionID.get("IB test", "ib-test", Enums.ServiceType.IB));
    aapl.setMinTick(0.01);
    LiveTicker ticker = LiveTicker.get(aapl);
    long time = System.currentTimeMillis() - 5_000;

    // RTVolume: price;size;time;volume;vwap;single
    QuoteConsumer.postQuote2(tick(ticker, null, null, "190.55;2;" + time + ";1234500;190.41;true"));
    // The consumer thread sets price, size and time one after another: wait for all three.
    await(() -> ticker.getLastPrice() == 190.55f && ticker.getLastSize() == 200 && ticker.getLastTimestamp() == time);
    assertEquals(190.55f, ticker.getLastPrice());
    assertEquals(200, ticker.getLastSize());
    assertEquals(time, ticker.getLastTimestamp());

    QuoteConsumer.postQuote2(tick(ticker, TickType.VOLUME, 12_346, null));
    await(() -> ticker.getDayVolume() == 1_234_600f);
    assertEquals(1_234_600f, ticker.getDayVolume());

    // LAST_TIMESTAMP comes in seconds.
    QuoteConsumer.postQuote2(tick(ticker, TickType.LAST_TIMESTAMP, "1765000000", null));
    await(() -> ticker.getLastTimestamp() == 1_765_000_000_000L);
    assertEquals(1_765_000_000_000L, ticker.getLastTimestamp());
  }

  @Test
  void lastSizeTicksOfUsStocksCountInLotsOfHundred() throws Exception {
    AppConfig.resetDefaults();
    QuoteConsumer.startConsumers2(new IBService());
    MWInstrument msft = new MWInstrument("MSFT", Enums.InstrumentType.STOCK, "SMART", "USD",
        ConnectionID.get("IB test", "ib-test", Enums.ServiceType.IB));
    msft.setMinTick(0.01);
    LiveTicker ticker = LiveTicker.get(msft);

    // No RTVolume for this stock: the size comes as a tick of its own, in lots of 100.
    QuoteConsumer.postQuote2(tick(ticker, TickType.LAST_SIZE, 3, null));
    await(() -> ticker.getLastSize() > 0);
    assertEquals(300, ticker.getLastSize());
  }
}
