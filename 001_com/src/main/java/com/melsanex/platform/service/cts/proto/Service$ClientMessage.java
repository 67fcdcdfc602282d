package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Service$ClientMessage extends
        GeneratedMessageLite<Service$ClientMessage, Service$ClientMessage$Builder> implements
        Service$ClientMessageOrBuilder {
    private Service$ClientMessage() {
    }

    private int payloadCase_ = 0;
    private Object payload_;

    @Override
    public Service$ClientMessage$PayloadCase getPayloadCase() {
        return Service$ClientMessage$PayloadCase.forNumber(payloadCase_);
    }

    final void clearPayload() {
        payloadCase_ = 0;
        payload_ = null;
    }

    public static final int HEARTBEAT_FIELD_NUMBER = 1;

    @Override
    public boolean hasHeartbeat() {
        return payloadCase_ == 1;
    }

    @Override
    public Service$Heartbeat getHeartbeat() {
        if (payloadCase_ == 1) {
            return (Service$Heartbeat) payload_;
        }
        return Service$Heartbeat.getDefaultInstance();
    }

    final void setHeartbeat(Service$Heartbeat value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 1;
    }

    final void mergeHeartbeat(Service$Heartbeat value) {
        value.getClass();
        if (payloadCase_ == 1
                && payload_ != Service$Heartbeat.getDefaultInstance()) {
            payload_ = Service$Heartbeat.newBuilder((Service$Heartbeat) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 1;
    }

    final void clearHeartbeat() {
        if (payloadCase_ == 1) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int LOGIN_REQUEST_FIELD_NUMBER = 2;

    @Override
    public boolean hasLoginRequest() {
        return payloadCase_ == 2;
    }

    @Override
    public Auth$LoginRequest getLoginRequest() {
        if (payloadCase_ == 2) {
            return (Auth$LoginRequest) payload_;
        }
        return Auth$LoginRequest.getDefaultInstance();
    }

    final void setLoginRequest(Auth$LoginRequest value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 2;
    }

    final void mergeLoginRequest(Auth$LoginRequest value) {
        value.getClass();
        if (payloadCase_ == 2
                && payload_ != Auth$LoginRequest.getDefaultInstance()) {
            payload_ = Auth$LoginRequest.newBuilder((Auth$LoginRequest) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 2;
    }

    final void clearLoginRequest() {
        if (payloadCase_ == 2) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int AUTHENTICATION_TOKEN_REQUEST_FIELD_NUMBER = 3;

    @Override
    public boolean hasAuthenticationTokenRequest() {
        return payloadCase_ == 3;
    }

    @Override
    public Auth$AuthenticationTokenRequest getAuthenticationTokenRequest() {
        if (payloadCase_ == 3) {
            return (Auth$AuthenticationTokenRequest) payload_;
        }
        return Auth$AuthenticationTokenRequest.getDefaultInstance();
    }

    final void setAuthenticationTokenRequest(Auth$AuthenticationTokenRequest value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 3;
    }

    final void mergeAuthenticationTokenRequest(Auth$AuthenticationTokenRequest value) {
        value.getClass();
        if (payloadCase_ == 3
                && payload_ != Auth$AuthenticationTokenRequest.getDefaultInstance()) {
            payload_ = Auth$AuthenticationTokenRequest.newBuilder((Auth$AuthenticationTokenRequest) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 3;
    }

    final void clearAuthenticationTokenRequest() {
        if (payloadCase_ == 3) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int MARKET_DEPTH_SUBSCRIBE_FIELD_NUMBER = 100;

    @Override
    public boolean hasMarketDepthSubscribe() {
        return payloadCase_ == 100;
    }

    @Override
    public Market$MarketDepthSubscribe getMarketDepthSubscribe() {
        if (payloadCase_ == 100) {
            return (Market$MarketDepthSubscribe) payload_;
        }
        return Market$MarketDepthSubscribe.getDefaultInstance();
    }

    final void setMarketDepthSubscribe(Market$MarketDepthSubscribe value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 100;
    }

    final void mergeMarketDepthSubscribe(Market$MarketDepthSubscribe value) {
        value.getClass();
        if (payloadCase_ == 100
                && payload_ != Market$MarketDepthSubscribe.getDefaultInstance()) {
            payload_ = Market$MarketDepthSubscribe.newBuilder((Market$MarketDepthSubscribe) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 100;
    }

    final void clearMarketDepthSubscribe() {
        if (payloadCase_ == 100) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int MARKET_BY_ORDER_SUBSCRIBE_FIELD_NUMBER = 101;

    @Override
    public boolean hasMarketByOrderSubscribe() {
        return payloadCase_ == 101;
    }

    @Override
    public Market$MarketByOrderSubscribe getMarketByOrderSubscribe() {
        if (payloadCase_ == 101) {
            return (Market$MarketByOrderSubscribe) payload_;
        }
        return Market$MarketByOrderSubscribe.getDefaultInstance();
    }

    final void setMarketByOrderSubscribe(Market$MarketByOrderSubscribe value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 101;
    }

    final void mergeMarketByOrderSubscribe(Market$MarketByOrderSubscribe value) {
        value.getClass();
        if (payloadCase_ == 101
                && payload_ != Market$MarketByOrderSubscribe.getDefaultInstance()) {
            payload_ = Market$MarketByOrderSubscribe.newBuilder((Market$MarketByOrderSubscribe) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 101;
    }

    final void clearMarketByOrderSubscribe() {
        if (payloadCase_ == 101) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int ACCOUNT_SUBSCRIBE_FIELD_NUMBER = 200;

    @Override
    public boolean hasAccountSubscribe() {
        return payloadCase_ == 200;
    }

    @Override
    public Account$AccountSubscribe getAccountSubscribe() {
        if (payloadCase_ == 200) {
            return (Account$AccountSubscribe) payload_;
        }
        return Account$AccountSubscribe.getDefaultInstance();
    }

    final void setAccountSubscribe(Account$AccountSubscribe value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 200;
    }

    final void mergeAccountSubscribe(Account$AccountSubscribe value) {
        value.getClass();
        if (payloadCase_ == 200
                && payload_ != Account$AccountSubscribe.getDefaultInstance()) {
            payload_ = Account$AccountSubscribe.newBuilder((Account$AccountSubscribe) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 200;
    }

    final void clearAccountSubscribe() {
        if (payloadCase_ == 200) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int ORDER_SUBMIT_FIELD_NUMBER = 300;

    @Override
    public boolean hasOrderSubmit() {
        return payloadCase_ == 300;
    }

    @Override
    public Orderrouting$OrderSubmit getOrderSubmit() {
        if (payloadCase_ == 300) {
            return (Orderrouting$OrderSubmit) payload_;
        }
        return Orderrouting$OrderSubmit.getDefaultInstance();
    }

    final void setOrderSubmit(Orderrouting$OrderSubmit value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 300;
    }

    final void mergeOrderSubmit(Orderrouting$OrderSubmit value) {
        value.getClass();
        if (payloadCase_ == 300
                && payload_ != Orderrouting$OrderSubmit.getDefaultInstance()) {
            payload_ = Orderrouting$OrderSubmit.newBuilder((Orderrouting$OrderSubmit) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 300;
    }

    final void clearOrderSubmit() {
        if (payloadCase_ == 300) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int ORDER_REVISE_FIELD_NUMBER = 301;

    @Override
    public boolean hasOrderRevise() {
        return payloadCase_ == 301;
    }

    @Override
    public Orderrouting$OrderRevise getOrderRevise() {
        if (payloadCase_ == 301) {
            return (Orderrouting$OrderRevise) payload_;
        }
        return Orderrouting$OrderRevise.getDefaultInstance();
    }

    final void setOrderRevise(Orderrouting$OrderRevise value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 301;
    }

    final void mergeOrderRevise(Orderrouting$OrderRevise value) {
        value.getClass();
        if (payloadCase_ == 301
                && payload_ != Orderrouting$OrderRevise.getDefaultInstance()) {
            payload_ = Orderrouting$OrderRevise.newBuilder((Orderrouting$OrderRevise) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 301;
    }

    final void clearOrderRevise() {
        if (payloadCase_ == 301) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int ORDER_PULL_FIELD_NUMBER = 302;

    @Override
    public boolean hasOrderPull() {
        return payloadCase_ == 302;
    }

    @Override
    public Orderrouting$OrderPull getOrderPull() {
        if (payloadCase_ == 302) {
            return (Orderrouting$OrderPull) payload_;
        }
        return Orderrouting$OrderPull.getDefaultInstance();
    }

    final void setOrderPull(Orderrouting$OrderPull value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 302;
    }

    final void mergeOrderPull(Orderrouting$OrderPull value) {
        value.getClass();
        if (payloadCase_ == 302
                && payload_ != Orderrouting$OrderPull.getDefaultInstance()) {
            payload_ = Orderrouting$OrderPull.newBuilder((Orderrouting$OrderPull) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 302;
    }

    final void clearOrderPull() {
        if (payloadCase_ == 302) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static final int CREATE_UDS_FIELD_NUMBER = 340;

    @Override
    public boolean hasCreateUds() {
        return payloadCase_ == 340;
    }

    @Override
    public Orderrouting$CreateUDS getCreateUds() {
        if (payloadCase_ == 340) {
            return (Orderrouting$CreateUDS) payload_;
        }
        return Orderrouting$CreateUDS.getDefaultInstance();
    }

    final void setCreateUds(Orderrouting$CreateUDS value) {
        value.getClass();
        payload_ = value;
        payloadCase_ = 340;
    }

    final void mergeCreateUds(Orderrouting$CreateUDS value) {
        value.getClass();
        if (payloadCase_ == 340
                && payload_ != Orderrouting$CreateUDS.getDefaultInstance()) {
            payload_ = Orderrouting$CreateUDS.newBuilder((Orderrouting$CreateUDS) payload_)
                    .mergeFrom(value).buildPartial();
        } else {
            payload_ = value;
        }
        payloadCase_ = 340;
    }

    final void clearCreateUds() {
        if (payloadCase_ == 340) {
            payloadCase_ = 0;
            payload_ = null;
        }
    }

    public static Service$ClientMessage parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Service$ClientMessage parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Service$ClientMessage parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Service$ClientMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Service$ClientMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Service$ClientMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Service$ClientMessage parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Service$ClientMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Service$ClientMessage parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Service$ClientMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Service$ClientMessage parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Service$ClientMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Service$ClientMessage$Builder newBuilder() {
        return (Service$ClientMessage$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Service$ClientMessage$Builder newBuilder(Service$ClientMessage prototype) {
        return (Service$ClientMessage$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Service$ClientMessage();
            }
            case NEW_BUILDER: {
                return new Service$ClientMessage$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "payload_",
                        "payloadCase_",
                        Service$Heartbeat.class,
                        Auth$LoginRequest.class,
                        Auth$AuthenticationTokenRequest.class,
                        Market$MarketDepthSubscribe.class,
                        Market$MarketByOrderSubscribe.class,
                        Account$AccountSubscribe.class,
                        Orderrouting$OrderSubmit.class,
                        Orderrouting$OrderRevise.class,
                        Orderrouting$OrderPull.class,
                        Orderrouting$CreateUDS.class,
                };
                String info =
                        "\u0000\n" +
                                "\u0001\u0000\u0001\u0154\n" +
                                "\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000\u0003<\u0000d<\u0000e<\u0000\u00c8<\u0000\u012c<\u0000" +
                                "\u012d<\u0000\u012e<\u0000\u0154<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Lazily created once, double-checked under the class lock
                Parser<Service$ClientMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (Service$ClientMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Service$ClientMessage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            default:
                throw null;
        }
    }

    static final Service$ClientMessage DEFAULT_INSTANCE;

    static {
        Service$ClientMessage defaultInstance = new Service$ClientMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Service$ClientMessage.class, defaultInstance);
    }

    public static Service$ClientMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Service$ClientMessage> PARSER;

    public static Parser<Service$ClientMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
