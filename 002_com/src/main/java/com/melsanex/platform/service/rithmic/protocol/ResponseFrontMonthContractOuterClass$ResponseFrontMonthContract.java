package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract extends
    GeneratedMessageLite<ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract, ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder> implements
    ResponseFrontMonthContractOuterClass$ResponseFrontMonthContractOrBuilder {

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;

    private ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract() {
        userMsg_ = emptyProtobufList();
        rpCode_ = emptyProtobufList();
        symbol_ = "";
        exchange_ = "";
        symbolName_ = "";
        tradingSymbol_ = "";
        tradingExchange_ = "";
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

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;

    @Override
    public java.util.List<String>
    getUserMsgList() {
        return userMsg_;
    }

    @Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }

    @Override
    public String getUserMsg(int index) {
        return userMsg_.get(index);
    }

    @Override
    public ByteString
    getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8(userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = userMsg_;
        if (!tmp.isModifiable()) {
            userMsg_ =
                GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setUserMsg(
        int index, String value) {
        java.lang.Class<?> valueClass = value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }

    final void addUserMsg(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }

    final void addAllUserMsg(
        Iterable<String> values) {
        ensureUserMsgIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, userMsg_);
    }

    final void clearUserMsg() {
        userMsg_ = emptyProtobufList();
    }

    final void addUserMsgBytes(
        ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;

    @Override
    public java.util.List<String>
    getRpCodeList() {
        return rpCode_;
    }

    @Override
    public int getRpCodeCount() {
        return rpCode_.size();
    }

    @Override
    public String getRpCode(int index) {
        return rpCode_.get(index);
    }

    @Override
    public ByteString
    getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(rpCode_.get(index));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = rpCode_;
        if (!tmp.isModifiable()) {
            rpCode_ =
                GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRpCode(
        int index, String value) {
        java.lang.Class<?> valueClass = value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.set(index, value);
    }

    final void addRpCode(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.add(value);
    }

    final void addAllRpCode(
        Iterable<String> values) {
        ensureRpCodeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, rpCode_);
    }

    final void clearRpCode() {
        rpCode_ = emptyProtobufList();
    }

    final void addRpCodeBytes(
        ByteString value) {
        ensureRpCodeIsMutable();
        rpCode_.add(value.toStringUtf8());
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;

    @Override
    public boolean hasSymbol() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public String getSymbol() {
        return symbol_;
    }

    @Override
    public ByteString
    getSymbolBytes() {
        return ByteString.copyFromUtf8(symbol_);
    }

    final void setSymbol(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000002;
        symbol_ = value;
    }

    final void clearSymbol() {
        bitField0_ = (bitField0_ & ~0x00000002);
        symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(
        ByteString value) {
        symbol_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;

    @Override
    public boolean hasExchange() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    @Override
    public String getExchange() {
        return exchange_;
    }

    @Override
    public ByteString
    getExchangeBytes() {
        return ByteString.copyFromUtf8(exchange_);
    }

    final void setExchange(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000004;
        exchange_ = value;
    }

    final void clearExchange() {
        bitField0_ = (bitField0_ & ~0x00000004);
        exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(
        ByteString value) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public static final int IS_FRONT_MONTH_SYMBOL_FIELD_NUMBER = 149166;
    private boolean isFrontMonthSymbol_;

    @Override
    public boolean hasIsFrontMonthSymbol() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    @Override
    public boolean getIsFrontMonthSymbol() {
        return isFrontMonthSymbol_;
    }

    final void setIsFrontMonthSymbol(boolean value) {
        bitField0_ |= 0x00000008;
        isFrontMonthSymbol_ = value;
    }

    final void clearIsFrontMonthSymbol() {
        bitField0_ = (bitField0_ & ~0x00000008);
        isFrontMonthSymbol_ = false;
    }

    public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
    private String symbolName_;

    @Override
    public boolean hasSymbolName() {
        return ((bitField0_ & 0x00000010) != 0);
    }

    @Override
    public String getSymbolName() {
        return symbolName_;
    }

    @Override
    public ByteString
    getSymbolNameBytes() {
        return ByteString.copyFromUtf8(symbolName_);
    }

    final void setSymbolName(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000010;
        symbolName_ = value;
    }

    final void clearSymbolName() {
        bitField0_ = (bitField0_ & ~0x00000010);
        symbolName_ = getDefaultInstance().getSymbolName();
    }

    final void setSymbolNameBytes(
        ByteString value) {
        symbolName_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
    }

    public static final int TRADING_SYMBOL_FIELD_NUMBER = 157095;
    private String tradingSymbol_;

    @Override
    public boolean hasTradingSymbol() {
        return ((bitField0_ & 0x00000020) != 0);
    }

    @Override
    public String getTradingSymbol() {
        return tradingSymbol_;
    }

    @Override
    public ByteString
    getTradingSymbolBytes() {
        return ByteString.copyFromUtf8(tradingSymbol_);
    }

    final void setTradingSymbol(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000020;
        tradingSymbol_ = value;
    }

    final void clearTradingSymbol() {
        bitField0_ = (bitField0_ & ~0x00000020);
        tradingSymbol_ = getDefaultInstance().getTradingSymbol();
    }

    final void setTradingSymbolBytes(
        ByteString value) {
        tradingSymbol_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }

    public static final int TRADING_EXCHANGE_FIELD_NUMBER = 157096;
    private String tradingExchange_;

    @Override
    public boolean hasTradingExchange() {
        return ((bitField0_ & 0x00000040) != 0);
    }

    @Override
    public String getTradingExchange() {
        return tradingExchange_;
    }

    @Override
    public ByteString
    getTradingExchangeBytes() {
        return ByteString.copyFromUtf8(tradingExchange_);
    }

    final void setTradingExchange(
        String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000040;
        tradingExchange_ = value;
    }

    final void clearTradingExchange() {
        bitField0_ = (bitField0_ & ~0x00000040);
        tradingExchange_ = getDefaultInstance().getTradingExchange();
    }

    final void setTradingExchangeBytes(
        ByteString value) {
        tradingExchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000040;
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(InputStream input)
        throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseDelimitedFrom(InputStream input)
        throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return parseDelimitedFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        CodedInputStream input)
        throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder newBuilder() {
        return (ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder newBuilder(ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract prototype) {
        return (ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    // 2 = not yet computed, 0 = false, 1 = true
    private byte memoizedIsInitialized = 2;

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract();
            }
            case NEW_BUILDER: {
                return new ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                    "bitField0_",
                    "symbolName_",
                    "symbol_",
                    "exchange_",
                    "userMsg_",
                    "rpCode_",
                    "isFrontMonthSymbol_",
                    "templateId_",
                    "tradingSymbol_",
                    "tradingExchange_",
                };
                String info =
                    "\u0001\t\u0000\u0001\ue6a3\f\ue5a8\u0013\t\u0000\u0002\u0001"
                    + "\ue6a3\f\u1008\u0004\uee14\r\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010"
                    + "\u001a\ue69e\u0010\u001a\ue6ae\u0012\u1007\u0003\ufb63\u0012\u1504\u0000\ue5a7"
                    + "\u0013\u1008\u0005\ue5a8\u0013\u1008\u0006";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser<ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract>(
                                    DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    static final ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract DEFAULT_INSTANCE;
    static {
        ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract defaultInstance = new ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract.class, defaultInstance);
    }

    public static ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract> PARSER;

    public static com.google.protobuf.Parser<ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
