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

/**
 * Protobuf type {@code Account.AccountSnapshot}
 */
public final class Account$AccountSnapshot extends GeneratedMessageLite implements Account$AccountSnapshotOrBuilder {
    private Account$AccountSnapshot() {
        this.accountId_ = "";
        this.messages_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
    private String accountId_;

    @Override
    public String getAccountId() {
        return this.accountId_;
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(this.accountId_);
    }

    final void setAccountId(String value) {
        value.getClass();
        this.accountId_ = value;
    }

    final void clearAccountId() {
        this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.accountId_ = value.toStringUtf8();
    }

    public static final int LAST_UPDATE_REQUESTED_FIELD_NUMBER = 2;
    private long lastUpdateRequested_;

    @Override
    public long getLastUpdateRequested() {
        return this.lastUpdateRequested_;
    }

    final void setLastUpdateRequested(long value) {
        this.lastUpdateRequested_ = value;
    }

    final void clearLastUpdateRequested() {
        this.lastUpdateRequested_ = 0L;
    }

    public static final int LAST_UPDATE_SUPPLIED_FIELD_NUMBER = 3;
    private long lastUpdateSupplied_;

    @Override
    public long getLastUpdateSupplied() {
        return this.lastUpdateSupplied_;
    }

    final void setLastUpdateSupplied(long value) {
        this.lastUpdateSupplied_ = value;
    }

    final void clearLastUpdateSupplied() {
        this.lastUpdateSupplied_ = 0L;
    }

    public static final int STATUS_FIELD_NUMBER = 4;
    private int status_;

    @Override
    public int getStatusValue() {
        return this.status_;
    }

    @Override
    public Enums$AccountStatus getStatus() {
        Enums$AccountStatus result = Enums$AccountStatus.forNumber(this.status_);
        return result == null ? Enums$AccountStatus.UNRECOGNIZED : result;
    }

    final void setStatusValue(int value) {
        this.status_ = value;
    }

    final void setStatus(Enums$AccountStatus value) {
        this.status_ = value.getNumber();
    }

    final void clearStatus() {
        this.status_ = 0;
    }

    public static final int DUE_TO_CONNECTION_FIELD_NUMBER = 5;
    private boolean dueToConnection_;

    @Override
    public boolean getDueToConnection() {
        return this.dueToConnection_;
    }

    final void setDueToConnection(boolean value) {
        this.dueToConnection_ = value;
    }

    final void clearDueToConnection() {
        this.dueToConnection_ = false;
    }

    public static final int MESSAGES_FIELD_NUMBER = 6;
    private Internal$ProtobufList<Account$AccountSnapshotMessage> messages_;

    @Override
    public List<Account$AccountSnapshotMessage> getMessagesList() {
        return this.messages_;
    }

    public List<? extends Account$AccountSnapshotMessageOrBuilder> getMessagesOrBuilderList() {
        return this.messages_;
    }

    @Override
    public int getMessagesCount() {
        return this.messages_.size();
    }

    @Override
    public Account$AccountSnapshotMessage getMessages(int index) {
        return this.messages_.get(index);
    }

    public Account$AccountSnapshotMessageOrBuilder getMessagesOrBuilder(int index) {
        return this.messages_.get(index);
    }

    private void ensureMessagesIsMutable() {
        Internal$ProtobufList<Account$AccountSnapshotMessage> tmp = this.messages_;
        if (!tmp.isModifiable()) {
            this.messages_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setMessages(int index, Account$AccountSnapshotMessage value) {
        value.getClass();
        ensureMessagesIsMutable();
        this.messages_.set(index, value);
    }

    final void addMessages(Account$AccountSnapshotMessage value) {
        value.getClass();
        ensureMessagesIsMutable();
        this.messages_.add(value);
    }

    final void addMessages(int index, Account$AccountSnapshotMessage value) {
        value.getClass();
        ensureMessagesIsMutable();
        this.messages_.add(index, value);
    }

    final void addAllMessages(
            Iterable<? extends Account$AccountSnapshotMessage> values) {
        ensureMessagesIsMutable();
        AbstractMessageLite.addAll(
                values, this.messages_);
    }

    final void clearMessages() {
        this.messages_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void removeMessages(int index) {
        ensureMessagesIsMutable();
        this.messages_.remove(index);
    }

    public static Account$AccountSnapshot parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountSnapshot parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountSnapshot parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountSnapshot parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountSnapshot parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountSnapshot parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountSnapshot parseFrom(InputStream input) throws IOException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountSnapshot parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountSnapshot parseDelimitedFrom(InputStream input)
            throws IOException {
        return (Account$AccountSnapshot) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountSnapshot parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (Account$AccountSnapshot) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountSnapshot parseFrom(CodedInputStream input)
            throws IOException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountSnapshot parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (Account$AccountSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountSnapshot$Builder newBuilder() {
        return (Account$AccountSnapshot$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Account$AccountSnapshot$Builder newBuilder(Account$AccountSnapshot prototype) {
        return (Account$AccountSnapshot$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Account$AccountSnapshot();
            }
            case NEW_BUILDER: {
                return new Account$AccountSnapshot$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "accountId_",
                        "lastUpdateRequested_",
                        "lastUpdateSupplied_",
                        "status_",
                        "dueToConnection_",
                        "messages_",
                        Account$AccountSnapshotMessage.class,
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208\u0002" +
                        "\u0002\u0003\u0002\u0004\f\u0005\u0007\u0006\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Account$AccountSnapshot> tmp = PARSER;
                if (tmp == null) {
                    synchronized (Account$AccountSnapshot.class) {
                        tmp = PARSER;
                        if (tmp == null) {
                            tmp =
                                    new GeneratedMessageLite$DefaultInstanceBasedParser(
                                            DEFAULT_INSTANCE);
                            PARSER = tmp;
                        }
                    }
                }
                return tmp;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
        }
        throw new NullPointerException();
    }

    static final Account$AccountSnapshot DEFAULT_INSTANCE;

    static {
        Account$AccountSnapshot defaultInstance = new Account$AccountSnapshot();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Account$AccountSnapshot.class, defaultInstance);
    }

    public static Account$AccountSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Account$AccountSnapshot> PARSER;

    public static Parser<Account$AccountSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
