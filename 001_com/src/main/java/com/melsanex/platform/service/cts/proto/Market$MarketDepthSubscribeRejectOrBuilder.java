/*
 * Read-only accessors implemented by the MarketDepthSubscribeReject message: market id as text or
 * bytes, an optional time with a presence check, and mode as number or enum.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

public interface Market$MarketDepthSubscribeRejectOrBuilder
        extends MessageLiteOrBuilder {
    public String getMarketId();

    public ByteString getMarketIdBytes();

    public boolean hasTime();

    public Timestamp getTime();

    public int getModeValue();

    public Enums$MarketMode getMode();
}
