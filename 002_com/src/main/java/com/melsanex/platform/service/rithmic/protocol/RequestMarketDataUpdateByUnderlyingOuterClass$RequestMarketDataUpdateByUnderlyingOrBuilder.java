/*
 * Read-only accessors for a market-data-by-underlying request, implemented by the message class,
 * which answers each has* method from a presence bit and each *Bytes getter by UTF-8 encoding the
 * stored string.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlyingOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List<String> getUserMsgList();

   int getUserMsgCount();

   /**
    * The index must be below getUserMsgCount, or the list's get throws.
    */
   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   boolean hasUnderlyingSymbol();

   String getUnderlyingSymbol();

   ByteString getUnderlyingSymbolBytes();

   boolean hasExchange();

   String getExchange();

   ByteString getExchangeBytes();

   boolean hasExpirationDate();

   String getExpirationDate();

   ByteString getExpirationDateBytes();

   boolean hasRequest();

   /**
    * In the message class, a stored number that matches no constant yields SUBSCRIBE rather than
    * null.
    */
   RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request getRequest();

   boolean hasUpdateBits();

   int getUpdateBits();
}
