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

public final class ResponseAccountListOuterClass$ResponseAccountList
        extends GeneratedMessageLite<ResponseAccountListOuterClass$ResponseAccountList, ResponseAccountListOuterClass$ResponseAccountList$Builder>
        implements ResponseAccountListOuterClass$ResponseAccountListOrBuilder
{
    private ResponseAccountListOuterClass$ResponseAccountList() {
        userMsg_ = GeneratedMessageLite.emptyProtobufList();
        rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
        rpCode_ = GeneratedMessageLite.emptyProtobufList();
        fcmId_ = "";
        ibId_ = "";
        accountId_ = "";
        accountName_ = "";
        accountCurrency_ = "";
        accountAutoLiquidate_ = "";
        autoLiqThresholdCurrentValue_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;

    private byte memoizedIsInitialized = 2;
    static final ResponseAccountListOuterClass$ResponseAccountList DEFAULT_INSTANCE;
    private static volatile Parser<ResponseAccountListOuterClass$ResponseAccountList> PARSER;

    static {
        final ResponseAccountListOuterClass$ResponseAccountList defaultInstance = new ResponseAccountListOuterClass$ResponseAccountList();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseAccountListOuterClass$ResponseAccountList.class, defaultInstance);
    }

    @Override
    public boolean hasTemplateId() { 
        return (this.bitField0_ & 0x1) != 0x0; 
    }
    @Override
    public int getTemplateId() { 
        return this.templateId_; 
    }

    final void setTemplateId(final int templateId_) { 
        this.bitField0_ |= 0x1; 
        this.templateId_ = templateId_; 
    }

    final void clearTemplateId() { 
        this.bitField0_ &= 0xFFFFFFFE; 
        this.templateId_ = 0; 
    }
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    @Override
    public List<String> getUserMsgList() { 
        return this.userMsg_; 
    }
    @Override
    public int getUserMsgCount() { 
        return this.userMsg_.size(); 
    }

    @Override
    public String getUserMsg(final int index) { 
        return (String)this.userMsg_.get(index); 
    }
    @Override
    public ByteString getUserMsgBytes(final int index) { 
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index)); 
    }

    private void ensureUserMsgIsMutable() { 
        final Internal.ProtobufList<String> tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy((Internal.ProtobufList)tmp);
        }
    }

    final void setUserMsg(final int index, final String userMsg_) { 
        userMsg_.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(index, userMsg_);
    }

    final void addUserMsg(final String userMsg_) { 
        userMsg_.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(userMsg_);
    }

    final void addAllUserMsg(final Iterable<String> values) { 
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll((Iterable)values, this.userMsg_);
    }

    final void clearUserMsg() { 
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(final ByteString value) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;
    @Override
    public List<String> getRqHandlerRpCodeList() { 
        return this.rqHandlerRpCode_; 
    }
    @Override
    public int getRqHandlerRpCodeCount() { 
        return this.rqHandlerRpCode_.size(); 
    }

    @Override
    public String getRqHandlerRpCode(final int index) { 
        return (String)this.rqHandlerRpCode_.get(index); 
    }
    @Override
    public ByteString getRqHandlerRpCodeBytes(final int index) { 
        return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(index)); 
    }

    private void ensureRqHandlerRpCodeIsMutable() { 
        final Internal.ProtobufList<String> tmp = this.rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy((Internal.ProtobufList)tmp);
        }
    }

    final void setRqHandlerRpCode(final int index, final String rqHandlerRpCode_) { 
        rqHandlerRpCode_.getClass();
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(index, rqHandlerRpCode_);
    }

    final void addRqHandlerRpCode(final String rqHandlerRpCode_) { 
        rqHandlerRpCode_.getClass();
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(rqHandlerRpCode_);
    }

    final void addAllRqHandlerRpCode(final Iterable<String> values) { 
        this.ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll((Iterable)values, this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() { 
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(final ByteString value) {
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value.toStringUtf8());
    }
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;
    @Override
    public List<String> getRpCodeList() { 
        return this.rpCode_; 
    }
    @Override
    public int getRpCodeCount() { 
        return this.rpCode_.size(); 
    }

    @Override
    public String getRpCode(final int index) { 
        return (String)this.rpCode_.get(index); 
    }
    @Override
    public ByteString getRpCodeBytes(final int index) { 
        return ByteString.copyFromUtf8((String)this.rpCode_.get(index)); 
    }

    private void ensureRpCodeIsMutable() { 
        final Internal.ProtobufList<String> tmp = this.rpCode_;
        if (!tmp.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy((Internal.ProtobufList)tmp);
        }
    }

    final void setRpCode(final int index, final String rpCode_) { 
        rpCode_.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(index, rpCode_);
    }

    final void addRpCode(final String rpCode_) { 
        rpCode_.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(rpCode_);
    }

    final void addAllRpCode(final Iterable<String> values) { 
        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll((Iterable)values, this.rpCode_);
    }

    final void clearRpCode() { 
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(final ByteString value) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());
    }
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    @Override
    public boolean hasFcmId() { 
        return (this.bitField0_ & 0x2) != 0x0; 
    }
    @Override
    public String getFcmId() { 
        return this.fcmId_; 
    }
    @Override
    public ByteString getFcmIdBytes() { 
        return ByteString.copyFromUtf8(this.fcmId_); 
    }

    final void setFcmId(final String fcmId_) { 
        fcmId_.getClass();
        this.bitField0_ |= 0x2; 
        this.fcmId_ = fcmId_;
    }

    final void clearFcmId() { 
        this.bitField0_ &= 0xFFFFFFFD; 
        this.fcmId_ = getDefaultInstance().getFcmId();
    }

    final void setFcmIdBytes(final ByteString value) {
        this.fcmId_ = value.toStringUtf8();
        this.bitField0_ |= 0x2;
    }
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    @Override
    public boolean hasIbId() { 
        return (this.bitField0_ & 0x4) != 0x0; 
    }
    @Override
    public String getIbId() { 
        return this.ibId_; 
    }
    @Override
    public ByteString getIbIdBytes() { 
        return ByteString.copyFromUtf8(this.ibId_); 
    }

    final void setIbId(final String ibId_) { 
        ibId_.getClass();
        this.bitField0_ |= 0x4; 
        this.ibId_ = ibId_;
    }

    final void clearIbId() { 
        this.bitField0_ &= 0xFFFFFFFB; 
        this.ibId_ = getDefaultInstance().getIbId();
    }

    final void setIbIdBytes(final ByteString value) {
        this.ibId_ = value.toStringUtf8();
        this.bitField0_ |= 0x4;
    }
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;
    @Override
    public boolean hasAccountId() { 
        return (this.bitField0_ & 0x8) != 0x0; 
    }
    @Override
    public String getAccountId() { 
        return this.accountId_; 
    }
    @Override
    public ByteString getAccountIdBytes() { 
        return ByteString.copyFromUtf8(this.accountId_); 
    }

    final void setAccountId(final String accountId_) { 
        accountId_.getClass();
        this.bitField0_ |= 0x8; 
        this.accountId_ = accountId_;
    }

    final void clearAccountId() { 
        this.bitField0_ &= 0xFFFFFFF7; 
        this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(final ByteString value) {
        this.accountId_ = value.toStringUtf8();
        this.bitField0_ |= 0x8;
    }
    public static final int ACCOUNT_NAME_FIELD_NUMBER = 154002;
    private String accountName_;
    @Override
    public boolean hasAccountName() { 
        return (this.bitField0_ & 0x10) != 0x0; 
    }
    @Override
    public String getAccountName() { 
        return this.accountName_; 
    }
    @Override
    public ByteString getAccountNameBytes() { 
        return ByteString.copyFromUtf8(this.accountName_); 
    }

    final void setAccountName(final String accountName_) { 
        accountName_.getClass();
        this.bitField0_ |= 0x10; 
        this.accountName_ = accountName_;
    }

    final void clearAccountName() { 
        this.bitField0_ &= 0xFFFFFFEF; 
        this.accountName_ = getDefaultInstance().getAccountName();
    }

    final void setAccountNameBytes(final ByteString value) {
        this.accountName_ = value.toStringUtf8();
        this.bitField0_ |= 0x10;
    }
    public static final int ACCOUNT_CURRENCY_FIELD_NUMBER = 154383;
    private String accountCurrency_;
    @Override
    public boolean hasAccountCurrency() { 
        return (this.bitField0_ & 0x20) != 0x0; 
    }
    @Override
    public String getAccountCurrency() { 
        return this.accountCurrency_; 
    }
    @Override
    public ByteString getAccountCurrencyBytes() { 
        return ByteString.copyFromUtf8(this.accountCurrency_); 
    }

    final void setAccountCurrency(final String accountCurrency_) { 
        accountCurrency_.getClass();
        this.bitField0_ |= 0x20; 
        this.accountCurrency_ = accountCurrency_;
    }

    final void clearAccountCurrency() { 
        this.bitField0_ &= 0xFFFFFFDF; 
        this.accountCurrency_ = getDefaultInstance().getAccountCurrency();
    }

    final void setAccountCurrencyBytes(final ByteString value) {
        this.accountCurrency_ = value.toStringUtf8();
        this.bitField0_ |= 0x20;
    }
    public static final int ACCOUNT_AUTO_LIQUIDATE_FIELD_NUMBER = 131035;
    private String accountAutoLiquidate_;
    @Override
    public boolean hasAccountAutoLiquidate() { 
        return (this.bitField0_ & 0x40) != 0x0; 
    }
    @Override
    public String getAccountAutoLiquidate() { 
        return this.accountAutoLiquidate_; 
    }
    @Override
    public ByteString getAccountAutoLiquidateBytes() { 
        return ByteString.copyFromUtf8(this.accountAutoLiquidate_); 
    }

    final void setAccountAutoLiquidate(final String accountAutoLiquidate_) { 
        accountAutoLiquidate_.getClass();
        this.bitField0_ |= 0x40; 
        this.accountAutoLiquidate_ = accountAutoLiquidate_;
    }

    final void clearAccountAutoLiquidate() { 
        this.bitField0_ &= 0xFFFFFFBF; 
        this.accountAutoLiquidate_ = getDefaultInstance().getAccountAutoLiquidate();
    }

    final void setAccountAutoLiquidateBytes(final ByteString value) {
        this.accountAutoLiquidate_ = value.toStringUtf8();
        this.bitField0_ |= 0x40;
    }
    public static final int AUTO_LIQ_THRESHOLD_CURRENT_VALUE_FIELD_NUMBER = 131040;
    private String autoLiqThresholdCurrentValue_;
    @Override
    public boolean hasAutoLiqThresholdCurrentValue() { 
        return (this.bitField0_ & 0x80) != 0x0; 
    }
    @Override
    public String getAutoLiqThresholdCurrentValue() { 
        return this.autoLiqThresholdCurrentValue_; 
    }
    @Override
    public ByteString getAutoLiqThresholdCurrentValueBytes() { 
        return ByteString.copyFromUtf8(this.autoLiqThresholdCurrentValue_); 
    }

    final void setAutoLiqThresholdCurrentValue(final String autoLiqThresholdCurrentValue_) { 
        autoLiqThresholdCurrentValue_.getClass();
        this.bitField0_ |= 0x80; 
        this.autoLiqThresholdCurrentValue_ = autoLiqThresholdCurrentValue_;
    }

    final void clearAutoLiqThresholdCurrentValue() { 
        this.bitField0_ &= 0xFFFFFF7F; 
        this.autoLiqThresholdCurrentValue_ = getDefaultInstance().getAutoLiqThresholdCurrentValue();
    }

    final void setAutoLiqThresholdCurrentValueBytes(final ByteString value) {
        this.autoLiqThresholdCurrentValue_ = value.toStringUtf8();
        this.bitField0_ |= 0x80;
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final ByteBuffer data, final ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final InputStream input) throws java.io.IOException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseDelimitedFrom(final InputStream input) throws java.io.IOException {
        return (ResponseAccountListOuterClass$ResponseAccountList)parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseAccountListOuterClass$ResponseAccountList)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final CodedInputStream input) throws java.io.IOException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseAccountListOuterClass$ResponseAccountList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseAccountListOuterClass$ResponseAccountList$Builder newBuilder() {
        return (ResponseAccountListOuterClass$ResponseAccountList$Builder)ResponseAccountListOuterClass$ResponseAccountList.DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseAccountListOuterClass$ResponseAccountList$Builder newBuilder(final ResponseAccountListOuterClass$ResponseAccountList prototype) {
        return (ResponseAccountListOuterClass$ResponseAccountList$Builder)ResponseAccountListOuterClass$ResponseAccountList.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object arg0, final Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseAccountListOuterClass$ResponseAccountList();
            case NEW_BUILDER:
                return new ResponseAccountListOuterClass$ResponseAccountList$Builder();
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = {"bitField0_", "accountAutoLiquidate_", "autoLiqThresholdCurrentValue_", "userMsg_",
                        "rqHandlerRpCode_", "rpCode_", "accountName_", "accountId_", "fcmId_", "ibId_",
                        "accountCurrency_", "templateId_"};
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0001\u000b\0\u0001\uffdb\u000f\ufb63\u0012\u000b\0\u0003\u0001\uffdb\u000f\u1008\u0006\uffe0\u000f\u1008\u0007\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uf992\u0012\u1008\u0004\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb0f\u0012\u1008\u0005\ufb63\u0012\u1504\0",
                        objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<ResponseAccountListOuterClass$ResponseAccountList> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseAccountListOuterClass$ResponseAccountList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ResponseAccountListOuterClass$ResponseAccountList getDefaultInstance() {
        return ResponseAccountListOuterClass$ResponseAccountList.DEFAULT_INSTANCE;
    }

    public static Parser<ResponseAccountListOuterClass$ResponseAccountList> parser() {
        return ResponseAccountListOuterClass$ResponseAccountList.DEFAULT_INSTANCE.getParserForType();
    }
}
