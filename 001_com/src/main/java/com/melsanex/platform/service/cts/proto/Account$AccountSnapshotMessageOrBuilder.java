/*
 * Read-only view of a snapshot message whose payload holds one of six alternatives. The
 * implementation stores one payload at a time, so at most one has-method is true; a getter for an
 * unset alternative returns that type's default instance.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Account$AccountSnapshotMessageOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasAccountPosition();
  Account$AccountPosition getAccountPosition();

  boolean hasAccountUpdate();
  Account$AccountUpdate getAccountUpdate();

  boolean hasAccountDetails();
  Account$AccountDetails getAccountDetails();

  boolean hasAccountCurrency();
  Account$AccountCurrency getAccountCurrency();

  boolean hasMarketDetails();
  Market$MarketDetails getMarketDetails();

  boolean hasOrderUpdateMulti();
  Orderrouting$OrderUpdateMulti getOrderUpdateMulti();

  public Account$AccountSnapshotMessage$PayloadCase getPayloadCase();
}
