package app.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;

import org.junit.jupiter.api.Test;

class TradeOrderTest {

  @Test
  void limitAndStopOrdersKeepTheirPrices() {
    assertEquals(101.5f, TradeOrder.createLimit("A1", "ES", OrderAction.BUY, 2, 101.5f).getLimitPrice());
    assertEquals(99.25f, TradeOrder.createStop("A1", "ES", OrderAction.SELL, 2, 99.25f).getStopPrice());
  }

  @Test
  void aPartiallyFilledOrderIsLive() {
    TradeOrder order = TradeOrder.createLimit("A1", "ES", OrderAction.BUY, 2, 101.5f);
    order.setStatus(OrderStatus.PARTIALLY_FILLED);
    assertTrue(order.isLive());
  }
}
