/*
 * Read-only view of a client message whose payload carries one of ten alternatives, such as a
 * heartbeat, a login request, a market or account subscription, or an order action.
 * Service$ClientMessage implements it and keeps one case number to decide which of these accessors
 * reports a value.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Service$ClientMessageOrBuilder extends
        MessageLiteOrBuilder {

    boolean hasHeartbeat();

    Service$Heartbeat getHeartbeat();

    boolean hasLoginRequest();

    Auth$LoginRequest getLoginRequest();

    boolean hasAuthenticationTokenRequest();

    Auth$AuthenticationTokenRequest getAuthenticationTokenRequest();

    boolean hasMarketDepthSubscribe();

    Market$MarketDepthSubscribe getMarketDepthSubscribe();

    boolean hasMarketByOrderSubscribe();

    Market$MarketByOrderSubscribe getMarketByOrderSubscribe();

    boolean hasAccountSubscribe();

    Account$AccountSubscribe getAccountSubscribe();

    boolean hasOrderSubmit();

    Orderrouting$OrderSubmit getOrderSubmit();

    boolean hasOrderRevise();

    Orderrouting$OrderRevise getOrderRevise();

    boolean hasOrderPull();

    Orderrouting$OrderPull getOrderPull();

    boolean hasCreateUds();

    Orderrouting$CreateUDS getCreateUds();

    /**
     * In Service$ClientMessage, each hasX returns true only when this case matches that field's
     * number (for example 300 for an order submit), and getX otherwise returns that type's default
     * instance.
     */
    public Service$ClientMessage$PayloadCase getPayloadCase();
}
