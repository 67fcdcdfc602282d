package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Market$MarketDepthSubscribeReject extends GeneratedMessageLite<Market$MarketDepthSubscribeReject, Market$MarketDepthSubscribeReject$Builder> implements Market$MarketDepthSubscribeRejectOrBuilder {
    private int bitField0_;
    public static final int MARKET_ID_FIELD_NUMBER = 1;
    private String marketId_ = "";
    public static final int TIME_FIELD_NUMBER = 2;
    private Timestamp time_;
    public static final int MODE_FIELD_NUMBER = 3;
    private int mode_;
    static final Market$MarketDepthSubscribeReject DEFAULT_INSTANCE = new Market$MarketDepthSubscribeReject();
    private static volatile Parser<Market$MarketDepthSubscribeReject> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(Market$MarketDepthSubscribeReject.class, DEFAULT_INSTANCE);
    }

    private Market$MarketDepthSubscribeReject() {
    }

    @Override
    public String getMarketId() {
        return this.marketId_;
    }

    @Override
    public ByteString getMarketIdBytes() {
        return ByteString.copyFromUtf8(this.marketId_);
    }

    final void setMarketId(String string) {
        string.getClass();
        this.marketId_ = string;
    }

    final void clearMarketId() {
        this.marketId_ = Market$MarketDepthSubscribeReject.getDefaultInstance().getMarketId();
    }

    final void setMarketIdBytes(ByteString byteString) {
        Market$MarketDepthSubscribeReject.checkByteStringIsUtf8(byteString);
        this.marketId_ = byteString.toStringUtf8();
    }

    @Override
    public boolean hasTime() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public Timestamp getTime() {
        if (this.time_ == null) {
            return Timestamp.getDefaultInstance();
        }
        return this.time_;
    }

    final void setTime(Timestamp timestamp) {
        ((Object)timestamp).getClass();
        this.time_ = timestamp;
        this.bitField0_ |= 1;
    }

    final void mergeTime(Timestamp timestamp) {
        ((Object)timestamp).getClass();
        if (this.time_ != null && this.time_ != Timestamp.getDefaultInstance()) {
            this.time_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.time_).mergeFrom(timestamp)).buildPartial();
        } else {
            this.time_ = timestamp;
        }
        this.bitField0_ |= 1;
    }

    final void clearTime() {
        this.time_ = null;
        this.bitField0_ &= ~1;
    }

    @Override
    public int getModeValue() {
        return this.mode_;
    }

    @Override
    public Enums$MarketMode getMode() {
        Enums$MarketMode mode = Enums$MarketMode.forNumber(this.mode_);
        return mode == null ? Enums$MarketMode.UNRECOGNIZED : mode;
    }

    final void setModeValue(int n) {
        this.mode_ = n;
    }

    final void setMode(Enums$MarketMode mode) {
        this.mode_ = mode.getNumber();
    }

    final void clearMode() {
        this.mode_ = 0;
    }

    public static Market$MarketDepthSubscribeReject parseFrom(ByteBuffer byteBuffer) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(ByteString byteString) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(byte[] bytes) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(InputStream inputStream) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Market$MarketDepthSubscribeReject parseDelimitedFrom(InputStream inputStream) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Market$MarketDepthSubscribeReject parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(CodedInputStream codedInputStream) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Market$MarketDepthSubscribeReject parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
        return (Market$MarketDepthSubscribeReject)Market$MarketDepthSubscribeReject.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Market$MarketDepthSubscribeReject$Builder newBuilder() {
        return (Market$MarketDepthSubscribeReject$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Market$MarketDepthSubscribeReject$Builder newBuilder(Market$MarketDepthSubscribeReject reject) {
        return (Market$MarketDepthSubscribeReject$Builder)DEFAULT_INSTANCE.createBuilder(reject);
    }

    protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new Market$MarketDepthSubscribeReject();
            }
            case NEW_BUILDER: {
                return new Market$MarketDepthSubscribeReject$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"bitField0_", "marketId_", "time_", "mode_"};
                return Market$MarketDepthSubscribeReject.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u1009\u0000\u0003\f", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Market$MarketDepthSubscribeReject> parser = PARSER;
                if (parser == null) {
                    synchronized (Market$MarketDepthSubscribeReject.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessageLite$DefaultInstanceBasedParser<Market$MarketDepthSubscribeReject>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
        }
        throw null;
    }

    public static Market$MarketDepthSubscribeReject getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Market$MarketDepthSubscribeReject> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
