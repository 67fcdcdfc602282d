package app.belnetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** One price level of an order-by-order book. */
class PriceLevelTest {

  @Test
  void twoOrdersAddedWithTheSameTimestampBothRestAtTheLevel() {
    PriceLevel level = new PriceLevel(100.25f, false);
    level.addOrder(11, 1000, 2);
    level.addOrder(12, 1000, 3);

    assertEquals(List.of(11L, 12L), level.orders.stream().map(o -> ((LevelOrder) o).orderNumber).toList());
  }
}
