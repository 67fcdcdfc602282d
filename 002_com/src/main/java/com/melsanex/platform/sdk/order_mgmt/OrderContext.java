package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MException;

import java.util.List;

/**
 * The order context is intended to provide a set of functionality necessary for
 * a study to perform order management functions, including submission, modification 
 * and cancelling of orders.
 * <p>
 * The Order Context provides a set of basic functions including position and quantity
 * information, the ability to submit/cancel/modify orders, and provides functions for 
 * creating standard order types like Market, Limit and Stop orders. All user entry
 * logic should go through the functionality provided by this context. It abstracts
 * many of the details of interacting with the underlying order routing and trading
 * subsystems so the study author does not have to be concerned with these details.
 * <p>
 * The object acts on the behalf of the {@link OrderStudy}. For example, to submit a 
 * buy order on behalf of a study a study should call the 
 * {@link #submitOrders(Order...) submitOrders()} method.
 */
public interface OrderContext
{
	/** Returns the {@link DataContext} */
	public DataContext getDataContext();

	/** Return the Instrument associated with this context (same as getDataContext().getInstrument()) */
	public Instrument getInstrument();
	
	/** Returns the defaults associated with this context (same as getDataContext().getDefaults()) */
	public Defaults getDefaults();

	/** Returns the current data time in {@link System#currentTimeMillis() epoch} time (chart or current system time) */
	public long getCurrentTime();

	/**
	 * Returns the current position for the instrument associated with this context.
	 */
	public int getPosition();
	
	/** Same as {@link #getPosition()} but returns a float value */
	public float getPositionAsFloat();
	
	/** Same as {@link #getPosition()} but returns the position for the specified instrument */
	public int getPosition(Instrument instrument);
	
	/** Same as {@link #getPosition(Instrument)} but returns a float value */
	public float getPositionAsFloat(Instrument instrument);
	
	/** Returns the average entry price for the current position */
	public float getAvgEntryPrice();
	
	/** Returns the average entry price for the current position of the specified instrument */
	public float getAvgEntryPrice(Instrument instrument);
	
	/** Returns the running realized PnL (Profit and Loss) for all positions so far */
	public double getTotalRealizedPnL();
	
	/** Returns the realized PnL for the current position */
	public double getRealizedPnL();
	
	/** Returns the unrealized PnL for the current position */
	public double getUnrealizedPnL();
	
	/** Returns the current position for the account */
	public int getAccountPosition();
	
	/** Same as {@link #getAccountPosition()} but returns a float value */
	public float getAccountPositionAsFloat();
	
	/** Same as {@link #getAccountPosition()} but returns the account 
	    position for the specified instrument */
	public int getAccountPosition(Instrument instrument);
	
	/** Same as {@link #getAccountPosition(Instrument)} but returns a float value */
	public float getAccountPositionAsFloat(Instrument instrument);
	
	/** Returns the average entry price for the current account position */
	public float getAccountAvgEntryPrice();
	
	/** Returns the average entry price for the current account position of the specified instrument */
	public float getAccountAvgEntryPrice(Instrument instrument);
	
	/** Returns the unrealized PnL for the current account position */
	public float getAccountUnrealizedPnL();
	
	/** Returns the cash balance in the account */
	public double getCashBalance();
	
	/** 
	 * Returns the list of executions for the current position.
	 */
	public List getExecutions();
	
	/** Returns the base currency of the account */
	public String getBaseCurrency();
	
	// return amount using conversion rates for the account's currency
	/** 
	 * Converts the value to the base currency of the account.
	 * 
	 * @param value the value in the instrument's currency 
	 * @return the value converted to the account's base currency 
	 */
	public double convertToBaseCurrency(double value);
	
	/**
	 * Converts the value in the specified instrument's currency to the base
	 * currency of the account.
	 * 
	 * @param instr the instrument whose currency the value is in
	 * @param value the value in the instrument's currency 
	 * @return the value converted to the account's base currency 
	 */
	public double convertToBaseCurrency(Instrument instr, double value);
	
	/** 
	 * Returns the PnL for the specified entry price and qty for the instrument
	 * associated with this context.
	 */
	public double calcPnl(float entryPrice, int qty);
	
	/** Same as {@link #calcPnl(float, int)} but takes a float quantity */
	public double calcPnl(float entryPrice, float qty);
	
	/** 
	 * Returns the PnL for the specified entry price and qty for the specified instrument.
	 */
	public double calcPnl(Instrument instr, float entryPrice, int qty);
	
	/** Same as {@link #calcPnl(Instrument, float, int)} but takes a float quantity */
	public double calcPnl(Instrument instr, float entryPrice, float qty);
	
	/** 
	 * Returns the total PnL for the specified entry price, exit price and qty for the instrument
	 * associated with this context. A negative quantity denotes a short position.
	 */
	public double calcPnl(float entryPrice, float exitPrice, int qty);
	
	/** 
	 * Returns the total PnL for the specified entry price, exit price and qty for the instrument
	 * associated with this context. A negative quantity denotes a short position.
	 */
	public double calcPnl(float entryPrice, float exitPrice, float qty);
	
	/** Returns the PnL for the specified ingress, egress and qty for the specified instrument.
	    The value can be negative indicating a loss has occurred. */
	public double calcPnl(Instrument instr, float ingress, float egress, int qty);

	/** Same as {@link #calcPnl(Instrument, float, float, int)} but takes a float quantity */
	public double calcPnl(Instrument instr, float ingress, float egress, float qty);
	
	/** 
	 * Returns true if the broker supports hedging and buy/sell 
	 * executes creates new positions instead of rolling out positions
	 */
	public boolean supportsHedging();
	
	/** Returns a list of all open orders */
	public List getActiveOrders();

	/**
	 * Buys the specified quantity at market on the specified instrument.
	 * @see #createMarketOrder(Instrument, Enums.OrderAction, int)
	 */
	public void buy(Instrument instrument, int qty);
	
	/** Buys the specified quantity at market on the default instrument */
	public void buy(int qty);
	
	/**
	 * Sells the specified quantity at market on the specified instrument.
	 * @see #createMarketOrder(Instrument, Enums.OrderAction, int)
	 */
	public void sell(Instrument instrument, int qty);
	
	/** Sells the specified quantity at market on the default instrument */
	public void sell(int qty);

	/**
	 * Buys the specified fractional quantity at market on the specified instrument.
	 *
	 * @param instrument the instrument to buy
	 * @param qty the quantity to buy
	 * @see #createMarketOrder(Instrument, Enums.OrderAction, float)
	 */
	public void buy(Instrument instrument, float qty);

	/** Buys the specified fractional quantity at market on the default instrument */
	public void buy(float qty);

	/**
	 * Sells the specified fractional quantity at market on the specified instrument.
	 *
	 * @param instrument the instrument to sell
	 * @param qty the quantity to sell
	 * @see #createMarketOrder(Instrument, Enums.OrderAction, float)
	 */
	public void sell(Instrument instrument, float qty);

	/** Sells the specified fractional quantity at market on the default instrument */
	public void sell(float qty);

	/**
	 * Closes out the entire position on the default instrument
	 * using an opposite direction market order with quantity equal
	 * to the current position
	 */
	public void closeAtMarket();

	/**
	 * Closes out the entire account position using opposite
	 * direction market orders
	 */
	public void closeAccountAtMarket() throws MException;
	
	/**
	 * Submits the order for execution (direct call to the broker)
	 * @param orders the array of orders to submit
	 */
	public void submitOrders(Order... orders);
	
	/** Same as {@link #submitOrders(Order...)} but takes a list of orders */
	public void submitOrders(List orders);

	/**
	 * Cancels the order with the broker (direct call to the broker)
	 * @param orders the orders to cancel
	 */
	public void cancelOrders(Order ...orders);
	
	/** 
	 * Same as {@link #cancelOrders(Order...)} but takes a list of orders to cancel
	 * @param orders the orders to cancel
	 */
	public void cancelOrders(List orders);

	/**
	 * Cancels all pending orders
	 */
	public void cancelOrders();
	
	/**
	 * Creates a market order using the {@link Enums.OrderAction} and quantity specified. 
	 */
	public Order createMarketOrder(Enums.OrderAction action, int qty);
	
	/* Same as {@link #createMarketOrder(Enums.OrderAction, int)} but also takes an instrument */
	public Order createMarketOrder(Instrument instrument, Enums.OrderAction action, int qty);
	
	/**
	 * Creates a limit order using the {@link Enums.OrderAction}, {@link Enums.TIF}, quantity and price specified. 
	 */
	public Order createLimitOrder(Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/* Same as {@link #createLimitOrder(Enums.OrderAction, Enums.TIF, int, float)} but also takes an instrument */
	public Order createLimitOrder(Instrument instrument, Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/**
	 * Creates a stop order using the {@link Enums.OrderAction}, {@link Enums.TIF}, quantity and price specified. 
	 */
	public Order createStopOrder(Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/* Same as {@link #createStopOrder(Enums.OrderAction, Enums.TIF, int, float)} but also takes an instrument */
	public Order createStopOrder(Instrument instrument, Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/**
	 * Same as {@link #createMarketOrder(Enums.OrderAction, int)} but takes a {@link Object reference Object}.
	 */
	public Order createMarketOrder(Object reference, Enums.OrderAction action, int qty);
	
	/* Same as {@link #createMarketOrder(Object, Enums.OrderAction, int)} but also takes an instrument */
	public Order createMarketOrder(Instrument instrument, Object reference, Enums.OrderAction action, int qty);
	
	/**
	 * Same as {@link #createLimitOrder(Enums.OrderAction, Enums.TIF, int, float)} but takes a {@link Object reference Object}.
	 */
	public Order createLimitOrder(Object reference, Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/* Same as {@link #createLimitOrder(Object, Enums.OrderAction, Enums.TIF, int, float)} but also takes an instrument */
	public Order createLimitOrder(Instrument instrument, Object reference, Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/**
	 * Same as {@link #createStopOrder(Enums.OrderAction, Enums.TIF, int, float)} but takes a {@link Object reference Object}.
	 */
	public Order createStopOrder(Object reference, Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/* Same as {@link #createStopOrder(Object, Enums.OrderAction, Enums.TIF, int, float)} but also takes an instrument */
	public Order createStopOrder(Instrument instrument, Object reference, Enums.OrderAction action, Enums.TIF tif, int qty, float price);
	
	/**
	 * Same as {@link #createMarketOrder(Enums.OrderAction, int)} but takes a float quantity.
	 */
	public Order createMarketOrder(Enums.OrderAction action, float qty);
	
	/* Same as {@link #createMarketOrder(Enums.OrderAction, float)} but also takes an instrument */
	public Order createMarketOrder(Instrument instrument, Enums.OrderAction action, float qty);
	
	/**
	 * Same as {@link #createLimitOrder(Enums.OrderAction, Enums.TIF, int, float)} but takes a float quantity.
	 */
	public Order createLimitOrder(Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/* Same as {@link #createLimitOrder(Enums.OrderAction, Enums.TIF, float, float)} but also takes an instrument */
	public Order createLimitOrder(Instrument instrument, Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/**
	 * Same as {@link #createStopOrder(Enums.OrderAction, Enums.TIF, int, float)} but takes a float quantity.
	 */
	public Order createStopOrder(Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/* Same as {@link #createStopOrder(Enums.OrderAction, Enums.TIF, float, float)} but also takes an instrument */
	public Order createStopOrder(Instrument instrument, Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/**
	 * Same as {@link #createMarketOrder(Enums.OrderAction, float)} but takes a {@link Object reference Object}.
	 */
	public Order createMarketOrder(Object reference, Enums.OrderAction action, float qty);
	
	/* Same as {@link #createMarketOrder(Object, Enums.OrderAction, float)} but also takes an instrument */
	public Order createMarketOrder(Instrument instrument, Object reference, Enums.OrderAction action, float qty);
	
	/**
	 * Same as {@link #createLimitOrder(Enums.OrderAction, Enums.TIF, float, float)} but takes a {@link Object reference Object}.
	 */
	public Order createLimitOrder(Object reference, Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/* Same as {@link #createLimitOrder(Object, Enums.OrderAction, Enums.TIF, float, float)} but also takes an instrument */
	public Order createLimitOrder(Instrument instrument, Object reference, Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/**
	 * Same as {@link #createStopOrder(Enums.OrderAction, Enums.TIF, float, float)} but takes a {@link Object reference Object}.
	 */
	public Order createStopOrder(Object reference, Enums.OrderAction action, Enums.TIF tif, float qty, float price);
	
	/* Same as {@link #createStopOrder(Object, Enums.OrderAction, Enums.TIF, float, float)} but also takes an instrument */
	public Order createStopOrder(Instrument instrument, Object reference, Enums.OrderAction action, Enums.TIF tif, float qty, float price);
}
