package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

public final class ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo extends GeneratedMessageLite<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo, ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder> implements ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder {
    private int bitField0_;
    private int templateId_;
    private String productCode_ = "";
    private int maxOrderQuantity_;
    private double lossLimit_;
    private double commissionFillRate_;
    private double buyMarginRate_;
    private int buyLimit_;
    private int sellLimit_;
    private double sellMarginRate_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private String accountId_ = "";
    private Internal.ProtobufList<String> userMsg_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<String> rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<String> rpCode_ = GeneratedMessageLite.emptyProtobufList();
    private int presenceBits_ = 0;
    private String fcmId_ = "";
    private String ibId_ = "";
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    public static final int PRESENCE_BITS_FIELD_NUMBER = 153622;
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    public static final int IB_ID_FIELD_NUMBER = 154014;
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    public static final int PRODUCT_CODE_FIELD_NUMBER = 100749;
    public static final int LOSS_LIMIT_FIELD_NUMBER = 154019;
    public static final int COMMISSION_FILL_RATE_FIELD_NUMBER = 156969;
    public static final int BUY_MARGIN_RATE_FIELD_NUMBER = 157003;
    public static final int SELL_MARGIN_RATE_FIELD_NUMBER = 157004;
    public static final int BUY_LIMIT_FIELD_NUMBER = 154009;
    public static final int MAX_ORDER_QUANTITY_FIELD_NUMBER = 110105;
    public static final int SELL_LIMIT_FIELD_NUMBER = 154035;

    private ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo() {
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getUserMsg(int index) {
        return this.userMsg_.get(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8(this.userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        if (!this.userMsg_.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(this.userMsg_);
        }
    }

    final void setUserMsg(int index, String value) {
        Objects.requireNonNull(value);
        ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }

    final void addUserMsg(String value) {
        Objects.requireNonNull(value);
        ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }

    final void addAllUserMsg(Iterable<String> values) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString value) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public List<String> getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getRqHandlerRpCode(int index) {
        return this.rqHandlerRpCode_.get(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(this.rqHandlerRpCode_.get(index));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        if (!this.rqHandlerRpCode_.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(this.rqHandlerRpCode_);
        }
    }

    final void setRqHandlerRpCode(int index, String value) {
        Objects.requireNonNull(value);
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(index, value);
    }

    final void addRqHandlerRpCode(String value) {
        Objects.requireNonNull(value);
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value);
    }

    final void addAllRqHandlerRpCode(Iterable<String> values) {
        ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(ByteString value) {
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getRpCode(int index) {
        return this.rpCode_.get(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(this.rpCode_.get(index));
    }

    private void ensureRpCodeIsMutable() {
        if (!this.rpCode_.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(this.rpCode_);
        }
    }

    final void setRpCode(int index, String value) {
        Objects.requireNonNull(value);
        ensureRpCodeIsMutable();
        this.rpCode_.set(index, value);
    }

    final void addRpCode(String value) {
        Objects.requireNonNull(value);
        ensureRpCodeIsMutable();
        this.rpCode_.add(value);
    }

    final void addAllRpCode(Iterable<String> values) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString value) {
        ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasPresenceBits() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getPresenceBits() {
        return this.presenceBits_;
    }

    final void setPresenceBits(int value) {
        this.bitField0_ |= 2;
        this.presenceBits_ = value;
    }

    final void clearPresenceBits() {
        this.bitField0_ &= -3;
        this.presenceBits_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasFcmId() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getFcmId() {
        return this.fcmId_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getFcmIdBytes() {
        return ByteString.copyFromUtf8(this.fcmId_);
    }

    final void setFcmId(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 4;
        this.fcmId_ = value;
    }

    final void clearFcmId() {
        this.bitField0_ &= -5;
        this.fcmId_ = getDefaultInstance().getFcmId();
    }

    final void setFcmIdBytes(ByteString value) {
        this.fcmId_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasIbId() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getIbId() {
        return this.ibId_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getIbIdBytes() {
        return ByteString.copyFromUtf8(this.ibId_);
    }

    final void setIbId(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 8;
        this.ibId_ = value;
    }

    final void clearIbId() {
        this.bitField0_ &= -9;
        this.ibId_ = getDefaultInstance().getIbId();
    }

    final void setIbIdBytes(ByteString value) {
        this.ibId_ = value.toStringUtf8();
        this.bitField0_ |= 8;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasAccountId() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getAccountId() {
        return this.accountId_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(this.accountId_);
    }

    final void setAccountId(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 16;
        this.accountId_ = value;
    }

    final void clearAccountId() {
        this.bitField0_ &= -17;
        this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
        this.accountId_ = value.toStringUtf8();
        this.bitField0_ |= 16;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasProductCode() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public String getProductCode() {
        return this.productCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public ByteString getProductCodeBytes() {
        return ByteString.copyFromUtf8(this.productCode_);
    }

    final void setProductCode(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 32;
        this.productCode_ = value;
    }

    final void clearProductCode() {
        this.bitField0_ &= -33;
        this.productCode_ = getDefaultInstance().getProductCode();
    }

    final void setProductCodeBytes(ByteString value) {
        this.productCode_ = value.toStringUtf8();
        this.bitField0_ |= 32;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasLossLimit() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public double getLossLimit() {
        return this.lossLimit_;
    }

    final void setLossLimit(double value) {
        this.bitField0_ |= 64;
        this.lossLimit_ = value;
    }

    final void clearLossLimit() {
        this.bitField0_ &= -65;
        this.lossLimit_ = 0.0d;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasCommissionFillRate() {
        return (this.bitField0_ & 128) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public double getCommissionFillRate() {
        return this.commissionFillRate_;
    }

    final void setCommissionFillRate(double value) {
        this.bitField0_ |= 128;
        this.commissionFillRate_ = value;
    }

    final void clearCommissionFillRate() {
        this.bitField0_ &= -129;
        this.commissionFillRate_ = 0.0d;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasBuyMarginRate() {
        return (this.bitField0_ & 256) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public double getBuyMarginRate() {
        return this.buyMarginRate_;
    }

    final void setBuyMarginRate(double value) {
        this.bitField0_ |= 256;
        this.buyMarginRate_ = value;
    }

    final void clearBuyMarginRate() {
        this.bitField0_ &= -257;
        this.buyMarginRate_ = 0.0d;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasSellMarginRate() {
        return (this.bitField0_ & 512) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public double getSellMarginRate() {
        return this.sellMarginRate_;
    }

    final void setSellMarginRate(double value) {
        this.bitField0_ |= 512;
        this.sellMarginRate_ = value;
    }

    final void clearSellMarginRate() {
        this.bitField0_ &= -513;
        this.sellMarginRate_ = 0.0d;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasBuyLimit() {
        return (this.bitField0_ & 1024) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getBuyLimit() {
        return this.buyLimit_;
    }

    final void setBuyLimit(int value) {
        this.bitField0_ |= 1024;
        this.buyLimit_ = value;
    }

    final void clearBuyLimit() {
        this.bitField0_ &= -1025;
        this.buyLimit_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasMaxOrderQuantity() {
        return (this.bitField0_ & 2048) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getMaxOrderQuantity() {
        return this.maxOrderQuantity_;
    }

    final void setMaxOrderQuantity(int value) {
        this.bitField0_ |= 2048;
        this.maxOrderQuantity_ = value;
    }

    final void clearMaxOrderQuantity() {
        this.bitField0_ &= -2049;
        this.maxOrderQuantity_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public boolean hasSellLimit() {
        return (this.bitField0_ & 4096) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder
    public int getSellLimit() {
        return this.sellLimit_;
    }

    final void setSellLimit(int value) {
        this.bitField0_ |= 4096;
        this.sellLimit_ = value;
    }

    final void clearSellLimit() {
        this.bitField0_ &= -4097;
        this.sellLimit_ = 0;
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(InputStream input) throws IOException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseDelimitedFrom(InputStream input) throws IOException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(CodedInputStream input) throws IOException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder newBuilder() {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder newBuilder(ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo prototype) {
        return (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo DEFAULT_INSTANCE;
    private static volatile Parser<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo> PARSER;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo();
            case NEW_BUILDER:
                return new ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "productCode_", "maxOrderQuantity_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "presenceBits_", "accountId_", "buyLimit_", "fcmId_", "ibId_", "lossLimit_", "sellLimit_", "templateId_", "commissionFillRate_", "buyMarginRate_", "sellMarginRate_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0010\u0000\u0001\ue98d\f\ue54c\u0013\u0010\u0000\u0003\u0001\ue98d\f\u1008\u0005\uee19\r\u1004\u000b\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uf816\u0012\u100b\u0001\uf998\u0012\u1008\u0004\uf999\u0012\u1004\n\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\uf9a3\u0012\u1000\u0006\uf9b3\u0012\u1004\f\ufb63\u0012\u1504\u0000\ue529\u0013\u1000\u0007\ue54b\u0013\u1000\b\ue54c\u0013\u1000\t", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo defaultInstance = new ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo.class, defaultInstance);
    }

    public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
