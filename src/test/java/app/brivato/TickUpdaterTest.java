package app.brivato;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivato.event.market.PriceType;
import com.brivato.event.market.Quote;
import com.brivato.event.market.Summary;
import com.brivato.event.market.Trade;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Feed events, as the service builds them from FEED_DATA entries, applied to their ticker. */
class TickUpdaterTest {

  LiveTicker ticker;

  @BeforeEach
  void setUp() {
    ticker = LiveTicker.get(new MWInstrument("/ESZ26", Enums.InstrumentType.FUTURE, "CME", "USD"));
  }

  @Test
  void quoteSetsBothSidesAndSkipsMissingFields() {
    Quote q = new Quote();
    q.setBidPrice(6012.25);
    q.setBidSizeAsDouble(14);
    q.setAskPrice(6012.5);
    q.setAskSizeAsDouble(9);
    new QuoteTickUpdater(ticker, q).applyTick(ticker, null);
    assertEquals(6012.25f, ticker.getBidPrice());
    assertEquals(14f, ticker.getBidSizeAsFloat());
    assertEquals(6012.5f, ticker.getAskPrice());
    assertEquals(9f, ticker.getAskSizeAsFloat());

    // A quote that carries only a new ask leaves the bid as it was.
    Quote askOnly = new Quote();
    askOnly.setAskPrice(6012.75);
    new QuoteTickUpdater(ticker, askOnly).applyTick(ticker, null);
    assertEquals(6012.75f, ticker.getAskPrice());
    assertEquals(6012.25f, ticker.getBidPrice());
    assertEquals(14f, ticker.getBidSizeAsFloat());
  }

  @Test
  void tradeSetsLastPriceSizeAndDayVolume() {
    Trade t = new Trade();
    t.setPrice(6013.0);
    t.setSizeAsDouble(3);
    t.setDayVolumeAsDouble(1_250_000);
    new TradeTickUpdater(ticker, t).applyTick(ticker, null);
    assertEquals(6013.0f, ticker.getLastPrice());
    assertEquals(3f, ticker.getLastSizeAsFloat());
    assertEquals(1_250_000f, ticker.getDayVolume());
  }

  @Test
  void summaryFinalCloseIsTheSettlement() {
    Summary s = new Summary();
    s.setDayOpenPrice(6000);
    s.setDayHighPrice(6020.5);
    s.setDayLowPrice(5995.25);
    s.setPrevDayClosePrice(5998.75);
    s.setPrevDayClosePriceType(PriceType.FINAL);
    s.setOpenInterest(2_100_000);
    new SummaryTickUpdater(ticker, s).applyTick(ticker, null);
    assertEquals(5998.75f, ticker.getSettlement());
    assertEquals(6000f, ticker.getOpen());
    assertEquals(6020.5f, ticker.getHigh());
    assertEquals(5995.25f, ticker.getLow());
    assertEquals(2_100_000, ticker.getOpenInterest());

    // A previous close that is not final is the close, not the settlement.
    Summary regular = new Summary();
    regular.setPrevDayClosePrice(5990.0);
    regular.setPrevDayClosePriceType(PriceType.REGULAR);
    new SummaryTickUpdater(ticker, regular).applyTick(ticker, null);
    assertEquals(5990.0f, ticker.getClose());
    assertEquals(5998.75f, ticker.getSettlement());
  }
}
