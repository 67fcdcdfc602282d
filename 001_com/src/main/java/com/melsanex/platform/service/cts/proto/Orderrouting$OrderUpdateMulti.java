package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Orderrouting$OrderUpdateMulti extends GeneratedMessageLite implements Orderrouting$OrderUpdateMultiOrBuilder {
    private Orderrouting$OrderUpdateMulti() {
        this.marketId_ = "";
        this.accountId_ = "";
        this.updates_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static final int MARKET_ID_FIELD_NUMBER = 1;
    private String marketId_;

    @Override
    public String getMarketId() {
        return marketId_;
    }

    @Override
    public ByteString getMarketIdBytes() {
        return ByteString.copyFromUtf8(marketId_);
    }

    final void setMarketId(String value) {
        value.getClass();
        marketId_ = value;
    }

    final void clearMarketId() {
        marketId_ = getDefaultInstance().getMarketId();
    }

    final void setMarketIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        marketId_ = value.toStringUtf8();
    }

    public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
    private String accountId_;

    @Override
    public String getAccountId() {
        return accountId_;
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(accountId_);
    }

    final void setAccountId(String value) {
        value.getClass();
        accountId_ = value;
    }

    final void clearAccountId() {
        accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        accountId_ = value.toStringUtf8();
    }

    public static final int HISTORICAL_FIELD_NUMBER = 3;
    private boolean historical_;

    @Override
    public boolean getHistorical() {
        return historical_;
    }

    final void setHistorical(boolean value) {

        historical_ = value;
    }

    final void clearHistorical() {

        historical_ = false;
    }

    public static final int UPDATES_FIELD_NUMBER = 4;
    private Internal$ProtobufList<Orderrouting$OrderUpdateMultiMessage> updates_;

    @Override
    public List<Orderrouting$OrderUpdateMultiMessage> getUpdatesList() {
        return updates_;
    }

    public List<? extends Orderrouting$OrderUpdateMultiMessageOrBuilder>
    getUpdatesOrBuilderList() {
        return updates_;
    }

    @Override
    public int getUpdatesCount() {
        return updates_.size();
    }

    @Override
    public Orderrouting$OrderUpdateMultiMessage getUpdates(int index) {
        return updates_.get(index);
    }

    public Orderrouting$OrderUpdateMultiMessageOrBuilder getUpdatesOrBuilder(
            int index) {
        return updates_.get(index);
    }

    private void ensureUpdatesIsMutable() {
        Internal$ProtobufList<Orderrouting$OrderUpdateMultiMessage> tmp = updates_;
        if (!tmp.isModifiable()) {
            updates_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setUpdates(
            int index, Orderrouting$OrderUpdateMultiMessage value) {
        value.getClass();
        ensureUpdatesIsMutable();
        updates_.set(index, value);
    }

    final void addUpdates(Orderrouting$OrderUpdateMultiMessage value) {
        value.getClass();
        ensureUpdatesIsMutable();
        updates_.add(value);
    }

    final void addUpdates(
            int index, Orderrouting$OrderUpdateMultiMessage value) {
        value.getClass();
        ensureUpdatesIsMutable();
        updates_.add(index, value);
    }

    final void addAllUpdates(
            Iterable<? extends Orderrouting$OrderUpdateMultiMessage> values) {
        ensureUpdatesIsMutable();
        AbstractMessageLite.addAll(
                values, updates_);
    }

    final void clearUpdates() {
        updates_ = emptyProtobufList();
    }

    final void removeUpdates(int index) {
        ensureUpdatesIsMutable();
        updates_.remove(index);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(InputStream input)
            throws IOException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMulti parseDelimitedFrom(InputStream input)
            throws IOException {
        return (Orderrouting$OrderUpdateMulti) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdateMulti parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (Orderrouting$OrderUpdateMulti) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            CodedInputStream input)
            throws IOException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdateMulti parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (Orderrouting$OrderUpdateMulti) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMulti$Builder newBuilder() {
        return (Orderrouting$OrderUpdateMulti$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Orderrouting$OrderUpdateMulti$Builder newBuilder(Orderrouting$OrderUpdateMulti prototype) {
        return (Orderrouting$OrderUpdateMulti$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Orderrouting$OrderUpdateMulti();
            }
            case NEW_BUILDER: {
                return new Orderrouting$OrderUpdateMulti$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "marketId_",
                        "accountId_",
                        "historical_",
                        "updates_",
                        Orderrouting$OrderUpdateMultiMessage.class,
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208"
                                + "\u0002\u0208\u0003\u0007\u0004\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Orderrouting$OrderUpdateMulti.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite$DefaultInstanceBasedParser(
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

    static final Orderrouting$OrderUpdateMulti DEFAULT_INSTANCE;
    static {
        Orderrouting$OrderUpdateMulti defaultInstance = new Orderrouting$OrderUpdateMulti();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Orderrouting$OrderUpdateMulti.class, defaultInstance);
    }

    public static Orderrouting$OrderUpdateMulti getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
