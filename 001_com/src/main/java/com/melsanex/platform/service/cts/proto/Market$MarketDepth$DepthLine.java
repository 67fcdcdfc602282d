package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Market$MarketDepth$DepthLine extends GeneratedMessageLite<Market$MarketDepth$DepthLine, Market$MarketDepth$DepthLine$Builder> implements Market$MarketDepth$DepthLineOrBuilder {

    public static final int PRICE_FIELD_NUMBER = 1;
    private int bitField0_;
    private PriceOuterClass$Price price_;
    public static final int VOLUME_FIELD_NUMBER = 2;
    private int volume_;
    public static final int NUM_ORDERS_FIELD_NUMBER = 3;
    private int numOrders_;
    static final Market$MarketDepth$DepthLine DEFAULT_INSTANCE = new Market$MarketDepth$DepthLine();
    private static volatile Parser<Market$MarketDepth$DepthLine> PARSER;

    private Market$MarketDepth$DepthLine() {
        super();
    }

    public boolean hasPrice() {
        return (bitField0_ & 0x00000001) != 0;
    }

    public PriceOuterClass$Price getPrice() {
        return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
    }

    final void setPrice(PriceOuterClass$Price value) {
        Objects.requireNonNull(value);
        this.price_ = value;
        bitField0_ |= 0x00000001;
    }

    final void mergePrice(PriceOuterClass$Price value) {
        Objects.requireNonNull(value);
        if (this.price_ != null && this.price_ != PriceOuterClass$Price.getDefaultInstance()) {
            this.price_ = PriceOuterClass$Price.newBuilder(this.price_).mergeFrom(value).buildPartial();
        } else {
            this.price_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    final void clearPrice() {
        this.price_ = null;
        bitField0_ &= ~0x00000001;
    }

    public int getVolume() {
        return volume_;
    }

    final void setVolume(int value) {
        this.volume_ = value;
    }

    final void clearVolume() {
        this.volume_ = 0;
    }

    public int getNumOrders() {
        return numOrders_;
    }

    final void setNumOrders(int value) {
        this.numOrders_ = value;
    }

    final void clearNumOrders() {
        this.numOrders_ = 0;
    }

    public static Market$MarketDepth$DepthLine parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Market$MarketDepth$DepthLine parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Market$MarketDepth$DepthLine parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Market$MarketDepth$DepthLine parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Market$MarketDepth$DepthLine parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Market$MarketDepth$DepthLine parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Market$MarketDepth$DepthLine parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Market$MarketDepth$DepthLine parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Market$MarketDepth$DepthLine parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Market$MarketDepth$DepthLine parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Market$MarketDepth$DepthLine parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Market$MarketDepth$DepthLine parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Market$MarketDepth$DepthLine$Builder newBuilder() {
        return (Market$MarketDepth$DepthLine$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Market$MarketDepth$DepthLine$Builder newBuilder(Market$MarketDepth$DepthLine prototype) {
        return (Market$MarketDepth$DepthLine$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Market$MarketDepth$DepthLine();
            case NEW_BUILDER:
                return new Market$MarketDepth$DepthLine$Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"bitField0_", "price_", "volume_", "numOrders_"};
                String info = "\0\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\u1009\0\u0002\u0004\u0003\u0004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Market$MarketDepth$DepthLine> parser = PARSER;
                if (parser == null) {
                    synchronized (Market$MarketDepth$DepthLine.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    public static Market$MarketDepth$DepthLine getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Market$MarketDepth$DepthLine> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(Market$MarketDepth$DepthLine.class, DEFAULT_INSTANCE);
    }
}
