/*
 * Builds Account$AccountSnapshotMessage values, whose payload is one choice among six nested
 * messages with field numbers 3 to 8. Each reader asks the wrapped instance kept by the protobuf
 * lite builder base directly. Each writer first calls copyOnWrite, then forwards to the message's
 * own package-level method and returns this so calls can be chained. Every payload member has the
 * same set of methods: has, get, set from a value, set from a builder, merge and clear;
 * getPayloadCase reports which member, if any, is present.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * <pre>
 * Represents an account snapshot message
 * </pre>
 *
 * Protobuf type {@code Account.AccountSnapshotMessage}
 */
public final class Account$AccountSnapshotMessage$Builder extends
        GeneratedMessageLite$Builder implements
        Account$AccountSnapshotMessageOrBuilder {
    /**
     * Package-private, so callers outside the package get a builder through the message class
     * rather than this constructor.
     */
    Account$AccountSnapshotMessage$Builder() {
        // Passes the shared default instance to the base class as the starting point, so a fresh
        // builder has no payload member set and getPayloadCase reports PAYLOAD_NOT_SET.
        super(Account$AccountSnapshotMessage.DEFAULT_INSTANCE);
    }

    @Override
    public Account$AccountSnapshotMessage$PayloadCase getPayloadCase() {
        // Reads the current instance without copying, so it reflects every change made so far; the
        // PayloadCase enum pairs each case with its field number, for example 4 with
        // ACCOUNT_UPDATE and 0 with PAYLOAD_NOT_SET.
        return ((Account$AccountSnapshotMessage) this.instance).getPayloadCase();
    }

    public Account$AccountSnapshotMessage$Builder clearPayload() {
        // copyOnWrite must run before any mutation of this.instance; skipping it could change a
        // message that an earlier build() already returned.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearPayload();
        // Returning this lets calls chain, for example clearPayload().setAccountUpdate(u).
        return this;
    }


    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    @Override
    public boolean hasAccountPosition() {
        // The payload holds at most one member, so this turns false once any other payload member
        // has been set.
        return ((Account$AccountSnapshotMessage) this.instance).hasAccountPosition();
    }

    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    @Override
    public Account$AccountPosition getAccountPosition() {
        return ((Account$AccountSnapshotMessage) this.instance).getAccountPosition();
    }

    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountPosition(Account$AccountPosition value) {
        // Under protobuf oneof rules, setting this member replaces whichever payload member was
        // held before.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountPosition(value);
        return this;
    }

    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountPosition(Account$AccountPosition$Builder builderForValue) {
        // build() runs once, at this call, so later edits to builderForValue do not reach the
        // payload stored here.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountPosition(
                (Account$AccountPosition) builderForValue.build());
        return this;
    }

    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    public Account$AccountSnapshotMessage$Builder mergeAccountPosition(Account$AccountPosition value) {
        // Merges value into the stored position using the message's own merge logic, rather than
        // replacing it as setAccountPosition does.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).mergeAccountPosition(value);
        return this;
    }

    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    public Account$AccountSnapshotMessage$Builder clearAccountPosition() {
        // Copies first like every other writer, so a message already built keeps its position.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearAccountPosition();
        return this;
    }


    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    @Override
    public boolean hasAccountUpdate() {
        // True only while the update is the member held in the payload choice.
        return ((Account$AccountSnapshotMessage) this.instance).hasAccountUpdate();
    }

    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    @Override
    public Account$AccountUpdate getAccountUpdate() {
        return ((Account$AccountSnapshotMessage) this.instance).getAccountUpdate();
    }

    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountUpdate(Account$AccountUpdate value) {
        // Under protobuf oneof rules, this replaces any position, details, currency, market
        // details or order update held in the payload.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountUpdate(value);
        return this;
    }

    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountUpdate(Account$AccountUpdate$Builder builderForValue) {
        // The nested builder is built now; it can keep changing afterwards without affecting this
        // builder.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountUpdate(
                (Account$AccountUpdate) builderForValue.build());
        return this;
    }

    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    public Account$AccountSnapshotMessage$Builder mergeAccountUpdate(Account$AccountUpdate value) {
        // Merge rather than set: the message's merge logic decides how fields of value combine
        // with the stored update.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).mergeAccountUpdate(value);
        return this;
    }

    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    public Account$AccountSnapshotMessage$Builder clearAccountUpdate() {
        // Like every clearing writer here, it copies before it changes the instance.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearAccountUpdate();
        return this;
    }


    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    @Override
    public boolean hasAccountDetails() {
        // True only while details are the member held in the payload choice.
        return ((Account$AccountSnapshotMessage) this.instance).hasAccountDetails();
    }

    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    @Override
    public Account$AccountDetails getAccountDetails() {
        return ((Account$AccountSnapshotMessage) this.instance).getAccountDetails();
    }

    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountDetails(Account$AccountDetails value) {
        // Setting details displaces whichever payload member was present, following protobuf oneof
        // rules.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountDetails(value);
        return this;
    }

    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountDetails(Account$AccountDetails$Builder builderForValue) {
        // Stores the result of builderForValue.build() as it is at this moment.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountDetails(
                (Account$AccountDetails) builderForValue.build());
        return this;
    }

    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    public Account$AccountSnapshotMessage$Builder mergeAccountDetails(Account$AccountDetails value) {
        // Combines value with stored details through the message's merge logic.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).mergeAccountDetails(value);
        return this;
    }

    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    public Account$AccountSnapshotMessage$Builder clearAccountDetails() {
        // Copy first, then clear, so messages already built are left as they were.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearAccountDetails();
        return this;
    }


    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    @Override
    public boolean hasAccountCurrency() {
        // True only while the currency is the member held in the payload choice.
        return ((Account$AccountSnapshotMessage) this.instance).hasAccountCurrency();
    }

    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    @Override
    public Account$AccountCurrency getAccountCurrency() {
        return ((Account$AccountSnapshotMessage) this.instance).getAccountCurrency();
    }

    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountCurrency(Account$AccountCurrency value) {
        // Setting the currency displaces any other payload member, following protobuf oneof rules.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountCurrency(value);
        return this;
    }

    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    public Account$AccountSnapshotMessage$Builder setAccountCurrency(Account$AccountCurrency$Builder builderForValue) {
        // Builds the currency builder now; later changes to it are not seen here.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setAccountCurrency(
                (Account$AccountCurrency) builderForValue.build());
        return this;
    }

    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    public Account$AccountSnapshotMessage$Builder mergeAccountCurrency(Account$AccountCurrency value) {
        // Merges through the message's own logic instead of replacing the stored currency.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).mergeAccountCurrency(value);
        return this;
    }

    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    public Account$AccountSnapshotMessage$Builder clearAccountCurrency() {
        // Clears through a private copy, leaving earlier built messages intact.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearAccountCurrency();
        return this;
    }


    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    @Override
    public boolean hasMarketDetails() {
        // The member type comes from Market while the others come from Account or Orderrouting,
        // yet it shares the one payload choice; this is true only while it is the held member.
        return ((Account$AccountSnapshotMessage) this.instance).hasMarketDetails();
    }

    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    @Override
    public Market$MarketDetails getMarketDetails() {
        return ((Account$AccountSnapshotMessage) this.instance).getMarketDetails();
    }

    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    public Account$AccountSnapshotMessage$Builder setMarketDetails(Market$MarketDetails value) {
        // Replaces any other payload member, following protobuf oneof rules.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setMarketDetails(value);
        return this;
    }

    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    public Account$AccountSnapshotMessage$Builder setMarketDetails(Market$MarketDetails$Builder builderForValue) {
        // Takes a snapshot of builderForValue through build() at this call.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setMarketDetails(
                (Market$MarketDetails) builderForValue.build());
        return this;
    }

    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    public Account$AccountSnapshotMessage$Builder mergeMarketDetails(Market$MarketDetails value) {
        // Merge follows the message's own logic for combining with the stored market details.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).mergeMarketDetails(value);
        return this;
    }

    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    public Account$AccountSnapshotMessage$Builder clearMarketDetails() {
        // Copy before clearing, as every writer in this builder does.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearMarketDetails();
        return this;
    }


    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    @Override
    public boolean hasOrderUpdateMulti() {
        // Field 8 is the highest payload number; PayloadCase maps it to ORDER_UPDATE_MULTI.
        return ((Account$AccountSnapshotMessage) this.instance).hasOrderUpdateMulti();
    }

    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    @Override
    public Orderrouting$OrderUpdateMulti getOrderUpdateMulti() {
        return ((Account$AccountSnapshotMessage) this.instance).getOrderUpdateMulti();
    }

    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    public Account$AccountSnapshotMessage$Builder setOrderUpdateMulti(Orderrouting$OrderUpdateMulti value) {
        // Setting the order update displaces any other payload member, following protobuf oneof
        // rules.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setOrderUpdateMulti(value);
        return this;
    }

    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    public Account$AccountSnapshotMessage$Builder setOrderUpdateMulti(Orderrouting$OrderUpdateMulti$Builder builderForValue) {
        // Builds the order update now, so later edits to builderForValue are not reflected here.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).setOrderUpdateMulti(
                (Orderrouting$OrderUpdateMulti) builderForValue.build());
        return this;
    }

    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    public Account$AccountSnapshotMessage$Builder mergeOrderUpdateMulti(Orderrouting$OrderUpdateMulti value) {
        // Combines value with the stored order update through the message's merge logic.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).mergeOrderUpdateMulti(value);
        return this;
    }

    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    public Account$AccountSnapshotMessage$Builder clearOrderUpdateMulti() {
        // Copy first so a previously built message keeps its order update; the instance then
        // clears the member.
        copyOnWrite();
        ((Account$AccountSnapshotMessage) this.instance).clearOrderUpdateMulti();
        return this;
    }
}
