package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * An interface which represents an Order at the data level.
 */
public interface Order
{
  /** Returns the accountId this order is associated with */
  String getAccountId();

  /** Returns the unique OrderId for this order */
  String getOrderId();

  /** Returns the Instrument */
  Instrument getInstrument();

  /** Returns the type of order, market, limit, stop, stop-limit */
  OrderType getType();

  /** The action of this order, buy, sell, buy to cover, sell short */
  OrderAction getAction();

  /**
   * Returns true if this order has been adjusted since it has been sent to the
   * data
   */
  boolean isAdjusted();

  /** Returns true if this order is a sell or sell short */
  boolean isSell();

  /** Returns true if this order is a buy or buy to cover order */
  boolean isBuy();

  /** Returns the ordered quantity */
  int getQuantity();

  /** Returns the average fill price */
  float getAvgFillPrice();

  /** Returns the last fill price. Returns 0 if this order has never been filled. */
  float getLastFillPrice();

  /** Returns the total number of contracts that have been filled */
  int getFilled();

  /** Returns the time of the last fill - in milliseconds since January 1, 1970 */
  long getLastFillTime();

  /** Returns the referenceID passed to the platform when the order was submitted */
  Object getReferenceID();

  /**
   * The limit price. Only allowed for Limit and StopLimit order types. null if
   * not set
   */
  Float getLimitPrice();

  /**
   * The stop price. Only allowed for Stop and StopLimit order types. null if
   * not set
   */
  Float getStopPrice();

  /**
   * The Time in Force type for this order. It is only allowed for Outside RTH
   * by platforms that support it. Others will return NONE.
   */
  TIF getTIF();

  /** The pending adjusted limit or stop-limit price */
  Float getAdjLimitPrice();

  /** Set the adjusted limit or stop-limit price. Set to null to remove and use the original price */
  void setAdjLimitPrice(Float price);

  /** The stop or stop-limit price */
  Float getAdjStopPrice();

  /** Set the adjusted stop or stop-limit price. Set to null to remove and use the original price */
  void setAdjStopPrice(Float price);

  /** The pending adjusted quantity */
  int getAdjQuantity();

  /** Set the adjusted quantity. If set to -1, the original quantity will be used */
  void setAdjQuantity(int qty);

  /**
   * If the current order type supports TIF then this will return the current
   * time in force assigned to this order. Otherwise null will be returned.
   */
  TIF getAdjTIF();

  /**
   * If the platform supports TIF on the order type, then this sets the order's
   * time in force value. Otherwise, it has no effect.
   */
  void setAdjTIF(TIF tif);

  /** Returns true if this order has been cancelled */
  boolean isCancelled();

  /** Returns true if this order has been filled */
  boolean isFilled();

  /** Returns true if the order currently exists within the platform */
  boolean exists();

  /** True if this order is for an active status and will be fillable at the broker. */
  boolean isActive();
}
