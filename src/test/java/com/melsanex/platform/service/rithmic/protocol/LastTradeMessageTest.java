package com.melsanex.platform.service.rithmic.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A last-trade frame as the connection decodes it: written by the builder, read back by parseFrom. */
class LastTradeMessageTest
{
  @Test
  void tradeFrameRoundTripsWithPresence() throws Exception
  {
    byte[] frame = LastTradeOuterClass$LastTrade.newBuilder()
        .setTemplateId(150).setSymbol("ESZ6").setExchange("CME")
        .setTradePrice(6012.25).setTradeSize(3).setVolume(1_250_000L)
        .setAggressor(LastTradeOuterClass$LastTrade$TransactionType.SELL)
        .setSsboe(1_765_000_000).setUsecs(250)
        .build().toByteArray();

    LastTradeOuterClass$LastTrade trade = LastTradeOuterClass$LastTrade.parseFrom(frame);
    assertEquals(150, trade.getTemplateId());
    assertEquals("ESZ6", trade.getSymbol());
    assertEquals("CME", trade.getExchange());
    assertEquals(6012.25, trade.getTradePrice());
    assertEquals(3, trade.getTradeSize());
    assertEquals(1_250_000L, trade.getVolume());
    assertEquals(LastTradeOuterClass$LastTrade$TransactionType.SELL, trade.getAggressor());
    assertEquals(1_765_000_000, trade.getSsboe());
    assertEquals(250, trade.getUsecs());
    assertTrue(trade.hasTradePrice());
    assertFalse(trade.hasNetChange());
  }
}
