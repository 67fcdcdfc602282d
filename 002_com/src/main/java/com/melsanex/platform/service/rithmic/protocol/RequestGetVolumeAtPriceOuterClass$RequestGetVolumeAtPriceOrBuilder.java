/*
 * Read-only accessors implemented by both the volume-at-price request message and its builder, so
 * code can read templateId, userMsg, symbol and exchange from either without knowing which it
 * holds.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPriceOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   boolean hasSymbol();

   String getSymbol();

   ByteString getSymbolBytes();

   boolean hasExchange();

   String getExchange();

   ByteString getExchangeBytes();
}
