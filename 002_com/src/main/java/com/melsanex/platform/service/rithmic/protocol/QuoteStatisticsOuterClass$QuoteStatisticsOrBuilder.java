/*
 * Read-only accessors for the QuoteStatistics message. In the message, each has method tests one
 * bit of bitField0_, and each getter returns the stored value, or zero, false or an empty string
 * when the field is unset.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface QuoteStatisticsOuterClass$QuoteStatisticsOrBuilder extends MessageLiteOrBuilder {
  boolean hasTemplateId();
  
  int getTemplateId();
  
  boolean hasSymbol();
  
  String getSymbol();
  
  /**
   * The message returns a new UTF-8 encoded copy of the symbol on each call.
   */
  ByteString getSymbolBytes();
  
  boolean hasExchange();
  
  String getExchange();
  
  ByteString getExchangeBytes();
  
  boolean hasPresenceBits();
  
  int getPresenceBits();
  
  boolean hasClearBits();
  
  int getClearBits();
  
  boolean hasIsSnapshot();
  
  /**
   * This returns false both when the field is unset and when it was sent as false, so use
   * hasIsSnapshot to tell the two apart.
   */
  boolean getIsSnapshot();
  
  boolean hasHighestBidPrice();
  
  double getHighestBidPrice();
  
  boolean hasLowestAskPrice();
  
  double getLowestAskPrice();
  
  boolean hasSsboe();
  
  int getSsboe();
  
  boolean hasUsecs();
  
  int getUsecs();
}
