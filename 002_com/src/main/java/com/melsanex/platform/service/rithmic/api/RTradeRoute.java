/*
 * Plain holder for one trade route with its type, exchange, two identifiers and status, all
 * printed by toString.
 */
package com.melsanex.platform.service.rithmic.api;

public class RTradeRoute {
  public String tradeRoute;
  public int type;
  public String exchange;
  public String fcmId;
  public String ibId;
  public String status;

  @Override
  public String toString() {
    return "TradeRoute: "+tradeRoute+" type: "+type+" exchange: "+exchange+" fcmid: "+fcmId+" ibid: "+ibId+" status: "+status;
  }
}
