/*
 * Read-only accessors for one account position's profit record, implemented by the
 * Account$AccountPositionProfit message. Strings come as text or UTF-8 bytes; updateTime and every
 * double field also have a has-method reporting whether a value was set.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public interface Account$AccountPositionProfitOrBuilder extends MessageLiteOrBuilder
{

  public String getAccountId();




  /**
   * The message class builds a new UTF-8 ByteString from the stored text on each call.
   */
  public ByteString getAccountIdBytes();




  public String getExchangeId();




  public ByteString getExchangeIdBytes();




  public String getContractId();




  public ByteString getContractIdBytes();




  public String getMarketId();




  public ByteString getMarketIdBytes();




  /**
   * No has-method here, so false cannot be told apart from unset.
   */
  public boolean getDelayed();




  /**
   * When unset, getUpdateTime returns the default Timestamp, not null.
   */
  public boolean hasUpdateTime();




  public Timestamp getUpdateTime();




  public boolean getIsOptions();




  public boolean getHasData();




  public boolean getIsImplied();




  /**
   * Check this before trusting getNet, since an unset value also reads 0.0.
   */
  public boolean hasNet();




  public double getNet();




  public boolean hasUpl();




  public double getUpl();




  public boolean hasUplTrade();




  public double getUplTrade();




  public boolean hasRpl();




  public double getRpl();




  public boolean hasUplUsd();




  public double getUplUsd();




  public boolean hasUplTradeUsd();




  public double getUplTradeUsd();




  public boolean hasRplUsd();




  public double getRplUsd();




  public boolean hasDayNet();




  public double getDayNet();




  public boolean hasDayRpl();




  public double getDayRpl();




  public boolean hasDayRplUsd();




  public double getDayRplUsd();




  public boolean hasDayUpl();




  public double getDayUpl();




  public boolean hasDayUplTrade();




  public double getDayUplTrade();




  public boolean hasDayUplUsd();




  public double getDayUplUsd();




  public boolean hasDayUplTradeUsd();




  public double getDayUplTradeUsd();
}
