package app.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Private openOrders messages as the account socket hands them on. */
class KrakenAccountHandlerTest {

  KrakenService service;
  KrakenAccountHandler handler;

  @BeforeEach
  void setUp() {
    // Settings as the program has them once started (fill notices read the order settings).
    AppConfig.resetDefaults();
    service = new KrakenService();
    handler = new KrakenAccountHandler(service, "test");
    MWInstrument.createAndRegister(new MWInstrument("XBTUSD", Enums.InstrumentType.CRYPTO_CURRENCY,
        service.getServiceType().getName(), "USD"));
  }

  private static String openOrders(String id, String status, String volExec, String avg) {
    return "[[{\"" + id + "\":{\"status\":\"" + status + "\",\"userref\":0,\"opentm\":\"1700000000.5\","
        + "\"vol\":\"2\",\"vol_exec\":\"" + volExec + "\",\"avg_price\":\"" + avg + "\","
        + "\"descr\":{\"pair\":\"XBT/USD\",\"type\":\"buy\",\"ordertype\":\"limit\",\"price\":\"42000.5\"}}}],"
        + "\"openOrders\",{\"sequence\":1}]";
  }

  @Test
  void newOrderThenFill() {
    handler.handleAccountMessage(openOrders("OQCLML-1", "open", "0", "0"), 0);
    MWOrder order = OrderDirectory.findOrder(service.getApiKey(), "OQCLML-1");
    assertNotNull(order);
    assertEquals(Enums.OrderStatus.SUBMITTED, order.getStatus());
    assertEquals(2f, order.getQuantity());
    assertEquals(42000.5f, order.getLimitPrice());
    // opentm is in seconds; the order keeps milliseconds.
    assertEquals(1_700_000_000_500L, order.getCreated());

    handler.handleAccountMessage(openOrders("OQCLML-1", "open", "0.5", "41990"), 0);
    assertEquals(Enums.OrderStatus.PARTIALLY_FILLED, order.getStatus());
    assertEquals(0.5f, order.getFilled());
    handler.handleAccountMessage(openOrders("OQCLML-1", "closed", "2", "41995"), 0);
    assertEquals(Enums.OrderStatus.FILLED, order.getStatus());
    assertEquals(41995f, order.getAvgFillPrice());
  }

  @Test
  void stopLimitOrderTakesLimitFromPrice2() {
    handler.handleAccountMessage("[[{\"OQCLML-3\":{\"status\":\"open\",\"userref\":0,\"opentm\":\"1700000000.5\","
        + "\"vol\":\"2\",\"vol_exec\":\"0\",\"descr\":{\"pair\":\"XBT/USD\",\"type\":\"sell\","
        + "\"ordertype\":\"stop-loss-limit\",\"price\":\"41000\",\"price2\":\"40900\"}}}],\"openOrders\",{\"sequence\":1}]", 0);
    MWOrder order = OrderDirectory.findOrder(service.getApiKey(), "OQCLML-3");
    assertEquals(41000f, order.getStopPrice());
    assertEquals(40900f, order.getLimitPrice());
  }

  @Test
  void cancelOfUnknownOrderCreatesNothing() {
    handler.handleAccountMessage(openOrders("OQCLML-2", "canceled", "0", "0"), 0);
    assertNull(OrderDirectory.findOrder(service.getApiKey(), "OQCLML-2"));
  }
}
