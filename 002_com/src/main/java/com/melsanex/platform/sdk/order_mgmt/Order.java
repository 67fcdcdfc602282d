package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * An interface for an order.
 * <p>
 * An interface is used for an order to limit the capabilities an object has. In the
 * case of an order, it is used to view the order but it should not be used to try
 * to modify the order information.
 */
public interface Order
{
	/** Returns the ID of the account that was used for this order */
	public String getAccountId();
	
	/** Returns the Id of this order that was assigned by the system */
	public String getOrderId();
	
	/** Returns the Id of this order that was assigned by the exchange or liquidity provider */
	public String getExchangeOrderId();
	
	/** Returns the instrument that the order is for */
	public Instrument getInstrument();
	
	/** Returns the order type (e.g. Market, Limit) */
	public Enums.OrderType getType();
	
	/** Returns the order action (e.g. buy, sell) */
	public Enums.OrderAction getAction();
	
	/** 
	 * Returns true if an order has been adjusted by calling one of the order modification 
	 * methods or an adjusted quantity is set otherwise returns false.
	 */
	public boolean isAdjusted();
	
	/** Returns true if this is a sell order and false otherwise */
	public boolean isSell();
	
	/** Returns true if this is a buy order and false otherwise */
	public boolean isBuy();
	
	/** Returns the order quantity */
	public int getQuantity();
	
	/** Returns the order quantity as a float value */
	public float getQuantityAsFloat();
	
	/** 
	 * Returns the average price for this order. This can be a vwap (volume weighted average price) 
	 * based on all partial fills, or the actual price (if full fill).
	 */
	public float getAvgFillPrice();
	
	/** Returns the last fill price for this order */
	public float getLastFillPrice();
	
	/** Returns the total number of contracts/shares that have filled so far for this order */
	public int getFilled();
	
	/** Returns the total number of contracts/shares that have filled so far for this order */
	public float getFilledAsFloat();
	
	/** Returns the time of the last fill as Java {@link System#currentTimeMillis() epoch} time */
	public long getLastFillTime();
	
	/**
	 * The reference is an optional client-assigned object. There is no reference by default. 
	 * A reference can be set using one of the {@link com.melsanex.platform.sdk.order_mgmt.OrderContext OrderContext} 
	 * trade methods. It can be used to keep track of why an order was placed.
	 */
	public Object getReferenceID();
	
	/** Returns the limit price of the order (null if not a limit order) */
	public Float getLimitPrice();
	
	/** Returns the stop price of the order (null if not a stop order) */
	public Float getStopPrice();
	
	/** Returns the Time In Force (TIF) of the order */
	public Enums.TIF getTIF();
	
	/** 
	 * Returns the adjusted (modified) limit price of the order or null if the order was not
	 * modified.
	 */
	public Float getAdjLimitPrice();
	
	/** Updates the adjusted limit price of the order. */
	public void setAdjLimitPrice(Float adjLimitPrice);
	
	/** 
	 * Returns the Adjusted (modified) stop price of the order or null if the order was not
	 * modified.
	 */
	public Float getAdjStopPrice();
	
	/** Updates the adjusted stop price of the order. */
	public void setAdjStopPrice(Float adjStopPrice);
	
	/** 
	 * Returns the Adjusted (modified) quantity of the order or 0 if the order was not 
	 * modified. This value represents the quantity change. To compute the pending 
	 * quantity, subtract the filled quantity from this value.
	 */
	public int getAdjQuantity();
	
	/** 
	 * Updates the adjusted quantity of the order. This should be the total quantity for the 
	 * order and not just the pending quantity.
	 */
	public void setAdjQuantity(int adjQty);
	
	/** 
	 * Returns the Adjusted (modified) quantity of the order as a float value or 0 if the 
	 * order was not modified. This value represents the quantity change. To compute the 
	 * pending quantity, subtract the filled quantity from this value.
	 */
	public float getAdjQuantityAsFloat();
	
	/** 
	 * Updates the adjusted quantity of the order as a float value. This should be the 
	 * total quantity for the order and not just the pending quantity.
	 */
	public void setAdjQuantity(float adjQty);
	
	/** 
	 * Returns the Adjusted (modified) Time in Force (TIF) of the order or null if the 
	 * order was not modified.
	 */
	public Enums.TIF getAdjTIF();
	
	/** Updates the adjusted TIF of the order */
	public void setAdjTIF(Enums.TIF tif);
	
	/** Returns true if this order has been cancelled */
	public boolean isCancelled();
	
	/** Returns true if this order has been completely filled and false otherwise */
	public boolean isFilled();
	
	/**
	 * Many methods return an object for historical orders. This method can be used to 
	 * verify that the order actually exists in the {@link OrderContext} for the
	 * {@link OrderStudy study}.
	 */
	public boolean exists();

	/** Returns true if this order is still active/open and false otherwise */
	public boolean isActive();
}
