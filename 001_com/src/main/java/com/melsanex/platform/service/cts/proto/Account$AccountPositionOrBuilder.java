/*
 * Declares the read-only view of an account position that a message and its builder both offer. It
 * covers string identifiers, each with a ByteString twin, and int counts of buys, sells and
 * positions. It also covers double amounts, Timestamps, Price sub-messages and a risk status.
 * Every method is abstract, so code holding this type can read a position without knowing whether
 * it has a finished message or one still being built.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public abstract interface Account$AccountPositionOrBuilder
  extends MessageLiteOrBuilder
{
  public abstract String getAccountId();
  
  /**
   * Each String getter has a Bytes getter for the same field, so callers can take the raw
   * ByteString without converting to a String.
   */
  public abstract ByteString getAccountIdBytes();
  
  public abstract String getExchangeId();
  
  public abstract ByteString getExchangeIdBytes();
  
  public abstract String getContractId();
  
  public abstract ByteString getContractIdBytes();
  
  public abstract String getMarketId();
  
  public abstract ByteString getMarketIdBytes();
  
  public abstract int getBuys();
  
  public abstract int getSells();
  
  public abstract int getWorkingBuys();
  
  public abstract int getWorkingSells();
  
  public abstract double getRpl();
  
  public abstract double getOvernightUpl();
  
  public abstract double getMargin();
  
  public abstract double getMp();
  
  public abstract int getOvernightPosition();
  
  public abstract double getCurrencyRate();
  
  /**
   * Only the message-typed fields, the Timestamps and Prices, have has methods. The int and double
   * fields have none, so through this interface a 0 or 0.0 reads the same whether it was set or
   * not.
   */
  public abstract boolean hasTradeDate();
  
  public abstract Timestamp getTradeDate();
  
  public abstract double getPremium();
  
  public abstract int getTotalOpenVolume();
  
  public abstract double getFeesAndCommissions();
  
  public abstract double getLongMp();
  
  public abstract double getShortMp();
  
  public abstract int getPrevPosition();
  
  public abstract double getPrevMargin();
  
  public abstract double getPrevRpl();
  
  public abstract double getPrevUpl();
  
  public abstract int getDayBuys();
  
  public abstract int getDaySells();
  
  public abstract boolean hasAverageOpenPrice();
  
  public abstract PriceOuterClass$Price getAverageOpenPrice();
  
  public abstract boolean hasTotalOpenPrice();
  
  public abstract PriceOuterClass$Price getTotalOpenPrice();
  
  public abstract boolean hasTotalBuyFillPrice();
  
  public abstract PriceOuterClass$Price getTotalBuyFillPrice();
  
  public abstract boolean hasTotalSellFillPrice();
  
  public abstract PriceOuterClass$Price getTotalSellFillPrice();
  
  public abstract boolean hasDayTotalBuyFillPrice();
  
  public abstract PriceOuterClass$Price getDayTotalBuyFillPrice();
  
  public abstract boolean hasDayTotalSellFillPrice();
  
  public abstract PriceOuterClass$Price getDayTotalSellFillPrice();
  
  public abstract boolean hasTotalOvernightPrice();
  
  public abstract PriceOuterClass$Price getTotalOvernightPrice();
  
  /**
   * The risk status is exposed twice: getRiskStatusValue gives the raw int, and getRiskStatus
   * gives the Enums$ContractRiskStatus constant.
   */
  public abstract int getRiskStatusValue();
  
  public abstract Enums$ContractRiskStatus getRiskStatus();
  
  public abstract boolean hasMarginTime();
  
  public abstract Timestamp getMarginTime();
  
  public abstract double getAlertingMargin();
  
  public abstract boolean hasAlertingTime();
  
  public abstract Timestamp getAlertingTime();
  
  public abstract double getDayMargin();
  
  public abstract double getFullMargin();
  
  public abstract double getPreTradeMargin();
}
