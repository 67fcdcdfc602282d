package app.ib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import java.util.List;

import org.junit.jupiter.api.Test;

class IBServiceTest {

  @Test
  void twoBatchesPlacedAtOnceGetTwoOcaGroups() {
    IBService service = new IBService() {
      @Override public void placeOrder(MWOrder order) {}
      @Override public void modifyOrder(MWOrder order) {}
    };
    LiveTicker t = LiveTicker.get(new MWInstrument("IBOCA", InstrumentType.FUTURE, "CME", "USD"));
    MWOrder stop1 = new MWOrder("U1", t, OrderAction.SELL, OrderType.STP, 1, TIF.GTC, 95f, OrderStatus.NEW);
    MWOrder target1 = new MWOrder("U1", t, OrderAction.SELL, OrderType.LMT, 1, TIF.GTC, 105f, OrderStatus.NEW);
    MWOrder stop2 = new MWOrder("U1", t, OrderAction.BUY, OrderType.STP, 1, TIF.GTC, 110f, OrderStatus.NEW);
    MWOrder target2 = new MWOrder("U1", t, OrderAction.BUY, OrderType.LMT, 1, TIF.GTC, 90f, OrderStatus.NEW);
    service.placeOrders(List.of(stop1, target1));
    service.placeOrders(List.of(stop2, target2));
    assertEquals(stop1.getOCAId(), target1.getOCAId());
    assertEquals(stop2.getOCAId(), target2.getOCAId());
    assertNotEquals(stop1.getOCAId(), stop2.getOCAId());
  }
}
