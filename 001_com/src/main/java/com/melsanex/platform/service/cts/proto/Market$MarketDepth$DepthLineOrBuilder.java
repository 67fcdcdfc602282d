/*
 * Read-only accessors for a depth line's price, volume and order count, implemented by the
 * depth-line message.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Market$MarketDepth$DepthLineOrBuilder extends MessageLiteOrBuilder {

    boolean hasPrice();

    PriceOuterClass$Price getPrice();

    int getVolume();

    int getNumOrders();
}
