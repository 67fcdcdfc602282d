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

public final class ResponseSearchSymbolsOuterClass$ResponseSearchSymbols extends GeneratedMessageLite<ResponseSearchSymbolsOuterClass$ResponseSearchSymbols, ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder> implements ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder {
    private int bitField0_;
    private int templateId_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private Internal.ProtobufList userMsg_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList rqHandlerRpCode_;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList rpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private String symbol_;
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String exchange_;
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String symbolName_;
    public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
    private String productCode_;
    public static final int PRODUCT_CODE_FIELD_NUMBER = 100749;
    private String instrumentType_;
    public static final int INSTRUMENT_TYPE_FIELD_NUMBER = 110116;
    private String expirationDate_;
    public static final int EXPIRATION_DATE_FIELD_NUMBER = 100067;
    private byte memoizedIsInitialized;
    static final ResponseSearchSymbolsOuterClass$ResponseSearchSymbols DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    private ResponseSearchSymbolsOuterClass$ResponseSearchSymbols() {
        this.memoizedIsInitialized = (byte) 2;
        this.userMsg_ = emptyProtobufList();
        this.rqHandlerRpCode_ = emptyProtobufList();
        this.rpCode_ = emptyProtobufList();
        this.symbol_ = "";
        this.exchange_ = "";
        this.symbolName_ = "";
        this.productCode_ = "";
        this.instrumentType_ = "";
        this.expirationDate_ = "";
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int i) {
        this.bitField0_ |= 1;
        this.templateId_ = i;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public List getUserMsgList() {
        return this.userMsg_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getUserMsg(int i) {
        return (String) this.userMsg_.get(i);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getUserMsgBytes(int i) {
        return ByteString.copyFromUtf8((String) this.userMsg_.get(i));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList internal$ProtobufList = this.userMsg_;
        if (!internal$ProtobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(internal$ProtobufList);
        }
    }

    final void setUserMsg(int i, String str) {
        str.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.set(i, str);
    }

    final void addUserMsg(String str) {
        str.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.add(str);
    }

    final void addAllUserMsg(Iterable iterable) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString byteString) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(byteString.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public List getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getRqHandlerRpCode(int i) {
        return (String) this.rqHandlerRpCode_.get(i);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getRqHandlerRpCodeBytes(int i) {
        return ByteString.copyFromUtf8((String) this.rqHandlerRpCode_.get(i));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList internal$ProtobufList = this.rqHandlerRpCode_;
        if (!internal$ProtobufList.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(internal$ProtobufList);
        }
    }

    final void setRqHandlerRpCode(int i, String str) {
        str.getClass();
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(i, str);
    }

    final void addRqHandlerRpCode(String str) {
        str.getClass();
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(str);
    }

    final void addAllRqHandlerRpCode(Iterable iterable) {
        ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(ByteString byteString) {
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(byteString.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public List getRpCodeList() {
        return this.rpCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getRpCode(int i) {
        return (String) this.rpCode_.get(i);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getRpCodeBytes(int i) {
        return ByteString.copyFromUtf8((String) this.rpCode_.get(i));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList internal$ProtobufList = this.rpCode_;
        if (!internal$ProtobufList.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(internal$ProtobufList);
        }
    }

    final void setRpCode(int i, String str) {
        str.getClass();
        ensureRpCodeIsMutable();
        this.rpCode_.set(i, str);
    }

    final void addRpCode(String str) {
        str.getClass();
        ensureRpCodeIsMutable();
        this.rpCode_.add(str);
    }

    final void addAllRpCode(Iterable iterable) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString byteString) {
        ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasSymbol() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getSymbol() {
        return this.symbol_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    final void setSymbol(String str) {
        str.getClass();
        this.bitField0_ |= 2;
        this.symbol_ = str;
    }

    final void clearSymbol() {
        this.bitField0_ &= -3;
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString byteString) {
        this.symbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasExchange() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getExchange() {
        return this.exchange_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String str) {
        str.getClass();
        this.bitField0_ |= 4;
        this.exchange_ = str;
    }

    final void clearExchange() {
        this.bitField0_ &= -5;
        this.exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString byteString) {
        this.exchange_ = byteString.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasSymbolName() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getSymbolName() {
        return this.symbolName_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getSymbolNameBytes() {
        return ByteString.copyFromUtf8(this.symbolName_);
    }

    final void setSymbolName(String str) {
        str.getClass();
        this.bitField0_ |= 8;
        this.symbolName_ = str;
    }

    final void clearSymbolName() {
        this.bitField0_ &= -9;
        this.symbolName_ = getDefaultInstance().getSymbolName();
    }

    final void setSymbolNameBytes(ByteString byteString) {
        this.symbolName_ = byteString.toStringUtf8();
        this.bitField0_ |= 8;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasProductCode() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getProductCode() {
        return this.productCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getProductCodeBytes() {
        return ByteString.copyFromUtf8(this.productCode_);
    }

    final void setProductCode(String str) {
        str.getClass();
        this.bitField0_ |= 16;
        this.productCode_ = str;
    }

    final void clearProductCode() {
        this.bitField0_ &= -17;
        this.productCode_ = getDefaultInstance().getProductCode();
    }

    final void setProductCodeBytes(ByteString byteString) {
        this.productCode_ = byteString.toStringUtf8();
        this.bitField0_ |= 16;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasInstrumentType() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getInstrumentType() {
        return this.instrumentType_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getInstrumentTypeBytes() {
        return ByteString.copyFromUtf8(this.instrumentType_);
    }

    final void setInstrumentType(String str) {
        str.getClass();
        this.bitField0_ |= 32;
        this.instrumentType_ = str;
    }

    final void clearInstrumentType() {
        this.bitField0_ &= -33;
        this.instrumentType_ = getDefaultInstance().getInstrumentType();
    }

    final void setInstrumentTypeBytes(ByteString byteString) {
        this.instrumentType_ = byteString.toStringUtf8();
        this.bitField0_ |= 32;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public boolean hasExpirationDate() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public String getExpirationDate() {
        return this.expirationDate_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder
    public ByteString getExpirationDateBytes() {
        return ByteString.copyFromUtf8(this.expirationDate_);
    }

    final void setExpirationDate(String str) {
        str.getClass();
        this.bitField0_ |= 64;
        this.expirationDate_ = str;
    }

    final void clearExpirationDate() {
        this.bitField0_ &= -65;
        this.expirationDate_ = getDefaultInstance().getExpirationDate();
    }

    final void setExpirationDateBytes(ByteString byteString) {
        this.expirationDate_ = byteString.toStringUtf8();
        this.bitField0_ |= 64;
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(byte[] bArr) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder newBuilder() {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder newBuilder(ResponseSearchSymbolsOuterClass$ResponseSearchSymbols responseSearchSymbolsOuterClass$ResponseSearchSymbols) {
        return (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder) DEFAULT_INSTANCE.createBuilder(responseSearchSymbolsOuterClass$ResponseSearchSymbols);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke generatedMessageLite$MethodToInvoke, Object obj, Object obj2) {
        Parser parser;
        switch (generatedMessageLite$MethodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseSearchSymbolsOuterClass$ResponseSearchSymbols();
            case NEW_BUILDER:
                return new ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\u0000\u0001\ue6a3\f\ufb63\u0012\n\u0000\u0003\u0001\ue6a3\f\u1008\u0003\ue6e3\f\u1008\u0006\ue98d\f\u1008\u0004\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee24\r\u1008\u0005\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000", new Object[]{"bitField0_", "symbolName_", "expirationDate_", "productCode_", "symbol_", "exchange_", "instrumentType_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "templateId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = obj == null ? (byte) 0 : 1;
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ResponseSearchSymbolsOuterClass$ResponseSearchSymbols responseSearchSymbolsOuterClass$ResponseSearchSymbols = new ResponseSearchSymbolsOuterClass$ResponseSearchSymbols();
        DEFAULT_INSTANCE = responseSearchSymbolsOuterClass$ResponseSearchSymbols;
        GeneratedMessageLite.registerDefaultInstance(ResponseSearchSymbolsOuterClass$ResponseSearchSymbols.class, responseSearchSymbolsOuterClass$ResponseSearchSymbols);
    }

    public static ResponseSearchSymbolsOuterClass$ResponseSearchSymbols getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
