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
import java.util.Objects;

public final class ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice extends GeneratedMessageLite<ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice, ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder> implements ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPriceOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_ = "";
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_ = "";
    public static final int TRADE_PRICE_FIELD_NUMBER = 100006;
    private Internal.DoubleList tradePrice_ = GeneratedMessageLite.emptyDoubleList();
    public static final int VOLUME_AT_PRICE_FIELD_NUMBER = 156980;
    private Internal.IntList volumeAtPrice_ = GeneratedMessageLite.emptyIntList();
    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;

    private ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice() {
    }

    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int n) {
        this.bitField0_ |= 1;
        this.templateId_ = n;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override
    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    @Override
    public String getUserMsg(int n) {
        return (String)this.userMsg_.get(n);
    }

    @Override
    public ByteString getUserMsgBytes(int n) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(n));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList list = this.userMsg_;
        if (!list.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setUserMsg(int n, String string) {
        Objects.requireNonNull(string);
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(n, string);
    }

    final void addUserMsg(String string) {
        Objects.requireNonNull(string);
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(string);
    }

    final void addAllUserMsg(Iterable<String> iterable) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, (List)this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString byteString) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(byteString.toStringUtf8());
    }

    @Override
    public List<String> getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    @Override
    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    @Override
    public String getRqHandlerRpCode(int n) {
        return (String)this.rqHandlerRpCode_.get(n);
    }

    @Override
    public ByteString getRqHandlerRpCodeBytes(int n) {
        return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(n));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList list = this.rqHandlerRpCode_;
        if (!list.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setRqHandlerRpCode(int n, String string) {
        Objects.requireNonNull(string);
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(n, string);
    }

    final void addRqHandlerRpCode(String string) {
        Objects.requireNonNull(string);
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(string);
    }

    final void addAllRqHandlerRpCode(Iterable<String> iterable) {
        this.ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, (List)this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(ByteString byteString) {
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(byteString.toStringUtf8());
    }

    @Override
    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    @Override
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    @Override
    public String getRpCode(int n) {
        return (String)this.rpCode_.get(n);
    }

    @Override
    public ByteString getRpCodeBytes(int n) {
        return ByteString.copyFromUtf8((String)this.rpCode_.get(n));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList list = this.rpCode_;
        if (!list.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setRpCode(int n, String string) {
        Objects.requireNonNull(string);
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(n, string);
    }

    final void addRpCode(String string) {
        Objects.requireNonNull(string);
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(string);
    }

    final void addAllRpCode(Iterable<String> iterable) {
        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, (List)this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString byteString) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    @Override
    public boolean hasSymbol() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public String getSymbol() {
        return this.symbol_;
    }

    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    final void setSymbol(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 2;
        this.symbol_ = string;
    }

    final void clearSymbol() {
        this.bitField0_ &= -3;
        this.symbol_ = ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString byteString) {
        this.symbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override
    public boolean hasExchange() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override
    public String getExchange() {
        return this.exchange_;
    }

    @Override
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 4;
        this.exchange_ = string;
    }

    final void clearExchange() {
        this.bitField0_ &= -5;
        this.exchange_ = ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString byteString) {
        this.exchange_ = byteString.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override
    public List<Double> getTradePriceList() {
        return this.tradePrice_;
    }

    @Override
    public int getTradePriceCount() {
        return this.tradePrice_.size();
    }

    @Override
    public double getTradePrice(int n) {
        return this.tradePrice_.getDouble(n);
    }

    private void ensureTradePriceIsMutable() {
        Internal.DoubleList list = this.tradePrice_;
        if (!list.isModifiable()) {
            this.tradePrice_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setTradePrice(int n, double d) {
        this.ensureTradePriceIsMutable();
        this.tradePrice_.setDouble(n, d);
    }

    final void addTradePrice(double d) {
        this.ensureTradePriceIsMutable();
        this.tradePrice_.addDouble(d);
    }

    final void addAllTradePrice(Iterable<? extends Double> iterable) {
        this.ensureTradePriceIsMutable();
        AbstractMessageLite.addAll(iterable, (List)this.tradePrice_);
    }

    final void clearTradePrice() {
        this.tradePrice_ = GeneratedMessageLite.emptyDoubleList();
    }

    @Override
    public List<Integer> getVolumeAtPriceList() {
        return this.volumeAtPrice_;
    }

    @Override
    public int getVolumeAtPriceCount() {
        return this.volumeAtPrice_.size();
    }

    @Override
    public int getVolumeAtPrice(int n) {
        return this.volumeAtPrice_.getInt(n);
    }

    private void ensureVolumeAtPriceIsMutable() {
        Internal.IntList list = this.volumeAtPrice_;
        if (!list.isModifiable()) {
            this.volumeAtPrice_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setVolumeAtPrice(int index, int value) {
        this.ensureVolumeAtPriceIsMutable();
        this.volumeAtPrice_.setInt(index, value);
    }

    final void addVolumeAtPrice(int n) {
        this.ensureVolumeAtPriceIsMutable();
        this.volumeAtPrice_.addInt(n);
    }

    final void addAllVolumeAtPrice(Iterable<? extends Integer> iterable) {
        this.ensureVolumeAtPriceIsMutable();
        AbstractMessageLite.addAll(iterable, (List)this.volumeAtPrice_);
    }

    final void clearVolumeAtPrice() {
        this.volumeAtPrice_ = GeneratedMessageLite.emptyIntList();
    }

    @Override
    public boolean hasSsboe() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override
    public int getSsboe() {
        return this.ssboe_;
    }

    final void setSsboe(int n) {
        this.bitField0_ |= 8;
        this.ssboe_ = n;
    }

    final void clearSsboe() {
        this.bitField0_ &= -9;
        this.ssboe_ = 0;
    }

    @Override
    public boolean hasUsecs() {
        return (this.bitField0_ & 0x10) != 0;
    }

    @Override
    public int getUsecs() {
        return this.usecs_;
    }

    final void setUsecs(int n) {
        this.bitField0_ |= 0x10;
        this.usecs_ = n;
    }

    final void clearUsecs() {
        this.bitField0_ &= 0xFFFFFFEF;
        this.usecs_ = 0;
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder newBuilder() {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder newBuilder(ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice prototype) {
        return (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice();
            }
            case NEW_BUILDER: {
                return new ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"bitField0_", "tradePrice_", "symbol_", "exchange_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "ssboe_", "usecs_", "templateId_", "volumeAtPrice_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\u0000\u0001\ue6a6\f\ue534\u0013\n\u0000\u0005\u0001\ue6a6\f\u0012\uee14\r\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u1004\u0003\uea55\u0012\u1004\u0004\ufb63\u0012\u1504\u0000\ue534\u0013\u0016", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser;
                Parser current = PARSER;
                if (current == null) {
                    synchronized (ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                    return parser;
                }
                parser = current;
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice();
        GeneratedMessageLite.registerDefaultInstance(ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPrice.class, DEFAULT_INSTANCE);
    }
}
