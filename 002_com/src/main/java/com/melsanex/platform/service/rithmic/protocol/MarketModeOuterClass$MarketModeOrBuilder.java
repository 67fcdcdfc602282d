/*
 * Read-only view shared by the MarketMode message and its builder: each of the eight fields has a
 * presence check and a getter, and the five string fields also have UTF-8 ByteString getters.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface MarketModeOuterClass$MarketModeOrBuilder extends MessageLiteOrBuilder {

    boolean hasTemplateId();

    int getTemplateId();

    boolean hasSymbol();

    String getSymbol();

    ByteString getSymbolBytes();

    boolean hasExchange();

    String getExchange();

    ByteString getExchangeBytes();

    boolean hasMarketMode();

    String getMarketMode();

    ByteString getMarketModeBytes();

    boolean hasHaltReason();

    String getHaltReason();

    ByteString getHaltReasonBytes();

    boolean hasTradeDate();

    String getTradeDate();

    ByteString getTradeDateBytes();

    boolean hasSsboe();

    int getSsboe();

    boolean hasUsecs();

    int getUsecs();
}
