/*
 * Read-only accessors for the market data update request. Each has method reports whether its
 * single field was set, while the repeated user message list has only a count and indexed getters.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestMarketDataUpdateOuterClass$RequestMarketDataUpdateOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List getUserMsgList();

   int getUserMsgCount();

   /**
    * The index must lie between zero and getUserMsgCount() minus one.
    */
   String getUserMsg(int i);

   ByteString getUserMsgBytes(int i);

   boolean hasSymbol();

   String getSymbol();

   ByteString getSymbolBytes();

   boolean hasExchange();

   String getExchange();

   ByteString getExchangeBytes();

   boolean hasRequest();

   /**
    * In the message class, a stored number with no matching constant reads back as SUBSCRIBE,
    * never null.
    */
   RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request getRequest();

   boolean hasUpdateBits();

   int getUpdateBits();
}
