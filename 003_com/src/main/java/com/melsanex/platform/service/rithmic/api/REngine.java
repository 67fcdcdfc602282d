package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.CommonUtil;

/**
 * Java side of the native Rithmic engine. Every request method is native and its reply arrives
 * asynchronously through the RCallbacks and AdmCallbacks objects given to createInstance, not as a
 * return value. createInstance must therefore run before any other native method. destroy
 * disconnects from the order and ticker plants, and the instance should not be used after that.
 */
public class REngine {

   /**
    * Shared by all instances, so the native library is loaded once per JVM however many engines
    * are built. System.loadLibrary itself does nothing on a second load of the same library from
    * the same class loader, so this flag only skips the logging and the bitness checks.
    */
   private static boolean cLoaded = false;

   /**
    * Building an engine is the first point at which native code can be needed, so the library is
    * loaded here, before any native method can be called on the new object.
    */
   public REngine() {
     // If the library cannot be found on java.library.path, System.loadLibrary throws
     // UnsatisfiedLinkError. That error propagates out of this constructor, so no engine object is
     // created.
     loadDLL();
   }

  /**
   * Picks the native library that matches the process bitness. A 64-bit JVM cannot load a 32-bit
   * library, and a 32-bit JVM cannot load a 64-bit one.
   */
  private static void loadDLL() {
    // Returns early on every construction after the first successful load.
    if (cLoaded)
      return;
    // The 32-bit library is chosen if either the JVM or the OS reports 32 bits. The 64-bit library
    // is used only when both are 64-bit.
    if (CommonUtil.is32BitJvm() || CommonUtil.is32BitOs()) {
      // Logs the search path before loading, so a failed load can be traced to the directories
      // that were searched.
      CommonUtil.log.info("loading native library: "+System.getProperty("java.library.path"));
      // The name is mapped by the platform, for example to Rithmic.dll on Windows or libRithmic.so
      // on Linux.
      System.loadLibrary("Rithmic");
      CommonUtil.log.info("native library loaded!");
    } else
      System.loadLibrary("Rithmic64");
    // Set only after loadLibrary returns. If the load fails, the flag stays false and the next
    // construction tries again.
    cLoaded = true;
  }

   /**
    * Creates connecting object.
    * Connects to Tick plant.
    * Considers user name and password for login.
    *
    * @param systemId the system ID
    * @param userName name of the user
    * @param password password of the user
    * @param appName application name
    * @param appVersion application version
    * @param rCallbacks the callback object to process callbacks from server
    * @param admCallbacks the callback object to process callbacks from server
    */
   public native void createInstance( int systemId, String userName, String password
                             , String appName, String appVersion, String serverName
                             , AdmCallbacks admCallbacks, RCallbacks rCallbacks, boolean primaryPool, boolean testConnection);

   /**
    * Initiates login procedure
    *
    * @param systemId system id for login
    */
   public native void login( int systemId, boolean primaryPool, boolean retry, String host, String authInfo);

   /**
    * Initiates logout procedure.
    *
    */
   public native void logout();
   
   /**
    * Cancels all orders in specified account.
    * <p>Sequence of callbacks for order execution:</p>
    * <ol>
    *   <li>{@link RCallbacks#onOrderReplay(String orderId)}.
    *   <li>{@link RCallbacks#onCancelReport(com.rithmic.api.cancel_order_t*) .
    * </ol>
    * @param accountId the account id of the orders
    */
  public native void cancelAllOrders(String accountId);
   
  /**
   * Public interface for cancelling all orders by id
   *
   * @param account_id the account id of the orders
   * @param orderId the order id
   */
  public native void cancelOrder(String account_id, String orderId);
   
   /**
    * Cancels orders in specified account.
    * <p>Sequence of callbacks for order execution:</p>
    * <ol>
    *   <li>{@link RCallbacks#onOrderReplay(String orderId)}.
    *   <li>{@link RCallbacks#onCancelReport(com.rithmic.api.cancel_order_t*) .
    * </ol>
    * @param accountIds the account id of the orders
    * @param orderIds the order ids
    */
  public native void cancelOrders(String[] accountIds, String[] orderIds);
   
   /**
    * Public interface for exiting a position by giving order.
    * @param accountId the account id
    * @param symbol instrument name
    * @param exchange instrument exchange
    */
  public native void exitPosition(String accountId,String symbol,String exchange);
   
   /**
    * Public interface for changing password. When the temporary password expires users have to use this interface to change password.
    * There is no way to reset or reinitialize password. User will get 1 warning in advance by the API.
    * <p>Sequence of callbacks:</p>
    * <ol>
    *   <li>{@link RCallbacks#onPasswordChange(int status, String msg)}.
    * </ol>
    * @param oldPassword old password
    * @param newPassword new password
    */
  public native void changePassword( String oldPassword, String newPassword);

   /**
    * Public interface for requesting account list.
    * <p>Sequence of callbacks:</p>
    * <ol>
    *   <li>{@link RCallbacks#onAccountList(AccountList accountList)}.
    * </ol>
    */
  public native void getAccounts();

   
   /**
    * Public interface for get the instrument by underlying as  List of instruments.
    * This interface formats the request and calls sendInstrumentByUnderlyingWithUnderlierICE.
    * Sequence of callbacks:
    *    multiple onRefData... update callback after passing each refdata strruct.
    *
    * @param symbolLike the filter symbol
    * @param exchangeLike the filter exchange
    * @param symbolType the filter symbol_type
    * @param expirationDateLike the filter expirationDate
    */
  public native void getInstrumentByUnderlying(String symbolLike,String exchangeLike,String symbolType,String expirationDateLike); 
  
  /**
   * Public interface for strategy lookup by underlying instrument: acquiring a list of strategies
   * @param symbolLike the filter symbol
   * @param exchangeLike the filter expirationDate
   * @param symbolName symbol name
   * @param exchange exchange name
   * @param suffix exchange suffix 
   */
  public native void getEquityOptionStrategyList(String symbolLike,String exchangeLike,String expirationDateLike,String symbolName,String exchangeSuffix);

  /**
   * Public interface for getting the instrument as List of instruments.
   * This interface formats the request and calls sendInstrumentByUnderlying.
     * Sequence of callbacks:
     *    multiple onRefData... update callback after passing each refdata struct for valid GLOB instruments.
     *    multiple onOptionList... update callback after passing each refdata struct for valid option instruments.
   *
   * @param symbolLike the filter symbol
   * @param exchangeLike the filter exchange
   * @param symbolType the filter symbol_type
   * @param expirationDateLike the filter expirationDate
   */
  public native void getOptionList(String symbolLike,String exchangeLike,String symbolType,String expirationDateLike);
  
  /**
   * Public interface for binary contract  lookup: acquiring a list of contracts
   * For example :
   *   if a single symbol is provided, then a list of all expiries and strikes will be provided.
   *   if a  symbol + strike is provided, then a list of all expiries
   *   if a  symbol + strike + expiry is provided, then single contract will be provided.

   * @param productCode the product code
   * @param symbolLike the filter symbolType
   * @param symbolType the filter symbolType
   * @param expirationDateLike the filter expiration date
   * @param strike the filter strike
   * @param buy_Sell_type the filter buy sell type
   */
  public native void getBinaryContractList(String productCode,String symbolLike,String symbolType,String expirationDateLike,String strike,String buy_Sell_type); 
  
  /**
   * Public interface for price increment lookup by instrument, i.e.
   * <br>symbol, exchange</b>.
   *
   * @param symbol instrument name
   * @param exchange instrument exchange
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onPriceIncrUpdate(const std::string&amp;, const std::string&amp;, const PriceIncrLst&amp;)}.
   * </ol>
   */
  public native void getPriceIncrInfo(String symbol,String exchange);
  
  /**
   * Public interface for product risk management systems lookup by instrument, i.e.
   * <br>account</b>.
   *
   * @param account account name
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onProductRmsList(const ProductRmsList&amp;)}.
   * </ol>
   */
  public native void getProductRmsInfo(String account);
  
  /**
   * Public interface for instrument metadata lookup by instrument, i.e.
   * <br>symbol, exchange</b>.
   *
   * @param symbol instrument name
   * @param exchange instrument exchange
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onRefData(const REF_DATA&amp;)}.
   * </ol>
   */
  public native void getRefData(String symbol,String exchange);
   
  /**
   * Public interface for searching a list of instruments by partial name search over all underlying and description i.e. no need
   * for wildcard, returning all similar names for a given expiration date, i.e.
   * <br>search_string,symbol_type, expiration_date</b>.
   *
   * @param search_string the search string
   * @param symbol_type symbol type
   * @param expiration_date expiration date
   */
  public native void searchInstrument(String search_string,String symbol_type,String expiration_date); 

  /**
   * Public interface for strategy metadata lookup by instrument, i.e.
   * <br>symbol, exchange</b>.
   *
   * @param strategy_id the strategy id
   * @param exchange instrument exchange
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onRefData(const REF_DATA&amp;)}.
   * </ol>
   */
  public native void getStrategyInfo(String strategy_id,String exchange);

  /**
   * Public interface for strategy lookup by instrument, i.e. acquiring a list of strategies
   * <br>symbol, exchange_suffix, exchange</b>.
   *
   * @param symbol_suffix symbol pattern (only used for strategy lookup by product code) i.e. for strategy.product_code_flag equal to true
   * @param expiration_date_long limit to limit to a single expiration
   * @param symbol_type limit to limit to a specific strategy type
   * @param strategy_type limit to limit to a specific strategy type
   * @param exchange limit to limit to a specific exchange
   */
  public native void getStrategyList(String symbol_suffix,String expiration_date_long,String symbol_type,String strategy_type,String exchange);
   
  /**
   * Public interface for receiving list of exchanges available to the current user account , i.e., e.g "ALL"
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onExchangeList(const std::vector<std::string>&amp;)}.
   * </ol>
   */
  public native void listExchanges(); 
   
  /**
   * Public interface for receiving list of trade routes available to the current user account
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onTradeRouteList(const TradeRouteList&amp;)}.
   * </ol>
   */
  public native void listTradeRoutes(); 
   
  /**
   * Public interface for receiving list of available dates to request historical orders for
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onExecutionReplay(const std::string&amp;, const statuslst_t&amp;)}.
   * </ol>
   */
  public native void listOrderHistoryDates();
   
   /**
    * Public interface for refreshing execution update status, e.g. status [FILLED]
    * <p>Sequence of callbacks:</p>
    * <ol>
    *   <li>{@link RCallbacks#onExecutionReplay(const std::string&amp;, const statuslst_t&amp;)}.
    * </ol>
    * @param accountId the account id
    * @param beginTime start time
    * @param endTime
    */
  public native void replayExecutions(String accountId,int beginTime,int endTime); 

   /**
    * Public interface for acquiring order's information, i.e current status and latest modification update.
    * <br>account_id, tag</b>.
    * <p>Sequence of callbacks:</p>
    * <ol>
    *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp;)}.
    * </ol>
    * @param account_id the account id
    * @param orderId
    */
  public native void replaySingleOrder(String account_id,String orderId); 
   
  /**
   * Public interface for acquiring information for a historical order for a particular order day (acuired from
   * list historical order list callback -- see HIST_ORDER_DATES)
   * <br>account_id, tag</b>.
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp;)}.
   * </ol>
   * @param account_id the account id
   * @param orderId an internal order id
   * @param orderDate a date of an order - AS AQUIRED FROM <b>LIST HIST DATES</b> callback !
   */
  public native void replaySingleHistoricalOrder(String account_id,String orderId,String orderDate); 
   
   /**
    * Public interface for receiving pnl_replay, i.e. current PnL
    * <p>Sequence of callbacks:</p>
    * <ol>
    *   <li>{@link RCallbacks#onPnlReplay(const PnlLst&amp)}.
    * </ol>
    * @param accountId the account id
    */
  public native void replayPnl(String accountId);
   
  /**
   * Public interface for receiving a list of orders currently not filled- included with the activate sent orders
   * <br>account_id</b>.
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onOpenOrderReplay(const std::string&amp, const OrderBookLst&amp;)}.
   * </ol>
   * @param accountId the account id
   */
  public native void replayOpenOrders(String accountId); 
   
  /**
   * Public interface for receiving list of all orders with a fill qty equal to 0, i.e. no executions
   * for a given time range
   * <br>account_id, begin_time/br>.
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookLst&amp;)}.
   * </ol>
   * @param accountId the account id
   * @param lBeginTime the begin time
   * @param lEndTime the end time
   */
  public native void replayAllOrders(String accountId,int lBeginTime,int lEndTime); 
   
  /**
   * Interface for receiving 1-minute bar replay within a specified range
   * <br>symbol</b>
   * <br>exchange</b>
   * <br>bar_type</b>
   * @param symbol instrument name
   * @param exchange instrument exchange
   * @param begin_time the begin time
   * @param end_time the end time
   * @param bar_type the bar type name
   */
  public native void replayMinuteBars(String symbol,String exchange,int begin_time,int end_time,String bar_type);
   
  /**
   * Interface for receiving 1-day bar replay within a specified range
   * <br>symbol</b>
   * <br>exchange</b>
   * <br>begin_time</b>
   * <br>end_time</b>
   * <br>bar_type</b>
   * @param symbol instrument name
   * @param exchange instrument exchange
   * @param begin_time the begin time
   * @param end_time the end time
   * @param bar_type the bar type name
   */
  public native void replayDailyBars(String symbol,String exchange,String begin_time,String end_time,String bar_type);
   
   /**
    * Interface for receiving tick bar replay within a specified range
    * <br>symbol</b>
    * <br>exchange</b>
    * <br>bar_type</b>
    * @param symbol instrument name
    * @param exchange instrument exchange
    * @param begin_time the begin time
    * @param end_time the end time
    * @param bar_type the bar type name
    */
  public native void replayTicks(String symbol,String exchange,int begin_time,int end_time,String bar_type);
   
   /**
    * Interface for receiving trade replay within a specified range
    * <br>symbol</b>
    * <br>exchange</b>
    * @param symbol instrument name
    * @param exchange instrument exchange
    * @param begin_time the begin time
    * @param end_time the end time
    */
  public native void replayTrades(String symbol,String exchange,int begin_time,int end_time); 
   
  /**
   * Public interface for receiving full orders' list for a specific historical date
   * <br>symbol</b>
   * <br>exchange</b>
   * <br>begin_time=0</b>
   * <br>end_time=0</b>
   * <br>bar_type</b>
   * 
   * <p>Sequence of callbacks:</p>
   * <ol>
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookLst&amp;)}.
   * </ol>
   * @param account_id the account id
   * @param orderDate a date of an order - AS AQUIRED FROM <b>LIST HIST DATES</b> callback !
  */
  public native void replayHistoricalOrders(String account_id,String orderDate); 
   
   /**
    * Public interface for subscribing to order_book data for a specified instrument.
    * <br>symbol</b>
    * <br>exchange</b>
    * @param symbol instrument name
    * @param exchange instrument exchange
    * @param ignoreRefData the ignoreRefData flag
    */
  public native void subscribe(String symbol,String exchange,boolean ignoreRefData);
   
  /**
   * Public interface for rebuilding orderBook for a specified instrument.
   * <br>symbol</b>
   * <br>exchange</b>
   * @param symbol instrument name
   * @param exchange instrument exchange
   */
  public native void rebuildBook(String symbol,String exchange); 
   
  /**
   * Public interface for unsubscribing to order_book data for a specified instrument.
   * <br>symbol</b>
   * <br>exchange</b>
   * @param symbol instrument name
   * @param exchange instrument exchange
   */
  public native void unsubscribe(String symbol,String exchange);
   
   /**
    * Public interface for subscribing to order book data for specified instrument. This API call
    * returns no historical orders. Thais is a real-time or market data on-going subscription.
    * <br>symbol</b>
    * <br>exchange</b>
    * @param symbol instrument name
    * @param exchange instrument exchange
    * @param price minimal level for being notified
    */
  public native void subscribeDbo(String symbol,String exchange,double price);
   
  /**
   * Public interface for subscribing to order book data for specified instrument. This API call
   * returns no historical orders. Thais is a real-time or market data on-going subscription.
   * <br>symbol</b>
   * <br>exchange</b>
   * @param symbol instrument name
   * @param exchange instrument exchange
   * @param price minimal level for being notified
   */
  public native void unsubscribeDbo(String symbol,String exchange,double price);

  /**
   * Public interface for rebuilding orderBook for a specified instrument.
   * <br>symbol</b>
   * <br>exchange</b>
   * @param symbol instrument name
   * @param exchange instrument exchange
   * @param minLevel price level to rebuild to 
   */
  public native void rebuildDbo(String symbol,String exchange,double minLevel); 
   
   /**
    * Public interface for subscribing for all updates related to an account
    *   1. Related Order Line updates
    *   2. PNL update changes
    *   3. Open_Position_Update
    *   4. Open order update
    * <br>account</b>
    * @param account the account
    */
  public native void subscribeAccount(String account);
   
   /**
    * Public interface for unsubscribing from all updates related to an account-if was previously subscribed
    * <br>account</b>
    * @param account the account
    */
  public native void unsubscribeAccount(String account);
   
  
  /**
   * Public interface for subscribing to market data related to an instrument
   * <br>exchange</b>
   * <br>trade_route</b>
   * @param exchange instrument exchange
   * @param trade_route the trader route
   */
  public native void subscribeTradeRoute(String exchange,String trade_route);
   
   /**
    * Public interface for unsubscribing from all updates related to an account-if was previously subscribed
    * <br>exchange</b>
    * <br>trade_route</b>
    * @param exchange instrument exchange
    * @param trade_route the trader route
    */
  public native void unsubscribeTradeRoute(String exchange,String trade_route);

  /**
   * Public interface for addition of new symbol to mapping list
   * @param symbol the symbol
   * @param intSymbol the int symbol
   */
  public native void mapSymbol(String symbol,int intSymbol);
  
  /**
   * Public interface for addition of new exchange to mapping list
   * @param exchange exchange name
   * @param intExchange int exchange
   */
  public native void mapExchange(String exchange,int intExchange);
   
   /**
    * Public interface for placing an order with params specified in <b>order_inf </b> parameter.
    * <p>Sequence of callbacks for order execution:</p>
    * <ol>
    *   <li>{@link RCallbacks#onLineUpdate(const InputOrderInf&amp)}.
    *   <li>{@link RCallbacks#onStatusReport(const std::string fcm,const LineLst)}.
    *   <li>{@link RCallbacks#onLineUpdate(const OrderBookT&amp;)}.
    *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp)}.
    * </ol>
    * @param lines the rithmic order lines
    */
  public native void modifyOrders(ROrder[] lines);
   
  /**
   * Public interface for sending single or multiple orders with params specified in <b>order_inf </b> parameter
   * and managed a groomed by the server.
   * <p>Sequence of callbacks for order execution:</p>
   * <ol>
   *   <li>{@link RCallbacks#onLineUpdate(const InputOrderInf&amp)}.
   *   <li>{@link RCallbacks#onStatusReport(const std::string fcm,const LineLst)}.
   *   <li>{@link RCallbacks#onLineUpdate(const OrderBookT&amp;)}.
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp)}.
   * </ol>
   * @param orderLst the order list
   *  * This interface sends a list of orders to the server. The structure of the struct is as follows:
  <br><b>msg_type | proc_template_id | ib_cl_ord_id | ib_ord_serial | ib_price1 | ib_price2
  ib_qty | ib_side | ib_ord_type | ib_contract ib_tif  |
  ib_signal_hndl_mthd | md_qty</b><br>
  <p>For best efficiency it is recommended to send modify orders with no more than 300 orders per group.
  The list is appended to as it is received.</p><br>
   */
  public native void sendOrders(ROrder[] orderLst);
   
  /**
   * Public interface for sending single or multiple One Cancels All(OCA) orders with params specified in <b>order_inf </b> parameter.
   * <p>Sequence of callbacks for order execution:</p>
   * <ol>
   *   <li>{@link RCallbacks#onLineUpdate(const InputOrderInf&amp)}.
   *   <li>{@link RCallbacks#onStatusReport(const std::string fcm,const LineLst)}.
   *   <li>{@link RCallbacks#onLineUpdate(const OrderBookT&amp;)}.
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp)}.
   * </ol>
   * @param orders the order list
   */
  public native void sendOCA(ROrder[] orders);
   
  /**
   * Public interface for sending Bracket orders with the params specified in <b>order_inf</b> and 32 tiers in each bracket for the take profit and stop loss orders.
   * <p>Sequence of callbacks for order execution:</p>
   * <ol>
   *   <li>{@link RCallbacks#onLineUpdate(const InputOrderInf&amp)}.
   *   <li>{@link RCallbacks#onStatusReport(const std::string fcm,const LineLst)}.
   *   <li>{@link RCallbacks#onLineUpdate(const OrderBookT&amp;)}.
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp)}.
   * </ol>
   * @param order parent order struct
   * @param enableTrail indicates whether or not to use the trailing amp
   * @param tp_tiers number of take profit tier in structure
   * @param tps stop loss for the take profit tier
   * @param sls stop loss for the stop loss tier
   */
  public native void sendBracket(ROrder order,boolean enableTrail,int tp_tiers,RTargetStop[] tps,RTargetStop[] sls);
   
  /**
   * Public interface for adding a third tier to a take profit bracket order.
   * <p>Sequence of callbacks for order execution:</p>
   * <ol>
   *   <li>{@link RCallbacks#onLineUpdate(const InputOrderInf&amp)}.
   *   <li>{@link RCallbacks#onStatusReport(const std::string fcm,const LineLst)}.
   *   <li>{@link RCallbacks#onLineUpdate(const OrderBookT&amp;)}.
   *   <li>{@link RCallbacks#onOrderReplay(const std::string&amp, const OrderBookT&amp)}.
   * </ol>
   * @param account_id the account id
   * @param order_id the order id
   * @param enableTrail indicates whether or not to use the trailing amp
   * @param beforeTier the tier index to be modified
   * @param afterTier the tier index to be modified
   */
  public native void modifyBracket(String account_id,String order_id,boolean enableTrail,int beforeTier, int afterTier); 
   
  /**
   * Public interface for destroying the instance of the object..
   * Disconnects from Order plant and Ticker plant.
   */
  public native void destroy();

}
