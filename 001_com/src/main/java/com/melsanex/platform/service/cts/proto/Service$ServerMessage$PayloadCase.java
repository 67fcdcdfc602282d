/*
 * Names which payload a server message carries, pairing each case with its field number and
 * turning numbers back into cases. The numbers cluster by family: 1 to 3 for heartbeat, login and
 * token, the 100s for market data, the 200s for accounts, and 300 to 305 plus 340 for orders, with
 * 0 meaning no payload is set.
 */
package com.melsanex.platform.service.cts.proto;

public enum Service$ServerMessage$PayloadCase
    implements com.google.protobuf.AbstractMessageLite.
        InternalOneOfEnum {
  HEARTBEAT(1),
  LOGIN_RESPONSE(2),
  AUTHENTICATION_TOKEN(3),
  MARKET_DEPTH_SUBSCRIBE_REJECT(100),
  MARKET_BY_ORDER_SUBSCRIBE_REJECT(101),
  MARKET_DETAILS(102),
  MARKET_DEPTH(103),
  MARKET_DEPTH_TRADE(104),
  MARKET_HIGH_LOW(105),
  MARKET_PRICE_LIMITS(106),
  MARKET_SETTLEMENT(107),
  MARKET_SNAPSHOT(108),
  MARKET_BY_ORDER_SNAPSHOT(109),
  MARKET_BY_ORDER_UPDATE(110),
  MARKET_BY_ORDER_TRADE(111),
  ACCOUNT_SUBSCRIBE_RESPONSE(200),
  ACCOUNT_CURRENCY(201),
  ACCOUNT_POSITION(202),
  ACCOUNT_UPDATE(203),
  ACCOUNT_DETAILS(204),
  ACCOUNT_SNAPSHOT(205),
  ACCOUNT_PROFIT(206),
  ACCOUNT_POSITION_PROFIT(207),
  ORDER_UPDATE(300),
  ORDER_UPDATE_MULTI(301),
  ORDER_UPDATE_FAILED(302),
  ORDER_UPDATE_STATUS(303),
  ORDER_UPDATE_TRADE(304),
  ORDER_UPDATE_TRADE_LEG(305),
  CREATE_UDS_RESPONSE(340),
  PAYLOAD_NOT_SET(0);
  /**
   * Field number of the case; getNumber returns it and forNumber maps it back.
   */
  private final int value;
  private Service$ServerMessage$PayloadCase(int value) {
    this.value = value;
  }
  
  /**
   * Alias of forNumber, giving the same null result for unknown numbers.
   */
  @Deprecated
  public static Service$ServerMessage$PayloadCase valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Maps a number to its case through an explicit switch, so any new constant also needs a case
   * here. Numbers not listed return null instead of throwing: forNumber(0) gives PAYLOAD_NOT_SET,
   * while forNumber(112) or forNumber(306) gives null.
   */
  public static Service$ServerMessage$PayloadCase forNumber(int value) {
    switch (value) {
      case 0: return PAYLOAD_NOT_SET;
      case 1: return HEARTBEAT;
      case 2: return LOGIN_RESPONSE;
      case 3: return AUTHENTICATION_TOKEN;
      case 100: return MARKET_DEPTH_SUBSCRIBE_REJECT;
      case 101: return MARKET_BY_ORDER_SUBSCRIBE_REJECT;
      case 102: return MARKET_DETAILS;
      case 103: return MARKET_DEPTH;
      case 104: return MARKET_DEPTH_TRADE;
      case 105: return MARKET_HIGH_LOW;
      case 106: return MARKET_PRICE_LIMITS;
      case 107: return MARKET_SETTLEMENT;
      case 108: return MARKET_SNAPSHOT;
      case 109: return MARKET_BY_ORDER_SNAPSHOT;
      case 110: return MARKET_BY_ORDER_UPDATE;
      case 111: return MARKET_BY_ORDER_TRADE;
      case 200: return ACCOUNT_SUBSCRIBE_RESPONSE;
      case 201: return ACCOUNT_CURRENCY;
      case 202: return ACCOUNT_POSITION;
      case 203: return ACCOUNT_UPDATE;
      case 204: return ACCOUNT_DETAILS;
      case 205: return ACCOUNT_SNAPSHOT;
      case 206: return ACCOUNT_PROFIT;
      case 207: return ACCOUNT_POSITION_PROFIT;
      case 300: return ORDER_UPDATE;
      case 301: return ORDER_UPDATE_MULTI;
      case 302: return ORDER_UPDATE_FAILED;
      case 303: return ORDER_UPDATE_STATUS;
      case 304: return ORDER_UPDATE_TRADE;
      case 305: return ORDER_UPDATE_TRADE_LEG;
      case 340: return CREATE_UDS_RESPONSE;
      default: return null;
    }
  }
  public int getNumber() {
    return this.value;
  }
}
