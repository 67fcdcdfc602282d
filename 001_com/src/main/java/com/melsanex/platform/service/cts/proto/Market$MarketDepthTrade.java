package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Internal$IntList;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Market$MarketDepthTrade extends
        GeneratedMessageLite<
                Market$MarketDepthTrade, Market$MarketDepthTrade$Builder> implements
        Market$MarketDepthTradeOrBuilder {
    // Presence bits: 0x1 = time, 0x2 = lastTradePrice
    private int bitField0_;

    private Market$MarketDepthTrade() {
        marketId_ = "";
        orderVolumes_ = emptyIntList();
    }

    public static final int MARKET_ID_FIELD_NUMBER = 1;
    private String marketId_;

    public String getMarketId() {
        return marketId_;
    }

    public ByteString getMarketIdBytes() {
        return ByteString.copyFromUtf8(marketId_);
    }

    final void setMarketId(
            String value) {
        value.getClass();
        marketId_ = value;
    }

    final void clearMarketId() {
        marketId_ = getDefaultInstance().getMarketId();
    }

    final void setMarketIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        marketId_ = value.toStringUtf8();
    }

    public static final int TIME_FIELD_NUMBER = 2;
    private Timestamp time_;

    @Override
    public boolean hasTime() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    @Override
    public Timestamp getTime() {
        return time_ == null ? Timestamp.getDefaultInstance() : time_;
    }

    final void setTime(Timestamp value) {
        value.getClass();
        time_ = value;
        bitField0_ |= 0x00000001;
    }

    final void mergeTime(Timestamp value) {
        value.getClass();
        if (time_ != null &&
                time_ != Timestamp.getDefaultInstance()) {
            time_ =
                    Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
        } else {
            time_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    final void clearTime() {
        time_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int TOTAL_TRADED_VOLUME_FIELD_NUMBER = 3;
    private int totalTradedVolume_;

    @Override
    public int getTotalTradedVolume() {
        return totalTradedVolume_;
    }

    final void setTotalTradedVolume(int value) {

        totalTradedVolume_ = value;
    }

    final void clearTotalTradedVolume() {

        totalTradedVolume_ = 0;
    }

    public static final int LAST_TRADE_VOLUME_FIELD_NUMBER = 4;
    private int lastTradeVolume_;

    @Override
    public int getLastTradeVolume() {
        return lastTradeVolume_;
    }

    final void setLastTradeVolume(int value) {

        lastTradeVolume_ = value;
    }

    final void clearLastTradeVolume() {

        lastTradeVolume_ = 0;
    }

    public static final int DUE_TO_SPREAD_FIELD_NUMBER = 5;
    private boolean dueToSpread_;

    @Override
    public boolean getDueToSpread() {
        return dueToSpread_;
    }

    final void setDueToSpread(boolean value) {

        dueToSpread_ = value;
    }

    final void clearDueToSpread() {

        dueToSpread_ = false;
    }

    public static final int AT_BID_OR_OFFER_FIELD_NUMBER = 6;
    private int atBidOrOffer_;

    @Override
    public int getAtBidOrOfferValue() {
        return atBidOrOffer_;
    }

    @Override
    public Enums$BidOffer getAtBidOrOffer() {
        Enums$BidOffer result = Enums$BidOffer.forNumber(atBidOrOffer_);
        return result == null ? Enums$BidOffer.UNRECOGNIZED : result;
    }

    final void setAtBidOrOfferValue(int value) {
        atBidOrOffer_ = value;
    }

    final void setAtBidOrOffer(Enums$BidOffer value) {
        atBidOrOffer_ = value.getNumber();

    }

    final void clearAtBidOrOffer() {

        atBidOrOffer_ = 0;
    }

    public static final int DELAYED_FIELD_NUMBER = 7;
    private boolean delayed_;

    @Override
    public boolean getDelayed() {
        return delayed_;
    }

    final void setDelayed(boolean value) {

        delayed_ = value;
    }

    final void clearDelayed() {

        delayed_ = false;
    }

    public static final int ORDER_VOLUMES_FIELD_NUMBER = 8;
    private Internal$IntList orderVolumes_;

    @Override
    public List<Integer>
    getOrderVolumesList() {
        return orderVolumes_;
    }

    @Override
    public int getOrderVolumesCount() {
        return orderVolumes_.size();
    }

    @Override
    public int getOrderVolumes(int index) {
        return orderVolumes_.getInt(index);
    }

    // Replaces a shared immutable list with a private copy before changing it
    private void ensureOrderVolumesIsMutable() {
        Internal$IntList tmp = orderVolumes_;
        if (!tmp.isModifiable()) {
            orderVolumes_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setOrderVolumes(
            int index, int value) {
        ensureOrderVolumesIsMutable();
        orderVolumes_.setInt(index, value);
    }

    final void addOrderVolumes(int value) {
        ensureOrderVolumesIsMutable();
        orderVolumes_.addInt(value);
    }

    final void addAllOrderVolumes(
            Iterable<? extends Integer> values) {
        ensureOrderVolumesIsMutable();
        AbstractMessageLite.addAll(
                values, orderVolumes_);
    }

    final void clearOrderVolumes() {
        orderVolumes_ = emptyIntList();
    }
    private int orderVolumesMemoizedSerializedSize = -1;

    public static final int TOTAL_TRADE_COUNT_FIELD_NUMBER = 9;
    private int totalTradeCount_;

    @Override
    public int getTotalTradeCount() {
        return totalTradeCount_;
    }

    final void setTotalTradeCount(int value) {

        totalTradeCount_ = value;
    }

    final void clearTotalTradeCount() {

        totalTradeCount_ = 0;
    }

    public static final int LAST_TRADE_PRICE_FIELD_NUMBER = 10;
    private PriceOuterClass$Price lastTradePrice_;

    @Override
    public boolean hasLastTradePrice() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public PriceOuterClass$Price getLastTradePrice() {
        return lastTradePrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : lastTradePrice_;
    }

    final void setLastTradePrice(PriceOuterClass$Price value) {
        value.getClass();
        lastTradePrice_ = value;
        bitField0_ |= 0x00000002;
    }

    final void mergeLastTradePrice(PriceOuterClass$Price value) {
        value.getClass();
        if (lastTradePrice_ != null &&
                lastTradePrice_ != PriceOuterClass$Price.getDefaultInstance()) {
            lastTradePrice_ =
                    PriceOuterClass$Price.newBuilder(lastTradePrice_).mergeFrom(value).buildPartial();
        } else {
            lastTradePrice_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    final void clearLastTradePrice() {
        lastTradePrice_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int MODE_FIELD_NUMBER = 11;
    private int mode_;

    @Override
    public int getModeValue() {
        return mode_;
    }

    @Override
    public Enums$MarketMode getMode() {
        Enums$MarketMode result = Enums$MarketMode.forNumber(mode_);
        return result == null ? Enums$MarketMode.UNRECOGNIZED : result;
    }

    final void setModeValue(int value) {
        mode_ = value;
    }

    final void setMode(Enums$MarketMode value) {
        mode_ = value.getNumber();

    }

    final void clearMode() {

        mode_ = 0;
    }

    public static Market$MarketDepthTrade parseFrom(
            ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Market$MarketDepthTrade parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Market$MarketDepthTrade parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Market$MarketDepthTrade parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Market$MarketDepthTrade parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Market$MarketDepthTrade parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Market$MarketDepthTrade parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Market$MarketDepthTrade parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Market$MarketDepthTrade parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Market$MarketDepthTrade parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Market$MarketDepthTrade parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Market$MarketDepthTrade parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Market$MarketDepthTrade$Builder newBuilder() {
        return (Market$MarketDepthTrade$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Market$MarketDepthTrade$Builder newBuilder(Market$MarketDepthTrade prototype) {
        return (Market$MarketDepthTrade$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Market$MarketDepthTrade();
            }
            case NEW_BUILDER: {
                return new Market$MarketDepthTrade$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "marketId_",
                        "time_",
                        "totalTradedVolume_",
                        "lastTradeVolume_",
                        "dueToSpread_",
                        "atBidOrOffer_",
                        "delayed_",
                        "orderVolumes_",
                        "totalTradeCount_",
                        "lastTradePrice_",
                        "mode_",
                };
                // Encoded field layout (numbers and types) for the lite runtime, in the order of the names above
                String info =
                        "\u0000\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0001\u0000\u0001\u0208\u0002\u1009\u0000\u0003" +
                                "\u0004\u0004\u0004\u0005\u0007\u0006\f\u0007\u0007\b\'\t\u0004\n\u1009\u0001\u000b\f";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Market$MarketDepthTrade> parser = PARSER;
                if (parser == null) {
                    synchronized (Market$MarketDepthTrade.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite$DefaultInstanceBasedParser<Market$MarketDepthTrade>(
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


    static final Market$MarketDepthTrade DEFAULT_INSTANCE;
    static {
        Market$MarketDepthTrade defaultInstance = new Market$MarketDepthTrade();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Market$MarketDepthTrade.class, defaultInstance);
    }

    public static Market$MarketDepthTrade getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Market$MarketDepthTrade> PARSER;

    public static Parser<Market$MarketDepthTrade> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
