/*
 * Builds a Service$ClientMessage whose payload holds one of ten request kinds: heartbeat, login,
 * authentication token, two market-data subscriptions, account subscription, and order submit,
 * revise, pull and create-UDS. Every reader forwards straight to the wrapped instance. Every
 * mutator first calls copyOnWrite, then forwards to the matching method on that instance, and
 * returns this so calls can be chained. Each payload kind has the same shape: has/get readers, a
 * set taking a message, a set taking a nested builder, a merge and a clear. getPayloadCase reports
 * which kind is currently held.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

public  final class Service$ClientMessage$Builder extends
    GeneratedMessageLite$Builder implements
    Service$ClientMessageOrBuilder {
  Service$ClientMessage$Builder() {
    // Starts from the shared DEFAULT_INSTANCE; the first copyOnWrite in any mutator gives this
    // builder its own copy, so mutations never land on the shared default.
    super(Service$ClientMessage.DEFAULT_INSTANCE);
  }

  /**
   * @return The payload case.
   */
  @Override
  public Service$ClientMessage$PayloadCase
      getPayloadCase() {
    // Reads skip copyOnWrite because they leave the instance untouched; on a fresh builder the
    // answer comes from DEFAULT_INSTANCE itself.
    return ((Service$ClientMessage) instance).getPayloadCase();
  }

  public Service$ClientMessage$Builder clearPayload() {
    // copyOnWrite must run before the delegated call: if build() has already handed out the
    // current instance, changing it in place would also change that returned message.
    copyOnWrite();
    ((Service$ClientMessage) instance).clearPayload();
    return this;
  }

  /**
   * @return Whether the heartbeat field is set.
   */
  @Override
  public boolean hasHeartbeat() {
    return ((Service$ClientMessage) instance).hasHeartbeat();
  }
  /**
   * @return The heartbeat.
   */
  @Override
  public Service$Heartbeat getHeartbeat() {
    return ((Service$ClientMessage) instance).getHeartbeat();
  }
  /**
   * This overload hands the given message object to the instance, while the overload below first
   * turns a builder into a message.
   */
  public Service$ClientMessage$Builder setHeartbeat(Service$Heartbeat value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setHeartbeat(value);
    return this;
    }
  public Service$ClientMessage$Builder setHeartbeat(
      Service$Heartbeat$Builder builderForValue) {
    // build() runs now, so the payload is a snapshot; edits made to builderForValue afterwards do
    // not reach this message. The cast narrows build()'s return type to Service$Heartbeat.
    copyOnWrite();
    ((Service$ClientMessage) instance).setHeartbeat((Service$Heartbeat) builderForValue.build());
    return this;
  }
  /**
   * Delegates to the instance's mergeHeartbeat rather than setHeartbeat, so the message decides
   * how the incoming value combines with any heartbeat already held.
   */
  public Service$ClientMessage$Builder mergeHeartbeat(Service$Heartbeat value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeHeartbeat(value);
    return this;
  }
  /**
   * Clearing is a mutation too, so it still needs copyOnWrite first.
   */
  public Service$ClientMessage$Builder clearHeartbeat() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearHeartbeat();
    return this;
  }

  /**
   * @return Whether the loginRequest field is set.
   */
  @Override
  public boolean hasLoginRequest() {
    return ((Service$ClientMessage) instance).hasLoginRequest();
  }
  /**
   * @return The loginRequest.
   */
  @Override
  public Auth$LoginRequest getLoginRequest() {
    return ((Service$ClientMessage) instance).getLoginRequest();
  }
  /**
   * Login request payload, following the heartbeat pattern: each mutator copies before delegating
   * and returns this.
   */
  public Service$ClientMessage$Builder setLoginRequest(Auth$LoginRequest value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setLoginRequest(value);
    return this;
    }
  public Service$ClientMessage$Builder setLoginRequest(
      Auth$LoginRequest$Builder builderForValue) {
    // As with heartbeat, the nested builder is built at this call, and later changes to it are not
    // seen here.
    copyOnWrite();
    ((Service$ClientMessage) instance).setLoginRequest((Auth$LoginRequest) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeLoginRequest(Auth$LoginRequest value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeLoginRequest(value);
    return this;
  }
  public Service$ClientMessage$Builder clearLoginRequest() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearLoginRequest();
    return this;
  }

  /**
   * @return Whether the authenticationTokenRequest field is set.
   */
  @Override
  public boolean hasAuthenticationTokenRequest() {
    return ((Service$ClientMessage) instance).hasAuthenticationTokenRequest();
  }
  /**
   * @return The authenticationTokenRequest.
   */
  @Override
  public Auth$AuthenticationTokenRequest getAuthenticationTokenRequest() {
    return ((Service$ClientMessage) instance).getAuthenticationTokenRequest();
  }
  /**
   * Authentication token request payload, using the same copy-then-delegate steps.
   */
  public Service$ClientMessage$Builder setAuthenticationTokenRequest(Auth$AuthenticationTokenRequest value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setAuthenticationTokenRequest(value);
    return this;
    }
  public Service$ClientMessage$Builder setAuthenticationTokenRequest(
      Auth$AuthenticationTokenRequest$Builder builderForValue) {
    // The builder overload spans two lines only for length; builderForValue is still built before
    // the instance is touched.
    copyOnWrite();
    ((Service$ClientMessage) instance)
        .setAuthenticationTokenRequest((Auth$AuthenticationTokenRequest) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeAuthenticationTokenRequest(Auth$AuthenticationTokenRequest value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeAuthenticationTokenRequest(value);
    return this;
  }
  public Service$ClientMessage$Builder clearAuthenticationTokenRequest() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearAuthenticationTokenRequest();
    return this;
  }

  // -------------------------------------------------------------------- //
  //  Market Data                                                         //
  // -------------------------------------------------------------------- //

  @Override
  public boolean hasMarketDepthSubscribe() {
    // Market-data readers do not copy; they report on whatever instance is current, including the
    // default one before any mutation.
    return ((Service$ClientMessage) instance).hasMarketDepthSubscribe();
  }
  @Override
  public Market$MarketDepthSubscribe getMarketDepthSubscribe() {
    return ((Service$ClientMessage) instance).getMarketDepthSubscribe();
  }
  public Service$ClientMessage$Builder setMarketDepthSubscribe(Market$MarketDepthSubscribe value) {
    // Market depth subscription setter; without copyOnWrite here, a message already returned by
    // build() would silently gain this subscription.
    copyOnWrite();
    ((Service$ClientMessage) instance).setMarketDepthSubscribe(value);
    return this;
    }
  public Service$ClientMessage$Builder setMarketDepthSubscribe(
      Market$MarketDepthSubscribe$Builder builderForValue) {
    // Built at call time: the subscription captured is the builder's state at this moment.
    copyOnWrite();
    ((Service$ClientMessage) instance).setMarketDepthSubscribe((Market$MarketDepthSubscribe) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeMarketDepthSubscribe(Market$MarketDepthSubscribe value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeMarketDepthSubscribe(value);
    return this;
  }
  public Service$ClientMessage$Builder clearMarketDepthSubscribe() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearMarketDepthSubscribe();
    return this;
  }

  @Override
  public boolean hasMarketByOrderSubscribe() {
    // Market-by-order subscription payload, with the same reader and mutator shape as market
    // depth.
    return ((Service$ClientMessage) instance).hasMarketByOrderSubscribe();
  }
  @Override
  public Market$MarketByOrderSubscribe getMarketByOrderSubscribe() {
    return ((Service$ClientMessage) instance).getMarketByOrderSubscribe();
  }
  public Service$ClientMessage$Builder setMarketByOrderSubscribe(Market$MarketByOrderSubscribe value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setMarketByOrderSubscribe(value);
    return this;
    }
  public Service$ClientMessage$Builder setMarketByOrderSubscribe(
      Market$MarketByOrderSubscribe$Builder builderForValue) {
    // Snapshot via build(), as with the other builder overloads.
    copyOnWrite();
    ((Service$ClientMessage) instance).setMarketByOrderSubscribe((Market$MarketByOrderSubscribe) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeMarketByOrderSubscribe(Market$MarketByOrderSubscribe value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeMarketByOrderSubscribe(value);
    return this;
  }
  public Service$ClientMessage$Builder clearMarketByOrderSubscribe() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearMarketByOrderSubscribe();
    return this;
  }

  // -------------------------------------------------------------------- //
  //  Accounts                                                             //
  // -------------------------------------------------------------------- //

  @Override
  public boolean hasAccountSubscribe() {
    // Account subscription payload; its readers delegate directly, and its mutators copy first.
    return ((Service$ClientMessage) instance).hasAccountSubscribe();
  }
  @Override
  public Account$AccountSubscribe getAccountSubscribe() {
    return ((Service$ClientMessage) instance).getAccountSubscribe();
  }
  public Service$ClientMessage$Builder setAccountSubscribe(Account$AccountSubscribe value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setAccountSubscribe(value);
    return this;
    }
  public Service$ClientMessage$Builder setAccountSubscribe(
      Account$AccountSubscribe$Builder builderForValue) {
    // The nested account builder is built before it is passed on, so this message keeps its own
    // value.
    copyOnWrite();
    ((Service$ClientMessage) instance).setAccountSubscribe((Account$AccountSubscribe) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeAccountSubscribe(Account$AccountSubscribe value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeAccountSubscribe(value);
    return this;
  }
  public Service$ClientMessage$Builder clearAccountSubscribe() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearAccountSubscribe();
    return this;
  }

  @Override
  public boolean hasOrderSubmit() {
    // Order routing payloads start here: submit, revise, pull and create-UDS each follow the same
    // copy-then-delegate pattern.
    return ((Service$ClientMessage) instance).hasOrderSubmit();
  }
  @Override
  public Orderrouting$OrderSubmit getOrderSubmit() {
    return ((Service$ClientMessage) instance).getOrderSubmit();
  }
  public Service$ClientMessage$Builder setOrderSubmit(Orderrouting$OrderSubmit value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setOrderSubmit(value);
    return this;
    }
  public Service$ClientMessage$Builder setOrderSubmit(
      Orderrouting$OrderSubmit$Builder builderForValue) {
    // The order built from builderForValue is fixed at this point; changing that builder later
    // does not amend the submitted order in this message.
    copyOnWrite();
    ((Service$ClientMessage) instance).setOrderSubmit((Orderrouting$OrderSubmit) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeOrderSubmit(Orderrouting$OrderSubmit value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeOrderSubmit(value);
    return this;
  }
  public Service$ClientMessage$Builder clearOrderSubmit() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearOrderSubmit();
    return this;
  }

  @Override
  public boolean hasOrderRevise() {
    return ((Service$ClientMessage) instance).hasOrderRevise();
  }
  @Override
  public Orderrouting$OrderRevise getOrderRevise() {
    return ((Service$ClientMessage) instance).getOrderRevise();
  }
  public Service$ClientMessage$Builder setOrderRevise(Orderrouting$OrderRevise value) {
    // Order revise setter; copyOnWrite keeps any previously built message unchanged.
    copyOnWrite();
    ((Service$ClientMessage) instance).setOrderRevise(value);
    return this;
    }
  public Service$ClientMessage$Builder setOrderRevise(
      Orderrouting$OrderRevise$Builder builderForValue) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setOrderRevise((Orderrouting$OrderRevise) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeOrderRevise(Orderrouting$OrderRevise value) {
    // Merge for revise goes through the instance's own merge routine, like the other payload
    // kinds.
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeOrderRevise(value);
    return this;
  }
  public Service$ClientMessage$Builder clearOrderRevise() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearOrderRevise();
    return this;
  }

  @Override
  public boolean hasOrderPull() {
    return ((Service$ClientMessage) instance).hasOrderPull();
  }
  @Override
  public Orderrouting$OrderPull getOrderPull() {
    return ((Service$ClientMessage) instance).getOrderPull();
  }
  public Service$ClientMessage$Builder setOrderPull(Orderrouting$OrderPull value) {
    // Order pull setter, copying before it delegates, as every mutator does.
    copyOnWrite();
    ((Service$ClientMessage) instance).setOrderPull(value);
    return this;
    }
  public Service$ClientMessage$Builder setOrderPull(
      Orderrouting$OrderPull$Builder builderForValue) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setOrderPull((Orderrouting$OrderPull) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeOrderPull(Orderrouting$OrderPull value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeOrderPull(value);
    return this;
  }
  public Service$ClientMessage$Builder clearOrderPull() {
    // Clears only through the instance's clearOrderPull; clearPayload above is the general reset
    // for the payload.
    copyOnWrite();
    ((Service$ClientMessage) instance).clearOrderPull();
    return this;
  }

  @Override
  public boolean hasCreateUds() {
    return ((Service$ClientMessage) instance).hasCreateUds();
  }
  @Override
  public Orderrouting$CreateUDS getCreateUds() {
    return ((Service$ClientMessage) instance).getCreateUds();
  }
  /**
   * Create-UDS payload, the last of the ten kinds, with the same set, merge and clear trio.
   */
  public Service$ClientMessage$Builder setCreateUds(Orderrouting$CreateUDS value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).setCreateUds(value);
    return this;
    }
  public Service$ClientMessage$Builder setCreateUds(
      Orderrouting$CreateUDS$Builder builderForValue) {
    // Builder overload: builds once here and casts to Orderrouting$CreateUDS.
    copyOnWrite();
    ((Service$ClientMessage) instance).setCreateUds((Orderrouting$CreateUDS) builderForValue.build());
    return this;
  }
  public Service$ClientMessage$Builder mergeCreateUds(Orderrouting$CreateUDS value) {
    copyOnWrite();
    ((Service$ClientMessage) instance).mergeCreateUds(value);
    return this;
  }
  public Service$ClientMessage$Builder clearCreateUds() {
    copyOnWrite();
    ((Service$ClientMessage) instance).clearCreateUds();
    // Returning this lets a chain of setters end in build(), like every other mutator in this
    // builder.
    return this;
  }
}
