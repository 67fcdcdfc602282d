package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final class Orderrouting$OrderUpdate$TradeLeg extends
    com.google.protobuf.GeneratedMessageLite<
        Orderrouting$OrderUpdate$TradeLeg, Orderrouting$OrderUpdate$TradeLeg$Builder> implements
    Orderrouting$OrderUpdate$TradeLegOrBuilder {
    private Orderrouting$OrderUpdate$TradeLeg() {
        exchangeTradeId_ = "";
        contraTrader_ = "";
        contraBroker_ = "";
    }

    private int bitField0_;

    public static final int SEQUENCE_ORDER_FIELD_NUMBER = 1;
    private int sequenceOrder_;

    /**
     * @return The sequenceOrder.
     */
    @java.lang.Override
    public int getSequenceOrder() {
        return sequenceOrder_;
    }

    /**
     * @param value The sequenceOrder to set.
     */
    final void setSequenceOrder(int value) {

        sequenceOrder_ = value;
    }

    final void clearSequenceOrder() {

        sequenceOrder_ = 0;
    }

    public static final int LEG_INDEX_FIELD_NUMBER = 2;
    private int legIndex_;

    /**
     * @return The legIndex.
     */
    @java.lang.Override
    public int getLegIndex() {
        return legIndex_;
    }

    /**
     * @param value The legIndex to set.
     */
    final void setLegIndex(int value) {

        legIndex_ = value;
    }

    final void clearLegIndex() {

        legIndex_ = 0;
    }

    public static final int VOLUME_FIELD_NUMBER = 3;
    private int volume_;

    /**
     * @return The volume.
     */
    @java.lang.Override
    public int getVolume() {
        return volume_;
    }

    /**
     * @param value The volume to set.
     */
    final void setVolume(int value) {

        volume_ = value;
    }

    final void clearVolume() {

        volume_ = 0;
    }

    public static final int PRICE_FIELD_NUMBER = 4;
    private PriceOuterClass$Price price_;

    /**
     * @return Whether the price field is set.
     */
    @java.lang.Override
    public boolean hasPrice() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * @return The price.
     */
    @java.lang.Override
    public PriceOuterClass$Price getPrice() {
        return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
    }

    final void setPrice(PriceOuterClass$Price value) {
        value.getClass();
        price_ = value;
        bitField0_ |= 0x00000001;
    }

    @SuppressWarnings("ReferenceEquality")
    final void mergePrice(PriceOuterClass$Price value) {
        value.getClass();
        if (price_ != null &&
            price_ != PriceOuterClass$Price.getDefaultInstance()) {
            price_ =
                PriceOuterClass$Price.newBuilder(price_).mergeFrom(value)
                    .buildPartial();
        } else {
            price_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    final void clearPrice() {
        price_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int TIME_FIELD_NUMBER = 5;
    private Timestamp time_;

    /**
     * @return Whether the time field is set.
     */
    @java.lang.Override
    public boolean hasTime() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * @return The time.
     */
    @java.lang.Override
    public Timestamp getTime() {
        return time_ == null ? Timestamp.getDefaultInstance() : time_;
    }

    final void setTime(Timestamp value) {
        value.getClass();
        time_ = value;
        bitField0_ |= 0x00000002;
    }

    @SuppressWarnings("ReferenceEquality")
    final void mergeTime(Timestamp value) {
        value.getClass();
        if (time_ != null &&
            time_ != Timestamp.getDefaultInstance()) {
            time_ =
                Timestamp.newBuilder(time_).mergeFrom(value)
                    .buildPartial();
        } else {
            time_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    final void clearTime() {
        time_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int EXCHANGE_TRADE_ID_FIELD_NUMBER = 6;
    private String exchangeTradeId_;

    /**
     * @return The exchangeTradeId.
     */
    @Override
    public String getExchangeTradeId() {
        return exchangeTradeId_;
    }

    /**
     * @return The bytes for exchangeTradeId.
     */
    @Override
    public com.google.protobuf.ByteString
    getExchangeTradeIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(exchangeTradeId_);
    }

    /**
     * @param value The exchangeTradeId to set.
     */
    final void setExchangeTradeId(
        String value) {
        value.getClass();

        exchangeTradeId_ = value;
    }

    final void clearExchangeTradeId() {

        exchangeTradeId_ = getDefaultInstance().getExchangeTradeId();
    }

    /**
     * @param value The bytes for exchangeTradeId to set.
     */
    final void setExchangeTradeIdBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        exchangeTradeId_ = value.toStringUtf8();

    }

    public static final int EXCHANGE_TIME_FIELD_NUMBER = 7;
    private Timestamp exchangeTime_;

    /**
     * @return Whether the exchangeTime field is set.
     */
    @java.lang.Override
    public boolean hasExchangeTime() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    /**
     * @return The exchangeTime.
     */
    @java.lang.Override
    public Timestamp getExchangeTime() {
        return exchangeTime_ == null ? Timestamp.getDefaultInstance() : exchangeTime_;
    }

    final void setExchangeTime(Timestamp value) {
        value.getClass();
        exchangeTime_ = value;
        bitField0_ |= 0x00000004;
    }

    @SuppressWarnings("ReferenceEquality")
    final void mergeExchangeTime(Timestamp value) {
        value.getClass();
        if (exchangeTime_ != null &&
            exchangeTime_ != Timestamp.getDefaultInstance()) {
            exchangeTime_ =
                Timestamp.newBuilder(exchangeTime_).mergeFrom(value)
                    .buildPartial();
        } else {
            exchangeTime_ = value;
        }
        bitField0_ |= 0x00000004;
    }

    final void clearExchangeTime() {
        exchangeTime_ = null;
        bitField0_ = (bitField0_ & ~0x00000004);
    }

    public static final int CONTRA_TRADER_FIELD_NUMBER = 8;
    private String contraTrader_;

    /**
     * @return The contraTrader.
     */
    @Override
    public String getContraTrader() {
        return contraTrader_;
    }

    /**
     * @return The bytes for contraTrader.
     */
    @Override
    public com.google.protobuf.ByteString
    getContraTraderBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(contraTrader_);
    }

    /**
     * @param value The contraTrader to set.
     */
    final void setContraTrader(
        String value) {
        value.getClass();

        contraTrader_ = value;
    }

    final void clearContraTrader() {

        contraTrader_ = getDefaultInstance().getContraTrader();
    }

    /**
     * @param value The bytes for contraTrader to set.
     */
    final void setContraTraderBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        contraTrader_ = value.toStringUtf8();

    }

    public static final int CONTRA_BROKER_FIELD_NUMBER = 9;
    private String contraBroker_;

    /**
     * @return The contraBroker.
     */
    @Override
    public String getContraBroker() {
        return contraBroker_;
    }

    /**
     * @return The bytes for contraBroker.
     */
    @Override
    public com.google.protobuf.ByteString
    getContraBrokerBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(contraBroker_);
    }

    /**
     * @param value The contraBroker to set.
     */
    final void setContraBroker(
        String value) {
        value.getClass();

        contraBroker_ = value;
    }

    final void clearContraBroker() {

        contraBroker_ = getDefaultInstance().getContraBroker();
    }

    /**
     * @param value The bytes for contraBroker to set.
     */
    final void setContraBrokerBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        contraBroker_ = value.toStringUtf8();

    }

    public static final int RESIDUAL_VOLUME_FIELD_NUMBER = 10;
    private int residualVolume_;

    /**
     * @return The residualVolume.
     */
    @java.lang.Override
    public int getResidualVolume() {
        return residualVolume_;
    }

    /**
     * @param value The residualVolume to set.
     */
    final void setResidualVolume(int value) {

        residualVolume_ = value;
    }

    final void clearResidualVolume() {

        residualVolume_ = 0;
    }

    public static final int TRADE_DATE_FIELD_NUMBER = 11;
    private long tradeDate_;

    /**
     * @return The tradeDate.
     */
    @java.lang.Override
    public long getTradeDate() {
        return tradeDate_;
    }

    /**
     * @param value The tradeDate to set.
     */
    final void setTradeDate(long value) {

        tradeDate_ = value;
    }

    final void clearTradeDate() {

        tradeDate_ = 0L;
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(java.io.InputStream input)
        throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdate$TradeLeg parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdate$TradeLeg$Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Orderrouting$OrderUpdate$TradeLeg$Builder newBuilder(Orderrouting$OrderUpdate$TradeLeg prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Orderrouting$OrderUpdate$TradeLeg();
            }
            case NEW_BUILDER: {
                return new Orderrouting$OrderUpdate$TradeLeg$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                    "bitField0_",
                    "sequenceOrder_",
                    "legIndex_",
                    "volume_",
                    "price_",
                    "time_",
                    "exchangeTradeId_",
                    "exchangeTime_",
                    "contraTrader_",
                    "contraBroker_",
                    "residualVolume_",
                    "tradeDate_",
                };
                String info =
                    "\u0000\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0004\u0002" +
                    "\u0004\u0003\u0004\u0004\u1009\u0000\u0005\u1009\u0001\u0006\u0208\u0007\u1009\u0002" +
                    "\b\u0208\t\u0208\n\u0004\u000b\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Orderrouting$OrderUpdate$TradeLeg> parser = PARSER;
                if (parser == null) {
                    synchronized (Orderrouting$OrderUpdate$TradeLeg.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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


    static final Orderrouting$OrderUpdate$TradeLeg DEFAULT_INSTANCE;

    static {
        Orderrouting$OrderUpdate$TradeLeg defaultInstance =
            new Orderrouting$OrderUpdate$TradeLeg();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
            Orderrouting$OrderUpdate$TradeLeg.class, defaultInstance);
    }

    public static Orderrouting$OrderUpdate$TradeLeg getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Orderrouting$OrderUpdate$TradeLeg> PARSER;

    public static com.google.protobuf.Parser<Orderrouting$OrderUpdate$TradeLeg> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
