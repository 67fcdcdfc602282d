package com.melsanex.platform.service.binance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Futures user-stream events (balances and order updates) as the account stream hands them on. */
class BinanceStreamConsumerTest {

  static final String ACCOUNT = "T4F-USDF";
  BFService service;
  BinanceStreamConsumer consumer;

  @BeforeEach
  void setUp() {
    // Settings as the program has them once started (fill notices read the order settings).
    AppConfig.resetDefaults();
    service = new BFService();
    consumer = new BinanceStreamConsumer(service, "test", ACCOUNT);
    String exch = service.getServiceType().getName();
    MWInstrument.createAndRegister(new MWInstrument("ETHUSDT", Enums.InstrumentType.CRYPTO_CURRENCY, exch, "USDT"));
    assertNotNull(service.findOrCreateInstrument("ethusdt"));
  }

  @Test
  void walletBalanceIsKeptAndDroppedAtZero() {
    consumer.processEvent(new JSONObject("{\"e\":\"ACCOUNT_UPDATE\",\"a\":{\"B\":[{\"a\":\"usdt\",\"wb\":\"1250.5\"},"
        + "{\"a\":\"BNB\",\"wb\":\"0\"}],\"P\":[]}}"), 1);
    assertEquals(1250.5, BalanceDirectory.get(ACCOUNT, "USDT").getAvailable(), 1e-9);
    // A zero balance for a currency never seen makes no entry.
    assertNull(BalanceDirectory.get(ACCOUNT, "BNB"));
    consumer.processEvent(new JSONObject("{\"e\":\"ACCOUNT_UPDATE\",\"a\":{\"B\":[{\"a\":\"USDT\",\"wb\":\"0\"}],\"P\":[]}}"), 2);
    assertNull(BalanceDirectory.get(ACCOUNT, "USDT"));
  }

  @Test
  void newOrderThenFillSetsAveragePrice() {
    consumer.processOrderUpdate(new JSONObject("{\"s\":\"ETHUSDT\",\"c\":\"cl-1\",\"S\":\"BUY\",\"o\":\"LIMIT\","
        + "\"f\":\"GTC\",\"q\":\"2\",\"p\":\"251.5\",\"X\":\"NEW\",\"x\":\"NEW\",\"i\":\"9001\",\"O\":1700000000000}"));
    MWOrder order = OrderDirectory.findOrder(ACCOUNT, "9001");
    assertNotNull(order);
    assertEquals(Enums.OrderStatus.SUBMITTED, order.getStatus());
    assertEquals(2f, order.getQuantity());
    assertEquals(251.5f, order.getLimitPrice());

    // Cumulative quote 500 over cumulative quantity 2 gives an average of 250.
    consumer.processOrderUpdate(new JSONObject("{\"s\":\"ETHUSDT\",\"c\":\"cl-1\",\"S\":\"BUY\",\"o\":\"LIMIT\","
        + "\"f\":\"GTC\",\"q\":\"2\",\"p\":\"251.5\",\"X\":\"FILLED\",\"x\":\"TRADE\",\"i\":\"9001\",\"t\":\"77\","
        + "\"T\":1700000001000,\"l\":\"1.5\",\"L\":\"249\",\"n\":\"0.1\",\"z\":\"2\",\"Z\":\"500\",\"ap\":\"251\"}"));
    assertEquals(Enums.OrderStatus.FILLED, order.getStatus());
    assertEquals(2f, order.getFilled());
    assertEquals(250f, order.getAvgFillPrice());
  }

  @Test
  void cancelForUnknownOrderIsIgnored() {
    consumer.processOrderUpdate(new JSONObject("{\"s\":\"ETHUSDT\",\"c\":\"cl-x\",\"S\":\"SELL\",\"o\":\"LIMIT\","
        + "\"q\":\"1\",\"p\":\"300\",\"X\":\"CANCELED\",\"x\":\"CANCELED\",\"i\":\"9002\"}"));
    assertNull(OrderDirectory.findOrder(ACCOUNT, "9002"));
  }
}
