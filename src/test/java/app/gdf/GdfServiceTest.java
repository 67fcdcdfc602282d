package app.gdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Real-time messages of the feed socket as the service's message thread hands them to handleCommand. */
class GdfServiceTest {

  static class Capture extends GdfService {
    final List<TickUpdate> quotes = new ArrayList<>();
    @Override public void postQuote(TickHandler tick) { quotes.add((TickUpdate) tick); }
  }

  Capture service;

  @BeforeEach
  void setUp() {
    AppConfig.resetDefaults();
    service = new Capture();
    ConnectionID gdf = ConnectionID.get("GDF test", "gdf-test", service.getServiceType());
    MWInstrument.createAndRegister(new MWInstrument("NIFTY-I", Enums.InstrumentType.FUTURE, "NFO", "INR", gdf));
    MWInstrument.createAndRegister(new MWInstrument("NIFTY 50", Enums.InstrumentType.INDEX, "NSE_IDX", "INR", gdf));
  }

  private static String realtime(String id, String exch, int lastQty) {
    return "{\"MessageType\":\"RealtimeResult\",\"Exchange\":\"" + exch + "\",\"InstrumentIdentifier\":\"" + id + "\","
        + "\"LastTradeTime\":1765000000,\"LastTradePrice\":26150.5,\"LastTradeQty\":" + lastQty + ","
        + "\"TotalQtyTraded\":1875000,\"BuyPrice\":26150.0,\"BuyQty\":75,\"SellPrice\":26151.0,\"SellQty\":150,"
        + "\"High\":26210.0,\"Low\":26090.5,\"Open\":26100.0,\"Close\":26080.0,\"OpenInterest\":14500000}";
  }

  @Test
  void realtimeResultGivesQuote() {
    service.handleCommand(new JSONObject(realtime("NIFTY-I", "NFO", 75)));
    assertEquals(1, service.quotes.size());
    TickUpdate u = service.quotes.get(0);
    assertEquals("NIFTY-I", u.getTicker().getInstrument().getSymbol());
    // The feed's times are in seconds.
    assertEquals(1_765_000_000_000L, u.timestamp);
    assertEquals(26150.5f, u.lastPrice);
    assertEquals(26150.0f, u.bidPrice);
    assertEquals(75f, u.bidSize);
    assertEquals(26151.0f, u.askPrice);
    assertEquals(150f, u.askSize);
    assertEquals(26210.0f, u.high);
    assertEquals(26090.5f, u.low);
    assertEquals(75f, u.baseValue);
    assertEquals(14_500_000L, u.openInterest);
    assertTrue(u.recordable);
  }

  @Test
  void onlyTradesOrIndexValuesAreRecorded() {
    service.handleCommand(new JSONObject(realtime("NIFTY-I", "NFO", 0)));
    service.handleCommand(new JSONObject(realtime("NIFTY 50", "NSE_IDX", 0)));
    service.handleCommand(new JSONObject(realtime("BANKNIFTY-I", "NFO", 30)));
    assertEquals(2, service.quotes.size());
    assertFalse(service.quotes.get(0).recordable);
    assertTrue(service.quotes.get(1).recordable);
  }

  @Test
  void searchExpiryParsesUnderNonEnglishLocale() {
    Locale saved = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      service = new Capture();
      service.handleCommand(new JSONObject("{\"MessageType\":\"InstrumentsOnSearchResult\",\"Request\":{\"Exchange\":\"NFO\",\"Search\":\"BANKNIFTY\"},"
          + "\"Result\":[{\"Identifier\":\"BANKNIFTY-I\",\"TradeSymbol\":\"BANKNIFTY25MARFUT\",\"Expiry\":\"27MAR2025\"}]}"));
      List items = service.findInstruments("BANKNIFTY", null, null, null, "NFO", false);
      MWInstrument inst = (MWInstrument) items.stream().filter(o -> "BANKNIFTY25MARFUT".equals(((MWInstrument) o).getSymbol())).findFirst().get();
      SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
      day.setTimeZone(Util.INDIA);
      assertEquals("20250327", day.format(inst.getExpiryDate()));
    } finally {
      Locale.setDefault(saved);
    }
  }
}
