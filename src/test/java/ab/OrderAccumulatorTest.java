package ab;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.belnetra.DepthSnapshot;
import app.belnetra.PriceLevel;

import com.t4login.api.MBOSnapshot;
import com.t4login.api.Market;
import com.t4login.definitions.BidOffer;
import com.t4login.definitions.priceconversion.Price;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The orders of a T4 market-by-order snapshot gathered into the levels of a depth snapshot. */
class OrderAccumulatorTest {

  private static void set(Object o, String name, Object value) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, value);
  }

  private static MBOSnapshot.Order order(BidOffer side, float price, long id) throws Exception {
    MBOSnapshot.Order order = new MBOSnapshot.Order();
    set(order, "bidOffer", side);
    set(order, "price", new Price(price));
    set(order, "orderID", id);
    set(order, "volume", 2);
    return order;
  }

  private static List side(DepthSnapshot book, String name) throws Exception {
    Field f = DepthSnapshot.class.getDeclaredField(name);
    f.setAccessible(true);
    return (List) f.get(book);
  }

  @Test
  void offerOrdersGoToTheAskSideAndBidOrdersToTheBidSide() throws Exception {
    DepthSnapshot book = new DepthSnapshot("ESZ5");
    OrderAccumulator acc = new OrderAccumulator(new QuoteBookContext(new T4HostBroker()), new Market(), new HashMap<Float, PriceLevel>(), book);
    acc.accept(order(BidOffer.Offer, 100.25f, 1));
    acc.accept(order(BidOffer.Bid, 100f, 2));

    assertEquals(100.25f, ((PriceLevel) side(book, "asks").get(0)).getPrice());
    assertEquals(100f, ((PriceLevel) side(book, "bids").get(0)).getPrice());
  }
}
