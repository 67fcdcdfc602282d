package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Auth$LoginResponse$Account extends GeneratedMessageLite
        implements Auth$LoginResponse$AccountOrBuilder {
    private Auth$LoginResponse$Account() {}

    public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
    private String accountId_ = "";

    @Override
    public String getAccountId() {
        return accountId_;
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(accountId_);
    }

    final void setAccountId(String accountId) {
        accountId.getClass();
        this.accountId_ = accountId;
    }

    final void clearAccountId() {
        accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        accountId_ = value.toStringUtf8();
    }

    public static final int ACCOUNT_NUMBER_FIELD_NUMBER = 2;
    private String accountNumber_ = "";

    @Override
    public String getAccountNumber() {
        return accountNumber_;
    }

    @Override
    public ByteString getAccountNumberBytes() {
        return ByteString.copyFromUtf8(accountNumber_);
    }

    final void setAccountNumber(String accountNumber) {
        accountNumber.getClass();
        this.accountNumber_ = accountNumber;
    }

    final void clearAccountNumber() {
        accountNumber_ = getDefaultInstance().getAccountNumber();
    }

    final void setAccountNumberBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        accountNumber_ = value.toStringUtf8();
    }

    public static final int ACCOUNT_NAME_FIELD_NUMBER = 3;
    private String accountName_ = "";

    @Override
    public String getAccountName() {
        return accountName_;
    }

    @Override
    public ByteString getAccountNameBytes() {
        return ByteString.copyFromUtf8(accountName_);
    }

    final void setAccountName(String accountName) {
        accountName.getClass();
        this.accountName_ = accountName;
    }

    final void clearAccountName() {
        accountName_ = getDefaultInstance().getAccountName();
    }

    final void setAccountNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        accountName_ = value.toStringUtf8();
    }

    public static final int DISPLAY_NAME_FIELD_NUMBER = 4;
    private String displayName_ = "";

    @Override
    public String getDisplayName() {
        return displayName_;
    }

    @Override
    public ByteString getDisplayNameBytes() {
        return ByteString.copyFromUtf8(displayName_);
    }

    final void setDisplayName(String displayName) {
        displayName.getClass();
        this.displayName_ = displayName;
    }

    final void clearDisplayName() {
        displayName_ = getDefaultInstance().getDisplayName();
    }

    final void setDisplayNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        displayName_ = value.toStringUtf8();
    }

    public static final int MODE_FIELD_NUMBER = 5;
    private int mode_;

    @Override
    public int getModeValue() {
        return mode_;
    }

    @Override
    public Enums$AccountMode getMode() {
        Enums$AccountMode result = Enums$AccountMode.forNumber(mode_);
        return result == null ? Enums$AccountMode.UNRECOGNIZED : result;
    }

    final void setModeValue(int value) {
        mode_ = value;
    }

    final void setMode(Enums$AccountMode value) {
        mode_ = value.getNumber();
    }

    final void clearMode() {
        mode_ = 0;
    }

    public static Auth$LoginResponse$Account parseFrom(ByteBuffer record) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, record);
    }

    public static Auth$LoginResponse$Account parseFrom(
            ByteBuffer record, ExtensionRegistryLite extensionRegistry) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, record, extensionRegistry);
    }

    public static Auth$LoginResponse$Account parseFrom(ByteString data) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Auth$LoginResponse$Account parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Auth$LoginResponse$Account parseFrom(byte[] data) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Auth$LoginResponse$Account parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Auth$LoginResponse$Account parseFrom(InputStream input) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Auth$LoginResponse$Account parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Auth$LoginResponse$Account parseDelimitedFrom(InputStream input) {
        return (Auth$LoginResponse$Account) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Auth$LoginResponse$Account parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Auth$LoginResponse$Account) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Auth$LoginResponse$Account parseFrom(CodedInputStream input) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Auth$LoginResponse$Account parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Auth$LoginResponse$Account) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Auth$LoginResponse$Account$Builder newBuilder() {
        return (Auth$LoginResponse$Account$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Auth$LoginResponse$Account$Builder newBuilder(Auth$LoginResponse$Account prototype) {
        return (Auth$LoginResponse$Account$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Auth$LoginResponse$Account();
            case NEW_BUILDER:
                return new Auth$LoginResponse$Account$Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "accountId_",
                        "accountNumber_",
                        "accountName_",
                        "displayName_",
                        "mode_"
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\f";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Auth$LoginResponse$Account.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    static final Auth$LoginResponse$Account DEFAULT_INSTANCE;
    static {
        Auth$LoginResponse$Account defaultInstance = new Auth$LoginResponse$Account();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Auth$LoginResponse$Account.class, defaultInstance);
    }

    public static Auth$LoginResponse$Account getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
