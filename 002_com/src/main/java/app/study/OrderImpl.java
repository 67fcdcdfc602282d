/*
 * Presents a platform order to studies through the sdk Order interface while holding only the
 * order id. Every getter looks the order up in OrderDirectory at call time, so it reflects the
 * directory's current state. When the order is gone, getters return neutral defaults: null, 0 or
 * false. The adjusted setters write pending changes onto the platform order, and
 * OrderContextImpl.submitOrders later sends those changes as modifications. As a directory
 * listener, the object follows id changes so that later lookups still resolve, and its helpers map
 * TIF values between the sdk and platform enums.
 */
package app.study;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.databean.OrderDirectoryListener;

public class OrderImpl implements Order, OrderDirectoryListener
{
  /**
   * The only state; orderIdChanged replaces it.
   */
  private String orderId;

  public OrderImpl(MWOrder order)
  {
    this.orderId = order.getOrderId();
  }

  public MWOrder getOrder()
  {
    // Looked up on every call; returns null once the directory no longer holds this id.
    return OrderDirectory.findOrder(orderId);
  }
  
  public String getAccountId()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    return order.getAccountId();
  }

  public OrderAction getAction()
  {
    // A missing order makes isBuy false, so the result is SELL.
    return isBuy() ? OrderAction.BUY : OrderAction.SELL;
  }

  public float getAvgFillPrice()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return order.getAvgFillPrice();
  }

  public String getOrderId()
  {
    return orderId;
  }

  public String getExchangeOrderId()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    return order.getExchOrderId();
  }

  @Override
  public OrderType getType()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    // Platform types other than MKT, LMT and STP map to null.
    switch (order.getType()) {
    case MKT: return OrderType.MARKET;
    case LMT: return OrderType.LIMIT;
    case STP: return OrderType.STOP;
    default:
      return null;
    }
  }

  public boolean isAdjusted()
  {
    MWOrder order = getOrder();
    if (order == null)
      return false;
    return order.isAdjusted();
  }

  @Override
  public boolean isSell()
  {
    MWOrder order = getOrder();
    if (order == null)
      return false;
    return order.isSell();
  }

  @Override
  public boolean isBuy()
  {
    MWOrder order = getOrder();
    if (order == null)
      return false;
    return order.isBuy();
  }

  public int getQuantity()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    // Rounds half up, so a quantity of 1.5 reports 2.
    return Math.round(order.getQuantity());
  }
  
  @Override
  public float getQuantityAsFloat()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return order.getQuantity();
  }

  @Override
  public float getLastFillPrice()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return order.getLastFillPrice();
  }

  public long getLastFillTime()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return order.getLastFillTime();
  }

  public int getFilled()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return Math.round(order.getFilled());
  }
  
  @Override
  public float getFilledAsFloat()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return order.getFilled();
  }

  @Override
  public Object getReferenceID()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    // The reference ID is the platform order's trade id.
    return order.getTradeId();
  }

  @Override
  public Float getLimitPrice()
  {
    MWOrder order = getOrder();
    // Returns null both for a missing order and for a non-limit order, and logs a severe message
    // in either case.
    if (order != null && order.isLimit())
      return order.getLimitPrice();
    Util.log.severe("OrderImpl::target order not found!");
    return null;
  }

  @Override
  public Float getStopPrice()
  {
    MWOrder order = getOrder();
    if (order != null && order.isStop())
      return order.getStopPrice();
    // Unlike getLimitPrice, a non-stop or missing order returns null without logging.
    return null;
  }

  @Override
  public Instrument getInstrument()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    return order.getTicker();
  }

  public Float getAdjLimitPrice()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    return order.getAdjustedLimitPrice();
  }

  public void setAdjLimitPrice(Float price)
  {
    MWOrder order = getOrder();
    if (order == null)
      return;
    order.setAdjustedLimitPrice(price);
  }

  public Float getAdjStopPrice()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    // The stop price is held in the platform order's adjusted auxiliary price.
    return order.getAdjustedAuxPrice();
  }

  @Override
  public void setAdjStopPrice(Float stopPrice)
  {
    MWOrder order = getOrder();
    if (order == null)
      return;
    order.setAdjustedAuxPrice(stopPrice);
  }

  public int getAdjQuantity()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return Math.round(order.getAdjustedQuantity());
  }
  
  public float getAdjQuantityAsFloat()
  {
    MWOrder order = getOrder();
    if (order == null)
      return 0;
    return order.getAdjustedQuantity();
  }

  public void setAdjQuantity(int quantity)
  {
    // Widens the int to float and delegates to the float overload.
    setAdjQuantity((float) quantity);
  }

  @Override
  public void setAdjQuantity(float quantity)
  {
    MWOrder order = getOrder();
    if (order == null)
      return;
    order.setAdjustedQuantity(quantity);
  }

  public TIF getTIF()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    return fromPlatformTif(order.getTif());
  }

  public TIF getAdjTIF()
  {
    MWOrder order = getOrder();
    if (order == null)
      return null;
    return fromPlatformTif(order.getAdjustedTif());
  }

  public void setAdjTIF(TIF tif)
  {
    MWOrder order = getOrder();
    if (order == null)
      return;
    order.setAdjustedTif(toPlatformTif(tif));
  }

  @Override
  public boolean isCancelled()
  {
    MWOrder order = getOrder();
    if (order == null)
      return false;
    return order.isCancelled();
  }

  @Override
  public boolean isFilled()
  {
    MWOrder order = getOrder();
    if (order == null)
      return false;
    return order.isFilled();
  }

  @Override
  public boolean exists()
  {
    return getOrder() != null;
  }
  
  @Override
  public boolean isActive()
  {
    // An order counts as active only while it exists and is not filled, cancelled, being
    // cancelled, rejected or still new (unsubmitted).
    MWOrder order = getOrder();
    if (order == null)
      return false;
    if (order.isFilled())
      return false;
    if (order.isCancelled())
      return false;
    if (order.isCancelInProgress())
      return false;
    if (order.isRejected())
      return false;
    if (order.isNew())
      return false;
    return true;
  }

  @Override
  public void orderIdChanged(String oldId, String newId)
  {
    // Every registered wrapper receives every id change, so the new id is adopted only when the
    // old id matches this order's id.
    if (Util.compare(orderId, oldId))
      orderId = newId;
  }

  private static TIF fromPlatformTif(com.melsanex.platform.common.Enums.TIF tif)
  {
    // GTC and GTK both map to GTC and every other platform TIF maps to DAY; a null value throws
    // NullPointerException from the switch.
    switch (tif) {
    case GTC:
    case GTK:return TIF.GTC;
    default:
      return TIF.DAY;
    }
  }
  
  private static com.melsanex.platform.common.Enums.TIF toPlatformTif(TIF tif)
  {
    // Only GTC maps back to GTC, so a platform GTK order read through getTIF and written back with
    // setAdjTIF becomes GTC; a null value throws NullPointerException from the switch.
    switch (tif) {
    case GTC: return com.melsanex.platform.common.Enums.TIF.GTC;
    default:
      return com.melsanex.platform.common.Enums.TIF.DAY;
    }
  }
}
