package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Builder for one entry in the updates list of OrderUpdateMulti. Every accessor reads or writes
 * the wrapped message held in instance, and the builder keeps no field values of its own.
 */
public final class Orderrouting$OrderUpdateMultiMessage$Builder extends
        GeneratedMessageLite$Builder implements
        Orderrouting$OrderUpdateMultiMessageOrBuilder {
    /**
     * Package-private, so callers get builders through the message's newBuilder methods. It starts
     * from the shared default instance, which copyOnWrite swaps for a private copy before the
     * first change.
     */
    Orderrouting$OrderUpdateMultiMessage$Builder() {
        super(Orderrouting$OrderUpdateMultiMessage.DEFAULT_INSTANCE);
    }

    @Override
    public Orderrouting$OrderUpdateMultiMessage$PayloadCase getPayloadCase() {
        // Tells which payload field is set, or PAYLOAD_NOT_SET when none is. Reads change nothing,
        // so they skip copyOnWrite.
        return ((Orderrouting$OrderUpdateMultiMessage) instance).getPayloadCase();
    }

    public Orderrouting$OrderUpdateMultiMessage$Builder clearPayload() {
        // copyOnWrite must come before every mutation. Without it the change would land on the
        // shared default instance or on a message already handed out by build().
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).clearPayload();
        return this;
    }


    /**
     * @return Whether the orderUpdate field is set.
     */
    @Override
    public boolean hasOrderUpdate() {
        // The five payload fields form one oneof, so at most one of the has-methods can return
        // true at any time.
        return ((Orderrouting$OrderUpdateMultiMessage) instance).hasOrderUpdate();
    }

    /**
     * @return The orderUpdate.
     */
    @Override
    public Orderrouting$OrderUpdate getOrderUpdate() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).getOrderUpdate();
    }

    /**
     * @param value The orderUpdate to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdate(Orderrouting$OrderUpdate value) {
        // Setting any payload field replaces whichever payload was set before. For example,
        // calling setOrderUpdateFailed after setOrderUpdate leaves hasOrderUpdate false.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdate(value);
        return this;
    }

    /**
     * @param builderForValue The builder of the orderUpdate to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdate(
            Orderrouting$OrderUpdate$Builder builderForValue) {
        // The nested builder is built once, here. Later edits to builderForValue do not reach this
        // message unless it is set again.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdate((Orderrouting$OrderUpdate) builderForValue.build());
        return this;
    }

    /**
     * @param value The value to merge into the orderUpdate.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder mergeOrderUpdate(Orderrouting$OrderUpdate value) {
        // Merging also makes orderUpdate the active payload. If another payload field was set, it
        // is dropped rather than combined.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).mergeOrderUpdate(value);
        return this;
    }

    /**
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder clearOrderUpdate() {
        // Clears the payload only when orderUpdate is the one set. If a different payload field is
        // set, that field stays as it is.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).clearOrderUpdate();
        return this;
    }

    /**
     * @return Whether the orderUpdateFailed field is set.
     */
    @Override
    public boolean hasOrderUpdateFailed() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).hasOrderUpdateFailed();
    }

    /**
     * @return The orderUpdateFailed.
     */
    @Override
    public Orderrouting$OrderUpdateFailed getOrderUpdateFailed() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).getOrderUpdateFailed();
    }

    /**
     * @param value The orderUpdateFailed to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateFailed(Orderrouting$OrderUpdateFailed value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateFailed(value);
        return this;
    }

    /**
     * @param builderForValue The builder of the orderUpdateFailed to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateFailed(
            Orderrouting$OrderUpdateFailed$Builder builderForValue) {
        // As with the other builder overloads, the value is fixed at build time, and the previous
        // payload of any kind is replaced.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateFailed((Orderrouting$OrderUpdateFailed) builderForValue.build());
        return this;
    }

    /**
     * @param value The value to merge into the orderUpdateFailed.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder mergeOrderUpdateFailed(Orderrouting$OrderUpdateFailed value) {
        // Works like mergeOrderUpdate: it merges only into an existing orderUpdateFailed and
        // otherwise replaces the current payload.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).mergeOrderUpdateFailed(value);
        return this;
    }

    /**
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder clearOrderUpdateFailed() {
        // Has no effect when another payload field is the one set.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).clearOrderUpdateFailed();
        return this;
    }

    /**
     * @return Whether the orderUpdateStatus field is set.
     */
    @Override
    public boolean hasOrderUpdateStatus() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).hasOrderUpdateStatus();
    }

    /**
     * @return The orderUpdateStatus.
     */
    @Override
    public Orderrouting$OrderUpdateStatus getOrderUpdateStatus() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).getOrderUpdateStatus();
    }

    /**
     * @param value The orderUpdateStatus to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateStatus(Orderrouting$OrderUpdateStatus value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateStatus(value);
        return this;
    }

    /**
     * @param builderForValue The builder of the orderUpdateStatus to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateStatus(
            Orderrouting$OrderUpdateStatus$Builder builderForValue) {
        // The value is fixed when builderForValue.build() runs. Later changes to that builder are
        // not seen here.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateStatus((Orderrouting$OrderUpdateStatus) builderForValue.build());
        return this;
    }

    /**
     * @param value The value to merge into the orderUpdateStatus.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder mergeOrderUpdateStatus(Orderrouting$OrderUpdateStatus value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).mergeOrderUpdateStatus(value);
        return this;
    }

    /**
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder clearOrderUpdateStatus() {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).clearOrderUpdateStatus();
        return this;
    }

    /**
     * @return Whether the orderUpdateTrade field is set.
     */
    @Override
    public boolean hasOrderUpdateTrade() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).hasOrderUpdateTrade();
    }

    /**
     * @return The orderUpdateTrade.
     */
    @Override
    public Orderrouting$OrderUpdateTrade getOrderUpdateTrade() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).getOrderUpdateTrade();
    }

    /**
     * @param value The orderUpdateTrade to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateTrade(Orderrouting$OrderUpdateTrade value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateTrade(value);
        return this;
    }

    /**
     * @param builderForValue The builder of the orderUpdateTrade to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateTrade(
            Orderrouting$OrderUpdateTrade$Builder builderForValue) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateTrade((Orderrouting$OrderUpdateTrade) builderForValue.build());
        return this;
    }

    /**
     * @param value The value to merge into the orderUpdateTrade.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder mergeOrderUpdateTrade(Orderrouting$OrderUpdateTrade value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).mergeOrderUpdateTrade(value);
        return this;
    }

    /**
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder clearOrderUpdateTrade() {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).clearOrderUpdateTrade();
        return this;
    }

    /**
     * @return Whether the orderUpdateTradeLeg field is set.
     */
    @Override
    public boolean hasOrderUpdateTradeLeg() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).hasOrderUpdateTradeLeg();
    }

    /**
     * @return The orderUpdateTradeLeg.
     */
    @Override
    public Orderrouting$OrderUpdateTradeLeg getOrderUpdateTradeLeg() {
        return ((Orderrouting$OrderUpdateMultiMessage) instance).getOrderUpdateTradeLeg();
    }

    /**
     * @param value The orderUpdateTradeLeg to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateTradeLeg(Orderrouting$OrderUpdateTradeLeg value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateTradeLeg(value);
        return this;
    }

    /**
     * @param builderForValue The builder of the orderUpdateTradeLeg to set.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder setOrderUpdateTradeLeg(
            Orderrouting$OrderUpdateTradeLeg$Builder builderForValue) {
        // The same replace-the-payload rule applies to the leg payload as to the other four
        // fields.
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).setOrderUpdateTradeLeg((Orderrouting$OrderUpdateTradeLeg) builderForValue.build());
        return this;
    }

    /**
     * @param value The value to merge into the orderUpdateTradeLeg.
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder mergeOrderUpdateTradeLeg(Orderrouting$OrderUpdateTradeLeg value) {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).mergeOrderUpdateTradeLeg(value);
        return this;
    }

    /**
     * @return This builder for chaining.
     */
    public Orderrouting$OrderUpdateMultiMessage$Builder clearOrderUpdateTradeLeg() {
        copyOnWrite();
        ((Orderrouting$OrderUpdateMultiMessage) instance).clearOrderUpdateTradeLeg();
        return this;
    }
}
