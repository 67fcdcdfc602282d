package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Market$MarketDepth$TradeData extends GeneratedMessageLite<Market$MarketDepth$TradeData, Market$MarketDepth$TradeData$Builder> implements Market$MarketDepth$TradeDataOrBuilder {
    private int bitField0_;
    public static final int TOTAL_TRADED_VOLUME_FIELD_NUMBER = 1;
    private int totalTradedVolume_;
    public static final int TOTAL_TRADE_COUNT_FIELD_NUMBER = 2;
    private int totalTradeCount_;
    public static final int LAST_TRADE_PRICE_FIELD_NUMBER = 3;
    private PriceOuterClass$Price lastTradePrice_;
    public static final int LAST_TRADE_VOLUME_FIELD_NUMBER = 4;
    private int lastTradeVolume_;
    public static final int LAST_TRADE_TOTAL_VOLUME_FIELD_NUMBER = 5;
    private int lastTradeTotalVolume_;
    public static final int LAST_TRADE_SPD_PRICE_FIELD_NUMBER = 6;
    private PriceOuterClass$Price lastTradeSpdPrice_;
    public static final int LAST_TRADE_SPD_VOLUME_FIELD_NUMBER = 7;
    private int lastTradeSpdVolume_;
    public static final int LAST_TRADE_SPD_TOTAL_VOLUME_FIELD_NUMBER = 8;
    private int lastTradeSpdTotalVolume_;
    public static final int DUE_TO_SPREAD_FIELD_NUMBER = 9;
    private boolean dueToSpread_;
    public static final int AT_BID_OR_OFFER_FIELD_NUMBER = 10;
    private int atBidOrOffer_;
    public static final int TIME_FIELD_NUMBER = 11;
    private Timestamp time_;
    static final Market$MarketDepth$TradeData DEFAULT_INSTANCE = new Market$MarketDepth$TradeData();
    private static volatile Parser<Market$MarketDepth$TradeData> PARSER;

    private Market$MarketDepth$TradeData() {
    }

    @Override
    public int getTotalTradedVolume() {
        return this.totalTradedVolume_;
    }

    final void setTotalTradedVolume(int value) {
        this.totalTradedVolume_ = value;
    }

    final void clearTotalTradedVolume() {
        this.totalTradedVolume_ = 0;
    }

    @Override
    public int getTotalTradeCount() {
        return this.totalTradeCount_;
    }

    final void setTotalTradeCount(int value) {
        this.totalTradeCount_ = value;
    }

    final void clearTotalTradeCount() {
        this.totalTradeCount_ = 0;
    }

    @Override
    public boolean hasLastTradePrice() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public PriceOuterClass$Price getLastTradePrice() {
        return this.lastTradePrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.lastTradePrice_;
    }

    final void setLastTradePrice(PriceOuterClass$Price price) {
        PriceOuterClass$Price checkedPrice = Objects.requireNonNull(price);
        this.lastTradePrice_ = checkedPrice;
        this.bitField0_ |= 1;
    }

    final void mergeLastTradePrice(PriceOuterClass$Price price) {
        price = Objects.requireNonNull(price);
        this.lastTradePrice_ = this.lastTradePrice_ == null || this.lastTradePrice_ == PriceOuterClass$Price.getDefaultInstance() ? price : ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.lastTradePrice_).mergeFrom(price)).buildPartial();
        this.bitField0_ |= 1;
    }

    final void clearLastTradePrice() {
        this.lastTradePrice_ = null;
        this.bitField0_ &= 0xFFFFFFFE;
    }

    @Override
    public int getLastTradeVolume() {
        return this.lastTradeVolume_;
    }

    final void setLastTradeVolume(int value) {
        this.lastTradeVolume_ = value;
    }

    final void clearLastTradeVolume() {
        this.lastTradeVolume_ = 0;
    }

    @Override
    public int getLastTradeTotalVolume() {
        return this.lastTradeTotalVolume_;
    }

    final void setLastTradeTotalVolume(int value) {
        this.lastTradeTotalVolume_ = value;
    }

    final void clearLastTradeTotalVolume() {
        this.lastTradeTotalVolume_ = 0;
    }

    @Override
    public boolean hasLastTradeSpdPrice() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public PriceOuterClass$Price getLastTradeSpdPrice() {
        return this.lastTradeSpdPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.lastTradeSpdPrice_;
    }

    final void setLastTradeSpdPrice(PriceOuterClass$Price price) {
        PriceOuterClass$Price checkedPrice = Objects.requireNonNull(price);
        this.lastTradeSpdPrice_ = checkedPrice;
        this.bitField0_ |= 2;
    }

    final void mergeLastTradeSpdPrice(PriceOuterClass$Price price) {
        price = Objects.requireNonNull(price);
        this.lastTradeSpdPrice_ = this.lastTradeSpdPrice_ == null || this.lastTradeSpdPrice_ == PriceOuterClass$Price.getDefaultInstance() ? price : ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.lastTradeSpdPrice_).mergeFrom(price)).buildPartial();
        this.bitField0_ |= 2;
    }

    final void clearLastTradeSpdPrice() {
        this.lastTradeSpdPrice_ = null;
        this.bitField0_ &= 0xFFFFFFFD;
    }

    @Override
    public int getLastTradeSpdVolume() {
        return this.lastTradeSpdVolume_;
    }

    final void setLastTradeSpdVolume(int value) {
        this.lastTradeSpdVolume_ = value;
    }

    final void clearLastTradeSpdVolume() {
        this.lastTradeSpdVolume_ = 0;
    }

    @Override
    public int getLastTradeSpdTotalVolume() {
        return this.lastTradeSpdTotalVolume_;
    }

    final void setLastTradeSpdTotalVolume(int value) {
        this.lastTradeSpdTotalVolume_ = value;
    }

    final void clearLastTradeSpdTotalVolume() {
        this.lastTradeSpdTotalVolume_ = 0;
    }

    @Override
    public boolean getDueToSpread() {
        return this.dueToSpread_;
    }

    final void setDueToSpread(boolean value) {
        this.dueToSpread_ = value;
    }

    final void clearDueToSpread() {
        this.dueToSpread_ = false;
    }

    @Override
    public int getAtBidOrOfferValue() {
        return this.atBidOrOffer_;
    }

    @Override
    public Enums$BidOffer getAtBidOrOffer() {
        Enums$BidOffer bidOffer = Enums$BidOffer.forNumber(this.atBidOrOffer_);
        return bidOffer == null ? Enums$BidOffer.UNRECOGNIZED : bidOffer;
    }

    final void setAtBidOrOfferValue(int value) {
        this.atBidOrOffer_ = value;
    }

    final void setAtBidOrOffer(Enums$BidOffer bidOffer) {
        this.atBidOrOffer_ = bidOffer.getNumber();
    }

    final void clearAtBidOrOffer() {
        this.atBidOrOffer_ = 0;
    }

    @Override
    public boolean hasTime() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override
    public Timestamp getTime() {
        return this.time_ == null ? Timestamp.getDefaultInstance() : this.time_;
    }

    final void setTime(Timestamp time) {
        Timestamp checkedTime = Objects.requireNonNull(time);
        this.time_ = checkedTime;
        this.bitField0_ |= 4;
    }

    final void mergeTime(Timestamp time) {
        time = Objects.requireNonNull(time);
        this.time_ = this.time_ == null || this.time_ == Timestamp.getDefaultInstance() ? time : ((Timestamp.Builder) Timestamp.newBuilder(this.time_).mergeFrom(time)).buildPartial();
        this.bitField0_ |= 4;
    }

    final void clearTime() {
        this.time_ = null;
        this.bitField0_ &= 0xFFFFFFFB;
    }

    public static Market$MarketDepth$TradeData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Market$MarketDepth$TradeData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static Market$MarketDepth$TradeData parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static Market$MarketDepth$TradeData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static Market$MarketDepth$TradeData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Market$MarketDepth$TradeData parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static Market$MarketDepth$TradeData parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Market$MarketDepth$TradeData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Market$MarketDepth$TradeData parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Market$MarketDepth$TradeData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Market$MarketDepth$TradeData parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static Market$MarketDepth$TradeData parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (Market$MarketDepth$TradeData)Market$MarketDepth$TradeData.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Market$MarketDepth$TradeData$Builder newBuilder() {
        return (Market$MarketDepth$TradeData$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Market$MarketDepth$TradeData$Builder newBuilder(Market$MarketDepth$TradeData tradeData) {
        return (Market$MarketDepth$TradeData$Builder)DEFAULT_INSTANCE.createBuilder(tradeData);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new Market$MarketDepth$TradeData();
            }
            case NEW_BUILDER: {
                return new Market$MarketDepth$TradeData$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"bitField0_", "totalTradedVolume_", "totalTradeCount_", "lastTradePrice_", "lastTradeVolume_", "lastTradeTotalVolume_", "lastTradeSpdPrice_", "lastTradeSpdVolume_", "lastTradeSpdTotalVolume_", "dueToSpread_", "atBidOrOffer_", "time_"};
                String string = "\u0000\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u1009\u0000\u0004\u0004\u0005\u0004\u0006\u1009\u0001\u0007\u0004\b\u0004\t\u0007\n\f\u000b\u1009\u0002";
                return Market$MarketDepth$TradeData.newMessageInfo(DEFAULT_INSTANCE, string, (Object[])objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Market$MarketDepth$TradeData> parser = PARSER;
                if (parser != null) return parser;
                synchronized (Market$MarketDepth$TradeData.class) {
                    parser = PARSER;
                    if (parser != null) return parser;
                    PARSER = parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    return parser;
                }
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED:
            default: {
                throw null;
            }
        }
    }

    public static Market$MarketDepth$TradeData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Market$MarketDepth$TradeData> parser() {
        return Market$MarketDepth$TradeData.DEFAULT_INSTANCE.getParserForType();
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(Market$MarketDepth$TradeData.class, DEFAULT_INSTANCE);
    }

}
