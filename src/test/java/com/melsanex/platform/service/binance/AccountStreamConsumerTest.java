package com.melsanex.platform.service.binance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spot user-stream events (account positions and execution reports) as the socket hands them on. */
class AccountStreamConsumerTest {

  static final String ACCOUNT = "T4F-SPOT";
  BNService service;
  AccountStreamConsumer consumer;

  @BeforeEach
  void setUp() {
    // Settings as the program has them once started (fill notices read the order settings).
    AppConfig.resetDefaults();
    service = new BNService();
    consumer = new AccountStreamConsumer(service, "test", ACCOUNT);
    MWInstrument.createAndRegister(new MWInstrument("SOLUSDT", Enums.InstrumentType.CRYPTO_CURRENCY,
        service.getServiceType().getName(), "USDT"));
    assertNotNull(service.findInstrument("solusdt"));
  }

  @Test
  void balancesHoldFreeAndLockedAndGoAtZero() {
    consumer.process(new JSONObject("{\"e\":\"outboundAccountPosition\",\"B\":[{\"a\":\"usdt\",\"f\":\"90.5\",\"l\":\"9.5\"},"
        + "{\"a\":\"SOL\",\"f\":\"0\",\"l\":\"0\"}]}"), 0);
    Balance usdt = BalanceDirectory.get(ACCOUNT, "USDT");
    assertEquals(90.5, usdt.getAvailable(), 1e-6);
    assertEquals(9.5, usdt.getHeld(), 1e-6);
    assertNull(BalanceDirectory.get(ACCOUNT, "SOL"));
    // Locked funds alone keep the entry; both zero drop it.
    consumer.process(new JSONObject("{\"e\":\"outboundAccountPosition\",\"B\":[{\"a\":\"USDT\",\"f\":\"0\",\"l\":\"3\"}]}"), 0);
    assertEquals(3, BalanceDirectory.get(ACCOUNT, "USDT").getHeld(), 1e-6);
    consumer.process(new JSONObject("{\"e\":\"outboundAccountPosition\",\"B\":[{\"a\":\"USDT\",\"f\":\"0\",\"l\":\"0\"}]}"), 0);
    assertNull(BalanceDirectory.get(ACCOUNT, "USDT"));
  }

  @Test
  void partialFillSetsAverageFromCumulativeQuote() {
    consumer.process(new JSONObject("{\"e\":\"executionReport\",\"s\":\"SOLUSDT\",\"c\":\"c-9\",\"S\":\"SELL\",\"o\":\"LIMIT\","
        + "\"f\":\"GTC\",\"q\":\"10\",\"p\":\"150\",\"X\":\"PARTIALLY_FILLED\",\"x\":\"TRADE\",\"i\":\"555\",\"t\":\"31\","
        + "\"T\":1700000002000,\"l\":\"4\",\"L\":\"151\",\"n\":\"0.01\",\"z\":\"4\",\"Z\":\"602\"}"), 0);
    MWOrder order = OrderDirectory.findOrder(ACCOUNT, "555");
    assertEquals(Enums.OrderStatus.PARTIALLY_FILLED, order.getStatus());
    assertEquals(4f, order.getFilled());
    // 602 quote over 4 filled gives 150.5.
    assertEquals(150.5f, order.getAvgFillPrice());
    assertEquals(Enums.OrderAction.SELL, order.getAction());
  }
}
