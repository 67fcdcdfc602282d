package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * Interface that represents an order.
 * 
 */
public interface Order {

  /**
   * Returns the account id for this order
   * 
   * @return the account id
   */
  public String getAccountId();

  /**
   * Returns the order identifier.
   * 
   * @return the order id
   */
  public String getOrderId();

  /**
   * Returns the exchange assigned order identifier.
   * 
   * @return the exchange order id
   */
  public String getExchangeOrderId();

  /**
   * Returns the instrument associated with this order.
   * 
   * @return the instrument
   */
  public Instrument getInstrument();

  /**
   * Returns the order type of this order.
   * 
   * @return the order type
   */
  public OrderType getType();

  /**
   * Returns the action of this order.
   * 
   * @return the order action
   */
  public OrderAction getAction();

  /**
   * True if this order has been adjusted through a modification request
   * 
   * @return true if the order has been modified
   */
  public boolean isAdjusted();

  /**
   * True if this is a SELL order.
   * 
   * @return true if the order is a sell order
   */
  public boolean isSell();

  /**
   * True if this is a BUY order.
   * 
   * @return true if the order is a buy order
   */
  public boolean isBuy();

  /**
   * Returns the order quantity as an integer. The quantity will be a round number.
   * 
   * @return the order quantity
   */
  public int getQuantity();

  /**
   * Returns the order quantity as a floating point number.
   * 
   * @return the order quantity as a floating point number
   */
  public float getQuantityAsFloat();

  /**
   * Returns the volume weighted average fill price for this order.
   * 
   * @return the average fill price
   */
  public float getAvgFillPrice();

  /**
   * Returns the price of the last fill associated with this order.
   * 
   * @return the price of the last fill for this order
   */
  public float getLastFillPrice();

  /**
   * Returns the filled quantity.
   * 
   * @return the filled quantity.
   */
  public int getFilled();

  /**
   * Returns the filled quantity as a floating point number.
   * 
   * @return the filled quantity
   */
  public float getFilledAsFloat();

  /**
   * Returns the time of the last fill for this order.
   * 
   * @return the time of the last fill
   */
  public long getLastFillTime();

  /**
   * Returns the reference identifier for this order. Reference ids are used by a script to 'name' an
   * order.
   * 
   * @return the reference identifier for this order.
   */
  public Object getReferenceID();

  /**
   * Returns the limit price associated with this order.
   * 
   * @return the limit price for this order.
   */
  public Float getLimitPrice();

  /**
   * Returns the stop or trigger price for this order.
   * 
   * @return the stop price for this order.
   */
  public Float getStopPrice();

  /**
   * Returns the original time in force of this order when it was submitted by the script.
   * 
   * @return the time in force for this order
   */
  public TIF getTIF();

  /**
   * Returns a modified (adjusted) limit price. This method should be used if the order 'isAdjusted()'.
   * 
   * @return the adjusted limit price
   */
  public Float getAdjLimitPrice();

  /**
   * Sets an adjusted limit price.
   * 
   * @param limitPrice to set
   */
  public void setAdjLimitPrice(Float limitPrice);

  /**
   * Returns a modified stop price. This method should be used if the order 'isAdjusted()'.
   * 
   * @return the modified stop price
   */
  public Float getAdjStopPrice();

  /**
   * Sets the adjusted stop price.
   * 
   * @param stopPrice to set
   */
  public void setAdjStopPrice(Float stopPrice);

  /**
   * Returns the modified quantity. This method should be used if the order 'isAdjusted()'.
   * 
   * @return the modified quantity
   */
  public int getAdjQuantity();

  /**
   * Sets the modified quantity.
   * 
   * @param quantity to set
   */
  public void setAdjQuantity(int quantity);

  /**
   * Returns the modified quantity as a floating point number. This method should be used if the order
   * 'isAdjusted()'.
   * 
   * @return the modified quantity as a float
   */
  public float getAdjQuantityAsFloat();

  /**
   * Sets the modified quantity as a floating point number.
   * 
   * @param quantity to set
   */
  public void setAdjQuantity(float quantity);

  /**
   * Returns the modified time in force. This method should be used if the order 'isAdjusted()'.
   * 
   * @return the modified time in force
   */
  public TIF getAdjTIF();

  /**
   * Sets the adjusted TIF.
   * 
   * @param tif to set
   */
  public void setAdjTIF(TIF tif);

  /**
   * True if this order has been cancelled.
   * 
   * @return true if the order has been cancelled
   */
  public boolean isCancelled();

  /**
   * True if this order as been completely filled.
   * 
   * @return true if this order has been filled
   */
  public boolean isFilled();

  /**
   * True if this order currently exists at the exchange. False otherwise.
   * 
   * @return true if this order currently exists (is active)
   */
  public boolean exists();

  /**
   * True if this order is currently active.
   * 
   * @return true if this order is active
   */
  public boolean isActive();
}
