package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**
 * This interface allows users to manage the trading of a particular Instrument. It provides the ability to create and
 * submit or cancel orders, get information about the current position or existing orders and execute market orders. 
 * <p>
 * Only a subset of functionality offered on this interface is supported when using the SDK in simulation trading mode.
 *  
 */
public interface OrderContext {
  /**
   * @return The data context that provides data for the instrument being managed by this order manager. This context should only be
   * accessed while on the main event / studies thread. To obtain the main event thread, one should use the
   * data context and {@link DataContext#execute(Runnable)}.
   */
  DataContext getDataContext();

  /**
   * @return The instrument managed by this order manager
   */
  Instrument getInstrument();

  /**
   * @return The currently configured and active defaults for the study.
   */
  Defaults getDefaults();

  /**
   * @return The current time for this context.
   */
  long getCurrentTime();

  /**
   * @return Current position for this context's instrument. Only resting and completely filled orders are considered by this value.
   */
  int getPosition();

  /**
   * @return The average entry price for the current position of this managed instrument.
   */
  float getAvgEntryPrice();

  /**
   * @return Returns the total realized PnL for all trades for this instrument and in this context.
   */
  double getTotalRealizedPnL();

  /**
   * @return Returns the realized PnL for today's trades for this instrument and in this context.
   */
  double getRealizedPnL();

  /**
   * @return The unrealized PnL for the current position and market price. This always considers the market price and not the order price.
   */
  double getUnrealizedPnL();

  /**
   * @return The account position (total of all instrument positions).
   */
  int getAccountPosition();

  /**
   * @return Returns the average entry price for all positions in this account.
   */
  float getAccountAvgEntryPrice();

  /**
   * @return Returns the sum of all unrealized PnL in this account for today's trades.
   */
  float getAccountUnrealizedPnL();

  /**
   * @return The cash balance in the connected broker account. Only supported when running in trading mode through a broker and does not include unrealized profit/loss.
   * Otherwise it returns zero.
   */
  double getCashBalance();

  /**
   * Returns a list of {@link Execution}s since midnight of the current trading day.
   * The type of executions returned will depend on this order context as they can
   * be either live or simulated. If there were executions prior to midnight of the
   * current trading day, this method won't return them.
   *
   * @return a list of {@link Execution}s since midnight of the current trading day.
   */
  List getExecutions();

  /**
   * @return the base currency for the system (e.g., USD) .
   */
  String getBaseCurrency();

  /**
   * This function will take an amount of the instrument's currency and convert it to this account's base currency.
   * For example, if this instrument trades in US dollars and the account trades in Euro, then "amount" will
   * be converted to Euro.
   *
   * @param amount The amount (in the instrument's currency) to convert
   * @return The converted amount, if applicable, otherwise the amount passed in.
   */
  double convertToBaseCurrency(double amount);

  /**
   * This function will take an amount of the instrument's currency and convert it to this account's base currency.
   * For example, if this instrument trades in US dollars and the account trades in Euro, then "amount" will
   * be converted to Euro.
   *
   * @param instrument The target instrument of this currency
   * @param amount The amount of the currency denominated in the instrument's market value
   * @return The converted amount, if applicable, otherwise the amount passed in.
   */
  double convertToBaseCurrency(Instrument instrument, double amount);

  /**
   * Calculate PnL from this entryPrice to the current price for quantity and point value of the current context instrument.
   *
   * @param entryPrice the entry price to calculate cost basis.
   * @param quantity Long positions positive, short positions negative
   * @return PnL in base currency, not considering commission; negative for loss
   */
  double calcPnl(float entryPrice, int quantity);

  /**
   * Calculate PnL from entryPrice to exitPrice for quantity and point value of the current instrument
   *
   * @param entryPrice the entry price to use for cost basis
   * @param exitPrice the exit price of the trade
   * @param quantity Long positions positive, short positions negative
   * @return pnl in base currency, not considering commission; negative for loss
   */
  double calcPnl(float entryPrice, float exitPrice, int quantity);

  /**
   * View this flag to determine whether this context supports hedging. Some exchanges will net opposite traded
   * contracts together reducing existing positions. For example, if you are long and then sell, the exchange will
   * reduce the quantity of any remaining position. Hedging on the other hand allows short positions to be created
   * while long positions exist.
   *
   * @return true if this context allows hedging, false otherwise
   */
  boolean supportsHedging();

  /**
   * Used to determine which orders are currently active for this manager.
   * @return Returns the currently active Orders for this manager.
   */
  List getActiveOrders();

  /**
   * Places a new market order to close existing positions and open a new long position in the same. Doesn't perform
   * anything when hedging is not supported.
   *
   * @param instrument The instrument to buy
   * @param qty The quantity to purchase
   */
  void buy(Instrument instrument, int qty);

  /**
   * Places a new market order to close existing positions and open a new long position in the same instrument we're currently managing. Doesn't perform
   * anything when hedging is not supported.
   *
   * @param qty The quantity to purchase
   */
  void buy(int qty);

  /**
   * Places a new market order to close existing positions and open a new short position in the same. Doesn't perform
   * anything when hedging is not supported.
   *
   * @param instrument The instrument to sell
   * @param qty The quantity to sell
   */
  void sell(Instrument instrument, int qty);

  /**
   * Places a new market order to close existing positions and open a new short position in the same. Doesn't perform
   * anything when hedging is not supported.
   *
   * @param qty The quantity to sell.
   */
  void sell(int qty);

  /**
   * Will close any open positions for this manager using a market order. If a pending market order is
   * pending this call will be ignored.
   */
  void closeAtMarket();

  /**
   * Will close all positions using market orders for this account. If a pending market order is
   * already pending, then this call will be ignored.
   */
  void closeAccountAtMarket();

  /**
   * Submits the order list as a single transaction for the broker, if OSO submission is supported. If it is not supported, then
   * each order is simply submitted. In contrast, calling the simple {@link #submitOrders(Order ...)} method for a list of submit
   * orders will have each submit order be a single transaction for the broker. When an OSO order is submitted to the broker each order will be assigned
   * "Order.getOCOGroup()" as the OCOGroup so the broker's OCO logic applies.
   *
   * @param oso The OSO order to submit
   */
  void submitOrders(Order... oso);

  /**
   * Submits the order list as a single transaction for the broker, if OSO submission is supported. If it is not supported, then
   * each order is simply submitted. In contrast, calling the simple {@link #submitOrders(List)} method for a list of submit
   * orders will have each submit order be a single transaction for the broker. When an OSO order is submitted to the broker each order will be assigned
   * "Order.getOCOGroup()" as the OCOGroup so the broker's OCO logic applies.
   *
   * @param orders a list of orders (List<Order>)
   */
  void submitOrders(List orders);

  /**
   * Saves the quantity to cancel and puts an attempt to cancel the order into effect. To know when the order actually has been
   * canceled by the broker {@link OrderListener#onOrderAction(OrderMessage)} with a type of {@link OrderMessage#ORDER_CANCELED} should be handled.
   *
   * @param orders The orders to cancel.
   */
  void cancelOrders(Order... orders);

  /**
   * Helper method for cancel orders. It saves the quantity to cancel and puts an attempt to cancel the order into effect.
   * To know when the order actually has been canceled by the broker {@link OrderListener#onOrderAction(OrderMessage)} with a type of {@link OrderMessage#ORDER_CANCELED}
   * should be handled.
   *
   * @param orders A list of orders to cancel (List<Order>)
   */
  void cancelOrders(List orders);

  /**
   * Will cancel all open orders.
   */
  void cancelOrders();

  /**
   * Creates a public Market Order. For {@link Enums.OrderAction#CLOSE}, a "qty" of Order.ALL can be used to indicate that we're closing the entire position.
   * An order is still required to be passed to
   * {@link OrderHandler#submitOrders(Order ...)} before the order is active. After the order is successfully submitted the
   * setting in this order will be upgraded to the new "private" levels if needed.
   * Currently Order-Send-Once orders are not supported for market orders.
   *
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @return The market order.
   */
  Order createMarketOrder(OrderAction action, int qty);

  /**
   * Creates a public Market Order. For {@link Enums.OrderAction#CLOSE}, a "qty" of Order.ALL can be used to indicate that we're closing the entire position.
   * An order is still required to be passed to
   * {@link OrderHandler#submitOrders(Order ...)} before the order is active. After the order is successfully submitted the
   * setting in this order will be upgraded to the new "private" levels if needed.
   * Currently Order-Send-Once orders are not supported for market orders.
   *
   * @param instrument The instrument to buy or sell
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @return The market order.
   */
  Order createMarketOrder(Instrument instrument, OrderAction action, int qty);

  /**
   * Creates a public Limit Order. An order is still required to be passed to {@link OrderHandler#submitOrders(Order ...)}
   * before the order is active.
   *
   * @param action The action for the order (Ex: Buy)
   * @param tif The time in force for this order.
   * @param qty The quantity to buy or sell.
   * @param entryPrice The price to execute the trade at.
   * @return The limit order.
   */
  Order createLimitOrder(OrderAction action, TIF tif, int qty, float entryPrice);

  /**
   * Creates a public Limit Order. An order is still required to be passed to {@link OrderHandler#submitOrders(Order ...)}
   * before the order is active.
   *
   * @param instrument The instrument to buy or sell
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @param tif The time in force for this order.
   * @param entryPrice The price to execute the trade at.
   * @return The limit order.
   */
  Order createLimitOrder(Instrument instrument, OrderAction action, TIF tif, int qty, float entryPrice);

  /**
   * Creates a public Stop Order. An order is still required to be passed to
   * {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   *
   * @param action The action for the order (Ex: Buy)
   * @param tif The time in force for this order.
   * @param qty The quantity to buy or sell.
   * @param limitPrice The price to execute the trade at. Once this price has been reached on the bid / ask it becomes a market order.
   * @return The stop order.
   */
  Order createStopOrder(OrderAction action, TIF tif, int qty, float limitPrice);

  /**
   * Creates a public Stop Order. An order is still required to be passed to
   * {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   *
   * @param instrument The instrument to buy or sell
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @param tif The time in force for this order.
   * @param entryPrice The price to execute the trade at. Once this price has been reached on the bid / ask it becomes a market order.
   * @return The stop order.
   */
  Order createStopOrder(Instrument instrument, OrderAction action, TIF tif, int qty, float entryPrice);

  /**
   * Creates a private Market Order with a reference id This id must be unique for the account, there should not have been another order created using the same id.
   * For {@link Enums.OrderAction#CLOSE}, a "qty" of Order.ALL can be used to indicate that we're closing the entire position.
   * An order is still required to be passed to {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   * Currently Order-Send-Once orders are not supported for market orders.
   *
   * @param referenceId The reference id for this order. This must be unique for the account.
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @return The market order.
   */
  Order createMarketOrder(Object referenceId, OrderAction action, int qty);

  /**
   * Creates a private Market Order with a reference id This id must be unique for the account, there should not have been another order created using the same id.
   * For {@link Enums.OrderAction#CLOSE}, a "qty" of Order.ALL can be used to indicate that we're closing the entire position.
   * An order is still required to be passed to {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   * Currently Order-Send-Once orders are not supported for market orders.
   *
   * @param instrument The instrument to buy or sell
   * @param referenceId The reference id for this order. This must be unique for the account.
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @return The market order.
   */
  Order createMarketOrder(Instrument instrument, Object referenceId, OrderAction action, int qty);

  /**
   * Creates a private Limit Order with a reference id This id must be unique for the account, there should not have been another order created using the same id.
   * An order is still required to be passed to {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   *
   * @param referenceId The reference id for this order. This must be unique for the account.
   * @param action The action for the order (Ex: Buy)
   * @param tif The time in force for this order.
   * @param qty The quantity to buy or sell.
   * @param entryPrice The price to execute the trade at.
   * @return The limit order.
   */
  Order createLimitOrder(Object referenceId, OrderAction action, TIF tif, int qty, float entryPrice);

  /**
   * Creates a private Limit Order with a reference id This id must be unique for the account, there should not have been another order created using the same id.
   * An order is still required to be passed to {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   *
   * @param instrument The instrument to buy or sell
   * @param referenceId The reference id for this order. This must be unique for the account.
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @param tif The time in force for this order.
   * @param entryPrice The price to execute the trade at.
   * @return The limit order.
   */
  Order createLimitOrder(Instrument instrument, Object referenceId, OrderAction action, TIF tif, int qty, float entryPrice);

  /**
   * Creates a private Stop Order with a reference id This id must be unique for the account, there should not have been another order created using the same id.
   * An order is still required to be passed to
   * {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   *
   * @param referenceId The reference id for this order. This must be unique for the account.
   * @param action The action for the order (Ex: Buy)
   * @param tif The time in force for this order.
   * @param qty The quantity to buy or sell.
   * @param entryPrice The price to execute the trade at. Once this price has been reached on the bid / ask it becomes a market order.
   * @return The stop order.
   */
  Order createStopOrder(Object referenceId, OrderAction action, TIF tif, int qty, float entryPrice);

  /**
   * Creates a private Stop Order with a reference id This id must be unique for the account, there should not have been another order created using the same id.
   * An order is still required to be passed to
   * {@link OrderHandler#submitOrders(Order ...)} before the order is active.
   *
   * @param instrument The instrument to buy or sell
   * @param referenceId The reference id for this order. This must be unique for the account.
   * @param action The action for the order (Ex: Buy)
   * @param qty The quantity to buy or sell.
   * @param tif The time in force for this order.
   * @param entryPrice The price to execute the trade at. Once this price has been reached on the bid / ask it becomes a market order.
   * @return The stop order.
   */
  Order createStopOrder(Instrument instrument, Object referenceId, OrderAction action, TIF tif, int qty, float entryPrice);
}
