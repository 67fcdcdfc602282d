package evvetia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** Updates read from the quote stream, as the reader posts them, applied by the consumer threads. */
class QuoteStreamerTest {

  /** The consumer threads set the fields of one update one after another: wait until all asserted ones are in. */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
  }

  @Test
  void postedQuotesTradesAndSummariesReachTheTicker() throws Exception {
    AppConfig.resetDefaults();
    QuoteStreamer streamer = new QuoteStreamer(new EvvetiaService2());
    MWInstrument inst = new MWInstrument("BRK.B", Enums.InstrumentType.STOCK, "NYSE", "USD");
    inst.setMinTick(0.01);
    LiveTicker ticker = LiveTicker.get(inst);

    BidAskQuote q = new BidAskQuote();
    q.ticker = ticker;
    q.bidPrice = 412.10f;
    q.bidSize = 300;
    q.askPrice = 412.15f;
    q.askSize = 200;
    streamer.postQuote3(q);
    await(() -> ticker.getBidSize() == 300 && ticker.getBidPrice() == 412.10f && ticker.getAskPrice() == 412.15f && ticker.getAskSize() == 200);
    assertEquals(412.10f, ticker.getBidPrice());
    assertEquals(412.15f, ticker.getAskPrice());
    assertEquals(200, ticker.getAskSize());

    TradeUpdate t = new TradeUpdate();
    t.ticker = ticker;
    t.price = 412.12f;
    t.size = 100;
    t.volume = 1_500_000L;
    t.timestamp = 1_700_000_000_000L;
    streamer.postQuote3(t);
    await(() -> ticker.getLastPrice() == 412.12f && ticker.getLastSize() == 100 && ticker.getDayVolume() == 1_500_000f);
    assertEquals(412.12f, ticker.getLastPrice());
    assertEquals(100, ticker.getLastSize());
    assertEquals(1_500_000f, ticker.getDayVolume());

    SummaryUpdate s = new SummaryUpdate();
    s.ticker = ticker;
    s.open = 410f;
    s.high = 413.5f;
    s.low = 409.25f;
    s.close = 408.8f;
    streamer.postQuote3(s);
    await(() -> ticker.getOpen() == 410f && ticker.getHigh() == 413.5f && ticker.getLow() == 409.25f && ticker.getClose() == 408.8f);
    assertEquals(410f, ticker.getOpen());
    assertEquals(413.5f, ticker.getHigh());
    assertEquals(409.25f, ticker.getLow());
    // prevClose is the ticker's close.
    assertEquals(408.8f, ticker.getClose());
  }
}
