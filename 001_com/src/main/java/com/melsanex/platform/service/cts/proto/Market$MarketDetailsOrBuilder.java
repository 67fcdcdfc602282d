/*
 * Read-only accessor contract for market details. It covers identity strings such as market,
 * exchange and contract ids, each with a ByteString variant; expiry, delist and decimal settings;
 * optional Decimal, Price and Timestamp submessages, each paired with a has-method; and a repeated
 * list of LegItem legs. Contract type and strategy type are each exposed twice, as a raw int
 * through the Value getter and as an enum. The interface also lists margin and ratio doubles and a
 * disabled flag. It only declares getters, so any implementer or builder exposes the same read
 * side.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;

public abstract interface Market$MarketDetailsOrBuilder extends MessageLiteOrBuilder {
  public abstract String getMarketId();
  
  public abstract ByteString getMarketIdBytes();
  
  public abstract String getExchangeId();
  
  public abstract ByteString getExchangeIdBytes();
  
  public abstract String getContractId();
  
  public abstract ByteString getContractIdBytes();
  
  public abstract int getExpiryDate();
  
  /**
   * Raw number of the contract type, the counterpart of getContractType, which returns the enum
   * form.
   */
  public abstract int getContractTypeValue();
  
  public abstract Enums$ContractType getContractType();
  
  public abstract int getDecimals();
  
  public abstract boolean hasPointValue();
  
  /**
   * Pair with hasPointValue to tell a set value from an absent one.
   */
  public abstract PriceOuterClass$Decimal getPointValue();
  
  public abstract boolean hasMinPriceIncrement();
  
  public abstract PriceOuterClass$Price getMinPriceIncrement();
  
  public abstract int getOrderTypes();
  
  public abstract boolean hasActivationDate();
  
  public abstract Timestamp getActivationDate();
  
  public abstract boolean hasLastTradingDate();
  
  public abstract Timestamp getLastTradingDate();
  
  public abstract boolean hasLastClientUpdateTime();
  
  public abstract Timestamp getLastClientUpdateTime();
  
  public abstract long getDelistDate();
  
  public abstract long getExchangeDelistDate();
  
  public abstract String getMarketRef();
  
  public abstract ByteString getMarketRefBytes();
  
  public abstract String getGroup();
  
  public abstract ByteString getGroupBytes();
  
  /**
   * Raw List with no element type; getLegs(int) gives typed access to the same legs as LegItem.
   */
  public abstract List getLegsList();
  
  public abstract Market$MarketDetails$LegItem getLegs(int index);
  
  /**
   * Use together with getLegs(int) when iterating by index.
   */
  public abstract int getLegsCount();
  
  public abstract String getDetails();
  
  public abstract ByteString getDetailsBytes();
  
  public abstract int getStrategyTypeValue();
  
  /**
   * Enum form of getStrategyTypeValue.
   */
  public abstract Enums$StrategyType getStrategyType();
  
  public abstract String getPriceCode();
  
  public abstract ByteString getPriceCodeBytes();
  
  public abstract int getRealDecimals();
  
  public abstract int getDisplayDecimals();
  
  public abstract int getClearingDecimals();
  
  public abstract boolean hasMinCabPrice();
  
  public abstract PriceOuterClass$Price getMinCabPrice();
  
  public abstract boolean hasStrikePrice();
  
  public abstract PriceOuterClass$Price getStrikePrice();
  
  public abstract int getVolumeIncrement();
  
  public abstract double getStrategyRatio();
  
  public abstract boolean getDisabled();
  
  public abstract String getUnderlyingMarketId();
  
  public abstract ByteString getUnderlyingMarketIdBytes();
  
  public abstract String getVtt();
  
  public abstract ByteString getVttBytes();
  
  public abstract double getMaintIntraMargin();
  
  public abstract double getMaintMargin();
  
  public abstract double getMaintVolScan();
}
