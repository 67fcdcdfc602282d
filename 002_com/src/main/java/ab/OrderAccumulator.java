/*
 * Builds a depth snapshot from market-by-order orders. Each order's price is converted to a real
 * decimal for its market and grouped into a PriceLevel, which is keyed by that price in the shared
 * levels map. Newly created levels are added to the book's bid or ask side. As a Consumer, it can
 * be fed an order collection directly.
 */
package ab;

import app.belnetra.DepthSnapshot;
import app.belnetra.PriceLevel;

import com.t4login.api.MBOSnapshot;
import com.t4login.api.Market;
import com.t4login.definitions.BidOffer;

import java.util.HashMap;
import java.util.function.Consumer;

class OrderAccumulator implements Consumer<MBOSnapshot.Order>
{
  OrderAccumulator(QuoteBookContext ctx, Market m, HashMap<Float, PriceLevel> levels, DepthSnapshot book)
  {
    market = m;
    this.levels = levels;
    this.book = book;
    context = ctx;
  }
  
  public void addOrder(MBOSnapshot.Order order)
  {
    float price = context.broker.toRealDecimal(order.getPrice(), market);
    boolean offer = order.getBidOffer() == BidOffer.Offer;
    PriceLevel level = levels.get(price);
    // A new level is made when none exists at this price or the stored level's isBid() differs
    // from the order's offer flag. The map then points to the new level.
    if (level == null || level.isBid() != offer)
    {
      levels.put(price, level = new PriceLevel(price, offer));
      if (offer)
          book.addAsk(level);
      else
          book.addBid(level);
    }
    // Orders at the same price accumulate in one level, each with its id, priority and volume.
    level.addOrder(order.getOrderID(), order.getPriority(), order.getVolume());
  }

  @Override
  public void accept(MBOSnapshot.Order order)
  {
    addOrder(order);
  }

  final Market market;
  final HashMap<Float, PriceLevel> levels;
  final DepthSnapshot book;
  final QuoteBookContext context;
  
}
