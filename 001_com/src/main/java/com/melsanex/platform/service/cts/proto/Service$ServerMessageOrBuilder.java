/*
 * Gives read-only access to a server message's payload: each of the thirty payload kinds has a has
 * method and a typed getter, and getPayloadCase names the one that is set. The pairs match the
 * PayloadCase constants one to one and in the same order, so a reader can switch on getPayloadCase
 * and then call the matching getter. Adding a payload kind means adding a pair here and a constant
 * in PayloadCase.
 */
package com.melsanex.platform.service.cts.proto;

public interface Service$ServerMessageOrBuilder extends
    
    com.google.protobuf.MessageLiteOrBuilder {

  
  /**
   * Pairs with PayloadCase.HEARTBEAT, field 1; check hasHeartbeat or the payload case before
   * reading the getter.
   */
  boolean hasHeartbeat();
  
  Service$Heartbeat getHeartbeat();

  
  boolean hasLoginResponse();
  
  
  Auth$LoginResponse getLoginResponse();

  
  boolean hasAuthenticationToken();
  
  
  Auth$AuthenticationToken getAuthenticationToken();

  
  /**
   * Market payloads start here and match cases 100 to 111.
   */
  boolean hasMarketDepthSubscribeReject();
  
  
  Market$MarketDepthSubscribeReject getMarketDepthSubscribeReject();

  
  boolean hasMarketByOrderSubscribeReject();
  
  
  Market$MarketByOrderSubscribeReject getMarketByOrderSubscribeReject();

  
  boolean hasMarketDetails();
  
  
  Market$MarketDetails getMarketDetails();

  
  boolean hasMarketDepth();
  
  
  Market$MarketDepth getMarketDepth();

  
  boolean hasMarketDepthTrade();
  
  
  Market$MarketDepthTrade getMarketDepthTrade();

  
  boolean hasMarketHighLow();
  
  
  Market$MarketHighLow getMarketHighLow();

  
  boolean hasMarketPriceLimits();
  
  
  Market$MarketPriceLimits getMarketPriceLimits();

  
  boolean hasMarketSettlement();
  
  
  Market$MarketSettlement getMarketSettlement();

  
  boolean hasMarketSnapshot();
  
  
  Market$MarketSnapshot getMarketSnapshot();

  
  boolean hasMarketByOrderSnapshot();
  
  
  Market$MarketByOrderSnapshot getMarketByOrderSnapshot();

  
  boolean hasMarketByOrderUpdate();
  
  
  Market$MarketByOrderUpdate getMarketByOrderUpdate();

  
  boolean hasMarketByOrderTrade();
  
  
  Market$MarketByOrderTrade getMarketByOrderTrade();

  
  /**
   * Account payloads match cases 200 to 207.
   */
  boolean hasAccountSubscribeResponse();
  
  
  Account$AccountSubscribeResponse getAccountSubscribeResponse();

  
  boolean hasAccountCurrency();
  
  
  Account$AccountCurrency getAccountCurrency();

  
  boolean hasAccountPosition();
  
  
  Account$AccountPosition getAccountPosition();

  
  boolean hasAccountUpdate();
  
  
  Account$AccountUpdate getAccountUpdate();

  
  boolean hasAccountDetails();
  
  
  Account$AccountDetails getAccountDetails();

  
  boolean hasAccountSnapshot();
  
  
  Account$AccountSnapshot getAccountSnapshot();

  
  boolean hasAccountProfit();
  
  
  Account$AccountProfit getAccountProfit();

  
  boolean hasAccountPositionProfit();
  
  
  Account$AccountPositionProfit getAccountPositionProfit();

  
  /**
   * Order payloads match cases 300 to 305.
   */
  boolean hasOrderUpdate();
  
  
  Orderrouting$OrderUpdate getOrderUpdate();

  
  boolean hasOrderUpdateMulti();
  
  
  Orderrouting$OrderUpdateMulti getOrderUpdateMulti();

  
  boolean hasOrderUpdateFailed();
  
  
  Orderrouting$OrderUpdateFailed getOrderUpdateFailed();

  
  boolean hasOrderUpdateStatus();
  
  
  Orderrouting$OrderUpdateStatus getOrderUpdateStatus();

  
  boolean hasOrderUpdateTrade();
  
  
  Orderrouting$OrderUpdateTrade getOrderUpdateTrade();

  
  boolean hasOrderUpdateTradeLeg();
  
  
  Orderrouting$OrderUpdateTradeLeg getOrderUpdateTradeLeg();

  
  /**
   * Matches case 340, the only payload number outside the contiguous order range.
   */
  boolean hasCreateUdsResponse();
  
  
  Orderrouting$CreateUDSResponse getCreateUdsResponse();

  /**
   * Switching on this result picks the getter to call; PAYLOAD_NOT_SET, number 0, has no getter.
   */
  public Service$ServerMessage$PayloadCase getPayloadCase();
}
