package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MException;

import java.util.List;

/**
 * Provides access to the platform for order execution and position/account information.
 * 
 */
public interface OrderContext {

  /**
   * Returns a DataContext for the instrument that this OrderContext is associated with. Every
   * OrderContext is associated with an instrument.
   * 
   * @return the DataContext for this OrderContext
   */
  public DataContext getDataContext();

  /**
   * Returns the instrument associated with this order context.
   * 
   * @return the instrument for this OrderContext
   */
  public Instrument getInstrument();

  /**
   * Returns Defaults
   * 
   * @return the Defaults
   */
  public Defaults getDefaults();

  /**
   * Returns the current time which is either the time associated with the latest data stream or real
   * time. Use this method if you need to know what time it is 'now'.
   * 
   * @return the current time
   */
  public long getCurrentTime();

  /**
   * Returns the position for this order context.
   * 
   * @return the strategy position
   */
  public int getPosition();

  /**
   * Returns the position as a float
   * 
   * @return the position as a float
   */
  public float getPositionAsFloat();

  /**
   * Returns the position for this order context.
   * 
   * @param instrument
   * 
   * @return the strategy position
   */
  public int getPosition(Instrument instrument);

  /**
   * Returns the position as a float for this order context.
   * 
   * @param instrument
   * 
   * @return the strategy position as a float
   */
  public float getPositionAsFloat(Instrument instrument);

  /**
   * Returns the average entry price for the position.
   * 
   * @return the average entry price for the position
   */
  public float getAvgEntryPrice();

  /**
   * Returns the average entry price for the position.
   * 
   * @param instrument The instrument.
   * 
   * @return the average entry price for the position
   */
  public float getAvgEntryPrice(Instrument instrument);

  /**
   * Returns the total PNL realized for this OrderContext.
   * 
   * @return the total realized PNL
   */
  public double getTotalRealizedPnL();

  /**
   * Returns the PNL from trades that have been completed for this instrument.
   * 
   * @return the PNL from completed trades
   */
  public double getRealizedPnL();

  /**
   * Returns the PNL from open (filled) positions for this instrument.
   * 
   * @return the unrealized PNL for open positions
   */
  public double getUnrealizedPnL();

  /**
   * Returns the account position for this order context. The returned value will be zero if account data
   * is not known (i.e. replay simulation).
   * 
   * @return the account position
   */
  public int getAccountPosition();

  /**
   * Returns the account position as a float for this order context. The returned value will be zero if
   * account data is not known (i.e. replay simulation).
   * 
   * @return the account position as a float
   */
  public float getAccountPositionAsFloat();

  /**
   * Returns the account position for this order context. The returned value will be zero if account data
   * is not known (i.e. replay simulation).
   * 
   * @param instrument The instrument
   * 
   * @return the strategy position
   */
  public int getAccountPosition(Instrument instrument);

  /**
   * Returns the account position as a float for this order context. The returned value will be zero if
   * account data is not known (i.e. replay simulation).
   * 
   * @param instrument The instrument
   * 
   * @return the account position as a float
   */
  public float getAccountPositionAsFloat(Instrument instrument);

    /**
   * Returns the average entry price for the account position. The returned value will be zero if account
   * data is not known (i.e. replay simulation).
   * 
   * @return the average entry price for the position
   */
  public float getAccountAvgEntryPrice();

  /**
   * Returns the average entry price for the account position for the specified Instrument. The returned
   * value will be 0 if the account data is not known (i.e. replay simulation).
   * 
   * @param instrument The instrument.
   * 
   * @return the average entry price for the position
   */
  public float getAccountAvgEntryPrice(Instrument instrument);

  /**
   * Returns the PNL from open positions for this account.
   * 
   * @return the unrealized PNL for open positions
   */
  public float getAccountUnrealizedPnL();

  /**
   * Returns the cash balance associated with the account associated with this order context. If the
   * OrderContext is not associated with an account the cash balance will be zero.
   * 
   * @return the cash balance for this account or 0.
   */
  public double getCashBalance();

  /**
   * Returns the list of the Executions for this order context.
   * 
   * @return the list of Executions
   */
  public List<Execution> getExecutions();

  /**
   * Returns the account base currency or null if it is not provided.
   * 
   * @return the account base currency
   */
  public String getBaseCurrency();

  /**
   * Converts the value to the account base currency.
   * 
   * @param value to convert
   * 
   * @return the converted value
   */
  public double convertToBaseCurrency(double value);

  /**
   * Converts the value from the instrument base currency to the account base currency.
   * 
   * @param instrument The instrument to convert.
   * @param value The value to convert.
   * 
   * @return the converted value
   */
  public double convertToBaseCurrency(Instrument instrument, double value);

  /**
   * Calculates the pnl for an order context.
   * 
   * @param fillPrice for the order
   * @param quantity of the order
   * 
   * @return the calculated pnl
   */
  public double calcPnl(float fillPrice, int quantity);

  /**
   * Calculates the pnl for an order context.
   * 
   * @param fillPrice for the order
   * @param quantity of the order
   * 
   * @return the calculated pnl
   */
  public double calcPnl(float fillPrice, float quantity);

  /**
   * Calculates the pnl for an order context.
   * 
   * @param instrument
   * @param fillPrice for the order
   * @param quantity of the order
   * 
   * @return the calculated pnl
   */
  public double calcPnl(Instrument instrument, float fillPrice, int quantity);

  /**
   * Calculates the pnl for an order context.
   * 
   * @param instrument
   * @param fillPrice for the order
   * @param quantity of the order
   * 
   * @return the calculated pnl
   */
  public double calcPnl(Instrument instrument, float fillPrice, float quantity);

  /**
   * Calculates the pnl between two fill prices.
   * 
   * @param fillPrice1 1st fill price
   * @param fillPrice2 2nd fill price
   * @param quantity where sign (negative or positive) indicates the direction of long or short
   * 
   * @return the calculated pnl
   */
  public double calcPnl(float fillPrice1, float fillPrice2, int quantity);

  /**
   * Calculates the pnl between two fill prices.
   * 
   * @param fillPrice1 1st fill price
   * @param fillPrice2 2nd fill price
   * @param quantity where sign (negative or positive) indicates the direction of long or short
   * 
   * @return the calculated pnl
   */
  public double calcPnl(float fillPrice1, float fillPrice2, float quantity);

  /**
   * Calculates the pnl between two fill prices.
   * 
   * @param instrument
   * @param fillPrice1 1st fill price
   * @param fillPrice2 2nd fill price
   * @param quantity where sign (negative or positive) indicates the direction of long or short
   * 
   * @return the calculated pnl
   */
  public double calcPnl(Instrument instrument, float fillPrice1, float fillPrice2, int quantity);

  /**
   * Calculates the pnl between two fill prices.
   * 
   * @param instrument
   * @param fillPrice1 1st fill price
   * @param fillPrice2 2nd fill price
   * @param quantity where sign (negative or positive) indicates the direction of long or short
   * 
   * @return the calculated pnl
   */
  public double calcPnl(Instrument instrument, float fillPrice1, float fillPrice2, float quantity);

  /**
   * True if this OrderContext supports hedging.
   * 
   * @return true if the OrderContext is hedging enabled
   */
  public boolean supportsHedging();

  /**
   * Returns a list of active orders associated with this order context.
   * 
   * @return the order context's active orders
   */
  public List<Order> getActiveOrders();

  /**
   * Enters a long order for the indicated quantity at the market price.
   * 
   * @param instrument to trade
   * @param qty of the long order
   */
  public void buy(Instrument instrument, int qty);

  /**
   * Enters a short order for the indicated quantity at the market price.
   * 
   * @param instrument to trade
   * @param qty of the short order
   */
  public void sell(Instrument instrument, int qty);

  /**
   * Enters a long order for the indicated quantity at the market price using the Instrument for this
   * context.
   * 
   * @param qty of the long order
   */
  public void buy(int qty);

  /**
   * Enters a short order for the indicated quantity at the market price using the Instrument for this
   * context.
   * 
   * @param qty of the short order
   */
  public void sell(int qty);

  /**
   * Enters a long order for the indicated quantity at the market price.
   * 
   * @param instrument
   * @param qty of the long order
   */
  public void buy(Instrument instrument, float qty);

  /**
   * Enters a long order for the indicated quantity as float at the market price.
   * 
   * @param qty of the long order
   */
  public void buy(float qty);

  /**
   * Enters a short order for the indicated quantity at the market price.
   * 
   * @param instrument to trade
   * @param qty of the short order
   */
  public void sell(Instrument instrument, float qty);

  /**
   * Enters a short order for the indicated quantity at the market price using the Instrument for this
   * context.
   * 
   * @param qty of the short order
   */
  public void sell(float qty);

  /**
   * Exits the position at the market price.
   */
  public void closeAtMarket();

  /**
   * Exits all account positions at the market price.
   */
  public void closeAccountAtMarket() throws MException;

  /**
   * Submits one or more \ref Order objects to be realized.
   * 
   * @param orders one or more orders
   */
  public void submitOrders(Order... orders);

  /**
   * Submits a list of \ref Order objects to be realized.
   * 
   * @param orders the list of orders
   */
  public void submitOrders(List<Order> orders);

  /**
   * Cancels one or more \ref Order objects.
   * 
   * @param orders the orders to cancel
   */
  public void cancelOrders(Order... orders);

  /**
   * Cancels a list of \ref Order objects.
   * 
   * @param orders the orders to cancel
   */
  public void cancelOrders(List<Order> orders);

  /**
   * Cancels all orders associated with the \ref OrderContext.
   */
  public void cancelOrders();

  /**
   * Creates a market order
   * 
   * @param action of the order
   * @param quantity of the order
   * 
   * @return the order
   */
  public Order createMarketOrder(OrderAction action, int quantity);

  /**
   * Creates a market order
   * 
   * @param instrument
   * @param action of the order
   * @param quantity of the order
   * 
   * @return the order
   */
  public Order createMarketOrder(Instrument instrument, OrderAction action, int quantity);

  /**
   * Creates a limit order
   * 
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(OrderAction action, TIF tif, int quantity, float limit);

  /**
   * Creates a limit order
   * 
   * @param instrument
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(Instrument instrument, OrderAction action, TIF tif, int quantity, float limit);

  /**
   * Creates a stop order
   * 
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(OrderAction action, TIF tif, int quantity, float stop);

  /**
   * Creates a stop order
   * 
   * @param instrument
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(Instrument instrument, OrderAction action, TIF tif, int quantity, float stop);

  /**
   * Creates a market order
   * 
   * @param id of the order
   * @param action of the order
   * @param quantity of the order
   * 
   * @return the order
   */
  public Order createMarketOrder(Object id, OrderAction action, int quantity);

  /**
   * Creates a market order
   * 
   * @param instrument
   * @param id of the order
   * @param action of the order
   * @param quantity of the order
   * 
   * @return the order
   */
  public Order createMarketOrder(Instrument instrument, Object id, OrderAction action, int quantity);

  /**
   * Creates a limit order
   * 
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(Object id, OrderAction action, TIF tif, int quantity, float limit);

  /**
   * Creates a limit order
   * 
   * @param instrument
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(Instrument instrument, Object id, OrderAction action, TIF tif, int quantity, float limit);

  /**
   * Creates a stop order
   * 
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(Object id, OrderAction action, TIF tif, int quantity, float stop);

  /**
   * Creates a stop order
   * 
   * @param instrument
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(Instrument instrument, Object id, OrderAction action, TIF tif, int quantity, float stop);

  /**
   * Creates a market order
   * 
   * @param action of the order
   * @param quantity of the order as a float
   * 
   * @return the order
   */
  public Order createMarketOrder(OrderAction action, float quantity);

  /**
   * Creates a market order
   * 
   * @param instrument
   * @param action of the order
   * @param quantity of the order as a float
   * 
   * @return the order
   */
  public Order createMarketOrder(Instrument instrument, OrderAction action, float quantity);

  /**
   * Creates a limit order
   * 
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order as a float
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(OrderAction action, TIF tif, float quantity, float limit);

  /**
   * Creates a limit order
   * 
   * @param instrument
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order as a float
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(Instrument instrument, OrderAction action, TIF tif, float quantity, float limit);

  /**
   * Creates a stop order
   * 
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order as a float
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(OrderAction action, TIF tif, float quantity, float stop);

  /**
   * Creates a stop order
   * 
   * @param instrument
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(Instrument instrument, OrderAction action, TIF tif, float quantity, float stop);

  /**
   * Creates a market order
   * 
   * @param id of the order
   * @param action of the order
   * @param quantity of the order
   * 
   * @return the order
   */
  public Order createMarketOrder(Object id, OrderAction action, float quantity);

  /**
   * Creates a market order
   * 
   * @param instrument
   * @param id of the order
   * @param action of the order
   * @param quantity of the order
   * 
   * @return the order
   */
  public Order createMarketOrder(Instrument instrument, Object id, OrderAction action, float quantity);

  /**
   * Creates a limit order
   * 
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(Object id, OrderAction action, TIF tif, float quantity, float limit);

  /**
   * Creates a limit order
   * 
   * @param instrument
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param limit price of the order
   * 
   * @return the order
   */
  public Order createLimitOrder(Instrument instrument, Object id, OrderAction action, TIF tif, float quantity, float limit);

  /**
   * Creates a stop order
   * 
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(Object id, OrderAction action, TIF tif, float quantity, float stop);

  /**
   * Creates a stop order
   * 
   * @param instrument
   * @param id of the order
   * @param action of the order
   * @param tif of the order
   * @param quantity of the order
   * @param stop price of the order
   * 
   * @return the order
   */
  public Order createStopOrder(Instrument instrument, Object id, OrderAction action, TIF tif, float quantity, float stop);
}
