package app.bitstamp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** order_status answers, as the order poll hands the parsed reply on, applied to the order. */
class BitstampService2Test {

  BitstampService2 service;
  LiveTicker ticker;

  @BeforeEach
  void setUp() {
    AppConfig.resetDefaults();
    service = new BitstampService2();
    MWInstrument inst = new MWInstrument("ETH/EUR", Enums.InstrumentType.CRYPTO_CURRENCY, "BITSTAMP", "EUR",
        ConnectionID.get("Bitstamp test", "bitstamp-test", service.getServiceType()));
    MWInstrument.createAndRegister(inst);
    ticker = LiveTicker.get(inst);
  }

  private void orderStatus(MWOrder order, String json) throws Exception {
    Method m = BitstampService2.class.getDeclaredMethod("updateOrder", MWOrder.class, JSONObject.class);
    m.setAccessible(true);
    m.invoke(service, order, new JSONObject(json));
  }

  private MWOrder order(String id) {
    MWOrder o = new MWOrder(null, id, ticker, Enums.OrderAction.BUY, Enums.OrderType.LMT, Enums.OrderStatus.SUBMITTED);
    o.setQuantity(1.0f);
    o.setLimitPrice(3000f);
    OrderDirectory.createOrder(o);
    return o;
  }

  @Test
  void fillsAreSummedIntoQuantityAndAveragePrice() throws Exception {
    MWOrder o = order("1700001");
    orderStatus(o, "{\"id\":1700001,\"status\":\"Open\",\"transactions\":["
        + "{\"tid\":1,\"price\":\"3000.00\",\"eth\":\"0.25\",\"eur\":\"750\",\"datetime\":\"2024-03-04 14:30:00\"},"
        + "{\"tid\":2,\"price\":\"2990.00\",\"eth\":\"0.25\",\"eur\":\"747.5\",\"datetime\":\"2024-03-04 14:31:00\"}]}");
    assertEquals(Enums.OrderStatus.PARTIALLY_FILLED, o.getStatus());
    assertEquals(0.5f, o.getFilled());
    assertEquals(2995f, o.getAvgFillPrice());
    // The exchange's times are UTC; the later fill is the last.
    assertEquals(1_709_562_660_000L, o.getLastFillTime());

    // The answer lists every fill of the order so far.
    orderStatus(o, "{\"id\":1700001,\"status\":\"Finished\",\"transactions\":["
        + "{\"tid\":1,\"price\":\"3000.00\",\"eth\":\"0.25\",\"eur\":\"750\",\"datetime\":\"2024-03-04 14:30:00\"},"
        + "{\"tid\":2,\"price\":\"2990.00\",\"eth\":\"0.25\",\"eur\":\"747.5\",\"datetime\":\"2024-03-04 14:31:00\"},"
        + "{\"tid\":3,\"price\":\"3000.00\",\"eth\":\"0.5\",\"eur\":\"1500\",\"datetime\":\"2024-03-04 14:35:00\"}]}");
    assertEquals(Enums.OrderStatus.FILLED, o.getStatus());
    assertEquals(1.0f, o.getFilled());
    assertEquals(2997.5f, o.getAvgFillPrice());
  }

  @Test
  void canceledAnswerCancelsTheOrder() throws Exception {
    MWOrder o = order("1700002");
    orderStatus(o, "{\"id\":1700002,\"status\":\"Canceled\",\"transactions\":[]}");
    assertEquals(Enums.OrderStatus.CANCELED, o.getStatus());
    assertEquals(0f, o.getFilled());
  }
}
