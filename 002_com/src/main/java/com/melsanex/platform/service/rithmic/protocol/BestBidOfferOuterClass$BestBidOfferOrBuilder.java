/*
 * Read-only accessors for a best-bid/offer record. The message class implements them, answering
 * each has-method from its own bit in one shared int mask and each getter from a backing field, so
 * callers can tell an unset field from one set to its default.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface BestBidOfferOuterClass$BestBidOfferOrBuilder extends MessageLiteOrBuilder {
   /**
    * True only after a set, until the matching clear zeroes the value again.
    */
   boolean hasTemplateId();

   int getTemplateId();

   boolean hasSymbol();

   String getSymbol();

   /**
    * Encodes the current symbol as UTF-8 anew on each call.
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
    * An unset flag reads false, the same as an explicit false, so check hasIsSnapshot first.
    */
   boolean getIsSnapshot();

   boolean hasBidPrice();

   double getBidPrice();

   boolean hasBidSize();

   int getBidSize();

   boolean hasBidOrders();

   int getBidOrders();

   boolean hasBidImplicitSize();

   int getBidImplicitSize();

   boolean hasBidTime();

   String getBidTime();

   ByteString getBidTimeBytes();

   boolean hasAskPrice();

   double getAskPrice();

   boolean hasAskSize();

   int getAskSize();

   boolean hasAskOrders();

   int getAskOrders();

   boolean hasAskImplicitSize();

   int getAskImplicitSize();

   boolean hasAskTime();

   String getAskTime();

   ByteString getAskTimeBytes();

   boolean hasLeanPrice();

   double getLeanPrice();

   boolean hasSsboe();

   int getSsboe();

   boolean hasUsecs();

   int getUsecs();
}
