package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * <pre>
 * A snapshot of current market state and data.
 * </pre>
 *
 * Protobuf type {@code cts.MarketSnapshot}
 */
public final class Market$MarketSnapshot extends
        com.google.protobuf.GeneratedMessageLite<
                Market$MarketSnapshot, Market$MarketSnapshot$Builder> implements
        Market$MarketSnapshotOrBuilder {
    private Market$MarketSnapshot() {
        marketId_ = "";
        messages_ = emptyProtobufList();
    }
    public static final int MARKET_ID_FIELD_NUMBER = 1;
    private java.lang.String marketId_;
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    @Override
    public java.lang.String getMarketId() {
        return marketId_;
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getMarketIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    final void setMarketId(
            java.lang.String value) {
        if (value == null) { throw new NullPointerException(); }
        marketId_ = value;
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    final void clearMarketId() {

        marketId_ = getDefaultInstance().getMarketId();
    }
    /**
     * <pre>
     * marketId of market
     * </pre>
     *
     * <code>string marketId = 1;</code>
     */
    final void setMarketIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        marketId_ = value.toStringUtf8();
    }

    public static final int MODE_FIELD_NUMBER = 2;
    private int mode_;
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    @Override
    public int getModeValue() {
        return mode_;
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    @Override
    public com.melsanex.platform.service.cts.proto.Enums$MarketMode getMode() {
        com.melsanex.platform.service.cts.proto.Enums$MarketMode result = com.melsanex.platform.service.cts.proto.Enums$MarketMode.forNumber(mode_);
        return result == null ? com.melsanex.platform.service.cts.proto.Enums$MarketMode.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    final void setModeValue(int value) {
        mode_ = value;
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    final void setMode(com.melsanex.platform.service.cts.proto.Enums$MarketMode value) {
        mode_ = value.getNumber();
    }
    /**
     * <pre>
     * The current market mode.
     * </pre>
     *
     * <code>.cts.MarketMode mode = 2;</code>
     */
    final void clearMode() {

        mode_ = 0;
    }

    public static final int DUE_TO_CONNECTION_FIELD_NUMBER = 3;
    private boolean dueToConnection_;
    /**
     * <pre>
     * Indicates that the market is in snapshot due to the connection.
     * </pre>
     *
     * <code>bool dueToConnection = 3;</code>
     */
    @Override
    public boolean getDueToConnection() {
        return dueToConnection_;
    }
    /**
     * <pre>
     * Indicates that the market is in snapshot due to the connection.
     * </pre>
     *
     * <code>bool dueToConnection = 3;</code>
     */
    final void setDueToConnection(boolean value) {

        dueToConnection_ = value;
    }
    /**
     * <pre>
     * Indicates that the market is in snapshot due to the connection.
     * </pre>
     *
     * <code>bool dueToConnection = 3;</code>
     */
    final void clearDueToConnection() {

        dueToConnection_ = false;
    }

    public static final int DELAYED_FIELD_NUMBER = 4;
    private boolean delayed_;
    /**
     * <pre>
     * Indicates that all data for this market is delayed.
     * </pre>
     *
     * <code>bool delayed = 4;</code>
     */
    @Override
    public boolean getDelayed() {
        return delayed_;
    }
    /**
     * <pre>
     * Indicates that all data for this market is delayed.
     * </pre>
     *
     * <code>bool delayed = 4;</code>
     */
    final void setDelayed(boolean value) {

        delayed_ = value;
    }
    /**
     * <pre>
     * Indicates that all data for this market is delayed.
     * </pre>
     *
     * <code>bool delayed = 4;</code>
     */
    final void clearDelayed() {

        delayed_ = false;
    }

    public static final int MESSAGES_FIELD_NUMBER = 5;
    private com.google.protobuf.Internal.ProtobufList<Market$MarketSnapshotMessage> messages_;
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    @Override
    public java.util.List<Market$MarketSnapshotMessage> getMessagesList() {
        return messages_;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public java.util.List<? extends Market$MarketSnapshotMessageOrBuilder>
    getMessagesOrBuilderList() {
        return messages_;
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    @Override
    public int getMessagesCount() {
        return messages_.size();
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    @Override
    public Market$MarketSnapshotMessage getMessages(int index) {
        return messages_.get(index);
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    public Market$MarketSnapshotMessageOrBuilder getMessagesOrBuilder(
            int index) {
        return messages_.get(index);
    }
    private void ensureMessagesIsMutable() {
        com.google.protobuf.Internal.ProtobufList<Market$MarketSnapshotMessage> tmp = messages_;
        if (!tmp.isModifiable()) {
            messages_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    final void setMessages(
            int index, Market$MarketSnapshotMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMessagesIsMutable();
        messages_.set(index, value);
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    final void addMessages(Market$MarketSnapshotMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMessagesIsMutable();
        messages_.add(value);
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    final void addMessages(
            int index, Market$MarketSnapshotMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMessagesIsMutable();
        messages_.add(index, value);
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    final void addAllMessages(
            java.lang.Iterable<? extends Market$MarketSnapshotMessage> values) {
        ensureMessagesIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, messages_);
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    final void clearMessages() {
        messages_ = emptyProtobufList();
    }
    /**
     * <pre>
     * A list of market data messages that combine to provide a current snapshot of the market.
     * </pre>
     *
     * <code>repeated .cts.MarketSnapshotMessage messages = 5;</code>
     */
    final void removeMessages(int index) {
        ensureMessagesIsMutable();
        messages_.remove(index);
    }

    public static Market$MarketSnapshot parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Market$MarketSnapshot parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Market$MarketSnapshot parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Market$MarketSnapshot parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Market$MarketSnapshot parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Market$MarketSnapshot parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Market$MarketSnapshot parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Market$MarketSnapshot parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Market$MarketSnapshot parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Market$MarketSnapshot parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Market$MarketSnapshot parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Market$MarketSnapshot parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Market$MarketSnapshot$Builder newBuilder() {
        return (Market$MarketSnapshot$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Market$MarketSnapshot$Builder newBuilder(Market$MarketSnapshot prototype) {
        return (Market$MarketSnapshot$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Market$MarketSnapshot();
            }
            case NEW_BUILDER: {
                return new Market$MarketSnapshot$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "marketId_",
                        "mode_",
                        "dueToConnection_",
                        "delayed_",
                        "messages_",
                        Market$MarketSnapshotMessage.class,
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002" +
                                "\f\u0003\u0007\u0004\u0007\u0005\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Market$MarketSnapshot> parser = PARSER;
                if (parser == null) {
                    synchronized (Market$MarketSnapshot.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Market$MarketSnapshot>(DEFAULT_INSTANCE);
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


    static final Market$MarketSnapshot DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Market$MarketSnapshot();
        GeneratedMessageLite.registerDefaultInstance(Market$MarketSnapshot.class, DEFAULT_INSTANCE);
    }

    public static Market$MarketSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Market$MarketSnapshot> PARSER;

    public static com.google.protobuf.Parser<Market$MarketSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
