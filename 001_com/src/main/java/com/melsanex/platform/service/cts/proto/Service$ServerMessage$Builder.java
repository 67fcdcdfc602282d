/*
 * Builds a Service$ServerMessage using the protobuf-lite builder pattern. The base class holds the
 * message under construction in the inherited instance field, and every method here forwards to
 * that message. Reads (getPayloadCase and each hasX/getX) go straight to instance without copying.
 * Every mutator first calls copyOnWrite(), so a message already returned by build() is not changed
 * by later edits. Each mutator returns this, so calls chain, e.g. builder.setHeartbeat(h).build().
 * The builder offers thirty message-typed members, each with has, get, two set overloads, merge
 * and clear, plus getPayloadCase and clearPayload for the payload as a whole.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * The generic parameters tie the base builder to Service$ServerMessage, so the inherited build()
 * returns that message type and chained calls return this builder type. Implementing
 * Service$ServerMessageOrBuilder lets callers read members through one interface, whether they
 * hold a builder or a built message.
 */
public final class Service$ServerMessage$Builder extends GeneratedMessageLite$Builder<com.melsanex.platform.service.cts.proto.Service$ServerMessage, com.melsanex.platform.service.cts.proto.Service$ServerMessage$Builder> implements com.melsanex.platform.service.cts.proto.Service$ServerMessageOrBuilder {
    /**
     * The constructor is package-private, so only code in com.melsanex.platform.service.cts.proto
     * can create a builder directly. Passing DEFAULT_INSTANCE gives the base class the default
     * message as its starting point, so a fresh builder answers every has and get as the default
     * message does.
     */
    Service$ServerMessage$Builder() {
      super(com.melsanex.platform.service.cts.proto.Service$ServerMessage.DEFAULT_INSTANCE);
    }


    /**
     * Reports which payload member the current instance holds. It reads without copyOnWrite
     * because nothing changes, and the answer reflects every set, merge and clear made on this
     * builder so far, even before any build().
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Service$ServerMessage$PayloadCase getPayloadCase() {
      return instance.getPayloadCase();
    }

    /**
     * Resets the payload as a whole, rather than one named member as the clearX methods do.
     * copyOnWrite runs first, so a message returned by an earlier build() keeps its payload.
     */
    public Service$ServerMessage$Builder clearPayload() {
      copyOnWrite();
      instance.clearPayload();
      return this;
    }


    /**
     * Like every hasX here, this answers from the current instance, so it sees unbuilt edits and
     * never causes a copy.
     */
    @Override
    public boolean hasHeartbeat() {
      return instance.hasHeartbeat();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Service$Heartbeat getHeartbeat() {
      return instance.getHeartbeat();
    }
    /**
     * Stores a ready-built Heartbeat. copyOnWrite must run before the write; without it, the
     * change could appear in a message already returned by build().
     */
    public Service$ServerMessage$Builder setHeartbeat(com.melsanex.platform.service.cts.proto.Service$Heartbeat value) {
      copyOnWrite();
      instance.setHeartbeat(value);
      return this;
    }
    /**
     * Builder overload: builderForValue.build() runs at call time. Edits made to builderForValue
     * afterwards do not reach this message, and picking them up takes a second setHeartbeat call.
     */
    public Service$ServerMessage$Builder setHeartbeat(
        com.melsanex.platform.service.cts.proto.Service$Heartbeat$Builder builderForValue) {
      copyOnWrite();
      instance.setHeartbeat(builderForValue.build());
      return this;
    }
    /**
     * Unlike setHeartbeat, which replaces the stored value, this passes value to the message's
     * mergeHeartbeat. That method decides how existing and incoming fields combine.
     */
    public Service$ServerMessage$Builder mergeHeartbeat(com.melsanex.platform.service.cts.proto.Service$Heartbeat value) {
      copyOnWrite();
      instance.mergeHeartbeat(value);
      return this;
    }
    /**
     * Clears only this one member through the message. Compare clearPayload, which acts on the
     * payload as a whole.
     */
    public Service$ServerMessage$Builder clearHeartbeat() {
      copyOnWrite();
      instance.clearHeartbeat();
      return this;
    }

    @Override
    public boolean hasLoginResponse() {
      return instance.hasLoginResponse();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Auth$LoginResponse getLoginResponse() {
      return instance.getLoginResponse();
    }
    /**
     * Why copyOnWrite leads each mutator: after b.setLoginResponse(r) and m1 = b.build(), a later
     * b.clearLoginResponse() works on a fresh copy, so m1 still holds r.
     */
    public Service$ServerMessage$Builder setLoginResponse(com.melsanex.platform.service.cts.proto.Auth$LoginResponse value) {
      copyOnWrite();
      instance.setLoginResponse(value);
      return this;
    }
    /**
     * Passing a LoginResponse builder is shorthand for passing its build() result. The snapshot is
     * taken here, once, and this builder keeps no reference to builderForValue.
     */
    public Service$ServerMessage$Builder setLoginResponse(
        com.melsanex.platform.service.cts.proto.Auth$LoginResponse$Builder builderForValue) {
      copyOnWrite();
      instance.setLoginResponse(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeLoginResponse(com.melsanex.platform.service.cts.proto.Auth$LoginResponse value) {
      copyOnWrite();
      instance.mergeLoginResponse(value);
      return this;
    }
    public Service$ServerMessage$Builder clearLoginResponse() {
      copyOnWrite();
      instance.clearLoginResponse();
      return this;
    }

    @Override
    public boolean hasAuthenticationToken() {
      return instance.hasAuthenticationToken();
    }
    /**
     * Returns whatever the current instance holds for this member. When hasAuthenticationToken is
     * false, the value comes from the message's own getter, not from anything this builder
     * produces.
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Auth$AuthenticationToken getAuthenticationToken() {
      return instance.getAuthenticationToken();
    }
    public Service$ServerMessage$Builder setAuthenticationToken(com.melsanex.platform.service.cts.proto.Auth$AuthenticationToken value) {
      copyOnWrite();
      instance.setAuthenticationToken(value);
      return this;
    }
    public Service$ServerMessage$Builder setAuthenticationToken(
        com.melsanex.platform.service.cts.proto.Auth$AuthenticationToken$Builder builderForValue) {
      copyOnWrite();
      instance.setAuthenticationToken(builderForValue.build());
      return this;
    }
    /**
     * Merging goes through copyOnWrite like the setters, so merging into an already-built builder
     * leaves the earlier built message untouched.
     */
    public Service$ServerMessage$Builder mergeAuthenticationToken(com.melsanex.platform.service.cts.proto.Auth$AuthenticationToken value) {
      copyOnWrite();
      instance.mergeAuthenticationToken(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAuthenticationToken() {
      copyOnWrite();
      instance.clearAuthenticationToken();
      return this;
    }

    /**
     * The Market-package members start here. They follow the same has/get/set/merge/clear shape as
     * the login members above, and all read or write the one shared instance.
     */
    @Override
    public boolean hasMarketDepthSubscribeReject() {
      return instance.hasMarketDepthSubscribeReject();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketDepthSubscribeReject getMarketDepthSubscribeReject() {
      return instance.getMarketDepthSubscribeReject();
    }
    public Service$ServerMessage$Builder setMarketDepthSubscribeReject(com.melsanex.platform.service.cts.proto.Market$MarketDepthSubscribeReject value) {
      copyOnWrite();
      instance.setMarketDepthSubscribeReject(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketDepthSubscribeReject(
        com.melsanex.platform.service.cts.proto.Market$MarketDepthSubscribeReject$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketDepthSubscribeReject(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketDepthSubscribeReject(com.melsanex.platform.service.cts.proto.Market$MarketDepthSubscribeReject value) {
      copyOnWrite();
      instance.mergeMarketDepthSubscribeReject(value);
      return this;
    }
    /**
     * Each clearX calls copyOnWrite even when the member may already be absent, so a clear never
     * writes into a built message, whatever the current state.
     */
    public Service$ServerMessage$Builder clearMarketDepthSubscribeReject() {
      copyOnWrite();
      instance.clearMarketDepthSubscribeReject();
      return this;
    }

    @Override
    public boolean hasMarketByOrderSubscribeReject() {
      return instance.hasMarketByOrderSubscribeReject();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketByOrderSubscribeReject getMarketByOrderSubscribeReject() {
      return instance.getMarketByOrderSubscribeReject();
    }
    public Service$ServerMessage$Builder setMarketByOrderSubscribeReject(com.melsanex.platform.service.cts.proto.Market$MarketByOrderSubscribeReject value) {
      copyOnWrite();
      instance.setMarketByOrderSubscribeReject(value);
      return this;
    }
    /**
     * Inside the body the order is copyOnWrite, then builderForValue.build(), then the store. The
     * passed builder is only read, never modified.
     */
    public Service$ServerMessage$Builder setMarketByOrderSubscribeReject(
        com.melsanex.platform.service.cts.proto.Market$MarketByOrderSubscribeReject$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketByOrderSubscribeReject(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketByOrderSubscribeReject(com.melsanex.platform.service.cts.proto.Market$MarketByOrderSubscribeReject value) {
      copyOnWrite();
      instance.mergeMarketByOrderSubscribeReject(value);
      return this;
    }
    /**
     * Returns this, like all mutators, so a clear can sit in the middle of a chain, e.g.
     * b.clearMarketByOrderSubscribeReject().setMarketDetails(d).
     */
    public Service$ServerMessage$Builder clearMarketByOrderSubscribeReject() {
      copyOnWrite();
      instance.clearMarketByOrderSubscribeReject();
      return this;
    }

    /**
     * has and get for MarketDetails read without copying. Calling them between mutations does not
     * change whether a later mutation copies.
     */
    @Override
    public boolean hasMarketDetails() {
      return instance.hasMarketDetails();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketDetails getMarketDetails() {
      return instance.getMarketDetails();
    }
    public Service$ServerMessage$Builder setMarketDetails(com.melsanex.platform.service.cts.proto.Market$MarketDetails value) {
      copyOnWrite();
      instance.setMarketDetails(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketDetails(
        com.melsanex.platform.service.cts.proto.Market$MarketDetails$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketDetails(builderForValue.build());
      return this;
    }
    /**
     * value goes to the message's mergeMarketDetails unchanged. This builder does no null check or
     * combining of its own.
     */
    public Service$ServerMessage$Builder mergeMarketDetails(com.melsanex.platform.service.cts.proto.Market$MarketDetails value) {
      copyOnWrite();
      instance.mergeMarketDetails(value);
      return this;
    }
    public Service$ServerMessage$Builder clearMarketDetails() {
      copyOnWrite();
      instance.clearMarketDetails();
      return this;
    }

    @Override
    public boolean hasMarketDepth() {
      return instance.hasMarketDepth();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketDepth getMarketDepth() {
      return instance.getMarketDepth();
    }
    /**
     * A null value is not checked here; what happens on null is left to the message's
     * setMarketDepth.
     */
    public Service$ServerMessage$Builder setMarketDepth(com.melsanex.platform.service.cts.proto.Market$MarketDepth value) {
      copyOnWrite();
      instance.setMarketDepth(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketDepth(
        com.melsanex.platform.service.cts.proto.Market$MarketDepth$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketDepth(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketDepth(com.melsanex.platform.service.cts.proto.Market$MarketDepth value) {
      copyOnWrite();
      instance.mergeMarketDepth(value);
      return this;
    }
    /**
     * After clearMarketDepth, hasMarketDepth on this builder answers from the updated instance
     * straight away, with no build() needed in between.
     */
    public Service$ServerMessage$Builder clearMarketDepth() {
      copyOnWrite();
      instance.clearMarketDepth();
      return this;
    }

    @Override
    public boolean hasMarketDepthTrade() {
      return instance.hasMarketDepthTrade();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade getMarketDepthTrade() {
      return instance.getMarketDepthTrade();
    }
    /**
     * Same flow as the other setters: copyOnWrite, delegate, return this. The
     * Market$MarketDepthTrade value is stored by the message, not by a field of this class.
     */
    public Service$ServerMessage$Builder setMarketDepthTrade(com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade value) {
      copyOnWrite();
      instance.setMarketDepthTrade(value);
      return this;
    }
    /**
     * With a builder argument, the stored value is fixed at this call. For example, setting from
     * builder tb and then changing tb leaves this message's MarketDepthTrade as it was.
     */
    public Service$ServerMessage$Builder setMarketDepthTrade(
        com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketDepthTrade(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketDepthTrade(com.melsanex.platform.service.cts.proto.Market$MarketDepthTrade value) {
      copyOnWrite();
      instance.mergeMarketDepthTrade(value);
      return this;
    }
    public Service$ServerMessage$Builder clearMarketDepthTrade() {
      copyOnWrite();
      instance.clearMarketDepthTrade();
      return this;
    }

    @Override
    public boolean hasMarketHighLow() {
      return instance.hasMarketHighLow();
    }
    /**
     * The getter delegates to instance, so after b.setMarketHighLow(h), b.getMarketHighLow() sees
     * h without building first.
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketHighLow getMarketHighLow() {
      return instance.getMarketHighLow();
    }
    public Service$ServerMessage$Builder setMarketHighLow(com.melsanex.platform.service.cts.proto.Market$MarketHighLow value) {
      copyOnWrite();
      instance.setMarketHighLow(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketHighLow(
        com.melsanex.platform.service.cts.proto.Market$MarketHighLow$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketHighLow(builderForValue.build());
      return this;
    }
    /**
     * The combining rules come from the message's merge. setMarketHighLow would instead replace
     * whatever hasMarketHighLow currently reports.
     */
    public Service$ServerMessage$Builder mergeMarketHighLow(com.melsanex.platform.service.cts.proto.Market$MarketHighLow value) {
      copyOnWrite();
      instance.mergeMarketHighLow(value);
      return this;
    }
    public Service$ServerMessage$Builder clearMarketHighLow() {
      copyOnWrite();
      instance.clearMarketHighLow();
      return this;
    }

    /**
     * This has/get pair satisfies Service$ServerMessageOrBuilder, so code typed to that interface
     * gets the same answers from this builder as from a message built from it.
     */
    @Override
    public boolean hasMarketPriceLimits() {
      return instance.hasMarketPriceLimits();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits getMarketPriceLimits() {
      return instance.getMarketPriceLimits();
    }
    public Service$ServerMessage$Builder setMarketPriceLimits(com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits value) {
      copyOnWrite();
      instance.setMarketPriceLimits(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketPriceLimits(
        com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketPriceLimits(builderForValue.build());
      return this;
    }
    /**
     * Example with two builds around a merge: m1 = b.build(), then b.mergeMarketPriceLimits(p),
     * then m2 = b.build(). Only m2 reflects the merge, because copyOnWrite gave b a new instance
     * before the change.
     */
    public Service$ServerMessage$Builder mergeMarketPriceLimits(com.melsanex.platform.service.cts.proto.Market$MarketPriceLimits value) {
      copyOnWrite();
      instance.mergeMarketPriceLimits(value);
      return this;
    }
    public Service$ServerMessage$Builder clearMarketPriceLimits() {
      copyOnWrite();
      instance.clearMarketPriceLimits();
      return this;
    }

    @Override
    public boolean hasMarketSettlement() {
      return instance.hasMarketSettlement();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketSettlement getMarketSettlement() {
      return instance.getMarketSettlement();
    }
    /**
     * Replaces the stored MarketSettlement outright. Use mergeMarketSettlement below when the
     * existing value should be combined with the new one by the message's merge logic.
     */
    public Service$ServerMessage$Builder setMarketSettlement(com.melsanex.platform.service.cts.proto.Market$MarketSettlement value) {
      copyOnWrite();
      instance.setMarketSettlement(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketSettlement(
        com.melsanex.platform.service.cts.proto.Market$MarketSettlement$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketSettlement(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketSettlement(com.melsanex.platform.service.cts.proto.Market$MarketSettlement value) {
      copyOnWrite();
      instance.mergeMarketSettlement(value);
      return this;
    }
    /**
     * copyOnWrite runs before the message's clearMarketSettlement, so earlier builds keep their
     * settlement.
     */
    public Service$ServerMessage$Builder clearMarketSettlement() {
      copyOnWrite();
      instance.clearMarketSettlement();
      return this;
    }

    @Override
    public boolean hasMarketSnapshot() {
      return instance.hasMarketSnapshot();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketSnapshot getMarketSnapshot() {
      return instance.getMarketSnapshot();
    }
    public Service$ServerMessage$Builder setMarketSnapshot(com.melsanex.platform.service.cts.proto.Market$MarketSnapshot value) {
      copyOnWrite();
      instance.setMarketSnapshot(value);
      return this;
    }
    /**
     * Overload resolution picks this method for a Market$MarketSnapshot$Builder argument and the
     * one above for a built Market$MarketSnapshot. Both end in the same instance.setMarketSnapshot
     * call.
     */
    public Service$ServerMessage$Builder setMarketSnapshot(
        com.melsanex.platform.service.cts.proto.Market$MarketSnapshot$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketSnapshot(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketSnapshot(com.melsanex.platform.service.cts.proto.Market$MarketSnapshot value) {
      copyOnWrite();
      instance.mergeMarketSnapshot(value);
      return this;
    }
    /**
     * Removes the snapshot member from the message under construction. A following
     * hasMarketSnapshot reads the result of the message's own clear.
     */
    public Service$ServerMessage$Builder clearMarketSnapshot() {
      copyOnWrite();
      instance.clearMarketSnapshot();
      return this;
    }

    /**
     * Answers without building, so code can test this member partway through building, before
     * deciding whether to set or merge it.
     */
    @Override
    public boolean hasMarketByOrderSnapshot() {
      return instance.hasMarketByOrderSnapshot();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketByOrderSnapshot getMarketByOrderSnapshot() {
      return instance.getMarketByOrderSnapshot();
    }
    public Service$ServerMessage$Builder setMarketByOrderSnapshot(com.melsanex.platform.service.cts.proto.Market$MarketByOrderSnapshot value) {
      copyOnWrite();
      instance.setMarketByOrderSnapshot(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketByOrderSnapshot(
        com.melsanex.platform.service.cts.proto.Market$MarketByOrderSnapshot$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketByOrderSnapshot(builderForValue.build());
      return this;
    }
    /**
     * Merge rather than set: the existing MarketByOrderSnapshot in instance, if any, is handed
     * together with value to the message's mergeMarketByOrderSnapshot.
     */
    public Service$ServerMessage$Builder mergeMarketByOrderSnapshot(com.melsanex.platform.service.cts.proto.Market$MarketByOrderSnapshot value) {
      copyOnWrite();
      instance.mergeMarketByOrderSnapshot(value);
      return this;
    }
    public Service$ServerMessage$Builder clearMarketByOrderSnapshot() {
      copyOnWrite();
      instance.clearMarketByOrderSnapshot();
      return this;
    }

    @Override
    public boolean hasMarketByOrderUpdate() {
      return instance.hasMarketByOrderUpdate();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketByOrderUpdate getMarketByOrderUpdate() {
      return instance.getMarketByOrderUpdate();
    }
    /**
     * Stores value through the message after copyOnWrite. Calling it twice keeps only the second
     * value, since each call replaces the member.
     */
    public Service$ServerMessage$Builder setMarketByOrderUpdate(com.melsanex.platform.service.cts.proto.Market$MarketByOrderUpdate value) {
      copyOnWrite();
      instance.setMarketByOrderUpdate(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketByOrderUpdate(
        com.melsanex.platform.service.cts.proto.Market$MarketByOrderUpdate$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketByOrderUpdate(builderForValue.build());
      return this;
    }
    /**
     * Like the other merges, this copies first when the builder has been built, then delegates.
     * Repeated merges are applied in call order to the same instance.
     */
    public Service$ServerMessage$Builder mergeMarketByOrderUpdate(com.melsanex.platform.service.cts.proto.Market$MarketByOrderUpdate value) {
      copyOnWrite();
      instance.mergeMarketByOrderUpdate(value);
      return this;
    }
    public Service$ServerMessage$Builder clearMarketByOrderUpdate() {
      copyOnWrite();
      instance.clearMarketByOrderUpdate();
      return this;
    }

    @Override
    public boolean hasMarketByOrderTrade() {
      return instance.hasMarketByOrderTrade();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Market$MarketByOrderTrade getMarketByOrderTrade() {
      return instance.getMarketByOrderTrade();
    }
    /**
     * Takes an already built Market$MarketByOrderTrade. The next overload covers callers that
     * still hold a builder for it.
     */
    public Service$ServerMessage$Builder setMarketByOrderTrade(com.melsanex.platform.service.cts.proto.Market$MarketByOrderTrade value) {
      copyOnWrite();
      instance.setMarketByOrderTrade(value);
      return this;
    }
    public Service$ServerMessage$Builder setMarketByOrderTrade(
        com.melsanex.platform.service.cts.proto.Market$MarketByOrderTrade$Builder builderForValue) {
      copyOnWrite();
      instance.setMarketByOrderTrade(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeMarketByOrderTrade(com.melsanex.platform.service.cts.proto.Market$MarketByOrderTrade value) {
      copyOnWrite();
      instance.mergeMarketByOrderTrade(value);
      return this;
    }
    /**
     * Ends the Market group. The clear affects only the instance held by this builder, never a
     * message returned by an earlier build().
     */
    public Service$ServerMessage$Builder clearMarketByOrderTrade() {
      copyOnWrite();
      instance.clearMarketByOrderTrade();
      return this;
    }

    /**
     * The Account-package members begin here with the same shape. Nothing in this builder orders
     * them, so they may be set in any sequence before build().
     */
    @Override
    public boolean hasAccountSubscribeResponse() {
      return instance.hasAccountSubscribeResponse();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse getAccountSubscribeResponse() {
      return instance.getAccountSubscribeResponse();
    }
    public Service$ServerMessage$Builder setAccountSubscribeResponse(com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse value) {
      copyOnWrite();
      instance.setAccountSubscribeResponse(value);
      return this;
    }
    /**
     * The builder argument is built once, here. Reusing builderForValue to fill another
     * Service$ServerMessage$Builder yields independent values in each.
     */
    public Service$ServerMessage$Builder setAccountSubscribeResponse(
        com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountSubscribeResponse(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeAccountSubscribeResponse(com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse value) {
      copyOnWrite();
      instance.mergeAccountSubscribeResponse(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAccountSubscribeResponse() {
      copyOnWrite();
      instance.clearAccountSubscribeResponse();
      return this;
    }

    @Override
    public boolean hasAccountCurrency() {
      return instance.hasAccountCurrency();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountCurrency getAccountCurrency() {
      return instance.getAccountCurrency();
    }
    /**
     * Writes the currency member through the message once copyOnWrite has run, then returns this
     * for chaining.
     */
    public Service$ServerMessage$Builder setAccountCurrency(com.melsanex.platform.service.cts.proto.Account$AccountCurrency value) {
      copyOnWrite();
      instance.setAccountCurrency(value);
      return this;
    }
    public Service$ServerMessage$Builder setAccountCurrency(
        com.melsanex.platform.service.cts.proto.Account$AccountCurrency$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountCurrency(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeAccountCurrency(com.melsanex.platform.service.cts.proto.Account$AccountCurrency value) {
      copyOnWrite();
      instance.mergeAccountCurrency(value);
      return this;
    }
    /**
     * Clearing is its own mutation and copies first just as setting does. clear right after
     * build() therefore never reaches into the built message.
     */
    public Service$ServerMessage$Builder clearAccountCurrency() {
      copyOnWrite();
      instance.clearAccountCurrency();
      return this;
    }

    @Override
    public boolean hasAccountPosition() {
      return instance.hasAccountPosition();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountPosition getAccountPosition() {
      return instance.getAccountPosition();
    }
    /**
     * Example of chaining: b.setAccountPosition(p).setAccountUpdate(u) runs two mutations on one
     * instance, and at most the first of them needs to copy.
     */
    public Service$ServerMessage$Builder setAccountPosition(com.melsanex.platform.service.cts.proto.Account$AccountPosition value) {
      copyOnWrite();
      instance.setAccountPosition(value);
      return this;
    }
    public Service$ServerMessage$Builder setAccountPosition(
        com.melsanex.platform.service.cts.proto.Account$AccountPosition$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountPosition(builderForValue.build());
      return this;
    }
    /**
     * Passes value to the message's mergeAccountPosition. How a present and an absent member
     * differ there is up to the message, not this builder.
     */
    public Service$ServerMessage$Builder mergeAccountPosition(com.melsanex.platform.service.cts.proto.Account$AccountPosition value) {
      copyOnWrite();
      instance.mergeAccountPosition(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAccountPosition() {
      copyOnWrite();
      instance.clearAccountPosition();
      return this;
    }

    /**
     * Read-only check on the current instance. It agrees with what build() would report at this
     * moment.
     */
    @Override
    public boolean hasAccountUpdate() {
      return instance.hasAccountUpdate();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountUpdate getAccountUpdate() {
      return instance.getAccountUpdate();
    }
    public Service$ServerMessage$Builder setAccountUpdate(com.melsanex.platform.service.cts.proto.Account$AccountUpdate value) {
      copyOnWrite();
      instance.setAccountUpdate(value);
      return this;
    }
    public Service$ServerMessage$Builder setAccountUpdate(
        com.melsanex.platform.service.cts.proto.Account$AccountUpdate$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountUpdate(builderForValue.build());
      return this;
    }
    /**
     * copyOnWrite before delegating, so merging after build() leaves the built message's
     * AccountUpdate as it was at build time.
     */
    public Service$ServerMessage$Builder mergeAccountUpdate(com.melsanex.platform.service.cts.proto.Account$AccountUpdate value) {
      copyOnWrite();
      instance.mergeAccountUpdate(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAccountUpdate() {
      copyOnWrite();
      instance.clearAccountUpdate();
      return this;
    }

    @Override
    public boolean hasAccountDetails() {
      return instance.hasAccountDetails();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountDetails getAccountDetails() {
      return instance.getAccountDetails();
    }
    public Service$ServerMessage$Builder setAccountDetails(com.melsanex.platform.service.cts.proto.Account$AccountDetails value) {
      copyOnWrite();
      instance.setAccountDetails(value);
      return this;
    }
    /**
     * Accepts an Account$AccountDetails$Builder and stores its build() result. Later edits to that
     * builder stay outside this message.
     */
    public Service$ServerMessage$Builder setAccountDetails(
        com.melsanex.platform.service.cts.proto.Account$AccountDetails$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountDetails(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeAccountDetails(com.melsanex.platform.service.cts.proto.Account$AccountDetails value) {
      copyOnWrite();
      instance.mergeAccountDetails(value);
      return this;
    }
    /**
     * Clears only the AccountDetails member through the message. clearPayload is the call that
     * acts on the whole payload.
     */
    public Service$ServerMessage$Builder clearAccountDetails() {
      copyOnWrite();
      instance.clearAccountDetails();
      return this;
    }

    @Override
    public boolean hasAccountSnapshot() {
      return instance.hasAccountSnapshot();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountSnapshot getAccountSnapshot() {
      return instance.getAccountSnapshot();
    }
    /**
     * Replaces the stored AccountSnapshot. Like every setter here, it copies first if this builder
     * has been built.
     */
    public Service$ServerMessage$Builder setAccountSnapshot(com.melsanex.platform.service.cts.proto.Account$AccountSnapshot value) {
      copyOnWrite();
      instance.setAccountSnapshot(value);
      return this;
    }
    public Service$ServerMessage$Builder setAccountSnapshot(
        com.melsanex.platform.service.cts.proto.Account$AccountSnapshot$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountSnapshot(builderForValue.build());
      return this;
    }
    /**
     * Combining is left to the message's mergeAccountSnapshot, which receives value unchanged from
     * this builder.
     */
    public Service$ServerMessage$Builder mergeAccountSnapshot(com.melsanex.platform.service.cts.proto.Account$AccountSnapshot value) {
      copyOnWrite();
      instance.mergeAccountSnapshot(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAccountSnapshot() {
      copyOnWrite();
      instance.clearAccountSnapshot();
      return this;
    }

    @Override
    public boolean hasAccountProfit() {
      return instance.hasAccountProfit();
    }
    /**
     * Returns the AccountProfit currently held by instance. No copy is made, so calling this never
     * disturbs messages already built.
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountProfit getAccountProfit() {
      return instance.getAccountProfit();
    }
    public Service$ServerMessage$Builder setAccountProfit(com.melsanex.platform.service.cts.proto.Account$AccountProfit value) {
      copyOnWrite();
      instance.setAccountProfit(value);
      return this;
    }
    public Service$ServerMessage$Builder setAccountProfit(
        com.melsanex.platform.service.cts.proto.Account$AccountProfit$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountProfit(builderForValue.build());
      return this;
    }
    /**
     * Merges into the profit member after copyOnWrite. Call order matters when mixed with
     * setAccountProfit, since a later set replaces the result of an earlier merge.
     */
    public Service$ServerMessage$Builder mergeAccountProfit(com.melsanex.platform.service.cts.proto.Account$AccountProfit value) {
      copyOnWrite();
      instance.mergeAccountProfit(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAccountProfit() {
      copyOnWrite();
      instance.clearAccountProfit();
      return this;
    }

    /**
     * Presence check straight from instance, reflecting all edits made since this builder was
     * created.
     */
    @Override
    public boolean hasAccountPositionProfit() {
      return instance.hasAccountPositionProfit();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Account$AccountPositionProfit getAccountPositionProfit() {
      return instance.getAccountPositionProfit();
    }
    public Service$ServerMessage$Builder setAccountPositionProfit(com.melsanex.platform.service.cts.proto.Account$AccountPositionProfit value) {
      copyOnWrite();
      instance.setAccountPositionProfit(value);
      return this;
    }
    /**
     * The build() on builderForValue happens after copyOnWrite on this builder. The two builders
     * stay separate objects.
     */
    public Service$ServerMessage$Builder setAccountPositionProfit(
        com.melsanex.platform.service.cts.proto.Account$AccountPositionProfit$Builder builderForValue) {
      copyOnWrite();
      instance.setAccountPositionProfit(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeAccountPositionProfit(com.melsanex.platform.service.cts.proto.Account$AccountPositionProfit value) {
      copyOnWrite();
      instance.mergeAccountPositionProfit(value);
      return this;
    }
    public Service$ServerMessage$Builder clearAccountPositionProfit() {
      copyOnWrite();
      instance.clearAccountPositionProfit();
      return this;
    }

    /**
     * The Orderrouting-package members start here. Like the groups above, every mutator copies
     * first and returns this.
     */
    @Override
    public boolean hasOrderUpdate() {
      return instance.hasOrderUpdate();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate getOrderUpdate() {
      return instance.getOrderUpdate();
    }
    /**
     * Stores an Orderrouting$OrderUpdate through the message. A second call replaces the first
     * value, and merging needs mergeOrderUpdate.
     */
    public Service$ServerMessage$Builder setOrderUpdate(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate value) {
      copyOnWrite();
      instance.setOrderUpdate(value);
      return this;
    }
    public Service$ServerMessage$Builder setOrderUpdate(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate$Builder builderForValue) {
      copyOnWrite();
      instance.setOrderUpdate(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeOrderUpdate(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdate value) {
      copyOnWrite();
      instance.mergeOrderUpdate(value);
      return this;
    }
    public Service$ServerMessage$Builder clearOrderUpdate() {
      copyOnWrite();
      instance.clearOrderUpdate();
      return this;
    }

    @Override
    public boolean hasOrderUpdateMulti() {
      return instance.hasOrderUpdateMulti();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateMulti getOrderUpdateMulti() {
      return instance.getOrderUpdateMulti();
    }
    /**
     * Sets the multi-update member after copyOnWrite. getOrderUpdateMulti on this builder then
     * returns value without a build().
     */
    public Service$ServerMessage$Builder setOrderUpdateMulti(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateMulti value) {
      copyOnWrite();
      instance.setOrderUpdateMulti(value);
      return this;
    }
    public Service$ServerMessage$Builder setOrderUpdateMulti(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateMulti$Builder builderForValue) {
      copyOnWrite();
      instance.setOrderUpdateMulti(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeOrderUpdateMulti(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateMulti value) {
      copyOnWrite();
      instance.mergeOrderUpdateMulti(value);
      return this;
    }
    /**
     * Clears the multi-update member in the current instance only; messages from earlier build()
     * calls keep theirs.
     */
    public Service$ServerMessage$Builder clearOrderUpdateMulti() {
      copyOnWrite();
      instance.clearOrderUpdateMulti();
      return this;
    }

    @Override
    public boolean hasOrderUpdateFailed() {
      return instance.hasOrderUpdateFailed();
    }
    /**
     * Reads the failed-update member from instance. It is a read only, so no copy happens.
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateFailed getOrderUpdateFailed() {
      return instance.getOrderUpdateFailed();
    }
    public Service$ServerMessage$Builder setOrderUpdateFailed(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateFailed value) {
      copyOnWrite();
      instance.setOrderUpdateFailed(value);
      return this;
    }
    public Service$ServerMessage$Builder setOrderUpdateFailed(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateFailed$Builder builderForValue) {
      copyOnWrite();
      instance.setOrderUpdateFailed(builderForValue.build());
      return this;
    }
    /**
     * Delegates to the message's mergeOrderUpdateFailed after copyOnWrite, keeping earlier builds
     * unchanged.
     */
    public Service$ServerMessage$Builder mergeOrderUpdateFailed(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateFailed value) {
      copyOnWrite();
      instance.mergeOrderUpdateFailed(value);
      return this;
    }
    public Service$ServerMessage$Builder clearOrderUpdateFailed() {
      copyOnWrite();
      instance.clearOrderUpdateFailed();
      return this;
    }

    @Override
    public boolean hasOrderUpdateStatus() {
      return instance.hasOrderUpdateStatus();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateStatus getOrderUpdateStatus() {
      return instance.getOrderUpdateStatus();
    }
    /**
     * Replaces the status member. Example: setOrderUpdateStatus(s1) then setOrderUpdateStatus(s2)
     * leaves s2, and getOrderUpdateStatus returns s2 at once.
     */
    public Service$ServerMessage$Builder setOrderUpdateStatus(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateStatus value) {
      copyOnWrite();
      instance.setOrderUpdateStatus(value);
      return this;
    }
    public Service$ServerMessage$Builder setOrderUpdateStatus(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateStatus$Builder builderForValue) {
      copyOnWrite();
      instance.setOrderUpdateStatus(builderForValue.build());
      return this;
    }
    /**
     * Merge rather than replace; the message's mergeOrderUpdateStatus decides how value combines
     * with what is stored.
     */
    public Service$ServerMessage$Builder mergeOrderUpdateStatus(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateStatus value) {
      copyOnWrite();
      instance.mergeOrderUpdateStatus(value);
      return this;
    }
    public Service$ServerMessage$Builder clearOrderUpdateStatus() {
      copyOnWrite();
      instance.clearOrderUpdateStatus();
      return this;
    }

    @Override
    public boolean hasOrderUpdateTrade() {
      return instance.hasOrderUpdateTrade();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTrade getOrderUpdateTrade() {
      return instance.getOrderUpdateTrade();
    }
    public Service$ServerMessage$Builder setOrderUpdateTrade(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTrade value) {
      copyOnWrite();
      instance.setOrderUpdateTrade(value);
      return this;
    }
    /**
     * The builder-taking overload builds tradeBuilder at call time and stores the result, the same
     * as passing that built value to the overload above.
     */
    public Service$ServerMessage$Builder setOrderUpdateTrade(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTrade$Builder builderForValue) {
      copyOnWrite();
      instance.setOrderUpdateTrade(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeOrderUpdateTrade(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTrade value) {
      copyOnWrite();
      instance.mergeOrderUpdateTrade(value);
      return this;
    }
    /**
     * Clears the trade member through the message after the usual copyOnWrite guard.
     */
    public Service$ServerMessage$Builder clearOrderUpdateTrade() {
      copyOnWrite();
      instance.clearOrderUpdateTrade();
      return this;
    }

    /**
     * Answers from the current instance. Like the other hasX methods, it is safe to call at any
     * point in a build sequence.
     */
    @Override
    public boolean hasOrderUpdateTradeLeg() {
      return instance.hasOrderUpdateTradeLeg();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg getOrderUpdateTradeLeg() {
      return instance.getOrderUpdateTradeLeg();
    }
    public Service$ServerMessage$Builder setOrderUpdateTradeLeg(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg value) {
      copyOnWrite();
      instance.setOrderUpdateTradeLeg(value);
      return this;
    }
    public Service$ServerMessage$Builder setOrderUpdateTradeLeg(
        com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder builderForValue) {
      copyOnWrite();
      instance.setOrderUpdateTradeLeg(builderForValue.build());
      return this;
    }
    /**
     * The merge copies first, then hands value to the message. With no prior build() the copy step
     * leaves instance as it is, and the merge acts in place.
     */
    public Service$ServerMessage$Builder mergeOrderUpdateTradeLeg(com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg value) {
      copyOnWrite();
      instance.mergeOrderUpdateTradeLeg(value);
      return this;
    }
    public Service$ServerMessage$Builder clearOrderUpdateTradeLeg() {
      copyOnWrite();
      instance.clearOrderUpdateTradeLeg();
      return this;
    }

    /**
     * The last member: its has check, like the others, reads instance without copying.
     */
    @Override
    public boolean hasCreateUdsResponse() {
      return instance.hasCreateUdsResponse();
    }
    @Override
    public com.melsanex.platform.service.cts.proto.Orderrouting$CreateUDSResponse getCreateUdsResponse() {
      return instance.getCreateUdsResponse();
    }
    public Service$ServerMessage$Builder setCreateUdsResponse(com.melsanex.platform.service.cts.proto.Orderrouting$CreateUDSResponse value) {
      copyOnWrite();
      instance.setCreateUdsResponse(value);
      return this;
    }
    /**
     * Stores the result of builderForValue.build() as the CreateUdsResponse member. This builder
     * keeps no link to builderForValue afterwards.
     */
    public Service$ServerMessage$Builder setCreateUdsResponse(
        com.melsanex.platform.service.cts.proto.Orderrouting$CreateUDSResponse$Builder builderForValue) {
      copyOnWrite();
      instance.setCreateUdsResponse(builderForValue.build());
      return this;
    }
    public Service$ServerMessage$Builder mergeCreateUdsResponse(com.melsanex.platform.service.cts.proto.Orderrouting$CreateUDSResponse value) {
      copyOnWrite();
      instance.mergeCreateUdsResponse(value);
      return this;
    }
    /**
     * Last mutator in the class. It follows the same copy, delegate, return-this sequence as every
     * other mutator above.
     */
    public Service$ServerMessage$Builder clearCreateUdsResponse() {
      copyOnWrite();
      instance.clearCreateUdsResponse();
      return this;
    }
}
