/*
 * Read-only view of a message whose payload holds at most one of five update kinds, so setting one
 * kind replaces whichever was held before.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Orderrouting$OrderUpdateMultiMessageOrBuilder extends MessageLiteOrBuilder {
    public boolean hasOrderUpdate();

    public Orderrouting$OrderUpdate getOrderUpdate();

    public boolean hasOrderUpdateFailed();

    public Orderrouting$OrderUpdateFailed getOrderUpdateFailed();

    public boolean hasOrderUpdateStatus();

    public Orderrouting$OrderUpdateStatus getOrderUpdateStatus();

    public boolean hasOrderUpdateTrade();

    public Orderrouting$OrderUpdateTrade getOrderUpdateTrade();

    public boolean hasOrderUpdateTradeLeg();

    public Orderrouting$OrderUpdateTradeLeg getOrderUpdateTradeLeg();

    /**
     * Reports which kind is held, derived from the stored case number; getters for any other kind
     * return that kind's default instance rather than null.
     */
    public Orderrouting$OrderUpdateMultiMessage$PayloadCase getPayloadCase();
}
