package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class OrderBookOuterClass$OrderBook extends GeneratedMessageLite<OrderBookOuterClass$OrderBook, OrderBookOuterClass$OrderBook$Builder> implements OrderBookOuterClass$OrderBookOrBuilder {
    static final OrderBookOuterClass$OrderBook DEFAULT_INSTANCE;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int bitField0_;
    private int templateId_;
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
    private int presenceBits_;
    public static final int UPDATE_TYPE_FIELD_NUMBER = 157608;
    private int updateType_ = 1;
    public static final int BID_PRICE_FIELD_NUMBER = 154282;
    private Internal.DoubleList bidPrice_ = emptyDoubleList();
    public static final int BID_SIZE_FIELD_NUMBER = 154283;
    private Internal.IntList bidSize_ = emptyIntList();
    public static final int BID_ORDERS_FIELD_NUMBER = 154401;
    private Internal.IntList bidOrders_ = emptyIntList();
    public static final int IMPL_BID_SIZE_FIELD_NUMBER = 154412;
    private Internal.IntList implBidSize_ = emptyIntList();
    public static final int ASK_PRICE_FIELD_NUMBER = 154284;
    private Internal.DoubleList askPrice_ = emptyDoubleList();
    public static final int ASK_SIZE_FIELD_NUMBER = 154285;
    private Internal.IntList askSize_ = emptyIntList();
    public static final int ASK_ORDERS_FIELD_NUMBER = 154402;
    private Internal.IntList askOrders_ = emptyIntList();
    public static final int IMPL_ASK_SIZE_FIELD_NUMBER = 154415;
    private Internal.IntList implAskSize_ = emptyIntList();
    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;
    private static volatile Parser PARSER;
    private byte memoizedIsInitialized = 2;

    private OrderBookOuterClass$OrderBook() {
        String empty = "";
        this.symbol_ = empty;
        this.exchange_ = empty;
    }

    @Override
    public final boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public final int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override
    public final boolean hasSymbol() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public final String getSymbol() {
        return this.symbol_;
    }

    @Override
    public final ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    final void setSymbol(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.symbol_ = value;
    }

    final void clearSymbol() {
        this.bitField0_ &= -3;
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString value) {
        this.symbol_ = value.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override
    public final boolean hasExchange() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override
    public final String getExchange() {
        return this.exchange_;
    }

    @Override
    public final ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.exchange_ = value;
    }

    final void clearExchange() {
        this.bitField0_ &= -5;
        this.exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString value) {
        this.exchange_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override
    public final boolean hasPresenceBits() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override
    public final int getPresenceBits() {
        return this.presenceBits_;
    }

    final void setPresenceBits(int value) {
        this.bitField0_ |= 8;
        this.presenceBits_ = value;
    }

    final void clearPresenceBits() {
        this.bitField0_ &= -9;
        this.presenceBits_ = 0;
    }

    @Override
    public final boolean hasUpdateType() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override
    public final OrderBookOuterClass$OrderBook$UpdateType getUpdateType() {
        OrderBookOuterClass$OrderBook$UpdateType type = OrderBookOuterClass$OrderBook$UpdateType.forNumber(this.updateType_);
        return type == null ? OrderBookOuterClass$OrderBook$UpdateType.CLEAR_ORDER_BOOK : type;
    }

    final void setUpdateType(OrderBookOuterClass$OrderBook$UpdateType value) {
        this.updateType_ = value.getNumber();
        this.bitField0_ |= 16;
    }

    final void clearUpdateType() {
        this.bitField0_ &= -17;
        this.updateType_ = 1;
    }

    @Override
    public final List getBidPriceList() {
        return this.bidPrice_;
    }

    @Override
    public final int getBidPriceCount() {
        return this.bidPrice_.size();
    }

    @Override
    public final double getBidPrice(int index) {
        return this.bidPrice_.getDouble(index);
    }

    private final void ensureBidPriceIsMutable() {
        Internal.DoubleList current = this.bidPrice_;
        if (!current.isModifiable()) {
            this.bidPrice_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setBidPrice(int index, double value) {
        this.ensureBidPriceIsMutable();
        this.bidPrice_.setDouble(index, value);
    }

    final void addBidPrice(double value) {
        this.ensureBidPriceIsMutable();
        this.bidPrice_.addDouble(value);
    }

    final void addAllBidPrice(Iterable values) {
        this.ensureBidPriceIsMutable();
        AbstractMessageLite.addAll(values, this.bidPrice_);
    }

    final void clearBidPrice() {
        this.bidPrice_ = emptyDoubleList();
    }

    @Override
    public final List getBidSizeList() {
        return this.bidSize_;
    }

    @Override
    public final int getBidSizeCount() {
        return this.bidSize_.size();
    }

    @Override
    public final int getBidSize(int index) {
        return this.bidSize_.getInt(index);
    }

    private final void ensureBidSizeIsMutable() {
        Internal.IntList current = this.bidSize_;
        if (!current.isModifiable()) {
            this.bidSize_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setBidSize(int index, int value) {
        this.ensureBidSizeIsMutable();
        this.bidSize_.setInt(index, value);
    }

    final void addBidSize(int value) {
        this.ensureBidSizeIsMutable();
        this.bidSize_.addInt(value);
    }

    final void addAllBidSize(Iterable values) {
        this.ensureBidSizeIsMutable();
        AbstractMessageLite.addAll(values, this.bidSize_);
    }

    final void clearBidSize() {
        this.bidSize_ = emptyIntList();
    }

    @Override
    public final List getBidOrdersList() {
        return this.bidOrders_;
    }

    @Override
    public final int getBidOrdersCount() {
        return this.bidOrders_.size();
    }

    @Override
    public final int getBidOrders(int index) {
        return this.bidOrders_.getInt(index);
    }

    private final void ensureBidOrdersIsMutable() {
        Internal.IntList current = this.bidOrders_;
        if (!current.isModifiable()) {
            this.bidOrders_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setBidOrders(int index, int value) {
        this.ensureBidOrdersIsMutable();
        this.bidOrders_.setInt(index, value);
    }

    final void addBidOrders(int value) {
        this.ensureBidOrdersIsMutable();
        this.bidOrders_.addInt(value);
    }

    final void addAllBidOrders(Iterable values) {
        this.ensureBidOrdersIsMutable();
        AbstractMessageLite.addAll(values, this.bidOrders_);
    }

    final void clearBidOrders() {
        this.bidOrders_ = emptyIntList();
    }

    @Override
    public final List getImplBidSizeList() {
        return this.implBidSize_;
    }

    @Override
    public final int getImplBidSizeCount() {
        return this.implBidSize_.size();
    }

    @Override
    public final int getImplBidSize(int index) {
        return this.implBidSize_.getInt(index);
    }

    private final void ensureImplBidSizeIsMutable() {
        Internal.IntList current = this.implBidSize_;
        if (!current.isModifiable()) {
            this.implBidSize_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setImplBidSize(int index, int value) {
        this.ensureImplBidSizeIsMutable();
        this.implBidSize_.setInt(index, value);
    }

    final void addImplBidSize(int value) {
        this.ensureImplBidSizeIsMutable();
        this.implBidSize_.addInt(value);
    }

    final void addAllImplBidSize(Iterable values) {
        this.ensureImplBidSizeIsMutable();
        AbstractMessageLite.addAll(values, this.implBidSize_);
    }

    final void clearImplBidSize() {
        this.implBidSize_ = emptyIntList();
    }

    @Override
    public final List getAskPriceList() {
        return this.askPrice_;
    }

    @Override
    public final int getAskPriceCount() {
        return this.askPrice_.size();
    }

    @Override
    public final double getAskPrice(int index) {
        return this.askPrice_.getDouble(index);
    }

    private final void ensureAskPriceIsMutable() {
        Internal.DoubleList current = this.askPrice_;
        if (!current.isModifiable()) {
            this.askPrice_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setAskPrice(int index, double value) {
        this.ensureAskPriceIsMutable();
        this.askPrice_.setDouble(index, value);
    }

    final void addAskPrice(double value) {
        this.ensureAskPriceIsMutable();
        this.askPrice_.addDouble(value);
    }

    final void addAllAskPrice(Iterable values) {
        this.ensureAskPriceIsMutable();
        AbstractMessageLite.addAll(values, this.askPrice_);
    }

    final void clearAskPrice() {
        this.askPrice_ = emptyDoubleList();
    }

    @Override
    public final List getAskSizeList() {
        return this.askSize_;
    }

    @Override
    public final int getAskSizeCount() {
        return this.askSize_.size();
    }

    @Override
    public final int getAskSize(int index) {
        return this.askSize_.getInt(index);
    }

    private final void ensureAskSizeIsMutable() {
        Internal.IntList current = this.askSize_;
        if (!current.isModifiable()) {
            this.askSize_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setAskSize(int index, int value) {
        this.ensureAskSizeIsMutable();
        this.askSize_.setInt(index, value);
    }

    final void addAskSize(int value) {
        this.ensureAskSizeIsMutable();
        this.askSize_.addInt(value);
    }

    final void addAllAskSize(Iterable values) {
        this.ensureAskSizeIsMutable();
        AbstractMessageLite.addAll(values, this.askSize_);
    }

    final void clearAskSize() {
        this.askSize_ = emptyIntList();
    }

    @Override
    public final List getAskOrdersList() {
        return this.askOrders_;
    }

    @Override
    public final int getAskOrdersCount() {
        return this.askOrders_.size();
    }

    @Override
    public final int getAskOrders(int index) {
        return this.askOrders_.getInt(index);
    }

    private final void ensureAskOrdersIsMutable() {
        Internal.IntList current = this.askOrders_;
        if (!current.isModifiable()) {
            this.askOrders_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setAskOrders(int index, int value) {
        this.ensureAskOrdersIsMutable();
        this.askOrders_.setInt(index, value);
    }

    final void addAskOrders(int value) {
        this.ensureAskOrdersIsMutable();
        this.askOrders_.addInt(value);
    }

    final void addAllAskOrders(Iterable values) {
        this.ensureAskOrdersIsMutable();
        AbstractMessageLite.addAll(values, this.askOrders_);
    }

    final void clearAskOrders() {
        this.askOrders_ = emptyIntList();
    }

    @Override
    public final List getImplAskSizeList() {
        return this.implAskSize_;
    }

    @Override
    public final int getImplAskSizeCount() {
        return this.implAskSize_.size();
    }

    @Override
    public final int getImplAskSize(int index) {
        return this.implAskSize_.getInt(index);
    }

    private final void ensureImplAskSizeIsMutable() {
        Internal.IntList current = this.implAskSize_;
        if (!current.isModifiable()) {
            this.implAskSize_ = GeneratedMessageLite.mutableCopy(current);
        }
    }

    final void setImplAskSize(int index, int value) {
        this.ensureImplAskSizeIsMutable();
        this.implAskSize_.setInt(index, value);
    }

    final void addImplAskSize(int value) {
        this.ensureImplAskSizeIsMutable();
        this.implAskSize_.addInt(value);
    }

    final void addAllImplAskSize(Iterable values) {
        this.ensureImplAskSizeIsMutable();
        AbstractMessageLite.addAll(values, this.implAskSize_);
    }

    final void clearImplAskSize() {
        this.implAskSize_ = emptyIntList();
    }

    @Override
    public final boolean hasSsboe() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override
    public final int getSsboe() {
        return this.ssboe_;
    }

    final void setSsboe(int value) {
        this.bitField0_ |= 32;
        this.ssboe_ = value;
    }

    final void clearSsboe() {
        this.bitField0_ &= -33;
        this.ssboe_ = 0;
    }

    @Override
    public final boolean hasUsecs() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override
    public final int getUsecs() {
        return this.usecs_;
    }

    final void setUsecs(int value) {
        this.bitField0_ |= 64;
        this.usecs_ = value;
    }

    final void clearUsecs() {
        this.bitField0_ &= -65;
        this.usecs_ = 0;
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(InputStream input) throws java.io.IOException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final OrderBookOuterClass$OrderBook parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return (OrderBookOuterClass$OrderBook) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static final OrderBookOuterClass$OrderBook parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (OrderBookOuterClass$OrderBook) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(CodedInputStream input) throws java.io.IOException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static final OrderBookOuterClass$OrderBook parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (OrderBookOuterClass$OrderBook) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final OrderBookOuterClass$OrderBook$Builder newBuilder() {
        return (OrderBookOuterClass$OrderBook$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final OrderBookOuterClass$OrderBook$Builder newBuilder(OrderBookOuterClass$OrderBook prototype) {
        return (OrderBookOuterClass$OrderBook$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new OrderBookOuterClass$OrderBook();
            case NEW_BUILDER:
                return new OrderBookOuterClass$OrderBook$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] fields = new Object[]{"bitField0_", "symbol_", "exchange_", "presenceBits_", "ssboe_", "usecs_", "bidPrice_", "bidSize_", "askPrice_", "askSize_", "bidOrders_", "askOrders_", "implBidSize_", "implAskSize_", "templateId_", "updateType_", OrderBookOuterClass$OrderBook$UpdateType.internalGetVerifier()};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u000f\u0000\u0001\uee14\r\ue7a8\u0013\u000f\u0000\b\u0001\uee14\r\u1008\u0001\uee15\r\u1008\u0002\ue692\u0012\u100b\u0003\uea54\u0012\u1004\u0005\uea55\u0012\u1004\u0006\ufaaa\u0012\u0012\ufaab\u0012\u0016\ufaac\u0012\u0012\ufaad\u0012\u0016\ufb21\u0012\u0016\ufb22\u0012\u0016\ufb2c\u0012\u0016\ufb2f\u0012\u0016\ufb63\u0012\u1504\u0000\ue7a8\u0013\u180c\u0004", fields);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (OrderBookOuterClass$OrderBook.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final OrderBookOuterClass$OrderBook getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        OrderBookOuterClass$OrderBook instance = new OrderBookOuterClass$OrderBook();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(OrderBookOuterClass$OrderBook.class, instance);
    }
}
