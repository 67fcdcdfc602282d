/*
 * Read-only view of a message carrying a market id, an account id, a historical flag and an
 * ordered list of update entries, each holding one payload kind.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface Orderrouting$OrderUpdateMultiOrBuilder extends MessageLiteOrBuilder {
    public String getMarketId();

    public ByteString getMarketIdBytes();

    public String getAccountId();

    public ByteString getAccountIdBytes();

    public boolean getHistorical();

    public List<Orderrouting$OrderUpdateMultiMessage> getUpdatesList();

    public Orderrouting$OrderUpdateMultiMessage getUpdates(int index);

    public int getUpdatesCount();
}
