package com.melsanex.platform.service.rithmic.api;

public interface RCallbacks
{
  /**
   * Callback is invoked to deliver all accounts available
   * 
   * @param accounts array of accounts
   */
  void onAccountList(RAccount[] accounts);
  /**
   * Callback is invoked to deliver all trade routes available
   * 
   * @param tradeRoutes array of trade routes 
   */
  void onTradeRouteList(RTradeRoute[] tradeRoutes);
  /**
   * Callback is invoked to deliver instrument reference information
   * 
   * @param underlying underlying
   * @param refData the array of reference data object
   * @param exch array of exchanges 
   * @param type array f types 
   * @param exp array of expiration dates
   */
  void onInstrumentByUnderlying(String underlying,RRefData[] refData,String[] exch,String[] type,String[] exp);
  /**
   * Callback is invoked to deliver reference data of binary contracts for requested filter 
   * 
   * @param exchange the exchange
   * @param refData the array of reference data object
   */
  void onBinaryContractList(String exchange,RRefData[] refData);
  /**
   * Callback is invoked to deliver reference data of options for requested filter 
   * 
   * @param exchange the exchange
   * @param refData the array of reference data object
   */
  void onOptionList(String exchange,RRefData[] refData,String[] exch,String[] type,String[] exp);
  /**
   * Callback is invoked to deliver all exchanges available
   * 
   * @param exchanges the array of exchanges names
   */
  void onExchangeList(String[] exchanges);
  /**
   * Callback is invoked to deliver all dates of historical order reports available
   * 
   * @param exchanges the array of exchanges names
   */
  void onHistDateList(String exchange,String[] exchanges);
  /**
   * Callback is invoke to deliver alert information 
   * 
   * @param alert the alert info 
   */
  void onAlert(RAlertInfo alert);
  /**
   * Callback is invoked to deliver market mode for specified instrument
   * 
   * @param unused parameter is added to compatibility
   * @param exchangeId the exchange id
   * @param marketMode the market mode 
   * @param symbolStatus the symbol status 
   * @param symbol the symbol name
   * @param exchange the exchange name
   * 
   */
  void onMarketMode(String unused, int exchangeId,int marketMode,int symbolStatus, String symbol,String exchange);
  /**
   * Callback is invoked to deliver status of password change
   * 
   * @param status the status of password change. l if status is ok
   * @param msg the message about status of password change.
   */
  void onPasswordChange(int status,String msg);
  /**
   * Callback is invoked to deliver previous pnl for specified account
   * 
   * @param pnl array of pnl objects for specified account 
   */
  void onPnlReplay(RPnlInfo[] pnl);
  /**
   * Callback is invoked to deliver pnl update for specified account
   * 
   * @param pnl object for specified account 
   */
  void onPnlUpdate(RPnlInfo pnl);
  /**
   * Callback is invoked to deliver price increments for specified exchange and symbol
   * 
   * @param exchange exchange name
   * @param symbol symbol name 
   * @param pi object for specified account 
   */
  void onPriceIncrUpdate(String exchange,String symbol, RPriceIncr[] pi);
  /**
   * Callback is invoked to deliver Risk Management System info
   * 
   * @param prmsList object for specified account 
   */
  void onProductRmsList(RProductRmsInfo[] prmsList);
  /**
   * Callback is invoked to deliver reference data for specified exchange and symbol
   * 
   * @param refData reference object  
   */
  void onRefData(RRefData refData);
  /**
   * Callback is invoked to update start of day information for specified account
   * 
   * @param sod start of day object  
   */
  void onSodUpdate(RSodReport sod);
  /**
   * Callback is invoked to update strategy information
   * 
   * @param legs array of legs
   */
  void onStrategy(RStrategyLeg[] legs);
  /**
   * Callback is invoked to deliver lookup of symbols based on search string 
   * 
   * @param search_text the search text string 
   * @param refLst array of reference objects 
   */
  void onSearch(String search_text,RRefData[] refLst);
  /**
   * Callback is invoked to deliver execution replay orders for requested account
   * 
   * @param frpts array of fill reports 
   */
  void onExecutionReplay(ROrderFillReport[] frpts);
  
  /**
   * Callback is invoked to deliver bust report information on specified order
   * 
   * @param bsptr bust report object 
   */
  void onBustReport(ROrderBustReport bsptr);
  /**
   * Callback is invoked to deliver cancel report information on specified order
   * 
   * @param rptr cancel report object 
   */
  void onCancelReport(ROrderCancelReport rptr);
  /**
   * Callback is invoked to deliver failure report information on specified order
   * 
   * @param rptr failure report object 
   */
  void onFailureReport(ROrderFailureReport rptr);
  /**
   * Callback is invoked to deliver fill report information on specified order
   * 
   * @param rptr fill report object 
   */
  void onFillReport(ROrderFillReport rptr);
  /**
   * Callback is invoked to deliver modification report on specified order
   * 
   * @param mptr modification report object  
   */
  void onModifyReport(ROrderModifyReport mptr);
  /**
   * Callback is invoked to deliver not-modified report on specified order
   * 
   * @param mptr modification report object  
   */
  void onNotModifiedReport(ROrderNotModifiedReport mptr);
  /**
   * Callback is invoked to deliver order not cancelled report for specified order
   * 
   * @param nptr notification report object  
   */
  void onOrderNotCancelled(ROrderNotCancelledReport nptr);
  /**
   * Callback is invoked to deliver other report on specified order
   * 
   * @param orpt order report object  
   */
  void onOtherReport(ROrderReport orpt);
  /**
   * Callback is invoked to deliver order reject report for specified order
   * 
   * @param rptr report object  
   */
  void onRejectReport(ROrderRejectReport rptr);
  /**
   * Callback is invoked to deliver single order info for specified order
   * 
   * @param orpt report object  
   */
  void onLineUpdate(RLineInfo orpt);
  /**
   * Callback is invoked to deliver previous order for specified order
   * 
   * @param order_id order id
   * @param lines array of line objects  
   */
  void onOrderReplay(String order_id,RLineInfo[] lines);
  /**
   * Callback is invoked to deliver all open orders
   * 
   * @param lines array of line objects  
   */
  void onOpenOrderReplay(RLineInfo[] lines);
  /**
   * Callback is invoked to deliver update for desired bracket
   * 
   * @param bptr bracket info object
   */
  void onBracketUpdate(RBracketInfo bptr);
  /**
   * Callback is invoked to deliver tier modification.
   * Modification msg internal representation:
    <br><b>msg_type | proc_template_id | ib_cl_ord_id | ib_ord_serial | ib_tier_number | ib_tier_trigger_price
    ib_tier_trigger_price_id | ib_proposed_price | ib_price_type1 | ib_trailing_tick_inc | 
    ib_ref_market_price | ib_min_price_increment | ib_is_rnr_order | ib_regulatory_flags | 
    md_cl_ord_id | md_proposed_price  | cm_order_id  | cm_rthmic_id
    </b><br>
   
   * @param tptr tier modification object 
   */
  void onBracketTierModify(RBracketTierModify tptr);
  
  /**
   * Callback is invoked to deliver single bracket info for specified order
   * 
   * @param brackets bracket info object  
   */
  void onBracketReplay(RBracketInfo[] brackets);
  /**
   * Callback is invoked to deliver settlement price update for specified instrument
   * 
   * @param price price object
   */
  void onSettlementPrice(RSettlementPrice price);
  /**
   * Callback is invoked to deliver Status Report for specified order
   * 
   * @param srptr report object  
   */
  void onStatusReport(ROrderStatusReport srptr);
  /**
   * Callback is invoked to deliver report that trigger is pulled
   * 
   * @param rptr trigger report object 
   */
  void onTriggerPulledReport(ROrderReport rptr);
  /**
   * Callback is invoked to deliver trade correct report for specified order
   * 
   * @param tpptr trade correct report  
   */
  void onTradeCorrectReport(ROrderTradeCorrectReport tpptr);
  /**
   * Callback is invoked to deliver order trigger report for specified order
   * 
   * @param srptr trigger report object  
   */
  void onTriggerReport(ROrderTriggerReport srptr);
  /**
   * Callback is invoked to deliver order book for specified instrument
   * 
   * @param book book object  
   */
  void onLimitOrderBook(RLimitOrderBook book);
  /**
   * Callback is invoked to deliver best bid,offer or last trade quote for specified instrument
   * 
   * @param presence_bits quote info 
   * @param sequence_number quote identification number
   * @param bid_ask_last_type last order type 
   * @param best_price best order book price
   * @param trade_size trade volume
   * @param best_bid best bid volume 
   * @param best_ask best ask volume
   * @param unused unused parameter is added for compatibility
   * @param aggressor aggressor
   * @param orig_nsecs quote originator time, seconds 
   * @param trade_timestamp trade timestamp, nanoseconds
   * @param unused1 unused parameter is added for compatibility
   */
  void onQuote(int sequence_number,int aggressor,int bid_ask_last_type,int presence_bits,int unused, double best_price,
               int trade_size,int best_bid, int best_ask,int unused1,int unused2,int bar_type,
               long orig_nsecs,long trade_timestamp);
  /**
   * Callback is invoked to deliver full order book update to the user
  * @param best_bid_price full book bid price 
  * @param best_ask_price full book orders are generated with off quotes on each side farther from where the best bid/ оffer lies 
  * @param best_bid_size full order book bid volume 
  * @param best_ask_size full order book ask volume 
  * @param full_bid_qty orders cumulative quantity on the bid side
  * @param full_ask_qty orders cumulative quantity on the ask side
  * @param best_bid_ord orders bid implied quantity
  * @param best_ask_ord orders ask implied quantity
  * @param sequence_number quote identification number
  * @param bar_type last order type 
  * @param orig_nsecs quote originator time, seconds 
  * @param trade_timestamp trade timestamp, nanoseconds
  */
  void onDbo(int unused, int bar_type,int sequence_number,double best_bid_price, double best_ask_price,
               int best_bid_size,int best_ask_size, int full_bid_qty, int full_ask_qty,
               int best_bid_ord,int best_ask_ord, long orig_nsecs, long trade_timestamp); 
  
  /**
   * Callback is generated after market depth order book rebuilding and sent out to the user.
  * @param bar_type last order type 
  * @param unused parameter is added for compatibility
  * @param best_bid_price full book bid price 
  * @param sequence_number quote identification number
  */
  void onDboRebuildComplete(int bar_type, int unused,double best_bid_price,int sequence_number);
  
  /**
   * Callback is invoked to deliver trade route update
   * @param route trade route object 
   */
  void onTradeRoute(RTradeRoute route);
  /**
   * Callback is invoked to deliver bar data for request instrument
     * @param symbol instrument name
     * @param exchange instrument exchange
     * @param type bar type name
     * @param period bar period
     * @param open open price
     * @param high high price 
     * @param low low price 
     * @param close close price 
     * @param volume trade volume
     * @param totaltrades the total number of trades
     * @param bartime start time of bar
     * @param maxtime finish time of bar
   */
  void onBar(String symbol, String exchange, int type,int period, double open, double high,
               double low, double close, int volume,int totaltrades,int bartime, int maxtime, double bidVolume, double askVolume);
  /**
   * Callback is invoked when finished to receive bar data for request instrument
     * @param symbol instrument name
     * @param type bar type name
   */
  void onBarEnd(String symbol,int type);
}
