package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class MarketModeOuterClass$MarketMode extends
        GeneratedMessageLite<MarketModeOuterClass$MarketMode, MarketModeOuterClass$MarketMode$Builder>
        implements MarketModeOuterClass$MarketModeOrBuilder {

    // Presence bits of the optional fields
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    public static final int MARKET_MODE_FIELD_NUMBER = 154106;
    private String marketMode_;
    public static final int HALT_REASON_FIELD_NUMBER = 154838;
    private String haltReason_;
    public static final int TRADE_DATE_FIELD_NUMBER = 100016;
    private String tradeDate_;
    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;

    private MarketModeOuterClass$MarketMode() {
        symbol_ = "";
        exchange_ = "";
        marketMode_ = "";
        haltReason_ = "";
        tradeDate_ = "";
    }

    @Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    @Override
    public int getTemplateId() {
        return templateId_;
    }

    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }

    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    @Override
    public boolean hasSymbol() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public String getSymbol() {
        return symbol_;
    }

    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(symbol_);
    }

    final void setSymbol(String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        symbol_ = value;
    }

    final void clearSymbol() {
        bitField0_ = (bitField0_ & ~0x00000002);
        symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString value) {
        symbol_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    @Override
    public boolean hasExchange() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    @Override
    public String getExchange() {
        return exchange_;
    }

    @Override
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(exchange_);
    }

    final void setExchange(String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        exchange_ = value;
    }

    final void clearExchange() {
        bitField0_ = (bitField0_ & ~0x00000004);
        exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString value) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    @Override
    public boolean hasMarketMode() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    @Override
    public String getMarketMode() {
        return marketMode_;
    }

    @Override
    public ByteString getMarketModeBytes() {
        return ByteString.copyFromUtf8(marketMode_);
    }

    final void setMarketMode(String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        marketMode_ = value;
    }

    final void clearMarketMode() {
        bitField0_ = (bitField0_ & ~0x00000008);
        marketMode_ = getDefaultInstance().getMarketMode();
    }

    final void setMarketModeBytes(ByteString value) {
        marketMode_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }

    @Override
    public boolean hasHaltReason() {
        return ((bitField0_ & 0x00000010) != 0);
    }

    @Override
    public String getHaltReason() {
        return haltReason_;
    }

    @Override
    public ByteString getHaltReasonBytes() {
        return ByteString.copyFromUtf8(haltReason_);
    }

    final void setHaltReason(String value) {
        value.getClass();
        bitField0_ |= 0x00000010;
        haltReason_ = value;
    }

    final void clearHaltReason() {
        bitField0_ = (bitField0_ & ~0x00000010);
        haltReason_ = getDefaultInstance().getHaltReason();
    }

    final void setHaltReasonBytes(ByteString value) {
        haltReason_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
    }

    @Override
    public boolean hasTradeDate() {
        return ((bitField0_ & 0x00000020) != 0);
    }

    @Override
    public String getTradeDate() {
        return tradeDate_;
    }

    @Override
    public ByteString getTradeDateBytes() {
        return ByteString.copyFromUtf8(tradeDate_);
    }

    final void setTradeDate(String value) {
        value.getClass();
        bitField0_ |= 0x00000020;
        tradeDate_ = value;
    }

    final void clearTradeDate() {
        bitField0_ = (bitField0_ & ~0x00000020);
        tradeDate_ = getDefaultInstance().getTradeDate();
    }

    final void setTradeDateBytes(ByteString value) {
        tradeDate_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }

    @Override
    public boolean hasSsboe() {
        return ((bitField0_ & 0x00000040) != 0);
    }

    @Override
    public int getSsboe() {
        return ssboe_;
    }

    final void setSsboe(int value) {
        bitField0_ |= 0x00000040;
        ssboe_ = value;
    }

    final void clearSsboe() {
        bitField0_ = (bitField0_ & ~0x00000040);
        ssboe_ = 0;
    }

    @Override
    public boolean hasUsecs() {
        return ((bitField0_ & 0x00000080) != 0);
    }

    @Override
    public int getUsecs() {
        return usecs_;
    }

    final void setUsecs(int value) {
        bitField0_ |= 0x00000080;
        usecs_ = value;
    }

    final void clearUsecs() {
        bitField0_ = (bitField0_ & ~0x00000080);
        usecs_ = 0;
    }

    public static MarketModeOuterClass$MarketMode parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MarketModeOuterClass$MarketMode parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MarketModeOuterClass$MarketMode parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MarketModeOuterClass$MarketMode parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MarketModeOuterClass$MarketMode$Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static MarketModeOuterClass$MarketMode$Builder newBuilder(MarketModeOuterClass$MarketMode prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MarketModeOuterClass$MarketMode();
            case NEW_BUILDER:
                return new MarketModeOuterClass$MarketMode$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[] {
                        "bitField0_",
                        "tradeDate_",
                        "symbol_",
                        "exchange_",
                        "ssboe_",
                        "usecs_",
                        "marketMode_",
                        "templateId_",
                        "haltReason_",
                };
                // Encoded field layout read by the protobuf runtime
                String info =
                        "\u0001\b\0\u0001\ue6b0\f\ufcd6\u0012\b\0\0\u0001\ue6b0\f\u1008\u0005\uee14" +
                                "\r\u1008\u0001\uee15\r\u1008\u0002\uea54\u0012\u1004\u0006\uea55\u0012\u1004\u0007" +
                                "\uf9fa\u0012\u1008\u0003\ufb63\u0012\u1504\0\ufcd6\u0012\u1008\u0004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<MarketModeOuterClass$MarketMode> parser = PARSER;
                if (parser == null) {
                    synchronized (MarketModeOuterClass$MarketMode.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static final MarketModeOuterClass$MarketMode DEFAULT_INSTANCE = new MarketModeOuterClass$MarketMode();

    private static volatile Parser PARSER;
    private byte memoizedIsInitialized = 2;

    public static MarketModeOuterClass$MarketMode getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MarketModeOuterClass$MarketMode> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(MarketModeOuterClass$MarketMode.class, DEFAULT_INSTANCE);
    }
}
