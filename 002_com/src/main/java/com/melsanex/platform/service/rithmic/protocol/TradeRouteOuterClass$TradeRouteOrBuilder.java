/*
 * Read-only view shared by the route message and its builder, so code can read the seven fields
 * from either one. Each has method reports a presence bit, and each string field also has a UTF-8
 * ByteString getter.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface TradeRouteOuterClass$TradeRouteOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   boolean hasFcmId();

   String getFcmId();

   ByteString getFcmIdBytes();

   boolean hasIbId();

   String getIbId();

   ByteString getIbIdBytes();

   boolean hasExchange();

   String getExchange();

   ByteString getExchangeBytes();

   boolean hasTradeRoute();

   String getTradeRoute();

   ByteString getTradeRouteBytes();

   boolean hasStatus();

   String getStatus();

   ByteString getStatusBytes();

   boolean hasIsDefault();

   boolean getIsDefault();
}
