/*
 * Read-only view shared by the message and its builder. Code can read the template id, symbol and
 * exchange lists, sequence number, ssboe and usecs from either one without knowing which it holds.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DepthByOrderEndEventOuterClass$DepthByOrderEndEventOrBuilder extends MessageLiteOrBuilder
{
   boolean hasTemplateId();

   int getTemplateId();

   List getSymbolList();

   int getSymbolCount();

   String getSymbol(int i);

   ByteString getSymbolBytes(int i);

   List getExchangeList();

   int getExchangeCount();

   String getExchange(int i);

   ByteString getExchangeBytes(int i);

   boolean hasSequenceNumber();

   long getSequenceNumber();

   boolean hasSsboe();

   int getSsboe();

   boolean hasUsecs();

   int getUsecs();
}
