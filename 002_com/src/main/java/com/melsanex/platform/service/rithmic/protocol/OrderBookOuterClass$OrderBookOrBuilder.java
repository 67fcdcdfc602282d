/*
 * Read-only accessors that the order book message implements, so callers can read its fields
 * without the concrete class. Single-value fields pair a has-method for presence with a getter,
 * and repeated fields offer the whole list, a count and an indexed getter.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface OrderBookOuterClass$OrderBookOrBuilder extends MessageLiteOrBuilder {
    /**
     * In the message, each has-method tests its own bit of a shared presence word, so a field
     * explicitly set to zero still reports true.
     */
    boolean hasTemplateId();

    int getTemplateId();

    boolean hasSymbol();

    String getSymbol();

    ByteString getSymbolBytes();

    boolean hasExchange();

    String getExchange();

    ByteString getExchangeBytes();

    boolean hasPresenceBits();

    int getPresenceBits();

    boolean hasUpdateType();

    /**
     * The message returns CLEAR_ORDER_BOOK when the stored number matches no known constant, so
     * this never yields null.
     */
    OrderBookOuterClass$OrderBook$UpdateType getUpdateType();

    List getBidPriceList();

    int getBidPriceCount();

    /**
     * i must lie in 0 to getBidPriceCount() minus one; the other indexed getters follow the same
     * rule with their own counts.
     */
    double getBidPrice(int i);

    List getBidSizeList();

    int getBidSizeCount();

    int getBidSize(int i);

    List getBidOrdersList();

    int getBidOrdersCount();

    int getBidOrders(int i);

    List getImplBidSizeList();

    int getImplBidSizeCount();

    int getImplBidSize(int i);

    List getAskPriceList();

    int getAskPriceCount();

    double getAskPrice(int i);

    List getAskSizeList();

    int getAskSizeCount();

    int getAskSize(int i);

    List getAskOrdersList();

    int getAskOrdersCount();

    int getAskOrders(int i);

    List getImplAskSizeList();

    int getImplAskSizeCount();

    int getImplAskSize(int i);

    boolean hasSsboe();

    int getSsboe();

    boolean hasUsecs();

    int getUsecs();
}
