/*
 * Read-only accessors for a request that carries a template id, repeated user messages, an
 * underlying symbol, an exchange and an expiration date; each optional field pairs a has-method
 * for presence with String and UTF-8 ByteString getters, and userMsg is read whole or by index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlyingOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List getUserMsgList();

   int getUserMsgCount();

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
}
